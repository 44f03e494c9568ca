/*
 * Declares the storage operations for MqttServerConfig rows: insert one, delete or update several
 * at once, and read every stored configuration.
 */
package cm.pabam.sdk.adwa.mdm.data.database.dao;

import cm.pabam.sdk.adwa.mdm.data.database.entities.MqttServerConfig;

import java.util.List;

public interface MqttServerDao {
    void insertMqttServerConfig(MqttServerConfig scf);
    void deleteServerCfg(MqttServerConfig... mqttServerConfigs);
    void updateServerCfg(MqttServerConfig... mqttServerConfigs);
    List<MqttServerConfig> getServerConfig();
}
