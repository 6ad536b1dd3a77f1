/*
 * Holds per-channel chart display settings for a Swing table, with one row per channel and fifteen
 * columns: axis, visibility and info switches, labels, color, line icons, value range, percentages
 * and reference. getValueAt and setValueAt take displayed rows and map them to storage indexes
 * with MeasuresUtil.getIndiceRiga. The Base variants take storage indexes directly. Columns 1 and
 * 2 are coupled: showing a channel can switch its axis on, and hiding it switches the axis off. An
 * axis turns on only while that channel's chart, reached through the DanasDataStructure singleton,
 * has fewer than NUMERO_MAX_ASSI axes.
 */
package i2m;

import i2m.DataStructure.danasDataStructure.DanasDataStructure;
import i2m.DataStructure.danasDataStructure.DanasDataStructureConstants;
import i2m.DataStructure.danasUtils.MeasuresUtil;

import java.awt.Color;

import javax.swing.ImageIcon;
import javax.swing.table.AbstractTableModel;

/**
 * All reads and writes go straight to the stiliGrafico array held by this instance. After storing,
 * each setter fires a cell update for every cell it may have changed, so the table repaints those
 * cells.
 */
public class MyTableModel extends AbstractTableModel {
	/**
	 * Declaration order matters here: Java runs instance field initializers top to bottom, so
	 * these icons are loaded before stiliGrafico is built and its rows hold the loaded icons. If
	 * the icons were declared below the array, those cells would be null. Each image is looked up
	 * on the classpath with getClass().getResource.
	 */
	private ImageIcon iconaSottile = new ImageIcon(getClass().getResource(
			"/pix/line_normal.gif"));
	/**
	 * The default column 8 value of every row in stiliGrafico.
	 */
	private ImageIcon iconaMedia = new ImageIcon(getClass().getResource(
			"/pix/line_medium.gif"));
	private ImageIcon iconaGrossa = new ImageIcon(getClass().getResource(
			"/pix/line_heavy.gif"));
	/**
	 * Column 0 of rows 0 to 14 starts with this icon; all later rows use iconaDn.
	 */
	private ImageIcon iconaUp = new ImageIcon(getClass().getResource(
			"/pix/go-up.png"));
	private ImageIcon iconaDn = new ImageIcon(getClass().getResource(
			"/pix/go-down.png"));

	private ImageIcon iconaPuntini = new ImageIcon(getClass().getResource(
			"/pix/line_dotted.gif"));
	private ImageIcon iconaTratteggio = new ImageIcon(getClass().getResource(
			"/pix/line_hatched.gif"));
	private ImageIcon iconaPuntoLinea = new ImageIcon(getClass().getResource(
			"/pix/line_alternate.gif"));

	private static final long serialVersionUID = 1L;

	/**
	 * Compared with getNumeroAssi using a strict less-than. A chart reporting 3 axes still accepts
	 * one more, because 3 < 4. A chart reporting 4 refuses, and the axis switch keeps its old
	 * value.
	 */
	private final int NUMERO_MAX_ASSI = 4;

	/**
	 * The position of each label fixes the numeric column indexes used below: 1 is the axis
	 * switch, 2 visibility, 3 info, and 4 and 5 the two locked label columns. Labels pass through
	 * Language.string. Every row of stiliGrafico needs one cell per label, in this order.
	 */
	private String[] columnNames = { Language.string("Posizione"),
			Language.string("Mostra asse"), Language.string("Visualizza"),
			Language.string("Mostra info"), Language.string("Canale"),
			Language.string("Nome canale"), Language.string("Colore"),
			Language.string("Spessore linea"), Language.string("Stile linea"),
			Language.string("Valore minimo"), Language.string("Valore massimo"),
			Language.string("Sotto %"), Language.string("Sopra %"),
			Language.string("Tipo Ref."), Language.string("Valore Ref.") };

	/**
	 * Default settings, indexed by storage row; the row comments give those indexes, and
	 * isCellEditable relies on 30 and 31. Each row has fifteen cells typed ImageIcon, three
	 * Booleans, two Strings, Color, two ImageIcons, four Doubles, String and Double. Derivative
	 * rows build both labels as "d(" plus the name plus ")". Ranges start at -10 to +10 for rows 0
	 * to 3, 0 to 7 for row 28, 0 to 10 for row 29, and 0 to 15000 elsewhere.
	 */
	private Object stiliGrafico[][] = {
			// row: 0
			{ iconaUp, new Boolean(false), new Boolean(false),
					new Boolean(false), Language.string("Vel. GPS"),
					Language.string("Vel. GPS"), new Color(153, 0, 153),
					iconaSottile, iconaMedia, new Double(-10),
					new Double(+10), new Double(0), new Double(+100), "No Ref",
					new Double(0) },
			// row: 1,2,3,4,5,6,7,8,9,10,11,12,13
			{ iconaUp, new Boolean(false), new Boolean(false),
					new Boolean(false), "RPM", "RPM", new Color(0, 3, 232),
					iconaSottile, iconaMedia, new Double(-10),
					new Double(+10), new Double(0), new Double(+100), "No Ref",
					new Double(0) },
			{ iconaUp, new Boolean(false), new Boolean(false),
					new Boolean(false), Language.string("Velocita1"),
					Language.string("Vel Post"), new Color(153, 51, 255),
					iconaSottile, iconaMedia, new Double(-10),
					new Double(+10), new Double(0), new Double(+100), "No Ref",
					new Double(0) },
			{ iconaUp, new Boolean(false), new Boolean(false),
					new Boolean(false), Language.string("Velocita2"),
					Language.string("Vel Ant"), new Color(255, 51, 255),
					iconaSottile, iconaMedia, new Double(-10),
					new Double(+10), new Double(0), new Double(+100), "No Ref",
					new Double(0) },
			{ iconaUp, new Boolean(false), new Boolean(false),
					new Boolean(false), "Analog1", "Analog1",
					new Color(255, 0, 102), iconaSottile, iconaMedia,
					new Double(0), new Double(+15000), new Double(0),
					new Double(+100), "No Ref", new Double(0) },
			{ iconaUp, new Boolean(false), new Boolean(false),
					new Boolean(false), "Analog2", "Analog2",
					new Color(255, 102, 0), iconaSottile, iconaMedia,
					new Double(0), new Double(+15000), new Double(0),
					new Double(+100), "No Ref", new Double(0) },
			{ iconaUp, new Boolean(false), new Boolean(false),
					new Boolean(false), "Analog3", "Analog3",
					new Color(255, 204, 0), iconaSottile, iconaMedia,
					new Double(0), new Double(+15000), new Double(0),
					new Double(+100), "No Ref", new Double(0) },
			{ iconaUp, new Boolean(false), new Boolean(false),
					new Boolean(false), "Analog4", "Analog4",
					new Color(255, 255, 0), iconaSottile, iconaMedia,
					new Double(0), new Double(+15000), new Double(0),
					new Double(+100), "No Ref", new Double(0) },
			{ iconaUp, new Boolean(false), new Boolean(false),
					new Boolean(false), "Analog5", "Analog5",
					new Color(102, 255, 0), iconaSottile, iconaMedia,
					new Double(0), new Double(+15000), new Double(0),
					new Double(+100), "No Ref", new Double(0) },
			{ iconaUp, new Boolean(false), new Boolean(false),
					new Boolean(false), "Analog6", "Analog6",
					new Color(0, 255, 255), iconaSottile, iconaMedia,
					new Double(0), new Double(+15000), new Double(0),
					new Double(+100), "No Ref", new Double(0) },
			{ iconaUp, new Boolean(false), new Boolean(false),
					new Boolean(false), "Analog7", "Analog7",
					new Color(0, 170, 255), iconaSottile, iconaMedia,
					new Double(0), new Double(+15000), new Double(0),
					new Double(+100), "No Ref", new Double(0) },
			{ iconaUp, new Boolean(false), new Boolean(false),
					new Boolean(false), "Analog8", "Analog8",
					new Color(0, 100, 255), iconaSottile, iconaMedia,
					new Double(0), new Double(+15000), new Double(0),
					new Double(+100), "No Ref", new Double(0) },
			{ iconaUp, new Boolean(false), new Boolean(false),
					new Boolean(false), "Ext-1", "Ext-1",
					new Color(0, 170, 255), iconaSottile, iconaMedia,
					new Double(0), new Double(+15000), new Double(0),
					new Double(+100), "No Ref", new Double(0) },
			{ iconaUp, new Boolean(false), new Boolean(false),
					new Boolean(false), "Ext-2", "Ext-2",
					new Color(0, 100, 255), iconaSottile, iconaMedia,
					new Double(0), new Double(+15000), new Double(0),
					new Double(+100), "No Ref", new Double(0) },

			// row: 14,15,16,17,18,19,20,21,22,23,24,25,26,27
			{
					iconaUp,
					new Boolean(false),
					new Boolean(false),
					new Boolean(false),
					new StringBuilder("d(").append(Language.string("Vel. GPS"))
							.append(")").toString(), new StringBuilder("d(")
							.append(Language.string("Vel. GPS")).append(")")
							.toString(), new Color(153, 94, 153), iconaSottile,
					iconaMedia, new Double(0), new Double(+15000),
					new Double(0), new Double(+100), "No Ref", new Double(0) },
			{ iconaDn, new Boolean(false), new Boolean(false),
					new Boolean(false), "d(RPM)", "d(RPM)",
					new Color(102, 153, 255), iconaSottile, iconaMedia,
					new Double(0), new Double(+15000), new Double(0),
					new Double(+100), "No Ref", new Double(0) },
			{
					iconaDn,
					new Boolean(false),
					new Boolean(false),
					new Boolean(false),
					new StringBuilder("d(").append(Language.string("Velocita1"))
							.append(")").toString(), new StringBuilder("d(")
							.append(Language.string("Vel post")).append(")")
							.toString(), new Color(153, 153, 255), iconaSottile,
					iconaMedia, new Double(0), new Double(+15000),
					new Double(0), new Double(+100), "No Ref", new Double(0) },
			{
					iconaDn,
					new Boolean(false),
					new Boolean(false),
					new Boolean(false),
					new StringBuilder("d(").append(Language.string("Velocita2"))
							.append(")").toString(), new StringBuilder("d(")
							.append(Language.string("Vel ant")).append(")")
							.toString(), new Color(255, 153, 255), iconaSottile,
					iconaMedia, new Double(0), new Double(+15000),
					new Double(0), new Double(+100), "No Ref", new Double(0) },
			{ iconaDn, new Boolean(false), new Boolean(false),
					new Boolean(false), "d(Analog1)", "d(Analog1)",
					new Color(255, 204, 204), iconaSottile, iconaMedia,
					new Double(0), new Double(+15000), new Double(0),
					new Double(+100), "No Ref", new Double(0) },
			{ iconaDn, new Boolean(false), new Boolean(false),
					new Boolean(false), "d(Analog2)", "d(Analog2)",
					new Color(255, 153, 153), iconaSottile, iconaMedia,
					new Double(0), new Double(+15000), new Double(0),
					new Double(+100), "No Ref", new Double(0) },
			{ iconaDn, new Boolean(false), new Boolean(false),
					new Boolean(false), "d(Analog3)", "d(Analog3)",
					new Color(255, 204, 102), iconaSottile, iconaMedia,
					new Double(0), new Double(+15000), new Double(0),
					new Double(+100), "No Ref", new Double(0) },
			{ iconaDn, new Boolean(false), new Boolean(false),
					new Boolean(false), "d(Analog4)", "d(Analog4)",
					new Color(255, 255, 153), iconaSottile, iconaMedia,
					new Double(0), new Double(+15000), new Double(0),
					new Double(+100), "No Ref", new Double(0) },
			{ iconaDn, new Boolean(false), new Boolean(false),
					new Boolean(false), "d(Analog5)", "d(Analog5)",
					new Color(204, 255, 153), iconaSottile, iconaMedia,
					new Double(0), new Double(+15000), new Double(0),
					new Double(+100), "No Ref", new Double(0) },
			{ iconaDn, new Boolean(false), new Boolean(false),
					new Boolean(false), "d(Analog6)", "d(Analog6)",
					new Color(0, 153, 153), iconaSottile, iconaMedia,
					new Double(0), new Double(+15000), new Double(0),
					new Double(+100), "No Ref", new Double(0) },
			{ iconaDn, new Boolean(false), new Boolean(false),
					new Boolean(false), "d(Analog7)", "d(Analog7)",
					new Color(251, 51, 53), iconaSottile, iconaMedia,
					new Double(0), new Double(+15000), new Double(0),
					new Double(+100), "No Ref", new Double(0) },
			{ iconaDn, new Boolean(false), new Boolean(false),
					new Boolean(false), "d(Analog8)", "d(Analog8)",
					new Color(204, 0, 204), iconaSottile, iconaMedia,
					new Double(0), new Double(+15000), new Double(0),
					new Double(+100), "No Ref", new Double(0) },
			{ iconaDn, new Boolean(false), new Boolean(false),
					new Boolean(false), "d(Ext-1)", "d(Ext-1)",
					new Color(251, 51, 53), iconaSottile, iconaMedia,
					new Double(0), new Double(+15000), new Double(0),
					new Double(+100), "No Ref", new Double(0) },
			{ iconaDn, new Boolean(false), new Boolean(false),
					new Boolean(false), "d(Ext-2)", "d(Ext-2)",
					new Color(204, 0, 204), iconaSottile, iconaMedia,
					new Double(0), new Double(+15000), new Double(0),
					new Double(+100), "No Ref", new Double(0) },

			// row: 28
			{ iconaDn, new Boolean(false), new Boolean(false),
					new Boolean(false), Language.string("Marce calc."),
					Language.string("Marce calc."), new Color(0, 153, 153),
					iconaSottile, iconaMedia, new Double(0), new Double(7),
					new Double(0), new Double(+100), "No Ref", new Double(0) },
			// row: 29
			{ iconaDn, new Boolean(false), new Boolean(false),
					new Boolean(false), Language.string("Rapp.marce"),
					Language.string("Rapp.marce"), new Color(0, 153, 153),
					iconaSottile, iconaMedia, new Double(0), new Double(10),
					new Double(0), new Double(+100), "No Ref", new Double(0) },
			// row: 30,31
			{ iconaDn, new Boolean(false), new Boolean(false),
					new Boolean(false), "Sim.Rpm", "Sim.Rpm",
					new Color(0, 204, 255), iconaSottile, iconaMedia,
					new Double(0), new Double(+15000), new Double(0),
					new Double(+100), "No Ref", new Double(0) },
			{ iconaDn, new Boolean(false), new Boolean(false),
					new Boolean(false), "Sim.Gear", "Sim.Gear",
					new Color(153, 153, 255), iconaSottile, iconaMedia,
					new Double(0), new Double(+15000), new Double(0),
					new Double(+100), "No Ref", new Double(0) },

			// row: 32,33,34,35,36,37,38,39,40,41: MULTIx channel
			{ iconaDn, new Boolean(false), new Boolean(false),
					new Boolean(false), "Multi1 channel", "Multi1 channel",
					new Color(153, 120, 255), iconaSottile, iconaMedia,
					new Double(0), new Double(+15000), new Double(0),
					new Double(+100), "No Ref", new Double(0) },
			{ iconaDn, new Boolean(false), new Boolean(false),
					new Boolean(false), "Multi2 channel", "Multi2 channel",
					new Color(153, 140, 255), iconaSottile, iconaMedia,
					new Double(0), new Double(+15000), new Double(0),
					new Double(+100), "No Ref", new Double(0) },
			{ iconaDn, new Boolean(false), new Boolean(false),
					new Boolean(false), "Multi3 channel", "Multi3 channel",
					new Color(153, 160, 255), iconaSottile, iconaMedia,
					new Double(0), new Double(+15000), new Double(0),
					new Double(+100), "No Ref", new Double(0) },
			{ iconaDn, new Boolean(false), new Boolean(false),
					new Boolean(false), "Multi4 channel", "Multi4 channel",
					new Color(153, 180, 255), iconaSottile, iconaMedia,
					new Double(0), new Double(+15000), new Double(0),
					new Double(+100), "No Ref", new Double(0) },
			{ iconaDn, new Boolean(false), new Boolean(false),
					new Boolean(false), "Multi5 channel", "Multi5 channel",
					new Color(153, 200, 255), iconaSottile, iconaMedia,
					new Double(0), new Double(+15000), new Double(0),
					new Double(+100), "No Ref", new Double(0) },
			{ iconaDn, new Boolean(false), new Boolean(false),
					new Boolean(false), "Multi6 channel", "Multi6 channel",
					new Color(153, 220, 255), iconaSottile, iconaMedia,
					new Double(0), new Double(+15000), new Double(0),
					new Double(+100), "No Ref", new Double(0) },
			{ iconaDn, new Boolean(false), new Boolean(false),
					new Boolean(false), "Multi7 channel", "Multi7 channel",
					new Color(153, 240, 255), iconaSottile, iconaMedia,
					new Double(0), new Double(+15000), new Double(0),
					new Double(+100), "No Ref", new Double(0) },
			{ iconaDn, new Boolean(false), new Boolean(false),
					new Boolean(false), "Multi8 channel", "Multi8 channel",
					new Color(153, 240, 235), iconaSottile, iconaMedia,
					new Double(0), new Double(+15000), new Double(0),
					new Double(+100), "No Ref", new Double(0) },
			{ iconaDn, new Boolean(false), new Boolean(false),
					new Boolean(false), "Multi9 channel", "Multi9 channel",
					new Color(153, 240, 215), iconaSottile, iconaMedia,
					new Double(0), new Double(+15000), new Double(0),
					new Double(+100), "No Ref", new Double(0) },
			{ iconaDn, new Boolean(false), new Boolean(false),
					new Boolean(false), "Multi10 channel", "Multi10 channel",
					new Color(153, 240, 195), iconaSottile, iconaMedia,
					new Double(0), new Double(+15000), new Double(0),
					new Double(+100), "No Ref", new Double(0) },
			// row: 42
			{ iconaDn, new Boolean(false), new Boolean(false),
					new Boolean(false), "GPS Angle", "GPS Angle",
					new Color(153, 240, 205), iconaSottile, iconaMedia,
					new Double(0), new Double(+15000), new Double(0),
					new Double(+100), "No Ref", new Double(0) },
			// row: 43
			{ iconaDn, new Boolean(false), new Boolean(false),
					new Boolean(false), "ACC_LAT", "ACC_LAT",
					new Color(153, 160, 205), iconaSottile, iconaMedia,
					new Double(0), new Double(+15000), new Double(0),
					new Double(+100), "No Ref", new Double(0) },
			// row: 44
			{ iconaDn, new Boolean(false), new Boolean(false),
					new Boolean(false), "Altitud.", "Altitud.",
					new Color(153, 160, 205), iconaSottile, iconaMedia,
					new Double(0), new Double(+15000), new Double(0),
					new Double(+100), "No Ref", new Double(0) },
			// row: 45
			{ iconaDn, new Boolean(false), new Boolean(false),
					new Boolean(false), "Delay", "Delay",
					new Color(153, 170, 205), iconaSottile, iconaMedia,
					new Double(0), new Double(+15000), new Double(0),
					new Double(+100), "No Ref", new Double(0) },
			// row: 46
			{ iconaDn, new Boolean(false), new Boolean(false),
					new Boolean(false), "Slip", "Slip",
					new Color(153, 170, 205), iconaSottile, iconaMedia,
					new Double(0), new Double(+15000), new Double(0),
					new Double(+100), "No Ref", new Double(0) },

			// row: 47,48,49,50,51,52,53,54,55,56: Math; row 57: AUX
			{ iconaDn, new Boolean(false), new Boolean(false),
					new Boolean(false), "Math 1", "Math 1",
					new Color(153, 120, 255), iconaSottile, iconaMedia,
					new Double(0), new Double(+15000), new Double(0),
					new Double(+100), "No Ref", new Double(0) },
			{ iconaDn, new Boolean(false), new Boolean(false),
					new Boolean(false), "Math 2", "Math 2",
					new Color(153, 140, 255), iconaSottile, iconaMedia,
					new Double(0), new Double(+15000), new Double(0),
					new Double(+100), "No Ref", new Double(0) },
			{ iconaDn, new Boolean(false), new Boolean(false),
					new Boolean(false), "Math 3", "Math 3",
					new Color(153, 160, 255), iconaSottile, iconaMedia,
					new Double(0), new Double(+15000), new Double(0),
					new Double(+100), "No Ref", new Double(0) },
			{ iconaDn, new Boolean(false), new Boolean(false),
					new Boolean(false), "Math 4", "Math 4",
					new Color(153, 180, 255), iconaSottile, iconaMedia,
					new Double(0), new Double(+15000), new Double(0),
					new Double(+100), "No Ref", new Double(0) },
			{ iconaDn, new Boolean(false), new Boolean(false),
					new Boolean(false), "Math 5", "Math 5",
					new Color(153, 200, 255), iconaSottile, iconaMedia,
					new Double(0), new Double(+15000), new Double(0),
					new Double(+100), "No Ref", new Double(0) },
			{ iconaDn, new Boolean(false), new Boolean(false),
					new Boolean(false), "Math 6", "Math 6",
					new Color(153, 220, 255), iconaSottile, iconaMedia,
					new Double(0), new Double(+15000), new Double(0),
					new Double(+100), "No Ref", new Double(0) },
			{ iconaDn, new Boolean(false), new Boolean(false),
					new Boolean(false), "Math 7", "Math 7",
					new Color(153, 240, 255), iconaSottile, iconaMedia,
					new Double(0), new Double(+15000), new Double(0),
					new Double(+100), "No Ref", new Double(0) },
			{ iconaDn, new Boolean(false), new Boolean(false),
					new Boolean(false), "Math 8", "Math 8",
					new Color(153, 240, 235), iconaSottile, iconaMedia,
					new Double(0), new Double(+15000), new Double(0),
					new Double(+100), "No Ref", new Double(0) },
			{ iconaDn, new Boolean(false), new Boolean(false),
					new Boolean(false), "Math 9", "Math 9",
					new Color(153, 240, 215), iconaSottile, iconaMedia,
					new Double(0), new Double(+15000), new Double(0),
					new Double(+100), "No Ref", new Double(0) },
			{ iconaDn, new Boolean(false), new Boolean(false),
					new Boolean(false), "Math 10", "Math 10",
					new Color(153, 240, 195), iconaSottile, iconaMedia,
					new Double(0), new Double(+15000), new Double(0),
					new Double(+100), "No Ref", new Double(0) },
			{ iconaDn, new Boolean(false), new Boolean(false),
					new Boolean(false), "AUX", "AUX",
					new Color(153, 240, 195), iconaSottile, iconaMedia,
					new Double(0), new Double(+15000), new Double(0),
					new Double(+100), "No Ref", new Double(0) }, };

	/**
	 * Taken from the header array rather than the rows, so header and row lengths must stay equal
	 * for every column index to be readable.
	 */
	public int getColumnCount() {
		return columnNames.length;
	}

	/**
	 * Counts storage rows. getIndiceRiga must map each displayed row from 0 to getRowCount() - 1
	 * to a valid stiliGrafico index, or reads throw ArrayIndexOutOfBoundsException.
	 */
	public int getRowCount() {
		return stiliGrafico.length;
	}

	/**
	 * col must be 0 to 14; anything else throws ArrayIndexOutOfBoundsException.
	 */
	public String getColumnName(int col) {
		return columnNames[col];
	}

	/**
	 * The displayed row is converted by MeasuresUtil.getIndiceRiga before indexing, so display
	 * order can differ from storage order. col is used unchanged, and the stored cell object
	 * itself is returned.
	 */
	public Object getValueAt(int row, int col) {
		return stiliGrafico[MeasuresUtil.getIndiceRiga(row)][col];
	}

	/**
	 * Skips the row mapping, so row is a stiliGrafico index. When the mapping is not the identity,
	 * getValueAtBase(5, c) and getValueAt(5, c) can return different channels.
	 */
	public Object getValueAtBase(int row, int col) {
		return stiliGrafico[row][col];
	}

	/**
	 * JTable chooses renderers and editors from this class. The Boolean columns 1 to 3 therefore
	 * show as check boxes and the icon columns as images. The class comes from whatever currently
	 * sits in the first displayed row, through getValueAt(0, c), so it tracks that stored value.
	 */
	public Class<? extends Object> getColumnClass(int c) {
		return getValueAt(0, c).getClass();
	}

	/**
	 * The rules are checked in order and the first match decides. row is the displayed row.
	 */
	public boolean isCellEditable(int row, int col) {

		// The info switch is locked for the DELAY channel. Here the displayed row itself is
		// compared with MeasuresUtil.getPositionType(DELAY), without passing through
		// getIndiceRiga.
		if ((col == 3)
				&& (row == MeasuresUtil
						.getPositionType(DanasDataStructureConstants.ValueType.DELAY)))
			return false;
		// The two label columns are never editable, whatever the row or state.
		if (col == 4 || col == 5)
			return false;
		// While getSimulazioneMarcieAttiva returns true, the info switch is locked for storage
		// rows 30 and 31, Sim.Rpm and Sim.Gear. This check maps the row first, so it follows those
		// two channels wherever they are displayed.
		if (DanasDataStructure.getInstance().getSimulazioneMarcieAttiva()
				&& (col == 3)
				&& (MeasuresUtil.getIndiceRiga(row) == 30 || MeasuresUtil
						.getIndiceRiga(row) == 31))
			return false;
		// The axis switch is editable only while column 2 of the same storage row is true; the
		// cast assumes that cell holds a non-null Boolean. Because setValueAt clears column 1
		// whenever column 2 goes false, a hidden channel cannot get its axis turned on from the
		// table.
		if (col == 1)
			if (!(Boolean) stiliGrafico[MeasuresUtil.getIndiceRiga(row)][col + 1])
				return false;

		// Every other cell accepts edits, including column 0, the color, the line icons and the
		// range and reference values.
		return true;
	}

	/**
	 * Takes a displayed row, as JTable passes it. Data is written at getIndiceRiga(row), while
	 * events carry row unchanged, the same coordinates getValueAt reads with.
	 */
	public void setValueAt(Object value, int row, int col) {

		// Any column other than the axis switch is stored first, without checks. Column 2 then
		// gets its extra handling further down, after this write.
		if (col != 1) {
			stiliGrafico[MeasuresUtil.getIndiceRiga(row)][col] = value;
		}

		else {
			// Columns 1 and 2 need a non-null Boolean: another type fails the cast with
			// ClassCastException, and null fails unboxing with NullPointerException. Switching an
			// axis off is always accepted and returns at once.
			if (!(Boolean) value) {
				stiliGrafico[MeasuresUtil.getIndiceRiga(row)][col] = false;
				fireTableCellUpdated(row, col);
				return;
			}
			// Switching an axis on first asks the chart for this storage row how many axes it has.
			// The chain runs through the DanasDataStructure singleton, so the main frame and chart
			// container must already exist. Example: 2 axes gives 2 < 4, so true is stored.
			if (DanasDataStructure
					.getInstance()
					.getMainFrame()
					.getContenitoreGrafico()
					.getGraficoCampo(MeasuresUtil.getIndiceRiga(row))
					.getNumeroAssi() < NUMERO_MAX_ASSI) {
				stiliGrafico[MeasuresUtil.getIndiceRiga(row)][col] = true;
				fireTableCellUpdated(row, col);
				return;
			}

		}
		// Changing visibility also drives the axis switch; the new column 2 value was already
		// stored above.
		if (col == 2) {
			// Showing a channel also turns its axis on, but only if its chart has room. Example: 4
			// axes gives 4 < 4, which is false, so column 1 keeps its value while the channel
			// becomes visible.
			if ((Boolean) value
					&& DanasDataStructure
							.getInstance()
							.getMainFrame()
							.getContenitoreGrafico()
							.getGraficoCampo(MeasuresUtil.getIndiceRiga(row))
							.getNumeroAssi() < NUMERO_MAX_ASSI) {
				stiliGrafico[MeasuresUtil.getIndiceRiga(row)][col - 1] = true;
				fireTableCellUpdated(row, col - 1);
			}
			// Hiding a channel always clears its axis switch, which keeps the rule isCellEditable
			// checks for column 1.
			if (!(Boolean) value) {
				stiliGrafico[MeasuresUtil.getIndiceRiga(row)][col - 1] = false;
				fireTableCellUpdated(row, col - 1);
			}

			// Column 2 gets its own event after the column 1 event, then the method returns so the
			// final event does not fire a second time.
			fireTableCellUpdated(row, col);
			return;
		}
		// Reached by ordinary columns after their store. It is also reached by column 1 when the
		// chart already has NUMERO_MAX_ASSI or more axes; then nothing was written, and the event
		// makes the table repaint the old value, so the check box springs back.
		fireTableCellUpdated(row, col);

	}

	/**
	 * Applies the same rules as setValueAt, but row is a stiliGrafico index. It indexes the array
	 * and getGraficoCampo directly, and every event carries MeasuresUtil.getIndiceBase(row)
	 * instead of the storage index.
	 */
	public void setValueAtBase(Object value, int row, int col) {
		if (col != 1) {
			stiliGrafico[row][col] = value;
		} else {
			// The same Boolean requirement as in setValueAt: a non-Boolean or null value throws
			// before anything is stored.
			if (!(Boolean) value) {
				stiliGrafico[row][col] = false;
				fireTableCellUpdated(MeasuresUtil.getIndiceBase(row), col);
				return;
			}
			// The axis limit is checked on the chart for this storage index, with no row mapping.
			if (DanasDataStructure.getInstance().getMainFrame()
					.getContenitoreGrafico().getGraficoCampo(row)
					.getNumeroAssi() < NUMERO_MAX_ASSI) {
				stiliGrafico[row][col] = true;
				// Returns right after the event, so the shared event at the end does not repeat
				// it.
				fireTableCellUpdated(MeasuresUtil.getIndiceBase(row), col);
				return;
			}
		}
		// Column 2 was already stored above; this block keeps column 1 in step with it, exactly as
		// setValueAt does.
		if (col == 2) {
			if ((Boolean) value
					&& DanasDataStructure.getInstance().getMainFrame()
							.getContenitoreGrafico().getGraficoCampo(row)
							.getNumeroAssi() < NUMERO_MAX_ASSI) {
				// Set only when the value is true and the chart still has fewer than
				// NUMERO_MAX_ASSI axes; otherwise column 1 keeps its old value.
				stiliGrafico[row][col - 1] = true;
				fireTableCellUpdated(MeasuresUtil.getIndiceBase(row), col - 1);
			}
			if (!(Boolean) value) {
				// Hiding always clears the axis switch, whatever the chart's axis count.
				stiliGrafico[row][col - 1] = false;
				fireTableCellUpdated(MeasuresUtil.getIndiceBase(row), col - 1);
			}

			// The column 2 event follows any column 1 event, and the return stops a duplicate at
			// the end.
			fireTableCellUpdated(MeasuresUtil.getIndiceBase(row), col);
			return;
		}
		// Also reached when column 1 was refused at the axis limit; nothing was stored then, and
		// the event only makes the table repaint the current value.
		fireTableCellUpdated(MeasuresUtil.getIndiceBase(row), col);

	}


	/**
	 * A contract with a single operation that moves an entry from fromIndex to toIndex. Nested
	 * interfaces are implicitly static, so it is implemented as MyTableModel.Reorderable without
	 * needing an instance of the model.
	 */
	public static interface Reorderable {
		public abstract void reorder(int fromIndex, int toIndex);
	}
}
