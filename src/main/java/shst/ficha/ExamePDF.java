package shst.ficha;

/**
 * Prints a certificate PDF kept in exames.pdf, asking for the printer first.
 */
public class ExamePDF {

	/**
	 * fileName is the worker's name made fit for a file name; the printing needs no file.
	 */
	public void print(byte[] pdf, String fileName) throws Exception {
		// The object is not kept; the constructor call does all of the work.
		new PDFFilePrinter(pdf, true);
	}
}
