/*
 * Runs a singleton window that charts sensor readings against depth from parsed telemetry frames.
 * sendMetaData must run first: it records every sensor except the depth sensor and rebuilds the
 * chart with one empty series per sensor, tagging each series with its sensor id. pushSensorValues
 * then looks up each frame's definition in the package given to setInstrumentPackage, reads the
 * frame's depth and plots each charted sensor's value at that depth. createGraph instead replaces
 * the window contents with a fixed chart of one or two depth-to-value profiles. Frame error
 * notifications are only logged.
 */
package com.lorremex.isuspro.ui.acquisition;

import com.lorremex.dacnet.consumer.ParsedFrameConsumer;
import com.lorremex.dacnet.consumer.SensorValue;
import com.lorremex.dacnet.instPkg.InstrumentPackage;
import com.lorremex.dacnet.instPkg.frame.TelemetryFrameDefn;
import com.lorremex.dacnet.instPkg.frame.sensor.Sensor;
import com.lorremex.dacnet.util.EventLog;
import com.lorremex.prosoft.util.ProcessingLog;
import com.lorremex.shared.util.LogMessage;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.io.Serializable;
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
import org.jfree.data.xy.XYDataset;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;
import org.jfree.ui.RectangleInsets;
import org.openide.ErrorManager;
import org.openide.util.NbBundle;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

/**
 * Top component which displays the real time depth vs sensor graph
 */
public final class DepthProfileGraphTopComponent extends TopComponent implements ParsedFrameConsumer
{

  /**
   * Key under which the window system registers and finds this window; findInstance and
   * preferredID both use it.
   */
  private static final String PREFERRED_ID = "DepthProfileGraphTopComponent";
  private static final String XAXIS = "Depth(z)";
  private static final String YAXIS = "Sensor Values";
  private static final String TITLE = "Depth Profile";
  /**
   * Sensor id of the depth channel: its value becomes the depth coordinate, and it never gets a
   * series of its own.
   */
  private static final String DEPTH_ID = "DEPTH";
  /**
   * Created lazily by getDefault. It is the fallback for findInstance and the result of
   * deserialization.
   */
  private static DepthProfileGraphTopComponent instance;
  /**
   * For each frame definition, a map from sensor identifier to sensor. It is built on the first
   * frame of that definition and reused for later frames.
   */
  private Map<TelemetryFrameDefn, Map<String, Sensor>> sensorCache;
  /**
   * Sensors that get a series, keyed by unique id; sendMetaData clears and refills it.
   */
  private Map<String, Sensor> chartSensorMap;
  private InstrumentPackage instrumentPackage;
  /**
   * Single dataset behind the live chart. createChart empties it before adding new series, so
   * series from an earlier sensor list do not linger.
   */
  private XYSeriesCollection sensorData;
  private JFreeChart profileChart;
  
  /**
   * Stays null until the first sendMetaData call. It is kept so that the next call can remove the
   * old panel before adding a new one.
   */
  private ChartPanel chartPanel = null;

  //Record or do not record the windows location
  protected boolean rememberLocation;

  private DepthProfileGraphTopComponent()
  {
    initComponents();
    setName(NbBundle.getMessage(DepthProfileGraphTopComponent.class, "CTL_DepthProfileGraphTopComponent"));
    setToolTipText(NbBundle.getMessage(DepthProfileGraphTopComponent.class, "HINT_DepthProfileGraphTopComponent"));
    this.sensorCache = new HashMap<TelemetryFrameDefn, Map<String, Sensor>>();
    this.chartSensorMap = new HashMap<String, Sensor>();

    this.sensorData = new XYSeriesCollection();
  }

  /**
   * Obtains the component registered in the window system, falling back to
   * the default instance if it cannot be found.
   */
  public static synchronized DepthProfileGraphTopComponent findInstance()
  {
    // With no match, or a component of another class under the same ID, the code logs a warning
    // and falls back to the lazily created singleton.
    TopComponent win = WindowManager.getDefault().findTopComponent(PREFERRED_ID);
    if (win == null)
    {
      ErrorManager.getDefault().log(ErrorManager.WARNING,
        "Cannot find DepthProfileGraph component. It will not be located properly in the window system.");
      return getDefault();
    }
    if (win instanceof DepthProfileGraphTopComponent)
    {
      return (DepthProfileGraphTopComponent) win;
    }
    ErrorManager.getDefault().log(ErrorManager.WARNING,
      "There seem to be multiple components with the '" + PREFERRED_ID
      + "' ID. That is a potential source of errors and unexpected behavior.");
    return getDefault();
  }

  public void setInstrumentPackage(InstrumentPackage instrumentPackage)
  {
    this.instrumentPackage = instrumentPackage;
  }

  public void setRememberWindowLocation(boolean rememberLocation)
  {
    this.rememberLocation = rememberLocation;
  }

  private JFreeChart createChart(Collection<Sensor> sensors)
  {
    //remove any data in the sensor data set
    this.sensorData.removeAllSeries();

    //add series for each sensor
    for (Sensor sensor : sensors)
    {
      // The series key is the parent's name. Points are auto-sorted by x, and duplicate x values
      // are not allowed, which suits the addOrUpdate calls in pushSensorValues.
      XYSeries series = new XYSeries(sensor.getParent().getName(), true, false);
      // getSeriesByname matches incoming value identifiers against this description.
      series.setDescription(sensor.getSensorId());
      this.sensorData.addSeries(series);
    }

    // create the chart...
    JFreeChart chart = ChartFactory.createXYLineChart(
      TITLE, // chart title
      XAXIS, // x axis label
      YAXIS, // y axis label
      this.sensorData, // data
      PlotOrientation.HORIZONTAL,
      true, // include legend
      true, // tooltips
      false // urls
      );

    chart.setBorderVisible(true);
    XYPlot plot = (XYPlot)chart.getPlot();
    plot.setAxisOffset(new RectangleInsets(4, 4, 4, 4));
    plot.setBackgroundPaint(Color.white);
    plot.setRangeGridlinePaint(Color.lightGray);
    //create the number axis
    NumberAxis domainAxis = (NumberAxis)plot.getDomainAxis();
    domainAxis.setStandardTickUnits(NumberAxis.createIntegerTickUnits());
    //set the domain axis to be inverted (min and max are revered case)
    domainAxis.setInverted(true);

    return chart;
  }

  public synchronized void sendMetaData(Collection<Sensor> sensorList)
  {
    //get a sublist which excludes the depth sensor
    chartSensorMap.clear();
    for (Sensor sensor : sensorList)
    {
      String identifier = sensor.getSensorId();
      // The depth sensor is left out, so pushSensorValues never plots depth against itself.
      if (!identifier.equals(DEPTH_ID))
      {
        chartSensorMap.put(sensor.getUniqueId(), sensor);
      }
    }

    // Without this removal, each metadata call would stack another chart panel into the centre of
    // the layout.
    if (chartPanel != null)
    {
      this.remove(this.chartPanel);
    }

    //set the main panel to the graph
    JFreeChart chart = this.createChart(chartSensorMap.values());
    this.chartPanel = new ChartPanel(chart);
    this.chartPanel.setPreferredSize(new Dimension(500, 470));
    this.add(this.chartPanel, BorderLayout.CENTER);
  }

  @Override
  public void pushSensorValues(String frameID, SortedMap<Integer, SensorValue> valueMap, Date timeStamp)
  {
    // instrumentPackage must be set before the first frame arrives.
    TelemetryFrameDefn frame = instrumentPackage.getTelemetryFrameDefn(frameID);

    if (!this.sensorCache.containsKey(frame))
    {
      this.sensorCache.put(frame, frame.createSensorIDCache());
    }

    Map<String, Sensor> sensorMap = this.sensorCache.get(frame);
    // Frames whose definition has no depth sensor add nothing to the chart.
    Sensor depthSensor = sensorMap.get(DEPTH_ID);
    if (depthSensor != null)
    {
      // valueMap is keyed by sensor sequence number, so the depth reading is found by the depth
      // sensor's sequence, not by its id.
      SensorValue depthSensorValue = valueMap.get(depthSensor.getSequence());
      Double depth = (Double) depthSensorValue.getValue();
      for (SensorValue sensorValue : valueMap.values())
      {
        // A value is skipped if its identifier is not in the frame's sensor map, if its sensor was
        // not charted by sendMetaData, or if no series carries its id.
        Sensor sensor = sensorMap.get(sensorValue.getIdentifier());
        if (sensor != null)
        {
          Sensor chartSensor = chartSensorMap.get(sensor.getUniqueId());
          if (chartSensor != null)
          {
            XYSeries data = getSeriesByname(this.sensorData, sensorValue.getIdentifier());
            if (data != null)
            {
              Number value = (Number) sensorValue.getValue();
              if (value != null)
              {
                // addOrUpdate replaces the y value at a depth that is already present. Example: a
                // reading of 5.0 at depth 10.0 followed by 6.0 at depth 10.0 leaves the single
                // point (10.0, 6.0).
                data.addOrUpdate(depth, value);
              }
            }
          }
        }
      }
    }
  }

  private XYSeries getSeriesByname(XYSeriesCollection sensorData, String id)
  {
    // Linear scan that returns the first series whose description equals the id, or null if none
    // does.
    for (Object seriesObj : sensorData.getSeries())
    {
      XYSeries series = (XYSeries) seriesObj;
      if (series.getDescription().equals(id))
      {
        return series;
      }
    }

    return null;
  }

  /**
   * This method is called from within the constructor to initialize the form.
   */
  private void initComponents()
  {
    // BorderLayout lets the chart panel added at CENTER fill the whole window.
    setLayout(new java.awt.BorderLayout());
  }

  /**
   * Gets default instance. Do not use directly: reserved for *.settings files
   * only, i.e. deserialization routines; otherwise you could get a
   * non-deserialized instance. To obtain the singleton instance, use
   * {@link DepthProfileGraphTopComponent#findInstance}.
   */
  public static synchronized DepthProfileGraphTopComponent getDefault()
  {
    // The lazy creation runs under the class lock, shared with findInstance, so concurrent callers
    // get the same instance.
    if (instance == null)
    {
      instance = new DepthProfileGraphTopComponent();
    }
    return instance;
  }

  @Override
  public int getPersistenceType()
  {
    //check if window location should be saved
    if (this.rememberLocation)
    {
      return TopComponent.PERSISTENCE_ALWAYS;
    }

    //don't remeber the windows location
    return TopComponent.PERSISTENCE_ONLY_OPENED;
  }

  @Override
  public void componentOpened()
  {
  }

  @Override
  public void componentClosed()
  {
  }

  public Object writeReplace()
  {
    // Serialization writes a helper instead of the window. On restore, readResolve hands back the
    // singleton, so no second window is made.
    return new ResolvableHelper();
  }

  @Override
  protected String preferredID()
  {
    return PREFERRED_ID;
  }

  @Override
  public boolean applyFit()
  {
    return true;
  }

  final static class ResolvableHelper implements Serializable
  {

    private static final long serialVersionUID = 1L;

    public Object readResolve()
    {
      return DepthProfileGraphTopComponent.getDefault();
    }
  }

  /**
   * Builds the fixed profile chart. It differs from the live chart in its title, axis labels and
   * colours, and it also uses integer ticks on the value axis.
   */
  private JFreeChart createChart(XYDataset dataset)
  {
    String title = "Nitrate Depth Profile";
    String yAxis = "Nitrate";
    String xAxis = "Depth(z)";

    JFreeChart chart = ChartFactory.createXYLineChart(
      title, // chart title
      xAxis, // x axis label
      yAxis, // y axis label
      dataset, // data
      PlotOrientation.HORIZONTAL,
      true, // include legend
      true, // tooltips
      false // urls
      );

    chart.setBackgroundPaint(Color.white);

    XYPlot plot = (XYPlot) chart.getPlot();
    plot.setBackgroundPaint(Color.lightGray);
    plot.setRangeGridlinePaint(Color.white);

    //create the number axis
    NumberAxis rangeAxis = (NumberAxis) plot.getRangeAxis();
    rangeAxis.setStandardTickUnits(NumberAxis.createIntegerTickUnits());

    //create the number axis
    NumberAxis domainAxis = (NumberAxis) plot.getDomainAxis();
    domainAxis.setStandardTickUnits(NumberAxis.createIntegerTickUnits());
    //set the domain axis to be inverted (min and max are revered case)    
    domainAxis.setInverted(true);

    return chart;
  }

  public void createGraph(SortedMap<Double, Double> upcastData, SortedMap<Double, Double> downcastData)
  {
    // Clears everything in the window, including any live chart panel, before adding the profile
    // chart.
    this.removeAll();

    XYSeriesCollection data = createDataSet(upcastData, downcastData);
    this.profileChart = createChart(data);
    // The flags turn on the properties, save and print menu items and tooltips, and turn off
    // zooming.
    ChartPanel countsChartPanel = new ChartPanel(profileChart, true, true, true, false, true);
    BorderLayout countslayout = new BorderLayout();
    this.setLayout(countslayout);
    this.add(countsChartPanel, BorderLayout.CENTER);
  }

  /**
   * Based upon the maps passed, the data collection creates a profile for each one
   */
  private XYSeriesCollection createDataSet(SortedMap<Double, Double> upcastMap, SortedMap<Double, Double> downcastMap)
  {
    XYSeriesCollection collection = new XYSeriesCollection();

    String profile1 = "Profile 1";
    String profile2 = "Profile 2";
    XYSeries upcast = null;
    XYSeries downcast = null;

    // If the upcast map is empty, the downcast alone becomes "Profile 1". If only the downcast is
    // empty, the upcast becomes "Profile 1". Otherwise the upcast is "Profile 1" and the downcast
    // is "Profile 2". Example: upcast {} and downcast {2.0→1.5, 4.0→1.8} give one series, "Profile
    // 1". If both maps are empty, the result is one empty "Profile 1".
    if (upcastMap.isEmpty())
    {
      downcast = new XYSeries(profile1);
      // Keys of a SortedMap are visited in ascending depth order.
      for (Double depth : downcastMap.keySet())
      {
        downcast.add(depth, downcastMap.get(depth));
      }

      collection.addSeries(downcast);
    }
    else if (downcastMap.isEmpty())
    {
      upcast = new XYSeries(profile1);
      for (Double depth : upcastMap.keySet())
      {
        upcast.add(depth, upcastMap.get(depth));
      }

      collection.addSeries(upcast);
    }
    else
    {
      upcast = new XYSeries(profile1);
      for (Double depth : upcastMap.keySet())
      {
        upcast.add(depth, upcastMap.get(depth));
      }

      collection.addSeries(upcast);

      downcast = new XYSeries(profile2);
      for (Double depth : downcastMap.keySet())
      {
        downcast.add(depth, downcastMap.get(depth));
      }

      collection.addSeries(downcast);
    }

    return collection;
  }

  @Override
  public void pushShutdownNotification(String frameID, long framesProcessed)
  {
    //no-op do not use this notification on frames
  }

  @Override
  public void pushCheckSumFrameError(String frameID, byte[] rawFrame, SortedMap<Integer, SensorValue> values, Date timeStamp)
  {  
    // Each error callback logs only the frame id, at info level under the profile GUI node, with a
    // different message code per error kind. The values and timestamp are ignored.
    Object[] args = new Object[1];
    args[0] = frameID;
    EventLog.instance().info(LogMessage.M1530, ProcessingLog.ISUS_PROFILE_GUI_NODE, args);
  }

  @Override
  public void pushFrameCounterError(String frameID, boolean counterMissed, SortedMap<Integer, SensorValue> values, Date timeStamp)
  {
    Object[] args = new Object[1];
    args[0] = frameID;
    EventLog.instance().info(LogMessage.M1532, ProcessingLog.ISUS_PROFILE_GUI_NODE, args);
  }

  @Override
  public void pushInvalidFrameError(String frameID, SortedMap<Integer, SensorValue> values, Date timeStamp)
  {
    Object[] args = new Object[1];
    args[0] = frameID;
    EventLog.instance().info(LogMessage.M1534, ProcessingLog.ISUS_PROFILE_GUI_NODE, args);
  }

  @Override
  public void pushErrorFrameValues(String frameID, SortedMap<Integer, SensorValue> values, Date timeStamp)
  {
    Object[] args = new Object[1];
    args[0] = frameID;
    EventLog.instance().info(LogMessage.M1536, ProcessingLog.ISUS_PROFILE_GUI_NODE, args);
  }
}
