/*
 * Asks for a default data directory, but only if the preference to show that dialog is set. The
 * action registers itself as the dialog's button listener. performAction builds the panel and
 * keeps it in a field. actionPerformed reads that panel back on OK: it saves the path, its history
 * and the show-again flag, then points the log window at the new directory.
 */
package com.lorremex.shared.ui.actions.system;

import com.lorremex.shared.ui.acquisition.LogWindowTopComponent;
import com.lorremex.shared.ui.actions.ActionMessages;
import com.lorremex.shared.ui.actions.state.AcquisitionStateAction;
import com.lorremex.shared.ui.actions.state.ConnectTransitionStateAction;
import com.lorremex.shared.ui.actions.state.ConnectedStateAction;
import com.lorremex.shared.ui.actions.state.DisconnectedStateAction;
import com.lorremex.shared.ui.panels.StartupDirPanel;
import com.lorremex.shared.util.SharedPreferences;

import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.actions.CallableSystemAction;

public final class ShowStartupDialogAction extends CallableSystemAction 
	implements AcquisitionStateAction, DisconnectedStateAction, 
		ConnectTransitionStateAction, ConnectedStateAction, ActionListener  {
	
	private static final long serialVersionUID = -2082249042346569368L;
	
	private SharedPreferences preferences;
	/**
	 * Replaced on each performAction call; actionPerformed reads it, so it is null until the
	 * dialog has been shown once.
	 */
	private StartupDirPanel startupDirPanel;
	
	public ShowStartupDialogAction(SharedPreferences preferences) {
		this.preferences = preferences;
	}
	
	public String getName() {
		return NbBundle.getMessage(ShowStartupDialogAction.class, "CTL_Startup_Dir_Action");
	}
	
	public void performAction() {
		// When this preference is false, no dialog is shown and the stored directory is left as it
		// is.
		if (SharedPreferences.getShowDefaultDirDialogPref()) {
			startupDirPanel = new StartupDirPanel(
					SharedPreferences.getDefaultDataDirPref());
			String title = ActionMessages.getString("SetStartupDirAction.0");
			DialogDescriptor dd = new DialogDescriptor(startupDirPanel, title);
			dd.setButtonListener(this);
			dd.setModal(true);
			Dialog dialog = DialogDisplayer.getDefault().createDialog(dd);
			dialog.setResizable(false);
			dialog.setVisible(true);
			dialog.toFront();
		}
	}
	
	public void actionPerformed(ActionEvent e) {
		// The button's action command is compared ignoring case; any other command saves nothing.
		if (e.getActionCommand().equalsIgnoreCase("OK")) {
			String fullPath = startupDirPanel.getPath();
			startupDirPanel.saveHistory(fullPath);
			SharedPreferences.storeDefaultDataDir(fullPath);
			// Stored negated: a ticked checkbox on the panel means the dialog is not shown next
			// time.
			SharedPreferences.storeShowDefaultDirDialog(
					!startupDirPanel.isCheckSelected());
			
			LogWindowTopComponent logWindow = LogWindowTopComponent.findInstance();
			// The log window is updated last, after the preferences already hold the new
			// directory.
			logWindow.setLogDir(fullPath);
		}
	}
	
	protected void initialize() {
		super.initialize();
		putValue("noIconInMenu", Boolean.TRUE); //NOI18N
	}
	
	public HelpCtx getHelpCtx() {
		return HelpCtx.DEFAULT_HELP;
	}
	
	protected boolean asynchronous() {
		return false;
	}

}
