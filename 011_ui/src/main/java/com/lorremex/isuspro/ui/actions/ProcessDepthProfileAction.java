package com.lorremex.isuspro.ui.actions;

import com.lorremex.dacnet.instPkg.InstrumentPackage;
import com.lorremex.prosoft.FileProcessListener;
import com.lorremex.prosoft.IsusXLevel2sProcessModule;
import com.lorremex.prosoft.Parameters;
import com.lorremex.prosoft.ProSoft;
import com.lorremex.prosoft.util.ProsoftException;
import com.lorremex.shared.ui.controller.AcquisitionController;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;

/**
 * Processes one raw data file of an instrument package into its depth interpolation file, as
 * ProSoft does, reporting the file's bytes and its completion to the listener. The dashboard runs it on a worker thread after
 * it has entered processing mode; processing mode ends when the action is done, whether it
 * succeeded or not. A processing failure, which ProSoft has logged, is rethrown unchecked.
 */
public class ProcessDepthProfileAction extends AbstractAction {

    private static final long serialVersionUID = -1609271460367359214L;

    private InstrumentPackage instrumentPackage;
    private Parameters parameters;
    private File dataFile;
    private File outputFile;
    private FileProcessListener listener;

    public ProcessDepthProfileAction(InstrumentPackage instrumentPackage, Parameters parameters, File dataFile,
            File outputFile, FileProcessListener listener) {
        super("Process Depth Profile");
        this.instrumentPackage = instrumentPackage;
        this.parameters = parameters;
        this.dataFile = dataFile;
        this.outputFile = outputFile;
        this.listener = listener;
    }

    public void actionPerformed(ActionEvent evt) {
        try {
            IsusXLevel2sProcessModule module = new ProSoft(listener).processFile(instrumentPackage, parameters,
                    dataFile, outputFile);
            // ProSoft reports no byte counts; the whole file counts once it is processed.
            listener.incFileProgress((int) dataFile.length());
            listener.fileComplete(outputFile.getName());
            processed(module);
        } catch (ProsoftException ex) {
            throw new IllegalStateException(ex);
        } finally {
            AcquisitionController.getInstance().fireStopProcessingEvent();
        }
    }

    /**
     * Called with the module that processed the file, once its output is written.
     */
    protected void processed(IsusXLevel2sProcessModule module) {
    }
}
