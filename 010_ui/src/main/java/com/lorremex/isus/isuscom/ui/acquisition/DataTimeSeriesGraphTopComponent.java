package com.lorremex.isus.isuscom.ui.acquisition;

import com.lorremex.dacnet.consumer.ParsedFrameConsumer;
import com.lorremex.dacnet.consumer.SensorValue;
import com.lorremex.dacnet.instPkg.frame.TelemetryFrameDefn;
import com.lorremex.dacnet.instPkg.frame.sensor.Sensor;
import com.lorremex.dacnet.util.EventLog;
import com.lorremex.isus.isuscom.ui.util.ISUSComPreferences;
import com.lorremex.isus.isuscom.ui.util.ISUSComUIUtils;
import com.lorremex.isus.util.ISUSUtils;
import com.lorremex.shared.settings.NitrateUnits;
import com.lorremex.shared.ui.acquisition.TimeSeriesGraphTopComponent;
import com.lorremex.shared.ui.actions.ViewTimeSeriesDisplaySettings;

import java.io.Serializable;
import java.text.ParseException;
import java.util.Collection;
import java.util.Date;
import java.util.Map;
import java.util.SortedMap;
import java.util.TimeZone;
import java.util.TreeMap;

import org.openide.ErrorManager;
import org.openide.util.actions.SystemAction;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

/**
 * Time series graph that plots the ISUS values, with nitrate in the preferred units.
 */
public class DataTimeSeriesGraphTopComponent extends TimeSeriesGraphTopComponent implements ParsedFrameConsumer {
    
    /**
     * Must match the ID used by findInstance to locate this component.
     */
    private static final String PREFERRED_ID = "DataTimeSeriesGraphTopComponent";

    private static final String DATE = "DATE";
    private static final String TIME = "TIME"; 
    
    private TimeZone localTimeZone = TimeZone.getDefault();
    
    private static DataTimeSeriesGraphTopComponent instance;

    public DataTimeSeriesGraphTopComponent() {
    }
    
    /**
    * Gets default instance. Do not use directly: reserved for *.settings files only,
    * i.e. deserialization routines; otherwise you could get a non-deserialized instance.
    * To obtain the singleton instance, use {@link findInstance}.
    */
    public static synchronized DataTimeSeriesGraphTopComponent getDefault() {
        if (instance == null) {
            instance = new DataTimeSeriesGraphTopComponent();
        }
        return instance;
    }

    /**
    * Obtain the TimeSeriesGraphTopComponent instance. Never call {@link #getDefault} directly!
    */
    public static synchronized DataTimeSeriesGraphTopComponent findInstance() {
        // Falls back to the static instance, with a warning, when the window system has none or
        // the ID belongs to another type.
        TopComponent win = WindowManager.getDefault().findTopComponent(PREFERRED_ID);
        if (win == null) {
            ErrorManager.getDefault().log(
                    ErrorManager.WARNING, "Cannot find TimeSeriesGraph component. It will not be located properly in the window system.");
            return getDefault();
        }
        if (win instanceof DataTimeSeriesGraphTopComponent) {
            return (DataTimeSeriesGraphTopComponent) win;
        }
        ErrorManager.getDefault().log(ErrorManager.WARNING, 
                "There seem to be multiple components with the '" + PREFERRED_ID +
                "' ID. That is a potential source of errors and unexpected behavior.");
        return getDefault();
    }

    protected String preferredID() {
        return PREFERRED_ID;
    }

    /** replaces this in the stream by <code>ResolvableHelper</code> */
    public Object writeReplace() {
        // Every serialized copy resolves to the single instance from getDefault.
        return new ResolvableHelper();
    }

    final static class ResolvableHelper implements Serializable {

        private static final long serialVersionUID = 1L;
    
        public Object readResolve() {
            return DataTimeSeriesGraphTopComponent.getDefault();
        }
    }
    
    @Override
    protected void showSensorsSettingDialog() {
        ViewTimeSeriesDisplaySettings viewSetttings =
                SystemAction.get(ViewTimeSeriesDisplaySettings.class);
        viewSetttings.performAction();
    }
    
    /* Sets the axis scale when a metaFrame is received. */
    @Override
    synchronized public void sendMetaData(Collection<Sensor> sensorList) {
        // Nitrate axis settings are applied after the superclass setup. The minimum auto-range
        // span is given in the unit being shown, so each unit has its own value.
        super.sendMetaData(sensorList);
        if (ISUSComPreferences.getUseNitrateMolarPref()) {
            setPlotAutoRangeMinimumSize("NITRATE", 10.0);
            setPlotRangeUnits("NITRATE", NitrateUnits.U_MOLAR.toString());
        } else {
            setPlotAutoRangeMinimumSize("NITRATE", 0.5);
            setPlotRangeUnits("NITRATE", NitrateUnits.MG_L.toString());
        }
    }

    /**
     * This method will simply associate the given frame with
     * the appropriate line series.
     *
     * **The nitrate value is converted to the preferred units in this class
     * and plotted separately from the other values.**
     *
     * @param frameDefName - The name of the telemetry frame definition.
     * @param valueMap - The values of the Telemetry frame.
     * @param timeStampArg - The time when the data was acquired.
     */
    @Override
    public void pushSensorValues(String frameDefName,
            SortedMap<Integer, SensorValue> valueMap,
            Date timeStampArg) {

        TelemetryFrameDefn frameDfn = instrumentPackage.getTelemetryFrameDefn(frameDefName);
        if (!sensorCache.containsKey(frameDfn)) {
            sensorCache.put(frameDfn, frameDfn.createSensorIDCache());
        }
        Map<String, Sensor> sensorMap = sensorCache.get(frameDfn);

        // The ISUS time values are in UTC, not local time.
        // Need to convert to local time.
        Sensor dateSensor = sensorMap.get(DATE);
        Sensor timeSensor = sensorMap.get(TIME);
        // Every frame needs DATE and TIME sensors with Long values. Their sum, e.g. 86,400,000 +
        // 3,600,000 = 90,000,000 ms, is taken as UTC.
        SensorValue dateValue = valueMap.get(dateSensor.getSequence());
        SensorValue timeValue = valueMap.get(timeSensor.getSequence());
        long msTime = ((Long)dateValue.getValue() +
                       (Long)timeValue.getValue());
        // On success, the caller's time stamp is replaced by local time for both the nitrate point
        // and the superclass. On a parse error the original time stamp is kept.
        try {
            timeStampArg = 
                    ISUSComUIUtils.convertFromUTCtoLocal(msTime);
        } catch (ParseException genEx) {
            EventLog.instance().debug("Time stamp conversion error.",
                    "ISUSCom",
                    msTime,
                    genEx);
        }

        // All the values from the frame were sent to this method.
        // Remove the nitrate value from the list, convert its units here
        // and plot it separately with setPlotDataValue().
        TreeMap<Integer, SensorValue> sensorTreeMap =
                (TreeMap<Integer, SensorValue>) valueMap;
        // The caller must pass a TreeMap. Cloning keeps the caller's map intact while nitrate is
        // removed.
        TreeMap<Integer, SensorValue> sensorValueMap =
                (TreeMap<Integer, SensorValue>) sensorTreeMap.clone();
        
        Sensor sensor = sensorMap.get("NITRATE");
        // Unlike the acquisition window, nitrate is removed whenever the frame defines it, so the
        // superclass never plots it in raw units.
        if (sensor != null) {
            SensorValue sensorValue = sensorValueMap.remove(sensor.getSequence());
            Object value = sensorValue.getValue();
            double doubleValue = (Double) value;
            // The raw value is plotted as is for the molar preference and converted only for mg/L.
            if (!ISUSComPreferences.getUseNitrateMolarPref()) {
                doubleValue =
                        ISUSUtils.convertNitrateToMilliGramsPerLiter(doubleValue);
            }
            
            // Called to add a new value to the series.
            setPlotDataValue(sensor, doubleValue, timeStampArg);
        }
   
        super.pushSensorValues(frameDefName, sensorValueMap, timeStampArg);
    }
}
