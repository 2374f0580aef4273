/*
 * Displays a MarcacoesEstabelecimento record as its date formatted with DATE_FORMAT, and sorts
 * such records by date. Any other EvoDataObject is compared through the inherited compareTo.
 */
package shst.data.outer;

import com.evolute.entity.evo.EvoDataObject;

import shst.data.inner.MarcacoesEstabelecimento;

public final class MarcacoesEstabelecimentoData
        extends MarcacoesEstabelecimento
{
    @Override
    public String toString() {
        return DATE_FORMAT.format(getData());
    }

    public int compareTo(EvoDataObject marcacao) {
        // Two records of this class are ordered by date alone, so records with equal dates compare
        // as 0.
        if (marcacao instanceof MarcacoesEstabelecimentoData)
            return getData().compareTo(((MarcacoesEstabelecimentoData) marcacao).getData());
        else
            return super.compareTo(marcacao);
    }
}
