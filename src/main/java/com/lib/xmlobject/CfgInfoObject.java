package com.lib.xmlobject;

/**
 * One line of the configuration tree: a description, a value and the key of its XML tag
 * (XMLTag.sets). Angle brackets in description and value are escaped so the XML stays well formed.
 */
public class CfgInfoObject
{
    Object userObj = null;
    String description;
    String value = "";
    public String XmlTagKey;

    public CfgInfoObject( Object obj, String description, String value, String XmlTagKey )
    {
        this.userObj = obj;
        this.description = escape( description );
        this.value = escape( value );
        this.XmlTagKey = XmlTagKey;
    }

    /** A heading: no value; its meaning lies in the description and the children. */
    public CfgInfoObject( Object obj, String description, String XmlTagKey )
    {
        this.userObj = obj;
        // A heading's description is kept unescaped and its value stays "", so toString gives the
        // description alone.
        this.description = description == null ? "" : description;
        this.XmlTagKey = XmlTagKey;
    }

    static String escape( String s )
    {
        if ( s == null )
            return "";
        // The ampersand is replaced first so the entities added after it are not escaped twice:
        // "a<b&c" gives "a&lt;b&amp;c".
        return s.replaceAll( "&", "&amp;" ).replaceAll( "<", "&lt;" ).replaceAll( ">", "&gt;" );
    }

    public Object getUserObject()
    {
        return userObj;
    }

    public String getDescription()
    {
        return description;
    }

    /** The description, then the value when there is one. */
    public String toString()
    {
        String rc = this.description;
        // An empty value adds nothing, not even the separating blank.
        if ( !this.value.equals( "" ) )
            rc += " " + this.value;
        return rc;
    }

    public String getValueString()
    {
        return this.value;
    }
}
