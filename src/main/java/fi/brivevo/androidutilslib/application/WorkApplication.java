/*
 * Creates one WorkContext for the whole application when the app starts, and shares it through a
 * static getter.
 */
package fi.brivevo.androidutilslib.application;

import android.app.Application;

import fi.brivevo.androidutilslib.context.WorkContext;

public class WorkApplication extends Application
{
    private static WorkContext globalWorkContext;

    @Override
    public void onCreate()
    {
        super.onCreate();
        globalWorkContext = new WorkContext();
        // Gives the context the Application itself as its Android Context.
        globalWorkContext.onCreateGlobal(this);
    }

    /**
     * The application-wide context, for tasks that outlive any activity.
     */
    public static WorkContext getGlobalWorkContext()
    {
        // Returns null until onCreate has run.
        return globalWorkContext;
    }
}
