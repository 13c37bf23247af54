package com.lorremex.prosoft;

import com.lorremex.dacnet.instPkg.InstVerticalOffset;
import com.lorremex.dacnet.instPkg.InstrumentPackage;
import com.lorremex.dacnet.instPkg.frame.TelemetryFrameDefn;
import com.lorremex.dacnet.tam.TelemetryManager;
import com.lorremex.prosoft.util.ProsoftException;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Defines a set of methods required for implementing different processing modules.
 * 
 *  
 */
public abstract class ProcessModule {
    
    /**
     * Holds only the offsets whose end point contains a "PRESS" sensor. They are filtered once,
     * when the module is built.
     */
    private List<InstVerticalOffset> pressureVerticalOffsets;
    private Parameters parameters;

    /**
     * Constructor
     * 
     * @param verticalOffsets
     *            - the {@link InstVerticalOffset}s as defined in the instrument package offset file.
     * @param parameters
     *            - object containing the data processing parameters used in the ProSoft graphical use interface.
     *                                            
     */
    ProcessModule(List<InstVerticalOffset> verticalOffsets, Parameters parameters) {
        // Iterates verticalOffsets, so the list must not be null. An empty list gives an empty
        // pressure offset list.
        this.pressureVerticalOffsets = setupPressureOffsets(verticalOffsets);
        this.parameters = parameters;
    }
    
    /**
     * Extracts the {@link InstVerticalOffset}s that describe the vertical offsets of the pressure sensors
     * 
     * @param verticalOffsets
     *            - The {@link InstVerticalOffset}s as defined in the instrument package offset file.
     * @return  A list of the {@link InstVerticalOffset}s that describe the vertical offsets of the pressure sensors
     */
    private List<InstVerticalOffset> setupPressureOffsets(List<InstVerticalOffset> verticalOffsets) {
        // Builds a new list, so the caller's list is never changed. Offsets keep their input
        // order.
        List<InstVerticalOffset> pressVerticalOffsets = new ArrayList<InstVerticalOffset>();
        for (InstVerticalOffset vertOffset : verticalOffsets) {
            // "PRESS" is the same sensor id that Level1bIsusXData uses as DEPTH_ID.
            if (vertOffset.endPointContainsSensor("PRESS")) {
                pressVerticalOffsets.add(vertOffset);
            }
        }
        return pressVerticalOffsets;
    }

    /**
     * Allocates memory and initializes data structures needed by the module.
     * 
     * @param telemHandler
     *            - The {@link TelemetryManager} object set up to handle one or more connections.
     * @param frameDefns
     *            - The {@link TelemetryFrameDefn} objects associated with the available frames.
     * @param fileListener
     *            - Listener used to inform the gui of the current file being processed
     * @param processListener
     *            - Listener used to inform the gui that processing is complete
     * @throws ProsoftException  
     *                                           
     */    
    public abstract void initializeDataStructures(TelemetryManager telemHandler, Collection<TelemetryFrameDefn> frameDefns,
            FileProcessListener fileListener, ProcessListener processListener) throws ProsoftException;

    /**
     * Processes the data for the module.  
     * 
     * @throws ProsoftException  
     *                            
     */
    public abstract void processData() throws ProsoftException;

    /**
     * Writes the processed data to the file system.
     * 
     * @param directory
     *            - The absolute or relative pathname of the directory which contains the raw data.
     * @param instPkg
     *            - {@link InstrumentPackage} object.
     * @param userOutDir
     *            - The absolute or relative pathname of the directory where the processed data files will be written.
     * @throws ProsoftException  
     *                              
     */
    public abstract File outputData(File directory, InstrumentPackage instPkg, File userOutDir) throws ProsoftException;
    
    /**
     * Returns the stored list itself. Changes made by a caller are seen by the module.
     */
    public List<InstVerticalOffset> getPressureVerticalOffsets() {
        return pressureVerticalOffsets;
    }
    
    /**
     * Returns the {@link Parameters} object which is created by the ProSoft graphical user interface
     * 
     * @return the {@link Parameters} object 
     */
    public Parameters getParameters() {
        // Returns the same reference that was passed to the constructor.
        return parameters;
    }

}
