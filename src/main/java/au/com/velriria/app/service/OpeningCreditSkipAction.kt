/*
 * A no-argument callback that first cancels the skip-intro timer and then seeks the player to the
 * end of the opening credits.
 */
package au.com.velriria.app.service

class OpeningCreditSkipAction(
    private val model: PlayerActivityViewModel,
    private val openingCreditEnd: Int
) : Function0<Unit> {
    override fun invoke() {
        model.cancelShowingSkipIntroTimer()
        model.setPosition(openingCreditEnd.toLong())
    }
}
