/*
 * Modal dialog listing the saved circuits. Load passes the selected one to the map's
 * importaTraguardi and redraws the map, and Delete removes it from the list and rewrites the file.
 * The list model nomi is filled from elenco in the same order, so a row index is also the index
 * into elenco, and the two change together. The static trovaCircuito reads the file on its own and
 * needs no dialog.
 */
package i2m.traguardi;

import i2m.Language;
import i2m.MainFrame;
import i2m.mappa.Mappa2D;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.EtchedBorder;

/**
 * "Carica traguardi...": elenco dei circuiti salvati; quello scelto sostituisce traguardo e intertempi
 * della mappa (che ricalcola i giri). Un circuito si può anche eliminare.
 */
public class SceltaCircuitoDialog extends JDialog implements ActionListener {
	private static final long serialVersionUID = 1L;

	// Distanza massima (metri) tra il primo punto GPS e il traguardo per riconoscere il circuito
	private static final double DISTANZA_RICERCA = 5000;

	private Mappa2D mappa;
	private Vector<Circuit> elenco;
	private DefaultListModel<String> nomi = new DefaultListModel<String>();
	private JList<String> lista = new JList<String>(nomi);
	private JButton caricaB, eliminaB, esciB;

	public SceltaCircuitoDialog(MainFrame f, Mappa2D m) {
		super(f, Language.string("Carica traguardi"), true);
		mappa = m;

		elenco = Circuit.caricaElenco();
		for (Circuit c : elenco) {
			nomi.addElement(c.getNome());
		}
		lista.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		JScrollPane scroll = new JScrollPane(lista);
		scroll.setPreferredSize(new Dimension(250, 200));

		caricaB = new JButton(Language.string("Carica"));
		caricaB.addActionListener(this);
		eliminaB = new JButton(Language.string("Elimina"));
		eliminaB.addActionListener(this);
		esciB = new JButton(Language.string("Esci"));
		esciB.addActionListener(this);

		JPanel pannelloBottoni = new JPanel();
		pannelloBottoni.add(caricaB);
		pannelloBottoni.add(eliminaB);
		pannelloBottoni.add(esciB);
		pannelloBottoni.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));

		JPanel pannelloPrincipale = new JPanel(new BorderLayout());
		pannelloPrincipale.add(scroll, BorderLayout.CENTER);
		pannelloPrincipale.add(pannelloBottoni, BorderLayout.SOUTH);
		setContentPane(pannelloPrincipale);
		pack();
	}

	/**
	 * Il circuito salvato col traguardo più vicino al punto (lat/lon grezzi), se entro
	 * DISTANZA_RICERCA; altrimenti null.
	 */
	public static Circuit trovaCircuito(double lat, double lon) {
		Circuit trovato = null;
		double minimo = DISTANZA_RICERCA;
		// Each call reads the saved list again. Circuits without points are skipped because their
		// point 0 is the one compared.
		for (Circuit c : Circuit.caricaElenco()) {
			if (c.getNumeroPunti() == 0) {
				continue;
			}
			double d = Mappa2D.distanzaGeograficaDouble(Mappa2D.convertiX(lon, lat), lat,
					Mappa2D.convertiX(c.getLon(0), c.getLat(0)), c.getLat(0));
			// minimo starts at DISTANZA_RICERCA, so only distances up to 5000 m count. Because the
			// test is <=, a later circuit at exactly the same distance replaces an earlier one.
			if (d <= minimo) {
				minimo = d;
				trovato = c;
			}
		}
		return trovato;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// With no row selected this is -1, so Load and Delete do nothing; Exit still closes the
		// dialog.
		int scelto = lista.getSelectedIndex();
		if (e.getSource().equals(caricaB) && scelto != -1) {
			mappa.importaTraguardi(elenco.get(scelto));
			mappa.centraMappa();
			mappa.refresh();
			dispose();
		}
		if (e.getSource().equals(eliminaB) && scelto != -1) {
			// The entry leaves elenco before the write. The visible row is removed only after the
			// write succeeds, which keeps rows and entries aligned.
			elenco.remove(scelto);
			try {
				Circuit.salvaElenco(elenco);
				nomi.remove(scelto);
			} catch (IOException ex) {
				// On failure elenco is read again from the file rather than kept without the
				// entry, and the row stays in nomi.
				elenco = Circuit.caricaElenco();
				JOptionPane.showMessageDialog(this, ex.getMessage(), Language.string("ATTENZIONE"),
						JOptionPane.ERROR_MESSAGE);
			}
		}
		if (e.getSource().equals(esciB)) {
			dispose();
		}
	}
}
