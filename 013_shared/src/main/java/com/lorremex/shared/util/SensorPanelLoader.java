package com.lorremex.shared.util;

import com.lorremex.dacnet.instPkg.InstrumentPackage;
import com.lorremex.dacnet.instPkg.frame.TelemetryFrameDefn;
import com.lorremex.dacnet.instPkg.frame.sensor.Sensor;
import com.lorremex.dacnet.util.ServicesBuild;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.SortedMap;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.prefs.Preferences;

import org.openide.util.NbPreferences;

/**
 * 
 * Used to load and save the list of sensors in a preferences file.
 * 
 * 
 */
public class SensorPanelLoader implements SensorLoader {

    /**
     * Included sensors key.
     */
    private static String INCLUDED_SENSORS = "INCLUDED_SENSORS";

    /*
     * Sensors that can be included in this panel.
     */
    private SortedMap<Integer, String> allowedSensors;

    /*
     * List of sensors to be included if the user has not selected otherwise.
     */
    private Collection<String> defaultSensors;

    /**
     * Kept per panel identifier plus build version, so a different version starts from the
     * defaults.
     */
    private Preferences preferences;

    /**
     * 
     * Constructor.
     * @param panelIdentifer
     *            unique panel identifier.
     * @param build
     *            for version identifier.
     * @param allowedSensors
     *            sensors includable.
     * @param defaultSensors
     *            default list of sensors.
     */
    public SensorPanelLoader(String panelIdentifer, ServicesBuild build,
            SortedMap<Integer, String> allowedSensors,
            Collection<String> defaultSensors) {

        super();

        this.allowedSensors = allowedSensors;

        this.defaultSensors = defaultSensors;

        preferences = NbPreferences.root().
            node(panelIdentifer + build.getVersion());

    }
    
    /**
     * @return the list of all sensors included in this panel.
     */
    public SortedMap<Integer, Sensor> getIncludedSensors(
            TelemetryFrameDefn frame) {
        
        SortedMap<Integer, Sensor> includedSensors = 
            new TreeMap<Integer, Sensor>();

        Collection<String> uniqueSensorIDs = new ArrayList<String>();

        // This is a comma-separated list of unique ids, and it ends with a trailing comma that
        // StringTokenizer skips.
        String valueFromPrefs = getIncludedSensorList(frame);
        
        StringTokenizer valuesTokenizer = new StringTokenizer(valueFromPrefs, 
            ",");

        while (valuesTokenizer.hasMoreTokens()) {
            String uniqueSensorID = valuesTokenizer.nextToken();
            
            if (uniqueSensorID != null) {
                // The sensor id is the text after the last colon, for example "TEMP" from
                // "A:B:TEMP". A token with no colon is used whole.
                int index = uniqueSensorID.lastIndexOf(":");

                String sensorId = uniqueSensorID.substring(index + 1, 
                    uniqueSensorID.length());

                if (allowedSensors.containsValue(sensorId)) {
                    uniqueSensorIDs.add(uniqueSensorID);
                }
            }
        }
        
        InstrumentPackage instrPackage = 
            frame.getParent().getParent();
        
        Collection<Sensor> sensorList = 
            instrPackage.getSensorByUniqueId(uniqueSensorIDs);
        
        // Results are keyed and ordered by the allowedSensors key, not by the stored order. For
        // each allowed id, the first sensor with that id wins.
        for(Map.Entry<Integer, String> entry : allowedSensors.entrySet()) {
            for(Sensor sensor : sensorList) {
                if (sensor.getSensorId().equals(entry.getValue())) {
                    includedSensors.put(entry.getKey(), sensor);
                    break;
                }
            }
        }

        return includedSensors;
    }   
    
    /*
     * Gets Identifiers from sensor collection.
     */
    private Collection<String> getIdentifiers(Collection<Sensor> sensorList) {
        
        Collection<String> identifiers = new ArrayList<String>();
        
        for(Sensor s : sensorList) {
            identifiers.add(s.getSensorId());
        }
        
        return identifiers;
    }
    
    /**
     * {@inheritDoc}
     */
    public SortedMap<Integer, Sensor> getExcludedSensors(
            TelemetryFrameDefn frame) {
        
        // A sensor is excluded when its id is allowed but not among the included ids. Matching is
        // by sensor id, not unique id, and a later sensor with the same id replaces an earlier
        // one.
        SortedMap<Integer, Sensor> excludedSensors = 
            new TreeMap<Integer, Sensor>();
        
        SortedMap<Integer, Sensor> includedSensors = 
                getIncludedSensors(frame);
        
        Collection<String> includedIds = getIdentifiers(
                includedSensors.values());

        Collection<Sensor> allSensors = frame.createSensorIDCache().values();
        
        for (Sensor sensor : allSensors) {
            String sensorId = sensor.getSensorId();
            if (!includedIds.contains(sensorId)) {
                for(Map.Entry<Integer, String> entry : allowedSensors.entrySet()) {
                    if (sensorId.equals(entry.getValue())) {
                        excludedSensors.put(entry.getKey(), sensor);
                        break;
                    }
                }
            }
        }
       
        return excludedSensors;
     
    }
    
    
    /*
     * Creates the sensor identifier string based on the list of sensors
     * passed to the method.
     */
    private String createSensorString(Collection<Sensor> includedSensors) {

        // Each id is followed by a comma, for example "a,b,". An empty collection gives "".
        StringBuffer sb = new StringBuffer();

        for (Sensor sensor : includedSensors) {

            sb.append(sensor.getUniqueId()).append(",");

        }

        return sb.toString();
    }

    /**
     * 
     * @param includedSensors
     *            sensors to be included in this panel.
     * 
     */
    public void saveIncluded(Collection<Sensor> includedSensors) {

        // Saving an empty selection stores "", which is not null, so defaults are not regenerated
        // and every sensor then shows as excluded.
        storeIncludedSensorList(createSensorString(includedSensors));
    }

    /*
     * Generate the default list of sensors that this panel should include.
     */
    private Collection<Sensor> generateDefaultList(TelemetryFrameDefn frame) {
        
        // includedIds keeps the ID-cache pass from adding a sensor id that is already present.
        Collection<Sensor> includedSensors = new ArrayList<Sensor>();

        Collection<String> includedIds = new ArrayList<String>();
        
        /*
         * First we put the default sensors from the frame's sequence map. 
         */
        for(Sensor sensor : frame.getSensorSeqenceMap().values()) {
            String sensorId = sensor.getSensorId();
            // This pass does not check allowedSensors; getIncludedSensors filters those out later.
            if (defaultSensors.contains(sensorId)) {
                includedIds.add(sensorId);
                includedSensors.add(sensor);
            }
        }

        /*
         * Then we put the remaining allowed default sensors from the ID cache. 
         */
        Collection<Sensor> allSensors = frame.createSensorIDCache().values();

        for (Sensor sensor : allSensors) {
            String sensorId = sensor.getSensorId();
            
            if (allowedSensors.containsValue(sensorId)) {
                if (defaultSensors.contains(sensorId)) {
                    if (!includedIds.contains(sensorId)) {
                        includedIds.add(sensorId);
                        includedSensors.add(sensor);
                    }
                }
            }
            
        }
        
        return includedSensors;
        
    }
    
    /*
     * Store the list of sensor identifiers.
     */
    private void storeIncludedSensorList(String sensorList) {

        preferences.put(INCLUDED_SENSORS, sensorList);

    }

    /*
     * Load the list of sensor identifiers from the preferences file if
     * it is available.
     */
    private String getIncludedSensorList(TelemetryFrameDefn frame) {

        String includedSensors = preferences.get(
            INCLUDED_SENSORS,null);

        // With no saved entry, the defaults are computed on every call. They are not stored until
        // saveIncluded runs.
        if (includedSensors == null) {
            Collection<Sensor> defaultList = generateDefaultList(frame);
            includedSensors = createSensorString(defaultList);
        }

        return includedSensors;

    }

}
