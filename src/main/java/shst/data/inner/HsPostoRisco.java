/*
 * Holds one row of hs_posto_risco, joining a posto and a risco. Both keys are stored by name in
 * the BaseObject and can be read as Integer ids or, through getRelated, as HsPostoData and
 * HsRiscoData.
 */
package shst.data.inner;

import shst.data.object.BaseObject;
import shst.data.outer.HsPostoData;
import shst.data.outer.HsRiscoData;

/**
 * Generated base of the table hs_posto_risco.
 */
public class HsPostoRisco
        extends BaseObject
{
    public static final String[] FIELD_NAMES = {
        "to_posto_id", "to_risco_id"
    };

    public HsPostoRisco() {
        super("hs_posto_risco", FIELD_NAMES);
    }

    public Integer getPosto_id() { return (Integer) get("posto_id"); }
    public void setPosto_id(Integer posto_id) { set("posto_id", posto_id); }
    /**
     * Reads the key posto_id, which is the entry to_posto_id in FIELD_NAMES without its prefix.
     */
    public HsPostoData toPosto_id() { return getRelated("posto_id", HsPostoData.class); }
    public void setToPosto_id(HsPostoData posto_id) { setRelated("posto_id", posto_id); }
    public Integer getRisco_id() { return (Integer) get("risco_id"); }
    public void setRisco_id(Integer risco_id) { set("risco_id", risco_id); }
    public HsRiscoData toRisco_id() { return getRelated("risco_id", HsRiscoData.class); }
    public void setToRisco_id(HsRiscoData risco_id) { setRelated("risco_id", risco_id); }
}
