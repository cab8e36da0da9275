/*
 * Holds fixed limits shared by the RAID command code. These cover counts of volume groups, virtual
 * volumes and partitions, size bounds for volumes and partitions, a partition-name length cap, and
 * allocation defaults. Every value is a public static final constant, read directly with no setup.
 */
package com.lib.raidcmd;

public class CommonProperties
{	
//=================================================================
	// Volume group (Logical Drive or storage Pool) limitation
//=================================================================
	public static final int		specMaxLD = 16;	// max. Volume Group Count
//=================================================================
	// VLV / RL limitation
//=================================================================
	public static final int		specMaxVLV	= 16;
	public static final int		specMaxVLVPartition	= 128;
	/**
	 * 256L*0x100000L is 268,435,456, the same value as specMaxVLvPartitionSize.
	 */
	public static final long	specMaxVLvSize = 256L*0x100000L;
	public static final int		specWizardMaxPartitionCount = 5;
	public static final int		specMinVLVExpandSize		= 1024;
	public static final int		specMaxSystemPartition		= 1024;
	/**
	 * 10L*0x400L is 10,240 and 16L*0x400L below is 16,384, in the same unit as the other size
	 * limits.
	 */
	public static final long	specMinVLvPartitionSize	= 10L*0x400L;
	public static final long	specMaxVLvPartitionSize	= 256L*0x100000L;
	public static final int		specMaxPartitionNameLength = 16;

	public static final double 	specDefaultAllocPartitionFraction = 0.7;
	public static final long	specMinFreeSpaceReserve = 1024L;
	public static final long	specMinVLvFirstElementSize = 16L*0x400L;
//=================================================================
}
