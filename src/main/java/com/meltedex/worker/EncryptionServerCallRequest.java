/*
 * Fields shared by the request types that extend it, all held as public strings.
 */
package com.meltedex.worker;

class EncryptionServerCallRequest {
	public String userId;
	public String bundleVersion;
	public String osVersion;
	public String applicationId;
	public String bundleId;
	public String isTest;
	public String sdkVersion;
	public String appSecret;

}
