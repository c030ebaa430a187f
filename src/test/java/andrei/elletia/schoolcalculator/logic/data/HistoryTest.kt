/*
 * Robolectric tests of History's storage of Task records and of HistoryKt.lastOrDefault. Tasks
 * added through one History are read back by collecting the Tasks flow of a fresh History, so the
 * checks cover stored records rather than the first instance's state.
 */
package andrei.elletia.schoolcalculator.logic.data

import andrei.brusentcov.schoolcalculator.logic.data.HistoryKt
import andrei.brusentcov.schoolcalculator.logic.data.Task
import com.orm.SugarRecord
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Job 11: History and HistoryKt.lastOrDefault as public calls.
 */
@RunWith(RobolectricTestRunner::class)
class HistoryTest {

    private fun task(integer: Int) = Task().apply { Data = "frac:0.0;0.0;$integer;;;false" }

    @Test
    fun addedTasksAreCollectedNewestFirstAndCleared() {
        val history = History()
        val first = task(1)
        val second = task(2)
        history.add(first)
        history.add(second)

        // toList gathers every emission of the finite flow; last() keeps the final one.
        val stored = runBlocking { History().Tasks.toList() }.last()
        assertEquals(listOf(second.id, first.id), stored.map { it.id })

        history.clear()
        assertEquals(0L, SugarRecord.count<Task>(Task::class.java))
        // Every emission after clear must be empty.
        assertTrue(runBlocking { History().Tasks.toList() }.all { it.isEmpty() })
    }

    @Test
    fun lastOrDefaultGivesTheDefaultOnlyForAnEmptyList() {
        // The last element is returned; the default is used only for an empty list.
        assertEquals(2, HistoryKt.lastOrDefault(listOf(1, 2), 0))
        assertEquals(0, HistoryKt.lastOrDefault(emptyList<Int>(), 0))
    }
}
