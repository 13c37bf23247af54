package com.lorremex.isus.isuscom.ui.wizards;

import com.lorremex.dacnet.instPkg.InstrumentPackage;
import com.lorremex.dacnet.instPkg.frame.sensor.Sensor;
import com.lorremex.dacnet.source.PipeSource;
import com.lorremex.dacnet.util.EventLog;
import com.lorremex.isus.CalFileParser;
import com.lorremex.isus.common.ui.actions.simple.ViewSpectrumGraphAction;
import com.lorremex.isus.isuscom.ISUSCalibration;
import com.lorremex.isus.isuscom.ISUSStreamViewer;
import com.lorremex.isus.isuscom.settings.OperationalMode;
import com.lorremex.isus.isuscom.ui.acquisition.DataAcquisitionWindowTopComponent;
import com.lorremex.isus.isuscom.ui.acquisition.DataTimeSeriesGraphTopComponent;
import com.lorremex.isus.isuscom.ui.actions.simple.ViewDataAcquisitionWindowAction;
import com.lorremex.isus.isuscom.ui.controller.ISUSComUIController;
import com.lorremex.isus.isuscom.ui.util.ISUSComPreferences;
import com.lorremex.isus.isuscom.util.ISUSComException;
import com.lorremex.shared.ancillary.AncillaryInterface;
import com.lorremex.shared.listener.FrameCountListener;
import com.lorremex.shared.settings.TransferMode;
import com.lorremex.shared.ui.acquisition.AcquisitionMonitorTopComponent;
import com.lorremex.shared.ui.acquisition.LogWindowTopComponent;
import com.lorremex.shared.ui.acquisition.SpectrumGraphTopComponent;
import com.lorremex.shared.ui.controller.AcquisitionController;
import com.lorremex.shared.ui.controller.AncillaryController;
import com.lorremex.shared.ui.controller.StateController;
import com.lorremex.shared.ui.wizards.FileChangeListener;
import com.lorremex.shared.ui.wizards.FileChangedEvent;
import com.lorremex.shared.util.SharedCoreException;
import com.lorremex.shared.util.SharedGUIConstants;

import java.awt.Component;
import java.io.File;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.SortedMap;

import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.openide.WizardDescriptor;
import org.openide.util.HelpCtx;

/**
 * Wizard panel for validating the wavelengths in a Calibration file
 */
public class ISUSCalibrationWizardPanel3 implements WizardDescriptor.Panel, FileChangeListener, FrameCountListener {

    /** Change listeners **/
    private final Set<ChangeListener> listeners = new HashSet<ChangeListener>(1);

    /** The visual component that displays this panel.
     * If you need to access the component from this class,
     * just use getComponent().
     */
    private Component component;

    /** Resource bundle (.properties) for this action. */
    private ResourceBundle bundle;

    /** The current instrument package being setup */
    private InstrumentPackage instrumentPkg;

    /** The stream viewer for retrieving data */
    private ISUSStreamViewer dataViewer;

    /** The ISUSCalibration object used to process the data */
    private ISUSCalibration calibration;

    /** The transfer mode to process the raw data */
    private TransferMode transferMode;

    /** The Reference Calibration file name */
    private String refFileName;

    /** The Reference Calibration file */
    private File refFile;

    /** Whether or not the wavelengths have already been validated */
    private boolean wavelengthsValidated = false;

    /** Whether or not processing has started */
    private boolean processingStarted = false;

    /** Whether or not processing is complete */
    private boolean processingComplete = false;

    /** The frame count */
    private int count = 0;

    /**
     * Constructor of ISUSCalibrationWizardPanel3
     */
    public ISUSCalibrationWizardPanel3() {
        bundle = ResourceBundle.getBundle("com/lorremex/isus/isuscom/ui/wizards/wizard");// NOI18N
    }

    /**
     * Get the component that displays this panel
     *
     * @return Component
     */
    public Component getComponent() {
        if (component == null) {
            component = new ISUSCalibrationVisualPanel3(listeners);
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
        try {
            if (!wavelengthsValidated && calibration != null) {
                setMessage("Validating spectra wavelengths...");// NOI18N

                // If validation throws, wavelengthsValidated stays false, so the next isValid call
                // validates again and logs the error again.
                calibration.validateWaveLengths(transferMode);
                setMessage("Validation complete.");// NOI18N

                wavelengthsValidated = true;
            }
            if(wavelengthsValidated && !processingStarted) {
                // Set before processFrames so that repeated isValid calls while acquisition runs
                // do not start a second worker thread.
                processingStarted = true;
                processFrames(calibration);
            }
        }
        catch (SharedCoreException ex) {
            resetProgress();

            setMessage(EventLog.formatMessage(ex.getEventMessage(), ex.getEventParameters()));
            EventLog.instance().error(ex.getEventMessage(), "ISUSCom", ex.getEventParameters(), ex.getCause());// NOI18N
        }

        // Returns false until the worker thread has finished createReferenceSpectra without error.
        return processingComplete;
    }

    /**
     * Process the data from the selected instrument
     *
     * @param calibration ISUSCalibration
     *
     * @throws ISUSComException On error processing the data
     */
    private void processFrames(ISUSCalibration calibration) throws ISUSComException {
        StateController.getInstance().executeAction(new ViewSpectrumGraphAction());
        StateController.getInstance().executeAction(new ViewDataAcquisitionWindowAction());

        // These UI state changes run on the calling thread before the worker thread starts.
        StateController.getInstance().startTransition(false);
        ISUSComUIController.getInstance().safeUpdateUIforMode(false);

        // Wrap the operation in a Runnable so that it is not processed by the
        // Swing event thread
        Runnable myOperation = new Runnable() {
            public void run() {
                AcquisitionController acqController = AcquisitionController.getInstance();
                AncillaryInterface ancInterface = AncillaryController.getInstance();

                setMessage(bundle.getString("Starting_data_acquisition"));// NOI18N

                acqController.setDataViewer(dataViewer);

                ancInterface.startAcquireModeAttempt(OperationalMode.CONTINUOUS,
                        acqController);
                // Don't start processing until a few seconds
                // pass after acquisition starts
                try {
                    // Gives acquisition five seconds to start before the piped output is read. An
                    // interrupt only ends the wait early and processing still goes ahead.
                    Thread.sleep(5000);
                } catch (InterruptedException intEx) {}

                setMessage(bundle.getString("Processsing"));// NOI18N

                // 30 is the frame count at which sourceFrameCount ends acquisition, so the bar
                // fills as frames arrive.
                initProgress(30);

                try {
                    // Pass the dataViewer output directly to the calibration
                    PipeSource pipeSource = dataViewer.startPipedOutput();

                    // Process the raw data to create the new calibration file
                    calibration.createReferenceSpectra(pipeSource);
                    // Set only when createReferenceSpectra returns normally. On error no change
                    // event fires and the panel stays invalid.
                    processingComplete = true;

                    setMessage(bundle.getString("Processing_complete"));// NOI18N

                    // The change event makes the wizard call isValid again, which now returns
                    // true.
                    setProgressComplete();
                }
                catch (SharedCoreException isusEx) {
                    String message = EventLog.formatMessage(isusEx.getEventMessage(), isusEx.getEventParameters());
                    setMessage(bundle.getString("Error_processing_raw_data") + message);// NOI18N
                }

                // Stop the piped output and the acquisition
                try {
                    // This runs whether or not processing succeeded. Errors while stopping are
                    // ignored so that the reconnect below always happens.
                    dataViewer.stopPipedOutput();
                    dataViewer.stopAcquisition();
                } catch (SharedCoreException ignore) {
                }

                // Reconnects after acquisition stops, on both the success and the error path.
                ISUSComUIController.getInstance().connect();
                ISUSComUIController.getInstance().safeUpdateUIforMode(false);
            }
        };

        // The thread is named so the worker can be identified among running threads.
        new Thread(myOperation, "CalibrationProcessing").start();// NOI18N
    }

    /**
     * Set the message in the Visual Panel
     *
     * @param message String
     */
    private void setMessage(String message) {
        ((ISUSCalibrationVisualPanel3) getComponent()).setMessage(message);
    }

    //ChangeListener code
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
        refFile = (File) ((WizardDescriptor) settings).getProperty(SharedGUIConstants.referenceFileKey);
        refFileName = (String) ((WizardDescriptor) settings).getProperty(SharedGUIConstants.refFileNameKey);
        transferMode = (TransferMode) ((WizardDescriptor) settings).getProperty(SharedGUIConstants.transModeKey);
        instrumentPkg = (InstrumentPackage) ((WizardDescriptor) settings).getProperty(SharedGUIConstants.packageKey);

        try {
            // If parsing or setup throws, calibration and dataViewer keep their earlier values, or
            // stay null on first entry. The flags below are reset either way.
            CalFileParser parser = new CalFileParser(refFile);
            SortedMap<String, String> species = parser.getCalibrationBean().getSpeciesMap();
            setupStreamViewer(instrumentPkg, species, transferMode);

            calibration = new ISUSCalibration(instrumentPkg, refFile, transferMode, this);
        } catch (SharedCoreException ex) {
            setMessage(EventLog.formatMessage(ex.getEventMessage(), ex.getEventParameters()));
            EventLog.instance().error(ex.getEventMessage(), "ISUSCom", ex.getEventParameters(), ex.getCause());// NOI18N
        }

        // Reset on every entry so that validation and processing run again with the settings just
        // read.
        wavelengthsValidated = false;
        processingStarted = false;
        processingComplete = false;

        resetProgress();
    }

    /**
     * Store the settings in the WizardDescriptor
     *
     * @param settings Object
     */
    public void storeSettings(Object settings) {
        ((WizardDescriptor) settings).putProperty(SharedGUIConstants.calibrationKey, calibration);
        ((WizardDescriptor) settings).putProperty(SharedGUIConstants.refFileNameKey, refFileName);
    }

    // FileChangeListener code
    /**
     * A fileChangedEvent has occurred
     */
    public void fileChangedEvent() {
        // Need to redo everything if the calibration file changes
        wavelengthsValidated = false;
        // Clearing this lets the next isValid call start a new acquisition thread.
        processingStarted = false;
        processingComplete = false;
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

    // FrameCountListener code

    /**
     * Notify Consumers of the frame count
     *
     * @param sourceID the identification String for the Source.
     * @param frameCount the frame count value.
     * @param frameLength the frame length.
     */
    public void sourceFrameCount(String sourceID, long frameCount, int frameLength) {
        incProgress();
        // This is called once per frame. At 30 frames the calibration is told acquisition is done,
        // which matches the progress maximum of 30 set before processing.
        if (frameCount >= 30) {
            calibration.setAcquisitionDone(true);
        }
    }

    /**
     * Notify Consumers of lost bytes
     *
     * @param sourceID the identification String for the Source.
     * @param byteCount the lost bytes value.
     */
    public void sourceLostByteCount(String sourceID, long byteCount) {
        // Do nothing
    }

    /**
     * The acquisition stop occurred
     */
    public void acquisitionStopped() {
        // Forwards the stop notice to the acquisition controller, which informs its own listeners.
        AcquisitionController.getInstance().fireAcquisitionStopEvent();
    }

    /**
     * Initialize progress bar
     *
     * @param totalSize int
     */
    private void initProgress(int totalSize) {
        count = 0;
        ((ISUSCalibrationVisualPanel3) getComponent()).setTotalSize(totalSize);
    }

    /**
     * Increment progress bar
     */
    private void incProgress() {
        count++;
        final int currentCount = count;
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                ((ISUSCalibrationVisualPanel3) getComponent()).progress(currentCount);
            }
        });
    }

    /**
     * Set progress to 100%
     */
    private void setProgressComplete() {
        ((ISUSCalibrationVisualPanel3) getComponent()).complete();

        fireChangeEvent();
    }

    /**
     * Reset the progress bar
     */
    private void resetProgress() {
        ((ISUSCalibrationVisualPanel3) getComponent()).resetHandle();
    }

    /**
     * Sets up the stream viewer
     *
     * @param instrumentPkg InstrumentPackage
     * @param chemSpecies SortedMap
     * @param transferMode TransferMode
     *
     * @throws SharedCoreException on error setting up viewer
     */
    private void setupStreamViewer(InstrumentPackage instrumentPkg, SortedMap<String, String> chemSpecies,
            TransferMode transferMode) throws SharedCoreException {
        // Keep only the species from NITRATE onwards
        chemSpecies = chemSpecies.tailMap("NITRATE");
        // Create the consumers
        LogWindowTopComponent logWindow = LogWindowTopComponent.findInstance();

        AcquisitionMonitorTopComponent acqMonWindow = AcquisitionMonitorTopComponent.findInstance();
        acqMonWindow.setInstrumentPackage(instrumentPkg);

        DataAcquisitionWindowTopComponent acqDispWindow = DataAcquisitionWindowTopComponent.findInstance();
        // Display preferences are read again each time the panel is entered.
        acqDispWindow.setDisplayDigits(ISUSComPreferences.getDecimalPlacesPref());
        acqDispWindow.setUseGMT(ISUSComPreferences.getUseUTCPref());
        acqDispWindow.setInstrumentPackage(instrumentPkg);

        DataTimeSeriesGraphTopComponent timeSeries = DataTimeSeriesGraphTopComponent.findInstance();
        timeSeries.setUseGMT(ISUSComPreferences.getUseUTCPref());
        timeSeries.setInstrumentPackage(instrumentPkg);

        SpectrumGraphTopComponent spectrum = SpectrumGraphTopComponent.findInstance();

        AcquisitionController acqController = AcquisitionController.getInstance();

        // Create the DataViewer
        dataViewer = new ISUSStreamViewer(acqController.getDataFrameReader(), instrumentPkg,
                transferMode, chemSpecies, acqDispWindow, logWindow, spectrum, spectrum);

        // This needs the viewer created above. Only these ancillary sensors receive metadata
        // below.
        Collection<Sensor> ancilSensors = dataViewer.getAncillarySensorMap().values();

        // The windows are reset before metadata is sent and consumers are attached. timeSeries is
        // not reset here.
        acqMonWindow.reset();
        acqDispWindow.reset();
        spectrum.reset();

        // Send metadata for the ancillary sensors only
        acqDispWindow.sendMetaData(ancilSensors);
        timeSeries.sendMetaData(ancilSensors);

        // Set up consumers
        dataViewer.addConsumer(acqMonWindow);
        dataViewer.addConsumer(acqDispWindow);
        dataViewer.addConsumer(timeSeries);
    }
}
