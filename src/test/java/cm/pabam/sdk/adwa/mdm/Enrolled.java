/*
 * Writes straight into the database and Datamanager the state that a finished enrolment leaves, so
 * tests can start from enrolled without scanning a code or contacting a server.
 */
package cm.pabam.sdk.adwa.mdm;

import cm.pabam.sdk.adwa.mdm.data.database.entities.MqttServerConfig;
import cm.pabam.sdk.adwa.mdm.data.database.entities.Topics;
import cm.pabam.sdk.adwa.mdm.data.datamanagers.Datamanager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The state a finished enrolment leaves: the server config of company "acme", the device's ids,
 * both topics and the broker config of the given local broker.
 */
public final class Enrolled {
    public static final String SERIAL = "SER1";
    public static final String COMMON_TOPIC = "topic/acme/common/down";
    /**
     * This is topic/acme/SER1: the device topic uses the same serial that setDeviceIds stores
     * below.
     */
    public static final String DEVICE_TOPIC = "topic/acme/" + SERIAL;

    private Enrolled() {}

    public static void as(String connectionApi, String token, int brokerPort) throws JSONException {
        // Boot goes first because boot clears the tables when the app changes, and running it
        // later would wipe the rows inserted below.
        Phone.boot();
        // Tests pass a local ApiServer's address here, or port 1 when the test never expects the
        // server to be reached.
        Datamanager.setServerConfig(new JSONObject().put("key", "k1").put("connectionApi", connectionApi)
                .put("company", "acme").put("token", token));
        Datamanager.setDeviceIds(new JSONObject().put("imei", "000000000000000").put("serial", SERIAL).toString());
        // The common topic gets QoS 1 and the device topic QoS 2.
        MainApp.getDataBase().TopicsDao().insertOne(topic(COMMON_TOPIC, 1));
        MainApp.getDataBase().TopicsDao().insertOne(topic(DEVICE_TOPIC, 2));
        MqttServerConfig broker = new MqttServerConfig();
        broker.brokerName = "local";
        broker.brokerUrl = "tcp://127.0.0.1";
        broker.brokerPort = brokerPort;
        broker.user = "dev";
        broker.password = "secret";
        Datamanager.setMqttServerConfig(broker);
        // MainActivity reads this status, as LaunchTest shows, to choose between the scan button
        // and the test button.
        Datamanager.setEnrollStatus("ENROLLED");
    }

    private static Topics topic(String name, int qos) {
        Topics topic = new Topics();
        topic.topic = name;
        topic.qos = qos;
        return topic;
    }
}
