/*
 * String helpers: null-or-empty checks, prefix-based substitution and reading the value after "="
 * in an m3u8 line.
 */
package au.com.velriria.library.video.util;

public class StringUtil {
	public static String EMPTY_STRING = "";
	
	public static boolean isNullOrEmpty(String string) {
		return (string == null || (string.length() == 0));
	}
	
	/**
	 * formatStrings and replaceStrings are parallel arrays. The first prefix match returns its
	 * replacement, no match returns retval unchanged, and null returns "".
	 */
	public static String getValue(String[] formatStrings, String[] replaceStrings, String retval){
		if(retval == null){
			retval = "";
		}else{
			for(int i = 0; i < formatStrings.length; i++){
				if(retval.startsWith(formatStrings[i])){
					retval = replaceStrings[i];
					return retval;
				}
			}
		}
		return retval;
	}
	
	public static String getm3u8Value(String line){
		String value = "";
		if(isNullOrEmpty(line)){
			return value;
		}
		
		if(line.contains("=")){
			// Everything after the first "=" is kept with quotes stripped, so URI="a.m3u8" gives
			// a.m3u8, and a multi-attribute line keeps its later attributes too.
			value = line.substring(line.indexOf('=')+1,line.length()).replace("\"", "");
		}
		
		return value;
	}
}
