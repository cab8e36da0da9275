/*
 * Builds a BorderLayout panel with an opaque title label at the top and a content panel in the
 * centre. Callers set the content's layout and add components through setContentLayout and
 * addContent, not on this panel itself.
 */
package veltevan.view.layout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.LayoutManager;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

import veltevan.MainFrame;

/**
 * A pane with a title bar (text and icon) above a content area; the title sits left (0),
 * centre (1) or right (2).
 */
public class PanelWithTitle extends JPanel
{
	JLabel labTitle = new JLabel();
	JPanel content = new JPanel();

	public PanelWithTitle(String title, int alignment, ImageIcon icon)
	{
		setLayout(new BorderLayout());
		labTitle.setText(title);
		// An icon whose image has no positive width, such as one that did not load, is left out,
		// so the title keeps no empty icon space.
		if (icon != null && icon.getIconWidth() > 0)
			labTitle.setIcon(icon);
		// Any alignment other than 1 or 2 falls back to left.
		labTitle.setHorizontalAlignment(alignment == 1 ? JLabel.CENTER : alignment == 2 ? JLabel.RIGHT : JLabel.LEFT);
		// The label is made opaque so its title background colour is painted.
		labTitle.setOpaque(true);
		labTitle.setBackground(MainFrame.titleBackground);
		labTitle.setForeground(MainFrame.titleForeground);
		labTitle.setBorder(BorderFactory.createEmptyBorder(2, 6, 2, 6));
		content.setBackground(MainFrame.mainBackground);
		add(labTitle, BorderLayout.NORTH);
		add(content, BorderLayout.CENTER);
	}

	public void setContentLayout(LayoutManager layout)
	{
		content.setLayout(layout);
	}

	public void addContent(Component c, Object constraints)
	{
		content.add(c, constraints);
	}

	public void setTitle(String title)
	{
		labTitle.setText(title);
	}
}
