package ndmpc.data;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Observable;

import javax.swing.SwingUtilities;

import ndmp.data.Schedule;
import ndmp.data.nEvent;
import ndmpc.RecvHandle;
import xdr.Data;
import xdr.XdrException;

/**
 * Client of the schedule agent on a host: an NDMP-style XDR connection (port from the system
 * property "ndmpc.port", default 10000) over which schedules are added, deleted and listed and the
 * agent's event log is read. The agent's notifications reach the observers as Data.IFT_NOTIFY_*
 * objects; a broken connection as a Data.IFT_CONNECT_BROKEN_REQUEST.
 */
public class DataServer extends Observable {
	public static final int DEFAULT_PORT = 10000;
	static final int REPLY_TIMEOUT = 30000;

	String host;
	int port;
	Socket socket;
	OutputStream out;
	RecvHandle recv;
	int sequence = 0;
	final HashMap replies = new HashMap();

	public DataServer(String host) {
		this(host, Integer.getInteger("ndmpc.port", DEFAULT_PORT).intValue());
	}

	public DataServer(String host, int port) {
		this.host = host;
		this.port = port;
	}

	/** Opens the connection; timeout in seconds. A connection still open is closed first. */
	public synchronized void connect(int timeout) throws XdrException {
		close();
		try {
			Socket s = new Socket();
			// timeout is in seconds; 7 gives 7000 ms.
			s.connect(new InetSocketAddress(host, port), timeout * 1000);
			// Fields are set only after the connect succeeds, so a failed connect leaves the
			// instance closed.
			socket = s;
			out = s.getOutputStream();
			recv = new RecvHandle(this, s.getInputStream());
			// Started only after out is set.
			recv.start();
		} catch (IOException e) {
			throw new XdrException("cannot connect to schedule agent " + host + ":" + port + ": " + e.getMessage());
		}
	}

	public synchronized void close() {
		if (recv != null) {
			// The reader is stopped before the socket closes. Its stream ending then counts as a
			// deliberate close, and no broken-connection notice goes out.
			recv.close();
			recv = null;
		}
		if (socket != null) {
			try {
				socket.close();
			} catch (IOException e) {
			}
			socket = null;
		}
	}

	public boolean isConnected() {
		return socket != null && !socket.isClosed();
	}

	// ---- requests

	public void NDMP_CONNECT_CLIENT_AUTH(int authType, String user, String password) throws XdrException {
		Data req = newRequest(Data.NDMP_CONNECT_CLIENT_AUTH);
		req.putInt(authType);
		req.putString(user);
		req.putString(password);
		call(req);
	}

	/** Adds (uid 0) or replaces (uid set) the schedules; new ones get the agent's uid and status. */
	public void IFT_SCHEDULE_ADD(ArrayList schedules) throws XdrException {
		Data req = newRequest(Data.IFT_SCHEDULE_ADD);
		req.putInt(schedules.size());
		for (Iterator i = schedules.iterator(); i.hasNext();) {
			((Schedule) i.next()).encode(req);
		}
		Data rep = call(req);
		int n = rep.getInt();
		// Reply entries match the sent schedules by position. A short reply leaves the rest
		// unchanged, and entries beyond the list are not read.
		for (int i = 0; i < n && i < schedules.size(); i++) {
			Schedule s = (Schedule) schedules.get(i);
			s.uid = rep.getHyper();
			s.status = rep.getInt();
			s.next_time = rep.getHyper();
		}
	}

	public void IFT_SCHEDULE_DEL(ArrayList schedules) throws XdrException {
		Data req = newRequest(Data.IFT_SCHEDULE_DEL);
		req.putInt(schedules.size());
		for (Iterator i = schedules.iterator(); i.hasNext();) {
			req.putHyper(((Schedule) i.next()).uid);
		}
		call(req);
	}

	/**
	 * One page of the agent's schedules from index start, added to list; returns the
	 * Data.IFT_SCHEDULE_GETALL_REPLY with the total and the page's count.
	 */
	public Object IFT_SCHEDULE_GETALL(int start, ArrayList list) throws XdrException {
		Data req = newRequest(Data.IFT_SCHEDULE_GETALL);
		req.putInt(start);
		Data rep = call(req);
		Data.IFT_SCHEDULE_GETALL_REPLY r = new Data.IFT_SCHEDULE_GETALL_REPLY();
		r.total_count = rep.getInt();
		ArrayList page = rep.getList(Schedule.READER);
		// A return_count of 0 tells the pager to stop.
		r.return_count = page.size();
		list.addAll(page);
		return r;
	}

	/** Up to count events of the log from position start, added to list (nEvent). */
	public void IFT_GET_EVENT(int start, int count, ArrayList list) throws XdrException {
		Data req = newRequest(Data.IFT_GET_EVENT);
		req.putInt(start);
		req.putInt(count);
		list.addAll(call(req).getList(nEvent.READER));
	}

	/** Removes the events whose index is at or below index. */
	public void IFT_REMOVE_EVENT(int index) throws XdrException {
		Data req = newRequest(Data.IFT_REMOVE_EVENT);
		req.putInt(index);
		call(req);
	}

	// ---- plumbing

	private synchronized Data newRequest(int code) {
		// Synchronized so concurrent requests never share a sequence number; the first is 1.
		return new Data(++sequence, Data.MSG_REQUEST, code, 0, Data.NDMP_NO_ERR);
	}

	/** Sends req and waits for its reply; a reply error code throws. */
	Data call(Data req) throws XdrException {
		OutputStream os = out;
		if (os == null) {
			throw new XdrException("not connected to the schedule agent");
		}
		Integer key = new Integer(req.sequence);
		Data rep;
		// The key is registered before sending, and replyArrived keeps only replies whose key is
		// present. A reply arriving before the wait begins is therefore not lost.
		synchronized (replies) {
			replies.put(key, null);
		}
		try {
			req.send(os);
		} catch (IOException e) {
			synchronized (replies) {
				replies.remove(key);
			}
			throw new XdrException("send to schedule agent failed: " + e.getMessage());
		}
		synchronized (replies) {
			long end = System.currentTimeMillis() + REPLY_TIMEOUT;
			// Waits until one of these: the reply comes, the reader is gone (recv is null after
			// connectionBroken), 30 seconds pass, or the thread is interrupted.
			while ((rep = (Data) replies.get(key)) == null && recv != null) {
				long left = end - System.currentTimeMillis();
				if (left <= 0) {
					break;
				}
				try {
					replies.wait(left);
				} catch (InterruptedException e) {
					break;
				}
			}
			// Removed in every case, so a reply arriving after the timeout is dropped.
			replies.remove(key);
		}
		if (rep == null) {
			throw new XdrException("no reply from schedule agent");
		}
		// A reply carrying an error code throws with that code.
		if (rep.error != Data.NDMP_NO_ERR) {
			throw new XdrException(rep.error, "schedule agent refused request 0x" + Integer.toHexString(req.code));
		}
		return rep;
	}

	public void replyArrived(Data rep) {
		synchronized (replies) {
			Integer key = new Integer(rep.replySequence);
			// Replies nobody waits for are dropped.
			if (replies.containsKey(key)) {
				replies.put(key, rep);
				replies.notifyAll();
			}
		}
	}

	public void notifyArrived(Data msg) throws XdrException {
		Object notify = null;
		if (msg.code == Data.IFT_NOTIFY_SCHEDULE) {
			notify = new Data.IFT_NOTIFY_SCHEDULE_REQUEST();
		} else if (msg.code == Data.IFT_NOTIFY_EVENT) {
			// An event notice carries a hyper read from the message; other codes are ignored.
			notify = new Data.IFT_NOTIFY_EVENT_REQUEST(msg.getHyper());
		}
		if (notify != null) {
			// on the event thread: the schedule pane's own reloads (after Create or Delete) run
			// there, so a notification is queued only after them
			final Object n = notify;
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					// Observable notifies only after setChanged.
					setChanged();
					notifyObservers(n);
				}
			});
		}
	}

	/** Called by the reader when its stream ended; closing on purpose tells nobody. */
	public void connectionBroken(RecvHandle handle, boolean closed) {
		synchronized (this) {
			// Only the current reader clears the fields. An older reader ending after a reconnect
			// leaves the new connection intact.
			if (handle == recv) {
				recv = null;
				out = null;
			}
		}
		synchronized (replies) {
			// Wakes callers in call, so they see recv null and fail now rather than after the
			// timeout.
			replies.notifyAll();
		}
		if (!closed) {
			// Runs on the reader thread; observers move Swing work onto the event thread
			// themselves.
			setChanged();
			notifyObservers(new Data.IFT_CONNECT_BROKEN_REQUEST());
		}
	}

	public String toString() {
		return host + ":" + port;
	}
}
