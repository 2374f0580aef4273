/*
 * Maps an hs_area row onto BaseObject: an area under one company, with a description and a
 * deleted_date, and the HsPostoData rows that point to it.
 */
package shst.data.inner;

import java.util.Date;
import java.util.List;

import shst.data.object.BaseObject;
import shst.data.outer.EmpresasData;
import shst.data.outer.HsPostoData;

/**
 * Generated base of the table hs_area.
 */
public class HsArea
        extends BaseObject
{
    public static final String[] FIELD_NAMES = {
        "to_empresa_id", "description", "deleted_date"
    };

    public HsArea() {
        super("hs_area", FIELD_NAMES);
    }

    public Integer getEmpresa_id() { return (Integer) get("empresa_id"); }
    public void setEmpresa_id(Integer empresa_id) { set("empresa_id", empresa_id); }
    public EmpresasData toEmpresa_id() { return getRelated("empresa_id", EmpresasData.class); }
    public void setToEmpresa_id(EmpresasData empresa_id) { setRelated("empresa_id", empresa_id); }
    public String getDescription() { return (String) get("description"); }
    public void setDescription(String description) { set("description", description); }
    /**
     * deleted_date is a Date column; this class only reads and writes it and filters nothing by
     * it.
     */
    public Date getDeleted_date() { return (Date) get("deleted_date"); }
    public void setDeleted_date(Date deleted_date) { set("deleted_date", deleted_date); }
    /**
     * Asks getChildren for HsPostoData rows whose area_id refers to this area.
     */
    public List<HsPostoData> fromHsPosto_area_id() { return getChildren(HsPostoData.class, "area_id"); }
}
