package com.eltavia.omg;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
