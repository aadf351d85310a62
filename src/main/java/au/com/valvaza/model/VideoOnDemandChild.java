/*
 * Holds one child variant's id, package and price, with its definition worked out once from flags
 * in the constructor.
 */
package au.com.valvaza.model;

import au.com.valvaza.common.GeneralFunctionality;

public class VideoOnDemandChild {
    private int id;
    private int packageId;
    private double price;
	private boolean isHD;
	private boolean is3D;
	private boolean isSD;

    public VideoOnDemandChild(int id, int packageId, double price, int flags) {
        this.id = id;
        this.packageId = packageId;
        this.price = price;
		isHD = GeneralFunctionality.getInstance().getBooleanForFlag(flags, 512) ? true : false;
		is3D = GeneralFunctionality.getInstance().getBooleanForFlag(flags, 32768) ? true : false;
		// Standard definition means neither the 512 nor the 32768 mask is set, matching
		// VideoOnDemand.isStandardDefinition; flags itself is not stored, so these cannot change
		// later.
		isSD = !isHD && !is3D ? true : false;
    }

    public int getId() {
        return id;
    }

    public int getPackageId() {
        return packageId;
    }

    public double getPrice() {
        return price;
    }

	public boolean isStandardDefinition() {
		return isSD;
	}

	public boolean isHighDefinition() {
		return isHD;
	}

	public boolean is3D() {
		return is3D;
	}
}
