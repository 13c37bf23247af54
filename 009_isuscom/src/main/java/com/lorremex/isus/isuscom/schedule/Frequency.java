/*
 * Lists the allowed acquisition rates, each with a display label and the number of events in a
 * 24-hour day. getValue finds a constant by its label, using getAll as the candidate list. Hourly
 * rates are stored as per-day counts so that one divisor serves every rate.
 */
package com.lorremex.isus.isuscom.schedule;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Enumeration representing the frequency for an ISUS instrument.
 */
public enum Frequency {

    F1_Day("1 / day", 1), F2_Day("2 / day", 2), F3_Day("3 / day", 3), F4_Day("4 / day", 4),
    F6_Day("6 / day", 6), F8_Day("8 / day", 8), F12_Day("12 / day", 12),
    /**
     * Hourly entries hold events per day, e.g. "2 / hour" is 2 × 24 = 48 and "30 / hour" is 720.
     */
    F1_Hour("1 / hour", 24), F2_Hour("2 / hour", 48), F3_Hour("3 / hour", 72),
    F4_Hour("4 / hour", 96), F5_Hour("5 / hour", 120), F6_Hour("6 / hour", 144),
    F12_Hour("12 / hour", 288), F30_Hour("30 / hour", 720);

    private final String textLabel;
    private final int numEvents;

    Frequency(String textLabel, int numEvents) {
        this.textLabel = textLabel;
        this.numEvents = numEvents;
    }

    public String getTextLabel() {
        return textLabel;
    }

    public int getNumEvents() {
        return numEvents;
    }

    @Override
    public String toString() {
        return textLabel;
    }

    /**
     * Compares against the label, ignoring case, so "1 / DAY" gives F1_Day but "F1_Day" gives
     * null. A null argument also yields null.
     */
    public static Frequency getValue(String value) {
        Collection<Frequency> frequencies = getAll();
        for (Frequency freq : frequencies) {
            if (freq.toString().equalsIgnoreCase(value)) {
                return freq;
            }
        }
        return null;
    }

    /**
     * Builds a new raw list on each call, in declaration order.
     */
    public static Collection getAll() {
        Collection al = new ArrayList();
        al.add(F1_Day);
        al.add(F2_Day);
        al.add(F3_Day);
        al.add(F4_Day);
        al.add(F6_Day);
        al.add(F8_Day);
        al.add(F12_Day);
        al.add(F1_Hour);
        al.add(F2_Hour);
        al.add(F3_Hour);
        al.add(F4_Hour);
        al.add(F5_Hour);
        al.add(F6_Hour);
        al.add(F12_Hour);
        al.add(F30_Hour);
        return al;
    }
}
