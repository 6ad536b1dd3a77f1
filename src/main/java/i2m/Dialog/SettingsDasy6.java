package i2m.Dialog;

import i2m.Language;
import i2m.MainFrame;

/**
 * Settaggi della Dasy6 (righe KEY=valore, file .cfg).
 */
public class SettingsDasy6 extends SettaggiDispositivoDialog {
	private static final long serialVersionUID = 1L;

	public SettingsDasy6(MainFrame owner) {
		// Loading defaultSettings.cfg and all buttons come from SettaggiDispositivoDialog.
		super(owner, Language.string("Settaggi Dasy6"));
	}
}
