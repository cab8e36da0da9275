package veltevan;

import jalterix.AgentException;
import jalterix.Device;
import jalterix.SAFTE.SAFTEDevice;
import jalterix.SAFTE.SAFTEUnit;
import jalterix.SAFTE.Slot;
import jalterix.concurrent.CopyOnWriteArrayList;
import jalterix.data.Disk;
import jalterix.view.model.ParseDef;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Observer;
import java.util.Set;
import java.util.Vector;
import javax.swing.JOptionPane;
import veltevan.job.JobCreater;

import tool.Tool;

public class DummyDevice implements Observer, JobCreater, SetTextCall
{
	//for input-----------
	public Device realDevice;
	String modelName="ES_F16F-R2A2A";
	MainFrame mainFrame;
	public int numOfTab = 3;
	public int[] numOfRow={4,4,4};
	public int[] numOfCol={4,4,4};
	public SlotInfor[][][] idMap ;					//for dummy case record channel id pair: {chl,id}
	public ParseDef[] modelDef;
	int driveCount;
	public ArrayList JBODs=new ArrayList();
	public Vector enclosure=new Vector();
	public HashMap DCs = new HashMap();
	public HashMap DRCs = new HashMap();
	public int i2cTotal;
	public int sesTotal;

	public class SlotInfor
	{
		public int chl;
		public int id;
		public SlotInfor(int c, int i)
		{
			chl=c;
			id=i;
		}
	}

	private boolean isInit;

	private void setUpViewByModelName()
	{//see if it is JBOD or controller, and then get slot and arrangement info from the settings.
		driveCount=0;
		// Tab 0 is always the controller and tabs 1 onward map to JBODs in list order, so JBOD i
		// is read from JBODs.get(i-1).
		numOfTab=JBODs.size()+1;
		numOfRow=new int[numOfTab];
		numOfCol=new int[numOfTab];
		idMap=new SlotInfor[numOfTab][][];
		modelDef=new ParseDef[numOfTab];
		for(int i=0; i<=JBODs.size(); i++)	//0 -> controller; others -> jbods
		{
			modelDef[i] = new ParseDef(mainFrame.getLedImageMap(), mainFrame.desk.codebase);
			if(i!=0)
			{
				String modelName=((Vector)JBODs.get(i-1)).get(2).toString().trim();
				String def=mainFrame.getSets(
					"JBOD-"+modelName.replaceAll(" ","_"));
				if(def.equals("not-defined"))
					def=mainFrame.getSets("defaultJbod");
				Tool.printDebugMsg("jbod("+i+" C"+((Vector)JBODs.get(i-1)).get(0).toString()+
					" I"+((Vector)JBODs.get(i-1)).get(1).toString()+
					" E"+((Vector)JBODs.get(i-1)).get(4).toString()+
					"): "+modelName+" ("+def+")");
				modelDef[i].parseJBODDef(def);
				numOfRow[i]=modelDef[i].getNumOfRow();
				numOfCol[i]=modelDef[i].getNumOfCol();
				int[][] map=modelDef[i].getMap();
				idMap[i]=new SlotInfor[numOfRow[i]][numOfCol[i]];
				ArrayList slots=(ArrayList)((Vector)JBODs.get(i-1)).get(3);
				for(int j=0; j<map.length; j++)
				{
					for(int jj=0; jj<map[j].length; jj++)
					{
						try
						{
							// map holds slot indexes into the JBOD slot list; an index out of
							// range or a non-Slot entry is recorded as channel -1, id -1 so the
							// cell is never null.
							Slot slot=(Slot)slots.get(map[j][jj]);
							Tool.printDebugMsg("slot.channelNum:"+ slot.channelNum + " slot deviceID:" + slot.deviceID);
							idMap[i][j][jj]=new SlotInfor(slot.channelNum, slot.deviceID);
						}catch(Exception ex)
						{
							tool.Tool.printDebugMsg(ex);
							idMap[i][j][jj]=new SlotInfor(-1, -1);
							ex.printStackTrace();
						}
						Tool.printDebugMsg("idMap "+i+", "+j+ ", " + jj+": "+idMap[i][j][jj].chl + ", " + idMap[i][j][jj].id);
					}
				}
			}
			else
			{
				String modelName=getModelName().trim();
				int support=getModelSupport(modelName.replaceAll(" ","_"));
				int ret=-1;
				// The support check and its dialogs run only on the first setup; isInit is cleared
				// afterwards so later refreshes do not prompt again.
				if(isInit)
				{
					switch(support)
					{
						case 0:
							mainFrame.msg.showMessageDialog(mainFrame.userLoginDlg,
                               modelName +": "+ mainFrame.getProperty("NotSupportModel"),
								mainFrame.getProperty("notificationDialogTitle_Warning"), JOptionPane.WARNING_MESSAGE);
							try
							{
								realDevice.close();
							}catch(AgentException e){};
							mainFrame.this_internalFrameClosed(null);
							break;
						case 2:
							ret= JOptionPane.showConfirmDialog(mainFrame.userLoginDlg,
                           		modelName +": "+ mainFrame.getProperty("NotInSupportList_Msg"),
								mainFrame.getProperty("notificationDialogTitle_Warning"), JOptionPane.YES_NO_OPTION);
							if(ret!= JOptionPane.YES_OPTION)
							{
								try
								{
									realDevice.close();
								}catch(AgentException e){};
								mainFrame.this_internalFrameClosed(null);
							}
							else
							{
								mainFrame.desk.initscreenpanel.setVisible(true);
							}
							break;
						case 3:
							mainFrame.msg.showMessageDialog(mainFrame.userLoginDlg,
                            	mainFrame. getProperty("CannotFindSupportList_Msg"),
								mainFrame.getProperty("notificationDialogTitle_Warning"), JOptionPane.WARNING_MESSAGE);
							try
							{
								realDevice.close();
							}catch(AgentException e){};
							mainFrame.this_internalFrameClosed(null);
							break;
						case 4:
							if(mainFrame.desk.setsSANWatchDef.getProperty(
								"enableSANWatch").equals("false"))
								break;
							ret= JOptionPane.showConfirmDialog(mainFrame.userLoginDlg,
                           			mainFrame.getProperty("FWNotInSupportList_Msg"),
									mainFrame.getProperty("notificationDialogTitle_Warning"), JOptionPane.YES_NO_OPTION);
							if(ret!= JOptionPane.YES_OPTION)
							{
								try
								{
									realDevice.close();
								}catch(AgentException e){};
								mainFrame.this_internalFrameClosed(null);
							}
							else
							{
								mainFrame.desk.initscreenpanel.setVisible(true);
							}
							break;
						default:
							break;
					}
					isInit=false;
				}
				String def=mainFrame.getSets(
					modelName.replaceAll(" ","_"));
				//if not find, then find by boardID
				if(def.equals("not-defined"))
				{
					def=Device.getModelDefByBoardID(realDevice.getBoardID().trim());
				}
				//final step, if not defined, take the default model and close the unsupported device
				if(def.equals("not-defined"))
				{
					def=mainFrame.getSets("defaultModel");
					mainFrame.msg.showMessageDialog(mainFrame.userLoginDlg,
                               modelName +": "+ mainFrame.getProperty("NotSupportModel"),
								mainFrame.getProperty("notificationDialogTitle_Warning"), JOptionPane.WARNING_MESSAGE);
							try
							{
								realDevice.close();
							}catch(AgentException e){};
							mainFrame.this_internalFrameClosed(null);
				}
				Tool.printDebugMsg("model: "+modelName+" ("+def+")");
				modelDef[i].parseCtlrDef(def);
				numOfRow[i]=modelDef[i].getNumOfRow();
				numOfCol[i]=modelDef[i].getNumOfCol();
				idMap[i]=new SlotInfor[numOfRow[i]][numOfCol[i]];
				int[][] map=modelDef[i].getMap();
				// With no controller slot list, each cell keeps the mapped value as its id and
				// channel -1.
				if(enclosure.size()<=3)
				{
					if(map!=null)
					{
						for(int j=0; j<map.length; j++)
						{
							for(int jj=0; jj<map[j].length; jj++)
							{
								idMap[i][j][jj]=new SlotInfor(-1, map[j][jj]);
							}
						}
					}
				}
				else
				{
					ArrayList slots=(ArrayList)enclosure.get(3);
					if(map!=null)
					{
						for(int j=0; j<map.length; j++)
						{
							for(int jj=0; jj<map[j].length; jj++)
							{
								try
								{
									Slot slot=(Slot)slots.get(map[j][jj]);
									idMap[i][j][jj]=new SlotInfor(slot.channelNum, slot.deviceID);
								}catch(Exception e)
								{
									tool.Tool.printDebugMsg(e);
									e.printStackTrace();
								}
							}
						}
					}
				}
			}
			// driveCount totals every grid cell over all tabs, including cells with no drive.
			driveCount+=numOfRow[i]*numOfCol[i];
		}
	}

	//======================function for JBOD to get alt path
	public int getJBODAltPath(SAFTEUnit unit)
	{
		int JBODAltPath=-1;
		List realDisks = Collections.synchronizedList(realDevice.dataManager.getEIObjects(11));
		int[][] altChlNo=(int[][])null;
		for(int k=0; k<realDisks.size(); k++)
		{
			Disk drv=(Disk)realDisks.get(k);
			if(drv.getPhysicalChannelNumber() == unit.channelNum &&
				drv.getScsiID() == unit.deviceID)
			{
				altChlNo=drv.getAltPathLogicalChlNo();
				// A second path row whose first element is 0 gives the alternate channel in its
				// second element; with several matching disks the last match wins.
				if(altChlNo!=null && altChlNo.length!=1)
				{
					if(altChlNo[1][0] == 0)
					{
						JBODAltPath=altChlNo[1][1];
					}
				}
			}
		}
		return JBODAltPath;
	}

	/**
	 * Counts are added to, not reset, so calling this twice doubles i2cTotal and sesTotal and
	 * appends duplicate JBODs and enclosure entries.
	 */
	public void setJBODAndEnclosure()
	{
		Set units=realDevice.SAFTEDevices.keySet();
		Iterator i=units.iterator();
		while(i.hasNext())
		{
			SAFTEUnit unit=(SAFTEUnit) i.next();
			//take for granted that if we have I2C, will not create SES for it!!!
			if(unit.typeCode==3)
			{
				i2cTotal++;
			}
			else if(unit.typeCode==4)
			{
				if(unit.logicalUnitIDString !=null &&
					unit.logicalUnitIDString.length()>0)
					sesTotal++;
			}
		}
	//if we have more than 1 enclosure and we have another 5-tab top enclosure case, can not work.
		i=units.iterator();
		while(i.hasNext())
		{
			SAFTEUnit unit=(SAFTEUnit) i.next();
			// The first I2C unit becomes the controller enclosure; an SES unit is used only when
			// no I2C unit was counted at all, so this pass depends on the counts from the loop
			// above.
			if((unit.typeCode==3 &&
				unit.I2CIndex==0) ||
				(i2cTotal==0 &&
				unit.typeCode==4 &&
				unit.logicalUnitIDString !=null &&
					unit.logicalUnitIDString.length()>0 &&
					unit.SESIndex==0) )
			{
				// The controller enclosure is stored positionally as channel "0", id "0", model
				// name, then the slot list; setUpViewByModelName reads the slot list from index 3
				// only when size is above 3.
				enclosure.add("0");
				enclosure.add("0");
				enclosure.add(unit.logicalUnitIDString.trim());
				// The unit's device list is copied before filtering so iteration works on a
				// snapshot.
				CopyOnWriteArrayList devices=new CopyOnWriteArrayList();
				devices.addAll((CopyOnWriteArrayList) realDevice.SAFTEDevices.get(unit));
				ArrayList slots=new ArrayList();
				for(Iterator j=devices.iterator(); j.hasNext(); )
				{
					SAFTEDevice dev=(SAFTEDevice)j.next();
					if(dev instanceof Slot)
					{
						Slot s=(Slot)dev;
						if(DCs.get(new Integer(s.channelNum))!=null ||
							DRCs.get(new Integer(s.channelNum))!=null )
						{
							slots.add(s);
						}
					}
				}
				// The slot list is appended only when at least one slot sits on a channel present
				// in DCs or DRCs, so enclosure may hold just three entries and the controller view
				// then falls back to plain ids.
				if(slots.size()>0)
					enclosure.add(slots);
			}
			else if((unit.typeCode==4 &&
				unit.logicalUnitIDString !=null &&
					unit.logicalUnitIDString.length()>0)
				|| (unit.typeCode==3 &&
					unit.I2CIndex >0))
			{
				// Each JBOD entry is a Vector of channel, device id, model name, slot list and
				// enclosure id, in that order; setUpViewByModelName reads them by index 0 to 4.
				Vector v=new Vector();
				v.add(new Integer(unit.channelNum));
				v.add(new Integer(unit.deviceID));
				v.add(unit.logicalUnitIDString.trim());
				CopyOnWriteArrayList devices=new CopyOnWriteArrayList();
				devices.addAll((CopyOnWriteArrayList) realDevice.SAFTEDevices.get(unit));
				ArrayList slots=new ArrayList();
				for(Iterator j=devices.iterator(); j.hasNext(); )
				{
					SAFTEDevice dev=(SAFTEDevice)j.next();
					if(dev instanceof Slot)
					{
						Slot s=(Slot)dev;
						slots.add(s);
						Tool.printDebugMsg("JBod Slot: " + s.channelNum + ", " + s.deviceID);
					}
				}
				tool.Tool.printDebugMsg("set slots "+unit.channelNum+", "+unit.deviceID+", "+unit.enclosureID+", "
					+unit.logicalUnitIDString.trim()+", "+slots.size());
				v.add(slots);
				v.add(new Integer(unit.enclosureID));
				JBODs.add(v);
			}
		}//while
	}

}
