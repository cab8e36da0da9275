package jalterix.data;

import java.io.IOException;
import java.io.InputStream;
import java.io.StreamTokenizer;
import java.io.StringReader;
import java.util.Properties;

import tool.Tool;

/**
 * Which operations the controller refuses for a logical drive or volume in its present state:
 * one rule a line, operation name in lower case = groups. A group "(status,state)" refuses when
 * the drive has that status and state bit (older firmware: state bit index; 3.47: state mask),
 * -1 meaning "any"; a group "(n)" refuses when the RAID level is below n. The same rules as
 * veltevan.LdOpSetting, applied to the model's drives.
 */
public class LdOpSetting extends Properties {

	private boolean isSupportLDMigration = false;

	public LdOpSetting(String file, boolean isSupportLDMigration) {
		this.isSupportLDMigration = isSupportLDMigration;
		load(file);
	}

	public LdOpSetting() {
		load("ldOPSetting.def");
	}

	private void load(String file) {
		try {
			InputStream in = LdOpSetting.class.getResourceAsStream(file);
			load(in);
			in.close();
		} catch (IOException e) {
			Tool.printDebugMsg(e);
		}
	}

	public boolean notPermit(String op, LogicalDrive ld) {
		return notPermit(op, ld.getStatus(), ld.getState(), ld.getRaidLevel(), ld.is347());
	}

	public boolean notPermit(String op, LogicalVolume lv) {
		// Volumes always have their state rules read as 3.47 masks.
		return notPermit(op, lv.getStatus(), lv.getState(), lv.getLvRaidLev(), true);
	}

	/** Whether a rule for op exists. */
	public boolean hasRule(String op) {
		// Rule keys are lower case, so op is matched without regard to case.
		return getProperty(op.toLowerCase()) != null;
	}

	private boolean notPermit(String op, int status, long state, int raidlev, boolean fw347) {
		String vs = getProperty(op.toLowerCase());
		if (vs == null)
			return false;
		// Numbers go to num[c]: c is 0 before the comma and 1 after it; only the outermost ')'
		// decides.
		StreamTokenizer list = new StreamTokenizer(new StringReader(vs));
		list.parseNumbers();
		int p = 0, c = 0, t;
		int[] num = new int[2];
		boolean rc = false;
		try {
			// Stops at the first group that refuses.
			while ((t = list.nextToken()) != StreamTokenizer.TT_EOF && !rc) {
				if (t == StreamTokenizer.TT_WORD)
					continue;
				if (t == StreamTokenizer.TT_NUMBER) {
					// parseNumbers reads "-1" as one negative number, so -1 works as "any".
					num[c] = (int) list.nval;
					continue;
				}
				char w = (char) list.ttype;
				if (w == '(') {
					p++;
				} else if (w == ',') {
					c = 1;
				} else if (w == ')') {
					p--;
					if (p == 0) {
						if (c == 1) {
							boolean statusOk = num[0] == -1 || num[0] == status;
							boolean stateOk = num[1] == -1
									|| (fw347 ? (num[1] & state) > 0 : (state & (1L << num[1])) != 0);
							// "(-1,-1)" never refuses, even though it matches every drive.
							rc = statusOk && stateOk && !(num[0] == -1 && num[1] == -1);
						} else {
							// For migrate with migration support, anything below level 3 is
							// refused whatever n is; otherwise "(5)" refuses levels 0-4.
							rc = raidlev < ((isSupportLDMigration && op.equalsIgnoreCase("migrate")) ? 3 : num[0]);
						}
					}
					// Reset after every ')' so the next group starts empty.
					c = 0;
					num[0] = num[1] = 0;
				}
			}
		} catch (IOException e) {
			Tool.printDebugMsg(e);
		}
		return rc;
	}
}
