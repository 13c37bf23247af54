package com.lorremex.isus.isuscom;

import com.lorremex.dacnet.util.EventLog;
import com.lorremex.isus.isuscom.schedule.EventCompare;
import com.lorremex.isus.isuscom.schedule.InstrumentEvent;
import com.lorremex.isus.isuscom.schedule.InstrumentSchedule;
import com.lorremex.isus.isuscom.util.ISUSComException;
import com.lorremex.shared.util.LogMessage;

import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TreeSet;

/**
 * <p>
 * Holds the ISUS and external instrument schedules and writes them to a schedule file.
 * </p>
 */
public class Schedule {

	private static final String POWER_OFF_TAG	= " POWER     -";
	private static final String POWER_ON_TAG	= " POWER     +";
	private static final String ACQUIRE_TAG	= " ACQUIRE   ";

	private static final String OFF_TAG	= " -";
	private static final String ON_TAG	= " +";

	private static final String ONE_SPACE = " ";

    //time format of the events in the schedule file
	private static String EVENT_TIME_FORMAT = "HH:mm:ss";
    /**
     * External schedules are built for ports 1 through this number.
     */
    private static int EXTERNAL_INSTRUMENT_NUM = 6;

	private ArrayList<InstrumentSchedule> externalSchedules;	
    /**
     * This schedule always exists; its enable flag alone decides whether its events are written.
     */
    private InstrumentSchedule isusSchedule = new InstrumentSchedule();

	private SimpleDateFormat timeFormat;

	public Schedule(){
		externalSchedules = new ArrayList<InstrumentSchedule>();
        // HH:mm:ss drops the date, so adjacent events on different days at the same clock time are
        // grouped on one line.
        timeFormat = new SimpleDateFormat(EVENT_TIME_FORMAT);
	}

	public static InstrumentSchedule getDefaults( ) {
	    InstrumentSchedule schedule = new InstrumentSchedule();
	    return schedule;
	}

	/**
	 * @return the isus schedule
	 */
	public InstrumentSchedule getIsusSchedule(){
	    return isusSchedule;
	}

	/**
	 * @return the list of external schedules
	 */
	public ArrayList<InstrumentSchedule> getExternalSchedules() {
		return externalSchedules;
	}

	/**
	 * @return the InstrumentSchedule at index in the list
	 */
	public InstrumentSchedule getExternalSchedule(int index) {
		return externalSchedules.get(index);
	}

	/**
	 * Adds external instrument schedule to their respective ArrayList
	 */
	public void initInstrumentSchedules(boolean isIsusX) {
        EventLog.instance().trace("Entering method initInstrumentSchedules", "ISUSComLib");

		if (isIsusX) {
			// Clearing first discards earlier external settings. When isIsusX is false, the list
			// is left as it was.
			externalSchedules.clear();
			for (int i = 0; i < EXTERNAL_INSTRUMENT_NUM; i++) {
				int portNum = i + 1;
				InstrumentSchedule schedule = new InstrumentSchedule(portNum);
				externalSchedules.add(schedule);
			}
		}
	}

    /**
     * validates the events set for each enabled instrument schedule
     * @throws ISUSComException if a schedule is invalid
     */
	public void validate(boolean isIsusX) throws ISUSComException {

        // Only enabled schedules are validated, and external ones only when isIsusX is true.
        if (isusSchedule.getEnable()) {
            isusSchedule.validate();
        }
		if (isIsusX) {
			for (InstrumentSchedule schedule : externalSchedules) {
				if (schedule.getEnable()){
					schedule.validate();
				}
			}
		}
	}

    /**
     * Creates the event set for each enabled instrument schedule.
     *
	 * @return an event set for all enabled instrument schedules
     */
	private TreeSet<InstrumentEvent> createEventSet(boolean isIsusX) throws ISUSComException {
        // A TreeSet drops elements its comparator reports equal, so events that EventCompare finds
        // equal are written once. The file follows EventCompare order.
        TreeSet<InstrumentEvent> eventSet = new TreeSet<InstrumentEvent>(new EventCompare());

		if (isusSchedule.getEnable()) {
	        isusSchedule.addEvents(eventSet);
		}
		if (isIsusX) {
			for (InstrumentSchedule schedule : externalSchedules) {
				if (schedule.getEnable()) {
					schedule.addEvents(eventSet);
				}
			}
		}
		return eventSet;
	}

    /**
     * Writes the events of all enabled schedules, sorted by time, to the specified file.
     * Events at the same time as the previous one are appended to its line.
     * @param dstFilePath path of the schedule file to write
     * @throws ISUSComException if the file cannot be created
     */
    public void writeFile(String dstFilePath, boolean isIsusX) throws ISUSComException {
        EventLog.instance().trace("Entering method writeFile", "ISUSComLib");
        InstrumentEvent.Type type;

		String prevTime = null;
		InstrumentEvent.Type prevType = null;
        String formatTime;

        //Create the event set.
        TreeSet<InstrumentEvent> eventSet = createEventSet(isIsusX);

        PrintWriter writer;
		try {
	        // This creates the file or truncates an existing one. The FileNotFoundException it
	        // throws is an IOException.
	        writer = new PrintWriter(dstFilePath);
		} catch (IOException ioEx) {
			throw new ISUSComException(LogMessage.M6710, ioEx);
		}

        Date curTime = Calendar.getInstance().getTime();
    	writer.println("#");
    	writer.println("#   File generated by Lorremex Schedule File Generator.");
    	writer.println("#   File generated at " + curTime + ".");
    	writer.println("#");

        for (InstrumentEvent event : eventSet) {
            type = event.getType();
            formatTime = this.timeFormat.format(event.getTime());

            if (type.equals(InstrumentEvent.Type.PowerOn)) {
				// A line continues when the formatted time equals the previous event's time and
				// both are power events or both acquire events. For example, power-on events for
				// instruments 1
				// and 2 at 08:00:00 give "08:00:00 POWER     +1 +2".
				if (prevTime != null && prevTime.equals(formatTime) && !InstrumentEvent.Type.Acquire.equals(prevType)) {
                    writer.print(ON_TAG + event.getInstrumentID());
                } else {
					// The two line breaks leave a blank line before each power-on group. The first
					// event always starts a new line, because prevTime starts as null.
					writer.println();
					writer.println();
                    writer.print(formatTime + POWER_ON_TAG + event.getInstrumentID());
                }
            }
            else if (type.equals(InstrumentEvent.Type.Acquire)) {
				if (prevTime != null && prevTime.equals(formatTime) && type.equals(prevType)) {
	                writer.print(ONE_SPACE + event.getInstrumentID());
                } else {
					writer.println();
					// The duration is written once per line; acquire events appended at the same
					// time add only their IDs.
					writer.print(formatTime + ACQUIRE_TAG + event.getDuration() + ONE_SPACE + event.getInstrumentID());
                }
            }
            else if (type.equals(InstrumentEvent.Type.PowerOff)) {
                if (prevTime != null && prevTime.equals(formatTime) && !InstrumentEvent.Type.Acquire.equals(prevType)) {
                    writer.print(OFF_TAG + event.getInstrumentID());
                } else {
					writer.println();
					writer.print(formatTime + POWER_OFF_TAG + event.getInstrumentID());
                }
            }

			prevTime = formatTime;
			prevType = type;
        }
		writer.println();
		writer.println();
		writer.println();
    	writer.println("#");
    	writer.println("#   End of File.");
    	writer.println("#");
    	writer.close();
    }
}
