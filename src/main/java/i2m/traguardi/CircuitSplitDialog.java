/*
 * Shows the finish line and splits of the current map as a read-only table, and can fill in
 * missing directions from a chosen session. Calcola verso calls calcolaVersoAttraversamenti with
 * the session and minimum speed from the spinners. It then removes the splits, recomputes laps,
 * distances and lap values, refreshes the lap table and the map, and rebuilds its own table.
 * Everything runs on the event thread; the dialog's data comes from the MainFrame map and the
 * DanasDataStructure singleton.
 */
package i2m.traguardi;

import i2m.DataStructure.danasDataStructure.DanasDataStructure;
import i2m.DataStructure.danasUtils.MeasuresUtil;
import i2m.Language;
import i2m.MainFrame;
import i2m.mappa.Mappa2D;
import i2m.mappa.PuntoTraguardo;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.EtchedBorder;
import javax.swing.table.DefaultTableModel;

/**
 * "Lista traguardi...": tabella del traguardo e degli intertempi sulla mappa (posizione e verso).
 * "Calcola verso" trova il verso dei traguardi che non lo hanno dai passaggi di una sessione sopra una
 * velocità minima, poi ricalcola giri e intertempi.
 */
public class CircuitSplitDialog extends JDialog implements ActionListener {
	private static final long serialVersionUID = 1L;

	private MainFrame padre;
	private DefaultTableModel modello = new DefaultTableModel(new Object[] { Language.string("Traguardo"),
			Language.string("Latitudine"), Language.string("Longitudine"), Language.string("Verso") }, 0) {
		private static final long serialVersionUID = 1L;

		@Override
		public boolean isCellEditable(int riga, int colonna) {
			// No cell can be edited; the table only reflects the map and is rebuilt by
			// aggiornaTabella.
			return false;
		}
	};
	private JSpinner sessioneS;
	private JSpinner velocitaS;
	private JButton calcolaB, esciB;

	public CircuitSplitDialog(MainFrame f) {
		super(f, Language.string("Lista traguardi"), true);
		padre = f;

		JScrollPane scroll = new JScrollPane(new JTable(modello));
		scroll.setPreferredSize(new Dimension(450, 180));

		DanasDataStructure ds = DanasDataStructure.getInstance();
		// The spinner starts on the default session's ID, or 1 when there is none.
		int sessione = ds.getDefaultSession() != null ? ds.getDefaultSession().getSessionID() : 1;
		// The upper bound is at least 1, so the model stays valid with zero sessions; in that case
		// the button below is disabled.
		sessioneS = new JSpinner(new SpinnerNumberModel(sessione, 1, Math.max(1, ds.getNSessions()), 1));
		// Minimum speed starts at 30 km/h, ranges from 0 to 400 and steps by 5.
		velocitaS = new JSpinner(new SpinnerNumberModel(30, 0, 400, 5));
		calcolaB = new JButton(Language.string("Calcola verso"));
		calcolaB.addActionListener(this);
		calcolaB.setEnabled(ds.getNSessions() > 0);
		esciB = new JButton(Language.string("Esci"));
		esciB.addActionListener(this);

		JPanel pannelloBottoni = new JPanel();
		pannelloBottoni.add(new JLabel(Language.string("Sessione")));
		pannelloBottoni.add(sessioneS);
		pannelloBottoni.add(new JLabel(Language.string("Velocit\u00e0 minima [km/h]")));
		pannelloBottoni.add(velocitaS);
		pannelloBottoni.add(calcolaB);
		pannelloBottoni.add(esciB);
		pannelloBottoni.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));

		JPanel pannelloPrincipale = new JPanel(new BorderLayout());
		pannelloPrincipale.add(scroll, BorderLayout.CENTER);
		pannelloPrincipale.add(pannelloBottoni, BorderLayout.SOUTH);
		setContentPane(pannelloPrincipale);
		aggiornaTabella();
		pack();
	}

	/** Una riga per traguardo e intertempo, lat/lon in gradi; "-" se manca il verso. */
	private void aggiornaTabella() {
		Mappa2D mappa = padre.getMappa();
		modello.setRowCount(0);
		// Without a finish line the loop starts at split 1; the upper bound is inclusive, so with
		// a finish line and 3 splits the rows are Traguardo, S1, S2, S3.
		for (int i = mappa.esisteTraguardo() ? 0 : 1; i <= mappa.getNSplit(); i++) {
			PuntoTraguardo p = mappa.getPuntoTraguardo(i);
			double lon = Mappa2D.GeometricaToLatitudine(p.getX(), p.getY());
			// Both coordinates are divided by 600000.0 before valueToDegrees; the longitude column
			// uses the value returned by GeometricaToLatitudine from x and y.
			modello.addRow(new Object[] { i == 0 ? Language.string("Traguardo") : "S" + i,
					MeasuresUtil.valueToDegrees(p.getY() / 600000.0), MeasuresUtil.valueToDegrees(lon / 600000.0),
					p.getVerso() == -1 ? "-" : p.getVerso() + "\u00B0" });
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource().equals(calcolaB)) {
			// The return value is true when no direction could be found for at least one line; the
			// warning waits until everything below has been refreshed.
			boolean nonTrovato = padre.calcolaVersoAttraversamenti((Integer) sessioneS.getValue(),
					(Integer) velocitaS.getValue());
			DanasDataStructure ds = DanasDataStructure.getInstance();
			// Laps and every value built on them are recomputed with the new directions, then the
			// views are refreshed so they show the new results.
			ds.rimuoviAllSplit();
			padre.calcolaNuoviGiri(0);
			ds.calcolaSpaziPercorsiLap();
			ds.ricalcolaValoriGiri();
			padre.aggiornaTabellaTempi();
			padre.getMappa().refresh();
			// The table is rebuilt so the newly found directions appear in it.
			aggiornaTabella();
			if (nonTrovato) {
				JOptionPane.showMessageDialog(this, Language.string("Verso non trovato per almeno un traguardo"),
						Language.string("ATTENZIONE"), JOptionPane.WARNING_MESSAGE);
			}
		}
		if (e.getSource().equals(esciB)) {
			dispose();
		}
	}
}
