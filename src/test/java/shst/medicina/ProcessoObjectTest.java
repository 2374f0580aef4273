/*
 * Checks how a worker's process picks its bookings, next action and motive from bookings built in
 * memory. In these bookings tipo 0 is an exam and 1 a consultation; estado 0 and 1 are pending, 2
 * is done, and 3 and 5 are neither. The tests add bookings, or change the state of ones already
 * added, and read what the process reports.
 */
package shst.medicina;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.GregorianCalendar;

import org.junit.jupiter.api.Test;

import shst.MedicinaConstants.MOTIVO;
import shst.data.outer.ExamesData;
import shst.data.outer.MarcacoesTrabalhadorData;
import shst.medicina.ProcessoObject.ACCAO;

class ProcessoObjectTest {

	/**
	 * Shared across tests so every booking made here gets its own id.
	 */
	private static int ids = 1;

	/**
	 * dia is a day of March 2024, because GregorianCalendar months count from zero.
	 */
	private static MarcacoesTrabalhadorData marcacao(int tipo, int estado, int dia, Integer motivo) {
		MarcacoesTrabalhadorData marcacao = new MarcacoesTrabalhadorData();
		marcacao.set("id", ids++);
		marcacao.setTipo(tipo);
		marcacao.setEstado(estado);
		marcacao.setData(new GregorianCalendar(2024, 2, dia).getTime());
		marcacao.setMotivo(motivo);
		return marcacao;
	}

	@Test
	void nextPendingIsTheEarliestAndLatestDoneTheLatestOfEachKind() {
		MarcacoesTrabalhadorData examePendenteTarde = marcacao(0, 0, 20, null);
		MarcacoesTrabalhadorData examePendenteCedo = marcacao(0, 1, 10, null);
		MarcacoesTrabalhadorData exameFeitoCedo = marcacao(0, 2, 1, null);
		MarcacoesTrabalhadorData exameFeitoTarde = marcacao(0, 2, 5, null);
		MarcacoesTrabalhadorData consultaDesmarcada = marcacao(1, 3, 2, null);
		MarcacoesTrabalhadorData consultaFaltou = marcacao(1, 5, 3, null);
		ProcessoObject processo = new ProcessoObject(null);
		// examePendenteTarde is added twice, and the duplicate leaves the results below unchanged.
		processo.addMarcacoes(Arrays.asList(examePendenteTarde, exameFeitoCedo, examePendenteCedo, exameFeitoTarde,
				consultaDesmarcada, consultaFaltou, examePendenteTarde));

		// The pending exam on day 10 comes before the one on day 20, even though it was added
		// later in the list.
		assertSame(examePendenteCedo, processo.getNextExamePorRealizar());
		assertSame(exameFeitoTarde, processo.getLatestExameRealizado());
		// cancelled and missed consultations are neither pending nor done
		assertNull(processo.getNextConsultaPorRealizar());
		assertNull(processo.getLatestConsultaRealizada());
		// The exam is still pending, so no further exam can be booked, but a consultation can.
		assertTrue(processo.canMarcarConsulta());
		assertFalse(processo.canMarcarExame());
		assertTrue(processo.canRealizarExame());
		assertFalse(processo.canRealizarConsulta());
	}

	@Test
	void actionFollowsTheStepsUntilTheCertificateClosesTheProcess() {
		ProcessoObject processo = new ProcessoObject(null);
		assertEquals(ACCAO.MARCAR, processo.getAccao());
		MarcacoesTrabalhadorData exame = marcacao(0, 0, 1, null);
		processo.addMarcacao(exame, true);
		assertEquals(ACCAO.REALIZAR_EXAME, processo.getAccao());
		// Changing the state of a booking already added changes the action, with no need to add it
		// again.
		exame.setEstado(2);
		assertEquals(ACCAO.MARCAR_CONSULTA, processo.getAccao());
		MarcacoesTrabalhadorData consulta = marcacao(1, 0, 8, null);
		processo.addMarcacao(consulta, true);
		assertEquals(ACCAO.REALIZAR_CONSULTA, processo.getAccao());
		assertFalse(processo.canMarcarConsulta());
		consulta.setEstado(2);
		assertEquals(ACCAO.PREENCHER_FA, processo.getAccao());
		// once the consultation is done, the next step is the certificate, not another consultation
		assertFalse(processo.canMarcarConsulta());
		assertTrue(processo.getAccao().getProgress() > ACCAO.REALIZAR_CONSULTA.getProgress());

		// Any certificate, even an empty one, closes the process.
		processo.setFichaAptidao(new ExamesData());
		assertTrue(processo.isFechado());
		assertEquals(ACCAO.CONCLUIDO, processo.getAccao());
		assertEquals(100, processo.getAccao().getProgress());
		assertFalse(processo.canMarcarExame());
		assertFalse(processo.canMarcarConsulta());
	}

	@Test
	void motiveComesFromTheLatestBookingThenTheCertificateThenAdmission() {
		// With no bookings and no certificate the motive falls back to admission.
		assertEquals(MOTIVO.MOTIVO_ADMISSAO, new ProcessoObject(null).getMotivo());

		ProcessoObject fechado = new ProcessoObject(null);
		ExamesData ficha = new ExamesData();
		ficha.set("tipo", MOTIVO.MOTIVO_PERIODICO_INICIAL.getID());
		fechado.setFichaAptidao(ficha);
		assertEquals(MOTIVO.MOTIVO_PERIODICO_INICIAL, fechado.getMotivo());

		ProcessoObject processo = new ProcessoObject(null);
		// The day 9 consultation is the latest booking, so its motive wins over the day 1 exam and
		// the day 5 exam that has none.
		processo.addMarcacoes(Arrays.asList(marcacao(0, 2, 1, MOTIVO.MOTIVO_PERIODICO.getID()),
				marcacao(1, 0, 9, MOTIVO.MOTIVO_OCASIONAL.getID()), marcacao(0, 0, 5, null)));
		assertEquals(MOTIVO.MOTIVO_OCASIONAL, processo.getMotivo());
	}
}
