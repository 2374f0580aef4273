/*
 * Maps one row of trabalhadores_consultas_datas, the level below trabalhadores_consultas. Each row
 * names its parent through an Integer foreign key and carries its own Date and Integer estado. The
 * emails and observacoes tables in turn point at rows of this one.
 */
package shst.data.inner;

import java.util.Date;

import shst.data.object.BaseObject;
import shst.data.outer.TrabalhadoresConsultasData;

/**
 * Generated base of the table trabalhadores_consultas_datas.
 */
public class TrabalhadoresConsultasDatas
        extends BaseObject
{
    public static final String[] FIELD_NAMES = {
        "to_trabalhadores_consultas_id", "data", "estado"
    };

    public TrabalhadoresConsultasDatas() {
        super("trabalhadores_consultas_datas", FIELD_NAMES);
    }

    public Integer getTrabalhadores_consultas_id() { return (Integer) get("trabalhadores_consultas_id"); }
    public void setTrabalhadores_consultas_id(Integer trabalhadores_consultas_id) { set("trabalhadores_consultas_id", trabalhadores_consultas_id); }
    /**
     * Same key as the Integer getter, but returns the parent as TrabalhadoresConsultasData. Unlike
     * TrabalhadoresEcdsDatas, this class offers no list accessor for its children.
     */
    public TrabalhadoresConsultasData toTrabalhadores_consultas_id() { return getRelated("trabalhadores_consultas_id", TrabalhadoresConsultasData.class); }
    public void setToTrabalhadores_consultas_id(TrabalhadoresConsultasData trabalhadores_consultas_id) { setRelated("trabalhadores_consultas_id", trabalhadores_consultas_id); }
    public Date getData() { return (Date) get("data"); }
    public void setData(Date data) { set("data", data); }
    public Integer getEstado() { return (Integer) get("estado"); }
    public void setEstado(Integer estado) { set("estado", estado); }
}
