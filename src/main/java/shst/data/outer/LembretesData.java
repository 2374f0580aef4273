package shst.data.outer;

import shst.data.inner.Lembretes;

/**
 * Empty subclass of the generated base, kept as the place for hand-written behaviour.
 */
public final class LembretesData
        extends Lembretes
{
// do not add code here!
}
