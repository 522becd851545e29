/*
 * Base class for tasks that make one HTTP request and pass the response body to a subclass.
 * Callers set the method, the URL and an optional JSON body before starting the task. onAsyncRun
 * then builds a client through the shared factory, sends a GET or a POST, and passes a 2xx body to
 * onResponseText. Any other status, or any I/O failure, throws; the WorkAsyncTask loop counts that
 * as a failed try.
 */
package fi.brivevo.androidutilslib.task;

import com.google.gson.Gson;

import fi.brivevo.androidutilslib.config.AndroidUtilsLibConfig;
import fi.brivevo.androidutilslib.context.WorkContext;
import fi.brivevo.androidutilslib.factory.HttpClientFactory;

import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGetHC4;
import org.apache.http.client.methods.HttpPostHC4;
import org.apache.http.client.methods.HttpRequestBaseHC4;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntityHC4;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.util.EntityUtilsHC4;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class NetworkTask extends WorkAsyncTask
{
    public enum HttpMethod
    {
        GET, POST
    }

    /**
     * Every network task builds its HTTP client through this factory.
     */
    public static HttpClientFactory httpClientFactory = new HttpClientFactory();

    /**
     * Matches one {name} placeholder; [^}]* stops at the first closing brace, so two placeholders
     * next to each other are matched separately.
     */
    private static final Pattern PATH_PARAMETER = Pattern.compile("\\{[^}]*\\}");

    private HttpMethod httpMethod = HttpMethod.GET;
    private String baseUrl;
    private Object jsonEntity;

    public NetworkTask(WorkContext workContext)
    {
        super(workContext);
    }

    public void setHttpMethod(HttpMethod httpMethod)
    {
        this.httpMethod = httpMethod;
    }

    public void setBaseUrl(String baseUrl)
    {
        this.baseUrl = baseUrl;
    }

    /**
     * Replaces the {name} parts of the template in order with the URL-encoded values.
     */
    public void setBaseUrlPath(String template, String... values)
    {
        try {
            Matcher matcher = PATH_PARAMETER.matcher(template);
            StringBuffer url = new StringBuffer();
            // Placeholder i takes values[i], so there must be one value for each placeholder, and
            // extra values are ignored. For example, the template restaurant/{id}/{user} with "a
            // b" and "x" gives restaurant/a%20b/x.
            for (int i = 0; matcher.find(); i++) {
                // URLEncoder writes a space as '+', which is form encoding, so it is changed to
                // %20 for use in a path. A literal '+' in the value was already encoded as %2B and
                // is left alone.
                String value = URLEncoder.encode(values[i], "UTF-8").replace("+", "%20");
                matcher.appendReplacement(url, Matcher.quoteReplacement(value));
            }
            matcher.appendTail(url);
            baseUrl = url.toString();
        } catch (IOException e){
            throw new RuntimeException(e);
        }
    }

    /**
     * Sent as an application/json body, serialised with Gson.
     */
    public void setJsonEntity(Object jsonEntity)
    {
        this.jsonEntity = jsonEntity;
    }

    /**
     * Gets the body of a 2xx response, off the main thread.
     */
    protected abstract void onResponseText(String text) throws Exception;

    @Override
    protected void onAsyncRun() throws Exception
    {
        HttpClientBuilder builder = HttpClientBuilder.create().useSystemProperties()
                .setUserAgent(AndroidUtilsLibConfig.Task.DEFAULT_USER_AGENT);
        // configureClient adjusts the builder first. The builder that newClient returns, which may
        // depend on this task, is the one that gets built.
        httpClientFactory.configureClient(builder);
        builder = httpClientFactory.newClient(this, builder);

        HttpRequestBaseHC4 request;
        if (httpMethod == HttpMethod.POST) {
            HttpPostHC4 post = new HttpPostHC4(baseUrl);
            // Without an entity, the POST is sent with no body.
            if (jsonEntity != null) {
                post.setEntity(new StringEntityHC4(new Gson().toJson(jsonEntity), ContentType.APPLICATION_JSON));
            }
            request = post;
        } else {
            request = new HttpGetHC4(baseUrl);
        }

        // Both resources are closed when the block ends, the response before the client, even when
        // the status check or onResponseText throws.
        try (CloseableHttpClient client = builder.build();
                CloseableHttpResponse response = client.execute(request)) {
            int status = response.getStatusLine().getStatusCode();
            // Only a 2xx status counts as success; a 404, for example, throws here, and
            // onResponseText is never called.
            if (status < 200 || status >= 300) {
                throw new IOException("HTTP status " + status + " for " + httpMethod + " " + baseUrl);
            }
            // A response with no entity is passed on as an empty string.
            onResponseText(response.getEntity() == null ? "" : EntityUtilsHC4.toString(response.getEntity(), "UTF-8"));
        }
    }
}
