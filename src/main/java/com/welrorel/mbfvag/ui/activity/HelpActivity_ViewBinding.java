package com.welrorel.mbfvag.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.barteksc.pdfviewer.PDFView;
import com.welrorel.mbfvag.R;

/**
 * Binds the PDF views of HelpActivity; a click on the error text calls onViewClicked to load the
 * manual again.
 */
public class HelpActivity_ViewBinding implements Unbinder {
    private HelpActivity target;

    private View fragmentPdfErrorView;

    @UiThread
    public HelpActivity_ViewBinding(HelpActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public HelpActivity_ViewBinding(final HelpActivity target, View source) {
        this.target = target;

        View view;
        target.fragmentPdfContent = Utils.findRequiredViewAsType(source, R.id.fragment_pdf_content, "field 'fragmentPdfContent'", PDFView.class);
        target.fragmentPdfPage = Utils.findRequiredViewAsType(source, R.id.fragment_pdf_page, "field 'fragmentPdfPage'", TextView.class);
        view = Utils.findRequiredView(source, R.id.fragment_pdf_error, "field 'fragmentPdfError' and method 'onViewClicked'");
        target.fragmentPdfError = Utils.castView(view, R.id.fragment_pdf_error, "field 'fragmentPdfError'", TextView.class);
        fragmentPdfErrorView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        HelpActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.fragmentPdfContent = null;
        target.fragmentPdfPage = null;
        target.fragmentPdfError = null;

        fragmentPdfErrorView.setOnClickListener(null);
        fragmentPdfErrorView = null;
    }
}
