/*
 * Shows, while nitrate data is processed, a stacked-area chart of absorption components for one
 * sample and a time series comparing original and post-processed nitrate, with a slider that steps
 * through the samples. sendMetaData must run first: it builds the slider, both charts and the
 * series map that incoming frames are matched against. Light and processed frames arrive through
 * pushSensorValues and are appended to the matching series by updateTimeSeries. pushAbsorbanceInfo
 * builds one dataset per sample date and, on the Swing event thread, files it under the next
 * slider position and moves the slider there. Moving the slider, or a redraw whose crosshair hits
 * a recorded date, shows that date's components, a red time marker and both nitrate values.
 */
package com.lorremex.isus.common.ui.processing;

import com.lorremex.dacnet.consumer.ParsedFrameConsumer;
import com.lorremex.dacnet.consumer.SensorValue;
import com.lorremex.dacnet.instPkg.InstrumentPackage;
import com.lorremex.dacnet.instPkg.frame.TelemetryFrameDefn;
import com.lorremex.dacnet.instPkg.frame.sensor.Sensor;
import com.lorremex.dacnet.util.EventLog;
import com.lorremex.isus.common.util.NitratePreferences;
import com.lorremex.isus.processing.ProcessedNitrateResultsListener;
import com.lorremex.isus.util.ISUSLogMessage;
import com.lorremex.isus.util.ISUSUtils;
import com.lorremex.isus.util.ProcessedFrameDefinition;
import com.lorremex.shared.util.LogMessage;
import com.lorremex.shared.util.SharedUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.logging.Logger;

import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.commons.math.linear.RealMatrix;
import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.event.ChartProgressEvent;
import org.jfree.chart.event.ChartProgressListener;
import org.jfree.chart.labels.StandardXYToolTipGenerator;
import org.jfree.chart.plot.Marker;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.ValueMarker;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.chart.title.TextTitle;
import org.jfree.data.time.Millisecond;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;
import org.jfree.data.time.TimeSeriesDataItem;
import org.jfree.data.xy.DefaultTableXYDataset;
import org.jfree.data.xy.XYSeries;
import org.jfree.ui.RectangleInsets;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

/**
 * Top component which shows charts of the absorption components and the
 * processed Nitrate time series as the data is being processed.
 */
final class ProcessedNitrateDataViewerTopComponent extends TopComponent 
    implements ProcessedNitrateResultsListener, ParsedFrameConsumer, ChartProgressListener {

    private static final String PREFERRED_ID = "ProcessedNitrateDataViewerTopComponent";
    private final static String PROCESSED_NITRATE = "Post-Processed Nitrate";
    private final static String ORIGINAL_NITRATE = "Original Nitrate";
    private final static String PANEL_TITLE = "Nitrate Value";
    private final static String CHART_TITLE = "Nitrate Time Series";
    private final static String TIMEAXIS = "Time";
    private final static String XAXIS = "Wavelength(nm)";
    private final static String YAXIS = "Absorbance";
    private static ProcessedNitrateDataViewerTopComponent instance;
    /**
     * Absorption datasets keyed by sample date; they are written only inside the event-thread
     * runnable of pushAbsorbanceInfo and are emptied by reset.
     */
    private SortedMap<Date,DefaultTableXYDataset> dataset = new TreeMap<Date,DefaultTableXYDataset>();
    /**
     * Maps the identifier carried by an incoming sensor value to the chart series it feeds.
     * updateTimeSeries looks values up by identifier, so the keys must equal the frame identifiers
     * ("NITRATE" or "NITRATE_UM"), plus PROCESSED_NITRATE for the processed series.
     */
    protected SortedMap<String,TimeSeries> sensorData;
    /**
     * One identifier-to-sensor map per frame definition, built the first time a frame of that
     * definition arrives and reused afterwards.
     */
    protected Map<TelemetryFrameDefn, Map<String, Sensor>> sensorCache;
    /**
     * Sensors allowed onto the time series, keyed by unique id; a value whose sensor is absent
     * here is dropped even if a series exists for its identifier.
     */
    protected Map<String,Sensor> chartSensorMap;
    protected InstrumentPackage instrumentPackage;
    protected ChartPanel absChartPanel = null;
    protected ChartPanel timeSeriesChartPanel = null;
    private Map<Integer,String> absSpecies;
    /**
     * Slider position to sample date. Positions are handed out 0, 1, 2, ... in the order
     * absorbance results are posted.
     */
    private Map<Integer,Date> sliderMap;
    private JFreeChart absorbanceChart;
    private JFreeChart timeSeriesChart;
    /**
     * Next free slider position; it is advanced only on the event thread, after the sample at the
     * current position is recorded.
     */
    private Integer sliderIndex = Integer.valueOf(0);
    private JSlider slider;
    /**
     * Read once here; used only to rebuild time stamps for non-ISUS frames that arrive without
     * one.
     */
    private Date startDate;
    /**
     * Selects both the nitrate identifier used as a series key and how missing time stamps are
     * decoded, so it must be set before sendMetaData builds the series map.
     */
    private boolean isISUS = true;
    private JTextField newTextValue = new JTextField();
    private JTextField origTextValue = new JTextField();
    private DecimalFormat sensorValueFormat;

    private ProcessedNitrateDataViewerTopComponent() {
        // Installs an empty placeholder layout; sendMetaData later removes everything and installs
        // the real layout.
        initComponents();
        setName(NbBundle.getMessage(ProcessedNitrateDataViewerTopComponent.class, "CTL_ProcessedNitrateDataViewerTopComponent"));
        setToolTipText(NbBundle.getMessage(ProcessedNitrateDataViewerTopComponent.class, "HINT_ProcessedNitrateDataViewerTopComponent"));
        chartSensorMap = new HashMap<String,Sensor>();
        sensorData = new TreeMap<String,TimeSeries>();
        sensorCache = new HashMap<TelemetryFrameDefn,Map<String,Sensor>>();
        sliderMap = new HashMap<Integer,Date>();
        sensorValueFormat = new DecimalFormat();
        startDate = ProcessedFrameDefinition.getStartDate();
    }

    public void setInstrumentPackage(InstrumentPackage instrumentPackage) {
        this.instrumentPackage = instrumentPackage;
    }

    public void setISUS(boolean isISUS) {
        this.isISUS = isISUS;
    }

    /**
     * Factory method for creating the nitrate time series chart.
     */
    protected void createTimeSeriesChart(Collection<Sensor> sensors) {
        XYPlot plot = new XYPlot();
        plot.setDomainAxis(new DateAxis(TIMEAXIS));
        plot.setAxisOffset(new RectangleInsets(4, 4, 4, 4));

        XYLineAndShapeRenderer renderer = new XYLineAndShapeRenderer();
        renderer.setBaseToolTipGenerator(StandardXYToolTipGenerator.getTimeSeriesInstance());
        renderer.setBaseShapesVisible(true);
        renderer.setBaseShapesFilled(true);
        plot.setRenderer(renderer);
        ValueAxis domainAxis = plot.getDomainAxis();
        domainAxis.setAutoRange(true);
        String units = "uM";
        NumberAxis rangeAxis = new NumberAxis(units);
        rangeAxis.setLabelInsets(new RectangleInsets(10, 3, 10, 3));
        rangeAxis.setAutoRange(true);
        // The range is not forced to include zero, so small changes around a high nitrate level
        // stay visible.
        rangeAxis.setAutoRangeIncludesZero(false);
        
        plot.setRangeAxis(rangeAxis);
        // Rebinds the map to the new chart. The original series is keyed by the identifier frames
        // carry, the processed series by its own title, so updateTimeSeries can find both.
        sensorData.clear();
        TimeSeriesCollection tsc = new TimeSeriesCollection();
        TimeSeries series = new TimeSeries(ORIGINAL_NITRATE);
        tsc.addSeries(series);
        if (isISUS) {
            sensorData.put("NITRATE", series);
        } else {
            sensorData.put("NITRATE_UM", series);
        }
        series = new TimeSeries(PROCESSED_NITRATE);
        tsc.addSeries(series);
        
        sensorData.put(PROCESSED_NITRATE,series);
        plot.setDataset(tsc);
        timeSeriesChart = new JFreeChart(CHART_TITLE,plot);
        // Lets chartProgress react after each redraw and move the slider to the crosshair's date.
        timeSeriesChart.addProgressListener(this);
    }

    @Override
    public int getPersistenceType() {
        // The window is restored across sessions only when the user preference asks for it.
        if (NitratePreferences.getWindowPersistPref()){
            return PERSISTENCE_ALWAYS;
        } else {
            return PERSISTENCE_NEVER;
        }
    }

    @Override
    public void componentOpened() {
        synchronized (this) {
            // componentClosed empties sensorData, so reopening reattaches the existing chart
            // series under the same keys and plotting resumes where it stopped; nothing happens
            // before a chart has been built.
            if (timeSeriesChart != null && sensorData.isEmpty()) {
                TimeSeriesCollection tsc = (TimeSeriesCollection) timeSeriesChart.getXYPlot().getDataset(0);
                sensorData.put(isISUS ? "NITRATE" : "NITRATE_UM", tsc.getSeries(ORIGINAL_NITRATE));
                sensorData.put(PROCESSED_NITRATE, tsc.getSeries(PROCESSED_NITRATE));
            }
        }
    }

    @Override
    public void componentClosed() {
        // While the window is closed, updateTimeSeries finds no series and incoming values are
        // dropped.
        sensorData.clear();
    }

    @Override
    public HelpCtx getHelpCtx() {
        return new HelpCtx("Acquisition_Display");
    }

    /**
     * Rebuilds the entire window for a new run. The instrumentPackage argument only picks the
     * charted sensors; frame lookups in updateTimeSeries use the field set by
     * setInstrumentPackage.
     */
    public synchronized void sendMetaData(InstrumentPackage instrumentPackage, Map<Integer,String> absSpecies) {
        this.removeAll();
        this.absSpecies = absSpecies;
        slider = new JSlider();
        slider.setMaximum(1);
        slider.setMajorTickSpacing(10);
        slider.setMinorTickSpacing(1);
        slider.setPaintTicks(true);
        slider.setSnapToTicks(true);
        // reset sets the slider model, so the slider must already exist here; it also drops the
        // previous run's dates and datasets.
        reset();

        slider.addChangeListener(
            new ChangeListener() {
                public void stateChanged(final ChangeEvent evt) {
                    sliderStateChanged(evt);
                }
            }
        );
        
        // The absorbance chart starts with no data; a dataset is attached on the first slider
        // update.
        absorbanceChart = createAbsorbanceChart();
        absChartPanel = new ChartPanel(absorbanceChart);
        absChartPanel.setPreferredSize(new Dimension(500, 300));

        JPanel timeSeriesContainer = new JPanel();
        GridBagConstraints gbCon = new GridBagConstraints();
        gbCon.insets = new Insets(4, 4, 4, 4);
        gbCon.gridy = 0;
        gbCon.weighty = 1;
        gbCon.anchor = GridBagConstraints.WEST;
        timeSeriesContainer.setLayout(new GridBagLayout());

        // Also recreates the time series chart and rebinds sensorData, discarding previously
        // plotted points.
        timeSeriesChartPanel = setTimeSeriesMetadata(instrumentPackage);

        JPanel nitrateValues = createValuesPanel(newTextValue, origTextValue);

        // The values panel keeps its natural width in column 0, the chart takes all extra width in
        // column 1, and the slider sits under the chart in row 1 without taking extra height.
        gbCon.fill = GridBagConstraints.HORIZONTAL;
        gbCon.gridx = 0;
        gbCon.weightx = 0.0;
        timeSeriesContainer.add(nitrateValues, gbCon);
        gbCon.fill = GridBagConstraints.BOTH;
        gbCon.gridx = 1;
        gbCon.weightx = 1.0;
        timeSeriesContainer.add(timeSeriesChartPanel,gbCon);
        gbCon.fill = GridBagConstraints.HORIZONTAL;
        gbCon.gridx = 1;
        gbCon.gridy = 1;
        gbCon.weighty = 0.0;
        timeSeriesContainer.add(slider, gbCon);
        setLayout(new BorderLayout());
        add(absChartPanel, BorderLayout.NORTH);
        add(timeSeriesContainer, BorderLayout.CENTER);
    }

    /**
     * Two label/field pairs stacked in a four-row grid; the fields are the ones
     * updateAbsorptionComponents writes into.
     */
    private JPanel createValuesPanel(JTextField newTextValue, JTextField origTextValue) {
        newTextValue.setMaximumSize(new Dimension(400, 21));
        newTextValue.setMinimumSize(new Dimension(50, 21));
        origTextValue.setMaximumSize(new Dimension(400, 21));
        origTextValue.setMinimumSize(new Dimension(50, 21));
        JPanel nitrateValues = new JPanel();
        nitrateValues.setPreferredSize(new Dimension(120, 25));
        nitrateValues.setBorder(new TitledBorder(PANEL_TITLE));
        nitrateValues.setLayout(new GridLayout(4,1));
        nitrateValues.add(new JLabel(PROCESSED_NITRATE));
        nitrateValues.add(newTextValue);
        nitrateValues.add(new JLabel(ORIGINAL_NITRATE));
        nitrateValues.add(origTextValue);
        nitrateValues.updateUI();
        return nitrateValues;
    }

    private void sliderStateChanged(ChangeEvent evt) {
        JSlider sliderSource = (JSlider) evt.getSource();
        // Ignores intermediate drag positions, so datasets are swapped only once the knob is
        // released.
        if (!sliderSource.getValueIsAdjusting()) {
            updateGraphsForSlider(sliderSource.getValue());
        }
    }

    private void updateGraphsForSlider(Integer index) {
        // Positions with no recorded date, such as 0 after reset and before any sample, change
        // nothing.
        Date sliderDate = sliderMap.get(index);
        if (timeSeriesChartPanel != null && sliderDate != null) {
            JFreeChart chart = timeSeriesChartPanel.getChart();
            if (chart != null) {
                XYPlot plot = chart.getXYPlot();
                // The date axis works in epoch milliseconds, so the crosshair is placed at the
                // sample's millisecond value.
                plot.setDomainCrosshairValue(sliderDate.getTime());
            }
        }
        if (sliderDate != null) {
            updateAbsorptionComponents(sliderDate);
        }
    }

    public void setDisplayDigits(int displayDigits) {
        // Builds a pattern with the requested number of fraction digits; for example 2 gives
        // "###.00", so 12.3456 is shown as "12.35".
        String format = "###.";
        for (int i = 0; i < displayDigits; i++) {
            format += "0";
        }
        sensorValueFormat.applyPattern(format);
    }

    /**
     * Needs the slider created by sendMetaData. It clears only the slider state and absorbance
     * datasets, not the time series points.
     */
    public void reset() {
        sliderMap.clear();
        dataset.clear();
        sliderIndex = 0;
        slider.getModel().setValue(sliderIndex);
    }

    public synchronized ChartPanel setTimeSeriesMetadata(
            InstrumentPackage instrumentPackage) {
        Collection<Sensor> nitrateSensors;
        if (isISUS) {
            nitrateSensors = instrumentPackage.getSensorsBySimpleId("Nitrate",true);
            nitrateSensors.addAll(instrumentPackage.getSensorsBySimpleId(PROCESSED_NITRATE,false));
        } else {
            nitrateSensors = instrumentPackage.getSensorsBySimpleId("Nitrate_UM",true);
            nitrateSensors.addAll(instrumentPackage.getSensorsBySimpleId(PROCESSED_NITRATE,false));
        }
        // Sensors with the same unique id collapse to one entry.
        chartSensorMap.clear();
        for (Sensor sensor : nitrateSensors) {
            chartSensorMap.put(sensor.getUniqueId(),sensor);
        }
        // The old panel is taken off this component before a new chart and panel replace it; the
        // caller adds the returned panel.
        if (timeSeriesChartPanel != null) {
            this.remove(timeSeriesChartPanel);
        }
        createTimeSeriesChart(chartSensorMap.values());
        timeSeriesChartPanel = new ChartPanel(timeSeriesChart);
        timeSeriesChartPanel.setPreferredSize(new Dimension(500, 470));
        return timeSeriesChartPanel;
    }

    public boolean applyFit() {
        return true;
    }

    @SuppressWarnings("unchecked")
    private synchronized void updateTimeSeries(String frameID, 
                SortedMap<Integer,SensorValue> valueMap, Date timeStamp) {
        TelemetryFrameDefn frameDefn = instrumentPackage.getTelemetryFrameDefn(frameID);

        if (frameDefn != null) {
            if (!sensorCache.containsKey(frameDefn)) {
                sensorCache.put(frameDefn, frameDefn.createSensorIDCache());
            }

            Map<String, Sensor> sensorMap = sensorCache.get(frameDefn);
            
            try {
                if (timeStamp != null) {
                    Millisecond chartDate = new Millisecond(timeStamp);
                    Sensor chartSensor;
                    Sensor sensor;

                    for (SensorValue sensorValue: valueMap.values()) {
                        sensor = sensorMap.get(sensorValue.getIdentifier());

                        if (sensor != null) {
                            chartSensor = chartSensorMap.get(sensor.getUniqueId());

                            if (chartSensor != null) {
                                TimeSeries data = sensorData.get(sensorValue.getIdentifier());

                                if (data != null) {
                                    // addOrUpdate replaces the point at the same millisecond, so a
                                    // repeated time stamp never adds a second point.
                                    data.addOrUpdate(chartDate, (Number) sensorValue.getValue());
                                }
                            }
                        }
                    }
                } else {
                    EventLog.instance().debug("Found null timestamp for Frame " +
                                            frameID, 
                                            ISUSLogMessage.ISUS_COMMON_GUI_NODE);
                }
            } catch (Exception e) {
                EventLog.instance().debug("Unknown Exception: ", 
                                    ISUSLogMessage.ISUS_COMMON_GUI_NODE, 
                                    e.getMessage());
            }
        }
    }
    
    /**
     * One series per species, in the iteration order of absSpecies.values(); pushAbsorbanceInfo
     * fills them by index. Series sort by wavelength and reject duplicates, so a repeated
     * wavelength replaces the earlier value.
     */
    private DefaultTableXYDataset createDataset() {          
            DefaultTableXYDataset result = new DefaultTableXYDataset();

            for (String species : absSpecies.values()) {
                XYSeries speciesSeries = new XYSeries(species, true, false);
                result.addSeries(speciesSeries);
            }
            
        return result;
    }
    
    private JFreeChart createAbsorbanceChart() {
     
        // The stacked XY area chart starts without a dataset, with legend and tooltips on.
        JFreeChart chart = ChartFactory.createStackedXYAreaChart(null,
             "Wavelength", YAXIS, null,                                                       
             PlotOrientation.VERTICAL, true, true, false);

        TextTitle t1 = new TextTitle("Absorption Components",
                                     new Font("SansSerif", Font.BOLD, 14));
        chart.addSubtitle(t1);
        XYPlot plot = chart.getXYPlot();                 
                
        // Colours of the absorption component series
        plot.getRenderer().setSeriesPaint(0, Color.LIGHT_GRAY);
        plot.getRenderer().setSeriesPaint(1, Color.CYAN);
        plot.getRenderer().setSeriesPaint(2, Color.BLUE);
        plot.getRenderer().setSeriesPaint(3, Color.RED);
        
        // The chart's domain is numeric, so the cast holds; integer ticks label whole wavelengths.
        NumberAxis domainAxis = (NumberAxis)plot.getDomainAxis();             
        domainAxis.setLabel(XAXIS);
        domainAxis.setStandardTickUnits(NumberAxis.createIntegerTickUnits());
        
        NumberAxis rangeAxis = (NumberAxis)plot.getRangeAxis();
        rangeAxis.setAutoRangeIncludesZero(false);
        rangeAxis.setLabel(YAXIS);
        
        return chart;
    }
    
    public void pushAbsorbanceInfo(final Date date, final RealMatrix matrix) {
        // The dataset is built on the caller's thread and is handed to the UI only in the runnable
        // below.
        final DefaultTableXYDataset newDataset = createDataset();
        double[] wls = matrix.getColumn(0);
       
        // Column 0 holds the wavelengths; the remaining columns fill the series in reverse order
        for (int i = 1; i < matrix.getColumnDimension(); i++) {
            double[] values = matrix.getColumn(i);
            // Columns are mapped to series in reverse: with four columns (wavelength plus three
            // components), column 1 fills series 2, column 2 series 1 and column 3 series 0. This
            // needs at least columnCount - 1 species.
            XYSeries series = newDataset.getSeries(matrix.getColumnDimension()-1-i);
            for (int j = 0; j < wls.length; j++) {
                series.addOrUpdate(wls[j], values[j]);
            }
        }
        // Maps, slider and sliderIndex are changed on the event thread only, so positions follow
        // the order in which results were posted.
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                dataset.put(date, newDataset);
                sliderMap.put(sliderIndex, date);
                // Grows the slider range to the newest position and moves the knob there, so the
                // latest sample is shown.
                slider.setMaximum(sliderIndex);
                slider.getModel().setValue(sliderIndex);
                // Called explicitly because setting an unchanged value fires no event: the first
                // sample goes to position 0 while the slider already sits at 0.
                updateGraphsForSlider(sliderIndex);
                repaint();
                sliderIndex = sliderIndex.intValue() + 1;
            }
        });
    }

    @Override
    public void pushShutdownNotification(String frameID, long l) {
    }

    private void initComponents() {

        // Empty 438x310 placeholder, replaced by sendMetaData.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 438, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 310, Short.MAX_VALUE)
        );
    }
    
    /**
     * Gets default instance. Do not use directly: reserved for *.settings files only,
     * i.e. deserialization routines; otherwise you could get a non-deserialized instance.
     * To obtain the singleton instance, use {@link #findInstance}.
     * @return The singleton
     */
    public static synchronized ProcessedNitrateDataViewerTopComponent getDefault() {
        if (instance == null) {
            instance = new ProcessedNitrateDataViewerTopComponent();
        }
        return instance;
    }

    /**
     * Obtain the ProcessedNitrateDataViewerTopComponent instance. Never call
     * #getDefault directly!
     * @return The singleton
     */
    public static synchronized ProcessedNitrateDataViewerTopComponent findInstance() {
        TopComponent win = WindowManager.getDefault().findTopComponent(PREFERRED_ID);
        
        // If the window system does not know this window, the lazily created singleton is returned
        // instead.
        if (win == null) {
            Logger.getLogger(ProcessedNitrateDataViewerTopComponent.class.getName()).warning(
                    "Cannot find " + PREFERRED_ID + " component. It will not be located properly in the window system.");
            return getDefault();
        }
        
        if (win instanceof ProcessedNitrateDataViewerTopComponent) {
            return (ProcessedNitrateDataViewerTopComponent) win;
        }
        
        Logger.getLogger(ProcessedNitrateDataViewerTopComponent.class.getName()).warning(
                "There seem to be multiple components with the '" + PREFERRED_ID + 
                "' ID. That is a potential source of errors and unexpected behavior.");
        return getDefault();
    }

    @Override
    public Object writeReplace() {
        // Stores only a stateless helper, so restoring the window yields the singleton rather than
        // a second instance; chart data is not saved.
        return new ResolvableHelper();
    }

    @Override
    protected String preferredID() {
        return PREFERRED_ID;
    }

    /**
     * Resolves any deserialized window to the shared instance.
     */
    final static class ResolvableHelper implements Serializable {
        private static final long serialVersionUID = 1L;
        public Object readResolve() {
            return ProcessedNitrateDataViewerTopComponent.getDefault();
        }
    }

    public void chartProgress(ChartProgressEvent cpe) {
        // Only completed redraws are handled; a crosshair value of 0 is treated as unset.
        if (cpe.getType() != ChartProgressEvent.DRAWING_FINISHED) {
            return;
        }
        if (timeSeriesChartPanel != null) {
            JFreeChart c = timeSeriesChartPanel.getChart();
            if (c != null) {
                XYPlot plot = c.getXYPlot();
                double crosshairValue = plot.getDomainCrosshairValue();
                if (crosshairValue != 0) {
                    Date date = new Date((long) crosshairValue);
                    // Only an exact millisecond match moves the slider, which then fires the
                    // change listener and updates both charts. If the slider is already at that
                    // position no event fires, so the crosshair set by updateGraphsForSlider does
                    // not loop back.
                    for (Integer sliderIdx : sliderMap.keySet()) {
                        Date idxDate = sliderMap.get(sliderIdx);
                        if (idxDate.equals(date)) {
                            slider.setValue(sliderIdx);
                        }
                    }
                }
            }
        }
    }

    private synchronized void updateAbsorptionComponents(Date date) {
        // The date comes from sliderMap, and pushAbsorbanceInfo stores a dataset under every date
        // it records there.
        DefaultTableXYDataset newDataset = dataset.get(date);
        Millisecond chartDate = new Millisecond(date);
        Marker target = new ValueMarker(chartDate.getFirstMillisecond());
        target.setPaint(Color.red);
        absorbanceChart.getXYPlot().setDataset(newDataset);
        // Clearing first keeps a single red marker on the time series.
        timeSeriesChart.getXYPlot().clearDomainMarkers();
        timeSeriesChart.getXYPlot().addDomainMarker(target);

        TimeSeriesCollection series = (TimeSeriesCollection) timeSeriesChart.getXYPlot().getDataset(0);
        TimeSeries item = series.getSeries(ORIGINAL_NITRATE);
        // getDataItem needs a point at exactly this millisecond; when none exists, the text field
        // keeps its previous value and only a debug message is logged.
        TimeSeriesDataItem tsItem = item.getDataItem(chartDate);
        if (tsItem != null) {
            origTextValue.setText(sensorValueFormat.format(tsItem.getValue().doubleValue()));
        } else {
            EventLog.instance().debug("Data not found at " + chartDate + " for original nitrate",
                                    ISUSLogMessage.ISUS_COMMON_GUI_NODE);
        }
        item = series.getSeries(PROCESSED_NITRATE);
        tsItem = item.getDataItem(chartDate);
        if (tsItem != null) {
            newTextValue.setText(sensorValueFormat.format(tsItem.getValue().doubleValue()));
        } else {
            EventLog.instance().debug("Data not found at " + chartDate + " for processed nitrate",
                                    ISUSLogMessage.ISUS_COMMON_GUI_NODE);
        }
    }

    @Override
    public void pushSensorValues(String frameID, 
            SortedMap<Integer, SensorValue> valueMap, Date timeStamp) {
        // Only light and processed frames are charted. A missing time stamp is decoded from the
        // frame's own values: ISUS style, or SUNA style relative to startDate.
        if (ISUSUtils.isLightFrame(frameID) || ISUSUtils.isProcessedFrame(frameID)) {
            if (timeStamp == null) {
                if (isISUS) {
                    timeStamp = ISUSUtils.getISUSTimeStamp(valueMap);
                } else {
                    timeStamp = ISUSUtils.getSUNATime(valueMap,startDate);
                }
            }
            updateTimeSeries(frameID, valueMap, timeStamp);
        }
     }
    
    /**
     * Frame errors are only logged; such frames never reach the charts.
     */
    @Override
    public void pushCheckSumFrameError(String frameID, byte[] rawFrame, 
            SortedMap<Integer, SensorValue> values, Date timeStamp) {
        EventLog.instance().info(LogMessage.M1530, 
                ISUSLogMessage.ISUS_COMMON_GUI_NODE, frameID);
    }

    @Override
    public void pushFrameCounterError(String frameID, boolean counterMissed, 
            SortedMap<Integer, SensorValue> values, Date timeStamp) {
        EventLog.instance().info(LogMessage.M1532, 
                ISUSLogMessage.ISUS_COMMON_GUI_NODE, frameID);
    }

    @Override
    public void pushInvalidFrameError(String frameID, 
            SortedMap<Integer, SensorValue> values, Date timeStamp) {
        EventLog.instance().info(LogMessage.M1534, 
                ISUSLogMessage.ISUS_COMMON_GUI_NODE, frameID);
    }

    @Override
    public void pushErrorFrameValues(String frameID, 
            SortedMap<Integer, SensorValue> values, Date timeStamp) {
        EventLog.instance().info(LogMessage.M1536, 
                ISUSLogMessage.ISUS_COMMON_GUI_NODE, frameID, 
                SharedUtils.getErrorSensors(values));
    }
}
