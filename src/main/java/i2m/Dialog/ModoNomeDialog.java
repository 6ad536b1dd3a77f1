package i2m.Dialog;

import i2m.Language;
import i2m.MainFrame;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Chiede il nome del modo corrente (Modi > Salva / Rinomina). Modale: getNome() da' il nome
 * confermato, null se annullato. Un nome gia' usato da un altro modo viene rifiutato.
 */
public class ModoNomeDialog extends JDialog implements ActionListener {

	private static final long serialVersionUID = 1L;

	protected MainFrame padre;

	private JTextField campoNome;
	private JButton okButton;
	private JButton annullaButton;

	private String nomeIniziale = "";
	private String nome = null;

	public ModoNomeDialog(MainFrame padre) {
		this(padre, Language.string("Nome del modo"));
	}

	protected ModoNomeDialog(MainFrame padre, String titolo) {
		super(padre, titolo, true);
		this.padre = padre;
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

		campoNome = new JTextField(20);
		campoNome.addActionListener(this);
		okButton = new JButton(Language.string("OK"));
		okButton.addActionListener(this);
		annullaButton = new JButton(Language.string("Annulla"));
		annullaButton.addActionListener(this);

		JPanel centro = new JPanel(new BorderLayout(5, 5));
		centro.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		centro.add(new JLabel(Language.string("Nome:")), BorderLayout.WEST);
		centro.add(campoNome, BorderLayout.CENTER);
		JPanel bottoni = new JPanel();
		bottoni.add(okButton);
		bottoni.add(annullaButton);
		getContentPane().add(centro, BorderLayout.CENTER);
		getContentPane().add(bottoni, BorderLayout.SOUTH);
		getRootPane().setDefaultButton(okButton);
		pack();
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
		return n.equals(nomeIniziale) || !padre.isNomeModoEsistente(n);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource().equals(annullaButton)) {
			dispose();
			return;
		}
		String n = campoNome.getText().trim();
		if (n.length() == 0) return;
		if (!isNomeValido(n)) {
			JOptionPane.showMessageDialog(this, Language.string("Nome gia' esistente"), Language.string("Attenzione"), JOptionPane.WARNING_MESSAGE);
			return;
		}
		nome = n;
		dispose();
	}
}
