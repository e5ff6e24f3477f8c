/*
 * Supplies one EPGPhoneChannelFragment per channel to a ViewPager2, each created with the
 * activity's current selected time. When a page that already has a fragment is bound again, that
 * fragment is found by tag and given the current time, so the pages stay aligned as the user moves
 * between channels.
 */
package be.lorvonix.yelo4.epg;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.adapter.FragmentViewHolder;

import be.lorvonix.yelo.yeloappcommon.EpgChannel;

import java.util.List;

public class EPGPhoneChannelPagerAdapter extends FragmentStateAdapter {

    private final List<EpgChannel> mChannels;
    private final EPGPhoneChannelActivity mActivity;

    public EPGPhoneChannelPagerAdapter(EPGPhoneChannelActivity activity, List<EpgChannel> channels) {
        super(activity);
        mChannels = channels;
        mActivity = activity;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        EpgChannel channeltoOpen = mChannels.get(getChannelIndexForPosition(position));
        return EPGPhoneChannelFragment.newInstance(channeltoOpen, mActivity.getSelectedTime());
    }

    @Override
    public void onBindViewHolder(
            @NonNull FragmentViewHolder holder,
            int position,
            @NonNull List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);
        // FragmentStateAdapter tags its fragments with "f" plus the item id; if no fragment is
        // found under that tag, nothing is updated here.
        String tag = "f" + holder.getItemId();
        EPGPhoneChannelFragment fragment =
                (EPGPhoneChannelFragment) mActivity.getSupportFragmentManager()
                                                   .findFragmentByTag(tag);
        if (fragment != null) {
            fragment.updateTime(mActivity.getSelectedTime());
        }
    }

    /**
     * Maps a pager position to a channel index.
     * If no channels are existing -1 is returned. Else the modulo of mChannels.size() is returned.
     */
    public int getChannelIndexForPosition(int position) {
        // For example, with 5 channels position 7 maps to index 2. An empty channel list gives -1.
        if (mChannels.isEmpty()) {
            return -1;
        }
        return position % mChannels.size();
    }

    @Override
    public int getItemCount() {
        return mChannels.size();
    }

}
