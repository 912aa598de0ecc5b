/*
 * Describes a device by tag, asset, heartbeat time and a slash-separated namespace string, and
 * derives a parsed Namespace and a device id from them. Both derived values are transient and
 * computed on first use. getNamespace parses namespaceString, and getDeviceId hashes four of its
 * levels through generateDevId and computeSum. A value passed to either setter replaces the
 * derived one.
 */
package com.pelronix.api.models.device;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DeviceInfo implements Serializable {

	private static final long serialVersionUID = -8243884756089721570L;
	private static String DELIMETER = "/";
	
	private String tag;
	private String asset;
	private String heartbeat_time;
	/**
	 * The JSON key namespace maps to this raw string, which leaves the name namespace free for the
	 * parsed, transient object.
	 */
	@SerializedName("namespace")
	private String namespaceString;
	
	private transient Namespace namespace;
	private transient String deviceId;
	
	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getHeartbeat_time() {
		return heartbeat_time;
	}

	public void setHeartbeat_time(String heartbeat_time) {
		this.heartbeat_time = heartbeat_time;
	}

	public String getAsset() {
		return asset;
	}

	public void setAsset(String asset) {
		this.asset = asset;
	}

	public void setNamespaceString(String namespaceString) {
		this.namespaceString = namespaceString;
	}

	public String getNamespaceString() {
		return namespaceString;
	}

	public void setNamespace(Namespace namespace) {
		this.namespace = namespace;
	}
	
	public Namespace getNamespace() {
		// The parsed value is cached, so a later change to namespaceString is not picked up unless
		// setNamespace(null) is called first.
		if (namespace == null) {
			namespace = new Namespace(namespaceString);
		}
		
		return namespace;
	}
	
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getDeviceId() {
		// If generateDevId returns null the field stays null, so the hash is attempted again on
		// the next call.
		if (deviceId == null) {
			deviceId = generateDevId();
		}
		
		return deviceId;
	}
	
	/**
	 * Generate the device id as the MD5 hash of
	 * company/project/tag/asset taken from the namespace.
	 */
	private String generateDevId() {
		// The field level is not included, so two namespaces that differ only in field produce the
		// same id.
		StringBuffer topicToHash = new StringBuffer();
		Namespace ns = getNamespace();
		
		topicToHash.append(ns.getCompanyId());
		topicToHash.append(DELIMETER);
		topicToHash.append(ns.getProjectId());
		topicToHash.append(DELIMETER);
		topicToHash.append(ns.getTag());
		topicToHash.append(DELIMETER);
		topicToHash.append(ns.getAsset());
		
		try {
			return computeSum(topicToHash.toString());
			
		} catch (NoSuchAlgorithmException e) {}
		
		return null;
	}
	
	// Uppercase hex MD5 digest of the input
	private static final String computeSum(String input)
			throws NoSuchAlgorithmException {
		if (input == null) {
			throw new IllegalArgumentException("Input cannot be null!");
		}
		
		int c;
		StringBuffer sbuf = new StringBuffer();
		MessageDigest md = MessageDigest.getInstance("MD5");
		byte[] raw = md.digest(input.getBytes());
		
		for (int i = 0; i < raw.length; i++) {
			c = raw[i];
			
			// Turns a negative byte into its unsigned value. For -1, abs gives 1, minus 1 gives 0,
			// and 0xff ^ 0 gives 255, which prints as FF.
			if (c < 0) {
				c = Math.abs(c) - 1;
				c = 0xff ^ c;
			}
			
			sbuf.append(toHex(c >>> 4)).append(toHex(c & 0x0f));
		}
		
		return sbuf.toString();
	}
	
	private static final String toHex(int s) {
        if (s < 10) {
            return new StringBuffer().append((char)('0' + s)).toString();
        } else {
            return new StringBuffer().append((char)('A' + (s - 10))).toString();
        }
    }
}
