/*
 * The constructor queries each proxy's agent over the network on the calling thread and builds a
 * tree of root, agent address and devices before the window is shown. The window registers with
 * the desktop; a double click or closing both end in closed(), which unregisters it and shows the
 * login dialog again.
 */
package veltevan;

import jalterix.Agent;
import jalterix.DeviceEntry;
import jalterix.IPEntry;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;
import javax.swing.tree.DefaultMutableTreeNode;

import tool.Tool;

/**
 * A desktop window listing the root agents and the devices each one manages; a double click on
 * a device puts it into the login dialog, which shows again.
 */
public class AgentListFrame extends JInternalFrame implements SetTextCall
{
	/** port of a root agent's device list */
	static final int ROOT_AGENT_PORT = 58699;

	/**
	 * Login dialog that gets the chosen device and is shown again when this window closes.
	 */
	LoginDialog dlg;
	DesktopFrame desk;
	DefaultMutableTreeNode rootNode;
	JTree tree;

	/**
	 * Each element of proxys is cast to IPEntry.
	 */
	public AgentListFrame(LoginDialog dlg, DesktopFrame desk, Set proxys)
	{
		super(desk.getProperty("AgentListDlg_title"), true, true, true, true);
		this.dlg = dlg;
		this.desk = desk;
		rootNode = new DefaultMutableTreeNode(desk.getProperty("AgentListDlg_title"));
		for (Iterator i = proxys.iterator(); i.hasNext();) {
			IPEntry proxy = (IPEntry) i.next();
			DefaultMutableTreeNode agentNode = new DefaultMutableTreeNode(proxy.ip);
			rootNode.add(agentNode);
			try {
				Agent agent = new Agent(proxy.ip, ROOT_AGENT_PORT, (byte) 0x04, false);
				// Each element becomes a leaf node holding the object as returned, so the tree
				// shows its toString and deviceChosen can test its type.
				ArrayList devices = agent.getAllDevices(0);
				agent.close();
				for (int j = 0; j < devices.size(); j++)
					agentNode.add(new DefaultMutableTreeNode(devices.get(j)));
			} catch (Exception e) {
				// One failed agent leaves its node without devices; the remaining agents are still
				// queried.
				Tool.printDebugMsg(e);
			}
		}
		tree = new JTree(rootNode);
		tree.setBackground(MainFrame.mainBackground);
		// getRowCount grows as rows expand, so the loop also reaches rows added by earlier
		// expansions and every agent ends up open.
		for (int r = 0; r < tree.getRowCount(); r++)
			tree.expandRow(r);
		tree.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2)
					deviceChosen();
			}
		});
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(new JLabel(desk.getProperty("AgentListDlg_description_click")), BorderLayout.NORTH);
		getContentPane().add(new JScrollPane(tree), BorderLayout.CENTER);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		addInternalFrameListener(new InternalFrameAdapter() {
			public void internalFrameClosed(InternalFrameEvent e) {
				closed();
			}
		});
		setSize(500, 400);
		desk.addAgentFrame(this);
		setVisible(true);
		try {
			// setSelected may be vetoed; the exception is ignored and the frame then stays
			// unselected.
			setSelected(true);
		} catch (Exception e) {
		}
	}

	/** DesktopFrame relabels every desktop window when the language changes. */
	public void setText()
	{
		setTitle(desk.getProperty("AgentListDlg_title"));
		rootNode.setUserObject(desk.getProperty("AgentListDlg_title"));
		tree.repaint();
	}

	void deviceChosen()
	{
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
		// Only device leaves are acted on; a double click on the root or an agent node does
		// nothing.
		if (node == null || !(node.getUserObject() instanceof DeviceEntry))
			return;
		Set set = new HashSet();
		set.add(node.getUserObject());
		// Hands the login dialog's address field a set holding just this device, then fires its
		// action with a null event.
		dlg.ipTxt.setData(set, 0);
		dlg.ipTxt.actionPerformed(null);
		// dispose raises internalFrameClosed, so closed() runs and the login dialog comes back.
		dispose();
	}

	/** The window leaves the desktop and the login dialog comes back. */
	void closed()
	{
		desk.deskPane.remove(this);
		desk.allFrames.remove(this);
		desk.removeWinMenu(this);
		desk.deskPane.repaint();
		dlg.setVisible(true);
	}
}
