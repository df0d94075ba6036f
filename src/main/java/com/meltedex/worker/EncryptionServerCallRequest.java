package com.meltedex.worker;

class EncryptionServerCallRequest {
	public String appId;
	public String deviceId;
	public String userId;
	public String authToken;
	public String cookie;
	public String sessionId;
	public String locale;
	public String serverUrl;

}
