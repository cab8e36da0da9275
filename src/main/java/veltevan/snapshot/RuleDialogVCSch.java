/*
 * A modal dialog for creating or editing a volume-copy schedule that holds one rule, made of a
 * rule name and a start time. showNew opens a blank form with the SMP row hidden. showSchedule
 * loads an existing schedule, finds its SMP from the auth pwd field, and fills the fields through
 * showEdit. The create button either saves at once through doAddSchedule or just records the
 * choice for the caller, depending on workingMode. doAddSchedule needs selSMP, and both show
 * methods reset it to null, so setTargetSMP must run after showNew and before saving.
 */
package veltevan.snapshot;

import jalterix.dataService.SMP;
import jalterix.dataService.SMS;

import com.borland.jbcl.control.GroupBox;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerDateModel;

import ndmp.data.AuthData;
import ndmp.data.Rule;
import ndmp.data.Schedule;

import veltevan.DummySMP;
import veltevan.InternalDialog;
import veltevan.MainFrame;
import veltevan.SetTextCall;

import tool.Tool;

import xdr.XdrException;

/**
 * The CalendarPaneListener callback notifyDate pushes a chosen date into the spinner, and the
 * SetTextCall callback setText relabels every control.
 */
public class RuleDialogVCSch
    extends InternalDialog implements CalendarPaneListener,SetTextCall
{
    JPanel jPanel1 = new JPanel();
    JPanel panStep = new JPanel();
    JLabel jLabStep = new JLabel();

    BorderLayout borderLayout1 = new BorderLayout();

    BorderLayout borderLayout2 = new BorderLayout();

    GroupBox gb_schedule = new GroupBox();

    /**
     * Supplies every label through getProperty and the current device used to save, delete and
     * refresh schedules.
     */
    MainFrame parent;

    private JPanel buttonPane = new JPanel();
    JLabel jLabStartOn = new JLabel();
    JLabel jLabName = new JLabel();
    JLabel jLabSMP = new JLabel();
    JLabel jLabSelectSMP = new JLabel();

    JTextField txt_name = new JTextField();

    /**
     * Holds a java.util.Date; doAddSchedule and getOnTime read its millisecond value.
     */
    JSpinner spin_ontime = new JSpinner(new SpinnerDateModel() );

    JButton but_previous = new JButton();
    JButton butCancel = new JButton();
    JButton but_delete = new JButton();

    JButton but_create = new JButton();
    /**
     * With 0, the create button saves the schedule itself; with any other value the dialog only
     * closes, and the caller reads isReady2Create, getScheduleName and getOnTime.
     */
    int workingMode = -1;
    /**
     * Set to true only by the create button; showNew and showSchedule reset it, so cancel,
     * previous and delete leave it false.
     */
    boolean bCreate = false;

    /**
     * Hex id string of the target SMP, parsed with radix 16 when saving; null means no target has
     * been chosen.
     */
    String selSMP = "";

    /**
     * Null in creation mode; when set by showSchedule, saving replaces this schedule's rules and
     * delete removes it.
     */
    Schedule editSch;

    static final int TYPE_EDIT = 1;
    static final int TYPE_STEP_OF_CREATION = 2;

    /**
     * TYPE_STEP_OF_CREATION adds the step header and labels the create button "Next >"; any other
     * value labels it Ok in setText.
     */
    int type = 0;
    /**
     * type and parent are stored before jbInit because jbInit reads both. A layout exception is
     * only logged, so the dialog can end up partly built.
     */
    public RuleDialogVCSch(MainFrame parent, int workingMode, int type)
    {
        super(parent, parent.getProperty("snapshotSchedule_title"), true, false);
        this.type = type;
        this.parent = parent;
        this.workingMode = workingMode;
        try
        {
            jbInit();
            pack();

        }
        catch (Exception ex)
        {
            Tool.printDebugMsg(ex);
            ex.printStackTrace();
        }
    }

    public void setTargetSMP( String SMPid )
    {
        selSMP = SMPid;
    }

    /**
     * Sets the value through the model so the date editor shows the calendar's date.
     */
    public void notifyDate( Date d )
    {
        ( (SpinnerDateModel) spin_ontime.getModel()).setValue(d);
    }

    /**
     * Reapplies every localized label; unlike jbInit, it picks the create button's text from type.
     */
    public void setText()
    {
        jLabSMP.setText(parent.getProperty("configDSSMP_node") + ":");
        jLabName.setText(parent.getProperty("snapshotSchedule_ruleName"));
        jLabStartOn.setText(parent.getProperty("snapshotSchedule_ruleStartOn"));

        but_previous.setText("< " + parent.getProperty("SplitMirror_ButtonPre"));
        if ( type == TYPE_STEP_OF_CREATION )
        {
            but_create.setText(parent.getProperty("SplitMirror_ButtonNext") + " >");
        }
        else
        {
            but_create.setText(parent.getProperty("ButOk"));
        }

        but_delete.setText(parent.getProperty("snapshotSchedule_ruleDel"));

        butCancel.setText(parent.getProperty("snapshotSchedule_ruleCancel"));

        jLabStep.setText(parent.getProperty("SplitMirror_Step3"));
    }
    /**
     * Builds a three-row grid (SMP, name, start time) with labels in column 0 and values in column
     * 1, plus a bottom row of buttons.
     */
    private void jbInit() throws Exception
    {
        this.setResizable(false);
        this.getContentPane().setLayout(borderLayout1);
        this.getContentPane().setBackground(MainFrame.mainBackground);

        jLabStep.setText(parent.getProperty("SplitMirror_Step3"));
        jLabStep.setFont(new Font("SansSerif", Font.BOLD, 13));

        getContentPane().add(jPanel1, BorderLayout.CENTER);
        jPanel1.setLayout(borderLayout2);
        jPanel1.setBackground(MainFrame.mainBackground);


        panStep.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 0));
        panStep.setBackground(MainFrame.mainBackground);
        panStep.add(jLabStep);

        gb_schedule.setFont(new Font("SansSerif", Font.BOLD, 18));
        gb_schedule.setForeground(SystemColor.textHighlight);
        gb_schedule.setLabel(parent.getProperty("snapshotSchedule_ruleConfig"));

        gb_schedule.setLayout(new GridBagLayout());
        getContentPane().add(buttonPane, BorderLayout.SOUTH);

        buttonPane.add(but_previous);
        but_previous.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                but_previousActionPerformed(evt);
            }
        });

        buttonPane.setBackground(MainFrame.mainBackground);

        buttonPane.add(but_create);
        but_create.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                butCreateActionPerformed(evt);
            }
        });

        buttonPane.add(but_delete);
        but_delete.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                butDelActionPerformed(evt);
            }
        });

        buttonPane.add(butCancel);
        butCancel.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                butCancelActionPerformed(evt);
            }
        });

        txt_name.setText("");

        jLabSMP.setText(parent.getProperty("configDSSMP_node") + ":");
        jLabName.setText(parent.getProperty("snapshotSchedule_ruleName"));
        jLabStartOn.setText(parent.getProperty("snapshotSchedule_ruleStartOn"));
        but_previous.setText("< " + parent.getProperty("SplitMirror_ButtonPre"));
        but_create.setText(parent.getProperty("SplitMirror_ButtonNext") + " >");
        but_delete.setText(parent.getProperty("snapshotSchedule_ruleDel"));
        butCancel.setText(parent.getProperty("snapshotSchedule_ruleCancel"));

        txt_name.setMaximumSize(new Dimension(150, 24));
        txt_name.setMinimumSize(new Dimension(150, 24));
        txt_name.setPreferredSize(new Dimension(150, 24));
        ( (JSpinner.DefaultEditor) spin_ontime.getEditor()).getTextField().setHorizontalAlignment(
            JTextField.LEFT);
        spin_ontime.revalidate();
        spin_ontime.repaint();
        spin_ontime.setMaximumSize(new Dimension(150, 24));
        spin_ontime.setMinimumSize(new Dimension(150, 24));
        spin_ontime.setPreferredSize(new Dimension(150, 24));

        gb_schedule.add(jLabSMP, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST,
                                                        GridBagConstraints.NONE, new Insets(1, 0, 1, 5), 0, 0));

        // A gridwidth of 0 equals GridBagConstraints.REMAINDER, so each value cell fills the rest
        // of its row.
        gb_schedule.add(jLabSelectSMP, new GridBagConstraints(1, 0, 0, 1, 0.0, 0.0
                , GridBagConstraints.WEST,
                                                              GridBagConstraints.HORIZONTAL, new Insets(1, 0, 1, 0), 0, 0));

        gb_schedule.add(jLabName, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST,
                                                         GridBagConstraints.NONE, new Insets(1, 0, 1, 5), 0, 0));

        gb_schedule.add(txt_name, new GridBagConstraints(1, 1, 0, 1, 0.0, 0.0
                , GridBagConstraints.WEST,
                                                         GridBagConstraints.HORIZONTAL, new Insets(1, 0, 1, 0), 0, 0));

        gb_schedule.add(jLabStartOn, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST,
                                                            GridBagConstraints.NONE, new Insets(1, 0, 1, 5), 0, 0));

        gb_schedule.add(spin_ontime, new GridBagConstraints(1, 2, 0, 1, 0.0, 0.0
                , GridBagConstraints.WEST,
                                                            GridBagConstraints.HORIZONTAL, new Insets(1, 0, 1, 0), 0, 0));

        // Whether the step header is shown is decided once, at construction, from type.
        if ( type == TYPE_STEP_OF_CREATION )
        {
            jPanel1.add(panStep, BorderLayout.NORTH);
        }
        jPanel1.add(gb_schedule, BorderLayout.CENTER);

        // The date editor shows minutes and nothing finer.
        spin_ontime.setEditor( new JSpinner.DateEditor(spin_ontime, "yyyy/MM/dd HH:mm") );
        ( (JSpinner.DefaultEditor) spin_ontime.getEditor()).getTextField().setHorizontalAlignment(
            JTextField.LEFT);

    }

    public boolean isReady2Create()
    {
        return bCreate;
    }

    /**
     * The dialog is hidden before saving. When workingMode is not 0, nothing is saved here.
     */
    private void butCreateActionPerformed(ActionEvent evt)
    {
        bCreate = true;
        setVisible(false);

        if ( workingMode == 0 )
        {
            doAddSchedule();
        }
    }

    /**
     * Validates the name, builds a Rule from the name and start time, resolves the target SMP and
     * its AuthData, and sends one new or edited schedule to the device. It then checks that
     * schedule's validity and refreshes the device's schedules.
     */
    public void doAddSchedule()
    {
        long on_time = 0;
        try
        {
            if ( txt_name.getText().trim().length() == 0 || txt_name.getText().trim().equals(
                "") )
            {
                JOptionPane.showMessageDialog(this,
                                              parent.getProperty(
                                                  "snapshotSchedule_ruleInputRuleName"),
                                              parent.getProperty(
                                                  "notificationDialogTitle_Warning"),
                                              JOptionPane.WARNING_MESSAGE);
                return;
            }

            on_time = ( (Date) spin_ontime.getValue()).getTime();
            // Only the name and start time vary; every other numeric Rule argument is always 0.
            Rule rule = new Rule(txt_name.getText().trim(), 0,
                                 0, 0,
                                 0, 0,
                                 on_time);
            AuthData auth = null;


            if ( editSch != null )
            {
                auth = editSch.targetAuth;
            }

            // Without a target SMP the save stops with only a console message; the user sees no
            // dialog.
            if ( selSMP == null )
            {
                System.out.println("SMP not found, invalid schedule !");
                return;
            }

            System.out.println("sel smpid=" + selSMP);
            // selSMP is hexadecimal, so "1A" resolves SMP 26.
            SMP selSMPobj = parent.getCurrentDevice().realDevice.
                                     getSMPObject(Long.valueOf(selSMP, 16));
            // The second value has the form "srcSMSUid+SMPUid", the same form showSchedule and the
            // delete handler split on "+" to find the SMP id in targetAuth.pwd.
            auth = new
                AuthData(String.valueOf(parent.
                                        getCurrentDevice().realDevice.uid),
                         String.valueOf(selSMPobj.getSrcSMSUid() + "+" +
                                        String.valueOf(
                                            selSMPobj.getSMPUid()))
                );
            ArrayList rules = new ArrayList();
            rules.add(rule);
            ArrayList newSchs = new ArrayList();
            if ( editSch == null )
            {
                // A new schedule is typed "VOLUMECOPY" and gets the current time in milliseconds
                // as its group.
                Schedule sch = new Schedule(rules,
                                            "", "", "", "VOLUMECOPY", null, null, auth,
                                            false);
                sch.group = (new Date()).getTime();
                newSchs.add(sch);
            }
            else
            {
                // In edit mode the existing object keeps its uid and auth; only its rule list is
                // swapped, and the same object is sent back.
                editSch.rules.clear();
                editSch.rules.addAll(rules);
                newSchs.add(editSch);
            }

            // The schedule is sent before it is checked, so an invalid one has already been
            // submitted when the error appears.
            parent.getCurrentDevice().dataServer.IFT_SCHEDULE_ADD(newSchs);
            ArrayList invalidList = parent.scheduleAgentPane.checkIfValidSche(newSchs);
            if ( invalidList.size() != 0 )
            {
                for ( int i = 0; i < invalidList.size(); i++ )
                {
                    Schedule sche = (Schedule) invalidList.get(i);
                    for ( int j = 0; j < newSchs.size(); j++ )
                    {
                        // Schedules are matched by uid. On a match the error is shown and
                        // schedules are refreshed, but notifyOperation is skipped.
                        if ( sche.uid == ( (Schedule) newSchs.get(j)).uid )
                        {
                            JOptionPane.showMessageDialog(this,
                                                          parent.getProperty(
                                                              "snapshotSchedule_ruleInvalidRule"),
                                                          parent.getProperty("MessageTitleError"),
                                                          JOptionPane.ERROR_MESSAGE);
                            parent.getCurrentDevice().updateSchedules();
                            return;
                        }
                    }
                }
            }
            // The operation is reported with the device uid and the source SMS uid of the selected
            // SMP; the other numeric arguments are passed as they stand.
            parent.getCurrentDevice().updateSchedules();
            parent.notifyOperation(114L, 10L, parent.getCurrentDevice().realDevice.uid,
                                   33L, 34L,
                                   parent.getCurrentDevice().getSMP(Long.valueOf(selSMP, 16)).getSrcSMS().getRealSMS().getSMSUid(),
                                   0L, 1L);

        }
        catch ( XdrException xde )
        {
            Tool.printDebugMsg(xde);
            xde.printStackTrace();
            System.out.println("Create volume copy schedule fail!!");
            JOptionPane.showMessageDialog(this,
                                          parent.getProperty("SnapshotSchedule_Msg_AddScheduleTakeSIFail"),
                                          parent.getProperty("MessageTitleError"),
                                          JOptionPane.ERROR_MESSAGE);
        }

    }

    /**
     * Fills the name and start time and sets the Ok label; it changes neither visibility nor the
     * stored schedule.
     */
    public void showEdit( Rule rule )
    {

        but_create.setText(parent.getProperty("ButOk"));
        txt_name.setText(rule.name);

        spin_ontime.setValue(new Date(rule.on_time));

    }

    /**
     * The size is clamped to the screen so the origin is never negative; for example, a 400x300
     * dialog on a 1920x1080 screen goes to (760, 390).
     */
    void centerScreen()
    {
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension frameSize = this.getSize();
        if ( frameSize.height > screenSize.height )
        {
            frameSize.height = screenSize.height;
        }
        if ( frameSize.width > screenSize.width )
        {
            frameSize.width = screenSize.width;
        }
        this.setLocation( (screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);
    }

    /**
     * Resets the dialog for creation: the name comes from the caller, the start time is the given
     * date or now if it is null, the SMP row and delete are hidden, and previous is shown.
     */
    public void showNew( String name , Date date )
    {
        bCreate = false;

        editSch = null;

        Date d = new Date();


        spin_ontime.setValue(date != null ? date : d);
        txt_name.setText(name);
        jLabSMP.setVisible(false);
        jLabSelectSMP.setVisible(false);


        but_previous.setVisible(true);
        but_delete.setVisible(false);
        // Clears any earlier target, so setTargetSMP must be called again before a save can
        // succeed.
        selSMP = null;
        repaint();

        centerScreen();

        setVisible(true);
    }

    /**
     * Loads an existing schedule for editing: previous is hidden, delete is shown, and the SMP row
     * shows the SMP found from the schedule's auth.
     */
    public void showSchedule( Schedule sch )
    {
        bCreate = false;
        editSch = sch;
        selSMP = null;

        jLabSMP.setVisible(true);
        jLabSelectSMP.setVisible(true);

        but_previous.setVisible(false);

        but_create.setVisible(true);
        but_delete.setVisible(true);

        // For a pwd of "12+345", the part after "+" is parsed as decimal, giving 345. A pwd
        // without "+" throws here, outside the try below.
        long smpId = Long.valueOf(sch.targetAuth.pwd.split("[+]")[1]).
            longValue();
        DummySMP dSmp = parent.getCurrentDevice().getSMP(
            smpId);

        jLabSelectSMP.setText("");
        // If the device has no such SMP, the label stays blank and selSMP stays null, so saving
        // from this dialog stops at the null check.
        if ( dSmp != null )
        {
            selSMP = dSmp.getRealSMP().getSMPIdString();
            jLabSelectSMP.setText(selSMP);
        }

        // Only the first rule is shown; an empty rule list is logged and the fields keep their
        // earlier values.
        try
        {
            Rule rule = (Rule) sch.rules.get(0);
            showEdit(rule);
        }
        catch ( Exception e )
        {
            Tool.printDebugMsg("", e);
        }
        // The dialog is packed again because the SMP row, hidden by showNew, is visible now.
        pack();

        jPanel1.revalidate();
        jPanel1.repaint();

        centerScreen();

        setVisible(true);

    }


    /**
     * Deletes the schedule on the device, then the SMP named in its auth pwd, then that SMP's
     * destination SMS, and its source SMS when no remaining SMP uses the same logical media.
     */
    private void butDelActionPerformed(ActionEvent evt)
    {
        try
        {
            ArrayList schs = new ArrayList();
            schs.add(editSch);


            parent.getCurrentDevice().dataServer.IFT_SCHEDULE_DEL(schs);

            // This parses the pwd the same way showSchedule does.
            long smpId = Long.valueOf(editSch.targetAuth.pwd.split("[+]")[1]).
                longValue();
            DummySMP dSmp = parent.getCurrentDevice().getSMP(
                smpId);
              // A failure anywhere in the SMP and SMS cleanup, including a missing SMP, shows an
              // error, but schedules are still refreshed.
              try
              {
                  SMS tempSrcSMS = dSmp.getRealSMP().sourceSMS;
                  SMS tempDstSMS = dSmp.getRealSMP().destinationSMS;
                  dSmp.delMe(false);
                  // The SMS and SMP lists are reloaded after the SMP is deleted, so the scan below
                  // no longer sees it.
                  parent.getCurrentDevice().realDevice.initAllSMSAndSMP();

                  boolean foundAnotherSrcSMS = false;
                  // The objects of kind 32 are read back as SMP instances.
                  ArrayList SMPList = parent.getCurrentDevice().realDevice.dataManager.getEIObjects(32);
                  for (Iterator i = SMPList.iterator(); i.hasNext(); )
                  {
                    SMP existedSMP = (SMP) i.next();
                    // The source SMS is kept if any remaining SMP shares its logical media id; the
                    // destination SMS is always deleted.
                    if (existedSMP.sourceSMS.getAffLogicalMediaId() == tempSrcSMS.getAffLogicalMediaId())
                    {
                        foundAnotherSrcSMS = true;
                        break;
                    }
                  }
                  if (!foundAnotherSrcSMS)
                  {
                      if (tempSrcSMS != null)
                          tempSrcSMS.delMe();
                  }
                  if (tempDstSMS != null)
                      tempDstSMS.delMe();
              }
            catch (Exception ex)
            {
            Tool.printDebugMsg("", ex);
            JOptionPane.showMessageDialog(this, parent.getProperty("SplitMirror_DelSMPFailed"),
                                          parent.getProperty("MessageTitleError"),
                                          JOptionPane.ERROR_MESSAGE);
            }

            parent.getCurrentDevice().updateSchedules();

        }
        catch ( XdrException ex )
        {
            // An XdrException skips the schedule refresh, but the dialog is still hidden.
            Tool.printDebugMsg("", ex);
        }
        setVisible(false);
    }

    private void butCancelActionPerformed(ActionEvent evt)
    {
        setVisible(false);
    }

    private void but_previousActionPerformed(ActionEvent evt)
    {
        setVisible(false);
    }

    /**
     * Together with getOnTime, gives the caller the entered values when workingMode leaves saving
     * to it.
     */
    public String getScheduleName()
    {
        return txt_name.getText();
    }

    public long getOnTime()
    {
        return ((Date)spin_ontime.getValue()).getTime();
    }

}
