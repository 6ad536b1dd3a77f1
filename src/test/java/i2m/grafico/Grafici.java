package i2m.grafico;

import i2m.Programma;
import i2m.DataStructure.danasDataStructure.DanasDataStructureConstants.ValueType;
import i2m.DataStructure.danasDataStructure.DanasSession;
import i2m.DataStructure.danasUtils.MeasuresUtil;

import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTable;

/** Il grafico come lo usa l'utente: la tabella delle opzioni, i menu, il mouse sulla tela. */
public abstract class Grafici extends Programma {

	static ContenitoreGrafico cg() {
		return mf.getContenitoreGrafico();
	}

	/** spunta o toglie "Visualizza" del canale nella tabella delle opzioni, come l'utente */
	public static void mostra(ValueType vt, boolean si) throws Exception {
		JTable t = (JTable) campo(cg(), "table");
		// The model row for the channel. Column 2 is "Visualizza".
		int riga = MeasuresUtil.getIndiceBase(MeasuresUtil.getPositionType(vt));
		edt(() -> t.setValueAt(si, riga, 2));
		// The redraw runs on "aggiornaThread", which is joined for up to 30 s before the EDT is
		// drained.
		Thread th = (Thread) campo(cg(), "aggiornaThread");
		if (th != null) th.join(30000);
		attendiEdt();
	}

	/** toglie tutti i canali visualizzati */
	static void nascondiTutti() throws Exception {
		JTable t = (JTable) campo(cg(), "table");
		for (int i = 0; i < MeasuresUtil.getNumeroCurve(); i++)
			if ((Boolean) t.getModel().getValueAt(i, 2))
				mostra(MeasuresUtil.getValueType(MeasuresUtil.getIndiceRiga(i)), false);
	}

	static Curva curva(ValueType vt, String id) {
		int riga = MeasuresUtil.getPositionType(vt);
		// The same position index selects both the field and the curve inside it. The id is the
		// curve's label, for example "1" or "1-2".
		return cg().getGraficoCampo(riga).getCurva(riga, id);
	}

	/** apre il campione, seleziona la prima sessione e mostra solo RPM */
	static DanasSession sessioneConRpm() throws Exception {
		rimuoviTutto();
		apri(CAMPIONE);
		// Every channel is hidden first so that RPM ends up the only curve shown.
		nascondiTutti();
		menuGrafico("Grafico semplice");
		menuGrafico("Tempo");
		menuGrafico("Sessioni");
		DanasSession s = ds.getSession(1);
		edt(s::select);
		mostra(ValueType.RPM, true);
		return s;
	}

	/** clicca la voce del menu Grafico (altri menu hanno voci con lo stesso testo) */
	static void menuGrafico(String testo) throws Exception {
		JMenu m = null;
		// Menu texts are compared after localization. If several menus match, the last one is
		// used.
		for (int i = 0; i < mf.getJMenuBar().getMenuCount(); i++)
			if (i2m.Language.string("Grafico").equals(mf.getJMenuBar().getMenu(i).getText()))
				m = mf.getJMenuBar().getMenu(i);
		for (Component c : m.getMenuComponents())
			if (c instanceof JMenuItem && i2m.Language.string(testo).equals(((JMenuItem) c).getText())) {
				edt(((JMenuItem) c)::doClick);
				attendiEdt();
				return;
			}
		throw new AssertionError("voce " + testo);
	}

	/** la tela del grafico che mostra il canale */
	static Component tela(ValueType vt) {
		// The canvas is the first child of the field's panel.
		return ((JPanel) cg().getGraficoCampo(MeasuresUtil.getPositionType(vt)).getGrafico()).getComponent(0);
	}

	/** il valore X (tempo o spazio) sotto il pixel x, dalla trasformazione della scena del canale */
	static double xMondo(ValueType vt, int x) {
		int riga = MeasuresUtil.getPositionType(vt);
		// Only the world X of the result is read.
		return cg().getGraficoCampo(riga).getScene(riga).getTransformer().deviceToWorld(x, 50)[0];
	}

	static void mouse(Component c, int tipo, int x, int y, int tasto) throws Exception {
		// Press and drag carry the button mask. Release carries none, since the button is no
		// longer down. The popup trigger is set only on releasing a button other than the left
		// one.
		int maschera = tasto == MouseEvent.BUTTON1 ? InputEvent.BUTTON1_DOWN_MASK : InputEvent.BUTTON3_DOWN_MASK;
		edt(() -> c.dispatchEvent(new MouseEvent(c, tipo, System.currentTimeMillis(),
				tipo == MouseEvent.MOUSE_RELEASED ? 0 : maschera, x, y, 1, tipo == MouseEvent.MOUSE_RELEASED && tasto != MouseEvent.BUTTON1, tasto)));
	}

	/** trascina col tasto sinistro da x0 a x1 (un clic se uguali) */
	static void trascina(Component c, int x0, int x1, int y) throws Exception {
		mouse(c, MouseEvent.MOUSE_PRESSED, x0, y, MouseEvent.BUTTON1);
		// With equal ends no drag event is sent, so the gesture is a plain click.
		if (x1 != x0) mouse(c, MouseEvent.MOUSE_DRAGGED, x1, y, MouseEvent.BUTTON1);
		mouse(c, MouseEvent.MOUSE_RELEASED, x1, y, MouseEvent.BUTTON1);
		attendiEdt();
	}

	static Grafico2D grafico(int i) throws Exception {
		// Graph i in the "elencoGrafici" list model.
		return (Grafico2D) ((javax.swing.DefaultListModel<?>) campo(cg(), "elencoGrafici")).getElementAt(i);
	}

	static void cella(ValueType vt, int col, Object v) throws Exception {
		JTable t = (JTable) campo(cg(), "table");
		int riga = MeasuresUtil.getIndiceBase(MeasuresUtil.getPositionType(vt));
		edt(() -> t.setValueAt(v, riga, col));
		attendiEdt();
	}

}
