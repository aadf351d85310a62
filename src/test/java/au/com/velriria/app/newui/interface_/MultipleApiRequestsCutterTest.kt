package au.com.velriria.app.newui.interface_

import org.junit.Assert.assertEquals
import org.junit.Test

class MultipleApiRequestsCutterTest {

    // My Stuff's menu asks the cutter before each reload: a second tap inside the cooling period
    // is refused.
    @Test
    fun letsOneRequestThroughPerCoolingPeriod() {
        val cutter = MultipleApiRequestsCutter.get()
        val answers = mutableListOf<Boolean>()
        repeat(2) { cutter.processRequest { answers += it } }
        assertEquals(listOf(true, false), answers)
    }
}
