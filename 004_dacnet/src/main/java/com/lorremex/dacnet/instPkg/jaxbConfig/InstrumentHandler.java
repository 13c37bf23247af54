package com.lorremex.dacnet.instPkg.jaxbConfig;

import com.lorremex.dacnet.config.xmlBind.instrument.ArraySensorGroupCfg;
import com.lorremex.dacnet.config.xmlBind.instrument.AsciiTimeStampField;
import com.lorremex.dacnet.config.xmlBind.instrument.BaseFrame;
import com.lorremex.dacnet.config.xmlBind.instrument.BinaryTimeStampField;
import com.lorremex.dacnet.config.xmlBind.instrument.BinaryTimeType;
import com.lorremex.dacnet.config.xmlBind.instrument.FixedFrame;
import com.lorremex.dacnet.config.xmlBind.instrument.FixedSensorGroupCfg;
import com.lorremex.dacnet.config.xmlBind.instrument.HeaderType;
import com.lorremex.dacnet.config.xmlBind.instrument.InstrumentCfg;
import com.lorremex.dacnet.config.xmlBind.instrument.VarAsciiFrame;
import com.lorremex.dacnet.config.xmlBind.instrument.VarAsciiSensorGroupCfg;
import com.lorremex.dacnet.config.xmlBind.instrument.VarBinaryFrame;
import com.lorremex.dacnet.config.xmlBind.instrument.VirtualSensorGroupCfg;
import com.lorremex.dacnet.instPkg.Instrument;
import com.lorremex.dacnet.instPkg.frame.FixedFrameDefn;
import com.lorremex.dacnet.instPkg.frame.TelemetryFrameDefn;
import com.lorremex.dacnet.instPkg.frame.VarAsciiFrameDefn;
import com.lorremex.dacnet.instPkg.frame.VarBinaryFrameDefn;
import com.lorremex.dacnet.instPkg.frame.sensor.ArraySensorGroup;
import com.lorremex.dacnet.instPkg.frame.sensor.FixedSensorGroup;
import com.lorremex.dacnet.instPkg.frame.sensor.Group;
import com.lorremex.dacnet.instPkg.frame.sensor.VarAsciiSensorGroup;
import com.lorremex.dacnet.instPkg.frame.sensor.VirtualGroup;
import com.lorremex.dacnet.instPkg.frame.sensor.VirtualSensorGroup;
import com.lorremex.dacnet.instPkg.frame.timestamp.AsciiTimeStamp;
import com.lorremex.dacnet.instPkg.frame.timestamp.BinaryTimeStamp;
import com.lorremex.dacnet.util.DacnetException;
import com.lorremex.dacnet.util.EventLog;
import com.lorremex.dacnet.util.InstrumentUtil;
import com.lorremex.dacnet.util.LogMessage;

import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * This class contains all the static methods used for creating and validating
 * instruments from InstrumentCfg configurations.
 */
public class InstrumentHandler
{
  /** prevent instantiation of this class */
  private InstrumentHandler()
  {  
  }
  
  /**
   * Create a Instrument object from a jaxb configuration.  This method 
   * translates the configuration into a data structure to store the configuration
   * of the instrument, its frames, sensor, virtual, and array (spectrum) data groups.
   * If this method is successful it should generate an Instrument object that
   * can be used to read and parse telemetry data from an instrument.
   *
   * @return Instrument configured object
   * @param instrCfg an instrument configuration object
   * @throws DacnetException upon failing to create and validate configuration
   */
  public static Instrument createInstrument(InstrumentCfg instrCfg) 
    throws DacnetException
  {
    TelemetryFrameDefn telemFrameDefn = null;
    
    Instrument instrument = new Instrument();
    instrument.setIdentifier(instrCfg.getIdentifier());
    instrument.setInstrumentType(instrCfg.getType());
    instrument.setDescription(instrCfg.getDescription());
    instrument.setModel(instrCfg.getModel());
    instrument.setSerialNumber(instrCfg.getSerialNumber());
    instrument.setManufacturer(instrCfg.getManufacturer());
    instrument.setVersion(instrCfg.getVersion());    
    instrument.setImmersed(instrCfg.isImmersed());
    instrument.setPowerUpTime(instrCfg.getPowerUpTime().intValue());
    
    // cycle through all the frame definition 
    List<BaseFrame> frameDefns = instrCfg.
      getFixedFrameOrVarAsciiFrameOrVarBinaryFrame();    
    // Frames are built in configuration order, and a DacnetException from any frame ends the whole
    // call, so no partly built Instrument is ever returned.
    for (int i = 0; i < frameDefns.size(); i++)
    {
      BaseFrame frameDefn = frameDefns.get(i);
      if (frameDefn instanceof FixedFrame)
      {
        FixedFrame fixedFrame = (FixedFrame)frameDefn;
        telemFrameDefn = InstrumentHandler.createFixedFrameDefn(fixedFrame); 
        // The frame is still added when the event log is missing or not yet initialised; only the
        // info message is skipped.
        EventLog log = EventLog.instance();
        Object params[] = new Object[2];
        // This cast holds because createFixedFrameDefn always returns a FixedFrameDefn. The
        // message parameters are, in order, the frame length and then the frame identifier.
        params[0] = ((FixedFrameDefn)telemFrameDefn).getFrameLength();
        params[1] = telemFrameDefn.getIdentifier();
        if (log != null && log.isInitComplete())
          log.info(LogMessage.M1000, "InstrConfig", params);        
        /*
         * add the frame definition into the instrument object. this is where
         * all the relationships between the parsing classes get instantiated
         */
        instrument.addFrameDefn(telemFrameDefn);    
      }
      else if (frameDefn instanceof VarAsciiFrame)
      {
        VarAsciiFrame asciiFrame = (VarAsciiFrame)frameDefn;
        telemFrameDefn = InstrumentHandler.createVarAsciiFrameDefn(asciiFrame);
        instrument.addFrameDefn(telemFrameDefn);    
      }
      else if (frameDefn instanceof VarBinaryFrame)
      {
        VarBinaryFrame binaryFrame = (VarBinaryFrame)frameDefn;
        // Only variable binary frames are given the owning instrument's identifier. Fixed and
        // variable ASCII frame definitions never receive it.
        telemFrameDefn = InstrumentHandler.createVarBinaryFrameDefn(
          instrCfg.getIdentifier(), binaryFrame);    
        instrument.addFrameDefn(telemFrameDefn);    
      }
      
      // the sequence field is used to index into an array to store data received
      // therefore any gaps in the sequence numbers would cause problems
      telemFrameDefn.validateNoMissingSequence();
    }
    
    return instrument;
  }
  
  /**
   * Create an instrument specific frame definition from configuration data.  
   * This method is responsible for taking the variable ASCII frame definition 
   * configuration data (contained in a VarAsciiFrame object) and creating a 
   * VarAsciiFrameDefn object representing a series of rules that can be 
   * used by the acquisition series to read and parse a stream of data known as a 
   * variable ASCII frame.  A variable ASCII frame is comprised of 
   * delimited ASCII data and this routine configures the 
   * sensor groups and data represented by the XML configuration.
   *  
   * @param varFrame that contains all the details about the frame definition 
   * @return a variable ASCII frame defn
   * @throws DacnetException upon data verification failure
   */
  private static VarAsciiFrameDefn createVarAsciiFrameDefn(VarAsciiFrame varFrame) 
    throws DacnetException
  {
    // The base and the postfix go through escape conversion and may throw DacnetException, but the
    // serial number is used exactly as written in the configuration.
    String headerBase = InstrumentHandler.getBase(varFrame.getHeader());
    String headerSerial = InstrumentHandler.getSerialNumber(varFrame.getHeader());
    String headerPostfix = InstrumentHandler.getPostfix(varFrame.getHeader());
    String delimiter = InstrumentUtil.convertEscapedBytes(varFrame.getFieldDelimiter());
    String terminator = varFrame.getTerminator();
    
    VarAsciiFrameDefn frameDefn = new VarAsciiFrameDefn();
    frameDefn.setIdentifier(varFrame.getIdentifier());
    frameDefn.setFrameType(varFrame.getType());
    frameDefn.setFrameRate(varFrame.getFrameRate().doubleValue());
    frameDefn.setDescription(varFrame.getDescription());
    frameDefn.setHeaderBase(headerBase);
    frameDefn.setHeaderSerial(headerSerial);
    frameDefn.setHeaderPostfix(headerPostfix);
    // Only the first byte of the converted delimiter is kept, so a multi-byte delimiter is reduced
    // to its first byte. An empty delimiter gives an empty array here, and the index throws
    // ArrayIndexOutOfBoundsException rather than DacnetException.
    frameDefn.setFieldDelimiter(delimiter.getBytes()[0]);
    frameDefn.setTerminator(terminator);

    // The spectrum type is optional. When it is absent, setSpectrumType is never called and the
    // frame keeps whatever default VarAsciiFrameDefn has.
    if (varFrame.isSetSpectrumType())
    {
      String spectrumType = varFrame.getSpectrumType().value();
      frameDefn.setSpectrumType(spectrumType);
    }

    /*
     *  SENSOR GROUP LIST
     * this section of code loops through the sensor list and creates
     * sensor group definitions for each sensor group in ths list
     */
    List<VarAsciiSensorGroupCfg> sensorList = varFrame.getSensorList();
    // The TreeMap orders groups by name, not by their order in the configuration. If two groups
    // share a name, the later one silently replaces the earlier one.
    SortedMap<String,Group> groupMap = new TreeMap<String,Group>();
    for (int i = 0; i < sensorList.size(); i++)
    {
      VarAsciiSensorGroupCfg sensorGroupCfg = sensorList.get(i);
      VarAsciiSensorGroup sensorGroup = SensorHandler.
        createVarAsciiSensorGroup(varFrame, sensorGroupCfg);
      groupMap.put(sensorGroup.getName(), sensorGroup);    
    }
    frameDefn.setSensorGroupMap(groupMap);

    /*
     * TIME STAMP
     * this section of the code creates a time stamp definition for either 
     * a simple binary time stamp or an ASCII timestamp. if both are set 
     * the binary time stamp is used
     */
    if (varFrame.isSetBinaryTimeStamp())
    {
      // Because the binary stamp is checked first, it wins even when an ASCII stamp was also set,
      // for example after addLorremexTimeStampFields runs on a frame that already had one.
      BinaryTimeStampField stampField = varFrame.getBinaryTimeStamp();
      BinaryTimeType stampType = stampField.getData();
      BinaryTimeStamp timeStamp = new BinaryTimeStamp(stampField.getName(), 
        stampType.toString());
      frameDefn.setTimeStampDefn(timeStamp);
    }
    else if (varFrame.isSetAsciiTimeStamp())
    {
      AsciiTimeStampField stampField = varFrame.getAsciiTimeStamp();
      AsciiTimeStamp timeStamp = new AsciiTimeStamp(stampField.getName(), 
        stampField.getFormat(), Byte.valueOf(stampField.getDelimiter().getBytes()[0]));
      frameDefn.setTimeStampDefn(timeStamp);
    }

    /*
     * VIRTUAL SENSOR GROUPS
     * this section of the code loops through the virtual sensor groups and 
     * creates a series of virtual sensor definitions for each virtual sensor 
     * contained in each virtual sensor group 
     */
    if (varFrame.isSetVirtualGroupList())
    {
      // When no virtual group list is set, setVirtualSensorGroupMap is never called, so the frame
      // has no map rather than an empty one.
      List<VirtualSensorGroupCfg> virtualGroupList = varFrame.getVirtualGroupList().getVirtualSensorGroup();
      SortedMap<String,VirtualGroup> virtualGroupMap = new TreeMap<String,VirtualGroup>();
      for (int i = 0; i < virtualGroupList.size(); i++)
      {
        VirtualSensorGroupCfg virtualGroupCfg = virtualGroupList.get(i);
        VirtualSensorGroup virtualGroup = SensorHandler.
          createVirtualSensorGroup(virtualGroupCfg);
        virtualGroupMap.put(virtualGroup.getName(), virtualGroup);
      }
      frameDefn.setVirtualSensorGroupMap(virtualGroupMap);
    }
    
    return frameDefn;
  }
  
  /**
   * Create an instrument specific frame definition from configuration data.
   *  
   * @param fixedFrame that contains all the details about the frame definition
   * @return a fixed frame defn
   * @throws DacnetException upon data verification failure
   */
  private static FixedFrameDefn createFixedFrameDefn(FixedFrame fixedFrame)
    throws DacnetException
  {
    String headerBase = InstrumentHandler.getBase(fixedFrame.getHeader());
    String headerSerial = InstrumentHandler.getSerialNumber(fixedFrame.getHeader());
    String headerPostfix = InstrumentHandler.getPostfix(fixedFrame.getHeader());
   
    FixedFrameDefn frameDefn = new FixedFrameDefn();
    frameDefn.setIdentifier(fixedFrame.getIdentifier());
    frameDefn.setFrameType(fixedFrame.getType());
    frameDefn.setFrameRate(fixedFrame.getFrameRate().doubleValue());
    frameDefn.setDescription(fixedFrame.getDescription());
    frameDefn.setHeaderBase(headerBase);
    frameDefn.setHeaderSerial(headerSerial);
    frameDefn.setHeaderPostfix(headerPostfix);
    
    if (fixedFrame.isSetSpectrumType())
    {
      String spectrumType = fixedFrame.getSpectrumType().value();
      frameDefn.setSpectrumType(spectrumType);
    }
    
    // SENSOR Groups
    List<FixedSensorGroupCfg> sensorList = fixedFrame.getSensorList();
    // Duplicate group names collapse to the last one, and iteration follows name order instead of
    // configuration order.
    SortedMap<String, Group> groupMap = new TreeMap<String,Group>();
    for (int i = 0; i < sensorList.size(); i++)
    {
      FixedSensorGroupCfg sensorGroupCfg = sensorList.get(i);
      FixedSensorGroup sensorGroup = SensorHandler.
        createFixedSensorGroup(sensorGroupCfg);
      groupMap.put(sensorGroup.getName(), sensorGroup);    
    }
    frameDefn.setSensorGroupMap(groupMap);

    // TIME STAMP
    if (fixedFrame.isSetBinaryTimeStamp())
    {
      BinaryTimeStampField stampField = fixedFrame.getBinaryTimeStamp();
      BinaryTimeType stampType = stampField.getData();
      BinaryTimeStamp timeStamp = new BinaryTimeStamp(stampField.getName(), 
        stampType.toString());
      frameDefn.setTimeStampDefn(timeStamp);
    }
    else if (fixedFrame.isSetAsciiTimeStamp())
    {
      AsciiTimeStampField stampField = fixedFrame.getAsciiTimeStamp();
      AsciiTimeStamp timeStamp = new AsciiTimeStamp(stampField.getName(), 
        stampField.getFormat(), Byte.valueOf(stampField.getDelimiter().getBytes()[0]));
      frameDefn.setTimeStampDefn(timeStamp);
    }
    
    // VIRTUAL SENSOR GROUPS
    if (fixedFrame.isSetVirtualGroupList())
    {
      List<VirtualSensorGroupCfg> virtualGroupList = fixedFrame.getVirtualGroupList().getVirtualSensorGroup();
      SortedMap<String,VirtualGroup> virtualGroupMap = new TreeMap<String,VirtualGroup>();
      for (int i = 0; i < virtualGroupList.size(); i++)
      {
        VirtualSensorGroupCfg virtualGroupCfg = virtualGroupList.get(i);
        VirtualSensorGroup virtualGroup = SensorHandler.
          createVirtualSensorGroup(virtualGroupCfg);
        virtualGroupMap.put(virtualGroup.getName(), virtualGroup);
      }
      frameDefn.setVirtualSensorGroupMap(virtualGroupMap);
    }

    return frameDefn;
  }
    
  /**
   * Create a variable binary frame definition from configuration data.
   * 
   * @param instrumentID the instrument ID the frame definition belongs to
   * @param varFrame the var binary frame configuration details
   * @return a varBinaryFrameDefn object
   * @throws DacnetException upon error 
   */
  private static VarBinaryFrameDefn createVarBinaryFrameDefn(String instrumentID, 
    VarBinaryFrame varFrame)
    throws DacnetException
  {
    String headerBase = InstrumentHandler.getBase(varFrame.getHeader());
    String headerSerial = InstrumentHandler.getSerialNumber(varFrame.getHeader());
    String headerPostfix = InstrumentHandler.getPostfix(varFrame.getHeader());
    String terminator = varFrame.getTerminator();
    
    // SENSOR Fixed Groups
    List sensorList = varFrame.getSensorList();
    // Names only need to be unique within each map, so a fixed group and an array group may share
    // a name.
    SortedMap<String, Group> fixedGroupMap = new TreeMap<String,Group>();
    for (int i = 0; i < sensorList.size(); i++)
    {
      Object sensorField = sensorList.get(i);
      if (sensorField instanceof FixedSensorGroupCfg)
      {
        FixedSensorGroupCfg sensorGroupCfg = (FixedSensorGroupCfg)sensorField;
        FixedSensorGroup sensorGroup = SensorHandler.
          createFixedSensorGroup(sensorGroupCfg);
        fixedGroupMap.put(sensorGroup.getName(), sensorGroup);    
      }
    }

    // SENSOR Array Groups
    SortedMap<String,ArraySensorGroup> arrayGroupMap = new TreeMap<String,ArraySensorGroup>();
    for (int i = 0; i < sensorList.size(); i++)
    {
      Object sensorField = sensorList.get(i);
      if (sensorField instanceof ArraySensorGroupCfg)
      {
        ArraySensorGroupCfg sensorGroupCfg = (ArraySensorGroupCfg)sensorField;
        ArraySensorGroup sensorGroup = SensorHandler.
          createArraySensorGroup(sensorGroupCfg);
        arrayGroupMap.put(sensorGroup.getName(), sensorGroup);
      }
    }
        
    // The groups are built before the frame definition exists, so a failure in SensorHandler
    // throws before any frame object is created.
    VarBinaryFrameDefn frameDefn = new VarBinaryFrameDefn();
    frameDefn.setInstrumentID(instrumentID);
    frameDefn.setIdentifier(varFrame.getIdentifier());
    frameDefn.setFrameType(varFrame.getType());
    frameDefn.setHeaderBase(headerBase);
    frameDefn.setHeaderSerial(headerSerial);
    frameDefn.setHeaderPostfix(headerPostfix);
    frameDefn.setSensorGroupMap(fixedGroupMap);
    frameDefn.setArraySensorGroupMap(arrayGroupMap);
    frameDefn.setTerminator(terminator);
    frameDefn.setFrameRate(varFrame.getFrameRate().doubleValue());

    if (varFrame.isSetSpectrumType())
    {
      String spectrumType = varFrame.getSpectrumType().value();
      frameDefn.setSpectrumType(spectrumType);
    }
 
    // TIME STAMP
    if (varFrame.isSetBinaryTimeStamp())
    {
      BinaryTimeStampField stampField = varFrame.getBinaryTimeStamp();
      BinaryTimeType stampType = stampField.getData();
      BinaryTimeStamp timeStamp = new BinaryTimeStamp(stampField.getName(), 
        stampType.toString());
      frameDefn.setTimeStampDefn(timeStamp);
    }
    
    return frameDefn;
  }
  
  /**
   * Create a default Lorremex Binary Time stamp field, to be added to all frames.
   * 
   * @return default Lorremex binary time stamp field
   */
  private static BinaryTimeStampField createLorremexTimeStamp()
  {
    // set the default time stamp
    BinaryTimeStampField binTimeField = new BinaryTimeStampField();
    // Each call returns a new field, so frames that are given one by addDefaultTimeStampFields do
    // not share it.
    binTimeField.setName("Binary TimeStamp");
    binTimeField.setData(BinaryTimeType.LORREMEX);
    return binTimeField;
  }
  
  /**
   * Create a default ASCII time stamp definition, to be added to all ASCII frames.
   * This method should only be used to generate default time stamps.
   * 
   * @return a default ASCII time stamp field
   */
  private static AsciiTimeStampField createAsciiTimeStamp()
  {
    AsciiTimeStampField ascTimeField = new AsciiTimeStampField();
    ascTimeField.setName("ASCII TimeStamp");
    // The pattern gives millisecond precision, with a literal T between the date and the time.
    ascTimeField.setFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
    // Variable ASCII frames replace this default delimiter with their own field delimiter in
    // addDefaultTimeStampFields.
    ascTimeField.setDelimiter(AsciiTimeStamp.DEF_DELIMITER.toString());
    
    return ascTimeField;
  }
  
  /**
   * Check all the sensors in a fixed frame to see if they are all ASCII sensors.
   * 
   * @param fixedFrame to check all the sensor groups in
   * @return true if all the sensor groups are ASCII sensors
   */
  private static boolean allSensorsASCII(FixedFrame fixedFrame)
  {
    List<FixedSensorGroupCfg> sensorList = fixedFrame.getSensorList();
    // An empty sensor list returns true, so a fixed frame with no sensor groups is given an ASCII
    // time stamp.
    for (int i = 0; i < sensorList.size(); i++)
    {
      FixedSensorGroupCfg sensorGroup = sensorList.get(i);
      // A single group without ASCII data is enough to make the frame binary-stamped.
      if (!sensorGroup.isSetASCIIData())
        return false;
    }
    
    return true;
  }
  
  /**
   * Add Lorremex default timestamp fields.  This method sets the Lorremex 
   * binary time stamp on every frame of the configuration.
   * 
   * @param instrCfg to add the default timestamps to
   */
  protected static void addLorremexTimeStampFields(InstrumentCfg instrCfg)
  {
    // One field instance is shared by every frame in the configuration, so changing it later
    // affects all of them.
    BinaryTimeStampField binTimeStamp = InstrumentHandler.createLorremexTimeStamp();

    List<BaseFrame> frameDefns = instrCfg.getFixedFrameOrVarAsciiFrameOrVarBinaryFrame();
    for (int i = 0; i < frameDefns.size(); i++)
    {
      Object frameDefn = frameDefns.get(i);
      // The binary stamp is added without clearing any ASCII stamp. This has the same effect
      // because binary stamps take precedence when the frame definitions are built.
      if (frameDefn instanceof FixedFrame)
      {
        FixedFrame fixedFrame = (FixedFrame)frameDefn;
        // Any binary stamp already present on the frame is replaced.
        fixedFrame.setBinaryTimeStamp(binTimeStamp);
      }
      else if (frameDefn instanceof VarAsciiFrame)
      {
        VarAsciiFrame asciiFrame = (VarAsciiFrame)frameDefn;
        asciiFrame.setBinaryTimeStamp(binTimeStamp);
      }
      else if (frameDefn instanceof VarBinaryFrame)
      {
        VarBinaryFrame binaryFrame = (VarBinaryFrame)frameDefn;
        binaryFrame.setBinaryTimeStamp(binTimeStamp);
      }
    }
  }
  
  
  
  /**
   * Add default time stamp fields to a jaxb instrument configuration.  
   * This method adds ASCII time stamp definitions to an instrument 
   * configuration if the sensor groups for the frame are all ASCII
   * data.  If the frame contains some ASCII and some binary data then
   * it is assumed the instrument uses a binary time stamp, thus such a 
   * time stamp is added.
   * 
   * @param instrCfg jaxb instrument configuration to be modified and 
   * added with default time stamp definitions
   */
  protected static void addDefaultTimeStampFields(InstrumentCfg instrCfg) 
  {
    List<BaseFrame> frameDefns = instrCfg.getFixedFrameOrVarAsciiFrameOrVarBinaryFrame();
    for (int i = 0; i < frameDefns.size(); i++)
    {
      Object frameDefn = frameDefns.get(i);
      if (frameDefn instanceof FixedFrame)
      {
        FixedFrame fixedFrame = (FixedFrame)frameDefn;
        // Setting one kind of stamp does not clear the other. A frame that already had a binary
        // stamp therefore still uses it, even after an ASCII stamp is added here.
        if (InstrumentHandler.allSensorsASCII(fixedFrame))
        {
          AsciiTimeStampField ascTimeStamp = InstrumentHandler.createAsciiTimeStamp();
          fixedFrame.setAsciiTimeStamp(ascTimeStamp);
        }
        else
        {
          BinaryTimeStampField binTimeStamp = InstrumentHandler.createLorremexTimeStamp();
          fixedFrame.setBinaryTimeStamp(binTimeStamp);
        }
      }
      else if (frameDefn instanceof VarAsciiFrame)
      {
        VarAsciiFrame asciiFrame = (VarAsciiFrame)frameDefn;
        AsciiTimeStampField ascTimeStamp = InstrumentHandler.createAsciiTimeStamp();
        // for all ASCII data frames set the delimiter to be the same as the ASCII delimiter
        String delimiter = asciiFrame.getFieldDelimiter();
        // The same escape conversion that createVarAsciiFrameDefn applies to the frame delimiter is
        // applied here. If it fails, the delimiter is kept as written in the configuration.
        try
        {
          delimiter = InstrumentUtil.convertEscapedBytes(delimiter);
        }
        catch (DacnetException e)
        {
          delimiter = asciiFrame.getFieldDelimiter();
        }
        ascTimeStamp.setDelimiter(delimiter);
        asciiFrame.setAsciiTimeStamp(ascTimeStamp);
      }
      else if (frameDefn instanceof VarBinaryFrame)
      {
        VarBinaryFrame binaryFrame = (VarBinaryFrame)frameDefn;
        // Variable binary frames always receive the binary stamp, whatever their sensor groups
        // contain.
        BinaryTimeStampField binTimeStamp = InstrumentHandler.createLorremexTimeStamp();
        binaryFrame.setBinaryTimeStamp(binTimeStamp);
      }
    } 
  }
  
  /**
   * Get the header base with escaped bytes converted.
   * 
   * @param header jaxb type to read from
   * @return the header base
   * @throws DacnetException upon failure
   */
  private static String getBase(HeaderType header) throws DacnetException
  {
    // This throws DacnetException when the escape sequences in the base cannot be converted.
    String base = InstrumentUtil.convertEscapedBytes(header.getBase());
    return base;
  }
  
  /**
   * Get the header serial number.
   * 
   * @param header the header to read from
   * @return header serial number (empty string) if none set in configuration
   */
  private static String getSerialNumber(HeaderType header)
  {
    // When no serial number is set, the result is the empty string, so callers never receive null.
    // Concatenating with the empty string also turns a non-String value into its text form.
    String serial = "";
    if (header.isSetSerialNumber())
      serial = serial + header.getSerialNumber();

    return serial;
  }
  
  /**
   * Get the header postfix string if possible. 
   * 
   * @param header the header to read from
   * @return the header postfix string
   * @throws DacnetException upon failure
   */
  private static String getPostfix(HeaderType header) throws DacnetException
  {
    // get postfix - postfix is optional
    String postfix = "";
    // The postfix is optional. When it is unset, the result is an empty string rather than null,
    // and no conversion is attempted.
    if (header.isSetPostfix())
    {
      postfix = postfix + InstrumentUtil.convertEscapedBytes(header.getPostfix());
    }

    return postfix;
  }
  
  /**
   * Validate the fit types of the sensors in every frame of the configuration.
   * 
   * @param instrCfg the instrument configuration to validate
   * @throws DacnetException upon validation failure
   */
  public static void validateSensorFitTypes(InstrumentCfg instrCfg) throws DacnetException
  {
    List<BaseFrame> baseFrameList = instrCfg.getFixedFrameOrVarAsciiFrameOrVarBinaryFrame();
    // Frames are validated in configuration order, and the first frame that fails stops the loop
    // with that exception.
    for (BaseFrame baseFrame : baseFrameList)
    {
      FrameHandler.validateSensorFitTypes(baseFrame);
    }
  }
}
