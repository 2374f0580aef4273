/*
 * Maps an hs_equipamento row onto BaseObject: tipo, marca and modelo as Strings plus a
 * deleted_date.
 */
package shst.data.inner;

import java.util.Date;

import shst.data.object.BaseObject;

/**
 * Generated base of the table hs_equipamento.
 */
public class HsEquipamento
        extends BaseObject
{
    public static final String[] FIELD_NAMES = {
        "tipo", "marca", "modelo", "deleted_date"
    };

    public HsEquipamento() {
        super("hs_equipamento", FIELD_NAMES);
    }

    /**
     * tipo here is a String, unlike the Integer tipo of Exames.
     */
    public String getTipo() { return (String) get("tipo"); }
    public void setTipo(String tipo) { set("tipo", tipo); }
    public String getMarca() { return (String) get("marca"); }
    public void setMarca(String marca) { set("marca", marca); }
    public String getModelo() { return (String) get("modelo"); }
    public void setModelo(String modelo) { set("modelo", modelo); }
    /**
     * deleted_date is read with a java.util.Date cast; a stored value of another type throws
     * ClassCastException.
     */
    public Date getDeleted_date() { return (Date) get("deleted_date"); }
    public void setDeleted_date(Date deleted_date) { set("deleted_date", deleted_date); }
}
