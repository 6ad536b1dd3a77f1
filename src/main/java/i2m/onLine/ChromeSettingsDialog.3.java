package i2m.onLine;
import i2m.Language;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionListener;
import java.text.NumberFormat;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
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

/**
 * Settings dialog built from two panels: LED/alarm settings and general options. It listens to its
 * own buttons, combo boxes and radio buttons, so every control wired with addActionListener(this)
 * reports to the same actionPerformed.
 */
public class ChromeSettingsDialog extends JDialog implements ActionListener, ChangeListener {

    JButton ripristinaB;
    JButton configuraB;
    JFormattedTextField sogliaAllarmeTF;
    JComboBox linguaCB;
    JComboBox standCB;
    JComboBox fusoCB;
    JComboBox luminositaCB;
    JComboBox motoCB;
    JComboBox rilevamentoCB;
    JComboBox allarmeCB;
    JComboBox versoAllarmeCB;
    JComboBox lampeggioAllarmeCB;
    JComboBox canaleAllarmeCB;
    JRadioButton plus;
    JRadioButton lite;
    JRadioButton potenzaAlta;
    JRadioButton potenzaBassa;
    JRadioButton potenzaMedia;
    JRadioButton lampeggioON;
    JRadioButton lampeggioOFF;
    JRadioButton singoloON;
    JRadioButton singoloOFF;
    JRadioButton fuorigiriON;
    JRadioButton fuorigiriOFF;
    JPanel alarmCards;
    CardLayout alarmCL;
    /**
     * Alarm combo index that was selected before the latest change. It starts at 1, matching
     * allarmeCB and the alarm card shown at start.
     */
    int indicePrecedenteAllarmi;
    
    /**
     * Builds the alarm panel. The general and LED-alarm boxes are stacked in the centre, and the
     * alarm image cards sit below them. Each call creates new controls and reassigns the dialog's
     * fields, so the most recently built panel is the one the fields refer to.
     */
    public JPanel costruisciPanelAllarmi() {

        JPanel pannelloPrincipale = new JPanel(new BorderLayout());
        JPanel pannelloVisualizza = new JPanel();
        // Two rows: the "Generale" box on top and the "Allarmi led" box underneath.
        pannelloVisualizza.setLayout(new GridLayout(2, 1));
        Border blackline = BorderFactory.createEtchedBorder(EtchedBorder.RAISED);
        //Instantiate two Titled borders
        JPanel pannelloBase = new JPanel();
        pannelloBase.setLayout(new GridLayout(1, 2));
        pannelloBase.setBorder(BorderFactory.createTitledBorder(
                blackline, Language.string("Generale")));
        JPanel pannelloLed = new JPanel();
        pannelloLed.setLayout(new GridLayout(1, 2));
        pannelloLed.setBorder(BorderFactory.createTitledBorder(
                blackline, Language.string("Allarmi led")));
        JPanel pannelloLabelBase = new JPanel();
        // Five rows to pair with pannelloScelteBase. Label row i lines up with control row i only
        // while both grids have the same row count and the same add order.
        pannelloLabelBase.setLayout(new GridLayout(5, 1, 0, 10));
        JPanel pannelloScelteBase = new JPanel();
        pannelloScelteBase.setLayout(new GridLayout(5, 1, 0, 10));
        JPanel pannelloLabelLed = new JPanel();
        // Six rows, paired with pannelloScelteLed. The last row on each side is a blank label used
        // as padding.
        pannelloLabelLed.setLayout(new GridLayout(6, 1, 0, 10));
        JPanel pannelloScelteLed = new JPanel();
        pannelloScelteLed.setLayout(new GridLayout(6, 1, 0, 10));
        pannelloVisualizza.add(pannelloBase);
        pannelloVisualizza.add(pannelloLed);
        // getResource returns null when the image is not on the classpath, and ImageIcon(URL) then
        // fails. Every alarmN.png and alarm.png must be packaged under /pix.
        ImageIcon logo0 = new ImageIcon(this.getClass().getResource("/pix/alarm0.png"));
        JLabel alarm0 = new JLabel(logo0);
        ImageIcon logo1 = new ImageIcon(this.getClass().getResource("/pix/alarm1.png"));
        JLabel alarm1 = new JLabel(logo1);
        ImageIcon logo2 = new ImageIcon(this.getClass().getResource("/pix/alarm2.png"));
        JLabel alarm2 = new JLabel(logo2);
        ImageIcon logo3 = new ImageIcon(this.getClass().getResource("/pix/alarm3.png"));
        JLabel alarm3 = new JLabel(logo3);
        ImageIcon logo4 = new ImageIcon(this.getClass().getResource("/pix/alarm4.png"));
        JLabel alarm4 = new JLabel(logo4);
        ImageIcon logo5 = new ImageIcon(this.getClass().getResource("/pix/alarm5.png"));
        JLabel alarm5 = new JLabel(logo5);
        ImageIcon logo6 = new ImageIcon(this.getClass().getResource("/pix/alarm6.png"));
        JLabel alarm6 = new JLabel(logo6);
        ImageIcon logo7 = new ImageIcon(this.getClass().getResource("/pix/alarm7.png"));
        JLabel alarm7 = new JLabel(logo7);
        ImageIcon logo8 = new ImageIcon(this.getClass().getResource("/pix/alarm8.png"));
        JLabel alarm8 = new JLabel(logo8);
        ImageIcon logo9 = new ImageIcon(this.getClass().getResource("/pix/alarm9.png"));
        JLabel alarm9 = new JLabel(logo9);
        ImageIcon logo10 = new ImageIcon(this.getClass().getResource("/pix/alarm10.png"));
        JLabel alarm10 = new JLabel(logo10);
        ImageIcon logo11 = new ImageIcon(this.getClass().getResource("/pix/alarm11.png"));
        JLabel alarm11 = new JLabel(logo11);
        ImageIcon logo12 = new ImageIcon(this.getClass().getResource("/pix/alarm12.png"));
        JLabel alarm12 = new JLabel(logo12);
        ImageIcon logo13 = new ImageIcon(this.getClass().getResource("/pix/alarm13.png"));
        JLabel alarm13 = new JLabel(logo13);
        ImageIcon logo14 = new ImageIcon(this.getClass().getResource("/pix/alarm14.png"));
        JLabel alarm14 = new JLabel(logo14);
        ImageIcon logo15 = new ImageIcon(this.getClass().getResource("/pix/alarm15.png"));
        JLabel alarm15 = new JLabel(logo15);
        ImageIcon logo16 = new ImageIcon(this.getClass().getResource("/pix/alarm16.png"));
        JLabel alarm16 = new JLabel(logo16);
        ImageIcon logo17 = new ImageIcon(this.getClass().getResource("/pix/alarm17.png"));
        JLabel alarm17 = new JLabel(logo17);
        ImageIcon logo18 = new ImageIcon(this.getClass().getResource("/pix/alarm18.png"));
        JLabel alarm18 = new JLabel(logo18);
        ImageIcon logo19 = new ImageIcon(this.getClass().getResource("/pix/alarm19.png"));
        JLabel alarm19 = new JLabel(logo19);
        ImageIcon logo = new ImageIcon(this.getClass().getResource("/pix/alarm.png"));
        JLabel alarm = new JLabel(logo);
        // Cards are kept in insertion order: position k holds alarmk.png for k = 0..19, and
        // position 20 holds alarm.png. first/next/previous step through this order.
        alarmCL = new CardLayout();
        alarmCards = new JPanel(alarmCL);
        // Only the first three cards get distinct names ("0", "1", "2"). All the later cards share
        // the empty name, so show(...) by name can tell apart only those three.
        alarmCards.add(alarm0, "0");
        alarmCards.add(alarm1, "1");
        alarmCards.add(alarm2, "2");
        alarmCards.add(alarm3, "");
        alarmCards.add(alarm4, "");
        alarmCards.add(alarm5, "");
        alarmCards.add(alarm6, "");
        alarmCards.add(alarm7, "");
        alarmCards.add(alarm8, "");
        alarmCards.add(alarm9, "");
        alarmCards.add(alarm10, "");
        alarmCards.add(alarm11, "");
        alarmCards.add(alarm12, "");
        alarmCards.add(alarm13, "");
        alarmCards.add(alarm14, "");
        alarmCards.add(alarm15, "");
        alarmCards.add(alarm16, "");
        alarmCards.add(alarm17, "");
        alarmCards.add(alarm18, "");
        alarmCards.add(alarm19, "");
        alarmCards.add(alarm, "");
        // Show the second card, matching the alarm selected at start (index 1)
        alarmCL.first(alarmCards);
        // first() followed by one next() lands on position 1, which is alarm1.png. This must stay
        // in step with allarmeCB.setSelectedIndex(1) and indicePrecedenteAllarmi = 1.
        alarmCL.next(alarmCards);
        pannelloPrincipale.add(alarmCards, BorderLayout.SOUTH);
        pannelloPrincipale.add(pannelloVisualizza, BorderLayout.CENTER);
        JLabel potenzaLabel = new JLabel(Language.string("Potenza led : "));
        JLabel configuraLabel = new JLabel(Language.string("Modalita RPM : "));
        JLabel singoloLabel = new JLabel(Language.string("RPM a led singolo : "));
        JLabel fuorigiriLabel = new JLabel(Language.string("Lampeggio fuorigiri : "));
        JLabel allarmeLabel = new JLabel(Language.string("Allarme led : "));
        JLabel canaleLabel = new JLabel(Language.string("Canale : "));
        JLabel versoLabel = new JLabel(Language.string("Verso di accensione : "));
        JLabel sogliaLabel = new JLabel(Language.string("Soglia : "));
        JLabel lampeggioLabel = new JLabel(Language.string("Lampeggio : "));
        String[] attivaList = {"ON", "OFF"};
        // The first 20 entries are the numbers 0..19, so for these the index equals the shown
        // number. Indexes 20..23 are the four named alarms. There are 24 entries but only 21 image
        // cards.
        String[] allarmeList = {
            "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19",
            "Allarme benzina", "Allarme olio", "Allarme acqua", "Allarme batteria"};
        // Channel order fixes the index each channel gets: Analog1..8 are indexes 0..7, RPM is 8,
        // and EXT2 is 14. Inserting an entry shifts every later index.
        String[] canaliAllarmiList = {
            "Analog1", "Analog2", "Analog3", "Analog4", "Analog5", "Analog6", "Analog7", "Analog8",
            "RPM", Language.string("Vel1"), Language.string("Vel2"), "Best Lap", "Last Lap", "EXT1", "EXT2"};
        // Index 0 is "Spento". The field is set to that value below, so the initial direction is
        // index 0.
        String[] versoList = {Language.string("Spento"), Language.string("Minore"), Language.string("Maggiore"), "Tyre Temperature"};
        configuraB = new JButton(Language.string("Configura led RPM"));
        configuraB.addActionListener(this);
        allarmeCB = new JComboBox(allarmeList);
        // Select the item before adding the listener, so this initial selection fires no event
        // into actionPerformed.
        allarmeCB.setSelectedIndex(1);
        // Must match the selected index above, or the first change would be compared against the
        // wrong previous alarm.
        indicePrecedenteAllarmi = 1;
        allarmeCB.setMaximumSize(new Dimension(120, 20));
        allarmeCB.addActionListener(this);
        canaleAllarmeCB = new JComboBox(canaliAllarmiList);
        canaleAllarmeCB.setSelectedIndex(0);
        canaleAllarmeCB.setMaximumSize(new Dimension(120, 20));
        canaleAllarmeCB.addActionListener(this);
        versoAllarmeCB = new JComboBox(versoList);
        versoAllarmeCB.setSelectedIndex(0);
        versoAllarmeCB.setMaximumSize(new Dimension(120, 20));
        versoAllarmeCB.addActionListener(this);
        // Locale.US fixes '.' as the decimal separator whatever the system locale is. Turning
        // grouping off keeps 1500 from being shown as "1,500".
        NumberFormat analogFormatt = NumberFormat.getNumberInstance(Locale.US);
        analogFormatt.setGroupingUsed(false);
        // The threshold field has no listener. Its value is only read when something queries it.
        sogliaAllarmeTF = new JFormattedTextField(analogFormatt);
        sogliaAllarmeTF.setHorizontalAlignment(SwingConstants.TRAILING);
        sogliaAllarmeTF.setMaximumSize(new Dimension(70, 20));
        lampeggioAllarmeCB = new JComboBox(attivaList);
        lampeggioAllarmeCB.setSelectedIndex(0);
        lampeggioAllarmeCB.setMaximumSize(new Dimension(120, 20));
        lampeggioAllarmeCB.addActionListener(this);
        JPanel pannello1 = new JPanel();
        // Four columns per radio row. The empty labels fill the unused cells so the buttons line
        // up at the same widths in every row.
        pannello1.setLayout(new GridLayout(1, 4));
        //Create the radio buttons.
        potenzaBassa = new JRadioButton(Language.string("Bassa"));
        potenzaMedia = new JRadioButton(Language.string("Media"));
        potenzaAlta = new JRadioButton(Language.string("Alta"));
        //Group the radio buttons.
        ButtonGroup group1 = new ButtonGroup();
        group1.add(potenzaBassa);
        group1.add(potenzaMedia);
        group1.add(potenzaAlta);
        // Each ButtonGroup keeps exactly one choice selected. Alta, singolo ON, lampeggio ON and
        // fuorigiri ON are the defaults.
        potenzaAlta.setSelected(true);
        pannello1.add(potenzaBassa);
        pannello1.add(potenzaMedia);
        pannello1.add(potenzaAlta);
        pannello1.add(new JLabel(""));
        JPanel pannello2 = new JPanel();
        pannello2.setLayout(new GridLayout(1, 4));
        //Create the radio buttons.
        singoloON = new JRadioButton("ON");
        singoloOFF = new JRadioButton("OFF");
        //Group the radio buttons.
        ButtonGroup group2 = new ButtonGroup();
        group2.add(singoloON);
        group2.add(singoloOFF);
        singoloON.setSelected(true);
        pannello2.add(singoloON);
        pannello2.add(singoloOFF);
        pannello2.add(new JLabel(""));
        pannello2.add(new JLabel(""));
        JPanel pannello3 = new JPanel();
        pannello3.setLayout(new GridLayout(1, 4));
        //Create the radio buttons.
        lampeggioON = new JRadioButton("ON");
        lampeggioOFF = new JRadioButton("OFF");
        //Group the radio buttons.
        ButtonGroup group3 = new ButtonGroup();
        group3.add(lampeggioON);
        group3.add(lampeggioOFF);
        lampeggioON.setSelected(true);
        pannello3.add(lampeggioON);
        pannello3.add(lampeggioOFF);
        pannello3.add(new JLabel(""));
        pannello3.add(new JLabel(""));
        JPanel pannello4 = new JPanel();
        pannello4.setLayout(new GridLayout(1, 4));
        //Create the radio buttons.
        fuorigiriON = new JRadioButton("ON");
        fuorigiriOFF = new JRadioButton("OFF");
        //Group the radio buttons.
        ButtonGroup group4 = new ButtonGroup();
        group4.add(fuorigiriON);
        group4.add(fuorigiriOFF);
        fuorigiriON.setSelected(true);
        pannello4.add(fuorigiriON);
        pannello4.add(fuorigiriOFF);
        pannello4.add(new JLabel(""));
        pannello4.add(new JLabel(""));
        pannelloLabelBase.add(potenzaLabel);
        pannelloLabelBase.add(configuraLabel);
        pannelloLabelBase.add(singoloLabel);
        pannelloLabelBase.add(fuorigiriLabel);
        pannelloLabelBase.add(new JLabel(""));
        pannelloScelteBase.add(pannello1);
        // The button takes the second control row, opposite configuraLabel. Moving it means moving
        // the label too.
        pannelloScelteBase.add(configuraB);
        pannelloScelteBase.add(pannello2);
        // pannello4 (fuorigiri) goes before the blank filler so it lines up with fuorigiriLabel.
        // pannello3 belongs to the LED box instead.
        pannelloScelteBase.add(pannello4);
        pannelloScelteBase.add(new JLabel(""));
        pannelloLabelLed.add(allarmeLabel);
        pannelloLabelLed.add(canaleLabel);
        pannelloLabelLed.add(versoLabel);
        pannelloLabelLed.add(sogliaLabel);
        pannelloLabelLed.add(lampeggioLabel);
        pannelloLabelLed.add(new JLabel(""));
        pannelloScelteLed.add(allarmeCB);
        pannelloScelteLed.add(canaleAllarmeCB);
        pannelloScelteLed.add(versoAllarmeCB);
        pannelloScelteLed.add(sogliaAllarmeTF);
        // pannello3 holds the lampeggio ON/OFF radios and sits in the fifth LED row, opposite
        // lampeggioLabel.
        pannelloScelteLed.add(pannello3);
        pannelloScelteLed.add(new JLabel(""));
        pannelloBase.add(pannelloLabelBase);
        pannelloBase.add(pannelloScelteBase);
        pannelloLed.add(pannelloLabelLed);
        pannelloLed.add(pannelloScelteLed);
        return pannelloPrincipale;
    }
    
    /**
     * Builds the general options panel. The top row holds the option labels and controls, and the
     * bottom row holds the CHROME PLUS / CHROME LITE choice.
     */
    public JPanel costruisciPanelOpzioni() {

        JPanel pannelloPrincipale = new JPanel();
        pannelloPrincipale.setLayout(new GridLayout(2, 1));
        Border blackline = BorderFactory.createEtchedBorder(EtchedBorder.RAISED);
        JPanel pannelloBase = new JPanel();
        pannelloBase.setLayout(new GridLayout(1, 2));
        pannelloBase.setBorder(BorderFactory.createTitledBorder(
                blackline, Language.string("Opzioni generali")));
        JPanel pannelloChrome = new JPanel();
        pannelloChrome.setLayout(new GridLayout(1, 4));
        JPanel pannelloLabelBase = new JPanel();
        // Seven rows, one for each option label. pannelloScelteBase must receive its controls in
        // the same order as the labels.
        pannelloLabelBase.setLayout(new GridLayout(7, 1, 0, 16));
        JPanel pannelloScelteBase = new JPanel();
        pannelloScelteBase.setLayout(new GridLayout(7, 1, 0, 16));
        pannelloPrincipale.add(pannelloBase);
        pannelloPrincipale.add(pannelloChrome);
        plus = new JRadioButton("CHROME PLUS");
        lite = new JRadioButton("CHROME LITE");
        // Both radio buttons report to actionPerformed, so switching models can trigger work
        // there. plus is preselected below, and that fires no event because the listeners are
        // already added.
        plus.addActionListener(this);
        lite.addActionListener(this);
        //Group the radio buttons.
        ButtonGroup group = new ButtonGroup();
        group.add(plus);
        group.add(lite);
        plus.setSelected(true);
        // Empty labels in the outer columns centre the two model buttons in the four-column row.
        pannelloChrome.add(new JLabel());
        pannelloChrome.add(plus);
        pannelloChrome.add(lite);
        pannelloChrome.add(new JLabel());
        JLabel linguaLabel = new JLabel(Language.string("Lingua : "));
        JLabel standLabel = new JLabel(Language.string("Durata standby dopo lo spegnimento : "));
        JLabel luminositaLabel = new JLabel(Language.string("Luminosita : "));
        JLabel fusoLabel = new JLabel(Language.string("Fuso orario(rispetto a GMT) : "));
        JLabel rilevamentoLabel = new JLabel(Language.string("Rilevamento traguardo : "));
        JLabel motoLabel = new JLabel(Language.string("Tipo di moto : "));
        JLabel ripristinaLabel = new JLabel(Language.string("Ripristinare condizioni di fabbrica : "));
        String[] linguaList = {Language.string("ITALIANO"), Language.string("INGLESE")};
        // For standby and brightness the index equals the value, 0..10.
        String[] standList = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10"};
        String[] luminositaList = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10"};
        // Index 0 is -12 and index 12 is 0, so offset = index - 12. For example, index 17 gives
        // +5. The initial selection, index 0, means -12.
        String[] fusoList = {"-12", "-11", "-10", "-9", "-8", "-7", "-6", "-5", "-4", "-3", "-2", "-1", "0", "+1", "+2", "+3", "+4", "+5", "+6", "+7", "+8", "+9", "+10", "+11", "+12"};
        String[] rilevamentoList = {"GPS", "Transponder"};
        String[] motoList = {
            "Yamaha R1", "Yamaha R6", "Yamaha R6 06-14", "Yamaha R1 07-08", "YAMAHA R1M 2015", "YAMAHA R1 2015", "Kawasaki",
            "ZX6R 07-13", "ZX10R 08-10", "ZX10R 2011", "ZX10R 2011 Race", "ZX10R 2016", "ZX10R Pedercini", "Suzuki", "GSXR 1000 K7",
            "GSXR 1000 k7M", "GSXR 1000 k9", "GSXR 1000 k9M", "GSXR 600 k8", "GSXR 600 k8M", "Honda", "CBR600RR 08-13", "CBR1000RR 08-13",
            "CBR1000RR TK", "Ducati", "DUCATI 1198", "DUCATI 1198 TC", "Ducati 899", "Ducati 1199", "BMW S1000RR ABS", "BMW S1000RR HP4",
            "BMW S1000RR HL", "BMW S1000RR 2015 HP", "MV F3 675", "ECU Master", "Motec M800", "MOTEC AUTO", "Aprilia RSV 08-12", "Aprilia RSV4APRC ABS", "MK7", "Test Bike"};
        linguaCB = new JComboBox(linguaList);
        // Every combo box is given its initial index before the listener is added, so building the
        // panel does not call actionPerformed.
        linguaCB.setSelectedIndex(0);
        linguaCB.setMaximumSize(new Dimension(120, 20));
        linguaCB.addActionListener(this);
        standCB = new JComboBox(standList);
        standCB.setSelectedIndex(0);
        standCB.setMaximumSize(new Dimension(120, 20));
        standCB.addActionListener(this);
        luminositaCB = new JComboBox(luminositaList);
        luminositaCB.setSelectedIndex(0);
        luminositaCB.setMaximumSize(new Dimension(120, 20));
        luminositaCB.addActionListener(this);
        fusoCB = new JComboBox(fusoList);
        fusoCB.setSelectedIndex(0);
        fusoCB.setMaximumSize(new Dimension(120, 20));
        fusoCB.addActionListener(this);
        rilevamentoCB = new JComboBox(rilevamentoList);
        rilevamentoCB.setSelectedIndex(0);
        rilevamentoCB.setMaximumSize(new Dimension(120, 20));
        rilevamentoCB.addActionListener(this);
        motoCB = new JComboBox(motoList);
        motoCB.setSelectedIndex(0);
        motoCB.setMaximumSize(new Dimension(120, 20));
        motoCB.addActionListener(this);
        ripristinaB = new JButton(i2m.Language.string("RIpristina condizioni di fabbrica"));
        ripristinaB.addActionListener(this);
        pannelloLabelBase.add(linguaLabel);
        pannelloLabelBase.add(standLabel);
        pannelloLabelBase.add(luminositaLabel);
        pannelloLabelBase.add(fusoLabel);
        pannelloLabelBase.add(rilevamentoLabel);
        pannelloLabelBase.add(motoLabel);
        pannelloLabelBase.add(ripristinaLabel);
        pannelloScelteBase.add(linguaCB);
        pannelloScelteBase.add(standCB);
        pannelloScelteBase.add(luminositaCB);
        pannelloScelteBase.add(fusoCB);
        pannelloScelteBase.add(rilevamentoCB);
        pannelloScelteBase.add(motoCB);
        pannelloScelteBase.add(ripristinaB);
        pannelloBase.add(pannelloLabelBase);
        pannelloBase.add(pannelloScelteBase);
        return pannelloPrincipale;
    }
}
