package br.com.galvidor.egl.vogue.model;

/**
 * The card that shows a content element on a browse page.
 */
public class Card {
    private final ContentElement<?> _contentElement;

    public Card(ContentElement<?> contentElement) {
        _contentElement = contentElement;
    }

    public ContentElement<?> getContentElement() {
        return _contentElement;
    }
}
