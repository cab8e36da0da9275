package veltevan.snapshot;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeSelectionModel;

import veltevan.DummyBAS;
import veltevan.DummyBAT;
import veltevan.DummySAS;
import veltevan.DummySASMediaExtent;
import veltevan.DummySMS;
import veltevan.MainFrame;
import veltevan.SetTextCall;

/**
 * A tree of the device's data-service objects, drawn by SnapshotTreeNodeList: type 1 pools with
 * their BASs and BATs, type 2 pools with their media extents, type 3 SMSs with their pair
 * partners. The selected node is looked up by its depth and the hex id its label ends with.
 */
public class SnapshotTreePanel extends JPanel implements SetTextCall {
	MainFrame parent;
	int type;
	DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode();
	DefaultTreeModel model = new DefaultTreeModel(rootNode);
	JTree tree = new JTree(model);
	SnapshotTreeNodeList nodeList;

	public SnapshotTreePanel(MainFrame parent, int type) {
		super(new BorderLayout());
		this.parent = parent;
		this.type = type;
		// The hidden root holds the top-level objects, and root handles let those still collapse.
		tree.setRootVisible(false);
		tree.setShowsRootHandles(true);
		// Single selection, because the getSelected methods read only the last selected node.
		tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		tree.setBackground(MainFrame.mainBackground);
		add(new JScrollPane(tree), BorderLayout.CENTER);
		nodeList = new SnapshotTreeNodeList(parent, rootNode, null, type);
		// The model must be reloaded after the node list fills rootNode, or the tree keeps showing
		// stale rows.
		reload();
	}

	/** Rebuilds the tree from the device's current objects. */
	public void refresh() {
		nodeList.refresh();
		reload();
	}

	public void setText() {
		nodeList.setText();
		reload();
	}

	private void reload() {
		model.reload();
		// getRowCount grows as rows open, so this loop also reaches the newly shown children and
		// every level ends expanded.
		for (int i = 0; i < tree.getRowCount(); i++) {
			tree.expandRow(i);
		}
	}

	/** The hex id of the selected node if it sits at depth; -1 otherwise. */
	private long selectedId(int depth) {
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
		if (node == null || node.getLevel() != depth) {
			return -1;
		}
		String label = String.valueOf(node.getUserObject());
		int c = label.indexOf(':');
		if (c < 0) {
			return -1;
		}
		// Takes the text after the first colon, up to a semicolon: "Pool: 1f; ok" gives 0x1f,
		// which is 31.
		String id = label.substring(c + 1);
		int semi = id.indexOf(';');
		if (semi >= 0) {
			id = id.substring(0, semi);
		}
		try {
			return Long.parseUnsignedLong(id.trim(), 16);
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	public DummySAS getSelectedSAS() {
		// Depth 1 holds pools only for types 1 and 2; any other type has no pool node.
		long id = (type == 1 || type == 2) ? selectedId(1) : -1;
		return id == -1 ? null : parent.getCurrentDevice().getSAS(id);
	}

	public DummyBAS getSelectedBAS() {
		long id = type == 1 ? selectedId(2) : -1;
		return id == -1 ? null : parent.getCurrentDevice().getBAS(id);
	}

	public DummyBAT getSelectedBAT() {
		long id = type == 1 ? selectedId(3) : -1;
		return id == -1 ? null : parent.getCurrentDevice().getBAT(id);
	}

	public DummySASMediaExtent getSelectedMediaExtent() {
		long id = type == 2 ? selectedId(2) : -1;
		return id == -1 ? null : parent.getCurrentDevice().getSASMediaExtent(id);
	}

	public DummySMS getSelectedSMS() {
		if (type != 3) {
			return null;
		}
		// An SMS can be chosen at depth 1 or as a pair partner at depth 2, and both are looked up
		// as SMSs.
		long id = selectedId(1);
		if (id == -1) {
			id = selectedId(2);
		}
		return id == -1 ? null : parent.getCurrentDevice().getSMS(id);
	}
}
