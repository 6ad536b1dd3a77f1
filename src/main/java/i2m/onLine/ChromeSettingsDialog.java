/*
 * Builds a modal five-tab Swing dialog that edits a device configuration and keeps it in parallel
 * arrays and int fields. It moves that configuration to and from six .cfg text files in a chosen
 * folder, plus a counters file after a factory reset, and to and from six comma-separated strings
 * sent or received over a Wifi link. Several widgets show only one slot at a time: one alarm, one
 * analog input, one digital input, or the pista or strada display. The salvaValori*Correnti
 * methods copy the visible widgets back into the slot shown before a change, and aggiornaCampi
 * then loads the newly selected slot. actionPerformed is the single dispatcher; the flags
 * ripristinoInCorso, importazioneInCorso and aggiornamentoNomiInCorso stop copy-backs and checks
 * while code, not the user, moves selections.
 */
package i2m.onLine;
import i2m.Language;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionListener;
import java.util.Vector;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeListener;
import i2m.DanasPreferences;
import i2m.DataStructure.danasDataStructure.DanasDataStructure;
import i2m.wifi.WifiDialog;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;
import java.util.StringTokenizer;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.text.MaskFormatter;

/**
 * This dialog has all settings for conversion and for alarm.
 * It also reads and saves them.
 */
public class ChromeSettingsDialog extends JDialog implements ActionListener, ChangeListener
{

	private static final long serialVersionUID = 1L;

	/**
	 * All of these dispatch to actionPerformed. importaB, esportaB, riceviWifiB, trasmettiWifiB
	 * and esciB sit in the bottom bar built by costruisciPannelloBottoni. configuraB is on the
	 * alarm tab, ripristinaB on the options tab and defaultInputB on the inputs tab.
	 */
	JButton importaB, esportaB, esciB, ripristinaB, configuraB, trasmettiWifiB, riceviWifiB, defaultInputB;

	/**
	 * Some of these fields show only the selected slot of an array or int field and are copied
	 * back by the salvaValori*Correnti methods. minimoRpmTF and massimoRpmTF hold the pista or
	 * strada range, and sogliaAllarmeTF holds the selected alarm. nomeTF, minimoTF and massimoTF
	 * hold the selected analog input, and circonferenzaTF the selected speed input. The six gear
	 * fields, prefisso, rete, password and mac have no backing field and are read directly when
	 * files or Wifi strings are built.
	 */
	JFormattedTextField minimoRpmTF, massimoRpmTF, sogliaAllarmeTF, primaTF, secondaTF, terzaTF, quartaTF, quintaTF, sestaTF, nomeTF, minimoTF,
			massimoTF, circonferenzaTF, prefisso, rete, password, mac;

	/**
	 * For most combos the selected index itself is what gets saved, so the position of each item
	 * in its list is part of the file and Wifi formats. Reordering or inserting items would shift
	 * every stored value after that point. For that reason aggiornaNomiCanali and the motoCB
	 * branch of actionPerformed change item text by removing and then inserting at the same index.
	 */
	JComboBox sfondoCB, posizioneUnoCB, posizioneDueCB, posizioneTreCB, posizioneQuattroCB, upCortoCB, upLungoCB, dnLungoCB, analogicoCB, decimaliCB,
			velMinCB, canaleStartCB, frequenzaCB, qualitaCB, attivaWifiCB, attivaGoproCB, linguaCB, standCB, fusoCB, luminositaCB, motoCB, rilevamentoCB,
			allarmeCB, versoAllarmeCB, lampeggioAllarmeCB, canaleAllarmeCB, carburazioneCB, tpsCB, lambdaCB, internaCB, canaleDigitaleCB,
			canaleAnalogicoCB, pignoneCB, coronaCB, impulsiCB;

	/**
	 * Radio buttons come in ButtonGroup pairs or triples built with their tab, so selecting one
	 * clears its partners. Their state is read directly by the save methods and set directly by
	 * the importers; none of them has a backing field.
	 */
	JRadioButton bottoneStrada, bottonePista, bottoneVel, bottoneGPS, bottoneTemp, bottoneKm, bottoneMph, plus, lite, acquisizioneON, acquisizioneOFF,
			videoON, videoOFF, wifiON, wifiOFF, goproON, goproOFF, carburazioneON, carburazioneOFF, potenzaAlta, potenzaBassa, potenzaMedia, lampeggioON,
			lampeggioOFF, singoloON, singoloOFF, fuorigiriON, fuorigiriOFF, specchiataON, specchiataOFF;

	/**
	 * Listened to through stateChanged, so every tab switch flushes the three groups of slot
	 * widgets back into their arrays.
	 */
	JTabbedPane tabbedPane;

	/**
	 * Assigned only by costruisciPanelVisuzlizza, which returns it as the first tab. The
	 * constructor and the other panel builders declare local variables of the same name and leave
	 * this field alone.
	 */
	JPanel pannelloPrincipale;

	/**
	 * Holds the six background previews in the same order as sfondoCB's items. actionPerformed
	 * reaches the card for index k by calling first() and then next() k times on centerCL.
	 */
	JPanel cards;

	/**
	 * Holds 21 image cards: cards 0 to 19 for the numbered alarms, and a last one shared by the
	 * four named alarms 20 to 23, which actionPerformed reaches with alarmCL.last().
	 */
	JPanel alarmCards;

	JLabel ChromeLabel;

	/**
	 * centerCL pages through cards and alarmCL through alarmCards; both are positioned only
	 * relative to first() or last(), never by card name.
	 */
	CardLayout centerCL, alarmCL;

	// VARIABILI DELLA CONFIGURAZIONE
	String[] nomeCanali;

	/**
	 * Ten analog slots indexed like canaleAnalogicoCB: 0 to 7 are Analog1 to Analog8, and 8 and 9
	 * are the two external inputs. Names are padded to 10 characters by getStringImportata so
	 * nomeTF's 10-position mask can show them, and are trimmed with getStringaPulita when written
	 * out.
	 */
	Float[] valoriMinimiCanali, valoriMassimiCanali;

	/**
	 * Four display areas per mode. Each value is an item index of the 29-entry list shared by the
	 * posizione combos, so 24 means Temperatura and 22 Niente. aggiornaCampi loads whichever array
	 * matches the selected mode.
	 */
	int[] indiciPosizioniSelezionatePista, indiciPosizioniSelezionateStrada;

	/**
	 * The speed position indices use 0 for bottoneGPS, 1 for bottoneVel and 2 for bottoneTemp, and
	 * are written as tipoVel. Each rpm pair must satisfy minimum < maximum, or controllaValori
	 * blocks both export and Wifi send.
	 */
	int minimoRpmStrada, massimoRpmStrada, minimoRpmPista, massimoRpmPista, indicePosizioneVelStrada, indicePosizioneVelPista;

	/**
	 * One decimaliCB index per analogicoCB entry: 0 to 3 decimal places, or 4 for auto. The
	 * conversion file and the Wifi string write these ten values in the alphabetical order of
	 * their key names, not in index order.
	 */
	int[] indicedecimali;

	/**
	 * pignone, corona and impulsi values are zero-based combo indices whose item is index + 1. For
	 * example, pignone1 = 15 shows 16 teeth and is written as VELOC1_PIGN=16 in the file.
	 * circonferenza values are millimetres, clamped to 1500 to 2500 by controllaValori. Suffix 1
	 * belongs to Vel1, suffix 2 to Vel2, and impulsiRpm to the Rpm input.
	 */
	int pignone1, pignone2, corona1, corona2, circonferenza1, circonferenza2, impulsi1, impulsi2, impulsiRpm;

	// indica il canale con il quale devo
	// confrontare l'allarme
	// canale associato a ciascun allarme
	// verso della soglia di ciascun allarme
	int[] indiceCanaleAllarme, indiceVersoAllarme;

	// valore di soglia dell'allarme
	// soglia di ciascun allarme
	float[] sogliaAllarme;

	// abilitazione del lampeggio
	// Codice che stabilisce il tipo di lampeggio del led
	int[] lampeggioAllarme;

	/**
	 * Each holds the slot the widgets showed before the latest selection change. When
	 * actionPerformed runs for allarmeCB, analogicoCB, canaleAnalogicoCB or canaleDigitaleCB, the
	 * combo already reports the new index. These fields are therefore the only record of where the
	 * on-screen values must be saved before aggiornaCampi replaces them.
	 */
	int indicePrecedenteAllarmi, indicePrecedenteDecimali, indiceAnalogicoPrecedente, indiceDigitalePrecedente;

	/**
	 * Owner frame passed to the constructor; the super call already makes the dialog modal on it.
	 */
	Frame padre;

	/**
	 * Valid characters for the 10- and 20-position MaskFormatter masks on names, prefix, network
	 * name and password. The space lets a value be padded to the full mask width.
	 */
	String caratteriValidi = "qwertyuiopasdfghjklzxcvbnm QWERTYUIOPASDFGHJKLZXCVBNM1234567890";
	/**
	 * Same set without the space, used for the 12-position mac mask, so a mac value must fill
	 * every position with a letter or digit.
	 */
	String caratteriValidiNoSpazio = "qwertyuiopasdfghjklzxcvbnmQWERTYUIOPASDFGHJKLZXCVBNM1234567890";

	/**
	 * Model codes in the same numeric range as the values getTipoMoto returns and that
	 * caricaSettaggio and actionPerformed compare as literals. For example, getTipoMoto returns 44
	 * and 45 for list indices 4 and 5.
	 */
	private final int YAMAHA = 8;
	private final int KAWASAKI = 9;
	private final int SUZUKI = 10;
	private final int HONDA = 11;
	private final int DUCATI = 12;
	private final int YAMAHA6 = 13;
	private final int KAWACAN = 14;
	private final int BMW = 15;
	private final int BMW_ABS = 16;
	private final int DUCATI_1198 = 17;
	private final int DUCATI_1198_TC = 18;
	private final int BMW_HP4 = 19;
	private final int BMW_HL = 20;
	private final int PEDERCINI = 21;
	private final int KAWA_RACE = 22;
	private final int K7_1000 = 23;
	private final int k7M_1000 = 24;
	private final int k9_1000 = 25;
	private final int k9M_1000 = 26;
	private final int k8_600 = 27;
	private final int k8M_600 = 28;
	private final int MV_F3_675 = 29;
	private final int CBR_1000_08 = 30;
	private final int ZX6R_07 = 31;
	private final int ZX10R_08 = 32;
	private final int R6_06 = 33;
	private final int CBR600_08 = 34;
	private final int R1_07 = 35;
	private final int EMU = 36;
	private final int MOTEC = 37;
	private final int DUCATI_899 = 38;
	private final int DUCATI_1199 = 39;
	private final int RSV4_ABS = 40;
	private final int RSV_08 = 41;
	private final int BMW2015 = 42;
	private final int BMW2015DDC = 43;
	private final int R1M_2015 = 44;
	private final int R1_2015 = 45;
	private final int MOTEC_AUTO = 46;
	private final int ZX10R_16 = 47;
	private final int CBR1000M = 48;
	private final int MKE7 = 49;
	private final int TEST_BIKE = 50;

	/**
	 * Raised by ripristinaFabbrica and by the conversion importers around their motoCB changes.
	 * While it is true, the motoCB branch of actionPerformed neither reruns the factory reset nor
	 * loads caricaSettaggio defaults over the values being set. salvaValoriAllarmiCorrenti also
	 * skips its copy-back.
	 */
	private boolean ripristinoInCorso = false;
	// cancella i contatori nel salvataggio solo dopo aver scelto questa opzione col pulsante azzera
	private boolean cancellaContatori = false;

	/**
	 * Filled only by importaConversion. saveConversionFile appends its lines unchanged at the end
	 * of conversionSettings.cfg, but they are never part of the Wifi string. Factory reset, file
	 * import and Wifi receive empty it first.
	 */
	Vector<String> frasiNonUtilizzate = new Vector<String>(); //le stringhe non riconosciute vengono riscritte inalterate nel file di conversione

	// flag che segnala quando sto aggiornando i nomi in una conversione: i canali per moto non attivi possono essere scelti comunque
	boolean aggiornamentoNomiInCorso = false;
	/**
	 * Set by the file writers and by the Wifi string parsers when they fail; the file readers only
	 * print their exceptions. Export, Wifi send and Wifi receive reset it to false before their
	 * batch and check it afterwards to choose between the success and partial-failure messages.
	 */
	boolean salvataggioFallito = false;
	// Indica che si sta importando la configurazione: deve saltare alcune fasi
	boolean importazioneInCorso = false;
	// Modalita (pista o strada) a cui appartengono i valori mostrati nei campi
	boolean pistaPrecedente = false;



	public ChromeSettingsDialog(Frame owner)
	{


		// Modal dialog: setVisible(true) blocks the caller until esciB or the window close
		// disposes it.
		super(owner, Language.string("Configurazione settings Chrome"), true);
		JPanel pannelloPrincipale = new JPanel(new BorderLayout());
		setContentPane(pannelloPrincipale);

		tabbedPane = new JTabbedPane();

	
		// The panel builders create every widget and register this dialog as listener. They must
		// run before inizializzaVariabili, ripristinaFabbrica and aggiornaCampi below, which
		// dereference those widgets.
		tabbedPane.addTab(Language.string("Visualizzazione"), costruisciPanelVisuzlizza());
		tabbedPane.addTab(Language.string("Acquisizione dati"), costruisciPanelAcquisizione());
		tabbedPane.addTab(Language.string("Ingressi"), costruisciPanelIngressi());
		tabbedPane.addTab(Language.string("Allarmi"), costruisciPanelAllarmi());
		tabbedPane.addTab(Language.string("Opzioni"), costruisciPanelOpzioni());
		// Registered after all five tabs are added; stateChanged flushes the three slot groups on
		// each tab change.
		tabbedPane.addChangeListener(this);

		pannelloPrincipale.add(costruisciPannelloBottoni(), BorderLayout.SOUTH);
		pannelloPrincipale.add(tabbedPane, BorderLayout.CENTER);

		// Order matters: inizializzaVariabili allocates the arrays that ripristinaFabbrica fills.
		// aggiornaCampi then copies the selected alarm, mode, analog and digital slots into the
		// widgets.
		inizializzaVariabili();
		ripristinaFabbrica();
		aggiornaCampi();

		// pack() realises the layout; setSize then replaces the packed size with a fixed 520 x 720
		// window, which setResizable(false) keeps.
		pack();
		setResizable(false);
		setSize(new Dimension(520, 720));
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

		padre = owner;
	}



	public void ripristinaFabbrica()
	{


		// The setSelectedIndex calls below can reach actionPerformed through the listeners already
		// attached. The flag stops the motoCB branch from recursing into this method or loading
		// model defaults. It also stops salvaValoriAllarmiCorrenti from copying stale widgets over
		// the arrays being reset.
		ripristinoInCorso = true;



		linguaCB.setSelectedIndex(0);
		standCB.setSelectedIndex(0);
		// Index 13 of fusoList is +1, written as fuso=1 because saveOpzioniFile subtracts 12.
		// luminositaCB index 10 is the top level, 10.
		fusoCB.setSelectedIndex(13);
		luminositaCB.setSelectedIndex(10);
		motoCB.setSelectedIndex(0);

		rilevamentoCB.setSelectedIndex(0);
		potenzaAlta.setSelected(true);
		singoloOFF.setSelected(true);
		fuorigiriOFF.setSelected(false);

		// Numbered alarms 0 to 19 get channel index 0, direction 0 (Spento in versoList),
		// threshold 1000 and no blinking.
		for (int i = 0; i < 20; i++)
		{
			indiceCanaleAllarme[i] = 0;
			indiceVersoAllarme[i] = 0;
			sogliaAllarme[i] = 1000f;
			lampeggioAllarme[i] = 0;
		}

		// Named alarms 20 to 23 (allarmeList order: fuel, oil, water, battery) start with
		// direction 1 (Minore) and threshold 1023.
		for (int i = 20; i < 24; i++)
		{
			indiceCanaleAllarme[i] = 0;
			indiceVersoAllarme[i] = 1;
			sogliaAllarme[i] = 1023f;
			lampeggioAllarme[i] = 0;
		}

		// Alarm 22 alone switches on above its threshold (2, Maggiore) at 110, and alarm 23 gets
		// 12.5. saveConversionFile writes alarm 22's threshold as SOGLIA_TEMP and alarm 23's as
		// SOGLIA_BATT.
		indiceVersoAllarme[22] = 2;

		sogliaAllarme[22] = 110f;
		sogliaAllarme[23] = 12.5f;

		// pistaPrecedente must match the selected mode. The next mode toggle then saves the
		// widgets into the pista fields that aggiornaCampi is about to show.
		bottonePista.setSelected(true);
		pistaPrecedente = true;
		bottoneKm.setSelected(true);

		// 1 makes aggiornaCampi select bottoneVel in both modes.
		indicePosizioneVelPista = 1;
		indicePosizioneVelStrada = 1;

		// Both modes get 0 to 15000 rpm, which passes controllaValori and gives configuraRPM a
		// step of 2142.
		minimoRpmStrada = 0;
		massimoRpmStrada = 15000;
		minimoRpmPista = 0;
		massimoRpmPista = 15000;

		sfondoCB.setSelectedIndex(0);

		// Area defaults, as indices into the 29-item position list: area 1 = 24 (Temperatura),
		// area 2 = 21 (Tensione Batt.), area 3 = 0 (Lap Time), area 4 = 10 (the counter entry that
		// the motoCB branch relabels).
		indiciPosizioniSelezionatePista[0] = 24;
		indiciPosizioniSelezionateStrada[0] = 24;
		indiciPosizioniSelezionatePista[1] = 21;
		indiciPosizioniSelezionateStrada[1] = 21;
		indiciPosizioniSelezionatePista[2] = 0;
		indiciPosizioniSelezionateStrada[2] = 0;
		indiciPosizioniSelezionatePista[3] = 10;
		indiciPosizioniSelezionateStrada[3] = 10;

		// 4 is the auto entry of decimaliList, applied to all ten analog inputs.
		for (int i = 0; i < 10; i++)
			indicedecimali[i] = 4;


		acquisizioneOFF.setSelected(true);
		// frequenzaCB 3 is 20 in freqList, velMinCB 2 is 20 (2 x 5 + 10), and canaleStartCB 1 is
		// GPS.
		frequenzaCB.setSelectedIndex(3);
		velMinCB.setSelectedIndex(2);
		canaleStartCB.setSelectedIndex(1);
		// Left-padded to the 10-position mask width so the mask can show it; getStringaPulita
		// strips the padding again on save.
		prefisso.setValue(getStringImportata("I2M"));
		videoOFF.setSelected(true);
		qualitaCB.setSelectedIndex(1);
		specchiataOFF.setSelected(true);
		wifiOFF.setSelected(true);
		// Whitespace placeholders. getStringaPulita trims them to empty strings on save, and
		// saveAcquisitionFile then puts a single space into the Wifi string to keep the token
		// count.
		rete.setValue("   ");
		password.setValue("    ");
		goproOFF.setSelected(true);
		// Twelve characters fill the 12-position mac mask exactly.
		mac.setValue("XXXXXXXXXXXX");


		// Gear fields get plain Float placeholders, which caricaSettaggio replaces for the model
		// codes that define ratios.
		primaTF.setValue(1f);
		secondaTF.setValue(2f);
		terzaTF.setValue(3f);
		quartaTF.setValue(4f);
		quintaTF.setValue(5f);
		sestaTF.setValue(6f);

	
		carburazioneOFF.setSelected(true);
		tpsCB.setSelectedIndex(0);
		lambdaCB.setSelectedIndex(0);
		internaCB.setSelectedIndex(0);

		// All ten names are padded to 10 characters, and every slot gets the range 0 to 1023.
		// Slots 8 and 9 are then renamed for the two external inputs.
		for (int i = 0; i < 10; i++)
		{
			nomeCanali[i] = getStringImportata("Analog" + (i + 1));
			valoriMinimiCanali[i] = 0f;
			valoriMassimiCanali[i] = 1023f;
		}

		nomeCanali[8] = getStringImportata("EXT1");
		nomeCanali[9] = getStringImportata("EXT2");

		// Zero-based combo indices: pignone1 15 and corona1 44 are written as 16 and 45 teeth, and
		// impulsi1 3 as 4 pulses. The Vel2 values at index 0 are written as 1.
		pignone1 = 15;
		pignone2 = 0;
		corona1 = 44;
		corona2 = 0;
		circonferenza1 = 1950;
		circonferenza2 = 1980;
		impulsi1 = 3;
		impulsi2 = 0;

		// Index 1 is written as MOTORE_IMPU=2.
		impulsiRpm = 1;

		// Selected last, so the allarmeCB branch of actionPerformed, which refreshes the widgets
		// through aggiornaCampi, sees arrays that are already reset. Index 1 also matches the
		// alarm card shown at construction.
		allarmeCB.setSelectedIndex(1);

		ripristinoInCorso = false;

	}



	public void aggiornaCampi()
	{


		// Alarm widgets read slot allarmeCB.getSelectedIndex() (0 to 23) of the four alarm arrays.
		// Setting versoAllarmeCB can run its check in actionPerformed: for alarms 20 and 21 a
		// stored 0 or 3 is shown as 1 after a warning.
		canaleAllarmeCB.setSelectedIndex(indiceCanaleAllarme[allarmeCB.getSelectedIndex()]);
		versoAllarmeCB.setSelectedIndex(indiceVersoAllarme[allarmeCB.getSelectedIndex()]);
		sogliaAllarmeTF.setValue(sogliaAllarme[allarmeCB.getSelectedIndex()]);

		// Alarms 22 and 23 have a fixed direction, and all four named alarms (20 to 23) have a
		// fixed channel, so those combos are disabled rather than hidden.
		if (allarmeCB.getSelectedIndex() > 21)
		{
			versoAllarmeCB.setEnabled(false);
		}
		else
		{
			versoAllarmeCB.setEnabled(true);
		}

		if (allarmeCB.getSelectedIndex() > 19)
		{
			canaleAllarmeCB.setEnabled(false);
		}
		else
		{
			canaleAllarmeCB.setEnabled(true);
		}

		// Only the value 1 counts as blinking; any other stored code shows lampeggioOFF.
		if (lampeggioAllarme[allarmeCB.getSelectedIndex()] == 1)
			lampeggioON.setSelected(true);
		else
			lampeggioOFF.setSelected(true);

		// Vel is selected first as the fallback. Only stored indices 0 and 2 switch to GPS or
		// Temp, so 1 or any other value leaves Vel on.
		bottoneVel.setSelected(true);
		// The mode radio chooses which of the two rpm ranges, speed indices and area arrays the
		// shared widgets show. salvaValoriVisualizzazioneCorrenti later writes them back to the
		// same side.
		if (bottonePista.isSelected())
		{

			minimoRpmTF.setValue(minimoRpmPista);
			massimoRpmTF.setValue(massimoRpmPista);
			if (indicePosizioneVelPista == 0)
				bottoneGPS.setSelected(true);
			if (indicePosizioneVelPista == 2)
				bottoneTemp.setSelected(true);
					posizioneUnoCB.setSelectedIndex(indiciPosizioniSelezionatePista[0]);
			posizioneDueCB.setSelectedIndex(indiciPosizioniSelezionatePista[1]);
			posizioneTreCB.setSelectedIndex(indiciPosizioniSelezionatePista[2]);
			posizioneQuattroCB.setSelectedIndex(indiciPosizioniSelezionatePista[3]);
		}
		else
		{
			minimoRpmTF.setValue(minimoRpmStrada);
			massimoRpmTF.setValue(massimoRpmStrada);
			if (indicePosizioneVelStrada == 0)
				bottoneGPS.setSelected(true);
			if (indicePosizioneVelStrada == 2)
				bottoneTemp.setSelected(true);
					posizioneUnoCB.setSelectedIndex(indiciPosizioniSelezionateStrada[0]);
			posizioneDueCB.setSelectedIndex(indiciPosizioniSelezionateStrada[1]);
			posizioneTreCB.setSelectedIndex(indiciPosizioniSelezionateStrada[2]);
			posizioneQuattroCB.setSelectedIndex(indiciPosizioniSelezionateStrada[3]);
		}

		// Decimals follow analogicoCB on the display tab, while the name and range below follow
		// canaleAnalogicoCB on the inputs tab; the two combos keep separate selections.
		decimaliCB.setSelectedIndex(indicedecimali[analogicoCB.getSelectedIndex()]);

		nomeTF.setValue(nomeCanali[canaleAnalogicoCB.getSelectedIndex()]);
		minimoTF.setValue(valoriMinimiCanali[canaleAnalogicoCB.getSelectedIndex()]);
		massimoTF.setValue(valoriMassimiCanali[canaleAnalogicoCB.getSelectedIndex()]);




		// Index 0 is the Rpm input, which has only a pulse count, so sprocket, crown and
		// circumference are disabled and keep whatever they last showed. Indices 1 and 2 are Vel1
		// and Vel2, each with its own four values.
		switch (canaleDigitaleCB.getSelectedIndex())
		{
			case 0:
				impulsiCB.setSelectedIndex(impulsiRpm);
				pignoneCB.setEnabled(false);
				coronaCB.setEnabled(false);
				circonferenzaTF.setEnabled(false);
				break;

			case 1:
				impulsiCB.setSelectedIndex(impulsi1);
				pignoneCB.setEnabled(true);
				coronaCB.setEnabled(true);
				circonferenzaTF.setEnabled(true);

				pignoneCB.setSelectedIndex(pignone1);
				coronaCB.setSelectedIndex(corona1);
				circonferenzaTF.setValue(circonferenza1);
				break;

			case 2:
				impulsiCB.setSelectedIndex(impulsi2);
				pignoneCB.setEnabled(true);
				coronaCB.setEnabled(true);
				circonferenzaTF.setEnabled(true);

				pignoneCB.setSelectedIndex(pignone2);
				coronaCB.setSelectedIndex(corona2);
				circonferenzaTF.setValue(circonferenza2);
				break;
		}




	}



	public void salvaValoriAllarmiCorrenti(int indicePrecedente)
	{

		// During an import or reset the arrays already hold the new values while the widgets still
		// show the old slot, so copying back would overwrite freshly loaded data.
		if(importazioneInCorso)
			return;
		
		if (ripristinoInCorso)
			return;

		// indicePrecedente is the alarm the widgets were showing, not the one now selected in
		// allarmeCB.
		indiceCanaleAllarme[indicePrecedente] = canaleAllarmeCB.getSelectedIndex();
		indiceVersoAllarme[indicePrecedente] = versoAllarmeCB.getSelectedIndex();
		System.out.println("verso precedente " + indicePrecedente + "=" + versoAllarmeCB.getSelectedIndex());

		// The field's Locale.US format without grouping produces text such as 1000 or 12.5, which
		// Float.valueOf parses. Any other text throws NumberFormatException out of this method.
		sogliaAllarme[indicePrecedente] = Float.valueOf(sogliaAllarmeTF.getText());

		if (lampeggioON.isSelected())
			lampeggioAllarme[indicePrecedente] = 1;
		else
			lampeggioAllarme[indicePrecedente] = 0;

	}



	public void salvaValoriIngressiCorrenti(int indiceAnalogico, int indiceDigitale)
	{
		
		// Only importazioneInCorso stops this copy-back; unlike the alarm copy-back,
		// ripristinoInCorso does not.
		if(importazioneInCorso)
			return;

		
		// indiceDigitale is the previously shown digital input: 0 Rpm, 1 Vel1, 2 Vel2. Only Rpm
		// has no sprocket, crown or circumference.
		switch (indiceDigitale)
		{
			case 0:
				impulsiRpm = impulsiCB.getSelectedIndex();
				break;

			case 1:
				impulsi1 = impulsiCB.getSelectedIndex();
				pignone1 = pignoneCB.getSelectedIndex();
				corona1 = coronaCB.getSelectedIndex();
				// The circumference format allows up to four integer digits and no fraction or
				// grouping, so the text parses as an int, such as 1950.
				circonferenza1 = Integer.valueOf(circonferenzaTF.getText());

				break;

			case 2:
				impulsi2 = impulsiCB.getSelectedIndex();
				pignone2 = pignoneCB.getSelectedIndex();
				corona2 = coronaCB.getSelectedIndex();
				circonferenza2 = Integer.valueOf(circonferenzaTF.getText());

				break;

		}



		// The name keeps the mask's padding as typed and is trimmed only when written out. A name
		// that trims to nothing makes controllaStringhe refuse to save.
		nomeCanali[indiceAnalogico] = nomeTF.getText();
		valoriMinimiCanali[indiceAnalogico] = Float.valueOf(minimoTF.getText());
		valoriMassimiCanali[indiceAnalogico] = Float.valueOf(massimoTF.getText());
	}



	public void salvaValoriVisualizzazioneCorrenti(int indicePrecedente, boolean premutoPistaStrda)
	{

		if(importazioneInCorso)
			return;
		
		// premutoPistaStrda is true only when the mode has just changed. Then the widgets still
		// show the old mode, which is pista exactly when strada is now selected. Otherwise they
		// show the current mode, which is pista when strada is not selected. Example: switching
		// from pista to strada gives condizione = true, so the values land in the pista fields.
		boolean condizione = bottoneStrada.isSelected();
		if (!premutoPistaStrda)
			condizione = !condizione;

		if (condizione)
		{
			// Maps the three radio buttons back to 1 Vel, 0 GPS and 2 Temp. They share one
			// ButtonGroup, so only one assignment takes effect.
			if (bottoneVel.isSelected())
				indicePosizioneVelPista = 1;
			if (bottoneGPS.isSelected())
				indicePosizioneVelPista = 0;
			if (bottoneTemp.isSelected())
				indicePosizioneVelPista = 2;

			// The rpm text comes from an integer Locale.US format without grouping, such as 15000,
			// so Integer.valueOf parses it.
			minimoRpmPista = Integer.valueOf(minimoRpmTF.getText());
			massimoRpmPista = Integer.valueOf(massimoRpmTF.getText());

					indiciPosizioniSelezionatePista[0] = posizioneUnoCB.getSelectedIndex();
			indiciPosizioniSelezionatePista[1] = posizioneDueCB.getSelectedIndex();
			indiciPosizioniSelezionatePista[2] = posizioneTreCB.getSelectedIndex();
			indiciPosizioniSelezionatePista[3] = posizioneQuattroCB.getSelectedIndex();
		}
		else
		{
			if (bottoneVel.isSelected())
				indicePosizioneVelStrada = 1;
			if (bottoneGPS.isSelected())
				indicePosizioneVelStrada = 0;
			if (bottoneTemp.isSelected())
				indicePosizioneVelStrada = 2;

			minimoRpmStrada = Integer.valueOf(minimoRpmTF.getText());
			massimoRpmStrada = Integer.valueOf(massimoRpmTF.getText());

					indiciPosizioniSelezionateStrada[0] = posizioneUnoCB.getSelectedIndex();
			indiciPosizioniSelezionateStrada[1] = posizioneDueCB.getSelectedIndex();
			indiciPosizioniSelezionateStrada[2] = posizioneTreCB.getSelectedIndex();
			indiciPosizioniSelezionateStrada[3] = posizioneQuattroCB.getSelectedIndex();

		}

		// Decimals do not depend on the mode; they go to the analog slot analogicoCB showed before
		// its latest change.
		indicedecimali[indicePrecedente] = decimaliCB.getSelectedIndex();
	}



    public void configuraRPM() {
        // Both fields must hold numeric values, each read as an int. A null value throws
        // NullPointerException.
        int minimo = ((Number) minimoRpmTF.getValue()).intValue();
        int massimo = ((Number) massimoRpmTF.getValue()).intValue();
        // Splits the displayed rpm range into seven equal integer steps. For 0 to 15000 the step
        // is 2142, and alarms 1 to 7 get thresholds 2142, 4284, and so on up to 14994. Alarm 0 and
        // alarms 8 to 19 are left untouched.
        int passo = (massimo - minimo) / 7;
        for (int i = 1; i < 8; i++) {
            sogliaAllarme[i] = minimo + (i * passo);
            // Channel 8 is the RPM entry of the alarm channel list and direction 2 is Maggiore, so
            // each led lights above its own step.
            indiceCanaleAllarme[i] = 8;
            indiceVersoAllarme[i] = 2;
            lampeggioAllarme[i] = 0;
        }
    }

    public void inizializzaVariabili() {
        // 24 alarm slots: 0 to 19 for the numbered leds and 20 to 23 for the named fuel, oil,
        // water and battery alarms, matching allarmeList. The ten analog slots match
        // canaleAnalogicoCB and analogicoCB, and the four area slots per mode match the four
        // posizione combos.
        indiceCanaleAllarme = new int[24];
        indiceVersoAllarme = new int[24];
        sogliaAllarme = new float[24];
        lampeggioAllarme = new int[24];
        nomeCanali = new String[10];
        indiciPosizioniSelezionateStrada = new int[4];
        indiciPosizioniSelezionatePista = new int[4];
        indicedecimali = new int[10];
        nomeCanali = new String[10];
        valoriMinimiCanali = new Float[10];
        valoriMassimiCanali = new Float[10];
    }

    public JPanel costruisciPannelloBottoni() {
        // Each button is registered with this dialog; actionPerformed tells them apart by event
        // source.
        importaB = new JButton(Language.string("Importa"));
        importaB.addActionListener(this);
        esportaB = new JButton(Language.string("Esporta"));
        esportaB.addActionListener(this);
        esciB = new JButton(Language.string("Esci"));
        esciB.addActionListener(this);
        trasmettiWifiB = new JButton(Language.string("Invia con WiFi"));
        trasmettiWifiB.addActionListener(this);
        riceviWifiB = new JButton(Language.string("Ricevi via WiFi"));
        riceviWifiB.addActionListener(this);
        JPanel pannelloBottoni = new JPanel();
        pannelloBottoni.add(importaB);
        pannelloBottoni.add(esportaB);
        pannelloBottoni.add(riceviWifiB);
        pannelloBottoni.add(trasmettiWifiB);
        pannelloBottoni.add(esciB);
        pannelloBottoni.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
        return pannelloBottoni;
    }

    public JPanel costruisciPanelIngressi() {
        JPanel pannelloPrincipale = new JPanel();
        // The top half holds the digital and analog input settings. The bottom half splits into
        // the lambda/throttle section and the gear ratios.
        pannelloPrincipale.setLayout(new GridLayout(2, 1));
        JPanel pannelloSecondario = new JPanel();
        pannelloSecondario.setLayout(new GridLayout(2, 1));
        Border blackline = BorderFactory.createEtchedBorder(EtchedBorder.RAISED);
        JPanel pannelloCanali = new JPanel();
        pannelloCanali.setLayout(new GridLayout(1, 2));
        pannelloCanali.setBorder(BorderFactory.createTitledBorder(blackline, Language.string("Configurazione ingressi")));
        JPanel pannelloCarburazione = new JPanel();
        pannelloCarburazione.setLayout(new GridLayout(1, 2));
        pannelloCarburazione.setBorder(BorderFactory.createTitledBorder(blackline, Language.string("Carburazione")));
        JPanel pannelloMarce = new JPanel();
        pannelloMarce.setLayout(new GridLayout(1, 2));
        pannelloMarce.setBorder(BorderFactory.createTitledBorder(blackline, Language.string("Configurazione marce - NON CAN-BUS")));
        JPanel pannelloLabelCanali = new JPanel();
        pannelloLabelCanali.setLayout(new GridLayout(10, 1, 0, 3));
        JPanel pannelloScelteCanali = new JPanel();
        pannelloScelteCanali.setLayout(new GridLayout(10, 1, 0, 3));
        JPanel pannelloLabelCarburazione = new JPanel();
        pannelloLabelCarburazione.setLayout(new GridLayout(4, 1, 0, 8));
        JPanel pannelloScelteCarburazione = new JPanel();
        pannelloScelteCarburazione.setLayout(new GridLayout(4, 1, 0, 8));
        JPanel pannelloLabelMarce = new JPanel();
        pannelloLabelMarce.setLayout(new GridLayout(6, 1, 0, 3));
        JPanel pannelloScelteMarce = new JPanel();
        pannelloScelteMarce.setLayout(new GridLayout(6, 1, 0, 3));
        JLabel primaLabel = new JLabel(Language.string("Rapporto RPM/pignone 1a : "));
        JLabel secondaLabel = new JLabel(Language.string("Rapporto RPM/pignone 2a : "));
        JLabel terzaLabel = new JLabel(Language.string("Rapporto RPM/pignone 3a : "));
        JLabel quartaLabel = new JLabel(Language.string("Rapporto RPM/pignone 4a : "));
        JLabel quintaLabel = new JLabel(Language.string("Rapporto RPM/pignone 5a : "));
        JLabel sestaLabel = new JLabel(Language.string("Rapporto RPM/pignone 6a : "));
        JLabel analisiLabel = new JLabel(Language.string("Analizza carburazione : "));
        JLabel tpsLabel = new JLabel(Language.string("Canale TPS : "));
        JLabel lambdaLabel = new JLabel(Language.string("Canale Lambda : "));
        JLabel internaLabel = new JLabel(Language.string("Ingresso analog5 : "));
        JLabel digitaleLabel = new JLabel(Language.string("INGRESSO DIGITALE : "));
        JLabel impulsiLabel = new JLabel(Language.string("    Numero impulsi : "));
        JLabel pignoneLabel = new JLabel(Language.string("    Denti pignone : "));
        JLabel coronaLabel = new JLabel(Language.string("    Denti corona : "));
        JLabel circonferenzaLabel = new JLabel(Language.string("    Circonferenza (mm) : "));
        JLabel analogicoLabel = new JLabel(Language.string("INGRESSO ANALOGICO : "));
        JLabel nomeLabel = new JLabel(Language.string("    Nome : "));
        JLabel minimoLabel = new JLabel(Language.string("    Valore minimo : "));
        JLabel massimoLabel = new JLabel(Language.string("    Valore Massimo : "));

        // Locale.US with grouping off keeps a dot decimal separator and no thousands separators,
        // so getText() of these fields parses directly with Float.valueOf in the copy-back
        // methods.
        NumberFormat analogFormatt = NumberFormat.getNumberInstance(Locale.US);
        analogFormatt.setGroupingUsed(false);
        primaTF = new JFormattedTextField(analogFormatt);
        primaTF.setHorizontalAlignment(SwingConstants.TRAILING);
        primaTF.setMaximumSize(new Dimension(70, 20));

        secondaTF = new JFormattedTextField(analogFormatt);
        secondaTF.setHorizontalAlignment(SwingConstants.TRAILING);
        secondaTF.setMaximumSize(new Dimension(70, 20));

        terzaTF = new JFormattedTextField(analogFormatt);
        terzaTF.setHorizontalAlignment(SwingConstants.TRAILING);
        terzaTF.setMaximumSize(new Dimension(70, 20));

        quartaTF = new JFormattedTextField(analogFormatt);
        quartaTF.setHorizontalAlignment(SwingConstants.TRAILING);
        quartaTF.setMaximumSize(new Dimension(70, 20));

        quintaTF = new JFormattedTextField(analogFormatt);
        quintaTF.setHorizontalAlignment(SwingConstants.TRAILING);
        quintaTF.setMaximumSize(new Dimension(70, 20));

        sestaTF = new JFormattedTextField(analogFormatt);
        sestaTF.setHorizontalAlignment(SwingConstants.TRAILING);
        sestaTF.setMaximumSize(new Dimension(70, 20));

        // Ten entries indexed like nomeCanali. tpsCB and lambdaCB later get the configured names
        // from aggiornaNomiCanali, while canaleAnalogicoCB keeps these fixed labels.
        String canaliList[] = { "Analog1", "Analog2", "Analog3", "Analog4", "Analog5", "Analog6", "Analog7", "Analog8", "EXT-1", "EXT-2" };
        String internaList[] = { Language.string("Esterno"), Language.string("Lambda interna") };
        String digitaleList[] = { "Rpm", "Vel1", "Vel2" };

        // At most four integer digits and no fraction, suited to circumferences in millimetres
        // such as 1950.
        NumberFormat KmFormat = NumberFormat.getNumberInstance(Locale.US);
        KmFormat.setMaximumIntegerDigits(4);
        KmFormat.setMaximumFractionDigits(0);
        KmFormat.setGroupingUsed(false);
        circonferenzaTF = new JFormattedTextField(KmFormat);
        circonferenzaTF.setHorizontalAlignment(SwingConstants.TRAILING);
        circonferenzaTF.setMaximumSize(new Dimension(70, 20));
        circonferenzaTF.setValue(1500);

        // Ten any-character positions limited to caratteriValidi. A ParseException can only come
        // from the pattern itself, and it is printed rather than rethrown.
        MaskFormatter mascheraNome = null;
        try {
            mascheraNome = new MaskFormatter("**********");
            mascheraNome.setValidCharacters(caratteriValidi);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        nomeTF = new JFormattedTextField(mascheraNome);
        nomeTF.setHorizontalAlignment(SwingConstants.TRAILING);
        nomeTF.setMaximumSize(new Dimension(70, 20));

        minimoTF = new JFormattedTextField(analogFormatt);
        minimoTF.setHorizontalAlignment(SwingConstants.TRAILING);
        minimoTF.setMaximumSize(new Dimension(70, 20));

        massimoTF = new JFormattedTextField(analogFormatt);
        massimoTF.setHorizontalAlignment(SwingConstants.TRAILING);
        massimoTF.setMaximumSize(new Dimension(70, 20));

        // The previous-index field starts at the same value as the selection, so the first
        // copy-back writes into the Rpm slot.
        canaleDigitaleCB = new JComboBox(digitaleList);
        canaleDigitaleCB.setSelectedIndex(0);
        indiceDigitalePrecedente = 0;
        canaleDigitaleCB.setMaximumSize(new Dimension(120, 20));
        canaleDigitaleCB.addActionListener(this);

        // Items run from 1 to 100, so a stored index is one less than the tooth count shown.
        pignoneCB = new JComboBox();
        for (int i = 1; i <= 100; i++)
            pignoneCB.addItem(i);
        pignoneCB.setSelectedIndex(0);
        pignoneCB.setMaximumSize(new Dimension(120, 20));
        pignoneCB.addActionListener(this);

        coronaCB = new JComboBox();
        for (int i = 1; i <= 100; i++) {
            coronaCB.addItem(i);
        }
        coronaCB.setSelectedIndex(0);
        coronaCB.setMaximumSize(new Dimension(120, 20));
        coronaCB.addActionListener(this);

        // indiceAnalogicoPrecedente starts equal to the selection, so the first copy-back targets
        // slot 0.
        canaleAnalogicoCB = new JComboBox(canaliList);
        canaleAnalogicoCB.setSelectedIndex(0);
        indiceAnalogicoPrecedente = 0;
        canaleAnalogicoCB.setMaximumSize(new Dimension(120, 20));
        canaleAnalogicoCB.addActionListener(this);

        impulsiCB = new JComboBox();
        for (int i = 1; i <= 100; i++) {
            impulsiCB.addItem(i);
        }
        impulsiCB.setSelectedIndex(0);
        impulsiCB.setMaximumSize(new Dimension(120, 20));
        impulsiCB.addActionListener(this);

        defaultInputB = new JButton(Language.string("Importa da Sessione di Default"));
        defaultInputB.addActionListener(this);
        pannelloLabelCanali.add(digitaleLabel);
        pannelloLabelCanali.add(impulsiLabel);
        pannelloLabelCanali.add(pignoneLabel);
        pannelloLabelCanali.add(coronaLabel);
        pannelloLabelCanali.add(circonferenzaLabel);
        pannelloLabelCanali.add(analogicoLabel);
        pannelloLabelCanali.add(nomeLabel);
        pannelloLabelCanali.add(minimoLabel);
        pannelloLabelCanali.add(massimoLabel);
        pannelloLabelCanali.add(new JLabel(""));
        pannelloScelteCanali.add(canaleDigitaleCB);
        pannelloScelteCanali.add(impulsiCB);
        pannelloScelteCanali.add(pignoneCB);
        pannelloScelteCanali.add(coronaCB);
        pannelloScelteCanali.add(circonferenzaTF);
        pannelloScelteCanali.add(canaleAnalogicoCB);
        pannelloScelteCanali.add(nomeTF);
        pannelloScelteCanali.add(minimoTF);
        pannelloScelteCanali.add(massimoTF);
        pannelloScelteCanali.add(defaultInputB);
        pannelloLabelMarce.add(primaLabel);
        pannelloLabelMarce.add(secondaLabel);
        pannelloLabelMarce.add(terzaLabel);
        pannelloLabelMarce.add(quartaLabel);
        pannelloLabelMarce.add(quintaLabel);
        pannelloLabelMarce.add(sestaLabel);
        pannelloScelteMarce.add(primaTF);
        pannelloScelteMarce.add(secondaTF);
        pannelloScelteMarce.add(terzaTF);
        pannelloScelteMarce.add(quartaTF);
        pannelloScelteMarce.add(quintaTF);
        pannelloScelteMarce.add(sestaTF);
        // The two removals at index 8 take EXT-1 and then EXT-2, which slides into that position,
        // leaving the throttle channel at Analog1 to Analog8. lambdaCB keeps all ten entries;
        // aggiornaNomiCanali relies on these lengths.
        tpsCB = new JComboBox(canaliList);
        tpsCB.setSelectedIndex(0);
        tpsCB.setMaximumSize(new Dimension(120, 20));
        tpsCB.removeItemAt(8);
        tpsCB.removeItemAt(8);
        tpsCB.addActionListener(this);
        lambdaCB = new JComboBox(canaliList);
        lambdaCB.setSelectedIndex(0);
        lambdaCB.setMaximumSize(new Dimension(120, 20));
        lambdaCB.addActionListener(this);
        internaCB = new JComboBox(internaList);
        internaCB.setSelectedIndex(0);
        internaCB.setMaximumSize(new Dimension(120, 20));
        internaCB.addActionListener(this);
        JPanel pannello1 = new JPanel();
        pannello1.setLayout(new GridLayout(1, 4));
        carburazioneON = new JRadioButton("ON");
        carburazioneOFF = new JRadioButton("OFF");
        ButtonGroup group = new ButtonGroup();
        group.add(carburazioneON);
        group.add(carburazioneOFF);
        // These initial selections are replaced by ripristinaFabbrica in the constructor.
        carburazioneON.setSelected(true);
        pannello1.add(carburazioneON);
        pannello1.add(carburazioneOFF);
        pannello1.add(new JLabel(""));
        pannello1.add(new JLabel(""));
        pannelloLabelCarburazione.add(analisiLabel);
        pannelloLabelCarburazione.add(tpsLabel);
        pannelloLabelCarburazione.add(lambdaLabel);
        pannelloLabelCarburazione.add(internaLabel);
        pannelloScelteCarburazione.add(pannello1);
        pannelloScelteCarburazione.add(tpsCB);
        pannelloScelteCarburazione.add(lambdaCB);
        pannelloScelteCarburazione.add(internaCB);
        pannelloCanali.add(pannelloLabelCanali);
        pannelloCanali.add(pannelloScelteCanali);
        pannelloMarce.add(pannelloLabelMarce);
        pannelloMarce.add(pannelloScelteMarce);
        pannelloCarburazione.add(pannelloLabelCarburazione);
        pannelloCarburazione.add(pannelloScelteCarburazione);
        pannelloPrincipale.add(pannelloCanali);
        pannelloPrincipale.add(pannelloSecondario);
        pannelloSecondario.add(pannelloCarburazione);
        pannelloSecondario.add(pannelloMarce);
        return pannelloPrincipale;
    }
    
    public JPanel costruisciPanelAllarmi() {

        JPanel pannelloPrincipale = new JPanel(new BorderLayout());
        JPanel pannelloVisualizza = new JPanel();
        pannelloVisualizza.setLayout(new GridLayout(2, 1));
        Border blackline = BorderFactory.createEtchedBorder(EtchedBorder.RAISED);
        //Instantiate two Titled borders
        JPanel pannelloBase = new JPanel();
        pannelloBase.setLayout(new GridLayout(1, 2));
        pannelloBase.setBorder(BorderFactory.createTitledBorder(
                blackline, Language.string("Generale")));
        JPanel pannelloLed = new JPanel();
        pannelloLed.setLayout(new GridLayout(1, 2));
        pannelloLed.setBorder(BorderFactory.createTitledBorder(
                blackline, Language.string("Allarmi led")));
        JPanel pannelloLabelBase = new JPanel();
        pannelloLabelBase.setLayout(new GridLayout(5, 1, 0, 10));
        JPanel pannelloScelteBase = new JPanel();
        pannelloScelteBase.setLayout(new GridLayout(5, 1, 0, 10));
        JPanel pannelloLabelLed = new JPanel();
        pannelloLabelLed.setLayout(new GridLayout(6, 1, 0, 10));
        JPanel pannelloScelteLed = new JPanel();
        pannelloScelteLed.setLayout(new GridLayout(6, 1, 0, 10));
        pannelloVisualizza.add(pannelloBase);
        pannelloVisualizza.add(pannelloLed);
        // Images load from the classpath. Each alarm index 0 to 19 has its own picture, and the
        // named alarms share the last one.
        ImageIcon logo0 = new ImageIcon(this.getClass().getResource("/pix/alarm0.png"));
        JLabel alarm0 = new JLabel(logo0);
        ImageIcon logo1 = new ImageIcon(this.getClass().getResource("/pix/alarm1.png"));
        JLabel alarm1 = new JLabel(logo1);
        ImageIcon logo2 = new ImageIcon(this.getClass().getResource("/pix/alarm2.png"));
        JLabel alarm2 = new JLabel(logo2);
        ImageIcon logo3 = new ImageIcon(this.getClass().getResource("/pix/alarm3.png"));
        JLabel alarm3 = new JLabel(logo3);
        ImageIcon logo4 = new ImageIcon(this.getClass().getResource("/pix/alarm4.png"));
        JLabel alarm4 = new JLabel(logo4);
        ImageIcon logo5 = new ImageIcon(this.getClass().getResource("/pix/alarm5.png"));
        JLabel alarm5 = new JLabel(logo5);
        ImageIcon logo6 = new ImageIcon(this.getClass().getResource("/pix/alarm6.png"));
        JLabel alarm6 = new JLabel(logo6);
        ImageIcon logo7 = new ImageIcon(this.getClass().getResource("/pix/alarm7.png"));
        JLabel alarm7 = new JLabel(logo7);
        ImageIcon logo8 = new ImageIcon(this.getClass().getResource("/pix/alarm8.png"));
        JLabel alarm8 = new JLabel(logo8);
        ImageIcon logo9 = new ImageIcon(this.getClass().getResource("/pix/alarm9.png"));
        JLabel alarm9 = new JLabel(logo9);
        ImageIcon logo10 = new ImageIcon(this.getClass().getResource("/pix/alarm10.png"));
        JLabel alarm10 = new JLabel(logo10);
        ImageIcon logo11 = new ImageIcon(this.getClass().getResource("/pix/alarm11.png"));
        JLabel alarm11 = new JLabel(logo11);
        ImageIcon logo12 = new ImageIcon(this.getClass().getResource("/pix/alarm12.png"));
        JLabel alarm12 = new JLabel(logo12);
        ImageIcon logo13 = new ImageIcon(this.getClass().getResource("/pix/alarm13.png"));
        JLabel alarm13 = new JLabel(logo13);
        ImageIcon logo14 = new ImageIcon(this.getClass().getResource("/pix/alarm14.png"));
        JLabel alarm14 = new JLabel(logo14);
        ImageIcon logo15 = new ImageIcon(this.getClass().getResource("/pix/alarm15.png"));
        JLabel alarm15 = new JLabel(logo15);
        ImageIcon logo16 = new ImageIcon(this.getClass().getResource("/pix/alarm16.png"));
        JLabel alarm16 = new JLabel(logo16);
        ImageIcon logo17 = new ImageIcon(this.getClass().getResource("/pix/alarm17.png"));
        JLabel alarm17 = new JLabel(logo17);
        ImageIcon logo18 = new ImageIcon(this.getClass().getResource("/pix/alarm18.png"));
        JLabel alarm18 = new JLabel(logo18);
        ImageIcon logo19 = new ImageIcon(this.getClass().getResource("/pix/alarm19.png"));
        JLabel alarm19 = new JLabel(logo19);
        ImageIcon logo = new ImageIcon(this.getClass().getResource("/pix/alarm.png"));
        JLabel alarm = new JLabel(logo);
        // Only the first three cards get distinct names. Navigation in actionPerformed counts with
        // first(), next() and last(), so the add order is what matters.
        alarmCL = new CardLayout();
        alarmCards = new JPanel(alarmCL);
        alarmCards.add(alarm0, "0");
        alarmCards.add(alarm1, "1");
        alarmCards.add(alarm2, "2");
        alarmCards.add(alarm3, "");
        alarmCards.add(alarm4, "");
        alarmCards.add(alarm5, "");
        alarmCards.add(alarm6, "");
        alarmCards.add(alarm7, "");
        alarmCards.add(alarm8, "");
        alarmCards.add(alarm9, "");
        alarmCards.add(alarm10, "");
        alarmCards.add(alarm11, "");
        alarmCards.add(alarm12, "");
        alarmCards.add(alarm13, "");
        alarmCards.add(alarm14, "");
        alarmCards.add(alarm15, "");
        alarmCards.add(alarm16, "");
        alarmCards.add(alarm17, "");
        alarmCards.add(alarm18, "");
        alarmCards.add(alarm19, "");
        alarmCards.add(alarm, "");
        // Show the second card, matching the alarm selected at start (index 1)
        alarmCL.first(alarmCards);
        alarmCL.next(alarmCards);
        pannelloPrincipale.add(alarmCards, BorderLayout.SOUTH);
        pannelloPrincipale.add(pannelloVisualizza, BorderLayout.CENTER);
        JLabel potenzaLabel = new JLabel(Language.string("Potenza led : "));
        JLabel configuraLabel = new JLabel(Language.string("Modalita RPM : "));
        JLabel singoloLabel = new JLabel(Language.string("RPM a led singolo : "));
        JLabel fuorigiriLabel = new JLabel(Language.string("Lampeggio fuorigiri : "));
        JLabel allarmeLabel = new JLabel(Language.string("Allarme led : "));
        JLabel canaleLabel = new JLabel(Language.string("Canale : "));
        JLabel versoLabel = new JLabel(Language.string("Verso di accensione : "));
        JLabel sogliaLabel = new JLabel(Language.string("Soglia : "));
        JLabel lampeggioLabel = new JLabel(Language.string("Lampeggio : "));
        String[] attivaList = {"ON", "OFF"};
        // 24 entries, one per alarm slot in the four alarm arrays.
        String[] allarmeList = {
            "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19",
            "Allarme benzina", "Allarme olio", "Allarme acqua", "Allarme batteria"};
        // 15 channels; the selected index is saved as canaleAssociato. aggiornaNomiCanali replaces
        // entries 0 to 7, 13 and 14 with configured names, so index 8 stays RPM, which
        // configuraRPM depends on.
        String[] canaliAllarmiList = {
            "Analog1", "Analog2", "Analog3", "Analog4", "Analog5", "Analog6", "Analog7", "Analog8",
            "RPM", Language.string("Vel1"), Language.string("Vel2"), "Best Lap", "Last Lap", "EXT1", "EXT2"};
        // Direction index 0 is off, 1 below, 2 above, and 3 the last mode. The alarm file stores
        // it shifted: 0 stays 0, and 1 to 3 become 2 to 4.
        String[] versoList = {Language.string("Spento"), Language.string("Minore"), Language.string("Maggiore"), "Tyre Temperature"};
        configuraB = new JButton(Language.string("Configura led RPM"));
        configuraB.addActionListener(this);
        allarmeCB = new JComboBox(allarmeList);
        // Starts on alarm 1 with the previous-index field equal to it, matching the second alarm
        // card shown above.
        allarmeCB.setSelectedIndex(1);
        indicePrecedenteAllarmi = 1;
        allarmeCB.setMaximumSize(new Dimension(120, 20));
        allarmeCB.addActionListener(this);
        canaleAllarmeCB = new JComboBox(canaliAllarmiList);
        canaleAllarmeCB.setSelectedIndex(0);
        canaleAllarmeCB.setMaximumSize(new Dimension(120, 20));
        canaleAllarmeCB.addActionListener(this);
        versoAllarmeCB = new JComboBox(versoList);
        versoAllarmeCB.setSelectedIndex(0);
        versoAllarmeCB.setMaximumSize(new Dimension(120, 20));
        versoAllarmeCB.addActionListener(this);
        NumberFormat analogFormatt = NumberFormat.getNumberInstance(Locale.US);
        analogFormatt.setGroupingUsed(false);
        sogliaAllarmeTF = new JFormattedTextField(analogFormatt);
        sogliaAllarmeTF.setHorizontalAlignment(SwingConstants.TRAILING);
        sogliaAllarmeTF.setMaximumSize(new Dimension(70, 20));
        lampeggioAllarmeCB = new JComboBox(attivaList);
        lampeggioAllarmeCB.setSelectedIndex(0);
        lampeggioAllarmeCB.setMaximumSize(new Dimension(120, 20));
        lampeggioAllarmeCB.addActionListener(this);
        JPanel pannello1 = new JPanel();
        pannello1.setLayout(new GridLayout(1, 4));
        //Create the radio buttons.
        potenzaBassa = new JRadioButton(Language.string("Bassa"));
        potenzaMedia = new JRadioButton(Language.string("Media"));
        potenzaAlta = new JRadioButton(Language.string("Alta"));
        //Group the radio buttons.
        ButtonGroup group1 = new ButtonGroup();
        group1.add(potenzaBassa);
        group1.add(potenzaMedia);
        group1.add(potenzaAlta);
        potenzaAlta.setSelected(true);
        pannello1.add(potenzaBassa);
        pannello1.add(potenzaMedia);
        pannello1.add(potenzaAlta);
        pannello1.add(new JLabel(""));
        JPanel pannello2 = new JPanel();
        pannello2.setLayout(new GridLayout(1, 4));
        //Create the radio buttons.
        singoloON = new JRadioButton("ON");
        singoloOFF = new JRadioButton("OFF");
        //Group the radio buttons.
        ButtonGroup group2 = new ButtonGroup();
        group2.add(singoloON);
        group2.add(singoloOFF);
        singoloON.setSelected(true);
        pannello2.add(singoloON);
        pannello2.add(singoloOFF);
        pannello2.add(new JLabel(""));
        pannello2.add(new JLabel(""));
        JPanel pannello3 = new JPanel();
        pannello3.setLayout(new GridLayout(1, 4));
        //Create the radio buttons.
        lampeggioON = new JRadioButton("ON");
        lampeggioOFF = new JRadioButton("OFF");
        //Group the radio buttons.
        ButtonGroup group3 = new ButtonGroup();
        group3.add(lampeggioON);
        group3.add(lampeggioOFF);
        lampeggioON.setSelected(true);
        pannello3.add(lampeggioON);
        pannello3.add(lampeggioOFF);
        pannello3.add(new JLabel(""));
        pannello3.add(new JLabel(""));
        JPanel pannello4 = new JPanel();
        pannello4.setLayout(new GridLayout(1, 4));
        //Create the radio buttons.
        fuorigiriON = new JRadioButton("ON");
        fuorigiriOFF = new JRadioButton("OFF");
        //Group the radio buttons.
        ButtonGroup group4 = new ButtonGroup();
        group4.add(fuorigiriON);
        group4.add(fuorigiriOFF);
        fuorigiriON.setSelected(true);
        pannello4.add(fuorigiriON);
        pannello4.add(fuorigiriOFF);
        pannello4.add(new JLabel(""));
        pannello4.add(new JLabel(""));
        pannelloLabelBase.add(potenzaLabel);
        pannelloLabelBase.add(configuraLabel);
        pannelloLabelBase.add(singoloLabel);
        pannelloLabelBase.add(fuorigiriLabel);
        pannelloLabelBase.add(new JLabel(""));
        pannelloScelteBase.add(pannello1);
        pannelloScelteBase.add(configuraB);
        pannelloScelteBase.add(pannello2);
        pannelloScelteBase.add(pannello4);
        pannelloScelteBase.add(new JLabel(""));
        pannelloLabelLed.add(allarmeLabel);
        pannelloLabelLed.add(canaleLabel);
        pannelloLabelLed.add(versoLabel);
        pannelloLabelLed.add(sogliaLabel);
        pannelloLabelLed.add(lampeggioLabel);
        pannelloLabelLed.add(new JLabel(""));
        pannelloScelteLed.add(allarmeCB);
        pannelloScelteLed.add(canaleAllarmeCB);
        pannelloScelteLed.add(versoAllarmeCB);
        pannelloScelteLed.add(sogliaAllarmeTF);
        pannelloScelteLed.add(pannello3);
        pannelloScelteLed.add(new JLabel(""));
        pannelloBase.add(pannelloLabelBase);
        pannelloBase.add(pannelloScelteBase);
        pannelloLed.add(pannelloLabelLed);
        pannelloLed.add(pannelloScelteLed);
        return pannelloPrincipale;
    }
    
    public JPanel costruisciPanelOpzioni() {

        JPanel pannelloPrincipale = new JPanel();
        pannelloPrincipale.setLayout(new GridLayout(2, 1));
        Border blackline = BorderFactory.createEtchedBorder(EtchedBorder.RAISED);
        JPanel pannelloBase = new JPanel();
        pannelloBase.setLayout(new GridLayout(1, 2));
        pannelloBase.setBorder(BorderFactory.createTitledBorder(
                blackline, Language.string("Opzioni generali")));
        JPanel pannelloChrome = new JPanel();
        pannelloChrome.setLayout(new GridLayout(1, 4));
        JPanel pannelloLabelBase = new JPanel();
        pannelloLabelBase.setLayout(new GridLayout(7, 1, 0, 16));
        JPanel pannelloScelteBase = new JPanel();
        pannelloScelteBase.setLayout(new GridLayout(7, 1, 0, 16));
        pannelloPrincipale.add(pannelloBase);
        pannelloPrincipale.add(pannelloChrome);
        plus = new JRadioButton("CHROME PLUS");
        lite = new JRadioButton("CHROME LITE");
        // Only plus and lite get listeners here. lite triggers a factory reset and disables the
        // features setChromeLite lists; plus only re-enables them.
        plus.addActionListener(this);
        lite.addActionListener(this);
        //Group the radio buttons.
        ButtonGroup group = new ButtonGroup();
        group.add(plus);
        group.add(lite);
        plus.setSelected(true);
        pannelloChrome.add(new JLabel());
        pannelloChrome.add(plus);
        pannelloChrome.add(lite);
        pannelloChrome.add(new JLabel());
        JLabel linguaLabel = new JLabel(Language.string("Lingua : "));
        JLabel standLabel = new JLabel(Language.string("Durata standby dopo lo spegnimento : "));
        JLabel luminositaLabel = new JLabel(Language.string("Luminosita : "));
        JLabel fusoLabel = new JLabel(Language.string("Fuso orario(rispetto a GMT) : "));
        JLabel rilevamentoLabel = new JLabel(Language.string("Rilevamento traguardo : "));
        JLabel motoLabel = new JLabel(Language.string("Tipo di moto : "));
        JLabel ripristinaLabel = new JLabel(Language.string("Ripristinare condizioni di fabbrica : "));
        String[] linguaList = {Language.string("ITALIANO"), Language.string("INGLESE")};
        String[] standList = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10"};
        String[] luminositaList = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10"};
        // 25 offsets from -12 to +12, so index - 12 gives the stored value and stored value + 12
        // gives the index; index 9 is -3.
        String[] fusoList = {"-12", "-11", "-10", "-9", "-8", "-7", "-6", "-5", "-4", "-3", "-2", "-1", "0", "+1", "+2", "+3", "+4", "+5", "+6", "+7", "+8", "+9", "+10", "+11", "+12"};
        String[] rilevamentoList = {"GPS", "Transponder"};
        // 41 entries. The selected index is not saved itself: getTipoMoto converts it to a model
        // code, and getIndiceMoto converts it back on import.
        String[] motoList = {
            "Yamaha R1", "Yamaha R6", "Yamaha R6 06-14", "Yamaha R1 07-08", "YAMAHA R1M 2015", "YAMAHA R1 2015", "Kawasaki",
            "ZX6R 07-13", "ZX10R 08-10", "ZX10R 2011", "ZX10R 2011 Race", "ZX10R 2016", "ZX10R Pedercini", "Suzuki", "GSXR 1000 K7",
            "GSXR 1000 k7M", "GSXR 1000 k9", "GSXR 1000 k9M", "GSXR 600 k8", "GSXR 600 k8M", "Honda", "CBR600RR 08-13", "CBR1000RR 08-13",
            "CBR1000RR TK", "Ducati", "DUCATI 1198", "DUCATI 1198 TC", "Ducati 899", "Ducati 1199", "BMW S1000RR ABS", "BMW S1000RR HP4",
            "BMW S1000RR HL", "BMW S1000RR 2015 HP", "MV F3 675", "ECU Master", "Motec M800", "MOTEC AUTO", "Aprilia RSV 08-12", "Aprilia RSV4APRC ABS", "MK7", "Test Bike"};
        linguaCB = new JComboBox(linguaList);
        linguaCB.setSelectedIndex(0);
        linguaCB.setMaximumSize(new Dimension(120, 20));
        linguaCB.addActionListener(this);
        standCB = new JComboBox(standList);
        standCB.setSelectedIndex(0);
        standCB.setMaximumSize(new Dimension(120, 20));
        standCB.addActionListener(this);
        luminositaCB = new JComboBox(luminositaList);
        luminositaCB.setSelectedIndex(0);
        luminositaCB.setMaximumSize(new Dimension(120, 20));
        luminositaCB.addActionListener(this);
        fusoCB = new JComboBox(fusoList);
        fusoCB.setSelectedIndex(0);
        fusoCB.setMaximumSize(new Dimension(120, 20));
        fusoCB.addActionListener(this);
        rilevamentoCB = new JComboBox(rilevamentoList);
        rilevamentoCB.setSelectedIndex(0);
        rilevamentoCB.setMaximumSize(new Dimension(120, 20));
        rilevamentoCB.addActionListener(this);
        motoCB = new JComboBox(motoList);
        motoCB.setSelectedIndex(0);
        motoCB.setMaximumSize(new Dimension(120, 20));
        motoCB.addActionListener(this);
        ripristinaB = new JButton(i2m.Language.string("RIpristina condizioni di fabbrica"));
        ripristinaB.addActionListener(this);
        pannelloLabelBase.add(linguaLabel);
        pannelloLabelBase.add(standLabel);
        pannelloLabelBase.add(luminositaLabel);
        pannelloLabelBase.add(fusoLabel);
        pannelloLabelBase.add(rilevamentoLabel);
        pannelloLabelBase.add(motoLabel);
        pannelloLabelBase.add(ripristinaLabel);
        pannelloScelteBase.add(linguaCB);
        pannelloScelteBase.add(standCB);
        pannelloScelteBase.add(luminositaCB);
        pannelloScelteBase.add(fusoCB);
        pannelloScelteBase.add(rilevamentoCB);
        pannelloScelteBase.add(motoCB);
        pannelloScelteBase.add(ripristinaB);
        pannelloBase.add(pannelloLabelBase);
        pannelloBase.add(pannelloScelteBase);
        return pannelloPrincipale;
    }

    public JPanel costruisciPanelAcquisizione (){
        JPanel pannelloPrincipale = new JPanel(); // Pannello tot
        pannelloPrincipale.setLayout(new GridLayout(3,1));

        Border blackline = BorderFactory.createEtchedBorder(EtchedBorder.RAISED);
        JPanel pannelloBase = new JPanel(); //Pannello1 registrazione base
        pannelloBase.setLayout(new GridLayout(1,2));

        pannelloBase.setBorder(BorderFactory.createTitledBorder(blackline, Language.string("Acquisizione")));

        JPanel pannelloVideo = new JPanel();
        pannelloVideo.setLayout(new GridLayout(1,2));
        pannelloVideo.setBorder(BorderFactory.createTitledBorder(blackline, Language.string("Video")));

        JPanel pannelloWifi = new JPanel();
        pannelloWifi.setLayout(new GridLayout(1,2));
        pannelloWifi.setBorder(BorderFactory.createTitledBorder(blackline, Language.string("Wifi-GoPro")));

        JPanel pannelloLabelBase = new JPanel(); //Pannello label base
        pannelloLabelBase.setLayout(new GridLayout(6,1,0,8));
        JPanel pannelloScelteBase = new JPanel(); //Pannello scelte base
        pannelloScelteBase.setLayout(new GridLayout(6,1,0,8));

        JPanel pannelloLabelVideo = new JPanel(); //Pannello label video
        pannelloLabelVideo.setLayout(new GridLayout(6,1,0,8));
        JPanel pannelloScelteVideo = new JPanel(); //Pannello scelte video
        pannelloScelteVideo.setLayout(new GridLayout(6,1,0,8));

        JPanel pannelloLabelWifi = new JPanel(); //Pannello label wifi
        pannelloLabelWifi.setLayout(new GridLayout(6,1,0,8));
        JPanel pannelloScelteWifi = new JPanel(); //Pannello scelte wifi
        pannelloScelteWifi.setLayout(new GridLayout(6,1,0,8));

        // Aggiungo i pannelli principali
        pannelloPrincipale.add(pannelloBase);
        pannelloPrincipale.add(pannelloVideo);
        pannelloPrincipale.add(pannelloWifi);




        // Liste scelte combobox
        String[] attivaList = {"ON", "OFF"};
        // Saved as the frequency value, not the index. The save and import switches map 1, 5, 10,
        // 20, 50 and 100 to indices 0 to 5.
        String[] freqList = {"1", "5", "10", "20", "50" , "100"};
        // Steps of 5 from 10, so speed = index x 5 + 10 and index = (speed - 10) / 5; 95 is index
        // 17.
        String[] velMinList = {"10", "15", "20", "25", "30", "35" , "40", "45", "50", "55", "60", "65" , "70", "75", "80", "85", "90" , "95"};
        String[] canaliStartList =  {"---" , "GPS" , Language.string("Vel1") , Language.string("GPS/Vel1") , "RPM"};
        // Saved as index + 1, so 320x176 is quality 1.
        String[] qualitaList = {"320x176" , "800x448" , "1280x720"};

        // ComboBox velocita' minima
        velMinCB = new JComboBox(velMinList);
        velMinCB.setSelectedIndex(0);
        velMinCB.setMaximumSize(new Dimension(120,20));
        velMinCB.addActionListener(this);

        // ComboBox Canale autpstart
        canaleStartCB = new JComboBox(canaliStartList);
        canaleStartCB.setSelectedIndex(0);
        canaleStartCB.setMaximumSize(new Dimension(120,20));
        canaleStartCB.addActionListener(this);

        // ComboBox Frequenza campionamento
        frequenzaCB = new JComboBox(freqList);
        frequenzaCB.setSelectedIndex(0);
        frequenzaCB.setMaximumSize(new Dimension(120,20));
        frequenzaCB.addActionListener(this);

        // Prefisso file
        MaskFormatter mascheraPrefisso = null;
        try {
            // Prefix mask of 10 positions drawn from caratteriValidi; controllaStringhe later
            // requires a single non-empty word.
            mascheraPrefisso = new MaskFormatter("**********");
            mascheraPrefisso.setValidCharacters(caratteriValidi);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        prefisso = new JFormattedTextField(mascheraPrefisso);
        prefisso.setHorizontalAlignment(JTextField.TRAILING);
        prefisso.setText("I2M");
        prefisso.setMaximumSize(new Dimension(60,20));


        // Video qualita'
        qualitaCB = new JComboBox(qualitaList);
        qualitaCB.setSelectedIndex(0);
        qualitaCB.setMaximumSize(new Dimension(120,20));
        qualitaCB.addActionListener(this);

        // Rete
        MaskFormatter MascheraRetePassword = null;
        try {
            // The network name and password fields both use this one 20-position mask.
            MascheraRetePassword = new MaskFormatter("********************");
            MascheraRetePassword.setValidCharacters(caratteriValidi);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        rete = new JFormattedTextField(MascheraRetePassword);
        rete.setHorizontalAlignment(JTextField.TRAILING);
        rete.setText("----------");
        rete.setMaximumSize(new Dimension(60,20));

        // Password
        password = new JFormattedTextField(MascheraRetePassword);
        password.setHorizontalAlignment(JTextField.TRAILING);
        password.setText("----------");
        password.setMaximumSize(new Dimension(60,20));

        // Mac Address
        MaskFormatter MascheraMac = null;
        try {
            // Twelve positions with no space allowed, matching the 12-character placeholder.
            MascheraMac = new MaskFormatter("************");
            MascheraMac.setValidCharacters(caratteriValidiNoSpazio);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        mac = new JFormattedTextField(MascheraMac);
        mac.setHorizontalAlignment(JTextField.TRAILING);
        mac.setText("XXXXXXXXXXXX");
        mac.setMaximumSize(new Dimension(60,20));

        //  Labels
        JLabel attivaAcquisizioneLabel = new JLabel(Language.string("Registrazione : "));
        JLabel frequenzaLabel = new JLabel(Language.string("Frequenza campionamento : "));
        JLabel velMinimaLabel = new JLabel(Language.string("Vel minima : "));
        JLabel canaleStartLabel = new JLabel(Language.string("Canale autostart : "));
        JLabel prefissoLabel = new JLabel(Language.string("Prefisso file : "));
        JLabel attivaVideoLabel = new JLabel(Language.string("Registrazione video : "));
        JLabel qualitaLabel = new JLabel(Language.string("Qualita video : "));
        JLabel specchiatLabel = new JLabel(Language.string("Vista specchiata : "));
        JLabel attivaWifiLabel = new JLabel(Language.string("Connessione : "));
        JLabel reteLabel = new JLabel(Language.string("Nome rete : "));
        JLabel passwordLabel = new JLabel(Language.string("Password rete : "));
        JLabel goProLabel = new JLabel(Language.string("Controlli GoPro : "));
        JLabel macLabel = new JLabel(Language.string("Mac Address GoPro : "));


        // RadioButtons
        JPanel pannello1 = new JPanel();
        pannello1.setLayout(new GridLayout(1,4));
        JPanel pannello2 = new JPanel();
        pannello2.setLayout(new GridLayout(1,4));
        JPanel pannello3 = new JPanel();
        pannello3.setLayout(new GridLayout(1,4));
        JPanel pannello4 = new JPanel();
        pannello4.setLayout(new GridLayout(1,4));


        //Create the radio buttons.
        acquisizioneON = new JRadioButton("ON");
        acquisizioneOFF= new JRadioButton("OFF");

        ButtonGroup group =new ButtonGroup();
        group.add(acquisizioneON);
        group.add(acquisizioneOFF);
        acquisizioneON.setSelected(true);
        pannello1.add(acquisizioneON);
        pannello1.add(acquisizioneOFF);
        pannello1.add(new JLabel(""));
        pannello1.add(new JLabel(""));

        videoON = new JRadioButton("ON");
        videoOFF= new JRadioButton("OFF");
        ButtonGroup group1 =new ButtonGroup();
        group1.add(videoON);
        group1.add(videoOFF);
        videoON.setSelected(true);
        pannello2.add(videoON);
        pannello2.add(videoOFF);
        pannello2.add(new JLabel(""));
        pannello2.add(new JLabel(""));

        wifiON = new JRadioButton("ON");
        wifiOFF= new JRadioButton("OFF");
        ButtonGroup group2 =new ButtonGroup();
        group2.add(wifiON);
        group2.add(wifiOFF);
        wifiON.setSelected(true);
        pannello3.add(wifiON);
        pannello3.add(wifiOFF);
        pannello3.add(new JLabel(""));
        pannello3.add(new JLabel(""));

        goproON = new JRadioButton("ON");
        goproOFF= new JRadioButton("OFF");
        ButtonGroup group3 =new ButtonGroup();
        group3.add(goproON);
        group3.add(goproOFF);
        goproON.setSelected(true);
        pannello4.add(goproON);
        pannello4.add(goproOFF);
        pannello4.add(new JLabel(""));
        pannello4.add(new JLabel(""));

        JPanel pannello5 = new JPanel();
        pannello5.setLayout(new GridLayout(1,4));
        specchiataON = new JRadioButton("ON");
        specchiataOFF= new JRadioButton("OFF");
        ButtonGroup group5 =new ButtonGroup();
        group5.add(specchiataON);
        group5.add(specchiataOFF);
        specchiataON.setSelected(true);
        pannello5.add(specchiataON);
        pannello5.add(specchiataOFF);
        pannello5.add(new JLabel(""));
        pannello5.add(new JLabel(""));


        // Costruisco i pannelli
        // _______________________________________________ Settings base
        pannelloLabelBase.add(attivaAcquisizioneLabel);
        pannelloLabelBase.add(frequenzaLabel);
        pannelloLabelBase.add(velMinimaLabel);
        pannelloLabelBase.add(canaleStartLabel);
        pannelloLabelBase.add(prefissoLabel);
        pannelloLabelBase.add(new JLabel(""));

        pannelloScelteBase.add(pannello1);
        pannelloScelteBase.add(frequenzaCB);
        pannelloScelteBase.add(velMinCB);
        pannelloScelteBase.add(canaleStartCB);
        pannelloScelteBase.add(prefisso);
        pannelloScelteBase.add(new JLabel(""));

        // _______________________________________________ Settings video
        pannelloLabelVideo.add(attivaVideoLabel);
        pannelloLabelVideo.add(qualitaLabel);
        pannelloLabelVideo.add(specchiatLabel);
        pannelloLabelVideo.add(new JLabel(""));
        pannelloLabelVideo.add(new JLabel(""));
        pannelloLabelVideo.add(new JLabel(""));


        pannelloScelteVideo.add(pannello2);
        pannelloScelteVideo.add(qualitaCB);
        pannelloScelteVideo.add(pannello5);
        pannelloScelteVideo.add(new JLabel(""));
        pannelloScelteVideo.add(new JLabel(""));
        pannelloScelteVideo.add(new JLabel(""));


        // _______________________________________________ Settings Wifi
        pannelloLabelWifi.add(attivaWifiLabel);
        pannelloLabelWifi.add(reteLabel);
        pannelloLabelWifi.add(passwordLabel);
        pannelloLabelWifi.add(goProLabel);
        pannelloLabelWifi.add(macLabel);
        pannelloLabelWifi.add(new JLabel(""));

        pannelloScelteWifi.add(pannello3);
        pannelloScelteWifi.add(rete);
        pannelloScelteWifi.add(password);
        pannelloScelteWifi.add(pannello4);
        pannelloScelteWifi.add(mac);
        pannelloScelteWifi.add(new JLabel(""));

        pannelloBase.add(pannelloLabelBase);
        pannelloBase.add(pannelloScelteBase);

        pannelloVideo.add(pannelloLabelVideo);
        pannelloVideo.add(pannelloScelteVideo);

        pannelloWifi.add(pannelloLabelWifi);
        pannelloWifi.add(pannelloScelteWifi);

        return pannelloPrincipale;
    }
	
	public JPanel costruisciPanelVisuzlizza(){
		pannelloPrincipale = new JPanel(new BorderLayout());
		JPanel pannelloVisualizza = new JPanel();
		pannelloVisualizza.setLayout(new java.awt.GridLayout(3, 1));
		Border blackline = BorderFactory.createEtchedBorder(EtchedBorder.RAISED);

		JPanel pannelloBase = new JPanel();
		pannelloBase.setLayout(new java.awt.GridLayout(1, 2));
		pannelloBase.setBorder(BorderFactory.createTitledBorder(blackline, Language.string("Generale")));
		
		JPanel pannelloPosizioni = new JPanel();
		pannelloPosizioni.setLayout(new java.awt.GridLayout(1, 2));
		pannelloPosizioni.setBorder(BorderFactory.createTitledBorder(blackline, Language.string("Posizioni")));

		JPanel pannelloOpzioni = new JPanel();
		pannelloOpzioni.setLayout(new java.awt.GridLayout(1, 2));
		pannelloOpzioni.setBorder(BorderFactory.createTitledBorder(blackline, Language.string("Opzioni")));
		
		JPanel pannelloLabel = new JPanel();
		pannelloLabel.setLayout(new java.awt.GridLayout(5, 1, 0, 2));
		
		JPanel pannelloScelte = new JPanel();
		pannelloScelte.setLayout(new java.awt.GridLayout(5, 1, 0, 2));
		
		JPanel pannelloLabelPosizioni = new JPanel();
		pannelloLabelPosizioni.setLayout(new java.awt.GridLayout(4, 1, 3, 3));
		
		JPanel pannelloSceltePosizioni = new JPanel();
		pannelloSceltePosizioni.setLayout(new java.awt.GridLayout(4, 1, 3, 3));
		
		JPanel pannelloLabelOpzioni = new JPanel();
		pannelloLabelOpzioni.setLayout(new java.awt.GridLayout(5, 1, 3, 3));
		
		JPanel pannelloScelteOpzioni = new JPanel();
		pannelloScelteOpzioni.setLayout(new java.awt.GridLayout(5, 1, 3, 3));
		
		pannelloVisualizza.add(pannelloBase);
		pannelloVisualizza.add(pannelloPosizioni);
		pannelloVisualizza.add(pannelloOpzioni);

		JPanel pannelloModalita = new JPanel();
		pannelloModalita.setLayout(new java.awt.GridLayout(1, 3));
		
		JPanel pannelloVelocita = new JPanel();
		pannelloVelocita.setLayout(new java.awt.GridLayout(1, 3));
		
		JPanel pannelloUnita = new JPanel();
		pannelloUnita.setLayout(new java.awt.GridLayout(1, 3));
	
		JPanel pannelloSfondo = new JPanel();
		pannelloSfondo.setLayout(new java.awt.GridLayout(1, 3));
		
		JPanel pannelloMinMaxRpm = new JPanel();
		pannelloMinMaxRpm.setLayout(new java.awt.GridLayout(1, 3));

		// modalita
		JLabel label = new JLabel(Language.string("Modalita :"));
		bottoneStrada = new JRadioButton(Language.string("Strada"));
		bottonePista = new JRadioButton(Language.string("Pista"));
		bottonePista.addActionListener(this);
		bottoneStrada.addActionListener(this);

		ButtonGroup group = new ButtonGroup();
		group.add(bottoneStrada);
		group.add(bottonePista);
		bottoneStrada.setSelected(true);
		pannelloModalita.add(bottonePista);
		pannelloModalita.add(bottoneStrada);
		pannelloModalita.add(new JLabel(""));
		
		// posizione velocita
		JLabel label2 = new JLabel(Language.string("Posizione velocita :"));
		bottoneTemp = new JRadioButton(Language.string("Temp."));
		bottoneGPS = new JRadioButton(Language.string("Vel. GPS"));
		bottoneVel = new JRadioButton(Language.string("Vel1"));

		ButtonGroup group2 = new ButtonGroup();
		group2.add(bottoneTemp);
		group2.add(bottoneGPS);
		group2.add(bottoneVel);
		bottoneVel.setSelected(true);
		pannelloVelocita.add(bottoneGPS);
		pannelloVelocita.add(bottoneVel);
		pannelloVelocita.add(bottoneTemp);
		
		// unita velocita
		JLabel label3 = new JLabel(Language.string("Unita velocita :"));
		bottoneKm = new JRadioButton(Language.string("km/h"));
		bottoneMph = new JRadioButton(Language.string("Mph"));

		ButtonGroup group3 = new ButtonGroup();
		group3.add(bottoneKm);
		group3.add(bottoneMph);
		bottoneKm.setSelected(true);
		pannelloUnita.add(bottoneKm);
		pannelloUnita.add(bottoneMph);
		pannelloUnita.add(new JLabel(""));

		// Up to five integer digits for rpm values such as 15000, with no fraction or grouping.
		NumberFormat KmFormat = NumberFormat.getNumberInstance(Locale.US);
		KmFormat.setMaximumIntegerDigits(5);
		KmFormat.setMaximumFractionDigits(0);
		KmFormat.setGroupingUsed(false);
		minimoRpmTF = new JFormattedTextField(KmFormat);
		minimoRpmTF.setHorizontalAlignment(JTextField.TRAILING);
		minimoRpmTF.setMaximumSize(new java.awt.Dimension(70, 20));
		JLabel label4 = new JLabel(Language.string("Rpm : "));

		massimoRpmTF = new JFormattedTextField(KmFormat);
		massimoRpmTF.setHorizontalAlignment(JTextField.TRAILING);
		massimoRpmTF.setMaximumSize(new java.awt.Dimension(70, 20));

		pannelloMinMaxRpm.add(minimoRpmTF);
		JLabel trattino = new JLabel("<--->");
		trattino.setHorizontalAlignment(JLabel.CENTER);
		pannelloMinMaxRpm.add(trattino);
		pannelloMinMaxRpm.add(massimoRpmTF);
		
		// Placeholders; the constructor's aggiornaCampi replaces them with the selected mode's
		// range.
		minimoRpmTF.setValue(Integer.valueOf(0));
		massimoRpmTF.setValue(Integer.valueOf(14000));

		// colore sfondo
		String[] sfondoList = { 
				"Standard", 
				"Rosso", 
				"Verde", 
				"Bianco", 
				"Carbon",
				"Classic" 
		};
		// Six backgrounds in the same order as the preview cards; indices 4 and 5 are refused in
		// lite mode.
		sfondoCB = new JComboBox<String>(sfondoList);
		sfondoCB.setSelectedIndex(0);
		sfondoCB.setMaximumSize(new java.awt.Dimension(120, 20));
		sfondoCB.addActionListener(this);
		JLabel label5 = new JLabel(Language.string("Colore sfondo : "));
		pannelloSfondo.add(sfondoCB);
		pannelloSfondo.add(new JLabel(""));
		pannelloSfondo.add(new JLabel(""));

		// canali in posizioni
		String[] canaliList = { 
				Language.string("Lap Time"), 
				Language.string("Last Lap"), 
				Language.string("Best Lap"), 
				Language.string("IdealLap"),		
				Language.string("Last Lap Gap"), 
				Language.string("Best Lap Gap"), 
				Language.string("Ideal Lap Gap"),
				Language.string("Lap Count"),	
				Language.string("GPS time"), 
				Language.string("Session time"),			
				Language.string("Counter A"), 
				Language.string("Counter B"), 
				Language.string("Counter C"), 
				"Analog-1", "Analog-2", "Analog-3", "Analog-4", "Analog-5", "Analog-6", "Analog-7", "Analog-8",
				Language.string("Tensione Batt."), 
				Language.string("Niente"), 
				Language.string("Rpm"), 
				Language.string("Temperatura"), 
				Language.string("Temp. Aria"), 
				Language.string("Angolo"), 
				"Est1", "Est2" };

		// The 29-item list shared by the four area combos. Entry 10 is the counter entry
		// relabelled per model, and entries 13 to 20 and 27 to 28 carry the input names set by
		// aggiornaNomiCanali. Entries 24 (Temperatura), 25 (Temp. Aria) and 26 (Angolo) are
		// restricted by actionPerformed.
		posizioneUnoCB = new JComboBox<String>(canaliList);
		posizioneUnoCB.setSelectedIndex(0);
		posizioneUnoCB.setMaximumSize(new java.awt.Dimension(120, 20));
		posizioneUnoCB.addActionListener(this);
		JLabel posizione1Label = new JLabel(Language.string("Posizione uno : "));

		posizioneDueCB = new JComboBox<String>(canaliList);
		posizioneDueCB.setSelectedIndex(0);
		posizioneDueCB.setMaximumSize(new java.awt.Dimension(120, 20));
		posizioneDueCB.addActionListener(this);
		JLabel posizione2Label = new JLabel(Language.string("Posizione due : "));

		posizioneTreCB = new JComboBox<String>(canaliList);
		posizioneTreCB.setSelectedIndex(0);
		posizioneTreCB.setMaximumSize(new java.awt.Dimension(120, 20));
		posizioneTreCB.addActionListener(this);
		JLabel posizione3Label = new JLabel(Language.string("Posizione tre : "));

		posizioneQuattroCB = new JComboBox<String>(canaliList);
		posizioneQuattroCB.setSelectedIndex(0);
		posizioneQuattroCB.setMaximumSize(new java.awt.Dimension(120, 20));
		posizioneQuattroCB.addActionListener(this);
		JLabel posizione4Label = new JLabel(Language.string("Posizione quattro : "));

		// opzioni
		String[] tastiList = { 
				Language.string("Download rapido"), 
				Language.string("Visualizza tempi"), 
				Language.string("Azzeramento pot."), 
				Language.string("Canali realtime"), 
				Language.string("Diagnosi"), 
				Language.string("Tabella stechio"), 
				Language.string("Niente"), 
				Language.string("Menu"), 
				Language.string("Cambia pagina"), 
				Language.string("Video") 
				};
		// Ten key functions; index 4 is limited by model code and index 9 is refused in lite mode.
		upCortoCB = new JComboBox<String>(tastiList);
		upCortoCB.setSelectedIndex(0);
		upCortoCB.setMaximumSize(new java.awt.Dimension(120, 20));
		upCortoCB.addActionListener(this);
		JLabel upCortoLabel = new JLabel(Language.string("Tasto UP corto : "));

		upLungoCB = new JComboBox<String>(tastiList);
		upLungoCB.setSelectedIndex(0);
		upLungoCB.setMaximumSize(new java.awt.Dimension(120, 20));
		upLungoCB.addActionListener(this);
		JLabel upLungoLabel = new JLabel(Language.string("Tasto UP lungo : "));

		dnLungoCB = new JComboBox<String>(tastiList);
		dnLungoCB.setSelectedIndex(0);
		dnLungoCB.setMaximumSize(new java.awt.Dimension(120, 20));
		dnLungoCB.addActionListener(this);
		JLabel dnLungoLabel = new JLabel(Language.string("Tasto DN lungo : "));

		String[] analogiciList = { 
				"analog-1", 
				"analog-2", 
				"analog-3", 
				"analog-4", 
				"analog-5", 
				"analog-6", 
				"analog-7", 
				"analog-8",
				"Est-1",
				"Est-2"
				};
		// Selects which analog input's decimals decimaliCB shows; aggiornaNomiCanali renames its
		// items with the configured names.
		analogicoCB = new JComboBox<String>(analogiciList);
		analogicoCB.setSelectedIndex(0);
		indicePrecedenteDecimali = 0;
		analogicoCB.setMaximumSize(new java.awt.Dimension(120, 20));
		analogicoCB.addActionListener(this);
		JLabel analogicoLabel = new JLabel(Language.string("Analogico in esame : "));

		// Index 4 stands for automatic decimals.
		String[] decimaliList = { "0", "1", "2", "3", "auto" };
		decimaliCB = new JComboBox<String>(decimaliList);
		decimaliCB.setSelectedIndex(0);
		decimaliCB.setMaximumSize(new java.awt.Dimension(120, 20));
		decimaliCB.addActionListener(this);
		JLabel decimaliLabel = new JLabel(Language.string("Numero decimali : "));

		pannelloLabel.add(label);
		pannelloLabel.add(label2);
		pannelloLabel.add(label3);
		pannelloLabel.add(label4);
		pannelloLabel.add(label5);
		
		pannelloScelte.add(pannelloModalita);
		pannelloScelte.add(pannelloVelocita);
		pannelloScelte.add(pannelloUnita);
		pannelloScelte.add(pannelloMinMaxRpm);
		pannelloScelte.add(pannelloSfondo);

		pannelloBase.add(pannelloLabel);
		pannelloBase.add(pannelloScelte);

		pannelloLabelPosizioni.add(posizione1Label);
		pannelloLabelPosizioni.add(posizione2Label);
		pannelloLabelPosizioni.add(posizione3Label);
		pannelloLabelPosizioni.add(posizione4Label);
		
		pannelloSceltePosizioni.add(posizioneUnoCB);
		pannelloSceltePosizioni.add(posizioneDueCB);
		pannelloSceltePosizioni.add(posizioneTreCB);
		pannelloSceltePosizioni.add(posizioneQuattroCB);

		pannelloPosizioni.add(pannelloLabelPosizioni);
		pannelloPosizioni.add(pannelloSceltePosizioni);

		pannelloLabelOpzioni.add(upCortoLabel);
		pannelloLabelOpzioni.add(upLungoLabel);
		pannelloLabelOpzioni.add(dnLungoLabel);
		pannelloLabelOpzioni.add(analogicoLabel);
		pannelloLabelOpzioni.add(decimaliLabel);
		
		pannelloScelteOpzioni.add(upCortoCB);
		pannelloScelteOpzioni.add(upLungoCB);
		pannelloScelteOpzioni.add(dnLungoCB);
		pannelloScelteOpzioni.add(analogicoCB);
		pannelloScelteOpzioni.add(decimaliCB);
		
		pannelloOpzioni.add(pannelloLabelOpzioni);
		pannelloOpzioni.add(pannelloScelteOpzioni);

		ImageIcon logo1 = new ImageIcon(getClass().getResource("/pix/zoneChromeAzzurro.png"));
		JLabel ChromeLabelAzzurro = new JLabel(logo1);
		ChromeLabelAzzurro.setAlignmentX(2.0F);
		ChromeLabelAzzurro.setBorder(BorderFactory.createLineBorder(Color.black));

		ImageIcon logo3 = new ImageIcon(getClass().getResource("/pix/zoneChromeRosso.png"));
		JLabel ChromeLabelRosso = new JLabel(logo3);
		ChromeLabelRosso.setAlignmentX(2.0F);
		ChromeLabelRosso.setBorder(BorderFactory.createLineBorder(Color.black));

		ImageIcon logo4 = new ImageIcon(getClass().getResource("/pix/zoneChromeVerde.png"));
		JLabel ChromeLabelVerde = new JLabel(logo4);
		ChromeLabelVerde.setAlignmentX(2.0F);
		ChromeLabelVerde.setBorder(BorderFactory.createLineBorder(Color.black));

		ImageIcon logo5 = new ImageIcon(getClass().getResource("/pix/zoneChromeBianco.png"));
		JLabel ChromeLabelBianco = new JLabel(logo5);
		ChromeLabelBianco.setAlignmentX(2.0F);
		ChromeLabelBianco.setBorder(BorderFactory.createLineBorder(Color.black));

		ImageIcon logo6 = new ImageIcon(getClass().getResource("/pix/zoneChromeCarbonio.png"));
		JLabel ChromeLabelCarbonio = new JLabel(logo6);
		ChromeLabelCarbonio.setAlignmentX(2.0F);
		ChromeLabelCarbonio.setBorder(BorderFactory.createLineBorder(Color.black));

		ImageIcon logo2 = new ImageIcon(getClass().getResource("/pix/zoneChromeClassic.png"));
		JLabel ChromeLabel2 = new JLabel(logo2);
		ChromeLabel2.setAlignmentX(2.0F);
		ChromeLabel2.setBorder(BorderFactory.createLineBorder(Color.black));

		// Card order must follow sfondoList, because the sfondoCB branch of actionPerformed steps
		// next() once per index.
		centerCL = new CardLayout();
		cards = new JPanel(centerCL);

		cards.add(ChromeLabelAzzurro, "Azzurro");
		cards.add(ChromeLabelRosso, "Rosso");
		cards.add(ChromeLabelVerde, "Verde");
		cards.add(ChromeLabelBianco, "Bianco");
		cards.add(ChromeLabelCarbonio, "Carbonio");
		cards.add(ChromeLabel2, "Classic");

		centerCL.first(cards);
		
		pannelloPrincipale.add(cards, BorderLayout.SOUTH);
		pannelloPrincipale.add(pannelloVisualizza, BorderLayout.CENTER);
		
		return pannelloPrincipale;
	}

	private void aggiornaNomiCanali(){
		// While this is set, the area combos skip their lite and model checks. Removing a selected
		// item moves the selection and can fire actionPerformed for a value the user never chose.
		aggiornamentoNomiInCorso = true;
		
		// Selections are saved first because removing and reinserting items changes them; they are
		// restored at the end.
		int s1 = posizioneUnoCB.getSelectedIndex();
		int s2 = posizioneDueCB.getSelectedIndex();
		int s3 = posizioneTreCB.getSelectedIndex();
		int s4 = posizioneQuattroCB.getSelectedIndex();
		int s5 = analogicoCB.getSelectedIndex();
		int s6 = tpsCB.getSelectedIndex();
		int s7 = lambdaCB.getSelectedIndex();
		int s8 = canaleAllarmeCB.getSelectedIndex();

		// For each analog slot i, the item at the same position is removed and the new name is
		// inserted there, so list lengths and all other indices stay the same. The area combos
		// hold the analog names at 13 to 20 and the other four combos at 0 to 7. Example: i = 2
		// replaces item 15 of the area combos and item 2 of the others with nomeCanali[2].
		for(int i = 0; i < 8; i++) {
	    	posizioneUnoCB.removeItemAt(13+i);
	    	posizioneDueCB.removeItemAt(13+i);
	    	posizioneTreCB.removeItemAt(13+i);
	    	posizioneQuattroCB.removeItemAt(13+i);
	    	
	    	analogicoCB.removeItemAt(i);
	    	
	    	tpsCB.removeItemAt(i);
	    	
	    	lambdaCB.removeItemAt(i);
	    	
	    	canaleAllarmeCB.removeItemAt(i);

	    	posizioneUnoCB.insertItemAt(nomeCanali[i], 13+i);
	    	posizioneDueCB.insertItemAt(nomeCanali[i], 13+i);
	    	posizioneTreCB.insertItemAt(nomeCanali[i], 13+i);
	    	posizioneQuattroCB.insertItemAt(nomeCanali[i], 13+i);
	    	analogicoCB.insertItemAt(nomeCanali[i], i);
	    	tpsCB.insertItemAt(nomeCanali[i], i);
	    	lambdaCB.insertItemAt(nomeCanali[i], i);
	    	canaleAllarmeCB.insertItemAt(nomeCanali[i], i);
	    }
		
		// External input 1 sits at 27 in the area lists, 8 in analogicoCB and lambdaCB, and 13 in
		// canaleAllarmeCB. tpsCB has only eight items, so it is left out.
		posizioneUnoCB.removeItemAt(27);
    	posizioneDueCB.removeItemAt(27);
    	posizioneTreCB.removeItemAt(27);
    	posizioneQuattroCB.removeItemAt(27);
    	
    	analogicoCB.removeItemAt(8);
    	
    	lambdaCB.removeItemAt(8);
    	
    	canaleAllarmeCB.removeItemAt(13);

    	posizioneUnoCB.insertItemAt(nomeCanali[8], 27);
    	posizioneDueCB.insertItemAt(nomeCanali[8], 27);
    	posizioneTreCB.insertItemAt(nomeCanali[8], 27);
    	posizioneQuattroCB.insertItemAt(nomeCanali[8], 27);
    	analogicoCB.insertItemAt(nomeCanali[8], 8);
    	lambdaCB.insertItemAt(nomeCanali[8], 8);
    	canaleAllarmeCB.insertItemAt(nomeCanali[8], 13);
    	
		// External input 2 sits likewise at 28, 9 and 14.
		posizioneUnoCB.removeItemAt(28);
    	posizioneDueCB.removeItemAt(28);
    	posizioneTreCB.removeItemAt(28);
    	posizioneQuattroCB.removeItemAt(28);
    	
    	analogicoCB.removeItemAt(9);
    	
    	lambdaCB.removeItemAt(9);
    	
    	canaleAllarmeCB.removeItemAt(14);

    	posizioneUnoCB.insertItemAt(nomeCanali[9], 28);
    	posizioneDueCB.insertItemAt(nomeCanali[9], 28);
    	posizioneTreCB.insertItemAt(nomeCanali[9], 28);
    	posizioneQuattroCB.insertItemAt(nomeCanali[9], 28);
    	analogicoCB.insertItemAt(nomeCanali[9], 9);
    	lambdaCB.insertItemAt(nomeCanali[9], 9);
    	canaleAllarmeCB.insertItemAt(nomeCanali[9], 14);

		// Restoring the saved indices can fire the combos' handlers; aggiornamentoNomiInCorso is
		// still true, so the area checks stay quiet.
		posizioneUnoCB.setSelectedIndex(s1);
		posizioneDueCB.setSelectedIndex(s2);
		posizioneTreCB.setSelectedIndex(s3);
		posizioneQuattroCB.setSelectedIndex(s4);
		analogicoCB.setSelectedIndex(s5);
		tpsCB.setSelectedIndex(s6);
		lambdaCB.setSelectedIndex(s7);
		canaleAllarmeCB.setSelectedIndex(s8);
		
		// The analogicoCB handler updates indicePrecedenteDecimali whenever its selection moves
		// during the rebuild. Resetting it to the restored selection keeps the next decimals
		// copy-back on the right slot.
		indicePrecedenteDecimali = s5;
		
		aggiornamentoNomiInCorso = false;
	}

	private int getTipoMoto (int i) {
		// Maps a motoCB index to the model code that saveConversionFile writes as
		// TIPO_SENSORE_ACQUA and that actionPerformed and caricaSettaggio test. Several indices
		// share a code: 1 and 2 give 13, 13 to 19 give 10, 20 to 23 give 11, and 11 and 12 give
		// 47. Indices outside 0 to 40 give 8, as index 0 does. Example: index 29 gives 16.
		int retorno=8;
		switch (i) {
		case 0:
			retorno=8;
			break;
		case 1:
			retorno=13;
			break;
		case 2:
			retorno=13;
			break;
		case 3:
			retorno=8;
			break;
		case 4:
			retorno=44;
			break;
		case 5:
			retorno=45;
			break;
		case 6:
			retorno=9;
			break;
		case 7:
			retorno=9;
			break;
		case 8:
			retorno=9;
			break;
		case 9:
			retorno=14;
			break;
		case 10:
			retorno=22;
			break;
		case 11:
			retorno=47;
			break;
		case 12:
			retorno=47;
			break;
		case 13:
			retorno=10;
			break;
		case 14:
			retorno=10;
			break;
		case 15:
			retorno=10;
			break;
		case 16:
			retorno=10;
			break;
		case 17:
			retorno=10;
			break;
		case 18:
			retorno=10;
			break;
		case 19:
			retorno=10;
			break;
		case 20:
			retorno=11;
			break;
		case 21:
			retorno=11;
			break;
		case 22:
			retorno=11;
			break;
		case 23:
			retorno=11;
			break;
		case 24:
			retorno=12;
			break;
		case 25:
			retorno=17;
			break;
		case 26:
			retorno=18;
			break;
		case 27:
			retorno=38;
			break;
		case 28:
			retorno=39;
			break;
		case 29:
			retorno=16;
			break;
		case 30:
			retorno=19;
			break;
		case 31:
			retorno=20;
			break;
		case 32:
			retorno=43;
			break;
		case 33:
			retorno=29;
			break;
		case 34:
			retorno=36;
			break;
		case 35:
			retorno=37;
			break;
		case 36:
			retorno=46;
			break;
		case 37:
			retorno=41;
			break;
		case 38:
			retorno=40;
			break;
		case 39:
			retorno=49;
			break;
		case 40:
			retorno=50;
			break;
		default:
			retorno=8;
			break;
		}
		return retorno;
	}

	private int getIndiceMoto (int c) {
		// Inverse of getTipoMoto for reading a saved code. Each code goes back to the first list
		// index that has it, so 10 returns 13 and 47 returns 11. Index 12 can be restored only
		// through the separate flag in the conversion data. Codes without a case return index 8.
		int retorno=8;
		switch (c) {
		case 8:
			retorno= 0;
			break;
		case 9:
			retorno= 6;
			break;
		case 10:
			retorno= 13;
			break;
		case 11:
			retorno= 20;
			break;
		case 12:
			retorno= 24;
			break;
		case 13:
			retorno= 1;
			break;
		case 14:
			retorno= 9;
			break;
		case 16:
			retorno= 29;
			break;
		case 17:
			retorno= 25;
			break;
		case 18:
			retorno= 26;
			break;
		case 19:
			retorno= 30;
			break;
		case 20:
			retorno= 31;
			break;
		case 22:
			retorno= 10;
			break;
		case 29:
			retorno= 33;
			break;
		case 36:
			retorno= 34;
			break;
		case 37:
			retorno= 35;
			break;
		case 38:
			retorno= 27;
			break;
		case 39:
			retorno= 28;
			break;
		case 40:
			retorno= 38;
			break;
		case 41:
			retorno= 37;
			break;
		case 43:
			retorno= 32;
			break;
		case 44:
			retorno= 4;
			break;
		case 45:
			retorno= 5;
			break;
		case 46:
			retorno= 36;
			break;
		case 47:
			retorno= 11;
			break;
		case 49:
			retorno= 39;
			break;
		case 50:
			retorno= 40;
			break;
		default:
			retorno= 8;
			break;
		}
		return retorno;
	}

	public String getStringaPulita (String origine) {
		// Strips only leading and trailing space characters, so the mask padding goes while inner
		// spaces stay: "  ab c " becomes "ab c". An all-space string becomes empty, and a null
		// argument throws NullPointerException.
		String finale=origine;
		while (finale.endsWith(" ")) {
			finale = finale.substring(0, finale.length()-1);
		}
		while (finale.startsWith(" ")) {
			finale = finale.substring(1, finale.length());
		}
		return finale;
	}

	public String getStringImportata (String origine) {
		String iniziale=origine;
		if (iniziale=="") {
			return "          "; //10 spazi
		}else {
			if (iniziale.length()==10) {
				return iniziale;
			}else {
				// Pads on the left with spaces up to 10 characters so the value fits the
				// 10-position masks; EXT1 becomes six spaces followed by EXT1. Values of 10 or
				// more characters come back unchanged.
				while (iniziale.length()<10) {
					iniziale=" "+iniziale; //aggiungi spazio
				}
				return iniziale;
			}
		}
	}

	public boolean controllaValori() {
		// Checks the rpm fields, not the widgets, so callers flush the display tab first. When
		// both ranges are valid, the two circumferences are clamped to 1500 to 2500 mm before
		// saving: 1400 becomes 1500 and 2600 becomes 2500. Otherwise an error dialog is shown and
		// nothing is clamped.
		if ((minimoRpmStrada<massimoRpmStrada)&&(minimoRpmPista<massimoRpmPista)) {
			if (circonferenza1<1500) {
				circonferenza1=1500;
			}
			if (circonferenza1>2500) {
				circonferenza1=2500;
			}
			if (circonferenza2<1500) {
				circonferenza2=1500;
			}
			if (circonferenza2>2500) {
				circonferenza2=2500;
			}
			return true;
		}else {
			JOptionPane.showMessageDialog(this,Language.string("Gli RPM minimi visualizzati sono maggiori o uguali a quelli massimi"),Language.string("ATTENZIONE"),JOptionPane.ERROR_MESSAGE);
			return false;
		}
	}

	public boolean controllaStringhe () {
		// The prefix must be a single non-empty word once its padding is trimmed. The network name
		// and password may be empty but may not contain inner spaces. The first failing check
		// shows its message and returns false.
		if (getStringaPulita(prefisso.getText()).contains(" ")||(getStringaPulita(prefisso.getText()).length()==0)) {
			JOptionPane.showMessageDialog(this,Language.string("Il prefisso è composto da più parole o vuoto"),Language.string("ATTENZIONE"),JOptionPane.ERROR_MESSAGE);
			return false;
		}else {
			if (getStringaPulita(rete.getText()).contains(" ")) {
				JOptionPane.showMessageDialog(this,Language.string("Il nome di rete è composto da più parole o vuoto"),Language.string("ATTENZIONE"),JOptionPane.ERROR_MESSAGE);
				return false;
			}else {
				if (getStringaPulita(password.getText()).contains(" ")) {
					JOptionPane.showMessageDialog(this,Language.string("La password di rete è composta da più parole o vuoto"),Language.string("ATTENZIONE"),JOptionPane.ERROR_MESSAGE);
					return false;
				}else {
					// Reads nomeCanali, so salvaValoriIngressiCorrenti must first flush the input
					// slot shown on screen. Any name that trims to empty blocks the save.
					for (int a=0;a<10;a++) {
						if (getStringaPulita(nomeCanali[a]).length()==0) {
							JOptionPane.showMessageDialog(this,Language.string("Almeno uno dei nomi degli ingressi è vuoto"),Language.string("ATTENZIONE"),JOptionPane.ERROR_MESSAGE);
							return false;
						}

					}
				}
			}
		}
		return true;
	}

	public void setChromeLite (boolean lite) {
		// Only enables or disables widgets; their selected values stay as they are and are still
		// written by the save methods.
		if (lite) {
			videoON.setEnabled(false);
			videoOFF.setEnabled(false);
			qualitaCB.setEnabled(false);
			specchiataON.setEnabled(false);
			specchiataOFF.setEnabled(false);
			rete.setEnabled(false);
			password.setEnabled(false);
			goproON.setEnabled(false);
			goproOFF.setEnabled(false);
			mac.setEnabled(false);
			wifiON.setEnabled(false);
			wifiOFF.setEnabled(false);
			internaCB.setEnabled(false);
		}else {
			videoON.setEnabled(true);
			videoOFF.setEnabled(true);
			qualitaCB.setEnabled(true);
			specchiataON.setEnabled(true);
			specchiataOFF.setEnabled(true);
			rete.setEnabled(true);
			password.setEnabled(true);
			goproON.setEnabled(true);
			goproOFF.setEnabled(true);
			mac.setEnabled(true);
			wifiON.setEnabled(true);
			wifiOFF.setEnabled(true);
			internaCB.setEnabled(true);
		}
	}

	public void saveContatoriFile (String Directorypath) {
		// Overwrites contatoriSettings.cfg in the chosen folder with fixed reset values. Export
		// calls it only when cancellaContatori was set by a confirmed factory reset.
		File f = new File(Directorypath,"contatoriSettings.cfg");
		try {
			PrintWriter out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(f))); 
			out.println("contA=0");
			out.println("contB=0");
			out.println("contBmw=0");
			out.println("contC=0");
			out.println("contNR=0");
			out.println("contR=0");
			out.println("kawaPower=5");
			out.println("lap=0");
			out.println("mot1Time=0");
			out.println("mot2Time=0");
			out.close();
		}catch (IOException ex) {
			salvataggioFallito=true;
			ex.printStackTrace();
		}
	}

	public String saveConversionFile (String Directorypath,boolean temporaneo) {
		String conversionWifi="ConversionWifiSettings";
		File f=null;
		// For a Wifi send the data goes to a fresh temp file and Directorypath is ignored; only
		// the returned string is used then.
		if (temporaneo) {
			try {
				f=File.createTempFile("temp", ".tmp");
			} catch (IOException e) {
				e.printStackTrace();
			}
		}else {
			f= new File(Directorypath,"conversionSettings.cfg");
		}
		// Each line has the form I,KEY=value, and the same value is appended to conversionWifi
		// after a comma. importaConversionWifi reads the string back token by token in this order,
		// so both must change together.
		try {
			PrintWriter out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(f))); 
			// For each analog input: minimum, maximum, then trimmed name. Slot a is written as
			// ANALOG(a+1), so slot 0 is ANALOG1.
			for (int a=0;a<10;a++) {
				out.println("I,ANALOG"+(a+1)+"_MIN="+valoriMinimiCanali[a]);
				conversionWifi=conversionWifi+","+valoriMinimiCanali[a];
				out.println("I,ANALOG"+(a+1)+"_MAX="+valoriMassimiCanali[a]);
				conversionWifi=conversionWifi+","+valoriMassimiCanali[a];
				out.println("I,ANALOG"+(a+1)+"_NAM="+getStringaPulita(nomeCanali[a]));
				conversionWifi=conversionWifi+","+getStringaPulita(nomeCanali[a]);
			}
			// Decimals go out in the alphabetical order of their key names, that is slots 4, 9, 1,
			// 8, 7, 3, 5, 6, 2, 0; importaConversionWifi reads them in the same order.
			out.println("I,DECIMALI_CINQUE="+indicedecimali[4]);
			conversionWifi=conversionWifi+","+indicedecimali[4];
			out.println("I,DECIMALI_DIECI="+indicedecimali[9]);
			conversionWifi=conversionWifi+","+indicedecimali[9];
			out.println("I,DECIMALI_DUE="+indicedecimali[1]);
			conversionWifi=conversionWifi+","+indicedecimali[1];
			out.println("I,DECIMALI_NOVE="+indicedecimali[8]);
			conversionWifi=conversionWifi+","+indicedecimali[8];
			out.println("I,DECIMALI_OTTO="+indicedecimali[7]);
			conversionWifi=conversionWifi+","+indicedecimali[7];
			out.println("I,DECIMALI_QUATTRO="+indicedecimali[3]);
			conversionWifi=conversionWifi+","+indicedecimali[3];
			out.println("I,DECIMALI_SEI="+indicedecimali[5]);
			conversionWifi=conversionWifi+","+indicedecimali[5];
			out.println("I,DECIMALI_SETTE="+indicedecimali[6]);
			conversionWifi=conversionWifi+","+indicedecimali[6];
			out.println("I,DECIMALI_TRE="+indicedecimali[2]);
			conversionWifi=conversionWifi+","+indicedecimali[2];
			out.println("I,DECIMALI_UNO="+indicedecimali[0]);
			conversionWifi=conversionWifi+","+indicedecimali[0];
			// Gear values are the fields' current value objects printed with toString, such as 1.0
			// for the Float placeholders.
			out.println("I,GEARS1="+primaTF.getValue());
			conversionWifi=conversionWifi+","+primaTF.getValue();
			out.println("I,GEARS2="+secondaTF.getValue());
			conversionWifi=conversionWifi+","+secondaTF.getValue();
			out.println("I,GEARS3="+terzaTF.getValue());
			conversionWifi=conversionWifi+","+terzaTF.getValue();
			out.println("I,GEARS4="+quartaTF.getValue());
			conversionWifi=conversionWifi+","+quartaTF.getValue();
			out.println("I,GEARS5="+quintaTF.getValue());
			conversionWifi=conversionWifi+","+quintaTF.getValue();
			out.println("I,GEARS6="+sestaTF.getValue());
			conversionWifi=conversionWifi+","+sestaTF.getValue();
			// The file and the string both carry the pulse count, index + 1.
			out.println("I,MOTORE_IMPU="+(impulsiRpm+1));
			conversionWifi=conversionWifi+","+(impulsiRpm+1);
			out.println("I,VELOC1_CIRC="+circonferenza1);
			conversionWifi=conversionWifi+","+circonferenza1;
			// For Vel1 and Vel2 the file gets counts (index + 1) while the Wifi string gets the
			// raw indices. importaConversion subtracts 1 and importaConversionWifi does not, so
			// each path reads back what it wrote.
			out.println("I,VELOC1_CORO="+(corona1+1));
			conversionWifi=conversionWifi+","+corona1;
			out.println("I,VELOC1_IMPU="+(impulsi1+1));
			conversionWifi=conversionWifi+","+impulsi1;
			out.println("I,VELOC1_PIGN="+(pignone1+1));
			conversionWifi=conversionWifi+","+pignone1;
			out.println("I,VELOC2_CIRC="+circonferenza2);
			conversionWifi=conversionWifi+","+circonferenza2;
			out.println("I,VELOC2_CORO="+(corona2+1));
			conversionWifi=conversionWifi+","+corona2;
			out.println("I,VELOC2_IMPU="+(impulsi2+1));
			conversionWifi=conversionWifi+","+impulsi2;
			out.println("I,VELOC2_PIGN="+(pignone2+1));
			conversionWifi=conversionWifi+","+pignone2;
			// List index 12 shares model code 47 with index 11, so a separate flag line precedes
			// the code. The importers read the flag first and skip the code when the flag is 1.
			int tipoMoto=getTipoMoto(motoCB.getSelectedIndex());
			if (motoCB.getSelectedIndex()==12) {
				out.println("I,PEDERCINI=1");
				conversionWifi=conversionWifi+",1";
			}else {
				out.println("I,PEDERCINI=0");
				conversionWifi=conversionWifi+",0";
			}
			out.println("I,TIPO_SENSORE_ACQUA="+tipoMoto);
			conversionWifi=conversionWifi+","+tipoMoto;

			if (carburazioneON.isSelected()) {
				out.println("I,STECHIO_ATTIVA=1");
				conversionWifi=conversionWifi+","+"1";
			}else {
				out.println("I,STECHIO_ATTIVA=0");
				conversionWifi=conversionWifi+","+"0";
			}
			out.println("I,LAMBDA_INTERNA="+internaCB.getSelectedIndex());
			conversionWifi=conversionWifi+","+internaCB.getSelectedIndex();
			// Named alarm thresholds in the order battery (23), fuel (20), oil (21), then
			// temperature (22) below.
			out.println("I,SOGLIA_BATT="+(sogliaAllarme[23]));
			conversionWifi=conversionWifi+","+sogliaAllarme[23];
			out.println("I,SOGLIA_BENZINA="+sogliaAllarme[20]);
			conversionWifi=conversionWifi+","+sogliaAllarme[20];
			out.println("I,SOGLIA_OLIO="+sogliaAllarme[21]);
			conversionWifi=conversionWifi+","+sogliaAllarme[21];
			// The temperature threshold is entered in the unit of the speed radio and stored in
			// Celsius: with Mph selected, 230 becomes (230 - 32) / 1.8 = 110.
			float temperatura=sogliaAllarme[22];
			if (bottoneMph.isSelected()) {
				temperatura=(temperatura-32)/1.8f; //da Fahrenheit a Celsius
			}
			out.println("I,SOGLIA_TEMP="+temperatura);
			conversionWifi=conversionWifi+","+temperatura;
			out.println("I,TRANSPONDER="+rilevamentoCB.getSelectedIndex());
			conversionWifi=conversionWifi+","+rilevamentoCB.getSelectedIndex();
			// Fuel and oil directions are written here as the raw combo index, whereas
			// alarmSettings.cfg shifts nonzero directions up by one.
			int versoReale=0;
			versoReale=indiceVersoAllarme[20];
			out.println("I,VERSO_BENZINA="+versoReale);
			conversionWifi=conversionWifi+","+versoReale;
			versoReale=indiceVersoAllarme[21];
			out.println("I,VERSO_OLIO="+versoReale);
			conversionWifi=conversionWifi+","+versoReale;
			out.println("I,CANALE_LAMBDA="+lambdaCB.getSelectedIndex());
			conversionWifi=conversionWifi+","+lambdaCB.getSelectedIndex();
			out.println("I,CANALE_TPS="+tpsCB.getSelectedIndex());
			// The string ends with a trailing comma after the throttle channel.
			conversionWifi=conversionWifi+","+tpsCB.getSelectedIndex()+",";
			// Lines that importaConversion did not recognise are appended to the file only, so
			// they survive a round trip through the folder but never go over Wifi.
			for (int a=0;a<frasiNonUtilizzate.size();a++) {
				out.println(frasiNonUtilizzate.get(a));
			}
			System.out.println("Wifi Conversion="+conversionWifi);
			out.close();
		}catch (IOException ex) {
			salvataggioFallito=true;
			ex.printStackTrace();
		}
		return conversionWifi;
	}
		 
		
		 public void importaConversionWifi(String line) {

			// Parses the string built by saveConversionFile, reading the tokens in that order
			// after skipping the header. A missing or malformed token throws; the catch sets
			// salvataggioFallito, and values already assigned stay.
			boolean pedercini=false;
		 	    	try{	    		
		 	    		
		 	    		StringTokenizer st = new StringTokenizer(line,",");
		 	    		//skip the first value
		 	    		String campo = st.nextToken() ;
		 	    		//now read all 10 values for the channel name range
		 	    		for  (int i=0; i<10; i++) {
		 	    			// For each channel: minimum, maximum, then the name padded back to 10
		 	    			// characters.
		 	    			campo = st.nextToken() ;
		 	    			Float numeroFloat = Float.valueOf(campo);
		 	    			valoriMinimiCanali[i]=numeroFloat;
		 	    			campo = st.nextToken() ;
		 	    			numeroFloat = Float.valueOf(campo);
		 	    			valoriMassimiCanali[i]=numeroFloat;
		 	    			campo = st.nextToken() ;
		 	    			nomeCanali[i]=getStringImportata(campo);
		 	    		}
		 	    		
		 	    		// Decimals arrive in the writer's alphabetical order: slots 4, 9, 1, 8, 7,
		 	    		// 3, 5, 6, 2, 0.
		 	    		campo = st.nextToken() ;
		 	    		int numero = Integer.valueOf(campo);
		 	    		indicedecimali[4]= numero;
		 	    		campo = st.nextToken() ;
		 	    		numero = Integer.valueOf(campo);
		 	    		indicedecimali[9]= numero;
		 	    		campo = st.nextToken() ;
		 	    		numero = Integer.valueOf(campo);
		 	    		indicedecimali[1]= numero;
		 	    		campo = st.nextToken() ;
		 	    		numero = Integer.valueOf(campo);
		 	    		indicedecimali[8]= numero;
		 	    		campo = st.nextToken() ;
		 	    		numero = Integer.valueOf(campo);
		 	    		indicedecimali[7]= numero;
		 	    		campo = st.nextToken() ;
		 	    		numero = Integer.valueOf(campo);
		 	    		indicedecimali[3]= numero;
		 	    		campo = st.nextToken() ;
		 	    		numero = Integer.valueOf(campo);
		 	    		indicedecimali[5]= numero;
		 	    		campo = st.nextToken() ;
		 	    		numero = Integer.valueOf(campo);
		 	    		indicedecimali[6]= numero;
		 	    		campo = st.nextToken() ;
		 	    		numero = Integer.valueOf(campo);
		 	    		indicedecimali[2]= numero;
		 	    		campo = st.nextToken() ;
		 	    		numero = Integer.valueOf(campo);
		 	    		indicedecimali[0]= numero;
		 	    		
		 	    		  //preparo tutto per la conversione
		 	    		 campo = st.nextToken() ;
		 	 		    Float numeroFloat = Float.valueOf(campo);
		 	 		    primaTF.setValue(numeroFloat);
		 	 		    campo = st.nextToken() ;
		 	 		numeroFloat = Float.valueOf(campo);
		 	 		    secondaTF.setValue(numeroFloat);
		 	 		campo = st.nextToken() ;
		 	 		numeroFloat = Float.valueOf(campo);
		 	 		    terzaTF.setValue(numeroFloat);
		 	 		campo = st.nextToken() ;
		 	 		numeroFloat = Float.valueOf(campo);
		 	 		    quartaTF.setValue(numeroFloat);
		 	 		campo = st.nextToken() ;
		 	 		numeroFloat = Float.valueOf(campo);
		 	 		    quintaTF.setValue(numeroFloat);
		 	 		campo = st.nextToken() ;
		 	 		numeroFloat = Float.valueOf(campo);
		 	 		    sestaTF.setValue(numeroFloat);
		 	 		 //impulsi motore
		 	 		 campo = st.nextToken() ;
		 	 		// The pulse count is parsed as a float so that 0.5 is accepted. 0.5 is treated
		 	 		// as 1, and the count becomes a zero-based index, so 2.0 gives impulsiRpm 1.
		 	 		numeroFloat = Float.valueOf(campo);
		 	 		 if (numeroFloat==0.5) {
		 	    			numeroFloat = new Float(1);
		 	    		}
		 	 		impulsiRpm = (int) numeroFloat.floatValue()-1;
		 	 		
		 	 		campo = st.nextToken() ;
		 	 		numero = Integer.valueOf(campo).intValue();
		 	 		circonferenza1=numero;
		 	 		
		 	 		
		 	 		// Vel1 and Vel2 values in this string are raw indices and are taken as they
		 	 		// come.
		 	 		campo = st.nextToken() ;
		 	 		numero = Integer.valueOf(campo);
		 	 		corona1=numero;
		 	 		
		 	 		campo = st.nextToken() ;
		 	 		numero = Integer.valueOf(campo);
		 	 	    impulsi1=numero;
		 	 		
		 	 		campo = st.nextToken() ;
		 	 		numero = Integer.valueOf(campo);
		 	 	    pignone1=numero;
		 	 		
		 	 		campo = st.nextToken() ;
		 	 		numero = Integer.valueOf(campo);
		 	 		circonferenza2=numero;
		 	 		
		 	 		
		 	 		campo = st.nextToken() ;
		 	 		numero = Integer.valueOf(campo);
		 	 		corona2=numero;
		 	 		campo = st.nextToken() ;
		 	 		numero = Integer.valueOf(campo);
		 	 	    impulsi2=numero;
		 	 		campo = st.nextToken() ;
		 	 		numero = Integer.valueOf(campo);
		 	 	    pignone2=numero;
		 	 		//flag Pedercini, poi tipo sensore
		 	 		campo = st.nextToken() ;
		 	 		    numero = Integer.valueOf(campo).intValue();
		 	 		    // Raised before motoCB changes, so its handler neither resets to factory
		 	 		    // nor loads model defaults over the imported values.
		 	 		    ripristinoInCorso=true;
		 	 		    
		 	 		// Flag 1 selects list index 12 directly; the model code that follows is then
		 	 		// read but not applied.
		 	 		if (numero==1) {
		 	 		    motoCB.setSelectedIndex(12);
		 	 		    pedercini=true;  //non utilizzate TIPO_SENSORE_ACQUA da lì in avanti        			
		 	 		}
		 	 		    
		 	 		    campo = st.nextToken() ;
		 	 		   numero = Integer.valueOf(campo).intValue();
		 	 		   if (!pedercini) {
		 	 		  ripristinoInCorso=true;
		 	 		  // Otherwise the code goes through getIndiceMoto, which returns the first
		 	 		  // list index that has it.
		 	 		  motoCB.setSelectedIndex(getIndiceMoto(numero));
		 	 		   }
		 	 		   campo = st.nextToken() ;
		 	 		   numero = Integer.valueOf(campo).intValue();
		 	 		   if (numero==1) {
		 	 		 	carburazioneON.setSelected(true);
		 	 		   } else
		 	 		carburazioneOFF.setSelected(true);
		 	 		  campo = st.nextToken() ;
			 	 	  numero = Integer.valueOf(campo);
			 	 	  internaCB.setSelectedIndex(numero);
			 	  	 //soglie allarme
			 	 	  campo = st.nextToken() ;
				 	 	 // Thresholds arrive in the writer's order: battery, fuel, oil,
				 	 	 // temperature.
				 	 	 numeroFloat = Float.valueOf(campo);
				 	 	 sogliaAllarme[23]=numeroFloat;
				 	 	campo = st.nextToken() ;
				 	 	 numeroFloat = Float.valueOf(campo);
				 	 	sogliaAllarme[20]=numeroFloat;
				 	 	campo = st.nextToken() ;
				 	 	 numeroFloat = Float.valueOf(campo);
				 	 	sogliaAllarme[21]=numeroFloat;
				 	 	campo = st.nextToken() ;
				 	 	 numeroFloat = Float.valueOf(campo);
				 	    // The string carries Celsius; with Mph selected the value is converted
				 	    // back for display, so 110 becomes 230. The unit radio is read as it
				 	    // stands, so a visual-settings string handled earlier in the same receive
				 	    // can change the result.
				 	    if (bottoneMph.isSelected()) {  
				 	     numeroFloat=new Float((numeroFloat.floatValue()*1.8f)+32);
				 	    }
				 	 	sogliaAllarme[22]=numeroFloat;
				 	 //rileva trasponder
				 	campo = st.nextToken() ;
			 	 	  numero = Integer.valueOf(campo);
			 	 	rilevamentoCB.setSelectedIndex(numero);
			 	 //verso di dove rilevare l'allarme
				 	  campo = st.nextToken() ;
				 	 	  numero = Integer.valueOf(campo);
				 	 	// Fuel and oil directions are raw indices here, with no shift.
				 	 	indiceVersoAllarme[20]=numero;
				 	campo = st.nextToken() ;
				 	 	  numero = Integer.valueOf(campo);
				 	 	indiceVersoAllarme[21]=numero;	 	  
				    //wideband settings
					 	campo = st.nextToken() ;
				 	 	  numero = Integer.valueOf(campo);
				 	 	lambdaCB.setSelectedIndex(numero);
					 	campo = st.nextToken() ;
				 	 	  numero = Integer.valueOf(campo);
				 	 	tpsCB.setSelectedIndex(numero);
				 	 	
					ripristinoInCorso=false;
		 	

		 	    	} catch (Exception e) {
		 	    		// A failure keeps the fields read so far and clears the reset flag, so
		 	    		// later motoCB changes behave normally.
		 	    		salvataggioFallito = true;
		 	    		ripristinoInCorso=false;
		 	    		e.printStackTrace();
		 	    	}
		 	    	
		 }
		 
		 public void importaConversion(String Directorypath) {
		 	    //importo le impostazioni
		 	    File f = new File(Directorypath, "conversionSettings.cfg");

		 	    // A missing file is skipped silently; the caller decides whether to warn.
		 	    if (!f.exists()) {
		 	    	return;
		 	    }
		 	    BufferedReader in = null;
		 	    try {
		 	      in = new BufferedReader(new InputStreamReader(new FileInputStream(f)));

		 	 	 String line;
		 	 	 boolean pedercini=false;
		 	 	
		 	    	// Each line is split at '=' with StringTokenizer: the key is the text before
		 	    	// the first '=' and the value runs to the next one. Lines with nothing after
		 	    	// '=' have no second token and are dropped. Lines with a value but an unknown
		 	    	// key go to frasiNonUtilizzate.
		 	    	while( (line = in.readLine()) != null) {
		 	    		StringTokenizer st = new StringTokenizer(line,"=");
		 	    		String campo = st.nextToken() ;
		 	    	
		 	    		if (st.hasMoreTokens()) {
		 	    		    String valore = st.nextToken() ;
		 	    		  
		 	    		    if (campo.startsWith("I,CANALE_TPS")) {
		 	    		    	int numero = Integer.valueOf(valore).intValue();
		 	    		       tpsCB.setSelectedIndex(numero);
		 	    		    } else 
		 	    		    	if (campo.startsWith("I,CANALE_LAMBDA")) {
		 	    		    		int numero = Integer.valueOf(valore).intValue();
		 	    		    		lambdaCB.setSelectedIndex(numero);
		 	    		    	}else 
			 	 		    	if (campo.startsWith("I,VERSO_OLIO")) {
			 	 		    		int numero = Integer.valueOf(valore).intValue();
			 	 		    		indiceVersoAllarme[21]=numero;
			 	 		    	}  else
				 		    	if (campo.startsWith("I,VERSO_BENZINA")) {
				 		    		int numero = Integer.valueOf(valore).intValue();
				 		    		indiceVersoAllarme[20]=numero;
				 		    	}   else
					 		    	if (campo.startsWith("I,TRANSPONDER")) {
					 		    		int numero = Integer.valueOf(valore).intValue();
					 		    		rilevamentoCB.setSelectedIndex(numero);
					 		    	}    else
						 		    	if (campo.startsWith("I,LAMBDA_INTERNA")) {
						 		    		int numero = Integer.valueOf(valore).intValue();
						 		    		internaCB.setSelectedIndex(numero);
						 		    	}   else
						 		    		if (campo.startsWith("I,SOGLIA_TEMP")) {
						 		    			// The file holds Celsius; with Mph selected the
						 		    			// value is converted to Fahrenheit for display, so
						 		    			// 110 becomes 230.
						 		    			Float numero = Float.valueOf(valore);
						 		    		    if (bottoneMph.isSelected()) {  
						 		    		     numero=new Float((numero.floatValue()*1.8f)+32);
						 		    		   }
						 		    			sogliaAllarme[22]=numero;
								 		    	} else
								 		    		
							 		    		if (campo.startsWith("I,SOGLIA_OLIO")) {
							 		    			Float numero = Float.valueOf(valore);
							 		    			sogliaAllarme[21]=numero;
									 		    	} else
									 		    		if (campo.startsWith("I,SOGLIA_BENZINA")) {
									 		    			Float numero = Float.valueOf(valore);
									 		    			sogliaAllarme[20]=numero;
											 		    	} else
											 		    		if (campo.startsWith("I,SOGLIA_BATT")) {
											 		    			Float numero = Float.valueOf(valore);
											 		    			sogliaAllarme[23]=numero;
													 		    	} else
											 		    			
		 	    		    if (campo.startsWith("I,STECHIO_ATTIVA")) {
		 	    		    	int numero = Integer.valueOf(valore).intValue();
		 	    		    	if (numero==1) {
		 	    		    	carburazioneON.setSelected(true);
		 	    		    	}  else
		 	    		    	carburazioneOFF.setSelected(true);
		 	    		    	}
		 	    		    else 
		 	    		    	if (campo.startsWith("I,VELOC2_PIGN")) {
		 	    		    		// File values are counts; subtracting 1 gives the zero-based
		 	    		    		// combo index, so VELOC2_PIGN=16 gives 15.
		 	    		    		int numero = Integer.valueOf(valore).intValue();
		 	    		    		pignone2=numero-1;
		 	    		    	}  else
		 	    		    		if (campo.startsWith("I,VELOC2_IMPU")) {
		 	    		    			int numero = Integer.valueOf(valore).intValue();
		 	    		    			impulsi2=numero-1;
		 	    		    		}  else
		 	    		    			if (campo.startsWith("I,VELOC2_CORO")) {
		 	    		    				int numero = Integer.valueOf(valore).intValue();
		 	    		    				corona2=numero-1;
		 	    		    		}  else
		 	    		    				if (campo.startsWith("I,VELOC2_CIRC")) {
		 	    		    					int numero = Integer.valueOf(valore).intValue();
		 	    		    					circonferenza2=numero;
		 	    		    		}  else		
		 	    		    					if (campo.startsWith("I,VELOC1_PIGN")) {
		 	    		    						int numero = Integer.valueOf(valore).intValue();
		 	    		    						pignone1=numero-1;
		 	    		    					}  else
		 	    		    						if (campo.startsWith("I,VELOC1_IMPU")) {
		 	    		    							int numero = Integer.valueOf(valore).intValue();
		 	    		    							impulsi1=numero-1;
		 	    		    					}  else
		 	    		    							if (campo.startsWith("I,VELOC1_CORO")) {
		 	    		    								int numero = Integer.valueOf(valore).intValue();
		 	    		    								corona1=numero-1;
		 	    		    							}  else
		 	    		    								if (campo.startsWith("I,VELOC1_CIRC")) {
		 	    		    									int numero = Integer.valueOf(valore).intValue();
		 	    		    									circonferenza1=numero;
		 	    		    					}  else		
		 	    		    									if (campo.startsWith("I,MOTORE_IMPU")) {
		 	    		    										// Parsed as a float so that 0.5 pulses is accepted;
		 	    		    										// it is treated as 1, giving index 0.
		 	    		    										Float numero =Float.valueOf(valore);
		 	    		    										if (numero==0.5) {
		 	    		    											numero = new Float(1);
		 	    		    										}
		 	    		    										impulsiRpm=(int) numero.floatValue()-1;
		 	    		    									}   else
		 	 	    		    									if (campo.startsWith("I,GEARS1")) {
		 	 	    		    										Float numero = Float.valueOf(valore);
		 	 	    		    										primaTF.setValue(numero);
		 	 	    		    									}      else
		 	 	    		    										if (campo.startsWith("I,GEARS2")) {
		 	 	    		    											Float numero = Float.valueOf(valore);
		 	 	    		    											secondaTF.setValue(numero);
		 	 	    		    										}  else
		 	 	    		    											if (campo.startsWith("I,GEARS3")) {
		 	 	    		    												Float numero = Float.valueOf(valore);
		 	 	    		    												terzaTF.setValue(numero);
		 	 	    		    											}   else
		 	 	    		    												if (campo.startsWith("I,GEARS4")) {
		 	 	    		    													Float numero = Float.valueOf(valore);
		 	 	    		    													quartaTF.setValue(numero);
		 	 	    		    												}   else 
		 	 	    		    													if (campo.startsWith("I,GEARS5")) {
		 	 	    		    														Float numero = Float.valueOf(valore);
		 	 	    		    														quintaTF.setValue(numero);
		 	 	    		    													}   else
		 	 	    		    														if (campo.startsWith("I,GEARS6")) {
		 	 	    		    															Float numero = Float.valueOf(valore);
		 	 	    		    															sestaTF.setValue(numero);
		 	 	    		    														}  else
		 	 	    		    															if (campo.startsWith("I,DECIMALI_TRE")) {
		 	 	    		    																int numero = Integer.valueOf(valore).intValue();
		 	 	    		    																indicedecimali[2]=numero;
		 	 	    		    															}  else
		 	 	    		    																if (campo.startsWith("I,DECIMALI_SETTE")) {
		 	 	    		    																	int numero = Integer.valueOf(valore).intValue();
		 	 	    		    																	indicedecimali[6]=numero;
		 	 	    		    																}  else
		 	 	    		    																	if (campo.startsWith("I,DECIMALI_SEI")) {
		 	 	    		    																		int numero = Integer.valueOf(valore).intValue();
		 	 	    		    																		indicedecimali[5]=numero;
		 	 	    		    																	}  else
		 	 	    		    																		if (campo.startsWith("I,DECIMALI_QUATTRO")) {
		 	 	    		    																			int numero = Integer.valueOf(valore).intValue();
		 	 	    		    																			indicedecimali[3]=numero;
		 	 	    		    																		}  else
		 	 	    		    																			if (campo.startsWith("I,DECIMALI_OTTO")) {
		 	 	    		    																				int numero = Integer.valueOf(valore).intValue();
		 	 	    		    																				indicedecimali[7]=numero;
		 	 	    		    																			}  else
		 	 	    		    																				if (campo.startsWith("I,DECIMALI_NOVE")) {
		 	 	    		    																					int numero = Integer.valueOf(valore).intValue();
		 	 	    		    																					indicedecimali[8]=numero;
		 	 	    		    																				}  else
		 	 	    		    				    														if (campo.startsWith("I,DECIMALI_DUE")) {
		 	 	    		    				    															int numero = Integer.valueOf(valore).intValue();
		 	 	    		    				    															indicedecimali[1]=numero;
		 	 	    		    				    														}  else
		 	 	    		    				    															if (campo.startsWith("I,DECIMALI_DIECI")) {
		 	 	    		    				    																int numero = Integer.valueOf(valore).intValue();
		 	 	    		    				    																indicedecimali[9]=numero;
		 	 	    		    				    															}  else
		 	 	    		    				    																if (campo.startsWith("I,DECIMALI_UNO")) {
		 	 	    		    				    																	int numero = Integer.valueOf(valore).intValue();
		 	 	    		    				    																	indicedecimali[0]=numero;
		 	 	    		    				    																}  else
		 	 	    		    				    																	if (campo.startsWith("I,DECIMALI_CINQUE")) {
		 	 	    		    				    																		int numero = Integer.valueOf(valore).intValue();
		 	 	    		    				    																		indicedecimali[4]=numero;
		 	 	    		    				    																	}  else
		 	 	    		    				    																		if (campo.startsWith("I,TIPO_SENSORE_ACQUA")) {
		 	 	    		    				    																			// The flag line is written before this one, so when
		 	 	    		    				    																			// it has already selected list index 12 the code is
		 	 	    		    				    																			// ignored here.
		 	 	    		    				    																			int numero= Integer.valueOf(valore).intValue();
		 	 	    		    				    																			if(!pedercini) {
		 	 	    		    				    																				// Raised before motoCB changes, so its handler keeps
		 	 	    		    				    																				// the values loaded from earlier lines instead of
		 	 	    		    				    																				// resetting to factory and loading model defaults.
		 	 	    		    				    																				ripristinoInCorso=true;
		 	 	    		    				    																				motoCB.setSelectedIndex(getIndiceMoto(numero));
		 	 	    		    				    																			}
		 	 	    		    				    																		}  else
		 	 	    		    				    																		if (campo.startsWith("I,PEDERCINI")) {
		 	 	    		    				    																			int numero = Integer.valueOf(valore).intValue();
		 	 	    		    				    																			System.out.println("Pedercini"+numero);
		 	 	    		    				    																			ripristinoInCorso=true;
		 	 	    		    				    																			if (numero==1) {
		 	 	    		    				    																				motoCB.setSelectedIndex(12);
		 	 	    		    				    																				pedercini=true;
		 	 	    		    				    																			}
		 	 	    		    				    																		}  else
		 	 	    		    				    																		if (campo.startsWith("I,ANALOG")) {
		 	 	    		    				    																			// For a key such as I,ANALOG3_MIN, the part before
		 	 	    		    				    																			// '_', minus its first 8 characters, is the 1-based
		 	 	    		    				    																			// channel number, so 3 addresses slot 2 and
		 	 	    		    				    																			// I,ANALOG10_NAM addresses slot 9. The part after
		 	 	    		    				    																			// '_' selects minimum, maximum or name.
		 	 	    		    				    																			StringTokenizer st2 = new StringTokenizer(campo,"_");
		 	 	    		    				    																			String funzione = st2.nextToken();
		 	 	    		    				    																			//taglia la parte "I,ANALOG"
		 	 	    		    				    																			funzione= funzione.substring(8,funzione.length());
		 	 	    		    				    																			int numeroCanale= Integer.valueOf(funzione);
		 	 	    		    				    																			String canale = st2.nextToken();
		 	 	    		    				    																			if(canale.startsWith("MAX")) {
		 	 	    		    				    																				Float numero = Float.valueOf(valore);
		 	 	    		    				    																				valoriMassimiCanali[numeroCanale-1]=numero;
		 	 	    		    				    																			}
		 	 	    		    				    																			if 	(canale.startsWith("MIN")) {
		 	 	    		    				    																				Float numero = Float.valueOf(valore);
		 	 	    		    				    																				valoriMinimiCanali[numeroCanale-1]=numero;
		 	 	    		    				    																			}
		 	 	    		    				    																			if (canale.startsWith("NAM")) {
		 	 	    		    				    																				nomeCanali[numeroCanale-1]=getStringImportata(valore);
		 	 	    		    				    																			}
		 	 	    		    				    																		} else { //frase non utilizzata
		 	 	    		    				    																			// Unrecognised lines that have a value are kept
		 	 	    		    				    																			// verbatim for saveConversionFile to write back.
		 	 	    		    				    																			frasiNonUtilizzate.addElement(line);
		 	 	    		    				    																		}
		 	    		}
		 	 	    	}   // fine del loop while
		 	        
		 	 	// The flag is reset only after the whole file has been read. The same reset on the
		 	 	// exception path keeps the flag from staying true.
		 	 	ripristinoInCorso=false;
		 	    in.close();
		 	    } catch (Exception ex) {
		 	    	ripristinoInCorso=false;
		 	    	ex.printStackTrace();
		 	    	try {
		 	    		if (in != null) in.close();
		 	    	} catch (IOException e2) {
		 	    		e2.printStackTrace();
		 	    	}
		 	    }
		 	   		 	 }
		 
		 public String saveAllarmiFile(String Directorypath, boolean temporaneo) {
				
					
				// The file holds four keys per alarm (canaleAssociato_i, soglia_i, dirSoglia_i,
				// ledEffect_i) plus the global keys. The Wifi string carries channel, threshold,
				// direction and blink for each of the 24 alarms, then fuorigiri, power and
				// single-led, and ends with a comma.
				String allarmiWifi="AlarmWifiSettings";
		 	    File f=null;
		 	    if (temporaneo) {
		 	    	
		 	    	try {
						f = File.createTempFile("temp", ".tmp");
					} catch (IOException e) {
						e.printStackTrace();
					}
		 	           
		 	    } else {
		 	    	f = new File(Directorypath, "alarmSettings.cfg");
		 	    }

		 	    try {
		 	    PrintWriter out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(f)));
		 	    for (int i=0; i<24;i++){
		 	    	int versoReale=0;
		 	    	versoReale=indiceVersoAllarme[i];
		 	       	// Nonzero directions are shifted up by one, so combo index 1 is stored as 2
		 	       	// and index 3 as 4. The value 1 is never written, and the importers subtract 1
		 	       	// from any nonzero value.
		 	       	if (versoReale!=0) {
		 	       	versoReale++;
		 	       	}
		 	       	out.println("canaleAssociato_"+i+"="+ indiceCanaleAllarme[i]);
		 	      allarmiWifi=allarmiWifi+","+ indiceCanaleAllarme[i];
		 	    	
		 	    	// For stored direction 4 the file threshold is truncated to an integer, so
		 	    	// 85.7 is written as 85; the Wifi string keeps the float.
		 	    	if(versoReale==4) {
		 	   		    out.println("soglia_"+i+"="+ (int)sogliaAllarme[i]);	 	    		
		 	    	} else {
		 	    		out.println("soglia_"+i+"="+ sogliaAllarme[i]);
		 	    	}
		 	    	allarmiWifi= allarmiWifi+","+  sogliaAllarme[i];
		 	       	out.println("dirSoglia_"+i+"="+ versoReale);
		 	      allarmiWifi=allarmiWifi+","+versoReale;
		 	       	out.println("ledEffect_"+i+"="+ lampeggioAllarme[i]);
		 	      allarmiWifi=allarmiWifi+","+lampeggioAllarme[i];
		 	       	 	 
		 	    }
		 	    int fuorigiri;
		 	    // Inverted encoding: fuorigiriON is stored as 0 and fuorigiriOFF as 1.
		 	    if (fuorigiriON.isSelected()) {
		 	    	fuorigiri=0;
		 	    	
		 	    } else {
		 	    	fuorigiri=1;
		 	    }
		 	   out.println("fuorigiri="+fuorigiri);
		 	   allarmiWifi= allarmiWifi+","+fuorigiri;
		 	   int power=1;
		 	   // Three separate checks on grouped buttons; exactly one of the three is selected,
		 	   // so power ends as 0 for low, 1 for medium or 2 for high.
		 	   if (potenzaBassa.isSelected()) {
		 		  power=0; 
		 	   } if (potenzaMedia.isSelected()) {
		 		  power=1;
		 	   } if (potenzaAlta.isSelected()) {
		 		  power=2;
		 	   }
			 	   out.println("ledPower="+power);
			 	  allarmiWifi= allarmiWifi+","+power;
			 	  // modRpm goes to the file only, as a fixed 0.
			 	  out.println("modRpm="+0);
			 	 int singolo;
			 	   if (singoloON.isSelected()) {
			 	   singolo=1;
			 	   }
			 	   else  {
			 		   singolo=0;
			 	   }
			 	   out.println("singleLed="+singolo);
			 	  allarmiWifi= allarmiWifi+","+singolo+",";
			 	  
		 	    System.out.println("Wifi Alarm="+allarmiWifi);
		 	    
		 	    out.close();
		 	    
		 	    } catch (IOException ex) {
		 	    	salvataggioFallito =true;
		 	    	ex.printStackTrace();
		 	    }
		 	    return allarmiWifi;
		 }				// Indica se ci sono stati problemi nel salvataggio o nell'importazione
	
    public void importaAllarmiWifi(String line) {  // importa dalla stringa wifi APP
       try {  
       StringTokenizer st = new StringTokenizer(line,",");
       // The first token is the header. Then come four tokens for each of the 24 alarms, followed
       // by fuorigiri, power and single-led. A short or malformed string throws, sets
       // salvataggioFallito and leaves the earlier alarms already updated.
       String campo=st.nextToken();
       int numero=0;
       for(int i=0;i<24;i++) {
         campo=st.nextToken();         // canale
         numero=Integer.valueOf(campo);
         indiceCanaleAllarme[i]=numero;
    	 campo=st.nextToken();         // soglia
    	 Float numeroFloat=Float.valueOf(campo);
    	 sogliaAllarme[i]=numeroFloat;
    	 campo=st.nextToken();         // verso
    	 numero=Integer.valueOf(campo);
    	 // Undoes the writer's shift: stored 3 becomes combo index 2, and 0 stays 0.
    	 if(numero!=0)numero--;
    	 indiceVersoAllarme[i]=numero;
    	 campo=st.nextToken();         // lampeggio
    	 numero=Integer.valueOf(campo);
    	 lampeggioAllarme[i]=numero;
       }//for i
       campo=st.nextToken();         // FuoG
       numero=Integer.valueOf(campo);
       // 0 means fuorigiriON, matching saveAllarmiFile's inverted encoding.
       if(numero==0)fuorigiriON.setSelected(true);
       else fuorigiriOFF.setSelected(true);
       campo=st.nextToken();         // Powe
       numero=Integer.valueOf(campo);
       if(numero==0)potenzaBassa.setSelected(true);
       if(numero==1)potenzaMedia.setSelected(true);
       if(numero==2)potenzaAlta.setSelected(true);
       campo=st.nextToken();         // Singl
       numero=Integer.valueOf(campo);
       if(numero==1)singoloON.setSelected(true);
       else singoloOFF.setSelected(true);
       }catch (Exception e) {  
    	   salvataggioFallito=true;
       	   e.printStackTrace();
       	 }
    }

    public void importaAllarmi(String Directorypath) {
		File f = new File(Directorypath, "alarmSettings.cfg");
		// Keys may come in any order, and each line updates only its own field; a missing file is
		// skipped.
		if(!f.exists())return;
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(f)));
			String line;
			while ((line = in.readLine()) != null) {
				StringTokenizer st = new StringTokenizer(line,"=");
				String campo=st.nextToken();		// esempio canaleAssociato_3
				if(st.hasMoreTokens()) {
					String valore=st.nextToken();	// esempio 9
				    if(campo.startsWith("fuorigiri")) {
						  int numero=Integer.valueOf(valore);
						  if(numero==0)fuorigiriON.setSelected(true);
						  else fuorigiriOFF.setSelected(true);
					    }
				    if(campo.startsWith("singleLed")) {
						  int numero=Integer.valueOf(valore);
						  if(numero==1)singoloON.setSelected(true);
						  else singoloOFF.setSelected(true);
					    }
				    if(campo.startsWith("ledPower")) {
						  int numero=Integer.valueOf(valore);
						  if(numero==0)potenzaBassa.setSelected(true);
						  if(numero==1)potenzaMedia.setSelected(true);
						  if(numero==2)potenzaAlta.setSelected(true);
					    }
			    
				    if(campo.startsWith("canaleAssociato_")||campo.startsWith("soglia_")||campo.startsWith("dirSoglia_")||campo.startsWith("ledEffect_")) {
				      // A key such as soglia_5 splits at '_' into prefix and alarm number, so the
				      // value goes to slot 5. A number above 23 throws, and the catch ends the
				      // read, keeping earlier lines.
				      StringTokenizer st2 = new StringTokenizer(campo,"_");
				      st2.nextToken();	
				      String canale=st2.nextToken();	
				      int numeroCanale=Integer.valueOf(canale);
				      if(campo.startsWith("canaleAssociato_")) {
						  int numero=Integer.valueOf(valore);
						  indiceCanaleAllarme[numeroCanale]=numero;
					    }
				      if(campo.startsWith("dirSoglia_")) {
						  int numero=Integer.valueOf(valore);
						  // Same shift as the Wifi path: stored 4 becomes combo index 3.
						  if(numero!=0)numero--;
						  indiceVersoAllarme[numeroCanale]=numero;
					    }
				      if(campo.startsWith("ledEffect_")) {
						  int numero=Integer.valueOf(valore);
						  lampeggioAllarme[numeroCanale]=numero;
					    }
				      if(campo.startsWith("soglia_")) {
				    	  Float numero=Float.valueOf(valore);
						  sogliaAllarme[numeroCanale]=numero;
					    }
				    }//if allarme
				}//if has more tokens
			}//while
			in.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}    
    
//*********************************************************************************************************************************
	public String saveAcquisitionFile(String Directorypath,boolean temporaneo) {
		String acquisizioneWifi="AcquisitionWifiSettings";
		File f=null;
		// The temp-file branch serves Wifi send, where Directorypath is null and only the returned
		// string matters.
		if(temporaneo) {
	         try { f=File.createTempFile("temp", ".tmp"); }
	         catch (IOException e) { e.printStackTrace(); }
		}
		else f=new File(Directorypath, "acquisitionSettings.cfg");
		try {
			PrintWriter out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(f)));
			out.println("MAC_address=" + mac.getValue());
			acquisizioneWifi+=","+ mac.getValue();
			int frequency = 1;
			// Converts the combo index into the frequency value that is stored; the importers map
			// it back.
			switch (frequenzaCB.getSelectedIndex()) {
			case 0: frequency = 1; break;
			case 1: frequency = 5; break;
			case 2: frequency = 10; break;
			case 3: frequency = 20; break;
			case 4: frequency = 50; break;
			case 5: frequency = 100; break;	
			}
			out.println("acquisitionFrequency=" + frequency);
			acquisizioneWifi+=","+ frequency;
			out.println("autoStartCriteria=" + canaleStartCB.getSelectedIndex());
			acquisizioneWifi+=","+ canaleStartCB.getSelectedIndex();
			// calibrazione, compresso and the periodic camera key below are file-only fixed zeros
			// and are not part of the Wifi string.
			out.println("calibrazione=0");
			out.println("compresso=0");
			int specchio=0;
			if (specchiataON.isSelected()) {specchio=1;}
			out.println("flipVideoActive=" + specchio);
			acquisizioneWifi+=","+ specchio;
			int gopro=0;
			if (goproON.isSelected()) {gopro=1;}
			out.println("goProActive=" + gopro);
			acquisizioneWifi+=","+ gopro;
			out.println("goProPeriodico=0");
			// Minimum speed is stored as its value, so index 2 gives 2 x 5 + 10 = 20.
			out.println("minSpeed=" + ((velMinCB.getSelectedIndex() * 5) + 10));
			acquisizioneWifi+=","+ ((velMinCB.getSelectedIndex() * 5) + 10);
			// StringTokenizer drops empty fields between commas, so an empty network name or
			// password is sent as a single space to keep every later token in place.
			// getStringImportata pads it back on import.
			if(getStringaPulita(rete.getText()).equals(""))acquisizioneWifi+=", ";
			else acquisizioneWifi+="," + getStringaPulita(rete.getText());
			out.println("nomeRete=" + getStringaPulita(rete.getText()));
			out.println("password=" + getStringaPulita(password.getText()));
			if(getStringaPulita(password.getText()).equals(""))acquisizioneWifi+=", ";
			else acquisizioneWifi+="," + getStringaPulita(password.getText());
			out.println("prefisso=" + getStringaPulita(prefisso.getText()));
			acquisizioneWifi+="," + getStringaPulita(prefisso.getText());
			// Quality is stored as index + 1, so the third entry (index 2) is stored as 3.
			out.println("qualitaVideo=" + (qualitaCB.getSelectedIndex()+1));
			acquisizioneWifi+="," + (qualitaCB.getSelectedIndex()+1);
			int record=0;
			if (acquisizioneON.isSelected()) {record=1;}
			out.println("recordingActive=" + record);
			acquisizioneWifi+="," + record;
			int video=0;
			if (videoON.isSelected()) {video=1;}
			out.println("recordingVideoActive=" + video);
			acquisizioneWifi+="," + video;
			int wifi=0;
			if (wifiON.isSelected()) {wifi=1;}
			out.println("wifiActive=" + wifi);
			acquisizioneWifi+="," + wifi;
			acquisizioneWifi+=",";
			// la stringa contiene la password della rete: non viene stampata
			System.out.println("Wifi acquisition settings built");
			out.close();
		} catch (IOException ex) {
			salvataggioFallito=true;
			ex.printStackTrace();
		}
		return acquisizioneWifi;
	}

    public void importaAcquisizioniWifi(String line) {
	 // la stringa contiene la password della rete: non viene stampata
	 System.out.println("Strina Acquisizione ricevuta");
	 try {
      StringTokenizer st = new StringTokenizer(line,",");
      // Token order follows saveAcquisitionFile: mac, frequency, autostart, mirror, camera,
      // minimum speed, network, password, prefix, quality, recording, video, wifi.
      String campo=st.nextToken();         // intestazione
      int numero=0;
      campo=st.nextToken();                // nome device
	  mac.setValue(campo);
      campo=st.nextToken();                //Freq acquisizione
  	  numero=Integer.valueOf(campo);
  	  // A frequency outside the six known values leaves frequenzaCB unchanged.
  	  switch (numero) {
  	    case 1: frequenzaCB.setSelectedIndex(0); break;
  	    case 5: frequenzaCB.setSelectedIndex(1); break;
  	    case 10: frequenzaCB.setSelectedIndex(2); break;
  	    case 20: frequenzaCB.setSelectedIndex(3); break;
  	    case 50: frequenzaCB.setSelectedIndex(4); break;
  	    case 100: frequenzaCB.setSelectedIndex(5); break;	
  	  }
      campo=st.nextToken();                //canale start
    	numero=Integer.valueOf(campo);
    	canaleStartCB.setSelectedIndex(numero);
   	  campo=st.nextToken();                //specchio
      numero=Integer.valueOf(campo);
      if(numero==1)specchiataON.setSelected(true);
      else specchiataOFF.setSelected(true);
   	  campo=st.nextToken();                //gopro
      numero=Integer.valueOf(campo);
      if(numero==1)goproON.setSelected(true);
      else goproOFF.setSelected(true);    
   	  campo=st.nextToken();                //velocità minima
      numero=Integer.valueOf(campo);
      // Inverse of the writer's index x 5 + 10, so 35 gives index 5.
      velMinCB.setSelectedIndex((numero-10)/5);
      campo=st.nextToken();                //rete
      // Strings are padded to 10 characters, so a lone space sent for an empty name or password
      // becomes ten spaces.
      rete.setValue(getStringImportata(campo));
   	  campo=st.nextToken();                //password
      password.setValue(getStringImportata(campo));
   	  campo=st.nextToken();                //prefisso file
      prefisso.setValue(getStringImportata(campo));
   	  campo=st.nextToken();                //qualità video
      numero=Integer.valueOf(campo);  
      // Stored quality is 1-based.
      qualitaCB.setSelectedIndex(numero-1);
   	  campo=st.nextToken();                //registra
      numero=Integer.valueOf(campo);
      if(numero==1)acquisizioneON.setSelected(true);
      else acquisizioneOFF.setSelected(true);
   	  campo=st.nextToken();                //trasmetti il video
      numero=Integer.valueOf(campo);
      if(numero==1)videoON.setSelected(true);
      else videoOFF.setSelected(true);
   	  campo=st.nextToken();                //Wifi è attivo
      numero=Integer.valueOf(campo);
      if(numero==1)wifiON.setSelected(true);
      else wifiOFF.setSelected(true);
      }catch (Exception e) {  
      	   salvataggioFallito=true;
         e.printStackTrace();
      	 }
   }
//*****************************************************************************
    public void importaAcquisizione(String Directorypath) {
		File f = new File(Directorypath, "acquisitionSettings.cfg");
		if(!f.exists())return;
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(f)));
			String line;
			// Every key is tested with startsWith in separate ifs, so the order of lines in the
			// file does not matter; recordingActive does not match a recordingVideoActive line.
			while ((line = in.readLine()) != null) {
				StringTokenizer st = new StringTokenizer(line,"=");
				String campo=st.nextToken();		// esempio MAC_address
				if(st.hasMoreTokens()) {
				 String valore=st.nextToken();	// esempio 00:11:22:33:44:55
				  if(campo.startsWith("MAC_address")) {mac.setValue(valore);}
				  if(campo.startsWith("acquisitionFrequency")) {
					  int numero=Integer.valueOf(valore);
					  switch (numero) {
					  	 case 1: frequenzaCB.setSelectedIndex(0); break;
					  	 case 5: frequenzaCB.setSelectedIndex(1); break;
					  	 case 10: frequenzaCB.setSelectedIndex(2); break;
					  	 case 20: frequenzaCB.setSelectedIndex(3); break;
					  	 case 50: frequenzaCB.setSelectedIndex(4); break;
					  	 case 100: frequenzaCB.setSelectedIndex(5); break;	
					   	}
				   }
				  if(campo.startsWith("autoStartCriteria")) {
					  int numero=Integer.valueOf(valore);
					  canaleStartCB.setSelectedIndex(numero);
				   }
				  if(campo.startsWith("flipVideoActive")) {
					  int numero=Integer.valueOf(valore);
					  if(numero==1)specchiataON.setSelected(true);
					  else specchiataOFF.setSelected(true);
					}
				  if(campo.startsWith("goProActive")) {
					  int numero=Integer.valueOf(valore);
					  if(numero==1)goproON.setSelected(true);
					  else goproOFF.setSelected(true);
					}
				  if(campo.startsWith("wifiActive")) {
					  int numero=Integer.valueOf(valore);
					  if(numero==1)wifiON.setSelected(true);
					  else wifiOFF.setSelected(true);
					}
				  if(campo.startsWith("recordingVideoActive")) {
					  int numero=Integer.valueOf(valore);
					  if(numero==1)videoON.setSelected(true);
					  else videoOFF.setSelected(true);
					}
				  if(campo.startsWith("recordingActive")) {
					  int numero=Integer.valueOf(valore);
					  if(numero==1)acquisizioneON.setSelected(true);
					  else acquisizioneOFF.setSelected(true);
					}
				  if(campo.startsWith("qualitaVideo")) {
					  int numero=Integer.valueOf(valore);
					  qualitaCB.setSelectedIndex(numero-1);
				   }
				  if(campo.startsWith("minSpeed")) {
					  int numero=Integer.valueOf(valore);
					  velMinCB.setSelectedIndex((numero-10)/5);
				   }
				  if(campo.startsWith("nomeRete")) {
					  rete.setValue(getStringImportata(valore));
				   }
				  if(campo.startsWith("prefisso")) {
					  prefisso.setValue(getStringImportata(valore));
				   }
				  if(campo.startsWith("password")) {
					  password.setValue(getStringImportata(valore));
				   }
				 }// if has more tokens
				else {
					  if(campo.startsWith("nomeRete")) {
						 rete.setValue("  ");
					  }
					  if(campo.startsWith("password")) {
						  password.setValue(" ");
					  }
				}
			}
			in.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
 //**********************************************************************************************************************
    public String saveOpzioniFile(String Directorypath,boolean temporaneo) {
    	String opzioniWifi="OptionWifiSettings";	
    	File f=null;
    	if(temporaneo) {
   	     try {
   			f=File.createTempFile("temp",".tmp");
   		} catch (IOException e) {
   			e.printStackTrace();
   		}
    	}
    	else f=new File(Directorypath,"opzioniSettings.cfg");
    	try {
    		PrintWriter out=new PrintWriter(new OutputStreamWriter(new FileOutputStream(f)));
 			// Options are written as plain combo indices, except fuso, which becomes the offset
 			// index - 12, so index 13 gives 1. The Wifi string lists the same seven values in file
 			// order and ends with a comma.
 			out.println("contrast=" + (luminositaCB.getSelectedIndex()));
 			opzioniWifi+=","+  luminositaCB.getSelectedIndex();
 			out.println("fuso=" + (fusoCB.getSelectedIndex()-12));
 			opzioniWifi+=","+ (fusoCB.getSelectedIndex()-12);
 			out.println("language=" + linguaCB.getSelectedIndex());
 			opzioniWifi+=","+ linguaCB.getSelectedIndex();
 			out.println("standByTime=" + standCB.getSelectedIndex());
 			opzioniWifi+=","+ standCB.getSelectedIndex();
 			out.println("tastoDnLungo=" + dnLungoCB.getSelectedIndex());
 			opzioniWifi+=","+ dnLungoCB.getSelectedIndex();
 			out.println("tastoUpCorto=" + upCortoCB.getSelectedIndex());
 			opzioniWifi+=","+ upCortoCB.getSelectedIndex();
 			out.println("tastoUpLungo=" + upLungoCB.getSelectedIndex());
 			opzioniWifi+=","+ upLungoCB.getSelectedIndex()+","; 
 			out.close();
 			System.out.println("Wifi option="+opzioniWifi);
    	}catch (IOException ex) {
			salvataggioFallito=true;
    		ex.printStackTrace();
   	    }
    	return opzioniWifi;
 	}

	public void importaOpzioni(String Directorypath){
		File f = new File(Directorypath, "opzioniSettings.cfg");
		if(!f.exists()) {
			return;
		}
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(
					new FileInputStream(f)));
			String line;
			while((line = in.readLine()) != null) {
				StringTokenizer st = new StringTokenizer(line, "=");
				String campo = st.nextToken();
				if(st.hasMoreTokens()) {
					String valore = st.nextToken();
					
					//Procedura di estrapolazione della selezione dell'utente
					int numero=Integer.valueOf(valore);
					if (campo.startsWith("contrast")) {luminositaCB.setSelectedIndex(numero);}
					// Stored offset + 12 is the combo index, so -3 gives 9.
					if (campo.startsWith("fuso")) {fusoCB.setSelectedIndex(numero + 12);}
					if (campo.startsWith("language")) linguaCB.setSelectedIndex(numero);
					if (campo.startsWith("standByTime")) standCB.setSelectedIndex(numero);
					if (campo.startsWith("tastoDnLungo")) dnLungoCB.setSelectedIndex(numero);
					if (campo.startsWith("tastoUpCorto")) upCortoCB.setSelectedIndex(numero);
					if (campo.startsWith("tastoUpLungo")) {upLungoCB.setSelectedIndex(numero); }
				}
			}
			in.close();
		} catch(Exception ex) {
			ex.printStackTrace();
		}
		return;
	}
	
	public void importaOpzioniWifi(String line) {
		try {
			StringTokenizer st =new StringTokenizer(line, ",");
			// Skips the header, then reads contrast, offset, language, standby time and the three
			// key functions in the writer's order; the offset is turned back into an index by
			// adding 12.
			String campo=st.nextToken();
			campo=st.nextToken();
			int numero=Integer.valueOf(campo);
			luminositaCB.setSelectedIndex(numero);
			campo=st.nextToken();
			numero=Integer.valueOf(campo);
			fusoCB.setSelectedIndex(numero+12);
			campo=st.nextToken();
			numero=Integer.valueOf(campo);
			linguaCB.setSelectedIndex(numero);
			campo=st.nextToken();
			numero=Integer.valueOf(campo);
			standCB.setSelectedIndex(numero);
			campo=st.nextToken();
			numero=Integer.valueOf(campo);
			dnLungoCB.setSelectedIndex(numero);
			campo=st.nextToken();
			numero=Integer.valueOf(campo);
			upCortoCB.setSelectedIndex(numero);
			campo=st.nextToken();
			numero=Integer.valueOf(campo);
			upLungoCB.setSelectedIndex(numero);
		} catch (Exception e) {
			salvataggioFallito=true;
			e.printStackTrace();
		}
	}
	
	/**
	 * Writes visualSettingsPista.cfg, or a temp file when temporaneo, and builds a matching Wifi
	 * string such as "VisualPistaWifiSettings,0,9000,3000,1,0,2,5,1,4,". It returns early with
	 * that string only when both temporaneo and pista are set. Otherwise the strada file is also
	 * written (in Directorypath, or in the temp folder when temporaneo), and the strada string is
	 * returned.
	 */
	public String saveVisualizzaFile(String Directorypath, boolean temporaneo, boolean pista) {

		String visualPistaWifi="VisualPistaWifiSettings";
		File f = null;
		if (temporaneo)
			try {
				f = File.createTempFile("temp", ".tmp");
			} catch (IOException e) {
				e.printStackTrace();
			}
			else
				f = new File(Directorypath, "visualSettingsPista.cfg");
			
			try {
				int unitaVel = 0;
				PrintWriter out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(f)));

				// cambio is a fixed 0 in the file and is not in the Wifi string.
				out.println("cambio=0");
				//salvataggio del colore di sfondo
				out.println("coloreSfondo=" + sfondoCB.getSelectedIndex());
				visualPistaWifi+=","+sfondoCB.getSelectedIndex();

				//salvataggio del range di rpm
				out.println("rpmMax=" + massimoRpmPista);
				visualPistaWifi+=","+massimoRpmPista;
				out.println("rpmMin=" + minimoRpmPista);
				visualPistaWifi+=","+minimoRpmPista;

				//salvataggio dell'unita di misura (0=km/h, 1=mph)
				if (bottoneKm.isSelected())	unitaVel=0;
				else unitaVel=1;

				// tipoVel is 0 for GPS, 1 for Vel1 and 2 for Temp.
				out.println("tipoVel=" + indicePosizioneVelPista);
				visualPistaWifi+=","+indicePosizioneVelPista;
				out.println("unitaVel=" + unitaVel);
				visualPistaWifi+=","+unitaVel;

				//Salvataggio della selezione degli item di visualizzazione
				out.println("visualItem_area1=" + indiciPosizioniSelezionatePista[0]);
				visualPistaWifi+=","+indiciPosizioniSelezionatePista[0];
				out.println("visualItem_area2=" + indiciPosizioniSelezionatePista[1]);
				visualPistaWifi+=","+indiciPosizioniSelezionatePista[1];
				out.println("visualItem_area3=" + indiciPosizioniSelezionatePista[2]);
				visualPistaWifi+=","+indiciPosizioniSelezionatePista[2];
				out.println("visualItem_area4=" + indiciPosizioniSelezionatePista[3]);
				visualPistaWifi+=","+indiciPosizioniSelezionatePista[3];

				visualPistaWifi+=",";
				System.out.println("Wifi visualPista="+visualPistaWifi);

				out.close();

			} catch(IOException ex) {
				salvataggioFallito=true;
				ex.printStackTrace();
			}
			// Wifi send calls this twice. With pista set, it stops here and returns the pista
			// string. With pista clear, it writes the pista temp file again and goes on to return
			// the strada string.
			if (temporaneo && pista) return visualPistaWifi;
		
		String visualStradaWifi="VisualStradaWifiSettings";
		// The strada temp file has a fixed name, so each call replaces the previous one.
		File f1 = new File(temporaneo ? System.getProperty("java.io.tmpdir") : Directorypath, "visualSettingsStrada.cfg");

		try {
			int unitaVel = 0;
			PrintWriter out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(f1)));

			out.println("cambio=0");
			//salvataggio del colore di sfondo
			out.println("coloreSfondo=" + sfondoCB.getSelectedIndex());
			visualStradaWifi+=","+sfondoCB.getSelectedIndex();

			//salvataggio del range di rpm
			out.println("rpmMax=" + massimoRpmStrada);
			visualStradaWifi+=","+massimoRpmStrada;
			out.println("rpmMin=" + minimoRpmStrada);
			visualStradaWifi+=","+minimoRpmStrada;

			//salvataggio dell'unita di misura (0=km/h, 1=mph)
			if (bottoneKm.isSelected())	unitaVel=0;
			else unitaVel=1;

			out.println("tipoVel=" + indicePosizioneVelStrada);
			visualStradaWifi+=","+indicePosizioneVelStrada;
			out.println("unitaVel=" + unitaVel);
			visualStradaWifi+=","+unitaVel;

			//Salvataggio della selezione degli item di visualizzazione
			out.println("visualItem_area1=" + indiciPosizioniSelezionateStrada[0]);
			visualStradaWifi+=","+indiciPosizioniSelezionateStrada[0];
			out.println("visualItem_area2=" + indiciPosizioniSelezionateStrada[1]);
			visualStradaWifi+=","+indiciPosizioniSelezionateStrada[1];
			out.println("visualItem_area3=" + indiciPosizioniSelezionateStrada[2]);
			visualStradaWifi+=","+indiciPosizioniSelezionateStrada[2];
			out.println("visualItem_area4=" + indiciPosizioniSelezionateStrada[3]);
			visualStradaWifi+=","+indiciPosizioniSelezionateStrada[3];
			
			visualStradaWifi+=",";
			System.out.println("Wifi visualStrada="+visualStradaWifi);
			
			out.close();

		} catch(IOException ex) {
			salvataggioFallito=true;
			ex.printStackTrace();
		}
		if (temporaneo && !pista) return visualStradaWifi;
		return visualStradaWifi;
	}
	
	public void importaVisualPistaWifi(String line){
		try
		{
			StringTokenizer st=new StringTokenizer(line, ",");
			String campo=st.nextToken();
			// Tokens after the header: background, rpm maximum, rpm minimum, speed position, unit,
			// then the four areas. Setting sfondoCB runs its handler, which also moves the preview
			// card.
			campo=st.nextToken();
			int numero=Integer.valueOf(campo);
			sfondoCB.setSelectedIndex(numero);
			
			campo=st.nextToken();
			numero=Integer.valueOf(campo);
			massimoRpmPista=numero;
			
			campo=st.nextToken();
			numero=Integer.valueOf(campo);
			minimoRpmPista=numero;
			
			campo=st.nextToken();
			numero=Integer.valueOf(campo);
			indicePosizioneVelPista=numero;
			
			 campo = st.nextToken();
			 numero=Integer.valueOf(campo);
			 // The unit radio is shared by both modes and by the temperature conversion of the
			 // conversion string.
			 if (numero==0) bottoneKm.setSelected(true);
			 else bottoneMph.setSelected(true);
			 
			 campo=st.nextToken();
			 numero=Integer.valueOf(campo);
			 indiciPosizioniSelezionatePista[0]=numero;
			 
			 campo=st.nextToken();
			 numero=Integer.valueOf(campo);
			 indiciPosizioniSelezionatePista[1]=numero;
			 
			 campo=st.nextToken();
			 numero=Integer.valueOf(campo);
			 indiciPosizioniSelezionatePista[2]=numero;
			 
			 campo=st.nextToken();
			 numero=Integer.valueOf(campo);
			 indiciPosizioniSelezionatePista[3]=numero;
			 
		} catch (Exception e) {
			salvataggioFallito=true;
			e.printStackTrace();
		}
	}
	
	public void importaVisualStradaWifi(String line){
		try {
			
			StringTokenizer st=new StringTokenizer(line, ",");
			String campo=st.nextToken();
			// Same layout as the pista string; whichever of the two strings is handled later sets
			// the shared background and unit.
			campo=st.nextToken();
			int numero=Integer.valueOf(campo);
			sfondoCB.setSelectedIndex(numero);
			
			campo=st.nextToken();
			numero=Integer.valueOf(campo);
			massimoRpmStrada=numero;
			
			campo=st.nextToken();
			numero=Integer.valueOf(campo);
			minimoRpmStrada=numero;
			
			campo=st.nextToken();
			numero=Integer.valueOf(campo);
			indicePosizioneVelStrada=numero;
			
			 campo = st.nextToken();
			 numero=Integer.valueOf(campo);
			 if (numero==0) bottoneKm.setSelected(true);
			 else bottoneMph.setSelected(true);
			 
			 campo=st.nextToken();
			 numero=Integer.valueOf(campo);
			 indiciPosizioniSelezionateStrada[0]=numero;
			 
			 campo=st.nextToken();
			 numero=Integer.valueOf(campo);
			 indiciPosizioniSelezionateStrada[1]=numero;
			 
			 campo=st.nextToken();
			 numero=Integer.valueOf(campo);
			 indiciPosizioniSelezionateStrada[2]=numero;
			 
			 campo=st.nextToken();
			 numero=Integer.valueOf(campo);
			 indiciPosizioniSelezionateStrada[3]=numero;
		}
		catch (Exception e)
		{
			salvataggioFallito=true;
			e.printStackTrace();
		}
	}

	public void importaVisualizzazione(String Directorypath) {
		File f = new File(Directorypath, "visualSettingsPista.cfg");
		BufferedReader in = null;
		// The pista file is optional: a missing one is skipped and the strada file is still read.
		if(f.exists()) {
			try {
				in = new BufferedReader(new InputStreamReader(
						new FileInputStream(f)));
				String line;
				while((line = in.readLine()) != null) {
					StringTokenizer st = new StringTokenizer(line, "=");
					String campo = st.nextToken();
					if(st.hasMoreTokens()) {
						String valore = st.nextToken();
						// A non-integer value stops reading this file; the road file is still
						// read.
						int numero=Integer.valueOf(valore);
						
						// Background and unit are shared, so the strada file, read second, decides
						// them when both files set them.
						if (campo.startsWith("coloreSfondo")) sfondoCB.setSelectedIndex(numero);
						if (campo.startsWith("rpmMax")) massimoRpmPista=numero;
						if (campo.startsWith("rpmMin")) minimoRpmPista=numero;
						if (campo.startsWith("tipoVel")) indicePosizioneVelPista=numero;
						if (campo.startsWith("unitaVel")) 
						{
							if (numero==0) bottoneKm.setSelected(true);
							else bottoneMph.setSelected(true);
						}
						if (campo.startsWith("visualItem_area1")) indiciPosizioniSelezionatePista[0]=numero;
						if (campo.startsWith("visualItem_area2")) indiciPosizioniSelezionatePista[1]=numero;
						if (campo.startsWith("visualItem_area3")) indiciPosizioniSelezionatePista[2]=numero;
						if (campo.startsWith("visualItem_area4")) indiciPosizioniSelezionatePista[3]=numero;
					}
				}
				in.close();
			} catch(Exception ex) {
				ex.printStackTrace();
				try {
					if (in != null) in.close();
				} catch (IOException e2) {
					e2.printStackTrace();
				}
			}
		}
		f = new File(Directorypath, "visualSettingsStrada.cfg");
		
		// A missing strada file leaves the pista values already read in place.
		if(!f.exists()) return;

		try {
			in = new BufferedReader(new InputStreamReader(
					new FileInputStream(f)));
			String line;
			while((line = in.readLine()) != null) {
				StringTokenizer st = new StringTokenizer(line, "=");
				String campo = st.nextToken();
				if(st.hasMoreTokens()) {
					String valore = st.nextToken();
					int numero=Integer.valueOf(valore);
					
					if (campo.startsWith("coloreSfondo")) sfondoCB.setSelectedIndex(numero);
					if (campo.startsWith("rpmMax")) massimoRpmStrada=numero;
					if (campo.startsWith("rpmMin")) minimoRpmStrada=numero;
					if (campo.startsWith("tipoVel")) indicePosizioneVelStrada=numero;
					if (campo.startsWith("unitaVel")) 
					{
						if (numero==0) bottoneKm.setSelected(true);
						else bottoneMph.setSelected(true);
					}
					if (campo.startsWith("visualItem_area1")) indiciPosizioniSelezionateStrada[0]=numero;
					if (campo.startsWith("visualItem_area2")) indiciPosizioniSelezionateStrada[1]=numero;
					if (campo.startsWith("visualItem_area3")) indiciPosizioniSelezionateStrada[2]=numero;
					if (campo.startsWith("visualItem_area4")) indiciPosizioniSelezionateStrada[3]=numero;
				}
			}
			in.close();
		} catch(Exception ex) {
			ex.printStackTrace();
			try {
				if (in != null) in.close();
			} catch (IOException e2) {
				e2.printStackTrace();
			}
		}
		return;
	}

    // Loads the default channel ranges, alarm thresholds and gear data for the given model
    public void caricaSettaggio(int moto)
    {
        // The motoCB handler calls this right after ripristinaFabbrica, so every value a case does
        // not set keeps its factory default. Cases overwrite ranges and names of some analog slots
        // and the fuel and oil alarm directions and thresholds (slots 20 and 21), and for some
        // codes the gear data. Codes without a case keep the factory values.
        switch(moto)
        {
            case 14:
            case 22:    valoriMinimiCanali[0]=0.0f;
                        valoriMassimiCanali[0]=804.0f;
                        nomeCanali[0]="TPS";
                        valoriMinimiCanali[7]=0.0f;
                        valoriMassimiCanali[7]=14614.0f;
                        nomeCanali[7]="TC";
                        indiceVersoAllarme[20]=1;
                        indiceVersoAllarme[21]=1;
                        sogliaAllarme[20]=412.0f;
                        sogliaAllarme[21]=372.0f;
                        break;
            case 47:
            case 21:    valoriMinimiCanali[0]=-18.74f;
                        valoriMassimiCanali[0]=118.2f;
                        nomeCanali[0]="TPS";
                        valoriMinimiCanali[6]=-18.74f;
                        valoriMassimiCanali[6]=118.2f;
                        nomeCanali[6]="RealTPS";
                        valoriMinimiCanali[7]=0.0f;
                        valoriMassimiCanali[7]=1023.0f;
                        nomeCanali[7]="TC WHEELIE";
                        indiceVersoAllarme[20]=1;
                        indiceVersoAllarme[21]=1;
                        sogliaAllarme[20]=412.0f;
                        sogliaAllarme[21]=372.0f;
                        break;
            case 17:
            case 18:    valoriMinimiCanali[0]=0.0f;
                        valoriMassimiCanali[0]=512.0f;
                        nomeCanali[0]="TPS";
                        indiceVersoAllarme[20]=1;
                        sogliaAllarme[20]=112.0f;
                        indiceVersoAllarme[21]=2;
                        sogliaAllarme[21]=16.0f;
                        break;
            case 40:
                        valoriMinimiCanali[0]=0.0f;
                        valoriMassimiCanali[0]=401.0f;
                        nomeCanali[0]="TPS";
                        indiceVersoAllarme[20]=1;
                        sogliaAllarme[20]=400.0f;
                        indiceVersoAllarme[21]=1;
                        sogliaAllarme[21]=400.0f;
                        break;
            case 44:
            case 45:    valoriMinimiCanali[0]=0.0f;
                        valoriMassimiCanali[0]=147.0f;
                        nomeCanali[0]="TPS";
                        valoriMinimiCanali[6]=0.0f;
                        valoriMassimiCanali[6]=147.0f;
                        nomeCanali[6]="APS";
                        valoriMinimiCanali[7]=0.0f;
                        valoriMassimiCanali[7]=1023.0f;
                        nomeCanali[7]="TC";
                        // Index 1 shows 2 teeth for both sprocket and crown, written as 2 and 2.
                        pignone1=1;
                        corona1=1;
                        indiceVersoAllarme[20]=1;
                        indiceVersoAllarme[21]=1;
                        sogliaAllarme[20]=430.0f;
                        sogliaAllarme[21]=372.0f;
                        pignone2=1;
                        corona2=1;
                        break;
            case 38:
            case 39:    valoriMinimiCanali[0]=0.0f;
                        valoriMassimiCanali[0]=512.0f;
                        nomeCanali[0]="TPS";
                        valoriMinimiCanali[7]=0.0f;
                        valoriMassimiCanali[7]=512.0f;
                        nomeCanali[7]="TC";
                        indiceVersoAllarme[20]=2;
                        sogliaAllarme[20]=512.0f;
                        indiceVersoAllarme[21]=2;
                        sogliaAllarme[21]=512.0f;
                        break;
            case 19:
            case 15:
            case 20:
            case 16:    valoriMinimiCanali[0]=0.0f;
                        valoriMassimiCanali[0]=400.0f;
                        nomeCanali[0]="TPS";
                        valoriMinimiCanali[7]=0.0f;
                        valoriMassimiCanali[7]=100.0f;
                        nomeCanali[7]="DtcTOT";
                        // Within this shared case, code 20 leaves slot 6 at its factory range, and
                        // only code 19 also configures slots 1 and 2.
                        if (moto!=20)
                        {
                            valoriMinimiCanali[6]=0.0f;
                            valoriMassimiCanali[6]=100.0f;
                            nomeCanali[6]="DtcSPN";
                        }
                        if (moto==19)
                        {
                            valoriMinimiCanali[1]=0.0f;
                            valoriMassimiCanali[1]=204.6f;
                            nomeCanali[1]=Language.string("Forcella");
                            valoriMinimiCanali[2]=0.0f;
                            valoriMassimiCanali[2]=84.4f;
                            nomeCanali[2]=Language.string("Mono");
                        }
                        indiceVersoAllarme[20]=1;
                        sogliaAllarme[20]=4.0f;
                        indiceVersoAllarme[21]=1;
                        sogliaAllarme[21]=96.0f;
                        pignone1=1;
                        corona1=1;
                        pignone2=1;
                        corona2=1;
                        break;
            case 46:    valoriMinimiCanali[0]=0.0f;
                        valoriMassimiCanali[0]=102.3f;
                        nomeCanali[0]="TPS";
                        valoriMinimiCanali[1]=0.0f;
                        valoriMassimiCanali[1]=16.368f;
                        nomeCanali[1]="Fuel P";
                        valoriMinimiCanali[2]=0.0f;
                        valoriMassimiCanali[2]=16.368f;
                        nomeCanali[2]="Boost";
                        valoriMinimiCanali[3]=0.0f;
                        valoriMassimiCanali[3]=818.4f;
                        nomeCanali[3]="Oil Temp";
                        valoriMinimiCanali[4]=1.0f;
                        valoriMassimiCanali[4]=2047.0f;
                        nomeCanali[4]="Lambda";
                        valoriMinimiCanali[5]=1.0f;
                        valoriMassimiCanali[5]=2047.0f;
                        nomeCanali[5]="Lambda2";
                        valoriMinimiCanali[6]=-102.3f;
                        valoriMassimiCanali[6]=102.3f;
                        nomeCanali[6]="Slip";
                        valoriMinimiCanali[7]=0.0f;
                        valoriMassimiCanali[7]=16.368f;
                        nomeCanali[7]="Oil P";
                        // This case changes only the oil alarm (21) and leaves the fuel alarm at
                        // its factory settings.
                        indiceVersoAllarme[21]=1;
                        sogliaAllarme[21]=513.0f;
                        pignone1=1;
                        corona1=1;
                        pignone2=1;
                        corona2=1;
                        break;
            case 37:    valoriMinimiCanali[0]=0.0f;
                        valoriMassimiCanali[0]=102.3f;
                        nomeCanali[0]="TPS";
                        valoriMinimiCanali[1]=0.0f;
                        valoriMassimiCanali[1]=150.0f;
                        nomeCanali[1]=Language.string("Forcella");
                        valoriMinimiCanali[2]=0.0f;
                        valoriMassimiCanali[2]=75.0f;
                        nomeCanali[2]=Language.string("Mono");
                        valoriMinimiCanali[3]=0.0f;
                        valoriMassimiCanali[3]=1023.0f;
                        nomeCanali[3]=Language.string("Freno");
                        valoriMinimiCanali[4]=0.0f;
                        valoriMassimiCanali[4]=2.046f;
                        nomeCanali[4]="Lambda";
                        valoriMinimiCanali[5]=-5.0f;
                        valoriMassimiCanali[5]=1018.0f;
                        nomeCanali[5]="TC Trim";
                        valoriMinimiCanali[6]=0.0f;
                        valoriMassimiCanali[6]=102.3f;
                        nomeCanali[6]="Slip";
                        valoriMinimiCanali[7]=0.0f;
                        valoriMassimiCanali[7]=401.17645f;
                        nomeCanali[7]="TC CUT";
                        indiceVersoAllarme[21]=1;
                        sogliaAllarme[21]=513.0f;
                        pignone1=1;
                        corona1=1;
                        pignone2=1;
                        corona2=1;
                        break;
            case 43:    valoriMinimiCanali[0]=0.0f;
                        valoriMassimiCanali[0]=100.0f;
                        nomeCanali[0]="TPS";
                        valoriMinimiCanali[7]=0.0f;
                        valoriMassimiCanali[7]=400.0f;
                        nomeCanali[7]="TC";
                        indiceVersoAllarme[20]=1;
                        sogliaAllarme[20]=4.0f;
                        indiceVersoAllarme[21]=2;
                        sogliaAllarme[21]=96.0f;
                        pignone1=1;
                        corona1=1;
                        pignone2=1;
                        corona2=1;
                        break;
            case 36:    valoriMinimiCanali[0]=0.0f;
                        valoriMassimiCanali[0]=512.0f;
                        nomeCanali[0]="TPS";
                        valoriMinimiCanali[3]=0.0f;
                        valoriMassimiCanali[3]=1023.0f;
                        nomeCanali[3]="Oil T";
                        valoriMinimiCanali[4]=0.0f;
                        valoriMassimiCanali[4]=63.93f;
                        nomeCanali[4]="Oil P";
                        valoriMinimiCanali[5]=0.0f;
                        valoriMassimiCanali[5]=7.992f;
                        nomeCanali[5]="Lambda";
                        break;
            case 49:    valoriMinimiCanali[0]=0.0f;
                        valoriMassimiCanali[0]=102.3f;
                        nomeCanali[0]="TPS";
                        valoriMinimiCanali[2]=0.0f;
                        valoriMassimiCanali[2]=5.0f;
                        nomeCanali[2]="E VALVE";
                        valoriMinimiCanali[3]=0.0f;
                        valoriMassimiCanali[3]=50.0f;
                        nomeCanali[3]="DETO 1";
                        valoriMinimiCanali[4]=0.0f;
                        valoriMassimiCanali[4]=50.0f;
                        nomeCanali[4]="DETO 2";
                        valoriMinimiCanali[5]=0.0f;
                        valoriMassimiCanali[5]=50.0f;
                        nomeCanali[5]="DETO 3";
                        valoriMinimiCanali[6]=0.0f;
                        valoriMassimiCanali[6]=50.0f;
                        nomeCanali[6]="DETO 4";
                        valoriMinimiCanali[7]=0.0f;
                        valoriMassimiCanali[7]=10.23f;
                        nomeCanali[7]="FUEL P";
                        indiceVersoAllarme[20]=2;
                        sogliaAllarme[20]=1024.0f;
                        indiceVersoAllarme[21]=1;
                        sogliaAllarme[21]=256.0f;
                        pignone1=1;
                        corona1=1;
                        pignone2=1;
                        corona2=1;
                        break;
            case 41:    valoriMinimiCanali[0]=0.0f;
                        valoriMassimiCanali[0]=1023.0f;
                        nomeCanali[0]="TPS";
                        indiceVersoAllarme[21]=2;
                        sogliaAllarme[21]=16.0f;
                        pignone1=1;
                        corona1=1;
                        circonferenza1=1950;
                        break;
            case 29:    valoriMinimiCanali[0]=0.0f;
                        valoriMassimiCanali[0]=1023.0f;
                        nomeCanali[0]="TPS";
                        valoriMinimiCanali[7]=0.0f;
                        valoriMassimiCanali[7]=1023.0f;
                        nomeCanali[7]="RBW";
                        indiceVersoAllarme[20]=1;
                        indiceVersoAllarme[21]=1;
                        sogliaAllarme[20]=350.0f;
                        sogliaAllarme[21]=372.0f;
                        pignone1=1;
                        corona1=1;
                        pignone2=1;
                        corona2=1;
                        break;
            case 23:
            case 24:    indiceVersoAllarme[20]=2;
                        sogliaAllarme[20]=49.0f;
                        indiceVersoAllarme[21]=1;
                        sogliaAllarme[21]=500.0f;
                        // impulsiRpm 1 and impulsi1 4 are written as 2 and 5 pulses.
                        impulsiRpm=1;
                        impulsi1=4;
                        // Double literals replace the Float placeholders; saveConversionFile
                        // prints either kind through toString.
                        primaTF.setValue(83.6081);
                        secondaTF.setValue(77.9579);
                        terzaTF.setValue(69.6878);
                        quartaTF.setValue(60.1048);
                        quintaTF.setValue(51.2568);
                        sestaTF.setValue(41.7721);
                        pignone1=17;
                        corona1=43;
                        break;
            case 25:
            case 26:    indiceVersoAllarme[20]=2;
                        sogliaAllarme[20]=49.0f;
                        indiceVersoAllarme[21]=1;
                        sogliaAllarme[21]=500.0f;
                        impulsiRpm=1;
                        impulsi1=4;
                        primaTF.setValue(77.8688);
                        secondaTF.setValue(72.8517);
                        terzaTF.setValue(65.9875);
                        quartaTF.setValue(57.7913);
                        quintaTF.setValue(48.1701);
                        sestaTF.setValue(38.6221);
                        pignone1=17;
                        corona1=43;
                        break;
            case 27:
            case 28:    indiceVersoAllarme[20]=2;
                        sogliaAllarme[20]=24.0f;
                        indiceVersoAllarme[21]=1;
                        sogliaAllarme[21]=500.0f;
                        impulsiRpm=1;
                        impulsi1=4;
                        primaTF.setValue(65.8641);
                        secondaTF.setValue(60.3091);
                        terzaTF.setValue(53.2772);
                        quartaTF.setValue(46.1798);
                        quintaTF.setValue(38.5851);
                        sestaTF.setValue(30.0826);
                        pignone1=15;
                        corona1=45;
                        break;
            case 30:    indiceVersoAllarme[20]=1;
                        sogliaAllarme[20]=400.0f;
                        indiceVersoAllarme[21]=1;
                        sogliaAllarme[21]=513.0f;
                        // impulsiRpm 2 and impulsi1 32 are written as 3 and 33 pulses.
                        impulsiRpm=2;
                        impulsi1=32;
                        primaTF.setValue(84.4293);
                        secondaTF.setValue(79.4178);
                        terzaTF.setValue(72.1336);
                        quartaTF.setValue(64.1697);
                        quintaTF.setValue(54.1524);
                        sestaTF.setValue(42.0818);
                        pignone1=16;
                        corona1=45;
                        break;
            case 31:    indiceVersoAllarme[20]=1;
                        sogliaAllarme[20]=350.0f;
                        indiceVersoAllarme[21]=1;
                        sogliaAllarme[21]=500.0f;
                        impulsiRpm=2;
                        impulsi1=8;
                        primaTF.setValue(64.783);
                        secondaTF.setValue(59.247);
                        terzaTF.setValue(52.5941);
                        quartaTF.setValue(45.5463);
                        quintaTF.setValue(38.261);
                        sestaTF.setValue(31.026);
                        pignone1=16;
                        corona1=43;
                        break;
            case 32:    indiceVersoAllarme[20]=1;
                        sogliaAllarme[20]=350.0f;
                        indiceVersoAllarme[21]=1;
                        sogliaAllarme[21]=500.0f;
                        impulsiRpm=2;
                        impulsi1=24;
                        primaTF.setValue(95.2669);
                        secondaTF.setValue(88.6331);
                        terzaTF.setValue(80.0654);
                        quartaTF.setValue(71.4693);
                        quintaTF.setValue(60.5466);
                        sestaTF.setValue(47.7666);
                        pignone1=16;
                        corona1=43;
                        break;
            case 33:    indiceVersoAllarme[20]=1;
                        sogliaAllarme[20]=400.0f;
                        indiceVersoAllarme[21]=1;
                        sogliaAllarme[21]=160.0f;
                        impulsiRpm=2;
                        impulsi1=20;
                        primaTF.setValue(77.2156);
                        secondaTF.setValue(69.0919);
                        terzaTF.setValue(61.4488);
                        quartaTF.setValue(53.2569);
                        quintaTF.setValue(44.3867);
                        sestaTF.setValue(34.3408);
                        pignone1=15;
                        corona1=46;
                        break;
            case 34:    indiceVersoAllarme[20]=1;
                        sogliaAllarme[20]=1100.0f;
                        indiceVersoAllarme[21]=1;
                        sogliaAllarme[21]=513.0f;
                        impulsiRpm=2;
                        impulsi1=22;
                        primaTF.setValue(71.2172);
                        secondaTF.setValue(65.9435);
                        terzaTF.setValue(59.5782);
                        quartaTF.setValue(51.5981);
                        quintaTF.setValue(42.9769);
                        sestaTF.setValue(31.1749);
                        pignone1=16;
                        corona1=45;
                        break;
            case 35:    indiceVersoAllarme[20]=1;
                        sogliaAllarme[20]=400.0f;
                        indiceVersoAllarme[21]=1;
                        sogliaAllarme[21]=160.0f;
                        impulsiRpm=2;
                        impulsi1=33;
                        primaTF.setValue(83.6081);
                        secondaTF.setValue(77.9579);
                        terzaTF.setValue(69.6878);
                        quartaTF.setValue(60.1048);
                        quintaTF.setValue(51.2568);
                        sestaTF.setValue(41.7721);
                        pignone1=17;
                        corona1=45;
                        break;
        }
    }
	
	public void actionPerformed (ActionEvent e )
	{
		// Branches are separate ifs keyed on the event source, so the area and key combos each
		// pass two of them. For the background, lite mode refuses indices 4 and 5 and falls back
		// to 0. The preview card is then reached by first() plus one next() per index, so index 3
		// shows the fourth card.
		if (e.getSource().equals(sfondoCB))
		{
			if(lite.isSelected()){
				if(sfondoCB.getSelectedIndex()>3){
					JOptionPane.showMessageDialog(this, Language.string("Sfondo non selezionabile per i Chrome Lite"), Language.string("ATTENZIONE"), JOptionPane.ERROR_MESSAGE);
					sfondoCB.setSelectedIndex(0);
				}
			}
			switch(sfondoCB.getSelectedIndex())
			{
			case 0: centerCL.first(cards); break;
			case 1: centerCL.first(cards); centerCL.next(cards); break;
			case 2: centerCL.first(cards); centerCL.next(cards); centerCL.next(cards); break;
			case 3: centerCL.first(cards); centerCL.next(cards); centerCL.next(cards); centerCL.next(cards); break;
			case 4: centerCL.first(cards); centerCL.next(cards); centerCL.next(cards); centerCL.next(cards); centerCL.next(cards); break;
			case 5: centerCL.first(cards); centerCL.next(cards); centerCL.next(cards); centerCL.next(cards); centerCL.next(cards); centerCL.next(cards); break;
			}
		}
		// The alarm selector refuses reserved alarms for some model codes: alarm 0 for a long list
		// of codes, alarms 8 and 9 for a shorter one, and alarm 8 for code 44. A refused choice
		// moves to alarm 1, and n follows it.
		if (e.getSource().equals(allarmeCB))
		{
			int n = allarmeCB.getSelectedIndex();
			int tipoMoto = getTipoMoto(motoCB.getSelectedIndex());
			//controllo motCB e eventualmente allarmeCB
			if(n==0&&(tipoMoto==14||tipoMoto==22||tipoMoto==15||tipoMoto==16||tipoMoto==17||tipoMoto==18||tipoMoto==29||tipoMoto==36||tipoMoto==38||tipoMoto==39||tipoMoto==40||tipoMoto==37||tipoMoto==46||tipoMoto==44||tipoMoto==45||tipoMoto==41||tipoMoto==47||tipoMoto==49)){
				JOptionPane.showMessageDialog(this, Language.string("Allarme riservato gia configurato in questo tipo di moto"), Language.string("ATTENZIONE"), JOptionPane.ERROR_MESSAGE);
				allarmeCB.setSelectedIndex(1);
				n=1;
			}
			if((n==8||n==9)&&(tipoMoto==16||tipoMoto==20||tipoMoto==19||tipoMoto==43||tipoMoto==40)){
				JOptionPane.showMessageDialog(this, Language.string("Allarme riservato gia configurato in questo tipo di moto"), Language.string("ATTENZIONE"), JOptionPane.ERROR_MESSAGE);
				allarmeCB.setSelectedIndex(1);
				n=1;
			}
			if((n==8)&&(tipoMoto==44||tipoMoto==44)){
				JOptionPane.showMessageDialog(this, Language.string("Allarme riservato gia configurato in questo tipo di moto"), Language.string("ATTENZIONE"), JOptionPane.ERROR_MESSAGE);
				allarmeCB.setSelectedIndex(1);
				n=1;
			}
	
			// Numbered alarms show their own card by stepping from the first; named alarms 20 to
			// 23 share the last one.
			if (n<20)
			{
				alarmCL.first(alarmCards);
				for(int i=0;i<n;i++) alarmCL.next(alarmCards);
			}
			else{
				alarmCL.last(alarmCards);
			}
			// Order matters: the widgets still show the previous alarm, so they are saved into
			// that slot before the previous index moves and aggiornaCampi loads the new one.
			salvaValoriAllarmiCorrenti(indicePrecedenteAllarmi);
			indicePrecedenteAllarmi=allarmeCB.getSelectedIndex();
			aggiornaCampi();
		}
		if (e.getSource().equals(versoAllarmeCB))
		{
			int n = allarmeCB.getSelectedIndex();
			// Fuel and oil alarms (20 and 21) accept only the below and above directions; off and
			// the last mode fall back to below.
			if((n==20||n==21)&&(versoAllarmeCB.getSelectedIndex()==0||versoAllarmeCB.getSelectedIndex()==3)){
				JOptionPane.showMessageDialog(this, Language.string("Opzione non disponibile per questo allarme"), Language.string("ATTENZIONE"), JOptionPane.ERROR_MESSAGE);
				versoAllarmeCB.setSelectedIndex(1);
			}
		}
		if (e.getSource().equals(internaCB))
		{
			// Choosing the internal lambda first flushes the input slots on screen so their edits
			// survive. It then fixes slot 4 (Analog5) to an 8 to 22 range before aggiornaCampi
			// reloads the widgets.
			if (internaCB.getSelectedIndex()==1){
				salvaValoriIngressiCorrenti(canaleAnalogicoCB.getSelectedIndex(), canaleDigitaleCB.getSelectedIndex());
				valoriMinimiCanali[4]=8.0f;
				valoriMassimiCanali[4]=22.0f;
				nomeCanali[4]=Language.string("Lambda Int.");
			}
			aggiornaCampi();
		}
		if (e.getSource().equals(bottonePista)||e.getSource().equals(bottoneStrada))
		{
			// The mode has changed only if the selection differs from pistaPrecedente; clicking
			// the button already selected passes false and saves into the current mode.
			// pistaPrecedente is updated before aggiornaCampi shows the new side.
			salvaValoriVisualizzazioneCorrenti(indicePrecedenteDecimali, bottonePista.isSelected() != pistaPrecedente);
			pistaPrecedente = bottonePista.isSelected();
			aggiornaCampi();
		}
		if (e.getSource().equals(posizioneUnoCB))
		{
			if(lite.isSelected()){
				// In lite mode, area indices above 26 (the two external inputs at 27 and 28) fall
				// back to 0. The check is skipped while aggiornaNomiCanali rebuilds the lists.
				if(posizioneUnoCB.getSelectedIndex()>26&!aggiornamentoNomiInCorso){
					JOptionPane.showMessageDialog(this, Language.string("Canali non visualizzabili con i Chrome Lite"), Language.string("ATTENZIONE"), JOptionPane.ERROR_MESSAGE);
					posizioneUnoCB.setSelectedIndex(0);
				}
			}
		}
		if (e.getSource().equals(posizioneDueCB))
		{
			if(lite.isSelected()){
				if(posizioneDueCB.getSelectedIndex()>26&!aggiornamentoNomiInCorso){
					JOptionPane.showMessageDialog(this, Language.string("Canali non visualizzabili con i Chrome Lite"), Language.string("ATTENZIONE"), JOptionPane.ERROR_MESSAGE);
					posizioneDueCB.setSelectedIndex(0);
				}
			}
			// Areas two to four cannot show index 24 (Temperatura); only area one can.
			if(posizioneDueCB.getSelectedIndex()==24&!aggiornamentoNomiInCorso){
				JOptionPane.showMessageDialog(this, Language.string("La temperatura non è visualizzabile in questo campo"), Language.string("ATTENZIONE"), JOptionPane.ERROR_MESSAGE);
				posizioneDueCB.setSelectedIndex(0);
			}
		}
		if (e.getSource().equals(posizioneTreCB))
		{
			if(lite.isSelected()){
				if(posizioneTreCB.getSelectedIndex()>26&!aggiornamentoNomiInCorso){
					JOptionPane.showMessageDialog(this, Language.string("Canali non visualizzabili con i Chrome Lite"), Language.string("ATTENZIONE"), JOptionPane.ERROR_MESSAGE);
					posizioneTreCB.setSelectedIndex(0);
				}
			}
			if(posizioneTreCB.getSelectedIndex()==24&!aggiornamentoNomiInCorso){
				JOptionPane.showMessageDialog(this, Language.string("La temperatura non è visualizzabile in questo campo"), Language.string("ATTENZIONE"), JOptionPane.ERROR_MESSAGE);
				posizioneTreCB.setSelectedIndex(0);
			}
		}
		if (e.getSource().equals(posizioneQuattroCB))
		{
			if(lite.isSelected()){
				if(posizioneQuattroCB.getSelectedIndex()>26&!aggiornamentoNomiInCorso){
					JOptionPane.showMessageDialog(this, Language.string("Canali non visualizzabili con i Chrome Lite"), Language.string("ATTENZIONE"), JOptionPane.ERROR_MESSAGE);
					posizioneQuattroCB.setSelectedIndex(0);
				}
			}
			if(posizioneQuattroCB.getSelectedIndex()==24&!aggiornamentoNomiInCorso){
				JOptionPane.showMessageDialog(this, Language.string("La temperatura non è visualizzabile in questo campo"), Language.string("ATTENZIONE"), JOptionPane.ERROR_MESSAGE);
				posizioneQuattroCB.setSelectedIndex(0);
			}
		}
		if (e.getSource().equals(posizioneQuattroCB)||(e.getSource().equals(posizioneTreCB))||
				(e.getSource().equals(posizioneDueCB))||(e.getSource().equals(posizioneUnoCB)))
		{
			// Index 25 (Temp. Aria) is allowed only for the listed model codes, and 26 (Angolo)
			// only for a shorter list; otherwise the combo falls back to 0.
			int posizione = ((JComboBox)e.getSource()).getSelectedIndex();
			int tipoMoto = getTipoMoto(motoCB.getSelectedIndex());
	
			if(!aggiornamentoNomiInCorso&&posizione==25&&tipoMoto!=14&&tipoMoto!=22&&tipoMoto!=15&&tipoMoto!=36&&tipoMoto!=20&&tipoMoto!=19&&
					tipoMoto!=43&&tipoMoto!=16&&tipoMoto!=17&&tipoMoto!=18&&tipoMoto!=29&&tipoMoto!=38&&tipoMoto!=39&&tipoMoto!=44&&tipoMoto!=45&&tipoMoto!=47&&tipoMoto!=49){
				JOptionPane.showMessageDialog(this, Language.string("Funzione non disponibile per questo tipo di moto"), Language.string("ATTENZIONE"), JOptionPane.ERROR_MESSAGE);
				((JComboBox)e.getSource()).setSelectedIndex(0);
			}
			if(!aggiornamentoNomiInCorso&&posizione==26&&tipoMoto!=15&&tipoMoto!=20&&tipoMoto!=19&&tipoMoto!=16&&tipoMoto!=43){
				JOptionPane.showMessageDialog(this, Language.string("Funzione non disponibile per questo tipo di moto2"), Language.string("ATTENZIONE"), JOptionPane.ERROR_MESSAGE);
				((JComboBox)e.getSource()).setSelectedIndex(0);
			}
		}
	
		if (e.getSource().equals(upLungoCB))
		{
			if(lite.isSelected()){
				// Index 9, the video key function, is refused in lite mode.
				if(upLungoCB.getSelectedIndex()==9){
					JOptionPane.showMessageDialog(this, Language.string("Funzione non disponibile sui Chrome Lite"), Language.string("ATTENZIONE"), JOptionPane.ERROR_MESSAGE);
					upLungoCB.setSelectedIndex(0);
				}
			}
		}
		if (e.getSource().equals(upCortoCB))
		{
			if(lite.isSelected()){
				if(upCortoCB.getSelectedIndex()==9){
					JOptionPane.showMessageDialog(this, Language.string("Funzione non disponibile sui Chrome Lite"), Language.string("ATTENZIONE"), JOptionPane.ERROR_MESSAGE);
					upCortoCB.setSelectedIndex(0);
				}
			}
		}
		if (e.getSource().equals(dnLungoCB))
		{
			if(lite.isSelected()){
				if(dnLungoCB.getSelectedIndex()==9){
					JOptionPane.showMessageDialog(this, Language.string("Funzione non disponibile sui Chrome Lite"), Language.string("ATTENZIONE"), JOptionPane.ERROR_MESSAGE);
					dnLungoCB.setSelectedIndex(0);
				}
			}
		}
	
		if (e.getSource().equals(dnLungoCB)||(e.getSource().equals(upCortoCB))||
				(e.getSource().equals(upLungoCB)))
		{
			// Key function 4 (Diagnosi) is allowed only for the listed model codes.
			int posizione =((JComboBox)e.getSource()).getSelectedIndex();
			int tipoMoto = getTipoMoto(motoCB.getSelectedIndex());
			if(posizione==4&&tipoMoto!=22&&tipoMoto!=14&&tipoMoto!=17&&tipoMoto!=18&&tipoMoto!=19&&tipoMoto!=38&&tipoMoto!=39&&tipoMoto!=29&&tipoMoto!=44&&tipoMoto!=45){
				JOptionPane.showMessageDialog(this, Language.string("Funzione non disponibile per questo tipo di moto"), Language.string("ATTENZIONE"), JOptionPane.ERROR_MESSAGE);
				((JComboBox)e.getSource()).setSelectedIndex(0);
			}
		}
	
		if (e.getSource().equals(motoCB))
		{
			// A user choice first restores factory values, which also sets motoCB to 0, so the
			// chosen index is put back right after. During resets and imports, ripristinoInCorso
			// skips both this and the defaults loading below.
			int n = motoCB.getSelectedIndex();
			if(!ripristinoInCorso){
				ripristinaFabbrica();
				motoCB.setSelectedIndex(n);
			}
			// Gear ratio fields are editable only for model codes outside this list; for listed
			// codes they are disabled and keep their current values.
			int tipoMoto = getTipoMoto(motoCB.getSelectedIndex());
			// bloccato il range
			if(tipoMoto!=14&&tipoMoto!=15&&tipoMoto!=16&&tipoMoto!=19&&tipoMoto!=20&&tipoMoto!=21&&tipoMoto!=22&&tipoMoto!=29&&
					tipoMoto!=36&&tipoMoto!=37&&tipoMoto!=38&&tipoMoto!=39&&tipoMoto!=40&&tipoMoto!=42&&tipoMoto!=43&&tipoMoto!=44&&tipoMoto!=45&&tipoMoto!=46&&tipoMoto!=47&&tipoMoto!=49&&
					tipoMoto!=48	){
				primaTF.setEnabled(true);
				secondaTF.setEnabled(true);
				terzaTF.setEnabled(true);
				quartaTF.setEnabled(true);
				quintaTF.setEnabled(true);
				sestaTF.setEnabled(true);
			}else{
				primaTF.setEnabled(false);
				secondaTF.setEnabled(false);
				terzaTF.setEnabled(false);
				quartaTF.setEnabled(false);
				quintaTF.setEnabled(false);
				sestaTF.setEnabled(false);
			}
			// cambio il testo contatore a seconda della moto
			String testo;
			// The counter entry at index 10 of the area lists is relabelled per model. Removing
			// and then inserting at 10 keeps all stored area indices valid.
			if(tipoMoto==15||tipoMoto==16||tipoMoto==20||tipoMoto==19||tipoMoto==43){
				testo="S1000RR ODO :";
			} else if(tipoMoto==38||tipoMoto==39){
				testo="Ducati ODO :";
			}else if (tipoMoto==14||tipoMoto==22){
				testo="Consumo Benzina :";
			}else {
				testo=Language.string("Counter A");	
			}
			posizioneUnoCB.removeItemAt(10);
			posizioneUnoCB.insertItemAt(testo, 10);
			posizioneDueCB.removeItemAt(10);
			posizioneDueCB.insertItemAt(testo, 10);
			posizioneTreCB.removeItemAt(10);
			posizioneTreCB.insertItemAt(testo, 10);
			posizioneQuattroCB.removeItemAt(10);
			posizioneQuattroCB.insertItemAt(testo, 10);
			
			// Model defaults load only on a user choice, after the reset. The widgets and the
			// input names in every list are then refreshed.
			if(!ripristinoInCorso){
				caricaSettaggio(tipoMoto);
				aggiornaCampi();
				aggiornaNomiCanali();
			}
		}
		if (e.getSource().equals(lite))
		{
			// Switching to lite restores factory values before disabling features, so a lite
			// configuration starts from defaults; plus below only re-enables the widgets.
			ripristinaFabbrica();
			setChromeLite(true);
			aggiornaCampi();
		}
		if (e.getSource().equals(plus))
		{
			setChromeLite(false);
		}
		if (e.getSource().equals(analogicoCB))
		{
			// Changing the analog input on the display tab saves the decimals into the previous
			// slot. false means the mode did not change, so the rpm range and areas are also saved
			// into the current mode.
			salvaValoriVisualizzazioneCorrenti(indicePrecedenteDecimali, false);
			indicePrecedenteDecimali = analogicoCB.getSelectedIndex();			
			aggiornaCampi();
		}
		if (e.getSource().equals(canaleAnalogicoCB))
		{
			// Both previous indices are passed, so the analog and the digital slot on screen are
			// saved before either selection is tracked. aggiornaNomiCanali then spreads a possibly
			// edited name to every list.
			salvaValoriIngressiCorrenti(indiceAnalogicoPrecedente, indiceDigitalePrecedente);
			indiceAnalogicoPrecedente = canaleAnalogicoCB.getSelectedIndex();
			aggiornaCampi();
			aggiornaNomiCanali();
		}
		if (e.getSource().equals(canaleDigitaleCB))
		{
			salvaValoriIngressiCorrenti(indiceAnalogicoPrecedente, indiceDigitalePrecedente);
			indiceDigitalePrecedente = canaleDigitaleCB.getSelectedIndex();
			aggiornaCampi();
		}
		if (e.getSource().equals(configuraB))
		{
			// showConfirmDialog returns -1 when the dialog is closed and 1 for No; only Yes (0)
			// continues.
			int configura = JOptionPane.showConfirmDialog(this, Language.string("Configurare i led bianchi come RPM?"), Language.string("ATTENZIONE"), 
					JOptionPane.YES_NO_OPTION);
			if (configura == -1||configura==1) return;
			configuraRPM();
			aggiornaCampi();
		}
		if (e.getSource().equals(ripristinaB))
		{
			int resultSovrascrivo= JOptionPane.showConfirmDialog (this,
					Language.string("Confermi il ripristino alle condizioni di fabbrica?"),Language.string("ATTENZIONE"),
					JOptionPane.YES_NO_OPTION);
			if (resultSovrascrivo == -1||resultSovrascrivo==1) return;
			// Marks the counters for zeroing at the next export and drops lines kept from an
			// imported conversion file.
			cancellaContatori = true;
			ripristinaFabbrica();
			aggiornaCampi();
			frasiNonUtilizzate.removeAllElements();
		}
		if (e.getSource().equals(riceviWifiB))
		{
	
			// Receive needs the main frame's Wifi window open and a device connected; either
			// failure shows a message and returns without touching the settings.
			if (!DanasDataStructure.getInstance().getMainFrame().isWifiOpen())
			{
				JOptionPane.showMessageDialog(this, Language.string("Impossibile trasmettere: finestra download wifi chiusa"), 
						Language.string("ATTENZIONE"),JOptionPane.ERROR_MESSAGE);
				return;			
			}
			if (!DanasDataStructure.getInstance().getMainFrame().getWifiDialog().isConnesso())
			{
				JOptionPane.showMessageDialog(this, Language.string("Impossibile trasmettere: nessun Chrome attualmente connesso"), 
						Language.string("ATTENZIONE"),JOptionPane.ERROR_MESSAGE);
			return;
			}
			salvataggioFallito=false;
			// pulisco vector files ricevuti
			frasiNonUtilizzate.removeAllElements();
			WifiDialog wifi = DanasDataStructure.getInstance().getMainFrame().getWifiDialog();
			Vector<String> settaggiRicevuti = new Vector<String>();
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			// An empty result is reported as a failure after the loop.
			settaggiRicevuti = wifi.riceviSettaggi();
			if (settaggiRicevuti.size() == 0)
			{
				salvataggioFallito =true;
			}
			// Blocks the copy-back methods while the parsers set widgets whose events would
			// otherwise save stale screen values over the arrays.
			importazioneInCorso=true;
			for (int i=0; i<settaggiRicevuti.size();i++)
			{
				// Each string is routed by its header and handled in arrival order. This matters
				// for the temperature threshold, which reads the unit radio that the visual
				// strings set.
				if(settaggiRicevuti.get(i).startsWith("OptionWifiSettings")) importaOpzioniWifi(settaggiRicevuti.get(i));
				if(settaggiRicevuti.get(i).startsWith("AcquisitionWifiSettings")) importaAcquisizioniWifi(settaggiRicevuti.get(i));
				if(settaggiRicevuti.get(i).startsWith("AlarmWifiSettings")) importaAllarmiWifi(settaggiRicevuti.get(i));
				if(settaggiRicevuti.get(i).startsWith("VisualStradaWifiSettings")) importaVisualStradaWifi(settaggiRicevuti.get(i));
				if(settaggiRicevuti.get(i).startsWith("VisualPistaWifiSettings")) importaVisualPistaWifi(settaggiRicevuti.get(i));
				if(settaggiRicevuti.get(i).startsWith("ConversionWifiSettings")) importaConversionWifi(settaggiRicevuti.get(i));
			}
	
			// Names are refreshed first so the lists carry the received names, then the widgets
			// show the selected slots; the import flag is cleared only afterwards.
			aggiornaNomiCanali();
			aggiornaCampi();
			importazioneInCorso=false;
			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			if (salvataggioFallito)
			{
				JOptionPane.showMessageDialog(this,  Language.string("Ricezione non riuscita completamente"), Language.string("ATTENZIONE"),JOptionPane.ERROR_MESSAGE);
			}
			else
			{
				JOptionPane.showMessageDialog(this, Language.string("Ricezione completata"),Language.string("INFO"),JOptionPane.INFORMATION_MESSAGE);
			}
		}
		if (e.getSource().equals(trasmettiWifiB))
		{
			// Flushes all three slot groups and validates before checking the connection; a failed
			// check returns with nothing sent.
			salvaValoriAllarmiCorrenti(indicePrecedenteAllarmi);
			salvaValoriVisualizzazioneCorrenti(indicePrecedenteDecimali,false);
			salvaValoriIngressiCorrenti(indiceAnalogicoPrecedente, indiceDigitalePrecedente);
			if (!controllaStringhe()) return;
			if (! controllaValori()) return;
			if (!DanasDataStructure.getInstance().getMainFrame().isWifiOpen())
			{
				JOptionPane.showMessageDialog(this, Language.string("Impossibile trasmettere: finestra download wifi chiusa"), 
						Language.string("ATTENZIONE"),JOptionPane.ERROR_MESSAGE);
				return;			
			}
			if (!DanasDataStructure.getInstance().getMainFrame().getWifiDialog().isConnesso())
			{
				JOptionPane.showMessageDialog(this, Language.string("Impossibile trasmettere: nessun Chrome attualmente connesso"), 
						Language.string("ATTENZIONE"),JOptionPane.ERROR_MESSAGE);
			return;
			}
			salvataggioFallito=false;
			WifiDialog wifi = DanasDataStructure.getInstance().getMainFrame().getWifiDialog();
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			// Six strings go out in this order, and each save call also writes a temp file.
			// Success needs both no write failure and the device's confirmation.
			wifi.inviaFrase(saveOpzioniFile(null,true));
			wifi.inviaFrase(saveVisualizzaFile(null,true,true));
			wifi.inviaFrase(saveVisualizzaFile(null,true,false));
			wifi.inviaFrase(saveAcquisitionFile(null,true));
			wifi.inviaFrase(saveAllarmiFile(null,true));
			wifi.inviaFrase(saveConversionFile(null,true));
			boolean res = wifi.richiediConfermaRicezione();
			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			if (!salvataggioFallito && res)
				JOptionPane.showMessageDialog(this, Language.string("Invio completato"), Language.string("INFO"),JOptionPane.INFORMATION_MESSAGE);
			else
				JOptionPane.showMessageDialog(this, Language.string("Invio non riuscito completamente"), 
						Language.string("ATTENZIONE"),JOptionPane.ERROR_MESSAGE);
		}
		if (e.getSource().equals(esciB))
		{
			// Closes without saving; values not exported or sent are lost with the dialog.
			dispose();
		}
		if (e.getSource().equals(defaultInputB))
		{
			// Without a default session nothing changes. Otherwise the names and ranges of all ten
			// analog inputs are copied from its analog settings, with names padded to 10
			// characters.
			if(DanasDataStructure.getInstance().getDefaultSession()==null) return;
			for (int i = 0; i < 10; i++)
			{
				nomeCanali[i] = getStringImportata(DanasDataStructure.getInstance().getDefaultSession().getSessionSettings().getAnalogSetting(i).getName());
				valoriMinimiCanali[i] = (float)DanasDataStructure.getInstance().getDefaultSession().getSessionSettings().getAnalogSetting(i).getMin();
				valoriMassimiCanali[i] = (float)DanasDataStructure.getInstance().getDefaultSession().getSessionSettings().getAnalogSetting(i).getMax();
			}
			aggiornaCampi();
		}
		if (e.getSource().equals(importaB))
		{
			// Import cancels any counter reset still pending from an earlier factory reset.
			cancellaContatori = false;
			JFileChooser fileChooser = new JFileChooser();
			fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			String s = DanasPreferences.getPrefDirectory("settingsdirectory");
			if (s != null) fileChooser.setCurrentDirectory(new File(s));
			int res = fileChooser.showOpenDialog(this);
			if (res == JFileChooser.APPROVE_OPTION)
			{
				DanasPreferences.setPrefDirectory("settingsdirectory",
						fileChooser.getCurrentDirectory().toString());
				//  Verifica dell'esistenza dei file
	
				frasiNonUtilizzate.removeAllElements();
				// Raised before any importer runs, so widget events do not copy stale screen
				// values back.
				importazioneInCorso=true;
				File f1 = new File(fileChooser.getSelectedFile().toString(),
						"opzioniSettings.cfg");
				File f2 = new File(fileChooser.getSelectedFile().toString(),
						"conversionSettings.cfg");
				File f3 = new File(fileChooser.getSelectedFile().toString(),
						"alarmSettings.cfg");
				File f4 = new File(fileChooser.getSelectedFile().toString(),
						"acquisitionSettings.cfg");
				File f5 = new File(fileChooser.getSelectedFile().toString(),
						"visualSettingsPista.cfg");
				File f6 = new File(fileChooser.getSelectedFile().toString(),
						"visualSettingsStrada.cfg");
	
				// When all six files are present they are imported silently. Otherwise a warning
				// is shown and the same importers still run, each returning early when its file is
				// missing. The conversion file is read first.
				if (f1.exists() && f2.exists()  && f3.exists()  && f4.exists()  && f5.exists()  && f6.exists())
				{			
					importaConversion(fileChooser.getSelectedFile().toString());
					importaOpzioni(fileChooser.getSelectedFile().toString() );
					importaVisualizzazione(fileChooser.getSelectedFile().toString());
					importaAcquisizione(fileChooser.getSelectedFile().toString());
					importaAllarmi(fileChooser.getSelectedFile().toString());
				} else {
					JOptionPane.showMessageDialog(this, Language.string("La cartella non contiene tutti i settaggi"), 
							Language.string("ATTENZIONE"),JOptionPane.ERROR_MESSAGE);
					importaConversion(fileChooser.getSelectedFile().toString());
					importaOpzioni(fileChooser.getSelectedFile().toString() );
					importaVisualizzazione( fileChooser.getSelectedFile().toString());
					importaAcquisizione( fileChooser.getSelectedFile().toString());
					importaAllarmi( fileChooser.getSelectedFile().toString());
				}
			}
			// Runs even when the chooser was cancelled, in which case it only reloads the widgets
			// from the unchanged fields.
			aggiornaCampi();
			aggiornaNomiCanali();
			importazioneInCorso=false;
		}
	
		if (e.getSource().equals(esportaB))
		{
			// Same flush and validation as Wifi send, so an invalid range or name stops the export
			// before any folder is chosen.
			salvataggioFallito = false;
			salvaValoriAllarmiCorrenti(indicePrecedenteAllarmi);
			salvaValoriVisualizzazioneCorrenti(indicePrecedenteDecimali,false);
			salvaValoriIngressiCorrenti(indiceAnalogicoPrecedente, indiceDigitalePrecedente);
			if (!controllaStringhe()) return;
			if (! controllaValori()) return;
			JFileChooser fileChooser = new JFileChooser();
			fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			String s = DanasPreferences.getPrefDirectory("settingsdirectory");
			if (s != null) fileChooser.setCurrentDirectory(new File(s));
			int res = fileChooser.showSaveDialog(this);
			if (res == JFileChooser.APPROVE_OPTION)
			{
				DanasPreferences.setPrefDirectory("settingsdirectory",
						fileChooser.getCurrentDirectory().toString());
				// The presence of opzioniSettings.cfg stands for an existing configuration in the
				// folder; if it exists and is writable, the user is asked before overwriting.
				File f = new File(fileChooser.getSelectedFile().toString(),
						"opzioniSettings.cfg");
				if (!f.isAbsolute()) f = new File(f.getAbsolutePath());
				// controllo che la cartella esista e sia scrivibile altrimenti provo il parent
				if (f.exists() && f.canWrite() )
				{
					int resultSovrascrivo= JOptionPane.showConfirmDialog (this,
							Language.string("Sovrascrivere i file esistenti?"),Language.string("ATTENZIONE"),
							JOptionPane.YES_NO_OPTION);
					if (resultSovrascrivo == -1||resultSovrascrivo==1) return;
				}
				// Writing is refused when the file exists but is read-only, or when it is absent
				// and its folder is missing, not a directory or not writable. A writable existing
				// file, or an absent file in a writable folder, passes.
				if ( (f.exists()||(!f.getParentFile().exists())||(!f.getParentFile().isDirectory())||(!f.getParentFile().canWrite()) ) && (!(f.exists())||(!f.canWrite())))
				{	
					JOptionPane.showMessageDialog(this, Language.string("I file non possono essere scritti"), 
							Language.string("ATTENZIONE"),JOptionPane.ERROR_MESSAGE);
					return;
				}
				// altrimenti salvo i settaggi
				saveOpzioniFile(fileChooser.getSelectedFile().toString(),false);
				// With temporaneo false, this call writes both the pista and the strada file.
				saveVisualizzaFile(fileChooser.getSelectedFile().toString(),false,true);
				saveAcquisitionFile(fileChooser.getSelectedFile().toString(),false);
				// The counters are saved only after a factory reset; the flag is then cleared.
				if (cancellaContatori) saveContatoriFile(fileChooser.getSelectedFile().toString());
				cancellaContatori = false;
				saveAllarmiFile(fileChooser.getSelectedFile().toString(),false);
				saveConversionFile(fileChooser.getSelectedFile().toString(),false);
				if (salvataggioFallito)
				{
					JOptionPane.showMessageDialog(this, Language.string("Salvataggio non riuscito completamente"), Language.string("ATTENZIONE"),JOptionPane.ERROR_MESSAGE);
				}
				else
				{
					JOptionPane.showMessageDialog(this, Language.string("Esportazione completata"), Language.string("INFO"),JOptionPane.INFORMATION_MESSAGE);
				}
			}
		}
	}

    @Override
    public void stateChanged(ChangeEvent e) {
	// On each tab change the alarm, display and input slots shown on screen are flushed into their
	// arrays, so edits are kept before another tab is used. Text that does not parse makes the
	// copy-back throw.
	if (e.getSource().equals(tabbedPane))
	{
	    salvaValoriAllarmiCorrenti(indicePrecedenteAllarmi);
	    salvaValoriVisualizzazioneCorrenti(indicePrecedenteDecimali,false);
	    salvaValoriIngressiCorrenti(indiceAnalogicoPrecedente, indiceDigitalePrecedente);
	}

    }   
    
    
    //Used for testing
	public static void main(String[] args)
	{
		try
		{
			// Sets the Metal look and feel; any failure is ignored and the default stays.
			UIManager.setLookAndFeel("javax.swing.plaf.metal.MetalLookAndFeel");
		}
		catch (Exception e)
		{
		}
		// A null owner is accepted; since the dialog is modal, setVisible blocks until it is
		// closed.
		ChromeSettingsDialog test = new ChromeSettingsDialog(null);
		test.setVisible(true);
	}
}
