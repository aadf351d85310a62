/*
 * Holds a VOD package's descriptive fields and sort order, with equality decided by id alone.
 */
package au.com.valvaza.model;

public class VodPackage {
    public int id;
    public String name;
    public String shortDescription;
    public String description;
    public int order;

    @Override
    public boolean equals(Object o) {
        return o != null && o instanceof VodPackage ? (((VodPackage)o).id == this.id) : false;            
    }
}
