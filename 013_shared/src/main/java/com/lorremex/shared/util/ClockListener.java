/*
 * Receives each formatted time string that Clock passes on once per run.
 */
package com.lorremex.shared.util;

import java.io.Serializable;

public interface ClockListener extends Serializable {

    void setClockTime(String dataDateString);

}
