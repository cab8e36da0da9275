package veltevan.parameter;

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
 * pane's controller tab and read back from the stand-in controller.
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
}
