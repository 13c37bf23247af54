/*
 * Base for telemetry sinks: it keeps an identifier and a logging flag, which starts off, and
 * leaves acceptFrame to subclasses, while open and close just report success.
 */
package com.lorremex.dacnet.destination;

import com.lorremex.dacnet.tam.TelemetryFrame;

/**
 * Base class for telemetry destinations.
 */
public abstract class TelemetryDestination {
    
    protected boolean loggingEnabled;

    protected String identifier;

    public TelemetryDestination(String id){
     identifier=id;
     loggingEnabled = false;
    }

    public String getIdentifier(){
        return identifier;
    }

    /**
     * Both flag accessors lock the instance, so a change made on one thread is seen by the next
     * check on another.
     */
    public synchronized void setLoggingEnabled(boolean loggingEnabled) {
        this.loggingEnabled = loggingEnabled;
    }

    protected synchronized boolean loggingIsEnabled(){
        return loggingEnabled;
    }

    public boolean open(){return true;}

    public abstract boolean acceptFrame(TelemetryFrame telemFrame);                           

    public boolean close() {return true;}
}
