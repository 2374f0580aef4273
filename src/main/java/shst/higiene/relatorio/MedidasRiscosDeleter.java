/*
 * Runnable that deletes every measure of one risk, deleting each workstation link of a measure
 * before the measure itself. The first exception ends the whole pass and is logged, and the
 * deletions already made stay done.
 */
package shst.higiene.relatorio;

import com.evolute.utils.error.ErrorLogger;

import shst.data.outer.HsRelatorioMedidaData;
import shst.data.outer.HsRelatorioPostoMedidaData;
import shst.data.outer.HsRelatorioRiscoData;

public class MedidasRiscosDeleter implements Runnable {

	private HsRelatorioRiscoData riscoData;
	private String name;

	public MedidasRiscosDeleter(HsRelatorioRiscoData riscoData) {
		this.riscoData = riscoData;
		// The name embeds the risk's string form; the controller gives it to the thread that runs
		// this deleter.
		this.setName("Delete Medidas from Risco - " + riscoData);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void run() {
		try {
			for (HsRelatorioMedidaData medida : this.riscoData
					.fromHsRelatorioMedida_risco_id()) {
				for (HsRelatorioPostoMedidaData relMedida : medida.fromHsRelatorioPostoMedida_medida_id()) {
					relMedida.delete();
				}
				medida.delete();
			}
		} catch (Exception e) {
			ErrorLogger.logException(e);
		}

	}
}
