/*
 * Drives the tencentGdt module the way the engine's page would, with Robolectric and the stub ad
 * loader standing in for the ad network. Each test makes a fresh activity whose content is an
 * AbsoluteLayout, queues ads as JSON and calls the jsmethod_ entry points with contexts that
 * record every callback. Loads answer only when the main looper is idled, so tests can run code
 * before or after an ad arrives. The assertions cover the callback sequence and payloads, the ad
 * layout's position and size, the section shown for each channel and pattern type, and the
 * handling of closing, adjusting, app status, errors and video controls.
 */
package com.dranenex.tencentylh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.text.TextPaint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class TencentGdtTest {
    /**
     * These ads differ in patternType and picture size; APP adds isAppAd and an app status so
     * status changes can be reported.
     */
    private static final String PICTURE = "{title:'Car',desc:'A car',patternType:1,pictureWidth:1280,pictureHeight:720}";
    private static final String VIDEO = "{title:'Clip',desc:'A clip',patternType:2,pictureWidth:1280,pictureHeight:720}";
    private static final String APP = "{title:'Game',desc:'A game',patternType:1,pictureWidth:800,pictureHeight:600,"
            + "isAppAd:true,appStatus:0}";

    /**
     * kinds and results grow together: kinds.get(i) says whether results.get(i) came back as
     * success or as error.
     */
    private final List<JSONObject> results = new ArrayList<>();
    private final List<String> kinds = new ArrayList<>();
    private AbsoluteLayout window;
    private tencentGdt module;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        window = new AbsoluteLayout(activity);
        activity.setContentView(window);
        module = new tencentGdt(window);
    }

    private UZModuleContext context(String params) throws JSONException {
        // Success callbacks record ret and error callbacks record err, so each entry is the JSON
        // the page would receive.
        return new UZModuleContext(params, window.getContext(), (ret, err, delete) -> {
            kinds.add(err == null ? "success" : "error");
            results.add(err == null ? ret : err);
        });
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View open(int positionId, String params, String ad) throws JSONException {
        // Queues exactly one ad for this load. With positionId 1 and params "rect:{x:10,y:20}" the
        // call gets "{appId:'a',posId:'p',positionId:1,rect:{x:10,y:20}}"; empty params drop the
        // comma.
        NativeUnifiedAD.queueAd(new JSONObject(ad));
        module.jsmethod_openGdtNativeUnifiedRecycle(
                context("{appId:'a',posId:'p',positionId:" + positionId + (params.isEmpty() ? "" : ",") + params + "}"));
        // The stub posts its answer to the main looper, so the ad is bound only after this idle.
        idle();
        // The layout added by this open is the window's last child.
        return window.getChildAt(window.getChildCount() - 1);
    }

    private List<String> options() {
        List<String> options = new ArrayList<>();
        // Takes "option" when present and otherwise "status" as text, so an error with status
        // false reads "false".
        results.forEach(result -> options.add(result.optString("option", result.optString("status"))));
        return options;
    }

    private AbsoluteLayout.LayoutParams params(View view) {
        return (AbsoluteLayout.LayoutParams) view.getLayoutParams();
    }

    @Test
    public void openShowsTheAdAtItsPositionWithItsCallbacks() throws Exception {
        View layout = open(1, "rect:{x:10,y:20}", PICTURE);
        // An open gives four callbacks in this order, and the fourth, the exposure, names its
        // position in adInfo.
        assertEquals(List.of("height", "loaded", "finished", "exposure"), options());
        assertEquals(1, results.get(3).getJSONObject("adInfo").getInt("positionId"));
        // Under default density the rect's x and y are used as the layout's position unchanged.
        assertEquals(10, params(layout).x);
        assertEquals(20, params(layout).y);
        assertEquals(View.VISIBLE, layout.findViewById(R.id.big_img_container).getVisibility());
        assertEquals("Car", ((TextView) layout.findViewById(R.id.text_title)).getText().toString());
    }

    @Test
    public void positionsOpenedTogetherEachGetTheirOwnAd() throws Exception {
        NativeUnifiedAD.queueAd(new JSONObject(PICTURE));
        NativeUnifiedAD.queueAd(new JSONObject(APP));
        // Both loads are posted before any runs, so after one idle each takes the next queued ad
        // in call order: position 1 gets Car and position 2 gets Game.
        module.jsmethod_openGdtNativeUnifiedRecycle(context("{appId:'a',posId:'p',positionId:1}"));
        module.jsmethod_openGdtNativeUnifiedRecycle(context("{appId:'a',posId:'p',positionId:2}"));
        idle();
        assertEquals("Car", ((TextView) window.getChildAt(0).findViewById(R.id.text_title)).getText().toString());
        assertEquals("Game", ((TextView) window.getChildAt(1).findViewById(R.id.text_title)).getText().toString());
        assertEquals(1, results.get(0).getJSONObject("adInfo").getInt("positionId"));
    }

    @Test
    public void eachChannelShowsItsOwnSection() throws Exception {
        // The channels map to the section each one has to show; Map.of has no fixed order, so
        // position ids are simply numbered as the loop goes.
        Map<String, Integer> sections = Map.of("videoList", R.id.big_video_container,
                "banner", R.id.single_img_container, "dialog", R.id.dialog_container, "comment", R.id.comment_box,
                "image", R.id.three_img_container);
        int positionId = 0;
        for (Map.Entry<String, Integer> section : sections.entrySet()) {
            View layout = open(++positionId, "channel:'" + section.getKey() + "'", PICTURE);
            assertEquals(section.getKey(), View.VISIBLE, layout.findViewById(section.getValue()).getVisibility());
            ViewGroup.MarginLayoutParams margins =
                    (ViewGroup.MarginLayoutParams) layout.findViewById(R.id.native_ad_container).getLayoutParams();
            // A shown section fills the layout's width less the ad container's left and right
            // margins.
            assertEquals(section.getKey(), layout.getWidth() - margins.leftMargin - margins.rightMargin,
                    layout.findViewById(section.getValue()).getWidth());
        }
        // patternType 3 with three images shows the three-image section and hides the big image.
        View three = open(++positionId, "", "{title:'Trip',desc:'Three',patternType:3,imgList:['a','b','c'],"
                + "pictureWidth:228,pictureHeight:150}");
        assertEquals(View.VISIBLE, three.findViewById(R.id.three_img_container).getVisibility());
        assertEquals(View.GONE, three.findViewById(R.id.big_img_container).getVisibility());
    }

    @Test
    public void openWithoutPosIdOrAppIdIsRefused() throws Exception {
        // Lacking posId gives code "0001" and lacking appId gives "0002"; neither call adds a
        // layout.
        module.jsmethod_openGdtNativeUnifiedRecycle(context("{appId:'a'}"));
        module.jsmethod_openGdtNativeUnifiedRecycle(context("{posId:'p'}"));
        assertEquals(List.of("error", "error"), kinds);
        assertEquals("0001", results.get(0).getString("code"));
        assertEquals("0002", results.get(1).getString("code"));
        assertEquals(0, window.getChildCount());
    }

    @Test
    public void noAdReportsTheErrorAndTakesTheLayoutOut() throws Exception {
        module.jsmethod_openGdtNativeUnifiedRecycle(context("{appId:'a',posId:'p',positionId:4}"));
        // The layout is added at once, before the loader answers.
        assertEquals(1, window.getChildCount());
        idle();
        assertEquals(List.of("error"), kinds);
        assertEquals(4, results.get(0).getInt("positionId"));
        assertEquals("p", results.get(0).getString("posId"));
        // With no queued ad the stub answers with NO_AD; the error carries positionId, posId and
        // that code, and the layout is taken out.
        assertEquals(NativeUnifiedAD.NO_AD, results.get(0).getInt("code"));
        assertEquals(0, window.getChildCount());
    }

    @Test
    public void heightIsComputedForTheChannelAndThePattern() throws Exception {
        open(1, "channel:'videoList'", PICTURE);
        // The picture is 1280 by 720, so its ratio is 0.5625: for videoList this gives 10 + 300 *
        // 0.5625 = 178.75.
        assertEquals(10 + 300 * 0.5625, results.get(0).getDouble("height"), 0.01);
        results.clear();
        open(2, "channel:'banner'", PICTURE);
        // The banner height is 30 + 290 * 0.33 * 0.66, about 93.16.
        assertEquals(30 + 290 * 0.33 * 0.66, results.get(0).getDouble("height"), 0.01);
        results.clear();
        open(3, "", VIDEO);
        TextPaint paint = new TextPaint();
        paint.setTextSize(16F);
        // With no channel the height adds one 16-pixel text line to 59, plus 290 * 0.5625 =
        // 163.125 for the media.
        assertEquals(59 + paint.descent() - paint.ascent() + 290 * 0.5625, results.get(0).getDouble("height"), 0.01);
        results.clear();
        open(4, "", "{title:'Car',desc:'A car',patternType:1,pictureWidth:0,pictureHeight:0}");
        // A 0 by 0 picture adds nothing for the image, and the four callbacks still arrive.
        assertEquals(59 + paint.descent() - paint.ascent(), results.get(0).getDouble("height"), 0.01);
        assertEquals(List.of("height", "loaded", "finished", "exposure"), options());
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void adjustMovesTheAdInAdjustModeAndReinsertsItOtherwise() throws Exception {
        View layout = open(1, "", PICTURE);
        results.clear();
        module.jsmethod_adjustPosition(context("{positionId:1,rect:{x:10,y:20,w:100}}"));
        // In adjust mode x 10, y 20 and w 100 become 20, 40 and 200 pixels; the answer reports w
        // as given, a screen width of 320 and the density.
        assertEquals(20, params(layout).x);
        assertEquals(40, params(layout).y);
        assertEquals(200, params(layout).width);
        JSONObject ret = results.get(0);
        assertEquals("adjustPosition", ret.getString("option"));
        assertEquals(100, ret.getInt("width"));
        assertEquals(320, ret.getInt("screenWidth"));
        assertEquals(2.0, ret.getDouble("density"), 0);

        module.jsmethod_adjustPosition(context("{positionId:1,rect:{x:10,y:20,w:100},adjust:'insert'}"));
        // With adjust:'insert' the layout is reinserted as the first child and takes the rect's
        // values as given.
        assertSame(layout, window.getChildAt(0));
        assertEquals(10, params(layout).x);
        assertEquals(20, params(layout).y);
        assertEquals(100, params(layout).width);
    }

    @Test
    public void adjustOfAnUnknownPositionAnswersNoAd() throws Exception {
        module.jsmethod_adjustPosition(context("{positionId:9}"));
        // An unknown position answers with the option "noAd" rather than an error.
        assertEquals(List.of("noAd"), options());
    }

    @Test
    public void closeTakesOutOnePositionOrAllWhenIdle() throws Exception {
        open(1, "", PICTURE);
        View second = open(2, "", PICTURE);
        // A second open of position 1 adds a second layout, and closing position 1 takes out both
        // of them.
        open(1, "", PICTURE);
        module.jsmethod_closeAds(context("{positionId:1}"));
        assertEquals(1, window.getChildCount());
        assertSame(second, window.getChildAt(0));
        // Without a positionId every layout is taken out.
        module.jsmethod_closeAds(context("{}"));
        assertEquals(0, window.getChildCount());
    }

    @Test
    public void closingAnUnknownPositionShowsTheToast() throws Exception {
        module.jsmethod_closeAds(context("{positionId:9}"));
        // An unknown position gives only the module's toast, with no callback checked.
        assertEquals("广告id不存在", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void closeWhileLoadingTakesThePositionOutOnceItHasBound() throws Exception {
        open(1, "", PICTURE);
        NativeUnifiedAD.queueAd(new JSONObject(PICTURE));
        // Position 2 is still loading when both closes run, so only position 1's layout comes out
        // at once.
        module.jsmethod_openGdtNativeUnifiedRecycle(context("{appId:'a',posId:'p',positionId:2}"));
        module.jsmethod_closeAds(context("{}"));
        module.jsmethod_closeAds(context("{}"));
        assertEquals(1, window.getChildCount());
        idle();
        // After the load, position 2 also reports finished, giving two in total with position 1's.
        assertEquals(2, Collections.frequency(options(), "finished"));
        // The loading layout is taken out only after a delay, so a real sleep is needed before the
        // last idle.
        Thread.sleep(500);
        idle();
        assertEquals(0, window.getChildCount());
    }

    @Test
    public void adEventsReachThePage() throws Exception {
        View layout = open(1, "channel:'dialog'", APP);
        results.clear();
        // In the dialog channel, confirm reports "onclick" and cancel reports "close".
        layout.findViewById(R.id.dialog_confirm).performClick();
        layout.findViewById(R.id.dialog_cancel).performClick();
        assertEquals(List.of("onclick", "close"), options());
    }

    @Test
    public void appStatusChangesAreNamedAndDownloadingCarriesItsProgress() throws Exception {
        open(1, "", APP);
        NativeUnifiedADData ad = NativeUnifiedAD.lastLoaded();
        results.clear();
        // Nine codes yield eight named callbacks, and only the downloading one, the fourth,
        // carries the progress of 35.
        int[] codes = {0, 1, 2, 3, 4, 8, 16, 32, 64};
        for (int code : codes) {
            ad.changeAppStatus(code, 35);
        }
        assertEquals(List.of("notInstalled", "installed", "needUpdate", "downloading", "downloaded", "downloadFailed",
                "downloadPause", "downloadDelete"), options());
        assertEquals(35, results.get(3).getJSONObject("adInfo").getInt("progress"));
        assertFalse(results.get(0).getJSONObject("adInfo").has("progress"));
    }

    @Test
    public void anAdErrorGoesToTheAdsOwnPosition() throws Exception {
        open(1, "", PICTURE);
        NativeUnifiedADData first = NativeUnifiedAD.lastLoaded();
        open(2, "", PICTURE);
        results.clear();
        // The first ad's error still goes to position 1 even after position 2 has opened, with the
        // message as adInfo.
        first.reportError(new AdError(6000, "render failed"));
        assertEquals(List.of("error"), kinds.subList(kinds.size() - 1, kinds.size()));
        assertEquals(1, results.get(0).getInt("positionId"));
        assertEquals("render failed", results.get(0).getString("adInfo"));
    }

    @Test
    public void videoControlsKeepTheTagsAndThePlayButtonInStep() throws Exception {
        View layout = open(1, "", VIDEO);
        ImageView mute = layout.findViewById(R.id.btn_mute);
        ImageView play = layout.findViewById(R.id.video_play);
        View media = layout.findViewById(R.id.gdt_media_view);
        // Each mute click flips the tag between "on" and "off" and swaps the icon.
        mute.performClick();
        assertEquals("on", mute.getTag());
        assertEquals(R.drawable.gdt_ic_volume_on, shadowOf(mute.getDrawable()).getCreatedFromResId());
        mute.performClick();
        assertEquals("off", mute.getTag());

        // Play hides the play button, starts the media and unmutes, so the mute tag turns "on".
        play.performClick();
        assertEquals(View.GONE, play.getVisibility());
        assertEquals("start", media.getTag());
        assertEquals("on", mute.getTag());

        layout.findViewById(R.id.click_area).performClick();
        // After the click area is pressed, media clicks toggle between pause, which shows the play
        // button, and start, which hides it.
        media.performClick();
        assertEquals("pause", media.getTag());
        assertEquals(View.VISIBLE, play.getVisibility());
        media.performClick();
        assertEquals("start", media.getTag());
        assertEquals(View.GONE, play.getVisibility());

        View banner = open(2, "channel:'banner'", VIDEO);
        // In the banner channel the start comes from the ad itself, and the media tag still
        // follows it.
        NativeUnifiedAD.lastLoaded().startVideo();
        assertEquals("start", banner.findViewById(R.id.gdt_media_view).getTag());
    }
}
