/*
 * Defines the app's custom location-service permission name as a constant.
 */
package com.eldeno.the_car_business;

public final class Manifest {
    public final static class permission {
        public final static String BAIDU_LOCATION_SERVICE="android.permission.BAIDU_LOCATION_SERVICE";
    }
}
