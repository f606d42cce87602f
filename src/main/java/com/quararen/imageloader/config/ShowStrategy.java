/*
 * Display shapes for ImageLoader; CIRCLE_CROP adds a circle crop.
 */
package com.quararen.imageloader.config;

public enum ShowStrategy {
    CIRCLE_CROP
}
