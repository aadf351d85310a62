/*
 * Tests of AVCRepository's schedule requests against the test server that ServerTest provides.
 * They check the parsed program fields and the exact path sent for a block count and for a program
 * count, and expect a 500 reply to complete with null.
 */
package au.com.velriria.network

import au.com.velriria.network.repository.AVCRepository
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class AVCRepositoryTest : ServerTest() {
    private val repository = AVCRepository.getInstance()
    /**
     * One program under the AVC key "a1", with no channel name field, so channelName stays null.
     */
    private val schedule = """{"schedules":{"a1":[{"id":1,"title":"Ep 1","start_time":100,"end_time":200,"available_assets":[]}]}}"""

    @Test
    fun scheduleByBlockCount() {
        answer(schedule)
        // The block count goes out as count=3 together with block_id and the avcs list.
        val program = repository.requestAVCsWithBlockCount(baseUrl, "2", "a1", 3, "c", "caps", "d").await()!!.schedules!!["a1"]!![0]
        assertEquals("Ep 1", program.title)
        assertNull(program.channelName)
        assertEquals("/v3/avc/schedule_block?block_id=2&avcs=a1&count=3", sentPath())
    }

    @Test
    fun programCountZeroAsksForTwoBlocks() {
        answer(schedule)
        answer(schedule)
        repository.requestAVCsWithProgramCount(baseUrl, "2", "a1", 0, "c", "caps", "d").await()!!
        repository.requestAVCsWithProgramCount(baseUrl, "2", "a1", 5, "c", "caps", "d").await()!!
        // A program count of 0 is sent as count=2 instead of program_count=0, while 5 is sent as
        // program_count=5.
        assertEquals("/v3/avc/schedule_block?block_id=2&avcs=a1&count=2", sentPath())
        assertEquals("/v3/avc/schedule_block?block_id=2&avcs=a1&program_count=5", sentPath())
    }

    @Test
    fun serverErrorPostsNull() {
        answer("{}", 500)
        assertNull(repository.requestAVCsWithBlockCount(baseUrl, "2", "a1", 3, "c", "caps", "d").await())
    }
}
