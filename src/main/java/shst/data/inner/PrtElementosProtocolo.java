/*
 * Maps one row of prt_elementos_protocolo, tying an empresas row to a
 * prt_tipos_elementos_protocolo row and adding an Integer numero_perfil. The foreign keys have
 * both an Integer form and a related-object form stored under the same column name, while
 * numero_perfil has only the plain form.
 */
package shst.data.inner;

import shst.data.object.BaseObject;
import shst.data.outer.EmpresasData;
import shst.data.outer.PrtTiposElementosProtocoloData;

/**
 * Generated base of the table prt_elementos_protocolo.
 */
public class PrtElementosProtocolo
        extends BaseObject
{
    public static final String[] FIELD_NAMES = {
        "to_empresa_id", "to_tipo_elemento_protocolo_id", "numero_perfil"
    };

    public PrtElementosProtocolo() {
        super("prt_elementos_protocolo", FIELD_NAMES);
    }

    public Integer getEmpresa_id() { return (Integer) get("empresa_id"); }
    public void setEmpresa_id(Integer empresa_id) { set("empresa_id", empresa_id); }
    /**
     * Returns EmpresasData, whose delete only sets inactivo to "y" and saves, so the related
     * company may be one flagged inactive.
     */
    public EmpresasData toEmpresa_id() { return getRelated("empresa_id", EmpresasData.class); }
    public void setToEmpresa_id(EmpresasData empresa_id) { setRelated("empresa_id", empresa_id); }
    public Integer getTipo_elemento_protocolo_id() { return (Integer) get("tipo_elemento_protocolo_id"); }
    public void setTipo_elemento_protocolo_id(Integer tipo_elemento_protocolo_id) { set("tipo_elemento_protocolo_id", tipo_elemento_protocolo_id); }
    public PrtTiposElementosProtocoloData toTipo_elemento_protocolo_id() { return getRelated("tipo_elemento_protocolo_id", PrtTiposElementosProtocoloData.class); }
    public void setToTipo_elemento_protocolo_id(PrtTiposElementosProtocoloData tipo_elemento_protocolo_id) { setRelated("tipo_elemento_protocolo_id", tipo_elemento_protocolo_id); }
    /**
     * numero_perfil is a plain Integer with no related accessor, and this class sets no range on
     * it.
     */
    public Integer getNumero_perfil() { return (Integer) get("numero_perfil"); }
    public void setNumero_perfil(Integer numero_perfil) { set("numero_perfil", numero_perfil); }
}
