package ndmpc;

import java.io.IOException;
import java.io.InputStream;

import ndmpc.data.DataServer;
import xdr.Data;
import xdr.XdrException;

/**
 * Reads the schedule agent's messages for one DataServer connection: replies go to the request
 * waiting for them, requests from the agent (notifications) to the DataServer's observers. When
 * the stream ends or breaks, the observers get an IFT_CONNECT_BROKEN_REQUEST.
 */
public class RecvHandle extends Thread {
	DataServer server;
	InputStream in;
	volatile boolean stop = false;

	public RecvHandle(DataServer server, InputStream in) {
		super("ndmpc.RecvHandle");
		// Daemon, so an open connection does not keep the JVM running.
		setDaemon(true);
		this.server = server;
		this.in = in;
	}

	public void close() {
		stop = true;
		// interrupt does not break a blocking socket read. DataServer.close closes the socket,
		// which ends the read with an IOException.
		interrupt();
	}

	public void run() {
		try {
			while (!stop) {
				Data msg = Data.receive(in);
				// null means the stream ended.
				if (msg == null) {
					break;
				}
				if (msg.type == Data.MSG_REPLY) {
					server.replyArrived(msg);
				} else {
					server.notifyArrived(msg);
				}
			}
		} catch (IOException e) {
			// the connection broke
		} catch (XdrException e) {
			// A malformed message also ends reading.
			e.printStackTrace();
		}
		// stop tells DataServer whether the end was asked for, so a deliberate close notifies
		// nobody.
		server.connectionBroken(this, stop);
	}
}
