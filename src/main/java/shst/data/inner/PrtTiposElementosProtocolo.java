/*
 * Maps one row of prt_tipos_elementos_protocolo, which belongs to one prt_grupos_protocolo row
 * through an Integer foreign key and carries a text descricao. The key is exposed both as a raw
 * Integer and as PrtGruposProtocoloData, under the same column name.
 */
package shst.data.inner;

import shst.data.object.BaseObject;
import shst.data.outer.PrtGruposProtocoloData;

/**
 * Generated base of the table prt_tipos_elementos_protocolo.
 */
public class PrtTiposElementosProtocolo
        extends BaseObject
{
    /**
     * to_ marks the foreign key, while the accessors use grupo_protocolo_id.
     */
    public static final String[] FIELD_NAMES = {
        "to_grupo_protocolo_id", "descricao"
    };

    public PrtTiposElementosProtocolo() {
        super("prt_tipos_elementos_protocolo", FIELD_NAMES);
    }

    public Integer getGrupo_protocolo_id() { return (Integer) get("grupo_protocolo_id"); }
    public void setGrupo_protocolo_id(Integer grupo_protocolo_id) { set("grupo_protocolo_id", grupo_protocolo_id); }
    public PrtGruposProtocoloData toGrupo_protocolo_id() { return getRelated("grupo_protocolo_id", PrtGruposProtocoloData.class); }
    public void setToGrupo_protocolo_id(PrtGruposProtocoloData grupo_protocolo_id) { setRelated("grupo_protocolo_id", grupo_protocolo_id); }
    public String getDescricao() { return (String) get("descricao"); }
    public void setDescricao(String descricao) { set("descricao", descricao); }
}
