// Stand-in for the host's schedule agent (the NDMP-style service behind ndmpc.data.DataServer).
// It is not the real agent: it keeps the schedules and rules it is sent, times them, logs an
// event when one comes due (it runs no task), answers listings and events, and notifies its
// clients. Start: java standin.schedule.ScheduleAgent <port>   (listens on 127.0.0.1 only)
package standin.schedule;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;

import ndmp.data.Rule;
import ndmp.data.Schedule;
import ndmp.data.nEvent;
import xdr.Data;
import xdr.XdrException;

public class ScheduleAgent {
	static final int PAGE = 20;

	final ArrayList schedules = new ArrayList();
	final ArrayList events = new ArrayList();
	final ArrayList clients = new ArrayList();
	long nextUid = 1, nextEvent = 1;
	ServerSocket server;
	volatile boolean stop = false;

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 10000;
		ScheduleAgent agent = new ScheduleAgent();
		agent.start(port);
		System.out.println("schedule agent stand-in listening on 127.0.0.1:" + agent.getPort());
	}

	/** Listens on 127.0.0.1:port (0 = any free port) and starts the timer. */
	public void start(int port) throws IOException {
		server = new ServerSocket(port, 10, InetAddress.getByName("127.0.0.1"));
		Thread t = new Thread("schedule-agent-accept") {
			public void run() {
				while (!stop) {
					try {
						final Socket s = server.accept();
						new Thread("schedule-agent-client") {
							public void run() {
								serve(s);
							}
						}.start();
					} catch (IOException e) {
						if (stop) {
							return;
						}
					}
				}
			}
		};
		t.start();
		Thread timer = new Thread("schedule-agent-timer") {
			public void run() {
				while (!stop) {
					runDue(System.currentTimeMillis());
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		};
		timer.setDaemon(true);
		timer.start();
	}

	public int getPort() {
		return server.getLocalPort();
	}

	public void stop() {
		stop = true;
		try {
			server.close();
		} catch (IOException e) {
		}
		synchronized (clients) {
			for (Iterator i = clients.iterator(); i.hasNext();) {
				try {
					((Socket) i.next()).close();
				} catch (IOException e) {
				}
			}
		}
	}

	void serve(Socket s) {
		boolean authed = false;
		synchronized (clients) {
			clients.add(s);
		}
		try {
			OutputStream os = s.getOutputStream();
			Data req;
			while ((req = Data.receive(s.getInputStream())) != null) {
				Data rep = new Data(0, Data.MSG_REPLY, req.code, req.sequence, Data.NDMP_NO_ERR);
				boolean changed = false;
				if (req.code == Data.NDMP_CONNECT_CLIENT_AUTH) {
					req.getInt();
					authed = req.getString().length() > 0;
					if (!authed) {
						rep.error = Data.NDMP_NOT_AUTHORIZED_ERR;
					}
				} else if (!authed) {
					rep.error = Data.NDMP_NOT_AUTHORIZED_ERR;
				} else if (req.code == Data.IFT_SCHEDULE_ADD) {
					ArrayList in = req.getList(Schedule.READER);
					synchronized (this) {
						rep.putInt(in.size());
						for (Iterator i = in.iterator(); i.hasNext();) {
							Schedule sch = add((Schedule) i.next());
							rep.putHyper(sch.uid);
							rep.putInt(sch.status);
							rep.putHyper(sch.next_time);
						}
					}
					changed = true;
				} else if (req.code == Data.IFT_SCHEDULE_DEL) {
					int n = req.getInt();
					synchronized (this) {
						for (int i = 0; i < n; i++) {
							long uid = req.getHyper();
							for (Iterator j = schedules.iterator(); j.hasNext();) {
								if (((Schedule) j.next()).uid == uid) {
									j.remove();
								}
							}
						}
					}
					changed = true;
				} else if (req.code == Data.IFT_SCHEDULE_GETALL) {
					int start = Math.max(0, req.getInt());
					synchronized (this) {
						rep.putInt(schedules.size());
						int end = Math.min(schedules.size(), start + PAGE);
						rep.putInt(Math.max(0, end - start));
						for (int i = start; i < end; i++) {
							((Schedule) schedules.get(i)).encode(rep);
						}
					}
				} else if (req.code == Data.IFT_GET_EVENT) {
					int start = Math.max(0, req.getInt()), count = Math.max(0, req.getInt());
					synchronized (this) {
						int end = Math.min(events.size(), start + count);
						rep.putInt(Math.max(0, end - start));
						for (int i = start; i < end; i++) {
							((nEvent) events.get(i)).encode(rep);
						}
					}
				} else if (req.code == Data.IFT_REMOVE_EVENT) {
					int upTo = req.getInt();
					synchronized (this) {
						for (Iterator j = events.iterator(); j.hasNext();) {
							if (((nEvent) j.next()).index <= upTo) {
								j.remove();
							}
						}
					}
				} else if (req.code == Data.NDMP_CONNECT_CLOSE) {
					rep.send(os);
					break;
				} else {
					rep.error = Data.NDMP_NOT_SUPPORTED_ERR;
				}
				rep.send(os);
				if (changed) {
					notifyClients(new Data(0, Data.MSG_REQUEST, Data.IFT_NOTIFY_SCHEDULE, 0, 0));
				}
			}
		} catch (IOException e) {
			// client gone
		} catch (XdrException e) {
			System.err.println("schedule agent stand-in: bad request: " + e.getMessage());
		} finally {
			synchronized (clients) {
				clients.remove(s);
			}
			try {
				s.close();
			} catch (IOException e) {
			}
		}
	}

	/** A schedule with a known uid replaces the kept one; a new one gets a uid. */
	synchronized Schedule add(Schedule sch) {
		if (sch.uid != 0) {
			for (int i = 0; i < schedules.size(); i++) {
				if (((Schedule) schedules.get(i)).uid == sch.uid) {
					schedules.remove(i);
					break;
				}
			}
		} else {
			sch.uid = nextUid++;
		}
		sch.next_time = nextTime(sch, System.currentTimeMillis());
		sch.status = (sch.next_time > 0 || sch.rules.isEmpty() || hasRelativeRule(sch)) ? 1 : 0;
		schedules.add(sch);
		return sch;
	}

	static boolean hasRelativeRule(Schedule sch) {
		return !sch.rules.isEmpty() && ((Rule) sch.rules.get(0)).on_time == 0;
	}

	/** The earliest time after now at which one of the schedule's rules fires; 0 if none. */
	static long nextTime(Schedule sch, long now) {
		long best = 0;
		for (Iterator i = sch.rules.iterator(); i.hasNext();) {
			long t = nextTime((Rule) i.next(), now);
			if (t > 0 && (best == 0 || t < best)) {
				best = t;
			}
		}
		return best;
	}

	static long nextTime(Rule r, long now) {
		if (r.on_time <= 0) {
			return 0; // runs relative to its group's main schedule
		}
		if (r.type == 0) {
			return r.on_time > now ? r.on_time : 0;
		}
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(Math.max(r.on_time, now - 1));
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		for (int guard = 0; guard < 10000; guard++) {
			switch (r.period) {
			case 1:
				c.add(Calendar.HOUR_OF_DAY, Math.max(1, r.every_time));
				break;
			case 2:
				c.set(Calendar.HOUR_OF_DAY, r.every_time / 60);
				c.set(Calendar.MINUTE, r.every_time % 60);
				if (c.getTimeInMillis() <= now) {
					c.add(Calendar.DAY_OF_MONTH, 1);
				}
				break;
			case 3:
				c.add(Calendar.DAY_OF_MONTH, 1);
				while (c.get(Calendar.DAY_OF_WEEK) != r.every_time) {
					c.add(Calendar.DAY_OF_MONTH, 1);
				}
				break;
			case 4:
				c.add(Calendar.MONTH, 1);
				c.set(Calendar.DAY_OF_MONTH, Math.min(Math.max(1, r.every_time), c.getActualMaximum(Calendar.DAY_OF_MONTH)));
				break;
			default:
				c.add(Calendar.MINUTE, Math.max(1, r.every_time));
			}
			long t = c.getTimeInMillis();
			if (t > now && (r.type != 1 || inWindow(r, c))) {
				return t;
			}
		}
		return 0;
	}

	static boolean inWindow(Rule r, Calendar c) {
		Calendar f = Calendar.getInstance(), t = Calendar.getInstance();
		f.setTimeInMillis(r.interval_from_time);
		t.setTimeInMillis(r.interval_to_time);
		int m = c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
		int from = f.get(Calendar.HOUR_OF_DAY) * 60 + f.get(Calendar.MINUTE);
		int to = t.get(Calendar.HOUR_OF_DAY) * 60 + t.get(Calendar.MINUTE);
		return from <= to ? (m >= from && m <= to) : (m >= from || m <= to);
	}

	static int eventType(String buType) {
		if (buType.startsWith("CREATEBAT")) return 1;
		if (buType.equals("DELBAT")) return 2;
		if (buType.equals("STARTSYNC") || buType.equals("THENSYNC")) return 4;
		if (buType.equals("STARTSPLIT") || buType.equals("THENSPLIT")) return 5;
		if (buType.equals("VOLUMECOPY")) return 8;
		if (buType.startsWith("STARTASYNC")) return 9;
		return 3;
	}

	/** Logs an event for each schedule that came due and times its next run and its followers. */
	void runDue(long now) {
		ArrayList notes = new ArrayList();
		synchronized (this) {
			for (Iterator i = new ArrayList(schedules).iterator(); i.hasNext();) {
				Schedule sch = (Schedule) i.next();
				if (sch.disabled || sch.next_time <= 0 || sch.next_time > now) {
					continue;
				}
				nEvent e = new nEvent(nextEvent++, eventType(sch.bu_type), now, "Schedule " + sch.uid + " ("
						+ sch.bu_type + ", target " + (sch.targetAuth == null ? "" : sch.targetAuth.pwd)
						+ ") came due; the stand-in runs no task");
				events.add(e);
				notes.add(new Long(e.index));
				sch.last_time = sch.next_time;
				sch.next_time = nextTime(sch, now);
				sch.status = sch.next_time > 0 ? 1 : 0;
				// followers of the group with a relative rule run every_time seconds later
				for (Iterator j = schedules.iterator(); j.hasNext();) {
					Schedule f = (Schedule) j.next();
					if (f != sch && f.group == sch.group && hasRelativeRule(f)) {
						int after = ((Rule) f.rules.get(0)).every_time;
						if (after > 0) {
							f.next_time = now + after * 1000L;
						}
					}
				}
			}
		}
		for (Iterator i = notes.iterator(); i.hasNext();) {
			Data n = new Data(0, Data.MSG_REQUEST, Data.IFT_NOTIFY_EVENT, 0, 0);
			n.putHyper(((Long) i.next()).longValue());
			notifyClients(n);
		}
		if (!notes.isEmpty()) {
			notifyClients(new Data(0, Data.MSG_REQUEST, Data.IFT_NOTIFY_SCHEDULE, 0, 0));
		}
	}

	void notifyClients(Data msg) {
		ArrayList cs;
		synchronized (clients) {
			cs = new ArrayList(clients);
		}
		for (Iterator i = cs.iterator(); i.hasNext();) {
			try {
				msg.send(((Socket) i.next()).getOutputStream());
			} catch (IOException e) {
				// that client is gone
			}
		}
	}
}
