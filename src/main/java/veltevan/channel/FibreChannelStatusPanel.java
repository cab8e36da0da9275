/*
 * A Swing panel that shows the fibre-channel status of one host channel at a time. A channel list
 * from ChannelListViewPane sits on top, and a block of caption/value rows below it shows topology,
 * speed, link state, node name, port name and id. Clicking the list, pressing the refresh button,
 * calling setText or calling refresh all end in SetSelectedChannelIndex, which fills the value
 * labels from the chosen DummyChannel. When the navigation-tree node built here is selected, a
 * background worker reloads channel data and then puts this panel into the main frame's viewport.
 */
package veltevan.channel;

import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.ListCellRenderer;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.event.MouseInputAdapter;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;

import veltevan.DummyChannel;
import veltevan.MainFrame;
import veltevan.SetTextCall;
import veltevan.view.ChannelListViewPane;
import veltevan.view.layout.PanelTitle;

import tool.SwingWorker;
import tool.Tool;

/**
 * Implements SetTextCall through setText, which re-reads every caption from the frame's properties
 * so the panel can follow a language change after it is built.
 */
public class FibreChannelStatusPanel extends JPanel implements SetTextCall {
	/**
	 * Compared against getFibreConnectionMode in SetSelectedChannelIndex; a mode of 0 shows the
	 * loop caption and 1 shows the point-to-point caption.
	 */
	static final int FIBRE_LOOP_TYPE_LOOP = 0;
	static final int FIBRE_LOOP_TYPE_P2P = 1;
	ButtonGroup groupTerm = new ButtonGroup();
	/**
	 * Its user object is the localized "arrayFCStatusString" text, and NaviTreeSelectionListener
	 * finds this node by comparing with equals against that same property. setText must therefore
	 * reset it whenever the language changes.
	 */
	DefaultMutableTreeNode rootNode;  //树根
	NaviTreeSelectionListener treeListener;
	MyCellRenderer cellRenderer = new MyCellRenderer();  //列表渲染
	MainFrame parent;
	ChannelListViewPane chlView;
	GridLayout gridLayout1 = new GridLayout();
	/**
	 * Attached to the channel list near the end of jbInit, so clicking the list drives
	 * SetSelectedChannelIndex.
	 */
	MouseListenerOnChannelList channelListListener = new MouseListenerOnChannelList();  //通道鼠标监听
	
	// RadioButton images for ChannelList
	Icon rb, rbs, rbp, rbr, rbrs;
	MyIdCellRenderer idListRenderer = new MyIdCellRenderer();  //id列表渲染类
	TitledBorder titledBorder1;
	JPanel jPanel7 = new JPanel();
	VerticalFlowLayout verticalFlowLayout1 = new VerticalFlowLayout();
	VerticalFlowLayout verticalFlowLayout2 = new VerticalFlowLayout();
	JPanel jPanel1 = new JPanel();
	JPanel jPanel2 = new JPanel();
	JPanel jPanel3 = new JPanel();
	JPanel jPanel4 = new JPanel();
	JPanel jPanel5 = new JPanel();
	JPanel jPanel6 = new JPanel();
	JPanel jPanel8 = new JPanel();
	JPanel jPanel9 = new JPanel();
	FlowLayout flowLayout1 = new FlowLayout();
	FlowLayout flowLayout2 = new FlowLayout();
	FlowLayout flowLayout3 = new FlowLayout();
	FlowLayout flowLayout4 = new FlowLayout();
	FlowLayout flowLayout5 = new FlowLayout();
	FlowLayout flowLayout6 = new FlowLayout();
	FlowLayout flowLayout7 = new FlowLayout();
	FlowLayout flowLayout8 = new FlowLayout();
	FlowLayout flowLayout9 = new FlowLayout();
	JLabel l_topologyValue = new JLabel();
	JLabel l_speedValue = new JLabel();
	JPanel jPanel10 = new JPanel();
	JLabel l_topology = new JLabel();
	JPanel jPanel11 = new JPanel();
	JLabel l_speed = new JLabel();
	JLabel l_linkStatus = new JLabel();
	JLabel l_linkStatusValue = new JLabel();
	JPanel jPanel12 = new JPanel();
	JLabel l_signal = new JLabel();
	JLabel l_signalValue = new JLabel();
	JPanel jPanel13 = new JPanel();
	JLabel l_sfpDetect = new JLabel();
	JLabel l_sfpValue = new JLabel();
	JPanel jPanel14 = new JPanel();
	JLabel l_nodeName = new JLabel();
	JLabel l_nodeNameValue = new JLabel();
	JPanel jPanel15 = new JPanel();
	JLabel l_portName = new JLabel();
	JLabel l_portNameValue = new JLabel();
	JPanel jPanel16 = new JPanel();
	JLabel l_loopID = new JLabel();
	JLabel l_loopIDValue = new JLabel();
	JPanel jPanel17 = new JPanel();
	JPanel jPanel18 = new JPanel();
	FlowLayout flowLayout10 = new FlowLayout();
	FlowLayout flowLayout11 = new FlowLayout();
	FlowLayout flowLayout12 = new FlowLayout();
	FlowLayout flowLayout13 = new FlowLayout();
	FlowLayout flowLayout14 = new FlowLayout();
	FlowLayout flowLayout15 = new FlowLayout();
	FlowLayout flowLayout16 = new FlowLayout();
	FlowLayout flowLayout17 = new FlowLayout();
	FlowLayout flowLayout18 = new FlowLayout();
	PanelTitle panTitle1;
	PanelTitle panTitle2;
	JPanel jPanel19 = new JPanel();
	JPanel jPanel20 = new JPanel();
	GridLayout gridLayout2 = new GridLayout();
	VerticalFlowLayout verticalFlowLayout3 = new VerticalFlowLayout();
	JPanel jPanel21 = new JPanel();
	JButton butRefresh = new JButton();

	/**
	 * The channel whose values the detail labels currently show. It is null when chlView had no
	 * channel at the requested index.
	 */
	DummyChannel selChl = null;

	/**
	 * Holds chlView's selected index at the moment the refresh button is pressed, so the same row
	 * is shown again after every channel is updated.
	 */
	int listSelectedIdx = -1;

	/**
	 * The order matters: jbInit creates chlView and rootNode, refresh loads the list and selects
	 * the first entry, and setText applies captions and re-shows that selection. Any exception is
	 * logged and swallowed, so the constructor still returns a panel even if a step fails.
	 */
	public FibreChannelStatusPanel(MainFrame frame) {
		parent = frame;
		try {
			jbInit();
			refresh();
			setText();
		} catch (Exception e) {
			Tool.printDebugMsg(e);
			e.printStackTrace();
		}
	}

	/**
	 * Builds the widget tree and fixes every size. Each status row is a caption label inside a
	 * secondBackground-coloured sub-panel, followed by a value label, and both are 160x20 so the
	 * rows line up as two columns.
	 */
	private void jbInit() throws Exception {
		//树木根
		rootNode = new DefaultMutableTreeNode(parent.getProperty("arrayFCStatusString"));
		
		// The two headings: one above the channel list and one above the detail rows. setText
		// later replaces their text.
		panTitle1 = new PanelTitle(parent, parent.getProperty("fibreChannelStatusPanelTitle"));
		panTitle2 = new PanelTitle(parent, parent.getProperty("fibreChannelStatusInfoTitle"));
		
		treeListener = new NaviTreeSelectionListener();
		// chlView must exist before its renderer, border, sizes and mouse listener are set below.
		chlView = new ChannelListViewPane(parent, this);
		titledBorder1 = new TitledBorder("");
		
		chlView.addCellRenderer(cellRenderer);
		this.setLayout(verticalFlowLayout1);
		chlView.setBorder(BorderFactory.createEtchedBorder());
		// Setting maximum, minimum and preferred to the same 500x100 keeps the list area from
		// growing or shrinking with the window.
		chlView.setMaximumSize(new Dimension(500, 100));
		chlView.setMinimumSize(new Dimension(500, 100));
		chlView.setPreferredSize(new Dimension(500, 100));
		jPanel7.setBackground(MainFrame.mainBackground);
		jPanel7.setPreferredSize(new Dimension(577, 20));
		jPanel7.setLayout(flowLayout7);
		jPanel1.setLayout(flowLayout1);
		jPanel2.setLayout(flowLayout2);
		jPanel3.setLayout(flowLayout3);
		jPanel4.setLayout(flowLayout4);
		jPanel5.setLayout(flowLayout5);
		jPanel6.setLayout(flowLayout6);
		jPanel8.setLayout(flowLayout8);
		jPanel9.setLayout(flowLayout9);
		flowLayout1.setAlignment(FlowLayout.LEFT);
		flowLayout1.setVgap(0);
		flowLayout2.setAlignment(FlowLayout.LEFT);
		flowLayout2.setVgap(0);
		flowLayout3.setAlignment(FlowLayout.LEFT);
		flowLayout3.setVgap(0);
		flowLayout4.setAlignment(FlowLayout.LEFT);
		flowLayout4.setVgap(0);
		flowLayout5.setAlignment(FlowLayout.LEFT);
		flowLayout5.setVgap(0);
		flowLayout6.setAlignment(FlowLayout.LEFT);
		flowLayout6.setVgap(0);
		flowLayout7.setAlignment(FlowLayout.LEFT);
		flowLayout7.setVgap(0);
		flowLayout8.setAlignment(FlowLayout.LEFT);
		flowLayout8.setVgap(0);
		flowLayout9.setAlignment(FlowLayout.LEFT);
		flowLayout9.setVgap(0);
		// Value labels start empty; only SetSelectedChannelIndex writes into them.
		l_topologyValue.setMaximumSize(new Dimension(160, 20));
		l_topologyValue.setMinimumSize(new Dimension(160, 20));
		l_topologyValue.setPreferredSize(new Dimension(160, 20));
		l_topologyValue.setText("");
		l_speedValue.setMaximumSize(new Dimension(160, 20));
		l_speedValue.setMinimumSize(new Dimension(160, 20));
		l_speedValue.setPreferredSize(new Dimension(160, 20));
		l_speedValue.setText("");
		l_topology.setFont(new Font("SansSerif", Font.BOLD, 13));
		l_topology.setMaximumSize(new Dimension(160, 20));
		l_topology.setMinimumSize(new Dimension(160, 20));
		l_topology.setPreferredSize(new Dimension(160, 20));
		l_topology.setText(parent.getProperty("fibreChannelStatusPanelTopologyLabel"));
		jPanel10.setBackground(MainFrame.secondBackground);
		jPanel10.setLayout(flowLayout16);
		l_speed.setFont(new Font("SansSerif", Font.BOLD, 13));
		l_speed.setMaximumSize(new Dimension(160, 20));
		l_speed.setMinimumSize(new Dimension(160, 20));
		l_speed.setPreferredSize(new Dimension(160, 20));
		l_speed.setText(parent.getProperty("fibreChannelStatusPanelSpeedLabel"));
		jPanel11.setBackground(MainFrame.secondBackground);
		jPanel11.setLayout(flowLayout15);
		l_linkStatus.setText(parent.getProperty("fibreChannelStatusPanelLinkLabel"));
		l_linkStatus.setPreferredSize(new Dimension(160, 20));
		l_linkStatus.setMinimumSize(new Dimension(160, 20));
		l_linkStatus.setMaximumSize(new Dimension(160, 20));
		l_linkStatus.setFont(new Font("SansSerif", Font.BOLD, 13));
		l_linkStatusValue.setPreferredSize(new Dimension(160, 20));
		l_linkStatusValue.setText("");
		l_linkStatusValue.setMinimumSize(new Dimension(160, 20));
		l_linkStatusValue.setMaximumSize(new Dimension(160, 20));
		jPanel12.setBackground(MainFrame.secondBackground);
		jPanel12.setLayout(flowLayout13);
		l_signal.setText(parent.getProperty("fibreChannelStatusPanelSignalLabel"));
		l_signal.setPreferredSize(new Dimension(160, 20));
		l_signal.setMinimumSize(new Dimension(160, 20));
		l_signal.setMaximumSize(new Dimension(160, 20));
		l_signal.setFont(new Font("SansSerif", Font.BOLD, 13));
		l_signalValue.setPreferredSize(new Dimension(160, 20));
		l_signalValue.setText("");
		l_signalValue.setMinimumSize(new Dimension(160, 20));
		l_signalValue.setMaximumSize(new Dimension(160, 20));
		jPanel13.setBackground(MainFrame.secondBackground);
		jPanel13.setLayout(flowLayout11);
		l_sfpDetect.setText(parent.getProperty("fibreChannelStatusPanelSFPLabel"));
		l_sfpDetect.setPreferredSize(new Dimension(160, 20));
		l_sfpDetect.setMinimumSize(new Dimension(160, 20));
		l_sfpDetect.setMaximumSize(new Dimension(160, 20));
		l_sfpDetect.setFont(new Font("SansSerif", Font.BOLD, 13));
		l_sfpValue.setPreferredSize(new Dimension(160, 20));
		l_sfpValue.setText("");
		l_sfpValue.setMinimumSize(new Dimension(160, 20));
		l_sfpValue.setMaximumSize(new Dimension(160, 20));
		jPanel14.setBackground(MainFrame.secondBackground);
		jPanel14.setLayout(flowLayout14);
		l_nodeName.setText(parent.getProperty("fibreChannelStatusPanelNodeName"));
		l_nodeName.setPreferredSize(new Dimension(160, 20));
		l_nodeName.setMinimumSize(new Dimension(160, 20));
		l_nodeName.setMaximumSize(new Dimension(160, 20));
		l_nodeName.setFont(new Font("SansSerif", Font.BOLD, 13));
		l_nodeNameValue.setText("");
		jPanel15.setBackground(MainFrame.secondBackground);
		jPanel15.setLayout(flowLayout12);
		l_portName.setText(parent.getProperty("fibreChannelStatusPanelPortName"));
		l_portName.setPreferredSize(new Dimension(160, 20));
		l_portName.setMinimumSize(new Dimension(160, 20));
		l_portName.setMaximumSize(new Dimension(160, 20));
		l_portName.setFont(new Font("SansSerif", Font.BOLD, 13));
		l_portNameValue.setText("");
		jPanel16.setBackground(MainFrame.secondBackground);
		jPanel16.setLayout(flowLayout10);
		l_loopID.setText(parent.getProperty("fibreChannelStatusPanelLoopId"));
		l_loopID.setPreferredSize(new Dimension(160, 20));
		l_loopID.setMinimumSize(new Dimension(160, 20));
		l_loopID.setMaximumSize(new Dimension(160, 20));
		l_loopID.setFont(new Font("SansSerif", Font.BOLD, 13));
		l_loopIDValue.setText("");
		l_loopIDValue.setMinimumSize(new Dimension(160, 20));
		l_loopIDValue.setMaximumSize(new Dimension(160, 20));
		jPanel17.setBackground(MainFrame.secondBackground);
		jPanel17.setLayout(flowLayout18);
		jPanel18.setBackground(MainFrame.secondBackground);
		jPanel18.setLayout(flowLayout17);
		// The inner caption panels use zero gaps so their coloured background fits tightly around
		// the caption label.
		flowLayout17.setAlignment(FlowLayout.LEFT);
		flowLayout17.setHgap(0);
		flowLayout17.setVgap(0);
		flowLayout18.setAlignment(FlowLayout.LEFT);
		flowLayout18.setHgap(0);
		flowLayout18.setVgap(0);
		flowLayout10.setAlignment(FlowLayout.LEFT);
		flowLayout10.setHgap(0);
		flowLayout10.setVgap(0);
		flowLayout12.setAlignment(FlowLayout.LEFT);
		flowLayout12.setHgap(0);
		flowLayout12.setVgap(0);
		flowLayout14.setAlignment(FlowLayout.LEFT);
		flowLayout14.setHgap(0);
		flowLayout14.setVgap(0);
		flowLayout11.setAlignment(FlowLayout.LEFT);
		flowLayout11.setHgap(0);
		flowLayout11.setVgap(0);
		flowLayout13.setAlignment(FlowLayout.LEFT);
		flowLayout13.setHgap(0);
		flowLayout13.setVgap(0);
		flowLayout15.setAlignment(FlowLayout.LEFT);
		flowLayout15.setHgap(0);
		flowLayout15.setVgap(0);
		flowLayout16.setAlignment(FlowLayout.LEFT);
		flowLayout16.setHgap(0);
		flowLayout16.setVgap(0);
		jPanel19.setLayout(gridLayout2);
		jPanel20.setLayout(verticalFlowLayout3);
		// jPanel20 stacks the rows with a 20-pixel horizontal inset, and jPanel19's grid leaves 20
		// pixels of vertical gap around the list.
		verticalFlowLayout3.setHgap(20);
		gridLayout2.setHgap(0);
		gridLayout2.setVgap(20);
		
		this.setBackground(MainFrame.mainBackground);
		jPanel20.setBackground(MainFrame.mainBackground);
		jPanel5.setBackground(MainFrame.mainBackground);
		jPanel1.setBackground(MainFrame.mainBackground);
		jPanel2.setBackground(MainFrame.mainBackground);
		jPanel3.setBackground(MainFrame.mainBackground);
		jPanel4.setBackground(MainFrame.mainBackground);
		jPanel6.setBackground(MainFrame.mainBackground);
		jPanel8.setBackground(MainFrame.mainBackground);
		jPanel9.setBackground(MainFrame.mainBackground);
		
		butRefresh.setText(parent.getProperty("Buttonrefresh"));
		butRefresh.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				butRefresh_actionPerformed(e);
			}
		});
		
		// The order of the jPanel20.add calls, not the panel numbers, sets the row order from top
		// to bottom: jPanel5 (SFP), jPanel1 (topology), jPanel2 (speed), jPanel3 (link), jPanel7
		// (port name), jPanel4 (signal), jPanel6 (node name), jPanel8 (id) and jPanel9 (an empty
		// row).
		jPanel19.add(chlView, null);
		jPanel20.add(jPanel5, null);
		jPanel20.add(jPanel1, null);
		jPanel1.add(jPanel10, null);
		jPanel10.add(l_topology, null);
		jPanel1.add(l_topologyValue, null);
		jPanel20.add(jPanel2, null);
		jPanel2.add(jPanel11, null);
		jPanel11.add(l_speed, null);
		jPanel2.add(l_speedValue, null);
		jPanel20.add(jPanel3, null);
		jPanel3.add(jPanel12, null);
		jPanel12.add(l_linkStatus, null);
		jPanel3.add(l_linkStatusValue, null);
		jPanel4.add(jPanel13, null);
		jPanel13.add(l_signal, null);
		jPanel4.add(l_signalValue, null);
		jPanel20.add(jPanel7, null);
		jPanel5.add(jPanel14, null);
		jPanel14.add(l_sfpDetect, null);
		jPanel5.add(l_sfpValue, null);
		jPanel20.add(jPanel4, null);
		jPanel20.add(jPanel6, null);
		jPanel6.add(jPanel15, null);
		jPanel15.add(l_nodeName, null);
		jPanel6.add(l_nodeNameValue, null);
		jPanel7.add(jPanel16, null);
		jPanel16.add(l_portName, null);
		jPanel7.add(l_portNameValue, null);
		jPanel20.add(jPanel8, null);
		jPanel8.add(jPanel17, null);
		jPanel17.add(l_loopID, null);
		jPanel8.add(l_loopIDValue, null);
		jPanel20.add(jPanel9, null);
		jPanel9.add(jPanel18, null);
		jPanel21.add(butRefresh, null);
		butRefresh.setBackground(MainFrame.buttonColor);
		jPanel21.setBackground(MainFrame.mainBackground);
		// The panel stacks these vertically: list heading, list, detail heading, detail rows, and
		// the row holding the refresh button.
		this.add(panTitle1, null);
		this.add(jPanel19, null);
		this.add(panTitle2, null);
		this.add(jPanel20, null);
		this.add(jPanel21, null);
		
		chlView.addMouseListenerOnChannelList(channelListListener);
		rb = parent.getImageIcon("radioButton_none");
		rbs = parent.getImageIcon("radioButton_select");
		rbp = parent.getImageIcon("radioButton_press");
		rbr = parent.getImageIcon("radioButton_mouseIn");
		rbrs = parent.getImageIcon("radioButton_mouseInAndSelect");
		
		chlView.setSelectedIndex(0);
		// The signal and SFP rows are hidden. SetSelectedChannelIndex does not fill their value
		// labels, so they would otherwise show blank values.
		jPanel4.setVisible(false); 
		jPanel5.setVisible(false);
		validate();
		repaint();
	}

	/**
	 * Besides the captions, it resets rootNode's user object so the tree listener's equals test
	 * still matches the new language. It then re-runs the current selection so that the topology
	 * and link-state values, which also come from properties, are translated as well.
	 */
	public void setText() {
		rootNode.setUserObject(parent.getProperty("arrayFCStatusString"));		
		panTitle1.setTitle(parent.getProperty("fibreChannelStatusPanelTitle"));
		panTitle2.setTitle(parent.getProperty("fibreChannelStatusInfoTitle"));		
		l_topology.setText(parent.getProperty("fibreChannelStatusPanelTopologyLabel"));
		l_speed.setText(parent.getProperty("fibreChannelStatusPanelSpeedLabel"));
		l_linkStatus.setText(parent.getProperty("fibreChannelStatusPanelLinkLabel"));
		l_signal.setText(parent.getProperty("fibreChannelStatusPanelSignalLabel"));
		l_sfpDetect.setText(parent.getProperty("fibreChannelStatusPanelSFPLabel"));
		l_nodeName.setText(parent.getProperty("fibreChannelStatusPanelNodeName"));
		l_portName.setText(parent.getProperty("fibreChannelStatusPanelPortName"));
		l_loopID.setText(parent.getProperty("fibreChannelStatusPanelLoopId"));
	
		butRefresh.setText(parent.getProperty("Buttonrefresh"));	
		SetSelectedChannelIndex(chlView.getSelectedIndex());
		validate();
		repaint();
	}

	/**
	 * It reloads the list and always jumps back to the first entry, dropping whatever channel was
	 * selected before.
	 */
	public void refresh() {
		chlView.refresh();
		SetSelectedChannelIndex(0);
		validate();
		repaint();
	}

	/**
	 * The detail block is hidden while the labels change and shown again only at the end. If
	 * chlView returns null for the index, for example -1 or an empty list, the method returns
	 * early and leaves the block hidden rather than showing stale values.
	 */
	public void SetSelectedChannelIndex(int selectedIdx) {
		jPanel20.setVisible(false);
		selChl = chlView.setSelectedIndex(selectedIdx);
		if (selChl == null)
			return;
		// A mode other than 0 or 1 leaves the topology label holding the text from the channel
		// shown before.
		if (selChl.getFibreConnectionMode() == FIBRE_LOOP_TYPE_LOOP)
			l_topologyValue.setText("<html><font color=\"blue\">"
					+ parent.getProperty("fibreChannelStatusPanelLoopType")
					+ "</font></html>");
		else if (selChl.getFibreConnectionMode() == FIBRE_LOOP_TYPE_P2P)
			l_topologyValue.setText("<html><font color=\"blue\">"
					+ parent.getProperty("fibreChannelStatusPanelP2PType")
					+ "</font></html>");
		// Every value is wrapped in an HTML font tag, which JLabel renders, so values appear in
		// blue while captions keep the default colour.
		l_speedValue.setText("<html><font color=\"blue\">"
				+ selChl.getSyncTransferClockString() + "</font></html>");
		l_nodeNameValue.setText("<html><font color=\"blue\">"
				+ selChl.getCtlrNodeNames() + "</font></html>");
		l_portNameValue.setText("<html><font color=\"blue\">"
				+ selChl.getCtlrPortNames() + "</font></html>");
		l_loopIDValue.setText("<html><font color=\"blue\">"
				+ selChl.getIdString() + "</font></html>");
		// a speed of "Auto" or none means the link is down
		if (selChl.getSyncTransferClockString().compareToIgnoreCase("Auto") != 0
				&& selChl.getSyncTransferClockString().compareToIgnoreCase("") != 0)
			l_linkStatusValue.setText("<html><font color=\"blue\">"
					+ parent.getProperty("fibreChannelStatusPanelLinkUp")
					+ "</font></html>");
		else
			l_linkStatusValue.setText("<html><font color=\"blue\">"
					+ parent.getProperty("fibreChannelStatusPanelLinkDown")
					+ "</font></html>");
		// The block is shown again only on the path where a channel was found and all labels were
		// written.
		jPanel20.setVisible(true);
	}

	//选择树的时候执行如下动作
	class NaviTreeSelectionListener implements TreeSelectionListener {
		/**
		 * It reacts only when the selected node's user object equals the current
		 * "arrayFCStatusString" text, which is the rootNode built here. Any other node, or a
		 * deselection that leaves no node, is ignored.
		 */
		public void valueChanged(TreeSelectionEvent e) {
			JTree naviTree = (JTree) e.getSource();
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) naviTree.getLastSelectedPathComponent();
			if (node == null) 
				return;
			if (node.getUserObject().equals( parent.getProperty("arrayFCStatusString"))) {
				parent.setCursorStartWait();
				// The dialog is made modal before the worker starts, so the setVisible(true) call
				// below blocks this handler until the worker hides the dialog in its finally
				// block. Swing keeps dispatching events during that wait, so the worker's
				// invokeAndWait can still run.
				parent.m_loadingDlg.setModal(true);
				parent.m_loadingDlg.setMyIcon(parent.getImageIcon("loadingGif"));
				SwingWorker worker = new SwingWorker() {
					public Object construct() {
						try {
							// Runs off the event thread and walks every channel of the current
							// device's HCs map.
							Iterator i = parent.getCurrentDevice().HCs.values().iterator();
							while (i.hasNext()) {
								DummyChannel hChl = (DummyChannel) i.next();
								// Only channels whose getChannelType is 2 are reloaded; this is
								// the same type test the list renderer uses.
								if (hChl.getChannelType() == 2) {
									try {
										// A failed refreshData is logged, but mapping and
										// initModels still run for that channel, and the loop goes
										// on to the next one.
										hChl.getRealChannel().refreshData();
									} catch (Exception ex) {
										Tool.printDebugMsg(ex);
										ex.printStackTrace();
									}
									hChl.mapping();
									hChl.initModels();
								}
							}
							// The viewport is emptied before this panel is added, so the panel
							// replaces whatever view was shown before; this and the labels are
							// done on the event thread, which the worker waits for.
							SwingUtilities.invokeAndWait(new Runnable() {
								public void run() {
									parent.actionViewPane.getViewport().removeAll();
									parent.actionViewPane.getViewport().add( FibreChannelStatusPanel.this);
									SetSelectedChannelIndex(0);
									FibreChannelStatusPanel.this.repaint();
								}
							});
						} catch (Exception e) {
							Tool.printDebugMsg(e);
						} finally {
							// It runs in finally so the loading dialog and wait cursor are cleared
							// even when reloading or swapping the view throws. Hiding the modal
							// dialog is also what releases the blocked tree handler.
							parent.m_loadingDlg.setVisible(false);
							parent.setCursorStopWait();
						}
						return this;
					}
				}; // end SwingWorker
				worker.start();
				// This call is made after worker.start so the background work is already running
				// while the modal dialog blocks.
				parent.m_loadingDlg.setVisible(true);
			}
		}
	}

	/**
	 * Returned so that whoever builds the navigation tree can attach this panel's listener.
	 */
	public TreeSelectionListener getTreeSelectionListener() {
		return treeListener;
	}

	/**
	 * Returned so the navigation tree can include this panel's node; the listener recognises the
	 * node by its text.
	 */
	public DefaultMutableTreeNode getRootNode() {
		return rootNode;
	}
	
	
	/*************************************
	 * Internal Methods
	 *************************************/
	void butRefresh_actionPerformed(ActionEvent e) {
		// Each channel in the list model is updated in turn. A failing update is swallowed, so one
		// bad channel does not stop the others from refreshing.
		listSelectedIdx = chlView.listSelectedIdx;
		for (int i = 0; i < chlView.getListModel().getSize(); i++) {
			try {
				DummyChannel chl = (DummyChannel) chlView.getListModel().get(i);
				chl.update();
			} catch (Exception e1) {
			}
		}
		// The saved index is re-shown, so the selection survives the refresh. If it was -1,
		// chlView presumably yields no channel and the detail block stays hidden.
		SetSelectedChannelIndex(listSelectedIdx);
	}


	/*************************************
	 * GUI Objects Render
	 *************************************/
	class MyCellRenderer extends JLabel implements ListCellRenderer {
		public MyCellRenderer() {
		}

		/**
		 * For a DummyChannel, it builds one line from the frame's properties. For example, with
		 * the label property "Ch", physical number 1, mode string M, type string T, type 2, id
		 * "5", the id label "ID", the speed label "Speed" and speed S, the result is "Ch 1 (M, T,
		 * ID: 5, Speed: S)". The id part is added only for types 2 and 0.
		 */
		public Component getListCellRendererComponent(final JList list, Object value, final int index, final boolean isSelected, boolean cellHasFocus) {
			if (value != null && value instanceof DummyChannel) {
				DummyChannel chl = (DummyChannel) value;
				if (chl.getChannelType() != 2 || chl.getChannelMode() != 1)
					setVisible(false);
				String text = parent.getProperty("hostChannelListChannelLabel") + " " + chl.getChannelPhysicalNum() + " ("
						+ chl.getChannelModeString() + ", " + chl.getChannelTypeString() + ", ";
				if (chl.getChannelType() == 2 || chl.getChannelType() == 0)
					text += parent.getProperty("hostChannelListIdLabel") + ": " + chl.getIdString() + ", ";
				text += parent.getProperty("hostChannelListSpeedLabel") + ": " + chl.getSyncTransferClockString();
				text += ")";
				setText(text);
			}
			// Selected rows get the selected icon, bold text and the frame's selection colours.
			// Unselected rows take their colours from chlView so they match the list's own theme.
			if (isSelected) {
				if (value instanceof DummyChannel)
					setIcon(parent.getImageIcon("channelListSelectedIcon"));
				setFont(getFont().deriveFont(Font.BOLD));
				setOpaque(true);
				setBackground(MainFrame.selectedBackground);
				setForeground(MainFrame.selectedForeground);
			} else {
				if (value instanceof DummyChannel)
					setIcon(parent.getImageIcon("channelListIcon"));
				setBackground(chlView.getUnselectionBackground());
				setForeground(chlView.getUnselectionForeground());
				setFont(getFont().deriveFont(Font.PLAIN));
			}

			return this;
		}
	}


	class MyIdCellRenderer extends JLabel implements ListCellRenderer {
		public MyIdCellRenderer() {
		}

		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
			JCheckBox chk = (JCheckBox) value;
			if (chk.isSelected()) {
				chk.setForeground(Color.blue);
				chk.setFont(getFont().deriveFont(Font.ITALIC + Font.BOLD));
			} else {
				chk.setForeground(Color.black);
				chk.setFont(getFont().deriveFont(Font.PLAIN));
			}

			return (JComponent) value;
		}
	}
	
	//鼠标监听类，监听通道信息
	class MouseListenerOnChannelList extends MouseInputAdapter {
		/**
		 * Only the left button counts. The channel is taken from the list's current selection
		 * rather than from the click point, and a click that leaves nothing selected (index -1) is
		 * ignored.
		 */
		public void mouseClicked(MouseEvent e) {
			JList list = (JList) e.getSource();
			if (e.getButton() == MouseEvent.BUTTON1) { // left button
				int selectedIdx = -1;
				if ((selectedIdx = list.getSelectedIndex()) >= 0)
					SetSelectedChannelIndex(selectedIdx);
			}
		}
	}
}
