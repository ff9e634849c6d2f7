/*
 * Builds a fresh LabelEntry array from Rule objects, one entry per rule in the same order, with
 * kind set to 1.
 */
package com.net.packet;

import com.app.schedule.model.Rule;

public final class TabList {
    public LabelEntry[] tabs;


    public final void loadSegments(Rule[] rules) {
        int size = rules.length;
        this.tabs = new LabelEntry[size];

        for (int i = 0; i < size; i++) {
            this.tabs[i] = new LabelEntry();
            // parseShort throws NumberFormatException when label or mode is not a number in short
            // range.
            this.tabs[i].market = Short.parseShort(rules[i].label);
            this.tabs[i].order = Short.parseShort(rules[i].mode);
            this.tabs[i].name = rules[i].name;
            this.tabs[i].kind = 1;
            this.tabs[i].kind = 1;
        }

    }
}
