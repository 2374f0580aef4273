// Stand-in for the maker's framework class: written from the program's calls.
package com.evolute.utils.print;

import java.awt.Graphics;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

/**
 * Prints numberOfPages pages on the given page format through a PrinterJob, asking for the printer
 * first when printDialog is true. The subclass paints each page in paintGraphics, which gets the page
 * number counted from 1.
 */
public abstract class AbstractPrintHandler implements Printable {

	private final PageFormat page;
	private final boolean printDialog;
	private int numberOfPages = 1;

	protected AbstractPrintHandler(PageFormat page, boolean printDialog) {
		this.page = page;
		this.printDialog = printDialog;
	}

	protected void setNumberOfPages(int numberOfPages) {
		this.numberOfPages = numberOfPages;
	}

	/** Sends the pages to the printer; false when the user cancelled the print dialog. */
	public boolean print() throws PrinterException {
		PrinterJob job = PrinterJob.getPrinterJob();
		job.setPrintable(this, page);
		if (printDialog && !job.printDialog())
			return false;
		job.print();
		return true;
	}

	public int print(Graphics g, PageFormat pf, int pageIndex) throws PrinterException {
		if (pageIndex >= numberOfPages)
			return NO_SUCH_PAGE;
		paintGraphics(g, pf, pageIndex + 1);
		return PAGE_EXISTS;
	}

	/** Paints page number pageNumber (from 1). */
	protected abstract void paintGraphics(Graphics g, PageFormat pf, int pageNumber);
}
