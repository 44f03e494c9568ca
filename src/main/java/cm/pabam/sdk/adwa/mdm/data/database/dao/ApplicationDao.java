/*
 * Declares Room queries on the applications table, matched by appID or packagename, for reading,
 * inserting, updating and deleting rows.
 */
package cm.pabam.sdk.adwa.mdm.data.database.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import cm.pabam.sdk.adwa.mdm.data.database.entities.Application;

@Dao
public interface ApplicationDao {
    @Query("SELECT * FROM applications")
    Application[] loadAll();

    @Query("SELECT * FROM applications where appID = :appdID ")
    Application[] getApplicationById(String appdID);

    /**
     * Returns an array even with limit 1; it is empty when no row matches.
     */
    @Query("SELECT * FROM applications where packagename = :packagename limit 1")
    Application[] getApplicationByPackageName(String packagename);

    /**
     * Returns the number of rows changed, which is 0 when the appID matches nothing.
     */
    @Query("UPDATE applications SET status =:status where appID = :appdID ")
    int updateStatus(String appdID, String status);

    @Query("UPDATE applications SET versioncode =:versioncode where appID = :appdID ")
    int updateVersionCode(String appdID, String versioncode);

    @Query("UPDATE applications SET taskid =:taskid where appID = :appID ")
    void updateTaskId(String appID, String taskid);


    @Insert
    void insert(Application... apps);

    @Update
    void update(Application... apps);

    @Delete
    void delete(Application... apps);

    /**
     * Removes every row with that package name, not just one.
     */
    @Query("delete from applications where packagename = :packagename ")
    void deleteByPackageName(String packagename);

    @Query("delete from applications where appID = :id ")
    void deleteById(String id);

    @Query("delete from applications")
    void deleteAll();



}
