package veltevan.parameter;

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
}
