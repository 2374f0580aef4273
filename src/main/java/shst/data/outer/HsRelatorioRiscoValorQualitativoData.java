/*
 * Final subclass of HsRelatorioRiscoValorQualitativo whose only change is the text toString
 * returns.
 */
package shst.data.outer;

import shst.data.inner.HsRelatorioRiscoValorQualitativo;

/**
 * The label is the description.
 */
public final class HsRelatorioRiscoValorQualitativoData
        extends HsRelatorioRiscoValorQualitativo
{
    @Override
    public String toString() {
        return getDescription();
    }
}
