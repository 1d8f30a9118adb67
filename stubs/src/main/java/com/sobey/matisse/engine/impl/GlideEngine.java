/*
 * Stand-in for the Glide image engine of Sobey's Matisse fork (com.sobey.matisse), a media picker
 * no registry serves. The system picker that the stand-in Matisse opens draws its own thumbnails,
 * so the engine is only handed over.
 */
package com.sobey.matisse.engine.impl;

public class GlideEngine {
}
