/*
 * Holds one int constant, _all, set to zero.
 */
package com.obnelor.vocabulary;

public class BR {
    public static final int _all = 0;
}
