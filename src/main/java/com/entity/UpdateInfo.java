/*
 * Getter-only holder of an update-check answer; no method here sets its fields, which start as
 * false, null and 0.
 */
package com.entity;

/** What the update server answers: whether there is a newer package, and that package. */
public class UpdateInfo {

	private boolean update;
	private String versionName;
	private String url;
	private long size;
	private String description;

	public boolean hasUpdate() {
		return update;
	}

	public String getVersionName() {
		return versionName;
	}

	public String getUrl() {
		return url;
	}

	/**
	 * A byte count, which UpdateMessageDialog formats with formatFileSize.
	 */
	public long getSize() {
		return size;
	}

	public String getDescription() {
		return description;
	}
}
