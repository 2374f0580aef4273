package shst.ui;

import com.evolute.swing.frame.EvoFrame;

/**
 * Base of the program's own windows. It declares no close(): each window closes in its own way.
 */
public class SHSTFrame extends EvoFrame {

	private static final long serialVersionUID = 1L;

	public SHSTFrame() {
		super();
	}
}
