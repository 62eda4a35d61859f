package com.brivarix.camera.LightLeaksModule.adapter;

/**
 * The type of a field LightLeaksActivity declares and never uses.
 */
public class ScreenAdapter {
}
