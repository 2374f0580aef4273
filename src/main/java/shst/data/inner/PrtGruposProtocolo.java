/*
 * Maps one row of prt_grupos_protocolo, with a text descricao and an Integer ordem, both stored by
 * name in the inherited column store.
 */
package shst.data.inner;

import shst.data.object.BaseObject;

/**
 * Generated base of the table prt_grupos_protocolo.
 */
public class PrtGruposProtocolo
        extends BaseObject
{
    public static final String[] FIELD_NAMES = {
        "descricao", "ordem"
    };

    public PrtGruposProtocolo() {
        super("prt_grupos_protocolo", FIELD_NAMES);
    }

    public String getDescricao() { return (String) get("descricao"); }
    public void setDescricao(String descricao) { set("descricao", descricao); }
    /**
     * ordem is only stored here; nothing in this class sorts by it.
     */
    public Integer getOrdem() { return (Integer) get("ordem"); }
    public void setOrdem(Integer ordem) { set("ordem", ordem); }
}
