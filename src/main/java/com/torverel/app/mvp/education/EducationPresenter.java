/*
 * Opens education content for EducationAdapter. Type "1" shows an image through TransferImageUtil.
 * Type "2" is a PDF: it is looked up locally by a file name taken from its path, downloaded with a
 * progress dialog if absent, then opened in PdfActivity. Read-count updates are passed on to
 * EducationModel.
 */
package com.torverel.app.mvp.education;

import android.content.Context;
import android.content.Intent;

import com.torverel.app.activity.common.pdf.PdfActivity;
import com.torverel.common.widget.MToast;
import com.torverel.custom.widget.transferImage.TransferImageUtil;
import com.torverel.network.request.common.FileSaveUtil;
import com.torverel.network.request.retrofit.download.DownloadEnum;
import com.torverel.network.request.retrofit.download.RetrofitAppDownload;
import com.torverel.network.request.retrofit.download.data.DataPass;
import com.torverel.network.request.retrofit.download.dialog.DownloadDialog;

import okhttp3.ResponseBody;

public class EducationPresenter {
    private EducationModel educationModel = new EducationModel();
    private Context context;
    private TransferImageUtil transferImageUtil;

    public EducationPresenter(Context context) {
        this.context = context;
        this.transferImageUtil = TransferImageUtil.getDefault(context);
    }

    private void getEducationPDFPath(final String title, final String educationPath){
        // The local name comes from the path, so the same path reuses the file saved by an earlier
        // download.
        final String fileSaveName = FileSaveUtil.getFileName(educationPath);
        if(FileSaveUtil.exist(fileSaveName)){
            openPDF(title,FileSaveUtil.getFile(fileSaveName).getPath());
        }else {
            DownloadDialog downloadProgressDialog = new DownloadDialog.Builder(context).message("正在下载文件，请稍等...").cancleable(true).build();
            new RetrofitAppDownload.Builder().setContext(context).setDownloadEnum(DownloadEnum.DEFAULTPROGRESS).saveFile(true)
                    .setUrl(educationPath).setProgressDialog(downloadProgressDialog).setDataPassListener(new DataPass() {
                @Override
                public void passDataBack(ResponseBody responseBody) {
                    // The download saves the file under the same name, so the path resolved here
                    // matches the one checked above.
                    openPDF(title,FileSaveUtil.getFile(fileSaveName).getPath());
                }
            }).build();
        }
    }

    private void openPDF(String title, String pdfPath) {
        // If the activity fails to start, the error is shown as a toast instead of thrown.
        try {
            Intent EducationPdfIntent = new Intent(context, PdfActivity.class);
            EducationPdfIntent.putExtra("path", pdfPath);
            EducationPdfIntent.putExtra("TITLE", title);
            context.startActivity(EducationPdfIntent);
        } catch (Exception e) {
            e.printStackTrace();
            MToast.makeText(e.getMessage());
        }
    }

    /**
     * type : 1 为照片路径，文件名 ； 2 为pdf，文件名
     */
    public void getEducationFile(String educationPath, String educationType, String educationTitle) {
        // Types other than "1" and "2" are ignored.
        switch (educationType) {
            case "1":
                transferImageUtil.show(educationPath);
                break;
            case "2":
                getEducationPDFPath(educationTitle, educationPath);
                break;
        }
    }

    public void addEducationReadTimes(String educationID) {
        educationModel.addEducationReadTimes(educationID);
    }

    public boolean dismiss() {
        // Returns whatever TransferImageUtil.dismiss returns.
        return transferImageUtil.dismiss();
    }
}
