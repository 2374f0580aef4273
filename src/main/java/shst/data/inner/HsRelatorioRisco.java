/*
 * Holds one row of hs_relatorio_risco, based on an HsRiscoData through risco_id and carrying its
 * own description. It is the parent of the HsRelatorioMedida rows listed by getChildren under
 * risco_id.
 */
package shst.data.inner;

import java.util.List;

import shst.data.object.BaseObject;
import shst.data.outer.HsRelatorioMedidaData;
import shst.data.outer.HsRiscoData;

/**
 * Generated base of the table hs_relatorio_risco.
 */
public class HsRelatorioRisco
        extends BaseObject
{
    public static final String[] FIELD_NAMES = {
        "to_risco_id", "description"
    };

    public HsRelatorioRisco() {
        super("hs_relatorio_risco", FIELD_NAMES);
    }

    public Integer getRisco_id() { return (Integer) get("risco_id"); }
    public void setRisco_id(Integer risco_id) { set("risco_id", risco_id); }
    public HsRiscoData toRisco_id() { return getRelated("risco_id", HsRiscoData.class); }
    public void setToRisco_id(HsRiscoData risco_id) { setRelated("risco_id", risco_id); }
    public String getDescription() { return (String) get("description"); }
    public void setDescription(String description) { set("description", description); }
    /**
     * The key risco_id also names this row's own link to HsRiscoData; both uses pass it to
     * BaseObject as the same plain string.
     */
    public List<HsRelatorioMedidaData> fromHsRelatorioMedida_risco_id() { return getChildren(HsRelatorioMedidaData.class, "risco_id"); }
}
