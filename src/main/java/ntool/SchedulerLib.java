package ntool;

import jalterix.dataService.BAS;
import jalterix.dataService.SMP;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import ndmp.data.AuthData;
import ndmp.data.Rule;
import ndmp.data.Schedule;
import ndmpc.data.DataServer;
import xdr.XdrException;

/**
 * Builds the schedule groups the new schedule dialogs ask for and sends them to the schedule
 * agent. The dialogs first set the rules and options here, then call one setSchedule* method.
 * A group is the main schedule and its followers sharing one group id (a time in milliseconds);
 * the prune rule becomes a DELBAT schedule of the group.
 */
public class SchedulerLib {
	/**
	 * Shared static state: a dialog sets rules and options, then calls one setSchedule* method.
	 * Rules and flags stay until set again.
	 */
	static ArrayList ruleList = new ArrayList();
	static Rule pruneRule = null;
	static boolean periodicSync = false;
	static boolean keepSyncPoint = false;

	public static void setScheduleRuleList(ArrayList rules) {
		// Copied so later changes to the dialog's list do not reach the schedules.
		ruleList = rules == null ? new ArrayList() : new ArrayList(rules);
	}

	public static void setPruneRule(Rule rule) {
		pruneRule = rule;
	}

	public static void setPeriodicSync(boolean b) {
		periodicSync = b;
	}

	public static void setKeepSyncPoint(boolean b) {
		keepSyncPoint = b;
	}

	/**
	 * Snapshot images taken by schedule: CREATEBAT for the first BAS, CREATEBATS for each other BAS
	 * of the list, DELBAT for the prune rule. group 0 starts a new group.
	 */
	public static void setScheduleTakeSI(DataServer ds, ArrayList basList, long group) throws XdrException {
		if (basList == null || basList.isEmpty()) {
			return;
		}
		if (group == 0) {
			// A new group id is the current time in milliseconds.
			group = new Date().getTime();
		}
		ArrayList schs = new ArrayList();
		Schedule main = null;
		for (Iterator i = basList.iterator(); i.hasNext();) {
			BAS bas = (BAS) i.next();
			AuthData auth = new AuthData(String.valueOf(bas.device.uid), String.valueOf(bas.getBASUid()));
			// Only the first BAS carries the rules, each schedule getting its own copy. The others
			// are followers with empty rule lists.
			Schedule s = new Schedule(main == null ? new ArrayList(ruleList) : new ArrayList(), "", "", "",
					main == null ? "CREATEBAT" : "CREATEBATS", null, null, auth, false);
			s.group = group;
			if (main == null) {
				main = s;
			}
			schs.add(s);
		}
		// The prune schedule targets the first BAS.
		addPrune(schs, main.targetAuth, group);
		send(ds, schs);
	}

	/** Mirror schedules of a pair with a remote destination. */
	public static void setScheduleVM(DataServer ds, SMP smp) throws XdrException {
		setScheduleMirror(ds, smp);
	}

	/** Mirror schedules of a pair whose both sides are on this device. */
	public static void setScheduleLocalVM(DataServer ds, SMP smp) throws XdrException {
		setScheduleMirror(ds, smp);
	}

	/**
	 * STARTSYNC, or STARTASYNC with periodic sync (STARTASYNCSNAP when a sync point snapshot is
	 * kept). The target is "srcSMS+SMP"; a prune rule prunes the pair's async source BAS, named as
	 * the fourth '+' token.
	 */
	static void setScheduleMirror(DataServer ds, SMP smp) throws XdrException {
		String uid = String.valueOf(smp.device.uid);
		String pair = smp.getSrcSMSUid() + "+" + smp.getSMPUid();
		// keepSyncPoint counts only with periodicSync.
		String type = !periodicSync ? "STARTSYNC" : (keepSyncPoint ? "STARTASYNCSNAP" : "STARTASYNC");
		Schedule main = new Schedule(new ArrayList(ruleList), "", "", "", type, null, null,
				new AuthData(uid, pair), false);
		main.group = new Date().getTime();
		ArrayList schs = new ArrayList();
		schs.add(main);
		BAS srcBAS = smp.getSrcBASForAsync();
		// Prunes only with periodic sync and kept sync points, and only if the pair has an async
		// source BAS. A prune rule set otherwise is dropped by send.
		if (periodicSync && keepSyncPoint && srcBAS != null) {
			// The target is "srcSMS+SMP+dstSMS+srcBAS".
			addPrune(schs, new AuthData(uid, pair + "+" + smp.getDstSMSUid() + "+" + srcBAS.getBASUid()), main.group);
		}
		send(ds, schs);
	}

	private static void addPrune(ArrayList schs, AuthData auth, long group) {
		if (pruneRule == null) {
			return;
		}
		ArrayList rules = new ArrayList();
		rules.add(pruneRule);
		Schedule p = new Schedule(rules, "", "", "", "DELBAT", null, null, auth, false);
		p.group = group;
		schs.add(p);
	}

	/** Sends the group; the prune rule is used once. */
	private static void send(DataServer ds, ArrayList schs) throws XdrException {
		// Cleared before the null check, so the prune rule is used up even when nothing is sent.
		pruneRule = null;
		if (ds == null) {
			throw new XdrException("no schedule agent connection");
		}
		ds.IFT_SCHEDULE_ADD(schs);
	}
}
