package veltevan.view;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.MouseInputAdapter;

import veltevan.DummyChannel;
import veltevan.MainFrame;
import veltevan.channel.FibreChannelStatusPanel;
import veltevan.channel.HostChannelPanel;
import veltevan.parameter.McsGrpPanel;

/**
 * This panel is the list of the channels. it can be used as the list of host
 * channel or the list of fibre channel.
 */
public class ChannelListViewPane extends JPanel
{
	static final int TYPE_HOST_CHANNEL_LIST = 0; // for HostChannelPanel

	static final int TYPE_FIBRE_CHANNEL_STATUS = 1; // for FibreChannelStatusPanel

	static final int TYPE_MCS_GROUP = 2; // for McsGrp

	/**
	 * Stays at -1 only if no constructor set it, in which case refresh keeps the list's current
	 * model.
	 */
	int displayType = -1;

	/** only one of the panes will be used. */
	MainFrame parent;

	HostChannelPanel hostChannelPane;

	FibreChannelStatusPanel fibreChannelStatusPane;

	McsGrpPanel mcsGrpPane;

	DefaultListModel chModel; // only be used in TYPE_MCS_GROUP

	BorderLayout bdlayMain = new BorderLayout();

	public JScrollPane spanMain = new JScrollPane();

	JList list;

	int type;

	public int listSelectedIdx = -1;

	MouseInputAdapter ada;

	/** create the host channel list */
	public ChannelListViewPane(MainFrame parent, HostChannelPanel hostChannelPane)
	{
		this.parent = parent;
		this.hostChannelPane = hostChannelPane;
		displayType = TYPE_HOST_CHANNEL_LIST;
		try
		{
			jbInit();
			refresh();
		}
		catch (Exception e)
		{
			tool.Tool.printDebugMsg(e);
			e.printStackTrace();
		}
	}

	/** create the fibre channel status list */
	public ChannelListViewPane(MainFrame parent,
			FibreChannelStatusPanel fibreChannelStatusPane)
	{
		this.parent = parent;
		this.fibreChannelStatusPane = fibreChannelStatusPane;
		displayType = TYPE_FIBRE_CHANNEL_STATUS;

		try
		{
			jbInit();
			refresh();
		}
		catch (Exception e)
		{
			tool.Tool.printDebugMsg(e);
			e.printStackTrace();
		}
	}

	/** create the mcs grp list */
	public ChannelListViewPane(MainFrame parent, McsGrpPanel mgPane)
	{
		this.parent = parent;
		this.mcsGrpPane = mgPane;
		displayType = TYPE_MCS_GROUP;
		try
		{
			jbInit();
			refresh();
		}
		catch (Exception e)
		{
			tool.Tool.printDebugMsg(e);
			e.printStackTrace();
		}
	}

	private void jbInit() throws Exception
	{
		this.setLayout(bdlayMain);
		this.setBackground(MainFrame.mainBackground);
		this.setMinimumSize(new Dimension(300, 360));
		this.setPreferredSize(new Dimension(300, 360));
		list = new JList();
		list.setBackground(MainFrame.secondBackground);

		list.setSelectionForeground(MainFrame.listSelectedForeground);
		
		ChannelListViewPane_list_listSelectionAdapter chlListSelListener = new ChannelListViewPane_list_listSelectionAdapter(this);
		list.addListSelectionListener(chlListSelListener);

		spanMain.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		spanMain.getViewport().setBackground(MainFrame.mainBackground);
		spanMain.setAutoscrolls(true);
		spanMain.setMinimumSize(new Dimension(350, 360));
		spanMain.setPreferredSize(new Dimension(350, 360));
		this.add(spanMain, BorderLayout.CENTER); 
		// Starts in single selection, so getSelectedChannel returns the one selected item by
		// default.
		this.setEnableMultipleSelect(false);

		this.validate();
		this.repaint();
	}

	/**
	 * While the model is changed, change the real channel in the device, you should
	 * call this method to refresh the change.
	 */
	public void refresh()
	{
		// The host and fibre views share the device's own models, while the MCS group view builds
		// a fresh filtered copy on every call.
		switch (displayType)
		{
		case TYPE_HOST_CHANNEL_LIST:
			list.setModel(parent.getCurrentDevice().lstmodChannelList);
			break;
		case TYPE_FIBRE_CHANNEL_STATUS:
			list.setModel(parent.getCurrentDevice().lstmodfibreChannelList);
			break;
		case TYPE_MCS_GROUP:
			chModel = new DefaultListModel();
			DummyChannel tmpCh;
			for (int i = 0; i < parent.getCurrentDevice().lstmodChannelList.getSize(); i++)
			{
				tmpCh = (DummyChannel) parent.getCurrentDevice().lstmodChannelList.get(i);
				// Only channels with type 32 and mode 1 are listed in the MCS group view.
				if ((tmpCh.getChannelType() == 32)
						&& (tmpCh.getChannelMode() == 1))
					chModel.addElement(tmpCh);
			}
			list.setModel(chModel);
			break;
		}
		spanMain.getViewport().setView(list);
		this.validate();
		this.repaint();
	}

	/**
	 * select one item in the list
	 * 
	 * @param idx
	 * @return the selected channel
	 */
	public DummyChannel setSelectedIndex(int idx)
	{
		// Index -1 is accepted and clears the selection; any other out-of-range index leaves the
		// selection unchanged and returns null.
		if (idx < -1 || idx >= list.getModel().getSize())
			return null; // out of range
		list.setSelectedIndex(idx);
		if (idx == -1)
			return null;
		// Assumes the model is a DefaultListModel, which holds for the models set by refresh.
		return (DummyChannel) ((DefaultListModel) list.getModel()).get(idx);
	}

	/**
	 * Set the list if or not be able to select more than one item.
	 * <p>
	 * 
	 * @param enable
	 */
	public void setEnableMultipleSelect(boolean enable)
	{
		if (enable)
			list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		else
			list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	}

	/**
	 * Set the <tt>cellRender</tt> for the list of channels.
	 */
	public void addCellRenderer(ListCellRenderer cellRenderer)
	{
		list.setCellRenderer(cellRenderer);
	}

	/**
	 * Add MouseListener for the list of channels.
	 * 
	 * @param ada
	 */
	public void addMouseListenerOnChannelList(MouseInputAdapter ada)
	{
		// Only one external mouse listener is kept; adding a new one removes the previous one.
		if (this.ada != null)
			list.removeMouseListener(this.ada);
		this.ada = ada;
		list.addMouseListener(ada);
	}

	void list_valueChanged(ListSelectionEvent e)
	{
		// A cleared selection is recorded as -1 but is not passed on to the owning panel.
		listSelectedIdx = list.getSelectedIndex();
		if (list.getSelectedIndex() >= 0)
		{
			if (displayType == TYPE_HOST_CHANNEL_LIST)
				hostChannelPane.SetSelectedChannelIndex(list.getSelectedIndex());
			else if (displayType == TYPE_FIBRE_CHANNEL_STATUS)
				fibreChannelStatusPane.SetSelectedChannelIndex(list.getSelectedIndex());
			else if (displayType == TYPE_MCS_GROUP)
				mcsGrpPane.SetSelectedChannelIndex(list.getSelectedIndex());
		}
	}

	public int getSelectedIndex()
	{
		return list.getSelectedIndex();
	}

	public DefaultListModel getListModel()
	{
		return (DefaultListModel) list.getModel();
	}

	public DummyChannel getSelectedChannel()
	{
		// Throws when nothing is selected, because get is then called with -1.
		return (DummyChannel) getListModel().get(getSelectedIndex());
	}

	public Color getSelectionBackground()
	{
		return list.getSelectionBackground();
	}

	public Color getSelectionForeground()
	{
		return list.getSelectionForeground();
	}

	public Color getUnselectionBackground()
	{
		return list.getBackground();
	}

	public Color getUnselectionForeground()
	{
		return list.getForeground();
	}
}
