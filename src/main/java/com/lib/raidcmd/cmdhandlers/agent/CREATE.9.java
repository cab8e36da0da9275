package com.lib.raidcmd.cmdhandlers.agent;

import jalterix.Agent;
import jalterix.AgentException;
import jalterix.Device;
import jalterix.EIException;
import jalterix.data.Disk;
import jalterix.data.LogicalDrive;
import jalterix.dataService.BAS;
import jalterix.dataService.BAT;
import jalterix.dataService.BackupSchedule;
import jalterix.snapshot.DBFlushException;
import jalterix.snapshot.SnapshotCmd;
import jalterix.snapshot.SnapshotException;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;
import com.lib.raidcmd.cmdhandlers.RAIDlib.IftLicense;
import com.lib.raidcmd.cmdhandlers.RAIDlib.RaidToolLib;
import com.lib.raidcmd.cmdhandlers.misc.StdOutput;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.Vector;

/**
 * Handles the create subcommands for schedule tasks and snapshots; every path prints through
 * RaidToolLib or stdOP and returns the resulting status code.
 */
public class CREATE implements ICommand
{
    StdOutput stdOP;

    ///////////////////////////////////////////////////////////////////////
    // Manage Schedule Task
    ///////////////////////////////////////////////////////////////////////
    @SuppressWarnings("deprecation")
    private int CreateScheduleTask( RaidCmd raidcmd, String[] arrayParms )
    {
        if( arrayParms.length < 7 ) {
            return RaidToolLib.noRequiredParamter( raidcmd );
        }

        if( arrayParms.length > 11 ) {
            return RaidToolLib.invalidParamter( raidcmd, arrayParms[11] );
        }

        Device device = raidcmd.m_device; 
        int[] vPeriod = (int[])null;
        int[] vPriority = (int[])null; 
        long ctlrDateInMilliSec = 0;
        int zone = 0;
        try{
        	// Element 1 of getTime() is the controller's zone, and element 0, read later, is its
        	// clock in seconds. If the read fails, zone stays 0 and ctlrDateInMilliSec stays 0, so
        	// later "already past" checks compare against the epoch.
        	zone = (Integer) raidcmd.m_device.getTime().get(1);
        } catch (AgentException e) {
        } catch (EIException e) {
        }
        // All date arithmetic runs in the controller's zone rather than the host's, so today's
        // date and the weekday match the controller's own clock.
        String tz = "GMT"+SHOW.getTimeZoneString(zone);
        try {
            device.initAllDisks();
            device.initAllLogicalDrives();
            // The value lists 20 and 12 are read here for the period and priority index mapping
            // further down. If this block fails, they stay null, and a daily or weekly schedule
            // then fails with a NullPointerException at the mapping loop.
            vPeriod = device.getScheduleValueList( 20 );
            vPriority = device.getScheduleValueList( 12 );
            Calendar cal = Calendar.getInstance(TimeZone.getTimeZone( tz ));
            cal.setTimeInMillis((Long) raidcmd.m_device.getTime().get(0)*1000);
            ctlrDateInMilliSec = cal.getTimeInMillis();     
        } catch( Exception e ) {
        }
        int idx = 0;
        int period = 0;
        long startDate = 0;
        // Each branch sets idx to the last date or time argument, so the object type is at idx+1
        // and the scan keyword at idx+2.
        if( !arrayParms[1].equalsIgnoreCase( "once" ) )
        {
            if( arrayParms[1].equalsIgnoreCase( "daily" ) )
            {
            	// set PERIOD as 86400 seconds
            	period = 86400;
                if( arrayParms[2].length() != 6 ) {
                    return RaidToolLib.invalidParamter( raidcmd, raidcmd.getProperty( "command_create_invalid_date_format_hhmmss" ) );
                }
                try {
                    Integer.parseInt( arrayParms[2] );
                    if( !SET.CheckDateHHMMSS( arrayParms[2] ) ) {
                        return RaidToolLib.invalidParamter( raidcmd, raidcmd.getProperty( "command_create_invalid_date_format_hhmmss" ) );
                    }
                } catch( NumberFormatException nfe ) {
                    return RaidToolLib.invalidParamter( raidcmd, raidcmd.getProperty( "command_create_invalid_date_format_hhmmss" ) );
                }
                
                Calendar ctlrCal = Calendar.getInstance(TimeZone.getTimeZone( tz ));
                ctlrCal.setTimeInMillis(ctlrDateInMilliSec);		
                String mm = String.valueOf(ctlrCal.get(Calendar.MONTH) + 1);
                String dd = String.valueOf(ctlrCal.get(Calendar.DAY_OF_MONTH));
                String dateToday = String.valueOf( ctlrCal.get( Calendar.YEAR ) )
                + ( mm.length() < 2 ? "0" + mm : mm )
                + ( dd.length() < 2 ? "0" + dd : dd );
                
                startDate = SET.setControllerDateYYYYMMDDHHMMSS( raidcmd, dateToday, arrayParms[2] );
                // The start comes from today's date plus the given time, so a time already past on
                // the controller moves to the same time tomorrow.
                if(startDate <= ctlrDateInMilliSec/1000){
                	startDate += 86400L;
                }
                
                // Turns the period in seconds into its position in the controller's period list,
                // counted from index 5 as 1; for example, if vPeriod[6] is 86400, a daily period
                // becomes 2. A value not found in the list stays in seconds.
                for(int i = 5; i < vPeriod.length; i++){
                	if(period == vPeriod[i]){
                		period = i - 4;
                	}
                }
                idx = 3;
            }
            else if( arrayParms[1].equalsIgnoreCase( "weekly" ) )
            {
            	// set PERIOD as 86400*7 seconds
            	period = 604800;
                if( arrayParms[3].length() != 6 ) {
                    stdOP.setValues( "", 1, 3, "weekly", null, null );
                    raidcmd.println( stdOP.getOutput() );
                    return 3;
                }
                try {
                    Integer.parseInt( arrayParms[3] );
                    if( !SET.CheckDateHHMMSS( arrayParms[3] ) ) {
                        return RaidToolLib.invalidParamter( raidcmd, " '"+arrayParms[3]+"'" );
                    }
                } catch( NumberFormatException nfe ) {
                    return RaidToolLib.invalidParamter( raidcmd, raidcmd.getProperty( "command_create_invalid_date_format_hhmmss" ) );
                }
                
                int weekday = 0;
                try {
                    weekday = Integer.parseInt( arrayParms[2] );
                    if( weekday < 1 || weekday > 7 ) {
                        return RaidToolLib.invalidParamter( raidcmd, "week-day" );
                    }
                } catch( NumberFormatException nfe ) {
                    return RaidToolLib.invalidParamter( raidcmd, "week-day" );
                }
                
                Calendar ctlrCal = Calendar.getInstance(TimeZone.getTimeZone( tz ));
                ctlrCal.setTimeInMillis(ctlrDateInMilliSec);	
                String mm = String.valueOf(ctlrCal.get(Calendar.MONTH) + 1);
                String dd = String.valueOf(ctlrCal.get(Calendar.DAY_OF_MONTH));
                String dateToday = String.valueOf( ctlrCal.get( Calendar.YEAR ) )
                + ( mm.length() < 2 ? "0" + mm : mm )
                + ( dd.length() < 2 ? "0" + dd : dd );
                startDate = SET.setControllerDateYYYYMMDDHHMMSS( raidcmd, dateToday, arrayParms[3] );
                
                // convert to the Calendar.DAY_OF_WEEK index (Sun = 1, Mon = 2,.... Sat = 7)
                weekday = (weekday % 7) + 1;
                new Date(startDate*1000);
                if(weekday == ctlrCal.get(Calendar.DAY_OF_WEEK)){
                	if(startDate <= ctlrDateInMilliSec/1000){
                		// If today is the requested weekday and the time has passed, the task
                		// moves on seven days.
                		startDate = startDate + 86400*7; // same weekday and time already passed, move to next week
                	}
                }
                else{
                    if(weekday > ctlrCal.get(Calendar.DAY_OF_WEEK) ){                	
                    	// For a later weekday this adds the day difference, so Monday (2) to
                    	// Thursday (5) adds 3 * 86400 seconds.
                    	startDate = startDate + 86400*(weekday-ctlrCal.get(Calendar.DAY_OF_WEEK));
                    }
                    else if(weekday < ctlrCal.get(Calendar.DAY_OF_WEEK) ){                	
                    	// Sunday is 1, the lowest index, so the distance to it is 8 minus today;
                    	// from Friday (6) that is 2 days.
                    	if(weekday==1) {
                    		startDate = startDate + 86400*(8-ctlrCal.get(Calendar.DAY_OF_WEEK));
                    	} else {
                    		// For an earlier weekday this wraps into next week; from Thursday (5)
                    		// to Tuesday (3) it adds (3 - 5 + 7) = 5 days.
                    		startDate = startDate + 86400*(weekday-ctlrCal.get(Calendar.DAY_OF_WEEK)+7);
                    	}
                    } 
                }

                for(int i = 5; i < vPeriod.length; i++){
                	if(period == vPeriod[i]){
                		period = i - 4;
                	}
                }
                idx = 4;
            }
            else if( arrayParms[1].equalsIgnoreCase( "monthly" ) )
            {
            	idx = 4;
                stdOP.setValues( "", 1, 14, "monthly", null, null );
                raidcmd.println( stdOP.getOutput() );
                return 14;
            }
            else {
                return RaidToolLib.invalidParamter( raidcmd, " '"+arrayParms[1]+"'" );
            }
        }
        else 
        {
            // A once task needs a full date YYYYMMDD in arrayParms[2] and a time HHMMSS in
            // arrayParms[3]. Period 0 marks the task as non-repeating.
            if( arrayParms[2].length() != 8 ) {
                return RaidToolLib.invalidParamter( raidcmd, raidcmd.getProperty( "command_create_invalid_date_format" ) );
            }
            try {
                Integer.parseInt( arrayParms[2] );
                if( !SET.CheckDateYYYYMMDD( arrayParms[2] ) ) {
                    return RaidToolLib.invalidParamter( raidcmd, raidcmd.getProperty( "command_create_invalid_date_format" ) );
                }
            } catch( NumberFormatException nfe ) {
                return RaidToolLib.invalidParamter( raidcmd, raidcmd.getProperty( "command_create_invalid_date_format" ) );
            }
            if(  arrayParms[3].length() != 6 ) {
                // A quoted fourth argument means the time was left out and the description began
                // early, so this reports a missing parameter rather than a bad time.
                if( arrayParms[3].startsWith( "\"" ) ) {
                    stdOP.setValues( "", 1, 3, "once", null, null );
                    raidcmd.println( stdOP.getOutput() );
                    return 3;
                } else {
                    return RaidToolLib.invalidParamter( raidcmd, raidcmd.getProperty( "command_create_invalid_date_format_hhmmss" ) );
                }
            }
            try {
                Integer.parseInt( arrayParms[3] );
                if( !SET.CheckDateHHMMSS( arrayParms[3] ) ) {
                    return RaidToolLib.invalidParamter( raidcmd, " '"+arrayParms[3]+"'" );
                }
            } catch( NumberFormatException nfe ) {
                return RaidToolLib.invalidParamter( raidcmd, raidcmd.getProperty( "command_create_invalid_date_format_hhmmss" ) );
            }
            period = 0;
            idx = 4;
            
            startDate = SET.setControllerDateYYYYMMDDHHMMSS( raidcmd, arrayParms[2], arrayParms[3] );
        }

        // There must be at least one argument after the date fields, or usage help is printed.
        if( arrayParms.length <= idx+1 ) {
            stdOP.setValues( "", 1, 3, raidcmd.getProperty( "general_output_use_help" ), null, null );
            raidcmd.println( stdOP.getOutput() );
            return 3;
        }

        // Only once tasks are rejected for a past start; repeating tasks were already moved
        // forward above.
        if(startDate<=ctlrDateInMilliSec/1000 && arrayParms[1].equalsIgnoreCase( "once" )){
            return RaidToolLib.invalidParamter( raidcmd, raidcmd.getProperty("command_create_schedule_invalid_time") + ": '" + arrayParms[2] + " " + arrayParms[3] + "'" );
        }
        
        int taskType = -1;
        int objType = -1;

        idx++; // objType string
        // These are substring matches, so any argument containing "disk" or "ld" followed by one
        // containing "scan" is accepted. Media scan is the only supported task type.
        if( arrayParms[idx].indexOf( "disk" ) >= 0  && arrayParms[idx+1].indexOf( "scan" ) >= 0  ) {
            taskType = 0;
            objType = 0;
        }
        else if( arrayParms[idx].indexOf( "ld" ) >= 0  && arrayParms[idx+1].indexOf( "scan" ) >= 0  ) {
            taskType = 0;
            objType = 17;
        }                
        
        if( taskType == -1 || objType == -1 ) {
        	String tmp = "";
        	for(int i = 0; i < arrayParms.length; i++){
        		if(arrayParms[i].startsWith("\"")){        				
        			for(int j = i; j < arrayParms.length; j++){
        				if(j==i)
        					tmp += arrayParms[j];
        				else
        					tmp += " "+arrayParms[j];
        			}
        			break;
        		}
        	}
        	return RaidToolLib.invalidParamter( raidcmd, raidcmd.getProperty("command_create_schedule_not_support_for_schedule") );
        }
     
        int[] list = (int[])null;
        int opType = -1;
        int priority = 30;
        boolean init = false;
        
        ArrayList disks = device.dataManager.getEIObjects( 11 );
        ArrayList aLDs = device.dataManager.getEIObjects( 12 );

        String param = null;
        // Options can come in any order. Any argument that is not a known keyword is read as a
        // comma-separated id list, and a later list replaces an earlier one.
        for( int i=idx+2; i<arrayParms.length; i++ ) {
            param = null;
            if( arrayParms[i].startsWith( "mode=" ) ) {
                param = arrayParms[i].substring( 5 );
                if( param.startsWith( "continues" ) ) {
                    opType = 17;
                } else if( param.startsWith( "one-pass" ) ) {
                    opType = 18;
                } else if( param.startsWith( "abort" ) ) {
                    opType = 145;
                } else {
                    return RaidToolLib.invalidParamter( raidcmd, " '"+param+"'" );
                }
                continue;
            }
            if( arrayParms[i].startsWith( "priority=" ) ) {
                param = arrayParms[i].substring( 9 );
                if( param.startsWith( "default" ) ) {
                    priority = 30;
                } else if( param.startsWith( "low" ) ) {
                    priority = 0;
                } else if( param.startsWith( "normal" ) ) {
                    priority = 30;
                } else if( param.startsWith( "improved" ) ) {
                    priority = 60;
                } else if( param.startsWith( "high" ) ) {
                    priority = 90;
                } else {
                    return RaidToolLib.invalidParamter( raidcmd, " '"+param+"'" );
                }
                continue;
            }
            if( arrayParms[i].startsWith( "scan" ) ) {
                // the scan keyword carries no value
                continue;
            }
            if( arrayParms[i].startsWith( "init=" ) ) {
                param = arrayParms[i].substring( 5 );
                if( param.equalsIgnoreCase( "enable" ) ) {
                    init = true;
                } else if( param.equalsIgnoreCase( "disable" ) ) {
                    init = false;
                }else {
                    return RaidToolLib.invalidParamter( raidcmd, " '"+param+"'" );
                }
                continue;
            }

            // it is a digit value for disk-id or ld-id
            String[] ids = arrayParms[i].split(",");
            list = new int[ids.length];
            for( int j=0; j<ids.length; j++ ) {
                try {
                    if(ids[j].endsWith("\"")) {
                    	// A trailing double quote, left over from quoted splitting, is stripped
                    	// before parsing.
                    	list[j] = Integer.parseInt(ids[j].substring(0, ids[j].indexOf("\"")) );
                    }
                    else {
                    	list[j] = Integer.parseInt( ids[j] );
                    }
                } catch( NumberFormatException nfe ) {
                    return RaidToolLib.invalidParamter( raidcmd, " '"+ids[j]+"'" );
                }
                if( objType == 0) {
                    // Disk ids are indexes into the disk list, and only a disk whose status is 9
                    // may be scheduled.
                    if( list[j] >= disks.size() ) {
                        stdOP.setValues( "", 1, 11, raidcmd.getProperty( "command_create_disk_not_found_specified" ) + " '" + list[j] + "'", null, null );
                        raidcmd.println( stdOP.getOutput() );
                        return 11;
                    }
                    if( ((Disk)disks.get( list[j] )).getDriveStatus() != 9 ) {
                        return RaidToolLib.invalidParamter( raidcmd, raidcmd.getProperty( "command_create_select_one_global_spare" ) );
                    }
                } else if ( objType == 17 && list[j] >= aLDs.size() ) {
                    stdOP.setValues( "", 1, 11, raidcmd.getProperty( "command_remove_ld_specified_not_find" ) + " '" + list[j] + "'", null, null );
                    raidcmd.println( stdOP.getOutput() );
                    return 11;
                }
            }
        }

        if( taskType == 0 ) {
            if( list != null ) {
                try {
                	// map the priority to its index in the controller's value list
                    for(int i = 3; i < vPriority.length; i++){
                    	if(priority == vPriority[i]){
                    		priority = i - 3;
                    		break;
                    	}	
                    }

                    for( int i=0; i<list.length; i++ ) {
                        // add a new MediaScanTask and send it to controller
                        Vector v = device.getScheduledTaskList();
                        int[] arg = (int[])null;

                        if( objType == 0 ) {
                            arg = new int[ 3 ];
                            Disk disk = (Disk)disks.get( list[i] );
                            arg[ 0 ] = disk.getPhysicalChannelNumber();
                            arg[ 1 ] = disk.getScsiID();
                            arg[ 2 ] = disk.getScsiLun();
                        } else if( objType == 17  ) {
                            arg = new int[ 1 ];
                            LogicalDrive ld = (LogicalDrive)aLDs.get( list[i] );
                            arg[ 0 ] = ld.getLogicalDriveID();
                        }
                        // startDate is in seconds, and the controller call takes milliseconds.
                        device.setMediaScanSchedule( (Integer)v.get( 0 ),
                                0, init, startDate*1000, period, true, priority, objType, arg );
                    }
                } catch( AgentException ae ) {
                    stdOP.setValues( "", 1, 1, "", null, null );
                    raidcmd.println( stdOP.getOutput() );
                    return 1;
                } catch( EIException ee ) {
                    stdOP.setValues( "", 1, 21, "", null, null );
                    raidcmd.println( stdOP.getOutput() );
                    return 21;
                }
            } else {
                if( objType == 0 ) {
                    // This error message uses fixed positions 4 to 6 of the arguments.
                    return RaidToolLib.invalidParamter( raidcmd,
                    		(raidcmd.getProperty("command_create_schedule_syntax_error")+" "+arrayParms[4]+" "+arrayParms[5]+" "+arrayParms[6]) );  
                } else if ( objType == 17 ) {
                	stdOP.setValues( "", 1, 3, "Logical Drive index", null, null );
                    raidcmd.println( stdOP.getOutput() );
                    return 3;
                } 
            }
        }
        return RaidToolLib.Successful( raidcmd );
    }
    ///////////////////////////////////////////////////////////////////////
    // Create Snapshot
    ///////////////////////////////////////////////////////////////////////
    private int createSnapshot( RaidCmd raidcmd, String[] arrayParms )
    {
        // Exceptions are swallowed quietly unless debug is set.
        boolean debug = false;
        Device device = raidcmd.m_device; 

        if( arrayParms.length < 3 ) {
            return RaidToolLib.noRequiredParamter( raidcmd );
        }
        if( arrayParms.length > 3 ) {
            return RaidToolLib.invalidParamter( raidcmd, arrayParms[3] );
        }

        try {
            device.initAllSASAndBASAndBAT();
        } catch( Exception e ){
        }
        BAT vv = null;
        // only the "part <id>" form is supported
        device.dataManager.getEIObjects( 35 );
        if( arrayParms[1].equalsIgnoreCase( "part" ) ) {                    
           	long vvid = 0;
           	try {
               	// The partition id is given in hexadecimal.
               	vvid = Long.valueOf( arrayParms[ 2 ], 16 ).longValue();
        	} catch( Exception e ) {
               	return RaidToolLib.invalidParamter( raidcmd, arrayParms[ 2 ]);
           	}           		
          	vv = device.getVirtualVolObject( vvid );
           	if( vv == null ) {
    			return RaidToolLib.notExist( raidcmd, "No such partition '" + arrayParms[2] + "'" );
           	}
        } else {
        	return RaidToolLib.invalidParamter( raidcmd, arrayParms[1] );
        }
        // check the snapshot license
    	int rv = 0;
    	rv = IftLicense.canDoSnapshot(vv);
    	// License results 32, 33 and 34 mean invalid, expired and exceeded; any other result lets
    	// the operation go on.
    	if(rv==32){    			
    		return RaidToolLib.LicenseInvalid( raidcmd );
    	} else if(rv==33){
    		return RaidToolLib.LicenseExpired( raidcmd );
    	} else if(rv==34){    			
    		return RaidToolLib.LicenseExceeded( raidcmd );
    	}
    	int codeVV = vv.getCodeOfCanDoOp( 6 );
	   	if( codeVV == 6 ) {
	   		return RaidToolLib.Fail( raidcmd, "Rollback operation is in-progress" );
	   	} else if ( codeVV == 21) {
	   		return RaidToolLib.Fail( raidcmd, "Logical volume failure" );
	   	}
		try
		{
			BAS bas = null;
			byte[] retVol = null;
			SnapshotCmd snap_cmd = null;
			BAT virtualSnapshot = null;
			long setActBATID = 0;			
			int purgeId = 0;
			
			ArrayList belongBASs = vv.getBelongBASForVirtualSnapshot();
			if(belongBASs.size() != 0){
				bas = (BAS)vv.getBelongBASForVirtualSnapshot().get(0);				
			}
			// create a BAS for the partition when none exists yet
			long VVUid = vv.getBATUid();
			if(bas == null){
				try{
					// The 64-bit BAT uid is split into its low and high 32 bits. Creation is
					// asynchronous, so the loop polls every 250 ms until the create/delete state
					// leaves 0, with no time limit.
					bas = vv.device.createAndGetBAS(vv.getSASUid(), (int)(VVUid&0xFFFFFFFF), (int)(VVUid>>32), 9, vv.device.getMaxBATPerBAS());
					while(true){									
						if( bas.getCreateDeletState() == 0){						
							Thread.sleep(250);
							bas.device.refreshEIObjectData( bas );
						} else {
							break;
						}
					}
				}catch(Exception ee){					
		           	if( ee instanceof EIException ) {
		        		if( ((EIException)ee).status == 1 ) {
		        			return RaidToolLib.Fail( raidcmd, "The Desired Operation Is Already in Progress." );			
		        		}
		        	}
					return RaidToolLib.EIException( raidcmd );
				}
			}
			int codeBAS = bas.getCodeOfCanDoOp( 2 );
			if( codeBAS == 5) {
				return RaidToolLib.Fail( raidcmd, "Logical volume failure" );
			} else if( codeBAS == 9) {
				return RaidToolLib.Fail( raidcmd, "Can not create SI, LV is off-line" );				
			}
			try {
				// A new snapshot image is created only when at most one non-active BAT exists;
				// then the loop polls until creation completes.
				if( bas.getNonActBAT().size() <= 1){
					virtualSnapshot = vv.device.createAndGetBAT(bas.getBASUid(), 0);
					while(true){							
						if(virtualSnapshot.isCreateComplete()){
							break;
						}else{
							try {
								Thread.sleep(250);
							} 
							catch (InterruptedException e) {			
							}
							virtualSnapshot.device.refreshEIObjectData( virtualSnapshot );
						}
					}		
				}
				try{
					// When scheduling is supported and no schedule exists, a prune-only schedule
					// is installed so that its uid can be passed as purgeId when the BAS is
					// activated. Failures here are ignored and purgeId stays 0.
					if(!bas.isBATOpInProgress() && RaidToolLib.isSnapshotSchedulingSupported()){
						ArrayList<BackupSchedule> backs = vv.device.getBackupSchedule((BAS)bas);
	             		if(backs.size() == 0){
	             			BackupSchedule backup = BackupSchedule.createEmpty();
	    	            	backup.setPruneOnly(4233600, 0);
	    	            	bas.backups.clear();
	    	            	bas.backups.add(backup);
	                    	vv.device.setBackupSchedule((BAS)bas );
	             		}
	             		BackupSchedule sche = (BackupSchedule)vv.device.getBackupSchedule((BAS)bas ).get(0);
	             		purgeId = sche.uid;
					}
				}catch( Exception e ) {				
				}

				Agent agent = vv.device.getAgent();
	             // The agent of the command's device is preferred over the partition's own agent.
	             if(device != null){
	                agent = device.getAgent();
	             }
				if(agent.inband){
					snap_cmd = new SnapshotCmd(agent);
					// With an in-band agent, the host LUN is locked before activation and unlocked
					// in the finally block using the returned handle.
					retVol = snap_cmd.lockHostLunByBAS( bas, 0x01);	
				}
			}catch (Exception ex) {

	        	// Any failure other than an IOException marks the snapshot as failed, and the
	        	// finally block reports it. The returns below for specific statuses still pass
	        	// through the finally block, and its return takes precedence over them.
	        	if( !( ex instanceof IOException ) ) {
	        		setActBATID = -1;
	        	}
	        	if( ex instanceof EIException ) {
	        		if( ((EIException)ex).status == 1 ) {
	        			return RaidToolLib.Fail( raidcmd, "The Desired Operation Is Already in Progress." );			
	        		}
	        	}
				if (ex instanceof SnapshotException) {
					if(((SnapshotException) ex).status == 65534)
						return RaidToolLib.Fail( raidcmd, "Filter driver is possibly not installed or running, may cause data inconsistence.");
					else if(((SnapshotException) ex).status == 65533)
						return RaidToolLib.Fail( raidcmd, "Flush file system failed");
					else if(((SnapshotException) ex).status == 65532)
						return RaidToolLib.Fail( raidcmd, "File system has been locked");
					else if(((SnapshotException) ex).status == 65531)
						return RaidToolLib.Fail( raidcmd, "Flush file system timeout");
				}
				if (ex instanceof DBFlushException) {
					return RaidToolLib.Fail( raidcmd, ((DBFlushException) ex).getErrorStr());
				}	        	
			}finally{
				// Activation runs even after an error in the try block, and before the host LUN is
				// unlocked.
				vv.device.setBASActive(bas.getSASUid(),bas.getBASUid(), 0, purgeId);
                if(vv.device.getAgent().inband && retVol!=null)
                    snap_cmd.unLockHostLunByBAS( bas,(byte[])retVol);
				if(setActBATID == -1){
					return RaidToolLib.Fail( raidcmd);
				}					
			}
		} catch( Exception ee ) {
			if( debug ) {
				ee.printStackTrace( System.out );
			}
			return RaidToolLib.Fail( raidcmd );
		}
		return RaidToolLib.Successful( raidcmd );
    }
}
