/*
 * Declares the constant string name of the app's JPUSH_MESSAGE permission.
 */
package com.tallalor.RentBus;

public final class Manifest { 
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.tallalor.RentBus.permission.JPUSH_MESSAGE";
    }
}
