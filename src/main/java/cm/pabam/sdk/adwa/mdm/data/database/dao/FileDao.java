/*
 * Declares file-record data access: batch insert, update and delete, filtered deletes, a status
 * update returning a count, and array-returning lookups.
 */
package cm.pabam.sdk.adwa.mdm.data.database.dao;

import cm.pabam.sdk.adwa.mdm.data.database.entities.File;

public interface FileDao {

    void insert(File... files);

    void update(File... files);

    void delete(File... files);

    void deleteAll();

    void deleteByName(String name);

    void deleteByFilePath(String filePath);


    void deleteByTaskId(String taskId);

    public int updateStatus(String id, String status);

    File[] loadAll();

    File[] getFileById(String id);

}
