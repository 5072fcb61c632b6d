package com.pelbelor.wizuser.database.gsonmodels;

/**
 * Gson model of a practise area question: its text and its answer metadata (type, and the
 * choices of a "dropdown").
 */
public class PractiseAreaQuestionDetail {

    private String text;
    private Metadata metadata;

    public PractiseAreaQuestionDetail() {
    }

    public String getText() {
        return text;
    }

    public Metadata getMetadata() {
        return metadata;
    }

    public static class Metadata {

        private String type;
        private String[] data;

        public Metadata() {
        }

        public String getType() {
            return type;
        }

        public String[] getData() {
            return data;
        }
    }
}
