// Stand-in for android-pdf-viewer 2.x (served by no registry): told once the document is laid out.
package com.github.barteksc.pdfviewer.listener;

public interface OnRenderListener {
    void onInitiallyRendered(int nbPages, float pageWidth, float pageHeight);
}
