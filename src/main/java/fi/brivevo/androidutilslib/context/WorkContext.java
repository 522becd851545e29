package fi.brivevo.androidutilslib.context;

import android.content.Context;

public class WorkContext
{
    private Context context;
    private boolean destroyed;

    public void onCreateGlobal(Context context)
    {
        this.context = context;
    }

    /**
     * Pausing changes nothing; tasks still deliver while paused.
     */
    public void onResume()
    {
    }

    public void onPause()
    {
    }

    /**
     * After this, tasks of this context deliver no results, dialogs or toasts.
     */
    public void onDestroy()
    {
        destroyed = true;
    }

    public boolean isDestroyed()
    {
        return destroyed;
    }

    public Context getContext()
    {
        return context;
    }
}
