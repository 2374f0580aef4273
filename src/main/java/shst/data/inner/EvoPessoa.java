/*
 * Maps an evo_pessoa row onto BaseObject; unlike the underscore names in Empresas, its accessors
 * use camel case, such as getBINumero for bi_numero.
 */
package shst.data.inner;

import java.util.Date;

import shst.data.object.BaseObject;

/**
 * Generated base of the table evo_pessoa.
 */
public class EvoPessoa
        extends BaseObject
{
    public static final String[] FIELD_NAMES = {
        "nome", "bi_numero", "data_nascimento", "sexo"
    };

    public EvoPessoa() {
        super("evo_pessoa", FIELD_NAMES);
    }

    public String getNome() { return (String) get("nome"); }
    public void setNome(String nome) { set("nome", nome); }
    public String getBINumero() { return (String) get("bi_numero"); }
    public void setBINumero(String bi_numero) { set("bi_numero", bi_numero); }
    /**
     * data_nascimento is read with a java.util.Date cast, so the stored value must be a Date or
     * subclass; sexo is kept as a String.
     */
    public Date getDataNascimento() { return (Date) get("data_nascimento"); }
    public void setDataNascimento(Date data_nascimento) { set("data_nascimento", data_nascimento); }
    public String getSexo() { return (String) get("sexo"); }
    public void setSexo(String sexo) { set("sexo", sexo); }
}
