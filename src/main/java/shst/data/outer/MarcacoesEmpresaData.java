package shst.data.outer;

import shst.data.inner.MarcacoesEmpresa;

/**
 * Empty subclass of the generated base, kept as the place for hand-written behaviour.
 */
public final class MarcacoesEmpresaData
        extends MarcacoesEmpresa
{
// do not add code here!
}
