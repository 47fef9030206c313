/*
 * Shows the lessons of one kanji order as an expandable list of chapters, all opened at start, and
 * passes a tapped lesson to the host activity. newInstance stores the order in the arguments,
 * onCreate reads it back, onCreateView binds the list, and onActivityCreated injects the helpers,
 * picks the adapter and wires the listeners. Expanding, collapsing, scrolling and billing events
 * switch the adapter's animation off, and billing events also redraw the rows. The host must be a
 * MainActivity that implements OnStudyClickedListener.
 */
package com.evlelor.kanjiup.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.evlelor.kanjiup.R;
import com.evlelor.kanjiup.adapter.ChapterAdapter;
import com.evlelor.kanjiup.adapter.HeisigChapterAdapter;
import com.evlelor.kanjiup.data.DatabaseHelper;
import com.evlelor.kanjiup.data.KanjiDbHelper;
import com.evlelor.kanjiup.event.InAppBillingEvent;
import com.evlelor.kanjiup.model.KanjiOrder;
import com.evlelor.kanjiup.model.Lesson;
import com.evlelor.kanjiup.ui.activity.MainActivity;

import de.greenrobot.event.EventBus;

import javax.inject.Inject;

public class ChapterListFragment extends Fragment {

    @Inject
    KanjiDbHelper kanjiDbHelper;

    @Inject
    DatabaseHelper databaseHelper;

    /**
     * Null when the fragment was created without arguments; the generic ChapterAdapter then
     * receives a null order.
     */
    private KanjiOrder order;
    /**
     * Set in onAttach and cleared in onDetach; child clicks are ignored while it is null.
     */
    private OnStudyClickedListener studyClickedListener;
    private ChapterAdapter adapter;

    @Bind(R.id.chapterListView) protected ExpandableListView chapterListView;

    public static ChapterListFragment newInstance(KanjiOrder order) {
        ChapterListFragment fragment = new ChapterListFragment();

        Bundle bundle = new Bundle();
        // The key "ORDER" must match the one read back in onCreate.
        bundle.putParcelable("ORDER", order);

        fragment.setArguments(bundle);

        return fragment;
    }

    public ChapterListFragment() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            order = getArguments().getParcelable("ORDER");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chapter_list, container, false);

        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Throws ClassCastException if the host is not a MainActivity; injection happens here
        // rather than in onCreate, so the injected fields stay null until this point.
        MainActivity mainActivity = (MainActivity)getActivity();

        mainActivity.getApp().getApplicationComponent().inject(this);

        mainActivity.getSupportActionBar().setTitle(R.string.app_name);

        // HEISIG gets its own adapter class, which takes no order; every other order, a null one
        // included, goes to ChapterAdapter along with the order.
        if (order == KanjiOrder.HEISIG) {
            adapter = new HeisigChapterAdapter(
                    mainActivity,
                    R.layout.view_chapter_list_item_dark,
                    R.layout.view_lesson_list_item_dark
            );
        } else {
            adapter = new ChapterAdapter(
                    mainActivity,
                    order,
                    R.layout.view_chapter_list_item_dark,
                    R.layout.view_lesson_list_item_dark
            );
        }

        // Set the adapter
        chapterListView.setAdapter(adapter);

        // The 1-based loop expands group index i - 1, so with 3 chapters it opens groups 0, 1 and
        // 2; with no chapters it opens nothing.
        int numGroups = adapter.getGroupCount();
        for (int i = 1; i <= numGroups; i++) {
            chapterListView.expandGroup(i - 1);
        }

        chapterListView.setOnGroupExpandListener(this::onGroupExpanded);

        chapterListView.setOnGroupCollapseListener(this::onGroupCollapsed);

        chapterListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int state) {
                adapter.setAnimate(false);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Animation stays on while the top row is still the first visible one, and is
                // switched off once the list has scrolled past it.
                if (firstVisibleItem > 0) {
                    adapter.setAnimate(false);
                }
            }
        });

        chapterListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                boolean valid = false;

                if (studyClickedListener != null) {
                    Lesson lesson = adapter.getLesson(groupPosition, childPosition);

                    studyClickedListener.onLessonClicked(lesson);

                    valid = true;
                }

                // Returning true marks the click as handled; with no listener attached it returns
                // false and leaves the click unhandled.
                return valid;
            }
        });
    }

    private void onGroupExpanded(int groupPosition) {
        adapter.setAnimate(false);
    }

    private void onGroupCollapsed(int groupPosition) {
        adapter.setAnimate(false);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Events arrive only between onStart and onStop, which follow onActivityCreated, so the
        // adapter exists whenever onEventMainThread runs.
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
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // An activity that does not implement the interface fails here with a message naming
            // it, before any lesson can be clicked.
            studyClickedListener = (OnStudyClickedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnStudyClickedListener");
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();

        studyClickedListener = null;
    }

    /**
     * EventBus delivers this on the main thread; it redraws every row, with animation off, after a
     * billing change.
     */
    public void onEventMainThread(InAppBillingEvent event) {
        adapter.setAnimate(false);
        adapter.notifyDataSetChanged();
    }

    public interface OnStudyClickedListener {
        void onLessonClicked(Lesson lesson);
    }
}
