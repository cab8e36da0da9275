/*
 * Rule table, loaded as Properties from a class-relative resource, that decides whether an
 * operation is forbidden for a logical drive. setParameter copies the drive's status, state, RAID
 * level and firmware flag into shared fields. notPermit then tokenizes the rule stored under the
 * lowercased operation name and tests each top-level parenthesized entry until one matches.
 */
package veltevan;

import java.io.IOException;
import java.io.InputStream;
import java.io.StreamTokenizer;
import java.io.StringReader;
import java.util.Properties;

import tool.Tool;

public class LdOpSetting extends Properties
{
    InputStream in=null;
    int ldStatus;
    int ldStatus347;
    int raidlev;
    long ldState;
    long ldState347;
    boolean support347Firmware=false;
    boolean isSupportLDMigration=false;

    public LdOpSetting(String file,boolean isSupportLDMigration)
    {
	this.isSupportLDMigration=isSupportLDMigration;
	try
	{
	    load(LdOpSetting.class.getResource(file).openStream());
	}
	catch(IOException e)
	{
	    Tool.printDebugMsg(e);
	    e.printStackTrace();
	}
    }

    public LdOpSetting()
    {
	try
	{
	    load(LdOpSetting.class.getResource("ldOPSetting.def").openStream());
	}
	catch(IOException e)
	{
	    Tool.printDebugMsg(e);
	    e.printStackTrace();
	}
    }

    // Each parenthesized entry of the rule is either (status,state), matched
    // against the LD, or a single value taken as the minimum RAID level.
    public boolean notPermit(String op,DummyLD ld)
    {
	// op must have an entry in the table; the rule text goes to the reader without a null check.
	setParameter(ld);
	String vs=getProperty(op.toLowerCase());
	StreamTokenizer list=new StreamTokenizer(new StringReader(vs));
	int p=0,num[]=new int[2],t;
	byte c=0;
	boolean rc=false;
	try
	{
	    while((t=list.nextToken())!=StreamTokenizer.TT_EOF&&!rc)
	    {
		switch(t)
		{
		case StreamTokenizer.TT_WORD:
		    continue;
		case StreamTokenizer.TT_NUMBER:
		    num[c]=(int)list.nval;
		    continue;
		}
		char w=(char)list.ttype;
		if(w=='(')
		{
		    p++;
		    continue;
		}

		if(w==')')
		{
		    p--;
		    if(p==0)
		    {
			// A comma was seen, so the entry is (status,state), where -1 is a wildcard. Without
			// 347 firmware the state number is a bit index: (2,3) matches status 2 with ldState 8,
			// since 1<<3 is 8. With that firmware it is a mask ANDed with ldState347.
			if(c==1)
			{
			    if(num[0]!=-1&&num[1]!=-1)
			    {
				if(!support347Firmware&&num[0]==ldStatus&&(ldState&(1<<num[1]))!=0)
				    rc=true;
				else if(support347Firmware&&num[0]==ldStatus347&&(num[1]&ldState347)>0)
				    rc=true;
			    }
			    else if(num[0]==-1&&num[1]!=-1)
			    {
				if(!support347Firmware&&(ldState&(1<<num[1]))!=0)
				    rc=true;
				else if(support347Firmware&&(num[1]&ldState347)>0)
				    rc=true;
			    }
			    else if(num[0]!=-1&&num[1]==-1)
			    {
				if(!support347Firmware&&num[0]==ldStatus)
				    rc=true;
				else if(support347Firmware&&num[0]==ldStatus347)
				    rc=true;
			    }
			}
			else
			{
			    if(isSupportLDMigration&&op.equalsIgnoreCase("migrate"))
			    {
				// With migration support, migrate ignores the listed value and forbids RAID levels
				// below 3.
				rc=raidlev<3;
			    }
			    else{
			    rc=raidlev<num[0];
			    }
			}
		    }
		    // Reset at every closing parenthesis, nested ones included.
		    c=0;
		    num[0]=num[1]=0;
		    continue;
		}

		if(w==',')
		    c=1;
	    }
	}
	catch(IOException e)
	{
	    Tool.printDebugMsg(e);
	    e.printStackTrace();
	}
	return(rc);
    }

    public void setParameter(DummyLD ld)
    {
	ldState=ld.state;
	ldStatus=ld.getStatus();
	raidlev=ld.raidLv;
	support347Firmware=ld.support347Firmware;
	ldState347=ld.state347;
	ldStatus347=ld.getStatus();
    }

	public boolean canAbort(String op, DummyLD ld){
		setParameter(ld);
		// Always permits the abort; it only refreshes the shared parameters.
		return true;
	}
}
