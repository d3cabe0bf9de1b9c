/*
 * Adds nothing to CameraActivity; it runs the same camera screen unchanged.
 */
package com.renvivex.swstclient.module.camera.activity;

public class CameraActivityChromebook extends CameraActivity {}
