/*
 * Sorts the parsed frames of one run into the UV light frame, the UV dark frame, the auxiliary
 * frames and the frame that holds pressure. It then subtracts dark readings from the light
 * spectra. Callers build it from the frame list and call prepareTimeValues so every frame has
 * times. Only then should they call darkCorrectUvData or getDepthTimes, both of which read those
 * times. Dark correction replaces the light frame's UV lists with corrected lists that may be
 * shorter, and records the matching times on the light frame.
 */
package com.lorremex.prosoft.data;

import com.lorremex.dacnet.instPkg.frame.SpectrumType;
import com.lorremex.prosoft.util.ProcessingLog;
import com.lorremex.prosoft.util.ProsoftException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

/**
 * A container for the Isus UV light data frame and the dark frame data. There is a list of the auxiliary {@link IsusFrameData}s returned from the
 * {@link TelemetryManager}. There is also a pressure sensor {@link IsusFrameData} that can come from either the UV light data frame, the dark frame or from one of the
 * auxiliary frames.
 * 
 *  
 */
public class Level1bIsusXData {
    public static final String DEPTH_ID = "PRESS";
    public static final String UV_PREFIX = "UV_";

    private IsusFrameData uvLight;
    private IsusFrameData uvDark;
    private List<IsusFrameData> auxData;
    /**
     * The last frame in the input that has a PRESS list, whatever kind of frame it is.
     */
    private IsusFrameData depthFrame;

    /**
     * Constructor
     * 
     * @param processASCII
     *            - <code>true</code> if the frame data is ASCII syntax; <code>false</code> if the {@link IsusFrameData} is binary.
     * @param frameData
     *            - A list of {@link IsusFrameData}s.
     * @throws ProsoftException 
     *                         
     */
    public Level1bIsusXData(boolean processASCII, List<IsusFrameData> frameData) throws ProsoftException {
        auxData = new ArrayList<IsusFrameData>();
        depthFrame = null;

        // Frames are taken in input order, so a later matching light or dark frame replaces an
        // earlier one.
        for (IsusFrameData isusFD : frameData) {
            SpectrumType spectrumType = isusFD.getSpectrumType();
            if (spectrumType == null) {
                auxData.add(isusFD);
            } else {
                // A light or dark frame whose ASCII form differs from processASCII is neither kept
                // as light or dark nor added to the auxiliary list.
                switch (spectrumType) {
                    case DARK:
                        if (processASCII && isusFD.isASCIIFrame()) {
                            uvDark = isusFD;
                        } else if (!processASCII && !isusFD.isASCIIFrame()) {
                            uvDark = isusFD;
                        }
                        break;
                    case LIGHT:
                        if (processASCII && isusFD.isASCIIFrame()) {
                            uvLight = isusFD;
                        } else if (!processASCII && !isusFD.isASCIIFrame()) {
                            uvLight = isusFD;
                        }
                        break;
                    default:
                        break;
                }
            }
            // Checked for every frame, light and dark ones included, so pressure can come from any
            // of them.
            if (isusFD.getSensorData(DEPTH_ID) != null) {
                depthFrame = isusFD;
            }
        }

        // Missing pressure, light or dark data is fatal.
        if (depthFrame == null) {
            throw new ProsoftException(ProcessingLog.PR_ERROR_1100, getClass().getName(), DEPTH_ID);
        }
        if (uvLight == null) {
            throw new ProsoftException(ProcessingLog.PR_ERROR_1201, getClass().getName());
        }
        if (uvDark == null) {
            throw new ProsoftException(ProcessingLog.PR_ERROR_1200, getClass().getName());
        }
    }

    public List<Double> getDepthValues() {
        return depthFrame.getSensorData(DEPTH_ID);
    }

    public List<Double> getDepthTimes() {
        return depthFrame.getTime();
    }

    protected IsusFrameData getUvLight() {
        return uvLight;
    }

    protected IsusFrameData getUvDark() {
        return uvDark;
    }

    protected List<IsusFrameData> getAuxData() {
        return auxData;
    }

    protected IsusFrameData getDepthFrame() {
        return depthFrame;
    }

    /**
     * Only the auxiliary frames get time correction; the light and dark frames keep their plain
     * DATE plus TIME times.
     */
    public void prepareTimeValues() {
        boolean doTimeCorrection = true;
        for (IsusFrameData frameData : auxData) {
            frameData.prepareTimeValues(doTimeCorrection);
        }
        doTimeCorrection = false;
        uvLight.prepareTimeValues(doTimeCorrection);
        uvDark.prepareTimeValues(doTimeCorrection);
    }

    /**
     * Light units are added first, so an auxiliary frame with the same sensor key overwrites them;
     * the dark frame's units are not included.
     */
    public Hashtable<String, String> getSensorUnits() {
        Hashtable<String, String> unitsTable = new Hashtable<String, String>();
        unitsTable.putAll(uvLight.getSensorUnits());
        for (IsusFrameData frameData : auxData) {
            unitsTable.putAll(frameData.getSensorUnits());
        }
        return unitsTable;
    }

    public void darkCorrectUvData() throws ProsoftException {
        Hashtable<String, List<Double>> lightDataTable = uvLight.getSensorData();
        Hashtable<String, List<Double>> darkDataTable = uvDark.getSensorData();
        List<Double> lightTimeList = uvLight.getTime();
        List<Double> darkTimeList = uvDark.getTime();
        if (darkTimeList.size() == 0) {
            throw new ProsoftException(ProcessingLog.PR_ERROR_1200, getClass().getName());
        }
        // For each dark sample, darkAvg holds the mean over all UV_ channels of the dark frame.
        // For two channels reading 10 and 20 at sample 0, the mean is 15. With no UV_ channels
        // every entry becomes 0.0/0, which is NaN.
        double[] darkAvg = new double[darkTimeList.size()];
        int numSpectra = 0;
        Arrays.fill(darkAvg, 0.0);
        for (String sensorID : darkDataTable.keySet()) {
            if (sensorID.startsWith(UV_PREFIX)) {
                List<Double> sensorData = darkDataTable.get(sensorID);
                for (int i = 0; i < sensorData.size(); i++) {
                    darkAvg[i] += sensorData.get(i).doubleValue();
                }
                numSpectra++;
            }
        }
        for (int i = 0; i < darkAvg.length; i++) {
            darkAvg[i] = darkAvg[i] / numSpectra;
        }

        // For each light sample, picks the latest dark sample at or before it; light samples
        // earlier than the current dark sample get -1 and are dropped. For dark times 5, 15 and
        // light times 3, 6, 16, the indices are -1, 0, 1 and lightStart ends at 1. darkInd only
        // moves forward, so both time lists are expected in ascending order.
        int[] darkValueIndices = new int[lightTimeList.size()];
        Double[] darkTime = darkTimeList.toArray(new Double[0]);
        Double[] lightTime = lightTimeList.toArray(new Double[0]);
        int darkInd = 0;
        int lightStart = 0;
        for (int i = lightStart; i < lightTime.length; i++) {
            if (lightTime[i] < darkTime[darkInd]) {
                darkValueIndices[i] = -1;
                lightStart++;
            } else if (darkTime.length == 1) {
                // keep the darkInd = 0;
            } else {
                // Reached only when there are two or more dark times; with a single dark time the
                // entry keeps its default 0, which selects that one dark sample.
                while (darkInd < darkTime.length - 1 && lightTime[i] >= darkTime[darkInd + 1]) {
                    darkInd++;
                }
                darkValueIndices[i] = darkInd;
            }
        }

        // Each UV_ light list is replaced by a new list of value minus the matched dark mean,
        // skipping samples marked -1; list positions are taken to line up with light time
        // positions.
        for (String sensorID : lightDataTable.keySet()) {
            if (sensorID.startsWith(UV_PREFIX)) {
                List<Double> darkCorrected = new ArrayList<Double>();
                List<Double> lightList = lightDataTable.get(sensorID);
                for (int i = 0; i < lightList.size(); i++) {
                    if (darkValueIndices[i] >= 0) {
                        double darkValue = darkAvg[darkValueIndices[i]];
                        darkCorrected.add(lightList.get(i).doubleValue() - darkValue);
                    }
                }
                lightDataTable.put(sensorID, darkCorrected);
            }
        }
        // The corrected times are a subList view of the light times that starts after the dropped
        // samples counted in lightStart, so they line up with the corrected lists when all dropped
        // samples come first.
        uvLight.setDarkCorrectedTime(lightTimeList.subList(lightStart, lightTimeList.size()));
    }
}
