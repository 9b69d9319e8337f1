/*
 * Shows one tie's images over a shirt, one at a time with a position counter, and lets the user
 * step through them by swipes, taps, buttons or a timed slideshow. The tie is picked by a position
 * from the arguments into the application's tie list. currentImage indexes that tie's image-name
 * list and wraps at both ends. Every move goes through nextImage or backImage, which change the
 * index and redraw through setTieImageAndNumberOf, mirroring both pictures when the preference is
 * set. The slideshow runs on a Timer thread that posts to a Handler; it stops in onPause and
 * restarts in onResume while isPlaying holds.
 */
package galnolix.apps.tiedeluxe.fragments;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import galnolix.apps.tiedeluxe.R;
import galnolix.apps.tiedeluxe.TieDeluxe;
import galnolix.apps.tiedeluxe.activities.CompatSettingActivity;
import galnolix.apps.tiedeluxe.common.Tie;
import galnolix.apps.tiedeluxe.common.TieDeluxeApplication;

public class TieDetailFragment extends Fragment implements
		TieDeluxe.PlayListener {

	public static final String TYPEFACE = "Roboto-Regular.ttf";
	private static final String CURRENT_IMAGE = "current_image";
	private static final String IS_PLAYING = "is_playing";
	/**
	 * Pixel distances and a pixels-per-second speed shared by all three fling handlers; a fling
	 * that moves more than 250 vertically is ignored as a horizontal swipe.
	 */
	private static final int SWIPE_MAX_OFF_PATH = 250;
	private static final int SWIPE_MIN_DISTANCE = 120;
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;
	/**
	 * Argument key; the value is stored as a long and cast to an int index into the application's
	 * tie list.
	 */
	public static final String TIE_POSITION = "tie_position";
	/**
	 * Preference key, also used by TiePreferenceFragment to find the mirror option.
	 */
	public static final String PREF_IF_MIRROR = "mirror_display";

	private TimerTask task;
	TieDeluxeApplication app;
	/**
	 * Index into imagesByCurrentTie, kept in the range 0 to size-1 by nextImage and backImage and
	 * saved across recreation.
	 */
	int currentImage;
	private Timer timer;
	/**
	 * Views may only be touched on the thread whose looper this Handler uses, so the Timer thread
	 * posts nextImage through it rather than calling it directly.
	 */
	private Handler handlerSubThread = new Handler();
	private TextView tvNumberOf;
	private ImageView ivShirt;
	private ImageView ivTie;
	Tie currentTie;
	ArrayList<String> imagesByCurrentTie;
	SharedPreferences settings;

	private boolean isMirrorDisplay = false;

	private boolean isPlaying = false;

	GestureDetector gestureDetector;
	View.OnTouchListener gestureListener;
	GestureDetector prevGestureDetector;
	View.OnTouchListener prevGestureListener;
	GestureDetector nextGestureDetector;
	View.OnTouchListener nextGestureListener;

	/**
	 * Runs on the Timer's thread each tick and only hands the advance over to handlerSubThread.
	 */
	Runnable taskRunnable = new Runnable() {

		@Override
		public void run() {
			handlerSubThread.post(new Runnable() {

				@Override
				public void run() {
					nextImage();
				}
			});
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		settings = PreferenceManager.getDefaultSharedPreferences(getActivity());
		app = (TieDeluxeApplication) getActivity().getApplication();
		if (savedInstanceState == null)
			isPlaying = false;
		// One Timer per fragment; each playAnimation schedules a fresh TimerTask on it, and
		// onDestroy cancels it for good.
		timer = new Timer();
		createGestureDetectors();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.tie_detail_fragment, container, false);
		if (view != null) {
			tvNumberOf = (TextView) view.findViewById(R.id.tvNumberOf);
			ivTie = (ImageView) view.findViewById(R.id.ivTie);
			ivShirt = (ImageView) view.findViewById(R.id.iv_shirt);
			RelativeLayout rlTieAndShirt = (RelativeLayout) view.findViewById(R.id.details_main);
			rlTieAndShirt.setOnTouchListener(gestureListener);
			View vPrevious = view.findViewById(R.id.vBack);
			vPrevious.setOnTouchListener(prevGestureListener);
			View vNext = view.findViewById(R.id.vNext);
			vNext.setOnTouchListener(nextGestureListener);
			TextView tvBack = (TextView) view.findViewById(R.id.btnBack);
			TextView tvNext = (TextView) view.findViewById(R.id.btnNext);
			tvBack.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), TYPEFACE));
			tvNext.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), TYPEFACE));
			tvNumberOf.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), TYPEFACE));
			tvBack.setOnClickListener(clickListeners);
			tvNext.setOnClickListener(clickListeners);
		}
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);		
		if (getArguments().containsKey(TIE_POSITION)) {
			// Cast to int because the key holds a long; the resulting index must be valid for
			// app.getTieList().
			int position = (int) getArguments().getLong(TIE_POSITION);
			currentTie = app.getTieList().get(position);
			((ActionBarActivity) getActivity()).getSupportActionBar().setTitle(currentTie.getName(getActivity()));
			imagesByCurrentTie = currentTie.getTieImages();
			// Draws with currentImage still 0, since saved state is restored only afterwards in
			// onViewStateRestored; onResume redraws with the restored index.
			setTieImageAndNumberOf();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-read on every resume so a change made in the settings screen shows on return.
		isMirrorDisplay = settings.getBoolean(PREF_IF_MIRROR, false);
		setTieImageAndNumberOf();
		if (isPlaying)
			playAnimation();		
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putInt(CURRENT_IMAGE, currentImage);
		outState.putBoolean(IS_PLAYING, isPlaying);
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		if (savedInstanceState != null) {
			// Runs before onResume, so the restored index is drawn there, and a restored isPlaying
			// restarts the slideshow.
			currentImage = savedInstanceState.getInt(CURRENT_IMAGE);
			isPlaying = savedInstanceState.getBoolean(IS_PLAYING);
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// isPlaying is left unchanged here, so onResume can start the slideshow again.
		stopAnimation();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// A cancelled Timer cannot schedule again, so no slideshow can start after this.
		timer.cancel();
	}

	private void playAnimation() {
		// Cancels any running task first so two tasks never advance at once; a TimerTask cannot be
		// scheduled twice, hence a new one each time.
		stopAnimation();
		task = new TimerTask() {
			public void run() {
				taskRunnable.run();
			}
		};
		// The stored setting must be a decimal string; it maps 0, 1, 2, 3 to 2, 3, 5 and 10
		// seconds, and any other number keeps 2000 ms. For example "2" gives 5000.
		String speedSlide = settings.getString(CompatSettingActivity.SLIDE_SHOW_SPEED, getString(R.string.slideshow_speed_default));
		int speed = 2000;
		switch (Integer.parseInt(speedSlide)) {
		case 0:
			speed = 2000;
			break;
		case 1:
			speed = 3000;
			break;
		case 2:
			speed = 5000;
			break;
		case 3:
			speed = 10000;
			break;
		default:
			break;
		}
		// The first advance comes one interval after starting, then repeats every interval.
		timer.schedule(task, speed, speed);
	}

	private void stopAnimation() {
		// Cancels only the task, leaving the Timer usable for the next playAnimation.
		if (task != null)
			task.cancel();
	}

	/**
	 * The main area reacts only to swipes, while the back and next areas also react to taps. The
	 * listeners always return true, so they keep getting the rest of each gesture after
	 * ACTION_DOWN.
	 */
	private void createGestureDetectors() {
		gestureDetector = new GestureDetector(new MyGestureDetector());
		gestureListener = new View.OnTouchListener() {
			public boolean onTouch(View view, MotionEvent event) {				
				gestureDetector.onTouchEvent(event);
				return true;
			}
		};
		prevGestureDetector = new GestureDetector(new PreviousGestureDetector());	
		prevGestureListener = new View.OnTouchListener() {
			public boolean onTouch(View view, MotionEvent event) {
				prevGestureDetector.onTouchEvent(event);
				return true;
			}
		};
		nextGestureDetector = new GestureDetector(new NextGestureDetector());	
		nextGestureListener = new View.OnTouchListener() {
			public boolean onTouch(View view, MotionEvent event) {
				nextGestureDetector.onTouchEvent(event);
				return true;
			}
		};
	} 

	/**
	 * Swipes on the main tie-and-shirt area; taps there do nothing.
	 */
	class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			boolean ret = false;
			try {
				if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH) {
					// too much vertical movement for a horizontal swipe
				}				
				else if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					// Right-to-left swipe: start x 400, end x 250 gives 150 > 120, and with speed
					// 300 > 200 the next image is shown.
					nextImage();
					ret = true;
				}				
				else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					// The same test mirrored for left-to-right goes back one image.
					backImage();
					ret = true;
				}				
			} catch (Exception e) {
				// Any exception is logged and the fling is reported as unhandled.
				e.printStackTrace();
			}
			return ret;
		}
	}

	/**
	 * Touch area for going back: a tap goes back, and a swipe still follows its direction.
	 */
	class PreviousGestureDetector extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			backImage();
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			boolean ret = false;
			try {
				if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH) {
					// too much vertical movement for a horizontal swipe
				}				
				else if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					nextImage();
					ret = true;
				}				
				else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					backImage();
					ret = true;
				}				
				else {
					// A fling too short or slow to be a swipe counts as a back tap, but still
					// returns false.
					backImage();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return ret;
		}
	}

	/**
	 * Touch area for going forward, matching PreviousGestureDetector with the roles swapped.
	 */
	class NextGestureDetector extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			nextImage();
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			boolean ret = false;
			try {
				if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH) {
					// too much vertical movement for a horizontal swipe
				}				
				else if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					nextImage();
					ret = true;
				}				
				else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					backImage();
					ret = true;
				}				
				else {
					// A weak fling here counts as a forward tap and returns false.
					nextImage();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return ret;
		}
	}

	/**
	 * Shared by the back and next text buttons; it picks the direction by the clicked view's id.
	 */
	View.OnClickListener clickListeners = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.vBack:
			case R.id.btnBack:
				backImage();
				break;
			case R.id.vNext:
			case R.id.btnNext:
				nextImage();
				break;
			default:
				break;
			}
		}
	};

	private void nextImage() {
		// Wraps from the last index to 0: with 4 images, 3 becomes 0 and 1 becomes 2.
		currentImage = (currentImage >= imagesByCurrentTie.size() - 1) ? 0 : currentImage + 1;
		setTieImageAndNumberOf();
		// Reaching the last image marks the tie as fully shown. With one image every step lands
		// here. In two-pane layout the host must be a TieDeluxe, which is asked to show the rating
		// dialog.
		if (currentImage == imagesByCurrentTie.size() - 1) {
			app.setShownAllTie(true);
			if (app.isTwoPane())
				((TieDeluxe)getActivity()).showRateDialog();
		}
	}

	private void backImage() {
		// Wraps from 0 to the last index: with 4 images, 0 becomes 3.
		currentImage = (currentImage <= 0) ? imagesByCurrentTie.size() - 1 : currentImage - 1;
		setTieImageAndNumberOf();
	}

	private void setTieImageAndNumberOf() {
		// Image names are looked up as drawable resource names in the app's package at run time,
		// so each name in the tie's list must match a drawable.
		int ivResource = getResources().getIdentifier(imagesByCurrentTie.get(currentImage), "drawable", getActivity().getPackageName());
		// When mirrored, both shirt and tie are flipped so they stay lined up.
		if (isMirrorDisplay) {
			Drawable ivDShirt = getResources().getDrawable(R.drawable.shirt);
			ivShirt.setImageBitmap(applyReflection(ivDShirt));
			Drawable ivDResource = getResources().getDrawable(ivResource);
			ivTie.setImageBitmap(applyReflection(ivDResource));
		}
		else {
			ivTie.setImageResource(ivResource);
			ivShirt.setImageResource(R.drawable.shirt);
		}
		// The counter is 1-based: index 2 of 5 images is shown with 3 and 5.
		tvNumberOf.setText(String.format(getString(R.string.numberof), currentImage + 1, imagesByCurrentTie.size()));
	}

	private Bitmap applyReflection(Drawable drawable) {		
		// The drawable must be a BitmapDrawable, or this cast throws ClassCastException.
		Bitmap originalImage = ((BitmapDrawable) drawable).getBitmap();		
		Matrix matrix = new Matrix();
		// A scale of -1 on x flips the image left to right; createBitmap returns a new bitmap of
		// the same size with the flip applied and no filtering.
		matrix.preScale(-1, 1);
		return Bitmap.createBitmap(originalImage, 0, 0, originalImage.getWidth(), originalImage.getHeight(), matrix, false);
	}

	@Override
	public void play(MenuItem item) {    	
		// Called by the host with its play menu item; it toggles the state, updates the icon to
		// match, then starts or stops the timer.
		if (isPlaying) {
			isPlaying = false;
			setPlayPauseIcon(item);
			stopAnimation();					
		}
		else {
			isPlaying = true;
			setPlayPauseIcon(item);
			playAnimation();
		}				
	}

	@Override
	public void setPlayPauseIcon(MenuItem item) {
		// Shows pause while playing and play while stopped, so the icon always offers the opposite
		// action.
		if (isPlaying) {
			item.setIcon(R.drawable.ic_action_av_pause);
			item.setTitle(R.string.title_pause);
		}
		else {
			item.setIcon(R.drawable.ic_action_av_play);
			item.setTitle(R.string.title_play);
		}
	}
}
