package com.lorremex.dacnet.derivation;

import com.lorremex.dacnet.util.DacnetException;
import com.lorremex.dacnet.util.EventLog;
import com.lorremex.dacnet.util.LogMessage;

/**
 * This factory creates derivation instances from their class name.
 * 
 *
 */
public class DerivationFactory {

    /**
     * package name for derivation.
     */
    private static final String DERIVATION_PACKAGE = "com.lorremex.dacnet.derivation"; 

    /**
     * private constructor.
     */
    private DerivationFactory() {
    }

    /**
     * 
     * This method creates the derivation.
     * 
     * @param base - to set.
     * 
     * @return derivation.
     * 
     * @throws DacnetException in failure.
     */
    public static Derivation createDerivation(BaseDerivation base) throws DacnetException {
        Derivation theDerivation = null;

        String className = base.getClassName();
        try {
            // className must be a simple name inside this package, e.g. "ScaleSensorValue". The
            // class needs a public no-arg constructor.
            Class<?> derivClass = Class.forName(DERIVATION_PACKAGE + "." + className);
            theDerivation = (Derivation) derivClass.newInstance();
        } catch (Exception genEx) {
            EventLog.instance().error(LogMessage.M6403, "InstrConfig", className, genEx);
            
            throw new DacnetException("Failed to create Derivation class.", genEx);
        }
        
        // This runs outside the try, so a DacnetException from setup reaches the caller unwrapped
        // and unlogged.
        theDerivation.setBaseDerivation(base);

        return theDerivation;
    }


}
