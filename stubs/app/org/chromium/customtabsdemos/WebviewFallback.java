// Stand-in for the custom-tabs demo module's fallback, which no registry serves: opens the URI
// with a plain VIEW intent when no browser supports Custom Tabs.
package org.chromium.customtabsdemos;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class WebviewFallback implements CustomTabActivityHelper.CustomTabFallback {

    @Override
    public void openUri(Activity activity, Uri uri) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }
}
