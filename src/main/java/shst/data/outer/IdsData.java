package shst.data.outer;

import shst.data.inner.Ids;

/**
 * Empty subclass of the generated base, kept as the place for hand-written behaviour.
 */
public final class IdsData
        extends Ids
{
// do not add code here!
}
