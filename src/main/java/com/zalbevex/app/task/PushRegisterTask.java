/*
 * Obtains a push messaging registration id and makes sure the server has been told about it.
 * onAsyncRun reuses the id stored in UserSettings or requests a new one from Google Cloud
 * Messaging, then stores it. onFinish reads the shared settings and, if an id exists that has not
 * yet been sent, starts a RegisterPushTask. That task's success callback sets the sent flag.
 */
package com.zalbevex.app.task;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.zalbevex.app.BatronApplication;
import com.zalbevex.app.BatronConfig;
import com.zalbevex.app.network.RegisterPushTask;
import com.zalbevex.app.storage.UserSettings;
import com.zalbevex.app.util.BatronLog;

import fi.brivevo.androidutilslib.context.WorkContext;
import fi.brivevo.androidutilslib.task.WorkAsyncTask;

public class PushRegisterTask extends WorkAsyncTask
{
    public PushRegisterTask(WorkContext workContext)
    {
        super(workContext);
    }
    
    /**
     * Builds the messaging client from the work context's Android Context and registers with the
     * configured sender id; any exception it throws propagates out of onAsyncRun.
     */
    private String register() throws Exception
    {
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(getWorkContext().getContext());
        return gcm.register(BatronConfig.PUSH_SENDER_ID);
    }

    @Override
    protected void onAsyncRun() throws Exception
    {
        String registrationId = UserSettings.get().getPushRegistrationId();
        // Registration only happens when no id is stored, so a saved id is reused on later runs
        // without contacting the messaging service.
        if (registrationId == null) {
            registrationId = register();
            BatronLog.d("Registered: " + registrationId);
        } else {
            BatronLog.d("Existing push id: " + registrationId);
        }

        // If register returns null, this throws before anything is stored, so settings never hold
        // a null id written by this method.
        if (registrationId == null) {
            throw new RuntimeException("Can't get push registration id");
        }

        UserSettings.get().setPushRegistrationId(registrationId);
    }

    @Override
    protected void onFinish()
    {
        final UserSettings settings = UserSettings.get();
        // The decision reads stored state rather than this run's result, so an id saved by an
        // earlier run but never delivered is sent now.
        if (settings.getPushRegistrationId() != null && settings.isPushIdSent() == false) {
            BatronLog.d("Need to register push to server");
            RegisterPushTask task = new RegisterPushTask(BatronApplication.getGlobalWorkContext()) {
                @Override
                protected void onFinishText(String text) {
                    BatronLog.d("Push token update OK: " + text);
                    // The flag is set only in this success callback, so a failed upload leaves it
                    // false and the next run tries again.
                    settings.setPushIdSent(true);
                }
            };
            task.startParallel();
        } else {
            BatronLog.d("No need for server push update");
        }
    }
}
