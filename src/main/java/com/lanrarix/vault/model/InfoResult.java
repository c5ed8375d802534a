/*
 * Carries four version and build strings describing an API and a REST service, as plain get and
 * set properties with no checks.
 */
package com.lanrarix.vault.model;

public class InfoResult {

	private String ApiVersion;

	private String RestVersion;

	private String RestBuildDate;

	private String RestArtifactVersion;

	/**
	 * All four start as empty strings, so the getters return "" rather than null until a setter
	 * runs.
	 */
	public InfoResult() {
		ApiVersion = "";
		RestVersion = "";
		RestBuildDate = "";
		RestArtifactVersion = "";
	}

	public String getApiVersion() {
		return ApiVersion;
	}

	public void setApiVersion(String apiVersion) {
		ApiVersion = apiVersion;
	}

	public String getRestVersion() {
		return RestVersion;
	}

	public void setRestVersion(String restVersion) {
		RestVersion = restVersion;
	}

	public String getRestBuildDate() {
		return RestBuildDate;
	}

	public void setRestBuildDate(String restBuildDate) {
		RestBuildDate = restBuildDate;
	}

	public String getRestArtifactVersion() {
		return RestArtifactVersion;
	}

	public void setRestArtifactVersion(String restArtifactVersion) {
		RestArtifactVersion = restArtifactVersion;
	}
	
}
