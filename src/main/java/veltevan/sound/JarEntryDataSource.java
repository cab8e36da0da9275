/*
 * Serves the bytes behind a media locator's URL as one in-memory, seekable pull stream. connect
 * opens the URL, reads it to the end into a byte array, derives the content type from the file
 * name's ending and creates the single ByteStream. start refuses to run before that. ByteStream
 * reads and seeks over the outer data array with its own position, so disconnect, which drops the
 * array, leaves a stream taken earlier without data. Controls are reported as none and the
 * duration as unknown.
 */
package veltevan.sound;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.media.Duration;
import javax.media.MediaLocator;
import javax.media.Time;
import javax.media.protocol.ContentDescriptor;
import javax.media.protocol.PullDataSource;
import javax.media.protocol.PullSourceStream;
import javax.media.protocol.Seekable;

/**
 * A media data source for a sound packed in a jar (a "jar:" URL, which the media manager does not
 * open). The entry is read into memory on connect and served as one seekable stream.
 */
public class JarEntryDataSource extends PullDataSource
{
	/**
	 * The whole content; null until connect and again after disconnect, which is what connect and
	 * start test.
	 */
	private byte[] data;
	private String contentType = ContentDescriptor.CONTENT_UNKNOWN;
	private ByteStream[] streams;
	private boolean started = false;

	public JarEntryDataSource(MediaLocator ml)
	{
		super();
		setLocator(ml);
	}

	public String getContentType()
	{
		return contentType;
	}

	public void connect() throws IOException
	{
		// A second connect keeps the data already read instead of opening the URL again.
		if (data != null)
			return;
		URL url = getLocator().getURL();
		InputStream in = url.openStream();
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			// Copies in 4096-byte chunks until read returns -1 at the end of the stream.
			while ((n = in.read(buf)) > 0)
				out.write(buf, 0, n);
			data = out.toByteArray();
		} finally {
			// The stream is closed even when reading fails, and data then stays null.
			in.close();
		}
		// The MIME type found from the URL's file part, for example audio/x-wav for a path ending
		// in .wav, is turned into the package-name form that content descriptors use.
		contentType = ContentDescriptor.mimeTypeToPackageName(mimeType(url.getFile()));
		streams = new ByteStream[] { new ByteStream() };
	}

	private static String mimeType(String name)
	{
		// Lower-casing makes the match ignore case, so SOUND.WAV is also audio/x-wav; any other
		// ending stays content unknown.
		String n = name.toLowerCase();
		if (n.endsWith(".wav"))
			return "audio/x-wav";
		if (n.endsWith(".au"))
			return "audio/basic";
		if (n.endsWith(".aif") || n.endsWith(".aiff"))
			return "audio/x-aiff";
		if (n.endsWith(".mp3"))
			return "audio/mpeg";
		if (n.endsWith(".mid") || n.endsWith(".midi"))
			return "audio/midi";
		return ContentDescriptor.CONTENT_UNKNOWN;
	}

	public void disconnect()
	{
		data = null;
		streams = null;
		started = false;
	}

	public void start() throws IOException
	{
		if (data == null)
			throw new IOException("JarEntryDataSource not connected");
		started = true;
	}

	public void stop() throws IOException
	{
		started = false;
	}

	public PullSourceStream[] getStreams()
	{
		return streams;
	}

	public Object getControl(String name)
	{
		return null;
	}

	public Object[] getControls()
	{
		return new Object[0];
	}

	public Time getDuration()
	{
		return Duration.DURATION_UNKNOWN;
	}

	/** The entry's bytes as a seekable pull stream. */
	class ByteStream implements PullSourceStream, Seekable
	{
		private int pos = 0;

		public boolean willReadBlock()
		{
			return false;
		}

		public int read(byte[] buf, int off, int len) throws IOException
		{
			// Returns -1, the end of the media, once the position has reached the data's length.
			if (pos >= data.length)
				return -1;
			// Copies at most what is left: with 10 bytes, pos 8 and len 4096, n is 2 and pos
			// becomes 10.
			int n = Math.min(len, data.length - pos);
			System.arraycopy(data, pos, buf, off, n);
			pos += n;
			return n;
		}

		public ContentDescriptor getContentDescriptor()
		{
			return new ContentDescriptor(contentType);
		}

		public long getContentLength()
		{
			return data.length;
		}

		public boolean endOfStream()
		{
			return pos >= data.length;
		}

		public long seek(long where)
		{
			// Clamps the target into 0..length, so seek(-5) gives 0 and a seek past the end gives
			// the length, which then reads as end of stream.
			pos = (int) Math.max(0, Math.min(where, data.length));
			return pos;
		}

		public long tell()
		{
			return pos;
		}

		public boolean isRandomAccess()
		{
			return true;
		}

		public Object[] getControls()
		{
			return new Object[0];
		}

		public Object getControl(String name)
		{
			return null;
		}
	}
}
