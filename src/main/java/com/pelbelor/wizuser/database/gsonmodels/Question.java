/*
 * Holds one question with its answers. Its text and metadata come from question when that field is
 * set, and otherwise from practise_area_question_detail. The accessors follow that order either
 * with a null check or by catching a NullPointerException from the first source. Answers are
 * stored as an array and joined with commas. getQNA pairs that joined answer with the chosen
 * question text in a QNAItem.
 */
package com.pelbelor.wizuser.database.gsonmodels;

import android.text.TextUtils;

import com.pelbelor.wizuser.database.uimodels.QNAItem;

public class Question {

    private boolean mandatory;
    private int id, practise_area, order, practise_area_question;
    private String[] answer;
    private PractiseAreaQuestionDetail practise_area_question_detail, question;

    public String[] getDropdownArray()
    {
        try {

            // A NullPointerException anywhere along question, its metadata or its data sends
            // control to the second source. The method returns null only when that source is
            // missing too.
            return question.getMetadata().getData();
        } catch (NullPointerException e) {
            if(practise_area_question_detail != null)
            {
                return practise_area_question_detail.getMetadata().getData();
            }else {
                return null;
            }
        }
    }

    public int getAnswerType()
    {
        try{
            if(question != null)
            {
                // Returns 1 for a "dropdown" type and 0 for any other type. A missing metadata
                // object or type reaches the catch and also gives 0.
                return question.getMetadata().getType().contentEquals("dropdown") ? 1 : 0;
            }else if(practise_area_question_detail != null){
                return practise_area_question_detail.getMetadata().getType().contentEquals("dropdown") ? 1 : 0;
            }
            return 0;
        }catch (Exception e)
        {
            return 0;
        }
    }

    public boolean isMandatory() {
        return mandatory;
    }

    public void setMandatory(boolean mandatory) {
        this.mandatory = mandatory;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getPractise_area() {
        return practise_area;
    }

    public void setPractise_area(int practise_area) {
        this.practise_area = practise_area;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public PractiseAreaQuestionDetail getPractise_area_question_detail() {
        return practise_area_question_detail;
    }

    public void setPractise_area_question_detail(PractiseAreaQuestionDetail practise_area_question_detail) {
        this.practise_area_question_detail = practise_area_question_detail;
    }

    public int getPractise_area_question() {
        return practise_area_question;
    }

    public void setPractise_area_question(int practise_area_question) {
        this.practise_area_question = practise_area_question;
    }

    public String getAnswer() {
        try{
            // Joins the entries with commas, e.g. {"Yes","Later"} gives "Yes,Later". A
            // NullPointerException from the join returns an empty string.
            return TextUtils.join(",", answer);
        }catch (NullPointerException e)
        {
            return "";
        }
    }

    public void setAnswer(String[] answer) {
        this.answer = answer;
    }

    public QNAItem getQNA()
    {
        // When question is null, practise_area_question_detail must be set, because it supplies
        // the text.
        if(question != null)
        {
            return new QNAItem(question.getText(), getAnswer());
        }
        return new QNAItem(practise_area_question_detail.getText(), getAnswer());
    }

    public PractiseAreaQuestionDetail getQuestion() {
        return question;
    }

    public String getQuestionTextForNewJobPost()
    {
        // The bold required suffix is added only to mandatory questions, whichever source supplies
        // the text.
        String required = " <b> *Required</b>";
        try{
            return question.getText() + (isMandatory() ? required : "");
        }catch (NullPointerException e)
        {
            return practise_area_question_detail.getText() + (!isMandatory() ? "" : required);
        }
    }

    public void setQuestion(PractiseAreaQuestionDetail question) {
        this.question = question;
    }
}
