/*
 * Builds the local server's responses. Each body is wrapped in an in-memory stream whose length is
 * its exact byte count, and the error responses carry no body, no MIME type and a length of 0.
 */
package com.evrovan.offline.server;

import com.evrovan.offline.server.HttpServer.Response;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;

public class ServerResponses {
    public static Response internalErrorResponse() {
        return new Response(Response.Status.INTERNAL_ERROR, null, null, 0);
    }
    public static Response notFoundResponse() {
        return new Response(Response.Status.NOT_FOUND, null, null, 0);
    }

    public static Response textResponse(String mime, String body) {
        return response(Response.Status.OK, mime, body);
    }

    public static Response binaryResponse(String mime, byte[] data) {
        ByteArrayInputStream fi = new ByteArrayInputStream(data);
        return new Response(Response.Status.OK, mime, fi, data.length);
    }

    /**
     * The Location header carries the target for the temporary redirect, and the body is a small
     * HTML page linking to the same URL.
     */
    public static Response redirectResponse(String newUrl) {
        String body = "<html><body>Redirected: <a href=\"" + newUrl + "\">" + newUrl + "</a></body></html>";
        Response response = response(Response.Status.TEMPREDIRECT, "text/html", body);
        response.addHeader("Location", newUrl);
        return response;
    }

    /**
     * Encodes the body as UTF-8 and reports the byte length, not the character count, so "é" gives
     * length 2. Every Java platform supports UTF-8, so the null result from the catch is not
     * reached in practice.
     */
    public static Response response(Response.IStatus status, String mime, String body) {
        Response res = null;
        try {
            byte[] buffer = body.getBytes("utf-8");
            ByteArrayInputStream fi = new ByteArrayInputStream(buffer);
            res = new Response(status, mime, fi, buffer.length);
        } catch (UnsupportedEncodingException e) {
        }
        return res;
    }
}
