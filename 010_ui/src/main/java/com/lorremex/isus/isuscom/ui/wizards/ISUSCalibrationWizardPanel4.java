/*
 * Proposes the next revision of the calibration file name and a matching PDF report name, then
 * checks the user's local-save and upload choices before the wizard may go on. readSettings takes
 * the calibration and the reference file name from the wizard descriptor. The first isValid call
 * after that derives the default names; each call then re-reads the visual panel and resolves the
 * save and report files. storeSettings writes the calibration, the resolved files, the comment and
 * the flags back to the descriptor for later steps, and the listener set is handed to the visual
 * panel when it is built.
 */
package com.lorremex.isus.isuscom.ui.wizards;

import com.lorremex.dacnet.util.EventLog;
import com.lorremex.isus.isuscom.ISUSCalibration;
import com.lorremex.isus.isuscom.ISUSFileManagerBean;
import com.lorremex.shared.util.SharedGUIConstants;

import java.awt.Component;
import java.io.File;
import java.util.HashSet;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.Set;

import javax.swing.JOptionPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.openide.WizardDescriptor;
import org.openide.util.HelpCtx;

public class ISUSCalibrationWizardPanel4 implements WizardDescriptor.Panel {
    
    // The visual component that displays this panel. If you need to access the component from this class,
    // just use getComponent().
    private Component component;
    /**
     * Taken from the descriptor in readSettings and written back unchanged in storeSettings.
     */
    private ISUSCalibration calibration = null;
    private ResourceBundle bundle;
    /**
     * Reference name from the descriptor; it must hold a revision character at CAL_REVISION_INDEX,
     * and it must be set before the first isValid call or charAt fails on null.
     */
    private String calFileName = null;
    private String reportComment;
    private File reportLocation;
    private File saveLocation;
    boolean saveEnabled = false;
    boolean overwrite = false;
    boolean editorView = false;
    boolean reportView = false;
    boolean upload = false;
    /**
     * Stays true until the first isValid call seeds the default names, so later calls never
     * overwrite names the user has typed.
     */
    boolean init = true;
    /**
     * Once set, the overwrite prompt is not shown again by this panel instance, whether the user
     * accepted or cancelled.
     */
    boolean showWarningOnce = false;
    
    public ISUSCalibrationWizardPanel4() {
        bundle = ResourceBundle.getBundle("com/lorremex/isus/isuscom/ui/wizards/wizard");
    }
    
    // Get the visual component for the panel. The component is created lazily, so panels that are
    // never displayed are never built.
    public Component getComponent() {
        if (component == null) {
            component = new ISUSCalibrationVisualPanel4(listeners);
        }
        return component;
    }
    
    public HelpCtx getHelp() {
        return new HelpCtx("Calibration_Update_Process");
    }
    
    public boolean isValid() {
        
        if(init){
            //set the default file names once, when first entering this panel
            String nextName = getNextBaseName(calFileName);
            ((ISUSCalibrationVisualPanel4)getComponent()).setCalFileName(nextName);
            // For a name whose revision character is 'B', the cal name gets 'C' and keeps its
            // tail, while the report name is cut after the 'C' and ends in ".pdf".
            String pdfName = getNextReportName(calFileName);
            ((ISUSCalibrationVisualPanel4)getComponent()).setReportFileName(pdfName);
            
            init = false;
        }
        // The visual panel decides first whether its inputs allow continuing; none of the fields
        // below are touched when it refuses.
        if(!((ISUSCalibrationVisualPanel4)getComponent()).canContinue()){
            return false;
        }else{
            // When local save is off, the view flags and the file locations keep whatever values
            // they already had.
            saveEnabled = ((ISUSCalibrationVisualPanel4)getComponent()).localSaveEnabled();
            if(saveEnabled){
                editorView = ((ISUSCalibrationVisualPanel4)getComponent()).isEditorView();
                reportView = ((ISUSCalibrationVisualPanel4)getComponent()).isReportView();
                String path=getLocalPathFromVisualPanel();
                String calFName = getCalFileNameFromVisualPanel();
                String rptFName = getReportFileNameFromVisualPanel();
                //check for errors in the filenames
                if(path == null || path.equals("")) return false;
                if(calFName == null || calFName.equals("")) return false;
                if(rptFName == null || rptFName.equals("")) return false;
                
                //locations are only set when the path is an existing directory
                if(!new File(path).isDirectory()) return false;
                if(new File(path).isDirectory()){
                    // The target is built from the chosen directory and name as typed; no
                    // extension is added to the calibration file.
                    File newCalFile = new File(path+File.separator+calFName);
                    // The prompt only appears when the file exists and no earlier prompt was
                    // shown.
                    if(newCalFile.exists() && !showWarningOnce){
                        int retValue = JOptionPane.showConfirmDialog(null,
                                bundle.getString("File_Already_Exists,_Overwrite"), bundle.getString("Over_Write_File"), JOptionPane.OK_CANCEL_OPTION);
                        // Cancel or closing the dialog resets the name in the panel and keeps the
                        // wizard on this step.
                        if(retValue != JOptionPane.OK_OPTION) {
                            ((ISUSCalibrationVisualPanel4)getComponent()).resetCalFileName();
                            showWarningOnce = true;
                            EventLog.instance().debug(bundle.getString("File_already_exists,_please_pick_another_directory"), "ISUSCom");
                            return false;
                        }else{
                            saveLocation = newCalFile;
                            showWarningOnce = true;
                        }
                    }else{
                        saveLocation = newCalFile;
                    }
                    
                    //check that the report file has a .pdf extension
                    if(!rptFName.toLowerCase().endsWith(".pdf")){
                        // The test is case-insensitive, so "Report.PDF" is kept as it is, while
                        // "report" becomes "report.pdf".
                        rptFName += ".pdf";
                    }
                    reportLocation = new File(path+File.separator+rptFName);
                    reportComment = ((ISUSCalibrationVisualPanel4)getComponent()).getReportComment();
                }
            }
            // Upload is read whether or not local save is on; overwrite keeps its last value while
            // upload is off.
            upload = ((ISUSCalibrationVisualPanel4)getComponent()).uploadEnabled();
            if(upload){
                overwrite = ((ISUSCalibrationVisualPanel4)getComponent()).isOverWrite();
            }
            return true;
        }
    }
    
    /**
     * Replaces only the character at the revision index with the next one, keeping the text before
     * and after it.
     */
    public String getNextBaseName(String baseName){
        char revision = baseName.charAt(ISUSFileManagerBean.CAL_REVISION_INDEX);
        char next = getNextCalFileRevision(revision);
        return baseName.substring(0,ISUSFileManagerBean.CAL_REVISION_INDEX) + next + baseName.substring(ISUSFileManagerBean.CAL_REVISION_INDEX+1);
    }
    
    public String getNextReportName(String baseName){
        char revision = baseName.charAt(ISUSFileManagerBean.CAL_REVISION_INDEX);
        char next = getNextCalFileRevision(revision);
        return baseName.substring(0,ISUSFileManagerBean.CAL_REVISION_INDEX) + next + ".pdf";
    }
    
    // advances the revision character by one; 'Z' is the last revision and stays as it is
    private char getNextCalFileRevision(char revision) {
        if( revision != 'Z'){
            return ++revision;
        }else {
            return revision;
        }
    }
    
    private String getLocalPathFromVisualPanel() {
        return ((ISUSCalibrationVisualPanel4)getComponent()).getLocalPath();
    }
        
    private String getCalFileNameFromVisualPanel() {
        return ((ISUSCalibrationVisualPanel4)getComponent()).getCalFileName();
    }
    
    private String getReportFileNameFromVisualPanel() {
        return ((ISUSCalibrationVisualPanel4)getComponent()).getReportFileName();
    }
    
    /**
     * Passed to the visual panel when it is built, so that panel and this one share one listener
     * set; access is synchronized.
     */
    private final Set<ChangeListener> listeners = new HashSet<ChangeListener>(1);
    public final void addChangeListener(ChangeListener l) {
        synchronized (listeners) {
            listeners.add(l);
        }
    }
    public final void removeChangeListener(ChangeListener l) {
        synchronized (listeners) {
            listeners.remove(l);
        }
    }
    protected final void fireChangeEvent() {
        Iterator<ChangeListener> it;
        synchronized (listeners) {
            // Iterating a copy lets listeners add or remove themselves during dispatch without a
            // ConcurrentModificationException.
            it = new HashSet<ChangeListener>(listeners).iterator();
        }
        ChangeEvent ev = new ChangeEvent(this);
        while (it.hasNext()) {
            it.next().stateChanged(ev);
        }
    }

    /**
     * Must run before the first isValid call, which reads calFileName to build the default names.
     */
    public void readSettings(Object settings) {
        calibration = (ISUSCalibration)((WizardDescriptor)settings).getProperty(SharedGUIConstants.calibrationKey);
        calFileName = (String)((WizardDescriptor)settings).getProperty(SharedGUIConstants.refFileNameKey);
    }

    /**
     * The primitive flags are boxed for the descriptor; saveEnabled is autoboxed, the others are
     * wrapped explicitly.
     */
    public void storeSettings(Object settings) {
        ((WizardDescriptor)settings).putProperty(SharedGUIConstants.calibrationKey, calibration);
        ((WizardDescriptor)settings).putProperty(SharedGUIConstants.saveEnabledKey, saveEnabled);
        ((WizardDescriptor)settings).putProperty(SharedGUIConstants.saveLocationKey, saveLocation);
        ((WizardDescriptor)settings).putProperty(SharedGUIConstants.reportLocationKey, reportLocation);
        ((WizardDescriptor)settings).putProperty(SharedGUIConstants.reportCommentKey, reportComment);
        ((WizardDescriptor)settings).putProperty(SharedGUIConstants.editorViewKey, new Boolean(editorView));
        ((WizardDescriptor)settings).putProperty(SharedGUIConstants.reportViewKey, new Boolean(reportView));
        ((WizardDescriptor)settings).putProperty(SharedGUIConstants.uploadKey, new Boolean(upload));
        ((WizardDescriptor)settings).putProperty(SharedGUIConstants.overwriteKey, new Boolean(overwrite));
    }
}
