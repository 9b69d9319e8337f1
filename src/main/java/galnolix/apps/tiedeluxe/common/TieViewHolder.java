/*
 * Caches the six child views of one list row so a recycled row can be rebound without looking them
 * up again.
 */
package galnolix.apps.tiedeluxe.common;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Кэш элементов списка
 * 
 */
public class TieViewHolder {

	public ImageView ivTieThumb;
	public TextView tvTieName;
	public TextView tvTieDesc;
	public TextView tvTieCount;
	public ImageView ivTieFavorite;
	public View vFavorite;
}
