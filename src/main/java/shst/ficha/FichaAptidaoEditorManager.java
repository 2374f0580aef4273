package shst.ficha;

import com.evolute.utils.editormanager.Editor;
import com.evolute.utils.editormanager.EditorManager;
import com.evolute.utils.editormanager.EditorManagerFactory;
import com.evolute.utils.editormanager.EditorManagerInterface;

/**
 * Editor manager for a single fiche with no parent or sub-managers; STATE_EDIT stands for an
 * existing item and STATE_NEW for a new one.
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
    	// Any state but STATE_IDLE counts as editing, STATE_EDIT included while merely selected.
    	if (state != STATE_IDLE){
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
    	// Returning to STATE_IDLE keeps refresh() from re-entering edit mode after the UI was
    	// cleared.
    	this.state=STATE_IDLE;
    }

    /**
     * Change UI according to state
     */
    @Override
    public void unlock(boolean direction){
    	editor.enableComponents(index,false);
        if (enabled){
        	if(state==STATE_IDLE){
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
    	this.state = STATE_EDIT;
    }

    /**
     * Switch state to select and disable update
     */
    @Override
    public void unselect(){
    	editor.actions(index, true, false, false, false, false, true);
        this.state = STATE_IDLE;
    }

    /**
     * Switch state for new entities
     */
    @Override
    public void newItem(){
    	editor.enableComponents(index,true);
    	editor.actions(index, false, false, true, true, true, false);
    	this.state = STATE_NEW;
    }

    /**
     * Revert state back to what it was prior to the last insert or update
     */
    @Override
    public void cancelItem(){
    	// A new item is discarded entirely, while an existing item is reloaded from its saved
    	// data.
    	if (state == STATE_NEW){
			editor.clear(index);
			editor.enableComponents(index,false);
			editor.actions(index, true, false, false, false, false, true);
			this.state = STATE_IDLE;
    	}
    	else if (state == STATE_EDIT){
    		editor.reload(index);
    		editor.enableComponents(index,false);
	        editor.actions(index, true, true, false, false, true, true);
	        this.state = STATE_EDIT;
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
    	this.state = STATE_EDIT;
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
	    	this.state = STATE_IDLE;
		}
    }

    @Override
    public void refresh(){
        if(!this.enabled){
            disable();
            return;
        }
        switch(state){
            // editItem() forces STATE_EDIT, so a new item must be reset to STATE_NEW afterwards or
            // cancel would reload rather than clear.
            case STATE_NEW: editItem(); this.state = STATE_NEW; break;
            case STATE_EDIT: editItem(); break;
            // STATE_SELECT is treated as invalid here and aborts the refresh.
            case STATE_SELECT: throw new RuntimeException("FichaAptidaoEditorManager cannot be in STATE_SELECT");
            case STATE_IDLE: enable(); break;
            // Any other state leaves the UI untouched.
            default: break;
        }
    }

    @Override
    public void editItem(){
        this.state=STATE_EDIT;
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
