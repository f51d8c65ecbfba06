/*
 * Declares an empty public class with no fields or methods.
 */
package com.privanex.rakshakids.util;

public class DownloadMapsLocation {
}
