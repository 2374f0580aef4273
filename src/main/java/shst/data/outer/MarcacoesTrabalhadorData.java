/*
 * Adds date ordering and state and type queries to a MarcacoesTrabalhador record. The static
 * comparator sorts by getData and places undated records last. The three state predicates compare
 * getEstado with MedicinaConstants.MARCACAO_ESTADO IDs, and they treat a null state differently.
 * getTipoString turns the numeric tipo into a label.
 */
package shst.data.outer;

import java.util.Comparator;
import java.util.Date;

import shst.MedicinaConstants;
import shst.data.MarcacaoTrabalhadorConstants;
import shst.data.inner.MarcacoesTrabalhador;

public final class MarcacoesTrabalhadorData
        extends MarcacoesTrabalhador
        implements MarcacaoTrabalhadorConstants
{
    /**
     * A null record counts the same as a null date, so two undated entries compare as 0. For
     * example, dates d1, null, d2 sort to d1, d2, null.
     */
    public static final Comparator<MarcacoesTrabalhadorData> dateComparator = new Comparator<MarcacoesTrabalhadorData>() {
        public int compare(MarcacoesTrabalhadorData o1, MarcacoesTrabalhadorData o2) {
            int result = 0;
            Date d1 = o1 == null ? null : o1.getData();
            Date d2 = o2 == null ? null : o2.getData();
            if (d1 != null) {
                if (d2 != null)
                    result = d1.compareTo(d2);
                else
                    result = -1;
            } else {
                if (d2 != null)
                    result = 1;
            }
            return result;
        }
    };

    public boolean isDesmarcada() {
        // Starts true, so a record with no estado reports as desmarcada.
        boolean result = true;
        Integer estado = getEstado();
        if (estado != null)
            result = estado.equals(MedicinaConstants.MARCACAO_ESTADO.DESMARCADA_SHST.getID()) ||
                	 estado.equals(MedicinaConstants.MARCACAO_ESTADO.DESMARCADA_TRABALHADOR.getID()) ||
                     estado.equals(MedicinaConstants.MARCACAO_ESTADO.FALTOU.getID());
        return result;
    }

    public boolean isRealizada() {
        // Unlike the other two predicates, a null estado gives false here.
        boolean result = false;
        Integer estado = getEstado();
        if (estado != null)
            result = estado.equals(MedicinaConstants.MARCACAO_ESTADO.REALIZADA.getID());
        return result;
    }

    public boolean isPorRealizar() {
        // Starts true, so a null estado counts as por realizar, as PARCIALMENTE_REALIZADA also
        // does.
        boolean result = true;
        Integer estado = getEstado();
        if (estado != null)
            result = estado.equals(MedicinaConstants.MARCACAO_ESTADO.POR_REALIZAR.getID()) ||
                     estado.equals(MedicinaConstants.MARCACAO_ESTADO.PARCIALMENTE_REALIZADA.getID());
        return result;
    }

    public String getTipoString() {
        String tipoString = null;
        Integer tipo = getTipo();
        if (tipo != null) {
            // Tipo 1 gives "Consulta" and 0 gives "Exames". Any other value, or null, returns
            // null.
            if (tipo.equals(new Integer(1)))
                tipoString = "Consulta";
            else if (tipo.equals(new Integer(0)))
                tipoString = "Exames";
        }
        return (tipoString);
    }
}
