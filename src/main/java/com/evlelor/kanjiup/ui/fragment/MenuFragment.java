/*
 * Builds the home screen as a vertical list of three cards, for study, test and scheduled test,
 * and rebuilds it on every resume and, while the schedule is on, on each billing event.
 * onActivityCreated injects the helpers and sets up the RecyclerView with spaced cards. loadMenu
 * then gathers starred and scheduled kanji in a background task, packs them into a Bundle under
 * string keys, and turns them into SimpleMenuItems on the main thread. Taps on the cards go to the
 * MainActivity passed to loadMenu.
 */
package com.evlelor.kanjiup.ui.fragment;

import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.evlelor.kanjiup.R;
import com.evlelor.kanjiup.adapter.CardMenuAdapter;
import com.evlelor.kanjiup.data.DatabaseHelper;
import com.evlelor.kanjiup.data.KanjiDbHelper;
import com.evlelor.kanjiup.event.InAppBillingEvent;
import com.evlelor.kanjiup.iap.IapManager;
import com.evlelor.kanjiup.model.KanjiOrder;
import com.evlelor.kanjiup.model.MenuAction;
import com.evlelor.kanjiup.model.MenuItem;
import com.evlelor.kanjiup.model.SimpleMenuItem;
import com.evlelor.kanjiup.model.StudyContext;
import com.evlelor.kanjiup.preferences.PreferenceHelper;
import com.evlelor.kanjiup.ui.activity.MainActivity;
import com.evlelor.kanjiup.util.SrsUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

public class MenuFragment extends Fragment {

    /**
     * Injected in onActivityCreated; loadMenu runs from onResume, which comes later, so these are
     * set by the time the background task reads them.
     */
    @Inject
    protected KanjiDbHelper kanjiDbHelper;

    @Inject
    protected DatabaseHelper databaseHelper;

    @Inject
    protected IapManager iapManager;

    /**
     * Bound in onCreateView, then given its layout manager, animator and spacing in
     * onActivityCreated.
     */
    @Bind(R.id.menuRecyclerView) protected RecyclerView menuRecyclerView;

    public MenuFragment() {}

    public static MenuFragment newInstance() {
        return new MenuFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without this flag onCreateOptionsMenu is not called and main_menu is not shown.
        setHasOptionsMenu(true);

        View view = inflater.inflate(R.layout.fragment_menu, container, false);

        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        MainActivity mainActivity = (MainActivity)getActivity();

        // Throws ClassCastException if the host is not a MainActivity.
        mainActivity.getApp().getApplicationComponent().inject(this);

        mainActivity.getSupportActionBar().setTitle(R.string.app_name);

        menuRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        menuRecyclerView.setItemAnimator(new DefaultItemAnimator());

        // The same pixel spacing goes on both sides of each card and between cards; see
        // SpacesItemDecoration.
        int spacing = getResources().getDimensionPixelSize(R.dimen.menu_card_spacing);

        menuRecyclerView.addItemDecoration(new SpacesItemDecoration(spacing));
    }

    @Override
    public void onStart() {
        super.onStart();

        EventBus.getDefault().register(this);
    }

    /**
     * Unregister EventBus
     */
    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);

        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();

        MainActivity activity = (MainActivity) getActivity();

        // getActivity returns null while the fragment is not attached, so no load starts then.
        if (activity != null) {
            loadMenu(activity);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.main_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Reads the schedule flag on the calling thread, queries starred and scheduled kanji in the
     * background, then builds the cards on the main thread. Each call starts a new task, and each
     * task that finishes while the fragment is added replaces the adapter.
     */
    public void loadMenu(final MainActivity activity) {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(activity);

        // Read on the calling thread and captured as final, so the background task and
        // onPostExecute see the same value even if the preference changes meanwhile.
        final Boolean scheduleEnabled = sharedPrefs.getBoolean("schedule.enabled", false);

        new AsyncTask<Void, Void, Bundle>() {
            @Override
            protected Bundle doInBackground(Void... args) {
                Bundle bundle = new Bundle();

                // onPostExecute casts this value back to Integer[], so getStarredIndexes must
                // return an Integer array or null.
                bundle.putSerializable("STARRED_ITEMS", databaseHelper.getStarredIndexes());

                // Both lists start empty so that, with the schedule off or no lessons, the bundle
                // still holds empty lists rather than nulls.
                List<Integer> scheduledKanji = new ArrayList<>();

                List<Integer> nextScheduledKanji = new ArrayList<>();

                if (scheduleEnabled) {
                    List<Integer> lessonNumbers = databaseHelper.getSrsEnabledLessons(KanjiOrder.HEISIG);

                    // Stored only when the schedule is on; onPostExecute reads it with a default
                    // of 0.
                    bundle.putInt("SCHEDULED_LESSONS", lessonNumbers.size());

                    int maxNewKanji = PreferenceHelper.getMaxNewCards( activity);

                    if (lessonNumbers.size() > 0) {
                        // Lessons and review both use the HEISIG order, and
                        // iapManager.isAvailable() is read only here, inside the schedule branch.
                        scheduledKanji = SrsUtil.selectKanjiForReview(
                                activity,
                                new Date(),
                                KanjiOrder.HEISIG,
                                lessonNumbers,
                                maxNewKanji,
                                false,
                                iapManager.isAvailable(),
                                kanjiDbHelper,
                                databaseHelper);
                        // When nothing is due now, a second call with the sixth argument true
                        // fills nextScheduledKanji, which the scheduled card offers as continue
                        // testing; if something is due, that list stays empty.
                        if (scheduledKanji.size() == 0) {
                            nextScheduledKanji = SrsUtil.selectKanjiForReview(
                                    activity,
                                    new Date(),
                                    KanjiOrder.HEISIG,
                                    lessonNumbers,
                                    maxNewKanji,
                                    true,
                                    iapManager.isAvailable(),
                                    kanjiDbHelper,
                                    databaseHelper);
                        }
                    }
                }

                // The raw cast requires each list to be an ArrayList at run time; the empty
                // defaults are.
                bundle.putIntegerArrayList("SCHEDULED_ITEMS", (ArrayList) scheduledKanji);

                bundle.putIntegerArrayList("SCHEDULED_NEXT_ITEMS", (ArrayList) nextScheduledKanji);

                return bundle;
            }

            @Override
            protected void onPostExecute(Bundle bundle) {
                // A fragment left meanwhile loads the menu again when it resumes.
                if (!isAdded()) {
                    return;
                }
                Integer[] starredKanjiArray = (Integer[]) bundle.getSerializable("STARRED_ITEMS");

                int scheduledLessons = bundle.getInt("SCHEDULED_LESSONS", 0);

                // Not null here, since doInBackground stores both lists unconditionally.
                ArrayList<Integer> scheduledKanji = bundle.getIntegerArrayList("SCHEDULED_ITEMS");

                ArrayList<Integer> nextScheduledKanji = bundle.getIntegerArrayList("SCHEDULED_NEXT_ITEMS");

                List<MenuItem> menuItems = new ArrayList<>();

                // The full HEISIG context, with no kanji list, is the fallback wherever no
                // narrower set applies.
                StudyContext studyContext = new StudyContext(KanjiOrder.HEISIG, null, null);

                StudyContext starredContext = new StudyContext(KanjiOrder.STARRED, null, starredKanjiArray);

                // Each list is copied to an Integer array sized to it, so an empty list gives an
                // empty context array.
                StudyContext scheduledContext = new StudyContext(
                        KanjiOrder.SCHEDULED,
                        null,
                        scheduledKanji.toArray(new Integer[scheduledKanji.size()]));

                StudyContext nextScheduledContext = new StudyContext(
                        KanjiOrder.SCHEDULED,
                        null,
                        nextScheduledKanji.toArray(new Integer[nextScheduledKanji.size()]));

                // Arguments follow the order named by the scheduled card's locals below: title,
                // message, a null, card action, then two label and action pairs. Every study
                // action uses code 0, and the starred action is present only when at least one
                // kanji is starred, else that slot is null.
                MenuItem studyMenuItem = new SimpleMenuItem(
                        getString(R.string.study_title),
                        getString(R.string.study_message),
                        null,
                        new MenuAction(0, studyContext),
                        "BY LESSON",
                        new MenuAction(0, studyContext),
                        "STARRED ITEMS",
                        (starredKanjiArray != null && starredKanjiArray.length > 0)
                                ? new MenuAction(0, starredContext)
                                : null
                );

                menuItems.add(studyMenuItem);

                // Every test action uses code 1; the card action picks the scheduled set when
                // anything is due and the whole HEISIG order otherwise, so 4 due kanji give a
                // 4-kanji test.
                MenuItem testMenuItem = new SimpleMenuItem(
                        getString(R.string.test_title),
                        getString(R.string.test_message),
                        null,
                        new MenuAction(1, scheduledKanji.size() > 0 ? scheduledContext : studyContext),
                        "BY LESSON",
                        new MenuAction(1, studyContext),
                        "STARRED ITEMS",
                        (starredKanjiArray != null && starredKanjiArray.length > 0)
                                ? new MenuAction(1, starredContext)
                                : null
                );

                menuItems.add(testMenuItem);

                String scheduledTestTitle = getString(R.string.scheduled_test_title);
                String scheduledTestMessage = null;
                MenuAction scheduledTestCardAction = null;
                String scheduledTestPrimaryActionLabel = null;
                // The SETTINGS action, with code 2 and no context, is present in every case; the
                // other fields stay null unless a branch below sets them.
                String scheduledTestSecondaryActionLabel = "SETTINGS";
                MenuAction scheduledTestPrimaryAction = null;
                MenuAction scheduledTestSecondaryAction = new MenuAction(2, null);

                // The first matching case wins: schedule off, no scheduled lessons, nothing due
                // and nothing next, something next, or something due. For example, schedule on, 2
                // lessons, 0 due and 5 next gives the more-kanji message with CONTINUE TESTING
                // over those 5.
                if (!scheduleEnabled) {
                    scheduledTestMessage = getString(R.string.scheduled_test_message_disabled);
                } else if (scheduledLessons == 0) {
                    scheduledTestMessage = getString(R.string.scheduled_test_message_no_lessons);
                } else if (scheduledKanji.size() == 0) {
                    if (nextScheduledKanji.size() == 0) {
                        scheduledTestMessage = getString(R.string.scheduled_test_message_no_kanji);
                    } else {
                        scheduledTestMessage = getString(R.string.scheduled_test_message_more_kanji);
                        scheduledTestPrimaryActionLabel = "CONTINUE TESTING";
                        scheduledTestPrimaryAction = new MenuAction(1, nextScheduledContext);
                    }
                } else {
                    // The due count fills the message, so 7 due kanji format it with 7; within
                    // this branch the count is above zero, so both actions below pick
                    // scheduledContext.
                    scheduledTestMessage = getString(R.string.scheduled_test_message_kanji, scheduledKanji.size());

                    scheduledTestCardAction = new MenuAction(1, scheduledKanji.size() > 0 ? scheduledContext : studyContext);

                    scheduledTestPrimaryActionLabel = "TEST";

                    scheduledTestPrimaryAction = new MenuAction(1, scheduledKanji.size() > 0 ? scheduledContext : studyContext);
                }

                MenuItem scheduledTestMenuItem = new SimpleMenuItem(
                        scheduledTestTitle,
                        scheduledTestMessage,
                        null,
                        scheduledTestCardAction,
                        scheduledTestPrimaryActionLabel,
                        scheduledTestPrimaryAction,
                        scheduledTestSecondaryActionLabel,
                        scheduledTestSecondaryAction
                );

                menuItems.add(scheduledTestMenuItem);

                MenuItem[] menuItemArray = menuItems.toArray(new MenuItem[menuItems.size()]);

                CardMenuAdapter adapter = new CardMenuAdapter(menuItemArray);

                // The activity passed to loadMenu receives the card clicks, so it has to implement
                // the adapter's listener.
                adapter.setOnMenuActionClickedListener(activity);

                // Setting a new adapter replaces the previous cards as a whole on each load.
                menuRecyclerView.setAdapter(adapter);
            }
        }.execute();
    }

    public void onEventMainThread(InAppBillingEvent event) {
        // Only redraw the menu items when scheduled tests are enabled
        if (getActivity() != null) {
            SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

            if (sharedPrefs.getBoolean("schedule.enabled", false)) {
                // Reloading matters only with the schedule on, since iapManager is read only
                // inside loadMenu's schedule branch and the other cards do not depend on it.
                loadMenu((MainActivity) getActivity());
            }
        }
    }

    /**
     * Adds the same pixel spacing to the left, right and bottom of every card, and to the top of
     * the first card only.
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

        private int spacing;

        public SpacesItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

            // With spacing 16 and three cards, the list gets 16 above the first card, 16 between
            // each pair from the bottom offsets, and 16 below the last.
            outRect.left = spacing;
            outRect.right = spacing;
            outRect.bottom = spacing;

            // Add top margin only for the first item to avoid double space between items
            if(parent.getChildAdapterPosition(view) == 0) {
                outRect.top = spacing;
            }
        }
    }
}
