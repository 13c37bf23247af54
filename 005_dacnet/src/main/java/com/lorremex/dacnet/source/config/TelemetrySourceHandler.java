/*
 * Converts between the XML-bound telemetry source configuration and live source objects, in both
 * directions. createTelemetrySource builds the source matching whichever TCP, UDP or serial
 * sub-element is set, passing the shared identifier and the caller's node ID.
 * createTelemetrySourceCfg picks the sub-element from the source's runtime class. Ports are
 * BigInteger on the config side and int on the source side, so each direction converts them.
 */
package com.lorremex.dacnet.source.config;

import com.lorremex.dacnet.config.xmlBind.telemSource.SerialSourceCfg;
import com.lorremex.dacnet.config.xmlBind.telemSource.TCPSourceCfg;
import com.lorremex.dacnet.config.xmlBind.telemSource.TelemetrySourceCfg;
import com.lorremex.dacnet.config.xmlBind.telemSource.UDPSourceCfg;
import com.lorremex.dacnet.source.NativeSerialSource;
import com.lorremex.dacnet.source.Source;
import com.lorremex.dacnet.source.TCPSource;
import com.lorremex.dacnet.source.TelemetrySource;
import com.lorremex.dacnet.source.UDPSource;
import com.lorremex.dacnet.util.DacnetException;

import java.math.BigInteger;

public class TelemetrySourceHandler  {

    /**
     * Private so that the class is used only through its static methods and is never instantiated.
     */
    private TelemetrySourceHandler()  {
    }

    /**
     * The sub-elements are tested in the order TCP, UDP, serial, so if more than one is set the
     * first wins. If none is set the method returns null, which callers must handle.
     */
    protected static TelemetrySource createTelemetrySource(String nodeID, TelemetrySourceCfg sourceCfg)
                                                            throws DacnetException  {
        TelemetrySource telemSource = null;
        String identifier = sourceCfg.getIdentifier();

        if (sourceCfg.isSetTCPSource())  {
           telemSource = createTCPSource(identifier, nodeID, sourceCfg.getTCPSource());
        }
        else if (sourceCfg.isSetUDPSource())  {
           telemSource = createUDPSource(identifier, nodeID, sourceCfg.getUDPSource());
        }
        else if (sourceCfg.isSetSerialSource())  {
           // createNativeSerialSource is typed to return Source, so the result is cast down. This
           // relies on NativeSerialSource being a TelemetrySource.
           telemSource = (TelemetrySource) createNativeSerialSource(identifier, nodeID, sourceCfg.getSerialSource());
        }
        return telemSource;
    }

    private static TCPSource createTCPSource(String identifier, String nodeID, TCPSourceCfg sourceCfg) 
                                                    throws DacnetException {
       // The configured port is a BigInteger and is narrowed with intValue, which keeps only its
       // low 32 bits.
       TCPSource tcpSource = new TCPSource(identifier, nodeID, sourceCfg.getHost(), sourceCfg.getPort().intValue());
       return tcpSource;
    }

    private static UDPSource createUDPSource(String identifier, String nodeID, UDPSourceCfg sourceCfg) 
                                                    throws DacnetException {
       // UDP takes a separate command port besides the data port, and both are narrowed from
       // BigInteger in the same way.
       UDPSource udpSource = new UDPSource(identifier, nodeID, sourceCfg.getHost(), sourceCfg.getPort().intValue(),
                                            sourceCfg.getCommandPort().intValue());
       return udpSource;
    }

    private static Source createNativeSerialSource(String identifier, String nodeID, SerialSourceCfg sourceCfg)
                                                     throws DacnetException  {
       // The argument order differs from the TCP and UDP constructors: here the port name comes
       // before the node ID.
       return (new NativeSerialSource(identifier, sourceCfg.getPort(), nodeID));
    }
    
    /**
     * TCPSource and UDPSource get their own branches, and every other type falls through to the
     * serial branch. That branch's helper casts to NativeSerialSource, so any other type fails
     * there with ClassCastException. telemSource must be non-null, because its identifier is read
     * before any type test.
     */
    protected static TelemetrySourceCfg createTelemetrySourceCfg(TelemetrySource telemSource)  {
        TelemetrySourceCfg telemSourceCfg = null;
        
        String identifier = telemSource.getIdentifier();
        if (telemSource instanceof TCPSource)  {
            telemSourceCfg = new TelemetrySourceCfg();
            telemSourceCfg.setIdentifier(identifier);
            TCPSourceCfg tcpSourceCfg = createTCPSourceCfg((TCPSource)telemSource);
            telemSourceCfg.setTCPSource(tcpSourceCfg);
        }
        else if (telemSource instanceof UDPSource)  {
            telemSourceCfg = new TelemetrySourceCfg();
            telemSourceCfg.setIdentifier(identifier);
            UDPSourceCfg udpSourceCfg = createUDPSourceCfg((UDPSource)telemSource);
            telemSourceCfg.setUDPSource(udpSourceCfg);
        }
        else  {  // Assume it's Serial
            telemSourceCfg = new TelemetrySourceCfg();
            telemSourceCfg.setIdentifier(identifier);
            SerialSourceCfg serSourceCfg = createSerialSourceCfg(telemSource);
            telemSourceCfg.setSerialSource(serSourceCfg);
        }
        
        return telemSourceCfg;
    }
    
    private static TCPSourceCfg createTCPSourceCfg(TCPSource tcpSource)  {
        TCPSourceCfg sourceCfg = new TCPSourceCfg();
        sourceCfg.setHost(tcpSource.getHost());
        // BigInteger.valueOf widens the int port without loss, the inverse of the intValue
        // narrowing used when building the source.
        sourceCfg.setPort(BigInteger.valueOf((long) tcpSource.getPort()));
        return sourceCfg;
    }

    private static UDPSourceCfg createUDPSourceCfg(UDPSource udpSource)  {
        UDPSourceCfg sourceCfg = new UDPSourceCfg();
        sourceCfg.setHost(udpSource.getHost());
        sourceCfg.setPort(BigInteger.valueOf((long) udpSource.getPort()));
        sourceCfg.setCommandPort(BigInteger.valueOf((long) udpSource.getCommandPort()));
        return sourceCfg;
    }

    private static SerialSourceCfg createSerialSourceCfg(Source serSource)  {
        SerialSourceCfg sourceCfg = new SerialSourceCfg();
        sourceCfg.setPort(((NativeSerialSource)serSource).getPortName());
        return sourceCfg;
    }
}
