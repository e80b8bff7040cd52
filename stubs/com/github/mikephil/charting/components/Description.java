// Stand-in for MPAndroidChart v3.1 (com.github.mikephil.charting), which no registry here serves:
// the chart's description text (the app only switches it off).
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
    private String text = "Description Label";

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
