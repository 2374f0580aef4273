package shst.data.outer;

import shst.data.inner.HsPosto;

/**
 * The label is the description.
 */
public final class HsPostoData
        extends HsPosto
{
    @Override
    public String toString() {
        // The description as stored, with no null guard, unlike the link classes.
        return getDescription();
    }
}
