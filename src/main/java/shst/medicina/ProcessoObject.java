package shst.medicina;

import java.util.ArrayList;
import java.util.List;

import shst.data.outer.ExamesData;
import shst.data.outer.MarcacoesTrabalhadorData;
import shst.data.outer.TrabalhadoresData;

/**
 * A worker's current medical process: the bookings since the previous fitness certificate, and the
 * certificate that closes it.
 */
public class ProcessoObject {

	private final TrabalhadoresData trabalhador;
	private final List<MarcacoesTrabalhadorData> marcacoes = new ArrayList<MarcacoesTrabalhadorData>();
	private ExamesData fichaAptidao;

	public ProcessoObject(TrabalhadoresData trabalhador) {
		this.trabalhador = trabalhador;
	}

	public void setFichaAptidao(ExamesData fichaAptidao) {
		this.fichaAptidao = fichaAptidao;
	}

	/** Adds the booking once; the same booking may come twice from the bulk query. */
	public void addMarcacao(MarcacoesTrabalhadorData marcacao, boolean check) {
		if (!check || !marcacoes.contains(marcacao)) {
			marcacoes.add(marcacao);
		}
	}

	public void addMarcacoes(List<MarcacoesTrabalhadorData> list) {
		for (MarcacoesTrabalhadorData marcacao : list) {
			addMarcacao(marcacao, true);
		}
	}
}
