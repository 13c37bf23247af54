package com.lorremex.shared.ui.acquisition;

import com.lorremex.dacnet.consumer.ParsedFrameConsumer;
import com.lorremex.dacnet.consumer.SensorValue;
import com.lorremex.dacnet.instPkg.InstrumentPackage;
import com.lorremex.dacnet.instPkg.frame.TelemetryFrameDefn;
import com.lorremex.dacnet.instPkg.frame.sensor.Sensor;
import com.lorremex.dacnet.util.EventLog;
import com.lorremex.shared.util.LogMessage;
import com.lorremex.shared.util.SharedPreferences;
import com.lorremex.shared.util.SharedUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.SortedMap;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;
import org.jfree.ui.RectangleInsets;
import org.openide.util.NbBundle;
import org.openide.windows.TopComponent;

/**
 * Top component to display a depth profile line graph of sensor values.
 *
 */
public class DepthProfileGraphTopComponent extends TopComponent implements ParsedFrameConsumer {

    /**
     * Because the plot is drawn horizontally, this domain-axis label appears on the vertical axis,
     * where pressure values are placed.
     */
    private static final String XAXIS = "Depth(z)";

    private static final String YAXIS = "Sensor Values";

    private static final String TITLE = "Depth Profile";

    private static final String PRESSURE_ID = "PRESSURE";

    /**
     * Holds one sensor lookup per frame definition, keyed by sensor id. It is built the first time
     * that definition is seen and is never cleared.
     */
    private Map<TelemetryFrameDefn, Map<String, Sensor>> sensorCache;

    /**
     * Holds the sensors that get a series, keyed by unique id. Every call to sendMetaData rebuilds
     * it, and the pressure sensor is always left out.
     */
    private Map<String, Sensor> chartSensorMap;

    /**
     * The current instrument package associated with the graph
     */
    protected InstrumentPackage instrumentPackage;

    /**
     * The same collection is reused for every chart. createChart empties it first, so a replaced
     * chart loses its series too.
     */
    private XYSeriesCollection sensorData;

    private ChartPanel chartPanel = null;

    private javax.swing.JButton selectSensorsButton;

    private javax.swing.JPanel sensorsPanel;

    /**
     * The select button stays hidden until showSelectSensorsButton is called, and it starts
     * disabled.
     */
    protected DepthProfileGraphTopComponent() {
        initComponents();
        setName(NbBundle.getMessage(DepthProfileGraphTopComponent.class, "CTL_DepthProfileGraphTopComponent"));
        setToolTipText(NbBundle.getMessage(DepthProfileGraphTopComponent.class, "HINT_DepthProfileGraphTopComponent"));

        this.selectSensorsButton.setVisible(false);

        sensorCache = new HashMap<TelemetryFrameDefn, Map<String, Sensor>>();
        chartSensorMap = new HashMap<String, Sensor>();
        sensorData = new XYSeriesCollection();
        
    }

    public void setInstrumentPackage(InstrumentPackage instrumentPackage) {
        this.instrumentPackage = instrumentPackage;

        // Enable the select sensors button on the graph
        if (selectSensorsButton.isVisible()) {
            // Enablement only changes while the button is visible. A button shown later keeps its
            // earlier state until this method runs again.
            this.selectSensorsButton.setEnabled(instrumentPackage != null);
        }
    }

    private JFreeChart createChart(final Collection<Sensor> sensors) {

        // Clear the series collection
        sensorData.removeAllSeries();

        // Now repopulate series
        XYSeries series;
        for (Sensor sensor : sensors) {
            // With autoSort on, points are kept in pressure order, which lets addOrUpdate find an
            // existing depth. The description holds the sensor id, which getSeriesByname matches
            // against.
            series = new XYSeries(sensor.getParent().getName(), true, false);
            series.setDescription(sensor.getSensorId());
            sensorData.addSeries(series);
        }

        // Create chart
        JFreeChart chart = ChartFactory.createXYLineChart(
                TITLE,
                XAXIS,
                YAXIS,
                sensorData,
                PlotOrientation.HORIZONTAL,
                true,
                true,
                false);

        // Chart styling
        chart.setBorderVisible(true);

        // With horizontal orientation the domain axis, which carries pressure, is drawn
        // vertically. That is why getDomainAxis below returns the depth axis.
        final XYPlot plot = chart.getXYPlot();

        // Padding for axis line
        final RectangleInsets axisMargin = new RectangleInsets(4, 4, 4, 4);
        plot.setAxisOffset(axisMargin);

        plot.setBackgroundPaint(Color.white);
        plot.setRangeGridlinePaint(Color.lightGray);

        // Set the y (z) axis to increments of 1
        final NumberAxis rangeAxis = (NumberAxis) plot.getDomainAxis();
        rangeAxis.setStandardTickUnits(NumberAxis.createIntegerTickUnits());

        //Invert the axis to make more like a depth gage
        rangeAxis.setInverted(true);

        return chart;
    }

    /**
     * Replaces the whole chart on each call. Series from the previous sensor set are discarded,
     * not merged.
     */
    public synchronized void sendMetaData(final Collection<Sensor> sensorList) {

        // Interesting sensor ids for the chart
        chartSensorMap.clear();

        // Find sensors of interest for the chart (skip pressure)
        String identifier;
        for (Sensor sensor : sensorList) {
            identifier = sensor.getSensorId();

            // Pressure is used as the depth coordinate for every other sensor, so it never gets a
            // series of its own.
            if (!identifier.equals(PRESSURE_ID)) {
                chartSensorMap.put(sensor.getUniqueId(), sensor);
            }
        }

        // Remove chart from panel (could be a new set of sensors)
        if (this.chartPanel != null) {
            // The old panel is removed first so that only the current chart occupies the centre of
            // the panel.
            sensorsPanel.remove(chartPanel);
        }

        final JFreeChart chart = createChart(chartSensorMap.values());

        // Create chart panel and add to chart panel
        chartPanel = new ChartPanel(chart);
        chartPanel.setPreferredSize(new java.awt.Dimension(500, 470));
        sensorsPanel.add(chartPanel, BorderLayout.CENTER);

        // Refresh components
        sensorsPanel.revalidate();
        repaint();

        // Bring this component to the forefront
        requestActive();

    }

    /**
     * This is a linear search on the description set in createChart. The first match wins, and it
     * returns null when no series carries the id.
     */
    private XYSeries getSeriesByname(XYSeriesCollection sensorData, String id) {
        for (Object seriesObj : sensorData.getSeries()) {
            XYSeries series = (XYSeries) seriesObj;
            if (series.getDescription().equals(id)) {
                return series;
            }
        }
        return null;
    }

    /**
     * Builds the components and the layout.
     */
    private void initComponents() {

        selectSensorsButton = new javax.swing.JButton();
        sensorsPanel = new javax.swing.JPanel();

        selectSensorsButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/lorremex/shared/ui/icons/small/apps/configure22.png"))); // NOI18N
        org.openide.awt.Mnemonics.setLocalizedText(selectSensorsButton, "Select Sensors");
        selectSensorsButton.setEnabled(false);
        selectSensorsButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                selectSensorsButtonActionPerformed(evt);
            }
        });

        sensorsPanel.setLayout(new BorderLayout());

        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(layout.createSequentialGroup().addContainerGap().add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(org.jdesktop.layout.GroupLayout.TRAILING, selectSensorsButton).add(sensorsPanel, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 793, Short.MAX_VALUE)).addContainerGap()));
        layout.setVerticalGroup(
                layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(layout.createSequentialGroup().addContainerGap().add(selectSensorsButton).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(sensorsPanel, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 425, Short.MAX_VALUE).addContainerGap()));
    }

    /**
     * Shows the select sensors button on the graph.
     */
    public void showSelectSensorsButton() {
        selectSensorsButton.setVisible(true);
    }

    /**
     * Override in sub-class.
     */
    protected void showSensorsSettingDialog() {
    }

    private void selectSensorsButtonActionPerformed(java.awt.event.ActionEvent evt) {
        showSensorsSettingDialog();
    }

    @Override
    public int getPersistenceType() {
        // The preference is read on every call, so a change to it applies the next time the window
        // system asks.
        if (SharedPreferences.getWindowPersistPref()) {
            return TopComponent.PERSISTENCE_ALWAYS;
        } else {
            return TopComponent.PERSISTENCE_NEVER;
        }
    }

    @Override
    public void componentOpened() {
    }

    @Override
    public void componentClosed() {
    }

    /**
     * Always applies fit error checking.
     *
     * @return True indicating always fit error checking type
     */
    @Override
    public boolean applyFit() {
        return true;
    }

    /**
     * Callers must put frameDefn into sensorCache before calling, because sensorMap is
     * dereferenced without a check. Frames without a pressure sensor, or without a pressure value,
     * add nothing.
     */
    private void updateSensorValues(TelemetryFrameDefn frameDefn, SortedMap<Integer, SensorValue> valueMap) {

        // This cache is used to quickly lookup sensors by id
        Map<String, Sensor> sensorMap = sensorCache.get(frameDefn);

        Sensor pressureSensor = sensorMap.get(PRESSURE_ID);

        // Update sensor set with the latest pressure value (z)
        if (pressureSensor != null) {

            SensorValue pressureSensorValue = valueMap.get(pressureSensor.getSequence());

            // No pressure results
            if (pressureSensorValue == null) {
                return;
            }

            final Number pressure = (Number) pressureSensorValue.getValue();

            // The pressure value itself also passes through this loop. It is not plotted because
            // pressure is absent from chartSensorMap.
            for (SensorValue sensorValue : valueMap.values()) {

                Sensor sensor = sensorMap.get(sensorValue.getIdentifier());

                // Skip values with no matching sensor
                if (sensor != null) {

                    // Check if the sensor id is of interest to the graph
                    Sensor chartSensor = chartSensorMap.get(sensor.getUniqueId());
                    if (chartSensor != null) {

                        // Get the associated series
                        XYSeries data = getSeriesByname(sensorData, sensorValue.getIdentifier());

                        if (data != null) {
                            final Number value = (Number) sensorValue.getValue();

                            if (value != null) {
                                // A pressure already in the series has its value replaced rather
                                // than duplicated. For example, values 3 then 5 at pressure 10.0
                                // leave the single point (10.0, 5).
                                data.addOrUpdate(pressure, value);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Adds the sensor values corresponding to the supplied frame id to the
     * graph.
     *
     * @param frameID The corresponding frame identifier
     * @param valueMap The sensor values
     * @param timeStamp The frame time stamp
     */
    @Override
    public void pushSensorValues(String frameID, SortedMap<Integer, SensorValue> valueMap, Date timeStamp) {
        // See what frame definition we are trying to log
        TelemetryFrameDefn frameDefn = instrumentPackage.getTelemetryFrameDefn(frameID);

        // Frame ids the instrument package does not know are ignored. instrumentPackage must be
        // set before any frame arrives.
        if (frameDefn != null) {

            // Add sensor id cache if not present
            if (!sensorCache.containsKey(frameDefn)) {
                // The cache is built once per frame definition, so later frames reuse the same
                // lookup.
                sensorCache.put(frameDefn, frameDefn.createSensorIDCache());
            }

            updateSensorValues(frameDefn, valueMap);
        }
    }

    @Override
    public void pushCheckSumFrameError(String frameID, byte[] rawFrame, SortedMap<Integer, SensorValue> values, Date timeStamp) {
        // Log the error
        EventLog.instance().info(LogMessage.M1530, LogMessage.SHARED_COMMON_GUI_NODE,
                new Object[]{frameID});
    }

    @Override
    public void pushFrameCounterError(String frameID, boolean counterMissed, SortedMap<Integer, SensorValue> valueMap, Date timeStamp) {
        // Frames with counter errors are still plotted before the error is logged. Checksum-error
        // and error-value frames are only logged.
        TelemetryFrameDefn frameDefn = instrumentPackage.getTelemetryFrameDefn(frameID);

        if (frameDefn != null) {
            if (!sensorCache.containsKey(frameDefn)) {
                sensorCache.put(frameDefn, frameDefn.createSensorIDCache());
            }

            updateSensorValues(frameDefn, valueMap);
        }

        // Log the error
        EventLog.instance().info(LogMessage.M1532, LogMessage.SHARED_COMMON_GUI_NODE,
                new Object[]{frameID});
    }

    @Override
    public void pushInvalidFrameError(String frameID, SortedMap<Integer, SensorValue> valueMap, Date timeStamp) {

        // Invalid frames are plotted as well, then logged.
        TelemetryFrameDefn frameDefn = instrumentPackage.getTelemetryFrameDefn(frameID);

        if (frameDefn != null) {
            if (!sensorCache.containsKey(frameDefn)) {
                sensorCache.put(frameDefn, frameDefn.createSensorIDCache());
            }

            updateSensorValues(frameDefn, valueMap);
        }

        // Log the error
        EventLog.instance().info(LogMessage.M1534, LogMessage.SHARED_COMMON_GUI_NODE,
                new Object[]{frameID});
    }

    @Override
    public void pushErrorFrameValues(String frameID, SortedMap<Integer, SensorValue> values, Date timeStamp) {
        // Log the error
        EventLog.instance().info(LogMessage.M1536, LogMessage.SHARED_COMMON_GUI_NODE,
                new Object[]{frameID, SharedUtils.getErrorSensors(values)});
    }

    @Override
    public void pushShutdownNotification(final String frameID, final long framesProcessed) {
    }
}
