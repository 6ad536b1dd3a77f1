/*
 * JUnit tests for the session file parser, run with the program started through Programma. Each
 * test writes its lines to a temporary file with carica, which hands the file to
 * DanasParser.FillDsFromFile on the shared ds. The test then reads back sessions, laps, channel
 * values or settings. Every test calls rimuoviTutto before and after, because a loaded file adds
 * to the sessions already present.
 */
package i2m.DataStructure.danasDataStructure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import i2m.Programma;

import java.awt.Color;
import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** Le regole del parser dei file di sessione (DanasParser -> DanasParserTask), con il programma avviato. */
public class ParserTest extends Programma {

	/** scrive le righe in un file di sessione e lo carica direttamente con DanasParser (senza il menu) */
	private static void carica(String... righe) throws Exception {
		// Files.write puts each string on its own line, and deleteOnExit removes the file when the
		// JVM ends.
		File f = File.createTempFile("sessione", ".txt");
		f.deleteOnExit();
		Files.write(f.toPath(), Arrays.asList(righe));
		new DanasParser(ds).FillDsFromFile(f);
	}

	@Test
	public void sessioniEIntestazioni() throws Exception {
		rimuoviTutto();
		String[] righe = { "$NEW SESSION", "$PILOTA,Bianchi,", "$TIPO,2,", "$DATE,150623", "$SESSION_COLOR,255128000",
				"$NOTE,prima#seconda", "$VIDEO,giro.avi",
				// riga ignota, colore fuori scala, riga senza '$': scartate, il resto prosegue
				"$SCONOSCIUTA,1", "$SESSION_COLOR,999000000", "testo libero", "",
				"$NEW SESSION", "$PILOTA,Verdi," };
		carica(righe);
		// Each copy holds two $NEW SESSION lines, so two loads give four sessions, numbered from
		// 1.
		carica(righe); // un secondo file si accoda alle sessioni caricate
		assertEquals(4, ds.getNSessions());
		DanasSession s = ds.getSession(1);
		assertEquals("Bianchi", s.getPilota());
		assertEquals(2, s.getTipo());
		assertEquals(new SimpleDateFormat("ddMMyy").parse("150623"), s.getDate());
		// The colour field is read in three-digit groups: 255128000 gives 255, 128 and 000. The
		// later 999000000 is out of range, so the orange stays in place.
		assertEquals(new Color(255, 128, 0), s.getColor());
		// A '#' in $NOTE becomes a line break.
		assertEquals("prima\nseconda", s.getNotes());
		assertEquals("giro.avi", s.getVideoFilename());
		assertEquals("Verdi", ds.getSession(4).getPilota());
		// Session 4 is the second session of the second copy, so its position within its own file
		// is 2.
		assertEquals(2, ds.getSession(4).getFilePosition());
		// The first session loaded becomes the default session.
		assertSame(s, ds.getDefaultSession());
		rimuoviTutto();
	}

	@Test
	public void giriDaIrENewLap() throws Exception {
		rimuoviTutto();
		carica("$NEW SESSION", "$IR,100,", "$IR,400,", "$IR,650,",
				"$NEW SESSION", "$IR,0,", "$IR,999,", "$NEW_LAP,10,300,255000000,1,true", "$NEW_LAP,300,590,000255000,2,false",
				"$NEW SESSION", "$IR,50,");
		// N segni IR danno N-1 giri
		DanasSession a = ds.getSession(1);
		// Marks at 100, 400 and 650 make two laps, and each lap ends where the next one begins.
		assertEquals(2, a.getNumberOfLaps());
		assertEquals(100, a.getLap(1).getStart(), 0);
		assertEquals(400, a.getLap(1).getEnd(), 0);
		assertEquals(400, a.getLap(2).getStart(), 0);
		assertEquals(650, a.getLap(2).getEnd(), 0);
		// con $NEW_LAP i segni IR non fanno giri
		DanasSession b = ds.getSession(2);
		assertEquals(2, b.getNumberOfLaps());
		// $NEW_LAP carries start, end, colour, a number and the selected flag; colour 000255000
		// gives pure green.
		assertEquals(10, b.getLap(1).getStart(), 0);
		assertEquals(590, b.getLap(2).getEnd(), 0);
		assertEquals(new Color(0, 255, 0), b.getLap(2).getColor());
		assertTrue(b.getLap(1).getSelected());
		assertFalse(b.getLap(2).getSelected());
		// A single IR mark makes no lap.
		assertEquals(0, ds.getSession(3).getNumberOfLaps());
		// il giro di riferimento e' il primo giro trovato
		assertSame(a.getLap(1), ds.getDefaultLap());
		rimuoviTutto();
	}

	@Test
	public void valoriDeiCanali() throws Exception {
		rimuoviTutto();
		carica("$NEW SESSION",
				"$VALUE,0,512,500,3516,3510,4688,25.0,80.0,511,400",
				"$MATH,1.5,2.5,0,0,0,0,0,0,0,0,",
				"$VALUE,10,520,490,3300,3310,4200,25.0,81.0,900,410,7,8,9,10,11,12,13,14",
				"$VALUE,20,520,490,3300,3310,4200,25.0,81.0,900", // incompleta
				"$VALUE,5,520,490,3300,3310,4200,25.0,81.0,900,410", // fuori ordine
				"$VALUE,30,520,490,3300,3310,4200.5,25.0,81.0,900,410", // giri non interi
				"$GPS,0,A,4530.0000,N,00912.0000,E,38.88,120000.000,120.5",
				"$GPS,10,V,4530.0000,N,00912.0000,E,38.88,120000.100,120.5", // senza fix
				"$GPS,20,A,4530.1234,S,00912.5000,W,10.0,120000.200",
				"$GPS,15,A,4530.0000,N,00912.0000,E,38.88,120000.300,120.5"); // fuori ordine
		DanasSession s = ds.getSession(1);
		List<DanasValueData> v = s.getAllValueData();
		// Of the five $VALUE lines, only times 0 and 10 are kept. The line with nine values is too
		// short, time 5 comes after 10, and 4200.5 is not a whole RPM.
		assertEquals(2, v.size());
		DanasValueData v0 = v.get(0);
		assertEquals(512, v0.getFront(), 0);
		assertEquals(512, v0.getAnalogs(3), 0); // anteriore e posteriore sono anche gli analogici 3 e 4
		assertEquals(500, v0.getAnalogs(4), 0);
		assertEquals(3516, v0.getSpeed1(), 0);
		assertEquals(3510, v0.getSpeed2(), 0);
		assertEquals(4688, v0.getRPM(), 0);
		assertEquals(80, v0.getThermocouple_temp(), 0);
		assertEquals(511, v0.getAnalogs(1), 0);
		assertEquals(400, v0.getAnalogs(2), 0);
		// With no extra fields, the analogs from 5 up are NaN. In v1 the eight extra values 7 to
		// 14 fill analogs 5 to 12.
		assertTrue(Double.isNaN(v0.getAnalogs(5)));
		// getMath is indexed from 0, so index 1 is the second value, 2.5.
		assertEquals(2.5, v0.getMath(1), 0);
		DanasValueData v1 = v.get(1);
		assertEquals(7, v1.getAnalogs(5), 0);
		assertEquals(11, v1.getAnalogs(9), 0);
		assertEquals(14, v1.getAnalogs(12), 0);
		List<DanasGPSData> g = s.getAllGpsData();
		// The GPS point at time 10 has status V and is dropped, and time 15 comes after 20, so two
		// points remain.
		assertEquals(2, g.size());
		// decimillesimi di primo: 45 gradi 30 primi = 27300000, 9 gradi 12 primi = 5520000
		assertEquals(27300000, g.get(0).getLat(), 0);
		assertEquals(5520000, g.get(0).getLon(), 0);
		assertEquals(120.5, g.get(0).getElev(), 0);
		// South and west give negative values: 2730.1234 minutes times 10000 is 27301234, and
		// 552.5 minutes times 10000 is 5525000. A line without elevation gives NaN.
		assertEquals(-27301234, g.get(1).getLat(), 0);
		assertEquals(-5525000, g.get(1).getLon(), 0);
		assertTrue(Double.isNaN(g.get(1).getElev()));
		rimuoviTutto();
	}

	@Test
	public void settaggi() throws Exception {
		rimuoviTutto();
		carica("$NEW SESSION",
				"$NEW SESSION",
				"$SETTINGS,gas,0,100,lam,0,2,fork,0,200,shock,0,100,a5,0,10,a6,0,10,a7,0,10,a8,0,10,"
						+ "1900,14,50,1700,1,1,11,9,8,7,6,5,14,");
		// senza riga $SETTINGS valgono quelli di ./defaultSettings.cfg, nomi in minuscolo
		DanasSessionSettings d = ds.getSession(1).getSessionSettings();
		// With no $SETTINGS line, the session is not marked as having internal settings.
		assertFalse(ds.getSession(1).getSettaggioInterno());
		assertEquals("throttle", d.getAnalogSettings().get(0).getName());
		assertEquals(100, d.getAnalogSettings().get(0).getMax(), 0);
		assertEquals(1800, d.getSpeedsSettings().get(0).getWheelCirconference());
		assertEquals(12.5, d.getGears()[0], 0);
		assertEquals(8, d.getTipoMoto());
		// la riga interna prende il posto dei settaggi di default
		DanasSessionSettings i = ds.getSession(2).getSessionSettings();
		assertTrue(ds.getSession(2).getSettaggioInterno());
		// The line holds eight analog triples of name, min and max. Then come wheel, pinion and
		// ring teeth for two speeds (1900,14,50 and 1700,1,1), six gears from 11 down to 5, and 14
		// as the motorbike type.
		assertEquals(8, i.getNAnalogSettings());
		assertEquals("gas", i.getAnalogSettings().get(0).getName());
		assertEquals(2, i.getAnalogSettings().get(1).getMax(), 0);
		assertEquals(1900, i.getSpeedsSettings().get(0).getWheelCirconference());
		assertEquals(14, i.getSpeedsSettings().get(0).getPinionTeeth());
		assertEquals(50, i.getSpeedsSettings().get(0).getRingGearTeeth());
		assertEquals(1700, i.getSpeedsSettings().get(1).getWheelCirconference());
		assertEquals(11, i.getGears()[0], 0);
		assertEquals(5, i.getGears()[5], 0);
		assertEquals(14, i.getTipoMoto());
		rimuoviTutto();
	}
}
