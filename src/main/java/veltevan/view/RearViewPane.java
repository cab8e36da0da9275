/*
 * Builds and keeps current a rear-panel picture of a storage enclosure: the backplane when seqNum
 * is 0, otherwise the JBOD at list index seqNum - 1. A constructor calls init or init_others,
 * which reads a model definition, binds SAFTE devices to Led objects in order and loads the layout
 * and controller images. drawOtherLeds composes these into one image, rotates it by the device's
 * configured angle and stores it in viewImage, which paintComponent draws. A RearviewThread
 * started by jbInit runs a pass about every three seconds that recomputes each LED's state, draws
 * it straight onto viewImage through g2d and rebuilds the HTML tooltip. Ancestor events switch
 * device polling on or off under a random key and pause or resume that thread, and a double click
 * on the partner controller asks the frame to switch to the dual device.
 */
package veltevan.view;

import jalterix.Device;
import jalterix.SAFTE.Battery;
import jalterix.SAFTE.SAFTEDevice;
import jalterix.SAFTE.SAFTEUnit;
import jalterix.SAFTE.TemperatureSensor;
import jalterix.concurrent.CopyOnWriteArrayList;
import jalterix.data.Channel;
import jalterix.data.Disk;
import jalterix.data.HostDriveStatisticsPage_RWCount;
import jalterix.view.model.Led;
import jalterix.view.model.ParseDef;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.awt.image.renderable.ParameterBlock;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Random;
import java.util.Vector;

import javax.media.jai.Interpolation;
import javax.media.jai.JAI;
import javax.media.jai.PlanarImage;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.event.AncestorEvent;

import veltevan.MainFrame;

import tool.IftThread;
import tool.SwingWorker;
import tool.Tool;

public class RearViewPane extends JPanel implements ImageObserver {
  /**
   * Composed and rotated picture; paintComponent draws it, and the refresh thread draws live LED
   * states onto it through g2d, so drawOtherLeds always replaces both together.
   */
  BufferedImage viewImage;
  String layoutPic;
  String controllerPic;
  /**
   * width and height are the rotated image size reported as the preferred size; origiWidth and
   * origiHeight are the unrotated layout size used to place controllers and LEDs.
   */
  int width, height,origiWidth,origiHeight;
  /**
   * Graphics of the current viewImage, reassigned by every drawOtherLeds call; the refresh thread
   * draws LED states through it.
   */
  Graphics2D g2d;

  /**
   * Also indexes modelDef and rotate_angel directly, while a JBOD at seqNum n reads JBODs entry n
   * - 1.
   */
  int seqNum = 0;//0:backplane;x:JBODx

  MainFrame parent;
  String def;
  ParseDef parse;
  /**
   * True in dummy mode or when the device reports redundancy; decides whether the partner slot
   * shows a second controller image or a cover, and whether the partner READY LED is drawn.
   */
  boolean isRedundant = false;
  /**
   * Last status text built by the refresh thread, still ending in its final line break.
   */
  String toolTip = "";
  /**
   * Slot, 0 or 1, of the controller this pane shows; conImage[ctlrSlot] is that controller and
   * conImage[1 - ctlrSlot] the partner slot.
   */
  int ctlrSlot = 0;
  /**
   * SAFTE units matched to this view; for a JBOD each match replaces the previous one, and the
   * switch drawing in drawOtherLeds reads element 0 for its device ID.
   */
  private ArrayList safteUnits = new ArrayList();

  /**
   * Images for controller slots 0 and 1, replaced by rotated copies in init when the definition
   * gives a slot a rotation.
   */
  ImageIcon[] conImage = new ImageIcon[2];
  ImageIcon layoutImage;

  private String ctlr_dummy;
  private String fan_middle;
  private String ctlr_er_dummy;
  /**
   * Activity flags set by refreshIOStatus and read by the refresh thread when it sets the BUSY,
   * HOST, DRIVE and CACHE LEDs.
   */
  public boolean isHostBusy;
  public boolean isDriveBusy;
  public boolean isDirtyCache;
  /**
   * Shared by every pane: true while the redundant status last read was 0x11 or 0x12; its change
   * from false to true triggers a drive update and a front-view rebuild.
   */
  public static boolean isRedundantOK = false;
  private JPanel parentPane;
  /**
   * Extra LED that copies the READY LED's size and position and is drawn at the partner
   * controller's position.
   */
  Led ledRedundant;
  //for drive channel type
  int driveChlType = -1; // for Fanout Drive
  /**
   * Held as quarter turns 0 to 3, derived in drawOtherLeds from rotate_angel, and used as the
   * column index into getCtlrPos.
   */
  int angel = 0;//clockwise,  parse.getCtlrRotate(*)*90= real rotate angel.

  RearviewThread rearviewThread;
  /**
   * Random key sent with each polling on or off request from this pane; 0 means no key has been
   * drawn yet.
   */
  private long myMagicNo = 0;
  /**
   * When true, the refresh thread itself asks the device for each bound LED device's status every
   * tenth pass.
   */
  private boolean getStatusByMyself = true;
  /**
   * Set by refreshIOStatus for the primary and secondary controller; a value of 1 makes the
   * matching READY LED show state 3.
   */
  public int pCtlrFPStatus = 0;
  public int sCtlrFPStatus = 0;

  /**
   * RearViewPane
   *
   * @param parent MainFrame
   * @param parentPane JPanel
   * @param type int
   */
  public RearViewPane(MainFrame parent, JPanel parentPane, int type) {
    this.parent = parent;
    this.parentPane = parentPane;
    this.fan_middle = parent.getSets("fanMiddle");

    // seqNum must be set before init, which indexes the device's model definitions with it.
    seqNum = type;
    try {
      // Both calls share one try, so an exception in init skips jbInit and the refresh thread and
      // listeners are never set up; the error is only logged.
      init(true,false);
      jbInit();
    }
    catch (Exception ex) {
      Tool.printDebugMsg(ex);
      ex.printStackTrace();
    }
  }

  public RearViewPane(MainFrame parent, JPanel parentPane, int type,
                      String def) {
    this.parent = parent;
    this.parentPane = parentPane;
    // def is set before init_others because drawOtherLeds and the refresh thread compare it with
    // definition names; this form parses the given file instead of using the device's model
    // definition.
    this.def = def;
    seqNum = type;
    try {
      init_others(def);
      jbInit();
    }
    catch (Exception ex) {
      Tool.printDebugMsg(ex);
      ex.printStackTrace();
    }
  }
  /**
   * Initialial the Rear view  panel
   * @param init boolean
   * if init == true , the "isRedundant" will be set by the RedundantStutus of the device
   * if init = false, the "isRedundant" will be setted by "setRedundant"
   * @param setRedundant boolean, to assign which one is active or passive
   */
  public void init(boolean init,boolean setRedundant) {
    // Redundancy is forced on in dummy mode and on for the backplane when the device has it
    // enabled; otherwise isRedundant keeps its previous value.
    if (parent.dummyMode)
      isRedundant = true;
    else if (parent.getCurrentDevice().isRedundantEnabled()&&seqNum==0)
      isRedundant = true;
    // The refresh thread calls with init false, and then the caller's setRedundant overrides both
    // cases above.
    if(!init)
      isRedundant= setRedundant;

    // Current model definition for this view; def follows it so the name checks in drawOtherLeds
    // use the file actually in use.
    parse = parent.getCurrentDevice().modelDef[seqNum];
    def = parse.file;
    // Cover image for an empty controller slot, falling back to the frame's settings when the
    // definition names none.
    ctlr_dummy = this.parse.getCoverPic();
    if (ctlr_dummy == null) {
      ctlr_dummy = parent.getSets("ctlrDummy");
    }
    ctlr_er_dummy = parse.getCoverPic();
    if (ctlr_er_dummy == null) {
      ctlr_er_dummy = parent.getSets("ctlrErDummy");
    }

    switch (seqNum) { //0:Backplane;1:JBOD1
      case 0: {
        // Position counters into LED groups 1 and 2; each matched device of type 1 or 2 takes the
        // next LED of its group in order.
        int fanidx = 0,pinx = 0;
        ArrayList Fanleds = parse.getLed(2);
        ArrayList Pleds = parse.getLed(1);
        parse.getLed(0);
        this.layoutPic = parse.getLayout();
        this.layoutImage = parent.getImageIcon(null, this.layoutPic);
        // Controller slot, device binding and controller images are set up only when init is true.
        if (init) {
          if (parent.dummyMode)
            this.ctlrSlot = 0;
          else
            this.ctlrSlot = parent.getCurrentDevice().realDevice.
                getControllerSlot();
          ;
          if (!parent.dummyMode) {
            Iterator Units = parent.getCurrentDevice().realDevice.
                SAFTEDevices.
                keySet().iterator();
            while (Units.hasNext()) {
              SAFTEUnit unit = (SAFTEUnit) Units.next();
              // Backplane units are type 2, type 3 on I2C index 0, or, when the device has no I2C
              // units, a type 4 unit with a non-empty logical unit ID and SES index 0.
              if (unit.typeCode == 2 ||
                  (unit.typeCode == 3 && unit.I2CIndex == 0) ||
                  (parent.getCurrentDevice().i2cTotal == 0 && unit.typeCode == 4 &&
                   unit.logicalUnitIDString != null && unit.logicalUnitIDString.length() >
                   0 && unit.SESIndex == 0)
                  ) {
                safteUnits.add(unit);
                // The loop walks this local list rather than the map's own entry.
                CopyOnWriteArrayList devices = new CopyOnWriteArrayList();
                devices.addAll( (CopyOnWriteArrayList) parent.
                               getCurrentDevice().realDevice.
                               SAFTEDevices.get(unit));

                for (Iterator devs = devices.iterator(); devs.hasNext(); ) {
                  SAFTEDevice dev = (SAFTEDevice) devs.next();

                  switch (dev.typeCode) {
                    case 1:
                      if (Pleds != null) {
                        try {
                          // A device beyond the end of the LED list throws here and is only
                          // logged, so surplus devices stay without an LED.
                          Led tmp = (Led) Pleds.get(pinx++);
                          tmp.setDevice(dev);
                        }
                        catch (Exception e) {
                          e.printStackTrace();
                        }
                      }
                      break;
                    case 2:
                      if (Fanleds != null) {
                        // Fans from a type 2 unit are skipped, so only fans from the other matched
                        // unit types take fan LEDs.
                        if (dev.safteUnit.typeCode != 2) {
                          try {
                            Led tmp = (Led) Fanleds.get(fanidx++);
                            tmp.setDevice(dev);
                          }
                          catch (Exception ex) {
                            ex.printStackTrace();
                          }
                        }
                      }
                      break;
                    // Type 11 devices are bound to the BBU, BBULINK, BBUSTATUS and CBMSTATUS
                    // controller LEDs, only when the device reports isPrimary; the refresh thread
                    // later reads these devices as Battery.
                    case 11:
                      Led tmp = parse.getCtlrLed("BBU");
                      Led tmp1 = parse.getCtlrLed("BBULINK");
                      //for BBU LED
                      Led tmp2 = parse.getCtlrLed("BBUSTATUS");
                      Led tmp3 = parse.getCtlrLed("CBMSTATUS");
                      if (dev.isPrimary) {
                        if (tmp != null) {
                          tmp.setDevice(dev);
                          // For this model prefix the BBU LED moves 32 pixels right per controller
                          // slot: slot 0 keeps x, slot 1 adds 32.
                          if (parent.getCurrentDevice().getModelName().
                              startsWith("ER2510")) {
                            tmp.x += (ctlrSlot * 32);
                          }
                        }
                        if (tmp1 != null) {
                          tmp1.setDevice(dev);
                        }
                        if (tmp2 != null) {
                          tmp2.setDevice(dev);
                        }
                        if (tmp3 != null) {
                          tmp3.setDevice(dev);
                        }
                      }
                      break;
                  }

                }
              }
            }
          }

          // The own slot always gets the controller picture; the partner slot gets a second
          // controller picture when redundant and a filler image otherwise.
          this.controllerPic = parse.getCtlrPic();
          this.conImage[this.ctlrSlot] = parent.getImageIcon(null,
              this.controllerPic);//CtlrA
          if (isRedundant)
            this.conImage[1 - this.ctlrSlot] = parent.getImageIcon(null,
                this.controllerPic);//CtlrB
          else {

            // With exactly three fans bound, the partner slot shows the fan-middle image if the
            // definition has three fan LEDs, else the cover image when one is known.
            if (fanidx == 3) {
              if (Fanleds.size() == 3) {
                conImage[1 - this.ctlrSlot] = //CtlrB
                    parent.getImageIcon(null, this.fan_middle);
              }
              else {
                if (this.ctlr_dummy != null) {
                  conImage[1 - this.ctlrSlot] = //CtlrB
                      parent.getImageIcon(null, this.ctlr_dummy);
                }
              }
            }
            else {

              // ER2510FS models use their own cover image for the empty slot
              if (parent.getCurrentDevice().getModelName().startsWith(
                  "ER2510FS")) {
                // For this model prefix, a name ending in S with the controller in slot 1 switches
                // to a layout file with s inserted before .gif, e.g. rear.gif becomes rears.gif.
                if( parent.getCurrentDevice().getModelName().endsWith("S") && this.ctlrSlot==1){
                  this.layoutPic=this.layoutPic.replaceAll(".gif","s.gif");
                  this.layoutImage = parent.getImageIcon(null, this.layoutPic);
                }

                this.conImage[1 - this.ctlrSlot] = parent.getImageIcon(null,
                    this.ctlr_er_dummy);
              }
              else {
                this.conImage[1 - this.ctlrSlot] = parent.getImageIcon(null,
                    this.ctlr_dummy);
              }
            }

          }

        }
        break;
      }
      default:
        // JBOD views run this lookup while holding the JBODs list's monitor; the unit must match
        // the JBOD entry's channel (element 0) and device ID (element 1).
        synchronized (parent.getCurrentDevice().JBODs) {
          if (!parent.dummyMode) {
            if (parent.getCurrentDevice().JBODs.size() > 0) {
              Vector jbodData = (Vector) parent.
                  getCurrentDevice().JBODs.get(seqNum - 1);
              Iterator Units = parent.getCurrentDevice().realDevice.
                  SAFTEDevices.
                  keySet().iterator();
              while (Units.hasNext()) {
                SAFTEUnit unit = (SAFTEUnit) Units.next();
                if ( (unit.typeCode == 4 || (unit.typeCode == 3 && unit.I2CIndex > 0)) &&
                    (Integer) jbodData.get(0)
                    == unit.channelNum &&
                    (Integer) jbodData.get(1) == unit.deviceID) {
                  // Each match clears the list first, so the last matching unit in the map's order
                  // is the one kept.
                  safteUnits.clear();
                  safteUnits.add(unit);
                }
              }
              int fanidx = 0,pinx = 0;
              ArrayList Fanleds = parse.getLed(2);
              ArrayList Pleds = parse.getLed(1);
              // unit stays null when nothing matched; a lookup that then returns null leaves
              // devices empty, so no LEDs are bound.
              SAFTEUnit unit = null;
              if (safteUnits.size() > 0) {
                try {
                  //if multiple unit find,will fetch the first	one arbitrarily now
                  unit = (SAFTEUnit) safteUnits.get(0);
                }
                catch (Exception ex) {
                  Tool.printDebugMsg(ex);
                  ex.printStackTrace();
                }
              }
              CopyOnWriteArrayList devices = new CopyOnWriteArrayList();
              if (parent.getCurrentDevice().realDevice.SAFTEDevices.size() > 0) {
                CopyOnWriteArrayList ll =
                    (CopyOnWriteArrayList) parent.getCurrentDevice().
                    realDevice.SAFTEDevices.get(unit);
                if (ll != null)
                  devices.addAll(ll);
              }
              for (Iterator devs = devices.iterator(); devs.hasNext(); ) {
                SAFTEDevice dev = (SAFTEDevice) devs.next();

                switch (dev.typeCode) {
                  case 1:
                    // Errors here, including a surplus device, are swallowed so such devices
                    // simply stay unbound.
                    try {
                      Led tmp = (Led) Pleds.get(pinx++);
                      tmp.setDevice(dev);
                    }
                    catch (Exception e) {
                    }
                    break;
                  case 2:
                    try {
                      Led tmp = (Led) Fanleds.get(fanidx++);
                      tmp.setDevice(dev);
                    }
                    catch (IndexOutOfBoundsException iEx) {
                    }
                    break;

                }

              }
            }
          }
        }
        // Unlike the backplane case, layout and images are reloaded on every call, including the
        // refresh thread's, so a change of redundancy switches slot 1 between a controller and a
        // cover.
        this.layoutPic = parse.getLayout();
        this.layoutImage = parent.getImageIcon(null, this.layoutPic);
        this.controllerPic = parse.getCtlrPic();
        // JBOD views always put their own controller in slot 0, whereas the backplane uses
        // ctlrSlot.
        this.conImage[0] = parent.getImageIcon(null, this.controllerPic);//CtlrA
        if (isRedundant) {//for JBOD that support redundant
          this.conImage[1] = parent.getImageIcon(null, this.controllerPic); //CtlrB
        }
        else {
          if (parse.getCoverPic() == null) {
            this.conImage[1] = parent.getImageIcon(null, this.ctlr_dummy); //CtlrB
          }
          else {
            this.conImage[1] = parent.getImageIcon(null, parse.getCoverPic()); //CtlrB
          }
        }
    }
    // rotate each controller image by its configured quarter turns
    for (int i = 0; i < 2; i++) {
      // A slot with a non-zero getCtlrRotate value is rotated about the origin by that value times
      // 90 degrees with nearest-neighbour sampling, e.g. value 1 gives π/2 radians.
      if (parse.getCtlrRotate(i) != 0) {
        // Copying to a TYPE_INT_RGB buffer gives JAI a BufferedImage source; any transparent area
        // of the icon ends up black since the buffer has no alpha.
        BufferedImage img = new BufferedImage(this.conImage[
                                              i].getIconWidth(), this.
                                              conImage[i].getIconHeight(),
                                              BufferedImage.TYPE_INT_RGB);
        Graphics2D g2d = img.createGraphics();
        g2d.drawImage(this.conImage[i].getImage(), 0, 0, this);
        ParameterBlock pb = new ParameterBlock();
        pb.addSource(img);
        pb.add(0.0F);
        pb.add(0.0F);
        pb.add( (float) (parse.getCtlrRotate(i) * 90 * Math.PI / 180));
        pb.add(Interpolation.getInstance(Interpolation.INTERP_NEAREST));
        PlanarImage output = JAI.create("Rotate", pb, null);
        this.conImage[i] = new ImageIcon(output.getAsBufferedImage());
      }
    }
    // Composes the new images into viewImage at once so the pane shows the current state.
    drawOtherLeds();
  }

  /**
   * Initialize the Rear view panel
   *
   * @param def String
   */
  private void init_others(String def) {
    // Unlike init, redundancy here does not depend on seqNum.
    if (parent.dummyMode)
      isRedundant = true;
    else if (parent.getCurrentDevice().isRedundantEnabled()) {
      isRedundant = true;
    }

    // Parses the given definition into a fresh ParseDef, using the frame's LED image map and code
    // base.
    parse = new ParseDef(parent.getLedImageMap(), parent.desk.codebase);
    parse.parseCtlrDef(def);
    int fanidx = 0,pinx = 0;
    ArrayList Fanleds = parse.getLed(2);
    ArrayList Pleds = parse.getLed(1);
    parse.getLed(0);

    this.layoutPic = parse.getLayout();
    this.layoutImage = parent.getImageIcon(null, this.layoutPic);

    if (parent.dummyMode)
      this.ctlrSlot = 0;
    else
      this.ctlrSlot = parent.getCurrentDevice().realDevice.
          getControllerSlot();

    String modelName = parent.getCurrentDevice().getModelName();
    if (!parent.dummyMode) {

      //organize fan;
      if (modelName.endsWith("D") && !modelName.endsWith("SD")) {
        ArrayList oldFanleds = parse.getLed(2);
        Fanleds = new ArrayList();
        for (int i = 0; i < 2; i++) {
          Fanleds.add( (Led) oldFanleds.get(i + this.ctlrSlot * 2));
        }
        parse.leds.put(new Integer(2), Fanleds);
      }

      Iterator Units = parent.getCurrentDevice().realDevice.
          SAFTEDevices.
          keySet().iterator();
      while (Units.hasNext()) {
        SAFTEUnit unit = (SAFTEUnit) Units.next();
        // Each type 2 or 3 unit binds its devices, with the LED counters carrying on across units,
        // while safteUnits keeps only the last such unit.
        if (unit.typeCode == 2 || unit.typeCode == 3) {
          safteUnits.clear();
          safteUnits.add(unit);

          for (Iterator devs = ( (CopyOnWriteArrayList) parent.getCurrentDevice().
                                realDevice.SAFTEDevices.get(unit)).iterator();
               devs.hasNext(); ) {
            SAFTEDevice dev = (SAFTEDevice) devs.next();

            switch (dev.typeCode) {
              case 1:
                // Surplus type 1 devices are skipped rather than indexing past the list.
                if (pinx > Pleds.size() - 1)
                  continue;
                Led tmp = (Led) Pleds.get(pinx++);
                if (tmp != null)
                  tmp.setDevice(dev);
                break;
              case 2:
                // Fan devices are bound only for this model prefix; for other models the fan LEDs
                // stay unbound.
                if (parent.getCurrentDevice().getModelName().startsWith(
                    "ER2510")) {
                  tmp = (Led) Fanleds.get(fanidx++);
                  if (tmp != null)
                    tmp.setDevice(dev);
                }
                break;
              // Only the BBU LED is bound here, without the isPrimary check that init applies.
              case 11:
                tmp = parse.getCtlrLed("BBU");
                if (tmp != null)
                  tmp.setDevice(dev);
                break;
            }
          }

        }
      }

    }

    drawOtherLeds();
  }

  /**
   * for screen components arrange and initialize
   */
  void jbInit() throws Exception {
	  // The partner READY LED is created here when redundant; the refresh thread also creates it
	  // on demand.
	  if(isRedundant)
		  ledRedundant = new Led(this.parent.getLedImageMap(), 0);

    this.setBackground(MainFrame.mainBackground);
    this.addMouseListener(new RearViewPane_this_mouseAdapter(this));
    this.addAncestorListener(new RearViewPane_this_ancestorAdapter(this));
			// The refresh thread starts immediately and is registered with the frame under the
			// name RearView; ancestor events later pause and resume it.
			rearviewThread = new RearviewThread();
			parent.registerThread(this.rearviewThread, "RearView");
			rearviewThread.start();
  }

  /**
   * draw leds and controller
   * regenerate a viewImage
   * called by this object's possible thread
   */
  public void drawOtherLeds() {
    // All controller and LED positions are scaled against the unrotated layout size read here.
    this.origiWidth = this.layoutImage.getIconWidth();
    this.origiHeight = this.layoutImage.getIconHeight();
    //you should do redraw all in same time
    BufferedImage bi = new BufferedImage(this.origiWidth,this.origiHeight,BufferedImage.TYPE_INT_RGB);
    Graphics2D g2 = bi.createGraphics();
    g2.setColor(Color.WHITE );
    // The white fill gives a known background under any part of the layout image that is
    // transparent.
    g2.fillRect(0,0,this.origiWidth,this.origiHeight);
    g2.drawImage(this.layoutImage.getImage(), 0, 0, this);

    for(int i=0;i<2;i++){
      // A slot with no position in the definition gets neither a controller image nor controller
      // LEDs.
      if(parse.getCtlrPos(i)!=null){
          try{
             // recalCtlrPos fits the slot position to the layout and controller sizes before
             // drawing; a failure in either step is ignored so the rest of the image is still
             // drawn.
             parse.recalCtlrPos(i,this.origiWidth, this.origiHeight,this.conImage[i].getIconWidth(),this.conImage[i].getIconHeight());
             g2.drawImage(this.conImage[i].getImage(), this.parse.getCtlrPos(i)[0][0], this.parse.getCtlrPos(i)[1][0], this);
          }
          catch(Exception ex){
          }

        // Controller LEDs (group 0) are drawn only on the backplane: onto both slots when
        // redundant, else only onto the own controller slot.
        if((this.seqNum == 0)&&(this.isRedundant || (!this.isRedundant && i==this.ctlrSlot ))){
          ArrayList leds=this.parse.getLed(0);
          for(int j =0;leds != null && j < leds.size();j++){//draw ctlr leds
            Led led=(Led)leds.get(j);
            // Status is reset to 0 so the base image shows these LEDs unlit; the refresh thread
            // later draws their live states on top.
            led.status=0;
            led.recalPos(this.conImage[i].getIconWidth(),this.conImage[i].getIconHeight(),true);
            led.draw(g2, 0 + this.parse.getCtlrRotate(0),this.parse.getCtlrPos(0)[0][0], this.parse.getCtlrPos(0)[1][0]);
          }
        }
      }
    }
    // Groups 2, 11 and 1 are placed against the whole layout and drawn with no offset or turn.
    ArrayList leds=this.parse.getLed(2);
    for (int j = 0; leds != null && j < leds.size(); j++) {
      Led led = (Led) leds.get(j);
      led.recalPos(this.origiWidth, this.origiHeight,true);
      led.draw(g2, 0, 0, 0);
    }
    leds=this.parse.getLed(11);
    for (int j = 0; leds != null && j < leds.size(); j++) {
      Led led = (Led) leds.get(j);
      led.recalPos(this.origiWidth, this.origiHeight,true);
      led.draw(g2, 0, 0, 0);
    }
    leds = this.parse.getLed(1);
    for (int j = 0; leds != null && j < leds.size(); j++) {
      Led led = (Led) leds.get(j);
      led.recalPos(this.origiWidth, this.origiHeight,true);
      led.draw(g2, 0, 0, 0);
    }
    // get drive channel type
    driveChlType = parent.getCurrentDevice().getDriveChannelType() ;
    // For JBOD views on fiber drive channels, when the frame setting enables it, three square LEDs
    // show a 3-bit switch value derived from the enclosure's device ID.
    if (this.seqNum>0 &&
      (driveChlType == Channel.FIBER ) &&
      parent.getSets("supportShowDipSwitch").equalsIgnoreCase("true")) {
      //JBODs's rear panel for Fanout Drive
      ImageIcon GreenSquareLed =this.parent.getImageIcon("ledSquareGreen");
      ImageIcon RedSquareLed =this.parent.getImageIcon("ledSquareRed");
      int deviceId=0;
      if(this.parent.dummyMode)
        deviceId=16*this.seqNum;
      else
         deviceId = ( (SAFTEUnit) this.safteUnits.get(0)).deviceID;
      int dipValue=0;
      // IDs 112 to 118 map to 0 to 6, IDs below 112 to ID / 16, e.g. 37 gives 2, and 119 or above
      // leave 0; value 2 lights only the middle square green and the others red.
      if( deviceId>=112&&deviceId<119)
              dipValue = deviceId-112;
      else if( deviceId<112)
              dipValue = (int)Math.floor(deviceId/ 16);
      // Bits 0, 1 and 2 go to the squares at x = 253, 260 and 267, green when set and red when
      // clear.
      if ( (dipValue& 1) == 1)
              g2.drawImage(GreenSquareLed.getImage(),253,9, this);
        else
        g2.drawImage(RedSquareLed.getImage(),253,9, this);
      if ( (dipValue& 2) == 2)
              g2.drawImage(GreenSquareLed.getImage(),260,9, this);
      else
        g2.drawImage(RedSquareLed.getImage(),260,9, this);
      if ( (dipValue& 4) == 4)
              g2.drawImage(GreenSquareLed.getImage(),267,9, this);
        else
        g2.drawImage(RedSquareLed.getImage(),267,9, this);
    }

        // The configured angle in degrees becomes quarter turns, e.g. 270 gives 3.
        angel =(int) Math.floor(parent.getCurrentDevice().rotate_angel[seqNum] /90);
        // For these definitions, matched by name prefix or suffix but not their base files, the
        // turn direction is reversed: 1 becomes 3, 3 becomes 1, while 0 and 2 stay.
        if( (def.startsWith("ER2510")&&!def.equals("ER2510_rear.def"))||
            (def.endsWith("2021")&&!def.equals("FF-R2021_rear.def")) ||
          (def.endsWith("2021-4")&&!def.equals("FF-R2021_rear.def")) ||
          (def.startsWith("FF-R4030-6")&&!def.equals("FF-R4030-6_rear.def"))
          )
           angel = (4-angel)%4;

        ParameterBlock pb = new ParameterBlock();
        pb.addSource(bi);
        pb.add(0.0F);pb.add(0.0F);
        // The image is rotated by 360 - angel × 90 degrees, e.g. angel 1 gives 270 degrees; with
        // the reversal above, a configured 90 is rotated by 90.
        pb.add( (float) ( (360-angel*90) * Math.PI / 180));
        pb.add(Interpolation.getInstance(Interpolation.INTERP_NEAREST));
        PlanarImage output = JAI.create("Rotate", pb, null);

        // viewImage and g2d are replaced together, so the refresh thread's next LED draws land on
        // this new image.
        viewImage = output.getAsBufferedImage();
        g2d = (Graphics2D)viewImage.getGraphics();
        this.width = viewImage.getWidth();
        this.height = viewImage.getHeight();

        revalidate();
        repaint();
        // The parent is also revalidated because the preferred size follows the rotated image.
        parentPane.revalidate();
        parentPane.repaint();
  }
  //for painting the vliewImage
  @Override
public void paintComponent(Graphics g){
    // Before drawOtherLeds first runs viewImage is null and only the background is painted.
    super.paintComponent(g);
    g.drawImage(this.viewImage,0,0,this);
  }
  //some role for JPanel or JScrollPane
  private Dimension getViewSize() {
    // Rotated image size, 0 by 0 until drawOtherLeds has run.
    return new Dimension(this.width,this.height);
  }

  //some role for JPanel or JScrollPane
  public Dimension getPreferredSize() {
    return getViewSize();
  }

  void this_ancestorAdded(AncestorEvent e) {
    // The key is drawn once and reused, so every on and off request from this pane carries the
    // same key.
    if(myMagicNo==0) myMagicNo = new Random().nextLong();
    parent.getCurrentDevice().realDevice.setPollSafteDevicesStatus(myMagicNo,true);
    // Resuming the refresh thread is handed to a SwingWorker instead of being called directly
    // here.
    new SwingWorker() {
          @Override
          public Object construct() {
        	  rearviewThread.setContinue();
            return this;
          }
        }.start();
  }

  void this_ancestorRemoved(AncestorEvent e) {
    // Polling is switched off only if a key was ever drawn; the thread is paused either way.
    if(myMagicNo!=0) parent.getCurrentDevice().realDevice.setPollSafteDevicesStatus(myMagicNo,false);
   	rearviewThread.setPause();
  }
  
  public void refreshIOStatus(){
    // In dummy mode the busy, cache and controller values keep what they had.
    if(parent.dummyMode)  return;
    Device device= parent.getCurrentDevice().realDevice;
    // Entries 0 and 2 are host counters and 1 and 3 drive counters; a side counts as busy when any
    // request or sector counter grew from the first read to the second.
    HostDriveStatisticsPage_RWCount [] count = new HostDriveStatisticsPage_RWCount[4];
  try{
	  count[0] = device.getHostDriveStatisticPages_RWCount(true);
   count[1] = device.getHostDriveStatisticPages_RWCount(false);
   count[2] = device.getHostDriveStatisticPages_RWCount(true);
   count[3] = device.getHostDriveStatisticPages_RWCount(false);
   isDirtyCache = device.getDirtyCacheBlock()>0;
   isHostBusy = count[2].diffOfReadRequest(count[0]) > 0 ||
       count[2].diffOfWriteRequest(count[0]) > 0 ||
       count[2].diffOfSectorRead(count[0]) > 0 ||
       count[2].diffOfSectorWrite(count[0]) > 0;
   isDriveBusy = count[3].diffOfReadRequest(count[1]) > 0 ||
       count[3].diffOfWriteRequest(count[1]) > 0 ||
       count[3].diffOfSectorRead(count[1]) > 0 ||
       count[3].diffOfSectorWrite(count[1]) > 0;


      int rStatus = 0;
      // pCtlrFPStatus is the AND of the getBitValue results over positions 12 to 13 of mask and
      // flags, sCtlrFPStatus the same over 13 to 14.
      if (this.isRedundant) {
        rStatus = device.getPeripheralDeviceStatus().getRedundantStatus();
        int mask = device.getPeripheralDeviceStatus().
        getDeviceStatusMask();
        int flags = device.getPeripheralDeviceStatus().
        getDeviceStatusFlags();
         int pl12 =   Tool.getBitValue(mask,12,13);
         int fl12 =   Tool.getBitValue(flags,12,13);
         int pl13 =   Tool.getBitValue(mask,13,14);
         int fl13 =   Tool.getBitValue(flags,13,14);
         pCtlrFPStatus=pl12&fl12;
         sCtlrFPStatus=pl13&fl13;

         // Status 0x11 or 0x12 counts as redundant OK; only on the change from not OK are all
         // drives updated and the front view rebuilt.
         if (rStatus == 0x11 || rStatus == 0x12) {
           if (!isRedundantOK) {
             parent.getCurrentDevice().updateAllDrive();
             parent.getCurrentDevice().reInitFrontViewComponent();
           }
           isRedundantOK = true;
         }
         else
           isRedundantOK = false;
      }
      else {
         // Without redundancy only the primary value is updated; sCtlrFPStatus keeps its last
         // value.
         int mask = device.getPeripheralDeviceStatus().
         getDeviceStatusMask();
         int flags = device.getPeripheralDeviceStatus().
         getDeviceStatusFlags();
         int pl12 =   Tool.getBitValue(mask,12,13);
         int fl12 =   Tool.getBitValue(flags,12,13);
         pCtlrFPStatus=pl12&fl12;

      }
   }
  catch (Exception hostEx) {
   // A device error is logged and the flags keep whatever had been set before it.
   Tool.printDebugMsg(hostEx);
   hostEx.printStackTrace();
  }
  }
  
  /**
   * rear view periodic refresh thread for this object
   */
  class RearviewThread extends IftThread {
  	/**
  	 * Runs 0 to 9; heavier work such as the IO refresh and device status reads happens when it is
  	 * 0, i.e. every tenth pass, about every 30 seconds given the three-second sleep.
  	 */
  	int tick=0;
  	/**
  	 * Reused buffer for the tooltip lines, cleared at the start of each running pass.
  	 */
  	StringBuffer strStatus = new StringBuffer("");
		/**
		 * run holds the thread's own monitor throughout, which the wait on pause needs; in dummy
		 * mode no loop runs and the thread ends at once.
		 */
		public synchronized void run(){
			if(!parent.dummyMode){
				try{
					// An interrupt during wait or sleep leaves this loop and ends the thread.
					while (true) {
						// Only STATUS_RUN does work; STATUS_PAUSE waits until notified,
						// STATUS_STOP leaves the loop, and any other status just sleeps.
						if (status == STATUS_RUN) {
							// Decided only for JBOD views; when true it also sets the partner
							// READY LED's colour to 3.
							boolean redundantOn = false;
							ArrayList Units = new ArrayList();
							// For a JBOD, the enclosure unit is matched again by channel and
							// device ID on every pass and its redundancy inferred from the disks.
							if (parent.getCurrentDevice().JBODs.size() > 0 &&
			                    seqNum > 0) {
			                  Vector jbodData = (Vector) parent.
			                      getCurrentDevice().JBODs.get(seqNum - 1);
			                  Iterator Unitsit = parent.getCurrentDevice().realDevice.
			                      SAFTEDevices.
			                      keySet().iterator();
			                  while (Unitsit.hasNext()) {
			                    SAFTEUnit u = (SAFTEUnit) Unitsit.next();
			                    if ( (Integer) jbodData.get(0)
			                        == u.channelNum &&
			                        (Integer) jbodData.get(1) == u.deviceID) {
			                      Units.clear();
			                      Units.add(u);
			                    }
			                  }
			
			                  ArrayList realDisks = parent.getCurrentDevice().realDevice.
			                      dataManager.getEIObjects(11);
			                  int[][] altChlNo = (int[][])null;
			                  SAFTEUnit safte_Unit = null;
			                  int alt = -1;
			                  for (int k = 0; k < realDisks.size(); k++) {
			                    Disk drv = (Disk) realDisks.get(k);
			
			                    if (Units.size() > 0) {
			                      safte_Unit = (SAFTEUnit) Units.get(0);
			                      altChlNo = drv.getAltPathPhyChlNo();
			                      // The first disk whose alternate path table has a row 1 starting
			                      // with 0 supplies the alternate channel from row 1, column 1.
			                      if (altChlNo!=null && altChlNo.length!=1 && altChlNo[1][0] == 0) {
			                        if (alt == -1)
			                          alt = altChlNo[1][1];
			                      }
			                      // An SES disk on the unit's channel or alternate channel with
			                      // the unit's SCSI ID decides: redundancy is on once an alternate
			                      // channel is known, otherwise off for now and the scan
			                      // continues.
			                      if (drv.isSESDevice()) {
			                        if ( (drv.getPhysicalChannelNumber() ==
			                              safte_Unit.channelNum ||
			                              alt == safte_Unit.channelNum) &&
			                            drv.getScsiID() == safte_Unit.deviceID
			                            ) {
			                          //redundant enabled
			                          if (alt != -1) {
			                            redundantOn = true;
			                            break;
			                          }
			                          else
			                            redundantOn = false;
			                        }
			                      }
			                    }
			                  }
			                  // init rebuilds the JBOD images with the inferred redundancy and
			                  // redraws the base image on every running pass.
			                  if (redundantOn) {
			                    init(false,true);
			                  }
			                  else {
			                    init(false,false);
			                  }
							}
			                // The base image is redrawn when the stored quarter turns no longer
			                // match the configured angle, allowing for the reversed definitions;
			                // e.g. reversed angel 3 matches a configured 90.
			                if((def.startsWith("ER2510")&&!def.equals("ER2510_rear.def")) ||
			                		(def.endsWith("2021")&&!def.equals("FF-R2021_rear.def")) ||
			                		(def.endsWith("2021-4")&&!def.equals("FF-R2021_rear.def")) ||
			                		(def.startsWith("FF-R4030-6")&&!def.equals("FF-R4030-6_rear.def"))){
			                	if((4-angel)%4*90!=parent.getCurrentDevice().rotate_angel[seqNum])
			                		drawOtherLeds();
			                	}
			                else{
			                	if(angel*90!=parent.getCurrentDevice().rotate_angel[seqNum] )
			                		drawOtherLeds();
			                	else if(ctlrSlot!=parent.getCurrentDevice().getControllerSlot()){
			                		ctlrSlot = parent.getCurrentDevice().realDevice.getControllerSlot();
			                		drawOtherLeds();
			                	}
			                }
							if(strStatus.length()>0) strStatus.delete(0, strStatus.length());
							try {
								//refresh Host IO status every 10 ticks
							if(tick%10==0)refreshIOStatus();
							// The tooltip starts with the service ID shown in decimal and as
							// given, e.g. SN "1F" gives "Service ID: 31 (0x1F)"; JBODs take it
							// from each unit with that device ID and a non-empty SN, the backplane
							// from backplaneSN.
							if (seqNum != 0) {
								Vector jbodData = (Vector) parent.
									getCurrentDevice().JBODs.get(seqNum - 1);
								Iterator Unitsit = parent.
									getCurrentDevice().realDevice.
									SAFTEDevices.keySet().iterator();
							while(Unitsit.hasNext()){
								SAFTEUnit unit = (SAFTEUnit) Unitsit.next();
								if(!"".equals(unit.SN)&&unit.deviceID == (Integer) jbodData.get(1))
								{
									int intSN = 0;
									try //on a parse failure the decimal ID stays 0
									{intSN = Integer.parseInt(unit.SN, 16);}
									catch (Exception ex){}
			                        strStatus.append("Service ID: "+intSN+" (0x"+unit.SN+")<br>");
			                        }
								else{
									String loc = unit.SN;
							}
			                    }
								}
							else{
								int intSN = 0;
								try //on a parse failure the decimal ID stays 0
								{intSN = Integer.parseInt(parent.getCurrentDevice().realDevice.backplaneSN,16);}
								catch (Exception ex){}
								strStatus.append("Service ID: "+intSN+" (0x"+parent.getCurrentDevice().realDevice.backplaneSN+")<br>");
							}
			                Enumeration set = parse.leds.elements();//refresh devices
			                // Every LED in every group is reset to state 0 and re-evaluated: type
			                // 0 LEDs by name, others by their bound device.
			                while (set.hasMoreElements()) {
								ArrayList leds=(ArrayList)set.nextElement();
								for(int i=0;i<leds.size();i++){
									Led led = (Led)leds.get(i);
			                  	led.status = 0;
			                  	// Named controller LEDs take their state from battery objects, the
			                  	// IO flags or redundancy rather than from a generic device rule.
			                  	if(led.type == 0){
			                  		if(led.name!=null){
			                  			// BBU: disabled or failed gives state 0, charging 2,
			                  			// otherwise 1, and each case adds the battery's status
			                  			// line; the device is re-read every tenth pass when
			                  			// getStatusByMyself is set.
			                  			if(led.name.equals("BBU")){
											Battery  bat = (Battery)led.device;
											if(tick%10==0&&led.device!=null && getStatusByMyself)
												parent.getCurrentDevice().realDevice.getDeviceStatus(led.device);
			                  				if(bat!=null){
				                  				if(!bat.isEnable()){
				                  					led.status = 0;
				                  					strStatus.append(bat.getStatusString()+"<br>");
				                  				}else if(bat.isFail()){
				                  					led.status = 0;
				                  					strStatus.append(bat.getStatusString()+"<br>");
				                  				}else
				                  					if(bat.isCharging){
				                  						led.status = 2;
				                  						strStatus.append(bat.getStatusString()+"<br>");
				                  					}
				                  				else{//OK
				                  				led.status = 1;
			                  					strStatus.append(bat.getStatusString()+"<br>");
				                  				}
			                  				}
			                  			}else if(led.name.equals("BBULINK")){
											// BBULINK: disabled or absent gives state 0 with a
											// line saying so, status bit 0x01 set gives 0 with no
											// line, otherwise state 1 and an "is present" line.
											Battery  bat = (Battery)led.device;
											if(tick%10==0&&led.device!=null && getStatusByMyself)
												parent.getCurrentDevice().realDevice.getDeviceStatus(led.device);
			                  				if(bat!=null){
				                  				if(!bat.isEnable()){
				                  					led.status = 0;
				                  					strStatus.append(bat.toString()+" is disabled"+ "<br>");
				                  				}else if(bat.isNotPresent()){
				                  					led.status = 0;
				                  					strStatus.append(bat.toString()+" is not present"+ "<br>");
				                  				}
			                  					else if((bat.status&0x01) ==0x01){
			                  						led.status = 0;
			                  					}
			                  					else{
			                  						led.status = 1;
				                  					strStatus.append(bat.toString()+" is present"+ "<br>");
			                  					}
			                  				}
			                  			}else if(led.name.equals("BBUSTATUS")){//for BBU LED
											// BBUSTATUS: bit 0x02 wins over 0x01, e.g. status 0x03
											// gives state 2; disabled or absent gives 0 with no
											// tooltip line.
											Battery  bat = (Battery)led.device;
											if(tick%10==0&&led.device!=null && getStatusByMyself)
												parent.getCurrentDevice().realDevice.getDeviceStatus(led.device);
			                  				if(bat!=null){
				                  				if(!bat.isEnable()){
				                  					led.status = 0;
				                  				}
				                  				else if(bat.isNotPresent()){
				                  					led.status = 0;
				                  				}
			                  					else{
			                  					    if((bat.status&0x02) ==0x02){
			                  					      led.status = 2;
			                  					    }
			                  					    else if((bat.status&0x01) ==0x01){
			                  					      led.status = 1;
			                  					    }
			                  					    else{
  			                  					    led.status = 0;
			                  					    }
			                  					    strStatus.append(bat.getStatusString()+"<br>");
			                  					}
			                  				}
			                  			}else if(led.name.equals("CBMSTATUS")){//for BBU LED
											// CBMSTATUS sets colour too: absent or malfunctioning
											// gives colour 2 state 1, charging colour 1 state 2,
											// else colour 1 state 1; a disabled battery keeps its
											// colour at state 0.
											Battery  bat = (Battery)led.device;
											if(tick%10==0&&led.device!=null && getStatusByMyself)
												parent.getCurrentDevice().realDevice.getDeviceStatus(led.device);
			                  				if(bat!=null){
				                  				if(!bat.isEnable()){
				                  					led.status = 0;
				                  				}
				                  				else if(bat.isNotPresent()||bat.isMalFunctioning()){
				                  					led.color = 2;
				                  					led.status = 1;
				                  				}
			                  					else{
			                  					    if((bat.isCharging())){
			                  					      led.color = 1;
			                  					      led.status = 2;
			                  					    }
			                  					    else {
			                  					        led.color = 1;
			                  					        led.status = 1;
			                  					    }
			                  					}
			                  					strStatus.append(bat.getStatusString()+"<br>");
			                  				}
			                  			}else if(led.name.equals("BUSY")){
			                  				// BUSY, HOST, DRIVE and CACHE use the flags from the
			                  				// last refreshIOStatus, so they can lag by up to ten
			                  				// passes.
			                  				if(isHostBusy==false&&isDriveBusy==false){
			                  					led.status = 0;
			                  				}else{
			                  					led.status = 2;
			                  					strStatus.append("Host/Drive is busy"+ "<br>");
			                  				}
			                  			}else if(led.name.equals("HOST")){
			                  				if(isHostBusy){
			                  					led.status = 2;
			                  					strStatus.append("Host is busy"+ "<br>");
			                  				}else{
			                  					led.status = 0;
			                  				}
			                  			}else if(led.name.equals("DRIVE")){
			                  				if(isDriveBusy){
			                  					led.status = 2;
			                  					strStatus.append("Drive is busy"+ "<br>");
			                  				}else{
			                  					led.status = 0;
			                  				}
			                  			}
			                  			else if(led.name.equals("CACHE")){
			                  				if(isDirtyCache){
			                  					led.status = 2;
			                  					strStatus.append("Cache Dirty"+ "<br>");
			                  				}else{
			                  					led.status = 0;
			                  				}
			                  			}else if(led.name.equals("PARTNER")){
			                  				// PARTNER lights with state 1 only while redundancy is
			                  				// configured but not OK, and names the redundant
			                  				// status in the tooltip; codes not listed add no line.
			                  				if(isRedundant){
			                  					if(!isRedundantOK){
			                  						led.status = 1;
			                  						switch(parent.getCurrentDevice().getRedundantStatus()){
			                  					    case 0x00:strStatus.append("Redundant Controller is Inactive"+"<br>");break;
			                					    case 0x01:strStatus.append("Redundant Controller is Scanning"+"<br>");break;
			                					    case 0x11:strStatus.append("Redundant Controller has Detected"+"<br>");break;
			                					    case 0x12:strStatus.append("Redundant Controller is Enabled"+"<br>");break;
			                					    case 0x3f:strStatus.append("Redundant Controller is Failed"+"<br>");break;
			                  						}
			                  					}else{
			                  						led.status = 0;
			                  					}
			                  				}else{
			                  					led.status = 0;
			                  				}
			                  			}else if(led.name.equals("READY")){
			                  				// READY shows state 3 when pCtlrFPStatus is 1, else
			                  				// state 1 in its current colour.
			                  				if(pCtlrFPStatus==1) {
			                  					led.status = 3;
			                  				}else{
			                  					led.status = 1;
			                  					led.color = led.color;
			                  				}
			                  				// When redundant, ledRedundant copies READY's size and
			                  				// position and is drawn at the partner slot; colour 3
			                  				// while redundancy is not OK, otherwise sCtlrFPStatus
			                  				// picks state 3 or READY's colour.
			                  				if(isRedundant){
			                  					if(ledRedundant == null)
			                  						ledRedundant = new Led(parent.getLedImageMap(), 0);
			                  					ledRedundant.status = 1;
			                  					ledRedundant.SIZE = led.SIZE;
			                  					ledRedundant.x = led.x;
			                  					ledRedundant.paintX = led.paintX;
			                  					ledRedundant.y = led.y;
			                  					ledRedundant.paintY = led.paintY;
			                  					if( isRedundantOK){
			                  						if(sCtlrFPStatus==1){
			                  							ledRedundant.status = 3;
			                  						}else{
			                  							ledRedundant.status = 1;
			                  							ledRedundant.color = led.color;
			                  						}
			                  					}else{
			                  						ledRedundant.color = 3;
			                  				}
			                  				ledRedundant.draw(g2d,angel + parse.getCtlrRotate(1-ctlrSlot),
			                  				parse.getCtlrPos(1-ctlrSlot)[0][angel], parse.getCtlrPos(1-ctlrSlot)[1][angel]);
			                  			}
											if(redundantOn )
												ledRedundant.color = 3;
							}else if(led.name.equals("TEMP") && !parent.dummyMode){
			                  	// TEMP lights with state 1 when any sensor that has not failed is
			                  	// outside its safe range; each unit's scan stops at a type 0x11
			                  	// device or at the first such sensor, and failed sensors do not
			                  	// count.
			                  	led.status = 0;
								boolean notInRange = false;
								try{
									for (Iterator it = parent.getCurrentDevice().realDevice.
			                       SAFTEDevices.keySet().iterator(); it.hasNext();) {
				                            SAFTEUnit u = (SAFTEUnit) it.next();
				              	                for (Iterator devs = ( (CopyOnWriteArrayList) parent.getCurrentDevice().realDevice.
				              	                          SAFTEDevices.get(u)).iterator(); devs.hasNext(); ) {
				              	                  SAFTEDevice dev = (SAFTEDevice) devs.next();
				              	                  if (dev.typeCode == 0x11) {
				              	                    break;
				              	                  }
				              	                  // Sensor status is re-read every tenth pass, only
				              	                  // when the TEMP LED itself has a bound device; read
				              	                  // errors are ignored.
				              	                  if(tick%10==0&& led.device!=null && getStatusByMyself)
				              	                	try{parent.getCurrentDevice().realDevice.getDeviceStatus(dev);}catch(Exception ex){}
				              	                if (dev.typeCode == 3) {
				              	                  if ( ((TemperatureSensor) dev).isFail() ||
				              	                      ( (TemperatureSensor) dev).
				              	                      isWithinSafeRange()) {
			                                                  continue;
			                                                }else{
			              	                      notInRange = true;
			              	                      // one sensor out of range is enough for this unit
			              	                      break;
			              	                    }
				              	                }
				              	                }
			                                }
								}catch(Exception ex){
									Tool.printDebugMsg(ex);
									ex.printStackTrace();
								}
								if(notInRange){
									led.status = 1;
									strStatus.append("The temp. is not within safe range!!!!"+"<br>");
								}
							}
								else if(led.name.equals("OWN")){
									// OWN is always lit with state 1.
									led.status = 1;
								}
	
		                  	}
		              	// Named LEDs are drawn onto viewImage at the own controller's position for
		              	// the current angle, the position arrays using angel as the column, turned
		              	// by angel plus that slot's rotation.
		              	led.draw(g2d, angel + parse.getCtlrRotate(ctlrSlot),
		                   parse.getCtlrPos(ctlrSlot)[0][angel], parse.
		                   getCtlrPos(ctlrSlot)[1][angel]);
								}else if(led.device!=null){
									// LEDs with no bound device are neither updated from a device
									// nor drawn in this pass.
									if(tick%10==0&&getStatusByMyself)parent.getCurrentDevice().realDevice.getDeviceStatus(led.device);
									// Types 1 and 2 share one rule: failed gives colour 3 state 1;
									// with bit 0x80 clear the LED is lit, colour 3 when bit 0x01
									// or 0x40 is set, else colour 1; e.g. 0x41 gives colour 3 and
									// 0x02 colour 1, while 0x80 set stays off.
									switch(led.device.typeCode){//set device status
										case 1:
											led.status = 0;
											if(led.device.isFail()){
												led.color = 3;
												led.status = 1;
												strStatus.append(led.device.getStatusString()+"<br>");
											}else if((led.device.getStatus()&0x80)==0){
			                                		led.status = 1;
			                                		if((led.device.getStatus()&0x01)>0||(led.device.getStatus()&0x40)>0){
			                                			led.color = 3;
			                                			strStatus.append(led.device.getStatusString()+"<br>");
			                                		}else
			                                		if((led.device.getStatus()&0x01)!=0&&(led.device.getStatus()&0x80)!=0){
			                                		}else{//critical, noncritical, unrecoverable, unknown, unavailable
			                                			led.color = 1;
			                                			strStatus.append(led.device.getStatusString()+"<br>");
			                                		}
			                                }
											break;
										case 2:
											led.status = 0;
											if(led.device.isFail()){
												led.color = 3;
												led.status = 1;
												strStatus.append(led.device.getStatusString()+"<br>");
											}else if((led.device.getStatus()&0x80)==0){
			                                		led.status = 1;
			                                		if((led.device.getStatus()&0x01)>0||(led.device.getStatus()&0x40)>0){
			                                			led.color = 3;
			                                			strStatus.append(led.device.getStatusString()+"<br>");
			                                		}else
			                                		if((led.device.getStatus()&0x01)!=0&&(led.device.getStatus()&0x80)!=0){
			                                		}else{//critical, noncritical, unrecoverable, unknown, unavailable
			                                			led.color = 1;
			                                			strStatus.append(led.device.getStatusString()+"<br>");
			                                		}
			                                }
											break;
									}
									// Device LEDs are drawn in layout coordinates with no offset,
									// turned only by angel.
									led.draw(g2d, angel, 0, 0);
								}
							}
							}
							// tick wraps from 9 back to 0, so the tenth-pass work recurs.
							tick=(++tick)%10;
							toolTip = strStatus.toString();
							// A pass that added no line leaves the previous tooltip in place;
							// otherwise the trailing four-character <br> is cut before the text is
							// wrapped in html.
							if(toolTip.length()>=4)setToolTipText("<html>"+toolTip.substring(0,
			                        toolTip.length()-4)+"</html>");
			                repaint();//draw leds to controller image first then, draw controller image.
			            }
			            catch (Exception ex) {
			              // An error in one pass is logged and the loop carries on with the next.
			              Tool.printDebugMsg(ex);
			              ex.printStackTrace();
			            }
					}else if(status == STATUS_PAUSE)
						wait();
							
					if (status == STATUS_STOP) {
                        break;
                    }
                    // Three-second pause between passes, also taken right after a pause is lifted.
                    sleep(3 * 1000);
				}
				}catch(InterruptedException ie){
//					ignore it
				}
			}
		}
  }
  void this_mouseClicked(MouseEvent e) {
    // Acts only on a double click, for definitions marked dual-single with a dual device present;
    // the partner slot's rectangle at the current angle is tested, width and height swapped for
    // odd quarter turns, e.g. 40×100 at angel 1 covers 100×40.
    if (e.getClickCount() > 1) {
      if (parse.isDualSingle()) {
        if (parent.getDualDevice() != null) {
          Point mpt = e.getPoint();
          int ctlrWidth = this.conImage[1 - this.ctlrSlot].getIconWidth();
          int ctlrHeight = this.conImage[1 - this.ctlrSlot].getIconHeight();
          Point cpt = new Point(parse.getCtlrPos(1 - ctlrSlot)[0][angel],
                                parse.getCtlrPos(1 - ctlrSlot)[1][angel]);
          Dimension cdi = null;
          if (angel % 2 == 0) { //angel==0 or 2
            cdi = new Dimension(ctlrWidth, ctlrHeight);
          }
          else { //angel==1 or 3
            cdi = new Dimension(ctlrHeight, ctlrWidth);
          }
          Rectangle r = new Rectangle(cpt, cdi);
          if (r.contains(mpt)) {
            // A hit inside the partner controller asks the frame to switch to the dual device.
            parent.changeDualDevice();
          }
        }

      }
    }
  }
}

/**
 * Forwards mouse clicks to the pane's this_mouseClicked; jbInit registers one instance per pane.
 */
class RearViewPane_this_mouseAdapter extends java.awt.event.MouseAdapter {
  RearViewPane adaptee;

  RearViewPane_this_mouseAdapter(RearViewPane adaptee) {
    this.adaptee = adaptee;
  }

  public void mouseClicked(MouseEvent e) {
    adaptee.this_mouseClicked(e);
  }
}
