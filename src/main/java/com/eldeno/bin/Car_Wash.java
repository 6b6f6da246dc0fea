package com.eldeno.bin;

/**
 * A store as MainActivity.getServices1 lists it.
 */
public class Car_Wash {
}
