/*
 * Holds one row of marcacoes_empresa linked to an EmpresasData. It also serves as a
 * ColumnizedObject, whose getValue exposes three of its columns by index.
 */
package shst.data.inner;

import com.evolute.utils.tables.ColumnizedObject;

import java.util.Date;

import shst.data.object.BaseObject;
import shst.data.outer.EmpresasData;

/**
 * Generated base of the table marcacoes_empresa.
 */
public class MarcacoesEmpresa
        extends BaseObject
        implements ColumnizedObject
{
    public static final String[] FIELD_NAMES = {
        "to_empresa_id", "data", "realizada", "texto"
    };

    public MarcacoesEmpresa() {
        super("marcacoes_empresa", FIELD_NAMES);
    }

    public Integer getEmpresa_id() { return (Integer) get("empresa_id"); }
    public void setEmpresa_id(Integer empresa_id) { set("empresa_id", empresa_id); }
    public EmpresasData toEmpresa_id() { return getRelated("empresa_id", EmpresasData.class); }
    public void setToEmpresa_id(EmpresasData empresa_id) { setRelated("empresa_id", empresa_id); }
    public Date getData() { return (Date) get("data"); }
    public void setData(Date data) { set("data", data); }
    public String getRealizada() { return (String) get("realizada"); }
    public void setRealizada(String realizada) { set("realizada", realizada); }
    public String getTexto() { return (String) get("texto"); }
    public void setTexto(String texto) { set("texto", texto); }
    /**
     * Maps column 0 to getData, 1 to getRealizada and 2 to getTexto; the empresa id is not
     * exposed. Any other index, negative or 3 and above, returns null instead of throwing, so
     * getValue(5) yields null.
     */
    public Object getValue(int col) {
        switch (col) {
        case 0:
            return getData();
        case 1:
            return getRealizada();
        case 2:
            return getTexto();
        default:
            return null;
        }
    }
}
