/*
 * Optical fits whose immersion factor a caller can switch on or off.
 */
package com.lorremex.dacnet.dataProc;

public interface OpticFitType extends FitType {
   public Object calibrate(Object data, boolean applyImmersion) throws Exception;
}
