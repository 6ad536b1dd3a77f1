/*
 * Runs a non-modal Swing dialog where the user builds a list of settings, each tying a distance
 * along the default lap to up to four bike parameter values, and can show one chosen parameter as
 * colouring on the 2D map. The user enters distances as wheel distance, which comes from
 * integrating the speed channel of the default lap's value samples. aggiungiSettaggio converts
 * each wheel distance to a GPS lap distance, while impostaCursore and stateChanged convert between
 * distance and the synchronizer's cursor time. elencoSettaggi and the list model elencoSettoriLM
 * are rebuilt together after every change, so a list index is also a vector index.
 * aggiornaDdsMappa writes the chosen parameter's numeric value into every GPS sample of the
 * default lap and then asks the map to redraw. Settings can be saved to and loaded from a
 * comma-separated text file.
 */
package i2m.Dialog;

import i2m.DataStructure.danasDataStructure.DanasDataStructure;
import i2m.DataStructure.danasDataStructure.DanasDataStructureConstants;
import i2m.DataStructure.danasDataStructure.DanasGPSData;
import i2m.DataStructure.danasDataStructure.DanasValueData;
import i2m.DataStructure.danasUtils.MeasuresUtil;
import i2m.Language;
import i2m.MainFrame;
import i2m.SincronizzatoreMappaGraficoVideo;
import i2m.mappa.Mappa2D;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.text.NumberFormat;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Classe che consente di modificare i parametri della moto durante un giro.
 */
public class CurvaCurvaDialog extends JDialog implements ActionListener,
		ChangeListener, ListSelectionListener {

	private static final long serialVersionUID = 1L;

	// i pulsanti di questa classe
	private JButton addB, esciB, rimuoviB, esportaB, importaB, parameter1B,
			parameter2B, parameter3B, parameter4B;

	// contiene l'elenco dei settori
	private DefaultListModel elencoSettoriLM;

	// contiene lo spazio di uno specifico settore selezionato
	private JFormattedTextField spazioTF;

	// contiene il nome della mappa dinamica
	private JTextField nomeTF;

	// alcune stringe di testo che compaiono nella finestra
	private JLabel posizioneLabel, parametro1Label, parametro2Label,
			parametro3Label, parametro4Label, mostraLabel, tipoMotoLabel,
			nomeLabel;

	private SincronizzatoreMappaGraficoVideo multiSincro; // serve a fare in
															// modo che la
															// mappa colorata
															// segua il cursore
															// del grafico

	private MainFrame padre;

	// elenco dei settori della moto
	private JList list;

	// comboBox che contiene l'elenco delle moto che possono essere configurate
	private JComboBox comboMoto;

	// combo-box contenenti i parametri della moto
	private JComboBox comboParameter1, comboParameter2, comboParameter3,
			comboParameter4;

	// tipologie di moto che possono essere configurate.
	public enum KindOfBike {
		ZX10R_2016
	};

	// indica se l'utente ha cliccato su "mostra su mappa" e su quale parametro
	private int mostraAttuale = -1;

	// elenco dei vari settori
	private Vector<SettaggioCurva> elencoSettaggi;

	/**
	 * Inizializza tutta la finestra
	 * 
	 * @param owner_
	 *            il frame padre di questa dialog
	 */
	public CurvaCurvaDialog(MainFrame owner_) {
		super(owner_, Language.string(Language.string("Modifica dinamica dei parametri")), false);
		// Closing from the window frame does nothing, so the dialog closes only through Esci,
		// which also switches the map colouring off before disposing.
		this.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		padre = owner_;
		elencoSettoriLM = new DefaultListModel();
		elencoSettoriLM.clear();
		JPanel pannelloPrincipale = new JPanel(new BorderLayout());
		setContentPane(pannelloPrincipale);

		comboParameter1 = new JComboBox();
		comboParameter1.setEditable(false);
		comboParameter2 = new JComboBox();
		comboParameter2.setEditable(false);
		comboParameter3 = new JComboBox();
		comboParameter3.setEditable(false);
		comboParameter4 = new JComboBox();
		comboParameter4.setEditable(false);

		parameter1B = new JButton(Language.string("Parameter 1"));
		parameter1B.addActionListener(this);
		parameter2B = new JButton(Language.string("Parameter 2"));
		parameter2B.addActionListener(this);
		parameter3B = new JButton(Language.string("Parameter 3"));
		parameter3B.addActionListener(this);
		parameter4B = new JButton(Language.string("Parameter 4"));
		parameter4B.addActionListener(this);

		addB = new JButton(Language.string("Aggiungi/Modifica"));
		addB.addActionListener(this);
		esciB = new JButton(Language.string("Esci"));
		esciB.addActionListener(this);
		rimuoviB = new JButton(Language.string("Rimuovi"));
		rimuoviB.addActionListener(this);

		posizioneLabel = new JLabel(Language.string("    Posizione (m):"));
		parametro1Label = new JLabel("    Parameter 1:");
		parametro2Label = new JLabel("    Parameter 2:");
		parametro3Label = new JLabel("    Parameter 3:");
		parametro4Label = new JLabel("    Parameter 4:");
		tipoMotoLabel = new JLabel(Language.string("    Tipo di moto:"));
		mostraLabel = new JLabel(Language.string("  Mostra su mappa:"));
		nomeLabel = new JLabel(Language.string("  Nome settaggio:"));

		esportaB = new JButton(Language.string("Esporta"));
		esportaB.addActionListener(this);
		importaB = new JButton(Language.string("Importa"));
		importaB.addActionListener(this);

		// US locale, no fraction digits and no grouping keep the position as a plain whole number,
		// which aggiungiSettaggio reads back with Integer.valueOf.
		NumberFormat TFormat = NumberFormat.getNumberInstance(Locale.US);
		TFormat.setMaximumIntegerDigits(10);
		TFormat.setMaximumFractionDigits(0);
		TFormat.setGroupingUsed(false);

		spazioTF = new JFormattedTextField(TFormat);
		spazioTF.setValue(0);

		nomeTF = new JTextField(13);

		spazioTF.setHorizontalAlignment(JTextField.RIGHT);
		nomeTF.setText("nome");
		nomeTF.setHorizontalAlignment(JTextField.RIGHT);

		JPanel pannelloBottoni = new JPanel();
		JPanel pannelloTesto = new JPanel();
		JPanel pannelloImportazione = new JPanel();
		JPanel pannelloMostra = new JPanel();

		comboMoto = new JComboBox();
		comboMoto.setEditable(false);
		// The listener is attached before the items are added, so selection events can reach
		// actionPerformed while elencoSettaggi is still null; actionPerformed checks for null
		// because of this.
		comboMoto.addActionListener(this);

		// TODO: modificare qui se si vuole aggiungere una nuova moto
		comboMoto.addItem("Kawasaki ZX10R 2016");
		comboMoto.addItem("BMW S1000RR 2015");
		comboMoto.addItem("Yamaha R1/R1M (>2015)");

		// The combo index is the bike type used by every switch in this class (0, 1 or 2), and it
		// is also the number written to the DDS_T line on export.
		comboMoto.setSelectedIndex(0);

		GridLayout mostraLayout = new GridLayout(1, 5, 2, 2);
		pannelloMostra.setLayout(mostraLayout);
		pannelloMostra.add(mostraLabel);
		pannelloMostra.add(parameter1B);
		pannelloMostra.add(parameter2B);
		pannelloMostra.add(parameter3B);
		pannelloMostra.add(parameter4B);

		GridLayout bottoniLayout = new GridLayout(1, 3, 2, 2);
		pannelloBottoni.setLayout(bottoniLayout);
		pannelloBottoni.add(addB);
		pannelloBottoni.add(rimuoviB);
		pannelloBottoni.add(esciB);
		pannelloBottoni.setBorder(BorderFactory
				.createEtchedBorder(EtchedBorder.RAISED));

		GridLayout importazioneLayout = new GridLayout(1, 2, 2, 2);
		pannelloImportazione.setLayout(importazioneLayout);
		pannelloImportazione.add(importaB);
		pannelloImportazione.add(esportaB);
		pannelloImportazione.setBorder(BorderFactory
				.createEtchedBorder(EtchedBorder.RAISED));

		GridLayout posizioneLayout = new GridLayout(7, 2, 2, 2);
		pannelloTesto.setLayout(posizioneLayout);
		pannelloTesto.add(posizioneLabel);
		pannelloTesto.add(spazioTF);
		pannelloTesto.add(parametro1Label);
		pannelloTesto.add(comboParameter1);
		pannelloTesto.add(parametro2Label);
		pannelloTesto.add(comboParameter2);
		pannelloTesto.add(parametro3Label);
		pannelloTesto.add(comboParameter3);
		pannelloTesto.add(parametro4Label);
		pannelloTesto.add(comboParameter4);
		pannelloTesto.add(tipoMotoLabel);
		pannelloTesto.add(comboMoto);
		pannelloTesto.add(nomeLabel);
		pannelloTesto.add(nomeTF);

		list = new JList(elencoSettoriLM);
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		list.setLayoutOrientation(JList.VERTICAL);
		list.setFont(new Font("Courier", Font.PLAIN, 13));
		list.addListSelectionListener(this);

		JScrollPane listScroller = new JScrollPane(list);
		listScroller.setPreferredSize(new Dimension(150, 100));
		listScroller.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);

		JPanel pannelloLista = new JPanel(new BorderLayout());
		pannelloLista.add(pannelloMostra, BorderLayout.NORTH);
		pannelloLista.add(listScroller, BorderLayout.CENTER);
		pannelloLista.add(pannelloTesto, BorderLayout.SOUTH);

		pannelloPrincipale.add(pannelloImportazione, BorderLayout.NORTH);
		pannelloPrincipale.add(pannelloLista, BorderLayout.CENTER);
		pannelloPrincipale.add(pannelloBottoni, BorderLayout.SOUTH);

		// Fills the parameter combos and labels for bike 0, matching the index just selected in
		// comboMoto.
		setTipoMoto(0);

		pack();
		setSize(new Dimension(650, 500));

		// Created only after the combo setup, and before the default-lap check, so the list exists
		// even when the constructor returns early.
		elencoSettaggi = new Vector<SettaggioCurva>();
		// With no default lap the dialog still opens after the warning, but the GPS versus wheel
		// length check below is skipped.
		if (DanasDataStructure.getInstance().getDefaultLap() == null) {
			JOptionPane
					.showMessageDialog(
							null,
							Language.string("Nessun giro di default presente"),
							Language.string("Attenzione"),
							JOptionPane.WARNING_MESSAGE);
			return;
		}

		double distanzaGps = DanasDataStructure.getInstance().getDefaultLap()
				.getDistanceCovered(DanasDataStructureConstants.DataType.GPS);
		double distanzaVel1 = DanasDataStructure.getInstance().getDefaultLap()
				.getDistanceCovered(DanasDataStructureConstants.DataType.VALUE);
		// Compares the full-lap length from GPS with the length from the wheel; for example 4100 m
		// against 3980 m differs by 120 m and triggers the warning.
		if (Math.abs(distanzaGps - distanzaVel1) > 100) {
			JOptionPane
					.showMessageDialog(
							null,
							Language.string("La differenza della lunghezza del giro calcolata dal GPS e dalla ruota supera i 100m"),
							Language.string("Attenzione"),
							JOptionPane.WARNING_MESSAGE);
		}

	}

	/**
	 * Turns the map's parameter colouring on or off; turning it on needs exactly one visible
	 * track, a display mode other than 1 and a default lap.
	 */
	public void configuraMappaDDS(boolean ddsOn_) {
		Mappa2D mappa = DanasDataStructure.getInstance().getMainFrame()
				.getMappa();

		if (ddsOn_) {

			// When a precondition fails, the shown parameter is reset to -1 and the map goes back
			// to colour mode 0, so button state and map stay consistent.
			if (mappa.getNumeroTracciati() != 1
					|| mappa.getModoVisualizzazioni() == 1
					|| DanasDataStructure.getInstance().getDefaultLap() == null) {
				JOptionPane
						.showMessageDialog(
								null,
								Language.string("Funzione mappa disponibile solo in modalit\u00e0 giri e con solo il giro di default visualizzato."),
								Language.string("Attenzione"),
								JOptionPane.WARNING_MESSAGE);
				mostraAttuale = -1;
				aggiornaPulsanti();
				mappa.setModoColore(0);
				mappa.aggiornaTracciati();
				return;
			}

			// The channel is chosen before the colour mode, and scegliGiriVisibili then redraws
			// with both settings.
			mappa.setCanale(47);
			mappa.setModoColore(1);
			mappa.scegliGiriVisibili();

		} else {
			// Switching off only resets the colour mode and redraws; the values already written
			// into the GPS samples stay in place.
			mappa.setModoColore(0);
			mappa.aggiornaTracciati();
		}
	}

	/**
	 * Writes, for each GPS sample of the default lap, the numeric value of the currently shown
	 * parameter taken from the setting in force at that sample's lap distance.
	 */
	private void aggiornaDdsMappa() {
		if (mostraAttuale == -1) {
			return; // e' inutile fare qualcosa se il tasto non e' premuto
		}

		Mappa2D mappa = DanasDataStructure.getInstance().getMainFrame()
				.getMappa();

		// The preconditions are checked again on every refresh because the map's tracks or display
		// mode can change while the dialog is open.
		if (mappa.getNumeroTracciati() != 1
				|| mappa.getModoVisualizzazioni() == 1
				|| DanasDataStructure.getInstance().getDefaultLap() == null) {
			JOptionPane
					.showMessageDialog(
							null,
							Language.string("Funzione mappa disponibile solo in modalit\u00e0 giri e con solo il giro di default visualizzato."),
							Language.string("Attenzione"),
							JOptionPane.WARNING_MESSAGE);
			mostraAttuale = -1;
			aggiornaPulsanti();
			mappa.setModoColore(0);
			mappa.aggiornaTracciati();
			return;
		}

		List<DanasGPSData> campioni = DanasDataStructure.getInstance()
				.getDefaultLap().getAllGPSData();
		for (int i = 0; i < campioni.size(); i++) {

			// Samples before the first listed setting's GPS start take the value of the last
			// setting, so the last setting carries over the finish line into the start of the lap.
			if (elencoSettaggi.size() >= 1
					&& campioni.get(i).getDistanceLap() < elencoSettaggi.get(0)
							.getSpazioGps()) {

				int ultimo = elencoSettaggi.size() - 1;

				switch (mostraAttuale) {
				case 0:

					campioni.get(i).setDds(
							getValoreParametro(1, elencoSettaggi.get(ultimo)
									.getParametroUno()));
					break;
				case 1:

					campioni.get(i).setDds(
							getValoreParametro(2, elencoSettaggi.get(ultimo)
									.getParametroDue()));
					break;
				case 2:

					campioni.get(i).setDds(
							getValoreParametro(3, elencoSettaggi.get(ultimo)
									.getParametroTre()));
					break;
				case 3:

					campioni.get(i).setDds(
							getValoreParametro(3, elencoSettaggi.get(ultimo)
									.getParametroQuattro()));
					break;

				default:
					break;
				}

			}

			// Each setting whose GPS start is at or before the sample overwrites the value, so the
			// last matching one in list order wins. With the list holding starts 100 and 500 with
			// values A and B, a sample at 50 gets B, at 300 gets A, and at 600 gets A and then B.
			for (int j = 0; j < elencoSettaggi.size(); j++) {

				if (campioni.get(i).getDistanceLap() >= elencoSettaggi.get(j)
						.getSpazioGps()) {

					switch (mostraAttuale) {
					case 0:

						campioni.get(i).setDds(
								getValoreParametro(1, elencoSettaggi.get(j)
										.getParametroUno()));
						break;
					case 1:

						campioni.get(i).setDds(
								getValoreParametro(2, elencoSettaggi.get(j)
										.getParametroDue()));
						break;
					case 2:

						campioni.get(i).setDds(
								getValoreParametro(3, elencoSettaggi.get(j)
										.getParametroTre()));
						break;
					case 3:

						campioni.get(i).setDds(
								getValoreParametro(3, elencoSettaggi.get(j)
										.getParametroQuattro()));
						break;

					default:
						break;
					}

				}

			}

		}

		// Redraws the visible laps so the colouring picks up the values just written.
		mappa.scegliGiriVisibili();
	}

	/**
	 * Returns the wheel distance covered from the start of the default lap's value samples up to
	 * the given cursor time; returns 0 without a default lap.
	 */
	private double calcolaSpazioVel1(double tempo_) {

		if (DanasDataStructure.getInstance().getDefaultLap() == null) {
			return 0;
		}

		List<DanasValueData> campioni = DanasDataStructure.getInstance()
				.getDefaultLap().getAllValueData();

		double distanza = 0;
		// Sample times are measured from the lap or session start, as in impostaCursore.
		double inizio = DanasDataStructure.getInstance().getMainFrame()
				.getVisualizzazioneGrafico() ? DanasDataStructure.getInstance()
				.getDefaultLap().getSession().getStartTelemetryTime()
				: DanasDataStructure.getInstance().getDefaultLap().getStart();

		// Starts at 1 because each step uses the time gap to the previous sample.
		for (int i = 1; i < campioni.size(); i++) {
			double deltaTempo = campioni.get(i).getTelemetryTime()
					- campioni.get(i - 1).getTelemetryTime();

			double vel = MeasuresUtil.GenericDataConverter(
					campioni.get(i).getSpeed1(), DanasDataStructureConstants.ValueType.SPEED1,
					DanasDataStructure.getInstance().getDefaultLap()
							.getSession().getSessionID())
					/ 3.6;
			// For example, a time gap of 10 and a converted speed of 36 give 36 / 3.6 = 10, then
			// 10 * 10 / 100 = 1 added to the distance; impostaCursore and calcolaSpazioGps
			// integrate in the same way, so their distances agree.
			double spazio = (deltaTempo * vel) / 100;
			distanza += spazio;

			// Stops once the sample time reaches the requested time, so the result is the wheel
			// distance covered up to the cursor.
			if (campioni.get(i).getTelemetryTime() - inizio >= tempo_) {

				break;
			}
		}

		return distanza;

	}

	/**
	 * Moves the synchronizer cursor to the time at which the wheel distance first exceeds metri_;
	 * multiSincro must already be set through setMultisincro.
	 */
	public void impostaCursore(int metri_) {

		List<DanasValueData> campioni = DanasDataStructure.getInstance()
				.getDefaultLap().getAllValueData();

		double distanza = 0;
		double tempo = 0;
		int i = 1;

		for (i = 1; i < campioni.size(); i++) {
			double deltaTempo = campioni.get(i).getTelemetryTime()
					- campioni.get(i - 1).getTelemetryTime();

			double vel = MeasuresUtil.GenericDataConverter(
					campioni.get(i).getSpeed1(), DanasDataStructureConstants.ValueType.SPEED1,
					DanasDataStructure.getInstance().getDefaultLap()
							.getSession().getSessionID())
					/ 3.6;
			double spazio = (deltaTempo * vel) / 100;
			distanza += spazio;

			// Strictly greater, so the cursor lands on the first sample past the requested metre.
			if (distanza > metri_) {

				tempo = campioni.get(i).getTelemetryTime();
				// The time is made relative to the lap start or the session start, whichever the
				// main frame's chart view uses, matching the base that calcolaSpazioVel1
				// subtracts.
				if (!DanasDataStructure.getInstance().getMainFrame()
						.getVisualizzazioneGrafico()) {
					tempo -= DanasDataStructure.getInstance().getDefaultLap()
							.getStart();
				} else {
					tempo -= DanasDataStructure.getInstance().getDefaultLap()
							.getSession().getStartTelemetryTime();
				}
				break;
			}

		}
		// If the distance never exceeds metri_, tempo stays 0 and the cursor goes to the start.
		multiSincro.setPosizioneCursore((int) tempo);
		// Raises the flag that tells the synchronizer a new cursor position was set.
		multiSincro.setAggiornaPosizioneCursore(true);
	}

	/**
	 * Links the dialog to the synchronizer so cursor moves reach stateChanged, then closes the
	 * dialog when the map is not in the required state.
	 */
	public void setMultisincro(SincronizzatoreMappaGraficoVideo multi_) {
		multiSincro = multi_;
		multiSincro.addChangeListener(this);

		Mappa2D mappa = DanasDataStructure.getInstance().getMainFrame()
				.getMappa();

		if (mappa.getNumeroTracciati() != 1
				|| mappa.getModoVisualizzazioni() == 1
				|| DanasDataStructure.getInstance().getDefaultLap() == null) {
			JOptionPane
					.showMessageDialog(
							null,
							Language.string("Funzione disponibile solo in modalit\u00e0 giri e con solo il giro di default visualizzato."),
							Language.string("Attenzione"),
							JOptionPane.WARNING_MESSAGE);
			// The listener registered above stays attached even when the dialog is disposed here.
			this.dispose();
		}
	}

	/**
	 * Toggles which parameter is shown on the map: -1 clears it, and 0 to 3 select parameter 1 to
	 * 4 or switch it off when it is already shown.
	 */
	private void setMostraAttuale(int pulsante_) {

		// With -1 the switch below falls to default, so this assignment is what clears the state.
		if (pulsante_ == -1) {
			mostraAttuale = -1;
		}

		// Pressing the same button twice toggles it: with mostraAttuale at 2, pulsante_ 2 gives
		// -1, while pulsante_ 1 gives 1.
		switch (pulsante_) {
		case 0: /* parameter 1 */
			if (mostraAttuale == 0) {
				mostraAttuale = -1;
			} else {
				mostraAttuale = 0;
			}

			break;
		case 1: /* parameter 2 */
			if (mostraAttuale == 1) {
				mostraAttuale = -1;
			} else {
				mostraAttuale = 1;
			}
			break;
		case 2: /* parameter 3 */
			if (mostraAttuale == 2) {
				mostraAttuale = -1;
			} else {
				mostraAttuale = 2;
			}
			break;
		case 3: /* parameter 4 */
			if (mostraAttuale == 3) {
				mostraAttuale = -1;
			} else {
				mostraAttuale = 3;
			}
			break;

		default:
			break;
		}

		// The map is reconfigured before the buttons are redrawn, because configuraMappaDDS may
		// itself reset mostraAttuale to -1 when its preconditions fail.
		if (mostraAttuale != -1) {
			configuraMappaDDS(true);
		} else {
			configuraMappaDDS(false);
		}

		aggiornaPulsanti();

	}

	/**
	 * La classica funzione che aggiusta il colore dei pulsanti per far vedere
	 * quale pulsante e' selezionato
	 */
	public void aggiornaPulsanti() {
		// All four buttons are cleared first, so at most one stays highlighted afterwards.
		parameter1B.setSelected(false);
		parameter2B.setSelected(false);
		parameter3B.setSelected(false);
		parameter4B.setSelected(false);

		// A null background returns the button to the look-and-feel default.
		parameter1B.setBackground(null);
		parameter2B.setBackground(null);
		parameter3B.setBackground(null);
		parameter4B.setBackground(null);

		switch (mostraAttuale) {
		case 0:
			parameter1B.setSelected(true);
			parameter1B.setBackground(new Color(0.52f, 0.61f,
					0.69f, 1f));
			break;
		case 1:
			parameter2B.setSelected(true);
			parameter2B.setBackground(new Color(0.52f, 0.61f,
					0.69f, 1f));
			break;
		case 2:
			parameter3B.setSelected(true);
			parameter3B.setBackground(new Color(0.52f, 0.61f,
					0.69f, 1f));
			break;
		case 3:
			parameter4B.setSelected(true);
			parameter4B.setBackground(new Color(0.52f, 0.61f,
					0.69f, 1f));
			break;

		default:
			break;

		}

	}

	/**
	 * esporta l'elenco delle curve su file
	 */
	public void esporta() {

		// Asks for a folder and writes the file dynamicMap.dds there: a DDS_N line with the name,
		// a DDS_T line with the bike index, then one line per setting from getStringa.
		JFileChooser fileChooser = new JFileChooser();
		// Only a folder is chosen; the file name inside it is always dynamicMap.dds.
		fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		int res = fileChooser.showSaveDialog(this);

		if (res == JFileChooser.APPROVE_OPTION) {
			File f = new File(fileChooser.getSelectedFile().toString(),
					"dynamicMap.dds");

			if (!f.isAbsolute()) {
				f = new File(f.getAbsolutePath());
			}
			// An existing writable file needs the user's confirmation. Otherwise the file must not
			// exist yet and its parent must be a writable folder; an existing read-only file falls
			// into the error branch.
			if (f.exists() && f.canWrite()) {
				int resultSovrascrivo = JOptionPane.showConfirmDialog(this,
						Language.string("Sovrascrivere il file esistente?"),
						Language.string("ATTENZIONE"),
						JOptionPane.YES_NO_OPTION);
				if ((resultSovrascrivo == JOptionPane.CLOSED_OPTION)
						|| (resultSovrascrivo == JOptionPane.NO_OPTION))
					return;
			} else if (!(!f.exists() && f.getParentFile().exists()
					&& f.getParentFile().isDirectory() && f.getParentFile()
					.canWrite())) {
				JOptionPane.showMessageDialog(this,
						Language.string("Nome del file o percorso non valido"),
						Language.string("ATTENZIONE"),
						JOptionPane.ERROR_MESSAGE);
				return;
			}
			try {

				// Writes with the platform default charset.
				PrintWriter out = new PrintWriter(new OutputStreamWriter(
						new FileOutputStream(f)));

				// stampo il nome della mappa
				out.println("DDS_N," + nomeTF.getText() + ",");

				// stampo il tipo di moto
				out.println("DDS_T," + comboMoto.getSelectedIndex() + ",");

				// stampo tutti i settaggi della moto
				for (int i = 0; i < elencoSettaggi.size(); i++) {
					out.println(elencoSettaggi.get(i).getStringa());
				}

				// Closing flushes the buffered lines to the file.
				out.close();

				JOptionPane.showMessageDialog(this, Language
						.string("Mappa dinamica salvata correttamente"),
						Language.string("INFO"),
						JOptionPane.INFORMATION_MESSAGE);

			} catch (IOException ex) {
				JOptionPane
						.showMessageDialog(this, Language
								.string("Percorso non valido"), Language
								.string("ATTENZIONE"),
								JOptionPane.ERROR_MESSAGE);
				ex.printStackTrace();

			}
		}

	}

	/**
	 * 
	 * @param pos_
	 *            la posizione di uno specifico settore che si vuole modificare
	 */
	public void modificaSettaggio(int pos_) {
		// Loads the setting at pos_ into the position field and combos and moves the chart cursor
		// to its distance; -1 means no selection.
		if (pos_ == -1)
			return;

		String s = "" + elencoSettaggi.get(pos_).getSpazio();
		spazioTF.setText(s);

		// An index outside a combo's range throws, and the empty catch absorbs it, so the combos
		// after the failing one keep their earlier selection.
		try {
			// Bike 1 stores its first parameter as a value from -7 to 7, so adding 7 turns it back
			// into a combo index; for example a stored 2 selects index 9.
			if (comboMoto.getSelectedIndex() == 1) {
				comboParameter1
						.setSelectedIndex(elencoSettaggi.get(pos_)
								.getParametroUno() + 7);
			} else {
				comboParameter1.setSelectedIndex(elencoSettaggi.get(pos_)
						.getParametroUno());
			}
			comboParameter2.setSelectedIndex(elencoSettaggi.get(pos_)
					.getParametroDue());
			comboParameter3.setSelectedIndex(elencoSettaggi.get(pos_)
					.getParametroTre());
			comboParameter4.setSelectedIndex(elencoSettaggi.get(pos_)
					.getParametroQuattro());

		} catch (Exception e) {

		}

		// Uses the wheel distance, not the GPS distance, to place the cursor.
		impostaCursore(elencoSettaggi.get(pos_).getSpazio());

	}

	/**
	 * Aggiunge un settaggio fatto dall'utente al vettore elencoSettaggi
	 */
	public void aggiungiSettaggio() {
		// Adds the setting in the edit fields, replacing any existing setting with the same wheel
		// distance, so the same button both adds and modifies.
		int spazio = 0;
		int spazioGps = 0;
		int p1 = 0;
		int p2 = 0;
		int p3 = 0;
		int p4 = 0;

		spazio = Integer.valueOf(spazioTF.getText());
		// The GPS distance is worked out once here and stored, so later map refreshes do not
		// integrate the speed again.
		spazioGps = (int) calcolaSpazioGps(Double.valueOf(spazioTF.getText()));

		// Matches on wheel distance only; a setting with the same GPS distance but a different
		// wheel distance stays in the list.
		for (int i = 0; i < elencoSettaggi.size(); i++) {
			if (elencoSettaggi.get(i).getSpazio() == spazio) {
				this.rimuoviSettaggio(i);
			}
		}

		// An empty combo gives -1, so parameters that a bike does not use are stored as -1.
		p1 = comboParameter1.getSelectedIndex();
		p2 = comboParameter2.getSelectedIndex();
		p3 = comboParameter3.getSelectedIndex();
		p4 = comboParameter4.getSelectedIndex();

		// Turns the bike-1 combo index into the value shown in the combo; for example index 9
		// ("2") becomes 2.
		if (comboMoto.getSelectedIndex() == 1) {
			p1 -= 7;
		}

		SettaggioCurva set = new SettaggioCurva(spazio, spazioGps, p1, p2, p3,
				p4);
		elencoSettaggi.add(set);
		// Sorted with SettaggioCurva's own ordering, which aggiornaDdsMappa relies on for which
		// setting applies to each sample.
		Collections.sort(elencoSettaggi);

		// The list model is rebuilt in the vector's order so that a JList index addresses the same
		// entry in elencoSettaggi.
		elencoSettoriLM.clear();
		for (int i = 0; i < elencoSettaggi.size(); i++) {
			elencoSettoriLM.addElement(getStringaSettaggio(elencoSettaggi
					.get(i)));
		}

	}

	/**
	 * rimuove un settaggio specifico
	 * 
	 * @param indice_
	 */
	public void rimuoviSettaggio(int indice_) {

		// -1 is what JList.getSelectedIndex returns when nothing is selected, so Rimuovi with no
		// selection does nothing.
		if (indice_ == -1) {
			return;
		}

		elencoSettaggi.remove(indice_);
		Collections.sort(elencoSettaggi);
		elencoSettoriLM.clear();
		for (int i = 0; i < elencoSettaggi.size(); i++) {
			elencoSettoriLM.addElement(getStringaSettaggio(elencoSettaggi
					.get(i)));
		}

	}

	/**
	 * Builds the row shown in the JList: wheel and GPS distances padded by getStringaSpazio, then
	 * the four parameter labels for the current bike.
	 */
	public String getStringaSettaggio(SettaggioCurva set) {
		String s = " Spazio:" + getStringaSpazio(set.getSpazio())
				+ "   Spazio Gps:" + getStringaSpazio(set.getSpazioGps())
				+ getStringParametro(1, set.getParametroUno())
				+ getStringParametro(2, set.getParametroDue())
				+ getStringParametro(3, set.getParametroTre())
				+ getStringParametro(4, set.getParametroQuattro());
		return s;
	}

	/**
	 * Legge l'elenco dei settaggi da file
	 */
	public void importa() {

		// Replaces the current settings with those in a chosen file and rebuilds the list.
		JFileChooser fileChooser = new JFileChooser();
		int res = fileChooser.showOpenDialog(this);

		if (res == JFileChooser.APPROVE_OPTION) {
			File f = fileChooser.getSelectedFile();
			try {
				// Any failure to change the read permission is ignored, and the read below is
				// tried anyway.
				f.setReadable(true);
			} catch (Exception e) {

			}
			try {
				BufferedReader in = new BufferedReader(new InputStreamReader(
						new FileInputStream(f)));

				String line;
				// The old settings are cleared before reading, so an IOException part way through
				// leaves only the settings read so far.
				elencoSettaggi.removeAllElements();

				while ((line = in.readLine()) != null) {

					// Selecting the bike runs actionPerformed, which clears elencoSettaggi, so a
					// DDS_T line must come before the DDS_S lines that belong to it; esporta
					// writes it first.
					if (line.startsWith("DDS_T,")) {
						StringTokenizer st = new StringTokenizer(line, ",");
						String t = st.nextToken(); // legge la stringa "DDS_T"
						t = st.nextToken();
						comboMoto.setSelectedIndex(Integer.parseInt(t));

					}

					if (line.startsWith("DDS_S,")) {
						// SettaggioCurva parses the whole line itself.
						SettaggioCurva set = new SettaggioCurva(line);
						elencoSettaggi.add(set);

					}

					if (line.startsWith("DDS_N,")) {
						StringTokenizer st = new StringTokenizer(line, ",");
						String t = st.nextToken(); // legge la stringa "DDS_N"
						// A DDS_N line with nothing after the comma gives an empty name instead of
						// a tokenizer exception.
						t = st.hasMoreTokens() ? st.nextToken() : "";
						nomeTF.setText(t);

					}
				}

				in.close();

				// Sorted only after all lines are read, so the order of the DDS_S lines in the
				// file does not matter.
				Collections.sort(elencoSettaggi);
				elencoSettoriLM.clear();
				for (int i = 0; i < elencoSettaggi.size(); i++) {
					elencoSettoriLM.addElement(getStringaSettaggio(elencoSettaggi
							.get(i)));
				}

			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}

	}

	/**
	 * 
	 * @param spazio_
	 * @return lo spazio in forma di stringa, allineato a destra
	 */
	public String getStringaSpazio(int spazio_) {
		// Left-pads the number to a width of five characters so the list's fixed-width font lines
		// columns up; for example 7 becomes "    7", 250 becomes "  250" and 1234 becomes " 1234".
		if (spazio_ < 10) {
			String s = "    " + spazio_;
			return s;
		}
		if (spazio_ < 100) {
			String s = "   " + spazio_;
			return s;
		}
		if (spazio_ < 1000) {
			String s = "  " + spazio_;
			return s;
		}
		String s = " " + spazio_;
		return s;

	}

	/**
	 * Returns the list label of one stored parameter value; the bike comes from the current combo
	 * selection, not from the setting. Unknown values give an empty string, and unused parameters
	 * give a single space.
	 */
	public String getStringParametro(int parametro_, int valore_) {
		String s = "";

		switch (comboMoto.getSelectedIndex()) {

		case 0: // kawasaki zx10r 2016

			switch (parametro_) {
			case 1: /* Map */
				if (valore_ == 0) {
					s = "   Map:F   ";
				}
				if (valore_ == 1) {
					s = "   Map:M   ";
				}
				if (valore_ == 2) {
					s = "   Map:L   ";
				}
				if (valore_ == 3) {
					s = "   Map:Man.";
				}

				return s;
			case 2: /* S-KTRC */
				// The stored combo index is shown as one more; index 5 becomes 6 and shows OFF,
				// and index 6 becomes 7 and shows Manual.
				int value = valore_ + 1;
				if (value != 6) {
					if (value != 7) {
						s = "   S-KTRC:" + value + "   ";
					} else {
						s = "   S-KTRC:Man.";
					}
				} else {
					s = "   S-KTRC:OFF";
				}
				return s;

			case 3: /* KEBC */
				if (valore_ == 0) {
					s = "   KEBC:OFF";
				}
				if (valore_ == 1) {
					s = "   KEBC:L";
				}
				if (valore_ == 2) {
					s = "   KEBC:Man.";
				}
				return s;

			case 4: /* parametro 4 */
				return " ";

			}

			break;
		case 1: /* BMW S1000RR 2015 */

			switch (parametro_) {
			case 1:
				// Bike 1 shows the stored value directly, since aggiungiSettaggio already shifted
				// it to the -7 to 7 range.
				return "   TC=" + valore_;
			case 2:
				return " ";
			case 3:
				return " ";
			case 4:
				return " ";
			}
			break;
		case 2: /* Yamaha R1/M */

			switch (parametro_) {
			case 1: /* PWR */
				// Bike 2 stores combo indices from 0, so one is added to match the combo texts
				// that start at 1.
				return "   PWR=" + (valore_ + 1);
			case 2: /* TCS */
				return "   TCS=" + (valore_ + 1);
			case 3: /* SCS */
				return "   SCS=" + (valore_ + 1);
			case 4: /* LIF */
				return "   LIF=" + (valore_ + 1);
			}
			break;
		default:
			break;

		}
		// AGGIUNGERE QUI SE SI VUOLE AGGIUNGERE UN NUOVO DISPOSITIVO

		return "";

	}

	/**
	 * Returns the number written into a GPS sample through setDds for one stored parameter of the
	 * current bike.
	 */
	public int getValoreParametro(int parametro_, int valore_) {
		int res = 0;
		switch (comboMoto.getSelectedIndex()) {
		case 0: // ZX-10 2016

			switch (parametro_) {
			case 1: /* map */
				// Indices 0, 1 and 2 map to 1, 2 and 3, while index 3 (Manual) and any other index
				// leave res at 0.
				if (valore_ == 0) {
					res = 1; // Full
				}
				if (valore_ == 1) {
					res = 2; // Medium
				}
				if (valore_ == 2) {
					res = 3; // Low
				}
				return res;
			case 2: /* S-KTRC */
				// For example index 2 gives 3, index 5 gives 6 which becomes 0, and index 6 gives
				// 7.
				res = valore_ + 1;
				if (res == 6) {
					res = 0; // off
				}
				return res;
			case 3: /* KEBC */
				res = valore_;
				return res;
			}
			// Parameter 4 of bike 0 matches no case and falls through to return 0.
			break;
		// Bikes 1 and 2 use the stored value unchanged, so bike 1 gives -7 to 7 and bike 2 gives a
		// combo index from 0.
		case 1: // BMW S1000RR
			res = valore_;
			return res;
		case 2: // Yamaha R1/R1M 2016
			res = valore_;
			return res;
		// AGGIUNGERE QUI SE SI VUOLE AGGIUNGERE UN NUOVO DISPOSITIVO
		default:
			break;
		}
		return res;

	}

	/**
	 * Imposta i vari parametri a seconda del tipo di moto
	 * 
	 * @param tipo_
	 *            indica il tipo di moto
	 */
	private void setTipoMoto(int tipo_) {

		// Relabels the parameter labels and buttons and refills the combos for the given bike; the
		// combo item order defines the indices stored in each setting.
		switch (tipo_) {

		case 0: // ZX-10R 2016

			parametro1Label.setText("    Map:");
			parametro2Label.setText("    S-KTRC:");
			parametro3Label.setText("    KEBC:");
			parametro4Label.setText("    ");

			parameter1B.setText("Map:");
			parameter2B.setText("S-KTRC:");
			parameter3B.setText("KEBC:");
			parameter4B.setText("");

			comboParameter1.removeAllItems();
			comboParameter2.removeAllItems();
			comboParameter3.removeAllItems();
			comboParameter4.removeAllItems();

			comboParameter1.addItem("F");
			comboParameter1.addItem("M");
			comboParameter1.addItem("L");
			comboParameter1.addItem("Manual");

			comboParameter2.addItem("1");
			comboParameter2.addItem("2");
			comboParameter2.addItem("3");
			comboParameter2.addItem("4");
			comboParameter2.addItem("5");
			comboParameter2.addItem("OFF");
			comboParameter2.addItem("Manual");

			comboParameter3.addItem("OFF");
			comboParameter3.addItem("L");
			comboParameter3.addItem("Manual");

			break;

		// Only the first combo is filled for this bike, so the other three stay empty and store
		// -1.
		case 1: // BMW S10RR
			parametro1Label.setText("    TC:");
			parametro2Label.setText("        ");
			parametro3Label.setText("        ");
			parametro4Label.setText("        ");

			parameter1B.setText("TC:");
			parameter2B.setText(" ");
			parameter3B.setText(" ");
			parameter4B.setText(" ");

			comboParameter1.removeAllItems();
			comboParameter2.removeAllItems();
			comboParameter3.removeAllItems();
			comboParameter4.removeAllItems();

			// Item i shows i - 7, which is the offset that aggiungiSettaggio subtracts and
			// modificaSettaggio adds back.
			comboParameter1.addItem("-7");
			comboParameter1.addItem("-6");
			comboParameter1.addItem("-5");
			comboParameter1.addItem("-4");
			comboParameter1.addItem("-3");
			comboParameter1.addItem("-2");
			comboParameter1.addItem("-1");
			comboParameter1.addItem("0");
			comboParameter1.addItem("1");
			comboParameter1.addItem("2");
			comboParameter1.addItem("3");
			comboParameter1.addItem("4");
			comboParameter1.addItem("5");
			comboParameter1.addItem("6");
			comboParameter1.addItem("7");

			break;
		case 2: // Yamaha R1/R1M
			parametro1Label.setText("    PWR:");
			parametro2Label.setText("    TCS:");
			parametro3Label.setText("    SCS:");
			parametro4Label.setText("    LIF:");

			parameter1B.setText("PWR:");
			parameter2B.setText("TCS:");
			parameter3B.setText("SCS:");
			parameter4B.setText("LIF");

			comboParameter1.removeAllItems();
			comboParameter2.removeAllItems();
			comboParameter3.removeAllItems();
			comboParameter4.removeAllItems();

			comboParameter1.addItem("1");
			comboParameter1.addItem("2");
			comboParameter1.addItem("3");
			comboParameter1.addItem("4");

			comboParameter2.addItem("1");
			comboParameter2.addItem("2");
			comboParameter2.addItem("3");
			comboParameter2.addItem("4");
			comboParameter2.addItem("5");
			comboParameter2.addItem("6");
			comboParameter2.addItem("7");
			comboParameter2.addItem("8");
			comboParameter2.addItem("9");

			comboParameter3.addItem("1");
			comboParameter3.addItem("2");
			comboParameter3.addItem("3");

			comboParameter4.addItem("1");
			comboParameter4.addItem("2");
			comboParameter4.addItem("3");

			break;
		// AGGIUNGERE QUI SE SI VUOLE AGGIUNGERE UN NUOVO DISPOSITIVO

		default:

			break;

		}

	}

	/**
	 * Dato uno spazio in metri viene calcolato il corrispondente spazio gps
	 * 
	 * @param distanzaVel1_
	 *            la distanza in metri come calcolata sfruttando la ruota
	 * @return lo spazio gps corrispondente
	 */
	private double calcolaSpazioGps(double distanzaVel1_) {

		// Walks the value samples, integrating wheel distance in the same way as
		// calcolaSpazioVel1, and returns the GPS lap distance of the first sample where it reaches
		// distanzaVel1_.
		List<DanasValueData> campioni = DanasDataStructure.getInstance()
				.getDefaultLap().getAllValueData();

		double distanza = 0;

		for (int i = 1; i < campioni.size(); i++) {
			double deltaTempo = campioni.get(i).getTelemetryTime()
					- campioni.get(i - 1).getTelemetryTime();
			double vel = MeasuresUtil.GenericDataConverter(
					campioni.get(i).getSpeed1(), DanasDataStructureConstants.ValueType.SPEED1,
					DanasDataStructure.getInstance().getDefaultLap()
							.getSession().getSessionID())
					/ 3.6;
			double spazio = (deltaTempo * vel) / 100;
			distanza += spazio;

			// Reaching the distance with >= means a request of 0 returns the GPS distance of the
			// second sample.
			if (distanza >= distanzaVel1_) {
				return campioni.get(i).getDistanceLap();
			}
		}

		// A distance beyond the lap's total wheel distance returns the last sample's GPS distance.
		return campioni.get(campioni.size() - 1).getDistanceLap();
	}

	/**
	 * The checks are separate ifs on the event source; each branch that changes the settings or
	 * the shown parameter then refreshes the map values.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {

		if (e.getSource().equals(addB)) {
			aggiungiSettaggio();
			aggiornaDdsMappa();
		}
		if (e.getSource().equals(comboMoto)) {

			// During item removal in a combo refill the selection can be -1, which would not match
			// any bike.
			if (comboMoto.getSelectedIndex() == -1) {
				return;
			}
			setTipoMoto(comboMoto.getSelectedIndex());
			// The settings are cleared because stored values are combo indices for one bike and
			// mean nothing for another.
			if (elencoSettaggi != null) {
				elencoSettaggi.clear();
			}
			if (elencoSettoriLM != null) {
				elencoSettoriLM.clear();
			}
			this.setMostraAttuale(-1);
			this.aggiornaPulsanti();
		}

		if (e.getSource().equals(rimuoviB)) {
			rimuoviSettaggio(list.getSelectedIndex());
			aggiornaDdsMappa();
		}
		// The map is switched off before dispose, so the main map is not left coloured by this
		// dialog's values.
		if (e.getSource().equals(esciB)) {
			setMostraAttuale(-1);
			aggiornaDdsMappa();
			this.dispose();
		}
		if (e.getSource().equals(esportaB)) {
			esporta();
		}
		if (e.getSource().equals(importaB)) {
			importa();
		}
		if (e.getSource().equals(parameter1B)) {
			setMostraAttuale(0);
			aggiornaDdsMappa();
		}
		if (e.getSource().equals(parameter2B)) {
			setMostraAttuale(1);
			aggiornaDdsMappa();
		}
		if (e.getSource().equals(parameter3B)) {
			setMostraAttuale(2);
			aggiornaDdsMappa();
		}
		if (e.getSource().equals(parameter4B)) {
			setMostraAttuale(3);
			aggiornaDdsMappa();
		}
	}

	/**
	 * METODO DI TEST!
	 * 
	 * @param args
	 */
	public static void main(String[] args) {

		// Opens the dialog without an owner frame; the constructor still reads the default lap
		// from DanasDataStructure.
		CurvaCurvaDialog t = new CurvaCurvaDialog(null);

		t.setVisible(true);
	}

	/**
	 * When the synchronizer reports a cursor move, the wheel distance at the cursor time goes into
	 * the position field, so a setting can be added where the chart cursor stands.
	 */
	@Override
	public void stateChanged(ChangeEvent e) {

		if (e.getSource().equals(multiSincro)) {

			// Cursor moves that are not meant to update the map and chart are ignored.
			if (!multiSincro.getAggionrnaMappaGrafico()) {
				return;
			}
			// The distance is truncated to whole metres, matching the integer format of spazioTF.
			spazioTF.setText(""
					+ (int) calcolaSpazioVel1(multiSincro.getPosizioneCursore()));

		}
	}

	@Override
	public void valueChanged(ListSelectionEvent e) {
		// qualcuno ha toccato la JList, e quindi bisogna vedere a quale
		// settaggio si riferisce e mostrarlo.

		if (list.getSelectedIndex() != -1) {
			// Shows the chosen setting in the edit fields, moves the cursor to it and refreshes
			// the map, which is recoloured only when a parameter is being shown.
			modificaSettaggio(list.getSelectedIndex());
			aggiornaDdsMappa();
		}

	}

}
