package veltevan;

import javax.swing.JPanel;

/**
 * Holds SCSI device buttons at free positions; a device dragged and released moves by the drag.
 */
public class DeviceMapPanel extends JPanel
{
	public DeviceMapPanel()
	{
		// No layout manager, so each button keeps the bounds taken from its rect.
		setLayout(null);
	}

	/** x and y are the release point in the device's own coordinates. */
	public void moveDeivce(SCSIDevice device, int x, int y)
	{
		// xoff and yoff are where the drag began, so a press at x 10 released at x 40 moves the
		// device 30 right.
		device.rect.x += x - device.xoff;
		device.rect.y += y - device.yoff;
		device.setBounds(device.rect);
		repaint();
	}
}
