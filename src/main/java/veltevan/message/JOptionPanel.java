package veltevan.message;

import java.awt.Component;
import java.awt.HeadlessException;

import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;

import veltevan.EonPathMainFrame;
import veltevan.InternalDialog;
import veltevan.MainFrame;
import veltevan.VdsMainFrame;

/**
 * Routes JOptionPane dialogs through the owning frame so they center on it.
 */
public class JOptionPanel extends InternalDialog {
	/**
	 * This shared static pane is never used by the methods here; each one calls the static
	 * JOptionPane helpers.
	 */
	static JOptionPane msg = new JOptionPane();

	JInternalFrame mainframe;

	/**
	 * The three constructors differ only in frame type; each stores the frame as the owner for the
	 * dialogs below.
	 */
	public JOptionPanel(MainFrame mainFrame) {
		super(mainFrame, "", false, false);
		this.mainframe = mainFrame;
	}

	public JOptionPanel(VdsMainFrame mainFrame) {
		super(mainFrame, "", false, false);
		this.mainframe = mainFrame;
	}

	public JOptionPanel(EonPathMainFrame mainFrame) {
		super(mainFrame, "", false, false);
		this.mainframe = mainFrame;
	}

	/**
	 * 以下是显示对话框的方法
	 */
	/**
	 * 显示一个确认选择框
	 * 
	 * @param message
	 *            对象参数
	 * @param title
	 *            title
	 * @param OptionType
	 *            选择框的样式
	 * @see YES_NO_CANCEL_OPTION
	 * @see OK_CANCEL_OPTION
	 * @see YES_NO_OPTION
	 * @return 点击时返回的值将是以下中的一个
	 * @see CANCEL_OPTION
	 * @see NO_OPTION
	 * @see YES_OPTION
	 * @see OK_OPTION
	 * @see CLOSED_OPTION
	 */
	public int showConfirmDialog(Object message, String title, int OptionType) {
		// Blocks until the user answers; closing the window returns CLOSED_OPTION.
		return JOptionPane.showConfirmDialog(mainframe, message, title,
				OptionType);
	}

	/**
	 * 显示一个确认选择框
	 * 
	 * @param message
	 *            对象参数
	 * @param title
	 *            title
	 * @param OptionType
	 *            选择框的样式
	 * @see YES_NO_CANCEL_OPTION
	 * @see OK_CANCEL_OPTION
	 * @see YES_NO_OPTION
	 * @param MessageType
	 *            对话框的样式
	 * @see INFORMATION_MESSAGE
	 * @see PLAIN_MESSAGE
	 * @see WARNING_MESSAGE
	 * @see ERROR_MESSAGE
	 * @see QUESTION_MESSAGE
	 * @return 点击时返回的值将是以下中的一个
	 * @see CANCEL_OPTION
	 * @see NO_OPTION
	 * @see YES_OPTION
	 * @see OK_OPTION
	 * @see CLOSED_OPTION
	 */
	public int showConfirmDialog(Object message, String title, int OptionType,
			int MessageType) {
		return JOptionPane.showConfirmDialog(mainframe, message, title,
				OptionType, MessageType);
	}

	/**
	 * 显示消息对话框
	 * 
	 * @param message
	 *            对象参数
	 */
	public void showMessageDialog(Object message) {
		// Uses the default title and information icon.
		JOptionPane.showMessageDialog(mainframe, message);
	}

	/**
	 * 显示消息对话框
	 * 
	 * @param message
	 *            对象参数
	 * @param title
	 *            title
	 * @param MessageType
	 *            对话框的样式
	 * @see INFORMATION_MESSAGE
	 * @see PLAIN_MESSAGE
	 * @see WARNING_MESSAGE
	 * @see ERROR_MESSAGE
	 * @see QUESTION_MESSAGE
	 */
	public void showMessageDialog(Object message, String title, int MessageType) {
		JOptionPane.showMessageDialog(mainframe, message, title, MessageType);
	}

	/**
	 * 显示消息对话框
	 * 
	 * @param message
	 *            对象参数
	 * @param title
	 *            title
	 * @param MessageType
	 *            对话框的样式
	 * @see INFORMATION_MESSAGE
	 * @see PLAIN_MESSAGE
	 * @see WARNING_MESSAGE
	 * @see ERROR_MESSAGE
	 * @see QUESTION_MESSAGE
	 * @param owner
	 *            父窗口，主窗口
	 */
	public void showMessageDialog(Component owner, Object message,
			String title, int MessageType) {
		// Uses the given owner instead of the stored frame, for dialogs over another window.
		JOptionPane.showMessageDialog(owner, message, title, MessageType);
	}

	/**
	 * 显示一个对话框
	 * 
	 * @param message
	 *            对象参数
	 * @param initSelectionValue
	 *            默认选项
	 * @return 返回用户输入的字符串
	 */
	public String showInputDialog(Object message, Object initSelectionValue) {
		// Returns null if the user cancels, so callers must check before using the text.
		return JOptionPane.showInputDialog(mainframe, message,
				initSelectionValue);
	}

	/**
	 * 显示一个对话框
	 * 
	 * @param message
	 *            对象参数
	 * @param title
	 *            title
	 * @param MessageType
	 *            对话框的样式
	 * @see INFORMATION_MESSAGE
	 * @see PLAIN_MESSAGE
	 * @see WARNING_MESSAGE
	 * @see ERROR_MESSAGE
	 * @see QUESTION_MESSAGE
	 * @return 返回用户输入的字符串
	 */
	public String showInputDialog(Object message, String title, int MessageType) {
		// Returns null on cancel, the same as the two-argument form.
		return JOptionPane.showInputDialog(mainframe, message, title,
				MessageType);
	}

	/**
	 * 显示一个确认选择框
	 * 
	 * @param message
	 *            对象参数
	 * @param title
	 *            title
	 * @param optionType
	 *            选择框的样式
	 * @see YES_NO_CANCEL_OPTION
	 * @see OK_CANCEL_OPTION
	 * @see YES_NO_OPTION
	 * @param messageType
	 *            对话框的样式
	 * @see INFORMATION_MESSAGE
	 * @see PLAIN_MESSAGE
	 * @see WARNING_MESSAGE
	 * @see ERROR_MESSAGE
	 * @see QUESTION_MESSAGE
	 * @return 点击时返回的值将是以下中的一个
	 * @see CANCEL_OPTION
	 * @see NO_OPTION
	 * @see YES_OPTION
	 * @see OK_OPTION
	 * @see CLOSED_OPTION
	 */
	public int showConfirmDialog(Component parentComponent, Object message,
			String title, int optionType, int messageType)
			throws HeadlessException {
		// Throws HeadlessException when no display is available; this is the only overload that
		// declares it.
		return JOptionPane.showConfirmDialog(parentComponent, message, title,
				optionType, messageType);
	}
}
