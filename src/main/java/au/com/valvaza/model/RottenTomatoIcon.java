/*
 * A fixed set of icon constants, each named by a resource string and used like an enum. The
 * private constructor means the static instances are the only ones, so they can be compared by
 * reference, and fromString maps a string back to its instance.
 */
package au.com.valvaza.model;

public class RottenTomatoIcon {

	public String resourceName;

	private RottenTomatoIcon(String resourceName)
	{
		this.resourceName = resourceName;
	}

	public static RottenTomatoIcon Upright = new RottenTomatoIcon("Upright");
	public static RottenTomatoIcon Spilled = new RottenTomatoIcon("Spilled");
	public static RottenTomatoIcon CertifiedFresh = new RottenTomatoIcon("Certified Fresh");
	public static RottenTomatoIcon Fresh = new RottenTomatoIcon("Fresh");
	public static RottenTomatoIcon Rotten = new RottenTomatoIcon("Rotten");
	public static RottenTomatoIcon WantToSee = new RottenTomatoIcon("WantToSee");
	public static RottenTomatoIcon Unknown = new RottenTomatoIcon("Unknown");

	@Override
	public String toString()
	{
		return resourceName;
	}

	/**
	 * Exact, case-sensitive match against each constant's string; note "Certified Fresh" contains
	 * a space. Null or any unmatched text gives Unknown, and "Unknown" itself also reaches Unknown
	 * through the final branch.
	 */
	public static RottenTomatoIcon fromString(String resourceName) {

		if (resourceName == null)
			return Unknown;
		
		if (resourceName.equals(Upright.toString()))
			return Upright;
	
		else if (resourceName.equals(Spilled.toString()))
			return Spilled;

		else if (resourceName.equals(CertifiedFresh.toString()))
			return CertifiedFresh;

		else if (resourceName.equals(Fresh.toString()))
			return Fresh;
		
		else if (resourceName.equals(WantToSee.toString()))
			return WantToSee;

		else if (resourceName.equals(Rotten.toString()))
			return Rotten;
		
		else
			return RottenTomatoIcon.Unknown;
	}
}
