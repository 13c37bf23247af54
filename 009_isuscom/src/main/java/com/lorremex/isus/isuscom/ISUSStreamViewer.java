package com.lorremex.isus.isuscom;

import com.lorremex.dacnet.consumer.ParsedFrameConsumer;
import com.lorremex.dacnet.destination.FileDestination;
import com.lorremex.dacnet.instPkg.InstrumentPackage;
import com.lorremex.dacnet.instPkg.frame.sensor.Sensor;
import com.lorremex.dacnet.util.EventLog;
import com.lorremex.isus.data.DarkFrameConsumer;
import com.lorremex.isus.data.LightFrameConsumer;
import com.lorremex.isus.isuscom.util.ISUSComProperties;
import com.lorremex.isus.isuscom.util.ISUSComUtils;
import com.lorremex.shared.DataFrameReader;
import com.lorremex.shared.StreamDataViewer;
import com.lorremex.shared.listener.DarkSpectrumListener;
import com.lorremex.shared.listener.FrameCountListener;
import com.lorremex.shared.listener.LightSpectrumListener;
import com.lorremex.shared.listener.LogFileListener;
import com.lorremex.shared.settings.TransferMode;
import com.lorremex.shared.util.SharedCoreException;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * <p>
 * ISUSStreamViewer is a subclass of {@link StreamDataViewer} specialized for the ISUS instrument.
 * It displays streamed light and dark frames and logs the raw data to file.
 * </p>
 * <p>
 * ISUSStreamViewer is responsible for creating and registering the consumers
 * of the light and dark frames.
 * </p>
 *
 *
 * @see LightFrameConsumer
 * @see DarkFrameConsumer
 * @see ISUSComProperties
 *
 */
public class ISUSStreamViewer extends StreamDataViewer
{
	//the chosen chem species of the data file
	private SortedMap<String, String> chemSpecies;

	//listener used for UV lights
	private LightSpectrumListener lightListener;

	//listener used for UV darks
	private DarkSpectrumListener darkListener;

	//the chosen transfer mode of the file
	private TransferMode transferMode;


	//the consumer of UV light frames
	private LightFrameConsumer lightFrameConsumer;

	//the consumer of UV dark frames
	private DarkFrameConsumer darkFrameConsumer;

	//additional consumers of all light and dark frame data
	private Collection<ParsedFrameConsumer> consumers;

	private ISUSComProperties properties;


	/**
	 * Constructor for the ISUSStreamViewer. The data feed is a datastream
	 * from the given frame reader vs. a file.
	 *
	 * @param frameReader      the reader supplying the data frames
	 * @param instrumentPkg    the reference to the instrument package
	 * @param transferMode     the chosen transfer mode
	 * @param chemSpecies      the chosen chem species
	 *
	 * @throws SharedCoreException error creating the StreamDataViewer
	 */
	public ISUSStreamViewer(DataFrameReader frameReader,
							InstrumentPackage instrumentPkg, TransferMode transferMode,  SortedMap<String,
							String> chemSpecies, FrameCountListener acqDataListener, LogFileListener logFileListener,
							LightSpectrumListener lightListener, DarkSpectrumListener darkListener)
	throws SharedCoreException
	{
		super(frameReader, instrumentPkg, acqDataListener, logFileListener);

		// Checksum verification is switched on in the constructor, before registerFrameConsumers
		// can attach any consumer.
		telemetryManager.enableVerifyFrameCheckSum(true);

		this.transferMode = transferMode;
		this.chemSpecies = chemSpecies;
		this.lightListener = lightListener;
		this.darkListener = darkListener;

		// This must run before the consumers below are built, because they take lightFrameDefn and
		// darkFrameDefn. It reads instrument, so it must also follow super().
		setFrameDefinitions(transferMode);

		this.properties = ISUSComProperties.getInstance();

		// Both consumers are built with the fit applied.
		boolean applyFit = true;
		this.lightFrameConsumer = new LightFrameConsumer(this, lightFrameDefn, applyFit);
		this.darkFrameConsumer = new DarkFrameConsumer(this, darkFrameDefn, applyFit);

		consumers = new ArrayList<ParsedFrameConsumer>();
	}


	/**
	 * This method gets the frame definitions needed by the light and dark frame consumers.
	 */
	protected void setFrameDefinitions(
		TransferMode transferMode) throws SharedCoreException
	{
		lightFrameDefn = ISUSComUtils.getLightFrameDefinition(instrument, transferMode);
		darkFrameDefn = ISUSComUtils.getDarkFrameDefinition(instrument, transferMode);
	}


	/**
	 * Sets up the raw data log file for the light and dark frames: .csv for
	 * the ASCII transfer modes, .bin otherwise.
	 */
	public void setDataLogFiles(String baseName, File logDir, boolean timeStamp) {

		FileDestination logFileDestin;
		// The ASCII modes FULL_ASCII and CONCENTRATION get a .csv log. Every other transfer mode
		// falls through to .bin.
		switch (transferMode) {
			case FULL_ASCII:
			case CONCENTRATION:
				logFileDestin = createFileDestination(baseName, "_raw", ".csv", logDir, timeStamp, false);
				break;
			default:
				logFileDestin = createFileDestination(baseName, "_raw", ".bin", logDir, timeStamp, false);
				break;
		}

		//set this file for the light and dark frames
		addDataLogFile(logFileDestin, lightFrameDefn.getIdentifier());
		// One destination serves both frame types, so light and dark frames are written to the
		// same raw file.
		addDataLogFile(logFileDestin, darkFrameDefn.getIdentifier());
	}


	/**
	 * Adds a consumer of all ISUS frame data.
	 */
	public void addConsumer (ParsedFrameConsumer consumer) {
		// The consumer takes effect at the next registerFrameConsumers. Duplicates are kept, so a
		// consumer added twice is registered twice.
		consumers.add(consumer);
	}


	/**
	  * Retrieves a map of the sensor sequence numbers and Sensor objects
	  * of the light frame definition for each chosen chem species.
	  *
	  * @return the map of sensor sequence numbers and Sensor objects
	  */
	public TreeMap<Integer, Sensor> getAncillarySensorMap() {
		TreeMap<Integer, Sensor> ancilSensorMap = new TreeMap<Integer, Sensor>( );

		Map<String, Sensor> sensorMap = lightFrameDefn.createSensorIDCache();
		// Each chemSpecies key is looked up as a sensor ID of the light frame, so each key must
		// name a sensor there. The result is ordered by sequence number, and a repeated sequence
		// keeps only the last sensor put.
		for( String sensorId : this.chemSpecies.keySet() ) {
			Sensor sensor = sensorMap.get( sensorId );
			ancilSensorMap.put( sensor.getSequence( ), sensor );
		}
		return ancilSensorMap;
	}


	/**
	 * Tells the telemetry manager what consumers to consume the frame
	 */
	protected void registerFrameConsumers( ) {
		EventLog.instance( ).debug( "In register method", "ISUSComLib" );
		boolean register = true;
		// Spectrum sensors are assigned only outside CONCENTRATION mode. They are set before
		// register, so the consumers carry the UV group when they are attached.
		if (!transferMode.equals(TransferMode.CONCENTRATION)) {
			String uvGroupId = properties.getUvSpectrumGroupId();
			lightFrameConsumer.setSpectrumSensors(uvGroupId);
			darkFrameConsumer.setSpectrumSensors(uvGroupId);
		}
		lightFrameConsumer.register(telemetryManager, register);
		darkFrameConsumer.register(telemetryManager, register);

		//register any additional consumers
		for (ParsedFrameConsumer consumer : this.consumers) {
			// Each extra consumer is registered for both the light and the dark frame identifiers,
			// so it receives both frame types.
			telemetryManager.registerFrameConsumer(consumer, instrument.getIdentifier(), lightFrameDefn.getIdentifier(), register);
			telemetryManager.registerFrameConsumer(consumer, instrument.getIdentifier(), darkFrameDefn.getIdentifier(), register);
		}
	}


	/**
	 * Removes the frame consumers
	 */
	protected void unregisterFrameConsumers() {
		EventLog.instance().debug("In unregister method", "ISUSComLib" );
		boolean register = false;
		lightFrameConsumer.register(telemetryManager, register);
		darkFrameConsumer.register(telemetryManager, register);

		//unregister any additional consumers
		for (ParsedFrameConsumer consumer : this.consumers) {
			// This mirrors registerFrameConsumers. The consumers collection should be unchanged
			// since registering, so that every registered pair is removed.
			telemetryManager.registerFrameConsumer(consumer, instrument.getIdentifier(), lightFrameDefn.getIdentifier(), register);
			telemetryManager.registerFrameConsumer(consumer, instrument.getIdentifier(), darkFrameDefn.getIdentifier(), register);
		}
	}


	/**
	 * Processes a given light spectrum, plotting the points on the viewers listener
	 */
	public void processLightSpectrumData(TreeMap<Double, Long> spectrum) {
		EventLog.instance().debug("Viewer Process Light Spectrum Data.", "ISUSComLib");
		// A null listener is allowed; the spectrum is then only logged.
		if (lightListener != null) {
			lightListener.plotLightSpectrumPoints(spectrum);
		}
	}


	/**
	 * Processes a given dark spectrum
	 */
	public void processDarkSpectrumData(TreeMap<Double, Long> spectrum) {
		EventLog.instance().debug("Viewer Process Dark Spectrum Data.", "ISUSComLib");
		if (darkListener != null) {
			darkListener.plotDarkSpectrumPoints(spectrum);
		}
	}

	/**
	 * Logs the receipt of sensor data; the values themselves are not used.
	 */
	public void processSensorData(TreeMap<Integer, Object> sensorValues)
	{
		EventLog.instance().debug("Viewer Process Sensor Data.", "ISUSComLib");
	}
}
