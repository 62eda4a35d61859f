package com.brivarix.camera.beans;

/**
 * The element type of lists LightLeaksActivity declares and never fills.
 */
public class Data_Model {
}
