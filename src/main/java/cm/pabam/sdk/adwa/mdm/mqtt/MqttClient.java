/*
 * Wraps a Paho Android MQTT client that uses manual acknowledgement, a persistent session and
 * automatic reconnect. The constructor configures the options and starts an asynchronous connect,
 * and the given listener receives its outcome. Callers then set a callback, subscribe and publish.
 * They call messageArrivedComplete for each delivered message so the Android service releases it.
 */
package cm.pabam.sdk.adwa.mdm.mqtt;

import android.content.Context;

import cm.pabam.sdk.adwa.mdm.Utils.Helper;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.android.service.ParcelableMqttMessage;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.MqttPersistenceException;

public class MqttClient
{
    private String clientId;
    private String serverUri;
    private MqttConnectOptions connectOptions;
    private MqttAndroidClient mqttAndroidClient;
    private Context context;

    /**
     * Builds the connection options and the Android client, then starts connecting at once, before
     * any callback can be set.
     */
    public MqttClient(Context context, String serverUri, String clientId, String iotUsername, String iotPass, IMqttActionListener actionListener) throws MqttException
    {

        this.serverUri = serverUri;
        this.clientId = clientId;
        this.context = context;

        this.connectOptions = new MqttConnectOptions();
        // MANUAL_ACK makes the Android service keep each delivered message until
        // acknowledgeMessage is called for its id.
        this.mqttAndroidClient = new MqttAndroidClient(context, serverUri, this.clientId, MqttAndroidClient.Ack.MANUAL_ACK);

        //Conf...
        this.connectOptions.setAutomaticReconnect(true);
        // With a non-clean session, the broker keeps this client id's subscriptions and queued QoS
        // 1 and 2 messages across disconnects.
        this.connectOptions.setCleanSession(false);
        this.connectOptions.setUserName(iotUsername);
        // iotPass must not be null, or toCharArray throws NullPointerException.
        this.connectOptions.setPassword(iotPass.toCharArray());
        this.initialize(actionListener);
    }

    /**
     * Connects the MQTT client if it is not already connected.
     */
    public void initialize(IMqttActionListener actionListener) throws MqttException
    {
        // Only the connected state is checked, so a connect still in progress counts as not
        // connected.
        if (!mqttAndroidClient.isConnected())
        {
            mqttAndroidClient.connect(connectOptions, null, actionListener);
        }
    }


    public void setCallback(MqttCallbackExtended callback)
    {
        mqttAndroidClient.setCallback(callback);
    }


    public void messageArrivedComplete(MqttMessage message) throws MqttException
    {
        // The cast only holds for messages delivered by MqttAndroidClient; any other MqttMessage
        // throws ClassCastException.
        mqttAndroidClient.acknowledgeMessage(((ParcelableMqttMessage) message).getMessageId());
    }


    public void subscribe(String topic, int qos, IMqttActionListener subscriptionActionListener) throws MqttException
    {
        mqttAndroidClient.subscribe(topic, qos, null, subscriptionActionListener);
    }


    public void publish(String topic, byte[] data, int qos, boolean retained) throws MqttException, MqttPersistenceException
    {
        MqttMessage message = new MqttMessage();
        message.setQos(qos);
        message.setPayload(data);
        message.setId(Helper.getIntID());
        message.setRetained(retained);

        // No listener is passed, so delivery results reach only the callback registered through
        // setCallback.
        mqttAndroidClient.publish(topic, message);
    }


    public boolean isConnected()
    {
        return this.mqttAndroidClient.isConnected();
    }

}
