package com.renrotec;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
  public static final class permission {
    /**
     * Custom permission named under this application's package.
     */
    public static final String JPUSH_MESSAGE = "com.renrotec.permission.JPUSH_MESSAGE";
  }
}
