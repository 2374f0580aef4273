/*
 * Renders a date as an element named by tag, with children ano, mes, mes-extenso and dia in that
 * order; data must be non-null, since it goes straight to Calendar.setTime.
 */
package shst.higiene.planoactuacao.print;

import com.evolute.utils.date.DateUtils;

import java.util.Calendar;
import java.util.Date;

import org.jdom.Element;

public class DataToPrint implements PrintableInterface {
	protected String tag;
	protected Date data;
	
	public DataToPrint(String tag, Date data) {
		this.tag = tag;
		this.data = data;
	}
	
	public Element toJdomElement() throws Exception {
		Element dataElement = new Element(tag);
		Calendar cal = Calendar.getInstance();
		cal.setTime(data);
		int ano = cal.get(Calendar.YEAR);
		int mes = cal.get(Calendar.MONTH);
		int dia = cal.get(Calendar.DAY_OF_MONTH);
		
		Element anoElement = new Element("ano");
		anoElement.setText("" + ano);
		dataElement.addContent(anoElement);
		
		Element mesElement = new Element("mes");
		// Calendar months are zero-based: a date in March gives 2, printed here as 3, while the
		// same 2 is used unchanged to index DateUtils.MONTHS_FULL_PT on the next step.
		mesElement.setText("" + (mes+1));
		dataElement.addContent(mesElement);
		
		Element mesExtensoElement = new Element("mes-extenso");
		mesExtensoElement.setText(DateUtils.MONTHS_FULL_PT[mes]);
		dataElement.addContent(mesExtensoElement);
		
		Element diaElement = new Element("dia");
		diaElement.setText("" + dia);
		dataElement.addContent(diaElement);
		
		return dataElement;
	}
	
	public String getTag() {
		return tag;
	}
	public void setTag(String tag) {
		this.tag = tag;
	}
	public Date getData() {
		return data;
	}
	public void setData(Date data) {
		this.data = data;
	}
	
}
