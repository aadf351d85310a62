/*
 * Carries one batch of display elements to remove and to add, for updateDisplayElements.
 */
package au.com.valvaza.components.tvguide;

public class TvProgramDisplayElementUpdate {

    public TvProgramDisplayElement[] elementsToRemove;
    public TvProgramDisplayElement[] elementsToAdd;
    
}
