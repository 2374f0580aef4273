package shst.data.outer;

import shst.data.inner.PrtElementosProtocolo;

/**
 * Empty subclass of the generated base, kept as the place for hand-written behaviour.
 */
public final class PrtElementosProtocoloData
        extends PrtElementosProtocolo
{
// do not add code here!
}
