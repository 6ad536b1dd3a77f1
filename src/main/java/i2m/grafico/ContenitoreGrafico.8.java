package i2m.grafico;

import i2m.DataStructure.danasDataStructure.DanasDataStructure;
import i2m.DataStructure.danasDataStructure.DanasDataStructureConstants.BoundLap;
import i2m.DataStructure.danasDataStructure.DanasDataStructureConstants.ValueType;
import i2m.DataStructure.danasDataStructure.DanasLap;
import i2m.DataStructure.danasDataStructure.DanasSession;
import i2m.DataStructure.danasUtils.MeasuresUtil;
import i2m.Dialog.StatisticheDialog;
import i2m.Dialog.TableRowStat;
import i2m.Language;
import i2m.MyTableModel;
import i2m.SincronizzatoreMappaGraficoVideo;
import java.awt.Color;
import java.awt.event.ActionListener;
import java.awt.event.WindowListener;
import java.util.Vector;
import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.event.ChangeListener;
import javax.swing.event.TableModelListener;

public class ContenitoreGrafico extends JTabbedPane implements ActionListener,ChangeListener, TableModelListener, WindowListener {
    private DefaultListModel elencoGrafici;
    private JTable table;
    private JCheckBox stileColoriGrafico;

    private SincronizzatoreGrafico sincro;
    private boolean modoSpazio = false;
    private SincronizzatoreMappaGraficoVideo multiSincro=null;
    private final int NUM_CURVE = MeasuresUtil.getNumeroCurve();

    private boolean sessioni = true; //se false visualizzo i lap


    private InfoDialog infoD = null;
    private StatisticheDialog statD = null;
    private InfoNewDialog infoNewD = null;



    /**
     * This rebuilds the info dialog rows. There is one row for each selected curve and each
     * selected session, or each selected lap when sessioni is false, then the axis row, then one
     * position row per session or lap. It does nothing if the dialog is not open.
     */
    public void aggiornaCanaliInfo() {
        if (infoD == null) return;

        infoD.rimuoviTutto();

        if(sessioni) {
             for(int linea = 0; linea < NUM_CURVE; linea ++) {
                if (this.isLineaSelected(linea)) {

                    int campo = MeasuresUtil.getIndiceRiga(linea);

                    for (int i = 1; i <= DanasDataStructure.getInstance().getNSessions(); i++) {
                        DanasSession sess = DanasDataStructure.getInstance().getSession(i);

                        if(sess.isSelected()) {
                            String nome = "Sess. " + sess.getSessionID();
                            Color colore;
                            // In per-session colour style the row takes the session colour;
                            // otherwise it takes the curve colour from column 6 of the table.
                            if(this.stileColoriGrafico.isSelected()) {
                                colore = sess.getColor();
                            }
                            else {
                                colore = (Color)((MyTableModel)table.getModel()).getValueAtBase(campo,6);
                            }

                            String nomeCampo = getNomeAsse(campo, i); //i rappresenta l'indice della sessione

                            TableRowInfo riga = new TableRowInfo(colore, nome, nomeCampo, "-", "-", "-", "-", "-", "-", "-", sess.getSessionID() + "", MeasuresUtil.getValueType(campo).ordinal() );
                            infoD.addRiga(riga);
                        }
                    }
                }
            }

        }
        else {
            for(int linea = 0; linea < NUM_CURVE; linea ++) {
                if (this.isLineaSelected(linea)) {

                    int campo = MeasuresUtil.getIndiceRiga(linea);

                    for (int i = 1; i <= DanasDataStructure.getInstance().getNSessions(); i++) {
                        DanasSession sess = DanasDataStructure.getInstance().getSession(i);

                        if(sess.isSelected()) {
                            for(int giro = 1; giro <= sess.getNumberOfLaps(); giro++) {
                                if(sess.getLap(giro).getSelected()) {

                                    String nome = "Lap " +sess.getSessionID() + "-" + sess.getLap(giro).getLapID();
                                    Color colore;
                                    if(this.stileColoriGrafico.isSelected()) {
                                        colore = sess.getLap(giro).getColor();
                                    }
                                    else {
                                        colore = (Color)((MyTableModel)table.getModel()).getValueAtBase(campo,6);
                                    }
                                    String nomeCampo = getNomeAsse(campo, i); //i rappresenta l'indice della sessione

                                    TableRowInfo riga = new TableRowInfo(colore, nome, nomeCampo, "-", "-", "-", "-", "-", "-", "-", sess.getSessionID() + "-" + sess.getLap(giro).getLapID(),  MeasuresUtil.getValueType(campo).ordinal());
                                    infoD.addRiga(riga);
                                }
                            }
                        }
                    }
                }
            }
        }

        // The axis row uses type -1 to set it apart from channel rows, which carry a ValueType
        // ordinal.
        if(modoSpazio == true) {
            String nome = Language.string("Spazio");
            Color colore = Color.BLACK;
            String nomeCampo = Language.string("Spazio");
            TableRowInfo riga = new TableRowInfo(colore, nome, nomeCampo, "0", "0", "0", "-", "-", "-", "-", "1", -1);
            infoD.addRiga(riga);
        }
        else {
            String nome = Language.string("Tempo");
            Color colore = Color.BLACK;
            String nomeCampo = Language.string("Tempo");
            TableRowInfo riga = new TableRowInfo(colore, nome, nomeCampo, "0", "0", "0", "-", "-", "-", "-", "1", -1);
            infoD.addRiga(riga);
        }

        //scrivo i GPS
        if(sessioni) {
            for (int i = 1; i <= DanasDataStructure.getInstance().getNSessions(); i++) {
                DanasSession sess = DanasDataStructure.getInstance().getSession(i);
                if (sess.isSelected()) {
                    String nome = "Sess. " + sess.getSessionID();
                    Color colore = sess.getColor();
                    String nomeCampo;
                    // The position row shows the quantity opposite to the axis: space when the
                    // axis is time, and time when the axis is space.
                    if (modoSpazio == false) {
                        nomeCampo = Language.string("Spazio");
                    } else {
                        nomeCampo = Language.string("Tempo");
                    }


                    // Type -2 marks the per-session position rows.
                    TableRowInfo riga = new TableRowInfo(colore, nome, nomeCampo, "-", "-", "-", "-", "-", "-", "-", sess.getSessionID() + "", -2);
                    infoD.addRiga(riga);
                }
            }
        }
        else {
            for (int i = 1; i <= DanasDataStructure.getInstance().getNSessions(); i++) {
                DanasSession sess = DanasDataStructure.getInstance().getSession(i);
                if(sess.isSelected()) {
                    for(int giro = 1; giro <= sess.getNumberOfLaps(); giro++) {
                        if(sess.getLap(giro).getSelected()) {
                            String nome = "Lap " +sess.getSessionID() + "-" + sess.getLap(giro).getLapID();
                            Color colore = sess.getLap(giro).getColor();
                            String nomeCampo;
                            if (modoSpazio == false) {
                                nomeCampo = Language.string("Spazio");
                            } else {
                                nomeCampo = Language.string("Tempo");
                            }


                            TableRowInfo riga = new TableRowInfo(colore, nome, nomeCampo, "-", "-", "-", "-", "-", "-", "-", sess.getSessionID() + "-" + sess.getLap(giro).getLapID() , -2);
                            infoD.addRiga(riga);

                        }
                    }

                }
            }
        }

        // The values are filled in only after all rows exist.
        aggiornaInfo();
    }

    /**
     * This refreshes min, max and average for the default session, or for the default lap when
     * sessioni is false. If that session or lap is null, the method returns early and the dialog
     * is not refreshed.
     */
    public void aggiornaStat(){
        if(statD==null) return;

        Vector<TableRowStat> elencoRighe = statD.getElencoRighe();

        // With no rows there are no extra rows to address either, so the size-based indices below
        // would be negative.
        if(elencoRighe.size() == 0)  return;


        //ho + 4 righe extra nell'elenco
        DanasSession s = DanasDataStructure.getInstance().getDefaultSession();
        DanasLap l = DanasDataStructure.getInstance().getDefaultLap();

        if(sessioni) {
            if(s == null) return;
            s.aggiornaAnalisi();

            // The last four rows of the list are the extra rows added by aggiornaCanaliStat, so
            // only the rows before them are channel rows that get min, max and average.
            for(int i = 0; i < elencoRighe.size() - 4; i++) { //EXTRA LINES
                int indiceCampo = elencoRighe.get(i).getNumeroCanale();
                String min = MeasuresUtil.valueToHumanReadable(s.getMinGenericData(MeasuresUtil.getValueType(indiceCampo)),2);
                String max = MeasuresUtil.valueToHumanReadable(s.getMaxGenericData(MeasuresUtil.getValueType(indiceCampo)),2);
                String media = MeasuresUtil.valueToHumanReadable(s.getAvgGenericData(MeasuresUtil.getValueType(indiceCampo)),2);
                statD.setValore(i, min, max, media);
            }
            // The extra rows are addressed from the end: size-3 is the name, size-2 the time,
            // size-1 the TPS share. The header row at size-4 is left unchanged.
            statD.setValore(elencoRighe.size()-3 , "" +s.getSessionID());

            // The session duration is the GPS end hour minus the GPS start hour. The result is
            // formatted as hours, while the lap branch formats its duration with
            // timeToHumanReadable.
            long time = MeasuresUtil.parseGPStime(s.getSessionEndHour()) - MeasuresUtil.parseGPStime(s.getSessionStartHour());
            statD.setValore(elencoRighe.size()-2 , MeasuresUtil.timeToHumanHours(time));
            // The open-throttle share is a fraction, so it is multiplied by 100 and printed with
            // two decimals. For example, 0.4567 becomes "45.67%".
            String percentuale = String.format("%.2f%%", s.getPercentualeGasAperto()*100);
            statD.setValore(elencoRighe.size()-1 , percentuale );

        }
        else {
            if (l==null) return;
            l.aggiornaAnalisi();

            for(int i = 0; i < elencoRighe.size() - 4; i++) { //EXTRA LINES
                int indiceCampo = elencoRighe.get(i).getNumeroCanale();
                String min = MeasuresUtil.valueToHumanReadable(l.getMinGenericData(MeasuresUtil.getValueType(indiceCampo)),2);
                String max = MeasuresUtil.valueToHumanReadable(l.getMaxGenericData(MeasuresUtil.getValueType(indiceCampo)),2);
                String media = MeasuresUtil.valueToHumanReadable(l.getAvgGenericData(MeasuresUtil.getValueType(indiceCampo)),2);
                statD.setValore(i, min, max, media);
            }

            statD.setValore(elencoRighe.size()-3 , l.getSession().getSessionID() + "-" + l.getLapID());

            statD.setValore(elencoRighe.size()-2 , MeasuresUtil.timeToHumanReadable((int) l.getDuration() ));
            String percentuale = String.format("%.2f%%", l.getPercentualeGasAperto()*100);
            statD.setValore(elencoRighe.size()-1 , percentuale );
        }
        statD.aggiorna();
    }

    /**
     * This rebuilds the statistics rows, one per curve that is on the info panel, followed by four
     * fixed trailing rows.
     */
    public void aggiornaCanaliStat () {
        if(statD == null) return;

        statD.rimuoviTutto();

        //carico i canali...
        for(int linea = 0; linea < NUM_CURVE; linea ++) {

            int campo = MeasuresUtil.getIndiceRiga(linea);

            // SIM1 and SIM2 channels never get a statistics row.
            if(MeasuresUtil.getValueType(campo) == ValueType.SIM1 || MeasuresUtil.getValueType(campo) == ValueType.SIM2 ) continue;

            if (this.isLineaOnInfo(linea)) {

                String nomeCampo = this.getNomeAsse(campo);
                Color colore;
                // In per-session colour style the channel rows are white, because the stats have
                // no single session colour.
                if(this.stileColoriGrafico.isSelected()) {
                    colore = Color.white;
                }
                else {
                    colore = (Color)((MyTableModel)table.getModel()).getValueAtBase(campo,6);
                }

                TableRowStat riga = new TableRowStat(colore, nomeCampo, "-", "-", "-", campo);
                statD.addRiga(riga);
            }
        }

        //aggiungo in fondo 4 righe extra: intestazione, nome, tempo, TPS
        TableRowStat riga = new TableRowStat(new Color(240, 240, 240), Language.string("Funzione"), Language.string("Valore"), " ", " ", 0); //righe esterne
        statD.addRiga(riga);
        riga = new TableRowStat(Color.WHITE, Language.string("Nome"), "-", "-", "-", 0); //righe esterne
        statD.addRiga(riga);
        riga = new TableRowStat(Color.WHITE, Language.string("Tempo"), "-", "-", "-", 0); //righe esterne
        statD.addRiga(riga);
        riga = new TableRowStat(Color.WHITE, "TPS>95%", "-", "-", "-", 0); //righe esterne
        statD.addRiga(riga);
    }


    /**
     * This rebuilds the info-new grid with the selected channels as rows and one column per
     * selected session or lap.
     */
    public void aggiornaCanaliInfoNew() {
        if(infoNewD == null) return;


        // The divider position is read before the dialog is rebuilt and restored after aggiorna(),
        // so rebuilding does not move the split pane.
        int posizione = DanasDataStructure.getInstance().getMainFrame().getSplitPaneInfoDividerPosition();

        infoNewD.rimuoviTutto();

        //CREO LE COLONNE IN ALTO: COLORI, SESSION

        //PRIMA I CANALI
        //devo aggiungere la colonna delle grandezze fisiche
        for(int linea = 0; linea < NUM_CURVE; linea ++) {
            // Column 3 of the table model holds the on/off flag for each curve, and it is cast to
            // Boolean. Only the checked curves become fields.
            if( (Boolean)((MyTableModel)table.getModel()).getValueAt( linea, 3 )) {
                int i = MeasuresUtil.getIndiceRiga(linea);
                infoNewD.addCampo(MeasuresUtil.getValueType(i).ordinal());
            }
        }

        //colore

        infoNewD.addColonna(Language.string("Colore"));
        infoNewD.addColonna(Language.string("Canale"));

        for(int i = 0; i < infoNewD.getListaCampi().size(); i++) {
            Color colore;
            if(this.stileColoriGrafico.isSelected()) {
                colore = Color.WHITE;
            }
            else {
                // The field list stores ValueType ordinals. getPositionType turns each one back
                // into a table row, and column 6 of that row holds the colour while column 5 holds
                // the name.
                colore = (Color)((MyTableModel)table.getModel()).getValueAtBase(MeasuresUtil.getPositionType(ValueType.values()[(Integer)infoNewD.getListaCampi().get(i)]),6);
            }
            String nomeCampo = (String)((MyTableModel)table.getModel()).getValueAtBase(MeasuresUtil.getPositionType(ValueType.values()[(Integer)infoNewD.getListaCampi().get(i)]),5);
            // Field rows start at row 3, because rows 1 and 2 hold the file name and colour
            // labels. The row after the last field, size()+3, holds the Tempo/Spazio label.
            infoNewD.setValore(0, i+3, colore);
            infoNewD.setValore(1, i+3, nomeCampo);
        }

        //scrivo il nome Tempo/spazio
        if(modoSpazio == true) {
            infoNewD.setValore(1, infoNewD.getListaCampi().size() + 3, Language.string("Spazio") );
        }
        else {
            infoNewD.setValore(1, infoNewD.getListaCampi().size() +3, Language.string("Tempo") );
        }


        infoNewD.setValore(1, 1, Language.string("Nome file") );
        infoNewD.setValore(1, 2, Language.string("Colore") );


        if(sessioni) {
            for (int i = 1; i <= DanasDataStructure.getInstance().getNSessions(); i++) {
                DanasSession sess = DanasDataStructure.getInstance().getSession(i);
                if (sess.isSelected()) {
                    String nome = "Sess.-" + sess.getSessionID();
                    infoNewD.addColonna(nome);
                }
            }
        }
        else {
            for (int i = 1; i <= DanasDataStructure.getInstance().getNSessions(); i++) {
                DanasSession sess = DanasDataStructure.getInstance().getSession(i);
                if(sess.isSelected()) {
                    for(int giro = 1; giro <= sess.getNumberOfLaps(); giro++) {
                        if(sess.getLap(giro).getSelected()) {

                            String nome = "Lap-" +sess.getSessionID() + "-" + sess.getLap(giro).getLapID();
                            infoNewD.addColonna(nome);

                        }
                    }
                }
            }
        }

        infoNewD.aggiorna();
        DanasDataStructure.getInstance().getMainFrame().setSplitPaneInfoDividerPosition(posizione);

        aggiornaInfoNew();
    }

    /**
     * This returns the value of one analog channel at the cursor, for the default session or the
     * default lap. It returns 0 when there is no synchroniser or no default session or lap.
     */
    public double getValoreCursore(int indiceAnalog) {
        int indiceGPS = 0;
        int indiceValue = 0;
        Double valore = 0.00;
        double time=0.0;
        Double spazio;

        // The analog index is offset by four to land on a ValueType ordinal, then clamped to
        // 4..13; a result of 12 or 13 is remapped to ordinals 44 and 45. For example, indiceAnalog
        // 0 reads ordinal 4, indiceAnalog 8 reads ordinal 44, and any negative index reads ordinal
        // 4.
        int indiceCanale = 2+2+indiceAnalog;

        if(indiceCanale < 4) indiceCanale = 4;
        if(indiceCanale > 13) indiceCanale = 13;
        if(indiceCanale == 12) indiceCanale =44;
        if(indiceCanale == 13) indiceCanale =45;

        // With no synchroniser there is no cursor position, so 0 is returned.
        if(multiSincro == null) return 0;

        time = multiSincro.getPosizioneCursore();
        spazio = convertiTempoInSpazio(multiSincro.getPosizioneCursore());

        if(sessioni) { //prendo la sessione di default
            // If there is no default session, 0 is returned instead of a value.
            if(DanasDataStructure.getInstance().getDefaultSession() == null) return 0;

            DanasSession sess  = DanasDataStructure.getInstance().getDefaultSession();

            if(modoSpazio == true) { //spazio
                // In space mode the session indices come from the cursor of sincro, while time
                // mode and the lap branch use the cursor of multiSincro.
                indiceGPS = sess.indexOfNearestGPStoToSpace(sincro.getPosizioneCursore(), BoundLap.NEAREST);
                indiceValue = sess.indexOfNearestValuetoToSpace(sincro.getPosizioneCursore(), BoundLap.NEAREST);
            }
            else {
                // The cursor time is relative, so the session's telemetry start time is added
                // before looking up the nearest sample.
                indiceGPS = sess.indexOfNearestGPStoTTime(time+sess.getStartTelemetryTime(), BoundLap.NEAREST);
                indiceValue = sess.indexOfNearestValuetoTTime(time+sess.getStartTelemetryTime(), BoundLap.NEAREST);
            }

            valore = sess.getDato(ValueType.values()[indiceCanale], indiceValue);
        }
        else {//prendo il giro di default
                if(DanasDataStructure.getInstance().getDefaultLap() == null ) return 0;

                DanasLap lap  = DanasDataStructure.getInstance().getDefaultLap();
                DanasSession sess = lap.getSession();
                if(modoSpazio == true) {

                    // The lap's space lookups return indices relative to the lap, so the session
                    // index of the first sample at or after the lap start is added to make them
                    // session-wide.
                    int indiceStartGPS = sess.indexOfNearestGPStoTTime(lap.getStart(), BoundLap.NEXT);

                    indiceGPS = lap.indexOfNearestGPStoToSpace(spazio, BoundLap.NEAREST);
                    int indiceStartValue = sess.indexOfNearestValuetoTTime(lap.getStart(), BoundLap.NEXT);
                    indiceValue = lap.indexOfNearestValuetoToSpace(spazio, BoundLap.NEAREST);

                    indiceGPS += indiceStartGPS;
                    indiceValue += indiceStartValue;
                }
                else {

                    // In time mode the lap's time offset is removed and its start time added,
                    // which gives the absolute session time under the cursor.
                    indiceGPS = sess.indexOfNearestGPStoTTime(time-lap.getOffsetTempo() + lap.getStart(), BoundLap.NEAREST);
                    indiceValue = sess.indexOfNearestValuetoTTime(time-lap.getOffsetTempo() + lap.getStart(), BoundLap.NEAREST);


                    int indiceEndGPS = sess.indexOfNearestGPStoTTime(lap.getEnd(), BoundLap.NEXT);
                    int indiceStartGPS = sess.indexOfNearestGPStoTTime(lap.getStart(), BoundLap.NEXT);
                    int indiceEndValue = sess.indexOfNearestValuetoTTime(lap.getEnd(), BoundLap.NEXT);
                    int indiceStartValue = sess.indexOfNearestValuetoTTime(lap.getStart(), BoundLap.NEXT);

                    // Indices past the end of the lap are pulled back to two before the first
                    // sample at or after the lap end. Indices before the start are then raised to
                    // the lap start, and this check runs last so it prevails.
                    if(indiceGPS > indiceEndGPS -1) indiceGPS = indiceEndGPS -2;
                    if(indiceValue > indiceEndValue -1) indiceValue = indiceEndValue -2;

                    if(indiceGPS < indiceStartGPS) indiceGPS = indiceStartGPS;
                    if(indiceValue < indiceStartValue) indiceValue = indiceStartValue;
                }

                valore = sess.getDato(ValueType.values()[indiceCanale], indiceValue);
        }

        return valore;
    }


    /**
     * This removes the info points from every chart in the list. Each element is cast to
     * Grafico2D.
     */
    public void rimuoviPuntiInfo() {
        for(int i = 0; i < elencoGrafici.size(); i++) {
            ((Grafico2D)elencoGrafici.elementAt(i)).rimuoviPuntiInfo();
        }
    }

    public void refreshGrafici() {
        for(int i = 0; i < elencoGrafici.size(); i++) {
             ((Grafico2D)elencoGrafici.elementAt(i)).refresh();
        }
    }



}
