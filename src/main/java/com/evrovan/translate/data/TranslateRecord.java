package com.evrovan.translate.data;

/**
 * One translated word or text, kept in the history and collect tables: content is the text
 * searched, info its translation, source and language the source and target language codes,
 * sourceLanguageText the source language as shown. A record is identified by content, source
 * and language.
 */
public class TranslateRecord {
    public String content;
    private String info;
    public String source;
    public String language;
    private String sourceLanguageText;
    private int collect;
    private String phoneticEnglish;
    private String phoneticAmerica;
    /** Row picked (checked) in the collect list's edit mode. */
    public boolean collected;
    /** Row whose pronunciation is playing. */
    public boolean playing;

    public TranslateRecord(String content, String info) {
        this(content, info, null, null, null);
    }

    public TranslateRecord(String content, String info, String language, String source, String sourceLanguageText) {
        this(content, info, 0, language, source, sourceLanguageText);
    }

    public TranslateRecord(String content, String info, int collect, String language, String source, String sourceLanguageText) {
        this.content = content;
        this.info = info;
        this.collect = collect;
        this.language = language;
        this.source = source;
        this.sourceLanguageText = sourceLanguageText;
    }

    public String getContent() { return content; }
    public String getInfo() { return info; }
    public String getSource() { return source; }
    public String getLanguage() { return language; }
    public String getSourceLanguageText() { return sourceLanguageText; }
    public int getCollect() { return collect; }
    public void setCollect(int collect) { this.collect = collect; }
    public boolean isCollected() { return collected; }
    public void setCollected(boolean collected) { this.collected = collected; }
    public String getPhoneticEnglish() { return phoneticEnglish; }
    public void setPhoneticEnglish(String phoneticEnglish) { this.phoneticEnglish = phoneticEnglish; }
    public String getPhoneticAmerica() { return phoneticAmerica; }
    public void setPhoneticAmerica(String phoneticAmerica) { this.phoneticAmerica = phoneticAmerica; }
}
