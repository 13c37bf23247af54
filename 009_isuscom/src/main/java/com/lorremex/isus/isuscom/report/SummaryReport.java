/*
 * Builds a PDF summary of instrument settings and ancillary data with JasperReports, with an
 * optional schedule listing appended. The constructor loads and compiles two report designs from
 * the class path. saveAsPDF then fills the summary design with parameters and a data source built
 * from field-name and value maps. When the schedule file exists it appends the filled schedule
 * pages, then exports the result. JasperReports failures and file read failures are rethrown as
 * ISUSComException with a log message code.
 */
package com.lorremex.isus.isuscom.report;

import com.lorremex.dacnet.util.EventLog;
import com.lorremex.isus.isuscom.Ancillary;
import com.lorremex.isus.isuscom.Settings;
import com.lorremex.isus.isuscom.ancillary.AncillaryBean;
import com.lorremex.isus.isuscom.settings.SettingsBean;
import com.lorremex.isus.isuscom.util.ISUSComException;
import com.lorremex.isus.util.ISUSException;
import com.lorremex.shared.response.FileInfo;
import com.lorremex.shared.util.LogMessage;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRPrintPage;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.design.JasperDesign;
import net.sf.jasperreports.engine.xml.JRXmlLoader;

public class SummaryReport {

	private final static String RESOURCE_PACKAGE = "/com/lorremex/isus/isuscom/resources/";

	private final static String SUMMARY_DESIGN_FILE = "SummaryReport.jrxml";

	private final static String SCHEDULE_DESIGN_FILE = "ScheduleReport.jrxml";

	private final static String PARAM_TITLE = "ReportTitle";

	private final static String PARAM_VERSION = "ISUSVersion";

	private final static String PARAM_SERNUM = "ISUSNumber";

	private final static String PARAM_COMMENT = "Comment";

	private final static String PARAM_CALFILE = "CalFileName";

	private AncillaryBean ancillary;

	private SettingsBean settings;

	private FileInfo calFileInfo;

	private File scheduleFile;

	private String comments;

	private JasperReport summaryReport;

	private JasperReport scheduleReport;

	/**
	 * Static, so each constructor call overwrites it for all instances; it is only used to locate
	 * the design resources.
	 */
	private static Class thisClass;

	public SummaryReport(AncillaryBean ancillary, SettingsBean settings,
		FileInfo calFileInfo, File scheduleFile, String comments)
		throws ISUSException {
			
			thisClass = getClass();
			this.ancillary = ancillary;
			this.settings = settings;
			this.calFileInfo = calFileInfo;
			this.scheduleFile = scheduleFile;
			this.comments = comments;
			InputStream reportStream = thisClass.
				getResourceAsStream(RESOURCE_PACKAGE + SUMMARY_DESIGN_FILE);
	
			// The stream is closed in finally whether compiling succeeds or not, and a JRException
			// becomes an ISUSComException naming the summary design.
			try {
				JasperDesign jasperDesign = JRXmlLoader.load(reportStream);
				summaryReport = JasperCompileManager.compileReport(jasperDesign);
			} catch (JRException jrEx) {
				Object[] evtParams = {"summary"};
				throw new ISUSComException(LogMessage.M6660, evtParams, jrEx);
			} finally {
				closeQuietly(reportStream);
			}
	
			// The schedule design is compiled here as well, so a broken schedule design fails
			// construction even when no schedule file exists later.
			reportStream = thisClass.
				getResourceAsStream(RESOURCE_PACKAGE + SCHEDULE_DESIGN_FILE);
	
			try {
				JasperDesign jasperDesign = JRXmlLoader.load(reportStream);
				scheduleReport = JasperCompileManager.compileReport(jasperDesign);
			} catch (JRException jrEx) {
				Object[] evtParams = {"schedule"};
				throw new ISUSComException(LogMessage.M6660, evtParams, jrEx);
			} finally {
				closeQuietly(reportStream);
			}
		}

	/**
	 * Reads the file as text in the platform default charset and maps each line to its 1-based
	 * line number, so a three-line file gives keys 1, 2 and 3. The TreeMap keeps that order, which
	 * CustomDataSource uses to fill its single column top to bottom. An empty file gives an empty
	 * map.
	 */
	private TreeMap<Integer, String> getLines(String scheduleFilePath)
		throws ISUSComException {

		TreeMap<Integer, String> lines = new TreeMap<Integer, String>();
		BufferedReader reader = null;
		try {
			FileInputStream inFile = new FileInputStream(scheduleFilePath);
			reader = new BufferedReader(new InputStreamReader(inFile));
		} catch (FileNotFoundException fnfEx) {
			// A missing file and a later read error both map to the same message code.
			throw new ISUSComException(LogMessage.M6662, fnfEx);
		}
		String line;
	    int index = 1;
	    try {
			while ((line = reader.readLine()) != null) {
			    lines.put(index++, line);
			}
		} catch (IOException ioEx) {
			throw new ISUSComException(LogMessage.M6662, ioEx);
		} finally {
			closeQuietly(reader);
		}
		return lines;
	}

	/**
	 * Close errors are swallowed so they cannot replace the exception or result of the surrounding
	 * try.
	 */
	private static void closeQuietly(Closeable stream) {
		if (stream != null) {
			try {
				stream.close();
			} catch (IOException ioEx) {
				// nothing more can be done
			}
		}
	}

	/**
	 * Fills the summary design, then appends the schedule pages to its page list, so the PDF holds
	 * the summary first and the schedule after it.
	 */
	private JasperPrint createReport() throws ISUSComException {

		EventLog.instance().trace("Entering method createReport", 
			"ISUSComLib");

		String reportTitle = Messages.getString("SummaryReport.1");
		HashMap<String, Object> summaryParams = new HashMap<String, Object>();
		// The title is the ancillary type followed directly by the localized title text, with no
		// separator added here.
		summaryParams.put(PARAM_TITLE, ancillary.getType() + reportTitle);
		summaryParams.put(PARAM_VERSION, ancillary.getVersion());
		summaryParams.put(PARAM_SERNUM, ancillary.getSerialNumber());
		summaryParams.put(PARAM_COMMENT, comments);
		// Without calibration file info the CalFileName parameter is left unset.
		if (calFileInfo != null) {
			summaryParams.put(PARAM_CALFILE, calFileInfo.getName());
		}

		// CustomDataSource turns these four maps into columns named settings, setValues, ancillary
		// and ancValues, each in its own sorted-key order; a row holds whatever sits at the same
		// position in each column.
		Collection collection = new ArrayList();
		HashMap dataMap = new HashMap();
		dataMap.put("settings", Settings.getReportFields());
		collection.add(dataMap);
		dataMap = new HashMap();
		dataMap.put("setValues", settings.getReportValues());
		collection.add(dataMap);
		dataMap = new HashMap();
		dataMap.put("ancillary", Ancillary.getReportFields());
		collection.add(dataMap);
		dataMap = new HashMap();
		dataMap.put("ancValues", ancillary.getReportValues());		
		collection.add(dataMap);
		
		CustomDataSource summaryData = new CustomDataSource(collection);
		JasperPrint reportPrint = null;
		try {
			reportPrint = JasperFillManager.fillReport(summaryReport,
				summaryParams, summaryData);
		} catch (JRException jrEx) {
			Object[] evtParams = {"summary"};
			throw new ISUSComException(LogMessage.M6661, evtParams, jrEx);
		}

		// When no schedule file exists, the report holds only the summary pages.
		if (scheduleFile.exists()) {
			JasperPrint jasperPrint =
				createScheduleSection(scheduleFile.getAbsolutePath());
			List<JRPrintPage> reportPages = jasperPrint.getPages();
			for (JRPrintPage page : reportPages) {
				reportPrint.addPage(page);
			}
		}

		return reportPrint;
	}

	/**
	 * Builds a one-column data source named scheduleline from the file's numbered lines, one row
	 * per line. It fills the schedule design with the same title, version and serial number
	 * parameters as the summary, but without comment or calibration file.
	 */
	private JasperPrint createScheduleSection(String scheduleFilePath)
		throws ISUSComException {

		String reportTitle = Messages.getString("SummaryReport.2");
		HashMap<String, Object> scheduleParams = new HashMap<String, Object>();
		scheduleParams.put(PARAM_TITLE, ancillary.getType() + reportTitle);
		scheduleParams.put(PARAM_VERSION, ancillary.getVersion());
		scheduleParams.put(PARAM_SERNUM, ancillary.getSerialNumber());
		
		Collection collection = new ArrayList();
		HashMap dataMap = new HashMap();
		dataMap.put("scheduleline", getLines(scheduleFilePath));
		collection.add(dataMap);

		CustomDataSource scheduleData = new CustomDataSource(collection);

		try {
			JasperPrint jasperPrint = JasperFillManager.fillReport(
				scheduleReport, scheduleParams, scheduleData);
			return jasperPrint;
		} catch (JRException jrEx) {
			Object[] evtParams = {"schedule"};
			throw new ISUSComException(LogMessage.M6661, evtParams, jrEx);
		}
	}

	/**
	 * Each call rebuilds and refills the whole report from the current beans and schedule file
	 * before writing it to the given path.
	 */
	public void saveAsPDF(File pdfFile) throws ISUSComException {

		JasperPrint report = createReport();
		try {
			JasperExportManager.exportReportToPdfFile(report,
				pdfFile.getAbsolutePath());
		} catch (JRException jrEx) {
			throw new ISUSComException(LogMessage.M6665, jrEx);
		}
	}
}
