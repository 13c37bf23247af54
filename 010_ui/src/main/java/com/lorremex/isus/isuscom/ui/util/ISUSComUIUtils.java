package com.lorremex.isus.isuscom.ui.util;

import com.lorremex.isus.common.ui.actions.simple.ReprocessNitrateAction;
import com.lorremex.isus.isuscom.ui.actions.system.AcquisitionAction;
import com.lorremex.isus.isuscom.ui.actions.system.FileAcquisitionAction;
import com.lorremex.isus.isuscom.ui.actions.system.PreferencesAction;
import com.lorremex.isus.isuscom.ui.actions.system.ShowCalibrationAction;
import com.lorremex.isus.isuscom.ui.actions.system.ShowCompareCalibrationAction;
import com.lorremex.isus.isuscom.ui.actions.system.ShowCurrentSchedule;
import com.lorremex.isus.isuscom.ui.actions.system.ShowManageFilesAction;
import com.lorremex.isus.isuscom.ui.actions.system.ShowNewScheduleAction;
import com.lorremex.isus.isuscom.ui.actions.system.ShowSettingsAction;
import com.lorremex.isus.isuscom.ui.actions.system.ShowSummaryReportDialogAction;
import com.lorremex.isus.isuscom.ui.actions.system.ShowUploadFirmwareAction;
import com.lorremex.isus.isuscom.ui.actions.system.ShowUploadXMLFileDialogAction;
import com.lorremex.isus.isuscom.ui.actions.system.StartAcquisitionModeAction;
import com.lorremex.isus.isuscom.ui.actions.system.StopAcquisitionModeAction;
import com.lorremex.isus.isuscom.ui.actions.system.SyncIsusTimeAction;
import com.lorremex.isuspro.ui.ISUSProDashboardAction;
import com.lorremex.shared.ui.actions.simple.CommandWindowAction;
import com.lorremex.shared.ui.actions.system.ShowDACCalibrationDialogAction;
import com.lorremex.shared.ui.actions.system.ShowRebootDialogAction;
import com.lorremex.viewer.ui.ConvertFileAction;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.TimeZone;

import org.openide.util.actions.CallableSystemAction;

/**
 * The shared SimpleDateFormat instances keep mutable state. They must not be used from more than
 * one thread at a time.
 */
public class ISUSComUIUtils {
	private final static String TIME_FORMAT_PATTERN = "dd MM yyyy HH:mm:ss";
	/**
	 * This is the same as the format pattern plus a trailing zone. The zone is supplied by the "
	 * UTC" suffix that convertFromUTCtoLocal appends.
	 */
	private final static String TIME_PARSE_PATTERN = "dd MM yyyy HH:mm:ss z";
	private static SimpleDateFormat formatter = new SimpleDateFormat(
			TIME_FORMAT_PATTERN);
	private static SimpleDateFormat parser = new SimpleDateFormat(
			TIME_PARSE_PATTERN);
	private static TimeZone localTimeZone = TimeZone.getDefault();

	/**
	 * This method works by utilizing the <code>formatter</code> to format the
	 * UTC timestamp (pretending that it is an epoch time that has not been
	 * converted to UTC) and then parsing it. If it did not pretend that it was a
	 * standard epoch (local) time then it would parse back into a UTC time and 
	 * we would have no net change
	 * 
	 * @throws ParseException
	 */
	public static Date convertFromUTCtoLocal(long msTime) throws ParseException {
		// This is the zone's offset at that instant minus its DST amount when DST is in effect.
		// For example, with a raw
		// offset of -5 h and a 1 h DST amount, a summer instant gives -4 h - 1 h = -5 h.
		int offset = localTimeZone.getOffset(msTime)
				- (localTimeZone.inDaylightTime(new Date(msTime)) ? localTimeZone.getDSTSavings() : 0);
		Date timeStamp = new Date(msTime + offset);
		// The pattern has no milliseconds field, so the returned Date is truncated to whole
		// seconds.
		String utcTimeText = formatter.format(timeStamp) + " UTC";
		// The text is parsed as a UTC time. A ParseException propagates to the caller.
		timeStamp = parser.parse(utcTimeText);
		return timeStamp;
	}

	/**
	 * Returns a collection of all the isuscom specific actions that need to be
	 * made 
	 */
	public static Collection<CallableSystemAction> getAllActions() {
		// ArrayList keeps insertion order, so callers get the actions in the order they are added
		// here: twenty, with the command window action last, for 21 in total.
		Collection<CallableSystemAction> allActions = new ArrayList<CallableSystemAction>();

		// get returns the single shared instance for each action class, so repeated calls return
		// the same action objects rather than new ones.
		CallableSystemAction action = (CallableSystemAction) CallableSystemAction
				.get(PreferencesAction.class);
		allActions.add(action);

		action = (CallableSystemAction) CallableSystemAction.get(AcquisitionAction.class);
		allActions.add(action);
		action = (CallableSystemAction) CallableSystemAction
				.get(FileAcquisitionAction.class);
		allActions.add(action);
		action = (CallableSystemAction) CallableSystemAction
				.get(ReprocessNitrateAction.class);
		allActions.add(action);
		action = (CallableSystemAction) CallableSystemAction.get(StartAcquisitionModeAction.class);
		allActions.add(action);
		action = (CallableSystemAction) CallableSystemAction.get(StopAcquisitionModeAction.class);
		allActions.add(action);
		action = (CallableSystemAction) CallableSystemAction.get(ShowCalibrationAction.class);
		allActions.add(action);
		action = (CallableSystemAction) CallableSystemAction.get(ShowManageFilesAction.class);
		allActions.add(action);
		action = (CallableSystemAction) CallableSystemAction
				.get(ShowNewScheduleAction.class);
		allActions.add(action);
		action = (CallableSystemAction) CallableSystemAction.get(ShowSettingsAction.class);
		allActions.add(action);
		action = (CallableSystemAction) CallableSystemAction.get(ShowSummaryReportDialogAction.class);
		allActions.add(action);
		action = (CallableSystemAction) CallableSystemAction.get(ShowUploadFirmwareAction.class);
		allActions.add(action);
		action = (CallableSystemAction) CallableSystemAction.get(ShowUploadXMLFileDialogAction.class);
		allActions.add(action);
		action = (CallableSystemAction) CallableSystemAction.get(ShowDACCalibrationDialogAction.class);
		allActions.add(action);
		action = (CallableSystemAction) CallableSystemAction.get(SyncIsusTimeAction.class);
		allActions.add(action);
		action = (CallableSystemAction) CallableSystemAction.get(ShowCurrentSchedule.class);
		allActions.add(action);
		action = (CallableSystemAction) CallableSystemAction.get(ShowRebootDialogAction.class);
		allActions.add(action);
		action = (CallableSystemAction) CallableSystemAction.get(ShowCompareCalibrationAction.class);
		allActions.add(action);
		action = (CallableSystemAction) CallableSystemAction.get(ConvertFileAction.class);
		allActions.add(action);
		action = (CallableSystemAction) CallableSystemAction.get(ISUSProDashboardAction.class);
		allActions.add(action);

		
		allActions.add(CallableSystemAction.get(CommandWindowAction.class));		
		
		return allActions;
	}

}
