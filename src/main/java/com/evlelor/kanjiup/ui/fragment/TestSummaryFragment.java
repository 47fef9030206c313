/*
 * Shows the result of a finished test as a list of cards. newInstance stores a StudyContext and a
 * TestSummary as arguments, and onCreate reads them back. onCreateView inflates and binds the
 * layout. onActivityCreated injects dependencies, configures the RecyclerView and starts a
 * background task. That task saves the lesson score and, for scheduled tests, selects more kanji
 * to review. Back on the main thread, the result card, plus an optional continue card, goes to a
 * CardMenuAdapter whose clicks are delivered to MainActivity.
 */
package com.evlelor.kanjiup.ui.fragment;

import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.evlelor.kanjiup.R;
import com.evlelor.kanjiup.adapter.CardMenuAdapter;
import com.evlelor.kanjiup.data.DatabaseHelper;
import com.evlelor.kanjiup.data.KanjiDbHelper;
import com.evlelor.kanjiup.iap.IapManager;
import com.evlelor.kanjiup.model.KanjiOrder;
import com.evlelor.kanjiup.model.MenuAction;
import com.evlelor.kanjiup.model.MenuItem;
import com.evlelor.kanjiup.model.ResultMenuItem;
import com.evlelor.kanjiup.model.SimpleMenuItem;
import com.evlelor.kanjiup.model.StudyContext;
import com.evlelor.kanjiup.model.TestSummary;
import com.evlelor.kanjiup.preferences.PreferenceHelper;
import com.evlelor.kanjiup.ui.activity.MainActivity;
import com.evlelor.kanjiup.util.SrsUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

public class TestSummaryFragment extends Fragment {
    @Bind(R.id.menuRecyclerView) protected RecyclerView menuRecyclerView;
    @Inject protected KanjiDbHelper kanjiDbHelper;
    @Inject protected DatabaseHelper databaseHelper;
    @Inject protected IapManager iapManager;

    /**
     * Set only in onCreate from the arguments, and newInstance is the path that supplies both.
     */
    private StudyContext studyContext;
    private TestSummary testSummary;

    public static TestSummaryFragment newInstance(StudyContext studyContext, TestSummary testSummary) {
        TestSummaryFragment fragment = new TestSummaryFragment();

        Bundle args = new Bundle();
        // These keys must match the ones read in onCreate. StudyContext travels as a Serializable
        // and TestSummary as a Parcelable.
        args.putSerializable("STUDY_CONTEXT", studyContext);
        args.putParcelable("SUMMARY", testSummary);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Android keeps fragment arguments when it recreates the fragment, so reading them here
        // also restores both values after recreation.
        if (getArguments() != null) {
            studyContext = (StudyContext) getArguments().getSerializable("STUDY_CONTEXT");
            testSummary = getArguments().getParcelable("SUMMARY");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_test_summary, container, false);
        // Binding must happen here, before onActivityCreated touches menuRecyclerView.
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The host must be a MainActivity, because it supplies the injection component and also
        // serves as the menu click listener.
        final MainActivity activity = (MainActivity) getActivity();
        // Injection happens here rather than in onCreate, so the injected fields stay null until
        // this line. The task below depends on them.
        activity.getApp().getApplicationComponent().inject(this);

        activity.getSupportActionBar().setTitle("Test Result");

        menuRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        menuRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // Spacing comes from the menu_card_spacing dimension, converted to whole pixels.
        menuRecyclerView.addItemDecoration(
            new SpacesItemDecoration(getResources().getDimensionPixelSize(R.dimen.menu_card_spacing)));

        // Database writes and review selection run off the main thread. Only onPostExecute touches
        // views.
        new AsyncTask<Void, Void, List<Integer>>() {
            @Override
            protected List<Integer> doInBackground(Void... params) {
                // sync back the accuracy
                if (studyContext.getLesson() != null) {
                    // A score is saved only when the context has a lesson. The accuracy from the
                    // summary is stored under the context's order and lesson id.
                    databaseHelper.saveLessonScore(
                            studyContext.getOrder(),
                            studyContext.getLesson().getId(),
                            testSummary.getAccuracy());
                }

                // This stays null for any order other than SCHEDULED, and onPostExecute treats
                // null as "no continue card".
                List<Integer> scheduledKanji = null;
                if (studyContext.getOrder() == KanjiOrder.SCHEDULED) {
                    // Review candidates come from the lessons enabled for scheduled tests.
                    List<Integer> lessonNumbers = databaseHelper.getSrsEnabledLessons(KanjiOrder.HEISIG);

                    // Selection always uses HEISIG order and takes the current time as its
                    // reference date. The user's maximum of new cards and the IapManager's
                    // availability are passed in as well.
                    scheduledKanji = SrsUtil.selectKanjiForReview(
                            activity,
                            new Date(),
                            KanjiOrder.HEISIG,
                            lessonNumbers,
                            PreferenceHelper.getMaxNewCards(activity),
                            true,
                            iapManager.isAvailable(),
                            kanjiDbHelper,
                            databaseHelper);
                }
                return scheduledKanji;
            }

            @Override
            protected void onPostExecute(List<Integer> scheduledKanji) {
                // A summary the user has left shows nothing more.
                if (!isAdded()) {
                    return;
                }
                // The first card always describes the finished test, and both of its buttons reuse
                // the same studyContext.
                List<MenuItem> menuItems = new ArrayList<>();
                menuItems.add(new ResultMenuItem(
                        "Finished!",
                        testSummary,
                        "RETRY",
                        new MenuAction(1, studyContext),
                        "REVIEW LESSON",
                        new MenuAction(0, studyContext)));

                // Null and empty lists both skip the continue card. For example, 3 scheduled ids
                // produce a second card whose CONTINUE TESTING action carries a new SCHEDULED
                // context holding those 3 ids.
                if (scheduledKanji != null && scheduledKanji.size() > 0) {

                    StudyContext continueContext = new StudyContext(
                            KanjiOrder.SCHEDULED,
                            null,
                            scheduledKanji.toArray(new Integer[scheduledKanji.size()]));

                    menuItems.add(new SimpleMenuItem(
                            getString(R.string.scheduled_test_title),
                            getString(R.string.scheduled_test_message_more_kanji),
                            null, null,
                            "CONTINUE TESTING",
                            new MenuAction(1, continueContext),
                            "SETTINGS",
                            new MenuAction(2, null)
                    ));
                }

                // CardMenuAdapter takes an array, so the list is converted once at its final size.
                MenuItem[] menu = menuItems.toArray(new MenuItem[menuItems.size()]);

                CardMenuAdapter adapter = new CardMenuAdapter(menu);
                // The activity receives every button click from the cards.
                adapter.setOnMenuActionClickedListener(activity);

                menuRecyclerView.setAdapter(adapter);
            }
        }.execute();
    }

    /**
     * Gives each card equal side and bottom margins, plus a top margin on the first card only.
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int spacing;

        public SpacesItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Because each item adds spacing only below itself, neighbouring cards are exactly one
            // spacing apart. With spacing 8, the first card sits 8px from the top, and every later
            // card sits 8px under the one above it.
            outRect.left = spacing;
            outRect.right = spacing;
            outRect.bottom = spacing;

            // Top spacing is added only to the first item, giving the list a single leading gap.
            int position = parent.getChildAdapterPosition(view);
            // getChildAdapterPosition returns NO_POSITION, which is -1, for views no longer in the
            // adapter, so those views get no top gap.
            if (position == 0) {
                outRect.top = spacing;
            }
        }
    }

}
