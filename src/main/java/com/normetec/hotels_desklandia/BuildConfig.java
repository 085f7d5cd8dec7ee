package com.normetec.hotels_desklandia;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
