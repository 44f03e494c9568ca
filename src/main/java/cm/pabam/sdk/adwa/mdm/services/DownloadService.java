/*
 * A foreground service that downloads one URL to a file on a background thread while showing a
 * progress notification. onStartCommand acts only on ACTION_DOWNLOAD intents: it goes foreground
 * with a 0% notification, then starts the download. The thread streams the body to disk and
 * reposts the notification as the whole percentage rises. When the download finishes or fails, the
 * thread leaves foreground mode and stops the service. While isDownloading is set, a new request
 * is dropped, but it still resets the notification to 0%.
 */
package cm.pabam.sdk.adwa.mdm.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import cm.pabam.sdk.adwa.mdm.MainApp;
import cm.pabam.sdk.adwa.mdm.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class DownloadService extends Service
{
    private static final String CHANNEL_ID = "download_channel_id";
    /**
     * startForeground and updateNotification share this id, so progress updates replace the
     * foreground notification rather than adding new ones.
     */
    private static final int NOTIFICATION_ID = 2;
    private static final String TAG = "MyBackgroundService";
    public static final String ACTION_DOWNLOAD = "com.example.app.ACTION_DOWNLOAD";
    public static final String EXTRA_URL = "com.example.app.EXTRA_URL";
    public static final String EXTRA_FILE_PATH = "com.example.app.EXTRA_FILE_PATH";

    private OkHttpClient client;
    /**
     * Set before the worker thread starts and cleared in its finally block; a start request while
     * it is true does nothing.
     */
    private boolean isDownloading = false;


    @Override
    public void onCreate()
    {
        super.onCreate();
        client = new OkHttpClient();
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        if (intent != null && ACTION_DOWNLOAD.equals(intent.getAction()))
        {
            final String fileUrl = intent.getStringExtra(EXTRA_URL);
            final String filePath = intent.getStringExtra(EXTRA_FILE_PATH);

            Notification notification = createNotification(0);
            // Going foreground before the thread starts keeps the service foreground for the whole
            // download.
            startForeground(NOTIFICATION_ID, notification);

            // A null file path falls back to downloaded_file.zip in the app's external files
            // directory.
            startDownload(fileUrl, filePath);
        }

        // With START_NOT_STICKY, the system does not restart the service after its process is
        // killed, so an interrupted download is not resumed.
        return START_NOT_STICKY;
    }


    private Notification createNotification(int progress)
    {
        String channelName = "Kourungou Service";
        NotificationManager notificationManager = null;
        NotificationChannel channel = null;


        // The channel is created on every notification build; recreating an existing channel id
        // does not add a second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            channel = new NotificationChannel(CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_LOW);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            notificationManager = getSystemService(NotificationManager.class);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            notificationManager.createNotificationChannel(channel);
        }


        // At 100 the text becomes Download Complete and the notification can be dismissed; below
        // 100 it stays ongoing and reads, for example, 42% complete.
        return  new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle("Downloading File")
                .setContentText(progress == 100 ? "Download Complete" : progress + "% complete")
                .setSmallIcon(R.drawable.ic_mdm_icon)
                .setOngoing(progress < 100)
                .setProgress(100, progress, false)
                .build();
    }


    @Override
    public IBinder onBind(Intent intent)
    {
        // Returning null means no client can bind, so the service is driven only by start
        // commands.
        return null;
    }


    private void downloadFile(String fileUrl, String filePath) throws IOException
    {

    }

    private void startDownload(final String url, final String filePath) {
        if (isDownloading) {
            return;
        }

        isDownloading = true;

        // Network and file work run off the main thread, and the finally block ends the service
        // once this thread is done.
        new Thread(() -> {
            Request request = new Request.Builder()
                    .url(url)
                    .build();

            InputStream inputStream = null;
            FileOutputStream outputStream = null;
            File outputFile = null;

            // try-with-resources closes the response, and its body stream with it, even when an
            // exception leaves the block.
            try (Response response = client.newCall(request).execute())
            {
                if (!response.isSuccessful()) {
                    throw new IOException("Failed to download file: " + response);
                }

                ResponseBody responseBody = response.body();
                if (responseBody == null) {
                    throw new IOException("Response body is null");
                }

                // contentLength is -1 when the server sends no length; the percentage branch is
                // then skipped, and the notification stays at 0% until completion.
                long totalBytes = responseBody.contentLength();
                inputStream = responseBody.byteStream();
                outputFile = filePath != null ? new File(filePath) : new File(getExternalFilesDir(null), "downloaded_file.zip");
                outputStream = new FileOutputStream(outputFile);

                byte[] buffer = new byte[4096];
                int bytesRead;
                long downloadedBytes = 0;
                int lastProgress = 0;

                while ((bytesRead = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, bytesRead);
                    downloadedBytes += bytesRead;

                    // Only refresh the notification when the percentage actually grows
                    if (totalBytes > 0) {
                        // Multiplying before dividing keeps precision, and long arithmetic avoids
                        // overflow: 1,500,000 of 4,000,000 bytes gives 150,000,000 / 4,000,000 =
                        // 37.
                        int progress = (int) ((downloadedBytes * 100) / totalBytes);
                        if (progress > lastProgress) {
                            updateNotification(progress);
                            lastProgress = progress;
                        }
                    }
                }

                outputStream.flush();

                // Indicate completion
                updateNotification(100);

            } catch (IOException e) {
                e.printStackTrace();
                // A failed download keeps no partial file nor its progress notification, and is logged.
                if (outputFile != null) outputFile.delete();
                // Removing the notification here means the later stopForeground(false) in finally
                // has nothing left to keep.
                stopForeground(true);
                // Records the failure with the exception message and the current formatted date
                // through MainApp.
                MainApp.insertLogItem("APPLICATION", "ERROR", "Download failed: " + e.getMessage(), 1, MainApp.getCurrentFormattedDate());
            } finally
            {
                try {
                    if (inputStream != null) inputStream.close();
                    if (outputStream != null) outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Cleared before stopSelf, so a later start command can begin a new download.
                isDownloading = false;
                // After a success, the Download Complete notification stays visible while the
                // service stops.
                stopForeground(false);
                stopSelf();
            }
        }).start();
    }


    private void updateNotification(int progress)
    {
        Notification notification = createNotification(progress);
        // getSystemService(Class) needs API 23, so progress updates are only posted from that
        // level upward.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.notify(NOTIFICATION_ID, notification);
        }
    }
}
