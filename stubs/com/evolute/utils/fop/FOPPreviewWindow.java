// Stand-in for the maker's framework class: written from the program's calls.
package com.evolute.utils.fop;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import com.evolute.utils.error.ErrorLogger;

/**
 * Shows the pages of an XSL-FO document, laid out by Apache FOP, with a print button; print
 * listeners are told how each print ended.
 */
public class FOPPreviewWindow extends JDialog {

	private static final long serialVersionUID = 1L;

	private final byte[] fo;
	private final List<PrintListener> listeners = new ArrayList<PrintListener>();

	public FOPPreviewWindow(byte[] fo, boolean printable, Frame owner) throws Exception {
		super(owner, "Pré-visualização");
		this.fo = fo;
		Pageable pages = FOPPrinter.layout(new ByteArrayInputStream(fo));
		JPanel panelPages = new JPanel();
		panelPages.setLayout(new BoxLayout(panelPages, BoxLayout.Y_AXIS));
		panelPages.setBackground(Color.GRAY);
		for (int i = 0; i < pages.getNumberOfPages(); i++) {
			JLabel page = new JLabel(new ImageIcon(paintPage(pages, i)));
			page.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
			panelPages.add(page);
			panelPages.add(Box.createVerticalStrut(5));
		}
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(new JScrollPane(panelPages), BorderLayout.CENTER);
		if (printable) {
			JButton buttonPrint = new JButton("Imprimir");
			buttonPrint.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					print();
				}
			});
			JPanel panelButtons = new JPanel();
			panelButtons.add(buttonPrint);
			getContentPane().add(panelButtons, BorderLayout.NORTH);
		}
		setSize(700, 800);
		setLocationRelativeTo(owner);
	}

	/** A page painted at 72 dpi on white. */
	static BufferedImage paintPage(Pageable pages, int index) throws Exception {
		PageFormat format = pages.getPageFormat(index);
		BufferedImage image = new BufferedImage((int) Math.ceil(format.getWidth()), (int) Math.ceil(format.getHeight()),
				BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, image.getWidth(), image.getHeight());
		pages.getPrintable(index).print(g, format, index);
		g.dispose();
		return image;
	}

	public void addPrintListener(PrintListener listener) {
		listeners.add(listener);
	}

	public void showWindow() {
		setVisible(true);
	}

	private void print() {
		PrintListener.OUTCOME outcome;
		String description;
		try {
			boolean printed = FOPPrinter.getFOPPrinter().printFO(new InputStream[] { new ByteArrayInputStream(fo) },
					false, true, null);
			outcome = printed ? PrintListener.OUTCOME.OK : PrintListener.OUTCOME.CANCELLED;
			description = printed ? "Impresso" : "Cancelado";
		} catch (Exception e) {
			ErrorLogger.logExceptionAndShow(e);
			outcome = PrintListener.OUTCOME.ERROR;
			description = e.getMessage();
		}
		for (PrintListener listener : listeners)
			listener.printed(outcome, description);
	}
}
