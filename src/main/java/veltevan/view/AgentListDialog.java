/*
 * Shows a modal dialog that lays out agents and their devices in one column of icon-and-label
 * pairs, with connector lines drawn into an off-screen image that is painted behind them. The Set
 * constructor queries each IPEntry through an Agent for its devices, while the other constructor
 * takes a device list already fetched. Double-clicking a device's icon or label adds its
 * DeviceEntry to the dialog's targets and disposes the dialog. The modal show then returns, and
 * the caller reads the choice through getDevices.
 */
package veltevan.view;

import jalterix.Agent;
import jalterix.DeviceEntry;
import jalterix.IPEntry;

import com.borland.jbcl.layout.XYConstraints;
import com.borland.jbcl.layout.XYLayout;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import veltevan.DesktopFrame;
import veltevan.LoginDialog;
import veltevan.MainFrame;

public class AgentListDialog extends JDialog
{

	/**
	 * Built by each constructor before jbInit places it in the scroll pane; it stays null if
	 * building it throws.
	 */
	AgentListPanel panThis = null;

	JScrollPane spanAgentList = new JScrollPane();

	DesktopFrame dFrame;

	/**
	 * Filled only by MyDevice.mouseClicked, since MyDevice is a member of this dialog and not of
	 * the panel; getDevices returns this same set.
	 */
	Set targets = new HashSet(); // contains DeviceEntry objects

	/**
	 * Size of the off-screen image that holds the connector lines; any line drawn outside 800 by
	 * 600 is not shown.
	 */
	final int width = 800;

	final int height = 600;

	LoginDialog dlg;
	public AgentListDialog(LoginDialog dlg,DesktopFrame dFrame, Set agents)
	{
		// Modal, so show blocks until a device is double-clicked or the dialog is closed.
		super(dFrame, dFrame.getProperty("AgentListDlg_title"), true);
		this.dlg = dlg;
		this.dFrame = dFrame;
		try
		{
			// dlg and dFrame must be assigned first, because the panel's layout code repaints dlg
			// and MyAgent and MyDevice read dFrame for their icons.
			panThis = new AgentListPanel(dFrame, agents);
			jbInit();
		}
		catch (Exception ex)
		{
			tool.Tool.printDebugMsg(ex);
			ex.printStackTrace();
		}
	}

	public AgentListDialog(LoginDialog dlg,DesktopFrame dFrame, IPEntry ip, ArrayList agents)
	{
		super(dFrame, dFrame.getProperty("AgentListDlg_title"), true);
		this.dlg = dlg;
		this.dFrame = dFrame;
		try
		{
			panThis = new AgentListPanel(dFrame, ip, agents);
			jbInit();
		}
		catch (Exception ex)
		{
			tool.Tool.printDebugMsg(ex);
			ex.printStackTrace();
		}
	}

	private void jbInit() throws Exception
	{
		// Closing only hides the dialog; targets then stays empty, because only a double-click
		// adds to it.
		setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
		spanAgentList.getViewport().add(panThis);
		spanAgentList.setMaximumSize(new Dimension(width, height));
		getContentPane().add(spanAgentList);
		setSize(550, 500);
	}

	public Set getDevices()
	{
		return targets;
	}

	public void show()
	{
		// Centers the dialog, clamping the size used for the offset to the screen; for example,
		// 550 by 500 on a 1024 by 768 screen gives (237, 134). The dialog itself is not resized.
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension frameSize = this.getSize();
		if (frameSize.height > screenSize.height)
			frameSize.height = screenSize.height;
		if (frameSize.width > screenSize.width)
			frameSize.width = screenSize.width;
		setLocation((screenSize.width - frameSize.width) / 2,
				(screenSize.height - frameSize.height) / 2);
		super.show();
	}

	class AgentListPanel extends JPanel
	{
		DesktopFrame dFrame = null;

		ArrayList agents = new ArrayList(); // containing the MyAgent objects.

		XYLayout xylayThis = new XYLayout();

		BufferedImage imgBuf = null;

		Graphics g = null;

		Set targets = new HashSet();

		JScrollPane spanAgentList = new JScrollPane();

		JPanel panContainer;

		JLabel labTitle;

		public AgentListPanel(DesktopFrame dFrame, Set agentList)
		{
			this.dFrame = dFrame;
			Iterator i = agentList.iterator();
			while (i.hasNext())
			{
				// Each entry gets its own Agent connection; if one fails, the error is logged and
				// that entry is left out while the others are still listed.
				IPEntry proxy = (IPEntry) i.next();
				try
				{
					Agent agent = new Agent(proxy.ip, 58699, (byte) 0x04,
							false);
					agents.add(new MyAgent(proxy, agent.getAllDevices(0)));
					agent.close();
				}
				catch (Exception e)
				{
					tool.Tool.printDebugMsg(e);
					e.printStackTrace();
				}
			}

			initValue();
			initGUI();
		}

		public AgentListPanel(DesktopFrame dFrame, IPEntry ip, ArrayList devices)
		{
			this.dFrame = dFrame;
			agents.add(new MyAgent(ip, devices));

			initValue();
			initGUI();
		}

		private void initValue()
		{}

		private void initGUI()
		{
			// Devices stack downward, each hGap to the right of its agent icon, with rows vGap
			// apart.
			int hGap = 100;
			int vGap = 100;
			int startX = 20;
			int startY = 40;

			setLayout(xylayThis);
			setBackground(MainFrame.mainBackground);

			// Filled with the background colour so that the image covers the panel, then used to
			// draw the black connector lines.
			imgBuf = new BufferedImage(width, height,
					BufferedImage.TYPE_INT_RGB);
			g = imgBuf.createGraphics();
			g.setColor(MainFrame.mainBackground);
			g.fillRect(0, 0, width, height);
			float[] dashvalues =
			{ 6, 6 };

			labTitle = new JLabel(dFrame
					.getProperty("AgentListDlg_description_click"));
			add(labTitle, new XYConstraints(0, 0, -1, -1));

			g.setColor(Color.black);

			int k = 0;
			for (int i = 0; i < agents.size(); i++)
			{
				MyAgent myAgent = (MyAgent) agents.get(i);

				ArrayList devices = myAgent.getDevices();
				// An agent with no devices gets no icon, label or lines.
				if (devices.size() > 0)
				{
					add(myAgent.myIcon,
							new XYConstraints(startX, startY, -1, -1));
					add(myAgent.myLabel, new XYConstraints(startX, startY
							+ myAgent.height, -1, -1));

					for (int j = 0; j < devices.size(); j++)
					{
						MyDevice myDevice = (MyDevice) devices.get(j);
						add(myDevice.myIcon, new XYConstraints(startX
								+ myAgent.width + hGap, startY, -1, -1));
						add(myDevice.myLabel, new XYConstraints(startX
								+ myAgent.width + hGap, startY + myDevice.height,
								-1, -1));

						// With 32-pixel icons, the first device sits at y=40 and gets a line at
						// y=56 from x=52 to 152. The second device sits at y=172; its line runs
						// across at y=188 from x=102, then straight up to y=56 to join the row
						// above.
						if (j == 0)
						{
							int x1 = startX + myAgent.width;
							int y1 = startY + myAgent.height / 2;
							int x2 = x1 + hGap;
							int y2 = y1;
							g.drawLine(x1, y1, x2, y2);
						}
						else
						{
							int x1 = startX + myAgent.width + hGap / 2;
							int y1 = startY + myAgent.height / 2;
							int x2 = x1 + hGap;
							int y2 = y1;
							g.drawLine(x1, y1, x2, y2);
							x2 = x1;
							y2 = startY - vGap - myAgent.height / 2;
							g.drawLine(x1, y1, x2, y2);
						}

						// startY carries over between agents, so the next agent begins on the row
						// after the previous agent's last device.
						startY += myDevice.height + vGap;

						k++;
					}
				}
			}

			repaint();
			dlg.repaint();
		}

		public void paintComponent(Graphics g)
		{
			// The labels are child components painted after this call, so the lines appear beneath
			// the icons.
			super.paintComponent(g);
			g.drawImage(imgBuf, 0, 0, null);
		}
	}

	class MyAgent
	{
		IPEntry proxy = null;

		ArrayList devices = new ArrayList();

		JLabel myIcon = null;

		JLabel myLabel = null;

		public int width = 0;

		public int height = 0;

		MyAgent(IPEntry proxy, ArrayList ctlrs)
		{
			this.proxy = proxy;
			for (int i = 0; i < ctlrs.size(); i++)
			{
				devices.add(new MyDevice((DeviceEntry) ctlrs.get(i)));
			}
			// The icon's width and height decide where the device column and the connector lines
			// start.
			ImageIcon icon = dFrame.getImageIcon("agentListDialog_agent");
			myIcon = new JLabel(icon);
			myLabel = new JLabel(proxy.ip);
			width = icon.getIconWidth();
			height = icon.getIconHeight();
		}

		public ArrayList getDevices()
		{
			return devices;
		}
	}

	class MyDevice implements MouseListener
	{
		DeviceEntry device = null;

		JLabel myIcon = null;

		JLabel myLabel = null;

		public int width = 0;

		public int height = 0;

		MyDevice(DeviceEntry device)
		{
			this.device = device;
			ImageIcon icon = dFrame.getImageIcon("Devices");
			myIcon = new JLabel(icon);
			myIcon.addMouseListener(this);
			// For example, ctlrName "C1", uid 0x1a2b and modelName "M" give "C1, ID:1A2B, Model
			// Name:M"; with an empty modelName the label is "C1, ID:1A2B".
			String strLabel = "";
			if (!device.ctlrName.equals(""))
				strLabel += device.ctlrName + ", ";
			if(device.modelName.equals(""))
				strLabel += "ID:"+Integer.toHexString(device.uid).toUpperCase();
			else
				strLabel += "ID:"+Integer.toHexString(device.uid).toUpperCase()+", Model Name:"+device.modelName;
			myLabel = new JLabel(strLabel);
			myLabel.addMouseListener(this);
			width = icon.getIconWidth();
			height = icon.getIconHeight();
		}

		public void mouseClicked(MouseEvent e)
		{
			// A single click does nothing. Disposing the dialog ends the modal show, so the caller
			// finds this device in getDevices.
			if (e.getClickCount() == 2)
			{ // double click
				targets.add(device);
				dispose();
			}
		}

		public void mouseEntered(MouseEvent e)
		{
			// This listener is on both the icon and the label, so hovering over either one turns
			// the label red.
			myLabel.setForeground(Color.red);
		}

		public void mouseExited(MouseEvent e)
		{
			myLabel.setForeground(Color.black);
		}

		public void mousePressed(MouseEvent e)
		{}

		public void mouseReleased(MouseEvent e)
		{}
	}
}
