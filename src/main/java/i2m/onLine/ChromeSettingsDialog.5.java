package i2m.onLine;
import i2m.Language;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionListener;
import java.text.NumberFormat;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ChangeListener;

/**
 * Settings panel for the Chrome display: mode, speed source and unit, RPM range, background, four
 * display positions, button actions and decimals per analog channel. The dialog listens to its own
 * radio buttons and combo boxes.
 */
public class ChromeSettingsDialog extends JDialog implements ActionListener, ChangeListener {

	JFormattedTextField 
		minimoRpmTF, massimoRpmTF;
		
	JComboBox 
		sfondoCB, posizioneUnoCB, posizioneDueCB, posizioneTreCB, posizioneQuattroCB, upCortoCB,
		upLungoCB, dnLungoCB, analogicoCB, decimaliCB, canaleAllarmeCB, tpsCB, lambdaCB ;

	JRadioButton bottoneStrada, bottonePista, bottoneVel, bottoneGPS, bottoneTemp, bottoneKm, bottoneMph;

	JPanel pannelloPrincipale, cards;
	CardLayout centerCL;
	/**
	 * Custom channel names. aggiornaNomiCanali reads indices 0 to 9, so the array needs at least
	 * ten entries.
	 */
	String[] nomeCanali;
	/**
	 * Index in analogicoCB that the decimals setting last referred to. It is kept equal to
	 * analogicoCB's selection when the panel is built and after a rename.
	 */
	int indicePrecedenteDecimali;
	/**
	 * Raised while aggiornaNomiCanali rebuilds the combo items. Removing and inserting items fires
	 * selection events on those combos.
	 */
	boolean aggiornamentoNomiInCorso = false;
	
	/**
	 * Builds the panel and stores the controls in fields. It must run before aggiornaNomiCanali,
	 * which reads these combos.
	 */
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
		// Five rows to match the five labels added below. Labels and choices are paired row by
		// row, so both columns must be added in the same order.
		pannelloLabel.setLayout(new java.awt.GridLayout(5, 1, 0, 2));
		
		JPanel pannelloScelte = new JPanel();
		pannelloScelte.setLayout(new java.awt.GridLayout(5, 1, 0, 2));
		
		JPanel pannelloLabelPosizioni = new JPanel();
		// Four rows, one per display position.
		pannelloLabelPosizioni.setLayout(new java.awt.GridLayout(4, 1, 3, 3));
		
		JPanel pannelloSceltePosizioni = new JPanel();
		pannelloSceltePosizioni.setLayout(new java.awt.GridLayout(4, 1, 3, 3));
		
		JPanel pannelloLabelOpzioni = new JPanel();
		// Five rows, one per option label and combo.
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
		// Defaults: road mode, Vel1 as speed position and km/h as unit.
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

		// Locale.US with no grouping and no fraction keeps RPM as plain integers: 14000 shows as
		// "14000", not "14,000". At most five integer digits, so 99999 is the top value.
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
		
		// Default RPM range is 0 to 14000.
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

		// Indices 0..7 are the analog channels and 8..9 are Est-1 and Est-2. aggiornaNomiCanali
		// rewrites all ten by position.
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
		analogicoCB = new JComboBox<String>(analogiciList);
		analogicoCB.setSelectedIndex(0);
		// Matches the initial selection of analogicoCB.
		indicePrecedenteDecimali = 0;
		analogicoCB.setMaximumSize(new java.awt.Dimension(120, 20));
		analogicoCB.addActionListener(this);
		JLabel analogicoLabel = new JLabel(Language.string("Analogico in esame : "));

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

		// The images are loaded from the classpath and must be present under /pix.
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

		// Card order follows sfondoList, and the first card is shown by default to match sfondoCB
		// index 0.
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

	/**
	 * Replaces the analog and external channel labels in every combo with the names in nomeCanali,
	 * keeping each combo's length and selected index. tpsCB, lambdaCB and canaleAllarmeCB must
	 * already exist, and nomeCanali must hold at least ten names.
	 */
	private void aggiornaNomiCanali(){
		aggiornamentoNomiInCorso = true;
		
		// Selections are saved first because removing the selected item moves the selection. They
		// are restored by index once all labels are replaced.
		int s1 = posizioneUnoCB.getSelectedIndex();
		int s2 = posizioneDueCB.getSelectedIndex();
		int s3 = posizioneTreCB.getSelectedIndex();
		int s4 = posizioneQuattroCB.getSelectedIndex();
		int s5 = analogicoCB.getSelectedIndex();
		int s6 = tpsCB.getSelectedIndex();
		int s7 = lambdaCB.getSelectedIndex();
		int s8 = canaleAllarmeCB.getSelectedIndex();

		// Each slot is removed and refilled at the same index, so later indices never shift. In
		// the position combos, slot 13+i is Analog-(i+1). In analogicoCB, tpsCB, lambdaCB and
		// canaleAllarmeCB, slot i is the same channel.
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
		
		// Est1 sits at 27 in the position combos and at 8 in analogicoCB and lambdaCB. In
		// canaleAllarmeCB it sits at 13. tpsCB has no external slots replaced.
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
    	
		// Est2 follows one index after Est1 in each combo: 28, 9 and 14.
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

		// The lists keep their length, so the saved indices are still in range and point to the
		// same channels.
		posizioneUnoCB.setSelectedIndex(s1);
		posizioneDueCB.setSelectedIndex(s2);
		posizioneTreCB.setSelectedIndex(s3);
		posizioneQuattroCB.setSelectedIndex(s4);
		analogicoCB.setSelectedIndex(s5);
		tpsCB.setSelectedIndex(s6);
		lambdaCB.setSelectedIndex(s7);
		canaleAllarmeCB.setSelectedIndex(s8);
		
		// The decimals setting stays tied to the analog channel that is still selected.
		indicePrecedenteDecimali = s5;
		
		// Lowered only after the selections are restored, so the events fired during restore also
		// see the flag raised.
		aggiornamentoNomiInCorso = false;
	}
}
