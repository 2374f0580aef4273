/*
 * Maps an estabelecimentos row onto BaseObject: an establishment that points to one company and
 * one contact, and that lists its email links as children. Id getters return the raw Integer,
 * while to... methods resolve the same key to a data object through getRelated.
 */
package shst.data.inner;

import java.util.List;

import shst.data.object.BaseObject;
import shst.data.outer.ContactosData;
import shst.data.outer.EmpresasData;
import shst.data.outer.HsEmailEstabelecimentoData;

/**
 * Generated base of the table estabelecimentos.
 */
public class Estabelecimentos
        extends BaseObject
{
    public static final String[] FIELD_NAMES = {
        "to_empresa_id", "nome", "nome_plain", "inactivo",
        "morada", "codigo_postal", "localidade", "to_contacto_id"
    };

    public Estabelecimentos() {
        super("estabelecimentos", FIELD_NAMES);
    }

    /**
     * getEmpresa_id and toEmpresa_id read the same key, empresa_id: the first as an Integer, the
     * second as an EmpresasData.
     */
    public Integer getEmpresa_id() { return (Integer) get("empresa_id"); }
    public void setEmpresa_id(Integer empresa_id) { set("empresa_id", empresa_id); }
    public EmpresasData toEmpresa_id() { return getRelated("empresa_id", EmpresasData.class); }
    /**
     * Passes the company object to setRelated under empresa_id, the key setEmpresa_id fills with a
     * bare id.
     */
    public void setToEmpresa_id(EmpresasData empresa_id) { setRelated("empresa_id", empresa_id); }
    public String getNome() { return (String) get("nome"); }
    public void setNome(String nome) { set("nome", nome); }
    public String getNome_plain() { return (String) get("nome_plain"); }
    public void setNome_plain(String nome_plain) { set("nome_plain", nome_plain); }
    /**
     * inactivo is a String flag, as in Empresas.
     */
    public String getInactivo() { return (String) get("inactivo"); }
    public void setInactivo(String inactivo) { set("inactivo", inactivo); }
    public String getMorada() { return (String) get("morada"); }
    public void setMorada(String morada) { set("morada", morada); }
    public String getCodigo_postal() { return (String) get("codigo_postal"); }
    public void setCodigo_postal(String codigo_postal) { set("codigo_postal", codigo_postal); }
    public String getLocalidade() { return (String) get("localidade"); }
    public void setLocalidade(String localidade) { set("localidade", localidade); }
    public Integer getContacto_id() { return (Integer) get("contacto_id"); }
    public void setContacto_id(Integer contacto_id) { set("contacto_id", contacto_id); }
    public ContactosData toContacto_id() { return getRelated("contacto_id", ContactosData.class); }
    public void setToContacto_id(ContactosData contacto_id) { setRelated("contacto_id", contacto_id); }
    /**
     * Lists HsEmailEstabelecimentoData rows whose estabelecimento_id refers to this establishment;
     * each such row pairs it with one HsEmailData.
     */
    public List<HsEmailEstabelecimentoData> fromHsEmailEstabelecimento_estabelecimento_id() { return getChildren(HsEmailEstabelecimentoData.class, "estabelecimento_id"); }
}
