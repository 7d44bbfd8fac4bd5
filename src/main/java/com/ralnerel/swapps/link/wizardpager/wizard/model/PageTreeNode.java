package com.ralnerel.swapps.link.wizardpager.wizard.model;

import java.util.ArrayList;

/**
 * A node that can find a page by key and append the current page order to dest.
 */
public interface PageTreeNode {
    Page findByKey(String key);

    void flattenCurrentPageSequence(ArrayList<Page> dest);
}
