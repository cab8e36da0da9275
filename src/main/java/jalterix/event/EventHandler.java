/*
 * Turns binary event records from a storage device into readable messages, using a table of
 * key=value strings held in this Properties object. init fills the table from a local file, the
 * device's code base host or a bundled resource; until then every lookup yields an empty string.
 * EvtMsgCompose reads the event type from byte 0 and builds keys such as "21.0.1" from the type,
 * code and sub code in lowercase hex. getFormatString looks up each key and hands entries
 * containing '%' to handleMsgHeader, which fills them from the record bytes, the EventTime and
 * device queries. checkSubCode adds the sub code and ext code texts for type 33 events.
 */
package jalterix.event;

import jalterix.Device;
import jalterix.data.Channel;
import jalterix.data.EIObject;

import java.io.File;
import java.io.FileInputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Properties;

import tool.PrintfFormat;
import tool.Tool;

/**
 * Keys and values come from Properties.load, so the definition file uses the usual properties
 * syntax, and getProperty lookups serve every message.
 */
public class EventHandler extends Properties
{
    /**
     * Default definition file name, used when init gets null; init never assigns this field, so
     * getEventStringFilename keeps returning this name even after another file is loaded.
     */
    String m_evtStrFile = "evtmsg.def";
    /**
     * Supplies the code base for loading and answers slot, channel, controller and configuration
     * queries while composing.
     */
    Device device;

    public EventHandler(Device device)
    {
        this.device = device;
    }

    /**
     * Returns true once a file has been loaded, and false when device is null or every source
     * fails. Properties.load adds and overwrites entries without clearing the table, so keys from
     * an earlier load survive.
     */
    public boolean init(String evtStrFile)
    {
        if( evtStrFile == null)
            evtStrFile = m_evtStrFile;
        try
        {
            if (device == null)
                return false;
            if(device.codeBase.equals(""))
            {
                // With an empty code base, a file of that name in the working directory wins over
                // the bundled copy under def/ beside EIObject.
                if( new File(evtStrFile).exists())
                    super.load( new FileInputStream(evtStrFile) );
                else
                    super.load(EIObject.class.getResource("def/"+evtStrFile).openStream());
            }
            else //Load from the code base host, falling back to the bundled file.
            {
                try
                {
                    // The scheme prefix, the leading '/' and any path are stripped to leave only a
                    // host name, so the file is fetched from the server root.
                    super.load(new URL("http", device.codeBase.toLowerCase().replaceAll("http:", "").replaceAll("^/+|/.*", ""), "/" + evtStrFile).openStream());
                }
                catch(Exception ex)
                {
                    // A failed HTTP fetch falls back to the bundled copy; if that also fails, the
                    // outer catch prints the error and returns false.
                    super.load(EIObject.class.getResource("def/"+evtStrFile).openStream());
                }
            }
            return true;
        }
        catch(Exception e)
        {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Behaves exactly like init, so entries from the new file are merged into those already loaded
     * rather than replacing the table.
     */
    public boolean reloadEvtStringFile(String evtStrFile)
    {
        return init(evtStrFile);
    }

    public String getEventStringFilename()
    {
        return m_evtStrFile;
    }

    /**
     * Reads len bytes from begin as a little-endian number, with the byte at begin least
     * significant: bytes 0x34,0x12 with len 2 give 0x1234 = 4660. With len 4, a top byte of 0x80
     * or more makes the result negative, and because int shift counts wrap modulo 32 a fifth byte
     * would add into the lowest position.
     */
    public static int byte2Int( byte[] data, int begin, int len )
    {
        int result = 0;
        int offset = 0;

        for(int i = begin; i < begin+len; i++)
        {
            // Masking stops a byte such as 0xF0 from sign-extending to -16 before the shift.
            int tmp = data[i] & 0xFF;
            result += tmp<<(offset++*8);
        }
        return result;
    }

    /**
     * The shift is done in long, so len up to 8 gives a correct unsigned value; bytes beyond the
     * eighth wrap around.
     */
    public static long byte2Long( byte[] data, int begin, int len )
    {
        long result = 0;
        int offset = 0;

        for(int i = begin; i < begin+len; i++)
        {
            long tmp = data[i] & 0xFF;
            result += tmp<<(offset++*8);
        }
        return result;
    }

    /**
     * Inverse of byte2Int: stores the low len bytes of value at begin, least significant first, so
     * 0x1234 with len 2 writes 0x34 then 0x12; higher bytes of value are dropped.
     */
    public static void writeInt2Byte( byte[] data, int value, int begin, int len )
    {
        int offset = 0;
        for(int i = begin; i < begin+len; i++)
        {
            data[i] = (byte)((value>>(8*offset++)) & 0xFF);
        }
    }

// String parse function /////////////////////////////////
    String[] strtok( String target, char parseChr )
    {
        // Splits target at each parseChr. Empty pieces between adjacent separators and a leading
        // empty piece are kept, but a trailing empty piece is dropped: "a,,b" gives [a, "", b]
        // while "a," gives [a]. An empty target gives an empty array.
        ArrayList strList = new ArrayList();
        int count = 0;
        String temp = target, str = "";
        int pos = -1;
        String[] result;

        while( (pos = temp.indexOf(parseChr)) != -1 )
        {
            try
            {
                str = temp.substring( 0, pos );
                temp = temp.substring( pos + 1 );
            }
            catch(IndexOutOfBoundsException e)
            {
                strList.add( str );
                str = "";
                temp = "";
            }
            strList.add( str );
        }
        if( temp.length() != 0 )
            strList.add( temp );
        result = new String[strList.size()];
        for( int i = 0; i < strList.size(); i++ )
            result[i] = (String)strList.get(i);
        return result;
    }
//////////////////////////////////////////////////////////

    String handleMsgHeader( String typeStr, byte[] data, EventTime evtTime )
    {
        // A template is format text followed by a parameter list in angle brackets, such as "Temp
        // %dC<temperature>". The text before '<' is split at '%': piece 0 is copied literally, and
        // piece i+1, with '%' put back, formats parameter i, carrying any literal text after the
        // conversion with it. With raw bytes 12-15 holding 91, "%dC" yields "45C", giving "Temp
        // 45C". The text needs at least one '%' per parameter, and pieces beyond the parameter
        // count are left out.
        String out = "", buf = typeStr;
        // Byte 0 of the record is the event type; it decides where the code, slot and channel
        // bytes sit for the parameters below.
        int i = 0, evtType = data[0] & 0xFF;

        if( buf.length() == 0 )
            return "";
        else if( buf.indexOf("<") == -1 ||
                buf.indexOf(">") == -1 )
            return buf;
        else
        {

            int pos = buf.indexOf("<"), posEnd = 0;
            String header = buf.substring(0, pos), paramStr = "";
            String[] pParam = null;

            // A '>' that comes before the first '<' leaves no usable list, so only the unformatted
            // text before '<' is returned.
            if( (posEnd = buf.indexOf(">")) > pos )
                paramStr = buf.substring( pos + 1, posEnd );
            else
                return header;

            pParam = strtok(paramStr, ',');
            String[] format = strtok(header, '%');
            PrintfFormat fo = null;
            out += format[0];
            for( i = 0; i < pParam.length; i++ )
            {
                fo = new PrintfFormat("%"+format[i+1]);

                if( pParam[i].compareTo("code") == 0 )
                {
                    // The code byte's position depends on the type and matches where EvtMsgCompose
                    // reads it: byte 4 for type 1, 12 for type 17, 8 for types 18 and 33, and 18
                    // for type 63.
                    if( evtType == 1 )
                        buf = fo.sprintf( data[4] & 0xFF );
                    else if( evtType == 17 )
                        buf = fo.sprintf( data[12] & 0xFF );
                    else if( evtType == 18 )
                        buf = fo.sprintf( data[8] & 0xFF );
                    else if( evtType == 33 )
                        buf = fo.sprintf( data[8] & 0xFF );
                    else if( evtType == 63 )
                        buf = fo.sprintf( data[18] & 0xFF );
                }
                else if( pParam[i].compareTo("_host_ip") == 0 )
                {
                    buf = fo.sprintf( evtTime.ip );
                }
                else if( pParam[i].compareTo("_serial") == 0 )
                {
                    buf = fo.sprintf( evtTime.serial );
                }
                else if( pParam[i].compareTo("_severity") == 0 )
                {
                    buf = fo.sprintf( evtTime.severity );
                }
                else if( pParam[i].compareTo("_tm_year") == 0 )
                {
                    buf = fo.sprintf( evtTime.year );
                }
                else if( pParam[i].compareTo("_tm_month") == 0 )
                {
                    buf = fo.sprintf( evtTime.month );
                }
                else if( pParam[i].compareTo("_tm_day") == 0 )
                {
                    buf = fo.sprintf( evtTime.day );
                }
                else if( pParam[i].compareTo("_tm_hour") == 0 )
                {
                    buf = fo.sprintf( evtTime.hour );
                }
                else if( pParam[i].compareTo("_tm_minute") == 0 )
                {
                    buf = fo.sprintf( evtTime.minute );
                }
                else if( pParam[i].compareTo("_tm_second") == 0 )
                {
                    buf = fo.sprintf( evtTime.second );
                }
                else if( pParam[i].compareTo("node_id") == 0 )
                {
                    buf = fo.sprintf( data[9] & 0xFF );
                }
                else if( pParam[i].compareTo("lun") == 0 )
                {
                    buf = fo.sprintf( data[10] & 0xFF );
                }
                else if( pParam[i].compareTo("slot_id") == 0 )
                {
                    // Types 17 and 33 keep the pair passed to getDiskSlotNum at different offsets,
                    // bytes 8-9 and 12-13, and the device turns that pair into a slot number.
                    if( evtType == 17 )
                        buf = fo.sprintf(device.getDiskSlotNum(data[8] & 0xFF, data[9] & 0xFF));
                    else if( evtType == 33 )
                        buf = fo.sprintf(device.getDiskSlotNum(data[12] & 0xFF, data[13] & 0xFF));
                }
                else if( pParam[i].compareTo("scsi_chl_no") == 0 )
                {
                    // The channel byte and the second argument differ by type: byte 4 with 1 for
                    // type 18, and byte 12 with 0 for type 33.
                    if( evtType == 18 )
                        buf = fo.sprintf( device.transferLogicalChannelToPhysical(data[4] & 0xFF, 1) );
                    else if( evtType == 33 )
                        buf = fo.sprintf( device.transferLogicalChannelToPhysical(data[12] & 0xFF, 0) );
                }
                else if( pParam[i].compareTo("host_scsi_id") == 0 )
                {
                    buf = fo.sprintf( data[5] & 0xFF );
                }
                else if( pParam[i].compareTo("target_lun") == 0 )
                {
                    buf = fo.sprintf( data[7] & 0xFF );
                }
                else if( pParam[i].compareTo("logical_drv_id") == 0 )
                {
                    // Four bytes from offset 4, least significant first; lu_desc below reads the
                    // same bytes.
                    buf = fo.sprintf( byte2Int(data, 4, 4) );
                }
                else if( pParam[i].compareTo("logical_chl_no") == 0 )
                {
                    buf = fo.sprintf( data[8] & 0xFF );
                }
                else if( pParam[i].compareTo("physical_chl_no") == 0 )
                {
                    buf = fo.sprintf( device.transferLogicalChannelToPhysical(data[8] & 0xFF, 0) );
                }
                else if( pParam[i].compareTo("scsi_id") == 0 )
                {
                    buf = fo.sprintf( data[13] & 0xFF );
                }
                else if( pParam[i].compareTo("scsi_lun") == 0 )
                {
                    buf = fo.sprintf( data[14] & 0xFF );
                }
                else if( pParam[i].compareTo("lu_desc") == 0 )
                {
                    buf = fo.sprintf( byte2Int( data, 4, 4) );
                }
                else if( pParam[i].compareTo("device_desc") == 0 )
                {
                    buf = fo.sprintf( byte2Int( data, 8, 4) );
                }
                else if( pParam[i].compareTo("lu_class") == 0 )
                {
                    buf = fo.sprintf( byte2Int( data, 12, 2) );
                }
                else if( pParam[i].compareTo("lu_subclass") == 0 )
                {
                    buf = fo.sprintf( byte2Int( data, 14, 2) );
                }
                else if( pParam[i].compareTo("fan_id") == 0 )
                {
                    buf = fo.sprintf( data[9] & 0xFF );
                }
                else if( pParam[i].compareTo("sector_num") == 0 )
                {
                    // Bytes 16-19, least significant first; a valid number is passed as decimal
                    // text, just as the Invalid marker is.
                    long sectorNum = byte2Long(data, 16, 4);
                    // Four bytes are widened without sign, so all ones (0xFFFFFFFF) marks an
                    // invalid sector.
                    if(sectorNum != 0xFFFFFFFFL)
                        buf = fo.sprintf( Long.toString(sectorNum) );
                    else
                        buf = fo.sprintf("Invalid");
                }
                else if( pParam[i].compareTo("temperature") == 0 )
                {
                    int temperature = byte2Int(data, 12, 4);
                    // Integer division truncates toward zero, so raw 91 gives 45 and raw -3 gives
                    // -1.
                    temperature /= 2;
                    buf = fo.sprintf( temperature );
                }
                else if( pParam[i].compareTo("detect_source") == 0 )
                {
                    // Byte 9 selects one of three voltage labels; any other value prints Unknown.
                    int detectSource = data[9] & 0xff;
                    if(detectSource == 0)
                        buf = fo.sprintf("3.3v");
                    else if(detectSource == 1)
                        buf = fo.sprintf("5v");
                    else if(detectSource == 2)
                        buf = fo.sprintf("12v");
                    else
                        buf = fo.sprintf("Unknown");
                }
                else if( pParam[i].compareTo("temp_sensor_source") == 0 )
                {
                    // Byte 9 again, here naming one of three sensors, with Unknown for other
                    // values.
                    int sensor = data[9] & 0xff;
                    if(sensor == 0)
                        buf = fo.sprintf("CPU");
                    else if(sensor == 1)
                        buf = fo.sprintf("Board1");
                    else if(sensor == 2)
                        buf = fo.sprintf("Board2");
                    else
                        buf = fo.sprintf("Unknown");
                }
                else if( pParam[i].compareTo("battery_detect_source") == 0 )
                {
                    // Byte 9 names the primary or secondary controller; any other value prints
                    // Unknown.
                    int sensor = data[9] & 0xff;
                    if(sensor == 0)
                        buf = fo.sprintf("Primary Controller");
                    else if(sensor == 1)
                        buf = fo.sprintf("Secondary Controller");
                    else
                        buf = fo.sprintf("Unknown");
                }

                /* add here for parameter. */
                out += buf;
            }
        }
        return out;
    }

    /**
     * Builds the sub code and ext code texts appended to type 33 messages. Code 1 returns the
     * "21.1.<sub>" entry bare, even for sub code 0; for other codes, sub code 0 yields an empty
     * string. Codes 0x42-0x44 return the "21.<code>.<sub>" entry in parentheses. Codes 0x81, 0x82,
     * 0x87 and 0x88 first add an ext code entry from group 103 or 104. Then the odd codes
     * 0x81-0x8B and 0xA1 add the "100.<sub>" entry, and the even codes 0x82-0x8C and 0xA2 add the
     * "101.<sub>" entry.
     */
    String checkSubCode( int code, int subCode, int extCode, byte[] data, EventTime evtTime )
    {
        String buf = "";
        String out = new String( "" );
        String str = "";
        // Stays 1 whenever an ext code lookup was made, even if it found nothing, and the sub text
        // then follows bare, as in "(ext) sub". At 0 the sub text gets its own parentheses, so
        // code 0x85 gives "(" + " text" + ")".
        int nFlag = 1;

        if( code == 0x1 )
        {
            // Integer.toHexString gives lowercase without padding, so code 1 with sub code 10
            // looks up "21.1.a"; the definition file must spell keys the same way.
            buf += "21."+Integer.toHexString(code)+"."+Integer.toHexString(subCode);

            str = getFormatString( buf, data, evtTime );
            out += str;

            return out;
        }

        if( subCode == 0 )
            return out;

        if( code == 0x42 ||
                code == 0x43 ||
                code == 0x44 )
        {
            buf += "21."+Integer.toHexString(code)+"."+Integer.toHexString(subCode);

            str = getFormatString( buf, data, evtTime );

            if( str.length() != 0 )
                out += "("+str+")";

            return out;
        }
        else if( subCode == 0 &&
                extCode == 0 )
            return out;

        //If there is an extCode, add its text to out.
        if( code == 0x81 ||
                code == 0x82 )
        {
            buf = "103."+Integer.toHexString(extCode);
            str = getFormatString( buf, data, evtTime );
            if( str.length() != 0 )
                out += "("+str+")";
        }
        else if( code == 0x87 ||
                code == 0x88 )
        {
            buf = "104."+Integer.toHexString(extCode);
            str = getFormatString( buf, data, evtTime );
            if( str.length() != 0 )
                out += "("+str+")";
        }
        else
            nFlag = 0;

        if( code == 0x81 ||
            code == 0x83 ||
            code == 0x85 ||
            code == 0x87 ||
            code == 0x89 ||
            code == 0x8B ||
            code == 0xA1 )
        {
            if( nFlag == 0 )
                out += "(";

            buf = "100."+Integer.toHexString(subCode);
            out += " "+getFormatString( buf, data, evtTime );

            if( nFlag == 0 )
                out += ")";
        }
        else if( code == 0x82 ||
                 code == 0x84 ||
                 code == 0x86 ||
                 code == 0x88 ||
                 code == 0x8A ||
                 code == 0x8C ||
                 code == 0xA2 )
        {
            if( nFlag == 0 )
                out += "(";

            buf = "101."+Integer.toHexString(subCode);
            out += " "+getFormatString( buf, data, evtTime );

            if( nFlag == 0 )
                out += ")";
        }
        return out;
    }

    /**
     * Looks up typeStr in the loaded event strings; if the entry contains
     * format specifiers, handleMsgHeader formats it.
     * @param typeStr String
     * @param data byte[]
     * @param evtTime EventTime
     * @return String
     */
    String getFormatString( String typeStr, byte[] data, EventTime evtTime )
    {
        // Passing a default means a missing key and an empty entry both give ""; an entry without
        // '%' is returned as it is, including any angle-bracket list.
        String str = getProperty( typeStr, "" );
        if( str.length() == 0 )
            return "";
        else if( str.indexOf("%") == -1 )
            return str;
        else
            return handleMsgHeader( str, data, evtTime );
    }

    /**
     * Builds the message for the record starting at data[offset]. The "0.0" entry always comes
     * first. Types 1, 17, 18, 33, 63 and 127 then append their entries, with key prefixes taken
     * from the type in hex: 17 becomes "11", 18 "12", 33 "21" and 63 "3f". Missing keys add
     * nothing, and other types get only the "0.0" entry and the slot suffix.
     */
    public String EvtMsgCompose( byte[] data, int offset, EventTime evtTime )
    {
        // Copying from offset makes every index below relative to the record start;
        // handleMsgHeader sees this same copy as data.
        byte[] pt = new byte[data.length - offset];
        System.arraycopy(data, offset, pt, 0, pt.length);

        int type = pt[0] & 0xFF;
        String buf = "";
        String pbBuf = new String("");

        /**
         *   Create event message by type, code and sub_code
         */
        /* Process for type. */
        pbBuf += getFormatString( "0.0", pt, evtTime );
        if( type == 1 )
        {
            int code = pt[4] & 0xFF;

            if(device != null)
            {
                // Codes 17 and 129 make the device reinitialise its peripheral devices before the
                // text is built; a failure is printed and composing continues.
                if( code == 17 || code == 129 )
                {
                    try
                    {
                        device.initPeripheralDevice();
                    }
                    catch(Exception ex)
                    {
                        ex.printStackTrace();
                    }
                }
            }

            int subCode = pt[8] & 0xFF;
            pbBuf += getFormatString( "1.0", pt, evtTime );   //without code, subcode

            buf = "1.0."+Integer.toHexString( code );   //without subcode
            pbBuf += getFormatString( buf, pt, evtTime );

            // Type 1 is "1" in hex, so this key is "1.<code>", a separate entry from "1.0.<code>"
            // above.
            buf = Integer.toHexString( type )+"."+Integer.toHexString( code );
            pbBuf += getFormatString( buf, pt, evtTime );

            /* Process for type.code.sub_code */
            buf = "1."+Integer.toHexString( code )+"."+Integer.toHexString( subCode );
            String temp = getFormatString( buf, pt, evtTime );
            /* Extra detail for some codes */
            if( code == 4 )
            {
                buf = "1.4.-1."+Integer.toHexString( pt[9] & 0xFF );  //without code, subcode
                temp += " type="+getFormatString( buf, pt, evtTime );
            }
            else if( code == 18 )
            {
                // Code 18 is 0x12, so this extra key starts with "1.12" to match the hex code, and
                // byte 12 selects the cause entry.
                buf = "1.12.-1."+Integer.toHexString( pt[12] & 0xFF );  //without code, subcode
                temp += " cause="+getFormatString( buf, pt, evtTime );
            }

            // For codes 4 and 18 the added label alone makes temp non-empty, so the parentheses
            // appear even when the lookups find nothing.
            if( temp.length() != 0 )
                pbBuf += "("+temp+")";
        }
        else if( type == 17 )
        {
            int code = pt[12] & 0xFF;
            int logicalID = pt[8] & 0xFF;
            // The channel object is used without a null check, so device must be set and know this
            // logical ID. The low six bits of its type select the "11.x" header for PATA, SATA and
            // SAS drives.
            Channel chl = device.getChannelObject( logicalID, Channel.DRIVE );
            if( ( chl.getChannelType() & 0x3f ) == Channel.PATA ||
                    ( chl.getChannelType() & 0x3f ) == Channel.SATA ||
                    ( chl.getChannelType() & 0x3f ) == Channel.SAS )
                pbBuf += getFormatString( "11.x", pt, evtTime );
            else
                pbBuf += getFormatString( "11.0", pt, evtTime );

            buf = "11.0."+Integer.toHexString( code );
            pbBuf += getFormatString( buf, pt, evtTime );
            buf = Integer.toHexString( type )+"."+Integer.toHexString( code );
            pbBuf += getFormatString( buf, pt, evtTime );
        }
        else if( type == 18 )
        {
            int code = pt[8] & 0xFF;
            pbBuf += getFormatString( "12.0", pt, evtTime );
            buf = "12.0."+Integer.toHexString( code );
            pbBuf += getFormatString( buf, pt, evtTime );
            buf = Integer.toHexString( type )+"."+Integer.toHexString( code );
            pbBuf += getFormatString( buf, pt, evtTime );
        }
        else if( type == 33 )
        {
            // Bit 7 of byte 3 selects "21.x" over "21.0"; the same bit is read again at the end as
            // the secondary-controller flag.
            int nLV = pt[3] & 0x80;
            int code = pt[8] & 0xFF;
            int subCode = pt[9] & 0x07;
            // pt[9] is sign-extended before the shift, so extCode is 0 or 1 when bit 7 is clear
            // and -2 or -1 when it is set: 0x40 gives 1, while 0xC0 gives -1, which toHexString
            // renders as ffffffff.
            int extCode = pt[9] >> 6;

            if( nLV != 0 )
                pbBuf += getFormatString( "21.x", pt, evtTime );  //without code, sub_code, ext_code
            else
                pbBuf += getFormatString( "21.0", pt, evtTime );  //without code, sub_code, ext_code

            if( code == 0x01 )
            {
                int logicalID = pt[12] & 0xFF;
                Channel chl = device.getChannelObject( logicalID, Channel.DRIVE );
                // Same drive channel test as type 17, here with the logical ID taken from byte 12.
                if( ( chl.getChannelType() & 0x3f ) == Channel.PATA ||
                        ( chl.getChannelType() & 0x3f ) == Channel.SATA ||
                        ( chl.getChannelType() & 0x3f ) == Channel.SAS )
                    buf = "21.x.1";
                else
                    buf = "21.0.1";
            }
            else
                buf = "21.0."+Integer.toHexString( code );
            pbBuf += getFormatString( buf, pt, evtTime );
            buf = Integer.toHexString( type )+"."+Integer.toHexString( code );
            pbBuf += getFormatString( buf, pt, evtTime );

            /* Append the sub code and ext code texts. */
            pbBuf += checkSubCode( code, subCode, extCode, pt, evtTime );
        }
        else if( type == 63 )
        {
            byte2Int( pt, 12, 2 );
            int subClass = byte2Int( pt, 14, 2 );
            int deviceType = byte2Int( pt, 16, 2 );
            int code = pt[18] & 0xFF;
            pbBuf += getFormatString( "3f.0", pt, evtTime );  //without code, subcode

            if( code == 0x3f )
                pbBuf += "[Critical]";
            buf = "3f.0."+Integer.toHexString( code );
            pbBuf += getFormatString( buf, pt, evtTime );

            // subClass and deviceType come from two bytes each, so they are never negative and
            // their hex text never begins with '-'.
            buf = "3f."+Integer.toHexString(subClass);
            pbBuf += " "+getFormatString( buf, pt, evtTime );

            // The literal -1 segment keeps device type keys apart from subclass keys: device type
            // 0x10 gives "3f.-1.10", which no "3f.<subClass>" key can match.
            buf = "3f.-1."+Integer.toHexString(deviceType);
            pbBuf += " "+getFormatString( buf, pt, evtTime );

            buf = "3f.-1."+Integer.toHexString(deviceType)+"."+Integer.toHexString( code );
            pbBuf += ": "+getFormatString( buf, pt, evtTime );

            // Bit 0 of byte 28 marks a state as present, and bit 1 selects the fixed wording
            // instead of a bitmap lookup. The bitmap key uses bytes 34-35, so device type 2 with
            // bitmap 0x0100 gives "3f.-1.2.-1.100".
            if( ( pt[28] & 0x01 ) == 0x01 )
            {
                if( ( pt[28] & 0x02 ) == 0x02 )
                    pbBuf += " Original device-dependent State Bitmap";
                else
                {
                    int deviceStateBitmap = byte2Int( pt, 34, 2 );
                    buf = "3f.-1."+Integer.toHexString(deviceType)+".-1."+Integer.toHexString(deviceStateBitmap);
                    pbBuf += " "+getFormatString( buf, pt, evtTime );
                }
            }
        }
        else if( type == 127 )  //print buffer inside the message.
        {
            int code = tool.Tool.getInt(pt, 6, 2);

            // The stored offset counts from byte 4, so a value of 10 reads the code from pt[14].
            // An out-of-range offset gives code 0, which triggers no reinitialisation.
            code = ( code >= 0 && 4+code < pt.length ) ? pt[4+code] & 0xFF : 0;	//bytes 6-7 hold the offset of the code

            if(device != null)
            {
                if( code == 17 || code == 129 )
                {
                    try
                    {
                        device.initPeripheralDevice();
                    }
                    catch(Exception ex)
                    {
                        ex.printStackTrace();
                    }
                }
            }

            int len = tool.Tool.getInt(pt, 8, 2);

            int off = tool.Tool.getInt(pt, 10, 2);

            // The text range is clamped to the record end: with 40 bytes, off 30 and len 20, only
            // the 10 bytes from index 30 are taken. The bytes are decoded with the platform
            // default charset and trimmed.
            if( off >= 0 && off < pt.length && len > 0 )
                pbBuf += new String(Tool.getByte(pt,off,(off+len>pt.length)?(pt.length-off):len)).trim();
        }
        // The slot suffix is added only when the low three bits of getRedundantCfg are neither 0
        // nor 7; bit 7 of byte 3 marks an event from the secondary controller.
        if( device != null && 
                ( device.getRedundantCfg() & 7 ) != 7 &&
                ( device.getRedundantCfg() & 7 ) != 0 )
        {
            /* Firmware with slot based resource assignment. */
            if( device.support348FW && device.getPage110() != null && device.getPage110().isSupportSlotBasesResourceAssignment() && !device.getPage52().isAssignByCtlrRole() )
            {
                // With bit 6 of byte 3 clear and both flags false, the letter depends on
                // getControllerSlot: slot 0 maps primary to A and secondary to B, and any other
                // slot swaps them. Otherwise the flag bit alone decides, secondary giving B.
                if( !device.assignByControllerSlot && (pt[3] & 0x40) <= 0 && !device.registeredOnPriAgent )
                {
                    /* Secondary */
                    if( (pt[3] & 0x80) > 0 )
                    {
                        pbBuf += " (slot ";
                        if( device.getControllerSlot() == 0 )
                            pbBuf += "B)";
                        else
                            pbBuf += "A)";
                    }
                    /* Primary */
                    else
                    {
                        pbBuf += " (slot ";
                        if( device.getControllerSlot() == 0 )
                            pbBuf += "A)";
                        else
                            pbBuf += "B)";
                    }
                }
                else
                {
                    if( (pt[3] & 0x80) > 0 )
                        pbBuf += " (slot B)";
                    else
                        pbBuf += " (slot A)";
                }
            }
            else
            {
                /* Secondary */
                if( (pt[3] & 0x80) > 0 )
                {
                    // Uses the same letter mapping as the first case above and also names the
                    // role, as in " (Primary in slot A)" for an event not flagged secondary when
                    // the controller slot is 0.
                    pbBuf += " (Secondary in slot ";
                    if( device.getControllerSlot() == 0 )
                        pbBuf += "B)";
                    else
                        pbBuf += "A)";
                }
                /* Primary */
                else
                {
                    pbBuf += " (Primary in slot ";
                    if( device.getControllerSlot() == 0 )
                        pbBuf += "A)";
                    else
                        pbBuf += "B)";
                }
            }
        }
        return pbBuf;
    }

}
