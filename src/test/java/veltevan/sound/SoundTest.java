/*
 * Packs a short byte string into an entry of a temporary jar and serves it through
 * JarEntryDataSource with a jar: locator. The test checks that start before connect throws
 * IOException and that the type comes from the .wav name. It also checks the stream's length, a
 * full read, end of stream and seeking.
 */
package veltevan.sound;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import javax.media.MediaLocator;
import javax.media.protocol.PullSourceStream;
import javax.media.protocol.Seekable;

import org.junit.Test;

/**
 * The alert sound's jar data source (AlertSound plays a sound packed in a jar through it).
 */
public class SoundTest
{
	@Test
	public void jarEntryIsServedAsASeekableStreamOfItsType() throws Exception
	{
		File jar = File.createTempFile("sounds", ".jar");
		// ISO-8859-1 maps each character to one byte, so the data's length equals the string's
		// length.
		byte[] wav = "RIFF....WAVEfmt data".getBytes("ISO-8859-1");
		JarOutputStream out = new JarOutputStream(new FileOutputStream(jar));
		out.putNextEntry(new ZipEntry("alert/drive.wav"));
		out.write(wav);
		out.close();
		JarEntryDataSource ds = new JarEntryDataSource(
				new MediaLocator("jar:" + jar.toURI().toURL() + "!/alert/drive.wav"));
		try {
			ds.start();
			fail("started before connect");
		} catch (IOException expected) {
		}
		ds.connect();
		ds.start();
		assertEquals("audio.x_wav", ds.getContentType());
		PullSourceStream s = ds.getStreams()[0];
		assertEquals(wav.length, s.getContentLength());
		byte[] buf = new byte[wav.length];
		assertEquals(wav.length, s.read(buf, 0, buf.length));
		assertArrayEquals(wav, buf);
		// After the whole entry has been read, the next read returns -1.
		assertEquals(-1, s.read(buf, 0, 1));
		((Seekable) s).seek(4);
		// After seek(4) the read returns bytes 4 to 7 of the data.
		assertEquals(4, s.read(buf, 0, 4));
		assertEquals("....", new String(buf, 0, 4, "ISO-8859-1"));
		ds.disconnect();
		jar.delete();
	}
}
