/*
 * Shows the home and visiting team logos and names on the detail page. Each constructor inflates
 * the layout into this view, and initData then fills it from the data source. The team row is
 * hidden when either team has neither a logo nor a name. Logos are loaded through Glide only when
 * both logo URLs are non-null.
 */
package be.lorvonix.yelo4.detailpage;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import be.lorvonix.yelo.R;
import be.lorvonix.yelo4.detailpage.data.DetailAssetDataSource;

import com.bumptech.glide.Glide;

public class DetailTeamLogos extends RelativeLayout {

    public DetailTeamLogos(Context context) {
        super(context);
        init(null, 0);
    }

    public DetailTeamLogos(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public DetailTeamLogos(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    /**
     * attrs and defStyle are not read; inflating with this as root attaches the layout's children
     * here, which setTeamData's findViewById lookups depend on.
     */
    private void init(AttributeSet attrs, int defStyle) {
        // Inflate layout
        RelativeLayout.inflate(getContext(), R.layout.detail_teamlogos, this);

    }

    public void initData(DetailAssetDataSource assetDataSource) {
        // A null source leaves the inflated layout unchanged, including its current visibility.
        if(assetDataSource == null) {
            return;
        }

        setTeamData(assetDataSource);
    }

    /**
     * Sets the content of the team data
     * @param assetDataSource
     *  The data source
     */
    private void setTeamData(DetailAssetDataSource assetDataSource) {
        String homeTeamLogo = assetDataSource.homeTeamLogoUrl();
        String homeTeamName = assetDataSource.homeTeam();
        String visitTeamLogo = assetDataSource.visitTeamLogoUrl();
        String visitTeamName = assetDataSource.visitTeam();

        // grab the layout which displays the team data
        ViewGroup teamLayout = findViewById(R.id.detail_team_layout);

        // hide the layout if one of the teams has neither a logo nor a name
        if((homeTeamLogo == null && homeTeamName == null) || (visitTeamLogo == null && visitTeamName == null)) {
            // Returning here also skips the names; for example, a home team with only a name and a
            // visiting team with neither hides the whole row.
            teamLayout.setVisibility(View.GONE);
            return;
        } else {
            // Visibility is set again so a row hidden by an earlier call is shown when the data
            // becomes complete.
            teamLayout.setVisibility(View.VISIBLE);
        }

        // if urls are present, try to show them
        if(homeTeamLogo != null && visitTeamLogo != null) {
            // get references
            ImageView homeLogo = (ImageView) teamLayout.findViewById(R.id.detail_poster_logo_team_home);
            ImageView visitLogo = (ImageView) teamLayout.findViewById(R.id.detail_poster_logo_team_visit);

            // assign logos
            if (!TextUtils.isEmpty(homeTeamLogo)) {
                // Exceptions thrown while starting the load are only printed, so the team names
                // below are still set.
                try {
                    Glide.with(homeLogo).load(homeTeamLogo).into(homeLogo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // An empty visiting URL skips only this logo; the home logo has already been handled.
            if (!TextUtils.isEmpty(visitTeamLogo)) {
                try {
                    Glide.with(visitLogo).load(visitTeamLogo).into(visitLogo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // show the team names
        TextView home1VisitorTeam = findViewById(R.id.detail_poster_logo_team_home_name);
        // An empty or null name leaves the view's existing text as it was.
        if (home1VisitorTeam != null && !TextUtils.isEmpty(homeTeamName)) {
            home1VisitorTeam.setText(homeTeamName);
        }
        TextView visitVisitorTeam = findViewById(R.id.detail_poster_logo_team_visit_name);
        if (visitVisitorTeam != null && !TextUtils.isEmpty(visitTeamName)) {
            visitVisitorTeam.setText(visitTeamName);
        }
    }

}
