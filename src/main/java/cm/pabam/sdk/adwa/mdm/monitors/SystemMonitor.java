/*
 * Samples CPU and memory use and logs them every 30 seconds. startMonitoring posts a task on the
 * shared application handler, and the task reposts itself after each run, so sampling repeats on
 * that handler's thread once started. Each run reads CPU from a one-shot top process and memory
 * from ActivityManager, then logs a single line. Each call to startMonitoring starts its own
 * repeating chain.
 */
package cm.pabam.sdk.adwa.mdm.monitors;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import cm.pabam.sdk.adwa.mdm.MainApp;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;

public class SystemMonitor
{
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    private static final int INTERVAL = 30000; //30 secondes
    /**
     * All sampling, including the blocking wait on the top process, runs on the thread whose
     * looper backs this shared handler.
     */
    private final Handler handler = MainApp.applicationHandler;
    private Context context;


    public SystemMonitor(Context context)
    {
        this.context = context;
    }


    public void startMonitoring()
    {
        Runnable monitorRunnable = new Runnable()
        {
            @Override
            public void run()
            {
                // A failed read or a missing CPU line comes back as 0.0, which the log cannot tell
                // apart from a real zero.
                String cpuUsage = String.valueOf(getCpuUsageFromTop());
                ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
                ActivityManager activityManager = getActivityManager();
                activityManager.getMemoryInfo(memoryInfo);

                long totalMemory = memoryInfo.totalMem;
                long availableMemory = memoryInfo.availMem;
                // Used share of RAM as a percentage: 4,000,000,000 total with 1,000,000,000
                // available gives 3/4 × 100 = 75.0.
                double memoryUsage = ((double) (totalMemory - availableMemory) / totalMemory) * 100;

                String stat = "system_stats: cpu= "+cpuUsage+" &ram="+memoryUsage+"&total_ram="+totalMemory;
                Log.i("ACTIVITY_MONITOR", stat);


                // Reposting the same runnable is what makes the sampling periodic; nothing in this
                // class removes it.
                handler.postDelayed(this, INTERVAL);
            }
        };

        // Start the monitoring
        handler.post(monitorRunnable);

    }

    private float getCpuUsageFromTop()
    {
        Process process = null;
        try
        {
            process = Runtime.getRuntime().exec("top -n 1");
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null)
            {
                // Only the first line containing CPU: is parsed, and the method returns as soon as
                // that line yields a number.
                if (line.contains("CPU:"))
                {
                    String[] parts = line.split(":");
                    if (parts.length > 1)
                    {
                        // Takes the text between the first colon and the next %, so " 85% ..."
                        // after "CPU:" becomes "85".
                        String cpuPart = parts[1].split("%")[0].trim();

                        try
                        {
                            float cpuUsage = Float.parseFloat(cpuPart);
                            // The parsed figure is subtracted from 100, so 85 is returned as 15.
                            return 100f - cpuUsage;
                        }
                        catch (NumberFormatException e)
                        {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } catch (IOException e)
        {
            e.printStackTrace();
        } finally
        {
            // Ends the child and closes its streams, which the reader reads from.
            if (process != null) process.destroy();
        }
        return 0f;
    }

    private float getCpuUsageFromLoadAverage()
    {
        try
        {
            RandomAccessFile reader = new RandomAccessFile("/proc/loadavg", "r");
            String load = reader.readLine();
            reader.close();

            String[] toks = load.split(" ");
            if (toks.length > 0)
            {
                return Float.parseFloat(toks[0]) * 100f;
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        return 0.0f;
    }


    private ActivityManager getActivityManager()
    {
        return (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    }

}
