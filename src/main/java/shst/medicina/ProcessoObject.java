package shst.medicina;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import shst.MedicinaConstants.MOTIVO;
import shst.data.outer.ExamesData;
import shst.data.outer.MarcacoesTrabalhadorData;
import shst.data.outer.TrabalhadoresData;

/**
 * A worker's current medical process: the bookings since the previous fitness certificate, and the
 * certificate that closes it.
 */
public class ProcessoObject {

	/**
	 * These are compared with getTipo() through equals, so a booking with a null type matches
	 * neither.
	 */
	private static final Integer TIPO_EXAME = 0;
	private static final Integer TIPO_CONSULTA = 1;

	/** The step a process is at: its colour and how far along it is (0-100). */
	public enum ACCAO {
		MARCAR("Marcar ECDs/consulta", Color.RED, 0),
		REALIZAR_EXAME("Realizar ECDs", Color.ORANGE, 20),
		MARCAR_CONSULTA("Marcar consulta", Color.YELLOW, 40),
		REALIZAR_CONSULTA("Realizar consulta", Color.CYAN, 60),
		PREENCHER_FA("Preencher ficha de aptidão", Color.BLUE, 80),
		CONCLUIDO("Concluído", Color.GREEN, 100);

		private final String label;
		private final Color color;
		private final int progress;

		ACCAO(String label, Color color, int progress) {
			this.label = label;
			this.color = color;
			this.progress = progress;
		}

		public Color getColor() {
			return color;
		}

		public int getProgress() {
			return progress;
		}

		@Override
		public String toString() {
			return label;
		}
	}

	private final TrabalhadoresData trabalhador;
	private final List<MarcacoesTrabalhadorData> marcacoes = new ArrayList<MarcacoesTrabalhadorData>();
	private ExamesData fichaAptidao;
	private MOTIVO motivo;

	public ProcessoObject(TrabalhadoresData trabalhador) {
		this.trabalhador = trabalhador;
	}

	public TrabalhadoresData getTrabalhador() {
		return trabalhador;
	}

	public void setFichaAptidao(ExamesData fichaAptidao) {
		this.fichaAptidao = fichaAptidao;
	}

	public ExamesData getFichaAptidao() {
		return fichaAptidao;
	}

	/** Adds the booking once; the same booking may come twice from the bulk query. */
	public void addMarcacao(MarcacoesTrabalhadorData marcacao, boolean check) {
		// With check false, the booking is added without the equals-based duplicate scan.
		// addMarcacoes always checks.
		if (!check || !marcacoes.contains(marcacao)) {
			marcacoes.add(marcacao);
		}
	}

	public void addMarcacoes(List<MarcacoesTrabalhadorData> list) {
		for (MarcacoesTrabalhadorData marcacao : list) {
			addMarcacao(marcacao, true);
		}
	}

	/** Closed once its fitness certificate is filled. */
	public boolean isFechado() {
		return fichaAptidao != null;
	}

	/** The earliest pending booking of the type, or null. */
	private MarcacoesTrabalhadorData getNextPorRealizar(Integer tipo) {
		MarcacoesTrabalhadorData result = null;
		for (MarcacoesTrabalhadorData marcacao : marcacoes) {
			if (tipo.equals(marcacao.getTipo()) && marcacao.isPorRealizar()
					&& (result == null || MarcacoesTrabalhadorData.dateComparator.compare(marcacao, result) < 0)) {
				result = marcacao;
			}
		}
		return result;
	}

	/** The latest done booking of the type, or null. */
	private MarcacoesTrabalhadorData getLatestRealizada(Integer tipo) {
		MarcacoesTrabalhadorData result = null;
		for (MarcacoesTrabalhadorData marcacao : marcacoes) {
			// Bookings without a date are ignored. On equal dates the earlier one in the list
			// wins.
			if (tipo.equals(marcacao.getTipo()) && marcacao.isRealizada() && marcacao.getData() != null
					&& (result == null || marcacao.getData().after(result.getData()))) {
				result = marcacao;
			}
		}
		return result;
	}

	public MarcacoesTrabalhadorData getNextExamePorRealizar() {
		return getNextPorRealizar(TIPO_EXAME);
	}

	public MarcacoesTrabalhadorData getLatestExameRealizado() {
		return getLatestRealizada(TIPO_EXAME);
	}

	public MarcacoesTrabalhadorData getNextConsultaPorRealizar() {
		return getNextPorRealizar(TIPO_CONSULTA);
	}

	public MarcacoesTrabalhadorData getLatestConsultaRealizada() {
		return getLatestRealizada(TIPO_CONSULTA);
	}

	/** An open process with no pending exam booking. */
	public boolean canMarcarExame() {
		return !isFechado() && getNextExamePorRealizar() == null;
	}

	/** An open process whose consultation is neither pending nor done. */
	public boolean canMarcarConsulta() {
		// Unlike exams, a consultation already done also blocks booking another.
		return !isFechado() && getNextConsultaPorRealizar() == null && getLatestConsultaRealizada() == null;
	}

	/**
	 * This does not look at isFechado, so a closed process with a pending exam still answers true.
	 */
	public boolean canRealizarExame() {
		return getNextExamePorRealizar() != null;
	}

	public boolean canRealizarConsulta() {
		return getNextConsultaPorRealizar() != null;
	}

	/**
	 * The order of checks matters. A done consultation outranks pending bookings. For example, a
	 * pending exam plus a pending consultation gives REALIZAR_CONSULTA.
	 */
	public ACCAO getAccao() {
		ACCAO result;
		if (isFechado())
			result = ACCAO.CONCLUIDO;
		else if (getLatestConsultaRealizada() != null)
			result = ACCAO.PREENCHER_FA;
		else if (getNextConsultaPorRealizar() != null)
			result = ACCAO.REALIZAR_CONSULTA;
		else if (getNextExamePorRealizar() != null)
			result = ACCAO.REALIZAR_EXAME;
		else if (getLatestExameRealizado() != null)
			result = ACCAO.MARCAR_CONSULTA;
		else
			result = ACCAO.MARCAR;
		return result;
	}

	/**
	 * The motive set here, else the one stored on the latest booking that has one, else the
	 * certificate's, else admission (a process with nothing booked yet).
	 */
	public MOTIVO getMotivo() {
		if (motivo != null)
			return motivo;
		MarcacoesTrabalhadorData latest = null;
		for (MarcacoesTrabalhadorData marcacao : marcacoes) {
			if (marcacao.getMotivo() != null
					&& (latest == null || MarcacoesTrabalhadorData.dateComparator.compare(marcacao, latest) > 0)) {
				latest = marcacao;
			}
		}
		// A booking's motive wins over the certificate's type. A null or unknown id falls through
		// to admission.
		Integer id = latest != null ? latest.getMotivo() : (fichaAptidao != null ? fichaAptidao.getTipo() : null);
		for (MOTIVO m : MOTIVO.values())
			if (m.getID().equals(id))
				return m;
		return MOTIVO.MOTIVO_ADMISSAO;
	}

	/** Sets the motive and stores it on the process's bookings, so a reload keeps it. */
	public void setMotivo(MOTIVO motivo) throws Exception {
		this.motivo = motivo;
		for (MarcacoesTrabalhadorData marcacao : marcacoes) {
			// Each booking is saved on its own. If a save throws, the earlier bookings and the
			// field keep the new motive.
			marcacao.setMotivo(motivo.getID());
			marcacao.save();
		}
	}
}
