/*
 * Fills an expandable list with chapters and their lessons, parsed from a JSON asset. Each lesson
 * row also gets a star toggle, a frame range label and score figures, all loaded from the
 * databases. The constructor injects the helpers and then parses the asset into study, which every
 * count and position lookup reads; each chapter's lessons array holds the frame number that ends
 * each lesson, and frame ranges are derived from it. Star counts, labels and scores are cached by
 * start frame or lesson index and filled by AsyncTasks. A task updates a row only while the row
 * still shows the same key, because list rows are recycled.
 */
package com.evlelor.kanjiup.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.format.DateFormat;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.evlelor.kanjiup.KanjiUpApplication;
import com.evlelor.kanjiup.R;
import com.evlelor.kanjiup.data.DatabaseHelper;
import com.evlelor.kanjiup.data.KanjiDbHelper;
import com.evlelor.kanjiup.iap.IapManager;
import com.evlelor.kanjiup.model.KanjiOrder;
import com.evlelor.kanjiup.model.Lesson;
import com.evlelor.kanjiup.model.LessonScore;

import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.inject.Inject;

public class ChapterAdapter extends BaseExpandableListAdapter {
    /**
     * One chapter in the JSON; lessons holds the end frame of each lesson, so a lesson covers the
     * frames after the previous lesson's end up to its own entry.
     */
    public static class Chapter {
        @JsonProperty("title")
        public String title;

        @JsonProperty("lessons")
        public int[] lessons;
    }

    /**
     * Root of the lessons JSON document, holding the chapters in display order.
     */
    public static class Study {
        @JsonProperty("chapters")
        public Chapter[] chapters;
    }

    private final static String TAG = ChapterAdapter.class.getSimpleName();

    @Inject
    protected KanjiDbHelper kanjiDbHelper;

    @Inject
    protected DatabaseHelper databaseHelper;

    @Inject
    protected IapManager iapManager;

    private Context context;
    private KanjiOrder order;
    private int groupLayoutRes;
    private int childLayoutRes;
    private Study study;

    /**
     * Frame characters keyed by lesson start frame. This is a ConcurrentHashMap, so null labels
     * can't be stored and are skipped before put.
     */
    private Map<Integer,String> frameLabels = new ConcurrentHashMap<>();
    /**
     * Count of starred kanji per lesson, keyed by start frame. A missing entry means the count
     * hasn't loaded yet, and the star button ignores clicks until it has.
     */
    private SparseArray<Integer> starCounts = new SparseArray<>();
    /**
     * Scores keyed by the zero-based lesson index from getLessonIndex, not by the one-based number
     * shown in the title.
     */
    private SparseArray<LessonScore> lessonScores = new SparseArray<>();

    /**
     * Start delay in milliseconds for the next slide animation; it grows by 75 with every animated
     * header or row.
     */
    private int animationOffset = 0;
    private boolean animate = true;

    private static class ChapterViewHolder {
        TextView titleView;
    }

    /**
     * key is groupPosition * 100 + childPosition for the lesson currently bound, and frameStart
     * and frameEnd are its inclusive range; async callbacks and the star click read these fields.
     */
    private static class LessonViewHolder {
        int key;
        int frameStart;
        int frameEnd;
        ImageButton starButton;
        TextView titleView;
        TextView descriptionView;
        TextView lastScoreView;
        TextView scoreDividerView;
        TextView bestScoreView;
        TextView lastStudiedView;
    }

    public ChapterAdapter(
            Context context,
            KanjiOrder order,
            int groupLayoutRes,
            int childLayoutRes
    ) {
        // Only the application context is kept, so the adapter holds no activity; the cast below
        // requires the application to be KanjiUpApplication.
        this.context = context.getApplicationContext();
        this.order = order;
        this.groupLayoutRes = groupLayoutRes;
        this.childLayoutRes = childLayoutRes;

        ((KanjiUpApplication) this.context)
                .getApplicationComponent()
                .inject(this);

        // Runs after injection. study must be set before the list asks for counts; if reading or
        // parsing fails, study stays null and the error is only logged.
        loadLessons();
    }

    protected void loadLessons() {
        try {
            // The asset path is fixed to lessons/heisig.json, whatever order was passed to the
            // constructor.
            InputStream is = context.getAssets().open(String.format("lessons/%s.json", "heisig"));

            ObjectMapper om = new ObjectMapper();

            study = om.readValue(is, Study.class);
            is.close();
        }
        catch (Exception ex) {
            Crashlytics.log(Log.ERROR, TAG, "Error reading lessons:" + ex.getMessage());
            Log.e(TAG, "Error reading lessons", ex);
        }
    }

    public void setAnimate(boolean animate) {
        this.animate = animate;
    }

    @Override
    public int getGroupCount() {
        // A document without a chapters array gives zero groups.
        return (study.chapters != null)? study.chapters.length : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return study.chapters[groupPosition].lessons.length;
    }

    /**
     * Items and ids go unused here; callers get lesson data from getLesson instead, and because
     * every id is 0, hasStableIds reports false.
     */
    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
        ChapterViewHolder holder;
        // Holder pattern: a new view is inflated and its title view is cached in the view's tag,
        // while a recycled view reuses that tag.
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(groupLayoutRes, null);

            holder = new ChapterViewHolder();
            holder.titleView = (TextView) view.findViewById(R.id.title);

            view.setTag(holder);
        }
        else {
            holder = (ChapterViewHolder) view.getTag();
        }

        if (animate)
            runSlideAnimation(view);

        Chapter chapter = study.chapters[groupPosition];

        holder.titleView.setText(chapter.title);

        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getChildView(
            final int groupPosition,
            final int childPosition,
            boolean isLastChild,
            View view,
            ViewGroup parent
    ) {
        // Identifies the bound lesson for recycle checks; for example, group 2, child 5 gives 205.
        final int key = groupPosition * 100 + childPosition;

        final LessonViewHolder holder;
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(childLayoutRes, null);

            holder = new LessonViewHolder();
            holder.starButton = (ImageButton) view.findViewById(R.id.starButton);
            // Not focusable, so the list row itself can still be clicked while the button also
            // takes clicks.
            holder.starButton.setFocusable(false);

            holder.starButton.setColorFilter(Color.parseColor("#555555"), PorterDuff.Mode.SRC_IN);

            // Set once per inflated view. The listener reads the holder from the button's tag, so
            // it acts on whichever lesson the row shows when it is clicked.
            holder.starButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final LessonViewHolder tag = (LessonViewHolder) v.getTag();
                    final int clickedKey = tag.key;

                    final int clickedFrameStart = tag.frameStart;
                    final int clickedFrameEnd = tag.frameEnd;

                    // The toggle runs only once the count is cached; currentCount is captured here
                    // and decides whether the stars are cleared or set.
                    final Integer currentCount = starCounts.get(clickedFrameStart);
                    if (currentCount != null) {
                        AsyncTask<Void, Void, Integer> task = new AsyncTask<Void, Void, Integer>() {
                            @Override
                            protected Integer doInBackground(Void... params) {
                                return loadStarCount(params);
                            }

                            @Override
                            protected void onPostExecute(Integer count) {
                                applyStarCount(count);
                            }

                            protected Integer loadStarCount(Void... params) {
                                Integer[] kanjiIds = kanjiDbHelper.getKanjiIds(order, clickedFrameStart, clickedFrameEnd);

                                // If every kanji in the range is already starred, all stars are
                                // cleared; otherwise all are set. For example, 15 kanji with 15
                                // starred are cleared, while 15 with 7 starred become all 15.
                                boolean clear = currentCount >= kanjiIds.length;
                                databaseHelper.setStars(kanjiIds, !clear);

                                return kanjiIds.length;
                            }

                            protected void applyStarCount(Integer count) {
                                // Matches the database choice: 0 after clearing, otherwise the
                                // full kanji count.
                                int newCount = (currentCount >= count) ? 0 : count;

                                starCounts.put(clickedFrameStart, newCount);

                                // clickedKey was read from this same holder at click time; if the
                                // row has been rebound since, only the cache is updated.
                                if (tag.key == clickedKey) {
                                    tag.starButton.setImageDrawable(getStarDrawable(newCount, count));
                                }
                            }
                        };

                        task.execute();
                    }
                }
            });

            holder.titleView = (TextView) view.findViewById(R.id.title);
            holder.descriptionView = (TextView) view.findViewById(R.id.description);
            holder.lastScoreView = (TextView) view.findViewById(R.id.last_score);
            holder.scoreDividerView = (TextView) view.findViewById(R.id.score_divider);
            holder.bestScoreView = (TextView) view.findViewById(R.id.best_score);
            holder.lastStudiedView = (TextView) view.findViewById(R.id.last_studied);

            view.setTag(holder);
            holder.starButton.setTag(holder);
        }
        else {
            holder = (LessonViewHolder) view.getTag();
        }

        if (animate)
            runSlideAnimation(view);

        holder.key = key;

        // One-based lesson number for the title, counting every lesson in earlier chapters.
        // Example: with chapters of 3 and 4 lessons, group 1 child 2 gives 1 + 3 + 2 = 6.
        int lessonIndex = 1;
        for (int groupIndex = 0; groupIndex < groupPosition; groupIndex++) {
            lessonIndex += study.chapters[groupIndex].lessons.length;
        }

        lessonIndex += childPosition;

        final int frameStart = getFrameStart(groupPosition, childPosition);
        holder.frameStart = frameStart;

        final int frameEnd = getFrameEnd(groupPosition, childPosition);
        holder.frameEnd = frameEnd;

        // A lesson that lies entirely within frames below 100 is free; any other lesson needs
        // iapManager to report availability. For example, frames 85 to 110 are unavailable without
        // it.
        boolean available = iapManager.isAvailable() || (frameStart < 100 && frameEnd < 100);

        holder.titleView.setText(String.format("Lesson %d", lessonIndex));

        Resources res = context.getResources();
        holder.titleView.setTextColor((available)? res.getColor(R.color.lessonTitleAvailable) : res.getColor(R.color.lessonTitleUnavailable));

        holder.starButton.setEnabled(available);

        // Before API 16 the int overload (0 to 255) is used, and later the float one (0 to 1);
        // both dim an unavailable star to half.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            holder.starButton.setAlpha((available) ? 255 : 128);
        } else {
            holder.starButton.setAlpha((available) ? 1.0f : 0.5f);
        }

        // The cached count is compared with the frame span frameEnd - frameStart + 1 to pick the
        // icon. On a cache miss the count is loaded in the background and cached by start frame.
        final Integer cachedCount = starCounts.get(frameStart);
        if (cachedCount != null) {
            holder.starButton.setImageDrawable(getStarDrawable(cachedCount, frameEnd - frameStart + 1));
        }
        else {
            final LessonViewHolder holderForStars = holder;

            AsyncTask<Void, Void, Integer> task = new AsyncTask<Void, Void, Integer>() {
                @Override
                protected Integer doInBackground(Void... params) {
                    return loadStarCount(params);
                }

                @Override
                protected void onPostExecute(Integer count) {
                    applyStarCount(count);
                }

                protected Integer loadStarCount(Void... params) {
                    Integer[] kanjiIds = kanjiDbHelper.getKanjiIds(order, frameStart, frameEnd);

                    return databaseHelper.countStars(kanjiIds);
                }

                protected void applyStarCount(Integer count) {
                    starCounts.put(frameStart, count);

                    // Draws only if the row still shows this lesson; the count is cached either
                    // way.
                    if (holderForStars.key == key) {
                        holderForStars.starButton.setImageDrawable(getStarDrawable(count, frameEnd - frameStart + 1));
                    }
                }
            };

            task.execute();
        }

        // The label's first character is shown beside the start frame and its second beside the
        // end frame, so a label needs at least two characters. Until the label loads, the row
        // shows frame numbers only.
        String label = frameLabels.get(holder.frameStart);
        if (label != null) {
            holder.descriptionView.setText(String.format("Frame %d (%s) to %d (%s)", frameStart, label.charAt(0), frameEnd, label.charAt(1)));
        }
        else {
            holder.descriptionView.setText(String.format("Frame %d to %d", frameStart, frameEnd));

            final LessonViewHolder holderForLabel = holder;

            AsyncTask<Integer, Void, String> task = new AsyncTask<Integer, Void, String>() {
                @Override
                protected String doInBackground(Integer... params) {
                    return loadFrameLabel(params);
                }

                @Override
                protected void onPostExecute(String label) {
                    applyFrameLabel(label);
                }

                protected String loadFrameLabel(Integer... params) {
                    // params are the start and end frames passed to execute below.
                    return kanjiDbHelper.getFrameCharacters(order, params);
                }

                protected void applyFrameLabel(String label) {
                    // ConcurrentHashMap does not accept null values
                    if (label != null) {
                        frameLabels.put(frameStart, label);
                    }

                    if (holderForLabel.key == key && label != null) {
                        holderForLabel.descriptionView.setText(String.format("Frame %d (%s) to %d (%s)", frameStart, label.charAt(0), frameEnd, label.charAt(1)));
                    }
                }
            };

            task.execute(frameStart, frameEnd);
        }

        // update scores, if present
        final int lessonIdx = getLessonIndex(groupPosition, childPosition);
        // Runs only when the child layout has all four score views, since findViewById returns
        // null for any view the layout lacks.
        if (
                databaseHelper != null
                        && holder.lastScoreView != null && holder.scoreDividerView != null && holder.bestScoreView != null
                        && holder.lastStudiedView != null
                ) {
            // check for cached score
            LessonScore lessonScore = lessonScores.get(lessonIdx);
            if (lessonScore == null) {
                holder.key = key;

                AsyncTask<Void, Void, LessonScore> task = new AsyncTask<Void, Void, LessonScore>() {
                    @Override
                    protected LessonScore doInBackground(Void... params) {
                        return loadScore(params);
                    }

                    @Override
                    protected void onPostExecute(LessonScore lessonScore) {
                        applyScore(lessonScore);
                    }

                    protected LessonScore loadScore(Void... params) {
                        return databaseHelper.getLessonScore(order, lessonIdx);
                    }

                    protected void applyScore(LessonScore lessonScore) {
                        lessonScores.put(lessonIdx, lessonScore);

                        // The holder is captured by the task, so a row recycled for another lesson
                        // keeps its own score and only the cache is filled.
                        if (holder.key == key) {
                            updateScore(holder, lessonScore);
                        }
                    }
                };

                task.execute();
            }
            else {
                updateScore(holder, lessonScore);
            }
        }

        return view;
    }

    /**
     * An empty score blanks all four views. Otherwise the average and best are shown as average /
     * best when they differ, or the best alone when they are equal, each with one decimal (87.5
     * becomes "87.5%"). The date uses the device locale's date format.
     */
    private void updateScore(LessonViewHolder holder, LessonScore lessonScore) {
        if (lessonScore.isEmpty()) {
            holder.lastScoreView.setText("");
            holder.scoreDividerView.setText("");
            holder.bestScoreView.setText("");
            holder.lastStudiedView.setText("");
        }
        else {
            if (lessonScore.getAverageScore() != lessonScore.getBestScore()) {
                holder.lastScoreView.setText(String.format("%.1f%%", lessonScore.getAverageScore()));
                holder.scoreDividerView.setText("/");
                holder.bestScoreView.setText(String.format("%.1f%%", lessonScore.getBestScore()));
            }
            else {
                holder.lastScoreView.setText("");
                holder.scoreDividerView.setText("");
                holder.bestScoreView.setText(String.format("%.1f%%", lessonScore.getBestScore()));
            }

            CharSequence date = DateFormat.getDateFormat(context).format(lessonScore.getDate());

            holder.lastStudiedView.setText(date);
        }
    }

    /**
     * Zero starred gives the outline star, fewer than available gives the half star, and any other
     * count gives the full star. Example: 7 of 15 gives the half star.
     */
    private Drawable getStarDrawable(int count, int available)
    {
        Drawable drawable;

        if (count == 0)
            drawable = ContextCompat.getDrawable(context, R.drawable.ic_star_outline);
        else if (count < available)
            drawable = ContextCompat.getDrawable(context, R.drawable.ic_star_half);
        else
            drawable = ContextCompat.getDrawable(context, R.drawable.ic_star);

        return drawable;
    }

    /**
     * Zero-based position of the lesson across all chapters: the lessons of earlier chapters plus
     * childPosition.
     */
    private int getLessonIndex(int groupPosition, int childPosition) {
        int lessonIndex = 0;

        Chapter[] chapters = study.chapters;
        for (int ch = 0; ch < groupPosition; ch++) {
            lessonIndex += chapters[ch].lessons.length;
        }

        lessonIndex += childPosition;

        return lessonIndex;
    }

    /**
     * The start is one past the previous lesson's end: the previous entry within the chapter, the
     * previous chapter's last entry for a chapter's first lesson, or 0 for the very first lesson.
     * Example: with chapter 0 {15, 34} and chapter 1 {60}, group 1 child 0 covers frames 35 to 60,
     * and group 0 child 0 covers frames 1 to 15.
     */
    private int getFrameStart(int groupPosition, int childPosition) {
        Chapter[] chapters = study.chapters;
        Chapter chapter = chapters[groupPosition];

        int frameStart = (childPosition > 0) ?
                chapter.lessons[childPosition - 1] : (groupPosition > 0) ?
                chapters[groupPosition - 1].lessons[chapters[groupPosition - 1].lessons.length - 1] :
                0;

        return frameStart + 1;
    }

    /**
     * The end frame is the lesson's own entry, inclusive.
     */
    private int getFrameEnd(int groupPosition, int childPosition) {
        Chapter[] chapters = study.chapters;
        Chapter chapter = chapters[groupPosition];

        return chapter.lessons[childPosition];
    }

    /**
     * Combines the zero-based index with the inclusive frame range; with the example above, group
     * 1 child 0 gives Lesson(2, 35, 60).
     */
    public Lesson getLesson(int groupPosition, int childPosition) {
        return new Lesson(
                getLessonIndex(groupPosition, childPosition),
                getFrameStart(groupPosition, childPosition),
                getFrameEnd(groupPosition, childPosition)
        );
    }

    /**
     * Each call starts its animation 75 ms later than the previous call did, so views slide in one
     * after another; the third animated view waits 150 ms. The offset only grows.
     */
    private void runSlideAnimation(View view) {
        Animation animSlideIn = AnimationUtils.loadAnimation(view.getContext(), R.anim.slide_up_slow);
        animSlideIn.setStartOffset(animationOffset);

        view.startAnimation(animSlideIn);

        animationOffset += 75;
    }
}
