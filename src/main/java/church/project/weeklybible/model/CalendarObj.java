/*
 * Holds one calendar month in two forms, text for display and numbers for date maths, plus its
 * list of Sundays. Nothing keeps the text and number fields in step, so callers must set both.
 */
package church.project.weeklybible.model;

import java.util.ArrayList;

/**
 * One month of the calendar list: its two-digit month and year texts, their numbers and its
 * Sundays.
 */
public class CalendarObj {
    private String month;
    private String year;
    private int monthNumber;
    private int yearNumber;
    /**
     * Null until setSundayArr is called; the list is stored as given, not copied.
     */
    private ArrayList<SunDayObj> sundayArr;

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public int getMonthNumber() {
        return monthNumber;
    }

    public void setMonthNumber(int monthNumber) {
        this.monthNumber = monthNumber;
    }

    public int getYearNumber() {
        return yearNumber;
    }

    public void setYearNumber(int yearNumber) {
        this.yearNumber = yearNumber;
    }

    public ArrayList<SunDayObj> getSundayArr() {
        return sundayArr;
    }

    public void setSundayArr(ArrayList<SunDayObj> sundayArr) {
        this.sundayArr = sundayArr;
    }
}
