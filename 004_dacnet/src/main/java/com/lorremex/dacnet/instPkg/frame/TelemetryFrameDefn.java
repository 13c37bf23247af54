package com.lorremex.dacnet.instPkg.frame;

import com.lorremex.dacnet.dataProc.ValidDataFitType;
import com.lorremex.dacnet.instPkg.Instrument;
import com.lorremex.dacnet.instPkg.frame.sensor.BasicSensor;
import com.lorremex.dacnet.instPkg.frame.sensor.Group;
import com.lorremex.dacnet.instPkg.frame.sensor.Sensor;
import com.lorremex.dacnet.instPkg.frame.sensor.SensorGroup;
import com.lorremex.dacnet.instPkg.frame.sensor.VirtualGroup;
import com.lorremex.dacnet.instPkg.frame.sensor.VirtualSensor;
import com.lorremex.dacnet.instPkg.frame.timestamp.TimeStampDefn;
import com.lorremex.dacnet.util.DacnetException;
import com.lorremex.dacnet.util.EventLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;
import javax.persistence.SequenceGenerator;

/**
 * Base class for all defined TelemetryFrameDefn entities.
 * 
 */
@MappedSuperclass
public abstract class TelemetryFrameDefn implements Serializable {

	/**
	 * FRAME and COUNTER are exact map keys. SPECTRUM is compared case-insensitively with the group
	 * type.
	 */
	private static final String FRAME_GROUP_NAME = "FRAME";
	private static final String COUNTER_SENSOR_ID = "COUNTER";
	private static final String SPECTRUM_GROUP_TYPE = "SPECTRUM";
	private static final String XML_FILE_ERROR_MSG = "Error in XML file";

	private static final long serialVersionUID = 1L;

	/**
	 * Auto-generated database ID field.
	 */
	@Id
	@SequenceGenerator(name = "frameId", sequenceName = "frame_id_seq")
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "frameId")
	private Long id;

	/**
	 * The spectrum type associated with the frame.
	 * {@link SpectrumType}
	 */
	
	private SpectrumType spectrumType = null;

	// definition of the frame
	private String identifier;

	// segments of the header
	private String headerBase;
	private String headerSerial;
	private String headerPostfix;

	private String frameType;

	private double frameRate;

	private String description;

	// current frame counter
	private transient long frameCounter;

	// expected frame count based on offloaded duration
	private transient long expectedFrameCount;

	// instrument this frame belongs to
	private transient Instrument parent;

	// clock timestamp definition assigned to this frame
	private transient TimeStampDefn timeStampDefn = null;

	/**
	 * frameCounter, expectedFrameCount, parent and timeStampDefn are transient. They are neither
	 * persisted nor serialized, so after a reload parent must be set again and the counters start
	 * at zero.
	 */
	public TelemetryFrameDefn() {
		this.frameCounter = 0;
	}

	/**
	 * Get the unique ID (primary key in the database of a object).
	 * 
	 * @return as a Long value of the ID
	 */
	public Long getId() {
		return this.id;
	}

	/**
	 * take frame/sensorgroup/sensor identifier composite ie: [FRAME IDENT]:[GROUP IDENT]:[SENSOR IDENT] 
	 * and get a specific sensor
	 */
	public Sensor getSensorByUniqueId(String uniqueFramePath) {
		
		String frameIdentifer = null;
		String remainingIdPath = null;
		
		// The path is split at the first colon. "A:B:C" gives frame "A" and the rest "B:C". The
		// path must contain a colon, or substring(0, -1) throws StringIndexOutOfBoundsException.
		int index = uniqueFramePath.indexOf(":");
		frameIdentifer =  uniqueFramePath.substring(0, index);
		remainingIdPath = uniqueFramePath.substring(index+1, uniqueFramePath.length());
		
		// The frame identifier is compared ignoring case. Groups are then tried in the order of
		// their lowest sensor sequence, and the first hit is returned.
		if (frameIdentifer != null && frameIdentifer.equalsIgnoreCase(this.getIdentifier())){
			for (Group group : getSensorGroupSequenceMap().values()){			
				Sensor sensor = group.getSensorByUniqueId(remainingIdPath);
				if (sensor != null){
					return sensor;
				}
			}
		}		
		return null;
	}
	
	/**
	 * Get the unique identifier.
	 * 
	 * Instrument unique identifier + ':'+ TelemetryFrameDefn.
	 * 
	 * @return unique identifier
	 */
	public String getUniqueId() {
		// With a parent this gives "<instrument unique id>:<identifier>"; without one, only the
		// identifier.
		Instrument ins = getParent();
		if (ins != null) {
			String uniqueID = ins.getUniqueId();
			return uniqueID + ":" + getIdentifier();
		} else {
			return getIdentifier();
		}
	}

	/**
	 * Set the ID. This will be done by the database
	 * 
	 * @param id
	 *            (Long) unique database ID
	 */
	public void setId(Long id) {
		this.id = id;
	}

	/**
	 * Get parent Instrument that this Frame belongs to.
	 * 
	 * @return parent.
	 */
	public Instrument getParent() {
		return parent;
	}

	/**
	 * The parent must set it self during creation
	 */
	public void setParent(Instrument parent) {
		this.parent = parent;
	}

	/**
	 * Get identifier.
	 * 
	 * @return the identifier
	 */
	public String getIdentifier() {
		return identifier;
	}

	/**
	 * Set identifier.
	 * 
	 * @param identifier
	 *            the identifier to set
	 */
	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	/**
	 * Return the header base portion of the header.
	 * 
	 * @return headerBase
	 */
	public String getHeaderBase() {
		return headerBase;
	}

	/**
	 * Set the header base.
	 * 
	 * @param headerBase
	 *            the headerBase to set
	 */
	public void setHeaderBase(String headerBase) {
		this.headerBase = headerBase;
	}

	/**
	 * Return the header serial portion of the header.
	 * 
	 * @return headerSerial
	 */
	public String getHeaderSerial() {
		return headerSerial;
	}

	/**
	 * Set the header Serial.
	 * 
	 * @param headerSerial
	 *            the headerSerial to set
	 */
	public void setHeaderSerial(String headerSerial) {
		this.headerSerial = headerSerial;
	}

	/**
	 * Return the header postfix portion of the header.
	 * 
	 * @return headerPostfix
	 */
	public String getHeaderPostfix() {
		return headerPostfix;
	}

	/**
	 * Set the header postfix.
	 * 
	 * @param headerPostfix
	 *            the headerPostfix to set
	 */
	public void setHeaderPostfix(String headerPostfix) {
		this.headerPostfix = headerPostfix;
	}

	/**
	 * Get frame type.
	 * 
	 * @return the frameType
	 */
	public String getFrameType() {
		return frameType;
	}

	/**
	 * Set frame type.
	 * 
	 * @param frameType
	 *            the frameType to set
	 */
	public void setFrameType(String frameType) {
		this.frameType = frameType;
	}

	/**
	 * Get the spectrumType of the current frame
	 * 
	 * @return SpectrumType
	 */
	public SpectrumType getSpectrumType() {
		return spectrumType;
	}

	/**
	 * Set the spectrumType of the current frame
	 * 
	 * @param spectrumType {@link SpectrumType}
	 */
	public void setSpectrumType(SpectrumType spectrumType) {
		this.spectrumType = spectrumType;
	}
	
	/**
	 * Set the spectrumType of the current frame
	 * 
	 * @param spectrum name of a {@link SpectrumType}, or null  
	 * @throws DacnetException 
	 */
	public void setSpectrumType(String spectrum) throws DacnetException {
		// Null clears the type. An unknown name throws before assignment, so the old value stays.
		if (spectrum == null){
			this.spectrumType = null;
		}
		else {
			this.spectrumType = SpectrumType.getValue(spectrum);
		}
	}

	/**
	 * Get frame rate.
	 * 
	 * @return the frameRate
	 */
	public double getFrameRate() {
		return frameRate;
	}

	/**
	 * Set frame rate.
	 * 
	 * @param frameRate
	 *            the frameRate to set
	 */
	public void setFrameRate(double frameRate) {
		this.frameRate = frameRate;
	}

	/**
	 * Get description.
	 * 
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * Set description.
	 * 
	 * @param description
	 *            the description to set
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Should set all the groups from the XML frame file into the frame.
	 * 
	 * @param groupMap
	 *            the groupMap to set
	 */
	public abstract void setSensorGroupMap(Map<String, Group> groupMap);

	/**
	 * Get all the groups from the frame
	 * 
	 * @return the groupMap
	 */
	public abstract Map<String, Group> getGroupMap();

	/**
	 * Add a new group to a frame
	 * 
	 * @param sensorGroup
	 */
	public abstract void addGroupMap(Group sensorGroup);

	/**
	 * Should set all the Virtual groups from the XML frame file into the frame.
	 * 
	 * @param groupMap
	 *            the groupMap to set
	 */
	public abstract void setVirtualSensorGroupMap(Map<String, VirtualGroup> groupMap);

	/**
	 * Get all the Virtual groups from the frame
	 * 
	 * @return the groupMap
	 */
	public abstract Map<String, VirtualGroup> getVirtualGroupMap();

	/**
	 * Add a new group to a frame
	 * 
	 * @param sensorGroup
	 */
	public abstract void addVirtualGroupMap(VirtualGroup sensorGroup);

	/**
	 * Return the complete frame header. Header Base + Header Serial + Header
	 * postfix
	 * 
	 * @return frame header
	 */
	public final String getFrameHeader() {
		// Null serial or postfix parts are skipped. Base "ABC", serial "0042" and a null postfix
		// give "ABC0042".
		String header = headerBase;
		if (headerSerial != null) {
			header += headerSerial;
		}
		if (headerPostfix != null) {
			header += headerPostfix;
		}
		return header;
	}

	/**
	 * Return the complete frame header as a byte array Header Base + Header
	 * Serial + Header postfix
	 * 
	 * @return frame header as a byte array
	 */
	public final byte[] getHeader() {
		// Uses the platform default charset, so the byte count can differ from the character count
		// for non-ASCII headers.
		return getFrameHeader().getBytes();
	}

	/**
	 * @return true if this frame is a FixedFrameDefn else false
	 */
	public final boolean getIsFixed() {
		if (this instanceof FixedFrameDefn) {
			return true;
		}
		return false;
	}

	/**
	 * @return true if this frame is a VarAsciiFrameDefn else false
	 */
	public final boolean getIsAscii() {
		if (this instanceof VarAsciiFrameDefn) {
			return true;
		}
		return false;
	}

	/**
	 * Return all the sensor ID in the current frame
	 * 
	 * @return
	 */
	public final String[] getSensorIdents() {
		// Key order comes from a HashMap and is not defined.
		return createSensorIDCache().keySet().toArray(new String[0]);

	}
	
	/**
	 * Return all the virtual sensor ID in the current frame
	 * 
	 * @return
	 */
	public final String[] getVirtualSensorIdents() {
		return createVirtualSensorIDCache().keySet().toArray(new String[0]);

	}

	/**
	 * Return a sensor cache for getting the sensor based on its sensor ID
	 * @return sensor cache
	 */
	public Map<String, Sensor> createSensorIDCache() {
		// Rebuilt on every call. Null sensors and null ids are skipped. If two groups share a
		// sensor id, one overwrites the other in an unspecified order.
		Map<String, Sensor> sensorMapCache = new HashMap<String, Sensor>();

		for (Group sensorGroup : this.getGroupMap().values()) {
			for (Sensor sensor : sensorGroup.getSensors()) {
				if (sensor != null && sensor.getSensorId() != null) {
					sensorMapCache.put(sensor.getSensorId(), sensor);
				}
			}
		}
		return sensorMapCache;
	}

	/**
	 * Return a virtual sensor cache
	 * 
	 * @return sensor cache
	 */
	public Map<String, VirtualSensor> createVirtualSensorIDCache() {
		Map<String, VirtualSensor> sensorMapCache = new HashMap<String, VirtualSensor>();

		for (VirtualGroup sensorGroup : this.getVirtualGroupMap().values()) {
			for (VirtualSensor sensor : sensorGroup.getSensors()) {
				if (sensor != null && sensor.getSensorId() != null) {
					sensorMapCache.put(sensor.getSensorId(), sensor);
				}
			}
		}
		return sensorMapCache;
	}
	
	/**
	 * Return all the basic sensors (physical and virtual) in the current frame
	 * 
	 * @return - map of basic sensors in the frame
	 */
	public Map<String, BasicSensor> createBasicSensorIDCache() {
		Map<String, BasicSensor> sensorMapCache = new HashMap<String, BasicSensor>();

		for (Group sensorGroup : this.getGroupMap().values()) {
			for (BasicSensor sensor : sensorGroup.getSensors()) {
				if (sensor != null && sensor.getSensorId() != null) {
					sensorMapCache.put(sensor.getSensorId(), sensor);
				}
			}
		}
		
		// Virtual sensors are added after physical ones, so a virtual sensor replaces a physical
		// one with the same id.
		for (VirtualGroup sensorGroup : this.getVirtualGroupMap().values()) {
			for (BasicSensor sensor : sensorGroup.getSensors()) {
				if (sensor != null && sensor.getSensorId() != null) {
					sensorMapCache.put(sensor.getSensorId(), sensor);
				}
			}
		}
		return sensorMapCache;
	}

	/**
	 * Get the spectrum sensor group inside the frame
	 * 
	 * @return spectrum sensor group
	 */
	public SensorGroup getSpectrumSensorGroup() {
		SensorGroup specSensorGroup = null;
		Map<String, Group> groupMap = this.getGroupMap();
		for (Group sensorGroup : groupMap.values()) {
			// Takes the first spectrum group found. Map order is not defined, so with several
			// spectrum groups any one may be returned. The cast requires a SensorGroup.
			if (sensorGroup.getGroupType().equalsIgnoreCase(SPECTRUM_GROUP_TYPE)) {
				specSensorGroup = (SensorGroup) sensorGroup;
				break;
			}
		}
		return specSensorGroup;
	}

	/**
	 * Get (physical) sensors break into groups in using seqeunce
	 * @return
	 */
	public SortedMap<Integer, Sensor> getSensorSeqenceMap() {
		// Keyed by sequence, so two sensors with the same sequence keep only the last one put.
		// Null sensors or null ids are logged at debug level and left out.
		SortedMap<Integer, Sensor> sensorMapCache = new TreeMap<Integer, Sensor>();

		for (Group sensorGroup : this.getGroupMap().values()) {
			for (Sensor sensor : sensorGroup.getSensors()) {
				if (sensor != null && sensor.getSensorId() != null) {
					sensorMapCache.put(sensor.getSequence(), sensor);
				} else {
					EventLog.instance().debug(XML_FILE_ERROR_MSG,
							"InstrConfig");
				}
			}
		}
		return sensorMapCache;
	}

	/**
	 * Get virtual sensors in this frame
	 * @return
	 */
	public SortedMap<Integer, VirtualSensor> getVirtualSensorSeqenceMap() {
		SortedMap<Integer, VirtualSensor> sensorMapCache = new TreeMap<Integer, VirtualSensor>();

		for (VirtualGroup virtualGroup : this.getVirtualGroupMap().values()) {
			for (VirtualSensor sensor : virtualGroup.getSensors()) {
				if (sensor != null && sensor.getSensorId() != null) {
					sensorMapCache.put(sensor.getSequence(), sensor);
				} else {
					EventLog.instance().debug(XML_FILE_ERROR_MSG,
							"InstrConfig");
				}
			}
		}
		return sensorMapCache;
	}
	
	/**
	 * Get the specific sensors from a frame group.
	 * @return
	 */
	public SortedMap<Integer, Sensor> getSensorSequenceMap(String groupName) {
		SortedMap<Integer, Sensor> sensorMapCache = new TreeMap<Integer, Sensor>();
		Map<String, Group> groupMap = this.getGroupMap();
		// An unknown group name gives an empty map.
		Group sensorGroup = groupMap.get(groupName);
		if(sensorGroup != null) {
			for (Sensor sensor : sensorGroup.getSensors()) {
				if (sensor != null && sensor.getSensorId() != null) {
					sensorMapCache.put(sensor.getSequence(), sensor);
				} else {
					EventLog.instance().debug(XML_FILE_ERROR_MSG,
							"InstrConfig");
				}
			}
		}
		return sensorMapCache;
	}

	/**
	 * Get spectrum sensors break into groups in sequence
	 * 
	 * @return
	 */
	public SortedMap<Integer, Sensor> getSpectrumSensorSequenceMap() {
		SortedMap<Integer, Sensor> sensorMapCache = new TreeMap<Integer, Sensor>();
		SensorGroup sensorGroup = this.getSpectrumSensorGroup();
		if (sensorGroup != null) {
			for (Sensor sensor : sensorGroup.getSensors()) {
				if (sensor != null && sensor.getSensorId() != null) {
					sensorMapCache.put(sensor.getSequence(), sensor);
				} else {
					EventLog.instance().debug(XML_FILE_ERROR_MSG,
							"InstrConfig");
				}
			}
		}
		return sensorMapCache;
	}

	/**
	 * Return a mapping of sensor sequences to groups
	 * 
	 * @return
	 */
	public SortedMap<Integer, Group> getSensorGroupSequenceMap() {
		// Sensors are visited in ascending sequence and a group is added only once, so each group
		// is keyed by its lowest sensor sequence. Groups A (1–3) and B (4–5) give {1:A, 4:B}.
		// Groups with no valid sensor are absent.
		SortedMap<Integer, Group> sensorGroupMapCache = new TreeMap<Integer, Group>();
		SortedMap<Integer, Sensor> sequenceMap = this.getSensorSeqenceMap();
		for (Sensor sensor : sequenceMap.values()) {
			for (Group sensorGroup : this.getGroupMap().values()) {
				if (!sensorGroupMapCache.containsValue(sensorGroup)) {
					if (sensorGroup.getSensors().contains(sensor)) {
						sensorGroupMapCache.put(sensor.getSequence(),
								sensorGroup);
					}
				}
			}
		}
		return sensorGroupMapCache;
	}

	/**
	 * Return a virtual mapping of sensor sequences to groups
	 * 
	 * @return
	 */
	public SortedMap<Integer, VirtualGroup> getVirtualGroupSequenceMap() {
		SortedMap<Integer, VirtualGroup> virtualGroupMapCache = new TreeMap<Integer, VirtualGroup>();
		SortedMap<Integer, VirtualSensor> sequenceMap = this.getVirtualSensorSeqenceMap();
		for (VirtualSensor sensor : sequenceMap.values()) {
			for (VirtualGroup virtualGroup : this.getVirtualGroupMap().values()) {
				if (!virtualGroupMapCache.containsValue(virtualGroup)) {
					if (virtualGroup.getSensors().contains(sensor)) {
						virtualGroupMapCache.put(sensor.getSequence(),
								virtualGroup);
					}
				}
			}
		}
		return virtualGroupMapCache;
	}

	/**
	 * Sequences must run contiguously from 1. For {1, 2, 4} this throws "Missing Sequence 3". A
	 * frame with no valid sensors makes firstKey throw NoSuchElementException instead of
	 * DacnetException.
	 */
	public void validateNoMissingSequence() throws DacnetException {

		SortedMap<Integer, Sensor> sensorMap = this.getSensorSeqenceMap();
		Integer first = sensorMap.firstKey();
		Integer lastIndex = sensorMap.lastKey();
		if (!first.equals(1)) {
			throw new DacnetException("Sequence must start at 1");
		}

		for (int i = first; i <= lastIndex; i++) {
			if (!sensorMap.containsKey(i)) {
				throw new DacnetException("Missing Sequence " + i
						+ " in frame " + this.getIdentifier());
			}
			if (sensorMap.get(i) == null) {
				throw new DacnetException("Missing Sensor at Sequence " + i
						+ " in frame " + this.getIdentifier());
			}
		}
	}

	public Sensor getFrameCounterSensor() {
		Sensor counterSensor = null;
		SensorGroup frameGroup;
		Map<String, Group> groupMap = getGroupMap();

		// The FRAME key must match the group name exactly, and that group must be a SensorGroup or
		// the cast throws.
		frameGroup = (SensorGroup) groupMap.get(FRAME_GROUP_NAME);
		if (frameGroup != null) {
			Map<String, Sensor> sensorMap = frameGroup.createSensorIDCache();
			counterSensor = sensorMap.get(COUNTER_SENSOR_ID);
		}

		return counterSensor;
	}

	/**
	 * Return a list of all the sensors that have a fittype of ValidDataFitType
	 * 
	 * @return sensor list
	 */
	public ArrayList<Sensor> getValidDataSensors() {
		ArrayList<Sensor> sensorList = new ArrayList<Sensor>();

		Map<String, Sensor> sensorMap = createSensorIDCache();
		for (Sensor sensor : sensorMap.values()) {
			// A null fit type fails instanceof, so such sensors are excluded.
			if (sensor.getFitType() instanceof ValidDataFitType) {
				sensorList.add(sensor);
			}
		}
		return sensorList;
	}

	/**
	 * Assign the clock timestamp definition to this frame.
	 * 
	 * @param timeStampDefn
	 */
	public void setTimeStampDefn(TimeStampDefn timeStampDefn) {
		this.timeStampDefn = timeStampDefn;
	}

	public void unsetTimeStampDefn() {
		timeStampDefn = null;
	}

	/**
	 * Get current timeStamp defn (clock) currently assigned it
	 * 
	 * @return
	 */
	public TimeStampDefn getTimeStampDefn() {
		return timeStampDefn;
	}

	/**
	 * Compute the theoretical max frame count from the frame rate
	 * 
	 * @param duration
	 */
	public final void calculateExpectedFrameCount(long duration) {
		// duration must be in the time unit of frameRate. The product is truncated toward zero, so
		// 2.5 × 7 gives 17.
		this.expectedFrameCount = (long) (this.getFrameRate() * duration);
	}

	/**
	 * Increment by one tick
	 */
	public final void incFrameCounter() {
		this.frameCounter++;
	}

	/**
	 * Sets the theoretical max frame count for this frame
	 * 
	 * @param expectedFrameCount
	 */
	public void setExpectedFrameCount(long expectedFrameCount) {
		this.expectedFrameCount = expectedFrameCount;
	}

	/**
	 * Get the theoretical max frame count for this frame
	 * 
	 * @return
	 */
	public long getExpectedFrameCount() {
		return expectedFrameCount;
	}

	/**
	 * The number of frames captured for this frame type
	 * 
	 * @return
	 */
	public long getFrameCounter() {
		return frameCounter;
	}

	/** 
	 * Set the frame counter.
	 * @param frameCounter
	 */
	public void setFrameCounter(long frameCounter) {
		this.frameCounter = frameCounter;
	}
	
}
