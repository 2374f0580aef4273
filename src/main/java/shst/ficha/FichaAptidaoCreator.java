package shst.ficha;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Hashtable;

import javax.print.attribute.standard.PrinterName;

import shst.util.fop.FOPCreator;
import shst.util.fop.FOPPrinter;
import shst.util.fop.PDFCreator;

/**
 * Singleton that turns fiche XML into FO, FO into PDF, or sends FO to a printer; the three helpers
 * are fetched once per instance.
 */
public class FichaAptidaoCreator implements FichaAptidaoConstants {

	private final FOPCreator fopCreator = FOPCreator.getFOPCreator();
	private final PDFCreator pdfCreator = PDFCreator.getPDFCreator();
	private final FOPPrinter fopPrinter = FOPPrinter.getFOPPrinter();
	
	private static FichaAptidaoCreator creator = null;
	
	private FichaAptidaoCreator() {}
	
	/**
	 * Lazy creation without synchronization, so two threads calling this at the same time can each
	 * build an instance.
	 */
	public static FichaAptidaoCreator getCreator(){
		if(creator == null){
			creator = new FichaAptidaoCreator();
		}
		return creator;
	}
	
	/**
	 * Imprime numa impressora com um dialog
	 */
	public void print(byte[] fo) throws Exception {
		ByteArrayInputStream in = new ByteArrayInputStream(fo);
		fopPrinter.printFO(in, true, true, null);
	}
	
	/**
	 * Imprime numa impressora sem dialog
	 */
	public void printSilent(byte[] fo, String printerName) throws Exception {
		ByteArrayInputStream in = new ByteArrayInputStream(fo);
		// The second flag false skips the print dialog; the printer is named in the attributes.
		Hashtable<Object, Object> attributes = new Hashtable<Object, Object>();
		attributes.put(PrinterName.class, new PrinterName(printerName, null));
		fopPrinter.printFO(in, true, false, attributes);
	}
	
	/**
	 * Cria um FO atraves do XML
	 * 
	 * @param xml conteudo a renderizar, em formato XML 
	 * @return array de bytes em formato FO
	 * @throws Exception excepcao que a operacao lanca quando falha
	 */
	public byte[] createFO(byte[] xml) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		InputStream xmlIn = new ByteArrayInputStream(xml);
		// The stylesheet is loaded from the classpath; if it is absent the stream is null and the
		// transform gets no XSL.
		InputStream xslStream = this.getClass().getClassLoader().getResourceAsStream("shst/ficha/ficha_aptidao.xsl");
		// Output goes to the in-memory buffer, so the whole FO is held in memory before being
		// returned.
		this.fopCreator.createFOfromXML(xmlIn, xslStream, out);
		return out.toByteArray();
	}
	
	/**
	 * Cria um PDF atraves dum FO
	 * 
	 * @param fo conteudo a renderizar, em formato FO
	 * @return array de bytes em formato PDF
	 * @throws Exception excepcao que a operacao lanca quando falha
	 */
	public byte[] createPDF(byte[] fo) throws Exception {
		return this.pdfCreator.createPdfFromFo(fo);
	}
}
