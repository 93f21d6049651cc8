package com.solbelix.quhao;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig
{
    /**
     * Whether or not the build is a "debug" build.
     */
    public static final boolean DEBUG = true;
}
