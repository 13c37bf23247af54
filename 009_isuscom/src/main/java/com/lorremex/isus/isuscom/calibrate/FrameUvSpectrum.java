/*
 * Wraps one spectrum frame: a wavelength-to-count TreeMap and a dark flag. The map is stored and
 * returned as given, not copied, so a caller's changes show through every getter.
 */
package com.lorremex.isus.isuscom.calibrate;

import java.util.Collection;
import java.util.Set;
import java.util.TreeMap;

public class FrameUvSpectrum
{
    private TreeMap<Double, Long> spectrum;
    private boolean isDark;
    
    public FrameUvSpectrum(TreeMap<Double, Long> spectrum, boolean isDark)
    {
        this.spectrum = spectrum;
        this.isDark = isDark;
    }//end constructor
    
    public boolean getIsDark()
    {
        return isDark;
    }
    
    public TreeMap<Double, Long> getSpectrum()
    {
        return spectrum;
    }//end
    
    public Double[] getWavelengths()
    {
        Set<Double> x = spectrum.keySet();
        // TreeMap keys come out in ascending wavelength order, so index i here pairs with index i
        // of getValues.
        return x.toArray(new Double[0]);
    }
    
    public Long[] getValues()
    {
        Collection<Long> y = spectrum.values();
        return y.toArray(new Long[0]);
    }//end
}
