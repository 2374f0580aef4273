/*
 * Holds one row of lembretes as flat values. Every id column (tipo, empresa, estabelecimento,
 * trabalhador and the two marcacao ids) is a plain Integer, with no object accessor in this class.
 * The row also carries a Date data, the Strings descricao and texto, enviar_email as a String, two
 * Integer periodicidade columns and deleted_date.
 */
package shst.data.inner;

import java.util.Date;

import shst.data.object.BaseObject;

/**
 * Generated base of the table lembretes.
 */
public class Lembretes
        extends BaseObject
{
    /**
     * Thirteen columns, and none carries the to_ prefix; this matches the lack of getRelated
     * accessors here.
     */
    public static final String[] FIELD_NAMES = {
        "tipo_id", "data", "descricao", "texto",
        "empresa_id", "estabelecimento_id", "trabalhador_id", "marcacao_estabelecimento_id",
        "marcacao_trabalhador_id", "enviar_email", "periodicidade_dias", "periodicidade_meses",
        "deleted_date"
    };

    public Lembretes() {
        super("lembretes", FIELD_NAMES);
    }

    public Integer getTipo_id() { return (Integer) get("tipo_id"); }
    public void setTipo_id(Integer tipo_id) { set("tipo_id", tipo_id); }
    public Date getData() { return (Date) get("data"); }
    public void setData(Date data) { set("data", data); }
    public String getDescricao() { return (String) get("descricao"); }
    public void setDescricao(String descricao) { set("descricao", descricao); }
    public String getTexto() { return (String) get("texto"); }
    public void setTexto(String texto) { set("texto", texto); }
    public Integer getEmpresa_id() { return (Integer) get("empresa_id"); }
    public void setEmpresa_id(Integer empresa_id) { set("empresa_id", empresa_id); }
    public Integer getEstabelecimento_id() { return (Integer) get("estabelecimento_id"); }
    public void setEstabelecimento_id(Integer estabelecimento_id) { set("estabelecimento_id", estabelecimento_id); }
    public Integer getTrabalhador_id() { return (Integer) get("trabalhador_id"); }
    public void setTrabalhador_id(Integer trabalhador_id) { set("trabalhador_id", trabalhador_id); }
    public Integer getMarcacao_estabelecimento_id() { return (Integer) get("marcacao_estabelecimento_id"); }
    public void setMarcacao_estabelecimento_id(Integer marcacao_estabelecimento_id) { set("marcacao_estabelecimento_id", marcacao_estabelecimento_id); }
    public Integer getMarcacao_trabalhador_id() { return (Integer) get("marcacao_trabalhador_id"); }
    public void setMarcacao_trabalhador_id(Integer marcacao_trabalhador_id) { set("marcacao_trabalhador_id", marcacao_trabalhador_id); }
    /**
     * enviar_email is typed String, so a caller testing it must compare text rather than unbox a
     * Boolean.
     */
    public String getEnviar_email() { return (String) get("enviar_email"); }
    public void setEnviar_email(String enviar_email) { set("enviar_email", enviar_email); }
    /**
     * Days and months are separate Integer columns. Each may be null, and nothing here combines
     * them into one interval.
     */
    public Integer getPeriodicidade_dias() { return (Integer) get("periodicidade_dias"); }
    public void setPeriodicidade_dias(Integer periodicidade_dias) { set("periodicidade_dias", periodicidade_dias); }
    public Integer getPeriodicidade_meses() { return (Integer) get("periodicidade_meses"); }
    public void setPeriodicidade_meses(Integer periodicidade_meses) { set("periodicidade_meses", periodicidade_meses); }
    /**
     * deleted_date is a Date that may be null; no accessor in this class filters on it.
     */
    public Date getDeleted_date() { return (Date) get("deleted_date"); }
    public void setDeleted_date(Date deleted_date) { set("deleted_date", deleted_date); }
}
