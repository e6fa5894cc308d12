/*
 * Downloads a help PDF from the configured docs host into a temporary file and shows it in a
 * PDFView. showPdf runs the download on a new thread through RxJava and switches back to the main
 * thread. On success the file is rendered; on any failure a tappable error text appears, and
 * tapping it runs showPdf again. A non-cancelable progress dialog covers the download. onDestroy
 * disposes any pending download and dismisses the dialog.
 */
package com.welrorel.mbfvag.ui.activity;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jaltanex.aframework.common.FcarCommon;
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

/**
 * 帮助文档
 **/

public class HelpActivity extends BackBaseActivity {
    @BindView(R.id.fragment_pdf_content)
    PDFView fragmentPdfContent;
    @BindView(R.id.fragment_pdf_page)
    TextView fragmentPdfPage;
    @BindView(R.id.fragment_pdf_error)
    TextView fragmentPdfError;

    /**
     * The base host is read through getHostSetting with a fallback default, and the fixed document
     * path is appended to it.
     */
    private String pdfFileUrl = FcarCommon.getHostSetting("docs_server.txt", "http://docs.example") + "/public/apk/a7/files/b6_apk/Instructions/B6_Instructions_V1.0.pdf";
    /**
     * Serves as both the download target and the file that PDFView loads.
     */
    private File helpFile = new File(GlobalVer.getTmpPath() + "help.pdf");
    private ProgressDialog progressDialog;
    private Disposable downloadDisposable;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf);
        ButterKnife.bind(this);
        showPdf();
    }

    @Override
    protected void onDestroy() {
        if (downloadDisposable != null) {
            // Disposing keeps the main-thread consumers from touching views after the activity is
            // gone.
            downloadDisposable.dispose();
        }
        dismissProgress();
        super.onDestroy();
    }

    /**
     * 初始化PDFView，使用这个View显示本地pdf的内容
     */
    private void initPdfView() {
        fragmentPdfContent.setBackgroundColor(Color.GRAY);
        // Pages scroll vertically with spacing of 8 between them, and after the first render the
        // page is fitted to the view width.
        fragmentPdfContent.fromFile(helpFile)
                .enableSwipe(true)
                .swipeHorizontal(false)
                .spacing(8)
                .onRender(new OnRenderListener() {
                    @Override
                    public void onInitiallyRendered(int nbPages, float pageWidth, float pageHeight) {
                        fragmentPdfContent.fitToWidth();
                    }
                }).onPageChange(new OnPageChangeListener() {
            @Override
            public void onPageChanged(int page, int pageCount) {
                // page is zero-based, and page + 1 is added as an int before the string
                // concatenation, so page 0 of 12 shows "1/12".
                fragmentPdfPage.setText(page + 1 + "/" + pageCount);
            }
        }).load();
    }

    /**
     * 下载帮助pdf文件并显示
     */
    private void showPdf() {
        showProgress();
        showErrorTips(false);
        // The download runs on a new thread and the result is observed on the main thread, so both
        // consumers can update views.
        downloadDisposable = Flowable.just(pdfFileUrl)
                .subscribeOn(Schedulers.newThread())
                .map(new Function<String, File>() {
                    @Override
                    public File apply(@NonNull String s) throws Exception {
                        return HttpHelper.downloadFileSync(s, helpFile.getAbsolutePath());
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<File>() {
                    @Override
                    public void accept(File file) throws Exception {
                        dismissProgress();
                        if (file == null) {
                            // An exception thrown in the success consumer sends the subscription
                            // to the error consumer. A null download therefore shows the retry tip
                            // instead of loading the view.
                            throw new NullPointerException("file is null");
                        }
                        initPdfView();
                        showErrorTips(false);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        showErrorTips(true);
                        throwable.printStackTrace();
                        dismissProgress();
                    }
                });
    }


    private void initProgress() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.publicLoading));
        // Neither the back key nor an outside touch closes the dialog; only dismissProgress does.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
    }

    private void showProgress() {
        if (progressDialog == null) {
            initProgress();
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @OnClick(R.id.fragment_pdf_error)
    public void onViewClicked() {
        showPdf();
    }

    private void showErrorTips(boolean showError) {
        fragmentPdfError.setVisibility(showError ? View.VISIBLE : View.GONE);
    }
}
