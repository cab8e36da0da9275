/*
 * Identifies a drive by logical channel, SCSI ID and LUN, treating two instances as equal when all
 * three match, so it can key hashed collections.
 */
package veltevan.drive;

public class DriveIssue {
	
	/**
	 * Logical channel number
	 */
	public int logicalChlNum;
	/**
	 * SCSI ID 
	 */
	public int scsiID;
	/**
	 * SCSI LUN
	 */
	public int lun;
	

	public DriveIssue(int logicalChlNum, int scsiID, int lun) {
		super();
		this.logicalChlNum = logicalChlNum;
		this.scsiID  = scsiID;
		this.lun     = lun;
	}
	
	@Override
	public boolean equals(Object obj) {
		DriveIssue driveIssue = (DriveIssue) obj;
		if (
			(driveIssue.logicalChlNum == this.logicalChlNum) &&
			(driveIssue.scsiID        == this.scsiID) &&
			(driveIssue.lun           == this.lun)
			) {
			return true;
		}
		else {
			return false;
		}
	}
	
	@Override
	public int hashCode() {
		
		// Only channel and ID feed the hash, so drives differing only by LUN share a bucket while
		// equals still separates them.
		return new String(
				 Integer.toString(this.logicalChlNum) +
				 Integer.toString(this.scsiID)        
		).hashCode();
	}

	
}
