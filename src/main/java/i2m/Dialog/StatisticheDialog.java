package i2m.Dialog;

import i2m.Language;
import i2m.MainFrame;

/**
 * Minimo, massimo e media di ogni canale in info per la sessione (o il giro) di riferimento, più
 * quattro righe in fondo: intestazione, nome, tempo e TPS>95%.
 */
public class StatisticheDialog extends TabellaDialog<TableRowStat> {

	private static final long serialVersionUID = 1L;

	public StatisticheDialog(MainFrame owner) {
		super(owner, Language.string("Statistiche"), new String[] { " ", Language.string("Canale"),
				Language.string("Minimo"), Language.string("Massimo"), Language.string("Media") });
		tabella.setDefaultRenderer(Object.class, new MyDefaultCellRendererStat(true));
	}

	protected Object getCella(TableRowStat riga, int colonna) {
		switch (colonna) {
		case 0:
			return riga.colore;
		case 1:
			return riga.nome;
		case 2:
			return riga.min;
		case 3:
			return riga.max;
		// Column 4 is the average.
		default:
			return riga.media;
		}
	}

	/**
	 * Closing the window is reported to padre.
	 */
	protected void chiusa() {
		padre.chiusaStatDialog();
	}

	/**
	 * riga indexes the row list of the table.
	 */
	public void setValore(int riga, String min, String max, String media) {
		TableRowStat r = getElencoRighe().get(riga);
		r.min = min;
		r.max = max;
		r.media = media;
	}

	/** Valore delle righe in fondo (nome, tempo, TPS), nella prima colonna dei valori. */
	public void setValore(int riga, String valore) {
		// The bottom rows keep their single value in min, so it shows in column 2.
		getElencoRighe().get(riga).min = valore;
	}
}
