package com.lib.raidcmd.cmdhandlers.misc;

import com.lib.raidcmd.RaidCmd;

import java.util.ArrayList;

/**
 * The result of the last command: a list or table of values, a message and a return code,
 * formatted the same way for every command.
 * A single set of values is printed as "name: value" lines; several sets (or level 2) as a
 * table with one column per item. Code texts come from RaidCmd.parameter.properties
 * (general_return_code_<code>).
 */
public class StdOutput
{
    RaidCmd raidcmd;
    String command = "";
    int level = 1;
    int retCode = 0;
    String message = "";
    ArrayList itemList = null;
    ArrayList[] valueList = null;

    public StdOutput( RaidCmd raidcmd )
    {
        this.raidcmd = raidcmd;
    }

    /**
     * @param cmd       command text (may be empty)
     * @param level     1 device level, 2 controller level (printed as a table)
     * @param code      return code
     * @param msg       message; appended to the code text
     * @param itemList  names of the values (may be null)
     * @param valueList one list of values per row, rows may be null (may be null)
     */
    public void setValues( String cmd, int level, int code, String msg, ArrayList itemList, ArrayList[] valueList )
    {
        this.command = cmd == null ? "" : cmd;
        this.level = level;
        this.retCode = code;
        this.message = msg == null ? "" : msg;
        this.itemList = itemList;
        this.valueList = valueList;
    }

    public int getRetCode()
    {
        return retCode;
    }

    /** The values and the status line (a code below 0 marks a section without status). */
    public String getResult()
    {
        StringBuffer sb = new StringBuffer();
        String body = formatValues();
        // A negative code gives only the values, with no status line and, in getOutput, no Return
        // line.
        if ( retCode < 0 )
            return body;
        if ( body.length() > 0 )
            sb.append( body ).append( "\n" );
        sb.append( getStatusString() );
        return sb.toString();
    }

    /** The values, the status line and the return code. */
    public String getOutput()
    {
        if ( retCode < 0 )
            return getResult();
        // The code is shown with at least four hex digits: 5 gives "0x0005", while 0x12345 stays
        // "0x12345".
        return getResult() + "\n" + "Return: 0x" + toHex4( retCode ) + "\n\n";
    }

    /** Sets the code and the message, then gives the output (for results built earlier). */
    public String getOutput( int code, String msg )
    {
        this.retCode = code;
        this.message = msg == null ? "" : msg;
        return getOutput();
    }

    /** One section of a longer listing: a title line and the values, without a status. */
    public String getOutput( String title )
    {
        // Ignores code and message. With no rows the section is just the title and a newline.
        return title + "\n" + formatValues();
    }

    public ArrayList[] getValueList()
    {
        return valueList;
    }

    public ArrayList getItemList()
    {
        return itemList;
    }

    /** Code text with the message, e.g. "Invalid parameter: 'x'". */
    public String getStatusString()
    {
        String text = codeText( retCode );
        if ( message.length() == 0 )
            return text;
        // A message starting with a blank, colon or comma is appended as is. Others get ": " in
        // between, e.g. "Error" and "bad" give "Error: bad".
        if ( message.startsWith( " " ) || message.startsWith( ":" ) || message.startsWith( "," ) )
            return text + message;
        return text + ": " + message;
    }

    String codeText( int code )
    {
        String text = null;
        if ( raidcmd != null )
        {
            try {
                // Any failure of the lookup falls back to the default text below.
                text = raidcmd.getProperty( "general_return_code_" + code );
            } catch ( Exception e ) {
                text = null;
            }
        }
        // A missing entry or the text "not-defined" gives "Successful" for 0 and "Error" for any
        // other code.
        if ( text == null || text.equals( "not-defined" ) )
            text = code == 0 ? "Successful" : "Error";
        return text;
    }

    static String toHex4( int code )
    {
        String s = Integer.toHexString( code );
        // Only short strings are padded. A negative code comes out as eight digits of two's
        // complement, e.g. -1 gives "ffffffff".
        while ( s.length() < 4 )
            s = "0" + s;
        return s;
    }

    // rows that hold values
    ArrayList rows()
    {
        ArrayList ret = new ArrayList();
        // Null rows are dropped, so they print no line and do not count toward the single-row list
        // form.
        if ( valueList != null )
            for ( int i = 0; i < valueList.length; i++ )
                if ( valueList[i] != null )
                    ret.add( valueList[i] );
        return ret;
    }

    String formatValues()
    {
        ArrayList rows = rows();
        if ( rows.size() == 0 )
            return "";
        // The list form needs exactly one non-null row, item names, and a level other than 2.
        // Every other case becomes a table, even a single row without names.
        if ( level != 2 && rows.size() == 1 && itemList != null )
            return formatList( (ArrayList)rows.get( 0 ) );
        return formatTable( rows );
    }

    // name: value lines
    String formatList( ArrayList values )
    {
        int width = 0;
        for ( int i = 0; i < itemList.size(); i++ )
            width = Math.max( width, String.valueOf( itemList.get( i ) ).length() );
        StringBuffer sb = new StringBuffer();
        // Runs to the longer of names and values, and the missing side prints empty. With 2 names
        // and 3 values, the third line has a blank name.
        int n = Math.max( itemList.size(), values.size() );
        for ( int i = 0; i < n; i++ )
        {
            String name = i < itemList.size() ? String.valueOf( itemList.get( i ) ) : "";
            String value = i < values.size() ? String.valueOf( values.get( i ) ) : "";
            sb.append( " " ).append( pad( name, width ) ).append( " : " ).append( value ).append( "\n" );
        }
        return sb.toString();
    }

    // a header row, a rule and one line per row
    String formatTable( ArrayList rows )
    {
        // The column count is the largest of the name count and every row's length, so extra
        // values still get a width.
        int cols = itemList == null ? 0 : itemList.size();
        for ( int r = 0; r < rows.size(); r++ )
            cols = Math.max( cols, ( (ArrayList)rows.get( r ) ).size() );
        int[] width = new int[cols];
        for ( int c = 0; c < cols; c++ )
        {
            if ( itemList != null && c < itemList.size() )
                width[c] = String.valueOf( itemList.get( c ) ).length();
            for ( int r = 0; r < rows.size(); r++ )
            {
                ArrayList row = (ArrayList)rows.get( r );
                if ( c < row.size() )
                    width[c] = Math.max( width[c], String.valueOf( row.get( c ) ).length() );
            }
        }
        StringBuffer sb = new StringBuffer();
        if ( itemList != null )
        {
            int total = 0;
            for ( int c = 0; c < cols; c++ )
            {
                String name = c < itemList.size() ? String.valueOf( itemList.get( c ) ) : "";
                // The last column is not padded, so header lines carry no trailing blanks.
                sb.append( " " ).append( c == cols - 1 ? name : pad( name, width[c] ) );
                // The rule is a blank plus total - 1 dashes. Widths 4 and 6 give a total of 12, so
                // one blank and 11 dashes.
                total += width[c] + 1;
            }
            sb.append( "\n" );
            StringBuffer rule = new StringBuffer( " " );
            for ( int i = 1; i < total; i++ )
                rule.append( "-" );
            sb.append( rule ).append( "\n" );
        }
        for ( int r = 0; r < rows.size(); r++ )
        {
            ArrayList row = (ArrayList)rows.get( r );
            // Each row prints only its own values, so a short row ends early and does not pad
            // empty cells.
            for ( int c = 0; c < row.size(); c++ )
            {
                String value = String.valueOf( row.get( c ) );
                sb.append( " " ).append( c == row.size() - 1 ? value : pad( value, width[c] ) );
            }
            sb.append( "\n" );
        }
        return sb.toString();
    }

    static String pad( String s, int width )
    {
        StringBuffer sb = new StringBuffer( s );
        while ( sb.length() < width )
            sb.append( ' ' );
        return sb.toString();
    }
}
