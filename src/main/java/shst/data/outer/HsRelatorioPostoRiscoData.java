package shst.data.outer;

import shst.data.inner.HsRelatorioPostoRisco;

/**
 * Link to a risk; the label is the risk's.
 */
public final class HsRelatorioPostoRiscoData
        extends HsRelatorioPostoRisco
{
    @Override
    public String toString() {
        // A row with no risk linked shows "" instead of failing on null.
        return toRisco_id() == null ? "" : toRisco_id().toString();
    }
}
