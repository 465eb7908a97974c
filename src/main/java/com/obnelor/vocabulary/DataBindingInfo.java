/*
 * Declares an empty public class with no fields or methods.
 */
package com.obnelor.vocabulary;

public class DataBindingInfo {
}
