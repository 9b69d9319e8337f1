/*
 * Shows an about screen with the app version and four tappable labels. Each label opens another
 * app through an intent: a store page for rating, an email composer for feedback, a text share
 * chooser, or a publisher search. The rate label also stores a flag under the preference key that
 * the rating dialog reads and writes.
 */
package galnolix.apps.tiedeluxe.fragments;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import galnolix.apps.tiedeluxe.R;

public class AboutFragment extends Fragment implements OnClickListener {
	
	/**
	 * Store search address opened by the "our apps" label.
	 */
	private static final String OUR_APPS_URL = "https://play.google.com/store/search?q=pub:Example%20Publisher";
	/**
	 * Key of a boolean in default shared preferences. Both this screen and the rating dialog store
	 * true under it once the user has rated or declined.
	 */
	public static final String RATE_DIALOG_PREF = "rate_dialog_pref";
	public static final String RATE_URL = "https://play.google.com/store/apps/details?id=galnolix.apps.tiedeluxe";
	private TextView tvRate;
	private TextView tvFeedback;
	private TextView tvShare;
	private TextView tvOurApps;
	
	/**
	 * Inflates with attachToRoot false because the fragment manager adds the returned view to the
	 * container itself.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_about, container, false);
	}
	
	/**
	 * The views are looked up through the activity rather than the fragment's root. This only
	 * finds them once the fragment view is in the activity's hierarchy, so this work belongs here
	 * and not in onCreateView.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		tvRate = (TextView) getActivity().findViewById(R.id.tv_rate);
		tvFeedback = (TextView) getActivity().findViewById(R.id.tv_feedback);
		tvShare = (TextView) getActivity().findViewById(R.id.tv_share);
		tvOurApps = (TextView) getActivity().findViewById(R.id.tv_our_apps);
		TextView tvVersion = (TextView) getActivity().findViewById(
				R.id.tv_app_version);

		// Установка версии для программы
		try {
			// Any failure, including NameNotFoundException, is swallowed, and the version label
			// keeps whatever text the layout gives it.
			PackageInfo infoApp = getActivity().getPackageManager()
					.getPackageInfo(getActivity().getPackageName(), 0);
			String versionApp = infoApp.versionName;
			String versionText = getString(R.string.programversion) + " "
					+ versionApp;
			tvVersion.setText(versionText);
		} catch (Exception e) {
		}

		tvRate.setOnClickListener(this);
		tvFeedback.setOnClickListener(this);
		tvShare.setOnClickListener(this);
		tvOurApps.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// Dispatches on the clicked view's id. All four labels share this listener.
		switch (view.getId()) {
		// При нажатии на кнопку "Оцените нас"
		case R.id.tv_rate:
			// Установка знчения для показа диалога - не показывать!
			PreferenceManager.getDefaultSharedPreferences(getActivity())
					.edit().putBoolean(RATE_DIALOG_PREF, true).commit();
			// Старт обзора в PlayMarket
			Uri uriMarket = Uri
					.parse(RATE_URL);
			startActivity(new Intent(Intent.ACTION_VIEW, uriMarket));
			break;
		// При нажатии на кнопку "Напишите свое мнение"
		case R.id.tv_feedback:
			//Формируем интент
			Intent feedbackIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "feedback@mail.example", null));
			feedbackIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.feedback));
			//Стартуем активность с помощью интента
			startActivity(Intent.createChooser(feedbackIntent, getString(R.string.send_email)));
			break;
		// При нажатии на кнопку "Поделитесь с друзьями"
		case R.id.tv_share:
			// Старт чосера для шаринга
			Intent intent = new Intent(Intent.ACTION_SEND);
			// A plain text type lets any app that accepts shared text appear in the chooser.
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.sharetext));
			startActivity(Intent.createChooser(intent,
					getString(R.string.share_menu)));
			break;
		// При нажатии на кнопку "Наши другие приложения"
		case R.id.tv_our_apps:
			//Формируем Uri
			Uri uriApps = Uri.parse(OUR_APPS_URL);
			startActivity(new Intent(Intent.ACTION_VIEW, uriApps));
			break;
		// Clicks on any other view are ignored.
		default:
			break;
		}
	}

}
