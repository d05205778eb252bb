/*
 * Runs a staged pizza-decorating screen: the user picks a shape and letters, places two rounds of
 * toppings, watches a timed cross-fade from raw to cooked sticker images, adds decorations, and
 * reaches a served stage where the cooked layer is saved as a PNG and can be shared. The stage
 * lives in modeID (0 shape and letters, 1 and 2 toppings, 3 cooking, 4 decoration, 5 served). The
 * next button, the undo button and the back key move between stages, and the three top-menu
 * buttons change meaning with the stage. A tap on the canvas while currentSticker is set places
 * that sticker twice, once in nonCookedLayout and once in cookedLayout. In stages 1, 2 and 4 the
 * pair is also recorded in stage-specific lists, so undo can remove it. One tap-sound MediaPlayer
 * is replaced on every click, and a background sound service follows pause and resume when the
 * stored preference allows.
 */
package com.beltafen.namepizzamaker;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

import pl.droidsonroids.gif.GifImageView;

public class MainActivity extends Activity {


    /**
     * myAppsPromo is the fallback banner: the ad listener shows it whenever the AdMob banner fails
     * to load and hides it once an ad loads.
     */
    RelativeLayout mainContainer , myAppsPromo;
    /**
     * nonCookedLayout and cookedLayout are stacked layers that each get one view per placed
     * sticker. The cooking step fades cookedLayout in and nonCookedLayout out, and
     * jumpToSecondToppings sets cookedLayout back to alpha 0 and nonCookedLayout back to 1.
     */
    RelativeLayout nonCookedLayout,cookedLayout , bottomMenuContainer;
    /**
     * topMenu1 to topMenu3 are the stage-dependent buttons: the jump methods swap their icons, and
     * their click listeners branch on modeID. previousButton drives undo and nextButton drives
     * stage advance.
     */
    ImageView topMenu1,topMenu2,topMenu3 , flowerMenu, lettersCloseButton, previousButton, nextButton, mediumImageView;
    /**
     * backgroundImageView is switched to the fire image during cooking and back to the table image
     * afterwards, both through ImageViewAnimatedChange.
     */
    GifImageView backgroundImageView;
    LinearLayout TopLayout;
    ImageView normalPizzaImage , cookedPizzaImage;

    /**
     * The canvas touch handler reads only currentSticker from these fields, and every jump method
     * sets it to null, so a tap right after a stage change places nothing. The other fields hold
     * the same objects that the meat, sea food and cheese sets contain.
     */
    StickerModel cuttlefish, shrimp, shrimp2, chicken_deviled, chicken_tandoori, sausages, mutton,beef,cheese,cheese_square,currentSticker;

    RelativeLayout stickersListingLayout;
    RecyclerView recyclerView;
    /**
     * letters holds the 26 letter stickers filled by setLettersArray and is the list shown in
     * stage 0.
     */
    ArrayList<StickerModel> letters;
    /**
     * stickersListingAdapter is replaced by a new adapter each time a top-menu button opens a
     * different sticker set.
     */
    LettersListingAdapter stickersListingAdapter;

    //Current stage of pizza making
    int modeID=0;

    //Storing sticker sets
    ArrayList<StickerModel> stickers;
    /**
     * Each set is filled once at the end of onCreate and is shown by one top-menu button in one
     * stage. Stage 1 shows meat, sea food and cheese; stage 2 shows vegetables, fruit and
     * mushroom-egg; stage 4 shows sauce, green leaves and candy.
     */
    ArrayList<StickerModel> meatSet,seaFoodSet,cheeseSet, vegSet, fruitSet, mushroomEggSet,sauceSet,greenLeaveSet,candySet;

    //Intents
    Intent svc;
    /**
     * outFile names the PNG most recently handled by saveImage and is what the share button sends
     * in stage 5. It is assigned before the stream opens, so after a failed write it still names
     * the attempted file.
     */
    File outFile;

    //Shared Prefrences
    SharedPreferences preferences;
    /**
     * editor writes to the same named preferences file that preferences reads.
     */
    SharedPreferences.Editor editor;

    //Topping Layers
    ArrayList<ImageView> toppingOneImageViewsNormal,toppingOneImageViewsCooked, toppingTwoImageViewsNormal, toppingTwoImageViewsCooked, toppingDecorImageViewsNormal, toppingDecorImageViewsCooked;


    /**
     * tap_sound is released and recreated on every click, tap and undo, so it always holds the
     * newest player; onDestroy releases whichever one is current.
     */
    MediaPlayer tap_sound;

    /* Admob Functions */
    AdView mAdView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // svc is the intent that onResume and onPause use to start and stop the background sound
        // service.
        svc = new Intent(this, BackgroundSoundService.class);

        //Shared Prefrences
        preferences = getSharedPreferences(getResources().getString(R.string.SHARED_PREFRENCE_NAME) , MODE_PRIVATE);
        editor = getSharedPreferences(getResources().getString(R.string.SHARED_PREFRENCE_NAME) , MODE_PRIVATE).edit();

        tap_sound = MediaPlayer.create(this , R.raw.water_drop);

        mainContainer = findViewById(R.id.mainContainer);
        nonCookedLayout = findViewById(R.id.nonCookedLayout);
        cookedLayout = findViewById(R.id.cookedLayout);

        TopLayout = findViewById(R.id.topMenu);
        topMenu1 = findViewById(R.id.topMenuImage1);
        topMenu2 = findViewById(R.id.topMenuImage2);
        topMenu3 = findViewById(R.id.topMenuImage3);
        flowerMenu = findViewById(R.id.topMenuImage4);

        stickersListingLayout = findViewById(R.id.letterListLayout);


        normalPizzaImage = findViewById(R.id.normalPizzaImageView);
        cookedPizzaImage = findViewById(R.id.cookedPizzaImageView);
        lettersCloseButton = findViewById(R.id.lettersCloseButton);

        mAdView = findViewById(R.id.adView);
        nextButton = findViewById(R.id.nextButton);
        previousButton = findViewById(R.id.previousButton);

        backgroundImageView = findViewById(R.id.backgroundImageView);
        bottomMenuContainer = findViewById(R.id.bottomMenuLayout);
        mediumImageView = findViewById(R.id.mediumImageView);
        myAppsPromo = findViewById(R.id.bottomMyAppBanner);
        // The promo banner opens the store page named in a string resource through an ACTION_VIEW
        // intent.
        myAppsPromo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.my_dev_store_link)));
                startActivity(browserIntent);
            }
        });

        //Admob banner ads
        //Admob Initialization
        Functions.initializeAdmob(this);
        // Initialization is called before the first banner request. The listener set below decides
        // whether the ad or the promo banner is visible.
        Functions.loadBannerAd(mAdView ,this);

        //Ads Listner
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
                mAdView.setVisibility(View.VISIBLE);
                // A loaded ad takes the promo banner's place.
                myAppsPromo.setVisibility(View.GONE);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Code to be executed when an ad request fails.
                mAdView.setVisibility(View.GONE);
                // A failed request hides the ad, asks for another one at once, and shows the promo
                // banner until a later request loads.
                Functions.loadBannerAd(mAdView ,MainActivity.this);
                myAppsPromo.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdOpened() {
            }
            @Override
            public void onAdLeftApplication() {
            }
            @Override
            public void onAdClosed() {
            }
        });

        // Instantiating RecyclerView and Adapter
        recyclerView = findViewById(R.id.recyclerView);
        letters = new ArrayList<StickerModel>();
        // The adapter is built over the still-empty letters list. setLettersArray then fills that
        // same list, which is why notifyDataSetChanged follows.
        stickersListingAdapter = new LettersListingAdapter(letters, this);

        // Two columns, scrolling vertically.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2 , GridLayoutManager.VERTICAL , false);

        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(stickersListingAdapter);

        // setHasFixedSize tells RecyclerView that changes in adapter content do not alter the size
        // of the RecyclerView itself, so it can skip a relayout of its container when items
        // change.
        recyclerView.setHasFixedSize(true);
        setLettersArray();

        // Adapter change notification that it has changed
        stickersListingAdapter.notifyDataSetChanged();

        //Top Menu OnClick Functions
        topMenu1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //Playing Tapping Sound
                tap_sound.stop();
                // Stopping and releasing the old player before creating a new one keeps a single
                // player alive. A fresh player also always plays the drop from its beginning, even
                // on rapid taps. The same four lines recur in every click handler.
                tap_sound.release();
                tap_sound = MediaPlayer.create(MainActivity.this , R.raw.water_drop);
                tap_sound.start();

                //Making Letters
                if(modeID == 0){
                    // Stage 0 shows the letters. Each branch builds a new adapter for its own set
                    // and installs it, so the grid shows only that set. There is no branch for
                    // stage 3, so during cooking this button only plays the sound.
                    stickersListingAdapter = new LettersListingAdapter(letters, MainActivity.this);
                    recyclerView.setAdapter(stickersListingAdapter);
                    stickersListingAdapter.notifyDataSetChanged();
                    stickersListingLayout.setVisibility(View.VISIBLE);
                }
                //Making Meat Stickers
                else if(modeID == 1){

                    stickersListingAdapter = new LettersListingAdapter(meatSet, MainActivity.this);
                    recyclerView.setAdapter(stickersListingAdapter);
                    stickersListingAdapter.notifyDataSetChanged();
                    stickersListingLayout.setVisibility(View.VISIBLE);
                }

                //Making Veg Stickers
                else if(modeID == 2){
                    // Stage 2 shows vegetables here and stage 4 shows sauce, again each with a
                    // fresh adapter.
                    stickersListingAdapter = new LettersListingAdapter(vegSet, MainActivity.this);
                    recyclerView.setAdapter(stickersListingAdapter);
                    stickersListingAdapter.notifyDataSetChanged();
                    stickersListingLayout.setVisibility(View.VISIBLE);
                }
                //Adding stickers to the last stage
                else if(modeID == 4){
                    stickersListingAdapter = new LettersListingAdapter(sauceSet, MainActivity.this);
                    recyclerView.setAdapter(stickersListingAdapter);
                    stickersListingAdapter.notifyDataSetChanged();
                    stickersListingLayout.setVisibility(View.VISIBLE);
                }
                else if(modeID == 5){

                    //Opening the name maker
                    Intent in = new Intent(MainActivity.this,NameMaker.class);
                    // In stage 5 the first button opens the NameMaker screen instead of a sticker
                    // list.
                    startActivity(in);
                }
            }
        });

        topMenu2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //Playing Tapping Sound
                tap_sound.stop();
                tap_sound.release();
                tap_sound = MediaPlayer.create(MainActivity.this , R.raw.water_drop);
                tap_sound.start();

                //Shape Selection
                if(modeID == 0){
                    // Shape buttons set the raw and cooked pizza images together, so both layers
                    // show the same shape, and they hide any open sticker list.
                    normalPizzaImage.setImageResource(R.drawable.shape_round_normal);
                    cookedPizzaImage.setImageResource(R.drawable.shape_round_cooked);
                    stickersListingLayout.setVisibility(View.INVISIBLE);
                }
                else if(modeID == 1){
                    // Stage 1 shows sea food, stage 2 shows fruit and stage 4 shows green leaves.
                    // In stage 5 this button closes the screen.
                    stickersListingAdapter = new LettersListingAdapter(seaFoodSet, MainActivity.this);
                    recyclerView.setAdapter(stickersListingAdapter);
                    stickersListingAdapter.notifyDataSetChanged();
                    stickersListingLayout.setVisibility(View.VISIBLE);
                }
                else if(modeID == 2){
                    stickersListingAdapter = new LettersListingAdapter(fruitSet, MainActivity.this);
                    recyclerView.setAdapter(stickersListingAdapter);
                    stickersListingAdapter.notifyDataSetChanged();
                    stickersListingLayout.setVisibility(View.VISIBLE);

                }

                //Adding Stuff to the fourth stage
                else if(modeID == 4){
                    stickersListingAdapter = new LettersListingAdapter(greenLeaveSet, MainActivity.this);
                    recyclerView.setAdapter(stickersListingAdapter);
                    stickersListingAdapter.notifyDataSetChanged();
                    stickersListingLayout.setVisibility(View.VISIBLE);
                }
                else if(modeID == 5){

                    //Closing this screen by clicking home icon in the last menu
                    finish();
                }
            }
        });

        topMenu3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //Playing Tapping Sound
                tap_sound.stop();
                tap_sound.release();
                tap_sound = MediaPlayer.create(MainActivity.this , R.raw.water_drop);
                tap_sound.start();

                //Shape Selection
                if(modeID == 0){
                    // Same shape rule as the round button, using the heart images.
                    normalPizzaImage.setImageResource(R.drawable.shape_heart_normal);
                    cookedPizzaImage.setImageResource(R.drawable.shape_heart_cooked);
                    stickersListingLayout.setVisibility(View.INVISIBLE);
                }
                else if(modeID == 1){
                    // Stage 1 shows cheese, stage 2 shows mushroom and egg, and stage 4 shows
                    // candy.
                    stickersListingAdapter = new LettersListingAdapter(cheeseSet, MainActivity.this);
                    recyclerView.setAdapter(stickersListingAdapter);
                    stickersListingAdapter.notifyDataSetChanged();
                    stickersListingLayout.setVisibility(View.VISIBLE);
                }
                else if(modeID == 2){
                    stickersListingAdapter = new LettersListingAdapter(mushroomEggSet, MainActivity.this);
                    recyclerView.setAdapter(stickersListingAdapter);
                    stickersListingAdapter.notifyDataSetChanged();
                    stickersListingLayout.setVisibility(View.VISIBLE);
                }
                //Adding Stuff to the fourth stage
                else if(modeID == 4){
                    stickersListingAdapter = new LettersListingAdapter(candySet, MainActivity.this);
                    recyclerView.setAdapter(stickersListingAdapter);
                    stickersListingAdapter.notifyDataSetChanged();
                    stickersListingLayout.setVisibility(View.VISIBLE);
                }

                //Sharing Image via another app
                else if(modeID == 5){

                    // Stage 5 sends outFile as an image/png stream. saveImage sets outFile when
                    // the next button moves stage 4 to stage 5, which is the only path into stage
                    // 5, so a save has always been attempted by the time this runs.
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("image/png");
                    share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(outFile));
                    // createChooser shows the app picker with the given title every time, instead
                    // of going straight to a default app.
                    startActivity(Intent.createChooser(share, "My Name Pizza Maker"));

                }

            }
        });

        //Adding Flower Shape Normal and Cooked
        flowerMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flower button has no modeID check, so it changes both pizza images in every
                // stage.
                normalPizzaImage.setImageResource(R.drawable.shape_flower_normal);
                cookedPizzaImage.setImageResource(R.drawable.shape_flower_cooked);
                stickersListingLayout.setVisibility(View.INVISIBLE);
            }
        });

        // WRITE_REQUEST_CODE is an instance field declared further down. Field initializers run
        // when the object is constructed, so it already holds 101 here.
        Functions.checkStoragePermission(this , WRITE_REQUEST_CODE );

        //Closing letter layout
        lettersCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing only hides the list. The close button does not touch currentSticker, so
                // taps keep placing the last chosen sticker.
                stickersListingLayout.setVisibility(View.INVISIBLE);
            }
        });

        //Initializing Imageviews Arraylist
        toppingOneImageViewsNormal = new ArrayList<ImageView>();
        // The six lists form three undo stacks, one pair for each stage that records placements
        // (1, 2 and 4). The touch handler pushes to the normal and cooked list of a pair together,
        // so both lists keep the same size and their last entries belong to the same tap.
        toppingOneImageViewsCooked = new ArrayList<ImageView>();

        toppingTwoImageViewsNormal = new ArrayList<ImageView>();
        toppingTwoImageViewsCooked = new ArrayList<ImageView>();

        toppingDecorImageViewsNormal = new ArrayList<ImageView>();
        toppingDecorImageViewsCooked = new ArrayList<ImageView>();

        //Setting OnTouch on main mainContainer
        mainContainer.setOnTouchListener(new View.OnTouchListener() {
            // Only ACTION_DOWN is handled; each contact of the finger places at most one sticker
            // pair.
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                //Placing the current sticker where the user taps
                if(event.getAction() == MotionEvent.ACTION_DOWN ){
                    // With no sticker selected, which is the state right after any stage change, a
                    // tap does nothing.
                    if(currentSticker != null){

                        //Playing Tapping Sound
                        tap_sound.stop();
                        tap_sound.release();
                        tap_sound = MediaPlayer.create(MainActivity.this , R.raw.water_drop);
                        tap_sound.start();

                        //Random Rotation
                        Random rnd = new Random();
                        // nextInt(270) gives an angle from 0 to 269 degrees. The same angle is
                        // applied to both copies, so the raw and cooked stickers line up.
                        int n = rnd.nextInt(270);

                        //Adding Normal View for all Toppings
                        int x = (int) event.getX();
                        // The tap position, in mainContainer's coordinates, is truncated to whole
                        // pixels.
                        int y = (int) event.getY();

                        // The sticker size is converted from dp to pixels; for example, a size of
                        // 50 at a display density of 2.0 gives 100 px.
                        int size = (int) TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_DIP, currentSticker.size,
                                getResources().getDisplayMetrics()
                        );

                        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(size, size);
                        ImageView iv = new ImageView(getApplicationContext());

                        // Left and top margins of half the size centre the square on the tap. A
                        // tap at (300, 400) with a 100 px sticker gives margins of 250 and 350.
                        lp.setMargins (x - (size/2), y - (size/2), 0 ,0);
                        iv.setLayoutParams(lp);
                        iv.setImageDrawable(getResources().getDrawable(currentSticker.normalSticker));
                        nonCookedLayout.addView(iv);
                        // Next the view is pushed onto the current stage's undo list. A sticker
                        // placed in stage 0 is added to both layers but to no list, so
                        // previousFunction never removes it.
                        iv.setRotation(n);

                        //Topping Arraylist Operations for Normal View
                        if(modeID == 1)
                            toppingOneImageViewsNormal.add(iv);
                        else if(modeID == 2)
                            toppingTwoImageViewsNormal.add(iv);
                        else if(modeID == 4)
                            toppingDecorImageViewsNormal.add(iv);

                        //Adding Cooked view for all Toppings
                        size = (int) TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_DIP, currentSticker.size - (currentSticker.size/10),
                                getResources().getDisplayMetrics()
                        );

                        // The cooked copy is a tenth smaller, with the tenth taken in integer dp
                        // before conversion: 50 becomes 50 - 5 = 45 dp, and 45 becomes 45 - 4 = 41
                        // dp. Its margins use its own half size, so it shrinks around the same
                        // centre as the raw copy.
                        RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(size, size);
                        ImageView iv2 = new ImageView(getApplicationContext());

                        lp1.setMargins (x - (size/2), y - (size/2), 0 ,0);
                        iv2.setLayoutParams(lp1);
                        iv2.setImageDrawable(getResources().getDrawable(currentSticker.cookedSticker));
                        cookedLayout.addView(iv2);
                        iv2.setRotation(n);

                        //Topping Arraylist Operations for Cooked View
                        if(modeID == 1)
                            toppingOneImageViewsCooked.add(iv2);
                        else if(modeID == 2)
                            toppingTwoImageViewsCooked.add(iv2);
                        else if(modeID == 4)
                            toppingDecorImageViewsCooked.add(iv2);
                    }

                }
                // Returning false leaves ACTION_DOWN unconsumed, so the container gets no further
                // events from that gesture.
                return false;
            }
        });


        //Next Previous Button Functions
        nextPreviousButtonFunctions();

        //Initializing Sticker Sets
        meatSet = new ArrayList<>();
        // The sets are filled after the listeners are registered. That is enough, because no click
        // can be handled before onCreate returns.
        seaFoodSet = new ArrayList<>();
        cheeseSet = new ArrayList<>();
        vegSet = new ArrayList<>();
        fruitSet = new ArrayList<>();
        mushroomEggSet = new ArrayList<>();
        sauceSet = new ArrayList<>();
        greenLeaveSet = new ArrayList<>();
        candySet = new ArrayList<>();

        addMeatSetArray();
        addSeaFoodSetArray();
        addCheeseSetArray();
        addVegSetArray();
        addfruitSetArray();
        addmushroomEggSetArray();
        addSauceSetArray();
        addGreenLeavesSetArray();
        addCandySetArray();

    }

    /* Sticker Selection Arrays */
    private void addSauceSetArray() {
        // Sauce set, shown by topMenu1 in stage 4, in this add order.
        StickerModel sauce = new StickerModel(52,"Red sauce",R.drawable.topping_sauce_thumb,R.drawable.topping_sauce, R.drawable.topping_sauce, 45,"Sauce");
        StickerModel white_sauce = new StickerModel(53,"White Sauce",R.drawable.topping_white_sauce,R.drawable.topping_white_sauce, R.drawable.topping_white_sauce, 45,"Green Leaf");
        StickerModel manchal = new StickerModel(54,"",R.drawable.topping_manchal_thumb,R.drawable.topping_manchal, R.drawable.topping_manchal, 60,"Green Leaf");

        sauceSet.add(sauce);
        sauceSet.add(white_sauce);
        sauceSet.add(manchal);
    }

    private void addGreenLeavesSetArray() {

        // Green-leaves set, shown by topMenu2 in stage 4.
        StickerModel greenleaf = new StickerModel(21,"Green leaf",R.drawable.topping_green_leaves_1,R.drawable.topping_green_leaves_1, R.drawable.topping_green_leaves_1, 45,"Green Leaf");
        StickerModel barcoli = new StickerModel(22,"Barcoli",R.drawable.topping_barcoli,R.drawable.topping_barcoli, R.drawable.topping_barcoli, 45,"Green Leaf");

        greenLeaveSet.add(greenleaf);
        greenLeaveSet.add(barcoli);

    }

    private void addCandySetArray() {

        // Candy set of 27 entries, shown by topMenu3 in stage 4; the grid lists them in add order.
        candySet.add(new StickerModel(23,"",R.drawable.topping_candy_1,R.drawable.topping_candy_1, R.drawable.topping_candy_1, 30,"Candy"));
        candySet.add(new StickerModel(24,"",R.drawable.topping_candy_2,R.drawable.topping_candy_2, R.drawable.topping_candy_2, 30,"Candy"));
        candySet.add(new StickerModel(25,"",R.drawable.topping_candy_3,R.drawable.topping_candy_3, R.drawable.topping_candy_3, 30,"Candy"));
        candySet.add(new StickerModel(26,"",R.drawable.topping_candy_4,R.drawable.topping_candy_4, R.drawable.topping_candy_4, 50,"Candy"));
        candySet.add(new StickerModel(27,"",R.drawable.topping_candy_5,R.drawable.topping_candy_5, R.drawable.topping_candy_5, 30,"Candy"));
        candySet.add(new StickerModel(28,"",R.drawable.topping_candy_6,R.drawable.topping_candy_6, R.drawable.topping_candy_6, 30,"Candy"));
        candySet.add(new StickerModel(29,"",R.drawable.topping_candy_7,R.drawable.topping_candy_7, R.drawable.topping_candy_7, 50,"Candy"));
        candySet.add(new StickerModel(30,"",R.drawable.topping_candy_8,R.drawable.topping_candy_8, R.drawable.topping_candy_8, 50,"Candy"));

        candySet.add(new StickerModel(50,"",R.drawable.topping_candy_9,R.drawable.topping_candy_9, R.drawable.topping_candy_9, 30,"Candy"));
        candySet.add(new StickerModel(32,"",R.drawable.topping_candy_10,R.drawable.topping_candy_10, R.drawable.topping_candy_10, 50,"Candy"));
        candySet.add(new StickerModel(33,"",R.drawable.topping_candy_11,R.drawable.topping_candy_11, R.drawable.topping_candy_11, 30,"Candy"));
        candySet.add(new StickerModel(34,"",R.drawable.topping_candy_12,R.drawable.topping_candy_12, R.drawable.topping_candy_12, 30,"Candy"));
        candySet.add(new StickerModel(35,"",R.drawable.topping_candy_13,R.drawable.topping_candy_13, R.drawable.topping_candy_13, 30,"Candy"));
        candySet.add(new StickerModel(36,"",R.drawable.topping_candy_14,R.drawable.topping_candy_14, R.drawable.topping_candy_14, 30,"Candy"));
        candySet.add(new StickerModel(37,"",R.drawable.topping_candy_15,R.drawable.topping_candy_15, R.drawable.topping_candy_15, 30,"Candy"));
        candySet.add(new StickerModel(38,"",R.drawable.topping_candy_16,R.drawable.topping_candy_16, R.drawable.topping_candy_16, 30,"Candy"));
        candySet.add(new StickerModel(39,"",R.drawable.topping_candy_17,R.drawable.topping_candy_17, R.drawable.topping_candy_17, 30,"Candy"));
        candySet.add(new StickerModel(40,"",R.drawable.topping_candy_18,R.drawable.topping_candy_18, R.drawable.topping_candy_18, 30,"Candy"));
        candySet.add(new StickerModel(41,"",R.drawable.topping_candy_19,R.drawable.topping_candy_19, R.drawable.topping_candy_19, 30,"Candy"));
        candySet.add(new StickerModel(42,"",R.drawable.topping_candy_20,R.drawable.topping_candy_20, R.drawable.topping_candy_20, 30,"Candy"));

        candySet.add(new StickerModel(43,"",R.drawable.topping_candy_21,R.drawable.topping_candy_21, R.drawable.topping_candy_21, 60,"Candy"));

        candySet.add(new StickerModel(44,"",R.drawable.topping_candy_22,R.drawable.topping_candy_22, R.drawable.topping_candy_22, 30,"Candy"));
        candySet.add(new StickerModel(45,"",R.drawable.topping_candy_23,R.drawable.topping_candy_23, R.drawable.topping_candy_23, 30,"Candy"));
        candySet.add(new StickerModel(46,"",R.drawable.topping_candy_24,R.drawable.topping_candy_24, R.drawable.topping_candy_24, 30,"Candy"));
        candySet.add(new StickerModel(47,"",R.drawable.topping_candy_25,R.drawable.topping_candy_25, R.drawable.topping_candy_25, 30,"Candy"));
        candySet.add(new StickerModel(48,"",R.drawable.topping_candy_26,R.drawable.topping_candy_26, R.drawable.topping_candy_26, 30,"Candy"));

        candySet.add(new StickerModel(49,"",R.drawable.topping_candy_27,R.drawable.topping_candy_27, R.drawable.topping_candy_27, 50,"Candy"));

    }

    private void addmushroomEggSetArray() {

        // Mushroom and egg set, shown by topMenu3 in stage 2.
        StickerModel mushroom1 = new StickerModel(10,"Mushroom",R.drawable.topping_mushroom_thumb,R.drawable.topping_mushroom, R.drawable.topping_mushroom_cooked, 50,"MushroomEgg");
        StickerModel mushroom2 = new StickerModel(11,"Mushroom 2",R.drawable.topping_mushroom2_thumb,R.drawable.topping_mushroom_2, R.drawable.topping_mushroom_2_cooked, 50,"MushroomEgg");
        StickerModel omlet = new StickerModel(51,"Omlet",R.drawable.topping_egg_thumb,R.drawable.topping_egg, R.drawable.topping_egg_cooked, 60,"MushroomEgg");
        StickerModel olive = new StickerModel(17,"Olive",R.drawable.topping_olive_thumb,R.drawable.topping_olive, R.drawable.topping_olive, 25,"MushroomEgg");
        StickerModel chillie = new StickerModel(18,"Chillie",R.drawable.topping_chilli_thumb,R.drawable.topping_chillie, R.drawable.topping_chillie, 55,"MushroomEgg");

        mushroomEggSet.add(mushroom1);
        mushroomEggSet.add(mushroom2);
        mushroomEggSet.add(omlet);
        mushroomEggSet.add(olive);
        mushroomEggSet.add(chillie);

    }

    private void addfruitSetArray() {

        // Fruit set, shown by topMenu2 in stage 2.
        StickerModel lemon1 = new StickerModel(19,"Orange",R.drawable.topping_orange_thumb,R.drawable.topping_lemon, R.drawable.topping_lemon, 55,"Fruit");
        StickerModel lemon2 = new StickerModel(20,"Lemon 2",R.drawable.topping_lemon_thumb,R.drawable.topping_lemon_2, R.drawable.topping_lemon_2, 45,"Fruit");

        fruitSet.add(lemon1);
        fruitSet.add(lemon2);

    }

    private void addVegSetArray() {

        // Vegetable set, shown by topMenu1 in stage 2.
        StickerModel tomato = new StickerModel(12,"Tomato",R.drawable.topping_tomato_thumb,R.drawable.topping_tomato, R.drawable.topping_tomato, 40,"Veg");
        StickerModel onion = new StickerModel(13,"Onion",R.drawable.topping_onion_thumb,R.drawable.topping_onion, R.drawable.topping_onion, 40,"Veg");
        StickerModel carrot = new StickerModel(14,"Carrot",R.drawable.topping_carrot_thumb,R.drawable.topping_carrot, R.drawable.topping_carrot, 30,"Veg");
        StickerModel garlic1 = new StickerModel(15,"Garlic",R.drawable.topping_garlic_thumb,R.drawable.topping_garlic, R.drawable.topping_garlic, 40,"Veg");
        StickerModel garlic2 = new StickerModel(16,"Garlic2",R.drawable.topping_garlic2_thumb,R.drawable.topping_garlic_2, R.drawable.topping_garlic_2, 40,"Veg");

        vegSet.add(tomato);
        vegSet.add(onion);
        vegSet.add(carrot);
        vegSet.add(garlic1);
        vegSet.add(garlic2);

    }

    private void addCheeseSetArray() {

        // Cheese set, shown by topMenu3 in stage 1. Its two stickers are also kept in the cheese
        // fields.
        cheese = new StickerModel(8,"Cheese",R.drawable.topping_cheese_thumb,R.drawable.topping_cheese, R.drawable.topping_cheese_cooked, 55,"Cheese");
        cheese_square = new StickerModel(9,"Cheese Square",R.drawable.cheese_squar_thumb,R.drawable.topping_cheese_squar, R.drawable.topping_cheese_squar_cooked, 40,"Cheese");

        cheeseSet.add(cheese);
        cheeseSet.add(cheese_square);

    }

    private void addSeaFoodSetArray() {

        // Sea food set, shown by topMenu2 in stage 1, listed as shrimp, second shrimp, then
        // cuttlefish.
        shrimp = new StickerModel(1,"Shrimp",R.drawable.topping_shrimp,R.drawable.topping_shrimp, R.drawable.topping_shrimp_cooked, 65,"Sea Food");
        shrimp2 = new StickerModel(5,"Shrimp2",R.drawable.topping_shrimp_2,R.drawable.topping_shrimp_2, R.drawable.topping_shrimp_2_cooked, 50,"Sea Food");
        cuttlefish = new StickerModel(0,"Cuttle Fish",R.drawable.topping_cuttle_fish,R.drawable.topping_cuttle_fish, R.drawable.topping_cuttle_fish_cooked, 50,"Sea Food");

        seaFoodSet.add(shrimp);
        seaFoodSet.add(shrimp2);
        seaFoodSet.add(cuttlefish);

    }

    private void addMeatSetArray() {

        // Meat set, shown by topMenu1 in stage 1. Its five stickers also stay in their own fields.
        chicken_deviled = new StickerModel(2,"Chicken Deviled",R.drawable.topping_chicken_deviled_thumb,R.drawable.topping_chicken_deviled, R.drawable.topping_chicken_deviled_cooked, 35,"Chicken");
        chicken_tandoori = new StickerModel(3,"Chicken Tandoori",R.drawable.topping_chicken_tandoori_thumb,R.drawable.topping_chicken_tandoori, R.drawable.topping_chicken_tandoori_cooked, 40,"Sea Food");
        sausages = new StickerModel(4,"Sausages",R.drawable.topping_sausages_thumb,R.drawable.topping_sausages, R.drawable.topping_sausages_cooked, 25,"Sea Food");
        mutton = new StickerModel(6,"Mutton",R.drawable.topping_mutton_thumb,R.drawable.topping_mutton, R.drawable.topping_mutton_cooked, 50,"Sea Food");
        beef = new StickerModel(7,"Beef",R.drawable.topping_beef_thumb,R.drawable.topping_beef, R.drawable.topping_beef_cooked, 60,"Sea Food");

        meatSet.add(chicken_deviled);
        meatSet.add(chicken_tandoori);
        meatSet.add(sausages);
        meatSet.add(mutton);
        meatSet.add(beef);

    }

    /* Save Pizza Image */
    ///Drawing the View into a Bitmap
    public Bitmap viewToBitmap(View v){
        // The bitmap matches the view's laid-out size, so the view must already be measured:
        // createBitmap rejects a width or height of zero. ARGB_8888 uses 4 bytes per pixel, so a
        // 1080 by 1080 view takes 1080 × 1080 × 4 = 4,665,600 bytes.
        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // draw renders the view and all its children, which for cookedLayout means every cooked
        // sticker, onto the bitmap's canvas.
        v.draw(canvas);
        return bitmap;
    }

    /**
     * Request code passed to Functions.checkStoragePermission from both onCreate and saveImage.
     */
    int WRITE_REQUEST_CODE = 101;
    /**
     * Writes the bitmap as a PNG into a folder under DCIM on external storage, records the file in
     * outFile, and asks the media scanner to index it. Failures to open or write the file end in a
     * short toast with the exception text instead of being thrown.
     */
    public void saveImage (Bitmap b, String title){

        Functions.checkStoragePermission(this, this.WRITE_REQUEST_CODE);
        //Making Name of the Image Unique
        try{

            File sdCard = Environment.getExternalStorageDirectory();
            // The folder path is built from the external storage root; mkdirs also creates any
            // missing parent folders.
            File dir = new File (sdCard.getAbsolutePath() + java.io.File.separator + "DCIM/Acme Studio Name Pizza/");
            if(!dir.exists())
                dir.mkdirs();
            // The name joins a timestamp (day, month, two-digit year, hour, minute, second,
            // millisecond) with the title. A call with title Cooked therefore yields
            // timestamp-Cooked.png, and the millisecond part keeps saves made within the same
            // second apart.
            String fileName = Functions.DateToString(new Date() , new SimpleDateFormat("ddMMyy-hhmmss.SSS")) + "-" + title + ".png";
            outFile = new File(dir , fileName);
            // The stream is closed whether or not compress and flush succeed. An IOException from
            // flush goes on to the toast.
            FileOutputStream outStream = new FileOutputStream (outFile);
            try {
                b.compress (Bitmap.CompressFormat.PNG , 100, outStream);
                outStream.flush();
            } finally {
                outStream.close();
            }
            // The scan broadcast asks the media scanner to index the new file so gallery apps list
            // it.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(Uri.fromFile(outFile));
            sendBroadcast(intent);

        }catch (FileNotFoundException fNFE){
            // FileNotFoundException is a subclass of IOException, so its catch must come first.
            // Both handlers only show the exception text and leave the method before the scan
            // broadcast.
            Toast.makeText(getApplicationContext() , fNFE.toString() , Toast.LENGTH_SHORT).show();
        }catch (IOException iOE){
            Toast.makeText(getApplicationContext() , iOE.toString() , Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Back in stage 0 leaves the screen normally. In any other stage it plays the tap sound and
     * runs the same undo step as the undo button.
     */
    @Override
    public void onBackPressed() {

        if(modeID == 0)
            super.onBackPressed();
        else{
            //Playing Tapping Sound
            tap_sound.stop();
            tap_sound.release();
            tap_sound = MediaPlayer.create(MainActivity.this , R.raw.water_drop);
            tap_sound.start();

            //Undo Operation
            previousFunction();
        }

    }

    // Setting Letters for the first menu
    private void setLettersArray(){
        // Letter stickers use the three-argument constructor, one for each letter from A to Z.
        StickerModel letterA = new StickerModel(R.drawable.letter_a_normal_thumb ,R.drawable.letter_a_normal ,R.drawable.letter_a_cooked);
        StickerModel letterB = new StickerModel(R.drawable.letter_b_normal_thumb ,R.drawable.letter_b_normal ,R.drawable.letter_b_cooked);
        StickerModel letterC = new StickerModel(R.drawable.letter_c_normal_thumb ,R.drawable.letter_c_normal ,R.drawable.letter_c_cooked);
        StickerModel letterD = new StickerModel(R.drawable.letter_d_normal_thumb ,R.drawable.letter_d_normal ,R.drawable.letter_d_cooked);
        StickerModel letterE = new StickerModel(R.drawable.letter_e_normal_thumb ,R.drawable.letter_e_normal ,R.drawable.letter_e_cooked);
        StickerModel letterF = new StickerModel(R.drawable.letter_f_normal_thumb ,R.drawable.letter_f_normal ,R.drawable.letter_f_cooked);
        StickerModel letterG = new StickerModel(R.drawable.letter_g_normal_thumb ,R.drawable.letter_g_normal ,R.drawable.letter_g_cooked);
        StickerModel letterH = new StickerModel(R.drawable.letter_h_normal_thumb ,R.drawable.letter_h_normal ,R.drawable.letter_h_cooked);
        StickerModel letterI = new StickerModel(R.drawable.letter_i_normal_thumb ,R.drawable.letter_i_normal ,R.drawable.letter_i_cooked);
        StickerModel letterJ = new StickerModel(R.drawable.letter_j_normal_thumb ,R.drawable.letter_j_normal ,R.drawable.letter_j_cooked);
        StickerModel letterK = new StickerModel(R.drawable.letter_k_normal_thumb ,R.drawable.letter_k_normal ,R.drawable.letter_k_cooked);
        StickerModel letterL = new StickerModel(R.drawable.letter_l_normal_thumb ,R.drawable.letter_l_normal ,R.drawable.letter_l_cooked);
        StickerModel letterM = new StickerModel(R.drawable.letter_m_normal_thumb ,R.drawable.letter_m_normal ,R.drawable.letter_m_cooked);
        StickerModel letterN = new StickerModel(R.drawable.letter_n_normal_thumb ,R.drawable.letter_n_normal ,R.drawable.letter_n_cooked);
        StickerModel letterO = new StickerModel(R.drawable.letter_o_normal_thumb ,R.drawable.letter_o_normal ,R.drawable.letter_o_cooked);
        StickerModel letterP = new StickerModel(R.drawable.letter_p_normal_thumb ,R.drawable.letter_p_normal ,R.drawable.letter_p_cooked);
        StickerModel letterQ = new StickerModel(R.drawable.letter_q_normal_thumb ,R.drawable.letter_q_normal ,R.drawable.letter_q_cooked);
        StickerModel letterR = new StickerModel(R.drawable.letter_r_normal_thumb ,R.drawable.letter_r_normal ,R.drawable.letter_r_cooked);
        StickerModel letterS = new StickerModel(R.drawable.letter_s_normal_thumb ,R.drawable.letter_s_normal ,R.drawable.letter_s_cooked);
        StickerModel letterT = new StickerModel(R.drawable.letter_t_normal_thumb ,R.drawable.letter_t_normal ,R.drawable.letter_t_cooked);
        StickerModel letterU = new StickerModel(R.drawable.letter_u_normal_thumb ,R.drawable.letter_u_normal ,R.drawable.letter_u_cooked);
        StickerModel letterV = new StickerModel(R.drawable.letter_v_normal_thumb ,R.drawable.letter_v_normal ,R.drawable.letter_v_cooked);
        StickerModel letterW = new StickerModel(R.drawable.letter_w_normal_thumb ,R.drawable.letter_w_normal ,R.drawable.letter_w_cooked);
        StickerModel letterX = new StickerModel(R.drawable.letter_x_normal_thumb ,R.drawable.letter_x_normal ,R.drawable.letter_x_cooked);
        StickerModel letterY = new StickerModel(R.drawable.letter_y_normal_thumb ,R.drawable.letter_y_normal ,R.drawable.letter_y_cooked);
        StickerModel letterZ = new StickerModel(R.drawable.letter_z_normal_thumb ,R.drawable.letter_z_normal ,R.drawable.letter_z_cooked);

        // Add order is grid order, so the letters appear alphabetically.
        letters.add(letterA);
        letters.add(letterB);
        letters.add(letterC);
        letters.add(letterD);
        letters.add(letterE);
        letters.add(letterF);
        letters.add(letterG);
        letters.add(letterH);
        letters.add(letterI);
        letters.add(letterJ);
        letters.add(letterK);
        letters.add(letterL);
        letters.add(letterM);
        letters.add(letterN);
        letters.add(letterO);
        letters.add(letterP);
        letters.add(letterQ);
        letters.add(letterR);
        letters.add(letterS);
        letters.add(letterT);
        letters.add(letterU);
        letters.add(letterV);
        letters.add(letterW);
        letters.add(letterX);
        letters.add(letterY);
        letters.add(letterZ);
    }

    // Jumping to the first Topping
    private void jumpToFirstToppings() {
        // Stage 1: sets modeID, clears the selected sticker, and fades the three top-menu icons to
        // meat, sea food and cheese, matching the stage-1 click branches.
        modeID = 1;
        currentSticker = null;
        ImageViewAnimatedChange (MainActivity.this , topMenu1 , R.drawable.topping_meat_collection_tandoori);
        ImageViewAnimatedChange (MainActivity.this , topMenu2 , R.drawable.topping_seafood_collection_thumb);
        ImageViewAnimatedChange (MainActivity.this , topMenu3 , R.drawable.topping_cheese);
    }

    // Jump to the first stage for choosing shape
    private void jumpToShapeChoosing() {
        // Stage 0: the icons return to letters, round and heart, the meanings the click listeners
        // give the buttons in this stage. Stickers already placed stay on the pizza.
        modeID = 0;
        currentSticker = null;
        ImageViewAnimatedChange (MainActivity.this , topMenu1 , R.drawable.letter_a_normal);
        ImageViewAnimatedChange (MainActivity.this , topMenu2 , R.drawable.shape_round_normal);
        ImageViewAnimatedChange (MainActivity.this , topMenu3 , R.drawable.shape_heart_normal);
    }

    // Jumping to Final Decoration Stage
    private void jumpToDecoration() {
        // Stage 4 is reached after cooking or by going back from stage 5. The top bar and the next
        // button are made visible here.
        modeID = 4;
        currentSticker = null;
        ImageViewAnimatedChange (MainActivity.this , topMenu1 , R.drawable.topping_sauce_thumb);
        ImageViewAnimatedChange (MainActivity.this , topMenu2 , R.drawable.topping_green_leaves_thumb);
        ImageViewAnimatedChange (MainActivity.this , topMenu3 , R.drawable.topping_candy_collection_thumb);
        TopLayout.setVisibility(View.VISIBLE);
        nextButton.setVisibility(View.VISIBLE);
    }

    // Jump to Last Stage i.e served
    private void jumpToServed() {
        // Stage 5 turns the top buttons into name maker, home and share, matching the modeID 5
        // branches in their listeners.
        modeID = 5;
        currentSticker = null;
        ImageViewAnimatedChange (MainActivity.this , topMenu1 , R.drawable.name_maker);
        ImageViewAnimatedChange (MainActivity.this , topMenu2 , R.drawable.home_button);
        ImageViewAnimatedChange (MainActivity.this , topMenu3 , R.drawable.share_button);
    }

    // Next Perform Functions
    private void nextPreviousButtonFunctions(){
        //Next Button Functions
        nextButton.setOnClickListener(new View.OnClickListener() {
            // Each click advances one stage: 0 to 1, 1 to 2, 2 into cooking, and 4 to 5. In stages
            // 3 and 5 it only hides the list and plays the sound.
            @Override
            public void onClick(View view) {
                //Hiding the sticker listing
                stickersListingLayout.setVisibility(View.INVISIBLE);

                //Playing Tapping Sound
                tap_sound.stop();
                tap_sound.release();
                tap_sound = MediaPlayer.create(MainActivity.this , R.raw.water_drop);
                tap_sound.start();

                //Going from Shape Selection to First Toppings
                if(modeID == 0){
                    jumpToFirstToppings();
                }
                //Going from First Toppings to Second Toppings
                else if(modeID == 1){
                    jumpToSecondToppings();
                }
                //Going from Second Toppings to Cooked
                else if(modeID == 2){
                    // Stage 3 lasts as long as the cooking animation. No branch of the next or
                    // undo handlers acts on it, and the bottom menu is hidden meanwhile.
                    modeID = 3;
                    ImageViewAnimatedChange (MainActivity.this , backgroundImageView , R.drawable.fire);
                    ImageViewAnimatedChange (MainActivity.this , mediumImageView , R.drawable.cook_net);
                    bottomMenuContainer.setVisibility(View.INVISIBLE);
                    // Clearing the selection stops taps from placing stickers during cooking.
                    currentSticker = null;

                    //Cooking the Pizza
                    cookedLayout.animate().alpha(1.0f).setDuration(10000).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // The cooked layer fades in over 10000 ms. Only when that ends does
                            // the raw layer fade out over 2000 ms, so the whole change takes about
                            // 12 seconds.
                            super.onAnimationEnd(animation);
                            nonCookedLayout.animate().alpha(0.0f).setDuration(2000).setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);

                                    ImageViewAnimatedChange (MainActivity.this , backgroundImageView , R.drawable.wood_table);
                                    ImageViewAnimatedChange (MainActivity.this , mediumImageView , R.drawable.served_bg);
                                    // After both fades the table background returns, the bottom
                                    // menu comes back, and the decoration stage starts.
                                    bottomMenuContainer.setVisibility(View.VISIBLE);

                                    modeID = 4;
                                    jumpToDecoration();
                                }
                            });

                        }
                    });
                    //Going from Final Decorations to Final Served Stage
                }else if(modeID == 4){
                    // jumpToServed changes modeID and starts the icon fades. The snapshot is taken
                    // right away, and only the cooked layer is captured, which holds the cooked
                    // copy of every placed sticker, decorations included.
                    jumpToServed();

                    //Save the Image of the Cooked Pizza
                    Bitmap b  = viewToBitmap(cookedLayout);
                    saveImage(b , "Cooked");
                }

            }
        });

        //Undo Function
        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stickersListingLayout.setVisibility(View.INVISIBLE);

                // The undo runs before the sound. In stage 0 it finishes the activity, and the
                // sound still plays once after that.
                previousFunction();

                //Playing Tapping Sound
                tap_sound.stop();
                tap_sound.release();
                tap_sound = MediaPlayer.create(MainActivity.this , R.raw.water_drop);
                tap_sound.start();
            }
        });
    }

    //Removing toppings one by one
    private void previousFunction(){

        //Exitting the app if Shape Selection
        if(modeID == 0){
            // Undo in stage 0 closes the screen.
            finish();
        }
        //Undo Operation for First Toppings
        else if(modeID == 1){
            // Stages 1, 2 and 4 pop the newest placement from both layers at once, which relies on
            // the paired lists having equal sizes; an empty stack steps back one stage instead.
            // For example, two taps in stage 1 take two undos to clear, and a third undo returns
            // to stage 0.
            if(toppingOneImageViewsNormal.size() > 0){
                nonCookedLayout.removeView(toppingOneImageViewsNormal.get(toppingOneImageViewsNormal.size() - 1));
                toppingOneImageViewsNormal.remove(toppingOneImageViewsNormal.size() - 1);
                cookedLayout.removeView(toppingOneImageViewsCooked.get(toppingOneImageViewsCooked.size() - 1));
                toppingOneImageViewsCooked.remove(toppingOneImageViewsCooked.size() - 1);
            }
            else{
                // With nothing left to undo, the screen goes back to shape choosing.
                jumpToShapeChoosing();
            }

        }
        //Undo Operation for Second Toppings
        else if(modeID == 2){
            if(toppingTwoImageViewsNormal.size() > 0){
                nonCookedLayout.removeView(toppingTwoImageViewsNormal.get(toppingTwoImageViewsNormal.size() - 1));
                toppingTwoImageViewsNormal.remove(toppingTwoImageViewsNormal.size() - 1);
                cookedLayout.removeView(toppingTwoImageViewsCooked.get(toppingTwoImageViewsCooked.size() - 1));
                toppingTwoImageViewsCooked.remove(toppingTwoImageViewsCooked.size() - 1);
            }
            else{
                // An empty second-topping stack returns to stage 1 without touching its
                // placements.
                jumpToFirstToppings();
            }

        }
        //Nothing to undo while cooking
        else if(modeID == 3){

        }
        //Going from Decorations to Topping Two
        else if(modeID == 4){

            if(toppingDecorImageViewsNormal.size() > 0){
                nonCookedLayout.removeView(toppingDecorImageViewsNormal.get(toppingDecorImageViewsNormal.size() - 1));
                toppingDecorImageViewsNormal.remove(toppingDecorImageViewsNormal.size() - 1);
                cookedLayout.removeView(toppingDecorImageViewsCooked.get(toppingDecorImageViewsCooked.size() - 1));
                toppingDecorImageViewsCooked.remove(toppingDecorImageViewsCooked.size() - 1);
            }
            else{
                // An empty decoration stack returns to stage 2, whose setup resets the layer
                // alphas. The pizza then shows raw again, and cooking can be run anew.
                jumpToSecondToppings();
            }

        }
        //Jumping from Last Menu to Decorations
        else if(modeID == 5){
            // From stage 5, undo goes back to decorating without removing anything.
            jumpToDecoration();
        }
    }

    //Fading an image view out and back in with a new image
    public static void ImageViewAnimatedChange(Context c, final ImageView v, final int new_image) {
        // The platform fade animations are loaded fresh on every call.
        final Animation anim_out = AnimationUtils.loadAnimation(c, android.R.anim.fade_out);
        final Animation anim_in  = AnimationUtils.loadAnimation(c, android.R.anim.fade_in);
        anim_out.setAnimationListener(new Animation.AnimationListener()
        {
            @Override public void onAnimationStart(Animation animation) {}
            @Override public void onAnimationRepeat(Animation animation) {}
            @Override public void onAnimationEnd(Animation animation)
            {
                // The image is swapped only when the fade-out ends, while the view is transparent,
                // and is then faded back in. The new image therefore appears after the fade-out's
                // duration, not at the moment of the call.
                v.setImageResource(new_image);
                anim_in.setAnimationListener(new Animation.AnimationListener() {
                    @Override public void onAnimationStart(Animation animation) {}
                    @Override public void onAnimationRepeat(Animation animation) {}
                    @Override public void onAnimationEnd(Animation animation) {}
                });
                v.startAnimation(anim_in);
            }
        });
        // startAnimation replaces any animation already running on the view.
        v.startAnimation(anim_out);
    }

    //Jumping to second layer toppings
    private void jumpToSecondToppings(){
        // Stage 2 is also the target of undo from an empty stage 4.
        modeID = 2;
        currentSticker = null;
        // Clears the medium image, which holds the cooking net or the served background once
        // cooking has run.
        mediumImageView.setImageBitmap(null);
        ImageViewAnimatedChange (MainActivity.this , topMenu1 , R.drawable.topping_vegetable_collection_thumb);
        ImageViewAnimatedChange (MainActivity.this , topMenu2 , R.drawable.topping_fruits_collection_thumb);
        ImageViewAnimatedChange (MainActivity.this , topMenu3 , R.drawable.topping_mushroom_collection);

        // Resetting the alphas undoes the cooking fades: only the raw layer is visible, ready for
        // the next cooking run.
        cookedLayout.setAlpha(0.0f);
        nonCookedLayout.setAlpha(1.0f);

    }

    @Override
    protected void onPause() {
        // Only a stored sound value equal to on, ignoring case, stops the service here; any other
        // value leaves it alone.
        if(preferences.getString("sound","").equalsIgnoreCase("on"))
            stopService(svc);
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Resume mirrors onPause, so the background sound plays only while this screen is in
        // front.
        if(preferences.getString("sound","").equalsIgnoreCase("on"))
            startService(svc);
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // The last tap-sound player goes with the screen.
        tap_sound.release();
        super.onDestroy();
    }
}
