package com.lorremex.isus.isuscom.ui.wizards;

import com.lorremex.dacnet.instPkg.InstrumentPackage;
import com.lorremex.dacnet.source.filetransfer.FileTransferListener;
import com.lorremex.dacnet.util.EventLog;
import com.lorremex.isus.isuscom.Settings;
import com.lorremex.isus.isuscom.settings.SettingsBean;
import com.lorremex.isus.isuscom.ui.controller.ISUSComUIController;
import com.lorremex.isus.isuscom.util.ISUSComException;
import com.lorremex.isus.isuscom.util.ISUSComUtils;
import com.lorremex.shared.ancillary.AncillaryInterface;
import com.lorremex.shared.settings.TransferMode;
import com.lorremex.shared.ui.controller.AncillaryController;
import com.lorremex.shared.util.LogMessage;
import com.lorremex.shared.util.SharedCoreException;
import com.lorremex.shared.util.SharedGUIConstants;
import com.lorremex.shared.util.SharedUtils;

import java.awt.Component;
import java.io.File;
import java.util.HashSet;
import java.util.ResourceBundle;
import java.util.Set;

import javax.swing.event.ChangeListener;

import org.openide.WizardDescriptor;
import org.openide.util.HelpCtx;

/**
 * First step of the calibration wizard: checks the package of the connected instrument for the
 * frames of the chosen transfer mode and against the instrument's serial number, and stores the
 * package and the transfer mode for the later steps.
 */
public class ISUSCalibrationWizardPanel1 implements WizardDescriptor.Panel {

    /** Change listeners **/
    private final Set<ChangeListener> listeners = new HashSet<ChangeListener>(1);

    /** The visual component that displays this panel.
     * If you need to access the component from this class,
     * just use getComponent().
     */
    private Component component;

    /** Resource bundle (.properties) for this action. */
    private ResourceBundle bundle;

    /** The package of the connected instrument */
    private InstrumentPackage instrumentPkg = null;

    /** The transfer mode the instrument sends its frames in */
    private TransferMode transferMode = null;

    /**
     * Constructor of ISUSCalibrationWizardPanel1
     */
    public ISUSCalibrationWizardPanel1() {
        bundle = ResourceBundle.getBundle("com/lorremex/isus/isuscom/ui/wizards/wizard");// NOI18N
    }

    /**
     * Get the component that displays this panel
     *
     * @return Component
     */
    public Component getComponent() {
        if (component == null) {
            component = new ISUSCalibrationVisualPanel1(listeners);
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
     * Set the message in the Visual Panel
     *
     * @param message String
     */
    private void setMessage(String message) {
        ((ISUSCalibrationVisualPanel1) getComponent()).setMessage(message);
    }

    /**
     * Whether or not this panel is valid: the package is read, has the light and dark frames of
     * the chosen transfer mode and belongs to the connected instrument. The first failure sets the
     * message and returns false.
     *
     * @return boolean
     */
    public boolean isValid() {
        // Fetched from the controller once per visit; readSettings sets it back to null.
        if (instrumentPkg == null) {
            try {
                ISUSComUIController uiController = ISUSComUIController.getInstance();
                instrumentPkg = uiController.getInstrPkg();
            }
            catch (SharedCoreException isusEx) {
                String message = EventLog.formatMessage(isusEx.getEventMessage(), isusEx.getEventParameters());
                setMessage(bundle.getString("Invalid_Instrument_Package_file.") + message);// NOI18N
                return false;
            }
        }

        // Read on every call, because the user can change it.
        transferMode = ((ISUSCalibrationVisualPanel1) getComponent()).getTransferMode();

        try {
            ISUSComUtils.checkPackageForRequiredFrames(instrumentPkg, transferMode);
        }
        catch (ISUSComException isusEx) {
            String message = EventLog.formatMessage(isusEx.getEventMessage(), isusEx.getEventParameters());
            setMessage(message);
            return false;
        }

        // A serial number that does not parse becomes 0, so it is compared as 0.
        Integer instrumentSN = getSerialNumber();
        try {
            SharedUtils.validateSerialNumbers(instrumentPkg, instrumentSN);
        }
        catch (SharedCoreException isusEx) {
            String message = EventLog.formatMessage(isusEx.getEventMessage(), isusEx.getEventParameters());
            setMessage(bundle.getString("SerialNumber_and_Package_file_mismatch") + message);// NOI18N
            return false;
        }

        setMessage("Instrument package validated. Press Next to retrieve the reference calibration.");// NOI18N
        return true;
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
     * Read the settings from the WizardDescriptor. The package is fetched again on the next check,
     * and the transfer mode of the instrument settings is preset in the visual panel.
     *
     * @param settings Object
     */
    public void readSettings(Object settings) {
        ISUSCalibrationVisualPanel1 visualPanel = (ISUSCalibrationVisualPanel1) getComponent();

        instrumentPkg = null;        //reset each time panel is invoked

        ISUSComUIController uiController = ISUSComUIController.getInstance();
        FileTransferListener listener = null;
        Settings settingsLoader;
        try {
            settingsLoader = new Settings(uiController.getCommandInvoker(), listener);
            // The device settings are downloaded to a temporary file, parsed, and deleted when
            // the JVM exits.
            File tempSettings = File.createTempFile("settings", ".txt");// NOI18N
            tempSettings.deleteOnExit();
            settingsLoader.downloadFile(tempSettings.getAbsolutePath());
            settingsLoader.parseFile(tempSettings.getAbsolutePath());
            SettingsBean settingsBean = settingsLoader.getSettings();

            // Only the initial value shown; isValid later takes the panel's selection.
            transferMode = settingsBean.getOutputTransferFrameMode();

            visualPanel.setTransferMode(transferMode);
        }
        catch (Exception ex) {
            EventLog.instance().error(LogMessage.M6611, "ISUSCom", ex);// NOI18N
        }
    }

    /**
     * Store the settings in the WizardDescriptor
     *
     * @param settings Object
     */
    public void storeSettings(Object settings) {
        ((WizardDescriptor) settings).putProperty(SharedGUIConstants.packageKey, instrumentPkg);
        ((WizardDescriptor) settings).putProperty(SharedGUIConstants.transModeKey, transferMode);
    }

    /**
     * Falls back to 0 when the ancillary serial number is not a valid integer. The error is logged
     * at debug level only.
     */
    private Integer getSerialNumber() {
        AncillaryInterface ancil = AncillaryController.getInstance();
        Integer instrumentSN = Integer.valueOf(0);
        String serialNumber = ancil.getAncillaryBean().getSerialNumber();
        try {
            instrumentSN = Integer.valueOf(serialNumber);
        } catch (NumberFormatException nfEx) {
            EventLog.instance().debug("getSerialNumber error: " + nfEx, "ISUSCom");// NOI18N
        }
        return instrumentSN;
    }
}
