/*
 * Shows the multipath LUNs held by the EonPathMainFrame found through
 * parent.getContainer(MPIOMainFrameCode) in a read-only table, with a button that opens an
 * MPIOCreateWizard. initLunTable builds a new table on each call. Its rows hold only LUN unique
 * IDs, and TableLunCellRender produces the visible text by fetching the LUN at the same row index
 * from eonpath.luns. The create button is enabled only when the frame reports OS support and the
 * table has at least one row. rePaintOnly reruns the table build to pick up list changes.
 */
package veltevan.eonpath;

import jalterix.data.EonPathLun;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumnModel;

import veltevan.DesktopFrame;
import veltevan.EonPathMainFrame;
import veltevan.MainFrame;
import veltevan.SetTextCall;
import veltevan.view.layout.PanelWithTitle;

public class EonPathCreatePane extends JPanel implements SetTextCall {

	DesktopFrame parent;
	/**
	 * Key passed to parent.getContainer. Every lookup casts the result to EonPathMainFrame.
	 */
	int MPIOMainFrameCode=0;
	
	Color defaultColor = new Color(255, 255, 255);
	
	MPIOCreateWizard
		createWz;
	PanelWithTitle
		panTitle;
	
	/**
	 * Created once. Each initLunTable call puts its new table into this pane's viewport, replacing
	 * the previous view.
	 */
	JScrollPane
		jScrollLunTable = new JScrollPane();
	
	JButton
		btnCreate=null;
	
	JTable
		tabLuns;
	
	/**
	 * Builds the whole view at once, so the parent must already hold the EonPathMainFrame under
	 * the given code.
	 */
	public EonPathCreatePane(DesktopFrame parent, int MPIOMainFrameCode) {
		this.parent=parent;
		this.MPIOMainFrameCode=MPIOMainFrameCode;
		initView();
	}

	void initView() {
		
		JPanel btnPanel=new JPanel();
		btnCreate=new JButton(parent.getProperty("MultiPathCreateMD"));
		btnCreate.addActionListener( new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				// Each click builds a new wizard instead of reusing an earlier one.
				createWz=new MPIOCreateWizard(EonPathCreatePane.this.parent, MPIOMainFrameCode);
				createWz.setVisible(true);
			}
		});
		btnPanel.setBackground(defaultColor);
		btnPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
		btnPanel.add(btnCreate, null);
		
		// btnCreate must exist before this call because initLunTable enables or disables it, and
		// tabLuns exists only after it.
		initLunTable();		

		EonPathMainFrame mpioMainFrame=(EonPathMainFrame)parent.getContainer(MPIOMainFrameCode);
		if(mpioMainFrame.isOSSupport() && tabLuns.getRowCount() != 0) {
			btnCreate.setEnabled(true);
		}
		else {
			btnCreate.setEnabled(false);
		}

		panTitle=new PanelWithTitle(parent.getProperty("MultiPathCreateMDTitle"), 0, 
				parent.getImageIcon("", "eonpath/Create.gif"));
		panTitle.setContentLayout(new BorderLayout());
		panTitle.addContent(jScrollLunTable, BorderLayout.NORTH);
		panTitle.addContent(btnPanel, BorderLayout.CENTER);
		
		this.setLayout(new BorderLayout());
		this.add(panTitle);
		
		this.revalidate();
		this.repaint();
		
	}

	public void rePaintOnly() {
		initLunTable();
	}
	
	/**
	 * Any exception is printed and swallowed, so the panel keeps whatever state it reached before
	 * the failure.
	 */
	public synchronized void initLunTable() {
		try {
			Vector tabmodLunColumn=new Vector();
			tabmodLunColumn.clear();
			tabmodLunColumn.add(parent.getProperty("MultiPathCreateTabLunIdx"));
			tabmodLunColumn.add(parent.getProperty("MultiPathCreateTabLunDev"));
			tabmodLunColumn.add(parent.getProperty("MultiPathCreateTabLunEnclosureID"));
			tabmodLunColumn.add(parent.getProperty("MultiPathCreateTabLunLDID"));
			tabmodLunColumn.add(parent.getProperty("MultiPathCreateTabLunStatus"));
			tabmodLunColumn.add(parent.getProperty("MultiPathCreateTabLunSize"));
			
			tabLuns=new JTable(new Vector(), tabmodLunColumn) { //table 선언
				public boolean isCellEditable(int row, int col) { //table 셀을 edit안되게
					return false;
				}
				
				//preventing table in JScrollPane from filling the viewport height
				//it is using to prevent table for filling whole JScrollPane 
				
				public boolean getScrollableTracksViewportHeight() {
					java.awt.Component parent = getParent();
					if (parent instanceof javax.swing.JViewport) {
						if (parent.getHeight() > this.getPreferredSize().height)
							return true;
						else
							return false;
					} else
						return false;
				}

			};
			jScrollLunTable.getViewport().add(tabLuns);	
			jScrollLunTable.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
			jScrollLunTable.getViewport().setBackground(MainFrame.mainBackground);
		    jScrollLunTable.setAutoscrolls(true);
		    jScrollLunTable.setMinimumSize(new Dimension(280, 210));
		    jScrollLunTable.setPreferredSize(new Dimension(280, 210));
			
			EonPathMainFrame mpioMainFrame=(EonPathMainFrame)parent.getContainer(MPIOMainFrameCode);
			
			// The renderer reads this same list by row index, so the row order here fixes which
			// LUN each row displays.
			java.util.ArrayList Luns=mpioMainFrame.eonpath.luns;
			TableLunCellRender tableLunRender=new TableLunCellRender();
			DefaultTableModel model=(DefaultTableModel)tabLuns.getModel();
			Vector data=model.getDataVector();
			data.clear();
			
			Iterator i=Luns.iterator();
			while(i.hasNext()){
				EonPathLun tmpLUN=(EonPathLun)i.next();
				
				Vector row=new Vector();
				// Every cell in a row holds the same Long unique ID. The displayed text comes from
				// the renderer, not from this value.
				for(int j=0;j< tabmodLunColumn.size();j++){
					row.add(new Long(tmpLUN.getUniqueId()));
				}
				data.add(row);
			}
			model.setDataVector(data, tabmodLunColumn);
			// Each column is sorted on its own. Because all cells of a row hold the same ID, every
			// column ends up in the same ascending order. The change notice below covers these
			// in-place sorts.
			for(int j=0;j< tabmodLunColumn.size();j++){
				sortColumn(model,j, true);
				tabLuns.getColumnModel().getColumn(j).setCellRenderer(tableLunRender);
			}
			model.fireTableDataChanged();

			if (mpioMainFrame.isOSSupport() && tabLuns.getRowCount() != 0) {
				btnCreate.setEnabled(true);
			}
			else {	
				btnCreate.setEnabled(false);
			}

			this.revalidate();
			this.repaint();

			Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
			
			//apply table column width
			tabLuns.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
			// Column 0 gets twice the pixel width of its header text. The other widths are derived
			// from this value.
			int width=2*tabLuns.getFontMetrics(tabLuns.getFont()).stringWidth(parent.getProperty("MultiPathCreateTabLunIdx"));
			tabLuns.getColumnModel().getColumn(0).setPreferredWidth(width);
			int totalwidth = jScrollLunTable.getViewport().getWidth();
			// A viewport that has not been laid out yet reports width 0, so the screen width minus
			// 272 pixels is used instead.
			if (totalwidth == 0)
				totalwidth = screenSize.width - 250 - 22;
			// The remaining width is split into fifths for columns 1 to 5, and the last column
			// absorbs the rounding. Example: total 801 and width 60 give 148 each for columns 1 to
			// 4 and 801-60-592=149 for column 5.
			int remainwidth = (totalwidth - width)/5;
			TableColumnModel columnModel = this.tabLuns.getColumnModel();
		    for (int i1 = 1; i1 < columnModel.getColumnCount(); i1++) {
		    	if (i1 == columnModel.getColumnCount() - 1){
		    		int lastwidth = totalwidth - width - remainwidth * (columnModel.getColumnCount() - 2);
					columnModel.getColumn( i1 ).setPreferredWidth(lastwidth);
		    	}
		    	else
		    		columnModel.getColumn( i1 ).setPreferredWidth(remainwidth);
		    }
		}
		catch(Exception ee){
			ee.printStackTrace();
		}
	}
	
	/**
	 * When the row lies past the end of the list or the LUN is null, the superclass's text is
	 * kept, which shows the stored ID.
	 */
	class TableLunCellRender extends DefaultTableCellRenderer {
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			
			EonPathMainFrame mpioMainFrame=(EonPathMainFrame)parent.getContainer(MPIOMainFrameCode);
			java.util.ArrayList Luns=mpioMainFrame.eonpath.luns;
			
			if(row >=Luns.size()) return this;
			
			EonPathLun lun=(EonPathLun)(Luns.get(row));
			if(lun==null) return this;
			
			if(column == 0/* lunindex */ ) {
				this.setText(Long.toString(lun.index));
				this.setIcon(null);
			}
			else if(column == 1/* device path */ ) {
				this.setText(lun.getDevPathName());
			}
			else if(column == 2/* enclosure id */ ) {
				// Printed as uppercase hex with a 0x prefix, e.g. 255 becomes "0xFF".
				this.setText("0x"+Integer.toHexString(lun.getLunUid()).toUpperCase());
			}
			else if(column == 3/* ld id */ ) {
				this.setText("0x"+Integer.toHexString(lun.getLunLDId()).toUpperCase());
			}
			else if(column == 4/* status */ ) {
				this.setText(getStateString(lun.getState()));
			}
			else if(column == 5/* size */ ) {
				this.setText(Long.toString(lun.getDevSize())+"(MB)");
			}
			return this;
		}
	}
	
	/**
	 * Bit 0 chooses used or not used. Only when it is set do bit 1 (OK versus failure) and bit 2
	 * (passive) add text. Example: state 7 yields used, OK and passive texts, each followed by a
	 * comma. State 6 yields only the not-used text, because bit 0 is clear.
	 */
	public String getStateString(int state) {
		String ret="";
		if((state & 0x00000001) == 0x00000001) {
			ret+=parent.getProperty("MultiPathStateDeviceUsed")+",";
			
			if( (state & 0x00000002) == 0x00000002 ) 
				ret+=" "+parent.getProperty("MultiPathStateOK")+",";
			else
				ret+=" "+parent.getProperty("MultiPathStateFailure")+",";
			
			/*passive path*/
			if( (state & 0x00000004) == 0x00000004 )
				ret+=" "+parent.getProperty("MultiPathStatePassive")+", ";
			
		}
		else ret+=parent.getProperty("MultiPathStateDeviceNotUsed")+",";
		return ret;
	}
	
	/**
	 * Sorts one column's values and writes them back in place. The other columns do not move, and
	 * the model is not notified here, so callers must fire the change themselves.
	 */
	public void sortColumn(DefaultTableModel model, int colIndex, boolean ascending) {
		Vector data = model.getDataVector();
		Object[] colData = new Object[model.getRowCount()];

	    for (int i=0; i<colData.length; i++) {
	      colData[i] = ((Vector) data.get(i)).get(colIndex);
	    }

	    Arrays.sort(colData, new ColumnSorter(ascending));
	    for (int i=0; i<colData.length; i++) {
	      ((Vector) data.get(i)).set(colIndex, colData[i]);
	    }
	 }
	 
	 /**
	  * Empty strings count as null, and nulls always sort last in either direction. Comparable
	  * values use compareTo, and all other values compare by toString.
	  */
	 public class ColumnSorter implements Comparator {
	    boolean ascending;

	    ColumnSorter(boolean ascending) {
	      this.ascending = ascending;
	    }
	    public int compare(Object a, Object b) {
	      if (a instanceof String) {
	        if (((String) a).length() == 0) {
	          a = null;
	        }
	      }
	      if (b instanceof String) {
	        if (((String) b).length() == 0) {
	          b = null;
	        }
	      }
	      if (a == null && b == null) {
	        return 0;
	      } else if (a == null) {
	        return 1;
	      } else if (b == null) {
	        return -1;
	      }
	      if (a instanceof Comparable) {
	        if(ascending)
	        	return ((Comparable) a).compareTo(b);
	        else 
	        	return ((Comparable) b).compareTo(a);
	      } else {
	        if(ascending)
	        	return a.toString().compareTo(b.toString());
	        else 
	        	return b.toString().compareTo(a.toString());
	      }
	    }
	  }

	/**
	 * SetTextCall is implemented with an empty body, so labels are set only while the view is
	 * built.
	 */
	@Override
	public void setText() {
	}
}
