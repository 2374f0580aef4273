// Stand-in for the maker's framework class: written from the program's calls.
package com.evolute.utils.editormanager;

/** Creates the manager of an editor, with the managers of the editors that depend on it. */
public interface EditorManagerFactory {

	EditorManagerInterface createEditorManager(Editor ed, int index);

	EditorManagerInterface createEditorManager(Editor ed, int index, EditorManagerInterface[] subManagers);

	EditorManagerInterface createEditorManager(Editor ed, int index, EditorManagerInterface subManager);
}
