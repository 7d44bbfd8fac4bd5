package com.ralnerel.swapps.link.wizardpager.wizard.ui;

import com.ralnerel.swapps.link.wizardpager.wizard.model.Page;

/**
 * Lets a page fragment look up its {@link Page} by key.
 */
public interface PageFragmentCallbacks {
    /**
     * Returns the page for the key the fragment was created with.
     */
    Page onGetPage(String key);
}
