/*
 * Holds one row of hs_risco_tema with a description. Through getChildren under tema_id, it lists
 * the HsRiscoData rows that HsRisco links here by the same key.
 */
package shst.data.inner;

import java.util.List;

import shst.data.object.BaseObject;
import shst.data.outer.HsRiscoData;

/**
 * Generated base of the table hs_risco_tema.
 */
public class HsRiscoTema
        extends BaseObject
{
    public static final String[] FIELD_NAMES = {
        "description"
    };

    public HsRiscoTema() {
        super("hs_risco_tema", FIELD_NAMES);
    }

    public String getDescription() { return (String) get("description"); }
    public void setDescription(String description) { set("description", description); }
    public List<HsRiscoData> fromHsRisco_tema_id() { return getChildren(HsRiscoData.class, "tema_id"); }
}
