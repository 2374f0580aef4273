/*
 * Maps one row of trabalhadores_ecds_datas, the middle level between trabalhadores_ecds and
 * trabalhadores_ecd. It names its parent through an Integer foreign key, carries a Date and an
 * Integer estado, and can list the trabalhadores_ecd rows under it.
 */
package shst.data.inner;

import java.util.Date;
import java.util.List;

import shst.data.object.BaseObject;
import shst.data.outer.TrabalhadoresEcdData;
import shst.data.outer.TrabalhadoresEcdsData;

/**
 * Generated base of the table trabalhadores_ecds_datas.
 */
public class TrabalhadoresEcdsDatas
        extends BaseObject
{
    public static final String[] FIELD_NAMES = {
        "to_trabalhadores_ecds_id", "data", "estado"
    };

    public TrabalhadoresEcdsDatas() {
        super("trabalhadores_ecds_datas", FIELD_NAMES);
    }

    public Integer getTrabalhadores_ecds_id() { return (Integer) get("trabalhadores_ecds_id"); }
    public void setTrabalhadores_ecds_id(Integer trabalhadores_ecds_id) { set("trabalhadores_ecds_id", trabalhadores_ecds_id); }
    public TrabalhadoresEcdsData toTrabalhadores_ecds_id() { return getRelated("trabalhadores_ecds_id", TrabalhadoresEcdsData.class); }
    public void setToTrabalhadores_ecds_id(TrabalhadoresEcdsData trabalhadores_ecds_id) { setRelated("trabalhadores_ecds_id", trabalhadores_ecds_id); }
    public Date getData() { return (Date) get("data"); }
    public void setData(Date data) { set("data", data); }
    public Integer getEstado() { return (Integer) get("estado"); }
    public void setEstado(Integer estado) { set("estado", estado); }
    /**
     * Queries TrabalhadoresEcdData children by trabalhadores_ecds_datas_id, the key that
     * TrabalhadoresEcd declares as to_trabalhadores_ecds_datas_id.
     */
    public List<TrabalhadoresEcdData> fromTrabalhadoresEcd_trabalhadores_ecds_datas_id() { return getChildren(TrabalhadoresEcdData.class, "trabalhadores_ecds_datas_id"); }
}
