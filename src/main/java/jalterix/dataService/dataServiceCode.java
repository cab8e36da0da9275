/*
 * Gathers constants for data-service requests: operation codes, object type codes, attribute key
 * strings, lists of attribute names, labels for choice values, and two enums that pair each
 * constant with its key text. Two nested classes convert tier attribute text of the form
 * T<tier>:<value> to numbers and back, one for a per-tier value or ratio and one for a per-tier
 * list of hexadecimal ids. As interface members, the fields are implicitly public static final and
 * the nested types implicitly static, so callers use them without any instance.
 */
package jalterix.dataService;

import java.util.ArrayList;

public interface dataServiceCode 
{	
	/**
	 * This is implicitly public static final even though only final is written.
	 */
	public final int MAX_ATTRIBUTE_LEN = 1024;
	
	public static final int General_Object_Manipulation = 0x01;
	public static final int GET_NEXT = 0x01;
	public static final int GET_OBJECT_PARM = 0x11;
	public static final int SET_OBJECT_PARM = 0x12;
	public static final int GET_OBJECT_ATTRI = 0x13;
	public static final int SET_OBJECT_ATTRI = 0x14;
	public static final int GET_OBJECT_STATISTICS = 0x15;
	public static final int SET_OBJECT_STATISTICS = 0x16;
	public static final int CREATE_OBJECT = 0x21;
	public static final int DELETE_OBJECT = 0x22;
	public static final int EXTEND_OBJECT = 0x23;
	
	//InfoRouter Service
	public static final int IR_CREATE_OBJECT = 0xA1;
	public static final int IR_DELETE_OBJECT = 0xA2;
	public static final int IR_EXTEND_OBJECT = 0xA3;
	
	public static final int ACTIVE_OBJECT = 0x25;
	public static final int DELETE_ALL_OBJECT = 0xAA;
	

	/**
	 * This shares the value 0xAA with DELETE_ALL_OBJECT, so the two names are interchangeable in a
	 * request.
	 */
	public static final int DELETE_MULTIPLE_OBJECT = 0xAA;
	
	public static final int MAX_TIER_VOLUME_RESIDED = 0x4;
	public static final int MAX_TIER_LEVEL = 0x4;
	
	/**
	 * The high nibble groups related types: 0x0_ for SAS and ME, 0x1_ for BAS and BAT, and 0x2_
	 * for SMS and SMP.
	 */
	public static final int OBJ_SAS = 0x01;
	public static final int OBJ_ME = 0x02;

	public static final int OBJ_BAS = 0x11;
	public static final int OBJ_BAT = 0x12;
	
	public static final int OBJ_SMS = 0x21;
	public static final int OBJ_SMP = 0x22;
	
	/**
	 * These reuse values such as 0x01 and 0x11 that also appear among the general operation codes,
	 * so a code alone does not show which set it belongs to.
	 */
	public static final int GET_ME_ID_LIST = 0x01;
	public static final int GET_ME_PARAMS = 0x02;
	public static final int GET_ME_HOST_ACCESSIBILITY_MANIPULATION = 0x03;
	public static final int ME_HANDLE_MANIPULATION = 0x04;
	public static final int SET_DIRECT_ME_ACCESS_VAILDITY_CHECK_DATA = 0x11;
	
	public static final String DataService_Object_Interface_Identifier = "Infortrend Data Services";
	public static final String MediaExtentService_Access_Identifier = "Media Extent Access Services";

	public final static String DataService_Key_BAS_Backup_Schedule = "BASBackupSchedule";
	public final static String DataService_Key_BAT_Prune_Group = "BATPruneGroup";
	public final static String DataService_Key_SAS_Space_Util_Thresholds = "SASSpaceUtilThresholds";
	public final static String DataService_Key_BAS_Space_Alloc_Thresholds = "BASSpaceAllocThresholds";
	public final static String DataService_Key_SMP_Sync_Priority = "SplitMirrorPairVolumeSyncPriority";
	public static final String DataService_Global_Attribute_Class_Id = "ActivatableFeatures";
	/**
	 * This holds the same text as Global_Attribute_VolumeCopySupportLevel below.
	 */
	public static final String DataService_Global_Attribute_VC = "VolumeCopySplitMirrorSupportLevel";
	
	public static final String Global_Attribute_DataServicesSupportLevel = "DataServicesSupportLevel";
	public static final String Global_Attribute_VolumeCopySupportLevel = "VolumeCopySplitMirrorSupportLevel";
	public static final String Global_Attribute_RemoteReplicationSupport = "RemoteReplicationSupport";
	public static final String Global_Attribute_VitualVolumeSupportLevel = "VirtualVolumeSupportLevel";
		
	public static final String[] GlobalAttribute = new String[]
	{
		"DataServicesSupportLevel",
		"MaxBlkAssocTablesPerBlkAssocSet",
		"MaxBlkAssocTablesPerSystem",
		"MaxBlkAssocTableMapsPerSystem",
		"MaxSourceVolumes", // Max Source volumes per ME
		"SnapshotSchedulingSupport",
		"BlkAssocTablePruningSupport",
		"BlkAssocTablePurgingSupport",
		"RCRoutingMode",
		"SectAllocSysExtendSupport",
		"RemoteReplicationSupport",
		"VirtualVolumeSupportLevel"
	};
	
	/**
	 * The SMP entry uses the key constant, so this list and that key always hold the same text.
	 */
	public static final String[] preDefinedObjAttribute = new String[]
	{
		"ExtAplSpc", // SAS
		
		"BASName", // BAS 
		"BASComment", // BAS
		
		"BATName", // BAT 
		"BATComment", // BAT 
		
		DataService_Key_SMP_Sync_Priority, //SMP
		
		"BASMaxSectionCount",      // Resource Alloc
		"SASDistributeAllocatedSections",      // Resource Alloc
        "BASReservedSectionCount",//Resource Alloc
		"BASMaxSectionCountold",   // Resource Alloc
		"VVBASSpaceAllocThresholds",
		"SASDistributeAllocLDSections",
		"BASPreallocateBlocks", // Resource Alloc
		"SMPRemoteDataExchAttr.DataComp",
	};
    
    public static final String[] SMPObjCommonAttribute = new String[]
    {   
        "LocalSMP"
    };
	
	public static final String[] virtualObjAttribute = new String[]
    {		
		  "SASName", // SAS 
		  "SASComment", // SAS
		  
		  "VirtualSAS", // Virtual SAS
		  "VirtualSASMediaExtent", // Virtual SAS MEs
		  
		  "BASForVirtualVolume", // Virtual BAS
		  "BASForVirtualSnapshot", // Virtual BAS
		  "VirtualVolumeBAT", // Virtual BAT
		  "VirtualSnapshotBAT", // Virtual BAT
		  "VirtualSMS", // Virtual SMS
		  "VirtualSMP", // Virtual SMP
		  
		  "BASForAsync",
		  "SourceBASForVolPairAsync",
		  "SMPName", // SMP 
		  "SMPComment", // SMP 
		  "BASForAsyncTakeSI",
		  "TargetBASForVolPairAsync",
		  "TargetBASForTakeSI",
		  "BATForAsync",
		  "SourceBATForVolPairAsync",
		  "TargetBATForVolPairAsync", 
		  "SMPScheduleType", // SMP
		  "DstSMSSubsystemUid", // SMP
		  "VVBATContainer",
		  "BASForVVCreateContainer"
    };

	/**
	 * Each constant's key equals its own name, so getAttributeKey returns the same text as name().
	 */
	public enum EonstorDSAttribute
	{
		VLvPartitionIndex( "VLvPartitionIndex"),
		VLvIndex( "VLvIndex"),
		roleSwitchSyncTimes( "roleSwitchSyncTimes"),
		flushInformation( "flushInformation"),
		maximumSizeOfPool( "maximumSizeOfPool"),
		SectionAllocationSystemMediaExtentMigrationPriority( "SectionAllocationSystemMediaExtentMigrationPriority"),
		SplitMirrorPairSyncMirrorDestinationResponseTimeout( "SplitMirrorPairSyncMirrorDestinationResponseTimeout"),
		VVForSC( "VVForSC"),
		SrcBASForVV( "SrcBASForVV");
		
		private String attributeKey;
		
		EonstorDSAttribute( String key )
		{
			this.attributeKey = key;
		}
		
		public String getAttributeKey()
		{
			return attributeKey;
		}
	}
	
	public static final String[] valueOfPoolDistributeDataSection = new String[]
	{
		"Disable",
		"Enable",
		"Default"
	};	
	
	/**
	 * Seven labels, ordered from lowest to highest.
	 */
	public static final String[] priority = new String[]
	{
		"Very-Low",
		"Low",
		"Medium-Low",
		"Medium",
		"Medium-High",
		"High",
		"Very-High"
	};	
	public static final String[] adaptiveSplitTimeout = new String[]
	{
		"10s",
		"30s",
		"60s",
		"90s",
		"120s",
		"None"
	};	


	/**
	 * Keys with the VPDataTier prefix belong to a pool and those with VVDataTier to a virtual
	 * volume; the trailing comments give the owner id and value type for each key.
	 */
	public enum TieringAttribute
	{
		POOL_MELIST_FOR_TIER( "VPDataTier.GlobalMETierGroup"), // ExtAplUid, List<long>
		POOL_PRIORITY( "VPDataTier.GlobalTierPriority"), // ExtAplUid, List<int>
		POOL_MIGRATION_RESERVE_RATIO( "VPDataTier.PostMigrateAvailSpc"),// ExtAplUid, int
		POOL_MIGRATION_SCHEDULE_TIME( "VPDataTier.ApplSched"), // ExtAplUid, DateTime
		POOL_MIGRATION_SCHEDULE_ATTRIBUTE( "VPDataTier.TierAttrSchedOfAppl"),
		
		VV_OPTIMAL_DISTRIBUTION( "VVDataTier.OptDataDistOnTier"), // VvUid, List<int>
		VV_MAX_TIER_SPACE( "VVDataTier.MaxSpcOccupOnTier"), // VvUid, List<int>
		VV_PRIORITY( "VVDataTier.LocalTierPriority"), // VvUid, List<int>
		VV_MIGRATION_SCHEDULE_TIME( "VVDataTier.ApplSched"), // VvUid, DateTime
		VV_MIGRATION_SCHEDULE_ATTRIBUTE( "VVDataTier.TierAttrSchedOfAppl");
		
		private String attributeKey;
		
		TieringAttribute( String key )
		{
			this.attributeKey = key;
		}
		/**
		 * This accessor shares the enum's name and returns the key text, e.g.
		 * "VVDataTier.ApplSched" for VV_MIGRATION_SCHEDULE_TIME.
		 */
		public String TieringAttribute()
		{
			return attributeKey;
		}
	}
	
	/**
	 * Holds one tier's entry, either an integer value or text in value2; every formatter prefers a
	 * non-empty value2.
	 */
	public class TierValueEntry
	{
		int tier;
		int value;
		String value2 = "";
		
		public TierValueEntry( int t, int v )
		{
			tier  = t;
			value = v;
		}
		public TierValueEntry( int t, String v2 )
		{
			tier = t;
			value2 = v2;
		}
		/**
		 * Parsing starts at index 1, so the first character, such as the T of "T1:0.25", is
		 * skipped. Without a dot, text of one or two characters becomes an integer ("T2:7" gives
		 * 7) and longer text is kept in value2. With a dot, the number is scaled by 100, so
		 * "T1:0.25" gives 25. A NumberFormatException sets tier and value to -1.
		 */
		public TierValueEntry( String str )
		{
			try
			{
				tier = Integer.parseInt( str.substring( 1, str.indexOf( ":" ) ) );							
				if( str.indexOf( "." ) < 0 )
				{
					if( str.substring( str.indexOf( ":" ) + 1 ).length() < 3 )
					{
						value = Integer.parseInt( str.substring( str.indexOf( ":" ) + 1 ) );
						value2 = "";
					}
					else
					{
						value2 = str.substring( str.indexOf( ":" ) + 1 );
						value = 0;
					}
				}
				else
				{
					value = ( int )(100.0f * Float.parseFloat( str.substring( str.indexOf( ":" ) + 1 ) ) );
					value2 = "";
				}
			}
			catch( NumberFormatException e )
			{
				tier  = -1;
				value = -1;
			}
		}
		
		public int getTier()
		{
			return tier;
		}
		public int getValue()
		{
			return value;
		}
		
		public void setValue( int v )
		{
			value = v;
		}
		
		/**
		 * Splits value into hundreds, tens and units: 25 gives "0.25", 30 gives "0.3" because a
		 * zero unit digit is dropped, and 100 gives "1.0".
		 */
		public String percentValueToFloating()
		{
			if( value2.length() > 0 )
				return value2;
			
			int v1 = value / 100;           
	        int v2 = ( value % 100 ) / 10;   
	        int v3 = ( value % 10 );
	        return ( v1 + "." + v2 + ( ( v3 == 0 ) ? "" : v3 ) );
		}
		/**
		 * Turns the decimal text back into a percentage: "1.0" gives "100", "0.25" gives "25", and
		 * "0.3" gives "30" by padding a single digit with 0.
		 */
		public String percentValue()
		{
			if( value2.length() > 0 )
				return value2;
			
			String[] p = percentValueToFloating().split( "[.]" );
	        String ret = "";
	        if( Integer.parseInt( p[0] ) == 1 ) 
	            ret = "100";
	        else
	        {
	            ret = p[1];
	            if( ret.length() == 1 )
	                ret += "0";
	        }
	        
	        return ret;
		}
		
		// used for initial attribute : T1:2.0
		public String toTierRatioString()
		{
			if( value2.length() > 0 )
				return ( "T" + tier + ":" + value2 );
			
			// For value 25 on tier 1 this yields T1:0.25, while toTierPriorityString yields T1:25.
			return( "T" + tier + ":" + percentValueToFloating() );
		}
		
		public String toTierPriorityString()
		{
			if( value2.length() > 0 )
				return ( "T" + tier + ":" + value2 );
			
			return( "T" + tier + ":" + value );
		}
		
		public String toString()
		{
			return toTierPriorityString();
		}
		
		/**
		 * Only tier and value are compared and value2 is ignored. Text-valued entries keep value
		 * 0, so two of them on the same tier compare equal whatever their text.
		 */
		public boolean equals( Object obj )
		{
			if( obj instanceof TierValueEntry )
			{
				if( ( ( this.getTier() == ( ( TierValueEntry )obj ).getTier() ) &&
					  ( this.getValue() == ( ( TierValueEntry )obj ).getValue())))
					return true;
			}
			else
				return false;

			return false;
		}
	}
	
	/**
	 * Holds one tier's list of ME uids, written as T<tier>: followed by comma-separated
	 * hexadecimal uids.
	 */
	public class TierMEListEntry
	{
		private int tier;
		private ArrayList<Long> value;

		/**
		 * Copies the uid of each SASMediaExtent in list order.
		 */
		public TierMEListEntry( int t, ArrayList<SASMediaExtent> v )
		{
			tier  = t;
			if( value == null )
				value = new ArrayList();
			value.clear();
			
			for( int i = 0; i < v.size(); i++ )
				value.add( new Long( v.get( i ).getMediaExtentUid() ) );
		}
		
		public TierMEListEntry( int t, long[] v )
		{
			tier  = t;
			if( value == null )
				value = new ArrayList();
			value.clear();
			
			for( int i = 0; i < v.length; i++ )
				value.add( new Long( v[ i ] ) );
		}
		/**
		 * Null or empty text, or any id that is not hexadecimal, leaves tier -1 and an empty list,
		 * clearing uids already added. "T2:1a,ff" gives tier 2 with uids 0x1A and 0xFF.
		 */
		public TierMEListEntry( String str )
		{
			value = new ArrayList();
			
			if( str == null )
			{
				tier  = -1;
				value.clear();
				return;
			}
			if( str.length() == 0 )
			{
				tier  = -1;
				value.clear();
				return;
			}
			
			try
			{
				tier = Integer.parseInt( str.substring( 1, str.indexOf( ":" ) ) );							
				String[] tmp = str.substring( str.indexOf( ":" ) + 1 ).split( "[,]" );
				
				for( int i = 0; i < tmp.length; i++ )
					value.add( new Long( Long.parseLong( tmp[ i ], 16 )));				
			}
			catch( NumberFormatException e )
			{
				tier  = -1;
				value.clear();				
			}
		}
		
		public int getTier()
		{
			return tier;
		}
		
		public ArrayList<Long> getUidList()
		{
			return value;
		}
		
		/**
		 * An empty list yields empty text, so a tier without uids produces no attribute; otherwise
		 * output such as "T2:1a,ff" parses back through the string constructor.
		 */
		public String toAttrString()
		{
			if( value == null )
				return "";
			
			if( value.size() <= 0 )
				return "";
			
			String rc = "T" + tier + ":";			
			for( int i = 0; i < value.size(); i++ )
			{
				rc += Long.toHexString( value.get( i ).longValue() );
				if(( i + 1 ) != value.size() )
					rc += ",";
			}
			return rc;
		}
		
		public String toString()
		{
			return toAttrString();
		}
	}
}
