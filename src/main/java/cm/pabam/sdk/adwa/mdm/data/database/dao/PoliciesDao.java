/*
 * Declares storage operations for Policies records: load all, insert, delete, update, look up by
 * policy name or by task id, and delete all.
 */
package cm.pabam.sdk.adwa.mdm.data.database.dao;

import cm.pabam.sdk.adwa.mdm.data.database.entities.Policies;

import java.util.List;

public interface PoliciesDao {
        List<Policies> loadAll();

        void insert(Policies policies);

        void delete(Policies policies);

        void update(Policies policy);

        List<Policies> getPolicyByName(String policyName);

        List<Policies> getPolicyByTaskId(String taskId);

        void deleteAll();
}
