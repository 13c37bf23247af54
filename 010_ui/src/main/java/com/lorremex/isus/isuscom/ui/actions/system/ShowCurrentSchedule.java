/*
 * Fetches the instrument's current schedule and opens a text-only copy of it. performAction has
 * FileManager download the schedule into a temporary file, removeBinaryData copies it into
 * schedule.txt in the application data directory, dropping each line that holds a character
 * outside printable ASCII, and FileUtils.loadFile opens that copy. ISUSException goes straight to
 * the error handler, IOException is wrapped in an ISUSException first, and any other exception is
 * only logged as a warning.
 */
package com.lorremex.isus.isuscom.ui.actions.system;

import com.lorremex.dacnet.source.filetransfer.FileTransferListener;
import com.lorremex.dacnet.util.EventLog;
import com.lorremex.isus.isuscom.FileManager;
import com.lorremex.isus.isuscom.ui.ISUSComInstaller;
import com.lorremex.isus.isuscom.ui.controller.ISUSComUIController;
import com.lorremex.isus.util.ISUSException;
import com.lorremex.shared.ui.actions.SharedAction;
import com.lorremex.shared.ui.actions.state.ConnectedStateAction;
import com.lorremex.shared.ui.controller.ErrorHandler;
import com.lorremex.shared.ui.controller.StateController;
import com.lorremex.shared.util.FileUtils;
import com.lorremex.shared.util.LogMessage;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;

import org.apache.commons.lang.StringUtils;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.actions.CallableSystemAction;

/**
 * Action which displays the current ISUS Schedule
 *
 */
public final class ShowCurrentSchedule extends CallableSystemAction implements SharedAction, ConnectedStateAction
{
	/** Serial Version UID */
	private static final long serialVersionUID = 4801022915540773677L;

	/**
	 * Filled in by the constructor from the StateController's handler at that moment;
	 * setErrorHandler can replace it later.
	 */
	private ErrorHandler handler;

	/**
	 * Constructor
	 */
	public ShowCurrentSchedule()
	{
		setErrorHandler( StateController.getInstance().getErrorHandler() );
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * com.lorremex.shared.ui.actions.SharedAction#setErrorHandler(com.lorremex
	 * .shared.ui.controller.ErrorHandler)
	 */
	public void setErrorHandler( ErrorHandler handler )
	{
		this.handler = handler;
	}


	/**
	 * Copies the schedule into the application data directory, keeping only
	 * blank lines and lines of printable ASCII.
	 */
	private File removeBinaryData( File tempSchedule ) throws Exception
	{
		// The name is fixed, so each run overwrites the copy made by the last one.
		File asciiSchedule = new File( ISUSComInstaller.getAppDataDir(), "schedule.txt" );

		FileReader fileReader = new FileReader( tempSchedule );
		BufferedReader reader = new BufferedReader( fileReader );
		PrintWriter writer = new PrintWriter( asciiSchedule );

		String line;
		// readLine drops the line terminators and println writes the platform separator, so line
		// endings in the copy may differ from the download.
		while( ( line = reader.readLine() ) != null )
		{
			// Blank lines are written back as blank lines, so the spacing of the schedule survives
			// the filter.
			if( line.length() == 0 )
			{
				writer.println();
				continue;
			}

			// isAsciiPrintable accepts only characters 32 to 126, so one tab or control byte drops
			// the whole line: "ON 08:00" is kept, "ON\t08:00" is lost.
			if( StringUtils.isAsciiPrintable( line ) )
				writer.println( line );
		}
		// The writer is closed first, which flushes the copy before it is returned and opened.
		writer.close();
		reader.close();
		fileReader.close();

		return asciiSchedule;
	}

	/*
	 * (non-Javadoc)
	 * @see org.openide.util.actions.CallableSystemAction#performAction()
	 */
	public void performAction()
	{
		ISUSComUIController uiController = ISUSComUIController.getInstance();
		FileTransferListener listener = null;
		FileManager fileManager = new FileManager( uiController.getCommandInvoker(), listener );

		try
		{
			// createTempFile adds a generated part between prefix and suffix so runs do not
			// collide; deleteOnExit removes the raw download when the JVM stops.
			File tempSchedule = File.createTempFile( "schedule", ".txt" );
			tempSchedule.deleteOnExit();

			fileManager.downloadScheduleFile( tempSchedule.getAbsolutePath() );

			// Filtering and display happen only if a file is present at the temporary path after
			// the download.
			if( tempSchedule.exists() )
			{
				File asciiSchedule = removeBinaryData( tempSchedule );
				// The filtered copy is opened, not the raw download.
				FileUtils.loadFile( asciiSchedule );
			}
		}
		catch( ISUSException ex )
		{
			handler.handleError( ex );
			return;
		}
		catch( IOException ex )
		{
			// IO failures, such as creating, reading or writing the files, are wrapped with M6670
			// so the handler gets a single exception type.
			ISUSException exception = new ISUSException( LogMessage.M6670, ex );
			handler.handleError( exception );
			return;
		}
		catch( Exception ex )
		{
			// Other exceptions reach the log under "ISUSCom" only; the handler is not called.
			EventLog.instance().warn( LogMessage.M6672, "ISUSCom", ex );
		}

	}

	/*
	 * (non-Javadoc)
	 * @see org.openide.util.actions.SystemAction#getName()
	 */
	public String getName()
	{
		return NbBundle.getMessage( ShowCurrentSchedule.class, "CTL_ShowCurrentSchedule" );
	}

	/*
	 * (non-Javadoc)
	 * @see org.openide.util.actions.SystemAction#initialize()
	 */
	@Override
	protected void initialize()
	{
		super.initialize();
		this.putValue( "noIconInMenu", Boolean.TRUE ); // make sure that the menu
														// item is text only.
	}

	/*
	 * (non-Javadoc)
	 * @see org.openide.util.actions.SystemAction#getHelpCtx()
	 */
	public HelpCtx getHelpCtx()
	{
		return HelpCtx.DEFAULT_HELP;
	}

	/*
	 * (non-Javadoc)
	 * @see org.openide.util.actions.CallableSystemAction#asynchronous()
	 */
	@Override
	protected boolean asynchronous()
	{
		// Returning false runs performAction on the calling thread, so the download and filtering
		// block that thread until they finish.
		return false;
	}
}
