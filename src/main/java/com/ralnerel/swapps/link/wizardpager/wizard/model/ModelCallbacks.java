package com.ralnerel.swapps.link.wizardpager.wizard.model;

/**
 * Notified when one page's data changes or when the set of pages changes.
 */
public interface ModelCallbacks
{
    void onPageDataChanged(Page page);

    void onPageTreeChanged();
}
