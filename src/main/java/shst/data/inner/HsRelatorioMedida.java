/*
 * Holds one row of hs_relatorio_medida, owned by an HsRelatorioRiscoData through risco_id and
 * referring to an HsMedidaData through medida_id. Its description and requesitos_legais columns
 * have the same names as HsMedida's two String columns, and deleted_date is kept as a Date.
 * getChildren lists the HsRelatorioPostoMedida rows under medida_id.
 */
package shst.data.inner;

import java.util.Date;
import java.util.List;

import shst.data.object.BaseObject;
import shst.data.outer.HsMedidaData;
import shst.data.outer.HsRelatorioPostoMedidaData;
import shst.data.outer.HsRelatorioRiscoData;

/**
 * Generated base of the table hs_relatorio_medida.
 */
public class HsRelatorioMedida
        extends BaseObject
{
    /**
     * Five columns; the two to_ entries are the ones that also have getRelated accessors.
     */
    public static final String[] FIELD_NAMES = {
        "to_risco_id", "to_medida_id", "description", "requesitos_legais",
        "deleted_date"
    };

    public HsRelatorioMedida() {
        super("hs_relatorio_medida", FIELD_NAMES);
    }

    public Integer getRisco_id() { return (Integer) get("risco_id"); }
    public void setRisco_id(Integer risco_id) { set("risco_id", risco_id); }
    /**
     * The related type is HsRelatorioRiscoData, not HsRiscoData, even though the key risco_id is
     * the same one HsRiscoMedida uses.
     */
    public HsRelatorioRiscoData toRisco_id() { return getRelated("risco_id", HsRelatorioRiscoData.class); }
    public void setToRisco_id(HsRelatorioRiscoData risco_id) { setRelated("risco_id", risco_id); }
    public Integer getMedida_id() { return (Integer) get("medida_id"); }
    public void setMedida_id(Integer medida_id) { set("medida_id", medida_id); }
    public HsMedidaData toMedida_id() { return getRelated("medida_id", HsMedidaData.class); }
    public void setToMedida_id(HsMedidaData medida_id) { setRelated("medida_id", medida_id); }
    public String getDescription() { return (String) get("description"); }
    public void setDescription(String description) { set("description", description); }
    public String getRequesitos_legais() { return (String) get("requesitos_legais"); }
    public void setRequesitos_legais(String requesitos_legais) { set("requesitos_legais", requesitos_legais); }
    public Date getDeleted_date() { return (Date) get("deleted_date"); }
    public void setDeleted_date(Date deleted_date) { set("deleted_date", deleted_date); }
    public List<HsRelatorioPostoMedidaData> fromHsRelatorioPostoMedida_medida_id() { return getChildren(HsRelatorioPostoMedidaData.class, "medida_id"); }
}
