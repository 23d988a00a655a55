/*
 * Performs one HTTP exchange described by a JSON message and returns the reply body as text.
 * sendMessage opens a connection to Url and sets the method, defaulting to POST, and both headers.
 * It writes Message as a UTF-8 body when present, then reads the normal or error stream depending
 * on the status code. Parsing and I/O errors are printed and end the call, which returns whatever
 * was read so far, possibly an empty string. The call blocks on the network, so it cannot run on
 * the main thread.
 */
package com.evnenix.MainService;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Carries out the requests that WebServices.readAllParametersFromSocket builds: a JSON message with
 * Url, Method, Content-Type, Accept and an optional Message body. The reply's body is returned.
 */
public class MainService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public String sendMessage(String message) {
        StringBuilder answer = new StringBuilder();
        HttpURLConnection connection = null;
        try {
            JSONObject request = new JSONObject(message);
            connection = (HttpURLConnection) new URL(request.getString("Url")).openConnection();
            connection.setRequestMethod(request.optString("Method", "POST"));
            // A missing key sets the header to an empty string rather than leaving it out.
            connection.setRequestProperty("Content-Type", request.optString("Content-Type"));
            connection.setRequestProperty("Accept", request.optString("Accept"));
            if (request.has("Message")) {
                connection.setDoOutput(true);
                OutputStream os = connection.getOutputStream();
                os.write(request.getString("Message").getBytes("UTF-8"));
                os.close();
            }
            InputStream is = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
            BufferedReader rd = new BufferedReader(new InputStreamReader(is));
            String line;
            while ((line = rd.readLine()) != null) {
                // readLine drops line breaks, so a multi-line reply comes back joined into one
                // line.
                answer.append(line);
            }
            rd.close();
        } catch (JSONException | IOException e) {
            e.printStackTrace();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return answer.toString();
    }
}
