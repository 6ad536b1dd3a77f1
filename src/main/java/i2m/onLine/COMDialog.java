package i2m.onLine;

import i2m.DanasPreferences;
import i2m.Dialog.DialogoOkAnnulla;
import i2m.Language;
import i2m.MainFrame;

import javax.swing.JComboBox;
import javax.swing.JLabel;

/**
 * Scelta della porta seriale; la porta scelta resta nelle preferenze (prefCom).
 * Il campo accetta anche un nome scritto a mano (i pseudo-terminali non sono elencati).
 */
public class COMDialog extends DialogoOkAnnulla {
	private static final long serialVersionUID = 1L;
	private JComboBox<String> porte;

	public COMDialog(MainFrame owner, String[] nomiPorte) {
		super(owner, Language.string("Scelta COM"));
		porte = new JComboBox<String>(nomiPorte);
		porte.setEditable(true);
		// The saved port is shown even if it is not in the list, because the combo is editable.
		if (DanasPreferences.getPrefCom() != null) porte.setSelectedItem(DanasPreferences.getPrefCom());
		componi(new JLabel(Language.string("Porta seriale:")), porte);
	}

	protected boolean conferma() {
		// Reading the editor item means text typed but not yet committed still counts.
		Object scelta = porte.getEditor().getItem();
		// Blank or whitespace-only input is refused and not saved. Anything else is trimmed before
		// saving.
		if (scelta == null || scelta.toString().trim().isEmpty()) return false;
		DanasPreferences.setPrefCom(scelta.toString().trim());
		return true;
	}
}
