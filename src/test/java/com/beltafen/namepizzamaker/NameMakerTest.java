/*
 * Robolectric tests of NameMaker, which places saved pizzas as stickers on a chosen wallpaper.
 * setUp grants storage permission, and each test builds fresh activities through start. servePizza
 * writes a pizza through MainActivity.saveImage so that the letters list has an entry. Dialogs are
 * read back as the latest dialog that ShadowDialog recorded.
 */
package com.beltafen.namepizzamaker;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NameMakerTest {

    @Before
    public void setUp() {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(500, 0));
        // The last test denies this permission again to see it requested.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static NameMaker start() {
        return Robolectric.buildActivity(NameMaker.class).setup().get();
    }

    // The pizza maker saves a served pizza, as next does in its decoration stage.
    private static void servePizza() {
        MainActivity pizzaMaker = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Any small bitmap does; after this call the letters list is expected to hold one item.
        pizzaMaker.saveImage(Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888), "Cooked");
    }

    private static void pick(NameMaker activity, int position) {
        // A just-shown list has no children until the looper runs its layout, so idle first.
        shadowOf(getMainLooper()).idle();
        activity.recyclerView.getChildAt(position).performClick();
    }

    private static String latestDialogTitle() {
        // The cast holds because the styled-dialog builder's show returns a MaterialDialog.
        return ((MaterialDialog) ShadowDialog.getLatestDialog()).getTitleView().getText().toString();
    }

    @Test
    public void theDemoOverlayClosesAndStaysHiddenAfterDontShowAgain() {
        NameMaker activity = start();
        assertEquals(View.VISIBLE, activity.demoLayout.getVisibility());
        // closeButton hides the overlay for this activity only, so the next start shows it again.
        activity.closeButton.performClick();
        assertEquals(View.INVISIBLE, activity.demoLayout.getVisibility());

        activity = start();
        assertEquals(View.VISIBLE, activity.demoLayout.getVisibility());
        activity.dontShowAgain.performClick();
        assertEquals(View.INVISIBLE, activity.demoLayout.getVisibility());
        // After dontShowAgain, a third start shows no overlay.
        assertEquals(View.INVISIBLE, start().demoLayout.getVisibility());
    }

    @Test
    public void aServedPizzaIsListedAndAddedAsASticker() {
        servePizza();
        NameMaker activity = start();
        activity.lettersButton.performClick();
        assertEquals(View.VISIBLE, activity.recyclerView.getVisibility());
        assertEquals(1, activity.recyclerView.getAdapter().getItemCount());

        pick(activity, 0);
        assertFalse(activity.stickerView.isNoneSticker());
        assertEquals(View.INVISIBLE, activity.recyclerView.getVisibility());
        assertEquals(View.INVISIBLE, activity.recyclerViewCloseButton.getVisibility());
    }

    @Test
    public void aFileThatDoesNotDecodeIsListedAndAddsNothing() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Acme Studio Name Pizza");
        // An empty file in the folder the served pizzas go to is listed but cannot be decoded.
        assertTrue(dir.mkdirs());
        assertTrue(new File(dir, "cut-short.png").createNewFile());
        // By default Robolectric's BitmapFactory returns a bitmap even for invalid data, so this
        // is needed for the decode to fail.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        NameMaker activity = start();
        activity.lettersButton.performClick();

        pick(activity, 0);
        // An undecodable file adds no sticker, and the tap does not throw.
        assertTrue(activity.stickerView.isNoneSticker());
    }

    @Test
    public void aWallpaperPickedFromTheListBecomesTheBackground() {
        NameMaker activity = start();
        activity.bgsButton.performClick();
        // Item 2 gives wallpaper_3 because list positions count from 0.
        assertEquals(14, activity.recyclerView.getAdapter().getItemCount());

        pick(activity, 2);
        assertEquals(R.drawable.wallpaper_3, shadowOf(activity.mainImageView.getDrawable()).getCreatedFromResId());
        assertEquals(View.INVISIBLE, activity.recyclerView.getVisibility());
        assertEquals(View.INVISIBLE, activity.recyclerViewCloseButton.getVisibility());
    }

    @Test
    public void saveWritesThePictureOrWarnsWhenEmpty() {
        servePizza();
        NameMaker activity = start();
        // With no sticker placed, save shows the empty warning.
        activity.saveButton.performClick();
        assertEquals("Warning!!! Seems Empty", latestDialogTitle());

        activity.lettersButton.performClick();
        pick(activity, 0);
        activity.saveButton.performClick();
        assertEquals("Saved Successfully", latestDialogTitle());
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent scan = broadcasts.get(broadcasts.size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        // The saved file's path comes from the scan broadcast's data Uri; it lands in its own
        // folder, apart from the served pizzas.
        File saved = new File(scan.getData().getPath());
        assertEquals("My Pizza Art", saved.getParentFile().getName());
        assertNotNull(BitmapFactory.decodeFile(saved.getPath()));
    }

    @Test
    public void shareSendsTheSavedPictureOrWarnsWhenEmpty() {
        servePizza();
        NameMaker activity = start();
        activity.shareButton.performClick();
        assertEquals("Warning!!! Seems Empty", latestDialogTitle());
        // No chooser is started while the picture is empty.
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.lettersButton.performClick();
        pick(activity, 0);
        activity.shareButton.performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Sharing writes the picture first, so the file named by the stream exists.
        Uri stream = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        File shared = new File(stream.getPath());
        assertEquals("My Pizza Art", shared.getParentFile().getName());
        assertTrue(shared.exists());
    }

    @Test
    public void homeOpensHomeAsANewTask() {
        NameMaker activity = start();
        activity.homeButton.performClick();
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // Together these flags clear the task, leaving Home as its only screen while this one
        // finishes.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, home.getFlags());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withNoPizzaSavedTheDialogSendsToThePizzaMaker() {
        NameMaker activity = start();
        // With no pizza saved, starting the screen shows this dialog by itself.
        assertEquals("No Letter Pizza!", latestDialogTitle());
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // Runs anything the click posted before the started activity is read.
        shadowOf(getMainLooper()).idle();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutTheStoragePermissionItIsAskedFor() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        NameMaker activity = start();
        assertEquals(activity.WRITE_REQUEST_CODE, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // While the permission is being requested, no dialog is shown.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
