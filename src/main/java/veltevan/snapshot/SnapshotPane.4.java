package veltevan.snapshot;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import veltevan.CommonProperties;
import veltevan.DummyBAS;
import veltevan.DummySAS;
import veltevan.MainFrame;
import veltevan.SetTextCall;
import veltevan.job.JobCreater;
import veltevan.message.JOptionPanel;

public class SnapshotPane
    extends JPanel implements JobCreater, SetTextCall {

  JTable BATTable;
  JTable BASTable;
  JTable SMSTable;
  JTable SASTable;
  JTable MediaExtentTable;
  public DummySAS selectedSAS = null;
  public DummyBAS selectedBAS = null;
  ArrayList selectedBASs = new ArrayList<>();
  JPopupMenu jPopupMenu3 = new JPopupMenu();
  JMenuItem jMenuItem31 = new JMenuItem();
  JMenuItem jMenuItem32 = new JMenuItem();
  JMenuItem jMenuItem33 = new JMenuItem();
  JMenuItem jMenuItem34 = new JMenuItem();
  JMenuItem jMenuItem35 = new JMenuItem();
  JMenuItem jMenuItemBringOnlineSAS = new JMenuItem();
  JMenuItem jMenuItemRecoverSAS = new JMenuItem();
  JMenuItem jMenuItemClearSuspectDataSAS = new JMenuItem();
  JPopupMenu jPopupMenu3_mnu = new JPopupMenu();
  JMenuItem jMenuItem31_mnu = new JMenuItem();
  JMenuItem jMenuItem32_mnu = new JMenuItem();
  JMenuItem jMenuItem33_mnu = new JMenuItem();
  JMenuItem jMenuItem34_mnu = new JMenuItem();
  JMenuItem jMenuItem35_mnu = new JMenuItem();
  JMenuItem jMenuItemBringOnlineSAS_mnu = new JMenuItem();
  JMenuItem jMenuItemRecoverSAS_mnu = new JMenuItem();
  JMenuItem jMenuItemClearSuspectDataSAS_mnu = new JMenuItem();
  JPopupMenu jPopupMenu2 = new JPopupMenu();
  JMenuItem jMenuItem21 = new JMenuItem();
  JMenuItem jMenuItem22 = new JMenuItem();
  JMenuItem jMenuItem26 = new JMenuItem();
  JMenuItem jMenuItem27 = new JMenuItem();
  JMenuItem jMenuItem28 = new JMenuItem();
  JMenuItem jMenuItem29 = new JMenuItem();
  JMenuItem jMenuItem210 = new JMenuItem();
  JMenuItem jMenuItem211 = new JMenuItem();
  JMenu jmenuLunMap = new JMenu();
  JPopupMenu jPopupMenu2_mnu = new JPopupMenu();
  JMenuItem jMenuItem21_mnu = new JMenuItem();
  JMenuItem jMenuItem22_mnu = new JMenuItem();
  JMenuItem jMenuItem26_mnu = new JMenuItem();
  JMenuItem jMenuItem27_mnu = new JMenuItem();
  JMenuItem jMenuItem28_mnu = new JMenuItem();
  JMenuItem jMenuItem29_mnu = new JMenuItem();
  JMenuItem jMenuItem210_mnu = new JMenuItem();
  JMenuItem jMenuItem211_mnu = new JMenuItem();
  JMenu jmenuLunMap_mnu = new JMenu();
  JMenuItem jMenuItemBASBringOnline = new JMenuItem();
  JMenuItem jMenuItemRecoverBAS = new JMenuItem();
  JMenuItem jMenuItemClearSuspectDataBAS = new JMenuItem();
  JMenuItem jMenuItemRecoverBASOwnedSAS = new JMenuItem();
  JMenuItem jMenuItemClearSuspectDataBASOwnedSAS = new JMenuItem();
  JMenuItem jMenuItemBASBringOnline_mnu = new JMenuItem();
  JMenuItem jMenuItemRecoverBAS_mnu = new JMenuItem();
  JMenuItem jMenuItemClearSuspectDataBAS_mnu = new JMenuItem();
  JMenuItem jMenuItemRecoverBASOwnedSAS_mnu = new JMenuItem();
  JMenuItem jMenuItemClearSuspectDataBASOwnedSAS_mnu = new JMenuItem();
  int typeToUse;
  SnapshotPane_jPopupMenu2_actionAdapter menu2Action = null;
  String secreteWord = "";
  String secreteAnswer = "resetbart";

  public void SASTable_mouseClicked(MouseEvent e) {

    // Menus are rebuilt only for snapshot-capable devices, user level 0, key-show support and the
    // all-open flag. Otherwise the method returns before touching the selection.
    if (parent == null || !parent.getCurrentDevice().supportSnapshot)
      return;
    if (parent.UserLevel != 0)
      return;

    if (!parent.isKeyShowSupport())
      return;
    if (CommonProperties.isAllOpen == false) {
      return;
    }

    int index = SASTable.getSelectedRow();
    int col = 0;
    // Without a mouse event the table's current selection is used and col stays 0.
    if (e != null) { //for Mouse
      index = SASTable.rowAtPoint(new Point(e.getX(), e.getY()));
      col = SASTable.columnAtPoint(new Point(e.getX(), e.getY()));
    }
    if (index != -1) {
      SASTable.changeSelection(index, 0, false, false);
    }
    else {
      SASTable.clearSelection();
    }

    // feed the other tables, according to selected SAS
    selectedSAS = null;
    // When index is -1 or the cell holds no DummySAS, the lookup or cast throws and the selection
    // is treated as empty.
    try {
      selectedSAS = (DummySAS) SASTable.getValueAt(index, 0);
    }
    catch (Exception ee) {
      selectedSAS = null;
    }

    // With no SAS selected, only item 31 stays usable in both menus. Every per-SAS action is
    // disabled.
    if (selectedSAS == null) {
      jMenuItem31.setEnabled(true);
      jMenuItem32.setEnabled(false);
      jMenuItem33.setEnabled(false);
      jMenuItem34.setEnabled(false);
      jMenuItem35.setEnabled(false);
      jMenuItemBringOnlineSAS.setEnabled(false);
      jMenuItemRecoverSAS.setEnabled(false);
      jMenuItemClearSuspectDataSAS.setEnabled(false);
      jMenuItem31_mnu.setEnabled(true);
      jMenuItem32_mnu.setEnabled(false);
      jMenuItem33_mnu.setEnabled(false);
      jMenuItem34_mnu.setEnabled(false);
      jMenuItem35_mnu.setEnabled(false);
      jMenuItemBringOnlineSAS_mnu.setEnabled(false);
      jMenuItemRecoverSAS_mnu.setEnabled(false);
      jMenuItemClearSuspectDataSAS_mnu.setEnabled(false);
    }
    else {
      jMenuItem31.setEnabled(false);
      jMenuItem32.setEnabled(true);
      jMenuItem33.setEnabled(true);
      jMenuItem34.setEnabled(true);
      jMenuItem35.setEnabled(true);
      jMenuItem31_mnu.setEnabled(false);
      jMenuItem32_mnu.setEnabled(true);
      jMenuItem33_mnu.setEnabled(true);
      jMenuItem34_mnu.setEnabled(true);
      jMenuItem35_mnu.setEnabled(true);
      // Bring-online is offered only when the setting is the exact string "true" and the SAS is
      // offline.
      if (parent.getSets("supportBringOnline").equals("true") &&
          (!selectedSAS.getRealSAS().isOnline())) {
        jMenuItemBringOnlineSAS.setEnabled(true);
        jMenuItemBringOnlineSAS_mnu.setEnabled(true);
      }
      else {
        jMenuItemBringOnlineSAS.setEnabled(false);
        jMenuItemBringOnlineSAS_mnu.setEnabled(false);
      }
      if (selectedSAS.getRealSAS().isInconsistencies()) {
        jMenuItemRecoverSAS.setEnabled(true);
        jMenuItemRecoverSAS_mnu.setEnabled(true);
      }
      else {
        jMenuItemRecoverSAS.setEnabled(false);
        jMenuItemRecoverSAS_mnu.setEnabled(false);
      }
      if (selectedSAS.getRealSAS().isRecoveredButDataSuspected()) {
        jMenuItemClearSuspectDataSAS.setEnabled(true);
        jMenuItemClearSuspectDataSAS_mnu.setEnabled(true);
      }
      else {
        jMenuItemClearSuspectDataSAS.setEnabled(false);
        jMenuItemClearSuspectDataSAS_mnu.setEnabled(false);
      }

      // populate the dependent tables based on selectedSAS
      if (selectedSAS != null) {
        initSasMeTableModel(selectedSAS);
        initBasBelongSasTableModel(selectedSAS);
        // The SMS table is refreshed only when the device supports volume copy. Otherwise it keeps
        // its previous model.
        if (parent.getCurrentDevice().realDevice.isVolCopySupported_EI()) {
          //populate SMS Table based on selectedSAS
          initSMSTableModel(selectedSAS);
        }
      }
      BASTable.revalidate();
      BASTable.repaint();
      SMSTable.revalidate();
      SMSTable.repaint();
      MediaExtentTable.revalidate();
      MediaExtentTable.repaint();
    }

    //bind menu items to popmenu
    jPopupMenu3_mnu.add(jMenuItem31_mnu);
    if (parent.getCurrentDevice().isSnapshotSASExtendSupported()) {
      jPopupMenu3_mnu.add(jMenuItem32_mnu);
    }
    jPopupMenu3_mnu.add(jMenuItem33_mnu);
    jPopupMenu3_mnu.add(jMenuItem34_mnu);
    jPopupMenu3_mnu.add(jMenuItem35_mnu);
    jPopupMenu3_mnu.add(jMenuItemBringOnlineSAS_mnu);
    jPopupMenu3_mnu.add(jMenuItemRecoverSAS_mnu);
    jPopupMenu3_mnu.add(jMenuItemClearSuspectDataSAS_mnu);
    // The command menu is cleared first so it holds only the items built for the current
    // selection.
    parent.mnuCmd.removeAll();
    // adding an item to the command menu removes it from the popup menu
    while (jPopupMenu3_mnu.getComponentCount() > 0) {
      parent.mnuCmd.add((JMenuItem) jPopupMenu3_mnu.getComponent(0));
    }
    parent.mnuCmd.setVisible(true);
    // The popup opens on the platform popup trigger, on a right click, or on a left click in the
    // first column.
    if (e != null && (e.isPopupTrigger() || e.getButton() == MouseEvent.BUTTON3 ||
                      (col == 0 && e.getButton() == MouseEvent.BUTTON1))) {
      jPopupMenu3.show(SASTable, e.getX(), e.getY());
    }

    // This block runs after the popup has been shown. Enable states changed here still apply to
    // the items of both the popup and the command menu. The two listed expiry-day values skip the
    // remote/pool checks and take the else branch instead.
    if (parent.getCurrentDevice().getProductLevel() != 0
        && parent.getCurrentDevice().getDataServiceExpiredDay() != 65535
        && parent.getCurrentDevice().getDataServiceExpiredDay() != 65534) {
      // A remote-ME or pool SAS blocks items 31, 32, 33 and 35. Only a pool also blocks 34.
      if ((selectedSAS != null)
          && (selectedSAS.getRealSAS().isSASMERemote() ||
              selectedSAS.getRealSAS().isPool())) {
        jMenuItem31.setEnabled(false);
        jMenuItem32.setEnabled(false);
        jMenuItem35.setEnabled(false);
        jMenuItem33.setEnabled(false);
        jMenuItem31_mnu.setEnabled(false);
        jMenuItem32_mnu.setEnabled(false);
        jMenuItem35_mnu.setEnabled(false);
        jMenuItem33_mnu.setEnabled(false);
        if (selectedSAS.getRealSAS().isPool()) {
          jMenuItem34.setEnabled(false);
          jMenuItem34_mnu.setEnabled(false);
        }
      }
     else {
        // An item is set enabled only if it is already enabled, so this branch leaves the states
        // from the selection step unchanged.
        if (jMenuItem31.isEnabled()) jMenuItem31.setEnabled(true);
        if (jMenuItem32.isEnabled()) jMenuItem32.setEnabled(true);
        if (jMenuItem35.isEnabled()) jMenuItem35.setEnabled(true);
        if (jMenuItem33.isEnabled()) jMenuItem33.setEnabled(true);
        if (jMenuItem31_mnu.isEnabled()) jMenuItem31_mnu.setEnabled(true);
        if (jMenuItem32_mnu.isEnabled()) jMenuItem32_mnu.setEnabled(true);
        if (jMenuItem35_mnu.isEnabled()) jMenuItem35_mnu.setEnabled(true);
        if (jMenuItem33_mnu.isEnabled()) jMenuItem33_mnu.setEnabled(true);
      }
    }
    else {
      // Item 34 and the online, recover and clear-suspect items keep the states set earlier from
      // the selected SAS.
      jMenuItem31.setEnabled(false);
      jMenuItem32.setEnabled(false);
      jMenuItem35.setEnabled(false);
      jMenuItem31_mnu.setEnabled(false);
      jMenuItem32_mnu.setEnabled(false);
      jMenuItem35_mnu.setEnabled(false);
    }

  }

  HashMap toolTipHM = new HashMap();

  /**
   * Pressing on the BAS table clears the accumulated word, so a release matches only a word
   * collected since this press.
   */
  public void BASTable_mousePressed(MouseEvent e) {
    secreteWord = "";
  }

  /**
   * BASTable_mouseReleased
   *
   * @param e MouseEvent
   */
  public void BASTable_mouseReleased(MouseEvent e) {
    // The comparison ignores case. Even a match resets only after the user answers yes in the
    // confirmation dialog.
    if (secreteWord.equalsIgnoreCase(secreteAnswer)) {
      if (msg.showConfirmDialog(parent.
                                getProperty("configSnapshotPanel_askResetSS"),
                                parent.getProperty(
          "notificationDialogTitle_Question")
          ,
          javax.swing.JOptionPane.YES_NO_OPTION, javax.swing.JOptionPane.QUESTION_MESSAGE) ==
          javax.swing.JOptionPane.YES_OPTION) {
        resetBAS();
      }
    }
  }

  JOptionPanel msg;

  /**
   * BASTable_mouseClicked
   *
   * @param e MouseEvent
   */
  void BASTable_mouseClicked(MouseEvent e) {

    if (parent == null || (!parent.getCurrentDevice().supportSnapshot))  {
      return;
    }
    if (parent.UserLevel != 0) return;

    if (!parent.isKeyShowSupport()) return;

    if (CommonProperties.isAllOpen == false) {
      return;
    }

    // The list is rebuilt on every click. Rows holding the same BAS are added once, so its size
    // counts distinct BAS entries.
    selectedBASs.clear();
    for (int i = 0; i < BASTable.getSelectedRowCount(); i++) {
      DummyBAS selBAS = (DummyBAS) BASTable.getValueAt(BASTable.
          getSelectedRows()[i], 0);
      if (!selectedBASs.contains(selBAS)) {
        selectedBASs.add(selBAS);
      }
    }

    // No valid selected row means no menu rebuild and no popup.
    int selectedIndex = BASTable.getSelectedRow();
    if (selectedIndex != -1 && selectedIndex < BASTable.getRowCount()) {
      //ok
    }
    else {
      return;
    }

    int index = BASTable.getSelectedRow();
    int col = 0;
    if (BASTable.getRowCount() == 0) {
      return;
    }
    if (e != null) { //for Mouse
      index = BASTable.rowAtPoint(new Point(e.getX(), e.getY()));
      col = BASTable.columnAtPoint(new Point(e.getX(), e.getY()));
    }
    if (BASTable.getSelectedRow() < 0)
      return;
    // The BAS comes from the selected row rather than the row under the pointer.
    selectedBAS = (DummyBAS) BASTable.getValueAt(BASTable.getSelectedRow(), 0);
    //feed the other table, according to selectedBAS

    BATTable.revalidate();
    BATTable.repaint();

    // A null row value hides the command menu instead of leaving stale items.
    if (selectedBAS == null) {
      parent.mnuCmd.setVisible(false);
      return;
    }

    jMenuItem21.setEnabled(true);
    jMenuItem26.setEnabled(true);
    jMenuItem21_mnu.setEnabled(true);
    jMenuItem26_mnu.setEnabled(true);
    if (parent.getSets("supportBringOnline").equals("true") &&
        (!selectedBAS.getRealBAS().isOnline())) {
      jMenuItemBASBringOnline.setEnabled(true);
      jMenuItemBASBringOnline_mnu.setEnabled(true);
    }
    else {
      jMenuItemBASBringOnline.setEnabled(false);
      jMenuItemBASBringOnline_mnu.setEnabled(false);
    }
    if (selectedBAS.getRealBAS().isInconsistencies()) {
      jMenuItemRecoverBAS.setEnabled(true);
      jMenuItemRecoverBAS_mnu.setEnabled(true);
    }
    else {
      jMenuItemRecoverBAS.setEnabled(false);
      jMenuItemRecoverBAS_mnu.setEnabled(false);
    }
    if (selectedBAS.getRealBAS().isRecoveredButDataSuspected()) {
      jMenuItemClearSuspectDataBAS.setEnabled(true);
      jMenuItemClearSuspectDataBAS_mnu.setEnabled(true);
    }
    else {
      jMenuItemClearSuspectDataBAS.setEnabled(false);
      jMenuItemClearSuspectDataBAS_mnu.setEnabled(false);
    }
    if (selectedBAS.getRealBAS().isInconsistenciesOwnedSAS()) {
      jMenuItemRecoverBASOwnedSAS.setEnabled(true);
      jMenuItemRecoverBASOwnedSAS_mnu.setEnabled(true);
    }
    else {
      jMenuItemRecoverBASOwnedSAS.setEnabled(false);
      jMenuItemRecoverBASOwnedSAS_mnu.setEnabled(false);
    }
    if (selectedBAS.getRealBAS().isRecoveredButDataSuspectedOwnedSAS()) {
      jMenuItemClearSuspectDataBASOwnedSAS.setEnabled(true);
      jMenuItemClearSuspectDataBASOwnedSAS_mnu.setEnabled(true);
    }
    else {
      jMenuItemClearSuspectDataBASOwnedSAS.setEnabled(false);
      jMenuItemClearSuspectDataBASOwnedSAS_mnu.setEnabled(false);
    }
    jMenuItem27.setEnabled(true);
    jMenuItem27_mnu.setEnabled(true);

    // populate BAT Table based on selectedBAS
    if (typeToUse == 0) {
      if (selectedBAS != null) {
        initBATTableModel(selectedBAS);
      }
    }
    BATTable.revalidate();
    BATTable.repaint();

    //bind menu to pop menu.
    jPopupMenu2_mnu.removeAll();
    // In mode 1, items 21 and 22 are offered. Items 28 and 29 are added only for user level 0, and
    // 29 only when redundancy is enabled.
    if (typeToUse == 1) {
      jPopupMenu2_mnu.add(jMenuItem21_mnu);
      jPopupMenu2_mnu.add(jMenuItem22_mnu);
    }

    if (parent.UserLevel == 0 && typeToUse == 1) {
      jPopupMenu2_mnu.add(jMenuItem28_mnu);
      boolean supportSnapshotGroup = parent.getCurrentDevice().isRedundantEnabled();
      if (supportSnapshotGroup)
        jPopupMenu2_mnu.add(jMenuItem29_mnu);
    }

    // Each map entry is an int array of at least four values, read as channel, ID and LUN. When
    // the fourth value is -1 the FILTER part is omitted.
    Vector mapTo = selectedBAS.getLunMap();
    // Both LUN submenus are emptied and hidden first. They become visible again only when the BAS
    // has at least one mapping.
    jmenuLunMap_mnu.removeAll();
    jmenuLunMap_mnu.setVisible(false);
    jmenuLunMap.removeAll();
    jmenuLunMap.setVisible(false);

    if (mapTo.size() > 0) {
      for (int i = 0; i < mapTo.size(); i++) {
        JMenuItem mnu_unmap;
        JMenuItem unmap;
        int[] data = (int[]) mapTo.get(i);
        mnu_unmap = new JMenuItem();
        unmap = new JMenuItem();
        if (data[3] == -1) {
          mnu_unmap.setText("CHL " + data[0] + " / ID " +
                            data[1] + " / LUN " + data[2]);
          unmap.setText("CHL " + data[0] + " / ID " +
                        data[1] + " / LUN " + data[2]);
        }
        else {
          mnu_unmap.setText("CHL " + data[0] + " / ID " +
                            data[1] + " / LUN " + data[2] +
                            " / FILTER " + data[3]);
          unmap.setText("CHL " + data[0] + " / ID " +
                        data[1] + " / LUN " + data[2] +
                        " / FILTER " + data[3]);
        }
        // The command carries the entry's index in mapTo, so the listener must resolve it against
        // the same BAS's map. Both menus share menu2Action.
        mnu_unmap.setActionCommand("UNMAP_BAS " + i);
        unmap.setActionCommand("UNMAP_BAS " + i);

        mnu_unmap.addActionListener(menu2Action);
        unmap.addActionListener(menu2Action);

        jmenuLunMap_mnu.add(mnu_unmap);
        jmenuLunMap.add(unmap);
      }
      jmenuLunMap_mnu.setVisible(true);
      jmenuLunMap.setVisible(true);
      if (typeToUse == 1) {
        jPopupMenu2_mnu.add(jmenuLunMap_mnu);
      }
    }

    // In mode 0 the popups are replaced outright. Several selected rows offer only item 211, and a
    // single row offers only item 27.
    if (typeToUse == 0) {
      if (BASTable.getSelectedRowCount()>1){
        jPopupMenu2_mnu.removeAll() ; jPopupMenu2_mnu.add(jMenuItem211_mnu) ;
        jPopupMenu2.removeAll() ; jPopupMenu2.add(jMenuItem211) ;
      }
      else {
        if (BASTable.getSelectedRowCount() == 1) {
          jPopupMenu2_mnu.removeAll();
          jPopupMenu2_mnu.add(jMenuItem27_mnu);
          jPopupMenu2.removeAll();
          jPopupMenu2.add(jMenuItem27);
        }
      }
    }
    if (typeToUse == 1) {
      jPopupMenu2_mnu.add(jMenuItem210_mnu);
    }
    parent.mnuCmd.removeAll();
    // adding an item to the command menu removes it from the popup menu
    while (jPopupMenu2_mnu.getComponentCount() > 0) {
      parent.mnuCmd.add((JMenuItem) jPopupMenu2_mnu.getComponent(0));
    }
    parent.mnuCmd.setVisible(true);

    if (e != null && (e.isPopupTrigger() || e.getButton() == MouseEvent.BUTTON3 ||
                      (col == 0 && e.getButton() == MouseEvent.BUTTON1))) {
      jPopupMenu2.show(BASTable, e.getX(), e.getY());
    }

    // Outside the two listed expiry-day values, most items depend on the BAS not being in
    // rollback. Items 28 and 29 need a can-do code of 1 for "map".
    if ( (parent.getCurrentDevice().getDataServiceExpiredDay() != 65535) &&
        (parent.getCurrentDevice().getDataServiceExpiredDay() != 65534)) {
      jMenuItem21.setEnabled(!selectedBAS.rollBack());
      jMenuItem21_mnu.setEnabled(!selectedBAS.rollBack());
      jMenuItem22.setEnabled(!selectedBAS.rollBack());
      jMenuItem22_mnu.setEnabled(!selectedBAS.rollBack());
      jMenuItem26.setEnabled(!selectedBAS.rollBack());
      jMenuItem27.setEnabled(!selectedBAS.rollBack());
      jMenuItem28.setEnabled(selectedBAS != null &&
                             selectedBAS.getCodeOfCanDoOp("map") == 1);
      jMenuItem29.setEnabled(selectedBAS != null &&
                             selectedBAS.getCodeOfCanDoOp("map") == 1);
      jMenuItem26_mnu.setEnabled(!selectedBAS.rollBack());
      jMenuItem27_mnu.setEnabled(!selectedBAS.rollBack());
      jMenuItem28_mnu.setEnabled(selectedBAS != null &&
                                 selectedBAS.getCodeOfCanDoOp("map") == 1);
      jMenuItem29_mnu.setEnabled(selectedBAS != null &&
                                 selectedBAS.getCodeOfCanDoOp("map") == 1);
      jMenuItem210.setEnabled(!selectedBAS.rollBack());
      jMenuItem210_mnu.setEnabled(!selectedBAS.rollBack());
      // Item 211 also needs more than one distinct BAS, for example two selected rows holding
      // different BAS entries.
      jMenuItem211.setEnabled(!selectedBAS.rollBack() && selectedBASs.size() > 1);
      jMenuItem211_mnu.setEnabled(!selectedBAS.rollBack() && selectedBASs.size() > 1);
    }
    else {
      jMenuItem26.setEnabled(false);
      jMenuItem27.setEnabled(false);
      jMenuItem26_mnu.setEnabled(false);
      jMenuItem27_mnu.setEnabled(false);
      jMenuItem211.setEnabled(false);
      jMenuItem211_mnu.setEnabled(false);
    }
  }

  MainFrame parent;

}
