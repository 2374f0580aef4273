/*
 * Paints a Pageable into images instead of on paper. print draws each page on a white RGB image
 * the size of its PageFormat and appends it to the static PAGES list when its Printable reports
 * PAGE_EXISTS. The dialogs return at once, so callers go on without a user. setPageable must be
 * called before print, and the setPrintable methods throw.
 */
package shst.medicina;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.ArrayList;
import java.util.List;

/** The printer of the tests: a job that paints each page into an image, chosen with java.awt.printerjob. */
public class ImagePrinterJob extends PrinterJob {

	/**
	 * Shared by all jobs; nothing in this class clears it.
	 */
	public static final List<BufferedImage> PAGES = new ArrayList<BufferedImage>();

	private Pageable pageable;

	public void setPageable(Pageable pageable) {
		this.pageable = pageable;
	}

	public void print() throws PrinterException {
		for (int i = 0; i < pageable.getNumberOfPages(); i++) {
			PageFormat format = pageable.getPageFormat(i);
			// PageFormat sizes are in points and are truncated to one pixel each: an A4 format of
			// 595.28 by 841.89 gives 595 by 841.
			BufferedImage page = new BufferedImage((int) format.getWidth(), (int) format.getHeight(), BufferedImage.TYPE_INT_RGB);
			Graphics2D g = page.createGraphics();
			// A TYPE_INT_RGB image starts black, so white is painted first.
			g.setColor(Color.WHITE);
			g.fillRect(0, 0, page.getWidth(), page.getHeight());
			if (pageable.getPrintable(i).print(g, format, i) == Printable.PAGE_EXISTS)
				PAGES.add(page);
			g.dispose();
		}
	}

	public boolean printDialog() {
		return true;
	}

	public void setPrintable(Printable painter) {
		throw new UnsupportedOperationException();
	}

	public void setPrintable(Printable painter, PageFormat format) {
		throw new UnsupportedOperationException();
	}

	public PageFormat pageDialog(PageFormat page) {
		return page;
	}

	public PageFormat defaultPage(PageFormat page) {
		return page;
	}

	public PageFormat validatePage(PageFormat page) {
		return page;
	}

	public void setCopies(int copies) {
	}

	public int getCopies() {
		return 1;
	}

	public String getUserName() {
		return "";
	}

	public void setJobName(String jobName) {
	}

	public String getJobName() {
		return "";
	}

	public void cancel() {
	}

	public boolean isCancelled() {
		return false;
	}
}
