package com.lorremex.dacnet.instPkg.jaxbConfig;

import com.lorremex.dacnet.config.xmlBind.instrument.InstrumentCfg;
import com.lorremex.dacnet.config.xmlBind.instrument.InstrumentPackageCfg;
import com.lorremex.dacnet.config.xmlBind.instrument.Parity;
import com.lorremex.dacnet.config.xmlBind.instrument.SciencePackageCfg;
import com.lorremex.dacnet.config.xmlBind.instrument.SerialDeviceSettings;
import com.lorremex.dacnet.instPkg.Instrument;
import com.lorremex.dacnet.instPkg.InstrumentPackage;
import com.lorremex.dacnet.instPkg.SerialSettings;
import com.lorremex.dacnet.util.DacnetException;
import com.lorremex.dacnet.util.EventLog;
import com.lorremex.dacnet.util.InvalidParamException;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Calendar;
import java.util.Collection;
import java.util.GregorianCalendar;
import java.util.List;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * <code>InstrumentPkgHandler</code> manages the creation of 
 * <code>InstrumentPackageCfg</code> and the corresponding 
 * <code>InstrumentPackage </code> objects from their XML configurations. 
 * 
 * Functions exist to manage the creation and addition of associated 
 * <code>InstrumentCfg</code> objects to <code>InstrumentPackageCfg</code> and
 * <code>Instrument</code> objects to <code>InstrumentPackage</code> objects.
 * Creating the <code>Instrument</code> objects is handled in the class
 * <code>InstrumentHandler</code>
 * 
 */
public class InstrumentPkgHandler {
    
    /**
     * Private constructor to suppress the default public constructor
     */
    private InstrumentPkgHandler() {
        
    }
    
    /**
     * Builds an <code>InstrumentPackage</code> object from
     * <code>SciencePkgCfg</code> JAXB configuration data. In addition to 
     * creating the <code>InstrumentPackage</code>, the method also calls 
     * {@link InstrumentPkgHandler#addInstruments(List, InstrumentPackage)} 
     * to add all <code>Instruments</code> to the package. 
     * 
     * @param scipkgCfg The JAXB science package configuration
     * 
     * @return An instrument package created from the XML configuration information
     * 
     * @throws DacnetException for any error creation <code>Instrument</code>
     * objects
     */
    protected static InstrumentPackage createInstrumentPkg(SciencePackageCfg scipkgCfg) 
            throws DacnetException {
        
        // Current and voltage are required here. A missing value makes doubleValue() throw
        // NullPointerException.
        InstrumentPackage instrPackage = new InstrumentPackage();
        instrPackage.setIdentifier(scipkgCfg.getIdentifier());
        instrPackage.setPackageType(scipkgCfg.getType());
        instrPackage.setDescription(scipkgCfg.getDescription());
        instrPackage.setVersion(scipkgCfg.getVersion());

        // set the current and voltage bounds
        instrPackage.setNominalCurrent(scipkgCfg.getCurrent().doubleValue());
        // When no maximum is configured it falls back to the nominal current. For example, current
        // 0.5 with no maximum gives a maximum of 0.5.
        BigDecimal maxCurrent = scipkgCfg.getCurrentMaximum();
        instrPackage.setMaxCurrent(maxCurrent != null ? maxCurrent.doubleValue()
                                                      : scipkgCfg.getCurrent().doubleValue());
        instrPackage.setVoltage(scipkgCfg.getVoltage().doubleValue());
       
        // Serial settings are optional. When they are absent, setSerialSettings() is never called
        // for the package.
        if ( scipkgCfg.isSetSerialDeviceSettings() ) {
            SerialDeviceSettings settingsCfg = scipkgCfg.getSerialDeviceSettings();
            setSerialSettings(settingsCfg, instrPackage);
        }

        // Add application name and version if present
        if ( scipkgCfg.isSetApplicationName() ) {
            String appName = scipkgCfg.getApplicationName();
            instrPackage.setGeneratedBy(appName);
        }
        if ( scipkgCfg.isSetApplicationVersion() ) {
            String appVersion = scipkgCfg.getApplicationVersion();
            instrPackage.setGeneratedByVersion(appVersion);
        }
        
        if ( scipkgCfg.isSetOperator() ) {
            String operator = scipkgCfg.getOperator();
            instrPackage.setOperator(operator);
        }        
        
        // Create instrument classes and associated sensor classes and add to the 
        // science package
        addInstruments(scipkgCfg.getInstrument(), instrPackage);   
        
        return instrPackage;
    }
    
    /**
     * Sets the serial settings of an instrument package
     * 
     * @param settingsCfg The JAXB generated XML configuration information for 
     *                    the <code>InstrumentPackage</code> 's serial port 
     *
     * @param instrPackage the instrument package whose serial settings are set
     */
    private static void setSerialSettings(SerialDeviceSettings settingsCfg, 
                                          InstrumentPackage instrPackage) {

        // BigInteger.intValue() keeps only the low 32 bits, so a value beyond the int range wraps
        // instead of failing.
        int baudRate = settingsCfg.getBaudRate().intValue();
        int dataBits = settingsCfg.getDataBits().intValue();
        int stopBits = settingsCfg.getStopBits().intValue();
        // value() is the XML string form of the parity, which SerialSettings receives as-is.
        String parity = settingsCfg.getParity().value();

        // An invalid combination is logged at debug level only. Loading continues without setting
        // serial settings on the package.
        try {
            SerialSettings serialSettings = new SerialSettings(baudRate, dataBits, 
                                                               stopBits, parity);
            instrPackage.setSerialSettings(serialSettings);
        } catch (InvalidParamException ex) {
            EventLog.instance().debug("Problem with BaudRate", "InstrConfig"); 
        }        
    }
    
    /**
     * Adds a collection of {@link Instrument} objects to an 
     * <code>InstrumnetPackage</code>
     * 
     * @param instrumentList List of XML configuration objects for 
     *                {@link Instrument} objects
     *  
     * @param instrPackage Instrument package to add the 
     *        {@link Instrument} objects to
     *
     * @throws DacnetException Thrown if the instrument (or its 
     * associated sensors) cannot be created or added to the 
     * <code>InstrumnetPackage</code>
     */
    public static void addInstruments(List<InstrumentCfg> instrumentList,
                                      InstrumentPackage instrPackage) 
            throws DacnetException {
        
        // Instruments are added in list order. The first creation failure aborts the loop, and
        // instruments added before it stay in the package.
        for ( int i=0; i< instrumentList.size(); i++ ) {
            InstrumentCfg instrumentCfg = instrumentList.get(i);
            Instrument instrument = InstrumentHandler.createInstrument(instrumentCfg);
            instrPackage.addInstrument(instrument);
        }
              
    }
    
    /**
     * Adds the required fields to the science package in order to generate 
     * the vendor's binary output format. Timestamp fields are added to 
     * all instruments of the package. 
     * 
     * @param packageCfg science package to which time stamps will be added
     */
    protected static void addLorremexTimeStampFields(SciencePackageCfg packageCfg) {
        // Changes each InstrumentCfg in place. Nothing is written until the loader writes the
        // configuration.
        List<InstrumentCfg> instruments = packageCfg.getInstrument();
        for ( int i=0; i< instruments.size(); i++ ) {
            InstrumentCfg instrumentCfg = instruments.get(i);
            InstrumentHandler.addLorremexTimeStampFields(instrumentCfg);
        }
    }
    
    /**
     * Adds the default time stamp fields to all instruments of the science
     * package.
     * 
     * @param packageCfg science package to which time stamps will be added
     */
    protected static void addDefaultTimeStampFields(SciencePackageCfg packageCfg) {
        List<InstrumentCfg> instruments = packageCfg.getInstrument();
        for ( int i=0; i< instruments.size(); i++ ) {
            InstrumentCfg instrumentCfg = instruments.get(i);
            InstrumentHandler.addDefaultTimeStampFields(instrumentCfg);
        }
    }

    /**
     * Converts internal serial settings into their JAXB configuration form.
     * 
     * @param settings the serial settings to convert
     * @return the JAXB serial device settings
     */
    private static SerialDeviceSettings createSerialDeviceSettings(SerialSettings settings) {
        SerialDeviceSettings devSettings = new SerialDeviceSettings();
        // Converts each value to its JAXB form so the settings round-trip with
        // setSerialSettings().
        int baudRAteInt = settings.getBaudRate().getBaudRate();
        BigInteger baudRate = BigInteger.valueOf(baudRAteInt);
        devSettings.setBaudRate(baudRate);
        
        int dataBitsInt = settings.getDataBitsInt();
        BigInteger dataBits = BigInteger.valueOf(dataBitsInt);
        devSettings.setDataBits(dataBits);

        int stopBitsInt = settings.getStopBitsInt();
        BigInteger stopBits = BigInteger.valueOf(stopBitsInt);
        devSettings.setStopBits(stopBits);
        
        SerialSettings.Parity parity = settings.getParity();
        // The parity enum's toString() must match an XML parity value for fromValue() to find it.
        Parity devParity = Parity.fromValue(parity.toString());
        devSettings.setParity(devParity);       
        
        return devSettings;
    }
    
    /**
     * Creates an <code>InstrumentPackageCfg</code> object from an existing <code>InstrumentPackage
     * </code> object.
     *   
     * @param instrumentPackage The input instrument package
     * 
     * @return The newly created instrument package configuration object
     */
    public static InstrumentPackageCfg createInstrumentPackageCfg(InstrumentPackage instrumentPackage) {
        
        // create a new SciencePackageCfg object in order to set the instrument and 
        // instrument package associations
        SciencePackageCfg sciencePackageCfg = new SciencePackageCfg();
        
        // The date records when this conversion ran. If the factory cannot be created, the date is
        // left unset and conversion continues.
        try {
            // Date instance used for defining date and time of science package
            DatatypeFactory factory = DatatypeFactory.newInstance();
            Calendar cal = GregorianCalendar.getInstance();
            XMLGregorianCalendar now = factory.newXMLGregorianCalendar( (GregorianCalendar) cal );
            sciencePackageCfg.setDate(now);
        } catch (DatatypeConfigurationException dcEx) {
            EventLog.instance().debug("Problem getting a new instance of DataTypeFactory: " +
                    "science package cfg date not set ", "InstrConfig");                 
        }
        
        // add the essential elements of the instrument package to the package 
        // configuration object
        sciencePackageCfg.setOperator (instrumentPackage.getOperator());
        sciencePackageCfg.setApplicationName (instrumentPackage.getGeneratedBy());
        sciencePackageCfg.setApplicationVersion (instrumentPackage.getGeneratedByVersion());
        // new BigDecimal(double) keeps the exact binary value. For example, 0.1 becomes
        // 0.1000000000000000055511151231257827021181583404541015625.
        sciencePackageCfg.setCurrent( new BigDecimal(instrumentPackage.getNominalCurrent()) );      
        // Always written, even when it came from the nominal-current fallback, so a reread file
        // has an explicit maximum.
        sciencePackageCfg.setCurrentMaximum( new BigDecimal(instrumentPackage.getMaxCurrent()) );
        sciencePackageCfg.setVoltage (new BigDecimal(instrumentPackage.getVoltage()));
        sciencePackageCfg.setDescription (instrumentPackage.getDescription());
        sciencePackageCfg.setIdentifier (instrumentPackage.getIdentifier());
        sciencePackageCfg.setVersion (instrumentPackage.getVersion());
        sciencePackageCfg.setType (instrumentPackage.getPackageType());

        SerialSettings serialSettings = instrumentPackage.getSerialSettings();
        // Left out of the configuration when the package has no serial settings.
        if ( serialSettings != null  ) { 
            SerialDeviceSettings serialDevSettings = createSerialDeviceSettings(serialSettings);
            sciencePackageCfg.setSerialDeviceSettings(serialDevSettings);
        }
        // add instruments to science package
        List<InstrumentCfg> instrumentList = sciencePackageCfg.getInstrument();
        Collection<Instrument> instruments = instrumentPackage.getInstruments();
        // Instruments are written in the iteration order of getInstruments().
        for (Instrument instrument : instruments) {
            InstrumentCfg instrumentCfg = InstrumentBuilder.createInstrumentCfg(instrument);
            instrumentList.add(instrumentCfg);
        }
        // Finally, create a new InstrumentPackageCfg object and add the science package
        InstrumentPackageCfg instrumentPackageCfg = new InstrumentPackageCfg(sciencePackageCfg);
               
        return instrumentPackageCfg;
    }
    
    /**
     * Validates the sensor fit types of every instrument in the science
     * package.
     * 
     * @param scipkgCfg The science package to be validated
     * 
     * @throws DacnetException if an instrument fails validation
     */
    public static void validateSensorFitTypes(SciencePackageCfg scipkgCfg) 
        throws DacnetException {
        // Stops at the first instrument that fails validation. Later instruments are not checked.
        List<InstrumentCfg> instrList = scipkgCfg.getInstrument();
        for ( InstrumentCfg instrCfg : instrList ) {
            InstrumentHandler.validateSensorFitTypes(instrCfg);
        }
    }
}
