package com.lorremex.isus.isuscom.ui.wizards;

import com.lorremex.dacnet.instPkg.InstrumentPackage;
import com.lorremex.dacnet.source.filetransfer.FileTransferListener;
import com.lorremex.dacnet.util.EventLog;
import com.lorremex.dacnet.util.LogMsgException;
import com.lorremex.isus.CalFileParser;
import com.lorremex.isus.Calibration;
import com.lorremex.isus.calibrate.CalibrateBean;
import com.lorremex.isus.isuscom.FileManager;
import com.lorremex.isus.isuscom.ui.controller.ISUSComUIController;
import com.lorremex.shared.response.FileInfo;
import com.lorremex.shared.ui.actions.ActionMessages;
import com.lorremex.shared.ui.wizards.FileChangeListener;
import com.lorremex.shared.ui.wizards.FileChangedEvent;
import com.lorremex.shared.util.SharedCoreException;
import com.lorremex.shared.util.SharedGUIConstants;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.Set;

import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.openide.WizardDescriptor;
import org.openide.util.HelpCtx;

/**
 * Wizard panel for retrieving the reference Calibration file
 */
public class ISUSCalibrationWizardPanel2 implements WizardDescriptor.Panel, FileChangeListener, FileTransferListener {
    
    /** Prefix of the temporary reference calibration file */
    String tempReferenceFName = ActionMessages.getString("ShowCalibrationAction.5");

    /** The visual component that displays this panel. If you need to access the
     * component from this class, just use getComponent().
     */
    private Component component;

    /** Resource bundle (.properties) for this action. */
    private ResourceBundle bundle;
    
    /** The current instrument package being setup */
    private InstrumentPackage instrumentPkg;
    
    /** FileManager command invoker for retrieving a calibration file */
    private FileManager manager;

    private Boolean isPeriodic;

    /** The Reference Calibration file name */
    private String refFileName = null;
    
    /** The Reference Calibration file */
    private File refFile = null;

    /** Whether or not retrieving the cal file has been started */
    private boolean retrieveStarted = false;
    
    /** Whether or not the calibration file has been processed */
    private boolean processedRefFile = false;

    /** The total size */
    private int totalSize;
    
    /** The current size */
    private int size = 0;

    /**
     * Constructor of ISUSCalibrationWizardPanel2
     *
     * @param listener FileChangeListener
     */
    public ISUSCalibrationWizardPanel2(FileChangeListener listener) {
        // The listeners field is declared further down, but as a field initializer it is already
        // set when this constructor body runs. The same set is later handed to the visual panel in
        // getComponent.
        listeners.add(listener);
        
        bundle = ResourceBundle.getBundle("com/lorremex/isus/isuscom/ui/wizards/wizard");// NOI18N
        
        ISUSComUIController controller = ISUSComUIController.getInstance();
        manager = new FileManager(controller.getCommandInvoker(), this);
    }

    /**
     * Get the component that displays this panel
     *
     * @return Component
     */
    public Component getComponent() {
        if (component == null) {
            component = new ISUSCalibrationVisualPanel2(listeners);
        }
        return component;
    }

    /**
     * Get the Help context
     *
     * @return  HelpCtx
     */
    public HelpCtx getHelp() {
        return new HelpCtx("Calibration_Update_Process");// NOI18N
    }

    /**
     * Whether or not this panel is valid
     *
     * @return boolean
     */
    public boolean isValid() {
        if(!retrieveStarted) {
            try {
                char calRevision = getLatestCalFileRevision();
                // This also sets totalSize, which the download thread reads as the progress
                // maximum, so it must run before retrieveReferenceCalibration.
                refFileName = getCalibrationFileName(calRevision);
                setVisualPanelReferenceFileName(refFileName);
                // Set before the download starts so that repeated isValid calls during the
                // download do not start a second one. If the revision or name lookup throws, the
                // flag stays false and the next call retries. An IOException from the temp file
                // leaves it true.
                retrieveStarted = true;
                retrieveReferenceCalibration(calRevision);
            }
            catch(Exception genEx) {
                updateResults(bundle.getString("Calibration_file_could_not__be_retrieved")
                        + genEx.getMessage());// NOI18N
                return false;
            }
        }
        
        try {
            // refFile is non-null only once the download thread has finished without error. A
            // serial number mismatch leaves processedRefFile false, so each later call parses the
            // file again and appends the mismatch message again.
            if(refFile != null && !processedRefFile) {
                CalFileParser parser = new CalFileParser(refFile);
                CalibrateBean bean = parser.getCalibrationBean();
                Calibration.validateSerialNumbers(instrumentPkg, bean);
                String headerinfo = bean.getCalFileHeader();
                updateResults(bundle.getString("Calibration_file_serial_number_matched_Instrument_file") // NOI18N
                        + headerinfo);
                processedRefFile = true;
            }
        }
        catch(SharedCoreException isusEx) {
            String message = EventLog.formatMessage(isusEx.getEventMessage(), isusEx.getEventParameters());
            updateResults(bundle.getString("Calibration_and_Package_file_mismatch") + message);// NOI18N
        }
        
        return processedRefFile;
    }
    
    /**
     * Set the reference file name in the Visual Panel
     * 
     * @param refFileName String
     */
    private void setVisualPanelReferenceFileName(String refFileName) {
        ((ISUSCalibrationVisualPanel2) getComponent()).setReferenceFileName(refFileName);
    }
    
    /**
     * Update the results in the Visual Panel
     * 
     * @param results String
     */
    public void updateResults(String results) {
        ((ISUSCalibrationVisualPanel2) getComponent()).appendToResults(results);
    }

    // ChangeListener code
    /** Change listeners **/
    private final Set<ChangeListener> listeners = new HashSet<ChangeListener>(1);

    /**
     * Add a ChangeListener
     *
     * @param l ChangeListener
     */
    public final void addChangeListener(ChangeListener l) {
        synchronized (listeners) {
            listeners.add(l);
        }
    }

    /**
     * Remove a ChangeListener
     *
     * @param l ChangeListener
     */
    public final void removeChangeListener(ChangeListener l) {
        synchronized (listeners) {
            listeners.remove(l);
        }
    }

    /**
     * Fire the change event
     */
    protected final void fireChangeEvent() {
        Iterator<ChangeListener> it;
        synchronized (listeners) {
            // The set is copied under the lock, so listeners can be added or removed during
            // notification and stateChanged runs outside the lock.
            it = new HashSet<ChangeListener>(listeners).iterator();
        }
        final ChangeEvent ev = new ChangeEvent(this);
        while (it.hasNext()) {
            it.next().stateChanged(ev);
        }
    }

    /**
     * Read the settings from the WizardDescriptor
     *
     * @param settings Object
     */
    public void readSettings(Object settings) {
        // Entering the panel clears earlier results, so the next isValid call starts a fresh
        // download.
        instrumentPkg = (InstrumentPackage) ((WizardDescriptor) settings).getProperty(SharedGUIConstants.packageKey);
        refFile = null;
        retrieveStarted = false;
        processedRefFile = false;
    }

    /**
     * Store the settings in the WizardDescriptor
     *
     * @param settings Object
     */
    public void storeSettings(Object settings) {
        ((WizardDescriptor) settings).putProperty(SharedGUIConstants.packageKey, instrumentPkg);
        ((WizardDescriptor) settings).putProperty(SharedGUIConstants.referenceFileKey, refFile);
        ((WizardDescriptor) settings).putProperty(SharedGUIConstants.refFileNameKey, refFileName);
    }

    // FileChangeListener code
    /**
     * A fileChangedEvent has occurred
     */
    public void fileChangedEvent() {
        // Dropping the file makes isValid report false until a new one has been processed.
        refFile = null;
        processedRefFile = false;
    }
    
    // ChangeListener code
    /**
     * The stateChanged method that generically handles ChangeEvents
     *
     * @param e ChangeEvent
     */
    public void stateChanged(ChangeEvent e) {
        if(e instanceof FileChangedEvent) {
            fileChangedEvent();
        }
    }
        
    // FileTransferListener code
    /**
     * As ISUSCOM will not be uploading files, this method does nothing
     * 
     * @param dataSize int
     */
    public void uploadFileData(int dataSize) {
        // Not used in ISUSCOM
    }
    
    /**
     * Increase the file download progress
     * 
     * @param dataSize int
     */
    public void downloadFileData(int dataSize) {
        incProgress(dataSize);
    }

    /**
     * Initialize progress bar
     */
    private void initProgress(int totalSize) {
        size = 0;
        ((ISUSCalibrationVisualPanel2) getComponent()).setTotalSize(totalSize);
    }
    
    /**
     * Increment progress bar
     * 
     * @param dataSize int
     */
    private void incProgress(int dataSize) {
        // Clamped so the bar never passes its maximum. With totalSize 1000 and chunks summing to
        // 1040, progress shows 1000.
        size += dataSize;
        if(size > totalSize) {
            size = totalSize;
        }
        // Copied because size keeps changing on the download thread before the queued Runnable
        // runs on the event thread.
        final int currentSize = size;
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                ((ISUSCalibrationVisualPanel2) getComponent()).progress(currentSize);
            }
        });
    }

    /**
     * Set progress to 100%
     */
    private void setProgressComplete() {
        ((ISUSCalibrationVisualPanel2) getComponent()).complete();
        
        // This is reached through the finally block, so the wizard re-checks isValid after both
        // success and failure. On success that call parses refFile.
        fireChangeEvent();
    }

    /**
     * Reset the progress bar
     */
    private void resetProgress() {
        ((ISUSCalibrationVisualPanel2) getComponent()).resetProgressHandle();
    }
    
    /**
     * Get the latest file revision of the calibration file
     * 
     * @return revision char
     * 
     * @throws LogMsgException On error retrieving the file revision
     */
    private char getLatestCalFileRevision() throws LogMsgException {
        char lastRevision = manager.getLatestCalFileRevision();
                
        return lastRevision;
    }
    
    /**
     * Get the Calibration File Name with a given revision
     * 
     * @param revision char
     */
    private String getCalibrationFileName(char revision) {
        FileInfo fileInfo = manager.getFileManagerBean().getCalibrationFile(revision);
        
        totalSize = fileInfo.getSizeInt();
        
        return fileInfo.getName();
    }
    
    /**
     * Retrieve the Reference Calibration file
     * 
     * @param rev char
     * 
     * @throws IOException On error getting the temporary file
     */
    private void retrieveReferenceCalibration(final char rev) throws IOException {
        final File tempFile = File.createTempFile(tempReferenceFName, ".cal");// NOI18N
        // The temporary file is removed when the JVM exits, not when the wizard closes.
        tempFile.deleteOnExit();
        
        Runnable myOperation = new Runnable() {
            public void run() {
                resetProgress();
                initProgress(totalSize);
                try {
                    manager.downloadCalibrationFile(String.valueOf(rev), tempFile.getAbsolutePath());
                    
                    // Assigned only after the download returns normally, so a failed download
                    // leaves refFile null.
                    refFile = tempFile;
                }
                catch (LogMsgException isusEx) {
                    String message = EventLog.formatMessage(isusEx.getEventMessage(), isusEx.getEventParameters());
                    updateResults(bundle.getString("Calibration_file_could_not__be_retrieved")
                            + message);// NOI18N
                }
                finally {
                    setProgressComplete();
                }
            }
        };
        
        // The download runs on its own thread, so isValid returns at once and reports false until
        // the change event fires.
        new Thread(myOperation).start();
    }
}
