/*
 * Lists ties in either all or favorites mode through TieListAdapter, with the mode carried in the
 * arguments and then in saved state. The host activity must implement TieCallback and is told of
 * every selection. In two-pane layout the list also highlights the chosen row and stores its
 * source id per mode in the application. The static onePageExist flag lets only the first list
 * created after an onDestroy restore that selection and open its detail.
 */
package galnolix.apps.tiedeluxe.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import galnolix.apps.tiedeluxe.R;
import galnolix.apps.tiedeluxe.adapters.TieListAdapter;
import galnolix.apps.tiedeluxe.common.Tie;
import galnolix.apps.tiedeluxe.common.TieDeluxeApplication;

public class TieListFragment extends ListFragment {

	public static final String STATE_ACTIVATED_POSITION = "activated_position";
	public static final String STATE_ACTIVATED_POSITION_FAV = "activated_position_fav";
	public static final String PREF_SORTING = "sorting";
	public static final int PREF_SORTING_DEFAULT = 0;
	public static final int PREF_SORTING_STEPS_ASC = 1;
	public static final int PREF_SORTING_STEPS_DESC = 2;
	public static final String MODE = "mode";

	/**
	 * Row index of the highlighted tie in two-pane layout.
	 */
	private int mActivatedPosition;
	/**
	 * Source number of the highlighted tie, not a row index; this is what the application stores
	 * and the detail pane receives.
	 */
	private int mSourceId;
	private LinearLayout tieListLayout;
	private TieCallback activity;
	private TieDeluxeApplication app;
	private List<Tie> listTie;	
	private ListMode mode;
	/**
	 * Static, so it is shared by every instance and cleared when any instance is destroyed.
	 */
	private static boolean onePageExist;

	public interface TieCallback {
		void onItemSelected(long id);
		void setTieDetailFragment(long id);
	}

	/**
	 * Stores the mode by its enum name, which getListMode turns back into the enum.
	 */
	public static TieListFragment newInstance(ListMode mode) {
		TieListFragment tieListFrag = new TieListFragment();
		Bundle bundle = new Bundle();
		bundle.putString(MODE, mode.name());
		tieListFrag.setArguments(bundle);
		return tieListFrag;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must implement TieCallback, or this cast throws ClassCastException.
		this.activity = (TieCallback) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		tieListLayout = (LinearLayout) inflater.inflate(R.layout.tie_list_view, container, false);
		return tieListLayout;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		app = (TieDeluxeApplication) getActivity().getApplication();
		// Saved state wins over the arguments, so the mode survives recreation.
		if (savedInstanceState != null)
			mode = getListMode(savedInstanceState);
		else
			mode = getListMode(getArguments());

		TieListAdapter tieAdapter = new TieListAdapter(getActivity(), mode);
		tieAdapter.fillAdapter();
		TextView emptyText = (TextView) tieListLayout.findViewById(android.R.id.empty);
		emptyText.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), TieDetailFragment.TYPEFACE));
		// The entry animation plays only on first creation, not on restore.
		if (savedInstanceState == null)
			getListView().setLayoutAnimation(AnimationUtils.loadLayoutAnimation(getActivity(), R.anim.main_list_controller));
		setListAdapter(tieAdapter);
		// Only the first instance checks the stored row, and it opens the detail pane only when
		// not restoring from saved state.
		if (app.isTwoPane()) {			
			getListView().setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
			if (!onePageExist) {
				setCheckedListPosition();
				if (savedInstanceState == null)
					showTieDetailFragment();
				onePageExist = true;
			}		
		}
	}	

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putString(MODE, mode.name());
		super.onSaveInstanceState(outState);
	}	

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		if (app.isTwoPane()) {			
			// Tapping the tie already shown does not reload the detail pane.
			if (id != mSourceId)
				activity.onItemSelected(id);
			mActivatedPosition = position;
			mSourceId = (int) id;
			// Remembers the choice per mode, so each mode restores its own selection.
			app.setSourceID(mode, mSourceId);			
		} else {
			// In single-pane layout every tap is forwarded.
			activity.onItemSelected(id);
		}
	}

	/**
	 * If the stored id is not in the list, or the list is empty, mActivatedPosition keeps its
	 * previous value.
	 */
	private void computeCheckedListPosition() {
		// restore the stored selection, or fall back to the first tie
		if (app.getSourceID(mode) != -1) {			
			// -1 means no stored selection for this mode.
			mSourceId = app.getSourceID(mode);
			// Linear search by source number: a stored 42 found at row 3 gives position 3.
			for (int i = 0; i < listTie.size(); i++)
				if (listTie.get(i).getSourceNumber() == mSourceId) {
					mActivatedPosition = i;
					break;
				}
		}
		else if (!listTie.isEmpty()) {
			// With nothing stored, the first row is chosen.
			mActivatedPosition = 0;
			mSourceId = listTie.get(0).getSourceNumber();			
		}
	}

	public void setCheckedListPosition() {		
		// Reads the adapter's list, so it must run after setListAdapter.
		listTie = ((TieListAdapter) getListView().getAdapter()).getTieList();
		computeCheckedListPosition();		
		setItemChecked(mActivatedPosition);
	}

	/**
	 * Passes mSourceId, the source number, rather than the row position.
	 */
	public void showTieDetailFragment() {		
		((TieCallback) getActivity()).setTieDetailFragment(mSourceId);
	}

	@SuppressLint("NewApi")
	private void setItemChecked(int position) {
		getListView().setItemChecked(position, true);
		getListView().smoothScrollToPosition(position);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();		
		// Lets the next list instance created afterwards restore the selection again.
		onePageExist = false;
	}

	private ListMode getListMode(Bundle bundle){
		String modeString = bundle.getString(MODE);
		// The name is upper-cased before lookup; a missing name gives ALL, and an unknown name
		// makes valueOf throw IllegalArgumentException.
		return null != modeString ? ListMode.valueOf(modeString.toUpperCase()) : ListMode.ALL;
	}

	public enum ListMode {
		ALL, FAVORITES
	}
}
