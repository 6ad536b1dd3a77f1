package i2m.onLine;

import java.io.IOException;

/**
 * Porta seriale non scelta o inesistente.
 */
public class UnknownPortException extends IOException {
	private static final long serialVersionUID = 1L;

	/**
	 * A subclass of IOException, so callers that catch IOException also handle a missing port.
	 */
	public UnknownPortException(String msg) {
		super(msg);
	}
}
