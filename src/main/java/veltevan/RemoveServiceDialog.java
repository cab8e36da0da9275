/*
 * Swing dialog that lists storage devices' objects in seven side-by-side columns and, on Apply,
 * deletes them in a fixed dependency order. Standalone, main leads to the String[] constructor,
 * which gathers "ip[:port]/uid/mid" strings from the arguments or a login dialog and builds Device
 * instances in initProperty. The MainFrame constructor reuses the frame's current device instead.
 * jbinit then lays out the window and fills the list models through refresh. Apply runs
 * removeAllDataServices on a worker thread; its per-stage removeAll methods call per-object
 * removers that retry busy errors and poll the device, and every step shares the realDevice array.
 */
package veltevan;

import jalterix.AgentException;
import jalterix.Device;
import jalterix.EIException;
import jalterix.data.Disk;
import jalterix.data.LogicalDrive;
import jalterix.dataService.BAS;
import jalterix.dataService.BAT;
import jalterix.dataService.MediaExtentId;
import jalterix.dataService.SAS;
import jalterix.dataService.SASMediaExtent;
import jalterix.dataService.SMP;
import jalterix.dataService.SMS;

import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import tool.SwingWorker;
import tool.Tool;

public class RemoveServiceDialog extends JDialog {

	private static final long serialVersionUID = -7930602517382400093L;
	/**
	 * Outermost content pane: setHorizontalComposite puts the checkbox column on the left and
	 * infoPane on the right.
	 */
	JPanel dummyPane=new JPanel();
	
	//Information Display....
	JPanel infoPane=new JPanel();
	/**
	 * One labelled column per object kind. jbinit binds each JList to the DefaultListModel of the
	 * same prefix, and the refresh methods rebuild those models.
	 */
	JPanel deviceListPane=new JPanel();
	JPanel ldListPane=new JPanel();
	JPanel sasListPane=new JPanel();
	JPanel basListPane=new JPanel();
	JPanel batListPane=new JPanel();
	JPanel smpListPane=new JPanel();
	JPanel smsListPane=new JPanel();
	JLabel deviceLabel=new JLabel("======== Device  ========");
	JLabel ldLabel=new JLabel("========== LD  ==========");
	JLabel sasLabel=new JLabel("========== SAS ==========");
	JLabel basLabel=new JLabel("========== BAS ==========");
	JLabel batLabel=new JLabel("========== BAT ==========");
	JLabel smpLabel=new JLabel("========== SMP ==========");
	JLabel smsLabel=new JLabel("========== SMS ==========");
	JList deviceList=new JList();
	JList ldList=new JList();
	JList sasList=new JList();
	JList basList=new JList();
	JList batList=new JList();
	JList smpList=new JList();
	JList smsList=new JList();
	DefaultListModel deviceListModel=new DefaultListModel();
	DefaultListModel ldListModel=new DefaultListModel();
	DefaultListModel sasListModel=new DefaultListModel();
	DefaultListModel basListModel=new DefaultListModel();
	DefaultListModel batListModel=new DefaultListModel();
	DefaultListModel smpListModel=new DefaultListModel();
	DefaultListModel smsListModel=new DefaultListModel();
	
	//====add/del/unassign control====
	JPanel askPane=new JPanel();
	JPanel buttonPane=new JPanel();
	JLabel deleteLabel=new JLabel("The function will delete ALL data services...");
	JLabel contLabel=new JLabel("continue?");
	/**
	 * The nine boxes match the stages of removeAllDataServices in the same order. CheckListener
	 * makes selecting a later stage also select the earlier stages it depends on.
	 */
	JCheckBox cbUnmap=new JCheckBox("Unmapping All");
	JCheckBox cbDelSMP=new JCheckBox("Removing Volume Mirror Pairs");
	JCheckBox cbDelBAT=new JCheckBox("Removing Snapshot Images");
	JCheckBox cbDelVV=new JCheckBox("Removing Virtual Volumes");
	JCheckBox cbDelBAS=new JCheckBox("Removing Snapshot Sets");
	JCheckBox cbDelSAS=new JCheckBox("Removing Data Service Containner");
	JCheckBox cbUnAssign=new JCheckBox("Unassign all LDs");
	JCheckBox cbDelLD=new JCheckBox("Delete all LDs");
	JCheckBox cbUnformatDisk=new JCheckBox("Unformat all disks");
	JButton btnRefresh=new JButton("Refresh");
	JButton btnApply=new JButton("Apply");
	JButton btnExit=new JButton("Exit");
	/**
	 * Set only by the MainFrame constructor; the String[] path leaves it null.
	 */
	MainFrame parent;
	
	/**
	 * Devices acted on. The index is the sys argument of the removeAll and unassign methods, and
	 * also the order of the header rows in every list.
	 */
	Device[] realDevice;
	
	/**
	 * Modal, owned by parent.desk, and limited to the frame's current device in a one-element
	 * array. Because the dialog is modal, the setVisible(true) at the end of jbinit blocks this
	 * constructor until the dialog is closed.
	 */
	public RemoveServiceDialog(MainFrame parent) {
		super(parent.desk,"",true);
		this.parent=parent;
		realDevice=new Device[1];
		realDevice[0]=this.parent.getCurrentDevice().realDevice;
		this.jbinit();
	}
	
	/**
	 * initUIManager runs before the dialog's field initializers create any components, so the look
	 * and feel and the fonts apply to all of them.
	 */
	public static void main(String[] args) {
		RemoveServiceDialog.initUIManager();
		new RemoveServiceDialog(args);
	}
	
	/**
	 * Standalone entry point. No super call is made, so JDialog's default non-modal constructor is
	 * used: jbinit returns right after showing the dialog, and the watcher thread below can start.
	 */
	public RemoveServiceDialog(String[] args)
	{
		ArrayList<String[]> allargs=new ArrayList<String[]>();
		String[] toParse;
		if(args.length==0)
		{
			// RemoveLoginDialog is not modal, so setVisible returns at once. The empty loop spins
			// until Connect disposes the window; Cancel or closing the window exits the JVM
			// instead.
			RemoveLoginDialog login=new RemoveLoginDialog();
			login.setVisible(true);
			while(login.isVisible())
			{
				
			}
			// Each model entry is one "ip/uid/mid" string built by the login dialog's Add button.
			toParse=new String[login.listModelIPUID.size()];
			for(int i=0;i<login.listModelIPUID.size();i++)
			{
				toParse[i]=(String) login.listModelIPUID.get(i);
			}
		}
		else
			toParse=args;
		for(int i=0;i<toParse.length;i++)
		{
			System.out.println("connect:"+toParse[i]);
			// Splits on '/': "host:1234/7/3" gives ["host:1234","7","3"]. Java's split drops
			// trailing empty strings, so only input made only of slashes, such as "//", gives
			// length 0 and terminates the program.
			String[] tmp=toParse[i].split("[/]");
			String[] tmp2=new String[5];
			if(tmp.length==0)
			{
				System.out.println("Wrong Input!! Terminate!");
				System.exit(-1);
			}
			else
			{
				// Missing parts default to "-1", so indices 0 to 2 are always filled and
				// initProperty parses both ids. Indices 3 and 4 stay null. Example: "host/7"
				// becomes ["host","7","-1",null,null].
				tmp2[0]=(tmp.length>0)?tmp[0]:"-1";//ip
				tmp2[1]=(tmp.length>1)?tmp[1]:"-1";//uid
				tmp2[2]=(tmp.length>2)?tmp[2]:"-1";//mid
			}
			allargs.add(tmp2);
		}
		
		String[][] splitArgs=new String[allargs.size()][];
		for(int i=0;i<splitArgs.length;i++)
		{
			splitArgs[i]=allargs.get(i);
		}
		
		// initProperty must finish before jbinit, because jbinit calls refresh, and refresh reads
		// every realDevice entry.
		this.initProperty(splitArgs);
		this.jbinit();
		// Watcher thread: checks visibility every 2 seconds and exits the JVM once the dialog is
		// hidden or disposed, for example after Exit.
		new Thread(new Runnable(){
			public void run() {
				while(RemoveServiceDialog.this.isVisible()){
					try {
						Thread.sleep(2000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				System.exit(0);
			}
			}).start();
	}
	
	/**
	 * Switches to the platform look and feel and stores 12-point "dialog" fonts in the UIManager
	 * defaults. If anything throws, the remaining puts are skipped and the exception is only
	 * printed.
	 */
	public static void initUIManager(){
		try{
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
			int fontSize=12;
			UIManager.getDefaults().put("Button.font" , new Font("dialog",Font.PLAIN,fontSize));
			UIManager.getDefaults().put("JButton.font" , new Font("dialog",Font.PLAIN,fontSize));
			UIManager.getDefaults().put("Label.font" , new Font("dialog",Font.PLAIN,fontSize));
			UIManager.getDefaults().put("TextField.font" , new Font("dialog",Font.PLAIN,fontSize));
			UIManager.getDefaults().put("JTextField.font" , new Font("dialog",Font.PLAIN,fontSize));
			UIManager.getDefaults().put("TextArea.font" , new Font("dialog",Font.PLAIN,fontSize));
			UIManager.getDefaults().put("RadioButton.font" , new Font("dialog",Font.PLAIN,fontSize));
			UIManager.getDefaults().put("CheckBox.font" , new Font("dialog",Font.PLAIN,fontSize));
			UIManager.getDefaults().put("TabbedPane.font" , new Font("dialog",Font.BOLD,fontSize));
			UIManager.getDefaults().put("TitledBorder.font" , new Font("dialog",Font.BOLD,fontSize));
			UIManager.getDefaults().put("Spinner.font" , new Font("dialog",Font.PLAIN,fontSize));
			UIManager.getDefaults().put("FormattedTextField" , new Font("dialog",Font.PLAIN,fontSize));
			UIManager.getDefaults().put("JFormattedTextField" , new Font("dialog",Font.PLAIN,fontSize));
			UIManager.getDefaults().put("AbstractButton", new Font("dialog",Font.PLAIN,fontSize));
			UIManager.getDefaults().put("JComboBox", new Font("dialog",Font.PLAIN,fontSize));
			UIManager.getDefaults().put("JList", new Font("dialog",Font.PLAIN,fontSize));
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	//******************************************************
	//Utility functions
	//******************************************************
	public void setHorizontalComposite(JPanel parent,JComponent child1,JComponent child2)
	{
		// Places two cells on one GridBag row. child1 sits in column 0 with 5-pixel gaps on both
		// sides, and child2 in column 1 with only a right gap, so there are 5 pixels at each end
		// and between them. The method replaces parent's layout and adds an etched border.
		GridBagConstraints gridLeft=new GridBagConstraints();
		gridLeft.gridx = 0;
		gridLeft.gridy = 0;
		gridLeft.gridheight = 1;
		gridLeft.gridwidth = 1;
		gridLeft.fill = GridBagConstraints.BOTH; 
		gridLeft.anchor = GridBagConstraints.EAST;
		gridLeft.insets = new Insets(0,5,0,5);
		GridBagConstraints gridRight=new GridBagConstraints();
		gridRight.gridx = 1;
		gridRight.gridy = 0;
		gridRight.gridheight = 1;
		gridRight.gridwidth = 1;
		gridRight.fill = GridBagConstraints.BOTH; 
		gridRight.anchor = GridBagConstraints.EAST;
		gridRight.insets = new Insets(0,0,0,5);
		parent.setLayout(new GridBagLayout());
		parent.add(child1,gridLeft);
		parent.add(child2,gridRight);
		parent.setBorder(BorderFactory.createEtchedBorder());
	}
	
	public void setHorizontalComposite(JPanel parent,JComponent[] childs)
	{
		// Lays childs out in one row: the first in column 0, each middle child i in column i, and
		// the last in column length-1 with an extra right gap. gridInternal is a single object
		// reused with a new gridx per add; this works because GridBagLayout copies the constraints
		// when a component is added. At least two components are expected; the login dialog's four
		// buttons land in columns 0 to 3.
		GridBagConstraints gridLeft=new GridBagConstraints();
		gridLeft.gridx = 0;
		gridLeft.gridy = 0;
		gridLeft.gridheight = 1;
		gridLeft.gridwidth = 1;
		gridLeft.fill = GridBagConstraints.BOTH; 
		gridLeft.anchor = GridBagConstraints.EAST;
		gridLeft.insets = new Insets(0,5,0,0);
		GridBagConstraints gridInternal=new GridBagConstraints();
		gridInternal.gridx = 0;
		gridInternal.gridy = 0;
		gridInternal.gridheight = 1;
		gridInternal.gridwidth = 1;
		gridInternal.fill = GridBagConstraints.BOTH; 
		gridInternal.anchor = GridBagConstraints.EAST;
		gridInternal.insets = new Insets(0,5,0,0);
		GridBagConstraints gridRight=new GridBagConstraints();
		gridRight.gridx = childs.length-1;
		gridRight.gridy = 0;
		gridRight.gridheight = 1;
		gridRight.gridwidth = 1;
		gridRight.fill = GridBagConstraints.BOTH; 
		gridRight.anchor = GridBagConstraints.EAST;
		gridRight.insets = new Insets(0,5,0,5);
		parent.setLayout(new GridBagLayout());
		parent.add(childs[0],gridLeft);
		for(int i=1;i<childs.length-1;i++)
		{
			gridInternal.gridx=i;
			parent.add(childs[i],gridInternal);
		}
		parent.add(childs[childs.length-1],gridRight);
		parent.setBorder(BorderFactory.createEtchedBorder());
	}
	
	public void setVerticalComposite(JPanel parent,JComponent child1,JComponent child2)
	{
		// Stacks child1 over child2 in column 0. Only the bottom cell has weighty 1.0, so any
		// extra height goes to child2, which is the JList in each info column.
		GridBagConstraints gridTop=new GridBagConstraints();
		gridTop.gridx = 0;
		gridTop.gridy = 0;
		gridTop.gridheight = 1;
		gridTop.gridwidth = 1;
		gridTop.fill = GridBagConstraints.BOTH; 
		gridTop.anchor = GridBagConstraints.NORTH;
		gridTop.insets = new Insets(5,0,5,0);
		GridBagConstraints gridBottom=new GridBagConstraints();
		gridBottom.gridx = 0;
		gridBottom.gridy = 1;
		gridBottom.gridheight = 1;
		gridBottom.gridwidth = 1;
		gridBottom.fill = GridBagConstraints.BOTH; 
		gridBottom.anchor = GridBagConstraints.NORTH;
		gridBottom.weighty = 1.0;
		gridTop.insets = new Insets(0,0,5,0);
		parent.setLayout(new GridBagLayout());
		parent.add(child1,gridTop);
		parent.add(child2,gridBottom);
		parent.setBorder(BorderFactory.createEtchedBorder());
	}
	
	/**
	 * Rebuilds realDevice with one slot per parsed entry. The first field is "ip" or "ip:port",
	 * and the port falls back to 58632 for each entry. Example: ["host:1234","7","3"] gives ip
	 * "host", port "1234", uid 7 and deviceID 3. An entry with an empty first field is skipped,
	 * and any exception while building or loading its Device is swallowed; in both cases that slot
	 * stays null. A non-numeric id throws NumberFormatException out of this method, because the
	 * parsing is outside the try.
	 */
	public void initProperty(String[][] args)
	{
		int sep=-1;
		int uid=-1;
		int deviceID=-1;
		String port="58632";
		String ip="";
		realDevice=new Device[args.length];
		for(int i=0;i<args.length;i++)
		{
			if(args[i][0].equalsIgnoreCase("")) 
				continue;
			sep=args[i][0].indexOf(":");
			port="58632";
			ip=args[i][0];
			uid=-1;
			deviceID=-1;
			if(args[i].length>1)
				uid=Integer.parseInt(args[i][1]);
			if(args[i].length>2)
				deviceID=Integer.parseInt(args[i][2]);
			if(sep!=-1)
				ip=args[i][0].substring(0,sep);
			if(sep!=-1)
				port=args[i][0].substring(sep+1);
			System.out.println(ip+","+uid+","+deviceID+","+port);
			boolean useSSL=false;
			try {
				// Both ids must be positive to use the constructor that takes them. Otherwise, for
				// example uid 7 with deviceID -1, the id-less constructor is used and both ids are
				// dropped.
				if(uid>0&&deviceID>0)
					realDevice[i]=new Device(new JFrame(),ip, Integer.parseInt(port), uid, deviceID, (byte)4, useSSL);
				else
					realDevice[i]=new Device(new JFrame(),ip, Integer.parseInt(port), (byte)4, useSSL);
				// Loads the device's object lists into its dataManager, which the refresh and
				// removeAll methods then read by type code.
				realDevice[i].initAllData();
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * Builds the whole UI, loads the lists once through refresh, then sizes, centres and shows the
	 * dialog. Both constructors call it only after realDevice is set.
	 */
	public void jbinit()
	{
		askPane.setLayout(new VerticalFlowLayout());
		askPane.add(deleteLabel);
		askPane.add(contLabel);
		// Every stage starts selected and enabled. removeAllDataServices disables each box as its
		// stage ends and enables them all again at the end.
		cbUnmap.setSelected(true);
		cbDelSMP.setSelected(true);
		cbDelBAT.setSelected(true);
		cbDelVV.setSelected(true);
		cbDelBAS.setSelected(true);
		cbDelSAS.setSelected(true);
		cbUnAssign.setSelected(true);
		cbDelLD.setSelected(true);
		cbUnformatDisk.setSelected(true);
		
		cbUnmap.setEnabled(true);
		cbDelSMP.setEnabled(true);
		cbDelBAT.setEnabled(true);
		cbDelVV.setEnabled(true);
		cbDelBAS.setEnabled(true);
		cbDelSAS.setEnabled(true);
		cbUnAssign.setEnabled(true);
		cbDelLD.setEnabled(true);
		cbUnformatDisk.setEnabled(true);
		
		// Each box gets its own CheckListener, but the listener holds no state, so all instances
		// behave the same.
		cbUnmap.addChangeListener(new CheckListener());
		cbDelSMP.addChangeListener(new CheckListener());
		cbDelBAT.addChangeListener(new CheckListener());
		cbDelVV.addChangeListener(new CheckListener());
		cbDelBAS.addChangeListener(new CheckListener());
		cbDelSAS.addChangeListener(new CheckListener());
		
		cbUnAssign.addChangeListener(new CheckListener());
		cbDelLD.addChangeListener(new CheckListener());
		cbUnformatDisk.addChangeListener(new CheckListener());
		
		askPane.add(cbUnmap);
		askPane.add(cbDelSMP);
		askPane.add(cbDelBAT);
		askPane.add(cbDelVV);
		askPane.add(cbDelBAS);
		askPane.add(cbDelSAS);
		askPane.add(cbUnAssign);
		askPane.add(cbDelLD);
		askPane.add(cbUnformatDisk);
		buttonPane.setLayout(new FlowLayout());
		buttonPane.add(btnApply);
		buttonPane.add(btnExit);
		buttonPane.add(btnRefresh);
		// Refresh and Apply run their work on a SwingWorker, so the sleeps and polling loops in
		// the remove methods do not block the event thread.
		btnRefresh.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e)
			{
				new SwingWorker(){
					public Object construct()
					{
						RemoveServiceDialog.this.refresh();
						return true;
					}
				}.start();
			}
		});
		btnApply.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e)
			{
				new SwingWorker(){
					public Object construct()
					{
						RemoveServiceDialog.this.removeAllDataServices();
						return true;
					}
				}.start();
			}
		});
		btnExit.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e)
			{
				// Disposing hides the dialog. On the standalone path the watcher thread then sees
				// it is no longer visible and exits the JVM within about 2 seconds.
				RemoveServiceDialog.this.dispose();
			}
		});
		askPane.add(buttonPane);
		
		this.setVerticalComposite(deviceListPane, deviceLabel, deviceList);
		this.setVerticalComposite(ldListPane, ldLabel, ldList);
		this.setVerticalComposite(sasListPane, sasLabel, sasList);
		this.setVerticalComposite(basListPane, basLabel, basList);
		this.setVerticalComposite(batListPane, batLabel, batList);
		this.setVerticalComposite(smsListPane, smsLabel, smsList);
		this.setVerticalComposite(smpListPane, smpLabel, smpList);
		
		// Each column fills its cell and has weighty 1.0, so every list stretches to the full
		// height of infoPane.
		GridBagConstraints deviceGrid = new GridBagConstraints();
		deviceGrid.gridx = 0;
		deviceGrid.gridy = 0;
		deviceGrid.gridheight = 1;
		deviceGrid.gridwidth = 1;
		deviceGrid.fill = GridBagConstraints.BOTH; 
		deviceGrid.anchor = GridBagConstraints.NORTH;
		deviceGrid.weighty = 1.0;
		GridBagConstraints ldGrid = new GridBagConstraints();
		ldGrid.gridx = 1;
		ldGrid.gridy = 0;
		ldGrid.gridheight = 1;
		ldGrid.gridwidth = 1;
		ldGrid.fill = GridBagConstraints.BOTH; 
		ldGrid.anchor = GridBagConstraints.NORTH;
		ldGrid.weighty = 1.0;
		GridBagConstraints sasGrid = new GridBagConstraints();
		sasGrid.gridx = 2;
		sasGrid.gridy = 0;
		sasGrid.gridheight = 1;
		sasGrid.gridwidth = 1;
		sasGrid.fill = GridBagConstraints.BOTH; 
		sasGrid.anchor = GridBagConstraints.NORTH;
		sasGrid.weighty = 1.0;
		GridBagConstraints basGrid = new GridBagConstraints();
		basGrid.gridx = 3;
		basGrid.gridy = 0;
		basGrid.gridheight = 1;
		basGrid.gridwidth = 1;
		basGrid.fill = GridBagConstraints.BOTH; 
		basGrid.anchor = GridBagConstraints.NORTH;
		basGrid.weighty = 1.0;
		GridBagConstraints batGrid = new GridBagConstraints();
		batGrid.gridx = 4;
		batGrid.gridy = 0;
		batGrid.gridheight = 1;
		batGrid.gridwidth = 1;
		batGrid.fill = GridBagConstraints.BOTH; 
		batGrid.anchor = GridBagConstraints.NORTH;
		batGrid.weighty = 1.0;
		// smsGrid has gridx 5 and smpGrid has gridx 6, so the SMS column appears left of SMP even
		// though the SMP pane is added first below.
		GridBagConstraints smsGrid = new GridBagConstraints();
		smsGrid.gridx = 5;
		smsGrid.gridy = 0;
		smsGrid.gridheight = 1;
		smsGrid.gridwidth = 1;
		smsGrid.fill = GridBagConstraints.BOTH; 
		smsGrid.anchor = GridBagConstraints.NORTH;
		smsGrid.weighty = 1.0;
		GridBagConstraints smpGrid = new GridBagConstraints();
		smpGrid.gridx = 6;
		smpGrid.gridy = 0;
		smpGrid.gridheight = 1;
		smpGrid.gridwidth = 1;
		smpGrid.fill = GridBagConstraints.BOTH; 
		smpGrid.anchor = GridBagConstraints.NORTH;
		smpGrid.weighty = 1.0;
		infoPane.setLayout(new GridBagLayout());
		infoPane.setBackground(Color.WHITE);
		infoPane.add(deviceListPane,deviceGrid);
		infoPane.add(ldListPane,ldGrid);
		infoPane.add(sasListPane,sasGrid);
		infoPane.add(basListPane,basGrid);
		infoPane.add(batListPane,batGrid);
		infoPane.add(smpListPane,smpGrid);
		infoPane.add(smsListPane,smsGrid);
		// Fills the models before they are attached. The models are created as fields, so the
		// setModel calls that follow show the rows already loaded.
		this.refresh();
		deviceList.setModel(deviceListModel);
		ldList.setModel(ldListModel);
		sasList.setModel(sasListModel);
		basList.setModel(basListModel);
		batList.setModel(batListModel);
		smpList.setModel(smpListModel);
		smsList.setModel(smsListModel);
		
		// These renderers never call the superclass rendering method, so each one sets its own
		// colours: white on blue when selected, black on white otherwise. In this column a Device
		// row shows only its UID.
		deviceList.setCellRenderer(new DefaultListCellRenderer(){
			public Component getListCellRendererComponent(JList list,Object value,int index,boolean isSelected,boolean cellHasFocus)
			{
				if(value instanceof Device){
					if(isSelected)
					{
						this.setForeground(Color.WHITE);
						this.setBackground(Color.BLUE);
					}
					else{
						this.setForeground(Color.BLACK);
						this.setBackground(Color.WHITE);
					}
					Device dev=(Device)value;
					this.setText(dev.getUID()+"");
					return this;
				}
				return null;
			}
		});
		
		// LD rows show the id string plus two flags that stay empty when false, so a mapped drive
		// that is not remote reads "(,Mapped)". The Device rows that refreshLD inserts before each
		// device's drives render as "---uid---" separators.
		ldList.setCellRenderer(new DefaultListCellRenderer(){
			public Component getListCellRendererComponent(JList list,Object value,int index,boolean isSelected,boolean cellHasFocus)
			{
				if(value instanceof LogicalDrive){
					if(isSelected)
					{
						this.setForeground(Color.WHITE);
						this.setBackground(Color.BLUE);
					}
					else{
						this.setForeground(Color.BLACK);
						this.setBackground(Color.WHITE);
					}
					LogicalDrive ld=(LogicalDrive)value;
					this.setText(ld.getIdString()+"("+(ld.isAssignedRemote()?"Remote":"")+","+(ld.isMapped()?"Mapped":"")+")");
					return this;
				}
				if(value instanceof Device){
					if(isSelected)
					{
						this.setForeground(Color.WHITE);
						this.setBackground(Color.BLUE);
					}
					else{
						this.setForeground(Color.BLACK);
						this.setBackground(Color.WHITE);
					}
					Device dev=(Device)value;
					this.setText("---"+dev.getUID()+"---");
					return this;
				}
				return null;
			}
		});
		
		// isSASCreatedByBAT takes precedence over isPool: a SAS that is both shows "(VVSAS)", and
		// one that is neither shows "()".
		sasList.setCellRenderer(new DefaultListCellRenderer(){
			public Component getListCellRendererComponent(JList list,Object value,int index,boolean isSelected,boolean cellHasFocus)
			{
				if(value instanceof SAS){
					if(isSelected)
					{
						this.setForeground(Color.WHITE);
						this.setBackground(Color.BLUE);
					}
					else{
						this.setForeground(Color.BLACK);
						this.setBackground(Color.WHITE);
					}
					SAS sas=(SAS)value;
					this.setText(sas.getSASIdString()+"("+
							(sas.isSASCreatedByBAT()?"VVSAS":
								(sas.isPool()?"Pool":""))+")");
							
					return this;
				}
				if(value instanceof Device){
					if(isSelected)
					{
						this.setForeground(Color.WHITE);
						this.setBackground(Color.BLUE);
					}
					else{
						this.setForeground(Color.BLACK);
						this.setBackground(Color.WHITE);
					}
					Device dev=(Device)value;
					this.setText("---"+dev.getUID()+"---");
					return this;
				}
				return null;
			}
		});
		
		basList.setCellRenderer(new DefaultListCellRenderer(){
			public Component getListCellRendererComponent(JList list,Object value,int index,boolean isSelected,boolean cellHasFocus)
			{
				if(value instanceof BAS){
					if(isSelected)
					{
						this.setForeground(Color.WHITE);
						this.setBackground(Color.BLUE);
					}
					else{
						this.setForeground(Color.BLACK);
						this.setBackground(Color.WHITE);
					}
					BAS bas=(BAS)value;
					this.setText(bas.getBASIdString());
					return this;
				}
				if(value instanceof Device){
					if(isSelected)
					{
						this.setForeground(Color.WHITE);
						this.setBackground(Color.BLUE);
					}
					else{
						this.setForeground(Color.BLACK);
						this.setBackground(Color.WHITE);
					}
					Device dev=(Device)value;
					this.setText("---"+dev.getUID()+"---");
					return this;
				}
				return null;
			}
		});
		
		// Flags are appended without separators except ",remote". A remotely assigned virtual
		// volume reads "(vv,remote)", and one that is also a virtual snapshot reads
		// "(vvsi,remote)".
		batList.setCellRenderer(new DefaultListCellRenderer(){
			public Component getListCellRendererComponent(JList list,Object value,int index,boolean isSelected,boolean cellHasFocus)
			{
				if(value instanceof BAT){
					if(isSelected)
					{
						this.setForeground(Color.WHITE);
						this.setBackground(Color.BLUE);
					}
					else{
						this.setForeground(Color.BLACK);
						this.setBackground(Color.WHITE);
					}
					BAT bat=(BAT)value;
					String state="(";
					if(bat.isVirtualVolume())
						state=state+"vv";
					if(bat.isBATForVVCreateSAS())
						state=state+"vvsas";
					if(bat.isBATForAsync())
						state=state+"async";
					if(bat.isVirtualSnapshot())
						state=state+"si";
					if(bat.isVVAssignedRemote())
						state=state+",remote";
					state=state+")";
					this.setText(bat.getBATIdString()+state);
					return this;
				}
				if(value instanceof Device){
					if(isSelected)
					{
						this.setForeground(Color.WHITE);
						this.setBackground(Color.BLUE);
					}
					else{
						this.setForeground(Color.BLACK);
						this.setBackground(Color.WHITE);
					}
					Device dev=(Device)value;
					this.setText("---"+dev.getUID()+"---");
					return this;
				}
				return null;
			}
		});
		
		// SMP and SMS rows show only their id strings; the Device branch matches the other
		// columns.
		smpList.setCellRenderer(new DefaultListCellRenderer(){
			public Component getListCellRendererComponent(JList list,Object value,int index,boolean isSelected,boolean cellHasFocus)
			{
				if(value instanceof SMP){
					if(isSelected)
					{
						this.setForeground(Color.WHITE);
						this.setBackground(Color.BLUE);
					}
					else{
						this.setForeground(Color.BLACK);
						this.setBackground(Color.WHITE);
					}
					SMP smp=(SMP)value;
					this.setText(smp.getSMPIdString());
					return this;
				}
				if(value instanceof Device){
					if(isSelected)
					{
						this.setForeground(Color.WHITE);
						this.setBackground(Color.BLUE);
					}
					else{
						this.setForeground(Color.BLACK);
						this.setBackground(Color.WHITE);
					}
					Device dev=(Device)value;
					this.setText("---"+dev.getUID()+"---");
					return this;
				}
				return null;
			}
		});
		
		smsList.setCellRenderer(new DefaultListCellRenderer(){
			public Component getListCellRendererComponent(JList list,Object value,int index,boolean isSelected,boolean cellHasFocus)
			{
				if(value instanceof SMS){
					if(isSelected)
					{
						this.setForeground(Color.WHITE);
						this.setBackground(Color.BLUE);
					}
					else{
						this.setForeground(Color.BLACK);
						this.setBackground(Color.WHITE);
					}
					SMS sms=(SMS)value;
					this.setText(sms.getSMSIdString());
					return this;
				}
				if(value instanceof Device){
					if(isSelected)
					{
						this.setForeground(Color.WHITE);
						this.setBackground(Color.BLUE);
					}
					else{
						this.setForeground(Color.BLACK);
						this.setBackground(Color.WHITE);
					}
					Device dev=(Device)value;
					this.setText("---"+dev.getUID()+"---");
					return this;
				}
				return null;
			}
		});
		
		// askPane goes on the left and infoPane on the right, inside dummyPane as the content
		// pane. pack then sizes the dialog to the preferred sizes of all lists and boxes.
		this.setHorizontalComposite(dummyPane, askPane, infoPane);
		this.setContentPane(dummyPane);
		this.setTitle("Why can you see me? o_O ");
		this.validate();
		this.pack();
		this.setAlwaysOnTop(true);
		//****************************************************
		//Center the dialog on the screen
		//****************************************************
		Dimension screenSize=Toolkit.getDefaultToolkit().getScreenSize();
		// The size is clamped to the screen before centring so the origin never goes negative: a
		// 1400-pixel-wide dialog on a 1280-pixel screen gets x = 0 instead of -60.
		Dimension frameSize=this.getSize();
		if(frameSize.height>screenSize.height){
			frameSize.height=screenSize.height;
		}
		if(frameSize.width>screenSize.width){
			frameSize.width=screenSize.width;
		}
		this.setLocation((screenSize.width-frameSize.width)/2,(screenSize.height-frameSize.height)/2);
		// For the modal MainFrame constructor this call blocks until the dialog is closed.
		this.setVisible(true);
		
	}
	public void refreshSMP()
	{
		// Rebuilds the SMP column: for each device, a Device header row followed by that device's
		// code-32 objects cast to SMP. The loop runs over a shallow clone, so it iterates a
		// snapshot of the dataManager list. The other refresh methods follow the same pattern with
		// codes 31, 23, 22, 20 and 12.
		smpListModel.clear();
		for(int sys=0;sys<realDevice.length;sys++)
		{
			smpListModel.addElement(realDevice[sys]);
			ArrayList SMPList=(ArrayList) realDevice[sys].dataManager.getEIObjects(32).clone();
			Iterator i=SMPList.iterator();
			while(i.hasNext())
			{
				SMP smp=(SMP) i.next();
				smpListModel.addElement(smp);
			}
		}
	}
	
	public void refreshSMS()
	{
		smsListModel.clear();
		for(int sys=0;sys<realDevice.length;sys++)
		{
			smsListModel.addElement(realDevice[sys]);
			ArrayList SMSList=(ArrayList) realDevice[sys].dataManager.getEIObjects(31).clone();
			Iterator i=SMSList.iterator();
			while(i.hasNext())
			{
				SMS sms=(SMS) i.next();
				smsListModel.addElement(sms);
			}
		}
	}
	
	public void refreshBAT()
	{
		batListModel.clear();
		for(int sys=0;sys<realDevice.length;sys++)
		{
			batListModel.addElement(realDevice[sys]);
			ArrayList BATList=(ArrayList) realDevice[sys].dataManager.getEIObjects(23).clone();
			Iterator i=BATList.iterator();
			while(i.hasNext())
			{
				BAT bat=(BAT) i.next();
				batListModel.addElement(bat);
			}
		}
	}
	
	public void refreshBAS()
	{
		basListModel.clear();
		for(int sys=0;sys<realDevice.length;sys++)
		{
			basListModel.addElement(realDevice[sys]);
			ArrayList BASList=(ArrayList) realDevice[sys].dataManager.getEIObjects(22).clone();
			Iterator i=BASList.iterator();
			while(i.hasNext())
			{
				BAS bas=(BAS) i.next();
				basListModel.addElement(bas);
			}
		}
	}
	
	public void refreshSAS()
	{
		sasListModel.clear();
		for(int sys=0;sys<realDevice.length;sys++)
		{
			sasListModel.addElement(realDevice[sys]);
			ArrayList SASList=(ArrayList) realDevice[sys].dataManager.getEIObjects(20).clone();
			Iterator i=SASList.iterator();
			while(i.hasNext())
			{
				SAS sas=(SAS) i.next();
				sasListModel.addElement(sas);
			}
		}
	}
	
	public void refreshLD()
	{
		ldListModel.clear();
		for(int sys=0;sys<realDevice.length;sys++)
		{
			ldListModel.addElement(realDevice[sys]);
			ArrayList LDList=(ArrayList) realDevice[sys].dataManager.getEIObjects(12).clone();
			Iterator i=LDList.iterator();
			while(i.hasNext())
			{
				LogicalDrive ld=(LogicalDrive) i.next();
				ldListModel.addElement(ld);
			}
		}
	}
	
	public void refreshDevice()
	{
		// Lists only the devices, with no child rows.
		deviceListModel.clear();
		for(int sys=0;sys<realDevice.length;sys++)
		{
			deviceListModel.addElement(realDevice[sys]);
		}
	}
	
	public void refresh()
	{
		// Rebuilds all seven models from each device's dataManager lists. Called after every stage
		// of removeAllDataServices and by the Refresh button.
		this.refreshSMP();
		this.refreshSMS();
		this.refreshBAT();
		this.refreshBAS();
		this.refreshSAS();
		this.refreshLD();
		this.refreshDevice();
	}
	
/*****************************************************************************
 * Actually the remote control will send multi packages,
 * but the exception can be caught in one time.
 *****************************************************************************/
	public void removeSMP(SMP smp)
	{
		// Deletes one SMP, then polls every 300 ms, refreshing it from its device. Polling stops
		// at 100% complete, at op status 1 or 2, when the refresh throws, or when no operation is
		// in progress. An EIException with status 1 repeats the whole delete after 1.5 s. Any
		// other EIException, or an AgentException, is printed and ends the attempt. The SMP column
		// is rebuilt in every case.
		boolean reTry=false;
		do{
			reTry=false;
			try {
				smp.delMe();
				do{
					try {
						Thread.sleep(300);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					try{
					smp.device.refreshEIObjectData(smp);
					// Breaks as soon as the pair reports completion or op status 1 or 2, even if
					// isOpInProgress would still be true.
					if(smp.getCompletePercentage()==100||smp.getOpStatus()==1||
							smp.getOpStatus()==2)
						break;
					}catch(Exception ex){
						break;
					}
				}while(smp.isOpInProgress());
			} catch (AgentException ae) {
				ae.printStackTrace();
			} catch (EIException ei) {
				// busy: wait and retry
				if(ei.status==1)
				{
					reTry=true;
					try {
						Thread.sleep(1500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				else{
					reTry=false;
					ei.printStackTrace();
				}
			}
		}while(reTry);
		this.refreshSMP();
	}
	
	public void removeSMS(SMS sms)
	{
		// Uses the same retry rule as removeSMP but returns as soon as delMe succeeds, with no
		// progress polling.
		boolean reTry=false;
		do{
			reTry=false;
			try {
				sms.delMe();
			} catch (AgentException ae) {
				ae.printStackTrace();
			} catch (EIException ei) {
				if(ei.status==1)
				{
					reTry=true;
					try {
						Thread.sleep(1500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				else{
					reTry=false;
					ei.printStackTrace();
				}
			}
		}while(reTry);
		this.refreshSMS();
	}
	
	public void removeVVForSASBAT(BAT bat)
	{
		// Removes dependents first: the BAT's belonging BATs, then its BASs (each removeBAS also
		// removes that BAS's BATs), then its SAS, and only then the BAT itself. Unlike removeBAT,
		// it does not rebuild the BAT column at the end.
		ArrayList belongBATs=bat.getBelongBATs();
		if(belongBATs.size()>0)
		{
			Iterator i=belongBATs.iterator();
			while(i.hasNext())
			{
				BAT batt=(BAT) i.next();
				this.removeBAT(batt);
			}
		}
		
		ArrayList belongBASs=bat.getBelongBASs();
		if(belongBASs.size()>0)
		{
			Iterator i=belongBASs.iterator();
			while(i.hasNext())
			{
				BAS bas=(BAS) i.next();
				this.removeBAS(bas);
			}
		}

		SAS belongSAS=bat.getBelongSAS();
		if(belongSAS!=null)
			this.removeSAS(belongSAS);
		
		// Status 1 is the only EIException that leads to another delMe, after a 1.5 s pause; every
		// other failure is printed and the loop ends.
		boolean reTry=false;
		do{
			reTry=false;
			try {
				bat.delMe();
			} catch (AgentException ae) {
				ae.printStackTrace();
			} catch (EIException ei) {
				if(ei.status==1)
				{
					reTry=true;
					try {
						Thread.sleep(1500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				else{
					reTry=false;
					ei.printStackTrace();
				}
			}
		}while(reTry);
		// Refreshes the BAT and waits 250 ms, repeating while it reports creating or deleting. Any
		// exception from the refresh ends the wait.
		do{
			try {
				bat.device.refreshEIObjectData(bat);
				Thread.sleep(250);
			} catch (Exception e) {
				break;
			}
		}while(bat.isCreatingOrDeleting());
		return;
	}

	public void removeVVBAT(BAT bat)
	{
		// Same as removeVVForSASBAT without the SAS step: child BATs and BASs are removed first,
		// then the volume BAT.
		ArrayList belongBATs=bat.getBelongBATs();
		if(belongBATs.size()>0)
		{
			Iterator i=belongBATs.iterator();
			while(i.hasNext())
			{
				BAT batt=(BAT) i.next();
				this.removeBAT(batt);
			}
		}
		
		ArrayList belongBASs=bat.getBelongBASs();
		if(belongBASs.size()>0)
		{
			Iterator i=belongBASs.iterator();
			while(i.hasNext())
			{
				BAS bas=(BAS) i.next();
				this.removeBAS(bas);
			}
		}

		boolean reTry=false;
		do{
			reTry=false;
			try {
				bat.delMe();
			} catch (AgentException ae) {
				ae.printStackTrace();
			} catch (EIException ei) {
				if(ei.status==1)
				{
					reTry=true;
					try {
						Thread.sleep(1500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				else{
					reTry=false;
					ei.printStackTrace();
				}
			}
		}while(reTry);
		do{
			try {
				bat.device.refreshEIObjectData(bat);
				Thread.sleep(250);
			} catch (Exception e) {
				break;
			}
		}while(bat.isCreatingOrDeleting());
		return;
	}
	
	public void removeBAT(BAT bat)
	{
		// Deletes one BAT with busy retry, waits until its create or delete state clears, then
		// rebuilds the BAT column. Called directly for snapshot images and by the other removers
		// for dependent BATs.
		boolean reTry=false;
		do{
			reTry=false;
			try {
				bat.delMe();
			} catch (AgentException ae) {
				ae.printStackTrace();
			} catch (EIException ei) {
				if(ei.status==1)
				{
					reTry=true;
					try {
						Thread.sleep(1500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				else{
					reTry=false;
					ei.printStackTrace();
				}
			}
		}while(reTry);
		do{
			try {
				bat.device.refreshEIObjectData(bat);
				Thread.sleep(250);
			} catch (Exception e) {
				break;
			}
		}while(bat.isCreatingOrDeleting());
		this.refreshBAT();
		return;
	}
	
	public void removeBAS(BAS bas)
	{
		// Removes the BATs that belong to this BAS before the BAS itself. No completion poll
		// follows the delete.
		ArrayList belongBATs=bas.getBelongBAT();
		if(belongBATs.size()>0)
		{
			Iterator i=belongBATs.iterator();
			while(i.hasNext())
			{
				BAT bat=(BAT) i.next();
				this.removeBAT(bat);
			}
		}
		try {
			boolean reTry=false;
			do{
				reTry=false;
				try {
					bas.delMe();
				} catch (EIException ei) {
					ei.printStackTrace();
					if(ei.status==1)
					{
						reTry=true;
						// InterruptedException from this sleep, like any non-EI exception from
						// delMe, reaches the outer catch and ends the retries.
						Thread.sleep(250);
					}
					else
					{
						reTry=false;
						ei.printStackTrace();
					}
				}
			}while(reTry);
		} catch (Exception e) {
			e.printStackTrace();
		}
		this.refreshBAT();
		return;
	}
	
	public void removeSAS(SAS sas)
	{
		// Each belonging BAS is removed first, which in turn removes its BATs, and then the SAS
		// itself. After the delete it polls every 250 ms while getStatus() returns 3, stops on any
		// refresh error, then rebuilds the SAS column.
		ArrayList belongBASs=sas.getBelongBAS();
		if(belongBASs.size()>0)
		{
			Iterator i=belongBASs.iterator();
			while(i.hasNext())
			{
				BAS bas=(BAS) i.next();
				this.removeBAS(bas);
			}
		}
		try {
			boolean reTry=false;
			do{
				reTry=false;
				try {
					sas.delMe();
				} catch (EIException ei) {
					ei.printStackTrace();
					if(ei.status==1)
					{
						reTry=true;
						Thread.sleep(250);
					}
					else
					{
						reTry=false;
						ei.printStackTrace();
					}
				}
			}while(reTry);
		} catch (Exception e) {
			e.printStackTrace();
		}
		do{
			try {
				sas.device.refreshEIObjectData(sas);
				Thread.sleep(250);
			} catch (Exception e) {
				break;
			}
		}while(sas.getStatus()==3);
		this.refreshSAS();
		return;
	}
	
	public void unAssignLD(int sys,LogicalDrive ld)
	{
		try {
			// Reloads the SAS list, then removes every SAS that has a media extent whose LD id
			// equals this drive's id. If the drive is assigned remotely, each code-42
			// MediaExtentId record with the same LD id has its host info cleared. Failures on a
			// single record are ignored; any other failure is printed and skips the rest. The LD
			// column is rebuilt either way.
			this.realDevice[sys].initAllSASs();
			ArrayList realSASList=this.realDevice[sys].dataManager.getEIObjects(20);
			Iterator iterSAS=realSASList.iterator();
			while (iterSAS.hasNext()) {
				SAS sas = (SAS) iterSAS.next();
				ArrayList meList=sas.getBelongMediaExtent();
				Iterator iterME=meList.iterator();
				while(iterME.hasNext())
				{
					SASMediaExtent sasme=(SASMediaExtent) iterME.next();
					if(sasme.getLdLvId()==ld.getLogicalDriveID())
					{
						this.removeSAS(sas);
					}
				}
			}
			if(ld.isAssignedRemote())
			{
				long mediaId = ld.getLogicalDriveID();
				ArrayList meIds = realDevice[sys].dataManager.getEIObjects(42);
				Iterator list = meIds.iterator();
				while (list.hasNext()) {
					MediaExtentId meId = (MediaExtentId) list.next();
					if (mediaId == meId.getLdLvId()) {
						try {
							System.out.println("Unassign LD:"+ld.getIdString());
							realDevice[sys].unSetMediaExtendedHostInfo(meId.source);
						} catch (Exception ex) {
						}
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		this.refreshLD();
		return;
	}
	
	public void deleteLD(int sys,LogicalDrive ld)
	{
		try {
			// Unassigning first removes the SASs on the drive and its remote assignments before
			// deleteLogicalDrive runs. Errors are printed and the LD column is rebuilt in every
			// case.
			this.unAssignLD(sys, ld);
			this.realDevice[sys].deleteLogicalDrive(ld);
		} catch (Exception e) {
			e.printStackTrace();
		}
		this.refreshLD();
		return;
	}
	public void removeAllSIBATs(int sys)
	{
		// Refreshes the device's BATs, then makes up to 3 passes. Each pass removes every BAT that
		// is neither a virtual volume nor built for a VV SAS. The loop ends early only when the
		// whole code-23 list is empty. If virtual volumes remain, all 3 passes run, with a 2 s
		// sleep each, for at least 6 s.
		try {
			this.realDevice[sys].refreshAllBATs();
		} catch (Exception e) {
			e.printStackTrace();
		}
		int retry=3;
		ArrayList realBATList=this.realDevice[sys].dataManager.getEIObjects(23);
		while(realBATList.size()>0&&retry>0)
		{
			// Each pass iterates a clone, so removals can change the live list without disturbing
			// the iterator. The size check that follows reads the live list again.
			ArrayList BATList=(ArrayList) this.realDevice[sys].dataManager.getEIObjects(23).clone();
			Iterator i=BATList.iterator();
			while(i.hasNext())
			{
				BAT bat=(BAT) i.next();
				// Virtual volumes and their SAS-building BATs are left for the VV stage, which
				// unassigns them before removing them.
				if(!bat.isVirtualVolume()&&!bat.isBATForVVCreateSAS())
				{
					System.out.println("["+retry+"]"+"Remove BAT:"+Long.toHexString(bat.getBATUid())+","+bat.isActive()+","+
							bat.isSrcVolumeOfVP()+","+bat.isBATBadBlock()+","+bat.isBATForAsync()+","+bat.isValidActive()+","+
							bat.isMapped()+","+bat.isVirtualVolume()+","+bat.isVirtualSnapshot()+","+bat.isVVAssignedRemote());
					this.removeBAT(bat);
				}
			}
			try {
				Thread.sleep(2000);
			} catch (Exception e) {
			}
			realBATList=this.realDevice[sys].dataManager.getEIObjects(23);
			retry--;
		}
		return;
	}
	
	public void removeAllVVForSASBATs(int sys)
	{
		// Same 3-pass shape with 1.5 s sleeps, but handles only BATs built for a VV SAS. Each goes
		// through removeVVForSASBAT, so its children and its SAS are removed first.
		try {
			this.realDevice[sys].refreshAllBATs();
		} catch (Exception e) {
			e.printStackTrace();
		}
		int retry=3;
		ArrayList realBATList=this.realDevice[sys].dataManager.getEIObjects(23);
		while(realBATList.size()>0&&retry>0)
		{
			ArrayList BATList=(ArrayList) this.realDevice[sys].dataManager.getEIObjects(23).clone();
			Iterator i=BATList.iterator();
			while(i.hasNext())
			{
				BAT bat=(BAT) i.next();
				if(bat.isBATForVVCreateSAS())
				{
					System.out.println("["+retry+"]"+"Remove BAT:"+Long.toHexString(bat.getBATUid())+","+bat.isActive()+","+
							bat.isSrcVolumeOfVP()+","+bat.isBATBadBlock()+","+bat.isBATForAsync()+","+bat.isValidActive()+","+
							bat.isMapped()+","+bat.isVirtualVolume()+","+bat.isVirtualSnapshot()+","+bat.isVVAssignedRemote());
					this.removeVVForSASBAT(bat);
				}
			}
			try {
				Thread.sleep(1500);
			} catch (Exception e) {
			}
			realBATList=this.realDevice[sys].dataManager.getEIObjects(23);
			retry--;
		}
		return;
	}
	
	public void unassignVV(BAT vv)
	{
		// Finds the mirror pair this volume belongs to, trying the source side and then the
		// destination side, and keeps the first match. After reloading the media extent ids, if
		// the device reports the volume assigned remotely, every record whose volume id is this
		// BAT's uid, or the uid of its SAS-building BAT, has its host info cleared. Failures are
		// ignored.
		long uid= vv.getBATUid();
		Device device = vv.device;
		
		SMP oriSMP = null;
		
		// Find the mirror pair the volume belongs to
		ArrayList<SMP> smps = device.getSMPsBySrcBATUid(uid);
		if(smps.size()==0){
			smps = device.getSMPsByDstBATUid(uid);
		}
		if(smps.size()>0){
			oriSMP = smps.get(0);
		}
        try{
        	device.initAllMediaExtentId();
        }catch(Exception ex){
        	Tool.printDebugMsg("Init All MediaExtentId fail ", ex);
        }
        ArrayList meIds = device.dataManager.getEIObjects(42);
        BAT batForCreateSAS = vv.getBelongBATForCreateSAS();
        
        if(device.isVVAssignedRemote(uid)) {
            Iterator list = meIds.iterator();
            while (list.hasNext()) {
                MediaExtentId meId = (MediaExtentId) list.next();
                if (meId.getMediaExtentVolumeId() == uid
                		|| (batForCreateSAS != null && meId.getMediaExtentVolumeId() == batForCreateSAS.getBATUid())) {
                    Tool.printDebugMsg("Un-assign VV " + meId);
                    try {
                        device.unSetMediaExtendedHostInfo(meId.source);
                    } catch (Exception ex) {
                    }
                }
            }
        }
        
        // Poll until the belonging SAS is online and the original SMP is gone, or time runs out
        Device dev = null;
        if(oriSMP!=null)
        	dev = oriSMP.device;
        SAS sas = null;
        int timeout = 5000;
        // The loop continues while the SAS is missing or offline, or the pair still has both SMS
        // uids non-zero, and while timeout is not negative. With timeout 5000 and 20000 subtracted
        // per round, the first test passes (5000 >= 0), one 20 s sleep and poll runs, timeout
        // becomes -15000, and the loop ends. So at most one poll happens.
        while(!(sas != null && sas.isOnline() && 
        		(oriSMP==null || oriSMP.getDstSMSUid() ==0 || oriSMP.getSrcSMSUid()==0)) && 
        		timeout >= 0){
	        try{
	        	Thread.sleep(20000);
	        }catch(Exception ex){
	        }
	        
	        try{
	        	device.initAllSASs();
	        	sas = vv.getBelongSAS(); 
	        	Tool.printDebugMsg("Polling SAS " + sas + ", time " + timeout);
	        	if(oriSMP!=null){
		        	dev.initAllSMSAndSMP();
		        	// Re-fetches the pair by uid from the freshly loaded SMP data, so the SMS uid
		        	// checks see current values.
		        	oriSMP = dev.getSMPObject(oriSMP.getSMPUid()); 
		        	Tool.printDebugMsg("Polling origin SMP " + oriSMP + ", time " + timeout);
	        	}
	        }catch(Exception ex){
	        	Tool.printDebugMsg("Polling SAS ", ex);
	        }finally{
	        	// The decrement is in finally, so a failed poll still uses up time.
	        	timeout-=20000;
	        }        
        }
        return;
	}
	
	public void unassignAllVVBATs(int sys)
	{
		// Up to 3 passes that unassign every BAT that is a virtual volume assigned remotely. The
		// loop stops early only when no BAT at all remains in code 23.
		try {
			this.realDevice[sys].refreshAllBATs();
		} catch (Exception e) {
			e.printStackTrace();
		}
		int retry=3;
		ArrayList realBATList=this.realDevice[sys].dataManager.getEIObjects(23);
		while(realBATList.size()>0&&retry>0)
		{
			ArrayList BATList=(ArrayList) this.realDevice[sys].dataManager.getEIObjects(23).clone();
			Iterator i=BATList.iterator();
			while(i.hasNext())
			{
				BAT bat=(BAT) i.next();
				if(bat==null)
					continue;
				if(bat.isVirtualVolume()&&bat.isVVAssignedRemote())
				{
					System.out.println("["+retry+"]"+"Unassign BAT:"+Long.toHexString(bat.getBATUid())+","+bat.isActive()+","+
							bat.isSrcVolumeOfVP()+","+bat.isBATBadBlock()+","+bat.isBATForAsync()+","+bat.isValidActive()+","+
							bat.isMapped()+","+bat.isVirtualVolume()+","+bat.isVirtualSnapshot()+","+bat.isVVAssignedRemote());
					this.unassignVV(bat);
				}
			}
			try {
				Thread.sleep(1500);
			} catch (Exception e) {
			}
			realBATList=this.realDevice[sys].dataManager.getEIObjects(23);
			retry--;
		}
		return;
	}
	
	public void removeAllVVBATs(int sys)
	{
		// Last VV step: each remaining virtual volume goes through removeVVBAT, so its child BATs
		// and BASs are removed before it.
		try {
			this.realDevice[sys].refreshAllBATs();
		} catch (Exception e) {
			e.printStackTrace();
		}
		int retry=3;
		ArrayList realBATList=this.realDevice[sys].dataManager.getEIObjects(23);
		while(realBATList.size()>0&&retry>0)
		{
			ArrayList BATList=(ArrayList) this.realDevice[sys].dataManager.getEIObjects(23).clone();
			Iterator i=BATList.iterator();
			while(i.hasNext())
			{
				BAT bat=(BAT) i.next();
				if(bat==null)
					continue;
				if(bat.isVirtualVolume())
				{
					System.out.println("["+retry+"]"+"Remove BAT:"+Long.toHexString(bat.getBATUid())+","+bat.isActive()+","+
							bat.isSrcVolumeOfVP()+","+bat.isBATBadBlock()+","+bat.isBATForAsync()+","+bat.isValidActive()+","+
							bat.isMapped()+","+bat.isVirtualVolume()+","+bat.isVirtualSnapshot()+","+bat.isVVAssignedRemote());
					this.removeVVBAT(bat);
				}
			}
			try {
				Thread.sleep(1500);
			} catch (Exception e) {
			}
			realBATList=this.realDevice[sys].dataManager.getEIObjects(23);
			retry--;
		}
		return;
	}
	
	public void removeAllBASs(int sys)
	{
		// Each pass removes every listed BAS, and removeBAS clears its BATs first. The loop stops
		// after 3 passes or once code 22 is empty.
		try {
			this.realDevice[sys].refreshAllBASs();
		} catch (Exception e) {
			e.printStackTrace();
		}
		int retry=3;
		ArrayList realBASList=this.realDevice[sys].dataManager.getEIObjects(22);
		while(realBASList.size()>0&&retry>0)
		{
			ArrayList BASList=(ArrayList) this.realDevice[sys].dataManager.getEIObjects(22).clone();
			Iterator i=BASList.iterator();
			while(i.hasNext())
			{
				BAS bas=(BAS) i.next();
				System.out.println("["+retry+"]"+"Remove BAS:"+Long.toHexString(bas.getBASUid())+"isActive="+bas.isActive());
				this.removeBAS(bas);
			}
			try {
				Thread.sleep(1500);
			} catch (Exception e) {
			}
			realBASList=this.realDevice[sys].dataManager.getEIObjects(22);
			retry--;
		}
		return;
	}
	
	public void removeAllSMPs(int sys)
	{
		// Reloads the SMS and SMP data, then passes over an SMP snapshot. Each removal has its own
		// try, so a runtime error on one pair, including a failed cast, does not stop the rest.
		try {
			this.realDevice[sys].initAllSMSAndSMP();
		} catch (Exception e) {
			e.printStackTrace();
		}
		ArrayList realSMPList=this.realDevice[sys].dataManager.getEIObjects(32);
		int retry=3;
		while(realSMPList.size()>0&&retry>0)
		{
			ArrayList SMPList=(ArrayList) this.realDevice[sys].dataManager.getEIObjects(32).clone();
			Iterator ii=SMPList.iterator();
			while(ii.hasNext()){
				try{
				SMP smp=(SMP) ii.next();
				System.out.println("["+retry+"]"+"Remove SMP:"+Long.toHexString(smp.getSMPUid()));
				this.removeSMP(smp);
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			try {
				Thread.sleep(1500);
			} catch (Exception e) {
			}
			retry--;
			realSMPList=this.realDevice[sys].dataManager.getEIObjects(32);
		}
		return;
		
	}
	
	public void removeAllSMSs(int sys)
	{
		// The SMS pass loop has no per-item catch. removeAllDataServices calls it only after SMP
		// removal has run on every device.
		try {
			this.realDevice[sys].initAllSMSAndSMP();
		} catch (Exception e) {
			e.printStackTrace();
		}
		ArrayList realSMSList=this.realDevice[sys].dataManager.getEIObjects(31);
		int retry=3;
		while(realSMSList.size()>0&&retry>0)
		{
			ArrayList SMSList=(ArrayList) this.realDevice[sys].dataManager.getEIObjects(31).clone();
			Iterator i=SMSList.iterator();
			while(i.hasNext()){
				SMS sms=(SMS) i.next();
				System.out.println("["+retry+"]"+"Remove SMS:"+Long.toHexString(sms.getSMSUid()));
				this.removeSMS(sms);
			}
			try {
				Thread.sleep(1500);
			} catch (Exception e) {
			}
			retry--;
			realSMSList=this.realDevice[sys].dataManager.getEIObjects(31);
		}
		return;
		
	}
	
	public void removeAllSASs(int sys)
	{
		// Each SAS goes through removeSAS, which removes its BASs and their BATs before the SAS.
		try {
			this.realDevice[sys].refreshAllSASs();
		} catch (Exception e) {
			e.printStackTrace();
		}
		ArrayList realSASList=this.realDevice[sys].dataManager.getEIObjects(20);
		int retry=3;
		while(realSASList.size()>0&&retry>0)
		{
			ArrayList SASList=(ArrayList) this.realDevice[sys].dataManager.getEIObjects(20).clone();
			Iterator i=SASList.iterator();
			while(i.hasNext()){
				SAS sas=(SAS) i.next();
				System.out.println("["+retry+"]"+"Remove SAS:"+Long.toHexString(sas.getSASUid()));
				this.removeSAS(sas);
			}
			try {
				Thread.sleep(1500);
			} catch (Exception e) {
			}
			retry--;
			realSASList=this.realDevice[sys].dataManager.getEIObjects(20);
		}
		return;
		
	}
	
	public void unAssignAllLDs(int sys)
	{
		// Loads the LDs and media extent ids, then unassigns each LD. Unless the LD list empties,
		// all 3 passes run: with 2 LDs that means 6 unAssignLD calls and 4.5 s of sleep.
		try {
			this.realDevice[sys].initAllLogicalDrives();
			this.realDevice[sys].initAllMediaExtentId();
		} catch (Exception e) {
			e.printStackTrace();
		}
		int retry=3;
		ArrayList realLDList=this.realDevice[sys].dataManager.getEIObjects(12);
		while(realLDList.size()>0&&retry>0)
		{
			ArrayList LDList=(ArrayList) this.realDevice[sys].dataManager.getEIObjects(12).clone();
			Iterator i=LDList.iterator();
			while(i.hasNext()){
				LogicalDrive ld=(LogicalDrive) i.next();
				this.unAssignLD(sys, ld);
			}
			try {
				Thread.sleep(1500);
			} catch (Exception e) {
			}
			realLDList=this.realDevice[sys].dataManager.getEIObjects(12);
			retry--;
		}
	}
	
	public void deleteAllLDs(int sys)
	{
		// Each pass deletes every listed LD through deleteLD, which unassigns it first. The loop
		// stops after 3 passes or once code 12 is empty.
		try {
			this.realDevice[sys].initAllLogicalDrives();
		} catch (Exception e) {
			e.printStackTrace();
		}
		int retry=3;
		ArrayList realLDList=this.realDevice[sys].dataManager.getEIObjects(12);
		while(realLDList.size()>0&&retry>0)
		{
			ArrayList LDList=(ArrayList) this.realDevice[sys].dataManager.getEIObjects(12).clone();
			Iterator i=LDList.iterator();
			while(i.hasNext())
			{
				LogicalDrive ld=(LogicalDrive) i.next();
				this.deleteLD(sys, ld);
			}
			try {
				Thread.sleep(1500);
			} catch (Exception e) {
			}
			realLDList=this.realDevice[sys].dataManager.getEIObjects(12);
			retry--;
		}
	}
	
	public void unFormatAllDisks(int sys)
	{
		// For each code-11 disk that reports a reserved space size above zero, calls
		// setReservedSpace(true). Agent or EI errors on one disk are printed and the loop moves to
		// the next disk.
		try {
			this.realDevice[sys].initAllDisks();
		} catch (Exception e) {
			e.printStackTrace();
		}
		int retry=3;
		ArrayList realDiskList=this.realDevice[sys].dataManager.getEIObjects(11);
		while(realDiskList.size()>0&&retry>0)
		{
			ArrayList diskList=(ArrayList) this.realDevice[sys].dataManager.getEIObjects(11).clone();
			Iterator i=diskList.iterator();
			while(i.hasNext())
			{
				Disk disk=(Disk) i.next();
				try{
					if(disk.getReservedSpaceSize()>0)
						disk.setReservedSpace(true);
				}catch(AgentException e){
					e.printStackTrace();
				}catch(EIException e){
					e.printStackTrace();
				}
			}
			try {
				Thread.sleep(1500);
			} catch (Exception e) {
			}
			realDiskList=this.realDevice[sys].dataManager.getEIObjects(12);
			retry--;
		}
	}
	
	public void removeAllDataServices()
	{
		// Stage order: unmap, SMP then SMS, snapshot BATs, VV (unassign, SAS-building BATs, volume
		// BATs), BAS, SAS, LD unassign, LD delete, disks. Each selected stage finishes on every
		// device before the next stage starts. Apply stays disabled for the whole run, so a second
		// run cannot start meanwhile. Each box is disabled once its stage is done and the lists
		// are rebuilt, which shows progress.
		System.out.println("Removing ALL Data Services...");
		this.btnApply.setEnabled(false);
		//********************************************************************
		//There are some relative dependencies among those data services.
		//We should remove the dependencies at first.
		//********************************************************************
		if(this.cbUnmap.isSelected())
		{
			for(int sys=0;sys<this.realDevice.length;sys++)
			{
				System.out.println("Unmapping ALL...");
				try {
					// Host LUN data is loaded before unMapAll. A load failure is printed, and
					// unMapAll still runs.
					this.realDevice[sys].initAllHostLuns();
				} catch (AgentException e) {
					e.printStackTrace();
				} catch (EIException e) {
					e.printStackTrace();
				}
				this.realDevice[sys].unMapAll();
			}
		}
		// The box is disabled even when its stage was skipped, so it cannot be toggled while later
		// stages run.
		this.cbUnmap.setEnabled(false);
		this.refresh();
		this.repaint();
		if(this.cbDelSMP.isSelected())
		{
			System.out.println("Removing ALL Volume Mirror...");
			for(int sys=0;sys<this.realDevice.length;sys++)
			{
				// Pairs are removed from every device before SMS removal starts on any of them.
				this.removeAllSMPs(sys);
			}
			for(int sys=0;sys<this.realDevice.length;sys++)
			{
				this.removeAllSMSs(sys);
			}
		}
		this.cbDelSMP.setEnabled(false);
		this.refresh();
		this.repaint();
		if(this.cbDelBAT.isSelected())
		{
			System.out.println("Removing ALL Snapshot...");
			for(int sys=0;sys<this.realDevice.length;sys++)
			{
				this.removeAllSIBATs(sys);
			}
		}
		this.cbDelBAT.setEnabled(false);
		this.refresh();
		this.repaint();
		if(this.cbDelVV.isSelected())
		{
			// Remote volumes are unassigned on every device before any SAS-building BAT is
			// deleted, and those BATs go before the volume BATs themselves.
			for(int sys=0;sys<this.realDevice.length;sys++)
			{
				this.unassignAllVVBATs(sys);
			}
			for(int sys=0;sys<this.realDevice.length;sys++)
			{
				this.removeAllVVForSASBATs(sys);
			}
			for(int sys=0;sys<this.realDevice.length;sys++)
			{
				this.removeAllVVBATs(sys);
			}
		}
		this.cbDelVV.setEnabled(false);
		this.refresh();
		this.repaint();
		if(this.cbDelBAS.isSelected())
		{
			for(int sys=0;sys<this.realDevice.length;sys++)
			{
				this.removeAllBASs(sys);
			}
		}
		this.cbDelBAS.setEnabled(false);
		this.refresh();
		this.repaint();
		if(this.cbDelSAS.isSelected())
		{
			for(int sys=0;sys<this.realDevice.length;sys++)
			{
				this.removeAllSASs(sys);
			}
		}
		this.cbDelSAS.setEnabled(false);
		this.refresh();
		this.repaint();
		if(this.cbUnAssign.isSelected())
		{
			for(int sys=0;sys<this.realDevice.length;sys++)
			{
				this.unAssignAllLDs(sys);
			}
		}
		this.cbUnAssign.setEnabled(false);
		this.refresh();
		this.repaint();
		if(this.cbDelLD.isSelected())
		{
			for(int sys=0;sys<this.realDevice.length;sys++)
			{
				this.deleteAllLDs(sys);
			}
		}
		this.cbDelLD.setEnabled(false);
		this.refresh();
		this.repaint();
		if(this.cbUnformatDisk.isSelected())
		{
			for(int sys=0;sys<this.realDevice.length;sys++)
			{
				this.unFormatAllDisks(sys);
			}
		}
		this.cbUnformatDisk.setEnabled(false);
		this.refresh();
		this.repaint();
		
		// Reached only after the last stage, and re-enables every box and Apply.
		this.cbUnmap.setEnabled(true);
		this.cbDelBAS.setEnabled(true);
		this.cbDelBAT.setEnabled(true);
		this.cbDelLD.setEnabled(true);
		this.cbDelSAS.setEnabled(true);
		this.cbDelSMP.setEnabled(true);
		this.cbDelVV.setEnabled(true);
		this.cbUnAssign.setEnabled(true);
		this.cbUnformatDisk.setEnabled(true);
		this.btnApply.setEnabled(true);
		return;
	}
	
	/**
	 * Keeps the boxes a consistent chain. On a check it walks from disks to unmap and selects each
	 * box that a selected later box needs: ticking only "Delete all LDs" also ticks unassign, SAS,
	 * BAS, VV, BAT, SMP and unmap. On an uncheck it walks the other way and clears each box that
	 * depends on a cleared one. Every setSelected that changes a box fires this listener again for
	 * that box.
	 */
	class CheckListener implements ChangeListener{
		public void stateChanged(ChangeEvent e)
		{
			JCheckBox src=(JCheckBox)e.getSource();
			if(src.isSelected())
			{
				if(RemoveServiceDialog.this.cbUnformatDisk.isSelected())
					RemoveServiceDialog.this.cbDelLD.setSelected(true);
				if(RemoveServiceDialog.this.cbDelLD.isSelected())
					RemoveServiceDialog.this.cbUnAssign.setSelected(true);
				if(RemoveServiceDialog.this.cbUnAssign.isSelected())
					RemoveServiceDialog.this.cbDelSAS.setSelected(true);
				if(RemoveServiceDialog.this.cbDelSAS.isSelected())
					RemoveServiceDialog.this.cbDelBAS.setSelected(true);
				if(RemoveServiceDialog.this.cbDelBAS.isSelected())
					RemoveServiceDialog.this.cbDelVV.setSelected(true);
				if(RemoveServiceDialog.this.cbDelVV.isSelected())
				{
					RemoveServiceDialog.this.cbDelBAT.setSelected(true);
					RemoveServiceDialog.this.cbDelSMP.setSelected(true);
				}
				if(RemoveServiceDialog.this.cbDelBAT.isSelected()||RemoveServiceDialog.this.cbDelSMP.isSelected())
					RemoveServiceDialog.this.cbUnmap.setSelected(true);
			}
			else
			{
				// Clearing unmap clears BAT and SMP. VV needs both, so clearing either one clears
				// VV, and the chain continues down to disks. Example: unticking snapshot images
				// clears VV, BAS, SAS, unassign, delete LD and unformat, leaving unmap and SMP
				// ticked.
				if(!RemoveServiceDialog.this.cbUnmap.isSelected())
				{
					RemoveServiceDialog.this.cbDelBAT.setSelected(false);
					RemoveServiceDialog.this.cbDelSMP.setSelected(false);
				}
				if(!RemoveServiceDialog.this.cbDelBAT.isSelected()||
						!RemoveServiceDialog.this.cbDelSMP.isSelected())
					RemoveServiceDialog.this.cbDelVV.setSelected(false);
				if(!RemoveServiceDialog.this.cbDelVV.isSelected())
					RemoveServiceDialog.this.cbDelBAS.setSelected(false);
				if(!RemoveServiceDialog.this.cbDelBAS.isSelected())
					RemoveServiceDialog.this.cbDelSAS.setSelected(false);
				if(!RemoveServiceDialog.this.cbDelSAS.isSelected())
					RemoveServiceDialog.this.cbUnAssign.setSelected(false);
				if(!RemoveServiceDialog.this.cbUnAssign.isSelected())
					RemoveServiceDialog.this.cbDelLD.setSelected(false);
				if(!RemoveServiceDialog.this.cbDelLD.isSelected())
					RemoveServiceDialog.this.cbUnformatDisk.setSelected(false);
			}
		}
	}
	
	/**
	 * Non-modal window that collects entries in listModelIPUID. The String[] constructor reads
	 * this model after Connect disposes the window.
	 */
	class RemoveLoginDialog extends JDialog{
		JLabel ipLabel=new JLabel("IP:");
		JLabel uidLabel=new JLabel("UID/ModelID:");
		/**
		 * IP and "uid/mid" text fields. Add joins them with '/', so the UID default "-1/-1" yields
		 * a three-part entry that the constructor splits into ip, uid and mid.
		 */
		JTextArea inputIP=new JTextArea("172.18.8.");
		JTextArea inputUID=new JTextArea("-1/-1");
		JPanel ipPanel=new JPanel();
		JPanel uidPanel=new JPanel();
		JPanel mainPanel=new JPanel();
		JButton BtnConnect=new JButton("Connect");
		JButton BtnAdd=new JButton("Add");
		JButton BtnDelete=new JButton("Delete");
		JButton BtnCancel=new JButton("Cancel");
		JPanel buttonPanel=new JPanel();
		JPanel listPanel=new JPanel();
		JPanel mainButtonPanel=new JPanel();
		JPanel rootPanel=new JPanel();
		DefaultListModel listModelIPUID=new DefaultListModel();
		JList listIPUID=new JList(listModelIPUID);
		public RemoveLoginDialog(){
			this.BtnConnect.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e)
				{
					RemoveLoginDialog.this.dispose();
				}
			});
			this.BtnDelete.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e)
				{
					// Delete acts only when an entry is selected.
					if(listIPUID.getSelectedIndex()!=-1)
						RemoveLoginDialog.this.listModelIPUID.remove(listIPUID.getSelectedIndex());
				}
			});
			this.BtnAdd.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e)
				{
					// IP "host" with UID "5/2" gives "host/5/2". The text is not checked here, so
					// a non-numeric uid makes Integer.parseInt in initProperty throw later.
					RemoveLoginDialog.this.listModelIPUID.addElement(inputIP.getText()+"/"+inputUID.getText());	
				}
			});
			this.BtnCancel.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e)
				{
					// Cancel ends the whole program, not just this window.
					System.exit(0);
				}
			});
			this.inputIP.setColumns(17);
			this.inputIP.setCaretPosition(inputIP.getText().length());
			this.inputUID.setColumns(16);
			this.inputUID.setCaretPosition(inputUID.getText().length());
			this.listPanel.add(this.listIPUID);
			// The list and its panel are fixed at 200 by 200, so pack reserves that space even
			// while the list is empty.
			this.listIPUID.setMinimumSize(new Dimension(200,200));
			this.listIPUID.setPreferredSize(new Dimension(200,200));
			this.listPanel.setMinimumSize(new Dimension(200,200));
			this.listPanel.setPreferredSize(new Dimension(200,200));
			RemoveServiceDialog.this.setHorizontalComposite(this.ipPanel, this.ipLabel, this.inputIP);
			RemoveServiceDialog.this.setHorizontalComposite(this.uidPanel, this.uidLabel, this.inputUID);
			RemoveServiceDialog.this.setVerticalComposite(this.mainPanel, this.ipPanel, this.uidPanel);
			JComponent[] tmpBtns=new JComponent[4];
			tmpBtns[0]=this.BtnConnect;
			tmpBtns[1]=this.BtnAdd;
			tmpBtns[2]=this.BtnDelete;
			tmpBtns[3]=this.BtnCancel;
			RemoveServiceDialog.this.setHorizontalComposite(this.buttonPanel, tmpBtns);
			RemoveServiceDialog.this.setVerticalComposite(this.mainButtonPanel, this.mainPanel, this.buttonPanel);
			RemoveServiceDialog.this.setVerticalComposite(this.rootPanel, this.mainButtonPanel, this.listPanel);
			this.getContentPane().add(this.rootPanel);
			this.setTitle("Login Dialog");
			this.pack();
			//****************************************************
			//Center the dialog on the screen
			//****************************************************
			Dimension screenSize=Toolkit.getDefaultToolkit().getScreenSize();
			// Same screen-clamped centring as in jbinit.
			Dimension frameSize=this.getSize();
			if(frameSize.height>screenSize.height){
				frameSize.height=screenSize.height;
			}
			if(frameSize.width>screenSize.width){
				frameSize.width=screenSize.width;
			}
			this.setLocation((screenSize.width-frameSize.width)/2,(screenSize.height-frameSize.height)/2);
		}
		
		/**
		 * Closing the window exits the JVM, the same as Cancel.
		 */
		protected void processWindowEvent(WindowEvent e){
			if(e.getID()==WindowEvent.WINDOW_CLOSING)
				System.exit(0);
		}
	}
}
