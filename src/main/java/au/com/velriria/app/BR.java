/*
 * Holds one int constant, _all, fixed at zero, and nothing else.
 */
package au.com.velriria.app;

public class BR {
  public static final int _all = 0;
}
