package shst.data.outer;

import shst.data.inner.MarcacoesGruposRealizados;

/**
 * Empty subclass of the generated base, kept as the place for hand-written behaviour.
 */
public final class MarcacoesGruposRealizadosData
        extends MarcacoesGruposRealizados
{
// do not add code here!
}
