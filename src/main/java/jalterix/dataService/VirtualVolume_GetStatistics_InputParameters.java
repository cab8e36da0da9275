/*
 * Builds the request payload for a virtual-volume statistics query. The payload is a fixed 32-byte
 * block, filled through the named fields of a definition file, optionally followed by ME and AME
 * identification entries. The setters write bits and qualifiers into the block and record the
 * length and offset of each trailing list. getSource then appends the lists in the order those
 * offsets assume, so the setters must run before it.
 */
package jalterix.dataService;

import jalterix.data.EIObject;

import tool.Tool;

public class VirtualVolume_GetStatistics_InputParameters extends EIObject
{
	private int pageCode  = 0;
	
	/**
	 * Its length is the base for every list offset the identification setters compute.
	 */
	private byte[] mainSource = new byte[0x20];
	private byte[] meSource  =  null;
	private byte[] ameSource =  null;
	
	private int  headerOffset = 0x00;
	
	public VirtualVolume_GetStatistics_InputParameters(int _offset, int _pageCode)
	{
		super();
		
		source = mainSource;	
		defFile = "dsVV_GetStatInPara.def";
		
		headerOffset = _offset;		
		pageCode = _pageCode;
        
		initKeys();
	}

	public void set_ModeFlags( boolean _getAccumulatedTotals, boolean _getTotalsForAllTargets)
	{
		// Example: running totals for a specified target, (false, false), gives 0x01 | 0x08 =
		// 0x09; (true, true) leaves 0.
		int val = 0;
		// running totals
		if( !_getAccumulatedTotals )
			val |= 0x01;

		// totals for specified target
		if( !_getTotalsForAllTargets )
			val |= 0x08;
		
		setValueOnSource("ModeFlags", val );		
	}
	
	public void set_StatisticsPageQualifier( boolean _returnOperationSectorCounts)
	{
		int val = 0;
		if( _returnOperationSectorCounts )
			val |= 0x01;

		setValueOnSource("StatisticsPageQualifier", val );
	}
		
	public void set_MEIdentification( long _sasId, long _meId, long _ameId ) 
	{
		int count = 0;		
		int MEIPSL = 0;
		// Example: with headerOffset 0x10 the ME list starts at 0x20 + 0x10 = 0x30, and one
		// 16-byte ME entry moves the AME list to 0x40.
		int MEIPSO = mainSource.length + headerOffset;		
		// A zero id means no entry, so the length stays 0 and no buffer is built.
		if( _meId != 0x0000000000000000 )
		{		
			meSource = new byte[8 + 8];
			
			Tool.setValue( meSource, _sasId, 0, 8);
			Tool.setValue( meSource, _meId, 8, 8);
			
			MEIPSL = meSource.length;
		}
		setValueOnSource("MEIPSL", MEIPSL );				
		setValueOnSource("MEIPSO", MEIPSO );

		int acount = 0;
		int AMEIPSL = 0;
		int AMEIPSO = MEIPSO + MEIPSL;
		if( _ameId != 0x0000000000000000 )
		{
			ameSource = new byte[8 + 8];
	
			Tool.setValue( ameSource, _sasId, 0, 8);
			Tool.setValue( ameSource, _ameId, 8, 8);
			
			AMEIPSL = ameSource.length;
		}
		setValueOnSource("AMEIPSL", AMEIPSL );
		setValueOnSource("AMEIPSO", AMEIPSO );		
	}

	public void set_MEsIdentification( long _sasId, long[] _meIds, long[] _ameIds ) 
	{
		// Lists are written only for page code 2; other page codes change no field.
		if( pageCode != 2 )
			return;
		
		int count = 0;		
		int MEIPSL = 0;
		int MEIPSO = mainSource.length + headerOffset;		
		if( _meIds != null )
		{
			count = _meIds.length;
			// Each entry is 16 bytes, the SAS id then the ME id, so three ids give MEIPSL 48.
			meSource = new byte[(8 + 8) * count];
			
			for( int i = 0; i < count; i++ )
			{
				Tool.setValue( meSource, _sasId,   16 * i, 8);
				Tool.setValue( meSource, _meIds[i],8 + ( 16 * i ), 8);
			}
				
			MEIPSL = meSource.length;			
		}
		setValueOnSource("MEIPSL", MEIPSL );				
		setValueOnSource("MEIPSO", MEIPSO );
		
		int acount = 0;
		int AMEIPSL = 0;
		int AMEIPSO = MEIPSO + MEIPSL;
		if( _ameIds != null )
		{
			acount = _ameIds.length;
			ameSource = new byte[ (8 + 8) * acount];
	
			for( int i = 0; i < acount; i++ )
			{
				Tool.setValue( ameSource, _sasId,      16 * i, 8);
				Tool.setValue( ameSource, _ameIds[i],  8 + ( 16 * i ), 8);
			}
				
			AMEIPSL = ameSource.length;	
		}				
		setValueOnSource("AMEIPSL", AMEIPSL );		
		setValueOnSource("AMEIPSO", AMEIPSO);		
	}
	public void set_DataQualifiers( byte[] _dataQualifiers )
	{
		if( _dataQualifiers != null )
			setValueOnSource( "DataQualifiers", _dataQualifiers );
	}
	
	public byte[] getSource()
	{
		int off = 0;
		// Keeps the block the setters filled before source is replaced by the concatenated buffer.
		mainSource = source;
		
		int mainLen = mainSource.length;
		int meLen   = ( meSource == null ) ? 0 : meSource.length;
		int ameLen  = ( ameSource == null ) ? 0 : ameSource.length;
				
		// The layout is the block, then the ME entries, then the AME entries, matching MEIPSO and
		// AMEIPSO.
		source = new byte[ mainLen + meLen + ameLen ];

		Tool.setValue(source, mainSource, off, mainLen);
		off += mainLen;
		if( meLen > 0 )
		{
			Tool.setValue(source, meSource, off, meLen);
			off += meLen;
		}
		if( ameLen > 0 )
		{
			Tool.setValue(source, ameSource, off, ameLen);
			off += ameLen;
		}
		return source;
	}
}
