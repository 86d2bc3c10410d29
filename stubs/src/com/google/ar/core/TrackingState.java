// Plain stand-in for ARCore's TrackingState, written for this app: only the values the app meets.
package com.google.ar.core;

public enum TrackingState { TRACKING, PAUSED }
