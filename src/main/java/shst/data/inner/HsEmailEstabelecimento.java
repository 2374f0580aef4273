/*
 * Maps one hs_email_estabelecimento row onto BaseObject, pairing an EstabelecimentosData with an
 * HsEmailData, so one establishment can list several emails through its children list in
 * Estabelecimentos.
 */
package shst.data.inner;

import shst.data.object.BaseObject;
import shst.data.outer.EstabelecimentosData;
import shst.data.outer.HsEmailData;

/**
 * Generated base of the table hs_email_estabelecimento.
 */
public class HsEmailEstabelecimento
        extends BaseObject
{
    public static final String[] FIELD_NAMES = {
        "to_estabelecimento_id", "to_email_id"
    };

    public HsEmailEstabelecimento() {
        super("hs_email_estabelecimento", FIELD_NAMES);
    }

    /**
     * Each side has an Integer getter and setter for the raw id and a to... pair that resolves or
     * sets the related object under that same key.
     */
    public Integer getEstabelecimento_id() { return (Integer) get("estabelecimento_id"); }
    public void setEstabelecimento_id(Integer estabelecimento_id) { set("estabelecimento_id", estabelecimento_id); }
    public EstabelecimentosData toEstabelecimento_id() { return getRelated("estabelecimento_id", EstabelecimentosData.class); }
    public void setToEstabelecimento_id(EstabelecimentosData estabelecimento_id) { setRelated("estabelecimento_id", estabelecimento_id); }
    public Integer getEmail_id() { return (Integer) get("email_id"); }
    public void setEmail_id(Integer email_id) { set("email_id", email_id); }
    public HsEmailData toEmail_id() { return getRelated("email_id", HsEmailData.class); }
    public void setToEmail_id(HsEmailData email_id) { setRelated("email_id", email_id); }
}
