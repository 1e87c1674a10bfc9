/*
 * Registers the app with a push notification service and keeps this device's alias on that service
 * in step with the signed-in user. onCreate loads the push configuration, takes off only when both
 * key and secret are set, and records the instance only in the main process. setUAId (static,
 * through that instance) and setCurrentUserId feed appId, c2dmRegistrationId and currentUserId
 * into shared fields, and each change calls sendAlias. sendAlias sends a JSON PUT with basic
 * authentication to the service's REST API on a background AsyncHttp task, once the identifiers
 * are known and push is enabled.
 */
package com.ralvevio;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.urbanairship.AirshipConfigOptions;
import com.urbanairship.UAirship;
import com.urbanairship.push.PushManager;
import com.urbanairship.push.PushPreferences;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class IxlazoApp extends Application {
        
        private boolean uaRegistered = true;
        private boolean uaUserRefusedAirMail = false;
        /**
         * Set only in the process named after the package, so static calls from other processes of
         * the app find null and do nothing.
         */
        private static IxlazoApp instance = null;
        private String appId;
        private String c2dmRegistrationId;
        private String currentUserId;
        
        /**
         * Stores both identifiers on the main-process instance and sends the alias at once; before
         * onCreate, or in another process, the call is dropped.
         */
        public static void setUAId(String appId, String c2dmRegistrationId)  {
                if (instance != null)  {                        
                        instance.appId = appId;
                        instance.c2dmRegistrationId = c2dmRegistrationId;
                        instance.sendAlias();
                }
        }
        
        public boolean isUAUserRefusedAirMail()  {
                return uaUserRefusedAirMail;
        }

        public boolean isUARegistered()  {
                return uaRegistered;
        }
        
        
        
        public String getCurrentUserId() {
                return currentUserId;
        }

        /**
         * Only a change of user triggers a new alias upload; setting the same id again sends
         * nothing. The argument must not be null, because equals is called on it.
         */
        public void setCurrentUserId(String currentUserId) {
                boolean sendAlias = !currentUserId.equals(this.currentUserId);
                this.currentUserId = currentUserId;
                if (sendAlias)  {
                        sendAlias();
                }
        }
        
        


        public String getAppId() {
                return appId;
        }
        
        public void sendAlias()  {
                // Nothing is sent until setUAId has supplied both identifiers; a user id set
                // earlier is picked up then, because setUAId calls sendAlias again.
                if (appId != null && c2dmRegistrationId != null)  {
                        PushPreferences prefs = PushManager.shared().getPreferences();
                        
                        if (prefs.isPushEnabled()) {
                                DefaultHttpClient client = new DefaultHttpClient();
                                String uaKey = options.getAppKey();
                                String uaSecret = options.getAppSecret();
                                // The application key and secret from the loaded config become
                                // basic-auth credentials for any host and port.
                                client.getCredentialsProvider().setCredentials(new AuthScope(null, -1),
                                                new UsernamePasswordCredentials(uaKey,
                                                                uaSecret));
                                
                                String URL = options.getRestApiBase()+"api/apids/"+appId+"/";
                                HttpPut request = new HttpPut(URL);
                                request.setHeader("Content-Type", "application/json");
                                try {
                                        String userId = currentUserId;
                                        // A missing or empty user id is sent as the literal alias
                                        // string "null" rather than as an empty value.
                                        if (userId == null || "".equals(userId))  {
                                                userId = "null";
                                        }
                                        String jsonData = "{\"alias\": \""+escapeJson(userId)+"\",\"c2dm_registration_id\": \""+escapeJson(c2dmRegistrationId)+"\"}";
                                        // If StringEntity throws UnsupportedEncodingException, the
                                        // stack trace is printed and no request is sent.
                                        request.setEntity(new StringEntity(jsonData));
                
                                        AsyncHttp asyncHttp = new AsyncHttp(client, request);
                                        asyncHttp.execute();
                                        
                                } catch (UnsupportedEncodingException e) {
                                        e.printStackTrace();
                                }
                                
                        }
                }
        }

        // Escapes backslashes and quotes so the value stays inside its JSON string
        private static String escapeJson(String value)  {
                // Backslashes are doubled before quotes are escaped, so the backslashes added in
                // front of quotes are not doubled again: a"b\c becomes a\"b\\c.
                return value.replace("\\", "\\\\").replace("\"", "\\\"");
        }
                
        public boolean isPushEnabled()  {
                PushPreferences prefs = PushManager.shared().getPreferences();
                return prefs.isPushEnabled();
        }

        AirshipConfigOptions options;

        /**
         * Runs one prepared request off the main thread, then shuts its client down; the response
         * status line is only logged, and protocol or I/O failures are printed and not retried.
         */
        public class AsyncHttp extends AsyncTask<Void, Void, Void>{
                private HttpClient client;
                private HttpUriRequest request;

                public AsyncHttp(HttpClient client, HttpUriRequest request){
                        this.client = client;
                        this.request = request;
                }

                @Override
                protected Void doInBackground(Void... params) {
                        try {
                                HttpResponse response = client.execute(request);
                                Log.d("resp", response.getStatusLine().toString());
                        } catch (ClientProtocolException e) {
                                e.printStackTrace();
                        } catch (IOException e) {
                                e.printStackTrace();
                        } finally {
                                client.getConnectionManager().shutdown();
                        }
                        return null;
                }
                
        };
        
        /**
         * Looks for the running process whose pid is this one and returns true only if its name
         * equals processName; no match gives false.
         */
        private boolean isProcess(final String processName) {
                ActivityManager actMgr = (ActivityManager) getApplicationContext().getSystemService(
                                Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningAppProcessInfo> appList = actMgr.getRunningAppProcesses();
                for (ActivityManager.RunningAppProcessInfo info : appList) {
                        if (info.pid == android.os.Process.myPid() && processName.equals(info.processName)) {
                                return true;
                        }
                }
                return false;
        }
        
        @Override
        public void onTerminate() {
                // Clearing instance turns later setUAId calls into no-ops.
                instance = null;
                super.onTerminate();
        }

        @Override
        public void onCreate() {
                super.onCreate();

                options = AirshipConfigOptions.loadDefaultOptions(this);

                // Push setup runs only when both key and secret in the config are non-empty;
                // otherwise takeOff and the receiver registration are skipped.
                if (!"".equals(options.getAppKey()) && !"".equals(options.getAppSecret())) {
                        UAirship.takeOff(this, options);
                        // Push intents from the library are delivered to IntentReceiver.
                        PushManager.shared().setIntentReceiver(
                                        IntentReceiver.class);
                        // Get a PushPreferences instance
                        PushPreferences prefs = PushManager.shared()
                                        .getPreferences();

                        prefs.getPushId();

                        // Enable sound and vibration for notifications
                        prefs.setSoundEnabled(true);
                        prefs.setVibrateEnabled(true);
                        
                }
                
                Context context = getApplicationContext();
                
                // instance is published after options is loaded, so a setUAId call that reaches
                // the instance finds the config sendAlias reads.
                if (isProcess(context.getPackageName()))  {
                        instance = this;
                }
        }
        
        
}
