package i2m.onLine;
import i2m.Language;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionListener;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ChangeListener;
import javax.swing.text.MaskFormatter;

public class ChromeSettingsDialog extends JDialog implements ActionListener, ChangeListener {
	

    JButton importaB, esportaB, esciB, trasmettiWifiB, riceviWifiB, defaultInputB;

    JFormattedTextField minimoRpmTF, massimoRpmTF;

    JFormattedTextField primaTF, secondaTF, terzaTF, quartaTF, quintaTF, sestaTF, nomeTF, minimoTF, massimoTF, circonferenzaTF;

    JComboBox tpsCB, lambdaCB, internaCB, canaleDigitaleCB, canaleAnalogicoCB, pignoneCB, coronaCB, impulsiCB;

    JRadioButton carburazioneON, carburazioneOFF;

    // VARIABILI DELLA CONFIGURAZIONE
    String nomeCanali[];
    Float valoriMinimiCanali[];
    Float valoriMassimiCanali[];

    int indiciPosizioniSelezionatePista[], indiciPosizioniSelezionateStrada[], indicedecimali[];

    int indiceCanaleAllarme[]; // indica il canale con il quale devo
    // confrontare l'allarme
    int indiceVersoAllarme[];
    float sogliaAllarme[]; // valore di soglia dell'allarme
    int lampeggioAllarme[]; // abilitazione del lampeggio
    int indiceAnalogicoPrecedente, indiceDigitalePrecedente;

    String caratteriValidi = "qwertyuiopasdfghjklzxcvbnm QWERTYUIOPASDFGHJKLZXCVBNM1234567890";

    public void configuraRPM() {
        // Both fields must hold Integer values. A null value throws on unboxing, and a Long or
        // Double value throws ClassCastException.
        int minimo = (Integer) minimoRpmTF.getValue();
        int massimo = (Integer) massimoRpmTF.getValue();
        // Integer division drops the remainder, so the seventh threshold can fall short of
        // massimo. For example, 1000..8000 gives a step of 1000 and thresholds 2000..8000, while
        // 1000..8005 still gives a step of 1000. If massimo is below minimo the step is negative
        // and the thresholds go down.
        int passo = (massimo - minimo) / 7;
        // Only slots 1 to 7 are rewritten. Slot 0 and slots 8 to 23 keep whatever they held. The
        // arrays must be allocated by inizializzaVariabili first, or this throws
        // NullPointerException.
        for (int i = 1; i < 8; i++) {
            // Threshold i is minimo plus i steps, so slot 7 is minimo + 7 * passo, the highest
            // value reachable.
            sogliaAllarme[i] = minimo + (i * passo);
            indiceCanaleAllarme[i] = 8;
            indiceVersoAllarme[i] = 2;
            lampeggioAllarme[i] = 0;
        }
    }

    /**
     * Allocates every configuration array at a fixed size. Calling it again throws away all
     * previously stored values. The Float arrays start with null entries, not zero.
     */
    public void inizializzaVariabili() {
        indiceCanaleAllarme = new int[24];
        indiceVersoAllarme = new int[24];
        sogliaAllarme = new float[24];
        lampeggioAllarme = new int[24];
        nomeCanali = new String[10];
        indiciPosizioniSelezionateStrada = new int[4];
        indiciPosizioniSelezionatePista = new int[4];
        indicedecimali = new int[10];
        // nomeCanali is allocated twice. This second allocation replaces the array from line 72
        // with an identical empty one.
        nomeCanali = new String[10];
        valoriMinimiCanali = new Float[10];
        valoriMassimiCanali = new Float[10];
    }

    /**
     * Builds a new set of buttons each time it is called and reassigns the fields. Buttons from an
     * earlier call stay registered with this listener but are no longer referenced by the fields.
     */
    public JPanel costruisciPannelloBottoni() {
        importaB = new JButton(Language.string("Importa"));
        importaB.addActionListener(this);
        esportaB = new JButton(Language.string("Esporta"));
        esportaB.addActionListener(this);
        esciB = new JButton(Language.string("Esci"));
        esciB.addActionListener(this);
        trasmettiWifiB = new JButton(Language.string("Invia con WiFi"));
        trasmettiWifiB.addActionListener(this);
        riceviWifiB = new JButton(Language.string("Ricevi via WiFi"));
        riceviWifiB.addActionListener(this);
        JPanel pannelloBottoni = new JPanel();
        pannelloBottoni.add(importaB);
        pannelloBottoni.add(esportaB);
        pannelloBottoni.add(riceviWifiB);
        pannelloBottoni.add(trasmettiWifiB);
        pannelloBottoni.add(esciB);
        pannelloBottoni.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
        return pannelloBottoni;
    }

    public JPanel costruisciPanelIngressi() {
        JPanel pannelloPrincipale = new JPanel();
        pannelloPrincipale.setLayout(new GridLayout(2, 1));
        JPanel pannelloSecondario = new JPanel();
        pannelloSecondario.setLayout(new GridLayout(2, 1));
        Border blackline = BorderFactory.createEtchedBorder(EtchedBorder.RAISED);
        JPanel pannelloCanali = new JPanel();
        pannelloCanali.setLayout(new GridLayout(1, 2));
        pannelloCanali.setBorder(BorderFactory.createTitledBorder(blackline, Language.string("Configurazione ingressi")));
        JPanel pannelloCarburazione = new JPanel();
        pannelloCarburazione.setLayout(new GridLayout(1, 2));
        pannelloCarburazione.setBorder(BorderFactory.createTitledBorder(blackline, Language.string("Carburazione")));
        JPanel pannelloMarce = new JPanel();
        pannelloMarce.setLayout(new GridLayout(1, 2));
        pannelloMarce.setBorder(BorderFactory.createTitledBorder(blackline, Language.string("Configurazione marce - NON CAN-BUS")));
        JPanel pannelloLabelCanali = new JPanel();
        pannelloLabelCanali.setLayout(new GridLayout(10, 1, 0, 3));
        JPanel pannelloScelteCanali = new JPanel();
        pannelloScelteCanali.setLayout(new GridLayout(10, 1, 0, 3));
        JPanel pannelloLabelCarburazione = new JPanel();
        pannelloLabelCarburazione.setLayout(new GridLayout(4, 1, 0, 8));
        JPanel pannelloScelteCarburazione = new JPanel();
        pannelloScelteCarburazione.setLayout(new GridLayout(4, 1, 0, 8));
        JPanel pannelloLabelMarce = new JPanel();
        pannelloLabelMarce.setLayout(new GridLayout(6, 1, 0, 3));
        JPanel pannelloScelteMarce = new JPanel();
        pannelloScelteMarce.setLayout(new GridLayout(6, 1, 0, 3));
        JLabel primaLabel = new JLabel(Language.string("Rapporto RPM/pignone 1a : "));
        JLabel secondaLabel = new JLabel(Language.string("Rapporto RPM/pignone 2a : "));
        JLabel terzaLabel = new JLabel(Language.string("Rapporto RPM/pignone 3a : "));
        JLabel quartaLabel = new JLabel(Language.string("Rapporto RPM/pignone 4a : "));
        JLabel quintaLabel = new JLabel(Language.string("Rapporto RPM/pignone 5a : "));
        JLabel sestaLabel = new JLabel(Language.string("Rapporto RPM/pignone 6a : "));
        JLabel analisiLabel = new JLabel(Language.string("Analizza carburazione : "));
        JLabel tpsLabel = new JLabel(Language.string("Canale TPS : "));
        JLabel lambdaLabel = new JLabel(Language.string("Canale Lambda : "));
        JLabel internaLabel = new JLabel(Language.string("Ingresso analog5 : "));
        JLabel digitaleLabel = new JLabel(Language.string("INGRESSO DIGITALE : "));
        JLabel impulsiLabel = new JLabel(Language.string("    Numero impulsi : "));
        JLabel pignoneLabel = new JLabel(Language.string("    Denti pignone : "));
        JLabel coronaLabel = new JLabel(Language.string("    Denti corona : "));
        JLabel circonferenzaLabel = new JLabel(Language.string("    Circonferenza (mm) : "));
        JLabel analogicoLabel = new JLabel(Language.string("INGRESSO ANALOGICO : "));
        JLabel nomeLabel = new JLabel(Language.string("    Nome : "));
        JLabel minimoLabel = new JLabel(Language.string("    Valore minimo : "));
        JLabel massimoLabel = new JLabel(Language.string("    Valore Massimo : "));

        // Locale.US fixes the decimal separator to a point whatever the system locale is. Turning
        // grouping off keeps values like 1500 from being shown as 1,500. One formatter instance is
        // shared by all the ratio, minimum and maximum fields.
        NumberFormat analogFormatt = NumberFormat.getNumberInstance(Locale.US);
        analogFormatt.setGroupingUsed(false);
        primaTF = new JFormattedTextField(analogFormatt);
        primaTF.setHorizontalAlignment(SwingConstants.TRAILING);
        primaTF.setMaximumSize(new Dimension(70, 20));

        secondaTF = new JFormattedTextField(analogFormatt);
        secondaTF.setHorizontalAlignment(SwingConstants.TRAILING);
        secondaTF.setMaximumSize(new Dimension(70, 20));

        terzaTF = new JFormattedTextField(analogFormatt);
        terzaTF.setHorizontalAlignment(SwingConstants.TRAILING);
        terzaTF.setMaximumSize(new Dimension(70, 20));

        quartaTF = new JFormattedTextField(analogFormatt);
        quartaTF.setHorizontalAlignment(SwingConstants.TRAILING);
        quartaTF.setMaximumSize(new Dimension(70, 20));

        quintaTF = new JFormattedTextField(analogFormatt);
        quintaTF.setHorizontalAlignment(SwingConstants.TRAILING);
        quintaTF.setMaximumSize(new Dimension(70, 20));

        sestaTF = new JFormattedTextField(analogFormatt);
        sestaTF.setHorizontalAlignment(SwingConstants.TRAILING);
        sestaTF.setMaximumSize(new Dimension(70, 20));

        String canaliList[] = { "Analog1", "Analog2", "Analog3", "Analog4", "Analog5", "Analog6", "Analog7", "Analog8", "EXT-1", "EXT-2" };
        String internaList[] = { Language.string("Esterno"), Language.string("Lambda interna") };
        String digitaleList[] = { "Rpm", "Vel1", "Vel2" };

        // Allows at most four integer digits and no fraction, so circumference values above 9999
        // mm cannot be shown, and decimals are rounded away when displayed.
        NumberFormat KmFormat = NumberFormat.getNumberInstance(Locale.US);
        KmFormat.setMaximumIntegerDigits(4);
        KmFormat.setMaximumFractionDigits(0);
        KmFormat.setGroupingUsed(false);
        circonferenzaTF = new JFormattedTextField(KmFormat);
        circonferenzaTF.setHorizontalAlignment(SwingConstants.TRAILING);
        circonferenzaTF.setMaximumSize(new Dimension(70, 20));
        // Sets an Integer as the initial value. After the user edits the field, the value held may
        // be a Long or Double parsed by NumberFormat, so readers should not cast it to Integer.
        circonferenzaTF.setValue(1500);

        // If the mask pattern fails to parse, the exception is only printed and nomeTF is built
        // with a null formatter, so no mask or character restriction applies.
        MaskFormatter mascheraNome = null;
        try {
            // Ten asterisks fix the name at exactly ten characters. Shorter input is padded by the
            // mask, and only letters, digits and space from caratteriValidi are accepted.
            mascheraNome = new MaskFormatter("**********");
            mascheraNome.setValidCharacters(caratteriValidi);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        nomeTF = new JFormattedTextField(mascheraNome);
        nomeTF.setHorizontalAlignment(SwingConstants.TRAILING);
        nomeTF.setMaximumSize(new Dimension(70, 20));

        minimoTF = new JFormattedTextField(analogFormatt);
        minimoTF.setHorizontalAlignment(SwingConstants.TRAILING);
        minimoTF.setMaximumSize(new Dimension(70, 20));

        massimoTF = new JFormattedTextField(analogFormatt);
        massimoTF.setHorizontalAlignment(SwingConstants.TRAILING);
        massimoTF.setMaximumSize(new Dimension(70, 20));

        canaleDigitaleCB = new JComboBox(digitaleList);
        canaleDigitaleCB.setSelectedIndex(0);
        // The "previous index" trackers start at 0 to match the initial selection, so the first
        // change of channel can refer to a valid slot.
        indiceDigitalePrecedente = 0;
        canaleDigitaleCB.setMaximumSize(new Dimension(120, 20));
        // The listener is added after setSelectedIndex so that the initial selection does not fire
        // actionPerformed while the panel is still half built. The same order is followed for
        // every combo box here.
        canaleDigitaleCB.addActionListener(this);

        // Items are Integer objects 1 to 100, so selected index i corresponds to tooth count i +
        // 1.
        pignoneCB = new JComboBox();
        for (int i = 1; i <= 100; i++)
            pignoneCB.addItem(i);
        pignoneCB.setSelectedIndex(0);
        pignoneCB.setMaximumSize(new Dimension(120, 20));
        pignoneCB.addActionListener(this);

        coronaCB = new JComboBox();
        for (int i = 1; i <= 100; i++) {
            coronaCB.addItem(i);
        }
        coronaCB.setSelectedIndex(0);
        coronaCB.setMaximumSize(new Dimension(120, 20));
        coronaCB.addActionListener(this);

        canaleAnalogicoCB = new JComboBox(canaliList);
        canaleAnalogicoCB.setSelectedIndex(0);
        indiceAnalogicoPrecedente = 0;
        canaleAnalogicoCB.setMaximumSize(new Dimension(120, 20));
        canaleAnalogicoCB.addActionListener(this);

        impulsiCB = new JComboBox();
        for (int i = 1; i <= 100; i++) {
            impulsiCB.addItem(i);
        }
        impulsiCB.setSelectedIndex(0);
        impulsiCB.setMaximumSize(new Dimension(120, 20));
        impulsiCB.addActionListener(this);

        defaultInputB = new JButton(Language.string("Importa da Sessione di Default"));
        defaultInputB.addActionListener(this);
        pannelloLabelCanali.add(digitaleLabel);
        pannelloLabelCanali.add(impulsiLabel);
        pannelloLabelCanali.add(pignoneLabel);
        pannelloLabelCanali.add(coronaLabel);
        pannelloLabelCanali.add(circonferenzaLabel);
        pannelloLabelCanali.add(analogicoLabel);
        pannelloLabelCanali.add(nomeLabel);
        pannelloLabelCanali.add(minimoLabel);
        pannelloLabelCanali.add(massimoLabel);
        // An empty label fills the tenth row so that the label column lines up with defaultInputB
        // in the tenth row of the choices grid.
        pannelloLabelCanali.add(new JLabel(""));
        pannelloScelteCanali.add(canaleDigitaleCB);
        pannelloScelteCanali.add(impulsiCB);
        pannelloScelteCanali.add(pignoneCB);
        pannelloScelteCanali.add(coronaCB);
        pannelloScelteCanali.add(circonferenzaTF);
        pannelloScelteCanali.add(canaleAnalogicoCB);
        pannelloScelteCanali.add(nomeTF);
        pannelloScelteCanali.add(minimoTF);
        pannelloScelteCanali.add(massimoTF);
        pannelloScelteCanali.add(defaultInputB);
        pannelloLabelMarce.add(primaLabel);
        pannelloLabelMarce.add(secondaLabel);
        pannelloLabelMarce.add(terzaLabel);
        pannelloLabelMarce.add(quartaLabel);
        pannelloLabelMarce.add(quintaLabel);
        pannelloLabelMarce.add(sestaLabel);
        pannelloScelteMarce.add(primaTF);
        pannelloScelteMarce.add(secondaTF);
        pannelloScelteMarce.add(terzaTF);
        pannelloScelteMarce.add(quartaTF);
        pannelloScelteMarce.add(quintaTF);
        pannelloScelteMarce.add(sestaTF);
        tpsCB = new JComboBox(canaliList);
        tpsCB.setSelectedIndex(0);
        tpsCB.setMaximumSize(new Dimension(120, 20));
        // Removing index 8 twice drops the last two entries, "EXT-1" and "EXT-2", so the TPS
        // channel can only be Analog1 to Analog8. The lambda list keeps all ten entries.
        tpsCB.removeItemAt(8);
        tpsCB.removeItemAt(8);
        tpsCB.addActionListener(this);
        lambdaCB = new JComboBox(canaliList);
        lambdaCB.setSelectedIndex(0);
        lambdaCB.setMaximumSize(new Dimension(120, 20));
        lambdaCB.addActionListener(this);
        internaCB = new JComboBox(internaList);
        internaCB.setSelectedIndex(0);
        internaCB.setMaximumSize(new Dimension(120, 20));
        internaCB.addActionListener(this);
        JPanel pannello1 = new JPanel();
        pannello1.setLayout(new GridLayout(1, 4));
        carburazioneON = new JRadioButton("ON");
        carburazioneOFF = new JRadioButton("OFF");
        ButtonGroup group = new ButtonGroup();
        group.add(carburazioneON);
        group.add(carburazioneOFF);
        // ON is selected by default. The ButtonGroup keeps exactly one of ON or OFF selected from
        // here on.
        carburazioneON.setSelected(true);
        pannello1.add(carburazioneON);
        pannello1.add(carburazioneOFF);
        // Two empty labels pad the 1x4 grid, so the ON and OFF buttons take only half of the row
        // width.
        pannello1.add(new JLabel(""));
        pannello1.add(new JLabel(""));
        pannelloLabelCarburazione.add(analisiLabel);
        pannelloLabelCarburazione.add(tpsLabel);
        pannelloLabelCarburazione.add(lambdaLabel);
        pannelloLabelCarburazione.add(internaLabel);
        pannelloScelteCarburazione.add(pannello1);
        pannelloScelteCarburazione.add(tpsCB);
        pannelloScelteCarburazione.add(lambdaCB);
        pannelloScelteCarburazione.add(internaCB);
        pannelloCanali.add(pannelloLabelCanali);
        pannelloCanali.add(pannelloScelteCanali);
        pannelloMarce.add(pannelloLabelMarce);
        pannelloMarce.add(pannelloScelteMarce);
        pannelloCarburazione.add(pannelloLabelCarburazione);
        pannelloCarburazione.add(pannelloScelteCarburazione);
        pannelloPrincipale.add(pannelloCanali);
        // pannelloSecondario is added before its children, which is fine because a Swing panel can
        // receive children after being placed in its parent.
        pannelloPrincipale.add(pannelloSecondario);
        pannelloSecondario.add(pannelloCarburazione);
        pannelloSecondario.add(pannelloMarce);
        return pannelloPrincipale;
    }
}
