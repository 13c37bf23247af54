package com.lorremex.isus.isuscom.settings;

import com.lorremex.dacnet.util.InvalidParamException;
import com.lorremex.isus.isuscom.util.ISUSComUtils;
import com.lorremex.shared.settings.BaseLineOrder;
import com.lorremex.shared.settings.OperationalModeInterface;
import com.lorremex.shared.settings.TransferMode;

import java.util.Objects;
import java.util.TreeMap;

import org.apache.commons.lang.math.DoubleRange;
import org.apache.commons.lang.math.Range;

/**
 * A class representing all the values stored in the ISUS instrument's memory
 * 
 */
public class SettingsBean {
    /**
     * These two texts are used both to report outputStatusMessages and to parse it back from a
     * string.
     */
    private static final String OUTPUT_DISABLED = "DISABLED";
    private static final String OUTPUT_ENABLED = "ENABLED";
    // ***ELEMENTS SET VIA THE GUI***
    private OperationalModeInterface deployOperationalMode;
    private BaudRate serialBaudRate;
    private int deploymentCounter;
    private int deployInitialPowerDelay;
    private int deployFixedOperationalTime;
    private boolean outputStatusMessages;
    private TransferMode outputTransferFrameMode;
    private TransferMode outputLoggingFrameMode;
    private ScheduledMode outputScheduledLogFile;
    private Range outputNitrateDACRange;
    private Range outputAuxiliaryDACRange;
    private DarkCorrection spectDarkCorrection;
    private BaseLineOrder spectBaselineOrder;
    private Range spectFittingRange;
    private int spectIntegrationPeriod;
    private int spectDarkFrameRate;
    private int spectLightFrameRate;
    // ***ELEMENTS SET VIA OTHER MEANS***
    private String outputInteractiveFrameDownload;
    private String spectExcludeExtinct;
    private int lampWarmUpPeriod;
    private int lampReferenceDiodeCounts;
    private int lampReferenceDiodeSamples;
    // ***GUI CONSTANT RANGES***
    private Range DEPLOY_FIXED_OPERATIONAL_TIME_RANGE = new DoubleRange(5, 8640000);
    private Range DEPLOY_INITIAL_POWER_DELEY_RANGE = new DoubleRange(5, 3600);
    private Range DEPLOYMENT_COUNTER_RANGE = new DoubleRange(1, 999);
    private Range INTEGRATION_PERIOD_RANGE = new DoubleRange(250, 6400);
    /**
     * Applied to the light frame count only, since setSpecFrameRate(int) fixes the dark count at
     * 1.
     */
    private Range DARK_TO_LIGHT_RATIO_RANGE = new DoubleRange(1, 10000);
    // Constants
    private static final String EMPTY_STRING = "";

    /**
     * Default constructor, applies reasonable defaults for all instrument settings
     */
    public SettingsBean() {
        // Initialize the elements set in the GUI
        deployOperationalMode = OperationalMode.CONTINUOUS;
        // The five settings set via other means get no default here: the two strings stay null and
        // the three ints stay 0 until their setters or updateNonGUISettings run.
        outputTransferFrameMode = TransferMode.FULL_ASCII;
        outputLoggingFrameMode = TransferMode.FULL_ASCII;
        outputScheduledLogFile = ScheduledMode.DAILY;
        serialBaudRate = BaudRate.B38400;
        deployFixedOperationalTime = 60;
        deploymentCounter = 1;
        outputStatusMessages = true;
        spectDarkCorrection = DarkCorrection.SHUTTER;
        spectBaselineOrder = BaseLineOrder.LINEAR;
        // The fitting range 217..240 lies within the 200..390 bounds that setSpectFittingRange
        // enforces. The DAC defaults -5..100 and -5..50 likewise pass their validators.
        spectFittingRange = new DoubleRange(217, 240);
        outputNitrateDACRange = new DoubleRange(-5, 100);
        outputAuxiliaryDACRange = new DoubleRange(-5, 50);
        deployInitialPowerDelay = 15;
        spectIntegrationPeriod = 750;
        // Dark 1 and light 10 match what setSpecFrameRate(10) would store.
        spectDarkFrameRate = 1;
        spectLightFrameRate = 10;
    }

    /**
     * Read only access to the instrument deployment operational mode.
     * 
     * @return the instrument deployment operational mode
     */
    public OperationalModeInterface getDeployOperationalMode() {
        return deployOperationalMode;
    }

    /**
     * Write access to the instrument deployment operational mode
     * 
     * @param val
     *            the desired operation mode to set
     */
    public void setDeployOperationalMode(OperationalModeInterface val) {
        deployOperationalMode = val;
    }

    /**
     * Read only access to the instrument output transfer frame mode
     * 
     * @return the instrument output transfer frame mode
     */
    public TransferMode getOutputTransferFrameMode() {
        return outputTransferFrameMode;
    }

    /**
     * Read only access to the instrument output logging frame mode
     * 
     * @return the instrument output logging frame mode
     */
    public TransferMode getOutputLoggingFrameMode() {
        return outputLoggingFrameMode;
    }

    /**
     * Write access to the instrument output transfer frame mode
     * 
     * @param transferMode
     *            the desired transfer output frame mode to set
     */
    public void setOutputTransferFrameMode(TransferMode transferMode) {
        outputTransferFrameMode = transferMode;
    }

    /**
     * Write access to the instrument output logging frame mode
     * 
     * @param transferMode
     *            the desired logging output frame mode to set
     */
    public void setOutputLoggingFrameMode(TransferMode transferMode) {
        outputLoggingFrameMode = transferMode;
    }

    /**
     * Read only access to the instrument output scheduled log file mode
     * 
     * @return the instrument output scheduled log file mode
     */
    public ScheduledMode getOutputScheduledLogFile() {
        return outputScheduledLogFile;
    }

    /**
     * Write access to the instrument scheduled log file mode
     * 
     * @param scheduleMode
     *            the desired scheduled log file mode to set
     */
    public void setOutputScheduledLogFile(ScheduledMode scheduleMode) {
        outputScheduledLogFile = scheduleMode;
    }

    /**
     * Read only access to the instrument deployment fixed operational time.
     * 
     * @return the instrument deployment fixed operational time
     */
    public int getDeployFixedOperationalTime() {
        return deployFixedOperationalTime;
    }

    /**
     * Write access to the instrument deployment fixed operational time.
     * 
     * @param val
     *            the desired deployment fixed operational time to set
     * @throws InvalidParamException
     *             if the given value does not lie within the valid range of this setting
     */
    public void setDeployFixedOperationalTime(int val) throws InvalidParamException {
        // As in the other checked setters, the check comes before the assignment, so a value that
        // makes checkRange throw leaves the previous setting in place.
        ISUSComUtils.checkRange("DeployFixedOperationalTime", val, DEPLOY_FIXED_OPERATIONAL_TIME_RANGE.getMinimumDouble(), DEPLOY_FIXED_OPERATIONAL_TIME_RANGE
                .getMaximumDouble());
        deployFixedOperationalTime = val;
    }

    /**
     * Read only access to the instruments output status messages state.
     * 
     * @return the instruments output status messages state
     */
    public boolean getOutputStatusMessages() {
        return outputStatusMessages;
    }

    /**
     * Write access to the instruments output status messages state.
     * 
     * @param val
     *            the desired output status messages state to set
     */
    public void setOutputStatusMessages(boolean val) {
        outputStatusMessages = val;
    }

    /**
     * Read only access to the instruments deployment counter.
     * 
     * @return the instruments deployment counter
     */
    public int getDeploymentCounter() {
        return deploymentCounter;
    }

    /**
     * Write access to the instruments deployment counter.
     * 
     * @param deploymentCounter
     *            the desired deployment counter to set
     * @throws InvalidParamException
     *             if the given value does not lie within the valid range of this setting
     */
    public void setDeploymentCounter(int deploymentCounter) throws InvalidParamException {
        // Accepts 1 to 999. This field is left out of equals and hashCode, so two beans that
        // differ only here compare equal.
        ISUSComUtils.checkRange("DeploymentCounter", deploymentCounter, DEPLOYMENT_COUNTER_RANGE.getMinimumDouble(), DEPLOYMENT_COUNTER_RANGE.getMaximumDouble());
        this.deploymentCounter = deploymentCounter;
    }

    /**
     * Read only access to the instruments dark correction mode.
     * 
     * @return the instruments dark correction mode
     */
    public DarkCorrection getSpectDarkCorrection() {
        return spectDarkCorrection;
    }

    /**
     * Write access to the instruments dark correction mode.
     * 
     * @param darkCorrection
     *            the desired dark correction mode to set
     * @throws InvalidParamException
     *             if an invalid mode is given
     */
    public void setSpectDarkCorrection(DarkCorrection darkCorrection) throws InvalidParamException {
        spectDarkCorrection = darkCorrection;
    }

    /**
     * Read only access to the instruments baseline order setting.
     * 
     * @return the instruments baseline order setting
     */
    public BaseLineOrder getSpectBaselineOrder() {
        return spectBaselineOrder;
    }

    /**
     * Write access to the instruments baseline order setting.
     * 
     * @param baseLineOrder
     *            the desired baseline order to set
     */
    public void setSpectBaselineOrder(BaseLineOrder baseLineOrder) {
        spectBaselineOrder = baseLineOrder;
    }

    /**
     * Read only access to the instruments spectral fitting range.
     * 
     * @return the instruments spectral fitting range
     */
    public Range getSpectFittingRange() {
        return spectFittingRange;
    }

    /**
     * Write access to the instruments spectral fitting range.
     * 
     * @param range
     *            the desired spectral fitting range to set
     * @throws InvalidParamException
     *             if the given range does not lie within the valid range
     */
    public void setSpectFittingRange(Range range) throws InvalidParamException {
        // Both ends are checked before the range is stored, so a rejected range leaves the
        // previous one in place. range must not be null.
        validateSpectFittingRange(range.getMinimumDouble(), range.getMaximumDouble());
        spectFittingRange = range;
    }

    /**
     * Helper method to validate the spectral fitting range.
     * 
     * @param min
     *            the minimum fitting range
     * @param max
     *            the maximum fitting range
     * @throws InvalidParamException
     *             if the given range does not lie within the valid range
     */
    private void validateSpectFittingRange(double min, double max) throws InvalidParamException {
        // Each end is checked on its own against 200..390. The default 217..240 passes, while
        // 190..240 is rejected on its minimum.
        int minRangeMin = 200;
        int minRangeMax = 390;
        ISUSComUtils.checkRange("SpectFittingRangeMin", min, minRangeMin, minRangeMax);
        int maxRangeMin = 200;
        int maxRangeMax = 390;
        ISUSComUtils.checkRange("SpectFittingRangeMax", max, maxRangeMin, maxRangeMax);
    }

    /**
     * Read only access to the instruments nitrate DAC output range.
     * 
     * @return the instruments nitrate DAC output range
     */
    public Range getOutputNitrateDACRange() {
        return outputNitrateDACRange;
    }

    /**
     * Write access to the instruments nitrate DAC output range.
     * 
     * @param range
     *            the desired nitrate DAC range to set
     * @throws InvalidParamException
     *             if the given range does not lie within the valid range
     */
    public void setOutputNitrateDACRange(DoubleRange range) throws InvalidParamException {
        validateOutputNitrateDACRange(range.getMinimumDouble(), range.getMaximumDouble());
        outputNitrateDACRange = range;
    }

    /**
     * Helper method to validate the nitrate DAC output range.
     * 
     * @param min
     *            the minimum nitrate range
     * @param max
     *            the maximum nitrate range
     * @throws InvalidParamException
     *             if the given range does not lie within the valid range
     */
    private void validateOutputNitrateDACRange(double min, double max) throws InvalidParamException {
        // The minimum must lie in -20..20 and the maximum in 0..1000 before the span is checked.
        int minRangeMin = -20;
        int minRangeMax = 20;
        ISUSComUtils.checkRange("OutputNitrateDACRangeMin", min, minRangeMin, minRangeMax);
        int maxRangeMin = 0;
        int maxRangeMax = 1000;
        ISUSComUtils.checkRange("OutputNitrateDACRangeMax", max, maxRangeMin, maxRangeMax);

        // The span must be at least 10. For example, -5..100 gives 105 and passes, 0..9 gives 9
        // and is rejected, and a span of exactly 10 passes.
        if ((max - min) < 10) {
            throw new InvalidParamException(Messages.getString("SettingsBean.1")); //$NON-NLS-1$
        }

    }

    /**
     * Read only access to the instruments auxiliary DAC output range.
     * 
     * @return the instruments auxiliary DAC output range
     */
    public Range getOutputAuxiliaryDACRange() {
        return outputAuxiliaryDACRange;
    }

    /**
     * Write access to the instruments auxiliary DAC output range.
     * 
     * @param range
     *            the desired auxiliary DAC range to set
     * @throws InvalidParamException
     *             if the given range does not lie within the valid range
     */
    public void setOutputAuxiliaryDACRange(DoubleRange range) throws InvalidParamException {
        validateOutputAuxiliaryDACRange(range.getMinimumDouble(), range.getMaximumDouble());
        outputAuxiliaryDACRange = range;
    }

    /**
     * Helper method to validate the auxiliary DAC output range.
     * 
     * @param min
     *            the minimum auxiliary range
     * @param max
     *            the maximum auxiliary range
     * @throws InvalidParamException
     *             if the given range does not lie within the valid range
     */
    private void validateOutputAuxiliaryDACRange(double min, double max) throws InvalidParamException {
        // The minimum has the same bounds as the nitrate output, but the maximum is capped at 500
        // and no minimum span applies, so 0..1 passes.
        int minRangeMin = -20;
        int minRangeMax = 20;
        ISUSComUtils.checkRange("OutputAuxiliaryDACRangeMin", min, minRangeMin, minRangeMax);
        int maxRangeMin = 0;
        int maxRangeMax = 500;
        ISUSComUtils.checkRange("OutputAuxiliaryDACRangeMax", max, maxRangeMin, maxRangeMax);
    }

    /**
     * Read only access to the instruments initial power delay.
     * 
     * @return the instruments initial power delay
     */
    public int getDeployInitialPowerDelay() {
        return deployInitialPowerDelay;
    }

    /**
     * Write access to the instruments initial power delay.
     * 
     * @param val
     *            the desired initial power delay to set
     * @throws InvalidParamException
     *             if the given initial power delay does not lie within the valid range
     */
    public void setDeployInitialPowerDelay(int val) throws InvalidParamException {
        ISUSComUtils.checkRange("DeployInitialPowerDelay", val, DEPLOY_INITIAL_POWER_DELEY_RANGE.getMinimumDouble(), DEPLOY_INITIAL_POWER_DELEY_RANGE.getMaximumDouble());
        deployInitialPowerDelay = val;
    }

    /**
     * Read only access to the instruments spectral integration period.
     * 
     * @return the instruments spectral integration period
     */
    public int getSpectIntegrationPeriod() {
        return spectIntegrationPeriod;
    }

    /**
     * Write access to the instruments spectral integration period.
     * 
     * @param val
     *            the desired spectral integration period to set
     * @throws InvalidParamException
     *             if the given integration period does not lie within the valid range
     */
    public void setSpectIntegrationPeriod(int val) throws InvalidParamException {
        ISUSComUtils.checkRange("SpectIntegrationPeriod", val, INTEGRATION_PERIOD_RANGE.getMinimumDouble(), INTEGRATION_PERIOD_RANGE.getMaximumDouble());
        spectIntegrationPeriod = val;
    }

    /**
     * Read only access to the instruments baud rate.
     * 
     * @return the instruments baud rate
     */
    public BaudRate getSerialBaudRate() {
        return serialBaudRate;
    }

    /**
     * Write access to the instruments baud rate.
     * 
     * @param serialBaudRate
     *            the desired baud rate to set
     */
    public void setSerialBaudRate(BaudRate serialBaudRate) {
        // This field is left out of equals and hashCode.
        this.serialBaudRate = serialBaudRate;
    }

    /**
     * Read only access to the instruments dark frame rate.
     * 
     * @return the instruments dark frame rate
     */
    public int getSpectDarkFrameRate() {
        return spectDarkFrameRate;
    }

    /**
     * Read only access to the instruments light frame rate.
     * 
     * @return the instruments light frame rate
     */
    public int getSpectLightFrameRate() {
        return spectLightFrameRate;
    }

    /**
     * Write access to the instruments light frame rate (also enforces the dark rate to be 1).
     * 
     * @param lightFrames
     *            the desired light frames to set
     * @throws InvalidParamException
     *             if the given light frames do not lie within the valid range of running ratios
     */
    public void setSpecFrameRate(int lightFrames) throws InvalidParamException {
        // Only the light count is checked, against 1..10000, and it is checked before either count
        // is touched. The dark count is then forced to 1, so setSpecFrameRate(10) stores dark 1
        // and light 10 and overwrites any earlier dark count.
        ISUSComUtils.checkRange("SpecFrameRate", lightFrames, DARK_TO_LIGHT_RATIO_RANGE.getMinimumDouble(), DARK_TO_LIGHT_RATIO_RANGE.getMaximumDouble());
        spectDarkFrameRate = 1;
        spectLightFrameRate = lightFrames;
    }

    /**
     * Get the values associated with a setter in the GUI (defined by the map key)
     * 
     * @return a map of Integers representing the index of the setter in the GUI containing the values
     */
    public TreeMap<Integer, String> getReportValues() {
        // Keys run from 1 to 25 in the fixed order below, one per GUI setter index, so reordering
        // or inserting a line shifts every later key. String concatenation turns a null field into
        // "null", which is what the two non-GUI strings report until they are set. Range ends
        // appear in double form, e.g. "-5.0".
        final TreeMap<Integer, String> values = new TreeMap<Integer, String>();
        int index = 1;
        values.put(index++, "" + serialBaudRate);
        values.put(index++, "" + deploymentCounter);
        values.put(index++, "" + deployOperationalMode);
        values.put(index++, "" + deployInitialPowerDelay);
        values.put(index++, "" + deployFixedOperationalTime);
        // Reported as ENABLED or DISABLED rather than true or false, which is the form
        // setOutputStatusMessages(String) reads back.
        values.put(index++, "" + getOutputStatusMessagesString());
        values.put(index++, "" + outputTransferFrameMode);
        values.put(index++, "" + outputLoggingFrameMode);
        values.put(index++, "" + outputScheduledLogFile);
        values.put(index++, "" + outputInteractiveFrameDownload);
        values.put(index++, "" + outputNitrateDACRange.getMinimumDouble());
        values.put(index++, "" + outputNitrateDACRange.getMaximumDouble());
        values.put(index++, "" + outputAuxiliaryDACRange.getMinimumDouble());
        values.put(index++, "" + outputAuxiliaryDACRange.getMaximumDouble());
        values.put(index++, "" + spectIntegrationPeriod);
        values.put(index++, "" + spectDarkFrameRate);
        values.put(index++, "" + spectLightFrameRate);
        values.put(index++, "" + spectFittingRange.getMinimumDouble());
        values.put(index++, "" + spectFittingRange.getMaximumDouble());
        values.put(index++, "" + spectBaselineOrder.getIntValue());
        values.put(index++, "" + spectExcludeExtinct);
        values.put(index++, "" + spectDarkCorrection);
        values.put(index++, "" + lampWarmUpPeriod);
        values.put(index++, "" + lampReferenceDiodeCounts);
        values.put(index++, "" + lampReferenceDiodeSamples);
        return values;
    }

    /**
     * Update the non gui elements of this settings bean with the values of the given settings bean
     * 
     * @param bean
     *            the settings bean containing the new updates
     */
    public void updateNonGUISettings(SettingsBean bean) {
        // Only the five settings set via other means are copied, so every GUI-set field in this
        // bean keeps its value. bean must not be null.
        outputInteractiveFrameDownload = bean.getOutputInteractiveFrameDownload();
        spectExcludeExtinct = bean.getSpectExcludeExtinct();
        lampWarmUpPeriod = bean.getLampWarmUpPeriod();
        lampReferenceDiodeCounts = bean.getLampReferenceDiodeCounts();
        lampReferenceDiodeSamples = bean.getLampReferenceDiodeSamples();
    }

    /**
     * Get the output interactive frame downloads output setting
     * 
     * @return the current output interactive frame download setting
     */
    public String getOutputInteractiveFrameDownload() {
        return outputInteractiveFrameDownload;
    }

    /**
     * Set the output interactive frame download setting
     * 
     * @param val
     *            the value to set from string
     */
    public void setOutputInteractiveFrameDownload(String val) {
        outputInteractiveFrameDownload = val;
    }

    /**
     * Get the spectral extinction state
     * 
     * @return the current spectral extinction state
     */
    public String getSpectExcludeExtinct() {
        return spectExcludeExtinct;
    }

    /**
     * Set the spectral extinction state
     * 
     * @param val
     *            the value to set from string
     */
    public void setSpectExcludeExtinct(String val) {
        spectExcludeExtinct = val;
    }

    /**
     * Get the lamp warm up period
     * 
     * @return the current lamp warm up period
     */
    public int getLampWarmUpPeriod() {
        return lampWarmUpPeriod;
    }

    /**
     * Set the lamp warm up period
     * 
     * @param val
     *            the lamp warm up period to set
     */
    public void setLampWarmUpPeriod(int val) {
        lampWarmUpPeriod = val;
    }

    /**
     * Get the lamp reference diode counts
     * 
     * @return the current lamp reference diode counts
     */
    public int getLampReferenceDiodeCounts() {
        return lampReferenceDiodeCounts;
    }

    /**
     * set the lamp reference diode counts
     * 
     * @param val
     *            the lamp reference diode counts to set
     */
    public void setLampReferenceDiodeCounts(int val) {
        lampReferenceDiodeCounts = val;
    }

    /**
     * Get the lamp reference diode samples
     * 
     * @return the current lamp reference diode samples
     */
    public int getLampReferenceDiodeSamples() {
        return lampReferenceDiodeSamples;
    }

    /**
     * Set the lamp reference diode samples
     * 
     * @param val
     *            the lamp reference diode samples to set
     */
    public void setLampReferenceDiodeSamples(int val) {
        lampReferenceDiodeSamples = val;
    }

    /**
     * Write access to the instruments light frame rate and dark frame rate
     * 
     * @param lightFrames
     *            the desired light frame rate to set
     * @param darkFrames
     *            the desired dark frame rate to set
     */
    public void setSpecFrameRate(int lightFrames, int darkFrames) {
        // Unlike the single-argument form, neither count is range-checked here and the dark count
        // is stored as given. For example, (10, 2) stores dark 2 and light 10.
        spectDarkFrameRate = darkFrames;
        spectLightFrameRate = lightFrames;
    }

    /**
     * Get the current string value of the output status messages state
     * 
     * @return the string value of the output status messages state
     */
    public String getOutputStatusMessagesString() {
        if (outputStatusMessages)
            return OUTPUT_ENABLED;
        else
            return OUTPUT_DISABLED;
    }

    /**
     * Set the status messages from the given string
     * 
     * @param val
     *            the desired status messages state
     * @throws InvalidParamException
     *             if an invalid state is given
     */
    public void setOutputStatusMessages(String val) throws InvalidParamException {
        // Matching ignores case, so "enabled" is accepted. val must not be null. Any other text
        // throws and leaves the flag unchanged.
        if (val.equalsIgnoreCase(OUTPUT_ENABLED)) {
            outputStatusMessages = true;
        } else if (val.equalsIgnoreCase(OUTPUT_DISABLED)) {
            outputStatusMessages = false;
        } else
            throw new InvalidParamException(Messages.getString("SettingsBean.2") + OUTPUT_ENABLED + Messages.getString("SettingsBean.3") + OUTPUT_DISABLED); //$NON-NLS-1$ //$NON-NLS-2$
    }

    @Override
    public boolean equals(Object object) {
        // instanceof is false for null, so equals(null) returns false without touching any field.
        if (!(object instanceof SettingsBean))
            return false;
        final SettingsBean bean = (SettingsBean) object;
        // deploymentCounter and serialBaudRate take no part in the comparison. The two non-GUI
        // strings start out null, so Objects.equals is used for them, while the other object
        // fields are called directly on this side.
        return deployOperationalMode.equals(bean.getDeployOperationalMode()) && deployInitialPowerDelay == bean.getDeployInitialPowerDelay()
                && deployFixedOperationalTime == bean.getDeployFixedOperationalTime() && outputStatusMessages == bean.getOutputStatusMessages()
                && outputTransferFrameMode.equals(bean.getOutputTransferFrameMode()) && outputLoggingFrameMode.equals(bean.getOutputLoggingFrameMode())
                && outputScheduledLogFile.equals(bean.getOutputScheduledLogFile()) && Objects.equals(outputInteractiveFrameDownload, bean.getOutputInteractiveFrameDownload())
                && outputNitrateDACRange.equals(bean.getOutputNitrateDACRange()) && outputAuxiliaryDACRange.equals(bean.getOutputAuxiliaryDACRange())
                && spectDarkCorrection.equals(bean.getSpectDarkCorrection()) && Objects.equals(spectExcludeExtinct, bean.getSpectExcludeExtinct())
                && spectIntegrationPeriod == bean.getSpectIntegrationPeriod() && spectDarkFrameRate == bean.getSpectDarkFrameRate()
                && spectLightFrameRate == bean.getSpectLightFrameRate() && spectBaselineOrder.equals(bean.getSpectBaselineOrder())
                && spectFittingRange.equals(bean.getSpectFittingRange()) && lampWarmUpPeriod == bean.getLampWarmUpPeriod()
                && lampReferenceDiodeCounts == bean.getLampReferenceDiodeCounts() && lampReferenceDiodeSamples == bean.getLampReferenceDiodeSamples();
    }

    @Override
    public int hashCode() {
        int hash = 7;
        // Covers the same fields as equals, so equal beans hash alike. A null object field
        // contributes 0, and int overflow simply wraps.
        hash = 43 * hash + (deployOperationalMode != null ? deployOperationalMode.hashCode() : 0);
        hash = 43 * hash + (outputTransferFrameMode != null ? outputTransferFrameMode.hashCode() : 0);
        hash = 43 * hash + (outputLoggingFrameMode != null ? outputLoggingFrameMode.hashCode() : 0);
        hash = 43 * hash + (outputScheduledLogFile != null ? outputScheduledLogFile.hashCode() : 0);
        hash = 43 * hash + this.deployFixedOperationalTime;
        hash = 43 * hash + (this.outputStatusMessages ? 1 : 0);
        hash = 43 * hash + (spectDarkCorrection != null ? spectDarkCorrection.hashCode() : 0);
        hash = 43 * hash + (spectBaselineOrder != null ? spectBaselineOrder.hashCode() : 0);
        hash = 43 * hash + (spectFittingRange != null ? spectFittingRange.hashCode() : 0);
        hash = 43 * hash + (outputNitrateDACRange != null ? outputNitrateDACRange.hashCode() : 0);
        hash = 43 * hash + (outputAuxiliaryDACRange != null ? outputAuxiliaryDACRange.hashCode() : 0);
        hash = 43 * hash + this.deployInitialPowerDelay;
        hash = 43 * hash + this.spectIntegrationPeriod;
        hash = 43 * hash + this.spectDarkFrameRate;
        hash = 43 * hash + this.spectLightFrameRate;
        hash = 43 * hash + (outputInteractiveFrameDownload != null ? outputInteractiveFrameDownload.hashCode() : 0);
        hash = 43 * hash + (spectExcludeExtinct != null ? spectExcludeExtinct.hashCode() : 0);
        hash = 43 * hash + this.lampWarmUpPeriod;
        hash = 43 * hash + this.lampReferenceDiodeCounts;
        hash = 43 * hash + this.lampReferenceDiodeSamples;
        return hash;
    }
}
