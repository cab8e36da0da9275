/*
 * Orders DummyChannel objects by channel number, either physical or logical depending on the
 * string given to the constructor.
 */
package veltevan.channel;

import java.util.Comparator;

import veltevan.DummyChannel;

/**
 *  comparator for sorting the channel by physical or logical number
 *
 */
public class ChannelComparator implements Comparator{
    String physical;

    public ChannelComparator(){
    }
    public ChannelComparator(String p){
      this.physical = p;
    }

    public int compare (Object o1, Object o2){
        // A non-empty physical string sorts ascending by physical number, otherwise by logical
        // number. The difference is returned directly, so channels 3 and 5 give -2.
        if(!physical.equals(""))return( ((DummyChannel)o1).getChannelPhysicalNum()-((DummyChannel)o2).getChannelPhysicalNum());
        else return( ((DummyChannel)o1).getChannelLogicalNum()-((DummyChannel)o2).getChannelLogicalNum());

    }


    public boolean equals(Object p1){
      throw new UnsupportedOperationException("Method equals() not yet implemented.");
    }

}
