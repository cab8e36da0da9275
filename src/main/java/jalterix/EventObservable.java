package jalterix;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Observable;

/**
 * The agent's event listeners. NotifyHandleThread fetches new events into eventBuf and then calls
 * notifyEvtReady, which hands them (as a List) to every observer and empties the buffer.
 */
public class EventObservable extends Observable
{
	public List eventBuf = new LinkedList();

	public void notifyEvtReady()
	{
		// Copied before clearing, so observers keep the batch after the buffer is emptied.
		List evts = new ArrayList(eventBuf);
		eventBuf.clear();
		setChanged();
		notifyObservers(evts);
	}
}
