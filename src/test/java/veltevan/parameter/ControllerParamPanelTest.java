package veltevan.parameter;

import static org.junit.Assert.assertEquals;

import javax.swing.JOptionPane;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import veltevan.MainFrame;
import veltevan.dialog.GuiFixture;

/**
 * The controller name is applied through the parameter pane's controller tab and read back from
 * the stand-in controller.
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
		GuiFixture.answer(JOptionPane.OK_OPTION);
		frame.getCurrentDevice().realDevice.getPage18().refreshData();
		assertEquals("Renamed", frame.getCurrentDevice().realDevice.getControllerName());
	}
}
