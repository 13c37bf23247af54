/*
 * Pattern layout that reports handling throwables itself, so log4j appenders skip writing stack
 * traces.
 */
package com.lorremex.dacnet.util;

import org.apache.log4j.PatternLayout;

public class NoTracePatternLayout extends PatternLayout{

    public boolean ignoresThrowable(){
        return false;
    }
}
