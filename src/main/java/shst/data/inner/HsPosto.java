/*
 * Holds one row of hs_posto. Its area is kept both as a raw Integer under area_id and as an
 * HsAreaData reached through getRelated on that same key. getChildren lists the HsPostoRisco and
 * HsPostoEstabelecimento rows under posto_id. Values live in the BaseObject keyed by name, so each
 * getter casts whatever get returns.
 */
package shst.data.inner;

import java.util.Date;
import java.util.List;

import shst.data.object.BaseObject;
import shst.data.outer.HsAreaData;
import shst.data.outer.HsPostoEstabelecimentoData;
import shst.data.outer.HsPostoRiscoData;

/**
 * Generated base of the table hs_posto.
 */
public class HsPosto
        extends BaseObject
{
    public static final String[] FIELD_NAMES = {
        "to_area_id", "description", "is_principal", "deleted_date"
    };

    public HsPosto() {
        super("hs_posto", FIELD_NAMES);
    }

    public Integer getArea_id() { return (Integer) get("area_id"); }
    public void setArea_id(Integer area_id) { set("area_id", area_id); }
    public HsAreaData toArea_id() { return getRelated("area_id", HsAreaData.class); }
    public void setToArea_id(HsAreaData area_id) { setRelated("area_id", area_id); }
    public String getDescription() { return (String) get("description"); }
    public void setDescription(String description) { set("description", description); }
    public Boolean getIs_principal() { return (Boolean) get("is_principal"); }
    public void setIs_principal(Boolean is_principal) { set("is_principal", is_principal); }
    /**
     * deleted_date comes back as a Date; a null from get passes through the cast as null.
     */
    public Date getDeleted_date() { return (Date) get("deleted_date"); }
    public void setDeleted_date(Date deleted_date) { set("deleted_date", deleted_date); }
    /**
     * Each call goes to getChildren with the child class and the key posto_id.
     */
    public List<HsPostoRiscoData> fromHsPostoRisco_posto_id() { return getChildren(HsPostoRiscoData.class, "posto_id"); }
    public List<HsPostoEstabelecimentoData> fromHsPostoEstabelecimento_posto_id() { return getChildren(HsPostoEstabelecimentoData.class, "posto_id"); }
}
