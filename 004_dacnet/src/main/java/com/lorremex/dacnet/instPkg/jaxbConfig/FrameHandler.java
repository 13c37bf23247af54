package com.lorremex.dacnet.instPkg.jaxbConfig;

import com.lorremex.dacnet.config.xmlBind.instrument.BaseFrame;
import com.lorremex.dacnet.config.xmlBind.instrument.FixedFrame;
import com.lorremex.dacnet.config.xmlBind.instrument.FixedSensorGroupCfg;
import com.lorremex.dacnet.config.xmlBind.instrument.VarAsciiFrame;
import com.lorremex.dacnet.config.xmlBind.instrument.VarAsciiSensorGroupCfg;
import com.lorremex.dacnet.util.DacnetException;

import java.util.List;

/**
 * This is a static utility class; the private constructor prevents instances.
 */
public class FrameHandler {

	private FrameHandler() {}

	/**
	 * This method validates the sensor fit types for the given frame.
	 *
	 * @param 	baseFrame the base frame defining the sensor fit types to be validated
	 *
	 * @throws 	DacnetException if the sensor fit types of the frame is invalid
	 */
	public static void validateSensorFitTypes(BaseFrame baseFrame) throws DacnetException {

		// Only fixed and variable ASCII frames have their groups checked. Any other frame type
		// returns without validation.
		if (baseFrame instanceof FixedFrame) {

			FixedFrame fixedFrame = (FixedFrame)baseFrame;

  		List<FixedSensorGroupCfg> groupList = fixedFrame.getSensorList();

  		// The first group with invalid fit types throws, and the remaining groups are not checked.
  		for (FixedSensorGroupCfg groupCfg : groupList) {

  			SensorHandler.validateFitTypes(groupCfg);
  		}
	  }
	  else if (baseFrame instanceof VarAsciiFrame) {

	  	VarAsciiFrame asciiFrame = (VarAsciiFrame)baseFrame;

	  	List<VarAsciiSensorGroupCfg> groupList = asciiFrame.getSensorList();

  		for (VarAsciiSensorGroupCfg groupCfg : groupList) {
  			SensorHandler.validateFitTypes(groupCfg);
  		}
	  }
	}
}
