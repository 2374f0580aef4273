/*
 * Displays one date entry as "<date>: <state label>". Its setData and setEstado overrides pass
 * changes on to the linked TrabalhadoresConsultas record before storing them on this entry, so the
 * parent's date and state track this entry.
 */
package shst.data.outer;

import java.util.Date;

import shst.MedicinaConstants;
import shst.data.inner.TrabalhadoresConsultasDatas;

public final class TrabalhadoresConsultasDatasData
        extends TrabalhadoresConsultasDatas
        implements MedicinaConstants
{
    public String getDataString() {
        return (getData() == null ? "" : DATE_FORMAT.format(getData()));
    }

    public String getEstadoString() {
        return (getEstado() == null || getEstado().intValue() >= ESTADOS_CONSULTA_STR.length ? "" : ESTADOS_CONSULTA_STR[getEstado().intValue()]);
    }

    @Override
    public String toString() {
        return (getDataString() + ": " + getEstadoString());
    }

    @Override
    public void setData(Date date) {
        // The parent's date follows only while this entry's current estado is 0, and a null date
        // is never copied.
        if (date != null && this.toTrabalhadores_consultas_id() != null && getEstado() != null && new Integer(0).equals(this.getEstado()))
            this.toTrabalhadores_consultas_id().setData(date);
        super.setData(date);
    }

    @Override
    public void setEstado(Integer estado) {
        // Runs when the old or the new estado is 0. The parent gets 0 or 2 unchanged and 7 for any
        // other value; for example, moving from 0 to 5 sets the parent to 7.
        if (estado != null && this.toTrabalhadores_consultas_id() != null && (new Integer(0).equals(getEstado()) || new Integer(0).equals(estado))) {
            this.toTrabalhadores_consultas_id().setEstado((estado.equals(Integer.valueOf(0)) || estado.equals(Integer.valueOf(2))) ? estado.intValue() : 7);
        }
        // The check above reads the old estado through getEstado, so it has to run before this
        // call replaces it.
        super.setEstado(estado);
    }


}
