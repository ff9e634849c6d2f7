package com.net.packet;

import com.app.schedule.model.Rule;

public final class SegmentTable {
    public LabelEntry[] segments;


    /**
     * One entry per rule. label and mode must be decimal text that fits a short, or parseShort
     * throws NumberFormatException.
     */
    public final void loadSegments(Rule[] rules) {
        int size = rules.length;
        this.segments = new LabelEntry[size];

        for (int i = 0; i < size; i++) {
            this.segments[i] = new LabelEntry();
            this.segments[i].labelId = Short.parseShort(rules[i].label);
            this.segments[i].labelFlags = Short.parseShort(rules[i].mode);
            this.segments[i].text = rules[i].days;
            this.segments[i].typeId = 1;
            this.segments[i].typeId = 1;
        }

    }
}
