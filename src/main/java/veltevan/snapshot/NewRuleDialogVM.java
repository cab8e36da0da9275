package veltevan.snapshot;

import java.util.ArrayList;

import veltevan.MainFrame;

/**
 * The new schedule dialog for a volume mirror pair: the same rule entry, with pruning offered only
 * when the caller enables it (asynchronous mirroring that keeps sync point snapshots).
 */
public class NewRuleDialogVM extends NewRuleDialog {
	public NewRuleDialogVM(MainFrame parent, String title, ArrayList source) {
		super(parent, title, source);
		// Turned off after the base dialog is built; a caller may turn it back on with
		// setPruneFunctionEnabled(true).
		setPruneFunctionEnabled(false);
	}
}
