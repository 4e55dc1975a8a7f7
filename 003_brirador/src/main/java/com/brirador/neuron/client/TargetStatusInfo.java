/*
 * Adds a direction and a target ID to a status report, and bases comparison on the description
 * alone. hashCode, both equals overloads and compareTo look only at that text, so a sorted
 * collection treats two reports with equal descriptions as the same entry.
 */
package com.brirador.neuron.client;

import java.io.Serializable;
import java.util.Date;

public class TargetStatusInfo
	extends StatusInfo
	implements Comparable, Serializable
{
	private String direction ;
	private String targetCompID ;

	public TargetStatusInfo() {
		super();
	}

	public TargetStatusInfo(String _description, String _targetCompID, int _status, String _direction) {
		super(_status, _description, new Date());
		this.direction = _direction ;
		this.targetCompID = _targetCompID ;
	}

	/**
	 * The direction defaults to OUT, and the time is stamped now, as in the four-argument form.
	 */
	public TargetStatusInfo(String _description, String _targetCompID, int _status)
	{
		super(_status, _description);
		this.direction = "OUT" ;
		this.targetCompID = _targetCompID ;		
	}

	public String getTargetCompID() {
		return targetCompID;
	}

	public String getDirection() {
		return direction;
	}

	public void setDirection(String string) {
		direction = string;
	}

	public boolean equals(TargetStatusInfo statusInfo) {
		return this.getDescription().equals(statusInfo.getDescription()) ;
	}

	public boolean equals(String description) {
		return this.getDescription().equals(description) ;
	}

	/**
	 * Needs a non-null description; the no-argument constructor leaves it null, so call
	 * setDescription before hashing or comparing.
	 */
	public int hashCode() {
		return this.getDescription().hashCode() ;
	}

	public int compareTo(Object other) {
		TargetStatusInfo statusInfo = (TargetStatusInfo)other ;
		return this.getDescription().compareTo(statusInfo.getDescription()) ;
	}

}
