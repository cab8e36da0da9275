package veltevan;

import static org.junit.Assert.assertEquals;
import static veltevan.dialog.GuiFixture.visibleWindow;
import static veltevan.dialog.GuiFixture.waitFor;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import jalterix.Device;
import jalterix.data.LogicalDrive;
import jalterix.data.RemoteMediaExtent;
import jalterix.dataService.BAS;
import jalterix.dataService.MediaExtentId;
import jalterix.dataService.SAS;
import jalterix.dataService.dataServiceCode;

import java.awt.Window;
import java.lang.reflect.Field;
import java.util.ArrayList;

import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import veltevan.dialog.GuiFixture.Find;

import org.junit.After;
import org.junit.Test;

import ndmp.data.Rule;
import ndmp.data.Schedule;
import ndmpc.data.DataServer;
import ntool.SchedulerLib;
import standin.controller.ControllerStandIn;
import standin.schedule.ScheduleAgent;

/**
 * The data-service panes of the device window against the controller stand-in on 127.0.0.1: a pool
 * with a virtual volume is made behind the licence checks (through Device), then the panes open
 * from the tree and list it. Runs under Xvfb.
 */
public class DataServicePanesTest {
	static final long WAIT = 60000;
	ControllerStandIn standIn;
	DesktopFrame desk;
	SAS pool;
	BAS snapBas;
	Device dev;

	/** The stand-in with a pool, a virtual volume and a snapshot BAS; inband: it acts as a host (in-band) agent. */
	void start(boolean inband) throws Exception {
		java.util.Properties settings = ControllerStandIn.loadSettings();
		settings.setProperty("agent.inband", String.valueOf(inband));
		standIn = new ControllerStandIn(settings);
		standIn.start(0);
		dev = new Device(null, "127.0.0.1", standIn.getPort(), standIn.controller.uid,
				standIn.controller.deviceID, (byte) 4, false);
		dev.initAllData();
		LogicalDrive ld = (LogicalDrive) dev.dataManager.getEIObjects(12).get(0);
		pool = dev.createAndGetSAS(0L, 0L, ld.getLogicalDriveID(), 0, 0L, 1024L, 0, 0L, "pool1");
		pool.setAttribute(dataServiceCode.virtualObjAttribute[2], "1");
		BAS bas = dev.createAndGetBAS(pool.getSASUid(), 0, 0, 9, dev.getMaxBATPerBAS());
		bas.setAttribute(dataServiceCode.virtualObjAttribute[4], pool.getSASIdString());
		dev.createAndGetBAT(bas.getBASUid(), 0, 256L);
		dev.setBASActive(pool.getSASUid(), bas.getBASUid(), 0, 0);
		snapBas = dev.createAndGetBAS(pool.getSASUid(), ld.getLogicalDriveID(), 0, 9, dev.getMaxBATPerBAS());
	}

	@After
	public void stop() throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				Window[] all = Window.getWindows();
				for (int i = 0; i < all.length; i++)
					all[i].dispose();
			}
		});
		if (dev != null)
			dev.getAgent().close();
		if (standIn != null)
			standIn.stop();
	}

	/** Job: the data-service nodes open their panes, and the snapshot pane lists the stand-in's pool. */
	@Test
	public void panesOpenAndListThePool() throws Exception {
		start(false);
		final MainFrame f = login();
		assertNotNull(f.dataServicePane);
		// each data-service node of the tree and the pane it opens
		final Object[][] panes = { { f.dataServicePane.getRootNode(), f.dataServicePane },
				{ f.snapshotCfgPane.getRootNode(), f.snapshotCfgPane },
				{ f.volumeCopyMirrorPane.getRootNode(), f.volumeCopyMirrorPane },
				{ f.remoteReplicationPane.getRootNode(), f.remoteReplicationPane } };
		assertEquals(panes.length, f.dataServicePane.getRootNode().getChildCount() + 1);
		for (int i = 0; i < panes.length; i++) {
			final DefaultMutableTreeNode n = (DefaultMutableTreeNode) panes[i][0];
			final Object pane = panes[i][1];
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					f.naviTree.clearSelection();
					f.actionViewPane.getViewport().removeAll();
				}
			});
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					f.naviTree.setSelectionPath(new TreePath(n.getPath()));
				}
			});
			waitFor(new Find() {
				public Object find() {
					return f.actionViewPane.getViewport().getView() == pane && !f.m_loadingDlg.isVisible() ? pane : null;
				}
			});
		}
		final String id = pool.getSASIdString();
		Object listed = waitFor(new Find() {
			public Object find() {
				javax.swing.table.TableModel t = f.getCurrentDevice().tabmodSAS;
				for (int r = 0; r < t.getRowCount(); r++)
					for (int c = 0; c < t.getColumnCount(); c++)
						if (String.valueOf(t.getValueAt(r, c)).equalsIgnoreCase(id))
							return Boolean.TRUE;
				return null;
			}
		});
		assertTrue(listed == Boolean.TRUE);

		// the stand-in reports no licence: the device window reads data services as not available
		assertEquals(0, f.getCurrentDevice().getProductLevel());
	}

	/** Job: on the unlicensed stand-in, the volume copy and remote replication panes refuse their creates (licence check). */
	@Test
	public void createsAreRefusedWithoutALicence() throws Exception {
		start(false);
		final MainFrame f = login();
		final Object[] panes = { f.volumeCopyMirrorPane, f.remoteReplicationPane };
		Object refused = waitFor(new Find() {
			public Object find() {
				try {
					for (int i = 0; i < panes.length; i++) {
						java.lang.reflect.Method m = panes[i].getClass().getDeclaredMethod("getJPopupMenu1");
						m.setAccessible(true);
						javax.swing.JPopupMenu menu = (javax.swing.JPopupMenu) m.invoke(panes[i]);
						// the first two items create a volume copy and a volume mirror
						if (menu.getComponent(0).isEnabled() || menu.getComponent(1).isEnabled())
							return null;
					}
					return Boolean.TRUE;
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		});
		assertTrue(refused == Boolean.TRUE);
	}

	/** Job: the Flush Agent pane's read of an in-band agent's controller (DummyDevice.updateRAIDInfo, made on 58632) takes its iSCSI ports. */
	@Test
	public void flushAgentReadTakesTheIscsiPorts() throws Exception {
		start(true);
		DummyDevice dd = login().getCurrentDevice();
		Device d = new Device("127.0.0.1", standIn.getPort(), dev.uid, dev.deviceID, (byte) 0x4, false);
		try {
			d.initControllerPagesData(dd.cfg_pages);
			d.initAllChannels();
			assertEquals(dev.dataManager.getEIObjects(10).size(), d.dataManager.getEIObjects(10).size());
		} finally {
			d.close();
		}
	}

	/** A remote media extent of controller uid: its volume lv, partition 0. */
	RemoteMediaExtent remoteExtent(int uid, int lv) {
		RemoteMediaExtent me = new RemoteMediaExtent(new byte[160], dev);
		me.setValueOnSource("DeviceUID", uid);
		me.setValueOnSource("LogicalVolumeID", lv);
		return me;
	}

	/** Job: every remote disk the controller reports is listed and kept, also where uid, volume and partition read alike when joined. */
	@Test
	public void remoteDisksOfLikeIdsAreBothKept() throws Exception {
		start(false);
		DummyDevice dd = login().getCurrentDevice();
		new DummyRemoteDisk(dd, remoteExtent(0x1A2B3, 0x4C5D6E70));
		new DummyRemoteDisk(dd, remoteExtent(0x1A2B34, 0xC5D6E70));
		assertEquals(2, dd.tabmodRemoteDisk.getRowCount());
		assertEquals(2, dd.REMOTEDISKs.size());
	}

	/** Job: every remote extent id is listed and kept, also where id and partition tag read alike when joined. */
	@Test
	public void remoteExtentIdsOfLikeIdsAreBothKept() throws Exception {
		start(false);
		DummyDevice dd = login().getCurrentDevice();
		byte[] a = new byte[16], b = new byte[16];
		tool.Tool.setValue(a, 0x1, 0, 4);
		tool.Tool.setValue(a, 0x23, 4, 4);
		tool.Tool.setValue(b, 0x12, 0, 4);
		tool.Tool.setValue(b, 0x3, 4, 4);
		new DummyRemoteMEID(dd, new MediaExtentId(a, dev));
		new DummyRemoteMEID(dd, new MediaExtentId(b, dev));
		assertEquals(2, dd.tabmodRemoteExtentID.getRowCount());
		assertEquals(2, dd.REMOTEEXTENTIDs.size());
	}

	/** Calls the SnapshotPane method on the event thread with no SAS selected; what it threw, or null. */
	static Throwable callWithNoSasSelected(final MainFrame f, String name) throws Exception {
		final java.lang.reflect.Method m = f.snapshotCfgPane.getClass().getDeclaredMethod(name);
		m.setAccessible(true);
		final Throwable[] thrown = new Throwable[1];
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				f.snapshotCfgPane.selectedSAS = null;
				try {
					m.invoke(f.snapshotCfgPane);
				} catch (Exception e) {
					thrown[0] = e.getCause();
				}
			}
		});
		return thrown[0];
	}

	static Object field(Object o, String name) throws Exception {
		Field fd = o.getClass().getDeclaredField(name);
		fd.setAccessible(true);
		return fd.get(o);
	}

	/** Job: a snapshot schedule given to the schedule agent (stand-in) is listed by the schedule pane. */
	@Test
	public void schedulePaneListsTheAgentsSchedule() throws Exception {
		start(true);
		final MainFrame f = login();
		ScheduleAgent agent = new ScheduleAgent();
		agent.start(0);
		try {
			DummyDevice dd = f.getCurrentDevice();
			// the pane's connection, as DummyDevice makes it once the product level allows
			dd.dataServer = new DataServer("127.0.0.1", agent.getPort());
			dd.dataServer.connect(7);
			dd.dataServer.NDMP_CONNECT_CLIENT_AUTH(1, "root", "standin");
			dd.setNdmpConnectionStatus(true);
			ArrayList rules = new ArrayList();
			rules.add(new Rule("nightly", 2, 2, 150, 0, 0, System.currentTimeMillis() + 3600000L));
			SchedulerLib.setScheduleRuleList(rules);
			SchedulerLib.setPruneRule(null);
			ArrayList bass = new ArrayList();
			bass.add(dd.getBAS(snapBas.getBASUid()).getRealBAS());
			SchedulerLib.setScheduleTakeSI(dd.dataServer, bass, 0);
			final Object[] rows = new Object[2];
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					try {
						f.scheduleAgentPane.initPane(true);
						JTable table = (JTable) field(f.scheduleAgentPane, "table_schedules");
						rows[0] = new Integer(table.getRowCount());
						rows[1] = table.getRowCount() > 0 ? table.getValueAt(0, 0) : null;
					} catch (Exception e) {
						rows[0] = e;
					}
				}
			});
			assertEquals(new Integer(1), rows[0]);
			Schedule listed = (Schedule) rows[1];
			assertEquals("CREATEBAT", listed.bu_type);
			assertEquals(String.valueOf(snapBas.getBASUid()), listed.targetAuth.pwd);
		} finally {
			agent.stop();
		}
	}

	/** Job: after one failed reload of the schedule events (agent gone), the next reload still runs. */
	@Test
	public void scheduleEventsReloadAfterAFailedOne() throws Exception {
		start(true);
		final MainFrame f = login();
		ScheduleAgent agent = new ScheduleAgent();
		agent.start(0);
		DummyDevice dd = f.getCurrentDevice();
		dd.dataServer = new DataServer("127.0.0.1", agent.getPort());
		dd.dataServer.connect(7);
		dd.dataServer.NDMP_CONNECT_CLIENT_AUTH(1, "root", "standin");
		agent.stop();
		final Object[] done = new Object[2];
		for (int i = 0; i < 2; i++) {
			final int k = i;
			Thread t = new Thread() {
				public void run() {
					try {
						f.scheduleAgentPane.initEvent();
						done[k] = "ok";
					} catch (Exception e) {
						done[k] = e;
					}
				}
			};
			t.setDaemon(true);
			t.start();
			t.join(10000);
		}
		assertTrue(done[0] instanceof Exception);
		assertNotNull(done[1]);
	}

	/** Job Create BAS: a time purge above seven weeks is refused, and the freeze dialog closes. */
	@Test
	public void createBasPurgeOverSevenWeeksClosesTheFreezeDialog() throws Exception {
		start(false);
		final MainFrame f = login();
		final veltevan.snapshot.CreateBASFrame bf = f.snapshotCfgPane.basFrame;
		final DummySAS sas = f.getCurrentDevice().getSAS(pool.getSASUid());
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				bf.showIt(sas);
			}
		});
		waitFor(new Find() {
			public Object find() {
				return bf.isShowing() ? bf : null;
			}
		});
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				try {
					((veltevan.view.LdListViewPane) field(bf, "sourceldlabelpanel")).listLd.setSelectedIndex(0);
					((javax.swing.JComboBox) field(bf, "cbx_purgeType")).setSelectedIndex(0);
					((javax.swing.JComboBox) field(bf, "cbxPeriod")).setSelectedIndex(2);
					((javax.swing.JTextField) field(bf, "txt_purgeValue")).setText("8");
					// as a click on the drive list does
					((javax.swing.AbstractButton) field(bf, "but_ok")).setEnabled(true);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		});
		veltevan.dialog.GuiFixture.clickLater((javax.swing.AbstractButton) field(bf, "but_ok"));
		dismiss(f.getProperty("snapshotSchedule_setFailed_outOfRange_7weeks"));
		assertFreezeHidden(f);
	}

	/** Job Delete SAS: with no SAS selected the delete does nothing (and throws nothing). */
	@Test
	public void deleteSasWithNoneSelectedDoesNothing() throws Exception {
		start(false);
		assertEquals(null, callWithNoSasSelected(login(), "delSAS"));
	}

	/** Job Reset SAS: with no SAS selected the reset does nothing (and throws nothing). */
	@Test
	public void resetSasWithNoneSelectedDoesNothing() throws Exception {
		start(false);
		assertEquals(null, callWithNoSasSelected(login(), "resetSAS"));
	}

	/** Job Group snapshot: with no BAS left in the selection the freeze dialog closes. */
	@Test
	public void groupSnapshotWithNoneSelectedClosesTheFreezeDialog() throws Exception {
		start(false);
		final MainFrame f = login();
		final java.lang.reflect.Method group = f.snapshotCfgPane.getClass().getDeclaredMethod("setGroupLun");
		group.setAccessible(true);
		((ArrayList) field(f.snapshotCfgPane, "selectedBASs")).clear();
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try {
					group.invoke(f.snapshotCfgPane);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		});
		assertFreezeHidden(f);
	}

	/** Job Remote Replication: a polling pass changes the pair table on the event thread. */
	@Test
	public void replicationPollChangesThePairTableOnTheEventThread() throws Exception {
		start(false);
		final MainFrame f = login();
		final boolean[] seen = new boolean[2];
		f.remoteReplicationPane.getDefaultTableModelSMP().addTableModelListener(new javax.swing.event.TableModelListener() {
			public void tableChanged(javax.swing.event.TableModelEvent e) {
				seen[SwingUtilities.isEventDispatchThread() ? 0 : 1] = true;
			}
		});
		Object poll = field(f.remoteReplicationPane, "pollingThread");
		java.lang.reflect.Method pass = poll.getClass().getDeclaredMethod("getTableVector");
		pass.setAccessible(true);
		pass.invoke(poll); // off the event thread, as the polling thread runs it
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
			}
		});
		assertTrue("changed on the event thread", seen[0]);
		assertTrue("changed off the event thread", !seen[1]);
	}

	// ---- helpers

	/** Waits for the message dialog showing this text and closes it with OK. */
	static void dismiss(final String text) throws Exception {
		final javax.swing.JOptionPane p = (javax.swing.JOptionPane) waitFor(new Find() {
			public Object find() {
				Window[] all = Window.getWindows();
				for (int i = 0; i < all.length; i++) {
					if (all[i].isShowing() && all[i] instanceof javax.swing.JDialog) {
						Object p = veltevan.dialog.GuiFixture.first((java.awt.Container) all[i], javax.swing.JOptionPane.class);
						if (p != null && text.equals(((javax.swing.JOptionPane) p).getMessage()))
							return p;
					}
				}
				return null;
			}
		});
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				p.setValue(new Integer(javax.swing.JOptionPane.OK_OPTION));
			}
		});
	}

	/** The freeze dialog closes within a few seconds. */
	static void assertFreezeHidden(final MainFrame f) throws Exception {
		final boolean[] shown = new boolean[1];
		for (int i = 0; i < 25; i++) {
			Thread.sleep(200);
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					shown[0] = f.m_freezeDlg.isVisible();
				}
			});
			if (!shown[0])
				return;
		}
		assertTrue("freeze dialog still shown", !shown[0]);
	}

	/** Starts the program as its main does, logs in to the stand-in and waits for the device window. */
	MainFrame login() throws Exception {
		Thread main = new Thread("MainApp") {
			public void run() {
				new MainApp(false, "", new String[0]);
			}
		};
		main.setDaemon(true);
		main.start();
		final LoginDialog dlg = (LoginDialog) waitFor(new Find() {
			public Object find() {
				return visibleWindow(LoginDialog.class);
			}
		});
		desk = dlg.frame;
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				dlg.ipTxt.setSelectedItem("127.0.0.1");
				dlg.portTxt.setText(String.valueOf(standIn.getPort()));
				dlg.userLoginPanel.cbxUserName.setSelectedIndex(0);
				dlg.userLoginPanel.txt_password.setText("standin");
			}
		});
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				dlg.okBut.doClick();
			}
		});
		return (MainFrame) waitFor(new Find() {
			public Object find() {
				for (int i = 0; i < desk.allFrames.size(); i++) {
					Object o = desk.allFrames.get(i);
					if (o instanceof MainFrame && ((MainFrame) o).isShowing())
						return o;
				}
				return null;
			}
		});
	}
}
