// Stand-in for the maker's framework class: written from the program's calls.
package com.evolute.utils.xml;

import java.io.InputStream;
import java.io.OutputStream;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

/** Applies an XSL stylesheet to an XML document (JAXP). */
public class XSLTransformer {

	private static final XSLTransformer INSTANCE = new XSLTransformer();

	public static XSLTransformer getXSLTransformer() {
		return INSTANCE;
	}

	public void transform(InputStream xml, InputStream xsl, OutputStream out) throws Exception {
		if (xsl == null)
			throw new IllegalArgumentException("XSL stylesheet not found");
		Transformer transformer = TransformerFactory.newInstance().newTransformer(new StreamSource(xsl));
		transformer.transform(new StreamSource(xml), new StreamResult(out));
		out.flush();
	}
}
