/*
 * Stand-in for the property sheet of the l2fprod-common library (its propertysheet module is on
 * no package registry; the served tasks and shared modules lack it). Written from the project's calls.
 */
package com.l2fprod.common.propertysheet;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyDescriptor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows properties as a two-column table (name, value), as a flat list or grouped under category
 * rows that a click folds and unfolds. Edits of editable values are reported to the sheet's
 * change listeners with the Property as the event source.
 */
public class PropertySheetPanel extends JPanel implements PropertySheet {
	private static final long serialVersionUID = 1L;

	private Property[] properties = new Property[0];
	private int mode = VIEW_AS_FLAT_LIST;
	private boolean sortingCategories;
	private boolean sortingProperties;
	private boolean restoreToggleStates;
	private final Set folded = new HashSet();
	private final List rows = new ArrayList();
	private final List listeners = new ArrayList();

	private final Model model = new Model();
	private final JTable table = new JTable(model);
	private final JToolBar toolBar = new JToolBar();
	private final JToggleButton flatButton = new JToggleButton("A-Z");
	private final JToggleButton categoryButton = new JToggleButton("Categories");
	private final JLabel description = new JLabel(" ");

	/** A table row: a category heading, or a property at an indent depth. */
	private static class Row {
		String category;
		Property property;
		int depth;
	}

	public PropertySheetPanel() {
		super(new BorderLayout());
		table.setTableHeader(null);
		table.setRowSelectionAllowed(true);
		table.setDefaultRenderer(Object.class, new Renderer());
		table.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				int r = table.rowAtPoint(e.getPoint());
				if (r >= 0 && ((Row) rows.get(r)).category != null) {
					String c = ((Row) rows.get(r)).category;
					if (!folded.remove(c)) {
						folded.add(c);
					}
					rebuild();
				}
			}
		});
		table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				int r = table.getSelectedRow();
				Property p = r >= 0 && r < rows.size() ? ((Row) rows.get(r)).property : null;
				description.setText(p == null ? " " : String.valueOf(p.getShortDescription()));
			}
		});
		toolBar.setFloatable(false);
		toolBar.add(flatButton);
		toolBar.add(categoryButton);
		ActionListener modeSwitch = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setMode(e.getSource() == categoryButton ? VIEW_AS_CATEGORIES : VIEW_AS_FLAT_LIST);
			}
		};
		flatButton.addActionListener(modeSwitch);
		categoryButton.addActionListener(modeSwitch);
		add(toolBar, BorderLayout.NORTH);
		add(new JScrollPane(table), BorderLayout.CENTER);
		add(description, BorderLayout.SOUTH);
		setMode(VIEW_AS_FLAT_LIST);
	}

	public void setMode(int mode) {
		this.mode = mode;
		flatButton.setSelected(mode != VIEW_AS_CATEGORIES);
		categoryButton.setSelected(mode == VIEW_AS_CATEGORIES);
		rebuild();
	}

	public void setSortingCategories(boolean sort) {
		sortingCategories = sort;
		rebuild();
	}

	public void setSortingProperties(boolean sort) {
		sortingProperties = sort;
		rebuild();
	}

	/** Keeps folded categories folded when new properties are set. */
	public void setRestoreToggleStates(boolean restore) {
		restoreToggleStates = restore;
	}

	public void setToolBarVisible(boolean visible) {
		toolBar.setVisible(visible);
	}

	public void setDescriptionVisible(boolean visible) {
		description.setVisible(visible);
	}

	public void setProperties(Property[] properties) {
		if (!restoreToggleStates) {
			folded.clear();
		}
		this.properties = properties.clone();
		rebuild();
	}

	/** Shows one property for each descriptor, bound to that bean property. */
	public void setProperties(PropertyDescriptor[] descriptors) {
		Property[] ps = new Property[descriptors.length];
		for (int i = 0; i < descriptors.length; i++) {
			ps[i] = new DefaultProperty(descriptors[i]);
		}
		setProperties(ps);
	}

	/** Sets every property's value from the bean. */
	public void readFromObject(Object bean) {
		for (int i = 0; i < properties.length; i++) {
			properties[i].readFromObject(bean);
		}
		model.fireTableDataChanged();
	}

	public void addPropertySheetChangeListener(PropertyChangeListener l) {
		listeners.add(l);
	}

	private void rebuild() {
		if (table.isEditing()) {
			table.getCellEditor().cancelCellEditing();
		}
		rows.clear();
		List ps = new ArrayList(Arrays.asList(properties));
		if (sortingProperties) {
			Collections.sort(ps, new Comparator() {
				public int compare(Object a, Object b) {
					return String.valueOf(((Property) a).getDisplayName())
							.compareToIgnoreCase(String.valueOf(((Property) b).getDisplayName()));
				}
			});
		}
		if (mode == VIEW_AS_CATEGORIES) {
			Map groups = new LinkedHashMap();
			for (int i = 0; i < ps.size(); i++) {
				Property p = (Property) ps.get(i);
				String c = p.getCategory() == null ? "" : p.getCategory();
				if (!groups.containsKey(c)) {
					groups.put(c, new ArrayList());
				}
				((List) groups.get(c)).add(p);
			}
			List names = new ArrayList(groups.keySet());
			if (sortingCategories) {
				Collections.sort(names);
			}
			// Properties without a category come first, without a heading.
			if (names.remove("")) {
				names.add(0, "");
			}
			for (int i = 0; i < names.size(); i++) {
				String c = (String) names.get(i);
				if (c.length() > 0) {
					Row r = new Row();
					r.category = c;
					rows.add(r);
					if (folded.contains(c)) {
						continue;
					}
				}
				addRows((List) groups.get(c), c.length() > 0 ? 1 : 0);
			}
		} else {
			addRows(ps, 0);
		}
		model.fireTableDataChanged();
	}

	private void addRows(List ps, int depth) {
		for (int i = 0; i < ps.size(); i++) {
			Property p = (Property) ps.get(i);
			Row r = new Row();
			r.property = p;
			r.depth = depth;
			rows.add(r);
			Property[] subs = p.getSubProperties();
			if (subs != null && subs.length > 0) {
				addRows(Arrays.asList(subs), depth + 1);
			}
		}
	}

	private class Model extends AbstractTableModel {
		private static final long serialVersionUID = 1L;

		public int getRowCount() {
			return rows.size();
		}

		public int getColumnCount() {
			return 2;
		}

		public Object getValueAt(int row, int col) {
			Row r = (Row) rows.get(row);
			if (r.category != null) {
				return col == 0 ? (folded.contains(r.category) ? "+ " : "- ") + r.category : "";
			}
			if (col == 1) {
				return r.property.getValue();
			}
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < r.depth; i++) {
				sb.append("    ");
			}
			return sb.append(r.property.getDisplayName()).toString();
		}

		public boolean isCellEditable(int row, int col) {
			Row r = (Row) rows.get(row);
			return col == 1 && r.property != null && r.property.isEditable();
		}

		/**
		 * The value comes from the JTable's default text editor, so a new value is a String. The
		 * l2fprod sheet instead edits through property editors chosen by the property's type.
		 */
		public void setValueAt(Object value, int row, int col) {
			Property p = ((Row) rows.get(row)).property;
			Object old = p.getValue();
			if (value == null ? old == null : value.equals(old)) {
				return;
			}
			p.setValue(value);
			PropertyChangeEvent e = new PropertyChangeEvent(p, p.getName(), old, value);
			Object[] ls = listeners.toArray();
			for (int i = 0; i < ls.length; i++) {
				((PropertyChangeListener) ls[i]).propertyChange(e);
			}
			fireTableRowsUpdated(row, row);
		}
	}

	/** Category rows in bold. */
	private class Renderer extends DefaultTableCellRenderer {
		private static final long serialVersionUID = 1L;

		public Component getTableCellRendererComponent(JTable t, Object value, boolean selected,
				boolean focus, int row, int col) {
			// This stub draws every value as its plain text through one renderer. The l2fprod
			// sheet instead draws each value with a renderer picked for the property's type.
			super.getTableCellRendererComponent(t, value, selected, focus, row, col);
			boolean heading = ((Row) rows.get(row)).category != null;
			setFont(heading ? t.getFont().deriveFont(Font.BOLD) : t.getFont());
			return this;
		}
	}
}
