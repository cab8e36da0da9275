/*
 * Tracks one alert level per device IP and drives a single beeper at the highest of those levels.
 * addEvent records or raises a device's level and starts the beeper and this thread when the list
 * was empty. It also shows a 30-second message for level 2 or 3 when the frame is not selected.
 * deleteEvent removes the device, recomputes the highest remaining level, and destroys the beeper
 * once no device is left. ParentAL and LevelAL are parallel lists: the same index refers to the
 * same device.
 */
package veltevan.sound;

import java.util.ArrayList;

import veltevan.MainFrame;

public class BeeperHandler extends Thread {
  int currentLevel = 0;
  String IP = null;
  String Msg = null;
  MainFrame activeFrame;
  private ArrayList ParentAL = new ArrayList();
  private ArrayList LevelAL = new ArrayList();
  beeper Bep;

  /** Constructor */
  public BeeperHandler() {
  }

  public void addEvent(Object parent, int level) {
    activeFrame=(MainFrame)parent;
    IP = activeFrame.getCurrentDevice().ip;
    // An empty list means no beeper is running, so a new one is created, loaded and started at the
    // incoming level.
    if (ParentAL.isEmpty()) {
      currentLevel = level;
      Bep = new beeper();
      Bep.loadlibrary();
      Bep.setLevel(currentLevel);
      Bep.start();
      if (!isAlive())start();
    }

    if (level == currentLevel){
      if (!activeFrame.isSelected()&& level!=1) {
        if (level==2)Msg = activeFrame.getProperty("warningEventOccur");
        else if (level==3)Msg = activeFrame.getProperty("criticalEventOccur");
        activeFrame.desk.m_dlgMsg.setMessageAndShow(Msg + "!    UID : " +
                                       activeFrame.getCurrentDevice().realDevice.
                                       getUID() +
                                       "    Model : " +
                                       activeFrame.getCurrentDevice().
                                       getModelName() + "    IP : " + IP, 30000);
    }
  }
  else if (level > currentLevel) {
    // Only a higher level changes the shared beeper. A lower level is kept solely in the per-IP
    // record.
    currentLevel = level;
    if (!activeFrame.isSelected()&& level!=1) {
      if (level==2)Msg = activeFrame.getProperty("warningEventOccur");
      else if (level==3)Msg = activeFrame.getProperty("criticalEventOccur");
       activeFrame.desk.m_dlgMsg.setMessageAndShow(Msg +
                                     "!    UID : " +
                                     activeFrame.getCurrentDevice().realDevice.
                                     getUID() +
                                     "    Model : " +
                                     activeFrame.getCurrentDevice().
                                     getModelName() + "    IP : " + IP, 30000);
    }
    Bep.setLevel(currentLevel);
  }
  // Example: IP A is held at 2 and a level-3 event arrives, so A's entry is removed and re-added
  // at the end with 3. A later level-1 event for A changes nothing.
  if (!ParentAL.contains(IP)) {
    ParentAL.add(IP);
    LevelAL.add(new Integer(level));
  } else {
    int index = ParentAL.indexOf(IP);
    if (level > ( (Integer) LevelAL.get(index)).intValue()) {
      LevelAL.remove(index);
      ParentAL.remove(index);
      ParentAL.add(IP);
      LevelAL.add(new Integer(level));
    }

  }

}

public void deleteEvent(Object parent) {
  if(parent==null)return;
  IP = ( (MainFrame) parent).getCurrentDevice().ip;
  // Returns early when nothing is tracked or the beeper thread has already ended.
  if (ParentAL.isEmpty()||!Bep.isAlive())return;
  if (ParentAL.contains(IP)) {
    int index = ParentAL.indexOf(IP);
    LevelAL.remove(index);
    ParentAL.remove(index);
    if (ParentAL.isEmpty())currentLevel=0;
    else{
      // The level falls back to the highest level still held in the list.
      currentLevel = 0;
      for (int i = 0; i < LevelAL.size(); i++) {
        currentLevel = Math.max(currentLevel, ( (Integer) LevelAL.get(i)).intValue());
      }
      Bep.setLevel(currentLevel);
    }
  }
  // Once the last device is gone the beeper is destroyed, and the next addEvent creates a new one.
  if (ParentAL.isEmpty()){
    currentLevel = 0;
    Bep.destroy();
  }
}



public void run() {
  setName("BeeperHandler");
  while (true) {
    try {
      // The loop only keeps the thread alive. An interrupt is reported and the loop carries on.
      sleep(1000);
    }
    catch (InterruptedException ex) {
      System.err.print("BeeperHandler Error in alert sound check box.\n");
    }
    yield();
  }
}

public void setBeepSwitch(boolean onoff) {
  // Bep is only assigned in addEvent, so this needs at least one earlier addEvent.
  Bep.setSwitch(onoff);
}
}
