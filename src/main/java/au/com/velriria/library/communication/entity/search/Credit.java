/*
 * Describes one person in search credits: a name, a count and a bio as strings, a base id, and the
 * ids of the titles linked to that person. SearchCastAndCrewItems resolves those title ids to
 * search items.
 */
package au.com.velriria.library.communication.entity.search;

import java.util.List;

public class Credit {
    private String name;
    private String count;
    private String baseId;
    private String bio;
    private List<String> titleIds;
    
    public Credit(String name, String count, String baseId, String bio, List<String> titleIds) {
        super();
        this.name = name;
        this.count = count;
        this.baseId = baseId;
        this.bio = bio;
        this.titleIds = titleIds;
    }
    
    public String getName() {
        return name;
    }
    
    public String getCount() {
        return count;
    }
    
    public String getBaseId() {
        return baseId;
    }
    
    public String getBio() {
        return bio;
    }
    
    public List<String> getTitleIds() {
        return titleIds;
    }
}
