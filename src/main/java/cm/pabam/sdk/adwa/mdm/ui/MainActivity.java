/*
 * Enrolls the device with a management server and starts the device service once enrolled. On
 * create, an enroll status of "ENROLLED" starts MDMService and shows only the test button; any
 * other status shows only the scan button. Scanning a QR code gives base64 JSON server settings,
 * which are checked and saved. The device is then enrolled, its two message topics are stored, and
 * the broker settings are fetched. Only after that does the status become "ENROLLED". The flag
 * scannerViewVisible is shared by the scanner methods and onResume.
 */
package cm.pabam.sdk.adwa.mdm.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.activity.ComponentActivity;
import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cm.pabam.sdk.adwa.mdm.MainApp;
import cm.pabam.sdk.adwa.mdm.R;
import cm.pabam.sdk.adwa.mdm.Utils.Const;
import cm.pabam.sdk.adwa.mdm.Utils.Helper;
import cm.pabam.sdk.adwa.mdm.Utils.OkhttpPerformRequest;
import cm.pabam.sdk.adwa.mdm.api.controllers.ApiController;
import cm.pabam.sdk.adwa.mdm.api.pojo.EnrollBody;
import cm.pabam.sdk.adwa.mdm.api.pojo.Enrollresponse;
import cm.pabam.sdk.adwa.mdm.api.pojo.MqttServerConfResponse;
import cm.pabam.sdk.adwa.mdm.data.database.entities.MqttServerConfig;
import cm.pabam.sdk.adwa.mdm.data.database.entities.Topics;
import cm.pabam.sdk.adwa.mdm.data.datamanagers.Datamanager;
import cm.pabam.sdk.adwa.mdm.managers.CustomPolicies;
import cm.pabam.sdk.adwa.mdm.services.MDMService;

import com.budiyev.android.codescanner.CodeScanner;
import com.budiyev.android.codescanner.CodeScannerView;
import com.budiyev.android.codescanner.DecodeCallback;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.zxing.Result;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends ComponentActivity implements View.OnClickListener {

    /**
     * Request code that onRequestPermissionsResult matches to find the answer to the camera
     * request.
     */
    private static final int CAMERA_PERMISSION_REQUEST_CODE = 100;
    Button btnScanBarcode, btnTest;
    private CodeScanner mCodeScanner;
    private CodeScannerView scannerView;
    /**
     * Kept in step with the view by showScanner and hideScanner; onResume reads it to decide
     * whether to restart the camera preview.
     */
    private boolean scannerViewVisible = false;
    private CustomPolicies customPolicies;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        scannerView = findViewById(R.id.scanner_view);
        // The scanner is bound to the view from the layout, so setContentView must run before this
        // line.
        mCodeScanner = new CodeScanner(this, scannerView);

        customPolicies = new CustomPolicies(this);

        mCodeScanner.setDecodeCallback(new DecodeCallback() {
            @Override
            public void onDecoded(@NonNull final Result result) {
                // Decoding may finish off the main thread, so the handling is posted to it because
                // it changes views and shows toasts.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The camera is released and the scanner hidden before the data is
                        // checked, so a bad code leaves the scanner closed and the user taps scan
                        // again to retry.
                        mCodeScanner.releaseResources();
                        hideScanner();

                        Toast.makeText(MainActivity.this, "Scanned success", Toast.LENGTH_SHORT).show();
                        String data = result.getText(); //Base64 encoded JSON server config
                        String decoded = Helper.base64decode(data);
                        Log.d("ENROLLS_CANNER",decoded);
                        //Check if server config fields are valid

                        try {
                            JSONObject jObj = new JSONObject(decoded);
                            // All four keys must be present or nothing is saved; with no saved
                            // config the next tap opens the scanner again.
                            if(jObj.has("key") && jObj.has("connectionApi") && jObj.has("company") && jObj.has("token")){
                                //Save server config
                                Datamanager.setServerConfig(jObj);
                                // The device info is sent base64-encoded inside EnrollBody, and
                                // the auth header is the token with a prefix, e.g. token "abc"
                                // gives "Bearer abc".
                                String deviceInfo = MainApp.getInstance().getDeviceInfos();
                                String encodedDeviceInfos = Helper.base64encode(deviceInfo);
                                Log.d("PABAM_MDM","CLEAR: " + deviceInfo);

                                //Enroll device
                                enrollDevice(jObj.getString("connectionApi"), "Bearer "+jObj.getString("token"), new EnrollBody(encodedDeviceInfos));
                            } else{
                                Toast.makeText(MainActivity.this, "Invalid server config received Qrcode data incorrect", Toast.LENGTH_SHORT).show();
                            }
                        }catch(JSONException jE){
                            Toast.makeText(MainActivity.this, "Can't parse scanned data to json", Toast.LENGTH_SHORT).show();
                        }catch (Exception e){
                            // Any other failure is reported by showing the exception message in a
                            // toast.
                            Toast.makeText(MainActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                        }

                    }
                });
            }
        });

        initViews();

        // Objects.equals also copes with a null status. From API 26 the service is started as a
        // foreground service, and it must then call startForeground itself.
        if(Objects.equals(Datamanager.getEnrollStatus(), "ENROLLED")){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                startForegroundService(new Intent(this, MDMService.class));
            }else {
                startService(new Intent(this, MDMService.class));
            }
            // Exactly one of the two buttons stays visible: scan before enrollment, test after it.
            btnScanBarcode.setVisibility(View.GONE);
        }else{
            btnTest.setVisibility(View.GONE);
        }

    }

    private void initViews(){
        btnScanBarcode = findViewById(R.id.btnScanBarcode);
        btnScanBarcode.setOnClickListener(this);

        btnTest = findViewById(R.id.btnTest);
        btnTest.setOnClickListener(this);
    }

    @Override
    public void onClick(View view){
        if (view.getId() == R.id.btnScanBarcode){
            startScanner();
        }
        if (view.getId() == R.id.btnTest){
        }
    }

    /**
     * Has three cases. With no saved config it opens the scanner. With a saved config and
     * "ENROLLED" status it only shows toasts. With a saved config but no enrollment it enrolls
     * again from the saved JSON without scanning, which retries after a failed enroll or broker
     * fetch.
     */
    private void startScanner(){
        String savedConfig = Datamanager.getServerConfig();
        Log.d("PABAM_MDM", "Config_api: " + savedConfig);
        if (savedConfig == null) {
            if (!scannerViewVisible) {
                showScanner();
            }
            // The scanner is shown before the permission check; if permission has to be asked for,
            // the preview starts in onRequestPermissionsResult once it is granted.
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.CAMERA}, CAMERA_PERMISSION_REQUEST_CODE);
            } else {
                mCodeScanner.startPreview();
            }
        }else{
            Toast.makeText(this, "API Server config already saved", Toast.LENGTH_SHORT).show();
            if(Objects.equals(Datamanager.getEnrollStatus(), "ENROLLED")){
                Toast.makeText(this, "Device already enrolled", Toast.LENGTH_SHORT).show();
            }else{
                try {
                    JSONObject jObj = new JSONObject(savedConfig);
                    // A saved config missing one of the keys makes this tap do nothing beyond the
                    // toast above.
                    if(jObj.has("key") && jObj.has("connectionApi") && jObj.has("company") && jObj.has("token")){

                        //Enroll device
                        String deviceInfo = MainApp.getInstance().getDeviceInfos();
                        String encodedDeviceInfos = Helper.base64encode(deviceInfo);
                        Log.d("PABAM_MDM", "ENCRYPTED: " + encodedDeviceInfos);
                        String bearerToken = "Bearer "+jObj.getString("token");
                        enrollDevice(jObj.getString("connectionApi"), bearerToken, new EnrollBody(encodedDeviceInfos));
                    }

                }catch (JSONException je ){
                    Log.d("PABAM",je.getMessage());
                }catch (Exception e){
                    Log.d("PABAM",e.getMessage());
                }
            }
        }
    }

    private void showScanner(){
        scannerView.setVisibility(View.VISIBLE);
        scannerViewVisible = true;
    }

    /**
     * Calls ApiController with the server URL, auth header and body. On success it stores the
     * topics and then fetches the broker config with the same URL and auth. On error it only logs,
     * so the status stays unchanged and startScanner can retry.
     */
    private void enrollDevice(String url, String auth, EnrollBody enroll){
        ApiController.enrollDevice(url, auth, enroll, new ApiController.DataCallback() {
            @Override
            public void onSuccess(Enrollresponse responseData) {
                Enrollresponse.Datum dta = responseData.data;
                Log.d("PABAM_ENROLL","RESPONSE: " + responseData.message);
                Log.d("PABAM_ENROLL","RESPONSE_COMPANY: " + dta.company);
                Log.d("PABAM_ENROLL","RESPONSE_COMMON_TOPIC: " + dta.topic);
                Log.d("PABAM_ENROLL","RESPONSE_COMPANY_STATUS: " + dta.status);

                //Store topic into db
                String deviceSerial = Datamanager.getDeviceSerialNo();

                // Both topics start with status 0. With company "c1" and serial "SN1" they become
                // "topic/c1/common/down" at Const.MQTT_QOS_1 and "topic/c1/SN1" at
                // Const.MQTT_QOS_2.
                Topics mainTopic = new Topics();
                Topics myTopic = new Topics();

                mainTopic.status = 0;
                mainTopic.qos = Const.MQTT_QOS_1;
                mainTopic.topic = "topic/"+ dta.company + "/common/down";

                myTopic.status = 0;
                myTopic.qos = Const.MQTT_QOS_2;
                myTopic.topic = "topic/"+ dta.company+"/"+deviceSerial;

                Log.d("PABAM","topic="+myTopic.topic);

                List<Topics> tops = new ArrayList<>();
                tops.add(mainTopic);
                tops.add(myTopic);

                // The topics are stored before the broker fetch, so they are kept even when that
                // fetch fails.
                Datamanager.insertTopics(tops);

                //Fetch broker config
                getBrokerConfig(url, auth);
            }

            @Override
            public void onError(String errorMessage) {
                Log.d("PABAM_ENROLL",errorMessage);
            }
        });
    }

    /**
     * Runs a request to url + "/api/equipment/organisation" with JSON and bearer headers, e.g. url
     * "h" gives "h/api/equipment/organisation". It waits for the result on the calling thread
     * before parsing it.
     */
    private void getBrokerConfig(String url, String token){
        String TAG = "MainActivity_brk-conf";
        OkhttpPerformRequest.HttpResult result;
        JSONObject headers = new JSONObject();
        try{
            headers.put("Content-Type","application/json");
            headers.put("Authorization",token);

            // Execute the HTTP request
            result = new OkhttpPerformRequest().performHttpRequest(
                    null,
                    url + "/api/equipment/organisation",
                    null,
                    headers
            );

            // Gson gives null for an empty body. A reply without bkUrl is treated the same way;
            // both throw IOException so they share the catch below.
            MqttServerConfResponse resp = new Gson().fromJson(result.getResponseBody(),MqttServerConfResponse.class);
            if (resp == null || resp.bkUrl == null) {
                throw new IOException("No broker config: " + result.getResponseBody());
            }
            MqttServerConfig conf = new MqttServerConfig();
            conf.brokerName = resp.bkName;
            conf.brokerUrl = resp.bkUrl;
            conf.brokerPort = resp.bkPort;
            conf.user = resp.user;
            conf.password = resp.password;

            Log.d(TAG,"iNFO topic: " + conf.brokerName);
            Log.d(TAG,"iNFO topic: " + conf.brokerUrl);
            Log.d(TAG,"iNFO topic: " + conf.brokerPort);
            Log.d(TAG,"iNFO topic: " + conf.user);

            // The status is set only after the broker config is saved, so "ENROLLED" implies a
            // stored config and makes onCreate start the service on later launches.
            Datamanager.setMqttServerConfig(conf);
            //Update enroll status
            Datamanager.setEnrollStatus("ENROLLED");
        }catch (JSONException | IOException | JsonParseException e){
            // On a JSON or IO error, or a reply without a broker config, the enroll status stays
            // unchanged, so enrollment can be run again.
            Log.e(TAG, "Error: ", e);
        }
    }

    private void hideScanner(){
        scannerView.setVisibility(View.GONE);
        scannerViewVisible = false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if(requestCode == CAMERA_PERMISSION_REQUEST_CODE){
            // An empty grantResults means the request was cancelled, and it is treated as a
            // denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                Toast.makeText(this, "Camera permission granted", Toast.LENGTH_SHORT).show();
                mCodeScanner.startPreview();
            }else{
                Toast.makeText(this, "Camera permission is required to scan qrcode", Toast.LENGTH_SHORT).show();
            }
        }
    }
    @Override
    protected void onResume(){
        super.onResume();
        // The preview released on pause starts again while the scanner is shown.
        if (scannerViewVisible && ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            mCodeScanner.startPreview();
        }
    }

    @Override
    protected void onPause(){
        // The camera is freed whenever the activity leaves the foreground; onResume starts it
        // again if the scanner is still shown.
        mCodeScanner.releaseResources();
        super.onPause();
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
    }

}
