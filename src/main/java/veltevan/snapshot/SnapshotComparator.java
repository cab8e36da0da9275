/*
 * Orders snapshot view wrappers by a numeric index chosen by the key given to the constructor.
 * "batIndex" sorts DummyBAT objects by BAT index and "sasMeIndex" sorts DummySASMediaExtent
 * objects by their index in the SAS, both ascending.
 */
package veltevan.snapshot;

import java.util.Comparator;

import veltevan.DummyBAT;
import veltevan.DummySASMediaExtent;

public class SnapshotComparator implements Comparator{
	String index;
	
	/**
	 * Leaves index null, so compare then throws NullPointerException.
	 */
	public SnapshotComparator(){
		
	}
	public SnapshotComparator( String i ){
		index = i;
	}
	
	/**
	 * Returns the difference of the two indices; for example indices 3 and 5 give -2, so 3 sorts
	 * first. An empty or any other key throws UnsupportedOperationException.
	 */
	public int compare( Object o1, Object o2 ){
		if( !index.equals("") ){
			if( index.equals("batIndex") ){
				return ((DummyBAT)o1).getRealBAT().getIndexOfBAT() - ((DummyBAT)o2).getRealBAT().getIndexOfBAT();
			}
			if( index.equals("sasMeIndex") ){
				return ((DummySASMediaExtent)o1).getRealSASMediaExtent().getMediaExtentIndexInSAS() - 
						((DummySASMediaExtent)o2).getRealSASMediaExtent().getMediaExtentIndexInSAS(); 
			}
		}
		throw new UnsupportedOperationException("No input index for compare.");
	}

	public boolean equals( Object obj ){
		throw new UnsupportedOperationException("Method equals() not yet implemented.");
	}
}
