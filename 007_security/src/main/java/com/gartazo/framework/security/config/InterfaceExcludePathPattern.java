/*
 * Contract returning an array of path patterns to exclude.
 */
package com.gartazo.framework.security.config;

public interface InterfaceExcludePathPattern {

    String[] getExcludePathPattern();
}
