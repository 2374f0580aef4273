/*
 * Holds one row of hs_relatorio_posto. It belongs to an HsRelatorioAreaData through area_id and
 * refers to an HsPostoData through posto_id. It is the parent of the HsRelatorioPostoRisco rows
 * that getChildren returns under posto_id. description and is_principal match the names of
 * HsPosto's columns.
 */
package shst.data.inner;

import java.util.List;

import shst.data.object.BaseObject;
import shst.data.outer.HsPostoData;
import shst.data.outer.HsRelatorioAreaData;
import shst.data.outer.HsRelatorioPostoRiscoData;

/**
 * Generated base of the table hs_relatorio_posto.
 */
public class HsRelatorioPosto
        extends BaseObject
{
    public static final String[] FIELD_NAMES = {
        "to_area_id", "to_posto_id", "description", "is_principal"
    };

    public HsRelatorioPosto() {
        super("hs_relatorio_posto", FIELD_NAMES);
    }

    public Integer getArea_id() { return (Integer) get("area_id"); }
    public void setArea_id(Integer area_id) { set("area_id", area_id); }
    /**
     * The key area_id here resolves to HsRelatorioAreaData, whereas HsPosto uses the same key for
     * HsAreaData.
     */
    public HsRelatorioAreaData toArea_id() { return getRelated("area_id", HsRelatorioAreaData.class); }
    public void setToArea_id(HsRelatorioAreaData area_id) { setRelated("area_id", area_id); }
    public Integer getPosto_id() { return (Integer) get("posto_id"); }
    public void setPosto_id(Integer posto_id) { set("posto_id", posto_id); }
    public HsPostoData toPosto_id() { return getRelated("posto_id", HsPostoData.class); }
    public void setToPosto_id(HsPostoData posto_id) { setRelated("posto_id", posto_id); }
    public String getDescription() { return (String) get("description"); }
    public void setDescription(String description) { set("description", description); }
    public Boolean getIs_principal() { return (Boolean) get("is_principal"); }
    public void setIs_principal(Boolean is_principal) { set("is_principal", is_principal); }
    /**
     * Uses posto_id, the same key that toPosto_id resolves to HsPostoData.
     */
    public List<HsRelatorioPostoRiscoData> fromHsRelatorioPostoRisco_posto_id() { return getChildren(HsRelatorioPostoRiscoData.class, "posto_id"); }
}
