/*
 * Table dialog of per-curve values at the two cursors, with one TableRowInfo per row: getCella
 * maps each column index to a field of the row, the setValore overloads overwrite fields of an
 * existing row, and closing is reported to the owning frame through padre.
 */
package i2m.grafico;

import i2m.Language;
import i2m.MainFrame;
import i2m.Dialog.TabellaDialog;

/**
 * Valori delle curve selezionate ai due cursori: valore al cursore 1 e 2, differenza, media,
 * minimo e massimo fra i cursori e pendenza.
 */
public class InfoDialog extends TabellaDialog<TableRowInfo> {

	private static final long serialVersionUID = 1L;

	public InfoDialog(MainFrame owner) {
		super(owner, Language.string("Info selezionate"), new String[] { " ", Language.string("Nome"),
				Language.string("Canale"), Language.string("Cursore 1"), Language.string("Cursore 2"),
				Language.string("Delta"), Language.string("Media"), Language.string("Minimo"),
				Language.string("Massimo"), Language.string("Derivata") });
	}

	/**
	 * Columns 0 to 8 follow the header order; index 9, and any higher index, falls through to
	 * derivata.
	 */
	protected Object getCella(TableRowInfo r, int colonna) {
		switch (colonna) {
		case 0:
			return r.colore;
		case 1:
			return r.nome;
		case 2:
			return r.nomeCampo;
		case 3:
			return r.v1;
		case 4:
			return r.v2;
		case 5:
			return r.delta;
		case 6:
			return r.media;
		case 7:
			return r.min;
		case 8:
			return r.max;
		default:
			return r.derivata;
		}
	}

	protected void chiusa() {
		padre.chiusaInfoDialog();
	}

	public void setValore(int riga, String v1, String v2, String delta, String media, String min, String max,
			String derivata) {
		TableRowInfo r = getElencoRighe().get(riga);
		r.v1 = v1;
		r.v2 = v2;
		r.delta = delta;
		r.media = media;
		r.min = min;
		r.max = max;
		r.derivata = derivata;
	}

	/**
	 * Updates only the cursor values and delta; media, min, max and derivata keep their earlier
	 * strings.
	 */
	public void setValore(int riga, String v1, String v2, String delta) {
		TableRowInfo r = getElencoRighe().get(riga);
		r.v1 = v1;
		r.v2 = v2;
		r.delta = delta;
	}
}
