/*
 * Renders an in-memory XSL-FO document to PDF bytes with Apache FOP. The configuration file is
 * held in a static field that every call reads; when none is set, FOP resolves relative resources
 * against the working directory.
 */
package shst.util.fop;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;

import javax.xml.transform.TransformerFactory;
import javax.xml.transform.sax.SAXResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.fop.apps.Fop;
import org.apache.fop.apps.FopFactory;
import org.apache.xmlgraphics.util.MimeConstants;

/**
 * Renders XSL-FO to PDF with Apache FOP, using the FOP configuration file when one is set.
 */
public class PDFCreator {

	private static final PDFCreator creator = new PDFCreator();

	private static File userConfig = null;

	private PDFCreator() {}

	public static PDFCreator getPDFCreator() {
		return creator;
	}

	public static void setUserConfig(File config) {
		userConfig = config;
	}

	public byte[] createPdfFromFo(byte[] fo) throws Exception {
		// A new factory is made on each call, so a configuration set through setUserConfig applies
		// from the next render on.
		FopFactory factory = userConfig != null ? FopFactory.newInstance(userConfig)
				: FopFactory.newInstance(new File(".").toURI());
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Fop fop = factory.newFop(MimeConstants.MIME_PDF, out);
		// An identity transform turns the FO bytes into SAX events for FOP's handler, which writes
		// the PDF into out while it parses.
		TransformerFactory.newInstance().newTransformer().transform(
				new StreamSource(new ByteArrayInputStream(fo)), new SAXResult(fop.getDefaultHandler()));
		return out.toByteArray();
	}
}
