package shst.data.outer;

import shst.data.inner.HsRelatorioMedida;

/**
 * The label is the description.
 */
public final class HsRelatorioMedidaData
        extends HsRelatorioMedida
{
    @Override
    public String toString() {
        // The description as stored, with no null guard, unlike the link classes.
        return getDescription();
    }
}
