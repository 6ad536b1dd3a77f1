package i2m.Dialog;

import i2m.Language;
import i2m.MainFrame;

/**
 * Nome di un set di istogrammi preconfigurati: come ModoNomeDialog, senza il controllo sui nomi
 * dei modi.
 */
public class setNomeDialog extends ModoNomeDialog {

	private static final long serialVersionUID = 1L;

	public setNomeDialog(MainFrame padre) {
		super(padre, Language.string("Nome configurazione"));
	}

	@Override
	protected boolean isNomeValido(String n) {
		// Every name is accepted, including ones equal to mode names.
		return true;
	}
}
