/*
 * Shows a histogram of one logged data channel in a two-tab dialog: the first tab holds the chart
 * and a caption, the second an options grid for the channel, axis ranges, step count, an optional
 * condition channel with lower and upper limits, colours and named configurations. Edits on the
 * options tab only raise the aggiornaCurve or aggiornaGrafico flags, and stateChanged applies them
 * once when the chart tab is selected again. aggiornaCurve reads the controls, asks the shared
 * DanasDataStructure for a histogram curve of the selected session or lap, and sets the axes. The
 * dialog also listens to DanasDataStructure and rebuilds the curve and channel names on data or
 * selection changes while visibile is true. Settings persist through DanasPreferences in numbered
 * configuration slots, and as a comma-separated string written by getStringaDescrittiva and read
 * back by importaStringaDescrittiva in the same field order.
 */
package i2m.Dialog;

import i2m.DanasPreferences;
import i2m.DataStructure.danasDataStructure.DanasDataStructure;
import i2m.DataStructure.danasDataStructure.DanasDataStructureConstants;
import i2m.DataStructure.danasUtils.MeasuresUtil;
import i2m.Language;
import i2m.MainFrame;
import i2m.grafico.CurvaIstogramma;
import i2m.grafico.Istogramma;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.StringTokenizer;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import no.geosoft.cc.graphics.GScene;

/**
 * A dialog that is its own listener for buttons, combos, fields, the tab pane, the window and the
 * data structure; the handlers tell sources apart by comparing event.getSource() with the fields
 * below.
 */
public class IstogrammaDialog extends JDialog implements ActionListener, ChangeListener, WindowListener,
		ListSelectionListener, ComponentListener

{

	/**
	 * Chart component; created in the constructor after the options grid, and used by
	 * aggiornaCurve, fittaVerticale and the colour buttons.
	 */
	private Istogramma isto;
	private JPanel pannelloPrincipale;
	private JCheckBox autoX;
	private JCheckBox autoY;
	private JCheckBox taglia;
	/**
	 * Wraps the options grid; costruisciInterfaccia creates it and the constructor adds it as the
	 * second tab, so that method must run before the tab pane is built.
	 */
	JScrollPane scrollPaneOpzioni;
	/**
	 * Read-only swatch whose background is the chart background colour; that background is what
	 * gets saved, exported and restored via getRGB.
	 */
	JTextField coloreGrafico;
	/**
	 * Read-only swatch whose background is the bar colour, passed to isto.setColore each time the
	 * curve is rebuilt.
	 */
	JTextField coloreIsto;
	JComboBox canaleXCB;
	JComboBox canaleCondizione;
	/**
	 * Chart plus caption; taken out of tab 0 while the options tab is shown and put back on return
	 * (see stateChanged).
	 */
	JPanel pannelloTabella;
	JFormattedTextField minimoX;
	JFormattedTextField massimoX;
	JFormattedTextField massimoY;
	JFormattedTextField step;
	JFormattedTextField limiteBasso;
	JFormattedTextField limiteAlto;
	/**
	 * Set when only the Y axis must be redone (massimoY, autoY, a loaded configuration); consumed
	 * when the chart tab is reselected.
	 */
	boolean aggiornaGrafico = false;
	/**
	 * Set when the curve must be recomputed; shares its name with the method aggiornaCurve(),
	 * which the flag triggers on return to the chart tab.
	 */
	boolean aggiornaCurve = false;
	/**
	 * When false, data-structure change events are ignored; changed only through
	 * setSincronizzazione.
	 */
	boolean visibile = true;
	private JComboBox comboMode;
	/**
	 * Preference slot (0 to 19, as listed by aggiornaComboModo) that salvaPreferenze writes to; it
	 * keeps the last selected slot while the combo text is edited to a name not in the list.
	 */
	int modoAttuale = 0;

	/**
	 * Chart-tab size and screen position, saved when switching to the options tab and restored
	 * when switching back.
	 */
	private int larghezzaDialog = 650;
	private int altezzaDialog = 650;
	private int posX = 0;
	private int posY = 0;

	private static final long serialVersionUID = 1L;
	/**
	 * Owner frame; windowClosed removes this dialog from its elencoIstogrammi list.
	 */
	MainFrame padre;

	JTabbedPane contenitore;
	JButton coloreSfondoXY;
	JButton salvaB;
	JButton coloreIstogramma;
	JLabel descrizione;

	public IstogrammaDialog(MainFrame owner) {

		super(owner, Language.string("Istogramma"));

		padre = owner;
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		setLocationRelativeTo(null);
		// Builds the options controls first, because the tab pane below needs scrollPaneOpzioni.
		costruisciInterfaccia();
		isto = new Istogramma(this);
		descrizione = new JLabel(Language.string("  Canale selezionato:"));
		pannelloTabella = new JPanel(new BorderLayout());
		pannelloTabella.add(isto.getGrafico(), BorderLayout.CENTER);
		pannelloTabella.add(descrizione, BorderLayout.SOUTH);
		contenitore = new JTabbedPane();
		contenitore.addTab(Language.string("Grafico"), pannelloTabella);
		contenitore.addTab(Language.string("Opzioni"), scrollPaneOpzioni);
		contenitore.addChangeListener(this);
		contenitore.addComponentListener(this);
		// Placeholder curve of eleven values over 0 to 1000; the X axis is padded by 50 on each
		// side (-50 to 1050) and Y runs to 80, just above the peak of 70.
		double[] valori = { 10, 30, 40, 50, 60, 70, 60, 50, 40, 30, 10 };
		CurvaIstogramma curva = new CurvaIstogramma(0, 1000, valori, Color.red);
		isto.aggiungiCurva(curva);
		isto.setAsseX( -50, 1050, true);
		isto.setAsseY( 0, 80, true);
		this.add(contenitore);
		addWindowListener(this);
		setSize(450, 450);
		// The chart tab starts non-focusable, so the window can't take keyboard focus;
		// stateChanged makes it focusable only while the options tab, whose fields need typing, is
		// shown.
		this.setFocusableWindowState(false);
		// Registers for data changes; windowClosed removes the registration.
		DanasDataStructure.getInstance().addChangeListener(this);
		// Order matters: aggiornaNomi fills both channel combos with their full list (when a
		// default session exists) before aggiornaComboModo reselects slot modoAttuale, which fires
		// the combo's action event and so caricaPreferenze may select a saved channel index;
		// aggiornaCurve then draws with those settings.
		aggiornaNomi();
		aggiornaComboModo();
		aggiornaCurve();
	}

	// ///////////////////////////////////////////////////////////////////////////////
	// Gets
	// ///////////////////////////////////////////////////////////////////////////////

	public int getModoVisibile() {
		// Returns -1 when the editable combo holds typed text that matches no listed name.
		return comboMode.getSelectedIndex();
	}

	public void setModoVisibile(int modo) {
		// Negative slots are ignored; modoAttuale is set first, then selecting the index fires the
		// combo's action event, which loads that slot through caricaPreferenze.
		if (modo<0) return;
		modoAttuale = modo;
		comboMode.setSelectedIndex(modo);
	}

	public void aggiornaComboModo() {
		comboMode.removeAllItems();
		// Offers 20 slots, named from preferences; called after a save so a renamed slot shows its
		// new name.
		for (int i = 0; i < 20; i++)
			comboMode.addItem(DanasPreferences.getOpzioniNomeIstogramma(i));
		// Reselecting fires an action event while the listener is attached (as in the
		// constructor), which reloads the slot; salvaPreferenze detaches the listener first.
		comboMode.setSelectedIndex(modoAttuale);
	}

	/**
	 * Display text of the selected X channel, or null when nothing is selected.
	 */
	public String getNomeX() {
		return (String) canaleXCB.getSelectedItem();
	}

	public void setSincronizzazione(boolean attiva) {
		visibile = attiva;
	}

	public boolean getAutoX() {
		return autoX.isSelected();
	}

	public boolean getAutoY() {
		return autoY.isSelected();
	}

	/**
	 * Reads the committed field value, not the typed text, so an edit counts only once it has been
	 * committed.
	 */
	public double getMinX() {
		return Double.valueOf((java.lang.String) (minimoX.getValue().toString()));
	}

	public double getMaxX() {
		return Double.valueOf((java.lang.String) (massimoX.getValue().toString()));
	}

	public double getMaxY() {
		return Double.valueOf(massimoY.getValue().toString());
	}

	// ///////////////////////////////////////////////////////////////////////////////
	// Costruzione interfaccia
	// ///////////////////////////////////////////////////////////////////////////////

	public void costruisciInterfaccia() {

		// Lays out a four-column grid filled row by row, with empty JPanels as spacer cells; the
		// 48 cells make 12 rows, so inserting or removing a control shifts every later cell.
		pannelloPrincipale = new JPanel(new BorderLayout());
		JPanel pannelloCentrale = new JPanel();
		GridLayout griglia = new GridLayout(0, 4, 10, 10);
		pannelloCentrale.setLayout(griglia);

		// Initial 47 X-channel labels (indices 0 to 46); aggiornaNomi replaces them with 57 names
		// from getNomeCanale when a session exists, so positions here follow that method's
		// indices.
		String[] CanaliList = { "Gps speed", "Rpm", "Speed1", "Speed2", "Analog1", "Analog2", "Analog3", "Analog4",
				"Analog5", "Analog6", "Analog7", "Analog8", "Ext-1", "Ext-2", "d(Gps speed)", "d(Rpm)", "d(Speed1)",
				"d(Speed2)", "d(Analog1)", "d(Analog2)", "d(Analog3)", "d(Analog4)", "d(Analog5)", "d(Analog6)",
				"d(Analog7)", "d(Analog8)", "d(Ext-1)", "d(Ext-2)", "Gears", "Gears ratio", "Math1", "Math2",
				"Multi1", "Multi2", "Multi3", "Multi4", "Multi5", "Multi6", "Multi7", "Multi8", "Multi9", "Multi10",
				"Gps angle", "Acc. lat.", "Altitud.", "Delay", "Slip" };

		// Same list with a leading none entry, so each condition index is one higher than the X
		// index of the same channel; aggiornaCurve subtracts 1.
		String[] CanaliList2 = { Language.string("Nessuno"), "Gps speed", "Rpm", "Speed1", "Speed2", "Analog1",
				"Analog2", "Analog3", "Analog4", "Analog5", "Analog6", "Analog7", "Analog8", "Ext-1", "Ext-2",
				"d(Gps speed)", "d(Rpm)", "d(Speed1)", "d(Speed2)", "d(Analog1)", "d(Analog2)", "d(Analog3)",
				"d(Analog4)", "d(Analog5)", "d(Analog6)", "d(Analog7)", "d(Analog8)", "d(Ext-1)", "d(Ext-2)",
				"Gears", "Gears ratio", "Math1", "Math2", "Multi1", "Multi2", "Multi3", "Multi4", "Multi5",
				"Multi6", "Multi7", "Multi8", "Multi9", "Multi10", "Gps angle", "Acc. lat.", "Altitud.", "Delay",
				"Slip" };

		canaleXCB = new JComboBox(CanaliList);
		canaleXCB.addActionListener(this);
		canaleCondizione = new JComboBox(CanaliList2);
		canaleCondizione.addActionListener(this);

		// US locale and no grouping keep a plain '.' decimal and no thousands separator, so the
		// field text stays parseable by Double.valueOf when salvaPreferenze saves getText() and
		// caricaPreferenze reparses it; e.g. 1234.5 stays "1234.5", not "1,234.5".
		NumberFormat assiFormat = NumberFormat.getNumberInstance(Locale.US);
		assiFormat.setMaximumIntegerDigits(10);
		assiFormat.setMaximumFractionDigits(2);
		assiFormat.setGroupingUsed(false);

		minimoX = new JFormattedTextField(assiFormat);
		minimoX.setHorizontalAlignment(JTextField.RIGHT);
		minimoX.setValue(0.0);
		minimoX.addActionListener(this);

		massimoX = new JFormattedTextField(assiFormat);
		massimoX.setHorizontalAlignment(JTextField.RIGHT);
		massimoX.setValue(100.0);
		massimoX.addActionListener(this);

		massimoY = new JFormattedTextField(assiFormat);
		massimoY.setHorizontalAlignment(JTextField.RIGHT);
		massimoY.setValue(100.0);
		massimoY.addActionListener(this);

		limiteBasso = new JFormattedTextField(assiFormat);
		limiteBasso.setHorizontalAlignment(JTextField.RIGHT);
		limiteBasso.setValue(100.0);
		limiteBasso.addActionListener(this);

		limiteAlto = new JFormattedTextField(assiFormat);
		limiteAlto.setHorizontalAlignment(JTextField.RIGHT);
		limiteAlto.setValue(100.0);
		limiteAlto.addActionListener(this);

		// The step count shows no decimals; aggiornaCurve also casts the value to int.
		NumberFormat stepFormat = NumberFormat.getNumberInstance(Locale.US);
		stepFormat.setMaximumIntegerDigits(10);
		stepFormat.setMaximumFractionDigits(0);
		stepFormat.setGroupingUsed(false);

		step = new JFormattedTextField(stepFormat);
		step.setHorizontalAlignment(JTextField.RIGHT);
		step.setValue(50.0);
		step.addActionListener(this);

		autoX = new JCheckBox(Language.string("Autoscaling X"));
		autoY = new JCheckBox(Language.string("Autoscaling Y"));
		taglia = new JCheckBox(Language.string("Escludi estremi"));
		taglia.setToolTipText(Language.string("Rimuovi primo e ultimo giro della sessione"));
		autoX.addActionListener(this);
		autoY.addActionListener(this);
		taglia.addActionListener(this);
		autoX.setSelected(false);
		autoY.setSelected(false);
		taglia.setSelected(true);

		comboMode = new JComboBox();
		// Editable so a configuration can be renamed in place: the typed text becomes the slot
		// name on save.
		comboMode.setEditable(true);
		comboMode.addActionListener(this);

		salvaB = new JButton(Language.string("Salva"));
		salvaB.addActionListener(this);

		JLabel canaleXLabel = new JLabel(Language.string("Canale istogramma:"));
		JLabel massimoYLabel = new JLabel(Language.string("Massimo asse Y:"));
		JLabel minimoXLabel = new JLabel(Language.string("Minimo Asse X:"));
		JLabel massimoXLabel = new JLabel(Language.string("Massimo Asse X:"));
		JLabel stepLabel = new JLabel(Language.string("Numero step:"));
		JLabel attenzione = new JLabel(Language.string(
				"      Attenzione: battere invio per confermare OGNI valore immesso."));
		JLabel modoLabel = new JLabel(Language.string("Configurazioni:"));
		JLabel condizioneLabel = new JLabel(Language.string("Condizione:"));
		JLabel canaleCondizioneLabel = new JLabel(Language.string("Canale condizione:"));
		JLabel limiteBassoLabel = new JLabel(Language.string("Limite inferiore:"));
		JLabel limiteAltoLabel = new JLabel(Language.string("Limite superiore:"));
		coloreGrafico = new JTextField(10);
		coloreGrafico.setBackground(Color.BLACK);
		coloreGrafico.setEditable(false);
		JLabel coloreLabel = new JLabel("      ");
		coloreLabel.setLabelFor(coloreGrafico);
		coloreSfondoXY = new JButton(Language.string("Colore sfondo"));
		coloreSfondoXY.addActionListener(this);
		coloreIstogramma = new JButton(Language.string("Colore"));
		coloreIstogramma.addActionListener(this);
		coloreIsto = new JTextField(10);
		coloreIsto.setBackground(Color.RED);
		coloreIsto.setEditable(false);

		pannelloCentrale.add(canaleXLabel);
		pannelloCentrale.add(canaleXCB);
		pannelloCentrale.add(new JPanel());
		pannelloCentrale.add(autoX);
		pannelloCentrale.add(minimoXLabel);
		pannelloCentrale.add(minimoX);
		pannelloCentrale.add(new JPanel());
		pannelloCentrale.add(autoY);
		pannelloCentrale.add(massimoXLabel);
		pannelloCentrale.add(massimoX);
		pannelloCentrale.add(new JPanel());
		pannelloCentrale.add(taglia);
		pannelloCentrale.add(massimoYLabel);
		pannelloCentrale.add(massimoY);
		pannelloCentrale.add(coloreIstogramma);
		pannelloCentrale.add(coloreIsto);
		pannelloCentrale.add(stepLabel);
		pannelloCentrale.add(step);
		pannelloCentrale.add(coloreSfondoXY);
		pannelloCentrale.add(coloreGrafico);
		pannelloCentrale.add(new JPanel());
		pannelloCentrale.add(new JPanel());
		pannelloCentrale.add(new JPanel());
		pannelloCentrale.add(new JPanel());
		pannelloCentrale.add(condizioneLabel);
		pannelloCentrale.add(new JPanel());
		pannelloCentrale.add(new JPanel());
		pannelloCentrale.add(new JPanel());
		pannelloCentrale.add(canaleCondizioneLabel);
		pannelloCentrale.add(canaleCondizione);
		pannelloCentrale.add(new JPanel());
		pannelloCentrale.add(new JPanel());
		pannelloCentrale.add(limiteBassoLabel);
		pannelloCentrale.add(limiteBasso);
		pannelloCentrale.add(new JPanel());
		pannelloCentrale.add(new JPanel());
		pannelloCentrale.add(limiteAltoLabel);
		pannelloCentrale.add(limiteAlto);
		pannelloCentrale.add(new JPanel());
		pannelloCentrale.add(new JPanel());
		pannelloCentrale.add(new JPanel());
		pannelloCentrale.add(new JPanel());
		pannelloCentrale.add(new JPanel());
		pannelloCentrale.add(new JPanel());
		pannelloCentrale.add(modoLabel);
		pannelloCentrale.add(comboMode);
		pannelloCentrale.add(salvaB);
		pannelloCentrale.add(new JPanel());

		// Bottom strip: the Enter reminder above a 50-pixel-high spacer.
		JPanel pannellosotto = new JPanel();
		GridLayout grigliaSotto = new GridLayout(2, 0, 10, 10);
		pannellosotto.setLayout(grigliaSotto);
		pannellosotto.add(attenzione);
		pannellosotto.add(Box.createRigidArea(new Dimension(10, 50)));

		// 30-pixel margins left and right and a 20-pixel strip on top around the grid.
		pannelloPrincipale.add(Box.createRigidArea(new Dimension(30, 0)), BorderLayout.EAST);
		pannelloPrincipale.add(pannelloCentrale, BorderLayout.CENTER);
		pannelloPrincipale.add(Box.createRigidArea(new Dimension(30, 0)), BorderLayout.WEST);
		pannelloPrincipale.add(pannellosotto, BorderLayout.SOUTH);
		pannelloPrincipale.add(Box.createRigidArea(new Dimension(30, 20)), BorderLayout.NORTH);
		pannelloPrincipale.setPreferredSize(new Dimension(450, 350));

		scrollPaneOpzioni = new JScrollPane(pannelloPrincipale);
		pannelloPrincipale.setPreferredSize(new Dimension(580, 580));

	}

	/**
	 * Maps a channel index 0 to 56 to its display name; ranges share one lookup with an offset: 4
	 * to 13 read analog setting 0 to 9 of the default session, 18 to 27 the same settings wrapped
	 * as d(...), 32 to 41 multi names 0 to 9, 47 to 56 math names 0 to 9. E.g. 20 gives "d(" +
	 * analog setting 2 + ")". The analog cases need a default session, which aggiornaNomi checks
	 * before calling.
	 */
	public String getNomeCanale(int numCanale) {
		switch (numCanale)

		{

		case 0:
			return "Gps speed";
		case 1:
			return "Rpm";
		case 2:
			return "Vel1";
		case 3:
			return "Vel2";
		case 4:
			return DanasDataStructure.getInstance().getDefaultSession().getSessionSettings()
					.getAnalogSetting(numCanale - 4).getName();
		case 5:
			return DanasDataStructure.getInstance().getDefaultSession().getSessionSettings()
					.getAnalogSetting(numCanale - 4).getName();
		case 6:
			return DanasDataStructure.getInstance().getDefaultSession().getSessionSettings()
					.getAnalogSetting(numCanale - 4).getName();
		case 7:
			return DanasDataStructure.getInstance().getDefaultSession().getSessionSettings()
					.getAnalogSetting(numCanale - 4).getName();
		case 8:
			return DanasDataStructure.getInstance().getDefaultSession().getSessionSettings()
					.getAnalogSetting(numCanale - 4).getName();
		case 9:
			return DanasDataStructure.getInstance().getDefaultSession().getSessionSettings()
					.getAnalogSetting(numCanale - 4).getName();
		case 10:
			return DanasDataStructure.getInstance().getDefaultSession().getSessionSettings()
					.getAnalogSetting(numCanale - 4).getName();
		case 11:
			return DanasDataStructure.getInstance().getDefaultSession().getSessionSettings()
					.getAnalogSetting(numCanale - 4).getName();
		case 12:
			return DanasDataStructure.getInstance().getDefaultSession().getSessionSettings()
					.getAnalogSetting(numCanale - 4).getName();
		case 13:
			return DanasDataStructure.getInstance().getDefaultSession().getSessionSettings()
					.getAnalogSetting(numCanale - 4).getName();
		case 14:
			return "d(Gps speed)";
		case 15:
			return "d(Rpm)";
		case 16:
			return "d(Vel1)";
		case 17:
			return "d(Vel2)";
		case 18:
			return "d(" + DanasDataStructure.getInstance().getDefaultSession().getSessionSettings()
					.getAnalogSetting(numCanale - 18).getName() + ")";
		case 19:
			return "d(" + DanasDataStructure.getInstance().getDefaultSession().getSessionSettings()
					.getAnalogSetting(numCanale - 18).getName() + ")";
		case 20:
			return "d(" + DanasDataStructure.getInstance().getDefaultSession().getSessionSettings()
					.getAnalogSetting(numCanale - 18).getName() + ")";
		case 21:
			return "d(" + DanasDataStructure.getInstance().getDefaultSession().getSessionSettings()
					.getAnalogSetting(numCanale - 18).getName() + ")";
		case 22:
			return "d(" + DanasDataStructure.getInstance().getDefaultSession().getSessionSettings()
					.getAnalogSetting(numCanale - 18).getName() + ")";
		case 23:
			return "d(" + DanasDataStructure.getInstance().getDefaultSession().getSessionSettings()
					.getAnalogSetting(numCanale - 18).getName() + ")";
		case 24:
			return "d(" + DanasDataStructure.getInstance().getDefaultSession().getSessionSettings()
					.getAnalogSetting(numCanale - 18).getName() + ")";
		case 25:
			return "d(" + DanasDataStructure.getInstance().getDefaultSession().getSessionSettings()
					.getAnalogSetting(numCanale - 18).getName() + ")";
		case 26:
			return "d(" + DanasDataStructure.getInstance().getDefaultSession().getSessionSettings()
					.getAnalogSetting(numCanale - 18).getName() + ")";
		case 27:
			return "d(" + DanasDataStructure.getInstance().getDefaultSession().getSessionSettings()
					.getAnalogSetting(numCanale - 18).getName() + ")";
		case 28:
			return Language.string("Marce calcolate");
		case 29:
			return Language.string("Rapporto Marce");
		case 30:
			return DanasDataStructure.getInstance().getMath1Name();
		case 31:
			return DanasDataStructure.getInstance().getMath2Name();
		case 32:
			return DanasDataStructure.getInstance().getNomeMulti(numCanale - 32);
		case 33:
			return DanasDataStructure.getInstance().getNomeMulti(numCanale - 32);
		case 34:
			return DanasDataStructure.getInstance().getNomeMulti(numCanale - 32);
		case 35:
			return DanasDataStructure.getInstance().getNomeMulti(numCanale - 32);
		case 36:
			return DanasDataStructure.getInstance().getNomeMulti(numCanale - 32);
		case 37:
			return DanasDataStructure.getInstance().getNomeMulti(numCanale - 32);
		case 38:
			return DanasDataStructure.getInstance().getNomeMulti(numCanale - 32);
		case 39:
			return DanasDataStructure.getInstance().getNomeMulti(numCanale - 32);
		case 40:
			return DanasDataStructure.getInstance().getNomeMulti(numCanale - 32);
		case 41:
			return DanasDataStructure.getInstance().getNomeMulti(numCanale - 32);
		case 42:
			return "Gps angle";
		case 43:
			return "Acc. Lat.";
		case 44:
			return "Altitud.";
		case 45:
			return "Delay";
		case 46:
			return "Slip";
		case 47:
			return DanasPreferences.getNomeMath(numCanale - 47);
		case 48:
			return DanasPreferences.getNomeMath(numCanale - 47);
		case 49:
			return DanasPreferences.getNomeMath(numCanale - 47);
		case 50:
			return DanasPreferences.getNomeMath(numCanale - 47);
		case 51:
			return DanasPreferences.getNomeMath(numCanale - 47);
		case 52:
			return DanasPreferences.getNomeMath(numCanale - 47);
		case 53:
			return DanasPreferences.getNomeMath(numCanale - 47);
		case 54:
			return DanasPreferences.getNomeMath(numCanale - 47);
		case 55:
			return DanasPreferences.getNomeMath(numCanale - 47);
		case 56:
			return DanasPreferences.getNomeMath(numCanale - 47);
		}
		// Indices outside 0 to 56 get a fixed placeholder text instead of an exception.
		return "Errore";
	}

	// ///////////////////////////////////////////////////////////////////////////////
	// Opzioni
	// ///////////////////////////////////////////////////////////////////////////////

	public void salvaPreferenze() {

		// Writes every option into slot modoAttuale, with numeric fields stored as their displayed
		// text; the first int argument picks the control within a group, e.g. in the maxima group
		// 1 is massimoX, 2 limiteAlto and 3 massimoY, and caricaPreferenze must use the same keys.
		DanasPreferences.setOpzioniNomeIstogramma(modoAttuale, (String) comboMode.getSelectedItem());
		DanasPreferences.setOpzioniCheckIstogramma(1, modoAttuale, autoX.isSelected());
		DanasPreferences.setOpzioniCheckIstogramma(2, modoAttuale, autoY.isSelected());
		DanasPreferences.setOpzioniCheckIstogramma(3, modoAttuale, taglia.isSelected());
		DanasPreferences.setPrefColoreSfonfdoIstogramma(modoAttuale, coloreGrafico.getBackground().getRGB());
		DanasPreferences.setPrefColoreIstogramma(modoAttuale, coloreIsto.getBackground().getRGB());
		DanasPreferences.setOpzioniCanaleIstogramma(1, modoAttuale, canaleXCB.getSelectedIndex());
		DanasPreferences.setOpzioniCanaleIstogramma(2, modoAttuale, canaleCondizione.getSelectedIndex());
		DanasPreferences.setOpzioniMinimiIstogramma(1, modoAttuale, minimoX.getText());
		DanasPreferences.setOpzioniMinimiIstogramma(2, modoAttuale, limiteBasso.getText());
		DanasPreferences.setOpzioniMassimiIstogramma(1, modoAttuale, massimoX.getText());
		DanasPreferences.setOpzioniMassimiIstogramma(2, modoAttuale, limiteAlto.getText());
		DanasPreferences.setOpzioniMassimiIstogramma(3, modoAttuale, massimoY.getText());
		DanasPreferences.setOpzioniStepIstogramma(modoAttuale, step.getText());
		// The listener is detached while slot names are reloaded, so reselecting the slot does not
		// trigger caricaPreferenze.
		comboMode.removeActionListener(this);
		aggiornaComboModo();
		comboMode.addActionListener(this);
	}

	public void caricaPreferenze(int modo) {

		// Restores slot modo with the same keys as salvaPreferenze; stored numbers are parsed with
		// Double.valueOf, so text that isn't a plain number throws NumberFormatException to the
		// caller.
		autoX.setSelected(DanasPreferences.getOpzioniCheckIstogramma(1, modo));
		autoY.setSelected(DanasPreferences.getOpzioniCheckIstogramma(2, modo));
		taglia.setSelected(DanasPreferences.getOpzioniCheckIstogramma(3, modo));
		coloreGrafico.setBackground(new Color(DanasPreferences.getPrefColoreSfonfdoIstogramma(modo)));
		coloreIsto.setBackground(new Color(DanasPreferences.getPrefColoreIstogramma(modo)));
		// setSelectedIndex on these combos fires their action events, which set aggiornaCurve, so
		// the curve is redone when the chart tab is shown again.
		canaleXCB.setSelectedIndex(DanasPreferences.getOpzioniCanaleIstogramma(1, modo));
		canaleCondizione.setSelectedIndex(DanasPreferences.getOpzioniCanaleIstogramma(2, modo));
		minimoX.setValue(Double.valueOf(DanasPreferences.getOpzioniMinimiIstogramma(1, modo)));
		limiteBasso.setValue(Double.valueOf(DanasPreferences.getOpzioniMinimiIstogramma(2, modo)));
		massimoX.setValue(Double.valueOf(DanasPreferences.getOpzioniMassimiIstogramma(1, modo)));
		massimoY.setValue(Double.valueOf(DanasPreferences.getOpzioniMassimiIstogramma(3, modo)));
		limiteAlto.setValue(Double.valueOf(DanasPreferences.getOpzioniMassimiIstogramma(2, modo)));
		step.setValue(Double.valueOf(DanasPreferences.getOpzioniStepIstogramma(modo)));
		// Manual range fields are enabled only while the matching autoscale box is off.
		minimoX.setEnabled( !autoX.isSelected());
		massimoX.setEnabled( !autoX.isSelected());
		massimoY.setEnabled( !autoY.isSelected());
		// Only the Y axis is flagged here; the curve is flagged by the channel combos above.
		aggiornaGrafico = true;
	}

	// ///////////////////////////////////////////////////////////////////////////////
	// Crea e aggiorna le curve istogramma
	// ///////////////////////////////////////////////////////////////////////////////

	public void aggiornaCurve() {

		// Rebuilds the chart: clears it, reads every option, asks DanasDataStructure for one
		// histogram curve and sets the axes. Bad numbers and headless-display errors are printed,
		// not thrown; other exceptions reach the caller.
		try {

			CurvaIstogramma curva = null;
			isto.rimuoviTutto();
			int canaleX = canaleXCB.getSelectedIndex();
			// No X channel selected: draw an empty chart.
			if (canaleX < 0) {
				isto.ridisegnaSfondo();
				isto.refresh();
				return;
			}

			// Combo index 0 is none; shifting by one turns it into -1, clamped to 0 so
			// getValueType always gets an index of 0 or more, while the condizione flag below
			// decides whether the condition applies. E.g. combo index 3 gives channel 2.
			int canaleC = canaleCondizione.getSelectedIndex() - 1;
			if (canaleC < 0)
				canaleC = 0;

			DanasDataStructureConstants.ValueType vtX = MeasuresUtil.getValueType(canaleX);
			DanasDataStructureConstants.ValueType vtC = MeasuresUtil.getValueType(canaleC);

			double minimo = Double.valueOf(minimoX.getValue().toString());
			double massimo = Double.valueOf(massimoX.getValue().toString());
			double limiteL = Double.valueOf(limiteBasso.getValue().toString());
			double limiteH = Double.valueOf(limiteAlto.getValue().toString());

			boolean condizione = false;
			if (canaleCondizione.getSelectedIndex() > 0)
				condizione = true;

			// The step count is truncated toward zero, e.g. 50.0 gives 50.
			double stepD = Double.valueOf(step.getValue().toString());
			int stepI = (int) stepD;

			// The main frame decides whether sessions or laps are analysed.
			boolean sessioni = DanasDataStructure.getInstance().getMainFrame().isGraficoSessioni();

			// Both warnings share one don't-show-again preference: answering No to either sets it
			// and silences the session and the lap warning alike.
			if (sessioni && (DanasDataStructure.getInstance().getNumberSelectedSessions() > 1) && !DanasPreferences.getStopDialog2Giri()) {
				int res = javax.swing.JOptionPane.showConfirmDialog(null, Language.string(
						"C'e' pi\u00F9 di una sessione selezionata: verr\u00E0 analizzata solo la prima."
								+ "Continuare a vedere questo messaggio?"), Language.string("Attenzione"),
						JOptionPane.YES_NO_OPTION);
				if (res == javax.swing.JOptionPane.NO_OPTION)
					DanasPreferences.setStopDialog2Giri(true);
			}

			if (sessioni == false && (DanasDataStructure.getInstance().getNumberSelectedLaps() > 1) && !DanasPreferences.getStopDialog2Giri()) {
				int res = javax.swing.JOptionPane.showConfirmDialog(null, Language.string(
						"C'e' pi\u00F9 di un giro selezionato: verr\u00E0 analizzato solo il primo."
								+ "Continuare a vedere questo messaggio?"), Language.string("Attenzione"),
						JOptionPane.YES_NO_OPTION);
				if (res == javax.swing.JOptionPane.NO_OPTION)
					DanasPreferences.setStopDialog2Giri(true);
			}

			// The session variant also receives the taglia setting; the lap variant does not.
			if (sessioni)
				curva = DanasDataStructure.getInstance().getCurvaSelectedSessionIstogramma(vtX, vtC,
						autoX.isSelected(), minimo, massimo, condizione, limiteL, limiteH, stepI, taglia.isSelected());
			else
				curva = DanasDataStructure.getInstance().getCurvaSelectedLapIstogramma(vtX, vtC, autoX.isSelected(),
						minimo, massimo, condizione, limiteL, limiteH, stepI);

			// Caption part naming the condition channel and its limits as low/high, e.g. "Rpm
			// 3000.0/8000.0".
			String stringaCondizione;
			if (condizione)
				stringaCondizione = canaleCondizione.getSelectedItem() + "  " + limiteBasso.getValue().toString() + "/"
						+ limiteAlto.getValue().toString();
			else
				stringaCondizione = Language.string("nessuna");

			descrizione.setText(Language.string("  Canale selezionato: ") + canaleXCB.getSelectedItem()
					+ Language.string("     Condizione: ") + stringaCondizione);

			// No curve available: keep the caption but draw only the background.
			if (curva == null) {
				isto.ridisegnaSfondo();
				isto.refresh();
				return;
			}

			isto.aggiungiCurva(curva);
			isto.setColore(coloreIsto.getBackground());

			// Y starts at 0 in both branches; its top is fitted to the data or taken from
			// massimoY.
			if (autoY.isSelected())
				fittaVerticale();
			else
				isto.setAsseY( 0, Double.valueOf((java.lang.String) (massimoY.getValue().toString())), true);

			// Autoscale X uses the curve's own extremes instead of the minimo and massimo fields.
			if (autoX.isSelected()) {
				isto.setAsseX( curva.getMinX(), curva.getMaxX(), true);

			} else
				isto.setAsseX( minimo, massimo, true);

			isto.ridisegnaSfondo();
			isto.refresh();

		} catch (java.lang.NumberFormatException e) {
			e.printStackTrace();
		} catch (HeadlessException e) {
			e.printStackTrace();
		}

	}

	public String getStringaDescrittiva() {

		int aX = 0, aY = 0, t = 0;
		// Serialises the dialog as 18 comma-terminated fields: X index, minX, maxX, maxY, step,
		// condition index, low and high limit, autoX, autoY and taglia as 0/1, bar and background
		// RGB, configuration index, then screen x, y, width and height; importaStringaDescrittiva
		// reads them in the same order.
		String s = canaleXCB.getSelectedIndex() + "," + minimoX.getValue() + "," + massimoX.getValue() + ","
				+ massimoY.getValue() + "," + step.getValue() + "," + canaleCondizione.getSelectedIndex() + ","
				+ limiteBasso.getValue() + "," + limiteAlto.getValue() + ",";

		if (autoX.isSelected())
			aX = 1;

		if (autoY.isSelected())
			aY = 1;

		if (taglia.isSelected())
			t = 1;

		// getRGB includes the alpha byte, so opaque colours come out negative, e.g. Color.RED
		// gives -65536; new Color(int) on import drops the alpha again.
		s += aX + "," + aY + "," + t + "," + coloreIsto.getBackground().getRGB() + ","
				+ coloreGrafico.getBackground().getRGB() + "," + comboMode.getSelectedIndex() + ",";
		// getLocationOnScreen throws IllegalComponentStateException unless the dialog is showing,
		// so this needs a visible dialog.
		s += this.getLocationOnScreen().x + "," + this.getLocationOnScreen().y + "," + this.getWidth() + ","
				+ this.getHeight() + ",";
		return s;
	}

	public void importaStringaDescrittiva(String s) {
		try {

			// Each token is applied as soon as it is parsed, so a parse error stops partway with
			// the earlier fields already set.
			StringTokenizer st = new StringTokenizer(s, ",");
			String t = st.nextToken();
			canaleXCB.setSelectedIndex(Integer.valueOf(t));
			t = st.nextToken();
			minimoX.setValue(Double.valueOf(t));
			t = st.nextToken();
			massimoX.setValue(Double.valueOf(t));
			t = st.nextToken();
			massimoY.setValue(Double.valueOf(t));
			t = st.nextToken();
			step.setValue(Double.valueOf(t));
			t = st.nextToken();
			canaleCondizione.setSelectedIndex(Integer.valueOf(t));
			t = st.nextToken();
			limiteBasso.setValue(Double.valueOf(t));
			t = st.nextToken();
			limiteAlto.setValue(Double.valueOf(t));
			t = st.nextToken();
			// Flag tokens: 1 means checked, any other number unchecked.
			int b = Integer.valueOf(t);

			if (b == 1)
				autoX.setSelected(true);
			else
				autoX.setSelected(false);

			t = st.nextToken();
			b = Integer.valueOf(t);

			if (b == 1)
				autoY.setSelected(true);
			else
				autoY.setSelected(false);
			t = st.nextToken();
			b = Integer.valueOf(t);

			if (b == 1)
				taglia.setSelected(true);
			else
				taglia.setSelected(false);

			t = st.nextToken();
			coloreIsto.setBackground(new Color(Integer.valueOf(t)));
			t = st.nextToken();
			coloreGrafico.setBackground(new Color(Integer.valueOf(t)));
			t = st.nextToken();
			// Listener detached so selecting the slot does not load that slot's saved options over
			// the values just imported.
			comboMode.removeActionListener(this);
			comboMode.setSelectedIndex(Integer.valueOf(t));
			comboMode.addActionListener(this);

			t = st.nextToken();
			int x0 = Integer.valueOf(t);
			t = st.nextToken();
			int y0 = Integer.valueOf(t);
			this.setLocation(x0, y0);
			t = st.nextToken();
			int w = Integer.valueOf(t);
			t = st.nextToken();
			int h = Integer.valueOf(t);
			this.setSize(w, h);

			// Re-syncs field enabling with the imported autoscale flags, then recomputes at once
			// instead of through the deferred flags.
			minimoX.setEnabled( !autoX.isSelected());
			massimoX.setEnabled( !autoX.isSelected());
			massimoY.setEnabled( !autoY.isSelected());

			aggiornaCurve();
		} catch (java.lang.NumberFormatException e) {
			e.printStackTrace();
			System.out.println("Errore parsing stringa descrizione istogramma");
		}
	}

	public void aggiornaNomi() {

		// Selections are captured before the lists are emptied and reapplied afterwards, so the
		// same index stays selected while its name may change, e.g. after an analog channel is
		// renamed.
		int selX = canaleXCB.getSelectedIndex();
		int selC = canaleCondizione.getSelectedIndex();

		// Without a default session the analog names can't be looked up, so the current labels
		// stay.
		if (DanasDataStructure.getInstance().getDefaultSession() == null)
			return;

		canaleXCB.removeAllItems();
		canaleCondizione.removeAllItems();
		canaleCondizione.addItem(Language.string("Nessuno"));

		// 57 entries, one per getNomeCanale index; the condition list gets the same names after
		// its none entry.
		for (int i = 0; i < 57; i++) {
			canaleXCB.addItem(getNomeCanale(i));
			canaleCondizione.addItem(getNomeCanale(i));
		}

		canaleXCB.setSelectedIndex(selX);
		canaleCondizione.setSelectedIndex(selC);
	}

	// ///////////////////////////////////////////////////////////////////////////////
	// Funzioni
	// ///////////////////////////////////////////////////////////////////////////////

	public void fittaVerticale() {

		// Scales Y to the tallest curve in the scene plus 5% headroom, e.g. a peak of 40 gives an
		// axis from 0 to 42; each scene child is cast to CurvaIstogramma, so only such curves may
		// be added to the scene.
		if (isto.getScene().getNChildren() == 0)
			return;

		// Double.MIN_VALUE is the smallest positive double, so the search starts just above 0.
		double max = Double.MIN_VALUE;
		GScene s = isto.getScene();

		for (int j = 0; j < s.getNChildren(); j++)
			if ( ( (CurvaIstogramma) s.getChild(j)).getMaxY() > max)
				max = ( (CurvaIstogramma) s.getChild(j)).getMaxY();

		max *= 1.05;
		if (max < 0.01) // altezza minima dell'asse Y
			max = 0.01;

		isto.setAsseY( 0, max, true);

	}

	// ///////////////////////////////////////////////////////////////////////////////
	// Listener
	// ///////////////////////////////////////////////////////////////////////////////

	public void windowActivated(WindowEvent event) {
	}

	/** Chiuso col suo bottone: non segue più i cambi dei dati, come in chiudiTuttiIstogrammi. */
	public void windowClosed(WindowEvent event) {
		DanasDataStructure.getInstance().removeChangeListener(this);
		padre.elencoIstogrammi.remove(this);
	}

	public void windowClosing(WindowEvent event) {
	}

	public void windowDeactivated(WindowEvent event) {
	}

	public void windowDeiconified(WindowEvent event) {
	}

	public void windowIconified(WindowEvent event) {
	}

	public void windowOpened(WindowEvent event) {
	}

	/**
	 * Colour pickers, the configuration combo and Save act at once; every other source only sets
	 * aggiornaCurve or aggiornaGrafico, applied by stateChanged when the chart tab is reselected.
	 * The checks are independent ifs, so the source is tested against each field.
	 */
	public void actionPerformed(ActionEvent event) {

		if (event.getSource().equals(coloreSfondoXY)) {
			Color color = JColorChooser.showDialog(this, Language.string("Colore sfondo del grafico"), coloreGrafico
					.getBackground());
			// A cancelled chooser returns null and leaves the colour unchanged.
			if (color != null) {
				isto.setBackgroundColor(color);
				coloreGrafico.setBackground(color);
			}

		}
		if (event.getSource().equals(coloreIstogramma)) {
			Color color = JColorChooser.showDialog(this, Language.string("Colore Istogramma"), coloreIsto
					.getBackground());
			if (color != null) {
				isto.setColore(color);
				coloreIsto.setBackground(color);
			}

		}

		if (event.getSource().equals(comboMode)) {
			// -1 arrives when a new name is typed into the editable combo; the slot stays
			// modoAttuale, so saving then renames that slot.
			if (comboMode.getSelectedIndex() == -1)
				return;

			modoAttuale = comboMode.getSelectedIndex();
			caricaPreferenze(modoAttuale);
		}

		if (event.getSource().equals(salvaB))

			salvaPreferenze();

		if (event.getSource().equals(minimoX) || event.getSource().equals(massimoX)
				|| event.getSource().equals(limiteBasso) || event.getSource().equals(limiteAlto))
			aggiornaCurve = true;

		if (event.getSource().equals(step) || event.getSource().equals(taglia))
			aggiornaCurve = true;

		if (event.getSource().equals(massimoY)) // aggiorna asse Y
			aggiornaGrafico = true;

		if (event.getSource().equals(autoY)) // aggiorna asse Y
		{
			massimoY.setEnabled( !autoY.isSelected());
			aggiornaGrafico = true;
		}

		if (event.getSource().equals(autoX)) // aggiorna asse X
		{
			minimoX.setEnabled( !autoX.isSelected());
			massimoX.setEnabled( !autoX.isSelected());
			aggiornaCurve = true;
		}

		if (event.getSource().equals(canaleXCB) || event.getSource().equals(canaleCondizione))
		// ricalcola la curva
		{
			aggiornaCurve = true;
		}

	}

	public void valueChanged(ListSelectionEvent event) {

	}

	public void stateChanged(ChangeEvent event) {
		if (event.getSource().equals(contenitore)) {
			// Options tab: the window becomes focusable so fields accept typing, the chart is
			// detached from tab 0, and the current geometry is saved before switching to a centred
			// 650x650 window.
			if (contenitore.getSelectedIndex() == 1) {
				this.setFocusableWindowState(true);
				contenitore.setComponentAt(0, null);
				altezzaDialog = this.getHeight();
				larghezzaDialog = this.getWidth();
				posX = this.getLocationOnScreen().x;
				posY = this.getLocationOnScreen().y;
				this.setSize(650, 650);
				this.setLocationRelativeTo(null);

			}
			// The listener was added after both tabs existed, so this branch runs only after a
			// visit to tab 1, when the geometry fields hold its saved values; pending work is then
			// applied once and each flag is cleared before acting on it.
			if (contenitore.getSelectedIndex() == 0) {
				this.setFocusableWindowState(false);
				this.setSize(larghezzaDialog, altezzaDialog);
				this.setLocation(posX, posY);
				contenitore.setComponentAt(0, pannelloTabella);

				if (aggiornaCurve) {
					aggiornaCurve = false;
					aggiornaCurve();
				}

				// Y-only refresh: fixed top from massimoY, or fitted to the data when autoY is on.
				if (aggiornaGrafico) {
					aggiornaGrafico = false;
					if ( !autoY.isSelected())
						isto.setAsseY( 0, Double.valueOf((java.lang.String) (massimoY.getValue().toString())), true);
					else
						fittaVerticale();
				}

			}
		}
		// Data-structure events, handled only while visibile: data, selection, goal, reference and
		// refresh-all changes recompute the curve and then the channel names, other kinds are
		// ignored; any exception is printed and not rethrown.
		if (event.getSource().equals(DanasDataStructure.getInstance())) {
			try {
				if (visibile) {
					DanasDataStructure dati = DanasDataStructure.getInstance();
					System.out.println("istogramma: change listener=" + dati.getChange());

					switch (dati.getChange()) {
					case NEW_DATA:
					case REMOVE_DATA:
					case SEL_SESSION:
					case DESEL_SESSION:
					case SEL_LAP:
					case DESEL_LAP:
					case SEL_ALL_SESSION:
					case DESEL_ALL_SESSION:
					case SEL_ALL_LAP:
					case DESEL_ALL_LAP:
					case SET_GOAL:
					case SET_REF_SESSION:
					case SET_REF_LAP:
					case REFRESH_ALL:
						aggiornaCurve();
						aggiornaNomi();
						break;
					default:
						break;
					}
				}
			} catch (Exception e) {
				System.out.println("ERRORE aggiornamento Istogramma");
				e.printStackTrace();
			}
		}

	}

	public void componentHidden(ComponentEvent arg0) {
	}

	public void componentMoved(ComponentEvent arg0) {
	}

	public void componentResized(ComponentEvent arg0) {
	}

	public void componentShown(ComponentEvent arg0) {
	}

	/**
	 * Standalone launch with the Metal look and feel and no owner frame; look-and-feel errors are
	 * ignored and the default stays.
	 */
	public static void main(String[] args) {
		try {

			UIManager.setLookAndFeel("javax.swing.plaf.metal.MetalLookAndFeel");
		} catch (UnsupportedLookAndFeelException e) {
		} catch (ClassNotFoundException e) {
		} catch (InstantiationException e) {
		} catch (IllegalAccessException e) {
		}

		IstogrammaDialog i = new IstogrammaDialog(null);
		i.setVisible(true);
	}

}
