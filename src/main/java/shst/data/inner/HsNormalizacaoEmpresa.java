/*
 * Holds one row of hs_normalizacao_empresa. It links to an EmpresasData through getRelated, and
 * keeps a Boolean portuguesa and a description as plain values stored by name in the BaseObject.
 */
package shst.data.inner;

import shst.data.object.BaseObject;
import shst.data.outer.EmpresasData;

/**
 * Generated base of the table hs_normalizacao_empresa.
 */
public class HsNormalizacaoEmpresa
        extends BaseObject
{
    public static final String[] FIELD_NAMES = {
        "to_empresa_id", "portuguesa", "description"
    };

    public HsNormalizacaoEmpresa() {
        super("hs_normalizacao_empresa", FIELD_NAMES);
    }

    /**
     * Looks up the related EmpresasData by the key empresa_id, which is the FIELD_NAMES entry
     * without its to_ prefix.
     */
    public EmpresasData toEmpresa_id() { return getRelated("empresa_id", EmpresasData.class); }
    public void setToEmpresa_id(EmpresasData empresa_id) { setRelated("empresa_id", empresa_id); }
    public Boolean getPortuguesa() { return (Boolean) get("portuguesa"); }
    public void setPortuguesa(Boolean portuguesa) { set("portuguesa", portuguesa); }
    public String getDescription() { return (String) get("description"); }
    public void setDescription(String description) { set("description", description); }
}
