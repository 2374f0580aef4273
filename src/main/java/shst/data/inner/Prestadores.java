/*
 * Maps one row of the prestadores table, whose single column nome is read and written by name
 * through the inherited get and set.
 */
package shst.data.inner;

import shst.data.object.BaseObject;

/**
 * Generated base of the table prestadores.
 */
public class Prestadores
        extends BaseObject
{
    public static final String[] FIELD_NAMES = {
        "nome"
    };

    public Prestadores() {
        super("prestadores", FIELD_NAMES);
    }

    public String getNome() { return (String) get("nome"); }
    public void setNome(String nome) { set("nome", nome); }
}
