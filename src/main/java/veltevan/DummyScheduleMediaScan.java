/*
 * Turns a media-scan schedule parameter into fields plus a localized description string. It is
 * filled either from a `MediaScanScheduleDescriptor` through `mapping()` or from a raw `int[]`
 * through `dummyMapping()`. `identifierType` selects which target fields are read and which label
 * keys, looked up through `parent.getProperty`, make up `description`. Types outside 0x00, 0x01,
 * 0x11, 0x12, 0x19 and 0x1A leave `description` null.
 */
package veltevan;

import jalterix.data.MediaScanScheduleDescriptor;

    public  class DummyScheduleMediaScan
    {
        MainFrame parent;
        MediaScanScheduleDescriptor realScheduleDescriptor;
        /**
         * Each target field is meaningful only for the `identifierType` that sets it. The others
         * stay 0.
         */
        int     mode            = 0,
                priority        = 0,
                identifierType  = 0,
                logicalChannelNumber = 0,
                driveId         = 0,
                lun             = 0,
                slotNumber      = 0,
                logicalDriveId  = 0;
        String  description;

    public DummyScheduleMediaScan( )
    {
      super();
    }

    public DummyScheduleMediaScan( MainFrame parent, MediaScanScheduleDescriptor realScheduleDescriptor  )
    {
      super();
      this.parent = parent;
      this.realScheduleDescriptor = realScheduleDescriptor;
      mapping();
    }

    /**
     * `parent` must be non-null, because every handled type builds its description through it.
     */
    public DummyScheduleMediaScan( MainFrame parent, int mode, int priority, int identifierType, int[] values )
    {
      super();
      this.parent = parent;
      this.realScheduleDescriptor = realScheduleDescriptor;
      this.mode = mode;
      this.priority = priority;
      this.identifierType = identifierType;

      dummyMapping(values);
    }

    /**
     * The `values` layout depends on the type. 0x00 reads `[channel, drive, lun]`, while 0x01 and
     * 0x11 read `values[0]`. For 0x00, an array shorter than three elements throws
     * `ArrayIndexOutOfBoundsException`. For 0x12, 0x19 and 0x1A, `values` is never read.
     */
    private void dummyMapping( int[] values )
    {
      switch( identifierType )
      {
        case 0x00:
        {
          logicalChannelNumber = values[0];
          driveId              = values[1];
          lun                  = values[2];
          description = parent.getProperty("maintainLdPanel_LdViewPanel_LdOption_MediaScan") + " - " + parent.getProperty("MediaScan_logicalChannelNumber") + ": " + logicalChannelNumber + ", " + parent.getProperty("MediaScan_driveId") + ": " + driveId;
          break;
        }
        case 0x01:
        {
          slotNumber = values[0];
          description = parent.getProperty("maintainLdPanel_LdViewPanel_LdOption_MediaScan") + " - " + parent.getProperty("MediaScan_slotNumber") + ": " + slotNumber;
          break;
        }
        case 0x11:
        {
          logicalDriveId = values[0];
          // Shows the id in upper-case hex, so 26 appears as "1A". Unlike `mapping()`, an id of 0
          // is not given the all-drives label here.
          description = parent.getProperty("maintainLdPanel_LdViewPanel_LdOption_MediaScan") + " - " + parent.getProperty("MediaScan_ldId") + ": " +
                        Integer.toHexString(logicalDriveId).toUpperCase();
          break;
        }
        case 0x12:
        {
          description = parent.getProperty("maintainLdPanel_LdViewPanel_LdOption_MediaScan") + " - " + parent.getProperty("MediaScan_spareDrives");
          break;
        }
        case 0x19:
        {
          description = parent.getProperty("maintainLdPanel_LdViewPanel_LdOption_MediaScan") + " - " + parent.getProperty("MediaScan_assignDrives");
          break;
        }
        case 0x1A:
        {
          description = parent.getProperty("maintainLdPanel_LdViewPanel_LdOption_MediaScan") + " - " + parent.getProperty("MediaScan_eligibleDrives");
          break;
        }
      }


    }
    private void mapping()
    {
      mode = realScheduleDescriptor.getMode();
      priority = realScheduleDescriptor.getPriority();
      identifierType = realScheduleDescriptor.getDestinationIdentifierType();
      switch( identifierType )
      {
        case 0x00:
        {
          logicalChannelNumber = realScheduleDescriptor.getLogicalChannelNumber();
          driveId = realScheduleDescriptor.getDriveId();
          lun = realScheduleDescriptor.getLun();

          description = parent.getProperty("maintainLdPanel_LdViewPanel_LdOption_MediaScan") + " - " + parent.getProperty("MediaScan_logicalChannelNumber") + ": " + logicalChannelNumber + ", " + parent.getProperty("MediaScan_driveId") + ": " + driveId;
          break;
        }
        case 0x01:
        {
          slotNumber = realScheduleDescriptor.getSlotNumber();
          description = parent.getProperty("maintainLdPanel_LdViewPanel_LdOption_MediaScan") + " - " + parent.getProperty("MediaScan_slotNumber") + ": " + slotNumber;
          break;
        }
        case 0x11:
        {
          logicalDriveId = realScheduleDescriptor.getLogicalDriveId();
          // An id of 0 uses the all-logical-drives label instead of a number.
          if ( logicalDriveId==0 )
          {
             
            description = parent.getProperty("maintainLdPanel_LdViewPanel_LdOption_MediaScan") + " - " + parent.getProperty("MediaScan_allLd");
          }
          else
          {
            description = parent.getProperty("maintainLdPanel_LdViewPanel_LdOption_MediaScan") + " - " + parent.getProperty("MediaScan_ldId") + ": " + Integer.toHexString(logicalDriveId).toUpperCase();
          }
          break;
        }
        case 0x12:
        {
          description = parent.getProperty("maintainLdPanel_LdViewPanel_LdOption_MediaScan") + " - " + parent.getProperty("MediaScan_spareDrives");
          break;
        }
        case 0x19:
        {
          description = parent.getProperty("maintainLdPanel_LdViewPanel_LdOption_MediaScan") + " - " + parent.getProperty("MediaScan_assignDrives");
          break;
        }
        case 0x1A:
        {
          description = parent.getProperty("maintainLdPanel_LdViewPanel_LdOption_MediaScan") + " - " + parent.getProperty("MediaScan_eligibleDrives");
          break;
        }
      }
    }
    
    public String getDescription(){ return description; }
        
    public int  getMode(){ return mode; }
    /**
     * The inverse of bit 0 of `mode`: mode 0 gives true and mode 1 gives false.
     */
    public boolean getIsExeConcurrently()
    {
      if (((byte)(getMode()) & 0x01)==0) return true;
      else return false;
    }
    public int getIdentifierType(){ return identifierType; }
    public int getPriority(){ return priority; }
    public int getSlotNum(){ return slotNumber; }
    public int getLdId(){ return logicalDriveId; }
    public int getLogicalChannelNumber(){ return logicalChannelNumber; }
    public int getLogicalDriveId(){ return driveId;}
  }
