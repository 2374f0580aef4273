/*
 * Maps one row of tipos_exames_comp, which holds a single text column, descricao, read and written
 * by name through the inherited get and set.
 */
package shst.data.inner;

import shst.data.object.BaseObject;

/**
 * Generated base of the table tipos_exames_comp.
 */
public class TiposExamesComp
        extends BaseObject
{
    public static final String[] FIELD_NAMES = {
        "descricao"
    };

    public TiposExamesComp() {
        super("tipos_exames_comp", FIELD_NAMES);
    }

    public String getDescricao() { return (String) get("descricao"); }
    public void setDescricao(String descricao) { set("descricao", descricao); }
}
