/*
 * Converts a spectrum of light counts into absorbance per wavelength against a fixed reference
 * spectrum. One dark count is subtracted at every wavelength; it is zero until a caller sets it.
 */
package com.lorremex.isus.processing;

import com.lorremex.isus.util.ISUSException;
import com.lorremex.shared.util.LogMessage;

import java.util.SortedMap;
import java.util.TreeMap;

public class TotalAbsorbanceProcessor {
    
    private SortedMap<Double, Double> referenceMap;
    private Long darkValue;
    
    public TotalAbsorbanceProcessor(SortedMap<Double, Double> referenceMap){
        this.darkValue = 0L;
        this.referenceMap = referenceMap;
    }
    
    public SortedMap<Double, Double> calcualteTotalAbsorbance(SortedMap<Double, Long> lightMap) throws ISUSException
    {
        SortedMap<Double,Double> totalAbsorbance = new TreeMap<Double, Double>();
        
        // The light map decides which wavelengths are computed, and reference entries without
        // matching light data are ignored.
        for(Double wavelength : lightMap.keySet()) {
            
            Double referenceValue = referenceMap.get(wavelength);
            
            // A light wavelength with no reference value stops the whole conversion with M6715,
            // naming that wavelength.
            if( referenceValue == null) {
                throw new ISUSException(LogMessage.M6715, new Object[] {wavelength});
            } else {

                // Example: reference 10000, light 1100 and dark 100 give 1000 counts, so the
                // absorbance is log10(10000 / 1000) = 1.
                Double counts = lightMap.get(wavelength).longValue() - getDarkValue().doubleValue();
                Double calculatedAbsorbance = Math.log10(referenceValue / counts);
                
                totalAbsorbance.put(wavelength, calculatedAbsorbance);
            }
        }
        return totalAbsorbance;
    }

    public Long getDarkValue() {
        return darkValue;
    }

    public void setDarkValue(Long darkValue) {
        this.darkValue = darkValue;
    }
}
