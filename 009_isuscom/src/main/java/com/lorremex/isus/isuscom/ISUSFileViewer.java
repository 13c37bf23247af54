package com.lorremex.isus.isuscom;

import com.lorremex.dacnet.consumer.ParsedFrameConsumer;
import com.lorremex.dacnet.instPkg.InstrumentPackage;
import com.lorremex.dacnet.instPkg.frame.sensor.Sensor;
import com.lorremex.dacnet.util.EventLog;
import com.lorremex.isus.data.DarkFrameConsumer;
import com.lorremex.isus.data.LightFrameConsumer;
import com.lorremex.isus.isuscom.util.ISUSComProperties;
import com.lorremex.isus.isuscom.util.ISUSComUtils;
import com.lorremex.shared.FileDataViewer;
import com.lorremex.shared.dataviewer.FileFrameReader;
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
 * ISUSFileViewer is a subclass of {@link FileDataViewer} specialized for the ISUS instrument.
 * Frames are fed from a {@link FileFrameReader} rather than from a live instrument.
 * </p>
 * <p>
 * ISUSFileViewer is responsible for creating and registering the consumers
 * of the light and dark frames.
 * </p>
 *
 *
 * @see FileFrameReader
 * @see LightFrameConsumer
 * @see DarkFrameConsumer
 * @see ISUSComProperties
 *
 */
public class ISUSFileViewer extends FileDataViewer {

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
	 * Constructor for the ISUSFileViewer. Uses the frame reader for the data feed
	 * instead of communicating with an ISUS directly.
	 *
	 * @throws SharedCoreException error creating the FileDataViewer
	 */
	public ISUSFileViewer(FileFrameReader frameReader, InstrumentPackage instrumentPkg,
						  TransferMode transferMode, SortedMap<String, String> chemSpecies,
						  FrameCountListener acqDataListener, LogFileListener logFileListener,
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
	protected void setFrameDefinitions(TransferMode transferMode)
	throws SharedCoreException
	{
		lightFrameDefn = ISUSComUtils.getLightFrameDefinition(instrument, transferMode);
		darkFrameDefn = ISUSComUtils.getDarkFrameDefinition(instrument, transferMode);
	}


	/** Does nothing for the file viewer. */
	public void setDataLogFiles(String baseName, File logDir, boolean timeStamp) {}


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
		for( String sensorId : chemSpecies.keySet() ) {
			Sensor sensor = sensorMap.get( sensorId );
			ancilSensorMap.put( sensor.getSequence( ), sensor );
		}
		return ancilSensorMap;
	}


	/**
	 * Tells the telemetry manager what consumers to consume the frame
	 */
	protected void registerFrameConsumers() {
		final boolean register = true;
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
		for (ParsedFrameConsumer consumer : consumers) {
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
		final boolean register = false;
		lightFrameConsumer.register(telemetryManager, register);
		darkFrameConsumer.register(telemetryManager, register);

		//unregister any additional consumers
		for (ParsedFrameConsumer consumer : consumers) {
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
	public void processSensorData(TreeMap<Integer, Object> sensorValues)  {
		EventLog.instance().debug("Viewer Process Sensor Data.", "ISUSComLib");
	}
}
