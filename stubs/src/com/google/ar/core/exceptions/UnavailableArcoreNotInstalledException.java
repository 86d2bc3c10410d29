// Plain stand-in for ARCore's UnavailableArcoreNotInstalledException, written for this app.
package com.google.ar.core.exceptions;

public class UnavailableArcoreNotInstalledException extends Exception {
}
