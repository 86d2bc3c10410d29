// Plain stand-in for ARCore's UnavailableDeviceNotCompatibleException, written for this app.
package com.google.ar.core.exceptions;

public class UnavailableDeviceNotCompatibleException extends Exception {
}
