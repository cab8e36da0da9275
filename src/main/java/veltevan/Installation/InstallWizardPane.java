/*
 * Provides the introduction page of the quick installation wizard: a grouped area with a wizard
 * icon and read-only localized text, plus a button that opens the advance installation wizard
 * dialog. The constructor builds the layout in jbInit and then fills in labels through setText,
 * which can be called again to reload the texts. The inner tree listener shows this panel in the
 * parent frame's action view when the navigation tree selects a node whose label matches the root
 * node built here, with a modal loading dialog up meanwhile.
 */
package veltevan.Installation;

import com.borland.jbcl.control.GroupBox;
import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.tree.DefaultMutableTreeNode;

import veltevan.MainFrame;
import veltevan.SetTextCall;
import veltevan.message.JOptionPanel;

import tool.SwingWorker;
import tool.Tool;

public class InstallWizardPane
    extends JPanel implements SetTextCall{
    MainFrame parent;
  GroupBox topPane = new GroupBox();
  JPanel txtOuterPane = new JPanel();
  JPanel btmPane = new JPanel();
  JTextPane txtPane = new JTextPane();
  JOptionPanel msg;
  NaviTreeSelectionListener treeListener;
  DefaultMutableTreeNode rootNode;
  JButton btnAdvanceWizard = new JButton();
  /**
   * Black 12-point Helvetica attributes, shared by every instance and used for all text inserted
   * into the introduction pane.
   */
  static SimpleAttributeSet BLACK= new SimpleAttributeSet();
  static SimpleAttributeSet RED= new SimpleAttributeSet();
   static {
     StyleConstants.setForeground(BLACK, Color.black);
     StyleConstants.setFontFamily(BLACK, "Helvetica");
     StyleConstants.setFontSize(BLACK, 12);
     StyleConstants.setForeground(RED, Color.red);
     StyleConstants.setFontFamily(RED, "Helvetica");
     StyleConstants.setFontSize(RED, 12);
   }

  /**
   * msg is read from parent before jbInit runs. If jbInit throws, the exception is only logged,
   * setText is skipped, and treeListener stays null.
   */
  public InstallWizardPane(MainFrame parent) {
    super();this.parent = parent;
    msg=this.parent.msg;
    try {
      jbInit();
      // setText must run after jbInit, because jbInit creates the rootNode that setText relabels.
      setText();
    } catch (Exception e) {
         Tool.printDebugMsg(e);
      e.printStackTrace();
    }
    this.revalidate();
    this.repaint();

  }

    /**
     * Reloads the button label, the root node label and the introduction text from parent's
     * properties. Each call also creates a new tree listener, and getTreeSelectionListener then
     * returns that new one rather than any listener already added to a tree.
     */
    public void setText(){
        treeListener = new NaviTreeSelectionListener();
        btnAdvanceWizard.setText(parent.getProperty("installationWizardG6_start"));
        // Keeping the root label in step with the property lets the equality test in the tree
        // listener keep matching after the texts are reloaded.
        rootNode.setUserObject(parent.getProperty("configQuickInstallationWizardG6"));

        try{
          	// Clearing the whole document first keeps repeated calls from appending the
          	// introduction a second time.
          	txtPane.getDocument().remove(0,txtPane.getDocument().getLength());
          	txtPane.getDocument().insertString(txtPane.getDocument().getLength(),parent.getProperty("installationWizardG6_indroduce_title"),BLACK);
          	txtPane.getDocument().insertString(txtPane.getDocument().getLength(),parent.getProperty("installationWizardG6_indroduce_content"),BLACK);
        }catch (BadLocationException e){
            Tool.printDebugMsg(e);
            e.printStackTrace();
        }
        this.revalidate();
        this.repaint();
    }

 private void jbInit() throws Exception {
        rootNode = new DefaultMutableTreeNode(parent.getProperty("configQuickInstallationWizardG6"));
        rootNode.setUserObject(parent.getProperty("configQuickInstallationWizardG6"));
        topPane.setLayout(new BorderLayout());
        Icon icon =parent.getImageIcon("wizardIcon");
        JLabel iconLabel= new JLabel(icon,SwingConstants.LEFT);

        txtOuterPane.setLayout(new BorderLayout());
        btmPane.setLayout(new FlowLayout(FlowLayout.RIGHT));

        topPane.setBackground(MainFrame.mainBackground);
        txtOuterPane.setBackground(MainFrame.mainBackground);
        btmPane.setBackground(MainFrame.mainBackground);

        btnAdvanceWizard.setText(parent.getProperty("installationWizardG6_start"));
        btnAdvanceWizard.setBackground(MainFrame.buttonColor);
        btnAdvanceWizard.addActionListener(new InstallWizard_btnAdvanceWizard_actionAdapter(this));

        txtPane.setBackground(topPane.getBackground());
        // Equal minimum, maximum and preferred sizes pin the text area at 300 by 328 pixels for
        // layouts that honour them.
        txtPane.setMaximumSize(new Dimension(300, 328));
        txtPane.setMinimumSize(new Dimension(300, 328));
        txtPane.setPreferredSize(new Dimension(300, 328));
        txtPane.getDocument().insertString(txtPane.getDocument().getLength(),parent.getProperty("installationWizardG6_indroduce_title"),BLACK);
        txtPane.getDocument().insertString(txtPane.getDocument().getLength(),parent.getProperty("installationWizardG6_indroduce_content"),BLACK);
        txtPane.setEditable(false);

        txtOuterPane.add(txtPane, BorderLayout.CENTER);
        topPane.add(iconLabel, BorderLayout.WEST);
        topPane.add(txtOuterPane, BorderLayout.CENTER);

        btmPane.add(btnAdvanceWizard, null);

        this.setLayout(new VerticalFlowLayout());
        this.add(topPane, null);
        this.add(btmPane, null);
        this.setBackground(MainFrame.mainBackground);
    this.revalidate();
    this.repaint();

  }

    void btnAdvanceWizard_actionPerformed(ActionEvent e) {
        // When getAvailableNonLdDisk is empty, an info message is shown instead of the wizard.
        // Otherwise each click builds and shows a new AdvanceInstallWizardPane dialog.
        if(parent.getAvailableNonLdDisk().size() ==0){
            msg.showMessageDialog(parent.getProperty("configQuickInstallMessage_availableDrive"), parent.getProperty("notificationDialogTitle_Info"), 1);
        }else{
            JDialog installWiz= new AdvanceInstallWizardPane(parent);
            installWiz.setVisible(true);
        }

    }

    /**
     * Forwards button clicks to btnAdvanceWizard_actionPerformed on the given pane.
     */
    class InstallWizard_btnAdvanceWizard_actionAdapter implements ActionListener {
        InstallWizardPane adaptee;

        InstallWizard_btnAdvanceWizard_actionAdapter(InstallWizardPane adaptee) {
            this.adaptee = adaptee;
        }
        public void actionPerformed(ActionEvent e) {
            adaptee.btnAdvanceWizard_actionPerformed(e);
        }
    }
    public TreeSelectionListener getTreeSelectionListener(){ return treeListener; }
    class NaviTreeSelectionListener implements TreeSelectionListener{
        public void valueChanged(TreeSelectionEvent e) {
            JTree naviTree = (JTree) e.getSource();
            // Only the last selected path component is examined; a cleared selection yields null
            // and is ignored.
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) naviTree.getLastSelectedPathComponent();
            if (node == null) return;

            // Any node whose user object equals the root label property triggers the swap, not
            // only the node instance held in rootNode.
            if(node.getUserObject().equals(parent.getProperty("configQuickInstallationWizardG6"))){
                parent.setCursorStartWait();

                // The loading dialog is made modal so that input to the frame is blocked while the
                // viewport is replaced.
                parent.m_loadingDlg.setModal(true);
                parent.m_loadingDlg.setMyIcon(parent.getImageIcon("loadingGif"));
                new SwingWorker() {
                    public Object construct() {
                        try{
                            // The viewport is swapped on the event thread; the worker waits for it.
                            SwingUtilities.invokeAndWait(new Runnable() {
                                public void run() {
                                    parent.actionViewPane.getViewport().removeAll();
                                    parent.actionViewPane.getViewport().add(InstallWizardPane.this);
                                }
                            });
                        }catch(Exception e){
                            Tool.printDebugMsg(e);
                        }finally{
                            // Hiding the dialog and restoring the cursor in finally ends the wait
                            // even when the swap throws.
                            parent.m_loadingDlg.setVisible(false);
                            parent.setCursorStopWait();
                        }
                        return this;
                    }
                }.start();
                // The dialog is shown after the worker starts. A modal setVisible blocks this
                // listener but keeps dispatching events, so the invokeAndWait runnable can still
                // run, and the worker's hide call returns control here.
                parent.m_loadingDlg.setVisible(true);
            }
        }
    }
    public DefaultMutableTreeNode getRootNode(){
    	return rootNode;
    }
}
