/*
 * Collects device facts into fresh JSON objects: build properties, the first processor block of
 * /proc/cpuinfo with a processor count, and hardware identifiers. getDetailedCpuInfo puts its own
 * read errors under an "error" key. getDeviceIdentifiers falls back when permission checks fail.
 */
package cm.pabam.sdk.adwa.mdm.Utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfos {

    /**
     * Retourne les informations système sous forme d'un JSONObject structuré
     */
    public static JSONObject getSystemInfo() throws JSONException {
        // 1. Récupération des variables de la classe Build
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        String androidVersion = Build.VERSION.RELEASE;
        int sdkVersion = Build.VERSION.SDK_INT;
        String device = Build.DEVICE;
        String brand = Build.BRAND;
        String hardwareCPU = Build.HARDWARE;

        // Keys differ from the Build field names: DEVICE is stored as "deviceCode", BRAND as
        // "deviceBrand" and HARDWARE as "cpuHardware".
        JSONObject obj = new JSONObject();
        obj.put("manufacturer", manufacturer);
        obj.put("model", model);
        obj.put("version", androidVersion);
        obj.put("deviceCode", device);
        obj.put("deviceBrand", brand);
        obj.put("cpuHardware", hardwareCPU);

        // (Optionnel) Affichage des autres infos dans LogCat
        Log.i("SystemInfo", "Board: " + Build.BOARD);
        // BOARD and PRODUCT are only logged and are not part of the returned JSON.
        Log.i("SystemInfo", "Product: " + Build.PRODUCT);

        return obj;
    }

    public static JSONObject getDetailedCpuInfo() throws JSONException, IOException {
        JSONObject obj = new JSONObject();
        StringBuilder cpuInfo = new StringBuilder();
        try {
            BufferedReader br = new BufferedReader(new FileReader("/proc/cpuinfo"));
            String line;
            int cpuCount = 0;

            while ((line = br.readLine()) != null) {
                // The count rises at each "processor" line, so it equals the number of processor
                // blocks. Lines are kept only while the count is at most 1. With 8 cores,
                // cpu_count is 8 and cpu_details holds any header lines plus the block for
                // processor 0; lines after later blocks are dropped.
                if (line.startsWith("processor")) {
                    cpuCount++;
                }
                // On ne garde que la première occurrence pour simplifier le JSON
                if (!line.trim().isEmpty() && cpuCount <= 1) {
                    cpuInfo.append(line).append("\n");
                }
            }
            br.close();


            // Construction des infos détaillées
            obj.put("cpu_arch", System.getProperty("os.arch"));
            obj.put("cpu_count", cpuCount);
            // Tabs are stripped, so "processor\t: 0" becomes "processor: 0".
            obj.put("cpu_details", cpuInfo.toString().replaceAll("\t", ""));


        } catch (IOException | JSONException e) {
            Log.e("JSON_CPU", "Erreur", e);
            try {
                // On failure the object holds "error" plus any keys put before the exception.
                obj.put("error", e.getMessage());
            } catch (JSONException ignored) {}
        }

        return obj;
    }

    @SuppressLint("HardwareIds")
    public static JSONObject getDeviceIdentifiers(Context context) throws JSONException {
        String imei = null;
        String serialNumber;

        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            try {
                // The IMEI is read only when READ_PHONE_STATE is granted; otherwise it stays null
                // and is replaced below.
                if (ActivityCompat.checkSelfPermission(context, android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                    // L'IMEI nécessite la permission READ_PHONE_STATE
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { // Android 8.0 (Oreo) et plus récent
                        imei = telephonyManager.getImei();
                    } else {
                        imei = telephonyManager.getDeviceId();
                    }
                }
            }  catch (SecurityException e) {
                Log.d("PABAM_MDM", e.getMessage());
            }
        }

        // 2. Récupération du numéro de série (Serial Number)
        // Nécessite la permission READ_PHONE_STATE pour certaines versions d'Android
        try {
            // On Android 8.0 and later getSerial can throw SecurityException without permission;
            // the catch then falls back to Helper.getAlternativeDeviceId.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { // Android 8.0 (Oreo) et plus récent
                serialNumber = Build.getSerial();
            } else {
                // L'accès peut être limité selon les versions d'Android
                serialNumber = Build.SERIAL;
            }
        } catch (SecurityException e) {
            Log.d("PABAM_MDM", e.getMessage());
            serialNumber = Helper.getAlternativeDeviceId(context);
        }

        JSONObject obj = new JSONObject();
        // A missing IMEI is written as a fixed fallback literal, so the "imei" key is always
        // present.
        if(imei == null) {
            obj.put("imei","000000000000000");
        } else {
            obj.put("imei",imei);
        }
        obj.put("serial",serialNumber);

        return obj;
    }
}
