/*
 * Declares a store of timestamped measurements of a named type that is filled with addMeasurement
 * and queried by date, either requiring an exact time match or not.
 */
package com.lorremex.isus.processing;

import java.util.Date;

public interface MeasurementLookupService
{
    public String getType();
    public void reset();
    public void setType(String type);


    public void addMeasurement(Date timeStamp, Double measurement);

    public Double getMeasurement(Date date, boolean exactTimeMatch);

    public boolean isAvailiable();

    public boolean isEmpty();



}
