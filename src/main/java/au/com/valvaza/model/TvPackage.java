/*
 * Minimal holder of a TV package id and name.
 */
package au.com.valvaza.model;

public class TvPackage {
	public int id;
	public String name;
}
