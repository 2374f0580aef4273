/*
 * Maps an hs_legislacao_empresa row onto BaseObject: a categoria and description tied to one
 * company, listed from the Empresas side by empresa_id.
 */
package shst.data.inner;

import shst.data.object.BaseObject;
import shst.data.outer.EmpresasData;

/**
 * Generated base of the table hs_legislacao_empresa.
 */
public class HsLegislacaoEmpresa
        extends BaseObject
{
    public static final String[] FIELD_NAMES = {
        "to_empresa_id", "categoria", "description"
    };

    public HsLegislacaoEmpresa() {
        super("hs_legislacao_empresa", FIELD_NAMES);
    }

    /**
     * The company is read as EmpresasData through getRelated under empresa_id and set the same way
     * with setToEmpresa_id.
     */
    public EmpresasData toEmpresa_id() { return getRelated("empresa_id", EmpresasData.class); }
    public void setToEmpresa_id(EmpresasData empresa_id) { setRelated("empresa_id", empresa_id); }
    public String getCategoria() { return (String) get("categoria"); }
    public void setCategoria(String categoria) { set("categoria", categoria); }
    public String getDescription() { return (String) get("description"); }
    public void setDescription(String description) { set("description", description); }
}
