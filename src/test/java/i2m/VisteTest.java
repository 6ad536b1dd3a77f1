/*
 * Tests the View menu options by toggling them and checking the resulting Swing layout on the
 * shared main frame `mf`. The status and icon bars count as shown when their direct parent is the
 * content pane. Hiding the tab headers is detected by the selected tab's content moving up. The
 * map and the times table are expected to move into their own frames and come back. Full screen
 * must make the frame undecorated while it stays on screen.
 */
package i2m;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;

import javax.swing.SwingUtilities;

import org.junit.Test;

/** Job 31: Visualizza > barre, intestazioni dei tab, mappa e tabella in finestra, schermo intero. */
public class VisteTest extends Programma {

	/**
	 * Only a direct child of the content pane counts, so a bar nested one container deeper would
	 * read as hidden.
	 */
	private static boolean dentro(Component c) {
		return c.getParent() == mf.contentPane;
	}

	@Test
	public void barreEIntestazioni() throws Exception {
		spunta("Mostra barra di stato", false);
		spunta("Mostra barra icone", false);
		assertFalse(dentro(mf.barraStato));
		assertFalse(dentro(mf.barraIcone));
		spunta("Mostra barra di stato", true);
		spunta("Mostra barra icone", true);
		assertTrue(dentro(mf.barraStato));
		assertTrue(dentro(mf.barraIcone));

		spunta("Mostra Tab analisys", true);
		// Layout has to be validated before reading Y, or `getY()` would still show the position
		// from the previous header state.
		edt(mf::validate);
		// Baseline Y with headers shown; once the headers are hidden, the content must sit
		// strictly higher.
		int conTab = mf.tabPrincipale.getSelectedComponent().getY();
		spunta("Mostra Tab analisys", false);
		edt(mf::validate);
		assertTrue(mf.tabPrincipale.getSelectedComponent().getY() < conTab);
		// The choice is also stored in the preferences, not only applied to the layout.
		assertFalse(DanasPreferences.getTabPrincipaleVisibile());
		// Headers are shown again because `mf` is shared with the other tests.
		spunta("Mostra Tab analisys", true);
	}

	@Test
	public void mappaETabellaInFinestra() throws Exception {
		spunta("Mostra mappa", true);
		spunta("Mostra tabella tempi", true);
		spunta("Mostra Mappa in finestra", true);
		spunta("Mostra Tabella tempi in finestra", true);
		assertTrue(mf.frameMappa.isShowing());
		// Same-instance checks prove the component was moved into the detached frame, not copied.
		assertSame(mf.frameMappa, SwingUtilities.getWindowAncestor(mf.mappaTabbed));
		assertTrue(mf.frameTabella.isShowing());
		assertSame(mf.frameTabella, SwingUtilities.getWindowAncestor(mf.tabellaDati));

		spunta("Mostra Mappa in finestra", false);
		spunta("Mostra Tabella tempi in finestra", false);
		assertFalse(mf.frameMappa.isShowing());
		// After undocking, the window ancestor is the main frame again.
		assertSame(mf, SwingUtilities.getWindowAncestor(mf.mappaTabbed));
		assertFalse(mf.frameTabella.isShowing());
		assertSame(mf, SwingUtilities.getWindowAncestor(mf.tabellaDati));
	}

	@Test
	public void schermoIntero() throws Exception {
		spunta("Full screen", true);
		// Full screen is recognised only by the undecorated flag, and the frame must still be
		// showing after the change.
		assertTrue(mf.isUndecorated());
		assertTrue(mf.isShowing());
		spunta("Full screen", false);
		assertFalse(mf.isUndecorated());
		assertTrue(mf.isShowing());
	}
}
