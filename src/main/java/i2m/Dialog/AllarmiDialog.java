/*
 * Modal dialog that edits the alarm settings kept in DanasPreferences: a water threshold, a
 * battery voltage threshold, a minimum time, two named alarms that each compare up to two channels
 * against thresholds, and an AND option. The constructor builds every field with placeholder
 * values, then ripristinaPreferenze replaces them with the stored preferences and, when a default
 * session exists, relabels the four channel combos through getNomeCanale. Applica writes every
 * field back to DanasPreferences and leaves the dialog open. Esci and the window close box both
 * call the owner's aggiornaNomiAllarmi, so the owner refreshes alarm names however the dialog is
 * left. Combo positions and stored channel numbers differ from position 14 on, and
 * getCanaledaCombo and getIndexdaCanale translate between them.
 */
package i2m.Dialog;

import i2m.DanasPreferences;
import i2m.DataStructure.danasDataStructure.DanasDataStructure;
import i2m.Language;
import i2m.MainFrame;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.text.NumberFormat;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Listens to its own two buttons and to its own window events, so one instance handles every user
 * action of the dialog.
 */
public class AllarmiDialog extends JDialog implements WindowListener, ActionListener {

    /**
     * Owner frame, kept so that leaving the dialog can call aggiornaNomiAllarmi on it.
     */
    private MainFrame padre;

    private JButton applyButton;
    private JButton esciButton;

    /* Oggetti per l'allarme acqua */
    private JFormattedTextField sogliaWater;
    /**
     * Uses the two-decimal format, unlike the whole-number water and time fields.
     */
    private JFormattedTextField sogliaBatteria;

    /* Oggetti per i due allarmi */
    private JFormattedTextField sogliaAllarme1ch1;
    /**
     * Together with sogliaAllarme1ch1 these fill preference slots 0 to 3 in order: alarm 1 first
     * and second channel, then alarm 2 first and second channel. verso1 to verso4 and canale1 to
     * canale4 use the same slot numbering.
     */
    private JFormattedTextField sogliaAllarme1ch2;
    private JFormattedTextField sogliaAllarme2ch1;
    private JFormattedTextField sogliaAllarme2ch2;
    /**
     * Whole number; the label placed above it gives the unit as hundredths of a second.
     */
    private JFormattedTextField sogliaTempo;

    /**
     * Names for alarm slots 0 and 1, read and written through getPrefNomeAllarme and
     * setPrefNomeAllarme.
     */
    private JTextField allarme1;
    private JTextField allarme2;

    /**
     * Each holds the comparison for one slot; the selected index itself is stored, so 0 means ">"
     * and 1 means "<".
     */
    private JComboBox verso1;
    private JComboBox verso2;
    private JComboBox verso3;
    private JComboBox verso4;

    /**
     * Each selects the channel tested in one slot; its position is translated before it is stored.
     */
    private JComboBox canale1;
    private JComboBox canale2;
    private JComboBox canale3;
    private JComboBox canale4;

    /**
     * Stored as the AND flag through setPrefAndAllarmi.
     */
    private JCheckBox testEntrambi;

    /**
     * Modal, so setVisible on this dialog blocks the caller until it is disposed.
     */
    public AllarmiDialog(MainFrame padre) {
        super(padre, Language.string("Configurazione allarmi"), true);
        this.padre = padre;

        // The frame close box disposes the dialog, after windowClosing below has run.
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

        JPanel buttonPanel = new JPanel();
        applyButton = new JButton(Language.string("Applica"));
        applyButton.addActionListener(this);
        esciButton = new JButton(Language.string("Esci"));
        esciButton.addActionListener(this);
        buttonPanel.add(applyButton);
        buttonPanel.add(esciButton);
        buttonPanel.setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, Color.GRAY));

        JLabel WaterLabel = new JLabel(Language.string("Allarme acqua:"));
        JLabel TempoLabel = new JLabel(Language.string("Tempo minimo:"));
        Font font_etichetta = WaterLabel.getFont().deriveFont(14f);
        WaterLabel.setFont(font_etichetta);
        TempoLabel.setFont(font_etichetta);
        JLabel BatteryLabel = new JLabel(Language.string("Allarme batteria:"));
        BatteryLabel.setFont(font_etichetta);

        // Locale.US makes '.' the decimal separator whatever the system locale is; with
        // integer-only parsing just the integer part of typed text is read, and grouping is off,
        // so no thousands separators are shown.
        NumberFormat TFormatIntero = NumberFormat.getNumberInstance(Locale.US);
        TFormatIntero.setMaximumIntegerDigits(10);
        TFormatIntero.setMaximumFractionDigits(0);
        TFormatIntero.setParseIntegerOnly(true);
        TFormatIntero.setGroupingUsed(false);

        // At most two decimals are shown, so a value of 13.456 is displayed as 13.46.
        NumberFormat TFormat = NumberFormat.getNumberInstance(Locale.US);
        TFormat.setMaximumIntegerDigits(10);
        TFormat.setMaximumFractionDigits(2);
        TFormat.setGroupingUsed(false);

        sogliaWater = new JFormattedTextField(TFormatIntero);
        // Placeholder only; ripristinaPreferenze overwrites this and the other field values before
        // the dialog is shown.
        sogliaWater.setValue(110);
        sogliaWater.setHorizontalAlignment(JFormattedTextField.RIGHT);
        sogliaWater.setAlignmentX(JFormattedTextField.LEFT_ALIGNMENT);
        sogliaWater.setMinimumSize(new Dimension(80, 20));

        sogliaTempo = new JFormattedTextField(TFormatIntero);
        sogliaTempo.setValue(110);
        sogliaTempo.setHorizontalAlignment(JFormattedTextField.RIGHT);
        sogliaTempo.setAlignmentX(JFormattedTextField.LEFT_ALIGNMENT);
        sogliaTempo.setMinimumSize(new Dimension(80, 20));

        sogliaBatteria = new JFormattedTextField(TFormat);
        sogliaBatteria.setValue(13.0);
        sogliaBatteria.setHorizontalAlignment(JFormattedTextField.RIGHT);
        sogliaBatteria.setAlignmentX(JFormattedTextField.LEFT_ALIGNMENT);
        sogliaBatteria.setMinimumSize(new Dimension(80, 20));

        sogliaAllarme1ch1 = new JFormattedTextField(TFormat);
        sogliaAllarme1ch1.setValue(0);
        sogliaAllarme1ch1.setHorizontalAlignment(JFormattedTextField.RIGHT);
        sogliaAllarme1ch1.setAlignmentX(JFormattedTextField.LEFT_ALIGNMENT);
        sogliaAllarme1ch1.setMinimumSize(new Dimension(80, 20));

        sogliaAllarme1ch2 = new JFormattedTextField(TFormat);
        sogliaAllarme1ch2.setValue(0);
        sogliaAllarme1ch2.setHorizontalAlignment(JFormattedTextField.RIGHT);
        sogliaAllarme1ch2.setAlignmentX(JFormattedTextField.LEFT_ALIGNMENT);
        sogliaAllarme1ch2.setMinimumSize(new Dimension(80, 20));

        sogliaAllarme2ch1 = new JFormattedTextField(TFormat);
        sogliaAllarme2ch1.setValue(0);
        sogliaAllarme2ch1.setHorizontalAlignment(JFormattedTextField.RIGHT);
        sogliaAllarme2ch1.setAlignmentX(JFormattedTextField.LEFT_ALIGNMENT);
        sogliaAllarme2ch1.setMinimumSize(new Dimension(80, 20));

        sogliaAllarme2ch2 = new JFormattedTextField(TFormat);
        sogliaAllarme2ch2.setValue(0);
        sogliaAllarme2ch2.setHorizontalAlignment(JFormattedTextField.RIGHT);
        sogliaAllarme2ch2.setAlignmentX(JFormattedTextField.LEFT_ALIGNMENT);
        sogliaAllarme2ch2.setMinimumSize(new Dimension(80, 20));

        allarme1 = new JTextField(10);
        allarme1.setHorizontalAlignment(JTextField.RIGHT);
        allarme1.setText("Allarme1");

        allarme2 = new JTextField(10);
        allarme2.setHorizontalAlignment(JTextField.RIGHT);
        allarme2.setText("Allarme2");

        // Only the checked state matters; it is loaded and saved as a boolean.
        testEntrambi = new JCheckBox(Language.string("AND: Verifica gli allarmi Alarm1 e Alarm2 contemporaneamente"));

        // The order fixes the stored meaning: index 0 is ">" and index 1 is "<".
        String[] lista = {">", "<"};
        verso1 = new JComboBox(lista);
        verso2 = new JComboBox(lista);
        verso3 = new JComboBox(lista);
        verso4 = new JComboBox(lista);

        // 41 labels in the same order as cases 0 to 40 of getNomeCanale; they are shown as they
        // stand only when there is no default session, because ripristinaPreferenze otherwise
        // replaces them.
        String[] CanaliList = {"Nessuno", 
        	"Rpm", 
        	"Speed1", 
        	"Speed2", 
        	"Analog1", 
        	"Analog2",
            "Analog3", 
            "Analog4", 
            "Analog5", 
            "Analog6", 
            "Analog7",
            "Analog8",
            "Ext-1",
            "Ext-2", 
            "d(Rpm)", 
            "d(Speed1)", 
            "d(Speed2)", 
            "d(Analog1)", 
            "d(Analog2)", 
            "d(Analog3)", 
            "d(Analog4)",
            "d(Analog5)", 
            "d(Analog6)", 
            "d(Analog7)", 
            "d(Analog8)", 
            "d(Ext-1)", 
            "d(Ext-2)", 
            "Gears", 
            "Gears ratio",
            "Math1",
            "Math2",
            "Multi1", 
            "Multi2", 
            "Multi3", 
            "Multi4", 
            "Multi5", 
            "Multi6", 
            "Multi7", 
            "Multi8", 
            "Multi9", 
            "Multi10"};
        // All four combos start from the same label array, but each later has its items cleared
        // and refilled separately.
        canale1 = new JComboBox(CanaliList);
        canale2 = new JComboBox(CanaliList);
        canale3 = new JComboBox(CanaliList);
        canale4 = new JComboBox(CanaliList);

        // Seven columns with rows added as needed: the first row holds a blank, the "Soglia gradi"
        // header and five blanks, so the header sits directly above sogliaWater in the second row,
        // next to WaterLabel.
        JPanel WaterPanel = new JPanel(new GridLayout(0, 7, 10, 0));
        WaterPanel.add(new JLabel(""));
        WaterPanel.add(new JLabel(Language.string("Soglia gradi")));
        WaterPanel.add(new JLabel(""));
        WaterPanel.add(new JLabel(""));
        WaterPanel.add(new JLabel(""));
        WaterPanel.add(new JLabel(""));
        WaterPanel.add(new JLabel(""));
        WaterPanel.add(WaterLabel);
        WaterPanel.add(sogliaWater);
        WaterPanel.add(new JLabel(""));

        // Same two-row grid as the water panel, with the volt header placed above sogliaBatteria.
        JPanel batteryPanel = new JPanel(new GridLayout(0, 7, 10, 0));
        batteryPanel.add(new JLabel(""));
        batteryPanel.add(new JLabel(Language.string("Soglia Volts")));
        batteryPanel.add(new JLabel(""));
        batteryPanel.add(new JLabel(""));
        batteryPanel.add(new JLabel(""));
        batteryPanel.add(new JLabel(""));
        batteryPanel.add(new JLabel(""));
        batteryPanel.add(BatteryLabel);
        batteryPanel.add(sogliaBatteria);
        batteryPanel.add(new JLabel(""));

        // Fourteen components make two rows of seven, so each header in the first row lines up
        // above its control in the second: name, then channel, comparison and threshold for the
        // first test, then the same three for the second.
        JPanel Alarm1Panel = new JPanel(new GridLayout(0, 7, 10, 0));
        JLabel nomeLabel3 = new JLabel(Language.string("Nome Alarm1"));
        Alarm1Panel.add(nomeLabel3);
        Alarm1Panel.add(new JLabel(Language.string("Canale")));
        Alarm1Panel.add(new JLabel(Language.string("Maggiore/minore")));
        Alarm1Panel.add(new JLabel(Language.string("Soglia")));
        Alarm1Panel.add(new JLabel(Language.string("Canale")));
        Alarm1Panel.add(new JLabel(Language.string("Maggiore/minore")));
        Alarm1Panel.add(new JLabel(Language.string("Soglia")));
        Alarm1Panel.add(allarme1);
        Alarm1Panel.add(canale1);
        Alarm1Panel.add(verso1);
        Alarm1Panel.add(sogliaAllarme1ch1);
        Alarm1Panel.add(canale2);
        Alarm1Panel.add(verso2);
        Alarm1Panel.add(sogliaAllarme1ch2);

        // Same layout as Alarm1Panel, holding slots 2 and 3.
        JPanel Alarm2Panel = new JPanel(new GridLayout(0, 7, 10, 0));
        JLabel nomeLabel4 = new JLabel(Language.string("Nome Alarm2"));
        Alarm2Panel.add(nomeLabel4);
        Alarm2Panel.add(new JLabel(Language.string("Canale")));
        Alarm2Panel.add(new JLabel(Language.string("Maggiore/minore")));
        Alarm2Panel.add(new JLabel(Language.string("Soglia")));
        Alarm2Panel.add(new JLabel(Language.string("Canale")));
        Alarm2Panel.add(new JLabel(Language.string("Maggiore/minore")));
        Alarm2Panel.add(new JLabel(Language.string("Soglia")));
        Alarm2Panel.add(allarme2);
        Alarm2Panel.add(canale3);
        Alarm2Panel.add(verso3);
        Alarm2Panel.add(sogliaAllarme2ch1);
        Alarm2Panel.add(canale4);
        Alarm2Panel.add(verso4);
        Alarm2Panel.add(sogliaAllarme2ch2);

        // Same two-row grid, with the hundredths-of-a-second header above sogliaTempo.
        JPanel TempoPanel = new JPanel(new GridLayout(0, 7, 10, 0));
        TempoPanel.add(new JLabel(""));
        TempoPanel.add(new JLabel(Language.string("Centesimi di sec.")));
        TempoPanel.add(new JLabel(""));
        TempoPanel.add(new JLabel(""));
        TempoPanel.add(new JLabel(""));
        TempoPanel.add(new JLabel(""));
        TempoPanel.add(new JLabel(""));
        TempoPanel.add(TempoLabel);
        TempoPanel.add(sogliaTempo);
        TempoPanel.add(new JLabel(""));

        // Rows are fixed at six and the column count is derived from the number of components,
        // with 7 pixels between rows.
        JPanel centerPanel = new JPanel(new GridLayout(6, 0, 0, 7)); // 6 righe, 0 colonne, distanza orizzontale e
        // verticale
        centerPanel.add(WaterPanel);
        centerPanel.add(batteryPanel);
        centerPanel.add(WaterPanel);
        centerPanel.add(Alarm1Panel);
        centerPanel.add(Alarm2Panel);
        centerPanel.add(TempoPanel);
        centerPanel.add(testEntrambi);

        // Must run after every field and combo above exists, because it writes into all of them.
        ripristinaPreferenze();

        setLayout(new BorderLayout());
        add(Box.createRigidArea(new Dimension(30, 10)), BorderLayout.WEST);
        add(Box.createRigidArea(new Dimension(30, 10)), BorderLayout.EAST);
        add(centerPanel, BorderLayout.CENTER);
        add(buttonPanel, BorderLayout.SOUTH);
        // The fixed size is set after the layout is filled; the dialog cannot be resized, so the
        // grids keep this size.
        setSize(1000, 400);
        setResizable(false);
        // Needed so that windowClosing below refreshes the owner when the frame close box is used.
        addWindowListener(this);

    }

    /**
     * Maps a combo position to the name shown for it. Positions 4 to 13 return the names of analog
     * settings 0 to 9 of the default session, 17 to 26 return the same names wrapped in "d(...)",
     * 29 and 30 return the math names, and 31 to 40 return the multi names 0 to 9. For example, 19
     * gives "d(" plus the name of analog setting 2 plus ")". The session cases dereference
     * getDefaultSession() directly, so callers check it for null first, as ripristinaPreferenze
     * does.
     */
    public String getNomeCanale(int numCanale) {

        switch (numCanale) {
            case 0:
                return Language.string("Nessuno");
            case 1:
                return "Rpm";
            case 2:
                return "Vel1";
            case 3:
                return "Vel2";
            case 4:
                return DanasDataStructure.getInstance().getDefaultSession().getSessionSettings()
                        .getAnalogSetting(0).getName();
            case 5:
                return DanasDataStructure.getInstance().getDefaultSession().getSessionSettings()
                        .getAnalogSetting(1).getName();
            case 6:
                return DanasDataStructure.getInstance().getDefaultSession().getSessionSettings()
                        .getAnalogSetting(2).getName();
            case 7:
                return DanasDataStructure.getInstance().getDefaultSession().getSessionSettings()
                        .getAnalogSetting(3).getName();
            case 8:
                return DanasDataStructure.getInstance().getDefaultSession().getSessionSettings()
                        .getAnalogSetting(4).getName();
            case 9:
                return DanasDataStructure.getInstance().getDefaultSession().getSessionSettings()
                        .getAnalogSetting(5).getName();
            case 10:
                return DanasDataStructure.getInstance().getDefaultSession().getSessionSettings()
                        .getAnalogSetting(6).getName();
            case 11:
                return DanasDataStructure.getInstance().getDefaultSession().getSessionSettings()
                        .getAnalogSetting(7).getName();
            case 12:
                return DanasDataStructure.getInstance().getDefaultSession().getSessionSettings()
                        .getAnalogSetting(8).getName();
            case 13:
                return DanasDataStructure.getInstance().getDefaultSession().getSessionSettings()
                        .getAnalogSetting(9).getName();
            case 14:
                return "d(Rpm)";
            case 15:
                return "d(Vel1)";
            case 16:
                return "d(Vel2)";
            case 17:
                return "d(" + DanasDataStructure.getInstance().getDefaultSession().getSessionSettings()
                        .getAnalogSetting(0).getName() + ")";
            case 18:
                return "d(" + DanasDataStructure.getInstance().getDefaultSession().getSessionSettings()
                        .getAnalogSetting(1).getName() + ")";
            case 19:
                return "d(" + DanasDataStructure.getInstance().getDefaultSession().getSessionSettings()
                        .getAnalogSetting(2).getName() + ")";
            case 20:
                return "d(" + DanasDataStructure.getInstance().getDefaultSession().getSessionSettings()
                        .getAnalogSetting(3).getName() + ")";
            case 21:
                return "d(" + DanasDataStructure.getInstance().getDefaultSession().getSessionSettings()
                        .getAnalogSetting(4).getName() + ")";
            case 22:
                return "d(" + DanasDataStructure.getInstance().getDefaultSession().getSessionSettings()
                        .getAnalogSetting(5).getName() + ")";
            case 23:
                return "d(" + DanasDataStructure.getInstance().getDefaultSession().getSessionSettings()
                        .getAnalogSetting(6).getName() + ")";
            case 24:
                return "d(" + DanasDataStructure.getInstance().getDefaultSession().getSessionSettings()
                        .getAnalogSetting(7).getName() + ")";
            case 25:
                return "d(" + DanasDataStructure.getInstance().getDefaultSession().getSessionSettings()
                        .getAnalogSetting(8).getName() + ")";
            case 26:
                return "d(" + DanasDataStructure.getInstance().getDefaultSession().getSessionSettings()
                        .getAnalogSetting(9).getName() + ")";
            case 27:
                return Language.string("Marce calcolate");
            case 28:
                return Language.string("Rapporto Marce");
            case 29:
                return DanasDataStructure.getInstance().getMath1Name();
            case 30:
                return DanasDataStructure.getInstance().getMath2Name();
            case 31:
                return DanasDataStructure.getInstance().getNomeMulti(0);
            case 32:
                return DanasDataStructure.getInstance().getNomeMulti(1);
            case 33:
                return DanasDataStructure.getInstance().getNomeMulti(2);
            case 34:
                return DanasDataStructure.getInstance().getNomeMulti(3);
            case 35:
                return DanasDataStructure.getInstance().getNomeMulti(4);
            case 36:
                return DanasDataStructure.getInstance().getNomeMulti(5);
            case 37:
                return DanasDataStructure.getInstance().getNomeMulti(6);
            case 38:
                return DanasDataStructure.getInstance().getNomeMulti(7);
            case 39:
                return DanasDataStructure.getInstance().getNomeMulti(8);
            case 40:
                return DanasDataStructure.getInstance().getNomeMulti(9);

            // Reached only for a position outside 0 to 40; the filling loop in
            // ripristinaPreferenze never asks for one.
            default:
                return "Errore";

        }

    }

    /**
     * Loads every control from DanasPreferences. It is public and can be called again to reload
     * the fields. The combos are rebuilt first so that the selections set at the end index the new
     * items.
     */
    public void ripristinaPreferenze() {

        // Without a default session getNomeCanale cannot read analog names, so the combos keep the
        // fixed labels from the constructor.
        if (DanasDataStructure.getInstance().getDefaultSession() != null) {
            canale1.removeAllItems();
            canale2.removeAllItems();
            canale3.removeAllItems();
            canale4.removeAllItems();

            // 41 matches cases 0 to 40 of getNomeCanale, so each combo ends up with the same
            // number of items as the fixed list.
            for (int i = 0; i < 41; i++) {
                canale1.addItem(getNomeCanale(i));
                canale2.addItem(getNomeCanale(i));
                canale3.addItem(getNomeCanale(i));
                canale4.addItem(getNomeCanale(i));

            }

        }

        // The values come straight from preferences; the field formats only control how they are
        // displayed.
        sogliaWater.setValue(DanasPreferences.getPrefAllarmeAcqua());
        sogliaTempo.setValue(DanasPreferences.getTempoAllarme());
        sogliaBatteria.setValue(DanasPreferences.getPrefAllarmeBatteria());
        sogliaAllarme1ch1.setValue(DanasPreferences.getPrefValoreAllarme(0));
        sogliaAllarme1ch2.setValue(DanasPreferences.getPrefValoreAllarme(1));
        sogliaAllarme2ch1.setValue(DanasPreferences.getPrefValoreAllarme(2));
        sogliaAllarme2ch2.setValue(DanasPreferences.getPrefValoreAllarme(3));

        allarme1.setText(DanasPreferences.getPrefNomeAllarme(0));
        allarme2.setText(DanasPreferences.getPrefNomeAllarme(1));

        // JComboBox.setSelectedIndex throws IllegalArgumentException for an index below -1 or past
        // the last item, so a stored comparison must be 0 or 1.
        verso1.setSelectedIndex(DanasPreferences.getPrefVersoAllarme(0));
        verso2.setSelectedIndex(DanasPreferences.getPrefVersoAllarme(1));
        verso3.setSelectedIndex(DanasPreferences.getPrefVersoAllarme(2));
        verso4.setSelectedIndex(DanasPreferences.getPrefVersoAllarme(3));

        // The stored channel number is first turned back into a combo position.
        canale1.setSelectedIndex(getIndexdaCanale(DanasPreferences.getPrefCanaleAllarme(0)));
        canale2.setSelectedIndex(getIndexdaCanale(DanasPreferences.getPrefCanaleAllarme(1)));
        canale3.setSelectedIndex(getIndexdaCanale(DanasPreferences.getPrefCanaleAllarme(2)));
        canale4.setSelectedIndex(getIndexdaCanale(DanasPreferences.getPrefCanaleAllarme(3)));

        testEntrambi.setSelected(DanasPreferences.getPrefAndAllarmi());
    }

    /**
     * Turns a combo position into the stored channel number by adding one from position 14 on.
     * Examples: 13 gives 13, 14 ("d(Rpm)") gives 15, 40 gives 41. The stored numbering therefore
     * has no channel 14.
     */
    private int getCanaledaCombo(int index) {
        int indice = index;
        if (index >= 14)
            indice = indice + 1;
        return (indice);
    }

    /**
     * Inverse of getCanaledaCombo: 15 gives 14 and 41 gives 40, while values below 14 are
     * unchanged, so each saved position reads back as the same position.
     */
    private int getIndexdaCanale(int canale) {
        int indice = canale;
        if (indice >= 14)
            indice = indice - 1;
        return (indice);
    }

    /**
     * The two source checks are independent; each button matches only one of them.
     */
    public void actionPerformed(ActionEvent e) {

        // Refreshes the owner's alarm names before the dialog is disposed, the same as
        // windowClosing.
        if (e.getSource() == esciButton) {
            padre.aggiornaNomiAllarmi();
            dispose();
        }

        // Saves everything but leaves the dialog open, so the user can go on editing and apply
        // again.
        if (e.getSource() == applyButton) {
            // Each value is converted through its text form. The integer fields may hold Integer
            // or Long values; one outside the int range makes Integer.valueOf throw
            // NumberFormatException, and the writes after it in this block are then not done.
            DanasPreferences.setPrefAllarmeAcqua(Integer.valueOf(sogliaWater.getValue().toString()));
            DanasPreferences.setTempoAllarme(Integer.valueOf(sogliaTempo.getValue().toString()));
            // Text such as "13.5" or "0" from Integer, Long or Double values is parsed by
            // Float.valueOf.
            DanasPreferences.setPrefAllarmeBatteria(Float.valueOf(sogliaBatteria.getValue().toString()));
            DanasPreferences.setPrefValoreAllarme(0, Float.valueOf(sogliaAllarme1ch1.getValue().toString()));
            DanasPreferences.setPrefValoreAllarme(1, Float.valueOf(sogliaAllarme1ch2.getValue().toString()));
            DanasPreferences.setPrefValoreAllarme(2, Float.valueOf(sogliaAllarme2ch1.getValue().toString()));
            DanasPreferences.setPrefValoreAllarme(3, Float.valueOf(sogliaAllarme2ch2.getValue().toString()));

            DanasPreferences.setPrefNomeAllarme(0, allarme1.getText());
            DanasPreferences.setPrefNomeAllarme(1, allarme2.getText());

            // The selected index is stored as it is, 0 for ">" and 1 for "<", which
            // ripristinaPreferenze feeds back into setSelectedIndex.
            DanasPreferences.setPrefversoAllarme(0, verso1.getSelectedIndex());
            DanasPreferences.setPrefversoAllarme(1, verso2.getSelectedIndex());
            DanasPreferences.setPrefversoAllarme(2, verso3.getSelectedIndex());
            DanasPreferences.setPrefversoAllarme(3, verso4.getSelectedIndex());

            // The combo position is converted to the stored channel numbering, e.g. position 14 is
            // saved as 15.
            DanasPreferences.setPrefCanaleAllarme(0, getCanaledaCombo(canale1.getSelectedIndex()));
            DanasPreferences.setPrefCanaleAllarme(1, getCanaledaCombo(canale2.getSelectedIndex()));
            DanasPreferences.setPrefCanaleAllarme(2, getCanaledaCombo(canale3.getSelectedIndex()));
            DanasPreferences.setPrefCanaleAllarme(3, getCanaledaCombo(canale4.getSelectedIndex()));

            DanasPreferences.setPrefAndAllarmi(testEntrambi.isSelected());

        }

    }

	@Override
	public void windowActivated(WindowEvent arg0) {
	}

	@Override
	public void windowClosed(WindowEvent arg0) {
	}

	/**
	 * Runs before DISPOSE_ON_CLOSE disposes the dialog and gives the owner the same refresh as the
	 * Esci button.
	 */
	@Override
	public void windowClosing(WindowEvent arg0) {
		padre.aggiornaNomiAllarmi();
		
	}

	@Override
	public void windowDeactivated(WindowEvent arg0) {
	}

	@Override
	public void windowDeiconified(WindowEvent arg0) {
	}

	@Override
	public void windowIconified(WindowEvent arg0) {
	}

	@Override
	public void windowOpened(WindowEvent arg0) {
	}

    /**
     * Opens the dialog with a null owner; since it is modal, setVisible returns only after the
     * dialog is disposed.
     */
    public static void main(String s[]) {
        AllarmiDialog test = new AllarmiDialog(null);
        test.setVisible(true);

    }
 
}
