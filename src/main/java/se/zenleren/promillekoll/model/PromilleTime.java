package se.zenleren.promillekoll.model;

import java.util.Date;

/**
 * Object for holding an alcohol norm value and a corresponding time stamp
 */
public class PromilleTime {

	private long timestamp;
	private float permilleNorm;
	
	public PromilleTime(long timestamp, float permilleNorm) {
		this.timestamp = timestamp;
		this.permilleNorm = permilleNorm;
	}
	
	/**
	 * Time stamp
	 * @return the time stamp
	 */
	public long getTimestamp() {
		return timestamp;
	}
	
	/**
	 * 
	 * @return the alcohol norm value
	 */
	public float getPermilleNorm() {
		return permilleNorm;
	}

	@Override
	public String toString() {
		// The timestamp is epoch milliseconds, and it is printed in GMT rather than the device
		// time zone.
		return "PromilleTime [time=" + new Date(timestamp).toGMTString() + ", norm=" + permilleNorm + "]";
	}
}
