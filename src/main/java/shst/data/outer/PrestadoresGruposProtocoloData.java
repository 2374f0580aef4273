package shst.data.outer;

import shst.data.inner.PrestadoresGruposProtocolo;

/**
 * Empty subclass of the generated base, kept as the place for hand-written behaviour.
 */
public final class PrestadoresGruposProtocoloData
        extends PrestadoresGruposProtocolo
{
// do not add code here!
}
