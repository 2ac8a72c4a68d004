/*
 * Pairs a file path with a last-access time and makes the path alone the object's identity.
 * Equality and hashing ignore the time, so a set or map keyed by these objects keeps one entry per
 * path.
 */
package com.evrovia.allpointsrewards.model;

import java.io.Serializable;

public class ImageDetails implements Serializable{

	/**
	 * Fixed explicitly so Java serialization does not derive the id from the class shape.
	 */
	private static final long serialVersionUID = 1L;
	private String imageFilePath;
	private long lastAccessedTime;
	
	/** Empty constructor of ImageDetails*/
	public ImageDetails() {
		// Empty constructor of ImageDetails
	}

	public ImageDetails(String imageFilePath, long lastAccessedTime) {
		this.imageFilePath = imageFilePath;
		this.lastAccessedTime = lastAccessedTime;
	}

	public String getImageFilePath() {
		return imageFilePath;
	}
	
	public void setImageFilePath(String imageFilePath) {
		this.imageFilePath = imageFilePath;
	}
	
	public long getLastAccessedTime() {
		return lastAccessedTime;
	}
	
	public void setLastAccessedTime(long lastAccessedTime) {
		this.lastAccessedTime = lastAccessedTime;
	}
	@Override
	public boolean equals(Object otherObject) {
		boolean equals = false;
		if (otherObject instanceof ImageDetails) {
			ImageDetails imgDetailsotherObject = (ImageDetails) otherObject;
			// Two null paths count as equal; a different lastAccessedTime never affects the
			// result.
			equals = imageFilePath == null ? imgDetailsotherObject.imageFilePath == null : imageFilePath.equals(imgDetailsotherObject.imageFilePath);
		}
		return equals;
	}
	@Override
	public int hashCode() {
		// Consistent with equals, which compares only the file path
		return imageFilePath != null ? imageFilePath.hashCode() : 0;
	}
}
//End of class
