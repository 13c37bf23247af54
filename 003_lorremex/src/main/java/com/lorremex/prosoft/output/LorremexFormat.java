package com.lorremex.prosoft.output;

import com.lorremex.dacnet.instPkg.InstVerticalOffset;
import com.lorremex.dacnet.instPkg.Instrument;
import com.lorremex.dacnet.instPkg.InstrumentPackage;
import com.lorremex.dacnet.instPkg.frame.TelemetryFrameDefn;
import com.lorremex.prosoft.Parameters;
import com.lorremex.prosoft.ProSoft;
import com.lorremex.prosoft.data.InterpolatedData;
import com.lorremex.prosoft.util.ProcessingLog;
import com.lorremex.prosoft.util.ProsoftException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

/**
 * Writes processed UV absorbance and ancillary data to a file in Lorremex format.
 */
public class LorremexFormat extends FileOutputModule {

   private static final String HDG_SEP              = ": ";
   private static final String DOWNCAST_HDR         = "DOWNCAST DATA";
   private static final String UPCAST_HDR           = "UPCAST DATA";
   private static final String RAW_FILE_HDG         = "RAW FILE HEADER";
   private static final String RAW_FILE_HDR         = "SATHDR";
   private static final String META_DATA_HDG        = "PROCESS META-DATA";
   private static final String VERSION_HDG          = "ISUS-XPro Version" + HDG_SEP;
   private static final String PROCESSING_DATA_HDG  = "Processing Data" + HDG_SEP;
   private static final String PACKAGE_HDG          = "INSTRUMENT PACKAGE ATTRIBUTES";
   private static final String INSTRUMENTS_HDG      = "INSTRUMENTS";
   private static final String ID_HDG               = "Identifier" + HDG_SEP;
   private static final String TYPE_HDG             = "Type" + HDG_SEP;
   private static final String DESC_HDG             = "Description" + HDG_SEP;
   private static final String INST_ID_HDG          = "Instrument Identifier" + HDG_SEP;
   private static final String MANUF_HDG            = "Manufacturer" + HDG_SEP;
   private static final String MODEL_HDG            = "Model" + HDG_SEP;
   private static final String SER_HDG              = "Serial Number" + HDG_SEP;
   private static final String FRAME_ID_HDG         = "Telemetry Frame Identifier" + HDG_SEP;
   private static final String SPEC_HDG             = "Spectrum Type" + HDG_SEP;
   private static final String PARAMS_HDG           = "PROCESSING PARAMETERS";
   private static final String INTERP_DEPTH_RES_HDG = "interpolation_depth_resolution" + HDG_SEP;
   private static final String CAST_SEN_HDG         = "cast_sensitivity" + HDG_SEP;
   private static final String CAL_FILE_HDG         = "isus_calibration_file" + HDG_SEP;
   private static final String VERT_OFFSET_HDG      = "VERTICAL OFFSETS";
   private static final String ANCILLARY_TABLE_HDG  = "ANCILLARY VALUES";
   private static final String UV_WAVE_HDG          = "UV_WAVELENGTHS" + HDG_SEP;
   private static final String ABSORBANCE_TABLE_HDG = "ABSORBANCE VALUES";
   private static final String FIELD_SEP            = "\t";
   private static final String DEPTH_FORMAT         = "%.2f";
   private static final String DATA_FORMAT          = "%.8f";
   private static final String TIME_FORMAT          = "%tT.%1$tL";
   private static final String TIME_UNITS           = "HH:MM:SS.sss";

   // Raw data file from which data is produced.
   private File rawFilePath;

   // Description of instrument package
   private InstrumentPackage instrPackage;

   // Processing parameters.
   private Parameters parameters;

   // True if initialization successful.
   private boolean isInitialized;

   // The file that this module writes instrument data to.
   private File outputFile;

   /**
    * Create an object that can process a raw file.
    * @param rawFilePath describes the path to the raw data file.
    * @param instrumentPackage a description of the instrument package.
    * @param params processing parameters.
    * @param outputFile output file for instrument data.
    */
   public LorremexFormat(
         File rawFilePath,
         InstrumentPackage instrumentPackage,
         Parameters params,
         File outputFile)
   {
      this.instrPackage = instrumentPackage;
      this.parameters = params;
      this.rawFilePath = rawFilePath;
      // outputFile must be non-null; its absolute path is what openFile writes to.
      super.setFilePath(outputFile.getAbsolutePath());

      // Initialized okay now.
      this.isInitialized = true;
      this.outputFile = outputFile;
   }

   /**
    * Return true if success in initialization of this class.
    */
   public boolean isInitialized() {
      // Always true once the constructor returns; nothing sets it false.
      return this.isInitialized;
   }

   /**
    * Write the header from the raw data file.
    */
   private void writeRawFileHeader(PrintWriter writer)
      throws ProsoftException
   {
      BufferedReader reader = null;

      // Indicate the beginning of the raw file header.
      writer.println(RAW_FILE_HDG);

      // Open the raw file for reading.
      try {
         // The heading above is already written, so a missing raw file leaves it in the output
         // when the exception is thrown.
         reader = new BufferedReader(new FileReader(rawFilePath));
      }
      catch (FileNotFoundException fnfEx) {
         throw new ProsoftException(
               ProcessingLog.PR_ERROR_3001,
               getClass().getName(),
               rawFilePath.getName());
      }

      
      // Read the lines from the raw file
      try {
         for (String line = reader.readLine(); line != null; line = reader.readLine()) {

            // The line does describe meta-data in the file header.
            int headerIndex = line.indexOf(RAW_FILE_HDR);
            // Only lines containing SATHDR are copied, and only from the marker onward, so "xx
            // SATHDR abc" becomes "SATHDR abc".
            if (headerIndex != -1) {

               // Copy the meta-data part of the file header to the output file.
               writer.println(line.substring(headerIndex));
            }
         }
      }
      catch (IOException ioEx) {
         try {
            reader.close();
         }
         catch (IOException closeEx) {
            // Ignore.
         }
         throw new ProsoftException(
               ProcessingLog.PR_ERROR_3001,
               getClass().getName(),
               rawFilePath.getName());
      }
      
      // Close the raw file.
      try {
         reader.close();
      }
      catch (IOException ioEx) {
         // Ignore.
      }
   }

   /**
    * Write the process metadata into the header of the output file.
    */
   private void writeProcessMetadata(PrintWriter writer) {

      // Write out the process meta-data header.
      writer.println();
      writer.println(META_DATA_HDG);
      writer.println(VERSION_HDG + ProSoft.VERSION);
      // Timestamp is taken at write time, in Date.toString form and the default time zone.
      writer.println(PROCESSING_DATA_HDG + Calendar.getInstance().getTime());
   }

   /**
    * Write the instrument attributes into the header of the output file.
    */
   private void writeInstrumentAttributes(PrintWriter writer) {

      // Write out the instrument package description.
      writer.println();
      writer.println(PACKAGE_HDG);
      writer.println(ID_HDG + instrPackage.getIdentifier());
      writer.println(TYPE_HDG + instrPackage.getPackageType());
      writer.println(DESC_HDG + instrPackage.getDescription());
      
      // Write out the details of the instruments in the package.
      writer.println();
      writer.println(INSTRUMENTS_HDG);

      int instrWritten = 0;
      for (Instrument instr : instrPackage.getInstruments()) {
         writer.println(INST_ID_HDG + instr.getIdentifier());
         writer.println(TYPE_HDG + instr.getInstrumentType());
         writer.println(MANUF_HDG + instr.getManufacturer());
         writer.println(MODEL_HDG + instr.getModel());
         writer.println(SER_HDG + instr.getSerialNumber());
         writer.println(DESC_HDG + instr.getDescription());

         // Write out the details of the frames in the instrument.
         for (TelemetryFrameDefn frameDefn : instr.getFrameDefns()) {
            writer.println(FRAME_ID_HDG + frameDefn.getIdentifier());
            writer.println(SPEC_HDG + frameDefn.getSpectrumType());
         }

         // Leave a little space between instrument descriptions.
         instrWritten++;
         // Blank line only between instruments, not after the last.
         if (instrWritten < instrPackage.getInstruments().size())
            writer.println();
      }
   }

   /**
    * Write the processing parameters into the header of the output file.
    */
   private void writeProcessingParameters(PrintWriter writer) {
      String paramFormat = "%.1f";

      // Write out the list of processing parameters.
      writer.println();
      writer.println(PARAMS_HDG);
      // Values are rounded to one decimal, so 1.26 prints as 1.3.
      writer.println(INTERP_DEPTH_RES_HDG + String.format(paramFormat, parameters.getInterpDepthResolution()));
      writer.println(CAST_SEN_HDG + String.format(paramFormat, parameters.getCastSensitivity()));
      writer.println(CAL_FILE_HDG + parameters.getIsusCalibrationFile());
   }

   /**
    * Write the list of vertical offsets into the header of the output file.
    */
   private void writeVerticalOffsets(PrintWriter writer) {
      String distFormat = "%.4f";

      // Write out the list of vertical offsets
      writer.println();
      writer.println(VERT_OFFSET_HDG);
      List<InstVerticalOffset> verticalOffsets =
         instrPackage.getVerticalOffsets();

      for (InstVerticalOffset verticalOffset : verticalOffsets) {
         Double distance = verticalOffset.getDistance();
         String units = verticalOffset.getUnits();

         // Each offset prints as upper, "down to", lower, distance and units; 0.15 prints as
         // 0.1500.
         writer.println(
               verticalOffset.getUpperEndPtID() +
               " down to " +
               verticalOffset.getLowerEndPtID() +
               " " +
               String.format(distFormat, distance) +
               " " +
               units);
      }
   }

   /**
    * Write depth ordered data into the columns of the output file.
    */
   private void writeDepthOrderedData(
         PrintWriter writer,
         String heading,
         List<String> sensorIDs,
         Hashtable<String, List<Double>> sensorData,
         List<Double> depthData,
         List<Double> timeData,
         Hashtable<String, String> sensorUnits)
   {

      // Write the heading for this section of data.
      writer.println();
      writer.println(heading);

      // Put out a header for the columns of data.
      writer.print("PRESS" + FIELD_SEP + "TIME" + FIELD_SEP);

      // Write out the sensor IDs identifying the sensor data columns.
      int sensorsWritten = 0;
      // The line break is written only after the last ID. With an empty sensorIDs the header stays
      // unterminated and all rows run together on one line; the units and data loops share this
      // rule.
      for (String sensorID : sensorIDs) {
         writer.print(sensorID);

         // Put a field separator between values.
         sensorsWritten++;
         if (sensorsWritten < sensorIDs.size())
            writer.print(FIELD_SEP);
         else
            writer.println();
      }

      // Write out the units for the sensor data.
      if (sensorUnits != null) {
         // A unit missing from the table prints as the text null.
         writer.print(sensorUnits.get("PRESS") + FIELD_SEP + TIME_UNITS + FIELD_SEP);

         int unitsWritten = 0;
         for (String sensorID : sensorIDs) {
            writer.print(sensorUnits.get(sensorID));

            // Put a field separator between values.
            unitsWritten++;
            if (unitsWritten < sensorIDs.size())
               writer.print(FIELD_SEP);
            else
               writer.println();
         }
      }

      // Write out the columns of sensor values indexed by depth.
      for (int i = 0; i < depthData.size(); i++) {
         Double depth = depthData.get(i);
         // timeData and every sensor list must be at least as long as depthData.
         // expandDepthandSensorData keeps them in step.
         Double time = timeData.get(i);

         // Time is read as milliseconds since the epoch and printed in the default time zone;
         // 3723456 ms gives 01:02:03.456 in UTC. A NaN time becomes 0 through longValue, so padded
         // rows show the epoch time.
         writer.print(
               String.format(DEPTH_FORMAT, depth) +
               FIELD_SEP +
               String.format(TIME_FORMAT, time.longValue()) +
               FIELD_SEP);

         // Write out the data for a column of data for one depth index.
         int dataWritten = 0;
         for (String sensorID : sensorIDs) {
            List<Double> data = sensorData.get(sensorID);
            // NaN padding prints as NaN.
            writer.print(String.format(DATA_FORMAT, data.get(i)));

            // Put a field separator between values.
            dataWritten++;
            if (dataWritten < sensorIDs.size())
               writer.print(FIELD_SEP);
            else
               writer.println();
         }
      }
   }

   /**
    * Write the list of UV-A wavelengths into the header of the output file.
    */
   private void writeUvWavelengths(PrintWriter writer, List<String> uvIDs) {

      // Write out the list of UV wavelengths
      writer.println();
      writer.print(UV_WAVE_HDG);

      int uvWritten = 0;
      for (String id : uvIDs) {
         // Drops the UV_ prefix, so UV_254.5 prints as 254.5; every ID must start with UV_, which
         // writeData ensures. An empty list leaves the heading line unterminated.
         writer.print(
               id.substring("UV_".length()));

         uvWritten++;
         if (uvWritten < uvIDs.size())
            writer.print(FIELD_SEP);
         else
            writer.println();
      }
   }

   /**
    * Add the depths of a sensor that lie outside the range of the
    * expanded depths, at the start or end of the depths array.
    * The times reserved for the added depths are set to NaN.
    */
   private void incorporateNewDepth(
         List<Double> depth,
         List<Double> expandedDepth,
         List<Double> expandedTime)
   {

      // Resolution of interpolated depths.
      double resolMargin = parameters.getInterpDepthResolution()/2;

      // Check whether upcast or downcast order for new depths.
      if (depth.get(0) < depth.get(1)) {
         // Assume downcast ordering.
         double minDepth = expandedDepth.get(0);
         // Direction is taken from the new sensor's first two depths but the bounds from the
         // current list, so both must run the same way. The sensor list needs at least two entries
         // and the expanded list at least one. Bounds are fixed before the loop, so values
         // appended here do not widen them for later values of this sensor.
         double maxDepth = expandedDepth.get(expandedDepth.size() - 1);

         // Look at each depth value of the new sensor.
         for (int i = 0; i < depth.size(); i++) {
            double depthValue = depth.get(i);
            // Only depths beyond either end by more than half the resolution are added; depths
            // inside the range are assumed already present. With resolution 0.5 the margin is
            // 0.25, so against a minimum of 10.0, 9.7 is added (9.95 < 10.0) but 9.8 is not.
            // Inserting at i keeps ascending order because every earlier value of an ascending
            // series was also below the minimum and went into slots 0..i-1.
            if (depthValue + resolMargin < minDepth) {
               // This is the start of the array so we can just add the new value.
               expandedDepth.add(i, depthValue);
               expandedTime.add(i, Double.NaN);
            }
            else if (depthValue - resolMargin > maxDepth) {
               // This is the new end of the array so we can just add the new value.
               expandedDepth.add(depthValue);
               expandedTime.add(Double.NaN);
            }
         }
      }
      else {
         double maxDepth = expandedDepth.get(0);
         double minDepth = expandedDepth.get(expandedDepth.size() - 1);

         // Look at each depth value of the new sensor.
         for (int i = 0; i < depth.size(); i++) {
            double depthValue = depth.get(i);
            // Descending order: shallower values go to the end. Deeper ones go to the front at
            // index i, which holds because a descending series meets its deepest values first.
            if (depthValue + resolMargin < minDepth) {
               // This is the new end of the array so we can just add the new value.
               expandedDepth.add(depthValue);
               expandedTime.add(Double.NaN);
            }
            else if (depthValue - resolMargin > maxDepth) {
               // This is the start of the array so we can just add the new value.
               expandedDepth.add(i, depthValue);
               expandedTime.add(i, Double.NaN);
            }
         }
      }
   }

   /**
    * Add no data into the data set at depths outside the range
    * for which the data set was measured.
    */
   private List<Double> expandData(
         List<Double> sensorData,
         List<Double> sensorDepth,
         List<Double> expandedDepth)
   {

      // Resolution of interpolated depths.
      double resolMargin = parameters.getInterpDepthResolution()/2;

      // Expand the data to fill the array based on the expanded depth.
      List<Double> expandedData = new ArrayList<Double>(sensorData);

      // Check whether upcast or downcast order for new depths.
      if (expandedDepth.get(0) < expandedDepth.get(1)) {
         // Assume downcast ordering.
         double minDepth = sensorDepth.get(0);
         // Direction comes from the first two expanded depths, so that list needs at least two
         // entries and sensorDepth must run the same way. The result matches expandedDepth in
         // length only when the sensor's in-range depths already coincide with it.
         double maxDepth = sensorDepth.get(sensorDepth.size() - 1);

         // Look at each depth value of the newly expanded depth values.
         for (int i = 0; i < expandedDepth.size(); i++) {
            double depth = expandedDepth.get(i);
            // Inserting at i keeps each value in place because pads for shallower depths come
            // first in expanded order. Example with resolution 1.0 (margin 0.5), expanded depths
            // [1,2,3,4,5] and sensor depths [2,3,4]. Depth 1 (1.5 < 2) inserts NaN at 0, depth 5
            // (4.5 > 4) appends, giving [NaN,d2,d3,d4,NaN].
            if (depth + resolMargin < minDepth) {
               // This is the start of the array so we can just add the new value.
               expandedData.add(i, Double.NaN);
            }
            else if (depth - resolMargin > maxDepth) {
               // This is the new end of the array so we can just add the new value.
               expandedData.add(Double.NaN);
            }
         }
      }
      else {
         double maxDepth = sensorDepth.get(0);
         double minDepth = sensorDepth.get(sensorDepth.size() - 1);

         // Look at each depth value of the newly expanded depth values.
         for (int i = 0; i < expandedDepth.size(); i++) {
            double depth = expandedDepth.get(i);
            // Descending order: shallower expanded depths pad the end, deeper ones pad the front.
            if (depth + resolMargin < minDepth) {
               // This is the new end of the array so we can just add the new value.
               expandedData.add(Double.NaN);
            }
            else if (depth - resolMargin > maxDepth) {
               // This is the start of the array so we can just add the new value.
               expandedData.add(i, Double.NaN);
            }
         }
      }
      
      return expandedData;
   }

   /**
    * 
    * Expand the depth values to accomodate each sensor. Add a depth in the correct spot in the
    * array if it is not already there.  Also expand the data to match with the new depth.
    * This is needed because the colums of data must be aligned following the depth values.
    */
   private void expandDepthandSensorData(
         Hashtable<String, InterpolatedData> uvData,
         List<Hashtable<String, InterpolatedData>> auxData,
         Hashtable<String, InterpolatedData> uvAbsorbance,
         List<Double> expandedDepths,
         List<Double> expandedTimes,
         Hashtable<String, List<Double>> expandedDataTable)
   {

      // Start with the pressure values as our initial depth array.
      InterpolatedData pressureData = null;
      // The first ancillary table holding PRESS supplies the depth and time columns; uvData's
      // PRESS is the fallback. If neither has one, pressureData stays null and the addAll below
      // throws NullPointerException.
      for (Hashtable<String, InterpolatedData> auxTable : auxData) {
         pressureData = auxTable.get("PRESS");
         if (pressureData != null)
            break;
      }
      if (pressureData == null)
         pressureData = uvData.get("PRESS");

      expandedDepths.addAll(pressureData.getDepth());
      // Times exist only for the pressure series; depths added later from other sensors get NaN
      // times.
      expandedTimes.addAll(pressureData.getTime());

      // Create a list of data tables for uv and ancillary parameters.
      List<Hashtable<String, InterpolatedData>> tableList =
         new ArrayList<Hashtable<String, InterpolatedData>>();

      tableList.add(uvData);
      tableList.addAll(auxData);

      // Add on any uv absorbance that correlates with the uv wavelengths.
      tableList.add(uvAbsorbance);

      // Expand the depth array to incorporate all the depths used by each sensor.
      for (Hashtable<String, InterpolatedData> table : tableList) {
         for (String sensorID : table.keySet()) {
            InterpolatedData sensorData = table.get(sensorID);
            List<Double> depth = sensorData.getDepth();

            // Incorporate the depth into the list of depths if necessary.
            incorporateNewDepth(depth, expandedDepths, expandedTimes);
         }
      }

      // Expand the data for each sensor to match the new depth.
      for (Hashtable<String, InterpolatedData> table : tableList) {
         // This pass runs only after every sensor's depths are incorporated, because expandData
         // pads against the final depth list. Interleaving the two passes would leave earlier
         // sensors shorter than the depth column. Keys repeated across tables overwrite earlier
         // entries. So if uvAbsorbance uses the same IDs as uvData, its values, added last,
         // replace the UV intensities, and the last table holding PRESS wins.
         for (String sensorID : table.keySet()) {
            InterpolatedData sensorData = table.get(sensorID);
            List<Double> depth = sensorData.getDepth();
            List<Double> data = sensorData.getData();

            List<Double> expandedData = expandData(data, depth, expandedDepths);
            expandedDataTable.put(sensorID, expandedData);
         }
      }

      // Beyond the end of a depth array there is no data for a sensor.
   }

   /**
    * Output the column of depth values and sensor values.
    * This data is useful to read by a plotting program.
    * 
    * @param writer the writer for the output file.
    * @param uvData is a table of lists of uv data depth and values indexed by the sensor label.
    * @param auxData is a list of tables of lists of ancillary data depth and values indexed by the sensor label.
    * @param uvAbsorbance is a table of lists of uv absorbance data depth and values indexed by the sensor label.
    * @param sensorUnits is a table of sensor units indexed by sensor label.
    * @param upcast true if data acquired during an upcast of the instrument package.
    */
   private Hashtable<String, List<Double>> writeData(
         PrintWriter writer,
         Hashtable<String, InterpolatedData> uvData,
         List<Hashtable<String, InterpolatedData>> auxData,
         Hashtable<String, InterpolatedData> uvAbsorbance,
         Hashtable<String, String> sensorUnits,
         boolean upcast)
   {

      // Accumulate and sort the list we need to write data for.
      List<String> reqAncSensors = new ArrayList<String>();
      List<String> reqUvSensors = new ArrayList<String>();

      // Only the UV IDs are sorted, and as strings, so UV_1000 would come before UV_254. Ancillary
      // columns keep Hashtable iteration order, uvData's first, then each aux table's, so their
      // order is not fixed. An ID present in two tables gets two columns with the same data.
      for (String sensorID : uvData.keySet()) {

         // Separate the uv sensors from the ancillary sensors.
         if (sensorID.startsWith("UV_"))
            reqUvSensors.add(sensorID);

         else
            // Pressure is written as the leading column, not as a sensor column.
            if (!sensorID.equals("PRESS"))
               reqAncSensors.add(sensorID);
      } Collections.sort(reqUvSensors);

      for (Hashtable<String, InterpolatedData> auxTable: auxData) {
         for (String sensorID : auxTable.keySet()) {
            // PRESS is left out because writeDepthOrderedData always writes the depth column
            // first.
            if (!sensorID.equals("PRESS"))
               reqAncSensors.add(sensorID);
         }
      }

      // Expand the depth values and sensor data as needed for each sensor.
      List<Double> expandedDepths = new ArrayList<Double>();
      List<Double> expandedTimes = new ArrayList<Double>();
      Hashtable<String, List<Double>> dataTable = new Hashtable<String, List<Double>>();
      expandDepthandSensorData(
            uvData,
            auxData,
            uvAbsorbance,
            expandedDepths,
            expandedTimes,
            dataTable);

      // Write out the ancillary sensor values.
      writeDepthOrderedData(
            writer,
            ANCILLARY_TABLE_HDG,
            reqAncSensors,
            dataTable,
            expandedDepths,
            expandedTimes,
            sensorUnits);

      // Write out the list of UV Wavelengths
      writeUvWavelengths(writer, reqUvSensors);

      // Write out the uv absorbance values.
      Hashtable<String, String> units = null;
      // Null units suppress the units row for this table. Column IDs come from uvData; the values
      // are whatever dataTable holds for them after uvAbsorbance was merged last.
      writeDepthOrderedData(
            writer,
            ABSORBANCE_TABLE_HDG,
            reqUvSensors,
            dataTable,
            expandedDepths,
            expandedTimes,
            units);

      // Holds the expanded series of every sensor, PRESS included, each padded with NaN to the
      // depth column.
      return dataTable;
   }

   /**
    * Output the column of depth values and sensor values.
    * This data is useful to read by a plotting program.
    * 
    * @param uvData is a table of lists of uv data depth and values indexed by the sensor label.
    * @param auxDataList is a list of tables of lists of ancillary data depth and values indexed by the sensor label.
    * @param uvAbsorbance is a table of lists of uv absorbance data depth and values indexed by the sensor label.
    * @param sensorUnits is a table of sensor units indexed by sensor label.
    * @param upcast true if data acquired during an upcast of the instrument package.
    * @param appendData true if to append data to the end of the existing file.
    */
   public Hashtable<String, List<Double>> outputData(
         Hashtable<String, InterpolatedData> uvData,
         List<Hashtable<String, InterpolatedData>> auxDataList,
         Hashtable<String, InterpolatedData> uvAbsorbance,
         Hashtable<String, String> sensorUnits,
         boolean upcast,
         boolean appendData)
      throws ProsoftException
   {

      openFile(appendData);
      PrintWriter writer = getWriter();
      try {

      // Two blank lines separate this cast from what an earlier call appended to the same file.
      // Each call repeats the full header.
      if (appendData) {
         writer.println();
         writer.println();
      }

      if (upcast) {
         writer.println(UPCAST_HDR);
         writer.println();
      }
      else {
         writer.println(DOWNCAST_HDR);
         writer.println();
      }

      // Output the raw file header as part of the data file header.
      writeRawFileHeader(writer);

      // Output the process metadata as part of the data file header.
      writeProcessMetadata(writer);

      // Output the instrument attributes into the output file header.
      writeInstrumentAttributes(writer);

      // Write the processing parameters into the output file header
      writeProcessingParameters(writer);

      // Write the vertical offsets into the output file header
      writeVerticalOffsets(writer);

      // Write out the uv intensities and sensor values.
      Hashtable<String, List<Double>> dataTable = writeData(
            writer,
            uvData,
            auxDataList,
            uvAbsorbance,
            sensorUnits,
            upcast);

      return dataTable;
      }
      finally {
         closeFile();
      }
   }

   /**
    * Get the output file written by this module.
    */
   public File getFile() {
      return outputFile;
   }
}
