/*
 * Prints a PDF held in memory on A4 continuous pages. The constructor parses the bytes, sets the
 * page count from the document and starts printing at once, with or without a dialog. The print
 * handler then calls paintGraphics for each page index, and each page is drawn at its own size on
 * a white background.
 */
package shst.ficha;

import com.evolute.utils.error.ErrorLogger;
import com.evolute.utils.print.A4ContinuoPage;
import com.evolute.utils.print.AbstractPrintHandler;
import com.sun.pdfview.PDFFile;
import com.sun.pdfview.PDFPage;
import com.sun.pdfview.PDFRenderer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.print.PageFormat;
import java.nio.ByteBuffer;

public class PDFFilePrinter extends AbstractPrintHandler {

	protected byte[] pdf;
	protected PDFFile pdffile;
	
	public PDFFilePrinter(byte[] pdf, boolean printDialog) throws Exception {
		super(new A4ContinuoPage(), printDialog);
		this.pdf = pdf;
		ByteBuffer buffer = ByteBuffer.allocate(pdf.length);
		buffer.put(pdf);
	    pdffile = new PDFFile(buffer);
	    this.setNumberOfPages(pdffile.getNumPages());
	    print();		
	}

	@Override
	protected void paintGraphics(Graphics g, PageFormat pf, int index) {
        try{
        	PDFPage page = pdffile.getPage(index);
            PDFRenderer renderer = new PDFRenderer(page, (Graphics2D) g,
                new Rectangle(0, 0, (int)page.getWidth(), (int)page.getHeight()),
                null, Color.WHITE);
            // Rendering starts only after the page has finished loading; any failure is logged and
            // that page is left undrawn, while printing goes on.
            page.waitForFinish();
            renderer.run();
        }
        catch(Exception ex){
        	ErrorLogger.logException(ex);
        }
		
	}

}
