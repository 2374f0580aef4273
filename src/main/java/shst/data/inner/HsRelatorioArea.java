/*
 * Holds one row of hs_relatorio_area, sitting between an HsRelatorioData parent and the
 * HsRelatorioPosto rows listed by getChildren. It also points to an HsAreaData, and keeps a
 * description and an Integer ordem stored by name. Both toArea_id and the child lookup use the key
 * area_id.
 */
package shst.data.inner;

import java.util.List;

import shst.data.object.BaseObject;
import shst.data.outer.HsAreaData;
import shst.data.outer.HsRelatorioData;
import shst.data.outer.HsRelatorioPostoData;

/**
 * Generated base of the table hs_relatorio_area.
 */
public class HsRelatorioArea
        extends BaseObject
{
    public static final String[] FIELD_NAMES = {
        "to_relatorio_id", "to_area_id", "description", "ordem"
    };

    public HsRelatorioArea() {
        super("hs_relatorio_area", FIELD_NAMES);
    }

    public Integer getRelatorio_id() { return (Integer) get("relatorio_id"); }
    public void setRelatorio_id(Integer relatorio_id) { set("relatorio_id", relatorio_id); }
    public HsRelatorioData toRelatorio_id() { return getRelated("relatorio_id", HsRelatorioData.class); }
    public void setToRelatorio_id(HsRelatorioData relatorio_id) { setRelated("relatorio_id", relatorio_id); }
    public Integer getArea_id() { return (Integer) get("area_id"); }
    public void setArea_id(Integer area_id) { set("area_id", area_id); }
    public HsAreaData toArea_id() { return getRelated("area_id", HsAreaData.class); }
    public void setToArea_id(HsAreaData area_id) { setRelated("area_id", area_id); }
    public String getDescription() { return (String) get("description"); }
    public void setDescription(String description) { set("description", description); }
    /**
     * ordem is an Integer and may come back null, so code that sorts by it must handle that.
     */
    public Integer getOrdem() { return (Integer) get("ordem"); }
    public void setOrdem(Integer ordem) { set("ordem", ordem); }
    /**
     * Passes area_id, the same key that toArea_id reads, to getChildren to get
     * HsRelatorioPostoData rows.
     */
    public List<HsRelatorioPostoData> fromHsRelatorioPosto_area_id() { return getChildren(HsRelatorioPostoData.class, "area_id"); }
}
