/*
 * Shows a swipeable review of the kanji ids carried by a StudyContext, with a tabbed panel under
 * the pager holding the selected kanji's story, a sketch pad with stroke guides, and its readings.
 * Arguments are read in onCreate and views are bound in onCreateView. onActivityCreated then
 * injects the database helpers before setupPager builds the pager, tabs and listeners, so the
 * helpers exist before any load runs. Each page selection starts separate AsyncTasks for the
 * kanji, its story and its starred flag. Kanji and stories are cached per kanji id, and each
 * callback touches the views only if the pager still shows the page it was started for.
 */
package com.evlelor.kanjiup.ui.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evlelor.kanjiup.R;
import com.evlelor.kanjiup.adapter.FlashcardAdapter;
import com.evlelor.kanjiup.adapter.KanjiTextAdapter;
import com.evlelor.kanjiup.data.DatabaseHelper;
import com.evlelor.kanjiup.data.KanjiDbHelper;
import com.evlelor.kanjiup.model.Kanji;
import com.evlelor.kanjiup.model.KanjiOrder;
import com.evlelor.kanjiup.model.StudyContext;
import com.evlelor.kanjiup.preferences.PreferenceHelper;
import com.evlelor.kanjiup.ui.activity.MainActivity;
import com.evlelor.kanjiup.ui.view.SketchPadView;

import javax.inject.Inject;

public class ReviewFragment extends Fragment {
    /**
     * Bundle key under which newInstance stores the StudyContext and onCreate reads it back.
     */
    private static final String ARG_STUDY_CONTEXT = "ARG_STUDY_CONTEXT";

    @Bind(R.id.viewPager)
    ViewPager viewPager;

    @Bind(R.id.leftCevronImageView)
    ImageView leftCevronImageView;

    @Bind(R.id.rightCevronImageView)
    ImageView rightCevronImageView;

    @Bind(R.id.storyView)
    View storyView;

    @Bind(R.id.tabLayout)
    TabLayout tabLayout;

    @Bind(R.id.viewFlipper)
    ViewFlipper viewFlipper;

    @Bind(R.id.storyScrollView)
    ScrollView storyScrollView;

    @Bind(R.id.storyTextView)
    TextView storyTextView;

    @Bind(R.id.sketchPadView)
    SketchPadView sketchPadView;

    @Bind(R.id.starButton)
    FloatingActionButton starButton;

    @Bind(R.id.kunyomiTextView)
    TextView kunyomiTextView;

    @Bind(R.id.onyomiTextView)
    TextView onyomiTextView;

    @Bind(R.id.overlayButton)
    ImageButton overlayButton;

    @Bind(R.id.clearButton)
    ImageButton clearButton;

    @Inject
    protected KanjiDbHelper kanjiDbHelper;

    @Inject
    protected DatabaseHelper databaseHelper;

    /**
     * Kanji keyed by kanji id, filled by loadKanji and shared by reference with FlashcardAdapter
     * and KanjiTextAdapter; entries are only ever added.
     */
    private SparseArray<Kanji> kanjiCache = new SparseArray<>();
    /**
     * Stories keyed by kanji id; a missing entry means the story has not been loaded yet, and the
     * story editor refuses to open until one exists.
     */
    private SparseArray<String> storyCache = new SparseArray<>();
    private StudyContext studyContext;
    /**
     * Starred flag of the page currently shown, set by onStarredLoaded and flipped by
     * onStarToggled.
     */
    private boolean starred = false;
    private boolean showStrokes = false;
    private int currentPosition = 0;
    /**
     * Kanji ids in pager order: page i shows kanjiIds[i], and the grid picker uses the same order.
     */
    private Integer[] kanjiIds;
    /**
     * Held so onKanjiPicked can dismiss the picker after a choice.
     */
    private AlertDialog kanjiDialog;

    /**
     * The StudyContext travels as a fragment argument rather than a field, so it is restored when
     * the system recreates the fragment.
     */
    public static ReviewFragment newInstance(StudyContext studyContext) {
        ReviewFragment fragment = new ReviewFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_STUDY_CONTEXT, studyContext);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // studyContext is set only when arguments exist; newInstance always supplies them.
        if (getArguments() != null) {
            studyContext = (StudyContext) getArguments().getSerializable(ARG_STUDY_CONTEXT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_review, container, false);
        // Binding fills the @Bind fields and click handlers, which setupPager relies on later in
        // onActivityCreated.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        MainActivity activity = (MainActivity) getActivity();
        // Injection fills kanjiDbHelper and databaseHelper here, before setupPager, whose load
        // tasks call them.
        activity.getApp().getApplicationComponent().inject(this);
        activity.getSupportActionBar().setTitle("Study");
        // The jump-to-kanji menu is offered for every order except SCHEDULED.
        setHasOptionsMenu(studyContext.getOrder() != KanjiOrder.SCHEDULED);
        setupPager(studyContext.getIndices());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.study_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case R.id.jumpToKanjiMenu:
                showKanjiPicker();
                result = true;
                break;
            default:
                result = false;
                break;
        }
        return result;
    }

    @Override
    public void onDestroyView() {
        // Removes the page listener added in setupPager, whose callbacks touch this fragment's
        // views and helpers; the null check covers a view that was never bound.
        if (viewPager != null) {
            viewPager.clearOnPageChangeListeners();
        }
        super.onDestroyView();
    }

    /**
     * Stores the ids, installs the adapter and page listener, starts the entry animations, and
     * styles the chevrons, sketch pad and tabs. Page 0 is loaded explicitly at the end because
     * ViewPager does not call onPageSelected for the page shown initially.
     */
    private void setupPager(final Integer[] kanjiIds) {
        this.kanjiIds = kanjiIds;
        viewPager.setAdapter(new FlashcardAdapter((MainActivity) getActivity(), kanjiCache, kanjiIds));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

            @Override
            public void onPageSelected(int position) {
                // Chevrons hint at more pages: with 5 ids, position 0 hides the left one and
                // position 4 (>= 5 - 1) hides the right one.
                leftCevronImageView.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
                rightCevronImageView.setVisibility((position >= kanjiIds.length - 1) ? View.GONE : View.VISIBLE);
                loadKanji(position);
                loadStory(position);
                loadStarred(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) { }
        });

        Animation slideUpAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up);
        storyView.startAnimation(slideUpAnimation);

        Animation slideFromRightAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_from_right);
        viewPager.startAnimation(slideFromRightAnimation);

        // Setup chevrons
        leftCevronImageView.getDrawable().setColorFilter(getResources().getColor(R.color.blue2), PorterDuff.Mode.MULTIPLY);
        // An alpha of 64 out of 255 leaves the chevron drawn at about a quarter opacity.
        leftCevronImageView.getDrawable().setAlpha(64);
        leftCevronImageView.setVisibility(View.GONE);
        rightCevronImageView.getDrawable().setColorFilter(getResources().getColor(R.color.blue2), PorterDuff.Mode.MULTIPLY);
        rightCevronImageView.getDrawable().setAlpha(64);
        // The pager opens at page 0, so the left chevron starts hidden and the right one appears
        // only if a second page exists.
        rightCevronImageView.setVisibility((kanjiIds.length > 1) ? View.VISIBLE : View.GONE);

        // Guide visibility is a saved preference that onOverlayButtonClicked toggles and persists.
        showStrokes = PreferenceHelper.shouldShowGuides(getActivity());
        sketchPadView.setShowStrokes(showStrokes);
        sketchPadView.setListener(new SketchPadView.SketchPadListener() {
            @Override
            public void onDrawingChanged(boolean willDraw) {
                // Clearing is blocked while a stroke is in progress (willDraw true) and allowed
                // again once it ends.
                setClearEnabled(willDraw);
            }
        });
        // Uses the same icon choice as onOverlayButtonClicked, so the button reflects the restored
        // state.
        overlayButton.setImageResource(showStrokes? R.drawable.ic_layers_clear_large : R.drawable.ic_layers_large);

        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        // Tab positions 0, 1 and 2 (Story, Draw, Readings) are used directly as viewFlipper child
        // indices, so the tab order must match the order of the flipper's children.
        TabLayout.Tab tab1 = tabLayout.newTab();
        tab1.setIcon(R.drawable.ic_insert_comment_small);
        tab1.setText("Story");
        tabLayout.addTab(tab1);
        TabLayout.Tab tab2 = tabLayout.newTab();
        tab2.setIcon(R.drawable.ic_gesture_small);
        tab2.setText("Draw");
        tabLayout.addTab(tab2);
        TabLayout.Tab tab3 = tabLayout.newTab();
        tab3.setIcon(R.drawable.ic_yomi_small);
        tab3.setText("Readings");
        tabLayout.addTab(tab3);

        // Restores the last chosen tab; the stored index must be a valid tab position. The
        // selection listener is attached afterwards, so this restore does not write the preference
        // back.
        int kanjiViewIndex = PreferenceHelper.getKanjiViewIndex(getActivity());
        tabLayout.getTabAt(kanjiViewIndex).select();
        viewFlipper.setDisplayedChild(kanjiViewIndex);

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int index = tab.getPosition();
                PreferenceHelper.setKanjiViewIndex(getActivity(), index);
                viewFlipper.setDisplayedChild(index);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // With an empty id list nothing is loaded, since every load method indexes
        // kanjiIds[position].
        if (kanjiIds.length > 0) {
            loadKanji(0);
            loadStory(0);
            loadStarred(0);
        }
    }

    private void setClearEnabled(boolean willDraw) {
        // The button is enabled exactly when no stroke is being drawn.
        clearButton.setEnabled(!willDraw);
    }

    /**
     * A cache hit fills the sketch pad and readings at once; a miss fetches the kanji from
     * kanjiDbHelper in the background and applies it on the UI thread.
     */
    private void loadKanji(final int position) {
        int kanjiId = kanjiIds[position];
        Kanji kanji = kanjiCache.get(kanjiId);

        String yomiComma = getString(R.string.yomi_comma);

        if (kanji != null) {
            sketchPadView.setStrokes(kanji.getStrokes());
            sketchPadView.clear();
            // Readings are stored with '|' between them; each '|' is replaced by the yomi_comma
            // string, so two readings joined as "a|b" show with that separator between them.
            onyomiTextView.setText(kanji.getOnyomi().replaceAll("[|]", yomiComma));
            kunyomiTextView.setText(kanji.getKunyomi().replaceAll("[|]", yomiComma));
        } else {
            new AsyncTask<Void, Void, Kanji>() {
                // The id is captured when the task is created, so the background fetch is
                // unaffected by later page changes.
                final int kanjiId = kanjiIds[position];

                @Override
                protected Kanji doInBackground(Void... params) {
                    return fetchKanji(params);
                }

                @Override
                protected void onPostExecute(Kanji kanji) {
                    onKanjiLoaded(kanji);
                }

                protected Kanji fetchKanji(Void... params) {
                    return kanjiDbHelper.getKanji(kanjiId);
                }

                protected void onKanjiLoaded(final Kanji kanji) {
                    // Only update if the same page is still shown
                    if (viewPager.getCurrentItem() == position) {
                        // Keeps an entry that another task may already have cached for this id.
                        if (kanjiCache.get(kanjiId) == null) {
                            kanjiCache.put(kanjiId, kanji);
                        }

                        sketchPadView.setStrokes(kanji.getStrokes());
                        sketchPadView.clear();
                        onyomiTextView.setText(kanji.getOnyomi().replaceAll("[|]", yomiComma));
                        kunyomiTextView.setText(kanji.getKunyomi().replaceAll("[|]", yomiComma));
                    }
                }
            }.execute();
        }
    }

    private void loadStory(final int position) {
        int kanjiId = kanjiIds[position];
        String story = storyCache.get(kanjiId);

        // A null entry means not yet loaded; a loaded story, even an empty one, is shown straight
        // from the cache.
        if (story == null) {
            new AsyncTask<Void, Void, String>() {
                final int kanjiId = kanjiIds[position];

                @Override
                protected String doInBackground(Void... params) {
                    return fetchStory(params);
                }

                @Override
                protected void onPostExecute(String story) {
                    onStoryLoaded(story);
                }

                protected String fetchStory(Void... params) {
                    return databaseHelper.getStory(kanjiId);
                }

                protected void onStoryLoaded(final String story) {
                    // Unlike loadKanji, the story is cached even when its page is no longer shown.
                    storyCache.put(kanjiId, story);

                    // Only update if the same page is still shown
                    if (viewPager.getCurrentItem() == position) {
                        showStory(story);
                    }
                }
            }.execute();
        } else {
            showStory(story);
        }
    }

    /**
     * The starred flag is not cached, so every page selection reads it from the database. The star
     * button stays disabled until the result for the still-visible page arrives; a result for a
     * page already left is ignored.
     */
    private void loadStarred(final int position) {
        starButton.setEnabled(false);
        final int kanjiId = kanjiIds[position];
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                return fetchStarred(params);
            }

            @Override
            protected void onPostExecute(Boolean starred) {
                onStarredLoaded(starred);
            }

            protected Boolean fetchStarred(Void... params) {
                return databaseHelper.isStarred(kanjiId);
            }

            protected void onStarredLoaded(final Boolean starred) {
                // Only update if the same page is still shown
                if (viewPager.getCurrentItem() == position) {
                    ReviewFragment.this.starred = starred;
                    starButton.setImageResource(
                            ReviewFragment.this.starred ? R.drawable.ic_star : R.drawable.ic_star_outline);
                    starButton.setEnabled(true);
                }
            }
        }.execute();
    }

    private void showStory(@NonNull String story) {
        // An empty story shows a lighter grey prompt instead of text. Scrolling to the top keeps a
        // newly shown story from opening at the previous story's scroll offset.
        if (story.length() == 0) {
            storyTextView.setTextColor(Color.rgb(170, 170, 170));
            storyTextView.setText("(Tap to add a story for this Kanji)");
        } else {
            storyTextView.setTextColor(Color.rgb(85, 85, 85));
            storyTextView.setText(story);
        }
        storyScrollView.scrollTo(0, 0);
    }

    /**
     * Writes the opposite of starred in the background, then flips the local flag and icon only if
     * the same page is still shown. toggleStar reads starred when the background task runs, not
     * when the click happens.
     */
    @OnClick (R.id.starButton)
    protected void onStarButtonClicked() {
        final int position = viewPager.getCurrentItem();
        final int kanjiId = kanjiIds[position];
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                return toggleStar(params);
            }

            protected void onPostExecute(Void result) {
                onStarToggled(result);
            }

            protected Void toggleStar(Void... params) {
                databaseHelper.setStar(kanjiId, !starred);
                return null;
            }

            protected void onStarToggled(Void result) {
                super.onPostExecute(result);

                // Only update if the same page is still shown
                if (viewPager.getCurrentItem() == position) {
                    // The local flag is flipped rather than re-read, so it stays correct only if
                    // it matched the database before the click.
                    starred = !starred;
                    starButton.setImageResource(starred ? R.drawable.ic_star : R.drawable.ic_star_outline);
                }
            }
        }.execute();
    }

    @OnClick (R.id.clearButton)
    protected void onClearButtonClicked() {
        sketchPadView.clear();
    }

    @OnClick (R.id.overlayButton)
    protected void onOverlayButtonClicked() {
        // Flips the guide setting, persists it, and updates the button icon and sketch pad
        // together so they stay in sync.
        showStrokes = !showStrokes;
        PreferenceHelper.setShowGuides(getActivity(), showStrokes);
        overlayButton.setImageResource(showStrokes ? R.drawable.ic_layers_clear_large : R.drawable.ic_layers_large);
        sketchPadView.setShowStrokes(showStrokes);
    }

    /**
     * Opens a story editor prefilled with the cached story. Taps before the story has loaded do
     * nothing, because there is no cache entry yet.
     */
    @OnClick ({R.id.storyLayout, R.id.storyTextView})
    protected void onStoryLayoutClicked() {
        final int currentItem = viewPager.getCurrentItem();
        final int kanjiId = kanjiIds[currentItem];
        String story = storyCache.get(kanjiId);
        if (story != null) {
            final EditText text = new EditText(getActivity());

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);

            text.append(story);

            // With cancelable false, only the Cancel and OK buttons close the dialog. Cancel
            // discards the edit, and the inverse background is forced only on releases older than
            // Honeycomb.
            new AlertDialog.Builder(getActivity())
                    .setTitle("Enter Story for this Kanji")
                    .setInverseBackgroundForced(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
                    .setView(text)
                    .setCancelable(false)
                    .setNegativeButton(android.R.string.cancel, null)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // currentItem and kanjiId were captured when the dialog opened, so
                            // saveStory can tell whether the page has changed since then.
                            saveStory(text, currentItem, kanjiId, dialog, which);
                        }
                    })
                    .show();
        }
    }

    /**
     * Hides the keyboard, then saves only if the pager is still on the page the editor was opened
     * for; otherwise the edit is dropped. The new text is shown at once and written in the
     * background, but storyCache is updated only after the write finishes, so reopening the editor
     * before then prefills the old text.
     */
    private void saveStory(final EditText text, final int currentItem, final int kanjiId, DialogInterface dialog, int which) {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(text.getWindowToken(), 0);

        if (viewPager.getCurrentItem() == currentItem) {
            final String story = text.getEditableText().toString();
            showStory(story);

            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    return writeStory(params);
                }

                @Override
                protected void onPostExecute(Void result) {
                    onStorySaved(result);
                }

                protected Void writeStory(Void... params) {
                    databaseHelper.saveStory(kanjiId, story);
                    return null;
                }

                protected void onStorySaved(Void result) {
                    // The cache is updated after the database write, followed by a short
                    // confirmation snackbar.
                    storyCache.put(kanjiId, story);
                    Snackbar.make(viewFlipper, "Story saved", Snackbar.LENGTH_SHORT).show();
                }
            }.execute();
        }
    }

    /**
     * Shows a grid of the kanji in pager order, using the shared kanjiCache, inside a cancelable
     * dialog; picking one jumps the pager to that page.
     */
    private void showKanjiPicker() {
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity())
                .setTitle("Select Kanji")
                .setInverseBackgroundForced(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
                .setCancelable(true)
                .setNegativeButton(android.R.string.cancel, null);

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A null root is passed because the dialog, not a parent view, hosts this layout.
        View layout = inflater.inflate(R.layout.kanji_grid, null);

        GridView gridView = (GridView) layout.findViewById(R.id.kanji_grid_view);
        // Instance of grid view adapter
        gridView.setAdapter(new KanjiTextAdapter((MainActivity) getActivity(), kanjiCache, kanjiIds));

        // On click event for grid view
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onKanjiPicked(parent, view, position, id);
            }
        });

        alertDialogBuilder.setView(layout);
        kanjiDialog = alertDialogBuilder.create();
        kanjiDialog.show();
    }

    /**
     * Grid positions equal pager positions because both adapters receive the same kanjiIds array.
     * The smooth jump fires onPageSelected, which loads the picked kanji's data.
     */
    private void onKanjiPicked(AdapterView<?> parent, View view, int position, long id) {
        viewPager.setCurrentItem(position, true);
        kanjiDialog.dismiss();
    }
}
