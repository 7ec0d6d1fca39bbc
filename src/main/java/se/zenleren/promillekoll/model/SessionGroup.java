/*
 * A serializable record of one stored session: first and last drink timestamps, peak per mille
 * norm, id and owning user. Fields are filled through setters, and the getter and setter names
 * differ, so setStartDrinkTimestamp feeds getTimestampFirstDrink and setLastDrinkTimestamp feeds
 * getTimestampLastDrink.
 */
package se.zenleren.promillekoll.model;

import java.io.Serializable;

public class SessionGroup implements Serializable{

	private static final long serialVersionUID = 1L;
	
	private long startDrinkTimestamp;
	private long stopDrinkTimestamp;
	private float maxPermilleNorm;
	private long id;
	private User user;
	
	public SessionGroup() {
		
	}
	
	/**
	 * Leaves maxPermilleNorm and id at 0 and user null until their setters run.
	 */
	public SessionGroup(long startDrinkTimestamp, long stopDrinkTimestamp) {
		this.startDrinkTimestamp = startDrinkTimestamp;
		this.stopDrinkTimestamp = stopDrinkTimestamp;
	}
	
	public long getTimestampFirstDrink() {
		return startDrinkTimestamp;
	}

	public long getTimestampLastDrink() {
		return stopDrinkTimestamp;
	}

	public void setStartDrinkTimestamp(long timestampFirstDrink) {
		this.startDrinkTimestamp = timestampFirstDrink;
	}

	public void setLastDrinkTimestamp(long timestampLastDrink) {
		this.stopDrinkTimestamp = timestampLastDrink;
	}

	public float getMaxPermilleNorm() {
		return maxPermilleNorm;
	}

	public void setMaxPermilleNorm(float maxPermilleNorm) {
		this.maxPermilleNorm = maxPermilleNorm;
	}

	public long getId() {
		return id;
	}

	public void setId(long groupID) {
		this.id = groupID;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}
	
	@Override
	public String toString() {
		return "SessionGroup [id=" + id + ", startDrinkTimestamp=" + startDrinkTimestamp
				+ ", stopDrinkTimestamp=" + stopDrinkTimestamp + ", maxPermilleNorm="
				+ maxPermilleNorm + ", user=" + user + "]";
	}
}
