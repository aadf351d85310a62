/*
 * Single-method interface: injectMain takes the Main application instance.
 */
package au.com.velriria.app;

public interface Main_GeneratedInjector {
  void injectMain(Main main);
}
