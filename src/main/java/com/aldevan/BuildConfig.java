package com.aldevan;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
