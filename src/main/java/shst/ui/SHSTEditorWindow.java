package shst.ui;

import java.awt.BorderLayout;
import java.awt.Container;

import javax.swing.JPanel;

import com.evolute.utils.tracker.TrackableWindow;
import com.evolute.utils.ui.window.EditorWindow;

/**
 * Base of the program's editor windows. The first editor's toolbar sits above the content pane,
 * which the subclass lays out on its own.
 */
public abstract class SHSTEditorWindow extends EditorWindow implements TrackableWindow {

	private static final long serialVersionUID = 1L;

	private final int editors;
	private JPanel content;

	public SHSTEditorWindow(int[][] permissions) {
		this(permissions, true);
	}

	/** Without the toolbar above the content pane when toolbar is false: the subclass places it. */
	protected SHSTEditorWindow(int[][] permissions, boolean toolbar) {
		super(permissions);
		// There is one editor per row of permissions.
		this.editors = permissions.length;
		if (!toolbar)
			return;
		JPanel outer = new JPanel(new BorderLayout());
		// Only editor 0's toolbar is placed here.
		outer.add(getToolbarPanel(0), BorderLayout.PAGE_START);
		JPanel inner = new JPanel();
		outer.add(inner, BorderLayout.CENTER);
		setContentPane(outer);
		// From here on, getContentPane() returns the inner panel. The subclass's layout therefore
		// cannot displace the toolbar.
		content = inner;
	}

	@Override
	public Container getContentPane() {
		return content == null ? super.getContentPane() : content;
	}

	public void open() {
		setVisible(true);
		toFront();
	}

	/** Closes unless an editor is writing an item. */
	public boolean closeIfPossible() {
		// Callers must handle false, since the window stays open while an editor is writing.
		if (isEditingAny())
			return false;
		setVisible(false);
		return true;
	}

	/** Shows the first editor's item again from the data, unless an editor is writing. */
	public void refresh() {
		// Only editor 0 is reloaded.
		if (!isEditingAny())
			reload(0);
	}

	private boolean isEditingAny() {
		for (int i = 0; i < editors; i++)
			if (isEditing(i))
				return true;
		return false;
	}
}
