package shst.ficha;

/**
 * Exception subclass used for fichaAptidao-workflow actions
 */
public class FichaException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Carries only a message and no cause.
	 */
	public FichaException(String message) {
		super(message);
	}
}
