/*
 * A network task that keeps the response body as a string and hands it to onFinishText on the main
 * thread after a successful run.
 */
package fi.brivevo.androidutilslib.task;

import fi.brivevo.androidutilslib.context.WorkContext;

public abstract class TextTask extends NetworkTask
{
    private String text;

    public TextTask(WorkContext workContext)
    {
        super(workContext);
    }

    @Override
    protected void onResponseText(String text)
    {
        this.text = text;
    }

    @Override
    protected void onFinish()
    {
        onFinishText(text);
    }

    protected abstract void onFinishText(String text);
}
