/*
 * Maps the single descricao column of ecd_oficial onto BaseObject; the getter casts the stored
 * value to String, so null comes back as null.
 */
package shst.data.inner;

import shst.data.object.BaseObject;

/**
 * Generated base of the table ecd_oficial.
 */
public class EcdOficial
        extends BaseObject
{
    public static final String[] FIELD_NAMES = {
        "descricao"
    };

    public EcdOficial() {
        super("ecd_oficial", FIELD_NAMES);
    }

    public String getDescricao() { return (String) get("descricao"); }
    public void setDescricao(String descricao) { set("descricao", descricao); }
}
