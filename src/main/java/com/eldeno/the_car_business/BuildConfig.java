package com.eldeno.the_car_business;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
