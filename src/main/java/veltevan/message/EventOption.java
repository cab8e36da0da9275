/*
 * Non-modal dialog for editing an EventFilter's sort order, event-type mask, severity mask, time
 * range and visible-column mask. The constructor builds and centres the widgets through jbInit.
 * setEventFilter binds a filter, copies its state into the widgets through initFilterSelection and
 * initColumnsSelection, then shows the dialog. Apply (also run by OK) writes the widgets back and
 * calls emf.applyView: sort rows go to EventFilter's static lists, and the masks and dates go to
 * the bound instance. emf stays null until setEventFilter runs, so the buttons and the init
 * methods need it to be called first.
 */
package veltevan.message;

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
import java.awt.event.KeyEvent;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.SpinnerDateModel;
import javax.swing.text.DateFormatter;
import javax.swing.text.DefaultFormatterFactory;

import veltevan.DesktopFrame;
import veltevan.MainFrame;
import veltevan.SetTextCall;

import tool.Tool;

/**
 * Implements SetTextCall through setText, which reloads every visible string from the parent's
 * properties so the dialog can follow a language change after it is built.
 */
public class EventOption extends JDialog implements SetTextCall{

  JPanel panel1 = new JPanel();
  BorderLayout borderLayout1 = new BorderLayout();
  /**
   * Owner frame; it is also the source of every localized string, looked up by key through
   * getProperty.
   */
  DesktopFrame parent;
  /**
   * Filter being edited; it is assigned only by setEventFilter.
   */
  EventFilter emf;
  JPanel jPanel1 = new JPanel();
  JPanel jPanel2 = new JPanel();
  JButton applyBut = new JButton();
  JButton cancelBut = new JButton();
  JButton okBut = new JButton();
  JTabbedPane jTabbedPane1 = new JTabbedPane();
  JPanel filterPane = new JPanel();
  GroupBox severityBox = new GroupBox();
  /**
   * Index 0 is notification, 1 is warning and 2 is critical; they map to severity mask bits 1, 2
   * and 4 in that order.
   */
  JCheckBox[] severityChkBox = new JCheckBox[3];
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  VerticalFlowLayout verticalFlowLayout1 = new VerticalFlowLayout();
  GroupBox timeBox = new GroupBox();
  GroupBox typeBox = new GroupBox();
  /**
   * Controller, drive, host, logical-drive and general-target boxes, mapped to type mask bits 1,
   * 2, 4, 8 and 0x10 by index.
   */
  JCheckBox[] evtTypeChkBox = new JCheckBox[5];
  GridBagLayout gridBagLayout2 = new GridBagLayout();
  GroupBox sortBox = new GroupBox();
  JLabel jLabel1 = new JLabel();
  JLabel jLabel2 = new JLabel();
  JLabel jLabel3 = new JLabel();
  JLabel jLabel4 = new JLabel();
  JLabel jLabel41 = new JLabel();
  /**
   * Five sort-priority rows, first to fifth; each lists every entry of column, and entry 0 means
   * the row is unused.
   */
  JComboBox[] sortComboBox = new JComboBox[5];
  GridBagLayout gridBagLayout3 = new GridBagLayout();
  /**
   * Descending flag for the sort row with the same index.
   */
  JCheckBox[] sortChkBox = new JCheckBox[5];

  JLabel jLabel5 = new JLabel();
  /**
   * Per end of the time range (0 is from, 1 is to), entry 0 means unbounded (first or last event)
   * and entry 1 means use the spinner's date.
   */
  JComboBox[] timeComboBox = new JComboBox[2];
  JLabel jLabel6 = new JLabel();
  GridBagLayout gridBagLayout4 = new GridBagLayout();
  JSpinner[] timeSpinner = new JSpinner[2];
  /**
   * Each model is kept so its date can be read and written directly; its spinner is at the same
   * index.
   */
  SpinnerDateModel[] timeSpinnerModel = new SpinnerDateModel[2];
  JFormattedTextField[] ftxt = new JFormattedTextField[2];
  DefaultFormatterFactory[] factory = new DefaultFormatterFactory[2];
  DateFormatter[] formatter = new DateFormatter[2];
  SimpleDateFormat[] sdf = new SimpleDateFormat[2];
  JButton defBut = new JButton();

  /**
   * Six sort choices with the "none" entry at index 0, so a stored sort column c appears at combo
   * index c + 1.
   */
  final String[] column=new String[6];
  final String[] timeSel1=new String[2];
  final String[] timeSel2=new String[2];
  JPanel columnsPane = new JPanel();
  GroupBox columnsBox = new GroupBox();
  VerticalFlowLayout verticalFlowLayout2 = new VerticalFlowLayout();
  /**
   * Index, severity, type and time visibility boxes, mapped to column mask bits 1, 2, 4 and 8; the
   * description column has no box here.
   */
  JCheckBox[] columnsChkBox = new JCheckBox[4];
  GridBagLayout gridBagLayout5 = new GridBagLayout();

  public EventOption( DesktopFrame parent) {
    // The dialog is non-modal (false), so the owner frame stays usable while it is open.
    super(parent,parent.getProperty("EvtOptTitle"),false);
    this.parent=parent;
    try {
      jbInit();
      // pack runs before centring so that getSize returns the real laid-out size and not zero.
      pack();
      //    Center the window
      Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
      Dimension frameSize = this.getSize();
      // The size is clamped to the screen so the computed offset cannot go negative; for example,
      // a 400x500 dialog on a 1920x1080 screen is placed at (760, 290).
      if (frameSize.height > screenSize.height) {
        frameSize.height = screenSize.height;
      }
      if (frameSize.width > screenSize.width) {
        frameSize.width = screenSize.width;
      }
      this.setLocation( (screenSize.width - frameSize.width) / 2,(screenSize.height - frameSize.height) / 2);
    }
    catch(Exception ex) {
      Tool.printDebugMsg(ex);
      ex.printStackTrace();
    }
  }

  /**
   * The order matters: emf must be set before the two init methods, because both read from it, and
   * the widgets are filled before the dialog is shown.
   */
  public void setEventFilter(EventFilter emf){
    this.emf=emf;
    initFilterSelection();
    initColumnsSelection();
    setVisible(true);
  }

  /**
   * Repeats jbInit's text assignments with fresh property values, but it does not create widgets,
   * so it must run after construction.
   */
  public void setText() {
    setTitle(parent.getProperty("EvtOptTitle"));
    column[0]=parent.getProperty("EvtOptColumnNon");
    column[1]=parent.getProperty("EvtOptColumnIndex");
    column[2]=parent.getProperty("EvtOptColumnSeverity");
    column[3]=parent.getProperty("EvtOptColumnType");
    column[4]=parent.getProperty("EvtOptColumnTime");
    column[5]=parent.getProperty("EvtOptColumnDescription");
    timeSel1[0]=parent.getProperty("EvtOptTimeFilterFirstEvt");
    timeSel1[1]=parent.getProperty("Time");
    timeSel2[0]=parent.getProperty("EvtOptTimeFilterLastEvt");
    timeSel2[1]=parent.getProperty("Time");

    // Each sort combo is emptied and refilled from the updated column array, so the selections
    // made before this call are not kept; setEventFilter sets them again from the filter.
    for(int i = 0; i < sortChkBox.length; i++) {
      sortChkBox[i].setToolTipText(parent.getProperty("EvtOptDescendTip"));
      sortChkBox[i].setText(parent.getProperty("EvtOptDescend"));
      sortComboBox[i].removeAllItems();
      for(int j = 0; j < column.length; j++) {
        sortComboBox[i].addItem(column[j]);
      }
    }
    // Row 0 (from) is filled with timeSel1 and row 1 (to) with timeSel2; the two differ only in
    // their first, unbounded entry.
    for(int i = 0; i < 2; i++) {
      timeComboBox[i].removeAllItems();
      for(int j = 0; j < 2; j++) {
        if (i==0) timeComboBox[i].addItem(timeSel1[j]);
        else timeComboBox[i].addItem(timeSel2[j]);
      }
    }
    severityChkBox[2].setText(parent.getProperty("EvtOptSeverityCritical"));
    severityChkBox[1].setText(parent.getProperty("EvtOptSeverityWarning"));
    severityChkBox[0].setText(parent.getProperty("EvtOptSeverityNotification"));
    evtTypeChkBox[0].setText(parent.getProperty("EvtOptTypeCtlr"));
    evtTypeChkBox[1].setText(parent.getProperty("EvtOptTypeDrive"));
    evtTypeChkBox[2].setText(parent.getProperty("EvtOptTypeHost"));
    evtTypeChkBox[3].setText(parent.getProperty("EvtOptTypeLdLv"));
    evtTypeChkBox[4].setText(parent.getProperty("EvtOptTypeGeneralTarget"));
    applyBut.setText(parent.getProperty("ButApply"));
    cancelBut.setText(parent.getProperty("ButCancel"));
    okBut.setText(parent.getProperty("ButOk"));
    defBut.setText(parent.getProperty("ButDefault"));
    severityBox.setLabel(parent.getProperty("EvtOptSeverity"));
    timeBox.setLabel(parent.getProperty("EvtOptTime"));
    typeBox.setLabel(parent.getProperty("EvtOptType"));
    sortBox.setLabel(parent.getProperty("EvtOptSort"));
    jLabel1.setToolTipText(parent.getProperty("EvtOptSortPri"));
    jLabel1.setText(parent.getProperty("1st."));
    jLabel2.setToolTipText(parent.getProperty("EvtOptSortPri"));
    jLabel2.setText(parent.getProperty("2nd."));
    jLabel3.setToolTipText(parent.getProperty("EvtOptSortPri"));
    jLabel3.setText(parent.getProperty("3rd."));
    jLabel4.setToolTipText(parent.getProperty("EvtOptSortPri"));
    jLabel4.setText(parent.getProperty("4th."));
    jLabel41.setToolTipText(parent.getProperty("EvtOptSortPri"));
    jLabel41.setText(parent.getProperty("5th."));
    jLabel5.setText(parent.getProperty("EvtOptTimeFrom")+":");
    jLabel6.setText(parent.getProperty("EvtOptTimeTo")+":");

    columnsBox.setLabel(parent.getProperty("EvtOptSelColumn"));

    columnsChkBox[0].setText(parent.getProperty("EvtOptColumnIndex"));
    columnsChkBox[1].setText(parent.getProperty("EvtOptColumnSeverity"));
    columnsChkBox[2].setText(parent.getProperty("EvtOptColumnType"));
    columnsChkBox[3].setText(parent.getProperty("EvtOptColumnTime"));

    // Tab 0 is the filter pane and tab 1 is the columns pane, the same order in which jbInit adds
    // them.
    jTabbedPane1.setTitleAt(0, parent.getProperty("EvtOptFilter"));
    jTabbedPane1.setTitleAt(1, parent.getProperty("Columns"));

    // Pack again because the new strings can change the width of labels and buttons.
    pack();
    repaint();
  }

  /**
   * Builds every widget, its text and its layout. It runs once from the constructor, and setText
   * later updates only the text.
   */
  private void jbInit() throws Exception {

    this.setBackground(MainFrame.mainBackground);
    // The array must be filled before the sort combo boxes are built from it below.
    column[0]=parent.getProperty("EvtOptColumnNon");
    column[1]=parent.getProperty("EvtOptColumnIndex");
    column[2]=parent.getProperty("EvtOptColumnSeverity");
    column[3]=parent.getProperty("EvtOptColumnType");
    column[4]=parent.getProperty("EvtOptColumnTime");
    column[5]=parent.getProperty("EvtOptColumnDescription");
    timeSel1[0]=parent.getProperty("EvtOptTimeFilterFirstEvt");
    timeSel1[1]=parent.getProperty("Time");
    timeSel2[0]=parent.getProperty("EvtOptTimeFilterLastEvt");
    timeSel2[1]=parent.getProperty("Time");

    for(int i = 0; i < sortChkBox.length; i++) {
      sortChkBox[i] = new JCheckBox();
      sortChkBox[i].setBackground(MainFrame.mainBackground);
      sortChkBox[i].setToolTipText(parent.getProperty("EvtOptDescendTip"));
      sortChkBox[i].setText(parent.getProperty("EvtOptDescend"));
      sortComboBox[i] = new JComboBox(column);
    }
    // Both time spinners get a date model, and the default editor's formatter is given a
    // minute-precision pattern with no seconds.
    for(int i = 0; i < timeSpinner.length; i++) {
      timeSpinnerModel[i]=new SpinnerDateModel();
      timeSpinner[i] = new JSpinner(timeSpinnerModel[i]);
      // The casts rely on JSpinner's default editor for a SpinnerDateModel, which has a formatted
      // text field with a DateFormatter; if a cast fails, it throws into the constructor's catch.
      ftxt[i] = ( (JSpinner.DefaultEditor) timeSpinner[i].getEditor()).getTextField();
      factory[i] = (DefaultFormatterFactory) ftxt[i].getFormatterFactory();
      formatter[i] = (DateFormatter) factory[i].getDefaultFormatter();
      sdf[i] = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm");
      formatter[i].setFormat(sdf[i]);
      timeSpinner[i].setModel(timeSpinnerModel[i]);

    }
    timeComboBox[0] = new JComboBox(timeSel1);
    // Keeps spinner 0 enabled only while "time" (entry 1) is chosen; because JComboBox fires
    // action events on programmatic setSelectedIndex too, initFilterSelection updates the enabled
    // state as well.
    timeComboBox[0].addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        if (timeComboBox[0].getSelectedIndex()==0) timeSpinner[0].setEnabled(false);
        else timeSpinner[0].setEnabled(true);
      }
    });
    timeComboBox[1] = new JComboBox(timeSel2);
    // Same rule as above for the "to" end of the range.
    timeComboBox[1].addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        if (timeComboBox[1].getSelectedIndex()==0) timeSpinner[1].setEnabled(false);
        else timeSpinner[1].setEnabled(true);
      }
    });

    // Boxes are created before they are labelled, because the labels below are assigned by index.
    for(int i = 0; i < severityChkBox.length; i++) {
      severityChkBox[i]=new JCheckBox();
      severityChkBox[i].setBackground(MainFrame.mainBackground);
    }
    severityChkBox[2].setText(parent.getProperty("EvtOptSeverityCritical"));
    severityChkBox[1].setText(parent.getProperty("EvtOptSeverityWarning"));
    severityChkBox[0].setText(parent.getProperty("EvtOptSeverityNotification"));

    for(int i = 0; i < evtTypeChkBox.length; i++) {
      evtTypeChkBox[i]=new JCheckBox();
      evtTypeChkBox[i].setBackground(MainFrame.mainBackground);
    }
    evtTypeChkBox[0].setText(parent.getProperty("EvtOptTypeCtlr"));
    evtTypeChkBox[1].setText(parent.getProperty("EvtOptTypeDrive"));
    evtTypeChkBox[2].setText(parent.getProperty("EvtOptTypeHost"));
    evtTypeChkBox[3].setText(parent.getProperty("EvtOptTypeLdLv"));
    evtTypeChkBox[4].setText(parent.getProperty("EvtOptTypeGeneralTarget"));

    panel1.setLayout(borderLayout1);
    applyBut.setBackground(MainFrame.buttonColor);
    applyBut.setBorderPainted(true);
    // Mnemonics give Alt+A, Alt+C, Alt+O and Alt+D access to Apply, Cancel, OK and Default.
    applyBut.setMnemonic('A');
    applyBut.setText(parent.getProperty("ButApply"));
    // Apply's listener is an adapter built on this dialog; OK reaches the same handling through
    // applyBut.doClick.
    applyBut.addActionListener(new ViewDialog_applyBut_actionAdapter(this));
    cancelBut.setBackground(MainFrame.buttonColor);
    cancelBut.setMnemonic('C');
    cancelBut.setText(parent.getProperty("ButCancel"));
    cancelBut.addActionListener(new ViewDialog_cancelBut_actionAdapter(this));
    okBut.setBackground(MainFrame.buttonColor);
    okBut.setMnemonic('O');
    okBut.setText(parent.getProperty("ButOk"));
    okBut.addActionListener(new ViewDialog_okBut_actionAdapter(this));
    severityBox.setLabel(parent.getProperty("EvtOptSeverity"));
    severityBox.setLayout(gridBagLayout1);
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
    jLabel1.setText(parent.getProperty("1st."));
    jLabel2.setToolTipText(parent.getProperty("EvtOptSortPri"));
    jLabel2.setText(parent.getProperty("2nd."));
    jLabel3.setToolTipText(parent.getProperty("EvtOptSortPri"));
    jLabel3.setText(parent.getProperty("3rd."));
    jLabel4.setToolTipText(parent.getProperty("EvtOptSortPri"));
    jLabel4.setText(parent.getProperty("4th."));
    jLabel41.setToolTipText(parent.getProperty("EvtOptSortPri"));
    jLabel41.setText(parent.getProperty("5th."));
    jLabel5.setText(parent.getProperty("EvtOptTimeFrom")+":");
    jLabel6.setText(parent.getProperty("EvtOptTimeTo")+":");
    defBut.setBackground(MainFrame.buttonColor);
    defBut.setMnemonic('D');
    defBut.setText(parent.getProperty("ButDefault"));
    defBut.addActionListener(new ViewDialog_defBut_actionAdapter(this));
    this.setResizable(false);

    columnsBox.setLabel(parent.getProperty("EvtOptSelColumn"));
    columnsBox.setLayout(gridBagLayout5);
    columnsPane.setLayout(verticalFlowLayout2);
    // These boxes get their text here at creation, but their background is set in
    // initColumnsSelection.
    columnsChkBox[0]=new JCheckBox(parent.getProperty("EvtOptColumnIndex"));
    columnsChkBox[1]=new JCheckBox(parent.getProperty("EvtOptColumnSeverity"));
    columnsChkBox[2]=new JCheckBox(parent.getProperty("EvtOptColumnType"));
    columnsChkBox[3]=new JCheckBox(parent.getProperty("EvtOptColumnTime"));

    jPanel1.setBackground(MainFrame.mainBackground);
    jTabbedPane1.setBackground(MainFrame.mainBackground);
    jPanel2.setBackground(MainFrame.mainBackground);
    columnsPane.setBackground(MainFrame.mainBackground);
    // panel1 uses BorderLayout, with the tabbed content in the centre and the button row in the
    // south.
    this.getContentPane().add(panel1);

    panel1.add(jPanel1, BorderLayout.CENTER);
    panel1.add(jPanel2, BorderLayout.SOUTH);
    // The button row reads OK, Cancel, Apply, Default from left to right.
    jPanel2.add(okBut, null);
    jPanel2.add(cancelBut, null);
    jPanel2.add(applyBut, null);
    jPanel2.add(defBut, null);
    jPanel1.add(jTabbedPane1, null);
    jTabbedPane1.add(filterPane, parent.getProperty("EvtOptFilter"));
    // The filter tab stacks its groups vertically: sort, type, severity, time.
    filterPane.add(sortBox, null);
    filterPane.add(typeBox, null);
    filterPane.add(severityBox, null);
    filterPane.add(timeBox, null);
    // The time grid has one row per end: label in column 0, mode combo in column 1 and date
    // spinner in column 2.
    timeBox.add(jLabel5, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 5, 0), 0, 0));
    timeBox.add(timeComboBox[0], new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
        ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 0, 5, 0), 0, 0));
    timeBox.add(jLabel6, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 5, 0), 0, 0));

    jTabbedPane1.add(columnsPane, parent.getProperty("Columns"));
    timeBox.add(timeComboBox[1], new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
        ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    // Severity boxes sit in one row, ordered notification, warning, critical, matching the
    // increasing bit values.
    severityBox.add(severityChkBox[0],
                    new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                                           , GridBagConstraints.CENTER, GridBagConstraints.NONE,
                                           new Insets(5, 0, 5, 9), 1, 0));
    severityBox.add(severityChkBox[1],
                    new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
                                           , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                                           new Insets(5, 0, 5, 21), 1, 0));
    severityBox.add(severityChkBox[2],
                    new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
                                           , GridBagConstraints.CENTER, GridBagConstraints.NONE,
                                           new Insets(5, 0, 5, 17), 1, 0));
    // Type boxes fill a 2x2 grid, and the fifth (general target) spans both columns in row 2.
    typeBox.add(evtTypeChkBox[0], new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
        , GridBagConstraints.CENTER, GridBagConstraints.NONE,
        new Insets(0, 0, 0, 14), 0, 0));
    typeBox.add(evtTypeChkBox[1], new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets(5, 0, 5, 0), 0, 0));
    typeBox.add(evtTypeChkBox[2], new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 5, 0), 0, 0));
    typeBox.add(evtTypeChkBox[3], new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 5), 0, 0));
    typeBox.add(evtTypeChkBox[4], new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    // Sort rows use grid rows 1 to 5, with the label in column 0, the combo in column 1 and the
    // descend box in column 2.
    sortBox.add(jLabel1, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 5, 0), 0, 0));
    sortBox.add(jLabel2, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 5, 0), 0, 0));
    sortBox.add(jLabel3, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 5, 0), 0, 0));
    sortBox.add(jLabel4, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 5, 0), 0, 0));
    sortBox.add(jLabel41, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 5, 0), 0, 0));
    // weightx 1.0 with HORIZONTAL fill lets the sort combos take any extra width.
    sortBox.add(sortComboBox[0],
                new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
                                       , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                                       new Insets(5, 0, 5, 0), 0, 0));
    sortBox.add(sortComboBox[1],
                new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0
                                       , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                                       new Insets(5, 0, 5, 0), 0, 0));
    sortBox.add(sortComboBox[2],
                new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0
                                       , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                                       new Insets(5, 0, 5, 0), 0, 0));
    sortBox.add(sortComboBox[3],
                new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0
                                       , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                                       new Insets(5, 0, 5, 0), 0, 0));
    sortBox.add(sortComboBox[4],
                new GridBagConstraints(1, 5, 1, 1, 1.0, 0.0
                                       , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                                       new Insets(5, 0, 5, 0), 0, 0));
    sortBox.add(sortChkBox[0], new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0
        ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    sortBox.add(sortChkBox[1], new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0
        ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    sortBox.add(sortChkBox[2], new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0
        ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    sortBox.add(sortChkBox[3], new GridBagConstraints(2, 4, 1, 1, 0.0, 0.0
        ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    sortBox.add(sortChkBox[4], new GridBagConstraints(2, 5, 1, 1, 0.0, 0.0
        ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    timeBox.add(timeSpinner[0], new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
        ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    timeBox.add(timeSpinner[1], new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0
        ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    columnsPane.add(columnsBox, null);
    // Column boxes are placed three on the first row, with the time box alone on the second.
    columnsBox.add(columnsChkBox[0], new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 0), 0, 0));
    columnsBox.add(columnsChkBox[1], new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 0), 0, 0));
    columnsBox.add(columnsChkBox[2], new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 0), 0, 0));
    columnsBox.add(columnsChkBox[3], new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 0), 0, 0));

    // Esc is bound on the root pane with WHEN_IN_FOCUSED_WINDOW, so it works whichever child has
    // focus, and it acts like Cancel: the dialog is hidden and nothing is written.
    KeyStroke escape = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);
    Action escapeAction = new AbstractAction() {
      public void actionPerformed(ActionEvent e) {
        cancelBut_actionPerformed(null);
      }
    };
    getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(escape, "ESCAPE");
    getRootPane().getActionMap().put("ESCAPE", escapeAction);
  }

  /**
   * Copies the filter into the widgets. The sort lists are static on EventFilter and hold parallel
   * Integer column and Boolean descend entries. They must have at most five entries, and each
   * column must lie in 0..4, or the index calls throw.
   */
  protected void initFilterSelection(){
    int col;
    for(int i = 0; i < EventFilter.sortingFilter.size(); i++) {
      // For example, a stored column of 3 selects combo entry 4, which is the time column.
      col=((Integer)EventFilter.sortingFilter.get(i)).intValue();
      boolean chk=((Boolean)EventFilter.sortingDescendFilter.get(i)).booleanValue();
      // combo index 0 is the "none" entry, so columns are shifted by one
      sortComboBox[i].setSelectedIndex(col+1);
      sortChkBox[i].setSelected(chk);
    }
    // Rows after the stored sort keys are reset to "none" and ascending, so rows left from an
    // earlier edit are cleared.
    for(int i = 0 + EventFilter.sortingFilter.size(); i < 5; i++) {
      sortComboBox[i].setSelectedIndex(0);
      sortChkBox[i].setSelected(false);
    }

    // Each type box is ticked when its bit is set; for example, a type filter of 0x0A ticks only
    // the drive box (2) and the logical-drive box (8).
    evtTypeChkBox[0].setSelected(((emf.getTypeFilter()&1)>0));
    evtTypeChkBox[1].setSelected(((emf.getTypeFilter()&2)>0));
    evtTypeChkBox[2].setSelected(((emf.getTypeFilter()&4)>0));
    evtTypeChkBox[3].setSelected(((emf.getTypeFilter()&8)>0));
    evtTypeChkBox[4].setSelected(((emf.getTypeFilter()&0x10)>0));

    severityChkBox[0].setSelected(((emf.getSeverityFilter()&1)>0));
    severityChkBox[1].setSelected(((emf.getSeverityFilter()&2)>0));
    severityChkBox[2].setSelected(((emf.getSeverityFilter()&4)>0));

    // A null date means that end of the range is open, so the combo shows its first, unbounded
    // entry.
    for(int i = 0; i < 2; i++) {
      if (emf.getTimeFilter()[i]==null) timeComboBox[i].setSelectedIndex(0);
      else {
        // The date is set before the index so the spinner already shows the stored time when the
        // combo's listener enables it.
        timeSpinnerModel[i].setValue(emf.getTimeFilter()[i]);
        timeComboBox[i].setSelectedIndex(1);
      }
    }
  }

  /**
   * Ticks column box i when bit 1<<i of the column mask is set, and gives each box the main
   * background colour, which jbInit did not set.
   */
  protected void initColumnsSelection(){
    columnsChkBox[0].setSelected(((emf.getColumnFilter()&1)>0));
    columnsChkBox[0].setBackground(MainFrame.mainBackground);
    columnsChkBox[1].setSelected(((emf.getColumnFilter()&2)>0));
    columnsChkBox[1].setBackground(MainFrame.mainBackground);
    columnsChkBox[2].setSelected(((emf.getColumnFilter()&4)>0));
    columnsChkBox[2].setBackground(MainFrame.mainBackground);
    columnsChkBox[3].setSelected(((emf.getColumnFilter()&8)>0));
    columnsChkBox[3].setBackground(MainFrame.mainBackground);
  }

  /**
   * Rebuilds the mask from zero, so unticked boxes clear their bits; for example, ticking the
   * index and time boxes gives 1|8 = 9.
   */
  private void getColumnsSelection(){
    emf.setColumnFilter(0);
    for(int i = 0; i < 4; i++) {
      if (columnsChkBox[i].isSelected()) emf.setColumnFilter(emf.getColumnFilter()|(1<<i));
    }

  }

  /**
   * Writes the widget state into the filter, replacing the old values and not merging with them.
   */
  private void getFilterSelection(){
    EventFilter.sortingFilter.clear();
    EventFilter.sortingDescendFilter.clear();
    // Only rows not set to "none" are added, so gaps close up. For example, rows set to time,
    // none, severity store columns [3, 1]. The same column can be added twice if two rows pick it.
    for(int i = 0; i < sortComboBox.length; i++) {
      if (sortComboBox[i].getSelectedIndex()!=0) {
        EventFilter.sortingFilter.add(new Integer(sortComboBox[i].getSelectedIndex()-1));
        EventFilter.sortingDescendFilter.add(new Boolean(sortChkBox[i].isSelected()));
      }
    }
    // Each mask is reset to 0 and then built with one OR per ticked box, the reverse of the
    // mapping in initFilterSelection.
    emf.setTypeFilter(0);
    if(evtTypeChkBox[0].isSelected()) emf.setTypeFilter(emf.getTypeFilter()|1);
    if(evtTypeChkBox[1].isSelected()) emf.setTypeFilter(emf.getTypeFilter()|2);
    if(evtTypeChkBox[2].isSelected()) emf.setTypeFilter(emf.getTypeFilter()|4);
    if(evtTypeChkBox[3].isSelected()) emf.setTypeFilter(emf.getTypeFilter()|8);
    if(evtTypeChkBox[4].isSelected()) emf.setTypeFilter(emf.getTypeFilter()|0x10);
    emf.setSeverityFilter(0);
    if(severityChkBox[0].isSelected()) emf.setSeverityFilter(emf.getSeverityFilter()|1);
    if(severityChkBox[1].isSelected()) emf.setSeverityFilter(emf.getSeverityFilter()|2);
    if(severityChkBox[2].isSelected()) emf.setSeverityFilter(emf.getSeverityFilter()|4);
    // A fresh two-element array replaces the old one. An end stays null (unbounded) unless its
    // combo is on entry 1, in which case it takes the spinner's current date.
    emf.setTimeFilter(new Date[2]);
    if (timeComboBox[0].getSelectedIndex()==1) emf.getTimeFilter()[0]=timeSpinnerModel[0].getDate();
    if (timeComboBox[1].getSelectedIndex()==1) emf.getTimeFilter()[1]=timeSpinnerModel[1].getDate();
  }

  void okBut_actionPerformed(ActionEvent e) {
    // doClick runs Apply's listeners at once on this thread, so the filter is written and applied
    // before the dialog hides.
    applyBut.doClick();
    setVisible(false);
  }

  void cancelBut_actionPerformed(ActionEvent e) {
    // Only hides the dialog. Edits stay in the widgets but never reach the filter, and the next
    // setEventFilter reloads them from the filter.
    setVisible(false);
  }

  void applyBut_actionPerformed(ActionEvent e) {
    // Filter fields and column mask are both written before applyView, so the view is rebuilt from
    // one consistent state.
    getFilterSelection();
    getColumnsSelection();
    emf.applyView();
  }

  /**
   * Resets the bound filter's settings and columns, shows them in the widgets, and applies them at
   * once, without waiting for Apply.
   */
  void defBut_actionPerformed(ActionEvent e) {
    emf.defaultFilter();
    emf.defaultColumn();
    initFilterSelection();
    initColumnsSelection();
    emf.applyView();
  }
}
