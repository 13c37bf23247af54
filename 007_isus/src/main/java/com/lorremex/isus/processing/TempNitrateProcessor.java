package com.lorremex.isus.processing;

import com.lorremex.isus.calibrate.CalibrateBean;
import com.lorremex.shared.util.SharedCoreException;
import com.lorremex.shared.util.SharedUtils;

import java.util.Date;
import java.util.SortedMap;
import java.util.TreeMap;

import org.apache.commons.math.linear.RealMatrix;

/**
 * Nitrate processor that also looks up a temperature for each sample. Its calibration maps are
 * limited to the processing wavelength window.
 */
public class TempNitrateProcessor extends NitrateProcessor {
    
    protected MeasurementLookupService temperatureService;
    private  Double calTemp;
    
    private static double A = 1.15;
    private static double B = 0.0284;
    private static double C = -0.31;
    private static double D = 0.001222;
    
    public TempNitrateProcessor(MeasurementLookupService temperatureService, 
            MeasurementLookupService darkService, CalibrateBean calBean, 
            NitrateProcessingParams processingParams) {

        super(darkService, calBean, processingParams, false);
        this.temperatureService = temperatureService;
        
        // Kept for temperature ratios. It is private, so subclasses must read their own copy.
        this.calTemp = calBean.getCalTemp();
        // subMap includes minWL and excludes maxWL. It is a view, so removing a key from it also
        // removes it from the map returned by getSpeciesValueMap.
        this.calFileNitrate = calBean.getSpeciesValueMap(
                NitrateProcessingParams.NITREATE_SPECIES).subMap(processingParams.getMinWL(), processingParams.getMaxWL());
        
        this.calFileASW = calBean.getSpeciesValueMap(
                NitrateProcessingParams.SALINITY_SPECIES).subMap(processingParams.getMinWL(), processingParams.getMaxWL());
    }

    @Override
    public RealMatrix calcualteNitrate(Date dateTime, SortedMap<Double, Long> lightData)
            throws SharedCoreException {

        // Build up total measured absorbance array           
        SortedMap<Double, Double> totalMeasuredAbsorbance = 
            processLightData(dateTime, lightData);

        // The calibration's sea-water absorbance is scaled to the sample's temperature by the
        // ratio of the temperature contributions at the sample and calibration temperatures.
        Double temperature = temperatureService.getMeasurement(dateTime, true);
        
        SortedMap<Double, Double> tempAbsorbance = new TreeMap<Double, Double>();
        for (Double wavelength : calFileASW.keySet()) {
            tempAbsorbance.put(wavelength, calFileASW.get(wavelength)
                    * tempAbsorbanceContribution(temperature, wavelength)
                    / tempAbsorbanceContribution(calTemp, wavelength));
        }
        
        // create a new predicted absorbance matrix minus the absorbance of 
        // ASW with temperature compensation
        SortedMap<Double, Double> remainingMeasuredAbsorbance = 
            SharedUtils.subtractMap(totalMeasuredAbsorbance, tempAbsorbance);        
        
        RealMatrix result;
        CalibrationContributionMatrix coefficientMatrix;
        RealMatrix absorbance;
        
        // If all wavelengths are valid use the processier calibration contribution matrix.
        if (this.thresholdViolators.isEmpty()) {
            // Now we can calculated the concentrations
            coefficientMatrix = new CalibrationContributionMatrix(calFileNitrate, tempAbsorbance, 
                    this.getParams().getBaseLineOrder());
            
            absorbance = createAbsornanceMatrix(remainingMeasuredAbsorbance);
            
        } else { // build a partial calibration contribution matrix.
            // The same wavelengths are dropped from every map so that calibration rows and
            // absorbance rows stay aligned for the multiply. The nitrate calibration is copied, so
            // the calibration keeps every wavelength for later samples.
            SortedMap<Double, Double> calFileNitrateCopy = new TreeMap<Double, Double>(calFileNitrate);
            for (Double wl : thresholdViolators) {
                calFileNitrateCopy.remove(wl);
                tempAbsorbance.remove(wl);
                remainingMeasuredAbsorbance.remove(wl);
                
            }

            // Now we can calculated the concentrations
            coefficientMatrix = new CalibrationContributionMatrix(calFileNitrateCopy, tempAbsorbance, 
                    this.getParams().getBaseLineOrder());
            
            absorbance = createAbsornanceMatrix(remainingMeasuredAbsorbance);
        }

        if(this.getSpeciesAbsorbanceListener() != null) {
            this.getSpeciesAbsorbanceListener().pushAbsorbanceInfo(dateTime, absorbance);   
        }
        
        result= coefficientMatrix.multiply(absorbance);
        printMatrix("Result ", result);
        // Cleared so that flags from this sample do not carry into the next call.
        this.thresholdViolators.clear();
        
        return result;
    }
    
    // Temperature dependent absorbance relative to 210 nm
    protected double tempAbsorbanceContribution(Double T, Double wavelength) {

        // The model is (A + B·T) times an exponential in the distance from 210 nm. Example: T = 20
        // at 220 nm gives 1.718 × exp(-0.28556 × 10) ≈ 0.0988. At 210 nm it is just 1.718.
        double wlDifference = wavelength - 210;
        
        return (A+ (B*T))*Math.exp((C + (D*T))*wlDifference);
    }
     
}
