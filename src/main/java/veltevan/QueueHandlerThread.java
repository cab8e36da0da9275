/*
 * Background worker that turns eight-value notifications into MainFrame updates. setNotifyGot
 * packs the values into a long[] and hands it to the queue, which drops duplicates and wakes
 * run(). run() then drains every queued record. The worker starts paused: wake-ups are ignored
 * until setStart, and setStop empties the queue and wakes run() so the loop can end.
 */
package veltevan;

import tool.Tool;

class QueueHandlerThread extends Thread {
    MainFrame mFrame;
    Queue queue=new Queue(50);
    public int STATUS_STOP=0;
    public int STATUS_RUN=1;
    public int STATUS_PAUSE=2;
    protected int status=STATUS_PAUSE;
    public QueueHandlerThread(    MainFrame mFrame){
        this.mFrame=mFrame;
    }
    public void setStart(){
        status=STATUS_RUN;
        synchronized(queue){
            queue.notifyAll();
        }
    }
    public void setStop(){
        status=STATUS_STOP;
        queue.close();
        synchronized(queue){
            queue.notifyAll();
        }
    }
    /**
     * Every value is widened to long so all eight fit in one array; value5 is the only one passed
     * as a long.
     */
    public void setNotifyGot(int value0,int value1,int value2,int value3,int value4,long value5,int value6,int value7){
        long[] data=new long[8];
        data[0]=value0;
        data[1]=value1;
        data[2]=value2;
        data[3]=value3;
        data[4]=value4;
        data[5]=value5;
        data[6]=value6;
        data[7]=value7;
        queue.putObjectIfNotExist(data);
    }

    public void run() {
        while(status != STATUS_STOP) {
            try {
                synchronized(queue) {
                    // There is no timeout, so run() continues only after a notifyAll from
                    // putObjectIfNotExist, setStart or setStop.
                    queue.wait();
                }
            } catch(InterruptedException ex) {
                ex.printStackTrace();
                return;
            }
            // While paused, records stay queued and are processed at the first wake after
            // setStart.
            if ( status==STATUS_PAUSE) {continue;}
            long[] op=(long[]) null;
            while((op=(long[])queue.getObject())!=null){
                try{
                    Tool.printDebugMsg("notifyOperation IN :"+queue.getSize());
                    // The size is checked after op has been removed. With 22 queued, the first
                    // take leaves 21, so the frame is fully refreshed and op is not passed on. The
                    // next take leaves 20, and from then on each record goes to notifyOperation.
                    if(queue.getSize()>20){
                        mFrame.bRefreshWithLoading=false;
                        mFrame.refresh();
                    }else{
                        mFrame.notifyOperation(op[0],op[1],op[2],op[3],op[4],op[5],op[6],op[7]);
                    }
                    Tool.printDebugMsg("notifyOperation OUT");
                }catch(Exception ex){
                    ex.printStackTrace();
                    Tool.printDebugMsg(ex);
                    if(mFrame.m_freezeDlg.isVisible()){
                        mFrame.setCursorStopWait();
                        mFrame.m_freezeDlg.setVisible(false);
                    }
                }
            }
        }
    }
}
