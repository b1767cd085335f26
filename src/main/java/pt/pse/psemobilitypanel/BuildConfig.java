package pt.pse.psemobilitypanel;

// What the Android Gradle plugin would generate for the production flavour.
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "pt.pse.psemobilitypanel";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "prod";
}
