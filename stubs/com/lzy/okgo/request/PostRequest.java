// Stands in for OkGo's PostRequest (com.lzy.okgo, not served): a form post, multipart when a file is
// among the params.
package com.lzy.okgo.request;

import com.lzy.okgo.request.base.Request;

public class PostRequest<T> extends Request<T, PostRequest<T>> {

    public PostRequest(String url) {
        super(url, "POST");
    }
}
