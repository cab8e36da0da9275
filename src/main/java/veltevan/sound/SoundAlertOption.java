/*
 * A non-modal dialog that edits the type and severity filters of a SoundOptionFilter with five
 * check boxes and a three-stop slider. setSoundOptionFilter binds the target, loads its masks into
 * the controls and shows the dialog. Apply writes the controls back as bit masks and calls
 * applySoundSetting; OK applies and hides, Cancel only hides, and Default resets the target,
 * reloads the controls and applies. Type bits 0x01 to 0x10 match check boxes 0 to 4 in order.
 * Slider positions left, middle and right stand for severity masks 0x07, 0x06 and 0x04.
 */
package veltevan.sound;

import com.borland.jbcl.control.GroupBox;
import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;

import veltevan.DesktopFrame;
import veltevan.MainFrame;
import veltevan.SetTextCall;

public class SoundAlertOption
    extends JDialog implements SetTextCall {
  DesktopFrame parent;
  JPanel panel1 = new JPanel();
  JPanel jPanel1 = new JPanel();
  JPanel jPanel2 = new JPanel();
  JPanel filterPane = new JPanel();
  BorderLayout borderLayout1 = new BorderLayout();
  VerticalFlowLayout verticalFlowLayout1 = new VerticalFlowLayout();
  GroupBox typeBox = new GroupBox();
  GroupBox severityBox = new GroupBox();
  SoundOptionFilter sof;
  JSlider sliderSeveritySetting;
  /**
   * The slider runs from 0 to 20. Its middle stop is (20-0)/2 = 10.
   */
  final static int SEVERITY_MIN=0;
  final static int SEVERITY_MAX=20;
  final static int SEVERITY_INIT=SEVERITY_MIN;
  JCheckBox[] evtTypeChkBox = new JCheckBox[5];
  JButton applyBut = new JButton();
  JButton cancelBut = new JButton();
  JButton okBut = new JButton();
  JButton defBut = new JButton();
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  GridBagLayout gridBagLayout2 = new GridBagLayout();


/**
 * Sound Alert Option dialog
 * @param parent DesktopFrame
 */
public SoundAlertOption(DesktopFrame parent) {
  // Passing false makes the dialog non-modal, and the title comes from the localized property
  // table.
  super(parent, parent.getProperty("menuAlertSoundOption"), false);
  this.parent = parent;
  try {
    jbInit();
    pack();
    // The dialog is clamped to the screen size and then centred. For example, a 1024x768 screen
    // and a 400x300 dialog give the location (312, 234).
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension frameSize = getSize();
    if (frameSize.height > screenSize.height) {
      frameSize.height = screenSize.height;
    }
    if (frameSize.width > screenSize.width) {
      frameSize.width = screenSize.width;
    }
    setLocation( ( (screenSize.width - frameSize.width) / 2),
                ( (screenSize.height - frameSize.height) / 2));
  }
  catch (Exception ex) {
    ex.printStackTrace();
  }
}

/**
 * Component initialization.
 *
 * @throws Exception
 */
private void jbInit() throws Exception {
  // Labels sit at 0, 10 and 20. Tick spacing is 10 with snap-to-ticks on, so a drag settles on one
  // of those three values, which getFilterSelection compares against.
  sliderSeveritySetting = new JSlider(JSlider.HORIZONTAL,SEVERITY_MIN,SEVERITY_MAX,SEVERITY_INIT);
  Hashtable labelTable = new Hashtable();
  labelTable.put(new Integer(0), new JLabel(parent.getProperty("EvtOptSeverityInformation")));
  labelTable.put(new Integer( (SEVERITY_MAX-SEVERITY_MIN)/2), new JLabel(parent.getProperty("EvtOptSeverityWarning")));
  labelTable.put(new Integer( SEVERITY_MAX), new JLabel(parent.getProperty("EvtOptSeverityCritical")));
  sliderSeveritySetting.setLabelTable( labelTable );
  sliderSeveritySetting.setBackground(MainFrame.mainBackground);
  sliderSeveritySetting.setPaintLabels(true);
  sliderSeveritySetting.setMinorTickSpacing( (SEVERITY_MAX-SEVERITY_MIN)/2);
  sliderSeveritySetting.setPaintTicks(true);
  sliderSeveritySetting.setSnapToTicks(true);
  sliderSeveritySetting.setBorder(BorderFactory.createEmptyBorder(0,0,0,10));




  // The check boxes must exist before any setText call. Their index order is the order of the type
  // bits.
  for (int i = 0; i < evtTypeChkBox.length; i++) {
    evtTypeChkBox[i] = new JCheckBox();
    evtTypeChkBox[i].setBackground(MainFrame.mainBackground);
  }
  evtTypeChkBox[0].setText(parent.getProperty("EvtOptTypeCtlr"));
  evtTypeChkBox[1].setText(parent.getProperty("EvtOptTypeDrive"));
  evtTypeChkBox[2].setText(parent.getProperty("EvtOptTypeHost"));
  evtTypeChkBox[3].setText(parent.getProperty("EvtOptTypeLdLv"));
  evtTypeChkBox[4].setText(parent.getProperty("EvtOptTypeGeneralTarget"));

  typeBox.setLabel(parent.getProperty("EvtOptType"));
  typeBox.setLayout(gridBagLayout2);
  severityBox.setLabel(parent.getProperty("EvtOptSeverity"));
  severityBox.setLayout(gridBagLayout1);


  // Boxes 0 and 1 fill row 0, boxes 2 and 3 fill row 1, and box 4 spans both columns on row 2.
  typeBox.add(evtTypeChkBox[0],
              new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 14), 0, 0));
  typeBox.add(evtTypeChkBox[1],
              new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 5, 0), 0, 0));
  typeBox.add(evtTypeChkBox[2],
              new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 5, 0), 0, 0));
  typeBox.add(evtTypeChkBox[3],
              new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 5), 0, 0));
  typeBox.add(evtTypeChkBox[4],
              new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
  severityBox.add(sliderSeveritySetting,
                  new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 0, 5, 9), 1, 0));

  filterPane.setBackground(MainFrame.mainBackground);
  filterPane.setDebugGraphicsOptions(0);
  filterPane.setLayout(verticalFlowLayout1);
  filterPane.add(typeBox, null);
  filterPane.add(severityBox, null);
  jPanel1.add(filterPane, null);
  panel1.setLayout(borderLayout1);


  applyBut.setBackground(MainFrame.buttonColor);
  applyBut.setBorderPainted(true);
  applyBut.setMnemonic('A');
  applyBut.setText(parent.getProperty("ButApply"));
  // Each button's adapter forwards the click to the matching _actionPerformed method in this
  // class.
  applyBut.addActionListener(new ViewDialog_applyBut_actionAdapter(this));
  cancelBut.setBackground(MainFrame.buttonColor);
  cancelBut.setMnemonic('C');
  cancelBut.setText(parent.getProperty("ButCancel"));
  cancelBut.addActionListener(new ViewDialog_cancelBut_actionAdapter(this));
  okBut.setBackground(MainFrame.buttonColor);
  okBut.setMnemonic('O');
  okBut.setText(parent.getProperty("ButOk"));
  okBut.addActionListener(new ViewDialog_okBut_actionAdapter(this));
  defBut.setBackground(MainFrame.buttonColor);
  defBut.setMnemonic('D');
  defBut.setText(parent.getProperty("ButDefault"));
  defBut.addActionListener(new ViewDialog_defBut_actionAdapter(this));
  jPanel2.add(okBut, null);
  jPanel2.add(cancelBut, null);
  jPanel2.add(applyBut, null);
  jPanel2.add(defBut, null);

  this.getContentPane().add(panel1);
  panel1.add(jPanel1, BorderLayout.CENTER);
  panel1.add(jPanel2, BorderLayout.SOUTH);

  jPanel1.setBackground(MainFrame.mainBackground);
  jPanel2.setBackground(MainFrame.mainBackground);
  setResizable(false);
}


/**
 * Call this method only when making use of the object.
 * This way we specify the class the option is applied to.
 */
public void setSoundOptionFilter(SoundOptionFilter sof) {
  // The target must be bound here before any button is used, since every handler calls into sof.
  this.sof=sof;
  initFilterSelection();
  setVisible(true);
}


public void setText() {
  setTitle(parent.getProperty("menuAlertSoundOption"));

  // A new label table is built because the old JLabels still hold the previous language's text.
  // pack then resizes the dialog to fit the new lengths.
  Hashtable labelTable = new Hashtable();
  labelTable.put(new Integer(0), new JLabel(parent.getProperty("EvtOptSeverityInformation")));
  labelTable.put(new Integer( (SEVERITY_MAX-SEVERITY_MIN)/2), new JLabel(parent.getProperty("EvtOptSeverityWarning")));
  labelTable.put(new Integer( SEVERITY_MAX), new JLabel(parent.getProperty("EvtOptSeverityCritical")));
  sliderSeveritySetting.setLabelTable( labelTable );


  evtTypeChkBox[0].setText(parent.getProperty("EvtOptTypeCtlr"));
  evtTypeChkBox[1].setText(parent.getProperty("EvtOptTypeDrive"));
  evtTypeChkBox[2].setText(parent.getProperty("EvtOptTypeHost"));
  evtTypeChkBox[3].setText(parent.getProperty("EvtOptTypeLdLv"));
  evtTypeChkBox[4].setText(parent.getProperty("EvtOptTypeGeneralTarget"));

  typeBox.setLabel(parent.getProperty("EvtOptType"));
  severityBox.setLabel(parent.getProperty("EvtOptSeverity"));
  applyBut.setText(parent.getProperty("ButApply"));
  cancelBut.setText(parent.getProperty("ButCancel"));
  okBut.setText(parent.getProperty("ButOk"));
  defBut.setText(parent.getProperty("ButDefault"));
  pack();
  repaint();
}

protected void initFilterSelection() {
	evtTypeChkBox[0].setSelected((sof.getTypeFilter() & 0x01) > 0);
	  evtTypeChkBox[1].setSelected((sof.getTypeFilter() & 0x02) > 0);
	  evtTypeChkBox[2].setSelected((sof.getTypeFilter() & 0x04) > 0);
	  evtTypeChkBox[3].setSelected((sof.getTypeFilter() & 0x08) > 0);
	  evtTypeChkBox[4].setSelected((sof.getTypeFilter() & 0x10) > 0);

	   // The widest mask is tested first because 0x07 also contains the 0x06 and 0x04 bits. A mask
	   // of 7 goes left, 6 goes to the middle, and 4 or 5 goes right. Masks 0 to 3 match no branch
	   // and leave the slider where it was.
	   if ((sof.getSeverityFilter() & 0x07) == 0x07) {
		      sliderSeveritySetting.setValue(SEVERITY_MIN);
		    }
		    else if ((sof.getSeverityFilter() & 0x06) == 0x06) {
		      sliderSeveritySetting.setValue(SEVERITY_MIN+(SEVERITY_MAX-SEVERITY_MIN)/2);
		    } else if ((sof.getSeverityFilter() & 0x04) == 0x04) {
		      sliderSeveritySetting.setValue(SEVERITY_MAX);
		    }

}

private void getFilterSelection() {
	  // The mask is cleared and then built up bit by bit. For example, boxes 0 and 2 checked give
	  // 0x01 | 0x04 = 0x05.
	  sof.setTypeFilter(0);
	  if (evtTypeChkBox[0].isSelected()) sof.setTypeFilter(sof.getTypeFilter() | 0x01);
	  if (evtTypeChkBox[1].isSelected()) sof.setTypeFilter(sof.getTypeFilter() | 0x02);
	  if (evtTypeChkBox[2].isSelected()) sof.setTypeFilter(sof.getTypeFilter() | 0x04);
	  if (evtTypeChkBox[3].isSelected()) sof.setTypeFilter(sof.getTypeFilter() | 0x08);
	  if (evtTypeChkBox[4].isSelected()) sof.setTypeFilter(sof.getTypeFilter() | 0x10);
	  // Severity is also cleared first. The slider at 10 stores 0x06, and a value off the three
	  // stops stores 0.
	  sof.setSeverityFilter(0);
	  if (sliderSeveritySetting.getValue() == SEVERITY_MIN) {
		    sof.setSeverityFilter(sof.getSeverityFilter() | 0x07);
		  }else if (sliderSeveritySetting.getValue() == SEVERITY_MIN+(SEVERITY_MAX-SEVERITY_MIN)/2) {
		    sof.setSeverityFilter(sof.getSeverityFilter() | 0x06);
		  } else if (sliderSeveritySetting.getValue() == SEVERITY_MAX) {
		    sof.setSeverityFilter(sof.getSeverityFilter() | 0x04);
	  }
}

void okBut_actionPerformed(ActionEvent e) {
  // doClick runs the Apply listener synchronously, so the filters are written and applied before
  // the dialog hides.
  applyBut.doClick();
  setVisible(false);
}

void cancelBut_actionPerformed(ActionEvent e) {
  setVisible(false);
}

void applyBut_actionPerformed(ActionEvent e) {
  getFilterSelection();
  sof.applySoundSetting();
}

void defBut_actionPerformed(ActionEvent e) {
	// Defaults are set on the target first, so initFilterSelection shows them before they are
	// applied.
	sof.defaultFilter();
	initFilterSelection();
	sof.applySoundSetting();

}}
