/*
 * Receives each parsed VodPlan; completion and errors come through IHandler.
 */
package au.com.valvaza.components.http.json;

import au.com.valvaza.model.VodPlan;

public interface IVodPlanProducer extends IHandler {
    void vodPlanParsed(VodPlan vodPlan);
}
