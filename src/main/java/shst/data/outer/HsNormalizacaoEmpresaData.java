/*
 * Final subclass of HsNormalizacaoEmpresa whose one change is the text toString returns.
 */
package shst.data.outer;

import shst.data.inner.HsNormalizacaoEmpresa;

/**
 * The label is the standard.
 */
public final class HsNormalizacaoEmpresaData
        extends HsNormalizacaoEmpresa
{
    @Override
    public String toString() {
        return getDescription();
    }
}
