/*
 * Mutable data for one onboarding page: drawable resource IDs for the image and icon, and the
 * description text. The activity fills these values and the adapter reads them. The fields are
 * package-visible, so code in this package can also bypass the accessors.
 */
package com.talmenia.app.ui.onboarding;

public class Onboarditem {

    int backgroundId;
    int imageID;
    int iconId;
    String description;

    public int getBackground() {
        return backgroundId;
    }
    public void setBackground(int background) {
        this.backgroundId = background;
    }

    public int getImageID() {
        return imageID;
    }

    public void setImageID(int imageID) {
        this.imageID = imageID;
    }

    public int getIcon() {
        return iconId;
    }

    public void setIcon(int icon) {
        this.iconId = icon;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
