/*
 * Receives the install referrer broadcast, URL-decodes and parses its "referrer" extra, and opens
 * it with a VIEW intent only when the scheme is "yelo". Other or missing referrers are ignored.
 */
package be.lorvonix.yelo4.urlmapper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class InstallReferrerReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        String referrer = intent.getStringExtra("referrer");
        if (referrer != null)
        {
            Uri uri = Uri.parse(Uri.decode(referrer));
            if ("yelo".equals(uri.getScheme()))
            {
                Intent mapIntent = new Intent(Intent.ACTION_VIEW);
                mapIntent.setData(uri);
                // a receiver has no activity context to start from
                mapIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(mapIntent);
            }
        }
    }
}
