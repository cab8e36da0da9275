package veltevan;

import jalterix.IPEntry;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.swing.JOptionPane;

import tool.Tool;

/**
 * The root (primary) agents the user knows, kept one address a line in a file of the working
 * directory. The login dialog lists their devices.
 */
public class GetPrimaryAgentList
{
	/**
	 * This is a relative name, so the file follows the directory the program was started in.
	 */
	static final String PROXY_FILE = ".proxy";

	DesktopFrame desk;
	LoginDialog dialog;
	/**
	 * LinkedHashSet keeps the file's line order when the list is written back.
	 */
	public Set allProxys = new LinkedHashSet();

	public GetPrimaryAgentList(DesktopFrame desk, LoginDialog dialog)
	{
		this.desk = desk;
		this.dialog = dialog;
		readProxyFile();
	}

	public Set getProxys()
	{
		return allProxys;
	}

	/** Reads the known root agents again; a missing file means none. */
	public void readProxyFile()
	{
		allProxys.clear();
		BufferedReader in = null;
		try {
			in = new BufferedReader(new FileReader(PROXY_FILE));
			String line;
			while ((line = in.readLine()) != null) {
				line = line.trim();
				// Blank and invalid lines are dropped. isValidIp may look up a host name, so
				// reading can wait on name resolution.
				if (line.length() > 0 && MainFrame.isValidIp(line))
					allProxys.add(new IPEntry(line));
			}
		} catch (Exception e) {
			// Any error stops the reading; addresses read before it are kept.
			Tool.printDebugMsg("no root agent list: " + PROXY_FILE);
		} finally {
			try {
				if (in != null)
					in.close();
			} catch (Exception e) {
			}
		}
	}

	/** Asks for a root agent's address and keeps it. */
	public void showInputDialog()
	{
		String ip = JOptionPane.showInputDialog(dialog, desk.getProperty("mainFrameUserLoginDialog_enterOoneRootAgent"),
				desk.getProperty("mainFrameUserLoginDialog_noRootAgent"), JOptionPane.QUESTION_MESSAGE);
		if (ip == null)
			return;
		ip = ip.trim();
		if (!MainFrame.isValidIp(ip)) {
			JOptionPane.showMessageDialog(dialog, desk.getProperty("addIPAddrInvalid") + " !",
					desk.getProperty("notificationDialogTitle_Error"), JOptionPane.ERROR_MESSAGE);
			return;
		}
		allProxys.add(new IPEntry(ip));
		writeProxyFile();
	}

	void writeProxyFile()
	{
		PrintWriter out = null;
		try {
			// The whole file is rewritten from the set. PrintWriter does not throw on write
			// errors, so only the opening can fail here.
			out = new PrintWriter(new FileWriter(PROXY_FILE));
			for (Iterator i = allProxys.iterator(); i.hasNext();)
				out.println(((IPEntry) i.next()).ip);
		} catch (Exception e) {
			Tool.printDebugMsg(e);
		} finally {
			if (out != null)
				out.close();
		}
	}
}
