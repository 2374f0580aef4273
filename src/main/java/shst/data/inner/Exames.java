/*
 * Maps an exames row onto BaseObject, tied through trabalhador_id to a TrabalhadoresData and
 * through medico_id to a MedicosData. Ids are read as raw Integers, while the to... methods
 * resolve the same keys through getRelated; pdf holds raw bytes and the other columns are dates,
 * Integers and Strings.
 */
package shst.data.inner;

import java.util.Date;

import shst.data.object.BaseObject;
import shst.data.outer.MedicosData;
import shst.data.outer.TrabalhadoresData;

/**
 * Generated base of the table exames.
 */
public class Exames
        extends BaseObject
{
    public static final String[] FIELD_NAMES = {
        "to_trabalhador_id", "data", "proximo_exame", "tipo",
        "resultado", "inactivo", "pdf", "impresso_stamp",
        "recomendacoes", "to_medico_id"
    };

    public Exames() {
        super("exames", FIELD_NAMES);
    }

    /**
     * getTrabalhador_id and toTrabalhador_id share the key trabalhador_id; one returns the stored
     * Integer, the other a TrabalhadoresData.
     */
    public Integer getTrabalhador_id() { return (Integer) get("trabalhador_id"); }
    public void setTrabalhador_id(Integer trabalhador_id) { set("trabalhador_id", trabalhador_id); }
    public TrabalhadoresData toTrabalhador_id() { return getRelated("trabalhador_id", TrabalhadoresData.class); }
    public void setToTrabalhador_id(TrabalhadoresData trabalhador_id) { setRelated("trabalhador_id", trabalhador_id); }
    public Date getData() { return (Date) get("data"); }
    public void setData(Date data) { set("data", data); }
    public Date getProximo_exame() { return (Date) get("proximo_exame"); }
    public void setProximo_exame(Date proximo_exame) { set("proximo_exame", proximo_exame); }
    /**
     * tipo and resultado are Integers, so unboxing a null value to int throws
     * NullPointerException.
     */
    public Integer getTipo() { return (Integer) get("tipo"); }
    public void setTipo(Integer tipo) { set("tipo", tipo); }
    public Integer getResultado() { return (Integer) get("resultado"); }
    public void setResultado(Integer resultado) { set("resultado", resultado); }
    public String getInactivo() { return (String) get("inactivo"); }
    public void setInactivo(String inactivo) { set("inactivo", inactivo); }
    /**
     * Returns the byte array as it is kept under pdf, with no copy made in this class.
     */
    public byte[] getPdf() { return (byte[]) get("pdf"); }
    public void setPdf(byte[] pdf) { set("pdf", pdf); }
    public Date getImpresso_stamp() { return (Date) get("impresso_stamp"); }
    public void setImpresso_stamp(Date impresso_stamp) { set("impresso_stamp", impresso_stamp); }
    public String getRecomendacoes() { return (String) get("recomendacoes"); }
    public void setRecomendacoes(String recomendacoes) { set("recomendacoes", recomendacoes); }
    /**
     * medico_id can be read as an Integer or resolved to MedicosData.
     */
    public Integer getMedico_id() { return (Integer) get("medico_id"); }
    public void setMedico_id(Integer medico_id) { set("medico_id", medico_id); }
    public MedicosData toMedico_id() { return getRelated("medico_id", MedicosData.class); }
}
