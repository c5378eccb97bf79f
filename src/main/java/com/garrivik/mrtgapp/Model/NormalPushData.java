package com.garrivik.mrtgapp.Model;

import java.util.Date;

/**
 * Holds one normal push (message) record. customerId is a String because the server sends
 * numbers that exceed an int.
 */
public class NormalPushData {
	/**
	 * The fields are public and have no setters, so they are filled by direct assignment. The
	 * getters only read them.
	 */
	public String id;
	public String customerId;
	public String title;
	public String content;
	public String imageUrl;
	public Date createTime;

	public String getContent() {
		return content;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getTitle() {
		return title;
	}
}
