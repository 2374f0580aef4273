package shst;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

/** The program's windows as a test drives them: components found, buttons clicked, dialogs waited for and answered. */
public class TestWindows {

	/** Work for the event thread. */
	public interface Step {
		void run() throws Exception;
	}

	/** What a test waits for. */
	public interface Condition {
		boolean holds() throws Exception;
	}

	/** The components of the type inside the container, depth first. */
	public static <T> List<T> all(Container root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Component c : root.getComponents()) {
			// A matching component is still searched inside, so nested matches follow their
			// container.
			if (type.isInstance(c))
				found.add(type.cast(c));
			if (c instanceof Container)
				found.addAll(all((Container) c, type));
		}
		return found;
	}

	/** The first component of the type inside the container, or null. */
	public static <T> T find(Container root, Class<T> type) {
		// The first match in depth-first order.
		List<T> found = all(root, type);
		return found.isEmpty() ? null : found.get(0);
	}

	/** The first button with the text inside the container, or null. */
	public static AbstractButton button(Container root, String text) {
		// text.equals skips buttons whose text is null, but the text argument itself must not be
		// null.
		for (AbstractButton b : all(root, AbstractButton.class))
			if (text.equals(b.getText()))
				return b;
		return null;
	}

	/** Clicks the button with the text, which must be there and enabled. */
	public static void click(Container root, String text) {
		AbstractButton b = button(root, text);
		assertTrue(b != null, "no button " + text);
		assertTrue(b.isEnabled(), text + " disabled");
		b.doClick();
	}

	/** The first row whose first column shows the text, or -1. */
	public static int rowOf(JTable table, String text) {
		for (int r = 0; r < table.getRowCount(); r++)
			if (text.equals(String.valueOf(table.getValueAt(r, 0))))
				return r;
		return -1;
	}

	/** Selects the last row whose first column shows the text, if there is one. */
	public static void choose(JTable table, String text) {
		// There is no break: each match is selected in turn, so the last one stays selected.
		for (int r = 0; r < table.getRowCount(); r++)
			if (text.equals(String.valueOf(table.getValueAt(r, 0))))
				table.setRowSelectionInterval(r, r);
	}

	/** A private field of an object, or of the object in another private field, looked up in its classes. */
	@SuppressWarnings("unchecked")
	public static <T> T get(Object object, String... path) {
		try {
			for (String name : path) {
				Field f = null;
				// Walks up the superclasses. The field must exist in one of them, or the walk runs
				// past Object and fails.
				for (Class<?> c = object.getClass(); f == null; c = c.getSuperclass())
					try {
						f = c.getDeclaredField(name);
					} catch (NoSuchFieldException e) {
						// look in the superclass
					}
				// Private fields can be read only after setAccessible.
				f.setAccessible(true);
				object = f.get(object);
			}
			return (T) object;
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	/** Runs the step on the event thread and waits for it; what it throws is thrown here. */
	public static void onEdt(Step step) throws Exception {
		onEdt(() -> {
			step.run();
			return null;
		});
	}

	/** Computes the value on the event thread and gives it; what it throws is thrown here. */
	public static <T> T onEdt(Callable<T> c) throws Exception {
		// On the event thread, invokeAndWait would throw, so the value is computed directly.
		if (SwingUtilities.isEventDispatchThread())
			return c.call();
		// The list and array carry the result and the error out of the lambda, whose captured
		// locals must be effectively final.
		List<T> result = new ArrayList<T>();
		Throwable[] error = new Throwable[1];
		SwingUtilities.invokeAndWait(() -> {
			try {
				result.add(c.call());
			} catch (Throwable t) {
				error[0] = t;
			}
		});
		// Errors, failed assertions among them, are rethrown as they are. Anything else is an
		// Exception, since Callable throws nothing wider.
		if (error[0] instanceof Error)
			throw (Error) error[0];
		if (error[0] != null)
			throw (Exception) error[0];
		// A call that returned null still added it, so get(0) gives null.
		return result.get(0);
	}

	/** Runs on the event thread without waiting: for actions that open a modal dialog. */
	public static CountDownLatch later(Runnable r) {
		CountDownLatch done = new CountDownLatch(1);
		// invokeLater returns at once. The latch counts down even if the action throws.
		SwingUtilities.invokeLater(() -> {
			try {
				r.run();
			} finally {
				done.countDown();
			}
		});
		return done;
	}

	/** Waits a minute for the action started by later() to end; fails at once on an error dialog. */
	public static void await(CountDownLatch done) throws Exception {
		long limit = System.currentTimeMillis() + 60000;
		// Checked every 200 ms. A modal error dialog would keep the action from ending, so it
		// fails the test at once instead of waiting out the minute.
		while (!done.await(200, TimeUnit.MILLISECONDS)) {
			for (Window w : Window.getWindows())
				if (w.isVisible() && w instanceof Dialog && String.valueOf(((Dialog) w).getTitle()).startsWith("Erro"))
					fail("error dialog: " + find((Container) w, JOptionPane.class).getMessage());
			if (System.currentTimeMillis() > limit)
				fail("the action did not end");
		}
	}

	/** Waits 30 seconds for the condition, tried on the event thread every tenth of a second. */
	public static void waitFor(Condition condition) throws Exception {
		long limit = System.currentTimeMillis() + 30000;
		// The sleep comes first, so the first try is at least 100 ms after the call, and the limit
		// is checked before every try.
		do {
			if (System.currentTimeMillis() > limit)
				fail("timed out");
			Thread.sleep(100);
		} while (!onEdt(condition::holds));
	}

	/** Waits 30 seconds for a visible window of the type that passes the test. */
	public static <T extends Window> T waitFor(Class<T> type, Predicate<T> test) throws Exception {
		long limit = System.currentTimeMillis() + 30000;
		// Windows are listed from the test thread. The predicate runs there too, not on the event
		// thread.
		while (System.currentTimeMillis() < limit) {
			for (Window w : Window.getWindows())
				if (type.isInstance(w) && w.isVisible() && test.test(type.cast(w)))
					return type.cast(w);
			Thread.sleep(100);
		}
		// fail always throws; its generic return type only lets this line compile.
		return fail("no " + type.getSimpleName());
	}

	/** Waits for a visible dialog that passes the test and holds an option pane; gives the pane. */
	public static JOptionPane optionPane(Predicate<JDialog> test) throws Exception {
		JOptionPane[] pane = new JOptionPane[1];
		// The assignment inside the predicate keeps the pane of the dialog that matched.
		waitFor(JDialog.class, d -> test.test(d) && (pane[0] = find(d, JOptionPane.class)) != null);
		return pane[0];
	}

	/** Answers the option pane: the input, if any, then OK (or Yes). */
	public static void answer(JOptionPane pane, Object input) throws Exception {
		onEdt(() -> {
			if (input != null)
				pane.setInputValue(input);
			// Setting the value is what closes a dialog built around the pane.
			pane.setValue(JOptionPane.OK_OPTION);
		});
	}

	/** The visible frame with the title; fails if there is none. */
	public static Frame visibleFrame(String title) {
		// Nothing is waited for here: the frame must already be visible.
		for (Frame frame : Frame.getFrames())
			if (frame.isVisible() && title.equals(frame.getTitle()))
				return frame;
		return fail("no window " + title);
	}

	/** Closes every window. */
	public static void disposeAll() throws Exception {
		onEdt(() -> {
			for (Window w : Window.getWindows())
				w.dispose();
		});
	}
}
