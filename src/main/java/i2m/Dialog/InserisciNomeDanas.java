package i2m.Dialog;

import i2m.DanasPreferences;
import i2m.Language;
import i2m.MainFrame;

import java.awt.event.ActionEvent;

/**
 * File > Nome Danas...: il nome di questa installazione, tenuto nelle preferenze. Stessa forma di
 * ModoNomeDialog, senza il controllo sui nomi dei modi.
 */
public class InserisciNomeDanas extends ModoNomeDialog {

	private static final long serialVersionUID = 1L;

	public InserisciNomeDanas(MainFrame padre) {
		super(padre, Language.string("Nome Danas"));
		setNome(DanasPreferences.getNomeDanas());
	}

	@Override
	protected boolean isNomeValido(String n) {
		// Any name is accepted, even one used by a mode.
		return true;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		super.actionPerformed(e);
		// getNome is set only when conferma accepts a name, so a cancel saves nothing.
		if (getNome() != null)
			DanasPreferences.setNomeDanas(getNome());
	}
}
