// Stand-in for android-pdf-viewer 2.x (served by no registry): told when the shown page changes.
package com.github.barteksc.pdfviewer.listener;

public interface OnPageChangeListener {
    void onPageChanged(int page, int pageCount);
}
