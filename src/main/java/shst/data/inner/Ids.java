package shst.data.inner;

import shst.data.object.BaseObject;

/**
 * Generated base of the table ids.
 */
public class Ids
        extends BaseObject
{
    /**
     * No columns are declared, so the base class receives an empty field list.
     */
    public static final String[] FIELD_NAMES = {};

    public Ids() {
        super("ids", FIELD_NAMES);
    }


}
