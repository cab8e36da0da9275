/*
 * A table cell renderer panel that shows one value as text in a label, plus an inner editor whose
 * component is this same panel and whose value is the label's text. setColumn works out the value
 * from the current device's data-service expiry day and puts a new editor on the column. Each
 * render call then replaces that value with whatever the table passes. initComponents rebuilds the
 * panel on every render or edit call.
 */
package veltevan.snapshot;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.io.File;

import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import veltevan.MainFrame;

class TableCellFileInput extends JPanel implements TableCellRenderer { private JButton fileButton;

	JLabel valueLabel = new JLabel();
	
	Object value;
	int row = -1;

	
	/**
	 * Stores the cell's value and row first, because initComponents reads value to rebuild the
	 * label. When the cell is selected it draws opaque with the MainFrame selection colours and a
	 * bold font. Otherwise the label takes the table's foreground and a plain font over the
	 * background set in initComponents.
	 */
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		
		this.value = value;
		this.row = row;
		
		initComponents();
		
		if (isSelected) {
			
			setOpaque(true);
			setBackground( MainFrame.selectedBackground );
			valueLabel.setForeground( MainFrame.selectedForeground );
			valueLabel.setFont(valueLabel.getFont().deriveFont( Font.BOLD ));
			
		} else {
			valueLabel.setForeground( table.getForeground() );
			valueLabel.setFont(valueLabel.getFont().deriveFont( Font.PLAIN ));
		}

		return this;
	}
	MainFrame parent;
		 
	private Component self;
	public TableCellFileInput(MainFrame parent){
		self = this;
		initComponents();
	}
	
	/**
	 * removeAll runs first so repeated calls never stack labels. A null value returns early and
	 * leaves the panel empty, with no layout or background change.
	 */
	private void initComponents() {
		
		
		removeAll();
		setEnabled(false);
		
		if ( value == null ) return;
		
		setLayout(new BorderLayout());
		valueLabel.setText(value.toString());
		add(valueLabel, BorderLayout.CENTER);
		setBackground(MainFrame.mainBackground);
	}
	
	private String[] extensions;
	class ImageFilter extends FileFilter {
             public boolean accept(File f) {
                 if (f.isDirectory()) {
                     return true;
                 }
 
                 String fName = f.getName();
                 
                 if( extensions != null ){
                   for( int i = 0; i < extensions.length; i++ ){              	   
                       // The match is a plain, case-sensitive suffix test. With extensions null,
                       // only directories pass.
                       if( fName.endsWith( extensions[i]) ) return true;
                   }                   
                 }
                 
                 return false;
             }
 
             public String getDescription() {
                 return DESCRIPTION;
             }
         }
	private static final String DESCRIPTION = "Image File Filter";
	class CustomCellEditor extends AbstractCellEditor implements TableCellEditor {
		 
		Object value;
		int row = -1;
		
		/**
		 * Returns value.toString() as it stood at the last initComponents call, not anything typed
		 * by the user.
		 */
		public Object getCellEditorValue(){
		  return valueLabel.getText();	
		}
		
		public Component getTableCellEditorComponent(JTable table,Object value, boolean isSelected, int row, int column) {
			
	
			// Rebuilds from the outer value, whether that came from the last render or from
			// setColumn, and hands back the shared panel.
			initComponents();	
			return TableCellFileInput.this.self;
		}
	}

	public void setColumn(MainFrame parent, TableColumn column) {
		
		this.parent = parent;
		// Maps the expiry day to text: 0 or 65535 gives the product level string, 65534 gives the
		// localized "Expired" entry, and any other number is shown as it is, so 30 becomes "30".
		if( parent.getCurrentDevice().getDataServiceExpiredDay() == 0 ||
		    parent.getCurrentDevice().getDataServiceExpiredDay() == 65535){
			
			this.value = parent.getCurrentDevice().getProductLevelString();			
		}
		else if( parent.getCurrentDevice().getDataServiceExpiredDay() == 65534){
			this.value = parent.getProperty("Expired");			
		}
		else this.value = Integer.toString(parent.getCurrentDevice().getDataServiceExpiredDay());
		
		
		row = 0;

		// Each call installs a fresh editor instance on the given column.
		column.setCellEditor(new CustomCellEditor());
	}
}
