package com.ralnerel.swapps.link.wizardpager.wizard.model;

import java.util.ArrayList;

/**
 * A page that only informs: its title and its tip, no choice to make. SingleChoiceFragment
 * shows a page's tip or its image, not both, so an info page shows its tip and not the image it
 * is given.
 */
public class InfoPage extends SingleFixedChoicePage {

    public InfoPage(ModelCallbacks callbacks, String image, int title, int tip) {
        super(callbacks, title, tip, "", "info");
    }

    @Override
    public void getReviewItems(ArrayList<ReviewItem> dest) {
    }

    @Override
    public boolean isCompleted() {
        return true;
    }
}
