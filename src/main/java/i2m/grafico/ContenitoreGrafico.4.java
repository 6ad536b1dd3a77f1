package i2m.grafico;

import i2m.DataStructure.danasUtils.MeasuresUtil;
import i2m.MyTableModel;
import i2m.SincronizzatoreMappaGraficoVideo;
import java.awt.event.ActionListener;
import java.awt.event.WindowListener;
import java.util.StringTokenizer;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.ChangeListener;
import javax.swing.event.TableModelListener;
import no.geosoft.cc.graphics.GScene;

/**
 * Contenitore a schede dei grafici.
 */
public class ContenitoreGrafico extends JTabbedPane implements
        ActionListener, ChangeListener, TableModelListener, WindowListener {

    private DefaultListModel elencoGrafici;
    private ImageIcon iconaUp = new ImageIcon(getClass().getResource("/pix/go-up.png"));
    private ImageIcon iconaDn = new ImageIcon(getClass().getResource("/pix/go-down.png"));
    private JTextField minimoAsseX;
    private JTextField massimoAsseX;
    private JTable table;
    private int numeroGrafici=1;
    private JSplitPane splitGrafici;
    private boolean letturaDatiAssi = false;
    private SincronizzatoreGrafico sincro;
    private boolean modoSpazio=false;
    private SincronizzatoreMappaGraficoVideo multiSincro = null;
    private final int NUM_CURVE = MeasuresUtil.getNumeroCurve();
    private DefaultListModel listaSplit;
    private boolean forzaAssiAbilitato = false;
    private int altezzaTab=32;

        /**
     * Forza i valori min e max sull'asse Y dei grafici.
     * La altezza passata come argomento rappresenta l'altezza di un grafico del contenitore
     * @param altezza
     * @param multi true per la modalità a grafici singoli
     */
    public void forzaRefreshAssiY(int altezza, boolean multi) {
        if (!forzaAssiAbilitato) {return;}
        boolean usaSplit = true;
        int numeroTotaleGrafici = 0;
        int campoAttuale = 0;
        int numeroGrafico = 0;
        int numTot=1;

        int altezzaGrafici = altezza;
        // viene usato solo con modalità differenti dal singolo grafico;
        int[] arrayAltezzeGrafici = new int[1];

        // A non-zero height in multi mode is used directly to compute the per-chart heights,
        // without reading the split panes.
        if (multi && altezza != 0) {
            //la altezza passata è già pronta per l'impostazione
            usaSplit = false;
        }
        // Multi mode applies only to more than two charts, and non-multi mode only to one or two.
        if (multi && numeroGrafici < 3) {return;}
        if (!multi && numeroGrafici>2) {return;}

        if (numeroGrafici == 1) {
            numTot=1;
        }
        if (numeroGrafici == 2) {
            numTot=2;
            splitGrafici.setDividerLocation((getHeight()-altezzaTab)/2);
        }
        if (numeroGrafici>2) {
            numTot = NUM_CURVE + 2;
            if (listaSplit.size()==0) {return;}
            for (int numeroScena = 0; numeroScena < NUM_CURVE; numeroScena++) {
                if ((Boolean) ((MyTableModel) table.getModel()).getValueAtBase(numeroScena, 2) == true) {
                    numeroTotaleGrafici++;
                }
            }
            if(numeroTotaleGrafici==0) {return;}

            // calcolo la arrayAltezzeGrafici.
            arrayAltezzeGrafici = new int[numeroTotaleGrafici];

            //1. altezza totale - altezza della tab / per il numero di curve attive;
            int hTabbed= altezza - 2;
            // Example with altezza=500, altezzaTab=32 and 3 active fields: hTabbed=498,
            // hAltezza=446, hSingolo=148.
            int hAltezza=hTabbed-altezzaTab-20; // altezza utile dei singoli component.
            int hSingolo=hAltezza/numeroTotaleGrafici; 
            int altezzaResidua=hAltezza;
            //primo grafico ok, i restanti sono 1 in meno.
            int primaDimensione=altezza-(altezzaTab-3)-(altezzaResidua-hSingolo)-1;
            
            for(int j = 0; j < listaSplit.size(); j++) {
                if (j == 0) {
                    arrayAltezzeGrafici[j]=primaDimensione;
                } else {
                    arrayAltezzeGrafici[j]=hSingolo-1;
                }
                altezzaResidua=altezzaResidua-hSingolo;
            }
            if (numeroTotaleGrafici > 1) {
                // The last slot takes the height left once every split has subtracted its share.
                arrayAltezzeGrafici[listaSplit.size()]=altezzaResidua;
            }
        }
        // This is a one-shot switch. Once passed, later calls return at the first line until the
        // flag is set again.
        forzaAssiAbilitato = false;
        for (int i = 0; i < numTot; i++) {
            // Chart layout in elencoGrafici: index 0 is the lower and index 1 the upper chart of
            // the two-chart mode, and index i+2 is the single chart of field i, so numTot only
            // walks the charts the current mode uses.
            Grafico2D g = (Grafico2D) elencoGrafici.elementAt(i);
            switch (numeroGrafici) {
                case 1:
                    if (altezzaGrafici > altezzaTab-3) {
                        altezzaGrafici = altezzaGrafici-(altezzaTab-3);
                    }
                    break;
                case 2:
                    int altezzaTabbed = altezza - 2;
                    // Example with altezza=500: the upper chart is (498-32)/2=233 and the lower
                    // one is 500-29-1-233=237. Each height falls back to 10 when not positive.
                    int graficoSopra=(altezzaTabbed-altezzaTab)/2;
                    if (graficoSopra<=0) {graficoSopra=10;}
                    int graficoSotto=altezza-(altezzaTab-3)-1-graficoSopra;
                    if (graficoSotto<=0) {graficoSotto=10;}
                    // Index 0 is the lower chart and index 1 the upper one.
                    if (i==0) {altezzaGrafici = graficoSotto;}
                    if (i==1) {altezzaGrafici = graficoSopra;}
                    break;
                default:
                    // Indexes 0 and 1 belong to the two-chart mode and are skipped here; field i-2
                    // is shown by chart i.
                    if (i < 2) {
                        continue;
                    }
                    campoAttuale = i - 2;
                    //check che il campo è attivo
                    if ((Boolean) ((MyTableModel) table.getModel()).getValueAtBase(campoAttuale, 2) == true){
                        numeroGrafico++;
                        if (usaSplit) {
                            if (numeroGrafico == 1) {
                                //quindi primo grafico
                               // se il numeroTotale dei grafici è 1, devo lasciare tutto tutto così
                                if (numeroTotaleGrafici==1) {
                                    altezzaGrafici       = ((JSplitPane) listaSplit.getElementAt(listaSplit.size()-1)).getBottomComponent().getHeight();
                                    break;
                                } else {
                                    altezzaGrafici       = ((JSplitPane) listaSplit.getElementAt(listaSplit.size()-1)).getTopComponent().getHeight();
                                    break;
                                }
                            } else {
                                // Later active fields read the split panes from the end of
                                // listaSplit backwards.
                                altezzaGrafici =((JSplitPane) listaSplit.getElementAt(listaSplit.size()-numeroGrafico+1)).getBottomComponent().getHeight();
                                break;
                            }
                        } else {
                            // Heights are taken in reverse order of the active fields.
                            altezzaGrafici= arrayAltezzeGrafici[numeroTotaleGrafici-numeroGrafico];
                            break;
                        }
                    } else {continue;}
            }
            for (int numeroScena = 0; numeroScena < NUM_CURVE; numeroScena++) {
                    if ((Boolean) ((MyTableModel) table.getModel()).getValueAtBase(numeroScena, 2) == true) {
                       g.setAsseY(
                            Double.valueOf(getRealMin(numeroScena)),
                            Double.valueOf(getRealMax(numeroScena)),
                            numeroScena,altezzaGrafici,true );
                    }
            }
        }
    }


    /**
     * Fitta l'asse verticale per tutti i grafici
     * @param refresh
     */
    public void fittaVerticale(boolean refresh) {
        double min=0;
        double max=1;
        int numTot=1;

        if (numeroGrafici == 1) {
        numTot=1;
        }
        if (numeroGrafici == 2) {
            numTot=2;
        }
        if (numeroGrafici>2) {
            numTot = NUM_CURVE + 2;
        }
        for (int i = 0; i < numTot; i++) {
                
                Grafico2D g = (Grafico2D) elencoGrafici.elementAt(i);
                for (int numeroScena = 0; numeroScena < NUM_CURVE; numeroScena++) {
                    if ((Boolean) ((MyTableModel) table.getModel()).getValueAtBase(numeroScena, 2) == true) {

                        //Fitto su tutti i grafici. seleziono la scena e cerco il max function ritorna un numero di tipo double. 
                        GScene s = g.getScene(numeroScena);
                        for (int j=0; j<s.getNChildren();j++){
                            if (j==0) {max =((Curva)s.getChild(j)).getMax();}
                            if (j==0) {min =((Curva)s.getChild(j)).getMin();}
                            if (((Curva)s.getChild(j)).getMax()>max) {max =((Curva)s.getChild(j)).getMax();}
                            if (((Curva)s.getChild(j)).getMin()<min) {min =((Curva)s.getChild(j)).getMin();}
                        }
                        // Pads the range by 5%. The max padding uses the already lowered min, so
                        // min=0 and max=100 give -5 and 105.25.
                        min=min-(Math.abs((max-min))*0.05);
                        max=max+(Math.abs((max-min))*0.05);
                        // A flat curve has max==min, so the axis is opened by ±1 to keep the
                        // divisor and the scale non-zero.
                        if(max==min) {max=max+1; min=min-1;};

                        //ottenere la proporzione tra valore limite max ed il max asse originali
                        double sopra = (Double) ((MyTableModel) table.getModel()).getValueAtBase(numeroScena, 12)/100;
                        double sotto = (Double) ((MyTableModel) table.getModel()).getValueAtBase(numeroScena, 11)/100;

                        // Outside single-chart mode the user percentages are ignored, and the axis
                        // equals the padded data range.
                        if (numeroGrafici!=1) {
                            sopra=1;
                            sotto=0;
                        }
                        
                        //setAsseY deve ritornare Y min e Y max. partendo dalle 4 varibili: min max sopra sotto.
                        double realMin=(min*sopra-max*sotto)/(sopra-sotto);
                        double realMax=(max-min+min*sopra-max*sotto)/(sopra-sotto);
                        g.setAsseY(realMin,realMax,numeroScena,false);
                        
                        //metodo per ridare i valori min e max ai campi dati della tabella.
                        aggiornaValoriMinMax();

                    }
                }
                if(refresh) {g.refresh();}
        }
    }

    /*
     * Fitta l'asse verticale della scena del canale indicato
     */
    public void fittaScenaVerticale(int numeroCanale,boolean refresh) {
        double min=0;
        double max=1;
        Grafico2D g= getGraficoCampo(numeroCanale);
        //seleziono la scena e cerco il max function ritorna un numero di tipo double.
        GScene s = g.getScene(numeroCanale);
        for (int j=0; j<s.getNChildren();j++){
            if (j==0) {max =((Curva)s.getChild(j)).getMax();}
            if (j==0) {min =((Curva)s.getChild(j)).getMin();}
            if (((Curva)s.getChild(j)).getMax()>max) {max =((Curva)s.getChild(j)).getMax();}
            if (((Curva)s.getChild(j)).getMin()<min) {min =((Curva)s.getChild(j)).getMin();}
        }
        min=min-(Math.abs((max-min))*0.05);
        max=max+(Math.abs((max-min))*0.05);
        // A flat curve has max==min, so the axis is opened by ±1 to keep the scale non-zero.
        if(max==min) {max=max+1; min=min-1;};
        int altezza=getHeight();
        int num=0;
        for (int i=0; i<NUM_CURVE ; i++) {
            if ((Boolean) ((MyTableModel) table.getModel()).getValueAtBase(i, 2) == true) {
                num++;
            }
        }
        // In single-charts mode the height is shared among the active fields only; when none is
        // active the full height is kept.
        if (numeroGrafici==3) {if (num!=0) {altezza=altezza/num;}} else {
        altezza=altezza/numeroGrafici;
        }
        //ottenere la proporzione tra valore limite max ed il max asse originali
        double sopra = (Double) ((MyTableModel) table.getModel()).getValueAtBase(numeroCanale, 12)/100;
        double sotto = (Double) ((MyTableModel) table.getModel()).getValueAtBase(numeroCanale, 11)/100;

        // Outside single-chart mode the user percentages are ignored, and the axis equals the
        // padded data range.
        if (numeroGrafici!=1) {
            sopra=1;
            sotto=0;
        }
        //setAsseY deve ritornare Y min e Y max. partendo dalle 4 varibili: min max sopra sotto.
        double realMin=(min*sopra-max*sotto)/(sopra-sotto);
        double realMax=(max-min+min*sopra-max*sotto)/(sopra-sotto);
        g.setAsseY(realMin,realMax,numeroCanale,altezza,false);
       
        //metodo per ridare i valori min e max ai campi dati della tabella.
        aggiornaValoriMinMax();
        if(refresh) {g.refresh();}
    }

    
    /**
     * metodo che fitta orizzontalmente tutti i grafici.
     * @param refresh
     */
    public void fittaOrizzontale(boolean refresh) {
        double max=0;
        int numeroScena=0;

        //si cerca la prima scena visibile; il suo max determina l'asse X di tutti i grafici.
        while((Boolean) ((MyTableModel) table.getModel()).getValueAtBase(numeroScena, 2)!=true && numeroScena<NUM_CURVE) {
            numeroScena++;
            // Returns with no change when no field is active.
            if(numeroScena==NUM_CURVE) { return; }
        }

            GScene s = getGraficoCampo(numeroScena).getScene(numeroScena);
            for (int j=0; j<s.getNChildren();j++){
                if (j==0) {max =((Curva)s.getChild(j)).getMax();}
                if (modoSpazio) {
                    if (j==0) {max =((Curva)s.getChild(j)).getMaxSpazio();}
                    if (((Curva)s.getChild(j)).getMaxSpazio()>max) {max =((Curva)s.getChild(j)).getMaxSpazio();}
                }
                else {
                    if (j==0) {max =((Curva)s.getChild(j)).getMaxTempo();}
                    if (((Curva)s.getChild(j)).getMaxTempo()>max) {max =((Curva)s.getChild(j)).getMaxTempo();}
                }
            }

        int numTot=1;
        if (numeroGrafici == 1) {
            numTot=1;
        }
        if (numeroGrafici == 2) {
            numTot=2;
        }
        if (numeroGrafici>2) {
            numTot = NUM_CURVE + 2;
        }
        for (int i = 0; i < numTot; i++) {
                Grafico2D g = (Grafico2D) elencoGrafici.elementAt(i);
                g.setAllAsseX(0,max,refresh);
        }
        // The synchronizer and the two text fields are kept in step with the new range. Space is
        // shown with two decimals, and time goes through stampaSpazioTempo.
        sincro.setMin(0.0);
        sincro.setMax(max);
        if (modoSpazio) {
            minimoAsseX.setText(String.format("%.2f", sincro.getMin()));
            massimoAsseX.setText(String.format("%.2f", sincro.getMax()));
        }
        else {
            minimoAsseX.setText(Grafico2D.stampaSpazioTempo(sincro.getMin(),0));
            massimoAsseX.setText(Grafico2D.stampaSpazioTempo(sincro.getMax(),0));
        }
    }
    public boolean getModoSpazio() {
        return modoSpazio;
    }

   
    public SincronizzatoreGrafico getSincro() {
        return sincro;
    }
    private void limitaAssi() {
        //1)si contano gli assi sopra e gli assi sotto.
        int numeroAssiSopra = 0;
        int numeroAssiSotto = 0;
        int numeroAssi = 0;
        // letturaDatiAssi stays true while this method writes the table model, and is cleared at
        // the end.
        letturaDatiAssi=true;
        for (int i = 0; i < NUM_CURVE; i++) {
                //si verifica se la colonna visibile è selezionata
                if ((Boolean) ((MyTableModel) table.getModel()).getValueAtBase(i, 1) == true) {
                    // At most 4 visible axes are allowed in single-chart mode; further visible
                    // fields get column 1 set to false.
                    if (numeroGrafici == 1) {
                        if (numeroAssi < 4) {
                            numeroAssi++;
                        } else {
                            //disabilita l'asse
                            ((MyTableModel) table.getModel()).setValueAtBase(false, i, 1);
                        }
                    }
                    // In two-chart mode the limit of 4 applies separately to fields marked up
                    // (upper chart) and down (lower chart), as told by the column 0 icon.
                    if (numeroGrafici == 2) {
                        //si verifica se l'icona è UP (e quindi se segnata come sopra)
                        if (((MyTableModel) table.getModel()).getValueAtBase(i, 0).equals(iconaUp) && numeroAssiSopra < 4) {
                            numeroAssiSopra++;
                        }
                        if (((MyTableModel) table.getModel()).getValueAtBase(i, 0).equals(iconaDn) && numeroAssiSotto < 4) {
                            numeroAssiSotto++;
                        }
                        //se il numero di assi è raggiunto, scatta il limite
                        if (((MyTableModel) table.getModel()).getValueAtBase(i, 0).equals(iconaDn) && numeroAssiSotto >= 4
                                || ((MyTableModel) table.getModel()).getValueAtBase(i, 0).equals(iconaUp) && numeroAssiSopra >= 4) {
                            ((MyTableModel) table.getModel()).setValueAtBase(false, i, 1);
                        }
                    }
                }
        }
        letturaDatiAssi=false;
    }

    /**
     * Converte una data stringa in millisecondi.
     * Il formato accettato è HH:mm:ss.SSS
     * HH, mm, SSS sono tutte componenti opzionali.
     * @param str stringa da convertire
     * @return millisecondi a cui corrisponde la stringa
     */
    public static double parseHumanTime(String str) {

        boolean negative = false;
        str = str.trim();
        if(str.startsWith("-")) {
            negative = true;
            str = str.substring(1);
        }
        long time = 0;

        // p is the index after the dot, or 0 when there is none.
        int p = str.indexOf(".") + 1;
        if(p > 0) {
            String ms_str = str.substring(p);
            // Fraction digits weigh 100, 10 and 1 ms. A fourth digit and later ones get weight 0,
            // so ".4567" gives 456.
            int m = 100;
            for(int i = 0; i < ms_str.length(); i++) {
                // A non-digit character makes Integer.parseInt throw NumberFormatException.
                int c = Integer.parseInt(ms_str.charAt(i) + "");
                time += m * c;
                m /= 10;
            }

            str = str.substring(0, p - 1);
        }

        int hc = 0;
        int[] tks = new int[3];
        StringTokenizer st = new StringTokenizer(str, ":");
        while(st.hasMoreTokens()) {
            // More than three colon-separated fields overflow tks and throw
            // ArrayIndexOutOfBoundsException.
            tks[hc++] = Integer.parseInt(st.nextToken());
        }

        // Fields count from the right: "1:02:03.45" gives 3600000+120000+3000+450 = 3723450 ms.
        if(hc == 1) {
            time += tks[0] * 1000;
        }

        else if(hc == 2) {
            time += tks[1] * 1000;
            time += tks[0] * 60 * 1000;
        }

        else if(hc == 3) {
            time += tks[2] * 1000;
            time += tks[1] * 60 * 1000;
            time += tks[0] * 60 * 60 * 1000;
        }
        double timeDouble=(double)time;

        // A leading '-' negates the whole value, fraction included.
        if(negative) {return -timeDouble;}
        return timeDouble;
    }




    //collega il sincronizzatore a tutti i grafici e ne ascolta i cambiamenti
    public void aggiungiSincronizzazione (SincronizzatoreMappaGraficoVideo sincro) {
        this.multiSincro = sincro;
        // The synchronizer is set on every chart of every mode, NUM_CURVE+2 in all, so switching
        // mode keeps the link.
        for (int i=0;i<NUM_CURVE+2;i++) {
            ((Grafico2D) elencoGrafici.elementAt(i)).setSincronizzatoreMappaGraficoVideo(multiSincro);
        }
        multiSincro.addChangeListener(this);
    }
 
    public void rimuoviSincronizzatore (SincronizzatoreMappaGraficoVideo sincro) {
        sincro.removeChangeListener(this);
        // Charts get null, so they stop referring to the removed synchronizer.
        multiSincro = null;
        for (int i=0;i<NUM_CURVE+2;i++) {
            ((Grafico2D) elencoGrafici.elementAt(i)).setSincronizzatoreMappaGraficoVideo(multiSincro);
        }
    }

    public void setMode(int mode){
        // multiSincro must already be set through aggiungiSincronizzazione, since it is
        // dereferenced here.
        multiSincro.setAggiornaPosizioneCursore(true);

        for (int i=0;i<NUM_CURVE+2;i++) {
            ((Grafico2D) elencoGrafici.elementAt(i)).setMode(mode);
        }
    }


    public int getMode(){
        // All charts get the same mode in setMode, so chart 1 stands for all.
        return ((Grafico2D) elencoGrafici.elementAt(1)).getMode();
    }
    public void addCursore2(boolean visualizza) {
        for (int i=0;i<NUM_CURVE+2;i++) {
            ((Grafico2D) elencoGrafici.elementAt(i)).addCursore2(visualizza);
        }
    }

    /**
     * Legge i valori min e max degli assi Y dei campi visibili e li salva nella tabella
     * con due cifre decimali dopo la virgola
     */
    public void aggiornaValoriMinMax() {
        // letturaDatiAssi stays true while the table values are rewritten, and is cleared at the
        // end.
        letturaDatiAssi=true;
        
        for (int i=0;i<NUM_CURVE;i++) {
            //si verifica se la colonna visibile è selezionata
            if ((Boolean) ((MyTableModel) table.getModel()).getValueAtBase(i, 2)==true) {

            Grafico2D g = getGraficoCampo(i);
            double[] asse = g.getAsseY(i);
            double[] asseUtente=new double[2];
            // Only in single-charts mode are the axis limits stored as they are; otherwise they
            // pass through the percentages of columns 11 and 12.
            if (numeroGrafici!=3) {
                
                // This inverts the getRealMin/getRealMax mapping. The table's min and max are the
                // axis values at the percentages in columns 11 and 12. For example, axis
                // -3.33..13.33 with 20/80 gives 0 and 10.
                asseUtente[0]=(((asse[1]-asse[0])*(Double)((MyTableModel) table.getModel()).getValueAtBase(i, 11)/100)+asse[0]);
                asseUtente[1]=(((asse[1]-asse[0])*(Double)((MyTableModel) table.getModel()).getValueAtBase(i, 12)/100)+asse[0]);
                // Values are rounded to two decimals, e.g. 3.14159 becomes 3.14.
                double min = Math.rint(asseUtente[0] * 100) / 100;
                double max = Math.rint(asseUtente[1] * 100) / 100;
                ((MyTableModel) table.getModel()).setValueAtBase(min,i, 9);
                ((MyTableModel) table.getModel()).setValueAtBase(max,i, 10);

            } else {
                double min = Math.rint(asse[0] * 100) / 100;
                double max = Math.rint(asse[1] * 100) / 100;
                ((MyTableModel) table.getModel()).setValueAtBase(min,i, 9);
                ((MyTableModel) table.getModel()).setValueAtBase(max,i, 10);
            }
            
            }
        }
        letturaDatiAssi=false;
    }

    /**
     * Calcola il max reale del campo
     * @param riga
     * @return double real max
     */
    private double getRealMax(int riga) {
        double max = (Double) ((MyTableModel) table.getModel()).getValueAtBase(riga, 10);
        double min = (Double) ((MyTableModel) table.getModel()).getValueAtBase(riga, 9);
        double sopra = (Double) ((MyTableModel) table.getModel()).getValueAtBase(riga, 12)/100;
        double sotto = (Double) ((MyTableModel) table.getModel()).getValueAtBase(riga, 11)/100;
        // Equal percentages would make the divisor sopra-sotto zero, so they are forced 0.1 apart.
        if (sopra==sotto) {sopra=sotto+0.1;}

        // In single-charts mode the percentages are dropped, so the computed max equals the table
        // max.
        if (numeroGrafici==3) {
                sopra=1;
                sotto=0;
        }
        
        //setAsseY deve ritornare Y min e Y max. partendo dalle 4 varibili: min max sopra sotto.
        double b=(max-min+min*sopra-max*sotto)/(sopra-sotto);
        return b;

    }
    private double getRealMin(int riga) {
        double max = (Double) ((MyTableModel) table.getModel()).getValueAtBase(riga, 10);
        double min = (Double) ((MyTableModel) table.getModel()).getValueAtBase(riga, 9);
        double sopra = (Double) ((MyTableModel) table.getModel()).getValueAtBase(riga, 12)/100;
        double sotto = (Double) ((MyTableModel) table.getModel()).getValueAtBase(riga, 11)/100;

        // Equal percentages would make the divisor zero, so they are forced 0.1 apart.
        if (sopra==sotto) {sopra=sotto+0.1;}

        // In single-charts mode the percentages are dropped, so the computed min equals the table
        // min.
        if (numeroGrafici==3) {
                sopra=1;
                sotto=0;
        }

        //setAsseY deve ritornare Y min e Y max. partendo dalle 4 varibili: min max sopra sotto.
        double b=(min*sopra-max*sotto)/(sopra-sotto);
        return b;
    }

    /**
     * Setta i margini laterali dei grafici.
     */
    private void setMargineLeft() {
        //CASO 1: un grafico, il suo left viene calcolato normalmente con le dimensioni risultanti del numero di assi.
        if (numeroGrafici==1) {
            Grafico2D g = (Grafico2D) elencoGrafici.getElementAt(0);
            int nBot = g.getNumeroAssi();
            g.setBloccaMargini(false);
            // The left margin is 55 pixels per Y axis, e.g. 3 axes give 165.
            g.setMargineLeft(55*nBot);
            g.ridisegnaSfondo();
            return;
        }
        //quindi se non sono in modalità Single Chart, in ogni caso devo bloccare i margini
        int n1;
        int n2;
        int max=0;
        //CASO 2: modalità due grafici.
        //Il margine dipende dal grafico con più assi.
        if (numeroGrafici==2) {
            Grafico2D gTop = (Grafico2D) elencoGrafici.getElementAt(1);
            Grafico2D gBot = (Grafico2D) elencoGrafici.getElementAt(0);
            n1 = gTop.getNumeroAssi();
            n2 = gBot.getNumeroAssi();
            //cerco il maggiore tra i due.
            if (n1>n2) {max=n1;}
            else {max=n2;}
            
            // Both charts get the margin of the chart with more axes, and it is locked so their
            // plot areas line up vertically.
            gBot.setBloccaMargini(true);
            gTop.setBloccaMargini(true);
            gTop.setMargineLeft(55*max);
            gBot.setMargineLeft(55*max);
            gTop.ridisegnaSfondo();
            gBot.ridisegnaSfondo();
            return;
        }

        //CASO 3: modalità singoli grafici
        //Il margine è quello di un asse se almeno un grafico ha un asse.

        //calcolo il maxLeft;
        for(int i = 2; i< NUM_CURVE+2; i++) {
            Grafico2D g = ((Grafico2D) elencoGrafici.getElementAt(i));
            int n = g.getNumeroAssi();
            // Single charts use at most one axis width, 55 pixels, and 0 when no chart has an
            // axis; all of them get the same value.
            if (n>0) {max=1;}
        }
        //Applico quel massimo
        for (int i = 2; i< NUM_CURVE+2; i++) {
            Grafico2D g = ((Grafico2D) elencoGrafici.getElementAt(i));
            g.setMargineLeft(55*max);
            g.setBloccaMargini(true);
            g.ridisegnaSfondo();
        }
    }
    

}
