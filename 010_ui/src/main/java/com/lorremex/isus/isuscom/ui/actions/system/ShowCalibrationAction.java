package com.lorremex.isus.isuscom.ui.actions.system;

import com.lorremex.dacnet.source.filetransfer.FileTransferListener;
import com.lorremex.dacnet.util.CommInterfaceException;
import com.lorremex.dacnet.util.EventLog;
import com.lorremex.dacnet.util.LogMsgException;
import com.lorremex.isus.CalFileParser;
import com.lorremex.isus.isuscom.FileManager;
import com.lorremex.isus.isuscom.ISUSCalibration;
import com.lorremex.isus.isuscom.ui.ISUSComInstaller;
import com.lorremex.isus.isuscom.ui.controller.ISUSComUIController;
import com.lorremex.isus.isuscom.ui.wizards.ISUSCalibrationWizardPanel1;
import com.lorremex.isus.isuscom.ui.wizards.ISUSCalibrationWizardPanel2;
import com.lorremex.isus.isuscom.ui.wizards.ISUSCalibrationWizardPanel3;
import com.lorremex.isus.isuscom.ui.wizards.ISUSCalibrationWizardPanel4;
import com.lorremex.isus.isuscom.ui.wizards.ISUSCalibrationWizardPanel5;
import com.lorremex.isus.report.CalibrationReport;
import com.lorremex.isus.util.ISUSException;
import com.lorremex.shared.ancillary.AncillaryInterface;
import com.lorremex.shared.ui.actions.ActionMessages;
import com.lorremex.shared.ui.actions.SharedAction;
import com.lorremex.shared.ui.actions.state.ConnectedStateAction;
import com.lorremex.shared.ui.controller.AcquisitionController;
import com.lorremex.shared.ui.controller.AncillaryController;
import com.lorremex.shared.ui.controller.ErrorHandler;
import com.lorremex.shared.ui.controller.StateController;
import com.lorremex.shared.util.FileUtils;
import com.lorremex.shared.util.LogMessage;
import com.lorremex.shared.util.SharedCoreException;
import com.lorremex.shared.util.SharedGUIConstants;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.MessageFormat;

import javax.swing.JComponent;
import javax.swing.JOptionPane;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.encoders.ImageEncoder;
import org.jfree.chart.encoders.ImageEncoderFactory;
import org.openide.DialogDisplayer;
import org.openide.WizardDescriptor;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.actions.CallableSystemAction;

/**
 * An action to bring up the calibration wizard 
 */

public final class ShowCalibrationAction extends CallableSystemAction implements SharedAction,
                                                                                 ConnectedStateAction {

    /**  Version ID to ensure serialization compatibility */
    private static final long   serialVersionUID = 2502965799382550087L;

    /**  The wizard panels for the calibration wizard */
    private WizardDescriptor.Panel[] panels;

    /**  The dialog title for the action window */
    private String title   = ActionMessages.getString("ShowCalibrationAction.0"); 

	/**  Handler to display errors to user */
    private ErrorHandler   handler;
    
	/**
	 * These are the message and title for the prompt that repeats until the instrument reports
	 * main power.
	 */
	private String extPwrMsg = ActionMessages.getString("ShowCalibrationAction.2");
	private String extPwrTitle = ActionMessages.getString("ShowCalibrationAction.3");

    /**
	 * Set the panel to display any errors 
	 */
	public void setErrorHandler(ErrorHandler applicationPanel) {
		handler = applicationPanel;
	}

    /**
     *  Action to be performed by the calibration wizard
     */
    public void performAction() {

        /* If instrument is not powered, don't continue. Notify user and wait */
		if (isInstrumentMainPowerOn()) {
			
	        // Invoke wizard
	        WizardDescriptor wizardDescriptor = new WizardDescriptor(getPanels());
	        
	        // The steps are defined in each panel
	        wizardDescriptor.setTitleFormat(new MessageFormat("{0}"));
	        // The "{0}" format shows the title text exactly as given.
	        wizardDescriptor.setTitle(title);
	        
	        Dialog dialog = DialogDisplayer.getDefault().createDialog(wizardDescriptor);
	        dialog.setResizable(false);
	        
	        // The wizard result is read right after this call, which relies on the wizard dialog
	        // being modal and blocking here.
	        dialog.setVisible(true);
	        dialog.toFront();
	        
	        /*
	         *  Determine if user selected 'Finish', or 'Cancel' whether the option to save a 
	         *  calibration file is enabled.
	         */
	        boolean cancelled = wizardDescriptor.getValue() != WizardDescriptor.FINISH_OPTION;
	        // The calibration is read before branching because the cancel path uses it too.
	        ISUSCalibration calibration = (ISUSCalibration)wizardDescriptor.getProperty(SharedGUIConstants.calibrationKey);
	       
	        if (!cancelled) {
	        	
		        File calFile = null;
		        Boolean saveEnabled = (Boolean)wizardDescriptor.getProperty(SharedGUIConstants.saveEnabledKey);
		        
		        // The Boolean is auto-unboxed, so the wizard panels must set this property; a null
		        // value throws NullPointerException.
		        if (saveEnabled) {
		            
		            // Save the calibration file in the user defined location. 
		            calFile = (File)wizardDescriptor.getProperty(SharedGUIConstants.saveLocationKey);
		            // saveCalFile logs failures instead of throwing, so the flow continues even if
		            // the file was not written.
		            saveCalFile(calibration, calFile);
		            
		        	Boolean editorView = (Boolean)wizardDescriptor.getProperty(SharedGUIConstants.editorViewKey);
			        // Same unboxing rule: the editor-view property must be set whenever saving is
			        // enabled.
			        if (editorView) {
			        	// Display cal file in default editor
			        	viewCalFile(calFile);
			        }
		            
		        } else {
		            
		            // else save temp file to compose the report.
		        	try {
		        		
		        		// Upload and the report both need a file, so an unrequested calibration is
		        		// still written to a temp file.
		        		calFile = File.createTempFile("ISUS", ".cal");
		        		calFile.deleteOnExit();
			        	saveCalFile(calibration, calFile);
			        	
		        	} catch (IOException ioEx) {
		        	    
		        		EventLog.instance().error(LogMessage.M6620, "ISUSCom", ioEx);
		        		return;
		        	}
		        }
		        
		        //  The option to upload the calibration file.
		        Boolean uploadEnabled = (Boolean)wizardDescriptor.getProperty(SharedGUIConstants.uploadKey);
		        // overwrite is unboxed inside uploadCalFile, so it must be non-null whenever
		        // upload is enabled.
		        Boolean overwrite = (Boolean)wizardDescriptor.getProperty(SharedGUIConstants.overwriteKey);
		        
		        if (uploadEnabled) {
		        	try {
		        		// A failed upload is reported and ends the action before any report is
		        		// built.
		        		uploadCalFile(calFile, overwrite);
		        	} catch (LogMsgException msgEx) {
		        	    handler.handleError(msgEx);
		        	    return;
		        	}
		        }
	
	            /*  Obtain the graphs and save them as .png images in temp files
	                for inclusion in the report. */
		        File tmpSpecImage;
		        File tmpCompImage;
		        
	        	// If either temp image cannot be created, the action stops without a report.
	        	try {
	        		
		        	// Create a tmp file for the images
		        	tmpSpecImage = File.createTempFile("SpectrumGraph", "png");
		            tmpSpecImage.deleteOnExit();
		            
		        	tmpCompImage = File.createTempFile("CompareGraph", "png");
		            tmpCompImage.deleteOnExit();
		            
	        	} catch (IOException ex) {
	        	    
	        		EventLog.instance().error(LogMessage.M6620, "ISUSCom", ex);
	        		return;
	        	}
	        	
		        JFreeChart spectrumChart = (JFreeChart)wizardDescriptor.getProperty(SharedGUIConstants.spectrumChartKey);
		        // Both charts are rendered at 800 x 600 pixels.
		        saveImageFile(spectrumChart, tmpSpecImage, 800, 600);            
	            
		        JFreeChart compareChart = (JFreeChart)wizardDescriptor.getProperty(SharedGUIConstants.compareChartKey);
		        saveImageFile(compareChart, tmpCompImage, 800, 600);
	            
	            // Add the report comment text to the report to be saved.
		        String reportComment = (String)wizardDescriptor.getProperty(SharedGUIConstants.reportCommentKey);
		        
		        // Create a report from the data
		        File reportFile = (File)wizardDescriptor.getProperty(SharedGUIConstants.reportLocationKey);
		        
		        try {
		            
		        	AncillaryInterface ancil = AncillaryController.getInstance();
		    
		            CalibrationReport calReport = new CalibrationReport(ancil.getAncillaryBean(),
                        calFile, tmpSpecImage, tmpCompImage, reportComment);
	                // Only SharedCoreException is handled here. The report path comes from the
	                // wizard and is used for both saving and viewing.
	                calReport.saveAsPDF(reportFile);
	                
			        // Display the report in a pdf file viewer.
			        Boolean reportView = (Boolean)wizardDescriptor.getProperty(SharedGUIConstants.reportViewKey);
			        
			        if (reportView) {
			            
			        	viewReportFile(reportFile);
			        }
				} 
		        catch (SharedCoreException ex) {
					
					handler.handleError(ex);
				}
		        
	        } else {
	            
	            /*
	             *  If in acquisition mode when the user clicks Cancel, the acquisition has been already
	             *  started when the button Calibrate was clicked. Therefore the flag allowing
	             *  acquisition will be set and the calibration values will be applied.
	             */
	            if (StateController.getInstance().isAcquisitionMode()) {
	                
	                // The calibration is marked done before the stop event fires, so listeners see
	                // the finished state.
	                calibration.setAcquisitionDone(true);
	                AcquisitionController.getInstance().fireAcquisitionStopEvent();
	                
	            }
	        }
		}
    }

    /**
     * Save the calibration file to the file system
     * 
     * @param calibration
     * @param saveLocation
     */
    private void saveCalFile(final ISUSCalibration calibration, final File saveLocation) {

        // Every exception is logged and swallowed, so callers cannot tell whether the file was
        // written.
        try {
            calibration.saveCalibrationFile("ISUS", saveLocation.getAbsolutePath(),
                ISUSComInstaller.build.getVersion());

        } catch (Exception genEx) {

            String errorMsg = genEx.getMessage();
            EventLog.instance().error(LogMessage.M6654, "ISUSCom", errorMsg, null);
        }
    }
    

    /**
     * View the calibration file in the native editor
     * 
     * @param saveLocation
     */
    private void viewCalFile(final File saveLocation) {

        try {
            // The file is opened only when it exists as a regular file. For example, it is skipped
            // when an earlier save produced no file.
            if (saveLocation.isFile()) {
                FileUtils.loadFile(saveLocation);
            }

        } catch (Exception ex) {
            
            EventLog.instance().warn(LogMessage.M6672, "ISUSCom", ex);
        }
    }

    /**
     * Method responsible for viewing the calibration Report file.
     */
    private void viewReportFile(final File pdfFile) {

        try {
            FileUtils.viewFileWithApplication(pdfFile);

        } catch (IOException ioEx) {
            
            ISUSException exception = new ISUSException(LogMessage.M6666,
                new Object[] {"calibration", pdfFile.getName()}, ioEx);
            handler.handleError(exception);
            
        } catch (Exception genEx) {
            
            ISUSException exception = new ISUSException(LogMessage.M6667,
                new Object[] {"calibration", genEx.getMessage()}, genEx);
            handler.handleError(exception);
        }
    }

    /**
     * Upload the calibration file to the instrument
     * 
     * @param saveLocation
     * @throws LogMsgException 
     */
    private void uploadCalFile(final File saveLocation, Boolean overwrite) throws LogMsgException {

        FileTransferListener listener = null;
        
    	// Parse file before upload
        CalFileParser parser = new CalFileParser(saveLocation);
        // Validation runs first, so the upload starts only if this returns without throwing.
        parser.validateCalibrationFile(256);            

        // Upload to the instrument
        FileManager fm = new FileManager(ISUSComUIController.getInstance().getCommandInvoker(),
            listener);
        // The instrument call takes the negation of overwrite: overwrite true passes false.
        fm.uploadCalibrationFile(saveLocation.getAbsolutePath(), !overwrite.booleanValue());
    }

    /**
     * Save the chart as a png image to the file system
     * 
     * @param saveLocation
     */
    private void saveImageFile(JFreeChart chart, File saveLocation, int width, int height) {

    	BufferedImage image;
    	FileOutputStream outputStream;
    	ImageEncoder imageEncoder;
    	
    	// Create a bufferd image from the chart object
    	image = chart.createBufferedImage(width, height);
    	
    	// IOExceptions are logged with their message and not rethrown, so the report is still
    	// built with whatever image was written.
    	try {
    		
    		// Setup the output stream
    		outputStream = new FileOutputStream(saveLocation);
    		
    		try {
    		// Setup the image encoder
    		imageEncoder = ImageEncoderFactory.newInstance("png");
    		
    		// Convert the image and save in the encoder
    		imageEncoder.encode(image, outputStream);
    		
    		} finally {
    		outputStream.close();
    		}
    		
    	} catch (IOException ioEx) {

        	String errorMsg = ioEx.getMessage();
			EventLog.instance().error(LogMessage.M6646, "ISUSCom", errorMsg, null);  
    	}
    }
    
    /**
     *  Return the name of the action 
     */
    public String getName() {
        return NbBundle.getMessage(ShowCalibrationAction.class, "CTL_CalibrationAction");
    }
      
    /**
     *  Return the path to the icon 
     */
    protected String iconResource() {
        return ActionMessages.getString("ShowCalibrationAction.6"); 
    }
    
    /**
     * Return the help context
     */
    public HelpCtx getHelpCtx() {
        return HelpCtx.DEFAULT_HELP;
    }
    
    /**
     *  Check if action is asynchronous
     */
    protected boolean asynchronous() {
        return false;
    }
    
    /**
     *  Initialize all the panels for the calibration wizard
     */
    private WizardDescriptor.Panel[] getPanels() {
	
        // The panels are built once and cached, so later runs reuse the same panel instances and
        // their state.
        if (panels == null) {
          
	        // Panel 3 is created first because panel 2 takes a reference to it.
	        ISUSCalibrationWizardPanel3 calibrationPanel = new ISUSCalibrationWizardPanel3();
	        ISUSCalibrationWizardPanel2 referencePanel = new ISUSCalibrationWizardPanel2(calibrationPanel);
	        
	        // Array order is wizard order: panel 5 is shown before panel 4.
	        panels = new WizardDescriptor.Panel[] {
	            
	            new ISUSCalibrationWizardPanel1(),
	            referencePanel,
	            calibrationPanel,
	            new ISUSCalibrationWizardPanel5(),
	            new ISUSCalibrationWizardPanel4()
	        };
	        
	        // One steps array is shared by all panels and filled in as the loop runs, so it is
	        // complete once the loop ends.
	        String[] steps = new String[panels.length];
	        
	        for (int i = 0; i < panels.length; i++) {
	            
	            Component c = panels[i].getComponent();
	          
	            steps[i] = c.getName();
	          
	            // Components that are not JComponents still give a step name but get none of the
	            // client properties.
	            if (c instanceof JComponent) { // assume Swing components
	                
	            	JComponent jc = (JComponent) c;
	            	
	            	// Sets step number of a component
	            	jc.putClientProperty(ActionMessages.getString("ShowCalibrationAction.7"), new Integer(i));
	            	
	            	// Sets steps names for a panel
	            	jc.putClientProperty(ActionMessages.getString("ShowCalibrationAction.8"), steps);
	            	
	            	// Turn on subtitle creation on this step
	            	jc.putClientProperty(ActionMessages.getString("ShowCalibrationAction.9"), Boolean.TRUE);
	            	
	            	/* 
	            	 * Show steps on the left side with the image on the background and text on the foreground. 
	            	 * Displays a small version of the image in the upper half of the left side. 
	            	 * Turns on numbering of all steps. */
	            	jc.putClientProperty(ActionMessages.getString("ShowCalibrationAction.10"), Boolean.TRUE);
	            	jc.putClientProperty(ActionMessages.getString("ShowCalibrationAction.11"), Boolean.TRUE);
	            }
	        }
        }
        
        return panels;
    }

	/**
	 * Asks the user to power the instrument until it is powered or the user cancels
	 */
	public boolean isInstrumentMainPowerOn() {

		// option starts as OK so the loop checks power at least once. If the instrument is already
		// powered, the method returns true without a prompt.
		int option = JOptionPane.OK_OPTION; 

		// The handler is taken from StateController on every check rather than kept from an
		// earlier call.
		setErrorHandler(StateController.getInstance().getErrorHandler());

		try {
			// The loop ends when the instrument is powered or the user picks anything but OK,
			// including closing the prompt.
			while (!getPowerFlag() && option == JOptionPane.OK_OPTION) {

				option = JOptionPane.showConfirmDialog(null, extPwrMsg, 
						extPwrTitle,
						JOptionPane.OK_CANCEL_OPTION);

				try {
					// There is a 500 ms pause before the next power query. An interrupt is ignored
					// and the loop continues.
					Thread.sleep(500L);
				} catch (InterruptedException intEx){

				}
			}
		} catch (LogMsgException ex) {
			handler.handleError(ex);
			return false;
		}

		// true only when the loop ended on power with the last answer still OK.
		return (option == JOptionPane.OK_OPTION);
	}
	
	private boolean getPowerFlag() throws CommInterfaceException, SharedCoreException {

		AncillaryInterface ancil = AncillaryController.getInstance();

		// The instrument is queried on every call, then the refreshed flag is read from the bean.
		ancil.retrievePowered();

		return ancil.getAncillaryBean().getPowered();

	}
}
