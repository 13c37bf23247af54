package com.lorremex.isus.isuscom.schedule;

import com.lorremex.dacnet.util.DacnetUtil;
import com.lorremex.dacnet.util.InvalidParamException;
import com.lorremex.isus.isuscom.util.ISUSComException;
import com.lorremex.isus.isuscom.util.ISUSComUtils;
import com.lorremex.shared.util.LogMessage;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TreeSet;

/**
 * Contains the scheduling information for an ISUS instrument.
 */
public class InstrumentSchedule {

    /**
     * Default identifier, replaced by the port number when constructed with one.
     */
    private static final String ISUS_ID = "ISUS";

    // Public Parameter Defaults
    /** The default value of the Frequency for the InstrumentSchedule class. */
    public static final Frequency DEFAULT_FREQUENCY = Frequency.F1_Hour;

    /** The default value of the power-off start and stop times for the InstrumentSchedule class. */
    public static final String DEFAULT_TIME = "00:00:00";

    /** The default value of the Offset for the InstrumentSchedule class. */
    public static final int DEFAULT_OFFSET = 0;

    /** The default value of the LoggingDelay for the InstrumentSchedule class. */
    public static final int DEFAULT_LOG_DELAY = 0;

    /** The default value of the Duration for the InstrumentSchedule class. */
    public static final int DEFAULT_DURATION = 5;

    /** The default value of the Enable for the InstrumentSchedule class. */
    public static final boolean DEFAULT_ENABLE = false;

    // Parameter names
    private static final String PARAM_POWERUP_WAIT = "PowerUpWait";
    private static final String PARAM_DURATION = "Duration";
    private static final String PARAM_OFFSET = "Offset";

    // Constants
    private static final String TIME_FORMAT = "HH:mm:ss";
    /**
     * Added to loggingDelay to give the power-up time used in scheduling and validation.
     */
    private static final int MIN_POWERUP_TIME = 25;  // Duration of powerup process (in seconds).
    private static final int SHUTDOWN_TIME = 60;     // Time to allow for Shutdown ( in seconds).
    private static final int HOUR_SECONDS = 60 * 60;
    private static final int DAY_MINUTES = 24 * 60;
    private static final int DAY_SECONDS = 24 * 60 * 60;

    private String identifier;
    private boolean enable;
    private Frequency frequency;
    private int offset;
    private int loggingDelay;
    private int duration;
    private boolean enablePowerOff;
    private String offStartTime;
    private String offStopTime;

    /**
     *  General ISUS constructor.
     */
    public InstrumentSchedule() {
        identifier = ISUS_ID;
        enable = DEFAULT_ENABLE;
        frequency = DEFAULT_FREQUENCY;
        offset = DEFAULT_OFFSET;
        loggingDelay = DEFAULT_LOG_DELAY;
        duration = DEFAULT_DURATION;
        enablePowerOff = false;
        offStartTime = DEFAULT_TIME;
        offStopTime = DEFAULT_TIME;
    }

    /**
     *  Constructor for an instrument object with an identifier.
     *
     * @param portNum The port number of the instrument.
     */
    public InstrumentSchedule(int portNum) {
        this();
        // The identifier becomes the port number as decimal text, e.g. 3 gives "3".
        this.identifier = String.valueOf(portNum);
    }

    /**
     *  Get identifier of the instrument object which could be a port number.
     *
     * @return The identifier of the instrument.
     */
    public String getIdentifier() {
        return identifier;
    }

    /**
     *  Indicates whether node is active
     *
     * @return Flag indicating whether instrument is active
     */
    public boolean getEnable() {
        return enable;
    }

    /**
     *  Sets node active status
     *
     * @param val The flag indicating if the node is active.
     */
    public void setEnable(boolean val) {
        this.enable = val;
    }

    /**
     *  Gets instrument acquistion frequency.
     *
     * @return Acquisition frequency for node.
     */
    public Frequency getFrequency() {
        return frequency;
    }

    /**
     *  Sets instrument acquisition frequency.
     *
     * @param val Acquisition frequency.
     * @throws InvalidParamException If:
     *  (1) Frequency parameter is invalid.
     */
    public void setFrequency(Frequency val) throws InvalidParamException {
        if (val == null) {
            String errMsg = Messages.getString("InstrumentSchedule.1");
            throw new InvalidParamException(errMsg);
        }
        this.frequency = val;
    }

    /**
     *  Gets the acquistion/power -up offset in minutes
     *
     * @return Acquisition offset value
     */
    public int getOffset() {
        return offset;
    }

    /**
     *  Sets the acquistion/power -up offset in minutes
     *
     * @param val Acquisition offset value
     * @throws InvalidParamException List of the validation exceptions
     */
    public void setOffset(int val) throws InvalidParamException {
        // Offset is minutes after midnight, checked against 0 and 1440.
        ISUSComUtils.checkRange(PARAM_OFFSET, val, 0, DAY_MINUTES);
        offset = val;
    }

    /**
     * Returns amount of time (in seconds) required to power up instrument.
     *
     * @return Power on time in seconds.
     */
    private int getPowerUpTime() {
        // E.g. a logging delay of 10 s gives 10 + 25 = 35 s.
        return loggingDelay + MIN_POWERUP_TIME;
    }

    /**
     *  Gets the extra wait (in seconds) after power-up before acquisition starts.
     *
     * @return Power-up wait in seconds
     */
    public int getLoggingDelay() {
        return loggingDelay;
    }

    /**
     *  Sets the extra wait (in seconds) after power-up before acquisition starts.
     *
     * @param val Power-up wait in seconds
     * @throws InvalidParamException If:
     * (1) Logging Delay is outside the range [0,3600] seconds.
     */
    public void setLoggingDelay(int val) throws InvalidParamException {
        ISUSComUtils.checkRange(PARAM_POWERUP_WAIT, val, 0, HOUR_SECONDS);
        loggingDelay = val;
    }

    /**
     *  Gets length of time (in seconds) to acquire data.
     *
     * @return Acquisition duration (seconds)
     */
    public int getDuration() {
        return duration;
    }

    /**
     *  Sets length of time (in seconds) to acquire data.
     *
     * @param val Acquisition duration (seconds)
     * @throws InvalidParamException If:
     * (1) Acquisition duration is outside the range [5,86400] sec ;
     */
    public void setDuration(int val) throws InvalidParamException {
        ISUSComUtils.checkRange(PARAM_DURATION, val, 5, DAY_SECONDS);
        duration = val;
    }


    /**
     * Get flag indicating if power to instrument can be shut off for certain period of time
     *
     * @return true if power to instrument can be shut off.
     */
    public boolean getEnablePowerOff() {
        return enablePowerOff;
    }

    /**
     * Set flag indicating if power to instrument can be shut off for certain period of time
     *
     * @param val   true if power to instrument can be shut off.
     */
    public void setEnablePowerOff(boolean val) {
        enablePowerOff = val;
    }

    /**
     * Time of day (hh:mm:ss) to shut off power to instrument.
     *
     * @return time of day (hh:mm:ss) to shut off power.
     */
    public String getOffStartTime() {
        return offStartTime;
    }

    /**
     * Sets the time of day (hh:mm:ss) to shut off power to instrument.
     *
     * @param val   time of day (hh:mm:ss) to shut off power.
     * @throws InvalidParamException If:
     * (1) time string is not valid.
     */
    public void setOffStartTime(String val) throws InvalidParamException {
        validateTimeString(val);
        offStartTime = val;
    }

    /**
     * Time of day (hh:mm:ss) to restore power to instrument.
     *
     * @return time of day (hh:mm:ss) to restore power.
     */
    public String getOffStopTime() {
        return offStopTime;
    }

    /**
     * Sets the time of day (hh:mm:ss) to restore power to instrument.
     *
     * @param val   time of day (hh:mm:ss) to restore power.
     * @throws InvalidParamException If:
     * (1) time string is not valid.
     */
    public void setOffStopTime(String val) throws InvalidParamException {
        validateTimeString(val);
        offStopTime = val;
    }

    /**
     *  Get number of seconds between two acquisitions.
     *
     * @return number of seconds between two acquisitions.
     */
    public int getInterval(){
        // 86400 divided by events per day, e.g. F1_Hour gives 3600 s and F30_Hour gives 120 s.
        return DAY_SECONDS / frequency.getNumEvents();
    }

    /**
     * Get the starting time for an instrument.
     *
     * Params:
     *  offsetMin   Time offset in minutes from midnight.
     * Returns:
     *  Start time as a Date-Time object.
     **/
    private Date getInitialTime(int offsetMin){
        // Uses today's date in the default time zone. Calendar is lenient, so minutes above 59
        // roll into hours, e.g. offset 90 gives 01:30:00. Milliseconds are cleared too.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, offsetMin);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    /**
     * Indicates if an event falls within the instrument power-off period
     *
     * @param boStartTime   Start time of instrument power off
     * @param boStopTime    Stop time of instrument power off
     * @param eventTime     Time of the event
     * @return true - if the event falls within the power-off period
     */
    private boolean isEventInBlackOutRange(Date boStartTime, Date boStopTime, Date eventTime) {
        // If start is before stop, the blocked window is start to stop, both ends included.
        // Otherwise the window wraps past midnight, and an event is allowed only strictly after
        // stop and strictly before start, e.g. 22:00 to 06:00 blocks 23:00 and 05:00. Equal start
        // and stop block every event.
        if (boStartTime.before(boStopTime)) {
            if (eventTime.before(boStartTime) || eventTime.after(boStopTime)) {
                return false;
            }
        } else if (eventTime.after(boStopTime) && eventTime.before(boStartTime)) {
                return false;
        }

        return true;
    }

    /**
     * Checks that power-up, acquisition and shutdown fit within the interval
     * between two acquisitions.
     *
     * @throws ISUSComException If the acquisition cycle does not fit within the interval.
     */
    public void validate() throws ISUSComException {
        // The whole cycle must fit in one interval. With defaults, 25 + 0 + 5 + 60 = 90 s against
        // 3600 s. At F30_Hour (120 s) with no delay, durations above 35 s fail.
        if (getPowerUpTime() + getDuration() + SHUTDOWN_TIME > getInterval()) {
            Object [] msgParams = new Object[1];
            if (identifier.equals(ISUS_ID)) {
                msgParams[0] = identifier;
            } else {
                msgParams[0] = "Port " + identifier;
            }
            throw new ISUSComException(LogMessage.M6711);
        }
    }

    /**
     * Adds all events related to this instrument to collection
     * of scheduled events.
     *
     * @param eventSet Collection of scheduled events.
     */
    public void addEvents(TreeSet<InstrumentEvent> eventSet){

        Date boStartTime = DacnetUtil.convertTimeString(offStartTime);
        Date boStopTime  = DacnetUtil.convertTimeString(offStopTime);

        // Create initial events for power and acquisition events.
        Date powerOnTime = getInitialTime(getOffset());
        // Acquisition starts one second after power-up completes, and power-off one second after
        // acquisition ends. With offset 0 and defaults, the events fall at 00:00:00, 00:00:26 and
        // 00:00:32.
        Date acquireTime = new Date(powerOnTime.getTime() + (getPowerUpTime() + 1) * 1000 );
        Date powerOffTime = new Date(acquireTime.getTime() + (getDuration() + 1) * 1000 );

        // Add all events to scheduled ports.
        for (int i = 0; i < frequency.getNumEvents(); i++) {

            // Power-on Event
            InstrumentEvent event = new InstrumentEvent(identifier,powerOnTime, InstrumentEvent.Type.PowerOn);
            // Each event is checked on its own, so a cycle crossing the edge of the off period can
            // keep its power-on event and lose its acquisition or power-off event.
            if ( getEnablePowerOff() ) {
                if ( !isEventInBlackOutRange(boStartTime, boStopTime,powerOnTime) ) {
                    eventSet.add(event);
                }
            } else {
                eventSet.add(event);
            }

            // Acquisition event.
            event = new InstrumentEvent(identifier, acquireTime,
                    InstrumentEvent.Type.Acquire, duration);
            if (getEnablePowerOff()) {
                if (!isEventInBlackOutRange(boStartTime, boStopTime,acquireTime)) {
                    eventSet.add(event);
                }
            } else {
                eventSet.add(event);
            }

            // Power-off Event
            event = new InstrumentEvent(identifier,powerOffTime, InstrumentEvent.Type.PowerOff);
            if ( getEnablePowerOff() ) {
                if ( !isEventInBlackOutRange(boStartTime, boStopTime, powerOffTime) ) {
                    eventSet.add(event);
                }
            } else {
                eventSet.add(event);
            }

            // Increment event times by interval between events.
            int interval = getInterval();
            // The largest step is 86400 × 1000 ms, which still fits in an int. After numEvents
            // cycles the events span one day from the offset, so late offsets spill into the next
            // day.
            powerOnTime = new Date(powerOnTime.getTime() + interval * 1000);
            acquireTime = new Date(acquireTime.getTime() + interval * 1000);
            powerOffTime = new Date(powerOffTime.getTime() + interval * 1000);

        }
    }

    private void validateTimeString(String val) throws InvalidParamException{
        // The formatter is lenient and parses only a leading match. Values such as "25:00:00", or
        // text followed by extra characters, are accepted, and only strings that cannot be parsed
        // from the start are rejected.
        SimpleDateFormat formatter = new SimpleDateFormat(TIME_FORMAT);
        try {
            formatter.parse(val);
        } catch (ParseException ex) {
            String errMsg = Messages.getString("InstrumentSchedule.2")
                + val + Messages.getString("InstrumentSchedule.3") + TIME_FORMAT;
            throw new InvalidParamException(errMsg);
        }
    }

    @Override
    public boolean equals(Object object){
        if (!(object instanceof InstrumentSchedule)) {
            return false;
        }
        InstrumentSchedule schedule = (InstrumentSchedule)object;

        return (identifier.equals(schedule.getIdentifier()) &&
            frequency.equals(schedule.getFrequency()) &&
            offset == schedule.getOffset() &&
            enable == schedule.getEnable() &&
            loggingDelay == schedule.getLoggingDelay() &&
            duration == schedule.getDuration() &&
            enablePowerOff == schedule.getEnablePowerOff() &&
            offStartTime.equals(schedule.getOffStartTime()) &&
            offStopTime.equals(schedule.getOffStopTime()) );
    }
    
    @Override
    public int hashCode() {
        // Combines the same fields that equals compares, so equal schedules produce equal hashes.
        int hash = 5;
        hash = 67 * hash + (this.identifier != null ? this.identifier.hashCode() : 0);
        hash = 67 * hash + (this.enable ? 1 : 0);
        hash = 67 * hash + (this.frequency != null ? this.frequency.hashCode() : 0);
        hash = 67 * hash + this.offset;
        hash = 67 * hash + this.loggingDelay;
        hash = 67 * hash + this.duration;
        hash = 67 * hash + (this.enablePowerOff ? 1 : 0);
        hash = 67 * hash + (this.offStartTime != null ? this.offStartTime.hashCode() : 0);
        hash = 67 * hash + (this.offStopTime != null ? this.offStopTime.hashCode() : 0);
        return hash;
    }
}
