package com.zendera.dbpy;

public final class BuildConfig {
  public final static boolean DEBUG = Boolean.parseBoolean(null);
}
