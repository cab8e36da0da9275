/*
 * Keeps pending notification records, each an eight-slot long array, in first-in-first-out order,
 * with every public method except close guarded by the queue's own monitor. putObjectIfNotExist
 * drops a record that matches a waiting one in all eight slots; otherwise it appends the record
 * and wakes the threads waiting on this queue. getObject takes from the head and returns null when
 * the queue is empty.
 */
package veltevan;

import java.util.ArrayList;
import java.util.Iterator;

import tool.Tool;

class Queue        // define internal queue
{
    /**
     * Index 0 is the oldest record; every element is expected to be a long[] of at least eight
     * slots.
     */
    ArrayList queue_items;
    public Queue(int size) {
        queue_items = new ArrayList(size);
    }
    public synchronized int getSize(){
        return queue_items.size();
    }
    public synchronized void clearQueue(){
        queue_items.clear();
    }
    public synchronized Object getObject()        // Get an event off the queue.
    {
        if (queue_items.size() > 0) {
            // remove(0) shifts the rest down, so records leave in the order they arrived.
            return queue_items.remove(0);
        }else{
        return null;
        }
    }
    public synchronized void putObjectIfNotExist(Object obj) { // Add an event to the queue
        // A non-long[] argument throws ClassCastException. An array shorter than eight throws at
        // the comparison or at the debug print.
        long[] data=(long[])obj;
        Iterator iterator = queue_items.iterator();
        while(iterator.hasNext()){
            long[] item=(long[])iterator.next();
            // The slots are compared one by one because arrays compare by identity. Two separate
            // arrays {1,2,3,4,5,6,7,8} therefore count as duplicates here.
            if(    (item[0]==data[0])&&
                   (item[1]==data[1])&&
                   (item[2]==data[2])&&
                   (item[3]==data[3])&&
                   (item[4]==data[4])&&
                   (item[5]==data[5])&&
                   (item[6]==data[6])&&
                   (item[7]==data[7])){
                return;
            }
        }
        Tool.printDebugMsg("1notifyCall 0:"+data[0]+" 1:"+data[1]+" 2:"+data[2]+" 3:"+Long.toHexString(data[3])+" 4:"+Long.toHexString(data[4])+" 5:"+Long.toHexString(data[5])+" 6:"+data[6]+" 7:"+data[7]);
        queue_items.add(data);
        // Wakes every thread blocked in wait() on this queue, such as QueueHandlerThread.run.
        notifyAll();
    }
    public void close(){
        try{
            queue_items.clear();
            System.gc();
        }catch(Exception e){
        }
    }
}
