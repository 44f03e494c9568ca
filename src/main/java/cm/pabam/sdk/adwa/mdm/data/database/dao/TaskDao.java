/*
 * Declares Room access to the `task` table: insert, delete, varargs update and clear-all, plus two
 * reads capped at ten rows, one for pending tasks and one for executed tasks whose reply_status is
 * 'waiting'.
 */
package cm.pabam.sdk.adwa.mdm.data.database.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import cm.pabam.sdk.adwa.mdm.data.database.entities.Task;

import java.util.List;

@Dao
public interface TaskDao {
    @Insert
    void insertTask(Task task);


    @Delete
    void deleteOneTask(Task task);

    @Update
    void updateTasks(Task... tasks);

    @Query("DELETE FROM task")
    void clearAllTasks();


    @Query("SELECT * FROM task WHERE process_status = 'pending'  LIMIT 10")
    List<Task> getTaskToProcess();

    @Query("SELECT * FROM task WHERE process_status = 'executed' AND reply_status = 'waiting' LIMIT 10")
    List<Task> getExecutedTaskToUpload();
}
