/*
 * A non-modal dialog that edits an EventFilter: the sort order (up to four sort keys, each with a
 * descending flag), a bit mask of thirteen event types, an optional from/to time range, and a bit
 * mask of visible columns. The constructor builds, packs and centres the widgets, but
 * setEventFilter must be called next to bind a filter, load its settings into the widgets and show
 * the dialog. Apply reads the widgets back into the filter and calls applyView. The sort lists are
 * static on EventFilter, while the type, time and column settings live on the bound instance. OK
 * applies and then hides, Cancel only hides, and Default resets the filter, reloads the widgets
 * and applies.
 */
package veltevan.vds;

import com.borland.jbcl.control.GroupBox;
import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.SpinnerDateModel;
import javax.swing.text.DateFormatter;
import javax.swing.text.DefaultFormatterFactory;

import veltevan.DesktopFrame;
import veltevan.MainFrame;
import veltevan.SetTextCall;
import veltevan.message.EventFilter;

public class VdsEventOption extends JDialog implements SetTextCall
{
	JPanel panel1 = new JPanel();
	BorderLayout borderLayout1 = new BorderLayout();

	DesktopFrame parent;
	EventFilter emf;

	JPanel jPanel1 = new JPanel();
	JPanel jPanel2 = new JPanel();
	JButton applyBut = new JButton();
	JButton cancelBut = new JButton();
	JButton okBut = new JButton();
	JTabbedPane jTabbedPane1 = new JTabbedPane();
	JPanel filterPane = new JPanel();
	VerticalFlowLayout verticalFlowLayout1 = new VerticalFlowLayout();
	GroupBox timeBox = new GroupBox();
	GroupBox typeBox = new GroupBox();
	/**
	 * One box per event type; box i stands for bit 1<<i of the type mask, from 0x1 for index 0 up
	 * to 0x1000 for index 12.
	 */
	JCheckBox[] evtTypeChkBox = new JCheckBox[13];
	GridBagLayout gridBagLayout2 = new GridBagLayout();
	GroupBox sortBox = new GroupBox();
	JLabel jLabel1 = new JLabel();
	JLabel jLabel2 = new JLabel();
	JLabel jLabel3 = new JLabel();
	JLabel jLabel4 = new JLabel();
	/**
	 * Four sort-priority slots. Item 0 means no sort key, and item k means stored column number
	 * k-1.
	 */
	JComboBox[] sortComboBox = new JComboBox[4];
	GridBagLayout gridBagLayout3 = new GridBagLayout();
	JCheckBox[] sortChkBox = new JCheckBox[4];
	JLabel jLabel5 = new JLabel();
	/**
	 * Index 0 is the "from" bound and index 1 the "to" bound. Item 0 leaves that side open, and
	 * item 1 uses the matching spinner's date.
	 */
	JComboBox[] timeComboBox = new JComboBox[2];
	JLabel jLabel6 = new JLabel();
	GridBagLayout gridBagLayout4 = new GridBagLayout();
	/**
	 * The spinner, model, text field, factory, formatter and date-format arrays run in parallel:
	 * index 0 is "from" and index 1 is "to".
	 */
	JSpinner[] timeSpinner = new JSpinner[2];
	SpinnerDateModel[] timeSpinnerModel = new SpinnerDateModel[2];
	JFormattedTextField[] ftxt = new JFormattedTextField[2];
	DefaultFormatterFactory[] factory = new DefaultFormatterFactory[2];
	DateFormatter[] formatter = new DateFormatter[2];
	SimpleDateFormat[] sdf = new SimpleDateFormat[2];
	JButton defBut = new JButton();

	/**
	 * Items for the sort combos. Entry 0 is the "none" choice, so entries 1 to 4 are shifted one
	 * place from the stored column numbers.
	 */
	final String[] column = new String[5];
	final String[] timeSel1 = new String[2];
	final String[] timeSel2 = new String[2];
	JPanel columnsPane = new JPanel();
	GroupBox columnsBox = new GroupBox();
	VerticalFlowLayout verticalFlowLayout2 = new VerticalFlowLayout();
	/**
	 * Three boxes mapped to column-mask bits 1, 4 and 8 in that order; bit 2 is neither read nor
	 * written by this dialog.
	 */
	JCheckBox[] columnsChkBox = new JCheckBox[3];
	GridBagLayout gridBagLayout5 = new GridBagLayout();

	/**Construct the dialog
	 * @param parent */
	public VdsEventOption(DesktopFrame parent)
	{
		// The false argument makes the dialog non-modal, so the caller keeps running after it is
		// shown.
		super(parent, parent.getProperty("EVtOptTitle"), false);

		this.parent = parent;

		try {
			// jbInit must add every component before pack, or pack would size an empty dialog.
			jbInit();
			pack();

			// put it in the middle
			Dimension screenSize = Toolkit.getDefaultToolkit()
					.getScreenSize();
			// Each dimension is clamped to the screen, so an oversized dialog is placed at 0
			// rather than at a negative offset. For example, a 600x500 dialog on a 1280x1024
			// screen lands at (340, 262).
			Dimension frameSize = this.getSize();
			if (frameSize.height > screenSize.height)
				frameSize.height = screenSize.height;
			if (frameSize.width > screenSize.width)
				frameSize.width = screenSize.width;
			setLocation((screenSize.width - frameSize.width) / 2,
					(screenSize.height - frameSize.height) / 2);
		} catch (Exception ex) {
			// A failure here is only printed, so the dialog still exists but may be partly built.
			ex.printStackTrace();
		}

	}

	/**
	 * This must run before any button handler, because every handler dereferences emf. Each call
	 * also reloads the widgets from the filter, which drops any unapplied edits.
	 */
	public void setEventFilter(EventFilter emf)
	{
		this.emf = emf;
		initFilterSelection();
		initColumnsSelection();
		setVisible(true);
	}

	/**
	 * Re-reads every visible string from the parent's property lookup, so the dialog's text can be
	 * switched after construction.
	 */
	public void setText()
	{
		setTitle(parent.getProperty("EVtOptTitle"));

		column[0] = parent.getProperty("EvtOptColumnNon");
		column[1] = parent.getProperty("EvtOptColumnIndex");
		column[2] = parent.getProperty("EvtOptColumnType");
		column[3] = parent.getProperty("EvtOptColumnTime");
		column[4] = parent.getProperty("EvtOptColumnDescription");

		timeSel1[0] = parent.getProperty("EvtOptTimeFilterFirstEvt");
		timeSel1[1] = parent.getProperty("Time");
		timeSel2[0] = parent.getProperty("EvtOptTimeFilterLastEvt");
		timeSel2[1] = parent.getProperty("Time");

		for (int i = 0; i < sortChkBox.length; i++) {
			sortChkBox[i].setToolTipText(parent.getProperty("EvtOptDescendTip"));
			sortChkBox[i].setText(parent.getProperty("EvtOptDescend"));

			// The combos were filled from a copy of column, so changing the array alone would not
			// reach them and they are rebuilt here. Removing all items drops the current choice,
			// and after the rebuild the first added item is the one selected.
			sortComboBox[i].removeAllItems();
			for (int j = 0; j < column.length; j++)
				sortComboBox[i].addItem(column[j]);
		}

		// Time combo 0 gets the first-event choice, and combo 1 gets the last-event choice.
		for (int i = 0; i < 2; i++) {
			timeComboBox[i].removeAllItems();
			for (int j = 0; j < 2; j++)
				if (i == 0)
					timeComboBox[i].addItem(timeSel1[j]);
				else
					timeComboBox[i].addItem(timeSel2[j]);
		}

		evtTypeChkBox[0].setText(parent.getProperty("VDS_NTT_UNKNOWN"));
		evtTypeChkBox[1].setText(parent.getProperty("VDS_NTT_PACK"));
		evtTypeChkBox[2].setText(parent.getProperty("VDS_NTT_VOLUME"));
		evtTypeChkBox[3].setText(parent.getProperty("VDS_NTT_DISK"));
		evtTypeChkBox[4].setText(parent.getProperty("VDS_NTT_PARTITION"));
		evtTypeChkBox[5].setText(parent.getProperty("VDS_NTT_DRIVE_LETTER"));
		evtTypeChkBox[6].setText(parent.getProperty("VDS_NTT_FILE_SYSTEM"));
		evtTypeChkBox[7].setText(parent.getProperty("VDS_NTT_MOUNT_POINT"));
		evtTypeChkBox[8].setText(parent.getProperty("VDS_NTT_SUB_SYSTEM"));
		evtTypeChkBox[9].setText(parent.getProperty("VDS_NTT_CONTROLLER"));
		evtTypeChkBox[10].setText(parent.getProperty("VDS_NTT_DRIVE"));
		evtTypeChkBox[11].setText(parent.getProperty("VDS_NTT_LUN"));
		evtTypeChkBox[12].setText(parent.getProperty("VDS_NTT_SERVICE"));

		applyBut.setText(parent.getProperty("ButApply"));
		cancelBut.setText(parent.getProperty("ButCancel"));
		okBut.setText(parent.getProperty("ButOk"));
		defBut.setText(parent.getProperty("ButDefault"));
		timeBox.setLabel(parent.getProperty("EvtOptTime"));
		typeBox.setLabel(parent.getProperty("EvtOptType"));
		sortBox.setLabel(parent.getProperty("EvtOptSort"));
		jLabel1.setToolTipText(parent.getProperty("EvtOptSortPri"));
		jLabel2.setToolTipText(parent.getProperty("EvtOptSortPri"));
		jLabel3.setToolTipText(parent.getProperty("EvtOptSortPri"));
		jLabel4.setToolTipText(parent.getProperty("EvtOptSortPri"));
		jLabel5.setText(parent.getProperty("EvtOptTimeFrom") + ":");
		jLabel6.setText(parent.getProperty("EvtOptTimeTo") + ":");

		columnsBox.setLabel(parent.getProperty("EvtOptSelColumn"));
		columnsChkBox[0].setText(parent.getProperty("EvtOptColumnIndex"));
		columnsChkBox[1].setText(parent.getProperty("EvtOptColumnType"));
		columnsChkBox[2].setText(parent.getProperty("EvtOptColumnTime"));

		// The tab indexes follow the order of adds in jbInit: the filter pane is tab 0 and the
		// columns pane is tab 1.
		jTabbedPane1.setTitleAt(0, parent.getProperty("EvtOptFilter"));
		jTabbedPane1.setTitleAt(1, parent.getProperty("Columns"));
	}

	/**Component initialization
	 * @throws Exception */
	@SuppressWarnings("unchecked")
	private void jbInit() throws Exception
	{
		setBackground(MainFrame.mainBackground);

		// The label arrays are filled before the combos are built from them, because the combos
		// take their items at construction.
		column[0] = parent.getProperty("EvtOptColumnNon");
		column[1] = parent.getProperty("EvtOptColumnIndex");
		column[2] = parent.getProperty("EvtOptColumnType");
		column[3] = parent.getProperty("EvtOptColumnTime");
		column[4] = parent.getProperty("EvtOptColumnDescription");

		timeSel1[0] = parent.getProperty("EvtOptTimeFilterFirstEvt");
		timeSel1[1] = parent.getProperty("Time");
		timeSel2[0] = parent.getProperty("EvtOptTimeFilterLastEvt");
		timeSel2[1] = parent.getProperty("Time");

		for (int i = 0; i < sortChkBox.length; i++) {
			sortChkBox[i] = new JCheckBox();
			sortChkBox[i].setBackground(MainFrame.mainBackground);
			sortChkBox[i].setToolTipText(parent.getProperty("EvtOptDescendTip"));
			sortChkBox[i].setText(parent.getProperty("EvtOptDescend"));

			sortComboBox[i] = new JComboBox(column);
		}

		// Each spinner gets its own date model. The editor's date formatter is given a
		// minute-precision pattern, so seconds are neither shown nor typed.
		for (int i = 0; i < timeSpinner.length; i++) {
			timeSpinnerModel[i] = new javax.swing.SpinnerDateModel();

			timeSpinner[i] = new JSpinner(timeSpinnerModel[i]);
			ftxt[i] = ((JSpinner.DefaultEditor) timeSpinner[i].getEditor())
					.getTextField();
			factory[i] = (DefaultFormatterFactory) ftxt[i].getFormatterFactory();
			formatter[i] = (DateFormatter) factory[i].getDefaultFormatter();
			sdf[i] = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			formatter[i].setFormat(sdf[i]);
			timeSpinner[i].setModel(timeSpinnerModel[i]);
		}

		timeComboBox[0] = new JComboBox(timeSel1);
		// Item 0, an open bound, disables the spinner, and item 1 enables it. Selections made in
		// code through setSelectedIndex in initFilterSelection also fire this listener, so the
		// spinner follows the loaded filter.
		timeComboBox[0].addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				if (timeComboBox[0].getSelectedIndex() == 0)
					timeSpinner[0].setEnabled(false);
				else
					timeSpinner[0].setEnabled(true);
			}
		});
		timeComboBox[1] = new JComboBox(timeSel2);
		timeComboBox[1].addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				if (timeComboBox[1].getSelectedIndex() == 0)
					timeSpinner[1].setEnabled(false);
				else
					timeSpinner[1].setEnabled(true);
			}
		});

		// The boxes are created first, and then labelled in bit order so that index i matches mask
		// bit 1<<i.
		for (int i = 0; i < evtTypeChkBox.length; i++) {
			evtTypeChkBox[i] = new JCheckBox();
			evtTypeChkBox[i].setBackground(MainFrame.mainBackground);
		}
		evtTypeChkBox[0].setText(parent.getProperty("VDS_NTT_UNKNOWN"));
		evtTypeChkBox[1].setText(parent.getProperty("VDS_NTT_PACK"));
		evtTypeChkBox[2].setText(parent.getProperty("VDS_NTT_VOLUME"));
		evtTypeChkBox[3].setText(parent.getProperty("VDS_NTT_DISK"));
		evtTypeChkBox[4].setText(parent.getProperty("VDS_NTT_PARTITION"));
		evtTypeChkBox[5].setText(parent.getProperty("VDS_NTT_DRIVE_LETTER"));
		evtTypeChkBox[6].setText(parent.getProperty("VDS_NTT_FILE_SYSTEM"));
		evtTypeChkBox[7].setText(parent.getProperty("VDS_NTT_MOUNT_POINT"));
		evtTypeChkBox[8].setText(parent.getProperty("VDS_NTT_SUB_SYSTEM"));
		evtTypeChkBox[9].setText(parent.getProperty("VDS_NTT_CONTROLLER"));
		evtTypeChkBox[10].setText(parent.getProperty("VDS_NTT_DRIVE"));
		evtTypeChkBox[11].setText(parent.getProperty("VDS_NTT_LUN"));
		evtTypeChkBox[12].setText(parent.getProperty("VDS_NTT_SERVICE"));

		panel1.setLayout(borderLayout1);
		applyBut.setBackground(MainFrame.buttonColor);
		applyBut.setBorderPainted(true);
		applyBut.setMnemonic('A');
		applyBut.setText(parent.getProperty("ButApply"));
		applyBut.addActionListener(new ViewDialog_applyBut_actionAdapter(this));
		cancelBut.setBackground(MainFrame.buttonColor);
		cancelBut.setMnemonic('C');
		cancelBut.setText(parent.getProperty("ButCancel"));
		cancelBut.addActionListener(new ViewDialog_cancelBut_actionAdapter(this));
		okBut.setBackground(MainFrame.buttonColor);
		okBut.setMnemonic('O');
		okBut.setText(parent.getProperty("ButOk"));
		okBut.addActionListener(new ViewDialog_okBut_actionAdapter(this));
		filterPane.setBackground(MainFrame.mainBackground);
		filterPane.setDebugGraphicsOptions(0);
		filterPane.setLayout(verticalFlowLayout1);
		timeBox.setLabel(parent.getProperty("EvtOptTime"));
		timeBox.setLayout(gridBagLayout4);
		typeBox.setLabel(parent.getProperty("EvtOptType"));
		typeBox.setLayout(gridBagLayout2);
		sortBox.setLabel(parent.getProperty("EvtOptSort"));
		sortBox.setLayout(gridBagLayout3);
		jLabel1.setToolTipText(parent.getProperty("EvtOptSortPri"));
		// The ordinal texts are themselves looked up as property keys.
		jLabel1.setText(parent.getProperty("1st."));
		jLabel2.setToolTipText(parent.getProperty("EvtOptSortPri"));
		jLabel2.setText(parent.getProperty("2nd."));
		jLabel3.setToolTipText(parent.getProperty("EvtOptSortPri"));
		jLabel3.setText(parent.getProperty("3rd."));
		jLabel4.setToolTipText(parent.getProperty("EvtOptSortPri"));
		jLabel4.setText(parent.getProperty("4th."));
		jLabel5.setText(parent.getProperty("EvtOptTimeFrom") + ":");
		jLabel6.setText(parent.getProperty("EvtOptTimeTo") + ":");
		defBut.setBackground(MainFrame.buttonColor);
		defBut.setMnemonic('D');
		defBut.setText(parent.getProperty("ButDefault"));
		defBut.addActionListener(new ViewDialog_defBut_actionAdapter(this));
		// The dialog is not resizable, so the size chosen by pack in the constructor is kept.
		setResizable(false);
		columnsBox.setLabel(parent.getProperty("EvtOptSelColumn"));
		columnsBox.setLayout(gridBagLayout5);
		columnsPane.setLayout(verticalFlowLayout2);
		columnsChkBox[0] = new JCheckBox(parent.getProperty("EvtOptColumnIndex"));
		columnsChkBox[1] = new JCheckBox(parent.getProperty("EvtOptColumnType"));
		columnsChkBox[2] = new JCheckBox(parent.getProperty("EvtOptColumnTime"));

		jPanel1.setBackground(MainFrame.mainBackground);
		jTabbedPane1.setBackground(MainFrame.mainBackground);
		jPanel2.setBackground(MainFrame.mainBackground);
		columnsPane.setBackground(MainFrame.mainBackground);
		getContentPane().add(panel1);
		panel1.add(jPanel1, java.awt.BorderLayout.CENTER);
		panel1.add(jPanel2, java.awt.BorderLayout.SOUTH);
		jPanel2.add(okBut, null);
		jPanel2.add(cancelBut, null);
		jPanel2.add(applyBut, null);
		jPanel2.add(defBut, null);
		jPanel1.add(jTabbedPane1, null);
		// Tab 0, the filter pane, stacks the sort, type and time boxes vertically.
		jTabbedPane1.add(filterPane, parent.getProperty("EvtOptFilter"));
		filterPane.add(sortBox, null);
		filterPane.add(typeBox, null);
		filterPane.add(timeBox, null);
		// Time grid: row 0 is "from" and row 1 is "to". Column 0 holds the label, column 1 the
		// combo and column 2 the spinner, which are added further below.
		timeBox.add(jLabel5, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(5, 0, 5, 0), 0, 0));
		timeBox.add(timeComboBox[0], new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE,
				new Insets(5, 0, 5, 0), 0, 0));
		timeBox.add(jLabel6, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(5, 0, 5, 0), 0, 0));
		// The columns pane is added second, which makes it tab 1 for setTitleAt in setText.
		jTabbedPane1.add(columnsPane, parent.getProperty("Columns"));
		timeBox.add(timeComboBox[1], new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0,
						0, 0, 0), 0, 0));
		// The type boxes run three to a row: index i goes to grid column i%3 and row i/3, so index
		// 12 sits alone at (0, 4).
		typeBox.add(evtTypeChkBox[0], new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(
						0, 0, 0, 0), 0, 0));
		typeBox.add(evtTypeChkBox[1], new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(
						0, 0, 0, 0), 0, 0));
		typeBox.add(evtTypeChkBox[2], new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(
						0, 0, 0, 0), 0, 0));
		typeBox.add(evtTypeChkBox[3], new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(
						0, 0, 0, 0), 0, 0));
		typeBox.add(evtTypeChkBox[4], new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(
						0, 0, 0, 0), 0, 0));
		typeBox.add(evtTypeChkBox[5], new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(
						0, 0, 0, 0), 0, 0));
		typeBox.add(evtTypeChkBox[6], new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(
						0, 0, 0, 0), 0, 0));
		typeBox.add(evtTypeChkBox[7], new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(
						0, 0, 0, 0), 0, 0));
		typeBox.add(evtTypeChkBox[8], new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(
						0, 0, 0, 0), 0, 0));
		typeBox.add(evtTypeChkBox[9], new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(
						0, 0, 0, 0), 0, 0));
		typeBox.add(evtTypeChkBox[10], new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(
						0, 0, 0, 0), 0, 0));
		typeBox.add(evtTypeChkBox[11], new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(
						0, 0, 0, 0), 0, 0));
		typeBox.add(evtTypeChkBox[12], new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(
						0, 0, 0, 0), 0, 0));
		// Sort grid rows 1 to 4 hold the four priority slots, and row 0 is left empty. The combos
		// in column 1 have weightx 1, so they take any extra width.
		sortBox.add(jLabel1, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0,
						5, 0), 0, 0));
		sortBox.add(jLabel2, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0,
						5, 0), 0, 0));
		sortBox.add(jLabel3, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0,
						5, 0), 0, 0));
		sortBox.add(jLabel4, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0,
						5, 0), 0, 0));
		sortBox.add(sortComboBox[0], new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(5, 0, 5, 0), 0, 0));
		sortBox.add(sortComboBox[1], new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(5, 0, 5, 0), 0, 0));
		sortBox.add(sortComboBox[2], new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(5, 0, 5, 0), 0, 0));
		sortBox.add(sortComboBox[3], new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(5, 0, 5, 0), 0, 0));
		sortBox.add(sortChkBox[0], new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE,
				new Insets(0, 0, 0, 0), 0, 0));
		sortBox.add(sortChkBox[1], new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE,
				new Insets(0, 0, 0, 0), 0, 0));
		sortBox.add(sortChkBox[2], new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE,
				new Insets(0, 0, 0, 0), 0, 0));
		sortBox.add(sortChkBox[3], new GridBagConstraints(2, 4, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE,
				new Insets(0, 0, 0, 0), 0, 0));
		timeBox.add(timeSpinner[0], new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0,
						0, 0, 0), 0, 0));
		timeBox.add(timeSpinner[1], new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0,
						0, 0, 0), 0, 0));
		columnsPane.add(columnsBox, null);
		// All three column boxes sit on a single row.
		columnsBox.add(columnsChkBox[0], new GridBagConstraints(0, 0, 1, 1, 0.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
						5, 5, 5, 0), 0, 0));
		columnsBox.add(columnsChkBox[1], new GridBagConstraints(1, 0, 1, 1, 0.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
						5, 5, 5, 0), 0, 0));
		columnsBox.add(columnsChkBox[2], new GridBagConstraints(2, 0, 1, 1, 0.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
						5, 5, 5, 0), 0, 0));
	}

	/**
	 * Loads the static sort lists into the slots in order. For example, a stored column 2 with
	 * descending true selects item 3 in slot 0 and ticks its box. The two lists must be the same
	 * length, hold at most four entries, and hold columns 0 to 3. An out-of-range column makes
	 * setSelectedIndex throw.
	 */
	protected void initFilterSelection()
	{
		for (int i = 0; i < EventFilter.sortingFilter.size(); i++) {
			int col = (Integer) EventFilter.sortingFilter.get(i);
			boolean chk = (Boolean) EventFilter.sortingDescendFilter.get(i);
			sortComboBox[i].setSelectedIndex(col + 1);
			sortChkBox[i].setSelected(chk);
		}
		// Slots after the stored keys are reset to "none" and ascending, so leftovers from an
		// earlier load are cleared.
		for (int i = 0 + EventFilter.sortingFilter.size(); i < sortComboBox.length; i++) {
			sortComboBox[i].setSelectedIndex(0);
			sortChkBox[i].setSelected(false);
		}

		// Each box is ticked when its bit is set. For example, a mask of 0x105 ticks boxes 0, 2
		// and 8.
		evtTypeChkBox[0].setSelected((emf.getTypeFilter() & 1) > 0);
		evtTypeChkBox[1].setSelected((emf.getTypeFilter() & 2) > 0);
		evtTypeChkBox[2].setSelected((emf.getTypeFilter() & 4) > 0);
		evtTypeChkBox[3].setSelected((emf.getTypeFilter() & 8) > 0);
		evtTypeChkBox[4].setSelected((emf.getTypeFilter() & 0x10) > 0);
		evtTypeChkBox[5].setSelected((emf.getTypeFilter() & 0x20) > 0);
		evtTypeChkBox[6].setSelected((emf.getTypeFilter() & 0x40) > 0);
		evtTypeChkBox[7].setSelected((emf.getTypeFilter() & 0x80) > 0);
		evtTypeChkBox[8].setSelected((emf.getTypeFilter() & 0x100) > 0);
		evtTypeChkBox[9].setSelected((emf.getTypeFilter() & 0x200) > 0);
		evtTypeChkBox[10].setSelected((emf.getTypeFilter() & 0x400) > 0);
		evtTypeChkBox[11].setSelected((emf.getTypeFilter() & 0x800) > 0);
		evtTypeChkBox[12].setSelected((emf.getTypeFilter() & 0x1000) > 0);

		// A null bound means the range is open on that side and shows as item 0, the first- or
		// last-event choice. Any date shows as item 1, and the spinner is loaded with that
		// stored date.
		for (int i = 0; i < 2; i++)
			if (emf.getTimeFilter()[i] == null)
				timeComboBox[i].setSelectedIndex(0);
			else {
				// The spinner is loaded before the combo switches to item 1, so the listener
				// enables a spinner that already holds the stored date.
				timeSpinnerModel[i].setValue(emf.getTimeFilter()[i]);
				timeComboBox[i].setSelectedIndex(1);
			}
	}

	/**
	 * Bits 1, 4 and 8 drive boxes 0, 1 and 2. For example, a mask of 9 ticks the index and time
	 * boxes. The background is also set again on each load.
	 */
	protected void initColumnsSelection()
	{
		columnsChkBox[0].setSelected((emf.getColumnFilter() & 1) > 0);
		columnsChkBox[0].setBackground(MainFrame.mainBackground);
		columnsChkBox[1].setSelected((emf.getColumnFilter() & 4) > 0);
		columnsChkBox[1].setBackground(MainFrame.mainBackground);
		columnsChkBox[2].setSelected((emf.getColumnFilter() & 8) > 0);
		columnsChkBox[2].setBackground(MainFrame.mainBackground);
	}

	private void getColumnsSelection()
	{
		// The mask is rebuilt from zero, so bits other than 1, 4 and 8 that were set on the filter
		// are cleared. For example, ticking type and time gives 4|8 = 12.
		emf.setColumnFilter(0);
		if (columnsChkBox[0].isSelected())
			emf.setColumnFilter(emf.getColumnFilter() | 1);
		if (columnsChkBox[1].isSelected())
			emf.setColumnFilter(emf.getColumnFilter() | 4);
		if (columnsChkBox[2].isSelected())
			emf.setColumnFilter(emf.getColumnFilter() | 8);
	}

	private void getFilterSelection()
	{
		// Both static lists are emptied and refilled together, which keeps them the same length
		// and in the same order.
		EventFilter.sortingFilter.clear();
		EventFilter.sortingDescendFilter.clear();
		for (int i = 0; i < sortComboBox.length; i++) {
			// Slots left at "none" are skipped, so gaps close up. For example, the slots none,
			// Time, none, Type with slot 3 descending store columns [2, 1] and flags [false,
			// true]. The same column chosen twice is stored twice.
			if (sortComboBox[i].getSelectedIndex() != 0) {
				EventFilter.sortingFilter.add(new Integer(sortComboBox[i].getSelectedIndex() - 1));
				EventFilter.sortingDescendFilter.add(new Boolean(sortChkBox[i].isSelected()));
			}
		}

		// The type mask is also rebuilt from zero; ticking all thirteen boxes gives 0x1FFF.
		emf.setTypeFilter(0);
		if (evtTypeChkBox[0].isSelected())
			emf.setTypeFilter(emf.getTypeFilter() | 1);
		if (evtTypeChkBox[1].isSelected())
			emf.setTypeFilter(emf.getTypeFilter() | 2);
		if (evtTypeChkBox[2].isSelected())
			emf.setTypeFilter(emf.getTypeFilter() | 4);
		if (evtTypeChkBox[3].isSelected())
			emf.setTypeFilter(emf.getTypeFilter() | 8);
		if (evtTypeChkBox[4].isSelected())
			emf.setTypeFilter(emf.getTypeFilter() | 0x10);
		if (evtTypeChkBox[5].isSelected())
			emf.setTypeFilter(emf.getTypeFilter() | 0x20);
		if (evtTypeChkBox[6].isSelected())
			emf.setTypeFilter(emf.getTypeFilter() | 0x40);
		if (evtTypeChkBox[7].isSelected())
			emf.setTypeFilter(emf.getTypeFilter() | 0x80);
		if (evtTypeChkBox[8].isSelected())
			emf.setTypeFilter(emf.getTypeFilter() | 0x100);
		if (evtTypeChkBox[9].isSelected())
			emf.setTypeFilter(emf.getTypeFilter() | 0x200);
		if (evtTypeChkBox[10].isSelected())
			emf.setTypeFilter(emf.getTypeFilter() | 0x400);
		if (evtTypeChkBox[11].isSelected())
			emf.setTypeFilter(emf.getTypeFilter() | 0x800);
		if (evtTypeChkBox[12].isSelected())
			emf.setTypeFilter(emf.getTypeFilter() | 0x1000);

		// A fresh two-element array starts with both bounds null, meaning open. A bound is filled
		// only when its combo is on item 1, and the spinner's date is then taken whether or not
		// the user edited it.
		emf.setTimeFilter(new Date[2]);
		if (timeComboBox[0].getSelectedIndex() == 1)
			emf.getTimeFilter()[0] = timeSpinnerModel[0].getDate();

		if (timeComboBox[1].getSelectedIndex() == 1)
			emf.getTimeFilter()[1] = timeSpinnerModel[1].getDate();
	}

	void okBut_actionPerformed(ActionEvent e)
	{
		// doClick runs the Apply listeners synchronously, so the filter is updated and applied
		// before the dialog hides.
		applyBut.doClick();
		this.setVisible(false);
	}

	void cancelBut_actionPerformed(ActionEvent e)
	{
		// Hides the dialog without reading the widgets, so nothing reaches the filter. The stale
		// widget values are replaced when setEventFilter reloads them.
		this.setVisible(false);
	}

	void applyBut_actionPerformed(ActionEvent e)
	{
		// Both selections are copied into the filter before applyView, so the view is built from
		// the full set of new settings.
		getFilterSelection();
		getColumnsSelection();

		emf.applyView();
	}

	void defBut_actionPerformed(ActionEvent e)
	{
		// The filter is reset first and the widgets are then reloaded from it, so the dialog shows
		// the defaults that applyView is about to use.
		emf.defaultFilter();
		emf.defaultColumn();
		initFilterSelection();
		initColumnsSelection();

		emf.applyView();
	}
}
