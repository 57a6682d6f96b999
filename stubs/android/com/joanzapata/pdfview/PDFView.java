// Stand-in for android-pdfview's com.joanzapata.pdfview.PDFView (no registry serves android-pdfview).
package com.joanzapata.pdfview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.joanzapata.pdfview.listener.OnPageChangeListener;

import java.io.File;
import java.io.IOException;

/**
 * Shows one page of a PDF file at a time, drawn by PdfRenderer to fit the view. A tap on the right
 * half turns to the next page, on the left half to the previous one. Pages count from 1.
 */
public class PDFView extends View {

    private ParcelFileDescriptor descriptor;
    private PdfRenderer renderer;
    private OnPageChangeListener onPageChangeListener;
    private int page;
    private Bitmap pageBitmap;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    public class Configurator {

        private File file;
        private int defaultPage = 1;
        private OnPageChangeListener onPageChangeListener;

        private Configurator(File file) {
            this.file = file;
        }

        public Configurator defaultPage(int defaultPage) {
            this.defaultPage = defaultPage;
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener onPageChangeListener) {
            this.onPageChangeListener = onPageChangeListener;
            return this;
        }

        /**
         * Opens the file and shows the default page. A file that is no PDF throws.
         */
        public void load() {
            close();
            try {
                descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
                // The platform's PdfRenderer (Android 5.0, API 21) opens and renders on the
                // calling thread, unlike android-pdfview, which decodes pages in a background
                // task.
                renderer = new PdfRenderer(descriptor);
            } catch (IOException e) {
                throw new RuntimeException(e.getMessage(), e);
            }
            PDFView.this.onPageChangeListener = onPageChangeListener;
            page = 0;
            showPage(Math.max(1, Math.min(defaultPage, renderer.getPageCount())));
        }
    }

    private void showPage(int newPage) {
        if (renderer == null || newPage < 1 || newPage > renderer.getPageCount() || newPage == page) {
            return;
        }
        page = newPage;
        pageBitmap = null;
        invalidate();
        if (onPageChangeListener != null) {
            onPageChangeListener.onPageChanged(page, renderer.getPageCount());
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        pageBitmap = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (renderer == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        if (pageBitmap == null) {
            PdfRenderer.Page pdfPage = renderer.openPage(page - 1);
            float scale = Math.min((float) getWidth() / pdfPage.getWidth(), (float) getHeight() / pdfPage.getHeight());
            pageBitmap = Bitmap.createBitmap(Math.max(1, Math.round(pdfPage.getWidth() * scale)),
                    Math.max(1, Math.round(pdfPage.getHeight() * scale)), Bitmap.Config.ARGB_8888);
            // PDF pages are transparent where nothing is printed.
            pageBitmap.eraseColor(Color.WHITE);
            pdfPage.render(pageBitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            pdfPage.close();
        }
        canvas.drawBitmap(pageBitmap, (getWidth() - pageBitmap.getWidth()) / 2f,
                (getHeight() - pageBitmap.getHeight()) / 2f, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Pages turn by tap only; there is no swipe, scroll or pinch zoom, unlike
            // android-pdfview, which lays out the pages in a scrollable, zoomable strip.
            showPage(event.getX() > getWidth() / 2f ? page + 1 : page - 1);
            performClick();
        }
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        close();
    }

    private void close() {
        try {
            if (renderer != null) {
                renderer.close();
                renderer = null;
            }
            if (descriptor != null) {
                descriptor.close();
                descriptor = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
