package vid.reverse.magicalvideo;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "reverse.video.fun";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 1807763;
  public static final String VERSION_NAME = "2023-09-06";
}
