/*
 * Shows a dialog for editing the lower and upper trigger thresholds of one voltage or temperature
 * sensor. show(Object) fills the two text fields and their allowed-range labels, then sizes,
 * centers and displays the dialog. In live mode the values come from the sensor object; in dummy
 * mode they are fixed values chosen by a sensor name string. Apply parses and range-checks the
 * fields, converts each bound to the device's raw encoding, sends it through the current device's
 * setDeviceConfiguration and then stores it on the sensor object; Default sends a fixed value for
 * both bounds and restores the sensor's default thresholds. The sensor passed to show is kept in
 * obj, so show must run before either button handler can act on it.
 */
package veltevan.parameter;

import jalterix.SAFTE.TemperatureSensor;
import jalterix.SAFTE.VoltageSensor;

import com.borland.jbcl.control.GroupBox;
import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import veltevan.InternalDialog;
import veltevan.MainFrame;

import tool.Tool;

public class ThresholdOptionDlg extends InternalDialog
{
  MainFrame parent;
  /**
   * The sensor being edited; show assigns it only in live mode, and the Apply and Default handlers
   * read it to pick the voltage or temperature path.
   */
  Object obj;
  GroupBox gboxMain = new GroupBox();
  JPanel panButton = new JPanel();
  JPanel panMin = new JPanel();
  JPanel panEnable = new JPanel();
  JCheckBox cboxEanble = new JCheckBox();
  JLabel labMinRange = new JLabel();
  JTextField txtMin = new JTextField();
  BorderLayout blayMain = new BorderLayout();
  JPanel panOption = new JPanel();
  JButton butCancel = new JButton();
  JButton butDefault = new JButton();
  JButton butApply = new JButton();

  VerticalFlowLayout vlayOption = new VerticalFlowLayout();
  FlowLayout flayEnable = new FlowLayout();
  FlowLayout flayMin = new FlowLayout();
  JLabel labMin = new JLabel();
  JPanel panMax = new JPanel();
  JTextField txtMax = new JTextField();
  JLabel labMaxRange = new JLabel();
  JLabel labMax = new JLabel();
  FlowLayout flayMax = new FlowLayout();
  JPanel panMsg = new JPanel();
  JLabel labMsg = new JLabel();
  FlowLayout flowLayout1 = new FlowLayout();

  /**
   * Builds all components through jbInit; a failure there is only logged and printed, so the
   * constructor does not throw but the dialog may be left partly built.
   */
  public ThresholdOptionDlg(MainFrame parent)
  {
    super(parent, parent.getProperty("thresholdTitle"), true, false);
    this.parent = parent;

    try
    {
      jbInit();
    }
    catch (Exception e)
    {
      Tool.printDebugMsg(e);
      e.printStackTrace();
    }
  }

  /**
   * Component initialization.
   *
   * @throws java.lang.Exception
   */
  private void jbInit() throws Exception
  {
    // Layout: gboxMain fills the content pane, with panOption (lower row, upper row and message
    // row stacked vertically) in its center and panButton in its south.
    gboxMain.setOpaque(true);
    gboxMain.setLayout(blayMain);
    cboxEanble.setText(parent.getProperty("Enabled"));
    txtMin.setPreferredSize(new Dimension(50, 23));
    txtMin.setText("");
    butCancel.setText(parent.getProperty("ButCancel"));
    butCancel.addActionListener(new ActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        butCancel_actionPerformed(e);
      }
    });
    butDefault.setText(parent.getProperty("ButDefault"));
    butDefault.addActionListener(new ActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        butDefault_actionPerformed(e);
      }
    });
    butApply.setText(parent.getProperty("ButApply"));
    butApply.addActionListener(new ActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        butApply_actionPerformed(e);
      }
    });
    panOption.setLayout(vlayOption);
    panEnable.setMaximumSize(new Dimension(32767, 32767));
    panEnable.setLayout(flayEnable);
    // Alignment 0 is FlowLayout.LEFT, so each row's label, range text and field start at the left
    // edge.
    flayEnable.setAlignment(0);
    panMin.setDebugGraphicsOptions(0);
    panMin.setLayout(flayMin);
    flayMin.setAlignment(0);
    flayMin.setHgap(5);
    labMin.setText(parent.getProperty("thresholdLower"));
    txtMax.setPreferredSize(new Dimension(50, 23));
    txtMax.setText("");
    labMax.setText(parent.getProperty("thresholdUpper"));
    panMax.setDebugGraphicsOptions(0);
    panMax.setLayout(flayMax);
    flayMax.setAlignment(0);
    labMsg.setText(parent.getProperty("configurationParameterTriggerThresholdMsg"));
    panMsg.setLayout(flowLayout1);
    flowLayout1.setAlignment(0);
    flowLayout1.setVgap(0);
    getContentPane().add(gboxMain, BorderLayout.CENTER);
    gboxMain.add(panButton, BorderLayout.SOUTH);
    panMin.add(labMin, null);
    panMin.add(labMinRange, null);
    panMin.add(txtMin, null);
    gboxMain.add(panOption, BorderLayout.CENTER);
    panEnable.add(cboxEanble, null);
    panOption.add(panMin, null);
    panOption.add(panMax, null);
    panMax.add(labMax, null);
    panMax.add(labMaxRange, null);
    panMax.add(txtMax, null);
    panOption.add(panMsg, null);
    panMsg.add(labMsg, null);
    panButton.add(butApply, null);
    panButton.add(butCancel, null);
    // The dialog stays hidden after construction; show(Object) is what fills and displays it.
    setVisible(false);

    // Colors come from static fields of MainFrame so these panels, labels and buttons match the
    // main window's theme.
    getContentPane().setBackground(MainFrame.mainBackground);
    gboxMain.setBackground(MainFrame.mainBackground);
    labMax.setBackground(MainFrame.mainBackground);
    labMaxRange.setBackground(MainFrame.mainBackground);
    labMin.setBackground(MainFrame.mainBackground);
    labMinRange.setBackground(MainFrame.mainBackground);
    labMsg.setBackground(MainFrame.mainBackground);
    panButton.setBackground(MainFrame.mainBackground);
    panEnable.setBackground(MainFrame.mainBackground);
    panMax.setBackground(MainFrame.mainBackground);
    panMin.setBackground(MainFrame.mainBackground);
    panMsg.setBackground(MainFrame.mainBackground);
    panOption.setBackground(MainFrame.mainBackground);

    butApply.setBackground(MainFrame.buttonColor);
    butCancel.setBackground(MainFrame.buttonColor);
    butDefault.setBackground(MainFrame.buttonColor);

    this.setResizable(false);
  }

  public void show(Object obj)
  {
    // Records whether obj matched a known sensor type or name; if none matched, the dialog is
    // disposed instead of shown, and the fields keep whatever text they had.
    boolean isShow = false;

    if (!parent.dummyMode)
    {
      // Only stored in live mode; in dummy mode the field is not updated, so Apply and Default act
      // on whatever it held before, which is null for a fresh dialog and matches neither sensor
      // type.
      this.obj = obj;

      float[] data;

      if (obj instanceof VoltageSensor)
      {
        VoltageSensor device = (VoltageSensor) obj;
        gboxMain.setLabel(device.deviceString);

        // The array is read by index: [1] and [0] are the lowest and highest allowed lower bound,
        // [3] the current lower bound, [5] and [4] the allowed range for the upper bound, and [7]
        // the current upper bound. butApply_actionPerformed uses the same indices for its range
        // check.
        data = device.getVoltageThreshold();

        // Example: with data[1]=2.6 and data[0]=3.2, #lower# and #upper# in the thresholdRange
        // text become 2.6 and 3.2, and the result is wrapped in parentheses.
        labMinRange.setText("("+ parent.getProperty("thresholdRange").replaceAll("#lower#", Float.toString(data[1])).replaceAll("#upper#", Float.toString(data[0])) +")");
        txtMin.setText(Float.toString(data[3]));
        labMaxRange.setText("("+ parent.getProperty("thresholdRange").replaceAll("#lower#", Float.toString(data[5])).replaceAll("#upper#", Float.toString(data[4])) +")");
        txtMax.setText(Float.toString(data[7]));

        isShow = true;
      }
      else if (obj instanceof TemperatureSensor)
      {
        TemperatureSensor device = (TemperatureSensor) obj;
        // A device named "Board1 Temp Sensor" in any letter case gets a localized title; any other
        // device uses its deviceString.
        gboxMain.setLabel((device.deviceString.equalsIgnoreCase("Board1 Temp Sensor")?
        parent.getProperty("thresholdBoardTempSensor"):device.deviceString));

        // This check runs after the one above and overrides its label whenever the sensor's
        // toString starts with "Controller Temperature".
        if (obj.toString().startsWith("Controller Temperature"))
          gboxMain.setLabel("Controller Temperature");

        data = device.getTemperatureThreshold();

        // Temperatures are shown as whole numbers: the cast truncates toward zero, so 45.7
        // displays as 45 and -3.5 as -3.
        labMinRange.setText("("+ parent.getProperty("thresholdRange").replaceAll("#lower#", Integer.toString((int) data[1])).replaceAll("#upper#", Integer.toString((int) data[0])) +")");
        txtMin.setText(Integer.toString((int) data[3]));
        labMaxRange.setText("("+ parent.getProperty("thresholdRange").replaceAll("#lower#", Integer.toString((int) data[5])).replaceAll("#upper#", Integer.toString((int) data[4])) +")");
        txtMax.setText(Integer.toString((int) data[7]));

        isShow = true;
      }
    }
    else
    {
      // In dummy mode obj must be a String, since it is cast for each name comparison below.
      gboxMain.setLabel(obj.toString());

      // Each known name gets fixed ranges and starting values; names are matched exactly and
      // case-sensitively.
      if (((String) obj).equals("CPU Temperature Sensor"))
      {
        labMinRange.setText("("+ parent.getProperty("thresholdRange").replaceAll("#lower#", "0").replaceAll("#upper#", "20") +")");
        txtMin.setText("0");
        labMaxRange.setText("("+ parent.getProperty("thresholdRange").replaceAll("#lower#", "50").replaceAll("#upper#", "100") +")");
        txtMax.setText("90");

        isShow = true;
      }
      else if (((String) obj).equals("Board1 Temperature Sensor"))
      {
        labMinRange.setText("("+ parent.getProperty("thresholdRange").replaceAll("#lower#", "0").replaceAll("#upper#", "20") +")");
        txtMin.setText("5");
        labMaxRange.setText("("+ parent.getProperty("thresholdRange").replaceAll("#lower#", "50").replaceAll("#upper#", "100") +")");
        txtMax.setText("80");

        isShow = true;
      }
      else if (((String) obj).equals("Board2 Temperature Sensor"))
      {
        labMinRange.setText("("+ parent.getProperty("thresholdRange").replaceAll("#lower#", "0").replaceAll("#upper#", "20") +")");
        txtMin.setText("0");
        labMaxRange.setText("("+ parent.getProperty("thresholdRange").replaceAll("#lower#", "50").replaceAll("#upper#", "100") +")");
        txtMax.setText("90");

        isShow = true;
      }
      else if (((String) obj).equals("+3.3V Voltage Sensor"))
      {
        labMinRange.setText("("+ parent.getProperty("thresholdRange").replaceAll("#lower#", "2.6").replaceAll("#upper#", "3.2") +")");
        txtMin.setText("2.97");
        labMaxRange.setText("("+ parent.getProperty("thresholdRange").replaceAll("#lower#", "3.4").replaceAll("#upper#", "3.9") +")");
        txtMax.setText("3.63");

        isShow = true;
      }
      else if (((String) obj).equals("+5V Voltage Sensor"))
      {
        labMinRange.setText("("+ parent.getProperty("thresholdRange").replaceAll("#lower#", "4.0").replaceAll("#upper#", "4.8") +")");
        txtMin.setText("4.5");
        labMaxRange.setText("("+ parent.getProperty("thresholdRange").replaceAll("#lower#", "5.2").replaceAll("#upper#", "6.0") +")");
        txtMax.setText("5.5");

        isShow = true;
      }
      else if (((String) obj).equals("+12V Voltage Sensor"))
      {
        labMinRange.setText("("+ parent.getProperty("thresholdRange").replaceAll("#lower#", "9.6").replaceAll("#upper#", "11.5") +")");
        txtMin.setText("10.8");
        labMaxRange.setText("("+ parent.getProperty("thresholdRange").replaceAll("#lower#", "12.5").replaceAll("#upper#", "14.4") +")");
        txtMax.setText("13.0");

        isShow = true;
      }
    }

    if (isShow)
    {
      validate();
      // pack sizes the dialog to its contents after the range labels get their final text, because
      // that text can change their width.
      pack();

      Dimension screenSize, frameSize;
      screenSize = parent.getSize();
      frameSize = this.getSize();

      // Clamping the dialog size to the parent's size keeps the centering offsets below from going
      // negative.
      if (frameSize.height > screenSize.height)
        frameSize.height = screenSize.height;

      if (frameSize.width > screenSize.width)
        frameSize.width = screenSize.width;

      // Example: a parent of 800x600 and a dialog of 300x200 give the location (250, 200).
      this.setLocation((screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);

      this.show();
    }
    else
      this.dispose();
  }

  /**
   * The dialog stays open when input is rejected or an exception occurs. Otherwise it closes,
   * including in dummy mode, where no branch sends anything.
   */
  void butApply_actionPerformed(ActionEvent e)
  {
    try
    {
      int lower, upper;
      float[] data;

      if (obj instanceof VoltageSensor)
      {
        VoltageSensor device = (VoltageSensor) obj;

        data = device.getVoltageThreshold();

        if (!parent.dummyMode)
        {
          float min = 0, max = 0;
          boolean inValid = false;
          try
          {
            // Empty or non-numeric text throws NumberFormatException, which is handled the same
            // way as an out-of-range value.
            min = Float.parseFloat(txtMin.getText());
            max = Float.parseFloat(txtMax.getText());

            // a value of -1 skips the range check
            if ((((min == -1) || ((min >= data[1]) && (min <= data[0]))) &&
                ((max == -1) || ((max >= data[5]) && (max <= data[4]))))==false)
              inValid = true;
          }
          catch (NumberFormatException ex)
          {
            inValid = true;
          }
          // On rejection neither bound is sent, so invalid input never leaves the device with only
          // one of the two new values.
          if (inValid)
          {
            parent.msg.showMessageDialog(parent.getProperty("thresholdConfigWarningMsg"),
                                         parent.getProperty("thresholdTitle"),
                                         2);
            return;
          }

          // Values above 1 are multiplied by 1000, divided by voltageUnit and truncated; values of
          // 1 or less, including -1, are only truncated. Example: min 2.97 with voltageUnit 10
          // gives 2970/10 = 297, while min -1 is sent as -1.
          lower = (int) min;
          if (min > 1)
            lower = (int) (min * 1000.0f / device.voltageUnit);
          // The device call comes before the local setter, so if it throws, the outer catch
          // returns and the sensor object keeps its old lower bound. The third argument is 1 for
          // the lower bound and 2 for the upper.
          parent.getCurrentDevice().realDevice.setDeviceConfiguration(1,
                                                          device.descriptor, 1, lower);
          device.setMinVoltageThreshold(min);

          upper = (int) max;
          if (max > 1)
            upper = (int) (max * 1000.0f / device.voltageUnit);
          parent.getCurrentDevice().realDevice.setDeviceConfiguration(1,
                                                          device.descriptor, 2, upper);
          device.setMaxVoltageThreshold(max);

        }
      }
      else if (obj instanceof TemperatureSensor)
      {
        TemperatureSensor device = (TemperatureSensor) obj;
        data = device.getTemperatureThreshold();

        if (!parent.dummyMode)
        {
          float min = 0, max = 0;
          boolean inValid = false;
          try
          {
            min = Float.parseFloat(txtMin.getText());
            max = Float.parseFloat(txtMax.getText());

            // a value of -1 skips the range check
            if ((((min == -1) || ((min >= data[1]) && (min <= data[0]))) &&
                ((max == -1) || ((max >= data[5]) && (max <= data[4]))))==false)
              inValid = true;
          }
          catch (NumberFormatException ex)
          {
            inValid = true;
          }
          if (inValid)
          {
            parent.msg.showMessageDialog(parent.getProperty("thresholdConfigWarningMsg"),
                                         parent.getProperty("thresholdTitle"),
                                         2);
            return;
          }

          // A temperature at or above getMinLowTemperatureThreshold is offset by 273, multiplied
          // by 1000, divided by tempUnit and truncated; smaller values are only truncated.
          // Example: min 5 with tempUnit 100 gives 278*1000/100 = 2780.
          lower = (int) min;
          if (min >= device.getMinLowTemperatureThreshold())
            lower = (int) ((min + 273.0f) * 1000.0f / device.tempUnit);
          parent.getCurrentDevice().realDevice.setDeviceConfiguration(1,
                                                          device.descriptor, 1, lower);
          device.setMinTemperatureThreshold(min);

          upper = (int) max;
          // The upper bound is tested against 1, not against the sensor's limit, so a max of 1 or
          // less, including -1, is sent unscaled.
          if (max > 1)
            upper = (int) ((max + 273.0f) * 1000.0f / device.tempUnit);
          parent.getCurrentDevice().realDevice.setDeviceConfiguration(1,
                                                  device.descriptor, 2, upper);
          device.setMaxTemperatureThreshold(max);
        }
      }
    }
    catch (Exception ex)
    {
      Tool.printDebugMsg(ex);
      ex.printStackTrace();
      return;
    }

    dispose();
  }

  /**
   * For both sensor types the device is sent -2L for the lower and the upper bound, and then the
   * sensor object's thresholds are reset to its defaults.
   */
  void butDefault_actionPerformed(ActionEvent e)
  {
    try
    {
      int lower, upper;

      if (obj instanceof VoltageSensor)
      {
        VoltageSensor device = (VoltageSensor) obj;

        if (!parent.dummyMode)
        {
          lower = (int) (device.getDefLowVoltageThreshold() * 1000.0f / device.voltageUnit);
          parent.getCurrentDevice().realDevice.setDeviceConfiguration(1,
                                                          device.descriptor, 1, -2L);

          upper = (int) (device.getDefHighVoltageThreshold() * 1000.0f / device.voltageUnit);
          parent.getCurrentDevice().realDevice.setDeviceConfiguration(1,
                                                          device.descriptor, 2, -2L);

          // The sensor object is updated only after both device calls succeed; if either throws,
          // its thresholds are unchanged and the dialog stays open.
          device.setMaxVoltageThreshold(device.getDefHighVoltageThreshold());
          device.setMinVoltageThreshold(device.getDefLowVoltageThreshold());
        }
      }
      else if (obj instanceof TemperatureSensor)
      {
        TemperatureSensor device = (TemperatureSensor) obj;

        if (!parent.dummyMode)
        {
          lower = (int) ((device.getDefLowTemperatureThreshold() + 273.0f) * 1000.0f / device.tempUnit);
          parent.getCurrentDevice().realDevice.setDeviceConfiguration(1,
                                                          device.descriptor, 1, -2L);

          upper = (int) ((device.getDefHighTemperatureThreshold() + 273.0f) * 1000.0f / device.tempUnit);
          parent.getCurrentDevice().realDevice.setDeviceConfiguration(1,
                                                          device.descriptor, 2, -2L);

          device.setMaxTemperatureThreshold(device.getDefHighTemperatureThreshold());
          device.setMinTemperatureThreshold(device.getDefLowTemperatureThreshold());
        }
      }
    }
    catch (Exception ex)
    {
      Tool.printDebugMsg(ex);
      ex.printStackTrace();
      return;
    }

    dispose();
  }

  void butCancel_actionPerformed(ActionEvent e)
  {

    // Cancel closes the dialog without contacting the device or changing the sensor object.
    dispose();
  }
}
