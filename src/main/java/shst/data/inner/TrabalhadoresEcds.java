/*
 * Maps one row of trabalhadores_ecds, the top of a three-level chain. Each row points at a
 * trabalhadores row, carries a Date and an Integer estado, and can list the
 * trabalhadores_ecds_datas rows beneath it.
 */
package shst.data.inner;

import java.util.Date;
import java.util.List;

import shst.data.object.BaseObject;
import shst.data.outer.TrabalhadoresData;
import shst.data.outer.TrabalhadoresEcdsDatasData;

/**
 * Generated base of the table trabalhadores_ecds.
 */
public class TrabalhadoresEcds
        extends BaseObject
{
    public static final String[] FIELD_NAMES = {
        "to_trabalhador_id", "data", "estado"
    };

    public TrabalhadoresEcds() {
        super("trabalhadores_ecds", FIELD_NAMES);
    }

    public Integer getTrabalhador_id() { return (Integer) get("trabalhador_id"); }
    public void setTrabalhador_id(Integer trabalhador_id) { set("trabalhador_id", trabalhador_id); }
    public TrabalhadoresData toTrabalhador_id() { return getRelated("trabalhador_id", TrabalhadoresData.class); }
    public void setToTrabalhador_id(TrabalhadoresData trabalhador_id) { setRelated("trabalhador_id", trabalhador_id); }
    public Date getData() { return (Date) get("data"); }
    public void setData(Date data) { set("data", data); }
    public Integer getEstado() { return (Integer) get("estado"); }
    public void setEstado(Integer estado) { set("estado", estado); }
    /**
     * Asks the inherited getChildren for TrabalhadoresEcdsDatasData rows by their
     * trabalhadores_ecds_id column, the key that TrabalhadoresEcdsDatas declares as
     * to_trabalhadores_ecds_id.
     */
    public List<TrabalhadoresEcdsDatasData> fromTrabalhadoresEcdsDatas_trabalhadores_ecds_id() { return getChildren(TrabalhadoresEcdsDatasData.class, "trabalhadores_ecds_id"); }
}
