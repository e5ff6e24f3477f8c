/*
 * Extends the Cast framework's expanded controller screen: it locks orientation by device type,
 * binds two UI controllers that react to each media status update, and adds a Cast route button to
 * the menu. The first controller hides the start-time text for live streams and shows the media
 * subtitle in the action bar. The second fits the background image inside the view for media whose
 * customData has a channelId and crops it to fill for everything else.
 */
package be.lorvonix.yelo4.cast;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import be.lorvonix.yelo.R;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.cast.framework.media.uicontroller.UIController;
import com.google.android.gms.cast.framework.media.widget.ExpandedControllerActivity;

import org.json.JSONObject;

public class ExpandedControlsActivity extends ExpandedControllerActivity {

    private ImageView background;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Views are looked up after super.onCreate, which sets up the controller layout these ids
        // come from.
        super.onCreate(savedInstanceState);

        // Phones are held in sensor portrait and other devices in sensor landscape.
        setRequestedOrientation(getResources().getBoolean(R.bool.isPhone) ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

        TextView startText = findViewById(R.id.start_text);
        getUIMediaController().bindViewToUIController(startText, new UIController() {

            @Override
            public void onMediaStatusUpdated() {
                MediaStatus mediaStatus = getRemoteMediaClient().getMediaStatus();
                if (mediaStatus != null) {
                    MediaInfo mediaInfo = mediaStatus.getMediaInfo();
                    if (mediaInfo != null) {
                        if (mediaInfo.getStreamType() == MediaInfo.STREAM_TYPE_LIVE) {
                            // INVISIBLE keeps the text's layout space, so the surrounding controls
                            // do not shift between live and on-demand items.
                            startText.setVisibility(View.INVISIBLE);
                        } else {
                            startText.setVisibility(View.VISIBLE);
                        }

                        MediaMetadata metadata = mediaInfo.getMetadata();
                        if (metadata != null) {
                            String subtitle = metadata.getString(MediaMetadata.KEY_SUBTITLE);
                            ActionBar actionBar = getSupportActionBar();
                            // An empty subtitle leaves whatever subtitle was set before.
                            if (!TextUtils.isEmpty(subtitle) && actionBar != null) {
                                actionBar.setSubtitle(subtitle);
                            }
                        }
                    }
                }
            }
        });

        background = findViewById(R.id.background_image_view);
        getUIMediaController().bindViewToUIController(background, new UIController() {
            @Override
            public void onMediaStatusUpdated() {
                RemoteMediaClient remoteMediaClient = getRemoteMediaClient();
                if (remoteMediaClient != null) {
                    MediaInfo mediaInfo = remoteMediaClient.getMediaInfo();
                    if (mediaInfo != null) {
                        JSONObject jsonObject = mediaInfo.getCustomData();
                        if (jsonObject != null) {
                            // The key's presence alone counts, even with a JSON null value.
                            if (jsonObject.has("channelId")) {
                                background.setScaleType(ImageView.ScaleType.FIT_CENTER);
                                return;
                            }
                        }
                    }
                }
                // Reached whenever there is no client, media info, customData or channelId.
                background.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.expanded_controller, menu);
        // Attaches the Cast route button to the inflated menu item; returning true shows the menu.
        CastButtonFactory.setUpMediaRouteButton(this, menu, R.id.media_route_menu_item);
        return true;
    }
}
