/*
 * Adds sport data on top of VodCardViewHolder's binding. After the base bind it loads the home and
 * visiting team logos, sets the title, and fills either the matchday line or the upsell text. It
 * then sets the team names. Views come from the base class and are null-checked where a layout may
 * lack them.
 */
package be.lorvonix.yelo4.card;

import android.view.View;
import android.widget.TextView;

import be.lorvonix.YeloCore.appconfig.AndroidGlossary;
import be.lorvonix.YeloCore.card.Card;
import be.lorvonix.yelo.yeloappcommon.Vod;
import be.lorvonix.yelo.yeloappcommon.VodService;
import be.lorvonix.yelo4.image.RecipeImageTile;

import com.bumptech.glide.RequestManager;

class SportsCardViewHolder extends VodCardViewHolder {
    public SportsCardViewHolder(View v, CardRecyclerAdapter.CardRecyclerAdapterListener listener) {
        super(v, listener);
    }

    /**
     * A missing view or a null team name leaves the previous text in place.
     */
    private void setTeamName(TextView teamName, String team){
        if(teamName != null && team != null){
            teamName.setText(team);
        }
    }

    @Override
    public void bind(Card card, RequestManager glide) {
        super.bind(card, glide);

        VodCard vodCard = (VodCard) card;
        Vod vod = vodCard.getVod();

        if(vod != null){
            if(posterTeam1 != null){
                glide.load(new RecipeImageTile(vod.getHometeamlogo(), RecipeImageTile.UseCase.SportTeamLogo).getUrl()).into(posterTeam1);
            }
            if(posterTeam2 != null){
                glide.load(new RecipeImageTile(vod.getVisitteamlogo(), RecipeImageTile.UseCase.SportTeamLogo).getUrl()).into(posterTeam2);
            }

            //Title -> Event Title
            setTitle((VodCard) card, titleText, vod.getTitle());

            if(sportTitle != null){
                String matchday = "";
                // The matchday must parse as an integer. "12" goes into the glossary string, while
                // "12a" fails to parse and leaves the text empty.
                if(vod.getMatchday() != null && !vod.getMatchday().equals("")){
                    try {
                        matchday = AndroidGlossary.getString("default_vod_sport_match_title_matchday", Integer.parseInt(vod.getMatchday()));
                    } catch(Exception e){
                        // Invalid number -> leave empty
                    }
                }
                sportTitle.setText(matchday);
            } else {
                // The upsell label is set only when the layout has no sport title view.
                setUpsell(upsellText, VodService.upsellSegmentLogo(vod), true);
            }

            setTeamName(team1Name, vod.getHometeam());
            setTeamName(team2Name, vod.getVisitteam());
        }
    }
}
