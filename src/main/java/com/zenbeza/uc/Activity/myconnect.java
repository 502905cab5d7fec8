/*
 * Holds the base server URL that request paths are appended to.
 */
package com.zenbeza.uc.Activity;

public class myconnect {
    public static String url = "https://api.example/AndroidClass/";
}
