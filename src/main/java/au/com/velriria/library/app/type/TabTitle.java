/*
 * Single tab title constant whose getValue returns the string "all".
 */
package au.com.velriria.library.app.type;

public enum TabTitle {
    All("all");

    private String value;

    TabTitle(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
