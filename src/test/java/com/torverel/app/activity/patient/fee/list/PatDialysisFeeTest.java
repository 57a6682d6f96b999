/*
 * Tests the dialysis fee screens for two hospitals' accounts. For the first, it checks the list of
 * billing days and the native per-day detail, with item totals, self-paid parts and the day's
 * summary figures. For the second, a day opens the generic PubActivity detail instead. home()
 * locates the home fragment's view so its fee entry can be tapped.
 */
package com.torverel.app.activity.patient.fee.list;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.torverel.app.AppTestCase;
import com.torverel.app.R;
import com.torverel.app.activity.patient.fee.detail.PatDialysisFeeDetailActivity;
import com.torverel.app.activity.patient.home.PatHomeFragmentTest;
import com.torverel.app.base.pubview.PubActivity;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

public class PatDialysisFeeTest extends AppTestCase {

    @Test
    public void feeListOpensADayWithItsTotalsAndBalance() {
        Activity main = login("13800000001", "pat123");
        tap(home(main).findViewById(R.id.home_dialysis_fee));
        RecyclerView days = laidOut((RecyclerView) phone.top().findViewById(R.id.swipe_target));
        // The billing days are listed newest first.
        assertEquals(Arrays.asList("计费日期：2024-05-10", "计费日期：2024-05-08", "计费日期：2024-05-06"), texts(days, R.id.content));

        tap(row(days, R.id.content, "计费日期：2024-05-10"));
        PatDialysisFeeDetailActivity detail = (PatDialysisFeeDetailActivity) phone.top();
        RecyclerView items = laidOut((RecyclerView) detail.findViewById(R.id.swipe_target));
        // Items, totals and self-paid amounts appear in the same order, so the three lists line up
        // item by item.
        assertEquals(Arrays.asList("透析器", "血路管", "血液透析", "促红细胞生成素注射液"), texts(items, R.id.content));
        assertEquals(Arrays.asList("合计：120.00", "合计：45.50", "合计：420.00", "合计：77.20"), texts(items, R.id.total));
        assertEquals(Arrays.asList("自负：24.00", "自负：9.10", "自负：42.00", "自负：23.16"), texts(items, R.id.expense));
        // The day's sums, and the payments up to that day less what the patient paid of the bills.
        assertEquals(Arrays.asList("2024-05-10 费用总计："), texts(items, R.id.title));
        // 24.00 + 9.10 + 42.00 + 23.16 = 98.26, the sum of the self-paid column above.
        assertEquals(Arrays.asList("总自费：98.26"), texts(items, R.id.expense_total));
        // 662.70 equals this day's four totals: 120.00 + 45.50 + 420.00 + 77.20.
        assertEquals(Arrays.asList("费用累计：662.70"), texts(items, R.id.all_total));
        assertEquals(Arrays.asList("缴款：800.00"), texts(items, R.id.count_total));
        // 800.00 − 528.38 = 271.62 is deducted, more than this day's 98.26, so self-paid amounts
        // from earlier days count as well.
        assertEquals(Arrays.asList("余额：528.38"), texts(items, R.id.balance_total));
    }

    @Test
    public void aHospitalWithAGenericFeeViewOpensTheDayThere() {
        // A second seeded account, whose hospital's fee detail is the generic view.
        Activity main = login("13800000002", "pat123");
        tap(home(main).findViewById(R.id.home_dialysis_fee));
        RecyclerView days = laidOut((RecyclerView) phone.top().findViewById(R.id.swipe_target));
        tap(row(days, R.id.content, "计费日期：2024-05-09"));

        // The cast asserts that the generic PubActivity opened instead of
        // PatDialysisFeeDetailActivity.
        PubActivity pub = (PubActivity) phone.top();
        assertEquals("费用明细", ((TextView) pub.findViewById(R.id.title_bar_title)).getText().toString());
        RecyclerView items = laidOut((RecyclerView) pub.findViewById(R.id.swipe_target));
        assertEquals(Arrays.asList("血液滤过器", "血液透析滤过"), texts(items, R.id.pub_title_text));
        // The generic view shows bare amounts, without the prefixes used by the native detail.
        assertEquals(Arrays.asList("42.00", "56.00"), texts(items, R.id.pub_content_text));
    }

    private static View home(Activity main) {
        // The first home fragment found is returned; if there is none, the test fails with an
        // AssertionError.
        for (Fragment fragment : ((AppCompatActivity) main).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PatHomeFragmentTest) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no home fragment");
    }
}
