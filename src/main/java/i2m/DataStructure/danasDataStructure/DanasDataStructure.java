/*
 * Holds the program's single shared store of sessions, each with its laps, value samples and GPS
 * points, alongside program-wide flags kept in static fields. Callers reach it through
 * getInstance. Mutators such as addSession, setDefaultLap and the select methods record a
 * ChangeType through setChange, which calls every registered ChangeListener unless the notifier is
 * disabled. Lap and split building finds finish-line crossing times in each session's GPS track
 * with calcolaAttraversamenti, then rebuilds laps and the reference lap from them. The remaining
 * methods turn session or lap channels into plot objects (Curva, CurvaXY, CurvaIstogramma,
 * Tracciato), applying an optional moving-average filter and decoding of packed multi channels,
 * and saveDataStructure writes everything to a text file of $-prefixed lines.
 */
package i2m.DataStructure.danasDataStructure;

import i2m.DanasPreferences;
import i2m.DataStructure.danasDataStructure.DanasDataStructureConstants.ChangeType;
import i2m.DataStructure.danasDataStructure.DanasDataStructureConstants.DataType;
import i2m.DataStructure.danasDataStructure.DanasDataStructureConstants.SelectionFlag;
import i2m.DataStructure.danasDataStructure.DanasDataStructureConstants.ValueType;
import i2m.DataStructure.danasTable.TableWindow;
import i2m.DataStructure.danasUtils.MeasuresUtil;
import i2m.DataStructure.sessionViewer.SessionViewer;
import i2m.Dialog.HwDasy4;
import i2m.Dialog.HwDasy6;
import i2m.Language;
import i2m.MainFrame;
import i2m.grafico.Curva;
import i2m.grafico.CurvaIstogramma;
import i2m.grafico.CurvaXY;
import i2m.grafico.Interpolatore;
import i2m.mappa.Mappa2D;
import i2m.mappa.Tracciato;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Data Structure includes all data (sessions, laps, valus and GPS data) for program.
 *
 * Every change of program data are inserted into this class, and every change
 * are notified from this class.
 */
public class DanasDataStructure {

	/**
	 * Program-wide value, read and written only through the static getOffsetGps and setOffsetGps.
	 * It is separate from the per-instance GPSOffset field, which clearDataStructure resets to 0.
	 */
	private static int offsetGPS = 1000;
	public static HwDasy4 impostazioni = null; // dialog per le impostazioni hw di dasy4+
	public static HwDasy6 impostazioni6 = null; // dialog per le impostazioni hw di dasy6+
	/**
	 * Static, set through setMainFrame. It is the parent of the error and progress dialogs, and
	 * setVideoCompareLap dereferences it, so it must be set before a compare lap is chosen.
	 */
	public static MainFrame danasFrame = null;
	private static boolean modTraslazione = false; // se true i dati in input vengono traslati per la sovrapposizione con l'origine
	private static boolean salvaGiriAutomatici = false; //se true il salvataggio del file dan salva anche i tempi automatici
	/**
	 * When false, ricalcolaValoriGiri returns at once, so no refresh and no SET_GOAL event happen.
	 */
	private static boolean calcolaSplit = true;
	private static boolean DisabilitaCalcolaSplitAuto = false;
	private static boolean ricalcolaTutto = false;
	private static int[] elencoDistanze; //array con le pos in metri dei possibili sr
	/**
	 * When true, ANALOG2, ANALOG3 and their derivatives are plotted from getCurvaInterpolata or
	 * getCurvaLapInterpolata, but only for sessions whose sampling time is at most 1.
	 */
	private static boolean interpolazioneAttiva = false;
	/**
	 * A static value guarded by synchronized instance methods, so the lock is the singleton
	 * instance.
	 */
	private static int percentualeApertura = 0;
	
	/**
	 * Created lazily by getInstance; the private constructor keeps every caller on this one
	 * object.
	 */
	private static DanasDataStructure instance = null;
	/**
	 * Every access to the list synchronizes on the list itself, including the loop that notifies
	 * listeners.
	 */
	private List<ChangeListener> listeners = new ArrayList<ChangeListener>();
	/**
	 * Set to true by setChange and cleared by notifyStateChanged once every listener has run.
	 */
	private boolean isChanged;
	/**
	 * The last event kind, together with ChangeParameter. Listeners read both through getChange
	 * and getChangeParameter while stateChanged runs, because the event object carries only the
	 * source.
	 */
	private ChangeType Change;
	private String ChangeParameter; //optional
	/**
	 * When false, setChange(ChangeType) records nothing, and notifyStateChanged returns without
	 * calling listeners.
	 */
	private boolean NotifierEnabled = true;
	private boolean sottoCampiona = true; //diminuisce il numero di punti in modo da alleggerire il plot
	/**
	 * Ten labels filled by setNomiMulti. getNomeMulti(int) reads this array directly, so
	 * setNomiMulti must run first.
	 */
	private String[] nomiMulti;
	private boolean singoloDefault = true;
	private boolean confrontaDefault = false;
	private boolean mostraMassimi = false;
	private boolean chiudiGiro = false; //se true chiude l'ultimo giro con l'ultimo punto GPS
	/**
	 * Holds the table position set by setPosizioneTabellaAttuale; nothing else in this class reads
	 * or changes it.
	 */
	private int posizioneTabellaAttuale = 0;
	private boolean mostraPosizioniTabella = false;
	private boolean simulazioneMarcieAttiva = false;
	
	//parametri usati per la simulazione marcie
	Double cambio[] = new Double[7];
	/**
	 * In cambio and cambioSim, index 0 holds an overall factor and indexes 1 to 6 hold per-gear
	 * factors. In minimiRpm and massimiRpm, only indexes 1 to 6 are filled. All four are loaded by
	 * calcolaParametriSimulazione.
	 */
	Double cambioSim[] = new Double[7];
	Double minimiRpm[] = new Double[7];
	Double massimiRpm[] = new Double[7];
	/**
	 * rappValue and rappSimValue are ratios of two preference slots, recorded and simulated, that
	 * getMarceSimulate divides by and multiplies by in turn.
	 */
	double rappValue;
	double rappSimValue;
	Double rpmMin;
	Double rpmMax;
	Double sogliaTps;
	/**
	 * When true, getValoriSimulati starts from the recorded gear; otherwise it starts from the
	 * previous simulated gear.
	 */
	boolean usaOld;
	
	boolean apriPrimaSessione = false;
	boolean apriUltimaSessione = false;
	
	boolean aggiornareViewer = false;
	boolean aggiornaViewerSempre = true;
	/**
	 * A lap chosen for video comparison; setVideoCompareLap also refreshes the frame and every
	 * table window.
	 */
	DanasLap videoCompareLap = null;
	
	boolean mostraPuntiInfo = false;
	
	/**
	 * Sessions kept in insertion order. The removeSession overloads renumber them 1..n, and most
	 * loops here fetch sessions by ID 1..getNSessions().
	 */
	private Vector<DanasSession> DanasSessions;
	/**
	 * Reference session read by setNomiMulti to choose multi-channel labels.
	 */
	private DanasSession defaultSession = null; //sessione standard di riferimento
	/**
	 * Reference lap. setDefaultLap zeroes its time offset and marks it not translatable.
	 * calcolaSpaziPercorsiLap measures every lap against its distances.
	 */
	private DanasLap defaultLap = null; //giro standard di riferimento
	
	//list of generic values analisys
	private static DanasGenericDataAnalysys gda = new DanasGenericDataAnalysys();
	/**
	 * One row per ValueType ordinal; columns 0, 1 and 2 hold max, min and average, as read by the
	 * getMax/getMin/getAvgGenericData methods.
	 */
	private double[][] GenericValueAnalisys = new double[ValueType.values().length][3];
	/**
	 * A relative path, so it resolves against the process's working directory.
	 */
	private String DefaultSettingsFile = "./" + "defaultSettings.cfg";
	private String CircuitName;
	/**
	 * Per-instance offset, reset to 0 by clearDataStructure; separate from the static offsetGPS.
	 */
	private int GPSOffset;
	
	/*
	 * GETTERS AND SETTERS*/
	public static DanasDataStructure getInstance( )
	{
		// The instance is created on the first call and the same object is returned from then on.
		if( instance == null )
			instance = new DanasDataStructure();
		return instance;
	}
	
	/**
	 * Static flags such as this one belong to the class, not to the instance, so they hold
	 * program-wide settings.
	 */
	public static int[] getElencoDistanze() {
		return elencoDistanze;
	}

	public static void setElencoDistanze(int[]  elenco) {
		elencoDistanze = elenco;
	}
	
	
	public static void setModTraslazione(boolean trasla) {
		modTraslazione = trasla;
	}
	
	public boolean getModTraslazione() {
		return modTraslazione;
	}
	
	/**
	 * The field is static, but these accessors lock the singleton instance, so readers and writers
	 * that go through them see each other's updates.
	 */
	public synchronized int getPercentualeApertura() {
		return percentualeApertura;
	}
	
	public synchronized void setPercentualeApertura(int valore) {
		percentualeApertura = valore;
	}
	
	public static void setModInterpolazione(boolean interpola) {
		interpolazioneAttiva = interpola;
	}
	
	public static boolean getModInterpolazione() {
		return interpolazioneAttiva;
	}
	
	public static void setCalcolaSplitAuto(boolean abilita) {
		DisabilitaCalcolaSplitAuto = abilita;
	}
	
	public boolean getCalcolaSplitAuto() {
		return DisabilitaCalcolaSplitAuto;
	}
	
	public static void setCalcolaSplit(boolean abilita) {
		calcolaSplit = abilita;
	}
	
	public boolean getCalcolaSplit() {
		return calcolaSplit;
	}
	
	public static void setRicalcolaTutto(boolean ricalcola) {
		ricalcolaTutto = ricalcola;
	}
	
	public boolean getRicalcolaTutto() {
		return ricalcolaTutto;
	}
	
	public static void setSalvaGiriAutomatici(boolean salva) {
		salvaGiriAutomatici = salva;
	}
	
	public static boolean getSalvaGiriAutomatici() {
		return salvaGiriAutomatici;
	}
	
	public static void setOffsetGps(int offset) {
		offsetGPS = offset;
	}
	
	public static int getOffsetGps() {
		return offsetGPS;
	}
	
	/**
	 * Stores the frame in a static field, so it is shared by every caller of getMainFrame.
	 */
	public void setMainFrame(MainFrame danas) {
		danasFrame = danas;
	}
	
	public MainFrame getMainFrame() {
		return danasFrame;
	}

	/**
	 * Private constructor.
	 */
	private DanasDataStructure( )
	{
		// The session vector starts empty; every other collection field is created in its own
		// declaration.
		DanasSessions = new Vector<DanasSession>();
	}
	/*
	 * DATA STRUCTURE ROUTINES
	 */
	
	public void clearDataStructure() {
		// The notifier is re-enabled first so that the final REMOVE_DATA event reaches listeners
		// even if a caller left it disabled. removeAllSessions2 calls setDefaultLap(null), so
		// listeners see SET_REF_LAP before REMOVE_DATA. Unlike removeAllSessions, this path does
		// not stop the generic-data analysis.
		enableNotifier();
		
		removeAllSessions2(); //Cancella tutti i dati
		setCircuitName("");
		setGPSOffset(0);

		
		setChange(ChangeType.REMOVE_DATA);
		
	}
	public boolean getMostraPuntiInfo() {
		return mostraPuntiInfo;
	}
	
	public void setMostraPuntiInfo(boolean mostra) {
		mostraPuntiInfo = mostra;
	}
	
	public void setApriPrimaSessione(boolean aggiorna) {
		apriPrimaSessione = aggiorna;
	}
	
	public boolean getApriPrimaSessione() {
		return apriPrimaSessione;
	}
	
	public void setApriUltimaSessione(boolean aggiorna) {
		apriUltimaSessione = aggiorna;
	}
	
	public boolean getApriUltimaSessione() {
		return apriUltimaSessione;
	}
	
	/**
	 * danasFrame must already be set; the frame's compare file and all tables are refreshed
	 * straight after the field changes.
	 */
	public void setVideoCompareLap( DanasLap lap) {
		videoCompareLap = lap;
		danasFrame.aggiornaFileVideoCompare();
		TableWindow.refreshAll();
	}
	
	public DanasLap getVideoCompareLap() {
		return videoCompareLap;
	}
	
	
	public void setAggiornaViewer(boolean aggiorna) {
		aggiornareViewer = aggiorna;
	}
	
	public boolean getAggiornareViewer() {
		return true;
	}
	
	public void setAggiornaViewerSempre(boolean aggiorna) {
		aggiornaViewerSempre = aggiorna;
	}
	
	public boolean getAggiornareViewerSempre() {
		return aggiornaViewerSempre;
	}
		
	//simulazioni marce
	public void calcolaParametriSimulazione(){
			// Preference slots 1 to 7 fill cambio[0..6] and slots 10 to 16 fill cambioSim[0..6].
			// Must run before getMarceSimulate or getValoriSimulati;
			// setSimulazioneMarcieAttiva(true) calls it.
			for(int i=0; i <7; i++) {
				cambio[i] = DanasPreferences.getPreferenzeSimulazioni(1 + i);
				cambioSim[i] = DanasPreferences.getPreferenzeSimulazioni(10 + i);
			}
			
			for(int i=0; i <6; i++) {
				// The slot pairs (23,24), (25,26) ... (33,34) give the minimum and maximum rpm for
				// gears 1 to 6; index 0 of both arrays stays null.
				minimiRpm[i + 1] = DanasPreferences.getPreferenzeSimulazioni(23 + i*2);
				massimiRpm[i + 1] = DanasPreferences.getPreferenzeSimulazioni(24 + i*2);
			}
			// Slots 8 and 9 give the recorded ratio and slots 17 and 18 the simulated one, each as
			// a quotient. Slots 19 to 21 give the rpm bounds and the throttle threshold, and slot
			// 22 equal to 1 selects usaOld.
			rappValue = DanasPreferences.getPreferenzeSimulazioni(9)/DanasPreferences.getPreferenzeSimulazioni(8);
			rappSimValue = DanasPreferences.getPreferenzeSimulazioni(18)/DanasPreferences.getPreferenzeSimulazioni(17);
			rpmMin = DanasPreferences.getPreferenzeSimulazioni(19);
			rpmMax = DanasPreferences.getPreferenzeSimulazioni(20);
			sogliaTps = DanasPreferences.getPreferenzeSimulazioni(21);
			if(DanasPreferences.getPreferenzeSimulazioni(22) == 1)
				usaOld = true;
			else
				usaOld = false;
	}
			
	/**
	 * For every gear i from 1 to 6, the recorded rpm is divided by the recorded chain (rappValue,
	 * cambio[0], cambio[marcia]) and multiplied by the simulated chain (rappSimValue,
	 * cambioSim[0], cambioSim[i]). Example: rpm 9000, rappValue 2, cambio[0] 1.5, cambio[3] 1.2
	 * gives 2500. With rappSimValue 2, cambioSim[0] 1.5 and cambioSim[4] 1.0, R[4] is 7500. R[0]
	 * stays null, and marcia must be 1 to 6 for the index into cambio.
	 */
	public Double[] getMarceSimulate(int marcia, double rpm) {
		Double R[]= new Double[7];
		for(int i=1; i<=6;i++) 
			R[i] = ((rpm / rappValue) / cambio[0]) / cambio[marcia] * rappSimValue * cambioSim[0] * cambioSim[i];
		return R;
	}		
	
	/**
	 * Returns {simulated rpm, simulated gear as a double}. The recorded gear is clamped to 1..6
	 * before any lookup. The starting gear must also be 1 to 6, because x has values only at those
	 * indexes.
	 */
	public Double[] getValoriSimulati(double _rpm, double _tps, int _gear, int gearPrecedente) {
		Double[] out = new Double[2];
		Double tps = _tps;
		int gear = _gear;
		Double rpm = _rpm;
		Double rpmSim = 0.0;
		int gearSim = 1;
		
		if(gear < 1)
			gear = 1;
		if(gear > 6)
			gear = 6;
		// x[g] is what the engine would turn in simulated gear g at this instant.
		Double x[] = getMarceSimulate(gear, rpm);
		
		if(usaOld)
			gearSim = gear;
		else {
			gearSim = gearPrecedente;
		}
		// The starting gear is kept when its rpm lies strictly between its minimum and its
		// maximum.
		rpmSim = x[gearSim];
		
		try {
			if(x[gearSim] >= massimiRpm[gearSim]||x[gearSim] <= minimiRpm[gearSim]) {	//se inizialmente sono fuori range			
				// Above the throttle threshold, the lowest gear counted from 1 whose rpm does not
				// exceed its maximum wins. Example: x = {_, 20000, 16000, 12500, 10500, ...} with
				// all maxima at 12000 selects gear 4 at 10500. If no gear qualifies, the starting
				// gear and its rpm are kept.
				if(tps > sogliaTps){ //se TPS sopra soglia sale con le marce
					for(int m=1; m<7 ;m++) {
						if(x[m] <= massimiRpm[m]) {
							gearSim = m;
							rpmSim = x[m];
							break;
						} 
					}
				}
				else{ //se TPS sotto soglia scala con le marce
					// Below the threshold, an over-limit gear is first moved up, scanning from the
					// current gear, to the first gear within its maximum.
					rpmSim = x[gearSim];
					if(x[gearSim] >= massimiRpm[gearSim]) {
						for(int m=gearSim; m<7; m++){
							if(x[m] <= massimiRpm[m]) {
								gearSim = m;
								rpmSim = x[m];
								break;
							}
						}
					}
					// An under-limit gear above first is then moved down to the first lower gear m
					// whose rpm is below the minimum of gear m+1, scanning downward.
					if(x[gearSim] <= minimiRpm[gearSim] && gearSim > 1) {
						for(int m=gearSim-1;m>=1;m--) {
							if(x[m] < minimiRpm[m+1]) {
								gearSim = m;
								rpmSim = x[m];
								break;
							}
						}
					}
				}
			}
		}
		catch (Exception ex) {
			// Any exception in the range checks is only logged; the rpm and gear chosen up to that
			// point are returned.
			ex.printStackTrace();
			System.out.println("Errore calcolo marce simulate");
		}
		out[0] = rpmSim;
		out[1] = (double)gearSim;
		return out;
	}
	
	/**
	 * Parameters are reloaded from preferences on every activation, so preference edits take
	 * effect the next time the simulation is switched on.
	 */
	public void setSimulazioneMarcieAttiva(boolean attivo) {
		simulazioneMarcieAttiva = attivo;
		if(attivo)
			calcolaParametriSimulazione();
	}
	
	public boolean getSimulazioneMarcieAttiva() {
		return simulazioneMarcieAttiva;
	}
	
	
	public void setMostraPosizioniTabella(boolean attivo) {
		mostraPosizioniTabella = attivo;		
	}	
	
	public boolean getMostraPosizioniTabella() {
		return mostraPosizioniTabella;
	}
	
	public void setPosizioneTabellaAttuale(int posizione) {
		posizioneTabellaAttuale = posizione;
	}
	
	public int getPosizioneTabellaAttuale() {
		return posizioneTabellaAttuale;
	}
	
	public void setMostraMassimiMinimi(boolean attivo){
		mostraMassimi = attivo;
	}
	
	public boolean getMostramassimiMinimi(){
		return mostraMassimi;
	}
	

	public void setConfrontaDefault(boolean attivo){
		confrontaDefault = attivo;
	}
	
	public boolean getConfrontaDefault(){
		return confrontaDefault;
	}
	

	public void setSingoloDefault(boolean attivo){
		singoloDefault = attivo;
	}
	
	public boolean getSingoloDefault(){
		return singoloDefault;
	}
	
	public void setChiudiGiro(boolean chiudi) {
		this.chiudiGiro = chiudi;
	}
	
	public void setSottoCampiona(boolean decima) {
		sottoCampiona = decima;
	}
	
	public boolean getSottoCampiona() {
		return true;
	}
	
	
	/**
	 * Fixed labels for the two simulation channels, independent of any session.
	 */
	public String getMath1Name(){
		return "Sim.Rpm";
	}
	
	public String getMath2Name(){
		return "Sim.Gear";
	}
	
	/**
	 * Return true if DataStructure has changed since the last notifier action.
	 * @return
	 */
	public boolean isChanged( )
	{
		// Stays true only while notifications are suppressed or have not yet run, because
		// notifyStateChanged clears it after the listeners.
		return isChanged;
	}
	
	/**
	 * Get the last DataStructure change command.
	 * @return
	 */
	public ChangeType getChange( )
	{
		return Change;
	}
	
	/**
	 * Get the last DataStructure change command parameter (if there is one).
	 * @return
	 */
	public String getChangeParameter( )
	{
		return ChangeParameter;
	}
	
	/**
	 * Set the last change of DataStructure.
	 * @param c
	 */
	public void setChange(ChangeType c )
	{
		// With the notifier disabled the call has no effect at all: the recorded change and its
		// parameter stay as they were. The two-argument overload records them regardless.
		if( ! NotifierEnabled )
			return;
		isChanged = true;
		Change = c;
		ChangeParameter = "";
		notifyStateChanged();
	}
	/**
	 * Return the first GPS record contained in all sessions.
	 * @return
	 */
	public DanasGPSData getPrimoPuntoGPS(){
		// Returns the first GPS point of the lowest-numbered session that has any, or null when
		// there are no sessions or no GPS data.
		if( getNSessions() ==0){
			return null;
		}
		// Relies on session IDs running 1..n, which the removeSession overloads maintain by
		// renumbering.
		for( int i=1; i<=getNSessions(); i++){
			DanasSession sess = getSession(i);
			if( sess.getAllGpsData().size() != 0){
				return sess.getAllGpsData().get(0);
			}
		}
		
		return null;
	}
	
	/**
	 * Calcola tutti i giri per tutte le sessioni a partire da una linea e una 
	 * dimensione del traguardo
	 */
	public void calcolaGiri(double latitudine, double longitudine, double dimensioneTraguardo, long verso, int startingSession) {
		// Sessions numbered startingSession+1 through getNSessions() are processed, so 0 rebuilds
		// all of them. The loop ends at the first missing ID.
		DanasSession sess;
		Vector<Double> elencoTempi = new Vector<Double>();
		boolean aggiuntoDefaultLap = false;
		// When a reference lap already exists in any session, no new one is chosen, unless the
		// existing one belongs to the session being rebuilt.
		if(getDefaultLap() != null){
			aggiuntoDefaultLap = true;
		}
		if( startingSession >= getNSessions()) {
			return;
		}
		for( int j=startingSession + 1; j<=getNSessions(); j++){
			sess = getSession(j);
			if(sess == null)
				return;
			
			// Absolute telemetry times of each crossing; every consecutive pair becomes one lap in
			// createLapsNew.
			elencoTempi = calcolaAttraversamenti(latitudine, longitudine, dimensioneTraguardo, verso, j);
			// add last segment, if it isn't a complete lap
			if(chiudiGiro && sess.getAllGpsData().size() > 1) {
				// With chiudiGiro, the time of the last GPS point is appended, so the trailing
				// part of the track after the last crossing becomes a lap too.
				elencoTempi.add(sess.getAllGpsData().get(sess.getAllGpsData().size() - 1 ).getTelemetry_time());
			}

			// The reference lap must be detached before removeLaps, so it is not left pointing at
			// a lap that no longer belongs to the session.
			DanasLap rif = togliRiferimento(sess);
			if(rif != null)
				aggiuntoDefaultLap = false;
			sess.removeLaps();
			sess.createLapsNew(elencoTempi, false);
			// While no reference lap is set, the new lap with the old reference's number, else the
			// first lap built, becomes the reference lap.
			if(!aggiuntoDefaultLap && sess.getNumberOfLaps() != 0){
				// Example: the reference was lap 3 of this session and the rebuild yields five
				// laps, so the new lap with ID 3 becomes the reference. With only two laps,
				// getLap(3) yields nothing and lap 1 is used. setDefaultLap fires SET_REF_LAP.
				this.setDefaultLap(giroComeRiferimento(sess, rif));
				aggiuntoDefaultLap = true;
			}
		}
	}
	
	/**
	 * Ricrea i giri di una sessione a partire da un elenco di tempi
	 * relativi all'inizio della sessione.
	 * @param session
	 * @param vettoreTempi
	 */
	public void inserisciTempi(int session, Vector<Double> vettoreTempi) {
		// The times are relative to the session start. Each one is shifted by
		// getStartTelemetryTime before the laps are rebuilt, and the reference lap is handled
		// exactly as in calcolaGiri.
		DanasSession sess;
		Vector<Double> elencoTempi = new Vector<Double>();
		Vector<Double> elencoTempiOffset = new Vector<Double>();
		elencoTempiOffset = new Vector<Double>();
		boolean aggiuntoDefaultLap = false;
		if(getDefaultLap() != null){
			aggiuntoDefaultLap = true;
		}

		// elencoTempi refers to the caller's vector; it is only read, and the shifted copy goes
		// into elencoTempiOffset.
		elencoTempi = vettoreTempi;
		sess = getSession(session);

		if(sess == null)
			return;
		
		DanasLap rif = togliRiferimento(sess);
		if(rif != null)
			aggiuntoDefaultLap = false;
		sess.removeLaps();
		
		for(int i=0; i<elencoTempi.size(); i++){
			// Example: a session start of 50000 and times [0, 9500] give [50000, 59500].
			elencoTempiOffset.add(elencoTempi.get(i) + sess.getStartTelemetryTime());
		}

		sess.createLapsNew(elencoTempiOffset, false);
	
		
		// While no reference lap is set, the new lap with the old reference's number, else the
		// first, becomes the reference lap.
		if(!aggiuntoDefaultLap && sess.getNumberOfLaps() != 0){
			this.setDefaultLap(giroComeRiferimento(sess, rif));
			aggiuntoDefaultLap = true;
		}
	}
	
	/** A reference lap of sess goes with its laps: it is unset and returned; null when it is not of sess. */
	private DanasLap togliRiferimento(DanasSession sess) {
		// setDefaultLapNull clears the field without firing an event; the caller's later
		// setDefaultLap fires the single SET_REF_LAP.
		DanasLap rif = getDefaultLap();
		// Membership is tested by object identity of the lap's session.
		if(rif == null || rif.getSession() != sess)
			return null;
		setDefaultLapNull();
		return rif;
	}
	
	/** The new lap of sess with the old reference lap's number, else its first lap. */
	private DanasLap giroComeRiferimento(DanasSession sess, DanasLap rif) {
		// elementAt(0) requires at least one lap; both callers check getNumberOfLaps() != 0 first.
		DanasLap giro = rif != null ? sess.getLap(rif.getLapID()) : null;
		return giro != null ? giro : sess.getLaps().elementAt(0);
	}
	
	/**
	 * Calcola automaticamente il verso di attraversamento del traguardo.
	 * @param latitudine	
	 * @param longitudine
	 * @param dimensioneTraguardo
	 * @param velocitaMinima
	 * @param numeroSessione
	 * @return il verso in gradi, -1 se non trovato
	 */
	public double calcolaVersoAutomatico(double latitudine, double longitudine, double dimensioneTraguardo, int velocitaMinima, int numeroSessione){
		// Scans the session's GPS points in order and returns the direction of the first segment
		// that passes the finish point while moving at or above the minimum speed. The session
		// must exist, because its GPS list is read without a null check.
		DanasSession sess;
		double verso = 0;
		double vel = 0;
		// The minimum is divided by 1.85 so that it can be compared with getSpeed values.
		vel = velocitaMinima / 1.85;
		sess = getSession(numeroSessione);
		List<DanasGPSData> elencoPunti = sess.getAllGpsData();
		for(int i=0; i<elencoPunti.size(); i++) {
			if(!(elencoPunti.get(i).getSpeed() < vel)) {
					if(i + 1 < elencoPunti.size()) {
						// Passing -1 turns off the direction filter in traguardoAttraversato,
						// since the direction is what is being found.
						if(traguardoAttraversato(elencoPunti.get(i), elencoPunti.get(i+1), latitudine, longitudine, dimensioneTraguardo, -1)){
							verso = calcolaVerso(elencoPunti.get(i), elencoPunti.get(i+1));
							if(verso != -1)
								return verso;
						}
						else if((i + 2 < elencoPunti.size())) {
							// If the short segment misses, a segment that skips one point is
							// tried, which tolerates a single stray GPS fix.
							if(traguardoAttraversato(elencoPunti.get(i), elencoPunti.get(i+2), latitudine, longitudine, dimensioneTraguardo, -1)) {
								verso = calcolaVerso(elencoPunti.get(i), elencoPunti.get(i+2));
								if(verso != -1)
									return verso;
							} 
						}
					}
			}
		}
		return -1;
	}
	
	/**
	 * Heading from start to stop in degrees, counterclockwise from the positive x axis. The y axis
	 * is the latitude difference and the x axis is the Mappa2D.convertiX difference.
	 */
	public double calcolaVerso(DanasGPSData start, DanasGPSData stop) {
     double angolo;
     double y = 0, x = 0;
     y = stop.getLat() - start.getLat();             
     x = Mappa2D.convertiX(stop.getLon(), stop.getLat()) - Mappa2D.convertiX(start.getLon(), start.getLat());             
     // The factor 180/3.14 makes results slightly larger than exact degrees. Example: y > 0 with x
     // = 0 gives about 90.05, and y < 0 with x = 0 gives about 269.95 after the +360 and the
     // modulo.
     angolo = 360 + (180 / 3.14 * Math.atan2(y, x)); // conversione approssimata in gradi
     // Adding 360 and taking the remainder keeps the result in [0, 360).
     angolo = angolo % 360;           
     return angolo;         
 }  
	
	public int getNumberSelectedLaps(){
		int giriSelezionati = 0;
		
		// Only laps inside selected sessions count; a selected lap in an unselected session is
		// ignored.
		for(int i=1; i<= getNSessions(); i++){
			if( getSession(i).isSelected()){
				for(int j=1; j<= getSession(i).getNumberOfLaps(); j++){
					if(getSession(i).getLap(j).getSelected())
						giriSelezionati ++;
				}
			}
		}
		return giriSelezionati;
	}
	
	public int getNumberSelectedSessions(){
		int sessioniSelezionate = 0;
		
		for(int i=1; i<= getNSessions(); i++){
			if( getSession(i).isSelected()){ 
				sessioniSelezionate ++;
			}
		}
		return sessioniSelezionate;
	}
	
	
	public void ricalcolaValoriGiri() {
		// Does nothing when split calculation is disabled. Otherwise it refreshes tables and
		// viewers and then fires SET_GOAL.
		if(!calcolaSplit)
			return;
		System.out.println("refresh all table 1");

		TableWindow.refreshAll();
		SessionViewer.refreshAll();
		setChange(ChangeType.SET_GOAL);
	}
	
	/**
	 * Aggiorna tutti i campi offset delle sessioni
	 */
	public void aggiornaOffset() {
		// Recomputes distances for every session (the argument 0 only passes the early-return
		// check), refreshes tables and viewers, then fires REFRESH_ALL.
		calcolaSpaziPercorsiSessioni(0);
		System.out.println("refresh all table 2");
		TableWindow.refreshAll();
		SessionViewer.refreshAll();
		setChange(ChangeType.REFRESH_ALL);

	}
	
	/**
	 * Adds one split to every lap of sessions startingSession+1 onward, using crossings of the
	 * given point. Each call appends another split, so calling it k times gives each lap k splits.
	 */
	public void calcolaSplit(double latitudine, double longitudine, double dimensioneTraguardo, long verso, int startingSession){
		DanasSession sess;
		Vector<Double> elencoTempi = new Vector<Double>();
		DanasLap lap;
		boolean aggiuntoSplit = false;

		if(startingSession > getNSessions() ) {
			return;
		}
		for( int j=startingSession + 1; j<=getNSessions(); j++){
			sess = getSession(j);
			if(sess == null)
				continue;
			
			elencoTempi = calcolaAttraversamenti(latitudine, longitudine, dimensioneTraguardo, verso, j);
			
			// Laps are fetched by ID 1..getNumberOfLaps().
			for(int l=1; l<= sess.getNumberOfLaps(); l++){
				lap = sess.getLap(l);
				aggiuntoSplit = false; 
				for(int t=0; t< elencoTempi.size(); t++){
					// Only the first crossing strictly inside the lap counts. Example: a lap from
					// 10000 to 19000 with crossings [5000, 14200, 23100] gets split 14200.
					if(elencoTempi.get(t) > lap.getStart() && elencoTempi.get(t)<lap.getEnd()){
						lap.addSplit(elencoTempi.get(t));// passi l'evento intermedio movendolo in TS
						aggiuntoSplit = true;
						break;
					}
				}
				// A null split keeps split numbering aligned across laps, so split k of every lap
				// refers to the same point.
				if(!aggiuntoSplit){ // se non trovo un valore aggiungo un null
					lap.addSplit(null);
				}
					
			}
		}
	}
	
	/**
	 * Clears splits from every lap of every session, skipping missing session IDs; no event is
	 * fired.
	 */
	public void rimuoviAllSplit(){
		DanasSession sess;
		DanasLap lap;
		
		for( int j=1; j<=getNSessions(); j++){
			sess = getSession(j);
			if(sess == null)
				continue;

			for(int l=1; l<= sess.getNumberOfLaps(); l++){
				lap = sess.getLap(l);
				lap.removeAllSplit();					
					}
				}
			}
		
	/**
	 * Returns the absolute times at which the GPS track of session numeroSessione passes the
	 * finish point, or null for an ID outside 1..getNSessions().
	 */
	public Vector<Double> calcolaAttraversamenti(double latitudine, double longitudine, double dimensioneTraguardo, long verso, int numeroSessione){
		DanasSession sess;
		Vector<Double> elencoTempi = new Vector<Double>();

		
		if(numeroSessione > getNSessions() || numeroSessione <= 0)
			return null;
		
		sess = getSession(numeroSessione);
		
		List<DanasGPSData> elencoPunti = sess.getAllGpsData();
		
		// The scan starts at 2 so the two-point look-back is valid, and the guard i + 1 < size
		// means the last point is never the end of a tested segment.
		for(int i=2; i<elencoPunti.size();i++) {
			if(i + 1 < elencoPunti.size()) {
				if(traguardoAttraversato(elencoPunti.get(i - 1), elencoPunti.get(i), latitudine, longitudine, dimensioneTraguardo, verso)) {
					elencoTempi.add(calcolaTempo(elencoPunti.get(i - 1), elencoPunti.get(i), latitudine, longitudine, dimensioneTraguardo, verso));
					// After a hit, two more points are skipped (the loop increment adds a third),
					// so neighbouring segments around the same pass are not counted again.
					// Example: a crossing found at i = 5 resumes at i = 8.
					i+=2;
				}
				else if((i + 2 < elencoPunti.size())) { //gestisco errori GPS di un punto in fase di creazione giri
					// A miss on the adjacent pair is retried over the segment that skips point i -
					// 1, so one wrong fix near the line does not lose the lap.
					if(traguardoAttraversato(elencoPunti.get(i - 2), elencoPunti.get(i), latitudine, longitudine, dimensioneTraguardo, verso)) { 
						elencoTempi.add(calcolaTempo(elencoPunti.get(i - 2), elencoPunti.get(i), latitudine, longitudine, dimensioneTraguardo, verso));
						i+=3;
					} 
				}
			}
		}
		
		System.out.println("tempi="+elencoTempi);
		return elencoTempi;		
	}
	
	/**
	 * Rimuove tutti i giri per ogni sessione
	 */
	public void removeAllLaps(){
		// Clears laps of every session. setDefaultLap(null) then fires SET_REF_LAP, and SET_GOAL
		// follows.
		DanasSession sess;
		for( int j=1; j<=getNSessions(); j++){
			sess = getSession(j);
			sess.removeLaps();
		}

		System.out.println("refresh all table 3");
		TableWindow.refreshAll();
		SessionViewer.refreshAll();
		setDefaultLap(null);
		setChange(ChangeType.SET_GOAL);
	}
		
	/**
	 * Tests whether segment start→stop passes within dimensione of the point (latitude,
	 * longitude), optionally only when heading within 45 degrees of verso. Coordinates are taken
	 * relative to that point, with latitude as y and Mappa2D.convertiX as x.
	 */
	public boolean traguardoAttraversato(DanasGPSData start, DanasGPSData stop, double latitudine, double longitudine, double dimensione, long verso){
		double numParziale;
		double numParzialex;
		double numParzialey;
		double denominatore;
		double x0,y0;
		double ya,xa;
		double yb,xb;
		
		//Controllo sul verso
		if(verso != -1){
			double angolo;
		     double y = 0, x = 0;
		     y = stop.getLat() - start.getLat();             
		     x = Mappa2D.convertiX(stop.getLon(), stop.getLat()) - Mappa2D.convertiX(start.getLon(), start.getLat());             
		     angolo = 360 + (180 / 3.14 * Math.atan2(y, x)); // conversione approssimata in gradi

		     angolo = angolo % 360;
			// The angle is computed as in calcolaVerso. A difference above 45 and below 315
			// rejects the segment, so the wrap at 0/360 counts as close. Example: verso 10 and
			// heading 350 differ by 340, which passes.
			double deltaAngolo = Math.abs(angolo - verso); 		     
		    if(deltaAngolo > 45 && deltaAngolo < 315)
		    	return false;
		}

	     
    	// Identical points would make the denominator below zero, so they are rejected first.
    	if((start.getLat() == stop.getLat()) && (start.getLon() == stop.getLon()))
    		return false;
	     
		
		ya = start.getLat() - latitudine;
		xa = (Mappa2D.convertiX(start.getLon(), start.getLat())) - Mappa2D.convertiX(longitudine, latitudine);
		yb = stop.getLat() - latitudine;
		xb = (Mappa2D.convertiX(stop.getLon(), stop.getLat())) - Mappa2D.convertiX(longitudine, latitudine);
					
		// (x0, y0) is the foot of the perpendicular from the finish point (the origin) onto line
		// AB. Its distance from the origin is |numParziale| / sqrt(denominatore).
		numParziale = xa * yb - xb * ya;
		numParzialex= yb - ya;
		denominatore =(xa - xb) * (xa - xb) + (ya - yb) * (ya - yb);
		numParzialey = xa - xb;	
			
		x0 = (numParziale * numParzialex) / denominatore;
		y0 = (numParziale * numParzialey) / denominatore;

		// controllo sulla distanza
		if(((xa >= x0 && x0 >= xb) || (xa <= x0 && x0 <= xb)) && ((ya >= y0 && y0 >= yb) || (ya <= y0 && y0 <= yb))) {
			// The foot must lie within the segment's bounding box, which for a point on the line
			// means between A and B.
			if(xa == x0 && ya ==y0)
				return false;
			else{
			    double distanzaLL;
			    distanzaLL = Math.sqrt( y0*y0 + x0*x0 );
				// dimensione is compared in the same mixed units as x and y.
				if (  distanzaLL > dimensione) {
					return false;
				}
				else {
					return true;	
				}
			}
		}
		else {
			return false;
		}
	}
	
	/**
	 * Interpolates the crossing time between start and stop from where the perpendicular foot
	 * falls along the segment. x here is the plain longitude difference.
	 */
	public double calcolaTempo(DanasGPSData start, DanasGPSData stop, double latitudine, double longitudine, double dimensione, long verso){
		double numParziale;
		double numParzialex;
		double numParzialey;
		double denominatore;
		double x0,y0;
		double ya,xa;
		double yb,xb;
		double deltaTempo;
		double deltaAB;
		double delta0;

		ya = start.getLat() - latitudine;
		xa = start.getLon() - longitudine;
		yb = stop.getLat() - latitudine;
		xb = stop.getLon() - longitudine;
					
		numParziale = xa * yb - xb * ya;
		numParzialex= yb - ya;
		denominatore =(xa - xb) * (xa - xb) + (ya - yb) * (ya - yb);
		numParzialey = xa - xb;	
			
		x0 = (numParziale * numParzialex) / denominatore;
		y0 = (numParziale * numParzialey) / denominatore;

		
		// The fraction is measured on the axis with the larger change, which keeps the divisor
		// away from zero for near-vertical or near-horizontal segments.
		if(Math.abs(yb-ya) > Math.abs(xb-xa)){
			deltaAB = Math.abs(yb-ya);
			delta0 = Math.abs(y0-ya);
		}
		else{
			deltaAB = Math.abs(xb-xa);
			delta0 = Math.abs(x0-xa);
		}		
		// Example: times 1000 and 1010 with the foot 30% of the way along give 1000 + 3 = 1003.
		deltaTempo = (stop.getTelemetry_time() - start.getTelemetry_time()) * delta0/deltaAB;
			
		return (start.getTelemetry_time() + deltaTempo);
	}
	
	/**
	 * Set the last change of DataStructure with one parameter.
	 * @param c
	 */
	public void setChange(ChangeType c, String cp )
	{
		// Records the change even when the notifier is disabled; in that case notifyStateChanged
		// returns early and isChanged stays true.
		isChanged = true;
		Change = c;
		if( cp == null )
			ChangeParameter = "";
		else
			ChangeParameter = cp;
		notifyStateChanged();
	}
	
	/**
	 * Add a change listener to Data Structure. 
	 * @param l
	 */
	public void addChangeListener( ChangeListener l )
	{
		// Registration order is notification order, and a listener added twice is notified twice.
		synchronized( listeners )
		{
			listeners.add( l );
		}
	}
	/**
	 * Remove a change listener to Data Structure.
	 * @param l
	 */
	public void removeChangeListener( ChangeListener l )
	{
		synchronized( listeners )
		{
			listeners.remove( l );
		}
	}
	
	public boolean getEnableNotifier( )
	{
		return NotifierEnabled;
	}
	public void enableNotifier( )
	{
		NotifierEnabled = true;
	}
	public void disableNotifier( )
	{
		NotifierEnabled = false;
	}
	/**
	 * Notify change of Data Structure.
	 */
	private void notifyStateChanged( )
	{
		// Listeners run synchronously on the caller's thread, inside the lock on the list. A
		// listener that adds or removes listeners during stateChanged modifies the ArrayList under
		// iteration, which ends the loop with a ConcurrentModificationException.
		if( ! NotifierEnabled )
			return;
		ChangeEvent e = new ChangeEvent( this );
		synchronized( listeners )
		{
			for( ChangeListener l : listeners )
				l.stateChanged( e );
		}
		// Cleared only after every listener has returned normally.
		isChanged = false;
	}
	
	
	/*
	 * DATA SPECIFIC ROUTINES
	 */
	
	/**
	 * Sets the default session for the DataStructure.
	 * Default session is the session chosen as the reference for some
	 * views.
	 * @param defaultSession
	 */
	public void setDefaultSession( DanasSession defaultSession )
	{
		if(this.DanasSessions.size() == 0)
			this.defaultSession = null;
		// Fires SET_REF_SESSION. The multi-channel labels are not rebuilt here; setNomiMulti must
		// be called again to reflect the new session.
		this.defaultSession = defaultSession;
		setChange(ChangeType.SET_REF_SESSION);
	}

	/**
	 * Returns the default session for the DataStructure.
	 * @return DanasSession
	 */
	public DanasSession getDefaultSession()
	{
		return defaultSession;
	}
	
	/**
	 * Return the complete sessions's list.
	 * @return Complete sessions's list.
	 */
	public Vector<DanasSession> getSessions( )
	{
		// The live vector is returned; changes made through it bypass notifications and the
		// renumbering done by removeSession.
		return DanasSessions;
	}
	/**
	 * Get the ID-th session (begin at 1).
	 * @param sessionID
	 * @return
	 */
	public DanasSession getSession( int sessionID )
	{
		// Linear search by stored ID, so it works whatever the vector order; null when no session
		// has that ID.
		for( int i=0; i<DanasSessions.size(); i++)
			if( DanasSessions.get(i).getSessionID() == sessionID )
				return DanasSessions.get(i);
		return null;
	}
	
	/**
	 * Get the session with the given name.
	 * @param sessionName
	 * @return
	 */
	public DanasSession getSession( String sessionName )
	{
		for( int i=0; i<DanasSessions.size(); i++)
			if( DanasSessions.get(i).getSessionName().equals( sessionName ))
				return DanasSessions.get(i);
		return null;
	}
	
	/**
	 * Add a session to data structure.
	 * @param newSession
	 */
	public void addSession( DanasSession newSession ){
		// The session's ID is not assigned here. Loops over IDs 1..getNSessions() elsewhere in
		// this class expect it to continue that sequence.
		DanasSessions.add(newSession);
		setChange(ChangeType.NEW_DATA);
	}
	
	/**
	 * Remove the session that has the id provided.
	 * @param sessionID the id of session to remove.
	 */
	public void removeSession( int sessionID )
	{
		// Stops the background generic-data analysis before the vector changes. No change event is
		// fired; callers notify as needed.
		gda.stop(); //Blocco in esecuzione l'aggiornamento delle informazioni generali canali
		
		for( int i=0; i<DanasSessions.size(); i++)
				if( DanasSessions.get(i).getSessionID() == sessionID )
					DanasSessions.removeElementAt( i );
		
		// riassegno i sessionID (serve a mantenere coerenti gli id al momento della rimozione di una sessione)
		for(int i=0; i<DanasSessions.size(); i++) {
			// Renumbers the survivors 1..n and renames them "Session" plus the new number, also
			// inside their settings. Example: removing session 2 of three turns the old session 3
			// into ID 2 named "Session2".
			DanasSessions.get(i).setSessionID(i+1);
			DanasSessions.get(i).getSessionSettings().setSessionID(i+1);
			DanasSessions.get(i).setSessionName("Session"+(i+1));
		}
					
	}
	
	public void removeSession( Vector<Integer> sessionID )
	{
		gda.stop(); //Blocco in esecuzione l'aggiornamento delle informazioni generali canali
		
		// All IDs in the vector refer to the numbering before this call, because renumbering runs
		// only once, after all removals.
		for( int j=0; j<sessionID.size(); j++)
		{
			for( int i=0; i<DanasSessions.size(); i++)
				if( DanasSessions.get(i).getSessionID() == sessionID.get(j).intValue() )
					DanasSessions.removeElementAt( i );
		}
		// Renumbers the sessions and their settings, as the single-ID overload above does.
		for(int i=0;i< DanasSessions.size();i++)
			{
				DanasSessions.get(i).setSessionID(i+1);
				DanasSessions.get(i).getSessionSettings().setSessionID(i+1);
				DanasSessions.get(i).setSessionName("Session"+(i+1));
			}					
	}
	
	/**
	 * Remove the session that has the name provided.
	 * @param sessionName the name of session to remove.
	 */
	public void removeSession( String sessionName )
	{
		gda.stop(); //Blocco in esecuzione l'aggiornamento delle informazioni generali canali
		// Removal by name goes through the removal by ID, which renumbers the remaining sessions.
		DanasSession s = getSession( sessionName );
		// An unknown name leaves the data unchanged.
		if( s != null )
			removeSession( s.getSessionID() );
	}
	
	/**
	 * Remove all sessions.
	 */
	public void removeAllSessions(  )
	{
		// Unlike removeAllSessions2, the reference lap is cleared without its own event, so
		// listeners see only REMOVE_DATA.
		gda.stop(); //Blocco l'esecuzione dei calcolatori delle informazioni generali
		setDefaultLapNull(); //resetto il default lap
		
		DanasSessions.clear();
		
		setChange(ChangeType.REMOVE_DATA);
	}
	
	private void removeAllSessions2(  )
	{
		// setDefaultLap(null) fires SET_REF_LAP before the sessions are cleared.
		setDefaultLap(null); //resetto il default lap
		
		DanasSessions.clear(); //Rimuovo tutti i dati
	}


	/**
	 * Get number of sessions.
	 * @return
	 */
	public int getNSessions( )
	{
		return DanasSessions.size();
	}
	/**
	 * Select all sessions.
	 */
	public void selectAllSessions()
	{
		// One SEL_ALL_SESSION event is fired after the whole loop instead of one per session.
		for( int i=0; i<DanasSessions.size(); i++)
			DanasSessions.get(i).select2();
		setChange(ChangeType.SEL_ALL_SESSION);
	}
	
	/**
	 * Deselect all sessions.
	 */
	public void deselectAllSessions()
	{
		for( int i=0; i<DanasSessions.size(); i++)
			DanasSessions.get(i).deselect2();
		setChange(ChangeType.DESEL_ALL_SESSION);
	}
	
	/**
	 * Select all Laps in all sessions.
	 */
	public void selectAllLaps()
	{
		// Touches every lap, whether or not its session is selected, then fires a single event.
		for( DanasSession ds : DanasSessions)
			for( DanasLap dl : ds.getLaps())
				dl.setSelected2(true);
		setChange(ChangeType.SEL_ALL_LAP);
	}
	/**
	 * Deselect all Laps in all sessions.
	 */
	public void deselectAllLaps()
	{
		for( DanasSession ds : DanasSessions)
			for( DanasLap dl : ds.getLaps())
				dl.setSelected2(false);
		setChange(ChangeType.DESEL_ALL_LAP);
	}
	
	/**
	 * Get a vector containing all GPS records that are finish lines.
	 * @return
	 */
	public Vector<DanasGPSData> getFinishLines( )
	{
		return null;
	}
	/**
	 * Get a vector containing all GPS records that are split points.
	 * @return
	 */
	public Vector<DanasGPSData> getSplitPoints( )
	{
		return null;
	}
	
	/**
	 * Returns the maximum and minimum for latitude and longitude
	 * of all sessions that are selected.
	 * @return
	 */
	public DanasGPSData[] getGPSBound( )
	{
		// Returns {north, east, south, west} as whole GPS points of selected sessions. North and
		// south come from latitude and east and west from Mappa2D.convertiX; all four are null
		// when no selected session has GPS data.
		DanasGPSData north = null;
		DanasGPSData south = null;
		DanasGPSData east = null;
		DanasGPSData west = null;
		
		for ( DanasSession s : DanasSessions )
			if ( s.isSelected() )
				for ( DanasGPSData gps : s.getAllGpsData() )
				{
					// The first point visited seeds all four extremes.
					if ( north == null ) north = gps;
					if ( south == null ) south = gps;
					if ( east == null ) east = gps;
					if ( west == null ) west = gps;
					
					if ( gps.getLat() > north.getLat() ) north = gps;
					if ( gps.getLat() < south.getLat() ) south = gps;
					if ( Mappa2D.convertiX(gps.getLon(),gps.getLat()) > Mappa2D.convertiX(east.getLon(),east.getLat()) ) east = gps;
					if ( Mappa2D.convertiX(gps.getLon(),gps.getLat()) < Mappa2D.convertiX(west.getLon(),west.getLat()) ) west = gps;
				}
		
		DanasGPSData[] gpsb= new DanasGPSData[4];
		gpsb[0] = north;
		gpsb[1] = east;
		gpsb[2] = south;
		gpsb[3] = west;
		return gpsb;
	}
	
	//GPS Data Analysis
	
	/**
	 * Get the faster lap in the data structure.
	 * @param f
	 * @return
	 */
	public DanasLap getBestLap( SelectionFlag f )
	{
		// With ALL, the first non-null best lap seeds d and only a strictly shorter one replaces
		// it, so ties keep the earlier session. With SELECTED, unselected sessions are ignored.
		// Any other flag gives null.
		DanasLap d = null;
		if( f.equals( SelectionFlag.ALL ) )
			for( DanasSession ds : getSessions() )
			{
				if( d == null )
					d = ds.getBestLap( f );
				else
					if ( d!= null && ds.getBestLap( f )!= null && ds.getBestLap( f ).getDuration() < d.getDuration() )
							d = ds.getBestLap( f );
			}
		else
			if( f.equals( SelectionFlag.SELECTED ) )
				for( DanasSession ds : getSessions() )
				{
					if( d == null && ds.isSelected() )
						d = ds.getBestLap( f );
					else
						if ( d!= null && ds.getBestLap( f )!= null && ds.getBestLap( f ).getDuration() < d.getDuration() )
							if( ds.isSelected() )
								d = ds.getBestLap( f );
				}
			else return null;
		return d;
	}
	
	/**
	 * Get the ideal or optimal lap time in the data structure.
	 * @param f
	 * @return
	 */
	public double getIdealTime( SelectionFlag f )
	{
		// Returns 0 when there is no lap and the best lap's duration when it has no splits.
		DanasLap lap = getBestLap( f );
		if ( lap == null ) return 0;
		
		int numSplit = lap.getNSplit();
		
		if ( numSplit == 0) return lap.getDuration();
		
		double ideal = 0;
		// Sums, for each split index of the best lap, the split time of the lap that is fastest at
		// that index across sessions, each multiplied by 10.
		for ( int i=1; i<=numSplit; i++)
		{
			ideal += getBestLapSplit( i, f ).getSplitTime( i ) * 10;
		}
		return ideal;		
	}
	
	public DanasLap getBestLapSplit(int numeroSplit, SelectionFlag f)
	{
		// Same seeding and tie rules as getBestLap, comparing getSplitTime(numeroSplit) instead of
		// duration.
		DanasLap d = null;
		if( f.equals( SelectionFlag.ALL ) )
			for( DanasSession ds : getSessions() )
			{
				if( d == null )
					d = ds.getBestLapSplit( numeroSplit, f );
				else if ( d!= null && ds.getBestLapSplit( numeroSplit, f )!= null && ds.getBestLapSplit( numeroSplit, f ).getSplitTime( numeroSplit ) < d.getSplitTime( numeroSplit ) )
					d = ds.getBestLapSplit( numeroSplit, f );
			}
		else
			if( f.equals( SelectionFlag.SELECTED ) )
				for( DanasSession ds : getSessions() )
				{
					if( d == null && ds.isSelected() )
						d = ds.getBestLapSplit( numeroSplit, f );
					else
						if ( d!= null && ds.getBestLapSplit( numeroSplit, f )!= null && ds.getBestLapSplit( numeroSplit, f ).getSplitTime( numeroSplit ) < d.getSplitTime( numeroSplit ) )
							if( ds.isSelected() )
								d = ds.getBestLapSplit( numeroSplit, f );
				}
			else return null;
		return d;
	}
	
	/**
	 * Get the DanasSplit point that has the fastest time.
	 * @param f
	 * @return
	 */
	public DanasSplit getBestSplit( SelectionFlag f, int splitNumber )
	{
		
		return null;
	}
	
	public double getIdealLap( SelectionFlag f )
	{
		return 0;
	}
	
	/**
	 * Get the average lap time for all sessions present in data structure with
	 * given flag filter.
	 * @param f 
	 * @return average lap time
	 */
	public double getAvgLap( SelectionFlag f )
	{
		double avgTime = 0;
		int c = 0;
		// Averages durations of selected laps in selected sessions. Example: 9000 and 9200 give
		// 9100. With no matching laps the division is 0.0/0 and gives NaN.
		if ( f.equals( SelectionFlag.SELECTED ) )
		{
			for( DanasSession dss : getSessions() )
				if( dss.isSelected() )
					for( DanasLap dl : dss.getLaps() )
						if ( dl.getSelected() )
						{
							c ++;
							avgTime += dl.getDuration();
						}
			return avgTime / (double) c;
		}
		else
		{
			avgTime = 0;
			c = 0;
			
			if ( f.equals( SelectionFlag.ALL ) )
			{
				for( DanasSession dss : getSessions() )
						for( DanasLap dl : dss.getLaps() )
						{
							c ++;
							avgTime += dl.getDuration();
						}
				// ALL averages every lap regardless of selection; any other flag returns -1.
				return avgTime / (double) c;
			}
			else
				return -1;
		}
	}
	
	/**
	 * Force to recompute the values of all generic data of sessions analysys .
	 */
	public void forzaAggiornamentoSessionViewer(){
		// Both methods only delegate to the shared static analysis object.
		gda.forzaAggiornamentoSess();
	}
	public void forzaAggiornamentoLapViewer(){
		gda.forzaAggiornamentoLap();
	}
	
	/**
	 * Get the max value for a data in the data structure.
	 * @param t the value type
	 * @return
	 */
	public double getMaxGenericData( ValueType t )
	{
		// Indexed by the type's ordinal; the row holds whatever was last stored, with zeros until
		// an analysis sets it.
		return GenericValueAnalisys[t.ordinal()][0];
	}
	/**
	 * Get the min value for a data in the data structure.
	 * @param t the value type
	 * @return
	 */
	public double getMinGenericData( ValueType t )
	{
		return GenericValueAnalisys[t.ordinal()][1];
		
	}
	/**
	 * Get the average value for a data in the data structure.
	 * @param t the value type
	 * @return
	 */
	public double getAvgGenericData( ValueType t )
	{
		return GenericValueAnalisys[t.ordinal()][2];
	}
	
	public double [][] getGenericValueAnalisys() {
		return GenericValueAnalisys;
	}

	/**
	 * Replaces the array reference; the new array needs one row per ValueType and three columns,
	 * or the getters fail.
	 */
	public void setGenericValueAnalisys(double[][] genericValueAnalisys) {
		GenericValueAnalisys = genericValueAnalisys;
	}
	
	/**
	 * Clears per-lap analysed-channel state in every session, selected or not.
	 */
	public void azzeraCanaliAnalizzatiGiri() {
		for ( DanasSession s : getSessions())
			for (DanasLap l : s.getLaps())
				l.azzeraCanaliAnalizzati();
	}
	
	public void azzeraCanaliAnalizzatiGiriSessioni() {
		for ( DanasSession s : getSessions())
			s.azzeraCanaliAnalizzati();
	}
	/*
	 * OTHER
	 */
	/**
	 * Export data structure data to KML file.
	 * @param fileName
	 */
	public void exportToKML( String fileName )
	{
		
	}
	/**
	 * Export data structure data to CSV file.
	 * @param fileName
	 */
	public void exportToCSV( String fileName )
	{
		
	}
	public void setDefaultSettingsFile(String defaultSettingsFile) {
		DefaultSettingsFile = defaultSettingsFile;
	}
	public String getDefaultSettingsFile() {
		return DefaultSettingsFile;
	}
	public void setCircuitName(String circuitName) {
		CircuitName = circuitName;
	}
	public String getCircuitName() {
		return CircuitName;
	}
	public void setGPSOffset(int gPSOffset) {
		GPSOffset = gPSOffset;
	}
	public int getGPSOffset() {
		return GPSOffset;
	}
	
	//save data structure to selected file
	public void saveDataStructure(File f, boolean b)
	{	
		// Integer.MAX_VALUE means no best lap was found, so no $BEST line is written.
		int best = Integer.MAX_VALUE;
		double distanza=0;

		// With b true only selected sessions are written; otherwise all of them. The header lines
		// summarise the same set.
		try {
			FileOutputStream fos = new FileOutputStream(f);
			PrintStream ps = new PrintStream(fos);
			Vector<Integer> elencoTipi = new Vector<Integer>();
			int tipoAttuale = 0;
			// Collects distinct session types in first-seen order. Example: types 3, 5, 3 give
			// "$TIPO,3,5,".
			String tipoStringa = "$TIPO,";
			for ( DanasSession s : getSessions()){
				if (!b || (b && s.isSelected()))
				{
					tipoAttuale = s.getTipo();
					boolean presente = false;
					for(int i=0;i < elencoTipi.size(); i++) {
						if(elencoTipi.get(i) == tipoAttuale) {
							presente = true;
							break;
							}
					}
					if(!presente){
						elencoTipi.add(tipoAttuale);
						tipoStringa += s.getTipo() + ",";
					}
				}
				if (!b || (b && s.isSelected()))
				{
					// The best lap per session is taken over all its laps, truncated to int, and
					// the smallest across the written sessions is kept.
					DanasLap lap = s.getBestLap(SelectionFlag.ALL);
					if(lap != null){
						int bestAttuale =(int) s.getBestLap(SelectionFlag.ALL).getDuration();
						if(bestAttuale < best)
							best=bestAttuale;
					}
				}
				if (b && !s.isSelected())
					continue;
				// Total GPS distance of the written sessions; it is printed divided by 1000 with
				// two decimals, and only when positive.
				distanza += s.getDistanceCovered(null, DataType.GPS);
			}
			if(elencoTipi.size() != 0)
				ps.println(tipoStringa);
			
			if(best != Integer.MAX_VALUE)
				ps.println("$BEST," + MeasuresUtil.timeToHumanReadable(best) + ",");
			
			if(distanza > 0){
				ps.println("$DIST," + MeasuresUtil.valueToHumanReadableDouble(distanza/1000., 2));
			}
				
		
		for ( DanasSession s : getSessions() )
		{
			if (b && !s.isSelected())
				continue;// if b then selected else save all
			
			// Each session block starts with $NEW SESSION followed by pilot, type and one settings
			// line.
			ps.println("$NEW SESSION");
			String pilota = "$PILOTA,"+s.getPilota()+",";
			ps.println( pilota);
			
			String tipo = "$TIPO,"+s.getTipo()+",";
			ps.println(tipo);
			
			ps.println(s.getSessionSettings().exportLineSettings());

			if (s.getDate() != null){
				// Day, month (getMonth is zero-based, hence +1) and year minus 2000, each as two
				// digits.
				String date = String.format("%02d%02d%02d",  s.getDate().getDate(), s.getDate().getMonth()+1, s.getDate().getYear() + 1900-2000);
				ps.println("$DATE," + date);
			}
			
			if ( s.hasVideo() )
			{
				ps.println("$VIDEO,"+s.getVideoFilename());
			}
		
			// Each colour component is zero-padded to three digits, so the field is always nine
			// digits. Example: (5, 80, 200) gives "005080200".
			String red = "" + s.getColor().getRed();
			if(s.getColor().getRed() < 10)
				red = "00" + s.getColor().getRed();
			if(s.getColor().getRed() < 100 && s.getColor().getRed() > 9)
				red = "0" + s.getColor().getRed();
			String green = "" + s.getColor().getGreen();
			if(s.getColor().getGreen() < 10)
				green = "00" + s.getColor().getGreen();
			if(s.getColor().getGreen() < 100 && s.getColor().getGreen() > 9)
				green = "0" + s.getColor().getGreen();
			String blue = "" + s.getColor().getBlue();
			if(s.getColor().getBlue() < 10)
				blue = "00" + s.getColor().getBlue();
			if(s.getColor().getBlue() < 100 && s.getColor().getBlue() > 9)
				blue = "0" + s.getColor().getBlue();
			
			
			ps.println("$SESSION_COLOR," + red + green + blue);
			
			if ( !s.getNotes().equals(""))
			{
				//si filtrano gli skit char
				String fnote = s.getNotes();
				// '$' starts a record, so it is blanked; line breaks become '#' so the note stays
				// on one line.
				fnote = fnote.replace('$',' ');
				fnote = fnote.replace('\n','#');
				fnote = fnote.replace('\r','#');
				
				ps.println("$NOTE,"+fnote);
			}

			// Ten formulas separated by ';' on one line.
			String formula = "$FORMULE,";
			for( int i=0;i<10;i++)
				formula += s.getFormulaMath( i ) + ";";
			ps.println(formula);
			
			//GPSData
			for ( DanasGPSData g : s.getAllGpsData() )
			{
				// GPS points are written back as their original input lines, unchanged.
				ps.println(g.getOrig_gps_line());
			}
			
			for ( DanasValueData v : s.getAllValueData() )
			{
				// Integer fields are truncated; the two temperatures keep their double form.
				String vd = "$VALUE," + (int)v.getTelemetryTime()+","+(int)v.getFront()+","+(int)v.getRear()+","+(int)v.getSpeed1()+","+(int)v.getSpeed2()+","+(int)v.getRPM()+","+v.getEnv_temp()+","+v.getThermocouple_temp();
				for( int i=1;i<=9;i++ )
				{
					// Jumping from 3 to 5 writes analogs 1, 2 and 5 to 9, so analogs 3 and 4 are
					// not saved. NaN analogs are left out, so the number of fields varies per
					// line.
					if( i==3 ) i=5;
						if( !Double.isNaN(v.getAnalogs(i)) )
							vd += "," + v.getAnalogs(i);
				}
				if( ! Double.isNaN(v.getAnalogs(10)) )
					vd += "," + v.getAnalogs(10);
				if( ! Double.isNaN(v.getAnalogs(11)) )
					vd += "," + v.getAnalogs(11);
				if( ! Double.isNaN(v.getAnalogs(12)) )
					vd += "," + v.getAnalogs(12);
				ps.println(vd);
				
				if ( s.getInterpolazioneCompleta()) {
					// Written only once interpolation has run: the factor, then factor-1 pairs of
					// interpolated analog 2 and 3 values, then factor pairs of their derivatives,
					// matching the array sizes set by interpolaDati.
					vd = "$INTER,"+s.getFattoreInterpolazione();
					for( int i=0; i< ((s.getFattoreInterpolazione() - 1)); i++){					
						vd += "," + v.getAnalogInterpolati( 2 )[i] + "," + v.getAnalogInterpolati( 3 )[i];
					}
					for( int i=0; i< s.getFattoreInterpolazione(); i++){
						vd += "," + v.getdAnalogInterpolati( 2 )[i] + "," + v.getdAnalogInterpolati( 3 )[i];
					}
					vd += ",";
					ps.println(vd);
				}				
				
				// The $MATH line is written only when at least one of the ten formulas differs
				// from "0".
				if( !s.getFormulaMath(0).equals("0") ||
					!s.getFormulaMath(1).equals("0") ||
					!s.getFormulaMath(2).equals("0") ||
					!s.getFormulaMath(3).equals("0") ||
					!s.getFormulaMath(4).equals("0") ||
					!s.getFormulaMath(5).equals("0") ||
					!s.getFormulaMath(6).equals("0") ||
					!s.getFormulaMath(7).equals("0") ||
					!s.getFormulaMath(8).equals("0") ||
					!s.getFormulaMath(9).equals("0") )
				{
					vd = "$MATH,";
					for( int i=0;i<10;i++)
					{
						vd += v.getMath(i)+",";
					}
					ps.println(vd);
				}				
			}
				
			// $CHECK ends the sample records of the session and is followed by the $IR markers.
			String vdd = "$CHECK,";
			ps.println(vdd);
			
			for( DanasIRData irD : s.getAllIRData() )
			{
				String vd = "$IR," + (int)irD.getTelemetry() + ",";
				ps.println(vd);
			}
			
			// With salvaGiriAutomatici set, computed lap boundaries are also written as $IR
			// markers: every lap start plus the end of the lap whose ID equals the lap count.
			if( salvaGiriAutomatici )
			{
				for( DanasLap dL : s.getLaps() )
				{
					String vd = "$IR," + (int)dL.getStart() + ",";
					ps.println(vd);
				}
				if( s.getLaps().size() != 0 )
				{
					String vd = "$IR," + (int)s.getLap(s.getLaps().size()).getEnd() + ",";
					ps.println(vd);
				}
			}				

			//lap colors and $NEW_LAP lines
			for( DanasLap dl : s.getLaps())
			{
				// Lap colours use the same three-digit padding as the session colour.
				String [] colori = new String[3];
				int [] coloriRGB = new int [3];
				coloriRGB[0]=dl.getColor().getRed();
				coloriRGB[1]=dl.getColor().getGreen();
				coloriRGB[2]=dl.getColor().getBlue();
				for (int i=0;i<colori.length;i++)
				{
					if( coloriRGB[i]<100)
					{
						if( coloriRGB[i]<10)
							colori[i]="00"+coloriRGB[i];			
						else
							colori[i]="0"+coloriRGB[i];					
					}
					else
						colori[i]=""+coloriRGB[i];
				}
				// Fields: start, end, colour, lap ID, selected flag.
				ps.println("$NEW_LAP," + dl.getStart() + "," + dl.getEnd() + "," + colori[0] + colori[1] + colori[2] + "," + dl.getLapID() + "," + dl.getSelected());
			}				
		}
		// PrintStream does not throw IOException on write; only the stream closes here can raise
		// one.
		try {
				 ps.close();
				 fos.close();
			} 
		catch(
				 IOException e) {
				 e.printStackTrace();
				}
		} 
		catch(
			FileNotFoundException e) {
					e.printStackTrace();
					// A file that cannot be created only produces an error dialog; nothing is
					// written.
					JOptionPane.showMessageDialog(getMainFrame(),Language.string("Nome del file o percorso non valido"),Language.string("ATTENZIONE"),JOptionPane.ERROR_MESSAGE);
				}

	}

	/**
	 * Get tracciato for all selected Sessions mapped with vt.
	 * @param vt
	 * @return
	 */
	public Vector<Tracciato> getTracciatoSelected( ValueType vt, boolean mono)
	{
		// One trace per selected session. An entry is null when getTracciato rejects the type.
		Vector<Tracciato> tr = new Vector<Tracciato>();
		for( DanasSession s : DanasSessions )
		{
			if( s.isSelected() )
				tr.add(getTracciato( vt, s.getSessionID(), mono ));
		}
		return tr;
	}
	/**
	 * Get tracciato for all selected laps in selected sessions.
	 * @param vt
	 * @return
	 */
	public Vector<Tracciato> getTracciatoSelectedLap( ValueType vt, boolean mono)
	{
		// IDs of the reference lap, or -1 when there is none; for DELAY the reference lap itself
		// is left out.
		int defId = -1;
		int	defSess = -1;
		if(getInstance().getDefaultLap() != null){
			defId = getInstance().getDefaultLap().getLapID();
			defSess = getInstance().getDefaultLap().getSession().getSessionID();
		}
		Vector<Tracciato> tr = new Vector<Tracciato>();
		for( DanasSession s : DanasSessions )
		{
			if( s.isSelected() )
				for( DanasLap l : s.getLaps() )
					if( l.getSelected() )
						if(vt != ValueType.DELAY||((defSess != s.getSessionID()) || (defId != l.getLapID())))
							tr.add(getTracciatoLap( vt, s.getSessionID(), l.getLapID() ));
		}
		return tr;
	}
	
	/**
	 * Get tracciato for all selected laps in selected sessions.
	 * @param index
	 * @return
	 */
	public Vector<Tracciato> getTracciatoSelectedLap( int index) {
		// Same as the ValueType overload, with the type looked up from a channel index through
		// MeasuresUtil.
		int defId = -1;
		int	defSess = -1;
		if(getInstance().getDefaultLap() != null){
			defId = getInstance().getDefaultLap().getLapID();
			defSess = getInstance().getDefaultLap().getSession().getSessionID();
		}
		Vector<Tracciato> tr = new Vector<Tracciato>();
		for( DanasSession s : DanasSessions )
		{
			if( s.isSelected() )
				for( DanasLap l : s.getLaps() )
					if( l.getSelected() )
						if(MeasuresUtil.getValueType(index)!= ValueType.DELAY||((defSess != s.getSessionID()) || (defId != l.getLapID())))
							tr.add(getTracciatoLap( MeasuresUtil.getValueType(index), s.getSessionID(), l.getLapID() ));
		}
		return tr;
	}
	
	public Vector<Tracciato> getTracciatoSelected( int index )
	{
		Vector<Tracciato> tr = new Vector<Tracciato>();
		for( DanasSession s : DanasSessions )
		{
			if( s.isSelected() )
				tr.add(getTracciato( MeasuresUtil.getValueType(index), s.getSessionID(), true ));
		}
		return tr;
	}

	/**
	 * Get the tracciato for a session (only for real data).
	 * @param vt
	 * @param sid
	 * @return
	 */
	public Tracciato getTracciato( ValueType vt, int sid, boolean mono )
	{
		// Builds a map trace for a whole session: one entry per GPS point, with the value array
		// colouring it. Returns null for an unknown session or an unsupported type.
		Tracciato tr = null;
		DanasSession s = getSession( sid );
		//Traccia
		int u = 0;
		double [] x = null;
		double [] y = null;
		double [] t = null;
		float [] val = null;
		
		float min = 0;
		float max = 0;
		Color col = null;
		if (s!=null)
		{
			// x receives latitude and y receives longitude.
			x = new double[s.getAllGpsData().size()];
			y = new double[s.getAllGpsData().size()];
			t = new double[s.getAllGpsData().size()];
			val = new float[s.getAllGpsData().size()];
			col=s.getColor();
			// caricamento mappa
			int h = 0;
			for( DanasGPSData g : s.getAllGpsData() )
			{
				x[h] = g.getLat();
				y[h] = g.getLon();
				t[h] = g.getTelemetry_time();
				h++;
			}
	        switch( vt )
	        {
	        // GPS-derived types take one iterator value per GPS point; the iterator must yield no
	        // more values than there are GPS points.
	        case VEL_GPS: case dVEL_GPS: case ANGLE_GPS: case ACC_LAT: case ALTITUDE:
	        {
				u=0;
				double d;
				DanasGenericDataIterator gdi = new DanasGenericDataIterator(s, vt, true);
	        	for( Iterator<Double> i = gdi.iterator(); i.hasNext(); )
	        	{
	        		d = i.next();
	    			val[u] = (float) d;
	    			u++;
	    		}  //for
	            break;
	        } //case GPS
	        case RPM:	case SPEED1: case SPEED2: case ANALOG1: case ANALOG2: case ANALOG3: case ANALOG4: case ANALOG5: case ANALOG6: case ANALOG7: case ANALOG8:
	        case dRPM:	case dSPEED1: case dSPEED2: case dANALOG1: case dANALOG2: case dANALOG3: case dANALOG4: case dANALOG5: case dANALOG6: case dANALOG7: case dANALOG8: 
	        case GEARS:	case R_GEARS: case SLIP: 
	        case EXT1: case EXT2: case dEXT1: case dEXT2:
	        case HEART:
	        {
				// Value channels are averaged into one value per GPS point by blockCalc_Tracciato.
				blockCalc_Tracciato( s, val, vt );
	        	break;
	        } //case VALUE
	        default:
        	{
	            System.err.println( "Errore in DanasDataStructure, getSelectedMapData(...)\n" + "tipo di dato richiesto sconosciuto" );
	            return null;
        	}
	        } // switch(vt)
			// The colour scale bounds come from the session's own generic analysis for this type;
			// the trace is labelled with the session ID.
			max = (float)s.getMaxGenericData(vt);
			min = (float)s.getMinGenericData(vt);
			tr = new Tracciato( x, y, t, val, min, max, col, mono, Integer.valueOf( s.getSessionID() ).toString() );
			return tr;
		}
		return null;
	}
	
	/**
	 * Get the tracciato for a lap (only for real data).
	 * @param vt
	 * @param sid
	 * @param lid
	 * @return
	 */
	public Tracciato getTracciatoLap( ValueType vt, int sid, int lid )
	{
		// Lap counterpart of getTracciato; DDS and DELAY are accepted here, and the label is
		// "session-lap".
		Tracciato tr = null;
		DanasSession s = getSession( sid );
		DanasLap l = null;
		//Traccia
		int u = 0;
		double [] x = null;
		double [] y = null;
		double [] t = null;
		float [] val = null;
		
		float min = 0;
		float max = 0;
		Color col = null;
		if (s!=null)
		{
			l = s.getLap( lid );
			x = new double[l.getAllGPSData().size()];
			y = new double[l.getAllGPSData().size()];
			t = new double[l.getAllGPSData().size()];
			val = new float[l.getAllGPSData().size()];
			col=l.getColor();
			// caricamento mappa
			int h = 0;
			for( DanasGPSData g : l.getAllGPSData() )
			{
				x[h] = g.getLat();
				y[h] = g.getLon();
				t[h] = g.getTelemetry_time();
				h++;
			}
	        switch( vt )
	        {
	        case VEL_GPS: case dVEL_GPS: case ANGLE_GPS: case ACC_LAT: case ALTITUDE: case DDS:
	        {
				u=0;
				double d;
				DanasGenericDataIterator gdi = new DanasGenericDataIterator(l, vt, true);
	        	for( Iterator<Double> i = gdi.iterator(); i.hasNext(); )
	        	{
	        		d = i.next();
	    			val[u] = (float) d;
	    			u++;
	    		}  //for
	            break;
	        } //case GPS
	        case RPM: case SPEED1: case SPEED2: case ANALOG1: case ANALOG2: case ANALOG3: case ANALOG4: case ANALOG5: case ANALOG6: case ANALOG7: case ANALOG8:
	        case dRPM: case dSPEED1: case dSPEED2: case dANALOG1: case dANALOG2: case dANALOG3: case dANALOG4: case dANALOG5: case dANALOG6: case dANALOG7: case dANALOG8: 
	        case GEARS: case R_GEARS: case SIM1 : case SIM2: case MULTI: case MULTI2: case MULTI3: case MULTI4: case MULTI5: case MULTI6: case MULTI7: case MULTI8: case MULTI9: case MULTI10:
	        case SLIP:
	        case EXT1: case EXT2: case dEXT1: case dEXT2: case MATH_1: case MATH_2: case MATH_3: case MATH_4: case MATH_5: case MATH_6: case MATH_7: case MATH_8: case MATH_9: case MATH_10:
	        case HEART:
	        {
				blockCalc_TracciatoLap( l, val, vt );
	        	break;
	        } //case VALUE
	        case  DELAY:
	        {
	        	// Delays are recomputed on every call and must hold at least one value per GPS
	        	// point of the lap.
	        	l.calcolaRitardi();
	        	double[] ritardi = l.getElencoRitardi();
	        	for(int i=0; i< x.length; i++) {
        			val[i] = (float)ritardi[i];
	        	}
	        	break;
	        } //case DELAY
	        default:
        	{
	            System.err.println( "Errore in DanasDataStructure, getSelectedMapData(...)\n" + "tipo di dato richiesto sconosciuto" );
	            return null;
        	}
	        } // switch(vt)
			// Unlike the session trace, min and max are passed as 0.
			tr = new Tracciato( x, y, t, val, min, max, col, true, Integer.valueOf( s.getSessionID() ).toString()+"-"+Integer.valueOf( l.getLapID() ).toString() );
			return tr;
		}
		return null;
	}
	
	public String getNomeMulti(int moto, int indice) {
		// Label of packed channel indice (0 to 9) for vehicle type moto. Indexes 0 to 2 return at
		// once. Indexes 3 to 9 assign nome through a switch whose listed-but-empty cases fall into
		// default, giving "Vuoto" plus the index. Any other index returns "vuoto".
		String nome = "vuoto";
		if(indice == 0)
			return Language.string("T.Acqua");
		if(indice == 1) {
			switch(moto) {
			case 46: 
				return Language.string("Vuoto");
			case 47:
				return Language.string("Set-1");
			case 49:
				return Language.string("Fuel P.");
			default: return Language.string("Olio"); 
			}
		}
			
		if(indice == 2) {
			switch(moto) {
			case 46:
				return Language.string("Vuoto");
			default:
				return Language.string("V.Batteria");
			}
		}
			
		if(indice == 3) {
			switch(moto) {
			case 14:
			case 15:
			case 16:
			case 17:
			case 18:	
			case 19:	
			case 20:
			case 21:
			case 22:
			case 29:
			case 38:
			case 39:
			case 43:
			case 44:
			case 45:
			case 47:
				nome = Language.string("T.Aria");
				break;
			case 46:
				nome = Language.string("Throttle1");
				break;
			case 49:
				nome = Language.string("T.Aria");
				break;
			case 37:
				nome = Language.string("TPS2");
				break;
			case 8:
			case 9:
			case 10:
			case 11:
			case 12:	
			case 13:	
			default:
				nome = Language.string("Vuoto") + indice;
			}
			}
		if(indice == 4) {
			switch(moto) {
			case 14:
			case 18:	
			case 19:	
			case 20:
			case 21:
			case 22:
			case 29:
			case 38:
			case 39:
			case 40:
			case 43:
				nome = "TC level";
				break;
			case 44:
			case 45:
				nome = "Set 1";
				break;
			case 46:
				nome = Language.string("Gear Force");
				break;
			case 49:
				nome = "Work mode";
				break;
			case 37:
				nome = Language.string("Distance ECU");
				break;
			case 47:
				nome = "Power/S-KTRC";
				break;
			case 8:
			case 9:
			case 10:
			case 11:
			case 12:	
			case 13:	
			case 15:	
			case 16:
			case 17:
			default:
				nome = Language.string("Vuoto") + indice;
			}
			}
		if(indice == 5) {
			switch(moto) {
			case 14:
			case 15:
			case 16:
			case 19:	
			case 20:
			case 21:
			case 22:
			case 43:
				nome = "Power map";
				break;
			case 38:
			case 39:
			case 40:
				nome = "Map";
				break;
			case 44:
			case 45:
				nome = "Set 2";
				break;
			case 46:
			case 37:
				nome = "Map pos";
				break;
			case 49:
				nome = "Gear";
				break;
			case 47:
				nome = "KQS Sensor";
				break;
			case 8:
			case 9:
			case 10:
			case 11:
			case 12:	
			case 13:	
			case 17:	
			case 18:	
			default:
				nome = Language.string("Vuoto") + indice;
			}
			}
		if(indice == 6) {
			switch(moto) {
			case 14:
			case 15:
			case 16:
			case 19:	
			case 20:
			case 21:
			case 22:
			case 29:
			case 38:
			case 39:
			case 40:
			case 43:
			case 44:
			case 45:
			case 46:
			case 37:
			case 47:
				nome = Language.string("Marce can");
				break;
			case 49:
				nome = Language.string("Temp Ex1");
				break;
			case 8:
			case 9:
			case 10:
			case 11:
			case 12:	
			case 13:	
			case 17:	
			case 18:	
			default:
				nome = Language.string("Vuoto") + indice;
			}
			}
		if(indice == 7) {
			
			switch(moto) {
			case 17:
			case 18:
			case 14:
			case 21:
			case 8:
			case 9:
			case 10:
			case 11:
			case 12:	
			case 13:	
				nome = Language.string("Vuoto") + indice;
				break;
			case 15:
			case 16:
				nome = Language.string("Angle");
				break;
			case 19:
			case 20:
			case 43:
				nome = Language.string("Angle");
				break;
			case 38:
			case 39:
				nome = "Brake";
				break;
			case 46:
			case 37:
				nome = "Aim Slip";
				break;
			case 22:
				nome = "Pit";
				break;
			case 47:
				nome = "KEBC";
				break;
			case 49:
				nome = Language.string("Temp Ex2");
				break;
			default:
				nome = Language.string("Vuoto") + indice;
			}
			}
		
		if(indice == 8) {
			
			switch(moto) {
			case 17:
			case 18:
			case 14:
			case 21:
				nome = Language.string("Vuoto") + indice;
				break;
			case 15:
			case 16:
			case 19:
			case 20:
			case 43:
				nome = Language.string("Real TPS");
				break;
			case 38:
			case 39:
			case 40:
				nome = Language.string("TPS1");
				break;
			case 22:
				nome = Language.string("Angle");
				break;
			case 44:
				nome = "Fork set";
				break;
			case 46:
				nome = Language.string("Throttle2");
				break;
			case 47:
				nome = "Lean Angle";
				break;
			case 49:
				nome = Language.string("Temp Ex3");
				break;
			case 37:
				nome = "Aim Servo";
				break;
			case 8:
			case 9:
			case 10:
			case 11:
			case 12:	
			case 13:	
			default:
				nome = Language.string("Vuoto") + indice;
			}
			}
		
		if(indice == 9) {
			switch(moto) {
			case 17:
			case 18:
			case 21:
			case 8:
			case 9:
			case 10:
			case 11:
			case 12:	
			case 13:
			case 14:	
			case 15:
			case 16:
			case 19:
			case 20:
			case 43:
			case 22:
				nome = Language.string("Vuoto") + indice;
				break;
			case 44:
				nome = "Shock set";
				break;
			case 47:
				nome = "Wheelie Angle";
				break;
			case 49:
				nome = Language.string("Temp Ex4");
				break;
			case 38:
			case 39:
			case 40:
				nome = Language.string("TPS2");
				break;
			case 37:
			case 46:
				nome = "TC Disable";
				break;
			
			default:
				nome = Language.string("Vuoto") + indice;
			}
			}
		// Reached only for indexes 3 to 9 and for indexes outside 0..9.
		return nome;
	}
	
	public void setNomiMulti() {
		// Without a default session, indexes 3 to 9 get fixed "Vuoto" names numbered 4 to 10.
		// Otherwise all ten come from getNomeMulti with the default session's vehicle type, which
		// overrides the three fixed entries set above.
		this.nomiMulti = new String[10];
		nomiMulti[0] = Language.string("T.Acqua");
		nomiMulti[1] = Language.string("Olio");
		nomiMulti[2] = Language.string("V.Batteria");
		if(getDefaultSession() == null) {
			nomiMulti[3] = "Vuoto4";
			nomiMulti[4] = "Vuoto5";
			nomiMulti[5] = "Vuoto6";
			nomiMulti[6] = "Vuoto7";
			nomiMulti[7] = "Vuoto8";
			nomiMulti[8] = "Vuoto9";
			nomiMulti[9] = "Vuoto10";
			return;
		}
			
		int moto = getDefaultSession().getSessionSettings().getTipoMoto();
		for(int i=0; i< 10; i++){
			nomiMulti[i] = getNomeMulti(moto, i);
		}
	}
	
	public String getNomeMulti(int indice) {
		// Throws if setNomiMulti has not run, or for an index outside 0 to 9.
		return this.nomiMulti[indice];
	}
	
	public Vector<CurvaXY> getCurvaSelectedLapXY( ValueType vtX, ValueType vtY, ValueType vtZ, int riduzione, boolean monocolore) { //Ritorna un elenco di CurvaXY per tutti i giri selezionati
		// Laps whose curve is null are left out, so the result may be shorter than the number of
		// selected laps.
		Vector<CurvaXY> cr = new Vector<CurvaXY>();
		CurvaXY curvaXY = null;
		for( DanasSession s : DanasSessions )
		{
			if( s.isSelected() )
			{
				for( DanasLap l : s.getLaps() )
				{
					if( l.getSelected() )
					{
						curvaXY = getCurvaLapXY( vtX, vtY, vtZ, s.getSessionID(), l.getLapID(), riduzione, monocolore );
						if( curvaXY != null )
							cr.add( curvaXY );
					}
				}
			}
		}
		return cr;
	}
	
	public CurvaIstogramma getCurvaSelectedSessionIstogramma(
			ValueType vtX,
			ValueType vtC,
			boolean autoX,
			double minX,
			double maxX, 
			boolean condizione,
			double limBasso,
			double limAlto,
			int step,
			boolean escludi)
	{
		// Only the first selected session is used, with lap ID 0 and isSessione true.
		CurvaIstogramma curva = null;		

		for( DanasSession s : DanasSessions )
		{
			if( s.isSelected() )
			{
				curva = getCurvaIstogramma(vtX, vtC, autoX, minX, maxX, condizione, limBasso, limAlto, s.getSessionID(), 0, step, true, escludi);
				break;
			}
		}
		return curva;
	}
	
	public CurvaIstogramma getCurvaSelectedLapIstogramma(
			ValueType vtX,
			ValueType vtC,
			boolean autoX,
			double minX,
			double maxX, 
			boolean condizione,
			double limBasso,
			double limAlto,
			int step)
	{
		// Only the first selected lap of the first selected session that has one is used.
		CurvaIstogramma curva = null;		

		for( DanasSession s : DanasSessions )
		{
			if( s.isSelected() )
			{
				for( DanasLap l : s.getLaps() )
				{
					if( l.getSelected() )
					{
						curva = getCurvaIstogramma(vtX, vtC, autoX, minX, maxX, condizione, limBasso, limAlto, s.getSessionID(), l.getLapID(), step, false, false);
						return curva;
					}
				}
			}
		}
		return curva;
	}
	
	private double [] unisciArray(double a[], double b[]) {
		// Returns the elements of a followed by the elements of b.
		double [] res = new double[a.length+b.length];
		for(int i=0; i < a.length; i++){
			res[i] = a[i];
		}
		for(int i=0; i < b.length; i++){
			res[i+a.length] = b[i];
		}
		return res;
	}
	
	public CurvaIstogramma getCurvaIstogramma(
			ValueType vtX,
			ValueType vtC,
			boolean autoX,
			double minX,
			double maxX, 
			boolean condizione,
			double limBasso,
			double limAlto,
			int sessId,
			int lapId,
			int step,
			boolean isSessione,
			boolean escludi)
		{
			// Builds a histogram of channel vtX in step bins, each holding the percentage of
			// samples that fell in it, optionally counting only samples whose channel vtC lies in
			// [limBasso, limAlto].
			CurvaIstogramma curva = null;
			
			int lid;
			double[] x = null;
			double[] c = null;
			double[] res = new double[step];
			int indice;
			double differenza;
			
			DanasSession s = getSession( sessId );
	
			for(int i=0; i< res.length; i++){
				res[i] = 0;		
			}
			if (s!=null)
			{	
				// With escludi on a session of more than two laps, the first and last laps are
				// dropped and the others concatenated. x and c are built in the same order, so
				// index i still pairs the two channels.
				if(isSessione && escludi && s.getLaps().size()>2) {
					x = new double[0];
					c = new double[0];
					Vector<DanasLap> elencoGiri = s.getLaps();
					for(int i=1; i< elencoGiri.size() - 1; i++ ) {
						lid = elencoGiri.get(i).getLapID();
						x = unisciArray(getArrayIstogramma(vtX, sessId, lid, false), x);
						c = unisciArray(getArrayIstogramma(vtC, sessId, lid, false), c);
					}
				}
				else {	
					x = getArrayIstogramma(vtX, sessId, lapId, isSessione);
					c = getArrayIstogramma(vtC, sessId, lapId, isSessione);
				}
	
				if(x ==null)
					return null;
				if(x.length==0)
					return null;
				
				// Range from the data unless autoX is false, in which case minX and maxX are used.
				double minimo = x[0];
				double massimo = x[0];
				
				for(int i=0; i< x.length; i++){
					if(x[i] > massimo)
						massimo = x[i];
					if(x[i] < minimo)
						minimo = x[i];
				}
				
				if(!autoX){
					minimo = minX;
					massimo = maxX;
				}
				
				// Bin width; the bin index is (x - min) / width truncated.
				double valoreStep = (massimo - minimo)/step;
				
				for(int i=0; i < x.length; i++){
				
					if(condizione == true) {
						if(c[i] < limBasso || c[i]> limAlto)
							continue;
					}
					
					// Values at or below the minimum are skipped, so the minimum sample itself is
					// not counted.
					if(!(x[i] > minimo))
						continue;
					
					differenza = Math.abs(x[i] - minimo);
					indice = (int) Math.abs(differenza/valoreStep);
					// Values at or above the maximum give an index of step and are dropped.
					// Example: min 0, max 100, step 10: 35 falls in bin 3 and 100 is dropped.
					if(indice < res.length)
						res[indice] = res[indice] + 100.0/x.length;
				}
				
				curva = new CurvaIstogramma( minimo, massimo, res, Color.red);
			}
			return curva;
		}
	
	/**
	 * Get the curva for all session selected mapped with vt.
	 * @param vt
	 * @return
	 */
	public Vector<Curva> getCurvaSelected( ValueType vt)
	{
		// Sessions whose curve is null are left out.
		Vector<Curva> cr = new Vector<Curva>();
		Curva curva = null;
		for( DanasSession s : DanasSessions )
		{
			if( s.isSelected() )
			{
				curva = getCurva( vt, s.getSessionID() );
				if( curva!= null )
					cr.add( curva );
			}
		}
		return cr;
	}
	
	public Vector<Curva> getCurvaSelected( int index)
	{
		Vector<Curva> cr = new Vector<Curva>();
		Curva curva = null;
		for( DanasSession s : DanasSessions )
		{
			if( s.isSelected() )
			{
				curva = getCurva( MeasuresUtil.getValueType(index), s.getSessionID() );
				if( curva!= null )
					cr.add( curva );
			}
		}
		return cr;
	}
	
	/**
	 * Get the curva for all lap selected mapped with vt.
	 * @param vt
	 * @return
	 */
	public Vector<Curva> getCurvaSelectedLap( ValueType vt)
	{
		Vector<Curva> cr = new Vector<Curva>();
		Curva curva = null;
		for( DanasSession s : DanasSessions )
		{
			if( s.isSelected() )
				for( DanasLap l : s.getLaps() )
					if( l.getSelected() )
					{
						curva = getCurvaLap( vt, s.getSessionID(), l.getLapID() );
						if( curva!= null )
							cr.add( curva );
					}
		}
		return cr;
	}
	
	public DanasLap getfirstLapSelected()
	{
		// Returns the first selected lap in session order, or null.
		for( DanasSession s : DanasSessions )
		{
			if( s.isSelected() )
				for( DanasLap l : s.getLaps() )
					if( l.getSelected() ) 
						return l;
		}
		return null;
	}
	
	public DanasSession getfirstSessionSelected()
	{
		for( DanasSession s : DanasSessions )
		{
			if( s.isSelected() )
				return s;
		}
		return null;
	}
	
	/**
	 * Get the curva for all lap selected mapped with the channel index.
	 * @param index
	 * @return
	 */
	public Vector<Curva> getCurvaSelectedLap( int index)
	{
		Vector<Curva> cr = new Vector<Curva>();
		Curva curva = null;
		for( DanasSession s : DanasSessions )
		{
			if( s.isSelected() )
				for( DanasLap l : s.getLaps() )
					if( l.getSelected() )
					{
						curva = getCurvaLap( MeasuresUtil.getValueType(index), s.getSessionID(), l.getLapID() );
						if( curva!= null )
							cr.add( curva );
					}
		}
		return cr;
	}
	public double getValoreCanaleMulti(int canaleSelezionato, int tipoMoto, double val) {
		// Converts a decoded payload of packed channel canaleSelezionato into its display value.
		// Generic adjustments for channels 0 and 2 come first; the vehicle branches then recompute
		// from val and replace them where they match.
		double valore = val;
		
		if(canaleSelezionato == 0)
			valore =  val - 60;
		if(canaleSelezionato == 2)
			valore = val/10.0;
		switch(tipoMoto) {
			case 22:
				// Example: type 22, channel 8, val 612 gives ((612 - 512) / 50) * 16 = 32.
				if(canaleSelezionato == 8)
					valore = ((val - 512.0)/50.0)*16.0;
				if(canaleSelezionato == 3)
					valore = val - 60.0;
				break;
			case 37:
				if(canaleSelezionato == 3)
					valore =  val/10.0;
				if(canaleSelezionato == 1)
					valore =  val/10;
				if(canaleSelezionato == 4)
					valore =  val*8;
				if(canaleSelezionato == 7)
					valore =  val/10;
				if(canaleSelezionato == 8)
					valore =  val/10;
				break;

			case 38:
			case 39:
				if(canaleSelezionato == 7 || canaleSelezionato == 8 || canaleSelezionato == 9)
					valore =  val/2;
				if(canaleSelezionato == 3)
					valore = val - 60.0;
				break;
			case 40:
				if(canaleSelezionato == 8 || canaleSelezionato == 9)
					valore =  val/10;
				if(canaleSelezionato == 3)
					valore = val - 60.0;
				break;
			case 46:
				if(canaleSelezionato == 3)
					valore =  val/10.0;
				if(canaleSelezionato == 4)
					valore =  ((val - 512.0)*16.0)/10.0;
				if(canaleSelezionato == 7)
					valore =  val/10.0;
				if(canaleSelezionato == 8)
					valore =  val/10.0;
				break;
			case 47:
				if(canaleSelezionato == 3)
					valore =  val - 60;
				if(canaleSelezionato == 4)
					valore =  val/10;
				if(canaleSelezionato == 5)
					valore =  (val/1023.0*5.0);
				if(canaleSelezionato == 7)
					valore =  val/10;
				if(canaleSelezionato == 8)
					valore =  ((val-512)/1024.0*200.0);
				if(canaleSelezionato == 9)
					valore =  val/1024.0*100.0;
				break;
			case 49:
				if(canaleSelezionato == 1)
					valore =  val/100;
				if(canaleSelezionato == 3)
					valore = val - 60.0;
				if(canaleSelezionato == 6)
					valore =  val;
				if(canaleSelezionato == 7)
					valore =  val;
				if(canaleSelezionato == 8)
					valore =  val;
				if(canaleSelezionato == 9)
					valore =  val;
				break;
			case 44:
			case 45:
			
				if(canaleSelezionato == 0)
					valore =  val*0.63 - 32.5;
				if(canaleSelezionato == 3)
					valore =  val*0.63 - 32.5;
				if(canaleSelezionato == 4) {
					// Bit fields of the raw value become decimal digits: bits 0-1 units, bits 2-5
					// tens, bits 6-7 plus one hundreds, bits 8-9 plus one thousands. Example: raw
					// 453 (0x1C5) gives 1 + 10 + 400 + 2000 = 2411.
					int raw = (int)val;
					int res = (raw & 0x003) + ((((raw & 0x03C))/4)*10) + ((((raw & 0x0C0)/64)+1)*100) + ((((raw & 0x300)/256)+1)*1000);
					valore =  res;
				}
				if(canaleSelezionato == 5) {
					int raw = (int)val;
					int res = (raw & 0x00F) + ((((raw & 0x030))/16)*1000) + ((((raw & 0x0C0)/64)*10)) + ((((raw & 0x300)/256)*100));
					valore =  res;
				}
				if(canaleSelezionato == 8 || canaleSelezionato == 9) {
					int raw = (int)val;
					// Low five bits plus one, and the next five bits plus one times 100. Example:
					// raw 67 gives 4 + 300 = 304.
					int res = (raw & 0x01F) + 1 + ((((raw & 0x3E0))/32) + 1)*100;
					valore =  res;
				}
				break;
			// Types without their own branch convert only channels 3, 7 and 8 here, on top of the
			// generic adjustments for channels 0 and 2.
			default: //caso generico
				
				if(canaleSelezionato == 3)
					valore =  val - 60;
				if(canaleSelezionato == 7)
					valore =  (val-32768)/364;
				if(canaleSelezionato == 8)
					valore =  (val/2.55);
				break;
				
		}
			return valore;
	}
	
	/**
	 * Get the curva for a session (only for real data).
	 * @param vt
	 * @param sid
	 * @return
	 */
	public Curva getCurva( ValueType vt, int sid )
	{
		// Chooses the builder by type. GPS types and DELAY go to getCurvaGps, value types to
		// getCurvaValue, and ANALOG2/3 and their derivatives to the interpolated curve when
		// interpolation is on and the sampling time is at most 1. Returns null for an unknown
		// session or type.
		DanasSession s = getSession( sid );
		if (s!=null)
		{
	        switch( vt )
	        {
	        case VEL_GPS:	case dVEL_GPS: case ANGLE_GPS: case ACC_LAT: case ALTITUDE: case DELAY:
	        	return getCurvaGps(vt, s);
	        case RPM:	case SPEED1: case SPEED2: case ANALOG1: case ANALOG4: case ANALOG5: case ANALOG6: case ANALOG7: case ANALOG8:
	        case dRPM:	case dSPEED1: case dSPEED2: case dANALOG1: case dANALOG4: case dANALOG5: case dANALOG6: case dANALOG7: case dANALOG8: 
	        case GEARS:	case R_GEARS: case SIM1: case SIM2: case MULTI: case MULTI2: case MULTI3: case MULTI4: case MULTI5: case MULTI6: case MULTI7: case MULTI8: case MULTI9: case MULTI10:
	        case SLIP: 
	        case EXT1: case EXT2: case dEXT1: case dEXT2: case MATH_1: case MATH_2: case MATH_3: case MATH_4: case MATH_5: case MATH_6: case MATH_7: case MATH_8: case MATH_9: case MATH_10:
	        case HEART:
	        	return getCurvaValue( vt, s );
	        case ANALOG2: case ANALOG3: case dANALOG2: case dANALOG3:
	        	if( getModInterpolazione()  && s.getTempoCampionamento() <= 1 ) return getCurvaInterpolata( vt, s );
	        	return getCurvaValue( vt, s );
	        default:
	            System.err.println( "Errore in DanasDataStructure, getCurva(...)\n" + "tipo di dato richiesto sconosciuto" );
	            return null;
	        }
		}
		else{
	        return null;
		}
	}

	/**
	 * Get the interpolated curva for a session (only for real data).
	 * @param vt
	 * @param s
	 * @return
	 */
	public Curva getCurvaInterpolata( ValueType vt, DanasSession s )
	{
		// Interpolation runs once per session, and the flag it sets stops later calls from
		// repeating it.
		if( !s.getInterpolazioneCompleta()) interpolaDati( s ); //Se non interpolato provvedo a farlo
		
		Curva curva = null;
		//Traccia
		int u = 0;
		double [] x = null;
		double [] t = null;
		double [] p = null;
		double [] val = null;
		boolean [] usa = null;
		
		Color col = null;
		double firstT = 0;
		
		int analog = 2;
		// Each value sample fills fattore consecutive slots: the original at u*fattore and
		// interpolated points after it.
		int fattore = s.getFattoreInterpolazione();
		
		boolean derivata = false;
		
		col=s.getColor();
		String name = Integer.valueOf( s.getSessionID() ).toString();

		x = new double[s.getAllValueData().size() * fattore]; // x.length = alvalueData.size()*fattore
		t = new double[x.length];
		val = new double[x.length];
		p = new double[x.length];
		usa = new boolean[x.length];
				
        switch( vt )
        {
        case ANALOG3:
        	analog = 3;
        	break;
        case dANALOG2:
        	analog=2;
        	derivata = true;
        	break;
        case dANALOG3:
        	analog=3;
        	derivata = true;
        	break;
        default:
        	analog=2;
        	derivata = false;
        }
		DanasGenericDataIterator gdi = new DanasGenericDataIterator(s, vt, true);
		double[] dati;
		double[] derivate;
        List<DanasValueData> values = s.getAllValueData();
        // Returns null for a session without value samples.
        if(s.getAllValueData() == null || s.getAllValueData().size() == 0)
        	return null;
        
        // Time origin is the earlier of the first GPS and first value times, as in getCurvaGps and
        // getCurvaValue, so curves of the same session line up.
        firstT = getFirstTimeValue(s);       

		for( Iterator<Double> i = gdi.iterator(); i.hasNext(); )
        {
			double d = i.next();
			dati = values.get(u).getAnalogInterpolati( analog );
			derivate = values.get(u).getdAnalogInterpolati( analog );

			t[u*fattore] = values.get(u).getTelemetryTime() - firstT ;
			x[u*fattore] = values.get(u).getDistance();	
			p[u*fattore] = values.get(u).getPosizioneTabella();	
			usa[u*fattore] = values.get(u).getUsaInStechio();

			// The original slot takes the iterator's value, or the first stored derivative for
			// derivative types.
			if( !derivata )
			{
				val[u*fattore] = (float)d;
			}
			else
			{
				val[u*fattore] = MeasuresUtil.GenericDataConverterDerivataInterpolata( derivate[0] , vt, s );
			}
				
			for( int j=1; j < fattore; j++ ) //Distribuisco i dati uniformemente tra quello attuale e il successivo
			{
				// Sub-slots advance by 1/fattore, so samples are taken as one time unit apart.
				// Example: fattore 4 and a sample at t = 10 give 10, 10.25, 10.5 and 10.75.
				t[u*fattore+ j] = values.get(u).getTelemetryTime() - firstT + (double)(1 * j) / (double)fattore;	
				// Distance is interpolated toward the next sample. The last sample extrapolates
				// from the previous one, which needs at least two samples when fattore is above 1.
				if( u != values.size() - 1 )
					x[u*fattore+ j] = x[u*fattore] + j * ( values.get(u+1).getDistance() - values.get(u).getDistance() ) / fattore;
				else
					x[u*fattore+ j] = x[u*fattore] + j * ( values.get(u).getDistance() - values.get(u-1).getDistance() ) / fattore;
				p[u*fattore+ j] = p[u*fattore];
				usa[u*fattore+ j] = usa[u*fattore];
				// Sub-slots take the fattore-1 stored interpolated values (shifted by one) or the
				// derivatives at matching indexes, both converted through MeasuresUtil.
				if( !derivata )
				{
					val[u*fattore+ j] = MeasuresUtil.GenericDataConverter(dati[j-1], vt, s);
				}
				else
				{
					val[u*fattore+ j] = MeasuresUtil.GenericDataConverterDerivataInterpolata(derivate[j], vt, s);
				}
			}
			u++;
        }  //for

		
		int elementiFiltro = 1;
		// The filter length is looked up for a sampling interval of fattore times 100.
		int deltaT = fattore * 100;
		
		elementiFiltro = DanasPreferences.getLunghezzaFiltro(deltaT, vt);

		if(elementiFiltro > 1) {
			double[] out = new double[x.length];
			out = getArrayFiltrato(val, elementiFiltro);
			if(out != null) {
				for(int h=0; h< val.length; h++) {
					val[h] = out[h];
				}
			}
		}
	    
		
		// The curve is labelled with the session ID.
		curva = new Curva( x, t, val, col, name, p, usa );
        return curva;
	}


	/**
	 * Interpola i dati campionati, per renderli più uniformi e permettere una più facile visualizzazione di alcuni canali.
	 * @param s
	 */
	public void interpolaDati( DanasSession s )
	{
		// Fills every value sample of s with fattore-1 interpolated values and fattore derivatives
		// for analogs 2 and 3, then marks the session interpolated.
		List<DanasValueData> values = s.getAllValueData();
        int numeroDecimali = 3;
        int fattoreInterpolazione = s.getFattoreInterpolazione();
        
		// The modal dialog is shown from its own thread, because setVisible(true) on a modal
		// dialog blocks until it is hidden; it is hidden at the end of this method.
		final JDialog dlg = new JDialog(DanasDataStructure.getInstance().getMainFrame(), "Progress Dialog", true);
	    JProgressBar progressBar = new JProgressBar(0, 500);
	    progressBar.setIndeterminate(true);
	    JPanel panel = new JPanel();
	    panel.setLayout(new GridLayout(2, 1));
	    panel.add(new JLabel( Language.string("Calcolo canali sospensioni in corso..") ));
	    panel.add(progressBar);
	    dlg.add(panel, BorderLayout.PAGE_START);
	    panel.setBorder(BorderFactory.createEmptyBorder(10, 20, 20, 20));
	    dlg.setLocationRelativeTo(null);
	    dlg.setSize(300, 75);
	    Thread t = new Thread(new Runnable() {
	        @Override
	        public void run() {
	        	dlg.setVisible(true);
	        }
	    });
    	t.start();
        
		double[] analog2 = new double[values.size()];
		double[] analog3 = new double[values.size()];
		//Copio i valori sulla struttura dati adatta per l'interpolator
		for( int i=0; i< values.size(); i++ )
		{
			analog2[i] = values.get(i).getAnalogs( 2 );
			analog3[i] = values.get(i).getAnalogs( 3 );
		}
		//Eseguo l'interpolatore
		double[] analog2Interpolato = Interpolatore.Complex.interpola( analog2, fattoreInterpolazione , numeroDecimali );
		// The interpolated arrays are expected to place sample i at index i*fattore, with its
		// in-between points at the following indexes.
		double[] analog3Interpolato = Interpolatore.Complex.interpola( analog3, fattoreInterpolazione , numeroDecimali );
		
		// The same four arrays are refilled and passed to every sample.
		double[] valoriInterpolati2 = new double [fattoreInterpolazione - 1];
		double[] valoriInterpolati3 = new double [fattoreInterpolazione - 1];
		double[] dAnalog2Interpolato = new double[fattoreInterpolazione];
		double[] dAnalog3Interpolato = new double[fattoreInterpolazione];
		
		//Copio i risultati
		for( int i=0; i< values.size(); i++ )
		{
			if( i!=0 )
			{
				// The first derivative of a sample runs from the previous sample's last sub-point.
				// Its divisor is 1/fattore plus the time gap minus 1, which equals 1/fattore when
				// samples are one unit apart.
				dAnalog2Interpolato[0] = analog2Interpolato[ i*fattoreInterpolazione ] - analog2Interpolato[ i*fattoreInterpolazione -1 ];
				dAnalog3Interpolato[0] = analog3Interpolato[ i*fattoreInterpolazione ] - analog3Interpolato[ i*fattoreInterpolazione -1 ];
				// The divisor is the time from the previous sample's last sub-point, the same scale
				// as the sub-sample derivatives below.
				dAnalog2Interpolato[0] = 100 * dAnalog2Interpolato[0] / ( 1 / (double)fattoreInterpolazione + values.get(i).getTelemetryTime() - values.get(i-1).getTelemetryTime() - 1 );
				dAnalog3Interpolato[0] = 100 * dAnalog3Interpolato[0] / ( 1 / (double)fattoreInterpolazione + values.get(i).getTelemetryTime() - values.get(i-1).getTelemetryTime() - 1 );
			}
			else
			{
				// Sample 0 has no predecessor, so its first derivative is 0.
				dAnalog2Interpolato[0] = 0;
				dAnalog3Interpolato[0] = 0;
			}
			for( int j=1; j< fattoreInterpolazione; j++ )
			{
				valoriInterpolati2[j-1] = analog2Interpolato[ i*fattoreInterpolazione + j ];
				valoriInterpolati3[j-1] = analog3Interpolato[ i*fattoreInterpolazione + j ];
				
				// Each sub-point derivative is 100 times the change over 1/fattore. Example:
				// fattore 4 and a rise from 2.0 to 2.5 give 100 * 0.5 / 0.25 = 200.
				dAnalog2Interpolato[j] = 100 * ( analog2Interpolato[ i*fattoreInterpolazione + j ] - analog2Interpolato[ i*fattoreInterpolazione + j - 1 ] ) / ( 1 / (double)fattoreInterpolazione );
				dAnalog3Interpolato[j] = 100 * ( analog3Interpolato[ i*fattoreInterpolazione + j ] - analog3Interpolato[ i*fattoreInterpolazione + j - 1 ] ) / ( 1 / (double)fattoreInterpolazione );
			}
			values.get( i ).setAnalogInterpolati(valoriInterpolati2 , 2);
			values.get( i ).setAnalogInterpolati(valoriInterpolati3, 3);
			
			values.get( i ).setdAnalogInterpolati(dAnalog2Interpolato, 2);
			values.get( i ).setdAnalogInterpolati(dAnalog3Interpolato, 3);
		}
		
		// Set only after every sample is filled.
		s.setInterpolazioneCompleta(true);
		
		dlg.setVisible(false);
	}
	/**
	 * Get the curva for a session (only for GPS data).
	 * @param vt
	 * @param s
	 * @return
	 */
	public Curva getCurvaGps( ValueType vt, DanasSession s )
	{
		// Builds a session curve from GPS data: one point per GPS fix, x as cumulative distance, t
		// from the shared time origin. Returns null without GPS data.
		Curva curva = null;
		//Traccia
		int u = 0;
		double [] x = null;
		double [] t = null;
		double [] p = null;
		boolean [] usa = null;
		
		double [] val = null;
		Color col = null;
		double firstT = 0;
		double firstTime = 0;
		double firstTime1 = 0;
		boolean noGPS;
		if (s.getAllGpsData() == null )
		{
			noGPS = true;
		}
		else
			if( s.getAllGpsData().size() == 0 )
				noGPS = true;
			else
				noGPS = false;
		
		col=s.getColor();
		x = new double[s.getAllGpsData().size()];
		t = new double[x.length];
		val = new double[x.length];
		p = new double[x.length];
		usa = new boolean[x.length];
		
		u=0;
		double d;
		// The values are read before the GPS check; p and usa are fixed at 0 and true for GPS
		// curves.
		DanasGenericDataIterator gdi = new DanasGenericDataIterator(s, vt, true);
    	for( Iterator<Double> i = gdi.iterator(); i.hasNext(); )
    	{
    		d = i.next();
			val[u] = (float) d;
			p[ u ] = 0;	
			usa[u] = true;
			u++;
		}
    	u = 0;

    	if( noGPS )
    	{
    		return null;
    	}
  
		firstTime = s.getAllGpsData().get(0).getTelemetry_time();
		if( s.getAllValueData() == null)
			firstTime1 = firstTime;
		else
			if( s.getAllValueData().size()==0 )
				firstTime1 = firstTime;
			else
				firstTime1 = s.getAllValueData().get(0).getTelemetryTime();

		// Uses the earlier of the first GPS and first value times, so GPS and value curves of a
		// session share t = 0.
		if( firstTime < firstTime1 ) firstT = firstTime;
		else firstT = firstTime1;
		
		for ( DanasGPSData g : s.getAllGpsData() )
		{
			t[u] = g.getTelemetry_time() - firstT;
			x[u] = g.getDistance();
			u++;
		}
		String name = Integer.valueOf( s.getSessionID() ).toString();
		if( x.length == 0)
		{
			System.out.println("Ritornato null per sessione:" + s.getSessionID() );
			return null;
		}
		
		curva = new Curva( x, t, val, col, name, p, usa );
		
        return curva;
	}
	
	/**
	 * Get the curva for a session (only for real data).
	 * @param vt
	 * @param s
	 * @return
	 */
	public Curva getCurvaValue( ValueType vt, DanasSession s )
	{
		// Builds a session curve from value samples: filtered, multi-decoded values with distance,
		// time, table position and the usa flag per sample. Returns null without samples.
		Curva curva = null;
		//Traccia
		int u = 0;
		double [] x = null;
		double [] t = null;
		double [] p = null;
		boolean [] usa = null;
		double [] val = null;
		Color col = null;
		double firstT = 0;
		col=s.getColor();
		x = new double[s.getAllValueData().size()];
		t = new double[x.length];
		val = new double[x.length];
		p = new double[x.length];
		usa = new boolean[x.length];
		double d;
		u=0;
		DanasGenericDataIterator gdi = new DanasGenericDataIterator(s, vt, true);
    	for( Iterator<Double> i = gdi.iterator(); i.hasNext(); )
    	{
    		d = i.next();
			val[u] = (float) d;
			u++;
		}
    	
    	//Filtro i canali
		int elementiFiltro = 1;
		// The filter length depends on the session's sampling time; with one sample or none, 1 is
		// used.
		int deltaT = 1;
		if ( t.length > 1 )
			deltaT = s.getTempoCampionamento();
		
		elementiFiltro = DanasPreferences.getLunghezzaFiltro(deltaT, vt);

		// getArrayFiltrato returns null when the array is too short or the length even; the values
		// are then left unfiltered.
		if(elementiFiltro > 1) {
			double[] out = new double[x.length];
			out = getArrayFiltrato(val, elementiFiltro);
			if(out != null) {
				for(int h=0; h< val.length; h++) {
					val[h] = out[h];
				}
			}
		}
    	
		// Filtering runs before multi decoding, so packed values are averaged while still encoded.
		val = estraiArrayMulti(vt, val,s);
		u = 0;
		double firstTime = 0;;
		double firstTime1 = 0;
		boolean noGPS;
		if (s.getAllGpsData() == null )
		{
			noGPS = true;
		}
		else
			if( s.getAllGpsData().size() == 0 )
				noGPS = true;
			else
				noGPS = false;
		

        // Returns null before any value sample is indexed.
        if(s.getAllValueData() == null || s.getAllValueData().size() == 0)
        	return null;

        firstTime1 = s.getAllValueData().get(0).getTelemetryTime();
		if(!noGPS) {
			firstTime = s.getAllGpsData().get(0).getTelemetry_time();
		}
		else{
			firstTime = firstTime1;
		}
		if( firstTime < firstTime1 )
			firstT = firstTime;
		else
			firstT = firstTime1;	
			
		for ( DanasValueData dvd : s.getAllValueData() )
		{
			t[u] = dvd.getTelemetryTime() - firstT;
			x[u] = dvd.getDistance();
			p[u] = dvd.getPosizioneTabella();
			usa[u] = dvd.getUsaInStechio();
			u++;
		}
		String name = Integer.valueOf( s.getSessionID() ).toString();

		if( x.length == 0)
		{
			System.out.println("Ritornato null per sessione:" + s.getSessionID() );
			return null;
		}

		curva = new Curva( x, t, val, col, name, p, usa );
		
        return curva;
	}
	
	/**
	 * Same time-origin rule as the curve builders; the session needs at least one value sample.
	 */
	public double getFirstTimeValue(DanasSession s){
		double firstTime = 0;;
		double firstTime1 = 0;double firstT;
		boolean noGPS;
		if (s.getAllGpsData() == null )
		{
			noGPS = true;
		}
		else
			if( s.getAllGpsData().size() == 0 )
				noGPS = true;
			else
				noGPS = false;
		firstTime1 = s.getAllValueData().get(0).getTelemetryTime();
		if(!noGPS) {
			firstTime = s.getAllGpsData().get(0).getTelemetry_time();
		}
		else{
			firstTime = firstTime1;
		}
		if( firstTime < firstTime1 )
			firstT = firstTime;
		else
			firstT = firstTime1;
		return firstT;
	}
	
	/////////////////////////////////////////////////////////
    // Filtro gli array di valori	/////////////////////////////
	/////////////////////////////////////////////////////////

	//fa il filtraggio a media mobile
	public double[] getArrayFiltrato(double[] val, int elementiFiltro) {
		// Centred moving average of odd length elementiFiltro. Returns null unless the array is
		// longer than the window and the length is odd, and callers then keep their data.
		double[] out = new double[val.length];
		double valore = 0;
				
		if( val.length > elementiFiltro && elementiFiltro % 2 == 1) {
			// Interior points average the full window centred on them.
			for(int h =(int)( (elementiFiltro-1)/2 ); h< (val.length - (int)( (elementiFiltro-1)/2 )); h++) {
						valore = 0;
						for(int j= 0; j<elementiFiltro; j++) {
							valore += val[h - (int)( (elementiFiltro-1)/2 ) + j];
						}
						valore = valore/elementiFiltro;
						out[h] = valore;
					}
			//Metto i valori alle estremità
			int lunghezzaFiltroIniziale = 1;
			// Near the ends the window shrinks symmetrically to 2h+1 points, so the first and last
			// outputs equal their inputs. Example: window 5 on [1, 2, 3, 4, 5, 6] gives [1, 2, 3,
			// 4, 5, 6], with out[1] = (1+2+3)/3.
			for(int h= 0; h< (int)( (elementiFiltro-1)/2 ); h++) {
				lunghezzaFiltroIniziale = h*2 + 1;
				valore = 0;
				for(int j= 0; j<lunghezzaFiltroIniziale; j++) {
					valore += val[h - (int)( (lunghezzaFiltroIniziale-1)/2) + j];
				}
				valore = valore/lunghezzaFiltroIniziale;
				out[h] = valore;
			}
			for(int h= val.length - (int)( (elementiFiltro-1)/2 ); h< val.length; h++) {
				lunghezzaFiltroIniziale = (val.length - 1 - h)*2 + 1;
				valore = 0;
				for(int j= 0; j<lunghezzaFiltroIniziale; j++) {
					valore += val[h - (int)( (lunghezzaFiltroIniziale-1)/2) + j];
				}
				valore = valore/lunghezzaFiltroIniziale;
				out[h] = valore;
			}
		}
		else {
			return null;
		
		}
			

		return out;
	}
	
	
	/**
	 * Calcola distanze per tutte le sessioni
	 */
	public void calcolaSpaziPercorsiSessioni(int startingSession) {
		// startingSession only serves the early return; every session from ID 1 has its distances
		// recomputed.
		DanasSession sess;

		if( startingSession > getNSessions()) {
			return;
		}
		for( int j=1; j<=getNSessions(); j++){
			sess = getSession(j);
			if(sess == null)
				continue;
			
			sess.calcolaDistanze();
		}
	}
	
	public void calcolaSpaziPercorsiLap() {
		// deaultLap is a local copy of the same reference lap; the method returns when there is
		// none.
		DanasLap deaultLap = getDefaultLap();
		if(defaultLap == null)
			return;
		DanasSession sess;
		
		// Lap distances of the reference lap are measured from its own start distance.
		for(int i = 0; i < defaultLap.getAllGPSData().size(); i++) {
			DanasGPSData d = defaultLap.getAllGPSData().get(i);
			d.setDistanceLap( d.getDistance() - deaultLap.getDistanzaInizio() );
		}
		
		for(int i = 0; i < defaultLap.getAllValueData().size(); i++) {
			DanasValueData d = defaultLap.getAllValueData().get(i);
			d.setDistanceLap( d.getDistance() - deaultLap.getDistanzaInizio() );
		}
		
			// The reference lap's split distances, or its total distance when it has no split, are
			// the targets passed to every lap's normalizzaDistanze.
			int nSplit = defaultLap.getNSplit();
			Vector<Double> distanze = new Vector<Double>();
			double dist=0;
			for(int i=1; i<=nSplit; i++){ //Metto le distanze degli split
				dist = defaultLap.getDistanceSplit(i);
				distanze.add(dist);
			}
			if(nSplit == 0) //Gli sostituisco l'uscita dal giro
			{
				// GPS distance is preferred; value-data distance is used when the lap has no GPS
				// points.
				if( defaultLap.getAllGPSData().size() != 0 )
					distanze.add(defaultLap.getDistanceCovered(DataType.GPS));
				else
					distanze.add(defaultLap.getDistanceCovered(DataType.VALUE));
			}

			
			for(int i=1; i<=getNSessions(); i++){
				sess = getSession(i);
				for(int j=1; j<=sess.getNumberOfLaps(); j++){
					sess.getLap(j).normalizzaDistanze( distanze );
				}
			}
	}
	
	/**
	 * Decodes a MULTI channel in place and returns the same array; other types are returned
	 * unchanged.
	 */
	public double[] estraiArrayMulti(ValueType vt, double [] x, DanasSession s) {
		double primoValore = -1000;
		double valoreAttuale = -1000;
		int canaleSelezionato = 0;
	
		switch(vt) {
		case MULTI: canaleSelezionato = 0;
			break;
		case MULTI2: canaleSelezionato = 1;
			break;
		case MULTI3: canaleSelezionato = 2;
			break;
		case MULTI4: canaleSelezionato = 3;
			break;
		case MULTI5: canaleSelezionato = 4;
			break;
		case MULTI6: canaleSelezionato = 5;
			break;
		case MULTI7: canaleSelezionato = 6;
			break;
		case MULTI8: canaleSelezionato = 7;
			break;
		case MULTI9: canaleSelezionato = 8;
			break;
		case MULTI10: canaleSelezionato = 9;
			break;
		default:
			break;
			}	
		// Each sample carries its channel number as a multiple of 65535; the remainder is the
		// payload.
		if(vt ==ValueType.MULTI || vt == ValueType.MULTI2 || vt == ValueType.MULTI3 || vt == ValueType.MULTI4 || vt == ValueType.MULTI5 || vt == ValueType.MULTI6 || 
				vt == ValueType.MULTI7 || vt == ValueType.MULTI8 || vt == ValueType.MULTI9 || vt == ValueType.MULTI10){
			for(int i=0; i<x.length; i++) {
				// il canale è codificato nei multipli di 65535
				int indice = (int)(x[i] / 65535.0);
				if(indice != canaleSelezionato) {
					// Samples of other channels hold the last decoded value of the selected
					// channel; before the first one, the -1000 placeholder is used.
					x[i] = valoreAttuale;
				}
				
				else {
					// Example: for MULTI3 (channel 2), 131170 gives channel 2 with payload 100,
					// which the generic channel-2 rule turns into 10. Any type whose branch leaves
					// channel 2 alone keeps 10.
					x[i] = x[i] - 65535*(int)(x[i] / 65535.0);						

					x[i] = getValoreCanaleMulti(canaleSelezionato, s.getSessionSettings().getTipoMoto(), x[i]);
					
					valoreAttuale = x[i];
					if(primoValore == -1000)
						primoValore = x[i];
				}
					
			}
			// Leading placeholders take the first decoded value. When no sample belongs to the
			// channel, all entries stay -1000.
			for(int i=0; i<x.length; i++) {
				if(x[i] == -1000)
					x[i] = primoValore;
			}
		}
		
		return x;	
	}
	
	/**
	 * Get the values of a channel for a lap.
	 * @param vt
	 * @param sid
	 * @param lid
	 * @return
	 */
	public double[] getArrayValoriLap( ValueType vt, int sid, int lid )
	{
		// Returns one value per value sample of the lap, so GPS channels are resampled onto the
		// value timeline and can be paired index by index with value channels. Returns null for an
		// unknown session or type.
		DanasSession s = getSession( sid );
		DanasLap l = null;
		double[] x = null;
		int u = 0;
		if (s!=null)
		{
			l = s.getLap( lid );
	        switch( vt )
	        {
	        case VEL_GPS: case dVEL_GPS: case ANGLE_GPS: case ACC_LAT: case ALTITUDE:
	        {
	        	// Angles and lateral acceleration are computed for the session on first use.
	        	if( (vt == ValueType.ANGLE_GPS || vt == ValueType.ACC_LAT) && !l.getSession().getAngoliCalcolati() )
	        		l.getSession().calcolaRaggi();
	        	x = new double[l.getAllValueData().size()];
	        	List<DanasValueData> puntiValue = l.getAllValueData();
	        	List<DanasGPSData> puntiGps = l.getAllGPSData();
	        	// With fewer than three GPS points the GPS channel is all zeros.
	        	if( puntiGps.size() < 3 )
	        	{
	        		for(int i=0; i<x.length; i++)
	        			x[i] = 0;
	        		break;
	        	}
	        	// The GPS index only moves forward, so value times are taken as increasing. It
	        	// stops at size-3, which keeps index+1 valid.
	        	int indiceGps = 0;
	        	int indiceOut = 0;
	        	System.out.println("numero punti gps=" + puntiGps.size());
	        	for(int i=0; i<puntiValue.size(); i++)
	        	{
	        		double tempo = puntiValue.get(i).getTelemetryTime();
	        		//avanzo fino al punto GPS più vicino nel tempo
	        		while( puntiGps.get(indiceGps + 1).getTelemetry_time() < tempo && indiceGps < puntiGps.size() - 3 )
	        			indiceGps++;
	        		double tempoGps = puntiGps.get(indiceGps).getTelemetry_time();
	        		double tempoGps1 = puntiGps.get(indiceGps + 1).getTelemetry_time();
	        		// The closer of the two neighbouring fixes is used. Example: fixes at 100,
	        		// 200, 300 and 400 and a value at 260 pick the fix at 300.
	        		if( Math.abs(tempoGps - tempo) < Math.abs(tempoGps1 - tempo) )
	        			indiceOut = indiceGps;
	        		else
	        			indiceOut = indiceGps + 1;
	        		switch( vt )
	        		{
	        		// Speed is multiplied by 1.852.
	        		case VEL_GPS:
	        			x[i] = puntiGps.get(indiceOut).getSpeed() * 1.852;
	        			break;
	        		case dVEL_GPS:
	        		{
	        			if( indiceOut == 0 )
	        				x[i] = 0;
	        			else if( puntiGps.get(indiceOut).getTelemetry_time() == puntiGps.get(indiceOut - 1).getTelemetry_time() )
	        				x[i] = 0;
	        			else
	        			{
	        				// The GPS time difference is divided by 100, and equal times give 0
	        				// instead of a division.
	        				double deltaT = (puntiGps.get(indiceOut).getTelemetry_time() - puntiGps.get(indiceOut - 1).getTelemetry_time()) / 100.0;
	        				double deltaV = (puntiGps.get(indiceOut).getSpeed() - puntiGps.get(indiceOut - 1).getSpeed()) * 1.852;
	        				x[i] = deltaV / deltaT;
	        			}
	        			break;
	        		}
	        		case ANGLE_GPS:
	        			x[i] = puntiGps.get(indiceOut).getAngle();
	        			break;
	        		case ACC_LAT:
	        			x[i] = puntiGps.get(indiceOut).getAccLat();
	        			break;
	        		case ALTITUDE:
	        			x[i] = puntiGps.get(indiceOut).getAltitudine();
	        			break;
	        		default:
	        			x[i] = 0;
	        		}
	        	}
	        	break;
	        } //case GPS
	        case RPM: case SPEED1: case SPEED2: case ANALOG1: case ANALOG2: case ANALOG3: case ANALOG4: case ANALOG5: case ANALOG6: case ANALOG7: case ANALOG8:
	        case dRPM: case dSPEED1: case dSPEED2: case dANALOG1: case dANALOG2: case dANALOG3: case dANALOG4: case dANALOG5: case dANALOG6: case dANALOG7: case dANALOG8: 
	        case GEARS: case R_GEARS: case SIM1 : case SIM2: case MULTI: case MULTI2: case MULTI3: case MULTI4: case MULTI5: case MULTI6: case MULTI7: case MULTI8: case MULTI9: case MULTI10:
	        case SLIP:
	        case EXT1: case EXT2: case dEXT1: case dEXT2: case MATH_1: case MATH_2: case MATH_3: case MATH_4: case MATH_5: case MATH_6: case MATH_7: case MATH_8: case MATH_9: case MATH_10:
	        case HEART:
	        {
	        	x = new double[l.getAllValueData().size()];
	        	DanasGenericDataIterator gdi = new DanasGenericDataIterator(l, vt, true);
	        	for( Iterator<Double> it = gdi.iterator(); it.hasNext(); )
	        	{
	        		double d = it.next();
	        		x[u] = (float) d;
	        		u++;
	        	}
	        	int elementiFiltro = 1;
	        	int deltaT = 1;
	        	if ( x.length > 1 )
	        		deltaT = s.getTempoCampionamento();
	        	elementiFiltro = DanasPreferences.getLunghezzaFiltro(deltaT, vt);
	        	if(elementiFiltro > 1) {
	        		double[] out = new double[x.length];
	        		out = getArrayFiltrato(x, elementiFiltro);
	        		if(out != null) {
	        			for(int h=0; h< x.length; h++) {
	        				x[h] = out[h];
	        			}
	        		}
	        	}
	        	// Decodes in place; the return value is not needed.
	        	estraiArrayMulti(vt, x, s);
	        	break;
	        } //case VALUE
	        default:
	            System.err.println( "Errore in DanasDataStructure, getArrayValori\n" + "tipo di dato richiesto sconosciuto" );
	        }
		}
		return x;
	}
	
	/**
	 * Get the values of a channel for a lap or for a whole session (used by the histogram).
	 * @param vt
	 * @param sid
	 * @param lid
	 * @param sessione if true the whole session is used
	 * @return
	 */
	public double[] getArrayIstogramma( ValueType vt, int sid, int lid, boolean sessione )
	{
		// Same as getArrayValoriLap but, with sessione true, covers the whole session and ignores
		// lid.
		DanasSession s = getSession( sid );
		DanasLap l = null;
		double[] x = null;
		int u = 0;
		if (s!=null)
		{
			if( !sessione )
				l = s.getLap( lid );
	        switch( vt )
	        {
	        case VEL_GPS: case dVEL_GPS: case ANGLE_GPS: case ACC_LAT: case ALTITUDE:
	        {
	        	if( vt == ValueType.ANGLE_GPS || vt == ValueType.ACC_LAT )
	        	{
	        		if( !sessione )
	        		{
	        			if( !l.getSession().getAngoliCalcolati() )
	        				l.getSession().calcolaRaggi();
	        		}
	        		else if( !s.getAngoliCalcolati() )
	        			s.calcolaRaggi();
	        	}
	        	List<DanasValueData> puntiValue;
	        	List<DanasGPSData> puntiGps;
	        	if( !sessione )
	        	{
	        		x = new double[l.getAllValueData().size()];
	        		puntiValue = l.getAllValueData();
	        		puntiGps = l.getAllGPSData();
	        	}
	        	else
	        	{
	        		x = new double[s.getAllValueData().size()];
	        		puntiValue = s.getAllValueData();
	        		puntiGps = s.getAllGpsData();
	        	}
	        	// Same rules as getArrayValoriLap: zeros for fewer than three GPS points, nearest
	        	// fix by time, forward-only search.
	        	if( puntiGps.size() < 3 )
	        	{
	        		for(int i=0; i<x.length; i++)
	        			x[i] = 0;
	        		break;
	        	}
	        	int indiceGps = 0;
	        	int indiceOut = 0;
	        	for(int i=0; i<puntiValue.size(); i++)
	        	{
	        		double tempo = puntiValue.get(i).getTelemetryTime();
	        		//avanzo fino al punto GPS più vicino nel tempo
	        		while( puntiGps.get(indiceGps + 1).getTelemetry_time() < tempo && indiceGps < puntiGps.size() - 3 )
	        			indiceGps++;
	        		double tempoGps = puntiGps.get(indiceGps).getTelemetry_time();
	        		double tempoGps1 = puntiGps.get(indiceGps + 1).getTelemetry_time();
	        		if( Math.abs(tempoGps - tempo) < Math.abs(tempoGps1 - tempo) )
	        			indiceOut = indiceGps;
	        		else
	        			indiceOut = indiceGps + 1;
	        		switch( vt )
	        		{
	        		case VEL_GPS:
	        			x[i] = puntiGps.get(indiceOut).getSpeed() * 1.852;
	        			break;
	        		case dVEL_GPS:
	        		{
	        			if( indiceOut == 0 )
	        				x[i] = 0;
	        			else if( puntiGps.get(indiceOut).getTelemetry_time() == puntiGps.get(indiceOut - 1).getTelemetry_time() )
	        				x[i] = 0;
	        			else
	        			{
	        				double deltaT = (puntiGps.get(indiceOut).getTelemetry_time() - puntiGps.get(indiceOut - 1).getTelemetry_time()) / 100.0;
	        				double deltaV = (puntiGps.get(indiceOut).getSpeed() - puntiGps.get(indiceOut - 1).getSpeed()) * 1.852;
	        				x[i] = deltaV / deltaT;
	        			}
	        			break;
	        		}
	        		case ANGLE_GPS:
	        			x[i] = puntiGps.get(indiceOut).getAngle();
	        			break;
	        		case ACC_LAT:
	        			x[i] = puntiGps.get(indiceOut).getAccLat();
	        			break;
	        		case ALTITUDE:
	        			x[i] = puntiGps.get(indiceOut).getAltitudine();
	        			break;
	        		default:
	        			x[i] = 0;
	        		}
	        	}
	        	break;
	        } //case GPS
	        case RPM: case SPEED1: case SPEED2: case ANALOG1: case ANALOG2: case ANALOG3: case ANALOG4: case ANALOG5: case ANALOG6: case ANALOG7: case ANALOG8:
	        case dRPM: case dSPEED1: case dSPEED2: case dANALOG1: case dANALOG2: case dANALOG3: case dANALOG4: case dANALOG5: case dANALOG6: case dANALOG7: case dANALOG8: 
	        case GEARS: case R_GEARS: case SIM1 : case SIM2: case MULTI: case MULTI2: case MULTI3: case MULTI4: case MULTI5: case MULTI6: case MULTI7: case MULTI8: case MULTI9: case MULTI10:
	        case SLIP:
	        case EXT1: case EXT2: case dEXT1: case dEXT2: case MATH_1: case MATH_2: case MATH_3: case MATH_4: case MATH_5: case MATH_6: case MATH_7: case MATH_8: case MATH_9: case MATH_10:
	        case HEART:
	        {
	        	DanasGenericDataIterator gdi;
	        	// The iterator and the array size follow the same scope, lap or session, so they
	        	// match.
	        	if( !sessione )
	        	{
	        		x = new double[l.getAllValueData().size()];
	        		gdi = new DanasGenericDataIterator(l, vt, true);
	        	}
	        	else
	        	{
	        		x = new double[s.getAllValueData().size()];
	        		gdi = new DanasGenericDataIterator(s, vt, true);
	        	}
	        	for( Iterator<Double> it = gdi.iterator(); it.hasNext(); )
	        	{
	        		double d = it.next();
	        		x[u] = (float) d;
	        		u++;
	        	}
	        	int elementiFiltro = 1;
	        	int deltaT = 1;
	        	if ( x.length > 1 )
	        		deltaT = s.getTempoCampionamento();
	        	elementiFiltro = DanasPreferences.getLunghezzaFiltro(deltaT, vt);
	        	if(elementiFiltro > 1) {
	        		double[] out = new double[x.length];
	        		out = getArrayFiltrato(x, elementiFiltro);
	        		if(out != null) {
	        			for(int h=0; h< x.length; h++) {
	        				x[h] = out[h];
	        			}
	        		}
	        	}
	        	estraiArrayMulti(vt, x, s);
	        	break;
	        } //case VALUE
	        default:
	            System.err.println( "Errore in DanasDataStructure, getArrayValori\n" + "tipo di dato richiesto sconosciuto" );
	        }
		}
		return x;
	}
	
	/**
	 * Get the XY curva for a lap, with an optional channel for the color (Z).
	 * @param vtAsseX
	 * @param vtAsseY
	 * @param vtAsseZ
	 * @param sid
	 * @param lid
	 * @param riduzione
	 * @param monocolore
	 * @return
	 */
	public CurvaXY getCurvaLapXY( ValueType vtAsseX, ValueType vtAsseY, ValueType vtAsseZ, int sid, int lid, int riduzione, boolean monocolore )
	{
		// X, Y and Z come from getArrayValoriLap, so all three have one entry per value sample.
		// With monocolore, Z is all zeros.
		DanasSession s = getSession( sid );
		DanasLap l = null;
		double[] x = null;
		double[] y = null;
		double[] z = null;
		Color col = null;
		if (s!=null)
		{
			l = s.getLap( lid );
			col = l.getColor();
			String name = Integer.valueOf( s.getSessionID() ).toString()+"-"+Integer.valueOf( l.getLapID() ).toString();
			x = getArrayValoriLap( vtAsseX, sid, lid );
			y = getArrayValoriLap( vtAsseY, sid, lid );
			if( monocolore )
			{
				z = new double[x.length];
				for(int i=0; i<z.length; i++)
					z[i] = 0;
			}
			else
				z = getArrayValoriLap( vtAsseZ, sid, lid );
			CurvaXY curvaXY = new CurvaXY( x, y, z, col, name, riduzione );
			return curvaXY;
		}
		return null;
	}
		
	/**
	 * Get the curva for a lap (only for real data).
	 * @param vt
	 * @param sid
	 * @param lid
	 * @return
	 */
	public Curva getCurvaLap( ValueType vt, int sid, int lid )
	{
		// Lap version of getCurva with the same routing; GPS types and DELAY go to getCurvaLapGPS.
		DanasSession s = getSession( sid );
		DanasLap l = null;
		if (s!=null)
		{
			l = s.getLap( lid );
	        switch( vt )
	        {
	        case VEL_GPS:	case dVEL_GPS: case ANGLE_GPS: case ACC_LAT: case ALTITUDE: case DELAY:
	        	return getCurvaLapGPS(vt, l,s);
	        case RPM:	case SPEED1: case SPEED2: case ANALOG1: case ANALOG4: case ANALOG5: case ANALOG6: case ANALOG7: case ANALOG8: 
	        case dRPM: case dSPEED1: case dSPEED2: case dANALOG1: case dANALOG4: case dANALOG5: case dANALOG6: case dANALOG7: case dANALOG8: 
	        case GEARS: case R_GEARS: case SIM1 : case SIM2: case MULTI: case MULTI2: case MULTI3: case MULTI4: case MULTI5: case MULTI6: case MULTI7: case MULTI8: case MULTI9: case MULTI10:
	        case SLIP:
	        case EXT1: case EXT2: case dEXT1: case dEXT2: case MATH_1: case MATH_2: case MATH_3: case MATH_4: case MATH_5: case MATH_6: case MATH_7: case MATH_8: case MATH_9: case MATH_10:
	        case HEART:
	        	return getCurvaLapValue( vt, l, s );
	        case ANALOG2: case ANALOG3: case dANALOG2: case dANALOG3:
	        	if( getModInterpolazione() && s.getTempoCampionamento() <= 1) return getCurvaLapInterpolata( vt, l,s );
	        	return getCurvaLapValue( vt, l, s );
	        default:
	            System.err.println( "Errore in DanasDataStructure, getCurva(...)\n" + "tipo di dato richiesto sconosciuto" );
	            return null;
	        }
		}else{
	        return null;
		}
	}
	
	/**
	 * Get the interpolated curva for a lap (only for real data).
	 * @param vt
	 * @param l
	 * @param s
	 * @return
	 */
	public Curva getCurvaLapInterpolata( ValueType vt, DanasLap l, DanasSession s )
	{
		// Lap version of getCurvaInterpolata. Interpolation runs for the whole session if needed,
		// and time is measured from the lap start plus its offset.
		if( !s.getInterpolazioneCompleta()) interpolaDati( s ); //Se non interpolato provvedo a farlo
		
		Curva curva = null;
		//Traccia
		int u = 0;
		double [] x = null;
		double [] t = null;
		double [] p = null;
		double [] val = null;
		boolean [] usa = null;
		
		Color col = null;
		
		int analog = 2;
		int fattore = s.getFattoreInterpolazione();
		
		boolean derivata = false;
		
		col=l.getColor();
		String name = Integer.valueOf( s.getSessionID() ).toString()+"-"+Integer.valueOf( l.getLapID() ).toString();

		x = new double[l.getAllValueData().size() * fattore]; // x.length = alvalueData.size()*fattore
		t = new double[x.length];
		val = new double[x.length];
		p = new double[x.length];
		usa = new boolean[x.length];
				
        switch( vt )
        {
        case ANALOG3:
        	analog = 3;
        	break;
        case dANALOG2:
        	analog=2;
        	derivata = true;
        	break;
        case dANALOG3:
        	analog=3;
        	derivata = true;
        	break;
        default:
        	analog=2;
        	derivata = false;
        }
		DanasGenericDataIterator gdi = new DanasGenericDataIterator(l, vt, true);
		double[] dati;
		double[] derivate;
        List<DanasValueData> values = l.getAllValueData();
        if(l.getAllValueData() == null || l.getAllValueData().size() == 0)
        	return null;

		for( Iterator<Double> i = gdi.iterator(); i.hasNext(); )
        {
			double d = i.next();
			dati = values.get(u).getAnalogInterpolati( analog );
			derivate = values.get(u).getdAnalogInterpolati( analog );

			t[u*fattore] = values.get(u).getTelemetryTime() - l.getStart() + l.getOffsetTempo();
			// The base slot uses lap distance, and the sub-slots add fractions of the
			// sample-to-sample distance change.
			x[u*fattore] = values.get(u).getDistanceLap();	
			p[u*fattore] = values.get(u).getPosizioneTabella();	
			usa[u*fattore] = values.get(u).getUsaInStechio();

			if( !derivata )
			{
				val[u*fattore] = (float)d;
			}
			else
			{
				val[u*fattore] = MeasuresUtil.GenericDataConverterDerivataInterpolata( derivate[0] , vt, s );
			}
				
			for( int j=1; j < fattore; j++ ) //Distribuisco i dati uniformemente tra quello attuale e il successivo
			{
				// Sub-slots advance by 1/fattore from the sample's shifted time.
				t[u*fattore+ j] = t[u*fattore] + (double)(1 * j) / (double)fattore;	
				if( u != values.size() - 1 )
					x[u*fattore+ j] = x[u*fattore] + j * ( values.get(u+1).getDistance() - values.get(u).getDistance() ) / fattore;
				else
					x[u*fattore+ j] = x[u*fattore] + j * ( values.get(u).getDistance() - values.get(u-1).getDistance() ) / fattore;
				p[u*fattore+ j] = p[u*fattore];
				usa[u*fattore+ j] = usa[u*fattore];
				if( !derivata )
				{
					val[u*fattore+ j] = MeasuresUtil.GenericDataConverter(dati[j-1], vt, s);
				}
				else
				{
					val[u*fattore+ j] = MeasuresUtil.GenericDataConverterDerivataInterpolata(derivate[j], vt, s);
				}
			}
			u++;
        }  //for
	    
		int elementiFiltro = 1;
		int deltaT = fattore * 100;
		elementiFiltro = DanasPreferences.getLunghezzaFiltro(deltaT, vt);


		if(elementiFiltro > 1) {
			double[] out = new double[x.length];
			out = getArrayFiltrato(val, elementiFiltro);
			if(out != null) {
				for(int h=0; h< val.length; h++) {
					val[h] = out[h];
				}
			}
		}
	    
		curva = new Curva( x, t, val, col, name, p, usa );
        return curva;
	}
	
	/**
	 * Get the curva for a lap (only for real data).
	 * @param vt
	 * @param l
	 * @param s
	 * @return
	 */
	public Curva getCurvaLapValue( ValueType vt, DanasLap l, DanasSession s )
	{
		// Lap version of getCurvaValue. Time runs from the lap start plus the lap's time offset,
		// and x is the distance within the lap.
		Curva curva = null;
		//Traccia
		int u = 0;
		double [] x = null;
		double [] t = null;
		double [] p = null;
		double [] val = null;
		boolean [] usa = null;
		
		Color col = null;
		
		x = new double[l.getAllValueData().size()];
		t = new double[x.length];
		val = new double[x.length];
		p = new double[x.length];
		usa = new boolean[x.length];

		double d;
		u=0;
		DanasGenericDataIterator gdi = new DanasGenericDataIterator(l, vt, true);
    	for( Iterator<Double> i = gdi.iterator(); i.hasNext(); )
    	{
    		d = i.next();
			val[u] = (float) d;
			u++;
		}
    	// The filter length uses the session's sampling time, as for whole sessions.
    	int elementiFiltro = 1;
    	int deltaT = 1;
		if ( t.length > 1 )
			deltaT = s.getTempoCampionamento();
		elementiFiltro = DanasPreferences.getLunghezzaFiltro(deltaT, vt);

		if(elementiFiltro > 1) {
			double[] out = new double[x.length];
			out = getArrayFiltrato(val, elementiFiltro);
			if(out != null) {
				for(int h=0; h< val.length; h++) {
					val[h] = out[h];
				}
			}
		}
    
		val = estraiArrayMulti(vt, val, s);
		u = 0;
		for ( DanasValueData dvd : l.getAllValueData() )
		{
			if( dvd!=null)
			{
				l.getAllValueData();
			}
			t[u] = dvd.getTelemetryTime() - l.getStart() + l.getOffsetTempo(); //La seconda parte è la condizione di traslazione
			x[u] = dvd.getDistanceLap(); //pos. x rispetto all'inizio del giro
			p[u] = dvd.getPosizioneTabella(); //pos. tabella
			usa[u] = dvd.getUsaInStechio();
			u++;
		}
		col=l.getColor();
		String name = Integer.valueOf( s.getSessionID() ).toString()+"-"+Integer.valueOf( l.getLapID() ).toString();
		if(x.length == 0)
			return null;
		curva = new Curva( x, t, val, col, name, p, usa );
        return curva;
	}
	
	/**
	 * Get the curva for a lap (only for GPS data).
	 * @param vt
	 * @param l
	 * @return
	 */
	public Curva getCurvaLapGPS( ValueType vt, DanasLap l, DanasSession s )
	{
		// Lap curve from GPS points, or for DELAY from the lap's recomputed delays. Time and
		// distance are both measured within the lap.
		Curva curva = null;
		//Traccia
		int u = 0;
		double [] x = null;
		double [] t = null;
		double [] p = null;
		double [] val = null;
		boolean [] usa = null;
		Color col = null;
		
		x = new double[l.getAllGPSData().size()];
		t = new double[x.length];
		val = new double[x.length];
		p = new double[x.length];
		usa = new boolean[x.length];
		u=0;
		
		if(vt != ValueType.DELAY){ 
			double d;
			DanasGenericDataIterator gdi = new DanasGenericDataIterator(l, vt, true);
	    	for( Iterator<Double> i = gdi.iterator(); i.hasNext(); )
	    	{
	    		d = i.next();
				val[u] = (float) d;
				p[ u ] = 0;	
				usa[u] = true;
				u++;
			}
		}
		else{
			l.calcolaRitardi();
			double[] ritardi = l.getElencoRitardi();
			for(int i=0; i < x.length; i++) {
				// The lap's time offset, divided by 100, is added to each delay, so a shifted
				// lap's delay curve moves with it.
				val[i] = (float)ritardi[i] + l.getOffsetTempo()/100.0;
				p[i] = 0;
				usa[i] = true;
			}
		}
		
		u=0;
		for ( DanasGPSData g : l.getAllGPSData() )
		{
			if( g!=null)
			{
				l.getAllGPSData();
			}
			t[u] = g.getTelemetry_time() - l.getStart() + l.getOffsetTempo();
			x[u] = g.getDistanceLap();
			u++;
		}
		col=l.getColor();
		String name = Integer.valueOf( s.getSessionID() ).toString()+"-"+Integer.valueOf( l.getLapID() ).toString();
		if(x.length == 0)
			return null;
		curva = new Curva( x, t, val, col, name,p,usa );
		
        return curva;
	}
		//////////////////////////////////////////////////////////////////////
		/////////// trace calculation for 3d map
		//////////////////////////////////////////////////////////////////////
	/**
	 * Calcola i valori medi del canale vt per ogni punto GPS della sessione.
	 * @param s
	 * @param val
	 * @param vt
	 */
	private void blockCalc_Tracciato( DanasSession s, float val[], ValueType vt )
	{
		// Averages a value channel into one entry per GPS point, writing into val; with no GPS
		// points, val is left unchanged.
		if(s.getAllGpsData().size() == 0){
			return;
		}
		// Samples are split into consecutive blocks, and the first r blocks take one extra sample.
		// Example: 10 samples and 4 GPS points give blocks of 3, 3, 2 and 2.
		int block  = s.getAllValueData().size() / s.getAllGpsData().size();
		int r      = s.getAllValueData().size() % s.getAllGpsData().size();
		int n      = 0;
		int i      = 0;
		float val_t  = 0;
		int add    = 0;
		double d;
		DanasGenericDataIterator gdi = new DanasGenericDataIterator(s, vt, true);
    	for( Iterator<Double> it = gdi.iterator(); it.hasNext(); )
    	{
    		d = it.next();
			// add is 1 while blocks with an extra sample remain.
			if( r > 0 )
				add = 1;
			else
				add = 0;
			// Only value channels are summed; other types are reported and add nothing.
			switch( vt )
			{
			case RPM:	case SPEED1: case SPEED2: case ANALOG1: case ANALOG2: case ANALOG3: case ANALOG4: case ANALOG5: case ANALOG6: case ANALOG7: case ANALOG8: 
			case dRPM: case dSPEED1: case dSPEED2: case dANALOG1: case dANALOG2: case dANALOG3: case dANALOG4: case dANALOG5: case dANALOG6: case dANALOG7: case dANALOG8:
			case GEARS: case R_GEARS: case SLIP: 
			case EXT1: case EXT2: case dEXT1: case dEXT2:
			case HEART:
			{
				val_t += d;
				break;
			}
			default:
				System.out.println( "Errore creazione blocco per mappa.\n"+
									"blockCalc(DanasSession s, float val[], ValueType vt, int n)" );
			} // switch(vt)
			// A block ends when its count reaches block + add; r drops by one after each block.
			if( n == block - 1 + add )
			{
				// n is one less than the block size at this point, so the sum is divided by
				// n+1, the actual count, as in the lap variant.
				val_t = val_t / (float)(n + 1);
				val[i] = val_t;
				r--;
				val_t = 0;
				n = -1;
				i++; 
				add = 0;
			} // if
			n++;
		}
	}
	
	/**
	 * Calcola i valori medi del canale vt per ogni punto GPS del giro.
	 * @param l
	 * @param val
	 * @param vt
	 */
	private void blockCalc_TracciatoLap( DanasLap l, float val[], ValueType vt )
	{
		// Same block averaging as blockCalc_Tracciato, over the lap's samples and GPS points, with
		// MULTI channels decoded first.
		if(l.getAllValueData() == null)
			return;
				
		if(l.getAllValueData().size() == 0 || l.getAllGPSData().size() == 0){
			return;
		}
		
		// Value records are split into one block per GPS point of the lap.
		int block  = l.getAllValueData().size() / l.getAllGPSData().size();
		int r      = l.getAllValueData().size() % l.getAllGPSData().size();
		int n      = 0;
		int i      = 0;
		float val_t  = 0;
		int add    = 0;
		int numeroElementi = 0;
		
		// choose channel selected in trajectory selected
		double valoreMulti;
		double[] valoriMulti = null;
		int u = 0;
		// The whole lap is decoded into a copy with the rules of estraiArrayMulti, so the averages
		// below use display values and not packed ones.
		valoriMulti = new double[l.getAllValueData().size()];
		DanasGenericDataIterator origine = new DanasGenericDataIterator(l, vt, true);
    	for( Iterator<Double> it = origine.iterator(); it.hasNext(); )
    	{
    		valoreMulti = it.next();
			valoriMulti[u] = (float) valoreMulti;
			u++;
		}
		
		double primoValore = -1000;
		double valoreAttuale = -1000;
		int canaleSelezionato = 0;
		
		switch(vt) {
		case MULTI: canaleSelezionato = 0;
			break;
		case MULTI2: canaleSelezionato = 1;
			break;
		case MULTI3: canaleSelezionato = 2;
			break;
		case MULTI4: canaleSelezionato = 3;
			break;
		case MULTI5: canaleSelezionato = 4;
			break;
		case MULTI6: canaleSelezionato = 5;
			break;
		case MULTI7: canaleSelezionato = 6;
			break;
		case MULTI8: canaleSelezionato = 7;
			break;
		case MULTI9: canaleSelezionato = 8;
			break;
		case MULTI10: canaleSelezionato = 9;
			break;
		default:
			break;
			}	
		
		if(vt == ValueType.MULTI || vt == ValueType.MULTI2 || vt == ValueType.MULTI3 || vt == ValueType.MULTI4 || vt == ValueType.MULTI5 || vt == ValueType.MULTI6 || 
				vt == ValueType.MULTI7 || vt == ValueType.MULTI8 || vt == ValueType.MULTI9 || vt == ValueType.MULTI10){
			for(int k=0; k < valoriMulti.length; k++) {
				int indice = (int)(valoriMulti[k] / 65535.0);
				if(indice != canaleSelezionato) {
					valoriMulti[k] = valoreAttuale;
				}
				
				else {
					valoriMulti[k] = valoriMulti[k] - 65535*(int)(valoriMulti[k] / 65535.0);						

					valoriMulti[k]  = getValoreCanaleMulti(canaleSelezionato, l.getSession().getSessionSettings().getTipoMoto(), valoriMulti[k]);
					
					valoreAttuale = valoriMulti[k];
					if(primoValore == -1000)
						primoValore = valoriMulti[k];
				}			
			}
			for(int k=0; k<valoriMulti.length; k++) {
				if(valoriMulti[k]== -1000)
					valoriMulti[k] = primoValore;
			}
		}
		DanasGenericDataIterator gdi = new DanasGenericDataIterator(l, vt, true);
		int index = 0;
    	for( Iterator<Double> it = gdi.iterator(); it.hasNext(); )
    	{
    		double d = it.next();
			// add is 1 while blocks with an extra sample remain.
			if( r > 0 )
				add = 1;
			else
				add = 0;
			switch( vt )
			{
			case RPM:	case SPEED1: case SPEED2: case ANALOG1: case ANALOG2: case ANALOG3: case ANALOG4: case ANALOG5: case ANALOG6: case ANALOG7: case ANALOG8: 
			case dRPM: case dSPEED1: case dSPEED2: case dANALOG1: case dANALOG2: case dANALOG3: case dANALOG4: case dANALOG5: case dANALOG6: case dANALOG7: case dANALOG8:
			case GEARS: case R_GEARS: case SIM1 : case SIM2:
			case SLIP: 
			case EXT1: case EXT2: case dEXT1: case dEXT2: case MATH_1: case MATH_2: case MATH_3: case MATH_4: case MATH_5: case MATH_6: case MATH_7: case MATH_8: case MATH_9: case MATH_10:
			case HEART:
			{
				val_t += d;
				numeroElementi++;
				break;
			}
			// MULTI samples are taken from the decoded copy by their position in the lap.
			case MULTI: case MULTI2: case MULTI3: case MULTI4: case MULTI5: case MULTI6: case MULTI7: case MULTI8: case MULTI9: case MULTI10:
			{
				val_t += valoriMulti[index];
				numeroElementi++;
				break;
			}
			default:
				System.out.println( "Errore creazione blocco per mappa.\n"+
									"blockCalc(DanasSession s, float val[], ValueType vt, int n)" );
			} // switch(vt)
			if( n == block - 1 + add )
			{
				// Divides by the number of samples actually added to the block.
				val_t = val_t / (float) numeroElementi;
				val[i] = val_t;
				r--;
				val_t = 0;
				numeroElementi = 0;
				n = -1;
				i++; // posizione all'interno del giro
				add = 0;
			} // if
			n++;
			index++;
		}
	}
	
	@Override
	public String toString( )
	{
		
		// Lists circuit, session count and the stored max, min and average for every ValueType.
		if( getNSessions() == 0 )
			return "Data Structure is empty";
		
		String s = "";
		s += "Circuit name: " + getCircuitName() + "\n";
		s += "Number of sessions: " + getNSessions() + "\n";
		
		s += "\nGLOBAL ANALISYS (selected):\n";
		for( ValueType v : ValueType.values() )
		{
			s += v + "\n";
			s += "max: " + getMaxGenericData( v ) + " (" + getMaxGenericData(v) + ")" + "\n";
			s += "min: " + getMinGenericData( v ) + " (" + getMinGenericData(v) + ")" + "\n";
			s += "average: " + getAvgGenericData( v ) + " (" + getAvgGenericData(v) + ")" + "\n";
			s += "\n";
		}
		
		return s;
	}
	/**
	 * @param defaultLap the defaultLap to set
	 */
	public void setDefaultLap(DanasLap defaultLap) {
		// Accepts null. A non-null lap gets its time offset reset to 0 and is marked not
		// translatable. SET_REF_LAP is fired in both cases.
		this.defaultLap = defaultLap;
		if(this.defaultLap != null){
			defaultLap.setOffsetTempo(0);
			defaultLap.setTraslabile(false);
		}
		setChange(ChangeType.SET_REF_LAP);
	}
	
	public void setDefaultLapNull(  )
	{
		// Clears the reference without firing an event.
		defaultLap = null;
	}
	
	public void aggiornaDefaultLap(  )
	{
		// controllo che non sia già stato assegnato un defaultLap
		if(defaultLap != null)
			return;
		
		// Does nothing while a reference exists. Otherwise it picks lap 1 of the lowest-numbered
		// session that has laps, and fires SET_REF_LAP through setDefaultLap.
		for(int i = 1; i <= getNSessions(); i++){
			DanasSession sess = getSession(i);
			if ( sess.getNumberOfLaps() != 0 )
			{
				setDefaultLap( sess.getLap(1) );
				break;
			}
		}
	}

	public DanasLap getDefaultLap() {
		return defaultLap;
	}
	
	public void refreshSettings()
	{
		// Notifications are suppressed while each session reloads its settings. The notifier is
		// then re-enabled unconditionally, even if a caller had disabled it, and a single
		// NEW_SETTINGS event follows.
		disableNotifier();
		System.out.println("refresh settings, totale sessioni:" + DanasSessions.size());
		for( DanasSession s : DanasSessions )
		{
			System.out.println("sessione id=" + s.getSessionID());
			s.getSessionSettings().refreshSettings();
		}
		enableNotifier();
		setChange(ChangeType.NEW_SETTINGS);
	}
	
	public void calculateGears()
	{
		// Same pattern as refreshSettings: per-session gear calculation with notifications off,
		// then one NEW_SETTINGS event.
		disableNotifier();
		for( DanasSession s : DanasSessions )
		{
			s.calculateGears();
		}
		enableNotifier();
		setChange(ChangeType.NEW_SETTINGS);
	}
}
