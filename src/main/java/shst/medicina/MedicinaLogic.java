/*
 * Singleton holding the save rules for medical appointments. marcarExame and marcarConsulta both
 * check for a date, set the tipo (0 for exams, 1 for consultations) and the worker link, and
 * derive "realizada" from the estado. They then save, reporting any failure in a dialog and
 * returning false. checkDate shifts weekend dates forward to Monday.
 */
package shst.medicina;

import com.evolute.utils.ui.DialogException;

import java.util.Calendar;
import java.util.Date;

import javax.swing.JOptionPane;

import shst.MedicinaConstants.MARCACAO_ESTADO;
import shst.data.outer.MarcacoesTrabalhadorData;
import shst.data.outer.TrabalhadoresData;
import shst.lembretes.LembretesDataProvider;

public class MedicinaLogic {
	
	private static MedicinaLogic instance = null;

	private final MedicinaDataProvider medicinaProvider;
	private final LembretesDataProvider lembretesProvider;

	/**
	 * Created lazily on the first call; later calls return the same instance and its providers.
	 */
	public static MedicinaLogic getInstance() throws Exception {
		if (instance == null) {
			instance = new MedicinaLogic();
		}
		return instance;
	}
	
	private MedicinaLogic() throws Exception {
		super();
		medicinaProvider = (MedicinaDataProvider) MedicinaDataProvider.getProvider();
		lembretesProvider = LembretesDataProvider.getProvider(); 
	}
	
	/**
	 * Only the presence of "data" is checked. A missing date shows an error dialog and returns
	 * false, so the marcar methods skip saving.
	 */
	private boolean validateMarcacao(MarcacoesTrabalhadorData marcacao) {
		boolean result = true;
		
		Date data = (Date)marcacao.get("data");
		if (data == null) {
			JOptionPane.showMessageDialog(null, "Tem de preencher uma data para a marca\u00e7\u00e3o.", "Erro", JOptionPane.ERROR_MESSAGE);
			result = false;
		}
		return result;
	}

	public boolean marcarExame(MarcacoesTrabalhadorData exame, TrabalhadoresData trabalhador, Integer[] detalhesRealizados) {
		boolean result = validateMarcacao(exame);
		if (result) {
			exame.setTipo(new Integer(0));
			exame.set("to_trabalhador_id", trabalhador);
			try {
				// realizada is "y" only when estado equals the REALIZADA ID; every other state,
				// including null, gives "n".
				exame.setRealizada(MARCACAO_ESTADO.REALIZADA.getID().equals(exame.getEstado()) ? "y" : "n");
				exame.save();
				// The id is read after save so the detalhes are linked to the stored record.
				Integer exameID = (Integer)exame.get("id");
				
				// If this call throws, the exam row has already been saved; only the detalhes are
				// missing, and the method returns false.
				medicinaProvider.setDetalhesRealizadosForMarcacao(exameID, detalhesRealizados);
			} catch (Exception ex) {
				DialogException.showExceptionMessage(ex, "Erro a gravar", true);
				result = false;
			}
		}
		
		return result;
	}
	
	public boolean marcarConsulta(MarcacoesTrabalhadorData consulta, TrabalhadoresData trabalhador) {
		boolean result = validateMarcacao(consulta);
		if (result) {
			consulta.set("tipo", new Integer(1));
			consulta.set("to_trabalhador_id", trabalhador);
			try {
				// As with exams, "y" only for the REALIZADA estado; the save failure path shows a
				// dialog and returns false.
				consulta.set("realizada", MARCACAO_ESTADO.REALIZADA.getID().equals(consulta.getEstado()) ? "y" : "n");
				consulta.save();
			} catch (Exception ex) {
				DialogException.showExceptionMessage(ex, "Erro a gravar", true);
				result = false;
			}
		}
		
		return result;
	}
	
	// Moves a date falling on a weekend to the following Monday
	public Date checkDate(Date d) {
		// For example, a Saturday date gets +2 days and becomes Monday, and a Sunday gets +1. The
		// time of day is unchanged, and weekday dates come back as an equal Date.
		Calendar c = Calendar.getInstance();
		c.setTime(d);
		int day = c.get(Calendar.DAY_OF_WEEK);
		if (day == Calendar.SATURDAY) { 
			c.add(Calendar.DATE, 2);
		} else if (day == Calendar.SUNDAY) { 
			c.add(Calendar.DATE, 1);
		}
		return c.getTime();
	}
	
}
