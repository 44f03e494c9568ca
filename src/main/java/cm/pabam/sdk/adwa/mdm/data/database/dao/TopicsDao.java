/*
 * Declares the Room operations on the topics table: list and single inserts that abort on a
 * duplicate id, delete and full update matched by id, a delete of every row, a status change for
 * one id, and reads of all rows or of rows with one topic.
 */
package cm.pabam.sdk.adwa.mdm.data.database.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import cm.pabam.sdk.adwa.mdm.data.database.entities.Topics;

import java.util.List;

@Dao
public interface TopicsDao {
    @Insert(onConflict = OnConflictStrategy.ABORT)
    void insert(List<Topics> topics);
    @Insert(onConflict = OnConflictStrategy.ABORT)
    void insertOne(Topics topics);
    @Delete
    void delete(Topics ...topics);
    @Update
    void update(Topics ...topics);
    @Query("DELETE FROM topics")
    void deleteAll();
    /**
     * A status change for an id with no row changes nothing and raises no error.
     */
    @Query("update topics set status = :status where id =:Id")
    void updateTopicStatus(int status, int Id);
    @Query("SELECT * FROM topics")
    List<Topics> loadAll();
    @Query("select * FROM topics where topic = :topic")
    List<Topics> getByTopic(String topic);
}
