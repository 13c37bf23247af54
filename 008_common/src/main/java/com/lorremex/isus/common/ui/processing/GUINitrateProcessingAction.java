package com.lorremex.isus.common.ui.processing;

import com.lorremex.dacnet.consumer.ParsedFrameConsumer;
import com.lorremex.dacnet.instPkg.InstrumentPackage;
import com.lorremex.dacnet.util.EventLog;
import com.lorremex.isus.calibrate.CalibrateBean;
import com.lorremex.isus.common.ui.acquisition.AbsorbanceGraphTopComponent;
import com.lorremex.isus.common.ui.actions.simple.ViewAbsorbanceGraphAction;
import com.lorremex.isus.common.util.NitratePreferences;
import com.lorremex.isus.processing.AbsorbanceCalcMethod;
import com.lorremex.isus.processing.MeasurementLookupService;
import com.lorremex.isus.processing.NitrateFileViewer;
import com.lorremex.isus.processing.NitrateProcessingAction;
import com.lorremex.isus.processing.NitrateProcessingParams;
import com.lorremex.isus.util.ISUSLogMessage;
import com.lorremex.isus.util.NitrateBuild;
import com.lorremex.shared.dataviewer.FileFrameReader;
import com.lorremex.shared.ui.acquisition.AcquisitionMonitorTopComponent;
import com.lorremex.shared.ui.controller.AcquisitionController;
import com.lorremex.shared.ui.controller.StateController;
import com.lorremex.shared.util.ConsoleBufferedOutputStream;
import com.lorremex.shared.util.LogMessage;
import com.lorremex.shared.util.SharedCoreException;
import com.lorremex.shared.util.SharedPreferences;

import java.io.File;
import java.util.Map;

import javax.swing.SwingUtilities;

import org.openide.awt.StatusDisplayer;
import org.openide.windows.IOProvider;
import org.openide.windows.InputOutput;

/**
 * GUI form of nitrate processing. It sends results to a NetBeans output tab, the acquisition
 * monitor, and, outside batch mode, the data viewer and absorbance graph.
 */
public class GUINitrateProcessingAction extends NitrateProcessingAction {   
    
    private ProcessedNitrateDataViewerTopComponent nitrateDataViewer;        
    private AbsorbanceGraphTopComponent absorbGraph;
            
    public GUINitrateProcessingAction(NitrateProcessingParams params, InstrumentPackage instrPackage,
            CalibrateBean calBean, File outputDir, boolean isSaltWater, boolean isSingleFile,
            boolean isISUS, boolean batchProcess, MeasurementLookupService tempService, 
            MeasurementLookupService salService, AbsorbanceCalcMethod method) throws SharedCoreException {
        super(params, instrPackage, calBean, outputDir, isSaltWater, 
                isSingleFile, isISUS, batchProcess, tempService, salService, method);
                
        //Set the output console to output processed data files
        InputOutput io = IOProvider.getDefault().getIO("Post-Processed Nitrate", false);
        io.select();
        this.getResultsHandler().setOutputConsole(new ConsoleBufferedOutputStream(io.getOut()));
            
        //Setup the acquisition monitor TopComponent
        AcquisitionMonitorTopComponent acqMonWindow = AcquisitionMonitorTopComponent.findInstance();
        acqMonWindow.setInstrumentPackage(this.getInstrumentPackage());
        // Clears the monitor's previous run before it is registered as a consumer.
        acqMonWindow.reset();
        this.getConsumers().add(acqMonWindow);
                
        //Setup and open the data viewer TopComponent
        if(!batchProcess){
            StateController.getInstance().executeAction(new ProcessedNitrateDataViewerAction());
            nitrateDataViewer = ProcessedNitrateDataViewerTopComponent.findInstance();
            nitrateDataViewer.setDisplayDigits(SharedPreferences.getDecimalPlacesPref());
            nitrateDataViewer.setInstrumentPackage(this.getInstrumentPackage());
            nitrateDataViewer.setISUS(isISUS);
            // A single file is attached here. Otherwise setDataFile attaches the viewer once per
            // file.
            if(isSingleFile){
                this.getResultsHandler().addConsumer(nitrateDataViewer);
            }
            
            //Open and setup the absorbance graph view
            StateController.getInstance().executeAction(new ViewAbsorbanceGraphAction());
            absorbGraph = AbsorbanceGraphTopComponent.findInstance();
            absorbGraph.setInstrumentPackage(this.getInstrumentPackage());
            absorbGraph.setMinWL(NitratePreferences.getAbsorbancePref());
            try{
                absorbGraph.sendMetaData(calBean);
            }
            catch(SharedCoreException ex){
                StateController.getInstance().getErrorHandler().handleError(ex);
            }
            
            //Hook up the data viewer as the species absorbance listener of the processing consumer
            this.getNitrateProConsumer().setSpeciesAbsorbanceListener(nitrateDataViewer);
                
            this.getConsumers().add(absorbGraph);
            this.getConsumers().add(nitrateDataViewer);
        
            //Notify the data viewer of the columns and labels coming in so it can display the data as it comes.
            Map<Integer, String> matrixColumns = getNitrateProConsumer().getMatrixColumns();
            nitrateDataViewer.sendMetaData(this.getInstrumentPackage(), matrixColumns);
                        
            nitrateDataViewer.requestActive();
        }
    }

    /**
     * Sets the data file and, unless batch processing, attaches the data viewer to the results.
     * 
     * @param dataFile the dataFile to process.
     */
    @Override
    public void setDataFile(File dataFile) {
        super.setDataFile(dataFile);
        // Skipped in batch mode because the viewer was never created.
        if(!isBatchProcess()){
            this.getResultsHandler().addConsumer(nitrateDataViewer);
        }
    }
    
    /**
     * Shows the progress message in the status bar.
     * 
     * @param message the progress text
     */
    public void updateProgress(final String message) {
        // Runs on the Swing event thread, since the status bar must not be touched from a
        // processing thread.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                StatusDisplayer.getDefault().setStatusText(message);
            }
        });
    }
    
    /**
     * Gets the version and build information.
     * @return the version and build text
     */
    protected String getBuildInfo(){
        NitrateBuild build = new NitrateBuild();
        return (build.getVersionAndBuild());
    }

    /**
     * Stops the result writers and reports the completed output file.
     */
    @Override
    public void closeOutputFile(){
        // Writers are stopped before the output file is named, so the reported file is complete.
        this.getResultsHandler().stopWriters();
        File outputFile = this.getResultsHandler().getFrameWriter().getOutputFile();
        updateProgress("Completed Processed File: " + outputFile.getName());
    }

    /**
     * Ingests the data file given.
     * 
     * @param instrumentPkg
     * @param dataFile
     * @param timeStamped
     */
    protected void ingestFile(InstrumentPackage instrumentPkg, File dataFile, boolean timeStamped) { 
        AcquisitionController ac = AcquisitionController.getInstance();        
        //Create the dummy FrameReader to pass frames to the FileViewer       
        FileFrameReader frameReader = new FileFrameReader(dataFile, ac.getConsole(false), ac.getAcquisitionOutputConsole(false));
        
        NitrateFileViewer fileViewer;
        try {
          fileViewer = new NitrateFileViewer(frameReader, instrumentPkg, this);
          fileViewer.setupAcquisition(1000.0, timeStamped);
          ac.setDataViewer(fileViewer);
        } catch (SharedCoreException scEx) {
            EventLog.instance().error(LogMessage.M6632, ISUSLogMessage.ISUS_COMMON_GUI_NODE, scEx);
          return;
        }

        //Add the consumers
        for(ParsedFrameConsumer consumer : this.getConsumers()){
          fileViewer.addComsumer(consumer);
        }

        try {
            try {
                //Start doing the acquisition
                fileViewer.doAcquisition();
            }
            finally {
                //Shut down the TAM
                fileViewer.shutDownTAM();
            }
        }
        catch (SharedCoreException scEx) {
            // The TAM is shut down even if acquisition fails; the error is logged.
            EventLog.instance().error(LogMessage.M6655, ISUSLogMessage.ISUS_COMMON_GUI_NODE, scEx);
        }
        
    }
  
}
