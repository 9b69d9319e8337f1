/*
 * Reads the tie catalogue from the compiled XML resource at construction. The thumb, name, collar
 * and tieimage children of each tie element become a Tie, numbered from 0 in document order.
 * Parsing errors are printed and the ties read before the error are kept; the parser is closed in
 * every case.
 */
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

	public TieInfo(Context context) {
		mContext = context;
		tieList = new ArrayList<Tie>();
		final XmlResourceParser parser = mContext.getResources().getXml(R.xml.tie_list);

		try {
			int eventType = 0;
			int sourceNumber = 0;
			parser.next();
			eventType = parser.getEventType();

			while (eventType != XmlResourceParser.END_DOCUMENT) {
				// Only start tags named tie begin a record; the outer next() steps past every
				// other event.
				if (eventType == XmlResourceParser.START_TAG && parser.getName().equals(Tie.TYPE_ENTITY)) {
					parser.next();
					String thumb = null;
					String name = null;
					ArrayList<Integer> tieCollars = new ArrayList<Integer>();
					ArrayList<String> tieImages = new ArrayList<String>();

					while (true) {
						if (parser.getName().equals(Tie.THUMB)) {
							parser.next();
							thumb = parser.getText();
						} else if (parser.getName().equals(Tie.NAME)) {
							parser.next();
							name = parser.getText().trim();
						} else if (parser.getName().equals(Tie.COLLAR)) {
							parser.next();
							tieCollars.add(Integer.parseInt(parser.getText()));
						} else if (parser.getName().equals(Tie.TIE_IMAGE)) {
							parser.next();
							tieImages.add(parser.getText());
						}
						// The first next() moves past the child's end tag, the second onto the
						// event after it, which the check below tests for the closing tie tag.
						parser.next();
						parser.next();

						if (eventType == XmlResourceParser.END_TAG || parser.getName() == null || parser.getName().equals(Tie.TYPE_ENTITY)) {
							break;
						}
					}

					// The counter gives the ties numbers 0, 1, 2 and so on in order, and each
					// number becomes that tie's source number.
					tieList.add(new Tie(thumb, name, tieCollars, tieImages, sourceNumber++));
				}
				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			parser.close();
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
