/*
 * Modal export dialog that lists the export modules and, for the selected one, shows its
 * description, author, version and options panel. Esporta reads the data mode (0 sessions, 1 laps)
 * and the selected-only flag, disables itself, and runs the module's export on a new thread. The
 * module gets this dialog so it can report progress; initProgress, setProgress and closeProgress
 * queue their bar updates onto the event thread. When the export returns, the button is re-enabled
 * on the event thread and a completion message appears only for result 0.
 */
package i2m.export;

import i2m.Language;
import i2m.MainFrame;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Finestra di esportazione: elenca i moduli (CSV e 2D), mostra il pannello di opzioni di quello
 * scelto ed esegue export() su un thread a parte, cosi' la barra di avanzamento si aggiorna.
 */
public class DanasExportDialog extends JDialog implements ActionListener, ListSelectionListener {

	private static final long serialVersionUID = 1L;

	/**
	 * The list shows the modules in this order, so a list index maps directly to this array.
	 */
	private final DanasExportModule[] moduli = { new CSVExport(), new Export2D() };

	private JList<String> listaModuli;
	private JLabel infoModulo;
	private JPanel pannelloModulo;
	private JRadioButton sessioniRb;
	private JRadioButton giriRb;
	private JCheckBox soloSelezionati;
	private JProgressBar progresso;
	private JButton esportaButton;
	private JButton chiudiButton;

	public DanasExportDialog(MainFrame padre) {
		// Modal, so the caller's setVisible(true) blocks until the dialog is disposed, while the
		// export thread can still post progress.
		super(padre, Language.string("Esporta"), true);
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

		String[] nomi = new String[moduli.length];
		for (int i = 0; i < moduli.length; i++)
			nomi[i] = moduli[i].getName();
		listaModuli = new JList<String>(nomi);
		listaModuli.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		listaModuli.addListSelectionListener(this);

		infoModulo = new JLabel();
		pannelloModulo = new JPanel(new BorderLayout());
		JPanel centro = new JPanel(new BorderLayout());
		centro.add(infoModulo, BorderLayout.NORTH);
		centro.add(pannelloModulo, BorderLayout.CENTER);

		// Sessioni = data_mode 0, Giri = data_mode 1
		sessioniRb = new JRadioButton(Language.string("Sessioni"), true);
		giriRb = new JRadioButton(Language.string("Giri"));
		ButtonGroup gruppo = new ButtonGroup();
		gruppo.add(sessioniRb);
		gruppo.add(giriRb);
		soloSelezionati = new JCheckBox(Language.string("Solo selezionati"));
		JPanel opzioni = new JPanel(new FlowLayout(FlowLayout.LEFT));
		opzioni.add(sessioniRb);
		opzioni.add(giriRb);
		opzioni.add(soloSelezionati);

		progresso = new JProgressBar();
		progresso.setStringPainted(true);
		esportaButton = new JButton(Language.string("Esporta"));
		esportaButton.addActionListener(this);
		chiudiButton = new JButton(Language.string("Chiudi"));
		chiudiButton.addActionListener(this);
		JPanel bottoni = new JPanel();
		bottoni.add(esportaButton);
		bottoni.add(chiudiButton);

		JPanel sud = new JPanel(new BorderLayout());
		sud.add(opzioni, BorderLayout.NORTH);
		sud.add(progresso, BorderLayout.CENTER);
		sud.add(bottoni, BorderLayout.SOUTH);

		JScrollPane scrollLista = new JScrollPane(listaModuli);
		scrollLista.setBorder(BorderFactory.createTitledBorder(Language.string("Moduli")));
		getContentPane().add(scrollLista, BorderLayout.WEST);
		getContentPane().add(centro, BorderLayout.CENTER);
		getContentPane().add(sud, BorderLayout.SOUTH);

		// La selezione mostra il pannello del primo modulo: getPanel() deve precedere export()
		listaModuli.setSelectedIndex(0);
		// The initial selection has already put the first module's panel in place, so pack sizes
		// the dialog around it.
		pack();
	}

	public JDialog getDialog() {
		return this;
	}

	/**
	 * Called from the export thread; invokeLater queues the change so the bar is touched only on
	 * the event thread, in call order.
	 */
	public void initProgress(final int max) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				progresso.setMaximum(max);
				progresso.setValue(0);
			}
		});
	}

	public void setProgress(final int value) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				progresso.setValue(value);
			}
		});
	}

	public void closeProgress() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// Fills the bar to its maximum whatever value was last set.
				progresso.setValue(progresso.getMaximum());
			}
		});
	}

	@Override
	public void valueChanged(ListSelectionEvent e) {
		// There is no getValueIsAdjusting check, so a click can run this more than once; each run
		// rebuilds the same content.
		DanasExportModule m = moduli[listaModuli.getSelectedIndex()];
		infoModulo.setText("<html><body width='350'>" + m.getDescription() + "<br>" + Language.string("Autore") + ": " + m.getAuthor() + " - "
				+ Language.string("Versione") + ": " + m.getVersion() + "</html>");
		pannelloModulo.removeAll();
		// The module's own panel is moved into the holder, so options the user set there are still
		// in place at export time.
		pannelloModulo.add(m.getPanel(), BorderLayout.CENTER);
		pannelloModulo.revalidate();
		pannelloModulo.repaint();
		// The dialog is resized to fit the new module's panel.
		pack();
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Any source other than Chiudi is the Esporta button.
		if (e.getSource().equals(chiudiButton)) {
			dispose();
			return;
		}
		final DanasExportModule m = moduli[listaModuli.getSelectedIndex()];
		// Options are read here on the event thread and passed as finals, so the worker never
		// touches Swing components.
		final int modo = giriRb.isSelected() ? 1 : 0;
		final boolean solo = soloSelezionati.isSelected();
		// Disabled until the worker finishes, so a second export cannot start while one is
		// running.
		esportaButton.setEnabled(false);
		new Thread() {
			public void run() {
				// Runs off the event thread so the progress bar can repaint; a nonzero result
				// shows no message here.
				final int esito = m.export(DanasExportDialog.this, modo, solo);
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						esportaButton.setEnabled(true);
						if (esito == 0)
							JOptionPane.showMessageDialog(DanasExportDialog.this, Language.string("Esportazione completata"));
					}
				});
			}
		}.start();
	}
}
