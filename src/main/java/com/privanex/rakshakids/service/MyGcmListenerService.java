/*
 * Declares a class with no fields or methods.
 */
package com.privanex.rakshakids.service;

public class MyGcmListenerService {
}
