/*
 * Manual entry point that renders report PDFs to disk. It also offers helpers that apply an XSL
 * template to XML and convert FO bytes to a PDF file.
 */
package shst.higiene.relatorio.print;

import com.evolute.utils.xml.XSLTransformer;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

import shst.util.fop.PDFCreator;

public class TestPrint {
	
	public static void main(String[] args) throws Exception {
		new TestPrint().test();
	}
	
	public void test() throws Exception {
		// The loop runs once, for report number 59 only; widen the bounds to render a range, each
		// written as "<n>.pdf".
		for(int n = 59; n <= 59; n++) {
			byte[] pdf = new RelatorioPDFCreator().createPDF(n);
			FileOutputStream fos = new FileOutputStream("/home/user/Desktop/"+n+".pdf");
			fos.write(pdf);
			fos.close();
		}
	}
	
	public void createPDFFile(byte[] fo, String path) throws Exception {
		// Expects XSL-FO bytes, such as the output of applyTemplate, and writes the resulting PDF
		// to path.
		byte[] pdf = PDFCreator.getPDFCreator().createPdfFromFo(fo);
		FileOutputStream fos = new FileOutputStream(path);
		fos.write(pdf);
		fos.close();
	}
	
	public byte[] applyTemplate(String template, String data) throws Exception {
		// Both names are classpath resource paths; getResourceAsStream returns null when a
		// resource is not found, and that null is then passed to the transform.
		InputStream xsl = getClass().getClassLoader().getResourceAsStream(template);
		InputStream xml = getClass().getClassLoader().getResourceAsStream(data);
		return applyTemplate(xsl, xml);
	}
	
	public byte[] applyTemplate(InputStream xsl, InputStream dataStream) throws Exception {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// The transformed output is collected in memory and returned whole as a byte array.
		XSLTransformer.getXSLTransformer().transform(dataStream, xsl, baos);
		return baos.toByteArray();
	}
	
}
