package cm.pabam.sdk.adwa.mdm.data.database;

import android.content.Context;

import cm.pabam.sdk.adwa.mdm.data.database.entities.Policies;
import cm.pabam.sdk.adwa.mdm.data.database.setup.AppDataBase;
import cm.pabam.sdk.adwa.mdm.managers.PolicyHelper;

import java.util.List;

public class PoliciesData {
    public AppDataBase dataBase;
    public PoliciesData(Context context){
        dataBase = AppDataBase.getAppDatabase(context);
    }

    /**
     * Stores the policy, one row per name (a new value replaces the stored one), then applies it.
     * taskId is null for a policy that came over MQTT.
     */
    public void setValue(String policyName, String taskId, String value, int priority){
        Policies policy = new Policies();
        policy.policyName = policyName;
        policy.taskId = taskId;
        policy.value = value;
        policy.priority = priority;

        List<Policies> stored = dataBase.PoliciesDao().getPolicyByName(policyName);
        if (stored.isEmpty()) {
            dataBase.PoliciesDao().insert(policy);
        } else {
            policy.id = stored.get(0).id;
            dataBase.PoliciesDao().update(policy);
        }
        PolicyHelper.applyPolicy(policy);
    }
}
