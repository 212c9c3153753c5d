// Stand-in for the Facebook SDK's ShareApi (a sharing service, not rebuilt here). There is no Graph API here, so
// a direct share always fails.
package com.facebook.share;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.ShareLinkContent;

public class ShareApi {
    public static void share(ShareLinkContent content, FacebookCallback<Sharer.Result> callback) {
        callback.onError(new FacebookException("no Graph API here"));
    }
}
