package veltevan.snapshot;
import jalterix.Device;
import jalterix.dataService.BAT;
import jalterix.event.Event;
import java.awt.Color;
import java.awt.Component;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import veltevan.DummyBAS;
import veltevan.DummyBAT;
import veltevan.DummyDrive;
import veltevan.DummyLD;
import veltevan.DummyLV;
import veltevan.DummySAS;
import veltevan.DummySMS;
import veltevan.MainFrame;
import veltevan.SetTextCall;
import veltevan.job.JobCreater;

import tool.IftThread;
import tool.Tool;

public class SnapshotPane 
	extends JPanel 
	implements JobCreater, SetTextCall
	{

	 

	MainFrame parent;
	/**
	 * SimpleDateFormat is not thread-safe; this instance is shared by all cells of MyRenderer2 and
	 * so should only be used on the Swing event thread.
	 */
	SimpleDateFormat DATE_FMT = new SimpleDateFormat("EEE, MMM dd HH:mm:ss yyyy",Locale.ENGLISH);

	int typeToUse;
	
	

	

	class MyRendererForBasBatTable  extends DefaultTableCellRenderer {
	    public Component getTableCellRendererComponent(
	            JTable table,
	            Object value,
	            boolean isSelected,
	            boolean hasFocus,
	            int row,
	            int column) {
	        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

	        if(column==0)
	        {
	        	if(isSelected)
	        		setIcon(parent.getImageIcon("listViewSelectedIcon"));
	        	else
	        		setIcon(parent.getImageIcon("listViewIcon"));
	        }
	        else if(column==1)
	        {
	        	setIcon(parent.getImageIcon("listViewOnlyIcon"));	        	
	        }
	        else
	        {
	        	setIcon(null);
	        }
	        
	        
	        return this;
	    }
	}
	
	class MyRendererSAS  extends DefaultTableCellRenderer {
	    public Component getTableCellRendererComponent(
	            JTable table,
	            Object value,
	            boolean isSelected,
	            boolean hasFocus,
	            int row,
	            int column) {
	        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

	        if(column==0)
	        {
	        	if(isSelected)
	        		setIcon(parent.getImageIcon("listViewSelectedIcon"));
	        	else
	        		setIcon(parent.getImageIcon("listViewIcon"));
	        }
	        else if(column==1)
	        {
	        	setIcon(parent.getImageIcon("listViewOnlyIcon"));	        	
	        }
	        else
	        {
	        	setIcon(null);
	        	// Column 6 is shown with a "K" suffix; a null value here would throw.
	        	if (column==6) setText(value.toString()+"K");
	        }
	        
	        return this;
	    }
	}
	
	class MyRendererSASME  extends DefaultTableCellRenderer {
	    public Component getTableCellRendererComponent(
	            JTable table,
	            Object value,
	            boolean isSelected,
	            boolean hasFocus,
	            int row,
	            int column) {
	        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

	        if(column==0)
	        {
	        	if(isSelected)
	        		setIcon(parent.getImageIcon("listViewSelectedIcon"));
	        	else
	        		setIcon(parent.getImageIcon("listViewIcon"));
	        }
	        else if(column==1)
	        {
	        	setIcon(parent.getImageIcon("listViewOnlyIcon"));	        	
	        }
	        else
	        {
	        	setIcon(null);
	        	// Column 7 is shown with an "MB" suffix.
	        	if (column==7) setText(value.toString()+"MB");
	        }
	        
	        return this;
	    }
	}

	class MyColorRenderer extends DefaultTableCellRenderer {
	    public Component getTableCellRendererComponent(
	            JTable table,
	            Object value,
	            boolean isSelected,
	            boolean hasFocus,
	            int row,
	            int column) {
	        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

	        // Colour is decided by the row object in model column 0, not by the cell value, so
	        // every cell of a row gets the same foreground and tooltip.
	        Object obj = table.getModel().getValueAt(row, 0);	       	        
	        if(obj instanceof DummySAS)
	        {
	        	if(((DummySAS)obj).isLDLVFail())
	        	{
	        		setForeground(Color.RED);
	        		setToolTipText(parent.getProperty("LogicalDriveVolumeStatus_Dead"));
	        	}
	        	else
	        	{
	        		if(((DummySAS)obj).getRealSAS().isSASMERemote() || ((DummySAS)obj).getRealSAS().isPool())
		        		setForeground(Color.BLUE);
		        	else
		        	{
		        		// An explicit foreground is kept by the renderer across cells, so the
		        		// normal case must set it again; otherwise a red or blue colour from an
		        		// earlier row would carry over.
		        		if(isSelected)
		        			setForeground(Color.WHITE);
			        	else
			        		setForeground(Color.BLACK);
		        	}
		        	setToolTipText("");
	        	}
	        }
	        else if(obj instanceof DummyBAS)
	        {
	        	if(((DummyBAS)obj).isLDLVFail())
	        	{
	        		setForeground(Color.RED);
	        		setToolTipText(parent.getProperty("LogicalDriveVolumeStatus_Dead"));
	        	}
	        	else if(((DummyBAS)obj).getMountState()==2)
	        	{
	        		setToolTipText(parent.getProperty("configSnspshot_sasMountStateFailed"));
	        		setForeground(Color.RED);
	        	}
	        	else if(((DummyBAS)obj).getMountState()==3)
	        	{
	        		setToolTipText(parent.getProperty("configSnspshot_sasMountStateDataSuspect"));
	        		setForeground(Color.RED);
	        	}
	        	else
	        	{
	        		if(isSelected)
	        			setForeground(Color.WHITE);
		        	else
		        		setForeground(Color.BLACK);
	        		setToolTipText("");
	        	}
	        }
	        else if(obj instanceof DummyBAT)
	        {
	        	DummyBAS dBAS = ((DummyBAT)obj).getOwnBAS();
	        	// A BAT is red when its own BAS or that BAS's SAS has a failed LD/LV, or when the
	        	// BAT itself reports bad. Without an owning BAS it always draws normally.
	        	if(dBAS!=null && (dBAS.isLDLVFail() || dBAS.getOwnSAS()!=null && dBAS.getOwnSAS().isLDLVFail() || ((DummyBAT)obj).getRealBAT().showBADonGUI()))
	        	{
	        		setForeground(Color.RED);
	        		setToolTipText(parent.getProperty("SnapshotImageMightBeBroken"));
	        	}
	        	else
	        	{
	        		if(isSelected)
	        			setForeground(Color.WHITE);
	        		else
	        			setForeground(Color.BLACK);
	        		
	        		setToolTipText("");
	        	}
	        }
	        
	       	        
	        return this;
	    }
	}
	class MyRenderer2  extends DefaultTableCellRenderer {
	    public Component getTableCellRendererComponent(
	            JTable table,
	            Object value,
	            boolean isSelected,
	            boolean hasFocus,
	            int row,
	            int column) {
	        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

	        if(column==6)
	        {
	        	boolean schedule = false;
	        	String str = value.toString();
	        	long time;

	        	if(str.indexOf("+")>0)
	        	{
	        		// A trailing "+" marks a scheduled time and is stripped before parsing; e.g.
	        		// "120+" parses as 120 with schedule set. The check is indexOf > 0, so a lone
	        		// "+" or a leading "+" is not treated as scheduled and goes to parseInt as is.
	        		time = Integer.parseInt(str.substring(0, str.length()-1));
	        		schedule = true;
	        	}
	        	else
	        	{
	        		time = Integer.parseInt(str);
	        	}

				
	        	// Zero or negative means the time was never set, so no date is formatted.
	        	if(time>0)
	        	{
	        		// Stored times are seconds counted from Device.BASETIME; adding it and
	        		// multiplying by 1000 gives epoch milliseconds for Date. The 1000L forces long
	        		// arithmetic so large values do not overflow int.
	        		time = (time+Device.BASETIME)*1000L;
	        		Date d = new Date(time);
	        		if (schedule) setText(DATE_FMT.format(d)+"(Scheduled)");
	        		else setText(DATE_FMT.format(d));
	        	}
	        	else
	        	{
	        		setText("Not Actived");
	        	}
	        }
	        else if(column==7)
	        {
	        	// Same encoding as column 6 but without the scheduled marker; parseInt throws on
	        	// any non-numeric text.
	        	long time = Integer.parseInt(value.toString());
	        	if(time>0)
	        	{
	        		time = (time+Device.BASETIME)*1000L;
	        		Date d = new Date(time);
	        		setText(DATE_FMT.format(d));
	        	}
	        	else
	        	{
	        		setText("No Modified");
	        	}
	        }
	        
	        return this;
	    }
	}
	

	class SnapshotPaneInfoThread extends IftThread
	{
		public synchronized void run()
		{
			if ( parent.dummyMode) return;//[dummy mode]
			Tool.printDebugMsg("thread start SnapshotPaneInfoThread "+hashCode());
			try
			{
				do
	            {            			
	                
					// Polls every 20 seconds; the sleep comes before the status check, so a stop
					// request takes effect only after the current sleep ends.
					sleep(20000);
					if(status==STATUS_RUN)
					{
						try
						{
//							only refresh snapshot images for BAT
							if(typeToUse==0)
							{
								boolean batBad = false;
								for(int i=0;i<parent.getCurrentDevice().tabmodBAT.getRowCount();i++)
								{
									DummyBAT bat = (DummyBAT)parent.getCurrentDevice().tabmodBAT.getValueAt(i, 0);
									try
									{
										((BAT)bat.getRealBAT()).device.refreshEIObjectData(bat.getRealBAT());
									}
									catch(Exception e)
									{
										// skip the status check when the refresh fails
										continue;
									}

									DummyBAS dBAS = bat.getOwnBAS();
									// Unlike the renderer, this assumes every BAT has an owning
									// BAS with an owning SAS; a null throws and ends this pass
									// through the outer catch.
									if(dBAS.isLDLVFail() || dBAS.getOwnSAS().isLDLVFail() || bat.getRealBAT().showBADonGUI())
									batBad = true;
								}

								// The table is redrawn only when at least one BAT is bad, so a BAT
								// that recovers is not redrawn by this loop.
								if(batBad)
									parent.getCurrentDevice().tabmodBAT.fireTableDataChanged();

								{									
									boolean hasRollBack = false;
									for(int i=0;i<parent.getCurrentDevice().tabmodBAS.getRowCount();i++)
									{									
										DummyBAS bas = (DummyBAS)parent.getCurrentDevice().tabmodBAS.getValueAt(i, 0);									
										
										// A BAS that reports rollBack gets its models rebuilt
										// before the table is told to redraw.
										if(bas.rollBack())
										{
											hasRollBack = true;
											bas.initModels();
										}								
									}

									if(hasRollBack)
										parent.getCurrentDevice().tabmodBAS.fireTableDataChanged();
								}
							}
						}
						
						catch(Exception ex)
						{
							Tool.printDebugMsg(ex);
							ex.printStackTrace();
						}
					}
					else if(status==STATUS_PAUSE)
						wait();
	            }while(status!=STATUS_STOP);
			}
			catch(InterruptedException ex)
			{
				Tool.printDebugMsg(ex);
				ex.printStackTrace();
			}
		}
	}

	public class BASSelectionListener implements ListSelectionListener {
	     JTable table;
	     
	    //It is necessary to keep the table since it is not possible
	    //to determine the table from the event's source
	    BASSelectionListener(JTable table) {
	        this.table = table;
	    }
	    public void valueChanged(ListSelectionEvent e) {
	        //如果选择条形发生变化，将发生以下动作
	        if(e.getSource()==table.getSelectionModel() && table.getRowSelectionAllowed()){
	            
	        	// The null event tells the click handler the call came from a selection change
	        	// rather than a mouse click.
	        	BASTable_mouseClicked(null);	                       
	        }
	    }
	}

	public class SASSelectionListener implements ListSelectionListener {
	     JTable table;
	     
	    //It is necessary to keep the table since it is not possible
	    //to determine the table from the event's source
	    SASSelectionListener(JTable table) {
	        this.table = table;
	    }
	    public void valueChanged(ListSelectionEvent e) {
	        //如果选择条形发生变化，将发生以下动作
	        if(e.getSource()==table.getSelectionModel() && table.getRowSelectionAllowed()){
	            
	        	SASTable_mouseClicked(null);	                
	            
	        }
	    }
	}

	public void notify(List newEvts)
	{
		Iterator i = newEvts.iterator();
		while (i.hasNext())
		{
			Event evt = (Event) i.next();
			// Only event type 33 is handled; the same id is looked up both as an LD and as an LV,
			// and either or both may match.
			if (evt.evtType == 33) {
				DummyLD ld = null;
				DummyLV lv = null;
				ld = parent.getCurrentDevice().getLd(evt.LD_getLDId());

				lv = parent.getCurrentDevice().getLv(evt.LD_getLDId());
				try {
					if (ld!=null) {
						Iterator b = null;
						// Locking on the drive list keeps it from being changed by another thread
						// while each member drive is remapped.
						synchronized (ld.drives) {
							b = ld.drives.iterator();
							while (b.hasNext()) {
								DummyDrive memberDrv = (DummyDrive) b.next();
								memberDrv.mapping();
							}
						}
						// Drives are remapped before their LD so the LD sees current drive data
						// when it maps and rebuilds its models.
						ld.mapping(true);
						ld.initModels(true);
						if (ld.isFatalFail())
						{
							// refresh the SAS and BAS tables that reference the failed LD
							Iterator l = parent.getCurrentDevice().SASs.values().iterator();
								while (l.hasNext())
								{
									DummySAS dSAS = (DummySAS) l.next();
									DummyLD dldInLast = null;
									try
									{
										//break the loop after update the first linked LD , then exit if at least one change there.
										dldInLast = (DummyLD) dSAS.getLdLv(ld.getId());
									}
									catch (Exception ex)
									{
										Tool.printDebugMsg(ex);
										ex.printStackTrace();
									}
									finally
									{
										// Run in finally so a lookup that threw still leaves
										// dldInLast null and the loop moves on to the next SAS.
										if (dldInLast!=null)
										{
											dSAS.initModels();
											parent.getCurrentDevice().tabmodSAS.fireTableDataChanged();
											repaint();
											break;
										}
									}
								}
								l = parent.getCurrentDevice().BASs.values().iterator();
								while (l.hasNext())
								{
									DummyBAS dBAS = (DummyBAS) l.next();
									DummyLD dldInLast = null;
									try
									{
										dldInLast = (DummyLD) dBAS.getLdLv(ld.getId());												

										
									}
									catch (Exception ex)
									{
										Tool.printDebugMsg(ex);
										ex.printStackTrace();
									}
									finally
									{
										// BAS entries only refresh the table; unlike SAS, their
										// models are not rebuilt.
										if (dldInLast!=null)
										{
											parent.getCurrentDevice().tabmodBAS.fireTableDataChanged();
											repaint();
											break;
										}
									}
								}
						}
					}
					if (lv!=null) {
						Iterator a = lv.LDs.iterator();
						// Member LDs, and their drives before them, are remapped before the LV
						// itself so the LV builds on fresh data.
						while (a.hasNext()) {
							DummyLD memberLD = (DummyLD) a.next();
							synchronized (memberLD.drives) {
								Iterator b = memberLD.drives.iterator();
								while (b.hasNext()) {
									DummyDrive memberDrv = (DummyDrive) b.next();
									memberDrv.mapping();
								}
							}
							memberLD.mapping(true);
							memberLD.initModels(true);
						}									
						lv.mapping();
						lv.initModels(true);
						if (lv.isFatalFail())
						{
							Iterator l = parent.getCurrentDevice().SASs.values().iterator();
								while (l.hasNext())
								{
									DummySAS dSAS = (DummySAS) l.next();
									DummyLV dlvInLast = null;
									try
									{
										dlvInLast = (DummyLV) dSAS.getLdLv(lv.getId());
									}
									catch (Exception ex)
									{
										Tool.printDebugMsg(ex);
										ex.printStackTrace();
									}
									finally
									{
										if (dlvInLast!=null)
										{
											dSAS.initModels();
											parent.getCurrentDevice().tabmodSAS.fireTableDataChanged();
											repaint();
											break;
										}
									}
								}
								l = parent.getCurrentDevice().BASs.values().iterator();
								while (l.hasNext())
								{
									DummyBAS dBAS = (DummyBAS) l.next();
									DummyLV dlvInLast = null;
									try
									{
										dlvInLast = (DummyLV) dBAS.getLdLv(lv.getId());
										
									}
									catch (Exception ex)
									{
										Tool.printDebugMsg(ex);
										ex.printStackTrace();
									}
									finally
									{												
										if (dlvInLast!=null)
										{
											parent.getCurrentDevice().tabmodBAS.fireTableDataChanged();
											repaint();
											break;
										}
									}
								}
						}
					}
					
				} catch (Exception ex) {
					Tool.printDebugMsg(ex);
					ex.printStackTrace();
				}
				
			}
			
		}
	}

	class SMSTableCellRender extends DefaultTableCellRenderer
	{
		public Component getTableCellRendererComponent(JTable table,Object value, 
				boolean isSelected,boolean hasFocus, int row, 	int column)
		{
			super.getTableCellRendererComponent(table, value,isSelected, hasFocus, row, column);
			DummySMS dSMS = null;
			// Column 0 of each row holds the SMS id as a Long; a different type there would throw
			// ClassCastException.
			dSMS = parent.getCurrentDevice().getSMS((Long)table.getValueAt(row, 0));

			switch(column)
			{
				case 2:
					
					setHorizontalAlignment(DefaultTableCellRenderer.LEFT);
					// Invalid data blocks or mount state 2 or 3 make the name column red. A
					// missing SMS draws as normal.
					if(dSMS != null && (dSMS.getRealSMS().getBlocksContainingInvalidData()>0 || dSMS.getRealSMS().getMountState()==2 || dSMS.getRealSMS().getMountState()==3))
					{
						setForeground(Color.RED);
						setToolTipText(parent.getProperty("SnapshotImageMightBeShutdownSyncErr"));
					}
					else
					{
						if(isSelected)
		        			setForeground(Color.WHITE);
			        	else
			        		setForeground(Color.BLACK);
						setToolTipText("");
					}					
					
					setText(value.toString());
					break;
				default:
					setText(value.toString());
			}
			
			return this;
		}
	}

	

}
