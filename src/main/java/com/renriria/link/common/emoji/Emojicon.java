package com.renriria.link.common.emoji;

/**
 * One emoji of the emoji panel, held as its text. An empty text is a blank cell.
 */
public class Emojicon {

    private final String emoji;

    public Emojicon(String emoji) {
        this.emoji = emoji;
    }

    public String getEmoji() {
        return emoji;
    }
}
