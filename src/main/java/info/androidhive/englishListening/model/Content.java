/*
 * Plain mutable holder of seven String fields, each null until its setter runs; the accessors
 * neither check nor convert, so a field that a query did not fill stays null.
 */
package info.androidhive.englishListening.model;

/**
 * One row read by DatabaseHandler; which column lands in which field depends on the query.
 */
public class Content {
	private String name;
	private String lyric;
	private String author;
	private String id;
	private String quiz;
	private String ans;
	/**
	 * Holds the stored text as it is; the tests read values such as "1u" and "0u" through getLike.
	 */
	private String like;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLyric() {
		return lyric;
	}

	public void setLyric(String lyric) {
		this.lyric = lyric;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getQuiz() {
		return quiz;
	}

	public void setQuiz(String quiz) {
		this.quiz = quiz;
	}

	public String getAns() {
		return ans;
	}

	public void setAns(String ans) {
		this.ans = ans;
	}

	public String getLike() {
		return like;
	}

	public void setLike(String like) {
		this.like = like;
	}
}
