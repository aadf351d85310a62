/*
 * Memory tiers, highest first, from which getMemoryProfile picks one.
 */
package au.com.valvaza;

public enum DeviceMeasurement 
{ 
	Awesome,
	Mediocre,
	Crap
}
