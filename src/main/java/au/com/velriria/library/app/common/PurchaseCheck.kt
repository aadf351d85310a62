package au.com.velriria.library.app.common

import au.com.velriria.library.app.wrapper.entity.VisualTitleDetailsData
import au.com.velriria.library.communication.entity.authenticate.Entitlement

/**
 * Convenience interface/mixin that applies shared purchase logic
 */
interface PurchaseCheck {

    /**
     * @param itemId Title Item/entitlement id
     * @return Entitlement if one exists for the given `itemId`, else null
     */
    fun getEntitlement(itemId: String): Entitlement?

    fun isEntitled(id: String): Boolean

    /**
     * Determine if all children of a PBO/SBO are entitled. For seasons, this is adjusted to ignore a partially
     * entitled season of which the only unentitled episode is free.
     * @param data A collection title item
     * @return True if all children are entitled, else false
     */
    fun allChildrenPurchased(data: VisualTitleDetailsData): Boolean {

        // A title with null or empty children never counts as fully purchased.
        if (data.children.isNullOrEmpty()) return false

        val notEntitled = data.children?.filter { getEntitlement(it.titleId) == null }
        // With free children, exactly one unentitled child is allowed if it is a free trial. For
        // example, nine of ten episodes entitled plus one free-trial episode gives true, while two
        // unentitled gives false.
        return if (data.containsFreeChildren()) {
            (notEntitled != null && notEntitled.size == 1 && notEntitled[0].isFreeTrial) || notEntitled.isNullOrEmpty()
        } else {
            notEntitled.isNullOrEmpty()
        }

    }
}
