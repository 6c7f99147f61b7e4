/*
 * Sends synchronous HTTP requests through one shared client and returns the response body as a
 * string. makeRequest presets a JSON Content-Type, then lets the caller's consumer change the
 * builder's method, body or headers before sending.
 */
package com.dornezo.launcher.bootstrap;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.function.Consumer;

import lombok.SneakyThrows;

public final class BootstrapHttpClient {
    private static final HttpClient httpClient = HttpClient.newHttpClient();

    @SneakyThrows
    public static String makeRequest(String uri, Consumer<HttpRequest.Builder> builderConsumer) {
        final var builder = HttpRequest.newBuilder(URI.create(uri)).setHeader("Content-Type", "application/json");
        builderConsumer.accept(builder);

        final var response = BootstrapHttpClient.getHttpClient().send(builder.build(), HttpResponse.BodyHandlers.ofString());
        // The body is returned whatever the status code.
        return response.body();
    }

    public static HttpClient getHttpClient() {
        return httpClient;
    }
}
