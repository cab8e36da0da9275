package veltevan.vds;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicButtonUI;

/**
 * Button look for the extent blocks of the drive and disk panes: a flat fill in the button's
 * background colour (which look-and-feels such as XP ignore), darker while pressed, a thick
 * frame when selected, and the text clipped to the block.
 */
public class ColorXPButtonUI extends BasicButtonUI {

  public void installDefaults(AbstractButton b) {
    super.installDefaults(b);
    // Opaque and borderless, so paint alone draws the whole block.
    b.setOpaque(true);
    b.setBorderPainted(false);
    b.setFocusPainted(false);
  }

  public void paint(Graphics g, JComponent c) {
    AbstractButton b = (AbstractButton) c;
    ButtonModel model = b.getModel();
    Color bg = b.getBackground();
    // Darker only while pressed with the pointer still over the button (armed).
    if (model.isPressed() && model.isArmed())
      bg = bg.darker();
    g.setColor(bg);
    g.fillRect(0, 0, c.getWidth(), c.getHeight());
    g.setColor(Color.BLACK);
    g.drawRect(0, 0, c.getWidth() - 1, c.getHeight() - 1);
    if (model.isSelected()) {
      g.setColor(Color.BLUE);
      // Two inset blue rectangles make a 2-pixel selection frame inside the black edge.
      g.drawRect(1, 1, c.getWidth() - 3, c.getHeight() - 3);
      g.drawRect(2, 2, c.getWidth() - 5, c.getHeight() - 5);
    }
    String text = b.getText();
    if (text != null && text.length() > 0) {
      FontMetrics fm = g.getFontMetrics(b.getFont());
      Rectangle clip = new Rectangle(3, 0, c.getWidth() - 6, c.getHeight());
      g.setClip(clip);
      g.setFont(b.getFont());
      g.setColor(b.isEnabled() ? Color.BLACK : Color.LIGHT_GRAY);
      // Centred, but text wider than the block starts at 3 and is cut by the clip.
      int x = Math.max(3, (c.getWidth() - fm.stringWidth(text)) / 2);
      // The baseline that centres the glyphs' ascent and descent vertically.
      int y = (c.getHeight() + fm.getAscent() - fm.getDescent()) / 2;
      g.drawString(text, x, y);
    }
  }
}
