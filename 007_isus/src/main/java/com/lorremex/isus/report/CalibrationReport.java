/*
 * Builds a PDF calibration report for an instrument from a JasperReports design loaded from the
 * classpath. The constructor parses the calibration file into a bean, keeps the instrument
 * details, graph files and comments, and compiles the design once. saveAsPDF then calls
 * createReport, which fills the compiled report with named parameters and a two-column data source
 * built from the bean's reference spectrum, and exports the result. A Jasper failure at compile,
 * fill or export is wrapped in an ISUSException with a message code for that stage.
 */
package com.lorremex.isus.report;

import com.lorremex.dacnet.util.EventLog;
import com.lorremex.isus.CalFileParser;
import com.lorremex.isus.calibrate.CalibrateBean;
import com.lorremex.isus.util.ISUSException;
import com.lorremex.isus.util.ISUSLogMessage;
import com.lorremex.shared.ancillary.AncillaryBeanInterface;
import com.lorremex.shared.util.LogMessage;
import com.lorremex.shared.util.SharedCoreException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.TreeMap;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.design.JasperDesign;
import net.sf.jasperreports.engine.xml.JRXmlLoader;

public class CalibrationReport {
	
	/**
	 * The leading slash makes Class.getResourceAsStream look for the design from the classpath
	 * root rather than relative to this class's package.
	 */
	private static final String RESOURCE_PACKAGE = "/com/lorremex/isus/resources/";
	private static final String CAL_REPORT_DESIGN_FILE = "CalibrationReport.jrxml"; 
	
	/**
	 * These are the keys of the fill parameter map; JasperReports matches each entry to the design
	 * parameter with the same name, so a renamed key leaves that parameter unset.
	 */
	private static final String PARAM_TITLE = "ReportTitle";
	private static final String PARAM_INSTYPE = "InstrumentType";
	private static final String PARAM_VERSION = "Version";
	private static final String PARAM_SERNUM = "SerialNumber";
	private static final String PARAM_FIRMREV = "FirmwareRev";
	private static final String PARAM_COMMENT = "Comment";
	private static final String PARAM_CAL_FILENAME = "CalFileName";
	private static final String PARAM_CAL_FILETIME = "CalFileTime";
	private static final String PARAM_SPEC_GRAPH_PATH = "SpecGraphPath";
	private static final String PARAM_COMP_GRAPH_PATH = "CompGraphPath";
	
	
	private AncillaryBeanInterface ancillary;
	/**
	 * Compiled in the constructor and reused by every createReport call, so each instance compiles
	 * the design only once.
	 */
	private JasperReport calReport;
	private CalibrateBean calBean;
	private File spectrumGraph;
	private File compareGraph;
	private String comments;
	private static Class thisClass;

	public CalibrationReport(AncillaryBeanInterface ancillary, File calFile, File spectrumGraph, 
								File compareGraph, String comments) throws SharedCoreException {
		CalFileParser calParser = new CalFileParser(calFile);
		this.ancillary = ancillary;
		this.calBean = calParser.getCalibrationBean();
		this.spectrumGraph = spectrumGraph;
		this.compareGraph = compareGraph;
		this.comments = comments;
		
		thisClass = this.getClass();

		InputStream reportStream;
		reportStream = thisClass.getResourceAsStream(RESOURCE_PACKAGE + CAL_REPORT_DESIGN_FILE);
		
		try {
			JasperDesign jasperDesign = JRXmlLoader.load(reportStream);
			calReport = JasperCompileManager.compileReport(jasperDesign);
		} catch (JRException jrEx) {
			Object[] evtParams = new Object[1];
			evtParams[0] = "calibration";
			throw new ISUSException(LogMessage.M6660, evtParams, jrEx);
		} finally {
			// The stream is closed whether or not compilation succeeded; an error while closing is
			// ignored, so it cannot replace the compile result or exception.
			if (reportStream != null) {
				try {
					reportStream.close();
				} catch (IOException ioEx) {
				}
			}
		}
	}
	/**
	 * Each call fills the compiled report again, so one instance can export more than once.
	 */
	private JasperPrint createReport() throws ISUSException {
		EventLog.instance().trace("Entering method createReport", ISUSLogMessage.SHARED_ISUS_CORE_NODE);
		String reportTitle = Messages.getString("CalibrationReport.1"); //$NON-NLS-1$
		
		HashMap<String, Object> reportParams = new HashMap<String, Object>();
		// The title is the instrument type with a localized suffix appended directly; no separator
		// is added here.
		reportParams.put(PARAM_TITLE, ancillary.getType() + reportTitle);
		reportParams.put(PARAM_INSTYPE, ancillary.getType());
		reportParams.put(PARAM_SERNUM, ancillary.getSerialNumber());
		reportParams.put(PARAM_VERSION, ancillary.getVersion());
		reportParams.put(PARAM_FIRMREV, ancillary.getFirmwareRev());
		reportParams.put(PARAM_COMMENT, comments);
		reportParams.put(PARAM_CAL_FILENAME, calBean.getCalFileName());
		reportParams.put(PARAM_CAL_FILETIME, calBean.getCreationTime());
		// Both graph files must be non-null, since their absolute paths are taken here and passed
		// to the report as strings.
		reportParams.put(PARAM_SPEC_GRAPH_PATH, spectrumGraph.getAbsolutePath());
		reportParams.put(PARAM_COMP_GRAPH_PATH, compareGraph.getAbsolutePath());

		// CustomDataSource turns each map key into a column whose rows are the TreeMap values in
		// ascending key order, so the n-th field name lines up with the n-th value in the same
		// row.
		Collection<HashMap> collection = new ArrayList<HashMap>();
		
		TreeMap<Integer, String> spectrumFieldMap = calBean.getReferenceSpectrumReportFields();
		HashMap<String, TreeMap> dataMap = new HashMap<String, TreeMap>();
		dataMap.put("spectrum", spectrumFieldMap);
		collection.add(dataMap);
		
		TreeMap<Integer, String> spectrumValueMap = calBean.getReferenceSpectrumReportValues();
		dataMap = new HashMap<String, TreeMap>();
		dataMap.put("spectrumValues", spectrumValueMap);
		collection.add(dataMap);
		
		CustomDataSource calibrationData = new CustomDataSource(collection);
		
		try {
			JasperPrint reportPrint = JasperFillManager.fillReport(calReport, reportParams, calibrationData);
			return reportPrint;
		} catch (JRException jrEx) {
			Object[] evtParams = new Object[1];
			evtParams[0] = "calibration";
			throw new ISUSException(LogMessage.M6661, evtParams, jrEx);
		}
	}
	
	public void saveAsPDF(File pdfFile) throws ISUSException {
		JasperPrint report = createReport();
		try {
			JasperExportManager.exportReportToPdfFile(report, pdfFile.getAbsolutePath());
		} catch (JRException jrEx) {
			throw new ISUSException(LogMessage.M6665, jrEx);
		}
	}

}
