/*
 * Maps a 16-point compass symbol to degrees clockwise from north in steps of 22.5, so N is 0.0, E
 * is 90.0 and NNW is 337.5. A null input and any symbol not in the table both give null, while a
 * non-String input throws.
 */
package com.lorremex.dacnet.dataProc;

/**
 * This class converts a String 'heading direction' such as NW and returns
 * its decimal 'degree' equivalent.
 */
public class HeadingAngle extends AbstractFit {

    @Override
    public Object calibrate(Object data) throws Exception {
        Double heading = null;
        // A null input skips the lookup and returns null rather than throwing.
        if (data != null) {
            if (data instanceof String) {
                // Only surrounding whitespace is removed and matching is exact and case-sensitive,
                // so " NE " gives 45.0 but "ne" gives null.
                String symbol = ((String) data).trim();

                if (symbol.equals("N")) {
                    heading = 0.0;
                } else if (symbol.equals("NNE")) {
                    heading = 22.5;
                } else if (symbol.equals("NE")) {
                    heading = 45.0;
                } else if (symbol.equals("ENE")) {
                    heading = 67.5;
                } else if (symbol.equals("E")) {
                    heading = 90.0;
                } else if (symbol.equals("ESE")) {
                    heading = 112.5;
                } else if (symbol.equals("SE")) {
                    heading = 135.0;
                } else if (symbol.equals("SSE")) {
                    heading = 157.5;
                } else if (symbol.equals("S")) {
                    heading = 180.0;
                } else if (symbol.equals("SSW")) {
                    heading = 202.5;
                } else if (symbol.equals("SW")) {
                    heading = 225.0;
                } else if (symbol.equals("WSW")) {
                    heading = 247.5;
                } else if (symbol.equals("W")) {
                    heading = 270.0;
                } else if (symbol.equals("WNW")) {
                    heading = 292.5;
                } else if (symbol.equals("NW")) {
                    heading = 315.0;
                } else if (symbol.equals("NNW")) {
                    heading = 337.5;
                }
            } else {
                throw new Exception(this.getClass().getName() + " unable to "
                        + "cast data object: " + data.getClass().getName());
            }
        }
        // Callers must handle null here, since it stands both for missing input and for an
        // unrecognised symbol such as NbE.
        return heading;
    }

    @Override
    public int getMaxCoefficients() {
        // The table is fixed in code, so no coefficients are read.
        return 0;
    }

    @Override
    public void validateParams() throws Exception {
    }
}
