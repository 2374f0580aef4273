/*
 * Makes an HsRiscoTema record print as its getDescription value.
 */
package shst.data.outer;

import shst.data.inner.HsRiscoTema;

public final class HsRiscoTemaData
        extends HsRiscoTema
{
    @Override
    public String toString() {
        return getDescription();
    }
}
