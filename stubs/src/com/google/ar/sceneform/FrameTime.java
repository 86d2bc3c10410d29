// Plain stand-in for Sceneform's FrameTime, written for this app, which uses it as a type only.
package com.google.ar.sceneform;

public class FrameTime {
}
