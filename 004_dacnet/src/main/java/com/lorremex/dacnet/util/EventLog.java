/*
 * Wraps a log4j logger as a process-wide singleton that starts every message with a fixed-width
 * node name, and for trace and debug adds the calling class, method and line. An initalize
 * overload must run first. It configures log4j from a properties file, points the root logger's
 * first file appender at eventlogs/<name>.log and fetches the named logger that later calls use.
 * The level overloads only turn their arguments into an Object array and pass them to the private
 * log methods. Those methods drop nodes outside the optional nodes collection and build the text
 * in formatMessage.
 */
package com.lorremex.dacnet.util;

import java.io.File;
import java.text.FieldPosition;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Locale;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Appender;
import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.DailyRollingFileAppender;
import org.apache.log4j.FileAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.Priority;
import org.apache.log4j.PropertyConfigurator;
import org.apache.log4j.RollingFileAppender;

//-----------------------------------------------------------------------------
/**
 * Writes log messages. <br>
 */
//-----------------------------------------------------------------------------
public class EventLog {
	// --- CONSTANTS ---
	private static final String CONVERSION_PATTERN = "%d{yyyy-MM-dd HH:mm:ss} UTC, %m%n";
	/**
	 * Date suffix for the daily appender: a rolled-over file gets an underscore, the
	 * year-month-day and .log added to its name, and because the day is the finest unit the file
	 * rolls daily.
	 */
	private static final String DAILY_DATE_PATTERN = "'_'yyyy-MM-dd'.log'";
	/**
	 * Used in place of a null node here and in LogMessage.format.
	 */
	public static final String NO_ENTITY = "Internal";
	private static final String SUBDIR_NAME = "eventlogs";
	/**
	 * Zero-pads message codes to four digits, so code 42 prints as 0042 and 6050 stays 6050.
	 */
	public static final String MSG_CODE_FORMAT = "%04d";
	/**
	 * Node names are cut or right-padded to exactly this many characters so the message text lines
	 * up; 'InstrConfig' (11 characters) gains four spaces.
	 */
	private static final int NODE_FORMAT_WIDTH = 15;
	public static final String LOG_EXT = ".log";

	private static final String LOG_PROP_DIR = "etc";
	private static final String LOG_PROP_FN = "log4j.properties";
	/**
	 * Setting this system property to true tells log4j to skip its own default configuration
	 * lookup, which leaves configuration to the calls here.
	 */
	private static final String LOG_DEFAULT_OVERRIDE_PROP = "log4j.defaultInitOverride";
	private static final String LOG_OVERRIDE = "true";

	// --- FIELDS ---
	private Collection<String> nodes;
	/**
	 * Used only for appenders created in this class; appenders read from a properties file keep
	 * their own layout.
	 */
	private PatternLayout layout;

	// --- LOGGER ---
	private Logger logger; // log4j Logger

	// --- CONFIGURATION ---
	private String logFPath;
	/**
	 * Set only by initalize(File, String), which initalize(String) also reaches; the string-path
	 * overloads leave it unchanged.
	 */
	private File logFileDir; // Path containing eventlog file

	/**
	 * Set by every initalize overload but not by initializeLogger.
	 */
	private boolean isInitComplete = false; // Initialization status flag

	// --- SINGLETON ---
	private static EventLog instance = new EventLog();

	/**
	 * The layout is built once here, so every appender this class creates later shares it.
	 */
	protected EventLog() {
		this.layout = new PatternLayout(CONVERSION_PATTERN);
	}

	public static EventLog instance() {
		return instance;
	}

	// --- INITIALIZATION ---

	// relative logFN path is ./
	public void initalize(String baseFname, String loggerName, String prpFPath) {

		// A relative path, resolved against the process working directory when the appender opens
		// it; for example baseFname dac gives eventlogs/dac.log.
		logFPath = SUBDIR_NAME + File.separator + baseFname + LOG_EXT;

		if (prpFPath != null) {

			// Loads appenders and levels from the file; the file appender found next is then sent
			// to logFPath, overriding any file name the properties gave.
			PropertyConfigurator.configure(prpFPath);

			// If defined, set file appender parameters in code
			FileAppender fileAppender = getFileAppender();
			if (fileAppender != null) {
				fileAppender.setFile(logFPath);
				// setFile only records the name and activateOptions opens the file; without this
				// call the appender would keep writing to its old target.
				fileAppender.activateOptions();
			}

			logger = Logger.getLogger(loggerName);

		}
		else {
			// With no properties file, log4j's basic console setup is used, and logFPath is not
			// attached to any appender here, though a later set...Appender call can still use it.
			BasicConfigurator.configure();

			logger = Logger.getLogger("Internal Logger");
			logger.warn("No logger configured, Using default logger");
		}


		isInitComplete = true;

	}

	/**
	 * Nodes are assigned after configuration; a null collection means every node is logged.
	 */
	public void initalize(String baseFname, String loggerName, String prpFPath, Collection<String> nodes) {
		initalize(baseFname, loggerName, prpFPath);
		this.nodes = nodes;
	}


	public void initalize(String loggerName) {
		// Resolves against the working directory, so logs go to <working
		// dir>/eventlogs/<loggerName>.log.
		File homeDir = new File(System.getProperty("user.dir"));

		initalize(homeDir, loggerName);
	}

	public void initalize(File homeDir, String loggerName) {
		/*
		 * Override the default log configuration file
		 */
		System.setProperty(LOG_DEFAULT_OVERRIDE_PROP, LOG_OVERRIDE);

		logFileDir = new File(homeDir.getAbsolutePath() + File.separator + SUBDIR_NAME);

		// An absolute path built from homeDir; for example home directory H and loggerName dac
		// give H/eventlogs/dac.log.
		logFPath = logFileDir.getAbsolutePath() + File.separator + loggerName + LOG_EXT;

		// The properties file is still looked up relative to the working directory, not homeDir.
		String prpFPath= LOG_PROP_DIR + File.separator + LOG_PROP_FN;

		PropertyConfigurator.configure(prpFPath);

		// If defined, set file appender parameters in code
		FileAppender fileAppender = getFileAppender();
		if (fileAppender != null) {
			fileAppender.setFile(logFPath);
			fileAppender.activateOptions();
		}

		logger = Logger.getLogger(loggerName);
		isInitComplete = true;
	}

	/**
	 * Only swaps the named logger; it neither configures log4j nor sets isInitComplete.
	 */
	public void initializeLogger(String loggerName) {
		logger = Logger.getLogger(loggerName);
	}

	public void initalize(String baseFname, String loggerName) {
		// Always passes ./etc/log4j.properties, so the console fallback in the three-argument
		// overload is never taken from here.
		initalize(baseFname, loggerName, "./" + LOG_PROP_DIR + "/" + LOG_PROP_FN);
	}

	public boolean isInitComplete() {
		return isInitComplete;
	}

	public File getLogFileDir() {
		return logFileDir;
	}

	public Logger getLogger() {
		return logger;
	}

	public void setLoggerThreshold(org.apache.log4j.Level threshold) {
		// Acts on the root logger, while setLevel acts on the named logger; a named logger with no
		// level of its own inherits the root's.
		Logger.getRootLogger().setLevel(threshold);
	}

	public FileAppender getFileAppender() {
		FileAppender fileAppender = null;

		// Only root-logger appenders are searched, in the order they were attached, and the first
		// FileAppender wins. Rolling and daily-rolling appenders count because they subclass
		// FileAppender, and the method returns null when none is attached.
		Enumeration appenderEnum = Logger.getRootLogger().getAllAppenders();
		while (appenderEnum.hasMoreElements()) {
			Appender appender = (Appender) appenderEnum.nextElement();
			if (appender instanceof FileAppender) {
				fileAppender = (FileAppender) appender;
				break;
			}
		}

		return fileAppender;
	}

	public void setDailyRollingFileAppender() {
		FileAppender fileAppender = getFileAppender();
		// An existing daily appender is kept as it is; anything else (no appender, a plain file
		// appender or a size-based one) is replaced.
		if (! (fileAppender instanceof DailyRollingFileAppender)) {

			if (fileAppender != null) {
				Logger.getRootLogger().removeAppender(fileAppender);
				// Roll the current file over before switching appenders
				if (fileAppender instanceof RollingFileAppender) {
					((RollingFileAppender) fileAppender).rollOver();
				}
				// Closed after removal so its file handle is released before the new appender
				// opens logFPath.
				fileAppender.close();
			}
			
			DailyRollingFileAppender dailyAppender = new DailyRollingFileAppender();
			dailyAppender.setLayout(layout);
			dailyAppender.setDatePattern(DAILY_DATE_PATTERN);
			// Needs an earlier initalize call so that logFPath is set.
			dailyAppender.setFile(logFPath);
			dailyAppender.activateOptions();

			Logger.getRootLogger().addAppender(dailyAppender);
		}
	}

	public void setRollingFileAppender(int maxSizeInKB, int maxNoOfBackups) {
		FileAppender fileAppender = getFileAppender();
		// An existing size-based appender is updated in place, and activateOptions reopens its
		// file with the new limits.
		if (fileAppender instanceof RollingFileAppender) {
			RollingFileAppender rollingAppender = (RollingFileAppender) fileAppender;
			// log4j reads the KB suffix as units of 1024 bytes, so 512 gives a 524288-byte limit.
			rollingAppender.setMaxFileSize(maxSizeInKB + "KB");
			// The number of numbered backups kept; for example 3 keeps name.log.1 to name.log.3,
			// and older files are deleted when the log rolls.
			rollingAppender.setMaxBackupIndex(maxNoOfBackups);
			rollingAppender.activateOptions();
		}
		else {
			
			// A daily or plain file appender is removed and closed before a size-based one that
			// writes to logFPath is attached.
			if (fileAppender != null) {
				Logger.getRootLogger().removeAppender(fileAppender);			
				fileAppender.close();
			}
			
			RollingFileAppender rollingAppender = new RollingFileAppender();
			rollingAppender.setLayout(layout);
			rollingAppender.setMaxFileSize(maxSizeInKB + "KB");
			rollingAppender.setMaxBackupIndex(maxNoOfBackups);
			rollingAppender.setFile(logFPath);
			rollingAppender.activateOptions();

			Logger.getRootLogger().addAppender(rollingAppender);
		}
	}


	// --- MESSAGE TYPE METHODS ---

	// TRACE //

	private void trace(String msg, String node, Object[] args, Throwable t, String callerInfo) {
		// Private overloads take a caller string that has already been computed, so getLogCaller
		// always runs one frame below the public method.
		log(Level.TRACE, msg, node, args, t, callerInfo);
	}


	public void trace(String msg, String node, Object[] args, Throwable t) {
		// getLogCaller is evaluated here, in the public method, which keeps the caller's frame at
		// the index it expects.
		trace(msg, node, args, t, getLogCaller());
	}

	public void trace(String msg, String node, Object arg, Throwable t) {
		// A null single argument becomes a null array, so formatting is skipped and any {0}
		// placeholder stays in the text as written.
		trace(msg, node, (arg == null ? null : new Object[] { arg }), t, getLogCaller());
	}

	public void trace(String msg, String node, Throwable t) {
		trace(msg, node, (Object[]) null, t, getLogCaller());
	}

	public void trace(String msg, String node, Object arg) {
		trace(msg, node, (arg == null ? null : new Object[] { arg }), (Throwable) null, getLogCaller());
	}

	public void trace(String msg, String node, Object[] args) {
		trace(msg, node, args, (Throwable) null, getLogCaller());
	}

	public void trace(String msg, String node) {
		trace(msg, node, (Object[]) null, (Throwable) null, getLogCaller());
	}


	// DEBUG //

	private void debug(String msg, String node, Object[] args, Throwable t, String callerInfo) {
		log(Level.DEBUG, msg, node, args, t, callerInfo);
	}


	public void debug(String msg, String node, Object[] args, Throwable t) {
		debug(msg, node, args, t, getLogCaller());
	}

	public void debug(String msg, String node, Object arg, Throwable t) {
		debug(msg, node, (arg == null ? null : new Object[] { arg }), t, getLogCaller());
	}

	public void debug(String msg, String node, Throwable t) {
		debug(msg, node, (Object[]) null, t, getLogCaller());
	}

	public void debug(String msg, String node, Object arg) {
		debug(msg, node, (arg == null ? null : new Object[] { arg }), (Throwable) null, getLogCaller());
	}

	public void debug(String msg, String node, Object[] args) {
		debug(msg, node, args, (Throwable) null, getLogCaller());
	}

	public void debug(String msg, String node) {
		debug(msg, node, (Object[]) null, (Throwable) null, getLogCaller());
	}



	/**
	 * The Message overloads for debug still add caller info; the info, warn, error and fatal
	 * overloads do not.
	 */
	private void debug(Message msg, String node, Object[] args, Throwable t, String callerInfo) {
		log(Level.DEBUG, msg, node, args, t, callerInfo);
	}

	public void debug(Message msg, String node, Object[] args, Throwable t) {
		debug(msg, node, args, t, getLogCaller());
	}

	public void debug(Message msg, String node, Object arg, Throwable t) {
		debug(msg, node, (arg == null ? null : new Object[] { arg }), t, getLogCaller());
	}

	public void debug(Message msg, String node, Throwable t) {
		debug(msg, node, (Object[]) null, t, getLogCaller());
	}

	public void debug(Message msg, String node, Object[] args) {
		debug(msg, node, args, (Throwable) null, getLogCaller());
	}

	public void debug(Message msg, String node, Object arg) {
		debug(msg, node, (arg == null ? null : new Object[] { arg }), (Throwable) null, getLogCaller());
	}

	public void debug(Message msg, String node) {
		debug(msg, node, (Object[]) null, (Throwable) null, getLogCaller());
	}

	// INFO //

	public void info(Message msg, String node, Object arg, Throwable t) {
		info(msg, node, (arg == null ? null : new Object[] { arg }), t);
	}

	public void info(Message msg, String node, Object[] args, Throwable t) {
		// Uses the five-argument log, which passes null caller info, so no caller suffix is added.
		log(Level.INFO, msg, node, args, t);
	}

	public void info(Message msg, String node, Throwable t) {
		info(msg, node, (Object[]) null, t);
	}

	public void info(Message msg, String node, Object arg) {
		info(msg, node, (arg == null ? null : new Object[] { arg }), (Throwable) null);
	}

	public void info(Message msg, String node, Object[] args) {
		info(msg, node, args, (Throwable) null);
	}

	public void info(Message msg, String node, Object arg1, Object arg2) {
		// Always builds a two-element array, even when both arguments are null, so MessageFormat
		// runs and prints null values as 'null'.
		info(msg, node, new Object[] { arg1, arg2 }, (Throwable) null);
	}

	public void info(Message msg, String node) {
		info(msg, node, (Object[]) null, (Throwable) null);
	}


	// WARN //

	public void warn(Message msg, String node, Object arg, Throwable t) {
		warn(msg, node, (arg == null ? null : new Object[] { arg }), t);
	}

	public void warn(Message msg, String node, Object[] args, Throwable t) {
		log(Level.WARN, msg, node, args, t);
	}

	public void warn(Message msg, String node, Throwable t) {
		warn(msg, node, (Object[]) null, t);
	}

	public void warn(Message msg, String node, Object arg) {
		warn(msg, node, (arg == null ? null : new Object[] { arg }), (Throwable) null);
	}

	public void warn(Message msg, String node, Object[] args) {
		warn(msg, node, args, (Throwable) null);
	}

	public void warn(Message msg, String node) {
		warn(msg, node, (Object[]) null, (Throwable) null);
	}


	// ERROR //

	public void error(Message msg, String node, Object arg, Throwable t) {
		error(msg, node, (arg == null ? null : new Object[] { arg }), t);
	}

	public void error(Message msg, String node, Object[] args, Throwable t) {
		log(Level.ERROR, msg, node, args, t);
	}

	public void error(Message msg, String node, Throwable t) {
		error(msg, node, (Object[]) null, t);
	}

	public void error(Message msg, String node, Object[] args) {
		error(msg, node, args, (Throwable) null);
	}

	public void error(Message msg, String node, Object arg) {
		error(msg, node, (arg == null ? null : new Object[] { arg }), (Throwable) null);
	}

	public void error(Message msg, String node) {
		error(msg, node, (Object[]) null, (Throwable) null);
	}


	// FATAL //

	public void fatal(Message msg, String node, Object arg, Throwable t) {
		fatal(msg, node, (arg == null ? null : new Object[] { arg }), t);
	}

	public void fatal(Message msg, String node, Object[] args, Throwable t) {
		log(Level.FATAL, msg, node, args, t);
	}

	public void fatal(Message msg, String node, Throwable t) {
		fatal(msg, node, (Object[]) null, t);
	}

	public void fatal(Message msg, String node, Object arg) {
		fatal(msg, node, (arg == null ? null : new Object[] { arg }), (Throwable) null);
	}

	public void fatal(Message msg, String node, Object[] args) {
		fatal(msg, node, args, (Throwable) null);
	}

	public void fatal(Message msg, String node) {
		fatal(msg, node, (Object[]) null, (Throwable) null);
	}

	// --- INTERNAL LOGGER METHODS ---
	public boolean isDebugEnabled() {
		// These delegates need an initalize or initializeLogger call first, since logger starts
		// out null.
		return logger.isDebugEnabled();
	}

	public boolean isInfoEnabled() {
		return logger.isEnabledFor(Level.INFO);
	}

	public boolean isEnabledFor(Priority p) {
		return logger.isEnabledFor(p);
	}

	public Level getLevel() {
		return logger.getLevel();
	}

	/** set logging level for internal logger objects */
	public void setLevel(Level level) {
		logger.setLevel(level);
	}


	// --- UTILITY METHODS ---

	/**
	 * Get information about the log caller
	 */
	private String getLogCaller() {
		// stackTrace[0] is getStackTrace, [1] is this method, [2] is internal log calling method, [3] the log caller

		int eventLogCallerIdx = 3;
		// Frames: [0] is getStackTrace, [1] is getLogCaller, [2] is the public trace or debug
		// overload and [3] is the code that called it. Putting another helper between them would
		// shift this index.
		StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
		StackTraceElement eventLogCaller = stackTrace[eventLogCallerIdx];

		String classname = eventLogCaller.getClassName();
		String methodName = eventLogCaller.getMethodName();
		int lineNumber = eventLogCaller.getLineNumber();

		return classname + "." + methodName + ":" + lineNumber;
	}

	/**
	 * Common method that handles writing to internal logger.
	 */
	private void log(Priority priority, Message msg, String node, Object[] args, Throwable t) {
		log(priority, msg, node, args, t, null);
	}

	/**
	 * Common method that handles writing to internal logger.
	 */
	private void log(Priority priority, Message msg, String node, Object[] args, Throwable t, String callerInfo) {
		// A null nodes collection lets every message through; otherwise the raw node, before null
		// is replaced by Internal, must be in the collection.
		if (nodes == null || nodes.contains(node)) {

			// Puts the code in front of the template, so M6050 becomes 'INS-6050 ~ Instrument
			// package configuration file ({0}) write error.' before its placeholders are filled.
			String message = formatMessage(node, msg.getCodeString() + " ~ " + msg.getText(), args, callerInfo);
			logger.log(priority, message, t);

		}

	}

	/**
	 * Common method that handles writing to internal logger.
	 */
	private void log(Priority priority, String msg, String nodeString, Object[] args, Throwable t, String callerInfo) {
		// Same node filter as the Message form, but the string is used directly as the template.
		if (nodes == null || nodes.contains(nodeString)) {

			String message = formatMessage(nodeString, msg, args, callerInfo);

			logger.log(priority, message, t);
		}
	}

	/**
	 * Format a logger message.
	 * Adds a node field to the message
	 *
	 * @param nodeString node field string
	 * @param messageString message with optional format specifiers in input object
	 * @param args object array to generate format specifiers in message, may be null
	 * @return logger message string
	 */
	private static String formatMessage(String nodeString, final String messageString, final Object[] args,
			String callerInfo) {
		if (nodeString == null) {
			nodeString = NO_ENTITY;
		}

		// Longer node names are cut short, so a 20-character name keeps its first 15 characters.
		if (nodeString.length() > NODE_FORMAT_WIDTH) {
			nodeString = nodeString.substring(0, NODE_FORMAT_WIDTH);
		}
		// Pad node string to align dates
		nodeString = StringUtils.rightPad(nodeString, NODE_FORMAT_WIDTH);

		// Optimize string buffer size for no arg case
		if (args != null && args.length > 0) {
			// MessageFormat fills {n} placeholders from args; single quotes in the template act as
			// quoting and are not printed as they stand.
			MessageFormat fmt = new MessageFormat(messageString, Locale.getDefault());
			// Only a starting capacity; the buffer grows as needed.
			int bufLen = nodeString.length() + messageString.length() + (2 * args.length);
			StringBuffer sb = new StringBuffer(bufLen);

			// Skips the node prefix when the message already begins with the padded node. Example:
			// node null, args ['pkg.xml'] and template M6050 give 'Internal' plus seven spaces,
			// then ': INS-6050 ~ Instrument package configuration file (pkg.xml) write error.'
			if (!messageString.startsWith(nodeString)) {
				sb.append(nodeString);
				sb.append(": ");
			}

			// FieldPosition is required by the API, but its result is not used.
			fmt.format(args, sb, new FieldPosition(0));

			if (callerInfo != null) {
				sb.append(" (" + callerInfo + ")");
			}

			return sb.toString();
		}
		else {
			// The no-argument path appends the template unchanged, so placeholders and quotes
			// appear exactly as written.
			int bufLen = nodeString.length() + (2 * messageString.length());
			StringBuffer sb = new StringBuffer(bufLen);

			if (!messageString.startsWith(nodeString)) {
				sb.append(nodeString);
				sb.append(": ");
			}

			sb.append(messageString);

			if (callerInfo != null) {
				sb.append(" (" + callerInfo + ")");
			}

			return sb.toString();
		}
	}

	/**
	 * Format a logger message.
	 * 
	 * @param message
	 *            message instance with text containing optional format specifiers
	 * @param args
	 *            object array to generate format specifiers in message, may be
	 *            null
	 * @return message string
	 */
	public static String formatMessage(Message message, final Object[] args) {
		// Formats only the template text, with no code, node or caller; without args the text is
		// returned unchanged.
		String messageString = message.getText();

		// Optimize string buffer size for no arg case
		if (args != null && args.length > 0) {
			MessageFormat fmt = new MessageFormat(messageString, Locale.getDefault());
			int bufLen = messageString.length() + (2 * args.length);
			StringBuffer sb = new StringBuffer(bufLen);

			fmt.format(args, sb, new FieldPosition(0));

			return sb.toString();
		}
		else {
			return messageString;
		}
	}

	/**
	 * Single argument wrapper for formatMessage().
	 * 
	 * @param msg
	 *            message instance with text containing optional format specifiers
	 * @param param
	 *            single argument for the format specifiers in message
	 * @return message string
	 */
	public static String formatMessage(Message msg, String param) {
		// Always a one-element array, so formatting always runs and a null param is printed as
		// 'null'.
		Object[] objArray = {param};
		return formatMessage(msg, objArray);
	}

}
