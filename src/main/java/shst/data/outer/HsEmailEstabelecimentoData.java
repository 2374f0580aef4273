/*
 * Final subclass of HsEmailEstabelecimento that adds no members of its own.
 */
package shst.data.outer;

import shst.data.inner.HsEmailEstabelecimento;

public final class HsEmailEstabelecimentoData
        extends HsEmailEstabelecimento
{
}
