package jalterix.dataService;

import jalterix.Device;
import jalterix.data.EIObject;

import java.util.HashMap;

import tool.Tool;

/**
 * Parses the get-statistics reply: mode flags, optional ME/AME id blocks and a statistics area
 * whose fields are selected by DataQualifiers.
 */
public class VirtualVolume_GetStatistics_OutputData extends EIObject
{
	private int pageCode   = 0;
	private int offset     = 0;
	
	private int mode    = 0;
	private int PageQualifier = 0;
	// MEIPOD : Physical ME 
	private long[] meIds = null;
	// AMEIPOD : migrated ME ( if it have) 
	private long[] ameIds = null;
	private byte[] DataQualifiers = null;
	private byte[] StatisticsBin = null;
	private HashMap StatisticsData;

	public VirtualVolume_GetStatistics_OutputData( byte[] _source, Device _dev, int _pageCode, int _offset)
	{
		// offset is the base that the reply's absolute block offsets are measured from, so MEIPSO
		// - offset indexes into source.
		super( _source, 0x2BC, "dsVV_GetStatOutData.def", _dev );
		
		StatisticsData = new HashMap();
		
		pageCode  = _pageCode;
		offset = _offset;
		
		mapping();
	}

	private void mapping()
	{
		mode = getIntValue("ModeFlags");
		PageQualifier = getIntValue("StatisticsPageQualifier");
		
		DataQualifiers = getByteValue("DataQualifiers");
				
		// Logical portion of Physical ME
		int MEIPSL = getIntValue("MEIPSL");
		int MEIPSO = getIntValue("MEIPSO");
		// Each entry is 16 bytes with the id in its second 8 bytes; a length under 16 leaves meIds
		// null.
		if( MEIPSL >= 16 )
		{
			int count = ( MEIPSL / 16 );
			
			meIds = new long[ count ];	
			for( int i = 0; i < count; i++ )
			{
				meIds[i] = Tool.getLong( source, ( MEIPSO - offset ) + ( 16 * i ) + 8 , 8);
				System.out.println("ME: "+ Long.toHexString( meIds[i] ).toUpperCase() );
			}
		}
		
		int AMEIPSL = getIntValue("AMEIPSL");
		int AMEIPSO = getIntValue("AMEIPSO");
		if( AMEIPSL >= 16 )
		{
			int count = ( AMEIPSL / 16 );
			
			ameIds = new long[ count ];	
			for( int i = 0; i < count; i++ )
			{
				ameIds[i] = Tool.getLong( source, ( AMEIPSO - offset ) + ( 16 * i ) + 8 , 8);
				System.out.println("AME: "+ Long.toHexString( ameIds[i] ).toUpperCase() );
			}
		}

		int SPDL = getIntValue("SPDL");
		int SPDO = getIntValue("SPDO");
		// SPDO is also absolute; subtracting offset gives the position in source.
		StatisticsBin = Tool.getByte( source,  ( SPDO - offset ), SPDL );

		// This local hides the field offset; from here on it is the read position inside
		// StatisticsBin.
		int offset   = 0;				
		int len      = 0;
		
		StatisticsData.clear();
		// Up to 0x80 fields, one DataQualifiers bit each, stopping early once SPDL bytes are
		// consumed.
		for( int i = 0; i < 0x80 && offset < SPDL; i++ )
		{
			// Field i is bit i%8 of byte i/8, for example field 10 is bit 2 of byte 1.
			int byt = i / 8;
			int bit = ( i % 8 );
			
			// Field exists ?
			if( ( ( DataQualifiers[ byt ] >> bit ) & 0x01 ) > 0 )
			{
				// Fields are packed with no gaps, so a field length from DataServiceStatistics
				// that differs from the reply shifts every later field.
				len = DataServiceStatistics.getPageLenByIndex( pageCode, i );
				byte[] buf = Tool.getByte( StatisticsBin, offset, len );
				
				switch( len )
				{
				// 8-byte fields are stored as Long; all other lengths are kept as raw byte arrays.
				case 0x08:
					StatisticsData.put( new Integer( i ), Tool.getLong( buf, 0, 8));
					break;
				default:
					StatisticsData.put( new Integer( i ), buf );					
					break;					
				}
				
				offset += len;
			}
		}
	}

	// Accumulated totals mode
	public boolean isAccumulatedTotals() { return ( ( mode & 0x01 ) == 0x00 ); }	

	// Running totals mode
	public boolean isRunningTotals() { return ( ( mode & 0x01 ) != 0x00 ); }	

	// Totals for all targets of the source volume
	public boolean isTotalsForAllTargets() { return ( ( mode & 0x08 ) == 0x00 ); }	

	// Totals for all specified target of the source volume
	public boolean isTotalsForSpecifiedTarget() { return ( ( mode & 0x08 ) != 0x00 ); }	
	
    // Enable Statistics for VOlume
	public boolean isEnableStatisticsGathering() { return ( ( mode & 0x80 ) != 0x00 ); }	

	// RWOperation : Sector Counts ( Operations Count is default )
	public boolean isReturnOperationSectorCounts() { return ( ( PageQualifier & 0x01 ) != 0x00 ); }
	
	// Get Physical ME Identifier of the ME for which statistics data, if statistics data is non-global,
	// is to be retrieved.
	public long[] getMediaExtentIdentifications() { return meIds; }
	public long[] getAlterMediaExtentIdentifications() { return ameIds; }
	
	// Data Qualifiers
	public byte[] getDataQualifiers() { return DataQualifiers; }	
	
	// VirtualVolume Statistics
	public byte[] getStatisticsBinarySource() { return StatisticsBin; }
	/**
	 * Returns all ones when the field is absent; a field stored as a byte array, rather than a
	 * Long, fails the cast.
	 */
	public long getStatisticsLongValueByIndex( int _index ) 
	{
		// All-ones marks a missing field, so a real value of -1 cannot be told apart.
		long val = 0xFFFFFFFFFFFFFFFFL;
		Integer key = new Integer( _index ); 
		if( StatisticsData.containsKey( key ) )
		{
			val = ( (Long)StatisticsData.get( key )).longValue();
		}		
		return val;
	}
	
}
