/*
 * Keeps a reference to an internal frame for a Runnable whose run does nothing.
 */
package veltevan;

import javax.swing.JInternalFrame;

class FrameUpdate implements Runnable {

    protected JInternalFrame frame;
    public FrameUpdate( JInternalFrame obj ){
        frame = obj;
    }
    public void run() {
    }
 
}
