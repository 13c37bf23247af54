/*
 * Keeps an ISUS device's settings in a SettingsBean and moves them between the device, a local
 * settings file and callers. The retrieve and update methods send a ConfigCommand through the
 * CommandInvoker, check the Response for errors and store the value the device sends back in the
 * bean. parseFile fills the bean from a file read by SettingsParser, and writeFile renders the
 * bean into a file through a Velocity template loaded from the classpath. downloadFile and
 * uploadFile move the settings file between the device and a local path, with the
 * FileTransferListener receiving the transfer callbacks. The file methods meet only at a path:
 * downloadFile writes a file that parseFile can read, and writeFile writes one that uploadFile can
 * send. writeFile depends on the constructor's Velocity.init having run first.
 */
package com.lorremex.isus.isuscom;

import com.lorremex.dacnet.source.filetransfer.FileTransferListener;
import com.lorremex.dacnet.util.CommInterfaceException;
import com.lorremex.dacnet.util.EventLog;
import com.lorremex.dacnet.util.InvalidParamException;
import com.lorremex.isus.isuscom.command.ConfigCommand;
import com.lorremex.isus.isuscom.command.FileRcvCommand;
import com.lorremex.isus.isuscom.command.FileSndCommand;
import com.lorremex.isus.isuscom.response.ISUSResponseParser;
import com.lorremex.isus.isuscom.settings.BaudRate;
import com.lorremex.isus.isuscom.settings.DarkCorrection;
import com.lorremex.isus.isuscom.settings.OperationalMode;
import com.lorremex.isus.isuscom.settings.ScheduledMode;
import com.lorremex.isus.isuscom.settings.SettingsBean;
import com.lorremex.isus.isuscom.settings.SettingsParser;
import com.lorremex.isus.isuscom.util.ISUSComException;
import com.lorremex.shared.command.CommandInvoker;
import com.lorremex.shared.response.Response;
import com.lorremex.shared.response.ResponseParser;
import com.lorremex.shared.settings.BaseLineOrder;
import com.lorremex.shared.settings.OperationalModeInterface;
import com.lorremex.shared.settings.TransferMode;
import com.lorremex.shared.util.LogMessage;
import com.lorremex.shared.util.SharedCoreException;

import java.io.File;
import java.io.FileWriter;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.Properties;
import java.util.TreeMap;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.DoubleRange;
import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.Velocity;

/**
 * Instances of this class manages the ISUS settings managed by the library.
 */
public class Settings
{
    /**
     * Unit suffixes used only by getReportFields to label fields for display; they are never part
     * of the property keys read or written.
     */
    private static String UNITS_UMOLAR = " (uMolar)";
    private static String UNITS_MSEC = " (ms)";
    private static String UNITS_SEC = " (sec)";
    private static String UNITS_NM = " (nm)";
    
    /**
     * Pattern used by writeFile for range values: exactly six decimal places and no grouping, so
     * 217.5 becomes "217.500000". The '#' integer digits allow a zero integer part to print with
     * no leading digit, so 0.5 becomes ".500000".
     */
    private static String RANGE_FORMAT = "####.000000";
    
    /**
     * Classpath-relative name of the template. It is resolved by the classpath loader configured
     * in the constructor, so the resource must be packaged on the classpath.
     */
    private static final String TEMPLATE_NAME = "com/lorremex/isus/isuscom/resources/settings.vm";
    /**
     * Velocity properties: "resource.loader" names the loader "class", and
     * "class.resource.loader.class" gives the class that implements that loader.
     */
    private static final String LOADER_TYPE = "resource.loader";
    private static final String CLASSPATH = "class";
    private static final String RESOURCE_LOADER = CLASSPATH + "." + LOADER_TYPE + ".class";
    private static final String CLASSPATH_LOADER = "org.apache.velocity.runtime." +
                                                   "resource.loader.ClasspathResourceLoader";
        
    // Property Keys (matching the contents of the file format)
    private static final String KEY_SERIAL_BAUD_RATE = "SerialBaudRate";
    /**
     * Each key serves three roles: the property name that parseFile looks up, the context name
     * that writeFile fills for the template, and the report label. Renaming one changes the file
     * format in all three places. SerialBaudRate and DeploymentCounter appear only in the report
     * fields; neither parseFile nor writeFile uses them.
     */
    private static final String KEY_DEPLOYMENT_COUNTER = "DeploymentCounter";
    private static final String KEY_OPERATION_MODE = "OpMode";
    private static final String KEY_INIT_POWER_DELAY = "ContModeDelay";
    private static final String KEY_FIXED_OPER_TIME = "FixedDuration";
    private static final String KEY_STATUS_MESSAGES = "StatusMessages";
    private static final String KEY_FRAME_TRANSFER = "FrameTransfer";
    private static final String KEY_FRAME_LOGGING = "FrameLogging";
    private static final String KEY_SCHEDULE_FILE = "SchFile";
    private static final String KEY_DOWNLOAD_DATA = "DldData";
    private static final String KEY_NO3_DAC_MIN = "NO3DacMin";
    private static final String KEY_NO3_DAC_MAX = "NO3DacMax";
    private static final String KEY_AUX_DAC_MIN = "AuxDacMin";
    private static final String KEY_AUX_DAC_MAX = "AuxDacMax";
    private static final String KEY_INTEG_PERIOD = "IntegPeriod";
    private static final String KEY_DARK_FRAME_RATE = "DarkFreq";
    private static final String KEY_LIGHT_FRAME_RATE = "LightFreq";
    private static final String KEY_FITTING_WL_MIN = "WavelenMin";
    private static final String KEY_FITTING_WL_MAX = "WavelenMax";
    private static final String KEY_BASE_LINE_ORDER = "Baseline";
    private static final String KEY_EXCLUDE_EXTINCT = "ExcludeExtinct";
    private static final String KEY_DARK_CORRECTION = "UseDark";
    private static final String KEY_WARMUP_PERIOD = "LampWarmTime";
    private static final String KEY_REF_DIODE_COUNTS = "RefLimit";
    private static final String KEY_REF_DIODE_SAMPLES = "RefSamples";
    
    
    /**
     * Holds the properties from the most recent readFile call and is reused by every later
     * parseFile call.
     */
    private SettingsParser parser;
    /**
     * Shared state. Retrieve, update and parseFile write into it, and writeFile reads every field
     * from it.
     */
    private SettingsBean settings;
    /**
     * Used only by the two file transfer methods, which pass it to the invoker.
     */
    private FileTransferListener listener;
    private CommandInvoker invoker;
    /**
     * Built for Locale.US so the decimal separator is always '.', which matches the
     * Double.parseDouble calls that read these values back in parseFile.
     */
    private DecimalFormat rangeFormat;
        
    /**
     * Constructor.
     * @param invoker The invoker to use for executing the commands.
     * @param listener The <code>FileTransferListener</code> for file transfer callbacks.
     * @throws ISUSComException
     */
    public Settings(CommandInvoker invoker, FileTransferListener listener) throws ISUSComException
    {
        this.invoker = invoker;
        this.listener = listener;
        settings = new SettingsBean();
        parser = new SettingsParser();
        
        // The cast relies on NumberFormat returning a DecimalFormat for this locale; applyPattern
        // is only available on DecimalFormat.
        rangeFormat = (DecimalFormat) NumberFormat.getNumberInstance(Locale.US);
        rangeFormat.applyPattern(RANGE_FORMAT);
        
        try
        {
            // Set up the Velocity engine to load templates from the classpath.
            Properties properties = new Properties();
            properties.setProperty(LOADER_TYPE, CLASSPATH);
            properties.setProperty(RESOURCE_LOADER, CLASSPATH_LOADER);
            // Configures the process-wide Velocity singleton that writeFile later asks for the
            // template. Any failure here becomes an ISUSComException, so no Settings instance is
            // created.
            Velocity.init(properties);
        }
        catch (Exception genEx)
        {
            throw new ISUSComException(LogMessage.M6706, genEx);
        }
    }
            
    /**
     * Gets the <code>SettingsBean</code> used by this class.  The bean is capable of serving
     * to support a GUI that can display the attributes and values in this configuration file. 
     * @return The <code>SettingsBean</code>.
     */
    public SettingsBean getSettings()
    {
        // Returns the field itself, so changes a caller makes through it are exactly what
        // writeFile will output.
        return settings;
    }
    
    /**
     *  @param settings The SettingsBean to set
     */
    public void setSettingsBean(SettingsBean settings)
    {
        // Later retrieve, update and parse calls write into the new bean. The argument is not
        // checked for null.
        this.settings = settings;
    }
    
    /**
     * Gets the known list of settings fields, with units where applicable.
     * @return The field names keyed by their 1-based position.
     */
    public static TreeMap<Integer, String> getReportFields()
    {
        EventLog.instance().trace("Entering method getReportFields", "ISUSComLib");
        
        TreeMap<Integer, String> fields = new TreeMap<Integer, String>();
        
        // Keys start at 1 and rise by one per put, so TreeMap iteration follows this listing
        // order. For example, SerialBaudRate gets 1, "ContModeDelay (sec)" gets 4, and the last of
        // the 25 entries, RefSamples, gets 25.
        int index = 1;
        
        fields.put(index++, KEY_SERIAL_BAUD_RATE);
        fields.put(index++, KEY_DEPLOYMENT_COUNTER);
        fields.put(index++, KEY_OPERATION_MODE);
        fields.put(index++, KEY_INIT_POWER_DELAY + UNITS_SEC);
        fields.put(index++, KEY_FIXED_OPER_TIME + UNITS_SEC);
        fields.put(index++, KEY_STATUS_MESSAGES);
        fields.put(index++, KEY_FRAME_TRANSFER);
        fields.put(index++, KEY_FRAME_LOGGING);
        fields.put(index++, KEY_SCHEDULE_FILE);
        fields.put(index++, KEY_DOWNLOAD_DATA);
        fields.put(index++, KEY_NO3_DAC_MIN + UNITS_UMOLAR);
        fields.put(index++, KEY_NO3_DAC_MAX + UNITS_UMOLAR);
        fields.put(index++, KEY_AUX_DAC_MIN);
        fields.put(index++, KEY_AUX_DAC_MAX);
        fields.put(index++, KEY_INTEG_PERIOD + UNITS_MSEC);
        fields.put(index++, KEY_DARK_FRAME_RATE);
        fields.put(index++, KEY_LIGHT_FRAME_RATE);
        fields.put(index++, KEY_FITTING_WL_MIN + UNITS_NM);
        fields.put(index++, KEY_FITTING_WL_MAX + UNITS_NM);
        fields.put(index++, KEY_BASE_LINE_ORDER);
        fields.put(index++, KEY_EXCLUDE_EXTINCT);
        fields.put(index++, KEY_DARK_CORRECTION);
        fields.put(index++, KEY_WARMUP_PERIOD + UNITS_SEC);
        fields.put(index++, KEY_REF_DIODE_COUNTS);
        fields.put(index++, KEY_REF_DIODE_SAMPLES);
        
        return fields;
    }
    
    
    /**
     * Retrieves the serial port baud rate of the device, should match the connection baud rate.
     * @throws CommInterfaceException
     * @throws SharedCoreException
     */
    public void retrieveSerialPortBaudRate() throws CommInterfaceException, SharedCoreException
    {
        EventLog.instance().trace("Entering method retrieveSerialPortBaudRate", "ISUSComLib");
        
        ConfigCommand configCommand = new ConfigCommand(ConfigCommand.GetType.GetBaud);
        Response response = invoker.execute(configCommand);
        // Throws before any parsing when the device reports an error, leaving the bean unchanged.
        response.checkForError();
        
        try
        {
            // The reply text is converted to an integer and mapped to a BaudRate. If no BaudRate
            // matches, the InvalidParamException is only logged, and the bean keeps its previous
            // rate.
            BaudRate baudRate = BaudRate.getValue(responseParser.convertToInteger(response.getValue()));
            settings.setSerialBaudRate(baudRate);
        }
        catch (InvalidParamException ipEx)
        {
            EventLog.instance().error(com.lorremex.isus.isuscom.util.LogMessage.M6626, "ISUSComLib", ipEx);
        }
        
    }
    
    /**
     * Sets the serial port baud rate on the device, should also take into effect with the current connection.
     * @param baudRate The baud rate to set.
     * @throws CommInterfaceException
     * @throws SharedCoreException
     */
    public void updateSerialPortBaudRate(BaudRate baudRate) throws CommInterfaceException, SharedCoreException
    {
        EventLog.instance().trace("Entering method updateSerialPortBaudRate", "ISUSComLib");
        
        // The requested rate is sent as its toString text, which is the argument the device
        // receives.
        ConfigCommand configCommand = new ConfigCommand(ConfigCommand.SetType.SetBaud, baudRate.toString());
        Response response = invoker.execute(configCommand);
        response.checkForError();
        
        try
        {
            // Overwrites the requested rate with the rate the device echoes back. If that echo
            // maps to no BaudRate, the exception is logged and the requested value stays in the
            // variable, so the bean always ends up with one of the two.
            baudRate = BaudRate.getValue(responseParser.convertToInteger(response.getValue()));
            
        }
        catch (InvalidParamException ipEx)
        {
            EventLog.instance().error(com.lorremex.isus.isuscom.util.LogMessage.M6627, "ISUSComLib", ipEx);
        }
        
        settings.setSerialBaudRate(baudRate);
    }
    
    /**
     * Gets the device's deployment counter.
     * @throws CommInterfaceException
     * @throws SharedCoreException
     */
    public void retrieveDeploymentCounter() throws CommInterfaceException, SharedCoreException
    {
        EventLog.instance().trace("Entering method retrieveDeploymentCounter", "ISUSComLib");
        
        ConfigCommand configCommand = new ConfigCommand(ConfigCommand.GetType.GetDCnt);
        Response response = invoker.execute(configCommand);
        response.checkForError();
        
        // The conversion sits outside the try, so only a rejection by the bean setter is caught
        // and logged. Any conversion error propagates to the caller.
        int counter = responseParser.convertToInteger(response.getValue());

        try
        {
            settings.setDeploymentCounter(counter);
        }
        catch (InvalidParamException ipEx)
        {
            EventLog.instance().error(com.lorremex.isus.isuscom.util.LogMessage.M6626, "ISUSComLib", ipEx);
        }
        
    }
    
    /**
     * Updates the device's deployment counter.
     * @param deployCounter The value to update.
     * @throws CommInterfaceException
     * @throws SharedCoreException
     */
    public void updateDeploymentCounter(int deployCounter) throws CommInterfaceException, SharedCoreException
    {
        EventLog.instance().trace("Entering method updateDeploymentCounter", "ISUSComLib");

        ConfigCommand configCommand = new ConfigCommand(ConfigCommand.SetType.SetDCnt, String.valueOf(deployCounter));
        Response response = invoker.execute(configCommand);
        response.checkForError();
        
        // Stores the counter the device replies with, not the argument. If the setter rejects it,
        // the bean keeps its old counter and the rejection is only logged.
        int counter = responseParser.convertToInteger(response.getValue());
        
        try
        {
            settings.setDeploymentCounter(counter);
        }
        catch (InvalidParamException ipEx)
        {
            EventLog.instance().error(com.lorremex.isus.isuscom.util.LogMessage.M6627, "ISUSComLib", ipEx);
        }
        
    }
            
    /**
     * Parses the settings file and updates the local bean.
     * @param srcFilePath The path on the file system of the settings file.
     * @throws ISUSComException 
     * @throws InvalidParamException 
     */
    public void parseFile(String srcFilePath) throws ISUSComException, InvalidParamException
    {
        EventLog.instance().trace("Entering method parseFile", "ISUSComLib");

        // Reading happens outside the try, so file errors from the parser propagate as thrown.
        parser.readFile(srcFilePath);
        try
        {
            String value;
           
            // Output settings
            value = parser.getProperty(KEY_STATUS_MESSAGES);
            // Every key is optional. A missing key leaves the bean's current value in place, so
            // parsing into an already filled bean merges rather than replaces.
            if (value != null)
            {
                settings.setOutputStatusMessages(value);
            }
            
            value = parser.getProperty(KEY_FRAME_TRANSFER);
            if (value != null)
            {
                // An unrecognised mode text raises InvalidParamException, which is not caught here
                // and escapes to the caller with earlier fields already updated.
                settings.setOutputTransferFrameMode(TransferMode.getValue(value));
            }
            
            value = parser.getProperty(KEY_FRAME_LOGGING);
            if (value != null)
            {
                settings.setOutputLoggingFrameMode(TransferMode.getValue(value));
            }
            
            value = parser.getProperty(KEY_SCHEDULE_FILE);
            if (value != null)
            {
                settings.setOutputScheduledLogFile(ScheduledMode.getValue(value));
            }
            
            value = parser.getProperty(KEY_DOWNLOAD_DATA);
            if (value != null)
            {
                settings.setOutputInteractiveFrameDownload(value);
            }
            
            String valueMin = parser.getProperty(KEY_NO3_DAC_MIN);
            String valueMax = parser.getProperty(KEY_NO3_DAC_MAX);
            // A range is set only when both ends are present; if either key is missing, the whole
            // range is left unchanged. The commons-lang DoubleRange accepts its two numbers in
            // either order and stores the smaller one as the minimum.
            if ((valueMin != null) && (valueMax != null))
            {
                settings.setOutputNitrateDACRange(new DoubleRange(Double.parseDouble(valueMin), 
                                                                  Double.parseDouble(valueMax)));
            }

            valueMin = parser.getProperty(KEY_AUX_DAC_MIN);
            valueMax = parser.getProperty(KEY_AUX_DAC_MAX);
            if ((valueMin != null) && (valueMax != null))
            {
                settings.setOutputAuxiliaryDACRange(new DoubleRange(Double.parseDouble(valueMin), 
                                                                    Double.parseDouble(valueMax)));
            }

            // Deployment settings
            value = parser.getProperty(KEY_OPERATION_MODE);
            if (value != null)
            {
                settings.setDeployOperationalMode(OperationalMode.getValue(value, true));
            }
            
            value = parser.getProperty(KEY_INIT_POWER_DELAY);
            if (value != null)
            {
                settings.setDeployInitialPowerDelay(Integer.parseInt(value));
            }
            
            value = parser.getProperty(KEY_FIXED_OPER_TIME);
            if (value != null)
            {
                settings.setDeployFixedOperationalTime(Integer.parseInt(value));
            }
            
            // Spectrometer settings
            value = parser.getProperty(KEY_DARK_CORRECTION);
            if (value != null)
            {
                settings.setSpectDarkCorrection(DarkCorrection.getValue(value));
            }
            
            value = parser.getProperty(KEY_INTEG_PERIOD);
            if (value != null)
            {
                settings.setSpectIntegrationPeriod(Integer.parseInt(value));
            }

            String valueDark = parser.getProperty(KEY_DARK_FRAME_RATE);
            String valueLight = parser.getProperty(KEY_LIGHT_FRAME_RATE);
            if ((valueDark != null) && (valueLight != null))
            {
                // The setter takes the light rate first and the dark rate second, the reverse of
                // the order in which the keys are read. Both keys are required for either to be
                // applied.
                settings.setSpecFrameRate(Integer.parseInt(valueLight), Integer.parseInt(valueDark));
            }

            valueMin = parser.getProperty(KEY_FITTING_WL_MIN);
            valueMax = parser.getProperty(KEY_FITTING_WL_MAX);
            if ((valueMin != null) && (valueMax != null))
            {
                settings.setSpectFittingRange(new DoubleRange(Double.parseDouble(valueMin), 
                                                              Double.parseDouble(valueMax)));
            }
            
            value = parser.getProperty(KEY_BASE_LINE_ORDER);
            if (value != null)
            {
                // The file holds the baseline order as an integer, which is mapped to a
                // BaseLineOrder; writeFile writes it back with getIntValue.
                settings.setSpectBaselineOrder(BaseLineOrder.getValue(Integer.parseInt(value)));
            }
             
            value = parser.getProperty(KEY_EXCLUDE_EXTINCT);
            if (value != null)
            {
                settings.setSpectExcludeExtinct(value);
            }
            
            // Lamp settings
            value = parser.getProperty(KEY_WARMUP_PERIOD);
            if (value != null)
            {
                settings.setLampWarmUpPeriod(Integer.parseInt(value));
            }
            
            value = parser.getProperty(KEY_REF_DIODE_COUNTS);
            if (value != null)
            {
                settings.setLampReferenceDiodeCounts(Integer.parseInt(value));
            }
            
            value = parser.getProperty(KEY_REF_DIODE_SAMPLES);
            if (value != null)
            {
                settings.setLampReferenceDiodeSamples(Integer.parseInt(value));
            }
        }
        catch (NumberFormatException nfEx)
        {
            throw new ISUSComException(LogMessage.M6707, nfEx);
        }
    }
    
    /**
     * Writes the contents of the bean to the settings file.
     * @param dstFilePath The path of the file to write.
     * @throws ISUSComException
     */
    public void writeFile(String dstFilePath) throws ISUSComException
    {
        EventLog.instance().trace("Entering method writeFile", "ISUSComLib");
        
        String value;
        
        // Initialize the Velocity context
        VelocityContext context = new VelocityContext();
        
        // Load the template
        Template template;
        
        try
        {
            // The template is loaded before any bean value is read or the file is opened, so a
            // missing template fails without creating the destination file.
            template = Velocity.getTemplate(TEMPLATE_NAME);
        }
        catch (Exception genEx)
        {
            throw new ISUSComException(LogMessage.M6708, genEx);
        }
        
        // Add values to the context from the bean
        
        // Output settings
        value = settings.getOutputStatusMessagesString();
        // Each value is right-padded with spaces to 14 characters, so "On" becomes "On" followed
        // by 12 spaces. Longer values are written whole, not truncated. The template receives the
        // padded text.
        value = StringUtils.rightPad(value, 14, ' ');
        context.put(KEY_STATUS_MESSAGES, value);
        
        value = settings.getOutputTransferFrameMode().toString();
        value = StringUtils.rightPad(value, 14, ' ');
        context.put(KEY_FRAME_TRANSFER, value);
        
        TransferMode loggingMode = settings.getOutputLoggingFrameMode();
        
        value = StringUtils.rightPad(loggingMode.toString(), 14, ' ');
        context.put(KEY_FRAME_LOGGING, value);
        
        ScheduledMode scheduledMode = settings.getOutputScheduledLogFile();
        
        value = StringUtils.rightPad(scheduledMode.toString(), 14, ' ');
        context.put(KEY_SCHEDULE_FILE, value);
        

        value = settings.getOutputInteractiveFrameDownload();
        value = StringUtils.rightPad(value, 14, ' ');
        context.put(KEY_DOWNLOAD_DATA, value);

        // A minimum of 0.5 is formatted as ".500000" and then padded to 14 characters.
        value = rangeFormat.format(settings.getOutputNitrateDACRange().getMinimumDouble());
        value = StringUtils.rightPad(value, 14, ' ');
        context.put(KEY_NO3_DAC_MIN, value);
        
        value = rangeFormat.format(settings.getOutputNitrateDACRange().getMaximumDouble());
        value = StringUtils.rightPad(value, 14, ' ');
        context.put(KEY_NO3_DAC_MAX, value);

        value = rangeFormat.format(settings.getOutputAuxiliaryDACRange().getMinimumDouble());
        value = StringUtils.rightPad(value, 14, ' ');
        context.put(KEY_AUX_DAC_MIN, value);
        
        value = rangeFormat.format(settings.getOutputAuxiliaryDACRange().getMaximumDouble());
        value = StringUtils.rightPad(value, 14, ' ');
        context.put(KEY_AUX_DAC_MAX, value);
        
        // Deployment settings
        OperationalModeInterface operationalMode = settings.getDeployOperationalMode();
                
        // The mode is written with its toString text, which parseFile reads back through
        // OperationalMode.getValue.
        value = StringUtils.rightPad(operationalMode.toString(), 14, ' ');
        context.put(KEY_OPERATION_MODE, value);
                
        value = String.valueOf(settings.getDeployInitialPowerDelay());
        value = StringUtils.rightPad(value, 14, ' ');
        context.put(KEY_INIT_POWER_DELAY, value);
        
        value = String.valueOf(settings.getDeployFixedOperationalTime());
        value = StringUtils.rightPad(value, 14, ' ');
        context.put(KEY_FIXED_OPER_TIME, value);
        
        // Spectrometer settings
        value = settings.getSpectDarkCorrection().toString();
        value = StringUtils.rightPad(value, 14, ' ');
        context.put(KEY_DARK_CORRECTION, value);
        
        value = String.valueOf(settings.getSpectIntegrationPeriod());
        value = StringUtils.rightPad(value, 14, ' ');
        context.put(KEY_INTEG_PERIOD, value);

        // Dark and light rates go to the template separately, although parseFile only sets them as
        // a pair.
        value = String.valueOf(settings.getSpectDarkFrameRate());
        value = StringUtils.rightPad(value, 14, ' ');
        context.put(KEY_DARK_FRAME_RATE, value);
        
        value = String.valueOf(settings.getSpectLightFrameRate());
        value = StringUtils.rightPad(value, 14, ' ');
        context.put(KEY_LIGHT_FRAME_RATE, value);

        value = rangeFormat.format(settings.getSpectFittingRange().getMinimumDouble());
        value = StringUtils.rightPad(value, 14, ' ');
        context.put(KEY_FITTING_WL_MIN, value);
        
        value = rangeFormat.format(settings.getSpectFittingRange().getMaximumDouble());
        value = StringUtils.rightPad(value, 14, ' ');
        context.put(KEY_FITTING_WL_MAX, value);
        
        // Written as the numeric order so that parseFile's Integer.parseInt can read it back.
        value = String.valueOf(settings.getSpectBaselineOrder().getIntValue());
        value = StringUtils.rightPad(value, 14, ' ');
        context.put(KEY_BASE_LINE_ORDER, value);
        
        // Written as the stored string without conversion, matching parseFile, which stores the
        // raw text.
        value = settings.getSpectExcludeExtinct();
        value = StringUtils.rightPad(value, 14, ' ');
        context.put(KEY_EXCLUDE_EXTINCT, value);
        
        // Lamp settings
        value = String.valueOf(settings.getLampWarmUpPeriod());
        value = StringUtils.rightPad(value, 14, ' ');
        context.put(KEY_WARMUP_PERIOD, value);
        
        value = String.valueOf(settings.getLampReferenceDiodeCounts());
        value = StringUtils.rightPad(value, 14, ' ');
        context.put(KEY_REF_DIODE_COUNTS, value);

        value = String.valueOf(settings.getLampReferenceDiodeSamples());
        value = StringUtils.rightPad(value, 14, ' ');
        context.put(KEY_REF_DIODE_SAMPLES, value);
                
        // Generate the file
        FileWriter writer = null;
        try
        {
            // FileWriter creates or truncates the destination and encodes with the platform
            // default charset.
            writer = new FileWriter(dstFilePath);
            template.merge(context, writer);
            writer.flush();
            // Closing inside the try surfaces close errors as ISUSComException. The close in
            // finally then does nothing further on the already closed writer.
            writer.close();
        }
        catch (Exception genEx)
        {
            // Any failure while opening, merging or writing is wrapped, and the destination may be
            // left partly written.
            throw new ISUSComException(LogMessage.M6709, genEx);
        }
        finally
        {
            // Reached with an open writer only when an exception occurred before the close in the
            // try.
            if (writer != null)
            {
                try
                {
                    writer.close();
                }
                catch (Exception closeEx)
                {
                    // Nothing more can be done if closing fails.
                }
            }
        }
    }
    
    /**
     * Receives a file from the device.
     * @param dstFilePath The path on the file system to write the file to.
     * @throws CommInterfaceException
     * @throws SharedCoreException
     */
    public void downloadFile(String dstFilePath) throws CommInterfaceException, SharedCoreException
    {
        EventLog.instance().trace("Entering method downloadFile", "ISUSComLib");
        
        // Asks the device to send its settings file. The invoker writes it to dstFilePath and
        // passes the listener for transfer callbacks, and checkForError raises a device error
        // after the transfer command completes.
        FileSndCommand fileSndCommand = new FileSndCommand(FileSndCommand.Type.Sett);
        Response response = invoker.execute(listener, fileSndCommand, new File(dstFilePath));
        response.checkForError();
    }
    
    /**
     * Sends a file to the device.
     * @param srcFilePath The path on the file system to read the file from.
     * @throws CommInterfaceException
     * @throws SharedCoreException
     */
    public void uploadFile(String srcFilePath) throws CommInterfaceException, SharedCoreException
    {
        EventLog.instance().trace("Entering method uploadFile", "ISUSComLib");
        
        // Sends the file at srcFilePath to the device as its settings file. The bean is not
        // updated; call parseFile on the same file to bring the bean in line.
        FileRcvCommand fileRcvCommand = new FileRcvCommand(FileRcvCommand.Type.Sett);
        Response response = invoker.execute(listener, fileRcvCommand, new File(srcFilePath));
        response.checkForError();
    }
    
    /**
     * One parser is shared by all instances and turns reply text into integers for the retrieve
     * and update methods. It is initialised with the class, so it exists before any instance
     * method can run.
     */
    private static ResponseParser responseParser = new ISUSResponseParser();
}
