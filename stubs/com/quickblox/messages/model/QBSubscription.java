/*
 * Stand-in for the QuickBlox SDK's QBSubscription: a small replacement written from the app's
 * calls, not the vendor's code.
 */
package com.quickblox.messages.model;

/**
 * This device's push subscription for the signed-in user.
 */
public class QBSubscription {

	private QBNotificationChannel channel;
	private QBEnvironment environment;
	private String deviceUdid;
	private String registrationID;

	public QBSubscription(QBNotificationChannel channel) {
		this.channel = channel;
	}

	public void setEnvironment(QBEnvironment environment) {
		this.environment = environment;
	}

	public void setDeviceUdid(String deviceUdid) {
		this.deviceUdid = deviceUdid;
	}

	public String getDeviceUdid() {
		return deviceUdid;
	}

	public void setRegistrationID(String registrationID) {
		this.registrationID = registrationID;
	}
}
