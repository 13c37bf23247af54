package com.lorremex.isus.isuscom.schedule;

import java.util.Comparator;
import java.util.Date;

/**
 * Utility class used to compare two event objects.
 */

public class EventCompare implements Comparator<InstrumentEvent> {

    /**
     * Compares two InstrumentEvents based on time of the event.  If two events occur
     * at the same time; order by instrument identifier, otherwise by time of event.
     *
     * @param event1 InstrumentEvent object to be compared.
     * @param event2 InstrumentEvent object to be compared.
     * @return a negative value if event1 comes before event2, 0 if both are equal
     * or a positive value if event1 comes after event2.
     */
    public int compare(InstrumentEvent event1, InstrumentEvent event2) {
        Date eventTime1 = event1.getTime();
        Date eventTime2 = event2.getTime();
        // Equal times fall back to the instrument ID, so a TreeSet keeps simultaneous events of
        // different instruments. Two events of the same instrument at the same time compare equal
        // whatever their type, and only the first one added is kept.
        if (eventTime1.equals(eventTime2)) {
            return event1.getInstrumentID().compareTo(event2.getInstrumentID());
        } else {
            return eventTime1.compareTo(eventTime2);
        }
    }
}
