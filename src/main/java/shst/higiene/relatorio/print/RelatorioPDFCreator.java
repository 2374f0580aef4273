/*
 * Produces a report PDF in three steps. The report data for an id is rendered as pretty-printed
 * XML, the classpath stylesheet relatorio.xsl turns that XML into XSL-FO, and PDFCreator turns the
 * FO into PDF bytes. Every stage works in memory on byte arrays.
 */
package shst.higiene.relatorio.print;

import com.evolute.utils.xml.XSLTransformer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.jdom.Document;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

import shst.initializer.SHSTFOPInitializer;
import shst.util.fop.PDFCreator;

public class RelatorioPDFCreator {
  public RelatorioPDFCreator() {
  }

  public byte[] createPDF(Integer relatorioId) throws Exception {
    RelatorioToPrint relatorio = RelatorioPrintDataProvider.getProvider().getRelatorioToPrint(relatorioId);
    //gerar xml com os dados do relatorio
    Document xmlDoc = new Document(relatorio.toJdomElement());
    XMLOutputter outputter = new XMLOutputter(Format.getPrettyFormat());
    ByteArrayOutputStream xmlBaos = new ByteArrayOutputStream();
    outputter.output(xmlDoc, xmlBaos);

    //gerar fo aplicando template xsl ao xml
    byte[] fo = applyTemplate(getClass().getClassLoader().getResourceAsStream("shst/higiene/relatorio/print/relatorio.xsl"), new ByteArrayInputStream(xmlBaos.toByteArray()));

    //gerar pdf a partir de fo
    PDFCreator.setUserConfig(SHSTFOPInitializer.fopConfigFile);
    PDFCreator pdfCreator = PDFCreator.getPDFCreator();
    byte[] pdf = pdfCreator.createPdfFromFo(fo);
    return pdf;
  }

  /**
   * Runs the shared XSLTransformer with dataStream as input and xsl as the stylesheet, collecting
   * the output in memory; neither stream is closed here.
   */
  public byte[] applyTemplate(InputStream xsl, InputStream dataStream) throws Exception {
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    XSLTransformer.getXSLTransformer().transform(dataStream, xsl, baos);
    return baos.toByteArray();
  }
}
