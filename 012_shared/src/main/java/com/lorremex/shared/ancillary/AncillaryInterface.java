/*
 * Declares the operations on an ancillary device: query and update calls for its properties, DAC
 * voltage switches, firmware reboot, setup-mode transitions and raw custom commands. The retrieve
 * calls return nothing, and getAncillaryBean is the only accessor here for device values. Setup
 * and acquire transitions can run as background attempts that report to a DeviceListener.
 */
package com.lorremex.shared.ancillary;

import com.lorremex.dacnet.util.CommInterfaceException;
import com.lorremex.shared.listener.DeviceListener;
import com.lorremex.shared.response.Response;
import com.lorremex.shared.settings.OperationalModeInterface;
import com.lorremex.shared.util.SharedCoreException;

import java.util.Date;
import java.util.List;

public interface AncillaryInterface {

	public AncillaryBeanInterface getAncillaryBean();
	
	/**
	 * AttemptEnterSetup sets this true before its retry loop and false after it, so it is true
	 * only while an attempt is running.
	 */
	public void setEnteringSetup(boolean enteringSetup);
	
	public boolean getEnteringSetup();
	
	public void retrieveType() throws CommInterfaceException, SharedCoreException;
	
	public void retrieveVersion() throws CommInterfaceException, SharedCoreException;
	
	public void retrieveSerialNumber() throws CommInterfaceException, SharedCoreException;
	
	public void retrieveFirmwareRev() throws CommInterfaceException, SharedCoreException;
	
	public void retrieveLampTime() throws CommInterfaceException, SharedCoreException;
	
	public void retrieveTotalDiskSpace() throws CommInterfaceException, SharedCoreException;
	
	public void retrieveFreeDiskSpace() throws CommInterfaceException, SharedCoreException;
	
	public void retrievePowered() throws CommInterfaceException, SharedCoreException;
	
	public void retrieveClockTime() throws CommInterfaceException, SharedCoreException;
	
	public void updateClockTime(Date date) throws CommInterfaceException, SharedCoreException;
	
	public void retrieveReportID() throws CommInterfaceException, SharedCoreException;
	
	public void updateReportID(String type) throws CommInterfaceException, SharedCoreException;
	
	public void setDACVoltageLow() throws CommInterfaceException, SharedCoreException;
	
	public void setDACVoltageHigh() throws CommInterfaceException, SharedCoreException;
	
	public void setDACVoltageOff() throws CommInterfaceException, SharedCoreException;
	
	public void rebootFirmware() throws CommInterfaceException;
	
	/**
	 * AttemptEnterSetup treats a non-null Response as success and retries after a
	 * CommTimeoutException. Any other CommInterfaceException ends its attempt.
	 */
	public Response enterSetupMode(long waitTime) throws CommInterfaceException;
	
	public Response exitSetupMode(long waitTime) throws CommInterfaceException;
	
	public Response skipCountDown(long waitTime) throws CommInterfaceException;
	
	/**
	 * The stopAcquisition flag is handed on to listener.enteredSetupMode when setup mode is
	 * reached, as AttemptEnterSetup does.
	 */
	public void startSetupModeAttempt(DeviceListener listener, boolean stopAcquisition);
	
	public void stopSetupModeAttempt();
	
	public void startAcquireModeAttempt(OperationalModeInterface modeInterface, DeviceListener listener);
	
	public void stopAcquireModeAttempt();
	
    /**
     * The retry count is held by the implementation; AttemptEnterSetup does not read it and loops
     * until success or stop.
     */
    public abstract int getMaxRetries();
    
	public abstract void setMaxRetries(int maxRetries);
	
	public List<Class> getCommands();
	
	public void executeCustomCommand(String cmd) throws CommInterfaceException;
}
