package i2m;

import i2m.DataStructure.danasDataStructure.DanasDataStructure;
import i2m.DataStructure.danasUtils.MeasuresUtil;
import i2m.Dialog.GraficoXYDialog;
import i2m.Dialog.IstogrammaDialog;
import i2m.Dialog.OpenSessionDialog;
import i2m.grafico.ContenitoreGrafico;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.awt.event.KeyListener;
import java.awt.event.WindowListener;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.StringTokenizer;
import java.util.Vector;
import javax.media.ControllerListener;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.event.AncestorListener;
import javax.swing.event.ChangeListener;
import javax.swing.event.InternalFrameListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

public class MainFrame extends JFrame implements WindowListener, InternalFrameListener, ActionListener, ItemListener, KeyListener, ChangeListener, ControllerListener, AncestorListener, PropertyChangeListener {

	/**
	 * Base for the Opzioni menu actions. The name is stored under Action.NAME, which is the text a
	 * JMenuItem built from the action shows.
	 */
	abstract class MyItemAction extends AbstractAction {
		private static final long serialVersionUID = 1L;

		MyItemAction(final String name) {
			setName(name);
		}

		void setName(final String name) {
			putValue(Action.NAME, name);
		}
	}

	JButton singleB;
	JButton doubleB;
	JButton multiB;
	JButton oraB;

	public void impostaModo(final int modo) {
		// The TEMPO_SPAZIO flag is true for the "spazio" mode. salvaModo stores it as the negation
		// of tempoRbMenuItem, so the two methods must stay mirrored.
		if (DanasPreferences.getOpzioniGenerali(DanasPreferences.OpzioniGenerali.TEMPO_SPAZIO, modo)) {
			oraB.setBackground(new Color(0.72f, 0.81f, 0.89f, 1.0f));
			tempoRbMenuItem.setSelected(false);
			spazioRbMenuItem.setSelected(true);
		} else {
			tempoRbMenuItem.setSelected(true);
			spazioRbMenuItem.setSelected(false);
			oraB.setBackground(null);
		}
		// These three checks are independent, not else-if. If a stored mode has several flags set,
		// the last match wins (MULTI over DOUBLLE over SINGLE). If none is set, numeroGrafici and
		// the button colours keep their previous values.
		if (DanasPreferences.getOpzioniGenerali(DanasPreferences.OpzioniGenerali.SINGLE, modo)) {
			singleRbMenuItem.setSelected(true);
			singleB.setBackground(new Color(0.72f, 0.81f, 0.89f, 1.0f));
			doubleB.setBackground(null);
			multiB.setBackground(null);
			numeroGrafici = 1;
		}
		if (DanasPreferences.getOpzioniGenerali(DanasPreferences.OpzioniGenerali.DOUBLLE, modo)) {
			doubleRbMenuItem.setSelected(true);
			doubleB.setBackground(new Color(0.72f, 0.81f, 0.89f, 1.0f));
			singleB.setBackground(null);
			multiB.setBackground(null);
			numeroGrafici = 2;
		}
		if (DanasPreferences.getOpzioniGenerali(DanasPreferences.OpzioniGenerali.MULTI, modo)) {
			multiRbMenuItem.setSelected(true);
			multiB.setBackground(new Color(0.72f, 0.81f, 0.89f, 1.0f));
			doubleB.setBackground(null);
			singleB.setBackground(null);
			numeroGrafici = 3;
		}

		// Deferred to the event queue. When it runs it reads modoAttuale, not the modo argument,
		// so it uses whatever mode is current at that time.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// setModoVisibile is only applied after mostraDialogXy, so dialogXY is expected to
				// exist by then.
				if (DanasPreferences.getPrefXyVisibile(modoAttuale)) {
					cbMenuXY.setSelected(true);
					mostraDialogXy();
					dialogXY.setModoVisibile(DanasPreferences.getPrefModoXy(modoAttuale));
				} else {
					cbMenuXY.setSelected(false);
					mostraDialogXy();
				}
			}
		});

		// The simulation flag must be set before aggiornaCanaliMatematici and
		// controllaSpuntaCanaliSimulazioni, which run right after it and refresh the channels and
		// their checkmarks.
		DanasDataStructure.getInstance().setSimulazioneMarcieAttiva(DanasPreferences.getPreferenzaSimulazione(modo));
		aggiornaCanaliMatematici(false, false);
		controllaSpuntaCanaliSimulazioni();
		requestFocus();

	}


	private GraficoXYDialog dialogXY;

	private MyItemAction cancellaOpzioni;
	private MyItemAction setOffset;
	private MyItemAction importaPreferenze;
	private MyItemAction esportaPreferenze;
	JCheckBoxMenuItem cbMenuItemDefault;
	JCheckBoxMenuItem cbMenuItemAggiorna;
	JCheckBoxMenuItem cbMenuApriPrima;
	JCheckBoxMenuItem cbMenuApriUltima;
	JCheckBoxMenuItem cbMenuTastiUniti;
	JCheckBoxMenuItem cbMenuConfronto;
	JCheckBoxMenuItem cbAbilitaSplitAuto;
	JCheckBoxMenuItem cbMenuAbilitaSplit;
	JCheckBoxMenuItem cbMenuDebug;
	JCheckBoxMenuItem cbMenuGiriAutomatici;
	JCheckBoxMenuItem cbMenuItemChiudiGiro;
	JCheckBoxMenuItem cbMenuXY;
	JCheckBoxMenuItem cbALarmWater;
	JCheckBoxMenuItem cbAlarmBattery;

	JMenuItem resetMenuItem;

	JMenuItem salvaModoItem;
	JMenuItem duplicaModoItem;
	JMenuItem rinominaModoItem;
	JMenuItem azzeraPosizioniItem;

	JMenuItem applyAlarmItem;
	JMenuItem configureAlarmItem;
	JMenuItem alarm1Item;
	JMenuItem alarm2Item;
	JMenuItem mostraAllarmeItem;
	JMenuItem alarmAperturaItem;

	ContenitoreGrafico graficoTabbed;
	DanasDataStructure ds;

	JRadioButtonMenuItem singleRbMenuItem;
	JRadioButtonMenuItem doubleRbMenuItem;
	JRadioButtonMenuItem multiRbMenuItem;
	JRadioButtonMenuItem tempoRbMenuItem;
	JRadioButtonMenuItem spazioRbMenuItem;

	private OpenSessionDialog d = null;
	private int numeroGrafici = 1;

	public void setAbilitaCalcoloSplit(final boolean abilita) {
		cbMenuAbilitaSplit.setSelected(abilita);

	}


	public void aggiornaNomiAllarmi() {
		alarm1Item.setText(DanasPreferences.getPrefNomeAllarme(0));
		alarm2Item.setText(DanasPreferences.getPrefNomeAllarme(1));
	}


	public JMenu createAllarmiMenu() {
		JMenu menu = new JMenu(Language.string("Allarmi"));
		cbALarmWater = new JCheckBoxMenuItem(Language.string("Allarme acqua"));
		cbALarmWater.addItemListener(this);
		menu.add(cbALarmWater);
		cbAlarmBattery = new JCheckBoxMenuItem(Language.string("Allarme batteria"));
		cbAlarmBattery.addItemListener(this);
		menu.add(cbAlarmBattery);
		alarm1Item = new JCheckBoxMenuItem(DanasPreferences.getPrefNomeAllarme(0));
		alarm1Item.addItemListener(this);
		menu.add(alarm1Item);
		alarm2Item = new JCheckBoxMenuItem(DanasPreferences.getPrefNomeAllarme(1));
		alarm2Item.addItemListener(this);
		menu.add(alarm2Item);
		menu.addSeparator();
		alarmAperturaItem = new JCheckBoxMenuItem(Language.string("Esegui all'apertura"));
		alarmAperturaItem.addItemListener(this);
		menu.add(alarmAperturaItem);
		mostraAllarmeItem = new JCheckBoxMenuItem(Language.string("Mostra solo se fallito"));
		mostraAllarmeItem.addItemListener(this);
		menu.add(mostraAllarmeItem);
		menu.addSeparator();
		configureAlarmItem = new JMenuItem(Language.string("Configura allarmi"));
		configureAlarmItem.addActionListener(this);
		menu.add(configureAlarmItem);
		menu.addSeparator();
		applyAlarmItem = new JMenuItem(Language.string("Esegui test"));
		applyAlarmItem.addActionListener(this);
		menu.add(applyAlarmItem);

		return menu;
	}


	public JMenu createModeMenu() {
		JMenu menu = new JMenu(Language.string("Modi"));
		salvaModoItem = new JMenuItem(Language.string("Salva modo corrente"));
		salvaModoItem.addActionListener(this);
		menu.add(salvaModoItem);

		rinominaModoItem = new JMenuItem(Language.string("Rinomina modo corrente"));
		rinominaModoItem.addActionListener(this);
		menu.add(rinominaModoItem);

		duplicaModoItem = new JMenuItem(Language.string("Duplica modo corrente"));
		duplicaModoItem.addActionListener(this);
		menu.add(duplicaModoItem);

		menu.addSeparator();
		azzeraPosizioniItem  = new JMenuItem(Language.string("Azzera posizioni finestre"));
		azzeraPosizioniItem.addActionListener(this);
		menu.add(azzeraPosizioniItem);

		return menu;
	}

	/**
	 * Resets every stored window position to 0,0. Only the preferences change here; open windows
	 * are not moved by this method.
	 */
	public void azzeraPosizioni(){
		DanasPreferences.setPosizioneXXY(0);
		DanasPreferences.setPosizioneYXY(0);

		DanasPreferences.setPosizioneMappaX(0);
		DanasPreferences.setPosizioneMappaY(0);


		DanasPreferences.setPosizioneTabellaX(0);
		DanasPreferences.setPosizioneTabellaY(0);

		DanasPreferences.setPosizioneDettagliX(0);
		DanasPreferences.setPosizioneDettagliY(0);

		DanasPreferences.setPosizioneStechioX(0);
		DanasPreferences.setPosizioneStechioY(0);

		DanasPreferences.setPosizioneInfoX(0);
		DanasPreferences.setPosizioneInfoY(0);

		DanasPreferences.setPosizioneInfoSX(0);
		DanasPreferences.setPosizioneInfoSY(0);

		DanasPreferences.setPosizioneStatX(0);
		DanasPreferences.setPosizioneStatY(0);

		DanasPreferences.setPosizioneWifiX(0);
		DanasPreferences.setPosizioneWifiY(0);
	}


	private int modoAttuale = 1;

	private JComboBox comboMode;
	/**
	 * Writes the current UI state into the preference slot "modo". This is the inverse of
	 * impostaModo, so any option added there needs a matching write here.
	 */
	public void salvaModo(int modo) {
		System.out.println("Modo=" + modo);
		// Stored negated: true means "spazio" is selected, matching the check in impostaModo.
		DanasPreferences.setOpzioniGenerali(DanasPreferences.OpzioniGenerali.TEMPO_SPAZIO, modo, !tempoRbMenuItem.isSelected());
		DanasPreferences.setOpzioniGenerali(DanasPreferences.OpzioniGenerali.SINGLE, modo, singleRbMenuItem.isSelected());
		DanasPreferences.setOpzioniGenerali(DanasPreferences.OpzioniGenerali.DOUBLLE, modo, doubleRbMenuItem.isSelected());
		DanasPreferences.setOpzioniGenerali(DanasPreferences.OpzioniGenerali.MULTI, modo, multiRbMenuItem.isSelected());

		DanasPreferences.setMathName(modo, 1, ds.getMath1Name());
		DanasPreferences.setMathName(modo, 2, ds.getMath2Name());
		DanasPreferences.setPreferenzaSimulazione(DanasDataStructure.getInstance().getSimulazioneMarcieAttiva(),modo);

		if (cbMenuXY.isSelected()) {
			DanasPreferences.setPrefXyVisibile(true, modo);
			// The XY display mode is saved only while the XY item is checked. When it is
			// unchecked, the previously stored mode is left as it was.
			DanasPreferences.setPrefModoXy(dialogXY.getModoVisibile(), modo);
		} else {
			DanasPreferences.setPrefXyVisibile(false, modo);
		}

		graficoTabbed.salvaModo(modo);

		// The listener is detached while the combo is rebuilt, so the selection changes made by
		// aggiornaComboModo do not come back into this frame's actionPerformed. It is then
		// re-attached.
		comboMode.removeActionListener(this);
		aggiornaComboModo();
		comboMode.addActionListener(this);

		//salvo posizioni canali
		for (int i = 0; i < MeasuresUtil.getNumeroCurve(); i++) {
			// Saves each curve's row index for this mode, for i from 0 up to
			// MeasuresUtil.getNumeroCurve() - 1.
			DanasPreferences.setPrefPosizioneCanale(i, MeasuresUtil.getIndiceRiga(i), modo);
		}

		DanasPreferences.setRiassuntoIstogrammi(modo,getStringaDescrittivaIstogrammi());

	}

	/**
	 * Joins the descriptions of the visible histogram dialogs, each followed by ';'. For example,
	 * two visible dialogs giving "a" and "b" produce "a;b;". No visible dialogs produce "". Null
	 * and hidden entries are skipped.
	 */
	private String getStringaDescrittivaIstogrammi(){
		String s="";
		for(int i=0;i<elencoIstogrammi.size();i++){
			IstogrammaDialog d=elencoIstogrammi.get(i);
			if(d!=null && d.isVisible()){
				s+=d.getStringaDescrittiva()+";";
			}
		}
		System.out.println("isto:"+s);
		return s;
	}
	Vector<IstogrammaDialog> elencoIstogrammi=new Vector<IstogrammaDialog>();
	/**
	 * Rebuilds the histogram dialogs from a string made by getStringaDescrittivaIstogrammi. All
	 * existing histograms are closed first, so null or "" leaves none open.
	 */
	private void generaIstogrammi(String s){
		System.out.println("genero:"+s);
		try{
			chiudiTuttiIstogrammi();
			if(s==null)
				return;
			// StringTokenizer skips empty tokens, so the trailing ';' and any ";;" create no
			// dialog.
			StringTokenizer st=new StringTokenizer(s, ";");
			while(st.hasMoreTokens()){
				
				String t=st.nextToken();
				// Each dialog is shown and added to the list before its description is imported.
				// If an import throws, the dialogs already created stay open, and the rest of the
				// string is not processed.
				IstogrammaDialog d=new IstogrammaDialog(this);
				d.setVisible(true);
				elencoIstogrammi.add(d);
				d.importaStringaDescrittiva(t);
			}
		}catch (Exception e) {
			e.printStackTrace();
			System.out.println("Errore genera istogrammi");
		}
	}
	public JMenu createOpzioniMenu() {
		setOffset = new MyItemAction("Offset GPS...") {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(final ActionEvent e) {
				showOffsetDialog();
			}
		};

		

		cancellaOpzioni = new MyItemAction(Language.string("Cancella preferenze")) {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(final ActionEvent e) {
				final int res = JOptionPane.showConfirmDialog(null,
						Language.string("Tutte e preferenze verranno cancellate.Danas verrà chiuso. Proseguire?"), Language.string("Attenzione"), JOptionPane.YES_NO_OPTION);
				// -1 is JOptionPane.CLOSED_OPTION, so closing the window counts as "no". Only YES
				// erases the preferences and ends the process.
				if (res == -1 || res == JOptionPane.NO_OPTION) {
					return;
				} else {
					DanasPreferences.resetAll();
					JOptionPane.showMessageDialog(null, Language.string("Preferenze cancellate"), Language.string("Info"), JOptionPane.INFORMATION_MESSAGE);
					// The application exits right after the reset, so nothing in this session
					// writes the old preferences back.
					System.exit(0);
				}
			}
		};

		esportaPreferenze = new MyItemAction(Language.string("Esporta preferenze")) {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(final ActionEvent e) {
				esportaPref();
			}

		};

		importaPreferenze = new MyItemAction(Language.string("Importa preferenze")) {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(final ActionEvent e) {
				JFileChooser fileChooser = new JFileChooser();
				FileFilter fileFilter = new FileNameExtensionFilter("Preferenze", "xml");
				fileChooser.setFileFilter(fileFilter);
				int res = fileChooser.showOpenDialog(null);
				// The directory is stored even when the chooser is cancelled. It goes under the
				// "openSessioni" key, which is shared with the session opener.
				DanasPreferences.setPrefDirectory("openSessioni", fileChooser.getCurrentDirectory().toString());

				if (res == JFileChooser.APPROVE_OPTION) {
					File f = fileChooser.getSelectedFile();
					try {
						// Any failure here is ignored, and the import is still attempted.
						f.setReadable(true);
					} catch (Exception e1) {
					}
					DanasPreferences.importa(f);
					JOptionPane.showMessageDialog(null, Language.string("Preferenze importate"), Language.string("Info"), JOptionPane.INFORMATION_MESSAGE);
				}
			}
		};

		JMenu menu = new JMenu(Language.string("Opzioni"));
		JMenuItem menuItem = new JMenuItem(setOffset);
		resetMenuItem = new JMenuItem(cancellaOpzioni);

		menu.add(menuItem);
		menu.addSeparator();
		menu.add(resetMenuItem);

		// These initial selections apply until other code sets the items from stored preferences.
		cbMenuItemDefault = new JCheckBoxMenuItem(Language.string("Setta giro singolo come Default"));
		cbMenuItemDefault.setSelected(true);
		cbMenuItemDefault.addItemListener(this);

		cbMenuItemChiudiGiro = new JCheckBoxMenuItem(Language.string("Chiudi giro incompleto"));
		cbMenuItemChiudiGiro.setSelected(false);
		cbMenuItemChiudiGiro.addItemListener(this);

		cbMenuItemAggiorna = new JCheckBoxMenuItem(Language.string("Aggiorna Viewer in automatico"));
		cbMenuItemAggiorna.setSelected(true);
		cbMenuItemAggiorna.addItemListener(this);

		cbMenuApriPrima = new JCheckBoxMenuItem(Language.string("Seleziona prima sessione all'apertura"));
		cbMenuApriPrima.setSelected(true);
		cbMenuApriPrima.addItemListener(this);

		cbMenuApriUltima = new JCheckBoxMenuItem(Language.string("Seleziona ultima sessione all'apertura"));
		cbMenuApriUltima.setSelected(false);
		cbMenuApriUltima.addItemListener(this);

		cbMenuTastiUniti = new JCheckBoxMenuItem(Language.string("Usa un solo tasto giri e cursori"));
		cbMenuTastiUniti.setSelected(true);
		cbMenuTastiUniti.addItemListener(this);

		cbMenuConfronto = new JCheckBoxMenuItem(Language.string("Cambia colori in automatico con più giri"));
		cbMenuConfronto.setSelected(false);
		cbMenuConfronto.addItemListener(this);

		cbMenuDebug = new JCheckBoxMenuItem(Language.string("Scrivi file di log"));
		cbMenuDebug.setSelected(false);
		cbMenuDebug.addItemListener(this);

		cbMenuGiriAutomatici = new JCheckBoxMenuItem(Language.string("Salva giri automatici"));
		cbMenuGiriAutomatici.setSelected(false);
		cbMenuGiriAutomatici.addItemListener(this);

		// The label says "Disabilita", so a checked item means the split calculation is off.
		// setAbilitaCalcoloSplit writes its argument straight into this item.
		cbMenuAbilitaSplit = new JCheckBoxMenuItem(Language.string("Disabilita calcolo Split"));
		cbMenuAbilitaSplit.setSelected(false);
		cbMenuAbilitaSplit.addItemListener(this);

		cbAbilitaSplitAuto = new JCheckBoxMenuItem(Language.string("Disabilita calcolo Split in automatico"));
		cbAbilitaSplitAuto.setSelected(false);
		cbAbilitaSplitAuto.addItemListener(this);

		JMenuItem exportMenuItem = new JMenuItem(esportaPreferenze);
		JMenuItem importMenuItem = new JMenuItem(importaPreferenze);
		menu.add(exportMenuItem);
		menu.add(importMenuItem);
		menu.addSeparator();

		menu.add(cbMenuItemDefault);
		menu.add(cbMenuItemChiudiGiro);

		menu.addSeparator();
		menu.add(cbMenuItemAggiorna);
		menu.add(cbMenuApriPrima);
		menu.add(cbMenuApriUltima);

		menu.addSeparator();
		menu.add(cbMenuConfronto);

		menu.addSeparator();
		menu.add(cbMenuDebug);
		menu.add(cbMenuGiriAutomatici);
		
		
		menu.addSeparator();
		menu.add(cbMenuAbilitaSplit);
		menu.add(cbAbilitaSplitAuto);

		return menu;
	}

}
