package veltevan.message;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

/**
 * The save dialogs' filter shows folders and files of its extension, whatever their case.
 */
public class OutputFileFilterTest
{
	@Test
	public void acceptsFoldersAndItsExtensionOnly() throws Exception
	{
		OutputFileFilter f = new OutputFileFilter("txt", "Text Files");
		File dir = new File(System.getProperty("java.io.tmpdir"));
		assertTrue(f.accept(dir));
		assertTrue(f.accept(new File(dir, "events.txt")));
		assertTrue(f.accept(new File(dir, "EVENTS.TXT")));
		assertFalse(f.accept(new File(dir, "events.txt.zip")));
		assertFalse(f.accept(new File(dir, "eventstxt")));
	}
}
