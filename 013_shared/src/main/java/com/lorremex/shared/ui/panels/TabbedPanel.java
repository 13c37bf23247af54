/*
 * Builds a Swing panel with one tab per file type. Each tab is a FileManagerPanel, and all of them
 * share the same controller, preferences and delete, upload and download actions. The constructor
 * lays out the tabbed pane, stores the controller and preferences, then adds tabs in the iteration
 * order of the given collection. addPanel reads those fields and the pane, so all three must be
 * set before the loop. update later refreshes either one tab or every tab from a FileManagerBean,
 * finding each panel by its file type in filePanels.
 */
package com.lorremex.shared.ui.panels;

import com.lorremex.shared.filemanager.FileManagerBean;
import com.lorremex.shared.ui.controller.UIController;
import com.lorremex.shared.ui.filefilter.BaseFileFilter;
import com.lorremex.shared.ui.filefilter.RegularExpressionFileFilter;
import com.lorremex.shared.util.FileType;
import com.lorremex.shared.util.SharedPreferences;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import org.jdesktop.layout.GroupLayout;

public class TabbedPanel extends JPanel {

	/** Unique Version identifier for serialization. */
    private static final long serialVersionUID = 3604154304179857437L;
    
	/**
	 * Maps each file type to its tab's panel. If the same type is added twice, the map keeps only
	 * the second panel, while both tabs stay in the pane.
	 */
	private Map<FileType, FileManagerPanel> filePanels = 
		new HashMap<FileType, FileManagerPanel>();
	
	private UIController controller;
	
	private SharedPreferences preferences;
	
	public TabbedPanel(UIController controller,SharedPreferences preferences,
		Collection<FileType> fileTypes,
        FileManagerAction deleteAction,
        FileManagerAction uploadAction,
        FileManagerAction downloadAction) {

        // Must run first, because addPanel adds tabs to jTabbedPane1 and this call creates it.
        initComponents();
        
        this.controller = controller;
        
        this.preferences = preferences;
    
        for(FileType type: fileTypes) {
            addPanel(type,deleteAction,uploadAction,downloadAction);
        }
    }
        
    private void addPanel(FileType type,
        FileManagerAction deleteAction,
        FileManagerAction uploadAction, 
        FileManagerAction downloadAction) {
        
        // The filter is named after the type's toString and matches filenames against the type's
        // own regular expression.
        BaseFileFilter filter = new RegularExpressionFileFilter(type.toString(),
            type.getFilenameRegExp());
        FileManagerPanel dataFilePanel = new FileManagerPanel(controller,preferences,filter,type,this);
        dataFilePanel.setDeleteAction(deleteAction);
        dataFilePanel.setUploadAction(uploadAction);
        dataFilePanel.setDownloadAction(downloadAction);
        filePanels.put(type,dataFilePanel);
        jTabbedPane1.addTab(type.toString(),dataFilePanel);
    }
    
    /**
     * This method is called from within the constructor to
     * initialize the form.
     **/
    private void initComponents() {
        jTabbedPane1 = new JTabbedPane();
        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(this);
        this.setLayout(layout);
        // The tabbed pane is held at its preferred size on both axes, and a stretchable container
        // gap after it takes up any extra space.
        layout.setHorizontalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .add(jTabbedPane1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 1208, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .add(jTabbedPane1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 552, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
    }
    
    /**
     * A null type refreshes every registered tab. Otherwise only that type's tab is refreshed, so
     * the type must be one passed to the constructor or the map lookup in populatePanel finds no
     * panel.
     */
    public void update(FileManagerBean fileMangerBean,FileType type) {
        
    	if (type == null) {
    		for(FileType fileType : filePanels.keySet()) {
    			populatePanel(fileMangerBean,fileType);
    		}
    	} else {
    		populatePanel(fileMangerBean,type);
    	}
    }
    
    /**
     * Fills the remote list from the bean's list for this type, then has the panel rescan its
     * local files.
     */
    private void populatePanel(FileManagerBean fileMangerBean,FileType fileType) {
    	
        FileManagerPanel dataFilePanel = filePanels.get(fileType);
        dataFilePanel.populateRemoteFileList(fileMangerBean.getFileList(fileType));
        dataFilePanel.populateLocalFiles();
    }
    
    // Variables declaration
    private JTabbedPane jTabbedPane1;
    // End of variables declaration

}
