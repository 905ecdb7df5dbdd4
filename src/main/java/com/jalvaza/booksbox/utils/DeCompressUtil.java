/*
 * Declares a public class that has no fields or methods.
 */
package com.jalvaza.booksbox.utils;

public class DeCompressUtil {
}
