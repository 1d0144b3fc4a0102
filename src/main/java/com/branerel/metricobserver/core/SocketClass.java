/*
 * Collects finished timings and delivers them as STOMP SEND frames. One single-thread scheduler
 * runs connecting, ticking and reporting, so they never overlap; the provider's callbacks only
 * send CONNECT, flip the connected flag and queue work onto it. On each tick a pending
 * connectivity change forces a fresh connection before the report. A report is written to
 * socketdata before its source row is removed and leaves socketdata only after its frame was
 * accepted by the socket, so a failed send leaves it for a later tick.
 */
package com.branerel.metricobserver.core;

import android.content.Context;
import android.net.Uri;

import com.branerel.metricobserver.room.SocketDataBase;
import com.branerel.metricobserver.room.entities.CustomEventData;
import com.branerel.metricobserver.room.entities.SocketData;
import com.branerel.metricobserver.stomp.dto.LifecycleEvent;
import com.branerel.metricobserver.stomp.dto.StompMessage;
import com.branerel.metricobserver.stomp.provider.ConnectionProvider;
import com.branerel.metricobserver.stomp.provider.OkHttpConnectionProvider;
import com.branerel.metricobserver.utils.AppLog;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import io.reactivex.disposables.CompositeDisposable;

import org.json.JSONObject;

/**
 * Reports the tracked metrics over STOMP to the server that the host app names under "socketUrl"
 * in the "incightpref" preferences. Every timeSpan seconds each customEventData row becomes a
 * report in socketdata, the outbox, which is sent while the link is up and waits while it is not.
 */
public class SocketClass
{

    private static final String TAG = "SocketClass";

    // Where every report is sent.
    static final String DESTINATION = "/app/metrics";

    private final Context mContext;

    private final CoreMetrics coreMetrics;

    private final SocketDataBase mDb;

    /**
     * With one thread, connect, tick and report run one at a time in submission order, so the
     * connect queued in the constructor runs before the first tick.
     */
    private final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();

    private final CompositeDisposable subscriptions = new CompositeDisposable();

    private ConnectionProvider connectionProvider;

    private volatile boolean connected;

    public SocketClass(Context mContext, int timeSpan)
    {
        this.mContext = mContext;
        coreMetrics = new CoreMetrics(mContext);
        mDb = SocketDataBase.getInstance(mContext);
        scheduler.execute(this::connect);
        // The first tick waits a full period: with timeSpan 2, ticks fall about 2 s, 4 s and 6 s
        // after construction.
        scheduler.scheduleAtFixedRate(this::tick, timeSpan, timeSpan, TimeUnit.SECONDS);
    }

    private void tick()
    {
        if (CoreMetrics.networkChanged)
        {
            // Cleared before reconnecting, so a change arriving during connect is seen by the next
            // tick.
            CoreMetrics.networkChanged = false;
            connect();
        }
        report();
    }

    // Drops the old link, if any, and opens a new one to the current socketUrl.
    private void connect()
    {
        try
        {
            // Disposing the old subscriptions first stops events from the old socket reaching
            // onLifecycle and onMessage.
            subscriptions.clear();
            connected = false;
            if (connectionProvider != null)
            {
                connectionProvider.disconnect().subscribe();
            }
            String url = mContext.getSharedPreferences("incightpref", Context.MODE_PRIVATE)
                    .getString("socketUrl", null);
            connectionProvider = new OkHttpConnectionProvider(url);
            // Subscribed before messages(), because subscribing to messages() opens the socket and
            // the lifecycle subject does not replay an OPENED event already emitted.
            subscriptions.add(connectionProvider.lifecycle().subscribe(event -> onLifecycle(event, url)));
            subscriptions.add(connectionProvider.messages().map(StompMessage::from)
                    .subscribe(this::onMessage, e -> AppLog.d(TAG, "Unable to connect: " + e)));
        }
        catch (Exception e)
        {
            // Errors are logged, not thrown: an exception escaping a task run by
            // scheduleAtFixedRate would cancel all later ticks.
            AppLog.d(TAG, "Unable to connect: " + e);
        }
    }

    private void onLifecycle(LifecycleEvent event, String url)
    {
        AppLog.d(TAG, "Socket " + event.getType() + " " + url
                + (event.getException() == null ? "" : ": " + event.getException().getMessage()));
        if (event.getType() == LifecycleEvent.Type.OPENED)
        {
            Map<String, String> headers = new LinkedHashMap<>();
            headers.put("accept-version", "1.2");
            headers.put("host", Uri.parse(url).getHost());
            // STOMP needs a CONNECT frame after the websocket opens; connected turns true only
            // when the server answers CONNECTED.
            connectionProvider.send(new StompMessage("CONNECT", headers, null).compile())
                    .subscribe(() -> { }, e -> AppLog.d(TAG, "Unable to send CONNECT: " + e));
        }
        else
        {
            connected = false;
        }
    }

    private void onMessage(StompMessage message)
    {
        if ("CONNECTED".equals(message.getCommand()))
        {
            connected = true;
            // Queued rather than called, so outbox rows go out right away on the scheduler thread
            // instead of on the socket's thread or at the next tick.
            scheduler.execute(this::report);
        }
    }

    // Moves each event into the outbox, then sends the outbox while the link is up. A failure is
    // logged and the next tick tries again.
    private void report()
    {
        try
        {
            for (CustomEventData event : mDb.customEventDao().getAllCustomeEventData())
            {
                // Each report copies the device details by re-parsing their text, then adds, for
                // example, customEvent login and diffTime 00:00:01.
                JSONObject report = new JSONObject(coreMetrics.getDeviceDetails().toString());
                report.put("customEvent", event.getCustomMetric());
                report.put("diffTime", event.getDiffTime());
                mDb.socketDao().insert(new SocketData(report.toString()));
                // The event is deleted only after its report is stored, so a failure between the
                // two leaves a duplicate instead of a lost report.
                mDb.customEventDao().delete(event);
            }
            for (SocketData data : mDb.socketDao().getAllSocketData())
            {
                if (!connected)
                {
                    // While offline the rows stay in socketdata for a later tick.
                    return;
                }
                Map<String, String> headers = new LinkedHashMap<>();
                headers.put("destination", DESTINATION);
                headers.put("content-type", "application/json");
                // blockingAwait throws when the provider refuses the frame, which skips the delete
                // so the row is tried again.
                connectionProvider.send(new StompMessage("SEND", headers, data.getSocketstring()).compile())
                        .blockingAwait();
                mDb.socketDao().delete(data);
            }
        }
        catch (Exception e)
        {
            AppLog.d(TAG, "Unable to report metrics: " + e);
        }
    }
}
