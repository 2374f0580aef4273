package shst.data.outer;

import shst.data.inner.HsRelatorioRisco;

/**
 * The label is the description.
 */
public final class HsRelatorioRiscoData
        extends HsRelatorioRisco
{
    @Override
    public String toString() {
        // The description as stored, with no null guard, unlike the link classes.
        return getDescription();
    }
}
