package galnolix.apps.tiedeluxe.common;

import android.content.Context;
import android.content.res.XmlResourceParser;

import java.io.IOException;
import java.util.ArrayList;

import galnolix.apps.tiedeluxe.R;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Класс для получения списка галстуков, хранящихся в XML
 * 
 * 
 */
public class TieInfo {

	private Context mContext;
	/**
	 * массив галстуков
	 */
	private ArrayList<Tie> tieList;

	/**
	 * Parses R.xml.tie_list once. Ties are numbered from 0 in document order, and that number
	 * becomes the source number used in favorite keys and item ids.
	 */
	public TieInfo(Context context) {
		mContext = context;
		tieList = new ArrayList<Tie>();
		final XmlResourceParser tieInfo = mContext.getResources().getXml(R.xml.tie_list);

		try {
			int eventType = 0;
			int sourceNumber = 0;
			// Steps past START_DOCUMENT to the first tag.
			tieInfo.next();
			eventType = tieInfo.getEventType();

			while (eventType != XmlResourceParser.END_DOCUMENT) {
				if (eventType == XmlResourceParser.START_TAG && tieInfo.getName().equals(Tie.TYPE_ENTITY)) {
					tieInfo.next();
					String thumb = null;
					String name = null;
					ArrayList<Integer> tieCollars = new ArrayList<Integer>();
					ArrayList<String> tieImages = new ArrayList<String>();

					// Each child element is expected to hold only text. The two next() calls below
					// step over its end tag onto the next tag.
					while (true) {
						if (tieInfo.getName().equals(Tie.THUMB)) {
							tieInfo.next();
							thumb = tieInfo.getText();
						} else if (tieInfo.getName().equals(Tie.NAME)) {
							tieInfo.next();
							// Only name is trimmed, because it is used as a resource name. thumb
							// and image values are kept as written.
							name = tieInfo.getText().trim();
						} else if (tieInfo.getName().equals(Tie.COLLAR)) {
							tieInfo.next();
							// A non-numeric collar throws NumberFormatException, which is not
							// caught here.
							tieCollars.add(Integer.parseInt(tieInfo.getText()));
						} else if (tieInfo.getName().equals(Tie.TIE_IMAGE)) {
							tieInfo.next();
							tieImages.add(tieInfo.getText());
						}
						tieInfo.next();
						tieInfo.next();

						// Stops at a node without a name, such as END_DOCUMENT, or at the next tie
						// element.
						if (eventType == XmlResourceParser.END_TAG || tieInfo.getName() == null || tieInfo.getName().equals(Tie.TYPE_ENTITY)) {
							break;
						}
					}

					tieList.add(new Tie(thumb, name, tieCollars, tieImages, sourceNumber++));
				}
				eventType = tieInfo.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Runs on every path so the parser is always closed.
			tieInfo.close();
		}
	}

	/**
	 * Получить массив галстуков
	 * 
	 * @return массив галстуков
	 */
	public ArrayList<Tie> getTieList() {
		return tieList;
	}
}
