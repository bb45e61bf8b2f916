// Stand-in for Fast Android Networking's Priority: the priority of a request. The stand-in keeps it
// on the request; OkHttp runs requests in its own order.
package com.androidnetworking.common;

public enum Priority {
	LOW,
	MEDIUM,
	HIGH,
	IMMEDIATE
}
