/*
 * Keeps tasks newest first in memory, backed by a Sugar ORM table. Tasks pages older rows by
 * descending id in chunks of 50 and appends each chunk to the in-memory list. add and clear change
 * both memory and the table, and swallow database errors.
 */
package andrei.elletia.schoolcalculator.logic.data

import andrei.brusentcov.schoolcalculator.logic.data.Task
import com.orm.SugarRecord
import com.orm.query.Condition
import com.orm.query.Select
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class History {
    private val shortHistorySize = 50

    private val loadedTasks: MutableList<Task> = ArrayList()
    private var hasUnloadHistory: Boolean = true

    // Emits the tasks already in memory, then loads older history chunk by chunk
    val Tasks: Flow<List<Task>> = flow {
        emit(loadedTasks)
        while (hasUnloadHistory) {
            // A failed query yields null, which ends the flow.
            val list: List<Task> = loadNextChunk() ?: break
            loadedTasks.addAll(list)
            // A chunk shorter than 50 (say 30 rows) means the table is exhausted, so paging stops.
            hasUnloadHistory = list.size == shortHistorySize
            emit(list)
        }
    }

    private fun loadNextChunk(): List<Task>? {
        return try {
            // The last element is the oldest loaded task, so the next query fetches only ids below
            // it.
            val lastId = loadedTasks.lastOrNull()
            Select.from(Task::class.java)
                .apply { if (lastId != null) where(Condition.prop("id").lt(lastId.id)) }
                .orderBy("id DESC")
                .limit(shortHistorySize.toString())
                .list()
        } catch (e: Throwable) {
            null
        }
    }

    fun add(t: Task) {
        // Inserting at index 0 keeps the list newest first, so the last element stays the oldest.
        loadedTasks.add(0, t)
        try {
            t.save()
        } catch (e: Throwable) {
        }
    }

    fun clear() {
        try {
            SugarRecord.executeQuery("delete from task")
        } catch (e: Throwable) {
        }
        loadedTasks.clear()
    }
}
