package pt.pse.psemobilitypanel;

// What the Android Gradle plugin would generate for the production flavour.
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "pt.pse.psemobilitypanel";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "prod";
  // A system property that, when set, replaces the flavour's backend address (e.g. the stand-in).
  public static final String API_URL_PROPERTY = "psemobilitypanel.api.url";
}
