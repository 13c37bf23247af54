/*
 * Builds a least-squares design matrix M with one row per calibration wavelength, taken from the
 * keys of the nitrate map. Its columns are the nitrate coefficients, optional salinity and
 * temperature-times-salinity coefficients, then wavelength raised to each power from 0 up to the
 * baseline order. Each constructor fills columns left to right with populateMatrixStart, then
 * optionally populateMatrixMiddle, then processMatrixEnd, handing each the next free column index.
 * processMatrixEnd then stores (MᵀM)⁻¹Mᵀ as this object's own inherited data, so multiplying this
 * object by a column of absorbances gives one fitted coefficient per column of M. headers gives
 * the name of each column of M, which is also the name of the matching row of this object.
 */
package com.lorremex.isus.processing;

import com.lorremex.dacnet.util.EventLog;
import com.lorremex.dacnet.util.InvalidParamException;
import com.lorremex.isus.util.ISUSLogMessage;
import com.lorremex.shared.settings.BaseLineOrder;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.math.linear.Array2DRowRealMatrix;
import org.apache.commons.math.linear.LUDecomposition;
import org.apache.commons.math.linear.LUDecompositionImpl;
import org.apache.commons.math.linear.RealMatrix;

/**
 * Extends Array2DRowRealMatrix.
 */
public class CalibrationContributionMatrix extends Array2DRowRealMatrix
{
    /**
     * M itself before inversion, as returned by getM; the pseudo-inverse lives in the inherited
     * data, not here.
     */
    RealMatrix matrix;
    SortedMap<Double,Double> calFileNitrate;
    SortedMap<Double,Double> calFileAswTempValues;
    SortedMap<Double,Double> calFileAswValues;

    /**
     * Filled in the same order as the columns are written, so key i names column i of M; a
     * baseline power with no BaseLineOrder constant leaves a gap, so later keys shift down.
     */
    private Map<Integer,String> headers = new HashMap<Integer,String>();

    public CalibrationContributionMatrix(SortedMap<Double, Double> calFileNitrate,
	    SortedMap<Double, Double> calFileAswValues, SortedMap<Double, Double> calFileAswTempValues, BaseLineOrder order)
    {
	this.calFileNitrate = calFileNitrate;
	this.calFileAswValues = calFileAswValues;
	this.calFileAswTempValues = calFileAswTempValues;
	headers.put(headers.size(), "Nitrate");
	headers.put(headers.size(), "Salinity");
	headers.put(headers.size(), "Salinity & Temp");

	// Row count comes from the nitrate map; every other map's values are written as columns of
	// that length in their own key order, so they must have the same number of entries.
	int numberOfRows = calFileNitrate.keySet().size();
	// For an order whose int value is 1, this gives 3 + 1 + 1 = 5 columns: NO3, ASW, T*ASW, wl^0,
	// wl^1.
	int numberOfColumns = 3 + order.getIntValue() + 1; // no3 + asw + T * ASW + order

	matrix = new Array2DRowRealMatrix(numberOfRows,numberOfColumns);

	int matrixColumnIdx = populateMatrixStart(matrix, calFileNitrate);

	matrixColumnIdx = populateMatrixMiddle(matrix, calFileAswValues, calFileAswTempValues, matrixColumnIdx);

	processMatrixEnd(matrix, order, matrixColumnIdx);

    }

    /**
     * Omits the salinity-only column, so calFileAswValues stays null and getSalinityCoefficients
     * returns null for matrices built this way.
     */
    public CalibrationContributionMatrix(SortedMap<Double, Double> calFileNitrate,
	    SortedMap<Double, Double> calcualtedAswTempValues, BaseLineOrder order)
    {
	this.calFileNitrate = calFileNitrate;
	int numberOfRows = calFileNitrate.keySet().size();
	int numberOfColumns = 2 + order.getIntValue() + 1;
	headers.put(headers.size(), "Nitrate");
	headers.put(headers.size(), "Salinity & Temp");

	matrix = new Array2DRowRealMatrix(numberOfRows,numberOfColumns);

	int matrixColumnIdx = populateMatrixStart(matrix, calFileNitrate);

	matrixColumnIdx = populateMatrixMiddle(matrix, calcualtedAswTempValues, matrixColumnIdx);

	processMatrixEnd(matrix, order, matrixColumnIdx);
    }

    /**
     * Nitrate plus baseline only; with int order 1 that is 1 + 1 + 1 = 3 columns.
     */
    public CalibrationContributionMatrix(SortedMap<Double, Double> calFileNitrate, BaseLineOrder order)
    {
	this.calFileNitrate = calFileNitrate;
	int numberOfRows = calFileNitrate.keySet().size();
	int numberOfColumns =  1 + order.getIntValue() + 1;

	headers.put(headers.size(), "Nitrate");
	matrix = new Array2DRowRealMatrix(numberOfRows,numberOfColumns);

	int matrixColumnIdx = populateMatrixStart(matrix, calFileNitrate);

	processMatrixEnd(matrix, order, matrixColumnIdx);
    }

    public Map<Integer, String> getHeader()
    {
	return headers;
    }
    public RealMatrix getM()
    {
	return matrix;
    }

    /**
     * Non-null only when the three-map constructor was used.
     */
    public SortedMap<Double, Double> getSalinityCoefficients()
    {
	return calFileAswValues;
    }
    /**
     * Create a column for specified order.
     */
    private double[] createBLOrderColumn(int exp, Set<Double> wavelengths)
    {
	// Follows the key set's iteration order, which is the nitrate map's sorted key order and so
	// matches the row order of the value columns; for example, exp 2 at wavelength 220 gives
	// 48400.
	double[] blOrderArray = new double[wavelengths.size()];
	int i = 0;
	for (Double wl : wavelengths)
	{
	    blOrderArray[i++] = Math.pow(wl, exp);
	}

	return blOrderArray;
    }



    private int populateMatrixMiddle(RealMatrix matrix, SortedMap<Double, Double> calcualtedAswTempValues, int matrixColumnIdx)
    {
	//Salinity temperature column
	Double[] aswTColumn = calcualtedAswTempValues.values().toArray(new Double[] {});
	double[] primitiveAswTValues = ArrayUtils.toPrimitive(aswTColumn);

	matrix.setColumn(matrixColumnIdx++, primitiveAswTValues);
	return matrixColumnIdx;
    }

    private int populateMatrixMiddle(RealMatrix matrix, SortedMap<Double, Double> calFileAswValues,
	    SortedMap<Double, Double> calFileAswTempValues, int matrixColumnIdx)
    {
	//Salinity  column
	Double[] aswColumn = calFileAswValues.values().toArray(new Double[] {});
	double[] primitiveASWColumn = ArrayUtils.toPrimitive(aswColumn);
	matrix.setColumn(matrixColumnIdx++, primitiveASWColumn);


	//Salinity temperature column
	Double[] aswTColumn = calFileAswTempValues.values().toArray(new Double[] {});
	double[] primitiveASWTColumn = ArrayUtils.toPrimitive(aswTColumn);

	matrix.setColumn(matrixColumnIdx++, primitiveASWTColumn);
	return matrixColumnIdx;
    }

    /**
     * Always writes column 0 and returns 1, the index where the next column goes.
     */
    private int populateMatrixStart(RealMatrix matrix, SortedMap<Double, Double> calFileNitrate)
    {
	//No3 column
	Double[] nitrateColumn = calFileNitrate.values().toArray(new Double[] {});
	double[] primitiveNitrateColumn = ArrayUtils.toPrimitive(nitrateColumn);

	int matrixColumnIdx = 0;
	matrix.setColumn(matrixColumnIdx++, primitiveNitrateColumn);
	return matrixColumnIdx;
    }


    private void processMatrixEnd(RealMatrix matrix, BaseLineOrder order, int lastColumn)
    {

	// Runs from j = 0 to order inclusive, giving order + 1 columns with the lowest power first.
	// Each column is named by its own power j. If no BaseLineOrder has that value, only a warning is
	// logged and that column gets no header.
	for (int j = 0; j <= order.getIntValue(); j++)
	{
	    //Create polynomial columns
	    double[] primitiveBaseLineOrderColumn = createBLOrderColumn(j, calFileNitrate.keySet());
	    matrix.setColumn(lastColumn++, primitiveBaseLineOrderColumn);
	    try
	    {
		headers.put(headers.size(), BaseLineOrder.getValue(j).name());
	    }
	    catch (InvalidParamException e)
	    {
		EventLog.instance().warn(ISUSLogMessage.M1520, ISUSLogMessage.SHARED_ISUS_CORE_NODE, new Object[] { order.toString() });

	    }
	}

	// Forms the normal equations MᵀM; this needs at least as many wavelengths as columns, or the
	// product is singular.
	NitrateProcessor.printMatrix("Matrix(M)", matrix);
	final RealMatrix transpose = matrix.transpose();
	NitrateProcessor.printMatrix("Transpose(M)", transpose);
	RealMatrix transposeMultipleOrig = transpose.multiply(matrix);
	NitrateProcessor.printMatrix("Transpose(M)*M", transposeMultipleOrig);

	// Invert Transpose(M)*M using LU decomposition
	final LUDecomposition LUdecomposition = new LUDecompositionImpl(transposeMultipleOrig, 2.2250738585072014E-308);
	RealMatrix inverse = LUdecomposition.getSolver().getInverse();
	NitrateProcessor.printMatrix("Inverse Transpose(M)*M Using LUdecomposition", inverse);
	//We set ourselves's data to be the real matrix product of inverse and transpose

	data = inverse.multiply(transpose).getData();
	NitrateProcessor.printMatrix("Inverse Transpose(M)*M * Transpose M", this);

    }

}
