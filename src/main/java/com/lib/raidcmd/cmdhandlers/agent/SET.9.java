package com.lib.raidcmd.cmdhandlers.agent;
import jalterix.AgentException;
import jalterix.Device;
import jalterix.EIException;
import jalterix.data.Disk;
import jalterix.data.LogicalDrive;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;
import com.lib.raidcmd.cmdhandlers.RAIDlib.RaidToolLib;
import com.lib.raidcmd.cmdhandlers.misc.StdOutput;

import java.util.ArrayList;

// Handler for the SET command: saving or restoring controller configuration and
// aborting running controller tasks on logical drives and disks.
public class SET implements ICommand
{
	/**
	 * Never assigned in this class, so it must be set before any handler runs; every handler fills
	 * it with setValues and then prints getOutput.
	 */
	StdOutput stdOP;

	/**
	 * Expects exactly "set controller save|restore". Returns 3 for too few words, 5 for too many,
	 * 11 when no logical drive exists, 1 when the save or restore throws, and 0 otherwise.
	 */
	private int setControllerNvram( RaidCmd cmdObj, String[] arrayParms ) // set controller [ save | restore ]
	{
		Device device =	cmdObj.m_device;

		// check number of subcommands
		if (	arrayParms.length < 2 ) // must have 2 subcommands
		{
			stdOP.setValues( "", 1, 3,
				cmdObj.getProperty("general_output_use_help"), null, null );
			cmdObj.println( stdOP.getOutput() );
			return 3;
		}

		if ( arrayParms.length > 2 )
		{
			stdOP.setValues( "", 1, 5, "", null, null );
			cmdObj.println( stdOP.getOutput() );
			return 5;
		}


		// Save and restore are refused unless at least one logical drive is present.
		ArrayList aLDs = device.dataManager.getEIObjects( 12 );
		if ( aLDs.size() <= 0 )
		{
			stdOP.setValues( "", 1, 11,
				cmdObj.getProperty("command_download_no_ld"), null, null );
			cmdObj.println( stdOP.getOutput() );
			return 11;
		}

		try
		{
			// The subcommand is matched case-insensitively; any other word runs neither call but
			// still reports 0.
			if ( arrayParms[1].equalsIgnoreCase("save") )
				device.miscSaveRestoreCfgData( 17, false, 0 );
			else if ( arrayParms[1].equalsIgnoreCase("restore") )
				device.miscSaveRestoreCfgData( 18, false, 0 );

			stdOP.setValues( "", 1, 0, "", null, null );
			cmdObj.println( stdOP.getOutput() );
			return 0;
		}
		catch ( Exception e )
		{
			stdOP.setValues( "", 1, 1, "", null, null );
			cmdObj.println( stdOP.getOutput() );
			return 1;
		}
	}

	/**
	 * Needs exactly three words, with "-a" third, because setControllerTaskAbort reads the task id
	 * from arrayParms[1].
	 */
	private int setControllerTask( RaidCmd cmdObj, String[] arrayParms ) // set controller/task -a jobNo
	{
		if ( arrayParms.length <= 2 ) // must have 3 subcommands
		{
			stdOP.setValues( "", 1, 3,
				cmdObj.getProperty("general_output_use_help"), null, null );
			cmdObj.println( stdOP.getOutput() );
			return 3;
		}

		if ( arrayParms.length > 3 )
		{
			stdOP.setValues( "", 1, 5, "", null, null );
			cmdObj.println( stdOP.getOutput() );
			return 5;
		}

		if ( arrayParms[2].equalsIgnoreCase("-a") )
			return setControllerTaskAbort( cmdObj, arrayParms );

		stdOP.setValues( "", 1, 5, " '"+arrayParms[2]+"'", null, null );
		cmdObj.println( stdOP.getOutput() );
		return 5;
	}

	private int setControllerTaskAbortRebuild( RaidCmd cmdObj, int ldid )
	{
		int retCode = 0;

//rebuild
		Device device =	cmdObj.m_device;

		LogicalDrive ldObj = device.getLogicalDriveObject( ldid );

		int status = ldObj.getStatus();
		long ldState = ldObj.getState();
		// && binds tighter than ||, so a rebuild counts as running in three cases: status 1 alone,
		// status 3 with state bit 0 set, or status 0 on support347FW firmware with the two-bit
		// field at bits 4-5 equal to 1.
		if ( status == 1
			|| status == 3 && (ldState&1L) == 1L
			|| status == 0 && device.support347FW == true && ((ldState>>4)&3L) == 1L )
		{
			try
			{
				// Errors from the abort are swallowed, so the success message below is printed
				// whether or not this call throws.
				ldObj.setLogicalDriveRebuildAbort( );
			}
			catch ( AgentException ex )
			{}
			catch ( EIException ex )
			{}

			stdOP.setValues( "", 1, 0,
				cmdObj.getProperty("command_set_abort_rebuild_ld"), null, null );
			cmdObj.println( stdOP.getOutput() );
		}
		else
		{
			stdOP.setValues( "", 1, 15,
				cmdObj.getProperty("command_set_rebuild_not_in_progress"), null, null );
			cmdObj.println( stdOP.getOutput() );
			retCode = 15;
		}

		return retCode;
	}

	private int setControllerTaskAbortParity( RaidCmd cmdObj, int ldid )
	{
		int retCode = 0;

//parity
		Device device =	cmdObj.m_device;

		LogicalDrive ldObj = device.getLogicalDriveObject( ldid );

		int status = ldObj.getStatus();
		long ldState = ldObj.getState();
		// Parity checking counts as running only when status is 0 and state bit 0 is set.
		if ( status == 0 && (ldState&1L) == 1L )
		{
			try
			{
				ldObj.abortRegenerateParity( );
			}
			catch ( AgentException ex )
			{}
			catch ( EIException ex )
			{}

			stdOP.setValues( "", 1, 0,
				cmdObj.getProperty("command_set_abort_parity_checking"), null, null );
			cmdObj.println( stdOP.getOutput() );
		}
		else
		{
			stdOP.setValues( "", 1, 15,
				cmdObj.getProperty("command_set_check_parity_not_in_progress"), null, null );
			cmdObj.println( stdOP.getOutput() );
			retCode = 15;
		}

		return retCode;
	}

	private int setControllerTaskAbortOffExpand( RaidCmd cmdObj, int ldid )
	{
		int retCode = 0;

//expand
		Device device =	cmdObj.m_device;

		LogicalDrive ldObj = device.getLogicalDriveObject( ldid );

		int status = ldObj.getStatus();
		long ldState = ldObj.getState();
		// By precedence, state bit 1 alone is enough whatever the status. Otherwise status must be
		// 0 on support347FW firmware with the bits 2-3 field equal to 1.
		if ( status == 0 && device.support347FW == true && ((ldState>>2)&3L) == 1L ||
			(ldState&2L) == 2L )
		{
			try
			{
				ldObj.setLogicalDriveExpandAbort( );
			}
			catch ( AgentException ex )
			{}
			catch ( EIException ex )
			{}

			stdOP.setValues( "", 1, 0,
				cmdObj.getProperty("command_set_abort_offLine_expand"), null, null );
			cmdObj.println( stdOP.getOutput() );
		}
		else
		{
			stdOP.setValues( "", 1, 15,
				cmdObj.getProperty("command_set_expand_not_in_progress"), null, null );
			cmdObj.println( stdOP.getOutput() );
			retCode = 15;
		}

		return retCode;
	}

	private int setControllerTaskAbortClone( RaidCmd cmdObj, int logChNo, int scsiId )
	{
		int retCode = 0;

//clone
		Device device =	cmdObj.m_device;

		Disk dvObj = device.getDiskObject( logChNo, scsiId );

		int state = dvObj.getDriveStatus();
		// Clone and copy-and-replace are aborted by the same call and differ only in the status
		// they require, 17 here and 19 for copy.
		if ( state == 17 )
		{
			try
			{
				dvObj.setCopyAndReplaceAbort( logChNo, scsiId, dvObj.getScsiLun() );
			}
			catch ( AgentException ex )
			{}
			catch ( EIException ex )
			{}

			stdOP.setValues( "", 1, 0,
				cmdObj.getProperty("command_set_abort_clone"), null, null );
			cmdObj.println( stdOP.getOutput() );
		}
		else
		{
			stdOP.setValues( "", 1, 15,
				cmdObj.getProperty("command_set_clone_not_in_progress"), null, null );
			cmdObj.println( stdOP.getOutput() );
			retCode = 15;
		}

		return retCode;
	}

	private int setControllerTaskAbortCopy( RaidCmd cmdObj, int logChNo, int scsiId )
	{
		int retCode = 0;

//copy and replace
		Device device =	cmdObj.m_device;

		Disk dvObj = device.getDiskObject( logChNo, scsiId );

		int state = dvObj.getDriveStatus();
		if ( state == 19 )
		{
			try
			{
				dvObj.setCopyAndReplaceAbort( logChNo, scsiId, dvObj.getScsiLun() );
			}
			catch ( AgentException ex )
			{}
			catch ( EIException ex )
			{}

			stdOP.setValues( "", 1, 0,
				cmdObj.getProperty("command_set_abort_copy"), null, null );
			cmdObj.println( stdOP.getOutput() );
		}
		else
		{
			stdOP.setValues( "", 1, 15,
				cmdObj.getProperty("command_set_copy_replace_not_in_progress"), null, null );
			cmdObj.println( stdOP.getOutput() );
			retCode = 15;
		}

		return retCode;
	}

	private int setControllerTaskAbortReadWriteFormat( RaidCmd cmdObj, int logChNo, int scsiId )
	{
		int retCode = 0;

//read write test
		Device device =	cmdObj.m_device;

		Disk dvObj = device.getDiskObject( logChNo, scsiId );

		int state = dvObj.getDriveStatus();
		if ( state == 25 )
		{
			try
			{
				// Aborting the read/write test goes through lowLevelFormatDrive rather than a
				// method on the Disk.
				device.lowLevelFormatDrive( logChNo, scsiId, dvObj.getScsiLun(),
					9, 16 );
			}
			catch ( AgentException ex )
			{}
			catch ( EIException ex )
			{}

			stdOP.setValues( "", 1, 0,
				cmdObj.getProperty("command_set_abort_rw_test"), null, null );
			cmdObj.println( stdOP.getOutput() );
		}
		else
		{
			stdOP.setValues( "", 1, 15,
				cmdObj.getProperty("command_set_rw_format_not_in_progress"), null, null );
			cmdObj.println( stdOP.getOutput() );
			retCode = 15;
		}

		return retCode;
	}

	private int setControllerTaskAbortMediaScan( RaidCmd cmdObj, int logChNo, int scsiId )
	{
		int retCode = 0;

//media scan
		Device device =	cmdObj.m_device;

		Disk dvObj = device.getDiskObject( logChNo, scsiId );

		// Media scan is read from getDriveState, a bit field, not from getDriveStatus as the other
		// disk tasks are; bit 0 marks a running scan.
		int state = dvObj.getDriveState();
		if ( (state&1) == 1 ) // media scan
		{
			try
			{
				dvObj.setMediaScanAbort();
			}
			catch ( AgentException ex )
			{}
			catch ( EIException ex )
			{}

			stdOP.setValues( "", 1, 0,
				cmdObj.getProperty("command_set_abort_media_scan"), null, null );
			cmdObj.println( stdOP.getOutput() );
		}
		else
		{
			stdOP.setValues( "", 1, 15,
				cmdObj.getProperty("command_set_media_scan_not_in_progress"), null, null );
			cmdObj.println( stdOP.getOutput() );
			retCode = 15;
		}

		return retCode;
	}

	/**
	 * Return codes: 11 for an unparsable or unknown target, 5 for a task code outside both ranges,
	 * 20 for logical-drive tasks that cannot be aborted, and otherwise the result of the matching
	 * abort helper.
	 */
	private int setControllerTaskAbort( RaidCmd cmdObj, String[] arrayParms )
	{
		int retCode = 0;

		int funcCode = -1;

		// task id: two hex digits of task code, followed by the target in hex
		String param = arrayParms[1];

		try
		{
			// Fewer than two characters or non-hex digits throw here and are reported as "no such
			// task" (11).
			funcCode = Integer.parseInt( param.substring(0,2),16 );
		}
		catch ( Exception ex )
		{
			stdOP.setValues( "", 1, 11, cmdObj.getProperty("command_set_abort_no_such_task")+" '"+param+"'", null, null );
			cmdObj.println( stdOP.getOutput() );
			return 11;
		}

		// Logical-drive task codes lie in TASK_OFF_INIT..TASK_ADD_MIGRATE_PAUSE. Disk task codes
		// must lie in TASK_CLONE..TASK_READ_WRITE_FORMAT.
		if ( funcCode<RaidToolLib.TASK_OFF_INIT || funcCode>RaidToolLib.TASK_ADD_MIGRATE_PAUSE )
		{
			if ( funcCode<RaidToolLib.TASK_CLONE || funcCode>RaidToolLib.TASK_READ_WRITE_FORMAT ) // not a disk task
			{
				retCode = 5;
				stdOP.setValues( "", 1, 5, " '"+arrayParms[1]+"'", null, null );
				cmdObj.println( stdOP.getOutput() );
				return retCode;
			}
			else
			{
				int logChNo, scsiId;

				// Disk target is two hex digits of logical channel and two of SCSI id. For
				// example, characters 2-5 "0105" give channel 1 and id 5. Any characters after
				// position 6 are ignored.
				logChNo = Integer.parseInt( param.substring(2,4), 16 );
				scsiId = Integer.parseInt( param.substring(4,6), 16 );

				// The disk must exist before a helper is called, since the helpers dereference the
				// Disk without a null check.
				if ( cmdObj.m_device.getDiskObject( logChNo, scsiId ) == null )
				{
					stdOP.setValues( "", 1, 11, cmdObj.getProperty("command_set_abort_no_such_task")+" '"+param+"'", null, null );
					cmdObj.println( stdOP.getOutput() );
					return 11;
				}

				if ( funcCode == RaidToolLib.TASK_CLONE ) // clone
					return setControllerTaskAbortClone( cmdObj, logChNo, scsiId );
				else if ( funcCode == RaidToolLib.TASK_COPY ) // copy and replace
					return setControllerTaskAbortCopy( cmdObj, logChNo, scsiId );
				else if ( funcCode == RaidToolLib.TASK_READ_WRITE_FORMAT ) // read write test
					return setControllerTaskAbortReadWriteFormat( cmdObj, logChNo, scsiId );
				else if ( funcCode == RaidToolLib.TASK_MEDIA_SCAN ) // media scan
					return setControllerTaskAbortMediaScan( cmdObj, logChNo, scsiId );
			}
		}
		else
		{
			String strLDID;

			// Everything after the task code is the logical drive id in hex, so a suffix "1F"
			// gives ldid 31.
			strLDID = param.substring(2);

			int ldid = Integer.parseInt(strLDID, 16);

			LogicalDrive ldObj = cmdObj.m_device.getLogicalDriveObject(ldid);
			// Checked here because the abort helpers dereference the LogicalDrive without a null
			// check.
			if ( ldObj == null )
			{
				stdOP.setValues( "", 1, 11, cmdObj.getProperty("command_set_abort_no_such_task")+" '"+param+"'", null, null );
				cmdObj.println( stdOP.getOutput() );
				return 11;
			}

			// Initialization, online expansion, add drive, migrate and paused add/migrate are
			// refused with code 20 and nothing is sent to the controller.
			if ( funcCode == RaidToolLib.TASK_OFF_INIT || funcCode == RaidToolLib.TASK_ON_INIT ) // off line or on line init
			{
				stdOP.setValues( "", 1, 20, cmdObj.getProperty("command_set_abort_init_on_ld"), null, null );
				cmdObj.println( stdOP.getOutput() );
				return 20;
			}
			else if ( funcCode == RaidToolLib.TASK_REBUILD ) // rebuild
			{
				return setControllerTaskAbortRebuild( cmdObj, ldid );
			}
			else if ( funcCode == RaidToolLib.TASK_PARITY ) // parity
			{
				return setControllerTaskAbortParity( cmdObj, ldid );
			}
			else if ( funcCode == RaidToolLib.TASK_OFF_EXPAND ) // expand
			{
				return setControllerTaskAbortOffExpand( cmdObj, ldid );
			}
			else if ( funcCode == RaidToolLib.TASK_ON_EXPAND ) // on line expand
			{
				stdOP.setValues( "", 1, 20, cmdObj.getProperty("command_set_can_not_abort_on_ld"), null, null );
				cmdObj.println( stdOP.getOutput() );
				return 20;
			}
			else if ( funcCode == RaidToolLib.TASK_ADDDRIVE )  // add drive
			{
				stdOP.setValues( "", 1, 20, cmdObj.getProperty("command_set_abort_add_on_ld"), null, null );
				cmdObj.println( stdOP.getOutput() );
				return 20;
			}
			else if ( funcCode == RaidToolLib.TASK_MIGRATE )  // migrate
			{
				stdOP.setValues( "", 1, 20, cmdObj.getProperty("command_set_abort_add_on_ld"), null, null );
				cmdObj.println( stdOP.getOutput() );
				return 20;
			}
			else if ( funcCode == RaidToolLib.TASK_ADD_MIGRATE_PAUSE )  // add_migrate_pause
			{
				stdOP.setValues( "", 1, 20, cmdObj.getProperty("command_set_abort_migrate_on_ld"), null, null );
				cmdObj.println( stdOP.getOutput() );
				return 20;
			}
		}

		return retCode;
	}

}
