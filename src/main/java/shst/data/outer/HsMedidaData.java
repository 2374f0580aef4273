package shst.data.outer;

import shst.data.inner.HsMedida;

/**
 * The label is the description.
 */
public final class HsMedidaData
        extends HsMedida
{
    @Override
    public String toString() {
        // The description as stored, with no null guard, unlike the link classes.
        return getDescription();
    }
}
