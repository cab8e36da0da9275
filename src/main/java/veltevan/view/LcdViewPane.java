/*
 * Draws an enclosure's front-panel picture with its LEDs and keeps those LEDs in step with SAF-TE
 * device status. drawOtherLeds builds the picture from the model's LCD image and its type-104
 * LEDs, then rotates it in 90-degree steps into viewImage, which paintComponent shows.
 * LcdViewThread redraws the LEDs into that image every pass and calls refreshStatus every tenth
 * pass. refreshStatus sets the public fault flags from the real device's SAF-TE map, the drive and
 * logical-drive lists and the JBOD data, and the thread's LED loop reads those flags. Ancestor
 * events turn status polling on and off and resume or pause the thread, and a mouse click can
 * toggle the service LED.
 */
package veltevan.view;

import jalterix.SAFTE.SAFTEDevice;
import jalterix.SAFTE.SAFTEUnit;
import jalterix.SAFTE.TemperatureSensor;
import jalterix.SAFTE.VoltageSensor;
import jalterix.concurrent.ConcurrentHashMap;
import jalterix.concurrent.CopyOnWriteArrayList;
import jalterix.data.Disk;
import jalterix.view.model.Led;
import jalterix.view.model.ParseDef;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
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
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.event.AncestorEvent;

import veltevan.DummyDrive;
import veltevan.DummyLD;
import veltevan.MainFrame;
import veltevan.message.JOptionPanel;

import tool.IftThread;
import tool.SwingWorker;
import tool.Tool;

public class LcdViewPane extends JPanel {
	/**
	 * Rotated picture painted by paintComponent; g2d draws on it, so the thread's LED updates go
	 * straight into this image.
	 */
	BufferedImage viewImage;
	String layoutPic;
	String lcdPic;
	/**
	 * Size of the rotated image and the panel's preferred size; origiWidth and origiHeight keep
	 * the unrotated icon size.
	 */
	int width;
	int height;
	int origiWidth;
	int origiHeight;
	Graphics2D g2d;
	/**
	 * 0 selects the controller's own model definition; a value n above 0 pairs this panel with
	 * JBODs entry n-1.
	 */
	int seqNum=0;
	MainFrame parent;
	String def;
	ParseDef parse;

	String toolTip="";
	private ArrayList safteUnits = new ArrayList();
	ImageIcon layoutImage;
	public boolean isSrvAct = false;
	public boolean isSysFaultPresent = false;
	public boolean isSysFaultOn = false;
	public boolean isPsuFail = false;
	public boolean isFanFail = false;
	public boolean isSystemFail = false;
	public boolean isTemperatureFail = false;
	
	public boolean isRedundantOK = false;
	boolean isRedundant = false;
	private JPanel parentPane;
	
	JOptionPanel msg;
	int driveChlType = -1;
		
	/**
	 * Count of quarter turns: a rotate_angel of 270 gives 3, and drawOtherLeds rotates by 3*90
	 * degrees, which is 3π/2 radians.
	 */
	int angel = 0;
	public LcdViewThread threadLcdView;
	/**
	 * Holds only bit 0x40 of the service LED status from the last click, so it is either 0 or
	 * 0x40.
	 */
	int serLEDAct=0;
	
	int JBOD_Chl = -1, JBOD_Id = -1;
	/**
	 * Polling key, made from Random the first time the panel is added while it is still 0, and
	 * reused to switch polling off again.
	 */
	private long myMagicNo = 0;
	/**
	 * Stays true in this class, so refreshStatus reads each LED's status itself before testing its
	 * bits.
	 */
	private boolean getStatusByMyself = true;
	/**
	 * init must run first because jbInit starts the thread that draws into the image init builds;
	 * any exception is logged and dropped.
	 */
	public LcdViewPane(MainFrame parent,JPanel parentPane, int type) {
		this.parent = parent;
		this.parentPane = parentPane;
		seqNum = type;
		try {
			init();
			jbInit();
		} catch (Exception ex) {
			Tool.printDebugMsg(ex);
			ex.printStackTrace();
		}
	}

	private void init(){
		// modelDef is indexed by seqNum, so each panel reads its own model definition, LED list
		// and picture.
		parse = parent.getCurrentDevice().modelDef[seqNum];
		def = parse.file;
		switch(seqNum){
			case 0:
				parse.getLed(104);
				lcdPic = parse.getLcdPicture();
				layoutImage = parent.getImageIcon(null, lcdPic);
				break;
			default:
				lcdPic = parse.getLcdPicture();
				layoutImage = parent.getImageIcon(null, lcdPic);
		}

		drawOtherLeds();
	}
	
	/**
	 * Takes the parent's message helper and adds the click and ancestor listeners, then registers
	 * the LED thread with the parent under "LcdView" and starts it.
	 */
	void jbInit() throws Exception{
		msg = parent.msg;
		setBackground(parent.mainBackground);
		addMouseListener(new LcdViewPane_this_mouseAdapter(this));
		addAncestorListener(new LcdViewPane_this_ancestorAdapter(this));
		threadLcdView=new LcdViewThread();
		parent.registerThread(threadLcdView,"LcdView");
		threadLcdView.start();
	}
	

	/**
	 * Also called by the thread when the configured angle no longer matches angel; each call
	 * replaces viewImage and g2d, and revalidates both this panel and its container because the
	 * preferred size can change.
	 */
	public void drawOtherLeds(){
		origiWidth = layoutImage.getIconWidth();
		origiHeight = layoutImage.getIconHeight();

		// An RGB image filled white, so any transparent parts of the icon show as white.
		BufferedImage bi = new BufferedImage(origiWidth,origiHeight,BufferedImage.TYPE_INT_RGB);
		Graphics2D g2 = bi.createGraphics();
		g2.setColor(Color.WHITE);
		g2.fillRect(0,0,origiWidth,origiHeight);
		g2.drawImage(layoutImage.getImage(), 0, 0, null);
		
		ArrayList leds = parse.getLed(104);
		// A null LED list just leaves the plain picture; recalPos places each LED against the
		// unrotated size before drawing at offset 0.
		for(int j=0;(leds != null && j < leds.size());j++){
			Led led = (Led)leds.get(j);
			led.recalPos(origiWidth,origiHeight,false);
			led.draw(g2,0,0,0);
		}

		// rotate the panel image about its origin in steps of 90 degrees
		angel = (int)Math.floor(parent.getCurrentDevice().rotate_angel[seqNum]/90);
		ParameterBlock pb = new ParameterBlock();
		pb.addSource(bi);
		// The two zero values set the rotation centre to the image origin.
		pb.add(0.0F);
		pb.add(0.0F);
		// Degrees to radians: angel 1 gives 90*π/180 = π/2.
		pb.add((float)(angel*90*Math.PI/180));
		pb.add(Interpolation.getInstance(Interpolation.INTERP_NEAREST));

		// For a quarter turn, the new image's width and height trade places, and the stored size
		// follows them.
		viewImage = JAI.create("Rotate",pb,null).getAsBufferedImage();
		g2d =(Graphics2D)viewImage.getGraphics();
		width = viewImage.getWidth();
		height = viewImage.getHeight();
		
		revalidate();
		repaint();
		parentPane.revalidate();
		parentPane.repaint();
	}
 
	/**
	 * The image is drawn unscaled at the top-left corner.
	 */
	public void paintComponent(Graphics g){
		super.paintComponent(g);
		g.drawImage(viewImage,0,0,null);
	}

	private Dimension getViewSize(){
		return new Dimension(width,height);
	}

	public Dimension getPreferredSize(){
		return getViewSize();
	}




	/**
	 * Loops on its run status: it draws while running, waits while paused and leaves the loop once
	 * stopped, sleeping three seconds after each pass.
	 */
	class LcdViewThread extends IftThread{
		int tick = 0;
		StringBuffer sbufStatus = new StringBuffer("");

		/**
		 * Synchronized so the wait() in the pause branch holds the monitor it needs.
		 */
		public synchronized void run(){
			try{
				while(true){
					if(this.status == STATUS_RUN){
						// Redraws the base picture when the device's configured rotation changes,
						// e.g. a stored 180 against angel 1 (90).
						if(angel*90 != parent.getCurrentDevice().rotate_angel[seqNum]){
							drawOtherLeds();
						}
						try{
							// tick runs 0 to 9, so status is refreshed on the first pass and then
							// on every tenth, about every 30 seconds.
							if(tick % 10 == 0)
								refreshStatus();
							// Emptied on each pass so the tooltip lists only the faults found in
							// this pass.
							if(sbufStatus.length() > 0) sbufStatus.delete(0,sbufStatus.length());

							// Walks every LED group of the model but changes only type-104 LEDs.
							Enumeration set = parse.leds.elements();
							while(set.hasMoreElements()){
								ArrayList leds = (ArrayList)set.nextElement();
								for(int i=0;i<leds.size();i++){
									Led led = (Led)leds.get(i);

									if(led.type == 104)
									{
										// The service LED is lit only while isSrvAct is set and
										// gives a tooltip line when it is.
										if(led.name.equals("SERVICE"))
										{
											if(isSrvAct)
											{
												led.status = 1;
												sbufStatus.append(parent.getProperty("enclosureLCDPanel_SrvLEDIsOn")+"<br>");
											}
											else
											{
												led.status = 0;
											}
										}else if(led.name.equals("PSU"))
										{
											// PSU and FAN stay lit; color 1 when fine, color 2
											// plus a tooltip line when failed.
											led.status = 1;
											if(!isPsuFail)
											{
												led.color = 1;
											}
											else
											{
												led.color = 2;
												sbufStatus.append(parent.getProperty("enclosureLCDPanel_PSUFailed")+"<br>");
											}
										}else if(led.name.equals("FAN")){
											led.status = 1;
											if(!isFanFail)
											{
												led.color = 1;
											}
											else
											{
												led.color = 2;
												sbufStatus.append(parent.getProperty("enclosureLCDPanel_FanFailed")+"<br>");
											}
										}else if(led.name.equals("SYSTEM"))
										{
											// The SYSTEM LED is dark when no fault LED was found,
											// otherwise lit with color 1 or 2 from isSysFaultOn.
											if(!isSysFaultPresent)
											{
												led.status = 0;
											}else{
												led.status = 1;
												if(!isSysFaultOn)
												{
													led.color = 1;
												}
												else
												{
													led.color = 2;
													sbufStatus.append(parent.getProperty("enclosureLCDPanel_SubSystemFailed")+"<br>");
												}
											}
										}else if(led.name.equals("TEMP") && !parent.dummyMode){
											led.status = 1;
											if(!isTemperatureFail)
											{
												led.color = 1;
											}
											else
											{
												led.color = 2;
												sbufStatus.append(parent.getProperty("enclosureLCDPanel_TempNotInSafeRange")+"<br>");
											}
										}
										// Drawn with the current angel, so the LED lands in the
										// right place on the rotated image.
										led.draw(g2d,angel,0,0);
									}
								}
							}
							
							// Pre-increment then modulo: 9 becomes 10, which wraps to 0.
							tick = ++tick % 10;
							// Length 4 or more means at least one "<br>" line; the last four
							// characters drop the final "<br>". With no faults the previous
							// tooltip text is kept.
							if(sbufStatus.length() >= 4)
								setToolTipText("<html>"+sbufStatus.toString().substring(0, sbufStatus.length()-4)+"</html>");
							repaint();
						}catch (Exception ex) {
							Tool.printDebugMsg(ex);
							ex.printStackTrace();
						}
					}
					else if(status == STATUS_PAUSE){
						// Waits on this thread's monitor while paused, and the status is checked
						// again after it wakes.
						this.wait();
					}
					if(status == STATUS_STOP) break;

					// An interrupt here or in wait() ends the loop and the thread without any
					// message.
					sleep(3*1000);
				}
			}catch(InterruptedException e){}
		}
	}

	/**
	 * Switches status polling on under this panel's key, then resumes the LED thread from a
	 * SwingWorker rather than the event thread.
	 */
	void this_ancestorAdded(AncestorEvent e) {
		if(myMagicNo == 0)
			myMagicNo = new Random().nextLong();
		parent.getCurrentDevice().realDevice.setPollSafteDevicesStatus(myMagicNo,true);
		(new SwingWorker(){
			public Object construct(){
				threadLcdView.setContinue();
				return this;
			}
		}).start();
	}

	/**
	 * Polling is switched off only when a key has been made; the thread is paused either way.
	 */
	void this_ancestorRemoved(AncestorEvent e) {
		if(myMagicNo != 0)
			parent.getCurrentDevice().realDevice.setPollSafteDevicesStatus(myMagicNo,false);
		threadLcdView.setPause();
	}
	
	
	/**
	 * Does nothing in dummy mode. It first scans, under the JBODs lock, for a unit whose channel
	 * and device ID match this panel's JBOD entry, and reads its service and system fault LEDs;
	 * any exception there is swallowed. The second part resets the failure flags and recomputes
	 * them.
	 */
	private void refreshStatus (){
		if(!parent.dummyMode){
			try{
				SAFTEDevice tmp = null,tmp1 = null;
				SAFTEUnit unit = null;
				synchronized(parent.getCurrentDevice().JBODs){
					Iterator units = parent.getCurrentDevice().realDevice.SAFTEDevices.keySet().iterator();
					while(units.hasNext()){
						unit = (SAFTEUnit)units.next();
						Vector v = (Vector)parent.getCurrentDevice().JBODs.get(seqNum-1);
						if(((Integer)v.get(0)).intValue() == unit.channelNum && ((Integer)v.get(1)).intValue() == unit.deviceID){
							Iterator devs = ((CopyOnWriteArrayList)parent.getCurrentDevice().realDevice.SAFTEDevices.get(unit)).iterator();
							while(devs.hasNext()){
								tmp = (SAFTEDevice)devs.next();
								tmp1 = tmp;

								if(tmp.typeCode == 0x0c && tmp.toString().equalsIgnoreCase("service led")){
									if(getStatusByMyself)
										parent.getCurrentDevice().realDevice.getDeviceStatus(tmp);
									// Bit 0x80 set leaves isSrvAct as it was; otherwise bit 0x40
									// clear means on. Status 0x00 gives true, 0x40 gives false,
									// 0x80 no change.
									if((tmp.status & 0x80) != 0x80){
										if((tmp.status&0x40) != 0x40)
											isSrvAct = true;
										else
											isSrvAct = false;
									}
								}
								// tmp1 is the same device as tmp, checked against the fault LED
								// name.
								if(tmp1.typeCode == 0x0c && tmp1.toString().equalsIgnoreCase("System Fault LED")){
									if(getStatusByMyself)
										parent.getCurrentDevice().realDevice.getDeviceStatus(tmp1);
									// Same bit rule: 0x80 set marks the fault LED absent;
									// otherwise 0x40 clear means the fault is on.
									if((tmp1.status & 0x80) != 0x80){
										isSysFaultPresent = true;
										if((tmp1.status&0x40) != 0x40)
											isSysFaultOn = true;
										else
											isSysFaultOn = false;
									}else
										isSysFaultPresent = false;
								}
							}
							
						}
						else if(((unit.typeCode == 4 && unit.logicalUnitIDString != null && unit.logicalUnitIDString.length() > 0 )|| 
								(unit.typeCode == 3 && unit.I2CIndex > 0)) && seqNum == 0)
						{
							Iterator devs = ((CopyOnWriteArrayList)parent.getCurrentDevice().realDevice.SAFTEDevices.get(unit)).iterator();
							while(devs.hasNext()){
								tmp = (SAFTEDevice)devs.next();
								tmp1 = tmp;
								if(tmp.typeCode == 0x0c && tmp.toString().equalsIgnoreCase("service led")){
									if(getStatusByMyself)
										parent.getCurrentDevice().realDevice.getDeviceStatus(tmp);
									if((tmp.status & 0x80) != 0x80){
										if((tmp.status&0x40) != 0x40)
											isSrvAct = true;
										else
											isSrvAct = false;
									}
								}
								if(tmp1.typeCode == 0x0c && tmp1.toString().equalsIgnoreCase("System Fault LED")){
									if(getStatusByMyself)
										parent.getCurrentDevice().realDevice.getDeviceStatus(tmp1);
									if((tmp1.status & 0x80) != 0x80){
										isSysFaultPresent = true;
										if((tmp1.status&0x40) != 0x40)
											isSysFaultOn = true;
										else
											isSysFaultOn = false;
									}else
										isSysFaultPresent = false;
								}
							}
						}
					}
				}
			}catch(Exception e){}

			ConcurrentHashMap saftes = parent.getCurrentDevice().realDevice.SAFTEDevices;
			SAFTEUnit unit=null;
			SAFTEDevice dev = null;

			// Only these four flags start each refresh cleared; the LED flags from the scan above
			// carry over.
			isPsuFail = false;
			isFanFail = false;
			isTemperatureFail = false;
			isSystemFail = false;
			// Case 0 checks the controller's units; any other value checks the JBOD unit for this
			// panel.
			switch(seqNum){
				case 0:
					Iterator units = parent.getCurrentDevice().realDevice.SAFTEDevices.keySet().iterator();
					while(units.hasNext()){
						unit = (SAFTEUnit)units.next();
						// Skips a unit unless it has type 2, or type 3 with I2C index 0, or (with
						// an i2cTotal of 0) type 4 with a non-empty logical ID and SES index 0.
						if(unit.typeCode != 0x02  && 
							!(unit.typeCode == 0x03 && unit.I2CIndex == 0x00 ) &&
						   !(parent.getCurrentDevice().i2cTotal == 0 && unit.typeCode == 0x04 && unit.logicalUnitIDString != null && unit.logicalUnitIDString.length() > 0 && unit.SESIndex == 0x00)
						  ) 
							continue;
						safteUnits.add(unit);
						// Iterates a copy of the unit's device list.
						CopyOnWriteArrayList list = new CopyOnWriteArrayList();
						list.addAll((CopyOnWriteArrayList)parent.getCurrentDevice().realDevice.SAFTEDevices.get(unit));
						Iterator devs = list.iterator();
						while (devs.hasNext()) {
							dev = (SAFTEDevice) devs.next();
							// 1 sets PSU failure, 2 fan failure, 3 and 7 temperature failure when
							// out of range, and 5 system failure when voltage is out of range. 11,
							// 20 and 21 (0x0b, 0x14, 0x15) set system failure when failed.
							switch(dev.typeCode){
								case 1:
									if(!isPsuFail && dev.isFail())
										isPsuFail = true;
									break;
								case 2:
									if(!isFanFail && dev.typeCode == 2 && dev.isFail())
										isFanFail = true;
									break;
								case 3:
									if(!((TemperatureSensor)dev).isWithinSafeRange())
										isTemperatureFail = true;
									break;
								case 5:
									if(!((VoltageSensor)dev).isWithinSafeRange())
										isSystemFail = true;
									break;
								case 7:
									if(!((TemperatureSensor)dev).isWithinSafeRange())
										isTemperatureFail = true;
									break;
								case 11:
								case 20:
								case 21:
									if(dev.typeCode == 0x14 || dev.typeCode == 0x15){
										if(dev.isFail())
											isSystemFail = true;
									}
									if(dev.typeCode == 0x0b){
										if(dev.isFail())
											isSystemFail = true;
									}
									break;
							}
						}
					}
					
					ArrayList drvs = new ArrayList(parent.getCurrentDevice().drives.values());
					ArrayList lds = new ArrayList(parent.getCurrentDevice().LDs.values());
					for(int i=0;i<drvs.size();i++){
						DummyDrive drv = (DummyDrive)drvs.get(i);
						for(int j=0;j<lds.size();j++){
							DummyLD ld = (DummyLD)lds.get(j);
							// A drive counts when its slot lies in this panel's range; with 4
							// columns and 3 rows, panel 0 covers slots 0 to 11. A bad or degraded
							// logical drive on such a slot sets system failure.
							if(drv.slot < (seqNum+1)*parse.getNumOfCol()*parse.getNumOfRow() && 
									drv.slot >= (seqNum)*parse.getNumOfCol()*parse.getNumOfRow() &&
									ld.getId() == drv.logicalDriveID && (ld.isBad() || ld.isDrvDegraded()))
								isSystemFail = true;
						}
					}
					
					// isRedundant is only ever set to true here, never cleared. Redundant status
					// 17 or 18 counts as OK, and any other value sets system failure.
					if(parent.getCurrentDevice().isRedundantEnabled() == true)
						isRedundant = true;
					int rStatus =0;
					if(isRedundant)
					{
						rStatus = parent.getCurrentDevice().realDevice.getPeripheralDeviceStatus().getRedundantStatus();
						if(rStatus == 17 || rStatus == 18)
							isRedundantOK = true;
						else
							isRedundantOK = false;
						if(!isRedundantOK)
							isSystemFail = true;
					}
					break;
				default:
					synchronized(parent.getCurrentDevice().JBODs){
						if(!parent.dummyMode &&	parent.getCurrentDevice().JBODs.size() > 0){
						Vector jbodData = (Vector)parent.getCurrentDevice().JBODs.get(seqNum-1);
						units = parent.getCurrentDevice().realDevice.SAFTEDevices.keySet().iterator();
						while(units.hasNext()){
							unit = (SAFTEUnit)units.next();
							// Matches type 4, or type 3 with I2C index above 0, at the JBOD
							// entry's channel and device ID; each match replaces the list's
							// contents, so the last match is kept.
							if(!((unit.typeCode == 0x04||(unit.typeCode == 0x03 && unit.I2CIndex > 0)) && ((Integer)jbodData.get(0)).intValue() == unit.channelNum && ((Integer)jbodData.get(1)).intValue() == unit.deviceID)){
								continue;
							}else{
								safteUnits.clear();
								safteUnits.add(unit);
							}
						}
						if(safteUnits.size() > 0){
							try{
								unit = (SAFTEUnit)(safteUnits.get(0));
							}catch(Exception ex){
								Tool.printDebugMsg(ex);
								ex.printStackTrace();
							}
						}
						
						// For a disk at the unit's channel and SCSI ID, an alternate-path table
						// with more than one row and a non-zero start to its second row sets
						// system failure.
						ArrayList realDisks = parent.getCurrentDevice().realDevice.dataManager.getEIObjects(11);
                        int[][] altChlNo = null;
						for (int k=0;k<realDisks.size();k++ ) {
						    Disk drv = (Disk)realDisks.get(k);
						    if(drv.getPhysicalChannelNumber()==unit.channelNum && drv.getScsiID() == unit.deviceID )
						    {
						        altChlNo = drv.getAltPathPhyChlNo();
						        if(altChlNo != null && altChlNo.length != 1 && altChlNo[1][0] != 0)
						        {
						            isSystemFail = true;
						        }
							}
						}
						// Element 4 of the JBOD entry is the enclosure ID; a conflicting ID sets
						// system failure.
						int enclosureID = Integer.parseInt(jbodData.get(4).toString());
						if(parent.getCurrentDevice().isJBODIdConflict(seqNum-1,enclosureID))
						    isSystemFail = true;
						CopyOnWriteArrayList list = new CopyOnWriteArrayList();
						list.addAll((CopyOnWriteArrayList)parent.getCurrentDevice().realDevice.SAFTEDevices.get(unit));
						Iterator devs = list.iterator();
						while (devs.hasNext()) {
							dev = (SAFTEDevice) devs.next();
							switch(dev.typeCode){
								case 1:
									if(!isPsuFail && dev.isFail())
										isPsuFail = true;
									break;
								case 2:
									if(!isFanFail && dev.typeCode == 2 && dev.isFail())
										isFanFail = true;
									break;
								case 3:
									if(!((TemperatureSensor)dev).isWithinSafeRange())
										isTemperatureFail = true;
									break;
								case 5:
									if(!((VoltageSensor)dev).isWithinSafeRange())
										isSystemFail = true;									
									break;
								case 7:
									if(!((TemperatureSensor)dev).isWithinSafeRange())
										isTemperatureFail = true;
									break;
								// Here type 11 sets fan failure, and only while system failure is
								// still clear.
								case 11:
									if(!isSystemFail && dev.typeCode==11 && dev.isFail())
										isFanFail = true;
									break;
							}
						}
						}
					}
					ArrayList jbodDrvs = new ArrayList(parent.getCurrentDevice().drives.values());
					ArrayList jbodLds = new ArrayList(parent.getCurrentDevice().LDs.values());
					for(int i=0;i<jbodDrvs.size();i++){
						DummyDrive drv = (DummyDrive)jbodDrvs.get(i);
						for(int j=0;j<jbodLds.size();j++){
							DummyLD ld = (DummyLD)jbodLds.get(j);
							// Same slot test as case 0; with 4 columns and 3 rows, panel 1 covers
							// slots 12 to 23.
							if(drv.slot < (seqNum+1)*parse.getNumOfCol()*parse.getNumOfRow() && 
									drv.slot >= (seqNum)*parse.getNumOfCol()*parse.getNumOfRow() &&
									ld.getId() == drv.logicalDriveID && (ld.isBad() || ld.isDrvDegraded()))
								isSystemFail = true;
						}
					}
					break;
			}
		}
	}

	/**
	 * Reloads all SAF-TE devices and finds the service LED on this panel's JBOD unit. It asks the
	 * user to confirm, then flips the LED and re-reads its status into isSrvAct; errors are
	 * logged.
	 */
	void this_mouseClicked(MouseEvent e) {
		try{
			parent.getCurrentDevice().realDevice.initAllSAFTEDevices();
			SAFTEDevice tmp = null;
			SAFTEUnit unit = null;
			int ledDesc=0;
			boolean isSrvLEDPresent = false;
			Iterator units = parent.getCurrentDevice().realDevice.SAFTEDevices.keySet().iterator();
			while(units.hasNext()){
				unit = (SAFTEUnit)units.next();
				Vector v = (Vector)parent.getCurrentDevice().JBODs.get(seqNum-1);
				if(((Integer)v.get(0)).intValue() == unit.channelNum && ((Integer)v.get(1)).intValue() == unit.deviceID){
					Iterator devs = ((CopyOnWriteArrayList)parent.getCurrentDevice().realDevice.SAFTEDevices.get(unit)).iterator();
					while(devs.hasNext()){
						tmp = (SAFTEDevice)devs.next();
						if(tmp.typeCode == 0x0c && tmp.toString().equalsIgnoreCase("service led")){
							if((tmp.status & 0x80) != 0x80)
								isSrvLEDPresent = true;
							// 0x40 means off by refreshStatus's bit rule, so the prompt offers to
							// turn it on.
							serLEDAct = tmp.status & 0x40;
							ledDesc = tmp.descriptor;
							// Leaves only the device loop; the unit loop goes on.
							break;
						}
					}
				}
			}
			
			if(isSrvLEDPresent){
				String MSG = (serLEDAct == 0x40)? parent.getProperty("enclosureLCDPanel_TurnOnSrvLED"):parent.getProperty("enclosureLCDPanel_TurnOffSrvLED");
				int ret = msg.showConfirmDialog(MSG+" ?",parent.getProperty("notificationDialogTitle_Question"),JOptionPane.YES_NO_OPTION,JOptionPane.QUESTION_MESSAGE);
				if(ret == JOptionPane.YES_OPTION){
					// Writes the flipped 0x40 bit, 0x40 becoming 0 and 0 becoming 0x40, to the
					// LED's descriptor, then reads the status back.
					parent.getCurrentDevice().realDevice.setDeviceConfigurationModeValue(1, ledDesc, 1, 0x40, (serLEDAct == 0x40)?0:0x40);
					parent.getCurrentDevice().realDevice.getDeviceStatus(tmp);
					if((tmp.status & 0x80) != 0x80){
						if((tmp.status&0x40) != 0x40)
							isSrvAct = true;
						else
							isSrvAct = false;
					}
				}
			}else{
				parent.msg.showMessageDialog(parent.getProperty("enclosureLCDPanel_CanNotFindSrvLED")+".",parent.getProperty("notificationDialogTitle_Question"),JOptionPane.WARNING_MESSAGE);
			}
		}catch(Exception ex){
			Tool.printDebugMsg(ex);
			ex.printStackTrace();
		}
	}
}

/**
 * Sends clicks to the pane's this_mouseClicked.
 */
class LcdViewPane_this_mouseAdapter extends java.awt.event.MouseAdapter {
	LcdViewPane adaptee;

	LcdViewPane_this_mouseAdapter(LcdViewPane adaptee){
		this.adaptee = adaptee;
	}

	public void mouseClicked(MouseEvent e){
		adaptee.this_mouseClicked(e);
	}
}
