/*
 * Converts a recorded raw telemetry file into delimited text files, one for each instrument and
 * frame definition pair that is selected for conversion. A caller sets delimiter, number format
 * and heading options, selects frames through the addConvert methods, then calls
 * convertDataFrames, which first maps each selected pair to an output file and then runs
 * acquisition at MAX_CONVERT_RATE. Each decoded frame reaches processFrameSensorData, which
 * filters and subsamples it and hands it to writeFrameSensorData; that method opens the pair's
 * writer on first use and writes headings only into an empty file. acquireStopped closes every
 * writer. The static convertHeader separately turns the file's leading SATHDR records into label
 * and value lines.
 */
package com.lorremex.viewer;

import com.lorremex.dacnet.consumer.SensorValue;
import com.lorremex.dacnet.instPkg.Instrument;
import com.lorremex.dacnet.instPkg.InstrumentPackage;
import com.lorremex.dacnet.instPkg.frame.TelemetryFrameDefn;
import com.lorremex.dacnet.instPkg.frame.sensor.Sensor;
import com.lorremex.dacnet.instPkg.frame.timestamp.BinaryTimeStamp;
import com.lorremex.dacnet.instPkg.frame.timestamp.TimeStampDefn;
import com.lorremex.dacnet.util.EventLog;
import com.lorremex.shared.util.InstrumentPkgConfig;
import com.lorremex.shared.util.SharedCoreException;
import com.lorremex.viewer.data.FloatingPointFormat;
import com.lorremex.viewer.data.FrameSensorsConsumer;
import com.lorremex.viewer.listener.FrameCountListener;
import com.lorremex.viewer.util.LogMessage;
import com.lorremex.viewer.util.ViewerException;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Formatter;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;

public class FileDataConverter extends FileDataViewer {
    
    // CLASS CONSTANT DECLARATIONS

    private static final String CSV_EXT = ".csv";     // CSV output file extension

    private static final String HEADER_LABEL = "Header";
    private static final String SATHDR_HEADER = "SATHDR"; // tag for header records, prefixed to all record types
    /**
     * Header records are read as fixed blocks of this many characters; convertHeader stops at the
     * first block that does not begin with the SATHDR tag.
     */
    private static final int SATHDR_LENGTH = 128;         // length of each SATHDR record

    private static final String DEFAULT_DELIMITER = "\t"; // default ASCII field delimiter
    private static final String DATETAG_PATTERN = "yyyy-DDD";   // format of date tags
    private static final String TIMETAG_PATTERN = "HH:mm:ss.SSS"; // format of time tags

    // CSV header field data labels
    private static final String DATETAG_LABEL = "DATETAG"; // label used for datetag sensor data
    private static final String TIMETAG_LABEL = "TIMETAG2"; // label used for timetag sensor data
    private static final String INDEX_LABEL = "Index";   // label used for index sensor data
    private static final String FDEFN_LABEL = "FrameDefn"; // label used for TelemetryFrameDefn header value
    private static final String INSPKG_LABEL = "InsPkgFile"; // label used for InstrumentPackage file header value
    private static final String RAWLOG_LABEL = "RawLogFile"; // label used for RawLog file header value
    private static final String FITTED_LABEL = "Fitted"; // label used for fitted value processing
    private static final String IMMERS_LABEL = "Immersed"; // label used for in water value processing
    private static final String HEXFMT_LABEL = "Hex";  // label used for hexadecimal value processing
    private static final String CHKSUM_LABEL = "CheckSum"; // label used for checksum verification
    private static final String TS_PRO_LABEL = "TimeTags"; // label used for time stamp processing
    private static final String TS_FMT_LABEL = "F-TimeTags";// label used for time stamp formatting
    private static final String YES_VALUE = "YES";     // label used for enabled options
    private static final String NO_VALUE = "NO";       // label used for disabled options
    private static final String ERROR_PREFIX = "Error "; // text used to prefix error text in string fields

    /**
     * Passed as the rate to acquireDataFrames so that a conversion reads the recorded file as fast
     * as allowed rather than at the live frame rate.
     */
    private static final double MAX_CONVERT_RATE = 1000; // frame rate used when converting

    // INSTANCE VARIABLE DECLARATIONS

    private HashMap<String, FrameSensorsConsumer>   frameConsumers; // all FrameSensorsConsumer objects
    /**
     * Keyed by "instrumentId-frameId". Writers are created lazily by writeFrameSensorData and are
     * closed and removed in acquireStopped.
     */
    private HashMap<String, PrintWriter>    printWriterMap; // print writer for each CSV output file.
    /**
     * Uses the same "instrumentId-frameId" keys as printWriterMap. It is filled before acquisition
     * starts, so every frame that is written has a target file, and convertDataFrames returns its
     * values.
     */
    private HashMap<String, File>           outputFileMap; 

    private SimpleDateFormat                datetagFormat; // format of date tag output
    private SimpleDateFormat                timetagFormat; // format of time tag output
    private DecimalFormat                   decHourFormat; // format of hour tag output
    private String                          fieldDelimiter; // the field delimiter character string
    private String                          sensorLongFormat; // format string for long values
    private String                          sensorFloatFormat; // format string for float values
    private boolean                         enableHexFormat = false; // standard display of sensor values
    private boolean                         enableTimeStamp = false; // time stamp processing enabled flag
    private boolean                         enableStampFormat = false; // time stamp formatting enabled flag
    private boolean                         enableExtraHeading = false; // extra heading data enabled flag       
    private boolean                         suppressStrings = false; // suppress string fields flag        
    private boolean                         includeErrorFrames = true; // include frames containing error field
    /**
     * This flag has two uses: it is the FileWriter append flag, and it makes convertDataFrames
     * name files per frame (folder/instr-frame.csv) instead of per raw file.
     */
    private boolean                         enablePerFrame = false;    // append data rather than overwrite

    // CONSTRUCTORS
    
    public FileDataConverter(File rawDataFile, 
                             InstrumentPackage instrumentPkg, 
                             String fieldDelimiter, 
                             boolean enableCheckSum,
                             boolean enableTimeStamp, 
                             boolean enableFitted,
                             boolean enableAppend,
                             OutputStream outputStream,
                             FrameCountListener acqDataListener) 
           throws ViewerException {
        
        // Base setup runs first, so the option setters below override its defaults.
        this(rawDataFile, instrumentPkg, outputStream, acqDataListener);
        setFieldDelimiter(fieldDelimiter);
        enableCheckSumVerification(enableCheckSum);
        enableTimeStampProcessing(enableTimeStamp);        
        enableFittedValues(enableFitted);
        // With appending on, rows from several raw files accumulate in one per-frame file;
        // deleteSinglePerFrameOutputFiles clears those files before a fresh run.
        enablePerFrame = enableAppend;      // append information rather than overwrite
    }

    public FileDataConverter(File rawDataFile, 
                             InstrumentPackage instrumentPkg, 
                             OutputStream outputStream,
                             FrameCountListener acqDataListener) 
           throws ViewerException {
        
        // The base viewer keeps the raw file and instrument package; getDataFile and the frame
        // counters used below come from it.
        super(rawDataFile, instrumentPkg, outputStream, acqDataListener);
        
        datetagFormat = new SimpleDateFormat(DATETAG_PATTERN); // format of date tag output
        timetagFormat = new SimpleDateFormat(TIMETAG_PATTERN); // format of time tag output
        decHourFormat = new DecimalFormat(); // format of hour tag output
        // Decimal hours are always shown with exactly four fraction digits, for example 12.5
        // becomes "12.5000".
        decHourFormat.setMinimumFractionDigits(4);
        decHourFormat.setMaximumFractionDigits(4);
        // These defaults hold until setFieldFormat is called.
        sensorFloatFormat = "%f";            // format string for float sensor values
        sensorLongFormat = "%d";             // format string for long sensor values
        fieldDelimiter = DEFAULT_DELIMITER; // the field delimiter character string

        printWriterMap = new HashMap<String, PrintWriter>(); // print writer for each CSV output file.
        outputFileMap = new HashMap<String, File>(); 

        // No frames are selected at first; at least one addConvert call is needed before
        // converting, or no output files are mapped.
        super.clearConsumerFrames(); // start with no convert frames        
    }

    // STATIC METHODS
    
    public static void deleteSinglePerFrameOutputFiles(InstrumentPackage instrumentPkg, File dataFolder) {
        // Builds the same instr-frame.csv names that createPerFrameOutputFiles uses, covering
        // every frame of every instrument in the package whether or not it is selected.
        for (Instrument instrument:instrumentPkg.getInstruments()) {
            for (TelemetryFrameDefn frameDefn:instrument.getFrameDefns()) {
                String baseFName = instrument.getIdentifier() + "-" + frameDefn.getIdentifier();
                File outputFile = setupPerFrameOutputFile(dataFolder, baseFName);
                if (outputFile.exists()) {
                    // Needed because per-frame writers open in append mode; without this, old rows
                    // would remain at the top of a new conversion.
                    outputFile.delete();  // remove output file (multiple files not appended)
                }
            }
        }
    }
    
    // PUBLIC METHODS

    public void setFieldFormat(FloatingPointFormat fpFormat, boolean enableHexFormat, int width, int precision) {

        // Builds Formatter patterns from width and precision, where width <= 0 or precision < 0
        // means "not given". For code letter f, width 10 and precision 3 give "%10.3f" and "%10d";
        // width 0 and precision 2 give "%.2f" and "%d".
        char formatCode = fpFormat.getCodeLetter();
        
        this.enableHexFormat = enableHexFormat;

        if (width <= 0 && precision < 0) {
            sensorFloatFormat = "%" + formatCode;
        } else if (width <= 0) {
            sensorFloatFormat = "%." + precision + formatCode;
        } else if (precision < 0) {
            sensorFloatFormat = "%" + width + formatCode;
        } else {
            sensorFloatFormat = "%" + width + "." + precision + formatCode;
        }

        if (width <= 0) {
            sensorLongFormat = "%d";
        } else {
            sensorLongFormat = "%" + width + "d";
        }

    }

    /**
     * This method is final because the long constructor calls it during construction.
     */
    public final void setFieldDelimiter(String fieldDelimiter) {
        this.fieldDelimiter = fieldDelimiter;
    }

    public String getFieldDelimiter() {
        return fieldDelimiter;
    }

    public void setFieldSuppressStrings(boolean suppressStrings) {
        this.suppressStrings = suppressStrings;
    }

    public void setIncludeSensorErrorFrames(boolean includeErrorFrames) {
        this.includeErrorFrames = includeErrorFrames;
    }

    public void clearConvertFrames() {
        super.clearConsumerFrames();
    }

    public void addConvertAllFrames() {
        super.addConsumerAllFrames();
    }

    public void addConvertFrame(String instrumentId, String frameId) {
        super.addConsumerFrameDefn(instrumentId, frameId);
    }

    /**
     * This method is final because the long constructor calls it during construction.
     */
    public final void enableTimeStampProcessing(boolean enableTimeStamp) {
        this.enableTimeStamp = enableTimeStamp;
    }

    public void enableTimeStampFormatting(boolean enableStampFormat) {
        this.enableStampFormat = enableStampFormat;
    }

    public boolean isExtraHeadingInformationEnabled() {
        return enableExtraHeading;
    }

    public void enableExtraHeadingInformation(boolean enableExtraHeading) {
        this.enableExtraHeading = enableExtraHeading;
    }

    // PRIVATE METHODS

    private static File setupPerFrameOutputFile(File dataFolder, String baseFName) {
        
        // The name is the base name plus ".csv" inside dataFolder; for instrument A and frame F1
        // the result is folder/A-F1.csv.
        String dataFPath = dataFolder.getAbsolutePath() + File.separator + baseFName + CSV_EXT;
        File outputFile = new File(dataFPath);
        return outputFile;        
        
    }
    
    private File setupPerRawFileOutputFile(File dataFolder, String baseFName) {
        
        // This builds the same path as setupPerFrameOutputFile, but its callers pass the raw file
        // name as a prefix, for example run1.raw-A-F1.csv.
        String dataFPath = dataFolder.getAbsolutePath() + File.separator + baseFName + CSV_EXT;
        File outputFile = new File(dataFPath);
        return outputFile;        
        
    }

    /**
     * Writes a row of option labels, a matching row of values and a blank line, and takes the
     * package file name from the shared InstrumentPkgConfig. A SharedCoreException from that
     * lookup reaches writeFrameSensorData, which logs it and still writes the sensor heading.
     */
    private void writeFrameExtraHeading(TelemetryFrameDefn frameDefn, PrintWriter convWriter) 
            throws SharedCoreException {
        
        final InstrumentPkgConfig pkgConfig = InstrumentPkgConfig.getInstance();
        File packageFile = pkgConfig.getPackageFile();
        File rawlogFile = getDataFile();

        convWriter.print(FDEFN_LABEL + fieldDelimiter);
        convWriter.print(INSPKG_LABEL + fieldDelimiter);
        convWriter.print(RAWLOG_LABEL + fieldDelimiter);
        convWriter.print(FITTED_LABEL + fieldDelimiter);
        convWriter.print(IMMERS_LABEL + fieldDelimiter);
        convWriter.print(HEXFMT_LABEL + fieldDelimiter);
        convWriter.print(CHKSUM_LABEL + fieldDelimiter);
        convWriter.print(TS_PRO_LABEL + fieldDelimiter);
        convWriter.println(TS_FMT_LABEL);
        
        convWriter.print(frameDefn.getIdentifier() + fieldDelimiter);
        convWriter.print(packageFile.getName() + fieldDelimiter);
        convWriter.print(rawlogFile.getName() + fieldDelimiter);

        // Each option is written as YES or NO, and only the last field ends the line, so the value
        // row lines up with the label row above.
        if (isFittedValuesEnabled()) {
            convWriter.print(YES_VALUE + fieldDelimiter);
        } else {
            convWriter.print(NO_VALUE + fieldDelimiter);
        }

        if (isApplyImmersionEnabled()) {
            convWriter.print(YES_VALUE + fieldDelimiter);
        } else {
            convWriter.print(NO_VALUE + fieldDelimiter);
        }

        if (enableHexFormat) {
            convWriter.print(YES_VALUE + fieldDelimiter);
        } else {
            convWriter.print(NO_VALUE + fieldDelimiter);
        }

        if (isCheckSumVerificationEnabled()) {
            convWriter.print(YES_VALUE + fieldDelimiter);
        } else {
            convWriter.print(NO_VALUE + fieldDelimiter);
        }

        if (enableTimeStamp) {
            convWriter.print(YES_VALUE + fieldDelimiter);
        } else {
            convWriter.print(NO_VALUE + fieldDelimiter);
        }

        if (enableStampFormat) {
            convWriter.println(YES_VALUE);
        } else {
            convWriter.println(NO_VALUE);
        }

        convWriter.println();
    }

    /**
     * Writes the column labels for usable sensors in sequence order, then the time tag labels when
     * time stamps are enabled, and, with extra heading, a units row. The column order must match
     * the row order in writeFrameSensorData.
     */
    private void writeFrameSensorHeading(TelemetryFrameDefn frameDefn, PrintWriter convWriter) {
        
        if (enableExtraHeading) {
            // The Index column holds the per-frame sample total that writeFrameSensorData prints
            // before each row.
            convWriter.print(INDEX_LABEL + fieldDelimiter); // Sensor Index Column Heading
        }
                
        SortedMap<Integer, Sensor> sensors = frameDefn.getSensorSeqenceMap();
        Set<Map.Entry<Integer, Sensor>> entrys = sensors.entrySet();
        for (Map.Entry<Integer, Sensor> entry : entrys) {

            Sensor sensor = (Sensor) entry.getValue();
            
            if (sensor.getIsUseable()) {
                String sensorId = sensor.getSensorId();
                String groupName = sensor.getParent().getName();                            
                String sensorLabel;
                // A sensor whose id equals its group name (ignoring case) is labelled by its id
                // alone; group CTD with sensor TEMP is labelled "CTD(TEMP)".
                if (groupName.equalsIgnoreCase(sensorId)) {
                    sensorLabel = sensorId;
                } else {
                    sensorLabel = groupName + "(" + sensorId + ")";
                }

                // Only the first key in the sequence map is written without a leading delimiter;
                // every later label is prefixed by one.
                if (entry.getKey() == sensors.firstKey()) {
                    convWriter.print(sensorLabel);
                } else {
                    convWriter.print(fieldDelimiter + sensorLabel);
                }
            }
        }

        if (enableTimeStamp) {
            convWriter.print(fieldDelimiter + DATETAG_LABEL);
            convWriter.print(fieldDelimiter + TIMETAG_LABEL);
        }
        convWriter.println();
        
        if(enableExtraHeading) {
            // The units row loops over the same entries as the label row and writes units only for
            // usable sensors, each prefixed by the delimiter.
            for (Map.Entry<Integer, Sensor> entry : entrys) {
                Sensor sensor = (Sensor) entry.getValue();
                String sensorUnits = "";
            
                convWriter.print(sensorUnits);
                
                if (sensor.getIsUseable()) {
                    sensorUnits = sensor.getUnits();
                    convWriter.print(fieldDelimiter + sensorUnits);
                }                
            }
            
            convWriter.println();
        }
        
        // Flushed so the heading reaches the file even if no data row follows it.
        convWriter.flush();
    }

    /**
     * Doubles use sensorFloatFormat. Longs use sensorLongFormat, but hex output applies only to
     * raw (not fitted) longs, so 255 becomes "FF". Strings are written unless suppressed, and any
     * other value type gives an empty field.
     */
    private String getSensorFieldValue(SensorValue sensorValue, boolean isFitted) {
        String fieldValue = "";
        
        if (sensorValue.getValue() instanceof Double) {
            // A Formatter with no destination collects into an internal buffer, and toString
            // returns the formatted text.
            Formatter formatter = new Formatter();

            Double value = (Double) sensorValue.getValue();
            formatter.format(sensorFloatFormat, value.doubleValue());
            fieldValue = formatter.toString();
        } 
        else if (sensorValue.getValue() instanceof Long) {
            Formatter formatter = new Formatter();
            
            Long value = (Long) sensorValue.getValue();            
            if (isFitted || !enableHexFormat) {
                formatter.format(sensorLongFormat, value.longValue());
            } else {
                formatter.format("%X", value.longValue());
            }
            
            fieldValue = formatter.toString();
        } 
        else if (sensorValue.getValue() instanceof String && !suppressStrings) {
            fieldValue = sensorValue.getValue().toString();
        }
        return fieldValue;
    }

    /**
     * Gives "Error " followed by the error type text, or an empty field when string fields are
     * suppressed.
     */
    private String getSensorFieldError(SensorValue sensorError) {
        String fieldValue = "";

        if (!suppressStrings) {
            fieldValue = ERROR_PREFIX + sensorError.getErrorType().toString();
        }
        return fieldValue;
    }

    /**
     * Returns the date and time columns. Formatted stamps such as "2021-045" and "13:05:02.250"
     * are used only when formatting is on and strings are not suppressed; otherwise a numeric date
     * and decimal hours are used, so the columns stay numeric.
     */
    private String[] getTimeStampFieldValues(Date timeStamp) {
        String[] asciiValues = new String[2];

        if (!suppressStrings && enableStampFormat) {
            asciiValues[0] = datetagFormat.format(timeStamp);
            asciiValues[1] = timetagFormat.format(timeStamp);
        } else {
            long dateValue = BinaryTimeStamp.convertToLorremexDate(timeStamp);
            double timeValue = TimeStampDefn.convertToDecimalHours(timeStamp);
            asciiValues[0] = String.valueOf(dateValue);
            asciiValues[1] = decHourFormat.format(timeValue);
        }
        return asciiValues;
    }

    private void writeFrameSensorData(Instrument instrument, TelemetryFrameDefn frameDefn, SortedMap<Integer, SensorValue> values, Date timeStamp) {

        String instrId = instrument.getIdentifier();
        String frameId = frameDefn.getIdentifier();            
        String key = instrId + "-" + frameId;
        
        // The map lookup gives the writer already open for this pair; when it is null, this is the
        // pair's first row in this conversion.
        PrintWriter convWriter = printWriterMap.get(key);
        File outputFile = outputFileMap.get(key);
        
        if (convWriter == null) {
            // The length is read before FileWriter opens the file, so an appended file that
            // already has rows does not get a second heading.
            long fileLength = outputFile.length();
            
            try {
                convWriter = new PrintWriter(new FileWriter(outputFile, enablePerFrame)); 
                printWriterMap.put(key, convWriter);
                if (enableExtraHeading && fileLength == 0) {
                    writeFrameExtraHeading(frameDefn, convWriter);                 
                }
                
                if (fileLength == 0) {
                    writeFrameSensorHeading(frameDefn, convWriter);
                }
                
           } catch (SharedCoreException ex) {
                // If the extra heading cannot be built, the sensor heading is still written so
                // that the columns keep their labels.
                EventLog.instance().warn(ex.getEventMessage(), "SatViewLib", 
                        ex.getEventParameters(), ex); 
                writeFrameSensorHeading(frameDefn, convWriter);
                
            }
            catch (IOException ex) {
                EventLog.instance().debug("Failed to Convert Raw Data File", "SatViewLib", ex);
                // If the file cannot be opened, no writer is stored, so each later frame for this
                // pair tries to open it again.
                return;
            }
        }
        
        if (enableExtraHeading) {
            // The base counter was incremented just before this call, so the first written row
            // shows 1.
            long totalSamples = getTotalFrameSamples(instrId, frameId);
            convWriter.print(totalSamples + fieldDelimiter);         
        }

        boolean isFitted = isFittedValuesEnabled();
        SortedMap<Integer, Sensor> sensorMap = frameDefn.getSensorSeqenceMap();
        
        Set<Map.Entry<Integer, SensorValue>> entrys = values.entrySet();
        for (Map.Entry<Integer, SensorValue> entry : entrys) {
            
            Integer sensorSequence = entry.getKey();                
            Sensor sensor = sensorMap.get(sensorSequence);

            // Only usable sensors that are known to the frame definition produce a field; an
            // unknown sequence number adds an empty field and is logged, and an unusable sensor
            // adds nothing, which matches its absence from the heading.
            if (sensor != null && sensor.getIsUseable()) {
                SensorValue sensorValue = entry.getValue();

                String fieldValue = getSensorFieldValue(sensorValue, isFitted);

                if (entry.getKey() == values.firstKey()) {
                   convWriter.print(fieldValue);                   
                } else {
                    convWriter.print(fieldDelimiter + fieldValue);
                }

            } else {
                if (sensor == null) {
                    convWriter.print(fieldDelimiter);
                    EventLog.instance().debug("null sensor value at sequence " + sensorSequence, "SatViewLib");
                }
            }            

        }

        if (enableTimeStamp) {
            // A missing time stamp leaves the two time tag columns off the row and is logged as an
            // error.
            if (timeStamp != null) {
                String[] fieldValues = getTimeStampFieldValues(timeStamp);
                convWriter.print(fieldDelimiter + fieldValues[0]);
                convWriter.print(fieldDelimiter + fieldValues[1]);
            } else {
                EventLog.instance().error(LogMessage.M6640, "SatViewLib");
            }
        }

        convWriter.println();
        convWriter.flush();
    }

    /**
     * Returns true at the first usable, known sensor whose value carries an error. Sensors that
     * are unusable or missing from the definition are ignored, as they are when writing.
     */
    private boolean hasSensorError(TelemetryFrameDefn frameDefn, SortedMap<Integer, SensorValue> values) {
        
        boolean errorExists = false;
        
        SortedMap<Integer, Sensor> sensorMap = frameDefn.getSensorSeqenceMap();
        Set<Map.Entry<Integer, SensorValue>> entrys = values.entrySet();
        for (Map.Entry<Integer, SensorValue> entry : entrys) {
            
            Integer sensorSequence = entry.getKey();                
            Sensor sensor = sensorMap.get(sensorSequence);

            if (sensor != null && sensor.getIsUseable()) {
                SensorValue sensorValue = entry.getValue();
                if (sensorValue.getErrorType().hasError()) {
                    errorExists = true;
                    break;
                }            
            }            
        }
        
        return errorExists;     
    }
    // ABSTRACT BASE METHOD IMPLEMENTATION
    
    @Override
    public void processFrameSensorData(Instrument instrument, String frameID, SortedMap<Integer, SensorValue> values, Date timeStamp) {

        String instrumentID = instrument.getIdentifier();
        // frameConsumers is set only by the create...OutputFiles methods that convertDataFrames
        // runs before acquisition, and frames of instruments or frame ids that were not selected
        // are dropped here.
        FrameSensorsConsumer consumer = frameConsumers.get(instrumentID);

        if (consumer == null) {
            return;
        }

        HashMap<String, TelemetryFrameDefn> frameDefns = consumer.getFrameDefns();
        TelemetryFrameDefn frameDefn = frameDefns.get(frameID);

        if (frameDefn == null) {
            return;
        }

        if (!includeErrorFrames && hasSensorError(frameDefn, values)) {
            return;
        }
        
        final long samplesMaximum = getFrameSamplesMaximum();        
        Long totalSamples = getTotalFrameSamples(instrumentID, frameID);
        // A maximum of zero or less means there is no limit. Once the written total reaches the
        // maximum, frames are no longer counted.
        if (totalSamples < samplesMaximum || samplesMaximum <= 0) {

            incrementTotalFrameCount(instrumentID, frameID);

            Long totalCount = getTotalFrameCount(instrumentID, frameID);
            // The count is incremented before this test, so with a subsample rate of 3 the third,
            // sixth and ninth frames are written.
            if ((totalCount % getFrameSubsampleRate()) == 0) {

                incrementTotalFrameSamples(instrumentID, frameID);

                writeFrameSensorData(instrument, frameDefn, values, timeStamp);
            }
        }
    }

    /**
     * Copies the leading SATHDR records of the raw file into a label and value file, adding an
     * optional Header/RawLogFile preamble first; both streams are closed in the finally block even
     * if parsing fails.
     */
    public static void convertHeader(File rawDataFile, String fieldDelimiter, boolean extraHeading, 
                                     File dataFolder, String outputFName) throws Exception {
        char[] headerBuffer = new char[SATHDR_LENGTH];
        FileReader convReader = new FileReader(rawDataFile);
        String outputFPath = dataFolder.getAbsolutePath() + File.separator + outputFName;
        File outputFile = new File(outputFPath);
        PrintWriter convWriter = null;
        try {
        convWriter = new PrintWriter(outputFile);
        
        if (extraHeading) {
            convWriter.println(HEADER_LABEL + fieldDelimiter + RAWLOG_LABEL);
            convWriter.println(SATHDR_HEADER + fieldDelimiter + rawDataFile.getName());
            convWriter.println();
        }
        
        while (true) {

            if (convReader.read(headerBuffer) < 0) {
                break; // end of file reached
            }
            String headerRecord = new String(headerBuffer);
            if (!headerRecord.startsWith(SATHDR_HEADER)) {
                break;
            }
            
            // The label lies inside the first parentheses, and the value is the text between the
            // tag and "(", trimmed; "SATHDR 42 (COUNT)" becomes COUNT, a delimiter, then 42.
            int firstIndex = headerRecord.indexOf("(");
            int lastIndex = headerRecord.indexOf(")");
            String headerLabel = headerRecord.substring(firstIndex + 1, lastIndex);           
            String headerValue = headerRecord.substring(SATHDR_HEADER.length(), firstIndex); 
            convWriter.println(headerLabel + fieldDelimiter + headerValue.trim());
        }
        
        } finally {
            convReader.close();
            if (convWriter != null) {
                convWriter.close();
            }
        }
    }

    /**
     * Always uses per-raw-file naming with the given base name, whatever the append setting.
     */
    public void convertDataFrames(File dataFolder, String baseFName) throws Exception {        
        boolean loopRead = false;
        
        createPerRawFileOutputFiles(dataFolder, baseFName);
        // The loopRead value is false, so the file is read through once.
        acquireDataFrames(MAX_CONVERT_RATE, loopRead);
    }

    public Collection<File> convertDataFrames(File dataFolder) throws Exception {        
        boolean loopRead = false;
                
        // In append mode, each frame goes to one shared file for all raw files; otherwise each raw
        // file gets its own set, prefixed by its name.
        if (enablePerFrame) {
            createPerFrameOutputFiles(dataFolder);
        } else {
            String baseFName = super.getDataFile().getName();
            createPerRawFileOutputFiles(dataFolder, baseFName);
        }
        
        acquireDataFrames(MAX_CONVERT_RATE, loopRead);
        // Returns every mapped file, including any that received no frames and so were never
        // created.
        return outputFileMap.values();
    }

    private void createPerFrameOutputFiles(File dataFolder) 
           throws ViewerException {
        
        // The consumers are captured here so that processFrameSensorData filters frames against
        // the same selection that the file map was built from.
        frameConsumers = getFrameConsumers();
        for (FrameSensorsConsumer consumer : frameConsumers.values()) {
            
            HashMap<String, TelemetryFrameDefn> convertFrames = consumer.getFrameDefns();
            
            for (TelemetryFrameDefn frameDefn : convertFrames.values()) {
                
                Instrument instrument = frameDefn.getParent();
                String baseFName = instrument.getIdentifier() + "-" + frameDefn.getIdentifier();
                File outputFile = setupPerFrameOutputFile(dataFolder, baseFName);
                outputFileMap.put(baseFName, outputFile);
            }
        }
    }

    private void createPerRawFileOutputFiles(File dataFolder, String baseFName) 
           throws ViewerException {
        
        frameConsumers = getFrameConsumers();
        for (FrameSensorsConsumer consumer : frameConsumers.values()) {
            
            HashMap<String, TelemetryFrameDefn> convertFrames = consumer.getFrameDefns();
            
            for (TelemetryFrameDefn frameDefn : convertFrames.values()) {
                
                Instrument instrument = frameDefn.getParent();
                // The writer key leaves out the raw file name, so writeFrameSensorData finds files
                // the same way in both naming modes.
                String key = instrument.getIdentifier() + "-" + frameDefn.getIdentifier();
                File outputFile = setupPerRawFileOutputFile(dataFolder, baseFName + "-" + key);
                outputFileMap.put(key, outputFile);
            }
        }
    }
            
    
    /**
     * Closes every open writer after the base handling. The writers are then removed from the map.
     */
    @Override
    public void acquireStopped(InstrumentPackage instrPkg, long duration) {
        // Base stop handling runs first. Clearing the map afterwards makes a later conversion open
        // fresh writers and check file lengths again for its headings.
        super.acquireStopped(instrPkg, duration);
        
        for (PrintWriter convWriter : printWriterMap.values()) {
            convWriter.close();
        }
        printWriterMap.clear();

    }

}
