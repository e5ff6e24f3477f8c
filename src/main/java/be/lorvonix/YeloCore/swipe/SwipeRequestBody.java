/*
 * Describes the request body for a swipe: a list of localized notice texts and an optional remote
 * command with parameters. The static builders make a body with one remote command, then add the
 * notice text in the default locale and in Dutch, French and English. They do this by switching
 * the app configuration's locale between lookups and restoring it afterwards. SendSwipeJob reads
 * swiperemote to choose which command to send.
 */
package be.lorvonix.YeloCore.swipe;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;

import be.lorvonix.YeloCore.appconfig.AndroidGlossary;
import be.lorvonix.yelo4.main.ApplicationContextProvider;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Locale;

public class SwipeRequestBody {

    public static final String TAG = "SwipeRequestBody";

    /**
     * addSwipeTexts fills this with four entries, and the first has no language code.
     */
    public ArrayList<Text> swipetext = new ArrayList<>();

    /**
     * Stays null unless a buildSwipeRemoteAction method sets it; while it is null, SendSwipeJob
     * sends swipe data instead.
     */
    public SwipeRemote swiperemote;

    /**
     * Encodes to UTF-8 bytes and decodes them back, so well-formed text comes back equal; null
     * passes through.
     */
    private static String convertToUTF8(String text) {
        if (text == null) {
            return null;
        }
        return new String(text.getBytes(StandardCharsets.UTF_8), StandardCharsets.UTF_8);
    }

    public static class Text {
        public String value;
        public String language;

        public enum Language {
            Nl,
            En,
            Fr
        }

        public Text(String text) {
            value = text;
        }

        /**
         * Maps each Language to a three-letter code, such as Nl to "nld"; the one-argument
         * constructor leaves language null.
         */
        public Text(String text, Language language) {
            value = text;
            switch (language) {
                case Nl:
                    this.language = "nld";
                    break;
                case En:
                    this.language = "eng";
                    break;
                case Fr:
                    this.language = "fra";
                    break;
                default:
                    break;
            }
        }
    }

    public static class SwipeRemote {

        public String actionString;
        public SwipeRemoteAction action;
        public ArrayList<SwipeRemoteActionParameter> parameter;

        public SwipeRemote(SwipeRemoteAction action) {
            setAction(action);
        }

        /**
         * Wraps the single parameter in a new list, so the command carries exactly one.
         */
        public SwipeRemote(SwipeRemoteAction action, SwipeRemoteActionParameter parameter) {
            setAction(action);
            this.parameter = new ArrayList<>();
            this.parameter.add(parameter);
        }

        /**
         * Keeps the enum and its wire name in step. Each name matches its constant, except that
         * PAUSE and PLAY become "Pause" and "Play". A null action throws, as a switch on a null
         * enum does.
         */
        public void setAction(SwipeRemoteAction action) {
            this.action = action;
            switch (action) {
                case Key:
                    actionString = "Key";
                    break;
                case Mute:
                    actionString = "Mute";
                    break;
                case Unmute:
                    actionString = "Unmute";
                    break;
                case PowerOn:
                    actionString = "PowerOn";
                    break;
                case SetVolume:
                    actionString = "SetVolume";
                    break;
                case SkipFWD:
                    actionString = "SkipFWD";
                    break;
                case SkipBWD:
                    actionString = "SkipBWD";
                    break;
                case FFWD:
                    actionString = "FFWD";
                    break;
                case RWND:
                    actionString = "RWND";
                    break;
                case PAUSE:
                    actionString = "Pause";
                    break;
                case PLAY:
                    actionString = "Play";
                    break;
            }
        }
    }

    public static class SwipeRemoteActionParameter {
        public String name;
        public int value;

        public SwipeRemoteActionParameter(String name, int value) {
            this.name = name;
            this.value = value;
        }
    }

    public enum SwipeRemoteAction {
        Key,
        Mute,
        Unmute,
        PowerOn,
        SetVolume,
        SkipFWD,
        SkipBWD,
        FFWD,
        RWND,
        PAUSE,
        PLAY
    }

    /**
     * Adds the same glossary entry, formatted with the device model, four times. Before the last
     * three lookups it sets the configuration's locale to nl, fr and then en.
     */
    private static void addSwipeTexts(SwipeRequestBody request) {
        // prepare swipe texts
        // 1. text without language, default locale
        Text t1 = new Text(SwipeRequestBody.convertToUTF8(AndroidGlossary.getString("xlet_swipe_asset_received", Build.MODEL)));
        request.swipetext.add(t1);

        Context context = ApplicationContextProvider.getContext();
        Configuration conf = context.getResources().getConfiguration();
        // Saves the current locale so it can be put back after the three lookups.
        Locale oldLocale = conf.locale;
        DisplayMetrics metrics = new DisplayMetrics();

        // 2 Dutch
        conf.locale = new Locale("nl");
        Text dutch = new Text(SwipeRequestBody.convertToUTF8(AndroidGlossary.getString("xlet_swipe_asset_received", Build.MODEL)), Text.Language.Nl);
        request.swipetext.add(dutch);

        // 3 French
        conf.locale = new Locale("fr");
        Text french = new Text(SwipeRequestBody.convertToUTF8(AndroidGlossary.getString("xlet_swipe_asset_received", Build.MODEL)), Text.Language.Fr);
        request.swipetext.add(french);

        // 4 English
        conf.locale = new Locale("en");
        Text english = new Text(SwipeRequestBody.convertToUTF8(AndroidGlossary.getString("xlet_swipe_asset_received", Build.MODEL)), Text.Language.En);
        request.swipetext.add(english);

        // Restores the saved locale on the same configuration object; the Resources built on the
        // next line is not kept.
        conf.locale = oldLocale;
        // rebuild resources with the restored configuration
        new Resources(context.getAssets(), metrics, conf);
    }

    /**
     * Both builders follow one order: a new body, then the remote command, then the texts.
     */
    public static SwipeRequestBody buildSwipeRemoteAction(SwipeRemoteAction action) {
        SwipeRequestBody request = new SwipeRequestBody();
        request.swiperemote = new SwipeRemote(action);
        addSwipeTexts(request);
        return request;
    }

    public static SwipeRequestBody buildSwipeRemoteAction(SwipeRemoteAction action, SwipeRemoteActionParameter parameter) {
        SwipeRequestBody request = new SwipeRequestBody();
        request.swiperemote = new SwipeRemote(action, parameter);
        addSwipeTexts(request);

        return request;
    }

    // helper methods for building
    public static SwipeRequestBody buildPowerOnRemoteAction() {
        return buildSwipeRemoteAction(SwipeRemoteAction.PowerOn);
    }

    /**
     * The seconds are cast to int and sent as the "time" parameter, which SendSwipeJob reads as
     * the command's value.
     */
    public static SwipeRequestBody buildSkipFwdRemoteAction(long skipSeconds) {
        return buildSwipeRemoteAction(SwipeRemoteAction.SkipFWD, new SwipeRemoteActionParameter("time", (int) skipSeconds));
    }

    public static SwipeRequestBody buildSkipBwdRemoteAction(long skipSeconds) {
        return buildSwipeRemoteAction(SwipeRemoteAction.SkipBWD, new SwipeRemoteActionParameter("time", (int) skipSeconds));
    }
}
