/*
 * Dialog that finds devices announcing themselves by UDP multicast on the local network, then
 * exchanges line-based text commands over TCP with the chosen device to list, download and delete
 * its files. A daemon receive thread adds each announcing address to the device list. A daemon
 * check thread drops entries silent for over 10 s and reports the outcome of the network test.
 * Connecting only records the selected device's address; each later command opens a fresh socket
 * through apriCanali, sends one line, reads reply lines up to a fixed terminator line, then closes
 * through chiudiCanali. Downloads run on a worker thread, watched by a progress-monitor thread
 * through the shared percentualeDownload and downloadAnnullato fields.
 */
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
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

//#######################################################################################################
public class WifiDialogNew extends JDialog implements ActionListener, ChangeListener, ListSelectionListener, WindowListener{

	private static final long serialVersionUID = 1L;
	private JButton cercaB,connettiB,listaB,scaricaB,cancellaB,cancellaTuttiB,esciB1,esciB2,testB,scaricaApriB;
	private DefaultListModel elencoChormeLM, elencoFileLM;
	private JLabel dispositivoConnesso;
	private JList listChrome,listFile;
	/**
	 * Parallel to the schedeRete combo box: entry i of the combo was built from nomiReti[i] and
	 * indirizziReti[i], so the selected combo index reads the IPv4 address of the chosen
	 * interface.
	 */
	Vector <String> nomiReti,indirizziReti;  
	private JTabbedPane tabPrincipale;
	/**
	 * Socket and streams of the command in progress; apriCanali replaces all three on every
	 * command, so two commands must never overlap or one would close the other's channel.
	 */
	Socket s =null;
	BufferedReader in =null;
	PrintWriter out=null;
	/**
	 * Set only by apriConnessione and cleared by chiudiConnessione; it means a device address is
	 * recorded, not that a socket is open.
	 */
	private boolean connesso=false;
	/**
	 * Kept in the same order as elencoFileLM, so a selected row index in listFile is also the file
	 * index sent to the device in DownloadFile and CancellaFile.
	 */
	Vector<FileDati> elencoFileDati;  
	/**
	 * Kept in the same order as elencoChormeLM by the synchronized add, remove and clear methods,
	 * so a row index in listChrome selects the matching device.
	 */
	Vector<DispositivoChrome> elencoChrome;  
	/**
	 * Written by the download thread and polled by the monitor thread; the monitor stops once it
	 * reaches 99, so every exit path of eseguiDownload sets it to 100.
	 */
	private int percentualeDownload=0;
	/**
	 * Each thread is a daemon, so none of them keeps the JVM alive.
	 */
	private Thread downloadMonitorThread,downloadThread,receiveThread,verificaThread;  
	/**
	 * Target file and the open-after-download flag are held in fields because the anonymous
	 * download thread reads them when it starts.
	 */
	private File f;
	/**
	 * Both are -1 until a row is chosen; actionPerformed copies the list selection here before
	 * connecting or downloading.
	 */
	private int indiceFile=-1,indiceChrome=-1;
	/**
	 * downloadAnnullato is set by the monitor on cancel and checked by the download loop;
	 * ricercaInCorso ends the inner receive loop; eseguiVerifica keeps the check thread running.
	 */
	private boolean downloadAnnullato=false,ricercaInCorso=true,eseguiVerifica=true;
	private JLabel labelConnessione;
	/**
	 * Address used by apriCanali for every command; null means no device is connected.
	 */
	private String indirizzoConnesso=null;
	/**
	 * tempoPrecedente is the time of the last received announcement; tempoTest is when the last
	 * network test was sent.
	 */
	private long tempoPrecedente=0,tempoTest=0;
	private JProgressBar progress;
	/**
	 * testInCorso stays true from a successful send until the check thread either sees an entry
	 * whose address matches indirizzoTest or gives up after 6 s.
	 */
	private boolean testInCorso=false;
	private String indirizzoTest="";
	private JComboBox schedeRete;
	boolean apri=false;
//#######################################################################################################
	public WifiDialogNew(MainFrame owner) {
		// Non-modal dialog, so the owner window stays usable while this dialog is open.
		super(owner, Language.string(Language.string("Download Chrome - WiFi")+" [y]"), false);
		addWindowListener(this);
		nomiReti=new Vector<String>();
		indirizziReti=new Vector<String>();
		elencoFileDati=new Vector<FileDati>();
		elencoChrome=new Vector<DispositivoChrome>();
		// The two list models are backed by the parallel vectors above; each row is the
		// getStringaTabella text of the matching object.
		elencoChormeLM = new DefaultListModel();
		elencoChormeLM.clear();		
		elencoFileLM = new DefaultListModel();
		elencoFileLM.clear();		
		JPanel pannelloPrincipale1=new JPanel(new BorderLayout());
		JPanel pannelloPrincipale2=new JPanel(new BorderLayout());
		JPanel pannelloConnessione=new JPanel(new BorderLayout());
		JPanel pannelloBarra=new JPanel(new BorderLayout());
		JPanel pannelloCentrale=new JPanel(new BorderLayout());
		labelConnessione=new JLabel(" Connected: ----");
		schedeRete=new JComboBox();
		JPanel pannelloRete=new JPanel();
		pannelloRete.add(new JLabel("Schede Reti:"));
		pannelloRete.add(schedeRete);
		pannelloRete.add(new JLabel("  "));
		pannelloRete.add(labelConnessione);
		tabPrincipale=new JTabbedPane();
		tabPrincipale.addChangeListener(this);
		tabPrincipale.addTab(Language.string("Dispositivi"), pannelloPrincipale1);
		tabPrincipale.addTab(Language.string("Dati"), pannelloPrincipale2);
		this.setContentPane(tabPrincipale);		
		cercaB=new JButton(Language.string("Aggiorna dispositivi"));
		cercaB.addActionListener(this);
		connettiB=new JButton(Language.string("Connetti"));
		connettiB.addActionListener(this);
		testB=new JButton(Language.string("Test rete"));
		testB.addActionListener(this);
		esciB1=new JButton(Language.string("Esci"));
		esciB1.addActionListener(this);
		listaB=new JButton(Language.string("Aggiorna"));
		listaB.addActionListener(this);
		scaricaB=new JButton(Language.string("Download"));
		scaricaB.addActionListener(this);
		scaricaApriB=new JButton(Language.string("Download e apri"));
		scaricaApriB.addActionListener(this);
		cancellaB=new JButton(Language.string("Cancella"));
		cancellaB.addActionListener(this);
		cancellaTuttiB=new JButton(Language.string("Cancella tutti"));
		cancellaTuttiB.addActionListener(this);
		esciB2=new JButton(Language.string("Esci"));
		esciB2.addActionListener(this);
		progress=new JProgressBar();
		progress.setValue(0);
		progress.setStringPainted(true);
		progress.setSize(new Dimension(50,500));
		JPanel pannelloTesto=new JPanel();
		dispositivoConnesso=new JLabel(Language.string("            Circuito               Data                Dimensione"));
		pannelloTesto.add(dispositivoConnesso);		
		JPanel pannelloBottoni1=new JPanel(); 
		JPanel pannelloBottoni2=new JPanel();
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
		pannelloBottoni1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		pannelloBottoni2.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		// Single selection, so getSelectedIndex is either -1 or one row index into elencoChrome.
		listChrome = new JList(elencoChormeLM);
		listChrome.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		listChrome.setLayoutOrientation(JList.VERTICAL);
		listChrome.setFont(new Font("Courier", 0, 13));
		listChrome.addListSelectionListener(this);
		JScrollPane listScroller = new JScrollPane(listChrome);
		listScroller.setPreferredSize(new Dimension(150, 100));
		listScroller.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
			
		// A selected row here maps by index to elencoFileDati and to the file index the device
		// expects.
		listFile = new JList(elencoFileLM);
		listFile.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	    listFile.setLayoutOrientation(JList.VERTICAL);
	    listFile.setFont(new Font("Courier", 0, 13));
	    listFile.addListSelectionListener(this);
	    JScrollPane listScroller2 = new JScrollPane(listFile);
	    listScroller2.setPreferredSize(new Dimension(150, 100));
	    listScroller2.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
	    pannelloConnessione.add(pannelloRete, BorderLayout.CENTER);
	    pannelloConnessione.add(Box.createRigidArea(new Dimension(5,5)), BorderLayout.SOUTH);
	    pannelloConnessione.add(Box.createRigidArea(new Dimension(5,5)), BorderLayout.NORTH);
	    pannelloBarra.add(progress,BorderLayout.CENTER);
	    pannelloBarra.add(new JLabel(Language.string("Memoria occupata:")),BorderLayout.NORTH);
	    pannelloBarra.add(Box.createRigidArea(new Dimension(3,3)), BorderLayout.SOUTH);
	    pannelloCentrale.add(listScroller2,BorderLayout.CENTER);
	    pannelloCentrale.add(pannelloBarra,BorderLayout.SOUTH);
	    pannelloPrincipale1.add(pannelloConnessione,BorderLayout.NORTH);
	    pannelloPrincipale1.add(listScroller,BorderLayout.CENTER);
	    pannelloPrincipale1.add(pannelloBottoni1,BorderLayout.SOUTH);
	    pannelloPrincipale2.add(dispositivoConnesso,BorderLayout.NORTH);
	    pannelloPrincipale2.add(pannelloCentrale,BorderLayout.CENTER);
	    pannelloPrincipale2.add(pannelloBottoni2,BorderLayout.SOUTH);
	    // Started before elencaReti fills the combo box; until then a new receive socket joins the
	    // group without choosing an interface.
	    receiveThread = new Thread(){
			@Override
			public void run() {
				riceviIndirizzi();
			}
		};
		receiveThread.setDaemon(true);
		receiveThread.start();
		// Runs every second for the life of the dialog, expiring silent devices and checking the
		// network test.
		verificaThread = new Thread(){
			@Override
			public void run() {
				verificaTempoIndirizzi();
			}
		};
		verificaThread.setDaemon(true);
		verificaThread.start();
		pack();
		setSize(new Dimension(650,350));
		// The dialog never takes keyboard focus, so input stays with the owner window.
		setFocusableWindowState(false);
		// Fills the combo box last; its first entry becomes the interface used the next time the
		// receive thread opens a socket.
		elencaReti();
		}

	/**
	 * Mostra tutte le reti rilevate.
	 *
	 */			
//#######################################################################################################
	private void elencaReti(){
		// Clears the combo box and both parallel vectors together, so the indices stay aligned
		// after a reload.
		schedeRete.removeAllItems();
		nomiReti.removeAllElements();
		indirizziReti.removeAllElements();
		Enumeration<NetworkInterface> nets;
		try {
			nets = NetworkInterface.getNetworkInterfaces();
			// On a SocketException from the enumeration, the combo keeps whatever entries were
			// added before the failure.
			for (NetworkInterface netint : Collections.list(nets)) 	displayInterfaceInformation(netint);	
		} catch (SocketException e) {e.printStackTrace();}
		// Index 0 is selected only when at least one entry exists; otherwise the selection stays
		// -1 and the receiver joins without an interface.
		if (schedeRete.getItemCount()!=0) schedeRete.setSelectedIndex(0);
	}	
	/**
	 * Mostra le informazioni della scheda di rete e aggiunge i suoi indirizzi IPv4 all'elenco.
	 *
	 * @param netint:
	 *           Elemento della interfaccia di rete
	 * @throws SocketException
	 */
//#######################################################################################################
	private void displayInterfaceInformation(NetworkInterface netint) throws SocketException {
		// Loopback interfaces and interfaces that are down add nothing.
		if (!netint.isLoopback()  &&  netint.isUp()){
			System.out.printf("Display name: %s\n", netint.getDisplayName());
			System.out.printf("Name: %s\n", netint.getName());
			Enumeration<InetAddress> inetAddresses = netint.getInetAddresses();
			for (InetAddress inetAddress : Collections.list(inetAddresses)){
				// IPv6 addresses are skipped, so an interface with only IPv6 addresses adds no
				// entry.
				if (inetAddress instanceof Inet6Address) continue; 
				// One combo entry per IPv4 address, so an interface with two IPv4 addresses
				// appears twice, and each entry keeps its own address in indirizziReti.
				nomiReti.addElement(netint.getDisplayName());
				indirizziReti.addElement(inetAddress.getHostAddress());
				String elemento=" "+netint.getDisplayName()+"  ("+inetAddress.getHostAddress()+") ";
				schedeRete.addItem(elemento);
				System.out.printf("InetAddress: %s\n", inetAddress.getHostAddress());
			}
			System.out.printf("\n");
		} else return;
	}
	
	 /**
	 * Esegue un test della rete inviando un datagramma UDP al gruppo multicast.
	 *
	 */			
//#######################################################################################################
	private boolean  testNet(){
	    // Sends one datagram to the multicast group on the port the receive thread listens on. If
	    // this host's own packet reaches the receiver, a device entry with the local address
	    // appears, and the check thread then reports the test as passed.
	    DatagramSocket ms=null;
		// The flag and start time are set before sending; the check thread then has 6 s from
		// tempoTest to see the local address before it reports failure.
		try {	testInCorso=true;
			tempoTest=System.currentTimeMillis();
	   		InetAddress group = InetAddress.getByName("230.0.0.1");
	   		// Bound to a fixed local port, so a second test while this port is still in use throws
	   		// and takes the false path.
	   		ms = new DatagramSocket(4445);
	   		ms.setSoTimeout(1000);//timeout di 1 sec
	   		// The check thread looks for this address among the devices; it is the host address
	   		// returned by getLocalHost, which may differ from the address of the combo-selected
	   		// interface.
	   		indirizzoTest=InetAddress.getLocalHost().getHostAddress();
	   		System.out.println("indirizzo test="+indirizzoTest);
	   		String messaggio="Test";
	   		byte[] msg = messaggio.getBytes();
	   		DatagramPacket snd = new DatagramPacket(msg, msg.length, group, 4446);
			ms.send(snd);
			ms.close();
			return true;
		}catch(Exception ex)		{
			// On any failure the flag is cleared, so the check thread shows no result and the
			// caller shows its own error message.
			if (ms!=null) ms.close();
			testInCorso=false;
			ex.printStackTrace();
			return false;
		}

	 }
//#######################################################################################################
	private synchronized void eliminaDispositivo(DispositivoChrome dispositivo){
		// The list model row is removed by value, so only the first row whose text equals this
		// device's table string is removed.
		elencoChrome.remove(dispositivo);
		elencoChormeLM.removeElement(dispositivo.getStringaTabella());
	}
//#######################################################################################################
	private synchronized void aggiungiDispositivo(DispositivoChrome dispositivo){
		elencoChrome.addElement(dispositivo);
		elencoChormeLM.addElement(dispositivo.getStringaTabella());
	}
//#######################################################################################################
	private synchronized void rimuoviTuttiDispositivi(){
		elencoChormeLM.clear();		
		elencoChrome.removeAllElements();
	}
//#######################################################################################################
	private synchronized boolean dispositivoesiste(DispositivoChrome dispositivo, long tempoAttuale){
		// Devices are matched by getIndirizzo; a match only refreshes that entry's time, so
		// repeated announcements from one address add nothing new.
		for (int i=0;i<elencoChrome.size();i++) {
			if (elencoChrome.get(i).getIndirizzo().equals(dispositivo.getIndirizzo())) {
				elencoChrome.get(i).setTempo(tempoAttuale);
				return true;
			}
		}
		return false;
	}
//#######################################################################################################
	private synchronized String getAddress(int index){
		// index comes from the list selection; because the vector and model are updated together,
		// it points at the same device shown in that row.
		return elencoChrome.get(index).getIndirizzo();
	}
//#######################################################################################################
	private synchronized String getStringaConnessione(int index){
		return elencoChrome.get(index).getStringaConnessione();
	}
	
//#######################################################################################################
	public void inviaFrase(String stringa){
		// Each phrase uses its own short connection; if apriCanali fails, out is null and nothing
		// is sent.
		apriCanali();	String s=null;
		if (out==null) return;
		// The string already ends with a newline and println adds another, so the device receives
		// the phrase followed by an empty line.
		s=stringa+"\n";
		System.out.println("scrivo stringa"+s);
		out.println(s);
		chiudiCanali();
	}
//#######################################################################################################
	public boolean richiediConfermaRicezione(){
		apriCanali();
		if (out==null) return false;
		String s=null;	
		// The device must answer with a line SettaggiRicevuti; any other lines before it are only
		// logged.
		s="SettaggiInviati\n";
		out.println(s);
		try {
			String line;
			while ((line=in.readLine())!=null && !line.equals("SettaggiRicevuti")){
				System.out.println("Conferma:"+line);
			}
			// A null line means the device closed the stream before confirming, so false is
			// returned.
			if (line==null) {
				chiudiCanali();
				return false;
				}
		} catch (IOException e1) {
			// A read error also drops the connection state, so the user must connect again.
			chiudiConnessione();	chiudiCanali();
			return false;}		
		chiudiCanali();
		return true;
	}
//#######################################################################################################
	public Vector<String> riceviSettaggi(){
		apriCanali();
		// Returns every line received before FineSettaggi; on any failure the lines read so far
		// are returned, which can be an empty vector.
		String s="RiceviSettaggi\n";Vector<String> settaggiRicevuti =new Vector<String>();
		if (out==null) return settaggiRicevuti;
		out.println(s);
		try {
			String line;
			while ((line=in.readLine())!=null && !line.equals("FineSettaggi")){
				System.out.println("linea file:"+line);
				settaggiRicevuti.add(line);
			}
			if (line==null) {
				// End of stream before FineSettaggi is reported to the user and ends the
				// connection.
				JOptionPane.showMessageDialog(this, Language.string("Errore connessione. Controllare che il Chrome non sia in download"), "ERROR", JOptionPane.ERROR_MESSAGE);
				chiudiConnessione();	chiudiCanali();
				return settaggiRicevuti;
				}
		} catch (IOException e1) {
			chiudiConnessione();	chiudiCanali();
			return settaggiRicevuti;}
		return settaggiRicevuti;
	}
	//#######################################################################################################
	private void cancellaFile(int index,boolean tutti){
		// Delete all: each pass asks the device to delete file 0 and then reloads the list, so the
		// loop ends only when the reloaded list is empty; the index argument is not used here.
		if (tutti){
			while (elencoFileLM.size()!=0){
				apriCanali();String s="CancellaFile,"+String.format("%d", 0)+",\n";
				// If the channel cannot be opened, the loop stops at once without the final
				// message.
				if (out==null) return;
				out.println(s);
				try {
					String line;
					while ((line=in.readLine())!=null && !line.equals("FileCancellato")){
						System.out.println("linea file:"+line);
					}
					if (line==null) {
						JOptionPane.showMessageDialog(this, Language.string("Errore connessione. Controllare che il Chrome non sia in download"), "ERROR", JOptionPane.ERROR_MESSAGE);
						chiudiConnessione();	chiudiCanali();
						return;
						}
					// Reloading rebuilds elencoFileLM from the device, which decides whether the
					// while loop runs again; it opens and closes its own channel, replacing s, in
					// and out.
					aggiornaListaFile();
				} catch (IOException e1) {
					JOptionPane.showMessageDialog(this, Language.string("Errore connessione. Controllare che il Chrome non sia in download"), "ERROR", JOptionPane.ERROR_MESSAGE);
					chiudiConnessione();	chiudiCanali();
					return;}		
				chiudiCanali();
				}
			JOptionPane.showMessageDialog(this, Language.string("Files cancellati"), "INFO", JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		// Single delete: index is the selected row, which matches the device's file order because
		// the list was built from the device's own listing.
		apriCanali();String s="CancellaFile,"+String.format("%d",index)+",\n";
		if (out==null) return;
		out.println(s);
		try {
			String line;
			while ((line=in.readLine())!=null && !line.equals("FileCancellato")){
				System.out.println("linea file:"+line);
			}
			if (line==null) {
				JOptionPane.showMessageDialog(this, Language.string("Errore connessione. Controllare che il Chrome non sia in download"), "ERROR", JOptionPane.ERROR_MESSAGE);
				chiudiConnessione();	chiudiCanali();
				return;
				}
			// The channel is closed before the reload, because aggiornaListaFile opens its own
			// channel on the shared fields.
			chiudiCanali();
		} catch (IOException e1) {
			JOptionPane.showMessageDialog(this, Language.string("Errore connessione. Controllare che il Chrome non sia in download"), "ERROR", JOptionPane.ERROR_MESSAGE);
			chiudiConnessione();	chiudiCanali();
			return;}		
		aggiornaListaFile();
		JOptionPane.showMessageDialog(this, Language.string("File cancellato"), "INFO", JOptionPane.INFORMATION_MESSAGE);
	}
// #######################################################################################################
	private void verificaTempoIndirizzi() {
		// Runs on the check thread once a second, comparing each device's last announcement time
		// with the current time.
		while (eseguiVerifica){
			long tempoAttuale=System.currentTimeMillis();
			for (int i=0;i<elencoChrome.size();i++){
				// A test passes when any device entry has the local address recorded by testNet,
				// meaning this host's own datagram came back through the receiver.
				if (testInCorso && elencoChrome.get(i).getIndirizzo().equals(indirizzoTest)) {
					testInCorso=false;
					JOptionPane.showMessageDialog(this, Language.string("Test superato"), "Test", JOptionPane.INFORMATION_MESSAGE);
				}
				// Entries not refreshed within 10 s are removed; for example, a device last heard
				// at t=1000 ms is dropped on the first pass after t=11000 ms.
				if ((elencoChrome.get(i).getTempo())<tempoAttuale-10000) { 
					// Losing the connected device also resets the connection state and switches
					// back to the devices tab.
					if (elencoChrome.get(i).getIndirizzo().equals(indirizzoConnesso)){ chiudiConnessione();}
					eliminaDispositivo(elencoChrome.get(i));
				}	
			}
			try {Thread.sleep(1000);} catch (InterruptedException e) { }
			// With no match within 6 s of tempoTest, the test is reported as failed; the flag is
			// cleared first so the message is shown only once.
			if (testInCorso && (tempoAttuale>(tempoTest+6000))){ testInCorso=false; JOptionPane.showMessageDialog(this, Language.string("Messaggi non ricevuti"), "Error", JOptionPane.ERROR_MESSAGE);}
		}
	}

	 /**
	 * Indicates the status of the connection to Chrome
	 *
	 * @return true if connection is full running false elsewhere
	 */
//#######################################################################################################
	public boolean isConnesso(){
		// Reflects only the recorded connection state; no socket is kept open between commands.
		return connesso;
	}
	/**
	 * Runs forever on the receive thread: each outer pass builds a new multicast socket, and a
	 * timeout or error closes it and starts the next pass, which also picks up a changed combo
	 * selection.
	 */
	private void riceviIndirizzi() {
		while (true) {
			MulticastSocket ms = null;
			try {
				InetAddress group = InetAddress.getByName("230.0.0.1");
				int port=4446; 
				InetSocketAddress addr =  new InetSocketAddress(group, port);
				ms = new MulticastSocket(port);
				// With a 1 s timeout, receive throws SocketTimeoutException, which closes the socket
				// and restarts the outer loop with a new socket.
				ms.setSoTimeout(1000);//timeout di 1 sec
				// Joins on the interface chosen in the combo box, looked up by its address
				// through indirizziReti, whose index matches the combo box entry.
				if (schedeRete.getSelectedIndex()!=-1){
					NetworkInterface nif= NetworkInterface.getByInetAddress(InetAddress.getByName(indirizziReti.get(schedeRete.getSelectedIndex())));
					ms.joinGroup(addr,nif);
				}else ms.joinGroup(group);
				// Announcements longer than 100 bytes are truncated. The buffer is reused, so only
				// the recv.getLength() bytes of the current packet are decoded.
				byte[] buf = new byte[100];
				DatagramPacket recv = new DatagramPacket(buf, buf.length);
				// Each packet becomes a DispositivoChrome built from the packet text and the
				// sender's address; already known addresses only get their time refreshed.
				while (ricercaInCorso){
					ms.receive(recv);
					DispositivoChrome disp=new DispositivoChrome(new String(buf, 0, recv.getLength()), recv.getAddress().getHostAddress());
					// Logs when more than 3 s passed since the previous announcement; for example,
					// 4500 ms since the last packet prints the gap in whole seconds.
					if ((System.currentTimeMillis()-tempoPrecedente)>3000) {System.out.println("delta T="+(System.currentTimeMillis()/1000-tempoPrecedente/1000));}
					disp.setTempo(System.currentTimeMillis());
					tempoPrecedente=System.currentTimeMillis();
					if (!dispositivoesiste(disp, System.currentTimeMillis())) aggiungiDispositivo(disp); 
					// Sleeping 1 s after each packet limits the loop to one packet per second;
					// other packets wait in the socket buffer.
					Thread.sleep(1000);
				 }
				// Reached only after ricercaInCorso turns false; the finally block closes the
				// socket on every path.
				ms.leaveGroup(group);
				ms.close();
			} catch(SocketTimeoutException e){ //do nothing
			} catch (Exception ex)	{ ex.printStackTrace();
			} finally { if (ms!=null) ms.close();}
		}
	}

	
	
	 /**
	 * Chiude i canali di comunicazione.
	 *
	 */				
//#######################################################################################################
	private void chiudiCanali(){
		// Closes the socket first, then the streams; any exception is ignored, so this is safe to
		// call after a failed or already closed channel.
		try{s.close();
			out.close();
			in.close();
		}catch (Exception e) {}
	}
	 /**
	 * Chiudi connessione.
	 *
	 */				
//#######################################################################################################
	private void chiudiConnessione(){
		// Resets the label, address, file list, memory bar and tab; with indirizzoConnesso null,
		// apriCanali cannot connect until the user connects again.
		try{progress.setValue(0);labelConnessione.setText(" Connected: ----");	indirizzoConnesso=null;elencoFileLM.clear();tabPrincipale.setSelectedIndex(0);
		}catch (Exception e) {}
		this.connesso=false;
		connettiB.setText(Language.string("Connetti"));
	}
	 /**
	 * Apre il canale di comunicazione.
	 *
	 */				
//#######################################################################################################
	private void apriCanali(){
		// Every command calls this first and then checks out for null; a failure shows an error
		// and clears the connection state.
		try{System.out.println("Apro Socket");
		    s=new Socket();
			// Connects to the device chosen at connect time with a 15 s timeout. On failure, in
			// and out are set to null, and the caller stops.
			s.connect(new InetSocketAddress(indirizzoConnesso, 3333),15000);
			System.out.println("Connesso");
			out=new PrintWriter(s.getOutputStream(),true);
			in=new BufferedReader(new InputStreamReader(s.getInputStream()));
		}catch (Exception ex) {out=null;in=null;JOptionPane.showMessageDialog(this, Language.string("Impossibile stabilire connessione"), "ERROR", JOptionPane.ERROR_MESSAGE); chiudiConnessione();}
		}

	 /**
	 * Apre la connessione.
	 *
	 */				
//#######################################################################################################
	private void apriConnessione(){
		// No socket is opened here: the address and connection text of the selected device are
		// only recorded, and the first command opens a channel later.
		try{connettiB.setText(Language.string("Disconnetti"));
		// If the device was removed by the check thread after being selected, the index can be out
		// of range; the catch then shows an error and resets the state.
		labelConnessione.setText(getStringaConnessione(indiceChrome));
		indirizzoConnesso=getAddress(indiceChrome);
		this.connesso=true;
		tabPrincipale.setSelectedIndex(1);
		}catch (Exception ex) {JOptionPane.showMessageDialog(this, Language.string("Impossibile stabilire connessione"), "ERROR", JOptionPane.ERROR_MESSAGE); chiudiConnessione();}
		}
//#######################################################################################################
	private void downloadFile(boolean apriFile){
		// The save dialog suggests the device file's name and the last used download directory;
		// cancelling returns before any thread starts.
		FileDialog fd = new FileDialog(this, Language.string("Salva sessioni"), FileDialog.SAVE);
		fd.setFile(elencoFileDati.get(indiceFile).getNome());String s=DanasPreferences.getPrefDirectory("downloadedfiledirectory");
		fd.setDirectory(s);
		fd.setVisible(true);
		if (fd.getFile() == null) return;
		apri=apriFile;
		DanasPreferences.setPrefDirectory("downloadedfiledirectory", fd.getDirectory().toString());
		f = new File(fd.getDirectory(), fd.getFile());
		if (!f.isAbsolute()) f = new File(f.getAbsolutePath());
		// A new file is created only if its parent directory exists and is writable; an existing
		// file that cannot be written stops the download.
		if (!f.exists()&& (f.getParentFile().exists()) && (f.getParentFile().isDirectory()) && (f.getParentFile().canWrite())) {
			try {f.createNewFile();} catch (IOException e) {e.printStackTrace();	}}
		else if (f.exists() && !f.canWrite()){
			JOptionPane.showMessageDialog(this, Language.string("Nome del file o percorso non valido"), Language.string("ATTENZIONE"), JOptionPane.ERROR_MESSAGE);
			return;
	}
	// Reset before starting the monitor; a leftover 100 from the last download would make the
	// monitor stop at once.
	percentualeDownload = 0;
	downloadMonitorThread = new Thread() {@Override public void run() { monitorDownload();}	};
	downloadMonitorThread.setDaemon(true);
	downloadMonitorThread.start();
	downloadThread = new Thread() {@Override public void run() {eseguiDownload(f,indiceFile,apri)	;} };
	downloadThread.setDaemon(true);
	downloadThread.start();
	}
//#######################################################################################################
	private void eseguiDownload(File fileDownload,int indice,boolean apriFile) {
		// dimensioneFile is the size reported for this file by the device's listing and is the
		// denominator of the progress value.
		int dimensioneFile=elencoFileDati.get(indice).getDimensione();
		int dimensioneScaricata=0;
		downloadAnnullato=false;
		// Sends the list index of the file; the device replies with text lines until
		// FineDownloadFile.
		String s="DownloadFile,"+String.format("%d", indice)+",\n";
		apriCanali();
		// If no channel opens, the progress value is set to 100 so the monitor thread ends.
		if (out==null) {percentualeDownload = 100; return;}
		out.println(s);
		try {FileOutputStream fos=new FileOutputStream(fileDownload);
			 PrintStream ps = new PrintStream(fos);
			String line;
			// readLine removes line terminators and println writes the platform separator, so the
			// saved file's line endings can differ from the device's. For example, size 50 and
			// 25600 characters read gives 25600/50/10 = 51 percent; a size of 0 makes the float
			// result Infinity, which the int cast turns into Integer.MAX_VALUE.
			while ((line=in.readLine())!=null && !line.equals("FineDownloadFile")&& !downloadAnnullato){
				// The declared size is in KB, so characters over KB divided by 10 is about the
				// percentage (times 100 over 1024).
				// Line terminators are not counted, and the loop also stops as soon as
				// downloadAnnullato is set by the monitor.
				ps.println(line);dimensioneScaricata+=line.length();percentualeDownload=(int)(((float)dimensioneScaricata)/((float)dimensioneFile)/10.f);
			}
			ps.close();	fos.close();
			// End of stream before the end marker counts as a failed download: the connection is
			// reset and the file is not opened.
			if (line==null) {chiudiConnessione();chiudiCanali();downloadAnnullato=true;JOptionPane.showMessageDialog(this, Language.string("Errore connessione. Controllare che il Chrome non sia in download"), "ERROR", JOptionPane.ERROR_MESSAGE);}
			downloadThread = null; percentualeDownload = 100;
			if (!downloadAnnullato){
				JOptionPane.showMessageDialog(null,Language.string("File scaricato correttamente"),Language.string("INFO"),JOptionPane.INFORMATION_MESSAGE);
				// Only a download that was neither cancelled nor cut off is handed to the main
				// frame to open.
				if (apriFile) ((DanasDataStructure.getInstance()).getMainFrame()).apriFile(fileDownload);
			}
			chiudiCanali();
		} catch (Exception e1) {
			chiudiConnessione();chiudiCanali();JOptionPane.showMessageDialog(this, Language.string("Errore connessione. Controllare che il Chrome non sia in download"), "ERROR", JOptionPane.ERROR_MESSAGE);}
		percentualeDownload = 100;
	}
//#######################################################################################################
	private void monitorDownload() {
	// The dialog is disabled while the progress monitor is shown, and enabled again when the
	// monitor loop ends.
	setEnabled(false);
	ProgressMonitor mon = new ProgressMonitor(this,Language.string("Download in corso"),"", 0, 100);
	// Polls every 500 ms until the user cancels or the download thread reports at least 99.
	while (!mon.isCanceled() && percentualeDownload < 99) {
		mon.setProgress(percentualeDownload);mon.setNote(Language.string("Completato: ")+percentualeDownload+"%");
		 try {Thread.sleep(500);	} catch(InterruptedException ex) {ex.printStackTrace();	}
	 }
	// On cancel the connection state is reset and downloadAnnullato is set; the download loop
	// checks the flag before each line and stops writing.
	if (mon.isCanceled()){ System.out.println("Premuto annulla monitor download");chiudiConnessione();downloadAnnullato=true;
	JOptionPane.showMessageDialog(this, Language.string("Download annullato"),"Allarmi", JOptionPane.INFORMATION_MESSAGE);
	}else mon.setProgress(100);
	setEnabled(true);
	requestFocus();
	downloadMonitorThread = null;
	}
	
	/**
	 * Aggiorna lista file.
	 *
	 */				
//#######################################################################################################
	private void aggiornaListaFile(){
		// The local lists are cleared even when the channel fails, so a failed refresh leaves the
		// file tab empty.
		apriCanali();
		elencoFileLM.clear();		
		elencoFileDati.removeAllElements();
		if (out==null) return;
		// ListaFile; each reply line up to FineLista becomes one FileDati and one row, in the
		// device's order.
		out.println("ListaFile\n");		
		int occupazione=0;
		try {String line;
			while ((line=in.readLine())!=null && !line.equals("FineLista")){
				FileDati dato=new FileDati(line);
				occupazione+=dato.getDimensione();
				System.out.println("linea file:"+line);
				elencoFileDati.addElement(dato);
				elencoFileLM.addElement(dato.getStringaTabella());
			}
			// Memory use is the summed file sizes over 1024*800, as a percentage; for example, a
			// total of 204800 gives 204800/819200 = 0.25, so 25.
			int percentuale=(int) ((((float)occupazione)/ (double)(1024*800))*100.d);
			progress.setValue(percentuale);
			// End of stream before FineLista keeps the rows already read but resets the connection
			// state.
			if (line==null) {chiudiConnessione();JOptionPane.showMessageDialog(this, Language.string("Errore connessione. Controllare che il Chrome non sia in download"), "ERROR", JOptionPane.ERROR_MESSAGE);}
			chiudiCanali();
		} catch (IOException e1) {chiudiConnessione();chiudiCanali();JOptionPane.showMessageDialog(this, Language.string("Errore connessione. Controllare che il Chrome non sia in download"), "ERROR", JOptionPane.ERROR_MESSAGE);}		
	}

	 /**
	 * Chiudi dialog.
	 *
	 */				
//#######################################################################################################
	public void chiudiDialog() {
		// Ends the inner receive loop; the dialog's position and size are then saved to
		// preferences for the next opening.
		ricercaInCorso=false;
		chiudiConnessione();
		DanasPreferences.setPosizioneWifiX((int) this.getLocationOnScreen().x);
		DanasPreferences.setPosizioneWifiY((int) this.getLocationOnScreen().y);
		DanasPreferences.setLarghezzaWifi(this.getWidth());
		DanasPreferences.setAltezzaWifi(this.getHeight());
		((DanasDataStructure.getInstance()).getMainFrame()).setWifiChiusa();
		dispose();
	}

//#######################################################################################################
	@Override
	public void stateChanged(ChangeEvent event) {
	}
	/**
	 * Gestione dei bottoni.
	 *
	 *@param * e : evento generato dall'azione di un bottone.
	 */		
//#######################################################################################################
	@Override
	public void actionPerformed(ActionEvent e) {
		// Each source is tested in its own if, so exactly one branch matches a given button.
		if (e.getSource().equals(esciB1))	chiudiDialog();
		if (e.getSource().equals(esciB2))	chiudiDialog();		 
		// Refresh clears the devices; the receive thread adds them back as their next
		// announcements arrive.
		if (e.getSource().equals(cercaB)) rimuoviTuttiDispositivi();
		if (e.getSource().equals(cancellaB)){
			if (listFile.getSelectedIndex()==-1) return;
			int resultSovrascrivo=JOptionPane.showConfirmDialog(this, Language.string("Cancellare il file selezionato?"), Language.string("ATTENZIONE"),
					JOptionPane.YES_NO_OPTION);
			// Closing the confirmation window counts as no.
			if (resultSovrascrivo==JOptionPane.CLOSED_OPTION || resultSovrascrivo==JOptionPane.NO_OPTION) return;
			cancellaFile(listFile.getSelectedIndex(),false);
		}
		if (e.getSource().equals(cancellaTuttiB)){
			if (elencoFileLM.isEmpty()) return;
			int resultSovrascrivo=JOptionPane.showConfirmDialog(this, Language.string("Cancellare tutti i file?"), Language.string("ATTENZIONE"),
					JOptionPane.YES_NO_OPTION);
			if (resultSovrascrivo==JOptionPane.CLOSED_OPTION || resultSovrascrivo==JOptionPane.NO_OPTION) return;
			// The selected index is passed but ignored in delete-all mode; the list must simply be
			// non-empty.
			cancellaFile(listFile.getSelectedIndex(),true);
		}
		if (e.getSource().equals(listaB)) {this.aggiornaListaFile();}
		if (e.getSource().equals(connettiB)){
			// The same button toggles: when not connected it connects to the selected device and
			// loads its files, otherwise it disconnects.
			if (!connesso){
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			// With no device selected, the cursor is restored and nothing happens.
			if (listChrome.getSelectedIndex()==-1) {setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR)); return;}
			indiceChrome=listChrome.getSelectedIndex();
			apriConnessione();
			if (connesso) {
				aggiornaListaFile();
				setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
			}else chiudiConnessione();
		}
		// Both download buttons require a selected file row; scaricaApriB also opens the file in
		// the main frame after a successful download.
		if (e.getSource().equals(scaricaB)) {
			if (listFile.getSelectedIndex()==-1) return;
			indiceFile=listFile.getSelectedIndex();
			downloadFile(false);
		}
		if (e.getSource().equals(scaricaApriB)) {
			if (listFile.getSelectedIndex()==-1) return;
			indiceFile=listFile.getSelectedIndex();
			downloadFile(true);
		}
		if (e.getSource().equals(testB)) {
				// The local host address is shown first so the user can check the network; testNet
				// only reports a send failure here, and the check thread reports the result.
				try {JOptionPane.showMessageDialog(this, Language.string("Connettersi alla rete prima di aprire Danas (LocalHost: ")+ InetAddress.getLocalHost().getHostAddress()+")", "ATTENTION", JOptionPane.INFORMATION_MESSAGE);
				} catch (HeadlessException e1) {e1.printStackTrace();} catch (UnknownHostException e1) {e1.printStackTrace();}
				boolean res=testNet();
				if (!res) JOptionPane.showMessageDialog(this, Language.string("Controllare la connessione e che la rete ammetta messaggi Broadcast/UDP"), "ERROR", JOptionPane.ERROR_MESSAGE);
		}
	}

//#######################################################################################################
	@Override
	public void valueChanged(ListSelectionEvent event) {
	
		
	}
//#######################################################################################################
	@Override
	public void windowActivated(WindowEvent event) {
	}
//#######################################################################################################
	@Override
	public void windowClosed(WindowEvent event) {
	}
	/**
	 * Alla chiusura della finestra chiude il dialog.
	 *
	 *@param * e : evento di chiusura della finestra.
	 */		
//#######################################################################################################
	@Override
	public void windowClosing(WindowEvent event) {
		// Closing the window goes through the same path as the exit buttons, so preferences are
		// saved and the owner is notified.
		chiudiDialog();
	}
//#######################################################################################################
	@Override
	public void windowDeactivated(WindowEvent event) {
	}
//#######################################################################################################
	@Override
	public void windowDeiconified(WindowEvent event) {
	}
//#######################################################################################################
	@Override
	public void windowIconified(WindowEvent event) {
	}
//#######################################################################################################
	@Override
	public void windowOpened(WindowEvent event) {
	}

//#######################################################################################################
	 public static void main(String[] args) {
		      // Falls back to the default look and feel if Metal cannot be set.
		      try { UIManager.setLookAndFeel("javax.swing.plaf.metal.MetalLookAndFeel"); 
	         } catch(UnsupportedLookAndFeelException e) {
	     	} catch(ClassNotFoundException e) {} catch(InstantiationException e) {} catch(IllegalAccessException e) {}
		      // Built with no owner window for a standalone run.
		      WifiDialogNew t = new WifiDialogNew(null);
		      t.setVisible(true);
		}

//#######################################################################################################
}
