package galnolix.apps.tiedeluxe.common;

import android.content.Context;

import java.util.ArrayList;

import galnolix.apps.tiedeluxe.R;

/**
 * Класс для описания галстука
 * 
 * 
 */
public class Tie {

	// Constants for the tie item elements
	public static final String TYPE_ENTITY = "tie";
	/**
	 * Element names in the tie_list XML, matched by TieInfo.
	 */
	public static final String THUMB = "thumb";
	public static final String NAME = "name";
	public static final String COLLAR = "collar";
	public static final String TIE_IMAGE = "tieimage";

	/**
	 * Ссылка на миниатюру
	 */
	private String thumb;
	/**
	 * Имя
	 */
	private String name;
	/**
	 * Номер в XML
	 */
	private int sourceNumber;

	/**
	 * Collars
	 */
	private ArrayList<Integer> tieCollars;

	/**
	 * Изображения галстука
	 */
	private ArrayList<String> tieImages;

	/**
	 * Конструктор
	 * 
	 * @param thumb
	 *            - ссылка на миниатюру
	 * @param name
	 *            - имя
	 * @param tieCollars
	 *            - Collars
	 * @param tieImages
	 *            - изображения галстука
	 * @param sourceNumber
	 *            - номер в XML
	 */
	public Tie(String thumb, String name, ArrayList<Integer> tieCollars, ArrayList<String> tieImages, int sourceNumber) {
		// The collar and image lists are copied, so later changes to the caller's lists do not
		// affect this tie. Null lists throw in addAll.
		this.thumb = thumb;
		this.name = name;
		this.sourceNumber = sourceNumber;

		this.tieCollars = new ArrayList<Integer>();
		this.tieCollars.addAll(tieCollars);

		this.tieImages = new ArrayList<String>();
		this.tieImages.addAll(tieImages);
	}

	/**
	 * Получить локализованное имя
	 * 
	 * @param context
	 * @return имя
	 */
	public String getName(Context context) {
		// name is a string resource name, resolved on each call so the current locale's text is
		// returned. getString throws Resources.NotFoundException when no string has that name.
		return context.getString(context.getResources().getIdentifier(name, "string", context.getPackageName()));
	}

	/**
	 * Получить изображения галстука
	 * 
	 * @return изображения галстука
	 */
	public ArrayList<String> getTieImages() {
		// Returns the internal list itself; changing it changes the step count used for sorting.
		return tieImages;
	}

	/**
	 * Получить количество изображений галстука
	 * 
	 * @return количество изображений
	 */
	public int getTieImagesCount() {
		return tieImages.size();
	}

	/**
	 * Получить описание галстука
	 * 
	 * @param context
	 * @return описание
	 */
	public String getDescription(Context context) {
		// Collar codes 1, 2, 4, 5, 6 and 7 have labels. Other codes add no text, but separators
		// depend only on position.
		StringBuilder sbCollars = new StringBuilder();
		for (int i = 0; i < tieCollars.size(); i++) {
			switch (tieCollars.get(i)) {
			case 1:
				sbCollars.append(context.getString(R.string.collar_button_down));
				break;
			case 2:
				sbCollars.append(context.getString(R.string.collar_cutaway_spread));
				break;
			case 4:
				sbCollars.append(context.getString(R.string.collar_kent));
				break;
			case 5:
				sbCollars.append(context.getString(R.string.collar_tab));
				break;
			case 6:
				sbCollars.append(context.getString(R.string.collar_wing));
				break;
			case 7:
				sbCollars.append(context.getString(R.string.collar_vario));
				break;
			default:
				break;
			}

			// A separator goes after every entry but the last: [1, 4] gives "<button-down>,
			// <kent>".
			if (i != tieCollars.size() - 1) {
				sbCollars.append(", ");
			}
		}

		// R.string.collars must hold one %s slot for the joined list; with no collars an empty
		// string is inserted.
		return String.format(context.getString(R.string.collars), sbCollars.toString());
	}

	public int getSourceNumber() {
		return sourceNumber;
	}

	public String getThumb() {
		return thumb;
	}
}
