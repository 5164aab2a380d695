/*
 * Shows one expression flash card at a time from the set held by the application object, and uses
 * that object's list position as the shared cursor that back and next move. setupContents redraws
 * the card for the current position and resets the buttons. The listeners, built once in
 * initListeners, swap themselves on the favorite, priority and play buttons so that each button's
 * image and click action follow the card's state. Favorite and lower-priority flags are written
 * both to the in-memory card and to the database, and setting one clears the other. initListeners
 * must run before setupContents, and the player wrapper lives from onCreate until onDestroy.
 */
package com.solvorio.language.dailychinese;

import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvorio.language.dailychinese.data.ExpressionDatabaseHelper;
import com.solvorio.language.dailychinese.data.ExpressionFlashCard;
import com.solvorio.language.dailychinese.util.ResUtil;

import java.util.ArrayList;

public class TrainActivity extends Activity implements
        MediaPlayer.OnCompletionListener {

    /**
     * Holds the card set, the current list position and the category names. Every listener reads
     * the position from it at click time, so it always targets the card on screen.
     */
    private DailyChineseApp app;

    /**
     * Created in onCreate, then released and set to null in onDestroy.
     */
    private PlayerWrapper playerWrapper;

    // activity contents
    private LinearLayout animationLayout;
    private TextView title;
    private TextView chContent;
    private TextView enContent;
    private TextView pinyin;

    private ImageView imgFavorite;
    private ImageView imgPriority;
    private ImageView imgBack;
    private ImageView imgPlay;
    private ImageView imgNext;

    /**
     * These fields come in pairs that take turns on one button: add or remove on the favorite
     * button, play or pause on the play button, and set-lower or back-to-normal on the priority
     * button.
     */
    private View.OnClickListener addToFavoritesListener;
    private View.OnClickListener removeFromFavoritesListener;
    private View.OnClickListener playListener;
    private View.OnClickListener pauseListener;
    private View.OnClickListener backListener;
    private View.OnClickListener nextListener;
    private View.OnClickListener setToLowerPriorityListener;
    private View.OnClickListener backToNormalPriorityListener;

    /**
     * leftIn plays after moving to the next card and rightIn after moving back.
     */
    private Animation leftIn;
    private Animation rightIn;

    /**
     * Fetched once in onCreate. Every stored position indexes into this list, so the position must
     * lie in 0..size-1 whenever a card is read.
     */
    private ArrayList<ExpressionFlashCard> expressionFcSet;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Android requires requestWindowFeature to be called before setContentView, otherwise it
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.train);

        // Makes the hardware volume keys adjust the music stream while this screen is shown.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        app = ((DailyChineseApp) getApplication());

        expressionFcSet = app.getCurrExpressionFcSet();

        leftIn = AnimationUtils.loadAnimation(this, R.anim.left_in);
        rightIn= AnimationUtils.loadAnimation(this, R.anim.right_in);

        // initiate view widgets
        title = (TextView) findViewById(R.id.train_title);
        animationLayout = (LinearLayout) findViewById(R.id.train_ll_animation);
        chContent = (TextView) findViewById(R.id.train_chContnet);
        enContent = (TextView) findViewById(R.id.train_enContent);
        pinyin = (TextView) findViewById(R.id.train_pinyin);
        imgFavorite = (ImageView) findViewById(R.id.train_imgFavorite);
        imgBack = (ImageView) findViewById(R.id.train_imgBack);
        imgPlay = (ImageView) findViewById(R.id.train_imgPlay);
        imgNext = (ImageView) findViewById(R.id.train_imgNext);
        imgPriority = (ImageView)findViewById(R.id.train_imgPriority);


        // hide title if this activity is launched not from expression list
        // activity
        boolean isStartedFromListActivity = this.getIntent()
                .getBooleanExtra(ExpressionList.KEY_STARTED_FROM_LIST_ACTIVITY,
                                 false);

        // The extra defaults to false, so any launch that does not set it hides the title.
        if (!isStartedFromListActivity) {
            title.setVisibility(View.GONE);
        }

        playerWrapper = new PlayerWrapper(this);

        // Must come before setupContents, which attaches these listener fields; otherwise it would
        // attach nulls.
        initListeners();

        setupContents();
    }

    private void setupContents() {

        // The stored position decides both which card is shown and which navigation buttons are
        // enabled.
        int currPos = app.getCurrListPosition();

        // A position outside the set, including any position in an empty set, throws
        // IndexOutOfBoundsException here.
        ExpressionFlashCard currFc = expressionFcSet.get(currPos);

        title.setText(app.getCategoryName(currFc.getCategoryId()));
        chContent.setText(currFc.getChContent());
        enContent.setText(currFc.getEnContent());
        pinyin.setText(currFc.getPinyin());
        
        // set priority button to corresponding tag
        if (currFc.isLessImportant()) {
        	// The card is already lower priority, so the button shows the remove icon and a click
        	// reverts it to normal.
        	imgPriority.setImageResource(R.drawable.remove_lower_priority);
        	imgPriority.setOnClickListener(backToNormalPriorityListener);
        } else {
        	imgPriority.setImageResource(R.drawable.lower_priority);
        	imgPriority.setOnClickListener(setToLowerPriorityListener);
        }

        if (currFc.isFavorite()) {
            imgFavorite.setImageResource(R.drawable.remove_favorites_bigger);
            imgFavorite.setOnClickListener(removeFromFavoritesListener);
        } else {
            imgFavorite.setImageResource(R.drawable.favorites_bigger);
            imgFavorite.setOnClickListener(addToFavoritesListener);
        }

        // Audio from the previous card is stopped only if the wrapper was initialized. The play
        // button is reset to its idle state in either case.
        if (playerWrapper.isInitialized()) {
            playerWrapper.stop();
        }

        imgPlay.setOnClickListener(playListener);
        imgPlay.setImageResource(R.drawable.play);

        // Example with 3 cards: position 0 disables back, position 2 disables next, and position 1
        // enables both. A one-card set disables both buttons.
        if (currPos == 0) {
            imgBack.setEnabled(false);
        } else {
            imgBack.setEnabled(true);
        }

        if (currPos == (expressionFcSet.size() - 1)) {
            imgNext.setEnabled(false);
        } else {
            imgNext.setEnabled(true);
        }
    }

    private void initListeners() {
    	
    	addToFavoritesListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				ExpressionFlashCard currFc = expressionFcSet.get(app
						.getCurrListPosition());
				currFc.setFavorite(true);

				// The card object and the database row are updated separately. Both updates are
				// needed so the screen and the stored data agree.
				ExpressionDatabaseHelper.getInstance(
						getApplicationContext()).updateFavorite(
						currFc.getGlobalId(), true);

				// mark current fc as not lower prio if it has been set to lower
				// prio
				if (currFc.isLessImportant()) {
					// Favorite and lower priority are kept exclusive, so adding a favorite clears
					// the lower flag in memory, in the database and on the button.
					currFc.setLessImportant(false);
					ExpressionDatabaseHelper.getInstance(
							getApplicationContext()).updateLessImportant(
							currFc.getGlobalId(), false);

					// set related views
					imgPriority.setOnClickListener(setToLowerPriorityListener);
					imgPriority.setImageResource(R.drawable.lower_priority);
				}

				// set related views
				imgFavorite
						.setOnClickListener(removeFromFavoritesListener);
				imgFavorite
						.setImageResource(R.drawable.remove_favorites_bigger);

				// toast for feedback
				showToast(getString(R.string.added_to_favorites));
			}
		};

    	// Leaves the priority flag untouched. Only adding a favorite or lowering priority clears
    	// the other flag.
    	removeFromFavoritesListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ExpressionFlashCard currFc = expressionFcSet.get(app
						.getCurrListPosition());
				currFc.setFavorite(false);

				ExpressionDatabaseHelper.getInstance(
						getApplicationContext()).updateFavorite(
						currFc.getGlobalId(), false);

				// set related views
				imgFavorite
						.setOnClickListener(addToFavoritesListener);
				imgFavorite.setImageResource(R.drawable.favorites_bigger);

				// toast for feedback
				showToast(getString(R.string.removed_from_favorites));
			}
		};

        backListener = new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Example: at position 3 the position becomes 2, the card is redrawn and rightIn
                // plays. At position 0 nothing happens, which also covers a click that reaches the
                // listener while the button is disabled.
                int prevPos = app.getCurrListPosition();

                if (prevPos != 0) {
                    // Pre-decrement, so the new position is the one stored, not the old one.
                    app.setCurrListPosition(--prevPos);

                    setupContents();

                    animationLayout.startAnimation(rightIn);
                }
            }
        };

        playListener = new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // The button switches to pause before playback starts, and the pause listener
                // switches it back.
                imgPlay.setImageResource(R.drawable.pause);
                imgPlay.setOnClickListener(pauseListener);

                ExpressionFlashCard currFc = expressionFcSet.get(app
                        .getCurrListPosition());

                // The card's sound path is turned into a raw resource id through ResUtil.
                int resId = ResUtil.getRawResId(currFc.getSoundPath());

                // A data source is loaded only when the wrapper is not initialized. Otherwise
                // start works on whatever the wrapper already holds, for example after a pause.
                if (!playerWrapper.isInitialized()) {
                    playerWrapper.setDataSource(resId,
                            TrainActivity.this, null);

                }

                playerWrapper.start();
            }
        };

        pauseListener = new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // After pausing, the play listener is restored. Its next click skips setDataSource
                // while the wrapper stays initialized.
                playerWrapper.pause();

                imgPlay.setImageResource(R.drawable.play);
                imgPlay.setOnClickListener(playListener);

            }
        };

        nextListener = new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                int nextPos = app.getCurrListPosition();

                // Example with 5 cards: position 3 advances to 4. At position 4, the last index,
                // nothing happens.
                if (nextPos < (expressionFcSet.size() - 1)) {
                    app.setCurrListPosition(++nextPos);

                    setupContents();

                    animationLayout.startAnimation(leftIn);
                }
            }
        };

        // set given expressionFc to less important prio
        setToLowerPriorityListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ExpressionFlashCard currFc = expressionFcSet.get(app
                        .getCurrListPosition());
                currFc.setLessImportant(true);

                // The database is updated right after the in-memory flag, matching the favorite
                // listeners.
                ExpressionDatabaseHelper.getInstance(
                        getApplicationContext()).updateLessImportant(
                        currFc.getGlobalId(), true);

                // remove current fc from favorite list if needed
                if (currFc.isFavorite()) {
                    // Lowering priority removes the favorite flag, keeping the two states
                    // exclusive.
                    currFc.setFavorite(false);

                    ExpressionDatabaseHelper.getInstance(
                            getApplicationContext()).updateFavorite(
                            currFc.getGlobalId(), false);

                    // set related views
                    imgFavorite.setOnClickListener(addToFavoritesListener);
                    imgFavorite.setImageResource(R.drawable.favorites_bigger);
                }

                // set related views
                imgPriority.setOnClickListener(backToNormalPriorityListener);
                imgPriority.setImageResource(R.drawable.remove_lower_priority);

                // toast for feedback
                showToast(getString(R.string.marked_as_lower_prio));
            }
        };
        
        // revert given expressionFc to normal importance
        backToNormalPriorityListener = new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                ExpressionFlashCard currFc = expressionFcSet.get(app
                        .getCurrListPosition());
                // A favorite flag cleared earlier by lowering priority is not restored here.
                currFc.setLessImportant(false);

                ExpressionDatabaseHelper.getInstance(
                        getApplicationContext()).updateLessImportant(
                        currFc.getGlobalId(), false);

                // set related views
                imgPriority
		.setOnClickListener(setToLowerPriorityListener);
                imgPriority.setImageResource(R.drawable.lower_priority);

                // toast for feedback
                showToast(getString(R.string.backed_to_normal_proi));
                
            }
        };

        // set listeners
        imgBack.setOnClickListener(backListener);
        imgNext.setOnClickListener(nextListener);
    }

    /**
     * Single helper for the short feedback toasts that every flag listener shows.
     */
    private void showToast(String msg) {
        Toast t = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
        t.show();
    }

    @Override
    protected void onDestroy() {
        // The null check and the reset to null make sure release runs at most once for this
        // wrapper.
        if (playerWrapper != null) {
            playerWrapper.release();
            playerWrapper = null;
        }

        // The player is released before the superclass finishes destroying the activity.
        super.onDestroy();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Called when playback finishes. It resets the play button to idle, exactly as a pause
        // click would, and then calls fakeStop on the wrapper.
        imgPlay.setImageResource(R.drawable.play);
        imgPlay.setOnClickListener(playListener);
        playerWrapper.fakeStop();
    }
}
