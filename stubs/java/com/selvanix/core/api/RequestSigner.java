// Stand-in for the music catalog SDK (its REST client): signs the request text for the api_sig parameter.
package com.selvanix.core.api;

import android.content.Context;

public interface RequestSigner {
    String getSignedData(Context context, String data);
}
