/*
 * Maps one row of trabalhadores_ecd, the lowest of three levels under trabalhadores_ecds and
 * trabalhadores_ecds_datas. Each row holds three Integer foreign keys, each with raw and
 * related-object accessors: its trabalhadores_ecds_datas parent, an ecd_id and an ecd_oficial_id.
 * It also holds a plain Integer estado.
 */
package shst.data.inner;

import shst.data.object.BaseObject;
import shst.data.outer.EcdOficialData;
import shst.data.outer.PrtTiposElementosProtocoloData;
import shst.data.outer.TrabalhadoresEcdsDatasData;

/**
 * Generated base of the table trabalhadores_ecd.
 */
public class TrabalhadoresEcd
        extends BaseObject
{
    public static final String[] FIELD_NAMES = {
        "to_trabalhadores_ecds_datas_id", "to_ecd_id", "to_ecd_oficial_id", "estado"
    };

    public TrabalhadoresEcd() {
        super("trabalhadores_ecd", FIELD_NAMES);
    }

    public Integer getTrabalhadores_ecds_datas_id() { return (Integer) get("trabalhadores_ecds_datas_id"); }
    public void setTrabalhadores_ecds_datas_id(Integer trabalhadores_ecds_datas_id) { set("trabalhadores_ecds_datas_id", trabalhadores_ecds_datas_id); }
    /**
     * TrabalhadoresEcdsDatas.fromTrabalhadoresEcd_trabalhadores_ecds_datas_id lists rows of this
     * table by this same column.
     */
    public TrabalhadoresEcdsDatasData toTrabalhadores_ecds_datas_id() { return getRelated("trabalhadores_ecds_datas_id", TrabalhadoresEcdsDatasData.class); }
    public void setToTrabalhadores_ecds_datas_id(TrabalhadoresEcdsDatasData trabalhadores_ecds_datas_id) { setRelated("trabalhadores_ecds_datas_id", trabalhadores_ecds_datas_id); }
    public Integer getEcd_id() { return (Integer) get("ecd_id"); }
    public void setEcd_id(Integer ecd_id) { set("ecd_id", ecd_id); }
    /**
     * ecd_id resolves to PrtTiposElementosProtocoloData, not to a class named after ecd, so this
     * key refers to a row of prt_tipos_elementos_protocolo.
     */
    public PrtTiposElementosProtocoloData toEcd_id() { return getRelated("ecd_id", PrtTiposElementosProtocoloData.class); }
    public void setToEcd_id(PrtTiposElementosProtocoloData ecd_id) { setRelated("ecd_id", ecd_id); }
    public Integer getEcd_oficial_id() { return (Integer) get("ecd_oficial_id"); }
    public void setEcd_oficial_id(Integer ecd_oficial_id) { set("ecd_oficial_id", ecd_oficial_id); }
    /**
     * Returns the row as EcdOficialData, a final subclass that adds nothing to EcdOficial.
     */
    public EcdOficialData toEcd_oficial_id() { return getRelated("ecd_oficial_id", EcdOficialData.class); }
    public void setToEcd_oficial_id(EcdOficialData ecd_oficial_id) { setRelated("ecd_oficial_id", ecd_oficial_id); }
    public Integer getEstado() { return (Integer) get("estado"); }
    public void setEstado(Integer estado) { set("estado", estado); }
}
