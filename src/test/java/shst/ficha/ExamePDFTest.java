package shst.ficha;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.evolute.utils.print.A4ContinuoPage;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import shst.util.fop.PDFCreator;

/** The pages that the stored certificate's printer draws, painted into images instead of a printer. */
class ExamePDFTest {

	/**
	 * The test only constructs the printer and then reads this list, so printing runs while the
	 * object is built. Pages are added in the order they are painted.
	 */
	private static final List<BufferedImage> PAGES = new ArrayList<BufferedImage>();

	/** PDFFilePrinter as ExamePDF makes it, with the printer job replaced by images. */
	private static class ImagePrinter extends PDFFilePrinter {
		ImagePrinter(byte[] pdf) throws Exception {
			super(pdf, false);
		}

		@Override
		public boolean print() {
			PageFormat format = new A4ContinuoPage();
			// Page indexes are asked for from 0 upwards until the PDF answers NO_SUCH_PAGE.
			for (int index = 0;; index++) {
				// 596 × 842 pixels gives one pixel per point of an A4 page at 72 dpi, which is
				// 595.3 × 841.9 points rounded up.
				BufferedImage image = new BufferedImage(596, 842, BufferedImage.TYPE_INT_RGB);
				Graphics2D g = image.createGraphics();
				// The image is filled white first, so any pixel the PDF does not draw reads as
				// white paper.
				g.setColor(Color.WHITE);
				g.fillRect(0, 0, 596, 842);
				try {
					if (print(g, format, index) == Printable.NO_SUCH_PAGE)
						return true;
				} catch (Exception e) {
					// print() declares no checked exception, so any failure is wrapped.
					throw new RuntimeException(e);
				}
				PAGES.add(image);
			}
		}
	}

	@Test
	void everyPageOfThePdfIsPaintedInOrder() throws Exception {
		// page 1 has a black band at its top, page 2 a word at its left
		String fo = "<fo:root xmlns:fo=\"http://www.w3.org/1999/XSL/Format\"><fo:layout-master-set>"
				+ "<fo:simple-page-master master-name=\"A4\" page-width=\"210mm\" page-height=\"297mm\" margin=\"0mm\"><fo:region-body/></fo:simple-page-master>"
				+ "</fo:layout-master-set><fo:page-sequence master-reference=\"A4\"><fo:flow flow-name=\"xsl-region-body\">"
				+ "<fo:block background-color=\"black\">Um</fo:block>"
				+ "<fo:block break-before=\"page\">Dois</fo:block></fo:flow></fo:page-sequence></fo:root>";
		byte[] pdf = PDFCreator.getPDFCreator().createPdfFromFo(fo.getBytes(StandardCharsets.UTF_8));
		new ImagePrinter(pdf);
		assertEquals(2, PAGES.size());
		// Five pixels from the top lies inside the black band of the first block.
		assertEquals(Color.BLACK.getRGB(), PAGES.get(0).getRGB(300, 5));
		// the paper stays white around what the PDF draws
		assertEquals(Color.WHITE.getRGB(), PAGES.get(0).getRGB(300, 400));
		assertEquals(Color.WHITE.getRGB(), PAGES.get(1).getRGB(300, 5));
	}
}
