/*
 * Closes out a worker's current consultation and makes sure a following one is booked.
 * ajustarMarcacoes loads the worker, then finds or creates the consultation for the current motivo
 * and date and saves it as done. If no consultation already sits at the next motivo and date, it
 * reuses an upcoming one for that motivo or creates a pending one, and moves it to dataSeguinte.
 * Records are created with tipo 1, the same value MedicinaLogic.marcarConsulta uses for
 * consultations.
 */
package shst.medicina;

import com.evolute.entity.ProviderInterface;
import com.evolute.utils.Singleton;

import java.util.Date;

import shst.MedicinaConstants.MARCACAO_ESTADO;
import shst.data.outer.MarcacoesTrabalhadorData;
import shst.data.outer.TrabalhadoresData;

public class MarcacoesMedicinaHandler {

	public void ajustarMarcacoes(Integer trabalhadorID, Integer motivoCorrente,
			Date dataCorrente, Integer motivoSeguinte, Date dataSeguinte) throws Exception {
		MedicinaDataProvider provider = (MedicinaDataProvider)MedicinaDataProvider.getProvider();
		ProviderInterface JDO = (ProviderInterface)Singleton.getInstance("DEFAULT_OBJECT_PROVIDER");
		
		// The worker is loaded up front because both newly created records link to it through
		// setToTrabalhador_id.
		TrabalhadoresData trabalhador = (TrabalhadoresData)JDO.load(TrabalhadoresData.class, trabalhadorID);
		
		Integer idCorrente = provider.getConsultaIDByTrabalhadorMotivoAndDate(trabalhadorID, motivoCorrente, dataCorrente);
		MarcacoesTrabalhadorData consultaCorrente = null;
		if (idCorrente == null) {
			consultaCorrente = new MarcacoesTrabalhadorData();
			consultaCorrente.setToTrabalhador_id(trabalhador);
			consultaCorrente.set("tipo", new Integer(1));
			consultaCorrente.set("data", dataCorrente);
			consultaCorrente.set("motivo", motivoCorrente);
		} else {
			consultaCorrente = (MarcacoesTrabalhadorData)JDO.load(MarcacoesTrabalhadorData.class, idCorrente);
		}
		// This runs for both found and new records, so an existing consultation is forced to "y"
		// and REALIZADA whatever its previous state.
		consultaCorrente.set("realizada", "y");
		consultaCorrente.set("estado", MARCACAO_ESTADO.REALIZADA.getID());
		consultaCorrente.save();
		
		// The whole second step is skipped when a consultation with motivoSeguinte already exists
		// exactly on dataSeguinte.
		Integer idSeguinte = provider.getConsultaIDByTrabalhadorMotivoAndDate(trabalhadorID, motivoSeguinte, dataSeguinte);
		if (idSeguinte == null) {
			// The fallback search passes dataCorrente, not dataSeguinte, so a consultation found
			// relative to the current date is moved to the new date instead of a duplicate being
			// created.
			idSeguinte = provider.getProximaConsultaIDByTrabalhadorMotivoAndDate(trabalhadorID, motivoSeguinte, dataCorrente);
			
			MarcacoesTrabalhadorData consultaSeguinte = null;
			if (idSeguinte == null) {
				consultaSeguinte = new MarcacoesTrabalhadorData();
				consultaSeguinte.setToTrabalhador_id(trabalhador);
				consultaSeguinte.set("tipo", new Integer(1));
				consultaSeguinte.set("motivo", motivoSeguinte);
				consultaSeguinte.set("realizada", "n");
				consultaSeguinte.set("estado", MARCACAO_ESTADO.POR_REALIZAR.getID());
			} else {
				consultaSeguinte = (MarcacoesTrabalhadorData)JDO.load(MarcacoesTrabalhadorData.class, idSeguinte);
			}
			// The date is set after the branch, so it applies both to the reused record and to the
			// new pending one.
			consultaSeguinte.set("data", dataSeguinte);
			consultaSeguinte.save();
		}
	}

}
