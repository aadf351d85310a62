/*
 * Exposes three Boolean PublishSubjects for target STB set, alive and timeout updates.
 */
package au.com.velriria.library.utility.uistate

import io.reactivex.subjects.PublishSubject

interface STBStatusRefreshable {

    val setTargetStbPublisher: PublishSubject<Boolean>

    val targetSTBAlivePublisher: PublishSubject<Boolean>

    val stbTimeoutPublisher: PublishSubject<Boolean>
}
