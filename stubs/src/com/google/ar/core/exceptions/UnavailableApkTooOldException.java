// Plain stand-in for ARCore's UnavailableApkTooOldException, written for this app.
package com.google.ar.core.exceptions;

public class UnavailableApkTooOldException extends Exception {
}
