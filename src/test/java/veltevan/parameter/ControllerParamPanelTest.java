package veltevan.parameter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import javax.swing.JOptionPane;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import veltevan.MainFrame;
import veltevan.dialog.GuiFixture;

/**
 * The controller name, and a date, time and zone typed in, are applied through the parameter
 * pane's controller tab and read back from the stand-in controller; so are the communication
 * tab's addresses and baud rate, and the parameter lists' values.
 */
public class ControllerParamPanelTest
{
	static MainFrame frame;
	static CfgParameterPane pane;

	@BeforeClass
	public static void open() throws Exception
	{
		frame = GuiFixture.open();
		pane = frame.paramNode;
		GuiFixture.showPane(pane.getRootNode(), pane);
	}

	@AfterClass
	public static void close() throws Exception
	{
		GuiFixture.close();
	}

	@Test
	public void controllerNameIsAppliedAndReadBack() throws Exception
	{
		final ControllerParamPanel p = pane.ctlrParamPanel;
		GuiFixture.onEdt(new Runnable() {
			public void run()
			{
				p.tf_ctlrName.setText("Renamed");
			}
		});
		GuiFixture.clickLater(p.bt_apply);
		GuiFixture.answer(JOptionPane.YES_OPTION);
		// a fresh read of the controller's page 1/8 has the new name
		GuiFixture.waitFor(new GuiFixture.Find() {
			public Object find()
			{
				try {
					frame.getCurrentDevice().realDevice.getPage18().refreshData();
				} catch (Exception e) {
					return null;
				}
				return "Renamed".equals(frame.getCurrentDevice().realDevice.getControllerName()) ? Boolean.TRUE : null;
			}
		});
	}

	@Test
	public void typedDateAndTimeReadBackAsTyped() throws Exception
	{
		final ControllerParamPanel p = pane.ctlrParamPanel;
		final Calendar typed = Calendar.getInstance();
		typed.clear();
		typed.set(2031, Calendar.MARCH, 4, 5, 6, 0);
		GuiFixture.onEdt(new Runnable() {
			public void run()
			{
				p.cb_timeZone.setSelectedIndex(22 + 51); // +05:30
				p.dateModel.setValue(typed.getTime());
			}
		});
		GuiFixture.clickLater(p.bt_apply);
		GuiFixture.answer(JOptionPane.YES_OPTION);
		GuiFixture.waitFor(new GuiFixture.Find() {
			public Object find()
			{
				return frame.getCurrentDevice().ctlrParameter.controllerParam.getTimeZone() == 22 ? Boolean.TRUE : null;
			}
		});
		// the controller's time, read afresh, shows what was typed (the clock has run on a little)
		frame.getCurrentDevice().ctlrParameter.updateTime();
		long diff = frame.getCurrentDevice().ctlrParameter.controllerParam.getDateTime() - typed.getTimeInMillis();
		assertTrue("read back " + diff + " ms from the typed time", diff >= 0 && diff < 60000);
	}

	@Test
	public void communicationAppliesAddressesAndBaudRate() throws Exception
	{
		final CommunicationParamPanel p = pane.commParamPanel;
		assertEquals("9600", p.cb_baudrate.getSelectedItem());
		GuiFixture.onEdt(new Runnable() {
			public void run()
			{
				p.tf_ipAddress.setText("127.0.0.12");
				p.tf_ipAddress_R.setText("127.0.0.13");
				p.tf_subnetMask_R.setText("255.0.0.0");
				p.tf_gateway_R.setText("127.0.0.1");
				p.cb_baudrate.setSelectedItem("38400");
			}
		});
		GuiFixture.clickLater(p.bt_apply);
		GuiFixture.answer(JOptionPane.YES_OPTION);
		assertEquals(frame.getProperty("cfgParaPaneMsg_2"), GuiFixture.answer(JOptionPane.OK_OPTION));
		frame.getCurrentDevice().realDevice.getPage21().refreshData();
		assertEquals(7, frame.getCurrentDevice().realDevice.getPage21().getCurrentBaudRateIndex(0));
	}

	/** Loading the communication tab again replaces its LAN and option buttons, it does not add more. */
	@Test
	public void communicationReloadKeepsOneButtonPerPort() throws Exception
	{
		final CommunicationParamPanel p = pane.commParamPanel;
		final int[] counts = new int[4];
		GuiFixture.onEdt(new Runnable() {
			public void run()
			{
				counts[0] = p.jPanel4.getComponentCount();
				counts[1] = p.jPanel13.getComponentCount();
				p.initValue();
				counts[2] = p.jPanel4.getComponentCount();
				counts[3] = p.jPanel13.getComponentCount();
			}
		});
		assertEquals(p.rbutLan.length, counts[2]);
		assertEquals(counts[0], counts[2]);
		assertEquals(counts[1], counts[3]);
	}

	/** The lists of the drive side, disk array and caching offer the controller's values. */
	@Test
	public void parameterListsOfferTheControllersValues() throws Exception
	{
		final DriveSideParamPanel d = pane.drvSidePanel;
		assertEquals("Default(7.0)", d.cb_scsiIoTimeout.getItemAt(0));
		assertEquals("7.0", d.cb_scsiIoTimeout.getSelectedItem());
		assertEquals("75", d.cb_diskAccessDelayTime.getItemAt(d.cb_diskAccessDelayTime.getItemCount() - 1));
		assertEquals(frame.getProperty("Disabled"), d.cb_swapCheckPeriod.getSelectedItem());
		assertEquals("320 (ms)", pane.dskArrayPanel.cbxMaxResponseTimeout.getSelectedItem());
		assertEquals(3, pane.dskArrayPanel.cbxAVOpt.getItemCount());
		assertEquals("Disabled", pane.dskArrayPanel.cbxAVOpt.getSelectedItem());
		assertEquals(frame.getProperty("Disabled"), pane.ctlrParamPanel.cb_syncPeriod.getSelectedItem());
		assertEquals(frame.getProperty("CtlrParaPaneContinuous"), pane.ctlrParamPanel.cb_syncPeriod.getItemAt(1));
		// a chosen value is sent as its list index and read back as the value
		GuiFixture.onEdt(new Runnable() {
			public void run()
			{
				d.cb_scsiIoTimeout.setSelectedItem("2.0");
			}
		});
		GuiFixture.clickLater(d.butApply);
		GuiFixture.answer(JOptionPane.YES_OPTION);
		GuiFixture.answer(JOptionPane.OK_OPTION);
		frame.getCurrentDevice().realDevice.getPage62().refreshData();
		assertEquals(200, frame.getCurrentDevice().realDevice.getPage62().getCurrentSCSIIOTimeout());
	}
}
