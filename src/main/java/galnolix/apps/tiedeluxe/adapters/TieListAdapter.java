/*
 * Backs a ListView of ties in one of two modes: every tie from the application object, or only
 * those marked favourite in the default shared preferences under a key of "tie_favorite" followed
 * by the tie's source number. fillAdapter builds the list, sorts it by the stored sorting
 * preference and notifies the view. getView binds each row through a cached TieViewHolder and
 * wires a star control that toggles that preference. In favourites mode a toggle plays a removal
 * animation and rebuilds the list half a second later; in two-pane layouts it also asks the
 * hosting TieDeluxe activity to restore its selection and detail pane.
 */
package galnolix.apps.tiedeluxe.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import galnolix.apps.tiedeluxe.R;
import galnolix.apps.tiedeluxe.TieDeluxe;
import galnolix.apps.tiedeluxe.activities.CompatSettingActivity;
import galnolix.apps.tiedeluxe.common.Tie;
import galnolix.apps.tiedeluxe.common.TieDeluxeApplication;
import galnolix.apps.tiedeluxe.common.TieViewHolder;
import galnolix.apps.tiedeluxe.fragments.TieDetailFragment;
import galnolix.apps.tiedeluxe.fragments.TieListFragment;

/**
 * Адаптер для заполнения списка галстуков.
 * 
 * 
 */
public class TieListAdapter extends BaseAdapter {

	/**
	 * Context used to inflate rows; it is the Activity passed to the constructor, which the
	 * two-pane removal path casts to TieDeluxe.
	 */
	private final Context context;
	/**
	 * Список галстуков
	 */
	private List<Tie> list;
	/**
	 * Режим списка
	 */
	private final TieListFragment.ListMode mode;
	/**
	 * объект приложения
	 */
	private final TieDeluxeApplication app;
	/**
	 * настройки
	 */
	private final SharedPreferences sharedPreferences;

	/**
	 * шрифт для списка
	 */
	private final Typeface font;

	/**
	 * The Activity is needed to reach the application object and the assets. The list stays null
	 * until fillAdapter runs, so that call must come before the adapter is asked for its count or
	 * items.
	 */
	public TieListAdapter(Activity context, TieListFragment.ListMode mode) {
		this.context = context;
		this.app = (TieDeluxeApplication) context.getApplication();
		this.mode = mode;
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this.context);
		// The font is loaded once here and applied to the name and description of every row.
		font = Typeface.createFromAsset(context.getAssets(), TieDetailFragment.TYPEFACE);
	}

	/**
	 * Returns the adapter's current list itself, in its current sorted order.
	 */
	public List<Tie> getTieList() {
		return list;
	}

	/**
	 * Заполнить список
	 */
	public void fillAdapter() {
		// Each call replaces the list with a fresh one, so a list returned earlier by getTieList
		// no longer reflects what is shown.
		list = new ArrayList<Tie>(13);
		switch (mode) {
		case ALL:
			list.addAll(app.getTieList());
			break;
		case FAVORITES:
			list.addAll(createFavoriteList(app.getTieList()));
			break;
		default:
			break;
		}

		// sort() already notifies after reordering; this extra notify also covers a sorting value
		// that matches no branch.
		sort();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Tie getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The source number is the tie's position in the XML, so an item keeps the same id however
		// the list is sorted.
		return list.get(position).getSourceNumber();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup viewGroup) {
		TieViewHolder tieViewHolder;
		// New rows are inflated and their child views looked up once; recycled rows carry their
		// holder in the view tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.tieitem, viewGroup, false);
			tieViewHolder = new TieViewHolder();

			tieViewHolder.ivTieThumb = (ImageView) convertView.findViewById(R.id.ivTieThumb);
			tieViewHolder.tvTieName = (TextView) convertView.findViewById(R.id.tvTieName);
			tieViewHolder.tvTieDesc = (TextView) convertView.findViewById(R.id.tvTieDesc);
			tieViewHolder.tvTieCount = (TextView) convertView.findViewById(R.id.tvTieCount);
			tieViewHolder.ivTieFavorite = (ImageView) convertView.findViewById(R.id.ivTieFavorite);
			tieViewHolder.vFavorite = convertView.findViewById(R.id.vFavorite);

			convertView.setTag(tieViewHolder);
		} else {
			tieViewHolder = (TieViewHolder) convertView.getTag();
		}

		// The thumbnail is resolved by resource name at run time; a name with no matching drawable
		// yields identifier 0.
		tieViewHolder.ivTieThumb.setImageResource(context.getResources().getIdentifier(list.get(position).getThumb(), "drawable", context.getPackageName()));
		tieViewHolder.tvTieName.setText(list.get(position).getName(context));
		tieViewHolder.tvTieName.setTypeface(font);
		tieViewHolder.tvTieDesc.setText(list.get(position).getDescription(context));
		tieViewHolder.tvTieDesc.setTypeface(font);

		tieViewHolder.tvTieCount.setText(String.valueOf(list.get(position).getTieImagesCount()));
		// The setting is read on every bind, so a changed value shows as soon as rows are redrawn;
		// when it is absent the count is shown.
		final boolean showStepsCount = sharedPreferences.getBoolean(CompatSettingActivity.SHOW_STEPS_COUNT, true);
		tieViewHolder.tvTieCount.setVisibility(showStepsCount ? View.VISIBLE : View.GONE);

		// The row view is captured so the click handler can animate the whole row, not just the
		// star control.
		final View favorItem = convertView;
		// A new listener is set on every bind, so the position it captures always matches the tie
		// the recycled row currently shows.
		tieViewHolder.vFavorite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Builds the same favourite key that getView and createFavoriteList read; for
				// example, source number 7 gives tie_favorite7. The flag is flipped and written
				// synchronously with commit.
				StringBuilder sbPrefName = new StringBuilder();
				sbPrefName.append("tie_favorite");
				sbPrefName.append(list.get(position).getSourceNumber());

				boolean isFavorite = sharedPreferences.getBoolean(sbPrefName.toString(), false);
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putBoolean(sbPrefName.toString(), !isFavorite);
				editor.commit();

				app.setFavoritesChanged(true);

				// In favourites mode every listed tie is a favourite, so a toggle unmarks it: the
				// row is animated out and the list rebuilt. In the all-ties mode only the star
				// image needs redrawing.
				if (TieListFragment.ListMode.FAVORITES.equals(mode)) {
					if (context.getResources().getBoolean(R.bool.has_two_panes)) {
						// If the unmarked tie was the selected one in the favourites pane, that
						// selection is cleared to -1 before the list is rebuilt.
						if (list.get(position).getSourceNumber() == app.getSourceID(TieListFragment.ListMode.FAVORITES)) {
							app.setSourceID(TieListFragment.ListMode.FAVORITES, -1);
						}
						removeFavoriteTie(favorItem, true);
					} else {
						removeFavoriteTie(favorItem, false);
					}
				} else {
					notifyDataSetChanged();
				}
			}
		});

		int sourceNumber = list.get(position).getSourceNumber();
		// The star reflects the stored flag; when no key exists the tie counts as not favourite.
		boolean isFavorite = sharedPreferences.getBoolean("tie_favorite" + sourceNumber, false);
		tieViewHolder.ivTieFavorite.setImageResource(isFavorite ? R.drawable.btn_star_on_normal_holo_dark
				: R.drawable.btn_star_off_normal_holo_dark);

		return convertView;
	}

	/**
	 * Удалить галстук из списка любимых
	 * 
	 * @param favorItem
	 * @param twoPane
	 */
	private void removeFavoriteTie(View favorItem, final boolean twoPane) {
		// The row animates while a Handler on the calling thread waits 500 ms. It then rebuilds
		// the list from preferences, which now lack the unmarked tie, and cancels the animation.
		final Animation animation = AnimationUtils.loadAnimation(context, R.anim.delete_favor);
		favorItem.startAnimation(animation);
		Handler handle = new Handler();
		handle.postDelayed(new Runnable() {
			@Override
			public void run() {
				fillAdapter();

				// In two-pane layouts the context must be the TieDeluxe activity, which re-marks
				// the checked row and refreshes the detail fragment once the list has changed.
				if (twoPane) {
					((TieDeluxe) context).showCheckedListPosition();
					((TieDeluxe) context).showTieDetailFragment();
				}
				animation.cancel();
			}
		}, 500);
	}

	/**
	 * Создать список любимых галстуков
	 * 
	 * @param sourceList
	 *            - исходной список
	 * @return результирующий список
	 */
	private List<Tie> createFavoriteList(List<Tie> sourceList) {
		// Keeps, in source-list order, only the ties whose favourite flag is true; with none
		// marked, the result is empty.
		ArrayList<Tie> resultList = new ArrayList<Tie>(sourceList.size());
		for (Tie curTie : sourceList) {
			int sourceNumber = curTie.getSourceNumber();
			boolean isFavorite = sharedPreferences.getBoolean("tie_favorite" + sourceNumber, false);
			if (isFavorite) {
				resultList.add(curTie);
			}
		}

		resultList.trimToSize();

		// The application's empty-list flag is updated as a side effect, so it reflects the most
		// recent favourites build.
		if (resultList.isEmpty()) {
			app.setEmptyList(true);
		} else {
			app.setEmptyList(false);
		}

		return resultList;
	}

	/**
	 * Сортировать в соответствии с настройками
	 */
	public void sort() {
		// Reads the sorting choice stored under TieListFragment's key and defaults to source
		// order; a value that matches no case leaves the list in its current order.
		int sorting = sharedPreferences.getInt(TieListFragment.PREF_SORTING, TieListFragment.PREF_SORTING_DEFAULT);
		switch (sorting) {
		case TieListFragment.PREF_SORTING_DEFAULT:
			sortByDefault();
			break;
		case TieListFragment.PREF_SORTING_STEPS_ASC:
			sortByStepsAsc();
			break;
		case TieListFragment.PREF_SORTING_STEPS_DESC:
			sortByStepsDesc();
		default:
			break;
		}
	}

	/**
	 * Сортировать по-умолчанию
	 */
	public void sortByDefault() {
		// Orders by source number ascending, which is the order the ties appear in the XML.
		Collections.sort(list, new Comparator<Tie>() {
			@Override
			public int compare(Tie object1, Tie object2) {
				int sourceNumber1 = object1.getSourceNumber();
				int sourceNumber2 = object2.getSourceNumber();

				return sourceNumber1 < sourceNumber2 ? -1 : (sourceNumber1 > sourceNumber2 ? 1 : 0);
			}
		});
		notifyDataSetChanged();
	}

	/**
	 * Сортировка по возрастанию
	 */
	public void sortByStepsAsc() {
		Collections.sort(list, new Comparator<Tie>() {
			@Override
			public int compare(Tie object1, Tie object2) {
				int countImages1 = object1.getTieImagesCount();
				int countImages2 = object2.getTieImagesCount();

				// Compares image counts, the same step count shown on each row. Collections.sort
				// is stable, so equal counts keep their current relative order: counts 5, 3, 5
				// become 3, 5, 5, with the two fives unchanged.
				return countImages1 < countImages2 ? -1 : (countImages1 > countImages2 ? 1 : 0);
			}
		});
		notifyDataSetChanged();
	}

	/**
	 * Сортировка по убыванию
	 */
	public void sortByStepsDesc() {
		Collections.sort(list, new Comparator<Tie>() {
			@Override
			public int compare(Tie object1, Tie object2) {
				int countImages1 = object1.getTieImagesCount();
				int countImages2 = object2.getTieImagesCount();

				// The operands are swapped relative to the ascending comparator, giving descending
				// order; for example, counts 3, 8, 5 become 8, 5, 3.
				return countImages2 < countImages1 ? -1 : (countImages2 > countImages1 ? 1 : 0);
			}
		});
		notifyDataSetChanged();
	}
}
