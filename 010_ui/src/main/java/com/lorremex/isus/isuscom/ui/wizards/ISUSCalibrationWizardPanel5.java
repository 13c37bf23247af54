/*
 * Shows how the new reference spectrum compares with the earlier one, together with a chart of the
 * new reference spectrum, and passes both charts on to later wizard steps. readSettings takes the
 * calibration from the wizard descriptor. isValid builds the comparison panel into the visual
 * component and creates the spectrum chart, caching the compared values so repeated calls reuse
 * the charts. storeSettings puts both charts into the descriptor; the step never blocks the
 * wizard.
 */
package com.lorremex.isus.isuscom.ui.wizards;

import com.lorremex.dacnet.util.EventLog;
import com.lorremex.isus.common.util.SpectrumChart;
import com.lorremex.isus.isuscom.ISUSCalibration;
import com.lorremex.shared.ui.panels.CompareSpectraPanel;
import com.lorremex.shared.util.LogMessage;
import com.lorremex.shared.util.SharedGUIConstants;

import java.awt.Component;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.SortedMap;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.jfree.chart.JFreeChart;
import org.openide.WizardDescriptor;
import org.openide.util.HelpCtx;

public class ISUSCalibrationWizardPanel5 implements WizardDescriptor.Panel {
    
    private ISUSCalibration calibration = null;
    /**
     * Starts null, so the first isValid call with a calibration always builds the charts.
     */
    private SortedMap<Double,Double> cachedValues;
    private JFreeChart referenceChart = null;
    private JFreeChart compareChart = null;
    
    // The visual component that displays this panel. If you need to access the component from this class,
    // just use getComponent().
    private Component component;
    
    // Get the visual component for the panel. The component is created lazily, so panels that are
    // never displayed are never built.
    public Component getComponent() {
        if (component == null) {
            component = new ISUSCalibrationVisualPanel5(listeners);
        }
        return component;
    }
    
    public HelpCtx getHelp() {
        return new HelpCtx("Calibration_Update_Process");
    }
    
    public boolean isValid() {
        if(calibration != null){
            SortedMap<Double,Double> values = calibration.compareReferenceSpectra();
            // rebuild the charts only when the compared spectra have changed
            if(!values.equals(cachedValues)){
                cachedValues = values;
                // The comparison panel is shown in the visual component, and its chart is kept for
                // storeSettings.
                CompareSpectraPanel comparePanel = new CompareSpectraPanel(values);
                ((ISUSCalibrationVisualPanel5)getComponent()).setChart(comparePanel);
                compareChart = comparePanel.getCompareChart();
                // The new reference spectrum replaces values here only after the comparison result
                // has been cached, so the cache still holds the comparison map.
                values = calibration.getNewReferenceSpectrum();
                SpectrumChart spectrumChart = new SpectrumChart(values, "Reference Spectrum");
                referenceChart = spectrumChart.getChart();
            }
        }else{
            // Without a calibration the charts are left as they were, null if never built, and the
            // step still reports valid.
            EventLog.instance().error(LogMessage.M6610, "ISUSCom");
        }
        
        // Always true, so the comparison is informative only and never stops the wizard.
        return true;
    }
    
    private final Set<ChangeListener> listeners = new HashSet<ChangeListener>(1);
    public final void addChangeListener(ChangeListener l) {
        synchronized (listeners) {
            listeners.add(l);
        }
    }
    public final void removeChangeListener(ChangeListener l) {
        synchronized (listeners) {
            listeners.remove(l);
        }
    }
    protected final void fireChangeEvent() {
        Iterator<ChangeListener> it;
        synchronized (listeners) {
            // Dispatching from a copy lets listeners change the set while being notified.
            it = new HashSet<ChangeListener>(listeners).iterator();
        }
        ChangeEvent ev = new ChangeEvent(this);
        while (it.hasNext()) {
            it.next().stateChanged(ev);
        }
    }

    public void readSettings(Object settings) {
        calibration = (ISUSCalibration)((WizardDescriptor)settings).getProperty(SharedGUIConstants.calibrationKey);
    }

    /**
     * Stores the charts from the latest isValid call; both are null if no calibration was ever
     * read.
     */
    public void storeSettings(Object settings) {
        ((WizardDescriptor)settings).putProperty(SharedGUIConstants.spectrumChartKey, referenceChart);
        ((WizardDescriptor)settings).putProperty(SharedGUIConstants.compareChartKey, compareChart);
    }
}
