/*
 * Shows a device's configuration as a fully expanded JTree whose nodes are filled by
 * InfoTreeNodeList under a shared root node. The MainFrame constructors build the tree and
 * listeners through jbInit, then rebuild the data, which ancestor events, refresh and setText
 * repeat later. The Device constructors build only the root and node list. A right-button press
 * opens a popup that exports the data as text or XML or restores settings from an XML file. The
 * static currentSWType carries the last software type passed in to later instances.
 */
package com.lib.xmlobject;

import jalterix.Device;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.AncestorEvent;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;

import veltevan.MainFrame;
import veltevan.SetTextCall;
import veltevan.message.OutputFileFilter;

import tool.UnicodeProperties;

public class InfoTreePanel extends JScrollPane implements SetTextCall{
    JTree jTree1;
    MainFrame parent;
    Device device;
    public InfoTreeNodeList cfgInfoList; 
    DefaultMutableTreeNode rootNode;
    DefaultTreeModel treeModel;
    InfoTreeRenderer treeRenderer;
    InfoTreePanel_mouseAdapter mouseAdapter;
    /**
     * Static, so a value set by one constructor is used by jbInit and the Device constructor of
     * every later instance.
     */
    static InfoTreeNodeList.SWType currentSWType = InfoTreeNodeList.SWType.Unknown;
    public InfoTreePanel(MainFrame parent) {
      this.parent = parent;
      // Any failure in jbInit or refresh is only printed, which can leave the panel partly built.
      try  {
        jbInit();
        refresh();
      }
      catch(Exception ex) {
        ex.printStackTrace();
      }
    }
    public InfoTreePanel(MainFrame parent, InfoTreeNodeList.SWType swtype) {
        this.parent = parent;
        try  {
        	// Assigned before jbInit because jbInit passes currentSWType to the node list.
        	currentSWType = swtype;
          jbInit();
          refresh();
        }
        catch(Exception ex) {
          ex.printStackTrace();
        }
      }
    
    public InfoTreePanel(Device device,Properties sets,UnicodeProperties property, UnicodeProperties fwDef) {
    	// Uses whichever software type an earlier constructor stored in the static field.
    	this(device, sets, property, fwDef, currentSWType);
    }
    public InfoTreePanel(Device device,Properties sets,UnicodeProperties property, UnicodeProperties fwDef, InfoTreeNodeList.SWType swtype) {
        // Builds only the data side; no JTree, model, renderer or listener is created here and
        // parent stays null.
        this.device = device;
        // The root label combines the device model name with its agent's IP address.
        rootNode = new DefaultMutableTreeNode(new CfgInfoObject(device,"",device.getModelName()+" Array (" + device.getAgent().ip + ")","XML_TAG_Controller_Device"));
        cfgInfoList = new InfoTreeNodeList(device,rootNode, sets, property, fwDef, swtype);
    }    
    
    public void setText(){
    	// Rebuilds and re-expands the tree in the same way as refresh.
    	this_ancestorAdded(null);
    }
    
    void jbInit() throws Exception {
      // Requires parent to already have a current device, whose toString becomes the root label.
      rootNode = new DefaultMutableTreeNode(new CfgInfoObject(parent.getCurrentDevice(),"",parent.getCurrentDevice().toString(),"XML_TAG_Controller_Device"));
      jTree1 = new JTree(rootNode);
      // The cast holds because a JTree created from a root node gets a DefaultTreeModel.
      treeModel = (DefaultTreeModel)jTree1.getModel();
      // The node list fills the same rootNode the tree shows, so its changes appear once
      // treeModel.reload runs.
      cfgInfoList = new InfoTreeNodeList(parent,rootNode,currentSWType);
      treeRenderer = new InfoTreeRenderer();
      treeRenderer.setBackgroundSelectionColor(MainFrame.selectedBackground);
      treeRenderer.setBackgroundNonSelectionColor(MainFrame.mainBackground);
      jTree1.setCellRenderer(treeRenderer);
      jTree1.setExpandsSelectedPaths(true);
      jTree1.setRootVisible(true);
      jTree1.setRowHeight(16);
      jTree1.addTreeExpansionListener(new InfoTreePanel_jTree1_treeExpansionAdapter(this));
      jTree1.setBackground(MainFrame.mainBackground);
      jTree1.setEnabled(true);
      mouseAdapter = new InfoTreePanel_mouseAdapter(this);
      jTree1.addMouseListener(mouseAdapter);
      getViewport().setBackground(MainFrame.mainBackground);
      // Rebuilds the tree data each time the panel or one of its ancestors is added or becomes
      // visible.
      this.addAncestorListener(new InfoTreePanel_this_ancestorAdapter(this));
      
      this.getViewport().add(jTree1);
    }
    
    public void refresh(){
    	this_ancestorAdded(null);
    		
    }
    
    
    void evtTable_mousePressed(MouseEvent e) {
      // Opens the menu on the platform popup trigger or on any third-button press.
      if (e.isPopupTrigger() || e.getButton() == MouseEvent.BUTTON3)
        maybeShowPopup(e);
    }
    

    
    void jTable1_mouseReleased(MouseEvent e) {
    
    }
    
    private void maybeShowPopup(MouseEvent e) {
        if (e.isPopupTrigger() || e.getButton() == MouseEvent.BUTTON3) {
          // A new menu is built on each click, with item labels looked up through
          // parent.getProperty.
          JPopupMenu popup = new JPopupMenu();
    
          JMenuItem output = new JMenuItem(parent.getProperty("InfoPaneMnuCfgToFileTxt"));
          // Saves the text rendering of the data; ".txt" is appended unless the chosen name
          // already ends with it in any case. A write error is shown in an error dialog.
          output.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
              JFileChooser fc = new JFileChooser(".");
              OutputFileFilter filter = new OutputFileFilter("txt", "Text Files");
              fc.setFileFilter(filter);
              int rc = fc.showSaveDialog(parent);
              if (rc == JFileChooser.APPROVE_OPTION) {
                String name = fc.getSelectedFile().toString();
                if (!name.toLowerCase().endsWith(".txt"))
                  name = name + ".txt";
                File f = new File(name);
    
                try  {
                  BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(f));
                  out.write(cfgInfoList.outputAsByteArray_Text());
                  out.close();
                }
                catch(IOException e1) {
                  JOptionPane.showMessageDialog(parent, e1.toString(), parent.getProperty("MessageTitleError"), JOptionPane.ERROR_MESSAGE);
                }
              }
            }
          });
          popup.add(output);
    
          output = new JMenuItem(parent.getProperty("InfoPaneMnuCfgToFileXML"));
          // Saves the whole tree as XML under the "rootNode" tag, adding ".xml" when missing.
          output.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
              JFileChooser fc = new JFileChooser(".");
              OutputFileFilter filter = new OutputFileFilter("XML", "XML Files");
              fc.setFileFilter(filter);
              int rc = fc.showSaveDialog(parent);
              if (rc == JFileChooser.APPROVE_OPTION) {
                String name = fc.getSelectedFile().toString();
                if (!name.toLowerCase().endsWith(".xml"))
                  name = name + ".xml";
                File f = new File(name);
    
                try  {
                  BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(f));
                  out.write(cfgInfoList.outputAsByteArray_XML("rootNode"));
                  out.close();
                }
                catch(IOException e1) {
                  JOptionPane.showMessageDialog(parent, e1.toString(), parent.getProperty("MessageTitleError"), JOptionPane.ERROR_MESSAGE);
                }
              }
            }
          });
          popup.add(output);
    
          output = new JMenuItem(parent.getProperty("InfoPaneMnuLunSettingToFileXML"));
          // Saves only the "HostLunSetting" part as XML; the item is shown only when
          // isKeyShowSupport allows it.
          output.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
              JFileChooser fc = new JFileChooser(".");
              OutputFileFilter filter = new OutputFileFilter("XML", "XML Files");
              fc.setFileFilter(filter);
              int rc = fc.showSaveDialog(parent);
              if (rc == JFileChooser.APPROVE_OPTION) {
                String name = fc.getSelectedFile().toString();
                if (!name.toLowerCase().endsWith(".xml"))
                  name = name + ".xml";
                File f = new File(name);
    
                try  {
                  BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(f));
                  out.write(cfgInfoList.outputAsByteArray_XML("HostLunSetting"));
                  out.close();
                }
                catch(IOException e1) {
                  JOptionPane.showMessageDialog(parent, e1.toString(), parent.getProperty("MessageTitleError"), JOptionPane.ERROR_MESSAGE);
                }
              }
            }
          });
          if(parent==null || parent.isKeyShowSupport()) {
        	  popup.add(output);
          }
    
          output = new JMenuItem(parent.getProperty("InfoPaneMnuCfgFromFileXML"));
          // Opens a chosen XML file and applies its settings through readXmlAndSetting, reporting
          // any exception in a dialog.
          output.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
              JFileChooser fc = new JFileChooser(".");
              OutputFileFilter filter = new OutputFileFilter("XML", "XML Files");
              fc.setFileFilter(filter);
              int rc = fc.showOpenDialog(parent);
              if (rc == JFileChooser.APPROVE_OPTION) {
                String name = fc.getSelectedFile().toString();
    
                try  {
                  cfgInfoList.readXmlAndSetting(name);
                }
                catch (Exception e1){
                  JOptionPane.showMessageDialog(parent, e1.toString(), parent.getProperty("MessageTitleError"), JOptionPane.ERROR_MESSAGE);
                }
              }
            }
          });
          // The restore item appears only when the "supportXmlRestore" setting is "true" and
          // UserLevel is not 2.
          if(parent.getSets("supportXmlRestore").equals("true") && parent.UserLevel!=2)
          popup.add(output);
    
          // The menu opens at the click position on the component that received the event.
          popup.show(e.getComponent(), e.getX(), e.getY());
        }
      }
    
    
        class InfoTreeRenderer extends DefaultTreeCellRenderer{
          
          public InfoTreeRenderer() {
          }

           public Component getTreeCellRendererComponent( JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus)
            {
                // The superclass sets the label, icon and default colours; only the foreground is
                // then replaced by the MainFrame colours.
                super.getTreeCellRendererComponent( tree, value, sel, expanded, leaf, row, hasFocus); 
                
                DefaultMutableTreeNode node = (DefaultMutableTreeNode )value; 
                
                if(sel)
                    setForeground(MainFrame.selectedForeground);
                else
                    setForeground(MainFrame.mainForeground);
                
                return this;
            }
        }

        void jTree1_treeCollapsed(TreeExpansionEvent e) {
            // Re-expands the selected path, so a collapse that hides the selection is undone.
            this.jTree1.expandPath(jTree1.getSelectionPath());
        }

        void this_ancestorAdded(AncestorEvent e) {
            // initTreeData changes nodes outside the model, so reload is needed for the tree to
            // show them.
            cfgInfoList.initTreeData();
            treeModel.reload();
            // getRowCount is re-read on each pass, so rows revealed by expanding are expanded in
            // turn and the whole tree ends up open.
            for (int i = 0; i < jTree1.getRowCount(); i++)
              jTree1.expandRow(i);
            this.getViewport().repaint();
        }

}
