/*
 * Maps one row of the medicos table, with three text columns read and written by name through the
 * inherited get and set.
 */
package shst.data.inner;

import shst.data.object.BaseObject;

/**
 * Generated base of the table medicos.
 */
public class Medicos
        extends BaseObject
{
    public static final String[] FIELD_NAMES = {
        "nome", "numero", "inactivo"
    };

    public Medicos() {
        super("medicos", FIELD_NAMES);
    }

    public String getNome() { return (String) get("nome"); }
    public void setNome(String nome) { set("nome", nome); }
    /**
     * numero is held as a String, so leading zeros and non-digit characters are kept as given.
     */
    public String getNumero() { return (String) get("numero"); }
    public void setNumero(String numero) { set("numero", numero); }
    public String getInactivo() { return (String) get("inactivo"); }
    public void setInactivo(String inactivo) { set("inactivo", inactivo); }
}
