/*
 * A data holder for a riddle card's name and its open, favourite and answer-seen flags, compared
 * only by the public trueIndex.
 */
package com.brametec.app;

/**
 * One riddle card of a folder. trueIndex is its place in the standard order, which sorting
 * restores.
 */
public class OneString implements Comparable<OneString> {
    /**
     * Public and without a setter, so whoever builds the list assigns it directly.
     */
    public int trueIndex;
    private String name;
    private boolean isOpen;
    private boolean favorite;
    private boolean answerWasSeen;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean getIsOpen() {
        return isOpen;
    }

    public void setIsOpen(boolean isOpen) {
        this.isOpen = isOpen;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public boolean isAnswerWasSeen() {
        return answerWasSeen;
    }

    public void setAnswerWasSeen(boolean answerWasSeen) {
        this.answerWasSeen = answerWasSeen;
    }

    @Override
    public int compareTo(OneString other) {
        // The name and the flags play no part, so two cards with the same trueIndex compare as
        // equal.
        return Integer.compare(trueIndex, other.trueIndex);
    }
}
