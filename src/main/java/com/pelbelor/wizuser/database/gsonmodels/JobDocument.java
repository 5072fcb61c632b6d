/*
 * Data holder for a document attached to a job or proposal. It resolves the document URL from
 * either the direct document field or a stored fallback URL. It classifies the file by the
 * extension of document_file_name, and by sample_type for images.
 */
package com.pelbelor.wizuser.database.gsonmodels;

public class JobDocument {
    private int id,proposal;

    private String sample_type;
    private int custom_product;
    private String document_file_name, modified,created,document_thumbnail_low;
    private int product_professional;

    public String getDocument_thumbnail_low() {
        return document_thumbnail_low;
    }

    public void setDocument_thumbnail_low(String document_thumbnail_low) {
        this.document_thumbnail_low = document_thumbnail_low;
    }

    public String getVimeo_link() {
        return vimeo_link;
    }

    public void setVimeo_link(String vimeo_link) {
        this.vimeo_link = vimeo_link;
    }

    private String vimeo_link;

    public String getDocument_firebase_url() {
        return document_firebase_url;
    }

    public void setDocument_firebase_url(String document_firebase_url) {
        this.document_firebase_url = document_firebase_url;
    }

    private  String document_firebase_url;

    public int getJob() {
        return job;
    }

    public void setJob(int job) {
        this.job = job;
    }

    public int getProposal() {
        return proposal;
    }

    public void setProposal(int proposal) {
        this.proposal = proposal;
    }

    private int job;

    /**
     * Only the exact, case-sensitive sample_type "image" counts. A null sample_type returns false.
     */
    public boolean isPhoto(){
            return (sample_type != null && sample_type.contentEquals("image"));
    }

    public int getCustom_product() {
        return custom_product;
    }

    public void setCustom_product(int custom_product) {
        this.custom_product = custom_product;
    }

    public int getProduct_professional() {
        return product_professional;
    }

    public void setProduct_professional(int product_professional) {
        this.product_professional = product_professional;
    }

    public String getSample_type() {
        return sample_type;
    }

    public void setSample_type(String sample_type) {
        this.sample_type = sample_type;
    }

    private String document;

    public String getDocument_thumbnail() {
        return document_thumbnail;
    }

    public void setDocument_thumbnail(String document_thumbnail) {
        this.document_thumbnail = document_thumbnail;
    }

    private String document_thumbnail;

    /**
     * Sets only the document and file name; every other field keeps its default.
     */
    public JobDocument(String document, String document_file_name) {
        this.document = document;
        this.document_file_name = document_file_name;
    }


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public String getModified() {
        return modified;
    }

    public void setModified(String modified) {
        this.modified = modified;
    }


    /**
     * Falls back to document_firebase_url when document is null, so a document built with a null
     * URL still resolves if the fallback is set.
     */
    public String getDocument() {
        return (document == null) ? document_firebase_url : document;
    }

    public void setDocument(String document) {
        this.document = document;
    }

    public String getDocument_file_name() {
        return document_file_name;
    }

    public void setDocument_file_name(String document_file_name) {
        this.document_file_name = document_file_name;
    }

    /**
     * Takes the text after the last dot and maps it case-sensitively. For example, "plan.pdf"
     * gives 1 and "photo.jpeg" gives 3. "doc", "docx", "PDF" and any unlisted extension give 0.
     * document_file_name must be non-null, or lastIndexOf throws.
     */
    public int getMimeType(){
        int mime_type = 0;
        /*
        mime_type meaning
        0 -> default;
        1 -> pdf;
        2 -> xls;
        3 -> image;
        */
        int extensionStart = document_file_name.lastIndexOf(".")+1;
        // lastIndexOf returns -1 when there is no dot, so extensionStart becomes 0. The file is
        // then treated as default type.
        if (extensionStart == 0) return mime_type;
        switch (document_file_name.substring(extensionStart)){
            case "doc":
            case "docx":
                mime_type = 0;
                break;
            case "pdf":
                mime_type = 1;
                break;
            case "xls":
                mime_type = 2;
                break;
            case "png":
            case "jpg":
            case "jpeg":
                mime_type = 3;
                break;


        }
        return mime_type;
    }
}
