package i2m.Dialog;

import i2m.Language;
import i2m.MainFrame;

/**
 * Settaggi della Dasy4 (righe KEY=valore, file .cfg).
 */
public class SettingsDasy4 extends SettaggiDispositivoDialog {
	private static final long serialVersionUID = 1L;

	public SettingsDasy4(MainFrame owner) {
		// Loading defaultSettings.cfg and all buttons come from SettaggiDispositivoDialog.
		super(owner, Language.string("Settaggi Dasy4"));
	}
}
