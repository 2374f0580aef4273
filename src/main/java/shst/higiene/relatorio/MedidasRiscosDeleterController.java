/*
 * Lazily created singleton that runs each deleter on its own named thread and keeps those threads
 * in a shared vector.
 */
package shst.higiene.relatorio;

import java.util.Vector;

public class MedidasRiscosDeleterController {

	private static MedidasRiscosDeleterController INSTANCE = null;

	public synchronized static MedidasRiscosDeleterController getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new MedidasRiscosDeleterController();
		}
		return INSTANCE;
	}

	private final Vector<Thread> threads = new Vector<Thread>();

	public Vector<Thread> getThreads() {
		return threads;
	}

	public void delete(MedidasRiscosDeleter thread) {
		Thread t = new Thread(thread);
		t.setName(thread.getName());
		// A non-daemon thread keeps the JVM running until the deletion ends.
		t.setDaemon(false);
		t.start();
		// Threads are added after they start; finished ones are dropped first.
		this.getThreads().removeIf(finished -> !finished.isAlive());
		this.getThreads().add(t);
	}
}
