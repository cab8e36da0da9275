package veltevan.snapshot;

import veltevan.MainFrame;

/**
 * The space threshold dialog of a pool (SAS) opened from the snapshot pane: the same dialog as
 * SpaceThresholdFrame.
 */
public class SASSpaceConfigFrame extends SpaceThresholdFrame {
	/**
	 * Adds nothing: the pane and frame go straight to SpaceThresholdFrame.
	 */
	public SASSpaceConfigFrame(SnapshotPane ssPanel, MainFrame parent) {
		super(ssPanel, parent);
	}
}
