// Replacement for the http-client-android jar's AsyncTaskFactory, which no registry serves: runs
// each request of the served http-client-java in an AsyncTask and hands the answer, or the
// error, to the callback on the main thread.
package com.turbomanage.httpclient.android;

import android.os.AsyncTask;

import com.turbomanage.httpclient.AsyncCallback;
import com.turbomanage.httpclient.AsyncHttpClient;
import com.turbomanage.httpclient.AsyncRequestExecutor;
import com.turbomanage.httpclient.AsyncRequestExecutorFactory;
import com.turbomanage.httpclient.HttpRequest;
import com.turbomanage.httpclient.HttpResponse;

public class AsyncTaskFactory implements AsyncRequestExecutorFactory {

    @Override
    public AsyncRequestExecutor getAsyncRequestExecutor(final AsyncHttpClient client, final AsyncCallback callback) {
        return new AsyncRequestExecutor() {
            @Override
            public void execute(final HttpRequest request) {
                new AsyncTask<Void, Void, HttpResponse>() {
                    private Exception error;

                    @Override
                    protected HttpResponse doInBackground(Void... params) {
                        try {
                            return client.tryMany(request);
                        } catch (Exception e) {
                            error = e;
                            return null;
                        }
                    }

                    @Override
                    protected void onPostExecute(HttpResponse response) {
                        if (error != null) {
                            callback.onError(error);
                        } else {
                            callback.onComplete(response);
                        }
                    }
                }.execute();
            }
        };
    }
}
