/*
 * Keeps the device's MQTT connection. onCreate reads the broker config and credentials from
 * Datamanager and builds an MqttClient, whose success callback loads the stored topics, takes the
 * QoS 2 topic as the personal topic and subscribes to all of them. Each incoming message is passed
 * on for completion and then parsed as JSON. Only messages whose organisation matches MainApp's
 * company and whose type is policy or cmd are acted on: each payload element either sets a policy
 * value or is stored and run as a task. A lost connection rebuilds the client after five seconds,
 * and bound callers reach the instance through MqttServiceBinder.
 */
package cm.pabam.sdk.adwa.mdm.services;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import cm.pabam.sdk.adwa.mdm.MainApp;
import cm.pabam.sdk.adwa.mdm.Utils.Const;
import cm.pabam.sdk.adwa.mdm.Utils.FastLocationProvider;
import cm.pabam.sdk.adwa.mdm.Utils.Helper;
import cm.pabam.sdk.adwa.mdm.Utils.SystemUtils;
import cm.pabam.sdk.adwa.mdm.data.database.entities.MqttServerConfig;
import cm.pabam.sdk.adwa.mdm.data.database.entities.Task;
import cm.pabam.sdk.adwa.mdm.data.database.entities.Topics;
import cm.pabam.sdk.adwa.mdm.data.datamanagers.Datamanager;
import cm.pabam.sdk.adwa.mdm.managers.CmdHelper;
import cm.pabam.sdk.adwa.mdm.mqtt.MqttClient;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MqttService extends Service {
    private static final String TAG = "MqttService";
    private MqttClient mqttClient;
    private String serverUri;
    private String clientId;
    private String username;
    private String password;

    /**
     * Static, so the topic list and personal topic are shared by all instances and outlive a
     * client rebuild; both are filled only when a connection succeeds.
     */
    private static List<Topics> topics;
    /**
     * Null until the first successful connect; if several stored topics use QoS 2, the last one in
     * list order wins.
     */
    private static String personalTopic;

    private FastLocationProvider locationProvider;
    private boolean isTracking=false;
    private Thread trackingThread;

    @Override
    public void onCreate() {
        super.onCreate();
        // Configuration MQTT
        initializeMqttClient();
        // Created after the client, so it exists even when initializeMqttClient returns early.
        locationProvider = new FastLocationProvider();
        Log.d(TAG, "MqttService started.......");
    }

    private void initializeMqttClient() {
        try {
            IMqttActionListener connectionListener = new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                    Log.d(TAG, "Connected to broker MQTT");
                    // Topics are reloaded on each successful connect, including those after
                    // tryReconnect builds a new client.
                    topics = Datamanager.getAllTopics();
                    for (Topics topic : topics){
                        if(topic.qos==Const.MQTT_QOS_2){
                            personalTopic = topic.topic;
                        }
                    }
                    subscribeToTopics();
                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                    Log.e(TAG, "Failed to connect to broker MQTT: " + (exception != null ? exception.getMessage() : "Unknow"));
                }
            };

            //init server credentials
            Log.d(TAG,"My personnal topic: is" + personalTopic);
            MqttServerConfig cfg = Datamanager.getMqttServerCfg();
            // With no stored config the enroll status becomes NOT_ENROLLED and no client is built,
            // so mqttClient stays null and publish, subscribe and isConnected treat the service as
            // disconnected; MDMService's enroll check then stops it on its next onCreate.
            if(cfg==null){
                Datamanager.setEnrollStatus("NOT_ENROLLED");
                Log.e(TAG,"Can't get server config");
                return;
            }
            serverUri = cfg.brokerUrl + ":" + cfg.brokerPort;
            // The device serial number serves as the MQTT client id.
            clientId = Datamanager.getDeviceSerialNo();
            username = cfg.user;
            password = cfg.password;
            Log.d(TAG,"Server uri: "+ cfg.brokerUrl + ":" + cfg.brokerPort);
            Log.d(TAG,"Client id: "+ clientId);
            Log.d(TAG,"Username: "+ cfg.user);
            Log.d(TAG,"Password: "+ "*********");

            // connectionListener receives the connect outcome, so subscriptions happen only after
            // the broker accepts the connection.
            mqttClient = new MqttClient(this, serverUri, clientId, username, password, connectionListener);

            // Configuration
            mqttClient.setCallback(new MqttCallbackExtended() {
                @Override
                public void connectComplete(final boolean reconnect, String serverURI) {
                    Log.w(TAG, "=====================connect complete");
                }

                @Override
                public void connectionLost(Throwable cause) {
                    String lostCause;
                    if(cause!=null){
                        lostCause = cause.getMessage();
                    }else{
                        lostCause = "Unknow";
                    }

                    // A null cause is logged as Unknow before the reconnect is scheduled.
                    Log.w(TAG, "Connexion MQTT perdue: " + lostCause);
                    // Tentative de reconnexion
                    tryReconnect();
                }

                @Override
                public void messageArrived(String topic, MqttMessage message) throws Exception {
                    // The payload bytes are decoded with the platform default charset.
                    String payload = new String(message.getPayload());
                    Log.d(TAG, "Message reçu - Topic: " + topic + ", Message: " + payload);
                    // Called before handling, so the message is marked complete even when the
                    // handler returns early or fails.
                    mqttClient.messageArrivedComplete(message);
                    handleIncomingMessage(topic,payload);
                }

                @Override
                public void deliveryComplete(IMqttDeliveryToken iMqttDeliveryToken) {
                    Log.d(TAG, "deliveryComplete");
                }

            });

        } catch (MqttException e) {
            Log.e(TAG, "Error while initializing MQTT: " + e.getMessage());
        }
    }

    /**
     * Relies on topics having been set, which onSuccess does just before; each topic is subscribed
     * with its stored QoS and results arrive asynchronously. An MqttException on one topic leaves
     * the loop, so later topics are not subscribed.
     */
    private void subscribeToTopics() {
        try {
            for (Topics topic: topics) {
                mqttClient.subscribe(topic.topic, topic.qos, new IMqttActionListener() {
                    @Override
                    public void onSuccess(IMqttToken asyncActionToken) {
                        Log.d(TAG, "Souscription réussie au topic: " + topic.topic + "Avec qos = "+ topic.qos);
                    }

                    @Override
                    public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                        Log.e(TAG, "Échec de souscription au topic " + topic.topic + ": " + (exception != null ? exception.getMessage() : "Unknow"));
                    }
                });
            }
        } catch (MqttException e) {
            Log.e(TAG, "Erreur de souscription: " + e.getMessage());
        }
    }

    private void handleIncomingMessage(String topic, String msg) {
        // Payloads that are not JSON are dropped without a log.
        if (! SystemUtils.isJsonString(msg)){
            return;
        }
        try {
            JSONObject payloadObj = new JSONObject(msg);
            String company = MainApp.getCompany();
            // Without a known company no message can be matched, so all are dropped.
            if(company==null){
                Log.e(TAG,"Error: can't get company id");
                return;
            }
            String msgOrg = "";
            if(payloadObj.has("organisation")) msgOrg=payloadObj.getString("organisation");


            // A missing organisation leaves msgOrg empty and is rejected like a mismatch; the
            // comparison is exact and case-sensitive.
            if (msgOrg.isEmpty() || !msgOrg.equals(company) ) {
                Log.e(TAG, "Received payload is not for my organisation: " + msgOrg);
                return;
            }

            String cmdType="";
            if(payloadObj.has("type")) cmdType=payloadObj.getString("type");

            // Only the exact strings policy and cmd pass; a missing type is rejected like any
            // other value.
            if(cmdType.isEmpty() || (!cmdType.equals("policy") && !cmdType.equals("cmd"))){
                Log.e(TAG,"message type must get either 'policy' or 'cmd', recived: " + cmdType);
                return;
            }

            if(!payloadObj.has("payload")){
                Log.e(TAG,"payload params is missing");
                return;
            }
            try {
                // getJSONArray throws if payload is not an array, and that error goes to the catch
                // below, so no element is processed.
                JSONArray payload = payloadObj.getJSONArray("payload");

                for (int i = 0; i < payload.length(); i++) {
                    // Each element is handled on its own, so one that lacks a field skips only itself.
                    try {
                        //conver each element of payload in json object
                        JSONObject jobj = payload.getJSONObject(i);

                        if(cmdType.equals("policy")){
                            // name is required, so a missing name throws and skips only this
                            // element, while a missing value stores the empty string.
                            String policyName = jobj.getString("name");
                            String value = "";
                            if(jobj.has("value")) value=jobj.getString("value");

                            MainApp.getPoliciesData().setValue(policyName,null,value,0);
                        }

                        if(cmdType.equals("cmd")){
                            Task task = new Task();
                            // content and taskId are both required; taskId becomes the task's
                            // ackId.
                            task.taskContent=jobj.getString("content");
                            task.ackId=jobj.getString("taskId");
                            task.arriveDateTime=MainApp.getCurrentFormattedDate();
                            // Each task starts as pending, with replied set to waiting and an
                            // empty reply value, stamped with its arrival time.
                            task.processStatus="pending";
                            task.replied="waiting";
                            // The row is inserted before executeCommand runs, so it exists
                            // whatever the command then does.
                            task.replyValue="";

                            //push this task in database
                            MainApp.getTaskData().insertTask(task);
                            //execute command
                            CmdHelper.executeCommand(task);

                        }
                    } catch (Exception e) {
                        Log.e(TAG, "Error: ", e);
                    }
                }

            }catch (Exception e){
                Log.e(TAG,"Error: ", e);
            }

        } catch (JSONException jex) {
            // Reached when the message text cannot be built into a JSONObject or when organisation
            // or type cannot be read.
            Log.e(TAG, "Error: " + Helper.getStackTraceAsString(jex));
        }
    }


    public void reportTaskProcessingResult(){
        // Each call starts a new Timer thread that logs every 30000 ms (30 s), the first time at
        // once; the Timer is held only in this local.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Log.i(TAG, "task processing monitor............... ");
            }
        }, 0, 30000);
    }

    private void processCommand(String command) {
        // The command is logged before matching, so commands that do not match still leave a
        // trace.
        Log.d(TAG, "Commande reçue: " + command);

        // Exécuter la commande reçue
        if (command.equalsIgnoreCase("START_TRACKING")) {
            // Matches START_TRACKING ignoring case; any other command is only logged.
            startLocationTracking();
        }
    }

    private void startLocationTracking() {
        locationProvider.getLocation(this, new FastLocationProvider.LocationResult() {
            @Override
            public void gotLocation(Location location) {
                // A null location means none could be obtained, which is logged as an error.
                if (location != null) {
                    double latitude = location.getLatitude();
                    double longitude = location.getLongitude();
                    float accuracy = location.getAccuracy();
                    long time = location.getTime();

                    Log.d(TAG, "Location obtenue: " + latitude + ", " + longitude);
                    Log.d(TAG, "Précision: " + accuracy + "m, Temps: " + time);
                } else {
                    Log.e(TAG, "Impossible d'obtenir la localisation");
                }
            }
        });
    }


    private void stopTracking() {
        // Arrêter le suivi GPS
        locationProvider.stopLocationTimer();

    }


    private void processUpdate(String update) {
        // Traiter la mise à jour reçue
        Log.d(TAG, "Mise à jour reçue: " + update);
    }

    // Méthodes utilitaires pour interagir avec MQTT
    public void subscribe(String topic, int qos) {
        // Does nothing, not even log, when the client is missing or disconnected.
        if (mqttClient != null && mqttClient.isConnected()) {
            try {
                mqttClient.subscribe(topic, qos, new IMqttActionListener() {
                    @Override
                    public void onSuccess(IMqttToken asyncActionToken) {
                        Log.d(TAG, "Souscription réussie: " + topic);
                    }

                    @Override
                    public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                        Log.e(TAG, "Échec souscription: " + topic);
                    }
                });
            } catch (MqttException e) {
                Log.e(TAG, "Erreur souscription: " + e.getMessage());
            }
        }
    }

    public void publish(String topic, String message, int qos, boolean retained) {
        if (mqttClient != null && mqttClient.isConnected()) {
            try {
                // The payload is encoded with the platform default charset; with no connected
                // client the message is dropped after a warning and not queued.
                mqttClient.publish(topic, message.getBytes(), qos, retained);
                Log.d(TAG, "Message publié sur " + topic);
            } catch (MqttException e) {
                Log.e(TAG, "Erreur de publication: " + e.getMessage());
            }
        } else {
            Log.w(TAG, "Client MQTT non connecté, impossible de publier");
        }
    }

    public boolean isConnected() {
        // False while initializeMqttClient has not built a client, for example when no server
        // config is stored.
        return mqttClient != null && mqttClient.isConnected();
    }

    private void tryReconnect() {
        // Attendre avant de tenter la reconnexion
        new Thread(() -> {
            try {
                // After a five-second wait the client is fully rebuilt: initializeMqttClient reads
                // the config again and replaces mqttClient with a new instance.
                Thread.sleep(5000);
                initializeMqttClient();
            } catch (InterruptedException e) {
                // Restores the interrupt flag that sleep cleared, so the thread ends without
                // rebuilding.
                Thread.currentThread().interrupt();
            }
        }).start();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns a new binder on each call, each pointing at this same instance.
        return new MqttServiceBinder();
    }

    public class MqttServiceBinder extends Binder {
        public MqttService getService() {
            return MqttService.this;
        }
    }

    @Override
    public void onDestroy() {
        // Only the base class's teardown runs.
        super.onDestroy();
    }
}
