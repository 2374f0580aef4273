package shst.data.outer;

import shst.data.inner.HsRisco;

/**
 * The label is the description.
 */
public final class HsRiscoData
        extends HsRisco
{
    @Override
    public String toString() {
        // The description as stored, with no null guard, unlike the link classes.
        return getDescription();
    }
}
