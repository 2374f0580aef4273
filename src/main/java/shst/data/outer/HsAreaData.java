package shst.data.outer;

import shst.data.inner.HsArea;

/**
 * The label is the description.
 */
public final class HsAreaData
        extends HsArea
{
    @Override
    public String toString() {
        // The description as stored, with no null guard, unlike the link classes.
        return getDescription();
    }
}
