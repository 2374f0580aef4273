package shst.data.outer;

import shst.data.inner.TiposExamesComp;

/**
 * Empty subclass of the generated base, kept as the place for hand-written behaviour.
 */
public final class TiposExamesCompData
        extends TiposExamesComp
{
// do not add code here!
}
