/*
 * Validates the first page of the acquisition wizard, for either replay from files or real-time
 * acquisition, and hands the validated instrument package, modes, raw file and selected sensors to
 * the wizard settings. readSettings clears every cache and, in real-time mode, downloads the
 * instrument's settings file to preset the modes. isValid then dispatches to isValidFileReplay or
 * isValidRealTime, which load the package and calibration, check the required frames, and finish
 * through isValidFrameTransferMode and isValidSelectedSensors. The private helpers call through
 * the component field, so getComponent must have run first; readSettings makes sure of that.
 * Cached paths, species and frame let repeated isValid calls skip reparsing files that have not
 * changed.
 */
package com.lorremex.isus.isuscom.ui.wizards;

import com.lorremex.dacnet.instPkg.InstrumentPackage;
import com.lorremex.dacnet.instPkg.frame.TelemetryFrameDefn;
import com.lorremex.dacnet.source.filetransfer.FileTransferListener;
import com.lorremex.dacnet.util.EventLog;
import com.lorremex.isus.CalFileParser;
import com.lorremex.isus.Calibration;
import com.lorremex.isus.calibrate.CalibrateBean;
import com.lorremex.isus.isuscom.FileManager;
import com.lorremex.isus.isuscom.Settings;
import com.lorremex.isus.isuscom.settings.OperationalMode;
import com.lorremex.isus.isuscom.settings.SettingsBean;
import com.lorremex.isus.isuscom.ui.controller.ISUSComUIController;
import com.lorremex.isus.isuscom.util.ISUSComException;
import com.lorremex.isus.isuscom.util.ISUSComProperties;
import com.lorremex.isus.isuscom.util.ISUSComUtils;
import com.lorremex.isus.util.ISUSUtils;
import com.lorremex.shared.ancillary.AncillaryInterface;
import com.lorremex.shared.settings.TransferMode;
import com.lorremex.shared.ui.controller.AncillaryController;
import com.lorremex.shared.util.InstrumentPkgConfig;
import com.lorremex.shared.util.LogMessage;
import com.lorremex.shared.util.SharedCoreException;
import com.lorremex.shared.util.SharedGUIConstants;
import com.lorremex.shared.util.SharedPreferences;
import com.lorremex.shared.util.SharedUtils;

import java.awt.Component;
import java.io.File;
import java.util.HashSet;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.SortedMap;
import java.util.prefs.Preferences;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.openide.WizardDescriptor;
import org.openide.util.HelpCtx;

/**
 * A stateful wizard panel: validation results are kept in fields and are later read by
 * storeSettings, so isValid must have succeeded before storeSettings is called.
 */
public class StartAcquisitionWizardPanel1 implements WizardDescriptor.Panel {

    // The visual component that displays this panel. 
    // If you need to access the component from this class,
    //just use getComponent().
    // The GUI will be created when needed.
    @SuppressWarnings("FieldMayBeFinal")
    private final Set<ChangeListener> listeners = new HashSet<ChangeListener>(1);
    /**
     * Localized message texts, loaded once in the constructor.
     */
    private ResourceBundle bundle;
    private Component component;
    /**
     * Sensors ticked by the user, filled by isValidSelectedSensors and stored under chemSpecKey.
     */
    SortedMap<String,String> selectedSensorMap=null;
    /**
     * Ancillary sensors found in the current light frame; stays null until a frame has been
     * validated, and while null the sensor-selection check passes.
     */
    SortedMap<String,String> ancilSensorMap=null;
    /**
     * Chemical species read from the calibration file; nulling it makes isValidFrameTransferMode
     * parse the file again.
     */
    SortedMap<String,String> chemSpeciesMap=null;
    /**
     * Last validated light frame; it is compared by reference to decide whether the sensor panel
     * must be rebuilt.
     */
    TelemetryFrameDefn frameDefn=null;
    InstrumentPackage instrumentPkg=null;
    OperationalMode operationMode=null;
    TransferMode transferMode=null;

    String xmlPackageFile=null;
    String rawDataFile=null;

    /**
     * Paths that were last loaded successfully; when the field still holds an equal path, the file
     * is not parsed again.
     */
    String cachePkgFile=null;
    String cacheCalFile=null;
    /**
     * Fixed at construction; true selects file replay and false selects real-time validation.
     */
    boolean isFileDataSource;
    
    public StartAcquisitionWizardPanel1(boolean isFileDataSource){        
        this.isFileDataSource=isFileDataSource;
        bundle = ResourceBundle.getBundle("com/lorremex/isus/isuscom/ui/wizards/wizard");
    }

    public Component getComponent(){
        // Created lazily and given the same listener set that this panel notifies.
        if (component==null)
            component = new StartAcquisitionVisualPanel1(listeners, isFileDataSource);
        return component;
    }

    public HelpCtx getHelp() {
        return new HelpCtx("ISUSCom_Acquisition");
    }

    private void setMessage(String message){
        ((StartAcquisitionVisualPanel1)component).setMessage(message);
    }
    
    private void populateSensorPanel(SortedMap<String,String> sensorMap){
       ((StartAcquisitionVisualPanel1)component).populateSensorPanel(sensorMap.keySet());
    }
    
    /**
     * Both the species map and the ancillary map are passed, so the returned selection is drawn
     * from both sources.
     */
    private SortedMap<String,String> getSelectedSensors(){
       SortedMap<String,String> sensorMap= ((StartAcquisitionVisualPanel1)component).getSelectedSensors(chemSpeciesMap, ancilSensorMap);
       return sensorMap;
    }
    /**
     * Loads species only when none are cached, gets the light frame for the current package and
     * transfer mode, and checks that the frame carries every calibrated species; on failure it
     * shows the message and returns false.
     */
    private boolean isValidFrameTransferMode(String calFilePath){
       if (chemSpeciesMap==null || chemSpeciesMap.isEmpty()){
           CalFileParser parser;
           try {
               parser = new CalFileParser(new File(calFilePath));
               CalibrateBean bean = parser.getCalibrationBean();
               chemSpeciesMap = bean.getSpeciesMap();
           } catch (SharedCoreException isusEx) {
               // Only a calibration parse failure is logged; a frame mismatch below is just shown
               // to the user.
               EventLog.instance().error(LogMessage.M6613, "ISUSCom", isusEx);
               String message = EventLog.formatMessage(isusEx.getEventMessage(), isusEx.getEventParameters());
               setMessage(message);
               return false;
           }
       }

       TelemetryFrameDefn curFrameDefn;
        try {
           curFrameDefn = ISUSComUtils.getLightFrameDefinition(instrumentPkg, transferMode);
           ISUSUtils.checkLightFrameForChemicalSpecies( curFrameDefn,chemSpeciesMap);
       }
        catch (SharedCoreException isusEx) {
           String message = EventLog.formatMessage(isusEx.getEventMessage(), isusEx.getEventParameters());
           setMessage(message);
           return false;
       }

       // The ancillary list and sensor panel are rebuilt only when a different frame object comes
       // back; readSettings nulls frameDefn so the first pass after opening always rebuilds.
       if (frameDefn!=curFrameDefn){
           frameDefn = curFrameDefn ;
           ancilSensorMap= ISUSComUtils.getAncillarySensors(frameDefn, ISUSComProperties.getInstance());
           populateSensorPanel(ancilSensorMap);
       }

       return true;
    }

    /**
     * Fails only when ancillary sensors exist and none are selected; a null or empty selection
     * both count as none.
     */
    private boolean isValidSelectedSensors(){
        if (ancilSensorMap!=null){
            selectedSensorMap= getSelectedSensors();
            if (selectedSensorMap==null || selectedSensorMap.isEmpty()){
                setMessage("No sensors selected.");
                return false;
            }
        }
        return true;

    }

    /**
     * Checks fields in a fixed order, namely package, required frames for the transfer mode,
     * calibration, species against the frame, sensors, and raw file, and stops at the first
     * failure; blank fields return false with no error text.
     */
    private boolean isValidFileReplay() {
        InstrumentPkgConfig pkgConfig;
        String         calFilePath=null;
        CalFileParser  calFileParser;

        xmlPackageFile = ((StartAcquisitionVisualPanel1)component).getInstrumentFile();
        if (xmlPackageFile==null || xmlPackageFile.equals(""))
            return false;    //no message as panel is just starting up

        // The package is reread only when its path changes; a new package also clears
        // cacheCalFile, so an unchanged calibration path is still checked against the new package.
        if (!xmlPackageFile.equals(cachePkgFile)){
            try{
                pkgConfig = InstrumentPkgConfig.getInstance();
                boolean addTimeStamps=true;
                instrumentPkg = pkgConfig.readPackageFile(new File(xmlPackageFile), addTimeStamps);
                ISUSUtils.correctSpectrumCoefficients(instrumentPkg);
                cachePkgFile = xmlPackageFile;  //use if xml doesn't change
                cacheCalFile = null;            //recheck calibration against new package
            }
            catch(SharedCoreException isusEx){
                String message = EventLog.formatMessage(isusEx.getEventMessage(), isusEx.getEventParameters());
                setMessage(bundle.getString("Invalid_Instrument_Package_file.") + message);
                return false;
            }
        }

        // The transfer mode is read again on every call, so the frame check always follows the
        // current choice on the panel.
        transferMode = ((StartAcquisitionVisualPanel1)component).getTransferMode();

        try {
            ISUSComUtils.checkPackageForRequiredFrames(instrumentPkg, transferMode);
        }
        catch (ISUSComException isusEx) {
            String message = EventLog.formatMessage(isusEx.getEventMessage(), isusEx.getEventParameters());
            setMessage(message);
            return false;
        }

        calFilePath = ((StartAcquisitionVisualPanel1)component).getCalibrationFile();
        if (calFilePath==null || calFilePath.equals("")){
            setMessage("");  //no message as panel is just starting up
            return false;
        }

        // A new calibration file must match the package's serial numbers; chemSpeciesMap is then
        // cleared so the species come from this file.
        if (!calFilePath.equals(cacheCalFile)){
            try{
                 calFileParser = new CalFileParser(new File(calFilePath));
                 Calibration.validateSerialNumbers(instrumentPkg, calFileParser.getCalibrationBean());
                 cacheCalFile=calFilePath;   //use if Cal file doesn't change
                 chemSpeciesMap=null;        //reload species for the new calibration
            }
            catch(SharedCoreException isusEx){
                String message = EventLog.formatMessage(isusEx.getEventMessage(), isusEx.getEventParameters());
                setMessage(bundle.getString("Calibration_and_Package_file_mismatch") + message);
                return false;
            }
        }

        if (!isValidFrameTransferMode(calFilePath))
            return false;

        // With the advanced UI on, sensor display settings are rebuilt from the package and frame
        // that were just validated, on each pass that reaches this point.
        if (SharedPreferences.getAdvancedUI()==true){
            ISUSComUIController uiController = ISUSComUIController.getInstance();
            uiController.setupSensorDisplaySettings(instrumentPkg, frameDefn);
        }

        if (!isValidSelectedSensors())
           return false;

        // The raw data file is checked last, so the final message appears only once all earlier
        // fields are valid.
        rawDataFile = ((StartAcquisitionVisualPanel1)component).getRawFile();
        if (rawDataFile==null || rawDataFile.equals("")){
            setMessage("");  //not message as panel is just starting up
            return false;    //no message as panel is just starting up
        }

       setMessage(bundle.getString("All_fields_validated,_Press_Finish_to_Start_Acquisition"));       
       return true;
    }

    /**
     * The package is fetched from the controller only once per visit, because readSettings nulls
     * instrumentPkg; the serial number reported by the ancillary bean must match it.
     */
    private boolean isValidRealTime() {  
        String calFilePath=null;

        if (instrumentPkg==null){
            try{
                ISUSComUIController uiController = ISUSComUIController.getInstance();
                instrumentPkg = uiController.getInstrPkg();
            }
            catch(SharedCoreException isusEx){
                String message = EventLog.formatMessage(isusEx.getEventMessage(), isusEx.getEventParameters());
                setMessage(bundle.getString("Invalid_Instrument_Package_file.") + message);
                return false;
            }
        }


        transferMode = ((StartAcquisitionVisualPanel1)component).getTransferMode();

        try {
            ISUSComUtils.checkPackageForRequiredFrames(instrumentPkg, transferMode);
        }
        catch (ISUSComException isusEx) {
            String message = EventLog.formatMessage(isusEx.getEventMessage(), isusEx.getEventParameters());
            setMessage(message);
            return false;
        }

        // This is 0 when the reported serial number is not numeric, which then goes into the
        // package match below.
        Integer instrumentSN = getSerialNumber();
        try{
            SharedUtils.validateSerialNumbers(instrumentPkg, instrumentSN);
        }
        catch(SharedCoreException isusEx){
            String message = EventLog.formatMessage(isusEx.getEventMessage(), isusEx.getEventParameters());
            setMessage(bundle.getString("SerialNumber_and_Package_file_mismatch") + message);
            return false;
        }

        // calFilePath is still null here, so the calibration is downloaded only while cacheCalFile
        // is unset, which means once after each readSettings.
        if (calFilePath==null && cacheCalFile==null){
            ISUSComUIController uiController = ISUSComUIController.getInstance();
            FileTransferListener listener=null;
            // No transfer listener is passed, so the download reports no progress.
            FileManager  fm = new FileManager(uiController.getCommandInvoker(), listener);

            try{       
                 calFilePath = uiController.getCalFile().getAbsolutePath();
                 fm.downloadLatestRevisionCalFile(calFilePath);
                 cacheCalFile=calFilePath;
            }
            catch(Exception genEx){
                EventLog.instance().error(LogMessage.M6612, "ISUSCom", genEx);
                setMessage(genEx.getMessage());
                return false;
            }
        }
        
        // cacheCalFile is used because the local path is set only inside the download branch.
        if (!isValidFrameTransferMode(cacheCalFile))
            return false;

         if (!isValidSelectedSensors())
           return false;

       setMessage(bundle.getString("All_fields_validated,_Press_Finish_to_Start_Acquisition"));       
       return true;
    }
   
    /**
     * Checks if the current settings are valid.
     *
     * @return <code>true</code> if the current settings of this panel are valid
     * @see org.openide.WizardDescriptor.Panel#isValid
     */
    public boolean isValid() {
        if (isFileDataSource)
            return isValidFileReplay();
        else
             return isValidRealTime();

    }


    /**
     * Adds a listener to changes of the panel's validity.
     *
     * @param l The listener to add
     * @see org.openide.WizardDescriptor.Panel#addChangeListener
     */
    public final void addChangeListener(ChangeListener l) {
        synchronized (listeners) {
            listeners.add(l);
        }
    }

    /**
     * Removes a listener to changes of the panel's validity.
     *
     * @param l The listener to remove
     * @see org.openide.WizardDescriptor.Panel#removeChangeListener
     */
    public final void removeChangeListener(ChangeListener l) {
        synchronized (listeners) {
            listeners.remove(l);
        }
    }

    /**
     * Notifies any listeners that the state of the panel changed. In particular,
     * listeners may wish to call {@link org.openide.WizardDescriptor}'es
     * #isValid method.
     */
    protected final void fireChangeEvent() {
        // The listeners are copied under the lock and notified outside it, so a listener can add
        // or remove listeners during stateChanged without changing the set being iterated.
        Iterator<ChangeListener> it;
        synchronized (listeners) {
            it = new HashSet<ChangeListener>(listeners).iterator();
        }

        ChangeEvent ev = new ChangeEvent(this);
        while (it.hasNext()) {
            it.next().stateChanged(ev);
        }

    }

    /**
     * Provides a way for the panel to read and store wizard settings.
     * Called when first opening the wizard. Should fill in the visual components
     * in this method based on contents of the wizard settings.
     * It is expected that this method may be called multiple times on one panel instance.
     *
     * @param settings The wizard settings
     */
    public void readSettings(Object settings) {
        // This creates the visual panel if needed, because the validation helpers cast the
        // component field directly.
        StartAcquisitionVisualPanel1 visualPanel = (StartAcquisitionVisualPanel1) getComponent();

        // Every cache is cleared so that revisiting the panel reloads the package, calibration and
        // species and repopulates the sensor panel.
        cachePkgFile=null;         //reset cache when visiting new panel
        cacheCalFile=null;
        chemSpeciesMap=null;

        instrumentPkg=null;        //reset each time panel is invoked
        frameDefn=null;            //to force new selected species set

        if (isFileDataSource)
            visualPanel.hideOpMode();
        else {
            ISUSComUIController uiController = ISUSComUIController.getInstance();
            FileTransferListener listener=null;
            Settings settingsLoader;
            try {
                settingsLoader = new Settings(uiController.getCommandInvoker(), listener);
                // The downloaded settings go to a temporary file that is deleted when the JVM
                // exits.
                File tempSettings = File.createTempFile("settings", ".txt");
                tempSettings.deleteOnExit();
                settingsLoader.downloadFile(tempSettings.getAbsolutePath());
                settingsLoader.parseFile(tempSettings.getAbsolutePath());
                SettingsBean settingsBean = settingsLoader.getSettings();

                // The instrument's deployed operational mode and output frame mode preset the
                // panel; any failure is only logged, and the panel keeps its current modes.
                operationMode = (OperationalMode) settingsBean.getDeployOperationalMode();
                transferMode = settingsBean.getOutputTransferFrameMode();

                visualPanel.updateModes(operationMode, transferMode);
            }
            catch (Exception ex){
                EventLog.instance().error(LogMessage.M6611, "ISUSCom", ex);
            }
        }
    }

    /**
     * Provides a way for the panel to write wizard settings.
     * Called when leaving the panel when moving to the next, or
     * when finishing the wizard. This method should put properties
     * into the wizard settings from visual components.
     * It is expected that this method may be called multiple times on one panel instance.
     *
     * @param settings The wizard settings
     */
    public void storeSettings(Object settings) {
        //instrumentPkg has already been created

        if (isFileDataSource){
            // Only in file mode are the calibration file stored as the reference file and the
            // chosen paths remembered; rawDataFile is set only by isValidFileReplay.
            String instrFilePath = ((StartAcquisitionVisualPanel1)component).getInstrumentFile();
            String calFilePath   = ((StartAcquisitionVisualPanel1)component).getCalibrationFile();
            String rawFilePath   = ((StartAcquisitionVisualPanel1)component).getRawFile();

            File calFile = new File(calFilePath);
            ((WizardDescriptor) settings).putProperty(SharedGUIConstants.referenceFileKey, calFile);
            storeLastXMLFile(instrFilePath);
            storeLastCalFile(calFilePath);
            storeLastRawFile(rawFilePath);
        }

        ((WizardDescriptor) settings).putProperty(SharedGUIConstants.rawKey, rawDataFile);
        ((WizardDescriptor) settings).putProperty(SharedGUIConstants.packageKey, instrumentPkg);
        ((WizardDescriptor) settings).putProperty(SharedGUIConstants.opModeKey, operationMode);
        ((WizardDescriptor) settings).putProperty(SharedGUIConstants.transModeKey, transferMode);
        ((WizardDescriptor) settings).putProperty(SharedGUIConstants.chemSpecKey, selectedSensorMap);
    }


    /**
     * Paths are saved in the user preference node of the visual panel's package, under one fixed
     * key per file type.
     */
    private void storeLastXMLFile(String fullPath){
        Preferences.userNodeForPackage(StartAcquisitionVisualPanel1.class).put("LAST_INSTRUMENT", fullPath);
    }
    private void storeLastCalFile(String fullPath){
        Preferences.userNodeForPackage(StartAcquisitionVisualPanel1.class).put("LAST_CALIBRATION", fullPath);
    }
    private void storeLastRawFile(String fullPath){
        Preferences.userNodeForPackage(StartAcquisitionVisualPanel1.class).put("LAST_RAWDATA", fullPath);
    }

    /**
     * Parses the ancillary serial number and falls back to 0 with a debug log; for example "1234"
     * gives 1234, while "SN12" or a null value gives 0.
     */
    private Integer getSerialNumber() {
        AncillaryInterface ancil = AncillaryController.getInstance();
        Integer instrumentSN = new Integer(0);
        String serialNumber = ancil.getAncillaryBean().getSerialNumber();
        try {
            instrumentSN = Integer.valueOf(serialNumber);
        } catch(NumberFormatException nfEx) {
            EventLog.instance().debug("getSerialNumber error: " + nfEx, "ISUSCom");
        }
        return instrumentSN;
    }
}
