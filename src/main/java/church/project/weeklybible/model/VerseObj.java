/*
 * A verse record with no logic. Title and order can be set but not read back here. The highlight
 * and selection fields have getters only, so they hold false, null and false unless some other
 * code sets them.
 */
package church.project.weeklybible.model;

/**
 * One verse of a chapter file; order is its 1-based place in the chapter.
 */
public class VerseObj {
	private String id;
	private String title;
	private String content;
	private int order;
	private boolean highLight;
	private String highLightColor;
	private boolean selected;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public boolean isHighLight() {
		return highLight;
	}

	public String getHighLightColor() {
		return highLightColor;
	}

	public boolean isSelected() {
		return selected;
	}
}
