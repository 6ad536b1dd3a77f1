/*
 * Loads a session text file into the shared DanasDataStructure instance through DanasParser, then
 * on the Swing event thread builds the table window and refreshes the table and session views;
 * parsing finishes before the GUI task is queued.
 */
package i2m.DataStructure.Test;

import i2m.DataStructure.danasDataStructure.DanasDataStructure;
import i2m.DataStructure.danasDataStructure.DanasParser;
import i2m.DataStructure.danasTable.TableWindow;
import i2m.DataStructure.sessionViewer.SessionViewer;

import java.io.File;

import javax.swing.SwingUtilities;

public class TestClass
{
	private static DanasDataStructure ds;

	public static void main(String[] args)
	{

		File f = new File("f:\\SessioneConIR_mod.txt");
		ds = DanasDataStructure.getInstance();
		DanasParser dp = new DanasParser(ds);
		dp.FillDsFromFile(f);

		SwingUtilities.invokeLater(new Runnable()
		{
			@Override
			public void run()
			{
				TableWindow.createAndShowGUI(ds);
				TableWindow.refreshAll();
				SessionViewer.refreshAll();

			}
		});

	}

}
