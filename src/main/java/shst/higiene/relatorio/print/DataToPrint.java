/*
 * Renders a Date as an element named by the caller-chosen tag, with "ano", "mes", "mes-extenso"
 * and "dia" children taken from a calendar set to that date.
 */
package shst.higiene.relatorio.print;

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
    // getInstance uses the default time zone, so the year, month and day written follow the JVM's
    // zone.
    Calendar cal = Calendar.getInstance();
    cal.setTime(data);
    int ano = cal.get(Calendar.YEAR);
    // Calendar.MONTH is zero-based, so it indexes MONTHS_FULL_PT directly and gets +1 for the
    // numeric "mes"; e.g. March gives 2, written as "3".
    int mes = cal.get(Calendar.MONTH);
    int dia = cal.get(Calendar.DAY_OF_MONTH);
    Element anoElement = new Element("ano");
    anoElement.setText(""+ano);
    dataElement.addContent(anoElement);
    Element mesElement = new Element("mes");
    mesElement.setText(""+(mes+1));
    dataElement.addContent(mesElement);
    Element mesExtensoElement = new Element("mes-extenso");
    mesExtensoElement.setText(DateUtils.MONTHS_FULL_PT[mes]);
    dataElement.addContent(mesExtensoElement);
    Element diaElement = new Element("dia");
    diaElement.setText(""+dia);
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
