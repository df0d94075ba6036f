/*
 * The common request fields plus emails, language, device model and make, network type, and a
 * fresh-install flag.
 */
package com.meltedex.worker;

import java.util.Set;

class RegistrationRequest extends EncryptionServerCallRequest {
	public Set<String> emails;
	public String languageCode;
	public String deviceModel;
	public String deviceMake;
	public String networkType;
	public String isFreshInstall;
}
