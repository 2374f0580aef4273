/*
 * Maps a contactos row onto BaseObject; each accessor reads or writes the value kept under its
 * column name, casting reads to String.
 */
package shst.data.inner;

import shst.data.object.BaseObject;

/**
 * Generated base of the table contactos.
 */
public class Contactos
        extends BaseObject
{
    /**
     * Column list passed to the BaseObject constructor along with the table name; reads cast to
     * String, so a stored non-String value throws ClassCastException.
     */
    public static final String[] FIELD_NAMES = {
        "nome", "telefone", "telemovel", "email", "fax"
    };

    public Contactos() {
        super("contactos", FIELD_NAMES);
    }

    public String getNome() { return (String) get("nome"); }
    public void setNome(String nome) { set("nome", nome); }
    public String getTelefone() { return (String) get("telefone"); }
    public void setTelefone(String telefone) { set("telefone", telefone); }
    public String getTelemovel() { return (String) get("telemovel"); }
    public void setTelemovel(String telemovel) { set("telemovel", telemovel); }
    public String getEmail() { return (String) get("email"); }
    public void setEmail(String email) { set("email", email); }
}
