/*
 * Holds one row of marcacoes_estabelecimento. It points to an EstabelecimentosData through
 * estabelecimento_id and to two MarcacoesTecnicosHstData rows through tecnico_hst and
 * tecnico_superior_hst, each also readable as a raw Integer. estado is an Integer, realizada is a
 * String, and data and data_relatorio are Dates, all kept by name in the BaseObject.
 */
package shst.data.inner;

import java.util.Date;

import shst.data.object.BaseObject;
import shst.data.outer.EstabelecimentosData;
import shst.data.outer.MarcacoesTecnicosHstData;

/**
 * Generated base of the table marcacoes_estabelecimento.
 */
public class MarcacoesEstabelecimento
        extends BaseObject
{
    /**
     * to_tecnico_hst and to_tecnico_superior_hst keep the to_ prefix without an _id suffix, and
     * the accessors use tecnico_hst and tecnico_superior_hst as keys.
     */
    public static final String[] FIELD_NAMES = {
        "to_estabelecimento_id", "data", "estado", "realizada",
        "to_tecnico_hst", "to_tecnico_superior_hst", "data_relatorio"
    };

    public MarcacoesEstabelecimento() {
        super("marcacoes_estabelecimento", FIELD_NAMES);
    }

    public Integer getEstabelecimento_id() { return (Integer) get("estabelecimento_id"); }
    public void setEstabelecimento_id(Integer estabelecimento_id) { set("estabelecimento_id", estabelecimento_id); }
    public EstabelecimentosData toEstabelecimento_id() { return getRelated("estabelecimento_id", EstabelecimentosData.class); }
    public void setToEstabelecimento_id(EstabelecimentosData estabelecimento_id) { setRelated("estabelecimento_id", estabelecimento_id); }
    public Date getData() { return (Date) get("data"); }
    public void setData(Date data) { set("data", data); }
    /**
     * estado is an Integer with no named constants in this class, and realizada is a String; the
     * two are read and set independently.
     */
    public Integer getEstado() { return (Integer) get("estado"); }
    public void setEstado(Integer estado) { set("estado", estado); }
    public String getRealizada() { return (String) get("realizada"); }
    public void setRealizada(String realizada) { set("realizada", realizada); }
    public Integer getTecnico_hst() { return (Integer) get("tecnico_hst"); }
    public void setTecnico_hst(Integer tecnico_hst) { set("tecnico_hst", tecnico_hst); }
    public MarcacoesTecnicosHstData toTecnico_hst() { return getRelated("tecnico_hst", MarcacoesTecnicosHstData.class); }
    public void setToTecnico_hst(MarcacoesTecnicosHstData tecnico_hst) { setRelated("tecnico_hst", tecnico_hst); }
    public Integer getTecnico_superior_hst() { return (Integer) get("tecnico_superior_hst"); }
    public void setTecnico_superior_hst(Integer tecnico_superior_hst) { set("tecnico_superior_hst", tecnico_superior_hst); }
    /**
     * Both technician links resolve to the same type, MarcacoesTecnicosHstData, each through its
     * own key.
     */
    public MarcacoesTecnicosHstData toTecnico_superior_hst() { return getRelated("tecnico_superior_hst", MarcacoesTecnicosHstData.class); }
    public void setToTecnico_superior_hst(MarcacoesTecnicosHstData tecnico_superior_hst) { setRelated("tecnico_superior_hst", tecnico_superior_hst); }
    public Date getData_relatorio() { return (Date) get("data_relatorio"); }
    public void setData_relatorio(Date data_relatorio) { set("data_relatorio", data_relatorio); }
}
