/*
 * Presents the controller system functions (beeper mute, reset or shutdown, failover and its
 * deassert, firmware and NVRAM transfer, save or restore of the configuration, factory default) as
 * one set of radio buttons, and runs the chosen one when Apply is pressed. The Apply handler maps
 * the selection to a TYPE constant through getSelectedType and asks for confirmation through msg1.
 * It then either calls parent's current device directly, or registers a job in JobPool, shows a
 * modal FreezedDialog and starts a SwingWorker that starts a SystemFunctionThread, whose jobFinish
 * override reads the thread's status array to report the result. In dummyMode a plain JobThread
 * stands in and reports success. refresh shows or hides the failover rows from the device's
 * redundancy values. getStatisticsPageValue turns two successive statistics snapshots, kept in
 * oldObj, into a rate.
 */
package veltevan.parameter;

import jalterix.AgentException;
import jalterix.data.EIObject;
import jalterix.data.HostBlockIoReqSecCountStatistics;

import com.borland.jbcl.control.GroupBox;
import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Date;
import java.util.Properties;

import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

import veltevan.MainFrame;
import veltevan.SetTextCall;
import veltevan.job.FreezedDialog;
import veltevan.job.JobKeyObject;
import veltevan.job.JobThread;
import veltevan.job.SystemFunctionThread;
import veltevan.message.JOptionPanel;

import tool.SwingWorker;
import tool.Tool;

/**
 * setText is the SetTextCall method here. It re-reads every label and tooltip through
 * parent.getProperty, so calling it again after the property source changes relabels the whole
 * panel without rebuilding it.
 */
public class SystemFunctionPanel extends JPanel implements SetTextCall {

  /**
   * getSelectedType returns these codes. TYPE_NONE_SELECTED is the -1 it starts from when no
   * button is selected, and the Apply handler matches none of its branches for -1, so Apply then
   * does nothing. The primary and secondary failover buttons share TYPE_FAIL_OVER.
   */
  final static public int TYPE_NONE_SELECTED = -1;
  final static public int TYPE_MUTE_BEEPER = 0;
  final static public int TYPE_RESET_CONTROLLER = 1;
  final static public int TYPE_SHUTDOWN_CONTROLLER = 2;
  final static public int TYPE_DOWNLOAD_FW = 3;
  final static public int TYPE_DOWNLOAD_FWBR = 4;
  final static public int TYPE_DOWNLOAD_NVRAM = 5;
  final static public int TYPE_UPLOAD_NVRAM = 6;
  final static public int TYPE_SAVE_NVRAM = 7;
  final static public int TYPE_RESTORE_NVRAM = 8;
  final static public int TYPE_FAIL_OVER = 9;
  final static public int TYPE_DEASSERT_RESET = 10;
  final static public int TYPE_RESTORE_FACTORY_DEFAULT = 11;

  /**
   * Source of localized strings, colors, icons, the current device, the dummyMode switch, firmware
   * capability flags and the msg helper that every dialog in this class goes through.
   */
  MainFrame parent;

  VerticalFlowLayout verticalFlowLayout1 = new VerticalFlowLayout();
  GroupBox groupBox_download = new GroupBox();
  GroupBox groupBox_system = new GroupBox();
  JPanel jPanel1 = new JPanel();
  VerticalFlowLayout verticalFlowLayout2 = new VerticalFlowLayout();
  JPanel jPanel2 = new JPanel();
  JPanel jPanel3 = new JPanel();
  JPanel jPanel9 = new JPanel();
  JPanel jPanel10 = new JPanel();
  JPanel jPanel11 = new JPanel();
  JPanel jPanel12 = new JPanel();
  FlowLayout flowLayout1 = new FlowLayout();
  FlowLayout flowLayout2 = new FlowLayout();
  FlowLayout flowLayout3 = new FlowLayout();
  FlowLayout flowLayout9 = new FlowLayout();
  FlowLayout flowLayout10 = new FlowLayout();
  FlowLayout flowLayout11 = new FlowLayout();
  FlowLayout flowLayout12 = new FlowLayout();
  JPanel jPanel4 = new JPanel();
  JPanel jPanel5 = new JPanel();
  JPanel jPanel6 = new JPanel();
  VerticalFlowLayout verticalFlowLayout3 = new VerticalFlowLayout();
  FlowLayout flowLayout4 = new FlowLayout();
  FlowLayout flowLayout5 = new FlowLayout();
  FlowLayout flowLayout6 = new FlowLayout();
  FlowLayout flowLayout7 = new FlowLayout();
  JRadioButton rb_muteBeeper = new JRadioButton();
  JRadioButton rb_failOverPrimary = new JRadioButton();
  JRadioButton rb_failOverSecondary = new JRadioButton();
  JRadioButton rb_resetCtlr = new JRadioButton();
  JRadioButton rb_shutdownCtlr = new JRadioButton();
  JRadioButton rb_restoreFactoryDef = new JRadioButton();
  JRadioButton rb_downloadFw = new JRadioButton();
  JRadioButton rb_downloadFwBr = new JRadioButton();
  JRadioButton rb_downloadNvram = new JRadioButton();
  JRadioButton rb_uploadNvram = new JRadioButton();
  JRadioButton rb_saveNvram = new JRadioButton();
  JRadioButton rb_restoreNvram = new JRadioButton();
  JRadioButton rb_deassert = new JRadioButton();
  /**
   * One group spans both group boxes, so at most one of the thirteen functions can be selected at
   * a time across the whole panel. No button is selected at start, which is how getSelectedType
   * can return -1.
   */
  ButtonGroup radioBtnGroup = new ButtonGroup();
  /**
   * Five icon states (plain, selected, pressed, rollover, rollover while selected) loaded once in
   * jbInit and shared by all thirteen radio buttons.
   */
  Icon rb;

  Icon rbs;
  Icon rbp;
  Icon rbr;
  Icon rbrs;
  JPanel jPanel8 = new JPanel();
  JButton btn_apply = new JButton();
  /**
   * Copied from parent.msg in the constructor. The handler treats a showConfirmDialog return of 0
   * as yes, which matches JOptionPane.YES_OPTION in the shutdown branch's three-way check.
   */
  JOptionPanel msg1;
  CommunicationParamPanel commPara;
  /**
   * Previous statistics snapshot used as the baseline for the next getStatisticsPageValue call. It
   * stays null until the first call completes.
   */
  private EIObject oldObj = null;
  /**
   * Holds -1 until getStatisticsPageValue copies the device's tick period into it at the start of
   * each call.
   */
  float tickPeriod = -1;
  /**
   * Static, so one value is shared by every instance of this panel. Nothing in this class assigns
   * it. restoreNVRAM passes it to the restore thread, and the restore branch of the Apply handler
   * returns early while it is still -1.
   */
  static int opModifier = -1;
  /**
   * Holds the most recent SystemFunctionDlg built by the rolling firmware upgrade paths (mode 1)
   * or the restore branch (mode 2). Each new one replaces the reference.
   */
  SystemFunctionDlg sysFuncDlg;

  /**
   * The order matters: jbInit creates and places the components, refresh then decides which
   * failover rows are visible, and setText fills texts and tooltips. Any exception is only logged,
   * so a failure leaves a partly built panel and the caller still gets an object.
   */
  public SystemFunctionPanel(MainFrame parent) {
    this.parent = parent;
    this.msg1 = parent.msg;
    try {
      jbInit();
      refresh();
      this.setText();
    } catch (Exception e) {
      Tool.printDebugMsg(e);
      e.printStackTrace();
    }
  }

  /**
   * Builds two group boxes stacked by a vertical flow layout, plus an Apply row. Each function
   * sits in its own row panel, so a single row can later be hidden or shown with setVisible.
   * refresh and the failover handlers use this for jPanel9, jPanel10 and jPanel11.
   */
  private void jbInit() throws Exception {
    groupBox_download.setLabel(parent.getProperty("SysFunDlUl"));
    groupBox_download.setLayout(verticalFlowLayout3);
    this.setLayout(verticalFlowLayout1);
    groupBox_system.setLabel(parent.getProperty("SysFun"));
    groupBox_system.setLayout(verticalFlowLayout2);
    rb_muteBeeper.setBackground(parent.secondBackground);
    rb_muteBeeper.setText(parent.getProperty("SysFunMuteBeep"));
    rb_failOverPrimary.setBackground(parent.secondBackground);
    rb_failOverPrimary.setText(parent.getProperty("SysFunMsgFailOverPrimary"));
    rb_failOverSecondary.setText(parent.getProperty("SysFunMsgFailOverSecondary"));
    rb_failOverSecondary.setBackground(parent.secondBackground);
    rb_deassert.setBackground(parent.secondBackground);
    rb_deassert.setText(parent.getProperty("SysFunMsgFailOverDeassert"));
    // Every row panel uses a left-aligned FlowLayout with zero horizontal and vertical gaps, so
    // the rows sit flush under one another inside the group box.
    jPanel1.setLayout(flowLayout1);
    jPanel2.setLayout(flowLayout2);
    jPanel3.setLayout(flowLayout3);
    jPanel9.setLayout(flowLayout9);
    jPanel10.setLayout(flowLayout10);
    jPanel11.setLayout(flowLayout11);
    jPanel12.setLayout(flowLayout12);
    flowLayout1.setAlignment(FlowLayout.LEFT);
    flowLayout1.setHgap(0);
    flowLayout1.setVgap(0);
    flowLayout2.setAlignment(FlowLayout.LEFT);
    flowLayout2.setHgap(0);
    flowLayout2.setVgap(0);
    flowLayout3.setAlignment(FlowLayout.LEFT);
    flowLayout3.setHgap(0);
    flowLayout3.setVgap(0);
    flowLayout9.setAlignment(FlowLayout.LEFT);
    flowLayout9.setHgap(0);
    flowLayout9.setVgap(0);
    flowLayout10.setAlignment(FlowLayout.LEFT);
    flowLayout10.setHgap(0);
    flowLayout10.setVgap(0);
    flowLayout11.setAlignment(FlowLayout.LEFT);
    flowLayout11.setHgap(0);
    flowLayout11.setVgap(0);
    flowLayout12.setAlignment(FlowLayout.LEFT);
    flowLayout12.setHgap(0);
    flowLayout12.setVgap(0);
    rb_resetCtlr.setBackground(parent.secondBackground);
    rb_resetCtlr.setText(parent.getProperty("SysFunResetCtlr"));
    rb_shutdownCtlr.setBackground(parent.secondBackground);
    rb_shutdownCtlr.setText(parent.getProperty("SysFunShutCtlr"));
    rb_restoreFactoryDef.setBackground(parent.secondBackground);
    rb_restoreFactoryDef.setText(parent.getProperty("SysFunRestoreFactoryDefault"));
    rb_saveNvram.setBackground(parent.secondBackground);
    // The download and NVRAM buttons get the same fixed 320 by 29 size because two of them share
    // each row (jPanel4, jPanel5 and jPanel6). The equal width keeps the second button of every
    // pair in the same column.
    rb_saveNvram.setMaximumSize(new Dimension(320, 29));
    rb_saveNvram.setMinimumSize(new Dimension(320, 29));
    rb_saveNvram.setPreferredSize(new Dimension(320, 29));
    rb_saveNvram.setText(parent.getProperty("SysFunSaveCfgToDrive"));
    jPanel4.setLayout(flowLayout4);
    jPanel5.setLayout(flowLayout5);
    jPanel6.setLayout(flowLayout6);
    flowLayout4.setAlignment(FlowLayout.LEFT);
    flowLayout4.setHgap(0);
    flowLayout4.setVgap(0);
    flowLayout5.setAlignment(FlowLayout.LEFT);
    flowLayout5.setHgap(0);
    flowLayout5.setVgap(0);
    flowLayout6.setAlignment(FlowLayout.LEFT);
    flowLayout6.setHgap(0);
    flowLayout6.setVgap(0);
    rb_restoreNvram.setBackground(parent.secondBackground);
    rb_restoreNvram.setMaximumSize(new Dimension(320, 29));
    rb_restoreNvram.setMinimumSize(new Dimension(320, 29));
    rb_restoreNvram.setPreferredSize(new Dimension(320, 29));
    rb_restoreNvram.setText(parent.getProperty("SysFunLoadCfgFromDrive"));
    rb_downloadFw.setBackground(parent.secondBackground);
    rb_downloadFw.setMaximumSize(new Dimension(320, 29));
    rb_downloadFw.setMinimumSize(new Dimension(320, 29));
    rb_downloadFw.setPreferredSize(new Dimension(320, 29));
    rb_downloadFw.setText(parent.getProperty("SysFunDlFw"));
    rb_downloadFwBr.setBackground(parent.secondBackground);
    rb_downloadFwBr.setMaximumSize(new Dimension(320, 29));
    rb_downloadFwBr.setMinimumSize(new Dimension(320, 29));
    rb_downloadFwBr.setPreferredSize(new Dimension(320, 29));
    rb_downloadFwBr.setText(parent.getProperty("SysFunDlFwBr"));
    rb_downloadNvram.setBackground(parent.secondBackground);
    rb_downloadNvram.setMaximumSize(new Dimension(320, 29));
    rb_downloadNvram.setMinimumSize(new Dimension(320, 29));
    rb_downloadNvram.setPreferredSize(new Dimension(320, 29));
    rb_downloadNvram.setText(parent.getProperty("SysFunDlNvram"));
    rb_uploadNvram.setBackground(parent.secondBackground);
    rb_uploadNvram.setMaximumSize(new Dimension(320, 29));
    rb_uploadNvram.setMinimumSize(new Dimension(320, 29));
    rb_uploadNvram.setPreferredSize(new Dimension(320, 29));
    rb_uploadNvram.setText(parent.getProperty("SysFunUlNvram"));
    btn_apply.setBackground(parent.buttonColor);
    btn_apply.setText(parent.getProperty("ButApply"));
    btn_apply.addActionListener(new SystemFunctionPanel_btn_apply_actionAdapter(this));
    this.setBackground(parent.secondBackground);
    jPanel1.setBackground(parent.secondBackground);
    jPanel2.setBackground(parent.secondBackground);
    jPanel3.setBackground(parent.secondBackground);
    jPanel4.setBackground(parent.secondBackground);
    jPanel5.setBackground(parent.secondBackground);
    jPanel6.setBackground(parent.secondBackground);
    jPanel8.setBackground(parent.secondBackground);
    jPanel9.setBackground(parent.secondBackground);
    jPanel10.setBackground(parent.secondBackground);
    jPanel11.setBackground(parent.secondBackground);
    jPanel12.setBackground(parent.secondBackground);
    // System rows are added top to bottom: beeper, reset, shutdown, failover primary (jPanel10),
    // failover secondary (jPanel9), deassert (jPanel11), factory default.
    groupBox_system.add(jPanel1, null);
    jPanel1.add(rb_muteBeeper, null);
    groupBox_system.add(jPanel2, null);
    jPanel2.add(rb_resetCtlr, null);
    groupBox_system.add(jPanel3, null);
    jPanel3.add(rb_shutdownCtlr, null);
    // Adding jPanel3 and rb_shutdownCtlr a second time still leaves a single row, because AWT
    // removes a component from its current parent before adding it again.
    groupBox_system.add(jPanel3, null);
    jPanel3.add(rb_shutdownCtlr, null);
    groupBox_system.add(jPanel10, null);
    jPanel10.add(rb_failOverPrimary, null);
    groupBox_system.add(jPanel9, null);
    jPanel9.add(rb_failOverSecondary, null);
    groupBox_system.add(jPanel11, null);
    jPanel11.add(rb_deassert, null);
    groupBox_system.add(jPanel12, null);
    jPanel12.add(rb_restoreFactoryDef, null);
    this.add(groupBox_system, null);
    this.add(groupBox_download, null);
    groupBox_download.add(jPanel4, null);
    groupBox_download.add(jPanel5, null);
    groupBox_download.add(jPanel6, null);
    jPanel6.add(rb_saveNvram, null);
    jPanel6.add(rb_restoreNvram, null);
    this.add(jPanel8, null);
    jPanel8.add(btn_apply, null);
    jPanel4.add(rb_downloadFw, null);
    jPanel4.add(rb_downloadFwBr, null);
    jPanel5.add(rb_downloadNvram, null);
    jPanel5.add(rb_uploadNvram, null);
    // All thirteen buttons join radioBtnGroup, including those placed in the download box.
    // Selecting any one of them clears whichever was selected before.
    radioBtnGroup.add(rb_muteBeeper);
    radioBtnGroup.add(rb_resetCtlr);
    radioBtnGroup.add(rb_shutdownCtlr);
    radioBtnGroup.add(rb_restoreFactoryDef);
    radioBtnGroup.add(rb_downloadFw);
    radioBtnGroup.add(rb_downloadFwBr);
    radioBtnGroup.add(rb_downloadNvram);
    radioBtnGroup.add(rb_uploadNvram);
    radioBtnGroup.add(rb_saveNvram);
    radioBtnGroup.add(rb_restoreNvram);
    radioBtnGroup.add(rb_failOverPrimary);
    radioBtnGroup.add(rb_failOverSecondary);
    radioBtnGroup.add(rb_deassert);

    // The icon names are looked up through parent.getImageIcon. The same five Icon objects are
    // then assigned to every button below.
    rb = parent.getImageIcon("radioButton_none");
    rbs = parent.getImageIcon("radioButton_select");
    rbp = parent.getImageIcon("radioButton_press");
    rbr = parent.getImageIcon("radioButton_mouseIn");
    rbrs = parent.getImageIcon("radioButton_mouseInAndSelect");

    rb_muteBeeper.setIcon(rb);

    rb_muteBeeper.setPressedIcon(rbp);
    rb_muteBeeper.setRolloverIcon(rbr);
    rb_muteBeeper.setRolloverSelectedIcon(rbrs);
    rb_muteBeeper.setSelectedIcon(rbs);

    rb_failOverPrimary.setIcon(rb);

    rb_failOverPrimary.setPressedIcon(rbp);
    rb_failOverPrimary.setRolloverIcon(rbr);
    rb_failOverPrimary.setRolloverSelectedIcon(rbrs);
    rb_failOverPrimary.setSelectedIcon(rbs);

    rb_failOverSecondary.setIcon(rb);

    rb_failOverSecondary.setPressedIcon(rbp);
    rb_failOverSecondary.setRolloverIcon(rbr);
    rb_failOverSecondary.setRolloverSelectedIcon(rbrs);
    rb_failOverSecondary.setSelectedIcon(rbs);

    rb_deassert.setIcon(rb);

    rb_deassert.setPressedIcon(rbp);
    rb_deassert.setRolloverIcon(rbr);
    rb_deassert.setRolloverSelectedIcon(rbrs);
    rb_deassert.setSelectedIcon(rbs);

    rb_resetCtlr.setIcon(rb);

    rb_resetCtlr.setPressedIcon(rbp);
    rb_resetCtlr.setRolloverIcon(rbr);
    rb_resetCtlr.setRolloverSelectedIcon(rbrs);
    rb_resetCtlr.setSelectedIcon(rbs);

    rb_shutdownCtlr.setIcon(rb);

    rb_shutdownCtlr.setPressedIcon(rbp);
    rb_shutdownCtlr.setRolloverIcon(rbr);
    rb_shutdownCtlr.setRolloverSelectedIcon(rbrs);
    rb_shutdownCtlr.setSelectedIcon(rbs);

    rb_restoreFactoryDef.setIcon(rb);

    rb_restoreFactoryDef.setPressedIcon(rbp);
    rb_restoreFactoryDef.setRolloverIcon(rbr);
    rb_restoreFactoryDef.setRolloverSelectedIcon(rbrs);
    rb_restoreFactoryDef.setSelectedIcon(rbs);

    rb_downloadFw.setIcon(rb);

    rb_downloadFw.setPressedIcon(rbp);
    rb_downloadFw.setRolloverIcon(rbr);
    rb_downloadFw.setRolloverSelectedIcon(rbrs);
    rb_downloadFw.setSelectedIcon(rbs);

    rb_downloadFwBr.setIcon(rb);

    rb_downloadFwBr.setPressedIcon(rbp);
    rb_downloadFwBr.setRolloverIcon(rbr);
    rb_downloadFwBr.setRolloverSelectedIcon(rbrs);
    rb_downloadFwBr.setSelectedIcon(rbs);

    rb_downloadNvram.setIcon(rb);

    rb_downloadNvram.setPressedIcon(rbp);
    rb_downloadNvram.setRolloverIcon(rbr);
    rb_downloadNvram.setRolloverSelectedIcon(rbrs);
    rb_downloadNvram.setSelectedIcon(rbs);

    rb_uploadNvram.setIcon(rb);

    rb_uploadNvram.setPressedIcon(rbp);
    rb_uploadNvram.setRolloverIcon(rbr);
    rb_uploadNvram.setRolloverSelectedIcon(rbrs);
    rb_uploadNvram.setSelectedIcon(rbs);

    rb_saveNvram.setIcon(rb);

    rb_saveNvram.setPressedIcon(rbp);
    rb_saveNvram.setRolloverIcon(rbr);
    rb_saveNvram.setRolloverSelectedIcon(rbrs);
    rb_saveNvram.setSelectedIcon(rbs);

    rb_restoreNvram.setIcon(rb);

    rb_restoreNvram.setPressedIcon(rbp);
    rb_restoreNvram.setRolloverIcon(rbr);
    rb_restoreNvram.setRolloverSelectedIcon(rbrs);
    rb_restoreNvram.setSelectedIcon(rbs);
    // Without key-show support the firmware-plus-boot-record button is disabled. It cannot then be
    // selected, so the TYPE_DOWNLOAD_FWBR branch is not reachable from the panel.
    if (!parent.isKeyShowSupport()) {
      rb_downloadFwBr.setEnabled(false);
    }

    // ancestorAdded calls refresh each time the panel or one of its ancestors is added to a
    // showing hierarchy or made visible. The failover rows therefore track the device state
    // whenever the panel comes back on screen. Move and remove events do nothing.
    this.addAncestorListener(new AncestorListener() {

      public void ancestorAdded(AncestorEvent e) {
        this_ancestorAdded(e);
      }

      public void ancestorMoved(AncestorEvent e) {
      }

      public void ancestorRemoved(AncestorEvent e) {
        this_ancestorRemoved(e);
      }
    });
  }

  /**
   * Called right after a reset job thread has been started. It ends the application a few seconds
   * later instead of leaving the user connected to a controller that is restarting.
   */
  void showResetCtlrDlg() {

    // Runs on the calling thread before the countdown starts. The reset job thread was started by
    // the caller beforehand.
    parent.closeAllThreads();

    //--- thread ----------------------------------------
    SwingWorker closer = new SwingWorker() {
      @Override
      public Object construct() {

        try {
          // Runs inside the SwingWorker, so the four-second wait does not block the event thread.
          // An interrupt skips the notice and the exit and only logs.
          Thread.sleep(4000);//4sec

          // If the main frame is already hidden, the worker returns without showing the notice,
          // disposing the frame or calling System.exit.
          if (parent.isVisible()) {
            msg1.showMessageDialog(parent.getProperty("SysFunMsgAfterReset"), parent.getProperty("notificationDialogTitle_Info"), JOptionPane.INFORMATION_MESSAGE);
            parent.dispose();
            System.exit(0);
          }
        } catch (InterruptedException Ex) {
          Tool.printDebugMsg(Ex);
          Ex.printStackTrace();
        }
        return this;
      }
    };

    closer.start();
  }

  /**
   * Restores the saved configuration as a tracked job. It registers the job, then starts the
   * worker, then shows the modal dialog. setVisible(true) on a modal dialog blocks the event
   * thread until the dialog is hidden or disposed, so the worker must already be running at that
   * point or nothing would ever close it.
   */
  public void restoreNVRAM() {

    // The job key is shared by JobPool.addJob and the job thread, which is how the pool entry and
    // the thread refer to the same job.
    final JobKeyObject jobKey = new JobKeyObject(0, 53, null);
    Date start = new Date();
    long sec = start.getTime() + 2000;
    Date predict = new Date(sec);
    // Created hidden and with its close button off, so the user cannot dismiss it while the job
    // runs. jobFinish turns the close button back on or disposes the dialog.
    final FreezedDialog dlg = new FreezedDialog(parent,
            parent.getProperty("SysFunNvramRestoring"));
    dlg.setVisible(false);
    dlg.setCloseButtonState(false);
    dlg.setModal(true);
    // The predicted end passed to the pool is start plus 2000 ms. The firmware downloads further
    // down use 10000 ms instead.
    parent.getCurrentDevice().JobPool.addJob(2,
            parent.getProperty("SysFunRestoreNvram"), start,
            predict, jobKey, false);

    // On a real device the restore runs in a SystemFunctionThread. The dummy branch below only
    // simulates completion.
    if (!parent.dummyMode) {
      SwingWorker worker2 = new SwingWorker() {

        @Override
        public Object construct() {

          // The last two arguments are the firmware capability flag for the combined restore and
          // the shared static opModifier. The save branch builds the same thread type but passes
          // -1 in that last position.
          SystemFunctionThread jobThread =
                  new SystemFunctionThread(parent, jobKey, null,
                  SystemFunctionThread.THREAD_TYPE_RESTORE_NVRAM, null, null,
                  null, null,
                  parent.isFwSupport("If_Restore_NVRAM_and_Password"), opModifier) {

                    @Override
                    public void jobFinish() {
                      // Result mapping from the thread's status array: status {0, 0} keeps the
                      // dialog open with close and reset enabled, {0, 0xFFFF} closes it and shows
                      // a warning, and any other pair, for example {1, 0}, closes it and shows an
                      // error.
                      if (status[0] == 0 && status[1] == 0) {
                        dlg.setMsg(parent.getProperty("SysFunNvramRestoreSuccess"));
                        dlg.setCloseButtonState(true);
                        dlg.setResetButtonState(true);
                      } else if (status[0] == 0 && status[1] == 0xFFFF) {
                        dlg.setVisible(false);
                        dlg.dispose();
                        msg1.showMessageDialog(parent.getProperty(
                                "SysFunNvramRestoreWithError"),
                                parent.getProperty(
                                "notificationDialogTitle_Warning"),
                                JOptionPane.WARNING_MESSAGE);
                      } else {
                        dlg.setVisible(false);
                        dlg.dispose();
                        msg1.showMessageDialog(parent.getProperty("SysFunNvramRestoreFail"),
                                parent.getProperty(
                                "notificationDialogTitle_Error"),
                                JOptionPane.ERROR_MESSAGE);
                      }
                    }
                  };
          // The thread is started from inside the worker's construct, so the worker itself
          // finishes as soon as the thread is launched. Completion is reported only through
          // jobFinish.
          jobThread.start();
          jobThread.setName("SystemFunctionPanel");
          return this;
        }
      };

      // Starting the worker before the blocking setVisible(true) is what lets jobFinish later
      // close or update the modal dialog.
      worker2.start();
      dlg.setVisible(true);

    } else {
      // In dummy mode a plain JobThread with the same job key always reports success, so the
      // dialog flow can be tried without a device.
      SwingWorker worker2 = new SwingWorker() {

        @Override
        public Object construct() {
          JobThread jobThread = new JobThread(parent, jobKey, null) {

            @Override
            public void jobFinish() {
              dlg.setMsg(parent.getProperty("SysFunNvramRestoreSuccess"));
              dlg.setCloseButtonState(true);
            }
          };
          jobThread.start();
          return this;
        }
      };
      worker2.start();
      dlg.setVisible(true);
    }
  }

  /**
   * The checks run in a fixed order, but the shared button group allows only one selection, so the
   * first match is the only one. Example: with rb_failOverSecondary selected every earlier test
   * fails, the failover test succeeds, and the result is 9.
   */
  public int getSelectedType() {
    int ret = -1;

    if (rb_muteBeeper.isSelected()) {
      ret = TYPE_MUTE_BEEPER;
    } else if (rb_resetCtlr.isSelected()) {
      ret = TYPE_RESET_CONTROLLER;
    } else if (rb_shutdownCtlr.isSelected()) {
      ret = TYPE_SHUTDOWN_CONTROLLER;
    } else if (rb_failOverPrimary.isSelected() || rb_failOverSecondary.
            isSelected()) {
      // Both failover directions return the same code. The handler later reads rb_failOverPrimary
      // to tell them apart.
      ret = TYPE_FAIL_OVER;
    } else if (rb_deassert.isSelected()) {
      ret = TYPE_DEASSERT_RESET;
    } else if (rb_downloadFw.isSelected()) {
      ret = TYPE_DOWNLOAD_FW;
    } else if (rb_downloadFwBr.isSelected()) {
      ret = TYPE_DOWNLOAD_FWBR;
    } else if (rb_downloadNvram.isSelected()) {
      ret = TYPE_DOWNLOAD_NVRAM;
    } else if (rb_uploadNvram.isSelected()) {
      ret = TYPE_UPLOAD_NVRAM;
    } else if (rb_saveNvram.isSelected()) {
      ret = TYPE_SAVE_NVRAM;
    } else if (rb_restoreNvram.isSelected()) {
      ret = TYPE_RESTORE_NVRAM;
    } else if (rb_restoreFactoryDef.isSelected()) {
      ret = TYPE_RESTORE_FACTORY_DEFAULT;
    }

    return ret;
  }

  /**
   * Dispatches on the selected function. Every branch asks for confirmation first. Branches with a
   * device-side job share one pattern: addJob, a hidden modal FreezedDialog, a SwingWorker that
   * starts a SystemFunctionThread, and jobFinish to report the outcome. In dummyMode the device
   * calls are skipped, and the job branches run a JobThread instead.
   */
  void btn_apply_actionPerformed(ActionEvent e) {

    if (getSelectedType() == TYPE_MUTE_BEEPER) {
      if (0 == msg1.showConfirmDialog(
              parent.getProperty("SysFunConfirm_1"),
              parent.getProperty("MessageTitleQuestion"),
              JOptionPane.YES_NO_OPTION)) {

        // In dummy mode a confirmed mute does nothing at all, and no message follows in either
        // mode.
        if (!parent.dummyMode) {
          try {
            // Synchronous call on the event thread. Any exception is swallowed, so a failed mute
            // gives the user no feedback.
            parent.getCurrentDevice().realDevice.systemFunction.MuteBeeper();
          } catch (Exception Ex) { /*do nothing*/ }
        }
      }
    } else if (getSelectedType() == TYPE_RESET_CONTROLLER) {

      // Controllers flagged support361FW get a different confirmation text. The action taken
      // afterwards is the same.
      if (0 == msg1.showConfirmDialog(parent.support361FW ? parent.getProperty(
              "SysFunConfirm_2_361")
              : parent.getProperty("SysFunConfirm_2"),
              parent.getProperty("MessageTitleQuestion"),
              JOptionPane.YES_NO_OPTION)) {
        if (!parent.dummyMode) {
          // On a real device the reset runs in a worker-started thread. Dummy mode skips both the
          // reset and the exit countdown.
          SwingWorker worker1 = new SwingWorker() {
            @Override
            public Object construct() {

              SystemFunctionThread jobThread =
                      new SystemFunctionThread(parent,
                      SystemFunctionThread.THREAD_TYPE_RESET_CONTROLLER) {
                        @Override
                        public void jobFinish() {
                          try {
                            // Once the reset job finishes, the frame is marked as closed by the
                            // user before the device connection is force-closed, and any error
                            // from that is ignored.
                            parent.userClose = true;
                            parent.getCurrentDevice().realDevice.forceClose();
                          } catch (Exception Ex) { /*do nothing*/ }
                        }
                      };
              jobThread.start();
              return this;
            }
          };
          // The reset thread is started before showResetCtlrDlg, which closes parent's threads and
          // then schedules the application exit four seconds later.
          worker1.start();
          showResetCtlrDlg();
        }
      }
    } else if (getSelectedType() == TYPE_SHUTDOWN_CONTROLLER) {
      // A three-button dialog decides between reset and shutdown. Anything other than yes or no,
      // such as cancel or closing the dialog, returns without touching the device.
      int ret_type = msg1.showConfirmDialog(
              parent.getProperty("SysFunConfirm_3"),
              parent.getProperty("MessageTitleQuestion"),
              JOptionPane.YES_NO_CANCEL_OPTION);
      int operation = -1;
      if (ret_type == JOptionPane.YES_OPTION) {
        operation = 2; //reset
      } else if (JOptionPane.NO_OPTION == ret_type) {
        operation = 3; //shutdown
      } else {
        return;
      }
      // In dummy mode the chosen operation number is computed and then discarded.
      if (!parent.dummyMode) {
        try {
          // Synchronous request on the event thread. Only a reset request (operation 2) answered
          // with 3 goes on to run the reset job thread and the exit countdown. Every other reply,
          // including any reply to a shutdown, ends the handler with no message.
          int ret = parent.getCurrentDevice().realDevice.systemFunction.
                  ResetShutDownEngageController(operation);
          if (operation == 2 && ret == 3 && !parent.dummyMode) {
            SwingWorker worker1 = new SwingWorker() {

              @Override
              public Object construct() {

                SystemFunctionThread jobThread = new SystemFunctionThread(
                        parent, SystemFunctionThread.THREAD_TYPE_RESET_CONTROLLER) {
                          @Override
                          public void jobFinish() {
                          }
                        };
                jobThread.start();
                return this;
              }
            };
            worker1.start();
            showResetCtlrDlg();
          }
        } catch (AgentException aEx) {
          Tool.printDebugMsg(aEx);
          aEx.printStackTrace();
        } catch (Exception Ex) {
          Tool.printDebugMsg(Ex);
          Ex.printStackTrace();
        }
      }
    } else if (getSelectedType() == TYPE_FAIL_OVER) {

      // Failover needs a fresh redundancy status of 18. Any other value shows the not-ready error
      // and stops. If the refresh or the status read throws, the exception is swallowed and the
      // flow continues to the confirmation without this check.
      try {
        parent.getCurrentDevice().realDevice.getPeripheralDeviceStatus().refreshData();
        if (parent.getCurrentDevice().realDevice.getRedundantStatus() != 18) {
          msg1.showMessageDialog(parent.getProperty("SysFunMsgFailOverNotReady"),
                  parent.getProperty("MessageTitleError"),
                  JOptionPane.ERROR_MESSAGE);
          return;
        }
      } catch (Exception Ex) { /*do nothing*/ }

      // Boxed so it can travel in the Object array handed to the failover thread. true means the
      // primary row was chosen and picks confirmation SysFunConfirm_9, false picks
      // SysFunConfirm_10.
      Boolean isSlotA = rb_failOverPrimary.isSelected();
      if (0 == msg1.showConfirmDialog(
              isSlotA.booleanValue() ? parent.getProperty("SysFunConfirm_9") :
              parent.getProperty("SysFunConfirm_10"),
              parent.getProperty("MessageTitleQuestion"),
              JOptionPane.YES_NO_OPTION)) {
        // A one-element final array makes the direction reachable from the anonymous thread's
        // jobFinish, which reads it back to choose the success text.
        final Object[] target = new Object[1];
        target[0] = isSlotA;

        if (!parent.dummyMode) {
          SwingWorker worker1 = new SwingWorker() {

            @Override
            public Object construct() {

              SystemFunctionThread jobThread = new SystemFunctionThread(parent,
                      SystemFunctionThread.THREAD_TYPE_FAIL_CONTROLLER, target) {

                        @Override
                        public void jobFinish() {
                          msg1.showMessageDialog(parent.getProperty(((Boolean) target[0]).
                                  booleanValue() ? "SysFunMsgFailOverPrimarySuccess" :
                                  "SysFunMsgFailOverSecondarySuccess"));
                          // After a successful failover the two direction rows are hidden and only
                          // the deassert row is shown. This matches what refresh shows for status
                          // 63, so the panel stays consistent without a new device read.
                          jPanel9.setVisible(false);
                          jPanel10.setVisible(false);
                          jPanel11.setVisible(true);
                        }
                      };
              jobThread.start();
              return this;
            }
          };
          worker1.start();
        } else {
          // Dummy mode skips the thread and applies the same message and row switch immediately.
          msg1.showMessageDialog(parent.getProperty(((Boolean) target[0]).
                  booleanValue() ? "SysFunMsgFailOverPrimarySuccess" :
                  "SysFunMsgFailOverSecondarySuccess"));
          jPanel9.setVisible(false);
          jPanel10.setVisible(false);
          jPanel11.setVisible(true);
        }
      }
    } else if (getSelectedType() == TYPE_DEASSERT_RESET) {

      // Deassert is the reverse step of failover. On success it brings back both direction rows
      // and hides the deassert row, which is the layout refresh produces for status 18.
      if (0 == msg1.showConfirmDialog(parent.getProperty("SysFunConfirm_11"),
              parent.getProperty("MessageTitleQuestion"),
              JOptionPane.YES_NO_OPTION)) {
        if (!parent.dummyMode) {
          SwingWorker worker1 = new SwingWorker() {

            @Override
            public Object construct() {

              SystemFunctionThread jobThread = new SystemFunctionThread(parent,
                      SystemFunctionThread.THREAD_TYPE_DEASSERT_RESET_CONTROLLER) {

                        @Override
                        public void jobFinish() {
                          msg1.showMessageDialog(parent.getProperty("SysFunMsgFailOverDeassertSuccess"));
                          jPanel9.setVisible(true);
                          jPanel10.setVisible(true);
                          jPanel11.setVisible(false);
                        }
                      };
              jobThread.start();
              return this;
            }
          };
          worker1.start();
        } else {
          msg1.showMessageDialog(parent.getProperty("SysFunMsgFailOverDeassertSuccess"));
          jPanel9.setVisible(true);
          jPanel10.setVisible(true);
          jPanel11.setVisible(false);
        }
      }

    } else if (getSelectedType() == TYPE_DOWNLOAD_FW) {
      // Firmware download: confirm, pick the image file, then run the download job. Cancelling the
      // file chooser ends the handler silently, because there is no else branch.
      if (0 == msg1.showConfirmDialog(parent.getProperty("SysFunConfirm_4"),
              parent.getProperty("MessageTitleQuestion"),
              JOptionPane.YES_NO_OPTION)) {
        // The chooser opens in the process's working directory. Unlike the NVRAM branches, the
        // folder the user picks is not remembered.
        JFileChooser fc = new JFileChooser(".");
        fc.setDialogTitle(parent.getProperty("SysFunConfirm_4Title"));
        int rc = fc.showOpenDialog(parent);
        if (rc == JFileChooser.APPROVE_OPTION) {

          final File fw = fc.getSelectedFile();
          // obj[0] carries the firmware file and obj[1] stays null. The boot record variant fills
          // both slots.
          final JobKeyObject jobKey = new JobKeyObject(0, 48, null);
          final Object[] obj = new Object[2];
          obj[0] = fw;
          Date start = new Date();
          // Predicted end is start plus 10000 ms. The NVRAM jobs use 2000 ms.
          long sec = start.getTime() + 10000;
          Date predict = new Date(sec);
          final FreezedDialog dlg = new FreezedDialog(parent,
                  parent.getProperty("SysFunFwDownloading"));
          // hide() is the older form of setVisible(false). The dialog only appears at the blocking
          // setVisible(true) after the worker has started.
          dlg.hide();
          dlg.setCloseButtonState(false);
          dlg.setModal(true);
          parent.getCurrentDevice().JobPool.addJob(
                  2,
                  parent.getProperty("SysFunConfirm_4Title"), start,
                  predict, jobKey, false);

          if (!parent.dummyMode) {
            SwingWorker worker2 = new SwingWorker() {

              @Override
              public Object construct() {

                // Besides the obj array, the firmware file is passed again as its own argument.
                // The two null arguments are the boot record and NVRAM file slots used by the
                // other download types.
                SystemFunctionThread jobThread = new SystemFunctionThread(parent,
                        jobKey, obj, SystemFunctionThread.THREAD_TYPE_DOWNLOAD_FW,
                        fw, null, null, null) {

                          @Override
                          public void jobFinish() {

                            // Exactly one of three follow-ups runs, chosen by support347FW and the
                            // Rolling_FW_Upgrade customization: without 347 support, with 347
                            // support and no rolling upgrade, or with both. The three conditions
                            // cover every combination of the two flags.
                            if (!parent.support347FW) {

                              // Without 347 support, an engage-firmware thread is started before
                              // the download status is even checked, so it runs whether the
                              // download succeeded or failed.
                              final SwingWorker worker2 = new SwingWorker() {

                                @Override
                                public Object construct() {

                                  SystemFunctionThread jobThread = new SystemFunctionThread(parent,
                                          SystemFunctionThread.THREAD_TYPE_ENGAGE_FIRMWARE) {

                                            @Override
                                            public void jobFinish() {
                                            }
                                          };
                                  jobThread.start();
                                  return this;
                                }
                              };
                              worker2.start();

                              // Example: status {0, 1} closes the dialog and shows the
                              // SysFunConfirm_13 notice; status {0, 0} keeps the dialog with the
                              // reset-controller text and the close and reset buttons enabled; any
                              // nonzero status[0] closes it and shows a failure message.
                              if (status[0] == 0) {
                                if (status[1] == 1) {
                                  dlg.dispose();
                                  msg1.showMessageDialog(parent.getProperty("SysFunConfirm_13"), parent.getProperty("MessageTitleNotify"), JOptionPane.INFORMATION_MESSAGE);
                                } else {
                                  dlg.setMsg(parent.getProperty("SysFunResetCtlr"));
                                  dlg.setCloseButtonState(true);
                                  dlg.setResetButtonState(true);
                                }
                              } else {
                                dlg.dispose();
                                msg1.showMessageDialog(parent.getProperty("SysFunFwBrDownloadFail"));
                              }
                            } else if (!parent.isCustomizedActive(
                                    "Rolling_FW_Upgrade") && parent.support347FW) {
                              // On success the progress dialog is disposed first, so the follow-up
                              // confirmations are not hidden behind a modal dialog. A failure
                              // hides and disposes it and shows the download-failure text.
                              if (status[0] == 0) {
                                dlg.dispose();

                                // The reset needs two yes answers in a row, the second under a
                                // warning title. A no at either step leaves the controller running
                                // and shows nothing more.
                                if (0 == msg1.showConfirmDialog(
                                        parent.getProperty("SysFunConfirm_20") + " ?",
                                        parent.getProperty("MessageTitleQuestion"),
                                        JOptionPane.YES_NO_OPTION)) {
                                  if (0 == msg1.showConfirmDialog(
                                          parent.getProperty(
                                          "SysFunConfirm_19") + " ?",
                                          parent.getProperty(
                                          "MessageTitleWarning"),
                                          JOptionPane.YES_NO_OPTION)) {
                                    SwingWorker worker2 = new SwingWorker() {

                                      public Object construct() {

                                        SystemFunctionThread jobThread = new SystemFunctionThread(parent,
                                                SystemFunctionThread.THREAD_TYPE_RESET_CONTROLLER) {

                                                  @Override
                                                  public void jobFinish() {
                                                  }
                                                };
                                        jobThread.start();
                                        return this;
                                      }
                                    };
                                    worker2.start();
                                    showResetCtlrDlg();

                                  }
                                }

                              } else {
                                dlg.setVisible(false);
                                dlg.dispose();
                                msg1.showMessageDialog(parent.getProperty("SysFunFwDownloadFail"));
                              }
                            } else if (parent.isCustomizedActive("Rolling_FW_Upgrade") && parent.support347FW) {

                              // Rolling upgrade: status[1] of 1 hands over to a SystemFunctionDlg
                              // in mode 1. Any other successful status asks the same two-step
                              // reset question as the branch above.
                              if (status[0] == 0) {
                                if (status[1] == 1) {
                                  dlg.dispose();

                                  // Only the reference is kept in sysFuncDlg. No reset thread or
                                  // exit countdown is started on this path.
                                  sysFuncDlg = new SystemFunctionDlg(parent,
                                          parent.getProperty(
                                          "SysFunConfirm_18"), true, 1);
                                } else {
                                  dlg.dispose();

                                  if (0 == msg1.showConfirmDialog(
                                          parent.getProperty("SysFunConfirm_20") + " ?",
                                          parent.getProperty("MessageTitleQuestion"),
                                          JOptionPane.YES_NO_OPTION)) {
                                    if (0 == msg1.showConfirmDialog(
                                            parent.getProperty(
                                            "SysFunConfirm_19") + " ?",
                                            parent.getProperty(
                                            "MessageTitleWarning"),
                                            JOptionPane.YES_NO_OPTION)) {
                                      SwingWorker worker2 = new SwingWorker() {

                                        public Object construct() {

                                          SystemFunctionThread jobThread = new SystemFunctionThread(parent,
                                                  SystemFunctionThread.THREAD_TYPE_RESET_CONTROLLER) {

                                                    @Override
                                                    public void jobFinish() {
                                                    }
                                                  };
                                          jobThread.start();
                                          return this;
                                        }
                                      };
                                      worker2.start();
                                      showResetCtlrDlg();

                                    }
                                  }
                                }
                              } else {
                                dlg.dispose();
                                msg1.showMessageDialog(parent.getProperty("SysFunFwDownloadFail"));
                              }
                            }
                          }
                        };
                jobThread.start();
                return this;
              }
            };
            // Same ordering rule as restoreNVRAM: the worker is started before setVisible(true)
            // blocks the event thread on the modal dialog.
            worker2.start();
            dlg.setVisible(true);
          } else {
            //dummy mode
            SwingWorker worker2 = new SwingWorker() {

              @Override
              public Object construct() {
                // The dummy job receives the same obj array and ends with the flash-programming
                // text plus the close and reset buttons, without touching any device.
                JobThread jobThread = new JobThread(parent, jobKey, obj) {

                  @Override
                  public void jobFinish() {
                    dlg.setMsg(parent.getProperty("SysFunFlashProgramming"));
                    dlg.setCloseButtonState(true);
                    dlg.setResetButtonState(true);
                  }
                };
                jobThread.start();
                return this;
              }
            };
            worker2.start();
            dlg.setVisible(true);
          }
        }
      }

    } else if (getSelectedType() == TYPE_DOWNLOAD_FWBR) {
      // Firmware with boot record needs two files, picked one after another with the same chooser:
      // the boot record first, then the firmware. Cancelling either dialog returns before any job
      // is registered.
      if (0 == msg1.showConfirmDialog(parent.getProperty("SysFunConfirm_5"),
              parent.getProperty("MessageTitleQuestion"),
              JOptionPane.YES_NO_OPTION)) {

        JFileChooser fc = new JFileChooser(".");
        fc.setDialogTitle(parent.getProperty("SysFunDlBootrec"));
        int rc = fc.showOpenDialog(parent);
        File br;
        if (rc == JFileChooser.APPROVE_OPTION) {
          br = fc.getSelectedFile();
        } else {
          return;
        }

        // Reusing fc means the second dialog starts in whatever folder the first one was left in.
        // Only the title changes between the two dialogs.
        fc.setDialogTitle(parent.getProperty("SysFunDlFw"));
        rc = fc.showOpenDialog(parent);
        if (rc == JFileChooser.APPROVE_OPTION) {
          final File fw = fc.getSelectedFile();
          // obj[0] holds the firmware and obj[1] the boot record. Both are also passed to the
          // thread as separate arguments in that order.
          final JobKeyObject jobKey = new JobKeyObject(0, 49, null);
          final Object[] obj = new Object[2];
          obj[0] = fw;
          obj[1] = br;
          Date start = new Date();
          long sec = start.getTime() + 10000;
          Date predict = new Date(sec);
          final FreezedDialog dlg = new FreezedDialog(parent,
                  parent.getProperty("SysFunFwBrDownloading"));
          dlg.hide();
          dlg.setCloseButtonState(false);
          dlg.setModal(true);
          parent.getCurrentDevice().JobPool.addJob(
                  2,
                  parent.getProperty("SysFunDlFwWithBr"), start, predict,
                  jobKey, false);
          if (!parent.dummyMode) {
            SwingWorker worker2 = new SwingWorker() {

              public Object construct() {

                SystemFunctionThread jobThread = new SystemFunctionThread(parent,
                        jobKey, obj,
                        SystemFunctionThread.THREAD_TYPE_DOWNLOAD_FWBR, fw, br, null,
                        null) {

                          @Override
                          public void jobFinish() {

                            // The completion handling repeats the firmware-only download, with the
                            // same three-way split on support347FW and Rolling_FW_Upgrade and the
                            // same status pairs. Only the failure text differs in the first case.
                            if (!parent.support347FW) {

                              final SwingWorker worker2 = new SwingWorker() {

                                @Override
                                public Object construct() {

                                  SystemFunctionThread jobThread = new SystemFunctionThread(parent,
                                          SystemFunctionThread.THREAD_TYPE_ENGAGE_FIRMWARE) {

                                            @Override
                                            public void jobFinish() {
                                            }
                                          };
                                  jobThread.start();
                                  return this;
                                }
                              };
                              worker2.start();
                              if (status[0] == 0) {
                                if (status[1] == 1) {
                                  dlg.dispose();
                                  msg1.showMessageDialog(parent.getProperty("SysFunConfirm_13"), parent.getProperty("MessageTitleNotify"), JOptionPane.INFORMATION_MESSAGE);
                                } else {
                                  dlg.setMsg(parent.getProperty("SysFunResetCtlr"));
                                  dlg.setCloseButtonState(true);
                                  dlg.setResetButtonState(true);
                                }

                              } else {
                                dlg.dispose();
                                msg1.showMessageDialog(parent.getProperty("SysFunFwBrDownloadFail"));
                              }
                            } else if (!parent.isCustomizedActive(
                                    "Rolling_FW_Upgrade") && parent.support347FW) {
                              if (status[0] == 0) {
                                dlg.dispose();
                                if (0 == msg1.showConfirmDialog(
                                        parent.getProperty("SysFunConfirm_20") + " ?",
                                        parent.getProperty("MessageTitleQuestion"),
                                        JOptionPane.YES_NO_OPTION)) {
                                  if (0 == msg1.showConfirmDialog(
                                          parent.getProperty(
                                          "SysFunConfirm_19") + " ?",
                                          parent.getProperty(
                                          "MessageTitleWarning"),
                                          JOptionPane.YES_NO_OPTION)) {
                                    SwingWorker worker2 = new SwingWorker() {

                                      public Object construct() {

                                        SystemFunctionThread jobThread = new SystemFunctionThread(parent,
                                                SystemFunctionThread.THREAD_TYPE_RESET_CONTROLLER) {

                                                  @Override
                                                  public void jobFinish() {
                                                  }
                                                };
                                        jobThread.start();
                                        return this;
                                      }
                                    };
                                    worker2.start();
                                    showResetCtlrDlg();
                                  }
                                }

                              } else {
                                dlg.dispose();
                                msg1.showMessageDialog(parent.getProperty("SysFunFwDownloadFail"));
                              }
                            } else if (parent.isCustomizedActive("Rolling_FW_Upgrade") && parent.support347FW) {
                              if (status[0] == 0) {
                                if (status[1] == 1) {
                                  dlg.dispose();

                                  sysFuncDlg = new SystemFunctionDlg(parent,
                                          parent.getProperty(
                                          "SysFunConfirm_18"), true, 1);
                                } else {
                                  dlg.dispose();

                                  if (0 == msg1.showConfirmDialog(
                                          parent.getProperty("SysFunConfirm_20") + " ?",
                                          parent.getProperty("MessageTitleQuestion"),
                                          JOptionPane.YES_NO_OPTION)) {
                                    if (0 == msg1.showConfirmDialog(
                                            parent.getProperty(
                                            "SysFunConfirm_19") + " ?",
                                            parent.getProperty(
                                            "MessageTitleWarning"),
                                            JOptionPane.YES_NO_OPTION)) {
                                      SwingWorker worker2 = new SwingWorker() {

                                        public Object construct() {

                                          SystemFunctionThread jobThread = new SystemFunctionThread(parent,
                                                  SystemFunctionThread.THREAD_TYPE_RESET_CONTROLLER) {

                                                    @Override
                                                    public void jobFinish() {
                                                    }
                                                  };
                                          jobThread.start();
                                          return this;
                                        }
                                      };
                                      worker2.start();
                                      showResetCtlrDlg();
                                    }
                                  }
                                }
                              } else {
                                dlg.dispose();
                                msg1.showMessageDialog(parent.getProperty(
                                        "SysFunFwDownloadFail"));
                              }
                            }
                          }
                        };
                jobThread.start();
                return this;
              }
            };
            worker2.start();
            dlg.setVisible(true);
          } else {
            //dummy mode
            SwingWorker worker2 = new SwingWorker() {

              public Object construct() {

                JobThread jobThread = new JobThread(parent, jobKey, obj) {

                  @Override
                  public void jobFinish() {
                    dlg.setMsg(parent.getProperty(
                            "SysFunFlashProgramming"));
                    dlg.setCloseButtonState(true);
                    dlg.setResetButtonState(true);
                  }
                };
                jobThread.start();
                return this;
              }
            };
            worker2.start();
            dlg.setVisible(true);
          }
        }
      }

    } else if (getSelectedType() == TYPE_DOWNLOAD_NVRAM) {
      // NVRAM download: confirm, pick a file starting in the remembered folder, save the new
      // folder, then run the download job.
      if (0 == msg1.showConfirmDialog(parent.
              getProperty("SysFunConfirm_6"), parent.getProperty(
                      "MessageTitleQuestion"),
              JOptionPane.YES_NO_OPTION)) {

        // nvrampath.ini is resolved against the working directory and holds a single PATH property
        // with the last NVRAM folder. Without the file, the chooser starts at ".".
        File nvPathIni = new File("nvrampath.ini");
        FileInputStream fis = null;
        Properties ppath = new Properties();
        String nvpath = ".";
        if (nvPathIni.isFile()) {
          try {
            fis = new FileInputStream(nvPathIni);
            ppath.load(fis);
            fis.close();
          } catch (Exception ex) {
            nvpath = ".";
          }
          // Runs whether or not loading succeeded. A failed or partial load simply falls back to
          // "." when PATH is absent. Example: a file containing PATH=backups opens the chooser in
          // backups.
          nvpath = ppath.getProperty("PATH", ".");
        }

        JFileChooser fc = new JFileChooser(nvpath);

        fc.setDialogTitle(parent.
                getProperty("SysFunDlNvram"));
        int rc = fc.showOpenDialog(parent);
        File nvram;
        if (rc == JFileChooser.APPROVE_OPTION) {
          nvram = fc.getSelectedFile();

          // Any error while rewriting the file is ignored, so remembering the folder never stops
          // the download. FileOutputStream truncates the file anyway, which makes the delete and
          // create before it unnecessary for the result.
          try {
            if (nvPathIni.isFile()) {
              nvPathIni.delete();
              nvPathIni.createNewFile();
            } else {
              nvPathIni.createNewFile();
            }
            FileOutputStream fos = new FileOutputStream(nvPathIni);
            // If the chosen file has no parent part, getParent returns null and Properties rejects
            // the null value with an exception. The catch below absorbs it and the old path is
            // kept.
            ppath.setProperty("PATH", nvram.getParent());
            ppath.store(fos, "");
            fos.close();
          } catch (Exception ex) {
          }
        } else {
          return;
        }

        final File fnvram = nvram;
        // Unlike the other NVRAM branches, the dialog is not explicitly hidden here. It is newly
        // created, and only the later setVisible(true) shows it.
        final JobKeyObject jobKey = new JobKeyObject(0, 50, null);
        final Object[] obj = new Object[2];
        obj[0] = fnvram;
        Date start = new Date();
        long sec = start.getTime() + 2000;
        Date predict = new Date(sec);

        final FreezedDialog dlg = new FreezedDialog(parent,
                parent.getProperty(
                "SysFunNvramDownloading"));

        dlg.setCloseButtonState(false);
        dlg.setModal(true);
        parent.getCurrentDevice().JobPool.addJob(2,
                parent.getProperty("SysFunDlNvram"), start, predict, jobKey,
                false);

        if (!parent.dummyMode) {
          SwingWorker worker2 = new SwingWorker() {

            @Override
            public Object construct() {

              SystemFunctionThread jobThread = new SystemFunctionThread(parent,
                      jobKey, obj,
                      SystemFunctionThread.THREAD_TYPE_DOWNLOAD_NVRAM, null, null,
                      null, fnvram) {

                        @Override
                        public void jobFinish() {

                          // Only status[0] is checked. Zero keeps the dialog with close and reset
                          // enabled; anything else closes it and shows the failure text.
                          if (status[0] == 0) {
                            dlg.setMsg(parent.getProperty("SysFunNvramDownloadSuccess"));
                            dlg.setCloseButtonState(true);
                            dlg.setResetButtonState(true);
                          } else {
                            dlg.setVisible(false);
                            dlg.dispose();
                            msg1.showMessageDialog(parent.getProperty("SysFunNvramDownloadFail"));
                          }
                        }
                      };
              jobThread.start();
              return this;
            }
          };
          worker2.start();
          dlg.setVisible(true);

        } else {
          //dummy mode
          SwingWorker worker2 = new SwingWorker() {

            @Override
            public Object construct() {
              JobThread jobThread = new JobThread(parent, jobKey, obj) {

                @Override
                public void jobFinish() {
                  dlg.setMsg(parent.getProperty("SysFunNvramDownloadSuccess"));
                  dlg.setCloseButtonState(true);
                  dlg.setResetButtonState(true);
                }
              };
              jobThread.start();
              return this;
            }
          };
          worker2.start();

          dlg.setVisible(true);
        }
      }
    } else if (getSelectedType() == TYPE_UPLOAD_NVRAM) {
      // NVRAM upload follows the download flow with the same nvrampath.ini handling, but writes to
      // a local file.
      if (0 == msg1.showConfirmDialog(parent.
              getProperty("SysFunConfirm_7"), parent.getProperty("MessageTitleQuestion"),
              JOptionPane.YES_NO_OPTION)) {

        File nvPathIni = new File("nvrampath.ini");
        FileInputStream fis = null;
        Properties ppath = new Properties();
        String nvpath = ".";
        if (nvPathIni.isFile()) {
          try {
            fis = new FileInputStream(nvPathIni);
            ppath.load(fis);
            fis.close();
          } catch (Exception ex) {
            nvpath = ".";
          }
          nvpath = ppath.getProperty("PATH", ".");
        }

        JFileChooser fc = new JFileChooser(nvpath);

        fc.setDialogTitle(parent.
                getProperty("SysFunUlNvram"));
        // showSaveDialog lets the user type a new file name. A cancel returns before any job is
        // registered.
        int rc = fc.showSaveDialog(parent);
        File nvram;
        if (rc == JFileChooser.APPROVE_OPTION) {
          nvram = fc.getSelectedFile();

          try {
            if (nvPathIni.isFile()) {
              nvPathIni.delete();
              nvPathIni.createNewFile();
            } else {
              nvPathIni.createNewFile();
            }
            FileOutputStream fos = new FileOutputStream(nvPathIni);
            ppath.setProperty("PATH", nvram.getParent());
            ppath.store(fos, "");
            fos.close();
          } catch (Exception ex) {
          }
        } else {
          return;
        }

        final File fnvram = nvram;
        final JobKeyObject jobKey = new JobKeyObject(0, 51, null);
        final Object[] obj = new Object[2];
        obj[0] = fnvram;
        Date start = new Date();
        long sec = start.getTime() + 2000;
        Date predict = new Date(sec);
        final FreezedDialog dlg = new FreezedDialog(parent,
                parent.getProperty(
                "SysFunNvramUploading"));
        dlg.hide();
        dlg.setCloseButtonState(false);
        dlg.setModal(true);
        parent.getCurrentDevice().JobPool.addJob(2,
                parent.getProperty("SysFunUlNvram"), start, predict, jobKey,
                false);

        if (!parent.dummyMode) {

          SwingWorker worker2 = new SwingWorker() {

            public Object construct() {

              SystemFunctionThread jobThread = new SystemFunctionThread(parent,
                      jobKey, obj,
                      SystemFunctionThread.THREAD_TYPE_UPLOAD_NVRAM, null, null,
                      null, fnvram) {

                        public void jobFinish() {
                          // The progress dialog is disposed before the result is reported, so
                          // success and failure both end in a separate message dialog rather than
                          // an updated progress dialog.
                          dlg.dispose();
                          if (status[0] == 0) {
                            msg1.showMessageDialog(parent.getProperty(
                                    "SysFunNvramUploadSuccess"),
                                    parent.getProperty(
                                    "notificationDialogTitle_Notify"),
                                    JOptionPane.INFORMATION_MESSAGE);
                          } else {
                            msg1.showMessageDialog(parent.getProperty(
                                    "SysFunNvramUploadFail"),
                                    parent.getProperty(
                                    "notificationDialogTitle_Error"),
                                    JOptionPane.ERROR_MESSAGE);
                          }
                        }
                      };

              jobThread.start();
              return this;
            }
          };
          worker2.start();
          dlg.setVisible(true);

        } else {
          //dummy mode
          SwingWorker worker2 = new SwingWorker() {

            public Object construct() {
              JobThread jobThread = new JobThread(parent, jobKey, obj) {
                // The dummy upload leaves the dialog open with its close button enabled instead of
                // showing a separate message.
                public void jobFinish() {
                  dlg.setMsg(parent.getProperty(
                          "SysFunNvramUploadSuccess"));
                  dlg.setCloseButtonState(true);
                }
              };

              jobThread.start();
              return this;
            }
          };
          worker2.start();
          dlg.setVisible(true);
        }

      }
    } else if (getSelectedType() == TYPE_SAVE_NVRAM) {
      // Saving and restoring the configuration both require at least one entry in the device's LDs
      // list. With an empty list only a warning is shown and nothing is sent.
      if (parent.getCurrentDevice().LDs.size() <= 0) {
        msg1.showMessageDialog(parent.getProperty("SysFunMsgCannotSaveRestoreNvram"),
                parent.getProperty("notificationDialogTitle_Warning"),
                JOptionPane.WARNING_MESSAGE);
      } else {

        if (0 == msg1.showConfirmDialog(parent.getProperty("SysFunConfirm_8"),
                parent.getProperty("MessageTitleQuestion"),
                JOptionPane.YES_NO_OPTION)) {
          final JobKeyObject jobKey = new JobKeyObject(0, 52, null);
          Date start = new Date();
          long sec = start.getTime() + 2000;
          Date predict = new Date(sec);
          final FreezedDialog dlg = new FreezedDialog(parent,
                  parent.getProperty(
                  "SysFunNvramSaving"));
          dlg.hide();
          dlg.setCloseButtonState(false);
          dlg.setModal(true);
          parent.getCurrentDevice().JobPool.addJob(2,
                  parent.getProperty("SysFunSaveNvram"), start, predict, jobKey,
                  false);

          if (!parent.dummyMode) {
            SwingWorker worker2 = new SwingWorker() {

              public Object construct() {
                // The save passes -1 in the slot where the restore passes opModifier. The
                // capability flag is passed the same way in both.
                SystemFunctionThread jobThread =
                        new SystemFunctionThread(parent, jobKey, null,
                        SystemFunctionThread.THREAD_TYPE_SAVE_NVRAM, null, null,
                        null, null,
                        parent.isFwSupport("If_Restore_NVRAM_and_Password"), -1) {

                          public void jobFinish() {
                            dlg.dispose();
                            // Same three-way reading of the status pair as restoreNVRAM, but the
                            // dialog is always disposed first and the result appears as a separate
                            // notify, warning or error message.
                            if (status[0] == 0 && status[1] == 0) {
                              msg1.showMessageDialog(parent.getProperty(
                                      "SysFunNvramSaveSuccess"),
                                      parent.getProperty(
                                      "notificationDialogTitle_Notify"),
                                      JOptionPane.INFORMATION_MESSAGE);
                            } else if (status[0] == 0 && status[1] == 0xFFFF) {
                              msg1.showMessageDialog(parent.getProperty(
                                      "SysFunNvramSaveWithError"),
                                      parent.getProperty(
                                      "notificationDialogTitle_Warning"),
                                      JOptionPane.WARNING_MESSAGE);
                            } else {
                              msg1.showMessageDialog(parent.getProperty(
                                      "SysFunNvramSaveFail"),
                                      parent.getProperty(
                                      "notificationDialogTitle_Error"),
                                      JOptionPane.ERROR_MESSAGE);
                            }
                          }
                        };
                jobThread.start();
                return this;
              }
            };
            worker2.start();
            dlg.setVisible(true);
          } else {
            //dummy mode
            SwingWorker worker2 = new SwingWorker() {

              public Object construct() {
                JobThread jobThread = new JobThread(parent, jobKey, null) {
                  @Override
                  public void jobFinish() {
                    dlg.setMsg(parent.getProperty("SysFunNvramSaveSuccess"));
                    dlg.setCloseButtonState(true);
                  }
                };
                jobThread.start();
                return this;
              }
            };
            worker2.start();
            dlg.setVisible(true);
          }
        }
      }
    } else if (getSelectedType() == TYPE_RESTORE_NVRAM) {
      if (parent.getCurrentDevice().LDs.size() <= 0) {
        msg1.showMessageDialog(parent.getProperty("SysFunMsgCannotSaveRestoreNvram"),
                parent.getProperty("notificationDialogTitle_Warning"),
                JOptionPane.WARNING_MESSAGE);
      } else {
        // When the firmware lacks the combined restore capability, a plain confirmation leads to
        // restoreNVRAM. Otherwise the choice is handed to a SystemFunctionDlg in mode 2, and
        // restoreNVRAM is not called from this branch.
        if (!parent.isFwSupport("If_Restore_NVRAM_and_Password")) {

          if (0 == msg1.showConfirmDialog(parent.
                  getProperty("SysFunConfirm_12"), parent.getProperty("MessageTitleQuestion"),
                  JOptionPane.YES_NO_OPTION)) {

            this.restoreNVRAM();
          }

        } else {
          sysFuncDlg = new SystemFunctionDlg(parent,
                  parent.getProperty("SysFunConfirm_18"), true, 2);
          // Returns when the shared opModifier is still -1 after the dialog. Since this is the
          // last statement of the branch, the handler ends either way.
          if (opModifier == -1) {
            return;
          }
        }
      }
    } else if (getSelectedType() == TYPE_RESTORE_FACTORY_DEFAULT) {
      if (0 == msg1.showConfirmDialog(parent.
              getProperty("SysFunConfirm_15"), parent.getProperty("MessageTitleQuestion"),
              JOptionPane.YES_NO_OPTION)) {
        if (!parent.dummyMode) {
          try {
            // Synchronous call with argument 0 on the event thread. The success message appears
            // only when no exception is thrown; an exception is only logged and the user sees
            // nothing.
            parent.getCurrentDevice().realDevice.systemFunction.RestoreFactoryDefault(0);
            msg1.showMessageDialog(parent.
                    getProperty("SysFunRestoreFactoryDefaultSuccess"));

          } catch (Exception Ex) {
            Tool.printDebugMsg(Ex);
            Ex.printStackTrace();
          }

        }
      }

    }
  }

  /**
   * Recomputes which failover rows are visible. It runs from the constructor and again through
   * ancestorAdded each time the panel is shown.
   */
  public void refresh() {
    // In dummy mode it returns before hiding anything, so all three failover rows stay visible as
    // jbInit added them.
    if (parent.dummyMode) {
      return;
    }
    // Starting with all three hidden means that any status other than 18 or 63, or a configuration
    // that fails the test below, leaves no failover row visible.
    jPanel9.setVisible(false);
    jPanel10.setVisible(false);
    jPanel11.setVisible(false);

    // A failed refresh is ignored, and the getters below then return whatever values the device
    // object already held.
    try {
      parent.getCurrentDevice().realDevice.getPeripheralDeviceStatus().refreshData();
    } catch (Exception Ex) { /*do nothing*/ }

    // Rows are only considered when the redundancy configuration is nonzero and its low three bits
    // are not all set. Example: 0x05 gives 5 and 0x05 & 0x07 = 5, so the test passes; 0x0F gives
    // 0x0F & 0x07 = 7, so the test fails and the rows stay hidden.
    if (parent.getCurrentDevice().realDevice.getRedundantCfg() != 0 && (parent.getCurrentDevice().
            realDevice.getRedundantCfg() & 0x07) != 7) {

      // Status 18 shows the primary and secondary rows, the same value the failover branch
      // requires before it proceeds. Status 63 shows only the deassert row.
      if (parent.getCurrentDevice().realDevice.getRedundantStatus() == 18) {
        jPanel9.setVisible(true);
        jPanel10.setVisible(true);
      } else if (parent.getCurrentDevice().realDevice.getRedundantStatus() == 63) {
        jPanel11.setVisible(true);
      }
    }
  }

  void this_ancestorRemoved(AncestorEvent e) {
  }

  /**
   * Re-reading the device on every ancestorAdded keeps the rows current after the panel was hidden
   * while the redundancy state changed.
   */
  void this_ancestorAdded(AncestorEvent e) {
    refresh();
  }

  /**
   * Each button's tooltip repeats its label text. The Apply button gets both from the ButApply
   * key.
   */
  public void setText() {
    groupBox_download.setLabel(parent.getProperty("SysFunDlUl"));
    groupBox_system.setLabel(parent.getProperty("SysFun"));
    rb_muteBeeper.setText(parent.getProperty("SysFunMuteBeep"));
    rb_failOverPrimary.setText(parent.
            getProperty("SysFunMsgFailOverPrimary"));
    rb_failOverSecondary.setText(parent.getProperty("SysFunMsgFailOverSecondary"));
    rb_failOverPrimary.setToolTipText(parent.
            getProperty("SysFunMsgFailOverPrimary"));
    rb_failOverSecondary.setToolTipText(parent.getProperty("SysFunMsgFailOverSecondary"));
    rb_deassert.setText(parent.getProperty("SysFunMsgFailOverDeassert"));
    rb_resetCtlr.setText(parent.getProperty("SysFunResetCtlr"));
    rb_shutdownCtlr.setText(parent.getProperty("SysFunShutCtlr"));
    rb_saveNvram.setText(parent.getProperty("SysFunSaveCfgToDrive"));
    rb_restoreNvram.setText(parent.getProperty("SysFunLoadCfgFromDrive"));
    rb_downloadFw.setText(parent.getProperty("SysFunDlFw"));
    rb_downloadFw.setText(parent.getProperty("SysFunDlFw"));
    rb_downloadFwBr.setText(parent.getProperty("SysFunDlFwBr"));
    rb_downloadNvram.setText(parent.getProperty("SysFunDlNvram"));
    rb_uploadNvram.setText(parent.getProperty("SysFunUlNvram"));
    rb_restoreFactoryDef.setText(parent.
            getProperty("SysFunRestoreFactoryDefault"));
    rb_muteBeeper.setToolTipText(parent.getProperty("SysFunMuteBeep"));
    rb_deassert.setToolTipText(parent.getProperty(
            "SysFunMsgFailOverDeassert"));
    rb_resetCtlr.setToolTipText(parent.getProperty("SysFunResetCtlr"));
    rb_shutdownCtlr.setToolTipText(parent.getProperty("SysFunShutCtlr"));
    rb_saveNvram.setToolTipText(parent.getProperty("SysFunSaveCfgToDrive"));
    rb_restoreNvram.setToolTipText(parent.
            getProperty("SysFunLoadCfgFromDrive"));
    rb_downloadFw.setToolTipText(parent.getProperty("SysFunDlFw"));
    rb_downloadFw.setToolTipText(parent.getProperty("SysFunDlFw"));
    rb_downloadFwBr.setToolTipText(parent.getProperty("SysFunDlFwBr"));
    rb_downloadNvram.setToolTipText(parent.getProperty("SysFunDlNvram"));
    rb_uploadNvram.setToolTipText(parent.getProperty("SysFunUlNvram"));
    rb_restoreFactoryDef.setToolTipText(parent.
            getProperty("SysFunRestoreFactoryDefault"));
    btn_apply.setText(parent.getProperty("ButApply"));
    btn_apply.setToolTipText(parent.getProperty("ButApply"));
  }

  /**
   * Returns a rate derived from the change between this call's statistics snapshot and the
   * previous one: (read plus written sectors delta) / 2048 / tickPeriod / tick delta. Each call
   * replaces oldObj with the new snapshot, so every result covers only the interval since the
   * previous call.
   */
  public float getStatisticsPageValue() {

    // Refreshed on every call, so a changed tick period applies immediately to the next result.
    tickPeriod = parent.getCurrentDevice().getTickPeriod();

    int value = 0;
    int tick = -1;
    float v = 0F;
    EIObject newObj = null;
    byte[] outputData = null;
    // Both qualifiers start as zeroed eight-byte arrays. dataQualifier is written with 0xFFFFFFFF
    // at positions 0 and 4, parameterTargetQualifier only at position 0, so its last four bytes
    // stay zero.
    byte[] parameterTargetQualifier = new byte[8];
    byte[] dataQualifier = new byte[8];
    Tool.setValue(dataQualifier, 0xFFFFFFFF, 0, 4);
    Tool.setValue(dataQualifier, 0xFFFFFFFF, 4, 4);
    outputData = new byte[180];

    Tool.setValue(parameterTargetQualifier, 0xFFFFFFFF, 0, 4);

    // If the statistics request throws, the error is logged and parsing continues on the 180-byte
    // buffer as it stands, which is all zeros when the call never wrote to it.
    try {
      parent.getCurrentDevice().realDevice.getStatistics(2, 8, 1,
              parameterTargetQualifier, dataQualifier, outputData);
    } catch (Exception Ex) {
      Tool.printDebugMsg(Ex);
      Ex.printStackTrace();
    }

    // The buffer goes through Tool.shiftByte with 20 before being parsed as host block I/O
    // sector-count statistics for the current real device.
    newObj = new HostBlockIoReqSecCountStatistics(Tool.shiftByte(outputData, 20), parent.
            getCurrentDevice().realDevice);

    // On the first call oldObj is null, so the expression throws before either assignment. The
    // catch leaves value at 0 and tick at -1, which makes the first result a zero, or NaN when
    // tickPeriod is zero.
    try {
      value = newObj.getIntValue("TotalNumberOfSectorsRead")
              + newObj.getIntValue("TotalNumberOfSectorsWritten")
              - ((HostBlockIoReqSecCountStatistics) oldObj).getIntValue("TotalNumberOfSectorsRead")
              - ((HostBlockIoReqSecCountStatistics) oldObj).getIntValue("TotalNumberOfSectorsWritten");
      // The tick delta is the change in the host statistics window length between the two
      // snapshots. Float division never throws, so a delta of 0 gives an infinite or NaN result
      // rather than an exception.
      tick = newObj.getIntValue("HostStatsTimeWindowLengthInTicks")
              - ((HostBlockIoReqSecCountStatistics) oldObj).getIntValue("HostStatsTimeWindowLengthInTicks");
    } catch (Exception Ex) { /*do nothing*/ }

    // The new snapshot becomes the baseline even when the subtraction failed, so the call after a
    // first or failed call produces a real difference.
    oldObj = newObj;
    // Worked example: the new snapshot has 1000 sectors read and 3096 written against a baseline
    // of 0 and 0, giving a value of 4096. With a tick delta of 10 and tickPeriod 0.1, the result
    // is 4096 / 2048 = 2, 2 / 0.1 = 20, and 20 / 10 = 2.0.
    v = ((float) value) / 2048F / tickPeriod / tick;

    return v;
  }
}
