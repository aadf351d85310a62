package au.com.valvaza.components.http.json;

import au.com.valvaza.StringUtil;

/**
 * An interface with only one String field equal to empty string
 */
public interface IStateData {

    /**
     * Interface fields are implicitly public static final, so every implementer shares this one
     * constant.
     */
    String state = StringUtil.EMPTY_STRING;
}
