/*
 * Edits a table of parameter keys with editable values. Rows come from text lines of the form
 * prefix,KEY=value, which caricaRighe merges by key. Such lines are read at start-up from
 * defaultSettings.cfg in the working directory, if that file is readable, and again on each
 * import. Export writes every row as I,KEY=value, one per line, so an exported file can be
 * imported again. The file chooser remembers its folder under the settingsdirectory preference,
 * and Esci disposes the dialog.
 */
package i2m.Dialog;

import i2m.DanasPreferences;
import i2m.Language;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * Settaggi di un dispositivo come righe KEY=valore in una tabella, importati da ed esportati su un
 * file .cfg nella forma "I,KEY=valore" letta da DanasParserTask.parseImposFile.
 * All'apertura mostra i settaggi di ./defaultSettings.cfg.
 */
public class SettaggiDispositivoDialog extends JDialog implements ActionListener {
	private static final long serialVersionUID = 1L;
	private DefaultTableModel modello;
	private JTable tabella;
	private JButton importaB, esportaB, esciB;
	/**
	 * Created at declaration, so it already exists when the constructor adds the three buttons to
	 * it.
	 */
	protected JPanel pannelloBottoni = new JPanel();

	protected SettaggiDispositivoDialog(Frame owner, String titolo) {
		// Modal: the owner frame is blocked until the dialog is disposed.
		super(owner, titolo, true);
		modello = new DefaultTableModel(new Object[] { Language.string("Parametro"), Language.string("Valore") }, 0) {
			private static final long serialVersionUID = 1L;

			public boolean isCellEditable(int riga, int colonna) {
				return colonna == 1;
			}
		};
		tabella = new JTable(modello);
		importaB = aggiungiBottone(Language.string("Importa..."));
		esportaB = aggiungiBottone(Language.string("Esporta..."));
		esciB = aggiungiBottone(Language.string("Esci"));
		JPanel pannello = new JPanel(new BorderLayout());
		pannello.add(new JScrollPane(tabella), BorderLayout.CENTER);
		pannello.add(pannelloBottoni, BorderLayout.SOUTH);
		setContentPane(pannello);
		setSize(500, 500);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);

		// Relative path, resolved against the working directory; if the file is missing the table
		// starts empty, and a read error is only printed.
		File predefiniti = new File("defaultSettings.cfg");
		if (predefiniti.canRead()) {
			try {
				caricaRighe(leggiFile(predefiniti));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	protected JButton aggiungiBottone(String testo) {
		JButton b = new JButton(testo);
		b.addActionListener(this);
		pannelloBottoni.add(b);
		return b;
	}

	// mette nella tabella le righe "X,KEY=valore" (sostituisce il valore di una chiave gia' presente)
	protected void caricaRighe(List<String> righe) {
		for (String riga : righe) {
			int virgola = riga.indexOf(',');
			int uguale = riga.lastIndexOf('=');
			// Lines with no comma, or with no '=' after it, are skipped: "I,GAIN=5" gives comma 1
			// and '=' 6, so key "GAIN" and value "5", while "I,GAIN" gives -1 and is skipped. With
			// the last '=', "I,A=B=C" yields key "A=B".
			if (virgola < 0 || uguale < virgola) continue;
			String chiave = riga.substring(virgola + 1, uguale).trim();
			String valore = riga.substring(uguale + 1).trim();
			int i = 0;
			while (i < modello.getRowCount() && !modello.getValueAt(i, 0).equals(chiave)) i++;
			if (i < modello.getRowCount()) modello.setValueAt(valore, i, 1);
			else modello.addRow(new Object[] { chiave, valore });
		}
	}

	// righe "I,KEY=valore" della tabella
	protected Vector<String> getRighe() {
		// Commits a cell still being edited, so the value typed last is included in the export.
		if (tabella.isEditing()) tabella.getCellEditor().stopCellEditing();
		Vector<String> righe = new Vector<String>();
		for (int i = 0; i < modello.getRowCount(); i++)
			righe.add("I," + modello.getValueAt(i, 0) + "=" + modello.getValueAt(i, 1));
		return righe;
	}

	private static List<String> leggiFile(File f) throws IOException {
		List<String> righe = new Vector<String>();
		// try-with-resources closes the reader even when readLine throws.
		try (BufferedReader br = new BufferedReader(new FileReader(f))) {
			String linea;
			while ((linea = br.readLine()) != null) righe.add(linea);
		}
		return righe;
	}

	private File scegliFile(boolean salva) {
		JFileChooser fc = new JFileChooser();
		// With no folder saved yet, the chooser keeps its default directory.
		String s = DanasPreferences.getPrefDirectory("settingsdirectory");
		if (s != null) fc.setCurrentDirectory(new File(s));
		int res = salva ? fc.showSaveDialog(this) : fc.showOpenDialog(this);
		if (res != JFileChooser.APPROVE_OPTION) return null;
		// The folder is remembered only after a confirmed choice.
		DanasPreferences.setPrefDirectory("settingsdirectory", fc.getCurrentDirectory().toString());
		File f = fc.getSelectedFile();
		// A save name without any dot gets .cfg appended, so "moto" becomes "moto.cfg"; a name
		// that already has a dot is kept as it is.
		if (salva && !f.getName().contains(".")) f = new File(f.getPath() + ".cfg");
		return f;
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == importaB) {
			File f = scegliFile(false);
			if (f == null) return;
			try {
				caricaRighe(leggiFile(f));
			} catch (IOException ex) {
				// The whole file is read before caricaRighe runs, so a read failure leaves the
				// table unchanged.
				JOptionPane.showMessageDialog(this, Language.string("Errore lettura file"), Language.string("Errore"), JOptionPane.ERROR_MESSAGE);
			}
		}
		if (e.getSource() == esportaB) {
			File f = scegliFile(true);
			if (f == null) return;
			// A file that cannot be opened for writing raises a FileNotFoundException, which is
			// handled here as an IOException.
			try (PrintWriter out = new PrintWriter(f)) {
				for (String riga : getRighe()) out.println(riga);
			} catch (IOException ex) {
				JOptionPane.showMessageDialog(this, Language.string("Errore scrittura file settaggi"), Language.string("Errore"), JOptionPane.ERROR_MESSAGE);
			}
		}
		if (e.getSource() == esciB) dispose();
	}
}
