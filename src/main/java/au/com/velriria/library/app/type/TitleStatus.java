/*
 * Title states with no attached values, so each is identified only by its name and ordinal.
 */
package au.com.velriria.library.app.type;

public enum TitleStatus {
    NotDefined,
    Entitled,
    EarlyBuy,
    EarlyBuyWishListed,
    BuyRent,
    OnGoing,
    WishListed,
    OnGoingWishListed,
    RentedPurchased,
    OnGoingRentedPurchased,
    Queued,
    Downloading,
    Downloaded,
    CatchUp,
    Deleting,
    ComingSoon,
    ComingSoonWishListed,
    FreeTrial
}
