/*
 * Opens the quality-control rank screen as a doctor and checks the hospital's scores and ranks.
 * The expected total and ranks follow from the part scores and from the other hospitals' totals
 * noted beside them.
 */
package com.torverel.app.activity.hospital.quality;

import android.app.Activity;
import android.widget.TextView;

import com.torverel.app.AppTestCase;
import com.torverel.app.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A doctor looks at the quality-control scores of the hospital from the My tab. */
public class QualityControlRankTest extends AppTestCase {

    @Test
    public void theHospitalIsRankedByItsTotalAmongTheHospitalsOfItsProvinceAndArea() {
        // The expected ranks depend on the other hospitals the server holds for this login.
        Activity main = login("13700000001", "doc123");
        tap(main.findViewById(R.id.my_bottom));
        tap(main.findViewById(R.id.my_zkck_layout));
        Activity rank = phone.top();
        assertTrue(rank instanceof QualityControlRankActivity);

        assertEquals("长沙市第一人民医院", text(rank, R.id.hospitalName));
        // 38.5 + 27.0 + 5.0
        assertEquals("70.5", text(rank, R.id.totalScore));
        // Behind 湘雅二医院 (74.5) of the same area; 重庆 (71.0) is another province, 岳阳 (63.0) lower.
        assertEquals("2", text(rank, R.id.provinceRank));
        // The area rank is 2 for the same reason as the province rank, since the only higher total
        // is in the same area.
        assertEquals("2", text(rank, R.id.areaRankRank));
        assertEquals("完整性：38.5 分", text(rank, R.id.wzx));
        assertEquals("及时性：27.0 分", text(rank, R.id.jsx));
        assertEquals("加分：5.0 分", text(rank, R.id.jf));
        // The annual score is a separate figure and is not the sum checked above.
        assertEquals("年度总分：88.0 分", text(rank, R.id.ndpf));
    }

    /**
     * Reads a TextView in the activity by id.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

}
