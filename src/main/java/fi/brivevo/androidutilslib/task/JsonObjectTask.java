/*
 * A network task that turns the response body into one object of the given class with Gson. It
 * then hands that object to onFinishObject on the main thread.
 */
package fi.brivevo.androidutilslib.task;

import com.google.gson.Gson;

import fi.brivevo.androidutilslib.context.WorkContext;

public abstract class JsonObjectTask<T> extends NetworkTask
{
    private final Class<T> objectClass;
    private T object;

    public JsonObjectTask(WorkContext workContext, Class<T> objectClass)
    {
        super(workContext);
        this.objectClass = objectClass;
    }

    @Override
    protected void onResponseText(String text)
    {
        // Malformed JSON throws here, which fails the try.
        object = new Gson().fromJson(text, objectClass);
    }

    @Override
    protected void onFinish()
    {
        onFinishObject(object);
    }

    protected abstract void onFinishObject(T object);
}
