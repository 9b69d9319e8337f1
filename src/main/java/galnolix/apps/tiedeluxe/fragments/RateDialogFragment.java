/*
 * Builds a three-button rating prompt and records the user's choice. Rating opens the store page,
 * and both rating and declining store true under the shared rate preference key. Choosing "later"
 * or cancelling the dialog instead calls setShownAllTie(false) on the application object and
 * leaves the preference unchanged. The preferences are fetched in onCreateDialog, so button
 * handling depends on that method having run first.
 */
package galnolix.apps.tiedeluxe.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;

import galnolix.apps.tiedeluxe.R;
import galnolix.apps.tiedeluxe.common.TieDeluxeApplication;

/**
 * Реализует диалог с оценкой приложения или без
 * 
 */
public class RateDialogFragment extends DialogFragment implements
		DialogInterface.OnClickListener {

	/**
	 * Kept so the click handler can dismiss the dialog it built.
	 */
	private Dialog dialog;
	/**
	 * Assigned in onCreateDialog, so it is null until then.
	 */
	private SharedPreferences sharedPreferences;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		// Получение доступа к преференсам
		sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(getActivity());

		// Формируем диалог
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(getString(R.string.dialog_rate_app))
				.setMessage(getString(R.string.dialog_text))
				.setNeutralButton(R.string.dialog_left_button, this)
				.setNegativeButton(R.string.dialog_middle_button, this)
				.setPositiveButton(R.string.dialog_right_button, this);

		dialog = builder.create();
		return dialog;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int which) {
		switch (which) {
		case Dialog.BUTTON_POSITIVE:
			// The flag is committed before the store is opened, so it is saved even if starting
			// the activity fails.
			sharedPreferences.edit()
					.putBoolean(AboutFragment.RATE_DIALOG_PREF, true).commit();
			// Старт обзора в PlayMarket
			Uri uriMarket = Uri.parse(AboutFragment.RATE_URL);
			startActivity(new Intent(Intent.ACTION_VIEW, uriMarket));
			dialog.dismiss();
			break;
		case Dialog.BUTTON_NEGATIVE:
			sharedPreferences.edit()
					.putBoolean(AboutFragment.RATE_DIALOG_PREF, true).commit();
			dialog.dismiss();
			break;
		// Unlike the other two buttons, this one does not write the preference. It resets the
		// application flag instead.
		case Dialog.BUTTON_NEUTRAL:
			dialog.dismiss();
			((TieDeluxeApplication) getActivity().getApplication())
					.setShownAllTie(false);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Runs on back press or an outside touch. It applies the same reset as the neutral button and
	 * leaves the preference untouched.
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		((TieDeluxeApplication) getActivity().getApplication())
		.setShownAllTie(false);
	}

}
