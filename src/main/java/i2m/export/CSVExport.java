/*
 * Exports loaded telemetry to a semicolon-separated file, one row per sample time, as an export
 * module driven by a dialog. getPanel builds one check box per exportable column, and each box's
 * position in the list is the bit it sets in mode. export reads that mask and the force-fill box,
 * asks for the target file, writes a header, then walks sessions or laps. For each one, saveData
 * merges GPS and value samples by telemetry time, and the two write overloads look up the nearest
 * sample of the other kind before writep formats the row. The writer, mode, force flag, row
 * counter and last written time are fields shared by these steps, so getPanel must run before
 * export.
 */
package i2m.export;

import i2m.DataStructure.danasDataStructure.DanasDataStructure;
import i2m.DataStructure.danasDataStructure.DanasDataStructureConstants.BoundLap;
import i2m.DataStructure.danasDataStructure.DanasDataStructureConstants.ValueType;
import i2m.DataStructure.danasDataStructure.DanasGPSData;
import i2m.DataStructure.danasDataStructure.DanasLap;
import i2m.DataStructure.danasDataStructure.DanasSession;
import i2m.DataStructure.danasDataStructure.DanasValueData;
import i2m.DataStructure.danasUtils.MeasuresUtil;
import i2m.Language;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.ToolTipManager;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Instance fields carry the state of the current export from export down to writep, so the write
 * methods only make sense while export is running.
 */
public class CSVExport implements DanasExportModule{
    /**
     * Built once by getPanel and kept, so the check boxes and their selection persist between
     * calls.
     */
    private JPanel panel;
    /**
     * Next free grid row used by addCheckBox; reset to 0 before each titled subpanel is filled.
     */
    private int panel_y;
    /**
     * Created in getPanel and selected by default; export copies its state into force.
     */
    private JCheckBox forceBox;

    private ArrayList<JCheckBox> checkBoxes; //è la lista di tutte le Check Box, nello stesso ordine dei bit di mode


    /*
     * Bit dei valori esportabili
     * */

    private long NONE = 0;
    /**
     * Each constant is the bit set by the check box at the same list position in getPanel. For
     * example, GPS_SPEED is 2 because "GPS Speed" is the second box (index 1, 2^1), so reordering
     * either side changes which column a box turns on.
     */
    private long GPS_COORDS = 1; //2^0
    private long GPS_SPEED = 2; //2^1
    private long RPM = 4; //2^2
    private long VEL1 = 8; //2^3
    private long VEL2 = 16;//2^4
    private long ANALOG1 = 32; //2^5
    private long ANALOG2 = 64; //2^6
    private long ANALOG3 = 128; //2^7
    private long ANALOG4 = 256; //2^8
    private long ANALOG5 = 512; //2^9
    private long ANALOG6 = 1024; //2^10
    private long ANALOG7 = 2048; //2^11
    private long ANALOG8 = 4096; //2^12
    /**
     * From here on the bits come from Math.pow cast to long; 2^13 is 8192, exact in a double, so
     * the cast loses nothing.
     */
    private long MULTI1 = (long) (Math.pow(2, 13));
    private long MULTI2 = (long) (Math.pow(2, 14));
    private long MULTI3 = (long) (Math.pow(2, 15));
    private long MULTI4 = (long) (Math.pow(2, 16));
    private long MULTI5 = (long) (Math.pow(2, 17));
    private long MULTI6 = (long) (Math.pow(2, 18));
    private long MULTI7 = (long) (Math.pow(2, 19));
    private long MULTI8 = (long) (Math.pow(2, 20));
    private long MULTI9 = (long) (Math.pow(2, 21));
    private long MULTI10 = (long) (Math.pow(2, 22));
    private long SIM1 = (long) (Math.pow(2, 23));
    private long SIM2 = (long) (Math.pow(2, 24));
    /**
     * The last seven boxes in getPanel map to bits 25 to 31 in this order: GEARS, ANGLE, ACCLAT,
     * EXT1, EXT2, ALTITUDINE, SLIP. The header and the rows place these columns in a different
     * order.
     */
    private long GEARS = (long) (Math.pow(2, 25));
    private long ANGLE = (long) (Math.pow(2, 26));
    private long ACCLAT = (long) (Math.pow(2, 27));    
    private long EXT1 = (long) (Math.pow(2, 28));
    private long EXT2 = (long) (Math.pow(2, 29));
    private long ALTITUDINE = (long) (Math.pow(2, 30));
    /**
     * SLIP is bit 31, the highest of the 32 boxes; because mode is a long, 2^31 stays a positive
     * value instead of landing on the sign bit as it would in an int.
     */
    private long SLIP = (long) (Math.pow(2,31));
    
       
    /**
     * Relative time of the last row written; it is static, so it is shared by every instance.
     * writep skips a row whose time equals it, and initCSVFile resets it to -1.0 so a new export
     * does not compare against the previous export's last row.
     */
    private static double last_ttime = -1.0;
    private static boolean stampatoGps = false;
        
    /**
     * Bit mask of the selected columns, rebuilt by checkMode at the start of each export; NONE (0)
     * makes export stop with an error.
     */
    private long mode = NONE;
    /**
     * When true, the write overloads fetch the nearest sample of the other kind so every selected
     * column is filled. When false, the other kind's columns hold only separators.
     */
    private boolean force = false;
    /**
     * When set, unselected sessions (and, for laps, unselected laps) are skipped both in the
     * progress total and in the walk.
     */
    private boolean only_selected_stuff = false;
    /**
     * Opened by initCSVFile, written by createCSVHeader and writep, and closed at the end of
     * export.
     */
    private BufferedWriter writer = null;
    /**
     * Owner dialog for message boxes and for the progress bar fed by writep.
     */
    private DanasExportDialog parent = null;
    /**
     * Count of rows actually written in this export, passed to parent.setProgress; a row dropped
     * for a repeated time does not advance it.
     */
    private int pc = 0;
    
    
    /**
     * Returns -1 when nothing is selected, no session is loaded or no file was opened; otherwise
     * returns the result of the chosen walk. data_mode 1 exports lap by lap and 0 session by
     * session. Any other value shows an error and returns -1 after the header has already been
     * written. checkMode and forceBox need getPanel to have run first.
     */
    @Override
    public int export(DanasExportDialog parent, int data_mode, boolean only_selected_stuff) {
    	System.out.println("MULTI1="+MULTI1);
        this.only_selected_stuff = only_selected_stuff;
        this.parent = parent;
        // A snapshot of the boxes taken now, so later clicks in the panel do not change this
        // export's columns.
        mode = checkMode();
        force = forceBox.isSelected();
        pc = 0;
        this.parent = parent;

        System.out.println("Entro nella classe");
        if (mode == NONE) {
            JOptionPane.showMessageDialog(parent.getDialog(), Language.string("Please select at least a value to export"), Language.string("ATTENZIONE"), JOptionPane.ERROR_MESSAGE);
            return-1;
        }
        else if (DanasDataStructure.getInstance().getNSessions() == 0) {
            JOptionPane.showMessageDialog(parent.getDialog(), Language.string("No sessions loaded!"), Language.string("ATTENZIONE"), JOptionPane.ERROR_MESSAGE);
            return-1;
        }

        // A failure thrown inside initCSVFile is shown here; a cancelled or declined dialog
        // returns null instead and is caught by the null check below.
        try {
        	System.out.println("inizializzo CSV");
            writer = initCSVFile();
            System.out.println("inizializzato CSV");

        } catch (Exception e) {
            JOptionPane.showMessageDialog(parent.getDialog(), e.getMessage(), "Error opening file", JOptionPane.ERROR_MESSAGE);
        }
        if (writer == null) {
        	System.out.println("writer=null");
            return-1;
        }
        System.out.println("creo header");
        // Written before any data row, in the same column order that writep appends fields.
        createCSVHeader();
        System.out.println("header creato");
        int res = -1;
        // Progress maximum for laps is the sum, over the counted laps, of the larger of their GPS
        // and value counts.
        if (data_mode == 1) {
            this.parent.initProgress(calculateLapsMax());
            res = exportLaps();
            this.parent.closeProgress();
        }
        else if (data_mode == 0) {
        	System.out.println("calcolo sessioni max");
            this.parent.initProgress(calculateSessionsMax());
            System.out.println("calcolate sessioni max");
            res = exportSessions();
            System.out.println("esportati");
            this.parent.closeProgress();
        }
        else JOptionPane.showMessageDialog(parent.getDialog(), "Unsupported data mode: " + data_mode,
                "Unable to export", JOptionPane.ERROR_MESSAGE);
        // Closing flushes any buffered text. It runs for every data_mode once a writer was opened,
        // including the unsupported one.
        try {
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Sums, over each lap that passes the selection filters, the larger of its GPS and value
     * sample counts. For example, a lap with 300 GPS and 1200 value samples adds 1200. Sessions
     * are numbered from 1 to getNSessions inclusive.
     */
    private int calculateLapsMax() {
        int tot = 0;
        for (int en = 1; en <= DanasDataStructure.getInstance().getNSessions(); en++) {
            DanasSession session = DanasDataStructure.getInstance().getSession(en);
            if (only_selected_stuff) {
                if (!session.isSelected()) continue;
            }
            Iterator<?> laps = session.getLaps().iterator();
            while (laps.hasNext()) {
                int gpsn = 0, valn = 0;
                DanasLap lap = (DanasLap)laps.next();
                // With only_selected_stuff, both the session and the lap must be selected for the
                // lap to count.
                if (only_selected_stuff)
                    if (!lap.getSelected())
                        continue;
                gpsn = lap.getAllGPSData().size();
                valn = lap.getAllValueData().size();
                tot += Math.max(gpsn, valn);
            }
        }
        return tot;
    }

    /**
     * Same sum as calculateLapsMax but per whole session. For example, sessions with (300 GPS,
     * 1200 values) and (500, 400) give 1200 + 500 = 1700.
     */
    private int calculateSessionsMax() {
        int tot = 0;
        for (int en = 1; en <= DanasDataStructure.getInstance().getNSessions(); en++) {
            DanasSession session = DanasDataStructure.getInstance().getSession(en);
            if (only_selected_stuff) {
                if (!session.isSelected()) continue;
            }
            int gpsn = 0, valn = 0;
            gpsn = session.getAllGpsData().size();
            valn = session.getAllValueData().size();
            tot += Math.max(gpsn, valn);
        }
        return tot;
    }

    /**
     * Asks for the target file and opens it for writing. Returns null if the dialog is not
     * approved or if the overwrite prompt is not answered YES. Only YES in that prompt lets
     * the file be opened and its contents replaced.
     */
    private BufferedWriter initCSVFile() {
    	System.out.println("entro nell'init");
        BufferedWriter writer = null;
        // Reset here so the duplicate-time check in writep starts fresh for each file.
        last_ttime = -1.0;
        int ch = 1;
        File f = null;

        JFileChooser fileChooser = new JFileChooser();
        // The filter only narrows what the chooser lists; the extension itself is enforced below.
        fileChooser.setFileFilter(new FileNameExtensionFilter("","csv"));
        int res = fileChooser.showSaveDialog(parent.getDialog());
        if (res == JFileChooser.APPROVE_OPTION) {
        	System.out.println("scelto ok");
            f = fileChooser.getSelectedFile();
            if (f == null) return null;
            String fname = f.getName();
            // A name without .csv gets the extension appended to its canonical path, so "run1" in
            // the chosen folder becomes "run1.csv" there. If the canonical path cannot be
            // resolved, the name is kept as chosen.
            if (!fname.endsWith(".csv")) {
                try {
                    f = new File(f.getCanonicalPath() + ".csv");
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }
            }
            // The existence check uses the name after the extension was added, so it matches the
            // file that will actually be written.
            if (f.exists()) {
                ch = JOptionPane.showConfirmDialog(parent,Language.string("Sovrascrivere il file esistente?") , Language.string("ATTENZIONE"), 
                		JOptionPane.YES_NO_CANCEL_OPTION);
                if (ch != JOptionPane.YES_OPTION) return null;
            }
        }
        // Reached with f still null when the chooser was cancelled or closed without approval.
        if (f == null) return null;
        try {
            // FileWriter replaces an existing file's contents, which is why the overwrite prompt
            // must come first. If opening fails, the message is shown and null is returned.
            writer = new BufferedWriter(new FileWriter(f));
        } catch (IOException ioe) {
            JOptionPane.showMessageDialog(parent, ioe.getMessage(), "Error opening file to write", JOptionPane.ERROR_MESSAGE);
        }
        return writer;
    }

    /**
     * Builds the first line: Telemetry Time, then the GPS-side columns, then the value-side
     * columns, each followed by ';'. The order must stay the same as in writep, which appends its
     * fields in this sequence, or values land under the wrong heading.
     */
    private void createCSVHeader() {
        String head = "Telemetry Time;";
        // Coordinates take two columns, longitude before latitude, matching the two fields writep
        // appends.
        if (GPS_COORDS == (mode & GPS_COORDS)) {
            head += "GPS Longitude;";
            head += "GPS Latitude;";
        }
        if (GPS_SPEED == (mode & GPS_SPEED)) {
            head += "GPS Speed (kph);";
        }
        if (ANGLE == (mode & ANGLE)) {
            head += "ANGLE ;";
        }
        if (ACCLAT == (mode & ACCLAT)) {
            head += "ACCLAT ;";
        }
        if (ALTITUDINE == (mode & ALTITUDINE)) {
            head += "ALTITUDINE ;";
        }
        if (RPM == (mode & RPM)) {
            head += "RPM;";
        }
        if (VEL1 == (mode & VEL1)) {
            head += "Vel1 (kph);";
        }
        if (VEL2 == (mode & VEL2)) {
            head += "Vel2 (kph);";
        }
        // Analog headings take the channel name from the default session's settings, index 0 for
        // ANALOG1 through 7 for ANALOG8, followed by the fixed tag in brackets.
        if (ANALOG1 == (mode & ANALOG1)) {
            head += DanasDataStructure.getInstance().getDefaultSession().getSessionSettings().
            getAnalogSetting(0).getName() + " (ANALOG1);";
        }
        if (ANALOG2 == (mode & ANALOG2)) {
            head += DanasDataStructure.getInstance().getDefaultSession().getSessionSettings().
            getAnalogSetting(1).getName() + " (ANALOG2);";
        }
        if (ANALOG3 == (mode & ANALOG3)) {
            head += DanasDataStructure.getInstance().getDefaultSession().getSessionSettings().
            getAnalogSetting(2).getName() + " (ANALOG3);";
        }
        if (ANALOG4 == (mode & ANALOG4)) {
            head += DanasDataStructure.getInstance().getDefaultSession().getSessionSettings().
            getAnalogSetting(3).getName() + " (ANALOG4);";
        }
        if (ANALOG5 == (mode & ANALOG5)) {
            head += DanasDataStructure.getInstance().getDefaultSession().getSessionSettings().
            getAnalogSetting(4).getName() + " (ANALOG5);";
        }
        if (ANALOG6 == (mode & ANALOG6)) {
            head += DanasDataStructure.getInstance().getDefaultSession().getSessionSettings().
            getAnalogSetting(5).getName() + " (ANALOG6);";
        }
        if (ANALOG7 == (mode & ANALOG7)) {
            head += DanasDataStructure.getInstance().getDefaultSession().getSessionSettings().
            getAnalogSetting(6).getName() + " (ANALOG7);";
        }
        if (ANALOG8 == (mode & ANALOG8)) {
            head += DanasDataStructure.getInstance().getDefaultSession().getSessionSettings().
            getAnalogSetting(7).getName() + " (ANALOG8);";
        }
        // Multi headings use getNomeMulti with index 0 to 9 for MULTI1 to MULTI10; the two math
        // headings follow from getMath1Name and getMath2Name.
        if (MULTI1 == (mode & MULTI1)) {
            head += DanasDataStructure.getInstance().getNomeMulti(0) + " (MULTI1);";
        }
        if (MULTI2 == (mode & MULTI2)) {
            head += DanasDataStructure.getInstance().getNomeMulti(1) + " (MULTI2);";
        }
        if (MULTI3 == (mode & MULTI3)) {
            head += DanasDataStructure.getInstance().getNomeMulti(2) + " (MULTI3);";
        }
        if (MULTI4 == (mode & MULTI4)) {
            head += DanasDataStructure.getInstance().getNomeMulti(3) + " (MULTI4);";
        }
        if (MULTI5 == (mode & MULTI5)) {
            head += DanasDataStructure.getInstance().getNomeMulti(4) + " (MULTI5);";
        }
        if (MULTI6 == (mode & MULTI6)) {
            head += DanasDataStructure.getInstance().getNomeMulti(5) + " (MULTI6);";
        }
        if (MULTI7 == (mode & MULTI7)) {
            head += DanasDataStructure.getInstance().getNomeMulti(6) + " (MULTI7);";
        }
        if (MULTI8 == (mode & MULTI8)) {
            head += DanasDataStructure.getInstance().getNomeMulti(7) + " (MULTI8);";
        }
        if (MULTI9 == (mode & MULTI9)) {
            head += DanasDataStructure.getInstance().getNomeMulti(8) + " (MULTI9);";
        }
        if (MULTI10 == (mode & MULTI10)) {
            head += DanasDataStructure.getInstance().getNomeMulti(9) + " (MULTI10);";
        }
        if (SIM1 == (mode & SIM1)) {
            head += DanasDataStructure.getInstance().getMath1Name() + " (SIM1);";
        }
        if (SIM2 == (mode & SIM2)) {
            head += DanasDataStructure.getInstance().getMath2Name() + " (SIM2);";
        }
        if (GEARS == (mode & GEARS)) {
            head += "GEAR ;";
        }
        if (EXT1 == (mode & EXT1)) {
            head += "EXT1 ;";
        }
        if (EXT2 == (mode & EXT2)) {
            head += "EXT2 ;";
        }
        if (SLIP == (mode & SLIP)) {
            head += "SLIP ;";
        }
        // The line is written once, after all columns were added; an IOException is only printed
        // and the export continues.
        try {
            writer.write(head + "\n");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes each lap of every session in session order; only the lap's own selection flag is
     * checked here. Lap samples are still timed against the session's first value sample and
     * looked up in the session's data, so a lap's rows carry session-relative times. Always
     * returns 0.
     */
    private int exportLaps() {
        for (int en = 1; en <= DanasDataStructure.getInstance().getNSessions(); en++) {
            DanasSession session = DanasDataStructure.getInstance().getSession(en);
            Iterator<?> it = session.getLaps().iterator();
            while (it.hasNext()) {
                DanasLap lap = (DanasLap)it.next();
                if (only_selected_stuff)
                    if (!lap.getSelected())
                        continue;
                Collection<DanasGPSData> gpss = lap.getAllGPSData();
                Collection<DanasValueData> values = lap.getAllValueData();
                saveData(gpss, values, session);
            }
        }
        return 0;
    }

    /**
     * Merges the two sample streams into rows in telemetry-time order, taking the value sample
     * when its time is at or before the current GPS sample. The order of the output follows the
     * order each collection's iterator returns. An empty stream gets a fresh placeholder that is
     * never written, because its counter starts at 0.
     */
    private void saveData(Collection<DanasGPSData> gpss, Collection<DanasValueData> values, DanasSession session) {
        DanasValueData value = null;
        if (values.size() != 0) {
            value = (DanasValueData)values.toArray()[0];
        } else {
            value = new DanasValueData();
        }
        DanasGPSData gps = null;
        if (gpss.size() != 0) {
            gps = (DanasGPSData)gpss.toArray()[0];
        } else {
            gps = new DanasGPSData();
        }

        // size is the total sample count, and each iteration writes exactly one sample, e.g. 3
        // values and 2 GPS points give 5 iterations.
        int size = gpss.size() + values.size();
        Iterator<DanasValueData> vit = values.iterator();
        Iterator<DanasGPSData> git = gpss.iterator();
        System.out.println("iteratori fatti");
        // value and gps already hold the first samples; nv and ng count the samples still to
        // write, so the last sample of each kind is written too.
        if (vit.hasNext()) vit.next();
        if (git.hasNext()) git.next();
        int nv = values.size(), ng = gpss.size();
        int last_value_idx = 0;
        int last_gps_idx = 0;
        for( int i = 0; i < size; i++) {
            // Example: values at 0.0, 0.2, 0.4 and GPS at 0.1, 0.4 are written as V0.0, G0.1,
            // V0.2, V0.4, G0.4, because ties go to the value sample. writep then drops G0.4 since
            // its time repeats the row before. When ng is 0, every remaining iteration takes the
            // value branch.
            if ((nv > 0 && value.getTelemetryTime() <= gps.getTelemetry_time()) || ng == 0) {
                // The returned index is stored, but the next write replaces its argument with a
                // fresh lookup, so nothing carries between iterations.
                last_gps_idx = write(value, session, last_gps_idx);
                // Advancing only while samples remain keeps vit.next() from running past the end.
                // After the last sample, value still points at it, but nv is 0, so it is not
                // chosen again.
                if (--nv > 0) value = vit.next();
            } else {
                last_value_idx = write(gps, session, last_value_idx);
                if (--ng > 0) gps = git.next();
            }
        }
    }

    /**
     * Writes every session that passes the selection filter, one merged stream per session, into
     * the same file. Always returns 0.
     */
    private int exportSessions() {
        for (int en = 1; en <= DanasDataStructure.getInstance().getNSessions(); en++) {
            DanasSession session = DanasDataStructure.getInstance().getSession(en);
            if (!session.isSelected() && only_selected_stuff) continue;
            List<DanasGPSData> gpss = session.getAllGpsData();
            List<DanasValueData> values = session.getAllValueData();
            saveData(gpss, values, session);
        }
        return 0;
    }

    /**
     * Formats and writes one row: the time, then the GPS fields (or just their separators when gps
     * is null), then the value fields (or their separators when value is null). This way the
     * column count matches the header either way. A row whose time equals the previous row's time
     * is dropped before anything is written.
     */
    private void writep(double ttime, DanasGPSData gps, DanasValueData value, DanasSession session, int index) {
        // Exact double comparison, so two samples with the same relative time produce a single
        // row, the first one written.
        if (ttime == last_ttime) return;
        last_ttime = ttime;
        // ttime already arrives relative to the session's first value sample, e.g. 1205.5 - 1200.0
        // gives 5.5.
        StringBuffer sb = new StringBuffer(Double.toString(ttime));
        sb.append(';');

        if (gps != null) {
            if (GPS_COORDS == (mode & GPS_COORDS)) {
                // Raw coordinates are divided by 600000.0 before writing, longitude first as in
                // the header.
                sb.append(gps.getLon()/600000.0);
                sb.append(';');
                sb.append(gps.getLat()/600000.0);
                sb.append(';');
            }
            if (GPS_SPEED == (mode & GPS_SPEED)) {
                // Readings go through MeasuresUtil.GenericDataConverter with their ValueType and
                // the session's ID, so the file holds the converter's output rather than the
                // stored number.
                sb.append(MeasuresUtil.GenericDataConverter(gps.getSpeed(),ValueType.VEL_GPS, session.getSessionID()));
                sb.append(';');
            }
            if (ANGLE == (mode & ANGLE)) {
                sb.append(gps.getAngle());
                sb.append(';');
            }
            if (ACCLAT == (mode & ACCLAT)) {
                sb.append(gps.getAccLat());
                sb.append(';');
            }
            if (ALTITUDINE == (mode & ALTITUDINE)) {
                sb.append(gps.getAltitudine());
                sb.append(';');
            }

        } else {
            if (GPS_COORDS == (mode & GPS_COORDS)) {
                // Two separators for the two coordinate columns.
                sb.append(";;");
            }
            if (GPS_SPEED == (mode & GPS_SPEED)) {
                sb.append(';');
            }
            if (ANGLE== (mode & ANGLE)) {
                sb.append(';');
            }
            if (ACCLAT == (mode & ACCLAT)) {
                sb.append(';');
            }
            if (ALTITUDINE == (mode & ALTITUDINE)) {
                sb.append(';');
            }
        }
        if (value != null) {
            if (RPM == (mode & RPM)) {
                sb.append(MeasuresUtil.GenericDataConverter(value.getRPM(),ValueType.RPM, session.getSessionID()));
                sb.append(';');
            }
            if (VEL1 == (mode & VEL1)) {
                sb.append(MeasuresUtil.GenericDataConverter(value.getSpeed1(),ValueType.SPEED1, session.getSessionID()));
                sb.append(';');
            }
            if (VEL2 == (mode & VEL2)) {
                sb.append(MeasuresUtil.GenericDataConverter(value.getSpeed2(),ValueType.SPEED2, session.getSessionID()));
                sb.append(';');
            }
            if (ANALOG1 == (mode & ANALOG1)) {
                // getAnalogs is read with channels 1 to 8 here for ANALOG1 to ANALOG8, while the
                // header used setting indexes 0 to 7.
                sb.append(MeasuresUtil.GenericDataConverter(value.getAnalogs(1),ValueType.ANALOG1, session.getSessionID()));
                sb.append(';');
            }
            if (ANALOG2 == (mode & ANALOG2)) {
                sb.append(MeasuresUtil.GenericDataConverter(value.getAnalogs(2),ValueType.ANALOG2, session.getSessionID()));
                sb.append(';');
            }
            if (ANALOG3 == (mode & ANALOG3)) {
                sb.append(MeasuresUtil.GenericDataConverter(value.getAnalogs(3),ValueType.ANALOG3, session.getSessionID()));
                sb.append(';');
            }
            if (ANALOG4 == (mode & ANALOG4)) {
                sb.append(MeasuresUtil.GenericDataConverter(value.getAnalogs(4),ValueType.ANALOG4, session.getSessionID()));
                sb.append(';');
            }
            if (ANALOG5 == (mode & ANALOG5)) {
                sb.append(MeasuresUtil.GenericDataConverter(value.getAnalogs(5),ValueType.ANALOG5, session.getSessionID()));
                sb.append(';');
            }
            if (ANALOG6 == (mode & ANALOG6)) {
                sb.append(MeasuresUtil.GenericDataConverter(value.getAnalogs(6),ValueType.ANALOG6, session.getSessionID()));
                sb.append(';');
            }
            if (ANALOG7 == (mode & ANALOG7)) {
                sb.append(MeasuresUtil.GenericDataConverter(value.getAnalogs(7),ValueType.ANALOG7, session.getSessionID()));
                sb.append(';');
            }
            if (ANALOG8 == (mode & ANALOG8)) {
                sb.append(MeasuresUtil.GenericDataConverter(value.getAnalogs(8),ValueType.ANALOG8, session.getSessionID()));
                sb.append(';');
            }
            if (MULTI1 == (mode & MULTI1)) {
            	// Multi and math columns are read from the session at index, the nearest value
            	// sample's index passed in by the write overloads, not from value itself; they
            	// appear only in rows where value is non-null.
            	sb.append(session.getDato(ValueType.MULTI, index));
                sb.append(';');
            }
            if (MULTI2 == (mode & MULTI2)) {
                sb.append(session.getDato(ValueType.MULTI2, index));
                sb.append(';');
            }
            if (MULTI3 == (mode & MULTI3)) {
                sb.append(session.getDato(ValueType.MULTI3, index));
                sb.append(';');
            }
            if (MULTI4 == (mode & MULTI4)) {
                sb.append(session.getDato(ValueType.MULTI4, index));
                sb.append(';');
            }
            if (MULTI5 == (mode & MULTI5)) {
                sb.append(session.getDato(ValueType.MULTI5, index));
                sb.append(';');
            }
            if (MULTI6 == (mode & MULTI6)) {
                sb.append(session.getDato(ValueType.MULTI6, index));
                sb.append(';');
            }
            if (MULTI7 == (mode & MULTI7)) {
                sb.append(session.getDato(ValueType.MULTI7, index));
                sb.append(';');
            }
            if (MULTI8 == (mode & MULTI8)) {
                sb.append(session.getDato(ValueType.MULTI8, index));
                sb.append(';');
            }
            if (MULTI9 == (mode & MULTI9)) {
                sb.append(session.getDato(ValueType.MULTI9, index));
                sb.append(';');
            }
            if (MULTI10 == (mode & MULTI10)) {
                sb.append(session.getDato(ValueType.MULTI10, index));
                sb.append(';');
            }
            if (SIM1 == (mode & SIM1)) {
            	sb.append(session.getDato(ValueType.SIM1, index));
                sb.append(';');
            }
            if (SIM2 == (mode & SIM2)) {
            	sb.append(session.getDato(ValueType.SIM2, index));
                sb.append(';');
            }
            if (GEARS == (mode & GEARS)) {
            	// The gear column negates the result of GearRatio before passing it to
            	// InsertedGear, both with the session's ID.
            	sb.append(MeasuresUtil.InsertedGear(-MeasuresUtil.GearRatio(value,session.getSessionID()),session.getSessionID()));
                sb.append(';');
            }
            if (EXT1 == (mode & EXT1)) {
            	// EXT1 and EXT2 read analog slots 10 and 11 of the value sample.
            	sb.append(MeasuresUtil.GenericDataConverter(value.getAnalogs(10),ValueType.EXT1, session.getSessionID()));
                sb.append(';');
            }
            if (EXT2 == (mode & EXT2)) {
                sb.append(MeasuresUtil.GenericDataConverter(value.getAnalogs(11),ValueType.EXT2, session.getSessionID()));
                sb.append(';');
            }
            // Slip is the percent by which Vel2 is below Vel1, from converted speeds. For example,
            // Vel1 50 and Vel2 45 give 100*(50-45)/50 = 10.0. A Vel1 of 0 writes 0 instead of
            // dividing.
            if (SLIP == (mode & SLIP)) {
            	double sp1=MeasuresUtil.GenericDataConverter(value.getSpeed1(),ValueType.SPEED1, session.getSessionID());
            	double sp2=MeasuresUtil.GenericDataConverter(value.getSpeed2(),ValueType.SPEED2, session.getSessionID());
            	if (sp1!=0) sb.append(100.0*(sp1-sp2)/sp1);
            	else sb.append(0);
                sb.append(';');
            }
        } else {
            // Only separators, one per selected value column, so the columns that follow stay
            // aligned with the header.
            if (RPM == (mode & RPM)) {
                sb.append(';');
            }
            if (VEL1 == (mode & VEL1)) {
                sb.append(';');
            }
            if (VEL2 == (mode & VEL2)) {
                sb.append(';');
            }
            if (ANALOG1 == (mode & ANALOG1)) {
                sb.append(';');
            }
            if (ANALOG2 == (mode & ANALOG2)) {
                sb.append(';');
            }
            if (ANALOG3 == (mode & ANALOG3)) {
                sb.append(';');
            }
            if (ANALOG4 == (mode & ANALOG4)) {
                sb.append(';');
            }
            if (ANALOG5 == (mode & ANALOG5)) {
                sb.append(';');
            }
            if (ANALOG6 == (mode & ANALOG6)) {
                sb.append(';');
            }
            if (ANALOG7 == (mode & ANALOG7)) {
                sb.append(';');
            }
            if (ANALOG8 == (mode & ANALOG8)) {
                sb.append(';');
            }
            if (MULTI1 == (mode & MULTI1)) {
                sb.append(';');
            }
            if (MULTI2 == (mode & MULTI2)) {
                sb.append(';');
            }
            if (MULTI3 == (mode & MULTI3)) {
                sb.append(';');
            }
            if (MULTI4 == (mode & MULTI4)) {
                sb.append(';');
            }
            if (MULTI5 == (mode & MULTI5)) {
                sb.append(';');
            }
            if (MULTI6 == (mode & MULTI6)) {
                sb.append(';');
            }
            if (MULTI7 == (mode & MULTI7)) {
                sb.append(';');
            }
            if (MULTI8 == (mode & MULTI8)) {
                sb.append(';');
            }
            if (MULTI9 == (mode & MULTI9)) {
                sb.append(';');
            }
            if (MULTI10 == (mode & MULTI10)) {
                sb.append(';');
            }
            if (SIM1 == (mode & SIM1)) {
                sb.append(';');
            }
            if (SIM2 == (mode & SIM2)) {
                sb.append(';');
            }
            if (GEARS == (mode & GEARS)) {
                sb.append(';');
            }
            if (EXT1 == (mode & EXT1)) {
                sb.append(';');
            }
            if (EXT2 == (mode & EXT2)) {
                sb.append(';');
            }
            if (SLIP == (mode & SLIP)) {
                sb.append(';');
            }
        }
        sb.append('\n');
        
        try {
        	
            // Flushed after every row, so the file holds all rows written so far even if a later
            // step fails; write errors are printed and the export moves on.
            writer.write(sb.toString());
            writer.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Progress advances once per written row, up to the total set by calculateLapsMax or
        // calculateSessionsMax.
        parent.setProgress(++pc);
    }

    /**
     * Writes the row for a GPS sample, with time relative to the session's first value sample, so
     * the session needs at least one value sample. The third argument is replaced by the nearest
     * value index for this time before use. That index is returned, picks the value placed in the
     * row when force is on, and always goes to writep for the multi and math columns.
     */
    private int write(DanasGPSData gps, DanasSession session, int last_value_idx) {
        double ttime = gps.getTelemetry_time();
        double initTime = ((DanasValueData)session.getAllValueData().get(0)).getTelemetryTime();
        last_value_idx = session.indexOfNearestValuetoTTime(ttime, BoundLap.NEAREST);
        DanasValueData value = null;
        if (force) //Se vogliamo riempire la linea in ogni caso
            value = (DanasValueData)session.getAllValueData().get(last_value_idx);
        writep(ttime-initTime, gps, value, session, last_value_idx);
        return last_value_idx;
    }

    /**
     * Writes the row for a value sample, relative to the same session start as the GPS overload.
     * It returns the nearest GPS index, which picks the GPS sample placed in the row when force is
     * on. The nearest value index is looked up separately and used for the multi and math columns,
     * rather than this sample's position in its own collection.
     */
    private int write(DanasValueData value, DanasSession session, int last_gps_idx) {
    	
        double ttime = value.getTelemetryTime();
        double initTime = ((DanasValueData)session.getAllValueData().get(0)).getTelemetryTime();
        last_gps_idx = session.indexOfNearestGPStoTTime(ttime, BoundLap.NEAREST);
        int last_value_idx2 = session.indexOfNearestValuetoTTime(ttime, BoundLap.NEAREST);

        DanasGPSData gps = null;
        if (force) //devo riempire la linea
            gps = (DanasGPSData)session.getAllGpsData().get(last_gps_idx);
        writep(ttime-initTime, gps, value, session,last_value_idx2);
        return last_gps_idx;
    }

    /**
     * Builds the column mask from the check boxes, where box i adds 2^i when selected. For
     * example, GPS Coordinates (0), RPM (2) and Vel1 (3) give 1 + 4 + 8 = 13. Each index adds at
     * most once, so no addition carries into another bit.
     */
    private long checkMode()
    {
        long mode = 0;
        /**
         *   Qui sta dentro il numero di valori che noi possiamo esportare... ovvero le 
         *   CheckBox sono ordinate e coincidono con questi valori. Quindi se la prima checkBox
         *   è la GPS_COORD, la seconda è la GPS_SPEED.... e si guarda modificare le cose qui e nella
         *   lista checkBoxes
         */
        for (int i=0; i< checkBoxes.size();i++)
        {
        	JCheckBox cb = checkBoxes.get(i);
        	if (cb.isSelected())
        	{
        		// The compound += narrows the double from Math.pow back to long implicitly; 2^31
        		// for Slip is exact in a double.
        		mode += Math.pow(2,i);
        	}
        }
        return mode;
    }

    @Override
    public String getAuthor() {
        return "Acme Telemetry";
    }

    @Override
    public String getDescription() {
        return "Export selected values to a CSV file. CSV files contains values separeted by a semicolon (;). Such files can be opened " +
        "with Excel(c) like programs, just be careful with the data format."; //$NON-NLS-1$
    }

    @Override
    public String getName() {
        return "Comma Separated Values"; //$NON-NLS-1$
    }

    /**
     * Builds the panel on the first call and returns the same panel afterwards. Each addCheckBox
     * call places a box in the next grid row and its result is appended to checkBoxes, so the call
     * order here is the bit order that checkMode reads.
     */
    @Override
    public JPanel getPanel() {
        if (panel == null) {
            panel = new JPanel(new BorderLayout());
            JPanel subpanel = new JPanel(new GridBagLayout());
            subpanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),"Export values"));
            panel_y=0;
            checkBoxes = new ArrayList<JCheckBox>();
            checkBoxes.add(addCheckBox(subpanel, "GPS Coordinates"));
            checkBoxes.add(addCheckBox(subpanel, "GPS Speed"));
            checkBoxes.add(addCheckBox(subpanel, "RPM"));
            checkBoxes.add(addCheckBox(subpanel, "Vel1"));
            checkBoxes.add(addCheckBox(subpanel, "Vel2"));
            // With no default session the channels get generic labels; otherwise their names come
            // from the loaded data. Either branch adds eight analog, ten multi and two math boxes,
            // so the later bits do not shift.
            if (DanasDataStructure.getInstance().getDefaultSession() == null)
            {
            checkBoxes.add(addCheckBox(subpanel, "Analog1"));
            checkBoxes.add(addCheckBox(subpanel, "Analog2"));
            checkBoxes.add(addCheckBox(subpanel, "Analog3"));
            checkBoxes.add(addCheckBox(subpanel, "Analog4"));
            checkBoxes.add(addCheckBox(subpanel, "Analog5"));
            checkBoxes.add(addCheckBox(subpanel, "Analog6"));
            checkBoxes.add(addCheckBox(subpanel, "Analog7"));
            checkBoxes.add(addCheckBox(subpanel, "Analog8"));
            checkBoxes.add(addCheckBox(subpanel, "Multi1"));
            checkBoxes.add(addCheckBox(subpanel, "Multi2"));
            checkBoxes.add(addCheckBox(subpanel, "Multi3"));
            checkBoxes.add(addCheckBox(subpanel, "Multi4"));
            checkBoxes.add(addCheckBox(subpanel, "Multi5"));
            checkBoxes.add(addCheckBox(subpanel, "Multi6"));
            checkBoxes.add(addCheckBox(subpanel, "Multi7"));
            checkBoxes.add(addCheckBox(subpanel, "Multi8"));
            checkBoxes.add(addCheckBox(subpanel, "Multi9"));
            checkBoxes.add(addCheckBox(subpanel, "Multi10"));
            checkBoxes.add(addCheckBox(subpanel, "Math1"));
            checkBoxes.add(addCheckBox(subpanel, "Math2"));
            }
            else
            {
            checkBoxes.add(addCheckBox(subpanel, DanasDataStructure.getInstance().
            		getDefaultSession().getSessionSettings().getAnalogSetting(0).getName()));
            checkBoxes.add(addCheckBox(subpanel, DanasDataStructure.getInstance().
            		getDefaultSession().getSessionSettings().getAnalogSetting(1).getName()));
            checkBoxes.add(addCheckBox(subpanel, DanasDataStructure.getInstance().
            		getDefaultSession().getSessionSettings().getAnalogSetting(2).getName()));
            checkBoxes.add(addCheckBox(subpanel, DanasDataStructure.getInstance().
            		getDefaultSession().getSessionSettings().getAnalogSetting(3).getName()));
            checkBoxes.add(addCheckBox(subpanel, DanasDataStructure.getInstance().
            		getDefaultSession().getSessionSettings().getAnalogSetting(4).getName()));
            checkBoxes.add(addCheckBox(subpanel, DanasDataStructure.getInstance().
            		getDefaultSession().getSessionSettings().getAnalogSetting(5).getName()));
            checkBoxes.add(addCheckBox(subpanel, DanasDataStructure.getInstance().
            		getDefaultSession().getSessionSettings().getAnalogSetting(6).getName()));
            checkBoxes.add(addCheckBox(subpanel, DanasDataStructure.getInstance().
            		getDefaultSession().getSessionSettings().getAnalogSetting(7).getName()));
            checkBoxes.add(addCheckBox(subpanel, DanasDataStructure.getInstance().getNomeMulti(0)));
            checkBoxes.add(addCheckBox(subpanel, DanasDataStructure.getInstance().getNomeMulti(1)));
            checkBoxes.add(addCheckBox(subpanel, DanasDataStructure.getInstance().getNomeMulti(2)));
            checkBoxes.add(addCheckBox(subpanel, DanasDataStructure.getInstance().getNomeMulti(3)));
            checkBoxes.add(addCheckBox(subpanel, DanasDataStructure.getInstance().getNomeMulti(4)));
            checkBoxes.add(addCheckBox(subpanel, DanasDataStructure.getInstance().getNomeMulti(5)));
            checkBoxes.add(addCheckBox(subpanel, DanasDataStructure.getInstance().getNomeMulti(6)));
            checkBoxes.add(addCheckBox(subpanel, DanasDataStructure.getInstance().getNomeMulti(7)));
            checkBoxes.add(addCheckBox(subpanel, DanasDataStructure.getInstance().getNomeMulti(8)));
            checkBoxes.add(addCheckBox(subpanel, DanasDataStructure.getInstance().getNomeMulti(9)));
            checkBoxes.add(addCheckBox(subpanel, DanasDataStructure.getInstance().getMath1Name()));
            checkBoxes.add(addCheckBox(subpanel, DanasDataStructure.getInstance().getMath2Name()));
            }
            // These seven boxes take bits 25 to 31 in this order; GEARS comes before the GPS-side
            // Angle here, unlike in the file's column order.
            checkBoxes.add(addCheckBox(subpanel, "GEARS"));
            checkBoxes.add(addCheckBox(subpanel, "Gps Angle"));
            checkBoxes.add(addCheckBox(subpanel, "Acc Lat"));
            checkBoxes.add(addCheckBox(subpanel, "Ext-1"));
            checkBoxes.add(addCheckBox(subpanel, "Ext-2"));
            checkBoxes.add(addCheckBox(subpanel, "Altitudine"));
            checkBoxes.add(addCheckBox(subpanel, "Slip"));
            panel.add(subpanel, BorderLayout.CENTER);
            // Reset so the options subpanel's grid starts at row 0.
            panel_y = 0;
            subpanel = new JPanel(new GridBagLayout());
            subpanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),"Options"));
            GridBagConstraints gc = new GridBagConstraints();
            // Kept in a field for export; it starts selected, so rows are filled unless the user
            // clears it.
            forceBox = new JCheckBox("Force fill");
            String msg = "<html><body bgcolor=#FFFFEE>This will force the output line to be filled with each selected value,"+
            "<br> even if no information is granted for that time</body></html>";
            forceBox.setToolTipText(msg);
            forceBox.setSelected(true);
            gc.gridx = 0;
            gc.gridy = 0;
            gc.weightx = 0;
            gc.fill = GridBagConstraints.HORIZONTAL;
            JLabel warnLabel = new JLabel();
            // ToolTipManager is one shared instance, so the 60000 ms dismiss delay applies to
            // every tooltip in the application, not just this label.
            ToolTipManager.sharedInstance().registerComponent(warnLabel);
            ToolTipManager.sharedInstance().setDismissDelay(60000);
            gc.gridx = 1;
            gc.weightx = 1;
            subpanel.add(warnLabel, gc);
        }
        return panel;
    }

    /**
     * Adds a full-width box in column 0 at row panel_y and advances panel_y, so successive calls
     * stack boxes top to bottom in call order.
     */
    private JCheckBox addCheckBox(JPanel panel, String label) {
        JCheckBox checkBox = new JCheckBox(label);
        GridBagConstraints gc = new GridBagConstraints();
        gc.gridy = panel_y;
        gc.gridx = 0;
        gc.weightx = 1;
        gc.weighty=0;
        gc.fill = GridBagConstraints.HORIZONTAL;
        panel.add(checkBox, gc);
        panel_y++;
        return checkBox;
    }

    @Override
    public String getVersion() {
        return "2.0";
    }

}
