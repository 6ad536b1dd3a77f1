/*
 * Lists the session files of a folder, with the date and driver read from each file's header, and
 * opens the one the user picks. Folder, list and table rows are rebuilt together by leggiCartella.
 * The files list and the table rows stay parallel, so the selected row number picks the file.
 * Opening closes the modal dialog first and then hands the file to the main frame.
 */
package i2m.Dialog;

import i2m.DanasPreferences;
import i2m.DataStructure.danasDataStructure.DanasParser;
import i2m.Language;
import i2m.MainFrame;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

/**
 * File > Apri Database...: una cartella di file di sessione (*.dat, *.txt), ricordata nelle
 * preferenze. Per ogni file mostra data e pilota ($DATE, $PILOTA) e apre quello scelto con
 * MainFrame.apriFile (caricamento completo e operazioni post apertura).
 */
public class DatabaseDialog extends JDialog implements ActionListener {

	private static final long serialVersionUID = 1L;

	/**
	 * Preference key under which the chosen folder is stored and read back at the next opening.
	 */
	private static final String CHIAVE_CARTELLA = "database";

	private MainFrame padre;

	private File cartella;
	/**
	 * Entry i is the file of table row i; both are filled in the same loop.
	 */
	private Vector<File> files = new Vector<File>();

	private JLabel etichettaCartella;
	private DefaultTableModel modello;
	private JTable tabella;

	private JButton cartellaButton;
	private JButton apriButton;
	private JButton chiudiButton;

	public DatabaseDialog(MainFrame padre, DanasParser dp) {
		super(padre, Language.string("Database sessioni"), true);
		this.padre = padre;
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

		etichettaCartella = new JLabel();
		modello = new DefaultTableModel(new Object[] { Language.string("File"), Language.string("Data"), Language.string("Pilota") }, 0) {
			private static final long serialVersionUID = 1L;

			@Override
			public boolean isCellEditable(int riga, int colonna) {
				return false;
			}
		};
		tabella = new JTable(modello);
		tabella.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Doppio clic = apri
		tabella.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2) apri();
			}
		});
		JScrollPane scroll = new JScrollPane(tabella);
		scroll.setPreferredSize(new Dimension(500, 300));

		cartellaButton = new JButton(Language.string("Cartella..."));
		cartellaButton.addActionListener(this);
		apriButton = new JButton(Language.string("Apri"));
		apriButton.addActionListener(this);
		chiudiButton = new JButton(Language.string("Chiudi"));
		chiudiButton.addActionListener(this);
		JPanel bottoni = new JPanel();
		bottoni.add(cartellaButton);
		bottoni.add(apriButton);
		bottoni.add(chiudiButton);

		getContentPane().add(etichettaCartella, BorderLayout.NORTH);
		getContentPane().add(scroll, BorderLayout.CENTER);
		getContentPane().add(bottoni, BorderLayout.SOUTH);

		String dir = DanasPreferences.getPrefDirectory(CHIAVE_CARTELLA);
		// With no saved folder the table starts empty until the user picks one.
		if (dir != null) leggiCartella(new File(dir));
		pack();
	}

	/** Elenca i file di sessione della cartella, in ordine di nome. */
	private void leggiCartella(File dir) {
		cartella = dir;
		etichettaCartella.setText(dir.getAbsolutePath());
		files.clear();
		modello.setRowCount(0);
		File[] elenco = dir.listFiles();
		// listFiles gives null when the path is not a readable directory, and the table then stays
		// empty.
		if (elenco == null) return;
		// File order is pathname order, and rows are added in that order.
		Arrays.sort(elenco);
		for (File f : elenco) {
			String nome = f.getName().toLowerCase();
			// The extension test ignores case, so "RUN.DAT" is listed; subfolders are skipped.
			if (!f.isFile() || !(nome.endsWith(".dat") || nome.endsWith(".txt"))) continue;
			String[] intestazione = leggiIntestazione(f);
			files.add(f);
			modello.addRow(new Object[] { f.getName(), intestazione[0], intestazione[1] });
		}
	}

	/** Data ($DATE) e pilota ($PILOTA) della prima sessione del file; la lettura si ferma ai dati. */
	private String[] leggiIntestazione(File f) {
		String[] ris = { "", "" };
		try (BufferedReader r = new BufferedReader(new FileReader(f))) {
			String riga;
			// A later $DATE or $PILOTA line inside the same header overwrites an earlier one.
			// Reading stops at the first $GPS or $VALUE line, so headers of later sessions are
			// never reached.
			while ((riga = r.readLine()) != null) {
				if (riga.startsWith("$DATE,")) ris[0] = campo(riga);
				else if (riga.startsWith("$PILOTA,")) ris[1] = campo(riga);
				else if (riga.startsWith("$GPS") || riga.startsWith("$VALUE")) break;
			}
		} catch (IOException e) {
			// On a read error the row still appears, with whatever fields were read before it, or
			// blanks.
			e.printStackTrace();
		}
		return ris;
	}

	/** Il secondo campo di una riga "$TAG,valore,". */
	private static String campo(String riga) {
		String[] parti = riga.split(",");
		// For example, "$TAG, abc ," splits into "$TAG" and " abc ", giving "abc". A line with
		// nothing after the comma gives empty text.
		return parti.length > 1 ? parti[1].trim() : "";
	}

	private void apri() {
		int riga = tabella.getSelectedRow();
		// Nothing happens without a selected row; a double click has already selected the clicked
		// row.
		if (riga < 0) return;
		File f = files.get(riga);
		// The dialog is closed before the file is loaded, so it does not stay on screen while
		// apriFile runs.
		dispose();
		padre.apriFile(f);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource().equals(cartellaButton)) {
			JFileChooser fc = new JFileChooser(cartella);
			fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			if (fc.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) return;
			// The folder is saved before it is read, so it is remembered even if it lists nothing.
			DanasPreferences.setPrefDirectory(CHIAVE_CARTELLA, fc.getSelectedFile().getAbsolutePath());
			leggiCartella(fc.getSelectedFile());
		} else if (e.getSource().equals(apriButton)) {
			apri();
		} else {
			// Only the Chiudi button remains as a source here.
			dispose();
		}
	}
}
