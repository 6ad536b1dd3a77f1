package i2m.onLine;

import i2m.DanasPreferences;
import i2m.DataStructure.danasDataStructure.DanasDataStructure;
import i2m.Language;
import i2m.wifi.WifiDialog;
import java.awt.CardLayout;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Vector;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFormattedTextField;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ChromeSettingsDialog extends JDialog implements ActionListener, ChangeListener {

	JButton importaB, esportaB, esciB, ripristinaB, configuraB, trasmettiWifiB, riceviWifiB, defaultInputB;
	JFormattedTextField primaTF, secondaTF, terzaTF,quartaTF,quintaTF,sestaTF;
	JComboBox sfondoCB,posizioneUnoCB, posizioneDueCB, posizioneTreCB, posizioneQuattroCB, upCortoCB, upLungoCB, dnLungoCB, analogicoCB, motoCB, allarmeCB, versoAllarmeCB, internaCB,canaleDigitaleCB,canaleAnalogicoCB;
	JRadioButton bottoneStrada,bottonePista, plus, lite;
	JTabbedPane tabbedPane;
	JPanel cards;
	JPanel alarmCards;
	CardLayout centerCL, alarmCL;
	String[] nomeCanali;
	Float[] valoriMinimiCanali;
	Float[] valoriMassimiCanali;
	int indicePrecedenteAllarmi, indicePrecedenteDecimali,indiceAnalogicoPrecedente,indiceDigitalePrecedente;
	private boolean ripristinoInCorso = false;
	// cancella i contatori nel salvataggio solo dopo aver scelto questa opzione col pulsante azzera
	private boolean cancellaContatori = false;
	Vector<String> frasiNonUtilizzate = new Vector<String>();
	// flag che segnala quando sto aggiornando i nomi in una conversione: i canali per moto non attivi possono essere scelti comunque
	boolean aggiornamentoNomiInCorso = false;
	boolean salvataggioFallito= false;
	// Indica che si sta importando la configurazione: deve saltare alcune fasi
	boolean importazioneInCorso =false;
	
	public void actionPerformed (ActionEvent e )
	{
		if (e.getSource().equals(sfondoCB))
		{
			if(lite.isSelected()){
				// Chrome Lite offers only backgrounds 0 to 3. An index above 3 is reset to 0
				// before the switch below, so the first card is shown.
				if(sfondoCB.getSelectedIndex()>3){
					JOptionPane.showMessageDialog(this, Language.string("Sfondo non selezionabile per i Chrome Lite"), Language.string("ATTENZIONE"), JOptionPane.ERROR_MESSAGE);
					sfondoCB.setSelectedIndex(0);
				}
			}
			// Each background index shows the card at the same position, reached by stepping from
			// the first card. This only holds if the cards were added in the same order as the
			// combo entries. Indices above 5 leave the current card unchanged.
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
			// Alarms 8 and 9 are already assigned on these bike types, so selecting them falls
			// back to alarm 1. n is updated too, so the card shown matches the forced selection.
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
	
			// Alarm indices below 20 map one-to-one onto the cards, reached by stepping forward n
			// times from the first card. Every index of 20 or more shares the last card.
			if (n<20)
			{
				alarmCL.first(alarmCards);
				for(int i=0;i<n;i++) alarmCL.next(alarmCards);
			}
			else{
				alarmCL.last(alarmCards);
			}
			// Order matters: the values on screen still belong to the previously selected alarm,
			// so they are stored under indicePrecedenteAllarmi before that index moves to the new
			// selection and aggiornaCampi reloads the fields.
			salvaValoriAllarmiCorrenti(indicePrecedenteAllarmi);
			indicePrecedenteAllarmi=allarmeCB.getSelectedIndex();
			aggiornaCampi();
		}
		if (e.getSource().equals(versoAllarmeCB))
		{
			int n = allarmeCB.getSelectedIndex();
			// Alarms 20 and 21, which use the shared last card, do not accept direction options 0
			// and 3; the choice is forced to option 1.
			if((n==20||n==21)&&(versoAllarmeCB.getSelectedIndex()==0||versoAllarmeCB.getSelectedIndex()==3)){
				JOptionPane.showMessageDialog(this, Language.string("Opzione non disponibile per questo allarme"), Language.string("ATTENZIONE"), JOptionPane.ERROR_MESSAGE);
				versoAllarmeCB.setSelectedIndex(1);
			}
		}
		if (e.getSource().equals(internaCB))
		{
			// Selecting internal lambda first saves the current inputs, then makes channel 4 the
			// internal lambda with a fixed 8 to 22 range. Saving first keeps the earlier user
			// values from overwriting this override.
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
			salvaValoriVisualizzazioneCorrenti(indicePrecedenteDecimali, true);
			aggiornaCampi();
		}
		if (e.getSource().equals(posizioneUnoCB))
		{
			if(lite.isSelected()){
				// While aggiornamentoNomiInCorso is set, channel names are being rewritten during
				// a conversion. The Lite limit (indices above 26) and the bike-type limits are
				// then skipped, so a stored selection is not reset to 0.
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
			// Index 24 (temperature) may only be shown in position one; positions two to four
			// reject it.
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
			int posizione = ((JComboBox)e.getSource()).getSelectedIndex();
			int tipoMoto = getTipoMoto(motoCB.getSelectedIndex());
	
			// Index 25 is allowed only on the bike types listed, and index 26 only on a smaller
			// set. A refused choice goes back to 0. The index is read into posizione before any
			// reset, so a second event fired by setSelectedIndex(0) sees 0 and passes.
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
			int posizione =((JComboBox)e.getSource()).getSelectedIndex();
			int tipoMoto = getTipoMoto(motoCB.getSelectedIndex());
			// Key function 4 is offered only on the listed bike types. It applies to the short-up,
			// long-up and long-down keys alike.
			if(posizione==4&&tipoMoto!=22&&tipoMoto!=14&&tipoMoto!=17&&tipoMoto!=18&&tipoMoto!=19&&tipoMoto!=38&&tipoMoto!=39&&tipoMoto!=29&&tipoMoto!=44&&tipoMoto!=45){
				JOptionPane.showMessageDialog(this, Language.string("Funzione non disponibile per questo tipo di moto"), Language.string("ATTENZIONE"), JOptionPane.ERROR_MESSAGE);
				((JComboBox)e.getSource()).setSelectedIndex(0);
			}
		}
	
		if (e.getSource().equals(motoCB))
		{
			int n = motoCB.getSelectedIndex();
			// Changing bike type resets to factory values, and that reset can change motoCB
			// itself, so the chosen index is read first and set again afterwards.
			// ripristinoInCorso stops this from running again while a reset is already driving the
			// combo.
			if(!ripristinoInCorso){
				ripristinaFabbrica();
				motoCB.setSelectedIndex(n);
			}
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
			if(tipoMoto==15||tipoMoto==16||tipoMoto==20||tipoMoto==19||tipoMoto==43){
				testo="S1000RR ODO :";
			} else if(tipoMoto==38||tipoMoto==39){
				testo="Ducati ODO :";
			}else if (tipoMoto==14||tipoMoto==22){
				testo="Consumo Benzina :";
			}else {
				testo=Language.string("Counter A");	
			}
			// Entry 10 of the four position combos is the counter label, and its text depends on
			// the bike type. It is replaced by remove-then-insert at the same index, so the other
			// entries keep their indices. Any check on fixed indices (24, 25, 26) relies on this.
			posizioneUnoCB.removeItemAt(10);
			posizioneUnoCB.insertItemAt(testo, 10);
			posizioneDueCB.removeItemAt(10);
			posizioneDueCB.insertItemAt(testo, 10);
			posizioneTreCB.removeItemAt(10);
			posizioneTreCB.insertItemAt(testo, 10);
			posizioneQuattroCB.removeItemAt(10);
			posizioneQuattroCB.insertItemAt(testo, 10);
			
			// Skipped during a factory reset; otherwise the bike's preset is loaded, then the
			// fields and channel names are refreshed.
			if(!ripristinoInCorso){
				caricaSettaggio(tipoMoto);
				aggiornaCampi();
				aggiornaNomiCanali();
			}
		}
		if (e.getSource().equals(lite))
		{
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
			salvaValoriVisualizzazioneCorrenti(indicePrecedenteDecimali, false);
			// Same save-then-advance pattern as the alarms: the decimals shown still belong to
			// indicePrecedenteDecimali until this assignment.
			indicePrecedenteDecimali = analogicoCB.getSelectedIndex();			
			aggiornaCampi();
		}
		if (e.getSource().equals(canaleAnalogicoCB))
		{
			// Both previous indices are passed because one call saves the analog and the digital
			// input panels together; only the analog index moves here, the digital one stays.
			salvaValoriIngressiCorrenti(indiceAnalogicoPrecedente, indiceDigitalePrecedente);
			indiceAnalogicoPrecedente = canaleAnalogicoCB.getSelectedIndex();
			aggiornaCampi();
			aggiornaNomiCanali();
		}
		if (e.getSource().equals(canaleDigitaleCB))
		{
			// Mirror of the analog case: saves both panels, then advances only the digital index.
			salvaValoriIngressiCorrenti(indiceAnalogicoPrecedente, indiceDigitalePrecedente);
			indiceDigitalePrecedente = canaleDigitaleCB.getSelectedIndex();
			aggiornaCampi();
		}
		if (e.getSource().equals(configuraB))
		{
			int configura = JOptionPane.showConfirmDialog(this, Language.string("Configurare i led bianchi come RPM?"), Language.string("ATTENZIONE"), 
					JOptionPane.YES_NO_OPTION);
			// showConfirmDialog returns -1 when the dialog is closed and 1 for NO; both cancel.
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
			// Set only by an explicit factory reset, so a later export can also reset the
			// counters. frasiNonUtilizzate is emptied so lines left over from earlier imports are
			// dropped.
			cancellaContatori = true;
			ripristinaFabbrica();
			aggiornaCampi();
			frasiNonUtilizzate.removeAllElements();
		}
		if (e.getSource().equals(riceviWifiB))
		{
	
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
			// An empty reply counts as a failed receive, but the import still runs so that names
			// and fields are refreshed. importazioneInCorso stays true while the dispatch runs, so
			// the import methods can skip the steps they skip during an import.
			settaggiRicevuti = wifi.riceviSettaggi();
			if (settaggiRicevuti.size() == 0)
			{
				salvataggioFallito =true;
			}
			importazioneInCorso=true;
			// Each received line is routed by its prefix; a line matching no prefix is ignored.
			for (int i=0; i<settaggiRicevuti.size();i++)
			{
				if(settaggiRicevuti.get(i).startsWith("OptionWifiSettings")) importaOpzioniWifi(settaggiRicevuti.get(i));
				if(settaggiRicevuti.get(i).startsWith("AcquisitionWifiSettings")) importaAcquisizioniWifi(settaggiRicevuti.get(i));
				if(settaggiRicevuti.get(i).startsWith("AlarmWifiSettings")) importaAllarmiWifi(settaggiRicevuti.get(i));
				if(settaggiRicevuti.get(i).startsWith("VisualStradaWifiSettings")) importaVisualStradaWifi(settaggiRicevuti.get(i));
				if(settaggiRicevuti.get(i).startsWith("VisualPistaWifiSettings")) importaVisualPistaWifi(settaggiRicevuti.get(i));
				if(settaggiRicevuti.get(i).startsWith("ConversionWifiSettings")) importaConversionWifi(settaggiRicevuti.get(i));
			}
	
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
			// The panels shown are saved to the arrays before validation and sending, otherwise
			// the last unsaved edits would not be sent.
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
			// Six phrases go out in a fixed order: options, road display, track display,
			// acquisition, alarms, conversion. Success needs both the device's confirmation and no
			// failure set by the save methods while building them.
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
			dispose();
		}
		if (e.getSource().equals(defaultInputB))
		{
			if(DanasDataStructure.getInstance().getDefaultSession()==null) return;
			// Only analog channels 0 to 9 are copied from the default session's settings. With no
			// default session, nothing changes.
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
	
				// When files are missing the user is warned, but the same import still runs, so
				// whatever files exist are loaded. Conversion is imported first, before the other
				// settings.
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
			// Runs even when the chooser is cancelled, so the flag is always cleared.
			aggiornaCampi();
			aggiornaNomiCanali();
			importazioneInCorso=false;
		}
	
		if (e.getSource().equals(esportaB))
		{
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
				File f = new File(fileChooser.getSelectedFile().toString(),
						"opzioniSettings.cfg");
				// The export needs an absolute path so that getParentFile below is not null.
				if (!f.isAbsolute()) f = new File(f.getAbsolutePath());
				// controllo che la cartella esista e sia scrivibile altrimenti provo il parent
				if (f.exists() && f.canWrite() )
				{
					int resultSovrascrivo= JOptionPane.showConfirmDialog (this,
							Language.string("Sovrascrivere i file esistenti?"),Language.string("ATTENZIONE"),
							JOptionPane.YES_NO_OPTION);
					if (resultSovrascrivo == -1||resultSovrascrivo==1) return;
				}
				// Aborts unless opzioniSettings.cfg can be written: either it already exists and
				// is writable, or it is missing and its folder exists, is a directory and is
				// writable.
				if ( (f.exists()||(!f.getParentFile().exists())||(!f.getParentFile().isDirectory())||(!f.getParentFile().canWrite()) ) && (!(f.exists())||(!f.canWrite())))
				{	
					JOptionPane.showMessageDialog(this, Language.string("I file non possono essere scritti"), 
							Language.string("ATTENZIONE"),JOptionPane.ERROR_MESSAGE);
					return;
				}
				// altrimenti salvo i settaggi
				saveOpzioniFile(fileChooser.getSelectedFile().toString(),false);
				saveVisualizzaFile(fileChooser.getSelectedFile().toString(),false,true);
				saveAcquisitionFile(fileChooser.getSelectedFile().toString(),false);
				// The flag is cleared right before it is tested, so saveContatoriFile is not
				// reached from here.
				cancellaContatori = false;
				if (cancellaContatori) saveContatoriFile(fileChooser.getSelectedFile().toString());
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

    /**
     * Saves the values of the alarm, display-decimals and input sub-panels into their backing
     * arrays on every tab switch, so edits made on a tab are not lost when that tab's combo boxes
     * are later reused for another index.
     */
    @Override
    public void stateChanged(ChangeEvent e) {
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
			UIManager.setLookAndFeel("javax.swing.plaf.metal.MetalLookAndFeel");
		}
		catch (Exception e)
		{
		}
		ChromeSettingsDialog test = new ChromeSettingsDialog(null);
		test.setVisible(true);
	}
}
