/*
 * Collects parsed frames from a nitrate instrument and caches each light frame's UV spectrum and
 * the nitrate value carried in the frame, keyed by timestamp, while feeding dark readings into the
 * dark measurement service. processLightFrames later runs every cached spectrum through the
 * processor in a batch and passes each result matrix to the results handler. The constructor
 * chosen decides the processor: temperature and salinity lookups, temperature only, or neither
 * with a fresh/salt water flag. pushSensorValues fills the caches and light frame count that
 * processLightFrames consumes, and each batch empties them again.
 */
package com.lorremex.isus.processing;

import com.lorremex.dacnet.consumer.ParsedFrameConsumer;
import com.lorremex.dacnet.consumer.ParsedSensorData;
import com.lorremex.dacnet.consumer.SensorValue;
import com.lorremex.dacnet.instPkg.Instrument;
import com.lorremex.dacnet.instPkg.InstrumentPackage;
import com.lorremex.dacnet.instPkg.frame.TelemetryFrameDefn;
import com.lorremex.dacnet.instPkg.frame.sensor.Group;
import com.lorremex.dacnet.instPkg.frame.sensor.Sensor;
import com.lorremex.dacnet.instPkg.frame.sensor.SensorGroup;
import com.lorremex.dacnet.util.EventLog;
import com.lorremex.isus.calibrate.CalibrateBean;
import com.lorremex.isus.util.ISUSException;
import com.lorremex.isus.util.ISUSLogMessage;
import com.lorremex.isus.util.ISUSUtils;
import com.lorremex.isus.util.ProcessedFrameDefinition;
import com.lorremex.shared.util.LogMessage;
import com.lorremex.shared.util.SharedCoreException;
import com.lorremex.shared.util.SharedUtils;

import java.util.Date;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentNavigableMap;
import java.util.concurrent.ConcurrentSkipListMap;

import org.apache.commons.math.linear.RealMatrix;
import org.apache.commons.math.stat.descriptive.moment.Mean;

public class NitrateProcessorFrameConsumer implements ParsedFrameConsumer {
	/**
	 * Identifier of the sensor holding a light frame's dark average; getUVSpectrum skips it so it
	 * never becomes a wavelength.
	 */
	private static final String DARK_AVG_SENSOR_ID = "DARK_AVG";


	private NitrateProcessingParams processingParams = new NitrateProcessingParams();
	private MeasurementLookupService salinityService;
	private MeasurementLookupService tempService;
	private MeasurementLookupService darkService;
	/**
	 * Timestamp to (wavelength to count); the skip-list map keeps timestamps ordered, so a batch
	 * is processed in time order.
	 */
	private ConcurrentNavigableMap<Date,SortedMap<Double,Long>> spectrumCache;
	/**
	 * Nitrate value reported inside each light frame, with the same timestamp keys as
	 * spectrumCache; it is passed to the handler as the old nitrate value.
	 */
	private ConcurrentNavigableMap<Date,Double> nitrateCache;
	private ProcessedNitrateResultsHandler resultsHandler;
	private NitrateProcessor processor;
	private CalibrateBean calibration; 
	private InstrumentPackage instrumentPackage;	
	/**
	 * Stays null if the lookup in the constructor fails, since that failure is only logged.
	 */
	private Instrument nitrateInstrument;
	/**
	 * Chooses how a missing timestamp is decoded and whether the frame's nitrate value sits at
	 * index 3 or 2.
	 */
	private boolean isISUS;
	private Date startDate;
	
	/**
	 * Light frames received since the last batch; compared with the processor's processed total to
	 * flag an incomplete batch.
	 */
	private long totalLightFrames = 0;
	/**
	 * frameCounter and framesLeft only feed the debug messages in pushSensorValues.
	 */
	private long frameCounter = 0;
	private long framesLeft = 0;

	/**
	 * Builds a temperature and salinity processor and sets the absorbance method on it.
	 */
	public NitrateProcessorFrameConsumer(AbsorbanceCalcMethod method, InstrumentPackage instrumentPackage,
			CalibrateBean calibrationBean, NitrateProcessingParams processingParams,
			MeasurementLookupService salinityService, MeasurementLookupService tempService,
			MeasurementLookupService darkService,boolean isISUS)
	{
		super();
		this.instrumentPackage = instrumentPackage;
		this.processingParams = processingParams;
		this.salinityService = salinityService;
		this.tempService = tempService;
		this.darkService = darkService;
		this.calibration = calibrationBean;
		this.isISUS = isISUS;
		processor = new TempSalinityNitrateProcessor(tempService, salinityService, darkService, calibrationBean, processingParams);
		((TempSalinityNitrateProcessor)processor).setMethod(method);
		// A missing nitrate instrument is logged and construction still completes.
		try {
			nitrateInstrument =  ISUSUtils.getNitrateInstrument(instrumentPackage);
		} catch (ISUSException ex) {
			EventLog.instance().error(ISUSLogMessage.M2000,ISUSLogMessage.SHARED_ISUS_CORE_NODE,ex);
		}
		spectrumCache = new ConcurrentSkipListMap<Date, SortedMap<Double, Long>>();
		nitrateCache = new ConcurrentSkipListMap<Date, Double>();
		// Read once here, so later changes to the shared start date do not reach this consumer.
		startDate = ProcessedFrameDefinition.getStartDate();
	}

	/**
	 * Temperature-only variant; salinityService stays null.
	 */
	public NitrateProcessorFrameConsumer(InstrumentPackage instrumentPackage,
			CalibrateBean calibrationBean, NitrateProcessingParams processingParams,
			MeasurementLookupService tempService,
			MeasurementLookupService darkService,boolean isISUS)
	{
		super();
		this.instrumentPackage = instrumentPackage;
		this.processingParams = processingParams;
		this.tempService = tempService;
		this.darkService = darkService;
		this.calibration = calibrationBean;
		this.isISUS = isISUS;
		processor = new TempNitrateProcessor(tempService, darkService, calibration, processingParams);
		try {
			nitrateInstrument =  ISUSUtils.getNitrateInstrument(instrumentPackage);
		} catch (ISUSException ex) {
			EventLog.instance().error(ISUSLogMessage.M2000,ISUSLogMessage.SHARED_ISUS_CORE_NODE,ex);
		}
		spectrumCache = new ConcurrentSkipListMap<Date, SortedMap<Double, Long>>();
		nitrateCache = new ConcurrentSkipListMap<Date, Double>();
		startDate = ProcessedFrameDefinition.getStartDate();
	}

	/**
	 * Variant with no temperature or salinity lookups.
	 */
	public NitrateProcessorFrameConsumer(InstrumentPackage instrumentPackage,
			CalibrateBean calibrationBean, NitrateProcessingParams processingParams,
			MeasurementLookupService darkService, boolean isSaltWater, boolean isISUS)
	{
		super();
		this.instrumentPackage = instrumentPackage;
		this.processingParams = processingParams;
		this.darkService = darkService;
		this.calibration = calibrationBean;
		this.isISUS = isISUS;
		// The processor takes the negation of isSaltWater, so passing true here passes false to
		// it.
		processor = new NitrateProcessor(darkService, calibration, processingParams, !isSaltWater);
		try {
			nitrateInstrument =  ISUSUtils.getNitrateInstrument(instrumentPackage);
		} catch (ISUSException ex) {
			EventLog.instance().error(ISUSLogMessage.M2000,ISUSLogMessage.SHARED_ISUS_CORE_NODE,ex);
		}
		spectrumCache = new ConcurrentSkipListMap<Date, SortedMap<Double, Long>>();
		nitrateCache = new ConcurrentSkipListMap<Date, Double>();
		startDate = ProcessedFrameDefinition.getStartDate();
	}

	/**
	 * Clears dark measurements and processor state; the caches and totalLightFrames are left as
	 * they are.
	 */
	public void reset() {
		if (darkService != null)
			darkService.reset();
		processor.reset();
	}

	public ProcessedNitrateResultsHandler getProcessedNitrateResultsHandler() {
		return resultsHandler;
	}

	public void setProcessedNitrateResultsHandler(ProcessedNitrateResultsHandler resultsHandler) {
		this.resultsHandler = resultsHandler;
	}

	public ProcessedNitrateResultsListener getSpeciesAbsorbanceListener() {
		return processor.getSpeciesAbsorbanceListener();
	}

	public void setSpeciesAbsorbanceListener(
			ProcessedNitrateResultsListener speciesAbsorbanceListener) {
		processor.setSpeciesAbsorbanceListener(speciesAbsorbanceListener);
	}

	public Map<Integer, String> getMatrixColumns() {
		return processor.getMatrixHeaders();
	}

	public boolean applyFit() {
		return true;
	}

	/**
	 * Does nothing unless a light frame arrived since the last batch. With no dark measurements,
	 * all cached frames are discarded and totalLightFrames is reset.
	 */
	public void processLightFrames() {
		// Set when any frame in the batch fails, so the batch is reported as failed even if the
		// counts match.
		boolean processingError = false;
		if (totalLightFrames > 0) {
			// Without dark data no frame can be processed, so the whole batch is dropped and an
			// error is logged.
			if (darkService.isEmpty()) {
				spectrumCache.clear();
				nitrateCache.clear();
				totalLightFrames = 0;
				EventLog.instance().error(LogMessage.M6905, ISUSLogMessage.SHARED_ISUS_CORE_NODE);
				return;
			}
			// A failed frame is logged in the catch blocks and the loop goes on with the next
			// timestamp.
			for (Date timeStamp : spectrumCache.keySet()) {
				SortedMap<Double, Long> uvSensors = spectrumCache.get(timeStamp);
				RealMatrix data;
				try {
					data = processor.calcualteNitrate(timeStamp, uvSensors);
					Object[] msgParams = new Object[1];
					// Only the first entry of the result's first column is logged.
					msgParams[0] = data.getColumn(0)[0];
					EventLog.instance().debug(ISUSLogMessage.M1000, ISUSLogMessage.SHARED_ISUS_CORE_NODE,
							msgParams);
					if (resultsHandler != null) {
						// The temperature and salinity processor also supplies its looked-up
						// values for this timestamp to the output frame.
						if (processor instanceof TempSalinityNitrateProcessor) {
							TempSalinityNitrateProcessor tsprocessor = (TempSalinityNitrateProcessor) processor;
							resultsHandler.populateFrame(timeStamp, data, nitrateCache.get(timeStamp),
									(Double) tsprocessor.getTempData().get(timeStamp),
									(Double) tsprocessor.getSalinityData().get(timeStamp));
						} else
							resultsHandler.populateFrame(timeStamp, data, nitrateCache.get(timeStamp));
					}
				} catch (ISUSException isusEx) {
					processingError = true;
					EventLog.instance().warn(isusEx.getEventMessage(),
							ISUSLogMessage.SHARED_ISUS_CORE_NODE, isusEx.getEventParameters());
				} catch (SharedCoreException ex) {
					processingError = true;
					EventLog.instance().warn(ISUSLogMessage.M1500, ISUSLogMessage.SHARED_ISUS_CORE_NODE, timeStamp,
							ex);
				}
			}
			// Example: 10 light frames counted but 8 processed gives totalProcessed <
			// totalLightFrames, so M1501 is logged even without an exception.
			long totalProcessed = processor.getTotalProcessed();
			Object[] args = { totalProcessed, totalLightFrames };
			EventLog.instance().info(ISUSLogMessage.M1101, ISUSLogMessage.SHARED_ISUS_CORE_NODE, args);
			if (processingError || totalProcessed < totalLightFrames)
				EventLog.instance().error(ISUSLogMessage.M1501, ISUSLogMessage.SHARED_ISUS_CORE_NODE);
			// Counters and both caches are reset so the next batch starts empty.
			totalLightFrames = 0;
			processor.resetTotalProcessed();
			spectrumCache.clear();
			nitrateCache.clear();
		}
	}

	/**
	 * Takes one parsed frame: fills in a missing timestamp, adds a dark frame's mean to the dark
	 * service, and for a light frame counts it, records its dark average, and caches its spectrum
	 * and nitrate value; any exception is logged at debug level and the frame is dropped.
	 */
	public void pushSensorValues(String frameID,
			SortedMap<Integer, SensorValue> values, Date timeStamp)
	{
		// The prefix increments update both counters as the message is built; framesLeft is
		// decremented again in the finally block.
		EventLog.instance().debug(
				"Entering pushSensorValues Frame " + frameID 
				+ ", total count=" + ++frameCounter
				+ ", frames being processed = " + ++framesLeft,
				ISUSLogMessage.SHARED_ISUS_CORE_NODE);
		try {


			// A timestamp is decoded from the frame's own values only for nitrate frames that
			// arrive without one.
			if (ISUSUtils.isNitrateFrame(frameID) && timeStamp == null) {
				if (isISUS)
					timeStamp = ISUSUtils.getISUSTimeStamp(values);
				else
					timeStamp = ISUSUtils.getSUNATime(values, startDate);
			}

			if (ISUSUtils.isDarkFrame(frameID))
				darkService.addMeasurement(timeStamp, this.getDarkAverage(frameID, values));

			if (ISUSUtils.isLightFrame(frameID)) {
				// Counted before the spectrum is read, so a frame that fails below still counts
				// toward totalLightFrames.
				++totalLightFrames;
				for (SensorValue value : values.values()) {
					String id = value.getIdentifier();
					if (id.equals(DARK_AVG_SENSOR_ID)) {
						// The value must be a Long; any other type throws and is caught below,
						// leaving the frame uncached.
						Long darkAvg =  (Long) value.getValue();
						darkService.addMeasurement(timeStamp, darkAvg.doubleValue());
					}
				}

				SortedMap<Double,Long> spectrumValues = this.getLightFrames(frameID,timeStamp,values);  
				// A later light frame with the same timestamp replaces the earlier entry in both
				// caches, though both are counted.
				spectrumCache.put(timeStamp, spectrumValues);
				// Index into the values map of the frame's own nitrate value: 2, or 3 when isISUS.
				int nitrateIndex = 2;
				if (isISUS)
					nitrateIndex = 3;

				nitrateCache.put(timeStamp, (Double) values.get(nitrateIndex).getValue());
			}
		} catch (Exception e) {
			EventLog.instance().debug("Exception in pushSensorValues",ISUSLogMessage.SHARED_ISUS_CORE_NODE,e);
		} finally {
			--framesLeft;
		}
		EventLog.instance().debug("Entering pushSensorValues Frame " + frameID 
				+ ", total count=" + frameCounter
				+ ", frames being processed = " + framesLeft,ISUSLogMessage.SHARED_ISUS_CORE_NODE);

	}

	/**
	 * Delegates through processLightFrame to getUVSpectrum with the UV group and the nitrate
	 * instrument's identifier.
	 */
	private SortedMap<Double,Long> getLightFrames(String frameID,Date timeStamp,
			SortedMap<Integer, SensorValue> values)
	{
		SortedMap<Double,Long> data = processLightFrame(ISUSUtils.getUvGroup(), nitrateInstrument.getIdentifier(),
				timeStamp, frameID, values);
		return data;
	}

	/**
	 * Returns the mean of the dark frame's UV counts, e.g. counts 100, 102 and 104 give 102.0; an
	 * empty spectrum gives NaN from Mean.
	 */
	private Double getDarkAverage(String frameID,SortedMap<Integer,SensorValue> values) {
		Double result = null;
		if (ISUSUtils.isDarkFrame(frameID)) {
			SortedMap<Double,Long> lightData = getUVSpectrum(ISUSUtils.getUvGroup(),
					nitrateInstrument.getIdentifier(), frameID, values);
			Mean m = new Mean();
			for (Long value : lightData.values()) {
				m.increment(value.doubleValue());
			}
			result = m.getResult();
			EventLog.instance().debug("Dark Average = " + result,ISUSLogMessage.SHARED_ISUS_CORE_NODE);
		}
		return result;		
	}


	/**
	 * Walks the UV group's sensors in sequence order from the frame definition and maps each
	 * wavelength, parsed from the sensor identifier, to its unfit count.
	 */
	private SortedMap<Double,Long> getUVSpectrum(String uvGroup, String instrumentId, 
			String frameID, SortedMap<Integer,SensorValue> values)
	{
		SortedMap<Double,Long> lightData = new TreeMap<Double, Long>(); 
		Instrument instrumwent = instrumentPackage.getInstrument(instrumentId);
		TelemetryFrameDefn frame = instrumwent.getFrameDefn(frameID);
		@SuppressWarnings("unchecked")
		Map<String, Group> groupMap = frame.getGroupMap();
		SensorGroup sensorGroup = (SensorGroup) groupMap.get(uvGroup);
		@SuppressWarnings("unchecked")
		SortedMap<Integer, Sensor> sensorMap = sensorGroup.getSensorSequenceMap();
		for (Integer seqValues : sensorMap.keySet()) {
			// Parsed values are keyed one higher than the sensor sequence numbers, e.g. sensor
			// sequence 5 is read from key 6.
			ParsedSensorData sensorValues = (ParsedSensorData)values.get(seqValues.intValue()+1);
			try {
				String id = sensorValues.getIdentifier();
				if (! id.equals(DARK_AVG_SENSOR_ID)) {
					// The identifier is trimmed and parsed as the wavelength; a non-numeric
					// identifier throws and is logged below, skipping that sensor.
					Double wl = new Double(id.trim());
					Object value = sensorValues.getUnfitValue();
					// A Double count is truncated by longValue, e.g. 1234.9 becomes 1234.
					if (value instanceof Long) 
						lightData.put(wl,(Long) value);
					else if (value instanceof Double)
						lightData.put(wl,((Double)value).longValue());
					else {
						// Any other value type is logged and that wavelength is left out.
						Object[] msgParams = new Object[1];
						msgParams[0] = sensorValues.getUnfitValue();
						EventLog.instance().warn(ISUSLogMessage.M1511,ISUSLogMessage.SHARED_ISUS_CORE_NODE,
								msgParams);
					}
				}
			} catch (Exception e) {
				Object[] msgParams = new Object[1];
				msgParams[0] = sensorValues.getIdentifier();
				EventLog.instance().warn(ISUSLogMessage.M1510,
						ISUSLogMessage.SHARED_ISUS_CORE_NODE,msgParams,e);
			}
		}
		return lightData;
	}

	/**
	 * Forwards to getUVSpectrum; the date is not passed on.
	 */
	private SortedMap<Double,Long> processLightFrame(String uvGroup, String instrumentId, Date date, 
			String frameID, SortedMap<Integer,SensorValue> values)
	{
		return getUVSpectrum(uvGroup, instrumentId, frameID,values);
	}


	/**
	 * The error callbacks from here down only log the frame ID, or the error sensors too; none
	 * touch the caches or counters.
	 */
	public void pushCheckSumFrameError(String frameID, byte[] rawFrame,
			SortedMap<Integer, SensorValue> values, Date timeStamp) {
		Object[] args = new Object[1];
		args[0] = frameID;
		EventLog.instance().info(LogMessage.M1530, ISUSLogMessage.SHARED_ISUS_CORE_NODE, args);		
	}

	public void pushFrameCounterError(String frameID, boolean counterMissed,
			SortedMap<Integer, SensorValue> values, Date date) {
		Object[] args = new Object[1];
		args[0] = frameID;
		EventLog.instance().info(LogMessage.M1532, ISUSLogMessage.SHARED_ISUS_CORE_NODE, args);		
	}

	public void pushInvalidFrameError(String frameID,
			SortedMap<Integer, SensorValue> values, Date timeStamp) {
		Object[] args = new Object[1];
		args[0] = frameID;
		EventLog.instance().info(LogMessage.M1534, ISUSLogMessage.SHARED_ISUS_CORE_NODE, args);				
	}

	public void pushErrorFrameValues(String frameID,
			SortedMap<Integer, SensorValue> values, Date date) {
		Object[] args = new Object[2];
		args[0] = frameID;
		args[1] = SharedUtils.getErrorSensors(values);
		EventLog.instance().info(LogMessage.M1536, ISUSLogMessage.SHARED_ISUS_CORE_NODE, args);	
	}

	/**
	 * Shutdown triggers no batch; processLightFrames must be called separately.
	 */
	public void pushShutdownNotification(String frameID, long framesProcessed) {
		// Do nothing for now		
	}
}
