package com.lorremex.dacnet.instPkg;

import com.lorremex.dacnet.instPkg.frame.TelemetryFrameDefn;
import com.lorremex.dacnet.instPkg.frame.sensor.Sensor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * This class holds an instrument package: the package description, its electrical and serial
 * settings and its instruments. It is built by InstrumentPkgHandler from the package XML.
 * 
 * Equality is object identity, since packages are used as map keys while their contents change.
 */
public class InstrumentPackage {

    /**
     * variables.
     */
    private String identifier;
    private String packageType;
    private String description;
    private String version;
    private String generatedBy;
    private String generatedByVersion;
    private String operator;
    private double nominalCurrent;
    private double maxCurrent;
    private double voltage;

    /**
     * Null when the package XML has no serial settings.
     */
    private SerialSettings serialSettings;

    /**
     * Instruments keyed by identifier, in the order they were added.
     */
    private Map<String, Instrument> instruments = new LinkedHashMap<String, Instrument>();

    private List<InstVerticalOffset> verticalOffsets = new ArrayList<InstVerticalOffset>();

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getPackageType() {
        return packageType;
    }

    public void setPackageType(String packageType) {
        this.packageType = packageType;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getGeneratedBy() {
        return generatedBy;
    }

    public void setGeneratedBy(String generatedBy) {
        this.generatedBy = generatedBy;
    }

    public String getGeneratedByVersion() {
        return generatedByVersion;
    }

    public void setGeneratedByVersion(String generatedByVersion) {
        this.generatedByVersion = generatedByVersion;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public double getNominalCurrent() {
        return nominalCurrent;
    }

    public void setNominalCurrent(double nominalCurrent) {
        this.nominalCurrent = nominalCurrent;
    }

    public double getMaxCurrent() {
        return maxCurrent;
    }

    public void setMaxCurrent(double maxCurrent) {
        this.maxCurrent = maxCurrent;
    }

    public double getVoltage() {
        return voltage;
    }

    public void setVoltage(double voltage) {
        this.voltage = voltage;
    }

    public SerialSettings getSerialSettings() {
        return serialSettings;
    }

    public void setSerialSettings(SerialSettings serialSettings) {
        this.serialSettings = serialSettings;
    }

    /**
     * This method adds an instrument and makes this package its parent. An instrument with an
     * identifier already present replaces the earlier one in its place.
     * 
     * @param instrument - to add.
     */
    public void addInstrument(Instrument instrument) {
        instruments.put(instrument.getIdentifier(), instrument);
        instrument.setParent(this);
    }

    /**
     * This method gets the instruments in the order they were added.
     * 
     * @return instruments.
     */
    public Collection<Instrument> getInstruments() {
        return instruments.values();
    }

    /**
     * This method gets the instrument with the identifier (exact case).
     * 
     * @param identifier - to get for.
     * 
     * @return instrument, or null if there is none.
     */
    public Instrument getInstrument(String identifier) {
        return instruments.get(identifier);
    }

    /**
     * This method gets the frame with the identifier from the first instrument that has it.
     * 
     * @param frameId - to get for.
     * 
     * @return frame, or null if no instrument has it.
     */
    public TelemetryFrameDefn getTelemetryFrameDefn(String frameId) {
        for (Instrument instrument : instruments.values()) {
            TelemetryFrameDefn frameDefn = instrument.getFrameDefn(frameId);
            if (frameDefn != null) {
                return frameDefn;
            }
        }
        return null;
    }

    /**
     * This method gets the frames of all instruments, instrument by instrument.
     * 
     * @return list.
     */
    public Collection<TelemetryFrameDefn> getTelemetryFrameDefns() {
        Collection<TelemetryFrameDefn> frameDefns = new ArrayList<TelemetryFrameDefn>();
        for (Instrument instrument : instruments.values()) {
            frameDefns.addAll(instrument.getFrameDefns());
        }
        return frameDefns;
    }

    /**
     * This method gets the sensors of all instruments with the sensor id.
     * 
     * @param identifer - sensor id to get for.
     * @param ignoreCase - ignorecase.
     * 
     * @return a new list, which the caller may change.
     */
    public Collection<Sensor> getSensorsBySimpleId(String identifer, boolean ignoreCase) {
        Collection<Sensor> sensors = new ArrayList<Sensor>();
        for (Instrument instrument : instruments.values()) {
            sensors.addAll(instrument.getSensorsBySimpleId(identifer, ignoreCase));
        }
        return sensors;
    }

    /**
     * This method gets the sensors for unique ids of the form
     * [PACKAGE]:[INSTRUMENT]:[FRAME]:[GROUP]:[SENSOR], as Sensor.getUniqueId gives them.
     * 
     * @param uniqueIds - to get for.
     * 
     * @return the sensors found, in the order of the ids. Ids of another package, and ids that
     *         match no sensor, are left out.
     */
    public Collection<Sensor> getSensorByUniqueId(Collection<String> uniqueIds) {
        Collection<Sensor> sensors = new ArrayList<Sensor>();
        for (String uniqueId : uniqueIds) {
            // Split off the package identifier, compared ignoring case like the rest of the path.
            int index = uniqueId.indexOf(":");
            String packageIdentifier = uniqueId.substring(0, index);
            String remainingIdPath = uniqueId.substring(index + 1, uniqueId.length());

            if (packageIdentifier.equalsIgnoreCase(this.getIdentifier())) {
                // The first instrument that resolves the remaining path wins.
                for (Instrument instrument : instruments.values()) {
                    Sensor sensor = instrument.getSensorByUniqueId(remainingIdPath);
                    if (sensor != null) {
                        sensors.add(sensor);
                        break;
                    }
                }
            }
        }
        return sensors;
    }

    /**
     * This method gets the vertical offsets between the package's sensors.
     * 
     * @return list, empty when there are none.
     */
    public List<InstVerticalOffset> getVerticalOffsets() {
        return verticalOffsets;
    }
}
