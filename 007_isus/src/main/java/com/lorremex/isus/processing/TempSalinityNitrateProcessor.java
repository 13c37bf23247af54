/*
 * Estimates nitrate for each sample after removing a modeled sea-water absorbance that depends on
 * the sample's salinity and temperature. Each calcualteNitrate call looks up both measurements and
 * records them by time. It then has the inherited processLightData turn light counts into
 * absorbance per wavelength, subtracts the sea-water term chosen by method, and multiplies the
 * remainder by a calibration contribution matrix. The full-range matrix is built once in the
 * constructor, while a trimmed matrix is built per sample when thresholdViolators flags
 * wavelengths. An optional listener receives a per-term breakdown, and thresholdViolators is
 * cleared at the end of each call that returns.
 */
package com.lorremex.isus.processing;

import com.lorremex.dacnet.util.EventLog;
import com.lorremex.isus.calibrate.CalibrateBean;
import com.lorremex.isus.util.ISUSException;
import com.lorremex.isus.util.ISUSLogMessage;
import com.lorremex.shared.settings.BaseLineOrder;
import com.lorremex.shared.util.SharedCoreException;
import com.lorremex.shared.util.SharedUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.math.linear.Array2DRowRealMatrix;
import org.apache.commons.math.linear.RealMatrix;

public class TempSalinityNitrateProcessor extends TempNitrateProcessor {

    /**
     * Each sea-water calculation method below replaces this with a new map and also returns it, so
     * it holds the latest sample's modeled sea-water absorbance.
     */
    private SortedMap<Double, Double> tempSalAbsorbance;    
    /**
     * Read on every sample by the dispatching calcualteTempSalinityAbsorbance to pick the
     * sea-water model.
     */
    private AbsorbanceCalcMethod method = AbsorbanceCalcMethod.KEN_JOHNSON;

    /**
     * Salinity and temperature per sample, keyed by sample time; a repeated time overwrites the
     * earlier entry.
     */
    private SortedMap<Date, Double> salinityData;
    private SortedMap<Date, Double> tempData;
    
    /**
     * Calibration temperature taken from the calibration bean; it is kept apart from the parent's
     * private field of the same name.
     */
    private Double calTemp = 0.0;

    /**
     * Contribution matrix for every calibration wavelength in the configured range, reused for
     * each sample that has no flagged wavelengths.
     */
    private CalibrationContributionMatrix fullResult;

    private MeasurementLookupService salinityService;

    public TempSalinityNitrateProcessor(MeasurementLookupService temperatureService,
            MeasurementLookupService salinityService, 
            MeasurementLookupService darkService, CalibrateBean calBean,
            NitrateProcessingParams processingParams) {

        super(temperatureService, darkService, calBean, processingParams);
        
        this.salinityService = salinityService;
        
        this.calFileNitrate = calBean.getSpeciesValueMap(
                NitrateProcessingParams.NITREATE_SPECIES).subMap(processingParams.getMinWL(), processingParams.getMaxWL());

        this.calFileASW = calBean.getSpeciesValueMap(
                NitrateProcessingParams.SALINITY_SPECIES).subMap(processingParams.getMinWL(), processingParams.getMaxWL());
        
        this.salinityData = new TreeMap<Date, Double>();
        this.tempData = new TreeMap<Date, Double>();
        
        this.calTemp = calBean.getCalTemp();
        
        // The matrix depends only on the calibration and the baseline order, not on the sample, so
        // one instance serves all unflagged samples.
        this.fullResult = new CalibrationContributionMatrix(calFileNitrate,
                processingParams.getBaseLineOrder());
    }

    @Override
    public RealMatrix calcualteNitrate(Date dateTime, SortedMap<Double, Long> lightData)
            throws SharedCoreException {

        // Both values go into the time-keyed maps before any absorbance work, so they are recorded
        // even when a later step throws.
        Double salinity = salinityService.getMeasurement(dateTime, false);
        Double temperature = temperatureService.getMeasurement(dateTime, false);

        this.getSalinityData().put(dateTime, salinity);
        this.getTempData().put(dateTime, temperature);

        ProcessedNitrateResultsListener speciesAbsorbanceListener = this
                .getSpeciesAbsorbanceListener();
          
        // Let the super calculate calculate a map or wavelengths to absorbance
        SortedMap<Double,Double> totalMeasuredAbsorbance = processLightData(dateTime, lightData);
        
        // Generate Salinity Absorbance
        RealMatrix result = null;

        // With KEN_JOHNSON this scales the calibration's sea-water spectrum; with LORREMEX it
        // ignores calTemp and the calibration values and uses only their wavelengths.
        tempSalAbsorbance = this.calcualteTempSalinityAbsorbance(calTemp, 
                temperature, salinity, calFileASW);

        // Calculate the remaining absorbance
        SortedMap<Double, Double> remainingMeasuredAbsorbance = 
            SharedUtils.subtractMap(totalMeasuredAbsorbance, tempSalAbsorbance);

        // No flagged wavelengths means the prebuilt full matrix applies, so nothing is rebuilt for
        // this sample.
        if (this.thresholdViolators.isEmpty()) {
            // Now we can calculated the concentrations
            RealMatrix absorbance = createAbsornanceMatrix(remainingMeasuredAbsorbance);
            
            result = fullResult.multiply(absorbance);
            
            if (speciesAbsorbanceListener != null) {
                RealMatrix matrix = createAbsorbaceMatrix(totalMeasuredAbsorbance,
                        tempSalAbsorbance, fullResult, result, this.getParams()
                                .getBaseLineOrder());

                speciesAbsorbanceListener.pushAbsorbanceInfo(dateTime, matrix);
            }
            
            printMatrix("Result ", result);
            
        } else { // build a partial calibration contribution matrix.
            // The copies keep calFileNitrate and the unsplit maps whole for later samples.
            // totalMeasuredAbsorbance is trimmed in place because it is local to this call and
            // only feeds the listener breakdown, whose rows must match the trimmed calibration.
            SortedMap calFileNitrateCopy = new TreeMap(calFileNitrate);
            SortedMap remainingMeasuredAbsorbanceCopy = new TreeMap(remainingMeasuredAbsorbance);
            SortedMap tempSalAbsorbanceCopy = new TreeMap(tempSalAbsorbance);
            
            for (Double wl : thresholdViolators) {
                
                calFileNitrateCopy.remove(wl);
                remainingMeasuredAbsorbanceCopy.remove(wl);
                totalMeasuredAbsorbance.remove(wl);
                tempSalAbsorbanceCopy.remove(wl);
            }

            // Minimum is 3 plus the baseline order plus 1, plus a margin of 5. With baseline order
            // 1 this is 10, and because the check is <=, at least 11 wavelengths must remain or
            // the sample fails with M2005 carrying the time, the count left and the minimum.
            int minSize = 3 + this.getParams().getBaseLineOrder().getIntValue() + 1;
            minSize += 5;
            
            if(calFileNitrateCopy.keySet().size() <= minSize) {
                throw new ISUSException(ISUSLogMessage.M2005,
                        new Object[] {dateTime, calFileNitrateCopy.keySet().size(), minSize});
            }
            
            // Now we can calculated the concentrations
            CalibrationContributionMatrix partialResult 
                    = new CalibrationContributionMatrix(calFileNitrateCopy,
                            this.getParams().getBaseLineOrder());
            
            // The trimmed absorbance lines up with partialResult, which was built from the same
            // trimmed wavelength set for this sample only.
            RealMatrix absorbance = createAbsornanceMatrix(remainingMeasuredAbsorbanceCopy);
            // Calculate nitrate concentrations with these parameters
            result = partialResult.multiply(absorbance);
            
            if (speciesAbsorbanceListener != null) {
                RealMatrix matrix = createAbsorbaceMatrix(totalMeasuredAbsorbance,
                        tempSalAbsorbanceCopy, partialResult, result, this.getParams()
                                .getBaseLineOrder());

                speciesAbsorbanceListener.pushAbsorbanceInfo(dateTime, matrix);
            }                
            
            printMatrix("Result ", result);
        }

        // Counts only samples that get this far, so a sample rejected for too few wavelengths is
        // not counted.
        totalProcessed++;
        // Cleared so that the next sample starts with no flagged wavelengths.
        this.thresholdViolators.clear();
        
        return result;
    }

    /**
     * Builds the listener's per-wavelength breakdown. Column 0 holds the wavelengths, and each
     * column of the contribution matrix is scaled by the matching fitted value in result to give
     * that term's absorbance. Rows come from totalMeasuredAbsorbance, so it must hold the same
     * wavelengths, in the same sorted order, as tempSalAbsorbance and the matrix rows.
     */
    private RealMatrix createAbsorbaceMatrix(SortedMap<Double, Double> totalMeasuredAbsorbance,
            SortedMap<Double, Double> tempSalAbsorbance, CalibrationContributionMatrix conc,
            RealMatrix result, BaseLineOrder order) {

        RealMatrix matrix = conc.getM();
        
        // subtract baseline order from column dimension.
        // add one for spectral fit asw

        int numberOfSpecies = matrix.getColumnDimension() - order.getIntValue() + 1;
        // Example: a matrix with 5 columns and baseline order 2 gives numberOfSpecies 4 and 5
        // result columns: wavelengths, the terms for columns 0 and 1, the sea-water column for
        // column 2, and the summed baseline for columns 3 and 4.
        RealMatrix results = new Array2DRowRealMatrix(totalMeasuredAbsorbance.size(), numberOfSpecies + 1);
        
        int index = 0;
        Double[] wavelengths = totalMeasuredAbsorbance.keySet().toArray(new Double[0]);
        results.setColumn(index++, ArrayUtils.toPrimitive(wavelengths));
        
        printMatrix("Conc Matrix :", matrix);
        
        for (int i = 0; i < matrix.getColumnDimension(); i++) {
        
            RealMatrix columnMatrix = matrix.getColumnMatrix(i);
            // Column i, one value per wavelength, times row i of result; when result is a single
            // column this scales the column by the i-th fitted value.
            RealMatrix newMatrix = columnMatrix.multiply(result.getRowMatrix(i));
            
            // Add to baseline 
            if (i > matrix.getColumnDimension() - order.getIntValue() -1 ) {
                // The last order columns are baseline terms, each added to the running sum in the
                // final column, which starts at zero in a new Array2DRowRealMatrix.
                RealMatrix baselineColumn = newMatrix.add(results.getColumnMatrix( results.getColumnDimension() - 1 ));
                
                results.setColumn(results.getColumnDimension() - 1, baselineColumn.getColumn(0));                
                
            } else if(i == matrix.getColumnDimension() - order.getIntValue() -1 ) {
                
                // This column is filled with the modeled sea-water absorbance itself, not with the
                // scaled matrix column.
                Double[] tempSalAbs = tempSalAbsorbance.values().toArray(new Double[0]);
                results.setColumn(index++, ArrayUtils.toPrimitive(tempSalAbs));
                
            } else {
                results.setColumn(index++, newMatrix.getColumn(0));                
            }
        }

        printMatrix("Results :", results);

        return results;
    }

    /**
     * Lorremex model: a Gaussian in wavelength evaluated at 0 °C, scaled by salinity and by the
     * ratio of the temperature contribution at the sample temperature to that at 0. Example:
     * salinity 35 at 220 nm gives 35 × 28.2334 × exp(-61.883² / 383.016) ≈ 0.045 before the ratio
     * is applied.
     */
    private SortedMap<Double, Double> calcualteTempSalinityAbsorbance(Double temp,
            Double salinity, SortedMap<Double, Double> values) {

        tempSalAbsorbance = new TreeMap<Double, Double>();

        for (Double wavelength : values.keySet()) {
            // Only the keys of values are used, so the calibration's sea-water values play no part
            // in this model.
            Double testTemp = 0.0;

            Double firstTerm = salinity * 28.2334
                    * Math.exp(-0.164962 * testTemp)
                    * Math.exp( -1.0 *
                            Math.pow(
                                    wavelength - 158.117
                                    - 1.13159 * testTemp,
                                    2.0)
                            / (383.016 - 6.42729 * testTemp)
                            );

            // Uses the inherited (A + B·T)·exp((C + D·T)·(wl − 210)). At 220 nm and 20 degrees the
            // ratio is about 0.0988 / 0.0518 ≈ 1.91; at temp 0 it is exactly 1.
            Double secondTerm = tempAbsorbanceContribution(temp, wavelength)
                    / tempAbsorbanceContribution(testTemp, wavelength);

            Double result = firstTerm * secondTerm;

            tempSalAbsorbance.put(wavelength, result);
        }

        return tempSalAbsorbance;
    }

    /*
     * This method will take in account the salinity and temperature.
     */
    private SortedMap<Double, Double> calcualteTempSalinityAbsorbanceKJ(
            Double calTemp, Double sampleTemp, Double salinity, SortedMap<Double, Double> values) {

        EventLog
                .instance()
                .trace(
                        "CalTemp:" + calTemp + " SampleTemp:" + sampleTemp + " Salinity:"
                                + salinity, ISUSLogMessage.SHARED_ISUS_CORE_NODE);

        tempSalAbsorbance = new TreeMap<Double, Double>();
        for (Double wavelength : values.keySet()) {

            // Scales the calibration's sea-water absorbance linearly by salinity and then by the
            // temperature ratio. When the sample and calibration temperatures match, the ratio is
            // 1, so salinity 35 with a calibration value of 0.002 gives 0.07.
            Double firstTerm = salinity * values.get(wavelength);
            Double secondTerm = tempAbsorbanceContribution(sampleTemp, wavelength)
                    / tempAbsorbanceContribution(calTemp, wavelength);

            Double result = firstTerm * secondTerm;

            tempSalAbsorbance.put(wavelength, result);
        }

        return tempSalAbsorbance;
    }

    private SortedMap<Double, Double> calcualteTempSalinityAbsorbance_A_SWA_1(Double calTemp,
            Double sampleTemp, Double salinity, SortedMap<Double, Double> values) {

        tempSalAbsorbance = new TreeMap<Double, Double>();

        for (Double wavelength : values.keySet()) {
            // Salinity times the Gaussian coefficient taken directly at the sample temperature,
            // with no temperature ratio and no use of calTemp.
            Double result = salinity * calcLorremexExtCoeff(wavelength, sampleTemp);

            tempSalAbsorbance.put(wavelength, result);
        }

        return tempSalAbsorbance;
    }

    private SortedMap<Double, Double> calcualteTempSalinityAbsorbance_A_SWA_2(Double T_TEST,
            Double calTemp, Double sampleTemp, Double salinity, SortedMap<Double, Double> values) {

        tempSalAbsorbance = new TreeMap<Double, Double>();

        for (Double wavelength : values.keySet()) {

            // The coefficient is taken at T_TEST and then moved to the sample temperature with the
            // same ratio used by the other models; with T_TEST equal to sampleTemp the ratio is 1.
            Double firstTerm = salinity * calcLorremexExtCoeff(wavelength, T_TEST);
            Double secondTerm = tempAbsorbanceContribution(sampleTemp, wavelength)
                    / tempAbsorbanceContribution( T_TEST  , wavelength);

            Double result = firstTerm * secondTerm;

            tempSalAbsorbance.put(wavelength, result);
        }

        return tempSalAbsorbance;
    }

    private SortedMap<Double, Double> calcualteTempSalinityAbsorbance(Double calTemp,
            Double sampleTemp, Double salinity, SortedMap<Double, Double> values) {

        // KEN_JOHNSON scales the calibration spectrum, and LORREMEX calls the three-argument
        // Gaussian model with the sample temperature, leaving calTemp out. Any other method
        // returns null.
        if (this.getMethod().equals(AbsorbanceCalcMethod.KEN_JOHNSON)) {
            return calcualteTempSalinityAbsorbanceKJ(calTemp, sampleTemp, salinity,
                    values);
        }

        if (this.getMethod().equals(AbsorbanceCalcMethod.LORREMEX)) {
            return calcualteTempSalinityAbsorbance(sampleTemp, salinity, values);
        }

        return null;
    }

    /*
     * Gaussian extinction coefficient of sea water for a wavelength and temperature.
     */
    private Double calcLorremexExtCoeff(Double wavelength, Double temp) {

        /*
         * These are the independent parameters in the Lorremex model.
         */

        Double C0 = 1.14728; // C0, C1, L0, L1, S0, S1
        Double C1 = -0.0563405;
        Double L0 = 172.88;
        Double L1 = 0.391586;
        Double S0 = 16.8451;
        Double S1 = -0.0417979;

        // The peak sits at L0 + L1·temp with width S0 + S1·temp. At temp 0 and 172.88 nm the
        // squared term is 0, giving exp(1.14728) ≈ 3.15; 16.8451 nm away it falls by a factor of e
        // to about 1.16.
        Double firstTerm = C0 + C1 * temp;
        Double topTerm = wavelength - (L0 + L1 * temp);
        Double bottomTerm = S0 + S1 * temp;

        Double result = Math.exp(firstTerm - Math.pow((topTerm / bottomTerm), 2.0));

        return result;  
    }

    public SortedMap<Date, Double> getSalinityData() {
        return salinityData;
    }

    public SortedMap<Date, Double> getTempData() {
        return tempData;
    }

    @Override
    public Map<Integer, String> getMatrixHeaders() {

        // absSpecies - building species
        Map<Integer, String> absSpecies = new HashMap<Integer, String>();
        int index = 0;

        // Labels are keyed by a 0-based column index.
        absSpecies.put(index++, "Baseline");
        absSpecies.put(index++, "Temp/Salinity");
        absSpecies.put(index++, "Nitrate");

        return absSpecies;
    }

    public AbsorbanceCalcMethod getMethod() {
        return method;
    }

    /**
     * Takes effect from the next calcualteNitrate call, because the method is read once per
     * sample.
     */
    public void setMethod(AbsorbanceCalcMethod method) {
        this.method = method;
    }

    
    
}
