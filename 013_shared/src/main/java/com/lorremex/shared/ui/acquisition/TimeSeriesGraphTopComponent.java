/*
 * Consumes parsed telemetry frames and plots the chosen sensors as time series, one stacked
 * subplot per sensor on a shared time axis. sendMetaData picks the sensors and rebuilds the chart
 * through createChart. setInstrumentPackage must be called before frames arrive, because the push
 * methods look up each frame's definition there. For every pushed frame, its values are matched to
 * sensors through an identifier cache built once per frame definition, then added to that sensor's
 * single series at the frame's timestamp. Invalid-frame and counter-error pushes are plotted and
 * then logged through EventLog, while error-value and checksum pushes are only logged.
 */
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
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.SortedMap;
import java.util.TimeZone;
import java.util.TreeMap;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.CombinedDomainXYPlot;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.StandardXYItemRenderer;
import org.jfree.data.Range;
import org.jfree.data.time.Millisecond;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;
import org.jfree.ui.RectangleInsets;
import org.openide.awt.Mnemonics;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.windows.TopComponent;

/**
 * This class creates GraphPanel using jfree, which is used to create a chart
 * dynamically based on the number of Sensors. This regularly keeps on updating
 * the time value based on the value passed by the consumer class. TopComponent
 * to display charts graphically.
 *
 */
public class TimeSeriesGraphTopComponent extends TopComponent
                                            implements ParsedFrameConsumer {

    protected static final String TIMEAXIS = "Time";
    protected static final String TITLE = "Time Series";
    /**
     * Filled lazily, one map per frame definition from createSensorIDCache; keyed by the
     * identifier carried in each SensorValue.
     */
    protected Map<TelemetryFrameDefn, Map<String,Sensor>> sensorCache;
    /**
     * Keyed by sensor ID; each collection holds exactly one series, read as series 0 when values
     * are added.
     */
    protected SortedMap<String, TimeSeriesCollection> sensorData;
    /**
     * Same keys as sensorData, so the range-axis setters can reach a sensor's subplot.
     */
    protected SortedMap<String, XYPlot> sensorPlot;
    /**
     * Keyed by unique ID; only sensors in this map have their values plotted.
     */
    protected Map<String,Sensor> chartSensorMap;
    protected CombinedDomainXYPlot combinedPlot;
    protected InstrumentPackage instrumentPackage;
    protected ChartPanel chartPanel = null;
    /**
     * Used to turn timestamps into Millisecond periods and to name the zone in the time-axis
     * label.
     */
    protected TimeZone timeZone;

    protected TimeSeriesGraphTopComponent() {
        initComponents();
        setName (NbBundle.getMessage(
                        TimeSeriesGraphTopComponent.class,
                        "CTL_TimeSeriesGraphTopComponent"));
        setToolTipText (NbBundle.getMessage(
                        TimeSeriesGraphTopComponent.class,
                        "HINT_TimeSeriesGraphTopComponent"));
        // The sensor selection button exists only in the advanced UI; setInstrumentPackage enables
        // it.
        selectSensorsButton.setVisible(SharedPreferences.getAdvancedUI());
        this.chartSensorMap = new HashMap<String,Sensor>();
        this.sensorData = new TreeMap<String,TimeSeriesCollection>();
        this.sensorPlot = new TreeMap<String,XYPlot>();
        this.sensorCache = new HashMap<TelemetryFrameDefn, Map<String,Sensor>>();
        this.timeZone = TimeZone.getDefault();
    }


    /**
     * Rebuilds the whole chart: both sensor maps are emptied and refilled, so data plotted for the
     * previous sensor set is dropped.
     */
    protected JFreeChart createChart(Collection<Sensor> sensors) {
        DateAxis timeAxis = new DateAxis();
        this.combinedPlot = new CombinedDomainXYPlot(timeAxis);
        this.combinedPlot.setAxisOffset(new RectangleInsets(4, 4, 4, 4));
        
        this.sensorData.clear();
        this.sensorPlot.clear();
        for (Sensor sensor : sensors) {
            String units = sensor.getUnits();
            NumberAxis rangeAxis = new NumberAxis(units);
            rangeAxis.setLabelInsets(new RectangleInsets(10,3,10,3));
            rangeAxis.setAutoRangeIncludesZero(true);
            rangeAxis.setAutoRange(true);
            // The series is named after the sensor's parent, so that name is what the legend
            // shows.
            TimeSeries series = new TimeSeries(sensor.getParent().getName());
            TimeSeriesCollection tsc = new TimeSeriesCollection(series);
            this.sensorData.put(sensor.getSensorId(), tsc);
            XYPlot subplot = new XYPlot(tsc, null, rangeAxis, new StandardXYItemRenderer());
            this.sensorPlot.put(sensor.getSensorId(), subplot);
            this.combinedPlot.add(subplot);
        }

        ValueAxis domainAxis = this.combinedPlot.getDomainAxis();
        domainAxis.setAutoRange(true);
        // Keeps the auto-ranged time axis at least one minute (60000 ms) wide, even with few
        // points.
        domainAxis.setAutoRangeMinimumSize(60000.0);
        setPlotDomainLabel(true);

        JFreeChart chart = new JFreeChart(TITLE, this.combinedPlot);
        chart.setBorderVisible(true);
        return chart;
    }

    /**
     * Affects only timestamps converted afterwards; the axis label changes only when
     * setPlotDomainLabel or createChart next runs.
     */
    public void setUseGMT(boolean useGMT) {
        if (useGMT)
            this.timeZone = TimeZone.getTimeZone("UTC");
        else
            this.timeZone = TimeZone.getDefault();
    }

    /**
     * With no data the range axis shows 0 to minSize, and auto range never shrinks below minSize;
     * an unknown sensor ID is ignored.
     */
    protected void setPlotAutoRangeMinimumSize(String sensorId, double minSize) {
        XYPlot subplot = this.sensorPlot.get(sensorId);
        if (subplot != null) {
            ValueAxis rangeAxis = subplot.getRangeAxis();
            rangeAxis.setDefaultAutoRange(new Range(0,minSize));
            rangeAxis.setAutoRangeMinimumSize(minSize);
        }
    }

    /**
     * Replaces the axis label that createChart took from the sensor's units; an unknown sensor ID
     * is ignored.
     */
    protected void setPlotRangeUnits(String sensorId, String units) {
        XYPlot subplot = this.sensorPlot.get(sensorId);
        if (subplot != null) {
            ValueAxis rangeAxis = subplot.getRangeAxis();
            rangeAxis.setLabel(units);
        }
    }

    /**
     * Requires combinedPlot, so it can only be called once createChart has run.
     */
    protected void setPlotDomainLabel(boolean incTimeZone) {
        ValueAxis domainAxis = this.combinedPlot.getDomainAxis();
        if (incTimeZone) {
            // Gives the zone's short name for whether daylight time is in effect now.
            String zoneName = this.timeZone.getDisplayName(
                    this.timeZone.inDaylightTime(new Date()), TimeZone.SHORT);
            domainAxis.setLabel(TIMEAXIS + " (" + zoneName + ")");
        } else {
            domainAxis.setLabel(TIMEAXIS);
        }
    }






    private void initComponents() {//GEN-BEGIN:initComponents
        selectSensorsButton = new JButton();
        sensorsPanel = new JPanel();

        selectSensorsButton.setIcon(new ImageIcon(getClass().getResource("/com/lorremex/shared/ui/icons/small/apps/configure22.png"))); // NOI18N
        Mnemonics.setLocalizedText(selectSensorsButton, "Select Sensors");
        // Disabled until setInstrumentPackage supplies a non-null package.
        selectSensorsButton.setEnabled(false);
        selectSensorsButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                selectSensorsButtonActionPerformed(evt);
            }
        });

        sensorsPanel.setLayout(new BorderLayout());

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                    .add(GroupLayout.TRAILING, selectSensorsButton)
                    .add(sensorsPanel, GroupLayout.DEFAULT_SIZE, 805, Short.MAX_VALUE))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(selectSensorsButton)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(sensorsPanel, GroupLayout.DEFAULT_SIZE, 427, Short.MAX_VALUE)
                .addContainerGap())
        );
    }//GEN-END:initComponents

    /**
     * Does nothing in this class; it is protected so a subclass can supply the sensor selection
     * dialog.
     */
    protected void showSensorsSettingDialog() {

    }

    private void selectSensorsButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_selectSensorsButtonActionPerformed
        showSensorsSettingDialog();

    }//GEN-LAST:event_selectSensorsButtonActionPerformed
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton selectSensorsButton;
    private javax.swing.JPanel sensorsPanel;
    // End of variables declaration//GEN-END:variables

    /**
     * Set the instrument package that meta data and parsed frame data are being
     * provided for.
     *
     * @param instrumentPackage instrument package meta data that parsed frame
     * data is being provided for
     */
    public void setInstrumentPackage(
            InstrumentPackage instrumentPackage) {
        this.instrumentPackage = instrumentPackage;
        // The enabled state is changed only while the button is visible, which is in the advanced
        // UI.
        if (this.selectSensorsButton.isVisible()) {
            this.selectSensorsButton.setEnabled(instrumentPackage != null);
        }
    }

    @Override
    public int getPersistenceType() {
        if(SharedPreferences.getWindowPersistPref()){
                return TopComponent.PERSISTENCE_ALWAYS;
             } else {
                return TopComponent.PERSISTENCE_ONLY_OPENED;
             }
    }

    @Override
    public void componentOpened() {
    }

    @Override
    public void componentClosed() {
        // With sensorData empty, later values find no collection and are dropped until
        // sendMetaData rebuilds the chart.
        sensorData.clear();
    }

    @Override
    public HelpCtx getHelpCtx(){
        return new HelpCtx("Acquisition_Display");
    }

    /**
     * Send meta data for the time series graph for the list of sensor provided
     * @param sensorList list of sensors that meta data needs to be sent for
     */
    public synchronized void sendMetaData(Collection<Sensor> sensorList) {
        // The sensor set is replaced, not merged, so sensors left out of sensorList stop being
        // plotted.
        this.chartSensorMap.clear();
        for (Sensor sensor : sensorList) {
            this.chartSensorMap.put(sensor.getUniqueId(), sensor);
        }
        if (this.chartPanel != null) {
            // The old chart panel is removed first so the panel only ever holds the current chart.
            this.sensorsPanel.remove(this.chartPanel);
        }
        JFreeChart timeChart = createChart(this.chartSensorMap.values());
        this.chartPanel = new ChartPanel(timeChart);
        this.chartPanel.setPreferredSize(new Dimension(500, 470));
        this.sensorsPanel.add(this.chartPanel, BorderLayout.CENTER);
        // Revalidation is needed because the panel's children changed after it was laid out.
        this.sensorsPanel.revalidate();
        this.repaint();
        this.requestActive();
    }

    @Override
    public boolean applyFit() {
        // Returning true lets the window system size the window to fit its content.
        return true;
    }

    /**
     * A value is plotted only if the sensor is in the current chart; addOrUpdate replaces any
     * point already stored for the same millisecond instead of adding a second one.
     */
    protected synchronized void setPlotDataValue(Sensor sensor, Number value, Date timeStamp) {
        Sensor chartSensor = this.chartSensorMap.get(sensor.getUniqueId());
        if (chartSensor != null) {
            TimeSeriesCollection data = this.sensorData.get(sensor.getSensorId());
            if (data != null) {
                Millisecond chartDate =
                        new Millisecond(timeStamp,
                                this.timeZone,
                                Locale.getDefault());
                data.getSeries(0).addOrUpdate(chartDate,value);
            }
        }
    }

    private void updateSensorValues(
            TelemetryFrameDefn frameDefn,
            SortedMap<Integer, SensorValue> valueMap,
            Date timeStamp) {
        // The push methods fill the cache for frameDefn before calling, so sensorMap is present;
        // one Millisecond is shared by every value in the frame.
        Map<String,Sensor> sensorMap = this.sensorCache.get(frameDefn);
        Millisecond chartDate =
                new Millisecond(timeStamp,
                        this.timeZone,
                        Locale.getDefault());
        for (SensorValue sensorValue : valueMap.values()) {
            Sensor sensor = sensorMap.get(sensorValue.getIdentifier());
            // Values whose identifier is not in the frame definition's cache are skipped.
            if (sensor != null) {
                Sensor chartSensor = this.chartSensorMap.get(sensor.getUniqueId());
                if (chartSensor != null) {
                    TimeSeriesCollection data = this.sensorData.get(sensor.getSensorId());
                    if (data != null) {
                        // Each value is cast to Number, since time series points must be numeric.
                        data.getSeries(0).
                                addOrUpdate(chartDate,
                                (Number)sensorValue.getValue());
                    }
                }
            }
        }
    }

    @Override
    public synchronized void pushSensorValues(String frameID,
            SortedMap<Integer, SensorValue> valueMap,
            Date timeStamp) {

        // Needs instrumentPackage to be set; frames whose ID has no definition are ignored.
        TelemetryFrameDefn frameDefn =
                this.instrumentPackage.getTelemetryFrameDefn(frameID);
        if (frameDefn != null) {
            // The identifier cache is built once per frame definition and reused for later frames.
            if (!this.sensorCache.containsKey(frameDefn)) {
                this.sensorCache.put(frameDefn, frameDefn.createSensorIDCache());
            }
            updateSensorValues(frameDefn, valueMap, timeStamp);
        }
    }

    @Override
    public synchronized void pushInvalidFrameError(String frameID,
            SortedMap<Integer, SensorValue> valueMap,
                              Date timeStamp) {

        TelemetryFrameDefn frameDefn =
                this.instrumentPackage.getTelemetryFrameDefn(frameID);
        if (frameDefn != null) {
            if (!this.sensorCache.containsKey(frameDefn)) {
                this.sensorCache.put(frameDefn, frameDefn.createSensorIDCache());
            }
            updateSensorValues(frameDefn, valueMap, timeStamp);
        }
        // After plotting, the frame ID is logged as the message argument.
        Object[] objs = new Object[1];
        objs[0] = frameID;
        EventLog.instance().info(LogMessage.M1534,
                LogMessage.SHARED_COMMON_GUI_NODE, objs);
    }

    @Override
    public void pushErrorFrameValues(String frameID,
            SortedMap<Integer,SensorValue> values, Date timeStamp) {
        // Not synchronized and plots nothing: only the frame ID and the sensors reported by
        // SharedUtils.getErrorSensors are logged.
        Object objs[] = new Object[2];
        objs[0] = frameID;
        objs[1] = SharedUtils.getErrorSensors(values);
        EventLog.instance().info(LogMessage.M1536,
                    LogMessage.SHARED_COMMON_GUI_NODE,objs);

    }

    @Override
    public synchronized void pushFrameCounterError(String frameID,
            boolean counterMissed,
            SortedMap<Integer, SensorValue> valueMap,
                              Date timeStamp) {

        // Like an invalid frame, the values are still plotted before the frame ID is logged.
        TelemetryFrameDefn frameDefn =
                this.instrumentPackage.getTelemetryFrameDefn(frameID);
        if (frameDefn != null) {
            if (!this.sensorCache.containsKey(frameDefn)) {
                this.sensorCache.put(frameDefn, frameDefn.createSensorIDCache());
            }
            updateSensorValues(frameDefn, valueMap, timeStamp);
        }
        Object[] objs = new Object[1];
        objs[0] = frameID;
        EventLog.instance().info(LogMessage.M1532,
                        LogMessage.SHARED_COMMON_GUI_NODE, objs);
    }

    @Override
    public void pushCheckSumFrameError(String frameID,
            byte[] rawFrame,
            SortedMap<Integer, SensorValue> values,
            Date timeStamp) {
        // Checksum failures are only logged; the raw bytes and values are not plotted.
        Object[] objs = new Object[1];
        objs[0] = frameID;
        EventLog.instance().info(LogMessage.M1530,
                LogMessage.SHARED_COMMON_GUI_NODE, objs);
    }

    @Override
    public void pushShutdownNotification(String frameID, long framesProcessed) {

    }


}
