/*
 * Empty public class with no fields, methods or declared constructors.
 */
package au.com.velriria.app;

public class DataBindingTriggerClass {
}
