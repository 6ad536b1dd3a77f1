package i2m.grafico;
import i2m.DanasPreferences;
import i2m.DataStructure.danasDataStructure.DanasDataStructure;
import i2m.DataStructure.danasDataStructure.DanasDataStructureConstants;
import i2m.DataStructure.danasDataStructure.DanasLap;
import i2m.DataStructure.danasDataStructure.DanasSession;
import i2m.DataStructure.danasUtils.MeasuresUtil;
import i2m.Dialog.StatisticheDialog;
import i2m.Language;
import i2m.MainFrame;
import i2m.MyTableModel;
import java.awt.Color;
import java.awt.event.ActionListener;
import java.awt.event.WindowListener;
import java.util.Vector;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JMenuItem;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.event.ChangeListener;
import javax.swing.event.TableModelListener;

public class ContenitoreGrafico extends JTabbedPane implements ActionListener, ChangeListener, TableModelListener, WindowListener {

    private DefaultListModel elencoGrafici;

    private ImageIcon iconaSottile = new ImageIcon(getClass().getResource("/pix/line_normal.gif"));
    private ImageIcon iconaMedia = new ImageIcon(getClass().getResource("/pix/line_medium.gif"));
    private ImageIcon iconaGrossa = new ImageIcon(getClass().getResource("/pix/line_heavy.gif"));

    private ImageIcon iconaPuntini = new ImageIcon(getClass().getResource("/pix/line_dotted.gif"));
    private ImageIcon iconaTratteggio = new ImageIcon(getClass().getResource("/pix/line_hatched.gif"));
    private ImageIcon iconaPuntoLinea = new ImageIcon(getClass().getResource("/pix/line_alternate.gif"));

    private JTable table;

    private JCheckBox stileColoriGrafico;
    private JSplitPane splitGrafici;

    private boolean modoSpazio = false;

    /**
     * NUM_CURVE sizes the per-channel count array and bounds every per-channel loop.
     */
    private final int NUM_CURVE = MeasuresUtil.getNumeroCurve();

    private Integer[] elencoNumeroCurve = new Integer[NUM_CURVE];

    //indica che e' sul grafico con le sessioni
    private boolean sessioni = true;

    private Curva curvaDefault = null;

    private InfoDialog infoD = null;
    private StatisticheDialog statD = null;
    private InfoNewDialog infoNewD = null;

    private JMenuItem popupMenu1;
    private JMenuItem popupMenu2;
    private JMenuItem popupMenu3;
    private JMenuItem popupMenu4;
    private JMenuItem popupMenu5;
    private JMenuItem popupMenu6;
    private JMenuItem popupMenu7;
    private JMenuItem popupMenu8;
    private JMenuItem popupMenu9;
    private JMenuItem popupMenu10;


    /** Aggiunge le linee del tempo sul grafico*/
    public void aggiungiLineaIntertempo(String s) {
        boolean completa = true;
        // An id containing "-" is taken as "session-lap" and draws the lines of that single lap;
        // an id without it is a session id and draws every lap of the session.
        if (s.contains("-")) {
            completa = false;
        }
        String[] idSplit = s.split("-");
        if (!completa) {
            //inserisco i folati
            DanasLap defLap = DanasDataStructure.getInstance().getDefaultLap();
            DanasSession sess = DanasDataStructure.getInstance().getSession(Integer.valueOf(idSplit[0]).intValue());
            DanasLap lap = sess.getLap(Integer.valueOf(idSplit[1]).intValue());
            // Split 0 is skipped, and so is the last split, because the end of the lap is drawn
            // separately as "F" below.
            for (int i = 1; i < lap.getNSplit(); i++) {
                // The time is relative to the lap start, shifted by the lap's time offset so that
                // overlaid laps line up.
                double tempo = lap.getSplit(i).getEndTime() + lap.getOffsetTempo() - lap.getStart();
                if (defLap == null) {
                    System.out.println("AggiungiLineaIntertempo: defLap è nullo");
                    return;
                }
                //Calcolo il tempo nel folato considerando che so a che tempo assoluto si inizia
                Double tempoTemp = defLap.getSplit(i).getEndTime() - defLap.getStart();
                double spazio = 0;
                try {
                    spazio = defLap.getDistanzaInizioLap(tempoTemp);
                } catch (Exception e) {
                    System.out.println("AggiungiLineaIntertempo: tempoTemp è nullo");
                }

                String scritta = Integer.valueOf(i).toString();
                Color colore = lap.getColor();

                for (int j = 0; j < elencoGrafici.size(); j++) {
                    ((Grafico2D) elencoGrafici.get(j)).aggiungiLineaIntertempo(spazio, tempo, scritta, s, colore);
                }
            }
            //aggiungo ultima linea
            double tempo = (lap.getDuration() / 10.0) + lap.getOffsetTempo();
            // The final line is placed at the GPS distance covered by the default lap, matching
            // the way the splits above are placed.
            double spazio = defLap.getDistanceCovered(DanasDataStructureConstants.DataType.GPS);
            String scritta = "F";
            Color colore = lap.getColor();
            for (int j = 0; j < elencoGrafici.size(); j++) {
                ((Grafico2D) elencoGrafici.get(j)).aggiungiLineaIntertempo(spazio, tempo, scritta, s, colore);
            }

        } else {
            DanasSession sess = DanasDataStructure.getInstance().getSession(Integer.valueOf(s).intValue());
            // Laps are numbered from 1 up to getNumberOfLaps(), inclusive.
            for (int k = 1; k <= sess.getNumberOfLaps(); k++) {
                DanasLap lap = sess.getLap(k);
                for (int i = 1; i < lap.getNSplit(); i++) {
                    //calcolare tempo
                    double tempo = lap.getSplit(i).getEndTime() - sess.getStartTelemetryTime();
                    double spazio = sess.calcolaDistanzaInizioSessione(lap.getSplit(i).getEndTime());
                    // Labels take the form "lap-split", for example "2-3".
                    String scritta = new StringBuilder(Integer.valueOf(k).toString()).append("-").append(Integer.valueOf(i).toString()).toString();
                    Color colore = sess.getColor();
                    for (int j = 0; j < elencoGrafici.size(); j++) {
                        ((Grafico2D) elencoGrafici.get(j)).aggiungiLineaIntertempo(spazio, tempo, scritta, s, colore);
                    }
                }
                double tempo = lap.getEnd() - sess.getStartTelemetryTime();
                double spazio = sess.calcolaDistanzaInizioSessione(lap.getEnd());
                String scritta = "F";
                Color colore = sess.getColor();
                for (int j = 0; j < elencoGrafici.size(); j++) {
                    ((Grafico2D) elencoGrafici.get(j)).aggiungiLineaIntertempo(spazio, tempo, scritta, s, colore);
                }
            }
        }
    }

    /** Rimuove tutte le curve e tutte le linee intertempo dal grafico*/
    public void rimuoviTutto() {
        // Every channel index from 0 to NUM_CURVE-1 must map to a chart, because getGraficoCampo
        // is called for each one.
        for (int i = 0; i < NUM_CURVE; i++) {
            Grafico2D graf = getGraficoCampo(i);
            graf.rimuoviTutto(i);
        }
        for (int j = 0; j < elencoGrafici.size(); j++) {
            ((Grafico2D) elencoGrafici.get(j)).rimuoviAllLineeIntertempo();
        }
        refreshAll();
    }

    /** Rimuove solo una determinata curva*/
    public void rimuoviCurva(String id) {
        for (int i = 0; i < NUM_CURVE; i++) {
            Grafico2D graf = getGraficoCampo(i);
            // Column 2 of the table marks a channel as active. Only active channels decrement
            // their curve count; inactive channels reset it to 0. The decrement assumes the count
            // was already set.
            if (((Boolean) ((MyTableModel) table.getModel()).getValueAtBase(i, 2)).booleanValue()) {
                graf.rimuoviCurva(i, id);
                elencoNumeroCurve[i] = Integer.valueOf(elencoNumeroCurve[i].intValue() - 1);
            } else {
                elencoNumeroCurve[i] = 0;
            }
        }
        for (int j = 0; j < elencoGrafici.size(); j++) {
            ((Grafico2D) elencoGrafici.get(j)).rimuoviLineaIntertempo(id);
        }
        refreshAll();
    }

    /** Ritorna il valore di una curva in un punto*/
    public double getValoreCurva(int indice, int valType, String sess) {
        // valType is an ordinal of ValueType; a value outside the enum range throws. The same
        // chart position is used both to find the chart and to look up the curve within it.
        Grafico2D graf = getGraficoCampo(MeasuresUtil.getPositionType(DanasDataStructureConstants.ValueType.values()[valType]));
        Curva curva = graf.getCurva(MeasuresUtil.getPositionType(DanasDataStructureConstants.ValueType.values()[valType]), sess);
        if (curva != null) {
            return curva.getValore(indice);
        } else {
            return 0;
        }
    }

    /** aggiorna le curve di un canale con le nuove settings.*/
    public void aggiornaCurveCanale(int familyPos) {
        Grafico2D graf = getGraficoCampo(familyPos);
        // The channel is cleared before its curves are re-added, so repeated calls do not
        // duplicate curves.
        graf.rimuoviTutto(familyPos);
        Vector<Curva> elencoCurve;
        // The sessioni flag chooses between curves selected per session and curves selected per
        // lap.
        if (sessioni) {
            elencoCurve = DanasDataStructure.getInstance().getCurvaSelected(MeasuresUtil.getValueType(familyPos));
        } else {
            elencoCurve = DanasDataStructure.getInstance().getCurvaSelectedLap(MeasuresUtil.getValueType(familyPos));
        }
        for (int j = 0; j < elencoCurve.size(); j++) {
            Curva c = elencoCurve.elementAt(j);
            // When the chart colour style is selected, each curve keeps its own colour; otherwise
            // it takes the channel colour from column 6.
            if (!stileColoriGrafico.isSelected()) {
                c.setColore((Color) ((MyTableModel) table.getModel()).getValueAtBase(familyPos, 6));
            }
            c.setSpessore(getValoreSpessore(familyPos));
            c.setStile(getValoreStile(familyPos));
            c.setModoSpazio(modoSpazio, false);
            c.setTipoRef(getModoRef(familyPos));
            // Column 14 must hold a Double, or the cast fails.
            c.setValoreRef((Double) ((MyTableModel) table.getModel()).getValueAtBase(familyPos, 14));

            graf.aggiungiCurva(familyPos, c);
        }
    }

    /** Ritorna il tipo di riferimento scelto in tabella: 0 nessuno, 1 max, 2 min, 3 media, 4 valore*/
    private int getModoRef(int indice) {
        Object modo;
        modo = (Object) ((MyTableModel) table.getModel()).getValueAtBase(indice, 13);
        // The first four labels are compared as literal strings, while "Valore" goes through
        // Language, so the table must store exactly these texts. Anything unrecognised falls back
        // to 0.
        if (modo.equals("No Ref.")) {
            return 0;
        }
        if (modo.equals("Max")) {
            return 1;
        }
        if (modo.equals("Min")) {
            return 2;
        }
        if (modo.equals("Avg.")) {
            return 3;
        }
        if (modo.equals(Language.string("Valore"))) {
            return 4;
        }
        return 0;
    }

    /** aggiorna i nomi dei canali della tabella.*/
    public void aggiornaNomiCanali() {
        for (int j = 0; j < NUM_CURVE; j++) {
            ((MyTableModel) table.getModel()).setValueAtBase(getNomeAsse(j), j, 5);
        }
        if (DanasDataStructure.getInstance().getDefaultSession() != null) {
            // The ten menu items map in order to analog settings 0 to 9, so the default session
            // must provide at least ten analog settings.
            popupMenu1.setText(new StringBuilder(String.valueOf(Language.string("Azzera "))).append(DanasDataStructure.getInstance().getDefaultSession().getSessionSettings().getAnalogSetting(0).getName()).toString());
            popupMenu2.setText(new StringBuilder(String.valueOf(Language.string("Azzera "))).append(DanasDataStructure.getInstance().getDefaultSession().getSessionSettings().getAnalogSetting(1).getName()).toString());
            popupMenu3.setText(new StringBuilder(String.valueOf(Language.string("Azzera "))).append(DanasDataStructure.getInstance().getDefaultSession().getSessionSettings().getAnalogSetting(2).getName()).toString());
            popupMenu4.setText(new StringBuilder(String.valueOf(Language.string("Azzera "))).append(DanasDataStructure.getInstance().getDefaultSession().getSessionSettings().getAnalogSetting(3).getName()).toString());
            popupMenu5.setText(new StringBuilder(String.valueOf(Language.string("Azzera "))).append(DanasDataStructure.getInstance().getDefaultSession().getSessionSettings().getAnalogSetting(4).getName()).toString());
            popupMenu6.setText(new StringBuilder(String.valueOf(Language.string("Azzera "))).append(DanasDataStructure.getInstance().getDefaultSession().getSessionSettings().getAnalogSetting(5).getName()).toString());
            popupMenu7.setText(new StringBuilder(String.valueOf(Language.string("Azzera "))).append(DanasDataStructure.getInstance().getDefaultSession().getSessionSettings().getAnalogSetting(6).getName()).toString());
            popupMenu8.setText(new StringBuilder(String.valueOf(Language.string("Azzera "))).append(DanasDataStructure.getInstance().getDefaultSession().getSessionSettings().getAnalogSetting(7).getName()).toString());
            popupMenu9.setText(new StringBuilder(String.valueOf(Language.string("Azzera "))).append(DanasDataStructure.getInstance().getDefaultSession().getSessionSettings().getAnalogSetting(8).getName()).toString());
            popupMenu10.setText(new StringBuilder(String.valueOf(Language.string("Azzera "))).append(DanasDataStructure.getInstance().getDefaultSession().getSessionSettings().getAnalogSetting(9).getName()).toString());
        }

    }

    /** ritorna il nome dell'asse in base al numero.*/
    public String getNomeAsse(int numCurva, int idSessione) {
        switch (numCurva) {
            case 0:
                return "Vgps";
            case 1:
                return "RPM";
            case 2:
                return "Vel Post";
            case 3:
                return "Vel Ant";
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
                // Indices 4 to 13 map to analog settings 0 to 9 of the given session. Indices 18
                // to 27 are their derivatives and map to settings 0 to 9 as well.
                return DanasDataStructure.getInstance().getSession(idSessione).getSessionSettings().getAnalogSetting(numCurva - 4).getName();
            case 14:
                return "d(Vgps)";
            case 15:
                return "d(RPM)";
            case 16:
                return "d(Vel Post)";
            case 17:
                return "d(Vel Ant)";
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
                return new StringBuilder("d(").append(DanasDataStructure.getInstance().getSession(idSessione).getSessionSettings().getAnalogSetting(numCurva - 18).getName()).append(")").toString();
            case 28:
                return Language.string("Marce calc.");
            case 29:
                return Language.string("Rapporto Marce");
            case 30:
                return Language.string("Sim.Rpm");
            case 31:
                return Language.string("Sim.Gear");
            case 32:
                return DanasDataStructure.getInstance().getNomeMulti(0);
            case 33:
                return DanasDataStructure.getInstance().getNomeMulti(1);
            case 34:
                return DanasDataStructure.getInstance().getNomeMulti(2);
            case 35:
                return DanasDataStructure.getInstance().getNomeMulti(3);
            case 36:
                return DanasDataStructure.getInstance().getNomeMulti(4);
            case 37:
                return DanasDataStructure.getInstance().getNomeMulti(5);

            case 38:
                return DanasDataStructure.getInstance().getNomeMulti(6);
            case 39:
                return DanasDataStructure.getInstance().getNomeMulti(7);
            case 40:
                return DanasDataStructure.getInstance().getNomeMulti(8);
            case 41:
                return DanasDataStructure.getInstance().getNomeMulti(9);
            case 42:
                return "GPS Angle";
            case 43:
                return Language.string("ACC_LAT");
            case 44:
                return Language.string("Altitud.");
            case 45:
                return Language.string("Ritardo");
            case 46:
                return Language.string("Slip");
            case 47:
            case 48:
            case 49:
            case 50:
            case 51:
            case 52:
            case 53:
            case 54:
            case 55:
            case 56:
                // Indices 47 to 56 map to math channel names 0 to 9.
                return DanasPreferences.getNomeMath(numCurva - 47);
            case 57:
                return Language.string("AUX");
            default:
                return "Asse";
        }
    }

    /** ritorna il nome dell'asse in base al numero.*/
    public String getNomeAsse(int numCurva) {
        switch (numCurva) {
            case 0:
                return "Vgps";
            case 1:
                return "RPM";
            case 2:
                return "Vel Post";
            case 3:
                return "Vel Ant";

            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
                if (DanasDataStructure.getInstance().getDefaultSession() != null) {
                    return DanasDataStructure.getInstance().getDefaultSession().getSessionSettings().getAnalogSetting(numCurva - 4).getName();
                } else {

                    // When there is no default session, indices 12 and 13 are named Ext-1 and
                    // Ext-2, and the others become "Analog" plus numCurva-3; for example, index 4
                    // gives "Analog1".
                    if (numCurva == 12) {
                        return "Ext-1";
                    } else {
                        if (numCurva == 13) {
                            return "Ext-2";
                        }
                    }
                    return new StringBuilder("Analog").append(numCurva - 3).toString();
                }
            case 14:
                return "d(Vgps)";
            case 15:
                return "d(RPM)";
            case 16:
                return "d(Vel Post)";
            case 17:
                return "d(Vel Ant)";
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
                if (DanasDataStructure.getInstance().getDefaultSession() != null) {
                    return new StringBuilder("d(").append(DanasDataStructure.getInstance().getDefaultSession().getSessionSettings().getAnalogSetting(numCurva - 18).getName()).append(")").toString();
                } else {
                    if (numCurva == 26) {
                        return "d(Ext-1)";
                    } else {
                        if (numCurva == 27) {
                            return "d(Ext-2)";
                        } else {
                            // With no session, the derivative of index 18 is "d(An1)", using
                            // numCurva-17.
                            return new StringBuilder("d(An").append(numCurva - 17).append(")").toString();
                        }
                    }
                }

            case 28:
                return Language.string("Marce calc.");
            case 29:
                return Language.string("Rapporto Marce");
            case 30:
                return Language.string("Sim.Rpm");
            case 31:
                return Language.string("Sim.Gear");
            case 32:
                return DanasDataStructure.getInstance().getNomeMulti(0);
            case 33:
                return DanasDataStructure.getInstance().getNomeMulti(1);
            case 34:
                return DanasDataStructure.getInstance().getNomeMulti(2);
            case 35:
                return DanasDataStructure.getInstance().getNomeMulti(3);
            case 36:
                return DanasDataStructure.getInstance().getNomeMulti(4);
            case 37:
                return DanasDataStructure.getInstance().getNomeMulti(5);

            case 38:
                return DanasDataStructure.getInstance().getNomeMulti(6);
            case 39:
                return DanasDataStructure.getInstance().getNomeMulti(7);
            case 40:
                return DanasDataStructure.getInstance().getNomeMulti(8);
            case 41:
                return DanasDataStructure.getInstance().getNomeMulti(9);
            case 42:
                return "GPS Angle";
            case 43:
                return Language.string("ACC_LAT");
            case 44:
                return Language.string("Altitud.");
            case 45:
                return Language.string("Ritardo");
            case 46:
                return Language.string("Slip");
            case 47:
            case 48:
            case 49:
            case 50:
            case 51:
            case 52:
            case 53:
            case 54:
            case 55:
            case 56:
                return DanasPreferences.getNomeMath(numCurva - 47);
            case 57:
                return Language.string("AUX");
            default:
                return "Asse";
        }
    }

    /** Ritorna il valore dello spessore della curva*/
    public int getValoreSpessore(int indice) {
        Object icona = (Object) ((MyTableModel) table.getModel()).getValueAtBase(indice, 7);
        // The icons are compared with equals against the instances loaded in this class, so the
        // table must hold these same objects. A thick line maps to width 4, not 3, and anything
        // unknown maps to 1.
        if (icona.equals(iconaSottile)) {
            return 1;
        }
        if (icona.equals(iconaMedia)) {
            return 2;
        }
        if (icona.equals(iconaGrossa)) {
            return 4;
        }
        return 1;
    }

    /** Ritorna il valore dello stile della curva*/
    public int getValoreStile(int indice) {
        Object icona = (Object) ((MyTableModel) table.getModel()).getValueAtBase(indice, 8);
        // iconaMedia and the default both map to style 1.
        if (icona.equals(iconaMedia)) {
            return 1;
        }
        if (icona.equals(iconaTratteggio)) {
            return 2;
        }
        if (icona.equals(iconaPuntini)) {
            return 3;
        }
        if (icona.equals(iconaPuntoLinea)) {
            return 4;
        }
        return 1;
    }

    public double convertiSpazioInTempo(double spazio) {
        if (curvaDefault == null) {
            return 0;
        }
        // Both arrays come from the same default curve and are indexed together, so they are
        // expected to have the same length.
        double[] spaziArray = curvaDefault.getAsseX();
        double[] tempiArray = curvaDefault.getAsseT();
        double tempoPrec, tempoRet;
        if (spaziArray.length == 0) {
            return 0;
        }
        // Starts at 1 so that i-1 is always a valid index; the first sample greater than spazio
        // closes the bracketing interval. A spazio at or below the first sample takes the first
        // interval and extrapolates below its time.
        for (int i = 1; i < spaziArray.length; i++) {
            if (spaziArray[i] > spazio) {
                //calcolo tempo
                //calcolo distanza senza dt
                double dist2 = spaziArray[i] - spazio;
                //calcolo distanza senza ds
                double dist3 = spazio - spaziArray[i - 1];
                double tempoSucc = tempiArray[i];
                tempoPrec = tempiArray[i - 1];
                // Linear interpolation between the two bracketing samples: dist3/(dist3+dist2) is
                // the fraction of the interval already covered. With spaces 100 and 200, times 10
                // and 20 and spazio 150, the fraction is 0.5 and the result is 15.
                tempoRet = dist3 / (dist3 + dist2) * (tempoSucc - tempoPrec) + tempoPrec;
                return tempoRet;
            }
        }
        // A spazio at or beyond the last sample returns the last time, with no extrapolation. The
        // loop assumes the space axis does not decrease.
        return tempiArray[tempiArray.length - 1];
    }

    public double convertiTempoInSpazio(double tempo) {
        if (curvaDefault == null) {
            return 0;
        }
        double[] spaziArray = curvaDefault.getAsseX();
        double[] tempiArray = curvaDefault.getAsseT();
        double spaziPrec, spaziRet;
        if (tempiArray.length == 0) {
            return 0;
        }
        for (int i = 1; i < tempiArray.length; i++) {
            if (tempiArray[i] > tempo) {
                //calcolo spazio interpolando tra i due campioni
                double dist2 = tempiArray[i] - tempo;
                double dist3 = tempo - tempiArray[i - 1];
                double spaziSucc = spaziArray[i];
                spaziPrec = spaziArray[i - 1];
                // Same interpolation with roles swapped: a tempo of 15 between times 10 and 20 and
                // spaces 100 and 200 gives 150.
                spaziRet = dist3 / (dist3 + dist2) * (spaziSucc - spaziPrec) + spaziPrec;

                return spaziRet;
            }
        }
        // A tempo past the last sample clamps to the last space value.
        return spaziArray[spaziArray.length - 1];
    }
    
    public void refreshCampo(int familyPos){
        getGraficoCampo(familyPos).refresh();
    }

    public void setInfoDialog(InfoDialog inD) {
        this.infoD = inD;
    }

    public void setInfoNewDialog(InfoNewDialog inD) {
        this.infoNewD = inD;
    }

    public void mostraDialogInfo(MainFrame owner, boolean mostra) {
        // Only one dialog of each kind is kept open at a time: showing an already open dialog does
        // nothing, and hiding disposes it and clears the reference so the next show creates a new
        // one.
        if (mostra == true) {
            if (infoD != null) {
                return;
            }
            infoD = new InfoDialog(owner);
            infoD.setLocationRelativeTo(null);
            infoD.setVisible(true);
        } else {
            if (infoD == null) {
                return;
            }
            infoD.dispose();
            infoD = null;
        }
    }

    public void mostraDialogStat(MainFrame owner, boolean mostra) {
        if (mostra == true) {
            if (statD != null) {
                return;
            }
            statD = new StatisticheDialog(owner);
            statD.setLocationRelativeTo(null);
            statD.setVisible(true);
        } else {
            if (statD == null) {
                return;
            }
            statD.dispose();
            statD = null;
        }
    }

    public void aggiornaFinestre() {
        aggiornaCanaliInfo();
        aggiornaCanaliInfoNew();
        aggiornaCanaliStat();
        aggiornaInfo();
        aggiornaInfoNew();
        aggiornaStat();
        // The split pane reference is refreshed after the windows are updated.
        splitGrafici = getDivisioneMulti();
    }

    public void mostraDialogInfoNew(MainFrame owner, boolean mostra) {
        if (mostra == true) {
            if (infoNewD != null) {
                return;
            }
            infoNewD = new InfoNewDialog(owner);
            infoNewD.setLocationRelativeTo(null);
            infoNewD.setVisible(true);
        } else {
            if (infoNewD == null) {
                return;
            }
            infoNewD.dispose();
            infoNewD = null;
        }
    }

}
