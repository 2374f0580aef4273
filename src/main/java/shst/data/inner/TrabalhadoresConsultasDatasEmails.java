/*
 * Maps one row of trabalhadores_consultas_datas_emails, attached to a
 * trabalhadores_consultas_datas row through an Integer foreign key and holding a Date and a text
 * subject.
 */
package shst.data.inner;

import java.util.Date;

import shst.data.object.BaseObject;
import shst.data.outer.TrabalhadoresConsultasDatasData;

/**
 * Generated base of the table trabalhadores_consultas_datas_emails.
 */
public class TrabalhadoresConsultasDatasEmails
        extends BaseObject
{
    /**
     * The foreign key is to_trabalhadores_consultas_datas_id here but
     * trabalhadores_consultas_datas_id in the accessors.
     */
    public static final String[] FIELD_NAMES = {
        "to_trabalhadores_consultas_datas_id", "data", "subject"
    };

    public TrabalhadoresConsultasDatasEmails() {
        super("trabalhadores_consultas_datas_emails", FIELD_NAMES);
    }

    public Integer getTrabalhadores_consultas_datas_id() { return (Integer) get("trabalhadores_consultas_datas_id"); }
    public void setTrabalhadores_consultas_datas_id(Integer trabalhadores_consultas_datas_id) { set("trabalhadores_consultas_datas_id", trabalhadores_consultas_datas_id); }
    /**
     * Returns the parent row as TrabalhadoresConsultasDatasData, read under the same key as the
     * Integer getter.
     */
    public TrabalhadoresConsultasDatasData toTrabalhadores_consultas_datas_id() { return getRelated("trabalhadores_consultas_datas_id", TrabalhadoresConsultasDatasData.class); }
    public void setToTrabalhadores_consultas_datas_id(TrabalhadoresConsultasDatasData trabalhadores_consultas_datas_id) { setRelated("trabalhadores_consultas_datas_id", trabalhadores_consultas_datas_id); }
    /**
     * data is this table's only Date, and nothing in this class fills it in on its own.
     */
    public Date getData() { return (Date) get("data"); }
    public void setData(Date data) { set("data", data); }
    public String getSubject() { return (String) get("subject"); }
    public void setSubject(String subject) { set("subject", subject); }
}
