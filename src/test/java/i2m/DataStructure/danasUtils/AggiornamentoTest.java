/*
 * Checks the update menu item against a local fake server: the test writes versione.txt and the
 * files to download into the server's folder, then answers the dialogs the check raises. It covers
 * a newer version accepted and installed, an equal version, a missing version file and a refused
 * offer.
 */
package i2m.DataStructure.danasUtils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import i2m.Programma;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.JOptionPane;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Job 10: File > Controlla aggiornamenti, col server finto su 127.0.0.1:80 (il nome del sito porta li'
 * col file hosts dei test). L'aggiornamento scrive ./Danas.jar e ./lang/language.en: ripristinati alla fine.
 */
public class AggiornamentoTest extends Programma {
	/**
	 * The server is rooted at the parent of this folder; the files it offers go in the download
	 * subfolder.
	 */
	private static final File CARTELLA = new File("target/aggiornamenti/download");
	private static final File JAR = new File("Danas.jar"), LINGUA = new File("lang/language.en");

	@BeforeClass
	public static void server() throws Exception {
		attendiAvvio();
		CARTELLA.mkdirs();
		// Started once for the whole class, with the root folder and the port as arguments.
		standin.ServerAggiornamentiFinto.main(new String[] { CARTELLA.getParent(), "80" });
	}

	private static void versione(String v) throws Exception {
		File f = new File(CARTELLA, "versione.txt");
		// A null version deletes the file to simulate an unreadable version; otherwise the number
		// is written in ASCII with a newline.
		if (v == null) f.delete();
		else Files.write(f.toPath(), (v + "\n").getBytes(StandardCharsets.US_ASCII));
	}

	@Test
	public void versioneNuovaOffertaEScaricata() throws Exception {
		byte[] lingua = Files.readAllBytes(LINGUA.toPath());
		byte[] jar = "jar della versione 243".getBytes(StandardCharsets.US_ASCII);
		// The new language file is the current one plus one tab-separated line, so an installed
		// copy can be told apart from the old one.
		byte[] linguaNuova = (new String(lingua, StandardCharsets.UTF_8) + "Prova aggiornamento\tUpdate test\n").getBytes(StandardCharsets.UTF_8);
		Files.write(new File(CARTELLA, "Danas.jar").toPath(), jar);
		Files.write(new File(CARTELLA, "language.en").toPath(), linguaNuova);
		versione("243");
		// Confirms the server answers 243 before the menu is driven.
		assertEquals(243, Internet.getVersioneInternet());
		try {
			clicca("Controlla aggiornamenti");
			rispondi("E'disponibile una versione più recente. Aggiornare?", JOptionPane.YES_OPTION);
			rispondi("Riavviare Danas per rendere operativi gli aggiornamenti.", JOptionPane.OK_OPTION);
			// After accepting, the local jar and language file must match the downloaded bytes
			// exactly.
			assertArrayEquals(jar, Files.readAllBytes(JAR.toPath()));
			assertArrayEquals(linguaNuova, Files.readAllBytes(LINGUA.toPath()));
		} finally {
			Files.write(LINGUA.toPath(), lingua);
			JAR.delete();
		}
	}

	@Test
	public void versioneUgualeMancanteORifiutata() throws Exception {
		// 242 must be reported as already up to date.
		versione("242");
		clicca("Controlla aggiornamenti");
		rispondi("Il software è già aggiornato.", JOptionPane.OK_OPTION);

		versione(null);
		clicca("Controlla aggiornamenti");
		rispondi("Errore durante la lettura della versione software", JOptionPane.OK_OPTION);

		// offerta rifiutata: niente scaricato
		versione("250");
		clicca("Controlla aggiornamenti");
		rispondi("E'disponibile una versione più recente. Aggiornare?", JOptionPane.NO_OPTION);
		attendiEdt();
		// Refusing the offer must leave no jar in the working folder.
		assertFalse(JAR.exists());
	}
}
