/*
 * Holds one row of image: a name and the raw bytes of image_data, both stored and read by name
 * through BaseObject. getImage_data casts the stored value to byte[] and yields null when nothing
 * is stored.
 */
package shst.data.inner;

import shst.data.object.BaseObject;

/**
 * Generated base of the table image.
 */
public class Image
        extends BaseObject
{
    public static final String[] FIELD_NAMES = {
        "name", "image_data"
    };

    public Image() {
        super("image", FIELD_NAMES);
    }

    public String getName() { return (String) get("name"); }
    public void setName(String name) { set("name", name); }
    public byte[] getImage_data() { return (byte[]) get("image_data"); }
    public void setImage_data(byte[] image_data) { set("image_data", image_data); }
}
