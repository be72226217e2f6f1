/*
 * Holds one multiple-choice question: its order, its text, the choice texts, a boolean array
 * QuestionResult, a suggestion text and the weekday code it belongs to, all set from outside. The
 * only behaviour it has is a flag for whether the suggestion is visible. The flag starts false and
 * can be set or flipped, so a view can toggle showing the suggestion.
 */
package church.project.weeklybible.model;

public class ChoiceQuestion {
	private String QuestionOrder;
	private String QuestionContent;
	private String[] QuestionChoice;
	private boolean[] QuestionResult;
	private String QuestionSuggest;
	private String DayInWeek;
	private boolean isShowSuggest = false;

	public boolean isShowSuggest() {
		return isShowSuggest;
	}

	public void setShowSuggest(boolean isShowSuggest) {
		this.isShowSuggest = isShowSuggest;
	}

	/**
	 * Flips the flag, so two calls in a row leave it as it was.
	 */
	public void toggleShowSuggest() {
		this.isShowSuggest = !isShowSuggest;
	}

	public String getQuestionOrder() {
		return QuestionOrder;
	}

	public void setQuestionOrder(String questionOrder) {
		QuestionOrder = questionOrder;
	}

	public String getQuestionContent() {
		return QuestionContent;
	}

	public void setQuestionContent(String questionContent) {
		QuestionContent = questionContent;
	}

	public String[] getQuestionChoice() {
		return QuestionChoice;
	}

	public void setQuestionChoice(String[] questionChoice) {
		QuestionChoice = questionChoice;
	}

	public boolean[] getQuestionResult() {
		return QuestionResult;
	}

	public void setQuestionResult(boolean[] questionResult) {
		QuestionResult = questionResult;
	}

	public String getQuestionSuggest() {
		return QuestionSuggest;
	}

	public void setQuestionSuggest(String questionSuggest) {
		QuestionSuggest = questionSuggest;
	}

	public String getDayInWeek() {
		return DayInWeek;
	}

	public void setDayInWeek(String dayInWeek) {
		DayInWeek = dayInWeek;
	}

}
