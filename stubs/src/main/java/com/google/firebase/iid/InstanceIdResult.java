// Stand-in for Firebase Instance ID's InstanceIdResult: the result of getInstanceId().
package com.google.firebase.iid;

public interface InstanceIdResult {
	String getToken();
}
