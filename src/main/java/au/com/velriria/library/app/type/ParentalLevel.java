/*
 * Parental levels, each tied to an int score; getType turns a score back into a level.
 */
package au.com.velriria.library.app.type;

public enum ParentalLevel {
    NotDefined(0),
    High(70),
    Strong(65),
    Moderate(60),
    Mild(40),
    VeryMild(20);

    private int value;

    ParentalLevel(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Exact match only: 65 gives Strong, but 0, 50 or any other unlisted score gives NotDefined.
     */
    public static ParentalLevel getType(int value) {
        if (value == High.getValue()) {
            return High;
        } else if (value == Strong.getValue()) {
            return Strong;
        } else if (value == Moderate.getValue()) {
            return Moderate;
        } else if (value == Mild.getValue()) {
            return Mild;
        } else if (value == VeryMild.getValue()) {
            return VeryMild;
        } else {
            return NotDefined;
        }
    }
}
