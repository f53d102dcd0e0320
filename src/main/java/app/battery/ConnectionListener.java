package app.battery;

/**
 * Carries a delegate for DialogClickListener: the shared SettingsHelper, or nothing when built
 * with 3.
 */
public final class ConnectionListener {

  public Object delegate;

  /**
   * mode == 3 leaves delegate null. Any other value holds the SettingsHelper
   * instance.
   */
  public ConnectionListener(int mode) {
    if (mode != 3) {
      this.delegate = SettingsHelper.getInstance();
      return;
    }
  }

  public ConnectionListener() {}
}
