/*
 * Tests the diet survey screens: the list of days with nutrient sums and range marks, and the day
 * detail whose saved amounts change those sums. openFood taps the first module in the home
 * fragment's module row; PatHomeTest shows that module opens PatFoodActivity. After a save, the
 * test delivers an OK result to the list with receiveResult and settles, so the list reloads
 * before its sums are read again.
 */
package com.torverel.app.activity.patient.food.list;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.torverel.app.AppTestCase;
import com.torverel.app.R;
import com.torverel.app.activity.patient.food.detail.PatFoodDetailActivty;
import com.torverel.app.activity.patient.home.PatHomeFragmentTest;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class PatFoodTest extends AppTestCase {

    @Test
    public void savingADayRecountsItsNutrientsFromTheDictionary() throws InterruptedException {
        PatFoodActivity food = openFood();
        RecyclerView days = laidOut((RecyclerView) food.findViewById(R.id.swipe_target));
        // The days are listed newest first.
        assertEquals(Arrays.asList("2024-05-08", "2024-05-06", "2024-05-03"), texts(days, R.id.content));
        assertEquals("能量:363.0 Kcal", texts(days, R.id.nl).get(0));

        tap(row(days, R.id.content, "2024-05-08"));
        PatFoodDetailActivty detail = (PatFoodDetailActivty) phone.top();
        RecyclerView rows = laidOut((RecyclerView) detail.findViewById(R.id.swipe_target));
        // Empty names are rows of the day with no food entered.
        assertEquals(Arrays.asList("鸡蛋", "", "大米饭", "大白菜", "苹果", "", ""), texts(rows, R.id.swmc));
        // 150 g of rice becomes 200 g: 116 Kcal per 100 g, so the day gains 58 Kcal.
        ((EditText) row(rows, R.id.swmc, "大米饭").findViewById(R.id.swsl)).setText("200");
        // The title-bar operate button saves the day on the detail screen.
        tap(detail.findViewById(R.id.title_bar_operate));
        assertEquals("保存成功", phone.lastToast());

        // Delivers RESULT_OK to the list as if the detail had returned, which leads to the reload
        // checked next.
        shadowOf(food).receiveResult(new Intent(food, PatFoodDetailActivty.class), Activity.RESULT_OK, null);
        phone.settle();
        days = laidOut((RecyclerView) food.findViewById(R.id.swipe_target));
        // The energy rises by (200 − 150) g × 116 Kcal / 100 g = 58 Kcal, so 363.0 + 58 = 421.0.
        assertEquals("能量:421.0 Kcal", texts(days, R.id.nl).get(0));
        // Protein is recounted in the same pass as energy.
        assertEquals("蛋白质:15.2 g", texts(days, R.id.dbz).get(0));
    }

    @Test
    public void dayFlagsValuesAboveOrBelowTheirRanges() throws InterruptedException {
        RecyclerView days = laidOut((RecyclerView) openFood().findViewById(R.id.swipe_target));
        // 2024-05-06: 853.2 mg of phosphorus is above 500; its energy, 1002.4 Kcal, is in range.
        View full = row(days, R.id.content, "2024-05-06");
        // "↑" marks a value above its range; an empty mark means the value is in range.
        assertEquals("↑", text(full, R.id.p_bz));
        assertEquals("", text(full, R.id.nl_bz));
        // 2024-05-03: one apple, below the lower bound of energy, protein, fat and calcium.
        View apple = row(days, R.id.content, "2024-05-03");
        // The marks are checked in the order energy, protein, fat, calcium, potassium; potassium
        // is the only one not below its range.
        assertEquals(Arrays.asList("↓", "↓", "↓", "↓", ""),
                Arrays.asList(text(apple, R.id.nl_bz), text(apple, R.id.dbz_bz), text(apple, R.id.zf_bz), text(apple, R.id.ca_bz), text(apple, R.id.k_bz)));
    }

    private PatFoodActivity openFood() throws InterruptedException {
        Activity main = login("13800000001", "pat123");
        for (Fragment fragment : ((AppCompatActivity) main).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PatHomeFragmentTest) {
                ViewGroup modules = fragment.getView().findViewById(R.id.id_patient_button2);
                // Only child 0 of the module row is tapped, so the test depends on the diet module
                // staying first.
                tap(modules.getChildAt(0));
            }
        }
        return (PatFoodActivity) phone.top();
    }

    private static String text(View parent, int id) {
        // The view is read as a TextView, so a non-TextView id throws ClassCastException.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
