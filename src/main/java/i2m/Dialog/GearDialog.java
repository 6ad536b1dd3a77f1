/*
 * Builds and runs a modal dialog for a gear-shift simulation. It holds two sets of drivetrain
 * figures (primary ratio, six gears, pinion, crown): one titled as the previous values and one as
 * the simulated values. It also holds per-gear rpm bounds, a TPS threshold, a previous-gear option
 * and two channel choices. Values move between the text fields and DanasPreferences, both under
 * flat indices and under two selectable memory slots per set: importaPreferenze loads them at
 * construction and salvaPreferenze writes them on Apply. From the field texts,
 * aggiornaGraficoMarce derives one rpm-to-speed factor per gear for each set and sends them to an
 * XYMarceDialog plot. Every button, slot combo and gear or rpm field reports to actionPerformed,
 * which reloads slots, redraws, toggles the pending simulation flag or commits on Apply.
 */
package i2m.Dialog;

import i2m.DanasPreferences;
import i2m.DataStructure.danasDataStructure.DanasDataStructure;
import i2m.DataStructure.danasDataStructure.DanasSpeedSetting;
import i2m.Language;
import i2m.MainFrame;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.NumberFormat;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Registers itself as the ActionListener of the three buttons, both memory combos and all 29 gear
 * and rpm fields. Every user action therefore arrives in actionPerformed, which tells the sources
 * apart by comparing object identity.
 */
public class GearDialog extends JDialog implements ActionListener, ChangeListener {

	private static final long serialVersionUID = 1L;
	private JButton applicaB;

	private JButton esciB;

	private JButton simulazioneB;

	/**
	 * Parent frame. Apart from being passed to super as owner, it is used only in the Apply
	 * branch, to have the frame rebuild its math channels and simulation check marks. It is null
	 * when the dialog is launched from main.
	 */
	private MainFrame padre;

	JRadioButton bottoneMath1, bottoneMath2;

	JList funzioniJL, variabiliJL, memoriaJL;

	String[] listaFunzioni = { "(", ")", "+", "-", "*", "/", "pow(a,b)",
			"log10", "log()", "E", "PI", "sqrt()", "sin()", "cos()", "tan()",
			"asin()", "acos()", "atan()", "abs()", "IF(condizione,then,else)" };

	String[] listaVariabili = { "Rpm", "speed1 spd1", "speed2 spd2",
			"Analog1 An1", "Analog2 An2", "Analog3 An3", "Analog4 An4",
			"Analog5 An5", "Analog6 An6", "Analog7 An7", "Analog8 An8", "dRpm",
			"dspeed1 dspd1", "dspeed2 dspd2", "dAnalog1 dAn1", "dAnalog2 dAn2",
			"dAnalog3 dAn3", "dAnalog4 dAn4", "dAnalog5 dAn5", "dAnalog6 dAn6",
			"dAnalog7 dAn7", "dAnalog8 dAn8", "Multi1 mu1", "Multi2 mu2",
			"Multi3 mu3", "Multi4 mu4", "Multi5 mu5", "Multi6 mu6",
			"Multi7 mu7", "Multi8 mu8", "Multi9 mu9", "Multi10 mu10",
			"Ext-1 Ext1", "Ext-2 Ext2", "d(Ext-1) dExt1", "d(Ext-2) dExt2" };

	String nomeFunzione = null;

	boolean funzioneVerificata;

	/**
	 * pannelloSimulazione lays out pannelloOpzioni, pannelloOld and pannelloNew from left to
	 * right. The last three must exist before creaPannelloSimulazione runs, because it adds its
	 * rows into them.
	 */
	JPanel pannelloSimulazione, pannelloOld, pannelloNew, pannelloOpzioni;

	/**
	 * Old fields hold the current drivetrain under preference indices 1 to 9, in the order
	 * primaria, marcia1 to marcia6, pignone, corona. New fields hold the simulated one under 10 to
	 * 18. rpmMaxN is the upper rpm passed for gear N, and rpmMinN (N from 2 to 6) is the lower rpm
	 * of gear N. rpmMinNull is a disabled empty cell in the sixth row; no value is read from it.
	 */
	JFormattedTextField primariaOld, marcia1Old, marcia2Old, marcia3Old,
			marcia4Old, marcia5Old, marcia6Old, pignoneOld, coronaOld,
			primariaNew, marcia1New, marcia2New, marcia3New, marcia4New,
			marcia5New, marcia6New, pignoneNew, coronaNew, rpmMin, rpmMax,
			sogliaTps, rpmMax1, rpmMin2, rpmMax2, rpmMin3, rpmMax3, rpmMin4,
			rpmMax4, rpmMin5, rpmMax5, rpmMin6, rpmMinNull, rpmMax6;

	/**
	 * Stored at preference index 22 as 1.0 when ticked and 0.0 otherwise. On load, only an exact
	 * 1.0 ticks it.
	 */
	JCheckBox tipoMarcia;

	JPanel pannelloSopra;

	/**
	 * canaleTps picks one of eight analog inputs, and canaleMarce picks between calculated gears
	 * and CAN BUS. Both are stored by selected index through dedicated DanasPreferences setters,
	 * not by their text.
	 */
	JComboBox canaleTps, canaleMarce;

	/**
	 * Pending simulation switch. The simulation button flips it and shows or hides the plot, but
	 * DanasDataStructure receives it only when Apply is pressed. Closing with Exit leaves the
	 * committed flag as it was.
	 */
	boolean simAttiva = false;

	/**
	 * Separate plot window, created once in the constructor and afterwards only shown or hidden.
	 * Each redraw sends it new limits and twelve gear lines.
	 */
	XYMarceDialog marceGraph;

	/**
	 * Select memory slot 0 or 1 (shown as "1" and "2") for the old and new sets. The selected
	 * index is passed as the slot argument to the memoria getters and setters. It is persisted at
	 * indices 35 and 36 as 1.0 for slot 0 and 0.0 for slot 1.
	 */
	JComboBox oldSetting, newSetting;

	/**
	 * Classe che gestisce la Dialog di configurazione della simulazione del
	 * cambio marce.
	 * 
	 * @param padre
	 *            La finestra padre.
	 */
	public GearDialog(MainFrame padre) {

		// Modal, so setVisible(true) blocks the caller until the dialog is disposed. The steps
		// below depend on order: the three titled panels must exist before creaPannelloSimulazione
		// fills them, the fields must exist before importaPreferenze writes into them, and
		// marceGraph must exist before abilitaInterfaccia may show and redraw it.
		super(
				padre,
				Language.string("Configura simulazione marce"),
				true);
		// Stored for the Apply handler; super only uses it as the dialog owner.
		this.padre = padre;

		// creo il pannello dei bottoni per i comandi
		JPanel pannelloBottoni = new JPanel();
		applicaB = new JButton(
				Language.string("Applica"));
		applicaB.addActionListener(this);
		esciB = new JButton(
				Language.string("Esci"));
		esciB.addActionListener(this);
		// This initial label is replaced at the end of construction, when abilitaInterfaccia sets
		// the activate or deactivate text from the stored simulation state.
		simulazioneB = new JButton(
				Language.string("Simulazione attiva"));
		simulazioneB.addActionListener(this);
		pannelloBottoni.add(applicaB);
		pannelloBottoni.add(esciB);
		pannelloBottoni.add(simulazioneB);
		pannelloBottoni
				.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));

		// creo il pannello per i parametri di simulazione
		pannelloSimulazione = new JPanel();
		pannelloSimulazione.setLayout(new BoxLayout(pannelloSimulazione,
				BoxLayout.X_AXIS));
		// A single etched border instance serves as the line of all three titled borders.
		Border blackline = BorderFactory
				.createEtchedBorder(EtchedBorder.RAISED);

		// pannello parametri sul quale si disegnano le marce calcolate, con la
		// pulegge vecchie
		pannelloOld = new JPanel();
		pannelloOld.setLayout(new BoxLayout(pannelloOld, BoxLayout.Y_AXIS));
		pannelloOld
				.setBorder(BorderFactory.createTitledBorder(
						blackline,
						Language.string("Valori Precedenti [Blu]")));
		// TOP_ALIGNMENT on the three columns makes the horizontal BoxLayout align them at their
		// top edges, instead of centring the shorter columns vertically.
		pannelloOld.setAlignmentY(TOP_ALIGNMENT);

		// pannello extra che calcola le nuove marce con i nuovi parametri
		pannelloNew = new JPanel();
		pannelloNew.setLayout(new BoxLayout(pannelloNew, BoxLayout.Y_AXIS));
		pannelloNew
				.setBorder(BorderFactory.createTitledBorder(
						blackline,
						Language.string("Valori simulati [Arancione]")));
		pannelloNew.setAlignmentY(TOP_ALIGNMENT);

		// pannello delle opzioni
		pannelloOpzioni = new JPanel();
		pannelloOpzioni.setLayout(new BoxLayout(pannelloOpzioni,
				BoxLayout.Y_AXIS));
		pannelloOpzioni.setBorder(BorderFactory.createTitledBorder(blackline,
				Language.string("Opzioni simulazione")));
		pannelloOpzioni.setAlignmentY(TOP_ALIGNMENT);

		// creo i pannelli per valori vecchi e nuovi con i rispettivi parametri
		creaPannelloSimulazione();

		// aggiungo i pannelli alla finestra
		pannelloSimulazione.add(pannelloOpzioni);
		// The columns appear in insertion order: options, then old values, then simulated values.
		pannelloSimulazione.add(pannelloOld);
		pannelloSimulazione.add(pannelloNew);

		// creao il pannello principale
		JPanel pannelloPrincipale = new JPanel(new BorderLayout());
		// The centre holds the three columns and the button bar sits at the bottom.
		pannelloPrincipale.add(pannelloSimulazione, BorderLayout.CENTER);
		pannelloPrincipale.add(pannelloBottoni, BorderLayout.SOUTH);

		// Must be created before importaPreferenze and abilitaInterfaccia, because
		// abilitaInterfaccia calls mostraGraficoMarce, which dereferences marceGraph.
		marceGraph = new XYMarceDialog(this);

		// setto i parametri delle preferenze
		importaPreferenze();

		// The argument inverts the stored flag, and abilitaInterfaccia(x) sets simAttiva to !x, so
		// simAttiva starts equal to DanasDataStructure's flag. When that flag is true, the plot
		// opens immediately, drawn from the texts just imported. A non-numeric text there raises
		// NumberFormatException out of the constructor, since nothing catches it on this path.
		abilitaInterfaccia(!DanasDataStructure.getInstance()
				.getSimulazioneMarcieAttiva());

		setContentPane(pannelloPrincipale);

		// The size is set explicitly rather than by pack, and resizing is off, so the fixed-size
		// rows must fit inside 790x395.
		setSize(new Dimension(790, 395));
		setResizable(false);
	}

	/**
	 * Reloads both columns from the memory slots chosen in oldSetting and newSetting, doing the
	 * work of aggiornaCampiOld followed by aggiornaCampiNew. Old fields read slot indices 1 to 9
	 * through the plain memoria getter, and new fields read 10 to 18 through the New variant.
	 * Values come back as doubles, so a stored 6 shows as "6.0", which Double.valueOf still parses
	 * in the save and plot code.
	 */
	public void aggiornaCampi() {

		primariaOld.setText(String.valueOf(DanasPreferences
				.getPreferenzeSimulazioniMemoria(1, oldSetting
						.getSelectedIndex())));
		marcia1Old.setText(String.valueOf(DanasPreferences
				.getPreferenzeSimulazioniMemoria(2, oldSetting
						.getSelectedIndex())));
		marcia2Old.setText(String.valueOf(DanasPreferences
				.getPreferenzeSimulazioniMemoria(3, oldSetting
						.getSelectedIndex())));
		marcia3Old.setText(String.valueOf(DanasPreferences
				.getPreferenzeSimulazioniMemoria(4, oldSetting
						.getSelectedIndex())));
		marcia4Old.setText(String.valueOf(DanasPreferences
				.getPreferenzeSimulazioniMemoria(5, oldSetting
						.getSelectedIndex())));
		marcia5Old.setText(String.valueOf(DanasPreferences
				.getPreferenzeSimulazioniMemoria(6, oldSetting
						.getSelectedIndex())));
		marcia6Old.setText(String.valueOf(DanasPreferences
				.getPreferenzeSimulazioniMemoria(7, oldSetting
						.getSelectedIndex())));
		pignoneOld.setText(String.valueOf(DanasPreferences
				.getPreferenzeSimulazioniMemoria(8, oldSetting
						.getSelectedIndex())));
		coronaOld.setText(String.valueOf(DanasPreferences
				.getPreferenzeSimulazioniMemoria(9, oldSetting
						.getSelectedIndex())));

		primariaNew
				.setText(String.valueOf(DanasPreferences
						.getPreferenzeSimulazioniMemoriaNew(10, newSetting
								.getSelectedIndex())));
		marcia1New
				.setText(String.valueOf(DanasPreferences
						.getPreferenzeSimulazioniMemoriaNew(11, newSetting
								.getSelectedIndex())));
		marcia2New
				.setText(String.valueOf(DanasPreferences
						.getPreferenzeSimulazioniMemoriaNew(12, newSetting
								.getSelectedIndex())));
		marcia3New
				.setText(String.valueOf(DanasPreferences
						.getPreferenzeSimulazioniMemoriaNew(13, newSetting
								.getSelectedIndex())));
		marcia4New
				.setText(String.valueOf(DanasPreferences
						.getPreferenzeSimulazioniMemoriaNew(14, newSetting
								.getSelectedIndex())));
		marcia5New
				.setText(String.valueOf(DanasPreferences
						.getPreferenzeSimulazioniMemoriaNew(15, newSetting
								.getSelectedIndex())));
		marcia6New
				.setText(String.valueOf(DanasPreferences
						.getPreferenzeSimulazioniMemoriaNew(16, newSetting
								.getSelectedIndex())));
		pignoneNew
				.setText(String.valueOf(DanasPreferences
						.getPreferenzeSimulazioniMemoriaNew(17, newSetting
								.getSelectedIndex())));
		coronaNew
				.setText(String.valueOf(DanasPreferences
						.getPreferenzeSimulazioniMemoriaNew(18, newSetting
								.getSelectedIndex())));
	}

	/**
	 * Runs when oldSetting fires and overwrites the nine old fields with indices 1 to 9 of the
	 * chosen slot. Only the texts change: the plot is not redrawn and nothing is saved until Enter
	 * is pressed in a field or Apply is pressed.
	 */
	public void aggiornaCampiOld() {

		primariaOld.setText(String.valueOf(DanasPreferences
				.getPreferenzeSimulazioniMemoria(1, oldSetting
						.getSelectedIndex())));
		marcia1Old.setText(String.valueOf(DanasPreferences
				.getPreferenzeSimulazioniMemoria(2, oldSetting
						.getSelectedIndex())));
		marcia2Old.setText(String.valueOf(DanasPreferences
				.getPreferenzeSimulazioniMemoria(3, oldSetting
						.getSelectedIndex())));
		marcia3Old.setText(String.valueOf(DanasPreferences
				.getPreferenzeSimulazioniMemoria(4, oldSetting
						.getSelectedIndex())));
		marcia4Old.setText(String.valueOf(DanasPreferences
				.getPreferenzeSimulazioniMemoria(5, oldSetting
						.getSelectedIndex())));
		marcia5Old.setText(String.valueOf(DanasPreferences
				.getPreferenzeSimulazioniMemoria(6, oldSetting
						.getSelectedIndex())));
		marcia6Old.setText(String.valueOf(DanasPreferences
				.getPreferenzeSimulazioniMemoria(7, oldSetting
						.getSelectedIndex())));
		pignoneOld.setText(String.valueOf(DanasPreferences
				.getPreferenzeSimulazioniMemoria(8, oldSetting
						.getSelectedIndex())));
		coronaOld.setText(String.valueOf(DanasPreferences
				.getPreferenzeSimulazioniMemoria(9, oldSetting
						.getSelectedIndex())));

	}

	/**
	 * Runs when newSetting fires and overwrites the nine simulated fields with indices 10 to 18 of
	 * the chosen slot, read through the New getter. As with the old column, there is no redraw and
	 * no save here.
	 */
	public void aggiornaCampiNew() {

		primariaNew
				.setText(String.valueOf(DanasPreferences
						.getPreferenzeSimulazioniMemoriaNew(10, newSetting
								.getSelectedIndex())));
		marcia1New
				.setText(String.valueOf(DanasPreferences
						.getPreferenzeSimulazioniMemoriaNew(11, newSetting
								.getSelectedIndex())));
		marcia2New
				.setText(String.valueOf(DanasPreferences
						.getPreferenzeSimulazioniMemoriaNew(12, newSetting
								.getSelectedIndex())));
		marcia3New
				.setText(String.valueOf(DanasPreferences
						.getPreferenzeSimulazioniMemoriaNew(13, newSetting
								.getSelectedIndex())));
		marcia4New
				.setText(String.valueOf(DanasPreferences
						.getPreferenzeSimulazioniMemoriaNew(14, newSetting
								.getSelectedIndex())));
		marcia5New
				.setText(String.valueOf(DanasPreferences
						.getPreferenzeSimulazioniMemoriaNew(15, newSetting
								.getSelectedIndex())));
		marcia6New
				.setText(String.valueOf(DanasPreferences
						.getPreferenzeSimulazioniMemoriaNew(16, newSetting
								.getSelectedIndex())));
		pignoneNew
				.setText(String.valueOf(DanasPreferences
						.getPreferenzeSimulazioniMemoriaNew(17, newSetting
								.getSelectedIndex())));
		coronaNew
				.setText(String.valueOf(DanasPreferences
						.getPreferenzeSimulazioniMemoriaNew(18, newSetting
								.getSelectedIndex())));

	}

	/**
	 * Fills every field from DanasPreferences. Index 0 is a saved-once marker written by
	 * salvaPreferenze. While it is 0, the method returns at once and the constructor defaults from
	 * creaPannelloSimulazione stay, for example gear 1 at 6, rpm bounds 5000 and 12000, and TPS
	 * threshold 50.
	 */
	public void importaPreferenze() {

		// controlla se ci sono dati per evitare di caricare valori di default
		// sbagliati
		if (DanasPreferences.getPreferenzeSimulazioni(0) == 0)
			return;

		// The slot choice is restored before the slot values below are read, because those reads
		// use getSelectedIndex. Any nonzero value at 35 selects slot 0 (shown "1"); zero selects
		// slot 1. Index 36 works the same way for the new set.
		if (DanasPreferences.getPreferenzeSimulazioni(35) != 0)
			oldSetting.setSelectedIndex(0);
		else
			oldSetting.setSelectedIndex(1);

		if (DanasPreferences.getPreferenzeSimulazioni(36) != 0)
			newSetting.setSelectedIndex(0);
		else
			newSetting.setSelectedIndex(1);

		// Flat indices 1 to 18 are loaded first. The block that follows then writes the same
		// eighteen fields again from the selected slots, so the slot content is what finally
		// shows.
		primariaOld.setText(String.valueOf(DanasPreferences
				.getPreferenzeSimulazioni(1)));
		marcia1Old.setText(String.valueOf(DanasPreferences
				.getPreferenzeSimulazioni(2)));
		marcia2Old.setText(String.valueOf(DanasPreferences
				.getPreferenzeSimulazioni(3)));
		marcia3Old.setText(String.valueOf(DanasPreferences
				.getPreferenzeSimulazioni(4)));
		marcia4Old.setText(String.valueOf(DanasPreferences
				.getPreferenzeSimulazioni(5)));
		marcia5Old.setText(String.valueOf(DanasPreferences
				.getPreferenzeSimulazioni(6)));
		marcia6Old.setText(String.valueOf(DanasPreferences
				.getPreferenzeSimulazioni(7)));
		pignoneOld.setText(String.valueOf(DanasPreferences
				.getPreferenzeSimulazioni(8)));
		coronaOld.setText(String.valueOf(DanasPreferences
				.getPreferenzeSimulazioni(9)));

		primariaNew.setText(String.valueOf(DanasPreferences
				.getPreferenzeSimulazioni(10)));
		marcia1New.setText(String.valueOf(DanasPreferences
				.getPreferenzeSimulazioni(11)));
		marcia2New.setText(String.valueOf(DanasPreferences
				.getPreferenzeSimulazioni(12)));
		marcia3New.setText(String.valueOf(DanasPreferences
				.getPreferenzeSimulazioni(13)));
		marcia4New.setText(String.valueOf(DanasPreferences
				.getPreferenzeSimulazioni(14)));
		marcia5New.setText(String.valueOf(DanasPreferences
				.getPreferenzeSimulazioni(15)));
		marcia6New.setText(String.valueOf(DanasPreferences
				.getPreferenzeSimulazioni(16)));
		pignoneNew.setText(String.valueOf(DanasPreferences
				.getPreferenzeSimulazioni(17)));
		coronaNew.setText(String.valueOf(DanasPreferences
				.getPreferenzeSimulazioni(18)));

		// Slot values replace the flat ones just set; this block performs the same reads as
		// aggiornaCampi.
		primariaOld.setText(String.valueOf(DanasPreferences
				.getPreferenzeSimulazioniMemoria(1, oldSetting
						.getSelectedIndex())));
		marcia1Old.setText(String.valueOf(DanasPreferences
				.getPreferenzeSimulazioniMemoria(2, oldSetting
						.getSelectedIndex())));
		marcia2Old.setText(String.valueOf(DanasPreferences
				.getPreferenzeSimulazioniMemoria(3, oldSetting
						.getSelectedIndex())));
		marcia3Old.setText(String.valueOf(DanasPreferences
				.getPreferenzeSimulazioniMemoria(4, oldSetting
						.getSelectedIndex())));
		marcia4Old.setText(String.valueOf(DanasPreferences
				.getPreferenzeSimulazioniMemoria(5, oldSetting
						.getSelectedIndex())));
		marcia5Old.setText(String.valueOf(DanasPreferences
				.getPreferenzeSimulazioniMemoria(6, oldSetting
						.getSelectedIndex())));
		marcia6Old.setText(String.valueOf(DanasPreferences
				.getPreferenzeSimulazioniMemoria(7, oldSetting
						.getSelectedIndex())));
		pignoneOld.setText(String.valueOf(DanasPreferences
				.getPreferenzeSimulazioniMemoria(8, oldSetting
						.getSelectedIndex())));
		coronaOld.setText(String.valueOf(DanasPreferences
				.getPreferenzeSimulazioniMemoria(9, oldSetting
						.getSelectedIndex())));

		primariaNew
				.setText(String.valueOf(DanasPreferences
						.getPreferenzeSimulazioniMemoriaNew(10, newSetting
								.getSelectedIndex())));
		marcia1New
				.setText(String.valueOf(DanasPreferences
						.getPreferenzeSimulazioniMemoriaNew(11, newSetting
								.getSelectedIndex())));
		marcia2New
				.setText(String.valueOf(DanasPreferences
						.getPreferenzeSimulazioniMemoriaNew(12, newSetting
								.getSelectedIndex())));
		marcia3New
				.setText(String.valueOf(DanasPreferences
						.getPreferenzeSimulazioniMemoriaNew(13, newSetting
								.getSelectedIndex())));
		marcia4New
				.setText(String.valueOf(DanasPreferences
						.getPreferenzeSimulazioniMemoriaNew(14, newSetting
								.getSelectedIndex())));
		marcia5New
				.setText(String.valueOf(DanasPreferences
						.getPreferenzeSimulazioniMemoriaNew(15, newSetting
								.getSelectedIndex())));
		marcia6New
				.setText(String.valueOf(DanasPreferences
						.getPreferenzeSimulazioniMemoriaNew(16, newSetting
								.getSelectedIndex())));
		pignoneNew
				.setText(String.valueOf(DanasPreferences
						.getPreferenzeSimulazioniMemoriaNew(17, newSetting
								.getSelectedIndex())));
		coronaNew
				.setText(String.valueOf(DanasPreferences
						.getPreferenzeSimulazioniMemoriaNew(18, newSetting
								.getSelectedIndex())));

		// The TPS threshold lives at index 21 and is shown as a double, for example "50.0".
		sogliaTps.setText(String.valueOf(DanasPreferences
				.getPreferenzeSimulazioni(21)));

		// Only an exact 1.0 ticks the box. salvaPreferenze writes either 1.0 or 0.0, so any other
		// stored value reads as unticked.
		tipoMarcia
				.setSelected(DanasPreferences.getPreferenzeSimulazioni(22) == 1.0 ? true
						: false);

		// The stored TPS channel is applied only when it is below the eight entries. A larger
		// index leaves the combo on its first entry, Analog1.
		if (DanasPreferences.getCanaleTpsSimulazione() < canaleTps
				.getItemCount())
			canaleTps.setSelectedIndex(DanasPreferences
					.getCanaleTpsSimulazione());

		// This value is not range-checked the way the TPS channel is. It must be 0 (Calcolate) or
		// 1 (CAN BUS), because JComboBox.setSelectedIndex throws IllegalArgumentException for any
		// index other than -1 outside the list.
		canaleMarce.setSelectedIndex(DanasPreferences
				.getCanaleMarceSimulazione());

		// Indices 24 to 34 alternate: 24 is rpmMax1, then 25 and 26 are rpmMin2 and rpmMax2,
		// continuing up to 33 and 34 for rpmMin6 and rpmMax6. salvaPreferenze uses the same
		// mapping.
		rpmMax1.setText(String.valueOf(DanasPreferences
				.getPreferenzeSimulazioni(24)));
		rpmMin2.setText(String.valueOf(DanasPreferences
				.getPreferenzeSimulazioni(25)));
		rpmMax2.setText(String.valueOf(DanasPreferences
				.getPreferenzeSimulazioni(26)));
		rpmMin3.setText(String.valueOf(DanasPreferences
				.getPreferenzeSimulazioni(27)));
		rpmMax3.setText(String.valueOf(DanasPreferences
				.getPreferenzeSimulazioni(28)));
		rpmMin4.setText(String.valueOf(DanasPreferences
				.getPreferenzeSimulazioni(29)));
		rpmMax4.setText(String.valueOf(DanasPreferences
				.getPreferenzeSimulazioni(30)));
		rpmMin5.setText(String.valueOf(DanasPreferences
				.getPreferenzeSimulazioni(31)));
		rpmMax5.setText(String.valueOf(DanasPreferences
				.getPreferenzeSimulazioni(32)));
		rpmMin6.setText(String.valueOf(DanasPreferences
				.getPreferenzeSimulazioni(33)));
		rpmMax6.setText(String.valueOf(DanasPreferences
				.getPreferenzeSimulazioni(34)));

	}

	/**
	 * Writes the fields back under the indices importaPreferenze reads, parsing each text with
	 * Double.valueOf. The writes happen in sequence inside one try. A bad text stops the sequence
	 * at that field: earlier indices keep the new values, later ones keep what was stored before,
	 * and an error dialog appears. In every case the zero check at the end runs afterwards.
	 */
	public void salvaPreferenze() {

		// imposto il primo campo come impostato almeno una volta per indicare
		// che e' stata almeno salvata una volta
		DanasPreferences.setPreferenzeSimulazioni(0, 1.0);

		// The marker at index 0 is set before any parsing. importaPreferenze will therefore load
		// stored values next time, even if this save fails partway.
		try {

			// The slot choice is stored as a flag, 1.0 for slot 0 and 0.0 for slot 1, matching the
			// nonzero test in importaPreferenze.
			if (oldSetting.getSelectedIndex() == 0)
				DanasPreferences.setPreferenzeSimulazioni(35, 1.0);
			else
				DanasPreferences.setPreferenzeSimulazioni(35, 0.0);

			if (newSetting.getSelectedIndex() == 0)
				DanasPreferences.setPreferenzeSimulazioni(36, 1.0);
			else
				DanasPreferences.setPreferenzeSimulazioni(36, 0.0);

			// Each old value is written twice: here to its flat index, and in a later block to the
			// same index of the currently selected slot. The other slot keeps its content.
			DanasPreferences.setPreferenzeSimulazioni(1, Double
					.valueOf(primariaOld.getText()));
			DanasPreferences.setPreferenzeSimulazioni(2, Double
					.valueOf(marcia1Old.getText()));
			DanasPreferences.setPreferenzeSimulazioni(3, Double
					.valueOf(marcia2Old.getText()));
			DanasPreferences.setPreferenzeSimulazioni(4, Double
					.valueOf(marcia3Old.getText()));
			DanasPreferences.setPreferenzeSimulazioni(5, Double
					.valueOf(marcia4Old.getText()));
			DanasPreferences.setPreferenzeSimulazioni(6, Double
					.valueOf(marcia5Old.getText()));
			DanasPreferences.setPreferenzeSimulazioni(7, Double
					.valueOf(marcia6Old.getText()));
			DanasPreferences.setPreferenzeSimulazioni(8, Double
					.valueOf(pignoneOld.getText()));
			DanasPreferences.setPreferenzeSimulazioni(9, Double
					.valueOf(coronaOld.getText()));

			// Simulated-set flat indices 10 to 18, in the same field order as the old set.
			DanasPreferences.setPreferenzeSimulazioni(10, Double
					.valueOf(primariaNew.getText()));
			DanasPreferences.setPreferenzeSimulazioni(11, Double
					.valueOf(marcia1New.getText()));
			DanasPreferences.setPreferenzeSimulazioni(12, Double
					.valueOf(marcia2New.getText()));
			DanasPreferences.setPreferenzeSimulazioni(13, Double
					.valueOf(marcia3New.getText()));
			DanasPreferences.setPreferenzeSimulazioni(14, Double
					.valueOf(marcia4New.getText()));
			DanasPreferences.setPreferenzeSimulazioni(15, Double
					.valueOf(marcia5New.getText()));
			DanasPreferences.setPreferenzeSimulazioni(16, Double
					.valueOf(marcia6New.getText()));
			DanasPreferences.setPreferenzeSimulazioni(17, Double
					.valueOf(pignoneNew.getText()));
			DanasPreferences.setPreferenzeSimulazioni(18, Double
					.valueOf(coronaNew.getText()));

			// Second write of the old values, into the selected old slot. importaPreferenze and
			// aggiornaCampiOld read back exactly these values.
			DanasPreferences.setPreferenzeSimulazioniMemoria(1, Double
					.valueOf(primariaOld.getText()), oldSetting
					.getSelectedIndex());
			DanasPreferences.setPreferenzeSimulazioniMemoria(2, Double
					.valueOf(marcia1Old.getText()), oldSetting
					.getSelectedIndex());
			DanasPreferences.setPreferenzeSimulazioniMemoria(3, Double
					.valueOf(marcia2Old.getText()), oldSetting
					.getSelectedIndex());
			DanasPreferences.setPreferenzeSimulazioniMemoria(4, Double
					.valueOf(marcia3Old.getText()), oldSetting
					.getSelectedIndex());
			DanasPreferences.setPreferenzeSimulazioniMemoria(5, Double
					.valueOf(marcia4Old.getText()), oldSetting
					.getSelectedIndex());
			DanasPreferences.setPreferenzeSimulazioniMemoria(6, Double
					.valueOf(marcia5Old.getText()), oldSetting
					.getSelectedIndex());
			DanasPreferences.setPreferenzeSimulazioniMemoria(7, Double
					.valueOf(marcia6Old.getText()), oldSetting
					.getSelectedIndex());
			DanasPreferences.setPreferenzeSimulazioniMemoria(8, Double
					.valueOf(pignoneOld.getText()), oldSetting
					.getSelectedIndex());
			DanasPreferences.setPreferenzeSimulazioniMemoria(9, Double
					.valueOf(coronaOld.getText()), oldSetting
					.getSelectedIndex());

			// The simulated values go into the selected new slot through the New setter, keyed by
			// newSetting's index.
			DanasPreferences.setPreferenzeSimulazioniMemoriaNew(10, Double
					.valueOf(primariaNew.getText()), newSetting
					.getSelectedIndex());
			DanasPreferences.setPreferenzeSimulazioniMemoriaNew(11, Double
					.valueOf(marcia1New.getText()), newSetting
					.getSelectedIndex());
			DanasPreferences.setPreferenzeSimulazioniMemoriaNew(12, Double
					.valueOf(marcia2New.getText()), newSetting
					.getSelectedIndex());
			DanasPreferences.setPreferenzeSimulazioniMemoriaNew(13, Double
					.valueOf(marcia3New.getText()), newSetting
					.getSelectedIndex());
			DanasPreferences.setPreferenzeSimulazioniMemoriaNew(14, Double
					.valueOf(marcia4New.getText()), newSetting
					.getSelectedIndex());
			DanasPreferences.setPreferenzeSimulazioniMemoriaNew(15, Double
					.valueOf(marcia5New.getText()), newSetting
					.getSelectedIndex());
			DanasPreferences.setPreferenzeSimulazioniMemoriaNew(16, Double
					.valueOf(marcia6New.getText()), newSetting
					.getSelectedIndex());
			DanasPreferences.setPreferenzeSimulazioniMemoriaNew(17, Double
					.valueOf(pignoneNew.getText()), newSetting
					.getSelectedIndex());
			DanasPreferences.setPreferenzeSimulazioniMemoriaNew(18, Double
					.valueOf(coronaNew.getText()), newSetting
					.getSelectedIndex());

			// The TPS threshold is parsed after both gear sets. A bad gear text therefore leaves
			// the stored threshold unchanged.
			DanasPreferences.setPreferenzeSimulazioni(21, Double
					.valueOf(sogliaTps.getText()));

			// Channels are saved by selected index, the same values getCanaleTpsSimulazione and
			// getCanaleMarceSimulazione return on load.
			DanasPreferences.setCanateTpsSimulato(canaleTps.getSelectedIndex());
			DanasPreferences.setCanateMarceSimulato(canaleMarce
					.getSelectedIndex());
			// Index 23 is written as 0.0 on every save that reaches this point.
			DanasPreferences.setPreferenzeSimulazioni(23, 0.0);

			// Same alternating mapping as on load: 24 is rpmMax1, 25 and 26 are gear 2's lower and
			// upper rpm, and so on through 33 and 34 for gear 6.
			DanasPreferences
					.setPreferenzeSimulazioni(24, Double.valueOf(rpmMax1
							.getText()));
			DanasPreferences
					.setPreferenzeSimulazioni(25, Double.valueOf(rpmMin2
							.getText()));
			DanasPreferences
					.setPreferenzeSimulazioni(26, Double.valueOf(rpmMax2
							.getText()));
			DanasPreferences
					.setPreferenzeSimulazioni(27, Double.valueOf(rpmMin3
							.getText()));
			DanasPreferences
					.setPreferenzeSimulazioni(28, Double.valueOf(rpmMax3
							.getText()));
			DanasPreferences
					.setPreferenzeSimulazioni(29, Double.valueOf(rpmMin4
							.getText()));
			DanasPreferences
					.setPreferenzeSimulazioni(30, Double.valueOf(rpmMax4
							.getText()));
			DanasPreferences
					.setPreferenzeSimulazioni(31, Double.valueOf(rpmMin5
							.getText()));
			DanasPreferences
					.setPreferenzeSimulazioni(32, Double.valueOf(rpmMax5
							.getText()));
			DanasPreferences
					.setPreferenzeSimulazioni(33, Double.valueOf(rpmMin6
							.getText()));
			DanasPreferences
					.setPreferenzeSimulazioni(34, Double.valueOf(rpmMax6
							.getText()));

			// The checkbox state is saved last, so a parse error anywhere above leaves index 22
			// unchanged.
			if (tipoMarcia.isSelected())
				DanasPreferences.setPreferenzeSimulazioni(22, 1.0);
			else
				DanasPreferences.setPreferenzeSimulazioni(22, 0.0);

		} catch (NumberFormatException e) {

			// messagio di errore se dati non validi
			JOptionPane.showMessageDialog(
							null,
							Language.string("Parametri simulazione marce non validi."),
							Language.string("ATTENZIONE"),
							JOptionPane.ERROR_MESSAGE);
		}

		// mostra messaggio se i campi non sono impostati
		boolean zero = false;
		// Reads back the stored values, not the field texts, and checks indices 1 to 21 inclusive.
		// For example, a pinion stored as 0 raises this warning even when every text parsed. After
		// a parse error it checks whatever was left stored from earlier, so one call can show both
		// dialogs.
		for (int i = 1; i < 22; i++)
			if (DanasPreferences.getPreferenzeSimulazioni(i) == 0)
				zero = true;
		if (zero)
			JOptionPane.showMessageDialog(
							null,
							Language.string("Almeno uno deinparametri \u00e8 a zero"),
							Language.string("ATTENZIONE"),
							JOptionPane.ERROR_MESSAGE);

	}

	// crep il pannello che contiene tutti i campi relativi alla simulazione
	// del cambio
	public void creaPannelloSimulazione() {

		// definisco un formato per il testo con pochi decimali
		NumberFormat TFormat = NumberFormat.getNumberInstance(Locale.US);
        // Builds every row of the three columns. The old column gets nine labelled fields and a
        // Memoria row with its slot combo, and the simulated column gets the same. The options
        // column gets six rpm rows, the TPS threshold, the checkbox and the channel combos. Action
        // listeners for the numeric fields are attached only at the end.
        TFormat.setMaximumIntegerDigits(10);
        TFormat.setMaximumFractionDigits(3);
        // TFormat is shared by all formatted fields. Locale.US fixes '.' as the decimal separator
        // and grouping is off, so 12000.5 shows as "12000.5" rather than "12,000.5", which is text
        // Double.valueOf can parse. At most 3 fraction digits are displayed.
        TFormat.setGroupingUsed(false);
        
		// Each row is a horizontal BoxLayout panel: spacer, label, spacer, field, spacer. Equal
		// minimum, preferred and maximum sizes fix each field at 100x20, and a 5-pixel rigid gap
		// follows each row in its column.
		JPanel panel = new JPanel();
		panel.setAlignmentY(TOP_ALIGNMENT);
		panel.setLayout(new javax.swing.BoxLayout(panel, BoxLayout.X_AXIS));
		JLabel label1 = new JLabel(
				Language.string("Primaria       "));
		label1.setAlignmentY(TOP_ALIGNMENT);
		primariaOld = new JFormattedTextField(TFormat);
		primariaOld.setHorizontalAlignment(SwingConstants.TRAILING);
		primariaOld.setAlignmentY(TOP_ALIGNMENT);
		primariaOld.setMaximumSize(new Dimension(100, 20));
		primariaOld.setPreferredSize(new Dimension(100, 20));
		primariaOld.setMinimumSize(new Dimension(100, 20));
		// Constructor defaults, kept when nothing was ever saved: primary, pinion and crown are 1,
		// and gears 1 to 6 are 6 down to 1.
		primariaOld.setValue(new Integer(1));
		label1.setLabelFor(primariaOld);
		panel.add(Box.createRigidArea(new Dimension(10, 10)));
		panel.add(label1);
		panel.add(Box.createRigidArea(new Dimension(10, 10)));
		panel.add(primariaOld);
		panel.add(Box.createRigidArea(new Dimension(20, 10)));
		pannelloOld.add(panel);
		pannelloOld.add(Box.createRigidArea(new Dimension(0, 5)));

		// **********************
		panel = new JPanel();
		panel.setAlignmentY(TOP_ALIGNMENT);
		panel.setLayout(new javax.swing.BoxLayout(panel, BoxLayout.X_AXIS));
		label1 = new JLabel(
				Language.string("Marcia 1       "));
		label1.setAlignmentY(TOP_ALIGNMENT);
		marcia1Old = new JFormattedTextField(TFormat);
		marcia1Old.setHorizontalAlignment(SwingConstants.TRAILING);
		marcia1Old.setAlignmentY(TOP_ALIGNMENT);
		marcia1Old.setMaximumSize(new Dimension(100, 20));
		marcia1Old.setPreferredSize(new Dimension(100, 20));
		marcia1Old.setMinimumSize(new Dimension(100, 20));
		// With these defaults and the 1.95 fallback circumference, gear 1's factor is 1 × 6 ÷ 1 ×
		// 1 ÷ 1.95 × 1000 ÷ 60 ≈ 51.28.
		marcia1Old.setValue(new Integer(6));
		label1.setLabelFor(marcia1Old);
		panel.add(Box.createRigidArea(new Dimension(10, 10)));
		panel.add(label1);
		panel.add(Box.createRigidArea(new Dimension(10, 10)));
		panel.add(marcia1Old);
		panel.add(Box.createRigidArea(new Dimension(20, 10)));
		pannelloOld.add(panel);
		pannelloOld.add(Box.createRigidArea(new Dimension(0, 5)));

		// **********************
		panel = new JPanel();
		panel.setAlignmentY(TOP_ALIGNMENT);
		panel.setLayout(new javax.swing.BoxLayout(panel, BoxLayout.X_AXIS));
		label1 = new JLabel(
				Language.string("Marcia 2       "));
		label1.setAlignmentY(TOP_ALIGNMENT);
		marcia2Old = new JFormattedTextField(TFormat);
		marcia2Old.setHorizontalAlignment(SwingConstants.TRAILING);
		marcia2Old.setAlignmentY(TOP_ALIGNMENT);
		marcia2Old.setMaximumSize(new Dimension(100, 20));
		marcia2Old.setPreferredSize(new Dimension(100, 20));
		marcia2Old.setMinimumSize(new Dimension(100, 20));
		marcia2Old.setValue(new Integer(5));
		label1.setLabelFor(marcia2Old);
		panel.add(Box.createRigidArea(new Dimension(10, 10)));
		panel.add(label1);
		panel.add(Box.createRigidArea(new Dimension(10, 10)));
		panel.add(marcia2Old);
		panel.add(Box.createRigidArea(new Dimension(20, 10)));
		pannelloOld.add(panel);
		pannelloOld.add(Box.createRigidArea(new Dimension(0, 5)));

		// **********************
		panel = new JPanel();
		panel.setAlignmentY(TOP_ALIGNMENT);
		panel.setLayout(new javax.swing.BoxLayout(panel, BoxLayout.X_AXIS));
		label1 = new JLabel(
				Language.string("Marcia 3       "));
		label1.setAlignmentY(TOP_ALIGNMENT);
		marcia3Old = new JFormattedTextField(TFormat);
		marcia3Old.setHorizontalAlignment(SwingConstants.TRAILING);
		marcia3Old.setAlignmentY(TOP_ALIGNMENT);
		marcia3Old.setMaximumSize(new Dimension(100, 20));
		marcia3Old.setPreferredSize(new Dimension(100, 20));
		marcia3Old.setMinimumSize(new Dimension(100, 20));
		marcia3Old.setValue(new Integer(4));
		label1.setLabelFor(marcia3Old);
		panel.add(Box.createRigidArea(new Dimension(10, 10)));
		panel.add(label1);
		panel.add(Box.createRigidArea(new Dimension(10, 10)));
		panel.add(marcia3Old);
		panel.add(Box.createRigidArea(new Dimension(20, 10)));
		pannelloOld.add(panel);
		pannelloOld.add(Box.createRigidArea(new Dimension(0, 5)));

		// **********************
		panel = new JPanel();
		panel.setAlignmentY(TOP_ALIGNMENT);
		panel.setLayout(new javax.swing.BoxLayout(panel, BoxLayout.X_AXIS));
		label1 = new JLabel(
				Language.string("Marcia 4       "));
		label1.setAlignmentY(TOP_ALIGNMENT);
		marcia4Old = new JFormattedTextField(TFormat);
		marcia4Old.setHorizontalAlignment(SwingConstants.TRAILING);
		marcia4Old.setAlignmentY(TOP_ALIGNMENT);
		marcia4Old.setMaximumSize(new Dimension(100, 20));
		marcia4Old.setPreferredSize(new Dimension(100, 20));
		marcia4Old.setMinimumSize(new Dimension(100, 20));
		marcia4Old.setValue(new Integer(3));
		label1.setLabelFor(marcia4Old);
		panel.add(Box.createRigidArea(new Dimension(10, 10)));
		panel.add(label1);
		panel.add(Box.createRigidArea(new Dimension(10, 10)));
		panel.add(marcia4Old);
		panel.add(Box.createRigidArea(new Dimension(20, 10)));
		pannelloOld.add(panel);
		pannelloOld.add(Box.createRigidArea(new Dimension(0, 5)));

		// **********************
		panel = new JPanel();
		panel.setAlignmentY(TOP_ALIGNMENT);
		panel.setLayout(new javax.swing.BoxLayout(panel, BoxLayout.X_AXIS));
		label1 = new JLabel(
				Language.string("Marcia 5       "));
		label1.setAlignmentY(TOP_ALIGNMENT);
		marcia5Old = new JFormattedTextField(TFormat);
		marcia5Old.setHorizontalAlignment(SwingConstants.TRAILING);
		marcia5Old.setAlignmentY(TOP_ALIGNMENT);
		marcia5Old.setMaximumSize(new Dimension(100, 20));
		marcia5Old.setPreferredSize(new Dimension(100, 20));
		marcia5Old.setMinimumSize(new Dimension(100, 20));
		marcia5Old.setValue(new Integer(2));
		label1.setLabelFor(marcia5Old);
		panel.add(Box.createRigidArea(new Dimension(10, 10)));
		panel.add(label1);
		panel.add(Box.createRigidArea(new Dimension(10, 10)));
		panel.add(marcia5Old);
		panel.add(Box.createRigidArea(new Dimension(20, 10)));
		pannelloOld.add(panel);
		pannelloOld.add(Box.createRigidArea(new Dimension(0, 5)));

		// **********************
		panel = new JPanel();
		panel.setAlignmentY(TOP_ALIGNMENT);
		panel.setLayout(new javax.swing.BoxLayout(panel, BoxLayout.X_AXIS));
		label1 = new JLabel(
				Language.string("Marcia 6       "));
		label1.setAlignmentY(TOP_ALIGNMENT);
		marcia6Old = new JFormattedTextField(TFormat);
		marcia6Old.setHorizontalAlignment(SwingConstants.TRAILING);
		marcia6Old.setAlignmentY(TOP_ALIGNMENT);
		marcia6Old.setMaximumSize(new Dimension(100, 20));
		marcia6Old.setPreferredSize(new Dimension(100, 20));
		marcia6Old.setMinimumSize(new Dimension(100, 20));
		marcia6Old.setValue(new Integer(1));
		label1.setLabelFor(marcia6Old);
		panel.add(Box.createRigidArea(new Dimension(10, 10)));
		panel.add(label1);
		panel.add(Box.createRigidArea(new Dimension(10, 10)));
		panel.add(marcia6Old);
		panel.add(Box.createRigidArea(new Dimension(20, 10)));
		pannelloOld.add(panel);
		pannelloOld.add(Box.createRigidArea(new Dimension(0, 5)));

		// **********************
		panel = new JPanel();
		panel.setAlignmentY(TOP_ALIGNMENT);
		panel.setLayout(new javax.swing.BoxLayout(panel, BoxLayout.X_AXIS));
		label1 = new JLabel(
				Language.string("Pignone       "));
		label1.setAlignmentY(TOP_ALIGNMENT);
		pignoneOld = new JFormattedTextField(TFormat);
		pignoneOld.setHorizontalAlignment(SwingConstants.TRAILING);
		pignoneOld.setAlignmentY(TOP_ALIGNMENT);
		pignoneOld.setMaximumSize(new Dimension(100, 20));
		pignoneOld.setPreferredSize(new Dimension(100, 20));
		pignoneOld.setMinimumSize(new Dimension(100, 20));
		pignoneOld.setValue(new Integer(1));
		label1.setLabelFor(pignoneOld);
		panel.add(Box.createRigidArea(new Dimension(10, 10)));
		panel.add(label1);
		panel.add(Box.createRigidArea(new Dimension(10, 10)));
		panel.add(pignoneOld);
		panel.add(Box.createRigidArea(new Dimension(20, 10)));
		pannelloOld.add(panel);
		pannelloOld.add(Box.createRigidArea(new Dimension(0, 5)));

		// **********************
		panel = new JPanel();
		panel.setAlignmentY(TOP_ALIGNMENT);
		panel.setLayout(new javax.swing.BoxLayout(panel, BoxLayout.X_AXIS));
		label1 = new JLabel(
				Language.string("Corona        "));
		label1.setAlignmentY(TOP_ALIGNMENT);
		coronaOld = new JFormattedTextField(TFormat);
		coronaOld.setHorizontalAlignment(SwingConstants.TRAILING);
		coronaOld.setAlignmentY(TOP_ALIGNMENT);
		coronaOld.setMaximumSize(new Dimension(100, 20));
		coronaOld.setPreferredSize(new Dimension(100, 20));
		coronaOld.setMinimumSize(new Dimension(100, 20));
		coronaOld.setValue(new Integer(1));
		label1.setLabelFor(coronaOld);

		// Both slot combos share this two-item array, with index 0 shown as "1" and index 1 as
		// "2". Their initial selection is set before the listener is added, so no event fires
		// here. Only oldSetting is placed in the old column; newSetting is added to the simulated
		// column further down.
		String[] listaSett = { "1", "2" };
		oldSetting = new JComboBox(listaSett);
		oldSetting.setMaximumSize(new Dimension(100, 20));
		oldSetting.setPreferredSize(new Dimension(100, 20));
		oldSetting.setMinimumSize(new Dimension(100, 20));
		oldSetting.setSelectedIndex(0);
		oldSetting.addActionListener(this);

		newSetting = new JComboBox(listaSett);
		newSetting.setMaximumSize(new Dimension(100, 20));
		newSetting.setPreferredSize(new Dimension(100, 20));
		newSetting.setMinimumSize(new Dimension(100, 20));
		newSetting.setSelectedIndex(0);
		newSetting.addActionListener(this);

		panel.add(Box.createRigidArea(new Dimension(10, 10)));
		panel.add(label1);
		panel.add(Box.createRigidArea(new Dimension(10, 10)));
		panel.add(coronaOld);
		panel.add(Box.createRigidArea(new Dimension(20, 10)));
		pannelloOld.add(panel);

		// A wider 15-pixel gap separates the gear figures from the Memoria row.
		pannelloOld.add(Box.createRigidArea(new Dimension(0, 15)));

		// **********************
		panel = new JPanel();
		panel.setAlignmentY(TOP_ALIGNMENT);
		panel.setLayout(new javax.swing.BoxLayout(panel, BoxLayout.X_AXIS));
		label1 = new JLabel(
				Language.string("Memoria   "));
		label1.setAlignmentY(TOP_ALIGNMENT);
		label1.setLabelFor(oldSetting);
		panel.add(Box.createRigidArea(new Dimension(10, 10)));
		panel.add(label1);
		panel.add(Box.createRigidArea(new Dimension(10, 10)));
		panel.add(oldSetting);
		panel.add(Box.createRigidArea(new Dimension(20, 10)));
		pannelloOld.add(panel);

		// **********************
		// pannello dei valori simulati
		panel = new JPanel();
		panel.setAlignmentY(TOP_ALIGNMENT);
		panel.setLayout(new javax.swing.BoxLayout(panel, BoxLayout.X_AXIS));
		label1 = new JLabel(
				Language.string("Primaria       "));
		label1.setAlignmentY(TOP_ALIGNMENT);
		primariaNew = new JFormattedTextField(TFormat);
		primariaNew.setHorizontalAlignment(SwingConstants.TRAILING);
		primariaNew.setAlignmentY(TOP_ALIGNMENT);
		primariaNew.setMaximumSize(new Dimension(100, 20));
		primariaNew.setPreferredSize(new Dimension(100, 20));
		primariaNew.setMinimumSize(new Dimension(100, 20));
		// The simulated column repeats the old column's fields and defaults, so each real line and
		// its simulated line coincide until a value differs.
		primariaNew.setValue(new Integer(1));
		label1.setLabelFor(primariaNew);
		panel.add(Box.createRigidArea(new Dimension(10, 10)));
		panel.add(label1);
		panel.add(Box.createRigidArea(new Dimension(10, 10)));
		panel.add(primariaNew);
		panel.add(Box.createRigidArea(new Dimension(20, 10)));
		pannelloNew.add(panel);
		pannelloNew.add(Box.createRigidArea(new Dimension(0, 5)));
		// **********************
		panel = new JPanel();
		panel.setAlignmentY(TOP_ALIGNMENT);
		panel.setLayout(new javax.swing.BoxLayout(panel, BoxLayout.X_AXIS));
		label1 = new JLabel(
				Language.string("Marcia 1       "));
		label1.setAlignmentY(TOP_ALIGNMENT);
		marcia1New = new JFormattedTextField(TFormat);
		marcia1New.setHorizontalAlignment(SwingConstants.TRAILING);
		marcia1New.setAlignmentY(TOP_ALIGNMENT);
		marcia1New.setMaximumSize(new Dimension(100, 20));
		marcia1New.setPreferredSize(new Dimension(100, 20));
		marcia1New.setMinimumSize(new Dimension(100, 20));
		marcia1New.setValue(new Integer(6));
		label1.setLabelFor(marcia1New);
		panel.add(Box.createRigidArea(new Dimension(10, 10)));
		panel.add(label1);
		panel.add(Box.createRigidArea(new Dimension(10, 10)));
		panel.add(marcia1New);
		panel.add(Box.createRigidArea(new Dimension(20, 10)));
		pannelloNew.add(panel);
		pannelloNew.add(Box.createRigidArea(new Dimension(0, 5)));
		// **********************
		panel = new JPanel();
		panel.setAlignmentY(TOP_ALIGNMENT);
		panel.setLayout(new javax.swing.BoxLayout(panel, BoxLayout.X_AXIS));
		label1 = new JLabel(
				Language.string("Marcia 2       "));
		label1.setAlignmentY(TOP_ALIGNMENT);
		marcia2New = new JFormattedTextField(TFormat);
		marcia2New.setHorizontalAlignment(SwingConstants.TRAILING);
		marcia2New.setAlignmentY(TOP_ALIGNMENT);
		marcia2New.setMaximumSize(new Dimension(100, 20));
		marcia2New.setPreferredSize(new Dimension(100, 20));
		marcia2New.setMinimumSize(new Dimension(100, 20));
		marcia2New.setValue(new Integer(5));
		label1.setLabelFor(marcia2New);
		panel.add(Box.createRigidArea(new Dimension(10, 10)));
		panel.add(label1);
		panel.add(Box.createRigidArea(new Dimension(10, 10)));
		panel.add(marcia2New);
		panel.add(Box.createRigidArea(new Dimension(20, 10)));
		pannelloNew.add(panel);
		pannelloNew.add(Box.createRigidArea(new Dimension(0, 5)));
		// **********************
		panel = new JPanel();
		panel.setAlignmentY(TOP_ALIGNMENT);
		panel.setLayout(new javax.swing.BoxLayout(panel, BoxLayout.X_AXIS));
		label1 = new JLabel(
				Language.string("Marcia 3       "));
		label1.setAlignmentY(TOP_ALIGNMENT);
		marcia3New = new JFormattedTextField(TFormat);
		marcia3New.setHorizontalAlignment(SwingConstants.TRAILING);
		marcia3New.setAlignmentY(TOP_ALIGNMENT);
		marcia3New.setMaximumSize(new Dimension(100, 20));
		marcia3New.setPreferredSize(new Dimension(100, 20));
		marcia3New.setMinimumSize(new Dimension(100, 20));
		marcia3New.setValue(new Integer(4));
		label1.setLabelFor(marcia3New);
		panel.add(Box.createRigidArea(new Dimension(10, 10)));
		panel.add(label1);
		panel.add(Box.createRigidArea(new Dimension(10, 10)));
		panel.add(marcia3New);
		panel.add(Box.createRigidArea(new Dimension(20, 10)));
		pannelloNew.add(panel);
		pannelloNew.add(Box.createRigidArea(new Dimension(0, 5)));
		// **********************
		panel = new JPanel();
		panel.setAlignmentY(TOP_ALIGNMENT);
		panel.setLayout(new javax.swing.BoxLayout(panel, BoxLayout.X_AXIS));
		label1 = new JLabel(
				Language.string("Marcia 4       "));
		label1.setAlignmentY(TOP_ALIGNMENT);
		marcia4New = new JFormattedTextField(TFormat);
		marcia4New.setHorizontalAlignment(SwingConstants.TRAILING);
		marcia4New.setAlignmentY(TOP_ALIGNMENT);
		marcia4New.setMaximumSize(new Dimension(100, 20));
		marcia4New.setPreferredSize(new Dimension(100, 20));
		marcia4New.setMinimumSize(new Dimension(100, 20));
		marcia4New.setValue(new Integer(3));
		label1.setLabelFor(marcia4New);
		panel.add(Box.createRigidArea(new Dimension(10, 10)));
		panel.add(label1);
		panel.add(Box.createRigidArea(new Dimension(10, 10)));
		panel.add(marcia4New);
		panel.add(Box.createRigidArea(new Dimension(20, 10)));
		pannelloNew.add(panel);
		pannelloNew.add(Box.createRigidArea(new Dimension(0, 5)));
		// **********************
		panel = new JPanel();
		panel.setAlignmentY(TOP_ALIGNMENT);
		panel.setLayout(new javax.swing.BoxLayout(panel, BoxLayout.X_AXIS));
		label1 = new JLabel(
				Language.string("Marcia 5       "));
		label1.setAlignmentY(TOP_ALIGNMENT);
		marcia5New = new JFormattedTextField(TFormat);
		marcia5New.setHorizontalAlignment(SwingConstants.TRAILING);
		marcia5New.setAlignmentY(TOP_ALIGNMENT);
		marcia5New.setMaximumSize(new Dimension(100, 20));
		marcia5New.setPreferredSize(new Dimension(100, 20));
		marcia5New.setMinimumSize(new Dimension(100, 20));
		marcia5New.setValue(new Integer(2));
		label1.setLabelFor(marcia5New);
		panel.add(Box.createRigidArea(new Dimension(10, 10)));
		panel.add(label1);
		panel.add(Box.createRigidArea(new Dimension(10, 10)));
		panel.add(marcia5New);
		panel.add(Box.createRigidArea(new Dimension(20, 10)));
		pannelloNew.add(panel);
		pannelloNew.add(Box.createRigidArea(new Dimension(0, 5)));
		// **********************
		panel = new JPanel();
		panel.setAlignmentY(TOP_ALIGNMENT);
		panel.setLayout(new javax.swing.BoxLayout(panel, BoxLayout.X_AXIS));
		label1 = new JLabel(
				Language.string("Marcia 6       "));
		label1.setAlignmentY(TOP_ALIGNMENT);
		marcia6New = new JFormattedTextField(TFormat);
		marcia6New.setHorizontalAlignment(SwingConstants.TRAILING);
		marcia6New.setAlignmentY(TOP_ALIGNMENT);
		marcia6New.setMaximumSize(new Dimension(100, 20));
		marcia6New.setPreferredSize(new Dimension(100, 20));
		marcia6New.setMinimumSize(new Dimension(100, 20));
		marcia6New.setValue(new Integer(1));
		label1.setLabelFor(marcia6New);
		panel.add(Box.createRigidArea(new Dimension(10, 10)));
		panel.add(label1);
		panel.add(Box.createRigidArea(new Dimension(10, 10)));
		panel.add(marcia6New);
		panel.add(Box.createRigidArea(new Dimension(20, 10)));
		pannelloNew.add(panel);
		pannelloNew.add(Box.createRigidArea(new Dimension(0, 5)));
		// **********************
		panel = new JPanel();
		panel.setAlignmentY(TOP_ALIGNMENT);
		panel.setLayout(new javax.swing.BoxLayout(panel, BoxLayout.X_AXIS));
		label1 = new JLabel(
				Language.string("Pignone       "));
		label1.setAlignmentY(TOP_ALIGNMENT);
		pignoneNew = new JFormattedTextField(TFormat);
		pignoneNew.setHorizontalAlignment(SwingConstants.TRAILING);
		pignoneNew.setAlignmentY(TOP_ALIGNMENT);
		pignoneNew.setMaximumSize(new Dimension(100, 20));
		pignoneNew.setPreferredSize(new Dimension(100, 20));
		pignoneNew.setMinimumSize(new Dimension(100, 20));
		pignoneNew.setValue(new Integer(1));
		label1.setLabelFor(pignoneNew);
		panel.add(Box.createRigidArea(new Dimension(10, 10)));
		panel.add(label1);
		panel.add(Box.createRigidArea(new Dimension(10, 10)));
		panel.add(pignoneNew);
		panel.add(Box.createRigidArea(new Dimension(20, 10)));
		pannelloNew.add(panel);
		pannelloNew.add(Box.createRigidArea(new Dimension(0, 5)));
		// **********************
		panel = new JPanel();
		panel.setAlignmentY(TOP_ALIGNMENT);
		panel.setLayout(new javax.swing.BoxLayout(panel, BoxLayout.X_AXIS));
		label1 = new JLabel(
				Language.string("Corona        "));
		label1.setAlignmentY(TOP_ALIGNMENT);
		coronaNew = new JFormattedTextField(TFormat);
		coronaNew.setHorizontalAlignment(SwingConstants.TRAILING);
		coronaNew.setAlignmentY(TOP_ALIGNMENT);
		coronaNew.setMaximumSize(new Dimension(100, 20));
		coronaNew.setPreferredSize(new Dimension(100, 20));
		coronaNew.setMinimumSize(new Dimension(100, 20));
		coronaNew.setValue(new Integer(1));
		label1.setLabelFor(coronaNew);
		panel.add(Box.createRigidArea(new Dimension(10, 10)));
		panel.add(label1);
		panel.add(Box.createRigidArea(new Dimension(10, 10)));
		panel.add(coronaNew);
		panel.add(Box.createRigidArea(new Dimension(20, 10)));
		pannelloNew.add(panel);

		pannelloNew.add(Box.createRigidArea(new Dimension(0, 15)));
		// **********************
		panel = new JPanel();
		panel.setAlignmentY(TOP_ALIGNMENT);
		panel.setLayout(new javax.swing.BoxLayout(panel, BoxLayout.X_AXIS));
		label1 = new JLabel(
				Language.string("Memoria   "));
		label1.setAlignmentY(TOP_ALIGNMENT);
		label1.setLabelFor(newSetting);
		panel.add(Box.createRigidArea(new Dimension(10, 10)));
		panel.add(label1);
		panel.add(Box.createRigidArea(new Dimension(10, 10)));
		panel.add(newSetting);
		panel.add(Box.createRigidArea(new Dimension(20, 10)));
		pannelloNew.add(panel);

		// parametri rpm
		// **********************
		panel = new JPanel();
		// Each options row pairs the lower rpm of the next gear with the upper rpm of the current
		// one. The row labelled "1a Rpm dec." holds rpmMin2 and rpmMax1, the fifth row holds
		// rpmMin6 and rpmMax5, and the sixth holds only rpmMax6. Defaults are 5000 and 12000, in
		// 70-pixel fields.
		panel.setAlignmentY(TOP_ALIGNMENT);
		panel.setLayout(new javax.swing.BoxLayout(panel, BoxLayout.X_AXIS));
		label1 = new JLabel(
				Language.string("1a Rpm dec.: "));
		label1.setAlignmentY(TOP_ALIGNMENT);
		rpmMin2 = new JFormattedTextField(TFormat);
		rpmMin2.setHorizontalAlignment(SwingConstants.TRAILING);
		rpmMin2.setAlignmentY(TOP_ALIGNMENT);
		rpmMin2.setMaximumSize(new Dimension(70, 20));
		rpmMin2.setPreferredSize(new Dimension(70, 20));
		rpmMin2.setMinimumSize(new Dimension(70, 20));
		rpmMin2.setValue(new Integer(5000));
		label1.setLabelFor(rpmMin2);
		panel.add(Box.createRigidArea(new Dimension(15, 10)));
		panel.add(label1);
		panel.add(Box.createRigidArea(new Dimension(5, 10)));
		panel.add(rpmMin2);
		panel.add(Box.createRigidArea(new Dimension(5, 10)));
		label1 = new JLabel(
				Language.string("Rpm acc.: "));
		label1.setAlignmentY(TOP_ALIGNMENT);
		rpmMax1 = new JFormattedTextField(TFormat);
		rpmMax1.setHorizontalAlignment(SwingConstants.TRAILING);
		rpmMax1.setAlignmentY(TOP_ALIGNMENT);
		rpmMax1.setMaximumSize(new Dimension(70, 20));
		rpmMax1.setPreferredSize(new Dimension(70, 20));
		rpmMax1.setMinimumSize(new Dimension(70, 20));
		rpmMax1.setValue(new Integer(12000));
		label1.setLabelFor(rpmMax1);
		panel.add(label1);
		panel.add(Box.createRigidArea(new Dimension(5, 10)));
		panel.add(rpmMax1);
		panel.add(Box.createRigidArea(new Dimension(15, 10)));
		pannelloOpzioni.add(panel);
		
		pannelloOpzioni.add(Box.createRigidArea(new Dimension(0, 5)));
		// **********************
		panel = new JPanel();
		panel.setAlignmentY(TOP_ALIGNMENT);
		panel.setLayout(new javax.swing.BoxLayout(panel, BoxLayout.X_AXIS));
		label1 = new JLabel(
				Language.string("2a Rpm dec.: "));
		label1.setAlignmentY(TOP_ALIGNMENT);
		rpmMin3 = new JFormattedTextField(TFormat);
		rpmMin3.setHorizontalAlignment(SwingConstants.TRAILING);
		rpmMin3.setAlignmentY(TOP_ALIGNMENT);
		rpmMin3.setMaximumSize(new Dimension(70, 20));
		rpmMin3.setPreferredSize(new Dimension(70, 20));
		rpmMin3.setMinimumSize(new Dimension(70, 20));
		rpmMin3.setValue(new Integer(5000));
		label1.setLabelFor(rpmMin3);
		panel.add(Box.createRigidArea(new Dimension(15, 10)));
		panel.add(label1);
		panel.add(Box.createRigidArea(new Dimension(5, 10)));
		panel.add(rpmMin3);
		panel.add(Box.createRigidArea(new Dimension(5, 10)));
		label1 = new JLabel(
				Language.string("Rpm acc.: "));
		label1.setAlignmentY(TOP_ALIGNMENT);
		rpmMax2 = new JFormattedTextField(TFormat);
		rpmMax2.setHorizontalAlignment(SwingConstants.TRAILING);
		rpmMax2.setAlignmentY(TOP_ALIGNMENT);
		rpmMax2.setMaximumSize(new Dimension(70, 20));
		rpmMax2.setPreferredSize(new Dimension(70, 20));
		rpmMax2.setMinimumSize(new Dimension(70, 20));
		rpmMax2.setValue(new Integer(12000));
		label1.setLabelFor(rpmMax2);
		panel.add(label1);
		panel.add(Box.createRigidArea(new Dimension(5, 10)));
		panel.add(rpmMax2);
		panel.add(Box.createRigidArea(new Dimension(15, 10)));
		pannelloOpzioni.add(panel);
		pannelloOpzioni.add(Box.createRigidArea(new Dimension(0, 5)));
		// **********************
		panel = new JPanel();
		panel.setAlignmentY(TOP_ALIGNMENT);
		panel.setLayout(new javax.swing.BoxLayout(panel, BoxLayout.X_AXIS));
		label1 = new JLabel(
				Language.string("3a Rpm dec.: "));
		label1.setAlignmentY(TOP_ALIGNMENT);
		rpmMin4 = new JFormattedTextField(TFormat);
		rpmMin4.setHorizontalAlignment(SwingConstants.TRAILING);
		rpmMin4.setAlignmentY(TOP_ALIGNMENT);
		rpmMin4.setMaximumSize(new Dimension(70, 20));
		rpmMin4.setPreferredSize(new Dimension(70, 20));
		rpmMin4.setMinimumSize(new Dimension(70, 20));
		rpmMin4.setValue(new Integer(5000));
		label1.setLabelFor(rpmMin4);
		panel.add(Box.createRigidArea(new Dimension(15, 10)));
		panel.add(label1);
		panel.add(Box.createRigidArea(new Dimension(5, 10)));
		panel.add(rpmMin4);
		panel.add(Box.createRigidArea(new Dimension(5, 10)));
		label1 = new JLabel(
				Language.string("Rpm acc.: "));
		label1.setAlignmentY(TOP_ALIGNMENT);
		rpmMax3 = new JFormattedTextField(TFormat);
		rpmMax3.setHorizontalAlignment(SwingConstants.TRAILING);
		rpmMax3.setAlignmentY(TOP_ALIGNMENT);
		rpmMax3.setMaximumSize(new Dimension(70, 20));
		rpmMax3.setPreferredSize(new Dimension(70, 20));
		rpmMax3.setMinimumSize(new Dimension(70, 20));
		rpmMax3.setValue(new Integer(12000));
		label1.setLabelFor(rpmMax3);
		panel.add(label1);
		panel.add(Box.createRigidArea(new Dimension(5, 10)));
		panel.add(rpmMax3);
		panel.add(Box.createRigidArea(new Dimension(15, 10)));
		pannelloOpzioni.add(panel);
		pannelloOpzioni.add(Box.createRigidArea(new Dimension(0, 5)));
		// **********************
		panel = new JPanel();
		panel.setAlignmentY(TOP_ALIGNMENT);
		panel.setLayout(new javax.swing.BoxLayout(panel, BoxLayout.X_AXIS));
		label1 = new JLabel(
				Language.string("4a Rpm dec.: "));
		label1.setAlignmentY(TOP_ALIGNMENT);
		rpmMin5 = new JFormattedTextField(TFormat);
		rpmMin5.setHorizontalAlignment(SwingConstants.TRAILING);
		rpmMin5.setAlignmentY(TOP_ALIGNMENT);
		rpmMin5.setMaximumSize(new Dimension(70, 20));
		rpmMin5.setPreferredSize(new Dimension(70, 20));
		rpmMin5.setMinimumSize(new Dimension(70, 20));
		rpmMin5.setValue(new Integer(5000));
		label1.setLabelFor(rpmMin5);
		panel.add(Box.createRigidArea(new Dimension(15, 10)));
		panel.add(label1);
		panel.add(Box.createRigidArea(new Dimension(5, 10)));
		panel.add(rpmMin5);
		panel.add(Box.createRigidArea(new Dimension(5, 10)));
		label1 = new JLabel(
				Language.string("Rpm acc.: "));
		label1.setAlignmentY(TOP_ALIGNMENT);
		rpmMax4 = new JFormattedTextField(TFormat);
		rpmMax4.setHorizontalAlignment(SwingConstants.TRAILING);
		rpmMax4.setAlignmentY(TOP_ALIGNMENT);
		rpmMax4.setMaximumSize(new Dimension(70, 20));
		rpmMax4.setPreferredSize(new Dimension(70, 20));
		rpmMax4.setMinimumSize(new Dimension(70, 20));
		rpmMax4.setValue(new Integer(12000));
		label1.setLabelFor(rpmMax4);
		panel.add(label1);
		panel.add(Box.createRigidArea(new Dimension(5, 10)));
		panel.add(rpmMax4);
		panel.add(Box.createRigidArea(new Dimension(15, 10)));
		pannelloOpzioni.add(panel);
		pannelloOpzioni.add(Box.createRigidArea(new Dimension(0, 5)));
		// **********************
		panel = new JPanel();
		panel.setAlignmentY(TOP_ALIGNMENT);
		panel.setLayout(new javax.swing.BoxLayout(panel, BoxLayout.X_AXIS));
		label1 = new JLabel(
				Language.string("5a Rpm dec.: "));
		label1.setAlignmentY(TOP_ALIGNMENT);
		rpmMin6 = new JFormattedTextField(TFormat);
		rpmMin6.setHorizontalAlignment(SwingConstants.TRAILING);
		rpmMin6.setAlignmentY(TOP_ALIGNMENT);
		rpmMin6.setMaximumSize(new Dimension(70, 20));
		rpmMin6.setPreferredSize(new Dimension(70, 20));
		rpmMin6.setMinimumSize(new Dimension(70, 20));
		rpmMin6.setValue(new Integer(5000));
		label1.setLabelFor(rpmMin6);
		panel.add(Box.createRigidArea(new Dimension(15, 10)));
		panel.add(label1);
		panel.add(Box.createRigidArea(new Dimension(5, 10)));
		panel.add(rpmMin6);
		panel.add(Box.createRigidArea(new Dimension(5, 10)));
		label1 = new JLabel(
				Language.string("Rpm acc.: "));
		label1.setAlignmentY(TOP_ALIGNMENT);
		rpmMax5 = new JFormattedTextField(TFormat);
		rpmMax5.setHorizontalAlignment(SwingConstants.TRAILING);
		rpmMax5.setAlignmentY(TOP_ALIGNMENT);
		rpmMax5.setMaximumSize(new Dimension(70, 20));
		rpmMax5.setPreferredSize(new Dimension(70, 20));
		rpmMax5.setMinimumSize(new Dimension(70, 20));
		rpmMax5.setValue(new Integer(12000));
		label1.setLabelFor(rpmMax5);
		panel.add(label1);
		panel.add(Box.createRigidArea(new Dimension(5, 10)));
		panel.add(rpmMax5);
		panel.add(Box.createRigidArea(new Dimension(15, 10)));
		pannelloOpzioni.add(panel);
		pannelloOpzioni.add(Box.createRigidArea(new Dimension(0, 5)));
		// **********************
		panel = new JPanel();
		panel.setAlignmentY(TOP_ALIGNMENT);
		panel.setLayout(new javax.swing.BoxLayout(panel, BoxLayout.X_AXIS));
		label1 = new JLabel(
				Language.string("6a Rpm dec.: "));
		label1.setAlignmentY(TOP_ALIGNMENT);
		// Built without TFormat, holding an empty string, and disabled. It gives the sixth row the
		// same shape as the others, but nothing reads or saves it.
		rpmMinNull = new JFormattedTextField();
		rpmMinNull.setHorizontalAlignment(SwingConstants.TRAILING);
		rpmMinNull.setAlignmentY(TOP_ALIGNMENT);
		rpmMinNull.setMaximumSize(new Dimension(70, 20));
		rpmMinNull.setPreferredSize(new Dimension(70, 20));
		rpmMinNull.setMinimumSize(new Dimension(70, 20));
		rpmMinNull.setValue("");
		rpmMinNull.setEnabled(false);
		label1.setLabelFor(rpmMinNull);
		panel.add(Box.createRigidArea(new Dimension(15, 10)));
		panel.add(label1);
		panel.add(Box.createRigidArea(new Dimension(5, 10)));
		panel.add(rpmMinNull);
		panel.add(Box.createRigidArea(new Dimension(5, 10)));
		label1 = new JLabel(
				Language.string("Rpm acc.: "));
		label1.setAlignmentY(TOP_ALIGNMENT);
		rpmMax6 = new JFormattedTextField(TFormat);
		rpmMax6.setHorizontalAlignment(SwingConstants.TRAILING);
		rpmMax6.setAlignmentY(TOP_ALIGNMENT);
		rpmMax6.setMaximumSize(new Dimension(70, 20));
		rpmMax6.setPreferredSize(new Dimension(70, 20));
		rpmMax6.setMinimumSize(new Dimension(70, 20));
		rpmMax6.setValue(new Integer(12000));
		label1.setLabelFor(rpmMax6);
		panel.add(label1);
		panel.add(Box.createRigidArea(new Dimension(5, 10)));
		panel.add(rpmMax6);
		panel.add(Box.createRigidArea(new Dimension(15, 10)));
		pannelloOpzioni.add(panel);

		// valori limiti tps
		// **********************
		pannelloOpzioni.add(Box.createRigidArea(new Dimension(0, 5)));
		panel = new JPanel();
		panel.setAlignmentY(TOP_ALIGNMENT);
		panel.setLayout(new javax.swing.BoxLayout(panel, BoxLayout.X_AXIS));
		label1 = new JLabel(
				Language.string("Soglia TPS             "));
		label1.setAlignmentY(TOP_ALIGNMENT);
		sogliaTps = new JFormattedTextField(TFormat);
		sogliaTps.setHorizontalAlignment(SwingConstants.TRAILING);
		sogliaTps.setAlignmentY(TOP_ALIGNMENT);
		sogliaTps.setMaximumSize(new Dimension(100, 20));
		sogliaTps.setPreferredSize(new Dimension(100, 20));
		sogliaTps.setMinimumSize(new Dimension(100, 20));
		// Default TPS threshold of 50, saved at index 21. The plot code does not use it.
		sogliaTps.setValue(new Integer(50));
		label1.setLabelFor(sogliaTps);
		panel.add(Box.createRigidArea(new Dimension(30, 10)));
		panel.add(label1);
		panel.add(Box.createRigidArea(new Dimension(10, 10)));
		panel.add(sogliaTps);
		panel.add(Box.createRigidArea(new Dimension(20, 10)));
		pannelloOpzioni.add(panel);

		// checkbox per usare la marcia precedente
		// **********************
		pannelloOpzioni.add(Box.createRigidArea(new Dimension(0, 5)));
		panel = new JPanel();
		panel.setAlignmentY(TOP_ALIGNMENT);
		panel.setLayout(new javax.swing.BoxLayout(panel, BoxLayout.X_AXIS));
		// Saved at index 22. It has no listener, so toggling it takes effect only through Apply.
		tipoMarcia = new JCheckBox(
				Language.string("Usa marcia precedente"));
		panel.add(Box.createRigidArea(new Dimension(30, 10)));
		panel.add(tipoMarcia);
		panel.add(Box.createRigidArea(new Dimension(80, 10)));
		pannelloOpzioni.add(panel);

		// creo interfaccia per scelta canali simulazione
		// *************************
		pannelloOpzioni.add(Box.createRigidArea(new Dimension(0, 5)));
		panel = new JPanel();
		panel.setAlignmentY(TOP_ALIGNMENT);
		panel.setLayout(new javax.swing.BoxLayout(panel, BoxLayout.X_AXIS));
		// label 1
		label1 = new JLabel(
				Language.string("TPS:"));
		label1.setAlignmentY(TOP_ALIGNMENT);
		// **********************
		String[] lista = { "Analog1", "Analog2", "Analog3", "Analog4",
				"Analog5", "Analog6", "Analog7", "Analog8" };
		// JComboBox selects the first entry of a non-empty array on construction, so Analog1 shows
		// unless importaPreferenze restores a stored index.
		canaleTps = new JComboBox(lista);
		canaleTps.setAlignmentY(TOP_ALIGNMENT);
		canaleTps.setMaximumSize(new Dimension(100, 20));
		canaleTps.setPreferredSize(new Dimension(100, 20));
		canaleTps.setMinimumSize(new Dimension(100, 20));
		label1.setLabelFor(canaleTps);
		panel.add(Box.createRigidArea(new Dimension(5, 10)));
		panel.add(label1);
		panel.add(Box.createRigidArea(new Dimension(10, 10)));
		panel.add(canaleTps);
		panel.add(Box.createRigidArea(new Dimension(5, 10)));
		label1 = new JLabel(
				Language.string("Marce:"));
		label1.setAlignmentY(TOP_ALIGNMENT);
		// Gear source: index 0 means the calculated gears and 1 means CAN BUS. It is stored by
		// index like the TPS channel.
		String[] listaMarce = {
				Language.string("Calcolate"),
				Language.string("CAN BUS") };
		canaleMarce = new JComboBox(listaMarce);
		canaleMarce.setAlignmentY(TOP_ALIGNMENT);
		canaleMarce.setMaximumSize(new Dimension(100, 20));
		canaleMarce.setPreferredSize(new Dimension(100, 20));
		canaleMarce.setMinimumSize(new Dimension(100, 20));
		label1.setLabelFor(canaleMarce);
		panel.add(Box.createRigidArea(new Dimension(5, 10)));
		panel.add(label1);
		panel.add(Box.createRigidArea(new Dimension(10, 10)));
		panel.add(canaleMarce);
		panel.add(Box.createRigidArea(new Dimension(5, 10)));

		pannelloOpzioni.add(panel);
		pannelloOpzioni.add(Box.createRigidArea(new Dimension(0, 42)));

		// A JTextField fires an ActionEvent when Enter is pressed in it, so each of these 29
		// fields redraws the plot on Enter. sogliaTps, the checkbox and the channel combos get no
		// listener and take effect only through Apply.
		primariaOld.addActionListener(this);
		marcia1Old.addActionListener(this);
		marcia2Old.addActionListener(this);
		marcia3Old.addActionListener(this);
		marcia4Old.addActionListener(this);
		marcia5Old.addActionListener(this);
		marcia6Old.addActionListener(this);
		pignoneOld.addActionListener(this);
		coronaOld.addActionListener(this);

		primariaNew.addActionListener(this);
		marcia1New.addActionListener(this);
		marcia2New.addActionListener(this);
		marcia3New.addActionListener(this);
		marcia4New.addActionListener(this);
		marcia5New.addActionListener(this);
		marcia6New.addActionListener(this);
		pignoneNew.addActionListener(this);
		coronaNew.addActionListener(this);
		
		rpmMax1.addActionListener(this);
		rpmMin2.addActionListener(this);
		rpmMax2.addActionListener(this);
		rpmMin3.addActionListener(this);
		rpmMax3.addActionListener(this);
		rpmMin4.addActionListener(this);
		rpmMax4.addActionListener(this);
		rpmMin5.addActionListener(this);
		rpmMax5.addActionListener(this);
		rpmMin6.addActionListener(this);
		rpmMax6.addActionListener(this);
	}

	/**
	 * The parameter is the inverse of the simulation state. True means simulation off: the button
	 * offers "Attiva simulazione", simAttiva becomes false and the plot is hidden. False means
	 * simulation on: the button offers "Disattiva simulazione", simAttiva becomes true, and the
	 * plot is shown and redrawn.
	 */
	public void abilitaInterfaccia(boolean abilita) {

		if (abilita) {
			simulazioneB.setText(Language
					.string("Attiva simulazione"));
		} else {
			simulazioneB.setText(Language
					.string("Disattiva simulazione"));
		}

		simAttiva = !abilita;

		// Showing the plot redraws it, which can throw NumberFormatException for a non-numeric
		// field; callers choose whether to catch it.
		mostraGraficoMarce(simAttiva);
	}

	/**
	 * Either shows and redraws the plot, or only hides it; hiding sends no new data.
	 */
	public void mostraGraficoMarce(boolean mostra) {
		if (mostra) {
			marceGraph.setVisible(true);
			aggiornaGraficoMarce();
		} else
			marceGraph.setVisible(false);
	}

	/**
	 * Recomputes the plot from the current field texts, not the stored preferences, so unsaved
	 * edits appear. Every Double.valueOf throws NumberFormatException on empty or non-numeric
	 * text. A failure in the gear figures or upper rpm values aborts before marceGraph is touched.
	 * A bad lower rpm aborts partway through the aggiungi calls, after the limits and earlier
	 * lines were sent.
	 */
	public void aggiornaGraficoMarce() {

		// 1.95 is used when there is no default session. Otherwise it is replaced by the first
		// speed setting's wheel circumference divided by 1000. That path requires a non-empty
		// speed settings list whose first entry is a DanasSpeedSetting.
		double circonferenza = 1.95;

		if (DanasDataStructure.getInstance().getDefaultSession() != null)
			circonferenza = ((DanasSpeedSetting) DanasDataStructure
					.getInstance().getDefaultSession().getSessionSettings()
					.getSpeedsSettings().get(0)).getWheelCirconference() / 1000.0;

		// calcolo rapporti
		double rapporto1 = (Double.valueOf(primariaOld.getText())
				* Double.valueOf(marcia1Old.getText())
				/ Double.valueOf(pignoneOld.getText())
				* Double.valueOf(coronaOld.getText()) / circonferenza * 1000 / 60);
		// Each factor is evaluated left to right as primaria × marcia ÷ pignone × corona ÷
		// circonferenza × 1000 ÷ 60. Dividing an rpm by it gives rpm × circonferenza × 60 ÷ (1000
		// × reduction), which is km/h when circonferenza is in metres. Example: 2.5 × 1 ÷ 15 × 45
		// = 7.5, then ÷ 1.95 × 1000 ÷ 60 ≈ 64.10, so 12000 rpm maps to about 187.2.
		double rapporto2 = (Double.valueOf(primariaOld.getText())
				* Double.valueOf(marcia2Old.getText())
				/ Double.valueOf(pignoneOld.getText())
				* Double.valueOf(coronaOld.getText()) / circonferenza * 1000 / 60);
		double rapporto3 = (Double.valueOf(primariaOld.getText())
				* Double.valueOf(marcia3Old.getText())
				/ Double.valueOf(pignoneOld.getText())
				* Double.valueOf(coronaOld.getText()) / circonferenza * 1000 / 60);
		double rapporto4 = (Double.valueOf(primariaOld.getText())
				* Double.valueOf(marcia4Old.getText())
				/ Double.valueOf(pignoneOld.getText())
				* Double.valueOf(coronaOld.getText()) / circonferenza * 1000 / 60);
		double rapporto5 = (Double.valueOf(primariaOld.getText())
				* Double.valueOf(marcia5Old.getText())
				/ Double.valueOf(pignoneOld.getText())
				* Double.valueOf(coronaOld.getText()) / circonferenza * 1000 / 60);
		double rapporto6 = (Double.valueOf(primariaOld.getText())
				* Double.valueOf(marcia6Old.getText())
				/ Double.valueOf(pignoneOld.getText())
				* Double.valueOf(coronaOld.getText()) / circonferenza * 1000 / 60);

		// Simulated factors apply the same formula to the new fields. Double division does not
		// throw on zero: a pinion of 0 makes the factors of that set Infinity, while a zero
		// primary, gear or crown makes a factor 0 and any speed derived from it Infinity.
		double rapportoNew1 = (Double.valueOf(primariaNew.getText())
				* Double.valueOf(marcia1New.getText())
				/ Double.valueOf(pignoneNew.getText())
				* Double.valueOf(coronaNew.getText()) / circonferenza * 1000 / 60);
		double rapportoNew2 = (Double.valueOf(primariaNew.getText())
				* Double.valueOf(marcia2New.getText())
				/ Double.valueOf(pignoneNew.getText())
				* Double.valueOf(coronaNew.getText()) / circonferenza * 1000 / 60);
		double rapportoNew3 = (Double.valueOf(primariaNew.getText())
				* Double.valueOf(marcia3New.getText())
				/ Double.valueOf(pignoneNew.getText())
				* Double.valueOf(coronaNew.getText()) / circonferenza * 1000 / 60);
		double rapportoNew4 = (Double.valueOf(primariaNew.getText())
				* Double.valueOf(marcia4New.getText())
				/ Double.valueOf(pignoneNew.getText())
				* Double.valueOf(coronaNew.getText()) / circonferenza * 1000 / 60);
		double rapportoNew5 = (Double.valueOf(primariaNew.getText())
				* Double.valueOf(marcia5New.getText())
				/ Double.valueOf(pignoneNew.getText())
				* Double.valueOf(coronaNew.getText()) / circonferenza * 1000 / 60);
		double rapportoNew6 = (Double.valueOf(primariaNew.getText())
				* Double.valueOf(marcia6New.getText())
				/ Double.valueOf(pignoneNew.getText())
				* Double.valueOf(coronaNew.getText()) / circonferenza * 1000 / 60);

		// maxRpm starts at 1000 and becomes the largest of the six upper rpm fields; lower rpm
		// fields are not considered. With the defaults it is 12000, so the rpm-based limits sent
		// are 3500 and 12500.
		double maxRpm = 1000.0;
		
		if (Double.valueOf(rpmMax1.getText()) > maxRpm)
			maxRpm = Double.valueOf(rpmMax1.getText());
		if (Double.valueOf(rpmMax2.getText()) > maxRpm)
			maxRpm = Double.valueOf(rpmMax2.getText());
		if (Double.valueOf(rpmMax3.getText()) > maxRpm)
			maxRpm = Double.valueOf(rpmMax3.getText());
		if (Double.valueOf(rpmMax4.getText()) > maxRpm)
			maxRpm = Double.valueOf(rpmMax4.getText());
		if (Double.valueOf(rpmMax5.getText()) > maxRpm)
			maxRpm = Double.valueOf(rpmMax5.getText());
		if (Double.valueOf(rpmMax6.getText()) > maxRpm)
			maxRpm = Double.valueOf(rpmMax6.getText());
		
		// maxvel is the sixth-gear speed at maxRpm for whichever set gives more, with 50 as the
		// floor; only the sixth factors are checked. With all defaults, rapporto6 = 1 ÷ 1.95 ×
		// 1000 ÷ 60 ≈ 8.547, so 12000 ÷ 8.547 ≈ 1404 and the speed-based limits become 30 and
		// 1414.
		double maxvel = 50.0;
		
		if (maxRpm / rapporto6 > maxvel)
			maxvel = maxRpm / rapporto6;
		if (maxRpm / rapportoNew6 > maxvel)
			maxvel = maxRpm / rapportoNew6;
		
		// The rpm-based pair is 3500 and maxRpm + 500, and the speed-based pair is 30 and maxvel +
		// 10, leaving a margin above the largest values.
		marceGraph
				.setEstremi(3500, maxRpm + 500, 30, maxvel + 10 );

		// Each gear line gets its factor and an rpm range. Gear 1 always starts at 4000, and gear
		// N from 2 to 6 spans rpmMinN to rpmMaxN. Both sets share these ranges, so a gear's real
		// and simulated lines differ only by factor.
		marceGraph.aggiungiMarciaVera(1, rapporto1, 4000, Double
				.valueOf(rpmMax1.getText()));
		marceGraph.aggiungiMarciaVera(2, rapporto2, Double.valueOf(rpmMin2
				.getText()), Double.valueOf(rpmMax2.getText()));
		marceGraph.aggiungiMarciaVera(3, rapporto3, Double.valueOf(rpmMin3
				.getText()), Double.valueOf(rpmMax3.getText()));
		marceGraph.aggiungiMarciaVera(4, rapporto4, Double.valueOf(rpmMin4
				.getText()), Double.valueOf(rpmMax4.getText()));
		marceGraph.aggiungiMarciaVera(5, rapporto5, Double.valueOf(rpmMin5
				.getText()), Double.valueOf(rpmMax5.getText()));
		marceGraph.aggiungiMarciaVera(6, rapporto6, Double.valueOf(rpmMin6
				.getText()), Double.valueOf(rpmMax6.getText()));

		// The simulated lines mirror the real ones above, using the new-set factors.
		marceGraph.aggiungiMarciaSimulata(1, rapportoNew1, 4000, Double
				.valueOf(rpmMax1.getText()));
		marceGraph.aggiungiMarciaSimulata(2, rapportoNew2, Double.valueOf(rpmMin2
				.getText()), Double.valueOf(rpmMax2.getText()));
		marceGraph.aggiungiMarciaSimulata(3, rapportoNew3, Double.valueOf(rpmMin3
				.getText()), Double.valueOf(rpmMax3.getText()));
		marceGraph.aggiungiMarciaSimulata(4, rapportoNew4, Double.valueOf(rpmMin4
				.getText()), Double.valueOf(rpmMax4.getText()));
		marceGraph.aggiungiMarciaSimulata(5, rapportoNew5, Double.valueOf(rpmMin5
				.getText()), Double.valueOf(rpmMax5.getText()));
		marceGraph.aggiungiMarciaSimulata(6, rapportoNew6, Double.valueOf(rpmMin6
				.getText()), Double.valueOf(rpmMax6.getText()));
		
		// refresh is reached only when every parse above succeeded.
		marceGraph.refresh();

	}

	// gestione degli eventi
	public void actionPerformed(ActionEvent evt) {

		// Dispatches on the event source through independent if tests; each source matches at most
		// one of them. Slot combos reload their column's texts without redrawing, numeric fields
		// redraw, Exit closes, Apply commits and saves, and the simulation button toggles the
		// pending state.
		if (evt.getSource() == oldSetting)
			aggiornaCampiOld();
		if (evt.getSource() == newSetting)
			aggiornaCampiNew();

		// Enter in any of the 29 gear or rpm fields lands here. A parse error is caught and
		// reported, and the redraw stops at the failing text. The redraw runs whether or not the
		// plot window is visible.
		if (evt.getSource() == primariaOld || evt.getSource() == marcia1Old
				|| evt.getSource() == marcia2Old
				|| evt.getSource() == marcia3Old
				|| evt.getSource() == marcia4Old
				|| evt.getSource() == marcia5Old
				|| evt.getSource() == marcia6Old
				|| evt.getSource() == pignoneOld
				|| evt.getSource() == coronaOld
				|| evt.getSource() == primariaNew
				|| evt.getSource() == marcia1New
				|| evt.getSource() == marcia2New
				|| evt.getSource() == marcia3New
				|| evt.getSource() == marcia4New
				|| evt.getSource() == marcia5New
				|| evt.getSource() == marcia6New
				|| evt.getSource() == pignoneNew
				|| evt.getSource() == coronaNew 
				|| evt.getSource() == rpmMax1
				|| evt.getSource() == rpmMin2
				|| evt.getSource() == rpmMax2
				|| evt.getSource() == rpmMin3
				|| evt.getSource() == rpmMax3
				|| evt.getSource() == rpmMin4
				|| evt.getSource() == rpmMax4
				|| evt.getSource() == rpmMin5
				|| evt.getSource() == rpmMax5
				|| evt.getSource() == rpmMin6
				|| evt.getSource() == rpmMax6) {
			System.out
					.println("aggiorno grafico marce");
			try {
				aggiornaGraficoMarce();
			} catch (NumberFormatException e) {
				JOptionPane.showMessageDialog(
								null,
								Language.string("Parametri simulazione marce non validi."),
								Language.string("ATTENZIONE"),
								JOptionPane.ERROR_MESSAGE);
			}
		}

		// Closes without saving and without committing simAttiva. Anything written by an earlier
		// Apply stays in DanasPreferences and DanasDataStructure.
		if (evt.getSource() == esciB)
			dispose();

		// Apply commits the simulation flag, saves the preferences, redraws, and then asks the
		// parent frame to rebuild its math channels and simulation check marks. The frame
		// therefore sees the flag and the values just stored. A failed save still reaches the
		// parent calls, with whatever ended up stored.
		if (evt.getSource() == applicaB) {
			DanasDataStructure.getInstance().setSimulazioneMarcieAttiva(
					simAttiva);

			salvaPreferenze();

			// A NumberFormatException is ignored here. Every field this redraw parses was also
			// parsed by salvaPreferenze, so a bad text has already produced the invalid-parameters
			// dialog.
			try {
				aggiornaGraficoMarce();
			} catch (NumberFormatException e) {
				// il messaggio e' gia' mostrato da salvaPreferenze
			}

			padre.aggiornaCanaliMatematici(true, false);

			padre.controllaSpuntaCanaliSimulazioni();

		}

		// Flips simAttiva locally. abilitaInterfaccia(!simAttiva) then sets it back to that same
		// value, so the visible effect is the button label and the plot's visibility. Example:
		// with simAttiva false, a press sets it true, the label becomes "Disattiva simulazione",
		// and the plot is shown and redrawn.
		if (evt.getSource() == simulazioneB) {
			if (simAttiva)
				simAttiva = false;
			else
				simAttiva = true;

			abilitaInterfaccia(!simAttiva);
		}

	}

	public void stateChanged(ChangeEvent event) {
	}

	/**
	 * Standalone launch with no parent frame. The dialog is modal, so setVisible(true) returns
	 * only after the dialog is disposed, for instance by Exit.
	 */
	public static void main(String[] args) {
		GearDialog test = new GearDialog(null);
		test.setVisible(true);
	}

}
