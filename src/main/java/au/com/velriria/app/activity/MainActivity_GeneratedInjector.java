/*
 * Declares the method through which ActivityC injects a MainActivity.
 */
package au.com.velriria.app.activity;

public interface MainActivity_GeneratedInjector {
  void injectMainActivity(MainActivity mainActivity);
}
