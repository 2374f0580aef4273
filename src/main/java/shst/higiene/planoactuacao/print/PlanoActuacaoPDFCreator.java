/*
 * Turns a stored action plan into PDF bytes: it loads the plan through the data provider,
 * serialises its element tree as indented XML, transforms that with an XSL stylesheet into
 * formatting objects and hands these to the PDF creator.
 */
package shst.higiene.planoactuacao.print;

import com.evolute.utils.xml.XSLTransformer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.jdom.Document;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

import shst.initializer.SHSTFOPInitializer;
import shst.util.fop.PDFCreator;

public class PlanoActuacaoPDFCreator {
	public byte[] createPDF(Integer planoId, boolean web) throws Exception {
		PlanoActuacaoToPrint plano = PlanoActuacaoPrintDataProvider.getProvider(web).getPlanoToPrint(planoId);
		Document xmlDoc = new Document(plano.toJdomElement());
		XMLOutputter outputter = new XMLOutputter(Format.getPrettyFormat());
		ByteArrayOutputStream xmlBaos = new ByteArrayOutputStream();
		outputter.output(xmlDoc, xmlBaos);
		// Companies flagged for the extended plan get plano_actuacao_alargado.xsl, others
		// plano_actuacao.xsl; both are loaded from the classpath, and the provider is queried a
		// second time for this flag.
		byte[] fo = applyTemplate(
				this.getClass().getClassLoader().getResourceAsStream(PlanoActuacaoPrintDataProvider.getProvider(web).empresaUsaPlanoAlargadoPorPlanoId(planoId)?"shst/higiene/planoactuacao/print/plano_actuacao_alargado.xsl":"shst/higiene/planoactuacao/print/plano_actuacao.xsl"),
				new ByteArrayInputStream(xmlBaos.toByteArray()));
		// The FOP configuration file is set before the creator instance is fetched.
		PDFCreator.setUserConfig(SHSTFOPInitializer.fopConfigFile);
		PDFCreator pdfCreator = PDFCreator.getPDFCreator();
		byte[] pdf = pdfCreator.createPdfFromFo(fo);
		
		return pdf;
	}
	
	public byte[] applyTemplate(InputStream xsl, InputStream dataStream) throws Exception {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		XSLTransformer.getXSLTransformer().transform(dataStream, xsl, baos);
		return baos.toByteArray();
	}
	
}
