/*
 * Menu action that opens the spectrum graph window and brings it to the front. The work is queued
 * on the Swing event thread. If an Error is thrown while the window opens or activates, it goes to
 * the event log instead of the event thread. The three marker interfaces it implements mark it for
 * the disconnected, acquisition and connected states.
 */
package com.lorremex.shared.ui.actions.simple;

import com.lorremex.dacnet.util.EventLog;
import com.lorremex.shared.ui.acquisition.SpectrumGraphTopComponent;
import com.lorremex.shared.ui.actions.state.AcquisitionStateAction;
import com.lorremex.shared.ui.actions.state.ConnectedStateAction;
import com.lorremex.shared.ui.actions.state.DisconnectedStateAction;
import com.lorremex.shared.util.LogMessage;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

import org.openide.util.NbBundle;
import org.openide.windows.TopComponent;

public class ViewSpectrumGraphAction extends AbstractAction implements 
	DisconnectedStateAction,
    AcquisitionStateAction,
    ConnectedStateAction {

	private static final long serialVersionUID = -3425488366452225954L;
	
	public ViewSpectrumGraphAction() {
		// The display name is read from the package resource bundle under the key
		// CTL_SpectrumGraphAction.
		super(NbBundle.getMessage(ViewSpectrumGraphAction.class,
				"CTL_SpectrumGraphAction"));
	}
	
	public void actionPerformed(ActionEvent evt) {
		// invokeLater ensures that open and requestActive run on the event dispatch thread,
		// whichever thread fires the action.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				TopComponent win = SpectrumGraphTopComponent.findInstance();
				try {
					win.open();
					win.requestActive();
				} catch (Error e) {
					// Only java.lang.Error is caught here; the failure is logged under the common
					// GUI node with the window's name.
					EventLog.instance().error(LogMessage.M6656,
							LogMessage.SHARED_COMMON_GUI_NODE,
							"SpectrumGraph Window", e);
				}
			}
		});
	}
}
