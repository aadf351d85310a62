/*
 * Represents a region and keeps a static registry of them keyed by id. getRegion adds an instance
 * the first time it sees an id and returns the cached one afterwards; getByState scans that
 * registry, so it finds only regions obtained through getRegion, not ones built with the public
 * constructor.
 */
package au.com.valvaza.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;

public class Region {

	public int id;
	public String name;
	public String state;
	private static final Hashtable<Integer, Region> regions = new Hashtable<Integer, Region>();
	
	public Region(int id, String state, String name)
	{		
		this.id = id;
		this.name = name;
		this.state = state;
	}
	
	/**
	 * The first call for an id fixes its state and name; later calls with the same id return that
	 * instance and ignore the state and name passed.
	 */
	public static Region getRegion(int id, String state, String name) {
		Integer rId = new Integer(id);
		if (!regions.containsKey(rId)) {
			regions.put(rId, new Region(id, state, name));
		}
		return regions.get(rId);
	}
	
	/**
	 * Returns a new list, empty when no region matches; its order follows the Hashtable's
	 * iteration and is unspecified.
	 */
	public static ArrayList<Region> getByState(String state) {
		ArrayList<Region> regionStateList = new ArrayList<Region>();
		
		Collection<Region> regionsList = regions.values();
		Iterator<Region> itr = regionsList.iterator();
		while (itr.hasNext()) {
			Region region = itr.next();
			if (region.state.equals(state)) {
				regionStateList.add(region);
			}
		}
		return regionStateList;
	}
}
