package shst.clientes;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.util.Arrays;
import java.util.Vector;

import javax.print.DocFlavor;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.ServiceUI;
import javax.print.SimpleDoc;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.JobName;
import javax.print.attribute.standard.MediaPrintableArea;

import shst.data.outer.EtiquetasData;

/**
 * Prints one label of the size given by the label format (largura x altura, in mm), on the
 * printer chosen in the print dialog. Each line is an Object[] of (String text, Double width)
 * pairs: the width is the share of the label's width that the text takes, from the left; text
 * that does not fit its share is cut.
 */
public class EtiquetaPrinter implements Printable
{
	/**
	 * Points per millimetre, since printing works in 1/72 inch: 72 / 25.4 ≈ 2.835.
	 */
	private static final double MM = 72 / 25.4;
	/**
	 * A 2 mm margin, about 5.67 pt, on every side.
	 */
	private static final double MARGEM = 2 * MM;
	private static final float FONTE_MAXIMA = 10f;

	private final float largura;
	private final float altura;
	private Vector<Object[]> linhas = new Vector<Object[]>();

	public EtiquetaPrinter(EtiquetasData etiqueta)
	{
		this.largura = etiqueta.getLargura().floatValue();
		this.altura = etiqueta.getAltura().floatValue();
	}

	/**
	 * Asks for the printer and prints the label on it.
	 */
	public void print(Vector<Object[]> linhas) throws Exception
	{
		this.linhas = linhas;
		DocFlavor flavor = DocFlavor.SERVICE_FORMATTED.PRINTABLE;
		PrintRequestAttributeSet attributes = new HashPrintRequestAttributeSet();
		// The printable area is the whole label, measured in millimetres from its corner.
		attributes.add(new MediaPrintableArea(0, 0, largura, altura, MediaPrintableArea.MM));
		attributes.add(new JobName("Etiqueta", null));
		PrintService[] services = PrintServiceLookup.lookupPrintServices(flavor, null);
		if (services.length == 0)
			throw new PrinterException("Não há nenhuma impressora.");
		PrintService omissao = PrintServiceLookup.lookupDefaultPrintService();
		// The default printer is preselected only when it is among the printers that accept a
		// Printable; otherwise none is preselected.
		PrintService service = ServiceUI.printDialog(null, 50, 50, services, Arrays.asList(services).contains(omissao) ? omissao : null, flavor, attributes);
		// A cancelled dialog gives null, and then nothing is printed.
		if (service != null)
			service.createPrintJob().print(new SimpleDoc(this, flavor, null), attributes);
	}

	public int print(Graphics g, PageFormat pf, int pageIndex)
	{
		// Everything goes on one page. An empty list prints nothing.
		if (pageIndex > 0 || linhas.isEmpty())
			return NO_SUCH_PAGE;
		double x0 = pf.getImageableX() + MARGEM;
		double y0 = pf.getImageableY() + MARGEM;
		double largura = this.largura * MM - 2 * MARGEM;
		// Lines share the height evenly. A 30 mm label with 3 lines gives (85.04 − 11.34) / 3 ≈
		// 24.6 pt per line.
		double alturaLinha = (this.altura * MM - 2 * MARGEM) / linhas.size();
		// The font is 80% of the line height, capped at 10 pt. The 24.6 pt line above gives
		// min(10, 19.7) = 10.
		Font font = new Font(Font.SANS_SERIF, Font.PLAIN, 1).deriveFont((float) Math.min(FONTE_MAXIMA, alturaLinha * 0.8));
		for (int l = 0; l < linhas.size(); l++)
		{
			Object[] linha = linhas.get(l);
			double x = x0;
			double y = y0 + l * alturaLinha;
			// Pairs are read two at a time, so a trailing text with no width is skipped.
			for (int i = 0; i + 1 < linha.length; i += 2)
			{
				// A share of 0.5 on a 50 mm label gives (141.7 − 11.3) × 0.5 ≈ 65.2 pt.
				double w = largura * ((Number) linha[i + 1]).doubleValue();
				// A null text still takes up its share and leaves a gap.
				if (linha[i] != null)
				{
					// The created graphics is clipped to the cell, which cuts text wider than its
					// share. Its origin is the cell's corner.
					Graphics2D g2 = (Graphics2D) g.create((int) x, (int) y, (int) Math.ceil(w), (int) Math.ceil(alturaLinha));
					g2.setColor(Color.BLACK);
					g2.setFont(font);
					// The baseline sits one descent above the bottom of the cell, so descenders
					// stay inside it.
					g2.drawString(linha[i].toString(), 0, (float) (alturaLinha - g2.getFontMetrics().getDescent()));
					g2.dispose();
				}
				x += w;
			}
		}
		return PAGE_EXISTS;
	}
}
