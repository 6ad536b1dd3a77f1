package i2m.onLine;
import i2m.Language;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionListener;
import java.text.ParseException;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ChangeListener;
import javax.swing.text.MaskFormatter;

public class ChromeSettingsDialog extends JDialog implements ActionListener, ChangeListener {

    JFormattedTextField prefisso;

    JFormattedTextField rete;

    JFormattedTextField password;

    JFormattedTextField mac;

    JComboBox velMinCB;

    JComboBox canaleStartCB ;

    JComboBox frequenzaCB ;

    JComboBox qualitaCB ;

    JRadioButton acquisizioneON;

    JRadioButton acquisizioneOFF;

    JRadioButton videoON;

    JRadioButton videoOFF;

    JRadioButton wifiON;

    JRadioButton wifiOFF;

    JRadioButton goproON;

    JRadioButton goproOFF;

    JRadioButton specchiataON;

    JRadioButton specchiataOFF;

    String caratteriValidi = "qwertyuiopasdfghjklzxcvbnm QWERTYUIOPASDFGHJKLZXCVBNM1234567890";

    String caratteriValidiNoSpazio = "qwertyuiopasdfghjklzxcvbnmQWERTYUIOPASDFGHJKLZXCVBNM1234567890";

    public JPanel costruisciPanelAcquisizione (){
        JPanel pannelloPrincipale = new JPanel(); // Pannello tot
        // There are three stacked sections, base, video and Wifi-GoPro, added below in that order.
        // The grid row count must match the number of sections added.
        pannelloPrincipale.setLayout(new GridLayout(3,1));

        Border blackline = BorderFactory.createEtchedBorder(EtchedBorder.RAISED);
        JPanel pannelloBase = new JPanel(); //Pannello1 registrazione base
        pannelloBase.setLayout(new GridLayout(1,2));

        pannelloBase.setBorder(BorderFactory.createTitledBorder(blackline, Language.string("Acquisizione")));

        JPanel pannelloVideo = new JPanel();
        pannelloVideo.setLayout(new GridLayout(1,2));
        pannelloVideo.setBorder(BorderFactory.createTitledBorder(blackline, Language.string("Video")));

        JPanel pannelloWifi = new JPanel();
        pannelloWifi.setLayout(new GridLayout(1,2));
        pannelloWifi.setBorder(BorderFactory.createTitledBorder(blackline, Language.string("Wifi-GoPro")));

        JPanel pannelloLabelBase = new JPanel(); //Pannello label base
        // Every label column and choice column uses 6 rows with an 8-pixel vertical gap, so rows
        // line up across the sections. Sections with fewer entries are padded with empty JLabels.
        pannelloLabelBase.setLayout(new GridLayout(6,1,0,8));
        JPanel pannelloScelteBase = new JPanel(); //Pannello scelte base
        pannelloScelteBase.setLayout(new GridLayout(6,1,0,8));

        JPanel pannelloLabelVideo = new JPanel(); //Pannello label video
        pannelloLabelVideo.setLayout(new GridLayout(6,1,0,8));
        JPanel pannelloScelteVideo = new JPanel(); //Pannello scelte video
        pannelloScelteVideo.setLayout(new GridLayout(6,1,0,8));

        JPanel pannelloLabelWifi = new JPanel(); //Pannello label wifi
        pannelloLabelWifi.setLayout(new GridLayout(6,1,0,8));
        JPanel pannelloScelteWifi = new JPanel(); //Pannello scelte wifi
        pannelloScelteWifi.setLayout(new GridLayout(6,1,0,8));

        // Aggiungo i pannelli principali
        pannelloPrincipale.add(pannelloBase);
        pannelloPrincipale.add(pannelloVideo);
        pannelloPrincipale.add(pannelloWifi);




        // Liste scelte combobox
        String[] attivaList = {"ON", "OFF"};
        String[] freqList = {"1", "5", "10", "20", "50" , "100"};
        String[] velMinList = {"10", "15", "20", "25", "30", "35" , "40", "45", "50", "55", "60", "65" , "70", "75", "80", "85", "90" , "95"};
        // Language.string is applied only to the entries that need translation. "---", "GPS" and
        // "RPM" are shown as they are.
        String[] canaliStartList =  {"---" , "GPS" , Language.string("Vel1") , Language.string("GPS/Vel1") , "RPM"};
        String[] qualitaList = {"320x176" , "800x448" , "1280x720"};

        // ComboBox velocita' minima
        velMinCB = new JComboBox(velMinList);
        // Each combo box starts on its first entry. Here that means 10 for minimum speed, "---"
        // for autostart, 1 for frequency and 320x176 for quality.
        velMinCB.setSelectedIndex(0);
        velMinCB.setMaximumSize(new Dimension(120,20));
        // The dialog itself is registered as the ActionListener on every combo box, so a single
        // actionPerformed has to tell the sources apart.
        velMinCB.addActionListener(this);

        // ComboBox Canale autpstart
        canaleStartCB = new JComboBox(canaliStartList);
        canaleStartCB.setSelectedIndex(0);
        canaleStartCB.setMaximumSize(new Dimension(120,20));
        canaleStartCB.addActionListener(this);

        // ComboBox Frequenza campionamento
        frequenzaCB = new JComboBox(freqList);
        frequenzaCB.setSelectedIndex(0);
        frequenzaCB.setMaximumSize(new Dimension(120,20));
        frequenzaCB.addActionListener(this);

        // Prefisso file
        MaskFormatter mascheraPrefisso = null;
        try {
            // Each '*' in the mask accepts one character from caratteriValidi, so the prefix is
            // exactly 10 positions wide. Letters, digits and space are allowed, and space is what
            // fills the unused positions.
            mascheraPrefisso = new MaskFormatter("**********");
            mascheraPrefisso.setValidCharacters(caratteriValidi);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        prefisso = new JFormattedTextField(mascheraPrefisso);
        prefisso.setHorizontalAlignment(JTextField.TRAILING);
        // setText runs through the mask. "I2M" fills the first three positions, and the remaining
        // seven stay as the formatter's placeholder characters.
        prefisso.setText("I2M");
        prefisso.setMaximumSize(new Dimension(60,20));


        // Video qualita'
        qualitaCB = new JComboBox(qualitaList);
        qualitaCB.setSelectedIndex(0);
        qualitaCB.setMaximumSize(new Dimension(120,20));
        qualitaCB.addActionListener(this);

        // Rete
        MaskFormatter MascheraRetePassword = null;
        try {
            // A single 20-position formatter is shared by rete and password, so both fields accept
            // the same character set and the same length. Changing this mask changes both fields.
            MascheraRetePassword = new MaskFormatter("********************");
            MascheraRetePassword.setValidCharacters(caratteriValidi);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        rete = new JFormattedTextField(MascheraRetePassword);
        rete.setHorizontalAlignment(JTextField.TRAILING);
        rete.setText("----------");
        rete.setMaximumSize(new Dimension(60,20));

        // Password
        password = new JFormattedTextField(MascheraRetePassword);
        password.setHorizontalAlignment(JTextField.TRAILING);
        password.setText("----------");
        password.setMaximumSize(new Dimension(60,20));

        // Mac Address
        MaskFormatter MascheraMac = null;
        try {
            // The 12 positions match the 12 characters of the placeholder set below. Because
            // caratteriValidiNoSpazio has no space, every position must hold a letter or digit,
            // and no separators can be typed.
            MascheraMac = new MaskFormatter("************");
            MascheraMac.setValidCharacters(caratteriValidiNoSpazio);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        mac = new JFormattedTextField(MascheraMac);
        mac.setHorizontalAlignment(JTextField.TRAILING);
        // The placeholder is exactly 12 characters, so it fills the mask completely.
        mac.setText("XXXXXXXXXXXX");
        mac.setMaximumSize(new Dimension(60,20));

        //  Labels
        JLabel attivaAcquisizioneLabel = new JLabel(Language.string("Registrazione : "));
        JLabel frequenzaLabel = new JLabel(Language.string("Frequenza campionamento : "));
        JLabel velMinimaLabel = new JLabel(Language.string("Vel minima : "));
        JLabel canaleStartLabel = new JLabel(Language.string("Canale autostart : "));
        JLabel prefissoLabel = new JLabel(Language.string("Prefisso file : "));
        JLabel attivaVideoLabel = new JLabel(Language.string("Registrazione video : "));
        JLabel qualitaLabel = new JLabel(Language.string("Qualita video : "));
        JLabel specchiatLabel = new JLabel(Language.string("Vista specchiata : "));
        JLabel attivaWifiLabel = new JLabel(Language.string("Connessione : "));
        JLabel reteLabel = new JLabel(Language.string("Nome rete : "));
        JLabel passwordLabel = new JLabel(Language.string("Password rete : "));
        JLabel goProLabel = new JLabel(Language.string("Controlli GoPro : "));
        JLabel macLabel = new JLabel(Language.string("Mac Address GoPro : "));


        // RadioButtons
        JPanel pannello1 = new JPanel();
        // Each ON/OFF row is a 1x4 grid that is filled with two buttons and two empty labels. This
        // keeps the buttons at a quarter width each instead of stretching across the whole cell.
        pannello1.setLayout(new GridLayout(1,4));
        JPanel pannello2 = new JPanel();
        pannello2.setLayout(new GridLayout(1,4));
        JPanel pannello3 = new JPanel();
        pannello3.setLayout(new GridLayout(1,4));
        JPanel pannello4 = new JPanel();
        pannello4.setLayout(new GridLayout(1,4));


        //Create the radio buttons.
        acquisizioneON = new JRadioButton("ON");
        acquisizioneOFF= new JRadioButton("OFF");

        // Each pair gets its own ButtonGroup, which makes ON and OFF mutually exclusive inside
        // that setting only. Every pair starts with ON selected.
        ButtonGroup group =new ButtonGroup();
        group.add(acquisizioneON);
        group.add(acquisizioneOFF);
        acquisizioneON.setSelected(true);
        pannello1.add(acquisizioneON);
        pannello1.add(acquisizioneOFF);
        pannello1.add(new JLabel(""));
        pannello1.add(new JLabel(""));

        videoON = new JRadioButton("ON");
        videoOFF= new JRadioButton("OFF");
        ButtonGroup group1 =new ButtonGroup();
        group1.add(videoON);
        group1.add(videoOFF);
        videoON.setSelected(true);
        pannello2.add(videoON);
        pannello2.add(videoOFF);
        pannello2.add(new JLabel(""));
        pannello2.add(new JLabel(""));

        wifiON = new JRadioButton("ON");
        wifiOFF= new JRadioButton("OFF");
        ButtonGroup group2 =new ButtonGroup();
        group2.add(wifiON);
        group2.add(wifiOFF);
        wifiON.setSelected(true);
        pannello3.add(wifiON);
        pannello3.add(wifiOFF);
        pannello3.add(new JLabel(""));
        pannello3.add(new JLabel(""));

        goproON = new JRadioButton("ON");
        goproOFF= new JRadioButton("OFF");
        ButtonGroup group3 =new ButtonGroup();
        group3.add(goproON);
        group3.add(goproOFF);
        goproON.setSelected(true);
        pannello4.add(goproON);
        pannello4.add(goproOFF);
        pannello4.add(new JLabel(""));
        pannello4.add(new JLabel(""));

        JPanel pannello5 = new JPanel();
        pannello5.setLayout(new GridLayout(1,4));
        specchiataON = new JRadioButton("ON");
        specchiataOFF= new JRadioButton("OFF");
        ButtonGroup group5 =new ButtonGroup();
        group5.add(specchiataON);
        group5.add(specchiataOFF);
        specchiataON.setSelected(true);
        pannello5.add(specchiataON);
        pannello5.add(specchiataOFF);
        pannello5.add(new JLabel(""));
        pannello5.add(new JLabel(""));


        // Costruisco i pannelli
        // _______________________________________________ Settings base
        pannelloLabelBase.add(attivaAcquisizioneLabel);
        pannelloLabelBase.add(frequenzaLabel);
        pannelloLabelBase.add(velMinimaLabel);
        pannelloLabelBase.add(canaleStartLabel);
        pannelloLabelBase.add(prefissoLabel);
        pannelloLabelBase.add(new JLabel(""));

        // Row order here has to match pannelloLabelBase: registration, frequency, minimum speed,
        // autostart channel, then prefix.
        pannelloScelteBase.add(pannello1);
        pannelloScelteBase.add(frequenzaCB);
        pannelloScelteBase.add(velMinCB);
        pannelloScelteBase.add(canaleStartCB);
        pannelloScelteBase.add(prefisso);
        pannelloScelteBase.add(new JLabel(""));

        // _______________________________________________ Settings video
        pannelloLabelVideo.add(attivaVideoLabel);
        pannelloLabelVideo.add(qualitaLabel);
        pannelloLabelVideo.add(specchiatLabel);
        pannelloLabelVideo.add(new JLabel(""));
        pannelloLabelVideo.add(new JLabel(""));
        pannelloLabelVideo.add(new JLabel(""));


        // The rows here are registration, quality and mirrored view, matching pannelloLabelVideo.
        // pannello5 holds the mirrored-view buttons.
        pannelloScelteVideo.add(pannello2);
        pannelloScelteVideo.add(qualitaCB);
        pannelloScelteVideo.add(pannello5);
        pannelloScelteVideo.add(new JLabel(""));
        pannelloScelteVideo.add(new JLabel(""));
        pannelloScelteVideo.add(new JLabel(""));


        // _______________________________________________ Settings Wifi
        pannelloLabelWifi.add(attivaWifiLabel);
        pannelloLabelWifi.add(reteLabel);
        pannelloLabelWifi.add(passwordLabel);
        pannelloLabelWifi.add(goProLabel);
        pannelloLabelWifi.add(macLabel);
        pannelloLabelWifi.add(new JLabel(""));

        // The rows here are connection, network name, password, GoPro controls and MAC, matching
        // pannelloLabelWifi.
        pannelloScelteWifi.add(pannello3);
        pannelloScelteWifi.add(rete);
        pannelloScelteWifi.add(password);
        pannelloScelteWifi.add(pannello4);
        pannelloScelteWifi.add(mac);
        pannelloScelteWifi.add(new JLabel(""));

        pannelloBase.add(pannelloLabelBase);
        pannelloBase.add(pannelloScelteBase);

        pannelloVideo.add(pannelloLabelVideo);
        pannelloVideo.add(pannelloScelteVideo);

        pannelloWifi.add(pannelloLabelWifi);
        pannelloWifi.add(pannelloScelteWifi);

        // Only the panel is returned and nothing is added to the dialog here. The caller has to
        // place the panel in the dialog. Each call builds new components and reassigns the fields.
        return pannelloPrincipale;
    }




}
