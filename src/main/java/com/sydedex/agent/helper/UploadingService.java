/*
 * Keeps an upload queue in the preferences, edited by any caller through synchronized static
 * methods, and drains it from one background thread while the service stays in the foreground.
 * Each pass signs in once, then takes the head of the queue, tries it, removes it and broadcasts
 * the result, so items queued during a pass join that pass. The running flag keeps a second start
 * from launching another thread; when a pass ends, the main thread starts a new pass or stops the
 * service.
 */
package com.sydedex.agent.helper;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.operationsteam.manager.R;
import com.sydedex.retrofit.ApiResponse;
import com.sydedex.retrofit.Request;
import com.sydedex.retrofit.RetrofitClient;
import com.sydedex.utils.data.PrefHelper;
import com.sydedex.utils.data.UploadItem;
import com.sydedex.utils.filepicker.FilePathUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.chat.res.ChatApp;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Response;

/**
 * Sends the files waiting in the chat's preferences ("pref_upload_data", a JSON list of
 * UploadItem), oldest first, while showing a notification: it uploads each file to the chat
 * server, sends the message that carries it, keeps a copy where the chat finds downloaded files,
 * and drops it from the list. A file that fails is dropped too. Each outcome is broadcast locally
 * as ACTION_UPLOAD_RESULT with the extras "muid" and "success". Started with the action "start".
 */
public class UploadingService extends Service {

    public static final String ACTION_UPLOAD_RESULT = "hippo_upload_intent";
    private static final String PREF_UPLOAD_DATA = "pref_upload_data";
    private static final String CHANNEL_ID = "chat_uploads";
    private static final int NOTIFICATION_ID = 4201;
    private static final Type LIST_TYPE = new TypeToken<List<UploadItem>>() {
    }.getType();

    /**
     * True from startSending until the main-thread check after a pass; read and written only on
     * the main thread.
     */
    private boolean running;

    /**
     * Adds a file to the list waiting to be sent.
     */
    public static synchronized void queue(Context context, UploadItem item) {
        // Read, change and write run under the class lock that unqueue and first also take, so
        // concurrent calls cannot overwrite each other's edits.
        List<UploadItem> items = read(context);
        // A muid already waiting makes this a no-op, so the earlier entry and its data are kept.
        for (UploadItem each : items) {
            if (each.getMuid().equals(item.getMuid())) {
                return;
            }
        }
        items.add(item);
        write(context, items);
    }

    /**
     * Drops the file of the message muid from the waiting list.
     */
    public static synchronized void unqueue(Context context, String muid) {
        List<UploadItem> items = read(context);
        List<UploadItem> kept = new ArrayList<>();
        for (UploadItem each : items) {
            // Removes every entry with this muid; an unknown muid rewrites the list unchanged.
            if (!each.getMuid().equals(muid)) {
                kept.add(each);
            }
        }
        write(context, kept);
    }

    private static synchronized UploadItem first(Context context) {
        List<UploadItem> items = read(context);
        return items.isEmpty() ? null : items.get(0);
    }

    private static List<UploadItem> read(Context context) {
        List<UploadItem> items = new Gson().fromJson(PrefHelper.getInstance(context).getString(PREF_UPLOAD_DATA, ""), LIST_TYPE);
        // An empty preference makes Gson return null, read as an empty list; copying into an
        // ArrayList gives callers a list they can add to.
        return items == null ? new ArrayList<UploadItem>() : new ArrayList<>(items);
    }

    private static void write(Context context, List<UploadItem> items) {
        PrefHelper.getInstance(context).putString(PREF_UPLOAD_DATA, new Gson().toJson(items, LIST_TYPE));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void startSending() {
        running = true;
        // Uploads block on network calls, so they run off the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                sendAll();
            }
        }, "chat-uploads").start();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The foreground notification goes up on every start, even one that stops at once.
        showNotification();
        ChatApp.getInstance().init(this);
        // A second start during a pass is ignored; that pass rereads the queue and picks up new
        // items.
        if (intent != null && "start".equals(intent.getAction()) && !running) {
            startSending();
        } else if (!running) {
            finish();
        }
        // Not restarted by the system if killed; queued items stay in the preferences until the
        // next start.
        return START_NOT_STICKY;
    }

    private void showNotification() {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager != null) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.hippo_upload_channel), NotificationManager.IMPORTANCE_LOW));
        }
        Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_notif)
                .setContentTitle(getString(R.string.hippo_uploading_files))
                .setProgress(0, 0, true)
                .setOngoing(true)
                .build();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
        } else {
            startForeground(NOTIFICATION_ID, notification);
        }
    }

    private void sendAll() {
        boolean signedIn = waitForSignIn();
        // Rereads the head each time instead of iterating a snapshot; the loop ends because every
        // item tried is unqueued below.
        for (UploadItem item = first(this); item != null; item = first(this)) {
            // When sign-in failed, every item is reported as failed without being sent.
            boolean sent = signedIn && send(item);
            unqueue(this, item.getMuid());
            Intent result = new Intent(ACTION_UPLOAD_RESULT);
            result.putExtra("muid", item.getMuid());
            result.putExtra("success", sent);
            LocalBroadcastManager.getInstance(this).sendBroadcast(result);
        }
        // Clearing running and checking the queue happen together on the main thread, where
        // onStartCommand reads running, so an item queued between the loop's last first call and
        // this check starts a new pass.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                running = false;
                if (first(UploadingService.this) != null) {
                    startSending();
                } else {
                    finish();
                }
            }
        });
    }

    /**
     * Signs in to the chat (on the main thread, as its callbacks run there) and waits for it.
     */
    private boolean waitForSignIn() {
        // Counted down by either callback, so the wait ends on success and on error alike.
        final CountDownLatch done = new CountDownLatch(1);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ChatApp.getInstance().connect(new ChatApp.ConnectListener() {
                    @Override
                    public void onConnected() {
                        done.countDown();
                    }

                    @Override
                    public void onError(String message) {
                        done.countDown();
                    }
                });
            }
        });
        try {
            // Waits at most 60 seconds; after a timeout or interruption the result still comes
            // from isConnected, not from which callback ran.
            done.await(60, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return ChatApp.getInstance().isConnected();
    }

    private boolean send(UploadItem item) {
        File file = new File(item.getFilePath());
        if (!file.isFile()) {
            return false;
        }
        ChatApp chat = ChatApp.getInstance();
        try {
            MediaType text = MediaType.parse("text/plain");
            Map<String, RequestBody> fields = new HashMap<>();
            // The upload is a multipart form: text parts for the chat's key, user id and file
            // name, plus the file itself in the part named file.
            fields.put("app_secret_key", RequestBody.create(text, chat.getSecretKey()));
            fields.put("en_user_id", RequestBody.create(text, chat.getEnUserId()));
            fields.put("file_name", RequestBody.create(text, item.getFileName()));
            MultipartBody.Part part = MultipartBody.Part.createFormData("file", item.getFileName(),
                    RequestBody.create(MediaType.parse(item.getMimeType()), file));
            Response<ApiResponse<JsonObject>> uploaded = RetrofitClient.getService().uploadFile(fields, part).execute();
            if (uploaded.body() == null || !uploaded.body().isSuccess()) {
                return false;
            }
            // A reply without a url in its data throws here and ends as false in the catch below.
            String url = uploaded.body().getData().get("url").getAsString();
            boolean image = "image".equalsIgnoreCase(item.getFileType());
            // The second call posts a file message (message_type 10, ChatMessage.TYPE_FILE) under
            // the item's muid, pointing at the uploaded url; image_url is set only for image
            // files.
            Request request = new Request.RequestBuilder()
                    .put("app_secret_key", chat.getSecretKey())
                    .put("en_user_id", chat.getEnUserId())
                    .put("channel_id", item.getChannelId())
                    .put("muid", item.getMuid())
                    .put("message", "")
                    .put("message_type", 10)
                    .put("file_url", url)
                    .put("image_url", image ? url : null)
                    .put("file_name", item.getFileName())
                    .put("file_size", readableSize(file.length()))
                    .put("document_type", item.getFileType())
                    .build();
            Response<ApiResponse<JsonObject>> sent = RetrofitClient.getService().sendMessage(request.getParams()).execute();
            if (sent.body() == null || !sent.body().isSuccess()) {
                return false;
            }
            // The copy is kept only after the server accepted the message; a failed copy is logged
            // and still counts as sent.
            keepCopy(file, item);
            return true;
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Moves the sent file to where the chat looks for a message's file, so it opens without a
     * download.
     */
    private void keepCopy(File file, UploadItem item) {
        String folder = FilePathUtils.getMediaDirectory(item.getMimeType());
        File target = new File(folder, FilePathUtils.getLocalFilePath(item.getFileName(), item.getMuid()));
        // renameTo is tried first as a cheap move; when it returns false, for example across file
        // systems, the bytes are copied instead and the source stays in place.
        if (file.renameTo(target)) {
            return;
        }
        try (InputStream in = new FileInputStream(file); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            // With a non-empty buffer read never returns 0, only -1 at the end, so the loop stops
            // exactly at end of file.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** A file's size as the chat shows it: "512 B", "1.5 KB", "2.0 MB". */
    public static String readableSize(long bytes) {
        // Sizes below 1024 print as whole bytes: 512 gives "512 B".
        if (bytes < 1024) {
            return bytes + " B";
        }
        if (bytes < 1024 * 1024) {
            // 1536 bytes gives 1536 / 1024 = 1.5, printed "1.5 KB"; Locale.ENGLISH keeps a dot as
            // the decimal separator on any device.
            return String.format(Locale.ENGLISH, "%.1f KB", bytes / 1024f);
        }
        // From 1048576 bytes up: 2097152 gives 2.0, printed "2.0 MB"; there is no larger unit.
        return String.format(Locale.ENGLISH, "%.1f MB", bytes / (1024f * 1024f));
    }

    private void finish() {
        // STOP_FOREGROUND_REMOVE from API 24 and stopForeground(true) before it both remove the
        // notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            stopForeground(STOP_FOREGROUND_REMOVE);
        } else {
            stopForeground(true);
        }
        stopSelf();
    }
}
