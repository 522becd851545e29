/*
 * Default hooks for HTTP client setup in network tasks: newClient returns the given builder
 * unchanged, and configureClient does nothing.
 */
package fi.brivevo.androidutilslib.factory;

import fi.brivevo.androidutilslib.task.NetworkTask;
import org.apache.http.impl.client.HttpClientBuilder;

public class HttpClientFactory
{
    public HttpClientBuilder newClient(NetworkTask task, HttpClientBuilder builder)
    {
        return builder;
    }

    public void configureClient(HttpClientBuilder builder)
    {
    }
}
