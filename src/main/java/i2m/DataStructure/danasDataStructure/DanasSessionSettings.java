package i2m.DataStructure.danasDataStructure;

import i2m.Language;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.Locale;
import java.util.Vector;

import javax.swing.JOptionPane;

/**
 * Classe di settaggi "sessione", con dentro una lista di analogiche, una di velocità e un array di gears.
 * I gears sono settabili e salvabili sul file di settaggi.
 * Per modificare il .settings, è necessario settare la struttura dati e poi salvarla nel file di settaggi.
 */
public class DanasSessionSettings 
{ 
	//id della sessione
	private int sid;
	//Nome del file di settaggi
	private String settingsFileName;
	//Set di settaggi analogici (array)
	private Vector<DanasAnalogSetting> analogs;
	//Set di settaggi velocità (array)
	private Vector<DanasSpeedSetting> speeds;
	//Tipo velocità
	private DanasDataStructureConstants.SpeedTypeGear speedType;
	//n gears: semplice array di double
	private double[] gears;
	//Tipo di moto, per modificare canali secondo path macchina
	private int tipoMoto;
	
	public int getSessionID(){ return sid; }
	public int getTipoMoto(){ return tipoMoto; }
	public DanasDataStructureConstants.ValueType getCanaleMarce()
	{
		
		// These motorbike types read gears from the MULTI7 channel; every other type, including
		// the default 8, uses the GEARS channel.
		switch (getTipoMoto()) 
		{
		case 14:
		case 21:
		case 22:
		case 15:
		case 16:
		case 19:
		case 20:
		case 29:
		case 38:
		case 39:
		case 40:
		case 37:
		case 44:
			return DanasDataStructureConstants.ValueType.MULTI7;
			
		default:
				return DanasDataStructureConstants.ValueType.GEARS;
		} 
	}
	public void setTipoMoto(int moto){ tipoMoto = moto; }
	public void setSessionID(int sid){ this.sid = sid; }
	public Vector<DanasAnalogSetting> getAnalogSettings(){ return analogs; }
	public DanasAnalogSetting getAnalogSetting(int ID)
	{
		// An out-of-range ID yields a new default setting instead of throwing; a negative ID still
		// throws.
		if(ID < analogs.size())
			return analogs.elementAt(ID);
		else
			return new DanasAnalogSetting();
	}
	public void addAnalogSetting(DanasAnalogSetting newAnalogSetting){ analogs.add(newAnalogSetting); }
	public int getNAnalogSettings(){ return analogs.size(); }
	
	public Vector<DanasSpeedSetting> getSpeedsSettings(){ return speeds; }
	
	public void addSpeedSetting(DanasSpeedSetting newSpeedSetting){ speeds.add(newSpeedSetting); }
	public int getNSpeedSettings(){ return speeds.size(); }
	
	public void setSpeedTypeGear(DanasDataStructureConstants.SpeedTypeGear s){ speedType = s; }
	public DanasDataStructureConstants.SpeedTypeGear getSpeedTypeGear(){ return speedType; }
	
	public void setGears(double[] g){ gears = g; }
	/**
	 * i is one-based: setGears(x, 1) writes gears[0]; with the default six gears, valid i is 1..6.
	 */
	public void setGears(double g, int i){ gears[i-1] = g; }
	public double[] getGears(){ return gears; }
	
	public void setSettingsFileName(String settingsFileName){ this.settingsFileName = settingsFileName; }
	public String getSettingsFileName(){ return settingsFileName; }
	
	//Inizializzazione della struttura
	public DanasSessionSettings()
	{
		analogs = new Vector<DanasAnalogSetting>();
		speeds = new Vector<DanasSpeedSetting>();
		speedType = DanasDataStructureConstants.SpeedTypeGear.SPEED1;
		gears = new double[]{0, 0, 0, 0, 0, 0};
		tipoMoto =8;
	}
		
	//In realtà è un parsaggio del file dei settings
	public void refreshSettings()
	{
		try
		{
			// The name "Default" maps to defaultSettings.cfg; a null file name throws
			// NullPointerException here.
			if(this.getSettingsFileName().equals("Default"))
				DanasParserTask.parseImposFile("defaultSettings.cfg", sid);
			else
               DanasParserTask.parseImposFile(this.getSettingsFileName(), sid);
			System.out.println((this.getSettingsFileName()));
		} catch (IOException e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Salva i settaggi sul file PRESO DAI SETTAGGI DELLA SESSIONE (global o sessione)
	 * */
	public void salvaSettaggiAnalog()
	{
		//prendo la linea dal file di settaggi attuale
		BufferedReader inputStream = null;
		//scrivo sul file di settaggi temporaneo
		PrintWriter outputStream = null;
		//importo il file temporaneo
		File temporaneo = null;
		try {
			// The temp file is created in the system temp directory; if creation fails temporaneo
			// stays null and the later FileWriter and copy fail with their own errors.
			temporaneo = new File(File.createTempFile("aggiornamentoSettings", ".tmp").getAbsolutePath());
		} catch (IOException e2) {
			e2.printStackTrace();
		}
		
		//Prendo il file di settaggi usato per copiarlo per aggiorarlo
		File lettura;
		boolean letto = false;
		if(this.getSettingsFileName().equals("Default"))
			lettura = new File("defaultSettings.cfg");
		else
			lettura = new File(this.getSettingsFileName());
		
		try {
			System.out.println(("File dei settaggi usato="+this.getSettingsFileName()));
			//setto i settaggi del file
			inputStream =new BufferedReader(new FileReader(lettura));
			outputStream = new PrintWriter(new FileWriter(temporaneo));
			
			//leggo mano a mano il file e copio le righe da non modificare, poi al termine aggiungo i campi aggiornati
			String l;
			while ((l = inputStream.readLine()) != null) 
			{
				System.out.println(l);
				//se è uguale alle righe da sostituire, le salto e scrivo i valori giusti alla fine
				if(!(l.startsWith("I,ANALOG1_M") || l.startsWith("I,ANALOG11_M")
						|| l.startsWith("I,ANALOG10_M") ||
					l.startsWith("I,ANALOG2_M")
					 || l.startsWith("I,ANALOG3_M")
					 || l.startsWith("I,ANALOG4_M")
					 || l.startsWith("I,ANALOG5_M")
					 || l.startsWith("I,ANALOG6_M")
					 || l.startsWith("I,ANALOG7_M")
					 || l.startsWith("I,ANALOG8_M")
					 || l.startsWith("I,ANALOG9_M")))
					{
						outputStream.println(l);
						System.out.println(l);
					}
			}

			// Indexes 0..7 are always written; getAnalogSetting returns a fresh default setting
			// when fewer than eight analogs exist, so missing channels get default min and max
			// rather than an exception.
			outputStream.println("I,ANALOG1_MIN="+this.getAnalogSetting(0).getMin());
			outputStream.println("I,ANALOG1_MAX="+this.getAnalogSetting(0).getMax());
			outputStream.println("I,ANALOG2_MIN="+this.getAnalogSetting(1).getMin());
			outputStream.println("I,ANALOG2_MAX="+this.getAnalogSetting(1).getMax());
			outputStream.println("I,ANALOG3_MIN="+this.getAnalogSetting(2).getMin());
			outputStream.println("I,ANALOG3_MAX="+this.getAnalogSetting(2).getMax());
			outputStream.println("I,ANALOG4_MIN="+this.getAnalogSetting(3).getMin());
			outputStream.println("I,ANALOG4_MAX="+this.getAnalogSetting(3).getMax());
			outputStream.println("I,ANALOG5_MIN="+this.getAnalogSetting(4).getMin());
			outputStream.println("I,ANALOG5_MAX="+this.getAnalogSetting(4).getMax());
			outputStream.println("I,ANALOG6_MIN="+this.getAnalogSetting(5).getMin());
			outputStream.println("I,ANALOG6_MAX="+this.getAnalogSetting(5).getMax());
			outputStream.println("I,ANALOG7_MIN="+this.getAnalogSetting(6).getMin());
			outputStream.println("I,ANALOG7_MAX="+this.getAnalogSetting(6).getMax());
			outputStream.println("I,ANALOG8_MIN="+this.getAnalogSetting(7).getMin());
			outputStream.println("I,ANALOG8_MAX="+this.getAnalogSetting(7).getMax());
			// Analogs 9 and 10 are written only when more than eight settings exist; ANALOG11
			// lines are dropped above but never written back.
			if(analogs.size()>8)
			{
				outputStream.println("I,ANALOG9_MIN="+this.getAnalogSetting(8).getMin());
				outputStream.println("I,ANALOG9_MAX="+this.getAnalogSetting(8).getMax());
				outputStream.println("I,ANALOG10_MIN="+this.getAnalogSetting(9).getMin());
				outputStream.println("I,ANALOG10_MAX="+this.getAnalogSetting(9).getMax());
			}
			// The original is deleted before the copy in the finally block recreates it from the
			// temp file, so a failed copy leaves no settings file at all.
			lettura.delete();
			letto = true;
		} catch (IOException e) 
		{
			JOptionPane.showMessageDialog(null, Language.string("Errore scrittura file settaggi"),
					   Language.string("Errore"), JOptionPane.ERROR_MESSAGE);
			e.printStackTrace();
				}
		finally
		{
			if (inputStream != null) {
                try {
					inputStream.close();
				} catch (IOException e) 
                {
					JOptionPane.showMessageDialog(null, Language.string("Errore scrittura file settaggi"),
							   Language.string("Errore"), JOptionPane.ERROR_MESSAGE);
					e.printStackTrace();
					
				}
            }
            // The writer must be closed before the copy so the temp file is fully flushed; copying
            // first would produce a truncated settings file.
            if (outputStream != null) {
                outputStream.close();
            }
			//ricopio il file temporaneo sul file di settaggi
			try {
				// This runs only when reading completed, so the settings file is replaced with
				// the updated temp file.
				if(letto)
					copy(temporaneo, lettura);
			} catch (IOException e) {
				JOptionPane.showMessageDialog(null, Language.string("Errore scrittura file settaggi"),
						   Language.string("Errore"), JOptionPane.ERROR_MESSAGE);
				e.printStackTrace();
					}
		}
		
	}

	
	//Copia file in Java
	 void copy(File src, File dst) throws IOException {
	        // Streams are closed only on success; an exception during transfer leaves both open.
	        InputStream in = new FileInputStream(src);
	        OutputStream out = new FileOutputStream(dst);

	        // Transfer bytes from in to out
	        byte[] buf = new byte[1024];
	        int len;
	        // read returns -1 at end of stream; a 0 result would also end the loop, which
	        // FileInputStream does not return for a non-empty buffer.
	        while ((len = in.read(buf)) > 0) {
	            out.write(buf, 0, len);
	        }
	        in.close();
	        out.close();
	    }
	
	/**
	 * Salva i settaggi correnti su un file (utilizzato per creare UN NUOVO FILE)
	 * */
	public void saveSettingsToFile(File f)
	{
		PrintWriter outputStream = null;
		//importo il file temporaneo
		File temporaneo = null;
			//setto i settaggi del file
		try {
			temporaneo = new File(File.createTempFile("aggiornamentoSettings", ".tmp").getAbsolutePath());
			outputStream =null;
			outputStream = new PrintWriter(new FileWriter(temporaneo));
			
			// Writes a complete file from scratch: speeds, then analogs with names, then every
			// gear as GEARS1..n, then the motorbike type under the TIPO_SENSORE_ACQUA key.
			for(DanasSpeedSetting dss : speeds)
			{
				outputStream.println("I,VELOC"+dss.getId()+"_CIRC="+dss.getWheelCirconference());
				outputStream.println("I,VELOC"+dss.getId()+"_PIGN="+dss.getPinionTeeth());
				outputStream.println("I,VELOC"+dss.getId()+"_CORO="+dss.getRingGearTeeth());
			}
			for(DanasAnalogSetting das : analogs)
			{
				outputStream.println("I,ANALOG"+das.getId()+"_NAM="+das.getName());
				outputStream.println("I,ANALOG"+das.getId()+"_MIN="+das.getMin());
				outputStream.println("I,ANALOG"+das.getId()+"_MAX="+das.getMax());
			}
			for(int i=0; i<gears.length; i++)
			{
				outputStream.println("I,GEARS"+(i+1)+"="+gears[i]);
			}
			
			outputStream.println("I,TIPO_SENSORE_ACQUA="+tipoMoto);
		}
			
		catch (Exception e) {
			e.printStackTrace();
		}
		finally
		{
			if (outputStream != null) {
                outputStream.close();
            }
		}
		//cancello il file di opzioni esistente
		f.delete();
		try {
			if(temporaneo != null)
				copy(temporaneo, f);
		} catch (IOException e) {
			JOptionPane.showMessageDialog(null, Language.string("Errore scrittura file settaggi"),
					   Language.string("Errore"), JOptionPane.ERROR_MESSAGE);
			e.printStackTrace();
		}
	}
	
	/**
	 * Esporta i settaggi di questa esportazione su una linea di caratteri, per formare l'header per l'exportLog
	 * */
	public String exportLineSettings()
	{
		// Field order is fixed: up to eight analogs, speeds, gears, motorbike type, then analogs 9
		// and 10, so readers of older eight-analog headers still find the same leading layout.
		String line = "$SETTINGS,";
		//aggiunge i settagggi analogici, poi quelli di velocità e poi i gears
		if(analogs.size() < 8)
		{
			for(DanasAnalogSetting das : analogs)
			{
				String nome = das.getName();
				//sviluppo una specie di nickname (solo le prime lettere)
				if(nome.length() > 10)
					nome = nome.substring(0, 9);
				
				// %06.03f pads to width 6 with three decimals, e.g. 1.5 becomes "01.500"; the
				// decimal separator is always a dot.
				line += nome+String.format(Locale.US, ",%06.03f,%06.03f,", das.getMin(), das.getMax());
			}
		}
		else
		{
			for(int i = 0; i < 8; i++)
			{
				DanasAnalogSetting das = analogs.elementAt(i);
				String nome = das.getName();
				//sviluppo una specie di nickname (solo le prime lettere)
				if(nome.length() > 10)
					nome = nome.substring(0, 9);
				
				line += nome+String.format(Locale.US, ",%06.03f,%06.03f,", das.getMin(), das.getMax());
			}
		}
		for(DanasSpeedSetting dss : speeds)
		{
			line += dss.getWheelCirconference()+","+dss.getPinionTeeth()+","+dss.getRingGearTeeth()+",";
		}
		for(int i=0; i<gears.length; i++)
		{
			line += String.format(Locale.US, "%04.03f,", gears[i]);
		}
		
		//tipo moto
		line += tipoMoto+",";
		
		
		//se ci sono 2 settaggi analogici in più
		if(analogs.size() > 8)
		{
			//scrive l'analogico 9
			DanasAnalogSetting das = analogs.elementAt(8);
			String nome = das.getName();
			//sviluppo una specie di nickname (solo le prime lettere)
			if(nome.length() > 10)
				nome = nome.substring(0, 9);
			
			line += nome+String.format(Locale.US, ",%06.03f,%06.03f,", das.getMin(), das.getMax());
			//scrive il 10
			if(analogs.size() > 9)
			{
			das = analogs.elementAt(9);
			nome = das.getName();
			//sviluppo una specie di nickname (solo le prime lettere)
			if(nome.length() > 10)
				nome = nome.substring(0, 9);
			
			line += nome+String.format(Locale.US, ",%06.03f,%06.03f,", das.getMin(), das.getMax());
			}
		}

		
		return line;
	}

	@Override
	public String toString()
	{
		String d = "";
		d += "\tFILE NAME: " + getSettingsFileName() + "\n";
		
		for (DanasAnalogSetting s : getAnalogSettings())
			d += s.toString() + "\n";
		
		for (DanasSpeedSetting s : getSpeedsSettings())
			d += s.toString() + "\n";
		
		String g = new String();
		
		// Fixed to six entries; a gears array shorter than six set through setGears throws here.
		// Negative gears are skipped.
		for(int i = 0 ; i < 6 ; i++)
		if(gears[i] >= 0)
			g += gears[i] + ", ";
		d += "\t\tGEARS: " + g;
		
		return d;
	}
}
