// Plain stand-in for ARCore's UnavailableSdkTooOldException, written for this app.
package com.google.ar.core.exceptions;

public class UnavailableSdkTooOldException extends Exception {
}
