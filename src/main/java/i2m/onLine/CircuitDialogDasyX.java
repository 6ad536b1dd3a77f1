package i2m.onLine;

import i2m.Language;
import i2m.MainFrame;

/**
 * Circuiti della DasyX sulla porta seriale (come CircuitDialog).
 */
public class CircuitDialogDasyX extends CircuitDialog {
	private static final long serialVersionUID = 1L;

	public CircuitDialogDasyX(MainFrame owner, String porta) throws UnknownPortException {
		// Same commands and markers as the miniLAP; only the title differs.
		super(owner, Language.string("Configura circuiti DasyX"), new SerialConnection(porta));
	}
}
