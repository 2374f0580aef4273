// Stand-in for the maker's framework class: written from the program's calls.
package com.evolute.utils.fop;

import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.standard.PrinterName;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.sax.SAXResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.fop.apps.FOUserAgent;
import org.apache.fop.apps.Fop;
import org.apache.fop.apps.FopFactory;
import org.apache.fop.render.print.PageableRenderer;

/** Lays XSL-FO out with Apache FOP and prints the pages through java.awt.print. */
public class FOPPrinter {

	private static final FOPPrinter INSTANCE = new FOPPrinter();

	private static final FopFactory FOP_FACTORY = FopFactory.newInstance(new File(".").toURI());

	public static FOPPrinter getFOPPrinter() {
		return INSTANCE;
	}

	/** The platform's printer job, or one of the class named by the system property java.awt.printerjob. */
	private static PrinterJob newPrinterJob() throws Exception {
		String name = System.getProperty("java.awt.printerjob");
		return name == null ? PrinterJob.getPrinterJob()
				: (PrinterJob) Class.forName(name).getConstructor().newInstance();
	}

	/** The print service with the name; PrinterException when there is none. */
	private static PrintService printService(String name) throws PrinterException {
		for (PrintService service : PrintServiceLookup.lookupPrintServices(null, null))
			if (service.getName().equals(name))
				return service;
		throw new PrinterException("Impressora não encontrada: " + name);
	}

	/** The laid-out pages of one FO document. */
	public static Pageable layout(InputStream fo) throws Exception {
		FOUserAgent agent = FOP_FACTORY.newFOUserAgent();
		PageableRenderer renderer = new PageableRenderer(agent);
		agent.setRendererOverride(renderer);
		Fop fop = FOP_FACTORY.newFop(agent);
		TransformerFactory.newInstance().newTransformer().transform(new StreamSource(fo),
				new SAXResult(fop.getDefaultHandler()));
		return renderer;
	}

	/**
	 * Prints the documents as one job; false when the user cancels the print dialog. The second
	 * argument is not used; of the attributes, a PrinterName names the printer.
	 */
	public boolean printFO(InputStream[] fos, boolean unused, boolean showDialog, Hashtable<Object, Object> attributes)
			throws Exception {
		final List<Pageable> documents = new ArrayList<Pageable>();
		final List<Integer> firstPages = new ArrayList<Integer>();
		int total = 0;
		for (InputStream fo : fos) {
			Pageable document = layout(fo);
			documents.add(document);
			firstPages.add(total);
			total += document.getNumberOfPages();
		}
		final int numberOfPages = total;
		Pageable all = new Pageable() {
			public int getNumberOfPages() {
				return numberOfPages;
			}

			public PageFormat getPageFormat(int page) {
				int d = document(page);
				return documents.get(d).getPageFormat(page - firstPages.get(d));
			}

			public Printable getPrintable(int page) {
				int d = document(page);
				final Pageable document = documents.get(d);
				final int local = page - firstPages.get(d);
				return new Printable() {
					public int print(java.awt.Graphics g, PageFormat format, int index) throws java.awt.print.PrinterException {
						return document.getPrintable(local).print(g, format, local);
					}
				};
			}

			private int document(int page) {
				int d = firstPages.size() - 1;
				while (d > 0 && firstPages.get(d) > page)
					d--;
				return d;
			}
		};
		PrinterJob job = newPrinterJob();
		PrinterName printer = attributes == null ? null : (PrinterName) attributes.get(PrinterName.class);
		if (printer != null)
			job.setPrintService(printService(printer.getValue()));
		job.setPageable(all);
		if (showDialog && !job.printDialog())
			return false;
		job.print();
		return true;
	}
}
