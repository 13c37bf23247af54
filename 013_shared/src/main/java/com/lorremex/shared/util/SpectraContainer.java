/*
 * Holds one indexed pair of light and dark spectra as JFreeChart series keyed by wavelength. The
 * series are filled from sorted maps and handed out either raw or as single-series datasets for
 * charting.
 */
package com.lorremex.shared.util;

import java.util.SortedMap;

import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

public class SpectraContainer {
    private static final String LIGHT_KEY = "Light Counts";
    private static final String DARK_KEY = "Dark Counts";
    
    private XYSeries lightSeries;
    private XYSeries darkSeries;
    private Integer index;
    
    public SpectraContainer(Integer index) {
        this.index = index;
        // Default XYSeries settings keep points sorted by x and allow duplicate wavelengths.
        this.lightSeries = new XYSeries(LIGHT_KEY);
        this.darkSeries = new XYSeries(DARK_KEY);
    }
    
    public Integer getIndex() {
        return index;
    }
    
    public XYSeries getLightSeries() {
        return lightSeries;
    }
    
    /**
     * Each call builds a new collection around the same series, so points added later appear in
     * every dataset already handed out.
     */
    public XYSeriesCollection getLightDataSet() {
        XYSeriesCollection collection = new XYSeriesCollection();
        collection.addSeries(lightSeries);
        return collection;
    }
        
    public XYSeries getDarkSeries() {
        return darkSeries;
    }
    
    public XYSeriesCollection getDarkDataSet() {
        XYSeriesCollection collection = new XYSeriesCollection();
        collection.addSeries(darkSeries);
        return collection;
    }
    
    public void addLightSpectrum(SortedMap<Double, Long> lightMap) {
        // Each add fires a change event to series listeners; repeated calls append rather than
        // replace.
        for(Double wl : lightMap.keySet()){
            lightSeries.add(wl, lightMap.get(wl));
        }
    }
    
    public void addDarkSpectrum(SortedMap<Double, Long> darkMap) {
        for(Double wl : darkMap.keySet()){
            darkSeries.add(wl, darkMap.get(wl));
        }
    }
}
