/*
 * Holds one record of this package as plain mutable fields, with a getter and a setter for each
 * and no checks on any value. The IDs and periodicity values are nullable Integers, so any of them
 * may be absent, while enviarEmail is a primitive boolean. The fields are protected, so subclasses
 * can read and write them directly as well as through the accessors.
 */
package shst.lembretes;

import java.util.Date;

public class Lembrete {

    /**
     * Nullable like every Integer here; nothing in this class requires it to be set.
     */
    protected Integer id;
    protected Integer tipoID;
    protected Date data;
    protected String descricao;
    protected String texto;
    /**
     * The empresa, estabelecimento and trabalhador links are independent, and nothing here
     * requires exactly one of them, so several or none may be set.
     */
    protected Integer empresaID;
    protected Integer estabelecimentoID;
    protected Integer trabalhadorID;
    /**
     * Like the links above, these two marcacao IDs may each be null or set together.
     */
    protected Integer marcacaoEstabelecimentoID;
    protected Integer marcacaoTrabalhadorID;
    /**
     * Primitive, so it can never be null, unlike the Integer and Date fields.
     */
    protected boolean enviarEmail;
    /**
     * Day and month periodicity are stored separately; neither is checked for sign, and both may
     * be set at once.
     */
    protected Integer periodicidadeDias;
    protected Integer periodicidadeMeses;
    /**
     * The consulta and exame data IDs are also unchecked and may both be null.
     */
    protected Integer consultaDataID;
    protected Integer exameDataID;

    /**
     * Assigns every field through its setter, in declaration order. A subclass that overrides a
     * setter therefore has it called during this constructor, before the subclass's own field
     * initializers have run.
     */
    public Lembrete(Integer id, Integer tipoID, Date data, String descricao, String texto,
            Integer empresaID, Integer estabelecimentoID, Integer trabalhadorID,
            Integer marcacaoEstabelecimentoID, Integer marcacaoTrabalhadorID,
            boolean enviarEmail, Integer periodicidadeDias, Integer periodicidadeMeses,
            Integer consultaDataID, Integer exameDataID) {

        this.setId(id);
        this.setTipoID(tipoID);
        this.setData(data);
        this.setDescricao(descricao);
        this.setTexto(texto);
        this.setEmpresaID(empresaID);
        this.setEstabelecimentoID(estabelecimentoID);
        this.setTrabalhadorID(trabalhadorID);
        this.setMarcacaoEstabelecimentoID(marcacaoEstabelecimentoID);
        this.setMarcacaoTrabalhadorID(marcacaoTrabalhadorID);
        this.setEnviarEmail(enviarEmail);
        this.setPeriodicidadeDias(periodicidadeDias);
        this.setPeriodicidadeMeses(periodicidadeMeses);
        this.setConsultaDataID(consultaDataID);
        this.setExameDataID(exameDataID);
    }

    public Integer getTipoID() {
        return tipoID;
    }

    public void setTipoID(Integer tipoID) {
        this.tipoID = tipoID;
    }

    /**
     * Returns the stored Date object itself, so a caller that changes it also changes this
     * record's date.
     */
    public Date getData() {
        return data;
    }

    /**
     * Keeps a reference to the caller's Date object rather than a copy.
     */
    public void setData(Date data) {
        this.data = data;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public String getTexto() {
        return texto;
    }

    public void setTexto(String texto) {
        this.texto = texto;
    }

    public Integer getEmpresaID() {
        return empresaID;
    }

    public void setEmpresaID(Integer empresaID) {
        this.empresaID = empresaID;
    }

    public Integer getEstabelecimentoID() {
        return estabelecimentoID;
    }

    public void setEstabelecimentoID(Integer estabelecimentoID) {
        this.estabelecimentoID = estabelecimentoID;
    }

    public Integer getTrabalhadorID() {
        return trabalhadorID;
    }

    public void setTrabalhadorID(Integer trabalhadorID) {
        this.trabalhadorID = trabalhadorID;
    }

    public Integer getMarcacaoEstabelecimentoID() {
        return marcacaoEstabelecimentoID;
    }

    public void setMarcacaoEstabelecimentoID(Integer marcacaoEstabelecimentoID) {
        this.marcacaoEstabelecimentoID = marcacaoEstabelecimentoID;
    }

    public Integer getMarcacaoTrabalhadorID() {
        return marcacaoTrabalhadorID;
    }

    public void setMarcacaoTrabalhadorID(Integer marcacaoTrabalhadorID) {
        this.marcacaoTrabalhadorID = marcacaoTrabalhadorID;
    }

    public boolean isEnviarEmail() {
        return enviarEmail;
    }

    /**
     * The constructor also sets this flag, so its value always comes from a caller.
     */
    public void setEnviarEmail(boolean enviarEmail) {
        this.enviarEmail = enviarEmail;
    }

    public Integer getPeriodicidadeDias() {
        return periodicidadeDias;
    }

    public void setPeriodicidadeDias(Integer periodicidadeDias) {
        this.periodicidadeDias = periodicidadeDias;
    }

    public Integer getPeriodicidadeMeses() {
        return periodicidadeMeses;
    }

    public void setPeriodicidadeMeses(Integer periodicidadeMeses) {
        this.periodicidadeMeses = periodicidadeMeses;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setConsultaDataID(Integer consultaDataID) {
        this.consultaDataID = consultaDataID;
    }

    public void setExameDataID(Integer exameDataID) {
        this.exameDataID = exameDataID;
    }

    public Integer getConsultaDataID() {
        return consultaDataID;
    }

    public Integer getExameDataID() {
        return exameDataID;
    }

}
