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
import com.lorremex.shared.ui.acquisition.AcquisitionMonitorTopComponent;
import com.lorremex.shared.ui.acquisition.ValueJPanel;
import com.lorremex.shared.ui.actions.ViewAcquisitionDisplaySettings;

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
 * Acquisition window that shows the ISUS values, with nitrate in the preferred units.
 */
public class DataAcquisitionWindowTopComponent extends AcquisitionMonitorTopComponent implements ParsedFrameConsumer {

    /**
     * Must match the ID the window system uses to find this component in findInstance.
     */
    private static final String PREFERRED_ID = "DataAcquisitionWindowTopComponent";
    private static final String DATE = "DATE";
    private static final String TIME = "TIME";
    private TimeZone localTimeZone;
    private static DataAcquisitionWindowTopComponent instance;

    public DataAcquisitionWindowTopComponent() {
        localTimeZone = TimeZone.getDefault();
    }

    /**
     * Gets default instance. Do not use directly: reserved for *.settings files only,
     * i.e. deserialization routines; otherwise you could get a non-deserialized instance.
     * To obtain the singleton instance, use {@link findInstance}.
     */
    public static synchronized DataAcquisitionWindowTopComponent getDefault() {
        if (instance == null) {
            instance = new DataAcquisitionWindowTopComponent();
        }
        return instance;
    }

    /**
     * Obtain the AcquisitionWindowTopComponent instance. Never call
     * {@link #getDefault} directly!
     */
    public static synchronized DataAcquisitionWindowTopComponent findInstance() {
        // Falls back to the static instance, with a warning, when the window system has none or
        // the ID belongs to another type.
        TopComponent win = WindowManager.getDefault().findTopComponent(PREFERRED_ID);
        if (win == null) {
            ErrorManager.getDefault().log(ErrorManager.WARNING, "Cannot find AcquisitionWindow component. It will not be located properly in the window system.");
            return getDefault();
        }
        if (win instanceof DataAcquisitionWindowTopComponent) {
            return (DataAcquisitionWindowTopComponent) win;
        }
        ErrorManager.getDefault().log(ErrorManager.WARNING,
                "There seem to be multiple components with the '" + PREFERRED_ID + "' ID. That is a potential source of errors and unexpected behavior.");
        return getDefault();
    }

    @Override
    protected String preferredID() {
        return PREFERRED_ID;
    }

    /**
     * Replaces this object in the stream by a resolved version.
     */
    @Override
    public Object writeReplace() {
        // Every serialized copy resolves to the single instance from getDefault, so
        // deserialization never creates a second window.
        return new ResolvableHelper();
    }

    final static class ResolvableHelper implements Serializable {

        private static final long serialVersionUID = 1L;

        public Object readResolve() {
            return DataAcquisitionWindowTopComponent.getDefault();
        }
    }

    /**************************************************************************
     *
     *                              Overridden Methods
     *
     *************************************************************************/
    /**
     * Show dialog implying "sensor selection for display" and "color selection/settings"
     */
    @Override
    protected void showSensorsSettingDialog() {
        ViewAcquisitionDisplaySettings viewSetttings =
                (ViewAcquisitionDisplaySettings) SystemAction.get(
                ViewAcquisitionDisplaySettings.class);
        viewSetttings.performAction();
    }

    /**
     * Sets the preferred unit for the nitrate sensor then calls the superclass method.
     *
     * @param sensorList list of sensor definitions for the current instrument package
     */
    @Override
    public void sendMetaData(Collection<Sensor> sensorList) {
        // Units are set on the shared Sensor objects before super.sendMetaData, so the superclass
        // shows the preferred unit label.
        for (Sensor sensor : sensorList) {
            if (sensor.getSensorId().equals("NITRATE")) {
                if (ISUSComPreferences.getUseNitrateMolarPref()) {
                    sensor.setUnits(NitrateUnits.U_MOLAR.toString());
                } else {
                    sensor.setUnits(NitrateUnits.MG_L.toString());
                }
            }
        }
        super.sendMetaData(sensorList);
    }

    /**************************************************************************
     *
     *                                Private Methods
     *
     *************************************************************************/
    /**
     * The ISUS has a date and time sensor; their sum is shown as the time stamp.
     * 
     * @param valueMap the values of the telemetry frame
     * @param sensorMap the sensors of the frame by ID
     */
    private void setTimeStampTextField(SortedMap<Integer, SensorValue> valueMap,
            Map<String, Sensor> sensorMap) {
        // The frame must define DATE and TIME sensors and carry a Long value for each, otherwise
        // this throws.
        Sensor dateSensor = sensorMap.get(DATE);
        Sensor timeSensor = sensorMap.get(TIME);
        Date timeStamp;

        SensorValue dateValue = valueMap.get(dateSensor.getSequence());
        SensorValue timeValue = valueMap.get(timeSensor.getSequence());

        // The ISUS time values are in UTC, not local time.
        // Need to convert to local time.
        long msTime = ((Long) dateValue.getValue() +
                (Long) timeValue.getValue());

        // The sum is taken as a UTC instant in ms, e.g. 86,400,000 + 3,600,000 = 90,000,000. On a
        // parse error the previous time stamp stays and the error is logged at debug level.
        try {
            timeStamp = ISUSComUIUtils.convertFromUTCtoLocal(msTime);
            setTimeStamp(timeStamp);
        } catch (ParseException genEx) {
            EventLog.instance().debug("Time stamp conversion error.",
                    "ISUSCom",
                    msTime,
                    genEx);
        }
    }

    /**************************************************************************
     *
     *                               Interface Implementation
     *
     *************************************************************************/
    /**
     * Shows the nitrate value in the preferred units, updates the time stamp
     * and passes the remaining values to the superclass.
     *
     * @param frameDefName - The name of the telemetry frame definition.
     * @param valueMap - The values of the Telemetry frame.
     * @param timeStampArg - The time when the data was acquired.
     */
    @Override
    public void pushSensorValues(String frameDefName,
            SortedMap<Integer, SensorValue> valueMap,
            Date timeStampArg) {

        // The sensor-ID map is built once per frame definition and reused for later frames.
        TelemetryFrameDefn frameDfn = instrumentPackage.getTelemetryFrameDefn(frameDefName);
        //Check Sensor Cache
        if (!sensorCache.containsKey(frameDfn)) {
            sensorCache.put(frameDfn, frameDfn.createSensorIDCache());
        }
        Map<String, Sensor> sensorMap = sensorCache.get(frameDfn);

        // The caller must pass a TreeMap. The clone lets nitrate be removed without changing the
        // caller's map, which is still read for DATE and TIME below.
        TreeMap<Integer, SensorValue> valueTreeMap = (TreeMap<Integer, SensorValue>) valueMap;
        TreeMap<Integer, SensorValue> sensorValueMap =
                (TreeMap<Integer, SensorValue>) valueTreeMap.clone();

        Sensor sensor = sensorMap.get("NITRATE");
        if (sensor != null) {
            ValueJPanel dynamicPanel = dynamicPanels.get(sensor.getUniqueId());
            // Nitrate is removed only when it has a panel. Otherwise the superclass shows its raw
            // value.
            if (dynamicPanel != null) {
                SensorValue sensorValue = sensorValueMap.remove(sensor.getSequence());
                Object value = sensorValue.getValue();
                double doubleValue = (Double) value;
                // The value must be a Double. It is shown unchanged for the molar preference and
                // converted only for mg/L.
                if (!ISUSComPreferences.getUseNitrateMolarPref()) {
                    doubleValue = ISUSUtils.convertNitrateToMilliGramsPerLiter(doubleValue);
                }
                dynamicPanel.setValue(sensorValueFormat.format(doubleValue));
            }
        }

        setTimeStampTextField(valueMap, sensorMap);

        // Receives the map without nitrate, so the superclass does not overwrite the converted
        // value.
        super.pushSensorValues(frameDefName, sensorValueMap, timeStampArg);
    }
}
