package shst.ficha;

/**
 * Single callback, exameSaved, which receives an exam id and a worker id.
 */
public interface SaveExameListener {

	public void exameSaved(Integer exameId, Integer trabalhadorId);
}
