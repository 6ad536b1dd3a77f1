/*
 * Modal dialog that edits a settings file made of "I,KEY=value" lines: two speed sensors, ten
 * analog channels, six gear ratios and a vehicle type code. All values live in the 43-slot array
 * data, whose slot order matches the key array nomi. The channel list chooses which group is
 * copied into the shared text fields, and each selection change first checks the previous group
 * and commits it back into data. Loading runs apriSettaggi and then estraiInfo for each line,
 * which refreshes the visible fields. Saving commits the group on screen, then salvaSettaggi
 * either writes a new file or rewrites an existing one through a temporary copy, after which the
 * shared data structure is asked to refresh when sessions exist.
 */
package i2m.Dialog;

import i2m.DanasPreferences;
import i2m.DataStructure.danasDataStructure.DanasDataStructure;
import i2m.Language;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.URL;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.filechooser.FileNameExtensionFilter;

public class SettingsDialog extends JDialog implements ListSelectionListener, ActionListener {
	private static final long serialVersionUID = 1L;
	
	JButton annullaB, salvaB, salvaConNomeB, openB, calcolaB, defaultB;
	JRadioButton vel1RB, vel2RB; // scelta del sensore di velocità
	/**
	 * The name, minimum and maximum fields serve all ten analog channels, and the circumference,
	 * pinion and crown fields serve both speed sensors. Which group they currently show is held in
	 * canaleSelezionato.
	 */
	JTextField settaggioCorrenteTF, minimoAnalogTF, massimoAnalogTF, nomeAnalogTF, circonferenzaTF, pignoneTF, coronaTF, gears1TF, gears2TF, gears3TF, gears4TF, gears5TF, gears6TF;
	JPanel cards;
	JComboBox moto;
	CardLayout centerCL;
	JList list;
	/**
	 * Set once a line starting with I,CANALE_LAMBDA has been read; from then on estraiInfo
	 * converts each later GEARS value instead of storing it as read. The open button and
	 * caricaSettaggi clear it before loading.
	 */
	boolean chrome = false;
	/**
	 * Holds the 43 values in the same order as nomi. List entry i owns the slots from i*3 onward:
	 * three slots for each speed and analog entry, six for the gear entry at 12, and slot 42 for
	 * entry 13.
	 */
	Object[] data;
	/**
	 * After inizializzaData and after every salvaSettaggi call, this refers to the same array as
	 * data. checkRange therefore falls back to the value last committed for the channel, not to
	 * the value read from file.
	 */
	Object[] dataIniziali;
	/**
	 * List index of the group whose values are in the text fields now. It must keep the old index
	 * until that group has been checked and committed.
	 */
	int canaleSelezionato = 0;
	/**
	 * Target of the Applica button; it is set by loading, by Salva come default and by a
	 * successful Salva con nome.
	 */
	File fileAttuale;
	/**
	 * Set by salvaSettaggi only on the paths that reach a write without an exception escaping, so
	 * the save-as handler knows whether to switch the current file.
	 */
	private boolean ultimoSalvataggioOk;
	
	/**
	 * Key prefixes written before each value; nomi[i] labels data[i], so both arrays must keep the
	 * same 43-entry order. estraiInfo matches these same prefixes by hand and reads the value
	 * right after each prefix, for example from index 14 for I,VELOC1_CIRC=.
	 */
	String[] nomi = {"I,VELOC1_CIRC=","I,VELOC1_PIGN=","I,VELOC1_CORO=","I,VELOC2_CIRC=","I,VELOC2_PIGN=","I,VELOC2_CORO=","I,ANALOG1_NAM=","I,ANALOG1_MIN=","I,ANALOG1_MAX=","I,ANALOG2_NAM=","I,ANALOG2_MIN=","I,ANALOG2_MAX=","I,ANALOG3_NAM=","I,ANALOG3_MIN=","I,ANALOG3_MAX=","I,ANALOG4_NAM=",
			"I,ANALOG4_MIN=","I,ANALOG4_MAX=","I,ANALOG5_NAM=","I,ANALOG5_MIN=","I,ANALOG5_MAX=","I,ANALOG6_NAM=","I,ANALOG6_MIN=","I,ANALOG6_MAX=","I,ANALOG7_NAM=","I,ANALOG7_MIN=","I,ANALOG7_MAX=","I,ANALOG8_NAM=","I,ANALOG8_MIN=","I,ANALOG8_MAX=","I,ANALOG9_NAM=","I,ANALOG9_MIN=","I,ANALOG9_MAX="
		    ,"I,ANALOG10_NAM=","I,ANALOG10_MIN=","I,ANALOG10_MAX=","I,GEARS1=","I,GEARS2=","I,GEARS3=","I,GEARS4=","I,GEARS5=","I,GEARS6=","I,TIPO_SENSORE_ACQUA="};
	// data[0..2]   -> velocità 1: circonferenza ruota in mm, denti pignone, denti corona
	// data[3..5]   -> velocità 2: circonferenza ruota in mm, denti pignone, denti corona
	// data[6..35]  -> nome, minimo e massimo dei 10 canali analogici
	// data[36..41] -> marce 1-6
	// data[42]     -> tipo di moto
	
	
	public SettingsDialog(Frame owner) {
		// The third argument makes the dialog modal, so input to the owner frame is blocked while
		// it is shown.
		super(owner, Language.string("Settaggi"), true);
		JPanel pannelloPrincipale = new JPanel(new BorderLayout());
		setContentPane(pannelloPrincipale);
		//Creo in basso i bottoni 		
		annullaB = new JButton(Language.string("Esci"));		
		annullaB.addActionListener(this);
		defaultB= new JButton(Language.string("Salva come default"));
		defaultB.addActionListener(this);
		salvaB= new JButton(Language.string("Applica"));		
		salvaB.addActionListener(this);
		salvaConNomeB = new JButton(Language.string("Salva con nome..."));
		salvaConNomeB.addActionListener(this);
		
		JPanel pannelloBottoni = new JPanel();
		pannelloBottoni.add(annullaB);
		pannelloBottoni.add(defaultB);
		pannelloBottoni.add(salvaB);
		pannelloBottoni.add(salvaConNomeB);
		pannelloBottoni.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		
		pannelloPrincipale.add(pannelloBottoni,BorderLayout.SOUTH);	
		
		// TEXTFIELD CON IL FILE DI SETTAGGIO CORRENTE
		settaggioCorrenteTF = new JTextField("defaultSettings.cfg", 15);
		// Read-only: the current file changes only through the open, default and save-as buttons
		// or through caricaSettaggi.
		settaggioCorrenteTF.setEditable(false);
		settaggioCorrenteTF.setHorizontalAlignment(JTextField.TRAILING);
		JLabel settaggioCorrenteL = new JLabel(Language.string("   File settaggio corrente : "));
		settaggioCorrenteL.setLabelFor(settaggioCorrenteTF);
		//Aggiungo il bottone per aprire il file delle impostazioni
		openB = new JButton(Language.string(" Apri settaggio")); 
		openB.addActionListener(this);
		JPanel pannelloNomeSettaggio = new JPanel();
		pannelloNomeSettaggio.add(settaggioCorrenteL);
		pannelloNomeSettaggio.add(settaggioCorrenteTF);
		pannelloNomeSettaggio.add(new JLabel("   "));
		pannelloNomeSettaggio.add(openB);
		pannelloNomeSettaggio.add(new JLabel("   "));
		pannelloNomeSettaggio.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		pannelloPrincipale.add(pannelloNomeSettaggio,BorderLayout.NORTH);

		//voci della lista dei canali
		String data[] = { Language.string("Velocità1"), Language.string("Velocità2"),
				"Analog1", "Analog2",  "Analog3","Analog4","Analog5","Analog6","Analog7","Analog8",
				"EXT-1", "EXT-2", Language.string("Marce"), Language.string("Tipo di moto") } ;
		
		// Entry order fixes the meaning of every list index: 0-1 are the speed sensors, 2-11 the
		// ten analog channels, 12 the gears and 13 the vehicle type. salvaSettaggiIndice,
		// mostraSettaggiIndice and checkRange all rely on this order. The local array named data
		// only holds labels and hides the field of the same name inside this constructor.
		list = new JList<String> (data);
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		list.setLayoutOrientation(JList.VERTICAL);
		 // Selected before the listener is added, so no selection event fires during construction,
		 // and canaleSelezionato starting at 0 matches the selection.
		 list.setSelectedIndex(0);			
		list.setPreferredSize(new Dimension(100, 220));
		list.addListSelectionListener(this);
		JScrollPane listScroller = new JScrollPane(list);		
		listScroller.setPreferredSize(new Dimension(150, 210));
		listScroller.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);

		

		JPanel pannelloCentrale = new JPanel(new BorderLayout());
		// Initial texts here are shown only until an analog entry is first selected. At start-up,
		// loading refreshes just the speed group, because that is the group shown.
		nomeAnalogTF = new JTextField("ANALOG1", 20);
		nomeAnalogTF.setHorizontalAlignment(JTextField.TRAILING);
		nomeAnalogTF.setMaximumSize(new Dimension(100, 20));
		JLabel nomeLabel = new JLabel(Language.string("Nome del canale selezionato :  "));
		nomeLabel.setLabelFor(nomeAnalogTF);
		
		minimoAnalogTF = new JTextField("0", 20);
		minimoAnalogTF.setHorizontalAlignment(JTextField.TRAILING);
		minimoAnalogTF.setMaximumSize(new Dimension(100, 20));
		JLabel minimoLabel = new JLabel(Language.string("Valore minimo per il canale selezionato :  "));

		minimoLabel.setLabelFor(minimoAnalogTF);
		
		massimoAnalogTF = new JTextField("1023", 20);
		massimoAnalogTF.setHorizontalAlignment(JTextField.TRAILING);
		massimoAnalogTF.setMaximumSize(new Dimension(100, 20));
		JLabel massimoLabel = new JLabel(Language.string("Valore massimo per il canale selezionato :  "));;
		massimoLabel.setLabelFor(massimoAnalogTF);
		
		JPanel pannelloDati = new JPanel();
		pannelloDati.setLayout(new BoxLayout(pannelloDati,BoxLayout.Y_AXIS));
			
		pannelloDati.add(new JLabel("  "));
		
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel,BoxLayout.X_AXIS));
		panel.setAlignmentX(JPanel.RIGHT_ALIGNMENT);
		panel.add(nomeLabel);		
		panel.add(nomeAnalogTF);
		pannelloDati.add(panel);
		
		pannelloDati.add(new JLabel("  "));
		
		panel = new JPanel();
		panel.setLayout(new BoxLayout(panel,BoxLayout.X_AXIS));
		panel.setAlignmentX(JPanel.RIGHT_ALIGNMENT);
		panel.add(minimoLabel);		
		panel.add(minimoAnalogTF);
		pannelloDati.add(panel);
		
		pannelloDati.add(new JLabel("  "));
		
		panel = new JPanel();
		panel.setLayout(new BoxLayout(panel,BoxLayout.X_AXIS));
		panel.setAlignmentX(JPanel.RIGHT_ALIGNMENT);
		panel.add(massimoLabel);		
		panel.add(massimoAnalogTF);
		pannelloDati.add(panel);
		JEditorPane editorPane = new JEditorPane();
		editorPane.setEditable(false);
		editorPane.setBackground(null);
		
		//leggo il file html
		URL testoURL;
		// Help text is picked by the language preference: the Italian page for "it", the English
		// page for anything else.
		if (DanasPreferences.getPrefLanguage().equals("it") )
		  	 testoURL=getClass().getResource("/res/SpiegazioneSettaggi.html"); 
		else testoURL=getClass().getResource("/res/SpiegazioneSettaggi_en.html");
		try { 
			editorPane.setPage(testoURL); } 
		catch (IOException e) { 
		    System.err.println("Attempted to read a bad URL: " + testoURL); }
		JScrollPane editorScrollPane = new JScrollPane(editorPane);
		editorScrollPane.setBorder(BorderFactory.createEmptyBorder());
		
		pannelloDati.add(editorScrollPane);
		
		circonferenzaTF = new JTextField("2030", 20);
		circonferenzaTF.setHorizontalAlignment(JTextField.TRAILING);
	    circonferenzaTF.setMaximumSize(new Dimension(100, 20));
		JLabel circonferenzaLabel = new JLabel(Language.string("Circonferenza della ruota in mm :  "));;
		circonferenzaLabel.setLabelFor(circonferenzaTF);
		
		pignoneTF = new JTextField("17", 20);
		pignoneTF.setHorizontalAlignment(JTextField.TRAILING);
	    pignoneTF.setMaximumSize(new Dimension(100, 20));
		JLabel pignoneLabel = new JLabel(Language.string("Numero di denti del pignone :  "));;
		pignoneLabel.setLabelFor(pignoneTF);

		
		coronaTF = new JTextField("45", 20);
		coronaTF.setHorizontalAlignment(JTextField.TRAILING);
	    coronaTF.setMaximumSize(new Dimension(100, 20));
		JLabel coronaLabel = new JLabel(Language.string("Numero di denti della corona :  "));;
		coronaLabel.setLabelFor(coronaTF);
		
		JPanel pannelloDati2 = new JPanel();
		pannelloDati2.setLayout(new BoxLayout(pannelloDati2,BoxLayout.Y_AXIS));
		
		pannelloDati2.add(new JLabel("  "));
		
	    panel = new JPanel();
		panel.setLayout(new BoxLayout(panel,BoxLayout.X_AXIS));
		panel.setAlignmentX(JPanel.RIGHT_ALIGNMENT);
		panel.add(circonferenzaLabel);		
		panel.add(circonferenzaTF);
		pannelloDati2.add(panel);
		
		pannelloDati2.add(new JLabel("  "));
		
		panel = new JPanel();
		panel.setLayout(new BoxLayout(panel,BoxLayout.X_AXIS));
		panel.setAlignmentX(JPanel.RIGHT_ALIGNMENT);
		panel.add(pignoneLabel);		
		panel.add(pignoneTF);
		pannelloDati2.add(panel);
		
		pannelloDati2.add(new JLabel("  "));
		
		panel = new JPanel();
		panel.setLayout(new BoxLayout(panel,BoxLayout.X_AXIS));
		panel.setAlignmentX(JPanel.RIGHT_ALIGNMENT);
		panel.add(coronaLabel);		
		panel.add(coronaTF);
		pannelloDati2.add(panel);
		editorPane = new JEditorPane();
		editorPane.setEditable(false);
		editorPane.setBackground(null);
		if (DanasPreferences.getPrefLanguage().equals("it") )
		  	 testoURL=getClass().getResource("/res/SpiegazioneSettaggiVelocita.html"); 
		else testoURL=getClass().getResource("/res/SpiegazioneSettaggiVelocita_en.html");
		try { 
			editorPane.setPage(testoURL); } 
		catch (IOException e) { 
		    System.err.println("Attempted to read a bad URL: " + testoURL); }
		editorScrollPane = new JScrollPane(editorPane);
		editorScrollPane.setBorder(BorderFactory.createEmptyBorder());
		
		pannelloDati2.add(editorScrollPane);
		
		// Calcola fills the six gear fields from the default session. The values reach data only
		// when the gear group is committed.
		calcolaB= new JButton(Language.string("Calcola"));
		calcolaB.setMinimumSize(new Dimension(150, 20));
		
		calcolaB.setMaximumSize(new Dimension(150, 20));
		calcolaB.addActionListener(this);
		/* possibilità scelta del sensore di velocità da usare*/
		vel1RB=new JRadioButton(Language.string("Vel1"));
	    vel2RB=new JRadioButton(Language.string("Vel2"));
	    vel1RB.setSelected(true);
	  
	    ButtonGroup group = new ButtonGroup();
	    group.add(vel1RB);
	    group.add(vel2RB);
	    //TEXTFIELD PER LE MARCE
	    gears1TF = new JTextField("1", 20);
	    gears1TF.setHorizontalAlignment(JTextField.TRAILING);
	    gears1TF.setMaximumSize(new Dimension(100, 20));
	    gears1TF.setMinimumSize(new Dimension(100, 20));
	    JLabel gears1Label = new JLabel(Language.string("Marcia 1:  "));
	    minimoLabel.setLabelFor(gears1TF);
	    
	    gears2TF = new JTextField("2", 20);
	    gears2TF.setHorizontalAlignment(JTextField.TRAILING);
	    gears2TF.setMaximumSize(new Dimension(100, 20));
	    gears2TF.setMinimumSize(new Dimension(100, 20));
	    JLabel gears2Label = new JLabel(Language.string("Marcia 2:  "));
	    minimoLabel.setLabelFor(gears2TF);
	    
	    gears3TF = new JTextField("3", 20);
	    gears3TF.setHorizontalAlignment(JTextField.TRAILING);
	    gears3TF.setMaximumSize(new Dimension(100, 20));
	    gears3TF.setMinimumSize(new Dimension(100, 20));
	    JLabel gears3Label = new JLabel(Language.string("Marcia 3:  "));
	    minimoLabel.setLabelFor(gears3TF);
	    
	    gears4TF = new JTextField("4", 20);
	    gears4TF.setHorizontalAlignment(JTextField.TRAILING);
	    gears4TF.setMaximumSize(new Dimension(100, 20));
	    gears4TF.setMinimumSize(new Dimension(100, 20));
	    JLabel gears4Label = new JLabel(Language.string("Marcia 4:  "));
	    minimoLabel.setLabelFor(gears4TF);
	    
	    gears5TF = new JTextField("5", 20);
	    gears5TF.setHorizontalAlignment(JTextField.TRAILING);
	    gears5TF.setMaximumSize(new Dimension(100, 20));
	    gears5TF.setMinimumSize(new Dimension(100, 20));
	    JLabel gears5Label = new JLabel(Language.string("Marcia 5:  "));
	    minimoLabel.setLabelFor(gears5TF);
	    
	    gears6TF = new JTextField("6", 20);
	    gears6TF.setHorizontalAlignment(JTextField.TRAILING);
	    gears6TF.setMaximumSize(new Dimension(100, 20));
	    gears6TF.setMinimumSize(new Dimension(100, 20));
	    JLabel gears6Label = new JLabel(Language.string("Marcia 6:  "));
	    minimoLabel.setLabelFor(gears6TF);
		
		JPanel pannelloDati3 = new JPanel();
		pannelloDati3.setLayout(new BoxLayout(pannelloDati3,BoxLayout.Y_AXIS));
		
		pannelloDati3.add(new JLabel("  "));
		
		panel = new JPanel();
		panel.setLayout(new BoxLayout(panel,BoxLayout.X_AXIS));
		panel.setAlignmentX(JPanel.RIGHT_ALIGNMENT);
		panel.add(calcolaB);
		panel.add(Box.createRigidArea(new Dimension(50,0)));
		panel.add(gears1Label);		
		panel.add(gears1TF);
		pannelloDati3.add(panel);
		
		pannelloDati3.add(new JLabel("  "));
		
		panel = new JPanel();
		panel.setLayout(new BoxLayout(panel,BoxLayout.X_AXIS));
		panel.setAlignmentX(JPanel.RIGHT_ALIGNMENT);
		panel.add(Box.createRigidArea(new Dimension(55,0)));
		panel.add(gears2Label);		
		panel.add(gears2TF);
		pannelloDati3.add(panel);
		
		pannelloDati3.add(new JLabel("  "));
		
		panel = new JPanel();
		panel.setLayout(new BoxLayout(panel,BoxLayout.X_AXIS));
		panel.setAlignmentX(JPanel.RIGHT_ALIGNMENT);
		panel.add(Box.createRigidArea(new Dimension(55,0)));
		panel.add(gears3Label);		
		panel.add(gears3TF);
		pannelloDati3.add(panel);
		
		pannelloDati3.add(new JLabel("  "));
		
		panel = new JPanel();
		panel.setLayout(new BoxLayout(panel,BoxLayout.X_AXIS));
		panel.setAlignmentX(JPanel.RIGHT_ALIGNMENT);
		panel.add(gears4Label);		
		panel.add(gears4TF);
		pannelloDati3.add(panel);
		
		pannelloDati3.add(new JLabel("  "));
		
		panel = new JPanel();
		panel.setLayout(new BoxLayout(panel,BoxLayout.X_AXIS));
		panel.setAlignmentX(JPanel.RIGHT_ALIGNMENT);
		panel.add(gears5Label);		
		panel.add(gears5TF);
		pannelloDati3.add(panel);
		
		pannelloDati3.add(new JLabel("  "));
		
		panel = new JPanel();
		panel.setLayout(new BoxLayout(panel,BoxLayout.X_AXIS));
		panel.setAlignmentX(JPanel.RIGHT_ALIGNMENT);
		panel.add(gears6Label);		
		panel.add(gears6TF);
		pannelloDati3.add(panel);
				
		// Item order matters: salvaSettaggiIndice and mostraSettaggiIndice translate between this
		// index and the numeric type code stored in data[42].
		moto = new JComboBox<String>();
		moto.addItem("Default");
		moto.addItem("Kawasaki ZX10R");
		moto.addItem("Kawasaki ZX10R Race");
		moto.addItem("BMW S1000RR");
		moto.addItem("BMW HP4");
		moto.addItem("Ducati 1198");
		moto.addItem("MV F3 675");
		moto.addItem("DUCATI Panigale");
		moto.addItem("Motec M800");
		moto.addItem("Aprilia RSV4");
		moto.addItem("Yamaha R1 2015");
		moto.addItem("Kawasaki ZX10R 2016");
		moto.addItem("BMW S1000RR 2015");
		moto.addItem("MK7");
		moto.setMaximumSize(new Dimension(200,20));
		
		
		JPanel pannelloDati4 = new JPanel();
		pannelloDati4.setLayout(new BoxLayout(pannelloDati4,BoxLayout.Y_AXIS));
		
		pannelloDati4.add(new JLabel("  "));
		
		JPanel panelMoto = new JPanel();
		panelMoto.setLayout(new BoxLayout(panelMoto,BoxLayout.X_AXIS));
		panelMoto.setAlignmentX(JPanel.RIGHT_ALIGNMENT);
		panelMoto.add(Box.createRigidArea(new Dimension(50,100)));
		panelMoto.add(new JLabel(Language.string("Tipo di moto")));
		panelMoto.add(Box.createRigidArea(new Dimension(75,100)));
		panelMoto.add(moto);
		panelMoto.add(Box.createRigidArea(new Dimension(500,100)));
		pannelloDati4.add(panelMoto);
		
		// Cards are added in the order speed, analog, gears, vehicle type. mostraSettaggiIndice
		// reaches them with first, next and last, so reordering the adds changes which panel each
		// list entry shows.
		centerCL = new CardLayout();
		cards = new JPanel(centerCL);
		cards.add(pannelloDati2, Language.string("velocita"));
		cards.add(pannelloDati, Language.string("analogici"));
		cards.add(pannelloDati3, Language.string("marce"));
		cards.add(pannelloDati4, Language.string("Tipo di moto"));
		centerCL.first(cards);
		
		pannelloCentrale.add(listScroller, BorderLayout.WEST);
		pannelloCentrale.add(cards,BorderLayout.CENTER);
		pannelloPrincipale.add(pannelloCentrale,BorderLayout.CENTER);
		
		
		this.setPreferredSize(new Dimension(540,350));
		this.setResizable(false);
		
		// Must run after every field exists, because loading updates the fields through
		// mostraSettaggiIndice.
		inizializzaData();
		
		pack();
		
	}
	/**
	 * Fills data with built-in defaults, then overlays any keys found in ./defaultSettings.cfg,
	 * resolved against the working directory. If the file cannot be opened, the error is printed
	 * and the defaults stay. Slot 42 starts at 8, which mostraSettaggiIndice maps to the first
	 * vehicle entry.
	 */
	public void inizializzaData(){
		/* valori di default, poi sovrascritti da quelli letti in defaultSettings.cfg */
		
		data = new  Object[]{2030,15,45,2000,1,1, "ANALOG1", 0, 1023,"ANALOG2", 0, 1023,"ANALOG3", 0, 1023,
				     "ANALOG4", 0, 1023,"ANALOG5", 0, 1023,"ANALOG6", 0, 1023,"ANALOG7", 0, 1023,"ANALOG8", 0, 1023,
				     "EXT1", 0, 1023,"EXT2", 0, 1023,
				     1,2,3,4,5,6,8};

		File f = new File("./defaultSettings.cfg");
		fileAttuale = f;
		settaggioCorrenteTF.setText(f.getName());
		apriSettaggi(f);
		dataIniziali=data;
		
	}
	
	/**
	 * Repairs the shared text fields of group i so that the parsing in salvaSettaggiIndice cannot
	 * throw. Analog and gear fields are only checked for being numbers, and any bad one resets the
	 * whole group. Speed fields must be integers, with circumference 1-3000 and pinion and crown
	 * 1-100. An out-of-range field is reset on its own, while a non-integer resets all three.
	 * Example: circumference 3500 with pinion 17 resets only the circumference. Names and entry 13
	 * are not checked.
	 */
	private void checkRange(int i){
		//controllo che i campi inseriti siano effettivamente corretti
		if(i>1 && i<12) 
		  try {
		    Float.valueOf(minimoAnalogTF.getText()).floatValue();
		    Float.valueOf(massimoAnalogTF.getText()).floatValue();
		    
		  } catch(NumberFormatException e){
			// Slots i*3+1 and i*3+2 hold the minimum and maximum; for Analog1 (i=2) these are
			// data[7] and data[8].
			minimoAnalogTF.setText(String.valueOf(dataIniziali[(i*3)+1]));
		    massimoAnalogTF.setText(String.valueOf(dataIniziali[(i*3)+2]));
		  }
		
		if(i==12)
		   try{
			   Float.valueOf(gears1TF.getText()).floatValue();
			   Float.valueOf(gears2TF.getText()).floatValue();
			   Float.valueOf(gears3TF.getText()).floatValue();
			   Float.valueOf(gears4TF.getText()).floatValue();
			   Float.valueOf(gears5TF.getText()).floatValue();
			   Float.valueOf(gears6TF.getText()).floatValue();
		   }catch(NumberFormatException e){
			   // For i=12 the base slot is 36, so the six gears come from slots 36-41.
			   gears1TF.setText(String.valueOf(dataIniziali[i*3]));
			   gears2TF.setText(String.valueOf(dataIniziali[(i*3)+1]));
			   gears3TF.setText(String.valueOf(dataIniziali[(i*3)+2]));
			   gears4TF.setText(String.valueOf(dataIniziali[(i*3)+3]));
			   gears5TF.setText(String.valueOf(dataIniziali[(i*3)+4]));
			   gears6TF.setText(String.valueOf(dataIniziali[(i*3)+5]));
		   }
		
		// Speed values are parsed as integers, matching the Integer.parseInt in
		// salvaSettaggiIndice, so a decimal such as 2030.5 resets all three fields.
		if(i<2){ // controllo per il sensore di velocità
			try{
			  int circonferenza=Integer.parseInt(circonferenzaTF.getText());
			  int pignone=Integer.parseInt(pignoneTF.getText());
			  int corona=Integer.parseInt(coronaTF.getText());
			    
			  if(circonferenza<1 || circonferenza>3000)circonferenzaTF.setText(String.valueOf(dataIniziali[i*3]));
			  if(pignone<1 || pignone>100)pignoneTF.setText(String.valueOf(dataIniziali[(i*3)+1]));
			  if(corona<1 || corona>100)coronaTF.setText(String.valueOf(dataIniziali[(i*3)+2]));
			}catch (NumberFormatException e){
			    circonferenzaTF.setText(String.valueOf(dataIniziali[i*3]));
				pignoneTF.setText(String.valueOf(dataIniziali[(i*3)+1]));

				coronaTF.setText(String.valueOf(dataIniziali[(i*3)+2]));
			}
		}
		
	}
	/**
	 * Copies the fields of group i into data. checkRange(i) must be called first, since a
	 * non-numeric field would otherwise throw NumberFormatException here. Speed values are stored
	 * as Integer, gear values and analog limits as Float. Slots that started as Integer therefore
	 * hold Float after the first commit and are written back with a decimal point, as in 0.0.
	 */
	public void salvaSettaggiIndice(int i){
		if(i==0 || i==1){
			data[i*3]=Integer.parseInt(circonferenzaTF.getText());
		    data[(i*3)+1]=Integer.parseInt(pignoneTF.getText());
		    data[(i*3)+2]=Integer.parseInt(coronaTF.getText());	   
		}
		if (i==12){
			data[i*3]=(Float.valueOf(gears1TF.getText()).floatValue());
			data[(i*3)+1]=(Float.valueOf(gears2TF.getText()).floatValue());
			data[(i*3)+2]=(Float.valueOf(gears3TF.getText()).floatValue());
			data[(i*3)+3]=(Float.valueOf(gears4TF.getText()).floatValue());
			data[(i*3)+4]=(Float.valueOf(gears5TF.getText()).floatValue());
			data[(i*3)+5]=(Float.valueOf(gears6TF.getText()).floatValue());
			}
				
		if( i>1 && i<12){
			// Names longer than 8 characters are cut to 8, and the cut text is also put back into
			// the field; names read from file are not cut.
			if(nomeAnalogTF.getText().length()>8)
				nomeAnalogTF.setText(nomeAnalogTF.getText().substring(0,8));
			data[i*3]=nomeAnalogTF.getText();
			data[(i*3)+1]=Float.valueOf(minimoAnalogTF.getText()).floatValue();
			data[(i*3)+2]=Float.valueOf(massimoAnalogTF.getText()).floatValue();
		}
		if(i==13){
			// Translates the combo index into the type code kept in slot 42; for example, index 3
			// stores 15. An index outside 0-13 leaves the slot unchanged.
			switch(moto.getSelectedIndex()){
			case 0: data[42]=8;break;
			case 1: data[42]=14;break;
			case 2: data[42]=22;break;
			case 3: data[42]=15; break;
			case 4: data[42]=19; break;
			case 5: data[42]=18; break;
			case 6: data[42]=29; break;
			case 7: data[42]=38; break;
			case 8: data[42]=37; break;
			case 9: data[42]=40; break;
			case 10: data[42]=44; break;
			case 11: data[42]=47; break;
			case 12: data[42]=43; break;
			case 13: data[42]=49; break;
			}

		}
	}
	/**
	 * Shows the card for group i and fills its fields from data. Each card is reached starting
	 * from the first one, so the result does not depend on which card was visible before.
	 */
	public void mostraSettaggiIndice(int i){
		if(i==0 || i==1){
			centerCL.first(cards);		
		    circonferenzaTF.setText(data[i*3].toString()); 
		    pignoneTF.setText(data[(i*3)+1].toString());
		    coronaTF.setText(data[(i*3)+2].toString());
		}
		if(i>1 && i<12){
			centerCL.first(cards);
			centerCL.next(cards); 
			nomeAnalogTF.setText(data[i*3].toString());
		    minimoAnalogTF.setText(data[(i*3)+1].toString());
		    massimoAnalogTF.setText(data[(i*3)+2].toString());
		}
		if(i==12){
			centerCL.first(cards);
			centerCL.next(cards); 
			centerCL.next(cards); 
			gears1TF.setText(data[i*3].toString());
			gears2TF.setText(data[(i*3)+1].toString());
			gears3TF.setText(data[(i*3)+2].toString());
			gears4TF.setText(data[(i*3)+3].toString());
			gears5TF.setText(data[(i*3)+4].toString());
			gears6TF.setText(data[(i*3)+5].toString());				
		}
        if(i==13){
        	centerCL.last(cards);
		   // Several codes map to one combo entry; for example, 15 and 16 both select index 3, so
		   // saving after loading a 16 writes back 15. A code that is not listed leaves the
		   // current combo selection as it was. The cast holds because every writer of slot 42
		   // stores an int value.
		   switch ((Integer) data[42]){
		   case 8:
		   case 9:
		   case 10:
		   case 11:
		   case 12:
		   case 13:	moto.setSelectedIndex(0);break;	
		   case 14:	moto.setSelectedIndex(1);break;
		   case 21:
		   case 22:	moto.setSelectedIndex(2);break;
		   case 15:	moto.setSelectedIndex(3);break;
		   case 16:	moto.setSelectedIndex(3);break;
		   case 19:
		   case 20: moto.setSelectedIndex(4);break;
		   case 18: moto.setSelectedIndex(5);break;
		   case 17: moto.setSelectedIndex(5);break;
		   case 29: moto.setSelectedIndex(6);break;
		   case 38: moto.setSelectedIndex(7);break;
		   case 39: moto.setSelectedIndex(7);break;
		   case 37: moto.setSelectedIndex(8);break;
		   case 40: moto.setSelectedIndex(9);break;
		   case 44: moto.setSelectedIndex(10);break;
		   case 45: moto.setSelectedIndex(10);break;
		   case 47: moto.setSelectedIndex(11);break;
		   case 43: moto.setSelectedIndex(12);break;
		   case 49: moto.setSelectedIndex(13);break;
		   }
		}

		
	}
	
	
	/**
	 * Reads a settings file line by line and hands each I, line to estraiInfo. Later lines for the
	 * same key overwrite earlier ones, and keys missing from the file keep their current values. A
	 * file named Default is read from ./defaultSettings.cfg instead. An IOException, such as a
	 * missing file, is printed and leaves data as it stood at that point.
	 */
	public void apriSettaggi(File f){
		   //apriamo il file selezionato
			File f1= f;
			try {
				if (f.getName().equals("Default")) f1 = new File("./defaultSettings.cfg");
				
				BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(f1)));
				String line; 	 	
				while((line=in.readLine())!=null){
					if(line.startsWith("I,")) estraiInfo(line);

				}
				in.close();
			} catch (IOException ex) {
				ex.printStackTrace(); 
			}

		}

		/**
		 * Updates one data slot from a line whose prefix matches a key, parsing the text after the
		 * prefix as an int, a float or a plain name. A parse failure is printed and the line
		 * skipped, and in every case the visible group is then refreshed from data.
		 */
		public void estraiInfo(String l){
			
			try{
				float raw ; 
				
				if(l.startsWith("I,VELOC1_CIRC=")){
					if(l.substring(14)!=null) data[0]=Integer.parseInt(l.substring(14));
				}
				if(l.startsWith("I,VELOC1_PIGN=")){
					if(l.substring(14)!=null) data[1]=Integer.parseInt(l.substring(14));
				}
				if(l.startsWith("I,VELOC1_CORO=")){
					if(l.substring(14)!=null) data[2]=Integer.parseInt(l.substring(14));
				}
				if(l.startsWith("I,VELOC2_CIRC=")){
					if(l.substring(14)!=null) data[3]=Integer.parseInt(l.substring(14));
				}
				if(l.startsWith("I,VELOC2_PIGN=")){
					if(l.substring(14)!=null) data[4]=Integer.parseInt(l.substring(14));
				}
				if(l.startsWith("I,VELOC2_CORO=")){
					if(l.substring(14)!=null) data[5]=Integer.parseInt(l.substring(14));
				}
				if(l.startsWith("I,ANALOG1_NAM=")){
					if(l.substring(14)!=null) data[6]=l.substring(14);
				}
				if(l.startsWith("I,ANALOG1_MIN=")){
					if(l.substring(14)!=null) data[7]=Float.valueOf(l.substring(14)).floatValue();
				}
				if(l.startsWith("I,ANALOG1_MAX=")){
					if(l.substring(14)!=null) data[8]=Float.valueOf(l.substring(14)).floatValue();
				}
				if(l.startsWith("I,ANALOG2_NAM=")){
					if(l.substring(14)!=null) data[9]=l.substring(14);
				}
				if(l.startsWith("I,ANALOG2_MIN=")){
					if(l.substring(14)!=null) data[10]=Float.valueOf(l.substring(14)).floatValue();
				}
				if(l.startsWith("I,ANALOG2_MAX=")){
					if(l.substring(14)!=null) data[11]=Float.valueOf(l.substring(14)).floatValue();
				}
				if(l.startsWith("I,ANALOG3_NAM=")){
					if(l.substring(14)!=null) data[12]=l.substring(14);
				}
				if(l.startsWith("I,ANALOG3_MIN=")){
					if(l.substring(14)!=null) data[13]=Float.valueOf(l.substring(14)).floatValue();
				}
				if(l.startsWith("I,ANALOG3_MAX=")){
					if(l.substring(14)!=null) data[14]=Float.valueOf(l.substring(14)).floatValue();
				}
				if(l.startsWith("I,ANALOG4_NAM=")){
					if(l.substring(14)!=null) data[15]=l.substring(14);
				}
				if(l.startsWith("I,ANALOG4_MIN=")){
					if(l.substring(14)!=null) data[16]=Float.valueOf(l.substring(14)).floatValue();
				}
				if(l.startsWith("I,ANALOG4_MAX=")){
					if(l.substring(14)!=null) data[17]=Float.valueOf(l.substring(14)).floatValue();
				}
				if(l.startsWith("I,ANALOG5_NAM=")){
					if(l.substring(14)!=null) data[18]=l.substring(14);
				}
				if(l.startsWith("I,ANALOG5_MIN=")){
					if(l.substring(14)!=null) data[19]=Float.valueOf(l.substring(14)).floatValue();
				}
				if(l.startsWith("I,ANALOG5_MAX=")){
					if(l.substring(14)!=null) data[20]=Float.valueOf(l.substring(14)).floatValue();
				}
				if(l.startsWith("I,ANALOG6_NAM=")){
					if(l.substring(14)!=null) data[21]=l.substring(14);
				}
				if(l.startsWith("I,ANALOG6_MIN=")){
					if(l.substring(14)!=null) data[22]=Float.valueOf(l.substring(14)).floatValue();
				}
				if(l.startsWith("I,ANALOG6_MAX=")){
					if(l.substring(14)!=null) data[23]=Float.valueOf(l.substring(14)).floatValue();
				}
				if(l.startsWith("I,ANALOG7_NAM=")){
					if(l.substring(14)!=null) data[24]=l.substring(14);
				}
				if(l.startsWith("I,ANALOG7_MIN=")){
					if(l.substring(14)!=null) data[25]=Float.valueOf(l.substring(14)).floatValue();
				}
				if(l.startsWith("I,ANALOG7_MAX=")){
					if(l.substring(14)!=null) data[26]=Float.valueOf(l.substring(14)).floatValue();
				}
				if(l.startsWith("I,ANALOG8_NAM=")){
					if(l.substring(14)!=null) data[27]=l.substring(14);
				}
				if(l.startsWith("I,ANALOG8_MIN=")){
					if(l.substring(14)!=null) data[28]=Float.valueOf(l.substring(14)).floatValue();
				}
				if(l.startsWith("I,ANALOG8_MAX=")){
					if(l.substring(14)!=null) data[29]=Float.valueOf(l.substring(14)).floatValue();
				}
				if(l.startsWith("I,ANALOG9_NAM=")){
					if(l.substring(14)!=null) data[30]=l.substring(14);
				}
				if(l.startsWith("I,ANALOG9_MIN=")){
					if(l.substring(14)!=null) data[31]=Float.valueOf(l.substring(14)).floatValue();
				}
				if(l.startsWith("I,ANALOG9_MAX=")){
					if(l.substring(14)!=null) data[32]=Float.valueOf(l.substring(14)).floatValue();
				}
				// The ten-character key needs offset 15. The I,ANALOG1_ checks above cannot match
				// these lines, because the character after the 1 differs.
				if(l.startsWith("I,ANALOG10_NAM=")){
					if(l.substring(15)!=null) data[33]=l.substring(15);
				}
				if(l.startsWith("I,ANALOG10_MIN=")){
					if(l.substring(15)!=null) data[34]=Float.valueOf(l.substring(15)).floatValue();
				}
				if(l.startsWith("I,ANALOG10_MAX=")){
					if(l.substring(15)!=null) data[35]=Float.valueOf(l.substring(15)).floatValue();
				}
				// con chrome i rapporti delle marce vengono convertiti come 160/valore, arrotondati a 3 decimali
				if(l.startsWith("I,GEARS1=")){
					// Example with chrome set: a raw 50 gives 160000/50 = 3200, stored as 3.2; a
					// raw 3 gives 53333.33, which the int cast cuts to 53333, stored as 53.333.
					// The cast truncates, so the last decimal is never rounded up. Without chrome
					// the Float is stored as read.
					raw=1.0f;
					if(l.substring(9)!=null) raw=Float.valueOf(l.substring(9));
					if(chrome) data[36]=(int)(160000f/(raw))/1000.0;
					else data[36]=raw;
				}
				if(l.startsWith("I,GEARS2=")){
					raw=1.0f;
					if(l.substring(9)!=null) raw=Float.valueOf(l.substring(9));
					if(chrome) data[37]=(int)(160000f/(raw))/1000.0;
					else data[37]=raw;
				}
				if(l.startsWith("I,GEARS3=")){
					raw=1.0f;
					if(l.substring(9)!=null) raw=Float.valueOf(l.substring(9));
					if(chrome) data[38]=(int)(160000f/(raw))/1000.0;
					else data[38]=raw;
				}
				if(l.startsWith("I,GEARS4=")){
					raw=1.0f;
					if(l.substring(9)!=null) raw=Float.valueOf(l.substring(9));
					if(chrome)data[39]=(int)(160000f/(raw))/1000.0;
					else data[39]=raw;
				}
				if(l.startsWith("I,GEARS5=")){
					raw=1.0f;
					if(l.substring(9)!=null) raw=Float.valueOf(l.substring(9));
					if(chrome) data[40]=((int)(160000f/(raw)))/1000.0;
					else data[40]=raw;
				}
				if(l.startsWith("I,GEARS6=")){
					raw=1.0f;
					if(l.substring(9)!=null) raw=Float.valueOf(l.substring(9));
					if(chrome) data[41]=(int)(160000f/(raw))/1000.0;
					else data[41]=raw;
				}
				// The type code is kept as an Integer because mostraSettaggiIndice casts slot 42
				// to Integer.
				if(l.startsWith("I,TIPO_SENSORE_ACQUA=")){
					if(l.substring(21)!=null) data[42]=Integer.valueOf(l.substring(21));
				}
				// Only GEARS lines that come after this line are converted, because the flag is
				// checked as each line arrives.
				if(l.startsWith("I,CANALE_LAMBDA"))chrome=true;
	
			}catch( NumberFormatException e){
				e.printStackTrace();
			}
			// Runs for every line, including skipped ones, so after loading the fields of the
			// current group mirror data.
			mostraSettaggiIndice(canaleSelezionato);
		}
		/**
		 * Saves data to f, adding .cfg unless the path ends in .cfg or .tmp, so a chosen name race
		 * becomes race.cfg. A file that does not exist yet is created and receives only the 43
		 * settings lines. An existing writable file is rewritten by aggiornaFileDati, after an
		 * overwrite question when avvisa is true. An existing read-only file, or a missing or
		 * unwritable parent folder, shows an error and writes nothing.
		 */
		public void salvaSettaggi(File f, Boolean avvisa){
			//per salvare i dati
			ultimoSalvataggioOk=false;
			dataIniziali=data;
			if (!f.getPath().endsWith(".cfg")&&(!f.getPath().endsWith(".tmp"))){ 
				f = new File(f.getPath() + ".cfg");			 
			}
			// Made absolute so that getParentFile below returns a folder even for a bare file
			// name.
			if (!f.isAbsolute()) f=new File(f.getAbsolutePath() );
			if (!f.exists()||!f.canWrite())
			{
				//File non esistente o non modificabile, bisogna verificare se si può crearlo nella cartella
				if (f.exists()||!f.getParentFile().exists()||!f.getParentFile().isDirectory()||!f.getParentFile().canWrite())
				{

					JOptionPane.showMessageDialog(this,Language.string( "Nome del file o percorso non valido"), Language.string("ATTENZIONE") , JOptionPane.ERROR_MESSAGE);
					return;
				} else {
					try {
						//File creato
						f.createNewFile();
						scriviDati(f);
						ultimoSalvataggioOk=true;
						return;

					} catch (IOException e) {
						e.printStackTrace();
					}

				} } 
			else if(avvisa){
				// Closing the question counts as no, and nothing is written.
				int resultSovrascrivo = JOptionPane.showConfirmDialog(this, Language.string("Sovrascrivere il file esistente?"), Language.string("ATTENZIONE"), JOptionPane.YES_NO_OPTION);			
				if (resultSovrascrivo == JOptionPane.CLOSED_OPTION || resultSovrascrivo == JOptionPane.NO_OPTION)
				{
					return;
				}
			}
			try {
				aggiornaFileDati(f);
				ultimoSalvataggioOk=true;
			} catch (IOException e) {
				e.printStackTrace();
			}

		}


		/**
		 * Writes one key=value line per slot in nomi order, for example I,VELOC1_CIRC=2030,
		 * replacing any content f had. Errors are printed or ignored, not passed to the caller.
		 */
		public void scriviDati(File f){
			//scrive i dati nel file
			PrintWriter out;
			try {
				out = new PrintWriter(new FileWriter(f));
				for(int i=0; i<43; i++){
					out.println(nomi[i]+data[i].toString());
				}
				out.close();
				return; //esce dal metodo quando ha scritto i dati
			} catch (FileNotFoundException e) {}catch (IOException e) {
				e.printStackTrace();
			}		
		}

		/**
		 * Rewrites an existing settings file. The 43 current settings lines go first into a fresh
		 * temporary file, then every line of the old file that does not start with I, is appended
		 * in its original order. All old I, lines are left out, including keys not in nomi such as
		 * a line starting I,CANALE_LAMBDA, so a file saved this way no longer turns on the chrome
		 * conversion when read again. The old file is then deleted and replaced by a byte copy of
		 * the temporary file.
		 */
		public void aggiornaFileDati(File lettura) throws IOException {
			BufferedReader inputStream = null;
			PrintWriter outputStream = null;
			
			// Created in the system temporary folder rather than next to the target file.
			File temporaneo = new File(File.createTempFile("aggiornamentoSettings",".tmp").getAbsolutePath());

			try {
			     inputStream = new BufferedReader(new FileReader(lettura));
			     outputStream = new PrintWriter(new FileWriter(temporaneo));
			     for(int i=0; i<43; i++){
					outputStream.println(nomi[i]+data[i].toString());		
					}
			       // le righe che non sono settaggi vengono conservate
			       String l;
			       while ((l = inputStream.readLine()) != null) {
			    	   if(!l.startsWith("I,"))
			    		   outputStream.println(l);			      
			       }
			} finally {
			        if (inputStream != null) {
			            inputStream.close();
			        }
			        if (outputStream != null) {
			           outputStream.close();
			       }
			}
		    lettura.delete();
		    copy(temporaneo, lettura);
		}

		/**
		 * Copies src to dst through a 1024-byte buffer until read reports the end of the stream.
		 * FileOutputStream opens dst for overwrite, so its old content is discarded first.
		 */
		void copy(File src, File dst) throws IOException {
		    InputStream in = new FileInputStream(src);
		    OutputStream out = new FileOutputStream(dst);

		    // Transfer bytes from in to out
		    byte[] buf = new byte[1024];
		    int len;
		    while ((len = in.read(buf)) > 0) {
		        out.write(buf, 0, len);
		    }
		    in.close();
		    out.close();
		}


		/**
		 * Asks the shared data structure singleton to reload its settings. The buttons below call
		 * the same refresh directly, and only when at least one session exists.
		 */
		public void applicaSettaggi(){
			DanasDataStructure.getInstance().refreshSettings();
		}

		/**
		 * Loads f as the current settings file for callers outside this dialog. A name ending in
		 * tmp is shown as the internal settings label instead of the file name. chrome is cleared
		 * first so that an earlier file's CANALE_LAMBDA line does not affect this file's gear
		 * ratios.
		 */
		public void caricaSettaggi(File f){
			fileAttuale = f;
			if (f.getName().endsWith("tmp"))
				settaggioCorrenteTF.setText(Language.string("Interno"));
			else
				settaggioCorrenteTF.setText(f.getName());
			chrome=false; //indica come importare i rapporti delle marce
			apriSettaggi(f);
		}
	

	
	/**
	 * On a new list selection, the group still on screen (canaleSelezionato) is checked and
	 * committed before the new group is displayed, and only then is canaleSelezionato moved.
	 * Swapping these steps would write the old fields into the new group's slots. A cleared
	 * selection (-1) is ignored.
	 */
	@Override
	public void valueChanged(ListSelectionEvent arg0) {
		if (list.getSelectedIndex() != -1) {
			checkRange(canaleSelezionato); 
			salvaSettaggiIndice(canaleSelezionato); 
			mostraSettaggiIndice(list.getSelectedIndex());
			canaleSelezionato=list.getSelectedIndex();
		    
        }
	}
	/**
	 * Dispatches on the clicked button; the cast to JButton holds because this listener is
	 * registered only on buttons.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		JButton source=(JButton)e.getSource(); 
		if (source.equals(openB))
		{
			JFileChooser fileChooser = new JFileChooser();
			fileChooser.setFileFilter(new FileNameExtensionFilter("Settaggi","cfg"));
			// The last folder used for opening is kept in preferences, and it is stored even when
			// the chooser is cancelled.
			String s = DanasPreferences.getPrefDirectory("openSettaggi");
			if (s!=null) fileChooser.setCurrentDirectory(new File(s));
			int res = fileChooser.showOpenDialog(this);
			DanasPreferences.setPrefDirectory("openSettaggi", fileChooser.getCurrentDirectory().toString());
			if (res == JFileChooser.APPROVE_OPTION)
			{
				File f = fileChooser.getSelectedFile();
				// Any failure to make the file readable is ignored; the read below reports its own
				// errors.
				try { f.setReadable(true); } catch (Exception e1){}
				fileAttuale = f;
				settaggioCorrenteTF.setText(f.getName());
				chrome=false; //indica come importare i rapporti delle marce
				apriSettaggi(f);
				
				
				
			}
		}
		if (source.equals(annullaB))
	    {
	    	// Closes without checking, committing or saving the fields on screen.
	    	dispose();
	    }
		if (source.equals(calcolaB)) // bottone calcolo marce
		{
			// Gear calculation needs a default session; without one, an error is shown and nothing
			// changes.
			if (DanasDataStructure.getInstance().getDefaultSession() == null)
			{
				JOptionPane.showMessageDialog(this, Language.string("Nessuna sessione disponibile"), Language.string("Errore"), JOptionPane.ERROR_MESSAGE);
				return;
			}
			int res = JOptionPane.showConfirmDialog(this, Language.string("Le marce verranno calcolate sulla sessione di default. Proseguire?"),Language.string("Attenzione"), JOptionPane.YES_NO_OPTION);
			if ((res==JOptionPane.NO_OPTION)||(res==JOptionPane.CLOSED_OPTION)) return;

			Vector<Double> marce = DanasDataStructure.getInstance().getDefaultSession().calculateGears();
			// Fewer than six results leave the fields untouched; results beyond the sixth are
			// ignored.
			if (marce.size() < 6)
			{
				JOptionPane.showMessageDialog(this, Language.string("Impossibile calcolare tutte e 6 le marce"), Language.string("Errore"), JOptionPane.ERROR_MESSAGE);
				return;
			}
			// Only the fields change here; data receives these values when the gear group is
			// committed by a list change or a save button.
			gears1TF.setText(String.valueOf(marce.get(0)));
			gears2TF.setText(String.valueOf(marce.get(1)));
			gears3TF.setText(String.valueOf(marce.get(2)));
			gears4TF.setText(String.valueOf(marce.get(3)));
			gears5TF.setText(String.valueOf(marce.get(4)));
			gears6TF.setText(String.valueOf(marce.get(5)));
		}
		if (source.equals(salvaB))
		{
			// The group on screen is committed first; otherwise its edits would be missing from
			// the saved file.
			checkRange(canaleSelezionato);
			salvaSettaggiIndice(canaleSelezionato);
			// No overwrite question is asked, since this saves back to the file already loaded.
			salvaSettaggi(fileAttuale,false);
			if (DanasDataStructure.getInstance().getNSessions()!=0)
		     	DanasDataStructure.getInstance().refreshSettings();
		}
		if (source.equals(defaultB))
		{
			checkRange(canaleSelezionato);
			salvaSettaggiIndice(canaleSelezionato);
			// Always targets ./defaultSettings.cfg in the working directory, the same file
			// inizializzaData reads at start-up, and closes the dialog afterwards.
			File f = new File("./defaultSettings.cfg");
			fileAttuale = f;
			settaggioCorrenteTF.setText(f.getName());
			salvaSettaggi(fileAttuale,false);
			if (DanasDataStructure.getInstance().getNSessions()!=0)
			     DanasDataStructure.getInstance().refreshSettings();
			dispose();
		}
		
		if (source.equals(salvaConNomeB))
		{
			checkRange(canaleSelezionato);
			salvaSettaggiIndice(canaleSelezionato);
			JFileChooser fileChooser = new JFileChooser();
			String s = DanasPreferences.getPrefDirectory("saveSettaggi");
			if (s!=null) fileChooser.setCurrentDirectory(new File(s));
			int returnVal = fileChooser.showSaveDialog(this);
			DanasPreferences.setPrefDirectory("saveSettaggi", fileChooser.getCurrentDirectory().toString());
			// The current file is switched only after a successful save, and it takes the chosen
			// name as typed, without any .cfg that salvaSettaggi may have added.
			File f = fileChooser.getSelectedFile();
            if (returnVal == JFileChooser.APPROVE_OPTION) {
                salvaSettaggi(f, true);        
                if (ultimoSalvataggioOk) {
                    fileAttuale = f;
                    settaggioCorrenteTF.setText(f.getName());
                }
                }
            // The refresh runs even when the chooser was cancelled or the save failed.
            if (DanasDataStructure.getInstance().getNSessions()!=0)
			     DanasDataStructure.getInstance().refreshSettings();
		}

	

	}
	

}
