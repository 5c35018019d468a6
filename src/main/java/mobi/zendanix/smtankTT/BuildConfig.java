package mobi.zendanix.smtankTT;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
