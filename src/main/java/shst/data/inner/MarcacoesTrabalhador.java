/*
 * Maps one row of marcacoes_trabalhador, which points at a trabalhadores row, a medicos row and a
 * prestadores row through Integer foreign keys, and also carries date, integer-code and text
 * columns. Values live in the inherited column store and are read and written by name. Getters
 * cast the stored value to the declared type, so null comes back as null and a mismatched type
 * throws ClassCastException.
 */
package shst.data.inner;

import java.util.Date;

import shst.data.object.BaseObject;
import shst.data.outer.MedicosData;
import shst.data.outer.PrestadoresData;
import shst.data.outer.TrabalhadoresData;

/**
 * Generated base of the table marcacoes_trabalhador.
 */
public class MarcacoesTrabalhador
        extends BaseObject
{
    /**
     * Twelve columns. The three with a to_ prefix are the ones that have related-object accessors
     * below, and those accessors use the name without the prefix.
     */
    public static final String[] FIELD_NAMES = {
        "to_trabalhador_id", "tipo", "data", "estado",
        "motivo", "realizada", "observacoes", "to_medico_id",
        "to_prestador_id", "data_email", "data_relatorio", "inserted_stamp"
    };

    public MarcacoesTrabalhador() {
        super("marcacoes_trabalhador", FIELD_NAMES);
    }

    public Integer getTrabalhador_id() { return (Integer) get("trabalhador_id"); }
    public void setTrabalhador_id(Integer trabalhador_id) { set("trabalhador_id", trabalhador_id); }
    /**
     * Same key as getTrabalhador_id, but returns the whole TrabalhadoresData row rather than its
     * id.
     */
    public TrabalhadoresData toTrabalhador_id() { return getRelated("trabalhador_id", TrabalhadoresData.class); }
    public void setToTrabalhador_id(TrabalhadoresData trabalhador_id) { setRelated("trabalhador_id", trabalhador_id); }
    /**
     * tipo, estado and motivo are bare Integer codes, and this class attaches no meaning or range
     * to them.
     */
    public Integer getTipo() { return (Integer) get("tipo"); }
    public void setTipo(Integer tipo) { set("tipo", tipo); }
    public Date getData() { return (Date) get("data"); }
    public void setData(Date data) { set("data", data); }
    public Integer getEstado() { return (Integer) get("estado"); }
    public void setEstado(Integer estado) { set("estado", estado); }
    public Integer getMotivo() { return (Integer) get("motivo"); }
    public void setMotivo(Integer motivo) { set("motivo", motivo); }
    /**
     * realizada is a String column, not a Boolean, so callers compare text values.
     */
    public String getRealizada() { return (String) get("realizada"); }
    public void setRealizada(String realizada) { set("realizada", realizada); }
    public String getObservacoes() { return (String) get("observacoes"); }
    public void setObservacoes(String observacoes) { set("observacoes", observacoes); }
    public Integer getMedico_id() { return (Integer) get("medico_id"); }
    public void setMedico_id(Integer medico_id) { set("medico_id", medico_id); }
    /**
     * Same key as getMedico_id; it returns the row as MedicosData.
     */
    public MedicosData toMedico_id() { return getRelated("medico_id", MedicosData.class); }
    public void setToMedico_id(MedicosData medico_id) { setRelated("medico_id", medico_id); }
    public Integer getPrestador_id() { return (Integer) get("prestador_id"); }
    public void setPrestador_id(Integer prestador_id) { set("prestador_id", prestador_id); }
    public PrestadoresData toPrestador_id() { return getRelated("prestador_id", PrestadoresData.class); }
    public void setToPrestador_id(PrestadoresData prestador_id) { setRelated("prestador_id", prestador_id); }
    public Date getData_email() { return (Date) get("data_email"); }
    public void setData_email(Date data_email) { set("data_email", data_email); }
    public Date getData_relatorio() { return (Date) get("data_relatorio"); }
    public void setData_relatorio(Date data_relatorio) { set("data_relatorio", data_relatorio); }
    /**
     * inserted_stamp has a public setter like any other column, and nothing in this class fills it
     * in automatically.
     */
    public Date getInserted_stamp() { return (Date) get("inserted_stamp"); }
    public void setInserted_stamp(Date inserted_stamp) { set("inserted_stamp", inserted_stamp); }
}
