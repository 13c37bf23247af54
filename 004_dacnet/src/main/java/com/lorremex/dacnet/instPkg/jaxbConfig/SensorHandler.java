/*
 * Turns parsed XML instrument configuration objects into the runtime sensor groups and sensors
 * used for frames, covering array, fixed-field, variable-delimited ASCII and virtual (derived)
 * groups. Each public group builder resolves the group's range, precision, units and, where
 * relevant, data type and byte length, and sets them on the group. It then builds one sensor per
 * field through a private sensor builder that resolves those same group-level values again for
 * each sensor. A field with a fit gets a BaseFitType holding the fit class name plus its plain and
 * sensor-referencing coefficients; a field without one only has its useable flag copied. The
 * validateFitTypes overloads only hand each named fit type to FitTypeFactory so that its
 * DacnetException reaches the caller. The class holds no state and every member is static.
 */
package com.lorremex.dacnet.instPkg.jaxbConfig;

import com.lorremex.dacnet.config.xmlBind.instrument.ArraySensorField;
import com.lorremex.dacnet.config.xmlBind.instrument.ArraySensorGroupCfg;
import com.lorremex.dacnet.config.xmlBind.instrument.AsciiDataTypes;
import com.lorremex.dacnet.config.xmlBind.instrument.BaseCoefficient;
import com.lorremex.dacnet.config.xmlBind.instrument.BaseVariableType;
import com.lorremex.dacnet.config.xmlBind.instrument.BinaryFloatingPointData;
import com.lorremex.dacnet.config.xmlBind.instrument.BinaryIntegerType;
import com.lorremex.dacnet.config.xmlBind.instrument.CoefficientSetType;
import com.lorremex.dacnet.config.xmlBind.instrument.CoefficientType;
import com.lorremex.dacnet.config.xmlBind.instrument.ConstantVariableType;
import com.lorremex.dacnet.config.xmlBind.instrument.DerivationType;
import com.lorremex.dacnet.config.xmlBind.instrument.Fit;
import com.lorremex.dacnet.config.xmlBind.instrument.FixedSensorField;
import com.lorremex.dacnet.config.xmlBind.instrument.FixedSensorGroupCfg;
import com.lorremex.dacnet.config.xmlBind.instrument.SensorCoefficientType;
import com.lorremex.dacnet.config.xmlBind.instrument.SensorVariableType;
import com.lorremex.dacnet.config.xmlBind.instrument.VarAsciiFrame;
import com.lorremex.dacnet.config.xmlBind.instrument.VarAsciiSensorField;
import com.lorremex.dacnet.config.xmlBind.instrument.VarAsciiSensorGroupCfg;
import com.lorremex.dacnet.config.xmlBind.instrument.VirtualSensorField;
import com.lorremex.dacnet.config.xmlBind.instrument.VirtualSensorGroupCfg;
import com.lorremex.dacnet.dataProc.BaseFitType;
import com.lorremex.dacnet.dataProc.FitTypeFactory;
import com.lorremex.dacnet.derivation.BaseDerivation;
import com.lorremex.dacnet.instPkg.frame.sensor.ArraySensor;
import com.lorremex.dacnet.instPkg.frame.sensor.ArraySensorGroup;
import com.lorremex.dacnet.instPkg.frame.sensor.Coefficient;
import com.lorremex.dacnet.instPkg.frame.sensor.ConstantVariable;
import com.lorremex.dacnet.instPkg.frame.sensor.DataType;
import com.lorremex.dacnet.instPkg.frame.sensor.FixedSensor;
import com.lorremex.dacnet.instPkg.frame.sensor.FixedSensorGroup;
import com.lorremex.dacnet.instPkg.frame.sensor.SensorCoefficient;
import com.lorremex.dacnet.instPkg.frame.sensor.SensorVariable;
import com.lorremex.dacnet.instPkg.frame.sensor.VarAsciiSensor;
import com.lorremex.dacnet.instPkg.frame.sensor.VarAsciiSensorGroup;
import com.lorremex.dacnet.instPkg.frame.sensor.VirtualSensor;
import com.lorremex.dacnet.instPkg.frame.sensor.VirtualSensorGroup;
import com.lorremex.dacnet.util.DacnetException;
import com.lorremex.dacnet.util.InstrumentUtil;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.math.DoubleRange;
import org.apache.commons.lang.math.Range;

public class SensorHandler {

    /**
     * Byte widths used by the getDataLength helpers: 4 when the floating-point type text equals
     * DataType.BF, 8 for any other floating-point type.
     */
    private static final int BIN_FLOAT_LEN = 4;
    private static final int BIN_DOUBLE_LEN = 8;

    /**
     * Private so the class is only used through its static methods.
     */
    private SensorHandler() {}

    /**
     * Create an ArraySensorGroup from an ArraySensorGroupCfg.
     */
    public static ArraySensorGroup createArraySensorGroup(final ArraySensorGroupCfg sensorGroupCfg) throws DacnetException {
        // Each helper falls back when the attribute is unset: precision and range become null and
        // units become the empty string. A group with neither binary element set gets data type ""
        // and length 0.
        Integer precision = getPercision(sensorGroupCfg.isSetPrecision(), sensorGroupCfg.getPrecision());
        Range range = getRange(sensorGroupCfg.isSetRange(), sensorGroupCfg.getRange());
        String units = getUnits(sensorGroupCfg.isSetUnits(), sensorGroupCfg.getUnits());
        String dataType = getDataType(sensorGroupCfg);
        int dataLength = getDataLength(sensorGroupCfg, dataType);

        ArraySensorGroup sensorGroup = new ArraySensorGroup();
        sensorGroup.setName(sensorGroupCfg.getName());
        sensorGroup.setGroupType(sensorGroupCfg.getType());
        sensorGroup.setUnits(units);
        sensorGroup.setDataType(dataType);
        sensorGroup.setDataLength(dataLength);
        sensorGroup.setRange(range);
        sensorGroup.setSensorPrecision(precision);

        if (sensorGroupCfg.isSetDescription()) {
            sensorGroup.setDescription(sensorGroupCfg.getDescription());
        }

        // An array group config holds a single sensor field, not a list, so the group always ends
        // up with exactly one sensor.
        ArraySensorField sensorField = sensorGroupCfg.getSensorField();
            ArraySensor sensor = createArraySensor(sensorGroupCfg, sensorField);
            sensorGroup.addSensor(sensor);


        return sensorGroup;
    }

    /**
     * Create an ArraySensor from an ArraySensorGroupCfg and ArraySensorField, used in the
     * createArraySensorGroup method.
     */
    public static ArraySensor createArraySensor(final ArraySensorGroupCfg sensorGroupCfg,
            final ArraySensorField sensorField) throws DacnetException {
        ArraySensor sensor = new ArraySensor();
        // Group-level attributes are resolved again here rather than read from a group object, so
        // a sensor built by a direct caller of this public method still gets them.
        Integer precision = getPercision(sensorGroupCfg.isSetPrecision(), sensorGroupCfg.getPrecision());
        Range range = getRange(sensorGroupCfg.isSetRange(), sensorGroupCfg.getRange());
        String units = getUnits(sensorGroupCfg.isSetUnits(), sensorGroupCfg.getUnits());
        String dataType = getDataType(sensorGroupCfg);
        int dataLength = getDataLength(sensorGroupCfg, dataType);

        sensor.setSensorId(sensorField.getIdentifier());
        sensor.setSensorType(sensorGroupCfg.getType());
        // Both sequence values are converted with intValue and no null check, so both must be
        // present in the config. The reference sequence is stored as the array-length sequence
        // number.
        sensor.setSequence(sensorField.getSequence().intValue());
        sensor.setArrayLengthSequenceNumber(sensorField.getRefSequence().intValue());
        sensor.setDataType(dataType);
        sensor.setNumBytes(dataLength);
        sensor.setUnits(units);
        sensor.setRange(range);
        sensor.setSensorPrecision(precision);

        Fit fit = sensorField.getFit();
        // With a fit, the useable flag is not read from the config and keeps the sensor's own
        // default. Without a fit, only the flag is copied and no BaseFitType is attached.
        if( fit != null ) {

            // Both helpers read the same coefficient set: plain coefficients become the list and
            // sensor-referencing ones become the array. With no set they return an empty list and
            // a zero-length array, so the loop below runs zero times.
            List<Coefficient> coefficients = getCoefficients(fit);
            SensorCoefficient[] sensorCoeffs = getSensorCoefficients(fit);

            BaseFitType basefitType = new BaseFitType();
            basefitType.setClassName(fit.getType());
            basefitType.setCoefficients(coefficients);

            for(int i = 0; i < sensorCoeffs.length; i++) {
                basefitType.addSensorCoefficient(sensorCoeffs[i]);
            }

            sensor.setBaseFitType(basefitType);
        }
        else {
            sensor.setIsUseable(sensorField.isIsUseable());
        }

        return sensor;
    }

    /**
     * Create a FixedSensorGroup from a FixedSensorGroupCfg.
     */
    public static FixedSensorGroup createFixedSensorGroup(final FixedSensorGroupCfg sensorGroupCfg) throws DacnetException {
        // Fixed groups accept binary float, binary integer or ASCII data, and the length comes
        // from whichever element is set. For example, an ASCII element with length 12 gives a data
        // length of 12.
        String dataType = getDataType(sensorGroupCfg);
        int dataLength = getDataLength(sensorGroupCfg, dataType);
        Range range = getRange(sensorGroupCfg.isSetRange(), sensorGroupCfg.getRange()) ;
        Integer percision = getPercision(sensorGroupCfg.isSetPrecision(), sensorGroupCfg.getPrecision());
        String units = getUnits(sensorGroupCfg.isSetUnits(), sensorGroupCfg.getUnits());

        FixedSensorGroup sensorGroup = new FixedSensorGroup();
        sensorGroup.setName(sensorGroupCfg.getName());
        sensorGroup.setGroupType(sensorGroupCfg.getType());
        sensorGroup.setUnits(units);
        sensorGroup.setDataType(dataType);
        sensorGroup.setDataLength(dataLength);
        sensorGroup.setRange(range);
        sensorGroup.setSensorPrecision(percision);

        if (sensorGroupCfg.isSetDescription()) {
            sensorGroup.setDescription(sensorGroupCfg.getDescription());
        }
        List<FixedSensorField> sensorFields = sensorGroupCfg.getSensorField();
        // One FixedSensor is built per field, in list order; an empty field list yields a group
        // with no sensors.
        for (FixedSensorField sensorField : sensorFields) {

            FixedSensor sensor = createFixedSensor(sensorGroupCfg, sensorField);

            sensorGroup.addSensor(sensor);
        }

        return sensorGroup;
    }



    /**
     * Create a VarAsciiSensorGroup from a VarAsciiSensorGroupCfg.
     */
    public static VarAsciiSensorGroup createVarAsciiSensorGroup(final VarAsciiFrame varFrame,
           final VarAsciiSensorGroupCfg sensorGroupCfg) throws DacnetException {

        Range range = getRange(sensorGroupCfg.isSetRange(), sensorGroupCfg.getRange()) ;
        Integer percision = getPercision(sensorGroupCfg.isSetPrecision(), sensorGroupCfg.getPrecision());
        String units = getUnits(sensorGroupCfg.isSetUnits(), sensorGroupCfg.getUnits());
        // Variable ASCII groups take their data type straight from the data element and set no
        // data length on the group; instead, each sensor carries a delimiter byte.
        AsciiDataTypes asciiType = sensorGroupCfg.getData() ;

        VarAsciiSensorGroup sensorGroup = new VarAsciiSensorGroup();
        sensorGroup.setName(sensorGroupCfg.getName());
        sensorGroup.setGroupType(sensorGroupCfg.getType());
        sensorGroup.setUnits(units);
        sensorGroup.setDataType(asciiType.value());
        sensorGroup.setRange(range);
        sensorGroup.setSensorPrecision(percision);

        if (sensorGroupCfg.isSetDescription()) {
            sensorGroup.setDescription(sensorGroupCfg.getDescription());
        }

        List<VarAsciiSensorField> sensorFields = sensorGroupCfg.getSensorField();
        for (int j=0; j < sensorFields.size(); j++) {
            VarAsciiSensorField sensorField = sensorFields.get(j);
            // The frame's field delimiter is passed down as the fallback for fields that do not
            // set their own.
            VarAsciiSensor sensor = createVarAsciiSensor(sensorGroupCfg, sensorField, varFrame.getFieldDelimiter());
            sensorGroup.addSensor(sensor);
        }

        return sensorGroup;
    }

    /**
     * Create a VirtualSensorGroup from a VirtualSensorGroupCfg.
     */
    public static VirtualSensorGroup createVirtualSensorGroup( final VirtualSensorGroupCfg sensorGroupCfg)
            throws DacnetException {

        // Virtual groups set no data type or length; only range, precision, units and the optional
        // description come from the config.
        Range range = getRange(sensorGroupCfg.isSetRange(), sensorGroupCfg.getRange()) ;
        Integer percision = getPercision(sensorGroupCfg.isSetPrecision(), sensorGroupCfg.getPrecision());
        String units = getUnits(sensorGroupCfg.isSetUnits(), sensorGroupCfg.getUnits());

        VirtualSensorGroup sensorGroup = new VirtualSensorGroup();
        sensorGroup.setName(sensorGroupCfg.getName());
        sensorGroup.setGroupType(sensorGroupCfg.getType());
        sensorGroup.setUnits(units);
        sensorGroup.setRange(range);
        sensorGroup.setSensorPrecision(percision);

        if (sensorGroupCfg.isSetDescription()) {
            sensorGroup.setDescription(sensorGroupCfg.getDescription());
        }

        // Each virtual field becomes a sensor that carries a derivation rather than a fit.
        List<VirtualSensorField> sensorList = sensorGroupCfg.getVirtualSensorField();
        for (int j=0; j < sensorList.size(); j++) {
            VirtualSensorField sensorField = sensorList.get(j);
            VirtualSensor sensor = createVirtualSensor(sensorGroupCfg, sensorField);
            sensorGroup.addSensor(sensor);
        }

        return sensorGroup;
    }

    /**
     * Create a VarAsciiSensor from a VarAsciiSensorField, used in the
     * createVarAsciiSensorGroup method.
     */
    private static VarAsciiSensor createVarAsciiSensor(final VarAsciiSensorGroupCfg sensorGroup,
            final VarAsciiSensorField sensorField, final String fieldDelimiter) throws DacnetException {
        VarAsciiSensor sensor = new VarAsciiSensor();

        Range range =  getRange(sensorGroup.isSetRange(), sensorGroup.getRange()) ;
        Integer precision = getPercision(sensorGroup.isSetPrecision(), sensorGroup.getPrecision());
        String units = getUnits(sensorGroup.isSetUnits(), sensorGroup.getUnits());
        // Resolves the sensor-level delimiter, or the frame fallback when none is set, to a single
        // byte. This call is the source of this method's declared DacnetException.
        byte delimiter =  getDelimiter(sensorField, fieldDelimiter);
        AsciiDataTypes asciiType = sensorGroup.getData() ;

        sensor.setSensorId(sensorField.getIdentifier());
        sensor.setSequence(sensorField.getSequence().intValue());
        sensor.setDataType(asciiType.value());
        sensor.setDelimiter(delimiter);
        sensor.setUnits(units);
        sensor.setSensorType(sensorGroup.getType());
        sensor.setRange(range);
        sensor.setSensorPrecision(precision);

        // Fit handling matches the array and fixed builders: a coefficient list, per-item sensor
        // coefficients and the fit class name go into a new BaseFitType.
        Fit fit = sensorField.getFit();
        if ( null != fit) {
            List<Coefficient> coefficients = getCoefficients(fit);
            SensorCoefficient[] sensorCoeffs = getSensorCoefficients(fit);

            final BaseFitType basefitType = new BaseFitType();
            basefitType.setClassName(fit.getType());
            basefitType.setCoefficients(coefficients);

            for( int i = 0; i < sensorCoeffs.length; i++ ) {
                basefitType.addSensorCoefficient(sensorCoeffs[i]);
            }

            sensor.setBaseFitType(basefitType);
        }
        else {
            sensor.setIsUseable(sensorField.isIsUseable());
        }

        return sensor;
    }

    /**
     * Create a FixedSensor from a FixedSensorField, used in the
     * createFixedSensorGroup method.
     */
    private static FixedSensor createFixedSensor(final FixedSensorGroupCfg sensorGroup,
            final FixedSensorField sensorField) throws DacnetException {
        FixedSensor sensor = new FixedSensor();
        Range range =  getRange(sensorGroup.isSetRange(), sensorGroup.getRange()) ;
        Integer precision = getPercision(sensorGroup.isSetPrecision(), sensorGroup.getPrecision());
        String units = getUnits(sensorGroup.isSetUnits(), sensorGroup.getUnits());
        String sensorType = sensorGroup.getType();
        // The data type and byte count resolved for the group are recomputed for each sensor, so
        // every sensor in a fixed group shares them.
        String dataType = getDataType(sensorGroup);
        int nDataBytes = getDataLength(sensorGroup, dataType);


        Fit fit = sensorField.getFit();

        sensor.setSensorId(sensorField.getIdentifier());
        sensor.setSequence(sensorField.getSequence().intValue());
        sensor.setDataType(dataType);
        sensor.setNumBytes(nDataBytes);
        sensor.setUnits(units);
        sensor.setSensorType(sensorType);
        sensor.setRange(range);
        sensor.setSensorPrecision(precision);


        if (fit != null) {
            List<Coefficient> coefficients = getCoefficients(fit);
            SensorCoefficient[] sensorCoeffs = getSensorCoefficients(fit);

            final BaseFitType basefitType = new BaseFitType();
            basefitType.setClassName(fit.getType());
            basefitType.setCoefficients(coefficients);

            for(int i = 0; i < sensorCoeffs.length; i++) {
                basefitType.addSensorCoefficient(sensorCoeffs[i]);
            }

            sensor.setBaseFitType(basefitType);
        }
        else {
            sensor.setIsUseable(sensorField.isIsUseable());
        }

        return sensor;
    }

    /**
     * Builds a VirtualSensor whose BaseDerivation names the derivation class and lists its input
     * variables in config order. The derivation and its variable set are dereferenced without null
     * checks, so the field must supply both.
     */
    private static VirtualSensor createVirtualSensor(final VirtualSensorGroupCfg sensorGroup,
            final VirtualSensorField sensorField) throws DacnetException {

        VirtualSensor sensor = new VirtualSensor();
        String sensorType = sensorGroup.getType();
        String units = getUnits(sensorGroup.isSetUnits(), sensorGroup.getUnits());
        Range range = getRange(sensorGroup.isSetRange(), sensorGroup.getRange());
        Integer precision = getPercision(sensorGroup.isSetPrecision(), sensorGroup.getPrecision());


        sensor.setSensorId(sensorField.getIdentifier());
        // Sequence is required here too, because intValue is called on it directly.
        sensor.setSequence(sensorField.getSequence().intValue());
        sensor.setSensorType(sensorType);
        sensor.setUnits(units);
        sensor.setRange(range);
        sensor.setSensorPrecision(precision);

        final BaseDerivation baseDerivation = new BaseDerivation() ;
        DerivationType derivation = sensorField.getDerivation();
        baseDerivation.setClassName(derivation.getClassName());

        List<BaseVariableType> varList = derivation.getVariableSet().getVariableList();

        // Sensor variables point to another sensor by ID and constant variables carry a fixed
        // value. Any other BaseVariableType subtype adds nothing.
        for(BaseVariableType derivationVar : varList ) {

            if(derivationVar instanceof SensorVariableType) {
                SensorVariableType variableType = (SensorVariableType) derivationVar;
                SensorVariable variable = new SensorVariable();
                variable.setName(variableType.getName());
                variable.setSensorID(variableType.getSensorID());
                baseDerivation.addVariable(variable );
            }
            if(derivationVar instanceof ConstantVariableType) {
                ConstantVariableType variableType = (ConstantVariableType) derivationVar;
                final ConstantVariable variable = new ConstantVariable();
                variable.setName(variableType.getName());
                variable.setConstantValue(variableType.getValue());
                baseDerivation.addVariable(variable );
            }

        }

        sensor.setBaseDerivation(baseDerivation);

        return sensor;
    }

    // Create Coefficient(s) from a CoefficientSetType object
    private static List<Coefficient> createCoefficients(final CoefficientSetType fitCoeffSet) {

        // Only CoefficientType entries are kept, in config order. coefIndex always equals the
        // current list size, so add(coefIndex, ...) appends.
        List<BaseCoefficient> coefList = fitCoeffSet.getCoefficientOrSensorCoefficient();
        List<Coefficient> coefficients = new ArrayList<Coefficient>();
        int coefIndex = 0;

        for (Object obj : coefList) {
            if( CoefficientType.class.isInstance(obj)) {
                CoefficientType coefType = (CoefficientType)obj;
                coefficients.add(coefIndex, new Coefficient(
                        coefType.getName(),
                        Double.valueOf(coefType.getValue()),
                        coefType.getDescription()));
                coefIndex++;
            }
        }
        return coefficients;
    }

    // Create the SensorCoefficient(s) from the CoefficientSetType.
    private static SensorCoefficient[] createSensorCoefficients(final CoefficientSetType fitCoeffSet) {

        // Two passes run over the same mixed list: the first counts SensorCoefficientType entries
        // so the array is sized exactly, and the second fills it. For entries [coef, sensorCoef,
        // coef, sensorCoef], the array has length 2 and is filled at indexes 0 and 1.
        List<BaseCoefficient> coefList = fitCoeffSet.getCoefficientOrSensorCoefficient();
        int numDoubleCoeff = 0;

        // Count the sensor coefficients.
        for (Object obj : coefList) {
            if( SensorCoefficientType.class.isInstance(obj) ) {
                numDoubleCoeff ++;
            }
        }

        SensorCoefficient[] coefficients = new SensorCoefficient[numDoubleCoeff];
        int coefIndex = 0;

        for (Object obj : coefList) {
            if( SensorCoefficientType.class.isInstance(obj) ) {
                SensorCoefficientType sensorCoefType = (SensorCoefficientType)obj;
                coefficients[coefIndex] = new SensorCoefficient(
                        sensorCoefType.getName(),
                        sensorCoefType.getSensorID(),
                        sensorCoefType.getDescription());
                coefIndex++;
            }
        }
        return coefficients;
    }

    /**
     * Returns null when no range is configured. Otherwise it returns a commons-lang DoubleRange
     * built from the configured min and max values.
     */
    private static Range getRange(boolean isSet,
            com.lorremex.dacnet.config.xmlBind.instrument.Range jaxBRange ) {

        Range range = null;
        if( isSet ) {
            range = new DoubleRange(jaxBRange.getMinValue(), jaxBRange.getMaxValue());
        }
        return range;
    }

    private static String getUnits(boolean isSet, String jaxBUnits ) {

        // Unset units become the empty string rather than null.
        String units = "";
        if(isSet) {
            units = jaxBUnits;
        }
        return units;
    }

    private static List<Coefficient> getCoefficients(final Fit fit ) {
        // Starts as an empty list, so a fit without a coefficient set still yields an empty list
        // rather than null.
        List<Coefficient> coefficients = new ArrayList<Coefficient>();

        // Create coefficients
        if (fit.isSetCoefficientSet()) {
            CoefficientSetType setType = fit.getCoefficientSet();
            coefficients = createCoefficients(setType);
        }
        return coefficients;
    }

    private static SensorCoefficient[] getSensorCoefficients(final Fit fit ) {
        // A zero-length default lets callers loop over the result without a null check.
        SensorCoefficient[] coefficients = new SensorCoefficient[0];

        if (fit.isSetCoefficientSet()) {
            CoefficientSetType setType = fit.getCoefficientSet();
            coefficients = createSensorCoefficients(setType);
        }
        return coefficients;
    }

    /**
     * Picks the data type text from whichever binary element is set, checking floating point
     * before integer; returns "" when neither is set.
     */
    private static String getDataType(final ArraySensorGroupCfg sensorGroupCfg )  {

        String dataType = "";
        if (sensorGroupCfg.isSetBinaryFloatingPointData()) {
            final BinaryFloatingPointData binaryType = sensorGroupCfg.getBinaryFloatingPointData();
            dataType = binaryType.value();
        } else if (sensorGroupCfg.isSetBinaryIntegerData()) {
            final BinaryIntegerType binaryType = sensorGroupCfg.getBinaryIntegerData().getType();
            dataType = binaryType.value();
        }

        return dataType;
    }

    private static int getDataLength(final ArraySensorGroupCfg sensorGroupCfg, final String dataType )  {

        int dataLength = 0;
        // Floating-point data maps to 4 bytes only when the type text equals DataType.BF; every
        // other floating type maps to 8. Integer data takes its configured length.
        if (sensorGroupCfg.isSetBinaryFloatingPointData()) {
            if(dataType.equals(DataType.BF.toString()) ) {
                dataLength = BIN_FLOAT_LEN;
            }else {
                dataLength = BIN_DOUBLE_LEN;
            }
        } else if (sensorGroupCfg.isSetBinaryIntegerData()) {
            dataLength = sensorGroupCfg.getBinaryIntegerData().getLength();
        }

        return dataLength;
    }

    /**
     * Works like the array version, but adds ASCII data as a third choice that is checked last.
     */
    private static String getDataType(final FixedSensorGroupCfg sensorGroupCfg) {
        String dataType = "";
        if (sensorGroupCfg.isSetBinaryFloatingPointData()) {
            final BinaryFloatingPointData binaryType = sensorGroupCfg.getBinaryFloatingPointData();
            dataType = binaryType.value();
        } else if (sensorGroupCfg.isSetBinaryIntegerData()) {
            final BinaryIntegerType binaryType = sensorGroupCfg.getBinaryIntegerData().getType();
            dataType = binaryType.value();
        } else if (sensorGroupCfg.isSetASCIIData()) {
            final AsciiDataTypes asciiType = sensorGroupCfg.getASCIIData().getType();
            dataType = asciiType.value();
        }

        return dataType;
    }

    private static int getDataLength(final FixedSensorGroupCfg sensorGroupCfg, final String dataType) {
        int dataLength = 0;

        if (sensorGroupCfg.isSetBinaryFloatingPointData()) {
            if (dataType.equals(DataType.BF.toString())) {
                dataLength = BIN_FLOAT_LEN;
            } else {
                dataLength = BIN_DOUBLE_LEN;
            }
        } else if (sensorGroupCfg.isSetBinaryIntegerData()) {
            dataLength = sensorGroupCfg.getBinaryIntegerData().getLength();
        } else if (sensorGroupCfg.isSetASCIIData()) {
            // The ASCII length is converted with intValue, so that element must carry a length.
            dataLength = sensorGroupCfg.getASCIIData().getLength().intValue();
        }

        return dataLength;
    }

    // Delimiter is an optional parameter at the sensor level.
    // If it's not there, get it from the frame.
    private static byte getDelimiter(final VarAsciiSensorField sensorField, final String fieldDelimiter)
        throws DacnetException {
        String delimiter;

        if (sensorField.isSetDelimiter()) {
            delimiter = sensorField.getDelimiter();
        } else {
            delimiter = fieldDelimiter;
        }

        // Only the first character of the converted text is used, and the cast to byte keeps its
        // low 8 bits, so a delimiter of ',' becomes 44. An empty result makes charAt(0) throw
        // StringIndexOutOfBoundsException.
        delimiter = InstrumentUtil.convertEscapedBytes(delimiter);
        return (byte)delimiter.charAt(0);
    }

    /**
     * Returns null when precision is unset. BigInteger.intValue keeps only the low 32 bits, so a
     * configured value above Integer.MAX_VALUE wraps.
     */
    private static Integer getPercision(boolean isSet, BigInteger bigInteger ) {
        if( isSet ) {
            return bigInteger.intValue();
        }
        return null;
    }

    /**
     * Asks FitTypeFactory to create each field's fit type and discards the result, so any
     * DacnetException from the factory propagates to the caller. Fields without a fit are skipped.
     */
    public static void validateFitTypes(FixedSensorGroupCfg sensorGroupCfg)
    throws DacnetException {

        List<FixedSensorField> sensorList = sensorGroupCfg.getSensorField();
        for (FixedSensorField sensor : sensorList ) {
            Fit fit = sensor.getFit();
            if(fit != null ) {
                BaseFitType baseFitType = new BaseFitType(fit.getType());
                FitTypeFactory.createFitType(baseFitType);
            }
        }
    }

    /**
     * Runs the same fit-type check for each variable ASCII field that has a fit.
     */
    public static void validateFitTypes(VarAsciiSensorGroupCfg sensorGroupCfg)
    throws DacnetException {

        List<VarAsciiSensorField> sensorList = sensorGroupCfg.getSensorField();
        for (VarAsciiSensorField sensor : sensorList ) {
            Fit fit = sensor.getFit();
            if(fit != null ) {
                BaseFitType baseFitType = new BaseFitType(fit.getType());
                FitTypeFactory.createFitType(baseFitType);
            }
        }
    }

    /**
     * Array groups hold one sensor field, so at most one fit type is checked.
     */
    public static void validateFitTypes(ArraySensorGroupCfg sensorGroupCfg)
    throws DacnetException {

        ArraySensorField sensor = sensorGroupCfg.getSensorField();
            Fit fit = sensor.getFit();
            if(fit != null ) {
                BaseFitType baseFitType = new BaseFitType(fit.getType());
                FitTypeFactory.createFitType(baseFitType);
            }
    }
}
