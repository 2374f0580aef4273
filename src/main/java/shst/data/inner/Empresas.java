/*
 * Maps one empresas row onto BaseObject, whose name-keyed storage backs each accessor here. Plain
 * columns get a getter that casts the stored value and a setter that stores it; reference columns
 * add to... methods that go through getRelated and setRelated, and from... methods list child rows
 * through getChildren by the child's column that points back here. A value of the wrong Java type
 * under a key makes its getter throw ClassCastException, while null casts to null.
 */
package shst.data.inner;

import java.util.Date;
import java.util.List;

import shst.data.object.BaseObject;
import shst.data.outer.ContactosData;
import shst.data.outer.HsAreaData;
import shst.data.outer.HsLegislacaoEmpresaData;
import shst.data.outer.HsNormalizacaoEmpresaData;
import shst.data.outer.HsRiscoEmpresaData;
import shst.data.outer.ImageData;
import shst.data.outer.PrtElementosProtocoloData;

/**
 * Generated base of the table empresas.
 */
public class Empresas
        extends BaseObject
{
    /**
     * Column names passed to BaseObject together with the table name empresas; the date, Integer
     * and Boolean columns among them are read back with the casts in the getters below.
     */
    public static final String[] FIELD_NAMES = {
        "designacao_social", "designacao_social_plain", "inactivo", "morada",
        "codigo_postal", "localidade", "distrito", "concelho",
        "data_proposta", "data_aceitacao", "inicio_contrato", "duracao",
        "data_cancelamento", "data_envio_contrato", "data_recepcao_contrato", "data_envio_idict",
        "data_relatorio_anual", "codigo_relatorio_unico", "codigo_1", "codigo_2",
        "codigo_3", "cae", "actividade", "contribuinte",
        "seguranca_social", "servico_saude_tipo", "servico_higiene_tipo", "servico_saude_designacao",
        "servico_higiene_designacao", "a_consultas", "a_exames", "b_consultas",
        "b_exames", "to_contacto_1", "to_contacto_2", "to_empresa_logo_id",
        "imprimir_tabela_alargada"
    };

    /**
     * Passes the table name and column list to BaseObject, which keys the values by those names.
     */
    public Empresas() {
        super("empresas", FIELD_NAMES);
    }

    /**
     * designacao_social is the name shown by the company search, which filters on
     * plain(designacao_social) and orders by designacao_social_plain.
     */
    public String getDesignacao_social() { return (String) get("designacao_social"); }
    public void setDesignacao_social(String designacao_social) { set("designacao_social", designacao_social); }
    /**
     * Kept as its own column; the company search sorts on it, so a row whose plain value is not
     * kept in step with designacao_social sorts under the old name.
     */
    public String getDesignacao_social_plain() { return (String) get("designacao_social_plain"); }
    public void setDesignacao_social_plain(String designacao_social_plain) { set("designacao_social_plain", designacao_social_plain); }
    /**
     * A String flag, not a Boolean; the company search leaves out rows whose value is 'y'.
     */
    public String getInactivo() { return (String) get("inactivo"); }
    public void setInactivo(String inactivo) { set("inactivo", inactivo); }
    public String getMorada() { return (String) get("morada"); }
    public void setMorada(String morada) { set("morada", morada); }
    public String getCodigo_postal() { return (String) get("codigo_postal"); }
    public void setCodigo_postal(String codigo_postal) { set("codigo_postal", codigo_postal); }
    public String getLocalidade() { return (String) get("localidade"); }
    public void setLocalidade(String localidade) { set("localidade", localidade); }
    public String getDistrito() { return (String) get("distrito"); }
    public void setDistrito(String distrito) { set("distrito", distrito); }
    public String getConcelho() { return (String) get("concelho"); }
    public void setConcelho(String concelho) { set("concelho", concelho); }
    /**
     * Date columns cast to java.util.Date, so a java.sql.Date or Timestamp value passes the cast
     * as well, being a subclass.
     */
    public Date getData_proposta() { return (Date) get("data_proposta"); }
    public void setData_proposta(Date data_proposta) { set("data_proposta", data_proposta); }
    public Date getData_aceitacao() { return (Date) get("data_aceitacao"); }
    public void setData_aceitacao(Date data_aceitacao) { set("data_aceitacao", data_aceitacao); }
    public Date getInicio_contrato() { return (Date) get("inicio_contrato"); }
    public void setInicio_contrato(Date inicio_contrato) { set("inicio_contrato", inicio_contrato); }
    /**
     * duracao is an Integer, so callers unboxing it to int get a NullPointerException when the
     * stored value is null.
     */
    public Integer getDuracao() { return (Integer) get("duracao"); }
    public void setDuracao(Integer duracao) { set("duracao", duracao); }
    public Date getData_cancelamento() { return (Date) get("data_cancelamento"); }
    public void setData_cancelamento(Date data_cancelamento) { set("data_cancelamento", data_cancelamento); }
    public Date getData_envio_contrato() { return (Date) get("data_envio_contrato"); }
    public void setData_envio_contrato(Date data_envio_contrato) { set("data_envio_contrato", data_envio_contrato); }
    public Date getData_recepcao_contrato() { return (Date) get("data_recepcao_contrato"); }
    public void setData_recepcao_contrato(Date data_recepcao_contrato) { set("data_recepcao_contrato", data_recepcao_contrato); }
    public Date getData_envio_idict() { return (Date) get("data_envio_idict"); }
    public void setData_envio_idict(Date data_envio_idict) { set("data_envio_idict", data_envio_idict); }
    public Date getData_relatorio_anual() { return (Date) get("data_relatorio_anual"); }
    public void setData_relatorio_anual(Date data_relatorio_anual) { set("data_relatorio_anual", data_relatorio_anual); }
    public String getCodigo_relatorio_unico() { return (String) get("codigo_relatorio_unico"); }
    public void setCodigo_relatorio_unico(String codigo_relatorio_unico) { set("codigo_relatorio_unico", codigo_relatorio_unico); }
    public String getCodigo_1() { return (String) get("codigo_1"); }
    public void setCodigo_1(String codigo_1) { set("codigo_1", codigo_1); }
    public String getCodigo_2() { return (String) get("codigo_2"); }
    public void setCodigo_2(String codigo_2) { set("codigo_2", codigo_2); }
    public String getCodigo_3() { return (String) get("codigo_3"); }
    public void setCodigo_3(String codigo_3) { set("codigo_3", codigo_3); }
    public String getCae() { return (String) get("cae"); }
    public void setCae(String cae) { set("cae", cae); }
    public String getActividade() { return (String) get("actividade"); }
    public void setActividade(String actividade) { set("actividade", actividade); }
    public String getContribuinte() { return (String) get("contribuinte"); }
    public void setContribuinte(String contribuinte) { set("contribuinte", contribuinte); }
    public String getSeguranca_social() { return (String) get("seguranca_social"); }
    public void setSeguranca_social(String seguranca_social) { set("seguranca_social", seguranca_social); }
    /**
     * The two servico_..._tipo columns are Integers, while their matching _designacao columns are
     * free Strings.
     */
    public Integer getServico_saude_tipo() { return (Integer) get("servico_saude_tipo"); }
    public void setServico_saude_tipo(Integer servico_saude_tipo) { set("servico_saude_tipo", servico_saude_tipo); }
    public Integer getServico_higiene_tipo() { return (Integer) get("servico_higiene_tipo"); }
    public void setServico_higiene_tipo(Integer servico_higiene_tipo) { set("servico_higiene_tipo", servico_higiene_tipo); }
    public String getServico_saude_designacao() { return (String) get("servico_saude_designacao"); }
    public void setServico_saude_designacao(String servico_saude_designacao) { set("servico_saude_designacao", servico_saude_designacao); }
    public String getServico_higiene_designacao() { return (String) get("servico_higiene_designacao"); }
    public void setServico_higiene_designacao(String servico_higiene_designacao) { set("servico_higiene_designacao", servico_higiene_designacao); }
    /**
     * a_consultas through b_exames are typed as String, not as numbers; they must be parsed before
     * any arithmetic.
     */
    public String getA_consultas() { return (String) get("a_consultas"); }
    public void setA_consultas(String a_consultas) { set("a_consultas", a_consultas); }
    public String getA_exames() { return (String) get("a_exames"); }
    public void setA_exames(String a_exames) { set("a_exames", a_exames); }
    public String getB_consultas() { return (String) get("b_consultas"); }
    public void setB_consultas(String b_consultas) { set("b_consultas", b_consultas); }
    public String getB_exames() { return (String) get("b_exames"); }
    public void setB_exames(String b_exames) { set("b_exames", b_exames); }
    /**
     * getContacto_1 returns the raw Integer under contacto_1; toContacto_1 instead asks BaseObject
     * for the related ContactosData under the same key.
     */
    public Integer getContacto_1() { return (Integer) get("contacto_1"); }
    public void setContacto_1(Integer contacto_1) { set("contacto_1", contacto_1); }
    public ContactosData toContacto_1() { return getRelated("contacto_1", ContactosData.class); }
    /**
     * Hands the whole ContactosData to setRelated under contacto_1, the key setContacto_1 writes
     * as a bare id.
     */
    public void setToContacto_1(ContactosData contacto_1) { setRelated("contacto_1", contacto_1); }
    public Integer getContacto_2() { return (Integer) get("contacto_2"); }
    public void setContacto_2(Integer contacto_2) { set("contacto_2", contacto_2); }
    /**
     * Same pairing as contacto_1, for the second contact; both resolve to ContactosData.
     */
    public ContactosData toContacto_2() { return getRelated("contacto_2", ContactosData.class); }
    public void setToContacto_2(ContactosData contacto_2) { setRelated("contacto_2", contacto_2); }
    public Integer getEmpresa_logo_id() { return (Integer) get("empresa_logo_id"); }
    public void setEmpresa_logo_id(Integer empresa_logo_id) { set("empresa_logo_id", empresa_logo_id); }
    /**
     * The logo reference resolves to ImageData through getRelated under empresa_logo_id.
     */
    public ImageData toEmpresa_logo_id() { return getRelated("empresa_logo_id", ImageData.class); }
    public void setToEmpresa_logo_id(ImageData empresa_logo_id) { setRelated("empresa_logo_id", empresa_logo_id); }
    /**
     * Boolean, unlike the String inactivo flag; unboxing a null value to boolean throws
     * NullPointerException.
     */
    public Boolean getImprimir_tabela_alargada() { return (Boolean) get("imprimir_tabela_alargada"); }
    public void setImprimir_tabela_alargada(Boolean imprimir_tabela_alargada) { set("imprimir_tabela_alargada", imprimir_tabela_alargada); }
    /**
     * Each from... method asks getChildren for rows of the given class whose empresa_id column
     * refers to this company; the child class and column are the only inputs.
     */
    public List<PrtElementosProtocoloData> fromPrtElementosProtocolo_empresa_id() { return getChildren(PrtElementosProtocoloData.class, "empresa_id"); }
    /**
     * HsArea keeps this link as empresa_id, read back there through toEmpresa_id.
     */
    public List<HsAreaData> fromHsArea_empresa_id() { return getChildren(HsAreaData.class, "empresa_id"); }
    /**
     * HsRiscoEmpresaData children, looked up by their empresa_id.
     */
    public List<HsRiscoEmpresaData> fromHsRiscoEmpresa_empresa_id() { return getChildren(HsRiscoEmpresaData.class, "empresa_id"); }
    /**
     * HsLegislacaoEmpresa rows link here the same way and reach this company back through their
     * toEmpresa_id.
     */
    public List<HsLegislacaoEmpresaData> fromHsLegislacaoEmpresa_empresa_id() { return getChildren(HsLegislacaoEmpresaData.class, "empresa_id"); }
    public List<HsNormalizacaoEmpresaData> fromHsNormalizacaoEmpresa_empresa_id() { return getChildren(HsNormalizacaoEmpresaData.class, "empresa_id"); }
}
