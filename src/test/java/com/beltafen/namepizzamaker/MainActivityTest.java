/*
 * Robolectric tests of the pizza maker, which walk MainActivity through its stages by modeID: 0
 * shape, 1 and 2 toppings, 3 cooking, 4 decoration and 5 served. setUp builds a fresh activity for
 * each test. The helpers click buttons, tap list items and send touches to mainContainer, so every
 * test builds on the stage those clicks reach. Each layer holds one child before anything is
 * placed, and every topping adds one child to both nonCookedLayout and cookedLayout.
 */
package com.beltafen.namepizzamaker;

import android.Manifest;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.time.Duration;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity activity;

    @Before
    public void setUp() {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(500, 0));
        // Granted before the activity is built, so any storage permission check it makes finds the
        // permission granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static int resId(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private void idle(int seconds) {
        // Runs the main looper's tasks that fall due within the given seconds, which reaches
        // timers without real waiting.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    // Taps item `position` of the list that is showing.
    private void pick(int position) {
        // A just-shown list has no children until the looper runs its layout, so idle first.
        shadowOf(getMainLooper()).idle();
        activity.recyclerView.getChildAt(position).performClick();
    }

    private void tapPizza(int x, int y) {
        long now = SystemClock.uptimeMillis();
        // A single ACTION_DOWN at (x, y) in mainContainer's coordinates counts as a tap on the
        // pizza.
        activity.mainContainer.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
    }

    // In stage 1, picks the first meat topping and taps the pizza at (100, 120).
    private void placeFirstTopping() {
        activity.nextButton.performClick();
        activity.topMenu1.performClick();
        pick(0);
        tapPizza(100, 120);
    }

    private void cook() {
        // Three clicks go from stage 0 through both topping stages into cooking (modeID 3), and 13
        // seconds let cooking end in stage 4.
        activity.nextButton.performClick();
        activity.nextButton.performClick();
        activity.nextButton.performClick();
        idle(13);
    }

    @Test
    public void shapeButtonsSetBothPizzaImages() {
        activity.topMenu3.performClick();
        assertEquals(R.drawable.shape_heart_normal, resId(activity.normalPizzaImage));
        assertEquals(R.drawable.shape_heart_cooked, resId(activity.cookedPizzaImage));

        activity.flowerMenu.performClick();
        assertEquals(R.drawable.shape_flower_normal, resId(activity.normalPizzaImage));
        assertEquals(R.drawable.shape_flower_cooked, resId(activity.cookedPizzaImage));
    }

    @Test
    public void aLetterPickedFromTheListBecomesTheShape() {
        activity.topMenu1.performClick();
        assertEquals(View.VISIBLE, activity.stickersListingLayout.getVisibility());
        // 26 letters, with item 1 giving B.
        assertEquals(26, activity.recyclerView.getAdapter().getItemCount());

        pick(1);
        assertEquals(R.drawable.letter_b_normal, resId(activity.normalPizzaImage));
        assertEquals(R.drawable.letter_b_cooked, resId(activity.cookedPizzaImage));
        assertEquals(View.INVISIBLE, activity.stickersListingLayout.getVisibility());

        activity.topMenu1.performClick();
        activity.lettersCloseButton.performClick();
        assertEquals(View.INVISIBLE, activity.stickersListingLayout.getVisibility());
    }

    @Test
    public void aToppingPickedFromAListIsPlacedByTheNextTapInBothToppingStages() {
        placeFirstTopping();
        assertEquals(2, activity.nonCookedLayout.getChildCount());
        assertEquals(2, activity.cookedLayout.getChildCount());
        assertEquals(R.drawable.topping_chicken_deviled, resId(activity.toppingOneImageViewsNormal.get(0)));
        assertEquals(R.drawable.topping_chicken_deviled_cooked, resId(activity.toppingOneImageViewsCooked.get(0)));

        activity.nextButton.performClick();
        // In stage 2, topMenu3's item 0 is mushrooms, which go into the second set of image lists.
        activity.topMenu3.performClick();
        pick(0);
        tapPizza(150, 100);
        assertEquals(3, activity.nonCookedLayout.getChildCount());
        assertEquals(3, activity.cookedLayout.getChildCount());
        assertEquals(R.drawable.topping_mushroom, resId(activity.toppingTwoImageViewsNormal.get(0)));
        assertEquals(R.drawable.topping_mushroom_cooked, resId(activity.toppingTwoImageViewsCooked.get(0)));
    }

    @Test
    public void theCookedCopyIsATenthSmallerWithTheSameCentre() {
        placeFirstTopping();

        int size = activity.meatSet.get(0).size;
        RelativeLayout.LayoutParams raw = (RelativeLayout.LayoutParams) activity.toppingOneImageViewsNormal.get(0).getLayoutParams();
        RelativeLayout.LayoutParams cooked = (RelativeLayout.LayoutParams) activity.toppingOneImageViewsCooked.get(0).getLayoutParams();
        // With a size of 100, the raw copy is 100 wide at left margin 50 and the cooked copy 90
        // wide at left margin 55, so both centres fall on x = 100.
        assertEquals(size, raw.width);
        assertEquals(size - size / 10, cooked.width);
        assertEquals(100, raw.leftMargin + raw.width / 2);
        assertEquals(100, cooked.leftMargin + cooked.width / 2);
        assertEquals(120, cooked.topMargin + cooked.height / 2);
    }

    @Test
    public void aTapWithNoToppingPickedPlacesNothing() {
        activity.nextButton.performClick();
        // In stage 1 with no topping picked, the tap leaves each layer at its single child.
        tapPizza(100, 120);
        assertEquals(1, activity.nonCookedLayout.getChildCount());
        assertEquals(1, activity.cookedLayout.getChildCount());
    }

    @Test
    public void undoRemovesTheLastToppingThenStepsBackThenCloses() {
        placeFirstTopping();

        // The first previous removes the placed topping from both layers and its list but keeps
        // stage 1.
        activity.previousButton.performClick();
        assertEquals(1, activity.nonCookedLayout.getChildCount());
        assertEquals(1, activity.cookedLayout.getChildCount());
        assertTrue(activity.toppingOneImageViewsNormal.isEmpty());
        assertEquals(1, activity.modeID);

        // With nothing left to remove, back steps from stage 1 to stage 0.
        activity.onBackPressed();
        assertEquals(0, activity.modeID);

        activity.previousButton.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cookingEndsInDecorationWithTheCookedLayerShown() {
        activity.nextButton.performClick();
        activity.nextButton.performClick();
        activity.nextButton.performClick();
        assertEquals(3, activity.modeID);
        // Previous is ignored while cooking.
        activity.previousButton.performClick();
        assertEquals(3, activity.modeID);

        idle(13);
        assertEquals(4, activity.modeID);
        assertEquals(1f, activity.cookedLayout.getAlpha(), 0f);
        assertEquals(0f, activity.nonCookedLayout.getAlpha(), 0f);
        assertEquals(View.VISIBLE, activity.bottomMenuContainer.getVisibility());
    }

    @Test
    public void aDecorationIsPlacedOnTheCookedPizza() {
        cook();
        activity.topMenu3.performClick();
        pick(0);
        tapPizza(160, 140);
        // A decoration adds one child to the cooked layer.
        assertEquals(2, activity.cookedLayout.getChildCount());
        assertEquals(R.drawable.topping_candy_1, resId(activity.toppingDecorImageViewsCooked.get(0)));
    }

    @Test
    public void nextInDecorationSavesTheCookedPizzaAsAPng() {
        cook();
        activity.nextButton.performClick();
        assertEquals(5, activity.modeID);

        File saved = activity.outFile;
        assertEquals("Acme Studio Name Pizza", saved.getParentFile().getName());
        assertNotNull(BitmapFactory.decodeFile(saved.getAbsolutePath()));
        // The last broadcast must be a media scan of the same file, so that the gallery lists it.
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent scan = broadcasts.get(broadcasts.size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(saved), scan.getData());
    }

    @Test
    public void theServedMenuOpensNameMakerSharesAndCloses() {
        cook();
        activity.nextButton.performClick();

        // In the served stage the top menu is reused: item 1 opens NameMaker, item 3 shares and
        // item 2 finishes.
        activity.topMenu1.performClick();
        assertEquals(NameMaker.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.topMenu3.performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent in EXTRA_INTENT, and that intent's stream must be the
        // saved file's Uri.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(activity.outFile), share.getParcelableExtra(Intent.EXTRA_STREAM));

        activity.topMenu2.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aFailedAdShowsThePromoBannerThatOpensTheStorePage() {
        assertEquals(View.GONE, activity.myAppsPromo.getVisibility());
        // One second of looper time lets the banner's failure callback run, and that callback is
        // expected to hide mAdView and show myAppsPromo.
        idle(1);
        assertEquals(View.VISIBLE, activity.myAppsPromo.getVisibility());
        assertEquals(View.GONE, activity.mAdView.getVisibility());

        activity.myAppsPromo.performClick();
        Intent browse = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browse.getAction());
        assertEquals(Uri.parse(activity.getString(R.string.my_dev_store_link)), browse.getData());
    }
}
