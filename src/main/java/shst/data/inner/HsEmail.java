/*
 * Maps an hs_email row, a single email String, onto BaseObject; establishments reach it through
 * HsEmailEstabelecimento links.
 */
package shst.data.inner;

import shst.data.object.BaseObject;

/**
 * Generated base of the table hs_email.
 */
public class HsEmail
        extends BaseObject
{
    public static final String[] FIELD_NAMES = {
        "email"
    };

    public HsEmail() {
        super("hs_email", FIELD_NAMES);
    }

    public String getEmail() { return (String) get("email"); }
    public void setEmail(String email) { set("email", email); }
}
