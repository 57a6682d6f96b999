/*
 * Shows a local PDF whose path comes from the "path" intent extra. It loads the file only if it is
 * a non-empty regular file, and updates the title with the page position as pages change.
 */
package com.torverel.app.activity.common.pdf;

import android.os.Bundle;

import com.torverel.app.R;
import com.torverel.app.base.activity.BaseActivity;
import com.torverel.common.widget.MToast;
import com.joanzapata.pdfview.PDFView;
import com.joanzapata.pdfview.listener.OnPageChangeListener;

import java.io.File;

/**
 * describe:用于展示PDF文件
 */
public class PdfActivity extends BaseActivity implements OnPageChangeListener {

  /**
   * The page to open on, starting at 1. It is updated on every page change.
   */
  private int pageNumber = 1;
  String pdfName = "pdf";

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    title(getIntent().getStringExtra("TITLE")).setContentView(R.layout.heal_app_education_pdf_activity);
    try {
      PDFView pdfView = (PDFView) findViewById(R.id.pdfview);
      setTitle(pdfName);
      String pdfPath = getIntent().getStringExtra("path");
      File pdfFile = new File(pdfPath);
      // A missing, empty or non-regular path is not loaded. Instead a damaged-file message is
      // shown and the path is deleted if it exists.
      if (pdfFile.isFile() && pdfFile.length() != 0) {
        pdfView.fromFile(pdfFile).defaultPage(pageNumber).onPageChange(this).load();
      } else {
        MToast.makeText("文件已损坏！请退出后重新加载！");
        if (pdfFile.exists()) {
          pdfFile.delete();
        }
      }
    } catch (Exception e) {
      // Any failure here, including a null "path" extra reaching new File, is printed and shown as
      // a toast instead of crashing the screen.
      e.printStackTrace();
      MToast.makeText(e.getMessage());
    }
  }

  @Override
  public void onPageChanged(int page, int pageCount) {
    pageNumber = page;
    // For example, page 3 of 10 gives the title "pdf 3 / 10".
    setTitle(String.format("%s %s / %s", pdfName, page, pageCount));
  }
}
