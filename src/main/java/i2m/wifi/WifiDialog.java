package i2m.wifi;

import i2m.DanasPreferences;
import i2m.DataStructure.danasDataStructure.DanasDataStructure;
import i2m.Language;
import i2m.MainFrame;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.ListSelectionModel;
import javax.swing.ProgressMonitor;
import javax.swing.ScrollPaneConstants;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Acts as its own listener for buttons, tabs, list selection and window events, but only
 * actionPerformed and windowClosing do any work; the other callbacks are empty.
 */
public class WifiDialog extends JDialog implements ActionListener,ChangeListener,ListSelectionListener,WindowListener{
    private static final long serialVersionUID = 1L;
    // definizione componenti della classe
    private JButton cercaB,connettiB,listaB, scaricaB,cancellaB,cancellaTuttiB ;
    private JButton esciB1,esciB2,testB,scaricaApriB;
    /**
     * Each model holds display strings added and removed together with the matching object in
     * elencoChrome or elencoFileDati, and the code uses a list's selected index directly as an
     * index into that vector, so both must keep the same order.
     */
    private DefaultListModel elencoChormeLM,elencoFileLM; // modelli delle liste dispositivi e file
    private JLabel dispositivoConnesso;
    private JList listChrome,listFile; // liste dispositivi e file
    /**
     * Filled in step with the items of schedeRete, so the combo's selected index also picks the
     * interface name that riceviIndirizzi passes to NetworkInterface.getByName.
     */
    Vector<String> nomiReti, indirizziReti; // indirizzi delle interfacce di rete trovati
    private JTabbedPane tabPrincipale; // controllo tabellato per gestire le 2 schermate
    /**
     * Socket plus its line reader and auto-flushing writer for the connected device;
     * apriConnessione creates them, chiudiConnessione closes them, and every protocol method reads
     * and writes them directly.
     */
    Socket s=null;
    BufferedReader in=null;
    PrintWriter out=null;
    private boolean connesso=false; // connesso ad un danas
    Vector <FileDati> elencoFileDati;
    /**
     * Read by both daemon threads and by the event thread; the add, remove, clear and lookup
     * helpers below are synchronized on this dialog for that reason.
     */
    Vector <DispositivoChrome> elencoChrome;
    /**
     * Written by the download thread and polled by the monitor thread; a value of 99 or more ends
     * the monitor loop.
     */
    private int percentualeDownload=0;
    private Thread downloadMonitorThread, downloadThread, receiveThread, verificaThread;
    private File f;
    /**
     * Both stay -1 until a connect or download button copies the current list selection into them.
     */
    private int indiceFile=-1, indiceChrome=-1;
    /**
     * downloadAnnullato is set by the monitor on cancel or by the download on a lost connection;
     * ricercaInCorso false stops the inner receive loop.
     */
    private boolean downloadAnnullato=false, ricercaInCorso=true,eseguiVerifica=true;
    private JLabel labelConnessione;
    private String indirizzoConnesso=null; // indirizzo a cui è connesso in formato stringa
    /**
     * tempoPrecedente is the time of the last received announcement; tempoTest is when testNet
     * sent its packet, used for the six-second failure timeout.
     */
    private long tempoPrecedente=0,tempoTest=0; // ultimo momento in cui ho ricevuto indirizzo
    private JProgressBar progress;
    /**
     * Set by testNet and cleared by verificaTempoIndirizzi on success or timeout, so only one test
     * result is reported.
     */
    private boolean testInCorso=false;
    /**
     * Local host address that verificaTempoIndirizzi compares with each device address to decide
     * whether the test packet came back.
     */
    private String indirizzoTest="";
    private JComboBox schedeRete;
    /**
     * Copied from the button choice in downloadFile and read by the download thread to decide
     * whether to open the file afterwards.
     */
    boolean apri=false;  
    
    
    //costruttore
   public WifiDialog(MainFrame owner){
        // The final false makes the dialog non-modal, so the owner frame stays usable while it is
        // open.
        super(owner, Language.string(Language.string("Download Chrome - WiFi")+" [y]"),false);
        // windowClosing routes the close button through chiudiDialog, so preferences are saved and
        // the main frame is notified.
        this.addWindowListener(this);
        nomiReti = new Vector<String>();
        indirizziReti = new Vector<String>();
        elencoFileDati= new Vector <FileDati>();
        elencoChrome= new Vector <DispositivoChrome>();
        elencoChormeLM=new DefaultListModel();
        elencoChormeLM.clear();
        elencoFileLM=new DefaultListModel();
        elencoFileLM.clear();
        
        
        JPanel pannelloPrincipale1= new JPanel(new BorderLayout());
        JPanel pannelloPrincipale2= new JPanel(new BorderLayout());
        JPanel pannelloConnessione= new JPanel(new BorderLayout());
        JPanel pannelloBarra= new JPanel(new BorderLayout());
        JPanel pannelloCentrale= new JPanel(new BorderLayout());
        // Same text that chiudiConnessione restores, marking the disconnected state.
        labelConnessione=new JLabel(" Connected: ----");
    
        // tabella interfacce di rete
        schedeRete=new JComboBox();
        JPanel pannelloRete = new JPanel();
        pannelloRete.add(new JLabel("Schede Reti:")); 
        pannelloRete.add(schedeRete);
        pannelloRete.add(new JLabel("  "));
        pannelloRete.add(labelConnessione);
     
        
        // pannello finestra
        tabPrincipale=new JTabbedPane();
        // stateChanged is empty, so switching tabs has no side effect; the code switches tabs
        // itself on connect and disconnect.
        tabPrincipale.addChangeListener(this);
        tabPrincipale.addTab(Language.string("Dispositivi"), pannelloPrincipale1);
        tabPrincipale.addTab(Language.string("Dati"), pannelloPrincipale2);
        // Tab 0 holds the device list and tab 1 the file list; apriConnessione selects 1 and
        // chiudiConnessione selects 0.
        this.setContentPane(tabPrincipale);
                          
         // bottoni
        cercaB = new JButton(Language.string("Aggiorna dispositivi"));
        cercaB.addActionListener(this);  
        connettiB = new JButton(Language.string("Connetti"));
        connettiB.addActionListener(this);   
        testB= new JButton(Language.string("Test rete"));
        testB.addActionListener(this);  
        esciB1 = new JButton(Language.string("Esci"));
        esciB1.addActionListener(this);  
        listaB = new JButton(Language.string("Aggiorna"));
        listaB.addActionListener(this);
        scaricaB = new JButton(Language.string("Download"));
        scaricaB.addActionListener(this);  
        scaricaApriB = new JButton(Language.string("Download e apri"));
        scaricaApriB.addActionListener(this);
        cancellaB = new JButton(Language.string("Cancella"));
        cancellaB.addActionListener(this);
        cancellaTuttiB = new JButton(Language.string("Cancella tutti"));
        cancellaTuttiB.addActionListener(this);
        esciB2 = new JButton(Language.string("Esci"));
        esciB2.addActionListener(this);
        // barra progresso
        progress = new JProgressBar();
        progress.setValue(0);
        progress.setStringPainted(true);
        progress.setSize(new Dimension(50, 500));
        // pannello testo
        JPanel pannelloTesto = new JPanel();
        // The spacing in this header is meant to line up with the file rows, which are drawn in a
        // monospaced font.
        dispositivoConnesso=new JLabel(Language.string("            Circuito               Data                Dimensione"));
        pannelloTesto.add(dispositivoConnesso);
        // pannello bottoni
        JPanel pannelloBottoni1 = new JPanel();
        JPanel pannelloBottoni2 = new JPanel();     
        pannelloBottoni1.add(testB);
        pannelloBottoni1.add(cercaB);
        pannelloBottoni1.add(connettiB); 
        pannelloBottoni1.add(esciB1);
        
        pannelloBottoni2.add(listaB); 
        pannelloBottoni2.add(scaricaB);
        pannelloBottoni2.add(scaricaApriB);
        pannelloBottoni2.add(cancellaB);     
        pannelloBottoni2.add(cancellaTuttiB);
        pannelloBottoni2.add(esciB2);
          
        // bordi ai pannelli
        pannelloBottoni1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
        pannelloBottoni2.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));

        // crea lista dispositivi in un pannello a scorrimento
        listChrome = new JList(elencoChormeLM);
        listChrome.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        listChrome.setLayoutOrientation(JList.VERTICAL);
        // A monospaced font keeps the padded strings from getStringaTabella aligned in columns.
        listChrome.setFont(new Font("Courier",Font.PLAIN,13));
        listChrome.addListSelectionListener(this);
        
        JScrollPane listScroller = new JScrollPane(listChrome);
        listScroller.setPreferredSize(new Dimension(150, 100));
        listScroller.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        
        //crea lista file
        listFile = new JList(elencoFileLM);
        listFile.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        listFile.setLayoutOrientation(JList.VERTICAL);
        // Monospaced for the same column alignment as the device list.
        listFile.setFont(new Font("Courier",Font.PLAIN,13));
        listFile.addListSelectionListener(this);
        
        JScrollPane listScroller2 = new JScrollPane(listFile);
        listScroller2.setPreferredSize(new Dimension(150, 100));
        listScroller2.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
   
 
        //porta i pannelli sulla schermata principale 
        pannelloConnessione.add(pannelloRete, BorderLayout.CENTER);
        pannelloConnessione.add(Box.createRigidArea(new Dimension(5,5)), BorderLayout.SOUTH);
        pannelloConnessione.add(Box.createRigidArea(new Dimension(5,5)), BorderLayout.NORTH);
        // This bar shows how full the device memory is, computed in aggiornaListaFile, not
        // download progress.
        pannelloBarra.add(progress, BorderLayout.CENTER);
        pannelloBarra.add(new JLabel(Language.string("Memoria occupata:")), BorderLayout.NORTH);
        pannelloBarra.add(Box.createRigidArea(new Dimension(3,3)), BorderLayout.SOUTH);
        pannelloCentrale.add(listScroller2, BorderLayout.CENTER);  
        pannelloCentrale.add(pannelloBarra, BorderLayout.SOUTH);
  
        pannelloPrincipale1.add(pannelloConnessione, BorderLayout.NORTH);
        pannelloPrincipale1.add(listScroller, BorderLayout.CENTER);
        pannelloPrincipale1.add(pannelloBottoni1, BorderLayout.SOUTH);
        pannelloPrincipale2.add(dispositivoConnesso, BorderLayout.NORTH);
        pannelloPrincipale2.add(pannelloCentrale, BorderLayout.CENTER);
        pannelloPrincipale2.add(pannelloBottoni2, BorderLayout.SOUTH);
        

        // Loops forever and never exits on its own; marking it daemon keeps it from holding the
        // JVM open once the dialog is gone.
        receiveThread = new Thread() {
            public void run() {
               riceviIndirizzi();
            }
        };
        receiveThread.setDaemon(true);
        // Starts before elencaReti fills the combo, so the first socket may find no selection and
        // join on the default interface; the next reopen, after a second of silence, picks up the
        // selected one.
        receiveThread.start();

        // Polls about once a second to expire silent devices and to decide the outcome of a
        // running network test.
        verificaThread = new Thread() {
            public void run() {
                verificaTempoIndirizzi();
            }
        };
        verificaThread.setDaemon(true);
        // Also a daemon thread, since its loop only stops if eseguiVerifica becomes false.
        verificaThread.start();

        
        this.pack();
        this.setSize(new Dimension(650, 350));
        this.setFocusableWindowState(false); // evita che la finestra rubi il focus
        
       // lista di interfacce di rete presenti
        elencaReti();
    }
    
    // lista di interfacce di reti presenti
    private void elencaReti() {
    	// The combo and both vectors are cleared together so their indices stay aligned before
    	// refilling.
    	schedeRete.removeAllItems();
        nomiReti.removeAllElements();
        indirizziReti.removeAllElements();
               
    	Enumeration<NetworkInterface> nets;
		try {
			nets = NetworkInterface.getNetworkInterfaces();
			// A SocketException from listing or inspecting any interface ends the loop, keeping
			// only the interfaces handled before it.
			for (NetworkInterface netint : Collections.list(nets))
				displayInterfaceInformation(netint);
		} catch (SocketException e) {
			e.printStackTrace();
		}
		// With no usable interface the combo stays empty, its selected index is -1, and
		// riceviIndirizzi joins the group without naming an interface.
		if (schedeRete.getItemCount()!=0)
        schedeRete.setSelectedIndex(0); // indice di default
	}

    // verifica attributi di rete di un'interfaccia
	private void displayInterfaceInformation(NetworkInterface netint) throws SocketException {
	    // Loopback and down interfaces are skipped, so they never appear in the combo.
	    if (netint.isLoopback() || !netint.isUp())
    	
	    	return;
	    else
    	{
    		System.out.printf("Display name: %s\n", netint.getDisplayName());
    		System.out.printf("Name: %s\n", netint.getName());
    		Enumeration<InetAddress> inetAddresses = netint.getInetAddresses();
    		for (InetAddress inetAddress : Collections.list(inetAddresses)) 
    		{
    			// Only IPv4 addresses are kept; an interface with several IPv4 addresses yields
    			// one combo item per address, all carrying the same interface name.
    			if (inetAddress instanceof Inet6Address) continue;
    			else	
    			{
    				nomiReti.addElement(netint.getName());
    				indirizziReti.addElement(inetAddress.getHostAddress());
    				// The item text pairs the display name with the address in parentheses, padded
    				// with spaces.
    				String elemento =" "+ netint.getDisplayName()+"  ("+inetAddress.getHostAddress()+") ";
    				schedeRete.addItem(elemento);
    				System.out.printf("InetAddress: %s\n", inetAddress.getHostAddress()); 
    				}
    		}
    		System.out.printf("\n");
    	}
	 }
        
    // verifica il funzionamento un'interfaccia di rete
    private boolean testNet(){
    	DatagramSocket ms = null;
    	try {
    		testInCorso=true;
    		// Starts the six-second window that verificaTempoIndirizzi checks before reporting
    		// that no messages arrived.
    		tempoTest=System.currentTimeMillis();
    		InetAddress group = InetAddress.getByName("230.0.0.1");
            int port = 4445; // porta diversa da quelle usate eventualmente per ricezione
            // If port 4445 is already bound, the constructor throws, the catch clears testInCorso,
            // and the method returns false.
            ms = new DatagramSocket(port);
            ms.setSoTimeout(1000);

            // The packet reaches riceviIndirizzi tagged with its sender address, so the test
            // passes only if getLocalHost resolves to the address the datagram is actually sent
            // from.
            indirizzoTest=InetAddress.getLocalHost().getHostAddress();
            System.out.println("indirizzo test="+indirizzoTest);
            String messaggio="Test"; // corpo del messaggio inviato
            byte[] msg=messaggio.getBytes();
            // Aimed at port 4446, the port riceviIndirizzi listens on, so this process receives
            // its own packet and lists itself as a device.
            DatagramPacket snd = new DatagramPacket(msg, msg.length,group, 4446); 
            ms.send(snd);
            ms.close();
    	} catch (Exception ex) { 
    		if( ms != null)ms.close();
    		testInCorso=false;
    		ex.printStackTrace();
    		return false;
    	}
    	// True only means the packet was handed to the socket; delivery is judged asynchronously.
    	return true;
    }
    
    // rimuove un dispositivo
    synchronized private void eliminaDispositivo(DispositivoChrome dispositivo){
    	elencoChrome.remove(dispositivo);
    	elencoChormeLM.removeElement(dispositivo.getStringaTabella());
    }
    
    // aggiunge un dispositivo
    synchronized private void aggiungiDispositivo(DispositivoChrome dispositivo){   	
       	// Vector and list model grow together, which keeps the list index usable as a vector
       	// index.
       	elencoChrome.addElement(dispositivo);
    	elencoChormeLM.addElement(dispositivo.getStringaTabella());
    }
    
    // cancella tutti i dispositivi presenti in elenco
    synchronized private void rimuoviTuttiDispositivi() {
    	elencoChormeLM.clear();
    	elencoChrome.removeAllElements();
    	
    }
    
    // verifica se il dispositivo in esame esiste
    synchronized private boolean dispositivoesiste(DispositivoChrome dispositivo, long tempoAttuale){
        for (int i=0 ;i<elencoChrome.size();i++){	
            if(elencoChrome.get(i).getIndirizzo().equals(dispositivo.getIndirizzo())){	
                elencoChrome.get(i).setTempo(tempoAttuale);
                return true;            
            }
        }
        return false;
    }
        
    // recupera indirizzo
    synchronized private String getAddress(int index){
       // The index comes from the list selection; if the device has since been removed, Vector.get
       // throws, which apriConnessione's catch turns into an error message.
       return elencoChrome.get(index).getIndirizzo();
    }
    
    // recupera la stringa di connessione
    synchronized private String getStringaConnessione(int index){
        return elencoChrome.get(index).getStringaConnessione();
     }
    
    
    // invia stringa da inviare e doppio carattere a capo per fine lettura
    public void inviaFrase(String stringa){  
    	String s=stringa+"\n";
        out.println(s);// aggiunge \n correttamente
    }
    
    // richiede conferma di ricezione dei settaggi inviati
    public boolean richiediConfermaRicezione(){  
    	// println adds its own line separator after the embedded "\n", so an empty line follows
    	// the keyword.
    	String s="SettaggiInviati\n";
    	String line;      
        out.println(s);// aggiunge \n correttamente
        try {
        	// Lines before "SettaggiRicevuti" are only logged. On end of stream the method returns
        	// false but leaves the connection open, while an IOException also closes it.
        	while((line=in.readLine()) != null && !line.equals("SettaggiRicevuti"))
        	{ 
        		System.out.println("Conferma:"+line);
        	}
    		if(line==null){  
    			return false;
    		}
        	return true;
        }
        catch( IOException e) {
        	chiudiConnessione();
        	return false;
        }
     }
    
    // riceve i settaggi
    public Vector<String> riceviSettaggi(){
        String line;
        String s="RiceviSettaggi\n";
        Vector<String> settaggiRicevuti= new Vector<String> ();
        
        out.println(s);// aggiunge \n correttamente
        try {
        	while((line=in.readLine()) != null && !line.equals("FineSettaggi"))
        	{
        		System.out.println("linea file:"+line);
        		settaggiRicevuti.add(line);
        	}
    		if(line==null){  
    			JOptionPane.showMessageDialog(this, Language.string("Errore connessione"), "ERROR", JOptionPane.ERROR_MESSAGE);
    			chiudiConnessione();
    			return settaggiRicevuti;  // ritorna comunque la lista
    		}
    		else
    			return settaggiRicevuti;
        }
        catch( IOException e) {
        	chiudiConnessione();
        	return settaggiRicevuti; // ritorna comunque la lista
        }
	}
    
    // comando cancellazione file 
    private void cancellaFile(int index, boolean tutti){ 
    	String line;
    	if(tutti) // se vuole cancellare tutti i file
    	{
    		while(true)
    		{
    			// Exits only when the refreshed list is empty. For three files this sends three
    			// "CancellaFile,0," commands, each followed by a ListaFile refresh, and shows the
    			// message on the fourth pass. A refresh that loses the connection empties
    			// elencoFileLM through chiudiConnessione, which also ends the loop here.
    			if(elencoFileLM.size()==0){
    				JOptionPane.showMessageDialog(this, Language.string("Files cancellati"), "INFO", JOptionPane.INFORMATION_MESSAGE);
    				return;
    			}
    			// Always position 0, and the list is refreshed after every deletion so the loop
    			// sees how many files remain.
    			String s=String.format("CancellaFile,%d,\n",0);// indice sempre 0
    			out.println(s);

    			try {	
	    			// Lines before "FileCancellato" are only logged; the marker confirms this
	    			// single deletion.
	    			while((line=in.readLine()) != null && !line.equals("FileCancellato"))
	            	{
	            		System.out.println("linea file:"+line);
	            	}
	        		if(line==null){  
	        			JOptionPane.showMessageDialog(this, Language.string("Errore connessione"), "ERROR", JOptionPane.ERROR_MESSAGE);
	        			chiudiConnessione();
	        			return;
	        			  
	        		}  
	    			aggiornaListaFile();
    			}
    			catch( IOException e) {
    				chiudiConnessione();
    				return;
    			}
    		}
    	}
    	else
    	{
    		
	    	// The list position is sent as the device's file index, relying on the list keeping
	    	// the order in which ListaFile returned the files.
	    	String s=String.format("CancellaFile,%d,\n",index);
	        out.println(s);// aggiunge \n correttamente
				
	        try {	
		    	while((line=in.readLine()) != null && !line.equals("FileCancellato"))
		        {
		        	System.out.println("linea file:"+line);
		        }
		    	if(line==null){  
		    		JOptionPane.showMessageDialog(this, Language.string("Errore connessione"), "ERROR", JOptionPane.ERROR_MESSAGE);
		    		chiudiConnessione();
		    		return;
		    	}  
			}
			catch( IOException e) {
				chiudiConnessione();
			}			
			// The refresh makes the list match the device's remaining files before the
			// confirmation is shown.
			aggiornaListaFile();
		    JOptionPane.showMessageDialog(this, Language.string("File cancellato"), "INFO", JOptionPane.INFORMATION_MESSAGE);   
	   	}
    }
        
    // verifica se ci sono dispositivi che non danno segni di vita
    private void verificaTempoIndirizzi(){
    	long tempoAttuale;
        while (eseguiVerifica)
        {  
            tempoAttuale=System.currentTimeMillis();
            for (int i=0 ;i<elencoChrome.size();i++)
            {
            	// Any device entry whose address equals the local test address means the test
            	// packet was received, so the test is reported as passed once.
            	if(testInCorso){
            		if(elencoChrome.get(i).getIndirizzo().equals(indirizzoTest))
            		{
            			testInCorso=false;   
            			JOptionPane.showMessageDialog(this, Language.string("Test superato"), "Test", JOptionPane.INFORMATION_MESSAGE);   
            		}
            	}

            	// A device not heard from for more than 10000 ms is removed, and if it is the
            	// connected one the connection is closed first.
            	if(elencoChrome.get(i).getTempo()<tempoAttuale-10000)
                {
                    // se connesso chiudi connessione
                    if(elencoChrome.get(i).getIndirizzo().equals(indirizzoConnesso))
                        chiudiConnessione();
                    // cancella dispositivo dall'elenco
                    
                    eliminaDispositivo(elencoChrome.get(i));
                }
            }   
            try {
                // Sets the rate of checks to about one per second, so expiry happens ten to eleven
                // seconds after the last packet.
                Thread.sleep(1000);
            } catch (InterruptedException e) {}
            if (testInCorso)
            {
	            // tempoAttuale was taken before the sleep, so the failure message appears about
	            // six to seven seconds after Test rete is pressed.
	            if(tempoAttuale>tempoTest+6000){
	                testInCorso=false;   
	                JOptionPane.showMessageDialog(this, Language.string("Messaggi non ricevuti"), "Error", JOptionPane.ERROR_MESSAGE);      
	            }
            }      
        }    
    }
    
    //ritorna informazione di connessione ad un danas
    public boolean isConnesso(){
        // True only between a successful connect in apriConnessione and the next
        // chiudiConnessione.
        return connesso;
    }
        
    // riceve indirizzi e nome danas in formato UDP
    private void riceviIndirizzi(){
        // The outer loop never exits; it rebuilds and rejoins the socket after every timeout or
        // error, which is also how a new combo selection takes effect.
        while (true){  
            MulticastSocket ms = null;
            try{   		
            	InetAddress group = InetAddress.getByName("230.0.0.1");
                int port = 4446;
                InetSocketAddress addr;
                addr = new InetSocketAddress(group, port);
            
                ms = new MulticastSocket(port);
                // After one second with no packet, receive throws SocketTimeoutException, which
                // leaves the inner loop and lets the finally close the socket before it is
                // reopened.
                ms.setSoTimeout(1000);

            	// Joins on the selected interface when there is one; otherwise the group is joined
            	// on the default interface.
            	if(schedeRete.getSelectedIndex()!=-1)
                   {
            		// The short interface name stored in nomiReti is passed to getByName.
            		NetworkInterface nif = NetworkInterface.getByName(nomiReti.get(schedeRete.getSelectedIndex()));
            		ms.joinGroup(addr, nif); 
                   }
            	else
            		ms.joinGroup(group);
                      
                // A datagram longer than this buffer is truncated to the buffer size on receive.
                byte[] buf=new byte[100]; // usare numero elevato
                DatagramPacket recv=new DatagramPacket(buf, buf.length);
                        
                while (ricercaInCorso){
            		ms.receive(recv);       
            		// Only the recv.getLength() bytes of the current packet are decoded.
            		DispositivoChrome disp=new DispositivoChrome((new String(buf, 0, recv.getLength())),recv.getAddress().getHostAddress());
                    // Only a diagnostic print of gaps longer than three seconds between
                    // announcements; it changes no state.
                    if (System.currentTimeMillis()-tempoPrecedente>3000)
                        System.out.println("delta T="+((System.currentTimeMillis()/1000)-(tempoPrecedente/1000)));
                    disp.setTempo(System.currentTimeMillis());
                    tempoPrecedente=System.currentTimeMillis();
                    // A known address only gets its timestamp refreshed; an unknown one is added
                    // to the list.
                    if (!dispositivoesiste(disp, System.currentTimeMillis()))
                        aggiungiDispositivo(disp); 
                    // Processes at most about one packet per second.
                    Thread.sleep(1000); 
                }
                // Reached only when ricercaInCorso turns false, which chiudiDialog does.
                ms.leaveGroup(group);
                ms.close();
            }
            catch(SocketTimeoutException e) {
            }   
            catch (Exception ex){
            	ex.printStackTrace();
            }
            finally {
                // Runs on every path, so each socket opened in this pass is closed before the
                // outer loop opens the next one.
                if (ms != null) ms.close();
            }
        }     
    }
    
    // chiudi connessione con un dispositivo danas
    private void chiudiConnessione(){
        try {
            progress.setValue(0);
            labelConnessione.setText(" Connected: ----");
            indirizzoConnesso=null;
            elencoFileLM.clear();
            s.close();
            out.println("Disconnetti\n");       
            out.close();
            in.close();
            tabPrincipale.setSelectedIndex(0);  
        } catch (Exception e) {}
        connesso=false;
        connettiB.setText(Language.string("Connetti")); 
    }
        
    // apri connessione con un dispositivo danas
    private void apriConnessione(){  
        try {     
        	System.out.println("Apro Socket");
            // Button and label are set before connecting, so the error path's chiudiConnessione
            // restores them.
            connettiB.setText(Language.string("Disconnetti"));
            labelConnessione.setText(getStringaConnessione(indiceChrome));
            s = new Socket();
            // Blocks the caller, which is the event thread, for up to 15 seconds while connecting
            // to port 3333.
            s.connect(new InetSocketAddress(getAddress(indiceChrome), 3333), 15000);
            System.out.println("connesso");
            indirizzoConnesso=getAddress(indiceChrome);
            connesso=true;
            // Auto-flush makes each println leave at once, which the protocol needs because every
            // command waits for a reply.
            out = new PrintWriter(s.getOutputStream(),true);
            in=new BufferedReader(new InputStreamReader(s.getInputStream()));         
            // Switches to the file tab only after the streams exist, since actionPerformed
            // refreshes the file list next.
            tabPrincipale.setSelectedIndex(1);
        }
        catch (Exception ex) {
            JOptionPane.showMessageDialog(this, Language.string("Impossibile stabilire connessione"), "ERROR", JOptionPane.ERROR_MESSAGE);
            chiudiConnessione();
        }
    }
    
    // esegue comando di download file 
    private void downloadFile(boolean apriFile){  
        FileDialog fd = new FileDialog(this,Language.string("Salva sessioni"),FileDialog.SAVE);
		// Offers the device file name as default, in the last used download directory.
		fd.setFile(elencoFileDati.get(indiceFile).getNome());
		String s=DanasPreferences.getPrefDirectory("downloadedfiledirectory");
		fd.setDirectory(s);
		
		fd.setVisible(true);
		// A cancelled dialog returns a null file name, and nothing is downloaded.
		if(fd.getFile()==null) return;
		apri=apriFile;// se TRUE vuol dire che dopo il download deve aprire il file
		DanasPreferences.setPrefDirectory("downloadedfiledirectory",fd.getDirectory().toString());
		f = new File(fd.getDirectory(), fd.getFile());
		if(!f.isAbsolute()) f=new File(f.getAbsolutePath());
		// Creates the file if it is missing and its parent is a writable directory; an existing
		// unwritable file is refused. Other cases fall through, and a failing FileOutputStream
		// ends in eseguiDownload's catch.
		if (!f.exists() && f.getParentFile().exists() && f.getParentFile().isDirectory() && f.getParentFile().canWrite()){
			try {
				f.createNewFile();			
			} catch (IOException e) {
				e.printStackTrace();
			}			
		}
		else if(f.exists( ) && !f.canWrite() ) { 
    		JOptionPane.showMessageDialog(this,Language.string("Nome del file o percorso non valido"),Language.string("ATTENZIONE"),JOptionPane.ERROR_MESSAGE);    	  		
    		return;    			
		}
          
        // Reset before the monitor starts so it does not see the 100 left by a previous download
        // and exit at once.
        percentualeDownload=0;
        
        downloadMonitorThread = new Thread() {
            public void run() {
            	monitorDownload();
            }
        };
        downloadMonitorThread.setDaemon(true);
        downloadMonitorThread.start();
        
        downloadThread = new Thread() {
            public void run() {
            	eseguiDownload(f, indiceFile,apri);
            }
        };
        downloadThread.setDaemon(true);
        // Both threads share percentualeDownload and downloadAnnullato, which are their only
        // channel to each other.
        downloadThread.start();
     }
        
    // thread che effettua il download di un file
    private void eseguiDownload(File fileDownload,int indice, boolean apriFile){
        String line;
        // Used as the divisor for progress; a size of 0 makes the float division infinite and the
        // cast yields Integer.MAX_VALUE, which ends the monitor loop.
        int dimensioneFile=elencoFileDati.get(indice).getDimensione();
        int dimensioneScaricata=0;
        downloadAnnullato=false;
        String s=String.format("DownloadFile,%d,\n",indice);
        out.println(s);// aggiunge \n correttamente
       
        try {
            FileOutputStream fos=new FileOutputStream(fileDownload);
            PrintStream ps=new PrintStream(fos);
            // Cancellation is checked only after a line arrives. println rewrites each line ending
            // with the platform separator, and line endings are not counted in
            // dimensioneScaricata.
            while((line=in.readLine()) != null && !line.equals("FineDownloadFile") && !downloadAnnullato){
            	ps.println(line);
                dimensioneScaricata+=line.length();
            	// The declared size is in KB, so characters over KB divided by 10 is about the
            	// percentage (times 100 over 1024): 512000 characters of a 500 KB file give 102.
            	percentualeDownload=(int) (((float)dimensioneScaricata/(float)dimensioneFile)/10f);
            }
            ps.close();
            fos.close();
             
            // End of stream means the connection dropped; setting downloadAnnullato suppresses the
            // success message below.
            if(line==null){
             	chiudiConnessione();
             	downloadAnnullato=true;
             	JOptionPane.showMessageDialog(this, Language.string("Errore connessione"), "ERROR", JOptionPane.ERROR_MESSAGE);      
        	}
            downloadThread=null;
            // Lets the monitor leave its polling loop if it is still running.
            percentualeDownload=100;
            if(downloadAnnullato==false){
            	JOptionPane.showMessageDialog(null, Language.string("File scaricato correttamente"),Language.string("INFO"),JOptionPane.INFORMATION_MESSAGE);
            	// Only after a complete, uncancelled download is the file opened in the main
            	// frame.
            	if(apriFile) DanasDataStructure.getInstance().getMainFrame().apriFile(fileDownload);
            	
            }
        } catch (Exception e1){
        	// A cancel from the monitor closes the socket, so a blocked readLine usually ends here
        	// as well.
        	chiudiConnessione();
        	JOptionPane.showMessageDialog(this, Language.string("Errore connessione"), "ERROR", JOptionPane.ERROR_MESSAGE);
        }
   
        // Set on every exit path so the monitor never waits forever.
        percentualeDownload=100;
    } 
       	
    // thread che gestisce la barra di avanzamento del download
    private void monitorDownload(){
        this.setEnabled(false);
        ProgressMonitor mon=new ProgressMonitor(this,Language.string("Download in corso"), "" , 0 , 100);
        // Stops at cancel or at 99 or more; eseguiDownload always sets 100 at its end.
        while(!mon.isCanceled() && percentualeDownload<99){
            mon.setProgress(percentualeDownload);
            mon.setNote(Language.string("Completato: ")+percentualeDownload+"%");
            try { Thread.sleep(500); } catch (InterruptedException ex) { ex.printStackTrace(); } ;
        }  
        // Cancelling closes the connection and sets downloadAnnullato, which stops the download
        // thread's read loop.
        if(mon.isCanceled()){ // se utente vuole cancellare il download    	
        	System.out.println("Premuto annulla monitor download");
            chiudiConnessione();
        	downloadAnnullato=true;
        	JOptionPane.showMessageDialog(this, Language.string("Download annullato"), "Allarmi", JOptionPane.INFORMATION_MESSAGE);
        }
        else mon.setProgress(100);
        setEnabled(true);
        requestFocus();
        downloadMonitorThread=null;
    }
    
    // aggiorna la tabella dei file presenti nel dispositivo 
    private void aggiornaListaFile(){ 
    	String line;
        String s;
        int occupazione=0;
        int percentuale;
         elencoFileLM.clear();
        elencoFileDati.removeAllElements();
        s="ListaFile\n";
        out.println(s);// aggiunge \n correttamente
       
        try { // attraverso un socket lancia comando di ottenere la lista di file salvati su danas
            while((line=in.readLine()) != null && !line.equals("FineLista"))
            {
            	FileDati dato=new FileDati(line);
            	// calcolo percentuale di memoria occupata lato Wi-Fi
            	occupazione+=dato.getDimensione();
            	System.out.println("linea file:"+line);
            	elencoFileDati.addElement(dato);
                elencoFileLM.addElement(dato.getStringaTabella());
            }
            // controllo sulla barra di avanzamento della memoria su piattaforma Wi-Fi
            percentuale= (int) ((float)occupazione/819200.0*100.0);
            progress.setValue(percentuale);
            
            // End of stream closes the connection, which also clears the list and resets the bar.
            if(line==null){  
            	chiudiConnessione();
        	}
   	    }
   	    catch( IOException e) {
   	    	chiudiConnessione();
   	    }
    }
    
    // restituisce i circuiti presenti nella piattaforma Danas
    public Vector<String> scaricaCircuiti(){
        String line;
        out.println("Traguardi\n");
        Vector<String> circuitiRicevuti= new Vector<String> ();
        
        try {
        	while((line=in.readLine()) != null && !line.equals("FineTraguardi")){      	
        		circuitiRicevuti.add(line);
        		System.out.println("linea file:"+line);
        	}
    		if(line==null){  
    			chiudiConnessione();
    		}
        }
    	catch( IOException e) {
    		chiudiConnessione();
    	}
    	
       return circuitiRicevuti;	
    }
    
    // invia una stringa contenente una descrizione di tutti i circuiti presenti nella piattaforma Wi-Fi
    public boolean inviacircuiti(Vector<String> elenco){
    	try{
        	out.println("CircuitiInizio\n");
        	for(int i=0; i<elenco.size();i++)
            {
        		out.println("Circuito:"+elenco.get(i)+"\n");
            	System.out.println("circuito out:"+  elenco.get(i));
            }
        	out.println("CircuitiFine\n");
        }         
    	catch (Exception e1){
    		chiudiConnessione();
    	    return false;
    	}
    	return true;	
    }
 
   // chiude dialogo danas
    public void chiudiDialog(){  
    	ricercaInCorso=false;
        chiudiConnessione();      
        DanasPreferences.setPosizioneWifiX(this.getLocationOnScreen().x);
        DanasPreferences.setPosizioneWifiY(this.getLocationOnScreen().y);
        DanasPreferences.setLarghezzaWifi(this.getWidth());
        DanasPreferences.setAltezzaWifi(this.getHeight());
        DanasDataStructure.getInstance().getMainFrame().setWifiChiusa();
        this.dispose();  
    } 
 
    // implementazione interfaccia actionlistener
    public void actionPerformed(ActionEvent e){  
        // The checks are independent ifs; each event comes from one source, so at most one branch
        // does work.
        if (e.getSource().equals(esciB1)){
            chiudiDialog();
        }
        
        if (e.getSource().equals(esciB2)){
            chiudiDialog();
        }
        
        if (e.getSource().equals(cercaB)){
        	// Only clears the list; devices reappear as their next announcements arrive, since
        	// unknown addresses are added again.
        	rimuoviTuttiDispositivi();
        }
        
        if (e.getSource().equals(cancellaB)){
        	if(listFile.getSelectedIndex()==-1){   			
        		return;    			
        	}
    		// Closing the dialog or pressing No both abort without sending anything.
    		int resultSovrascrivo=JOptionPane.showConfirmDialog(this,Language.string("Cancellare il file selezionato?"),Language.string("ATTENZIONE"), JOptionPane.YES_NO_OPTION);
        	if(resultSovrascrivo==JOptionPane.CLOSED_OPTION)// se chiude il dialogo
        	{
        		return;    		
        	}
        	if(resultSovrascrivo==JOptionPane.NO_OPTION)// se preme no
        	{
        		return;    		
        	}
            cancellaFile(listFile.getSelectedIndex(),false);
        }
        
        if (e.getSource().equals(cancellaTuttiB)){
        	// Nothing to delete, so no confirmation is shown.
        	if(elencoFileLM.isEmpty()) return;
        	int resultSovrascrivo=JOptionPane.showConfirmDialog(this,Language.string("Cancellare tutti i file?"),Language.string("ATTENZIONE"), JOptionPane.YES_NO_OPTION);
        	if(resultSovrascrivo==JOptionPane.CLOSED_OPTION)// se chiude il dialogo
        	{
        		return;    		
        	}
        	if(resultSovrascrivo==JOptionPane.NO_OPTION)// se preme no
        	{
        		return;    		
        	}

           // The index argument is ignored when tutti is true.
           cancellaFile(listFile.getSelectedIndex(),true);
        }
        
        if (e.getSource().equals(listaB)){
            aggiornaListaFile();
        }
        
        if (e.getSource().equals(connettiB)){
           
            // Shows a wait cursor because apriConnessione blocks the event thread; without a
            // selected device the cursor is restored and nothing happens.
            if(connesso==false) {   	
            	setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                if(listChrome.getSelectedIndex()==-1){
                	setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                	return;
                }
            	indiceChrome=listChrome.getSelectedIndex();
                apriConnessione();          
                // connesso is true only when apriConnessione succeeded, so the file list is
                // fetched only over a live socket.
                if(connesso==true) {
                	aggiornaListaFile(); // aggiorna tabella file presenti nel dispositivo Danas
                }
                setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                /* se fallisce il tentativo di connessione 
            	 * apriConnessione() richiama chiudiConnessione()
            	 * */ 
            }
            else chiudiConnessione();     
        }
        
        if (e.getSource().equals(scaricaB)){
        	if(listFile.getSelectedIndex()==-1){   			
        		return;    			
        	}
        	// The list index is stored for the download thread, which uses it both for the command
        	// and for the expected size.
        	indiceFile=listFile.getSelectedIndex();
 			downloadFile(false);
        }
        
        if (e.getSource().equals(scaricaApriB)){
             if(listFile.getSelectedIndex()==-1){   			
    			return;    			
        	}
        	indiceFile=listFile.getSelectedIndex(); 
            downloadFile(true);
        }
        
        if (e.getSource().equals(testB)){
        	try {
				// Shows the local address first, the same one testNet later uses to recognise its
				// own packet.
				JOptionPane.showMessageDialog(this,Language.string("Connettersi alla rete prima di aprire Danas (LocalHost: ")+InetAddress.getLocalHost().getHostAddress()+")","ATTENTION",JOptionPane.INFORMATION_MESSAGE); 
			} catch (HeadlessException e1) {
				e1.printStackTrace();
			} catch (UnknownHostException e1) {
				e1.printStackTrace();
			}
        	// A false result means the packet could not be sent; a true result waits for
        	// verificaTempoIndirizzi to report pass or fail.
        	boolean res=testNet();
        	
        	if (!res)  
        		JOptionPane.showMessageDialog(this,Language.string("Controllare la connessione e che la rete ammetta messaggi Broadcast/UDP"),"ERROR",JOptionPane.ERROR_MESSAGE);
           
        }
    }   
    
    /**
     * Launches the dialog on its own with no owner frame, trying the Metal look and feel and
     * ignoring any failure to set it.
     */
    public static void main(String[] args) { 
        try { 
        	UIManager.setLookAndFeel( "javax.swing.plaf.metal.MetalLookAndFeel" );
        } 
        catch( UnsupportedLookAndFeelException ex ) {}
    	catch(ClassNotFoundException | InstantiationException | IllegalAccessException e1) {}         
        WifiDialog t= new WifiDialog(null);
        t.setVisible(true);
    } 
    
    // implementazione interfacce
	public void stateChanged(ChangeEvent arg0) {
	}
	
	/**
	 * Empty: the selection is read only when a button is pressed.
	 */
	public void valueChanged(ListSelectionEvent arg0) {
	}

	public void windowActivated(WindowEvent arg0) {
	}
	
    public void windowClosed(WindowEvent arg0) {
	}
	
    /**
     * Routes the window close through the same shutdown path as the Esci buttons.
     */
    public void windowClosing(WindowEvent arg0) {
		chiudiDialog();
	}

	public void windowDeactivated(WindowEvent arg0) {
	}
	
    public void windowDeiconified(WindowEvent arg0) {
	}
	
    public void windowIconified(WindowEvent arg0) {
	}
	
    public void windowOpened(WindowEvent arg0) {
	}
    
}
