/*
 * Shows an Image record by its name, or an empty string when none is set.
 */
package shst.data.outer;

import shst.data.inner.Image;

public final class ImageData
        extends Image
{
    @Override
    public String toString() {
        return getName() == null ? "" : getName();
    }
}
