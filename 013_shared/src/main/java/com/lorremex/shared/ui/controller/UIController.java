package com.lorremex.shared.ui.controller;

import com.lorremex.dacnet.instPkg.InstrumentPackage;
import com.lorremex.dacnet.instPkg.frame.sensor.Sensor;
import com.lorremex.dacnet.util.LogMsgException;
import com.lorremex.shared.command.CommandInvoker;
import com.lorremex.shared.util.SensorLoader;
import com.lorremex.shared.util.SharedCoreException;

import java.io.File;
import java.util.Collection;

/**
 * StateController keeps one instance, set through setUIController. It calls only
 * safeUpdateUIforMode, always with false, after disconnect, executeAction and startTransition, and
 * skips the call while no instance is set. connect, the acquisition and processing start/stop
 * methods, and the operation-mode setters change the mode without notifying this interface. The
 * fire* and entered* callbacks therefore have to be driven by the code that calls those methods.
 */
public interface UIController
{
	/**
	 * Returns the current instrument package
	 */
	public InstrumentPackage getInstrPkg() throws SharedCoreException;
	
    /**
     * Send the acquisition metadata to the nodes requiring instrument specific
     * metadata.
     * 
     * @param acquireSensors
     *      the collection of sensors whose metadata needs to be sent to those
     *      nodes requiring metadata
     */
    public void sendDataAcquisitionMetaData(Collection<Sensor> acquireSensors);

    /** 
     * Returns the sensor Loader needed by the AcquisitionDisplayPanel
     * 
     * @return - The sensor Loader needed by the AcquisitionDisplayPanel
     */
    public SensorLoader getAcqDisplaySensorLoader();

    /**
     * Send the sensors to the time series node.
     * 
     * @param timeSeriesSensors
     *      the sensors to be associated with the TimeSeries view/node
     */
    public void sendTimeSeriesMetaData(Collection<Sensor> timeSeriesSensors);

    /**
     * Returns the correct fw location for a given File based on the type of
     * fw file it is
     * 
     * @param file
     *      the file to be examined
     * @returns the firmware file if one exists or null
     */
    public File getInstrPkgFile(File file);

    /**
     * Returns the sensor Loader needed by the TimeSeriesPlotPanel
     * 
     * @return - The sensor Loader needed by the TimeSeriesPlotPanel
     */
    public SensorLoader getTimeSeriesSensorLoader();
    
    /**
     * Called when the instrument package is attached for the first time
     * or attached after already having communication.
     * 
     * @param dirtyBattRTC
     * 		Whether the battery or rtc values are considered to be dirty
     */
    public void fireAttachedEvent(boolean dirtyBattRTC);
    
    
    /**
     * Called when the mode state is about to transition from Connected to
     * Acquisition
     */
    public void fireStartAcquisitionEvent();
    
    /**
     * Called when the mode state transitions from Acquisition to Connected
     */
    public void fireStopAcquisitionEvent();
    
    /**
     * Called when the mode state is about to transition from Connected to
     * Processing
     */
    public void fireStartProcessingEvent();
    
    /**
     * Called when the mode state transitions from Processing to Connected
     */
    public void fireStopProcessingEvent();
    
    /**
     * Completely updates the interface based on the current mode
     * 
     * @param isLoggingMode
     * 		If true the updating mode is considered to be during an active
     * 		logging mode. 
     */
	public void safeUpdateUIforMode(boolean isLoggingMode);
	
	/**
	 * Call when the mode changes from connect to acquisition in order
	 * to carry out ui switches
	 * 
	 * @param isLogging
	 */
	public void enteredAcquireMode(boolean isLogging);
	
	/**
	 * Call when the mode changes from acquisition to connect in order
	 * to carry out ui switches
	 * 
	 * @param isLogging
	 */
	public void enteredSetupMode(boolean isLogging);
	
	/**
	 * Carries out a connect action based on the UI's current state
	 */
	public void connect();

	/**
	 * Carries out a disconnect action based on the UI's current state
	 */
	public void disconnect();

	/**
	 * Starts the transition towards the connected state, or away from it
	 * 
	 * @param isEnteringConnect
	 * 		true when entering the connected state
	 */
	public void transition(boolean isEnteringConnect);

	/**
	 * Called when acquisition has started or stopped, to update the interface
	 * 
	 * @param started
	 * 		true when acquisition has started
	 */
	public void setStartedAcquisition(boolean started);

	/**
	 * Returns the invoker that sends commands to the connected instrument
	 */
	public CommandInvoker getCommandInvoker();

	/**
	 * Retrieves type, serial number, firmware revision, disk space, clock
	 * and lamp time from the connected instrument
	 */
	public void retrieveInstrumentInfo() throws LogMsgException;

	/**
	 * Returns the firmware revision retrieved from the instrument
	 */
	public String getFirmwareRev();

	/**
	 * Asks the connected instrument whether it holds an instrument package
	 */
	public void retrievePkgFound() throws LogMsgException;

	/**
	 * Returns whether the connected instrument holds an instrument package
	 */
	public boolean isPackageFound();

	/**
	 * Returns the local ZIP file of the instrument package of the connected
	 * instrument
	 */
	public File getInstrPkgZip();
}
