/*
 * Loads a telemetry data file into the shared DanasDataStructure, or applies a key=value settings
 * file to one session, on a worker thread given to a Thread. fillDSfromFile counts the lines
 * first, then reads them again and sends each '$' tag line to a matching parse method, which
 * writes into the session picked by the running session id. The static fields ds, terminate and
 * tipoMotoImpos are shared by every instance and by the static settings parsers. The loading
 * window must be built with createAndShowGUI before setVisibleB is called or Abort is pressed,
 * because both use the static frame, and Abort talks to the parse loop only through terminate and
 * the open percentage.
 */
package i2m.DataStructure.danasDataStructure;

import i2m.Dialog.HwDasy6;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.GridLayout;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * Classe che permette di fare il parsing del file dati. Deve essere
 * lanciato in un altro thread.
 */
public class DanasParserTask implements Runnable {

    /**
     * Static, so each constructor replaces the target for every instance, and the static parsers
     * parseInternalImpos and parseImposFile write into whichever structure was set last.
     */
    private static DanasDataStructure ds;
    /**
     * Data file read by the "Fill" mode; it is set only by the File constructor.
     */
    private File f;
    /**
     * Mode selector checked in run: "Fill" loads the data file, and any other value parses the
     * settings file named by imposFileName.
     */
    private String t;
    private String imposFileName;
    /**
     * Target session id for the settings-file mode; it is set only by the String constructor.
     */
    private int sid;
    /**
     * Abort flag, set by the Abort button and polled once per line by the parse loop, which sets
     * it back to false when it stops so that the next load can start.
     */
    public static Boolean terminate = false;
    /**
     * Value read from setting 17 of a $IMPOS line. It is reset to -1 at each "$NEW SESSION", so it
     * applies only to a later $SETTINGS line in the same session, where it replaces the type token
     * from that line.
     */
    private static int tipoMotoImpos = -1;

    /**
     * Names matched exactly by valueOf against the first comma-separated token of a '$' line.
     * $NEWSESSION, $PATH and $MINILAP have no case in the switch and are skipped; a new session is
     * recognised instead by the exact text "$NEW SESSION".
     */
    private enum LineDescriptor {
        $NEWSESSION, $DATE, $IMPOS, $PATH, $GPS, $VALUE, $IR, $VIDEO, $NEW_LAP, $SESSION_COLOR, $NOTE, $MINILAP,
        $SETTINGS, $INTER, $CHECK, $MATH, $FORMULE, $PILOTA, $TIPO
    };

    /**
     * Last accepted telemetry times for GPS and value lines. Records with an earlier time are
     * dropped, and newSessionParser sets both back to 0 so that ordering is checked per session.
     */
    double lastGPSTelemetry = 0;
    double lastValueTelemetry = 0;
    int percentualeTest = 0;

    // Progress bar parsing------------------------------------
    private static JFrame frame = null;

    /**
     * Content panel of the loading window: a 0-100 progress bar stacked above an Abort button in a
     * two-row grid.
     */
    public static class progressBar1 extends JPanel {
        private static final long serialVersionUID = 1L;

        private progressBar1() {
            super(new BorderLayout());
            JButton button = new JButton("Abort");
            // Abort sets terminate, so the loop stops after the line it is on, and sets the open
            // percentage to -1 before closing the window; fillDSfromFile also writes -1 once it
            // sees the interruption.
            button.addActionListener(new java.awt.event.ActionListener() {

                @Override
                public void actionPerformed(java.awt.event.ActionEvent evt) {
                    terminate = true;
                    ds.setPercentualeApertura(-1);
                    frame.dispose();
                }
            });

            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

            progressBar = new JProgressBar(0, 100);
            progressBar.setValue(0);
            progressBar.setStringPainted(true);
            JPanel panel = new JPanel();
            panel.setLayout(new GridLayout(2, 1));
            panel.add(progressBar);
            panel.add(button);

            add(panel, BorderLayout.PAGE_START);
            setBorder(BorderFactory.createEmptyBorder(20, 30, 30, 20));
        }

        /**
         * Shows or hides the loading window; frame is null until createAndShowGUI has run.
         */
        public static void setVisibleB(boolean b) {
            frame.setVisible(b);
        }
    }

    /**
     * Created by the progressBar1 constructor, so it holds the bar of the latest window built by
     * createAndShowGUI.
     */
    static private JProgressBar progressBar;

    // ----------------------------------------------------------------

    public DanasParserTask(File f, String t, DanasDataStructure ds) {
        super();
        this.f = f;
        this.t = t;
        // Constructor for "Fill" mode, which reads the given file.
        DanasParserTask.ds = ds;
    }

    /**
     * Constructor for the settings mode: f is the name of the settings file and sid is the session
     * it fills.
     */
    public DanasParserTask(String f, String t, DanasDataStructure ds, int sid) {
        super();
        this.imposFileName = f;
        this.t = t;
        DanasParserTask.ds = ds;
        this.sid = sid;
    }

    @Override
    public void run() {
        // The current notifier state is saved so that a load can switch notifications off and then
        // restore them only if they were on before.
        boolean abilitato = DanasDataStructure.getInstance().getEnableNotifier();

        // Notifications stay off for the whole load, which adds many records, and come back once
        // at the end.
        if (t.equals("Fill")) {
            DanasDataStructure.getInstance().disableNotifier();
            fillDSfromFile();
            if (abilitato) {
                DanasDataStructure.getInstance().enableNotifier();
            }
        } else {
            try {
                // An IOException, for example from a missing settings file, is only printed and
                // the thread ends normally.
                parseImposFile(imposFileName, sid);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        System.out.println("DanasParserTask:finito il run");
    }

    /**
     * Reads the data file twice: once to count its lines for the progress steps, and once to parse
     * them. New session ids continue from the highest id already loaded, and after the loop it
     * sets the default session and lap, builds laps from IR data, and drives the open percentage
     * to 100, or to -1 after an abort.
     */
    private void fillDSfromFile() {

        // The count only sets the progress step size. If the file is missing here, lineCount stays
        // 0 and the second open below reports the error.
        int lineCount = 0;
        // conto le linee del file
        try {
            FileInputStream fis;
            fis = new FileInputStream(f);
            InputStreamReader isr = new InputStreamReader(fis);
            BufferedReader br = new BufferedReader(isr);

            String line = br.readLine();

            while (line != null) {
                lineCount++;
                line = br.readLine();

            }

            fis.close();
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // sid begins at the largest existing session id and goes up by one at each "$NEW SESSION".
        // For example, with sessions 1 and 2 loaded, the first new session gets id 3. pid counts
        // sessions from 1 within this file only.
        int sid = 0;
        int pid = 0;
        int lapid = 0;
        for (DanasSession s : ds.getSessions()) {
            if (s.getSessionID() > sid)
                sid = s.getSessionID();

        }
        long lineNumber = 0;

        FileInputStream fis;
        try {
            fis = new FileInputStream(f);

            InputStreamReader isr = new InputStreamReader(fis);
            BufferedReader br = new BufferedReader(isr);

            String line = br.readLine();
            int progressCounter = 0;
            boolean interrotto = false;
            // Lines that come before the first "$NEW SESSION" still use the starting sid, which
            // may belong to a session loaded earlier or to none.
            while (line != null && !terminate)
            {// while you didn't aborted manually

                // With 9500 lines this is 100. The counter then matches at 99 and resets, so the
                // percentage goes up about every 99 lines and reaches about 95 over the file; the
                // final steps below add the last 5. With fewer than 95 lines this is 0, the window
                // is -1..1, and each line adds one.
                int linesPerStep = lineCount / 95;

                progressCounter++;
                // The match uses a window of plus or minus one around the step size and not a
                // single value, and the counter goes back to 0 after each step.
                if (progressCounter >= linesPerStep - 1 && progressCounter <= linesPerStep + 1) {

                    int attuale = ds.getPercentualeApertura();
                    ds.setPercentualeApertura(attuale + 1);// set new percent

                    progressCounter = 0;
                }

                lineNumber++;

                // Only an exact "$NEW SESSION" line matches. It creates and registers the session,
                // then applies the default settings file to it, so that later $SETTINGS or
                // settings-file lines change those defaults and do not start from an empty set.
                if (line.compareTo("$NEW SESSION") == 0) {
                    tipoMotoImpos = -1;
                    sid++;// new session
                    pid++;// new session on format
                    newSessionParser(line, sid, pid, this.f.getName());
                    lapid = 0;
                    // lapid starts from the highest lap id already in the new session; each $IR
                    // line then raises it by one.
                    for (DanasLap l : ds.getSession(sid).getLaps())
                        if (l.getLapID() > lapid)
                            lapid = l.getLapID();

                    //cerco il settings di default della mod
                    try
                    {
                	// Any failure in the default settings is caught here, so a bad or missing
                	// defaults file does not stop the data load.
                	parseImposFile(DanasDataStructure.getInstance().getDefaultSettingsFile(),sid);
                    } catch(Exception ex)
                    {
                	ex.printStackTrace();
                	System.err.println("ERROR defaultSettings.cfg\n");
                    }
                } else if (!line.equals(""))// avoid some strange error
                {
                    // Lines that do not start with '$' are ignored.
                    if (line.charAt(0) == '$') // "$"
                    {
                        LineDescriptor ld;
                        try {
                            StringTokenizer st = new StringTokenizer(line, ",");
                            String t = st.nextToken();
                            t.replace(" ", "");

                            // A name that is not in LineDescriptor makes valueOf throw. The catch
                            // below then logs the file path and line number and goes on with the
                            // next line.
                            ld = LineDescriptor.valueOf(t);

                            switch (ld) {
                            case $SETTINGS:
                                // Embedded settings are used only when the main frame's settings
                                // mode is 0; otherwise the line is skipped and the session keeps
                                // the settings loaded at "$NEW SESSION".
                                if (DanasDataStructure.getInstance().getMainFrame().getTipoSettaggi() == 0) {
                                    System.out.println("Trovato settaggio interno, file:" + this.f.getName() + " Sessione=" + sid);
                                    parseInternalImpos(line, sid, this.f.getName());
                                    ds.getSession(sid).setSettaggioInterno(true);
                                }
                                break;
                            case $NEW_LAP:
                                parseNewlap(line, sid);
                                break;
                            case $VIDEO:
                                parseVideo(line, sid);
                                break;
                            // Each IR line raises the running lap counter before the IR record is
                            // stored.
                            case $IR:
                                lapid++;
                                parseIr(line, sid, lapid);
                                break;
                            case $VALUE:
                                parseValue(line, sid);
                                break;
                            case $GPS:
                                parseGps(line, sid);
                                break;
                            // Replaces the shared HwDasy6 settings object and keeps its setting 17
                            // so that a later $SETTINGS line can take its bike type from it.
                            case $IMPOS:
                                DanasDataStructure.impostazioni6 = new HwDasy6();
                                DanasDataStructure.impostazioni6.parseImposString6(line);
                                tipoMotoImpos = DanasDataStructure.impostazioni6.getSetting(17);
                                System.out.println("tipo moto impos=" + tipoMotoImpos);
                                break;

                            case $DATE:
                                parseDate(line, sid);
                                break;
                            // The second token holds nine digits, three per colour part, so
                            // "255000128" gives Color(255, 0, 128); shorter text throws and is
                            // logged by the catch.
                            case $SESSION_COLOR:
                                StringTokenizer colorTokens = new StringTokenizer(line, ",");
                                String colorText = colorTokens.nextToken();
                                colorText = colorTokens.nextToken();
                                Color c = new Color(Integer.parseInt((String) colorText.subSequence(0, 3)), Integer.parseInt((String) colorText
                                        .subSequence(3, 6)), Integer.parseInt((String) colorText.subSequence(6, 9)));
                                ds.getSession(sid).setColor(c);
                                break;
                            case $NOTE:
                                parseNote(line, sid);
                                break;
                            // Must come after the $VALUE and $INTER lines it checks, because it
                            // only looks at records already loaded.
                            case $CHECK:
                                controllaDati(sid);
                                break;
                            case $INTER:
                                parseInterpolati(line, sid);
                                break;
                            case $MATH:
                                parseMatematici(line, sid);
                                break;
                            case $FORMULE:
                                parseFormule(line, sid);
                                break;
                            case $PILOTA:
                                parsePilota(line, sid);
                                break;
                            case $TIPO:
                                parseTipo(line, sid);
                                break;

                            // Known tags that have no case are skipped without a message.
                            default:

                            }
                        } catch (Exception ex) {
                            // stampo eccezioni riga per riga senza
                            // terminare il sorter
                            // se il nome della line descriptor serve per
                            // capire dove e' l'errore
                            System.err.println("ERROR in file: " + this.f.getAbsolutePath() + " at line: " + lineNumber);
                            // Each bad line is reported with the running line number and its text,
                            // and parsing goes on with the next line.
                            System.err.println(line);
                        }
                    }

                }

                // terminate is set back to false here so that the next load is not stopped at
                // once; interrotto remembers the abort for the percentage step after the loop.
                if (terminate) {
                    terminate = false;
                    interrotto = true;
                    break;
                }
                // cambio di linea nel file

                line = br.readLine();
            }// end while file

            // purtroppo qui devo impostare un settaggio di default
            // (prendendolo da una sessione)
            if (ds.getSessions().size() > 0)
                ds.setDefaultSession(ds.getSessions().get(0));
            //apro automaticamente l'ultima sessione
            
            if (DanasDataStructure.getInstance().getApriUltimaSessione())
            {
                // Selects the session whose id equals the session count.
                ds.getSession(ds.getNSessions()).select();
            }

            // Sessions that have IR marks but no $NEW_LAP lines get their laps built from the IR
            // data.
            for (DanasSession dans : ds.getSessions()) {
                if (dans.getAllIRData().size() > 0 && dans.getLaps().size() == 0) {
                    System.out.println("Giri IR creati");
                    dans.createLaps(false);
                }
            }
            // The default lap is set only if none exists: it becomes the first lap of the first
            // session, in list order, that has any laps.
            if (ds.getNSessions() > 0 && ds.getDefaultLap() == null) {
                for (DanasSession das : ds.getSessions())
                    if (das.getNumberOfLaps() > 0) {
                        ds.setDefaultLap(das.getLaps().get(0));
                        break;
                    }
            }

            // -1 marks an aborted load. Otherwise 5 is added to the stepped value and, after a 200
            // ms pause, it is set to exactly 100.
            if (interrotto || terminate) {
                ds.setPercentualeApertura(-1);
            } else {
            int attuale = ds.getPercentualeApertura();
            ds.setPercentualeApertura(attuale + 5);// set new percent

            try {
                Thread.sleep(200);
            } catch (InterruptedException ignore) {

            }
            ds.setPercentualeApertura(100);
            }

            // chiudo il file
            fis.close();
        }

        catch (FileNotFoundException e) {
            // Setting 100 ends the open progress before the error dialog, and then all loaded data
            // is cleared.
            System.err.println("ERROR file: " + this.f.getAbsolutePath() + " not found");
            ds.setPercentualeApertura(100);
            JOptionPane.showMessageDialog(new JPanel(), "File not found!\n" + this.f.getAbsolutePath(), "Error", JOptionPane.ERROR_MESSAGE);
            ds.clearDataStructure();
        } catch (IOException e) {
            System.err.println("ERROR in file: " + this.f.getAbsolutePath() + " I/O error");
            ds.setPercentualeApertura(100);
            JOptionPane.showMessageDialog(new JPanel(), " I/O error!\n" + this.f.getAbsolutePath(), "Error", JOptionPane.ERROR_MESSAGE);
            ds.clearDataStructure();
        }

    }

    /**
     * Takes the second comma-separated token as the note text and turns each '#' into a line
     * break, since a note cannot hold a real newline inside one file line. Text after a further
     * comma is not kept.
     */
    private void parseNote(String line, int sid) {
        StringTokenizer st = new StringTokenizer(line, ",");
        String t = st.nextToken();
        t = st.nextToken();
        t = t.replace('#', '\n');
        ds.getSession(sid).setNotes(t);

    }

    /**
     * The video file name is the second token, so a name that contains a comma is cut at that
     * comma.
     */
    private void parseVideo(String line, int sid) {
        StringTokenizer st = new StringTokenizer(line, ",");
        String t = st.nextToken();
        t = st.nextToken();
        ds.getSession(sid).setVideoFilename(t);

    }

    /**
     * Reads one IR mark time from the second token and adds it to the session's IR list;
     * createLaps can later build laps from these when no $NEW_LAP lines exist.
     */
    private void parseIr(String line, int sid, int lapid) throws Exception {
        StringTokenizer st = new StringTokenizer(line, ",");
        String t = st.nextToken();
        DanasIRData irData = new DanasIRData();
        t = st.nextToken();
        irData.setTelemetry(Double.parseDouble(t));
        ds.getSession(sid).getAllIRData().add(irData);

    }

    /**
     * Format: tag, start time, end time, colour as nine digits, lap id, selected flag. A missing
     * or non-numeric field throws to the caller, which logs the line and adds no lap.
     */
    private void parseNewlap(String line, int sid) throws Exception {
        StringTokenizer st = new StringTokenizer(line, ",");
        String t = st.nextToken();
        double start = Double.parseDouble(st.nextToken());
        double end = Double.parseDouble(st.nextToken());
        t = st.nextToken();
        // The colour token is split into fixed three-digit parts, for example "000128255" gives
        // (0, 128, 255).
        int a = Integer.parseInt(t.substring(0, 3));
        int b = Integer.parseInt(t.substring(3, 6));
        int d = Integer.parseInt(t.substring(6, 9));
        Color c = new Color(a, b, d);
        int lapid = Integer.parseInt(st.nextToken());
        // parseBoolean gives true only for "true" in any letter case; any other text counts as not
        // selected.
        boolean selected = Boolean.parseBoolean(st.nextToken());

        DanasLap l = new DanasLap(ds.getSession(sid), start, end, c, lapid, selected);
        ds.getSession(sid).getLaps().add(l);

    }

    /**
     * Marks interpolation as incomplete if any value record lacks either analog or derivative
     * interpolation array for channel 2 or 3. It can only clear the flag that parseInterpolati
     * sets, never set it.
     */
    private void controllaDati(int sid) {

        List<DanasValueData> values = ds.getSession(sid).getAllValueData();

        for (int i = 0; i < values.size(); i++) {
            if (values.get(i).getAnalogInterpolati(2) == null || values.get(i).getAnalogInterpolati(3) == null
                    || values.get(i).getdAnalogInterpolati(2) == null || values.get(i).getdAnalogInterpolati(3) == null)
                ds.getSession(sid).setInterpolazioneCompleta(false);
        }
    }

    /**
     * Adds up to ten math values, at indices 0 to 9, to the most recent $VALUE record, so a $MATH
     * line must follow the value line it belongs to. If no value record exists, get(-1) throws to
     * the caller's line handler.
     */
    private void parseMatematici(String line, int sid) throws Exception {
        StringTokenizer st = new StringTokenizer(line, ",");
        String t = st.nextToken();
        DanasValueData valueData = new DanasValueData();

        valueData = ds.getSession(sid).getAllValueData().get(ds.getSession(sid).getAllValueData().size() - 1);

        try {
            double valore = 0;
            // A line with fewer than ten values throws NoSuchElementException at the first missing
            // token; the catch ends the method and keeps the values already stored.
            for (int i = 0; i < 10; i++) {
                t = st.nextToken();
                if (t == null || t == "")
                    return;

                valore = Double.parseDouble(t);

                valueData.setMath(valore, i);
            }
        } catch (Exception ex) {
            System.err.println("Errore nel parsing della linea:" + line + " valore scartato");
            return;
        }
    }

    /**
     * Stores the second token as the session's pilot; a line with no second token is logged and
     * changes nothing.
     */
    private void parsePilota(String line, int sid) throws Exception {
        StringTokenizer st = new StringTokenizer(line, ",");
        String t = st.nextToken();
        DanasSession sess = ds.getSession(sid);
        try {
            t = st.nextToken();
            if (t == null || t == "")
                return;

            sess.setPilota(t);

        } catch (Exception ex) {
            System.err.println("Errore nel parsing della linea:" + line);
            return;
        }
    }

    /**
     * Stores the second token, parsed as an Integer, as the session type; a non-numeric value is
     * logged and changes nothing.
     */
    private void parseTipo(String line, int sid) throws Exception {
        StringTokenizer st = new StringTokenizer(line, ",");
        String t = st.nextToken();
        DanasSession sess = ds.getSession(sid);
        try {
            t = st.nextToken();
            if (t == null || t == "")
                return;

            Integer tipo = Integer.valueOf(t);
            sess.setTipo(tipo);

        } catch (Exception ex) {
            System.err.println("Errore nel parsing della linea:" + line);
            return;
        }
    }

    /**
     * Splits on ';' rather than ',' because formulas may hold commas, and stores up to nine
     * formulas at indices 0 to 8. Running out of segments throws inside the try, so the formulas
     * already stored are kept.
     */
    private void parseFormule(String line, int sid) throws Exception {
        StringTokenizer st = new StringTokenizer(line, ";");
        DanasSession sess = ds.getSession(sid);
        try {
            for (int i = 0; i < 9; i++) {
                t = st.nextToken();
                if (t == null)
                    return;
                // The first segment begins with the nine-character "$FORMULE," prefix, which is
                // cut off to leave the first formula; a segment of nine characters or fewer is
                // stored as it is.
                if ((i == 0) && (t.length() > 9))
                    t = t.substring(9, t.length());

                sess.setFormulaMath(t, i);
            }
        } catch (Exception ex) {
            System.err.println("Errore nel parsing della linea:" + line + " valore scartato");
            return;
        }

    }

    /**
     * Reads an interpolation factor n, then n-1 pairs for analog channels 2 and 3 and n pairs for
     * their derivatives. For n = 4 it needs 3×2 + 4×2 = 14 numbers after the factor. They are
     * attached to the most recent value record and the session is marked complete.
     */
    private void parseInterpolati(String line, int sid) throws Exception {
        StringTokenizer st = new StringTokenizer(line, ",");
        String t = st.nextToken();
        boolean parsingIncompleto = false;
        int fattoreInterpolazione = 1;
        int i = 0;
        DanasValueData valueData = new DanasValueData();

        valueData = ds.getSession(sid).getAllValueData().get(ds.getSession(sid).getAllValueData().size() - 1);

        try {
            t = st.nextToken();
            // controlimao i valori del fattore di interpolazione
            if (t == null || t == "")
                parsingIncompleto = true;

            // A factor of 0 or less makes the array sizes below negative, which throws, and the
            // catch drops the whole line.
            fattoreInterpolazione = Integer.parseInt(t);

            // With n = 1 the analog arrays are empty and only one derivative pair is read.
            double[] analog2 = new double[fattoreInterpolazione - 1];
            double[] analog3 = new double[fattoreInterpolazione - 1];
            double dAnalog2[] = new double[fattoreInterpolazione];
            double dAnalog3[] = new double[fattoreInterpolazione];

            for (i = 0; i < fattoreInterpolazione - 1; i++) {

                t = st.nextToken();
                if (t == null || t == "")
                    parsingIncompleto = true;

                analog2[i] = Double.parseDouble(t);
                t = st.nextToken();
                if (t == null || t == "")
                    parsingIncompleto = true;

                analog3[i] = Double.parseDouble(t);
            }

            for (i = 0; i < fattoreInterpolazione; i++) {

                t = st.nextToken();
                if (t == null || t == "")
                    parsingIncompleto = true;

                dAnalog2[i] = Double.parseDouble(t);
                t = st.nextToken();
                if (t == null || t == "")
                    parsingIncompleto = true;

                dAnalog3[i] = Double.parseDouble(t);
            }

            // The four arrays are stored only after every number has been read, so a line that
            // fails part way changes nothing.
            if (!parsingIncompleto) {
                valueData.setAnalogInterpolati(analog2, 2);
                valueData.setAnalogInterpolati(analog3, 3);
                valueData.setdAnalogInterpolati(dAnalog2, 2);
                valueData.setdAnalogInterpolati(dAnalog3, 3);
                ds.getSession(sid).setInterpolazioneCompleta(true);

            }
        } catch (Exception ex) {
            System.err.println("Errore nel parsing della linea:" + line + " valore scartato");
            return;
        }

    }

    /**
     * Builds one value record: tag, telemetry time, front, rear, speed 1, speed 2, RPM as an
     * integer, environment temperature, thermocouple temperature, analog 1, analog 2, then up to
     * eight optional analogs numbered 5 to 12. A missing or bad required field throws and the
     * catch drops the record.
     */
    private void parseValue(String line, int sid) throws Exception {
        StringTokenizer st = new StringTokenizer(line, ",");
        String t = st.nextToken();
        boolean parsingIncompleto = false;
        DanasValueData valueData = new DanasValueData();

        try {
            // The time is kept as text and parsed only after all fields, so the order check runs
            // only on a fully read record.
            t = st.nextToken();
            String tempoT = t;
            t = st.nextToken();
            // se il parsing e' incompleto setto questo flag
            if (t == null || t == "")
                parsingIncompleto = true;

            // Front and rear are also stored as analog channels 3 and 4.
            valueData.setFront(Double.parseDouble(t));
            valueData.setAnalogs(Double.parseDouble(t), 3);// 3
            t = st.nextToken();
            if (t == null || t == "")
                parsingIncompleto = true;

            valueData.setRear(Double.parseDouble(t));
            valueData.setAnalogs(Double.parseDouble(t), 4);// 4
            t = st.nextToken();
            if (t == null || t == "")
                parsingIncompleto = true;

            valueData.setSpeed1(Double.parseDouble(t));
            t = st.nextToken();
            if (t == null || t == "")
                parsingIncompleto = true;

            valueData.setSpeed2(Double.parseDouble(t));
            t = st.nextToken();
            if (t == null || t == "")
                parsingIncompleto = true;

            // RPM is parsed as an integer, so a decimal value such as "1200.5" throws and drops
            // the record.
            valueData.setRPM(Integer.parseInt(t));
            t = st.nextToken();
            if (t == null || t == "")
                parsingIncompleto = true;

            valueData.setEnv_temp(Double.parseDouble(t));
            t = st.nextToken();
            if (t == null || t == "")
                parsingIncompleto = true;

            valueData.setThermocouple_temp(Double.parseDouble(t));
            t = st.nextToken();
            if (t == null || t == "")
                parsingIncompleto = true;

            valueData.setAnalogs(Double.parseDouble(t), 1);// 1
            t = st.nextToken();
            if (t == null || t == "")
                parsingIncompleto = true;

            valueData.setAnalogs(Double.parseDouble(t), 2);// 2 Lambda
            // Optional analogs fill channels 5, 6, and so on in order. StringTokenizer skips empty
            // fields, so a blank between two commas moves later values down by one channel.
            if (st.hasMoreTokens()) {
                t = st.nextToken();
                if (t == null || t == "")
                    t = "0";

                valueData.setAnalogs(Double.parseDouble(t), 5);
            }

            if (st.hasMoreTokens()) {
                t = st.nextToken();
                if (t == null || t == "")
                    t = "0";

                valueData.setAnalogs(Double.parseDouble(t), 6);
            }

            if (st.hasMoreTokens()) {
                t = st.nextToken();
                if (t == null || t == "")
                    t = "0";

                valueData.setAnalogs(Double.parseDouble(t), 7);
            }

            if (st.hasMoreTokens()) {
                t = st.nextToken();
                if (t == null || t == "")
                    t = "0";

                valueData.setAnalogs(Double.parseDouble(t), 8);
            }

            if (st.hasMoreTokens()) {
                t = st.nextToken();
                if (t == null || t == "")
                    t = "0";

                valueData.setAnalogs(Double.parseDouble(t), 9);
            }

            if (st.hasMoreTokens()) {
                t = st.nextToken();
                if (t == null || t == "")
                    t = "0";

                valueData.setAnalogs(Double.parseDouble(t), 10);
            }

            if (st.hasMoreTokens()) {
                t = st.nextToken();
                if (t == null || t == "")
                    t = "0";

                valueData.setAnalogs(Double.parseDouble(t), 11);
            }

            if (st.hasMoreTokens()) {
                t = st.nextToken();
                if (t == null || t == "")
                    t = "0";

                valueData.setAnalogs(Double.parseDouble(t), 12);
            }

            // stampo errore se ci sono piu' analogici di quanti posso memorizzarli
            if (st.hasMoreTokens())
                System.err.println("too many analog values at line " + line);

            // Extra analogs beyond channel 12 are only reported; the record itself is still kept.
            valueData.setTelemetryTime(Double.parseDouble(tempoT));

            // A time equal to the last one is accepted; only a smaller time is dropped. Times are
            // compared within the session because newSessionParser resets the reference.
            if (Double.parseDouble(tempoT) < this.lastValueTelemetry) {
                System.err.println(line + "\nValue not in order\nLast telemetry time: " + this.lastValueTelemetry);
                return;
            }

            // Only accepted records move the time reference forward.
            if (!parsingIncompleto)
                this.lastValueTelemetry = Double.parseDouble(tempoT);

            if (!parsingIncompleto)
                ds.getSession(sid).getAllValueData().add(valueData);

        } catch (Exception ex) {
            System.err.println("Errore nel parsing della linea:" + line + " valore scartato");
            return;
        }
    }

    /**
     * Reads a GPS record: tag, time, status, latitude, N/S, longitude, E/W, then optional speed,
     * GPS time text and altitude. Records whose status is not "A", that are cut short before the
     * status, or whose time goes backwards are dropped; the others are added to session id.
     */
    private void parseGps(String line, int id) throws Exception {
        StringTokenizer st = new StringTokenizer(line, ",");
        String t = st.nextToken();

        DanasGPSData gpsd = new DanasGPSData();

        try {
            gpsd.setOrig_gps_line(line);

            // parse del tempo
            if (!st.hasMoreTokens())
                return;

            t = st.nextToken();
            String tempo = t;
            gpsd.setTelemetry_time(Double.parseDouble(t));

            // filtraggio dei dati non validi
            if (!st.hasMoreTokens())
                return;

            // Only status "A" is kept; any other value drops the record before the position fields
            // are read.
            if (!st.nextToken().equals("A"))
                return;

            // lat+N/-S
            double lat = 0;
            String s = st.nextToken();

            // Latitude is formatted to nine characters, two digits of degrees then minutes, so
            // that the split below always finds the minutes in the last two digits before the
            // point.
            s = String.format("%09.4f", Double.parseDouble(s));

            StringTokenizer st2 = new StringTokenizer(s, ".");
            String temp0 = st2.nextToken();
            String temp1 = temp0.substring(0, temp0.length() - 2);
            String temp2 = temp0.substring(temp0.length() - 2);
            String temp3 = st2.nextToken();

            // The result is total minutes times 10000. For example, "4530.1234" gives 60·45·10000
            // + 30.1234·10000 = 27301234.
            lat = 60 * Double.parseDouble(temp1) * 10000 + Double.parseDouble(temp2 + "." + temp3) * 10000;

            // Any hemisphere letter other than "N" makes the latitude negative.
            if (!st.nextToken().equals("N"))// S
                lat *= -1;// se S : lat < 0

            // lon+E/-W
            double lon = 0;

            s = st.nextToken();

            // Longitude uses ten characters, three digits of degrees. "01230.5000" gives
            // 60·12·10000 + 30.5·10000 = 7505000, which becomes negative unless the next token is
            // "E".
            s = String.format("%010.4f", Double.parseDouble(s));

            st2 = new StringTokenizer(s, ".");
            temp0 = st2.nextToken();
            temp1 = temp0.substring(0, temp0.length() - 2);
            temp2 = temp0.substring(temp0.length() - 2);
            temp3 = st2.nextToken();

            lon = 60 * Double.parseDouble(temp1) * 10000 + Double.parseDouble(temp2 + "." + temp3) * 10000;

            if (!st.nextToken().equals("E"))// W
                lon *= -1;// se W : lon < 0

            lat = (Math.round(lat));
            lon = (Math.round(lon));

            gpsd.setLat(lat);
            gpsd.setLon(lon);

            if (st.hasMoreTokens())// speed,km/h
                gpsd.setSpeed(Double.parseDouble(st.nextToken()));

            if (st.hasMoreTokens())// gps time hhmmss.ss
                gpsd.setGps_time(st.nextToken());

            // parse Altitude qui ci metto un controllo perche' nel
            // file dati a volte manca l'altitudine
            try {
                // Altitude is sometimes missing; a missing or non-numeric value is stored as NaN
                // and the record is still kept.
                gpsd.setElev(Double.parseDouble(st.nextToken()));
            } catch (java.lang.Exception e) {
                gpsd.setElev(Double.NaN);
            }

            // The order check comes after the whole line has been parsed, so a record that is out
            // of order is dropped only after every field has been read.
            if (Double.parseDouble(tempo) < this.lastGPSTelemetry) {
                System.err.println(line + "\nGPSData not in order\nLast telemetry time: " + this.lastGPSTelemetry);
                return;
            }
            this.lastGPSTelemetry = Double.parseDouble(tempo);

            ds.getSession(id).getAllGpsData().add(gpsd);
        } catch (Exception ex) {
            System.err.println("Errore nel parsing della linea:" + line + " valore scartato");
            return;
        }
    }

    /**
     * Takes the second comma token as a settings file name, trims its spaces, and applies that
     * file to the session through parseImposFile.
     */
    private void parseImposF(String line, int sid) throws Exception {
        StringTokenizer st = new StringTokenizer(line, ",");
        @SuppressWarnings("unused")
        String t = st.nextToken();
        t = st.nextToken();
        parseImposFile(t.trim(), sid);
    }

    /**
     * Creates and registers a session with id, name "Session"+id, source file name and position in
     * the file. It also resets the telemetry order checks, so times from a new session are not
     * compared against the one before.
     */
    private void newSessionParser(String line, int id, int pid, String fileName) {
        DanasSession dss = new DanasSession();
// Without this reset, a session whose times restart near zero would have all its GPS and value
// records rejected as out of order.
lastGPSTelemetry = 0;
lastValueTelemetry = 0;
        dss.setDanasDataStructure(ds);
        dss.setSessionID(id);
        dss.setSessionName("Session" + id);
        dss.setFilename(fileName);
        dss.setFilePosition(pid);

        // Each colour part is between 0 and 254, because the random value is below 255 and the
        // cast cuts off the fraction.
        dss.setColor(new Color((int) (Math.random() * 255), (int) (Math.random() * 255), (int) (Math.random() * 255)));
        // la apro automaticamente se e' la prima sessione
        if (DanasDataStructure.getInstance().getNSessions() <= 0) {
            // A session is selected on creation only when no sessions exist yet and opening the
            // first session is enabled; every other new session starts deselected.
            if (ds.getApriPrimaSessione())
                dss.select();
            else
                dss.deselect();
        } else
            dss.deselect();

        ds.addSession(dss);

    }

    /**
     * Parses the second token as day, month and year, two digits each, and sets it as the session
     * date. A ParseException goes to the caller, which logs the line.
     */
    private void parseDate(String line, int index) throws Exception {
        StringTokenizer st = new StringTokenizer(line, ",");
        String t = st.nextToken();
        t = st.nextToken();
        SimpleDateFormat sdf = new SimpleDateFormat("ddMMyy");
        Date date;

        date = sdf.parse(t);

        ds.getSession(index).setDate(date);
    }

    /**
     * Turns a $SETTINGS line into a new settings object for the session and saves it to a
     * temporary file. The line holds 8 analogs as (name, min, max) with ids 1 to 8, two speed
     * sensors as (circumference, pinion teeth, ring-gear teeth), 6 gear values and a type token,
     * which makes 38 tokens with the tag, plus an optional 6 for analogs 9 and 10.
     */
    public final static void parseInternalImpos(String line, int sid, String fileName) {
        @SuppressWarnings("unused")
        DanasSession dSession = DanasDataStructure.getInstance().getSession(sid);
        DanasSessionSettings dImp = new DanasSessionSettings();
        dImp.setSessionID(sid);

        // creo il file temporaneo con i dati del setting interno
        File fileSettingInterno = null;

        try {
            // The temporary file name starts with the data file name and session id, which makes
            // it easy to trace back in the log.
            fileSettingInterno = File.createTempFile(fileName + "-" + sid + "-", ".tmp");
            System.out.println("file temporaneo=" + fileSettingInterno.getAbsolutePath());
        } catch (IOException e) {
            e.printStackTrace();
        }

        dImp.setSettingsFileName(fileSettingInterno.getAbsolutePath());

        System.out.println("line=" + line);
        StringTokenizer st = new StringTokenizer(line, ",");
        String t;
        DanasAnalogSetting das;
        DanasSpeedSetting dss;
        try {

            t = st.nextToken(); // $SETTINGS

            // Analog ids are 1 based: the i-th triple becomes analog i+1.
            for (int i = 0; i < 8; i++) {
                t = st.nextToken(); // Name
                das = new DanasAnalogSetting();
                das.setId(i + 1);
                das.setName(t);
                t = st.nextToken(); // Min
                das.setMin(Double.parseDouble(t));
                t = st.nextToken(); // Max
                das.setMax(Double.parseDouble(t));
                dImp.addAnalogSetting(das);
            }

            // The circumference is read as a double and cut to an int, so "1552.9" is stored as
            // 1552.
            dss = new DanasSpeedSetting();
            dss.setId(1);
            t = st.nextToken(); // wheelCirconference
            dss.setWheelCirconference((int) Double.parseDouble(t));
            t = st.nextToken(); // pinionTeeth
            dss.setPinionTeeth(Integer.parseInt(t));
            t = st.nextToken(); // ringGearTeeth
            dss.setRingGearTeeth(Integer.parseInt(t));
            dImp.addSpeedSetting(dss);

            dss = new DanasSpeedSetting();
            dss.setId(2);
            t = st.nextToken(); // wheelCirconference
            dss.setWheelCirconference((int) Double.parseDouble(t));
            t = st.nextToken(); // pinionTeeth
            dss.setPinionTeeth(Integer.parseInt(t));
            t = st.nextToken(); // ringGearTeeth
            dss.setRingGearTeeth(Integer.parseInt(t));
            dImp.addSpeedSetting(dss);

            // Gear values go to indices 1 to 6.
            for (int i = 1; i < 7; i++) {
                t = st.nextToken(); // gears
                dImp.setGears(Double.parseDouble(t), i);
            }
            t = st.nextToken(); // tipo moto

            // The type token is always read so that the later fields stay in line, but a bike type
            // from an earlier $IMPOS line in the session, mapped through getSettingsMoto, takes
            // its place.
            if (tipoMotoImpos != -1) // cambiato sui settaggi interni il tipo
                                     // di canale per la moto
                dImp.setTipoMoto((getSettingsMoto(tipoMotoImpos)));
            else
                dImp.setTipoMoto(Integer.valueOf(t));

            // The extra block is all or nothing: if only some of its six tokens are present,
            // nextToken throws and the whole line goes to the error dialog.
            if (st.hasMoreTokens())// RPS
            {
                t = st.nextToken(); // name
                das = new DanasAnalogSetting();
                das.setId(9);
                das.setName(t);
                t = st.nextToken(); // min
                das.setMin(Double.parseDouble(t));
                t = st.nextToken(); // max
                das.setMax(Double.parseDouble(t));
                t = st.nextToken(); // name
                dImp.addAnalogSetting(das);

                das = new DanasAnalogSetting();
                das.setId(10);
                das.setName(t);

                t = st.nextToken(); // min
                das.setMin(Double.parseDouble(t));
                t = st.nextToken(); // max
                das.setMax(Double.parseDouble(t));

                dImp.addAnalogSetting(das);
            }

            System.out.println("dati interni estratti=" + dImp.exportLineSettings());

            // salvo i dati del setting interno nel file
            dImp.saveSettingsToFile(fileSettingInterno);

        } catch (Exception ex) {

            // On failure the object is still given to the session with whatever fields were filled
            // before the error, and the settings change is still announced.
            ex.printStackTrace();
            System.out.println("Errore Parsing file interno");
		JOptionPane.showMessageDialog(null, "Error parsing internal file!", "Error", JOptionPane.ERROR_MESSAGE);
        }

        // The new object replaces the session's settings entirely and does not merge with the
        // defaults applied at "$NEW SESSION"; the change notice tells listeners to reload them.
        ds.getSession(sid).setSessionSettings(dImp);

        ds.setChange(DanasDataStructureConstants.ChangeType.NEW_SETTINGS);

    }

    /**
     * Maps a type code from the $IMPOS settings to a settings type value. For example, codes 2 and
     * 3 both give 16, and 4 and 5 both give 18. Any code not listed, such as 9, 11 or 20, falls
     * through to 8.
     */
    static int getSettingsMoto(int tipoCan) {
        switch (tipoCan) {
        case 0:
            return 8;

        case 1:
            return 14;
        case 2:
        case 3:
            return 16;
        case 4:
        case 5:
            return 18;
        case 6:
            return 19;
        case 7:
            return 20;
        case 8:
            return 22;
        case 10:
            return 29;
        case 14:
            return 39;
        case 15:
            return 40;
        case 17:
            return 44;
        case 18:
            return 45;
        case 19:
            return 46;
        case 21:
            return 47;

        }

        return 8;

    }

    /**
     * Applies a settings file to the session's existing settings object, changing it in place.
     * Each non-empty line's second comma token is a KEY=value pair, and only ANALOGn_*, VELOCn_*,
     * GEARSn, TIPO_SENSORE_ACQUA and CANALE_LAMBDA keys have an effect. Only
     * NoSuchElementException is caught per line; other parse errors leave the method and go to the
     * caller.
     */
    public final static void parseImposFile(String fileName, int sid) throws IOException {
        boolean chrome = false;

        @SuppressWarnings("unused")
        DanasSession dSession = DanasDataStructure.getInstance().getSession(sid);
        // The session must already have a settings object, because it is changed and not replaced.
        DanasSessionSettings dImp = DanasDataStructure.getInstance().getSession(sid).getSessionSettings();
        dImp.setSessionID(sid);

        // controllo se il file e' di default quindi creato al volo
        File f = new File(fileName);

        // The defaults file and a missing path are both recorded as "Default". For a missing path,
        // the open below then throws FileNotFoundException.
        if (f.getName().equals("defaultSettings.cfg") || !f.exists())
            dImp.setSettingsFileName("Default");
        else
            dImp.setSettingsFileName(fileName);

        FileInputStream fis = new FileInputStream(f);
        InputStreamReader isr = new InputStreamReader(fis);
        BufferedReader br = new BufferedReader(isr);

        String line = br.readLine();

        int lineNum = 0;
        while (line != null) {
            lineNum++;
            line.replace(" ", "");

            StringTokenizer st = new StringTokenizer(line, ",");

            try {
                if (!line.equals("")) {
                    // The first token is skipped, so the key=value must follow a comma; a line
                    // with no comma throws NoSuchElementException and shows the error dialog.
                    String t = st.nextToken();
                    t = st.nextToken();
                    // The last '=' separates key from value, so a value cannot contain '='.
                    int indexValueImp = t.lastIndexOf("="); // last index of a
                                                            // =
                    String nameImpos = t.substring(0, indexValueImp);

                    // ANALOGMIN,ANALOGMAX,ANALOGNAM,VELOC,GEARS
                    if (nameImpos.startsWith("ANALOG")) {
                        // The id is the text between "ANALOG" and the last '_': "ANALOG3_MIN=0.5"
                        // gives id 3, type "MIN" and value "0.5". Values are lowercased, so names
                        // are stored in lower case.
                        int analogId = Integer.parseInt(nameImpos.substring(6, nameImpos.lastIndexOf("_")));
                        String val = t.substring(indexValueImp + 1).toLowerCase();
                        String analogValType = t.substring(t.lastIndexOf("_") + 1, t.lastIndexOf("="));

                        if (analogValType.equals("NAM")) {
                            boolean pres = false;
                            // The settings for an id are updated if they exist and added if not,
                            // so a NAM, MIN or MAX key may come first for any analog.
                            for (DanasAnalogSetting s1 : dImp.getAnalogSettings()) {

                                if (s1.getId() == analogId) {
                                    pres = true;
                                    s1.setName(val);
                                }

                            }
                            if (!pres) {
                                DanasAnalogSetting das = new DanasAnalogSetting();
                                das.setId(analogId);
                                das.setName(val);
                                dImp.addAnalogSetting(das);
                            }
                        }

                        if (analogValType.equals("MIN")) {
                            boolean pres = false;
                            for (DanasAnalogSetting s1 : dImp.getAnalogSettings()) {

                                if (s1.getId() == analogId) {
                                    pres = true;
                                    s1.setMin(Double.parseDouble(val));
                                }

                            }
                            if (!pres) {
                                DanasAnalogSetting das = new DanasAnalogSetting();
                                das.setId(analogId);
                                das.setMin(Double.parseDouble(val));
                                dImp.addAnalogSetting(das);
                            }
                        }

                        if (analogValType.equals("MAX")) {
                            boolean pres = false;
                            for (DanasAnalogSetting s1 : dImp.getAnalogSettings()) {

                                if (s1.getId() == analogId) {
                                    pres = true;
                                    s1.setMax(Double.parseDouble(val));
                                }

                            }
                            if (!pres) {
                                DanasAnalogSetting das = new DanasAnalogSetting();
                                das.setId(analogId);
                                das.setMax(Double.parseDouble(val));
                                dImp.addAnalogSetting(das);
                            }
                        }

                        // analog.NAM/MIN/MAX

                    }

                    // VELOC2_CIRC,VELOC2_PIGN,VELOC2_CORO
                    else if (nameImpos.substring(0, 5).equals("VELOC")) {
                        // The type is cut from the whole line, between its last '_' and last '=':
                        // "VELOC2_CIRC=1552" gives type CIRC and sensor id 2.
                        String velocType = line.substring(line.lastIndexOf("_") + 1, line.lastIndexOf("="));
                        int velocId = Integer.parseInt(nameImpos.substring(5, nameImpos.lastIndexOf("_")));
                        // VELOC2_CIRC=1552
                        nameImpos = t.substring(0, indexValueImp);
                        String valueImpos = t.substring(indexValueImp + 1).toLowerCase();

                        if (velocType.equals("CIRC")) {
                            boolean pres = false;
                            for (DanasSpeedSetting s1 : dImp.getSpeedsSettings()) {

                                if (s1.getId() == velocId) {
                                    pres = true;
                                    s1.setWheelCirconference(Integer.parseInt(valueImpos));
                                }

                            }
                            if (!pres) {
                                DanasSpeedSetting dss = new DanasSpeedSetting();
                                dss.setId(velocId);
                                dss.setWheelCirconference(Integer.parseInt(valueImpos));
                                dImp.addSpeedSetting(dss);
                            }

                        }

                        if (velocType.equals("PIGN")) {
                            boolean pres = false;
                            for (DanasSpeedSetting s1 : dImp.getSpeedsSettings()) {

                                if (s1.getId() == velocId) {
                                    pres = true;
                                    s1.setPinionTeeth(Integer.parseInt(valueImpos));
                                }

                            }
                            if (!pres) {
                                DanasSpeedSetting dss = new DanasSpeedSetting();
                                dss.setId(velocId);
                                dss.setPinionTeeth(Integer.parseInt(valueImpos));
                                dImp.addSpeedSetting(dss);
                            }

                        }

                        if (velocType.equals("CORO")) {
                            boolean pres = false;
                            for (DanasSpeedSetting s1 : dImp.getSpeedsSettings()) {

                                if (s1.getId() == velocId) {
                                    pres = true;
                                    s1.setRingGearTeeth(Integer.parseInt(valueImpos));
                                }

                            }
                            if (!pres) {
                                DanasSpeedSetting dss = new DanasSpeedSetting();
                                dss.setId(velocId);
                                dss.setRingGearTeeth(Integer.parseInt(valueImpos));
                                dImp.addSpeedSetting(dss);
                            }

                        }

                    }

                    // GEARS1
                    else if (nameImpos.substring(0, 5).equals("GEARS")) {
                        // Only one digit is read, so gear ids go from 0 to 9. Once a CANALE_LAMBDA
                        // line has set the chrome flag, later gear lines are mirrored (1 becomes
                        // 6, 6 becomes 1) and their value v becomes (int)(160000/v)/1000.0; for
                        // example, 100 gives 1.6 and 80 gives 2.0.
                        int gearId = Integer.parseInt(nameImpos.substring(5, 6));
                        // correzione in cascata ddl gears (chrome)
                        if (chrome)
                            gearId = 7 - gearId;

                        nameImpos = t.substring(0, indexValueImp);
                        String valueImpos = t.substring(indexValueImp + 1).toLowerCase();

                        // correzione gears per ddl che sono giri in 100/min
                        if (!chrome)
                            dImp.setGears(Double.parseDouble(valueImpos), gearId);
                        else
                            dImp.setGears((int) (160000 / Double.parseDouble(valueImpos)) / 1000.0, gearId);
                    }

                    else if (nameImpos.startsWith("TIPO_SENSORE_ACQUA")) {
                        // substring(19) skips the 19-character "TIPO_SENSORE_ACQUA=" prefix, so
                        // "TIPO_SENSORE_ACQUA=5" sets type 5.
                        if (t.substring(19) != null) {
                            dImp.setTipoMoto(Integer.valueOf(t.substring(19)));
                        }
                    }

                    else if (nameImpos.startsWith("CANALE_LAMBDA")) {
                        // rilevata presenza di moto con ddl chrome qui
                        // CANALE_LAMBDA=10
                        chrome = true;

                    }

                }

                line = br.readLine();// up to a new line
            } catch (NoSuchElementException ex) {
                // The bad line is logged, an error dialog is shown, and reading goes on with the
                // next line, so one broken entry does not discard the rest of the file.
                System.out.println("          --->" + "Error parsing config file: " + ex.toString() + "<---");
                System.out.println("          --->" + "Line " + lineNum + ":" + line + "<---");
                System.out.println("          --->" + "Parsing next line<---");
                JOptionPane.showMessageDialog(null, "Error parsing config file! \n" + line + "\n Line number: " + lineNum, "Error", JOptionPane.ERROR_MESSAGE);


                line = br.readLine(); // unhandled exception --> go up to a new line, anyway.
            }

        }
        dImp.toString();
        // The same object is set back on the session and a settings change is sent so that
        // listeners update.
        ds.getSession(sid).setSessionSettings(dImp);
        ds.setChange(DanasDataStructureConstants.ChangeType.NEW_SETTINGS);

        // chiudo il file
        br.close();

    }

    // Creates the loading window, initially hidden.
    public static void createAndShowGUI() {
        // Builds the loading window hidden; setVisibleB shows it later. This must run before
        // setVisibleB or Abort, because both use the static frame.
        frame = new JFrame("Loading...");
        // The window's close button does nothing, so Abort is the only way to stop a load from the
        // window.
        frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);

        frame.setResizable(false);
        frame.setLocationRelativeTo(null);
        frame.setResizable(false);

        JComponent newContentPane = new progressBar1();
        newContentPane.setOpaque(true); // content panes must be opaque
        frame.setContentPane(newContentPane);

        frame.pack();
        frame.setAlwaysOnTop(true);
        // The window is packed and placed above other windows but stays hidden until
        // setVisibleB(true) is called.
        frame.setVisible(false);
    }

}
