/*
 * Displays a PrtTiposElementosProtocolo record by its descricao, passing a null descricao through.
 */
package shst.data.outer;

import shst.data.inner.PrtTiposElementosProtocolo;

public final class PrtTiposElementosProtocoloData
        extends PrtTiposElementosProtocolo
{
    @Override
    public String toString() {
        return getDescricao();
    }
}
