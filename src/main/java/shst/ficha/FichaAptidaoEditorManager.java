package shst.ficha;

import com.evolute.utils.editormanager.Editor;
import com.evolute.utils.editormanager.EditorManager;
import com.evolute.utils.editormanager.EditorManagerFactory;
import com.evolute.utils.editormanager.EditorManagerInterface;

/**
 * Editor manager for a single fiche with no parent or sub-managers; state 6 is the idle state, 1
 * an existing item and 0 a new item.
 */
public class FichaAptidaoEditorManager extends EditorManager {

    /**
     * One shared factory serves every editor that asks for this manager.
     */
    private static final EditorManagerFactory FACTORY = new FichaAptidaoEditorManagerFactory();

	public static EditorManagerFactory getEditorManagerFactory() {
        return FACTORY;
    }

	public FichaAptidaoEditorManager(Editor ed, int index) {
        super(ed, index);
    }

	public FichaAptidaoEditorManager(Editor ed, int index, EditorManagerInterface subMan) {
        super(ed, index, subMan);
        // The super constructor runs first, so the sub-manager is registered before this throws;
        // any use of this overload fails.
        throw new RuntimeException("FichaAptidaoEditorManager cannot have subManagers");
    }

	public FichaAptidaoEditorManager(Editor ed, int index, EditorManagerInterface[] subMan) {
        super(ed, index, subMan);
        throw new RuntimeException("FichaAptidaoEditorManager cannot have subManagers");
    }

    @Override
    public boolean isEditing(){
    	// Any state other than 6 counts as editing, including state 1 while merely selected.
    	if (state != 6){
    		return true;
    	}
    	return false;
    }

	/**
     * Update UI.
     */
    @Override
    public void enable(){
    	editor.enableComponents(index,false);
    	// Only the first and last actions are offered while idle.
    	editor.actions(index, true, false, false, false, false, true);
    	enabled=true;
    }

    /**
     * Clears and disables the UI
     */
    @Override
    public void disable(){
    	editor.clear(index);
    	editor.enableComponents(index,false);
    	editor.actions(index, false, false, false, false, false, false);
    	enabled=false;
    	// Returning to state 6 keeps refresh() from re-entering edit mode after the UI was
    	// cleared.
    	this.state=6;
    }

    /**
     * Change UI according to state
     */
    @Override
    public void unlock(boolean direction){
    	editor.enableComponents(index,false);
        if (enabled){
        	if(state==6){
        		editor.actions(index, true, false, false, false, false, true);
        	}
        	else{
        		editor.actions(index, true, true, false, false, true, true);
        	}
        }
    }

    /**
     * Switch state to select and enable update
     */
    @Override
    public void select(){
    	editor.actions(index, true, true, true, true, true, true);
    	this.state = 1;
    }

    /**
     * Switch state to select and disable update
     */
    @Override
    public void unselect(){
    	editor.actions(index, true, false, false, false, false, true);
        this.state = 6;
    }

    /**
     * Switch state for new entities
     */
    @Override
    public void newItem(){
    	editor.enableComponents(index,true);
    	editor.actions(index, false, false, true, true, true, false);
    	this.state = 0;
    }

    /**
     * Revert state back to what it was prior to the last insert or update
     */
    @Override
    public void cancelItem(){
    	// A new item is discarded entirely, while an existing item is reloaded from its saved
    	// data.
    	if (state == 0){
			editor.clear(index);
			editor.enableComponents(index,false);
			editor.actions(index, true, false, false, false, false, true);
			this.state = 6;
    	}
    	else if (state == 1){
    		editor.reload(index);
    		editor.enableComponents(index,false);
	        editor.actions(index, true, true, false, false, true, true);
	        this.state = 1;
    	}
    }

    /**
     * Save current state of UI
     */
    @Override
    public void saveItem() {
    	boolean changes = editor.save(index);
    	// When save reports no changes, the UI and state stay exactly as they were.
    	if(!changes){
    		return;
    	}
    	editor.enableComponents(index,false);
    	editor.actions(index, true, true, false, false, true, true);
    	this.state = 1;
    }

    /**
     * Deletes current entity. Does not accept children managers
     */
    @Override
    public void deleteItem(){
		boolean changes = editor.delete(index);
		if(changes){
        	editor.clear(index);
	    	editor.enableComponents(index,false);
	    	editor.actions(index, true, false, false, false, false, true);
	    	this.state = 6;
		}
    }

    @Override
    public void refresh(){
        if(!this.enabled){
            disable();
            return;
        }
        switch(state){
            // editItem() forces state 1, so a new item must have state reset to 0 afterwards or
            // cancel would reload rather than clear.
            case 0: editItem(); this.state = 0; break;
            case 1: editItem(); break;
            // State 5 is treated as invalid here and aborts the refresh.
            case 5: throw new RuntimeException("FichaAptidaoEditorManager cannot be in STATE_SELECT");
            case 6: enable(); break;
            // Any other state leaves the UI untouched.
            default: break;
        }
    }

    @Override
    public void editItem(){
        this.state=1;
    	editor.actions(index, false, false, true, true, true, false);
    }

    /**
     * Not supported.
     */
    @Override
    public void lock(boolean direction){
        throw new RuntimeException("lock cannot be called on FichaAptidaoEditorManager");
    }

    /**
     * Does not accept a parent
     */
    @Override
    public void registerMain(EditorManagerInterface mainMan){
        throw new RuntimeException("registerMain cannot be called on FichaAptidaoEditorManager");
    }

}
