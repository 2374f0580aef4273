package shst.data.outer;

import shst.data.inner.HsLegislacaoEmpresa;

/**
 * The label is the diploma.
 */
public final class HsLegislacaoEmpresaData
        extends HsLegislacaoEmpresa
{
    @Override
    public String toString() {
        // The description holds the diploma; it is shown unchanged, with no null guard.
        return getDescription();
    }
}
