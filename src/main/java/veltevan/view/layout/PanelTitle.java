/*
 * Shows a bold, padded label on a coloured bar. Every title starts unselected, and showSelected
 * switches between title and selection colours. The preferred 24-pixel height is fixed here; the
 * width is left to the parent's layout.
 */
package veltevan.view.layout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

import veltevan.MainFrame;

/**
 * The title bar over a pane or a part of one.
 */
public class PanelTitle extends JPanel
{
	JLabel labTitle = new JLabel();

	public PanelTitle(String title)
	{
		setLayout(new BorderLayout());
		labTitle.setText(title);
		labTitle.setFont(labTitle.getFont().deriveFont(Font.BOLD));
		labTitle.setBorder(BorderFactory.createEmptyBorder(2, 6, 2, 6));
		add(labTitle, BorderLayout.CENTER);
		showSelected(false);
		setPreferredSize(new Dimension(600, 24));
	}

	/**
	 * The MainFrame argument is ignored; this constructor acts like the one-argument one.
	 */
	public PanelTitle(MainFrame parent, String title)
	{
		this(title);
	}

	public void setTitle(String title)
	{
		labTitle.setText(title);
	}

	public String getTitle()
	{
		return labTitle.getText();
	}

	public void setFontSize(int size)
	{
		// Deriving with a float changes only the size, so the bold style is kept.
		labTitle.setFont(labTitle.getFont().deriveFont((float) size));
	}

	/** Selected titles take the selection colours, others the title colours. */
	public void showSelected(boolean selected)
	{
		setBackground(selected ? MainFrame.selectedBackground : MainFrame.titleBackground);
		labTitle.setForeground(selected ? MainFrame.selectedForeground : MainFrame.titleForeground);
	}
}
