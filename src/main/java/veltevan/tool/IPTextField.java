package veltevan.tool;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

import veltevan.MainFrame;

/**
 * A text field for an IPv4 (version 4: digits and dots) or IPv6 address (version 6: hex digits,
 * colons and dots); other characters are not taken.
 */
public class IPTextField extends JTextField
{
	int version;
	MainFrame parent;

	public IPTextField(int version, MainFrame parent)
	{
		this.version = version;
		this.parent = parent;
		setDocument(new IPDocument());
	}

	class IPDocument extends PlainDocument
	{
		public void insertString(int offs, String str, AttributeSet a) throws BadLocationException
		{
			if (str == null)
				return;
			// The whole inserted piece must match, so a paste with one bad character is dropped
			// entirely.
			String allowed = version == 6 ? "[0-9a-fA-F:./]*" : "[0-9.]*";
			int max = version == 6 ? 43 : 15;
			if (!str.matches(allowed) || getLength() + str.length() > max)
				return;
			super.insertString(offs, str, a);
		}
	}
}
