/*
 * Collects the sensor values of one telemetry frame type into per-sensor lists of doubles as the
 * parser pushes frames. The constructor chooses which ancillary sensors to keep and indexes them
 * and the frame's spectrum sensors by sequence number. It also creates one empty list and one
 * units entry for each kept sensor. Each pushSensorValues call then appends at most one value per
 * sensor present in the frame, and creates a spectrum sensor's list the first time that sensor
 * appears. The lists therefore grow frame by frame, and subclasses read them once all frames have
 * arrived.
 */
package com.lorremex.prosoft.data;

import com.lorremex.dacnet.consumer.ParsedFrameConsumer;
import com.lorremex.dacnet.consumer.SensorValue;
import com.lorremex.dacnet.instPkg.frame.TelemetryFrameDefn;
import com.lorremex.dacnet.instPkg.frame.VarAsciiFrameDefn;
import com.lorremex.dacnet.instPkg.frame.sensor.Sensor;
import com.lorremex.prosoft.util.ProsoftException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Handles the data from the {@link TelemetryManager} for a single {@link com.lorremex.dacnet.instPkg.frame.TelemetryFrameDefn}.
 * 
 *  
 */
public abstract class FrameData implements ParsedFrameConsumer {
    /**
     * Units text stored for a kept sensor whose definition reports null units.
     */
    private static final String NOT_AVAIL = "N/A";
    private String uvGroupID;
    /**
     * Spectrum sensors of the UV group, keyed by sequence number; their values are stored under
     * the group ID, an underscore and the sensor identifier.
     */
    private SortedMap<Integer, Sensor> spectrumSensors;
    /**
     * Kept ancillary sensors keyed by sequence number, so the TreeMap visits them in frame order.
     */
    private SortedMap<Integer, Sensor> otherSensors;
    /**
     * One value list per sensor key; a key without a list here makes getSensorData return null,
     * which callers use to test whether a sensor is present.
     */
    private Hashtable<String, List<Double>> sensorData;
    private Hashtable<String, String> sensorUnits;
    /**
     * Starts as the kept ancillary IDs in frame order and gains each spectrum key when that key's
     * first value arrives.
     */
    private Collection<String> sensorIDs;
    private boolean applyFit;
    private boolean isASCII;

    /**
     * Constructor
     * 
     * @param frameDefn
     *            - the {@link TelemetryFrameDefn} associated with the data.
     * @param includedAncilSensors
     *            - the list of user Pro-Soft selected ancillary sensors.
     * @throws ProsoftException 
     *                                          
     */
    public FrameData(TelemetryFrameDefn frameDefn, List<String> includedAncilSensors, String uvGroupID) throws ProsoftException {
        this.uvGroupID = uvGroupID;
        Map<String, Sensor> sensorMap = frameDefn.createSensorIDCache();
        this.sensorIDs = createSensorIDsList(frameDefn.getSensorIdents(), includedAncilSensors);
        this.spectrumSensors = frameDefn.getSensorSequenceMap(uvGroupID);
        this.otherSensors = new TreeMap<Integer, Sensor>();
        for (String sensorId : this.sensorIDs) {
            Sensor sensor = sensorMap.get(sensorId);
            // Indexing by sequence number lets pushSensorValues find each sensor's value in the
            // parsed map with one lookup.
            otherSensors.put(Integer.valueOf(sensor.getSequence()), sensor);
        }
        // Never changed after construction, so applyFit() always returns true.
        this.applyFit = true;
        this.isASCII = frameDefn instanceof VarAsciiFrameDefn;
        this.sensorData = new Hashtable<String, List<Double>>();
        for (String sensorID : sensorIDs) {
            sensorData.put(sensorID, new ArrayList<Double>());
        }
        this.sensorUnits = new Hashtable<String, String>();
        populateUnitsTable(frameDefn);                
    }

    public boolean applyFit() {
        return applyFit;

    }

    public boolean isASCIIFrame() {
        return isASCII;
    }

    public Collection<String> getSensorIDs() {
        return sensorIDs;
    }

    public Hashtable<String, List<Double>> getSensorData() {
        return sensorData;
    }

    /**
     * Keeps the frame's sensor IDs that the user selected, in the frame's own order; selected IDs
     * the frame lacks are ignored, and an empty selection gives an empty list.
     */
    private Collection<String> createSensorIDsList(String[] sensorIDs, List<String> included) {
        ArrayList<String> sensorList = new ArrayList<String>();
        for (String id : sensorIDs) {
            if (included.contains(id)) {
                sensorList.add(id);
            }
        }
        return sensorList;
    }
    
    /**
     * Only kept ancillary sensors get a units entry; spectrum keys created later in
     * pushSensorValues have none.
     */
    private void populateUnitsTable(TelemetryFrameDefn frameDefn) {
    	for (String sensorID : sensorIDs) {
    		String units = frameDefn.createSensorIDCache().get(sensorID).getUnits();
    		if (units == null) {
    			units = NOT_AVAIL;
    		}
    		sensorUnits.put(sensorID, units);
    	}                	
    }

    public Hashtable<String, String> getSensorUnits() {
    	return sensorUnits;
    }
    
    public List<Double> getSensorData(String sensorID) {
        return sensorData.get(sensorID);
    }

    /**
     * Values that are neither Double nor Long are dropped, so a sensor's list can be shorter than
     * the number of frames pushed.
     */
    public void pushSensorValues(String frameID, SortedMap<Integer, SensorValue> sensorValues, Date timeStamp) {
        for (Sensor sensor : spectrumSensors.values()) {
            SensorValue sensorValue = sensorValues.get(sensor.getSequence());
            if (sensorValue != null) {
                Object value = sensorValue.getValue();
                Double doubleValue = null;
                if (value instanceof Double) {
                    doubleValue = (Double) value;
                } else if (value instanceof Long) {
                    doubleValue = Double.valueOf(((Long) value).doubleValue());
                }
                // For example, group ID G1 and identifier 12 give the key G1_12.
                String dataKey = uvGroupID + '_' + sensorValue.getIdentifier();
                List<Double> dataList = sensorData.get(dataKey);
                // The list and key are registered even when this first value is not numeric, so
                // such a key can exist with an empty list.
                if (dataList == null) {
                    dataList = new ArrayList<Double>();
                    sensorData.put(dataKey, dataList);
                    sensorIDs.add(dataKey);
                }
                if (doubleValue != null) {
                    dataList.add(doubleValue);
                }
            }
        }
        for (Sensor sensor : otherSensors.values()) {
            SensorValue sensorValue = sensorValues.get(sensor.getSequence());
            if (sensorValue != null) {
                Object value = sensorValue.getValue();
                Double doubleValue = null;
                if (value instanceof Double) {
                    doubleValue = (Double) value;
                } else if (value instanceof Long) {
                    doubleValue = Double.valueOf(((Long) value).doubleValue());
                }
                List<Double> dataList = sensorData.get(sensorValue.getIdentifier());
                // Values for sensors that have no list, meaning they were not kept, are discarded.
                if (doubleValue != null && dataList != null) {
                    dataList.add(doubleValue);
                }
            }
        }
    }

    public void pushShutdownNotification(String frameID, long framesProcessed) {
        // not needed
    }
}
