/*
 * Adds time handling and error reporting to the per-sensor collection for one UV or auxiliary
 * frame. After all frames are pushed, prepareTimeValues builds one time per frame by adding the
 * DATE and TIME values. It can then correct those times in one of two ways: by shifting the
 * DATE2/TIME2 times onto them, or by spacing the times evenly within each cluster of samples. The
 * dark-correction code reads the result through getTime, which returns null until
 * prepareTimeValues has run. The parser error callbacks drop the frame and flag the run as having
 * an error.
 */
package com.lorremex.prosoft.data;

import com.lorremex.dacnet.consumer.SensorValue;
import com.lorremex.dacnet.instPkg.frame.SpectrumType;
import com.lorremex.dacnet.instPkg.frame.TelemetryFrameDefn;
import com.lorremex.dacnet.util.EventLog;
import com.lorremex.prosoft.FileProcessListener;
import com.lorremex.prosoft.ProcessListener;
import com.lorremex.prosoft.util.ProcessingLog;
import com.lorremex.prosoft.util.ProsoftException;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.SortedMap;

/**
 * Handles the data from the {@link FrameData} for an IsusXFrameDef.
 * 
 *  
 */
public class IsusFrameData extends FrameData {
    public static final String DATE_ID = "DATE";
    public static final String TIME_ID = "TIME";
    public static final String FOREIGN_DATE_ID = "DATE2";
    public static final String FOREIGN_TIME_ID = "TIME2";

    private static final int MIN_NUM_CLUSTER_PTS = 2;
    /**
     * Null for frames that have no spectrum type; the container treats such frames as auxiliary.
     */
    private SpectrumType spectrumType;
    private List<Double> dateTime;
    /**
     * Times of the light samples that remain after dark correction, set by the container through
     * setDarkCorrectedTime.
     */
    private List<Double> darkCorrectedTime;
    private FileProcessListener listener;
    private ProcessListener processListener;

    /**
     * Constructor
     * 
     * @param frameDefn
     *            - the {@link TelemetryFrameDefn} associated with the data.
     * @param includedAncilSensors
     *            - the list of user Pro-Soft selected ancillary sensors.
     * @throws ProsoftException 
     *                                          
     */
    public IsusFrameData(TelemetryFrameDefn frameDefn, List<String> includedAncilSensors, String uvGroupID, FileProcessListener listener, ProcessListener processListener)
            throws ProsoftException {
        super(frameDefn, includedAncilSensors, uvGroupID);
        this.listener = listener;
        this.processListener = processListener;
        this.dateTime = null;
        this.darkCorrectedTime = null;
        this.spectrumType = frameDefn.getSpectrumType();

    }

    public SpectrumType getSpectrumType() {
        return spectrumType;
    }

    protected List<Double> getTime() {
        return dateTime;
    }

    protected void setTime(List<Double> dateTime) {
        this.dateTime = dateTime;
    }

    protected List<Double> getDarkCorrectedTime() {
        return darkCorrectedTime;
    }

    protected void setDarkCorrectedTime(List<Double> correctedTime) {
        this.darkCorrectedTime = correctedTime;
    }

    /**
     * Adds dates and times pairwise by position, so date 2.0 and time 0.5 give 2.5. The times list
     * must have at least as many entries as the dates list, and an empty dates list gives an empty
     * result.
     */
    private List<Double> combineDateTime(List<Double> dates, List<Double> times) {
        ArrayList<Double> dateTimes = new ArrayList<Double>();
        int i = 0;
        for (Double date : dates) {
            Double time = times.get(i++);
            dateTimes.add(date.doubleValue() + time.doubleValue());
        }
        return dateTimes;
    }

    /**
     * Finds where each sample cluster ends: a gap between neighbours of more than twice the
     * average interval ends the cluster before it. For times 0, 1, 2, 10, 11, 12 the average is
     * 12/5 = 2.4 and the limit is 4.8. Only the step from 2 to 10 exceeds it, which gives [2, 5]
     * once the last index is appended. At least one time is required.
     */
    private List<Integer> getClusterEndIndices() {
        int numPts = dateTime.size();
        int numIntervals = numPts - 1;
        double firstTime = dateTime.get(0).doubleValue();
        double lastTime = dateTime.get(numPts - 1).doubleValue();
        double avgInterval = (lastTime - firstTime) / numIntervals;
        double clusterGap = 2.0 * avgInterval;
        ArrayList<Integer> clusterEndIndices = new ArrayList<Integer>();
        // find gaps of more than 2.0 times the avgInterval
        for (int i = 0; i < dateTime.size() - 1; i++) {
            double currentTime = dateTime.get(i);
            double nextTime = dateTime.get(i + 1);
            if (nextTime - currentTime > clusterGap) {
                clusterEndIndices.add(Integer.valueOf(i)); // add cluster end indices
            }
        }
        // The last index closes the final cluster only when some gap was found, so an empty list
        // means there are no clusters and both corrections use that.
        if (clusterEndIndices.size() > 0) {
            clusterEndIndices.add(Integer.valueOf(numPts - 1));
        }
        return clusterEndIndices;
    }

    /**
     * Rewrites the times in place so that points between consecutive cluster ends are evenly
     * spaced. For ends [2, 5] with times 2 and 12 the step is 10/3, so indices 3, 4 and 5 become
     * about 5.33, 8.67 and 12. Each point is built from the previous point as already rewritten.
     */
    private void doIsusTimeCorrection(List<Integer> clusterEndIndices) {
        if (clusterEndIndices.size() > 0) {
            double firstClusterInterval = 0;
            for (int i = 1; i < clusterEndIndices.size(); i++) {
                int prevClusterEnd = clusterEndIndices.get(i - 1).intValue();
                int clusterEnd = clusterEndIndices.get(i).intValue();
                double gap = dateTime.get(clusterEnd).doubleValue() - dateTime.get(prevClusterEnd).doubleValue();
                double numClusterPoints = clusterEnd - prevClusterEnd + 1;
                double numClusterIntervals = numClusterPoints - 1;
                double clusterInterval = gap / numClusterIntervals;
                if (i == 1) {
                    firstClusterInterval = clusterInterval;
                }
                for (int j = prevClusterEnd + 1; j <= clusterEnd; j++) {
                    double prevTime = dateTime.get(j - 1).doubleValue();
                    dateTime.set(j, prevTime + clusterInterval);
                }

            }
            // Points before the first cluster end are back-filled using the first cluster's step,
            // so in the example above indices 1 and 0 become about -1.33 and -4.67.
            int clusterEnd = clusterEndIndices.get(0).intValue();
            for (int i = clusterEnd - 1; i >= 0; i--) {
                double nextTime = dateTime.get(i + 1);
                dateTime.set(i, nextTime - firstClusterInterval);
            }
        }
    }

    /**
     * Replaces every time with the DATE2/TIME2 time plus one constant offset, taken at the first
     * cluster end, or at index 0 when there are no clusters. If the time there is 2 and the
     * foreign time is 100, the offset is -98 and a foreign time of 98 becomes 0. The foreign list
     * must be at least as long as the time list.
     */
    private void applyIsusTimeOffsets(List<Integer> endClusterIndices, List<Double> foreignDateTime) {
        int offSetIdx = 0;
        if (endClusterIndices.size() > 0) {
            offSetIdx = endClusterIndices.get(0).intValue();
        }
        double offSet = dateTime.get(offSetIdx) - foreignDateTime.get(offSetIdx);
        for (int i = 0; i < dateTime.size(); i++) {
            dateTime.set(i, foreignDateTime.get(i) + offSet);
        }
    }

    public void prepareTimeValues(boolean doTimeCorrection) {
        // DATE and TIME must be kept sensors of this frame; otherwise getSensorData returns null
        // here.
        this.dateTime = combineDateTime(getSensorData(DATE_ID), getSensorData(TIME_ID));
        if (doTimeCorrection) {
            // Cluster ends come from the uncorrected combined times, before either correction
            // changes them.
            List<Integer> clusterEndIndices = getClusterEndIndices();
            List<Double> foreignDate = getSensorData(FOREIGN_DATE_ID);
            List<Double> foreignTime = getSensorData(FOREIGN_TIME_ID);
            // The offset method needs both the DATE2 and TIME2 lists to exist; if either is
            // missing, the cluster-spacing correction runs instead.
            if (foreignDate != null && foreignTime != null) {
                List<Double> foreignDateTime = combineDateTime(foreignDate, foreignTime);
                applyIsusTimeOffsets(clusterEndIndices, foreignDateTime);
            } else {
                doIsusTimeCorrection(clusterEndIndices);
            }
        }
    }
    /**
     * Each error callback pushes no values, so the frame is skipped. It also reports progress (when there is a listener),
     * logs the error and flags the run as having an error.
     */
    @Override
    public void pushCheckSumFrameError(String frameID, byte[] rawFrame, SortedMap<Integer, SensorValue> values, Date timeStamp) {
        skipFrame(frameID);
    }

    @Override
    public void pushFrameCounterError(String frameID, boolean counterMissed, SortedMap<Integer, SensorValue> values, Date timeStamp) {
        skipFrame(frameID);
    }

    @Override
    public void pushInvalidFrameError(String frameID, SortedMap<Integer, SensorValue> values, Date timeStamp) {
        skipFrame(frameID);
    }

    @Override
    public void pushErrorFrameValues(String frameID, SortedMap<Integer, SensorValue> values, Date timeStamp) {
        skipFrame(frameID);
    }

    /**
     * processListener is used without a null check, unlike listener, so it must be supplied
     * whenever a frame error can arrive.
     */
    private void skipFrame(String frameID) {
    	if (listener != null) {
    		listener.updateProgress("Error in frame " + frameID + " data skipped...");
    	}
        EventLog.instance().debug("Error in frame " + frameID + " data skipped...", ProcessingLog.ISUSX_NODE);
        processListener.setErrorOccured(true);
    }
}
