/*
 * Logs in as a patient and opens two health education articles from the home list: one that is a
 * link opens WebViewActivity on its URL, and one that is a PDF is saved through FileSaveUtil and
 * opened in PdfActivity. Each open must add one to the read count both on the row and in the
 * service's own list, which article fetches through the app's service layer.
 */
package com.torverel.app.mvp.education;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.torverel.app.AppTestCase;
import com.torverel.app.R;
import com.torverel.app.activity.common.pdf.PdfActivity;
import com.torverel.app.activity.common.web.WebViewActivity;
import com.torverel.network.request.common.FileSaveUtil;
import com.torverel.network.request.retrofit.service.RetrofitAppService;
import com.torverel.network.request.retrofit.service.bean.CXFServiceBean;
import com.torverel.network.request.retrofit.service.data.CXFCallBack;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class EducationTest extends AppTestCase {

    @Test
    public void patientReadsALinkAndAPdfArticle() {
        ListView list = homeList(login("13800000001", "pat123"));
        assertEquals("透析日的饮食", text(row(list, 1), R.id.home_jkxj_title));
        assertEquals("内瘘的日常护理", text(row(list, 2), R.id.home_jkxj_title));
        // Read counts are taken from the service before any click, so the test does not depend on
        // the store's starting numbers.
        int linkReads = Integer.parseInt(article("2").get("READTIMES"));
        int pdfReads = Integer.parseInt(article("1").get("READTIMES"));
        assertEquals("浏览：" + linkReads, text(row(list, 2), R.id.home_jkxj_read));

        pause();
        // performItemClick with the row view, position and item id reaches the list's item click
        // listener as a tap would.
        list.performItemClick(row(list, 2), 2, list.getItemIdAtPosition(2));
        Activity web = phone.settle();
        assertTrue(web instanceof WebViewActivity);
        assertEquals("内瘘的日常护理", text(web.findViewById(android.R.id.content), R.id.title_bar_title));
        assertEquals("https://www.example.org/fistula-care.html", shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
        assertEquals("浏览：" + (linkReads + 1), text(row(list, 2), R.id.home_jkxj_read));
        assertEquals("" + (linkReads + 1), article("2").get("READTIMES"));
        web.finish();

        pause();
        list.performItemClick(row(list, 1), 1, list.getItemIdAtPosition(1));
        // The PDF screen is started some time after the click returns, so the test waits until a
        // start is queued before settling.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Activity pdf = phone.settle();
        assertTrue(pdf instanceof PdfActivity);
        assertEquals(FileSaveUtil.getFile("dialysis-diet.pdf").getPath(), pdf.getIntent().getStringExtra("path"));
        assertEquals(596, FileSaveUtil.getFile("dialysis-diet.pdf").length());
        assertEquals("" + (pdfReads + 1), article("1").get("READTIMES"));
    }



    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }


    /** The article as the service now lists it for hospital 1, through the app's service layer. */
    private Map<String, String> article(String id) {
        final List<Map<String, String>> articles = new ArrayList<>();
        RetrofitAppService.invokeService(new CXFServiceBean("getEducations", "HOSID", "1", "PAGE", "1", "COUNT", "10"),
                new CXFCallBack<List<Map<String, String>>>() {
                    @Override
                    public void onSuccess(String method, List<Map<String, String>> data) {
                        articles.addAll(data);
                    }
                });
        // settle lets the service call finish and onSuccess fill the list before it is searched;
        // only the first page of ten is asked for, so an article beyond it is not found.
        phone.settle();
        for (Map<String, String> article : articles) {
            if (article.get("ID").equals(id)) {
                return article;
            }
        }
        throw new AssertionError("no article " + id);
    }
}
