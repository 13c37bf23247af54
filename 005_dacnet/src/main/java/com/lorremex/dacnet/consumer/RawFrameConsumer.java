package com.lorremex.dacnet.consumer;

import com.lorremex.dacnet.util.Message;

import java.util.Date;

/**
 * This consumer receives the sensor bytes data grouped by sensors from a single
 * frame. It doesn't evaluate any of the machinery related information about the
 * sensors or the structure of the frame, all of that must be done by the upper
 * layer consumers.
 * 
 *
 */

public interface RawFrameConsumer {

	/**
	 * frame is the whole frame and sensorBlob the sensor bytes; neither is parsed at this layer.
	 */
	public void pushFrameData(String instrumentId, byte[] frame, byte[] sensorBlob, Date frameTimeStamp);

	public void pushErrorCondition(String instId, Object[] params, Message errMsg);

}
