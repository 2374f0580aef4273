/*
 * Displays a PrtGruposProtocolo record by its descricao, or an empty string when that is null.
 */
package shst.data.outer;

import shst.data.inner.PrtGruposProtocolo;

public final class PrtGruposProtocoloData
        extends PrtGruposProtocolo
{
    @Override
    public String toString() {
        return getDescricao() == null ? "" : getDescricao();
    }
}
