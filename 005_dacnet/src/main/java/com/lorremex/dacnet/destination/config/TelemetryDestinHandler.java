/*
 * Converts between bound destination config objects and live file or TCP destinations in both
 * directions, through static methods only; the private constructor keeps the class from being
 * instantiated.
 */
package com.lorremex.dacnet.destination.config;

import com.lorremex.dacnet.config.xmlBind.telemDestin.FileDestinationCfg;
import com.lorremex.dacnet.config.xmlBind.telemDestin.TCPDestinationCfg;
import com.lorremex.dacnet.destination.FileDestination;
import com.lorremex.dacnet.destination.TCPDestination;

import java.math.BigInteger;

/**
 * Configuration handler for telemetry destinations.
 *
 */
public class TelemetryDestinHandler {

    private TelemetryDestinHandler(){}

    public static FileDestination createFileDestination(String identifier,
            FileDestinationCfg destinCfg){       
        FileDestination fileDestin = new FileDestination(identifier,
               destinCfg.getBaseName(), destinCfg.getAbsolutePath(),
               destinCfg.isAppendMode(),destinCfg.isTimeStampedTelemetry());
        // The relative path is not a constructor argument, so it is copied in by a setter after
        // construction.
        fileDestin.setRelativePath(destinCfg.getRelativePath());
        return fileDestin;
    }

    public static TCPDestination createTCPDestination(String identifier,
            TCPDestinationCfg destinCfg){
        TCPDestination tcpDestin = new TCPDestination(identifier);
        // The configured port is a BigInteger narrowed with intValue, so a value outside int range
        // wraps to its low 32 bits rather than failing.
        tcpDestin.setPort(destinCfg.getPort().intValue());
        return tcpDestin;
    }

    /**
     * Reads back the same five settings that createFileDestination applies, including the relative
     * path set after construction.
     */
    public static FileDestinationCfg createFileDestinationCfg(FileDestination fileDestin){
        FileDestinationCfg fileDestinCfg = new FileDestinationCfg();
        fileDestinCfg.setBaseName(fileDestin.getBaseName());
        fileDestinCfg.setAbsolutePath(fileDestin.getAbsolutePath());
        fileDestinCfg.setRelativePath(fileDestin.getRelativePath());
        fileDestinCfg.setAppendMode(fileDestin.getAppendMode());
        fileDestinCfg.setTimeStampedTelemetry(fileDestin.getTimeStamed());
        return fileDestinCfg;
    }
    
    public static TCPDestinationCfg createTCPDestinationCfg(TCPDestination tcpDestin){
        TCPDestinationCfg tcpDestinCfg = new TCPDestinationCfg();
        // Widens the int port back to a BigInteger, so a config built here gives the same port
        // when passed to createTCPDestination.
        tcpDestinCfg.setPort(BigInteger.valueOf(tcpDestin.getPort()));
        return tcpDestinCfg;
    }
}
