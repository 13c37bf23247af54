/*
 * Splits a profiling cast's depth record into a descending part and an ascending part, then
 * resamples the sensor readings onto a regular depth grid and derives UV absorbance. Callers run
 * prepareDepth, then interpolateSensorValues, then calculateAbosbanceValues, and each step reads
 * the lists or tables the previous step left in the fields. A cast whose depth list has been set
 * to null is skipped by every later step. Depth is first turned into times on a grid of multiples
 * of the depth resolution, and each sensor is then interpolated in time at those grid times;
 * sensors mounted at a vertical offset get their own shifted grid. Results are kept per sensor ID
 * in hash tables that the getters return.
 */
package com.lorremex.prosoft.data;

import com.lorremex.dacnet.instPkg.InstVerticalOffset;
import com.lorremex.math.LinearInterpolationException;
import com.lorremex.math.LinearInterpolator;
import com.lorremex.prosoft.util.ProcessingLog;
import com.lorremex.prosoft.util.ProsoftException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

public class Level2sIsusXData {

	/**
	 * Minimum depth range required for valid cast data
	 */
	private double DEPTH_INTERVAL_LIMIT = 1.5;
	
	/**	
	 * Minimum number of recordings required to process cast data
	 */
	private int MIN_POINTS = 2;  
	
	/**
	 * Source of the depth series, the UV light frame and the auxiliary frames that are resampled
	 * here.
	 */
	private Level1bIsusXData level1bData;
	/**
	 * Smallest depth span a single cast must cover to be kept; divideDepthIntoCasts compares each
	 * cast's max minus min against it.
	 */
	private double castSensitivity;
	/**
	 * Grid step for the interpolated depths; it also sets where the grid starts, at the first
	 * multiple of this step at or above the shallowest depth.
	 */
	private double interpDepthResolution;
	/**
	 * Searched in list order by getPressureOffset, and the first entry whose end points contain a
	 * sensor wins.
	 */
	private List<InstVerticalOffset> pressureOffsets;
	
	/**
	 * The cast depth and time lists are parallel, index for index, and start at the deepest point.
	 * Null means that cast was rejected; it is then skipped by every later step and reported
	 * absent by upcastPresent or downcastPresent.
	 */
	private ArrayList<Double> upCastDepth;
	private ArrayList<Double> downCastDepth;
	private ArrayList<Double> upCastTime;
	private ArrayList<Double> downCastTime;
	
	/**
	 * Per-cast result tables keyed by sensor ID. They stay null until interpolateSensorValues
	 * runs, and stay null for a cast that was rejected.
	 */
	private Hashtable<String,InterpolatedData> uvLightUpcast;
	private Hashtable<String,InterpolatedData> uvDarkUpcast;
	private List<Hashtable<String,InterpolatedData>> auxDataUpcast;
	private Hashtable<String,InterpolatedData> uvLightDowncast;
	private Hashtable<String,InterpolatedData> uvDarkDowncast;
	private List<Hashtable<String,InterpolatedData>> auxDataDowncast;
	
	/**
	 * Reference intensity per UV sensor ID, used as the numerator of the absorbance ratio.
	 */
	private Hashtable<String,Double> refDIW;
	private Hashtable<String,InterpolatedData> uvAbsorbanceUpcast;
	private Hashtable<String,InterpolatedData> uvAbsorbanceDowncast;
	
	public Level2sIsusXData(Level1bIsusXData level1bData, 
			Hashtable<String,Double> refDIW, List<InstVerticalOffset> verticalOffsets,
			double castSensitivity, double depthResolution) {
		
		this.level1bData = level1bData;
		this.refDIW = refDIW;
		this.pressureOffsets = verticalOffsets;
		this.interpDepthResolution = depthResolution;
		this.castSensitivity = castSensitivity;
		// The cast lists start empty rather than null, so upcastPresent and downcastPresent return
		// true until prepareDepth has run.
		upCastDepth = new ArrayList<Double>();
		downCastDepth = new ArrayList<Double>();
		upCastTime = new ArrayList<Double>();
		downCastTime = new ArrayList<Double>();
		uvAbsorbanceUpcast = new Hashtable<String,InterpolatedData>();
		uvAbsorbanceDowncast = new Hashtable<String,InterpolatedData>();
	}
	
	public Hashtable<String,InterpolatedData> getUvUpcastData() {
		return uvLightUpcast;
	}
	
	public List<Hashtable<String,InterpolatedData>> getAuxUpcastData() {
		return auxDataUpcast;
	}
	
	public Hashtable<String,InterpolatedData> getUvUpcastAbsorbance() {
		return uvAbsorbanceUpcast;
	}
	
	public Hashtable<String,InterpolatedData> getUvDowncastData() {
		return uvLightDowncast;
	}
	
	public List<Hashtable<String,InterpolatedData>> getAuxDowncastData() {
		return auxDataDowncast;
	}
	
	public Hashtable<String,InterpolatedData> getUvDowncastAbsorbance() {
		return uvAbsorbanceDowncast;
	}
		
	/**
	 * Meaningful only after prepareDepth, because the list is only nulled there when the cast
	 * fails its checks.
	 */
	public boolean upcastPresent() {
		return upCastDepth != null;
	}
	
	public boolean downcastPresent() {
		return downCastDepth != null;
	}
	
	/**
	 * Get the pressure offset instrument associated with the specified sensor ID
	 * 
	 * @param sensorID - sensor ID of interest
	 * @return InstVerticalOffset corresponding to sensorID, or null if not found
	 */
	private InstVerticalOffset getPressureOffset(String sensorID) {
		InstVerticalOffset sensorOffset = null;
		for(InstVerticalOffset pressureOffset : pressureOffsets) {
			if(pressureOffset.endPointContainsSensor(sensorID)) {
				sensorOffset = pressureOffset;
				break;
			}
		}
		return sensorOffset;
	}
	
	/**
	 * Prepare depth data for interpolation by dividing into up and downcasts and 
	 * filtering out duplicate depth values.
	 * @throws ProsoftException 
	 */
	public void prepareDepth() throws ProsoftException {
		
		// Must be called before interpolateSensorValues; otherwise the cast lists are empty and
		// the min and max calls in createRequiredDepthValues have no elements to work on.
		List<Double> depth = level1bData.getDepthValues();
		
		if( depth.size() == 0) {
			throw new ProsoftException(ProcessingLog.PR_ERROR_1102,this.getClass().getName());
		}
		
		double maxDepth = Collections.max(depth);
		double minDepth = Collections.min(depth);
		
		// Example: depths from 0.4 to 1.8 span 1.4, which is under the 1.5 limit, so the whole
		// record is rejected before any cast split.
		if(maxDepth - minDepth < DEPTH_INTERVAL_LIMIT) {
			throw new ProsoftException(ProcessingLog.PR_ERROR_1101,this.getClass().getName());
		}
		
		// The split must come first, because the filter walks each cast from its deepest point
		// outward.
		divideDepthIntoCasts();
		monitonicFilterDepthData();
			
	}
	
	/**
	 * Verify the criteria for up/downcast are met and store the data into 
	 * corresponding lists
	 * 
	 * @throws ProsoftException
	 */
	private void divideDepthIntoCasts() throws ProsoftException {
		List<Double> depth = level1bData.getDepthValues();
		List<Double> depthTime = level1bData.getDepthTimes();
		
		double maxDepth = Collections.max(depth);
		// indexOf gives the first occurrence, so a depth maximum that repeats splits at its
		// earliest sample.
		int maxDepthIndex = depth.indexOf(maxDepth);
		
		// Descend cast first
		for(int i = maxDepthIndex; i >=0 ; i--) {
			downCastDepth.add(depth.get(i));
			downCastTime.add(depthTime.get(i));
		}
		
		for(int i = maxDepthIndex; i < depth.size() ; i++) {
			upCastDepth.add(depth.get(i));
			upCastTime.add(depthTime.get(i));
		}
		
		double upCastRange = Collections.max(upCastDepth) - Collections.min(upCastDepth);
		// A cast needs at least MIN_POINTS samples and a depth span of at least castSensitivity.
		// One cast may fail and be nulled while the other survives; only when both fail is an
		// error thrown.
		if(upCastDepth.size() < MIN_POINTS || upCastRange < castSensitivity) {
			upCastDepth = null;
			upCastTime = null;
		}
		
		double downCastRange = Collections.max(downCastDepth) - Collections.min(downCastDepth);
		if(downCastDepth.size() < MIN_POINTS || downCastRange < castSensitivity) {
			downCastDepth = null;
			downCastTime = null;
		}
		
		if((upCastDepth == null) && (downCastDepth == null)) {
			throw new ProsoftException(ProcessingLog.PR_ERROR_1103,this.getClass().getName());
		}
	}
	
	/**
	 * Filter depth data by removing duplicate depth values, determine unique values
	 * @param data
	 * @return List of indices corresponding to depth values used in unique set
	 */
	private ArrayList<Integer> getMonotonicIndices(ArrayList<Double> data) {
		
		// Index 0 is always kept, so the list must be non-empty. That holds here because surviving
		// casts already have at least MIN_POINTS samples.
		ArrayList<Integer> indicesToUse = new ArrayList<Integer>();
		indicesToUse.add(0);
		double currentValue = data.get(0);
		for(int i = 1; i < data.size(); i++) {
			double value = data.get(i);
			// Keeps only samples strictly shallower than the last kept one. Example: depths 10, 9,
			// 9.5, 8, 8 keep indices 0, 1 and 3, giving 10, 9, 8. Repeats and reversals in depth
			// are both dropped.
			if(value < currentValue) {
				indicesToUse.add(i);
				currentValue = value;
			}
		}
		
		return indicesToUse;
	}
	
	/**
	 * Filter duplicate depth values from up and down cast data sets.
	 */
	private void monitonicFilterDepthData() {
		

		if( downCastDepth != null ) {
			List<Integer> monotonicIndices = getMonotonicIndices(downCastDepth);
			ArrayList<Double> tempDepth = new ArrayList<Double>();
			ArrayList<Double> tempTime = new ArrayList<Double>();
			for(Integer index : monotonicIndices ) {
				tempDepth.add(downCastDepth.get(index));
				tempTime.add(downCastTime.get(index));
			}
			
			downCastDepth = tempDepth;
			downCastTime = tempTime;
			// Filtering can shrink a cast below MIN_POINTS, which nulls it here. Unlike
			// divideDepthIntoCasts, no error is thrown if both casts end up null.
			if(downCastDepth.size() < MIN_POINTS ) {
				downCastDepth = null;
				downCastTime = null;
			}
		}
		
		if( upCastDepth != null ) {
			List<Integer> monotonicIndices = getMonotonicIndices(upCastDepth);
			ArrayList<Double> tempDepth = new ArrayList<Double>();
			ArrayList<Double> tempTime = new ArrayList<Double>();
			for(Integer index : monotonicIndices ) {
				tempDepth.add(upCastDepth.get(index));
				tempTime.add(upCastTime.get(index));
			}
			
			upCastDepth = tempDepth;
			upCastTime = tempTime;
			if(upCastDepth.size() < MIN_POINTS ) {
				upCastDepth = null;
				upCastTime = null;
			}
		}
	}
	
	
	
	/**
	 * Create list of depth values to interpolate sensors to
	 * 
	 * @param depthInterval  - Desired resolution of interpolated data
	 * @param depth - The range of depth values to determine interpolation limits
	 * @return Array of depth values for linear interpolation
	 */
	private ArrayList<Double> createRequiredDepthValues( 
			double depthInterval, List<Double> depth) { 
		
		// Grid start example: with min 1.2, max 2.9 and resolution 0.5, ceil(2.4) is 3, so the
		// start is 1.5. The loop yields 1.5, 2.0 and 2.5.
		ArrayList<Double> interpolatedDepth = new ArrayList<Double>();
		
		double minDepth = Collections.min(depth);
		double maxDepth = Collections.max(depth);
		// Round up to the nearest multiple of the interpolation resolution
		double depthValue =  Math.ceil(minDepth/interpDepthResolution) * (interpDepthResolution);
		
		while(depthValue <= maxDepth ) {
			// Inserting at the front makes the grid descending, here 2.5, 2.0, 1.5, which matches
			// the deepest-first order of the filtered cast lists. The list is empty when no
			// multiple of the resolution falls inside the depth span.
			interpolatedDepth.add(0, depthValue);
			depthValue += depthInterval;
		}
		
		return interpolatedDepth;	
	}
	
	/**
	 * Using the specified data sets create interpolated representations
	 * @param depth
	 * @param time
	 * @param depthResol
	 * @return
	 * @throws ProsoftException
	 */
	private InterpolatedData interpolateDepthTimes(List<Double> depth, List<Double> time, double depthResol) 
			throws ProsoftException {
		
		List<Double> reqDepth = null;
		List<Double> interpolTime = null;
		reqDepth = createRequiredDepthValues(depthResol,depth);		
		try {
			// Depth is the independent variable here, so the result is the time at which the cast
			// passed each grid depth.
			interpolTime = LinearInterpolator.interpolate(depth, time, reqDepth);
		} catch (LinearInterpolationException linIntEx) {
			throw new ProsoftException(ProcessingLog.PR_ERROR_1300, this.getClass().getName(),linIntEx);
		}
		// The interpolated times are stored as both data and time, so callers can read them with
		// either getData or getTime.
		return new InterpolatedData(interpolTime, reqDepth, interpolTime);
	}
	
	/**
	 * Interpolate the specified sensor data set to the requested times, limited to
	 * the time range covered by the sensor data.
	 * @param data - data set to interpolate
	 * @param time - time of the data set
	 * @param reqTime - times to interpolate to
	 * @param reqDepth - depth corresponding to the requested times
	 * @return Interpolated data
	 * @throws ProsoftException
	 */
	private InterpolatedData interpolateData(List<Double> data, List<Double> time, 
			List<Double> reqTime, List<Double> reqDepth) throws ProsoftException{

		List<Double> interpolData = null;
		
		int beginIndex = 0;
		int endIndex = reqTime.size()-1;
		
		double lastTime = time.get(time.size()-1);
		double firstTime = time.get(0);
		// Assumes reqTime is ascending. It trims grid times before the first sensor time and after
		// the last one, so only interpolation within the sensor record is requested.
		while ( reqTime.get(beginIndex) < firstTime && beginIndex < endIndex ) {
			beginIndex++;
		}
		while ( reqTime.get(endIndex) > lastTime && endIndex > 0 ) {
			endIndex--;
		}
		// This is one less than the number of kept points, so at least MIN_POINTS + 1 grid times
		// must survive. Example: reqTime 1 to 5 with sensor times spanning 2 to 4.5 gives begin 1
		// and end 3; numPoints is 2, which passes, and subList(1, 4) keeps 2, 3 and 4.
		int numPoints = endIndex - beginIndex;
		if(numPoints < MIN_POINTS) {
			throw new ProsoftException(ProcessingLog.PR_ERROR_1301, this.getClass().getName());
		}
		endIndex++;
		
		// subList returns views over the caller's lists, so the returned InterpolatedData shares
		// storage with them.
		reqTime = reqTime.subList(beginIndex, endIndex);
		reqDepth = reqDepth.subList(beginIndex, endIndex);
		
		try {
			interpolData = LinearInterpolator.interpolate(time, data, reqTime);	
		}
		catch(LinearInterpolationException linIntEx) {
			throw new ProsoftException(ProcessingLog.PR_ERROR_1300, this.getClass().getName(), linIntEx);
		}

		return new InterpolatedData(interpolData,reqDepth,reqTime);
	}
	
	
	/**
	 * Shifts every depth by the sensor's mounting offset, drops samples that would then lie above
	 * zero depth, and builds a time grid for the shifted depths.
	 */
	private InterpolatedData applyVerticalOffsets(List<Double> depthData, List<Double> depthTime, Double verticalOffset)
			throws ProsoftException {
		
		List<Double> correctedDepth = new ArrayList<Double>();
		List<Double> correctedTime = new ArrayList<Double>();
		
		for(int i = 0; i < depthData.size(); i++) {
			Double depth = depthData.get(i) + verticalOffset;
			if( depth >= 0) {
				correctedDepth.add(depth);
				correctedTime.add(depthTime.get(i));
			}
		}
		
		return interpolateDepthTimes(correctedDepth, correctedTime, interpDepthResolution);
	}
	
	private void interpolateFrameSensors(IsusFrameData frameData, List<Double> origDepth, List<Double> origDepthTime,
			List<Double> reqTime, List<Double> reqDepth, Hashtable<String,InterpolatedData> interpolSensorValues) 
		throws ProsoftException {
		
		Collection<String> sensorIDs = frameData.getSensorIDs();
		
		for(String sensorID : sensorIDs) {
			List<Double> sensorReqTime = null;
			List<Double> sensorReqDepth = null;
			
			// Date and time columns are timestamps rather than measurements, so they are not
			// resampled.
			if(sensorID.equals("DATE") || 
					sensorID.equals("TIME") ||
					sensorID.equals("DATE2") ||
					sensorID.equals("TIME2")) {
				continue;
			}
			
			List<Double> sensorData = frameData.getSensorData(sensorID);
			List<Double> sensorTime = null;
			// UV channels are paired with the frame's dark-corrected timestamps, and all other
			// channels with the frame's plain time list.
			if (sensorID.startsWith("UV_")) {
				sensorTime = frameData.getDarkCorrectedTime();
			} else {
				sensorTime = frameData.getTime();
			}

			InstVerticalOffset depthOffset = getPressureOffset(sensorID);
			// PRESS is excluded from the offset so that it always shares the cast's main grid.
			if( depthOffset != null && (!sensorID.equals("PRESS")) ) {  
				
				double offset = depthOffset.getDistance();
				// A sensor at the upper end point sits shallower, so its offset is subtracted from
				// depth; sensors at the other end point have it added.
				if(depthOffset.upperPtContainsSensor(sensorID)) {
					offset = -offset;
				}
				
				InterpolatedData reqInterpolTime = this.applyVerticalOffsets(origDepth, origDepthTime,offset);  
				sensorReqTime = reqInterpolTime.getTime();
				sensorReqDepth = reqInterpolTime.getDepth();
				
				// Reverse the offset values when time decreases, so that time
				// increases for the linear interpolation.
				if(sensorReqTime.get(0) > sensorReqTime.get(1)) {
					Collections.reverse(sensorReqTime);
					Collections.reverse(sensorReqDepth);
				}
				
			} else {
				sensorReqTime = reqTime;
				sensorReqDepth = reqDepth;
			}
			
			InterpolatedData interpolSensor = interpolateData(
					sensorData, sensorTime, sensorReqTime, sensorReqDepth);
			
			// put replaces any earlier entry, so a sensor ID appearing twice in one frame keeps
			// only its last result.
			interpolSensorValues.put(sensorID, interpolSensor);
		}
	}
	
	private void doDepthInterpolation(List<Double> depth, List<Double> depthTime, 
			Hashtable<String,InterpolatedData> uvLightTable,
			List<Hashtable<String,InterpolatedData>> auxTableList,
			boolean upCast )  
		throws ProsoftException {
		
		// Always interpolate depth/time values first
		InterpolatedData interDepth = this.interpolateDepthTimes(depth, depthTime, interpDepthResolution);
		// These lists belong to interDepth and are reversed in place below. Every sensor without
		// an offset then shares these same list objects.
		List<Double> reqTime = interDepth.getData();
		List<Double> reqDepth = interDepth.getDepth();
		

		// Down cast time stamps and depths are reversed
		if(!upCast) {
			// Descent lists run deepest-first backward in time, so reversing makes the grid times
			// ascend, as interpolateData's trimming expects. Ascent lists already run forward in
			// time.
			Collections.reverse(reqTime);
			Collections.reverse(reqDepth);
		}

		IsusFrameData uvLightData = level1bData.getUvLight();
		interpolateFrameSensors(uvLightData,depth,depthTime,
				reqTime,reqDepth,uvLightTable);
		
		List<IsusFrameData> auxDataList = level1bData.getAuxData();
		for(IsusFrameData frameData : auxDataList) {
			Hashtable<String,InterpolatedData> auxTable = new Hashtable<String,InterpolatedData>();
			interpolateFrameSensors(frameData,depth,depthTime,
					reqTime,reqDepth,auxTable);
			
			// Auxiliary frames that produce no interpolated sensors are left out, so list
			// positions need not match level1bData.getAuxData.
			if(auxTable.size() > 0) {
				auxTableList.add(auxTable);
			}
		}

		
	}
	
	/**
	 * The descending cast is processed before the ascending one; an exception from either leaves
	 * the other's tables incomplete or null.
	 */
	public void interpolateSensorValues() throws ProsoftException {
		
		if(downCastDepth != null) {
			uvLightDowncast = new Hashtable<String,InterpolatedData>();
			uvDarkDowncast = new Hashtable<String,InterpolatedData>();
			auxDataDowncast = new ArrayList<Hashtable<String, InterpolatedData>>();
			
			doDepthInterpolation(downCastDepth ,downCastTime,
					uvLightDowncast,auxDataDowncast,false);
		}
		
		if(upCastDepth != null) {
			uvLightUpcast = new Hashtable<String,InterpolatedData>();
			uvDarkUpcast = new Hashtable<String,InterpolatedData>();
			auxDataUpcast = new ArrayList<Hashtable<String, InterpolatedData>>();
			
			doDepthInterpolation(upCastDepth ,upCastTime,
					uvLightUpcast,auxDataUpcast,true);
		}
	}

	private void calculateAbsorbance(Hashtable<String,InterpolatedData> uvTable, 
			Hashtable<String,Double> refValues, Hashtable<String,InterpolatedData> absorbanceTable)	{
		for( String sensorID : uvTable.keySet() ) {
			if(sensorID.startsWith("UV_")) {
				ArrayList<Double> absorbanceList = new ArrayList<Double>();
				Double refDIW = refValues.get(sensorID);
				InterpolatedData uvData = uvTable.get(sensorID);
				for(Double uvValue : uvData.getData()) {
					// Absorbance is log10 of reference over measured intensity. Example: reference
					// 1000 and reading 100 give 1.0, and a reading equal to the reference gives 0.
					double absorbance = Math.log10(refDIW/uvValue);
					absorbanceList.add(absorbance);
				}
				// The result reuses the UV series' depth and time lists, so absorbance stays
				// aligned with the intensities sample for sample.
				InterpolatedData absorbanceData = new InterpolatedData(absorbanceList,uvData.getDepth(),uvData.getTime());
				absorbanceTable.put(sensorID, absorbanceData);
			}
		}
	}
	
	/**
	 * Must follow interpolateSensorValues, because it reads the light tables that step fills for
	 * each cast still present.
	 */
	public void calculateAbosbanceValues()  {
		
		if(downCastDepth != null) {
			calculateAbsorbance(uvLightDowncast,refDIW,uvAbsorbanceDowncast);
		}
		
		if(upCastDepth != null) {
			calculateAbsorbance(uvLightUpcast,refDIW,uvAbsorbanceUpcast);
		}

	}
	
}
