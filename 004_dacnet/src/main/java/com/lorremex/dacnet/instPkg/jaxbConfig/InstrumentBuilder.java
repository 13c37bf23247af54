/*
 * Converts an in-memory Instrument model into the JAXB InstrumentCfg object tree, ready to be
 * written as an instrument configuration. The public entry point copies the instrument attributes,
 * then walks the instrument's frames. It hands each fixed, variable ASCII or variable binary frame
 * to a matching frame factory. Each frame factory escapes its header strings, copies rate and
 * description, and then descends into sensor groups, sensors, fits, coefficients and derivations
 * through the private factories below. The methods share no state: each returns a newly built JAXB
 * object that its caller attaches to the parent's list or setter.
 */
package com.lorremex.dacnet.instPkg.jaxbConfig;

import com.lorremex.dacnet.config.xmlBind.instrument.ArraySensorField;
import com.lorremex.dacnet.config.xmlBind.instrument.ArraySensorGroupCfg;
import com.lorremex.dacnet.config.xmlBind.instrument.AsciiData;
import com.lorremex.dacnet.config.xmlBind.instrument.AsciiDataTypes;
import com.lorremex.dacnet.config.xmlBind.instrument.BaseCoefficient;
import com.lorremex.dacnet.config.xmlBind.instrument.BaseFrame;
import com.lorremex.dacnet.config.xmlBind.instrument.BaseVariableType;
import com.lorremex.dacnet.config.xmlBind.instrument.BinaryFloatingPointData;
import com.lorremex.dacnet.config.xmlBind.instrument.BinaryIntegerData;
import com.lorremex.dacnet.config.xmlBind.instrument.BinaryIntegerType;
import com.lorremex.dacnet.config.xmlBind.instrument.CoefficientSetType;
import com.lorremex.dacnet.config.xmlBind.instrument.CoefficientType;
import com.lorremex.dacnet.config.xmlBind.instrument.ConstantVariableType;
import com.lorremex.dacnet.config.xmlBind.instrument.DerivationType;
import com.lorremex.dacnet.config.xmlBind.instrument.Fit;
import com.lorremex.dacnet.config.xmlBind.instrument.FixedFrame;
import com.lorremex.dacnet.config.xmlBind.instrument.FixedSensorField;
import com.lorremex.dacnet.config.xmlBind.instrument.FixedSensorGroupCfg;
import com.lorremex.dacnet.config.xmlBind.instrument.HeaderType;
import com.lorremex.dacnet.config.xmlBind.instrument.InstrumentCfg;
import com.lorremex.dacnet.config.xmlBind.instrument.Range;
import com.lorremex.dacnet.config.xmlBind.instrument.SensorCoefficientType;
import com.lorremex.dacnet.config.xmlBind.instrument.SensorVariableType;
import com.lorremex.dacnet.config.xmlBind.instrument.SpectrumTypeCfg;
import com.lorremex.dacnet.config.xmlBind.instrument.VarAsciiFrame;
import com.lorremex.dacnet.config.xmlBind.instrument.VarAsciiSensorField;
import com.lorremex.dacnet.config.xmlBind.instrument.VarAsciiSensorGroupCfg;
import com.lorremex.dacnet.config.xmlBind.instrument.VarBinaryFrame;
import com.lorremex.dacnet.config.xmlBind.instrument.VariableSetType;
import com.lorremex.dacnet.config.xmlBind.instrument.VirtualGroupListType;
import com.lorremex.dacnet.config.xmlBind.instrument.VirtualSensorField;
import com.lorremex.dacnet.config.xmlBind.instrument.VirtualSensorGroupCfg;
import com.lorremex.dacnet.dataProc.BaseFitType;
import com.lorremex.dacnet.derivation.BaseDerivation;
import com.lorremex.dacnet.instPkg.Instrument;
import com.lorremex.dacnet.instPkg.frame.FixedFrameDefn;
import com.lorremex.dacnet.instPkg.frame.SpectrumType;
import com.lorremex.dacnet.instPkg.frame.TelemetryFrameDefn;
import com.lorremex.dacnet.instPkg.frame.VarAsciiFrameDefn;
import com.lorremex.dacnet.instPkg.frame.VarBinaryFrameDefn;
import com.lorremex.dacnet.instPkg.frame.sensor.ArraySensor;
import com.lorremex.dacnet.instPkg.frame.sensor.ArraySensorGroup;
import com.lorremex.dacnet.instPkg.frame.sensor.Coefficient;
import com.lorremex.dacnet.instPkg.frame.sensor.ConstantVariable;
import com.lorremex.dacnet.instPkg.frame.sensor.DataType;
import com.lorremex.dacnet.instPkg.frame.sensor.FixedSensor;
import com.lorremex.dacnet.instPkg.frame.sensor.FixedSensorGroup;
import com.lorremex.dacnet.instPkg.frame.sensor.Group;
import com.lorremex.dacnet.instPkg.frame.sensor.Sensor;
import com.lorremex.dacnet.instPkg.frame.sensor.SensorCoefficient;
import com.lorremex.dacnet.instPkg.frame.sensor.SensorVariable;
import com.lorremex.dacnet.instPkg.frame.sensor.VarAsciiSensor;
import com.lorremex.dacnet.instPkg.frame.sensor.VarAsciiSensorGroup;
import com.lorremex.dacnet.instPkg.frame.sensor.VirtualGroup;
import com.lorremex.dacnet.instPkg.frame.sensor.VirtualSensor;
import com.lorremex.dacnet.util.InstrumentUtil;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.MathContext;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.lang.math.DoubleRange;

/**
 * Builder object to create a JAXB instrument configuration
 * from an Instrument object.
 */
public class InstrumentBuilder {

	/**
	 * Kept private so no instance is made; every member is static and is reached through
	 * createInstrumentCfg.
	 */
	private InstrumentBuilder() {
		
	}
	
	/**
	 * Factory to create an InstrumentCfg JAXB object from an Instrument object
	 * @param instrument reference to the Instrument package object from which
	 * to build the JAXB object.
	 * @return a reference to the created JAXB object
	 */
	public static InstrumentCfg createInstrumentCfg(Instrument instrument) {
		// Builds a new configuration on each call, so calling twice for the same instrument yields
		// two independent trees.
		InstrumentCfg instrumentCfg = new InstrumentCfg();
		
		instrumentCfg.setIdentifier(instrument.getIdentifier());
		instrumentCfg.setType(instrument.getInstrumentType());
		instrumentCfg.setDescription(instrument.getDescription());
		instrumentCfg.setImmersed(instrument.isImmersed());
		instrumentCfg.setManufacturer(instrument.getManufacturer());
		instrumentCfg.setModel(instrument.getModel());
		instrumentCfg.setSerialNumber(instrument.getSerialNumber());
		instrumentCfg.setVersion(instrument.getVersion());
		instrumentCfg.setSwVersion(instrument.getSwVersion());
		// Power-up time is wrapped as a BigInteger because that is the type the JAXB setter takes.
		instrumentCfg.setPowerUpTime(BigInteger.valueOf(instrument.getPowerUpTime()));
		
		// This is the live list owned by the JAXB object, so frames added below become part of
		// instrumentCfg without any setter call.
		List<BaseFrame> jaxBFrames = instrumentCfg.getFixedFrameOrVarAsciiFrameOrVarBinaryFrame();
		Map<String, TelemetryFrameDefn> frameList = instrument.getFrameSequenceMap();
		
		// Frames are written in the order the instrument's frame sequence map yields its values,
		// so that map decides their order in the output.
		for (TelemetryFrameDefn telemFrameDefn : frameList.values()) {
			
			// Stays null when the frame has no spectrum type, and the null is then passed to the
			// frame setter so no spectrum element is written.
			SpectrumTypeCfg spectrumType = null;
			SpectrumType spectrum = telemFrameDefn.getSpectrumType();
			if (spectrum != null) {
				// Maps between the two enums by their string form, so each SpectrumType constant's
				// toString must match a value SpectrumTypeCfg accepts.
				spectrumType = SpectrumTypeCfg.fromValue(spectrum.toString());
			}
			
			// Only the three known frame kinds are converted; a frame definition of any other
			// subclass matches no branch and is left out of the configuration.
			if (telemFrameDefn instanceof FixedFrameDefn) {
				FixedFrameDefn frameDefn = (FixedFrameDefn) telemFrameDefn;
				FixedFrame fixFrame = createFixedFrame(frameDefn);
				fixFrame.setSpectrumType(spectrumType);
				jaxBFrames.add(fixFrame);				
			} else if (telemFrameDefn instanceof VarAsciiFrameDefn) {
				VarAsciiFrameDefn frameDefn = (VarAsciiFrameDefn) telemFrameDefn;
				VarAsciiFrame varFrame = createVarAsciiFrame(frameDefn);
				varFrame.setSpectrumType(spectrumType);
				jaxBFrames.add(varFrame);
				
			} else if (telemFrameDefn instanceof VarBinaryFrameDefn) {
				VarBinaryFrameDefn frameDefn = (VarBinaryFrameDefn) telemFrameDefn;
				VarBinaryFrame varFrame = createVarBinaryFrame(frameDefn);
				varFrame.setSpectrumType(spectrumType);
				jaxBFrames.add(varFrame);				
			}
		}
		
		return instrumentCfg;
	}
	
	/**
	 * Factory to create equivalent JAXB Range object from the specified Range 
	 * object.  Only a DoubleRange is currently supported.
	 * @param range the range to convert
	 * @return the JAXB range, or null if the range is null or not a DoubleRange
	 */
	private static Range createRange(org.apache.commons.lang.math.Range range) {
		Range jaxbRange = null;
		
		// Any other Range implementation, such as an integer range, falls through and the method
		// returns null, so callers that pass the result on write no range.
		if (range != null && range instanceof DoubleRange) {
			DoubleRange dblRange = (DoubleRange) range;
			jaxbRange = new Range();
			// Both bounds are written from their shortest decimal form, e.g. 1234.5 stays 1234.5
			// and 0.1 stays 0.1, so the written configuration keeps the instrument's range.
			jaxbRange.setMaxValue(BigDecimal.valueOf(dblRange.getMaximumDouble()));
			// The minimum is read as a double here, so a range built from other number types is
			// only accepted when it is a DoubleRange.
			jaxbRange.setMinValue(BigDecimal.valueOf(dblRange.getMinimumDouble()));
		}
		
		return jaxbRange;
	}
	
	/**
	 * Factory to create a FixedFrame JAXB object from an
	 * FixedFrameDefn object
	 * @param frameDef a reference to the FixedFrameDefn object from
	 * which to create the JAXB object
	 * @return a reference to the JAXB FixedFrame object
	 */
	private static FixedFrame createFixedFrame(FixedFrameDefn frameDef) {
		// Builds the frame in a fixed order: identity, header, rate and description, then sensor
		// groups, then the optional virtual groups.
		FixedFrame jaxBFrame = new FixedFrame();
		jaxBFrame.setIdentifier(frameDef.getIdentifier());
		jaxBFrame.setType(frameDef.getFrameType());
		
		HeaderType header = new HeaderType();
		String headerBase = frameDef.getHeaderBase();
		// The header base is always escaped and written. It is converted to bytes with the
		// platform default charset before escaping, so the frame must have a non-null header base.
		headerBase = InstrumentUtil.createEscapedString(headerBase.getBytes());
		header.setBase(headerBase);
		String headerSerial = frameDef.getHeaderSerial();
		// The serial number is written as-is, without escaping, and only when non-empty, so an
		// empty string and null both leave the element out.
		if (headerSerial != null && headerSerial.length() > 0) {
			header.setSerialNumber(headerSerial);
		}
		String headerPost = frameDef.getHeaderPostfix();
		if (headerPost != null && headerPost.length() > 0) {
			// The postfix, unlike the serial number, is escaped the same way as the base before it
			// is stored.
			headerPost = InstrumentUtil.createEscapedString(headerPost.getBytes());
			header.setPostfix(headerPost);
		}
		jaxBFrame.setHeader(header);
		
		// The rate is rounded to six significant digits. For example 0.1, whose double value is
		// slightly above 0.1, becomes 0.100000, and 1234567.0 becomes 1.23457E+6.
		jaxBFrame.setFrameRate(new BigDecimal(frameDef.getFrameRate(), new MathContext(6)));
		jaxBFrame.setDescription(frameDef.getDescription());
		
		// add all the sensor groups to the frame
		List<FixedSensorGroupCfg> jaxbFixedGroups = jaxBFrame.getSensorList();
		Map<Integer, Group> groupList = frameDef.getSensorGroupSequenceMap();
		for (Group group : groupList.values()) {
			// Every group in a fixed frame's sequence map must be a FixedSensorGroup, or this cast
			// throws ClassCastException.
			FixedSensorGroupCfg jaxbGroup = createFixedSensorGroup((FixedSensorGroup) group);
			jaxbFixedGroups.add(jaxbGroup);
		}
		
		// add the virtual group configuration object if the frame has virtual sensors
		Map<Integer, VirtualGroup> virtualGroupList = frameDef.getVirtualGroupSequenceMap();
		
		// The virtual group list element is created only when at least one virtual group exists,
		// so frames without virtual sensors carry no empty list.
		if (!virtualGroupList.isEmpty()) {
			VirtualGroupListType groupListType = new VirtualGroupListType();
			List<VirtualSensorGroupCfg> jaxbVirtualGroups = groupListType.getVirtualSensorGroup();
			for (VirtualGroup virtualGroup : virtualGroupList.values()) {
				VirtualSensorGroupCfg jaxbGroup = createVirtualSensorGroup(virtualGroup);
				jaxbVirtualGroups.add(jaxbGroup);
			}
			
			jaxBFrame.setVirtualGroupList(groupListType);
		}
		
		return jaxBFrame;
	}
	
	/**
	 * Factory to create a VarAsciiFrame JAXB object from an
	 * VarAsciiFrameDefn object
	 * @param frameDef a reference to the VarAsciiFrameDefn object from
	 * which to create the JAXB object
	 * @return a reference to the JAXB VarAsciiFrame object
	 */
	private static VarAsciiFrame createVarAsciiFrame(VarAsciiFrameDefn frameDef) {
		// Follows the same header, rate and group steps as createFixedFrame, and adds the field
		// delimiter and the terminator that variable ASCII frames need.
		VarAsciiFrame jaxBFrame = new VarAsciiFrame();
		
		jaxBFrame.setIdentifier(frameDef.getIdentifier());
		jaxBFrame.setType(frameDef.getFrameType());
		HeaderType header = new HeaderType();
		String headerBase = frameDef.getHeaderBase();
		headerBase = InstrumentUtil.createEscapedString(headerBase.getBytes());
		header.setBase(headerBase);
		
		String headerSerial = frameDef.getHeaderSerial();
		if (headerSerial != null && headerSerial.length() > 0) {
			header.setSerialNumber(headerSerial);
		}
		
		String headerPost = frameDef.getHeaderPostfix();
		if (headerPost != null && headerPost.length() > 0) {
			headerPost = InstrumentUtil.createEscapedString(headerPost.getBytes());
			header.setPostfix(headerPost);
		}
		jaxBFrame.setHeader(header);
		
		jaxBFrame.setFrameRate(new BigDecimal(frameDef.getFrameRate(), new MathContext(6)));
		jaxBFrame.setDescription(frameDef.getDescription());
		
		Byte delimiter = frameDef.getFieldDelimiter();
		// The single delimiter byte is wrapped in a one-element array so it goes through the same
		// escaping routine as the header strings. A null delimiter would throw when unboxed here.
		String delimiterStr = InstrumentUtil.createEscapedString(new byte[] {delimiter});
		jaxBFrame.setFieldDelimiter(delimiterStr);

		// The terminator is passed straight to the escaping routine, with no String-to-bytes
		// conversion as the headers need.
		String terminator = InstrumentUtil.createEscapedString(frameDef.getTerminator());
		jaxBFrame.setTerminator(terminator);		
		
		// add all the sensor groups to the frame
		List<VarAsciiSensorGroupCfg> jaxbVarAsciiGroups = jaxBFrame.getSensorList();
		Map<Integer, Group> groupList = frameDef.getSensorGroupSequenceMap();
		for (Group group : groupList.values()) {
			// Each group in this frame's sequence map must be a VarAsciiSensorGroup, or the cast
			// throws ClassCastException.
			VarAsciiSensorGroupCfg jaxbGroup = createVarAsciiSensorGroup((VarAsciiSensorGroup) group);
			jaxbVarAsciiGroups.add(jaxbGroup);
		}
		
		// add the virtual group configuration object if the frame has virtual sensors
		Map<Integer, VirtualGroup> virtualGroupList = frameDef.getVirtualGroupSequenceMap();
		
		// As in the fixed frame, the virtual group element is set only when the frame has virtual
		// groups.
		if (!virtualGroupList.isEmpty()) {
			VirtualGroupListType groupListType = new VirtualGroupListType();
			List<VirtualSensorGroupCfg> jaxbVirtualGroups = groupListType.getVirtualSensorGroup();
			for (VirtualGroup virtualGroup : virtualGroupList.values()) {
				VirtualSensorGroupCfg jaxbGroup = createVirtualSensorGroup(virtualGroup);
				jaxbVirtualGroups.add(jaxbGroup);
			}
			
			jaxBFrame.setVirtualGroupList(groupListType);
		}
		
		return jaxBFrame;
	}
	
	/**
	 * Factory to create a VarBinaryFrame JAXB object from an
	 * VarBinaryFrameDefn object
	 * @param frameDef a reference to the VarBinaryFrameDefn object from
	 * which to create the JAXB object
	 * @return a reference to the JAXB VarBinaryFrame object
	 */
	private static VarBinaryFrame createVarBinaryFrame(VarBinaryFrameDefn frameDef) {
		// Variable binary frames carry a terminator but no field delimiter, and they may mix fixed
		// and array sensor groups.
		VarBinaryFrame jaxBFrame = new VarBinaryFrame();
		
		jaxBFrame.setIdentifier(frameDef.getIdentifier());
		jaxBFrame.setType(frameDef.getFrameType());
		HeaderType header = new HeaderType();
		String headerBase = frameDef.getHeaderBase();
		headerBase = InstrumentUtil.createEscapedString(headerBase.getBytes());
		header.setBase(headerBase);
		String headerSerial = frameDef.getHeaderSerial();
		if (headerSerial != null && headerSerial.length() > 0) {
			header.setSerialNumber(headerSerial);
		}
		String headerPost = frameDef.getHeaderPostfix();
		if (headerPost != null && headerPost.length() > 0) {
			headerPost = InstrumentUtil.createEscapedString(headerPost.getBytes());
			header.setPostfix(headerPost);
		}
		jaxBFrame.setHeader(header);
		// Rounded to six significant digits, exactly as in the other two frame factories.
		jaxBFrame.setFrameRate(new BigDecimal(frameDef.getFrameRate(), new MathContext(6)));
		jaxBFrame.setDescription(frameDef.getDescription());
		
		String terminator = InstrumentUtil.createEscapedString(frameDef.getTerminator());
		jaxBFrame.setTerminator(terminator);
		
		// add all the sensor groups to the frame, ordered by sequence number
		List jaxbGroups = jaxBFrame.getSensorList();
		// A TreeMap merges the two group maps by sequence number and iterates in ascending key
		// order. For example, fixed groups at 1 and 3 and an array group at 2 come out as 1, 2, 3.
		Map<Integer, Object> elementList = new TreeMap<Integer, Object>();
		Map<Integer, Group> fixedGroupList = frameDef.getSensorGroupSequenceMap();
		elementList.putAll(fixedGroupList);
		Map<Integer, Group> arrayGroupList = frameDef.getArraySensorGroupSequenceMap();
		// Array groups are merged second, so if one shares a sequence number with a fixed group,
		// the array group replaces it in the merged map.
		elementList.putAll(arrayGroupList);
		
		for (Object element : elementList.values()) {
			// The fixed test comes first, so each element is converted by exactly one factory; an
			// element of neither type is skipped.
			if (element instanceof FixedSensorGroup) {
				FixedSensorGroup group = (FixedSensorGroup) element;
				FixedSensorGroupCfg jaxbGroup = createFixedSensorGroup(group);
				jaxbGroups.add(jaxbGroup);			
			} else if (element instanceof ArraySensorGroup) {
				ArraySensorGroup group = (ArraySensorGroup) element;
				ArraySensorGroupCfg jaxbGroup = createArraySensorGroup(group);
				jaxbGroups.add(jaxbGroup);			
			}
		}
		
		
		return jaxBFrame;
	}
	
	/**
	 * Creates a JAXB coefficient set from the fit's coefficients and sensor coefficients.
	 */
	private static CoefficientSetType createCoefficientSet(List<Coefficient> coefs, Collection<SensorCoefficient> sensorCoefs) {
		// Plain coefficients are added first and sensor coefficients after them, all into the one
		// mixed list of the coefficient set.
		CoefficientSetType coefficientSet = new CoefficientSetType();
		List<BaseCoefficient> coefficientList = coefficientSet.getCoefficientOrSensorCoefficient();
		for (Coefficient coef : coefs) {
			CoefficientType coeff = new CoefficientType();
			coeff.setName(coef.getName());
			// A plain coefficient carries its name, value and description.
			coeff.setValue(coef.getCoefficientValue());
			coeff.setDescription(coef.getDescription());
			coefficientList.add(coeff);
		}
		
		for (SensorCoefficient coef : sensorCoefs) {
			SensorCoefficientType coeff = new SensorCoefficientType();
			// A sensor coefficient is written with the identifier of the sensor it refers to, plus
			// its name and description; no value is set on it.
			coeff.setSensorID(coef.getIdentifier());
			coeff.setName(coef.getName());
			coeff.setDescription(coef.getDescription());
			
			coefficientList.add(coeff);				
		}
		
		return coefficientSet;
	}
	
	/**
	 * Returns the escaped sensor delimiter, or null if the sensor has none
	 * or it is the same as the frame's field delimiter.
	 */
	private static String createSensorDelimiter(VarAsciiSensor sensor) {
		// Reaches the frame through two parent casts, sensor to group to frame. The sensor must
		// sit in a VarAsciiSensorGroup inside a VarAsciiFrameDefn, or a ClassCastException is
		// thrown.
		Byte sensorDelimiter = sensor.getDelimiter();
		VarAsciiSensorGroup sensorParent = (VarAsciiSensorGroup) sensor.getParent();
		VarAsciiFrameDefn sensorFrame = (VarAsciiFrameDefn) sensorParent.getParent();
		Byte frameDelimiter = sensorFrame.getFieldDelimiter();
		String strDelimiter = null;
		strDelimiter = (sensorDelimiter != null && sensorDelimiter != frameDelimiter) ?
				InstrumentUtil.createEscapedString(new byte[] {sensorDelimiter.byteValue()}) : null; 
		
		return strDelimiter;
	}
	
	/**
	 * Creates a JAXB variable ASCII sensor field from the sensor.
	 */
	private static VarAsciiSensorField createVarAsciiSensor(VarAsciiSensor sensor) {
		// Writes identity and sequence, then the optional delimiter override, then either the fit
		// or the usable flag.
		VarAsciiSensorField jaxBSensor = new VarAsciiSensorField();
		jaxBSensor.setIdentifier(sensor.getSensorId());
		jaxBSensor.setSequence(BigInteger.valueOf(sensor.getSequence()));
		// The delimiter may be null, in which case the sensor field carries no delimiter.
		jaxBSensor.setDelimiter(createSensorDelimiter(sensor));
		
		// -- add the fit and coefficient information -- 
		BaseFitType baseFitType = sensor.getBaseFitType();				
		// A sensor with a fit gets the fit element; the usable flag is written only when there is
		// no fit, so the two are never set together on one field.
		if (baseFitType != null) {
			Fit fit = new Fit();
			// The fit type is recorded as the fit object's class name string.
			fit.setType(baseFitType.getClassName());
			
			List<Coefficient> coefs = baseFitType.getCoefficients();
			Collection<SensorCoefficient> sensorCoefs = baseFitType.getSensorCoefficients().values();
			
			// The coefficient set element is created only when there is at least one plain or one
			// sensor coefficient, so a fit with neither is written without one.
			if ((coefs.size() > 0) || (sensorCoefs.size() > 0)) {													
				fit.setCoefficientSet(createCoefficientSet(coefs, sensorCoefs));
			}
			
			jaxBSensor.setFit(fit);
		} else {
			// set whether the sensor is useable
			jaxBSensor.setIsUseable(sensor.getIsUseable());								
		}
		
		return jaxBSensor;
	}
	
	/**
	 * Creates a JAXB variable ASCII sensor group, including its sensors.
	 */
	private static VarAsciiSensorGroupCfg createVarAsciiSensorGroup(VarAsciiSensorGroup group) {
		VarAsciiSensorGroupCfg jaxBGroup = new VarAsciiSensorGroupCfg();
		List<VarAsciiSensorField> sensorFields = jaxBGroup.getSensorField();		
		// The group's data type is mapped by its enum constant name, while createAsciiData and the
		// fixed-group code use toString(); both must match a value the JAXB enum accepts.
		AsciiDataTypes dataType = AsciiDataTypes.fromValue(group.getDataType().name());
		jaxBGroup.setName(group.getName());

		jaxBGroup.setDescription(group.getDescription());
		jaxBGroup.setData(dataType);
		jaxBGroup.setType(group.getGroupType());
		jaxBGroup.setUnits(group.getUnits());

		Integer sensorPrecision = group.getSensorPrecision();
		
		// Precision is optional: a null leaves the element out, and any value is widened to a
		// BigInteger.
		if (sensorPrecision != null) {
			jaxBGroup.setPrecision(BigInteger.valueOf(sensorPrecision.intValue()));
		}
		
		Range range;
		org.apache.commons.lang.math.Range grpRange = group.getRange();
		
		if (grpRange != null) {
			// createRange returns null for a range that is not a DoubleRange, so such a group ends
			// up with a null range.
			range = createRange(grpRange);
			jaxBGroup.setRange(range);
		}
		
		Map<Integer, Sensor> sensorList = group.getSensorSequenceMap();
		
		for (Sensor sensor : sensorList.values()) {
			// Every sensor in a variable ASCII group must be a VarAsciiSensor, or this cast throws
			// ClassCastException.
			VarAsciiSensor varSensor = (VarAsciiSensor) sensor;
			sensorFields.add(createVarAsciiSensor(varSensor));
		}
		
		return jaxBGroup;
	}
	
	/**
	 * Creates JAXB ASCII data; the length is taken from the data type name
	 * if it is numeric, otherwise from numBytes.
	 */
	private static AsciiData createAsciiData(DataType dataType, int numBytes) {
		AsciiData data = new AsciiData();
		
		try {
			// If the data type's string form parses as an integer, that number is the length. For
			// example, a string "12" gives length 12.
			data.setLength(new BigInteger(dataType.toString()));
		} catch (NumberFormatException nfEx) {
			// Any string form that is not an integer ends up here, and the length comes from the
			// group's stored data length, for example 8 bytes.
			data.setLength(BigInteger.valueOf(numBytes));
		}
		// The type is looked up by the same string form tried as a length above.
		data.setType(AsciiDataTypes.fromValue(dataType.toString()));
		
		return data;
	}
	
	/**
	 * Creates JAXB binary integer data; the length is taken from the data type
	 * name if it is numeric, otherwise from numBytes.
	 */
	private static BinaryIntegerData createBinaryData(DataType dataType, int numBytes) {
		BinaryIntegerData data = new BinaryIntegerData();  
		
		try {
			// Parses the type's string form as the length when it is numeric; the JAXB field is an
			// int, so the BigInteger is narrowed with intValue.
			data.setLength(new BigInteger(dataType.toString()).intValue());
		} catch (NumberFormatException nfEx) {
			// Non-numeric type names fall back to the group's stored byte length, as in
			// createAsciiData.
			data.setLength(numBytes);
		}
		data.setType(BinaryIntegerType.fromValue(dataType.toString()));
		
		return data;				
	}
	
	/**
	 * Creates a JAXB fixed sensor field from the sensor.
	 */
	private static FixedSensorField createFixedSensor(FixedSensor sensor) {
		// Mirrors createVarAsciiSensor without the delimiter, because fixed sensors take their
		// position from the group's data layout.
		FixedSensorField jaxBSensor = new FixedSensorField();
		jaxBSensor.setIdentifier(sensor.getSensorId());
		jaxBSensor.setSequence(BigInteger.valueOf(sensor.getSequence()));
		
		// -- add the fit and coefficient information --
		BaseFitType baseFitType = sensor.getBaseFitType();				
		// As for ASCII sensors, a fit and the usable flag are mutually exclusive on the written
		// field.
		if (baseFitType != null) {
			Fit fit = new Fit();
			fit.setType(baseFitType.getClassName());
			
			List<Coefficient> coefs = baseFitType.getCoefficients();
			Collection<SensorCoefficient> sensorCoefs = baseFitType.getSensorCoefficients().values();
			
			if ((coefs.size() > 0) || (sensorCoefs.size() > 0)) {													
				fit.setCoefficientSet(createCoefficientSet(coefs, sensorCoefs));
			}
			
			jaxBSensor.setFit(fit);
		} else {
			// set whether the sensor is useable
			jaxBSensor.setIsUseable(sensor.getIsUseable());								
		}
		
		return jaxBSensor;
	}
	
	/**
	 * Creates a JAXB fixed sensor group, including its data type and sensors.
	 */
	private static FixedSensorGroupCfg createFixedSensorGroup(FixedSensorGroup group) {
		// Builds the group header, then sets exactly one data element (binary floating-point,
		// binary integer or ASCII), then adds the sensors.
		FixedSensorGroupCfg jaxBGroup = new FixedSensorGroupCfg();
		List<FixedSensorField> sensorFields = jaxBGroup.getSensorField();
		jaxBGroup.setName(group.getName());

		jaxBGroup.setDescription(group.getDescription());

		jaxBGroup.setType(group.getGroupType());
		jaxBGroup.setUnits(group.getUnits());

		Integer sensorPrecision = group.getSensorPrecision();
		if (sensorPrecision != null) {
			jaxBGroup.setPrecision(BigInteger.valueOf(sensorPrecision.intValue()));
		}

		Range range = null;
		org.apache.commons.lang.math.Range grpRange = group.getRange();
		if (grpRange != null) {
			range = createRange(grpRange);
			jaxBGroup.setRange(range);
		}

		DataType dataType = group.getDataType();
		// The group must have a data type, since isBinary is called on it without a null check.
		if (dataType.isBinary()) {
			// look up binary data type
			BinaryIntegerData data;
			String type = dataType.toString();
			// The two type strings "BD" and "BF" go to the floating-point element, which takes no
			// length. Every other binary type goes to the integer element with a length.
			if (type.equals("BD") || type.equals("BF")) {
				BinaryFloatingPointData binaryType = BinaryFloatingPointData.fromValue(type);
				jaxBGroup.setBinaryFloatingPointData(binaryType);				
			
			} else {
				 data = createBinaryData(dataType, group.getDataLength());
				 jaxBGroup.setBinaryIntegerData(data);	
			}						
		} else {
			// set the ASCII data type parameters
			AsciiData data = createAsciiData(dataType, group.getDataLength());						
			jaxBGroup.setASCIIData(data);
		}
						
		Map<Integer, Sensor> sensorList = group.getSensorSequenceMap();
		for (Sensor sensor : sensorList.values()) {
			// Every sensor in a fixed group must be a FixedSensor, or the cast throws
			// ClassCastException.
			FixedSensor fixSensor = (FixedSensor) sensor;
			sensorFields.add(createFixedSensor(fixSensor));
		}								
		
		return jaxBGroup;
	}
	
	/**
	 * Creates a JAXB array sensor field from the sensor.
	 */
	private static ArraySensorField createArraySensor(ArraySensor sensor) {
		ArraySensorField jaxBSensor = new ArraySensorField();
		jaxBSensor.setIdentifier(sensor.getSensorId());
		jaxBSensor.setSequence(BigInteger.valueOf(sensor.getSequence()));
		// The reference sequence is the sequence number of the sensor whose value gives this
		// array's length, letting the reader size the array from that earlier field.
		jaxBSensor.setRefSequence(BigInteger.valueOf(sensor.getArrayLengthSequenceNumber()));
		
		BaseFitType baseFitType = sensor.getBaseFitType();				
		// Fit and usable-flag handling is the same as for fixed and ASCII sensors.
		if (baseFitType != null) {
			Fit fit = new Fit();
			fit.setType(baseFitType.getClassName());
			
			List<Coefficient> coefs = baseFitType.getCoefficients();
			Collection<SensorCoefficient> sensorCoefs = baseFitType.getSensorCoefficients().values();
			
			if ((coefs.size() > 0) || (sensorCoefs.size() > 0)) {													
				fit.setCoefficientSet(createCoefficientSet(coefs, sensorCoefs));
			}
			
			jaxBSensor.setFit(fit);
		} else {
			// set whether the sensor is useable
			jaxBSensor.setIsUseable(sensor.getIsUseable());								
		}
		
		return jaxBSensor;
	}
	
	/**
	 * Creates a JAXB array sensor group, including its binary data type and sensor.
	 */
	private static ArraySensorGroupCfg createArraySensorGroup(ArraySensorGroup group) {
		// Shares the name, description, type, units, precision and range steps with
		// createFixedSensorGroup, but has no ASCII branch.
		ArraySensorGroupCfg jaxBGroup = new ArraySensorGroupCfg();
		jaxBGroup.setName(group.getName());

		jaxBGroup.setDescription(group.getDescription());
		jaxBGroup.setType(group.getGroupType());
		jaxBGroup.setUnits(group.getUnits());

		Integer sensorPrecision = group.getSensorPrecision();
		if (sensorPrecision != null) {
			jaxBGroup.setPrecision(BigInteger.valueOf(sensorPrecision.intValue()));
		}

		Range range = null;
		org.apache.commons.lang.math.Range grpRange = group.getRange();
		if (grpRange != null) {
			range = createRange(grpRange);
			jaxBGroup.setRange(range);
		}
		
		DataType dataType = group.getDataType();
		// Only binary data types set a data element; a non-binary type leaves both binary elements
		// unset on an array group.
		if (dataType.isBinary()) {

			// look up binary data type
			BinaryIntegerData data;
			String type = dataType.toString();
			// "BD" and "BF" select the floating-point element, and every other binary type selects
			// the integer element with a length, as for fixed groups.
			if (type.equals("BD") || type.equals("BF")) {
				BinaryFloatingPointData binaryType = BinaryFloatingPointData.fromValue(type);
				jaxBGroup.setBinaryFloatingPointData(binaryType);				
			} else {
				 data = createBinaryData(dataType, group.getDataLength());
				 jaxBGroup.setBinaryIntegerData(data);	
			}
		}				
		
		Map<Integer, Sensor> sensorList = group.getSensorSequenceMap();
		for (Sensor sensor : sensorList.values()) {
			ArraySensor arraySensor = (ArraySensor) sensor;
			// The JAXB group takes a single sensor field, and each pass of the loop sets it, so
			// the field left on the group is the last sensor the map yields.
			jaxBGroup.setSensorField(createArraySensor(arraySensor));
		}
		
		return jaxBGroup;
	}
	
	/**
	 * Creates a JAXB virtual sensor field, including its derivation and variables.
	 */
	private static VirtualSensorField createVirtualSensor(VirtualSensor sensor) {
		VirtualSensorField jaxBSensor = new VirtualSensorField();
		jaxBSensor.setIdentifier(sensor.getSensorId());
		jaxBSensor.setSequence(BigInteger.valueOf(sensor.getSequence()));
		
		// -- add the derivation and variable set information --
		// create JAXB derivation object
		BaseDerivation baseDerivation = sensor.getBaseDerivation();
		VariableSetType variableSet = new VariableSetType();
		List<BaseVariableType> varList = variableSet.getVariableList();								
		// Constant variables go into the list first, each with its name and constant value.
		for (ConstantVariable constVariable : baseDerivation.getConstantVariables().values()) {
			ConstantVariableType constVarType = new ConstantVariableType();
			constVarType.setName(constVariable.getName());
			constVarType.setValue(constVariable.getConstantValue());																		
			varList.add(constVarType);
		}
		
		// Sensor variables are added after the constants, each naming the sensor whose value feeds
		// the derivation.
		for (SensorVariable sensorVariable : baseDerivation.getSensorVariables().values()) {
			SensorVariableType sensorVarType = new SensorVariableType();
			sensorVarType.setName(sensorVariable.getName());
			sensorVarType.setSensorID(sensorVariable.getSensorID());
			varList.add(sensorVarType);
		}
		
		DerivationType derivationType = new DerivationType();
		// The derivation is recorded by its class name string together with the variable set built
		// above.
		derivationType.setClassName(baseDerivation.getClassName());
		derivationType.setVariableSet(variableSet);
		jaxBSensor.setDerivation(derivationType);	
		
		return jaxBSensor;
	}
	
	/**
	 * Creates a JAXB virtual sensor group, including its sensors.
	 */
	private static VirtualSensorGroupCfg createVirtualSensorGroup(VirtualGroup group) {
		// A virtual group is written with only name, type and units; unlike the other groups it
		// carries no description, precision, range or data type.
		VirtualSensorGroupCfg jaxBGroup = new VirtualSensorGroupCfg();
		List<VirtualSensorField> sensorFields = jaxBGroup.getVirtualSensorField();
		jaxBGroup.setName(group.getName());
		jaxBGroup.setType(group.getGroupType());
		jaxBGroup.setUnits(group.getUnits());
		
		Map<Integer, VirtualSensor> sensorList = group.getSensorSequenceMap();
		// Sensors are added in the order the group's sequence map yields them, each turned into a
		// field by createVirtualSensor.
		for (VirtualSensor virtualSensor : sensorList.values()) {
			sensorFields.add(createVirtualSensor(virtualSensor));
		}
		
		return jaxBGroup;
	}

}
