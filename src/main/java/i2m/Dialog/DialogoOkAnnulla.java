package i2m.Dialog;

import i2m.Language;
import i2m.MainFrame;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * Finestra modale con i bottoni OK e Annulla: Annulla la chiude, OK chiama conferma() e la chiude
 * se conferma() lo permette.
 */
public abstract class DialogoOkAnnulla extends JDialog implements ActionListener {

	private static final long serialVersionUID = 1L;

	protected JButton okButton = new JButton(Language.string("OK"));
	protected JButton annullaButton = new JButton(Language.string("Annulla"));

	protected DialogoOkAnnulla(MainFrame padre, String titolo) {
		// Modal: setVisible(true) returns only after dispose, so callers read the result
		// afterwards.
		super(padre, titolo, true);
		// Closing the window works like Annulla: conferma is not called.
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		okButton.addActionListener(this);
		annullaButton.addActionListener(this);
	}

	/** Pannello con OK e Annulla. */
	protected JPanel bottoni() {
		JPanel bottoni = new JPanel();
		bottoni.add(okButton);
		bottoni.add(annullaButton);
		return bottoni;
	}

	/** La forma delle finestre piccole: etichetta e campo su una riga, sotto i bottoni. */
	protected void componi(JComponent etichetta, JComponent campo) {
		JPanel centro = new JPanel(new BorderLayout(5, 5));
		centro.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		centro.add(etichetta, BorderLayout.WEST);
		centro.add(campo, BorderLayout.CENTER);
		getContentPane().add(centro, BorderLayout.CENTER);
		getContentPane().add(bottoni(), BorderLayout.SOUTH);
		// Packed after both panels are added, so the size fits them.
		pack();
	}

	/** OK (o un'altra sorgente che non sia Annulla): applica la scelta; false tiene aperta la finestra. */
	protected abstract boolean conferma();

	@Override
	public void actionPerformed(ActionEvent e) {
		// Annulla never reaches conferma. Any other source does, and false keeps the dialog open.
		if (e.getSource() == annullaButton || conferma())
			dispose();
	}
}
