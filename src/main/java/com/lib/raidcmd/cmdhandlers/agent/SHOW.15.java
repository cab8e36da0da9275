package com.lib.raidcmd.cmdhandlers.agent;
import jalterix.Device;
import jalterix.dataService.BAS;
import jalterix.dataService.SAS;
import jalterix.dataService.SASMediaExtent;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;
import com.lib.raidcmd.cmdhandlers.misc.StdOutput;
import java.util.ArrayList;
import java.util.StringTokenizer;

public class SHOW implements ICommand {

	/**
	 * Shared by every call and every handler; each failure path sets new values before printing,
	 * and each success path returns its code.
	 */
	static StdOutput		stdOP;

	/**
	 * @return the error code
	 * */
	private int GetControllerSectionAllocSystem(RaidCmd raidcmd, String [] arrayParms) {

		Device m_device = raidcmd.m_device;
		long tmpUid = 0;
		int i;
		ArrayList tmpSASs;
		ArrayList SASs = null;			 //objects to shown


		// Code 5 is the syntax error result, returned directly rather than read back from stdOP.
		if( arrayParms.length > 2 )
		{	
			stdOP.setValues("", 1, 5, "", null, null);
			raidcmd.println( stdOP.getOutput() );
			return 5;
		}

		try { 
			// Load failures are ignored; the lists below are then whatever the data manager
			// already holds, possibly empty.
			m_device.initAllSASAndBASAndBAT();
		} catch (Exception e) {}
		tmpSASs = m_device.dataManager.getEIObjects(20);		

		boolean NotFound = true;
		//show the given ids
		if( arrayParms.length == 2)
		{
			SASs = new ArrayList();
			StringTokenizer st = new StringTokenizer( arrayParms[1], "," );	
			// Ids are checked in order, so output stops at the first unknown id and nothing is
			// shown for earlier matches.
			for( int index = 0 ; st.hasMoreTokens() ; ++index )
			{
				try{
					// Ids are hex, e.g. "1a,ff" selects uids 26 and 255; a duplicated id adds the
					// same entry twice.
					tmpUid = new Long( Long.parseLong( st.nextToken(), 16 ) );
				}catch( NumberFormatException nfe )
				{
					stdOP.setValues("", 1, 5, " '" + arrayParms[1] + "'", null, null);
					raidcmd.println( stdOP.getOutput() );
					return 5;
				}

				NotFound = true;
				for( int i1 = 0 ; i1 < tmpSASs.size() ; ++i1 )
				{
					if(  ((SAS)(tmpSASs.get(i1))).getSASUid() == tmpUid )
					{
						SASs.add( tmpSASs.get(i1) );
						NotFound = false;
					}
				}
				if(NotFound)
				{
					stdOP.setValues("", 1, 11, raidcmd.getProperty("command_show_SC_sc_not_found") + " '"+Long.toHexString(tmpUid)+"'", null, null);
					raidcmd.println( stdOP.getOutput() );
					return stdOP.getRetCode();
				}
			}	

			for( i = 0 ; i < SASs.size() ; ++i)
			{
				// The last entry is printed with println and a trailer counting all entries shown,
				// e.g. "3 …shown"; earlier ones use print with no trailer.
				if( i == SASs.size()  - 1 )
				{
					raidcmd.println( getSASDetialOutput( (SAS)SASs.get(i) ).getOutput( 0, SASs.size()+" "+raidcmd.getProperty("command_show_SC_sc_shown") ) );				
				}
				else
				{
					raidcmd.print( getSASDetialOutput( (SAS)SASs.get(i) ).getOutput() );				
				}
			}
		}
		//show all 
		else
		{
			raidcmd.println( getSASOutput(raidcmd , tmpSASs).getOutput(0, tmpSASs.size()+" "+raidcmd.getProperty("command_show_SC_sc_shown") ) );
		}

		return stdOP.getRetCode();
	}

	/**
	 * @return the error code
	 * */
	private int GetControllerBlockAllocSetThreshold(RaidCmd raidcmd, String [] arrayParms) {

		if( arrayParms.length > 3 )
		{	
			stdOP.setValues("", 1, 5, "", null, null);
			raidcmd.println( stdOP.getOutput() );
			return 5;
		}

		Device m_device = raidcmd.m_device;
		try { 
			m_device.initAllSASAndBASAndBAT();
		} catch (Exception e) {}
		ArrayList tmpBASs = m_device.dataManager.getEIObjects(22);
		long tmpUid = 0;

		boolean NotFound = true;
		ArrayList BASs = new ArrayList();			 //objects to shown

		ArrayList thresItem, values[], thresValue, thresValueTmp;			//in "threshold" view mode, "show" 's threshold and policy code
		int i,j,k;

		//show the given ids
		if( arrayParms.length == 3 )
		{
			StringTokenizer st = new StringTokenizer( arrayParms[2], "," );	
			for( int index = 0 ; st.hasMoreTokens() ; ++index )
			{
				try{
					tmpUid = new Long( Long.parseLong( st.nextToken(), 16 ) );
				}catch( NumberFormatException nfe )
				{
					stdOP.setValues("", 1, 5, " '" + arrayParms[2] + "'", null, null );
					raidcmd.println( stdOP.getOutput() );
					return 5;
				}
				NotFound = true;
				for( int i1 = 0 ; i1 < tmpBASs.size() ; ++i1 )
				{
					if(  ((BAS)(tmpBASs.get(i1))).getBASUid() == tmpUid )
					{
						BASs.add(tmpBASs.get(i1));
						NotFound = false;
					}
				}
				if(NotFound)
				{
					stdOP.setValues("", 1, 11, raidcmd.getProperty("command_show_SS_ss_not_found")+" '"+Long.toHexString(tmpUid)+"'", null, null);
					raidcmd.println( stdOP.getOutput() );
					return stdOP.getRetCode();
				}
			}
		}
		else
		{
			BASs.addAll(tmpBASs);
		}

		thresItem = new ArrayList();
		thresValueTmp = new ArrayList();
		thresValue = new ArrayList();

		thresItem.add(new String("SS-ID"));
		thresItem.add(new String("Name"));
		thresItem.add(new String("SC-ID"));
		thresItem.add(new String("Threshold"));
		thresItem.add(new String("Policy-code"));

		BAS bas;
		for( i = 0; i < BASs.size(); ++i)
		{
			bas = (BAS)BASs.get(i);

			// One row per threshold level, so an entry with 3 levels gives 3 rows and an entry
			// with none gives no row.
			for( j = 0; j < bas.getThresholdCount();++j)
			{
				thresValue = new ArrayList();
				thresValue.add(new String(bas.getBASIdString()));
				thresValue.add(new String(bas.getName()));
				thresValue.add(new String(bas.getSASIdString()));
				thresValue.add(new String(bas.getThreshold().getUsedSpacePercentage(j)+"%"));
				thresValue.add(new String(bas.getThreshold().getPolicyCode(j)+""));
				thresValueTmp.add(thresValue);
			}
		}

		values = new ArrayList[thresValueTmp.size()];
		for( k = 0 ; k < thresValueTmp.size() ; ++k)
		{
			values[k] = (ArrayList)thresValueTmp.get(k);
		}

		stdOP.setValues("", 2 , -1, "", thresItem, values );
		// The count in the trailer is rows, not entries: 2 entries with 3 levels each report 6.
		raidcmd.println( stdOP.getOutput(0, values.length + " " + raidcmd.getProperty("command_show_space_threshold_shown")));
		return stdOP.getRetCode();
	}

	/**
	 * @return the error code
	 * */
	private int GetControllerSectionAllocSystemThreshold(RaidCmd raidcmd, String [] arrayParms) {
		if( arrayParms.length > 3 )
		{	
			stdOP.setValues("", 1, 5, "", null, null);
			raidcmd.println( stdOP.getOutput() );
			return 5;
		}

		Device m_device = raidcmd.m_device;
		try { 
			m_device.initAllSASAndBASAndBAT();
		} catch (Exception e) {}
		ArrayList tmpSASs = m_device.dataManager.getEIObjects(20);
		long tmpUid = 0;

		boolean NotFound = true;
		ArrayList SASs = new ArrayList();			 //objects to shown

		ArrayList thresItem, values[], thresValue, thresValueTmp;			//in "threshold" view mode, "show" 's threshold and policy code
		int i,j,k;

		//show the given ids
		if( arrayParms.length == 3 )
		{
			StringTokenizer st = new StringTokenizer( arrayParms[2], "," );	
			for( int index = 0 ; st.hasMoreTokens() ; ++index )
			{
				try{
					tmpUid = new Long( Long.parseLong( st.nextToken(), 16 ) );
				}catch( NumberFormatException nfe )
				{
					stdOP.setValues("", 1, 5, " '" + arrayParms[2] + "'", null, null );
					raidcmd.println( stdOP.getOutput() );
					return 5;
				}
				NotFound = true;
				for( int i1 = 0 ; i1 < tmpSASs.size() ; ++i1 )
				{
					if(  ((SAS)(tmpSASs.get(i1))).getSASUid() == tmpUid )
					{
						SASs.add( tmpSASs.get(i1) );
						NotFound = false;
					}
				}
				if(NotFound)
				{
					stdOP.setValues("", 1, 11, raidcmd.getProperty("command_show_SC_sc_not_found") + " '"+Long.toHexString(tmpUid)+"'", null, null);
					raidcmd.println( stdOP.getOutput() );
					return stdOP.getRetCode();
				}
			}
		}
		else
		{
			SASs.addAll(tmpSASs);
		}

		thresItem = new ArrayList();
		thresValueTmp = new ArrayList();
		thresValue = new ArrayList();

		thresItem.add(new String("SC-ID"));
		thresItem.add(new String("Threshold"));
		thresItem.add(new String("Policy-code"));

		SAS sas;
		for( i = 0; i < SASs.size(); ++i)
		{
			sas = (SAS)SASs.get(i);

			for( j = 0; j < sas.getThresholdCount();++j)
			{
				thresValue = new ArrayList();
				thresValue.add(new String(sas.getSASIdString()));
				thresValue.add(new String(sas.getThreshold().getUsedSpacePercentage(j)+"%"));
				thresValue.add(new String(sas.getThreshold().getPolicyCode(j)+""));
				thresValueTmp.add(thresValue);
			}
		}

		// Rows are copied into an array because the table output takes an array of rows, one
		// ArrayList each, in column order.
		values = new ArrayList[thresValueTmp.size()];
		for( k = 0 ; k < thresValueTmp.size() ; ++k)
		{
			values[k] = (ArrayList)thresValueTmp.get(k);
		}

		stdOP.setValues("", 2 , -1, "", thresItem, values );
		raidcmd.println( stdOP.getOutput(0, values.length + " " + raidcmd.getProperty("command_show_space_threshold_shown")));
		return stdOP.getRetCode();
	}

	/**
	 * The first token after the subcommand decides the mode: a "scid=" token selects by section
	 * id, any other token is read as a comma-separated list of hex extent ids.
	 */
	private int GetControllerSectionAllocSystemExtent(RaidCmd raidcmd, String [] arrayParms) {
		Device m_device = raidcmd.m_device;
		if( arrayParms.length  > 4 )
		{	
			stdOP.setValues("", 1, 5, "", null, null);
			raidcmd.println( stdOP.getOutput() );
			return 5;
		}

		try { 
			m_device.initAllSASAndBASAndBAT();
		} catch (Exception e) {}

		ArrayList tmpSASs = m_device.dataManager.getEIObjects(20);		
		ArrayList tmpMEs = m_device.dataManager.getEIObjects(21);		

		long scID = -1;
		long extentID = -1;

		//parse parms. to determine what should be the return result		
		for( int i = 2 ; i < arrayParms.length  ; ++i )
		{
			if( arrayParms[i].startsWith( "scid=") )
			{
				// A scid value that is not valid hex throws NumberFormatException here, which this
				// method does not catch.
				scID = Long.valueOf( arrayParms[i].substring( 5 , arrayParms[i].length() ) , 16 ).longValue();
			}
			else 
			{
				// extentID holds only the argument index here, as a "given" flag; the ids
				// themselves are parsed later from arrayParms[2] and overwrite it.
				extentID = i;
			}
		}	

		if( scID == -1 && extentID == -1 )
		{
			// With no arguments after the subcommand, every media extent is listed.
			raidcmd.println( getSASMEOutput(raidcmd, tmpMEs).getOutput( 0, tmpMEs.size()+" "+raidcmd.getProperty("command_show_ME_me_shown") ) );				
			return stdOP.getRetCode();
		}

		ArrayList MEs = new ArrayList();
		//find objects
		int i;
		// Stays true once any id matches; a later id that matches nothing is only reported if no
		// earlier id matched.
		boolean extentIDNotFound = true;
		//show the given extent ids
		if( extentID != -1 )
		{
			// Always tokenizes arrayParms[2], even when the plain id list was found at index 3, so
			// "scid=… ids" parses the scid token as an id and fails with code 5.
			StringTokenizer st = new StringTokenizer( arrayParms[2] , "," );	
			while( st.hasMoreTokens() )
			{
				try{
					extentID = new Long( Long.parseLong( st.nextToken(), 16 ) );
				}catch( NumberFormatException nfe )
				{
					stdOP.setValues("", 1, 5, " '" + arrayParms[2] + "'", null, null);
					raidcmd.println( stdOP.getOutput() );
					return 5;
				}

				for( i = 0; i < tmpMEs.size(); i++ )
				{
					if( ((SASMediaExtent)(tmpMEs.get(i))).getMediaExtentUid() == extentID )
					{
						extentIDNotFound = false;
						MEs.add( tmpMEs.get( i ) );
					}
				}
				if( extentIDNotFound)
				{
					stdOP.setValues( "", 1, 11, raidcmd.getProperty("command_show_ME_me_not_found") + " '"+Long.toHexString( extentID ) + "'" , null, null);
					raidcmd.println( stdOP.getOutput() );
					return stdOP.getRetCode();
				}
			}	
		}

		boolean scIDNotFound = true;
		if( scID != -1 )
		{
			for( i = 0; i < tmpSASs.size(); i++ )
			{
				if(  ((SAS)(tmpSASs.get( i ))).getSASUid() == scID )
				{
					MEs.addAll(((SAS)(tmpSASs.get( i ))).getBelongMediaExtent() );
					scIDNotFound = false;
				}
			}
			if( scIDNotFound)
			{
				stdOP.setValues( "", 1, 11, raidcmd.getProperty( "command_show_SC_sc_not_found" ) + " '"+Long.toHexString( scID ) + "'", null, null );
				raidcmd.println( stdOP.getOutput() );
				return stdOP.getRetCode();
			}
		}

		//print out
		if( extentIDNotFound != true)
		{
			for( i = 0 ; i < MEs.size() ; ++i )
			{
				if( i == MEs.size()  - 1 )
				{
					raidcmd.println( getSASMEDetialOutput( (SASMediaExtent)MEs.get(i) ).getOutput(0, MEs.size()+" "+raidcmd.getProperty("command_show_ME_me_shown"))  );				
				}
				else
				{
					raidcmd.print( getSASMEDetialOutput( (SASMediaExtent)MEs.get(i) ).getOutput()  );				
				}
			}
		}
		else
		{
			ArrayList showME = new ArrayList();
			for( i = 0; i < MEs.size(); ++i)
				showME.add(MEs.get(i));

			raidcmd.println( getSASMEOutput(raidcmd, showME).getOutput(0, MEs.size()+" "+raidcmd.getProperty("command_show_ME_me_shown")) );
		}

		return stdOP.getRetCode();
	}

	private int GetControllerBlockAllocSet(RaidCmd raidcmd, String [] arrayParms) {
		Device m_device = raidcmd.m_device;
		if( arrayParms.length  > 3 )
		{	
			stdOP.setValues("", 1, 5, "", null, null );
			raidcmd.println( stdOP.getOutput() );
			return 5;
		}

		try { 
			m_device.initAllSASAndBASAndBAT();
		} catch (Exception e) {}

		ArrayList tmpSASs = m_device.dataManager.getEIObjects(20);		
		ArrayList tmpBASs = m_device.dataManager.getEIObjects(22);		

		long scID = -1;
		long ssID = -1;

		//parse parms. to determine what should be the return result		
		for( int i = 1 ; i < arrayParms.length  ; ++i )
		{
			if( arrayParms[i].startsWith( "scid=") )
			{
				// A bad hex value after "scid=" throws NumberFormatException out of the method.
				scID = Long.valueOf( arrayParms[i].substring( 5 , arrayParms[i].length() ) , 16 ).longValue();
			}
			else 
			{
				// Holds the argument index only as a flag; the hex ids are parsed from
				// arrayParms[1] below.
				ssID = i;
			}
		}	

		if( scID == -1 && ssID == -1 )
		{
			raidcmd.println( getBASOutput(raidcmd, tmpBASs).getOutput( 0 , tmpBASs.size()+" "+raidcmd.getProperty("command_show_SS_ss_shown") ) );				
			return stdOP.getRetCode();
		}

		ArrayList BASs = new ArrayList();
		//find objects
		int i;
		// Despite the name this flags whether any SS id matched; it stays true until the first
		// match, so one found id hides a later missing one.
		boolean extentIDNotFound = true;
		//show the given ids
		if( ssID != -1 )
		{
			StringTokenizer st = new StringTokenizer( arrayParms[1] , "," );	
			while( st.hasMoreTokens() )
			{
				try{
					ssID = new Long( Long.parseLong( st.nextToken(), 16 ) );
				}catch( NumberFormatException nfe )
				{
					stdOP.setValues("", 1, 5, " '" + arrayParms[1] + "'", null, null);
					raidcmd.println( stdOP.getOutput() );
					return 5;
				}

				for( i = 0; i < tmpBASs.size(); i++ )
				{
					if(  ((BAS)(tmpBASs.get(i))).getBASUid() == ssID  )
					{
						extentIDNotFound = false;
						BASs.add(tmpBASs.get(i));
					}
				}
				if( extentIDNotFound)
				{
					stdOP.setValues("", 1, 11, raidcmd.getProperty("command_show_SS_ss_not_found") + " '"+Long.toHexString(ssID)+"'", null, null );
					raidcmd.println( stdOP.getOutput() );
					return stdOP.getRetCode();
				}
			}	
		}

		// SS entries from the scid are appended after those matched by id, so an entry can appear
		// twice.
		boolean scIDNotFound = true;
		if( scID != -1 )
		{
			for( i = 0; i < tmpSASs.size(); i++ )
			{
				if(  ((SAS)(tmpSASs.get( i ))).getSASUid() == scID )
				{
					BASs.addAll( ((SAS)(tmpSASs.get( i ))).getBelongBAS() );
					scIDNotFound = false;
				}
			}
			if( scIDNotFound)
			{
				stdOP.setValues("", 1, 11, raidcmd.getProperty("command_show_SC_sc_not_found")+" '"+Long.toHexString( scID )+"'", null, null);
				raidcmd.println( stdOP.getOutput() );
				return stdOP.getRetCode();
			}
		}

		//print out
		if( extentIDNotFound != true)
		{
			for( i = 0 ; i < BASs.size() ; ++i )
			{
				if( i == BASs.size()  - 1 )
				{
					raidcmd.println( getBASDetailOutput((BAS)BASs.get(i)).getOutput(0, BASs.size()+" "+raidcmd.getProperty("command_show_SS_ss_shown") ) );				
				}
				else
				{
					raidcmd.print( getBASDetailOutput((BAS)BASs.get(i) ).getOutput() );				
				}
			}
		}
		else
		{
			ArrayList showBAS = new ArrayList();
			for( i = 0; i < BASs.size(); ++i)
				showBAS.add(BASs.get(i));

			raidcmd.println( getBASOutput(raidcmd, showBAS).getOutput(0, BASs.size()+" "+raidcmd.getProperty("command_show_SS_ss_shown")) );
		}

		return stdOP.getRetCode();
	}

}
