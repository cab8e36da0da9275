/*
 * Builds a confirmation dialog whose message and buttons depend on the type passed in: a rolling
 * firmware upgrade offers upgrade, reset and no, and a password restore offers with password,
 * without password and no. The constructor lays out the components through jbInit, then sizes,
 * centers and shows the dialog, so it is already visible once it is constructed. Each button
 * routes through an adapter to a handler method, and every handler disposes the dialog before it
 * acts. The restore handlers set the shared static SystemFunctionPanel.opModifier and then call
 * restoreNVRAM. The upgrade and reset handlers start a SystemFunctionThread from a SwingWorker
 * unless the frame is in dummy mode.
 */
package veltevan.parameter;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import veltevan.InternalDialog;
import veltevan.MainFrame;
import veltevan.job.SystemFunctionThread;
import veltevan.message.JOptionPanel;

import tool.SwingWorker;
import tool.Tool;

class SystemFunctionDlg
    extends InternalDialog {
  /**
   * Type codes that select the message text and button set in jbInit; any other value leaves the
   * label empty and adds no buttons.
   */
  final public static int TYPE_ROLLING_FIRMWARE_UPGRADE = 1;
  final public static int TYPE_RESTORE_PASSWORD = 2;

  /**
   * Set from parent.msg in jbInit; the upgrade and reset handlers show their dialogs through it.
   */
  JOptionPanel msg1;
  JPanel panMsg = new JPanel();
  JPanel panButton = new JPanel();
  JLabel labMsg = new JLabel();
  JLabel myIcon = null;
  JButton butFwUpgrade = new JButton();
  JButton butReset = new JButton();
  JButton butWithPwd = new JButton();
  JButton butWithoutPwd = new JButton();
  JButton butNo = new JButton();
  BorderLayout borderLayout2 = new BorderLayout();
  FlowLayout flowLayout1 = new FlowLayout();
  FlowLayout flowLayout2 = new FlowLayout();
  FlowLayout flowLayout3 = new FlowLayout();
  MainFrame parent;
  JOptionPanel msg;
  int type;

  public SystemFunctionDlg(MainFrame parent, String title, boolean modal,
                           int type) {
    super(parent, title, modal, false);
    this.type = type;
    this.parent = parent;
    this.msg = parent.msg;
    // If building the components fails, the error is logged and printed, and the dialog is still
    // packed, centered and shown.
    try {
      jbInit();
    }
    catch (Exception e) {
      Tool.printDebugMsg(e);
      e.printStackTrace();
    }
    pack();

    //Center the window
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension frameSize = this.getSize();
    // Clamping to the screen keeps the offsets non-negative: a 300 by 2000 frame on a 1024 by 768
    // screen is treated as 300 by 768 and placed at (362, 0).
    if (frameSize.height > screenSize.height) {
      frameSize.height = screenSize.height;
    }
    if (frameSize.width > screenSize.width) {
      frameSize.width = screenSize.width;
    }
    this.setLocation( (screenSize.width - frameSize.width) / 2,
                     (screenSize.height - frameSize.height) / 2);
    this.setVisible(true);
  }

  private void jbInit() throws Exception {
    msg1 = parent.msg;
    myIcon = new JLabel();
    getContentPane().setLayout(borderLayout2);
    getContentPane().add(panMsg, BorderLayout.CENTER);
    getContentPane().add(panButton, BorderLayout.SOUTH);
    borderLayout2.setVgap(4);
    if (this.type == TYPE_ROLLING_FIRMWARE_UPGRADE) {
      labMsg.setText(parent.getProperty("SysFunConfirm_RollingFwUpgrade") +
                     "?");
    }
    else if (this.type == TYPE_RESTORE_PASSWORD) {
      labMsg.setText(parent.getProperty("SysFunConfirm_17") + "?");
    }
    labMsg.setBackground(MainFrame.mainBackground);
    myIcon.setIcon(parent.getImageIcon("message_question"));
    panMsg.setLayout(flowLayout3);
    panMsg.add(myIcon, 0);
    panMsg.add(labMsg, 1);
    butFwUpgrade.addActionListener(new
                                   rollingFwUpgrade_RollingFwUpgrade_actionAdapter
                                   (this));
    butFwUpgrade.setText(parent.getProperty("But_RollingFwUpgrade"));
    butFwUpgrade.setBackground(MainFrame.buttonColor);

    butWithPwd.addActionListener(new
                                 restore_with_Password_actionAdapter(this));
    butWithPwd.setText(parent.getProperty("But_RestoreWithPassword"));
    butWithoutPwd.addActionListener(new
                                    restore_without_Password_actionAdapter(this));
    butWithoutPwd.setText(parent.getProperty("But_RestoreWithoutPassword"));
    butNo.addActionListener(new
                            rollingFwUpgrade_NoButton_actionAdapter(this));
    butNo.setText(parent.getProperty("ButNo"));
    butReset.addActionListener(new
                               rollingFwUpgrade_Reset_actionAdapter(this));
    butReset.setText(parent.getProperty("But_ResetController"));
    butReset.setBackground(MainFrame.buttonColor);
    butWithPwd.setBackground(MainFrame.buttonColor);
    butWithoutPwd.setBackground(MainFrame.buttonColor);
    butNo.setBackground(MainFrame.buttonColor);
    // butNo closes the dialog in either button set.
    if (this.type == TYPE_ROLLING_FIRMWARE_UPGRADE) {
      panButton.add(butFwUpgrade, flowLayout2);
      panButton.add(butReset, flowLayout2);
      panButton.add(butNo, flowLayout2);
    }
    else if (this.type == TYPE_RESTORE_PASSWORD) {
      panButton.add(butWithPwd, flowLayout2);
      panButton.add(butWithoutPwd, flowLayout2);
      panButton.add(butNo, flowLayout2);
    }
    panButton.setLayout(flowLayout2);
    this.setResizable(false);
  }

  // No
  void btn_No_actionPerformed(ActionEvent e) {
    this.dispose();
  }

  // with password
  void btn_withPassword_actionPerformed(ActionEvent e) {
    // Setting the static opModifier to 0 before restoreNVRAM is all that separates this path from
    // the without-password path, which sets it to 1.
    SystemFunctionPanel.opModifier = 0;
    this.dispose();
    parent.paramNode.systemFuncPanel.restoreNVRAM();
  }

  // without password
  void btn_withoutPassword_actionPerformed(ActionEvent e) {
    SystemFunctionPanel.opModifier = 1;
    this.dispose();
    parent.paramNode.systemFuncPanel.restoreNVRAM();
  }

  // Rolling Firmware Upgrade
  void btn_RollingFwUpgrade_actionPerformed(ActionEvent e) {
    // In dummy mode the click does nothing and the dialog stays open.
    if (! (parent.dummyMode)) {
      this.dispose();
      // The job thread is created and started inside the worker's construct, off the event thread,
      // and construct returns the worker itself as its value.
      SwingWorker worker = new SwingWorker() {
        public Object construct() {
          SystemFunctionThread jobThread = new SystemFunctionThread(
              SystemFunctionDlg.this.parent,
              SystemFunctionThread.THREAD_TYPE_ENGAGE_FIRMWARE) {
            // When the thread's job ends, this shows a notification built from the
            // SysFunConfirm_13 and MessageTitleNotify properties.
            public void jobFinish() {
              SystemFunctionDlg.this.msg1.showMessageDialog(
                  SystemFunctionDlg.this.parent.getProperty(
                  "SysFunConfirm_13"),
                                    SystemFunctionDlg.this.parent.getProperty(
                                        "MessageTitleNotify"),
                                    1);
            }
          };
          jobThread.start();
          return this;
        }
      };
      worker.start();
    }
  }

  // Reset controller
  void btn_Reset_actionPerformed(ActionEvent e) {
    // The dialog is disposed before the confirmation prompt, so declining the prompt ends the
    // flow.
    this.dispose();
    // A return of 0 counts as approval, and the reset runs only then and outside dummy mode; the
    // prompt still appears in dummy mode because the dummy check comes after it.
    if (msg1.showConfirmDialog(parent.getProperty("SysFunConfirm_19") +
                              " ?",
                              parent.getProperty("MessageTitleWarning"),
                              0) == 0 &&
        ! (parent.dummyMode)) {
      SwingWorker worker = new SwingWorker() {
        public Object construct() {
          SystemFunctionThread jobThread = new SystemFunctionThread(
              SystemFunctionDlg.this.parent,
              SystemFunctionThread.THREAD_TYPE_RESET_CONTROLLER) {
            public void jobFinish() {}
          };
          jobThread.start();
          return this;
        }
      };
      worker.start();
      // Called right after worker.start without waiting for the job, so the reset dialog opens
      // while the reset thread runs.
      parent.paramNode.systemFuncPanel.showResetCtlrDlg();
    }
  }

  // Cancel
  void btn_Cancel_actionPerformed(ActionEvent e) {
    // Like the No handler, this only closes the dialog and starts nothing.
    this.dispose();
  }
}
