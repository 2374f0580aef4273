package shst.data.outer;

import shst.data.inner.HsRiscoEmpresa;

/**
 * Link to a risk; the label is the risk's.
 */
public final class HsRiscoEmpresaData
        extends HsRiscoEmpresa
{
    @Override
    public String toString() {
        // A row with no risk linked shows "" instead of failing on null.
        return toRisco_id() == null ? "" : toRisco_id().toString();
    }
}
