/*
 * Holds one row of hs_risco: a description and a link to HsRiscoTemaData under tema_id. It also
 * has two child lists from getChildren keyed by risco_id: the HsRiscoMedida rows and the
 * HsRiscoEmpresa rows.
 */
package shst.data.inner;

import java.util.List;

import shst.data.object.BaseObject;
import shst.data.outer.HsRiscoEmpresaData;
import shst.data.outer.HsRiscoMedidaData;
import shst.data.outer.HsRiscoTemaData;

/**
 * Generated base of the table hs_risco.
 */
public class HsRisco
        extends BaseObject
{
    public static final String[] FIELD_NAMES = {
        "description", "to_tema_id"
    };

    public HsRisco() {
        super("hs_risco", FIELD_NAMES);
    }

    public String getDescription() { return (String) get("description"); }
    public void setDescription(String description) { set("description", description); }
    /**
     * tema_id can be read as a raw Integer here or, through toTema_id, as an HsRiscoTemaData on
     * the same key.
     */
    public Integer getTema_id() { return (Integer) get("tema_id"); }
    public void setTema_id(Integer tema_id) { set("tema_id", tema_id); }
    public HsRiscoTemaData toTema_id() { return getRelated("tema_id", HsRiscoTemaData.class); }
    public void setToTema_id(HsRiscoTemaData tema_id) { setRelated("tema_id", tema_id); }
    /**
     * Returns the HsRiscoMedidaData rows from getChildren under risco_id; HsRiscoMedida in turn
     * resolves each one to an HsMedidaData.
     */
    public List<HsRiscoMedidaData> fromHsRiscoMedida_risco_id() { return getChildren(HsRiscoMedidaData.class, "risco_id"); }
    public List<HsRiscoEmpresaData> fromHsRiscoEmpresa_risco_id() { return getChildren(HsRiscoEmpresaData.class, "risco_id"); }
}
