/*
 * Writes each selected telemetry session as a folder of binary channel files plus a text
 * descriptor listing the channels, for 2D analysis software. export picks a target directory,
 * sizes the progress bar with calcolaNumeroPunti and calls creaFile2D per selected session.
 * creaFile2D opens one stream per channel in shared fields, sends each value sample through
 * riempiFiles, writes GPS records itself and ends with creaDdd. Gaps in the value and GPS
 * timelines are filled by repeating the previous sample. Every number is stored as a 4-byte
 * little-endian float, and write failures set one flag that export reports at the end.
 */
package i2m.export;

import i2m.DataStructure.danasDataStructure.DanasDataStructure;
import i2m.DataStructure.danasDataStructure.DanasDataStructureConstants;
import i2m.DataStructure.danasDataStructure.DanasGPSData;
import i2m.DataStructure.danasDataStructure.DanasGenericDataIterator;
import i2m.DataStructure.danasDataStructure.DanasSession;
import i2m.DataStructure.danasDataStructure.DanasValueData;
import i2m.DataStructure.danasUtils.MeasuresUtil;
import i2m.Language;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Exports the selected sessions as 2D datalogger files
 */
public class Export2D implements DanasExportModule{
  
  /** Plugin panel */
	private static JPanel panel;
  /** Export dialog */
	private DanasExportDialog parent;

	/**
	 * One stream per binary channel file, held in fields so riempiFiles can write to them.
	 * creaFile2D reopens all of them for each session, so riempiFiles only works between those
	 * opens and the closes at the end of creaFile2D.
	 */
	private BufferedOutputStream out_rpm;
	private BufferedOutputStream out_v1;
	private BufferedOutputStream out_v2;
	private BufferedOutputStream out_a1;
	private BufferedOutputStream out_a2;
	private BufferedOutputStream out_a3;
	private BufferedOutputStream out_a4;
	private BufferedOutputStream out_a5;
	private BufferedOutputStream out_a6;
	private BufferedOutputStream out_a7;
	private BufferedOutputStream out_a8;
	private BufferedOutputStream out_e1;
	private BufferedOutputStream out_e2;
	private BufferedOutputStream out_lat;
	private BufferedOutputStream out_lon;
	private BufferedOutputStream out_vel;
	private BufferedOutputStream out_valid;
	private BufferedOutputStream out_m1;
	private BufferedOutputStream out_m2;
	private BufferedOutputStream out_m3;
	private BufferedOutputStream out_m4;
	private BufferedOutputStream out_m5;
	private BufferedOutputStream out_m6;
	private BufferedOutputStream out_m7;
	private BufferedOutputStream out_m8;
	private BufferedOutputStream out_m9;
	private BufferedOutputStream out_m10;
	private BufferedOutputStream out_angle;
  
	/**
	 * Last converted value of each of the ten multiplexed channels, indexed 0 to 9. creaFile2D
	 * zeroes it per session, and riempiFiles reads it back when it repeats a sample during gap
	 * filling, so a channel not yet seen in the session repeats as 0.
	 */
	private double[] multiOld;
	/**
	 * Set by the catch blocks of creaFile2D and riempiFiles instead of stopping the export, and
	 * checked once by export after all sessions are written; a failed session therefore does not
	 * stop later ones.
	 */
	private boolean erroreScrittura=false;
        /**
         * Last percentage passed to the progress bar, kept so setProgress is called only when the
         * whole-number percentage changes.
         */
        private int percentualeAttuale=0;
        /**
         * Real value and GPS records written so far across all sessions of one export; filled gap
         * records and GPS padding are not counted. It is the numerator of the progress percentage.
         */
        private int puntiScritti=0;
        /**
         * Denominator of the progress percentage; starting at 1 keeps it nonzero until export
         * replaces it with calcolaNumeroPunti.
         */
        private int numeroPunti=1;
  
    /**
     * Returns 0 on success and -1 when no session is loaded, the directory chooser is not
     * approved, or any write failed during the export. Sessions are visited by index from 1 to
     * getNSessions, and only those with isSelected set are written.
     */
    @Override
    public int export(DanasExportDialog parent, int data_mode, boolean only_selected_stuff){
		this.parent=parent;
		if ( DanasDataStructure.getInstance().getNSessions() == 0 ){
			JOptionPane.showMessageDialog(parent.getDialog(), i2m.Language.string("No sessions loaded!"), i2m.Language.string("ATTENZIONE"), JOptionPane.ERROR_MESSAGE);
			return -1;
		}
		// The counters and error flag are fields, so they are reset here or a second export on the
		// same instance would start from the previous run's values.
		percentualeAttuale=0;
                puntiScritti=0;
                erroreScrittura=false;
                // Cleared after the first warning so the frequency message appears at most once
                // per export, even when several selected sessions fail the check.
                boolean controlloFrequenza=true;
		File f=null;
                JFileChooser fileChooser = new JFileChooser();
                fileChooser.setFileSelectionMode( JFileChooser.DIRECTORIES_ONLY);
                int res=fileChooser.showSaveDialog(parent.getDialog());
                if(res!=fileChooser.APPROVE_OPTION)
                    return -1;
		// The trailing slash lets session names be appended directly to form paths inside the
		// chosen directory.
		String path=fileChooser.getSelectedFile().toString()+"/";
		parent.initProgress(100);
                // Counted before any session is written so every progress update in creaFile2D
                // divides by the same total.
                numeroPunti=calcolaNumeroPunti();
                for ( int en = 1; en <= DanasDataStructure.getInstance().getNSessions(); en++ ) {
                    DanasSession session=DanasDataStructure.getInstance().getSession(en);
                    if(session.isSelected()){
                        String nome=session.getFilename();
                        // Only a .dat or .txt extension is stripped, by its four characters;
                        // run.dat becomes run, while other names are kept whole.
                        if(nome.endsWith(".dat")||nome.endsWith(".txt")){
                            nome=nome.substring(0, nome.length()-4);
                        }
                        // The session ID is appended so two sessions from the same file get
                        // separate folders. mkdirs creates the .MES folder itself, and creaFile2D
                        // rebuilds the same path plus .MES/ to place its channel files inside it.
                        f=new File(path+nome+"-"+session.getSessionID()+".MES");
                        f.mkdirs();
                        List<DanasValueData> values = session.getAllValueData();
                        // An empty selected session has no start or end time, so it skips the
                        // frequency warning.
                        double startTime=values.isEmpty()?0:values.get(0).getTelemetryTime();
                        double endTime=values.isEmpty()?0:values.get(values.size()-1).getTelemetryTime();
                        // Average spacing is the time span divided by the sample count: 1000
                        // samples spanning 999 time units give 0.999 and pass, while 1000 samples
                        // spanning 2500 give 2.5 and trigger the warning. The export still
                        // proceeds after it.
                        if(((endTime-startTime)/values.size())>=2&&controlloFrequenza){
                            JOptionPane.showMessageDialog(null,  
                                Language.string("Questa esportazione è applicabile solo a sessioni registrate a 100Hz,\n i dati potrebbero essere sbagliati"), 
                                "Errore", 
                                JOptionPane.ERROR_MESSAGE);
                                controlloFrequenza=false;
                        }
                        creaFile2D(path+nome+"-"+session.getSessionID(), nome+"-"+session.getSessionID(), session);
                    }
                }
		// The error flag covers all sessions, so one failed write anywhere makes the whole export
		// return -1 even though other sessions' files were written.
		parent.closeProgress();
		if(erroreScrittura){
			JOptionPane.showMessageDialog(parent.getDialog(), i2m.Language.string("Errore durante la scrittura dei file"), "Errore", JOptionPane.ERROR_MESSAGE);
			return -1;
		}
		return 0;
    }
    
    /**
     * Sums value and GPS sample counts over every loaded session, selected or not, as the
     * progress-bar total. Filled gap records are not counted, matching puntiScritti, which counts
     * only real records.
     */
    public int calcolaNumeroPunti(){
        int numeroPunti=0;
        for ( int en = 1; en <= DanasDataStructure.getInstance().getNSessions(); en++ ) {
            numeroPunti+=DanasDataStructure.getInstance().getSession(en).getAllValueData().size();
            numeroPunti+=DanasDataStructure.getInstance().getSession(en).getAllGpsData().size();
        }
        return numeroPunti;
    }
    
    /**
     * Writes one session into the folder percorso plus .MES, naming each file nome plus an
     * extension that creaDdd refers to. Value samples are written first, then GPS padding and
     * records, then the descriptor; the number of dropped leading value samples and of GPS padding
     * records both derive from the delay between the first value time and the first GPS time. An
     * IOException ends this session and sets erroreScrittura.
     */
    public void creaFile2D(String percorso, String nome, DanasSession session){
        List<DanasGPSData> gpss = session.getAllGpsData();
        List<DanasValueData> values = session.getAllValueData();
        
        
        try {
            // Extensions group the outputs: A01 to A0D hold rpm, the two speeds, eight analogs and
            // two external channels, B01 to B0A the ten multiplexed channels, C00 to C02 latitude,
            // longitude and GPS speed, C04 the angle and DDD the text descriptor.
            File f_rpm=new File(percorso+".MES/"+nome+".A01");
            File f_v1=new File(percorso+".MES/"+nome+".A02");
            File f_v2=new File(percorso+".MES/"+nome+".A03");
            File f_a1=new File(percorso+".MES/"+nome+".A04");
            File f_a2=new File(percorso+".MES/"+nome+".A05");
            File f_a3=new File(percorso+".MES/"+nome+".A06");
            File f_a4=new File(percorso+".MES/"+nome+".A07");
            File f_a5=new File(percorso+".MES/"+nome+".A08");
            File f_a6=new File(percorso+".MES/"+nome+".A09");
            File f_a7=new File(percorso+".MES/"+nome+".A0A");
            File f_a8=new File(percorso+".MES/"+nome+".A0B");
            File f_e1=new File(percorso+".MES/"+nome+".A0C");
            File f_e2=new File(percorso+".MES/"+nome+".A0D");
            File f_ddd=new File(percorso+".MES/"+nome+".DDD");
            File f_lat=new File(percorso+".MES/"+nome+".C00");
            File f_lon=new File(percorso+".MES/"+nome+".C01");
            File f_vel=new File(percorso+".MES/"+nome+".C02");
            File f_m1=new File(percorso+".MES/"+nome+".B01");
            File f_m2=new File(percorso+".MES/"+nome+".B02");
            File f_m3=new File(percorso+".MES/"+nome+".B03");
            File f_m4=new File(percorso+".MES/"+nome+".B04");
            File f_m5=new File(percorso+".MES/"+nome+".B05");
            File f_m6=new File(percorso+".MES/"+nome+".B06");
            File f_m7=new File(percorso+".MES/"+nome+".B07");
            File f_m8=new File(percorso+".MES/"+nome+".B08");
            File f_m9=new File(percorso+".MES/"+nome+".B09");
            File f_m10=new File(percorso+".MES/"+nome+".B0A");
            File f_angle=new File(percorso+".MES/"+nome+".C04");
        
            out_rpm=new BufferedOutputStream(new FileOutputStream(f_rpm));
            out_v1=new BufferedOutputStream(new FileOutputStream(f_v1));
            out_v2=new BufferedOutputStream(new FileOutputStream(f_v2));
            out_a1=new BufferedOutputStream(new FileOutputStream(f_a1));
            out_a2=new BufferedOutputStream(new FileOutputStream(f_a2));
            out_a3=new BufferedOutputStream(new FileOutputStream(f_a3));
            out_a4=new BufferedOutputStream(new FileOutputStream(f_a4));
            out_a5=new BufferedOutputStream(new FileOutputStream(f_a5));
            out_a6=new BufferedOutputStream(new FileOutputStream(f_a6));
            out_a7=new BufferedOutputStream(new FileOutputStream(f_a7));
            out_a8=new BufferedOutputStream(new FileOutputStream(f_a8));
            out_e1=new BufferedOutputStream(new FileOutputStream(f_e1));
            out_e2=new BufferedOutputStream(new FileOutputStream(f_e2));
            out_lat=new BufferedOutputStream(new FileOutputStream(f_lat));
            out_lon=new BufferedOutputStream(new FileOutputStream(f_lon));
            out_vel=new BufferedOutputStream(new FileOutputStream(f_vel));
            out_m1=new BufferedOutputStream(new FileOutputStream(f_m1));
            out_m2=new BufferedOutputStream(new FileOutputStream(f_m2));
            out_m3=new BufferedOutputStream(new FileOutputStream(f_m3));
            out_m4=new BufferedOutputStream(new FileOutputStream(f_m4));
            out_m5=new BufferedOutputStream(new FileOutputStream(f_m5));
            out_m6=new BufferedOutputStream(new FileOutputStream(f_m6));
            out_m7=new BufferedOutputStream(new FileOutputStream(f_m7));
            out_m8=new BufferedOutputStream(new FileOutputStream(f_m8));
            out_m9=new BufferedOutputStream(new FileOutputStream(f_m9));
            out_m10=new BufferedOutputStream(new FileOutputStream(f_m10));
            out_angle=new BufferedOutputStream(new FileOutputStream(f_angle));
            // Only the descriptor is text; every other file is raw binary written 4 bytes per
            // record.
            PrintWriter out_ddd = new PrintWriter(new OutputStreamWriter(
                    new FileOutputStream(f_ddd))); 
        
  
            boolean gpsAssente=false;
            //si controlla se il gps è presente
            if(gpss.size()==0)
                gpsAssente=true;
            double primoTempoGps=0;
            double primoTempoValue=0;
            
            if(!(gpsAssente)){
                primoTempoGps=gpss.get(0).getTelemetry_time();
            }
            if((values.size())!=0){
                primoTempoValue=values.get(0).getTelemetryTime();
            }
            //questi valori mi servono per capire il ritardo del gps
            int campioniGPSAssenti=0;
            int campioniEliminare=0;
            // Delay of the first GPS fix after the first value sample, truncated to an int; a GPS
            // fix that starts earlier gives 0. For a first value time of 1200 and a first GPS time
            // of 1234 the delay is 34, so campioniEliminare becomes 4 and campioniGPSAssenti 3.
            int ritardoGPS=(int)(primoTempoGps-primoTempoValue);
            if(ritardoGPS<0){
                ritardoGPS=0;
            }
            //EliminareCampioni sarà il numero rimanente di campioni che
            //bisogna eliminare al primo inizio di registrazione
            //mentre campioniGPSAssenti mi permette di sapere di quanto dovrà
            //partire il contatore di GPS
            campioniEliminare=ritardoGPS%10;
            // The split treats one GPS step as ten value time units: whole steps of delay become
            // repeated first GPS fixes, and the remainder becomes dropped leading value samples.
            campioniGPSAssenti=ritardoGPS/10;
            
            System.out.println("Campioni da eliminare="+campioniEliminare+" campioni GPS assenti="+campioniGPSAssenti);
            //percentuale sarà usato per mostrare la barra avanzamento
            int percentuale=0;
            //tempo è una variabile usata per tenere in memoria l'ultimo tempo del valuedata
            double tempo=0;
            //tempoGPS è una variabile usata per tenere in memoria l'ultimo tempo del GPSdata
            double tempoGPS=0;
            //questi valori mi servono per salvarmi i campioni saltati
            int saltati=0;
            int campioniIniziali=0;
            
            DanasValueData datoOld=null;//Permette di memorizzare il precedente campione di valueData
            DanasGPSData gpsOld=null;//Permette di memorizzare il precedente campione di GPSdata
            // Reset for each session so repeated multiplexed values never carry over from the
            // previous session's last samples.
            multiOld=new double[10];
            for(int i=0;i<10;i++){
                multiOld[i]=0;
            }
            //ciclo nel quale scrivo su file tutti i valori di valueData;
            if((values.size())!=0)
                datoOld=values.get(0);
            for(int i=0;i<values.size();i++){
                //questa parte controlla se un campione della telemetria è saltato
                //e in tal caso ripete il campione precedente
                campioniIniziali++;
                // Every value sample is counted in campioniIniziali, and the first
                // campioniEliminare are dropped, except when the session has no GPS, where nothing
                // is dropped.
                if(gpsAssente||campioniIniziali>campioniEliminare){
                    // The first written sample never triggers filling; later ones do, also in a
                    // session whose first time is 0.
                    if((values.get(i).getTelemetryTime()) >tempo+1 && campioniIniziali>campioniEliminare+1){
                        // Gap filling repeats datoOld once per missing time unit. Its multiplexed
                        // index comes from analog 9 divided by 65535, and each repeat advances it
                        // by one modulo 10, so repeats are spread across the B files, each
                        // carrying that channel's last value from multiOld.
                        int indiceProvvisorio=(int)(datoOld.getAnalogs(9)/65535);
                        indiceProvvisorio=(indiceProvvisorio+1)%10;
                        // With the previous time 100 and the current time 104, the loop repeats at
                        // 101, 102 and 103, three records, and saltati grows by 104 - 100 - 1 = 3.
                        // If datoOld had index 2, the repeats go to indexes 3, 4 and 5.
                        for(double tempoAttuale=tempo+1;tempoAttuale<values.get(i).getTelemetryTime();tempoAttuale++){
                            riempiFiles(datoOld, session, false,indiceProvvisorio);
                            indiceProvvisorio=(indiceProvvisorio+1)%10;
                        }
                        saltati+=(int)values.get(i).getTelemetryTime()-(int)tempo-1;

                    }

                    //riempio i files
                    tempo=values.get(i).getTelemetryTime();
                    datoOld=values.get(i);
                    // Real samples pass nuovo true, so riempiFiles takes the multiplexed index
                    // from the sample and stores its value in multiOld for later repeats.
                    riempiFiles(values.get(i), session, true,0);
                    puntiScritti++;
                    // The percentage is truncated: 50 of 200 points give 25, and 51 give 25 too,
                    // so setProgress is skipped until the integer changes.
                    percentuale=(int)(((float)puntiScritti/(float)numeroPunti)*100);
                    if(percentuale!=percentualeAttuale)
                            parent.setProgress(percentuale);
                    percentualeAttuale=percentuale;
                }

            }
            System.out.println("Valori saltati="+saltati);
            //creo i valori del GPS mancanti (ripetendo il primo campione GPS)
            if(!(gpsAssente)){
                // Pads the start of the GPS files with campioniGPSAssenti copies of the first fix,
                // shifting the real fixes later by the delay computed above. Only latitude,
                // longitude and speed are padded here; the angle file gets no padding and starts
                // with the first real record.
                for (int i = 0; i < campioniGPSAssenti; i++) {
                    byte[] b = float2Bytes((float) gpss.get(0).getLat()/600000f);
                    out_lat.write(b);
                    b = float2Bytes((float) gpss.get(0).getLon()/600000f);
                    out_lon.write(b);
                    b = float2Bytes((float) gpss.get(0).getSpeed()*1.852f);
                    out_vel.write(b);
                }
            }
            saltati=0;
            // Supplies one GPS angle per call to next; it is advanced once per real GPS record, so
            // repeated gap records reuse angoloOld rather than taking an angle.
            DanasGenericDataIterator gdi=new DanasGenericDataIterator(session, DanasDataStructureConstants.ValueType.ANGLE_GPS, true);
            double angolo=0;
            double angoloOld=0;
            //i campioni del GPS hanno il tempo tarato sui centesimi
            for(int i=0;i<gpss.size();i++){
                // A gap is filled only when the new fix is at least 20 centesimi after the
                // previous one, meaning at least one 10-step record is missing. tempoGPS is 0
                // before the first record, so the first fix never triggers filling. From 500 to
                // 530 the loop writes repeats at 510 and 520.
                if((gpss.get(i).getCentesimiGps())>tempoGPS+19&&(tempoGPS!=0)){
                    System.out.println("GPS ora:"+gpss.get(i).getCentesimiGps()+" GPS prima:"+tempoGPS+" tempo telemetria:"+gpss.get(i).getTelemetry_time());
                    for(double tempoAttuale=tempoGPS+10;tempoAttuale<gpss.get(i).getCentesimiGps();tempoAttuale+=10){
                        byte[] b = float2Bytes((float) gpsOld.getLat()/600000f);
                        out_lat.write(b);
                        b = float2Bytes((float) gpsOld.getLon()/600000f);
                        out_lon.write(b);
                        b = float2Bytes((float) gpsOld.getSpeed()*1.852f);
                        out_vel.write(b);

                        b = float2Bytes((float)angoloOld);
                        out_angle.write(b);
                    }
                    // For 500 to 530 this adds 530 - 500 - 10 = 20, which the summary print
                    // divides by 10 to report 2 skipped records.
                    saltati+=(gpss.get(i).getCentesimiGps())-(int)tempoGPS-10;
                }
                byte[] b = float2Bytes((float) gpss.get(i).getLat()/600000f);
                out_lat.write(b);
                b = float2Bytes((float) gpss.get(i).getLon()/600000f);
                out_lon.write(b);
                b = float2Bytes((float) gpss.get(i).getSpeed()*1.852f);
                out_vel.write(b);

                angolo=gdi.next();
                b = float2Bytes((float)angolo);
                out_angle.write(b);
                gpsOld=gpss.get(i);
                tempoGPS=gpsOld.getCentesimiGps();
                angoloOld=angolo;
                puntiScritti++;
                percentuale=(int)(((float)puntiScritti/(float)numeroPunti)*100);
                if(percentuale!=percentualeAttuale)
                        parent.setProgress(percentuale);
                percentualeAttuale=percentuale;
            }
            System.out.println("GPS saltati="+saltati/10);
            // The descriptor is written before the streams are closed; closing flushes each
            // BufferedOutputStream, so data still in a buffer reaches its file only here.
            creaDdd(out_ddd, session);
            out_rpm.close();
            out_v1.close();
            out_v2.close();
            out_a1.close();
            out_a2.close();
            out_a3.close();
            out_a4.close();
            out_a5.close();
            out_a6.close();
            out_a7.close();
            out_a8.close();
            out_e1.close();
            out_e2.close();
            
            out_ddd.close();
            out_lat.close();
            out_lon.close();
            out_vel.close();
            
            out_m1.close();
            out_m2.close();
            out_m3.close();
            out_m4.close();
            out_m5.close();
            out_m6.close();
            out_m7.close();
            out_m8.close();
            out_m9.close();
            out_m10.close();
            
            out_angle.close();
		
        } catch (IOException ex) {
            // A failure while opening or writing any file skips the rest of this session,
            // including the descriptor; export continues with the next selected session and
            // reports the error at the end.
            ex.printStackTrace();
            erroreScrittura=true;
        }
    }
    
    /**
     * Writes one value sample as one 4-byte record to each of the thirteen A files and to one B
     * file. Each channel is converted by MeasuresUtil.GenericDataConverter with its ValueType and
     * the session before being cast to float. With nuovo false the sample is a repeat during gap
     * filling, and the B record comes from multiOld at indiceFinto instead of from the sample.
     */
    public void riempiFiles(DanasValueData value, DanasSession session, boolean nuovo, int indiceFinto){
        try{
                byte[] b = float2Bytes((float)MeasuresUtil.GenericDataConverter(value.getRPM(), DanasDataStructureConstants.ValueType.RPM, session));

                out_rpm.write(b);
                
                b = float2Bytes((float)MeasuresUtil.GenericDataConverter(value.getSpeed1(), DanasDataStructureConstants.ValueType.SPEED1, session));
                out_v1.write(b);
                
                b = float2Bytes((float)MeasuresUtil.GenericDataConverter(value.getSpeed2(), DanasDataStructureConstants.ValueType.SPEED2, session));
                out_v2.write(b);
                
                b = float2Bytes((float)MeasuresUtil.GenericDataConverter(value.getAnalogs(1), DanasDataStructureConstants.ValueType.ANALOG1, session));
                out_a1.write(b);
                
                b = float2Bytes((float)MeasuresUtil.GenericDataConverter(value.getAnalogs(2), DanasDataStructureConstants.ValueType.ANALOG2, session));
                out_a2.write(b);
                
                b = float2Bytes((float)MeasuresUtil.GenericDataConverter(value.getAnalogs(3), DanasDataStructureConstants.ValueType.ANALOG3, session));
                out_a3.write(b);
                
                b = float2Bytes((float)MeasuresUtil.GenericDataConverter(value.getAnalogs(4), DanasDataStructureConstants.ValueType.ANALOG4, session));
                out_a4.write(b);
                
                b = float2Bytes((float)MeasuresUtil.GenericDataConverter(value.getAnalogs(5), DanasDataStructureConstants.ValueType.ANALOG5, session));
                out_a5.write(b);
                
                b = float2Bytes((float)MeasuresUtil.GenericDataConverter(value.getAnalogs(6), DanasDataStructureConstants.ValueType.ANALOG6, session));
                out_a6.write(b);
                
                b = float2Bytes((float)MeasuresUtil.GenericDataConverter(value.getAnalogs(7), DanasDataStructureConstants.ValueType.ANALOG7, session));
                out_a7.write(b);
                
                b = float2Bytes((float)MeasuresUtil.GenericDataConverter(value.getAnalogs(8), DanasDataStructureConstants.ValueType.ANALOG8, session));
                out_a8.write(b);

                // Analog 9 is skipped here because it carries the multiplexed channels; analogs 10
                // and 11 go to the two external channel files.
                b = float2Bytes((float)MeasuresUtil.GenericDataConverter(value.getAnalogs(10), DanasDataStructureConstants.ValueType.EXT1, session));
                out_e1.write(b);

                b = float2Bytes((float)MeasuresUtil.GenericDataConverter(value.getAnalogs(11), DanasDataStructureConstants.ValueType.EXT2, session));
                out_e2.write(b);

                double valoreMulti=value.getAnalogs(9);
                // Analog 9 packs a channel index and a raw value as index * 65535 + raw. For
                // 131080 the index is 2 and the raw value 131080 - 131070 = 10, which
                // getValoreCanaleMulti converts for the session's tipoMoto; the record then goes
                // to B03 through out_m3.
                int indice=(int)(valoreMulti/65535);
                valoreMulti-=indice*65535;
                valoreMulti=DanasDataStructure.getInstance().getValoreCanaleMulti(indice, session.getSessionSettings().getTipoMoto() ,valoreMulti);
                // The converted value is computed even for repeats, but only real samples store it
                // in multiOld; a repeat swaps the index for indiceFinto and writes that channel's
                // stored value.
                if(nuovo){
                    b = float2Bytes((float)valoreMulti);
                    multiOld[indice]=valoreMulti;
                }
                else{
                    indice=indiceFinto;
                    b=float2Bytes((float)multiOld[indice]);
                }
                // Index 0 to 9 selects B01 to B0A; any other index writes nothing.
                switch(indice){
                    case 0:out_m1.write(b);
                            break;
                    case 1:out_m2.write(b);
                            break;
                    case 2:out_m3.write(b);
                            break;
                    case 3:out_m4.write(b);
                            break;
                    case 4:out_m5.write(b);
                            break;
                    case 5:out_m6.write(b);
                            break;
                    case 6:out_m7.write(b);
                            break;
                    case 7:out_m8.write(b);
                            break;
                    case 8:out_m9.write(b);
                            break;
                    case 9:out_m10.write(b);
                            break;
                    default:break;
            }
        }
        catch (IOException ex) {
            // A failed write is only flagged, so the caller keeps writing the remaining samples of
            // the session.
            ex.printStackTrace();
            erroreScrittura=true;
        }
    }
    
    /**
     * Writes the descriptor as INI-style sections, one per channel, in the order A01 to A0D, C00
     * to C02, B01 to B0A and C04. The 6= entry of each section names the channel's file extension,
     * which must match the one creaFile2D opens, followed by a running channel number from 1 to
     * 1B. Each string ends in a carriage return, and println adds the platform line separator
     * after it.
     */
    public void creaDdd(PrintWriter out, DanasSession session){
        
            out.println("[300]\r");
            out.println("1=2,6,80,0,4,20,190,0,0,0,\r");
            out.println("2=0,0,0,80000001,7FFFFFFF,0,0,\r");
            out.println("3=0,0,0,3F800000,0,0,3F800000,\r");
            out.println("4=RPM,RPM,,0,\"\",0,,\r");
            out.println("5=0,50,0,0,0,0,\r");
            out.println("6=4,U,2D,A01,,1,\r");
            out.println("7=0,0,0,0,0,\r");
            
            out.println("[301]\r");
            out.println("1=2,6,80,0,4,20,190,0,0,0,\r");
            out.println("2=0,0,0,80000001,7FFFFFFF,0,0,\r");
            out.println("3=0,0,0,3F800000,0,0,3F800000,\r");
            out.println("4=V_Rear,km/h,,0,\"\",0,,\r");
            out.println("5=0,51,0,0,0,0,\r");
            out.println("6=4,U,2D,A02,,2,\r");
            out.println("7=0,0,0,0,0,\r");
            
            out.println("[302]\r");
            out.println("1=2,6,80,0,4,20,190,0,0,0,\r");
            out.println("2=0,0,0,80000001,7FFFFFFF,0,0,\r");
            out.println("3=0,0,0,3F800000,0,0,3F800000,\r");
            out.println("4=V_Front,km/h,,0,\"\",0,,\r");
            out.println("5=0,51,0,0,0,0,\r");
            out.println("6=4,U,2D,A03,,3,\r");
            out.println("7=0,0,0,0,0,\r");
            
            // Sections 303 to 30C cover the ten analog settings: for i = 1 the section is 770 + 1
            // = 771 = 0x303, the file 2563 + 1 = 2564 = 0xA04 and the channel number 4, so analog
            // setting 0 maps to A04 and setting 9 to A0D, the second external channel.
            for(int i=1;i<11;i++){
                String nome=session.getSessionSettings().getAnalogSetting(i-1).getName();
                int numero=770+i;
                int progressivo=3+i;
                int file=2563+i;
                out.println("["+Integer.toHexString(numero).toUpperCase()+"]\r");
                out.println("1=2,6,80,0,4,20,190,0,0,0,\r");
                out.println("2=0,0,0,80000001,7FFFFFFF,0,0,\r");
                out.println("3=0,0,0,3F800000,0,0,3F800000,\r");
                out.println("4="+nome+",,,0,\"\",0,,\r");
                out.println("5=0,51,0,0,0,0,\r");
                out.println("6=4,U,2D,"+Integer.toHexString(file).toUpperCase()+",,"+Integer.toHexString(progressivo).toUpperCase()+",\r");
                out.println("7=0,0,0,0,0,\r");
            }
            
            // Section numbers continue without a gap after 30C, and the three GPS channels take
            // channel numbers E, F and 10.
            out.println("[30D]\r");
            out.println("1=2,6,80,0,28,20,190,0,0,0,\r");
            out.println("2=0,0,0,0,0,0,0,\r");
            out.println("3=1,1,0,3F800000,0,0,3F800000,0,0,\r");
            out.println("4=Latitude,,,0,\"\",0,,\r");
            out.println("5=0,B7,0,0,0,0,\r");
            out.println("6=4,U,2D,C00,,E,\r");
            out.println("7=0,0,0,0,0,\r");
            
            out.println("[30E]\r");
            out.println("1=2,6,80,0,28,20,190,0,0,0,\r");
            out.println("2=0,0,0,0,0,0,0,\r");
            out.println("3=1,1,0,3F800000,0,0,3F800000,0,0,\r");
            out.println("4=Longitude,,,0,\"\",0,,\r");
            out.println("5=0,B7,0,0,0,0,\r");
            out.println("6=4,U,2D,C01,,F,\r");
            out.println("7=0,0,0,0,0,\r");
            
            out.println("[30F]\r");
            out.println("1=2,6,80,0,28,20,190,0,0,0,\r");
            out.println("2=0,0,0,80000001,7FFFFFFF,0,0,\r");
            out.println("3=0,0,0,3F800000,0,0,3F800000,\r");
            out.println("4=V_GPS,km/h,,0,\"\",0,,\r");
            out.println("5=0,51,0,0,0,0,\r");
            out.println("6=4,U,2D,C02,,10,\r");
            out.println("7=0,0,0,0,0,\r");
            
            // Sections 310 to 319 cover the multiplexed channels, named per tipoMoto: i = 1 gives
            // 784 = 0x310, file 2817 = 0xB01 and channel 17 = 0x11, up to i = 10 with 0x319, B0A
            // and 0x1A.
            for(int i=1;i<11;i++){
                String nome=DanasDataStructure.getInstance().getNomeMulti(session.getSessionSettings().getTipoMoto(),i-1);
                int numero=783+i;
                int progressivo=16+i;
                int file=2816+i;
                out.println("["+Integer.toHexString(numero).toUpperCase()+"]\r");
                out.println("1=2,6,80,0,28,20,190,0,0,0,\r");
                out.println("2=0,0,0,80000001,7FFFFFFF,0,0,\r");
                out.println("3=0,0,0,3F800000,0,0,3F800000,\r");
                out.println("4="+nome+",,,0,\"\",0,,\r");
                out.println("5=0,51,0,0,0,0,\r");
                out.println("6=4,U,2D,"+Integer.toHexString(file).toUpperCase()+",,"+Integer.toHexString(progressivo).toUpperCase()+",\r");
                out.println("7=0,0,0,0,0,\r");
            }
            
            // The angle written to C04 closes the list as section 31A with channel number 1B.
            out.println("[31A]\r");
            out.println("1=2,6,80,0,28,20,190,0,0,0,\r");
            out.println("2=0,0,0,80000001,7FFFFFFF,0,0,\r");
            out.println("3=0,0,0,3F800000,0,0,3F800000,\r");
            out.println("4=Banking_GPS,,,0,\"\",0,,\r");
            out.println("5=0,51,0,0,0,0,\r");
            out.println("6=4,U,2D,C04,,1B,\r");
            out.println("7=0,0,0,0,0,\r");
            
            
    }
    
    
    
    // utility methods: little-endian float bytes and hex formatting
    public static byte[] float2Bytes(float value)
    {
        // Takes the raw IEEE 754 bits and emits the lowest byte first: 1.0f has bits 0x3F800000
        // and becomes 00 00 80 3F.
        int bits = Float.floatToIntBits(value);
        byte[] bytes = new byte[4];
        bytes[0] = (byte) (bits & 0xff);
        bytes[1] = (byte) ((bits >> 8) & 0xff);
        bytes[2] = (byte) ((bits >> 16) & 0xff);
        bytes[3] = (byte) ((bits >> 24) & 0xff);
        return bytes;
    }

    public static String hex (int n)
    {
        // Left-pads the lowercase hex digits to eight: 255 gives 0x000000ff. Negative numbers
        // already have eight digits, so -1 gives 0xffffffff.
        return String.format("0x%8s", Integer.toHexString(n)).replace(' ', '0');
    }
    
	// Interface functions
	@Override
	public String getAuthor(){ return "Example Telemetry";}
	@Override
	public String getName(){ return "2D Datalogger files"; }
	@Override
	public String getDescription(){ return Language.string("Write selected session in files to be parsed by 2D analysis software</b>."); }
	@Override
	public String getVersion(){ return "0.1b"; }
	/**
	 * Builds the panel once and caches it in a static field, so every Export2D instance returns
	 * the same panel. The panel holds the icon loaded from /pix/2D_icon.png on the classpath,
	 * centered in a white cell with 5-pixel insets that fills the panel.
	 */
	@Override
	public JPanel getPanel(){
	  if ( panel == null ) {
			panel = new JPanel(new GridBagLayout());
			panel.setBackground(Color.WHITE);
			JLabel label = new JLabel();
			label.setHorizontalAlignment(SwingConstants.CENTER);
			ImageIcon logo = new ImageIcon(getClass().getResource("/pix/2D_icon.png"));
			label.setIcon(logo);
			GridBagConstraints gc = new GridBagConstraints();
			gc.gridx = 0;
			gc.gridy = 0;
			gc.fill = GridBagConstraints.BOTH;
			gc.weightx = 1;
			gc.weighty = 1;
			gc.insets = new Insets( 5, 5, 5, 5 );
			panel.add( label, gc );
		}
		return panel;
	}
}
