/*
 * Shows a PDF in a viewer, either from a local file path passed in the intent or by downloading it
 * from a URL. onCreate binds views and sets the title, then loadingPdf picks the source. A
 * download runs on a background thread and writes into one fixed temp file, which the main thread
 * then hands to the same renderer used for local files. A failed download shows a tappable error
 * text that reruns loadingPdf, and onDestroy disposes any pending download.
 */
package com.welrorel.mbfvag.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jaltanex.aframework.common.GlobalVer;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnRenderListener;
import com.welrorel.mbfvag.R;
import com.welrorel.mbfvag.http.HttpHelper;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

public class PDFActivity extends BackBaseActivity {
    /**
     * Intent extra keys read by this screen; when the file path extra is non-empty it wins over
     * the URL extra.
     */
    public static final String PDF_BUNDLE_KEY_TITLE = "bundleKeyTitle";
    @BindView(R.id.fragment_pdf_content)
    PDFView fragmentPdfContent;
    @BindView(R.id.fragment_pdf_page)
    TextView fragmentPdfPage;
    @BindView(R.id.fragment_pdf_error)
    TextView fragmentPdfError;

    public static final String PDF_BUNDLE_KEY_FILE_PATH = "filePath";
    public static final String PDF_BUNDLE_KEY_URL = "fileUrl";

    /**
     * Every download writes to this single path, so a new download replaces the previously
     * downloaded document.
     */
    private File pdfFile = new File(GlobalVer.getTmpPath() + "/tmp.pdf");

    private Disposable mDownloadDisposable;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pdf);

        ButterKnife.bind(this);

        setBackImg(findViewById(R.id.titleIcon));

        // The title is set only for a non-empty extra; otherwise the layout's own title text
        // stays.
        String title = getIntent().getStringExtra(PDF_BUNDLE_KEY_TITLE);
        if (!TextUtils.isEmpty(title)) {
            setTitle((TextView) findViewById(R.id.titleText), title);
        }
        fragmentPdfContent.setBackgroundColor(Color.GRAY);

        loadingPdf();

    }


    /**
     * Chooses the source. If the file path extra is non-empty but no file exists there, nothing
     * loads and the URL is not tried. If both extras are empty, nothing happens.
     */
    private void loadingPdf() {
        String pdfFilePath = getIntent().getStringExtra(PDF_BUNDLE_KEY_FILE_PATH);
        if (!TextUtils.isEmpty(pdfFilePath)) {
            showPDFByFile(pdfFilePath);
        } else {
            String pfdUrl = getIntent().getStringExtra(PDF_BUNDLE_KEY_URL);
            if (!TextUtils.isEmpty(pfdUrl)) {
                downloadPDF(pfdUrl);
            }
        }
    }

    private void showPDFByFile(String pdfPath) {
        File file = new File(pdfPath);
        // A path with no file behind it is ignored without showing the error tip.
        if (file.exists()) {
            showPDFByFile(file);
        }
    }

    private void showPDFByFile(File pdfFile) {
        // Renders pages stacked vertically with swipe scrolling and a gap of 8 between pages.
        fragmentPdfContent.fromFile(pdfFile)
                .enableSwipe(true)
                .swipeHorizontal(false)
                .spacing(8)
                .onRender(new OnRenderListener() {
                    @Override
                    public void onInitiallyRendered(int nbPages, float pageWidth, float pageHeight) {
                        // Fits the page to the view width once, after the first render.
                        fragmentPdfContent.fitToWidth();
                    }
                })
                .onPageChange(new OnPageChangeListener() {
                    @Override
                    public void onPageChanged(int page, int pageCount) {
                        // The page index is zero-based, so the first page of a 12-page file shows
                        // "1/12".
                        fragmentPdfPage.setText((page + 1) + "/" + pageCount);
                    }
                })
                .load();
    }

    private void downloadPDF(String url) {
        // Hides any earlier error tip before a retry starts.
        showErrorTips(false);
        mBaseProgressDialog.setMessage(getString(R.string.publicLoading));
        showProgressDialog();
        // Kept so that onDestroy can cancel a download still in flight.
        mDownloadDisposable = Flowable.just(url)
                .subscribeOn(Schedulers.newThread())
                .map(new Function<String, File>() {
                    @Override
                    public File apply(@NonNull String s) throws Exception {
                        // The blocking download runs on the new thread chosen by subscribeOn,
                        // before observeOn moves the result to the main thread.
                        return HttpHelper.downloadFileSync(s, pdfFile.getAbsolutePath());
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<File>() {
                    @Override
                    public void accept(File file) throws Exception {
                        dismissProgressDialog();
                        // In RxJava 2, an exception thrown in this consumer cancels the stream and
                        // goes to the error consumer, so a null result shows the error tip.
                        if (file == null)
                            throw new NullPointerException("file is null");
                        // Loads from the pdfFile field's path, not from the returned file object.
                        showPDFByFile(pdfFile);
                        showErrorTips(false);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Makes the error text visible; tapping it calls onViewClicked, which
                        // retries the load.
                        showErrorTips(true);
                        throwable.printStackTrace();
                        dismissProgressDialog();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // The field is null when no download was ever started.
        if (mDownloadDisposable != null) {
            mDownloadDisposable.dispose();
        }
        super.onDestroy();
    }

    @OnClick(R.id.fragment_pdf_error)
    public void onViewClicked() {
        // Retries with the same intent extras, so a file path still takes precedence over the URL.
        loadingPdf();
    }

    private void showErrorTips(boolean show){
        fragmentPdfError.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
