/*
 * Maps one row of marcacoes_tecnicos_hst, a table with no foreign keys, whose nine plain columns
 * are read and written by name through the get and set methods inherited via BaseObject.
 */
package shst.data.inner;

import shst.data.object.BaseObject;

/**
 * Generated base of the table marcacoes_tecnicos_hst.
 */
public class MarcacoesTecnicosHst
        extends BaseObject
{
    public static final String[] FIELD_NAMES = {
        "nome", "nome_plain", "iniciais", "identificador",
        "is_superior", "cap", "formacao", "assinatura",
        "inactivo"
    };

    public MarcacoesTecnicosHst() {
        super("marcacoes_tecnicos_hst", FIELD_NAMES);
    }

    public String getNome() { return (String) get("nome"); }
    public void setNome(String nome) { set("nome", nome); }
    public String getNome_plain() { return (String) get("nome_plain"); }
    public void setNome_plain(String nome_plain) { set("nome_plain", nome_plain); }
    public String getIniciais() { return (String) get("iniciais"); }
    public void setIniciais(String iniciais) { set("iniciais", iniciais); }
    public Integer getIdentificador() { return (Integer) get("identificador"); }
    public void setIdentificador(Integer identificador) { set("identificador", identificador); }
    /**
     * is_superior and inactivo are held as String, not Boolean. The getter casts whatever is
     * stored, so a non-String value throws ClassCastException and null passes through as null.
     */
    public String getIs_superior() { return (String) get("is_superior"); }
    public void setIs_superior(String is_superior) { set("is_superior", is_superior); }
    public String getCap() { return (String) get("cap"); }
    public void setCap(String cap) { set("cap", cap); }
    public String getFormacao() { return (String) get("formacao"); }
    public void setFormacao(String formacao) { set("formacao", formacao); }
    /**
     * assinatura is the only binary column; its getter casts the stored value to byte[].
     */
    public byte[] getAssinatura() { return (byte[]) get("assinatura"); }
    public void setAssinatura(byte[] assinatura) { set("assinatura", assinatura); }
    public String getInactivo() { return (String) get("inactivo"); }
    public void setInactivo(String inactivo) { set("inactivo", inactivo); }
}
