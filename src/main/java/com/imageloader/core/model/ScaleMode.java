/*
 * Fit choices passed to ResizeTask.resize; ImageOptions treats none as an unsized request.
 */
package com.imageloader.core.model;

/**
 * How a picture is fitted to a target size: none leaves it as it is, horizontal keeps the target
 * width, vertical keeps the target height.
 */
public enum ScaleMode {
    none, horizontal, vertical
}
