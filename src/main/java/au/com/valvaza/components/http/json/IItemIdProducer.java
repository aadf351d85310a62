package au.com.valvaza.components.http.json;

/**
 * parser interface used to simplify handling returned ids
 */
public interface IItemIdProducer {

    /**
     * Carries only the numeric id, with no model object around it.
     */
    void itemIdProduced(long id);
}
