package com.lorremex.isus.common.util;

import com.lorremex.dacnet.util.EventLog;
import com.lorremex.isus.util.ISUSLogMessage;
import com.lorremex.isus.util.ISUSProperties;
import com.lorremex.shared.util.LogMessage;
import com.lorremex.shared.util.SharedPreferences;

import java.util.prefs.Preferences;

/**
 * Manages operating preferences used by the modules.
 */
public abstract class NitratePreferences extends SharedPreferences {

    // The preference keys in the Java Preferences store
    // they cannot be used without the initialize method being
    // called first.
    private static String NITRATE_MOLAR = "NITRATE_MOLAR";
    private static String LAMP_THRESHOLD = "LAMP_THRESHOLD";
    private static String MIN_ABSORBANCE = "MIN_ABSORBANCE";

    // The default values to use when the actual stored values can't
    // be retrieved.
    private static boolean DEF_NITRATE_MOLAR = true;
    private static long DEF_LAMP_THRESHOLD = 1000;
    private static double DEF_MIN_ABSORBANCE = 210;  // minimum absorbance wavelength

    /**
     * Stays null until initialize is called. The retries and response-time getters then fall back
     * to their built-in defaults.
     */
    private static ISUSProperties properties = null;
    
    private static String className = NitratePreferences.class.getSimpleName();

    /**
     * Protected constructor -- this class is not instantiated directly, use
     * static methods to access the functionality.
     */
    protected NitratePreferences() {
    }

    /**
     * Initializes the NitratePreferences class so it is ready for use.
     * <p/>
     * <b>Must be called before any other static method in this class.</b>
     * <p/>
     * @param prefs the preferences set used to store and retrieve
     * preference values
     * @param props the ISUSProperties object which also stores
     * some of the preferences.
     */
    public static void initialize(Preferences prefs, ISUSProperties props) {

        SharedPreferences.initialize(prefs);
        properties = props;
    }

    /**
     * The plain store/get methods use preferences without a null check, so initialize must have
     * run first.
     */
    public static void storeAbsoranceMinWL(double abosbanceMinWL) {
        preferences.putDouble(MIN_ABSORBANCE, abosbanceMinWL);
    }
    
    public static double getAbsorbancePref(){
        return preferences.getDouble(MIN_ABSORBANCE, DEF_MIN_ABSORBANCE);
    }
    
    public static void storeLampThreshold(long threshold) {
        preferences.putLong(LAMP_THRESHOLD, threshold);
    }

    public static long getLampThresholdPref() {
        return preferences.getLong(LAMP_THRESHOLD, DEF_LAMP_THRESHOLD);
    }

    public static void storeUseNitrateMolar(boolean useMolar) {
        preferences.putBoolean(NITRATE_MOLAR, useMolar);
    }

    public static boolean getUseNitrateMolarPref() {
        return preferences.getBoolean(NITRATE_MOLAR, DEF_NITRATE_MOLAR);
    }

    /**
     * Returns the preferred number of retries when attempting a command
     * before giving up.
     * @return the number of retries
     */
    public static int getRetriesPref() {
        // This key string must match the one in storeRetries, or stored values are never read
        // back.
        String key = "CommandRetries";
        // A stored preference overrides either default. With no properties and nothing stored, the
        // result is 2.
        int defaultVal = (properties == null ? 2
                : properties.getCommandRetries());

        return preferences.getInt(key, defaultVal);
    }

    public static void storeRetries(int retries) {
        String key = "CommandRetries";
        // Writes to both stores so they agree. If either store is missing, neither is written and
        // only a warning naming this class and the key is logged, so there is never a partial
        // update.
        if (preferences != null && properties != null) {
            preferences.putInt(key, retries);
            properties.setCommandRetries(retries);
        } else {
            String[] msgArg = {className, key};
            EventLog.instance().warn(LogMessage.M4630,
                    ISUSLogMessage.ISUS_COMMON_GUI_NODE, msgArg);
        }
    }

    /**
     * Stores the preferred value for the maximum time in ms allowed for
     * command response during an operation
     * @param responseTime the maximum time allowed for operation
     */
    public static void storeMaxCommandResponseTime(long responseTime) {
        // Must match the key in getMaxCommandResponseTimePref.
        String key = "CommandResponseTime";
        if (preferences != null && properties != null) {
            preferences.putLong(key, responseTime);
            properties.setMaxCommandResponseTime(responseTime);
        } else {
            String[] msgArg = {className, key};
            EventLog.instance().warn(LogMessage.M4630,
                    ISUSLogMessage.ISUS_COMMON_GUI_NODE, msgArg);
        }
    }

    /**
     * Returns the preferred value for the maximum time in ms allowed for
     * command response during an operation
     * @return the maximum time allowed for operation
     */
    public static long getMaxCommandResponseTimePref() {
        String key = "CommandResponseTime";
        // Without properties the default is 5000 ms, that is, 5 seconds.
        long defaultValue = (properties == null ? 5000L
                : properties.getMaxCommandResponseTime());

        return preferences.getLong(key, defaultValue);
    }
}
