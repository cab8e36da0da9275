package veltevan;

/**
 * Implemented by the windows and panes that relabel themselves when the GUI language changes.
 */
public interface SetTextCall
{
	/** Re-reads every label from the current language file. */
	public void setText();
}
