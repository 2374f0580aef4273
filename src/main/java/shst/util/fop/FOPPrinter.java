/*
 * Sends a single XSL-FO stream to the framework's printer by wrapping it in a one-element array;
 * the flags and attributes are passed on as given, and the framework's boolean result is returned.
 */
package shst.util.fop;

import java.io.InputStream;
import java.util.Hashtable;

/**
 * Prints XSL-FO; the framework printer does the work.
 */
public class FOPPrinter {

	private static final FOPPrinter printer = new FOPPrinter();

	private FOPPrinter() {}

	public static FOPPrinter getFOPPrinter() {
		return printer;
	}

	public boolean printFO(InputStream fo, boolean unused, boolean showDialog, Hashtable<Object, Object> attributes)
			throws Exception {
		return com.evolute.utils.fop.FOPPrinter.getFOPPrinter().printFO(new InputStream[] { fo }, unused,
				showDialog, attributes);
	}
}
