package in.mpo.mpmobile;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "in.mpo.mpmobile";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "101";
  public static final int VERSION_CODE = 116;
}
