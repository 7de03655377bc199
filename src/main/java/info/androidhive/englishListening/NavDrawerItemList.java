/*
 * Plain holder for one list row: every field is a String that starts as null, and is read and
 * written only through its getter and setter, with no checks or conversion.
 */
package info.androidhive.englishListening;

/**
 * One row of the lesson, conversation and idiom lists.
 */
public class NavDrawerItemList {
	private String row_id;
	private String name;
	private String type;
	private String like;
	private String title;

	public String getRow_id() {
		return row_id;
	}

	public void setRow_id(String row_id) {
		this.row_id = row_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getLike() {
		return like;
	}

	public void setLike(String like) {
		this.like = like;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
