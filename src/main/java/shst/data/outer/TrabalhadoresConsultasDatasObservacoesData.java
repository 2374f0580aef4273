/*
 * Displays a TrabalhadoresConsultasDatasObservacoes record as its observacao text, which may be
 * null.
 */
package shst.data.outer;

import shst.data.inner.TrabalhadoresConsultasDatasObservacoes;

public final class TrabalhadoresConsultasDatasObservacoesData
        extends TrabalhadoresConsultasDatasObservacoes
{
    @Override
    public String toString() {
        return getObservacao();
    }
}
