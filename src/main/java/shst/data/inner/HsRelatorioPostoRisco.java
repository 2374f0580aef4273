/*
 * Holds one row of hs_relatorio_posto_risco, linking an HsRelatorioPostoData to an
 * HsRelatorioRiscoData and to an HsRelatorioRiscoValorQualitativoData. It also holds two Integer
 * values, probabilidade and severidade. Each of the three links has an Integer pair and a
 * getRelated/setRelated pair on one key, while the two numbers are plain values. Nothing in this
 * class combines probabilidade and severidade.
 */
package shst.data.inner;

import shst.data.object.BaseObject;
import shst.data.outer.HsRelatorioPostoData;
import shst.data.outer.HsRelatorioRiscoData;
import shst.data.outer.HsRelatorioRiscoValorQualitativoData;

/**
 * Generated base of the table hs_relatorio_posto_risco.
 */
public class HsRelatorioPostoRisco
        extends BaseObject
{
    /**
     * The three to_ prefixed entries are the columns with object accessors; probabilidade and
     * severidade appear without the prefix.
     */
    public static final String[] FIELD_NAMES = {
        "to_posto_id", "to_risco_id", "to_valor_qualitativo_id", "probabilidade",
        "severidade"
    };

    public HsRelatorioPostoRisco() {
        super("hs_relatorio_posto_risco", FIELD_NAMES);
    }

    public Integer getPosto_id() { return (Integer) get("posto_id"); }
    public void setPosto_id(Integer posto_id) { set("posto_id", posto_id); }
    public HsRelatorioPostoData toPosto_id() { return getRelated("posto_id", HsRelatorioPostoData.class); }
    public void setToPosto_id(HsRelatorioPostoData posto_id) { setRelated("posto_id", posto_id); }
    public Integer getRisco_id() { return (Integer) get("risco_id"); }
    public void setRisco_id(Integer risco_id) { set("risco_id", risco_id); }
    public HsRelatorioRiscoData toRisco_id() { return getRelated("risco_id", HsRelatorioRiscoData.class); }
    public void setToRisco_id(HsRelatorioRiscoData risco_id) { setRelated("risco_id", risco_id); }
    /**
     * valor_qualitativo_id resolves to an HsRelatorioRiscoValorQualitativoData, a row whose only
     * column is description.
     */
    public Integer getValor_qualitativo_id() { return (Integer) get("valor_qualitativo_id"); }
    public void setValor_qualitativo_id(Integer valor_qualitativo_id) { set("valor_qualitativo_id", valor_qualitativo_id); }
    public HsRelatorioRiscoValorQualitativoData toValor_qualitativo_id() { return getRelated("valor_qualitativo_id", HsRelatorioRiscoValorQualitativoData.class); }
    public void setToValor_qualitativo_id(HsRelatorioRiscoValorQualitativoData valor_qualitativo_id) { setRelated("valor_qualitativo_id", valor_qualitativo_id); }
    /**
     * Returned as an Integer that may be null; this class checks no range, so the value passed to
     * setProbabilidade goes straight to set.
     */
    public Integer getProbabilidade() { return (Integer) get("probabilidade"); }
    public void setProbabilidade(Integer probabilidade) { set("probabilidade", probabilidade); }
    public Integer getSeveridade() { return (Integer) get("severidade"); }
    public void setSeveridade(Integer severidade) { set("severidade", severidade); }
}
