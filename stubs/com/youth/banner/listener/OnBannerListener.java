// Stand-in for the youth Banner 1.4 library (com.youth.banner), which no registry here serves:
// told which banner item was tapped.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
