// Stand-in for android-pdf-viewer 2.x's PDFView, which no registry serves and which renders through
// native Pdfium: it reads the document's page count and first page size with OpenPDF and reports
// them through the listeners; it draws no pages.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnRenderListener;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfReader;

import java.io.File;

/**
 * A view that loads a PDF file and tells its listeners the page count and page size.
 */
public class PDFView extends View {
    public PDFView(Context context, AttributeSet set) {
        super(context, set);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    /**
     * No page is drawn here, so there is no zoom to change.
     */
    public void fitToWidth() {
    }

    private void load(File file, OnRenderListener onRender, OnPageChangeListener onPageChange) {
        try {
            PdfReader reader = new PdfReader(file.getAbsolutePath());
            try {
                int pageCount = reader.getNumberOfPages();
                Rectangle size = reader.getPageSize(1);
                if (onRender != null) {
                    onRender.onInitiallyRendered(pageCount, size.getWidth(), size.getHeight());
                }
                if (onPageChange != null) {
                    onPageChange.onPageChanged(0, pageCount);
                }
            } finally {
                reader.close();
            }
        } catch (Exception e) {
            // Like the library without an error listener: the failure is only logged.
            Log.e("PDFView", "load " + file + " failed", e);
        }
    }

    /**
     * Options of one load, as the 2.x builder takes them.
     */
    public class Configurator {
        private final File file;
        private OnRenderListener onRender;
        private OnPageChangeListener onPageChange;

        private Configurator(File file) {
            this.file = file;
        }

        public Configurator enableSwipe(boolean enableSwipe) {
            return this;
        }

        public Configurator swipeHorizontal(boolean swipeHorizontal) {
            return this;
        }

        public Configurator spacing(int spacing) {
            return this;
        }

        public Configurator onRender(OnRenderListener onRender) {
            this.onRender = onRender;
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener onPageChange) {
            this.onPageChange = onPageChange;
            return this;
        }

        public void load() {
            PDFView.this.load(file, onRender, onPageChange);
        }
    }
}
