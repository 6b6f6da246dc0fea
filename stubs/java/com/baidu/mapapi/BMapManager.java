/*
 * Stand-in for the map SDK's manager (the SDK is not served by any registry). Nothing in the app
 * starts the SDK; AppContext only holds a field of this type.
 */
package com.baidu.mapapi;

public class BMapManager {
}
