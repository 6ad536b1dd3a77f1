package i2m.Dialog;

import i2m.Language;
import i2m.MainFrame;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

/**
 * Chiede il nome del modo corrente (Modi > Salva / Rinomina). Modale: getNome() da' il nome
 * confermato, null se annullato. Un nome gia' usato da un altro modo viene rifiutato.
 */
public class ModoNomeDialog extends DialogoOkAnnulla {

	private static final long serialVersionUID = 1L;

	protected MainFrame padre;

	private JTextField campoNome;

	/**
	 * Starts empty so isNomeValido works even when setNome is never called.
	 */
	private String nomeIniziale = "";
	private String nome = null;

	public ModoNomeDialog(MainFrame padre) {
		this(padre, Language.string("Nome del modo"));
	}

	protected ModoNomeDialog(MainFrame padre, String titolo) {
		super(padre, titolo);
		this.padre = padre;

		campoNome = new JTextField(20);
		// Enter in the field fires the same action as OK.
		campoNome.addActionListener(this);
		getRootPane().setDefaultButton(okButton);
		componi(new JLabel(Language.string("Nome:")), campoNome);
	}

	/** Nome proposto; resta accettato anche se e' gia' quello del modo. */
	public void setNome(String nome) {
		nomeIniziale = nome == null ? "" : nome;
		campoNome.setText(nomeIniziale);
	}

	public String getNome() {
		return nome;
	}

	/** Il nome invariato va bene, un nome di un altro modo no. */
	protected boolean isNomeValido(String n) {
		// Keeping the current name must not count as a clash with the mode itself.
		return n.equals(nomeIniziale) || !padre.isNomeModoEsistente(n);
	}

	/** OK o invio nel campo. */
	@Override
	protected boolean conferma() {
		String n = campoNome.getText().trim();
		// A blank name keeps the dialog open, with no message.
		if (n.length() == 0) return false;
		if (!isNomeValido(n)) {
			JOptionPane.showMessageDialog(this, Language.string("Nome gia' esistente"), Language.string("Attenzione"), JOptionPane.WARNING_MESSAGE);
			return false;
		}
		// Set only here, so getNome stays null after a cancel.
		nome = n;
		return true;
	}
}
