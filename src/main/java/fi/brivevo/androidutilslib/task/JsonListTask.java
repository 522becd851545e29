/*
 * A network task that parses a JSON array body into a list of objects of the given class on the
 * background thread. After a successful run, it hands that list to onFinishObjects on the main
 * thread.
 */
package fi.brivevo.androidutilslib.task;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import fi.brivevo.androidutilslib.context.WorkContext;

import java.util.ArrayList;
import java.util.List;

public abstract class JsonListTask<T> extends NetworkTask
{
    private final Class<T> objectClass;
    private List<T> objects;

    public JsonListTask(WorkContext workContext, Class<T> objectClass)
    {
        super(workContext);
        this.objectClass = objectClass;
    }

    /**
     * The body must be a JSON array.
     */
    @Override
    protected void onResponseText(String text)
    {
        Gson gson = new Gson();
        List<T> list = new ArrayList<>();
        // A body that is not a JSON array, or an element that does not fit the class, throws here,
        // and that fails the current try.
        for (JsonElement element : gson.fromJson(text, JsonArray.class)) {
            list.add(gson.fromJson(element, objectClass));
        }
        objects = list;
    }

    @Override
    protected void onFinish()
    {
        onFinishObjects(objects);
    }

    protected abstract void onFinishObjects(List<T> objects);
}
