/*
 * Holds one row of hs_posto_estabelecimento, pairing a posto with an estabelecimento. Each link
 * has two accessor pairs on one key. The Integer pair reads and writes the stored id, and the to
 * pair goes through getRelated and setRelated for the HsPostoData or EstabelecimentosData object.
 */
package shst.data.inner;

import shst.data.object.BaseObject;
import shst.data.outer.EstabelecimentosData;
import shst.data.outer.HsPostoData;

/**
 * Generated base of the table hs_posto_estabelecimento.
 */
public class HsPostoEstabelecimento
        extends BaseObject
{
    public static final String[] FIELD_NAMES = {
        "to_posto_id", "to_estabelecimento_id"
    };

    public HsPostoEstabelecimento() {
        super("hs_posto_estabelecimento", FIELD_NAMES);
    }

    /**
     * Returns null when nothing is stored; a non-Integer value under posto_id would make the cast
     * throw ClassCastException.
     */
    public Integer getPosto_id() { return (Integer) get("posto_id"); }
    public void setPosto_id(Integer posto_id) { set("posto_id", posto_id); }
    public HsPostoData toPosto_id() { return getRelated("posto_id", HsPostoData.class); }
    public void setToPosto_id(HsPostoData posto_id) { setRelated("posto_id", posto_id); }
    public Integer getEstabelecimento_id() { return (Integer) get("estabelecimento_id"); }
    public void setEstabelecimento_id(Integer estabelecimento_id) { set("estabelecimento_id", estabelecimento_id); }
    public EstabelecimentosData toEstabelecimento_id() { return getRelated("estabelecimento_id", EstabelecimentosData.class); }
    public void setToEstabelecimento_id(EstabelecimentosData estabelecimento_id) { setRelated("estabelecimento_id", estabelecimento_id); }
}
