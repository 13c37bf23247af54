/*
 * Fits that judge whether a status value marks data as valid.
 */
package com.lorremex.dacnet.dataProc;

public interface ValidDataFitType extends FitType {
   public Boolean isValid(Object status) throws Exception;
}
