/*
 * Holds one row of hs_risco_medida, joining an HsRiscoData and an HsMedidaData; HsRisco lists
 * these rows through getChildren under risco_id. Each id has an Integer accessor pair and an
 * object pair on the same key.
 */
package shst.data.inner;

import shst.data.object.BaseObject;
import shst.data.outer.HsMedidaData;
import shst.data.outer.HsRiscoData;

/**
 * Generated base of the table hs_risco_medida.
 */
public class HsRiscoMedida
        extends BaseObject
{
    public static final String[] FIELD_NAMES = {
        "to_risco_id", "to_medida_id"
    };

    public HsRiscoMedida() {
        super("hs_risco_medida", FIELD_NAMES);
    }

    public Integer getRisco_id() { return (Integer) get("risco_id"); }
    public void setRisco_id(Integer risco_id) { set("risco_id", risco_id); }
    public HsRiscoData toRisco_id() { return getRelated("risco_id", HsRiscoData.class); }
    public void setToRisco_id(HsRiscoData risco_id) { setRelated("risco_id", risco_id); }
    public Integer getMedida_id() { return (Integer) get("medida_id"); }
    public void setMedida_id(Integer medida_id) { set("medida_id", medida_id); }
    /**
     * Resolves medida_id to HsMedidaData, unlike HsRelatorioPostoMedida, where medida_id resolves
     * to HsRelatorioMedidaData.
     */
    public HsMedidaData toMedida_id() { return getRelated("medida_id", HsMedidaData.class); }
    public void setToMedida_id(HsMedidaData medida_id) { setRelated("medida_id", medida_id); }
}
