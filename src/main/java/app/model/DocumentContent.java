/*
 * Data only; the caller chooses which of the two texts to show.
 */
package app.model;

/**
 * A text document from the server (privacy policy, terms of use) in English and Farsi.
 */
public final class DocumentContent {
    public String content;
    public String contentFa;
}
