/*
 * Turns one raw light spectrum into fitted species values. processLightData subtracts a dark
 * reading and flags wavelengths whose net counts fall below a threshold, then
 * calculateMeasuredAbsorbance derives absorbance against the calibration reference spectrum and
 * flags wavelengths above a maximum absorbance. calcualteNitrate multiplies the absorbance column
 * by a calibration contribution matrix: the one built once in the constructor when nothing was
 * flagged, otherwise one rebuilt from copies of the calibration maps with the flagged wavelengths
 * dropped. Flags live in the shared thresholdViolators list, which calcualteNitrate clears after
 * each attempt; an optional listener receives per-wavelength species contributions.
 */
package com.lorremex.isus.processing;

import com.lorremex.dacnet.util.EventLog;
import com.lorremex.isus.calibrate.CalibrateBean;
import com.lorremex.isus.util.ISUSException;
import com.lorremex.isus.util.ISUSLogMessage;
import com.lorremex.shared.settings.BaseLineOrder;
import com.lorremex.shared.util.SharedCoreException;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.math.linear.Array2DRowRealMatrix;
import org.apache.commons.math.linear.RealMatrix;

/**
 * Calculate nitrate from the SAT Measurement
 */
public class NitrateProcessor {
   private static final String TIME_PATTERN          = "yyyy-MM-dd HH:mm:ss";
   /**
    * Supplies the dark reading that is subtracted from every light count, looked up by the
    * measurement time.
    */
   protected MeasurementLookupService darkService;
   protected SimpleDateFormat dateFormat          = new SimpleDateFormat(TIME_PATTERN);
   protected CalibrateBean calBean;
   /**
    * Built once over the full wavelength window; it is reused for every spectrum with no flagged
    * wavelengths and also supplies the names used by getMatrixHeaders.
    */
   private CalibrationContributionMatrix fullResult;
   /**
    * A wavelength that fails both the counts check and the absorbance check is added twice, which
    * does no harm because removing a key from a map a second time changes nothing.
    */
   protected Collection<Double> thresholdViolators = new ArrayList<Double>();
   protected SortedMap<Double, Double> calFileNitrate;
   protected SortedMap<Double, Double> calFileASW;
   /**
    * This map stays null when the calibration has no temperature-salinity data, and
    * calcualteNitrate uses that null to pick the two-species matrix.
    */
   private SortedMap<Double, Double> calFileASWT;
   private ProcessedNitrateResultsListener speciesAbsorbanceListener;
   private NitrateProcessingParams params;
   private BaseLineOrder order;
   /**
    * Counts the calcualteNitrate calls that returned a result; a call that throws leaves the count
    * unchanged.
    */
   protected long totalProcessed;
	// fresh water will change the processing method
	private boolean isFreshWater = false;

	/**
	 * Create a new nitrate processor; fresh water skips the salinity species.
	 */
	public NitrateProcessor(MeasurementLookupService darkService, CalibrateBean calBean, NitrateProcessingParams params, boolean isFreshWater) {
      this.params = params;
      this.darkService = darkService;
      this.calBean = calBean;
		this.isFreshWater = isFreshWater;

      order = params.getBaseLineOrder();
      calFileNitrate = calBean.getSpeciesValueMap(NitrateProcessingParams.NITREATE_SPECIES);
      // subMap keeps keys from the minimum inclusive up to the maximum exclusive, and the same
      // window is applied to every calibration map and to the light data so their wavelengths line
      // up.
      calFileNitrate = calFileNitrate.subMap(params.getMinWL(), params.getMaxWL());
		if(!isFreshWater) {
	      calFileASW = calBean.getSpeciesValueMap(NitrateProcessingParams.SALINITY_SPECIES);
			calFileASW = calFileASW.subMap(params.getMinWL(), params.getMaxWL());
			
			// check for salinity temperature species - may not be part of the instrument
			SortedMap<Double, Double> calFileASWTMap = calBean.getSpeciesValueMap(NitrateProcessingParams.SALINITY_TEMP_SPECIES);
			// Both tests are needed because the species map may exist yet hold no data, in which
			// case the fit falls back to nitrate and salinity only.
			if(calFileASWTMap != null && calBean.containsData(NitrateProcessingParams.SALINITY_TEMP_SPECIES)) {
		      calFileASWT = calFileASWTMap.subMap(params.getMinWL(), params.getMaxWL());
		      fullResult = new CalibrationContributionMatrix(calFileNitrate, calFileASW, calFileASWT, order);
			} else {
		      fullResult = new CalibrationContributionMatrix(calFileNitrate, calFileASW, order);
			}
		} else {
	      fullResult = new CalibrationContributionMatrix(calFileNitrate, order);
		}
      totalProcessed = 0;
   }

   public NitrateProcessingParams getParams() {
      return params;
   }

   public void resetTotalProcessed() {
      this.totalProcessed = 0;
   }

   public long getTotalProcessed() {
      return totalProcessed;
   }

   public ProcessedNitrateResultsListener getSpeciesAbsorbanceListener() {
      return speciesAbsorbanceListener;
   }

   public void setSpeciesAbsorbanceListener(ProcessedNitrateResultsListener speciesAbsorbanceListener) {
      this.speciesAbsorbanceListener = speciesAbsorbanceListener;
   }

   /**
    * Discards any flagged wavelengths without processing a spectrum; calcualteNitrate already
    * clears them on its own success and failure paths.
    */
   public void reset() {
      thresholdViolators.clear();
   }

   public RealMatrix calcualteNitrate(Date dateTime, SortedMap<Double, Long> lightData) throws SharedCoreException {
      // This call must come first because it fills thresholdViolators, which the branch below
      // reads.
      SortedMap<Double, Double> totalMeasuredAbsorbance = processLightData(dateTime, lightData);
      RealMatrix result = null;
      // no items are above the limits for the light data or the calculate Total Absorbance

      if (thresholdViolators.isEmpty()) {
         // The absorbance column has one row per wavelength in the window, which matches the rows
         // of fullResult.
         RealMatrix absorbance = createAbsornanceMatrix(totalMeasuredAbsorbance);

         // do the math
         result = fullResult.multiply(absorbance);

         if (speciesAbsorbanceListener != null) {
            RealMatrix matrix = createAbsorbaceMatrix(totalMeasuredAbsorbance, fullResult, result, order);
            speciesAbsorbanceListener.pushAbsorbanceInfo(dateTime, matrix);
         }
         printMatrix("Result ", result);

      } else {
         
         // The copies let flagged wavelengths be removed without altering the constructor's
         // sub-map views, which later spectra still need.
         SortedMap<Double, Double> calFileNitrateCopy = new TreeMap<Double, Double>(calFileNitrate);
         // Both maps start empty so the removal loop below works whether or not the species
         // exists.
         SortedMap<Double, Double> calFileASWCopy = new TreeMap<Double, Double>();
			// fresh water has no salinity species
			if(calFileASW != null) {
				calFileASWCopy = new TreeMap<Double, Double>(calFileASW);
			}
         SortedMap<Double, Double> calFileASWTCopy = new TreeMap<Double, Double>();
			// even if set by default, if it doesn't have any data... use the new map
			if(calFileASWT != null) {
				calFileASWTCopy = new TreeMap<Double, Double>(calFileASWT);
			}
         
         for (Double wl : thresholdViolators) {
            calFileNitrateCopy.remove(wl);
            calFileASWCopy.remove(wl);
            if(calFileASWT != null) {
	            calFileASWTCopy.remove(wl);
            }
            // Removing the same wavelength from the absorbance keeps its rows paired with the rows
            // of the rebuilt matrix.
            totalMeasuredAbsorbance.remove(wl);
         }
         CalibrationContributionMatrix partialResult;
			
			// Fresh water rebuilds the fit with the nitrate species only; salt water matches the
			// species of the full-range matrix.
			if(isFreshWater) {
	         // check for minimums
				int minSize = 3 + params.getBaseLineOrder().getIntValue() + 1;
				minSize += 5;
				if (calFileNitrateCopy.keySet().size() <= minSize) {
					// The flags are cleared before the throw so the next spectrum does not inherit
					// them.
					thresholdViolators.clear();
					Object[] evtParams = new Object[3];
					evtParams[0] = dateFormat.format(dateTime);
					evtParams[1] = minSize;
					evtParams[2] = calFileNitrateCopy.keySet().size();
					throw new ISUSException(ISUSLogMessage.M2005, evtParams);
				}
				partialResult = new CalibrationContributionMatrix(calFileNitrateCopy, params.getBaseLineOrder());

			} else {
	         // check for minimums
				int minSize = 3 + params.getBaseLineOrder().getIntValue() + 1;
				minSize += 5;
	         if (calFileNitrateCopy.keySet().size() <= minSize) {
	            thresholdViolators.clear();
					Object[] evtParams = new Object[3];
					evtParams[0] = dateFormat.format(dateTime);
					evtParams[1] = minSize;
					evtParams[2] = calFileNitrateCopy.keySet().size();
					throw new ISUSException(ISUSLogMessage.M2005, evtParams);
	         }
	         // The temperature species is included only when the constructor found data for it,
	         // which keeps the partial fit's species the same as the full one.
	         partialResult = calFileASWT != null ? new CalibrationContributionMatrix(calFileNitrateCopy, calFileASWCopy,calFileASWTCopy,params.getBaseLineOrder())
	               : new CalibrationContributionMatrix(calFileNitrateCopy, calFileASWCopy, params.getBaseLineOrder());
			}
         RealMatrix absorbance = createAbsornanceMatrix(totalMeasuredAbsorbance);

         // do the math
         result = partialResult.multiply(absorbance);
         if (speciesAbsorbanceListener != null) {
            RealMatrix matrix = createAbsorbaceMatrix(totalMeasuredAbsorbance, partialResult, result, params.getBaseLineOrder());
            speciesAbsorbanceListener.pushAbsorbanceInfo(dateTime, matrix);
         }
         printMatrix("Result ", result);
      }

      // This is reached only when a result was produced; both branches end here.
      totalProcessed++;
      thresholdViolators.clear();
      return result;
   }

   protected SortedMap<Double, Double> processLightData(Date dateTime, SortedMap<Double, Long> lightData) throws SharedCoreException {

      // A single dark value is taken for the measurement time and subtracted from every
      // wavelength.
      Long darkvalue = darkService.getMeasurement(dateTime, true).longValue();
      lightData = lightData.subMap(params.getMinWL(), params.getMaxWL());
      long threshold = params.getCountsThreshold();
		for (Double wl : lightData.keySet()) {
			// For example, light 1200 with dark 300 and threshold 1000 gives 900, which is below
			// 1000, so that wavelength is flagged; a value exactly at the threshold is kept.
			long counts = lightData.get(wl) - darkvalue;
			if (counts < threshold) {
				EventLog.instance().debug(
				      "Removing " + wl + " because of counts.  " + counts + " < " + params.getCountsThreshold(), ISUSLogMessage.SHARED_ISUS_CORE_NODE);
				thresholdViolators.add(wl);

         }
      }
      // Every wavelength in the window, flagged ones included, still goes on to absorbance;
      // flagged wavelengths are dropped only later, in calcualteNitrate.
      return calculateMeasuredAbsorbance(lightData, darkvalue);
   }

   protected SortedMap<Double, Double> calculateMeasuredAbsorbance(SortedMap<Double, Long> lightData, Long darkvalue) throws SharedCoreException {

      // calculate the absorbance of the light data

      TotalAbsorbanceProcessor processor = new TotalAbsorbanceProcessor(calBean.getBaseReferenceSpectrum().subMap(params.getMinWL(), params.getMaxWL()));
      // The reference spectrum is trimmed to the same window as the light data, and the processor
      // gets the same dark value used for the counts check.
      processor.setDarkValue(darkvalue);
      SortedMap<Double, Double> totalAbsorbance = processor.calcualteTotalAbsorbance(lightData);
      for (Double wl : totalAbsorbance.keySet()) {
         Double absAmount = totalAbsorbance.get(wl);
         // The test is strictly greater than, so an absorbance equal to the maximum is kept.
         if (absAmount > params.getMaxAbsThreshold()) {
            thresholdViolators.add(wl);
            EventLog.instance().debug(
                  "Removing " + wl + " because of Absorbance.  " + absAmount + " > " + params.getMaxAbsThreshold(), ISUSLogMessage.SHARED_ISUS_CORE_NODE);
         }
      }
      return totalAbsorbance;
   }

   protected RealMatrix createAbsornanceMatrix(SortedMap<Double, Double> remainingMeasuredAbsorbance) {
      // The values come out in ascending wavelength order and become one column, giving an n by 1
      // matrix.
      Double[] remainingMeasuredAbsorbanceColumn = remainingMeasuredAbsorbance.values().toArray(new Double[0]);
      double[] nitrateAbsorbanceArray = ArrayUtils.toPrimitive(remainingMeasuredAbsorbanceColumn);
      RealMatrix absorbance = new Array2DRowRealMatrix(nitrateAbsorbanceArray.length, 1);
      absorbance.setColumn(0, nitrateAbsorbanceArray);
      return absorbance;
   }

   /**
    * Names the species columns for the listener output. Key 0 is "BaseLine", and the fullResult
    * headers are then copied from numberHeaders down to 0. For example, four headers with order 1
    * give numberHeaders 1, so headers 1 and 0 land at keys 1 and 2.
    */
   public Map<Integer, String> getMatrixHeaders() {
      Map<Integer, String> absSpecies = new HashMap<Integer, String>();
      int index = 0;

      absSpecies.put(index++, "BaseLine");
      Map<Integer, String> headers = fullResult.getHeader();
      int numberHeaders = headers.size() - order.getIntValue() - 2;
      for (int i = numberHeaders; i >= 0; i--) {
         absSpecies.put(index, headers.get(i));
         index++;
      }
      return absSpecies;
   }

   private RealMatrix createAbsorbaceMatrix(SortedMap<Double, Double> totalMeasuredAbsorbance, CalibrationContributionMatrix conc, RealMatrix result,
         BaseLineOrder order) {
      RealMatrix matrix = conc.getM();
      // For example, a matrix with 4 columns and order 1 gives 3 species, so the results hold 4
      // columns: the wavelengths, two species contributions and one summed baseline.
      int numberOfSpecies = matrix.getColumnDimension() - order.getIntValue();
      RealMatrix results = new Array2DRowRealMatrix(totalMeasuredAbsorbance.size(), numberOfSpecies + 1);

      int index = 0;

      Double[] wavelengths = totalMeasuredAbsorbance.keySet().toArray(new Double[0]);
      // Column 0 holds the wavelengths themselves.
      results.setColumn(index++, ArrayUtils.toPrimitive(wavelengths));
      printMatrix("Conc Matrix :", matrix);
      for (int i = 0; i < matrix.getColumnDimension(); i++) {
         RealMatrix columnMatrix = matrix.getColumnMatrix(i);
         // Column i of the contribution matrix, with one value per wavelength, is multiplied by
         // row i of result, giving that term's contribution at each wavelength.
         RealMatrix newMatrix = columnMatrix.multiply(result.getRowMatrix(i));
         // The last order + 1 columns are baseline terms, and their contributions are summed into
         // the final results column, which starts at zero.
         if (i >= matrix.getColumnDimension() - order.getIntValue() - 1) {
            RealMatrix baseLineColumn = newMatrix.add(results.getColumnMatrix(results.getColumnDimension() - 1));
            results.setColumn(results.getColumnDimension() - 1, baseLineColumn.getColumn(0));
         } else {
            results.setColumn(index++, newMatrix.getColumn(0));
         }
      }
      printMatrix("Results :", results);
      return results;
   }

   /**
    * Debugging output of the intermediate values.
    */
   private void printTable(CalibrationContributionMatrix partialResult, RealMatrix nitrateAbsorbance,
         RealMatrix result, SortedMap<Double, Long> lightData, Long darkvalue) {
      RealMatrix reCalc = partialResult.getM().multiply( result);
      printMatrix("Re-calculated Abs ", reCalc);
      String header = "No3 Coeffs,BL(0),BL(1),Meas Abs Re-calc Abs, ASW Coeff,Light,Dark,DIW , Abs from Temp&Sal,difference,";
      RealMatrix allData = new Array2DRowRealMatrix(nitrateAbsorbance.getRowDimension(), 11);
      int index = 0;
      allData.setColumn(index++,partialResult.getM().getColumn(0));
      allData.setColumn(index++,partialResult.getM().getColumn(1));
      allData.setColumn(index++,partialResult.getM().getColumn(2));
      allData.setColumn(index++,reCalc.getColumn(0));
      if(partialResult.getSalinityCoefficients()!=null) {
	      Double[] salinityCoeffColumn = partialResult.getSalinityCoefficients().values().toArray(new Double[0]);
	      allData.setColumn(index++, ArrayUtils.toPrimitive(salinityCoeffColumn));
      }
      Collection<Double> lightvalues = new ArrayList<Double>();
      for(Long light : lightData.values()){
      lightvalues.add(light.doubleValue());
      }
      Double[] lightColumn = lightvalues.toArray(new Double[0]);
      allData.setColumn(index++, ArrayUtils.toPrimitive(lightColumn));
      
      Collection darkvalues = new ArrayList<Double>();
      for(int i=0;i<lightData.size();i++){
      darkvalues.add(new Double(darkvalue.longValue()));
      }
      Double[] darkColumn = (Double[]) darkvalues.toArray(new Double[0]);
      allData.setColumn(index++, ArrayUtils.toPrimitive(darkColumn));
      //reference Spectrum
      SortedMap<Double, Double> origNitrateValues = calBean.getBaseReferenceSpectrum();
      origNitrateValues = origNitrateValues.subMap(params.getMinWL(), params.getMaxWL());
      Double[] refColumn = origNitrateValues.values().toArray(new Double[0]);
      allData.setColumn(index++, ArrayUtils.toPrimitive(refColumn));
      
      printMatrix(header,allData);
   }

   /**
    * Logs the caption with the row and column counts, followed by the matrix body, at trace level.
    */
   public static void printMatrix(String string, RealMatrix m) {
      StringBuilder sb = new StringBuilder(string);
      sb.append(" Rows:" + m.getRowDimension() + "," );
      sb.append(" Columns:" + m.getColumnDimension());
      
		EventLog.instance().trace(sb.toString() + "\r\n" + printMatrix(m), ISUSLogMessage.SHARED_ISUS_CORE_NODE);

   }

   /**
    * Writes one line per row, with entries separated by commas and each line ended by CRLF.
    */
   private static String printMatrix(final RealMatrix allData) {
      int nRows = allData.getRowDimension();
      int nCols = allData.getColumnDimension();
      StringBuffer res = new StringBuffer();
      for (int i = 0; i < nRows; i++) {
         for (int j = 0; j < nCols; j++) {
            if (j > 0) {
               res.append(",");
            }
            res.append(allData.getEntry(i, j));
         }
         res.append("\r\n");
      }
      return res.toString();
   }
}
