/*
 * Compile-only stand-in: metadata-extractor names this old JDK type in one overload of
 * JpegMetadataReader.readMetadata, so javac needs it to pick among the overloads. Nothing uses it.
 */
package com.sun.image.codec.jpeg;

public interface JPEGDecodeParam {
}
