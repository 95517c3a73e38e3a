/*
 * Builds a bare activity whose only screen content is a TextView, then creates an HttpRequest for
 * a fixed list URL and starts it at once. The response callback only writes the returned state
 * code and body text to the verbose log, so nothing from the response reaches the screen.
 */
package com.evrovan.upd.alex.httprequest.demo;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrovan.udp.httprequest.core.HttpCallback;
import com.evrovan.udp.httprequest.core.HttpRequest;

public class HttpRequestDemo extends Activity {

    private HttpRequest request;
    private ImageView imageView;
    private TextView textView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        imageView = new ImageView(this);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        textView = new TextView(this);
        textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        setContentView(textView);

        request = new HttpRequest(0, 10, "http://api.test.example/list/essential?from=1&end=30", new HttpCallback() {
            @Override
            public void onResponse(int state, String entity) {
                // Logs one line in the form code-<state>-entity-<body> under the tag "TAG".
                Log.v("TAG", "code-"+state+"-entity-"+entity);
            }
        });
        // The request starts only here, after the callback was attached at construction.
        request.execute();

    }
}
