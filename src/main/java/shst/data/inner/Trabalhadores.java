/*
 * Maps one row of trabalhadores, which points at one estabelecimentos row and one EvoPessoaData
 * row through Integer foreign keys and holds nineteen plain columns of text, dates and integers.
 * Each value sits in the column store inherited via BaseObject and is fetched by column name.
 * Getters cast the value to the declared type: null passes through as null, and a stored value of
 * another type throws ClassCastException. Each foreign key can be read or written either as the
 * raw Integer or as the related Data object, both under the same key.
 */
package shst.data.inner;

import java.util.Date;

import shst.data.object.BaseObject;
import shst.data.outer.EstabelecimentosData;
import shst.data.outer.EvoPessoaData;

/**
 * Generated base of the table trabalhadores.
 */
public class Trabalhadores
        extends BaseObject
{
    /**
     * Twenty-one columns. to_estabelecimento_id and to_pessoa_id are the foreign keys, and the
     * accessors address them without the to_ prefix.
     */
    public static final String[] FIELD_NAMES = {
        "to_estabelecimento_id", "nome", "nome_plain", "sexo",
        "data_nascimento", "bi", "nacionalidade", "numero_mecanografico",
        "data_admissao", "categoria", "local_trabalho", "funcao_proposta",
        "data_admissao_funcao", "data_demissao", "observacoes", "perfil",
        "nif", "numero_utente", "inactivo", "actualizacao",
        "to_pessoa_id"
    };

    public Trabalhadores() {
        super("trabalhadores", FIELD_NAMES);
    }

    public Integer getEstabelecimento_id() { return (Integer) get("estabelecimento_id"); }
    public void setEstabelecimento_id(Integer estabelecimento_id) { set("estabelecimento_id", estabelecimento_id); }
    /**
     * Returns EstabelecimentosData, whose delete sets inactivo to "y" and saves instead of
     * removing the row, so the related establishment may be one flagged inactive.
     */
    public EstabelecimentosData toEstabelecimento_id() { return getRelated("estabelecimento_id", EstabelecimentosData.class); }
    public void setToEstabelecimento_id(EstabelecimentosData estabelecimento_id) { setRelated("estabelecimento_id", estabelecimento_id); }
    public String getNome() { return (String) get("nome"); }
    public void setNome(String nome) { set("nome", nome); }
    /**
     * nome_plain is a separate column from nome, and this class does not derive one from the
     * other, so each has to be set on its own.
     */
    public String getNome_plain() { return (String) get("nome_plain"); }
    public void setNome_plain(String nome_plain) { set("nome_plain", nome_plain); }
    public String getSexo() { return (String) get("sexo"); }
    public void setSexo(String sexo) { set("sexo", sexo); }
    /**
     * The date columns hold java.util.Date. data_admissao, data_admissao_funcao and data_demissao
     * are independent, and nothing here checks that one comes before another.
     */
    public Date getData_nascimento() { return (Date) get("data_nascimento"); }
    public void setData_nascimento(Date data_nascimento) { set("data_nascimento", data_nascimento); }
    /**
     * bi, nif and numero_utente are stored as String, so leading zeros are kept and no format is
     * checked here.
     */
    public String getBi() { return (String) get("bi"); }
    public void setBi(String bi) { set("bi", bi); }
    public String getNacionalidade() { return (String) get("nacionalidade"); }
    public void setNacionalidade(String nacionalidade) { set("nacionalidade", nacionalidade); }
    public String getNumero_mecanografico() { return (String) get("numero_mecanografico"); }
    public void setNumero_mecanografico(String numero_mecanografico) { set("numero_mecanografico", numero_mecanografico); }
    public Date getData_admissao() { return (Date) get("data_admissao"); }
    public void setData_admissao(Date data_admissao) { set("data_admissao", data_admissao); }
    public String getCategoria() { return (String) get("categoria"); }
    public void setCategoria(String categoria) { set("categoria", categoria); }
    public String getLocal_trabalho() { return (String) get("local_trabalho"); }
    public void setLocal_trabalho(String local_trabalho) { set("local_trabalho", local_trabalho); }
    public String getFuncao_proposta() { return (String) get("funcao_proposta"); }
    public void setFuncao_proposta(String funcao_proposta) { set("funcao_proposta", funcao_proposta); }
    public Date getData_admissao_funcao() { return (Date) get("data_admissao_funcao"); }
    public void setData_admissao_funcao(Date data_admissao_funcao) { set("data_admissao_funcao", data_admissao_funcao); }
    public Date getData_demissao() { return (Date) get("data_demissao"); }
    public void setData_demissao(Date data_demissao) { set("data_demissao", data_demissao); }
    public String getObservacoes() { return (String) get("observacoes"); }
    public void setObservacoes(String observacoes) { set("observacoes", observacoes); }
    /**
     * perfil is a bare Integer code with no related accessor.
     */
    public Integer getPerfil() { return (Integer) get("perfil"); }
    public void setPerfil(Integer perfil) { set("perfil", perfil); }
    public String getNif() { return (String) get("nif"); }
    public void setNif(String nif) { set("nif", nif); }
    public String getNumero_utente() { return (String) get("numero_utente"); }
    public void setNumero_utente(String numero_utente) { set("numero_utente", numero_utente); }
    /**
     * inactivo is a text flag. EmpresasData and EstabelecimentosData write "y" into their own
     * column of this name on delete, but this class has no delete override.
     */
    public String getInactivo() { return (String) get("inactivo"); }
    public void setInactivo(String inactivo) { set("inactivo", inactivo); }
    /**
     * actualizacao changes only through this setter; nothing in this class stamps it on save.
     */
    public Date getActualizacao() { return (Date) get("actualizacao"); }
    public void setActualizacao(Date actualizacao) { set("actualizacao", actualizacao); }
    public Integer getPessoa_id() { return (Integer) get("pessoa_id"); }
    public void setPessoa_id(Integer pessoa_id) { set("pessoa_id", pessoa_id); }
    /**
     * Same key as getPessoa_id, but returns the row as EvoPessoaData.
     */
    public EvoPessoaData toPessoa_id() { return getRelated("pessoa_id", EvoPessoaData.class); }
    public void setToPessoa_id(EvoPessoaData pessoa_id) { setRelated("pessoa_id", pessoa_id); }
}
