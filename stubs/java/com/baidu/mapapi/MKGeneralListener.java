/*
 * Stand-in for the map SDK's general listener (the SDK is not served by any registry): the two
 * callbacks that AppContext.MyGeneralListener implements.
 */
package com.baidu.mapapi;

public interface MKGeneralListener {
	void onGetNetworkState(int iError);

	void onGetPermissionState(int iError);
}
