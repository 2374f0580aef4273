/*
 * Converts an XML data stream to XSL-FO by running an XSL stylesheet over it through the
 * framework's shared XSLT transformer, behind one shared instance.
 */
package shst.util.fop;

import java.io.InputStream;
import java.io.OutputStream;

import com.evolute.utils.xml.XSLTransformer;

/**
 * Turns XML data into XSL-FO through a stylesheet.
 */
public class FOPCreator {

	private static final FOPCreator creator = new FOPCreator();

	private FOPCreator() {}

	public static FOPCreator getFOPCreator() {
		return creator;
	}

	public void createFOfromXML(InputStream xml, InputStream xsl, OutputStream fo) throws Exception {
		XSLTransformer.getXSLTransformer().transform(xml, xsl, fo);
	}
}
