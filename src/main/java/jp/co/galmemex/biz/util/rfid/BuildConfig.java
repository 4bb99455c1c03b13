package jp.co.galmemex.biz.util.rfid;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "jp.co.galmemex.biz.util.rfid.zebra2";
  public static final String BUILD_TYPE = "release";
  // Field from product flavor: zebra2
  public static final String FLAVOR = "zebra2";
  public static final int VERSION_CODE = 26010601;
  public static final String VERSION_NAME = "1.2.0_r26010601";
}
