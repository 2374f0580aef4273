package shst.data.outer;

import shst.data.inner.HsRelatorioArea;

/**
 * The label is the description.
 */
public final class HsRelatorioAreaData
        extends HsRelatorioArea
{
    @Override
    public String toString() {
        // The description as stored, with no null guard, unlike the link classes.
        return getDescription();
    }
}
