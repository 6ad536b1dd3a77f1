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

public class ChromeSettingsDialog extends JDialog implements ActionListener, ChangeListener
{

	private static final long serialVersionUID = 1L;

	JButton importaB, esportaB, esciB, ripristinaB, configuraB, trasmettiWifiB, riceviWifiB, defaultInputB;

	JFormattedTextField minimoRpmTF, massimoRpmTF, sogliaAllarmeTF, primaTF, secondaTF, terzaTF, quartaTF, quintaTF, sestaTF, nomeTF, minimoTF,
			massimoTF, circonferenzaTF, prefisso, rete, password, mac;

	JComboBox sfondoCB, posizioneUnoCB, posizioneDueCB, posizioneTreCB, posizioneQuattroCB, upCortoCB, upLungoCB, dnLungoCB, analogicoCB, decimaliCB,
			velMinCB, canaleStartCB, frequenzaCB, qualitaCB, attivaWifiCB, attivaGoproCB, linguaCB, standCB, fusoCB, luminositaCB, motoCB, rilevamentoCB,
			allarmeCB, versoAllarmeCB, lampeggioAllarmeCB, canaleAllarmeCB, carburazioneCB, tpsCB, lambdaCB, internaCB, canaleDigitaleCB,
			canaleAnalogicoCB, pignoneCB, coronaCB, impulsiCB;

	JRadioButton bottoneStrada, bottonePista, bottoneVel, bottoneGPS, bottoneTemp, bottoneKm, bottoneMph, plus, lite, acquisizioneON, acquisizioneOFF,
			videoON, videoOFF, wifiON, wifiOFF, goproON, goproOFF, carburazioneON, carburazioneOFF, potenzaAlta, potenzaBassa, potenzaMedia, lampeggioON,
			lampeggioOFF, singoloON, singoloOFF, fuorigiriON, fuorigiriOFF, specchiataON, specchiataOFF;

	JTabbedPane tabbedPane;

	JPanel pannelloPrincipale;

	JPanel cards;

	JPanel alarmCards;

	JLabel ChromeLabel;

	CardLayout centerCL, alarmCL;

	String[] nomeCanali;

	Float[] valoriMinimiCanali, valoriMassimiCanali;

	int[] indiciPosizioniSelezionatePista, indiciPosizioniSelezionateStrada;

	int minimoRpmStrada, massimoRpmStrada, minimoRpmPista, massimoRpmPista, indicePosizioneVelStrada, indicePosizioneVelPista;

	int[] indicedecimali;

	int pignone1, pignone2, corona1, corona2, circonferenza1, circonferenza2, impulsi1, impulsi2, impulsiRpm;

	int[] indiceCanaleAllarme, indiceVersoAllarme;

	float[] sogliaAllarme;

	int[] lampeggioAllarme;

	int indicePrecedenteAllarmi, indicePrecedenteDecimali, indiceAnalogicoPrecedente, indiceDigitalePrecedente;

	Frame padre;

	/**
	 * Permitted characters for names; the second set also excludes the space.
	 */
	String caratteriValidi = "qwertyuiopasdfghjklzxcvbnm QWERTYUIOPASDFGHJKLZXCVBNM1234567890";
	String caratteriValidiNoSpazio = "qwertyuiopasdfghjklzxcvbnmQWERTYUIOPASDFGHJKLZXCVBNM1234567890";

	/**
	 * Motorcycle selections start at 8 and are expected to follow the order of motoCB.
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

	private boolean ripristinoInCorso = false;
	private boolean cancellaContatori = false;

	Vector<String> frasiNonUtilizzate = new Vector<String>();

	boolean aggiornamentoNomiInCorso = false;
	boolean salvataggioFallito = false;
	boolean importazioneInCorso = false;



	public ChromeSettingsDialog(Frame owner)
	{


		// The dialog is modal, so the owner frame is blocked until it is disposed.
		super(owner, Language.string("Configurazione settings Chrome"), true);
		JPanel pannelloPrincipale = new JPanel(new BorderLayout());
		setContentPane(pannelloPrincipale);

		tabbedPane = new JTabbedPane();

	
		tabbedPane.addTab(Language.string("Visualizzazione"), costruisciPanelVisuzlizza());
		tabbedPane.addTab(Language.string("Acquisizione dati"), costruisciPanelAcquisizione());
		tabbedPane.addTab(Language.string("Ingressi"), costruisciPanelIngressi());
		tabbedPane.addTab(Language.string("Allarmi"), costruisciPanelAllarmi());
		tabbedPane.addTab(Language.string("Opzioni"), costruisciPanelOpzioni());
		tabbedPane.addChangeListener(this);

		pannelloPrincipale.add(costruisciPannelloBottoni(), BorderLayout.SOUTH);
		pannelloPrincipale.add(tabbedPane, BorderLayout.CENTER);

		// Order matters: the panels must create the widgets before the arrays are sized, the
		// defaults need both, and aggiornaCampi then copies the defaults into the widgets.
		inizializzaVariabili();
		ripristinaFabbrica();
		aggiornaCampi();

		pack();
		setResizable(false);
		// Applied after pack() so this fixed size replaces the packed size.
		setSize(new Dimension(520, 720));
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

		padre = owner;
	}



	public void ripristinaFabbrica()
	{


		// Raised so listeners fired by the setSelectedIndex calls below skip
		// salvaValoriAllarmiCorrenti; it must be cleared at the end, or later alarm edits are
		// never stored.
		ripristinoInCorso = true;



		linguaCB.setSelectedIndex(0);
		standCB.setSelectedIndex(0);
		fusoCB.setSelectedIndex(13);
		luminositaCB.setSelectedIndex(10);
		motoCB.setSelectedIndex(0);

		rilevamentoCB.setSelectedIndex(0);
		potenzaAlta.setSelected(true);
		singoloOFF.setSelected(true);
		fuorigiriOFF.setSelected(false);

		// Arrays are indexed by allarmeCB position and need at least 24 entries;
		// inizializzaVariabili must size them before this runs.
		for (int i = 0; i < 20; i++)
		{
			indiceCanaleAllarme[i] = 0;
			indiceVersoAllarme[i] = 0;
			sogliaAllarme[i] = 1000f;
			lampeggioAllarme[i] = 0;
		}

		// The four last alarms get defaults of their own: direction 1 and threshold 1023, then 22
		// and 23 are overridden below with 110 and 12.5.
		for (int i = 20; i < 24; i++)
		{
			indiceCanaleAllarme[i] = 0;
			indiceVersoAllarme[i] = 1;
			sogliaAllarme[i] = 1023f;
			lampeggioAllarme[i] = 0;
		}

		indiceVersoAllarme[22] = 2;

		sogliaAllarme[22] = 110f;
		sogliaAllarme[23] = 12.5f;

		bottonePista.setSelected(true);
		bottoneKm.setSelected(true);

		indicePosizioneVelPista = 1;
		indicePosizioneVelStrada = 1;

		minimoRpmStrada = 0;
		massimoRpmStrada = 15000;
		minimoRpmPista = 0;
		massimoRpmPista = 15000;

		sfondoCB.setSelectedIndex(0);

		indiciPosizioniSelezionatePista[0] = 24;
		indiciPosizioniSelezionateStrada[0] = 24;
		indiciPosizioniSelezionatePista[1] = 21;
		indiciPosizioniSelezionateStrada[1] = 21;
		indiciPosizioniSelezionatePista[2] = 0;
		indiciPosizioniSelezionateStrada[2] = 0;
		indiciPosizioniSelezionatePista[3] = 10;
		indiciPosizioniSelezionateStrada[3] = 10;

		for (int i = 0; i < 10; i++)
			indicedecimali[i] = 4;


		acquisizioneOFF.setSelected(true);
		frequenzaCB.setSelectedIndex(3);
		velMinCB.setSelectedIndex(2);
		canaleStartCB.setSelectedIndex(1);
		prefisso.setValue(getStringImportata("I2M"));
		videoOFF.setSelected(true);
		qualitaCB.setSelectedIndex(1);
		specchiataOFF.setSelected(true);
		wifiOFF.setSelected(true);
		rete.setValue("   ");
		password.setValue("    ");
		goproOFF.setSelected(true);
		mac.setValue("XXXXXXXXXXXX");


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

		for (int i = 0; i < 10; i++)
		{
			// Channels 1 to 8 are named Analog1 to Analog8; the last two are renamed EXT1 and EXT2
			// just below.
			nomeCanali[i] = getStringImportata("Analog" + (i + 1));
			valoriMinimiCanali[i] = 0f;
			valoriMassimiCanali[i] = 1023f;
		}

		nomeCanali[8] = getStringImportata("EXT1");
		nomeCanali[9] = getStringImportata("EXT2");

		pignone1 = 15;
		pignone2 = 0;
		corona1 = 44;
		corona2 = 0;
		circonferenza1 = 1950;
		circonferenza2 = 1980;
		impulsi1 = 3;
		impulsi2 = 0;

		impulsiRpm = 1;

		// Selecting the alarm last means any listener reaction finds the arrays already holding
		// their defaults.
		allarmeCB.setSelectedIndex(1);

		ripristinoInCorso = false;

	}



	/**
	 * Copies the stored values for the alarm, mode, analog channel and digital input currently
	 * selected into the widgets; the opposite of the salva methods.
	 */
	public void aggiornaCampi()
	{


		canaleAllarmeCB.setSelectedIndex(indiceCanaleAllarme[allarmeCB.getSelectedIndex()]);
		versoAllarmeCB.setSelectedIndex(indiceVersoAllarme[allarmeCB.getSelectedIndex()]);
		sogliaAllarmeTF.setValue(sogliaAllarme[allarmeCB.getSelectedIndex()]);

		// Alarms 22 and 23 have a fixed direction, set in ripristinaFabbrica to 2 and 1, so the
		// direction selector is locked for them.
		if (allarmeCB.getSelectedIndex() > 21)
		{
			versoAllarmeCB.setEnabled(false);
		}
		else
		{
			versoAllarmeCB.setEnabled(true);
		}

		// Alarms 20 to 23 keep channel 0, so the channel selector is locked from index 20 up.
		if (allarmeCB.getSelectedIndex() > 19)
		{
			canaleAllarmeCB.setEnabled(false);
		}
		else
		{
			canaleAllarmeCB.setEnabled(true);
		}

		if (lampeggioAllarme[allarmeCB.getSelectedIndex()] == 1)
			lampeggioON.setSelected(true);
		else
			lampeggioOFF.setSelected(true);

		// Vel is selected first as the fallback; GPS or Temp then replaces it only when the stored
		// index is 0 or 2, so any other index shows Vel.
		bottoneVel.setSelected(true);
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

		// The decimals array is indexed by analogicoCB and the channel arrays by
		// canaleAnalogicoCB; both combos must stay within the 10 entries set in
		// ripristinaFabbrica.
		decimaliCB.setSelectedIndex(indicedecimali[analogicoCB.getSelectedIndex()]);

		nomeTF.setValue(nomeCanali[canaleAnalogicoCB.getSelectedIndex()]);
		minimoTF.setValue(valoriMinimiCanali[canaleAnalogicoCB.getSelectedIndex()]);
		massimoTF.setValue(valoriMassimiCanali[canaleAnalogicoCB.getSelectedIndex()]);




		// Index 0 is the rpm input, which has only a pulse count, so the gearing and circumference
		// fields are disabled and keep whatever they last showed.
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

		// Import and factory reset both drive the combo boxes programmatically, and their
		// listeners would otherwise copy half-updated widget contents back into the arrays,
		// overwriting the values just loaded.
		if(importazioneInCorso)
			return;
		
		if (ripristinoInCorso)
			return;

		indiceCanaleAllarme[indicePrecedente] = canaleAllarmeCB.getSelectedIndex();
		indiceVersoAllarme[indicePrecedente] = versoAllarmeCB.getSelectedIndex();
		System.out.println("verso precedente " + indicePrecedente + "=" + versoAllarmeCB.getSelectedIndex());

		// Float.valueOf throws NumberFormatException on empty or non-numeric text, and the
		// exception leaves the earlier fields already stored.
		sogliaAllarme[indicePrecedente] = Float.valueOf(sogliaAllarmeTF.getText());

		if (lampeggioON.isSelected())
			lampeggioAllarme[indicePrecedente] = 1;
		else
			lampeggioAllarme[indicePrecedente] = 0;

	}



	public void salvaValoriIngressiCorrenti(int indiceAnalogico, int indiceDigitale)
	{
		
		if(importazioneInCorso)
			return;

		
		switch (indiceDigitale)
		{
			case 0:
				impulsiRpm = impulsiCB.getSelectedIndex();
				break;

			case 1:
				impulsi1 = impulsiCB.getSelectedIndex();
				pignone1 = pignoneCB.getSelectedIndex();
				corona1 = coronaCB.getSelectedIndex();
				// Integer.valueOf throws on an empty or decimal entry such as "1950.5", leaving
				// impulsi1, pignone1 and corona1 already overwritten.
				circonferenza1 = Integer.valueOf(circonferenzaTF.getText());

				break;

			case 2:
				impulsi2 = impulsiCB.getSelectedIndex();
				pignone2 = pignoneCB.getSelectedIndex();
				corona2 = coronaCB.getSelectedIndex();
				circonferenza2 = Integer.valueOf(circonferenzaTF.getText());

				break;

		}



		// The analog fields are stored for every digital index, including one outside 0 to 2,
		// which the switch above ignores.
		nomeCanali[indiceAnalogico] = nomeTF.getText();
		valoriMinimiCanali[indiceAnalogico] = Float.valueOf(minimoTF.getText());
		valoriMassimiCanali[indiceAnalogico] = Float.valueOf(massimoTF.getText());
	}



	public void salvaValoriVisualizzazioneCorrenti(int indicePrecedente, boolean premutoPistaStrda)
	{

		// The pista/strada buttons have already toggled when this runs, so with premutoPistaStrda
		// true the newly selected button names the mode being left; otherwise the current
		// selection is inverted. When condizione is true the fields are stored as the pista
		// values.
		if(importazioneInCorso)
			return;
		
		boolean condizione = bottoneStrada.isSelected();
		if (!premutoPistaStrda)
			condizione = !condizione;

		if (condizione)
		{
			if (bottoneVel.isSelected())
				indicePosizioneVelPista = 1;
			if (bottoneGPS.isSelected())
				indicePosizioneVelPista = 0;
			if (bottoneTemp.isSelected())
				indicePosizioneVelPista = 2;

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

		indicedecimali[indicePrecedente] = decimaliCB.getSelectedIndex();
	}

}
