/*
 * Shows and applies a device's network protocol settings. For each protocol it has an enable or
 * disable choice, and it has a TELNET inactivity timeout. In real mode, initValue fills the
 * protocol combo from the device's page 24 protocol list and fills the timeout combo from a value
 * list the device reports. cbxProtocal_itemStateChanged then sets cbxEnable to match the selected
 * protocol. On Apply, after a confirmation dialog, ApplySetting writes page 2,4 data through the
 * shared SetPageData object, but only for values the user changed. In dummy mode, fixed lists fill
 * the combos instead and nothing is sent.
 */
package veltevan.parameter;

import jalterix.data.NetworkProtocal;
import jalterix.data.PAGE110;
import jalterix.data.ValidValueList;
import jalterix.message.SetPageData;

import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import veltevan.MainFrame;
import veltevan.SetTextCall;
import veltevan.message.JOptionPanel;

import tool.Tool;

public class NetworkProtocalPanel extends JPanel implements SetTextCall
{

  MainFrame parent;
  BorderLayout borderLayout2 = new BorderLayout();
  VerticalFlowLayout verticalFlowLayout1 = new VerticalFlowLayout();
  BorderLayout borderLayout1 = new BorderLayout();
  JPanel panButton = new JPanel();
  FlowLayout flayButton = new FlowLayout();
  JButton butOk = new JButton();
  /**
   * Device-reported timeout choices; in real mode its value list replaces the timeouts array.
   */
  ValidValueList timeoutValueList;
  JOptionPanel msg;
  /**
   * Taken from the device's ctlrParameter on each apply and cleared before every write, because
   * both writes reuse the same object.
   */
  SetPageData pageData;

  JPanel panCenter = new JPanel();
  VerticalFlowLayout vlayCenter = new VerticalFlowLayout();
  JPanel panProtocal = new JPanel();
  JPanel panTimeout = new JPanel();
  FlowLayout flayProtocal = new FlowLayout();
  FlowLayout flayTimeout = new FlowLayout();
  JLabel labProtocal = new JLabel();
  JLabel labTimeout = new JLabel();
  JComboBox cbxProtocal = new JComboBox();
  JComboBox cbxTimeout = new JComboBox();
  JComboBox cbxEnable = new JComboBox();

  /**
   * Protocol ids listed in dummy mode; each is shown through the "NetProtocal_" + id property.
   */
  String[] pros = {
      "TELNET", "HTTP"};
  /**
   * Timeouts shown in dummy mode, where 0 is shown as "Disable"; in real mode initValue overwrites
   * this array.
   */
  int[] timeouts = {
      0, 60, 120, 300, 600, 1200, 1500, 1800, 2700};
  /**
   * In real mode, the TELNET timeout period read from the device; it is used as a combo index and
   * compared with the timeout selection on apply.
   */
  int curTimeout = 0;

  public NetworkProtocalPanel(MainFrame parent)
  {
    this.parent = parent;
    // msg must be set before jbInit runs, since the handlers it wires up use it for dialogs.
    this.msg = this.parent.msg;

    try
    {
      jbInit();
    }
    catch (Exception ex)
    {
      // A failure is logged and the panel is left only partly built.
      Tool.printDebugMsg(ex);
      ex.printStackTrace();
    }
  }

  void jbInit() throws Exception
  {
    this.setLayout(borderLayout1);
    this.setBackground(MainFrame.mainBackground);

    panButton.setLayout(flayButton);
    butOk.setActionCommand("butOk");
    butOk.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        butOk_actionPerformed(e);
      }
    });
    panButton.setMaximumSize(new Dimension(32767, 32767));

    panCenter.setLayout(vlayCenter);
    panProtocal.setLayout(flayProtocal);
    flayProtocal.setAlignment(FlowLayout.LEFT);
    panTimeout.setLayout(flayProtocal);
    flayProtocal.setAlignment(FlowLayout.LEFT);
    // Keeps cbxEnable in step with whichever protocol is selected.
    cbxProtocal.addItemListener(new ItemListener()
    {
      public void itemStateChanged(ItemEvent e)
      {
        cbxProtocal_itemStateChanged(e);
      }
    });
    this.add(panButton, BorderLayout.SOUTH);
    panButton.add(butOk, null);
    this.add(panCenter, BorderLayout.CENTER);
    panCenter.add(panProtocal, null);
    // The timeout row is added only when PAGE110 exists and reports TELNET inactive-timeout
    // support; otherwise its controls are built but never shown.
    PAGE110 page = parent.getCurrentDevice().realDevice.getPage110();
    if (page != null && page.isSupportTelnetInactiveTimeout())
    {
      panCenter.add(panTimeout, null);
    }
    panCenter.setBackground(MainFrame.mainBackground);
    panProtocal.add(labProtocal, null);
    panProtocal.add(cbxProtocal, null);
    panProtocal.add(cbxEnable, null);
    panProtocal.setBackground(MainFrame.mainBackground);
    labProtocal.setBackground(MainFrame.mainBackground);
    labProtocal.setPreferredSize(new Dimension(220, 20));

    panTimeout.add(labTimeout, null);
    panTimeout.add(cbxTimeout, null);
    panTimeout.setBackground(MainFrame.mainBackground);
    labTimeout.setBackground(MainFrame.mainBackground);
    labTimeout.setPreferredSize(new Dimension(220, 20));

    panButton.setBackground(MainFrame.mainBackground);
    butOk.setBackground(MainFrame.buttonColor);
    // Runs after all components exist; in real mode it also loads the device values.
    setText();
  }

  public void refresh()
  {

    // Reloads both combos from the device or the dummy lists, then relays out and repaints so the
    // new items show.
    initValue();
    this.revalidate();
    this.repaint();
  }

  private void initValue()
  {
    // Clearing the combo fires item events; cbxProtocal_itemStateChanged returns early when
    // nothing is selected.
    cbxProtocal.removeAllItems();
    cbxTimeout.removeAllItems();
    if (parent.dummyMode)
    {
      //DUMMY MODE
      for (int i = 0; i < pros.length; i++)
        cbxProtocal.addItem(parent.getProperty("NetProtocal_" + pros[i]));

      for (int i = 0; i < timeouts.length; i++)
      {
        if (timeouts[i] == 0)
        {
          cbxTimeout.addItem(parent.getProperty("Disable"));
        }
        else
        {
          cbxTimeout.addItem(String.valueOf(timeouts[i]));
        }
      }
    }
    else
    {
      //REAL MODE
      Iterator i = parent.getCurrentDevice().realDevice.getPage24().
          getProtocals().iterator();
      // Reset so that a device without a supported TELNET entry leaves the timeout index at 0.
      curTimeout = 0;
      while (i.hasNext())
      {
        NetworkProtocal protocal = (NetworkProtocal) i.next();
        // Only supported protocols are listed, under their localized names; ApplySetting and the
        // item listener find the protocol again through the same name lookup.
        if (protocal.isSupport())
        {
          cbxProtocal.addItem(parent.getProperty("NetProtocal_" +
                                                 protocal.getId()));
          //Get the telnet timeout period
          if (protocal.getId().equals("TELNET"))
          {
            curTimeout = protocal.getTimeoutPeriod();
          }
        }
      }

      try
      {
        // Throws IllegalArgumentException when no protocol was added; the empty catch leaves the
        // combo empty.
        cbxProtocal.setSelectedIndex(0);
      }
      catch (IllegalArgumentException ex)
      {
      }

      // Called directly because selecting an item programmatically may not fire an event when the
      // selection is unchanged, which would leave cbxEnable stale.
      cbxProtocal_itemStateChanged(null);

      try
      {
        byte[] spec = new byte[4];
        // specific parameter index of the timeout setting
        spec[0] = 3;

        timeoutValueList = parent.getCurrentDevice().realDevice.getPageDataValueList(2, 4,
            spec, 0x01, 0x10);

        timeouts = timeoutValueList.getValueList();

        // The device default is added first, so combo index 0 is the default and timeouts[j] sits
        // at index j + 1.
        if (timeoutValueList.getDefaultValue() == 0)
        {
          cbxTimeout.addItem(parent.getProperty("Disable"));
        }
        else
        {
          cbxTimeout.addItem(String.valueOf(timeoutValueList.getDefaultValue()));
        }

        for (int j = 0; j < timeouts.length; j++)
        {
          if (timeouts[j] == 0)
          {
            cbxTimeout.addItem(parent.getProperty("Disable"));
          }
          else
          {
            cbxTimeout.addItem(String.valueOf(timeouts[j]));
          }
        }
        // A curTimeout outside the combo's range throws IllegalArgumentException, which the catch
        // below logs.
        cbxTimeout.setSelectedIndex(curTimeout);
      }
      catch (Exception ex)
      {
        Tool.printDebugMsg(ex);
        ex.printStackTrace();
      }
    }
  }

  public void setText()
  {
    labProtocal.setText(parent.getProperty("NetProtocal_Protocal") + ":");
    labTimeout.setText(parent.getProperty("NetProtocal_Timeout") + ":");

    // Order matters: index 0 means Disable and index 1 means Enable, and ApplySetting and the item
    // listener both rely on this.
    cbxEnable.removeAllItems();
    cbxEnable.addItem(parent.getProperty("Disable"));
    cbxEnable.addItem(parent.getProperty("Enable"));

    butOk.setText(parent.getProperty("ButApply"));

    // In dummy mode, refresh loads values instead.
    if (!parent.dummyMode)
    {
      initValue();
    }
  }

  void butOk_actionPerformed(ActionEvent e)
  {
    // Applies only on YES; the success message appears only if ApplySetting returns true.
    if (msg.showConfirmDialog(parent.getProperty("MessageContentApply"),
                              parent.getProperty("MessageTitleQuestion"),
                              JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
      if (this.ApplySetting())
        msg.showMessageDialog(parent.getProperty("cfgParaPaneMsg_2"));
  }

  boolean ApplySetting()
  {
    if (!parent.dummyMode)
    {
      //REAL MODE
      try
      {
        //Apply protocal enable/disable
        String proName = cbxProtocal.getSelectedItem().toString();
        NetworkProtocal protocal = null;
        Iterator i = parent.getCurrentDevice().realDevice.getPage24().
            getProtocals().iterator();
        // Stops at the first supported protocol whose localized name matches the selection. With
        // no match, protocol holds the last item iterated. With an empty list it stays null, and
        // the resulting exception ends in the failure dialog below.
        while (i.hasNext())
        {
          protocal = (NetworkProtocal) i.next();
          if (protocal.isSupport() &&
              parent.getProperty("NetProtocal_" +
                                 protocal.getId()).
              equals(proName))
            break;
        }

        pageData = parent.getCurrentDevice().ctlrParameter.setPageData;

        byte[] spec = new byte[4];

        // Writes only when the device's enable flag differs from the choice, e.g. enabled on the
        // device with Disable (index 0) selected.
        if (protocal.isEnable() != (cbxEnable.getSelectedIndex() != 0))
        {
          //modify the selected setting
          pageData.clearPageData();
          pageData.setPageNumber(2, 4);
          // Enable (index 1) sends 2 and Disable sends 0, next to the constant 2.
          pageData.addDataBlock(1, 2, cbxEnable.getSelectedIndex() == 1 ? 2 : 0);
          //Set index to specific parameter
        spec[0] = (byte) protocal.getIndex();
        pageData.setSpecificParameter(spec);

        parent.getCurrentDevice().realDevice.setPageData(pageData);
      }
      //apply timeout period
      if (curTimeout != cbxTimeout.getSelectedIndex())
      {
        pageData.clearPageData();
        pageData.setPageNumber(2, 4);
        // The combo index is shifted into bits 16 and up; index 3 becomes 0x30000, inside 0xF0000.
        // Indices above 15 do not fit in that four-bit field.
        pageData.addDataBlock(1, 0xF0000, cbxTimeout.getSelectedIndex() << 16);
        //Set index to specific parameter
        spec[0] = 3;
        pageData.setSpecificParameter(spec);
        parent.getCurrentDevice().realDevice.setPageData(pageData);
      }
    }
    catch (Exception ex)
    {
      Tool.printDebugMsg(ex);
      ex.printStackTrace();
      JOptionPane.showInternalMessageDialog(parent,
                                            parent.getProperty(
          "NetProtocalApplyFail"),
                                            parent.getProperty(
          "MessageTitleNotify"), JOptionPane.ERROR_MESSAGE);
    }
  }
  return false;
}

void cbxProtocal_itemStateChanged(ItemEvent e)
{
  // Index is -1 while the combo is empty, for example during removeAllItems.
  if(cbxProtocal.getSelectedIndex()<0)return;
  String proName = cbxProtocal.getSelectedItem().toString();
  Iterator i = parent.getCurrentDevice().realDevice.getPage24().getProtocals().iterator();
  while (i.hasNext())
  {
    NetworkProtocal protocal = (NetworkProtocal) i.next();
    // There is no break, so if several supported protocols share a localized name, the last one
    // sets cbxEnable.
    if (protocal.isSupport() &&
        proName.equals(parent.getProperty("NetProtocal_" +
                                        protocal.getId())))
    {
      if (protocal.isEnable())
      {
        cbxEnable.setSelectedIndex(1);
      }
      else
      {
        cbxEnable.setSelectedIndex(0);
      }
    }
  }
}
}
