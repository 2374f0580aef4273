/*
 * Holds one row of hs_risco_empresa, joining an EmpresasData and an HsRiscoData. Each id can be
 * read or set as an Integer, or as the related object through getRelated and setRelated on the
 * same key.
 */
package shst.data.inner;

import shst.data.object.BaseObject;
import shst.data.outer.EmpresasData;
import shst.data.outer.HsRiscoData;

/**
 * Generated base of the table hs_risco_empresa.
 */
public class HsRiscoEmpresa
        extends BaseObject
{
    public static final String[] FIELD_NAMES = {
        "to_empresa_id", "to_risco_id"
    };

    public HsRiscoEmpresa() {
        super("hs_risco_empresa", FIELD_NAMES);
    }

    /**
     * Returns null when no empresa_id is stored; the cast throws ClassCastException if a
     * non-Integer sits under that key.
     */
    public Integer getEmpresa_id() { return (Integer) get("empresa_id"); }
    public void setEmpresa_id(Integer empresa_id) { set("empresa_id", empresa_id); }
    public EmpresasData toEmpresa_id() { return getRelated("empresa_id", EmpresasData.class); }
    public void setToEmpresa_id(EmpresasData empresa_id) { setRelated("empresa_id", empresa_id); }
    public Integer getRisco_id() { return (Integer) get("risco_id"); }
    public void setRisco_id(Integer risco_id) { set("risco_id", risco_id); }
    public HsRiscoData toRisco_id() { return getRelated("risco_id", HsRiscoData.class); }
    public void setToRisco_id(HsRiscoData risco_id) { setRelated("risco_id", risco_id); }
}
