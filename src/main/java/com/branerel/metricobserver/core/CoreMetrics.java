/*
 * Records named custom timings and saves the elapsed results through the Room database.
 * startTracking saves a row with the current time. stopTracking later scans all saved rows and
 * sends each row whose name matches, ignoring case, to calculateDifference. That method formats
 * the elapsed time as HH:MM:SS, saves it as an event and deletes the start row. Database work is
 * queued on the AppExecutors disk I/O executor, and exceptions there are swallowed. The
 * two-argument constructor also registers a connectivity-change receiver and constructs a
 * SocketClass with the same context and time span.
 */
package com.branerel.metricobserver.core;

import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;

import com.branerel.metricobserver.room.AppExecutors;
import com.branerel.metricobserver.room.SocketDataBase;
import com.branerel.metricobserver.room.entities.CustomEventData;
import com.branerel.metricobserver.room.entities.CustomMetricData;
import com.branerel.metricobserver.utils.AppLog;
import com.branerel.metricobserver.utils.InternetCheckReceiver;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class CoreMetrics
{

    private static final String TAG = "CoreMetrics";

    Context mContext;

    private int timeSpan;

    private SocketDataBase mDb;

    SharedPreferences sharedpreferences;

    JSONObject deviceDetails = new JSONObject();

    InternetCheckReceiver internetCheckReceiver;

    IntentFilter filter;

    public static boolean networkChanged = false;

    public CoreMetrics(Context mContext)
    {
        this.mContext = mContext;
    }

    /**
     * Only this constructor creates the receiver and the filter; after the one-argument
     * constructor, internetCheckReceiver stays null, so unregisterReceiver does nothing.
     */
    public CoreMetrics(Context mContext, int timeSpan) throws JSONException
    {
        this.timeSpan = timeSpan;
        this.mContext = mContext;
        internetCheckReceiver = new InternetCheckReceiver();
        filter = new IntentFilter();
        // The filter must be created before this call, because registerReceiver adds the
        // connectivity action to it.
        registerReceiver();
        new SocketClass(this.mContext, timeSpan);
    }

    // Register BroadCast receiver
    public void registerReceiver()
    {
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        // The receiver is registered on the application context, and unregisterReceiver removes it
        // from that same context.
        mContext.getApplicationContext().registerReceiver(internetCheckReceiver, filter);
    }

    // unregister Broadcast receiver
    public void unregisterReceiver()
    {
        if (internetCheckReceiver != null)
        {
            mContext.getApplicationContext().unregisterReceiver(internetCheckReceiver);
        }
    }

    public JSONObject getDeviceDetails()
    {
        // Reads the device id from the private "incightpref" preferences; if the key is absent,
        // the default empty string is stored instead.
        sharedpreferences = mContext.getSharedPreferences("incightpref",
                Context.MODE_PRIVATE);
        String deviceIds = sharedpreferences.getString("deviceId", "");

        try
        {
            // The same deviceDetails object is returned on every call, so each call overwrites its
            // deviceId in place and earlier callers see the change.
            deviceDetails.put("deviceId", deviceIds);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return deviceDetails;
    }

    /**
     * The insert is queued on the disk I/O executor rather than run by the caller; the row keeps
     * the metric name and the wall-clock start time in milliseconds.
     */
    public void startTracking(final String StartMetricData)
    {
        AppExecutors.getInstance().diskIO().execute(new Runnable()
        {
            @Override
            public void run()
            {

                try
                {
                    mDb = SocketDataBase.getInstance(mContext);
                    final CustomMetricData customMetricData = new CustomMetricData();
                    customMetricData.setCustomMetric(StartMetricData);
                    customMetricData.setStartTimeStamp(System.currentTimeMillis());
                    mDb.customMetricDao().insert(customMetricData);
                    AppLog.d(TAG, "Adding custom metric in database :" + StartMetricData);
                }
                catch (Exception e)
                {
                    // Exceptions from here won't bubble up to the main thread
                }
            }
        });

    }

    public void stopTracking(final String StopMetricData)
    {

        AppExecutors.getInstance().diskIO().execute(new Runnable()
        {
            @Override
            public void run()
            {

                try
                {
                    mDb = SocketDataBase.getInstance(mContext);
                    // The stop time is taken once before the scan, so every matching row is
                    // measured against the same end time.
                    long current_milli_ts = System.currentTimeMillis();
                    // Every stored start row is checked, so each row whose name matches is closed,
                    // not only the first one.
                    List<CustomMetricData> mylist = mDb.customMetricDao().getAllCustomeMetricData();
                    for (int i = 0; i < mylist.size(); i++)
                    {
                        CustomMetricData mCustomeMetricData = mylist.get(i);
                        if (mCustomeMetricData.getCustomMetric().equalsIgnoreCase(StopMetricData))
                        {
                            calculateDifference(mCustomeMetricData, current_milli_ts);
                        }
                        else
                        {
                            AppLog.d(TAG, "Unable to find start date for :" + StopMetricData);
                        }

                    }
                }
                catch (Exception e)
                {
                    // Exceptions from here won't bubble up to the main thread
                }

            }
        });

    }

    /**
     * The duration is formatted on the calling thread. The event insert and the start-row delete
     * are queued on the disk I/O executor and may finish after this method returns.
     */
    public void calculateDifference(final CustomMetricData customMetricData, long
            current_milli_ts)
    {

        long diffTime = current_milli_ts - customMetricData.getStartTimeStamp();
        mDb = SocketDataBase.getInstance(mContext);
        // Minutes and seconds are reduced by the whole hours and minutes already counted:
        // 3,725,000 ms gives 1 hour, 62 - 60 = 2 minutes and 3725 - 3720 = 5 seconds, so
        // "01:02:05". Hours of 100 or more print wider, for example "100:00:00".
        String hms = String.format("%02d:%02d:%02d",
                TimeUnit.MILLISECONDS.toHours(diffTime),
                TimeUnit.MILLISECONDS.toMinutes(diffTime) -
                        TimeUnit.HOURS.toMinutes
                                (TimeUnit.MILLISECONDS.toHours(diffTime)),
                TimeUnit.MILLISECONDS.toSeconds(diffTime) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit
                                .MILLISECONDS.toMinutes(diffTime)));
        System.out.println(hms);

        AppExecutors.getInstance().diskIO().execute(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    CustomEventData customEventData = new CustomEventData();
                    customEventData.setCustomMetric(customMetricData.getCustomMetric());
                    customEventData.setDiffTime(hms);
                    mDb.customEventDao().insert(customEventData);
                    // The start row is deleted only after the event insert completes, because an
                    // exception from the insert jumps to the catch and skips the delete.
                    mDb.customMetricDao().delete(customMetricData);
                }
                catch (Exception e)
                {
                    // Exceptions from here won't bubble up to the main thread
                }
            }
        });


    }
}
