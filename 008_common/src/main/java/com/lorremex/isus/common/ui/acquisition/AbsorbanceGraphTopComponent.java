package com.lorremex.isus.common.ui.acquisition;

import com.lorremex.dacnet.consumer.ParsedFrameConsumer;
import com.lorremex.dacnet.consumer.ParsedSensorData;
import com.lorremex.dacnet.consumer.SensorValue;
import com.lorremex.dacnet.instPkg.InstrumentPackage;
import com.lorremex.dacnet.instPkg.frame.TelemetryFrameDefn;
import com.lorremex.dacnet.instPkg.frame.sensor.Sensor;
import com.lorremex.dacnet.util.EventLog;
import com.lorremex.isus.calibrate.CalibrateBean;
import com.lorremex.isus.common.util.NitratePreferences;
import com.lorremex.isus.processing.TotalAbsorbanceProcessor;
import com.lorremex.isus.util.ISUSException;
import com.lorremex.isus.util.ISUSLogMessage;
import com.lorremex.isus.util.ISUSUtils;
import com.lorremex.shared.util.LogMessage;
import com.lorremex.shared.util.SharedCoreException;
import com.lorremex.shared.util.SharedUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.StandardXYItemRenderer;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;
import org.openide.ErrorManager;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

/**
 * Window that graphs total absorbance against wavelength for frames with a UV sensor group. Dark
 * frames set the processor's dark value; each light frame then redraws the whole curve. The
 * calibration must be set through sendMetaData, and the instrument package set, before any frame
 * is pushed.
 */
public final class AbsorbanceGraphTopComponent extends TopComponent 
	implements  ParsedFrameConsumer {
	
	/**
	 * Preferred id of the component
	 */
    private static final String PREFERRED_ID = "AbsorbanceGraphTopComponent";
    
    /**
     * Title of the xaxis.
     */
    private static final String XAXIS = "Wavelength(nm)";
    
    /**
     * Title of the yaxis.
     */
    private static final String YAXIS = "Absorbance";
    
    /**
     * Title of the chart.
     */
    private static final String TITLE = "Total Absorbance";
    
    /**
     * Name of the spectrum group.
     */
    private static final String UV_GROUP_ID = "UV";
    
    /**
     * Instance this top component.
     */
    private static AbsorbanceGraphTopComponent instance;
    
    /**
     * Chart panel
     */
    private ChartPanel chartPanel = null;
    
    /**
     * Cache mapping the sensor identifiers to their sensors for each frame
     */
    private Map<TelemetryFrameDefn, Map<String, Sensor>> sensorCache;
    
    /**
     * Total absorbance processor for the component
     */
    private TotalAbsorbanceProcessor processor;
    
    /**
     * Instrument package used to look up the frame definitions.
     */
    private InstrumentPackage instrumentPackage;
    
    /**
     * List of series to be graphed.
     */
    private XYSeriesCollection sensorData;
    
    /**
     * The series to be graphed.
     */
    private XYSeries series;
    
    /**
     * The smallest value for the x axis range.
     */
    private double minWL = 210;
    
    /**
     * Sets the minumim range value for the x axis range.
     * 
     * @param minWL  Minimum range value for the x axis range.
     */
    public void setMinWL(double minWL) {
    	this.minWL = minWL;
    }
    
    /**
     * Sets the instrument package.
     * 
     * @param instrumentPackage  The instrument package.
     */
    public void setInstrumentPackage(InstrumentPackage instrumentPackage) {
    	this.instrumentPackage = instrumentPackage;
    }
    
    /**
     * Sets the calibration to be used.
     * 
     * @param calBean  The calibration whose reference spectrum is used.
     */
	public synchronized void sendMetaData(CalibrateBean calBean) 
		throws SharedCoreException {
		
		// Each call builds a new processor from this calibration's base reference spectrum.
		// pushSensorValues uses the processor without a null check, so this must run before the
		// first dark or light frame.
		this.processor = new TotalAbsorbanceProcessor(calBean.getBaseReferenceSpectrum());
		
		// Removing the old panel keeps only one chart in the component when the calibration is
		// sent again.
		if (chartPanel != null) {
			//Remove the previous chart and detach its plot from the shared data set.
			chartPanel.getChart().getXYPlot().setDataset(null);
			remove(chartPanel);
		}

		//Create the new chart based on the calibration spectrum.
		JFreeChart chart = createChart();
		// pushSensorValues calls updateUI on this panel, so it must exist before light frames
		// arrive.
		chartPanel = new ChartPanel(chart);
		chartPanel.setPreferredSize(new Dimension(500, 470));
		add(chartPanel, BorderLayout.CENTER);
	}
    
    /**
     * Calculates the average dark value from the given map so that it can be 
     * stored in the processor.
     * 
     * @param darkMap  Wavelengths to dark values for the calculation of the dark average.
     * 
     * @return  The dark average.
     */
    private long calculateDarkAverage(TreeMap<Double, Long> darkMap) {
    	//Get the number of raw dark values since these are currently being stored in a 
        //TreeMap and we must search and sum over the whole list
        int spectrumSize = darkMap.size();
        // Integer average of all dark counts in the map.
        long totalDark = 0;
        
        for (Double wavelength : darkMap.keySet()) {
        	Long darkValue = darkMap.get(wavelength);
            totalDark += darkValue;
        }
        
        // Integer division truncates: a total of 1001 over 2 values gives 500. An empty map, for
        // example when no identifier parsed as a number, makes this throw ArithmeticException.
        long avgDark = totalDark / spectrumSize;
        return avgDark;
    }
 
    /**
     * Gets the wavelength to value map from the sensor values so that it can be processed.
     * 
     * @param frameDefn  The description of the frame.
     * @param sensorValues  The sensor values in the frame.
     * 
     * @return  The wavelength to value map for the spectrum.
     */
    private TreeMap<Double, Long> getWavelengthMap(TelemetryFrameDefn frameDefn, 
    		SortedMap<Integer, SensorValue> sensorValues) {
    	
    	TreeMap<Double, Long> wavelengthMap = new TreeMap<Double, Long>();
    	
        // Sensors are visited in sequence order. Sensors with no value in this frame are skipped.
        SortedMap<Integer, Sensor> spectrumSensors = frameDefn.getSensorSequenceMap(UV_GROUP_ID);
        for (Sensor sensor : spectrumSensors.values()) {        	
            ParsedSensorData sensorValue = (ParsedSensorData) 
            	sensorValues.get(sensor.getSequence());

            if (sensorValue != null) {
                Object value = sensorValue.getUnfitValue();
               
                Long longValue = null;
                if(value instanceof Double) {
                    // Fractional counts are truncated toward zero, so 12.9 becomes 12.
                    longValue = new Long(((Double) value).longValue());
                }
                else {
                    // Any value that is not a Double must be a Long, or the cast throws
                    // ClassCastException.
                    longValue = (Long) value;
                }
                
                String sensorId = sensorValue.getIdentifier();
                try {
                	// The sensor identifier is taken as the wavelength, so "254.3" becomes the key
                	// 254.3. Identifiers that do not parse are logged and left out of the map.
                	Double wavelength = new Double(sensorId);
                	wavelengthMap.put(wavelength, longValue);
                }
                catch (NumberFormatException nfEx) {
                	EventLog.instance().debug("Invalid dark spectrum wavelength: " + sensorId, 
                			ISUSLogMessage.ISUS_COMMON_GUI_NODE);
                }
            }
        }
        
        return wavelengthMap;
    }
    
	/**
	 * Returns the chart to be put in the panel.
	 * 
	 * @return  The chart for display with its data set.
	 */
	private JFreeChart createChart() {

		//x axis for wavelength
		NumberAxis domainAxis = new NumberAxis();
		// The axis starts 5 nm below the smallest plotted wavelength; with the default of 210 it
		// spans 205 to 380. Call setMinWL before sendMetaData for the range to take effect.
		domainAxis.setRange(minWL-5, 380);
		domainAxis.setAutoRangeIncludesZero(false);

		//y axis for absorbance
		XYPlot plot = new XYPlot(sensorData, domainAxis, new NumberAxis(), new StandardXYItemRenderer());

		JFreeChart chart = ChartFactory.createXYLineChart(
				TITLE, 
				XAXIS, 
				YAXIS,
				sensorData, 
				PlotOrientation.HORIZONTAL, 
				true, 
				true, 
				false);

		chart.setBorderVisible(true);
		chart.getXYPlot().setDataset(null);

		return new JFreeChart(TITLE, JFreeChart.DEFAULT_TITLE_FONT, plot, true);
	}
	
    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents() {
        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(0, 400, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(0, 300, Short.MAX_VALUE)
        );
    }

      /**
       * Gets default instance. Do not use directly: reserved for *.settings files only,
       * i.e. deserialization routines; otherwise you could get a non-deserialized instance.
       * To obtain the singleton instance, use {@link #findInstance}.
       */
    public static synchronized AbsorbanceGraphTopComponent getDefault() {
        // Created lazily on first use and shared afterwards.
        if (instance == null) {
            instance = new AbsorbanceGraphTopComponent();
        }
        return instance;
    }

      /**
       * Obtain the AbsorbanceGraphTopComponent instance. Never call {@link #getDefault} directly!
       */
    public static synchronized AbsorbanceGraphTopComponent findInstance() {
        TopComponent win = WindowManager.getDefault().findTopComponent(PREFERRED_ID);
        if (win == null) {
            ErrorManager.getDefault().log(ErrorManager.WARNING,
                    "Cannot find AbsorbanceGraphTopComponent component. It will not be located properly in the window system.");
            // If the window system has no component with this ID, the shared default instance is
            // returned, so this method never returns null.
            return getDefault();
        }
        if (win instanceof AbsorbanceGraphTopComponent) {
            return (AbsorbanceGraphTopComponent) win;
        }
        ErrorManager.getDefault().log(ErrorManager.WARNING,
                "There seem to be multiple components with the '" + PREFERRED_ID +
                "' ID. That is a potential source of errors and unexpected behavior.");
        return getDefault();
    }

     /**
      * Returns persistence type of this top component.
      */
    public int getPersistenceType() {
        //only store the settings if the option is turned on
        if (NitratePreferences.getWindowPersistPref()) {
            // The preference is read on every call, so changing it affects the next save of the
            // window layout.
            return TopComponent.PERSISTENCE_ALWAYS;
        }
        return TopComponent.PERSISTENCE_NEVER;
    }

    public void componentOpened() {
    }

    public void componentClosed() {
    }
    
     /**
      * Replaces this in object stream.
      */
    @Override
    public Object writeReplace() {
        // Only the helper is written. Its readResolve returns the shared instance, so no chart,
        // processor or cache state is saved with the window.
        return new ResolvableHelper();
    }

    @Override
    protected String preferredID() {
        return PREFERRED_ID;
    }
    
     /**
      * Constructor.
      */
    private AbsorbanceGraphTopComponent() {
        initComponents();
        setName(NbBundle.getMessage(AbsorbanceGraphTopComponent.class, "CTL_AbsorbanceGraphTopComponent"));
        setToolTipText(NbBundle.getMessage(AbsorbanceGraphTopComponent.class, "HINT_AbsorbanceGraphTopComponent"));
        // Replaces the GroupLayout installed by initComponents. sendMetaData relies on this when
        // it adds the chart with BorderLayout.CENTER.
        setLayout(new BorderLayout());
        this.sensorCache = new HashMap<TelemetryFrameDefn, Map<String, Sensor>>();
        
        // The single series is shared by every chart that sendMetaData creates, so clearing and
        // refilling it updates whichever chart is shown.
        series = new XYSeries("Absorbance Counts");
        sensorData = new XYSeriesCollection();
        sensorData.addSeries(series);
    }
    
    /**
     * Helper class for resolving the top component instance during deserialization.
     */
    static final class ResolvableHelper implements Serializable {
    	
        private static final long serialVersionUID = 1L;
        
        public Object readResolve() {
            return AbsorbanceGraphTopComponent.getDefault();
        }
    }
    
    public HelpCtx getHelpCtx(){
        return new HelpCtx("Acquisition_Display");
    }
    
    public boolean applyFit() {
        return true;
    }
    
	public void pushSensorValues(String frameID,
			SortedMap<Integer, SensorValue> values, Date timeStamp) {
		
        TelemetryFrameDefn frameDefn = instrumentPackage.getTelemetryFrameDefn(frameID);
        // Frames without a UV group are ignored entirely.
        if (frameDefn.getGroupMap().containsKey(UV_GROUP_ID)) {
            //Cache the sensor identifiers of the frame.
            if (!sensorCache.containsKey(frameDefn)) {
                // The sensor ID cache is built only once for each frame definition.
                sensorCache.put(frameDefn, frameDefn.createSensorIDCache());
            }
            
            // Frames that are neither dark nor light are ignored.
            if (ISUSUtils.isDarkFrame(frameID)) {
            	//Process incoming dark frame values.
                TreeMap<Double, Long> wavelengthMap = getWavelengthMap(frameDefn, values);
                Long darkValue = calculateDarkAverage(wavelengthMap);
                processor.setDarkValue(darkValue);
            }
            else if (ISUSUtils.isLightFrame(frameID)) {
            	//Process incoming spectrum values.
            	TreeMap<Double, Long> wavelengthMap = getWavelengthMap(frameDefn, values);
            	try {
            		//Calculate the total absorbance and graph the values.
            		SortedMap<Double, Double>values2 = 
            			processor.calcualteTotalAbsorbance(wavelengthMap);
            		
            		//We clear all elements in the series.
            		series.clear();
            		
            		// Clearing first means each light frame replaces the previous curve. Only
            		// wavelengths strictly above minWL are plotted, so a point at exactly 210 is
            		// left out with the default.
            		for (Double wl : values2.keySet()) {
            			//We only add the points that are in the range to be displayed.
            			if (wl > minWL) {
            				series.addOrUpdate(wl, values2.get(wl));
            			}
            		}
            		
            		chartPanel.updateUI();
            	} 
            	catch (ISUSException ex) {
            		EventLog.instance().error(ex.getEventMessage(), 
            				ISUSLogMessage.ISUS_COMMON_GUI_NODE, ex.getEventParameters());
            	}
            }
        }
		
	}
	
    public void pushCheckSumFrameError(String frameID, byte[] frame, SortedMap<Integer, SensorValue> values, Date timeStamp) {
        Object[] args = new Object[1];
        args[0] = frameID;
        // The frame ID is the only message argument.
        EventLog.instance().info(LogMessage.M1530, ISUSLogMessage.ISUS_COMMON_GUI_NODE, args);
    }

    public void pushFrameCounterError(String frameID, boolean missed, SortedMap<Integer, SensorValue> values, Date timeStamp) {
        Object[] args = new Object[1];
        args[0] = frameID;
        EventLog.instance().info(LogMessage.M1532, ISUSLogMessage.ISUS_COMMON_GUI_NODE, args);
    }
    
    public void pushInvalidFrameError(String frameID, SortedMap<Integer, SensorValue> values, Date timeStamp) {
        Object[] args = new Object[1];
        args[0] = frameID;
        EventLog.instance().info(LogMessage.M1534, ISUSLogMessage.ISUS_COMMON_GUI_NODE, args);
    }

    public void pushErrorFrameValues(String frameID, SortedMap<Integer, SensorValue> values, Date timeStamp) {
        Object[] args = new Object[2];
        args[0] = frameID;
        // The second message argument lists the sensors that carried errors in this frame.
        args[1] = SharedUtils.getErrorSensors(values);
        EventLog.instance().info(LogMessage.M1536, ISUSLogMessage.ISUS_COMMON_GUI_NODE, args);
    }

    /**
     * Do nothing (except argument convention)
     * 
     * @param frameID id of frame
     * @param framesProcessed number of frames processed
     */
    public void pushShutdownNotification(String frameID, long framesProcessed) {

    }
}
