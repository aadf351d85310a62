/*
 * Plain holder for one title entitlement's validity window and status; parentTitleId stays -1
 * unless assigned.
 */
package au.com.valvaza.model;

import java.util.Date;

public class Entitlement {

	public int titleId;
	public int parentTitleId = -1;
	public Date validFrom;
	public Date validTo;
	public EntitlementStatus status;
	
	public enum EntitlementStatus {
		Pending,
		Activated
	}
}
