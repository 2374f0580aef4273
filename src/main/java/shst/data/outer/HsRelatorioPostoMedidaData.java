package shst.data.outer;

import shst.data.inner.HsRelatorioPostoMedida;

/**
 * Link to a measure; the label is the measure's.
 */
public final class HsRelatorioPostoMedidaData
        extends HsRelatorioPostoMedida
{
    @Override
    public String toString() {
        // A row with no measure linked shows "" instead of failing on null.
        return toMedida_id() == null ? "" : toMedida_id().toString();
    }
}
