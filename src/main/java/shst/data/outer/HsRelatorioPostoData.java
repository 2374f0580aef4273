package shst.data.outer;

import shst.data.inner.HsRelatorioPosto;

/**
 * The label is the description.
 */
public final class HsRelatorioPostoData
        extends HsRelatorioPosto
{
    @Override
    public String toString() {
        // The description as stored, with no null guard, unlike the link classes.
        return getDescription();
    }
}
