/*
 * Maps one row of prestadores_grupos_protocolo, a table of two foreign keys that links a
 * prestadores row to a prt_grupos_protocolo row. Each key has an Integer getter and setter, plus a
 * pair that reads or writes the related Data object under the same column name.
 */
package shst.data.inner;

import shst.data.object.BaseObject;
import shst.data.outer.PrestadoresData;
import shst.data.outer.PrtGruposProtocoloData;

/**
 * Generated base of the table prestadores_grupos_protocolo.
 */
public class PrestadoresGruposProtocolo
        extends BaseObject
{
    /**
     * Both columns carry the to_ prefix, which is dropped in the keys the accessors pass.
     */
    public static final String[] FIELD_NAMES = {
        "to_prestador_id", "to_grupo_protocolo_id"
    };

    public PrestadoresGruposProtocolo() {
        super("prestadores_grupos_protocolo", FIELD_NAMES);
    }

    public Integer getPrestador_id() { return (Integer) get("prestador_id"); }
    public void setPrestador_id(Integer prestador_id) { set("prestador_id", prestador_id); }
    public PrestadoresData toPrestador_id() { return getRelated("prestador_id", PrestadoresData.class); }
    public void setToPrestador_id(PrestadoresData prestador_id) { setRelated("prestador_id", prestador_id); }
    public Integer getGrupo_protocolo_id() { return (Integer) get("grupo_protocolo_id"); }
    public void setGrupo_protocolo_id(Integer grupo_protocolo_id) { set("grupo_protocolo_id", grupo_protocolo_id); }
    public PrtGruposProtocoloData toGrupo_protocolo_id() { return getRelated("grupo_protocolo_id", PrtGruposProtocoloData.class); }
    public void setToGrupo_protocolo_id(PrtGruposProtocoloData grupo_protocolo_id) { setRelated("grupo_protocolo_id", grupo_protocolo_id); }
}
