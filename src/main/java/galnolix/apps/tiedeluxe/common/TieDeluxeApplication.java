package galnolix.apps.tiedeluxe.common;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.ArrayList;

import galnolix.apps.tiedeluxe.fragments.TieListFragment;

/**
 * Класс Application для хранения состояний приложения
 * 
 * 
 */
public class TieDeluxeApplication extends Application {

	/**
	 * массив галстуков
	 */
	private ArrayList<Tie> tieList;

	/**
	 * настройки
	 */
	private SharedPreferences sharedPreferences;

	/**
	 * второй стек навигации
	 */
	private boolean twoPane;
	/**
	 * изменения в любимых
	 */
	private boolean favoritesChanged;
	/**
	 * галстук показан до последнего шага
	 */
	private boolean shownAllTie;
	/**
	 * пустой список
	 */
	private boolean emptyList;
	/**
	 * премиум фича
	 */
	private boolean premiumFeature;

	/**
	 * id выбранного из списка
	 */
	private int sourceIdAll = -1;
	/**
	 * id выбранного из любимых
	 */
	private int sourceIdFav = -1;

	@Override
	public void onCreate() {
		super.onCreate();
		// Parsed once per process; every adapter copies from this shared list.
		TieInfo tieInfo = new TieInfo(getApplicationContext());
		tieList = tieInfo.getTieList();
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
	}

	/**
	 * Получить массив галстуков
	 * 
	 * @return массив галстуков
	 */
	public ArrayList<Tie> getTieList() {
		return tieList;
	}

	/**
	 * Есть ли изменения у любимых
	 * 
	 * @return изменения у любимых
	 */
	public boolean isFavoritesChanged() {
		return favoritesChanged;
	}

	/**
	 * Установить статус списка любимых
	 * 
	 * @param favoritesChanged
	 */
	public void setFavoritesChanged(boolean favoritesChanged) {
		// Set by the list adapter on every favorite toggle; nothing here resets it.
		this.favoritesChanged = favoritesChanged;
	}

	/**
	 * Пустой ли список любимых
	 * 
	 * @return пустой список
	 */
	public boolean isEmptyList() {
		return emptyList;
	}

	/**
	 * Установить статус пустого списка любимых
	 * 
	 * @param emptyList
	 */
	public void setEmptyList(boolean emptyList) {
		this.emptyList = emptyList;
	}

	/**
	 * Показан ли галстук до последнего шага
	 * 
	 * @return - показан до последнего шага
	 */
	public boolean isShownAllTie() {
		return shownAllTie;
	}

	/**
	 * Установить статус показа галстука до последнего шага
	 * 
	 * @param shownAllTie
	 */
	public void setShownAllTie(boolean shownAllTie) {
		this.shownAllTie = shownAllTie;
	}

	/**
	 * 2 стэка навигации/одно окно
	 * 
	 * @return 2 стэка навигации/одно окно
	 */
	public boolean isTwoPane() {
		return twoPane;
	}

	/**
	 * Установить количество стеков навигации
	 * 
	 * @param twoPane
	 */
	public void setTwoPane(boolean twoPane) {
		this.twoPane = twoPane;
	}

	/**
	 * Получить id выбранного элемента в списке (в зависимости от режима)
	 * 
	 * @param mode
	 * @return id выбранного элемента в списке
	 */
	public int getSourceID(TieListFragment.ListMode mode) {
		// -1 means the value has not been loaded yet. Any call that finds -1, including after
		// setSourceID(..., -1), rereads the persisted value.
		if (mode == TieListFragment.ListMode.ALL) {
			if (sourceIdAll == -1) {
				sourceIdAll = sharedPreferences.getInt(TieListFragment.STATE_ACTIVATED_POSITION, -1);
			}

			return sourceIdAll;
		}

		// Every mode other than ALL uses the favorites slot.
		if (sourceIdFav == -1) {
			sourceIdFav = sharedPreferences.getInt(TieListFragment.STATE_ACTIVATED_POSITION_FAV, -1);
		}

		return sourceIdFav;
	}

	/**
	 * Установить id выбранного элемента в списке (в зависимости от режима)
	 * 
	 * @param mode
	 * @param sourceId
	 */
	public void setSourceID(TieListFragment.ListMode mode, int sourceId) {
		// Changes memory only; savePrefId must run for the value to survive a restart.
		if (mode == TieListFragment.ListMode.ALL) {
			this.sourceIdAll = sourceId;
		} else {
			this.sourceIdFav = sourceId;
		}
	}

	/**
	 * Сохранить id настройках
	 */
	public void savePrefId() {
		// commit writes synchronously, on the calling thread.
		sharedPreferences.edit()
				.putInt(TieListFragment.STATE_ACTIVATED_POSITION, sourceIdAll)
				.putInt(TieListFragment.STATE_ACTIVATED_POSITION_FAV, sourceIdFav).commit();
	}

	/**
	 * 
	 * @return премиум фича
	 */
	public boolean isPremiumFeature() {
		return premiumFeature;
	}

	/**
	 * Установить статус премиум фичи
	 * 
	 * @param premiumFeature
	 */
	public void setPremiumFeature(boolean premiumFeature) {
		this.premiumFeature = premiumFeature;
	}
}
