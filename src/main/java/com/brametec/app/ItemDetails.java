/*
 * A data holder for one folder card: name, bottom text, image number and a sort rank, with a
 * getter and a setter for each field except the rank, which can only be set.
 */
package com.brametec.app;

/**
 * One folder card of the main screen. Sorting restores the standard order set by
 * setStandardOrder.
 */
public class ItemDetails implements Comparable<ItemDetails> {
    private String name;
    private String bottomText;
    private int imageNumber;
    private int standardOrder;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBottomText() {
        return bottomText;
    }

    public void setBottomText(String bottomText) {
        this.bottomText = bottomText;
    }

    public int getImageNumber() {
        return imageNumber;
    }

    public void setImageNumber(int imageNumber) {
        this.imageNumber = imageNumber;
    }

    public void setStandardOrder(int standardOrder) {
        this.standardOrder = standardOrder;
    }

    @Override
    public int compareTo(ItemDetails other) {
        // Integer.compare gives the sign without subtracting, so extreme ranks cannot overflow;
        // equal ranks compare as 0.
        return Integer.compare(standardOrder, other.standardOrder);
    }
}
