/*
 * Plain holder of an order number, a list of VerseObj entries and a verseMark integer. The verse
 * setter stores the given list reference directly.
 */
package church.project.weeklybible.model;

import java.util.ArrayList;

public class ChapterObj {
	private int Order;
	private ArrayList<VerseObj> Verses;
	private int verseMark;

	public int getOrder() {
		return Order;
	}

	public void setOrder(int order) {
		Order = order;
	}

	public ArrayList<VerseObj> getVerses() {
		return Verses;
	}

	public void setVerses(ArrayList<VerseObj> verses) {
		Verses = verses;
	}

	public int getVerseMark() {
		return verseMark;
	}

	public void setVerseMark(int verseMark) {
		this.verseMark = verseMark;
	}

}
