package com.lorremex.viewer;

import com.lorremex.dacnet.consumer.SensorValue;
import com.lorremex.dacnet.destination.FileDestination;
import com.lorremex.dacnet.destination.StreamDestination;
import com.lorremex.dacnet.instPkg.Instrument;
import com.lorremex.dacnet.instPkg.InstrumentPackage;
import com.lorremex.dacnet.instPkg.frame.TelemetryFrameDefn;
import com.lorremex.dacnet.source.FileSource;
import com.lorremex.dacnet.util.DacnetException;
import com.lorremex.dacnet.util.EventLog;
import com.lorremex.viewer.data.FrameSensorsConsumer;
import com.lorremex.viewer.listener.FrameCountListener;
import com.lorremex.viewer.util.LogMessage;
import com.lorremex.viewer.util.ViewerException;

import java.io.File;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.SortedMap;

/*
 * FileDataViewer - Use this class to view and analyse sensor values from a file
 *  source using an instrument package
 */
public class FileDataViewer extends DataAcquisition {
	// data viewer constant settings
	private static final String TELEM_SOURCE_ID = "DataViewer";
	private static final String FILE_DESTIN_ID = "DataViewerFile";
	private static final String STREAM_DESTIN_ID = "DataViewerStream";
	/**
	 * Extension given to the data log file built by setDataLogFile.
	 */
	private static final String RAW_LOG_EXT = ".raw";
	// sync to control data viewer until file depleted 
	private final Object stoppedWait;
	// active list of instruments to display data for
	// instrument identifier to frame consumer container
	private HashMap<String, FrameSensorsConsumer> frameConsumers;
	// active instrument package with configured instruments
	private InstrumentPackage instrumentPkg;
	// optional listener for supplied packet stream data
	private FrameCountListener acqDataListener;
	// data viewer output destinations for text data
	private StreamDestination consoleDestin; 
	/**
	 * Set only by setDataLogFile, which must run before startLoggingData or stopLoggingData.
	 */
	private FileDestination logFileDestin;
	// data viewer packet stream data source
	private File dataFile;
	// data viewer processing options
	private boolean enableFitted;
	/**
	 * These flags default to false and are read when acquisition is set up. Changes apply to the
	 * next acquisition, not to a running one.
	 */
	private boolean enableCheckSum;
	private boolean enableFrameCount;
	private boolean enableApplyImmersion;
	private boolean isLogging;
	// data viewer acquisition monitoring
	private long totalBytesDiscarded;
	/* instance variables for the frame data sample limits */
	private long frameSamplesMaximum = 0L;
	/**
	 * This class only stores and returns these limits; setupAcquisition does not hand them to the
	 * file source.
	 */
	private int frameSubsampleRate = 1;

	/**
	 * Constructor - creates a data viewer for telemetry data from a file using the
	 *   instrument package configuration. The console output method defines a stream 
	 *   where the sensor values from the telemetry data is sent as text. Set the output
	 *   stream to null if not interested in the console text data. An acquisition data 
	 *   listener is optional and if supplied will receive information about the progress
	 *   of data acquisition from the file data source. 
	 * 
	 * @param dataFile     File object to data file containing packets of telemetry data
	 * @param instrumentPkg Instrument package from a XML configuration file
	 * @param consoleOutput OutputStream for console display of telemetry text data
	 * @param acqDataListener optional listener for frame acquisition progress from source
	 * @throws ViewerException
	 */
	public FileDataViewer(File dataFile, InstrumentPackage instrumentPkg,
			OutputStream consoleOutput, FrameCountListener acqDataListener) throws ViewerException { 
		// save the viewer source, package and listener properties
		this.dataFile = dataFile;
		this.instrumentPkg = instrumentPkg;
		// The listener may be null, and every method that forwards to it checks first.
		this.acqDataListener = acqDataListener;
		// create the stream destination for sending data to the console
		consoleDestin = new StreamDestination(STREAM_DESTIN_ID, consoleOutput); 
		// create telemetry consumers for each instrument assumed present
		// use map to hold consumed instruments and their telemetry frames
		frameConsumers = new HashMap<String, FrameSensorsConsumer>();
		// Every instrument gets its own consumer, and each of its frames is added and given
		// statistics, so by default all frames are consumed.
		Collection<Instrument> instruments = instrumentPkg.getInstruments();
		// If two instruments share an identifier, the later put replaces the earlier consumer in
		// the map.
		for (Instrument instrument : instruments) {
			// save identifier for an instrument 
			String instrumentID = instrument.getIdentifier();
			// create a frame sensors consumer for the instrument
			// define instrument data that will exclude frame status
			FrameSensorsConsumer frameConsumer = 
				new FrameSensorsConsumer(this, instrument, true);
			// define the consumer to the base data acquisition class
			frameConsumers.put(instrumentID, frameConsumer);
			// determine valid frame identifiers that can be consumed
			Collection<TelemetryFrameDefn> frames = instrument.getFrameDefns();
			// The consumer was put in the map just above. Both helpers below look it up by
			// instrument identifier, so the put must come first.
			for (TelemetryFrameDefn frame : frames) {
				// save identifier for a frame
				String frameID = frame.getIdentifier();
				// add frame name to consumer
				addConsumerFrameDefn(instrumentID, frameID);
				// track frame processing statistics
				addConsumerFrameStatistics(instrumentID, frameID);
			}
		}
		// allocate sync object for waiting
		stoppedWait = new Object();
	}

	/**
	 * getDataFile - get the configured file containing raw frames of telemetry data 
	 * 
	 * @return raw frame source from lorremex file
	 */
	public File getDataFile() {
		return dataFile;
	}
	
	/**
	 * getFrameSamplesMaximum - get the configured maximum number of frames this limiting 
	 *   viewers fileSource will allow to be acquired from the file being dispatched. 
	 * 
	 * @return maximum number frame samples that limits this limiting viewer's file source
	 */
	public long getFrameSamplesMaximum() { return frameSamplesMaximum; }
	
	/**
	 * getFrameSubsampleRate - get the configured subsample rate that this limiting 
	 *   viewer's fileSource will use to dispatch one frame to the telemetry manager.
	 *   
	 * @return subsample rate specifies the skipping of this number of frames when
	 *   dispatching a frame to be passed to the telemetry manager.   
	 */
	public long getFrameSubsampleRate() { return frameSubsampleRate; }

	/**
	 * setFrameSamplingLimits - set limits to restrict this viewer's file source 
	 *   total frames dispatched from a file and/or sample the frames by sub 
	 *   sampling frames as they are dispatched from the telemetry source.
	 * 
	 * @param frameSamplesMaximum sets the total frame samples that this 
	 *   instance  limiting viewer's fileSource will allow to be acquired from the 
	 *   file being dispatched. 
	 * @param frameSubsampleRate sets the subsample rate that this instance of a 
	 *   limiting viewer's fileSource will use to dispatch one frame to the telemetry 
	 *   manager, skipping this number of frames between dispatches.
	 */
	public void setFrameSamplingLimits(long frameSamplesMaximum, int frameSubsampleRate) {
		// Values are stored as given, with no range check.
		this.frameSamplesMaximum = frameSamplesMaximum;
		this.frameSubsampleRate = frameSubsampleRate;
	}
	
	/**
	 * getFrameConsumers - get the internal collection of frame consumers for
	 *   the instruments included in the viewer's instrument package.
	 *   
	 * @return consumers of frames from the instruments from an instrument package.
	 */
	protected HashMap<String, FrameSensorsConsumer> getFrameConsumers() { 
		// Returns the live map, not a copy, so changes made through it affect which consumers are
		// registered.
		return frameConsumers; 
	}

	//**********************************************************************************************
	// add all or clear all telemetry frames to be sent to the frame consumer
	//    by default frame consumer consumes all frames - for consumer processing define 
	// telemetry frames of interest to
	//    remove all consumed frame identifiers and explicitly add frame until all frames defined
	//**********************************************************************************************
	/**
	 * addConsumerAllFrames - add all telemetry frames included in the viewer's
	 *   instrument package for consumption by the internal consumers. By default
	 *   when a viewer is instantiated, frame consumers are added for all instruments
	 *   and their frames in the instrument package.
	 */
	protected void addConsumerAllFrames() {
		// Restores the frame definitions removed by clearConsumerFrames for all instruments.
		// Statistics set up in the constructor are left as they are.
		Collection<Instrument> instruments = instrumentPkg.getInstruments();
		for (Instrument instrument : instruments) {
			Collection<TelemetryFrameDefn> frames = instrument.getFrameDefns();
			for (TelemetryFrameDefn frame : frames)
				addConsumerFrameDefn(instrument.getIdentifier(), frame.getIdentifier());
		}
	}
	
	/**
	 * addConsumerFrameDefn - add a telemetry frame to be consumed when frame sensor
	 *   data providers are added to the telemetry manager for managing the consumer.
	 *   
	 * @param instrumentID instrument supplying telemetry data to consume 
	 * @param frameID telemetry frame to be consumed for the instrument
	 */
	protected void addConsumerFrameDefn(String instrumentID, String frameID) {
		// obtain frame consumer associated with specified instrument
		FrameSensorsConsumer consumer = frameConsumers.get(instrumentID);
		// instrumentID must name an instrument of the package. Otherwise the map lookup gives null
		// and this line throws NullPointerException. The same holds for every lookup helper below.
		consumer.addFrameDefn(frameID);
	}
	
	/**
	 * clearConsumerFrames - clear the supplied frame identifiers for each of the 
	 *   frame consumers configured with this viewer.
	 */
	protected void clearConsumerFrames() {
		// Only frame definitions are cleared; the consumers stay in the map and keep their
		// statistics. A later registerFrameSensorsConsumer then registers them with empty frame
		// lists.
		for (FrameSensorsConsumer consumer : frameConsumers.values())
				consumer.clearFrameDefns();
	}
	
	//**********************************************************************************************
	// add instrument frame statistics to be tracked when frames are received
	//**********************************************************************************************
	/**
	 * addConsumerFrameStatistics - add a frame being managed by this viewer to
	 *   have data tracked about the statistics of frames included in acquired 
	 *   telemetry data.
	 * 
	 * @param instrumentID instrument supplying telemetry data with frames to track
	 * @param frameID telemetry frame to be tracking statistics about
	 */
	protected void addConsumerFrameStatistics(String instrumentID, String frameID) {
		// obtain frame consumer responsible for assoc'd instr  
		FrameSensorsConsumer consumer = frameConsumers.get(instrumentID);
		consumer.addFrameStatistics(frameID);
	}
	
	//**********************************************************************************************
	// increment instrument frame count when consumer receives frame
	//**********************************************************************************************
	/**
	 * incrementTotalFrameCount - notify the manager of a specific instrument's frame consumer
	 *   that the specified frame has been received from acquired telemetry data.
	 *   
	 * @param instrumentID instrument having received a telemetry frame 
	 * @param frameID telemetry frame received by the consumer for the instrument
	 */
	protected void incrementTotalFrameCount(String instrumentID, String frameID) {
		// obtain frame consumer managed by the frame consumers manager 
		FrameSensorsConsumer consumer = frameConsumers.get(instrumentID);
		consumer.incrementTotalFrameCount(frameID);
	}
	
	//**********************************************************************************************
	// return instrument frame count from consumer of received frames
	//**********************************************************************************************
	/**
	 * getTotalFrameCount - get the total number of received frames received by the
	 *   specified frame consumer and intended to be consumed by the consumer.
	 *
	 * @param instrumentID name of the instrument using the frame
	 * @param frameID identifer of frame for retrieving its total count
	 * @return long value of total count for the frame received
	 */
	public long getTotalFrameCount(String instrumentID, String frameID) {
		// get frame consumer for the specified instrument
		FrameSensorsConsumer consumer = frameConsumers.get(instrumentID);
		return consumer.getTotalFrameCount(frameID);
	}
	
	//**********************************************************************************************
	// increment instrument frame sample count when consumer receives frame and
	// calculates sample rate and validates sample intervals
	//**********************************************************************************************
	/**
	 * incrementTotalFrameSamples - notify the manager of a specific instrument's frame 
	 *   consumer that the specified frame has been received from acquired telemetry data.
	 *   
	 * @param instrumentID instrument having received a telemetry frame 
	 * @param frameID telemetry frame received by the consumer for the instrument
	 */
	protected void incrementTotalFrameSamples(String instrumentID, String frameID) {
		// obtain frame consumer managed by the frame consumers manager 
		FrameSensorsConsumer consumer = frameConsumers.get(instrumentID);
		consumer.incrementTotalFrameSamples(frameID);
	}
	
	//**********************************************************************************************
	// return instrument frame sample count from consumer of received frames
	//**********************************************************************************************
	/**
	 * getTotalFrameSamples - get the total number of received frames received by the
	 *   specified frame consumer and intended to be consumed by the consumer.
	 *
	 * @param instrumentID name of the instrument using the frame
	 * @param frameID identifer of frame for retrieving its total count
	 * @return long value of total count for the frame received
	 */
	public long getTotalFrameSamples(String instrumentID, String frameID) {
		// get frame consumer for the specified instrument
		FrameSensorsConsumer consumer = frameConsumers.get(instrumentID);
		return consumer.getTotalFrameSamples(frameID);
	}
	
	//**********************************************************************************************
	// increment instrument frame error count when consumer receives invalid frame for 
	// the frame identified
	// and validates frame identifiers and frame sample intervals
	//**********************************************************************************************
	/**
	 * incrementTotalFrameErrors - notify the manager of a specific instrument's frame 
	 *   consumer that the specified frame being consumed contains consumption errors.
	 *   
	 * @param instrumentID instrument having received a telemetry frame 
	 * @param frameID telemetry frame received by the consumer for the instrument
	 */
	private void incrementTotalFrameErrors(String instrumentID, String frameID) {
		// obtain frame consumer managed by the frame consumers manager 
		FrameSensorsConsumer consumer = frameConsumers.get(instrumentID);
		consumer.incrementTotalFrameErrors(frameID);
	}
	
	//**********************************************************************************************
	// return instrument frame error count from consumer of received frames
	//**********************************************************************************************
	/**
	 * getTotalFrameErrors - get the total number of consumed frames from acquired telemetry
	 *   data having errors that interfere with the consumer's extracting values from a received
	 *   frame.
	 *
	 * @param instrumentID name of the instrument using the frame
	 * @param frameID identifer of frame for retrieving its total errors
	 * @return long value of total count for the frame received having errors
	 */
	public long getTotalFrameErrors(String instrumentID, String frameID) {
		// get frame consumer for the specified instrument
		FrameSensorsConsumer consumer = frameConsumers.get(instrumentID);
		return consumer.getTotalFrameErrors(frameID);
	}

	//**********************************************************************************************
	// set the data log file base name, path, file extension and append flag   
	//**********************************************************************************************
	/**
	 * setDataLogFile - set the logging destination for raw telemetry data sent to the 
	 *   viewer's internal file destination. The supplied base log filename, file path to 
	 *   containing folder, and append mode are used to construct the file path for the absolute 
	 *   log file pathName, for instance, as file "D:\Logs\MyPackage-100070.raw".
	 *   
	 * @param baseLogFName base name of file being the instrument serial number is appended 
	 *  to the base name and the file with the raw log extension is created.
	 * @param logFilePath folder path string where file will be created
	 * @param appendFlag existing file will be appended for true or overwritten for false.   
	 */
	public void setDataLogFile(String baseLogFName, String logFilePath, boolean appendFlag) {
		// define the raw log file extension
		String logFileExt = RAW_LOG_EXT;
		// do not add time stamps to the log file
		boolean addCreateTime = false;
		// obtain serial number for configured instrument in package
		String instSerialNumber = instrumentPkg.getIdentifier();
		// Looks up the instrument whose identifier equals the package identifier. The file is
		// named from that instrument's serial number.
		Instrument instrument = instrumentPkg.getInstrument(instSerialNumber);
		// An empty serial number leaves the base name without a suffix.
		String serialNumber = instrument.getSerialNumber();	
		// construct log file name from supplied prefix and instr number 
		if (serialNumber.length() > 0)
			baseLogFName += "-" + serialNumber;
		// No creation time is added to the name. appendFlag chooses between appending to and
		// overwriting an existing file.
		logFileDestin = new FileDestination(FILE_DESTIN_ID, baseLogFName, 
				logFileExt, logFilePath, appendFlag, addCreateTime);
	}

	/**
	 * isFittedValuesEnabled - get the flag indicating whether conversion of telemetry
	 *   data when it is received should include its fit coefficients in producing
	 *   resulting output values.
	 *   
	 * @return true if fit coefficients will applied to data; false if only sensor 
	 *   value samples will be included in the data result.
	 */
	public boolean isFittedValuesEnabled() { return enableFitted; }
	
	/**
	 * enableFittedValues - define whether to output data values with coefficient fitted 
	 *   values included or output only the sensor's raw values without fitting. 
	 *   
	 * @param enableFit flag allows fit coefficients to be applied to data before output
	 *   if true and only sensor values are provided without fit if false 
	 */
	public void enableFittedValues(boolean enableFit) { 
		// Read by acquireDataFrames when it sets each consumer's fit option, so set it before that
		// call.
		this.enableFitted = enableFit; 
	}
	
	/**
	 * isApplyImmersionEnabled - check if application of optic spectra factors when 
	 *   frame processed is enabled (not applied if disabled)
	 * @return enableApplyImmersion
	 */
	public boolean isApplyImmersionEnabled() { return enableApplyImmersion; }

	/**
	 * enableApplyImmersion - enable application of optic spectra factors when frame processed
	 * @param enableImmersion controls application of optic spectral factor
	 */
	public void enableApplyImmersion(boolean enableImmersion) { 
		this.enableApplyImmersion = enableImmersion;
	}
	
	/**
	 * isCheckSumVerificationEnabled - determine if conversion will include verification
	 *   of checksums embedded in frame data.
	 *   
	 * @return true if checksum verification will be performed for input frames; false
	 *   will disable the checksum verification.
	 */
	public boolean isCheckSumVerificationEnabled() { return enableCheckSum; }

	/**
	 * enableCheckSumVerification - define whether to perform checksum verification on the
	 *   received raw telemetry bytes defining a frame. Set options for computed embedded
	 *   frame checksums to be verified against computed checksum of frame data bytes.
	 *   
	 * @param enableCheckSum flag allows verification of checksums for frames if true
	 *   and does not perform checksum checks if false 
	 */
	public void enableCheckSumVerification(boolean enableCheckSum) { 
		this.enableCheckSum = enableCheckSum; 
	}

	/**
	 * enableFrameCountVerification - define whether to perform frame count verification
	 *   on the received raw telemetry bytes defining frames. Set options for checking
	 *   embedded frame count sequence of a frame being received against the next frame's
	 *   count to be received.
	 *   
	 * @param enableFrameCount flag allows verification of frame count if true and does 
	 *   not perform frame count checks if false 
	 */
	public void enableFrameCountVerification(boolean enableFrameCount) { 
		this.enableFrameCount = enableFrameCount; 
	}
	
	//**********************************************************************************************
	// add each of the telemetry frame consumers to the telemetry manager as
	// a frame consumer  
	//**********************************************************************************************
	/**
	 * registerFrameSensorsConsumer - register all frame consumers for requesting data
	 *   about frames received from the telemetry acquisition data source supplying 
	 *   telemetry data.
	 */
	protected void registerFrameSensorsConsumer() {
		// Each consumer is registered for the frames it holds at this moment. Frame changes made
		// afterwards do not alter the registration.
		boolean register = true;
		for (FrameSensorsConsumer consumer : frameConsumers.values()) { 
			Collection<TelemetryFrameDefn> frameList = consumer.getFrameDefns().values();
			consumer.register(telemetryManager, frameList, register);
		}
	}
	
	//**********************************************************************************************
	// unregister each of the telemetry frame consumers from the telemetry manager 
	//**********************************************************************************************
	/**
	 * unregisterFrameSensorsConsumer - remove all frame consumers from the viewer
	 * that are registered with the telemetry manager. The consumers no longer receive
	 * data about frames received from the telemetry acquisition data source supplying
	 * telemetry data.
	 */
	protected void unregisterFrameSensorsConsumer() {
		// Unregisters using the current frame lists. Keep the frame definitions unchanged between
		// register and unregister so these lists match the registered ones.
		boolean register = false;
		for (FrameSensorsConsumer consumer : frameConsumers.values()) { 
			Collection<TelemetryFrameDefn> frameList = consumer.getFrameDefns().values();
			consumer.register(telemetryManager, frameList, register);
		}
	}

	// consumer event notification from receiving telemetry frame
	/**
	 * FrameSensorsConsumer interface method for telem receiver event notifications that
	 *   data has been received to the frame data consumer. The method is caused by the
	 *   consumer sending the notification and needs to be overridden by derived consumers
	 *   to handle events. The supplied parameters provide event data for the telemetry's
	 *   instrument, frame, values and time stamp.
	 *   
	 * @param instrument instrument telemetry being was consumed for
	 * @param frameID identifier for a frame available in acquired telemetry
	 * @param values map of sensor samples keyed by sensor index in the frame
	 * @param timeStamp date object when the frame telemetry was received 
	 */
	public void processFrameSensorData(Instrument instrument, String frameID, 
			SortedMap<Integer, SensorValue> values, Date timeStamp) {
		// increment the instrument's frame count with valid frame received
		incrementTotalFrameCount(instrument.getIdentifier(), frameID);
	}
	
	// consumer event notification from receiving corrupted telemetry 
	 /**
	 * FrameSensorsConsumer interface method for telem receiver event notifications that
	 *   an error has occurred for a frame being consumed. The method is caused by the
	 *   consumer sending the notification and needs to be overridden by derived consumers
	 *   to handle events. The supplied parameters provide event data for the telemetry's
	 *   instrument and frame. 
	 *   
	 * @param instrument instrument telemetry consumed has errors 
	 * @param frameID identifier for a frame available in acquired telemetry
	 */
	public void processFrameErrorCondition(Instrument instrument, String frameID) {
		// increment the instrument's frame count of this frame's errors
		incrementTotalFrameErrors(instrument.getIdentifier(), frameID);
	}
	
	//**********************************************************************************************
	// acquire frame data samples from connected telem source at supplied sampling rate
	//**********************************************************************************************
	/**
	 * acquireDataFrames - start the acquisition of frames received from a 
	 *   telemetry data file. Activation of the acquisition is suspended until the 
	 *   file source providing data is exhausted.
	 *   
	 * @param acquireRate rate that frame data will be sent by the file source
	 * @param loopFlag setting the flag to true repeats the data acquisition by 
	 * restarting the file source after it has reached its end of file. The data
	 * display is suspended when the end of data file is reached by default for a 
	 * false setting.
	 * @throws Exception for file source failure
	 */
	public void acquireDataFrames(double acquireRate, boolean loopFlag) 
			throws Exception {
		// set whether fit coefficients are applied to frame data
		for (FrameSensorsConsumer consumer : frameConsumers.values())
			consumer.setApplyFit(enableFitted);
		// create and set up the packet stream source of data
		Object fileEnd = setupAcquisition(acquireRate, loopFlag);
		// register consumer to receive sensor value events 
		registerFrameSensorsConsumer();
		synchronized (fileEnd) {
			// start the data acquisition processing
			startAcquisition();
			// wait for data source to be exhausted before stopping the acquisition processing
			try { fileEnd.wait(); } 
			catch (InterruptedException intEx) { Thread.currentThread().interrupt(); }
		}
		// Reached when the file source's wait object is notified or the wait is interrupted. Both
		// paths stop acquisition the same way.
		stopAcquisition();
	}

	/**
	 * Builds a new file source on each call and returns its wait object. Callers must hold that
	 * object's monitor while waiting on it, as Object.wait requires. The verification and
	 * immersion flags are copied to the telemetry manager here, after setup.
	 */
	protected Object setupAcquisition(double acquireRate, boolean loopFlag) {
		// create the packet stream source of data for packets from the data file
		FileSource fileSource = new FileSource(dataFile, loopFlag);
		// use file source wait object to wait for file to be depleted 
		Object fileEnd = fileSource.getWaitObject();
		// set the acquire rate for the source of packet stream data
		fileSource.setFrameRate(acquireRate);
		// define packet stream source for telemetry manager acquisition
		setup(instrumentPkg, fileSource);
		// enable checksum verification on frame data input before conversion
		telemetryManager.enableVerifyFrameCheckSum(enableCheckSum);
		// enable frame count verification on frames being received
		telemetryManager.enableVerifyFrameCounter(enableFrameCount);
		// enable application of optic spectral factor if present
		telemetryManager.enableApplyOpticImmersion(enableApplyImmersion);
		return fileEnd;
	}
	
	/**
	 * Resets the discarded byte total and starts delivery before the console destination is
	 * enabled.
	 */
	protected void startAcquisition() throws ViewerException {
		boolean enableFlag = true;
		// reset the discarded byte count to zero before starting 
		totalBytesDiscarded = 0;
		// Goes through the overridable listener method so the listener, or an overriding subclass,
		// receives a zero count at the start of each run.
		sourceLostByteCount(TELEM_SOURCE_ID, 0);
		// send telem data to instrument consumers for processing telem fields data 
		start(instrumentPkg);
		// send telem data text to the console destination if one supplied 
		// start the console log destination if desired output to console
		telemetryManager.enableTelemLogging(consoleDestin, enableFlag);
	}
	
	protected void stopAcquisition() {
		stop(instrumentPkg);
		// Draining the dispatch queue before shutDown lets frames already queued reach the
		// consumers first.
		telemetryManager.waitForDispatchQueue();
		EventLog.instance().trace("Returned from waitForDispatchQueue", 
				"SatViewLib");
		// shutdown the telemetry manager
		telemetryManager.shutDown();
	}

	public boolean isLogging() { return isLogging; }

	// start raw packet data logging by opening the log and enabling telemetry manager logging
	public String startLoggingData() throws ViewerException {
		boolean enableLogging = true;
		// The time of this call is passed when the log destination is opened.
		Date rawLogTimeStamp = Calendar.getInstance().getTime();
		try { 
			telemetryManager.openTelemDestin(logFileDestin, rawLogTimeStamp);
		} catch (DacnetException dacEx) {
			throw new ViewerException(LogMessage.M6634, dacEx);
		}
		// isLogging becomes true only after the destination opens without error.
		isLogging = true;
		telemetryManager.enableTelemLogging(logFileDestin, enableLogging);
		return logFileDestin.getFileName();
	}

	// stop raw packet data logging by disabling telemetry manager logging and closing the log
	public void stopLoggingData() throws ViewerException {
		boolean enableLogging = false;
		// Logging is disabled before closing so no data is sent to a closed destination. If
		// closing fails, isLogging stays true.
		telemetryManager.enableTelemLogging(logFileDestin, enableLogging);
		try { telemetryManager.closeTelemDestin(logFileDestin);
		} catch (DacnetException dacEx) {
			throw new ViewerException(LogMessage.M6635, dacEx);
		}
		isLogging = false;
	}

	// listener interface method for communicating overall frame count
	public void sourceFrameCount(String sourceID, long frameCount, int frameSize) {
		if (acqDataListener != null)
			acqDataListener.sourceFrameCount(sourceID, frameCount, frameSize);
	}

	// listener interface method for communicating lost byte count
	public void sourceLostByteCount(String sourceID, int byteCount) {
		// The listener receives the running total, not the single report. For example, reports of
		// 3 and then 5 bytes arrive as 3 and then 8. The total resets to zero in startAcquisition.
		totalBytesDiscarded += byteCount;
		if (acqDataListener != null)
			acqDataListener.sourceLostByteCount(sourceID, totalBytesDiscarded);
	}

	// listener interface method for stopping acquisition of tlm frames
	public void acquireStopped(InstrumentPackage instrPkg, long duration) {
		// Only the data file is passed on; the package and duration are not.
		if (acqDataListener != null)
			acqDataListener.acquisitionStopped(dataFile);
	}

}
