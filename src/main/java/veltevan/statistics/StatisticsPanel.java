/*
 * Builds the statistics view: a title, a four-column table bound to the current device's
 * statistics model, and a tree root node whose selection listener swaps this panel into the main
 * view. Each row pairs a check box, a localized description, a value label and a StatisticMonitor
 * chart, and gets its own StatisticsThread that is handed that chart. When redundant statistics
 * are enabled, rows past the single-controller set read from the secondary side. Clicking the
 * check box column pauses or resumes a row's thread, and clicking the chart column opens a
 * MonitorDialog for that row.
 */
package veltevan.statistics;

import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.tree.DefaultMutableTreeNode;

import veltevan.DummyDevice;
import veltevan.MainFrame;
import veltevan.SetTextCall;
import veltevan.view.MonitorDialog;
import veltevan.view.layout.PanelTitle;

import tool.SwingWorker;
import tool.Tool;

public class StatisticsPanel extends JPanel implements SetTextCall
{
	JTable tabStatistics;
	/**
	 * One slot per row, indexed by row number; only the first desStat.length slots are filled
	 * here.
	 */
	StatisticsThread[] thread = new StatisticsThread[6] ;

	JScrollPane scpanMain = new JScrollPane();
	MainFrame parent;
	DummyDevice device;

	DefaultMutableTreeNode rootNode ;
	NaviTreeSelectionListener treeListener;

	PanelTitle panTitle;
	VerticalFlowLayout verticalFlowLayout1 = new VerticalFlowLayout();

	MyTableCellRenderer tableRender = new MyTableCellRenderer();
	MonitorDialog dlg;

	/**
	 * Chart maxima, picked by row index mod 2. The array is static, so all instances share it, and
	 * jbInit overwrites entry 0 with the device's maximum drive speed.
	 */
	public static int maxVal[] = {200,100};
	String[] desStat;
	final String[] desStatSingle = {"statisticsRwPerformance", "statisticsCacheDirty"};
	/**
	 * Entries are property keys. The dual list keeps the two single entries first and adds a
	 * secondary entry after them.
	 */
	final String[] desStatDual = {"statisticsRwPerformance_Primary", "statisticsCacheDirty", "statisticsRwPerformance_Secondary"};
	final int[] StatType=new int[]{ 1, 0, 1 };

	public static final int[] pageStat = { 2, 260 };
	JLabel[] labStat ;
	boolean isRedundantExist = false;

	public StatisticsPanel(MainFrame parent)
	{
		this.parent = parent;
		device = parent.getCurrentDevice() ;
		try
		{
			jbInit();
		}
		catch(Exception e)
		{
			Tool.printDebugMsg(e);
			e.printStackTrace();
		}
	}

	private void jbInit() throws Exception
	{
		// Runs before createStatistics, so rows 0 and 2 (index mod 2 is 0) start with the device's
		// drive speed as their chart maximum.
		maxVal[0] = parent.getCurrentDevice().getMaxDriveSpeed();

		tabStatistics = new JTable(device.tmodStatistics);
		tabStatistics.getTableHeader().setReorderingAllowed(false);

		panTitle = new PanelTitle(parent, parent.getProperty("statisticPaneltitle"));

		rootNode = new DefaultMutableTreeNode(parent.getProperty("arrayStatisticString"));

		treeListener = new NaviTreeSelectionListener();

		this.setLayout(verticalFlowLayout1);
		this.setBackground(MainFrame.mainBackground);

		scpanMain.getViewport().setBackground(MainFrame.mainBackground);

		verticalFlowLayout1.setVerticalFill(true);
		this.add(panTitle, null);

		tabStatistics.addMouseListener(new StatisticsPanel_tabStatistics_mouseAdapter(this));
		this.add(scpanMain, null);
		scpanMain.getViewport().add(tabStatistics, null);


		isRedundantExist = CheckRedundantExist();
		if (isRedundantExist) {
			desStat = new String[desStatDual.length];
			for (int i = 0; i < desStat.length; i++) {
				desStat[i] = desStatDual[i];
			}
		} else {
			desStat = new String[desStatSingle.length];
			for (int i = 0; i < desStat.length; i++) {
				desStat[i] = desStatSingle[i];
			}
		}
		labStat= new JLabel[desStat.length];

		createStatistics() ;
		initValue();
	}

	private void initValue(){
	}

	private boolean CheckRedundantExist(){
		boolean isRedundantExist = false;

			if(device.realDevice.supportRedundantStatistics() && device.isRedundantEnabled())
				isRedundantExist = true;
			else
				isRedundantExist = false;
		return isRedundantExist;
	}

	/**
	 * Rewrites the title, the tree node label and the column 1 descriptions from the current
	 * properties without rebuilding rows or threads.
	 */
	public void setText()
	{
		panTitle.setTitle(parent.getProperty("statisticPaneltitle") );
		rootNode.setUserObject(parent.getProperty("arrayStatisticString") );
		ChangeTableText() ;
	}

	private void ChangeTableText()
	{
		// Row i of the model holds desStat[i], as built by createStatistics, so the descriptions
		// are written back by position.
		for(int i = 0; i < desStat.length; i++)
			device.tmodStatistics.setValueAt(parent.getProperty(desStat[i]),i,1);
		tabStatistics.setRowHeight(71);

		tabStatistics.getColumnModel().getColumn(0).setPreferredWidth(19);
		tabStatistics.getColumnModel().getColumn(0).setMinWidth(19);
		tabStatistics.getColumnModel().getColumn(0).setMaxWidth(19);

		tabStatistics.getColumnModel().getColumn(2).setCellRenderer(tableRender);
		tabStatistics.getColumnModel().getColumn(2).setPreferredWidth(200);
		tabStatistics.getColumnModel().getColumn(2).setMinWidth(200);
		tabStatistics.getColumnModel().getColumn(2).setMaxWidth(200);

		tabStatistics.getColumnModel().getColumn(3).setCellRenderer(tableRender);
		tabStatistics.getColumnModel().getColumn(3).setPreferredWidth(171);
		tabStatistics.getColumnModel().getColumn(3).setMinWidth(171);
		tabStatistics.getColumnModel().getColumn(3).setMaxWidth(171);

		tabStatistics.getTableHeader().setBackground(MainFrame.tableHeaderBackground);
		tabStatistics.getTableHeader().setForeground(MainFrame.tableHeaderForeground);
		tabStatistics.setBackground(MainFrame.tableRowBackground);
		tabStatistics.setForeground(MainFrame.tableRowForeground);
		tabStatistics.setSelectionBackground(MainFrame.selectedBackground);
		tabStatistics.setSelectionForeground(MainFrame.selectedForeground);
	}

	/**
	 * Rebuilds every row and its thread. The check box values are read first, because
	 * setDataVector replaces the whole model and each new row starts unchecked.
	 */
	private void createStatistics() {
		Vector rowData;
		StatisticMonitor monitor;
		System.out.println("is inband?  "+device.realDevice.getAgent().inband);
		Vector curStatus = new Vector();
		// remember which monitors were running before the table is rebuilt
		for(int j=0;j < device.tmodStatistics.getRowCount();j++)
			curStatus.add(device.tmodStatistics.getValueAt(j,0));

		Vector tabData = new Vector();

		boolean getFromPrimary = true ;
		for (int i = 0; i < desStat.length; i++) {
			rowData = new Vector();
			rowData.add(new Boolean(false));
			rowData.add(parent.getProperty(desStat[i]));
			// The same label is given to the chart, so readings the chart formats become the text
			// the renderer shows in column 2.
			rowData.add(labStat[i] = new JLabel());
			monitor = new StatisticMonitor(labStat[i], maxVal[i%maxVal.length]);
			rowData.add(monitor);
			tabData.add(rowData);

			getFromPrimary = true;
			// With redundancy, rows at index 2 and above read from the secondary side; in the dual
			// list that is only the last row.
			if(isRedundantExist && i >= desStatSingle.length)
				getFromPrimary = false;

			if(parent.dummyMode)
				thread[i] = new StatisticsThread(parent, Integer.toString(i), monitor, getFromPrimary) ;
			else {
				// The old thread in this slot is unregistered from the main frame before its
				// replacement is created. Dummy mode skips this step and passes no page or type
				// value.
				parent.unregisterThread(thread[i]);
				thread[i] = new StatisticsThread(parent, Integer.toString(i), pageStat[i%pageStat.length],StatType[i], monitor, getFromPrimary) ;
			}
		}
		device.tmodStatistics.setDataVector(tabData, device.tmodStatisticsColumn);

		// Fixed widths pin the check box column at 19 pixels, the label column at 200 and the
		// chart column at 171; the last two use tableRender.
		tabStatistics.setRowHeight(71);

		tabStatistics.getColumnModel().getColumn(0).setPreferredWidth(19);
		tabStatistics.getColumnModel().getColumn(0).setMinWidth(19);
		tabStatistics.getColumnModel().getColumn(0).setMaxWidth(19);

		tabStatistics.getColumnModel().getColumn(2).setCellRenderer(tableRender);
		tabStatistics.getColumnModel().getColumn(2).setPreferredWidth(200);
		tabStatistics.getColumnModel().getColumn(2).setMinWidth(200);
		tabStatistics.getColumnModel().getColumn(2).setMaxWidth(200);

		tabStatistics.getColumnModel().getColumn(3).setCellRenderer(tableRender);
		tabStatistics.getColumnModel().getColumn(3).setPreferredWidth(171);
		tabStatistics.getColumnModel().getColumn(3).setMinWidth(171);
		tabStatistics.getColumnModel().getColumn(3).setMaxWidth(171);

		tabStatistics.getTableHeader().setBackground(MainFrame.tableHeaderBackground);
		tabStatistics.getTableHeader().setForeground(MainFrame.tableHeaderForeground);
		tabStatistics.setBackground(MainFrame.tableRowBackground);
		tabStatistics.setForeground(MainFrame.tableRowForeground);
		tabStatistics.setSelectionBackground(MainFrame.selectedBackground);
		tabStatistics.setSelectionForeground(MainFrame.selectedForeground);

		// restart the monitors that were running before
		for(int i=0;(i < device.tmodStatistics.getRowCount()) && (i < curStatus.size());i++){
			// Only rows that were checked before the rebuild are checked again and resumed; a row
			// that did not exist before stays unchecked.
			if(curStatus.get(i).equals(new Boolean(true))){
				device.tmodStatistics.setValueAt(curStatus.get(i),i,0);
				device.tmodStatistics.fireTableCellUpdated(i,0);
				thread[i].setContinue();
			}
		}

	}

	public DefaultMutableTreeNode getRootNode(){
		return rootNode;
	}
	public TreeSelectionListener getTreeSelectionListener(){
		return treeListener;
	}

	/**
	 * Handles only left-button clicks on an existing row; a click below the last row gives
	 * rowAtPoint -1 and is ignored.
	 */
	void tabStatistics_mouseClicked(MouseEvent e)
	{
		int row = tabStatistics.rowAtPoint(new Point(e.getX(), e.getY()));
		int col = tabStatistics.columnAtPoint(new Point(e.getX(), e.getY()));

		if(row >= 0 && e.getButton() == MouseEvent.BUTTON1)
			tabStatistics_mouseClicked(row,col);
	}

	void tabStatistics_mouseClicked(int row,int col)
	{
		boolean op;
		Boolean PValue;

		if(row >= 0){
			switch(col)
			{
				case 0:
					// Column 0 holds the check box value; the thread resumes when it is unchecked
					// and pauses when checked, as the box was before the click toggles it.
					PValue = (Boolean)(device.tmodStatistics.getValueAt(row, 0) );
					op = PValue.booleanValue();
					if(!op)
						thread[row].setContinue();
					else
						thread[row].setPause();
					break;
				case 3:
					if(dlg != null) {
						dlg = null;
					}
					boolean getFromPrimary = true;
					if(isRedundantExist && row >= desStatSingle.length)
						getFromPrimary = false;

					// The dialog gets the row index, the row's current description from column 1,
					// and the same primary or secondary choice that the row's thread uses.
					dlg = new MonitorDialog(parent,row,(String)(parent.getCurrentDevice().tmodStatistics.getValueAt(row,1)),getFromPrimary);
					break;
			}
		}
	}

	class NaviTreeSelectionListener
	implements TreeSelectionListener
	{
		public NaviTreeSelectionListener()
		{

		}

		/**
		 * Acts only when the selected node's text equals the current localized statistics label,
		 * which setText keeps in step with rootNode.
		 */
		public void valueChanged(TreeSelectionEvent e)
		{
			JTree naviTree = (JTree)e.getSource();
			DefaultMutableTreeNode node = (DefaultMutableTreeNode)naviTree.getLastSelectedPathComponent();

			if(node == null) return;

			if( node.getUserObject().equals(parent.getProperty("arrayStatisticString") ))
			{
				// show wait dialog
				parent.setCursorStartWait();
				parent.m_loadingDlg.setModal(true);
				parent.m_loadingDlg.setMyIcon(parent.getImageIcon("loadingGif"));

				// create a working thread
				SwingWorker worker = new SwingWorker()
				{
					public Object construct()
					{
						try
						{
							initValue() ;
							parent.actionViewPane.getViewport().removeAll();
							parent.actionViewPane.getViewport().add(StatisticsPanel.this);
						}
						catch (Exception e)
						{
							Tool.printDebugMsg(e);
						}
						finally
						{
							// Runs even when the swap throws, so the modal dialog and the wait
							// cursor are cleared in every case.
							parent.m_loadingDlg.setVisible(false);
							parent.setCursorStopWait();
						}
						return this;
					}
				};
				// The loading dialog is modal, so it is shown only after the worker starts:
				// setVisible(true) blocks here until the worker's finally block hides it.
				worker.start();
				parent.m_loadingDlg.setVisible(true);
			}
		}
	}

	class MyTableCellRenderer
	extends DefaultTableCellRenderer
	{
		/**
		 * Installed on columns 2 and 3. For column 2 the JLabel's text is copied into the default
		 * renderer so its selection colors apply; for the other column the cell value, the
		 * StatisticMonitor, is itself the rendered component.
		 */
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean  hasFocus, int row, int column)
		{
			JComponent com =  (JComponent)super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			if(column == 2)
			{
				JLabel lab = (JLabel) value;
				this.setText(lab.getText());
			}
			else
			{
				com = (JComponent) value;
			}

			return com;
		}
	 }

}
