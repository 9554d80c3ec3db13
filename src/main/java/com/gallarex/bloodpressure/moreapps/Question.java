/*
 * Holds one list entry: an id, the question text, the texts of its two answers and a link. Every
 * value except the id has a getter. The fields are package-visible, so other code in this package
 * can change them.
 */
package com.gallarex.bloodpressure.moreapps;

/**
 * One entry of the downloaded question list: a question that promotes an app, the texts of its
 * two answers and the app's link.
 */
public class Question {

	int id;
	String question, yes, no, url;

	public Question(int id, String question, String yes, String no, String url) {
		this.id = id;
		this.question = question;
		this.yes = yes;
		this.no = no;
		this.url = url;
	}

	public String getQuestion() {
		return question;
	}

	public String getYes() {
		return yes;
	}

	public String getNo() {
		return no;
	}

	public String getUrl() {
		return url;
	}
}
