/*
 * Builds a quick-setup panel that creates one logical drive from the available drives, picking a
 * RAID level from a list sized by how many drives qualify. Drives qualify all at once when the
 * device can mix drive types, or only those of the chosen type otherwise. A navigation-tree
 * listener enables the controls only when the device has no logical drives and has available
 * disks, loads those disks into the shared disks list and runs initValue on a SwingWorker before
 * showing the panel. The drive type and level boxes call back into refresh as they change. Apply
 * confirms, checks limits, builds a DummyLD, queues its job and maps it to a SCSI ID, while
 * jobAbort undoes a creation whose job is aborted.
 */
package veltevan.Installation;

import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.tree.DefaultMutableTreeNode;

import veltevan.DummyChannel;
import veltevan.DummyDrive;
import veltevan.DummyLD;
import veltevan.DummySCSIID;
import veltevan.MainFrame;
import veltevan.SetTextCall;
import veltevan.channel.ChannelComparator;
import veltevan.job.JobCreater;
import veltevan.job.JobKeyObject;
import veltevan.message.JOptionPanel;
import veltevan.view.FrontViewPane;
import veltevan.view.layout.PanelTitle;

import tool.SwingWorker;
import tool.Tool;

public class QuickInstallPane
    extends JPanel implements JobCreater, SetTextCall
{
    /**
     * Drives offered for the new logical drive, cast to DummyDrive wherever read; replaced by
     * parent.getAvailableDisk() on tree selection and after Apply, and cleared whenever the tree
     * selection changes.
     */
    ArrayList disks = new ArrayList();
    MainFrame parent;
    NaviTreeSelectionListener treeListener;
    DefaultMutableTreeNode rootNode;
    JPanel panOption = new JPanel();
    JTable tableSelectList = new JTable();
    JLabel labLevel = new JLabel();
    JComboBox cbxLevel = new JComboBox();
    JLabel labDriveType = new JLabel();
    JComboBox cbxDriveType = new JComboBox();
    JPanel panButton = new JPanel();
    FlowLayout flowLayout1 = new FlowLayout();
    JButton butApply = new JButton();
    JPanel panContent = new JPanel();
    JPanel pan1 = new JPanel();
    JScrollPane spanSelectList = new JScrollPane();
    JButton butDef = new JButton();
    JTableHeader tabHeadHw;
    public FrontViewPane frontView;
    JPanel panFrontView = new JPanel();
    PanelTitle panTitle_0;
    PanelTitle panTitle_1;
    PanelTitle panTitle_2;
    TitledBorder titledBorder1;
    VerticalFlowLayout verticalFlowLayout3 = new VerticalFlowLayout();
    JOptionPanel msg;
    VerticalFlowLayout verticalFlowLayout4 = new VerticalFlowLayout();
    JPanel jPanel1 = new JPanel();
    JPanel jPanel2 = new JPanel();
    VerticalFlowLayout verticalFlowLayout5 = new VerticalFlowLayout();
    VerticalFlowLayout verticalFlowLayout6 = new VerticalFlowLayout();
    BorderLayout borderLayout2 = new BorderLayout();
    /**
     * The two table headers, slot and size in MB, built by initValue; RefreshView resets the table
     * with these, so initValue must run before the panel is refreshed in enabled mode.
     */
    String[] column;
    /**
     * Smallest size among the usable drives, set by initSize and reset to 0 by every RefreshView;
     * it is passed twice into the DummyLD constructor.
     */
    int maxSize = 0;
    /**
     * SCSI ID chosen by the last setMap call.
     */
    int scsiid;
    /**
     * Gates RefreshView: true only after the tree listener found no logical drives and at least
     * one available disk; Apply sets it back to false.
     */
    private boolean enableQInstall = false;
    /**
     * Result of the last createLD; null when the limit check failed or the constructor threw,
     * which stops Apply before mapping.
     */
    DummyLD newLd;

    public QuickInstallPane(MainFrame f)
    {
        parent = f;
        // Shares the frame's dialog helper, so parent must already have msg set when this panel is
        // created.
        this.msg = this.parent.msg;
        try
        {
          // Layout comes before setText because setText writes into the title panels and tree node
          // that jbInit creates; an exception in either is logged and construction still
          // completes.
          jbInit();
          setText();
        }
        catch (Exception e)
        {
            Tool.printDebugMsg(e);
            e.printStackTrace();
        }
        this.revalidate();
        this.repaint();
    }

    public void setText()
    {
        // Re-reads every label through parent.getProperty, so calling this again applies a
        // language change; the tree node text uses the same key the tree listener compares
        // against.
        rootNode.setUserObject(this.parent.getProperty("configQuickInstallString"));
        butApply.setText(this.parent.getProperty("ButApply"));
        butDef.setText(this.parent.getProperty("ButDefault"));
        panTitle_0.setTitle(this.parent.getProperty("configQuickInstallationPanel_Title"));
        panTitle_1.setTitle(this.parent.getProperty("configCreateLdPanel_PhyDriveViewTitle"));
        panTitle_2.setTitle(this.parent.getProperty("configCreateLdPanel_SelectedDiskList"));
        labLevel.setText(this.parent.getProperty("configCreateLdPanel_RaidLevelLabel") + ":");
        labDriveType.setText(this.parent.getProperty("configCreateLdPanel_DriveType") + ":");
        ((DefaultTableModel) tableSelectList.getModel()).setColumnIdentifiers(column);
        this.revalidate();
        this.repaint();
    }

    private void jbInit() throws Exception
    {
        // Replaces the table from the field initializer with one whose cells never accept edits;
        // this must happen before the table is placed in the scroll pane and before its header is
        // styled, or the editable table would be shown instead.
        this.tableSelectList = new JTable()
        {
            public boolean isCellEditable(int rowIndex, int vColIndex)
            {
                return false;
            }
        };
        this.treeListener = new NaviTreeSelectionListener();
        this.rootNode = new DefaultMutableTreeNode(this.parent.getProperty("configQuickInstallString"));
        this.frontView = new FrontViewPane(this.parent);
        // The drive view here only shows the chosen slots; clicking it does not change the
        // selection.
        this.frontView.setClickable(false);
        this.titledBorder1 = new TitledBorder("");
        this.panOption.setBackground(MainFrame.mainBackground);
        this.panOption.setFont(new java.awt.Font("SansSerif", Font.BOLD, 18));
        this.panOption.setForeground(SystemColor.textHighlight);
        this.panOption.setMinimumSize(new Dimension(555, 119));
        this.panOption.setPreferredSize(new Dimension(555, 119));
        this.panOption.setLayout(new GridBagLayout());
        this.panButton.setLayout(flowLayout1);

         this.labLevel.setBackground(MainFrame.mainBackground);
        this.labLevel.setMaximumSize(new Dimension(150, 23));
        this.labLevel.setMinimumSize(new Dimension(150, 23));
        this.labLevel.setOpaque(true);
        this.labLevel.setRequestFocusEnabled(true);
        this.labLevel.setText(this.parent.getProperty("configCreateLdPanel_RaidLevelLabel") + ":");
        this.labLevel.setPreferredSize(new Dimension(150, 23));
        this.cbxLevel.setMinimumSize(new Dimension(150, 23));
        this.cbxLevel.setPreferredSize(new Dimension(150, 23));
        // Any change of level, including those Swing fires while initLevel clears and refills this
        // box, rebuilds the table and drive view through refresh.
        this.cbxLevel.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                refresh();
            }
        });

        this.labDriveType.setBackground(MainFrame.mainBackground);
        this.labDriveType.setMaximumSize(new Dimension(150, 23));
        this.labDriveType.setMinimumSize(new Dimension(150, 23));
        this.labDriveType.setOpaque(true);
        this.labDriveType.setPreferredSize(new Dimension(150, 23));
        this.labDriveType.setRequestFocusEnabled(true);
        this.labDriveType.setText(this.parent.getProperty(
            "configCreateLdPanel_DriveType") + ":");
        this.cbxDriveType.setMinimumSize(new Dimension(150, 23));
        this.cbxDriveType.setPreferredSize(new Dimension(150, 23));
        // A new drive type changes how many drives qualify, so the level list is rebuilt before
        // the view is redrawn.
        this.cbxDriveType.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                initLevel();
                refresh();
            }
        });

        this.butApply.setBackground(MainFrame.buttonColor);
        this.butApply.setText(this.parent.getProperty("ButtonApply"));
        this.panContent.setLayout(verticalFlowLayout3);
        this.pan1.setLayout(borderLayout2);
        this.pan1.setBackground(MainFrame.mainBackground);
        this.pan1.setMinimumSize(new Dimension(210, 54));
        this.spanSelectList.getViewport().setBackground(MainFrame.mainBackground);
        this.spanSelectList.setBorder(BorderFactory.createLineBorder(Color.black));
        this.spanSelectList.setPreferredSize(new Dimension(400, 200));
        this.spanSelectList.setRequestFocusEnabled(true);
        this.butDef.setBackground(MainFrame.buttonColor);
        this.butDef.setHorizontalAlignment(SwingConstants.CENTER);
        this.butDef.setHorizontalTextPosition(SwingConstants.TRAILING);
        this.butDef.setText(this.parent.getProperty("ButtonDefault"));
        this.butDef.setVerticalAlignment(SwingConstants.CENTER);
        this.butDef.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                butReset_actionPerformed();
            }
        });
        this.panFrontView.setBackground(MainFrame.mainBackground);
        this.panFrontView.setMinimumSize(new Dimension(400, 200));
        this.panFrontView.setRequestFocusEnabled(true);
        this.panFrontView.setToolTipText("");
        panTitle_0 = new PanelTitle(
            parent,
            this.parent.getProperty(
                "configQuickInstallationPanel_Title"));
        this.add(panTitle_0, null);
        panTitle_1 = new PanelTitle(
            parent,
            this.parent.getProperty(
                "configCreateLdPanel_PhyDriveViewTitle"));
        panTitle_2 = new PanelTitle(parent, this.parent.getProperty("configCreateLdPanel_SelectedDiskList"));

        this.panContent.setBackground(MainFrame.mainBackground);
        this.panContent.setAlignmentX((float) 0.5);
        this.panButton.setBackground(MainFrame.mainBackground);
        this.setBackground(MainFrame.mainBackground);
        this.setLayout(verticalFlowLayout4);
        verticalFlowLayout3.setAlignment(0);
        this.jPanel1.setLayout(verticalFlowLayout5);
        this.jPanel2.setLayout(verticalFlowLayout6);
        panOption.add(labLevel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(0, 2, 15, 2), 0, 0));
        panOption.add(cbxLevel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(0, 2, 0, 2), 0, 0));
        // The drive type row is laid out only when the device cannot mix drive types and reports
        // mixed drives; in other cases the box stays off screen but is still filled by initDisks
        // and still used as the filter whenever mixing is unsupported.
        if (this.parent.getCurrentDevice().realDevice.isSupportMixDrive() == false)
        {
          if (this.parent.getCurrentDevice().realDevice.isAnyMixedDrive())
          {
            panOption.add(labDriveType, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
              GridBagConstraints.WEST, GridBagConstraints.NONE,
              new Insets(0, 2, 15, 2), 0, 0));
            panOption.add(cbxDriveType, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
              GridBagConstraints.WEST, GridBagConstraints.NONE,
              new Insets(0, 2, 0, 2), 0, 0));
          }
        }

        panContent.add(pan1, null);
        panContent.add(panOption, null);
        panContent.add(panButton, null);
        this.jPanel1.add(panTitle_1, null);
        this.jPanel1.add(panFrontView, null);
        panFrontView.add(frontView, null);
        pan1.add(jPanel1, BorderLayout.WEST);
        pan1.add(jPanel2, BorderLayout.CENTER);
        this.jPanel2.add(panTitle_2, null);
        this.jPanel2.add(spanSelectList, null);
        this.spanSelectList.getViewport().add(tableSelectList, null);
        panButton.add(butApply, null);
        panButton.add(butDef, null);
        panButton.setMaximumSize(new Dimension(32767, 32767));
        this.add(panContent, BorderLayout.CENTER);
        butApply.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                but_apply_actionPerformed(e);
            }
        });
        // Header styling must follow the table replacement above, since getTableHeader returns the
        // header of the new table.
        tabHeadHw = tableSelectList.getTableHeader();
        tabHeadHw.setBackground(MainFrame.tableHeaderBackground);
        tabHeadHw.setForeground(MainFrame.tableHeaderForeground);
        tabHeadHw.setReorderingAllowed(false);
        tableSelectList.setSelectionBackground(MainFrame.selectedBackground);
        tableSelectList.setSelectionForeground(MainFrame.selectedForeground);
        tableSelectList.setBackground(MainFrame.tableRowBackground);
        tableSelectList.setForeground(MainFrame.tableRowForeground);
        jPanel1.setBackground(MainFrame.mainBackground);
        jPanel2.setBackground(MainFrame.mainBackground);
        this.revalidate();
        this.repaint();
    }

    /**
     * Resets the panel for the current disks list: sets headers, clears the table, fills the drive
     * type box, rebuilds the levels and redraws. Callers set disks first; both the tree listener
     * and Apply do so just before calling this.
     */
    public void initValue()
    {
        column = new String[2];
        column[0] = this.parent.getProperty("configCreateLdPanel_selectedDiskTableHeader_Slot");
        column[1] = this.parent.getProperty("SizeWithUnitLabel_MB");
        DefaultTableModel tableModel = (DefaultTableModel) tableSelectList.getModel();
        // A null data vector empties the table while keeping the two columns.
        tableModel.setDataVector(null, column);
        tableSelectList.setBorder(BorderFactory.createLoweredBevelBorder());
        tableSelectList.setModel(tableModel);
        tableModel.fireTableStructureChanged();
        // Order matters: initLevel counts drives by the type that initDisks selects on first use,
        // and RefreshView then draws with the level list already in place.
        initDisks();
        initLevel();
        RefreshView();
    }

    /**
     * Rebuilds the selected-disk table and the slot highlights from disks. When enabled, each
     * qualifying drive is highlighted in view mode 0, gets a row, and maxSize is recomputed; when
     * disabled, the view switches to mode 1 with no slots selected and maxSize stays 0.
     */
    private void RefreshView()
    {
      maxSize = 0;
      if(enableQInstall)
      {
        frontView.setViewMode(0);
        // All slots are cleared first, so only the qualifying drives end up highlighted.
        frontView.unSelectedAllDrives();
        DefaultTableModel tableModel = (DefaultTableModel) tableSelectList.getModel();
        tableModel.setDataVector(null, column);
        for (int j = 0; j < disks.size(); j++)
        {
          DummyDrive disk = (DummyDrive) disks.get(j);
          // With mixed drives allowed every disk qualifies; otherwise only disks whose type string
          // matches the chosen type, ignoring case.
          if (this.parent.getCurrentDevice().realDevice.isSupportMixDrive() )
          {
            frontView.setMuitiSelectedSlot(disk.slot);
            initSelectList(disk);
          }
          else
          {
            if (disk.getRealDrive().getTypeString().equalsIgnoreCase(cbxDriveType.
              getSelectedItem().toString()))
            {
              frontView.setMuitiSelectedSlot(disk.slot);
              initSelectList(disk);
            }
          }
        }
        // initSize applies the same drive type filter as the rows above.
        initSize();
      }
      else
      {
        frontView.setViewMode(1);
        frontView.unSelectedAllDrives() ;
      }
      // The drive view is refreshed and repainted in both branches.
      frontView.refresh();
      frontView.revalidate();
      frontView.repaint();
     }

    /**
     * Appends one row of slot number and size, both as strings; the size is the drive's raw size
     * value shown under the MB header.
     */
    private void initSelectList(DummyDrive disk)
    {
        DefaultTableModel tableModel = (DefaultTableModel) tableSelectList.getModel();
        Vector rowData = new Vector();
        rowData.add(Integer.toString(disk.slot));
        rowData.add(Long.toString(disk.size));
        tableModel.addRow(rowData);
        tableSelectList.setModel(tableModel);
        tableModel.fireTableStructureChanged();
    }


    /**
     * Called by both combo boxes and the Default button: reloads the drive view, empties the table
     * with freshly read headers, then repopulates through RefreshView, which resets the table
     * again using the column field.
     */
    public void refresh()
    {
        frontView.reInit();
        String[] column =
            {
            this.parent.getProperty("configCreateLdPanel_selectedDiskTableHeader_Slot"), this.parent.getProperty("SizeWithUnitLabel_MB")};
        DefaultTableModel tableModel = (DefaultTableModel) tableSelectList.getModel();
        tableModel.setDataVector(null, column);
        tableSelectList.setBorder(BorderFactory.createLoweredBevelBorder());
        tableSelectList.setModel(tableModel);
        tableModel.fireTableStructureChanged();
        RefreshView();
        frontView.refresh();
        this.revalidate();
        this.repaint();
    }

    private void initDisks()
    {
      // Fills the type list only once, so later calls keep the user's choice. When the box is
      // empty, Swing selects the first added item and fires its action listener, which runs
      // initLevel and refresh.
      if (cbxDriveType.getItemCount() != 0)
          return;
      ArrayList drives = this.parent.getCurrentDevice().realDevice.getExistDriveTypes();
      int size = drives.size();
      for (int i = 0; i < size; i++)
        cbxDriveType.addItem((String) drives.get(i));

    }

    private void initLevel()
    {
      // drvSelected counts the drives that will form the logical drive, with the same type filter
      // that getUsableDisks applies.
      int drvSelected = 0;
      if(this.parent.getCurrentDevice().realDevice.isSupportMixDrive() ==false)
      {
        for (int j = 0; j < disks.size(); j++)
        {
          DummyDrive disk = (DummyDrive) disks.get(j);
          if (disk.getRealDrive().getTypeString().equalsIgnoreCase(cbxDriveType.
            getSelectedItem().toString()))
            drvSelected++;
        }
      }
      else
      {
        drvSelected = disks.size();
      }
      // Clearing and refilling this box fires cbxLevel's listener, so refresh runs as a side
      // effect of rebuilding the list.
      cbxLevel.removeAllItems();
      // Offered levels follow the drive count: zero leaves the box empty, 1 gives non-RAID only, 2
      // adds RAID0 and RAID1, 3 uses RAID1 with spare plus RAID3 and RAID5, and 4 and 5 add spare
      // variants and, when Support_RAID6 is active, RAID6, with a RAID6 spare variant only at 5.
      switch (drvSelected)
      {
        case 0:
          break;
        case 1:
          cbxLevel.addItem(this.parent.getProperty(
              "configCreateLdPanel_RaidLevel_NonRaid"));
          break;
        case 2:
          cbxLevel.addItem(this.parent.getProperty(
              "configCreateLdPanel_RaidLevel_NonRaid"));
          cbxLevel.addItem(this.parent.getProperty(
              "configCreateLdPanel_RaidLevel_Raid0"));
          cbxLevel.addItem(this.parent.getProperty("configCreateLdPanel_RaidLevel_Raid1"));
          break;
        case 3:

          cbxLevel.addItem(this.parent.getProperty(
              "configCreateLdPanel_RaidLevel_NonRaid"));
          cbxLevel.addItem(this.parent.getProperty(
              "configCreateLdPanel_RaidLevel_Raid0"));
          cbxLevel.addItem(this.parent.
                           getProperty("configCreateLdPanel_RaidLevel_Raid1Spare"));
          cbxLevel.addItem(this.parent.getProperty("configCreateLdPanel_RaidLevel_Raid3"));
          cbxLevel.addItem(this.parent.getProperty("configCreateLdPanel_RaidLevel_Raid5"));
          break;
        case 4:
          cbxLevel.addItem(this.parent.getProperty(
              "configCreateLdPanel_RaidLevel_NonRaid"));
          cbxLevel.addItem(this.parent.getProperty(
              "configCreateLdPanel_RaidLevel_Raid0"));
          cbxLevel.addItem(this.parent.getProperty("configCreateLdPanel_RaidLevel_Raid1"));
          cbxLevel.addItem(this.parent.getProperty("configCreateLdPanel_RaidLevel_Raid3"));
          cbxLevel.addItem(this.parent.
                           getProperty("configCreateLdPanel_RaidLevel_Raid3Spare"));
          cbxLevel.addItem(this.parent.getProperty("configCreateLdPanel_RaidLevel_Raid5"));
          cbxLevel.addItem(this.parent.
                           getProperty("configCreateLdPanel_RaidLevel_Raid5Spare"));
          if (this.parent.isCustomizedActive("Support_RAID6"))
          {
            cbxLevel.addItem(this.parent.getProperty("configCreateLdPanel_RaidLevel_Raid6"));
          }
          break;
        case 5:
          cbxLevel.addItem(this.parent.getProperty(
              "configCreateLdPanel_RaidLevel_NonRaid"));
          cbxLevel.addItem(this.parent.getProperty(
              "configCreateLdPanel_RaidLevel_Raid0"));
          cbxLevel.addItem(this.parent.
                           getProperty("configCreateLdPanel_RaidLevel_Raid1Spare"));
          cbxLevel.addItem(this.parent.getProperty("configCreateLdPanel_RaidLevel_Raid3"));
          cbxLevel.addItem(this.parent.
                           getProperty("configCreateLdPanel_RaidLevel_Raid3Spare"));
          cbxLevel.addItem(this.parent.getProperty("configCreateLdPanel_RaidLevel_Raid5"));
          cbxLevel.addItem(this.parent.
                           getProperty("configCreateLdPanel_RaidLevel_Raid5Spare"));
          if (this.parent.isCustomizedActive("Support_RAID6"))
          {
              cbxLevel.addItem(this.parent.getProperty("configCreateLdPanel_RaidLevel_Raid6"));
              cbxLevel.addItem(this.parent.
                               getProperty("configCreateLdPanel_RaidLevel_Raid6Spare"));
          }
          break;
        default:
          // From six drives up, an even count offers RAID1 and an odd count RAID1 with spare; for
          // example 6 drives give NonRaid, Raid0, Raid1, Raid3, Raid3Spare, Raid5 and Raid5Spare,
          // plus Raid6 and Raid6Spare when Support_RAID6 is active.
          if (drvSelected % 2 == 0)
          {
            cbxLevel.addItem(this.parent.getProperty(
                "configCreateLdPanel_RaidLevel_NonRaid"));
            cbxLevel.addItem(this.parent.getProperty(
                "configCreateLdPanel_RaidLevel_Raid0"));
            cbxLevel.addItem(this.parent.getProperty("configCreateLdPanel_RaidLevel_Raid1"));

          }
          else
          {
            cbxLevel.addItem(this.parent.getProperty(
                "configCreateLdPanel_RaidLevel_NonRaid"));
            cbxLevel.addItem(this.parent.getProperty(
                "configCreateLdPanel_RaidLevel_Raid0"));
            cbxLevel.addItem(this.parent.getProperty(
                "configCreateLdPanel_RaidLevel_Raid1Spare"));

          }
          cbxLevel.addItem(this.parent.getProperty("configCreateLdPanel_RaidLevel_Raid3"));
          cbxLevel.addItem(this.parent.getProperty("configCreateLdPanel_RaidLevel_Raid3Spare"));
          cbxLevel.addItem(this.parent.getProperty("configCreateLdPanel_RaidLevel_Raid5"));
          cbxLevel.addItem(this.parent.
                           getProperty("configCreateLdPanel_RaidLevel_Raid5Spare"));
          if (this.parent.isCustomizedActive("Support_RAID6"))
          {
            cbxLevel.addItem(this.parent.getProperty("configCreateLdPanel_RaidLevel_Raid6"));
            cbxLevel.addItem(this.parent.
                             getProperty("configCreateLdPanel_RaidLevel_Raid6Spare"));
          }

      }
      // The last entry becomes the default; with 4 drives and no RAID6 support that is the
      // RAID5-with-spare label.
      if (cbxLevel.getItemCount() > 0)
      {
          cbxLevel.setSelectedIndex(cbxLevel.getItemCount() - 1);
      }
    }

    /**
     * Finds the smallest size among the usable drives, treating cur 0 as not yet set, with each
     * size narrowed to int. Sizes 500, 300 and 400 give 300; no usable drives give 0.
     */
    private void initSize()
    {
        int cur = 0;
        for (Iterator i = getUsableDisks().iterator(); i.hasNext(); )
        {
            DummyDrive drive = (DummyDrive) i.next();
            int thisSize = (int) drive.size;
            if (cur == 0)
            {
                cur = thisSize;
                continue;
            }
            if (thisSize < cur)
            {
                cur = thisSize;
            }
        }
        maxSize = cur;
    }

    /**
     * Returns the drives that go into the new logical drive, in disks order: all of them when
     * mixing is supported, otherwise those matching the selected type.
     */
    private ArrayList getUsableDisks()
    {
        ArrayList list = new ArrayList();
        for (int j = 0; j < disks.size(); j++)
        {
            DummyDrive disk = (DummyDrive) disks.get(j);
            if (this.parent.getCurrentDevice().realDevice.isSupportMixDrive()
                || disk.getRealDrive().getTypeString().equalsIgnoreCase(cbxDriveType.getSelectedItem().toString()))
            {
                list.add(disk);
            }
        }
        return list;
    }

    /**
     * Builds the DummyLD from the usable disks and queues its online-initialization job.
     */
    private void createLD()
    {
      // The row count checked below is what RefreshView put in the table, one row per usable
      // drive.
      DefaultTableModel tableModel = (DefaultTableModel) tableSelectList.getModel();
      int raidVariation = 0;
      int raidNLev = 0;
      newLd = null;
      // Builds a random id: the bit pattern of Math.random() as uppercase hex, cut to its first
      // eight digits and read as base 16; for a string such as 3FE1234567890ABC the kept part is
      // 3FE12345.
      String idStr = java.lang.Long.toHexString(java.lang.Double.doubleToLongBits(java.lang.Math.random()))
          .toUpperCase();
      if (idStr.length() > 8)
      {
        idStr = idStr.substring(0, 8);
      }
      int id = Integer.parseInt(idStr, 16);
      // Refuses creation when the device's LD count already exceeds getMaxSupportLD or there are
      // more drive rows than getMaxDisksPerLD allows; newLd stays null, which stops Apply.
      if (this.parent.getCurrentDevice().LDs.size() > this.parent.getCurrentDevice().getMaxSupportLD() ||
          tableModel.getRowCount() >
          this.parent.getCurrentDevice().getMaxDisksPerLD())
      {
        // The LD count message is shown for both limits, including too many drives.
        msg.showMessageDialog(this.parent.getProperty("configCreateLdPanel_Msg_LdCountError"),
                              this.parent.getProperty("notificationDialogTitle_Warning"),
                              JOptionPane.WARNING_MESSAGE);
        return;
      }
      try
      {
        // RAID6, code 7, is sent with raidVariation 1 and raidNLev 2; every other level uses 0 for
        // both.
        if( this.parent.isCustomizedActive("Support_RAID6") && getRaidLevel()==7)
        {
            raidVariation = 1;
            raidNLev = 2;
        }
        // On failure newLd stays null and no mapping is made.
        newLd = new DummyLD(id, getRaidLevel(), raidVariation, raidNLev, maxSize, maxSize, "", (byte) 0,
          getUsableDisks(), getSpareCount(), getStripeIndex(), 1, (byte) 0,
                                    this.parent.getCurrentDevice(), true);

        String description = "";
        Date start = new Date();
        // The predicted finish is set 20 seconds, 20000 ms, after the start time.
        long sec = start.getTime() + (20 * 1000);
        boolean abortable = true;
        Date predict = new Date(sec);
        idStr = Integer.toHexString(newLd.getId()).toUpperCase();
        // The description has #LogicalDriveID# replaced by the new id in uppercase hex.
        description =  this.parent.getProperty("configCreateLdPanel_Msg_OnLineInit").replaceAll("#LogicalDriveID#", idStr);
        // Overrides the earlier true, so the queued job is always passed as not abortable.
        abortable = false;
        JobKeyObject jobKey = new JobKeyObject(true, 1, 16, 130, newLd.getId(), this);
        // The job is queued with the start and predicted times and the key built above; createLD
        // returns without waiting for it.
        this.parent.getCurrentDevice().JobPool.addJob(0, description, start, predict, jobKey, abortable);

    }
    catch (Exception ee)
    {
        Tool.printDebugMsg(ee);
        ee.printStackTrace();
    }
    }

    /**
     * Maps the level label to a stripe index by the same six-character prefix match as
     * getRaidLevel: RAID3 gives 1, the other listed levels give 4, and an unmatched label gives 0.
     * The selected label and each level property must be at least six characters long for
     * substring to succeed.
     */
    private int getStripeIndex()
    {
      String raidLv = cbxLevel.getSelectedItem().toString().substring(0, 6);
      int stripe = 0;
      if (raidLv.equals(this.parent.getProperty("configCreateLdPanel_RaidLevel_NonRaid").
                        substring(0, 6)))
          stripe = 4;
      else if (raidLv.equals(this.parent.getProperty("configCreateLdPanel_RaidLevel_Raid0").
                             substring(0, 6)))
          stripe = 4;
      else if (raidLv.equals(this.parent.getProperty("configCreateLdPanel_RaidLevel_Raid1").
                             substring(0, 6)))
          stripe = 4;
      else if (raidLv.equals(this.parent.getProperty("configCreateLdPanel_RaidLevel_Raid3").
                             substring(0, 6)))
          stripe = 1;
      else if (raidLv.equals(this.parent.getProperty("configCreateLdPanel_RaidLevel_Raid5").
                             substring(0, 6)))
          stripe = 4;
      else if (raidLv.equals(this.parent.getProperty("configCreateLdPanel_RaidLevel_Raid6").
                             substring(0, 6)))
          stripe = 4;
      return stripe;
    }

    // Maps the logical drive to the lowest primary SCSI ID of the first physical channel.
    void setMap(DummyLD ld)
    {
        boolean first = true;
        // The channel values are added twice, then sorted with the comparator built for Physical;
        // only the first entry after sorting is used below.
        ArrayList chls = new ArrayList(this.parent.getCurrentDevice().HCs.values());
        chls.addAll(this.parent.getCurrentDevice().HCs.values());
        ChannelComparator c = new ChannelComparator("Physical");

        Collections.sort(chls, c);
        // Runs once, for index 0 only, so at most one channel is mapped.
        for (int k = 0; k < 1; k++)
        {
            DummyChannel chl = (DummyChannel) chls.get(k);
            // A channel with no primary IDs ends mapping, leaving the logical drive unmapped.
            if (chl.pscsiid.isEmpty() && chl.sscsiid.isEmpty())
            {
                break;
            }
            if (chl.pscsiid.isEmpty())
            {
                break;
            }
            DummySCSIID[] pids;
            pids = new DummySCSIID[chl.pscsiid.size()];
            chl.pscsiid.values().toArray(pids);
            ArrayList pidList = new ArrayList();
            for (Iterator iter = chl.pscsiid.values().iterator(); iter.hasNext(); ) {
              pidList.add((DummySCSIID)iter.next());
            }
            // Sorts ascending by scsiid, so index 0 holds the smallest; IDs 2, 0 and 5 become 0,
            // 2, 5 and 0 is used.
            Collections.sort(pidList,
              new Comparator() {
                  public int compare(Object o1, Object o2) {
                      return ( ((DummySCSIID)o1).scsiid  - ((DummySCSIID)o2).scsiid );
                  }
              }
             );
            // first is true on the only pass, so this block runs whenever the channel gets this
            // far.
            if (first)
            {
                chl.pscsiid.values().toArray(pids);
                DummySCSIID rc2= (DummySCSIID)pidList.get(0);
                scsiid = rc2.scsiid;
                // Records the mapping on the logical drive with the channel's physical number and
                // the chosen ID; the two zeros are passed unchanged.
                ld.setMap(0, chl.getChannelPhysicalNum(), scsiid, 0);
                // Marks LUN 0 of each primary ID entry with the chosen number as mapped to this
                // logical drive, copying its id, size and RAID level with partition 0.
                for (Iterator iter = chl.pscsiid.values().iterator(); iter.hasNext(); )
                {
                    DummySCSIID id = (DummySCSIID) iter.next();
                    if (id.scsiid != scsiid)
                    {
                        continue;
                    }
                    for (int index = 0; index < 1; index++)
                    {
                        id.dummylun[index].mapped = true;
                        id.dummylun[index].logicalDriveID = ld.getId();
                        id.dummylun[index].partitionno = 0;
                        id.dummylun[index].size = ld.getSize();
                        id.dummylun[index].raidlvl = ld.getRaidLv();
                    }
                }
                first = false;

            }
      }
    }

    /**
     * Translates the selected label to a RAID code by comparing its first six characters with each
     * level's property: NonRaid 1, RAID0 2, RAID1 3, RAID3 4, RAID5 6, RAID6 7, unmatched 0. The
     * first match wins, so a spare label counts as its base level when they share those six
     * characters.
     */
    private int getRaidLevel()
    {
        String raidLv = cbxLevel.getSelectedItem().toString().substring(0, 6);
        int raid = 0;
        if (raidLv.equals(this.parent.getProperty("configCreateLdPanel_RaidLevel_NonRaid").
            substring(0, 6)))
            raid = 1;
        else if (raidLv.equals(this.parent.getProperty("configCreateLdPanel_RaidLevel_Raid0").
                               substring(0, 6)))
            raid = 2;
        else if (raidLv.equals(this.parent.getProperty("configCreateLdPanel_RaidLevel_Raid1").
                               substring(0, 6)))
            raid = 3;
        else if (raidLv.equals(this.parent.getProperty("configCreateLdPanel_RaidLevel_Raid3").
                               substring(0, 6)))
            raid = 4;
        else if (raidLv.equals(this.parent.getProperty("configCreateLdPanel_RaidLevel_Raid5").substring(0, 6)))
            raid = 6;
        else if (raidLv.equals(this.parent.getProperty("configCreateLdPanel_RaidLevel_Raid6").
                               substring(0, 6)))
            raid = 7;
        return raid;
    }
    /**
     * Reads the spare count from the label: 0 without the Spare text, 1 with it, and 2 when the
     * label also starts with the RAID1 text.
     */
    private int getSpareCount()
    {
      int spare = 0;
      if ( cbxLevel.getSelectedItem().toString().indexOf(this.parent.
          getProperty("configCreateLdPanel_RaidLevel_Spare")) >= 0)
      {
        spare = 1;
        if (cbxLevel.getSelectedItem().toString().startsWith(this.parent.
            getProperty("configCreateLdPanel_RaidLevel_Raid1")))
          spare = 2;
      }
      return spare;
    }
    /**
     * Apply asks for confirmation, then checks the LD limit and the disk count before creating
     * anything; a No answer or a failed check leaves the panel as it was.
     */
    void but_apply_actionPerformed(ActionEvent e)
    {
        if (msg.showConfirmDialog(this.parent.getProperty(
            "configQuickInstallMessage_createLD_confirm"),
            this.parent.getProperty("MessageTitleQuestion"),
            JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
        {
            // The same LD limit is checked again inside createLD.
            if (this.parent.getCurrentDevice().LDs.size() > this.parent.getCurrentDevice().getMaxSupportLD())
            {
              msg.showMessageDialog(this.parent.getProperty("configCreateLdPanel_Msg_LdCountError"),
                                    this.parent.getProperty("notificationDialogTitle_Warning"),
                                    JOptionPane.WARNING_MESSAGE);
            }
            else
            {
                // Counts all of disks, not only the usable ones, against the range 1 to
                // getMaxDisksPerLD; the warning has #MAX# replaced by that limit.
                if (disks.size() == 0 ||
                    disks.size() > this.parent.getCurrentDevice().getMaxDisksPerLD())
                {
                    msg.showMessageDialog(this.parent.getProperty("configCreateLdPanel_Msg_DisksCountError").
                                          replaceAll("#MAX#",
                                                     String.valueOf(this.parent.getCurrentDevice().getMaxDisksPerLD())),
                                          this.parent.getProperty("notificationDialogTitle_Warning"),
                                          JOptionPane.WARNING_MESSAGE);
                    return;
                }

                createLD(); //create LD
                // createLD leaves newLd null when its own limit check fails or the constructor
                // throws; then nothing is mapped or disabled.
                if (newLd == null)
                    return;
                setMap(newLd); //set logical volume mapping map
                // The host LUN table is updated after setMap so it shows the new mapping.
                this.parent.hostlunpanel.updateLunTable();

                //init control state
                cbxLevel.setEnabled(false);
                butApply.setEnabled(false);
                butDef.setEnabled(false);
                // With this false, the initValue call below leaves the table empty and shows the
                // drive view in mode 1.
                enableQInstall = false;

                //init disks
                disks = this.parent.getAvailableDisk();
                // Rebuilds with the reloaded drives; the type box keeps its items because
                // initDisks fills it only when empty.
                initValue();
            }
        }
    }

    /**
     * Default rebuilds the level list for the current type and redraws; initDisks does nothing
     * once the type box has items.
     */
    void butReset_actionPerformed()
    {
        initDisks();
        initLevel();
        refresh();
    }

     /**
      * Rebuilds this panel when the quick install node is selected in the navigation tree, handing
      * the work to a SwingWorker.
      */
     class NaviTreeSelectionListener
        implements TreeSelectionListener
    {
        public void valueChanged(TreeSelectionEvent e)
        {
            // disks is cleared before the null check, so any selection change, including one away
            // from this node, empties it.
            disks.clear();
            JTree naviTree = (JTree) e.getSource();
            DefaultMutableTreeNode
                node = (DefaultMutableTreeNode) naviTree.getLastSelectedPathComponent();
            if (node == null)
            {
                return; //Nothing is selected.
            }
            // Only the node whose text equals the quick install property triggers a rebuild;
            // setText puts the same text on rootNode.
            if(node.getUserObject().equals(QuickInstallPane.this.parent.getProperty(
                              "configQuickInstallString")))
            {
              // Quick install is enabled only when the device has no logical drives and
              // getAvailableDisk returns at least one drive; otherwise the controls are disabled
              // and a message explains why.
              if( QuickInstallPane.this.parent.getCurrentDevice().lstmodLdAll.size()==0)
              {
                if( QuickInstallPane.this.parent.getAvailableDisk().size()!=0)
                {
                  cbxLevel.setEnabled(true);
                  cbxDriveType.setEnabled(true);
                  butApply.setEnabled(true);
                  butDef.setEnabled(true);
                  enableQInstall = true;
                }
                else
                {
                  QuickInstallPane.this.msg.showMessageDialog(QuickInstallPane.this.parent.getProperty(
                                        "configQuickInstallMessage_availableDrive"),
                                  QuickInstallPane.this.parent.getProperty("notificationDialogTitle_Info"),
                                  JOptionPane.INFORMATION_MESSAGE);
                  cbxLevel.setEnabled(false);
                  cbxDriveType.setEnabled(false);
                  butApply.setEnabled(false);
                  butDef.setEnabled(false);
                  enableQInstall = false;
                }

              }
              else
              {

                QuickInstallPane.this.parent.desk.m_dlgMsg.setMessageWithTime(
                    QuickInstallPane.this.parent.getProperty("configQuickInstallMessage_LDalreadyExist"));
                cbxLevel.setEnabled(false);
                cbxDriveType.setEnabled(false);
                butApply.setEnabled(false);
                butDef.setEnabled(false);
                enableQInstall = false;
              }
              // Loaded in every case, so a disabled panel still holds the available drives in
              // disks.
              disks = QuickInstallPane.this.parent.getAvailableDisk();
              // initValue runs inside construct; the finally block puts this panel into the action
              // view and clears the wait cursor even when initValue throws.
              new SwingWorker() {
                    public Object construct() {
                                    try {
                                            initValue();
                                    } catch (Exception e) {
                                            Tool.printDebugMsg(e);
                                    } finally {
                                      QuickInstallPane.this.parent.actionViewPane.getViewport().removeAll();
                                      QuickInstallPane.this.parent.actionViewPane.getViewport().add(QuickInstallPane.this);
                                      QuickInstallPane.this.parent.setCursorStopWait();
                                    }
                                    return this;
                    }
                }.start();
                QuickInstallPane.this.parent.setCursorStartWait();
              }
            }
    }

    public TreeSelectionListener getTreeSelectionListener()
    {
        return treeListener;
    }

    void cbxLevel_actionPerformed(ActionEvent e)
    {

    }

    public DefaultMutableTreeNode getRootNode()
    {
        return rootNode;
    }


    /**
     * The action type is read and not used; finishing a job changes nothing on this panel.
     */
    public void jobFinish(JobKeyObject jobKey)
    {
      jobKey.getActionType();
    }

    /**
     * For action type 16, undoes a created logical drive: clears logicalDriveID on each of its
     * drives while holding the lock on the drives list, then calls delMe(true); any exception is
     * logged.
     */
    public void jobAbort(JobKeyObject jobKey)
    {
      int eventType = jobKey.getActionType();
      if (eventType == 16)
      {
        try
        {
          DummyLD ld = this.parent.getCurrentDevice().getLd(jobKey.getLogicalDriveID());
          synchronized(ld.drives)
          {
            for (int i = 0; i < ld.drives.size(); i++)
            {
              ( (DummyDrive) ld.drives.get(i)).logicalDriveID = 0;
            }

          }
          ld.delMe(true);
        }
        catch (Exception ee)
        {
          Tool.printDebugMsg(ee);
          ee.printStackTrace();
        }

      }
    }

}
