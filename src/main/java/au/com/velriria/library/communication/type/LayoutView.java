/*
 * Names the layouts a content view can use and parses a layout label into one, with NotDefined for
 * null or unknown labels.
 */
package au.com.velriria.library.communication.type;

/**
 * Layout of the Content View
 */
public enum LayoutView {

    Grid("grid"),
    Hero("hero"),
    ListTypeOne("list-type-1"),
    ListTypeTwo("list-type-2"),
    NotDefined(null);


    private LayoutView(String value) {
        this.value = value;
    }
    private String value;

    public String getValue() {
        return value;
    }

    public static LayoutView toType(String value){

        LayoutView result = NotDefined;

        if(value != null) {

            // Lowercasing lets "GRID" or "List-Type-2" match, since all stored labels are
            // lowercase. Hyphens must still match exactly, so "list_type_2" gives NotDefined.
            String layoutType = value.toLowerCase();

            if (layoutType.equals(Grid.getValue())) {
                result = Grid;
            } else if (layoutType.equals(Hero.getValue())) {
                result = Hero;
            } else if (layoutType.equals(ListTypeOne.getValue())) {
                result = ListTypeOne;
            } else if (layoutType.equals(ListTypeTwo.getValue())) {
                result = ListTypeTwo;
            }
        }

        return result;
    }

}
