package veltevan;

import javax.swing.JInternalFrame;

public class MainFrame extends JInternalFrame implements SetTextCall
{
	public void setText()
	{
	}
}
