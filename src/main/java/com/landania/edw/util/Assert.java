package com.landania.edw.util;

/**
 * Spring's assertions under the framework's name: a failed one throws IllegalArgumentException.
 */
public abstract class Assert extends org.springframework.util.Assert {
}
