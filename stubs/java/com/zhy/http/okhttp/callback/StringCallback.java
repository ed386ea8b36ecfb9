/* Stand-in for okhttputils' StringCallback: receives the body of a request, or its failure, on
   the main thread. */
package com.zhy.http.okhttp.callback;

import okhttp3.Call;

public abstract class StringCallback {

    public abstract void onError(Call call, Exception e);

    public abstract void onResponse(String response);
}
