// Stand-in for the maker's framework class: written from the program's calls.
package com.evolute.utils.ui.window;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import com.evolute.swing.frame.EvoFrame;
import com.evolute.utils.editormanager.Editor;
import com.evolute.utils.editormanager.EditorManager;
import com.evolute.utils.editormanager.EditorManagerInterface;

/**
 * A window of editors, one per row of the permissions: each row lists the action codes the editor
 * offers (0 new, 1 edit, 2 cancel, 3 save, 4 delete, 5 select), in toolbar order. Each editor has a
 * toolbar (getToolbarPanel) and an EditorManager that the toolbar drives:
 * new: newItem(i), then clear(i) and the panels enabled; edit: panels enabled; cancel: clear(i) for a
 * new item, reload(i) for an existing one; save: save(i), and when it saved, the item is selected;
 * delete: delete(i), then clear(i); select: searchByName(), and when it found an item, select(i).
 * select(i) enables the dependent editors, then calls reload(i). Every change of an editor's actions
 * enables its buttons and re-polls every registered ActionHandler.
 */
public abstract class EditorWindow extends EvoFrame implements Editor {

	private static final long serialVersionUID = 1L;

	private static final String[] ACTION_NAMES = { "Novo", "Editar", "Cancelar", "Gravar", "Apagar", "Procurar" };

	private final EditorManagerInterface[] managers;
	private final JPanel[] toolbars;
	private final JButton[][] buttons;
	private final boolean[][] flags;
	private final List<Registered> registered = new ArrayList<Registered>();
	private boolean setupDone;
	private boolean repollQueued;

	private static class Registered {
		final ActionHandler handler;
		final int index;
		final JButton button;

		Registered(ActionHandler handler, int index, JButton button) {
			this.handler = handler;
			this.index = index;
			this.button = button;
		}
	}

	public EditorWindow(int[][] permissions) {
		super();
		int n = permissions.length;
		managers = new EditorManagerInterface[n];
		toolbars = new JPanel[n];
		buttons = new JButton[n][ACTION_NAMES.length];
		flags = new boolean[n][ACTION_NAMES.length];
		for (int i = 0; i < n; i++) {
			toolbars[i] = new JPanel(new ToolbarLayout());
			for (int code : permissions[i]) {
				JButton button = new JButton(ACTION_NAMES[code]);
				button.setToolTipText(ACTION_NAMES[code]);
				button.setEnabled(false);
				button.addActionListener(new StandardAction(i, code));
				buttons[i][code] = button;
				toolbars[i].add(button);
			}
			managers[i] = new EditorManager(this, i);
		}
	}

	/** A left-aligned flow whose preferred height holds all the rows its buttons wrap to in the width it is given. */
	private static class ToolbarLayout extends FlowLayout {
		private static final long serialVersionUID = 1L;

		ToolbarLayout() {
			super(FlowLayout.LEFT, 3, 3);
		}

		@Override
		public Dimension preferredLayoutSize(Container target) {
			synchronized (target.getTreeLock()) {
				// the width it is given is its parent's, which is set before its own on the first layout
				Container parent = target.getParent();
				int width = parent != null && parent.getWidth() > 0 ? parent.getWidth() - parent.getInsets().left - parent.getInsets().right : target.getWidth();
				Insets insets = target.getInsets();
				int max = width > 0 ? width - insets.left - insets.right - 2 * getHgap() : Integer.MAX_VALUE;
				int w = 0, h = 0, rowWidth = 0, rowHeight = 0;
				for (Component c : target.getComponents()) {
					if (!c.isVisible())
						continue;
					Dimension d = c.getPreferredSize();
					if (rowWidth > 0 && rowWidth + getHgap() + d.width > max) {
						w = Math.max(w, rowWidth);
						h += rowHeight + getVgap();
						rowWidth = 0;
						rowHeight = 0;
					}
					rowWidth += (rowWidth > 0 ? getHgap() : 0) + d.width;
					rowHeight = Math.max(rowHeight, d.height);
				}
				w = Math.max(w, rowWidth);
				h += rowHeight;
				return new Dimension(w + insets.left + insets.right + 2 * getHgap(), h + insets.top + insets.bottom + 2 * getVgap());
			}
		}
	}

	private class StandardAction implements ActionListener {
		private final int index;
		private final int code;

		StandardAction(int index, int code) {
			this.index = index;
			this.code = code;
		}

		public void actionPerformed(ActionEvent e) {
			EditorManagerInterface manager = managers[index];
			switch (code) {
			case 0:
				if (newItem(index))
					manager.newItem();
				break;
			case 1:
				manager.editItem();
				break;
			case 2:
				manager.cancelItem();
				break;
			case 3:
				manager.saveItem();
				break;
			case 4:
				manager.deleteItem();
				break;
			case 5:
				if (searchByName())
					manager.select();
				break;
			}
		}
	}

	/** Entry i is the editor that editor i depends on; an editor that is its own entry depends on none. */
	public void setEditorManagerHierarchy(int[] hierarchy) {
		boolean[] built = new boolean[managers.length];
		for (int i = 0; i < hierarchy.length; i++)
			if (hierarchy[i] == i)
				build(i, hierarchy, built);
	}

	private EditorManagerInterface build(int index, int[] hierarchy, boolean[] built) {
		List<EditorManagerInterface> subs = new ArrayList<EditorManagerInterface>();
		for (int j = 0; j < hierarchy.length; j++)
			if (j != index && hierarchy[j] == index && !built[j])
				subs.add(build(j, hierarchy, built));
		built[index] = true;
		managers[index] = new EditorManager(this, index, subs.toArray(new EditorManagerInterface[subs.size()]));
		return managers[index];
	}

	public void changeGroupName(int index, String name) {
		toolbars[index].setBorder(BorderFactory.createTitledBorder(name));
	}

	public JPanel getToolbarPanel(int index) {
		return toolbars[index];
	}

	/** Adds a button to the editor's toolbar; the icon name and the last flag are not used here. */
	public void registerAction(final ActionHandler handler, String label, String tooltip, String icon, int index,
			boolean b) {
		JButton button = new JButton(label);
		button.setToolTipText(tooltip);
		toolbars[index].add(button);
		final Registered r = new Registered(handler, index, button);
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				poll(r);
				if (r.button.isEnabled())
					handler.execute();
			}
		});
		registered.add(r);
		poll(r);
	}

	public boolean isEditing(int index) {
		return managers[index].isEditing();
	}

	public void select(int index) {
		managers[index].select();
	}

	public void unselect(int index) {
		managers[index].unselect();
	}

	public void enableManager(int index, boolean enable) {
		if (enable)
			managers[index].enable();
		else
			managers[index].disable();
	}

	public void actions(int index, boolean newItem, boolean editItem, boolean cancelItem, boolean saveItem,
			boolean deleteItem, boolean selectItem) {
		boolean[] f = { newItem, editItem, cancelItem, saveItem, deleteItem, selectItem };
		flags[index] = f;
		for (int code = 0; code < f.length; code++)
			if (buttons[index][code] != null)
				buttons[index][code].setEnabled(f[code]);
		pollAll();
		// The window may change what its handlers test right after this, in the same event.
		if (!repollQueued) {
			repollQueued = true;
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					repollQueued = false;
					pollAll();
				}
			});
		}
	}

	private void pollAll() {
		for (Registered r : new ArrayList<Registered>(registered))
			poll(r);
	}

	private void poll(Registered r) {
		boolean[] f = flags[r.index];
		r.button.setEnabled(r.handler.activate(f[0], f[1], f[2], f[3], f[4], f[5]));
	}

	/** Called when the select action is pressed: true when an item was found and loaded. */
	public boolean searchByName() {
		return false;
	}

	/** Called before the new item is cleared and enabled: false stops it. */
	public boolean newItem(int index) {
		return true;
	}

	/** Called once, when the window is first made displayable and the editors are in their first state. */
	public void postSetup() {
	}

	@Override
	public void addNotify() {
		super.addNotify();
		if (!setupDone) {
			setupDone = true;
			for (EditorManagerInterface manager : managers)
				manager.refresh();
			postSetup();
		}
	}
}
