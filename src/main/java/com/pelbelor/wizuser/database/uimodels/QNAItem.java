/*
 * Holds one question and its answer in two public fields.
 */
package com.pelbelor.wizuser.database.uimodels;

public class QNAItem {
    public String question;
    public String answer;

    public QNAItem(String quest, String answer) {
        this.question = quest;
        this.answer = answer;
    }
}
