package shst.data.outer;

import shst.data.inner.Exames;

/**
 * Aptitude record of a worker; the result code has a label.
 */
public final class ExamesData
        extends Exames
{
    /**
     * Index is the stored result code: 0 is no result and 1 to 4 are the labels, so the array
     * needs five entries.
     */
    private static final String[] RESULTADOS = {
        "", "Apto", "Apto condicionalmente", "Inapto temporariamente", "Inapto definitivamente"
    };

    /**
     * The label of the result code; "" for none or an unknown code.
     */
    public String getResultadoString() {
        Integer resultado = getResultado();
        // A null code or one outside 0 to 4 gives "" instead of throwing.
        return resultado == null || resultado < 0 || resultado >= RESULTADOS.length ? "" : RESULTADOS[resultado];
    }
}
