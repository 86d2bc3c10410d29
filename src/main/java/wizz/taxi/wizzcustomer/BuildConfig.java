package wizz.taxi.wizzcustomer;

/** Automatically generated file. DO NOT MODIFY */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.kilocars.wizz";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "wizzKiloCarsEssex";
  public static final int VERSION_CODE = 2001;
  public static final String VERSION_NAME = "2.0.1";
}
