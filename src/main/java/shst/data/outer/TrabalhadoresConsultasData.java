/*
 * Formats a TrabalhadoresConsultas record as "Consulta de <date>: <state label>". The label is
 * taken from ESTADOS_CONSULTA_STR by the numeric estado.
 */
package shst.data.outer;

import shst.MedicinaConstants;
import shst.data.inner.TrabalhadoresConsultas;

public final class TrabalhadoresConsultasData
        extends TrabalhadoresConsultas
        implements MedicinaConstants
{
    public String getEstadoString() {
        // An unsaved record shows a single space, and a null or too large estado shows an empty
        // string. For example, estado 2 reads ESTADOS_CONSULTA_STR[2].
        return isNew() ? " " : (getEstado() == null || ESTADOS_CONSULTA_STR.length <= getEstado().intValue()) ? "" : ESTADOS_CONSULTA_STR[getEstado().intValue()];
    }

    public String getDataString() {
        return getData() == null ? "(sem data definida)" : DATE_FORMAT.format(getData());
    }

    @Override
    public String toString() {
        return "Consulta de " + getDataString() + ": " + getEstadoString();
    }
}
