package veltevan.tool;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * A text document that holds at most a given number of characters.
 */
public class FixedLengthDoc extends PlainDocument
{
	int maxLength;

	public FixedLengthDoc(int maxLength)
	{
		this.maxLength = maxLength;
	}

	public void insertString(int offs, String str, AttributeSet a) throws BadLocationException
	{
		if (str == null)
			return;
		int room = maxLength - getLength();
		if (room <= 0)
			return;
		// Text is cut to fit: with a maximum of 8 and 6 held, only the first 2 characters of a
		// paste are kept.
		if (str.length() > room)
			str = str.substring(0, room);
		super.insertString(offs, str, a);
	}
}
