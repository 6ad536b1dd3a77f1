/*
 * Lets the user keep a sorted list of lap distances in metres as special points on the map, and
 * pick which channel each of five map boxes shows. Points live in elencoSettaggi and are mirrored
 * as padded strings in the list model. Every add, remove, import and initial load sorts the vector
 * and then rebuilds the model, so a list row index always addresses the same entry in the vector.
 * Add and remove push the distances to DanasDataStructure and refresh the main frame. Selecting a
 * point moves the shared cursor through SincronizzatoreMappaGraficoVideo, and cursor changes flow
 * back as a distance in the text field, so setMultisincro must be called before the list is used.
 */
package i2m.Dialog;

import i2m.DanasPreferences;
import i2m.DataStructure.danasDataStructure.DanasDataStructure;
import i2m.DataStructure.danasDataStructure.DanasDataStructureConstants.ValueType;
import i2m.DataStructure.danasDataStructure.DanasValueData;
import i2m.DataStructure.danasUtils.MeasuresUtil;
import i2m.Language;
import i2m.MainFrame;
import i2m.SincronizzatoreMappaGraficoVideo;
import i2m.grafico.Curva;
import i2m.mappa.Mappa2D;

import java.awt.BorderLayout;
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
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Listens to its own buttons and combos for actions, to the tab pane and the synchroniser for
 * changes, and to the point list for selection.
 */
public class SpecialPointDialog extends JDialog implements ActionListener, ChangeListener, ListSelectionListener {
	
	
	private static final long serialVersionUID = 1L;
	private JButton addB;
	private JButton esciB;
	private JButton rimuoviB;
	private JButton esportaB;
	private JButton importaB;
	
	/**
	 * Display strings for elencoSettaggi, one per entry and in the same order; it is cleared and
	 * refilled after each change rather than edited in place.
	 */
	private DefaultListModel elencoSettoriLM;
	
	/**
	 * Holds a point distance in whole metres: typed by the user for Aggiungi, or filled in from
	 * the cursor and from a list selection.
	 */
	private JFormattedTextField  spazioTF;
	private JLabel posizioneLabel;
	/**
	 * Null until setMultisincro runs; impostaCursore, impostaCursoreGPS and stateChanged all
	 * dereference it.
	 */
	private SincronizzatoreMappaGraficoVideo multiSincro;
	private JList list;
	/**
	 * Kept sorted with Collections.sort in SettaggioCurva's natural order. Adding and loading
	 * first drop any entry with the same GPS distance, so re-adding a distance replaces it.
	 */
	private Vector<SettaggioCurva> elencoSettaggi;
	private JTabbedPane tabPrincipale;
	
	public static enum KindOfBike{
		ZX10R_2016
	}
	
	private JPanel pannelloCanali = new JPanel();
	private JComboBox canale1CB;
	private JComboBox canale2CB;
	private JComboBox canale3CB;
	private JComboBox canale4CB;
	private JComboBox canale5CB;
	
	public SpecialPointDialog (MainFrame owner){
		// Non-modal, so the map and chart stay usable while the dialog is open.
		super (owner, Language.string(Language.string("Punti speciali sulla mappa")), false);
		elencoSettoriLM = new DefaultListModel();
		elencoSettoriLM.clear();

		JPanel pannelloPrincipale = new JPanel(new BorderLayout());
		

		tabPrincipale = new JTabbedPane();
		tabPrincipale.addChangeListener(this);
		tabPrincipale.addTab(Language.string("Punti"), pannelloPrincipale);
		tabPrincipale.addTab(Language.string("Canali"), pannelloCanali);
		
		setContentPane(tabPrincipale);

		addB = new JButton(Language.string("Aggiungi"));
		addB.addActionListener(this);
		
		esciB = new JButton(Language.string("Esci"));
		esciB.addActionListener(this);
		
		rimuoviB = new JButton(Language.string("Rimuovi"));
		rimuoviB.addActionListener(this);
		
		posizioneLabel = new JLabel(Language.string("    Posizione (m):"));
		

		
		esportaB = new JButton(Language.string("Esporta"));
		esportaB.addActionListener(this);
		
		importaB = new JButton(Language.string("Importa"));
		importaB.addActionListener(this);
		
		// The US locale and disabled grouping keep the text as plain digits such as 1250, which
		// aggiungiSettaggio later parses with Integer.valueOf; zero fraction digits limit the
		// field to whole metres.
		NumberFormat TFormat= NumberFormat.getNumberInstance(Locale.US);
		 
        TFormat.setMaximumIntegerDigits(10);
		 
        TFormat.setMaximumFractionDigits(0);
		 
        TFormat.setGroupingUsed(false);
		 
        spazioTF = new JFormattedTextField(TFormat);
		 
        spazioTF.setValue(0);
		 
        spazioTF.setHorizontalAlignment(JTextField.RIGHT);

		JPanel pannelloBottoni = new JPanel();
		JPanel pannelloTesto = new JPanel();
		JPanel pannelloImportazione = new JPanel();
		GridLayout bottoniLayout = new GridLayout(1,3,2,2);
		pannelloBottoni.setLayout(bottoniLayout);
		pannelloBottoni.add(addB);
		pannelloBottoni.add(rimuoviB);
		pannelloBottoni.add(esciB);
		pannelloBottoni.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));

		GridLayout importazioneLayout = new GridLayout(1,2,2,2);
		pannelloImportazione.setLayout(importazioneLayout);
		pannelloImportazione.add(importaB);
		pannelloImportazione.add(esportaB);
		pannelloImportazione.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));


		GridLayout posizioneLayout = new GridLayout(1,2,2,2);
		pannelloTesto.setLayout(posizioneLayout);
		pannelloTesto.add(posizioneLabel);
		pannelloTesto.add(spazioTF);

		list = new JList(elencoSettoriLM);
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		list.setLayoutOrientation(JList.VERTICAL);
		// A monospaced font lets the padding from getStringaSpazio line the distances up in a
		// column.
		list.setFont(new Font("Courier", Font.PLAIN, 13));
		list.addListSelectionListener(this);
		
		JScrollPane listScroller = new JScrollPane(list);
		listScroller.setPreferredSize(new Dimension(150, 100));
		listScroller.setVerticalScrollBarPolicy(
		                        JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);

		JPanel pannelloLista = new JPanel (new BorderLayout());
		pannelloLista.add(listScroller, BorderLayout.CENTER);
		pannelloLista.add(pannelloTesto, BorderLayout.SOUTH);
		
		pannelloPrincipale.add(pannelloImportazione, BorderLayout.NORTH);
		pannelloPrincipale.add(pannelloLista, BorderLayout.CENTER);
		pannelloPrincipale.add(pannelloBottoni, BorderLayout.SOUTH);
		



		pannelloCanali.setLayout(new GridLayout(5, 2, 0, 10));
		
		JLabel label1 = new JLabel(Language.string("   Posizione 1 : "));
		JLabel label2 = new JLabel(Language.string("   Posizione 2 : "));
		JLabel label3 = new JLabel(Language.string("   Posizione 3 : "));
		JLabel label4 = new JLabel(Language.string("   Posizione 4 : "));
		JLabel label5 = new JLabel(Language.string("   Posizione 5 : "));
		
		// Each name's position is its combo index, and getValueType turns that index into a
		// ValueType ordinal, so inserting or reordering a name shifts every channel after it.
		String canaliList[] = {Language.string("Vel GPS"), "RPM", Language.string("Vel1"), Language.string("Vel2"), "Analog1", "Analog2", "Analog3", "Analog4", "Analog5",
				"Analog6", "Analog7", "Analog8", Language.string("d(Vel GPS)"), "d(RPM)", Language.string("d(Vel1)"), Language.string("d(Vel2)"), "d(Analog1)", "d(Analog2)",
				"d(Analog3)", "d(Analog4)", "d(Analog5)", "d(Analog6)", "d(Analog7)", "d(Analog8)", Language.string("Marce"), Language.string("R. Marce"), "Math1", "Math2", 
				"Multi1", "Multi2", "Multi3", "Multi4", "Multi5", "Multi6", "Multi7", "Multi8", "Multi9",
				"Multi10", Language.string("Angolo GPS"), Language.string("Acc. Lat"), Language.string("Altitudine"), "Ext1", "Ext2", "d(EXT1)", "d(EXT2)"};

		canale1CB = new JComboBox(canaliList);
		// The index is set before the listener is added, so this initial selection does not reach
		// the map.
		canale1CB.setSelectedIndex(0);
		canale1CB.setMaximumSize(new Dimension(120, 20));
		canale1CB.addActionListener(this);
		
		canale2CB = new JComboBox(canaliList);
		canale2CB.setSelectedIndex(0);
		canale2CB.setMaximumSize(new Dimension(120, 20));
		canale2CB.addActionListener(this);
		
		canale3CB = new JComboBox(canaliList);
		canale3CB.setSelectedIndex(0);
		canale3CB.setMaximumSize(new Dimension(120, 20));
		canale3CB.addActionListener(this);
		
		canale4CB = new JComboBox(canaliList);
		canale4CB.setSelectedIndex(0);
		canale4CB.setMaximumSize(new Dimension(120, 20));
		canale4CB.addActionListener(this);

		
		canale5CB = new JComboBox(canaliList);
		canale5CB.setSelectedIndex(0);
		canale5CB.setMaximumSize(new Dimension(120, 20));
		canale5CB.addActionListener(this);
		
		
		pannelloCanali.add(label1);
		pannelloCanali.add(canale1CB);
		pannelloCanali.add(label2);
		pannelloCanali.add(canale2CB);
		pannelloCanali.add(label3);
		pannelloCanali.add(canale3CB);
		pannelloCanali.add(label4);
		pannelloCanali.add(canale4CB);
		pannelloCanali.add(label5);
		pannelloCanali.add(canale5CB);

		
		// pack computes the component sizes, then setSize overrides the window with a fixed 300 by
		// 230.
		pack();
		
		setSize(new Dimension(300, 230));
		
		
		// Created before the default-lap check, so the dialog still has an empty list if the
		// constructor returns early.
		elencoSettaggi = new Vector<SettaggioCurva>();
		// Without a default lap, the stored distances are not loaded and the combos stay on their
		// first entry instead of the saved preferences.
		if (DanasDataStructure.getInstance().getDefaultLap() == null){
				JOptionPane.showMessageDialog(null, Language.string("Nessun giro di default presente"), Language.string("Attenzione"), JOptionPane.WARNING_MESSAGE);
				return;
		}
		caricaElencoDistanze();
		
		aggiornaCombo();
		
		
	}
	
	
	/**
	 * Selects each combo from the preferred ValueType ordinal, mapped back to a combo index by
	 * getIndiceReale. The listeners are already attached and JComboBox fires an action event on
	 * each selection, so every call here also sends the channel to its map box and refreshes the
	 * main frame.
	 */
	private void aggiornaCombo(){
		canale1CB.setSelectedIndex(getIndiceReale(DanasPreferences.getPrefCanaleBox(1)));
		canale2CB.setSelectedIndex(getIndiceReale(DanasPreferences.getPrefCanaleBox(2)));
		canale3CB.setSelectedIndex(getIndiceReale(DanasPreferences.getPrefCanaleBox(3)));
		canale4CB.setSelectedIndex(getIndiceReale(DanasPreferences.getPrefCanaleBox(4)));
		canale5CB.setSelectedIndex(getIndiceReale(DanasPreferences.getPrefCanaleBox(5)));
	}
	
	/**
	 * Reads the combo chosen by canale, 1 to 5; any other value leaves indice at 0, so the first
	 * ValueType is returned. Example: Altitudine at index 40 stays ordinal 40, while Ext1 at index
	 * 41 becomes ordinal 44.
	 */
	public ValueType getValueType (int canale){
		int indice = 0;
		
		switch (canale){
		case 1:
			indice =canale1CB.getSelectedIndex();
			break;
		case 2:
			indice = canale2CB.getSelectedIndex();
			break;
		case 3:
			indice = canale3CB.getSelectedIndex();
			break;
		case 4:
			indice = canale4CB.getSelectedIndex();
			break;
		case 5:
			indice = canale5CB.getSelectedIndex();
			break;
		default:
			break;
		}
		
		// combo entries after index 40 skip three ValueType values
		if (indice <=40)
			return ValueType.values()[indice];
		else
			return ValueType.values()[indice + 3];
		
		
	}
	
	/**
	 * Applies the same index-to-ordinal shift as getValueType without reading a combo: 40 stays
	 * 40, and 41 becomes 44.
	 */
	private int getValueTypeIndex (int indice){
		
		if (indice <=40)
			return indice;
		else
			return indice +3;
		
		
	}
	
	/**
	 * Reverses that shift, from a ValueType ordinal to a combo index: 44 becomes 41, and 40 stays
	 * 40.
	 */
	private int getIndiceReale (int indice){
		
		if (indice <=40)
			return indice;
		else
			return indice -3;
		
		
	}

	/**
	 * Rebuilds the list from the distances stored in DanasDataStructure, using each one as both
	 * the distance and the GPS distance. Each value goes through the same replace, sort and
	 * redisplay steps as aggiungiSettaggio. A null array leaves the list empty.
	 */
	private void caricaElencoDistanze (){
		int spazio = 0;
		int spazioGps = 0;
		
		
		int elenco[] = DanasDataStructure.getElencoDistanze();
		if (elenco == null)
			return;
	
		for (int j = 0; j < elenco.length; j++){
			spazio = elenco[j];
			spazioGps= spazio;
			for (int i = 0; i < elencoSettaggi.size(); i++)
				if (elencoSettaggi.get(i).getSpazioGps() == spazio)
					this.rimuoviSettaggio(i);
	
			// Both distances start equal and the four trailing values are zero, the same as a
			// point added by hand.
			SettaggioCurva set = new SettaggioCurva (spazio, spazioGps, 0, 0, 0, 0); 
			elencoSettaggi.add(set);
			// Sorting and redisplaying on every pass keeps the model matching the vector before
			// the next value's removal loop runs.
			Collections.sort(elencoSettaggi);
			elencoSettoriLM.clear();
			for (int i = 0; i < elencoSettaggi.size(); i++)
				elencoSettoriLM.addElement(this.getStringaSettaggio(elencoSettaggi.get(i)));
		}
		

	}
	
	/**
	 * Integrates Speed1 over the default lap's samples to get the distance covered by the time
	 * tempo, counted from lap start. Each step adds the converted speed divided by 3.6, times the
	 * time gap divided by 100: a gap of 10 at 36 gives 10 × 10 / 100 = 1.0. The sample that
	 * crosses tempo is added before the loop stops; with no default lap the result is 0.
	 */
	private double calcolaSpazioVel1 (double tempo){
		
		if (DanasDataStructure.getInstance().getDefaultLap() == null)
			return 0;
		
		List<DanasValueData> campioni = DanasDataStructure.getInstance().getDefaultLap().getAllValueData();
		double distanza = 0;
		for (int i = 1; i < campioni.size(); i++){
			double deltaTempo = (campioni.get(i).getTelemetryTime() - campioni.get(i - 1).getTelemetryTime());
			double vel = MeasuresUtil.GenericDataConverter(campioni.get(i).getSpeed1(), ValueType.SPEED1, DanasDataStructure.getInstance().getDefaultLap().getSession().getSessionID())/3.6;
			double spazio = deltaTempo * vel/100;
			distanza = distanza + spazio;
			if (campioni.get(i).getTelemetryTime() - DanasDataStructure.getInstance().getDefaultLap().getStart() >= tempo)
				break;
		}
		return distanza;
	}


	/**
	 * Moves the shared cursor to the first sample where the Speed1 integral, built as in
	 * calcolaSpazioVel1, exceeds metri. When getVisualizzazioneGrafico is false, the time is taken
	 * relative to the lap start; otherwise it is relative to the session's telemetry start. If the
	 * integral never exceeds metri, tempo stays 0 and the cursor goes to 0.
	 */
	public void impostaCursore (int metri){
		List<DanasValueData> campioni = DanasDataStructure.getInstance().getDefaultLap().getAllValueData();
		double distanza = 0;
		double tempo = 0;
		for (int i = 1; i < campioni.size(); i++){
			double deltaTempo = (campioni.get(i).getTelemetryTime() - campioni.get(i - 1).getTelemetryTime());
			double vel = MeasuresUtil.GenericDataConverter(campioni.get(i).getSpeed1(), ValueType.SPEED1, DanasDataStructure.getInstance().getDefaultLap().getSession().getSessionID())/3.6;
			double spazio = deltaTempo * vel/100;
			distanza = distanza + spazio;
			if (distanza > metri){
				tempo = campioni.get(i).getTelemetryTime();
				if (DanasDataStructure.getInstance().getMainFrame().getVisualizzazioneGrafico() == false)
					tempo = tempo - DanasDataStructure.getInstance().getDefaultLap().getStart();
				else tempo = tempo - DanasDataStructure.getInstance().getDefaultLap().getSession().getStartTelemetryTime();
				break;
			}
		}
		multiSincro.setPosizioneCursore((int)tempo);
		multiSincro.setAggiornaPosizioneCursore(true);
	}
	
	/**
	 * Works like impostaCursore but reads each sample's getDistanceLap directly: the first sample
	 * from index 1 whose lap distance reaches metri supplies the time. Example: lap distances 0,
	 * 40 and 80 with metri 50 pick the third sample. With no match the cursor goes to 0.
	 */
	public void impostaCursoreGPS (int metri){
		List<DanasValueData> campioni = DanasDataStructure.getInstance().getDefaultLap().getAllValueData();
		double distanza = 0;
		double tempo = 0;
		
		for (int i = 1; i < campioni.size(); i++){
			if (campioni.get(i).getDistanceLap() >= metri ){
				tempo = campioni.get(i).getTelemetryTime();
				if (DanasDataStructure.getInstance().getMainFrame().getVisualizzazioneGrafico() == false)
					tempo = tempo - DanasDataStructure.getInstance().getDefaultLap().getStart();
				else tempo = tempo - DanasDataStructure.getInstance().getDefaultLap().getSession().getStartTelemetryTime();
				break;
			}
		}
		multiSincro.setPosizioneCursore((int)tempo);
                multiSincro.setAggiornaPosizioneCursore(true);
	}



	/**
	 * The map must show exactly one track, must not be in display mode 1, and a default lap must
	 * exist; otherwise the user is warned and the dialog is disposed, although the listener added
	 * above stays registered until stateChanged removes it.
	 */
	public void setMultisincro(SincronizzatoreMappaGraficoVideo multi) {
		multiSincro = multi;
        multiSincro.addChangeListener(this);
        
        Mappa2D mappa =  DanasDataStructure.getInstance().getMainFrame().getMappa();
		if (mappa.getNumeroTracciati() != 1 || mappa.getModoVisualizzazioni() == 1 || DanasDataStructure.getInstance().getDefaultLap() == null){
			
			JOptionPane.showMessageDialog(null, Language.string("Funzione disponibile solo in modalità giri e con solo il giro di default visualizzato."), Language.string("Attenzione"), JOptionPane.WARNING_MESSAGE);
			dispose ();
		}
		
		
	}
	

	/**
	 * Writes one getStringa line per point, in list order, to a .txt file the user picks. The
	 * extension is appended if missing, and the path is made absolute so its parent can be
	 * checked. An existing writable file needs confirmation before it is overwritten, and a new
	 * file needs an existing writable parent directory. Anything else, including an existing
	 * read-only file, shows an error and writes nothing.
	 */
	public void esporta () {
		JFileChooser fileChooser = new JFileChooser();
		int res = fileChooser.showSaveDialog(this);
		if (res == JFileChooser.APPROVE_OPTION) {
			String nome = fileChooser.getSelectedFile().toString();
			if (!nome.endsWith(".txt")){
				nome = nome + ".txt";
			}
		    File f = new File(nome);
		    if (!f.isAbsolute()) f = new File(f.getAbsolutePath()); 
			if (f.exists() && f.canWrite()){
				int resultSovrascrivo = JOptionPane.showConfirmDialog (this, Language.string("Sovrascrivere il file esistente?"), Language.string("ATTENZIONE"), JOptionPane.YES_NO_OPTION);
				if (resultSovrascrivo == JOptionPane.CLOSED_OPTION || resultSovrascrivo == JOptionPane.NO_OPTION) return;
			} else if (!f.exists() && f.getParentFile().exists() && f.getParentFile().isDirectory() && f.getParentFile().canWrite()) {
				// va bene, posso salvare
			} else {
				JOptionPane.showMessageDialog(this, Language.string("Nome del file o percorso non valido"), Language.string("ATTENZIONE"), JOptionPane.ERROR_MESSAGE);
				return;
			}
		    try {
		    	// The platform default encoding is used here, as it is in importa. PrintWriter
		    	// does not throw on write errors, so the catch below only handles a failure to
		    	// open the file.
		    	PrintWriter out = new PrintWriter (new OutputStreamWriter(new FileOutputStream(f)));
		    	for (int i = 0; i < elencoSettaggi.size(); i++){
		    		out.println(elencoSettaggi.get(i).getStringa());
		    	}
		    	out.close();
		    	JOptionPane.showMessageDialog(this, Language.string("Configurazione salvata correttamente"), Language.string("INFO"), JOptionPane.INFORMATION_MESSAGE);
		    	return;
		    } catch (IOException ex) {
		        JOptionPane.showMessageDialog(this, Language.string("Percorso non valido"), Language.string("ATTENZIONE"), JOptionPane.ERROR_MESSAGE);
				ex.printStackTrace();
		    } 
		}
		

   }
	
	

	
	/**
	 * Copies the selected point's GPS distance into the text field and moves the cursor there; -1,
	 * meaning no selection, does nothing. The index addresses elencoSettaggi directly, which
	 * relies on the list model mirroring the vector.
	 */
	public void modificaSettaggio (int index){
		if (index == -1) return;
		String s= String.valueOf(elencoSettaggi.get(index).getSpazioGps());
			
		spazioTF.setText(s);
		impostaCursoreGPS(elencoSettaggi.get(index).getSpazioGps());
	}
	
	/**
	 * Collects getSpazio from each point in sorted order; this array is what
	 * DanasDataStructure.setElencoDistanze receives and what caricaElencoDistanze reads back when
	 * a dialog opens.
	 */
	public int[] creaElenco (){
		int elenco[] = new int[elencoSettaggi.size()];
		for (int i = 0; i < elencoSettaggi.size(); i++){
			elenco[i] =  elencoSettaggi.get(i).getSpazio();
		}
		return elenco;
	}
	
	/**
	 * Adds a point at the distance typed in spazioTF. Text that Integer.valueOf cannot parse
	 * throws NumberFormatException, and the list is left unchanged. Example: with points at 100
	 * and 300, typing 300 again replaces the existing 300 instead of listing it twice.
	 */
	public void aggiungiSettaggio () {
		int spazio = 0;
		int spazioGps = 0;
		
		spazio = Integer.valueOf(spazioTF.getText ());
		spazioGps= spazio;

		for (int i = 0; i < elencoSettaggi.size(); i++){
			if (elencoSettaggi.get(i).getSpazioGps() == spazio)
				this.rimuoviSettaggio(i);
		}

		SettaggioCurva set = new SettaggioCurva (spazio, spazioGps, 0, 0, 0, 0); 
		elencoSettaggi.add(set);
		Collections.sort(elencoSettaggi);
		elencoSettoriLM.clear();
		for (int i = 0; i < elencoSettaggi.size(); i++)
			elencoSettoriLM.addElement(this.getStringaSettaggio(elencoSettaggi.get(i)));
	}
	
	/**
	 * Removes by position in elencoSettaggi, which matches the list row; -1 is ignored. Re-sorting
	 * and rebuilding the model keep the rows aligned with the vector after the indices shift.
	 */
	public void rimuoviSettaggio (int index){
		if (index != -1){
			elencoSettaggi.remove(index);
			Collections.sort(elencoSettaggi);
			elencoSettoriLM.clear();
			for (int i = 0; i < elencoSettaggi.size(); i++)
				elencoSettoriLM.addElement(this.getStringaSettaggio(elencoSettaggi.get(i)));
		}
	}
	
	
	
	/**
	 * Text for a list row; only the GPS distance is shown.
	 */
	public String getStringaSettaggio (SettaggioCurva set){
		String s = "   Punto, distanza Gps:" + this.getStringaSpazio(set.getSpazioGps());
		return s;
	}

	

	
	/**
	 * Replaces the whole point list with the lines of a chosen text file that start with DDS_S,
	 * each parsed by SettaggioCurva's string constructor; other lines are skipped. The list is
	 * cleared before reading, so a read error leaves it empty or partly filled, and the model is
	 * not rebuilt. Imported points are not sent to DanasDataStructure here; the next add or remove
	 * pushes the full list.
	 */
	public void importa (){
		JFileChooser fileChooser = new JFileChooser();
		FileNameExtensionFilter filter = new FileNameExtensionFilter("Configurazione punti speciali", "txt");
	    fileChooser.setFileFilter(filter);
		int res = fileChooser.showOpenDialog(this);
		if (res == JFileChooser.APPROVE_OPTION) {
			File f = fileChooser.getSelectedFile();
			// A failure to mark the file readable is ignored, and opening it below then reports
			// any real access problem through the IOException branch.
			try {f.setReadable(true);} catch (Exception ex) {}
			try {
		    	BufferedReader in = new BufferedReader (new InputStreamReader(new FileInputStream(f)));
		    	String line;
		    	elencoSettaggi.removeAllElements();
		    	while ((line = in.readLine()) != null){
		    		if (line.startsWith("DDS_S,")){
		    			SettaggioCurva set = new SettaggioCurva (line);
		    			elencoSettaggi.add(set);
		    		}
		    	}
		    	in.close();
		    	Collections.sort(elencoSettaggi);
		    	elencoSettoriLM.clear();
		    	for (int i = 0; i < elencoSettaggi.size(); i++)
		    		elencoSettoriLM.addElement(this.getStringaSettaggio(elencoSettaggi.get(i)));
		    	return;
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
		
	}
	

	
	
	/**
	 * Left-pads values from 0 to 9999 to five characters: 7 gets four spaces, 250 gets two and
	 * 1250 gets one. Negative numbers take the first branch and get four spaces.
	 */
	public String getStringaSpazio (int space){
		if (space < 10)
			return "    " + space;
		else if (space < 100)
			return "   " + space;
		else if (space < 1000)
			return "  " + space;
		else
			return " " + space;
	}
	
	
	/**
	 * Maps a Speed1-integrated distance to the GPS lap distance of the first sample where the
	 * integral reaches it, using the same step as calcolaSpazioVel1. If the whole lap falls short,
	 * the last sample's lap distance is returned. It requires a default lap with at least one
	 * sample.
	 */
	private double calcolaSpazioGps (double distanzaVel1){
		List<DanasValueData> campioni = DanasDataStructure.getInstance().getDefaultLap().getAllValueData();
		double distanza = 0;
		for (int i = 1; i < campioni.size(); i++){
			double deltaTempo = (campioni.get(i).getTelemetryTime() - campioni.get(i - 1).getTelemetryTime());
			double vel = MeasuresUtil.GenericDataConverter(campioni.get(i).getSpeed1(), ValueType.SPEED1, DanasDataStructure.getInstance().getDefaultLap().getSession().getSessionID())/3.6;
			double spazio = deltaTempo * vel/100;
			distanza = distanza + spazio;
			if (distanza >= distanzaVel1)
				return campioni.get(i).getDistanceLap();
		}
		return campioni.get(campioni.size() - 1).getDistanceLap();
	}
	

	
	/**
	 * Turns a cursor time into a distance by linear interpolation on the default lap's VEL_GPS
	 * curve, searching its getAsseT times for the first one above tempo. Example: times 100 and
	 * 200 with distances 10 and 30 and a tempo of 150 give s1 = 50 and s2 = 50, so 0.5 × 20 + 10 =
	 * 20. A time at or past the last sample returns the last distance; a missing curve or an empty
	 * time axis returns 0.
	 */
	public double convertiTempoInSpazio (double tempo){
		double sp1, sp2;
		Curva curvaDefault = DanasDataStructure.getInstance().getCurvaLap(ValueType.VEL_GPS, DanasDataStructure.getInstance().getDefaultLap().getSession().getSessionID(), DanasDataStructure.getInstance().getDefaultLap().getLapID());
		if (curvaDefault == null)
			return 0;
		double space[] = curvaDefault.getAsseX();
		double time[] = curvaDefault.getAsseT();
		if (time.length == 0)
			return 0;
		
		for (int i = 1; i < time.length;i++)
			if (time[i] > tempo){
				
				double s1 = time[i] - tempo;
				double s2 = tempo - time[i - 1];
				
				sp1 = space[i];
				sp2 = space[i - 1];
				
				// s2/(s1+s2) is the fraction of the gap from time[i-1] already passed; if tempo
				// lies before time[0], this fraction is negative and the first segment is extended
				// backwards.
				return ((s2/(s2 + s1))*(sp1 - sp2) + sp2);
				
			}
		
		return space[ space.length - 1];
	}
	
	

	/**
	 * Dispatches on the event source. After an add or remove, the full sorted distance list
	 * replaces the one in DanasDataStructure and the main frame refreshes; Rimuovi with no row
	 * selected still pushes the unchanged list.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource().equals(addB)){
			aggiungiSettaggio ();
			int elenco[] = this.creaElenco();
			DanasDataStructure.setElencoDistanze(elenco);
			DanasDataStructure.getInstance().getMainFrame().aggiornaDatiPersonalizzati();
		}
		if (e.getSource().equals(rimuoviB)){
			rimuoviSettaggio(list.getSelectedIndex());
			int elenco[] = this.creaElenco();
			DanasDataStructure.setElencoDistanze(elenco);
			DanasDataStructure.getInstance().getMainFrame().aggiornaDatiPersonalizzati();
		}
		if (e.getSource().equals(esciB)){
			this.dispose();
		}
		if (e.getSource().equals(esportaB)){
			this.esporta();
		}
		if (e.getSource().equals(importaB)){
			this.importa();
		}
		
		// Each combo writes its channel into the map box with the same number and refreshes the
		// main frame; these branches also run when aggiornaCombo applies the saved selections.
		if (e.getSource().equals(canale1CB)){
			Mappa2D mappa = DanasDataStructure.getInstance().getMainFrame().getMappa();
			mappa.setParametroBox(getValueType(1), 1);
			DanasDataStructure.getInstance().getMainFrame().aggiornaDatiPersonalizzati();
		}
		
		if (e.getSource().equals(canale2CB)){
			Mappa2D mappa = DanasDataStructure.getInstance().getMainFrame().getMappa();
			mappa.setParametroBox(getValueType(2), 2);
			DanasDataStructure.getInstance().getMainFrame().aggiornaDatiPersonalizzati();
		}
		if (e.getSource().equals(canale3CB)){
			Mappa2D mappa = DanasDataStructure.getInstance().getMainFrame().getMappa();
			mappa.setParametroBox(getValueType(3), 3);
			DanasDataStructure.getInstance().getMainFrame().aggiornaDatiPersonalizzati();
		}
		
		if (e.getSource().equals(canale4CB)){
			Mappa2D mappa = DanasDataStructure.getInstance().getMainFrame().getMappa();
			mappa.setParametroBox(getValueType(4), 4);
			DanasDataStructure.getInstance().getMainFrame().aggiornaDatiPersonalizzati();
		}
		
		if (e.getSource().equals(canale5CB)){
			Mappa2D mappa = DanasDataStructure.getInstance().getMainFrame().getMappa();
			mappa.setParametroBox(getValueType(5), 5);
			DanasDataStructure.getInstance().getMainFrame().aggiornaDatiPersonalizzati();
		}
	}
	
	/**
	 * Opens the dialog on its own with no owner under the Metal look and feel; if setting the look
	 * and feel fails, the default is kept.
	 */
	public static void main(String[] args) {
		try { UIManager.setLookAndFeel("javax.swing.plaf.metal.MetalLookAndFeel"); } catch (Exception e) { }
		SpecialPointDialog t = new SpecialPointDialog(null);
		t.setVisible(true);
	}


	/**
	 * Tab switches also arrive here, but only events from the synchroniser are handled.
	 */
	@Override
	public void stateChanged(ChangeEvent arg0) {
		if (arg0.getSource().equals(multiSincro)){
			// Chiuso (Esci, X o rifiutato in setMultisincro) smette di seguire il cursore, che
			// altrimenti lo chiamerebbe anche senza giro di riferimento
			if (!isShowing()) {
				multiSincro.removeChangeListener(this);
				return;
			}
			// A cursor change that arrives with getAggionrnaMappaGrafico false leaves the field
			// unchanged.
			if (multiSincro.getAggionrnaMappaGrafico() == false) return;

				// The interpolated distance is truncated toward zero to whole metres, so 20.9
				// becomes 20, matching the integer-only field.
				spazioTF.setText(String.valueOf((int)this.convertiTempoInSpazio(multiSincro.getPosizioneCursore())));
			}
	}


	/**
	 * An index of -1, meaning an empty list or no selection, is skipped; otherwise the chosen
	 * point is loaded into the field and the cursor is moved to it.
	 */
	@Override
	public void valueChanged(ListSelectionEvent arg0) {
		if (list.getSelectedIndex() != -1)
			modificaSettaggio(list.getSelectedIndex());
	}

}
