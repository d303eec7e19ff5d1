/*
 * Robolectric tests that drive a small YPYFragmentActivity subclass and check three things. The
 * first is the toast text and reset callback that handleErrorStatus gives for each API status. The
 * second is how replaceFragment, handleFragmentBack and restoreFragments keep the activity's
 * fragments list and its saved tag list in step with the fragment manager. The third is that
 * GenreAdapter binds its rows and reports the tapped model. A fresh HostActivity, with one
 * FrameLayout as its container, is built before each test, and fragment transactions are flushed
 * by idling the main looper before anything is asserted.
 */
package com.landelor.cyberfm.ypylibs.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.landelor.cyberfm.R;
import com.landelor.cyberfm.adapter.GenreAdapter;
import com.landelor.cyberfm.model.GenreModel;
import com.landelor.cyberfm.ypylibs.fragment.YPYFragment;
import com.landelor.cyberfm.ypylibs.model.ApiResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import unnamed.AppPrefs;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    /**
     * The theme is set before super.onCreate so it applies when the window and its views are
     * created. The bare FrameLayout with id R.id.container is the target given to replaceFragment
     * in the fragment test and the parent the adapter test adds its list to. initFragmentList runs
     * last, once the content view is in place.
     */
    public static class HostActivity extends YPYFragmentActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(R.style.AppTheme);
            super.onCreate(savedInstanceState);
            FrameLayout container = new FrameLayout(this);
            container.setId(R.id.container);
            setContentView(container);
            initFragmentList();
        }
    }

    /**
     * A fragment with no work of its own: its view is a plain TextView and loadContent does
     * nothing, so adding, hiding or popping it only exercises the host's bookkeeping.
     */
    public static class PageFragment extends YPYFragment {
        @Override
        public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle state) {
            return new TextView(inflater.getContext());
        }

        @Override
        public void loadContent() {
        }
    }

    private HostActivity activity;

    @Before
    public void open() {
        // setup() takes the activity through create, start, postCreate, resume and visible, so
        // HostActivity.onCreate has already run and the container exists when a test starts.
        activity = Robolectric.buildActivity(HostActivity.class).setup().get();
    }

    /**
     * Sends an ApiResponse with the given status and an empty message; onReset::run adapts the
     * plain Runnable to whatever callback type handleErrorStatus takes. The latest toast text is
     * read back, so a status that shows no toast returns the text of an earlier toast in the same
     * test, or null if none was shown.
     */
    private String toastFor(int status, boolean needReset, Runnable onReset) {
        activity.handleErrorStatus(new ApiResponse<>(status, ""), needReset, onReset::run);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void errorStatusesShowTheirMessageAndResetOnlyWhenAsked() {
        assertEquals("Your account is banned", toastFor(407, true, () -> { }));
        assertEquals("The invite code is wrong", toastFor(414, true, () -> { }));
        assertEquals("No spin is left for now", toastFor(413, false, () -> { }));
        assertEquals("The seed words are wrong", toastFor(410, false, () -> { }));
        assertEquals("The wallet address is not valid", toastFor(500, false, () -> { }));

        // Records which status, if any, called its reset callback. Wallet type 2 is stored first
        // so that a reset can be seen to clear it back to 0.
        AtomicReference<String> reset = new AtomicReference<>();
        AppPrefs.setWalletTypeId(activity, 2);
        // 203 without needReset: the callback stays unused and the stored wallet type remains 2.
        toastFor(203, false, () -> reset.set("203"));
        assertNull(reset.get());
        assertEquals(2, AppPrefs.getWalletTypeId(activity));
        // Even with needReset true, 409 must not call the callback.
        toastFor(409, true, () -> reset.set("409"));
        assertNull("409 never resets", reset.get());
        // 411 with needReset true both shows the sign-in message and calls the callback, and the
        // stored wallet type drops from 2 to 0.
        assertEquals("Please sign in to your wallet again", toastFor(411, true, () -> reset.set("411")));
        assertEquals("411", reset.get());
        assertEquals(0, AppPrefs.getWalletTypeId(activity));
    }

    @Test
    public void fragmentsAreAddedOncePerTagAndPoppedBack() {
        activity.replaceFragment("FIRST", R.id.container, PageFragment.class.getName(), 0, new Bundle());
        // Fragment transactions are committed later on the main looper, so it is idled after each
        // call before the manager or the list is inspected. Replacing with the same tag a second
        // time must not add a second entry.
        ShadowLooper.idleMainLooper();
        activity.replaceFragment("FIRST", R.id.container, PageFragment.class.getName(), 0, new Bundle());
        ShadowLooper.idleMainLooper();
        assertEquals(1, activity.fragments.size());
        // This overload names FIRST as the fragment to hide; afterwards FIRST stays in the manager
        // but hidden, and the list holds both tags.
        activity.replaceFragment("SECOND", R.id.container, PageFragment.class.getName(), "FIRST", new Bundle());
        ShadowLooper.idleMainLooper();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("FIRST").isHidden());
        assertEquals(2, activity.fragments.size());

        // handleFragmentBack reports true when it took a back step: SECOND leaves the manager,
        // FIRST is shown again and the list shrinks to one.
        assertTrue(activity.handleFragmentBack());
        ShadowLooper.idleMainLooper();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("SECOND"));
        assertFalse(activity.getSupportFragmentManager().findFragmentByTag("FIRST").isHidden());
        assertEquals(1, activity.fragments.size());

        // Builds a saved state listing FIRST and SECOND under the key restoreFragments reads. The
        // list is cleared first so that only the restore fills it. SECOND was removed above, so
        // the state saved afterwards must hold FIRST alone.
        Bundle saved = new Bundle();
        saved.putStringArrayList("key_fragment_tags", new ArrayList<>(Arrays.asList("FIRST", "SECOND")));
        activity.fragments.clear();
        activity.restoreFragments(saved);
        Bundle out = new Bundle();
        activity.onSaveInstanceState(out);
        assertEquals("a tag whose fragment is gone is dropped", Arrays.asList("FIRST"), out.getStringArrayList("key_fragment_tags"));
    }

    @Test
    public void adapterBindsItsItemsAndReportsTheTappedOne() {
        ArrayList<GenreModel> genres = new ArrayList<>();
        genres.add(new GenreModel(1, "Pop", ""));
        genres.add(new GenreModel(2, "Jazz", ""));
        // Two genres are bound, and the listener keeps the model of the last row clicked.
        GenreAdapter adapter = new GenreAdapter(activity, genres, 0);
        AtomicReference<GenreModel> tapped = new AtomicReference<>();
        adapter.setOnItemClickListener(tapped::set);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        ((FrameLayout) activity.findViewById(R.id.container)).addView(list, new FrameLayout.LayoutParams(-1, -1));
        // A RecyclerView creates no view holders until it is attached, measured and laid out. 480
        // by 800 pixels at EXACTLY gives room for both rows, so position 1 has a holder to look
        // up.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);

        View second = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Jazz", ((TextView) second.findViewById(R.id.tv_name)).getText().toString());
        // Clicking the second row's image must hand the listener the very GenreModel at index 1,
        // not a copy, which assertSame checks.
        second.findViewById(R.id.img_genre).performClick();
        assertSame(genres.get(1), tapped.get());
        assertNotNull(list.findViewHolderForAdapterPosition(0));
    }
}
