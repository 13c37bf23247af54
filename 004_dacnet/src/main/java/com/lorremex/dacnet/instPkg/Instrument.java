package com.lorremex.dacnet.instPkg;

import com.lorremex.dacnet.instPkg.frame.FixedFrameDefn;
import com.lorremex.dacnet.instPkg.frame.TelemetryFrameDefn;
import com.lorremex.dacnet.instPkg.frame.VarAsciiFrameDefn;
import com.lorremex.dacnet.instPkg.frame.VarBinaryFrameDefn;
import com.lorremex.dacnet.instPkg.frame.sensor.Sensor;
import com.lorremex.dacnet.util.EventLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.persistence.SequenceGenerator;

/**
 * This class is responsible for creating the instrument.
 * 
 * 
 */
@Entity
public class Instrument implements Serializable {

    private static final long serialVersionUID = 4396760787907917434L;

    /**
     * Ids come from the database sequence instrument_id_seq.
     */
    @Id
    @SequenceGenerator(name = "instrumentId", sequenceName = "instrument_id_seq")
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "instrumentId")
    private Long id;

    /**
     * variables.
     */
    private String identifier;
    private String instrumentType;
    private String model;
    private String serialNumber;
    private String manufacturer;
    private String description;
    private String version;
    private String swVersion;
    private boolean immersed;
    private int powerUpTime;

    /**
     * Frames are held in three maps by concrete type, each keyed by frame identifier. Eager fetch
     * with cascade ALL loads, saves and deletes them with the instrument.
     */
    @OneToMany(
                    targetEntity = VarAsciiFrameDefn.class, 
                    fetch = FetchType.EAGER, 
                    cascade = {CascadeType.ALL})
    private Map<String, VarAsciiFrameDefn> varAsciiframeDefnMap = new HashMap<String, VarAsciiFrameDefn>();

    @OneToMany(
                    targetEntity = FixedFrameDefn.class,
                    fetch = FetchType.EAGER,
                    cascade = {CascadeType.ALL})
    private Map<String, FixedFrameDefn> fixedframeDefnMap = new HashMap<String, FixedFrameDefn>();

    @OneToMany(
                    targetEntity = VarBinaryFrameDefn.class,
                    fetch = FetchType.EAGER,
                    cascade = {CascadeType.ALL})
    private Map<String, VarBinaryFrameDefn> varBinaryframeDefnMap = new HashMap<String, VarBinaryFrameDefn>();

    /**
     * Transient, so it is neither stored nor serialized. After loading it stays null until
     * setParent is called, and getUniqueId then falls back to the bare identifier.
     */
    private transient InstrumentPackage parent;

    /**
     * This method gets the id.
     * 
     * @return id.
     */
    public Long getId() {
        return id;
    }

    /**
     * This method sets the id.
     * 
     * @param id - to set.
     */
    public void setId(Long id) {
        this.id = id;
    }

    /**
     * This method gets the parent.
     * 
     * @return parent.
     */
    public InstrumentPackage getParent() {
        return parent;
    }

    /**
     * This method sets the parent.
     * 
     * @param parent - to set.
     */
    public void setParent(InstrumentPackage parent) {
        this.parent = parent;
    }

    /**
     * This method gets the identifier.
     * 
     * @return identifier.
     */
    public String getIdentifier() {
        return identifier;
    }

    /**
     * This method sets the identifier.
     * 
     * @param identifier - to set.
     */
    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    /**
     * This method gets the type.
     * 
     * @return type.
     */
    public String getInstrumentType() {
        return instrumentType;
    }

    /**
     * This method sets the type.
     * 
     * @param instrumentType - to set.
     */
    public void setInstrumentType(String instrumentType) {
        this.instrumentType = instrumentType;
    }

    /**
     * This method gets the model.
     * 
     * @return model.
     */
    public String getModel() {
        return model;
    }

    /**
     * This method sets the model.
     * 
     * @param model - to set.
     */
    public void setModel(String model) {
        this.model = model;
    }

    /**
     * This method gets the serialNumber.
     * 
     * @return serialNumber.
     */
    public String getSerialNumber() {
        return serialNumber;
    }

    /**
     * This method sets the serialNumber.
     * 
     * @param serialNumber - to set.
     */
    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    /**
     * This method sets the manufacturer.
     * 
     * @param manufacturer - to set.
     */
    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    /**
     * This method gets the manufacturer.
     * 
     * @return manufacturer.
     */
    public String getManufacturer() {
        return manufacturer;
    }

    /**
     * This method gets the description.
     * 
     * @return description.
     */
    public String getDescription() {
        return description;
    }

    /**
     * This method sets the description.
     * 
     * @param description - to set.
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * This method gets the version.
     * 
     * @return version.
     */
    public String getVersion() {
        return version;
    }

    /**
     * This method sets the version.
     * 
     * @param version - to set.
     */
    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * This method gets the swVersion.
     * 
     * @return swVersion.
     */
    public String getSwVersion() {
        return swVersion;
    }

    /**
     * This method sets the swVersion.
     * 
     * @param swVersion - to set.
     */
    public void setSwVersion(String swVersion) {
        this.swVersion = swVersion;
    }

    /**
     * This method gets the immersed.
     * 
     * @return immersed.
     */
    public boolean isImmersed() {
        return immersed;
    }

    /**
     * This method sets the immersed.
     * 
     * @param immersed - to set.
     */
    public void setImmersed(boolean immersed) {
        this.immersed = immersed;
    }

    /**
     * This method gets the power up time.
     * 
     * @return time.
     */
    public int getPowerUpTime() {
        return powerUpTime;
    }

    /**
     * This method sets the power up time.
     * 
     * @param powerUpTime - to set.
     */
    public void setPowerUpTime(int powerUpTime) {
        this.powerUpTime = powerUpTime;
    }

    /**
     * This method gets the frame map for the sequence.
     * 
     * @return map.
     */
    public SortedMap<String, TelemetryFrameDefn> getFrameSequenceMap() {
        // TreeMap orders frames by identifier as text, so "10" sorts before "9". If two maps hold
        // the same identifier, the later one wins: binary over fixed over ASCII.
        SortedMap<String, TelemetryFrameDefn> frameMapCache = new TreeMap<String,TelemetryFrameDefn>();
        for (TelemetryFrameDefn frameDefn : getFrameDefns()) {
            // Null frames and null identifiers are logged and skipped, since TreeMap cannot take a
            // null key.
            if (frameDefn == null || frameDefn.getIdentifier() == null) {
                EventLog.instance().debug("Error in XML file","InstrConfig");
                continue;
            }
            frameMapCache.put(frameDefn.getIdentifier(), frameDefn);
        }
        return frameMapCache;
    }

    /**
     * This method gets the list of all frames.
     * 
     * @return list.
     */
    public Collection<TelemetryFrameDefn> getFrameDefns() {
        // Builds a new list on each call, in the order ASCII, fixed, binary. The lookups below
        // search in this order.
        Collection<TelemetryFrameDefn> frameDefns = new ArrayList<TelemetryFrameDefn>();
        frameDefns.addAll(varAsciiframeDefnMap.values());
        frameDefns.addAll(fixedframeDefnMap.values());
        frameDefns.addAll(varBinaryframeDefnMap.values());

        return frameDefns;
    }

    /**
     * This method gets the telemetry framedfn based on identifier.
     * 
     * @return frame.
     */
    public TelemetryFrameDefn getFrameByIdentifer(String identifier) {
        for (TelemetryFrameDefn frame : getFrameDefns()) {
            // Case-insensitive; the first match in ASCII, fixed, binary order wins, so an ASCII
            // frame wins a clash. Every frame must have a non-null identifier.
            if (frame.getIdentifier().equalsIgnoreCase(identifier)) {
                return frame;
            }
        }
        return null;
    }

    /**
     * This method gets the telemetry framedfn for identifier.
     * 
     * @return frame.
     */
    public TelemetryFrameDefn getFrameDefn(String identifier) {
        // Exact-case key lookup. Later putAll calls overwrite earlier ones, so on a clash the
        // binary frame wins, the reverse of getFrameByIdentifer.
        Map<String, TelemetryFrameDefn> frameDefns = new HashMap<String, TelemetryFrameDefn>();
        frameDefns.putAll(varAsciiframeDefnMap);
        frameDefns.putAll(fixedframeDefnMap);
        frameDefns.putAll(varBinaryframeDefnMap);

        return frameDefns.get(identifier);
    }

    /**
     * This method adds the telemetry framedfn.
     * 
     * @param frameDefn - telemetry framedefn.
     */
    public void addFrameDefn(TelemetryFrameDefn frameDefn) {
        // Other TelemetryFrameDefn subtypes are ignored and get no parent. A frame whose
        // identifier is already in the same map replaces the old entry.
        if (frameDefn instanceof VarAsciiFrameDefn) {
            varAsciiframeDefnMap.put(frameDefn.getIdentifier(), (VarAsciiFrameDefn) frameDefn);
            frameDefn.setParent(this);
        } else if (frameDefn instanceof FixedFrameDefn) {
            fixedframeDefnMap.put(frameDefn.getIdentifier(), (FixedFrameDefn) frameDefn);
            frameDefn.setParent(this);
        } else if (frameDefn instanceof VarBinaryFrameDefn) {
            varBinaryframeDefnMap.put(frameDefn.getIdentifier(), (VarBinaryFrameDefn) frameDefn);
            frameDefn.setParent(this);
        }
    }

    /**
     * This method removes the telemetry framedfn.
     * 
     * @param frameDefn - telemetry framedfn.
     * 
     * @return frame.
     */
    public TelemetryFrameDefn removeFrameDefn(TelemetryFrameDefn frameDefn) {
        TelemetryFrameDefn removedFrame = null;
        String frameKey = frameDefn.getIdentifier();
        // Removes by identifier from the map of the argument's type only. It returns the stored
        // frame, which may be a different object than the argument, and leaves the parent link
        // unchanged.
        if (frameDefn instanceof VarAsciiFrameDefn) {
            removedFrame = varAsciiframeDefnMap.remove(frameKey);
        } else if (frameDefn instanceof FixedFrameDefn) {
            removedFrame = fixedframeDefnMap.remove(frameKey);
        } else if (frameDefn instanceof VarBinaryFrameDefn) {
            removedFrame = varBinaryframeDefnMap.remove(frameKey);
        }
        return removedFrame;
    }

    /**
     * This method removes the telemetry framedfn.
     * 
     * @param frameID - telemetry framedfn.
     * 
     * @return frame.
     */
    public TelemetryFrameDefn removeFrameDefn(String frameID) {
        TelemetryFrameDefn removedFrame = null;

        // Stops at the first map that holds the ID, so only one frame is removed even if the ID is
        // in several maps.
        removedFrame = varAsciiframeDefnMap.remove(frameID);

        if (removedFrame == null) {
            removedFrame = fixedframeDefnMap.remove(frameID);
        }
        if (removedFrame == null) {
            removedFrame = varBinaryframeDefnMap.remove(frameID);
        }

        return removedFrame;
    }

    /**
     * This method gets the unique id.
     * 
     * @return id.
     */
    public String getUniqueId() {
        String uniqueID = null;
        InstrumentPackage instrumentPkg = getParent();
        if (instrumentPkg != null) {

            uniqueID = instrumentPkg.getIdentifier();
            // Package "PKG1" and instrument "CTD" give "PKG1:CTD".
            uniqueID += ":" + this.getIdentifier();
        } else {
            uniqueID = this.getIdentifier();
        }

        return uniqueID;
    }

    /**
     * This method gets the sensor based on unique id.
     * 
     * @param uniqueInstrumentPath - to get for.
     * 
     * @return sensor.
     */
    public Sensor getSensorByUniqueId(String uniqueInstrumentPath) {
        //Split the path
        String instrumentIdentifer = null;
        String remainingIdPath = null;
        // The path must start with this instrument's own identifier and a colon, e.g. "CTD:rest",
        // not the package prefix that getUniqueId adds. A path with no colon throws
        // StringIndexOutOfBoundsException.
        int index = uniqueInstrumentPath.indexOf(":");
        instrumentIdentifer = uniqueInstrumentPath.substring(0, index);
        remainingIdPath = uniqueInstrumentPath.substring(index + 1,uniqueInstrumentPath.length());
        
        if (instrumentIdentifer != null && instrumentIdentifer.equalsIgnoreCase(this.getIdentifier())) {
            // The first frame that resolves the remaining path wins.
            for (TelemetryFrameDefn frame : getFrameDefns()) {
                Sensor sensor = frame.getSensorByUniqueId(remainingIdPath);
                if (sensor != null) {
                    return sensor;
                }      
            }
        }
        return null;
    }
    
    /**
     * This method gets the sensor based on simple id.
     * 
     * @param identifer - to get for.
     * @param ignoreCase - ignorecase.
     * 
     * @return sensor.
     */
    public Collection<Sensor> getSensorsBySimpleId(String identifer, boolean ignoreCase) {
        Collection<Sensor> allSensors = new ArrayList<Sensor>();
        
        //iterate through all frames
        for (TelemetryFrameDefn frame : getFrameDefns()) {

            //go through all sensors
            SortedMap<Integer, Sensor> sensors= frame.getSensorSeqenceMap();
            // Results follow frame order, then each frame's sensor sequence order. identifer must
            // not be null.
            for (Sensor sensor : sensors.values()) {
                //see if the sensor id matches
                if (ignoreCase && identifer.equalsIgnoreCase(sensor.getSensorId())) {
                    allSensors.add(sensor);
                    continue;
                } else {
                    //case sensitive comparison
                    if (identifer.equals(sensor.getSensorId())) {
                        allSensors.add(sensor);
                    }
                }
            }
        }
        return allSensors;
    }

    /**
     * This method gets the list of all sensors.
     * 
     * @return list.
     */
    public Collection<Sensor> getAllSensors() {
        Collection<Sensor> allSensors = new ArrayList<Sensor>();
        
        //iterate through all frames
        for (TelemetryFrameDefn frame : getFrameDefns()) {

            // A sensor present in several frames appears once for each frame.
            allSensors.addAll(frame.getSensorSeqenceMap().values());
        }
        return allSensors;
    }

    
}
