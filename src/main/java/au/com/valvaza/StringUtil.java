/*
 * Static string helpers: a null-or-empty test, prefix-based value substitution, and joining two
 * URL parts with exactly one slash between them.
 */
package au.com.valvaza;

//utilities helpers
public class StringUtil
{
	public static String EMPTY_STRING = "";
	
	public static boolean isNullOrEmpty(String toTest)
	{
		return toTest == null || toTest.length() == 0;
	}
	
	/**
	 * Returns replaceValues[i] for the first values[i] that value starts with, value itself when
	 * none match, and "" for null; the two arrays are read in parallel by index.
	 */
	public static String getValue(String[] values, String[] replaceValues, String value)
	{
		if(value != null)
		{
			for(int i = 0; i < values.length; i++)
			{
				if(value.startsWith(values[i]))
					return replaceValues[i];
			}
		}
		else
			value = "";
		
		return value;
				
	}
	
	public static String combineIntoValidUrl(String base, String append)
	{
		String combined;

		if (base.endsWith("/"))
		{
			if(append.startsWith("/"))
				combined = base+append.substring(1);
			else
				combined = base+append;
		}
		else
		{
			if(append.startsWith("/"))
				combined = base+append;
			else
				combined = base + "/" +append;
		}
		
		return combined;
	}
}
