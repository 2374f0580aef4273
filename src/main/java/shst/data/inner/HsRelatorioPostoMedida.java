/*
 * Holds one row of hs_relatorio_posto_medida, joining an HsRelatorioPostoData and an
 * HsRelatorioMedidaData and carrying the Boolean is_plano_actuacao. Each id has an Integer
 * accessor pair and an object pair through getRelated and setRelated on the same key.
 */
package shst.data.inner;

import shst.data.object.BaseObject;
import shst.data.outer.HsRelatorioMedidaData;
import shst.data.outer.HsRelatorioPostoData;

/**
 * Generated base of the table hs_relatorio_posto_medida.
 */
public class HsRelatorioPostoMedida
        extends BaseObject
{
    public static final String[] FIELD_NAMES = {
        "to_posto_id", "to_medida_id", "is_plano_actuacao"
    };

    public HsRelatorioPostoMedida() {
        super("hs_relatorio_posto_medida", FIELD_NAMES);
    }

    public Integer getPosto_id() { return (Integer) get("posto_id"); }
    public void setPosto_id(Integer posto_id) { set("posto_id", posto_id); }
    public HsRelatorioPostoData toPosto_id() { return getRelated("posto_id", HsRelatorioPostoData.class); }
    public void setToPosto_id(HsRelatorioPostoData posto_id) { setRelated("posto_id", posto_id); }
    public Integer getMedida_id() { return (Integer) get("medida_id"); }
    public void setMedida_id(Integer medida_id) { set("medida_id", medida_id); }
    public HsRelatorioMedidaData toMedida_id() { return getRelated("medida_id", HsRelatorioMedidaData.class); }
    public void setToMedida_id(HsRelatorioMedidaData medida_id) { setRelated("medida_id", medida_id); }
    /**
     * Returns a Boolean wrapper that may be null, so unboxing it straight into a boolean would
     * throw NullPointerException.
     */
    public Boolean getIs_plano_actuacao() { return (Boolean) get("is_plano_actuacao"); }
    public void setIs_plano_actuacao(Boolean is_plano_actuacao) { set("is_plano_actuacao", is_plano_actuacao); }
}
