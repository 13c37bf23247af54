/*
 * Holds the adjustable options for nitrate processing: the wavelength window, the count and
 * absorbance thresholds, and the baseline polynomial order. Each new instance starts from the
 * public static defaults: 216.5 to 240.0, 1000 counts, 1.2 and LINEAR. The statics are not final,
 * so changing one alters the defaults of instances created afterwards but leaves existing
 * instances as they are.
 */
package com.lorremex.isus.processing;

import com.lorremex.shared.settings.BaseLineOrder;

public class NitrateProcessingParams
{
    public static BaseLineOrder BASELINE_ORDER = BaseLineOrder.LINEAR;
    public static Double MIN_WL = new Double(216.5);
    public static Double MAX_WL = new Double(240.0);
    public static Double MAX_ABS_THRESHOLD = 1.2;
    public static Long COUNTS_THRESHOLD = 1000L;
    public static String NITREATE_SPECIES = "NO3";
    public static String SALINITY_SPECIES = "ASW";
    public static String SALINITY_TEMP_SPECIES = "T*ASW";

    /**
     * Copied from the statics when the instance is created, so each instance can be changed
     * without affecting the others.
     */
    private BaseLineOrder baseLineOrder = BASELINE_ORDER;
    private Double minWL = MIN_WL;
    private Double maxWL = MAX_WL;
    private Double maxAbsThreshold = MAX_ABS_THRESHOLD;
    private Long countsThreshold = COUNTS_THRESHOLD;

    /**
     * @return the minWL
     */
    public Double getMinWL()
    {
        return minWL;
    }
    /**
     * @param minWL the minWL to set
     */
    public void setMinWL(Double minWL)
    {
        // No check keeps minWL below maxWL, and null is accepted.
        this.minWL = minWL;
    }
    /**
     * @return the maxWL
     */
    public Double getMaxWL()
    {
        return maxWL;
    }
    /**
     * @param maxWL the maxWL to set
     */
    public void setMaxWL(Double maxWL)
    {
        this.maxWL = maxWL;
    }
    /**
     * @return the countsThreshold
     */
    public Long getCountsThreshold()
    {
        return countsThreshold;
    }
    /**
     * @param countsThreshold the countsThreshold to set
     */
    public void setCountsThreshold(Long countsThreshold)
    {
        this.countsThreshold = countsThreshold;
    }
    /**
     * Unlike the other options, this value is not written into the ASCII file header by
     * NitrateProcessingAction.
     */
    public Double getMaxAbsThreshold()
    {
        return maxAbsThreshold;
    }
    public void setMaxAbsThreshold(Double maxAbsThreshold)
    {
        this.maxAbsThreshold = maxAbsThreshold;
    }

    /**
     * Its toString goes into the output header. Its int value sets the number of wavelength-power
     * columns in CalibrationContributionMatrix whenever this order is the one passed there.
     */
    public void setBaseLineOrder(BaseLineOrder baseLineOrder)
    {
        this.baseLineOrder = baseLineOrder;
    }
    public BaseLineOrder getBaseLineOrder()
    {
        return baseLineOrder;
    }
}
