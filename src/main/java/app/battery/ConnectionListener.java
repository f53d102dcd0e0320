package app.battery;

import android.os.Bundle;

import app.connection.ConnectionCallbacks;
import app.startup.ProcessInitializer;

/**
 * The callbacks below cast delegate to ConnectionCallbacks. Only the ConnectionCallbacks
 * constructor stores a delegate that these calls accept.
 */
public final class ConnectionListener implements com.google.android.gms.common.internal.b {

  public Object delegate;

  /**
   * n == 3 builds and starts a ProcessInitializer. Any other value holds the BatteryPrefs
   * instance.
   */
  public ConnectionListener(int n) {
    if (n != 3) {
      this.delegate = BatteryPrefs.getInstance();
      return;
    }
    ProcessInitializer processInitializer = new ProcessInitializer();
    this.delegate = processInitializer;
    processInitializer.initialize();
  }

  public ConnectionListener(ConnectionCallbacks connectionCallbacks) {
    this.delegate = connectionCallbacks;
  }

  public ConnectionListener() {}

  @Override
  public final void onConnected(Bundle bundle) {
    ConnectionCallbacks connectionCallbacks = (ConnectionCallbacks)this.delegate;
    connectionCallbacks.handleConnected();
  }

  @Override
  public final void onConnectionSuspended(int n) {
    ((ConnectionCallbacks)this.delegate).onConnectionSuspended(n);
  }
}
