/*
 * Shows a single-choice list of sort modes and saves the chosen one to default shared preferences.
 * On open, the stored sort value is used directly as the checked row index. Each tap maps the row
 * position to a sort constant, commits it, asks the host activity to refresh all pages, and then
 * closes the dialog.
 */
package galnolix.apps.tiedeluxe.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.widget.ArrayAdapter;

import galnolix.apps.tiedeluxe.R;
import galnolix.apps.tiedeluxe.TieDeluxe;

public class SortDialogFragment extends DialogFragment implements
		DialogInterface.OnClickListener {

	private Dialog dialog;
	private SharedPreferences sharedPreferences;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		// Получаем ссылку на преференсы
		sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(getActivity());
		// Получаем текущий режим сортировки
		int currentSort = sharedPreferences.getInt(TieListFragment.PREF_SORTING, TieListFragment.PREF_SORTING_DEFAULT);

		// Получение стринг-массива, который содержит варианты сортировки
		String[] modes = getResources().getStringArray(R.array.sorts);
		// Получение адаптера для ListView
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
				R.layout.sorting_list_item, R.id.sorting_list_item_text, modes);

		// Формирование диалога
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.sorting_by);
		// The stored sort value is passed straight through as the checked index, and the same
		// listener handles each row tap.
		builder.setSingleChoiceItems(adapter, currentSort, this);
		dialog = builder.create();
		return dialog;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int position) {
		// Устанавливаем выбранный режим сортировки
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// Maps the row to a sort constant. For example, tapping row 2 stores
		// PREF_SORTING_STEPS_DESC.
		switch (position) {
		case 0:
			editor.putInt(TieListFragment.PREF_SORTING, TieListFragment.PREF_SORTING_DEFAULT);
			break;
		case 1:
			editor.putInt(TieListFragment.PREF_SORTING, TieListFragment.PREF_SORTING_STEPS_ASC);
			break;
		case 2:
			editor.putInt(TieListFragment.PREF_SORTING, TieListFragment.PREF_SORTING_STEPS_DESC);
			break;
		// Any other position adds nothing to the editor, yet the commit and refresh below still
		// run.
		default:
			break;
		}
		// commit writes synchronously, so the pages refreshed next read the new sort mode.
		editor.commit();
		// Обновляем все страницы
		((TieDeluxe) getActivity()).refreshAllPages();

		// The cast above requires the hosting activity to be TieDeluxe. Otherwise a
		// ClassCastException is thrown before this dismiss is reached.
		dialog.dismiss();
	}
}
