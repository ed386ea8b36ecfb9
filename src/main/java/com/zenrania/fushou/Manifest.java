/*
 * Holds the app's custom permission name string for JPush messages.
 */
package com.zenrania.fushou;

public final class Manifest {

  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.zenrania.fushou.permission.JPUSH_MESSAGE";
  }
}
