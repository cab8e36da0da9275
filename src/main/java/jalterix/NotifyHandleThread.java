/*
 * Runs a background consumer for the notification messages that an Agent puts in a shared queue.
 * Each message becomes a reload of the device's cached data and a call to the agent's handler. run
 * takes the head message. Data update notifications (opcode 114) are batched with every queued
 * message of the same update type and go to handleDataUpdateNotify. Event notifications (opcode
 * 52) are collapsed to the newest one and, like every other opcode, go to handleNotify. For
 * events, pulling fetches new events into the observable's buffer, and handleEventNotify turns
 * them into messages built by CreateNotifyEmu that are pushed back onto the same queue for the
 * loop to handle later.
 */
package jalterix;

import jalterix.SAFTE.SAFTEDevice;
import jalterix.SAFTE.SAFTEUnit;
import jalterix.concurrent.CopyOnWriteArrayList;
import jalterix.data.Channel;
import jalterix.data.Disk;
import jalterix.data.LogicalDrive;
import jalterix.data.LogicalVolume;
import jalterix.dataService.BAS;
import jalterix.dataService.BAT;
import jalterix.dataService.SAS;
import jalterix.dataService.SASMediaExtent;
import jalterix.dataService.SMP;
import jalterix.dataService.SMS;
import jalterix.event.Event;
import jalterix.message.CreateNotifyEmu;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import tool.Tool;

/**
 * Implements Runnable so it can run on its own thread. Interrupting that thread ends the loop at
 * the next check or while it sleeps.
 */
public class NotifyHandleThread implements Runnable {
	Agent agent;
	/**
	 * Queue of raw notification messages shared with the producer. run removes messages from its
	 * head and addToNotifyBuf appends to its tail. Each entry is a byte array with a 2-byte opcode
	 * at offset 4.
	 */
	CopyOnWriteArrayList notifyBuf;
	/**
	 * Owns the event buffer that pulling fills and handleEventNotify reads. It is told through
	 * notifyEvtReady when new events have been buffered.
	 */
	EventObservable evtObservable;
	/**
	 * Builds the messages that handleEventNotify queues. pulling sets its uid to the device uid
	 * before each translation pass.
	 */
	CreateNotifyEmu notifyEmu;
	public List evtList = new LinkedList();
	/**
	 * Reused batch list for same-type data update messages. run clears and refills it for each
	 * batch, and update type 10 empties it while merging.
	 */
	ArrayList dataUpdates = new ArrayList();
	
	/**
	 * Only stores the shared objects and creates the message builder. No thread is started here;
	 * the caller must run the instance.
	 */
	public NotifyHandleThread(Agent agent, CopyOnWriteArrayList notifyBuf, EventObservable evtObservable) {
		this.agent = agent;
		this.notifyBuf = notifyBuf;
		this.evtObservable = evtObservable;
		notifyEmu = new CreateNotifyEmu();
	}
	static int tr = 0;
	/**
	 * Gives callers the same builder instance whose uid pulling sets.
	 */
	public CreateNotifyEmu getNotifyEmu() { return notifyEmu; }
	/**
	 * Loops until the thread is interrupted. Each pass handles exactly one head message, plus any
	 * queued messages merged with it.
	 */
	public void run() {
		try {
			while (!Thread.currentThread().isInterrupted()) {
				// An empty queue is polled once a second rather than waited on, so a new message
				// can wait up to about a second before it is handled.
				if (notifyBuf.size() == 0) {
					Thread.sleep(1000);
				} else {
					// Messages are taken in arrival order from the head. The cast assumes every
					// queued entry is a byte array.
					byte mes[] = (byte[]) notifyBuf.remove(0);
					//get all Agent_Data_Update_Notify of the same update type to combine
					if (Tool.getInt(mes,4,2) == 114) {
						// The update type byte at offset 44 is the merge key. Every later queued
						// 114 message with the same key is moved into this batch in queue order,
						// and other messages stay queued. For example, a queue of 114/type 2, 52,
						// 114/type 2, 114/type 5 gives a batch of two type 2 messages and leaves
						// 52 and type 5 waiting.
						dataUpdates.clear();
						dataUpdates.add(mes);
						int updateType = Tool.getInt(mes,44,1);
						for (Iterator i = notifyBuf.iterator();i.hasNext();) {
							byte[] mes2 = (byte[]) i.next();
							if (Tool.getInt(mes2,4,2) == 114 && Tool.getInt(mes2,44,1) == updateType) {
								notifyBuf.remove(mes2);
								dataUpdates.add(mes2);
							}
						}
						Tool.printDebugMsg("NotifyHandleThread Agent_Data_Update_Notify type:" + updateType+" size"+dataUpdates.size());
						handleDataUpdateNotify(dataUpdates);
					} else {
						if (Tool.getInt(mes, 4, 2) == 52) {		// event notification
							// Every newer event notification in the queue replaces mes and is
							// removed, so only the last one is handled. The pull that follows
							// reads events up to the index it finds, not only those named in one
							// message.
							for (Iterator i=notifyBuf.iterator(); i.hasNext(); ) {
								byte mes2[] = (byte[]) i.next();
								if (Tool.getInt(mes2, 4, 2) == 52) { //maintain latest event only
									notifyBuf.remove(mes2);
									mes = mes2;
								}
							}
							Tool.printDebugMsg("NotifyHandleThread EventNotification");
						}
						// Messages of other opcodes are passed on one at a time without merging.
						handleNotify(mes);
					}
				}
			}
		} catch (Exception e) {
			// Any exception, including the InterruptedException from sleep, ends the loop and the
			// thread, and the message being handled is lost.
			Tool.printDebugMsg("IO service NotifyHandleThread exception", e);
		}
		Tool.printDebugMsg("IO service NotifyHandleThread stop");
	}
	
	/**
	 * Brings agent.curEvtIndex up to the newest event index by fetching events in chunks of up to
	 * 1024 into evtObservable.eventBuf. It then either hands VDS events straight to the observers
	 * or translates device events through handleEventNotify. The method is synchronized so two
	 * pulls cannot advance curEvtIndex at the same time.
	 */
	public synchronized void pulling(long nIndex) {
		Tool.printDebugMsg("notify pulling event notify index:" + nIndex + " agent.curEvtIndex:" + agent.curEvtIndex);
		long sIndex;
		
		try {
			// The index passed in is replaced by the device's primary event index when that query
			// succeeds. If the query fails, the passed value is used. A VDS agent (client type 7)
			// has no device and keeps the passed index.
			if (agent.clientType != 7)
				nIndex = agent.getPrimaryEventIndex(agent.device.deviceID)[0];
		} catch (AgentException e1) {
			// A failed index query is only printed, and the index taken from the message is used
			// instead.
			e1.printStackTrace();
		}
		// Returns at once when no index was found (-1) or nothing is newer than what was already
		// read. For example, nIndex 40 with curEvtIndex 40 fetches nothing.
		if (nIndex == -1 || nIndex <= agent.curEvtIndex) return;
		int addSize = 0;
		try {
			Tool.printDebugMsg("notifyindex:"+nIndex);
			
			// Between passes, addSize holds the buffer size seen after the last fetch, so the
			// subtraction gives the count the fetch just appended. On the first pass it is the
			// whole buffer size. If pass one ends at size 1024 and pass two at 1500, pass two
			// counts 476.
			while (nIndex > agent.curEvtIndex) {
				if (agent.clientType == 7) {
					sIndex = agent.getVdsEvent(agent.curEvtIndex, 1024, evtObservable.eventBuf);
				} else {
					// Non-VDS agents fetch events for this device's id only.
					sIndex = agent.getEvent(agent.curEvtIndex, 1024, evtObservable.eventBuf, agent.device.deviceID);
				}
				addSize = evtObservable.eventBuf.size() - addSize;
				// A fetch that appends nothing ends the loop, even if curEvtIndex is still below
				// nIndex.
				if (addSize == 0) break;
				// The next fetch starts at the index returned by this fetch plus the number of
				// events it appended.
				agent.curEvtIndex = sIndex + addSize;
				addSize = evtObservable.eventBuf.size();
			}
			if (agent.clientType == 7) {	// VDS events go to their window as they are
				evtObservable.notifyEvtReady();
				return;
			}
			// The builder needs the device uid before it creates any message for this device.
			notifyEmu.setUid(agent.device.uid);
			handleEventNotify();
			return;
		} catch (AgentException e) {
			e.printStackTrace();
			Tool.printDebugMsg("",e);
		}
	}
	
	/**
	 * Walks every buffered event and, by event type, either reloads device data directly or queues
	 * messages built by notifyEmu through addToNotifyBuf. The run loop then handles those messages
	 * like notifications from the agent. Observers are notified once at the end.
	 */
	public void handleEventNotify() {
		for (Iterator j=evtObservable.eventBuf.iterator();j.hasNext();) {
			Event evt = (Event) j.next();
			int type = 0;
			Tool.printDebugMsg("handleEventNotify event type:"+evt.evtType);
			// The try sits inside the loop, so a RuntimeException from one event, such as a parse
			// failure in the text blocks below, is logged with the event text and the next event
			// is still handled.
			try {
			switch (evt.evtType) {
			case 63:
				// Matches the event's unit and device descriptors against the SAFTE device map and
				// rereads that device's status.
				updateGeneralTargetStatus(evt.Gene_getUnitDescriptor(), evt.Gene_getDeviceDescriptor());
				break;
			case 1:
				// Controller events first refresh pages 51 and 52 and the peripheral status, then
				// may queue a follow-up message depending on the controller code.
				pageUpdate();
				int evtCode;
				switch (evt.Controller_getCode()) {
				case 129:
					addToNotifyBuf(notifyEmu.redundantNotifyEmu(2,-1));
					break;
				case 137:
					// This code reloads every data group directly instead of queueing a message.
					initAllData(); 
					break;
				case 146:
					// Only the low two bits of the modifier are tested. Values 2 or 3 (for example
					// 0x06 or 0x07) queue a logical drive message; 0 or 1 queue nothing.
					evtCode = evt.Controller_getModifier();
					if ((evtCode & 0x3) == 2 || (evtCode & 0x3) == 3) {
						addToNotifyBuf(notifyEmu.ldNotifyEmu(0,0,0));
					}
					break;
				case 17:
					addToNotifyBuf(notifyEmu.ctlrDownNotifyEmu(-1));
					break;
				case 37:
				case 165:
					addToNotifyBuf(notifyEmu.pageNotifyEmu(0,0,-1));
					break;
				}
				break;
			case 17:
				// use channel to detect disk status change
				ArrayList chls = agent.device.dataManager.getEIObjects(10);
				Channel chl;
				// Each drive channel whose logical number matches the event is handled. A host
				// channel with the same number is skipped.
				for (Iterator i = chls.iterator(); i.hasNext();) {
					chl = (Channel) i.next();
					if (chl.isDrive() && chl.getLogicalChannelNumber() == evt.Drive_getLogicalChlNum()) {
						// A lookup miss with a SCSI ID other than 255 creates the disk object.
						// With ID 255 no disk is created, so the event only reaches the logical
						// drive and channel messages.
						Disk disk = agent.device.getDiskObject(evt.Drive_getLogicalChlNum(),evt.Drive_getScsiID());
						if (disk == null && evt.Drive_getScsiID() != 255) { // disk not known yet, create it
							try {
								disk = agent.device.getAndSetNewDisk(evt.Drive_getLogicalChlNum(),evt.Drive_getScsiID(),evt.Drive_getScsiLun());
							} catch (Exception e) {
								Tool.printDebugMsg(e);
							}
						}
						if (disk != null) {
							// A disk whose status is at most 0x13, is not 0x09, and that belongs
							// to a logical drive (non-zero ID) queues an LD message, plus one for
							// each logical volume that has that drive as a member. Any other disk
							// queues a drive message for the event's channel and ID.
							if (disk.getDriveStatus() <= 0x13
									&& disk.getDriveStatus() != 0x09
									&& disk.getLogicalDriveID() != 0) {
								addToNotifyBuf(notifyEmu.ldNotifyEmu(evt.Drive_getLDId(),1,-1));
								ArrayList LVs = agent.device.dataManager.getEIObjects(13);
								LogicalVolume lv;
								for (Iterator v = LVs.iterator(); v.hasNext(); ) {
									lv = (LogicalVolume) v.next();
									if (lv.getLDMember(evt.Drive_getLDId()) != null) {
										addToNotifyBuf(notifyEmu.ldNotifyEmu(lv.getId(), 2, -1));
									}
								}
							} else {
								addToNotifyBuf(notifyEmu.driveNotifyEmu(evt.Drive_getLogicalChlNum(), evt.Drive_getScsiID(), -1));
							}
						}
						// Queued regardless of the disk lookup, so a drive event that names a
						// logical drive refreshes it even when the disk is unknown.
						if (evt.Drive_getLDId() != 0) {
							addToNotifyBuf(notifyEmu.ldNotifyEmu(evt.Drive_getLDId(), 1, -1));
						}
					}
				}
				// The channel message is queued after the loop whether or not any channel matched.
				addToNotifyBuf(notifyEmu.channelNotifyEmu(evt.Drive_getLogicalChlNum(), 1, -1));
				break;
			case 18:
				// This event type only queues a kind 2 channel message for the event's channel.
				addToNotifyBuf(notifyEmu.channelNotifyEmu(evt.Drive_getLogicalChlNum(), 2, -1));
				break;
			case 33:
				LogicalDrive ld;
				// The kind is 2 for a logical volume and 1 for a logical drive. For a plain drive,
				// the volume that owns it, if any, is queued as well.
				addToNotifyBuf(notifyEmu.ldNotifyEmu(evt.LD_getLDId(), evt.LD_isLV()?2:1, -1));
				if (!evt.LD_isLV()) {
					ld = agent.device.getLDObject(evt.LD_getLDId());
					if (ld != null && ld.getLogicalVolumeID() != 0) {
						LogicalVolume lv = agent.device.getLogicalVolumeObject(ld.getLogicalVolumeID());
						if (lv != null)	addToNotifyBuf(notifyEmu.ldNotifyEmu(lv.getId(), 2, -1));
					}
				}
				// The LD event code chooses one further message: a drive message for all drives, a
				// drive message for the event's channel and ID, a mapping message, or a custom
				// message.
				switch (evt.LD_getCode()) {
				case 3:
				case 131:
				case 132:
					addToNotifyBuf(notifyEmu.driveNotifyEmu(-1, -1, -1));
					break;
				case 1:
				case 67:
				case 139:
				case 140:
				case 225:
					addToNotifyBuf(notifyEmu.driveNotifyEmu(evt.LD_getLogicalChlNum(), evt.LD_getScsiID(), evt.LD_getCode()));
					break;
				case 129:
					addToNotifyBuf(notifyEmu.mappingNotifyEmu(-1,-1,-1,-1));
					break;
				case 161:
				case 162:
					addToNotifyBuf(notifyEmu.driveNotifyEmu(-1,-1,-1));
					break;
				case 70:
					// Code 70 only counts for a logical drive whose state change value is 1 or 2.
					// Any other case queues nothing more.
					if (evt.LD_isLV() || (evt.LD_getStateChgEvt() != 1 && evt.LD_getStateChgEvt() != 2)) break;
					addToNotifyBuf(notifyEmu.customNotifyEmu(1, 0, evt.LD_getLDId(), -1));
					break;
				}
				
				break;
			case 127:
				// Type 127 events carry their details as text. Each block below is tested on its
				// own, so one string can match several blocks. Every block reads a hex id that
				// follows a label such as "SI ID:" by skipping the label's six characters and
				// taking the text up to the next space.
				if ((evt.evtString.indexOf("SI ID") >= 0 || evt.evtString.indexOf("PT ID") >= 0) && (evt.evtString.indexOf("Del") >= 0)) {
					boolean isSIEvent = (evt.evtString.indexOf("SI ID") >= 0);
					// For "SI ID:1A2B Deleted", idpos points at '1' and spacepos at the following
					// space, so id is "1A2B", which parses to 6699. If no space follows, substring
					// throws and the outer catch skips the rest of this event.
					int idpos = isSIEvent ? (evt.evtString.indexOf("SI ID:") + 6) : (evt.evtString.indexOf("PT ID:") + 6);
					int spacepos = evt.evtString.indexOf(" ", idpos);		
					String id = evt.evtString.substring(idpos, spacepos);
					
					long batid = Long.parseLong(id, 16);
					BAT bat = agent.device.getBATObject(batid);
					// An unknown id still queues a message with uid 0, so a refresh happens even
					// when the cached object is missing.
					if (bat != null) {					
						addToNotifyBuf(notifyEmu.dataServiceNotifyEmu(Device.deleteCode, 18, bat.getBASUid(),1));						
					}
					else addToNotifyBuf(notifyEmu.dataServiceNotifyEmu(Device.deleteCode, 18, 0,1));	
				}
				
				if (evt.evtString.indexOf("SI ID") >= 0 && evt.evtString.indexOf("Activated") >= 0) {
					int idpos = evt.evtString.indexOf("SI ID:") + 6;
					int spacepos = evt.evtString.indexOf(" ", idpos);
					String id = evt.evtString.substring(idpos, spacepos);
					
					long batid = Long.parseLong(id, 16);
					BAT bat = agent.device.getBATObject(batid);
					// Activation with an unknown id queues nothing.
					if (bat != null) {
						addToNotifyBuf(notifyEmu.dataServiceNotifyEmu(37, 18, bat.getBASUid(),1));						
					}
				}
				
				if ((evt.evtString.indexOf("SI ID") >= 0 || evt.evtString.indexOf("PT ID") >= 0) && evt.evtString.indexOf("Creation Complete") >= 0) {
					boolean isSIEvent = (evt.evtString.indexOf("SI ID") >= 0);
					int idpos = isSIEvent ? (evt.evtString.indexOf("SI ID:") + 6) : (evt.evtString.indexOf("PT ID:") + 6);
					int spacepos = evt.evtString.indexOf(" ", idpos);
					String id = evt.evtString.substring(idpos, spacepos);
					
					
					long batid = Long.parseLong(id, 16);
					BAT bat = agent.device.getBATObject(batid);
					if (bat != null) {
						addToNotifyBuf(notifyEmu.dataServiceNotifyEmu(161, 18, bat.getBASUid(),1));
						
					}
					else addToNotifyBuf(notifyEmu.dataServiceNotifyEmu(161, 18, 0,1));	
						
				}
				
				//Virtual Portal deleted or terminated
				if ( (evt.evtString.indexOf("VP ID") >= 0 ) && (evt.evtString.indexOf("Del") >= 0 || evt.evtString.indexOf("Termi") >= 0)) {
					// The VP id is looked up as an SMP. When it is found, both its source SMS and
					// the SMP itself are queued for the update.
					int idpos = evt.evtString.indexOf("VP ID:") + 6;
					int spacepos = evt.evtString.indexOf(" ", idpos);
					String id = evt.evtString.substring(idpos, spacepos);	
					
					long smpid = Long.parseLong(id, 16);
					SMP smp = agent.device.getSMPObject(smpid);
					if (smp != null) {	
						addToNotifyBuf(notifyEmu.dataServiceNotifyEmu(Device.deleteCode , 34, smp.getSrcSMSUid(),1));
						addToNotifyBuf(notifyEmu.dataServiceNotifyEmu(Device.deleteCode , 34, smp.getSMPUid(),1));
					}
					else {
						addToNotifyBuf(notifyEmu.dataServiceNotifyEmu(Device.deleteCode , 34, 0,1));
					}
				}
				
				//Virtual Snapshot deleted
				if (evt.evtString.indexOf("VS ID") >= 0 && evt.evtString.indexOf("Del") >= 0) {
					int idpos = evt.evtString.indexOf("VS ID:") + 6;
					int spacepos = evt.evtString.indexOf(" ", idpos);
					String id = evt.evtString.substring(idpos, spacepos);
					
					long smsid = Long.parseLong(id, 16);
					SMS sms = agent.device.getSMSObject(smsid);
					// Only a known SMS queues a message, and it uses the SMS's SAS uid rather than
					// the parsed id.
					if (sms != null) {					
						addToNotifyBuf(notifyEmu.dataServiceNotifyEmu(Device.deleteCode, 33, sms.getSASUid(),1));
					}
				}
				
				//Virtual Portal sync complete or split
				if ( (evt.evtString.indexOf("VP ID") >= 0 ) && 
						(evt.evtString.indexOf("Sync Complete") >= 0 || evt.evtString.indexOf("Async Complete") >= 0 || evt.evtString.indexOf("Sync Split") >= 0)) {
					int idpos = evt.evtString.indexOf("VP ID:") + 6;
					int spacepos = evt.evtString.indexOf(" ", idpos);
					String id = evt.evtString.substring(idpos, spacepos);	
					
					// Sync complete, async complete and sync split all queue the same message for
					// the SMP. The check is case-sensitive, so "Async Complete" needs its own
					// test.
					long smpid = Long.parseLong(id, 16);
					SMP smp = agent.device.getSMPObject(smpid);
					if (smp != null) {	
						addToNotifyBuf(notifyEmu.dataServiceNotifyEmu(18 , 34, smp.getSMPUid(),1));
					}
					else {
						addToNotifyBuf(notifyEmu.dataServiceNotifyEmu(18 , 34, 0,1));
					}
				}
				
				//Data container / logical volume created or online
				if ( (evt.evtString.indexOf("DC ID") >= 0 || evt.evtString.indexOf("LV ID") >= 0) && 
						(evt.evtString.indexOf("Creation Complete") >= 0 || evt.evtString.indexOf("online") >= 0 || evt.evtString.indexOf("on-line") >= 0)) {
					// "Creation Complete", "online" and "on-line" queue the same message. The LV
					// label is used only when no DC label is present. The two kind 34 messages
					// that follow make SMS and SMP data be reread after the container changes.
					boolean isDCEvent = (evt.evtString.indexOf("DC ID") >= 0);
					Tool.printDebugMsg("Device "+agent.device.uid+", DC online event notify");
					int idpos = isDCEvent ? (evt.evtString.indexOf("DC ID:") + 6) : (evt.evtString.indexOf("LV ID:") + 6);// "DC" or "LV" 
					int spacepos = evt.evtString.indexOf(" ", idpos);
					String id = evt.evtString.substring(idpos, spacepos);
					Tool.printDebugMsg("DC ID:"+id);
					
					long sasid = Long.parseLong(id, 16);
					SAS sas = agent.device.getSASObject(sasid);
					if (sas != null) {						
						addToNotifyBuf(notifyEmu.dataServiceNotifyEmu(161, 1, sas.getSASUid(),1));						
					}

					else addToNotifyBuf(notifyEmu.dataServiceNotifyEmu(161, 1, 0,1));
					
					//refresh SMS and SMP
					addToNotifyBuf(notifyEmu.dataServiceNotifyEmu(Device.createCode , 34, 0,1));
					addToNotifyBuf(notifyEmu.dataServiceNotifyEmu(Device.deleteCode , 34, 0,1));
				}
				
				//Data container / logical volume offline
				if ( (evt.evtString.indexOf("DC ID") >= 0 || evt.evtString.indexOf("LV ID") >= 0) && (evt.evtString.indexOf("offline") >= 0 || evt.evtString.indexOf("off-line") >= 0)) {
					// Mirrors the online block with a different operation code, for "offline" and
					// "off-line".
					boolean isDCEvent = (evt.evtString.indexOf("DC ID") >= 0);
					Tool.printDebugMsg("Device "+agent.device.uid+", DC offline event");
					int idpos = isDCEvent ? (evt.evtString.indexOf("DC ID:") + 6) : (evt.evtString.indexOf("LV ID:") + 6);// "DC" or "LV" 
					int spacepos = evt.evtString.indexOf(" ", idpos);
					String id = evt.evtString.substring(idpos, spacepos);
					
					long sasid = Long.parseLong(id, 16);
					SAS sas = agent.device.getSASObject(sasid);
					
					if (sas != null) {						
						addToNotifyBuf(notifyEmu.dataServiceNotifyEmu(162, 1, sas.getSASUid(),1));						
					}
					else addToNotifyBuf(notifyEmu.dataServiceNotifyEmu(162, 1, 0,1));
		            //refresh SMS and SMP
					addToNotifyBuf(notifyEmu.dataServiceNotifyEmu(Device.createCode , 34, 0,1));
					addToNotifyBuf(notifyEmu.dataServiceNotifyEmu(Device.deleteCode , 34, 0,1));
					
				}
				
				//Data container / logical volume expansion complete
				if ( (evt.evtString.indexOf("DC ID") >= 0 || evt.evtString.indexOf("LV ID") >= 0) && (evt.evtString.indexOf("Expand Complete") >= 0 )) {
					boolean isDCEvent = (evt.evtString.indexOf("DC ID") >= 0);
					int idpos = isDCEvent ? (evt.evtString.indexOf("DC ID:") + 6) : (evt.evtString.indexOf("LV ID:") + 6);// "DC" or "LV" 
					int spacepos = evt.evtString.indexOf(" ", idpos);
					String id = evt.evtString.substring(idpos, spacepos);
					
					long sasid = Long.parseLong(id, 16);
					SAS sas = agent.device.getSASObject(sasid);
					
					if (sas != null) {						
						// Expansion queues Device.extendCode for the SAS, or uid 0 when the id is
						// unknown.
						addToNotifyBuf(notifyEmu.dataServiceNotifyEmu(Device.extendCode , 1, sas.getSASUid(),1));						
					}
					else addToNotifyBuf(notifyEmu.dataServiceNotifyEmu(Device.extendCode , 1,0,1));
				}
				
				// Migration text only matches the DC label. A known SAS queues its own message and
				// then one message per media extent that belongs to it, so each extent is reread
				// too.
				if ( (evt.evtString.indexOf("DC ID") >= 0 ) && (evt.evtString.indexOf("Migration") >= 0 )) {
					int idpos = evt.evtString.indexOf("DC ID:") + 6; 
					int spacepos = evt.evtString.indexOf(" ", idpos);
					String id = evt.evtString.substring(idpos, spacepos);
					
					long sasid = Long.parseLong(id, 16);
					SAS sas = agent.device.getSASObject(sasid);
					
					if (sas != null) {						
						Tool.printDebugMsg("handleEventNotify SAS expand start/complete id:"+id +", " + sas.getSASIdString());
						addToNotifyBuf(notifyEmu.dataServiceNotifyEmu(18 , 1, sas.getSASUid(),1));
						ArrayList meList = sas.getBelongMediaExtent();
						for (Iterator i = meList.iterator(); i.hasNext(); ) {
							SASMediaExtent me = (SASMediaExtent) i.next();
							addToNotifyBuf(notifyEmu.dataServiceNotifyEmu(18 , 2, me.getMediaExtentUid(), 1));
						}
					}
					else addToNotifyBuf(notifyEmu.dataServiceNotifyEmu(18 , 1,0,1));
					
				}
				//Remote drive connected or disconnected
				if (evt.evtString.indexOf("REMOTE DRIVE ID") >= 0) {
					// "REMOTE DRIVE ID:" is sixteen characters long, so the id starts right after
					// it. The parsed id is used both as a media extent id and as a BAT id.
					int idpos = evt.evtString.indexOf("REMOTE DRIVE ID:") + 16;
					int spacepos = evt.evtString.indexOf(" ", idpos);
					String idStr = evt.evtString.substring(idpos, spacepos); //drive id
					
					long id = Long.parseLong(idStr, 16);
					
					//Remote drive connected
					if (evt.evtString.indexOf("Connected") >= 0) {
						addToNotifyBuf(notifyEmu.mediaExtentNotifyEmu(3, 2, id, 1));
						BAT bat = agent.device.getBATObject(id);
						if (bat != null) {
							addToNotifyBuf(notifyEmu.dataServiceNotifyEmu(Device.createCode , 18, bat.getBASUid(),1));
						}
						addToNotifyBuf(notifyEmu.dataServiceNotifyEmu(Device.createCode , 1, 0,1));
					}
					else if (evt.evtString.indexOf("Disconnected") >= 0) { //Remote drive disconnected
						
						addToNotifyBuf(notifyEmu.mediaExtentNotifyEmu(3, 2, id, 1));
						
						BAT bat = agent.device.getBATObject(id);
						if (bat != null) {
							addToNotifyBuf(notifyEmu.dataServiceNotifyEmu(Device.deleteCode , 18, bat.getBASUid(),1));
						}
						
						addToNotifyBuf(notifyEmu.dataServiceNotifyEmu(Device.deleteCode , 1, 0,1));
					}
					
					//refresh SMS and SMP
					addToNotifyBuf(notifyEmu.dataServiceNotifyEmu(Device.createCode , 34, 0,1));
					addToNotifyBuf(notifyEmu.dataServiceNotifyEmu(Device.deleteCode , 34, 0,1));
				}
				
				break;		
			}
			} catch (RuntimeException e) {
				Tool.printDebugMsg("handleEventNotify event text:" + evt.evtString, e);
			}
		}
		// Observers are told once per pass, after all buffered events are handled, even when some
		// events failed.
		evtObservable.notifyEvtReady();
	}

	/**
	 * Applies a batch of data update messages of one update type. It reloads the matching cached
	 * objects on the device and then, for most types, forwards each message's fields to
	 * agent.handler.notifyCall. The uid, update type and command code come from the first message
	 * only and are reused for the whole batch. The type-specific fields start at offset 46.
	 */
	public void handleDataUpdateNotify(ArrayList list) {
		byte[] data0 = (byte[]) list.get(0);
		// The opcode is fixed because run only batches 114 messages into this method.
		int opCode = 114;
		int uid = Tool.getInt(data0, 40, 4);
		int updateType = Tool.getInt(data0, 44, 1);
		int cmdCode = Tool.getInt(data0, 56, 2);
		boolean pass1 = false;
		boolean pass2 = false;
		
		// While the device is in refresh, the whole batch is dropped and nothing is reloaded or
		// forwarded.
		if (agent.device.isRefresh()) return;
		Tool.printHexBytes(data0, "Agent_Data_Update_Notify " + updateType + ":");
		
		Iterator i = null;
		byte[] data;
		
		switch (updateType) {
			case 0:
				try {
					// The peripheral device is reloaded once per batch before the pages. A failure
					// is printed and the pages are still refreshed.
					agent.device.initPeripheralDevice();
				} catch (Exception ex1) {
					ex1.printStackTrace();
				}
				int page;
				int subpage;
				boolean refreshGeneTarget = false;
				for (i = list.iterator(); i.hasNext(); ) {
					data = (byte[]) i.next();
					page = Tool.getInt(data, 46, 1);
					subpage = Tool.getInt(data, 47, 1);
					// The SAFTE devices are refreshed at most once per batch, on the first message
					// for page 1 subpage 1.
					if (!refreshGeneTarget && page == 1 && subpage == 1) {
						refreshGeneTarget = true;
						try {
							agent.device.refreshAllSAFTEDevices();
						} catch (Exception e) { Tool.printDebugMsg(e); } 
					}
					refreshPageData(page, subpage);
					if (agent.handler != null) agent.handler.notifyCall(opCode, updateType, uid, page, subpage, 0, 0, cmdCode);
				}
				break;
			case 1:
				// Without a handler, this type neither refreshes nor notifies.
				if (agent.handler != null) {
					for (i = list.iterator(); i.hasNext(); ) {
						data = (byte[]) i.next();
						int chlLogNo = Tool.getInt(data, 46, 1);
						int chlType = Tool.getInt(data, 47, 1);
						ArrayList chls = agent.device.dataManager.getEIObjects(10);
						Channel chl;
						// Channel type 1 refreshes drive channels and type 2 host channels with
						// the given number. Any other value refreshes every channel numbered 255
						// and every channel with the given number, whatever its role. Refresh
						// failures are ignored so the handler is still called.
						switch (chlType) {
							case 1:
								for (Iterator j = chls.iterator(); j.hasNext(); ) {
								chl = (Channel) j.next();
								if (chl.isDrive() && chl.getLogicalChannelNumber() == chlLogNo) {
									try {
										agent.device.refreshEIObjectData(chl);
										} catch (Exception e) { }
									}
								}
								break;
							case 2:
								for (Iterator j = chls.iterator(); j.hasNext(); ) {
									chl = (Channel) j.next();
									if (chl.isHost() && chl.getLogicalChannelNumber() == chlLogNo) {
										try {
											agent.device.refreshEIObjectData(chl);
										} catch (Exception e) { }
									}
								}
								break;
							default:
								for (Iterator j = chls.iterator(); j.hasNext(); ) {
									chl = (Channel) j.next();
									if(chl.getLogicalChannelNumber() == 255) {
										try {
											agent.device.refreshEIObjectData(chl);
										}catch (Exception e) { }
									}
									if (chl.getLogicalChannelNumber() == chlLogNo) {
										try {
											agent.device.refreshEIObjectData(chl);
										} catch (Exception e) { }
									}
								}
								break;
						}
						agent.handler.notifyCall(opCode, updateType,uid, chlLogNo, chlType, 0, 0, cmdCode);
					}
				}
				break;
			case 2:
				for (i = list.iterator(); i.hasNext(); ) {
					pass1 = false;
					pass2 = false;
					data = (byte[]) i.next();
					int ldLvId = Tool.getInt(data, 46, 4);
					int type = Tool.getInt(data, 50, 1);
					// Type 1 reloads channels, disks and logical drives; any other type also
					// reloads logical volumes. Media extent ids are reloaded for every message in
					// the batch.
					if (type == 1) { //LD
						if (!pass1) {
							pass1 = true;
							try {
								agent.device.initAllChannels();
								agent.device.initAllDisks();
								agent.device.initAllLogicalDrives();
								} catch (Exception ex) {ex.printStackTrace();}
						}
					} else {
						if (!pass2) {
							pass2 = true;
							pass1 = true;
							try {
                 				agent.device.initAllChannels();
								agent.device.initAllDisks();
								agent.device.initAllLogicalDrives();
								agent.device.initAllLogicalVolumes();
	                		} catch (Exception ex) {ex.printStackTrace();}
	                	}
					}
				try {
					agent.device.initAllMediaExtentId();
				} catch (AgentException e) {
					e.printStackTrace();
				} catch (EIException e1) {
					e1.printStackTrace();
				}
					if (agent.handler != null)
						agent.handler.notifyCall(opCode, updateType, uid, ldLvId, type, 0, 0, cmdCode);
				}
				break;
			case 3:
				for (i = list.iterator(); i.hasNext(); ) {
					data = (byte[]) i.next();
					int logicalMediaID = Tool.getInt(data, 46, 4);
					// The id is tried as a logical drive first and then as a logical volume. An
					// unknown id skips the partition update but still reloads media extent ids and
					// notifies the handler.
					Object ld = agent.device.getLDObject(logicalMediaID);
					if (ld == null) ld = agent.device.getLogicalVolumeObject(logicalMediaID);
					if (ld != null) {
						try {
							agent.device.updatePartitionData(ld,logicalMediaID);
							} catch (Exception e) { e.printStackTrace(); }
						}
					try {
						agent.device.initAllMediaExtentId();
						} catch (AgentException e) {
							e.printStackTrace();
						} catch (EIException e1) {
							e1.printStackTrace();
						}
					if (agent.handler != null)
						agent.handler.notifyCall(opCode, updateType, uid, logicalMediaID, 0, 0, 0, cmdCode);
				}
				break;
			case 4:
				for (i = list.iterator(); i.hasNext(); ) {
					data = (byte[]) i.next();
					int chlLogNo = Tool.getInt(data, 46, 1);
					int scsiId = Tool.getInt(data, 47, 1);
					int lunNo = Tool.getInt(data, 48, 1);
					int volIdFormat = Tool.getInt(data, 49, 1);
					// Host LUNs and WWNs are reloaded only when a handler exists, once per
					// message.
					if (agent.handler != null) {
						try {
						agent.device.initAllHostLuns();
						agent.device.initWWNs();
						} catch (Exception ex) {ex.printStackTrace();}
						agent.handler.notifyCall(opCode, updateType, uid,
						chlLogNo, scsiId, lunNo, volIdFormat, cmdCode);
					}
				}
				break;
			case 5:
				for (i = list.iterator(); i.hasNext(); ) {
					pass1 = false;
					data = (byte[]) i.next();
					int chlLogNo = Tool.getInt(data, 46, 1);
					int scsiId = Tool.getInt(data, 47, 1);
					int op = Tool.getInt(data, 48, 1);
					int subOp = Tool.getInt(data, 49, 1);
					// Command code 35 ends the whole method at the first message, so no message of
					// the batch is refreshed or forwarded.
					if (cmdCode == 35) return;
					// 255 in either the channel or the SCSI ID stands for all disks, so channels
					// and disks are reloaded.
					if (chlLogNo == 255 || scsiId == 255) {
						if (!pass1) { // all disk
							pass1 = true;
							try {
								agent.device.initAllChannels();
								agent.device.initAllDisks();
							} catch (Exception ex) {ex.printStackTrace();}
						}
					}  else {
						// For a single disk, the disk is refreshed first, then each logical drive
						// that has it as a member, then each logical volume that holds such a
						// drive. This way parents are refreshed after their members.
						Disk disk = agent.device.getDiskObject(chlLogNo, scsiId);
						ArrayList LDs = agent.device.dataManager.getEIObjects(12);
						ArrayList LVs = agent.device.dataManager.getEIObjects(13);
						LogicalDrive ld;
						LogicalVolume lv;
						try {
							disk.refreshData();
							for (Iterator d = LDs.iterator(); d.hasNext(); ) {
								ld = (LogicalDrive) d.next();
								if (ld.getDiskMember(chlLogNo, scsiId) != null) {
									ld.refreshData();
									for (Iterator v = LVs.iterator(); v.hasNext(); ) {
										lv = (LogicalVolume) v.next();
										if (lv.getLDMember(ld.getId()) != null) {
											lv.refreshData();
										}
									}
								}
							}
						} catch (Exception ex) { ex.printStackTrace(); }
					}
					
					if (agent.handler != null)
						agent.handler.notifyCall(opCode, updateType, uid, chlLogNo,scsiId, op, subOp, cmdCode);
				}
				break;
			case 6:
				// This type reads no fields, and the handler gets only the common values.
				if (agent.handler != null)
					agent.handler.notifyCall(opCode, updateType, uid, cmdCode);
				break;
			case 7:
				for (i = list.iterator(); i.hasNext(); ) {
					pass1 = false;
					data = (byte[]) i.next();
					int subCmd = Tool.getInt(data, 46, 1);
					int op = Tool.getInt(data, 47, 1);
					int sn = Tool.getInt(data, 48, 4);
					int taskId = Tool.getInt(data, 52, 4);
					// Operation 3 reloads channels, disks and logical drives before the handler is
					// told.
					if (op == 3) {
						if (!pass1) {
							pass1 = true;
							try {
								agent.device.initAllChannels();
								agent.device.initAllDisks();
								agent.device.initAllLogicalDrives();
							} catch (Exception ex) {ex.printStackTrace();}
						}	
					}					
					if (agent.handler != null)
						agent.handler.notifyCall(opCode,updateType, uid, subCmd, op,sn, taskId, cmdCode);
					}
				break;
			case 8:
				for (i = list.iterator(); i.hasNext(); ) {
					pass1 = false;
					data = (byte[]) i.next();
					// Only the 4-byte index at offset 46 is forwarded; nothing is reloaded.
					int earlierIdx = Tool.getInt(data, 46, 4);
					if (agent.handler != null)
						agent.handler.notifyCall(opCode, updateType, uid, earlierIdx, 0, 0, 0, cmdCode);
				}
				break;
			case 9:
				for (i = list.iterator(); i.hasNext(); ) {
					pass1 = false;
					data = (byte[]) i.next();
					int evtType = Tool.getInt(data, 46, 1);
					// Event type 1 reloads the peripheral device before the handler is told.
					if (evtType == 1) {
						if (!pass1) {
							pass1 = true;
							try {
								agent.device.initPeripheralDevice();
							} catch (Exception ex) {ex.printStackTrace();}
						}
					}
					if (agent.handler != null)
						agent.handler.notifyCall(opCode, updateType, uid, evtType, 0, 0, 0, cmdCode);
				}
				break;
			case 10:
				while (!list.isEmpty()) { // merge duplicates of the same operation and object
					// Messages are removed from the batch list as they are handled. Later messages
					// with the same operation, object type and 8-byte object id are dropped, so
					// three identical SAS updates cause one refresh and one handler call.
					data = (byte[]) list.remove(0);
					Iterator ii = null;
					int op1 = Tool.getInt(data, 46, 1);
					int objType = Tool.getInt(data, 47, 1);
					long objId = Tool.getLong(data, 48, 8);
					for (ii = list.iterator(); ii.hasNext();) {
						byte[] ddata = (byte[]) ii.next();
						if (Tool.getInt(ddata, 46, 1) == op1 && Tool.getInt(ddata, 47, 1) == objType && Tool.getLong(ddata, 48, 8) == objId) {
							ii.remove();
						}
					}
					// The operation chooses how the data is refreshed, and the object type chooses
					// what is reread. A lookup miss usually falls back to reloading the whole
					// group.
					switch (op1) {
						// Operations 18 and 20 update the existing object. For BAT objects, 20
						// passes true to updateBAT and 18 passes false.
						case 18:
						case 20:
							switch (objType) {
								case 1:
									try {														
										SAS sas = agent.device.getSASObject(objId);
										if (sas != null) {
											agent.device.updateSAS(sas);
											agent.device.refreshMediaExtents(sas.getSASUid());
										} else {
											agent.device.refreshAllSASs();
											agent.device.refreahAllMediaExtents();
										}
									} catch (AgentException e) {e.printStackTrace();} 
									  catch (EIException e) {e.printStackTrace();}
									break;
								case 2:
									try {
										SASMediaExtent me = agent.device.getSASMeObject(objId);
										if (me != null) {
											agent.device.updateSASMediaExtent(me);
										} else {
											agent.device.refreahAllMediaExtents();
										}
									} catch (Exception e) { }
									break;
									
								case 17:
									try {
										BAS bas = null;
										if ((bas = agent.device.getBASObject(objId)) != null) {
											
											Tool.printDebugMsg("Set Attribute update BAS object ");
											agent.device.updateBAS(bas);
										} else {
											Tool.printDebugMsg("Set Attribute update All BASs ");
											agent.device.refreshAllBASs();
										}
									} catch (AgentException e) {
										e.printStackTrace();
									} catch (EIException e) {
										e.printStackTrace();
									}
									break;
								case 18:
									try {
										BAT bat = null;
										if ((bat = agent.device.getBATObject(objId)) != null) {
											agent.device.updateBAT(bat, op1 == 20);
										}
									} catch (AgentException e) {
										e.printStackTrace();
									} catch (EIException e) {
										e.printStackTrace();
									}
									break;
								case 33:
									try {
										SMS sms = null;
										if ((sms = agent.device.getSMSObject(objId)) != null) {
											agent.device.updateSMS(sms);
										}
									} catch (AgentException e) {
										e.printStackTrace();
									} catch (EIException e) {
										e.printStackTrace();
									}
									
									break;
								case 34:
									try {
										ArrayList sasList = agent.device.dataManager.getEIObjects(20);
										
										// SAS objects are loaded first if that list is empty.
										// Operation 18 then refreshes SMS and SMP data, while 20
										// reinitialises it.
										if (sasList.size() == 0) {
											agent.device.refreshAllSASs();
										}
										if (op1 == 18) {
											agent.device.refreshSMSAndSMP();
										} else if (op1 == 20) {
											agent.device.initAllSMSAndSMP();
										}
										Tool.printDebugMsg("Device "+agent.device.uid+", update 1 "+agent.device.dataManager.getEIObjects(32)+", code "+agent.device.dataManager.getEIObjects(32).hashCode());
									} catch (AgentException e) {
										e.printStackTrace();
									} catch (EIException e) {
										e.printStackTrace();
									}
									break;
								default:
									break;
							}
							break;
						// Operations 33, 161 and 170 reread the SAS and the child group named by
						// the object type.
						case 33:
						case 161:
						case 170:
							switch (objType) {
								case 1:
									{
									Tool.printDebugMsg("dataupdate create/delete SAS "+objId);
									SAS sas = agent.device.getSASObject(objId);
									if (sas != null) {
										try {
											agent.device.updateSAS(sas);
											agent.device.refreshMediaExtents(sas.getSASUid());
										} catch (AgentException e1) {
											e1.printStackTrace();
										} catch (EIException e1) {
											e1.printStackTrace();
										}
									} else {
										try {
											agent.device.refreshAllSASs();
											agent.device.refreahAllMediaExtents();
										} catch (AgentException e) {
											e.printStackTrace();
										} catch (EIException e) {
											e.printStackTrace();
										}
									}
									break;
									}
								case 2:
									{
									try {
										SAS sas = agent.device.getSASObject(objId);
										if (sas != null) {
											agent.device.updateSAS(sas, false);
										} else {
											agent.device.refreshAllSASs();
										}
										agent.device.refreahAllMediaExtents();
									} catch (AgentException e) {
										e.printStackTrace();
									} catch (EIException e) {
										e.printStackTrace();
									}
									break;
									}
								case 17:
								{
									try {
										SAS sas = agent.device.getSASObject(objId);
										if (sas != null) {
											agent.device.updateSAS(sas, false);
										}
										else {
											agent.device.refreshAllSASs();
										}
										agent.device.refreshBASs(objId);
									} catch (Exception e) {
										Tool.printDebugMsg("update and refresh BASs fail ",e);
									}
									break;
								}
								case 18:
									{
										// For a known BAS, its owning SAS is updated and its BATs
										// are reread; otherwise all BATs are reread. Media extent
										// ids are reloaded in both cases.
										BAS bas = agent.device.getBASObject(objId);
										
										try {
											if (bas != null)  {
												SAS sas = bas.getOwnSAS();
												if (sas != null) agent.device.updateSAS(sas, false);
												agent.device.refreshBATs(bas.getSASUid(), bas.getBASUid());
											} else {												
												agent.device.refreshAllBATs();
											}
											agent.device.initAllMediaExtentId();
											}  catch (AgentException e) {
												e.printStackTrace();
											} catch (EIException e) {
												e.printStackTrace();
											}
										break;
									}
								case 33:
								{
									
									try {
										
										agent.device.initAllSMS();
										SAS sas = agent.device.getSASObject(objId);
										if (sas != null) {
											agent.device.updateSAS(sas, false);
											} 
										
										} catch (AgentException e) {
											e.printStackTrace();
										} catch (EIException e) {
											e.printStackTrace();
										}									
									break; 
								}
								case 34:
								{
									Tool.printDebugMsg("data update create/delete SMP "+objId);
									try {
										SMS sms = null;
										if ((sms = agent.device.getSMSObject(objId)) != null) {
											// The same id is looked up first as an SMS and then as
											// a SAS. The SAS is updated only when both lookups
											// succeed, and SMS/SMP data is refreshed either way.
											SAS sas = agent.device.getSASObject(objId);
											if (sas != null) agent.device.updateSAS(sas, false);
										}
										agent.device.refreshSMSAndSMP();
									} catch (AgentException e) {
										e.printStackTrace();
									} catch (EIException e) {
										e.printStackTrace();
									}
									break;
								}
								default:
									break;
							}
							break;
						// For a SAS, operations 34 and 162 take the object out of the list that
						// getEIObjects(20) returns. The other object types reread the related
						// groups.
						case 34:
						case 162:
						{
							SAS sas = null;
							switch (objType) {
							case 1:
								sas = agent.device.getSASObject(objId);
								if (sas != null)
									agent.device.dataManager.getEIObjects(20).remove(sas);
								break;
							case 2:
								sas = agent.device.getSASObject(objId);
								if(sas != null) {
									try {
										agent.device.refreshAllSASs();
										agent.device.refreshMediaExtents(sas.getSASUid());
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
								break;
							case 17:
								sas = agent.device.getSASObject(objId);
								if(sas != null) {
									try {
										agent.device.refreshAllSASs();
										agent.device.refreshBASs(sas.getSASUid());
										
									} catch (Exception e) {
										e.printStackTrace();
									}
									
								} else {
									try {
										agent.device.refreshAllSASs();
										agent.device.refreshAllBASs();
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
								break;
								
							case 18:
								BAS bas = agent.device.getBASObject(objId);
								if (bas != null) {
									try {
										sas = bas.getOwnSAS();
										if (sas != null) agent.device.updateSAS(sas, false);
										agent.device.refreshAllBASs();
										agent.device.refreshBATs(bas.getSASUid(), bas.getBASUid());
									} catch (Exception e) {
										e.printStackTrace();
									}
								} else {
									try {
										agent.device.refreshAllBASs();
										agent.device.refreshAllBATs();
										
								} catch (Exception e) {
									e.printStackTrace();
								}
								}
								break;
							case 33:
								
								try {		
									sas = agent.device.getSASObject(objId);
									if(sas != null) {
										agent.device.updateSAS(sas, false);
									}
									agent.device.initAllSMS();
								} catch (AgentException e) {
									e.printStackTrace();
								} catch (EIException e) {
									e.printStackTrace();
								}
								break;
							case 34:
							{
								try {
									SMS sms = agent.device.getSMSObject(objId);
									
									if (sms != null) {
										sas = agent.device.getSASObject(objId);
										if (sas != null) agent.device.updateSAS(sas, false);
									} 
									
									agent.device.refreshSMSAndSMP();
									// The SMP list is copied before iterating because entries are
									// removed from the device's own list inside the loop. Only
									// SMPs with create time -1 whose source SMS uid equals the id
									// are removed.
									ArrayList smps = new ArrayList(agent.device.dataManager.getEIObjects(32));
									for (Iterator ismp = smps.iterator(); ismp.hasNext(); ) {
										SMP smp = (SMP) ismp.next();
										if (smp.getCreateTime() == -1 && smp.getSrcSMSUid() == objId) { //avoid removing other correct smps
											agent.device.dataManager.getEIObjects(32).remove(smp);
										}
									}	
								} catch (AgentException e) {
									e.printStackTrace();
								} catch (EIException e) {
									e.printStackTrace();
								}
							break;
							}
								default:
									break;
								}
							break;
						}
						// Operations 35 and 163 only act on SAS and BAS types, and a missing SAS
						// is not reloaded.
						case 35:
						case 163:
							switch (objType) {
							case 1:
							{
								SAS sas = agent.device.getSASObject(objId);
								if (sas != null) {
									try {
										agent.device.updateSAS(sas);
										agent.device.refreshMediaExtents(sas.getSASUid());
									} catch (AgentException e) {
										e.printStackTrace();
									} catch (EIException e) {
										e.printStackTrace();
									}
								}
								break;
							}
							case 18:
								try {
									BAS bas = null;
									SAS sas;
									if ((bas = agent.device.getBASObject(objId)) != null
											&& (sas = bas.getOwnSAS()) != null) {
										agent.device.updateSAS(sas, false);
									}
									agent.device.refreshAllBATs();
								} catch (AgentException e) {
									e.printStackTrace();
								} catch (EIException e) {
									e.printStackTrace();
								}
								break;
							default:
								break;
							}
						break;
						// Operation 37 on a BAS updates its SAS and the BAS itself, then the BAT
						// that the BAS reports as currently active.
						case 37:
							switch (objType) {
							case 18:
							{
								BAS bas = null;
								if ((bas = agent.device.getBASObject(objId)) != null) {
									try {
										SAS sas;
										if ((sas = bas.getOwnSAS()) != null) {
											agent.device.updateSAS(sas, false);
										}
										agent.device.updateBAS(bas, false);
										long batUid = bas.getCurrentlyActiveBATUid();
										BAT bat = agent.device.getBATObject(batUid);
										if (bat != null) {
											agent.device.updateBAT(bat, true);
										}
									} catch (AgentException e) {
										e.printStackTrace();
									} catch (EIException e) {
										e.printStackTrace();
									}
								}
								break;
							}
							case 33:
								try {
									SAS sas = agent.device.getSASObject(objId);
									if (sas != null) {
										agent.device.updateSAS(sas, false);
									}
									agent.device.initAllSMS();
									SMS sms = null;
									if ((sms = agent.device.getSMSObject(objId)) != null) {
										agent.device.updateSMS(sms);
									}
								} catch (AgentException e) {
									e.printStackTrace();
								} catch (EIException e) {
									e.printStackTrace();
								}
								break;
							case 34:
								try {
									SMS sms = agent.device.getSMSObject(objId);
									if (sms != null) {
										SAS sas = agent.device.getSASObject(objId);
										if (sas != null) agent.device.updateSAS(sas, false);
									}
									agent.device.initAllSMSAndSMP();
								} catch (AgentException e) {
									e.printStackTrace();
								} catch (EIException e) {
									e.printStackTrace();
								}
								break;
							default:
								break;
							}
						break;
						default:
							break;
					}
					// For this type, handler calls happen only on devices that support snapshots,
					// once per merged message, with the object id passed as a long.
					if (agent.device.supportSnapshot && agent.handler != null)
						agent.handler.notifyCall(opCode, updateType, uid, op1, objType, objId, 0, cmdCode);
				}
				break;
			case 11:
				for (i = list.iterator(); i.hasNext(); ) {
					pass1 = false;
					data = (byte[]) i.next();
					int pageNo = Tool.getInt(data, 46, 1);
					int modeFlag = Tool.getInt(data, 47, 1);
					// Page 3 with mode flag 0 resets statistics on the device, and resets them
					// again with the extra byte 2 when redundancy is enabled. The handler is not
					// called for this type.
					if (pageNo == 3 && modeFlag == 0 && !pass1) {
						pass1 = true;
						try {
							agent.device.setResetStatistics(0, 194);
							if (agent.device.isRedundantEnabled())
								agent.device.setResetStatistics(0, 194, (byte) 2);
						} catch (Exception ex) {ex.printStackTrace();}
					}
					NotifyHandler handler = agent.handler;
				}
				break;
			case 14:
				{
					// Only the first message of the batch is read. The lv and partition tag fields
					// are read with getIntInBig, the other fields with getInt.
					int operation = Tool.getInt(data0, 46, 1);
					int subOp = Tool.getInt(data0, 47, 1);
					int lv = Tool.getIntInBig(data0, 48, 4);
					int partitionTag = Tool.getIntInBig(data0, 52, 4);
					// Operation 3 reloads media extent ids, remote media extents, SAS objects and
					// SMS/SMP data, in that order.
					if (operation == 3) {
						try {
							agent.device.initAllMediaExtentId();
							agent.device.initRemoteMediaExtents();
							agent.device.refreshAllSASs();
							agent.device.refreshSMSAndSMP();
						} catch (AgentException e) {
							e.printStackTrace();
						} catch (EIException e) {
							e.printStackTrace();
						}
					}
					if (agent.device.supportSnapshot && agent.handler != null)
						agent.handler.notifyCall(opCode, updateType, uid, operation, subOp, partitionTag, lv, cmdCode);
				}
				break;
			case 15: 
				try {
					agent.device.initDateFmt();
				} catch (Exception e) { Tool.printDebugMsg("initDateFmt failed ", e); }
				break;
			case 65536:
				for (i = list.iterator(); i.hasNext(); ) {
					data = (byte[]) i.next();
					// The two operation bytes are read directly and masked to the range 0..255.
					int operation = data[46] & 0xFF;
					int operation2 = data[47] & 0xFF;
					if (agent.handler != null && operation == 1 && operation2 == 0 && agent.device.supportSnapshot) { //manual update
						int lv = Tool.getInt(data,48,4);
						try {
							Tool.printDebugMsg("CUSTOMIZE_NOTIFY initAllSASAndBASAndBAT ");
							agent.device.initAllSASAndBASAndBAT();
							if (agent.device.isVolCopySupported_EI())
								agent.device.initAllSMSAndSMP();
						} catch (Exception e) {
							e.printStackTrace();
						}
						agent.handler.notifyCall(opCode, updateType, uid, operation, operation2,0, lv, cmdCode);//uid for device
					}
				}
				break;
			case 65537:
				try {
					Tool.printDebugMsg("REFRESH_ALL initAllData ");
					// The finally block clears the device's refresh flag whether or not the reload
					// succeeds.
					agent.device.initAllData();
				} catch (AgentException e) {
					Tool.printDebugMsg("initAllData ", e);
					e.printStackTrace();
				} catch (EIException e) {
					Tool.printDebugMsg("initAllData ", e);
					e.printStackTrace();
				} finally {
					agent.device.setRefresh(false);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Searches the device's SAFTE map for the unit with the given descriptor and, inside its
	 * device list, for the device with the given descriptor, then rereads that device's status.
	 */
	public void updateGeneralTargetStatus(int unitDesc, int deviceDesc) {
		CopyOnWriteArrayList devs;
		Iterator j;
		SAFTEDevice dev;
		for (Iterator i=agent.device.SAFTEDevices.entrySet().iterator();i.hasNext();) {
			Map.Entry entry = (Map.Entry) i.next();
			SAFTEUnit unit = (SAFTEUnit) entry.getKey();
			if (unit.descriptor == unitDesc) {
				// Units with no device list are skipped.
				if ((devs = (CopyOnWriteArrayList) entry.getValue()) == null) continue;
				for (j=devs.iterator(); j.hasNext();) {
					dev = (SAFTEDevice) j.next();
					if (dev.descriptor == deviceDesc) {
						try {
							// The search stops after the first successful status read. A failure
							// moves on to the next matching device or unit.
							agent.device.getDeviceStatus(dev);
							return;
						} catch (Exception e) { }
					}
				}
			}
		}
	}
	//initial all data in this vCtrl
	public void initAllData() {
		// Controller pages, channels and peripheral devices are loaded before SAFTE devices,
		// disks, logical drives and volumes. The first failure stops the remaining loads and is
		// printed.
		try {			
			agent.device.initControllerPagesData();
			agent.device.initAllChannels();
			agent.device.initPeripheralDevice();
			agent.device.initAllSAFTEDevices();
			agent.device.initAllDisks();
			agent.device.initAllLogicalDrives();
			agent.device.initAllLogicalVolumes();
		} catch (Exception ex) {ex.printStackTrace();}		
	}
	
	/**
	 * Refreshes pages 51 and 52 and the peripheral device status. The first failure skips the rest
	 * and is only printed.
	 */
	private void pageUpdate() {
		try {
			agent.device.getPage51().refreshData();
			agent.device.getPage52().refreshData();
			agent.device.getPeripheralDeviceStatus().refreshData();
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Appends a message at the tail of the queue that run drains, so messages built here are
	 * handled after those already waiting.
	 */
	public void addToNotifyBuf(byte[] data) {
		if (data[44] == 65537 && notifyBuf.size() > 0)
			notifyBuf.clear();
		notifyBuf.add(data);
	}

	/**
	 * Handles every non-114 message by its opcode. Event notifications lead to a pull of new
	 * events; the other listed opcodes are forwarded to the handler when one is set. Unlisted
	 * opcodes are ignored.
	 */
	public void handleNotify(byte[] data) {
		int opCode = Tool.getInt(data, 4, 2); //response header
		int cmdCode = 0;
		switch (opCode) {
			case 52: 
				long nIndex = -1;
				if (evtObservable.countObservers() > 0) {
					int pos = 40;
					if (agent.clientType != 7) {
						// Records start at offset 40 and are 8 bytes each: a 4-byte device id
						// followed by a 4-byte index. If this device's id is in the second record,
						// the index is read at offset 52. No match leaves -1. A VDS agent reads
						// the first record's index without checking the id.
						for (; pos < data.length; pos +=8)
							if (Tool.getInt(data, pos, 4) == agent.device.deviceID) {
								nIndex = Tool.getLong(data, pos + 4, 4);
								break;
							}
						} else { nIndex = Tool.getLong(data, pos + 4, 4); }
					// With no observers, the index is not parsed and no events are pulled.
					pulling(nIndex);
				}
				break;
			case 59:
				// A lock holder change clears the agent's lock flag before the handler is told.
				agent.HASLOCK = false;
				if (agent.handler != null && agent.proMaj >= 4) {
					Tool.printDebugMsg("lockholderchange "+data[44]);
					// With protocol major 4 or later, the value at offset 48 is read with the
					// length given by byte 44. Older agents read a fixed 4-byte value at offset
					// 44.
					agent.handler.notifyCall(opCode, 0, Tool.getInt(data, 40, 4), Tool.getInt(data, 48, data[44]));
				}	else if (agent.handler != null) {
					agent.handler.notifyCall(opCode, 0, Tool.getInt(data, 40, 4), Tool.getInt(data, 44, 4));
				}
				break;
			case 61:
				int currentMode = Tool.getInt(data,40,1);
				// Only mode 6 reaches the handler.
				if (currentMode == 6 && agent.handler != null) {
					agent.handler.notifyCall(opCode, 0, 0, cmdCode);
				}
				break;
			case 113:
				if (agent.handler != null)
					agent.handler.notifyCall(opCode, 0, 0, cmdCode);
				break;
			// Both of these opcodes forward the 4-byte value at offset 40.
			case 350:
				if (agent.handler != null)
					agent.handler.notifyCall(opCode, 0, Tool.getInt(data, 40, 4), 0);
				break;
			case 362:
				if (agent.handler != null)
					agent.handler.notifyCall(opCode, 0, Tool.getInt(data, 40, 4), 0);
				break;
		}
	}

	/**
	 * Refreshes the cached page named by a page and subpage pair; for example, page 2 subpage 4
	 * refreshes page 24. Pairs not listed do nothing, and a refresh failure is only printed.
	 */
	void refreshPageData(int page, int subpage) {
		try {
			if (page == 0 && subpage == 0) {
				agent.device.getPage00().refreshData();
			} else if (page == 1 && subpage == 8) {
				agent.device.getPage18().refreshData();
			} else if (page == 1 && subpage == 9) {
				agent.device.getPage19().refreshData();
			} else if (page == 2 && subpage == 1) {
				agent.device.getPage21().refreshData();
			} else if (page == 2 && subpage == 4) {
				agent.device.getPage24().refreshData();
			} else if (page == 3 && subpage == 1) {
				agent.device.getPage31().refreshData();
			} else if (page == 4 && subpage == 1) {
				agent.device.getPage41().refreshData();
			} else if (page == 5 && subpage == 1) {
				agent.device.getPage51().refreshData();
			} else if (page == 5 && subpage == 2) {
				agent.device.getPage52().refreshData();
			} else if (page == 6 && subpage == 1) {
				agent.device.getPage61().refreshData();
			} else if (page == 6 && subpage == 2) {
				agent.device.getPage62().refreshData();
			} else if (page == 6 && subpage == 9) {
				agent.device.getPage69().refreshData();
			}
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}
}
