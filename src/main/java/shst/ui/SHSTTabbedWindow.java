package shst.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;

/**
 * Base of the program's tabbed editor windows. Editor group 0 is the upper panel, which chooses the
 * item; groups 1..n are the tabs below it, each depending on group 0, each with its own toolbar that
 * the subclass places in its tab. The tabs take the given share of the height. While a tab edits, the
 * other tabs cannot be chosen, and the tab's table is locked through enableSelect.
 */
public abstract class SHSTTabbedWindow extends SHSTEditorWindow {

	private static final long serialVersionUID = 1L;

	private final JComponent upperPanel;
	private final int[][] permissions;
	private final JTabbedPane tabbedPane = new JTabbedPane();
	private final JPanel[] tabs;
	private final boolean[] selected;
	private boolean maximizeOnActivate;

	public SHSTTabbedWindow(JComponent upperPanel, String[] tabNames, double tabsShare, int[][] permissions) {
		// false: no toolbar above the content. The subclass places each group's toolbar in its
		// tab.
		super(permissions, false);
		this.upperPanel = upperPanel;
		this.permissions = permissions;
		selected = new boolean[permissions.length];
		// An all-zero array makes group 0 the parent of every group.
		int[] hierarchy = new int[permissions.length];
		setEditorManagerHierarchy(hierarchy);

		// Tab t belongs to editor group t + 1.
		tabs = new JPanel[tabNames.length];
		for (int i = 0; i < tabNames.length; i++) {
			tabs[i] = new JPanel();
			tabbedPane.addTab(tabNames[i], tabs[i]);
		}
		final JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, upperPanel, tabbedPane);
		final double upperShare = 1 - tabsShare;
		// The upper panel takes upperShare of any extra height. For example, tabsShare 0.6 gives
		// it 0.4.
		split.setResizeWeight(upperShare);
		split.addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent e) {
				// A proportional divider location needs a laid-out split, so it is set on the
				// first resize. The listener is then removed so later drags by the user are kept.
				split.removeComponentListener(this);
				split.setDividerLocation(upperShare);
			}
		});
		getContentPane().add(split, BorderLayout.CENTER);

		addWindowListener(new WindowAdapter() {
			@Override
			public void windowActivated(WindowEvent e) {
				if (maximizeOnActivate) {
					maximizeOnActivate = false;
					// The OR keeps the window's other state bits.
					setExtendedState(getExtendedState() | Frame.MAXIMIZED_BOTH);
				}
			}
		});
	}

	/** The action codes of each group, in toolbar order (see EditorWindow). */
	public static int[][] createPermissions(int[][] codes) {
		int[][] permissions = new int[codes.length][];
		for (int i = 0; i < codes.length; i++)
			permissions[i] = codes[i].clone();
		return permissions;
	}

	public JComponent getUpperPanel() {
		return upperPanel;
	}

	/** The panel of tab i (0 is the first tab, editor group 1). */
	public JPanel getTab(int i) {
		return tabs[i];
	}

	public void maximizeOnNextActivate() {
		maximizeOnActivate = true;
	}

	/** Renames the button of this action code in the group's toolbar. */
	public void setActionName(int index, int action, String name) {
		JButton button = getActionButton(index, action);
		if (button != null)
			button.setText(name);
	}

	public void setActionTooltip(int index, int action, String tooltip) {
		JButton button = getActionButton(index, action);
		if (button != null)
			button.setToolTipText(tooltip);
	}

	private JButton getActionButton(int index, int action) {
		// The toolbar component at position p is taken as the button of permissions[index][p]. The
		// result is null when the group has no such action.
		for (int position = 0; position < permissions[index].length; position++) {
			Component c = getToolbarPanel(index).getComponent(position);
			if (permissions[index][position] == action && c instanceof JButton)
				return (JButton) c;
		}
		return null;
	}

	@Override
	public void select(int index) {
		// selected[0] records whether the upper panel has an item, which refresh() checks.
		selected[index] = true;
		super.select(index);
	}

	@Override
	public void unselect(int index) {
		selected[index] = false;
		super.unselect(index);
	}

	/** Also locks the group's table while it edits, and the other tabs while any tab edits. */
	@Override
	public void actions(int index, boolean newItem, boolean editItem, boolean cancelItem, boolean saveItem,
			boolean deleteItem, boolean selectItem) {
		super.actions(index, newItem, editItem, cancelItem, saveItem, deleteItem, selectItem);
		// enableSelect receives the same selectItem flag the toolbar gets.
		enableSelect(index, selectItem);
		int editing = -1;
		// The search starts at 1, so editing in the upper group locks no tab. If several tabs
		// edit, the last one found wins.
		for (int i = 1; i < permissions.length; i++)
			if (isEditing(i))
				editing = i;
		for (int t = 0; t < tabs.length; t++)
			tabbedPane.setEnabledAt(t, editing < 0 || editing == t + 1);
	}

	/** Locks or frees the choice of an item in the group (its table). */
	protected void enableSelect(int index, boolean enable) {
	}

	/** Shows the chosen item again from the data, unless a group is writing. */
	@Override
	public void refresh() {
		// With no item chosen in the upper panel, there is nothing to reload.
		if (selected[0])
			super.refresh();
	}
}
