package veltevan.message;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * A file chooser filter that shows folders and the files of one extension.
 */
public class OutputFileFilter extends FileFilter
{
	String extension;
	String description;

	public OutputFileFilter(String extension, String description)
	{
		this.extension = extension;
		this.description = description;
	}

	public boolean accept(File f)
	{
		// Folders always pass, so the user can still browse into them.
		if (f.isDirectory())
			return true;
		// Both sides are lowercased, so extension "txt" also accepts "A.TXT".
		return f.getName().toLowerCase().endsWith("." + extension.toLowerCase());
	}

	public String getDescription()
	{
		return description + " (*." + extension + ")";
	}
}
