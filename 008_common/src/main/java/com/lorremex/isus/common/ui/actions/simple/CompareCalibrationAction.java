package com.lorremex.isus.common.ui.actions.simple;

import com.lorremex.isus.Calibration;
import com.lorremex.isus.calibrate.CalibrateBean;
import com.lorremex.shared.ui.actions.SharedAction;
import com.lorremex.shared.ui.actions.state.ConnectedStateAction;
import com.lorremex.shared.ui.actions.state.DisconnectedStateAction;
import com.lorremex.shared.ui.controller.ErrorHandler;
import com.lorremex.shared.ui.controller.StateController;
import com.lorremex.shared.ui.panels.CompareSpectraPanel;

import java.awt.event.ActionEvent;
import java.util.SortedMap;

import javax.swing.AbstractAction;

import org.openide.util.NbBundle;

/**
 * Action that compares the base reference spectra of two calibrations and builds a panel showing
 * their difference.
 */
public class CompareCalibrationAction extends AbstractAction implements
	SharedAction, ConnectedStateAction, DisconnectedStateAction {
	
	private ErrorHandler handler;
	private CalibrateBean calBean1;
	private CalibrateBean calBean2;
	private CompareSpectraPanel comparePanel;
	
	/**
	 * Constructor. 
	 * 
	 * @param calBean1  First calibration to be compared.
	 * @param calBean2  Second calibration to be compared.
	 */
	public CompareCalibrationAction(CalibrateBean calBean1, CalibrateBean calBean2) {
		// The label is read from the resource bundle.
		super(NbBundle.getMessage(CompareCalibrationAction.class, "CTL_CompareCalibrationAction"));
		this.calBean1 = calBean1;
		this.calBean2 = calBean2;
        // The handler is taken from the shared state controller when the action is created.
        setErrorHandler(StateController.getInstance().getErrorHandler());
	}

	/**
	 * Sets the error handler of the action.
	 * 
	 * @see com.lorremex.shared.ui.actions.SharedAction#setErrorHandler(com.lorremex.shared.ui.controller.ErrorHandler)
	 */
	public void setErrorHandler(ErrorHandler handler) {
        this.handler = handler;
	}
	
	/**
	 * Gets the panel showing the difference between the two calibrations.
	 * 
	 * @return  The comparison panel, or null if the action has not been performed.
	 */
	public CompareSpectraPanel getComparePanel() {
		// Null until actionPerformed runs. Each run replaces the panel with a new one.
		return comparePanel;
	}

	/**
	 * Performs the comparing of the two calibrations.
	 * 
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent evt) {
		// The spectra are read when the action runs, not when it is constructed, so the values
		// current at that time are compared.
		SortedMap<Double, Double> spectrum1 = calBean1.getBaseReferenceSpectrum();
		SortedMap<Double, Double> spectrum2 = calBean2.getBaseReferenceSpectrum();
		
		//Calcualte the difference between the two spectra.
		SortedMap<Double, Double>values = Calibration.compareSpectra(spectrum1, spectrum2);
		
		//Create the panel to display the difference
		comparePanel = new CompareSpectraPanel(values);
	}
}
