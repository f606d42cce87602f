/*
 * Holds a global debug switch that is off until some code sets it at runtime.
 */
package com.quararen.ut.constans;

public class Constants {
    public static boolean DEBUG = false;
}
