/*
 * Wraps a JList in a scroll pane so a DefaultListModel of entries can be shown, selected and, with
 * the third constructor, dragged through a given TransferHandler. Each constructor runs jbInit to
 * build the list in single-selection mode; the constructors that take a model then call refresh to
 * install it. Callers replace the model with setListModel and read or set the selection through
 * helpers that index into the model.
 */
package veltevan.view;

import java.awt.BorderLayout;

import javax.swing.DefaultListModel;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.TransferHandler;
import javax.swing.event.MouseInputAdapter;

import veltevan.MainFrame;

public class LdListViewPane extends JPanel {
    MainFrame parent;
    BorderLayout bdlayMain = new BorderLayout();
    JScrollPane spanMain = new JScrollPane();
    public JList listLd;
    int type;
    DefaultListModel listModel;

    public LdListViewPane(MainFrame parent) {
        this.parent = parent;
        try {
            jbInit();
        }
        catch (Exception e) {
            tool.Tool.printDebugMsg(e);
            e.printStackTrace();
        }

    }

    /**
     * refresh must follow jbInit, since it sets the model on the list that jbInit creates; a null
     * model leaves the list's own default model in place.
     */
    public LdListViewPane(MainFrame parent, DefaultListModel listModel) {
        this.parent = parent;
        this.listModel = listModel;
        try {
            jbInit();
            refresh();
        }
        catch (Exception e) {
            tool.Tool.printDebugMsg(e);
            e.printStackTrace();
        }

    }

    public LdListViewPane(MainFrame parent, DefaultListModel listModel,
                          TransferHandler handler) {
            this.parent = parent;
            this.listModel = listModel;
            try {
                jbInit();
                refresh();
                // Drag support is switched on only after the list exists; if jbInit throws, the
                // exception is logged and no handler is set.
                listLd.setDragEnabled(true);
                listLd.setTransferHandler(handler);
            }
            catch (Exception e) {
                tool.Tool.printDebugMsg(e);
                e.printStackTrace();
            }

        }

        private void jbInit() throws Exception {
            listLd = new JList();
            this.setLayout(bdlayMain);
            listLd.setBackground(MainFrame.secondBackground);
            listLd.setSelectionForeground(MainFrame.mainBackground);
            this.setBackground(MainFrame.mainBackground);
            spanMain.getViewport().setBackground(MainFrame.selectedForeground);
            this.add(spanMain, BorderLayout.CENTER);
            spanMain.getViewport().add(listLd, null);
            // Lists start in single selection; setEnableMultipleSelect(true) switches to multiple
            // intervals.
            setEnableMultipleSelect(false);
        }

        public void refresh() {
            if (listModel != null) {
                listLd.setModel(listModel);
            }
        }

        /**
         * Clears the selection both through an index of -1 and on the selection model, then
         * redraws the list.
         */
        public void unSelectLdLv() {
            listLd.setSelectedIndex( -1);
            ( (DefaultListSelectionModel) listLd.getSelectionModel()).
                    clearSelection();
            listLd.revalidate();
            listLd.repaint();
        }

        /**
         * Selects the first element equal to obj; with no match the current selection is kept.
         * Needs a non-null listModel.
         */
        public void setSelectedLdLv(Object obj) {
            for (int i = 0; i < listModel.size(); i++) {
                if (listModel.elementAt(i).equals(obj)) {
                    listLd.setSelectedIndex(i);
                    break;
                }
            }
        }

        public void setListModel(DefaultListModel aListModel) {
            listModel = aListModel;
            listLd.setModel(listModel);
        }

        public void setSelectable(boolean selectable) {
            listLd.setEnabled(selectable);
        }

        public void setEnableMultipleSelect(boolean enable) {
            if (enable) {
                listLd.setSelectionMode(
                        javax.swing.ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
            }
            else {
                listLd.setSelectionMode(javax.swing.ListSelectionModel.
                                        SINGLE_SELECTION);
            }
        }

        /**
         * The cast requires a DefaultListModel to have been installed, through a constructor or
         * setListModel.
         */
        public DefaultListModel getListModel() {
            return (DefaultListModel) listLd.getModel();
        }

        public int getSelectedIndex() {
            return listLd.getSelectedIndex();
        }

        /**
         * Returns null when nothing is selected, otherwise the element at the lowest selected
         * index in the list's current model.
         */
        public Object getSelectedObj() {
            if (this.getSelectedIndex() == -1) {
                return null;
            }
            return this.getListModel().get(this.getSelectedIndex());
        }

        public void addCellRenderer(ListCellRenderer cellRenderer) {
            listLd.setCellRenderer(cellRenderer);
        }

        public void addMouseListenerOnDrives(MouseInputAdapter ada) {
            listLd.addMouseListener(ada);
        }

    }
