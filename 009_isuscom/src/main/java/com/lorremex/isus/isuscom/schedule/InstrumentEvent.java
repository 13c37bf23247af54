package com.lorremex.isus.isuscom.schedule;

import java.util.Date;

/**
 * This class represents any event related to the ISUS instruments.
 */
public class InstrumentEvent {

    /**
     * Class used to encapsulated the type of an event, i.e. PowerOn and PowerOff
     */
    public enum Type {
        /**
         * PowerOn and PowerOff share the label "POWER" and differ only in turnOn. Acquire takes
         * the one-argument constructor, which sets turnOn to true.
         */
        PowerOn("POWER", true), Acquire("ACQUIRE"), PowerOff("POWER", false);

        private final String textLabel;
        private final boolean turnOn;

        Type(String textLabel, boolean turnOn) {
            this.textLabel = textLabel;
            this.turnOn = turnOn;
        }

        Type(String textLabel) {
            this.textLabel = textLabel;
            this.turnOn = true;
        }
    }

    private String instrumentID;
    private Date time;
    private Type type;
    private int duration;

    /**
     * Constructor for a typical instrument event object.
     *
     * @param instrId  ID for an instrument.
     * @param time     The time of the event.
     * @param type     The type of event.
     * @param duration The duration of the acquisition cycle (Acquistion Event only)
     */
    public InstrumentEvent(String instrId, Date time, Type type, int duration) {
        // Runs the three-argument constructor first, which sets duration to 0, then overwrites it.
        this(instrId,time,type);
        this.duration = duration;
    }

    /**
     * Events built here have duration 0. In InstrumentSchedule.addEvents only Acquire events are
     * given a duration.
     */
    public InstrumentEvent(String instrId, Date time, Type type) {
        instrumentID = instrId;
        this.time = time;
        this.type = type;
        this.duration = 0;
    }

    /**
     * Get the time of the event
     *
     * @return The time of the event.
     */
    public Date getTime() {
        return time;
    }

    /**
     * Get the type of event, i.e. power on, acquire or power off.
     *
     * @return The instrument event type.
     */
    public Type getType() {
        return type;
    }

    public String getInstrumentID(){
        return instrumentID;
    }

    public int getDuration() {
        return duration;
    }
}
