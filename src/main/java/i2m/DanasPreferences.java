/*
 * Keeps the program's settings in one user-level java.util.prefs node: each setter writes its key
 * at once and each getter returns the stored value or a default fixed in the getter. Keys come
 * from k, a base name plus one "_n" suffix per index, so indexed settings (mode, row, slot, alarm)
 * sit side by side in the same node. Filter times are the one cached setting: aggiornaFiltri
 * copies one mode's times into a static array, and getLunghezzaFiltro reads only that array. The
 * cache is reloaded when the class loads, after importa and after resetAll, and otherwise only by
 * an explicit aggiornaFiltri call.
 */
package i2m;

import i2m.DataStructure.danasDataStructure.DanasDataStructureConstants.ValueType;

import java.awt.Color;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.prefs.Preferences;

/**
 * Preferenze del programma, tutte in un solo nodo utente di java.util.prefs. Ogni setter scrive
 * subito nel nodo (Preferences lo salva poi su disco da sé, al piu' tardi all'uscita); ogni getter
 * rende il valore salvato o il default. Chiave = nome del valore, piu' "_indice" per quelli
 * indicizzati (modo, riga, slot...). Dove i chiamanti usano due nomi per un valore (p.es.
 * setRuotaMappa/getPrefRuotaMappa) i due metodi condividono la stessa chiave.
 */
public class DanasPreferences {

	/** Opzioni generali salvate per ogni modo. */
	public enum OpzioniGenerali { TEMPO_SPAZIO, SINGLE, DOUBLLE, MULTI, ASSE_X, ASSE_Y, AUTOSCALING, GRIGLIA_H, GRIGLIA_V, DIVISI }

	/**
	 * Node path "i2m/danas" under the user root; every key of this class is stored directly in it,
	 * and esporta, importa and resetAll all act on it.
	 */
	private static final Preferences P = Preferences.userRoot().node("i2m/danas");

	/** Tempi dei filtri del modo attivo (modoFiltri), per ordinale di ValueType (vedi aggiornaFiltri). */
	private static int[] filtri = new int[ValueType.values().length];
	/**
	 * Mode whose times are currently in filtri; importa and resetAll reload this same mode so the
	 * cache stays on the mode the user had selected.
	 */
	private static int modoFiltri = 1;

	static {
		// P and the field initializers above are textually earlier, so they are set before this
		// block runs; moved above P, getTempoFiltro would meet a null node.
		aggiornaFiltri(1);
	}

	// ---------------------------------------------------------------- helper chiavi/valori
	private static String k(String nome, int... indici) {
		// Example: k("opzioniComboGrafico", 7, 3, 2) gives "opzioniComboGrafico_7_3_2"; with no
		// indices the name is returned unchanged.
		for (int i : indici) nome += "_" + i;
		return nome;
	}
	/**
	 * Preferences returns def both when the key is absent and when its stored text cannot be
	 * parsed as the requested type; the other typed getters below behave the same way.
	 */
	private static int getI(String k, int def) { return P.getInt(k, def); }
	private static void putI(String k, int v) { P.putInt(k, v); }
	private static boolean getB(String k, boolean def) { return P.getBoolean(k, def); }
	private static void putB(String k, boolean v) { P.putBoolean(k, v); }
	private static double getD(String k, double def) { return P.getDouble(k, def); }
	private static void putD(String k, double v) { P.putDouble(k, v); }
	private static float getF(String k, float def) { return P.getFloat(k, def); }
	private static void putF(String k, float v) { P.putFloat(k, v); }
	private static String getS(String k, String def) { return P.get(k, def); }
	private static void putS(String k, String v) {
		// Preferences.put rejects a null value, so null is turned into a removal; the getter then
		// falls back to its default, for example null for getPrefCom or "it" for getPrefLanguage.
		if (v == null) P.remove(k);
		else P.put(k, v);
	}

	// ---------------------------------------------------------------- intero archivio
	/** Scrive tutte le preferenze in un file XML. */
	public static void esporta(File f) {
		// try-with-resources closes the file even when the export fails.
		try (OutputStream os = new FileOutputStream(f)) {
			// Writes this node and any child nodes as an XML document in the java.util.prefs
			// format.
			P.exportSubtree(os);
		} catch (Exception e) {
			// Failures are only printed; the caller gets no sign that the file was not written.
			e.printStackTrace();
		}
	}

	/** Legge le preferenze da un file XML scritto da esporta. */
	public static void importa(File f) {
		// The XML names absolute node paths, so a file written by esporta goes back into this same
		// node whatever the current state.
		try (InputStream is = new FileInputStream(f)) {
			Preferences.importPreferences(is);
			// Imported filter times may differ from the cached ones; the reload keeps
			// getLunghezzaFiltro in step. If the import throws, this line is skipped and the old
			// cache stays.
			aggiornaFiltri(modoFiltri);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Cancella tutte le preferenze: ogni getter torna al suo default. */
	public static void resetAll() {
		try {
			// Removes the keys of this node; every getter then returns its default.
			P.clear();
			// Pushes the cleared state to the backing store at once instead of waiting for the
			// library's own save.
			P.flush();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Outside the try so the cache is reloaded even when clear or flush fails; after a
		// successful clear every cached time reads 0.
		aggiornaFiltri(modoFiltri);
	}

	// ---------------------------------------------------------------- filtri (per modo)
	/** Carica i tempi dei filtri del modo dato; getLunghezzaFiltro legge questi. */
	public static void aggiornaFiltri(int modo) {
		// A fresh array is filled and then swapped in with one assignment, so filtri never holds a
		// half-loaded mix of two modes.
		int[] f = new int[ValueType.values().length];
		// Indexed by ordinal, so the array size and the enum must match; both come from
		// ValueType.values().
		for (ValueType t : ValueType.values()) f[t.ordinal()] = getTempoFiltro(modo, t);
		// Only this method updates the cache: a setLunghezzaFiltro for the active mode has no
		// effect on getLunghezzaFiltro until aggiornaFiltri is called again.
		filtri = f;
		modoFiltri = modo;
	}

	/** Tempo del filtro (media mobile) di un canale in un modo, in unita' di tempo della telemetria; 0 = nessun filtro. */
	public static void setLunghezzaFiltro(int modo, ValueType tipo, int tempo) { putI(k("filtro" + tipo.name(), modo), tempo); }
	/**
	 * Key is "filtro" plus the enum constant's name plus "_" plus the mode; renaming a ValueType
	 * constant leaves its stored time under the old key and the getter returns 0.
	 */
	public static int getTempoFiltro(int modo, ValueType tipo) { return getI(k("filtro" + tipo.name(), modo), 0); }

	/** Numero di campioni (dispari, almeno 1) della media mobile per campioni distanti deltaT. */
	public static int getLunghezzaFiltro(int deltaT, ValueType tipo) {
		// deltaT below 1 is treated as 1. Example: cached time 50, deltaT 20 gives 2.5, rounded to
		// 3; time 10, deltaT 20 gives 0.5, rounded to 1.
		int n = (int) Math.round(filtri[tipo.ordinal()] / (double) Math.max(1, deltaT));
		// Covers a time of 0 (no filter) and a negative time: one sample means the value passes
		// unchanged.
		if (n < 1) return 1;
		// Even counts are raised by one: time 40 with deltaT 20 gives 2 and returns 3.
		return n % 2 == 0 ? n + 1 : n;
	}

	// ---------------------------------------------------------------- opzioni globali
	public static String getPrefLanguage() { return getS("prefLanguage", "it"); }
	/**
	 * Passing null removes the key, so the language returns to "it".
	 */
	public static void setPrefLanguage(String v) { putS("prefLanguage", v); }
	public static boolean getPrefDebug() { return getB("prefDebug", false); }
	public static void setPrefDebug(boolean v) { putB("prefDebug", v); }
	public static boolean getVerificaAutomatica() { return getB("verificaAutomatica", false); }
	public static void setVerificaAutomatica(boolean v) { putB("verificaAutomatica", v); }
	public static int getPrefOffsetGPS() { return getI("prefOffsetGPS", 0); }
	public static void setPrefOffsetGPS(int v) { putI("prefOffsetGPS", v); }
	/** Porta seriale scelta; null se nessuna. */
	public static String getPrefCom() { return getS("prefCom", null); }
	/**
	 * Null removes the key, which makes getPrefCom report no port again.
	 */
	public static void setPrefCom(String v) { putS("prefCom", v); }
	/** Ultima cartella usata per la chiave data; null se mai salvata. */
	public static String getPrefDirectory(String chiave) { return getS("prefDirectory_" + chiave, null); }
	/**
	 * The caller's key is appended after "prefDirectory_", so each dialog or file kind can
	 * remember its own folder; null forgets it.
	 */
	public static void setPrefDirectory(String chiave, String dir) { putS("prefDirectory_" + chiave, dir); }
	public static boolean getPrecalcola() { return getB("precalcola", false); }
	public static void setPrecalcola(boolean v) { putB("precalcola", v); }
	public static boolean getPrefScroll() { return getB("prefScroll", true); }
	public static void setPrefScroll(boolean v) { putB("prefScroll", v); }
	public static boolean getPrefConfronto() { return getB("prefConfronto", false); }
	public static void setPrefConfronto(boolean v) { putB("prefConfronto", v); }
	public static boolean getPrefTastiGiriUniti() { return getB("prefTastiGiriUniti", true); }
	public static void setPrefTastiGiriUniti(boolean v) { putB("prefTastiGiriUniti", v); }
	public static boolean getOpzioneAggiornaViewer() { return getB("opzioneAggiornaViewer", true); }
	public static void setOpzioneAggiornaViewer(boolean v) { putB("opzioneAggiornaViewer", v); }
	public static boolean getOpzioneApriPrima() { return getB("opzioneApriPrima", true); }
	public static void setOpzioneApriPrima(boolean v) { putB("opzioneApriPrima", v); }
	public static boolean getOpzioneApriUltima() { return getB("opzioneApriUltima", false); }
	public static void setOpzioneApriUltima(boolean v) { putB("opzioneApriUltima", v); }
	public static boolean getPrefInterpolazione() { return getB("prefInterpolazione", false); }
	public static void setPrefInterpolazione(boolean v) { putB("prefInterpolazione", v); }
	public static boolean getPrefDisabilitaSplitAuto() { return getB("prefDisabilitaSplitAuto", false); }
	public static void setPrefDisabilitaSplitAuto(boolean v) { putB("prefDisabilitaSplitAuto", v); }
	public static boolean getPrefTrovaTraguardi() { return getB("prefTrovaTraguardi", true); }
	public static void setPrefTrovaTraguardi(boolean v) { putB("prefTrovaTraguardi", v); }
	public static int getOpzioneTipoSettaggi() { return getI("opzioneTipoSettaggi", 0); }
	public static void setOpzioneTipoSettaggi(int v) { putI("opzioneTipoSettaggi", v); }
	public static int getPreferenzaTipoDati() { return getI("preferenzaTipoDati", 1); }
	public static void setPreferenzaTipoDati(int v) { putI("preferenzaTipoDati", v); }
	public static int getPrefRuotaMappa() { return getI("ruotaMappa", 0); }
	/**
	 * Same "ruotaMappa" key as getPrefRuotaMappa despite the different method names.
	 */
	public static void setRuotaMappa(int v) { putI("ruotaMappa", v); }
	/** Ordinale del ValueType mostrato nel box (1..5) della mappa. */
	public static int getPrefCanaleBox(int box) { return getI(k("prefCanaleBox", box), box - 1); }
	/**
	 * Default read back is box - 1: box 1 shows ordinal 0, box 5 ordinal 4.
	 */
	public static void setPrefCanaleBox(int box, int ordinale) { putI(k("prefCanaleBox", box), ordinale); }

	// ---------------------------------------------------------------- finestre
	public static int getPrefWidth() { return getI("prefWidth", 1024); }
	/**
	 * Window geometry below is stored in pixels as plain ints; defaults describe a 1024 x 768 main
	 * window.
	 */
	public static void setPrefWidth(int v) { putI("prefWidth", v); }
	public static int getPrefHeight() { return getI("prefHeight", 768); }
	public static void setPrefHeight(int v) { putI("prefHeight", v); }
	public static int getPrefSxDxSize() { return getI("prefSxDxSize", 400); }
	public static void setPrefSxDxSize(int v) { putI("prefSxDxSize", v); }
	public static int getPrefSuGiuSize() { return getI("prefSuGiuSize", 400); }
	public static void setPrefSuGiuSize(int v) { putI("prefSuGiuSize", v); }
	public static boolean getPrefVisibleIcone() { return getB("prefVisibleIcone", true); }
	public static void setPrefVisibleIcone(boolean v) { putB("prefVisibleIcone", v); }
	public static boolean getPrefVisibleBarraStato() { return getB("prefVisibleBarraStato", true); }
	public static void setPrefVisibleBarraStato(boolean v) { putB("prefVisibleBarraStato", v); }
	public static boolean getPrefVisibleMappa() { return getB("prefVisibleMappa", true); }
	public static void setPrefVisibleMappa(boolean v) { putB("prefVisibleMappa", v); }
	public static boolean getPrefVisibleTabella() { return getB("prefVisibleTabella", true); }
	public static void setPrefVisibleTabella(boolean v) { putB("prefVisibleTabella", v); }
	public static boolean getPrefVisibleVideo() { return getB("prefVisibleVideo", false); }
	public static void setPrefVisibleVideo(boolean v) { putB("prefVisibleVideo", v); }
	public static boolean getPrefMappaFuori() { return getB("prefMappaFuori", false); }
	public static void setPrefMappaFuori(boolean v) { putB("prefMappaFuori", v); }
	public static boolean getPrefTabellaFuori() { return getB("prefTabellaFuori", false); }
	public static void setPrefTabellaFuori(boolean v) { putB("prefTabellaFuori", v); }
	public static boolean getInfoVisibile() { return getB("infoVisibile", false); }
	public static void setInfoVisibile(boolean v) { putB("infoVisibile", v); }
	public static boolean getInfoFuori() { return getB("infoFuori", false); }
	public static void setInfoFuori(boolean v) { putB("infoFuori", v); }
	public static boolean getInfoSVisibile() { return getB("infoSVisibile", false); }
	public static void setInfoSVisibile(boolean v) { putB("infoSVisibile", v); }
	public static boolean getStatVisibile() { return getB("statVisibile", false); }
	public static void setStatVisibile(boolean v) { putB("statVisibile", v); }
	public static boolean getTabPrincipaleVisibile() { return getB("tabPrincipaleVisibile", true); }
	public static void setTabPrincipaleVisibile(boolean v) { putB("tabPrincipaleVisibile", v); }
	public static boolean getTabMappaVisibile() { return getB("tabMappaVisibile", true); }
	public static void setTabMappaVisibile(boolean v) { putB("tabMappaVisibile", v); }
	public static boolean getTabGraficoVisibile() { return getB("tabGraficoVisibile", true); }
	public static void setTabGraficoVisibile(boolean v) { putB("tabGraficoVisibile", v); }

	public static int getPosizioneMappaX() { return getI("posizioneMappaX", 0); }
	public static void setPosizioneMappaX(int v) { putI("posizioneMappaX", v); }
	public static int getPosizioneMappaY() { return getI("posizioneMappaY", 0); }
	public static void setPosizioneMappaY(int v) { putI("posizioneMappaY", v); }
	/**
	 * Reads key "larghezzaMappa", the same one setLarghezzaMappa writes; the extra letter is only
	 * in the method name.
	 */
	public static int getlLarghezzaMappa() { return getI("larghezzaMappa", 300); }
	public static void setLarghezzaMappa(int v) { putI("larghezzaMappa", v); }
	public static int getAltezzaMappa() { return getI("altezzaMappa", 300); }
	public static void setAltezzaMappa(int v) { putI("altezzaMappa", v); }
	public static int getPosizioneTabellaX() { return getI("posizioneTabellaX", 0); }
	public static void setPosizioneTabellaX(int v) { putI("posizioneTabellaX", v); }
	public static int getPosizioneTabellaY() { return getI("posizioneTabellaY", 0); }
	public static void setPosizioneTabellaY(int v) { putI("posizioneTabellaY", v); }
	/**
	 * Same pattern: key "larghezzaTabella" is shared with setLarghezzaTabella.
	 */
	public static int getlLarghezzaTabella() { return getI("larghezzaTabella", 400); }
	public static void setLarghezzaTabella(int v) { putI("larghezzaTabella", v); }
	public static int getAltezzaTabella() { return getI("altezzaTabella", 300); }
	public static void setAltezzaTabella(int v) { putI("altezzaTabella", v); }
	public static int getPosizioneInfoX() { return getI("posizioneInfoX", 0); }
	public static void setPosizioneInfoX(int v) { putI("posizioneInfoX", v); }
	public static int getPosizioneInfoY() { return getI("posizioneInfoY", 0); }
	public static void setPosizioneInfoY(int v) { putI("posizioneInfoY", v); }
	public static int getPosizioneInfoSX() { return getI("posizioneInfoSX", 0); }
	public static void setPosizioneInfoSX(int v) { putI("posizioneInfoSX", v); }
	public static int getPosizioneInfoSY() { return getI("posizioneInfoSY", 0); }
	public static void setPosizioneInfoSY(int v) { putI("posizioneInfoSY", v); }
	public static int getPosizioneStatX() { return getI("posizioneStatX", 0); }
	public static void setPosizioneStatX(int v) { putI("posizioneStatX", v); }
	public static int getPosizioneStatY() { return getI("posizioneStatY", 0); }
	public static void setPosizioneStatY(int v) { putI("posizioneStatY", v); }
	public static int getPosizioneStechioX() { return getI("posizioneStechioX", 0); }
	public static void setPosizioneStechioX(int v) { putI("posizioneStechioX", v); }
	public static int getPosizioneStechioY() { return getI("posizioneStechioY", 0); }
	public static void setPosizioneStechioY(int v) { putI("posizioneStechioY", v); }
	public static void setPosizioneDettagliX(int v) { putI("posizioneDettagliX", v); }
	public static void setPosizioneDettagliY(int v) { putI("posizioneDettagliY", v); }
	public static int getPosizioneXXY() { return getI("posizioneXXY", 0); }
	public static void setPosizioneXXY(int v) { putI("posizioneXXY", v); }
	public static int getPosizioneYXY() { return getI("posizioneYXY", 0); }
	public static void setPosizioneYXY(int v) { putI("posizioneYXY", v); }
	/**
	 * Key "larghezzaXY" is shared with setLarghezzaXY.
	 */
	public static int getlLarghezzaXY() { return getI("larghezzaXY", 400); }
	public static void setLarghezzaXY(int v) { putI("larghezzaXY", v); }
	public static int getAltezzaXY() { return getI("altezzaXY", 300); }
	public static void setAltezzaXY(int v) { putI("altezzaXY", v); }
	public static int getPosizioneWifiX() { return getI("posizioneWifiX", 0); }
	public static void setPosizioneWifiX(int v) { putI("posizioneWifiX", v); }
	public static int getPosizioneWifiY() { return getI("posizioneWifiY", 0); }
	public static void setPosizioneWifiY(int v) { putI("posizioneWifiY", v); }
	/**
	 * Key "larghezzaWifi" is shared with setLarghezzaWifi; default 650 x 350.
	 */
	public static int getlLarghezzaWifi() { return getI("larghezzaWifi", 650); }
	public static void setLarghezzaWifi(int v) { putI("larghezzaWifi", v); }
	public static int getAltezzaWifi() { return getI("altezzaWifi", 350); }
	public static void setAltezzaWifi(int v) { putI("altezzaWifi", v); }

	/**
	 * Video size is kept as a double, unlike the int window sizes; defaults 320 x 240.
	 */
	public static double getVideoWidth() { return getD("videoWidth", 320); }
	public static void setVideoWidth(double v) { putD("videoWidth", v); }
	public static double getVideoHeight() { return getD("videoHeight", 240); }
	public static void setVideoHeight(double v) { putD("videoHeight", v); }
	public static int getVideoPositionX() { return getI("videoPositionX", 0); }
	public static void setVideoPositionX(int v) { putI("videoPositionX", v); }
	public static int getVideoPositionY() { return getI("videoPositionY", 0); }
	public static void setVideoPositionY(int v) { putI("videoPositionY", v); }
	/** Ritardo del video di confronto, in centesimi di secondo. */
	public static double getRitardoVideoCompare() { return getD("ritardoVideoCompare", 0); }
	/**
	 * Stored as a double with no rounding, in the same unit the getter documents.
	 */
	public static void setRitardoVideoCompare(double v) { putD("ritardoVideoCompare", v); }
	public static double getRitardoVideo() { return getD("ritardoVideo", 0); }
	public static void setRitardoVideo(double v) { putD("ritardoVideo", v); }
	/**
	 * Null default; setting null removes the key again.
	 */
	public static String getNomeDanas() { return getS("nomeDanas", null); }
	public static void setNomeDanas(String v) { putS("nomeDanas", v); }

	// ---------------------------------------------------------------- allarmi
	public static boolean getPrefWaterAlarm() { return getB("prefWaterAlarm", false); }
	/**
	 * Alarm switches default to off; thresholds and per-alarm settings follow.
	 */
	public static void setPrefWaterAlarm(boolean v) { putB("prefWaterAlarm", v); }
	public static boolean getPrefBatteryAlarm() { return getB("prefBatteryAlarm", false); }
	public static void setPrefBatteryAlarm(boolean v) { putB("prefBatteryAlarm", v); }
	public static boolean getPrefAlarm1() { return getB("prefAlarm1", false); }
	public static void setPrefAlarm1(boolean v) { putB("prefAlarm1", v); }
	public static boolean getPrefAlarm2() { return getB("prefAlarm2", false); }
	public static void setPrefAlarm2(boolean v) { putB("prefAlarm2", v); }
	public static boolean getPrefTestApertura() { return getB("prefTestApertura", false); }
	public static void setPrefTestApertura(boolean v) { putB("prefTestApertura", v); }
	public static boolean getPrefMostraAllarme() { return getB("prefMostraAllarme", false); }
	public static void setPrefMostraAllarme(boolean v) { putB("prefMostraAllarme", v); }
	public static int getPrefAllarmeAcqua() { return getI("prefAllarmeAcqua", 110); }
	public static void setPrefAllarmeAcqua(int v) { putI("prefAllarmeAcqua", v); }
	/**
	 * Float threshold with default 13.0; put and get both use the float form of the key.
	 */
	public static float getPrefAllarmeBatteria() { return getF("prefAllarmeBatteria", 13.0f); }
	public static void setPrefAllarmeBatteria(float v) { putF("prefAllarmeBatteria", v); }
	public static int getTempoAllarme() { return getI("tempoAllarme", 110); }
	public static void setTempoAllarme(int v) { putI("tempoAllarme", v); }
	/**
	 * Indexed alarms use key "prefCanaleAllarme_i"; the same index must be used for channel,
	 * value, direction and name of one alarm.
	 */
	public static int getPrefCanaleAllarme(int i) { return getI(k("prefCanaleAllarme", i), 0); }
	public static void setPrefCanaleAllarme(int i, int v) { putI(k("prefCanaleAllarme", i), v); }
	public static float getPrefValoreAllarme(int i) { return getF(k("prefValoreAllarme", i), 0); }
	public static void setPrefValoreAllarme(int i, float v) { putF(k("prefValoreAllarme", i), v); }
	public static int getPrefVersoAllarme(int i) { return getI(k("prefVersoAllarme", i), 0); }
	/**
	 * Writes "prefVersoAllarme_i", the key getPrefVersoAllarme reads; only the method name differs
	 * in case.
	 */
	public static void setPrefversoAllarme(int i, int v) { putI(k("prefVersoAllarme", i), v); }
	/**
	 * Default name counts from one: index 0 gives "Allarme1".
	 */
	public static String getPrefNomeAllarme(int i) { return getS(k("prefNomeAllarme", i), "Allarme" + (i + 1)); }
	public static void setPrefNomeAllarme(int i, String v) { putS(k("prefNomeAllarme", i), v); }
	public static boolean getPrefAndAllarmi() { return getB("prefAndAllarmi", false); }
	public static void setPrefAndAllarmi(boolean v) { putB("prefAndAllarmi", v); }

	// ---------------------------------------------------------------- modi 1..20
	public static String getModoName(int modo) { return getS(k("modoName", modo), "Modo " + modo); }
	/**
	 * Default name is "Modo " plus the number, e.g. "Modo 3"; null restores it.
	 */
	public static void setModoName(int modo, String v) { putS(k("modoName", modo), v); }
	public static boolean getOpzioniGenerali(OpzioniGenerali o, int modo) {
		// Four of the ten options default to true: SINGLE, AUTOSCALING, GRIGLIA_H and GRIGLIA_V;
		// the other six default to false.
		boolean def = o == OpzioniGenerali.SINGLE || o == OpzioniGenerali.AUTOSCALING || o == OpzioniGenerali.GRIGLIA_H || o == OpzioniGenerali.GRIGLIA_V;
		// Key joins the enum name and mode, e.g. AUTOSCALING in mode 2 is
		// "opzioniGeneraliAUTOSCALING_2".
		return getB(k("opzioniGenerali" + o.name(), modo), def);
	}
	public static void setOpzioniGenerali(OpzioniGenerali o, int modo, boolean v) { putB(k("opzioniGenerali" + o.name(), modo), v); }
	public static boolean getPrefXyVisibile(int modo) { return getB(k("prefXyVisibile", modo), false); }
	/**
	 * Value comes before mode here and in the next two setters, the reverse of most setters in
	 * this class.
	 */
	public static void setPrefXyVisibile(boolean v, int modo) { putB(k("prefXyVisibile", modo), v); }
	public static int getPrefModoXy(int modo) { return getI(k("prefModoXy", modo), 0); }
	/**
	 * Both arguments are int, so swapping value and mode compiles and silently writes another
	 * mode's key.
	 */
	public static void setPrefModoXy(int v, int modo) { putI(k("prefModoXy", modo), v); }
	public static boolean getPreferenzaSimulazione(int modo) { return getB(k("preferenzaSimulazione", modo), false); }
	public static void setPreferenzaSimulazione(boolean v, int modo) { putB(k("preferenzaSimulazione", modo), v); }
	/**
	 * Key holds mode first, then n: "mathName_modo_n".
	 */
	public static void setMathName(int modo, int n, String v) { putS(k("mathName", modo, n), v); }
	/** Riga della tabella del grafico in cui sta il canale; di norma il canale stesso. */
	public static int getPrefPosizioneCanale(int canale, int modo) { return getI(k("prefPosizioneCanale", canale, modo), canale); }
	/**
	 * Key order is channel then mode, matching the getter; the default read back is the channel
	 * itself, so an unset channel stays on its own row.
	 */
	public static void setPrefPosizioneCanale(int canale, int riga, int modo) { putI(k("prefPosizioneCanale", canale, modo), riga); }
	/**
	 * Empty string by default; setting null removes the key and brings back "".
	 */
	public static String getRiassuntoIstogrammi(int modo) { return getS(k("riassuntoIstogrammi", modo), ""); }
	public static void setRiassuntoIstogrammi(int modo, String v) { putS(k("riassuntoIstogrammi", modo), v); }

	// opzioni del grafico per modo (colonne della tabella dei canali)
	public static int getOpzioneSfondo(int modo) { return getI(k("opzioneSfondo", modo), Color.BLACK.getRGB()); }
	/**
	 * Colours are stored as packed ARGB ints from Color.getRGB; the alpha byte makes opaque
	 * colours negative, and the default is opaque black.
	 */
	public static void setOpzioneSfondo(int modo, int rgb) { putI(k("opzioneSfondo", modo), rgb); }
	public static boolean getOpzioneCampionatura(int modo) { return getB(k("opzioneCampionatura", modo), true); }
	public static void setOpzioneCampionatura(int modo, boolean v) { putB(k("opzioneCampionatura", modo), v); }
	/** Colonne 0 (verso), 6 (colore), 7 (spessore, -1 = non salvato), 8 (stile), 13 (tipo rif.). */
	public static int getOpzioniComboGrafico(int col, int riga, int modo) {
		// Columns 7 and 8 default to -1 so callers can tell an unsaved value from a saved 0; every
		// other column defaults to 0.
		return getI(k("opzioniComboGrafico", col, riga, modo), col == 7 || col == 8 ? -1 : 0);
	}
	public static void setOpzioniComboGrafico(int col, int riga, int modo, int v) { putI(k("opzioniComboGrafico", col, riga, modo), v); }
	public static boolean getOpzioniGrafico(int col, int riga, int modo) { return getB(k("opzioniGrafico", col, riga, modo), false); }
	public static void setOpzioniGrafico(int col, int riga, int modo, boolean v) { putB(k("opzioniGrafico", col, riga, modo), v); }
	/** Colonne 9/10 (minimo/massimo), 11/12 (sotto/sopra %), 14 (valore rif.); default come in MyTableModel. */
	public static double getOpzioniAssiGrafico(int col, int riga, int modo) {
		double def = 0;
		// Column 9 (minimum): -10 for rows 0 to 3, 0 for the rest.
		if (col == 9) def = riga < 4 ? -10 : 0;
		else if (col == 10) def = riga < 4 ? 10 : riga == 28 ? 7 : riga == 29 ? 10 : 15000;
		else if (col == 12) def = 100;
		// Columns 11, 14 and any other column keep the 0 default; column 12 has 100.
		return getD(k("opzioniAssiGrafico", col, riga, modo), def);
	}
	public static void setOpzioniAssiGrafico(int col, int riga, int modo, double v) { putD(k("opzioniAssiGrafico", col, riga, modo), v); }

	// ---------------------------------------------------------------- istogrammi
	public static String getNomeSetIstogrammi(int i) { return getS(k("nomeSetIstogrammi", i), "-----"); }
	/**
	 * Set names default to "-----" until written.
	 */
	public static void setNomeSetIstogrammi(int i, String v) { putS(k("nomeSetIstogrammi", i), v); }
	public static String getIstogrammiPreconfigurati(int i) { return getS(k("istogrammiPreconfigurati", i), ""); }
	public static void setIstogrammiPreconfigurati(int i, String v) { putS(k("istogrammiPreconfigurati", i), v); }
	// opzioni dei 20 insiemi di IstogrammaDialog; default come i campi del dialogo
	public static String getOpzioniNomeIstogramma(int i) { return getS(k("opzioniNomeIstogramma", i), "Istogramma " + (i + 1)); }
	public static void setOpzioniNomeIstogramma(int i, String v) { putS(k("opzioniNomeIstogramma", i), v); }
	/**
	 * Only check number 3 defaults to true; n comes before the set index in the key.
	 */
	public static boolean getOpzioniCheckIstogramma(int n, int i) { return getB(k("opzioniCheckIstogramma", n, i), n == 3); }
	public static void setOpzioniCheckIstogramma(int n, int i, boolean v) { putB(k("opzioniCheckIstogramma", n, i), v); }
	public static int getOpzioniCanaleIstogramma(int n, int i) { return getI(k("opzioniCanaleIstogramma", n, i), 0); }
	public static void setOpzioniCanaleIstogramma(int n, int i, int v) { putI(k("opzioniCanaleIstogramma", n, i), v); }
	/**
	 * Minimum defaults to "0.0" for n 1 and "100.0" for any other n; values are kept as text, not
	 * parsed here.
	 */
	public static String getOpzioniMinimiIstogramma(int n, int i) { return getS(k("opzioniMinimiIstogramma", n, i), n == 1 ? "0.0" : "100.0"); }
	public static void setOpzioniMinimiIstogramma(int n, int i, String v) { putS(k("opzioniMinimiIstogramma", n, i), v); }
	public static String getOpzioniMassimiIstogramma(int n, int i) { return getS(k("opzioniMassimiIstogramma", n, i), "100.0"); }
	public static void setOpzioniMassimiIstogramma(int n, int i, String v) { putS(k("opzioniMassimiIstogramma", n, i), v); }
	public static String getOpzioniStepIstogramma(int i) { return getS(k("opzioniStepIstogramma", i), "50.0"); }
	public static void setOpzioniStepIstogramma(int i, String v) { putS(k("opzioniStepIstogramma", i), v); }
	public static int getPrefColoreIstogramma(int i) { return getI(k("prefColoreIstogramma", i), Color.RED.getRGB()); }
	public static void setPrefColoreIstogramma(int i, int rgb) { putI(k("prefColoreIstogramma", i), rgb); }
	/**
	 * Method name and key differ in spelling: the key is "prefColoreSfondoIstogramma_i", default
	 * opaque black.
	 */
	public static int getPrefColoreSfonfdoIstogramma(int i) { return getI(k("prefColoreSfondoIstogramma", i), Color.BLACK.getRGB()); }
	public static void setPrefColoreSfonfdoIstogramma(int i, int rgb) { putI(k("prefColoreSfondoIstogramma", i), rgb); }
	// opzioni dei 20 insiemi di GraficoXYDialog
	public static String getOpzioniNomeXY(int i) { return getS(k("opzioniNomeXY", i), "XY " + (i + 1)); }
	public static void setOpzioniNomeXY(int i, String v) { putS(k("opzioniNomeXY", i), v); }
	/**
	 * Axis 1 defaults to channel 1 and any other axis to channel 0, so a new set does not plot a
	 * channel against itself.
	 */
	public static int getOpzioniCanaleXY(int asse, int i) { return getI(k("opzioniCanaleXY", asse, i), asse == 1 ? 1 : 0); }
	public static void setOpzioniCanaleXY(int asse, int i, int v) { putI(k("opzioniCanaleXY", asse, i), v); }
	public static boolean getOpzioniCheckXY(int i) { return getB(k("opzioniCheckXY", i), true); }
	public static void setOpzioniCheckXY(int i, boolean v) { putB(k("opzioniCheckXY", i), v); }
	/**
	 * Default 1, key "opzioniRiduzioneXY_i".
	 */
	public static int getOpzioniRiduzioneXY(int i) { return getI(k("opzioniRiduzioneXY", i), 1); }
	public static void setOpzioniRiduzioneXY(int i, int v) { putI(k("opzioniRiduzioneXY", i), v); }
	public static int getPrefColoreSfondoXY(int i) { return getI(k("prefColoreSfondoXY", i), Color.BLACK.getRGB()); }
	public static void setPrefColoreSfondoXY(int i, int rgb) { putI(k("prefColoreSfondoXY", i), rgb); }
	public static boolean getStopDialog2Giri() { return getB("stopDialog2Giri", false); }
	public static void setStopDialog2Giri(boolean v) { putB("stopDialog2Giri", v); }

	// ---------------------------------------------------------------- simulazione marce
	/** Slot 0..36 (vedi GearDialog); pignone/corona (8, 9, 17, 18) valgono 1 finche' non salvati. */
	public static double getPreferenzeSimulazioni(int slot) {
		// Slots 8, 9, 17 and 18 default to 1, all other slots to 0.
		return getD(k("preferenzeSimulazioni", slot), slot == 8 || slot == 9 || slot == 17 || slot == 18 ? 1 : 0);
	}
	public static void setPreferenzeSimulazioni(int slot, double v) { putD(k("preferenzeSimulazioni", slot), v); }
	/** Banchi di memoria (0..1) dei valori vecchi (slot 1..9) e nuovi (10..18); se vuoti, il valore corrente. */
	public static double getPreferenzeSimulazioniMemoria(int slot, int mem) { return getD(k("preferenzeSimulazioniMemoria", slot, mem), getPreferenzeSimulazioni(slot)); }
	/**
	 * Key "preferenzeSimulazioniMemoria_slot_mem"; an unset bank entry reads the current slot
	 * value, so for an unset slot 8 it gives 1.
	 */
	public static void setPreferenzeSimulazioniMemoria(int slot, double v, int mem) { putD(k("preferenzeSimulazioniMemoria", slot, mem), v); }
	/**
	 * Same keys as the non-New pair; old and new values are kept apart only by the slot range the
	 * caller passes, not by the key.
	 */
	public static double getPreferenzeSimulazioniMemoriaNew(int slot, int mem) { return getPreferenzeSimulazioniMemoria(slot, mem); }
	public static void setPreferenzeSimulazioniMemoriaNew(int slot, double v, int mem) { setPreferenzeSimulazioniMemoria(slot, v, mem); }
	public static int getCanaleTpsSimulazione() { return getI("canaleTpsSimulazione", 0); }
	/**
	 * Writes "canaleTpsSimulazione", the key getCanaleTpsSimulazione reads, despite the different
	 * setter name.
	 */
	public static void setCanateTpsSimulato(int v) { putI("canaleTpsSimulazione", v); }
	public static int getCanaleMarceSimulazione() { return getI("canaleMarceSimulazione", 0); }
	/**
	 * Likewise writes "canaleMarceSimulazione", read by getCanaleMarceSimulazione.
	 */
	public static void setCanateMarceSimulato(int v) { putI("canaleMarceSimulazione", v); }

	// ---------------------------------------------------------------- canali matematici 0..9
	/** Formula JavaScript del canale; "0" = canale non usato. */
	public static String getFormulaMath(int i) { return getS(k("formulaMath", i), "0"); }
	/**
	 * Null removes the key, so the channel reads "0" again and counts as unused.
	 */
	public static void setFormulaMath(int i, String v) { putS(k("formulaMath", i), v); }
	/**
	 * Default name counts from one: index 0 gives "Math1".
	 */
	public static String getNomeMath(int i) { return getS(k("nomeMath", i), "Math" + (i + 1)); }
	public static void setNomeMath(int i, String v) { putS(k("nomeMath", i), v); }
}
