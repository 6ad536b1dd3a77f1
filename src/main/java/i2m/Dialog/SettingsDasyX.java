package i2m.Dialog;

import i2m.Language;
import i2m.MainFrame;

/**
 * Settaggi della DasyX (righe KEY=valore, file .cfg).
 */
public class SettingsDasyX extends SettaggiDispositivoDialog {
	private static final long serialVersionUID = 1L;

	public SettingsDasyX(MainFrame owner) {
		// Loading defaultSettings.cfg and all buttons come from SettaggiDispositivoDialog.
		super(owner, Language.string("Settaggi DasyX"));
	}
}
