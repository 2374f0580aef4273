/*
 * Creates FichaAptidaoEditorManager instances for an editor and index. Only the two-argument form
 * gives a usable manager: the manager constructors that take sub-managers call the superclass and
 * then always throw a RuntimeException.
 */
package shst.ficha;

import com.evolute.utils.editormanager.Editor;
import com.evolute.utils.editormanager.EditorManagerFactory;
import com.evolute.utils.editormanager.EditorManagerInterface;

public class FichaAptidaoEditorManagerFactory implements EditorManagerFactory {

	@Override
	public EditorManagerInterface createEditorManager(Editor ed, int index) {
		return new FichaAptidaoEditorManager(ed, index);
	}

	@Override
	public EditorManagerInterface createEditorManager(Editor ed, int index,
			EditorManagerInterface[] subMan) {
		return new FichaAptidaoEditorManager(ed, index, subMan);
	}

	@Override
	public EditorManagerInterface createEditorManager(Editor ed, int index,
			EditorManagerInterface subMan) {
		return new FichaAptidaoEditorManager(ed, index, subMan);
	}
	

}
