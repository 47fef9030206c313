/*
 * Runs one flashcard test. A queue of kanji ids is built from the StudyContext, and each question
 * is shown on one of two flipcard views that alternate inside a ViewFlipper. The user draws on a
 * sketch pad, reveals the answer, then marks it correct or incorrect. Each answer is written
 * through DatabaseHelper on a background AsyncTask, and an incorrect id goes back to the end of
 * the queue. The test ends when a correct answer leaves the queue empty, and a TestSummary then
 * goes to the host activity. Progress lives in the serializable State, which is saved with the
 * instance state. Kanji and stories are loaded off the main thread and cached per id.
 */
package com.evlelor.kanjiup.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;
import android.widget.ViewFlipper;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.evlelor.kanjiup.R;
import com.evlelor.kanjiup.animation.AnimationFactory;
import com.evlelor.kanjiup.data.DatabaseHelper;
import com.evlelor.kanjiup.data.KanjiDbHelper;
import com.evlelor.kanjiup.listener.OnAnswerListener;
import com.evlelor.kanjiup.model.Kanji;
import com.evlelor.kanjiup.model.KanjiOrder;
import com.evlelor.kanjiup.model.StudyContext;
import com.evlelor.kanjiup.model.TestSummary;
import com.evlelor.kanjiup.preferences.PreferenceHelper;
import com.evlelor.kanjiup.ui.activity.MainActivity;
import com.evlelor.kanjiup.ui.view.FlipcardView;
import com.evlelor.kanjiup.ui.view.SketchPadView;
import com.evlelor.kanjiup.util.SrsUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import javax.inject.Inject;

/**
 * The host must be a MainActivity that also implements OnTestCompletedListener. onAttach checks
 * the listener, and onActivityCreated casts to MainActivity.
 */
public class TestFragment extends Fragment implements OnAnswerListener {
	/**
	 * Injected in onActivityCreated, so both helpers are null during onCreate and onCreateView.
	 */
	@Inject protected DatabaseHelper databaseHelper;
	@Inject protected KanjiDbHelper kanjiDbHelper;

	@Bind(R.id.progressTextView) protected TextView progressTextView;
	@Bind(R.id.viewFlipper) protected ViewFlipper viewFlipper;
	@Bind(R.id.touchBlockerView) protected View touchBlockerView;
	@Bind(R.id.sketchPadLayout) protected ViewGroup sketchPadLayout;
	@Bind(R.id.sketchPadView) protected SketchPadView sketchPadView;
	@Bind(R.id.clearButton) protected ImageButton clearButton;
	@Bind(R.id.overlayButton) protected ImageButton overlayButton;
	@Bind(R.id.buttonLayout) protected LinearLayout buttonLayout;
	@Bind(R.id.incorrectButton) protected Button incorrectButton;
	@Bind(R.id.correctButton) protected Button correctButton;
	@Bind(R.id.storyScrollView) protected ScrollView storyScrollView;
	@Bind(R.id.storyTextView) protected TextView storyTextView;
	@Bind(R.id.storyToggleButton) protected ToggleButton storyToggleButton;
	/**
	 * Holds the front view at index 0 and the back view at index 1. The parity of State.index
	 * selects which one holds the current kanji.
	 */
	@Bind({ R.id.frontFlipcardView, R.id.backFlipcardView }) protected FlipcardView[] flipcardViews;

	/**
	 * Holds all per-test progress and is replaced wholesale on restore. A progress field kept
	 * outside State would not survive recreation.
	 */
	private State state = new State();
	private StudyContext studyContext;
	private OnTestCompletedListener testCompletedListener;
	/**
	 * Both caches are keyed by kanji id, so a requeued question reuses its kanji and story. They
	 * are not saved, so they start empty after recreation.
	 */
	private SparseArray<Kanji> kanjiCache = new SparseArray<>();
	private SparseArray<String> storyCache = new SparseArray<>();
	private Animation flipInAnimation;
	private Animation flipOutAnimation;
	private Animation fadeInAnimation;

	/**
	 * kanjiId is the current question and stays 0 until the first poll. index counts questions
	 * shown. answeredCount is raised only by incorrect answers.
	 */
	private static class State implements Serializable {
		private int kanjiId;
		/**
		 * Holds distinct ids answered wrong at least once, in the order they were first missed.
		 */
		private ArrayList<Integer> incorrectIds = new ArrayList<>();
		private boolean answerShown = false;
		private int index = 0;
		/**
		 * Holds the ids still to be asked. The current question has already been removed from it.
		 */
		private LinkedList<Integer> queue = new LinkedList<>();
		private int answeredCount = 0;

		public ArrayList<Integer> getIncorrectIds() {
			return incorrectIds;
		}

		public boolean isAnswerShown() {
			return answerShown;
		}

		public void setAnswerShown(boolean answerShown) {
			this.answerShown = answerShown;
		}

		public int getIndex() {
			return index;
		}

		public void setIndex(int index) {
			this.index = index;
		}

		public LinkedList<Integer> getQueue() {
			return queue;
		}

		public int getKanjiId() {
			return kanjiId;
		}

		public void setKanjiId(int kanjiId) {
			this.kanjiId = kanjiId;
		}

		public int getAnsweredCount() {
			return answeredCount;
		}

		public void setAnsweredCount(int answeredCount) {
			this.answeredCount = answeredCount;
		}
	}

	/**
	 * Called from advance when the last queued question is answered correctly, unless the fragment
	 * has been detached.
	 */
	public interface OnTestCompletedListener {
		void onTestCompleted(TestSummary summary);
	}

	/**
	 * The StudyContext is stored in the arguments under "STUDY_CONTEXT" so it survives recreation.
	 * onCreate reads it back.
	 */
	public static TestFragment newInstance(StudyContext studyContext) {
		TestFragment fragment = new TestFragment();
		Bundle args = new Bundle();
		args.putSerializable("STUDY_CONTEXT", studyContext);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			studyContext = (StudyContext) getArguments().getSerializable("STUDY_CONTEXT");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_test, container, false);
		// Binding happens here so every view field is set before onActivityCreated and
		// setupFragment use them.
		ButterKnife.bind(this, view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		final MainActivity activity = (MainActivity) getActivity();
		activity.getApp().getApplicationComponent().inject(this);

		activity.getSupportActionBar().setTitle("Test");

		// A test saved while its scheduled items were loading had taken no question yet (kanji ids
		// start at 1), so it starts again as a new one.
		if (savedInstanceState != null && ((State) savedInstanceState.getSerializable("STATE_TEST")).getKanjiId() != 0) {
			state = (State) savedInstanceState.getSerializable("STATE_TEST");
			// The current question was already polled; it goes back on the queue to be shown again.
			// The new flipper starts on view 0, and showKanji flips from the other view to this one.
			state.getQueue().addFirst(state.getKanjiId());
			if (state.getIndex() > 0) {
				// Worked example: at index 3, ~3 & 1 is 0, so the flipper shows child 0 and
				// showKanji flips to flipcardViews[1]. At index 2, it shows child 1 and flips to
				// view 0.
				viewFlipper.setDisplayedChild(~state.getIndex() & 1);
			}
			setupFragment(activity);
		}
		else {
			// Scheduled tests keep the context's order but first create any missing SRS entries in
			// the background. Other orders queue a shuffled copy at once.
			if (studyContext.getOrder() == KanjiOrder.SCHEDULED) {
				new AsyncTask<Void, Void, Void>() {
					@Override
					protected Void doInBackground(Void... params) {
						databaseHelper.addMissingSrsEntries(studyContext.getIndices());
						// Records the current time as the last scheduling run.
						PreferenceHelper.setLastScheduled(new Date(), activity);
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						// A fragment recreated meanwhile loads its own items.
						if (!isAdded()) {
							return;
						}
						Integer[] indices = studyContext.getIndices();
						LinkedList<Integer> queue = state.getQueue();
						for (Integer index : indices) {
							queue.add(index);
						}

						setupFragment(activity);
					}
				}.execute();
			}
			else {
				List<Integer> randomIntegers = SrsUtil.shuffled(Arrays.asList(studyContext.getIndices()));
				LinkedList<Integer> queue = state.getQueue();
				for (Integer index : randomIntegers) {
					queue.add(index);
				}

				setupFragment(activity);
			}
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// Rethrows a failed cast with a message naming the interface the activity lacks.
			testCompletedListener = (OnTestCompletedListener) activity;
		}
		catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnTestCompletedListener");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		outState.putSerializable("STATE_TEST", state);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Clearing the listener means a test that completes after detach sends no summary, because
		// advance checks for null.
		testCompletedListener = null;
	}

	/**
	 * The queue must hold at least one id. poll returns null on an empty queue, and unboxing it
	 * into setKanjiId throws.
	 */
	private void setupFragment(Context context) {
		showNextQuestion();

		flipcardViews[0].setOnAnswerListener(this);
		flipcardViews[1].setOnAnswerListener(this);

		flipInAnimation = AnimationUtils.loadAnimation(context, R.anim.flipin);
		flipInAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				// The blocker is shown only while a new card flips in, so taps cannot reach the
				// cards mid-animation.
				touchBlockerView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				touchBlockerView.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
		flipOutAnimation = AnimationUtils.loadAnimation(context, R.anim.flipout);
		fadeInAnimation = AnimationUtils.loadAnimation(context, R.anim.fade_in);

		Animation slideUpAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up);
		sketchPadLayout.startAnimation(slideUpAnimation);

		Animation slideInAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_from_right);
		viewFlipper.startAnimation(slideInAnimation);

		correctButton.setOnClickListener(this::onCorrectClicked);
		incorrectButton.setOnClickListener(this::onIncorrectClicked);
		clearButton.setOnClickListener(this::onClearClicked);

		boolean shouldShowGuides = PreferenceHelper.shouldShowGuides(getActivity());
		overlayButton.setImageResource(shouldShowGuides ? R.drawable.ic_layers_clear_large : R.drawable.ic_layers_large);
		// The story toggle stays disabled until onAnswer finds loaded story text.
		storyToggleButton.setEnabled(false);

		// The sketch pad reports whether a stroke is in progress, and the clear button follows
		// that.
		sketchPadView.setListener(this::updateClearButton);
	}

	private void onCorrectClicked(View view) {
		recordAnswer(true);
	}

	private void onIncorrectClicked(View view) {
		recordAnswer(false);
	}

	private void onClearClicked(View view) {
		sketchPadView.clear();
	}

	private void updateClearButton(boolean isDrawing) {
		// Clear is allowed only between strokes and only while the sketch pad, not the story, is
		// showing.
		clearButton.setEnabled(!isDrawing && storyScrollView.getVisibility() != View.VISIBLE);
	}

	private void showNextQuestion() {
		// Determine the next question
		state.setKanjiId(state.getQueue().poll());
		// The queue was polled first, so updateProgress counts the current question plus what
		// remains.
		hideButtons();
		updateProgress();

		// Reset the sketch pad and story views
		sketchPadView.clear();
		sketchPadView.setShowStrokes(false);
		overlayButton.setEnabled(false);
		storyToggleButton.setEnabled(false);

		storyToggleButton.setChecked(false);
		sketchPadView.setVisibility(View.VISIBLE);
		storyScrollView.setVisibility(View.GONE);

		// Hide the answer
		state.setAnswerShown(false);

		// Load the kanji if its not cached
		final int kanjiId = state.getKanjiId();
		// The id is captured in a final local so the tasks below load this question even if state
		// moves on before they finish.
		Kanji kanji = kanjiCache.get(kanjiId);
		if (kanji != null) {
			showKanji(kanji);
		}
		else {
			new AsyncTask<Void, Void, Kanji>() {
				@Override
				protected Kanji doInBackground(Void... params) {
					return kanjiDbHelper.getKanji(kanjiId);
				}

				@Override
				protected void onPostExecute(Kanji kanji) {
					// The result is cached before display, so a later repeat of this id skips the
					// database.
					kanjiCache.put(kanjiId, kanji);
					showKanji(kanji);
				}
			}.execute();
		}

		// Load the story if it is not cached
		String story = storyCache.get(state.getKanjiId());
		if (story != null) {
			storyTextView.setText(story);
			storyScrollView.scrollTo(0, 0);
		}
		else {
			new AsyncTask<Void, Void, String>() {
				@Override
				protected String doInBackground(Void... params) {
					return databaseHelper.getStory(kanjiId);
				}

				@Override
				protected void onPostExecute(String story) {
					storyCache.put(kanjiId, story);
					storyTextView.setText(story);
					storyScrollView.scrollTo(0, 0);
				}
			}.execute();
		}
	}

	private void recordAnswer(final boolean correct) {
		// Disabled at once, so a second tap cannot record the answer again before advance runs.
		correctButton.setEnabled(false);
		incorrectButton.setEnabled(false);
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				// state.getKanjiId is read on the worker thread. It stays unchanged because
				// advance runs only in onPostExecute.
				databaseHelper.recordSrsAnswer(new Date(), state.getKanjiId(), correct);
				return null;
			}

			@Override
			protected void onPostExecute(Void aVoid) {
				// Advancing waits until the answer is written, so a summary is never sent before
				// its last answer is stored.
				advance(correct);
			}
		}.execute();
	}

	/**
	 * Worked example: with queue [5], a wrong answer on 3 makes the queue [5, 3] and incorrectIds
	 * [3], then shows 5. A correct answer with an empty queue sends the summary and returns
	 * without showing another card.
	 */
	private void advance(boolean correct) {
		correctButton.setEnabled(false);
		incorrectButton.setEnabled(false);

		if (!correct) {
			int kanjiId = state.getKanjiId();
			state.getQueue().add(kanjiId);
			if (!state.getIncorrectIds().contains(kanjiId)) {
				state.getIncorrectIds().add(kanjiId);
			}
			state.setAnsweredCount(state.getAnsweredCount() + 1);
		}
		else if (state.getQueue().size() == 0) {
			if (testCompletedListener != null) {
				// The Integer list is copied into an int[] for TestSummary, keeping its order.
				int[] incorrectIdsArray = new int[state.getIncorrectIds().size()];

				int i = 0;
				for (int id : state.getIncorrectIds()) {
					incorrectIdsArray[i++] = id;
				}

				// total is the number of distinct ids in the study context. The answered count
				// passed alongside counts only incorrect answers.
				int total = studyContext.getIndices().length;
				TestSummary testSummary = new TestSummary(total, state.getAnsweredCount(), incorrectIdsArray);
				testCompletedListener.onTestCompleted(testSummary);
			}

			return;
		}

		// index rises once per question shown, so successive questions alternate between the two
		// flipcard views.
		state.setIndex(state.getIndex() + 1);
		showNextQuestion();
	}

	private void showKanji(Kanji kanji) {
		sketchPadView.setStrokes(kanji.getStrokes());
		// At index 0 the front card is filled without a flip, because the flipper starts on child
		// 0. Later questions fill the other view and flip to it.
		flipcardViews[state.getIndex() & 1].setKanji(kanji);
		if (state.getIndex() > 0) {
			flipcardViews[state.getIndex() & 1].resetFlipper();
			viewFlipper.setInAnimation(flipInAnimation);
			viewFlipper.setOutAnimation(flipOutAnimation);
			viewFlipper.showNext();
		}
	}

	private void hideButtons() {
		buttonLayout.setVisibility(View.GONE);

		correctButton.setVisibility(View.GONE);
		correctButton.setEnabled(false);

		incorrectButton.setVisibility(View.GONE);
		incorrectButton.setEnabled(false);

		// A zero-length alpha animation with fillAfter keeps the layout fully transparent, so the
		// next showButtons fades in from 0.
		Animation animation = new AlphaAnimation(0f, 0f);
		animation.setDuration(0L);
		animation.setFillAfter(true);
		buttonLayout.startAnimation(animation);
	}

	private void showButtons() {
		buttonLayout.setVisibility(View.VISIBLE);
		correctButton.setVisibility(View.VISIBLE);
		correctButton.setEnabled(true);

		incorrectButton.setVisibility(View.VISIBLE);
		incorrectButton.setEnabled(true);

		Animation animation = new AlphaAnimation(0f, 1f);
		animation.setDuration(300L);
		animation.setFillAfter(true);
		buttonLayout.startAnimation(animation);
	}

	private void updateProgress() {
		// The current question is already off the queue, so remaining is queue size + 1. For
		// example, 2 queued gives "3 questions remaining", and an empty queue gives the singular
		// form.
		String progress = state.getQueue().size() == 0 ? "1 question remaining" :
				String.format("%d questions remaining", state.getQueue().size() + 1);
		progressTextView.setText(progress);
	}

	@Override
	public void onAnswer() {
		// answerShown makes only the first reveal per question enable the controls and show the
		// buttons. showNextQuestion resets it.
		if (!state.isAnswerShown()) {
			state.setAnswerShown(true);

			sketchPadView.setShowStrokes(PreferenceHelper.shouldShowGuides(getActivity()));
			// Clear is enabled only when the pad is not dirty, using the same rule as the story
			// toggle handler.
			clearButton.setEnabled(!sketchPadView.isDirty());
			overlayButton.setEnabled(true);
			CharSequence storyText = storyTextView.getText();
			// The toggle is enabled only if the story has loaded with text by the time of the
			// reveal. A story arriving later leaves it disabled for this question.
			storyToggleButton.setEnabled(storyText != null && storyText.length() > 0);

			showButtons();
		}
	}

	@OnClick(R.id.overlayButton)
	protected void onOverlayButtonClicked() {
		// Flips the stored preference, so the choice also applies to later questions and to the
		// icon chosen in setupFragment.
		boolean showGuides = !PreferenceHelper.shouldShowGuides(getActivity());
		PreferenceHelper.setShowGuides(getActivity(), showGuides);
		sketchPadView.setShowStrokes(showGuides);

		overlayButton.setImageResource(showGuides ? R.drawable.ic_layers_clear_large :
				R.drawable.ic_layers_large);
	}

	@OnCheckedChanged(R.id.storyToggleButton)
	protected void onStoryToggleButtonCheckedChanged(boolean isChecked) {
		storyScrollView.setVisibility(isChecked ? View.VISIBLE : View.GONE);
		if (isChecked) {
			// Hiding the sketch pad as INVISIBLE rather than GONE keeps its place in the layout
			// while the story covers it.
			AnimationFactory.crossFade(sketchPadView, View.INVISIBLE, storyScrollView);
		}
		else {
			AnimationFactory.crossFade(storyScrollView, View.GONE, sketchPadView);
		}

		// While the story is shown, the drawing controls are disabled so they cannot act on the
		// hidden sketch pad.
		clearButton.setEnabled(!isChecked && !sketchPadView.isDirty());
		overlayButton.setEnabled(!isChecked);
	}
}
