package com.cms.studentportal;

/**
 * Build-time constants of the application.
 */
public final class BuildConfig {

	/**
	 * The build type applied during the application build.
	 */
	public static final String BUILD_TYPE = "debug";
	/**
	 * The unique name of this application.
	 */
	public static final String APPLICATION_ID = "com.cms.studentportal";
	/**
	 * The version name of this application.
	 */
	public static final String VERSION_NAME = "1.4.11";
	/**
	 * The version code of this application.
	 */
	public static final int VERSION_CODE = 19;
	/**
	 * Whether this is a debug build.
	 */
	public static final boolean DEBUG = Boolean.parseBoolean("true");
	/**
	 * Base URL of the student backend (/student/v1 endpoints).
	 */
	public static final String API_BASE_URL = "https://portal.example/api/student/v1/";
	/**
	 * Base URL of the applicant-portal backend (/applicant/v1 endpoints).
	 */
	public static final String APPLICANT_API_BASE_URL = "https://portal.example/api/applicant/v1/";
}
