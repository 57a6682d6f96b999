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

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class PatDialysisFeeTest extends AppTestCase {

    /** The login button drops a tap within 700 ms of the last one, which an earlier test may have made. */
    @Before
    public void waitOutTheLastTap() throws InterruptedException {
        Thread.sleep(750);
    }

    @Test
    public void feeListOpensADayWithItsTotalsAndBalance() throws InterruptedException {
        Activity main = login("13800000001", "pat123");
        tap(home(main).findViewById(R.id.home_dialysis_fee));
        RecyclerView days = laidOut((RecyclerView) phone.top().findViewById(R.id.swipe_target));
        assertEquals(Arrays.asList("计费日期：2024-05-10", "计费日期：2024-05-08", "计费日期：2024-05-06"), texts(days, R.id.content));

        tap(row(days, R.id.content, "计费日期：2024-05-10"));
        PatDialysisFeeDetailActivity detail = (PatDialysisFeeDetailActivity) phone.top();
        RecyclerView items = laidOut((RecyclerView) detail.findViewById(R.id.swipe_target));
        assertEquals(Arrays.asList("透析器", "血路管", "血液透析", "促红细胞生成素注射液"), texts(items, R.id.content));
        assertEquals(Arrays.asList("合计：120.00", "合计：45.50", "合计：420.00", "合计：77.20"), texts(items, R.id.total));
        assertEquals(Arrays.asList("自负：24.00", "自负：9.10", "自负：42.00", "自负：23.16"), texts(items, R.id.expense));
        // The day's sums, and the payments up to that day less what the patient paid of the bills.
        assertEquals(Arrays.asList("2024-05-10 费用总计："), texts(items, R.id.title));
        assertEquals(Arrays.asList("总自费：98.26"), texts(items, R.id.expense_total));
        assertEquals(Arrays.asList("费用累计：662.70"), texts(items, R.id.all_total));
        assertEquals(Arrays.asList("缴款：800.00"), texts(items, R.id.count_total));
        assertEquals(Arrays.asList("余额：528.38"), texts(items, R.id.balance_total));
    }

    private static View home(Activity main) {
        for (Fragment fragment : ((AppCompatActivity) main).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PatHomeFragmentTest) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no home fragment");
    }

    private static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 40000);
        return list;
    }

    /** The text of view ID in each row that has one, top to bottom. */
    private static List<String> texts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View view = list.getChildAt(i).findViewById(id);
            if (view instanceof TextView) {
                texts.add(((TextView) view).getText().toString());
            }
        }
        return texts;
    }

    private static View row(RecyclerView list, int id, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View view = list.getChildAt(i).findViewById(id);
            if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** Taps as a user does: the app drops taps that come within 700 ms of the last one. */
    private void tap(View view) throws InterruptedException {
        Thread.sleep(750);
        view.performClick();
        phone.settle();
    }
}
