/*
 * Lets the user pick an X channel, a Y channel and a colour channel Z, a sample step and a
 * background colour, then asks DanasDataStructure for one CurvaXY per selected lap and draws them
 * in an Istogramma. Twenty named configurations live in DanasPreferences, indexed by modoAttuale:
 * choosing one in the editable combo loads its fields and redraws, and Salva writes the current
 * fields back into that slot. The dialog listens to the data structure and redraws on data,
 * selection and lap-colour changes, but only while synchronised and visible.
 */
package i2m.Dialog;

import i2m.DanasPreferences;
import i2m.Language;
import i2m.MainFrame;
import i2m.DataStructure.danasDataStructure.DanasDataStructure;
import i2m.DataStructure.danasUtils.MeasuresUtil;
import i2m.grafico.CurvaXY;
import i2m.grafico.Istogramma;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Grafico XY dei giri selezionati: canale X contro canale Y, punti colorati secondo il canale Z
 * (o col colore del giro se "monocolore"), uno ogni "riduzione" campioni. Venti configurazioni
 * con nome salvate nelle preferenze, come per gli istogrammi.
 */
public class GraficoXYDialog extends JDialog implements ActionListener, ChangeListener {

	private static final long serialVersionUID = 1L;
	/**
	 * Number of configuration slots; the combo is filled with exactly this many names, and
	 * caricaPreferenze ignores any index outside 0..19.
	 */
	private static final int CONFIGURAZIONI = 20;

	private final MainFrame padre;
	private final Istogramma grafico = new Istogramma(this);
	private final JComboBox canaleX = new JComboBox();
	private final JComboBox canaleY = new JComboBox();
	private final JComboBox canaleZ = new JComboBox();
	private final JCheckBox monocolore = new JCheckBox(Language.string("Monocolore"));
	/**
	 * Sample step from 1 to 100: 1 plots every sample, while 10 plots one sample in ten.
	 */
	private final JSpinner riduzione = new JSpinner(new SpinnerNumberModel(1, 1, 100, 1));
	private final JButton coloreSfondoB = new JButton(Language.string("Colore sfondo"));
	private final JComboBox comboMode = new JComboBox();
	private final JButton salvaB = new JButton(Language.string("Salva"));
	private final JButton aggiornaB = new JButton(Language.string("Aggiorna"));
	private final JLabel descrizione = new JLabel(" ");
	/**
	 * Kept here because the colour chooser starts from it and salvaPreferenze stores its RGB
	 * value.
	 */
	private Color coloreSfondo = Color.BLACK;
	/**
	 * Slot of the loaded configuration; Salva overwrites this slot, also when the combo text has
	 * been edited to a new name.
	 */
	private int modoAttuale = 0;
	/**
	 * Starts false, so data-structure changes are ignored until setSincronizzazione(true) is
	 * called.
	 */
	private boolean sincronizzato = false;

	public GraficoXYDialog(MainFrame owner) {
		super(owner, Language.string("Grafico XY"), false);
		padre = owner;

		JPanel pannelloGrafico = new JPanel(new BorderLayout());
		pannelloGrafico.add(grafico.getGrafico(), BorderLayout.CENTER);
		pannelloGrafico.add(descrizione, BorderLayout.SOUTH);

		JPanel opzioni = new JPanel(new GridLayout(0, 2, 10, 10));
		opzioni.add(new JLabel(Language.string("Canale X:")));
		opzioni.add(canaleX);
		opzioni.add(new JLabel(Language.string("Canale Y:")));
		opzioni.add(canaleY);
		opzioni.add(new JLabel(Language.string("Canale colore:")));
		opzioni.add(canaleZ);
		opzioni.add(monocolore);
		opzioni.add(new JPanel());
		opzioni.add(new JLabel(Language.string("Un punto ogni:")));
		opzioni.add(riduzione);
		opzioni.add(coloreSfondoB);
		opzioni.add(aggiornaB);
		opzioni.add(new JLabel(Language.string("Configurazioni:")));
		opzioni.add(comboMode);
		opzioni.add(new JPanel());
		opzioni.add(salvaB);
		JPanel pannelloOpzioni = new JPanel(new BorderLayout());
		pannelloOpzioni.add(opzioni, BorderLayout.NORTH);

		JTabbedPane schede = new JTabbedPane();
		schede.addTab(Language.string("Grafico"), pannelloGrafico);
		schede.addTab(Language.string("Opzioni"), pannelloOpzioni);
		add(schede);

		// Editable so a new name can be typed for the current slot; salvaPreferenze stores the
		// typed text as that slot's name.
		comboMode.setEditable(true);
		aggiornaNomi();
		aggiornaComboModo();
		coloreSfondoB.addActionListener(this);
		salvaB.addActionListener(this);
		aggiornaB.addActionListener(this);
		comboMode.addActionListener(this);

		// Closing the window neither hides nor disposes it here; windowClosing only calls
		// padre.setXYChiusa.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				padre.setXYChiusa();
			}
		});
		// From here on, stateChanged receives every change of the data structure; the filtering by
		// change kind happens there.
		DanasDataStructure.getInstance().addChangeListener(this);
		setSize(500, 450);
	}

	/** Nomi dei canali (come nella tabella del grafico), mantenendo le scelte. */
	public void aggiornaNomi() {
		JComboBox[] combo = { canaleX, canaleY, canaleZ };
		for (JComboBox c : combo) {
			// The previous choice is kept across a rename by index. A still-empty combo reports
			// -1, which is raised to 0 so the first channel gets selected.
			int scelta = Math.max(0, c.getSelectedIndex());
			c.removeAllItems();
			// Axis names come from the graph container when it exists, otherwise from the value
			// type's toString.
			for (int i = 0; i < MeasuresUtil.getNumeroCurve(); i++)
				c.addItem(padre.getContenitoreGrafico() != null ? padre.getContenitoreGrafico().getNomeAsse(i)
						: MeasuresUtil.getValueType(i).toString());
			c.setSelectedIndex(scelta);
		}
	}

	private void aggiornaComboModo() {
		// The listener is detached while the items are rebuilt, because clearing and adding items
		// can change the selection and fire action events that would load a configuration halfway
		// through.
		comboMode.removeActionListener(this);
		comboMode.removeAllItems();
		for (int i = 0; i < CONFIGURAZIONI; i++)
			comboMode.addItem(DanasPreferences.getOpzioniNomeXY(i));
		comboMode.setSelectedIndex(modoAttuale);
		comboMode.addActionListener(this);
	}

	/** Con la sincronizzazione attiva il grafico segue i cambi di selezione. */
	public void setSincronizzazione(boolean attiva) {
		sincronizzato = attiva;
	}

	/** Carica nei campi la configurazione indicata. */
	public void caricaPreferenze(int modo) {
		// An out-of-range slot is ignored, leaving the fields and modoAttuale unchanged.
		if (modo < 0 || modo >= CONFIGURAZIONI)
			return;
		modoAttuale = modo;
		// Preference indices 1, 2 and 3 hold the X, Y and colour channel choices of the slot.
		canaleX.setSelectedIndex(DanasPreferences.getOpzioniCanaleXY(1, modo));
		canaleY.setSelectedIndex(DanasPreferences.getOpzioniCanaleXY(2, modo));
		canaleZ.setSelectedIndex(DanasPreferences.getOpzioniCanaleXY(3, modo));
		monocolore.setSelected(DanasPreferences.getOpzioniCheckXY(modo));
		// A stored step below 1 is raised to the spinner minimum, so 0 loads as 1.
		riduzione.setValue(Math.max(1, DanasPreferences.getOpzioniRiduzioneXY(modo)));
		coloreSfondo = new Color(DanasPreferences.getPrefColoreSfondoXY(modo));
		grafico.setBackgroundColor(coloreSfondo);
		// The combo is reselected without the listener; otherwise the selection would call
		// setModoVisibile and load the slot again.
		comboMode.removeActionListener(this);
		comboMode.setSelectedIndex(modo);
		comboMode.addActionListener(this);
	}

	private void salvaPreferenze() {
		// The name is the combo's current item, which may be text the user typed into the editable
		// field.
		DanasPreferences.setOpzioniNomeXY(modoAttuale, String.valueOf(comboMode.getSelectedItem()));
		DanasPreferences.setOpzioniCanaleXY(1, modoAttuale, canaleX.getSelectedIndex());
		DanasPreferences.setOpzioniCanaleXY(2, modoAttuale, canaleY.getSelectedIndex());
		DanasPreferences.setOpzioniCanaleXY(3, modoAttuale, canaleZ.getSelectedIndex());
		DanasPreferences.setOpzioniCheckXY(modoAttuale, monocolore.isSelected());
		DanasPreferences.setOpzioniRiduzioneXY(modoAttuale, (Integer) riduzione.getValue());
		DanasPreferences.setPrefColoreSfondoXY(modoAttuale, coloreSfondo.getRGB());
		// The combo is rebuilt so the saved name appears in the list, with modoAttuale selected
		// again.
		aggiornaComboModo();
	}

	public int getModoVisibile() {
		return modoAttuale;
	}

	public void setModoVisibile(int modo) {
		caricaPreferenze(modo);
		// caricaPreferenze only sets the fields; the redraw needs this separate call.
		aggiornaCurve();
	}

	/** Strumento del mouse (stessi codici del grafico principale). */
	public void setMode(int modo) {
		grafico.setMode(modo);
	}

	/** Ricostruisce i punti dei giri selezionati e adatta gli assi. */
	public void aggiornaCurve() {
		// Old curves are always removed, so if any of the three channels has no selection the
		// graph ends up empty, though still fitted and refreshed.
		grafico.rimuoviTutto();
		// All three channels are required even in monocolore mode, where Z is not shown in the
		// label.
		if (canaleX.getSelectedIndex() >= 0 && canaleY.getSelectedIndex() >= 0 && canaleZ.getSelectedIndex() >= 0) {
			Vector<CurvaXY> curve = DanasDataStructure.getInstance().getCurvaSelectedLapXY(
					MeasuresUtil.getValueType(canaleX.getSelectedIndex()),
					MeasuresUtil.getValueType(canaleY.getSelectedIndex()),
					MeasuresUtil.getValueType(canaleZ.getSelectedIndex()), (Integer) riduzione.getValue(),
					monocolore.isSelected());
			for (CurvaXY c : curve)
				grafico.aggiungiCurva(c);
			// The count in brackets is the number of curves returned, one per selected lap.
			descrizione.setText("  X: " + canaleX.getSelectedItem() + "   Y: " + canaleY.getSelectedItem()
					+ (monocolore.isSelected() ? "" : "   Z: " + canaleZ.getSelectedItem()) + "   ("
					+ curve.size() + Language.string(" giri") + ")");
		}
		grafico.fitta();
		grafico.refresh();
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == comboMode) {
			// An index of -1 means the typed text matches no entry, for example a name being
			// edited, so nothing is loaded.
			if (comboMode.getSelectedIndex() < 0)
				return;
			setModoVisibile(comboMode.getSelectedIndex());
		}
		if (e.getSource() == salvaB)
			salvaPreferenze();
		if (e.getSource() == aggiornaB)
			aggiornaCurve();
		if (e.getSource() == coloreSfondoB) {
			// showDialog returns null on cancel, which keeps the old colour; the chosen colour
			// reaches the preferences only through Salva.
			Color c = JColorChooser.showDialog(this, Language.string("Colore sfondo del grafico"), coloreSfondo);
			if (c != null) {
				coloreSfondo = c;
				grafico.setBackgroundColor(c);
			}
		}
	}

	/** Cambi della selezione di sessioni e giri, mentre la finestra è sincronizzata. */
	public void stateChanged(ChangeEvent e) {
		// While not synchronised or hidden, changes are skipped; the graph catches up at the next
		// Aggiorna or slot change.
		if (!sincronizzato || !isVisible())
			return;
		// Only data, session and lap selection, lap colour and full-refresh changes trigger a
		// redraw; every other kind falls through to default.
		switch (DanasDataStructure.getInstance().getChange()) {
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
		case LAP_COLOR:
		case REFRESH_ALL:
			aggiornaCurve();
			break;
		default:
			break;
		}
	}
}
