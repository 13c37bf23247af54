package com.lorremex.dacnet.dataProc;

import com.lorremex.dacnet.util.DacnetException;
import com.lorremex.dacnet.util.EventLog;
import com.lorremex.dacnet.util.LogMessage;

/**
 * This is a factory for the creation of the business logic classes
 */
public class FitTypeFactory {

    /** Path to FitType classes */
    private static final String FIT_TYPE_PACKAGE = "com.lorremex.dacnet.dataProc";

    /** Private constructor invoked to ensure no instances are created */
    private FitTypeFactory() {
    }

    /**
     * Convenience method to get an instance of the appropriate class
     * @param base entity naming the FitType class and holding its coefficients
     * @return the FitType instance, or null if base is null
     * @throws DacnetException
     */
    public static FitType createFitType(BaseFitType base) throws DacnetException {
        if (base == null) {
            // A null entity yields null rather than an exception.
            return null;
        }

        String className = base.getClassName();
        FitType fitType;
        try {
            // The name is resolved only within this package, so className must be the exact simple
            // class name, such as "DPOLYU", of a class with a public no-argument constructor.
            Class<?> fitClass = Class.forName(FIT_TYPE_PACKAGE + "." + className);
            // A class that is not a FitType throws ClassCastException, which is wrapped like any
            // other creation failure.
            fitType = (FitType) fitClass.newInstance();
        } catch (Exception genEx) {
            EventLog.instance().error(LogMessage.M6402, "InstrConfig", className, genEx);
            throw new DacnetException("Failed to create FitType class.", genEx);
        }

        // This runs validateParams, whose failures are only logged, so an instance is returned
        // even when its coefficients are rejected.
        fitType.setBaseFitType(base);
        return fitType;
    }
}
