/*
 * Shows live telemetry acquisition in a docked window: one value row per sensor, plus counters for
 * frames read, frame errors and lost bytes. Callers first call setInstrumentPackage, which creates
 * the DataAcquisitionsStats that every counter reads from. They then call sendMetaData with the
 * sensors to show, which builds one ValueJPanel per sensor into dynamicPanels and resets the
 * counters. Frame callbacks then arrive through the push methods: valid, invalid and counter-gap
 * frames first fill that frame's identifier-to-sensor map in sensorCache and write formatted
 * values into matching panels, while checksum and error-value frames only update counters and log.
 * The window is a singleton from findInstance, and serialization resolves back to that same
 * instance.
 */
package com.lorremex.shared.ui.acquisition;

import com.lorremex.dacnet.consumer.ParsedFrameConsumer;
import com.lorremex.dacnet.consumer.ParsedSensorData;
import com.lorremex.dacnet.consumer.SensorValue;
import com.lorremex.dacnet.instPkg.InstrumentPackage;
import com.lorremex.dacnet.instPkg.frame.TelemetryFrameDefn;
import com.lorremex.dacnet.instPkg.frame.sensor.Sensor;
import com.lorremex.dacnet.instPkg.frame.sensor.SensorGroup;
import com.lorremex.dacnet.util.EventLog;
import com.lorremex.shared.listener.FrameCountListener;
import com.lorremex.shared.util.LogMessage;
import com.lorremex.shared.util.SharedPreferences;
import com.lorremex.shared.util.SharedUtils;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.Serializable;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.SortedMap;
import java.util.TimeZone;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import org.openide.ErrorManager;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

public class AcquisitionMonitorTopComponent extends TopComponent implements
		ParsedFrameConsumer, FrameCountListener {
	
	/**
	 * Day, abbreviated month, four-digit year, 24-hour time and zone name; the zone itself comes
	 * from setUseGMT.
	 */
	private static final String TIME_STAMP_PATTERN = "dd MMM yyyy HH:mm:ss z";
	/**
	 * Written into a value field when a Double sensor value is NaN, bypassing sensorValueFormat
	 * entirely.
	 */
	private static final String NAN_VALUE = "NaN";
	/**
	 * Must match the ID the window system uses to find the acquisition monitor in findInstance.
	 */
	private static final String PREFERRED_ID = "AcquisitionMonitorTopComponent";
	/**
	 * The single instance created lazily by getDefault; both accessors are synchronized on the
	 * class, so concurrent first calls cannot build two instances.
	 */
	private static AcquisitionMonitorTopComponent instance;
	/**
	 * Per frame definition, a map from a sensor's identifier (as reported by
	 * SensorValue.getIdentifier) to its Sensor; a frame's entry is built the first time a
	 * value-carrying push method sees that frame.
	 */
	protected Map<TelemetryFrameDefn, Map<String, Sensor>> sensorCache;
	/**
	 * Keyed by Sensor.getUniqueId; filled by createSensorsPanel and read by updateSensorValues, so
	 * only sensors passed to sendMetaData ever get their values shown.
	 */
	protected Map<String, ValueJPanel> dynamicPanels;
	/**
	 * Null until setInstrumentPackage runs; reset and every push method except the do-nothing ones
	 * dereference it, so that call must come first.
	 */
	protected DataAcquisitionsStats stats;
	/**
	 * Null until setInstrumentPackage; the value-carrying push methods resolve frame IDs against
	 * it.
	 */
	protected InstrumentPackage instrumentPackage;
	/**
	 * Uses the default locale's pattern until setDisplayDigits replaces it.
	 */
	protected DecimalFormat sensorValueFormat;
	/*provides a consistant formatting for the time stamp*/
	private DateFormat dateFormat;

	/**
	 * initComponents must run first, because the next lines use selectSensorsButton, which it
	 * creates.
	 */
	protected AcquisitionMonitorTopComponent() {
		initComponents();
		setName(NbBundle.getMessage(AcquisitionMonitorTopComponent.class,
				"CTL_AcquisitionWindowTopComponent"));
		setToolTipText(NbBundle.getMessage(AcquisitionMonitorTopComponent.class,
				"HINT_AcquisitionWindowTopComponent"));

		// The button stays hidden unless the advanced UI preference is on; setInstrumentPackage
		// enables it only while it is visible.
		selectSensorsButton.setVisible(SharedPreferences.getAdvancedUI());

		sensorCache = new HashMap<TelemetryFrameDefn, Map<String, Sensor>>();
		dynamicPanels = new HashMap<String, ValueJPanel>();
		sensorValueFormat = new DecimalFormat();
		dateFormat = new SimpleDateFormat(TIME_STAMP_PATTERN);
		// Must follow the creation of dateFormat, since setUseGMT writes its time zone; timestamps
		// therefore default to UTC.
		setUseGMT(true);
	}

	/**
	 * Gets default instance. Do not use directly: reserved for *.settings files only,
	 * i.e. deserialization routines; otherwise you could get a non-deserialized instance.
	 * To obtain the singleton instance, use {@link findInstance}.
	 */
	public static synchronized AcquisitionMonitorTopComponent getDefault() {
		// Only reached through findInstance's fallbacks or through deserialization via
		// ResolvableHelper.
		if (instance == null) {
			instance = new AcquisitionMonitorTopComponent();
		}
		return instance;
	}

	/**
	 * Obtain the acquisition monitor instance. Never call {@link #getDefault} directly!
	 */
	public static synchronized AcquisitionMonitorTopComponent findInstance() {
		// The window system looks the component up by the same ID that preferredID returns.
		TopComponent win = WindowManager.getDefault().findTopComponent(PREFERRED_ID);
		if (win == null) {
			ErrorManager.getDefault().log(ErrorManager.WARNING, "Cannot find AcquisitionMonitor component. It will not be located properly in the window system.");
			// No registered component: fall back to the lazily built singleton so callers still
			// get a usable window.
			return getDefault();
		}
		if (win instanceof AcquisitionMonitorTopComponent) {
			return (AcquisitionMonitorTopComponent) win;
		}
		ErrorManager.getDefault().log(ErrorManager.WARNING,
				"There seem to be multiple components with the '" + PREFERRED_ID + "' ID. That is a potential source of errors and unexpected behavior.");
		// Another component type holds this ID; the singleton is returned instead of that
		// component.
		return getDefault();
	}

	protected String preferredID() {
		return PREFERRED_ID;
	}

	/**
	 * Replaces this object in the stream by a resolved version.
	 */
	public Object writeReplace() {
		// Serialization writes a helper instead of the Swing state, so no component fields are
		// stored.
		return new ResolvableHelper();
	}

	final static class ResolvableHelper implements Serializable {

		private static final long serialVersionUID = 1L;

		public Object readResolve() {
			// Every deserialized copy resolves to the same singleton, so the window system never
			// ends up holding a second monitor.
			return AcquisitionMonitorTopComponent.getDefault();
		}
	}

	/**
	 * Zeroes the counters in stats and copies their new text into the fields; needs stats, so
	 * setInstrumentPackage must already have run. The timestamp field is simply blanked.
	 */
	public void reset() {
		stats.reset();
		textTimeStamp.setText("");
		textFramesRead.setText(stats.getReadFrames());
		textFrameErrors.setText(stats.getErrorFrames());
		textLostBytes.setText(stats.getLostBytes());
	}

	/**
	 * This method is called from within the constructor to initialize the form.
	 * WARNING: Do NOT modify this code. The content of this method is always
	 * regenerated by the Form Editor.
	 */
	// <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
	private void initComponents() {
		framePanel = new javax.swing.JPanel();
		jLabel18 = new javax.swing.JLabel();
		textTimeStamp = new javax.swing.JTextField();
		jLabel3 = new javax.swing.JLabel();
		textFramesRead = new javax.swing.JTextField();
		jLabel4 = new javax.swing.JLabel();
		textLostBytes = new javax.swing.JTextField();
		scrollPane = new javax.swing.JScrollPane();
		jPanel1 = new javax.swing.JPanel();
		jLabel6 = new javax.swing.JLabel();
		textFrameErrors = new javax.swing.JTextField();
		jButton1 = new javax.swing.JButton();
		selectSensorsButton = new javax.swing.JButton();

		// setInstrumentPackage casts this border to TitledBorder to retitle it, so it has to stay
		// a titled border.
		framePanel.setBorder(javax.swing.BorderFactory.createTitledBorder("Acquisition Statistics"));
		framePanel.setPreferredSize(new java.awt.Dimension(240, 27));

		org.openide.awt.Mnemonics.setLocalizedText(jLabel18, "Time Stamp:");

		textTimeStamp.setEditable(false);
		textTimeStamp.setHorizontalAlignment(javax.swing.JTextField.TRAILING);
		textTimeStamp.setMaximumSize(new java.awt.Dimension(200, 20));
		textTimeStamp.setPreferredSize(new java.awt.Dimension(150, 20));

		org.openide.awt.Mnemonics.setLocalizedText(jLabel3, org.openide.util.NbBundle.getMessage(AcquisitionMonitorTopComponent.class, "AcquisitionMonitorTopComponent.jLabel3.text_1")); // NOI18N

		textFramesRead.setEditable(false);
		textFramesRead.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
		textFramesRead.setText(org.openide.util.NbBundle.getMessage(AcquisitionMonitorTopComponent.class, "AcquisitionMonitorTopComponent.textFramesRead.text_1")); // NOI18N
		textFramesRead.setPreferredSize(new java.awt.Dimension(40, 20));

		org.openide.awt.Mnemonics.setLocalizedText(jLabel4, org.openide.util.NbBundle.getMessage(AcquisitionMonitorTopComponent.class, "AcquisitionMonitorTopComponent.jLabel4.text")); // NOI18N

		textLostBytes.setEditable(false);
		textLostBytes.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
		textLostBytes.setText(org.openide.util.NbBundle.getMessage(AcquisitionMonitorTopComponent.class, "AcquisitionMonitorTopComponent.textLostBytes.text")); // NOI18N
		textLostBytes.setPreferredSize(new java.awt.Dimension(40, 20));

		org.jdesktop.layout.GroupLayout framePanelLayout = new org.jdesktop.layout.GroupLayout(framePanel);
		framePanel.setLayout(framePanelLayout);
		framePanelLayout.setHorizontalGroup(
			framePanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
			.add(framePanelLayout.createSequentialGroup()
				.add(framePanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
					.add(framePanelLayout.createSequentialGroup()
						.add(jLabel3)
						.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
						.add(textFramesRead, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
						.add(10, 10, 10)
						.add(jLabel4)
						.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
						.add(textLostBytes, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
						.add(0, 0, Short.MAX_VALUE))
					.add(framePanelLayout.createSequentialGroup()
						.add(jLabel18)
						.addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
						.add(textTimeStamp, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
				.addContainerGap())
		);
		framePanelLayout.setVerticalGroup(
			framePanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
			.add(framePanelLayout.createSequentialGroup()
				.add(framePanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
					.add(jLabel18)
					.add(textTimeStamp, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
				.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
				.add(framePanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
					.add(jLabel3)
					.add(textFramesRead, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
					.add(jLabel4)
					.add(textLostBytes, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
				.addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
		);

		scrollPane.setBorder(javax.swing.BorderFactory.createTitledBorder("Sensors"));
		scrollPane.setMaximumSize(new java.awt.Dimension(220, 150));
		scrollPane.setPreferredSize(new java.awt.Dimension(240, 27));

		jPanel1.setBorder(javax.swing.BorderFactory.createTitledBorder("Acquisition Errors"));
		jPanel1.setPreferredSize(new java.awt.Dimension(240, 51));

		org.openide.awt.Mnemonics.setLocalizedText(jLabel6, org.openide.util.NbBundle.getMessage(AcquisitionMonitorTopComponent.class, "AcquisitionMonitorTopComponent.jLabel6.text")); // NOI18N

		textFrameErrors.setEditable(false);
		textFrameErrors.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
		textFrameErrors.setText(org.openide.util.NbBundle.getMessage(AcquisitionMonitorTopComponent.class, "AcquisitionMonitorTopComponent.textFrameErrors.text")); // NOI18N

		// setAction sets the button text from the action, so the text set on the next line must
		// come after it to take effect.
		jButton1.setAction(new com.lorremex.shared.ui.actions.simple.AcquisitionMonitorAction());
		org.openide.awt.Mnemonics.setLocalizedText(jButton1, "Details");

		org.jdesktop.layout.GroupLayout jPanel1Layout = new org.jdesktop.layout.GroupLayout(jPanel1);
		jPanel1.setLayout(jPanel1Layout);
		jPanel1Layout.setHorizontalGroup(
			jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
			.add(jPanel1Layout.createSequentialGroup()
				.add(jLabel6, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 72, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
				.add(textFrameErrors, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 41, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
				.add(10, 10, 10)
				.add(jButton1)
				.addContainerGap(36, Short.MAX_VALUE))
		);
		jPanel1Layout.setVerticalGroup(
			jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
			.add(jPanel1Layout.createSequentialGroup()
				.add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
					.add(jLabel6)
					.add(jButton1)
					.add(textFrameErrors, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
				.addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
		);

		selectSensorsButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/lorremex/shared/ui/icons/small/apps/configure22.png"))); // NOI18N
		// Starts disabled; setInstrumentPackage enables it once a package is set and the button is
		// visible.
		selectSensorsButton.setEnabled(false);
		selectSensorsButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				selectSensorsButtonActionPerformed(evt);
			}
		});

		org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(this);
		this.setLayout(layout);
		layout.setHorizontalGroup(
			layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
			.add(layout.createSequentialGroup()
				.add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
					.add(org.jdesktop.layout.GroupLayout.LEADING, jPanel1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
					.add(org.jdesktop.layout.GroupLayout.LEADING, framePanel, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
					.add(org.jdesktop.layout.GroupLayout.LEADING, scrollPane, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
				.addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
				.add(selectSensorsButton, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 28, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
				.addContainerGap())
		);

		// Gives the sensor, statistics and error panels one shared width, so their edges line up.
		layout.linkSize(new java.awt.Component[] {framePanel, jPanel1, scrollPane}, org.jdesktop.layout.GroupLayout.HORIZONTAL);

		layout.setVerticalGroup(
			layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
			.add(layout.createSequentialGroup()
				.add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
					.add(layout.createSequentialGroup()
						.add(scrollPane, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
						.add(framePanel, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 82, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
						.add(jPanel1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 51, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
					.add(layout.createSequentialGroup()
						.addContainerGap()
						.add(selectSensorsButton, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 20, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
				.add(21, 21, 21))
		);
	}// </editor-fold>//GEN-END:initComponents

	private void selectSensorsButtonActionPerformed(java.awt.event.ActionEvent evt) {
		showSensorsSettingDialog();
	}

	/**
	 * No-op hook that the select-sensors button calls; subclasses override it to show their own
	 * dialog.
	 */
	protected void showSensorsSettingDialog() {
		// do nothing
	}

	/**
	 * true picks the UTC zone, false the JVM default zone; this only changes how later timestamps
	 * are formatted.
	 */
	public void setUseGMT(boolean useGMT) {
		TimeZone timeZone;
		if (useGMT) {
			timeZone = TimeZone.getTimeZone("UTC");
		} else {
			timeZone = TimeZone.getDefault();
		}
		dateFormat.setTimeZone(timeZone);
	}

	/**
	 * Replaces stats with a fresh DataAcquisitionsStats for the package, so all counters start
	 * over for the new package.
	 */
	public void setInstrumentPackage(InstrumentPackage instrumentPackage) {
		this.instrumentPackage = instrumentPackage;
		stats = new DataAcquisitionsStats(instrumentPackage);
		TitledBorder border = (TitledBorder) framePanel.getBorder();
		// The title carries the package identifier so the user can tell which package the counters
		// belong to.
		border.setTitle("Acquisition Statistics: " + instrumentPackage.getIdentifier());
		// A hidden button (advanced UI off) keeps its disabled state.
		if (selectSensorsButton.isVisible()) {
			selectSensorsButton.setEnabled(instrumentPackage != null);
		}
	}

	/**
	 * Builds the pattern "###." followed by one zero per digit; for example, 2 gives "###.00", and
	 * 3.14159 then displays as "3.14". No grouping separator is in the pattern.
	 */
	public void setDisplayDigits(int displayDigits) {
		String format = "###.";
		for (int i = 0; i < displayDigits; i++) {
			format += "0";
		}
		sensorValueFormat.applyPattern(format);
	}

	/**
	 * Returns null when no panel was built for this sensor's unique id.
	 */
	public ValueJPanel getValueJPanel(Sensor sensor) {
		return dynamicPanels.get(sensor.getUniqueId());
	}

	/**
	 * Read by the window system when deciding whether to store this window between sessions.
	 */
	public int getPersistenceType() {
		// PERSISTENCE_ALWAYS if the user preference is set,
		// otherwise PERSISTENCE_NEVER.
		if (SharedPreferences.getWindowPersistPref()) {
			return TopComponent.PERSISTENCE_ALWAYS;
		} else {
			return TopComponent.PERSISTENCE_NEVER;
		}
	}

	public void componentOpened() {
	}

	public void componentClosed() {
	}

	public HelpCtx getHelpCtx() {
		return new HelpCtx("Acquisition_Display");
	}

	// Variables declaration - do not modify//GEN-BEGIN:variables
	private javax.swing.JPanel framePanel;
	private javax.swing.JButton jButton1;
	private javax.swing.JLabel jLabel18;
	private javax.swing.JLabel jLabel3;
	private javax.swing.JLabel jLabel4;
	private javax.swing.JLabel jLabel6;
	private javax.swing.JPanel jPanel1;
	private javax.swing.JScrollPane scrollPane;
	private javax.swing.JButton selectSensorsButton;
	private javax.swing.JTextField textFrameErrors;
	private javax.swing.JTextField textFramesRead;
	private javax.swing.JTextField textLostBytes;
	private javax.swing.JTextField textTimeStamp;

	// End of variables declaration//GEN-END:variables

	protected void setTimeStamp(Date timeStamp) {
		// Goes through dateFormat, so the zone last chosen by setUseGMT applies.
		String timeText = formatTime(timeStamp);
		setTimeStamp(timeText);
	}

	protected void setTimeStamp(String timeText) {
		textTimeStamp.setText(timeText);
	}

	/**
	 * Builds one label/value/units row for a sensor; dataset is only used as the grid row inside
	 * this panel's own layout.
	 */
	private ValueJPanel createValuePanel(Sensor sensor, boolean inSpectrum,
			int dataset) {
		SensorGroup sensorGroup = sensor.getParent();
		String label = sensorGroup.getName();
		// Members of a spectrum share one group name, so the sensor id is appended to tell them
		// apart.
		if (inSpectrum) {
			label += " " + sensor.getSensorId();
		}
		ValueJPanel valuePanel = new ValueJPanel(label + ": ", sensor
				.getUnits());
		valuePanel.setLayout(new GridBagLayout());
		JLabel nameLabel = valuePanel.getLabelName();
		JLabel unitsLabel = valuePanel.getLabelUnits();
		JTextField valueField = valuePanel.getTextValue();
		valueField.setHorizontalAlignment(JTextField.TRAILING);
		valueField.setBackground(new java.awt.Color(212, 208, 200));
		// Sets the field's preferred width in columns, so every value field gets the same size.
		valueField.setColumns(10);

		GridBagConstraints gbCon = new GridBagConstraints();
		gbCon.fill = GridBagConstraints.HORIZONTAL;
		gbCon.anchor = GridBagConstraints.PAGE_START;
		gbCon.insets = new Insets(4, 8, 4, 8);
		// Name and units columns take spare width (weightx 1) while the value field keeps its own
		// width (weightx 0).
		gbCon.weightx = 1.0;
		gbCon.weighty = 0.0;

		gbCon.gridx = 0;
		gbCon.gridy = dataset;
		gbCon.weightx = 1.0;
		gbCon.anchor = GridBagConstraints.LINE_START;
		valuePanel.add(nameLabel, gbCon);

		gbCon.gridx = 1;
		gbCon.gridy = dataset;
		gbCon.weightx = 0.0;
		valuePanel.add(valueField, gbCon);

		gbCon.gridx = 2;
		gbCon.weightx = 1.0;
		gbCon.gridy = dataset;
		valuePanel.add(unitsLabel, gbCon);

		return valuePanel;
	}

	/**
	 * Stacks one row panel per sensor in iteration order, registers each in dynamicPanels, and
	 * sets a preferred size from the rows so the scroll pane can size itself.
	 */
	protected JPanel createSensorsPanel(Collection<Sensor> sensorList) {
		GridBagLayout layout = new GridBagLayout();
		JPanel sensorsPanel = new JPanel(layout);
		int height = 0;
		int dataset = 0;
		GridBagConstraints gbCon = new GridBagConstraints();
		gbCon.fill = GridBagConstraints.HORIZONTAL;
		gbCon.anchor = GridBagConstraints.PAGE_START;
		gbCon.insets = new Insets(0, 8, 0, 8);
		gbCon.weightx = 1.0;
		gbCon.weighty = 0.0;
		gbCon.gridx = 0;
		int width = 100;
		for (Sensor sensor : sensorList) {
			TelemetryFrameDefn frameDefn = sensor.getParent().getParent();
			SortedMap<Integer, Sensor> spectrumSensors = frameDefn.getSpectrumSensorSequenceMap();
			boolean inSpectrum = spectrumSensors.containsKey(sensor.getSequence());
			// Post-increment: the row panel gets the old dataset value, while the gridy set below
			// uses the incremented one, so rows start at grid row 1.
			ValueJPanel valuePanel = createValuePanel(sensor, inSpectrum, dataset++);
			// After the last sensor, dataset equals the list size, so only the last row gets
			// weighty 1 and takes the spare height, keeping the rows packed at the top. An empty
			// list adds no rows.
			if (dataset == sensorList.size()) {
				gbCon.weighty = 1.0;
			}
			gbCon.gridy = dataset;
			sensorsPanel.add(valuePanel, gbCon);
			// A later call with a sensor of the same unique id replaces the earlier entry, so
			// values go to the newest panel.
			dynamicPanels.put(sensor.getUniqueId(), valuePanel);
			// Adds 8 pixels per row, for example three rows 30 pixels high give 114.
			height += valuePanel.getPreferredSize().getHeight() + 8;
			// Width is taken from the last row only, or stays 100 when the list is empty.
			width = (int) valuePanel.getPreferredSize().getWidth();
		}
		Dimension size = new Dimension(width, height);
		sensorsPanel.setPreferredSize(size);
		sensorsPanel.updateUI();
		return sensorsPanel;
	}

	/**
	 * Rebuilds the sensor rows, sizes the scroll pane to fit, resets the counters and brings the
	 * window forward; stats must already exist because of the reset call.
	 */
	public void sendMetaData(Collection<Sensor> sensorList) {
		JPanel sensorsPanel = createSensorsPanel(sensorList);
		scrollPane.setViewportView(sensorsPanel);
		Dimension panelPrefSize = sensorsPanel.getPreferredSize();
		// Adds 50 pixels of width and 30 of height around the content for the scroll pane's border
		// and bars.
		panelPrefSize.setSize(panelPrefSize.getWidth() + 50, panelPrefSize.getHeight() + 30);
		// The cap tests the unpadded height: a 180-pixel panel keeps its padded 210, while a
		// 300-pixel panel is capped at 200.
		if (sensorsPanel.getPreferredSize().getHeight() > 200) {
			panelPrefSize.setSize(panelPrefSize.getWidth(), 200);
		}
		scrollPane.setPreferredSize(panelPrefSize);
		reset();
		repaint();
		// Activates this window so the new sensor list becomes visible.
		requestActive();
	}

	private String formatTime(Date time) {
		String formattedTime = dateFormat.format(time);
		return formattedTime;
	}

	/**
	 * Writes each value whose identifier maps to a known sensor that also has a panel; values
	 * matching neither are skipped. Callers must have filled sensorCache for frameDefn first.
	 */
	private void updateSensorValues(TelemetryFrameDefn frameDefn, SortedMap<Integer, SensorValue> valueMap) {
		Map<String, Sensor> sensorMap = sensorCache.get(frameDefn);
		SortedMap<Integer, Sensor> spectrumSensors = frameDefn.getSpectrumSensorSequenceMap();
		for (SensorValue sensorValue : valueMap.values()) {
			Sensor sensor = sensorMap.get(sensorValue.getIdentifier());
			if (sensor != null) {
				ValueJPanel dynamicPanel = dynamicPanels.get(sensor.getUniqueId());
				if (dynamicPanel != null) {
					// Spectrum members show the raw unfit value, which must be a Long here; the
					// other sensors show the regular value.
					if (spectrumSensors.containsKey(sensor.getSequence())) {
						ParsedSensorData parsedData = (ParsedSensorData) sensorValue;
						Long unfitValue = (Long) parsedData.getUnfitValue();
						double doubleValue = unfitValue.doubleValue();
						dynamicPanel.setValue(sensorValueFormat.format(doubleValue));
					} else {
						Object value = sensorValue.getValue();
						// Only Long and Double values are displayed; any other type leaves the
						// field unchanged.
						if (value instanceof Long) {
							double doubleValue = ((Long) value).doubleValue();
							dynamicPanel.setValue(sensorValueFormat.format(doubleValue));
						} else if (value instanceof Double) {
							double doubleValue = ((Double) value).doubleValue();
							// NaN is shown as NAN_VALUE instead of passing through
							// sensorValueFormat.
							if (Double.isNaN(doubleValue)) {
								dynamicPanel.setValue(NAN_VALUE);
							} else {
								dynamicPanel.setValue(sensorValueFormat.format(doubleValue));
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Always true in this class, so every frame is reported as wanting fitted values.
	 */
	public boolean applyFit() {
		return true;
	}

	/**
	 * Unknown frame IDs skip the value update but are still counted as valid frames by stats.
	 */
	public void pushSensorValues(String frameID, SortedMap<Integer, SensorValue> valueMap, Date timeStamp) {
		TelemetryFrameDefn frameDefn = instrumentPackage.getTelemetryFrameDefn(frameID);
		if (frameDefn != null) {
			// Builds the identifier cache once per frame definition so later frames reuse it.
			if (!sensorCache.containsKey(frameDefn)) {
				sensorCache.put(frameDefn, frameDefn.createSensorIDCache());
			}
			updateSensorValues(frameDefn, valueMap);
		}
		stats.setValidFrames(frameID);
		textFramesRead.setText(stats.getReadFrames());
	}

	public void pushInvalidFrameError(String frameID, SortedMap<Integer, SensorValue> valueMap, Date timeStamp) {
		TelemetryFrameDefn frameDefn = instrumentPackage.getTelemetryFrameDefn(frameID);
		if (frameDefn != null) {
			if (!sensorCache.containsKey(frameDefn)) {
				sensorCache.put(frameDefn, frameDefn.createSensorIDCache());
			}
			updateSensorValues(frameDefn, valueMap);
		}
		// Shown values are still refreshed from the invalid frame before the error is counted and
		// logged.
		stats.setInvalidFrameError(frameID);
		textFrameErrors.setText(stats.getErrorFrames());
		textFramesRead.setText(stats.getReadFrames());
		EventLog.instance().info(LogMessage.M1534, LogMessage.SHARED_COMMON_GUI_NODE, frameID);
	}

	public void pushErrorFrameValues(String frameID, SortedMap<Integer, SensorValue> values, Date timeStamp) {
		// No display values are taken from error frames; only counters change and the erroring
		// sensors are logged.
		stats.setErrorFrameValues(frameID);
		textFrameErrors.setText(stats.getErrorFrames());
		textFramesRead.setText(stats.getReadFrames());
		EventLog.instance().info(LogMessage.M1536, LogMessage.SHARED_COMMON_GUI_NODE, frameID, SharedUtils.getErrorSensors(values));
	}

	/**
	 * A counter gap still updates the displayed values. The error field is then filled from the
	 * error-frame count.
	 */
	public void pushFrameCounterError(String frameID, boolean counterMissed, SortedMap<Integer, SensorValue> valueMap, Date timeStamp) {
		TelemetryFrameDefn frameDefn = instrumentPackage.getTelemetryFrameDefn(frameID);
		if (frameDefn != null) {
			if (!sensorCache.containsKey(frameDefn)) {
				sensorCache.put(frameDefn, frameDefn.createSensorIDCache());
			}
			updateSensorValues(frameDefn, valueMap);
		}
		// Both counter fields are refreshed because stats may change read and error counts on one
		// call.
		stats.setFrameCounterError(frameID);
		textFrameErrors.setText(stats.getErrorFrames());
		textFramesRead.setText(stats.getReadFrames());
		EventLog.instance().info(LogMessage.M1532, LogMessage.SHARED_COMMON_GUI_NODE, frameID);
	}

	/**
	 * The raw bytes and values are not displayed; only counters change and the frame ID is logged.
	 */
	public void pushCheckSumFrameError(String frameID, byte[] rawFrame, SortedMap<Integer, SensorValue> values, Date timeStamp) {
		stats.setCheckSumFrameError(frameID);
		textFrameErrors.setText(stats.getErrorFrames());
		textFramesRead.setText(stats.getReadFrames());
		EventLog.instance().info(LogMessage.M1530, LogMessage.SHARED_COMMON_GUI_NODE, frameID);
	}

	public void pushShutdownNotification(String frameID, long framesProcessed) {
		// do nothing
	}

	public void sourceFrameCount(String sourceID, long frameCount, int frameLength) {
		// do nothing
	}

	public void sourceLostByteCount(String sourceID, long byteCount) {
		// The reported count goes through stats, which supplies the text shown in the lost-bytes
		// field.
		stats.setLostBytes(byteCount);
		textLostBytes.setText(stats.getLostBytes());
	}

	public void acquisitionStopped() {
		// do nothing
	}

}
