/*
 * Shows a window with one chart in which a light-spectrum subplot sits above a dark-spectrum
 * subplot on a shared wavelength axis, and a slider below the chart picks which stored spectrum
 * pair is drawn. Each call to plotLightSpectrumPoints or plotDarkSpectrumPoints builds a new
 * SpectraContainer from the new spectrum plus the most recent one of the other kind. It files that
 * container in spectraMap under sliderIndex, moves the slider to it and then advances the index.
 * Once more than SLIDER_INDEX_MAX indices exist, the oldest key is dropped and the slider minimum
 * is raised to match. Moving the slider calls updateGraph, which copies the stored datasets into
 * both subplots, and a single shared instance is handed out by getDefault and findInstance and
 * restored on deserialization.
 */
package com.lorremex.shared.ui.acquisition;

import com.lorremex.shared.listener.DarkSpectrumListener;
import com.lorremex.shared.listener.LightSpectrumListener;
import com.lorremex.shared.util.SharedPreferences;
import com.lorremex.shared.util.SpectraContainer;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.io.Serializable;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.jdesktop.layout.GroupLayout;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.AxisLocation;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.CombinedDomainXYPlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.StandardXYItemRenderer;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.data.xy.XYDataset;
import org.jfree.data.xy.XYSeriesCollection;
import org.jfree.ui.RectangleInsets;
import org.openide.ErrorManager;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

/**
 * Top component which displays spectrum graph.  Has light and dark graphs
 * appended within one chart.  Utilizes a timeline slider to control index.
 */
public final class SpectrumGraphTopComponent
        extends TopComponent
        implements DarkSpectrumListener, LightSpectrumListener {

    /**
     * Looked up by findInstance through the window manager and returned by preferredID, so both
     * must stay equal.
     */
    private static final String PREFERRED_ID = "SpectrumGraphTopComponent";
    private static final String LIGHT_AXIS_TITLE = "Light Data Range";
    private static final String DARK_AXIS_TITLE = "Dark Data Range";
    private static final String WLEN_AXIS_TITLE = "Wavelength(nm)";
    private static final String CHART_TITLE = "Spectra";
    /**
     * Number of recent slider positions kept in spectraMap; older keys are removed as new spectra
     * arrive.
     */
    private static final int SLIDER_INDEX_MAX = 100;
    private static final int MINOR_TICK_SPACING = 1;
    /**
     * Spacing used when the slider label table is rebuilt after each new spectrum.
     */
    private static final int MAJOR_TICK_SPACING = 10;

    /**
     * Lazily created shared instance, used by getDefault, by the findInstance fallbacks and by
     * ResolvableHelper.readResolve.
     */
    private static SpectrumGraphTopComponent instance;
    /**
     * Slider position to stored light/dark pair; the sorted keys stay contiguous from the slider
     * minimum up to sliderIndex - 1.
     */
    private SortedMap<Integer, SpectraContainer> spectraMap;
    /**
     * Last dark spectrum received; null until the first dark call, so earlier light-only
     * containers carry no dark data.
     */
    private SortedMap<Double, Long> darkData = null;
    /**
     * Last light spectrum received; null until the first light call.
     */
    private SortedMap<Double, Long> lightData = null;
    /**
     * The container built by the latest plot call or by reset.
     */
    private SpectraContainer spectraContainer;
    private JFreeChart countsChart;
    private XYPlot lightSubplot;
    private XYPlot darkSubplot;
    /**
     * Key that the next incoming spectrum will be stored under; it starts at 0 and is incremented
     * after each plot call.
     */
    private Integer sliderIndex;
    protected JPanel plotPanel;
    protected JSlider slider;

    private JPanel sliderPanel;

    /**
     * Constructor
     */
    private SpectrumGraphTopComponent() {
        // Must run first because it creates plotPanel, which receives the chart panel below.
        initComponents();
        setName(NbBundle.getMessage(
                SpectrumGraphTopComponent.class,
                "CTL_SpectrumGraphTopComponent"));
        setToolTipText(NbBundle.getMessage(
                SpectrumGraphTopComponent.class,
                "HINT_SpectrumGraphTopComponent"));



        // Also assigns lightSubplot and darkSubplot, which every other method uses.
        countsChart = createCombinedChart();
        // The flags turn on the properties, save and print menu entries and tooltips, and turn
        // zoom off.
        ChartPanel chartPanel =
                new ChartPanel(countsChart, true, true, true, false, true);
        plotPanel.add(chartPanel);

        sliderIndex = Integer.valueOf(0);
        spectraContainer = new SpectraContainer(sliderIndex);
        spectraMap = new TreeMap<Integer, SpectraContainer>();
    }

    /**
     * Returns default Spectrum Top Component instance.
     * @return
     */
    public static synchronized SpectrumGraphTopComponent getDefault() {
        // Creation happens under the class lock, so concurrent callers get the same object.
        if (instance == null) {
            instance = new SpectrumGraphTopComponent();
        }
        return instance;
    }

    /**
     * Searches window manager for top component if instance does not exist.
     * Obtains an instance if exists.
     * @return
     */
    public static synchronized SpectrumGraphTopComponent findInstance() {
        // Prefers the instance the window system already knows by PREFERRED_ID; both failure paths
        // log a warning and fall back to the shared instance.
        TopComponent win = WindowManager.getDefault().findTopComponent(
                PREFERRED_ID);
        if (win == null) {
            ErrorManager.getDefault().log(
                    ErrorManager.WARNING, "Cannot find "
                    + "SpectrumGraph component. It will not be located properly in "
                    + "the window system.");
            return getDefault();
        }
        if (win instanceof SpectrumGraphTopComponent) {
            return (SpectrumGraphTopComponent) win;
        }
        ErrorManager.getDefault().log(
                ErrorManager.WARNING, "There seem to be multiple components with"
                + " the '"
                + PREFERRED_ID + "' ID. That is a potential source of "
                + "errors and unexpected behavior.");
        return getDefault();
    }

    /**
     * Hides dark data subplot within the graph.
     */
    public void hideDarks() {
        // The chart's plot is the CombinedDomainXYPlot made in createCombinedChart, so the cast
        // holds; the removed subplot object is kept in the field so showDarks can put it back.
        CombinedDomainXYPlot combinedPlot =
                (CombinedDomainXYPlot) countsChart.getXYPlot();
        combinedPlot.remove(darkSubplot);

    }

    /**
     * Shows dark data subplot within the graph, adds at last index of plot.
     */
    public void showDarks() {
        CombinedDomainXYPlot combinedPlot =
                (CombinedDomainXYPlot) countsChart.getXYPlot();
        // Removing first keeps repeated calls from adding the subplot twice; add without a weight
        // appends it below the light subplot with weight 1.
        combinedPlot.remove(darkSubplot);
        combinedPlot.add(darkSubplot);
    }

    /**
     * Sets light data plot axis range to auto style.
     * @param enableAuto
     */
    public void setLightAutoRange(boolean enableAuto) {
        // The axis is a NumberAxis created in createCombinedChart; turning auto range on makes it
        // follow the data again.
        if (lightSubplot != null) {
            lightSubplot.getRangeAxis().setAutoRange(enableAuto);
        }
    }

    /**
     * Sets dark data plot axis range to auto style.
     * @param enableAuto
     */
    public void setDarkAutoRange(boolean enableAuto) {
        if (darkSubplot != null) {
            // Turning this on replaces the fixed dark-axis bounds set in createCombinedChart with
            // bounds taken from the data.
            darkSubplot.getRangeAxis().setAutoRange(enableAuto);
        }
    }

    /**
     * Updates graph as GUI components are updated.
     */
    private void updateGraph(Integer index) {
        // An index that was never stored or was already trimmed leaves both subplots showing their
        // current data; updateUI runs in every case.
        if (!spectraMap.isEmpty()) {
            SpectraContainer spectra = spectraMap.get(index);
            if (spectra != null) {
                lightSubplot.setDataset(spectra.getLightDataSet());
                darkSubplot.setDataset(spectra.getDarkDataSet());
            }
        }
        updateUI();
    }

    /**
     * Creates initial chart that will be displayed on graph, if there are no
     * light or dark plots loaded then blank plot will be displayed.
     * @return
     */
    private JFreeChart createCombinedChart() {
        NumberAxis domainAxis = new NumberAxis(WLEN_AXIS_TITLE);
        // Lets the wavelength axis fit the data's span instead of stretching down to zero.
        domainAxis.setAutoRangeIncludesZero(false);
        CombinedDomainXYPlot plot = new CombinedDomainXYPlot(domainAxis);
        plot.setOrientation(PlotOrientation.VERTICAL);
        // Vertical space, in Java2D units, between the two stacked subplots.
        plot.setGap(10.0);

        XYDataset data1 = new XYSeriesCollection();
        XYItemRenderer renderer1 = new StandardXYItemRenderer();
        NumberAxis rangeAxis1 = new NumberAxis(LIGHT_AXIS_TITLE);
        rangeAxis1.setLabelInsets(new RectangleInsets(10, 3, 10, 3));
        // The light axis auto-ranges to its data without being forced to include zero.
        rangeAxis1.setAutoRangeIncludesZero(false);
        rangeAxis1.setAutoRange(true);
        lightSubplot = new XYPlot(data1, null, rangeAxis1, renderer1);
        lightSubplot.setRangeAxisLocation(AxisLocation.BOTTOM_OR_LEFT);
        // Weight 2 against the dark subplot's 1 gives the light plot two thirds of the chart
        // height.
        plot.add(lightSubplot, 2);

        XYDataset data2 = new XYSeriesCollection();
        XYItemRenderer renderer2 = new StandardXYItemRenderer();
        NumberAxis rangeAxis2 = new NumberAxis(DARK_AXIS_TITLE);
        rangeAxis2.setLabelInsets(new RectangleInsets(10, 3, 10, 3));
        rangeAxis2.setAutoRangeIncludesZero(false);
        // The dark axis starts with fixed bounds and no auto range, so its scale stays put between
        // spectra until setDarkAutoRange(true).
        rangeAxis2.setUpperBound(0x07d0);
        rangeAxis2.setLowerBound(0);
        darkSubplot = new XYPlot(data2, null, rangeAxis2, renderer2);
        darkSubplot.setRangeAxisLocation(AxisLocation.TOP_OR_LEFT);
        plot.add(darkSubplot, 1);

        // The final true adds a legend.
        return new JFreeChart(CHART_TITLE,
                JFreeChart.DEFAULT_TITLE_FONT,
                plot,
                true);
    }

    /**
     * Resets GUI components and clears out graph to start fresh
     */
    public void reset() {
        // Setting the slider value notifies the change listener, which calls updateGraph; after
        // the map is cleared that call only refreshes the UI.
        sliderIndex = Integer.valueOf(0);
        slider.getModel().setValue(sliderIndex);
        slider.setMaximum(0);
        spectraContainer = new SpectraContainer(sliderIndex);
        // lightData and darkData are left as they were, so the next plot call still pairs its
        // spectrum with the last one of the other kind.
        spectraMap.clear();
        // Fresh empty collections blank both subplots, because updateGraph finds no stored entry
        // to load.
        lightSubplot.setDataset(new XYSeriesCollection());
        darkSubplot.setDataset(new XYSeriesCollection());
        updateGraph(sliderIndex);
    }
    private void initComponents() {//GEN-BEGIN:initComponents
        plotPanel = new JPanel();
        sliderPanel = new JPanel();
        slider = new JSlider();

        this.setLayout(new BorderLayout());

        plotPanel.setLayout(new BorderLayout());
        this.add(plotPanel, BorderLayout.CENTER);

        // The tick spacings here are literals matching MAJOR_TICK_SPACING and MINOR_TICK_SPACING.
        slider.setMajorTickSpacing(10);
        // Starts at 0 and is raised by the plot methods as spectra arrive.
        slider.setMaximum(0);
        slider.setMinorTickSpacing(1);
        slider.setPaintLabels(true);
        slider.setPaintTicks(true);
        // With minor spacing 1 and snapping on, the slider only lands on whole indices, which
        // match spectraMap keys.
        slider.setSnapToTicks(true);
        slider.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        slider.setDoubleBuffered(true);
        slider.addChangeListener(new ChangeListener() {

            public void stateChanged(ChangeEvent evt) {
                sliderStateChanged(evt);
            }
        });

        GroupLayout sliderPanelLayout = new GroupLayout(sliderPanel);
        sliderPanel.setLayout(sliderPanelLayout);
        sliderPanelLayout.setHorizontalGroup(
                sliderPanelLayout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING,
                sliderPanelLayout.createSequentialGroup().add(111, 111, 111).add(slider,
                GroupLayout.DEFAULT_SIZE,
                665,
                Short.MAX_VALUE).addContainerGap()));
        sliderPanelLayout.setVerticalGroup(
                sliderPanelLayout.createParallelGroup(GroupLayout.LEADING).add(sliderPanelLayout.createSequentialGroup().addContainerGap(GroupLayout.DEFAULT_SIZE,
                Short.MAX_VALUE).add(slider,
                GroupLayout.PREFERRED_SIZE,
                GroupLayout.DEFAULT_SIZE,
                GroupLayout.PREFERRED_SIZE)));

        // The slider panel sits under the chart, which fills the centre.
        this.add(sliderPanel, BorderLayout.PAGE_END);

    }//GEN-END:initComponents

    private void sliderStateChanged(ChangeEvent evt) {//GEN-FIRST:event_sliderStateChanged
        JSlider source = (JSlider) evt.getSource();
        // Acts only once a drag is released, so dragging does not reload datasets at every
        // intermediate position.
        if (!source.getValueIsAdjusting()) {
            int fps = (int) source.getValue();
            // The slider value is used directly as the spectraMap key.
            updateGraph(fps);
        }
    }//GEN-LAST:event_sliderStateChanged

    /**
     * Returns property to persist this component
     * @return
     */
    @Override
    public int getPersistenceType() {
        // Chosen from a user preference: always keep the window's state, or keep it only while the
        // window is open.
        if (SharedPreferences.getWindowPersistPref()) {
            return TopComponent.PERSISTENCE_ALWAYS;
        } else {
            return TopComponent.PERSISTENCE_ONLY_OPENED;
        }
    }

    /**
     * ResolvableHelper
     */
    final static class ResolvableHelper implements Serializable {

        private static final long serialVersionUID = 1L;

        public Object readResolve() {
            return SpectrumGraphTopComponent.getDefault();
        }
    }

    /**
     * Returns help context
     * @return
     */
    @Override
    public HelpCtx getHelpCtx() {
        // Same help ID as the time series window.
        return new HelpCtx("Acquisition_Display");
    }

    /**
     * Write replace
     * @return
     */
    @Override
    public Object writeReplace() {
        return new ResolvableHelper();
    }

    /**
     * Preferred ID
     * @return
     */
    @Override
    protected String preferredID() {
        return PREFERRED_ID;
    }

    /**
     * Plots dark spectrum points into the dark subplot, together with the
     * last light spectrum, and adjusts slider.
     * @param darkData
     */
    public void plotDarkSpectrumPoints(
            SortedMap<Double, Long> darkData) {
        // Kept so the next light call can pair its spectrum with this dark one.
        this.darkData = darkData;
        // A new container on every call keeps earlier map entries unchanged when later spectra
        // arrive.
        spectraContainer =
                new SpectraContainer(sliderIndex);
        spectraContainer.addDarkSpectrum(darkData);
        if (this.lightData != null) {
            spectraContainer.addLightSpectrum(this.lightData);
        }
        spectraMap.put(sliderIndex, spectraContainer);

        // The maximum only ever grows here; after reset it starts again from 0.
        if (sliderIndex > (Integer) slider.getModel().getMaximum()) {
            slider.getModel().setMaximum(sliderIndex);
        }
        // Labels are rebuilt because the slider range has just changed.
        slider.setLabelTable(
                slider.createStandardLabels(MAJOR_TICK_SPACING));

        // This also notifies the slider listener, which loads the same index through updateGraph.
        slider.getModel().setValue(sliderIndex);
        updateGraph(sliderIndex);

        // Incremented after display so the next spectrum gets its own key.
        sliderIndex++;

        // Once sliderIndex passes SLIDER_INDEX_MAX, each new step drops the key just below
        // sliderIndex - SLIDER_INDEX_MAX and lifts the slider minimum to sliderIndex -
        // SLIDER_INDEX_MAX. Example: after index 150 is stored, sliderIndex is 151, so key 50 is
        // removed and the minimum becomes 51.
        if (sliderIndex > SLIDER_INDEX_MAX) {
            int minimumIndex = sliderIndex - SLIDER_INDEX_MAX;
            spectraMap.remove(minimumIndex - 1);
            slider.getModel().setMinimum(minimumIndex);
        }
    }

    /**
     * Plots light spectrum points into the light subplot, together with the
     * last dark spectrum, and adjusts slider.
     * @param lightData
     */
    public void plotLightSpectrumPoints(
            SortedMap<Double, Long> lightData) {
        // Kept so the next dark call can pair its spectrum with this light one.
        this.lightData = lightData;
        spectraContainer =
                new SpectraContainer(sliderIndex);
        spectraContainer.addLightSpectrum(lightData);
        if (this.darkData != null) {
            spectraContainer.addDarkSpectrum(this.darkData);
        }
        // Filed under the current index; the dark call uses the same counter, so light and dark
        // arrivals share one timeline.
        spectraMap.put(sliderIndex, spectraContainer);
        if (sliderIndex > (Integer) slider.getModel().getMaximum()) {
            slider.getModel().setMaximum(sliderIndex);
        }
        slider.setLabelTable(
                slider.createStandardLabels(MAJOR_TICK_SPACING));

        // Moves the slider to the entry just stored, so the newest spectrum is displayed.
        slider.getModel().setValue(sliderIndex);
        updateGraph(sliderIndex);

        sliderIndex++;
        // Same window as in plotDarkSpectrumPoints: after index 100 is stored, key 0 is removed
        // and the slider minimum becomes 1.
        if (sliderIndex > SLIDER_INDEX_MAX) {
            int minimumIndex = sliderIndex - SLIDER_INDEX_MAX;
            spectraMap.remove(minimumIndex - 1);
            slider.getModel().setMinimum(minimumIndex);
        }
    }
}
