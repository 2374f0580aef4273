/*
 * Holds one row of hs_medida as a BaseObject whose values are read and written by field name. Its
 * two String accessors cast or store values under the names listed in FIELD_NAMES.
 */
package shst.data.inner;

import shst.data.object.BaseObject;

/**
 * Generated base of the table hs_medida.
 */
public class HsMedida
        extends BaseObject
{
    public static final String[] FIELD_NAMES = {
        "description", "requesitos_legais"
    };

    public HsMedida() {
        super("hs_medida", FIELD_NAMES);
    }

    public String getDescription() { return (String) get("description"); }
    public void setDescription(String description) { set("description", description); }
    public String getRequesitos_legais() { return (String) get("requesitos_legais"); }
    public void setRequesitos_legais(String requesitos_legais) { set("requesitos_legais", requesitos_legais); }
}
