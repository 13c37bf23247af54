package com.lorremex.dacnet.source;

import com.lorremex.dacnet.tam.TelemetryManager;
import com.lorremex.dacnet.util.CommInterfaceException;
import com.lorremex.dacnet.util.DacnetException;

import java.io.IOException;

/**
 * The Source interface is used by the various telemetry sources to
 * implement mainly the read method for reading in data from the source
 */
public interface Source {

   /**
    * Prepares the source with the manager that takes its data and a capacity. In the
    * implementations here, getData() holds the bytes counted by the latest read(), and only that
    * many leading bytes are current.
    */
   public void initialize(TelemetryManager telMan, int capacity)
      throws DacnetException;

   /**
    * The startReadingTelemetry method creates the reader for the
    * current source of telemetry
    */
   public void startReadingTelemetry();

   /**
    * The stopReadingTelemetry stops telemetry from being read
    */
   public void stopReadingTelemetry();

   /**
    * The open method is used by the various telemetry sources to open
    * up the source on the computers ports (Serial or Network)
    *
    * @throws CommInterfaceException
    */
   public void open() throws CommInterfaceException;

   /**
    * The read method is used by the various telemetry sources to
    * actually read in the data coming from the source.
    * <br />
    * The method is implemented differently by the different sources
    * due to the nature of the communication with the source
    *
    * @return int containing the number of bytes read in
    * @throws IOException
    */
   public int read() throws IOException;

   /**
    * The method returns the data that was read
    * <br />
    * The method is implemented differently by the different sources
    * due to the nature of the communication with the source
    *
    * @return byte[] containing an array of the data read in
    */
   public byte[] getData();

   /**
    * The close method closes down the source when no data is being read
    * <br />
    * The close method closes down any resources that were used to read
    * in the data from the source to the computer
    */
   public void close();

   /**
    * The toggleSource method is used to stop/start the reading of the source
    *
    * @param enable
    * The enable parameter is used to signify whether the source should be
    * stopped or started
    */
   public void toggleSource(boolean enable);

}
