/*
 * Checks the photo viewer as other screens open it: by the route "/ImgList/photoList" with a
 * parcelable list of pictures and a start position. openViewer signs in, writes two 8x8 PNG temp
 * files as the pictures' thumbnails, routes from the main screen and builds PhotoListActivity from
 * the Intent that started. page then checks the pager and returns the view of the picture on
 * screen. The two tests press save with and without the storage permission granted.
 */
package com.talbevia.live;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import com.alibaba.android.arouter.launcher.ARouter;
import com.galmeto.base.bean.ImgWatchWrap;
import com.galmeto.imglist.PhotoFragment;
import com.galmeto.imglist.PhotoListActivity;
import com.quararen.prouter.PRouter;
import com.talbevia.live.activity.main.MainActivity;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import javax.imageio.ImageIO;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The image viewer, opened by its route the way the profile card, moments and chat pictures open it. */
@RunWith(RobolectricTestRunner.class)
public class ImageListTest {
    @BeforeClass
    public static void backend() throws Exception {
        TestBackend.get();
    }

    /** Opens /ImgList/photoList from the main screen with two pictures, at the second. */
    private static PhotoListActivity openViewer() throws Exception {
        // RankTest.login signs in user 100800 and returns the main screen it opened.
        MainActivity main = RankTest.login(100800);
        ArrayList<ImgWatchWrap> imgs = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            File png = File.createTempFile("img", ".png");
            // Real image files on disk, so the viewer has a decodable picture behind each
            // thumbnail path.
            ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
            ImgWatchWrap img = new ImgWatchWrap();
            // Only the thumbnail is set; with no full-size picture the viewer hides its see-big
            // button, as the first test checks.
            img.setThumbnail(png.getPath());
            imgs.add(img);
        }
        // Position 1 is the second of the two pictures, counted from zero.
        PRouter.openUrl(main, ARouter.getInstance().build("/ImgList/photoList").withParcelableArrayList("img_lists", imgs).withInt("position", 1));
        // The route starts an activity from the main screen; the Intent is taken from there and
        // built by hand below.
        Intent intent = LoginTest.next(main);
        assertEquals(PhotoListActivity.class.getName(), intent.getComponent().getClassName());
        PhotoListActivity a = Robolectric.buildActivity(PhotoListActivity.class, intent).setup().get();
        LoginTest.idle();
        return a;
    }

    private static View page(PhotoListActivity a) {
        ViewPager pager = a.findViewById(R.id.vp_pager);
        // Two pages for the two pictures, with the pager on the routed position.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            // The pager may keep a neighbouring page created as well, so only the resumed page
            // whose user-visible hint is set counts as the one on screen.
            if (f instanceof PhotoFragment && f.isResumed() && f.getUserVisibleHint()) return f.requireView();
        }
        throw new AssertionError("no page shown");
    }

    @Test
    public void viewerShowsTheRoutedPicturesAndSavesOneToTheGallery() throws Exception {
        // Granted in advance, so saving goes straight to the gallery without the explanation
        // tested below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        View page = page(openViewer());
        assertEquals(View.GONE, page.findViewById(R.id.btSeeBigImg).getVisibility()); // no full-size picture
        page.findViewById(R.id.btnSaveImg).performClick();
        // Waits for the toast to appear before asserting its text.
        LoginTest.until(() -> "已保存到相册".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("已保存到相册", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutStoragePermissionSavingFirstExplainsWhy() throws Exception {
        PhotoListActivity a = openViewer();
        page(a).findViewById(R.id.btnSaveImg).performClick();
        // Without the permission, pressing save raises an explanation dialog first.
        LoginTest.idle();
        DialogFragment tip = null;
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            // The dialog sits in a child fragment manager of one of the activity's fragments, so
            // the children of every top fragment are scanned; the last DialogFragment found wins,
            // and if none is found, tip stays null and the assert below throws.
            for (Fragment c : f.getChildFragmentManager().getFragments()) if (c instanceof DialogFragment) tip = (DialogFragment) c;
        }
        assertEquals(a.getString(R.string.save_pic_storage), ((TextView) tip.getDialog().findViewById(R.id.tvTipContent)).getText().toString());
    }
}
