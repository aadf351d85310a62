/*
 * Keeps a genre id and raw name, producing main and sub genre labels by passing the name to the
 * shared GeneralFunctionality formatter with true or false.
 */
package au.com.valvaza.model;

import au.com.valvaza.common.GeneralFunctionality;

public class Genre {

	public long id;
	public String name;

	public String getMainGenreName() {
		return GeneralFunctionality.getInstance().formatGenre(name, true);
	}

	public String getSubgenreName() {
		return GeneralFunctionality.getInstance().formatGenre(name, false);
	}

}
